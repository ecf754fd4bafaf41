/*
 * Base for tasks that run one CommonServiceImpl call off the main thread and pass its result to a
 * subclass. An optional wait layer is shown before the call and closed afterwards; a null result
 * shows a failure toast instead of reaching OnpostEx.
 */
package com.belvodex.hmp_005.aynsTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.belvodex.hmp_tools.util.WaitLayer;
import com.tt.android.util.TTDialogUtil;

/**
 * @ClassName: BaseAsyncTask  
 * @Description: AsyncTask基类  
 */
public abstract class BaseAsyncTask<E,T> extends AsyncTask<E,  Void, BaseInputEntity<T>> {

	protected CommonServiceImpl commonService;

	protected Context context;
	
	protected WaitLayer waitLayer = null;

	/**
	 * showWait is unboxed, so it must not be null.
	 */
	public BaseAsyncTask(Context context,Boolean showWait) {
		this.context = context;
		if(showWait){
			waitLayer = new WaitLayer(context, true, false);
		}
		commonService = new CommonServiceImpl(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		super.onPreExecute();
		if (waitLayer != null){
			waitLayer.show();
		}
	}

	@Override
	protected BaseInputEntity<T> doInBackground(E... params) {
		// Runs on the background thread, so doBack must not touch views.
		return doBack(commonService, params);
	}

	@Override
	protected void onPostExecute(BaseInputEntity<T> result) {
		super.onPostExecute(result);
		// The layer is closed before either outcome is handled.
		if (waitLayer != null)
			waitLayer.close();
		if (result != null) {
			OnpostEx(result);
		} else {
			TTDialogUtil.showMyToast(context, "接口调用失败");
		}
	}

	protected abstract void OnpostEx(BaseInputEntity<T> result);

	/**
	 * @Title: doBack  
	 * @Description: 后台方法  
	 * @param commonService
	 * @param params
	 * @return BaseInputEntity<T>    返回类型  
	 */
	protected abstract BaseInputEntity<T> doBack(CommonServiceImpl commonService, E... params);
}
