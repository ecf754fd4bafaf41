/*
 * Downloads rows through a ZMES_PURCHASE_FETCH_DATA call, stores them with HLSendOrderServiceImpl,
 * then reports to one of two handlers in Common. execute needs three strings: params[0] selects
 * the handler ("1" means the assign handler, other values the all handler), params[1] and
 * params[2] are the begin and end times. Common.mapUsername is shared across tasks and fetched
 * only when empty. type and count are written in doInBackground and read in onPostExecute.
 */
package com.belvodex.hmp_005.aynsTask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.impl.HLSendOrderServiceImpl;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HLOrderSendSyncDownLoad extends AsyncTask<String, Void, String> {

	private HLSendOrderServiceImpl hLSendOrderServiceImpl;
	private String type;
	private Context context;
	private int count;

	public HLOrderSendSyncDownLoad(Context context) {
		this.hLSendOrderServiceImpl = new HLSendOrderServiceImpl(context);
		this.context = context;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		TTLogUtil.i("result:" + result);
		// Only "success" sends count as the message what; "faild" and "error" both send -1.
		if (result.equals("success")) {
			TTDialogUtil.showMyToast(context, "下载完成");
			if (type.equals("1")) {
				Common.hLOrderSendAssignDataDownHandle.sendEmptyMessage(count);
			} else {
				Common.hLOrderSendAllDataDownHandle.sendEmptyMessage(count);
			}
		} else {
			if (type.equals("1")) {
				Common.hLOrderSendAssignDataDownHandle.sendEmptyMessage(-1);
			} else {
				Common.hLOrderSendAllDataDownHandle.sendEmptyMessage(-1);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		// If this lookup throws, only the stack trace is printed and the request proceeds with the
		// current value.
		if (TextUtils.isEmpty(Common.mapUsername)) {
			try {
				Common.mapUsername = new OtherManager().getMapUserName(
						GlobleAPP.getInstance_3().getToken(), "MES");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// params[0] is read before the try, so calling execute with no arguments throws here
		// rather than returning "error".
		TTLogUtil.i("来源:" + params[0]);
		type = params[0];
		String strReturn = "error";
		try {
			Map<String, String> inField = new HashMap<String, String>();
			inField.put("USERNAME", Common.mapUsername);
			inField.put("BEGINTIME", params[1]);
			inField.put("ENDTIME", params[2]);

			// These 23 column names are requested for the output table TB_EKPO.
			String[] fieldNames = { "EBELN", "BUKRS", "BSART", "EKGRP",
					"LIFNR", "LIFNRNAME", "FWERKS", "EBELP", "MATNR", "MAKTX",
					"MENGE", "OBMNG", "MEINS", "SWERKS", "SLGOBE", "FLGOBE",
					"AUFNR", "EINDT", "REMARK", "WEMNG", "WAMNG", "MEMO1",
					"MEMO2" };
			Map<String, String[]> outTable = new HashMap<String, String[]>();
			outTable.put("TB_EKPO", fieldNames);

			InputEntity inputEntity = new InputEntity(
					"ZMES_PURCHASE_FETCH_DATA", inField, null, null, outTable);

			ResultEntity result = new OtherManager().sapCall(GlobleAPP
					.getInstance_3().getToken(), inputEntity);
			TTLogUtil.i("result:" + result);
			if (result != null) {
				// Counting happens before saving, so a save that throws leaves count set but still
				// ends as "error", and the handler gets -1; with 7 rows and a good save it gets 7.
				count = ((List) result.getResult().getOutTable().get(0)).size();
				hLSendOrderServiceImpl.saveHLEkpoToDB(result);
				strReturn = "success";
			} else {
				strReturn = "faild";
			}
		} catch (Exception e) {
			e.printStackTrace();
			strReturn = "error";
		}
		return strReturn;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

}
