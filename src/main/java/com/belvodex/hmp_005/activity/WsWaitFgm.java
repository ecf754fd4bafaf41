/*
 * Lets the user search the pending deliveries by the EBELN, VBELN and WERKS text fields and open
 * one of them in WsWaitInfoActivity. Three things start searchDataList: the search button, a scan
 * result in onActivityResult, and a RESULT_OK return from the detail screen. searchDataList clears
 * the shared dataList, shows a WaitLayer and starts GetDataListTask. That task calls
 * ZMES_GET_OUT_DELIVERYORDERLIST through OtherManager off the UI thread, then refills dataList and
 * refreshes the adapter. The static Common.mapUsername is looked up once, by whichever task first
 * finds it empty, and is then reused by every later call.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.WsWaitAdapter;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.WsWaitEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTNetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 外协待收
 */
public class WsWaitFgm extends Fragment implements View.OnClickListener {
	
	private EditText edt_ebeln;
	private EditText edt_vbeln;
	/**
	 * Bound to the R.id.edt_kunnr view, but its text is sent as the WERKS parameter.
	 */
	private EditText edt_werks;
	private ImageButton imgbtn_qrcode_ebeln;
	private ImageButton imgbtn_qrcode_vbeln;
	private ImageButton imgbtn_search;
	
	private ListView mListView;
	/**
	 * Created once in initData and only cleared and refilled afterwards, never reassigned, because
	 * the adapter keeps this same list instance.
	 */
	private List<WsWaitEntity> dataList;
	private WsWaitAdapter adapter;
	
