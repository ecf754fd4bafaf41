/*
 * Drives an expandable list of delivery line items, grouped so that each inner list of
 * HLWjEkpoEntity rows is one group and the group header is read from its first row. Each child row
 * lets the user tick the item and type a quantity into an edit box, and both actions write back
 * into the shared entity objects. After every change the adapter sums the entered quantities of
 * all ticked rows across every group and writes the total into the fragment's static tv_count. The
 * last row of a group carries a submit button, which checks the group's ticked rows, asks for
 * confirmation and hands the valid rows to an AsyncTask. That task sends them in one remote call
 * and then asks the fragment to reload its data.
 */
package com.belvodex.hmp_005.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.activity.HLOrderWjWaitFgm;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.HLWjEkpoEntity;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group and child counts, group headers and row contents all come from childArray, so the adapter
 * and the fragment share the same entity objects.
 */
public class ExpandlistwaitAdapter extends BaseExpandableListAdapter{

	private List<String> groupArray;
	/**
	 * Outer index is the group position and inner index is the child position; the checkbox and
	 * quantity listeners write into these entities directly.
	 */
	private List<List<HLWjEkpoEntity>> childArray;
	protected Activity activity;
	private LayoutInflater mLayoutInflater;
	/**
	 * Used after a submit finishes, to make the fragment reload through intirefushData.
	 */
	private HLOrderWjWaitFgm hlOrderWjWaitFgm;

