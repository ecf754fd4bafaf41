/*
 * Downloads rows of the TB_LIPS table for a time range through one remote function call, saves
 * them to the local database and reports the row count to a shared handler. The caller passes
 * three strings: a source type, a begin time and an end time. On a worker thread, doInBackground
 * looks up the mapped account, builds the request, makes the call, counts the rows and saves them.
 * It leaves its outcome in the type and count fields. onPostExecute then runs on the UI thread and
 * uses those fields to choose which handler in Common gets the message.
 */
package com.belvodex.hmp_005.aynsTask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.impl.HLWjOrderServiceImpl;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 订单数据同步异步下载
 *
 */
public class HLOrderWjSyncDownLoad extends AsyncTask<String, Void, String> {

    /**
     * Persists the downloaded result; it is built once from the context in the constructor.
     */
    private HLWjOrderServiceImpl hLWjOrderServiceImpl;

    private Context context;

    /**
     * Row count of the first output table. doInBackground writes it only on a non-null result, and
     * onPostExecute sends it as the handler message code.
     */
    private int count;
    /**
     * Copy of params[0]. The value "1" routes messages to the assign handler, and any other value
     * routes them to the all-data handler.
     */
    private String type;

    public HLOrderWjSyncDownLoad(Context context) {
        this.hLWjOrderServiceImpl = new HLWjOrderServiceImpl(context);
        this.context = context;
    }

    @Override
    protected void onCancelled() { // 执行cancel方法后的回调
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) { // doInBackground执行完毕后程序回调
        TTLogUtil.i("result:" + result);

        // doInBackground returns only "success", "faild" or "error". For example, 12 rows with
        // type "1" send message 12 to the assign handler; a call that returns no rows sends 0.
        if (result.equals("success")) {
            TTDialogUtil.showMyToast(context, "下载完成");
            // 通知handler更新已下载数据
            if(type.equals("1")){
                Common.hLOrderWjAssignDataDownHandle.sendEmptyMessage(count);
            }else{
                Common.hLOrderWjAllDataDownHandle.sendEmptyMessage(count);
            }
            
        } else {
            // Both "faild" and "error" send -1, a value no list size can take, so receivers can
            // tell a failure apart from an empty download.
            if(type.equals("1")){
                Common.hLOrderWjAssignDataDownHandle.sendEmptyMessage(-1);
            }else{
                Common.hLOrderWjAllDataDownHandle.sendEmptyMessage(-1);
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
                // The mapped account is cached in Common and shared by all download tasks, so it
                // is fetched only while empty. A failure here is only printed, and the call below
                // then goes ahead with whatever Common.mapUsername still holds.
                Common.mapUsername = new OtherManager().getMapUserName(
                        GlobleAPP.getInstance_3().getToken(), "MES");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String strReturn = "";
        TTLogUtil.i("来源:"+params[0]);
        // Set before the try block, so onPostExecute can still route its message when the remote
        // call throws.
        type=params[0];
        try {
            Map<String, String> inFields = new HashMap<String, String>();

            inFields.put("USERNAME", Common.mapUsername);
            // params[1] and params[2] are passed through unchanged as the time range.
            inFields.put("BEGINTIME", params[1]);
            inFields.put("ENDTIME", params[2]);

            String[] tb_ekpo_bapi = new String[] { "VBELN", "VBELN_SELL",
                    "BUKRS", "LFART", "LIFNR", "LIFNRNAME", "KUNAG", "KUNNR",
                    "KUNNRX", "PIKMG", "LFIMG", "BLDAT", " MBDAT", "POSNR",
                    "MATNR", "MAKTX", "MEINS", "FWERKS", "FGOBE", "REMARK" };
            Map<String, String[]> outTables = new HashMap<String, String[]>();
            outTables.put("TB_LIPS", tb_ekpo_bapi);

            // 构造入参
            InputEntity inputEntity = new InputEntity(
                    "ZMES_SELL_FETCH_DATA", inFields, null, null, outTables);

            // 执行调用
            ResultEntity result = new OtherManager().sapCall(
                    GlobleAPP.getInstance_3().getToken(), inputEntity);

            TTLogUtil.i("result:" + result);

            if (result != null) {
                TTLogUtil.i("开始保存到本地数据库");
                // Counts the rows of the first output table, which is the one count sent to the
                // handler. If that table is missing, the exception is caught below and the result
                // becomes "error".
                count = ((List) result.getResult().getOutTable().get(0)).size();
                // 把数据保存到本地数据库
                hLWjOrderServiceImpl.saveHLEkpoToDB(result);
                // Set only after the save returns, so a failed save reports "error" rather than
                // "success".
                strReturn = "success";
            } else {
                TTLogUtil.i("下载失败，result=null");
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