	/**
	 * Replaced on each search; onPostExecute closes whichever layer was created last.
	 */
	private WaitLayer waitLayer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_wswait, container, false);
		// initView must run first, since initData uses mListView.
		initView(view);
		initData();
		return view;
	}
	
	/**
	 * 初始化组件
	 */
	private void initView(View view) {
		edt_ebeln = (EditText) view.findViewById(R.id.edt_Ebeln);
		edt_vbeln = (EditText) view.findViewById(R.id.edt_Vbeln);
		edt_werks = (EditText) view.findViewById(R.id.edt_kunnr);
		imgbtn_qrcode_ebeln = (ImageButton) view.findViewById(R.id.code_ebeln);
		imgbtn_qrcode_vbeln = (ImageButton) view.findViewById(R.id.code_vbeln);
		imgbtn_search = (ImageButton) view.findViewById(R.id.ibOrderSearch);
		imgbtn_qrcode_ebeln.setOnClickListener(this);
		imgbtn_qrcode_vbeln.setOnClickListener(this);
		imgbtn_search.setOnClickListener(this);
		mListView = (ListView) view.findViewById(R.id.mListView);
	}
	
	/**
	 * 列表数据初始化
	 */
	private void initData() {
		dataList = new ArrayList<WsWaitEntity>();
		
		adapter = new WsWaitAdapter(getActivity(), dataList);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), WsWaitInfoActivity.class);
				// Position indexes dataList directly because the adapter was built over that list.
				intent.putExtra("ebeln", dataList.get(position).getEBELN());
				intent.putExtra("vbeln", dataList.get(position).getVBELN());
				// Request code 3 tells onActivityResult that the detail screen, not a scanner
				// (codes 1 and 2), is returning.
				startActivityForResult(intent, 3);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibOrderSearch:
			searchDataList();
			break;

		case R.id.code_ebeln:
			scanCode(getActivity(), 1);
			break;
		case R.id.code_vbeln:
			scanCode(getActivity(), 2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 根据输入条件，进行查询
	 */
	private void searchDataList() {
		// The list is emptied before the request and the adapter is notified right away, so the
		// shown rows are cleared even when there is no network.
		dataList.clear();
		adapter.notifyDataSetChanged();
		// The wait layer is only created when a request actually goes out, so offline searches
		// show only the toast.
		if (TTNetWorkUtil.isNetworkAvailable(getActivity())) {
			waitLayer = new WaitLayer(getActivity());
			waitLayer.show("正在加载...");
			new GetDataListTask().execute();
		} else {
			Toast.makeText(getActivity(), "请确认网络已连接", Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * 调用条形码扫描
	 */
	public void scanCode(Activity mActivity, int requestCode) {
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
		// barCode stays "" when there is no result intent or no barCode extra; on RESULT_OK with
		// code 1 or 2, that empty value then overwrites the field before searching.
		String barCode = "";
		if (data != null) {
			if (data.hasExtra("barCode")) {
				barCode = data.getStringExtra("barCode");
			}
		}
		TTLogUtil.i("barCode:" + barCode + "|resultCode:" + resultCode);
		// Any other result code, such as leaving the scanner with back, leaves the fields and the
		// list untouched.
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
			case 3:
				// Returning from the detail screen reruns the search with the current field
				// values, so the list reflects what was just received.
				searchDataList();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 根据输入条件进行查询
	 */
	private class GetDataListTask extends AsyncTask<Void, Void, ResultEntity> {
		@Override
		protected ResultEntity doInBackground(Void... params) {
			//先获取核实用户是否存在，
			if (TextUtils.isEmpty(Common.mapUsername)) {
				try {
					Common.mapUsername = new OtherManager()
							.getMapUserName(GlobleAPP.getInstance_3().getToken(),
									"MES");
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			ResultEntity result = null;
			Map<String, String> inField = new HashMap<String, String>();
			inField.put("USERNAME", Common.mapUsername);
			inField.put("EBELN", edt_ebeln.getText().toString());
			inField.put("VBELN", edt_vbeln.getText().toString());
			inField.put("WERKS", edt_werks.getText().toString());
			
			// InputEntity takes the function name, scalar inputs, input tables (none here), scalar
			// outputs and output tables with their column names.
			String[] outField = new String[] { "RETVAL",
					"RETMSG" };

			String[] tb_lips = new String[] { "VBELN", "EBELN", "SWERKS", "SENDER_ID",
					"SENDER_NAME", "SEND_DATE", "SEND_TIME"};
			Map<String, String[]> outTable = new HashMap<String, String[]>();
			outTable.put("TB_LIKP", tb_lips);
			InputEntity inputEntity = new InputEntity(
					"ZMES_GET_OUT_DELIVERYORDERLIST",
					inField, null, outField, outTable);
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
				// Tag "1" means the call itself went through; RETVAL "S" means the function
				// reported success; otherwise RETMSG or the call message is shown.
				if (result.getTag().equals("1")) {
					// 接口调用成功
					Map<String, String> outField = result.getResult()
							.getOutField();
					if (outField.get("RETVAL").equals(
							"S")) {
						List<String> ebelnList = new ArrayList<String>();
						// get(0) takes the first output table; TB_LIKP is the only one requested.
						List<Map<String, String>> list = (List) result.getResult().getOutTable().get(0);
						for (int i = 0; i < list.size(); i++) {
							Map<String, String> map = list.get(i);
							WsWaitEntity entity = new WsWaitEntity();
							entity.setEBELN(map.get("EBELN"));
							entity.setVBELN(map.get("VBELN"));
							entity.setSWERKS(map.get("SWERKS"));
							entity.setSENDER_ID(map.get("SENDER_ID"));
							entity.setSENDER_NAME(map.get("SENDER_NAME"));
							entity.setSEND_DATE(map.get("SEND_DATE"));
							entity.setSEND_TIME(map.get("SEND_TIME"));
							
							//判断外协单号是否存在于集合中
							if (!ebelnList.contains(map.get("EBELN"))) {
								ebelnList.add(map.get("EBELN"));
								dataList.add(entity);
							}
						}
					} else {
						TTDialogUtil.showMyToast(getActivity(),
								outField.get("RETMSG"));
					}
				} else {
					TTDialogUtil.showMyToast(getActivity(), result.getMessage());
				}
			} else {
				TTDialogUtil.showMyToast(getActivity(), "接口调用失败");
			}
			TTLogUtil.i("组的数量: " + dataList.size());
			// Notifying on every path makes the cleared list visible even when the call failed.
			adapter.notifyDataSetChanged();
			waitLayer.closeDialog();
		}
	}
}