	/**
	 * Created in SubmitWJ just before the task starts and closed in onPostExecute, so the task
	 * relies on SubmitWJ having set it first.
	 */
	private WaitLayer waitLayer;
	public ExpandlistwaitAdapter(Activity activity, List<String> groupArray, List<List<HLWjEkpoEntity>> childArray,
			HLOrderWjWaitFgm hlOrderWjWaitFgm) {
		this.activity = activity;
		this.groupArray = groupArray;
		this.childArray = childArray;
		this.hlOrderWjWaitFgm = hlOrderWjWaitFgm;
		mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childArray.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * A fresh view is inflated on every call and convertView is not reused, so each row's
	 * listeners are bound to new widgets and its position values are captured in final parameters.
	 */
	@Override
	public View getChildView(final int groupPosition,final int childPosition, final boolean isLastChild, View convertView,
			ViewGroup parent) {
		getChildType(groupPosition, childPosition);
		final ChildViewHolder childViewHolder = new ChildViewHolder();
		convertView = mLayoutInflater.inflate(R.layout.activity_hlorderwjwait_child, null);
		childViewHolder.rel_submit = (RelativeLayout) convertView.findViewById(R.id.rel_submit);
		childViewHolder.btn_submit = (Button) convertView.findViewById(R.id.btn_submit);
		childViewHolder.ck_wxfh = (CheckBox) convertView.findViewById(R.id.ck_wxfh);
		childViewHolder.tv_POSNR = (TextView) convertView.findViewById(R.id.tv_POSNR);
		childViewHolder.tv_MATNR = (TextView) convertView.findViewById(R.id.tv_MATNR);
		childViewHolder.tv_MAKTX = (TextView) convertView.findViewById(R.id.tv_MAKTX);
		childViewHolder.tv_FWERKS = (TextView) convertView.findViewById(R.id.tv_FWERKS);
		childViewHolder.tv_FGOBE = (TextView) convertView.findViewById(R.id.tv_FGOBE);
		childViewHolder.tv_LFIMG = (TextView) convertView.findViewById(R.id.tv_LFIMG);
		childViewHolder.edit_LFIMG = (EditText) convertView.findViewById(R.id.edit_LFIMG);
		childViewHolder.tv_PIKMG = (TextView) convertView.findViewById(R.id.tv_PIKMG);
		childViewHolder.tv_VBELN_SELL = (TextView) convertView.findViewById(R.id.tv_VBELN_SELL);
		childViewHolder.tv_MEINS = (TextView) convertView.findViewById(R.id.tv_MEINS);
		childViewHolder.PIKMGtoLFIMG = (ImageView) convertView.findViewById(R.id.PIKMGtoLFIMG);

		convertView.setTag(childViewHolder);

		// Listener is attached before the initial setChecked below, so restoring a ticked row
		// fires it once and recomputes the total from the model.
		childViewHolder.ck_wxfh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				childArray.get(groupPosition).get(childPosition).setCheack(isChecked);
				double count = 0;
				// Sums the entered quantity of every ticked row in all groups, not only this one;
				// for example, ticked rows holding 1.25 and 2 give 3.25.
				for (int i = 0; i < childArray.size(); i++) {
					for (int j = 0; j < childArray.get(i).size(); j++) {
						if (childArray.get(i).get(j).isCheack()) {
							count += childArray.get(i).get(j).getRLFIMG();//选中了的和
						}
					}
				}

				// With "0.00", 2.5 shows as "2.50" and 0.5 as "0.50". A zero or negative total
				// shows "0".
				if (count>0) {
					HLOrderWjWaitFgm.tv_count.setText(new DecimalFormat("0.00").format(count)+"");
				}else {
					HLOrderWjWaitFgm.tv_count.setText("0");
				}
			}
		});
		// The checkbox is restored from the entity, because the freshly inflated view starts
		// unticked.
		childViewHolder.ck_wxfh.setChecked(childArray.get(groupPosition).get(childPosition).isCheack());
		TTLogUtil.i("groupPosition："+groupPosition+"---childPosition："+childPosition+"｜checkbox:"+childViewHolder.ck_wxfh.isChecked()+"--ischeck:" + childArray.get(groupPosition).get(childPosition).isCheack());
		childViewHolder.tv_LFIMG.setText(childArray.get(groupPosition).get(childPosition).getLFIMG()+"");
		childViewHolder.tv_POSNR.setText(childArray.get(groupPosition).get(childPosition).getPOSNR());
		childViewHolder.tv_MATNR.setText(childArray.get(groupPosition).get(childPosition).getMATNR());
		childViewHolder.tv_MAKTX.setText(childArray.get(groupPosition).get(childPosition).getMAKTX());
		childViewHolder.tv_FWERKS.setText(childArray.get(groupPosition).get(childPosition).getFWERKS());
		childViewHolder.tv_FGOBE.setText(childArray.get(groupPosition).get(childPosition).getFLGOBE());
		childViewHolder.tv_PIKMG.setText(childArray.get(groupPosition).get(childPosition).getPIKMG()+"");
		childViewHolder.tv_VBELN_SELL.setText(childArray.get(groupPosition).get(childPosition).getVBELN_SELL());
		childViewHolder.tv_MEINS.setText(childArray.get(groupPosition).get(childPosition).getMEINS());
	
		//判断最后发货按钮是否显示
		childViewHolder.rel_submit.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
		// Stock shown in red when it is below the task quantity, otherwise black.
		childViewHolder.tv_PIKMG.setTextColor(Color.parseColor(childArray.get(groupPosition).get(childPosition).getPIKMG()<childArray.get(groupPosition).get(childPosition).getLFIMG()?"#FF0000":"#000000"));  
		// Fills the quantity box with the smaller of stock and task quantity; for example, PIKMG 6
		// against LFIMG 10 fills 6. Setting the text also triggers the TextWatcher, which stores
		// the value in RLFIMG.
		childViewHolder.PIKMGtoLFIMG.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (childArray.get(groupPosition).get(childPosition).getPIKMG()>=childArray.get(groupPosition).get(childPosition).getLFIMG()) {
					childViewHolder.edit_LFIMG.setText(childArray.get(groupPosition).get(childPosition).getLFIMG()+"");
				}else {
					childViewHolder.edit_LFIMG.setText(childArray.get(groupPosition).get(childPosition).getPIKMG()+"");
				}
			}
		});
		// Every edit is parsed into the entity's RLFIMG and the ticked total is recomputed, so the
		// model always follows the text box.
		childViewHolder.edit_LFIMG.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty or unparsable text counts as 0. Any other text goes through Double.parseDouble.
				if (!childViewHolder.edit_LFIMG.getText().toString().equals("")) {
					try {
						childArray.get(groupPosition).get(childPosition).setRLFIMG(Double.parseDouble(childViewHolder.edit_LFIMG.getText().toString()));
					} catch (NumberFormatException e) {
						childArray.get(groupPosition).get(childPosition).setRLFIMG(0);
					}
				}else {
					childArray.get(groupPosition).get(childPosition).setRLFIMG(0);
				}
				
				// Same cross-group sum as the checkbox listener; both must stay alike so the total
				// agrees whichever control changed.
				double count = 0;
				for (int i = 0; i < childArray.size(); i++) {
					for (int j = 0; j < childArray.get(i).size(); j++) {
						if (childArray.get(i).get(j).isCheack()) {
							count += childArray.get(i).get(j).getRLFIMG();//选中了的和
						}
					}
				}
				
				if (count>0) {
					HLOrderWjWaitFgm.tv_count.setText(new DecimalFormat("0.00").format(count) +"");
				}else {
					HLOrderWjWaitFgm.tv_count.setText("0");
				}
			}
		});
	
		// Runs after the watcher is attached, so restoring the saved RLFIMG passes through
		// afterTextChanged, writes the same value back and refreshes the total.
		childViewHolder.edit_LFIMG.setText(childArray.get(groupPosition).get(childPosition).getRLFIMG()+"");
		// Validates only this row's group. Rows that are ticked and have stock above zero are
		// collected, and the first invalid one stops the scan and blocks the submit.
		childViewHolder.btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean Flag = true;
				final List<HLWjEkpoEntity> listEkpoEntities = new ArrayList<HLWjEkpoEntity>();
				for (int i = 0; i < childArray.get(groupPosition).size(); i++) {
					// Ticked rows with zero stock are left out without any message; if none
					// remain, SubmitWJ reports that no row has stock above zero.
					if (childArray.get(groupPosition).get(i).isCheack()&&childArray.get(groupPosition).get(i).getPIKMG()>0){
						//判断填写的发货数
						listEkpoEntities.add(childArray.get(groupPosition).get(i));
						// Quantity must be above 0 and must not exceed the task quantity or the
						// stock. For example, LFIMG 10, PIKMG 6 and an entry of 8 fail because 8 >
						// 6.
						if (childArray.get(groupPosition).get(i).getRLFIMG()<=0 || childArray.get(groupPosition).get(i).getRLFIMG()>childArray.get(groupPosition).get(i).getLFIMG() || childArray.get(groupPosition).get(i).getRLFIMG()>childArray.get(groupPosition).get(i).getPIKMG()) {
							Flag=false;
							new AlertDialog.Builder(activity)
							.setIcon(R.drawable.bg_others)
							.setTitle("提示")
							.setMessage("行项目号"+childArray.get(groupPosition).get(i).getPOSNR()+"的发货数量\n不能小于0.0,\n不能大于任务数："+childArray.get(groupPosition).get(i).getLFIMG()+",\n不能大于库存数："+childArray.get(groupPosition).get(i).getPIKMG()+".")
							.setCancelable(false)
							.setPositiveButton("确定", null)
							.show();
							// The failing row has already been added to the list, but Flag is
							// false, so the confirmation dialog is never shown.
							break;
						}else if (childArray.get(groupPosition).get(i).getFWERKS().equals("")
								||childArray.get(groupPosition).get(i).getFLGOBE().equals("")) {
							Flag=false;	
							Toast.makeText(activity, "行项目号为"+childArray.get(groupPosition).get(i).getPOSNR()+"的工厂仓库信息不全，请联系管理员", 3000).show();
							break;
						}
					}	
				}
				
				// Without a network nothing is shown here; SubmitWJ checks the network again after
				// the user confirms.
				if (TTNetWorkUtil.isNetworkAvailable(activity)) {
					// The button is only visible on the last child, and Flag must still be true
					// after the scan.
					if (isLastChild&&Flag) {
						new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setIcon(R.drawable.bg_factory)
						.setMessage("确认要提交吗？")
						.setCancelable(false)
						.setPositiveButton("确认", new  DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SubmitWJ(listEkpoEntities);
							}
						})
						.setNegativeButton("取消", null)
						.show();
					}
				}
			}
		});
		return convertView;
	}
	/**
	 * Starts the submit task only when the list is non-empty and the network is up, and otherwise
	 * shows a toast. The wait layer is shown before execute so that onPostExecute can close it.
	 */
	private void SubmitWJ(List<HLWjEkpoEntity> list ) {
		TTLogUtil.i("待提交项个数"+list.size());
		if (list.size()>0) {
			if (TTNetWorkUtil.isNetworkAvailable(activity)) {
				//显示
				waitLayer = new WaitLayer(activity);
				waitLayer.show("正在提交...");
				new HLOrderWjsubmitSyncTask(list).execute();
			}else { 
				Toast.makeText(activity, "请确认网络已连接", Toast.LENGTH_SHORT).show();
			}

		}else {
			Toast.makeText(activity, "请选择库存数量大于零的行项目", Toast.LENGTH_SHORT).show();
		}
	}

