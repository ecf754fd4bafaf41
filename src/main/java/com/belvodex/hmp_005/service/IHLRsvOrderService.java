/*
 * Declares commit, store and search operations for HLRsvEkpoEntity records, with both searches
 * keyed only by ebeln and answered by CommitResult, plus a print step that may throw any
 * Exception.
 */
package com.belvodex.hmp_005.service;

import com.belvodex.hmp_005.exception.EkpoException;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLRsvEkpoEntity;
import com.belvodex.hmp_005.vo.entity.HLRsvEkpoRcEntity;
import com.tt.android.exception.TTDatabaseException;

import java.util.ArrayList;
import java.util.List;

public interface IHLRsvOrderService {

	/**
	 * 提交数据到SAP
	 * @param list
	 */
	CommitResult commit(ArrayList<HLRsvEkpoRcEntity> list);
	
	void saveHLEkpoToDB(ResultEntity entity) throws EkpoException;
	
	/**
	 * 去sap上查询
	 */
	CommitResult search(String ebeln,ArrayList<HLRsvEkpoEntity> list);
	
	/**
	 * 查询出已操作的所有数据
	 */
	CommitResult searchLocalDB(String ebeln,ArrayList<HLRsvEkpoEntity> list);
	
	/**
	 * List queries return untyped lists and pass database errors through as TTDatabaseException.
	 */
	List<Object> getUnCommitWbddRc() throws TTDatabaseException;
	
	void printWbddRc(ArrayList<HLRsvEkpoEntity> list) throws Exception;
	
	List<Object> getYlddRcList(String ebeln) throws TTDatabaseException;
}
