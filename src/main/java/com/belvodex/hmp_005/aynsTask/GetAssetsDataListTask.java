/*
 * Fetches a list of HLAssetsItemEntity items by passing the string arguments to GetAssetsDataList
 * on a background thread.
 */
package com.belvodex.hmp_005.aynsTask;

import android.content.Context;

import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.vo.entity.HLAssetsItemEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;

import java.util.List;

/**
 * @ClassName: GetAssetsDataListTask  
 * @Description: 查询资产数据列表异步处理  
 */
public class GetAssetsDataListTask extends BaseAsyncTask<String, List<HLAssetsItemEntity>>{

	public GetAssetsDataListTask(Context context, Boolean showWait) {
		super(context, showWait);
	}
	
	/**
	 * Empty, so a task used as is only shows and closes the wait layer and, on a null result, the
	 * failure toast.
	 */
	@Override
	protected void OnpostEx(BaseInputEntity<List<HLAssetsItemEntity>> result) {}

	@Override
	protected BaseInputEntity<List<HLAssetsItemEntity>> doBack(CommonServiceImpl commonService,
			String... params) {
		return commonService.GetAssetsDataList(params);
	}
	
	
}
