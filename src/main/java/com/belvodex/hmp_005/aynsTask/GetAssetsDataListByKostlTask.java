/*
 * Fetches a BaseListEntity of HLAssetsItemEntity items by passing the string arguments to
 * GetAssetsDataListByKostl on a background thread.
 */
package com.belvodex.hmp_005.aynsTask;

import android.content.Context;

import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.vo.entity.BaseListEntity;
import com.belvodex.hmp_005.vo.entity.HLAssetsItemEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;

/**
 * @ClassName: GetAssetsDataListByKostlTask  
 * @Description: 按Kostl查询资产数据列表异步处理  
 */
public class GetAssetsDataListByKostlTask extends BaseAsyncTask<String, BaseListEntity<HLAssetsItemEntity>>{

	public GetAssetsDataListByKostlTask(Context context, Boolean showWait) {
		super(context, showWait);
	}
	
	/**
	 * Does nothing; the base class has already closed the wait layer and shown a toast for a null
	 * result.
	 */
	@Override
	protected void OnpostEx(BaseInputEntity<BaseListEntity<HLAssetsItemEntity>> result) {}

	@Override
	protected BaseInputEntity<BaseListEntity<HLAssetsItemEntity>> doBack(CommonServiceImpl commonService,
			String... params) {
		// All execute arguments go to the service unchanged.
		return commonService.GetAssetsDataListByKostl(params);
	}
	
	
}