//	提交发货
	public class HLOrderWjsubmitSyncTask extends AsyncTask<Void, Void, ResultEntity> {

		/**
		 * Rows passed from SubmitWJ; each becomes one row of the TB_SELL table.
		 */
		List<HLWjEkpoEntity> list ;
		public HLOrderWjsubmitSyncTask(List<HLWjEkpoEntity> list  ) {
			this.list = list;
		}
		/**
		 * Builds the input table and calls the remote function with the token from GlobleAPP. Any
		 * exception is printed and null is returned, which onPostExecute treats as a failed call.
		 */
		@Override
		protected ResultEntity doInBackground(Void... params) {
			ResultEntity result = null;

			try {
				String[] outField = new String[] { "RETVAL", "RETMSG", };
				Map<String, List<Map<String, String>>> inTable = new HashMap<String, List<Map<String, String>>>();

				//发货真实表
				List<Map<String, String>> lstTable1 = new ArrayList<Map<String,String>>();
				// One map per row, each with the same set of keys; date and time are read anew for
				// every row.
				for (int i = 0; i < list.size(); i++) {
					Map<String, String> inMap1 = new HashMap<String, String>();
					inMap1.put("BUKRS",list.get(i).getBUKRS());//公司编码
					inMap1.put("DEL_DATE",TTStringUtil.getCurrentDate());//发货日期
					inMap1.put("DEL_TIME",TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));//发货时间
					// generate32UUID is called once per row, so each row in a single submit gets
					// its own DELIVERY_ID.
					inMap1.put("DELIVERY_ID",TTStringUtil.generate32UUID());//发货编号
					inMap1.put("VBELN",list.get(i).getVBELN());//订单号,即SD订单
					inMap1.put("POSNR",list.get(i).getPOSNR());//行项目编号
					inMap1.put("VBELN_SELL",list.get(i).getVBELN_SELL());//销售PO号
					inMap1.put("KUNAG",list.get(i).getKUNAG());//售达方
					inMap1.put("KUNNR",list.get(i).getKUNNR());//收货方
					inMap1.put("KUNNRX",list.get(i).getKUNNRX());//最终收货方
					inMap1.put("PIKMG",list.get(i).getPIKMG()+"");//库存数量
					// The LFIMG key carries the user-entered RLFIMG rather than the task quantity,
					// and WADAT below is filled from BLDAT.
					inMap1.put("LFIMG",list.get(i).getRLFIMG()+"");//真实发货数量
					inMap1.put("WADAT",list.get(i).getBLDAT());//发货日 即过账日期
					inMap1.put("FWERKS",list.get(i).getFWERKS());//发货工厂
					inMap1.put("FLGOBE",list.get(i).getFLGOBE());//工厂仓库 
					inMap1.put("LIFNR",list.get(i).getLIFNR());//供应商
					inMap1.put("LIFNRNAME",list.get(i).getLIFNRNAME());//供应商名称
					inMap1.put("MAKTX",list.get(i).getMAKTX());//物料描述
					inMap1.put("MATNR",list.get(i).getMATNR());//物料
					inMap1.put("MEINS",list.get(i).getMEINS());//基本计量单位
					inMap1.put("REMARK",list.get(i).getREMARK());//备注
					inMap1.put("USERNAME",Common.mapUsername);//用户名
					lstTable1.add(inMap1);
				}
				inTable.put("TB_SELL", lstTable1);

				TTLogUtil.i(inTable.toString());
				InputEntity inputEntity;
				// Names the remote function, passes TB_SELL as its only input table, and asks for
				// RETVAL and RETMSG back.
				inputEntity = new InputEntity("ZMES_SELL_FAHUO",null, inTable, outField, null);
				OtherManager otherManager = new OtherManager();
				result = otherManager.sapCall(GlobleAPP.getInstance_3().getToken(),inputEntity);

				TTLogUtil.i("result:"+result);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}
		/**
		 * Runs on the UI thread; it closes the wait layer first, then reports the outcome.
		 */
		@Override
		protected void onPostExecute(final ResultEntity result) {
			super.onPostExecute(result);
			waitLayer.closeDialog();
			if (result != null) {
				String Message;
				// A tag of "1" means the call itself went through; the business result is success
				// only when RETVAL is "S", otherwise RETMSG is shown. Any other tag shows the
				// result's own message.
				if (result.getTag().equals("1")) {
					if (result.getResult().getOutField().get("RETVAL").equals("S")) {
						Message = "提交成功";
					}else {
						Message = result.getResult().getOutField().get("RETMSG");
					}
				}else {
					Message = result.getMessage();
				}
				new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setIcon(R.drawable.bg_others)
				.setCancelable(false)
				.setMessage(Message)
				.setPositiveButton("确定", new  DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reload happens only after the user closes the message dialog.
						hlOrderWjWaitFgm.intirefushData();
					}
				})
				.show();
			}else {
				Toast.makeText(activity, "接口调用失败", Toast.LENGTH_SHORT).show();
				// On a null result the list is reloaded at once, without waiting for the user.
				hlOrderWjWaitFgm.intirefushData();
			}
		}
	}	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes groupPosition is within childArray's bounds.
		return childArray.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's list of row entities, not a header string.
		return childArray.get(groupPosition);
	}
	@Override
	public int getGroupCount() {
		return childArray.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Recycles convertView through its tag, unlike getChildView. Each group must hold at least one
	 * row, because the header fields come from its element 0.
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		final GroupViewHolder groupViewHolder;
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.activity_hlorderwjwait_group, null);
			groupViewHolder.img_expand = (ImageView) convertView.findViewById(R.id.img_expand);
			groupViewHolder.tv_KUNNR = (TextView) convertView.findViewById(R.id.tv_KUNNR);
			groupViewHolder.tv_BLDAT = (TextView) convertView.findViewById(R.id.tv_BLDAT);
			groupViewHolder.tv_VBELN = (TextView) convertView.findViewById(R.id.tv_VBELN);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		groupViewHolder.tv_KUNNR.setText(childArray.get(groupPosition).get(0).getKUNNR());
		groupViewHolder.tv_BLDAT.setText(childArray.get(groupPosition).get(0).getBLDAT());
		groupViewHolder.tv_VBELN.setText(childArray.get(groupPosition).get(0).getVBELN());

		// The icon swaps between two drawables depending on whether the group is expanded.
		groupViewHolder.img_expand.setImageResource(isExpanded ? R.drawable.myheli7s : R.drawable.myheli5s);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// IDs are plain positions, so they are not stable after the data reloads.
		return false;
	}
	class GroupViewHolder {
		TextView tv_KUNNR,tv_BLDAT,tv_VBELN;
		ImageView img_expand;
	}

	class ChildViewHolder {
		CheckBox ck_wxfh;
		TextView tv_POSNR,tv_MATNR,tv_MAKTX,tv_FWERKS,tv_FGOBE,tv_LFIMG,tv_PIKMG,tv_VBELN_SELL,tv_MEINS;
		EditText edit_LFIMG;
		RelativeLayout rel_submit;
		Button btn_submit;
		ImageView PIKMGtoLFIMG;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are never selectable as list items; all interaction goes through the widgets
		// inside each row.
		return false;
	}
}
