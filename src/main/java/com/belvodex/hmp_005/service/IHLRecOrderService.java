/*
 * Declares commit, store and search operations for HLRecEkpoEntity records: a commit of
 * HLRecEkpoRcEntity rows, and remote and local searches filtered by ebeln, b_date, e_date and
 * realName, with RoleID added on the remote one and each answered by CommitResult.
 */
package com.belvodex.hmp_005.service;

import com.belvodex.hmp_005.exception.EkpoException;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLRecEkpoEntity;
import com.belvodex.hmp_005.vo.entity.HLRecEkpoRcEntity;
import com.tt.android.exception.TTDatabaseException;

import java.util.ArrayList;
import java.util.List;

public interface IHLRecOrderService {


	/**
	 * 提交数据到SAP
	 * @param list
	 */
	CommitResult commit(ArrayList<HLRecEkpoRcEntity> list);
	
	void saveHLEkpoToDB(ResultEntity entity) throws EkpoException;
	
	/**
	 * 去sap上查询
	 */
	CommitResult search(String ebeln, String b_date, String e_date, String realName, ArrayList<HLRecEkpoEntity> list,String RoleID);
	
	/**
	 * 查询出已操作的所有数据
	 */
	CommitResult searchLocalDB(String ebeln, String b_date, String e_date, String realName, ArrayList<HLRecEkpoEntity> list);
	
	/**
	 * Both listing queries return untyped lists and pass database errors through as
	 * TTDatabaseException, while storing fails with EkpoException.
	 */
	List<Object> getUnCommitHlRecRc() throws TTDatabaseException;
	
	List<Object> getHlRecRcList(String userName) throws TTDatabaseException;
}
