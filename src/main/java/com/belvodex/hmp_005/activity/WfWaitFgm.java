/*
 * Searches purchase orders by order number, delivery plant and date range through the remote
 * function ZMES_GET_OPURCHASE_LIST, and lists one row per order. A search starts from the search
 * button, a scanned barcode or a return from the detail screen. searchDataList clears the list,
 * checks input and network, shows a WaitLayer and starts GetDataListTask. The task builds the
 * request in the background, and onPostExecute fills dataList on the main thread before notifying
 * the adapter. Tapping a row opens WfWaitInfoActivity with request code 2, so a successful return
 * runs the search again.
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.WfWaitAdapter;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.DataListEntity;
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

public class WfWaitFgm extends Fragment implements View.OnClickListener {
	private WfWaitAdapter adapter;
	/**
	 * Backing list shared with the adapter and GetDataListTask; it is cleared and refilled in
	 * place, so the adapter only shows changes after notifyDataSetChanged.
	 */
	private List<DataListEntity> dataList;

	private TextView tv_startDate;
	private TextView tv_endDate;
	private EditText edt_werks;
	
	private ImageButton imgbtn_code;
	private ImageButton imgbtn_search;
	private AutoCompleteTextView autotv_ebeln;
	private ListView mListView;

	/**
	 * Replaced each time a search task starts; onPostExecute closes whichever layer is current.
	 */
	private WaitLayer waitLayer;

	private static final String AUTO_WERKS = "AUTO_WERKS";
	private static final String AUTO_EBELN = "AUTO_EBELN";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_wfwait, container, false);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		
		autotv_ebeln = (AutoCompleteTextView) view.findViewById(R.id.autotv_Vbeln);
		imgbtn_code = (ImageButton) view.findViewById(R.id.btnScanner);
		imgbtn_search = (ImageButton) view.findViewById(R.id.ibOrderSearch);
		imgbtn_code.setOnClickListener(this);
		imgbtn_search.setOnClickListener(this);

		edt_werks = (EditText) view.findViewById(R.id.tv_kunnr);
		tv_startDate = (TextView) view.findViewById(R.id.tvStartDate);
		tv_endDate = (TextView) view.findViewById(R.id.tvEndDate);
		// The date texts set here and by the pickers are later sent as BEDAT_S and BEDAT_E with
		// dashes stripped.
		tv_startDate.setText(TTStringUtil.getDate(0, TTStringUtil
				.getCurrentDate(), 2, 20));
		tv_endDate.setText(TTStringUtil.getDate(1, TTStringUtil
				.getCurrentDate(), 2, 30));
		tv_startDate.setOnClickListener(this);
		tv_endDate.setOnClickListener(this);
		
		mListView = (ListView) view.findViewById(R.id.mListView);
	}

	private void initData() {
		dataList = new ArrayList<DataListEntity>();
		adapter = new WfWaitAdapter(getActivity(), dataList);
		mListView.setAdapter(adapter);
		// Reads the entity by list position and passes its EBELN under "ebeln" and its BLDAT under
		// "bedat"; request code 2 tells onActivityResult to refresh.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), WfWaitInfoActivity.class);
				intent.putExtra("ebeln", dataList.get(position).getEBELN());
				intent.putExtra("bedat", dataList.get(position).getBLDAT());				
				startActivityForResult(intent,2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvStartDate:
			TTDatePickerDialog ttdate = new TTDatePickerDialog(tv_startDate) {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					if (tv_startDate != null) {
						// monthOfYear is zero-based, so one is added, and month and day are
						// zero-padded to two digits; month index 2 and day 5 give "...-03-05".
						tv_startDate.setText(year + "-"
								+ (monthOfYear + 1 < 10 ? ("0" + (monthOfYear + 1))
										: (monthOfYear + 1))
								+ "-"
								+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
										: dayOfMonth));
					}
				}
			};
			Date date;
			// The picker opens on the date already shown; if the text is empty it falls back to
			// today.
			if (tv_startDate.getText() != null
					&& !tv_startDate.getText().equals("")) {
				date = TTStringUtil.getDateFromStr(tv_startDate.getText()
						.toString());
				TTLogUtil.i("tv_startDate:" + tv_startDate.getText().toString());
			} else {
				date = new Date();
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
						// Same zero-based month and padding rule as the start date, so both texts
						// share one format.
						tv_endDate.setText(year
								+ "-"
								+ (monthOfYear + 1 < 10 ? ("0" + (monthOfYear + 1))
										: (monthOfYear + 1))
								+ "-"
								+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
										: dayOfMonth));
					}
				}
			};
			Date dateEnd;
			if (tv_endDate.getText() != null
					&& !tv_endDate.getText().equals("")) {
				dateEnd = TTStringUtil.getDateFromStr(tv_endDate.getText()
						.toString());
			} else {
				dateEnd = new Date();
			}
			DatePickerDialog datePickerDialog2 = new DatePickerDialog(
					getActivity(), ttdate2, TTStringUtil.getYear(dateEnd),
					TTStringUtil.getMonth(dateEnd), TTStringUtil
							.getDay(dateEnd));
			datePickerDialog2.show();
			break;
		case R.id.btnScanner:
			// Request code 1 marks the result as a scan in onActivityResult.
			scanCode(getActivity(), 1);
			break;
		case R.id.ibOrderSearch:
			searchDataList();
			break;
		default:
			break;
		}
	}

	public void searchDataList() {
		// 清空datalist
		dataList.clear();
		adapter.notifyDataSetChanged();
		String ebeln = autotv_ebeln.getText().toString().trim();
		String werks = edt_werks.getText().toString().trim();
		// An order number is enough on its own; the plant is required only when the order number
		// is empty. Both branches pass both values, so an empty one is sent as is.
		if (!TTStringUtil.isNullorEmpty(ebeln)) {
			if (TTNetWorkUtil.isNetworkAvailable(getActivity())) {
				waitLayer = new WaitLayer(getActivity());
				waitLayer.show("正在加载...");
				// Argument order matters: params[0] becomes EBELN and params[1] becomes WERKS.
				new GetDataListTask().execute(ebeln, werks);
			} else {
				Toast.makeText(getActivity(), "请确认网络已连接", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			if (!TTStringUtil.isNullorEmpty(werks)) {
				if (TTNetWorkUtil.isNetworkAvailable(getActivity())) {
					waitLayer = new WaitLayer(getActivity());
					waitLayer.show("正在加载...");
					new GetDataListTask().execute(ebeln, werks);
				} else {
					Toast.makeText(getActivity(), "请确认网络已连接", Toast.LENGTH_SHORT)
							.show();
				}
			}else {
				// Reached only when both order number and plant are empty; no request is made.
				TTDialogUtil.showMyToast(getActivity(), "请输入交货工厂");
			}
		}
	}

	/**
	 * 扫条形码
	 */
	public void scanCode(Activity mActivity, int requestCode) {
		// Any exception while starting the scanner shows a toast instead of propagating.
		try {
			Intent intent = new Intent();
			intent.setClass(mActivity, CaptureActivity.class);
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			Toast.makeText(mActivity, "扫条形码失败", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Stays empty when no intent or no "barCode" extra came back. Results other than RESULT_OK
		// are ignored for every request code.
		String barCode = "";
		if (data != null && data.hasExtra("barCode")) {
			barCode = data.getStringExtra("barCode");
		}
		TTLogUtil.i("barCode:" + barCode + "|resultCode:" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// A scanned code replaces the order number, then the search runs with it.
				autotv_ebeln.setText(barCode);
				searchDataList();
				break;
			case 2:
				searchDataList();
				break;
			default:
				break;
			}
		}
	}

	private class GetDataListTask extends AsyncTask<String, Void, ResultEntity> {

		@Override
		protected ResultEntity doInBackground(String... params) {
			// Names the requested output table, giving "TB_EKKO".
			final String MTLOutput = "EKKO";
			// The mapped user name is cached in a static field and fetched only while empty. If
			// the lookup throws, it stays empty and the request goes ahead with that value.
			if (TextUtils.isEmpty(Common.mapUsername)) {
				try {
					Common.mapUsername = new OtherManager().getMapUserName(
							GlobleAPP.getInstance_3().getToken(), "MES");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			ResultEntity result = null;
			Map<String, String> inField = new HashMap<String, String>();
			inField.put("USERNAME", Common.mapUsername);
			inField.put("EBELN", params[0]);
			inField.put("WERKS", params[1]);
			// Stripping dashes turns a padded "yyyy-MM-dd" text into eight digits, e.g.
			// "...-03-05" becomes "...0305".
			inField.put("BEDAT_S", tv_startDate.getText().toString().replace(
					"-", ""));
			inField.put("BEDAT_E", tv_endDate.getText().toString().replace("-",
					""));

			// RETVAL and RETMSG come back as scalar outputs; the table request asks only for the
			// EBELN and BLDAT columns.
			String[] outField = new String[] { "RETVAL", "RETMSG" };
			Map<String, String[]> outTable = new HashMap<String, String[]>();
			String[] strings = new String[] { "EBELN", "BLDAT" };
			outTable.put("TB_" + MTLOutput, strings);
			InputEntity inputEntity = new InputEntity(
					"ZMES_GET_OPURCHASE_LIST", inField, null,
					outField, outTable);
			// Any exception leaves result null, which onPostExecute reports as a failed call.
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
				// The wait layer is still closed so it does not stay open, but the list is not
				// touched.
				waitLayer.closeDialog();
				return;
			}
			if (result != null) {
				// A tag other than "1" shows the entity's message. With tag "1", RETVAL "S" means
				// rows are read; any other RETVAL shows RETMSG.
				if (result.getTag().equals("1")) {
					Map<String, String> outField = result.getResult()
							.getOutField();
					if (outField.get("RETVAL").equals("S")) {
						// Orders already added in this result; it keeps only the first row for
						// each EBELN. Rows A, A, B yield two entries, A with the first row's
						// BLDAT, and B.
						List<String> ebelnList = new ArrayList<String>();
						@SuppressWarnings("unchecked")
						List<Map<String, String>> list = result
								.getResult().getOutTable().get(0);
						for (int i = 0; i < list.size(); i++) {
							DataListEntity entity = new DataListEntity();
							Map<String, String> map = list.get(i);
							entity.setEBELN(map.get("EBELN"));
							entity.setBLDAT(map.get("BLDAT"));	
							if (!ebelnList.contains(map.get("EBELN"))) {
								ebelnList.add(map.get("EBELN"));
								TTLogUtil.i("请求次数" + i + ",订单号:" + map.get("EBELN"));
								dataList.add(entity);
							}
						}
						TTLogUtil.i("组的数量: " + dataList.size());
					} else {
						TTDialogUtil.showMyToast(getActivity(), outField
								.get("RETMSG"));
					}
				} else {
					TTDialogUtil.showMyToast(getActivity(), result.getMessage());
				}
			} else {
				TTDialogUtil.showMyToast(getActivity(), "接口调用失败");
			}
			// Runs on every path that reaches here, success or failure, so the dialog closes and
			// the cleared or refilled list is redrawn.
			waitLayer.closeDialog();
			adapter.notifyDataSetChanged();
		}
	}
}
