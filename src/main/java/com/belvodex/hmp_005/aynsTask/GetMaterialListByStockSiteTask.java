/*
 * Fetches a BaseListEntity of HLMateriaItemEntity items on a background thread by passing the
 * string arguments to GetMaterialListByStockSite.
 */
package com.belvodex.hmp_005.aynsTask;

import android.content.Context;

import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.vo.entity.BaseListEntity;
import com.belvodex.hmp_005.vo.entity.HLMateriaItemEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;

/**
 * @ClassName: GetMaterialListByStockSiteTask  
 * @Description: 按库存地点获取物料数据异步处理  
 */
public class GetMaterialListByStockSiteTask extends BaseAsyncTask<String, BaseListEntity<HLMateriaItemEntity>>  {

	public GetMaterialListByStockSiteTask(Context context, Boolean showWait) {
		super(context, showWait);
	}

	/**
	 * Empty body; the wait layer is already closed by the base class when this runs.
	 */
	@Override
	protected void OnpostEx(BaseInputEntity<BaseListEntity<HLMateriaItemEntity>> result) {
		
	}

	@Override
	protected BaseInputEntity<BaseListEntity<HLMateriaItemEntity>> doBack(CommonServiceImpl commonService,
			String... params) {
		// The service call's return value, null included, becomes the task result.
		return commonService.GetMaterialListByStockSite(params);
	}

}
