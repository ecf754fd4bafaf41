/*
 * Shows inventory count lines whose quantity can be changed inline: each row shows material data,
 * a status label, a selection checkbox and a quantity, and tapping the quantity opens an editor
 * with plus, minus and confirm buttons. Every bound control carries its row position in its tag,
 * so listeners reattached in each getView call act on the entity at that position in invList. Two
 * fields shared by all rows steer editing: showposition picks the single row whose editor is open,
 * and mtouchitemposition picks the row the shared TextWatcher writes into. Each change is written
 * to the entity first and then shown by notifyDataSetChanged rebinding the rows.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.vo.entity.HLInventoryEntity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;

import java.util.List;

public class HLInventoryAdapter extends BaseAdapter implements Filterable {
	
	private Context context;
	private List<HLInventoryEntity> invList;
	
	public HLInventoryAdapter(Context context, List<HLInventoryEntity> invList) {
		this.context = context;
		this.invList = invList;
	}
	
	
	@Override
	public int getCount() {
		return invList == null?0:invList.size();
	}

	@Override
	public Object getItem(int position) {
		return invList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Row last touched in the inline EditText, or -1 for none; set on touch release and read by
	 * watcher to know which entity receives typed text.
	 */
	int mtouchitemposition = -1;
	/**
	 * Row whose editor panel is visible, or -1 when all are closed, so at most one row is open at
	 * a time.
	 */
	int showposition = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if(convertView == null ){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_hlinventory_view5item, parent, false);
			viewHolder = new ViewHolder(convertView);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		HLInventoryEntity entity = invList.get(position);
		// The quantity is copied into both the editor and the display field on every bind, so a
		// recycled view never shows the previous row's number.
		viewHolder.editnum.setText(invList.get(position).getM_NUM());
		viewHolder.edt_mnum.setText(invList.get(position).getM_NUM());
		
		// For the open row the editor takes focus and the cursor goes after the last character,
		// e.g. index 2 for "12", so typing appends.
		if(showposition == position){
			viewHolder.Rel_edit.setVisibility(View.VISIBLE);
			viewHolder.editnum.requestFocus();
			viewHolder.editnum.setSelection(viewHolder.editnum.getText().length());
		}else{
			viewHolder.Rel_edit.setVisibility(View.GONE);
		}
	
		viewHolder.tv_wlbh.setText(invList.get(position).getMATNR());
		viewHolder.tv_wlms.setText(invList.get(position).getMAKTX());
		viewHolder.tv_kczt.setText(invList.get(position).getBTEXT());
		viewHolder.tv_pdbh.setText(invList.get(position).getIBLNR());
		viewHolder.tv_dw.setText(invList.get(position).getERFME());
		// An empty or null SOBKZ marks the line as still to be counted with a grey label; any
		// other value marks it as counted with a green label.
		viewHolder.sobkz.setText(TTStringUtil.isNullorEmpty(invList.get(position).getSOBKZ())?"待盘点":"已盘点");
		viewHolder.sobkz.setTextColor(TTStringUtil.isNullorEmpty(invList.get(position).getSOBKZ())?Color.GRAY:Color.GREEN);
		viewHolder.ck_chose.setChecked(entity.isChoosed());
		// Tags are reset on every bind because recycled views move between positions; listeners
		// read the position back from the tag when they fire.
		viewHolder.ck_chose.setTag(position);
		viewHolder.edt_mnum.setText(entity.getM_NUM());
		viewHolder.edt_mnum.setTag(position);
		viewHolder.add.setTag(position);
		viewHolder.subtract.setTag(position);
		viewHolder.suresub.setTag(position);
		viewHolder.editnum.setTag(position);
		

		// Listeners are replaced on each bind, including the focus listener that attaches and
		// detaches the shared watcher.
		initListener(viewHolder);
		return convertView;
	}
	
	
	private void initListener(ViewHolder viewHolder) { 
		
		//显示输入框
		viewHolder.edt_mnum.setOnClickListener(new MyOnClickListener(viewHolder){
			@Override
			public void onClick(View view) {
				super.onClick(view);
				// Opening an editor clears mtouchitemposition, so watcher writes nothing until the
				// user touches an editor again.
				showposition = (Integer) view.getTag();
				mtouchitemposition = -1;
				TTLogUtil.i("PO="+showposition);
				notifyDataSetChanged();
			}
		});
		
		//完成输入
				viewHolder.suresub.setOnClickListener(new MyOnClickListener(viewHolder){
					@Override
					public void onClick(View view) {
						super.onClick(view);
						// Clearing showposition makes the next rebind hide every editor; hiding
						// this holder's panel directly makes the change visible at once.
						showposition = -1;
						holder.Rel_edit.setVisibility(View.GONE);
						notifyDataSetChanged();
					}
				});
		
		//+
		viewHolder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// M_NUM must hold an integer string for parseInt; an empty or null value becomes
				// "1", otherwise "4" becomes "5".
				int position = (Integer) view.getTag();
				String tag = invList.get(position).getM_NUM();
				
				if(!TTStringUtil.isNullorEmpty(tag)){
					invList.get(position).setM_NUM((Integer.parseInt(tag)+1)+"");
				}else{
					invList.get(position).setM_NUM("1");
				}
				notifyDataSetChanged();
				
				
			}
		});
		
		viewHolder.subtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				int position = (Integer) view.getTag();
				String tag = invList.get(position).getM_NUM();
				
				if(!TTStringUtil.isNullorEmpty(tag)){
					
					int num = Integer.parseInt(tag);
					// The quantity never drops below zero: "0" leaves the entity untouched and "3"
					// becomes "2"; an empty value is set to "1" as with the plus button.
					if(num < 1){
						return;
					}
					invList.get(position).setM_NUM((Integer.parseInt(tag)-1)+"");
				}else{
					invList.get(position).setM_NUM("1");
				}
				notifyDataSetChanged();
			}
		});
		
		
		viewHolder.editnum.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only a touch release records the row; returning false lets the EditText still
				// handle the touch, so it gains focus and the caret as usual.
				if(event.getAction() == MotionEvent.ACTION_UP ){
					mtouchitemposition = (Integer) view.getTag();
				}
				return false;
			}
		});
		
		viewHolder.editnum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				EditText tmp = (EditText) view;
				// The one shared watcher is attached only while an editor has focus and removed
				// when it loses focus, so only the focused editor feeds text into an entity.
				if(view.isFocused()){
					tmp.addTextChangedListener(watcher);
				}else{
					tmp.removeTextChangedListener(watcher);
				}
				
			}
		});
		
		
		viewHolder.ck_chose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				int position = (Integer) view.getTag();
				CheckBox ck = (CheckBox) view;
				
				TTLogUtil.i("position-check="+position);
				// 数量为空或为0时不能勾上
				if (ck.isChecked() && (TTStringUtil.isNullorEmpty(invList.get(position).getM_NUM())||invList.get(position).getM_NUM().equals("0"))) {
					ck.setChecked(invList.get(position).isChoosed());
					TTDialogUtil.showMyToast(context, "请输入数量");
				}
				
				// The box state, after any reset above, becomes the entity's flag, and updateCount
				// then runs for that row.
				invList.get(position).setChoosed(ck.isChecked());
				
				updateCount(position);
				
			}
		}); 
		 
		
	}

	/**
	 * Click listener that keeps the ViewHolder it was created with, so subclasses can reach that
	 * row's views, as the confirm button does with Rel_edit; its own onClick does nothing.
	 */
	public class MyOnClickListener implements View.OnClickListener{
		
		protected ViewHolder holder;
		
		public MyOnClickListener(ViewHolder holder){
			this.holder = holder;
		}

		@Override
		public void onClick(View view) {
			
		}
	}
	
	@Override
	public Filter getFilter() {
		return null;
	}
	
	
	protected void AdapteronLongClick(int position) {
		
	}
	
	/**
	 * Empty protected hook run after a row's selection flag changes; a subclass can override it to
	 * react.
	 */
	protected void updateCount(int position) {
		
	}
	
	
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Typed text is stored as the quantity of the last touched row as it is, so an empty
			// or partial entry becomes M_NUM until edited further.
			if(mtouchitemposition > -1){
				invList.get(mtouchitemposition).setM_NUM(s.toString());
			}

			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	
	class ViewHolder{
		
		CheckBox ck_chose;
		TextView tv_wlbh;
		TextView tv_wlms;
		TextView tv_kczt;
		TextView tv_dw;
		TextView tv_pdbh;
		TextView tv_ShowNum;
		TextView edt_mnum;
		LinearLayout rlEdit;
		TextView sobkz;
		ImageView  iv_chose;
		
		EditText editnum;
		Button add;
		Button subtract;
		Button suresub;

		RelativeLayout Rel_edit;
		
		public ViewHolder(View view) {
			ck_chose = (CheckBox) view.findViewById(R.id.inv_chose);
			
			tv_wlbh = (TextView) view.findViewById(R.id.inv_wlbh);
			tv_wlms = (TextView) view.findViewById(R.id.inv_wlms);
			
			tv_kczt = (TextView) view.findViewById(R.id.inv_kczt);
			tv_dw = (TextView) view.findViewById(R.id.inv_dw);
			tv_pdbh = (TextView) view.findViewById(R.id.inv_pzbh);
			edt_mnum = (TextView) view.findViewById(R.id.inv_mnum);
			sobkz = (TextView) view.findViewById(R.id.sobkz);
			
			rlEdit = (LinearLayout) view.findViewById(R.id.rl_edit);
			editnum = (EditText)view.findViewById(R.id.editnum);
			add = (Button) view.findViewById(R.id.add);
			subtract = (Button) view.findViewById(R.id.subtract);
			suresub = (Button) view.findViewById(R.id.sure);
			
			Rel_edit = (RelativeLayout) view.findViewById(R.id.Rel_edit);
			
		}
	}
	
}
