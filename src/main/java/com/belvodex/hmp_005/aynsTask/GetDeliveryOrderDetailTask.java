/*
 * Fetches one DeliveryOrderDetailEntity on a background thread by passing the string arguments to
 * GetDeliveryOrderDetail.
 */
package com.belvodex.hmp_005.aynsTask;

import android.content.Context;

import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderDetailEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;

/**
 * @ClassName: GetDeliveryOrderDetailTask  
 * @Description: 交货单详细异步处理  
 */
public class GetDeliveryOrderDetailTask extends BaseAsyncTask<String, DeliveryOrderDetailEntity>{

	public GetDeliveryOrderDetailTask(Context context, Boolean showWait) {
		super(context, showWait);
	}

	/**
	 * Runs on the main thread only for a non-null result, and does nothing with it.
	 */
	@Override
	protected void OnpostEx(BaseInputEntity<DeliveryOrderDetailEntity> result) {}

	@Override
	protected BaseInputEntity<DeliveryOrderDetailEntity> doBack(CommonServiceImpl commonService,
			String... params) {
		// Executes off the main thread inside doInBackground.
		return commonService.GetDeliveryOrderDetail(params);
	}
}
