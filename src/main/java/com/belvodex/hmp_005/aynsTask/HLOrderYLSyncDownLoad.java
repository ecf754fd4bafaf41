/*
 * Downloads reservation data and storage locations in one remote call that filters only by the
 * mapped account, then saves both tables locally. The task ignores its params, so no type or time
 * range is needed. Once doInBackground finishes the call and the save, onPostExecute sends
 * Common.hLOrderYLHandle message 1 for success or -1 for any failure. Unlike the other download
 * tasks, it reports no row count.
 */
package com.belvodex.hmp_005.aynsTask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.impl.HLRsvOrderServiceImpl;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description: 预留数据同步异步下载
 *
 */
public class HLOrderYLSyncDownLoad extends AsyncTask<String, Void, String> {

    /**
     * Saves the whole result, with both output tables, through saveHLEkpoToDB.
     */
    private HLRsvOrderServiceImpl hLRsvOrderServiceImpl;

    private Context context;
    private Boolean isSuccess;

    public HLOrderYLSyncDownLoad(Context context) {
        this.hLRsvOrderServiceImpl = new HLRsvOrderServiceImpl(context);
        this.context = context;
        this.isSuccess = true;
    }

    @Override
    protected void onCancelled() { // 执行cancel方法后的回调
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) { // doInBackground执行完毕后程序回调
        TTLogUtil.i("result:" + result);

        // Message 1 means success whatever the number of rows, and -1 covers both "faild" and
        // "error".
        if (result.equals("success")) {
            TTDialogUtil.showMyToast(context, "下载完成");
            Common.hLOrderYLHandle.sendEmptyMessage(1);
        } else {
            Common.hLOrderYLHandle.sendEmptyMessage(-1);
        }
    }

    @Override
    protected void onPreExecute() { // 开始执行手动调用
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {// 完成异步运算命令
        // 获取映射帐号
        if (TextUtils.isEmpty(Common.mapUsername)) {
            try {
                // The account is fetched only while the shared Common value is empty. Errors are
                // printed and ignored, so the call below may run with an empty user name.
                Common.mapUsername = new OtherManager().getMapUserName(
                        GlobleAPP.getInstance_3().getToken(), "MES");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String strReturn = "";

        try {
            Map<String, String> inFields = new HashMap<String, String>();

            // The user name is the only input field, so the task always downloads the full set for
            // that account.
            inFields.put("USERNAME", Common.mapUsername);

            String[] tb_resrev_bapi = new String[] { "EBELN", "BUKRS",
                    "BSART", "EKGRP", "LIFNR", "LIFNRNAME", "FWERKS", "FLGOBE",
                    "EBELP", "MATNR", "MAKTX", "MENGE", "OBMNG", "MEINS",
                    "SWERKS", "SLGOBE", "EINDT", "REMARK", "WEMNG", "AUFNR",
                    "MEMO1", "MEMO2", "MEMO3" };
            Map<String, String[]> outTables = new HashMap<String, String[]>();
            // The request asks for two output tables: reservation rows and a single-column list of
            // storage locations.
            outTables.put("TB_RESERVE", tb_resrev_bapi);
            String[] tb_lgort_bapi = new String[] { "LGORT" };
            outTables.put("TB_LGORT", tb_lgort_bapi);

            // 构造入参
            InputEntity inputEntity = new InputEntity("ZMES_RESERVE_DATA",
                    inFields, null, null, outTables);

            // 执行调用
            ResultEntity result = new OtherManager().sapCall(
                    GlobleAPP.getInstance_3().getToken(), inputEntity);

            TTLogUtil.i("result:" + result);

            if (result != null) {
                // 把数据保存到本地数据库
                hLRsvOrderServiceImpl.saveHLEkpoToDB(result);
                strReturn = "success";
            } else {
                // A null result means the call gave nothing back, and it is reported as -1.
                strReturn = "faild";
            }

        } catch (Exception e) {
            e.printStackTrace();
            strReturn = "error";
        }

        return strReturn;

    }

    @Override
    protected void onProgressUpdate(Void... values) {// 在调用publishProgress时触发
        super.onProgressUpdate(values);
    }
}
