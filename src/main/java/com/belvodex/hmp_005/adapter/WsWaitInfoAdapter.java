/*
 * Binds a list of WsWaitInfoEntity rows to item_wswait_child views, showing seven read-only fields
 * and two EditTexts whose edits are written straight back into the row's entity. Each inflated row
 * keeps its ViewHolder in its tag, and each EditText keeps the entity of the row it currently
 * shows in its own tag. The text watchers are attached once per inflated view and read that tag on
 * every change, so after recycling they update whichever entity the row was last bound to. The
 * adapter holds the caller's list itself, not a copy.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.vo.entity.WsWaitInfoEntity;

import java.util.List;

/**
 * @ClassName: WsWaitInfoAdapter  
 * @Description: 收货信息编辑界面设配器  
 */
public class WsWaitInfoAdapter extends BaseAdapter {

	private Context context;
	private List<WsWaitInfoEntity> dataList;

	public WsWaitInfoAdapter(Context context, List<WsWaitInfoEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the entity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wswait_child, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			// Watchers are added only on inflation; adding them on every bind would stack another
			// pair on each reuse of the row.
			initListener(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WsWaitInfoEntity e = dataList.get(position);

		holder.tv_posnr.setText(e.getPOSNR());
		holder.tv_matnr.setText(e.getMATNR());
		holder.tv_maktx.setText(e.getMAKTX());
		// Concatenating with an empty string hands setText a String, so a number is shown as text
		// and never treated as a resource id.
		holder.tv_wamng.setText(e.getWAMNG() + "");
		holder.tv_txdim.setText(e.getTXDIM());
		holder.tv_werks.setText(e.getWERKS());
		holder.tv_shouhuoNum.setText(e.getShouhuoNum() + "");

		/** 输入框通过tag关联当前行数据 */
		holder.edt_lgort.setTag(e);
		holder.edt_beizhu.setTag(e);

		holder.edt_lgort.clearFocus();
		holder.edt_beizhu.clearFocus();

		// setText fires the watchers; since both tags already point at e, they write e's own
		// values back into e instead of into the entity the row showed before.
		holder.edt_lgort.setText(e.getLGORT());
		holder.edt_beizhu.setText(e.getRECEIPT_MEMO());
		return convertView;
	}

	/**
	 * @Title: initListener  
	 * @Description: 输入框变化监听  
	 * @param holder 入参  
	 */
	private void initListener(final ViewHolder holder) {

		holder.edt_lgort.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				WsWaitInfoEntity entity = (WsWaitInfoEntity) holder.edt_lgort.getTag();
				// Both branches store the current text, so an emptied box leaves an empty string
				// in the entity, not null.
				if (!s.toString().equals("")) {
					entity.setLGORT(s.toString());

				} else {
					entity.setLGORT("");
				}
			}
		});

		holder.edt_beizhu.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				WsWaitInfoEntity entity = (WsWaitInfoEntity) holder.edt_beizhu.getTag();
				if (!s.toString().equals("")) {
					entity.setRECEIPT_MEMO(s.toString());

				} else {
					entity.setRECEIPT_MEMO("");
				}
			}
		});

	}

	/**
	 * @ClassName: ViewHolder  
	 * @Description: 加载View  
	 */
	private class ViewHolder {
		TextView tv_posnr, tv_matnr, tv_maktx, tv_werks, tv_txdim, tv_wamng,tv_shouhuoNum;
		EditText edt_lgort, edt_beizhu;

		public ViewHolder(View view) {
			tv_posnr = (TextView) view.findViewById(R.id.tv_posnr);
			tv_matnr = (TextView) view.findViewById(R.id.tv_matnr);
			tv_maktx = (TextView) view.findViewById(R.id.tv_maktx);
			tv_werks = (TextView) view.findViewById(R.id.tv_werks);
			tv_txdim = (TextView) view.findViewById(R.id.tv_txdim);
			tv_wamng = (TextView) view.findViewById(R.id.tv_wamng);
			tv_shouhuoNum = (TextView) view.findViewById(R.id.tv_shouhuoNum);

			edt_lgort = (EditText) view.findViewById(R.id.edit_lgort);
			edt_beizhu = (EditText) view.findViewById(R.id.edit_beizhu);
		}
	}

	/**
	 * Empties the caller's own list, because the constructor kept that reference, then redraws the
	 * rows.
	 */
	public void clear() {
		dataList.clear();
		notifyDataSetChanged();
	}

}
