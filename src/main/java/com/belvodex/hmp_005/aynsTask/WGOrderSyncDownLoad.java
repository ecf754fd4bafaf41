/*
 * Downloads purchase order rows of the TB_EKPO table for a time range, saves them locally and
 * sends the row count to one of two handlers in Common. The caller passes three strings: a source
 * type, a begin time and an end time. doInBackground sets the type and count fields on the worker
 * thread, and onPostExecute reads them on the UI thread to choose the handler and the message
 * code. Any failure sends -1 instead of a count.
 */
package com.belvodex.hmp_005.aynsTask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.impl.EkpoServiceImpl;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 采购订单数据同步异步下载
 *
 */
public class WGOrderSyncDownLoad extends AsyncTask<String, Void, String> {

    private EkpoServiceImpl ekpoServiceImpl;

    private Context context;
    private ProgressBar bar;
    private Boolean isSuccess;

    /**
     * Number of rows in the first output table. It is set only when the call returns a result and
     * is used as the success message code.
     */
    private int count;
    /**
     * Copy of params[0]. "1" selects Common.downloadhandle, and any other value selects
     * Common.allDataDownHandle.
     */
    private String type;

    public WGOrderSyncDownLoad(Context context) {
        this.ekpoServiceImpl = new EkpoServiceImpl(context);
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

        // For example, 30 downloaded rows with type "2" send message 30 to allDataDownHandle. A
        // result of "faild" or "error" sends -1 to the same handler.
        if (result.equals("success")) {
            TTDialogUtil.showMyToast(context, "下载完成");

            // 通知handler更新已下载数据
            if(type.equals("1")){
                Common.downloadhandle.sendEmptyMessage(count);
            }else{
                Common.allDataDownHandle.sendEmptyMessage(count);
            }
            
        } else {
            if(type.equals("1")){
                Common.downloadhandle.sendEmptyMessage(-1);
            }else{
                Common.allDataDownHandle.sendEmptyMessage(-1);
            }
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
                // The account is looked up once and cached in Common for every download task. A
                // lookup error is only printed, so the request may carry an empty or null
                // USERNAME.
                Common.mapUsername = new OtherManager().getMapUserName(
                        GlobleAPP.getInstance_3().getToken(), "MES");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String strReturn = "";

        // Assigned before the try block so the routing in onPostExecute still works when the call
        // throws.
        type=params[0];
        
        try {
            Map<String, String> inFields = new HashMap<String, String>();

            inFields.put("USERNAME", Common.mapUsername);
            // The begin and end times from params[1] and params[2] limit which orders the call
            // returns.
            inFields.put("BEGINTIME", params[1]);
            inFields.put("ENDTIME", params[2]);

            String[] tb_ekpo_bapi = new String[] { "EBELN", "BUKRS", "BSART",
                    "EKGRP", "LIFNR", "LIFNRNAME", "FWERKS", "EBELP", "MATNR",
                    "MAKTX", "MENGE", "OBMNG", "MEINS", "SWERKS", "LGOBE",
                    "EINDT", "REMARK" ,"WEMNG","SPEME"};
            Map<String, String[]> outTables = new HashMap<String, String[]>();
            outTables.put("TB_EKPO", tb_ekpo_bapi);

            // 构造入参
            InputEntity inputEntity = new InputEntity(
                    "ZMES_BATFETCHPURORDER", inFields, null, null, outTables);

            // 执行调用
            ResultEntity result = new OtherManager().sapCall(
                    GlobleAPP.getInstance_3().getToken(), inputEntity);

            TTLogUtil.i("result:" + result);

            if (result != null) {
                // The row count is taken before saving, so a save that throws later still ends in
                // "error" and the count is never sent.
                count = ((List) result.getResult().getOutTable().get(0)).size();
                // 把数据保存到本地数据库
                ekpoServiceImpl.saveEkpoToDB(result);
                strReturn = "success";
            } else {
                // A null result from sapCall is reported as a failure with -1.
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
