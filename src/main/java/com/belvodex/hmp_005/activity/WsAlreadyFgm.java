/*
 * Lets the user filter receipt records and browse them as a two-level list. The filters are two
 * number fields (either can be filled by a barcode scan), a plant field, a start/end date range
 * and a success or failure checkbox. A search runs GetDataListTask, which sends the filters to a
 * remote function through OtherManager.sapCall and fills groupList from the returned table.
 * Expanding a group runs GetDataAsyncTask with that group's RECEIPT_ID, and the returned item rows
 * are attached to the group. The adapter holds the same groupList and childList instances that
 * both tasks change, so those lists are cleared and refilled, never replaced, and each change is
 * shown by notifyDataSetChanged.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.WsAlreadyAdapter;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.WsAlreadyEntity;
import com.belvodex.hmp_005.vo.entity.WsAlreadyInfoEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;
import com.tt.android.view.TTDatePickerDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WsAlreadyFgm extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private EditText edt_ebeln;
	private EditText edt_vbeln;
	private EditText edt_fwerks;
	private ImageButton imgbtn_qrcode_ebeln;
	private ImageButton imgbtn_qrcode_vbeln;
	private ImageButton imgbtn_search;
	private TextView tv_startDate;
	private TextView tv_endDate;
	/**
	 * cb_success and cb_fail are kept mutually exclusive in onCheckedChanged, and together they
	 * decide the value of stutas.
	 */
	private CheckBox cb_success;
	private CheckBox cb_fail;
	//自定义查询等待层
	private WaitLayer waitLayer;

	private ExpandableListView expListView;
	//一级目录列表
	private List<WsAlreadyEntity> groupList;
	//二级目录列表
	private List<WsAlreadyInfoEntity> childList;
	/**
	 * Built in initData over groupList and childList by reference, so it shows whatever those
	 * lists hold at the next notifyDataSetChanged.
	 */
	private WsAlreadyAdapter adapter;
	/**
	 * Sent as the STUTAS input: "S" while cb_success is checked, "E" while cb_fail is checked, and
	 * empty when neither is checked.
	 */
	private String stutas="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_wsalready, container, false);
		// initView must run first, because initData sets the adapter on expListView, which is only
		// assigned in initView.
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		groupList = new ArrayList<>();
		childList = new ArrayList<>();
		adapter = new WsAlreadyAdapter(getActivity(), groupList, childList, this);
		expListView.setAdapter(adapter);
		// Passing null removes the default expand arrow drawn beside each group.
		expListView.setGroupIndicator(null); 
		/**
		 * 在ExpandableListView中，一级内容我们叫做group，二级内容我们叫做child.
		 * 管理这个两级列表，我们都要有ExpandableListAdapter这个适配器
		 * 这个适配器还是在android.widget包中，如果我们希望用自己定义的列表样式，就要使用BaseExpandableListAdapter管理列表
		 * */
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				/********************************************************
				 * * 展开组的时候获取数据
				 * *********************************
				 * **************************
				 */
				searchDataInfo(groupPosition);
			}
		});
	}

	private void initView(View view) {
		edt_ebeln=(EditText) view.findViewById(R.id.edt_ebeln);
		edt_vbeln=(EditText) view.findViewById(R.id.edt_vbeln);
		edt_fwerks=(EditText) view.findViewById(R.id.edt_fwerks);
		imgbtn_qrcode_ebeln=(ImageButton) view.findViewById(R.id.code_ebeln);
		imgbtn_qrcode_vbeln=(ImageButton) view.findViewById(R.id.code_vbeln);
		imgbtn_search=(ImageButton) view.findViewById(R.id.ibOrderSearch);
		imgbtn_qrcode_ebeln.setOnClickListener(this);
		imgbtn_qrcode_vbeln.setOnClickListener(this);
		imgbtn_search.setOnClickListener(this);
		tv_startDate=(TextView) view.findViewById(R.id.tvStartDate);
		tv_endDate=(TextView) view.findViewById(R.id.tvEndDate);
		// The initial range is computed by TTStringUtil from the current date, and the user can
		// change either end through the pickers in onClick.
		tv_startDate.setText(TTStringUtil.getDate(0, TTStringUtil.getCurrentDate(),
				2, 20));
		tv_endDate.setText(TTStringUtil.getDate(1, TTStringUtil.getCurrentDate(),
				2, 30));
		tv_startDate.setOnClickListener(this);
		tv_endDate.setOnClickListener(this);
		cb_success=(CheckBox) view.findViewById(R.id.cb_success);
		cb_fail=(CheckBox) view.findViewById(R.id.cb_fail);
		cb_success.setOnCheckedChangeListener(this);
		cb_fail.setOnCheckedChangeListener(this);
		expListView=(ExpandableListView) view.findViewById(R.id.expandlistwaitdata);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvStartDate:
			TTDatePickerDialog ttdate=new TTDatePickerDialog(tv_startDate) {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					if (tv_startDate != null) {
						// Writes the date as year-month-day with two-digit month and day;
						// monthOfYear is zero-based, so index 2 with day 5 becomes "-03-05".
						tv_startDate.setText(new StringBuilder().append(year).append("-")
								.append((monthOfYear + 1) < 10 ? "0"
										+ (monthOfYear + 1) : (monthOfYear + 1))
										.append("-")
										.append((dayOfMonth < 10) ? "0" + dayOfMonth
												: dayOfMonth));
					}
				}
			};
			/* 显示DatePickerDialog组件 */
			Date date;
			// When the field holds text, the picker opens on the date parsed from it; otherwise it
			// opens on the current date.
			if (tv_startDate.getText() != null && !tv_startDate.getText().equals("")) {
				date = TTStringUtil.getDateFromStr(tv_startDate.getText().toString());
				TTLogUtil.i("tv_startDate:" + tv_startDate.getText().toString());
			} else {
				date = new Date();
			}

			DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), ttdate,
					TTStringUtil.getYear(date), TTStringUtil.getMonth(date), TTStringUtil.getDay(date));
			datePickerDialog.show();
			break;
		case R.id.tvEndDate:
			TTDatePickerDialog ttdate2=new TTDatePickerDialog(tv_endDate) {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					if (tv_endDate != null) {
						tv_endDate.setText(new StringBuilder().append(year).append("-")
								.append((monthOfYear + 1) < 10 ? "0"
										+ (monthOfYear + 1) : (monthOfYear + 1))
										.append("-")
										.append((dayOfMonth < 10) ? "0" + dayOfMonth
												: dayOfMonth));
					}
				}
			};
			/* 显示DatePickerDialog组件 */
			Date dateEnd;
			// Same handling as the start date, but for the end field and without logging.
			if (tv_endDate.getText() != null && !tv_endDate.getText().equals("")) {
				dateEnd = TTStringUtil.getDateFromStr(tv_endDate.getText().toString());
			} else {
				dateEnd = new Date();
			}

			DatePickerDialog datePickerDialog2 = new DatePickerDialog(getActivity(), ttdate2,
					TTStringUtil.getYear(dateEnd), TTStringUtil.getMonth(dateEnd), TTStringUtil.getDay(dateEnd));
			datePickerDialog2.show();
			break;
		case R.id.ibOrderSearch:
			searchDataList();
			break;

		case R.id.code_ebeln:
			// Request codes 1 and 2 tell onActivityResult which field receives the scanned value.
			scanCode(getActivity(), 1);
			break;

		case R.id.code_vbeln:
			scanCode(getActivity(), 2);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_success:
			if(isChecked){
				// Unchecking cb_fail fires this listener again for cb_fail, which sets stutas to
				// "" only if cb_fail was checked; the "S" is assigned after that call, so the
				// final value is "S".
				cb_fail.setChecked(false);
				stutas="S";
			}else{
				stutas="";
			}
			break;

		case R.id.cb_fail:
			if(isChecked){
				// Mirrors the success case: cb_success is unchecked first, then stutas is set to
				// "E".
				cb_success.setChecked(false);
				stutas="E";
			}else{
				stutas="";
			}
			break;

		default:
			break;
		}
	}

	/**************************************************************************
	 * * 查询一级目录Task
	 * *****************************************************************
	 * **************
	 */
	private void searchDataList() {
		// The old groups are cleared and the list redrawn before the network check, so stale
		// results disappear even when no query is sent.
		groupList.clear();
		adapter.notifyDataSetChanged();
		if (TTNetWorkUtil.isNetworkAvailable(getActivity())) {// 网络连接状态检查
			// A new WaitLayer replaces the field each time, and the task's onPostExecute closes
			// whichever layer the field holds at that moment.
			waitLayer = new WaitLayer(getActivity());
			waitLayer.show("正在加载...");
			new GetDataListTask().execute();
		} else {
			Toast.makeText(getActivity(), "请确认网络已连接", Toast.LENGTH_SHORT)
			.show();
		}
	}

	/** 
	* 读取某一笔资料的信息
	* 
	* @param position 组位置
	*/
	public void searchDataInfo(int position) {
		// childList is reused for every expansion; groups receive its contents through addAll, so
		// clearing it here leaves earlier groups' items in place.
		childList.clear();
		if (TTNetWorkUtil.isNetworkAvailable(getActivity())) {// 网络连接状态检查
			waitLayer = new WaitLayer(getActivity());
			waitLayer.show("正在加载...");
			// The task keeps the group index so its result can be written back to the same group;
			// the receipt id is passed as its single parameter.
			new GetDataAsyncTask(position).execute(groupList.get(position).getRECEIPT_ID());
		} else {
			Toast.makeText(getActivity(), "请确认网络已连接", Toast.LENGTH_SHORT).show();
		}
	}

	public void scanCode(Activity mActivity, int requestCode) {
		try {
			Intent intent = new Intent();
			intent.setClass(mActivity, CaptureActivity.class);
			// Started from the fragment rather than the activity, so the scan result arrives in
			// this fragment's onActivityResult.
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Toast.makeText(mActivity, "扫条形码失败", Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stays empty when no data or no "barCode" extra comes back, so an OK result without a
		// code clears the target field.
		String barCode = "";
		if (data != null) {
			if (data.hasExtra("barCode")) {
				barCode = data.getStringExtra("barCode");
			}
		}
		TTLogUtil.i("barCode:" + barCode + "|resultCode:" + resultCode);
		// A cancelled scan changes nothing; a successful one fills the field and immediately
		// starts a new search.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				edt_ebeln.setText(barCode);
				searchDataList();
				break;

			case 2:
				edt_vbeln.setText(barCode);
				searchDataList();
				break;

			default:
				break;
			}
		}
	}

	/** 
	* 查询一级目录
	* 
	* 
	*/
	class GetDataListTask extends AsyncTask<Void, Void, ResultEntity> {

		@Override
		protected ResultEntity doInBackground(Void... params) {
			// The mapped user name is fetched once and kept in the static Common.mapUsername. If
			// the fetch throws, no query is sent and null is returned.
			if (TextUtils.isEmpty(Common.mapUsername)) { //获取映射用户
				try {
					Common.mapUsername=new OtherManager().getMapUserName(GlobleAPP.getInstance_3().getToken(), "MES");
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			// Stays null if sapCall throws, and onPostExecute then shows the generic failure
			// toast.
			ResultEntity result = null;
			Map<String, String> inField=new HashMap<String, String>();//输入field集合
			inField.put("USERNAME", Common.mapUsername);
			inField.put("EBELN", edt_ebeln.getText().toString());
			inField.put("VBELN", edt_vbeln.getText().toString());
			inField.put("FWERKS", edt_fwerks.getText().toString());
			// Dashes are removed, so a yyyy-MM-dd text is sent as eight digits.
			inField.put("RECEIPT_SDATE", tv_startDate.getText().toString().replace("-", ""));
			inField.put("RECEIPT_EDATE", tv_endDate.getText().toString().replace("-", ""));
			inField.put("STUTAS", stutas);
			// Names of the scalar outputs read back in onPostExecute: RETVAL is checked for "S",
			// and RETMSG is shown otherwise.
			String[] outField={"RETVAL","RETMSG"};//输出field数组
			Map<String,String[]> outTable=new HashMap<String, String[]>();//表字段map集合
			String[] strings={"RECEIPT_ID","EBELN","VBELN","FWERKS","RECEIPT_DATE","RECEIPT_TIME","MBLNR","RECEIPT_EXCEPTION","RECEIPT_MEMO","SENDER_NAME","RECEIPTER_NAME"};
			// Requests one table, TB_LIKP, with these columns; each returned row becomes one group
			// entity.
			outTable.put("TB_LIKP", strings);
			InputEntity inputEntity=new InputEntity("ZMES_RECEIPT_OUT_DELIVERYLIST", inField, null, outField, outTable);
			try {
				result=new OtherManager().sapCall(GlobleAPP.getInstance_3().getToken(), inputEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultEntity result) {
			super.onPostExecute(result);
			// A fragment that has left its activity meanwhile has nowhere to show the result.
			if (getActivity() == null) {
				waitLayer.closeDialog();
				return;
			}
			// Failures are reported at three levels: no result gives a fixed toast, a tag other
			// than "1" shows the result message, and a RETVAL other than "S" shows RETMSG.
			if (result!=null) {
				if (result.getTag().equals("1")) {
					Map<String, String> outField=result.getResult().getOutField();
					if (outField.get("RETVAL").equals("S")) {

						@SuppressWarnings("unchecked")
						List<Map<String, String>> list=result.getResult().getOutTable().get(0);
						for (int i = 0; i < list.size(); i++) {
							WsAlreadyEntity alreadyEntity=new WsAlreadyEntity();

							Map<String, String> map=list.get(i); 
							alreadyEntity.setEBELN(map.get("EBELN"));
							alreadyEntity.setVBELN(map.get("VBELN"));
							alreadyEntity.setRECEIPT_ID(map.get("RECEIPT_ID"));
							alreadyEntity.setFWERKS(map.get("FWERKS"));
							alreadyEntity.setRECEIPT_DATE(map.get("RECEIPT_DATE"));
							alreadyEntity.setRECEIPT_TIME(map.get("RECEIPT_TIME"));
							alreadyEntity.setMBLNR(map.get("MBLNR"));
							alreadyEntity.setRECEIPT_EXCEPTION(map.get("RECEIPT_EXCEPTION"));
							alreadyEntity.setRECEIPT_MEMO(map.get("RECEIPT_MEMO"));
							alreadyEntity.setSENDER_NAME(map.get("SENDER_NAME"));
							alreadyEntity.setRECEIPTER_NAME(map.get("RECEIPTER_NAME"));
							
							// Rows are appended to the list that searchDataList emptied before
							// this task started.
							groupList.add(alreadyEntity);
						}


					} else {
						TTDialogUtil.showMyToast(getActivity(), outField.get("RETMSG"));
					}
				} else {
					TTDialogUtil.showMyToast(getActivity(), result.getMessage());
				}
			} else {
				TTDialogUtil.showMyToast(getActivity(), "接口调用失败");
			}

			// Every path that gets past the activity check closes the wait layer and redraws the
			// list, including the failure paths.
			waitLayer.closeDialog();
			adapter.notifyDataSetChanged();
		}
	}

	/** 
	* 查询二级目录
	* 
	* 
	*/
	class GetDataAsyncTask extends AsyncTask<String, Void, ResultEntity> {
		/**
		 * Index of the expanded group when the task was started; later writes go to groupList at
		 * this index.
		 */
		private int position;

		public GetDataAsyncTask(int position) {
			super();
			this.position = position;
		}

		@Override
		protected ResultEntity doInBackground(String... params) {
			if (TextUtils.isEmpty(Common.mapUsername)) { //获取映射用户
				try {
					Common.mapUsername=new OtherManager().getMapUserName(GlobleAPP.getInstance_3().getToken(), "MES");
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			ResultEntity result = null;
			Map<String, String> inField=new HashMap<String, String>();//输入field集合
			inField.put("USERNAME", Common.mapUsername);
			// params[0] is the RECEIPT_ID supplied by searchDataInfo.
			inField.put("RECEIPT_ID", params[0]);
			
			String[] outField={"RETVAL","RETMSG"};//输出field数组
			Map<String,String[]> outTable=new HashMap<String, String[]>();//表字段map集合
			String[] strings={"POSNR","MATNR","MAKTX","WAMNG","TXDIM","LGORT","LGOBE"};
			// Uses the same table name as the list query, but with item columns.
			outTable.put("TB_LIKP", strings);
			InputEntity inputEntity=new InputEntity("ZMES_RECEIPT_OUT_DELIVERYITEM", inField, null, outField, outTable);
			try {
				result=new OtherManager().sapCall(GlobleAPP.getInstance_3().getToken(), inputEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultEntity result) {
			super.onPostExecute(result);
			// A fragment that has left its activity meanwhile has nowhere to show the result.
			if (getActivity() == null) {
				waitLayer.closeDialog();
				return;
			}
			if (result!=null) {
				if (result.getTag().equals("1")) {
					Map<String, String> outField=result.getResult().getOutField();
					if (outField.get("RETVAL").equals("S")) {

						@SuppressWarnings("unchecked")
						List<Map<String, String>> list=result.getResult().getOutTable().get(0);
						// An empty item table passes the position to adapter.remove instead of
						// filling the group.
						if (list.size()>0) {
							for (int i = 0; i < list.size(); i++) {
								Map<String, String> map=list.get(i); 
								WsAlreadyInfoEntity infoEntity=new WsAlreadyInfoEntity();
								infoEntity.setPOSNR(map.get("POSNR"));
								infoEntity.setMATNR(map.get("MATNR"));
								infoEntity.setMAKTX(map.get("MAKTX"));
								// WAMNG is parsed as a double, so a missing value throws
								// NullPointerException and a non-numeric one throws
								// NumberFormatException.
								infoEntity.setWAMNG(Double.parseDouble(map.get("WAMNG")));
								infoEntity.setTXDIM(map.get("TXDIM"));
								infoEntity.setLGORT(map.get("LGORT"));
								infoEntity.setLGOBE(map.get("LGOBE"));
								
								childList.add(infoEntity);
							}
							// The group's own item list is cleared and refilled from childList, so
							// a repeated expansion does not duplicate items.
							groupList.get(position).getInfoEntities().clear();
							groupList.get(position).getInfoEntities().addAll(childList);
						} else {
							adapter.remove(position);
						}
					} else {
						TTDialogUtil.showMyToast(getActivity(), outField.get("RETMSG"));
					}
				} else {
					TTDialogUtil.showMyToast(getActivity(), result.getMessage());
				}
			} else {
				TTDialogUtil.showMyToast(getActivity(), "接口调用失败");
			}

			// Logs the group count and item count after each item query, which helps when checking
			// adapter.remove and refill behaviour.
			TTLogUtil.i("组数据源: " + groupList.size());
			TTLogUtil.i("子数据源: " + childList.size());

			// Redraws after the group's items have been replaced or the group has been handed to
			// adapter.remove, then closes the wait layer.
			adapter.notifyDataSetChanged();
			waitLayer.closeDialog();
		}
	}


}
