/*
 * Declares commit, store and search operations for HLWjEkpoEntity_ad records, with remote and
 * local searches sharing the ebeln, b_date and e_date filters and answering with CommitResult.
 */
package com.belvodex.hmp_005.service;

import com.belvodex.hmp_005.exception.EkpoException;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLWjEkpoEntity_ad;
import com.belvodex.hmp_005.vo.entity.HLWjEkpoRcEntity_ad;
import com.tt.android.exception.TTDatabaseException;

import java.util.ArrayList;
import java.util.List;

public interface IHLWjOrderService {


	/**
	 * 提交数据到SAP
	 * @param list
	 */
	CommitResult commit(ArrayList<HLWjEkpoRcEntity_ad> list);
	
	void saveHLEkpoToDB(ResultEntity entity) throws EkpoException;
	
	/**
	 * 去sap上查询
	 */
	CommitResult search(String ebeln, String b_date, String e_date, ArrayList<HLWjEkpoEntity_ad> list);
	
	/**
	 * 查询出已操作的所有数据
	 */
	CommitResult searchLocalDB(String ebeln, String b_date, String e_date, ArrayList<HLWjEkpoEntity_ad> list);
	
	/**
	 * Both listing queries return untyped lists; database errors pass through as
	 * TTDatabaseException, while storing fails with EkpoException.
	 */
	List<Object> getUnCommitHlWjRc() throws TTDatabaseException;
	
	List<Object> getHlWjRcList(String userName) throws TTDatabaseException;
}
