/*
 * Contract that EkpoServiceImpl implements to store a ResultEntity, failing with EkpoException.
 */
package com.belvodex.hmp_005.service;

import com.belvodex.hmp_005.exception.EkpoException;
import com.belvodex.hmp_005.sap.ResultEntity;

public interface IEkpoService {

	/**
	 * 保存数据到数据库中
	 * @param entity
	 */
	void saveEkpoToDB(ResultEntity entity) throws EkpoException;
}
