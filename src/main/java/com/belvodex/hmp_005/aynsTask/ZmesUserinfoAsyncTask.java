/*
 * Fetches MES user data through LoginService on a worker thread, optionally showing a wait dialog
 * meanwhile. onPostExecute closes the dialog, reads the WERKS output field into a static shared by
 * all instances and then calls the MyonPostExecute hook for subclasses.
 */
package com.belvodex.hmp_005.aynsTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.impl.LoginService;

public class ZmesUserinfoAsyncTask extends AsyncTask<Void, Void, Object> {

    WaitLayer layer;

    /**
     * Static values visible to the whole app. Of these, only WERKS is written here, once per
     * non-null result.
     */
    public static String WERKS;
    public static String lGORT;
    public static String REALNAME;

    public LoginService loginService = new LoginService();

    public ZmesUserinfoAsyncTask(Context context, boolean layer) {
        if (layer) {
            // The wait dialog exists only when requested; when it is null, show and close are
            // skipped.
            this.layer = new WaitLayer(context);
        }
    }

    @Override
    protected void onPreExecute() {// 直接执行

        super.onPreExecute();
        if (layer != null) {
            layer.show();
        }

    }

    @Override
    protected Object doInBackground(Void... params) {
        // Returns the raw service result as Object; onPostExecute treats a non-null value as a
        // ResultEntity.
        return loginService.spartFinishWorkBG("");
        
    }

    @Override
    protected void onPostExecute(Object result) {// 执行完后程序回调
        super.onPostExecute(result);
        if (layer != null) {
            // The dialog is closed before the result is read, so it is dismissed even if the cast
            // below fails.
            layer.closeDialog();
        }
        
        if (result != null) {
            // 通用返回类型为ResultEntity
            ResultEntity re=(ResultEntity)result;
            
            // 通用取值类型
            WERKS = re.getResult().getOutField().get("WERKS");
        }

        // The hook runs for null results as well, and in that case WERKS keeps its earlier value.
        MyonPostExecute(result);
    }

    /**
     * 执行完毕后执行的操作
     * 
     * @param result
     */
    protected void MyonPostExecute(Object result) {

    }

}
