/*
 * Declares commit, store and search operations for HLSendEkpoEntity records, with remote and local
 * searches sharing the ebeln, b_date and e_date filters and answering with CommitResult.
 */
package com.belvodex.hmp_005.service;

import com.belvodex.hmp_005.exception.EkpoException;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLSendEkpoEntity;
import com.belvodex.hmp_005.vo.entity.HLSendEkpoRcEntity;
import com.tt.android.exception.TTDatabaseException;

import java.util.ArrayList;
import java.util.List;

public interface IHLSendOrderService {


	/**
	 * 提交数据到SAP
	 * @param list
	 */
	CommitResult commit(ArrayList<HLSendEkpoRcEntity> list);
	
	void saveHLEkpoToDB(ResultEntity entity) throws EkpoException;
	
	/**
	 * 去sap上查询
	 */
	CommitResult search(String ebeln, String b_date, String e_date, ArrayList<HLSendEkpoEntity> list);
	
	/**
	 * 查询出已操作的所有数据
	 */
	CommitResult searchLocalDB(String ebeln, String b_date, String e_date, ArrayList<HLSendEkpoEntity> list);
	
	/**
	 * Both listing queries return untyped lists; database errors pass through as
	 * TTDatabaseException, while storing fails with EkpoException.
	 */
	List<Object> getUnCommitHlSendRc() throws TTDatabaseException;
	
	List<Object> getHlSendRcList(String userName) throws TTDatabaseException;
}
