/*
 * Declares inventory operations: a download yielding a ResultEntity, an upload of
 * HLInventoryEntity rows for one unit, a single HLAssetsItemEntity writeback with both answered by
 * CommitResult, and a store of a ResultEntity that fails with HLInvException.
 */
package com.belvodex.hmp_005.service;

import com.belvodex.hmp_005.exception.HLInvException;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLAssetsItemEntity;
import com.belvodex.hmp_005.vo.entity.HLInventoryEntity;

import java.util.ArrayList;

public interface HLInvService {

	ResultEntity zbpm_pingzheng_download();
	
	CommitResult zbpm_pingzheng_upload(ArrayList<HLInventoryEntity> orgList,String unit);
	
	CommitResult zcount_assets_data_writeback(HLAssetsItemEntity item);
	
	/**
	 * 保存数据到数据库中
	 * @param entity
	 */
	void saveHLInvToDB(ResultEntity entity) throws HLInvException;
}
