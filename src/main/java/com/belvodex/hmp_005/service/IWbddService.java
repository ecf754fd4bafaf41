package com.belvodex.hmp_005.service;

import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.EkpoEntity;
import com.belvodex.hmp_005.vo.entity.EkpoRcEntity;
import com.tt.android.exception.TTDatabaseException;

import java.util.ArrayList;
import java.util.List;

public interface IWbddService {


	/**
	 * 提交数据到SAP
	 * @param list
	 */
	CommitResult commit(ArrayList<EkpoRcEntity> list);
	
	/**
	 * 去sap上查询
	 */
	CommitResult search(String ebeln,String b_date,String e_date,ArrayList<EkpoEntity> list);
	
	/**
	 * 查询出已操作的所有数据
	 */
	CommitResult searchLocalDB(String ebeln,String b_date,String e_date,ArrayList<EkpoEntity> list);
	
	List<Object> getUnCommitWbddRc() throws TTDatabaseException;
	
	/**
	 * Declared to throw Exception, so every caller must catch or rethrow a checked exception.
	 */
	void printWbddRc(ArrayList<EkpoRcEntity> list) throws Exception;
	
	/**
	 * Looks up the posted records dated later than three days before the given date.
	 */
	List<Object> getWbddRcList(String userName) throws TTDatabaseException;
}
