/*
 * Fetches a list of DeliveryOrderListEntity items on a background thread by passing the string
 * arguments to GetDeliveryOrderList.
 */
package com.belvodex.hmp_005.aynsTask;

import android.content.Context;

import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderListEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;

import java.util.List;

/**
 * @ClassName: GetDeliveryOrderListTask  
 * @Description: 交货单列表异步处理  
 */
public class GetDeliveryOrderListTask extends BaseAsyncTask<String, List<DeliveryOrderListEntity>>{

	public GetDeliveryOrderListTask(Context context, Boolean showWait) {
		super(context, showWait);
	}
	
	/**
	 * Empty; a null result never gets here, since the base class shows a failure toast for it
	 * instead.
	 */
	@Override
	protected void OnpostEx(BaseInputEntity<List<DeliveryOrderListEntity>> result) {}
	
	@Override
	protected BaseInputEntity<List<DeliveryOrderListEntity>> doBack(CommonServiceImpl commonService, String... params) {
		return commonService.GetDeliveryOrderList(params);
	}
	
}
