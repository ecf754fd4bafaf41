/*
 * Fetches a list of HLMateriaItemEntity items on a background thread through the service's
 * GetWGItemList, passing the string arguments unchanged.
 */
package com.belvodex.hmp_005.aynsTask;

import android.content.Context;

import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.vo.entity.HLMateriaItemEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;

import java.util.List;

/**
 * @ClassName: GetCollectItemListTask  
 * @Description: 物料项列表数据异步处理  
 */
public class GetCollectItemListTask extends BaseAsyncTask<String, List<HLMateriaItemEntity>>{

	public GetCollectItemListTask(Context context, Boolean showWait) {
		super(context, showWait);
	}
	
	/**
	 * Does nothing with the list it receives, which is never null here.
	 */
	@Override
	protected void OnpostEx(BaseInputEntity<List<HLMateriaItemEntity>> result) {}

	@Override
	protected BaseInputEntity<List<HLMateriaItemEntity>> doBack(CommonServiceImpl commonService,
			String... params) {
		return commonService.GetWGItemList(params);
	}
}
