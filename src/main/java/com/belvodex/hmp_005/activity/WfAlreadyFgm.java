/*
 * Lists delivery history fetched through OtherManager.sapCall and lets the user re-send one
 * delivery. The user types a number or a plant, picks a date range and an optional status, and
 * searchDataList starts GetDataListTask, which refills groupList. Expanding a group starts
 * GetDataAsyncTask for that group's VBELN and copies the returned item rows into that group's
 * history entity. reSubmit starts ReSubmitAsyncTask, which sends the delivery and then runs the
 * search again. groupList, entity, stutas and waitLayer are shared by the UI handlers and the
 * tasks, and each request stores a new WaitLayer in the same field.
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
import com.belvodex.hmp_005.adapter.WfAlreadyAdapter;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.WfHistoryDataListEntity;
import com.belvodex.hmp_005.vo.entity.WfHistoryEntity;
import com.belvodex.hmp_005.vo.entity.WfHistoryInfoEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;
import com.tt.android.view.TTDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is the listener for its own buttons, date fields and checkboxes, so onClick and
 * onCheckedChanged choose what to do by view id.
 */
public class WfAlreadyFgm extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * edt_ebeln is bound to R.id.edt_Vbeln and edt_werks to R.id.tv_kunnr, so the ids do not match
	 * these field names.
	 */
	private EditText edt_ebeln, edt_werks;
	private CheckBox cb_success, cb_fail;
	private ImageButton imgbtn_code, imgbtn_search;
	private TextView tv_startDate, tv_endDate;

	/**
	 * One entry per delivery row from the list search. The adapter holds this same list instance,
	 * so the list is only cleared and appended to, never reassigned, and the adapter shows the
	 * changes after notifyDataSetChanged.
	 */
	private List<WfHistoryDataListEntity> groupList;
	/**
	 * A scratch object shared with the adapter. The detail task overwrites its SEND_EXCEPTION and
	 * infoEntities with the latest expanded group's data before copying them into that group.
	 */
	private WfHistoryEntity entity;

	private ExpandableListView expListView;
	private WfAlreadyAdapter adapter;
	/**
	 * Holds only the most recently created loading layer, and each onPostExecute closes whatever
	 * this field holds when it runs.
	 */
	private WaitLayer waitLayer;

	/**
	 * The status filter sent as STUTAS: "S" when the success box is checked, "E" when the fail box
	 * is checked and "" when neither is checked.
	 */
	private String stutas = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_wfalready, container, false);
		// initView must run before initData, because initData calls setAdapter on expListView,
		// which initView looks up.
		this.initView(view);
		this.initData();
		return view;
	}

	private void initData() {
		groupList = new ArrayList<WfHistoryDataListEntity>();
		entity = new WfHistoryEntity();
		adapter = new WfAlreadyAdapter(getActivity(), groupList, entity, this);
		expListView.setAdapter(adapter);
		// A null indicator removes the list's default expand arrow.
		expListView.setGroupIndicator(null);
		// Every expansion starts a network fetch for that group, so collapsing and expanding the
		// same group fetches its items again.
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				searchDataInfo(groupPosition);
			}
		});
	}

	private void initView(View view) {
		edt_ebeln = (EditText) view.findViewById(R.id.edt_Vbeln);
		imgbtn_code = (ImageButton) view.findViewById(R.id.btnScanner);
		imgbtn_search = (ImageButton) view.findViewById(R.id.ibOrderSearch);
		imgbtn_code.setOnClickListener(this);
		imgbtn_search.setOnClickListener(this);

		edt_werks = (EditText) view.findViewById(R.id.tv_kunnr);
		tv_startDate = (TextView) view.findViewById(R.id.tvStartDate);
		tv_endDate = (TextView) view.findViewById(R.id.tvEndDate);
		// 获取当前时间的20天前和30天后的时间并显示在相应的TextView
		tv_startDate.setText(TTStringUtil.getDate(0,
				TTStringUtil.getCurrentDate(), 2, 20));
		tv_endDate.setText(TTStringUtil.getDate(
				1, TTStringUtil.getCurrentDate(), 2, 30));
		tv_startDate.setOnClickListener(this);
		tv_endDate.setOnClickListener(this);

		cb_success = (CheckBox) view.findViewById(R.id.cb_success);
		cb_fail = (CheckBox) view.findViewById(R.id.cb_fail);
		cb_success.setOnCheckedChangeListener(this);
		cb_fail.setOnCheckedChangeListener(this);

		expListView = (ExpandableListView) view
				.findViewById(R.id.expandlistwaitdata);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvStartDate:
			// onDateSet writes yyyy-MM-dd with zero padding, adding 1 to the zero-based month; for
			// example monthOfYear 0 and dayOfMonth 5 become "-01-05". The search task later strips
			// the dashes from this text.
			TTDatePickerDialog ttdate = new TTDatePickerDialog(tv_startDate) {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					if (tv_startDate != null) {
						tv_startDate
								.setText(year
										+ "-"
										+ ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1))
												: (monthOfYear + 1))
										+ "-"
										+ ((dayOfMonth < 10 ? ("0" + dayOfMonth)
												: dayOfMonth)));
					}
				}
			};

			Date date = new Date();
			// An empty field opens the picker at the current date; otherwise the picker opens at
			// the date shown in the field.
			if (tv_startDate.getText() == null
					|| tv_startDate.getText().equals("")) {
				date = new Date();
			} else {
				date = TTStringUtil.getDateFromStr(tv_startDate.getText()
						.toString());
				TTLogUtil.i("tv_startDate:" + tv_startDate.getText().toString());
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					getActivity(), ttdate, TTStringUtil.getYear(date),
					TTStringUtil.getMonth(date), TTStringUtil.getDay(date));
			datePickerDialog.show();
			break;
		case R.id.tvEndDate:
			TTDatePickerDialog ttdate2 = new TTDatePickerDialog(tv_endDate) {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					if (tv_endDate != null) {
						tv_endDate
								.setText(year
										+ "-"
										+ ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1))
												: (monthOfYear + 1))
										+ "-"
										+ ((dayOfMonth < 10 ? ("0" + dayOfMonth)
												: dayOfMonth)));
					}
				}
			};
			// Same steps as the start date, applied to the end-date field.
			Date dateEnd = new Date();
			if (tv_endDate.getText() == null
					|| tv_endDate.getText().equals("")) {
				dateEnd = new Date();
			} else {
				dateEnd = TTStringUtil.getDateFromStr(tv_endDate.getText()
						.toString());
			}
			DatePickerDialog datePickerDialog2 = new DatePickerDialog(
					getActivity(), ttdate2, TTStringUtil.getYear(dateEnd),
					TTStringUtil.getMonth(dateEnd), TTStringUtil.getDay(dateEnd));
			datePickerDialog2.show();
			break;
		case R.id.btnScanner:
			// Request code 1 is the only code that onActivityResult handles.
			scanCode(getActivity(), 1);
			break;
		case R.id.ibOrderSearch:
			searchDataList();// 跳转查询函数
			break;
		case R.id.btn_resend: // 重新发货
			// Only counts the groups whose FMBLNR is empty and logs that count with the total;
			// this branch sends no request.
			int count = 0;
			for (int i = 0; i < groupList.size(); i++) {
				if (groupList.get(i).getFMBLNR().equals("")) {
					count++;
				}
			}
			TTLogUtil.i("总数 = " + groupList.size() + ",重新发货数 = " + count);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The two boxes exclude each other. Checking success while fail is checked calls
		// cb_fail.setChecked(false), which re-enters this method and sets stutas to "". The
		// assignment after that call then sets it to "S", so the order of these two lines matters.
		switch (buttonView.getId()) {
		case R.id.cb_success:
			if (isChecked == true) {
				cb_fail.setChecked(false);
				stutas = "S"; // 重设状态
			} else {
				stutas = ""; // 重设状态
			}
			break;
		case R.id.cb_fail:
			if (isChecked == true) {
				cb_success.setChecked(false);
				stutas = "E"; // 重设状态
			} else {
				stutas = ""; // 重设状态
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查找发货清单数据
	 */
	public void searchDataList() {
		// Groups are collapsed before the list is cleared, so no expanded state is left on indices
		// that the new rows will reuse.
		for (int i = 0; i < groupList.size(); i++) {
			expListView.collapseGroup(i);
		}
		// The list is emptied even when the fields are blank and no search starts.
		groupList.clear();
		adapter.notifyDataSetChanged();
		// At least one of the two trimmed values must be non-empty. Both are always passed to the
		// task, and a blank one is sent as "". Both branches do the same thing.
		String ebeln = edt_ebeln.getText().toString().trim();
		String werks = edt_werks.getText().toString().trim();
		if (!TTStringUtil.isNullorEmpty(ebeln)) {
			if (TTNetWorkUtil.isNetworkAvailable(getActivity())) {
				waitLayer = new WaitLayer(getActivity());
				waitLayer.show("正在加载...");
				new GetDataListTask().execute(ebeln, werks);
			} else {
				Toast.makeText(getActivity(), "请确认网络已连接", Toast.LENGTH_SHORT).show();
			}
		} else if (!TTStringUtil.isNullorEmpty(werks)) {
			if (TTNetWorkUtil.isNetworkAvailable(getActivity())) {
				waitLayer = new WaitLayer(getActivity());
				waitLayer.show("正在加载...");
				new GetDataListTask().execute(ebeln, werks);
			} else {
				Toast.makeText(getActivity(), "请确认网络已连接", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Shown only when both the number and the plant are blank.
			TTDialogUtil.showMyToast(getActivity(), "请输入交货工厂");
		}
	}

	/**
	 * 查找子清单数据
	 * 
	 * @param groupPosition
	 */
	private void searchDataInfo(int groupPosition) {
		if (TTNetWorkUtil.isNetworkAvailable(getActivity())) {
			waitLayer = new WaitLayer(getActivity());
			waitLayer.show("正在加载...");
			// The group's VBELN is the only key sent. The group index goes to the task so that the
			// result is written back to that row.
			new GetDataAsyncTask(groupPosition)
					.execute(groupList.get(groupPosition).getVBELN());
		} else {
			Toast.makeText(getActivity(), "请确认网络已连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 重新发货
	 * 
	 * @param position
	 */
	public void reSubmit(int position) { // 注：position为ExpandListView的组索引
		if (TTNetWorkUtil.isNetworkAvailable(getActivity())) {
			waitLayer = new WaitLayer(getActivity());
			waitLayer.show("正在提交...");
			new ReSubmitAsyncTask(position).execute();
		} else {
			TTDialogUtil.showMyToast(getActivity(), "请确认网络已连接");
		}
	}

	/**
	 * 判断数据中是否有发货凭证为""
	 */
	@SuppressWarnings("unused")
	private void showReSendBtn() {
		// Stops at the first group with an empty FMBLNR and otherwise runs to the end; apart from
		// the log it has no effect.
		TTLogUtil.i("btn_showReSend is show??");
		for (int i = 0; i < groupList.size(); i++) {
			if (groupList.get(i).getFMBLNR().equals("")) {
				return;
			}
		}
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	private String getCurrentDate() {
		// The yyyy-MM-dd text is stripped of dashes by ReSubmitAsyncTask and sent as yyyyMMdd.
		// Both helpers use the default time zone.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	private String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 扫描条形码
	 */
	public void scanCode(Activity mActivity, int requestCode) {
		// Calls the fragment's startActivityForResult, so the result comes back to this fragment's
		// onActivityResult. mActivity is used only as the Intent context and for the failure
		// toast.
		try {
			Intent intent = new Intent();
			intent.setClass(mActivity, CaptureActivity.class);
			// 启动Activity，并设置requestCode.
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Toast.makeText(mActivity, "扫条形码失败", Toast.LENGTH_LONG).show();
		}
	}

	// 处理返回数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// contents stays "" when the result has no barCode extra. On RESULT_OK that empty value
		// still goes into the field and triggers a search, which then needs a plant to proceed.
		String contents = "";
		if (data != null && data.hasExtra("barCode")) {
			contents = data.getStringExtra("barCode");
		}
		TTLogUtil.i("barCode:" + contents + "|resultCode:" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				edt_ebeln.setText(contents);
				searchDataList();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 请求名称:ZMES_SEND_GOODSDETAIL_SEARCH 异步任务，发货详情
	 */
	class GetDataAsyncTask extends AsyncTask<String, Void, ResultEntity> {

		/**
		 * The group index captured when the group was expanded; onPostExecute writes the fetched
		 * items into this row of groupList.
		 */
		private int position;
	
		public GetDataAsyncTask(int position) {
			this.position = position;
		}

		@Override
		protected ResultEntity doInBackground(String... params) {
			ResultEntity result = null;

			// The mapped user name is looked up once and kept in the static Common.mapUsername. If
			// the lookup throws, this task still sends the request with whatever value the field
			// holds.
			if (TextUtils.isEmpty(Common.mapUsername)) { // UserName
				try {
					Common.mapUsername = new OtherManager()
							.getMapUserName(GlobleAPP.getInstance_3().getToken(),
									"MES");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Map<String, String> inField = new HashMap<String, String>();
			inField.put("USERNAME", Common.mapUsername); // 用户名 Common.mapUsername
			inField.put("VBELN", params[0]);// 交货单号，从groupList取

			// Names of the scalar outputs to read. outTable maps the table name TB_LIPS to its
			// columns, and because it is the only table requested, getOutTable().get(0) is read as
			// that table.
			String[] outField = { "RETVAL", "RETMSG", "SEND_EXCEPTION" };
			String[] values = { "POSNR", "MATNR", "MAKTX", "WAMNG", "TXDIM",
					"WERKS", "LGORT", "LGOBE", "LABST" };
			Map<String, String[]> outTable = new HashMap<String, String[]>();
			outTable.put("TB_LIPS", values);

			// inTable传递值。这里为空
			InputEntity inputEntity = new InputEntity(
					"ZMES_SEND_GOODSDETAIL_SEARCH", inField, null, outField,
					outTable);
			try {
				result = new OtherManager().sapCall(GlobleAPP.getInstance_3()
						.getToken(), inputEntity);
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
			if (result != null) {
				// The result has two levels: getTag must be "1" and then RETVAL must be "S".
				// Otherwise the message from the level that failed is shown as a toast.
				if (result.getTag().equals("1")) {
					Map<String, String> outField = result.getResult()
							.getOutField();
					if (outField.get("RETVAL").equals("S")) { // 若返回值是成功
						// 异常字段 "SEND_EXCEPTION" 盛放到entity中
						entity.setSEND_EXCEPTION(outField.get("SEND_EXCEPTION"));

						// 获取子信息表中多组数据
						List<WfHistoryInfoEntity> infoEntities = new ArrayList<WfHistoryInfoEntity>();
						List<Map<String, String>> list = (List) result.getResult()
								.getOutTable().get(0);// TB_LIPS
						for (int i = 0; i < list.size(); i++) {
							Map<String, String> map = list.get(i);
							WfHistoryInfoEntity infoEntity = new WfHistoryInfoEntity();
							infoEntity.setPOSNR(map.get("POSNR")); // 交货项目
							infoEntity.setMATNR(map.get("MATNR")); // 物料号
							infoEntity.setMAKTX(map.get("MAKTX")); // 物料描述
							// WAMNG and LABST must be numeric text. Double.parseDouble throws on
							// null or non-numeric values, and nothing here catches it.
							infoEntity.setWAMNG(Double.parseDouble(map
									.get("WAMNG")));// 交货数量
							infoEntity.setTXDIM(map.get("TXDIM")); // 基本计量单位
							infoEntity.setWERKS(map.get("WERKS")); // 工厂
							infoEntity.setLGORT(map.get("LGORT")); // 库存地点
							infoEntity.setLGOBE(map.get("LGOBE")); // 库名描述
							infoEntity.setLABST(Double.parseDouble(map
									.get("LABST"))); // 非限制使用的
							infoEntities.add(infoEntity);
						}
						// 子信息放入entity中
						entity.setInfoEntities(infoEntities); // 此时其WfHistoryEntity含有多组子数据

						// 设置第position行的子信息
						groupList.get(position).getHistoryEntity()
								.getInfoEntities().clear();
						groupList.get(position).getHistoryEntity()
								.setSEND_EXCEPTION(entity.getSEND_EXCEPTION());
						groupList.get(position).getHistoryEntity()
								.getInfoEntities()
								.addAll(entity.getInfoEntities());
					} else { 
						// 若其返回值不是"S"
						TTDialogUtil.showMyToast(getActivity(),
								outField.get("RETMSG"));
					}
				} else { 
					// 若其返回值不是“1”
					TTDialogUtil.showMyToast(getActivity(),
							result.getMessage());
				}
			} else { 
				// 若返回url失败，返回为null
				TTDialogUtil.showMyToast(getActivity(), "接口调用失败");
			}
			// This logging, the refresh and the close run after success and after every failure
			// branch alike.
			TTLogUtil.i("组数据源: " + groupList.size());
			TTLogUtil.i("子数据源: "
					+ groupList.get(position).getHistoryEntity()
							.getInfoEntities().size());
			adapter.notifyDataSetChanged();
			waitLayer.closeDialog();
		}
	}

	/**
	 * 请求名称:ZMES_SEND_GOODSLIST_SEARCH 异步任务。发货信息
	 */
	class GetDataListTask extends AsyncTask<String, Void, ResultEntity> {

		@Override
		protected ResultEntity doInBackground(String... params) {
			ResultEntity result = null;

			// UserName
			if (TextUtils.isEmpty(Common.mapUsername)) {
				try {
					Common.mapUsername = new OtherManager()
							.getMapUserName(GlobleAPP.getInstance_3().getToken(),
									"MES");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Map<String, String> inField = new HashMap<String, String>();
			inField.put("USERNAME", Common.mapUsername); // 用户名
			inField.put("EBELN", params[0]); // 采购订单,非必输。
			inField.put("WERKS", params[1]); // 工厂，非必输
			// The date range is read from the two text views and the dashes are removed, so text
			// like "-01-05" is sent as "0105" inside a yyyyMMdd value.
			inField.put("SUBMIT_SDATE", tv_startDate.getText().toString()
					.replace("-", ""));
			inField.put("SUBMIT_EDATE", tv_endDate.getText().toString()
					.replace("-", ""));
			inField.put("STUTAS", stutas); // 发货状态S,E

			String[] outField = { "RETVAL", "RETMSG" };
			// outTable接收的字段数组参数，注意：第一个参数要和接口中的表名完全一致
			Map<String, String[]> outTable = new HashMap<String, String[]>();
			// These are the columns requested from TB_LIKP, and onPostExecute reads each of them
			// by the same name.
			String[] strings = { "DELIVERY_ID", "EBELN", "SENDER_ID",
					"SENDER_NAME", "SEND_DATE", "SEND_TIME", "FMBLNR", "VBELN",
					"SEND_MEMO", "SEND_EXCEPTION", "CONSIGNOR_ID",
					"CONSIGNOR_NAME", "SWERKS", "RECEIPT_DATE",
					"RECEIPT_TIME", "SMBLNR" };
			outTable.put("TB_LIKP", strings);

			// inTable传递值。这里为空
			InputEntity inputEntity = new InputEntity(
					"ZMES_SEND_GOODSLIST_SEARCH", inField, null, outField,
					outTable);
			try {
				result = new OtherManager().sapCall(GlobleAPP.getInstance_3()
						.getToken(), inputEntity);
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
			// 先判断rtntag
			if (result != null) {
				if (result.getTag().equals("1")) {
					Map<String, String> outField = result.getResult()
							.getOutField();
					if (outField.get("RETVAL").equals("S")) {
						// The list was cleared in searchDataList before this task started, so
						// these rows replace the old results. The loop variable entity is a local
						// that shadows the field, so the shared detail entity is not touched.
						List<Map<String, String>> list = (List) result.getResult()
								.getOutTable().get(0);
						for (int i = 0; i < list.size(); i++) {
							WfHistoryDataListEntity entity = new WfHistoryDataListEntity();
							Map<String, String> map = list.get(i);
							entity.setDELIVERY_ID(map.get("DELIVERY_ID"));// UUID号
							entity.setEBELN(map.get("EBELN")); // 采购凭证号码
							entity.setSENDER_ID(map.get("SENDER_ID"));
							entity.setSENDER_NAME(map.get("SENDER_NAME"));
							entity.setSEND_DATE(map.get("SEND_DATE"));
							entity.setSEND_TIME(map.get("SEND_TIME"));
							entity.setFMBLNR(map.get("FMBLNR"));
							entity.setVBELN(map.get("VBELN")); // 交货单号
							entity.setSEND_MEMO(map.get("SEND_MEMO"));
							entity.setSEND_EXCEPTION(map.get("SEND_EXCEPTION")); // 异常
							entity.setCONSIGNOR_ID(map.get("CONSIGNOR_ID"));
							entity.setCONSIGNOR_NAME(map.get("CONSIGNOR_NAME"));
							entity.setSWERKS(map.get("SWERKS")); // 供应工厂
							entity.setRECEIPT_DATE(map.get("RECEIPT_DATE"));
							entity.setRECEIPT_TIME(map.get("RECEIPT_TIME"));
							entity.setSMBLNR(map.get("SMBLNR"));
							groupList.add(entity);
						}
					} else {
						// 返回失败，显示返回信息
						TTDialogUtil.showMyToast(getActivity(),
								outField.get("RETMSG"));
					}

				} else {
					// 若其返回值不是“1”
					TTDialogUtil.showMyToast(getActivity(),
							result.getMessage());
				}
			} else {
				// 若URL返回null
				TTDialogUtil.showMyToast(getActivity(), "接口调用失败");
			}
			// adapter通知视图回调自己
			waitLayer.closeDialog();
			// The adapter is refreshed on success and on failure; after a failure the view shows
			// the empty list left by searchDataList.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends ZMES_SEND_OUT_GOODS for one group's VBELN, then shows the outcome and runs the list
	 * search again.
	 */
	class ReSubmitAsyncTask extends AsyncTask<Void, Void, ResultEntity> {

		/**
		 * An index into groupList that doInBackground reads to get VBELN, so the list must still
		 * hold that row when the task runs.
		 */
		private int position; // 注：position为ExpandListView的组索引

		public ReSubmitAsyncTask(int position) {
			this.position = position;
		}

		@Override
		protected ResultEntity doInBackground(Void... params) {
			ResultEntity result = null;

			// UserName
			if (TextUtils.isEmpty(Common.mapUsername)) {
				try {
					Common.mapUsername = new OtherManager()
							.getMapUserName(GlobleAPP.getInstance_3().getToken(),
									"MES");
				} catch (Exception e) {
					e.printStackTrace();
					// Unlike the other tasks, a failed user-name lookup ends this task with null,
					// which onPostExecute reports as a failed call.
					return null;
				}
			}

			Map<String, String> inField = new HashMap<String, String>();
			inField.put("USERNAME", Common.mapUsername); // 用户名
			// Each call gets a new id from TTStringUtil.generate32UUID, so two submissions of the
			// same delivery send different DELIVERY_ID values.
			inField.put("DELIVERY_ID", TTStringUtil.generate32UUID());// UUID号
			inField.put("VBELN", groupList.get(position).getVBELN()); // 交货单号
			inField.put("SUBMIT_DATE", getCurrentDate().replace("-", "")); // 提交日期
			// The time keeps its colons (HH:mm:ss), while the date has its dashes removed.
			inField.put("SUBMIT_TIME", getCurrentTime()); // 提交时间

			String[] outField = { "RETVAL", "RETMSG", "MBLNR" };

			// inTable传递值。这里为空
			InputEntity inputEntity = new InputEntity("ZMES_SEND_OUT_GOODS",
					inField, null, outField, null);

			try {
				result = new OtherManager().sapCall(GlobleAPP.getInstance_3()
						.getToken(), inputEntity);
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
			if (result != null) {
				// The toast shows "重新发货成功" on RETVAL "S", otherwise RETMSG or the message from
				// getMessage.
				String msg = "";
				if (result.getTag().equals("1")) {
					Map<String, String> outField = result.getResult()
							.getOutField();
					if (outField.get("RETVAL").equals("S")) {
						msg = "重新发货成功";
					} else {
						msg = outField.get("RETMSG");
					}
				} else {
					msg = result.getMessage();
				}
				TTDialogUtil.showMyToast(getActivity(), msg);
				// 先关闭提交中的对话框，再重新查询列表
				waitLayer.closeDialog();
				// searchDataList stores a new WaitLayer in the shared field, which is why the old
				// layer is closed first; closing afterwards would close the new one. The search
				// only runs if the number or plant field is still filled in.
				searchDataList();
			} else {
				// When no result came back, the layer is closed but the list is not searched
				// again.
				waitLayer.closeDialog();
				TTDialogUtil.showMyToast(getActivity(), "接口调用失败");
			}
		}

	}

}
