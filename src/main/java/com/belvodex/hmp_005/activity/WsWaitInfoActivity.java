/*
 * Shows the items of one delivery, whose ebeln and vbeln arrive as intent extras, and posts a
 * goods receipt for the rows the user checks. onCreate loads the items through GetDataAsyncTask
 * (ZMES_GET_OUT_DELIVERYORDERITEM) into dataList, which backs the adapter. setFgobe writes a
 * storage location into every checked row. Submit and then Receive validate the checked rows
 * before ReceiveAsyncTask sends them to ZMES_RECEIPT_OUT_DELIVERY. Only vbeln is sent to either
 * call. The back icon finishes with RESULT_OK, which makes WsWaitFgm search again.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.WsWaitInfoAdapter;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.WsWaitInfoEntity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 外协待收
 */
public class WsWaitInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Set to this activity in initData before any dialog, toast or task uses it.
	 */
	private Context context;
	private ImageView imgv_back;
	private TextView tv_ebeln;
	private TextView tv_vbeln;
	private ListView mListView;
	private WaitLayer waitLayer;
	private List<WsWaitInfoEntity> dataList;
	private WsWaitInfoAdapter adapter;
	private Button btn_setfgobe;
	private Button btn_receipt;
	/**
	 * ebeln is only displayed; vbeln is the key passed to both remote calls.
	 */
	private String ebeln;
	private String vbeln;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wswait_info);
		initView();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		tv_ebeln = (TextView) findViewById(R.id.tv_ebeln);
		tv_vbeln = (TextView) findViewById(R.id.tv_vbeln);
		imgv_back = (ImageView) findViewById(R.id.iv_back);
		imgv_back.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.mylistview);
		btn_setfgobe = (Button) findViewById(R.id.btn_setfgobe);
		btn_receipt = (Button) findViewById(R.id.btn_receipt);
		btn_setfgobe.setOnClickListener(this);
		btn_receipt.setOnClickListener(this);
	}

	private void initData() {
		context = WsWaitInfoActivity.this;
		ebeln = getIntent().getStringExtra("ebeln");
		vbeln = getIntent().getStringExtra("vbeln");
		tv_ebeln.setText(ebeln);
		tv_vbeln.setText(vbeln);
		dataList = new ArrayList<WsWaitInfoEntity>();
		adapter = new WsWaitInfoAdapter(WsWaitInfoActivity.this, dataList);
		mListView.setAdapter(adapter);
		// The item load starts as soon as the screen is created.
		searchDataInfo();
	}
	
	private void searchDataInfo() {
		// Only the list is cleared here; the adapter is notified in onPostExecute once the call
		// ends.
		dataList.clear();
		if (TTNetWorkUtil.isNetworkAvailable(context)) {
			waitLayer = new WaitLayer(context);
			waitLayer.show("正在加载...");
			new GetDataAsyncTask().execute(this.vbeln);
		} else {
			Toast.makeText(context, "请确认网络已连接", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Returning RESULT_OK triggers the fragment's request-code-3 branch. The system back
			// key is not overridden here, so it leaves RESULT_CANCELED and the list is not
			// refreshed.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.btn_setfgobe:
			setFgobe();
			break;
		case R.id.btn_receipt:
			Submit();
			break;
		default:
			break;
		}
	}
	
	/*
	 * 弹出输入发货仓库对话框
	 */
	private void setFgobe() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("批量设置发货仓库");
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_setfgobe, null);
		final EditText edt_fgobe = (EditText) view.findViewById(R.id.edt_setfgobe);
		
		builder.setView(view);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The same text, even an empty one, is copied into LGORT of every checked row;
				// isSuccess only records whether at least one row was checked.
				boolean isSuccess = false;
				for (int i = 0; i < dataList.size(); i++) {
					if (dataList.get(i).isChecked()) {
						isSuccess = true;
						dataList.get(i).setLGORT(edt_fgobe.getText().toString());
					}
				}
				if (isSuccess) {
					adapter.notifyDataSetChanged();
					TTDialogUtil.showMyToast(context, "设置成功");
				} else {
					TTDialogUtil.showMyToast(context, "请勾选行项目");
				}
			}
		});
		
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.create().dismiss();
			}
		});
		
		builder.create().show();
	}

	/*
	 * 判断明细表是否有勾选数据，如果没有，则不能点击“提交”按钮
	 */
	private void Submit() {
		boolean isOk = false;
		// The loop stops at the first checked row, so isOk is true exactly when some row is
		// checked; an empty list gives false.
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).isChecked()) {
				isOk = true;
				break;
			} else {
				isOk = false;
			}
		}

		if (!isOk) {
			TTDialogUtil.showMyToast(context, "请勾选项目");
		} else {
			Receive();
		}
	}
	
	/**
	 * 待收数据完成
	 */
	private void Receive() {
		boolean isOK = false;
		// isOK ends true only if every checked row has a non-empty LGORT. With checked rows "1000"
		// and "", the second row resets it to false and stops the loop.
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).isChecked()) {
				if (dataList.get(i).getLGORT().equals("")) {
					isOK = false;
					break;
				} else {
					isOK = true;
				}
			}
		}
		
		if (isOK) {
			// Network is checked only after validation passes, so an invalid selection never shows
			// the wait layer.
			if (TTNetWorkUtil.isNetworkAvailable(context)) {
				waitLayer = new WaitLayer(context);
				waitLayer.show("正在提交...");
				new ReceiveAsyncTask().execute(this.vbeln);
			} else {
				TTDialogUtil.showMyToast(context, "请确认网络已连接");
			}
		} else {
			TTDialogUtil.showMyToast(context, "请输入收货仓库");
		}
	}
	
	// 获取日期
	private String getCurrentDate() {
		Date date = new Date(System.currentTimeMillis());

		// A new formatter is used on each call, in the device's default time zone.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	// 获取时间
	private String getCurrentTime() {
		Date date = new Date(System.currentTimeMillis());
		final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		return format.format(date);
	}
	
	/**
	 * 获取行项目信息
	 *
	 */
	class GetDataAsyncTask extends AsyncTask<String, Void, ResultEntity> {

		@Override
		protected ResultEntity doInBackground(String... params) {
			// 先获取核实用户是否存在，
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
			inField.put("VBELN", params[0]);

			String[] outField = new String[] { "RETVAL",
					"RETMSG" };

			String[] tb_lips = new String[] { "POSNR", "MATNR", "MAKTX",
					"WAMNG", "TXDIM", "WERKS", "LGORT", "LGOBE" };
			Map<String, String[]> outTable = new HashMap<String, String[]>();
			outTable.put("TB_LIPS", tb_lips);
			InputEntity inputEntity = new InputEntity(
					"ZMES_GET_OUT_DELIVERYORDERITEM",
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
			if (result != null) {
				if (result.getTag().equals("1")) {
					// 接口调用成功
					Map<String, String> outField = result.getResult().getOutField();
					if (outField.get("RETVAL").equals(
							"S")) {
						List<Map<String, String>> list = (List) result.getResult()
								.getOutTable().get(0);
						if (list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								Map<String, String> map = list.get(i);
								WsWaitInfoEntity infoEntity = new WsWaitInfoEntity();
								infoEntity.setPOSNR(map.get("POSNR"));
								infoEntity.setMATNR(map.get("MATNR"));
								infoEntity.setMAKTX(map.get("MAKTX"));
								// WAMNG must parse as a double. It fills both WAMNG and
								// ShouhuoNum, so the quantity to receive starts equal to the
								// delivered quantity.
								infoEntity.setWAMNG(Double.parseDouble(map
										.get("WAMNG")));
								infoEntity.setShouhuoNum(Double
										.parseDouble(map.get("WAMNG")));
								infoEntity.setTXDIM(map.get("TXDIM"));
								infoEntity.setWERKS(map.get("WERKS"));
								infoEntity.setLGORT(map.get("LGORT"));
								infoEntity.setLGOBE(map.get("LGOBE"));
								dataList.add(infoEntity);
							}
						}
					} else {
						TTDialogUtil.showMyToast(context,
								outField.get("RETMSG"));
					}
				} else {
					TTDialogUtil.showMyToast(context, result.getMessage());
				}
			} else {
				TTDialogUtil.showMyToast(context, "接口调用失败");
			}
			adapter.notifyDataSetChanged();
			waitLayer.closeDialog();
		}

	}

	
	/**
	 * 待收物料信息
	 */
	class ReceiveAsyncTask extends AsyncTask<String, Void, ResultEntity> {

		
		@Override
		protected ResultEntity doInBackground(String... params) {
			// 先获取核实用户是否存在，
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
			// Each submit sends a freshly generated RECEIPT_ID.
			inField.put("RECEIPT_ID", TTStringUtil.generate32UUID());
			inField.put("VBELN", params[0]);
			// Removing the dashes turns yyyy-MM-dd into eight digits yyyyMMdd; the time keeps its
			// colons as HH:mm:ss.
			inField.put("RECEIPT_DATE", getCurrentDate().replace("-", ""));
			inField.put("RECEIPT_TIME", getCurrentTime());
			
			Map<String, List<Map<String, String>>> inTable = new HashMap<String, List<Map<String,String>>>();
			List<Map<String, String>> value = new ArrayList<Map<String,String>>();
			
			// Only checked rows are sent, read from dataList while this task runs.
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).isChecked()) {
					TTLogUtil.i(dataList.get(i).toString());
					Map<String, String> map = new HashMap<String, String>();
					map.put("POSNR", dataList.get(i).getPOSNR());
					map.put("MATNR", dataList.get(i).getMATNR());
					map.put("MAKTX", dataList.get(i).getMAKTX());
					// The quantity sent is ShouhuoNum, not WAMNG, turned into a string by
					// concatenation, so 5 becomes "5.0".
					map.put("WAMNG", dataList.get(i).getShouhuoNum()+"");
					map.put("TXDIM", dataList.get(i).getTXDIM());
					map.put("LGORT", dataList.get(i).getLGORT());
					map.put("RECEIPT_MEMO", dataList.get(i).getRECEIPT_MEMO());
					value.add(map);
				}
			}
			inTable.put("TB_LIKP", value);
			
			String[] outField = new String[] { "RETVAL",
					"RETMSG", "MBLNR"};
			
			InputEntity inputEntity = new InputEntity("ZMES_RECEIPT_OUT_DELIVERY", inField, inTable, outField, null);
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
			String msg = "";
			if (result != null) {
				if (result.getTag().equals("1")) {
					// 接口调用成功
					Map<String, String> outField = result.getResult()
							.getOutField();
					if (outField.get("RETVAL").equals(
							"S")) {
						msg = "收货成功";
						// After a successful receipt the adapter is cleared and nothing is
						// reloaded; the user goes back to the refreshed list.
						adapter.clear();
					} else {
						msg = outField.get("RETMSG");
					}
				} else {
					msg = result.getMessage();
				}
				// msg holds "收货成功", RETMSG or the call message, depending on which check failed.
				TTDialogUtil.showMyToast(context, msg);
			} else {
				TTDialogUtil.showMyToast(context, "接口调用失败");
			}
			waitLayer.closeDialog();
		}
		
	}

}
