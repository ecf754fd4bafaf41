/*
 * Backs a two-level list of shipment records: each group row shows one record's header fields, and
 * its children are the item lines held in that record's nested history entity. Views are inflated
 * once and reused through holder objects stored as the view tag. A record whose FMBLNR is empty
 * gets a resend button on its group row and a stock panel on its child rows. Tapping resend runs
 * reSubmit, which shows a wait layer and starts ReSubmitAsyncTask. That task sends the remote call
 * off the UI thread, then shows a toast, asks the fragment to reload its list and closes the wait
 * layer.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.activity.WfAlreadyFgm;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.WfHistoryDataListEntity;
import com.belvodex.hmp_005.vo.entity.WfHistoryEntity;
import com.belvodex.hmp_005.vo.entity.WfHistoryInfoEntity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WfAlreadyAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	/**
	 * Created anew by each reSubmit and closed by ReSubmitAsyncTask.onPostExecute on every
	 * outcome, so it is open while a call is running.
	 */
	private WaitLayer waitLayer;
	/**
	 * The caller's list is kept as given, and every count and view reads it by position. The
	 * fragment's reload after a resend is what refreshes it.
	 */
	private List<WfHistoryDataListEntity> groupList;
	private WfHistoryEntity historyEntity;
	private WfAlreadyFgm wfAlreadyFgm;
		
	public WfAlreadyAdapter(Context context, List<WfHistoryDataListEntity> list, WfHistoryEntity historyEntity,
			WfAlreadyFgm wfAlreadyFgm) {
		this.context = context;
		this.groupList = list;
		this.historyEntity = historyEntity;
		this.wfAlreadyFgm = wfAlreadyFgm;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts the nested info list that getChild and getChildView also index, so the child
		// positions the list view asks for always exist there.
		return groupList.get(groupPosition).getHistoryEntity().getInfoEntities().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getHistoryEntity().getInfoEntities().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder gvHolder = null;
		// A new view gets its holder built once and stored as the tag; a recycled view only has
		// its holder read back.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wfalready_group, null);
			gvHolder = new GroupViewHolder(convertView);
			convertView.setTag(gvHolder);
		}else{
			gvHolder = (GroupViewHolder) convertView.getTag();
		}
		/* 显示其收起,展开的指示标 */
		if (isExpanded)
			gvHolder.img_expand.setImageResource(R.drawable.myheli7s);
		else
			gvHolder.img_expand.setImageResource(R.drawable.myheli5s);
		
		WfHistoryDataListEntity dataListEntity = groupList.get(groupPosition);
		gvHolder.tv_ebeln.setText(dataListEntity.getEBELN());
		gvHolder.tv_vbeln.setText(dataListEntity.getVBELN());
		gvHolder.tv_fmblnr.setText(dataListEntity.getFMBLNR());
		// Send and receipt stamps go through getDateAndTime, which needs both parts to be
		// non-null.
		gvHolder.tv_send_date.setText(getDateAndTime(dataListEntity.getSEND_DATE(), dataListEntity.getSEND_TIME()));
		gvHolder.tv_swerks.setText(dataListEntity.getSWERKS());
		gvHolder.tv_sender_name.setText(dataListEntity.getSENDER_NAME());
		gvHolder.tv_smblnr.setText(dataListEntity.getSMBLNR());
		gvHolder.tv_consignor_name.setText(dataListEntity.getCONSIGNOR_NAME());
		gvHolder.tv_receipt_date.setText(getDateAndTime(dataListEntity.getRECEIPT_DATE(), dataListEntity.getRECEIPT_TIME()));
		gvHolder.tv_send_memo.setText(dataListEntity.getSEND_EXCEPTION());
		
		// FMBLNR must be non-null here. An empty value shows the resend button, and any other
		// value hides it, matching the stock panel logic in getChildView.
		if (!groupList.get(groupPosition).getFMBLNR().equals("")) {
			gvHolder.btn_resend.setVisibility(View.GONE);
		} else {
			gvHolder.btn_resend.setVisibility(View.VISIBLE);
		}
		/**
		 * 重新发货
		 */
		gvHolder.btn_resend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so a recycled row always resends the
				// record at its current position.
				reSubmit(groupPosition);
			}
		});
		return convertView;
	}
	
	/**
	 * 重发
	 * @param position
	 */
	public void reSubmit(int position){
		// Without a network nothing is shown or started except the toast.
		if (TTNetWorkUtil.isNetworkAvailable(context)) {
			waitLayer = new WaitLayer(context);
			waitLayer.show("正在提交...");
			// Only the position is handed over, and the task reads the record from groupList when
			// it runs.
			ReSubmitAsyncTask reSubmitAsyncTask = new ReSubmitAsyncTask(position);
			reSubmitAsyncTask.execute();
		} else {
			TTDialogUtil.showMyToast(context, "请确认网络已连接");
		}
	}
	
	/**
	 * 是否显示重发按钮
	 */
	private void showReSendBtn() {
		TTLogUtil.i("btn_showReSend is show??");
		
		for (int i = 0; i < groupList.size(); i++) {
			if (groupList.get(i).getFMBLNR().equals("")) {
				return;
			}
		}
	}
	
	/**
	  *  yyyy-MM-dd（年-月-日）
	  */
	private String getCurrentDate(){
		//获取当前日期
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = null;
		// The dashes are stripped for SUBMIT_DATE, which leaves eight digits.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currentTime = simpleDateFormat.format(date);
		return currentTime;
	}
	/**
	 * HH:mm:ss（时-分-秒）
	 */
	private String getCurrentTime(){
		// This is a 24-hour clock, and the colons are kept in SUBMIT_TIME.
		SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String retStrFormatNowTime = formatter.format(curDate);
		return retStrFormatNowTime;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder cvHolder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wfalready_child, null);
			cvHolder = new ChildViewHolder(convertView);
			convertView.setTag(cvHolder);
		}else{
			cvHolder = (ChildViewHolder) convertView.getTag();
		}
		// This is the same nested list that getChildrenCount counted for this group.
		WfHistoryInfoEntity infoEntity = groupList.get(groupPosition).getHistoryEntity().getInfoEntities().get(childPosition);
		cvHolder.tv_POSNR.setText(infoEntity.getPOSNR());
		cvHolder.tv_MATNR.setText(infoEntity.getMATNR());
		cvHolder.tv_MAKTX.setText(infoEntity.getMAKTX());
		cvHolder.tv_WERKS.setText(infoEntity.getWERKS());
		cvHolder.tv_LGOBE.setText(infoEntity.getLGORT());
		// Appending an empty string turns the number into text, so setText takes a CharSequence.
		cvHolder.tv_WAMNG.setText(infoEntity.getWAMNG()+"");
		cvHolder.tv_TXDIM.setText(infoEntity.getTXDIM());
		// The panel follows the same FMBLNR test as the group's resend button. LABST is written
		// only while the panel is visible.
		if (!groupList.get(groupPosition).getFMBLNR().equals("")) {
			cvHolder.rel_submit.setVisibility(View.GONE);
		} else {
			cvHolder.rel_submit.setVisibility(View.VISIBLE);
			cvHolder.tv_LABST.setText(infoEntity.getLABST()+"");
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows take no selection, so taps go only to views inside them.
		return false;
	}
	
	/**
	 * Reformats only when the date has exactly 8 characters and the time has exactly 6, for
	 * example "12345678" and "123456" become "1234-56-78 12:34:56". Any other lengths are joined
	 * unchanged with a single space.
	 */
	private String getDateAndTime(String date, String time) {
		if (date.length() == 8 && time.length() == 6) {
			date = date.substring(0, 4) + "-" + date.subSequence(4, 6) + "-" + date.substring(6, 8);
			time = time.subSequence(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
		}
		return date + " " + time;
	}
	
	/**
	 * Looks up each group sub-view once per inflated view, so later binds skip findViewById.
	 */
	class GroupViewHolder {
		ImageView img_expand;
		TextView tv_ebeln, tv_vbeln, tv_fmblnr, tv_send_date, 
				 tv_swerks, tv_sender_name, tv_smblnr, tv_consignor_name, tv_receipt_date, tv_send_memo;
		Button btn_resend;
		public GroupViewHolder(View view) {
			img_expand = (ImageView) view.findViewById(R.id.img_expand);
			tv_ebeln = (TextView) view.findViewById(R.id.tv_ebeln);
			tv_vbeln = (TextView) view.findViewById(R.id.tv_vbeln);
			tv_fmblnr = (TextView) view.findViewById(R.id.tv_fmblnr);
			tv_send_date = (TextView) view.findViewById(R.id.tv_send_date);
			tv_swerks = (TextView) view.findViewById(R.id.tv_swerks);
			tv_sender_name = (TextView) view.findViewById(R.id.tv_sender_name);
			tv_smblnr = (TextView) view.findViewById(R.id.tv_smblnr);
			tv_consignor_name = (TextView) view.findViewById(R.id.tv_consignor_name);
			tv_receipt_date = (TextView) view.findViewById(R.id.tv_receipt_date);
			tv_send_memo = (TextView) view.findViewById(R.id.tv_send_memo);
			btn_resend = (Button) view.findViewById(R.id.btn_resend);
		}
	}
	
	class ChildViewHolder {
		TextView tv_POSNR, tv_MATNR, tv_MAKTX, tv_WERKS, tv_LGOBE, tv_WAMNG, tv_TXDIM, tv_LABST;
		Button btn_submit;
		LinearLayout rel_submit;
		public ChildViewHolder(View view) {
			tv_POSNR = (TextView) view.findViewById(R.id.tv_POSNR);
			tv_MATNR = (TextView) view.findViewById(R.id.tv_MATNR);
			tv_MAKTX = (TextView) view.findViewById(R.id.tv_MAKTX);
			tv_WERKS = (TextView) view.findViewById(R.id.tv_WERKS);
			tv_LGOBE = (TextView) view.findViewById(R.id.tv_LGOBE);
			tv_WAMNG = (TextView) view.findViewById(R.id.tv_WAMNG);
			tv_TXDIM = (TextView) view.findViewById(R.id.tv_TXDIM);
			tv_LABST = (TextView) view.findViewById(R.id.tv_LABST);
			btn_submit = (Button) view.findViewById(R.id.btn_submit);
			rel_submit = (LinearLayout) view.findViewById(R.id.rel_submit);
		}
	}
	
	// 异步线程，重发
	class ReSubmitAsyncTask extends AsyncTask<Void, Void, ResultEntity> {

		/**
		 * This is an index into groupList, which the background thread reads.
		 */
		private int position;

		public ReSubmitAsyncTask(int position) {
			this.position = position;
		}

		@Override
		protected ResultEntity doInBackground(Void... params) {
			// The mapped user name is fetched once and cached in Common. If the lookup throws, no
			// request is sent and null is returned, which onPostExecute reports as a failed call.
			if (TextUtils.isEmpty(Common.mapUsername)) {
				try {
					Common.mapUsername = new OtherManager().getMapUserName(GlobleAPP.getInstance_3().getToken(), "MES");
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			// Stays null if sapCall throws, and onPostExecute then reports a failed call.
			ResultEntity result = null;
			/** 传入参数 */
			Map<String, String> inField = new HashMap<String, String>();
			inField.put("USERNAME", Common.mapUsername);
			// A fresh 32-character id is made on every attempt, so repeated resends of one record
			// carry different ids.
			inField.put("DELIVERY_ID", TTStringUtil.generate32UUID());  // 唯一ID
			inField.put("VBELN", groupList.get(position).getVBELN()); // 交货单号

			inField.put("SUBMIT_DATE", getCurrentDate().replace("-", "")); // 当前日期
			inField.put("SUBMIT_TIME", getCurrentTime()); // 当前时间
			
			/** 传出参数 */
			String[] outField = {"RETVAL", "RETMSG", "MBLNR"};

			// Names the remote function ZMES_SEND_OUT_GOODS and lists the three output fields the
			// response is expected to fill.
			InputEntity inputEntity = new InputEntity("ZMES_SEND_OUT_GOODS", inField, null, outField, null);
			try {
				result = new OtherManager().sapCall(GlobleAPP.getInstance_3().getToken(), inputEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultEntity result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so the toasts and the fragment reload can touch views
			// directly.
			if (result != null) {
				String msg = "";
				// A tag of "1" means the call returned output fields. RETVAL "S" then gives the
				// success text, and any other value shows RETMSG. Any other tag shows the result's
				// own message.
				if (result.getTag().equals("1")) {
					Map<String, String> outField = result.getResult().getOutField();
					if (outField.get("RETVAL").equals("S")) {
						msg = "重新发货成功";
					} else {
						msg = outField.get("RETMSG");
					}
				} else {
					msg = result.getMessage();
				}
				TTDialogUtil.showMyToast(context, msg);
				// The list is reloaded only when a result came back, so a record that was resent
				// successfully can show its new state.
				wfAlreadyFgm.searchDataList();
				waitLayer.closeDialog();
			} else {
				TTDialogUtil.showMyToast(context, "接口调用失败");
				// The wait layer is closed in both branches, so a failed call does not leave the
				// screen blocked.
				waitLayer.closeDialog();
			}
		}
	}
}
