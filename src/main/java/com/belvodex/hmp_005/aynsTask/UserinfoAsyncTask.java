/*
 * Loads the current user's base profile through ProfileService on a worker thread, optionally
 * behind a wait dialog. Each successful load overwrites the static baseinfo, which the rest of the
 * app can read. Subclasses override MyonPostExecute to act on the result after the dialog closes.
 */
package com.belvodex.hmp_005.aynsTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_core.systemmgr.vo.BaseUserInfo;
import com.belvodex.hmp_setting.service.ProfileService;
import com.belvodex.hmp_tools.entity.BaseInputEntity;

public class UserinfoAsyncTask extends AsyncTask<Void, Void, Object> {
    ProfileService profileService;
    WaitLayer layer = null;

    /**
     * Static and shared by all instances. Each non-null result overwrites it, and a null result
     * leaves the earlier value in place.
     */
    public static BaseUserInfo baseinfo;

    public UserinfoAsyncTask(Context context, boolean layer) {
        profileService = new ProfileService(context);
        // The dialog is created only when asked for, so onPreExecute and onPostExecute skip show
        // and close when it is null.
        if (layer) {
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
        return profileService.GetBaseUserInfo("");

    }

    @Override
    protected void onPostExecute(Object result) {// 执行完后程序回调
        super.onPostExecute(result);
        if (result != null) {
            // Unchecked cast: a non-null result that is not a BaseInputEntity throws here on the
            // UI thread.
            BaseInputEntity<BaseUserInfo> baseUserInfo = (BaseInputEntity<BaseUserInfo>) result;
            baseinfo = baseUserInfo.getResult();
        }
        if (layer != null) {
            layer.closeDialog();
        }
        // The hook runs after the dialog closes and is also called with a null result, so
        // overrides must check for null.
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
