/*
 * Keeps a local SQLite copy of purchase items and of submitted receipt rows, and exchanges both
 * with a remote function called through OtherManager.sapCall. search downloads items for an order
 * or plant, appends them to the caller's list and replaces matching local rows by EBELN and EBELP.
 * commit sends every receipt row in one remote call, then stores each row locally with STATE 0 or
 * 1 and the server's message. The local queries read back successful rows by date (getHlRecRcList)
 * or failed rows for resubmission (getUnCommitHlRecRc). commit and search both fill the shared
 * static Common.mapUsername on first use, and all database work goes through this instance's
 * dbmanager.
 */
package com.belvodex.hmp_005.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_005.exception.EkpoException;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.OutputEntity;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.IHLRecOrderService;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLRecEkpoEntity;
import com.belvodex.hmp_005.vo.entity.HLRecEkpoRcEntity;
import com.tt.android.database.TTDataBaseManager;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTDBUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 工厂采购收货服务层接口实现类
 * 
 */
public class HLRecOrderServiceImpl implements IHLRecOrderService {
	/**
	 * Wrapped into EkpoException when saveHLEkpoToDB fails; DeletErrMESSAGE plays the same role in
	 * deleteLocalRecOrder.
	 */
	private static final String MESSAGE="工厂订单收货下载失败";
	private static final String DeletErrMESSAGE="删除失败";
	private TTDataBaseManager dbmanager;
	/**
	 * Resolved once in the static block: tableName holds downloaded HLRecEkpoEntity items,
	 * rcTbName holds submitted HLRecEkpoRcEntity receipt rows.
	 */
	private static String tableName = "";
	private static String rcTbName = "";
	static {
		tableName = TTDBUtil.getTableName(HLRecEkpoEntity.class);
		rcTbName = TTDBUtil.getTableName(HLRecEkpoRcEntity.class);
	}

	public HLRecOrderServiceImpl(Context xContext) {
		// Each service instance opens its own manager on Config.dbName at Config.DB_VER.
		dbmanager = new TTDataBaseManager(xContext, Config.dbName,Config.DB_VER);
	}

	/**
	 * An exception from the remote call only prints, leaving resultEntity null, which becomes a
	 * failed result. Each row is then saved in its own transaction. A local save error turns a
	 * successful result into "本地记录保存失败！", but a remote failure keeps its own message. Example:
	 * three rows, remote success, second insert throws: the result reports failure, while rows one
	 * and three stay stored with STATE 0.
	 */
	@Override
	public CommitResult commit(ArrayList<HLRecEkpoRcEntity> list) {
		if (TextUtils.isEmpty(Common.mapUsername)){
			try {
				// A failure here is only printed, so mapUsername can stay empty and genTableParams
				// then sends that empty value as USERNAME.
				Common.mapUsername = new OtherManager().getMapUserName(GlobleAPP.getInstance_3().getToken(),"MES");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		CommitResult ret = null;
		HLRecEkpoRcEntity vo=null;
		try{
			// Names of the scalar return values read from the remote response.
			String retField[] = new String[2];
			retField[0] = "RETVAL";
			retField[1] = "RETMSG";
			List<Map<String,String>> lstTable=new ArrayList<Map<String,String>>();
			Map<String,String> mapParams=null;
			String objTabName=TTDBUtil.getTableName(HLRecEkpoRcEntity.class);
			
			// This exception is caught by the outer catch below, so an empty or null list makes
			// the method return a failed result instead of throwing.
			if (list==null || list.isEmpty()){
				throw new IllegalArgumentException("工厂订单收货时，提交的列表无效！");
			}
			int listcount=list.size();
			TTLogUtil.i("listcount"+listcount);
			// genTableParams returns null for a null element, so null entries are left out of the
			// request and lstTable can be shorter than list.
			for (int i=0;i<listcount;i++){
				vo=list.get(i);
				//将单个数据对象组装成Map
				mapParams=genTableParams(vo);
				if(mapParams!=null){
					lstTable.add(mapParams);
				}
			}
			
			Map<String,List<Map<String,String>>> mapInTable = new HashMap<String,List<Map<String,String>>>();
			// The whole batch goes in a single call under the table name TB_RECEIPT.
			mapInTable.put("TB_RECEIPT", lstTable);
			InputEntity inputEntity = new InputEntity("ZMES_FACTORYCAIGOUSHOUHUO",null, mapInTable, retField, null);
			OtherManager otherManager = new OtherManager();
			ResultEntity resultEntity = null;
			try {
				resultEntity =otherManager.sapCall(GlobleAPP.getInstance_3().getToken(), inputEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			TTLogUtil.i("resultEntity:"+(resultEntity == null ? null : resultEntity.getResult()));
			if (resultEntity == null) {
				ret = new CommitResult(false, "抱歉，提交数据异常了“！");
			} else {
				ret = CommitResult.genResultDetail(resultEntity);
			}
			//根据提交结果设置本地记录的状态：0成功，1失败
			int state=ret.isSucceed()?0:1;
			// One transaction per row, so a failing row does not undo rows already saved.
			for (int i=0;i<list.size();i++){
				try{
					dbmanager.beginTranction();
					//不管提交业务处理成功还是失败，都保存一份
					vo=list.get(i);
					TTLogUtil.i("准备删除数据:"+vo.getDELIVERY_ID());
					vo.setSTATE(state);
					vo.setREMARK(ret.getContent());
					TTLogUtil.i("准备插入数据:"+vo.getEBELN()+"|ID:"+vo.getDELIVERY_ID());
					// Deleting by DELIVERY_ID before inserting makes a resubmitted row, such as
					// one from getUnCommitHlRecRc, replace its earlier copy instead of adding a
					// second.
					dbmanager.deleteData(objTabName, "DELIVERY_ID=?",new String[]{vo.getDELIVERY_ID()});
					// DEL_DATE and DEL_TIME record the time of the local save; getHlRecRcList
					// filters and sorts on them.
					vo.setDEL_DATE(TTStringUtil.getCurrentDate());
					vo.setDEL_TIME(TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
					dbmanager.insertData(objTabName,TTDataBaseManager.objectToContentValues(vo));
					dbmanager.setTranctionSuccess();
					TTLogUtil.i("数据库操作结束!");
				}catch (Exception e){
					TTLogUtil.i("提交业务:"+e.getMessage());
					// Only overwritten when still successful, so a remote failure message is not
					// replaced.
					if (ret.isSucceed()){
						ret.setContent("本地记录保存失败！");
						ret.setSucceed(false);
					}
				}finally{
					// Runs whether or not setTranctionSuccess was reached, closing this row's
					// transaction before the next one begins.
					try {
						dbmanager.endTranction();
						TTLogUtil.i("提交业务事务结束了>>>>>>>>>");
					} catch (TTDatabaseException e) {
						e.printStackTrace();
						if (ret.isSucceed()){
							ret.setContent("本地记录保存失败！");
							ret.setSucceed(false);
						}
					}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			ret = new CommitResult(false, "提交失败：" + e.getMessage());
		}
		
		return ret;
	}

	/**
	 * 根据入参向服务器请求数据，返回查询结果
	 */
	@Override
	public CommitResult search(String EBELN,String begintime,String endtime,String DELIVERY_WERKS,ArrayList<HLRecEkpoEntity> lstWgddc,String LGORT) {
		// The results are appended to lstWgddc without clearing it, and every entry then in the
		// list, including ones the caller passed in, is written to the item table. If the call
		// throws, the result is null and a failed result is returned with lstWgddc untouched.
		// Exceptions from parserHLRecEkpoList are not caught here.
		String objTabName = TTDBUtil.getTableName(HLRecEkpoEntity.class);
		ResultEntity result = null;
		Map<String, String> inField = new HashMap<String, String>();
		if (TextUtils.isEmpty(Common.mapUsername)){
			try {
				Common.mapUsername = new OtherManager().getMapUserName(GlobleAPP.getInstance_3().getToken(),"MES");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		inField.put("USERNAME", Common.mapUsername);
		// EBELN is sent only when non-empty; the other inputs are put even when null.
		if (EBELN!=null && !EBELN.equals("")){
			inField.put("EBELN", EBELN);
		}
		inField.put("BEGINTIME", begintime);
		inField.put("ENDTIME", endtime);
		inField.put("LGORT", LGORT);
		inField.put("DELIVERY_WERKS", DELIVERY_WERKS);

		String outField[] = new String[2];
		// 出参定义
		outField[0] = "RETVAL";
		outField[1] = "RETMSG";
		// 出参表定义
		String[] fieldNames = new String[23];
		fieldNames[0] = "EBELN";
		fieldNames[1] = "BUKRS";
		fieldNames[2] = "BSART";
		fieldNames[3] = "EKGRP";
		fieldNames[4] = "LIFNR";
		fieldNames[5] = "LIFNRNAME";
		fieldNames[6] = "FWERKS";
		fieldNames[7] = "EBELP";
		fieldNames[8] = "MATNR";
		fieldNames[9] = "MAKTX";
		fieldNames[10] = "MENGE";
		fieldNames[11] = "OBMNG";
		fieldNames[12] = "MEINS";
		fieldNames[13] = "SWERKS";
		fieldNames[14] = "SLGOBE";
		fieldNames[15] = "FLGOBE";
		fieldNames[16] = "AUFNR";
		fieldNames[17] = "EINDT";
		fieldNames[18] = "REMARK";
		fieldNames[19] = "WEMNG";
		fieldNames[20] = "WAMNG";
		fieldNames[21] = "MEMO1";
		fieldNames[22] = "MEMO2";
		Map<String, String[]> inTable = new HashMap<String, String[]>();
		inTable.put("TB_EKPO", fieldNames);
		// Scalar inputs go in the second argument and the requested output table layout in the
		// last; commit passes its row table in the third argument instead.
		InputEntity inputEntity = new InputEntity("ZMES_PURCHASE_SINGLE_DATA",inField, null, outField, inTable);
		
		try {
			OtherManager otherManager = new OtherManager();
			result = otherManager.sapCall(GlobleAPP.getInstance_3().getToken(),inputEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CommitResult ret = null;
		if (result != null) {
			ret = CommitResult.genResult(result);
			ArrayList<HLRecEkpoEntity> parsedList = parserHLRecEkpoList(result.getResult());
			if (parsedList != null) {
				lstWgddc.addAll(parsedList);
			}
			for (int i=0;i<lstWgddc.size();i++){
				TTLogUtil.i(lstWgddc.get(i).getCOUNT()+"2------"+lstWgddc.get(i).getMEMO1());
			}
			// 保存到数据库
			try {
				dbmanager.beginTranction();
				// 保存报文所有的行项明细
				int count = lstWgddc.size();
				for (int i = 0; i < count; i++) {
					HLRecEkpoEntity vo = lstWgddc.get(i);
					// Keyed on EBELN and EBELP, so downloading the same item again replaces its
					// local copy.
					dbmanager.deleteData(objTabName, "EBELN=? and EBELP=?",new String[] { vo.getEBELN(), vo.getEBELP() });
					dbmanager.insertData(objTabName,TTDataBaseManager.objectToContentValues(vo));
				}
				dbmanager.setTranctionSuccess();
			} catch (TTDatabaseException e) {
				TTLogUtil.i("search items exception:" + e.getMessage());
			} finally {
				try {
					dbmanager.endTranction();
				} catch (TTDatabaseException e) {
					e.printStackTrace();
				}
			}

		} else {
			ret = new CommitResult(false, "服务器查询失败，请重试…");
		}
		return ret;
	}
	
	private Map<String, String> genTableParams(HLRecEkpoRcEntity hLRecEkpoRcEntity) {
		// Returns null for a null entity, which commit skips. USERNAME comes from the shared
		// Common.mapUsername, so commit resolves it first. The DEL and BUD date and time fields
		// take the clock at build time. STATE and REMARK are sent empty; commit writes them only
		// to the local copy.
		Map<String, String> mapParams = new HashMap<String, String>();
		if (hLRecEkpoRcEntity==null){
			mapParams=null;
		}else{
			TTLogUtil.i("hLRecEkpoRcEntity"+hLRecEkpoRcEntity);
			mapParams.put("DELIVERY_ID", hLRecEkpoRcEntity.getDELIVERY_ID());
			mapParams.put("EBELP",hLRecEkpoRcEntity.getEBELP());
			mapParams.put("USERNAME", Common.mapUsername);
			mapParams.put("DEL_DATE", TTStringUtil.getCurrentDate());
			mapParams.put("DEL_TIME", TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
			mapParams.put("FLGOBE", hLRecEkpoRcEntity.getFLGOBE());
			mapParams.put("EBELN", hLRecEkpoRcEntity.getEBELN());
			mapParams.put("WEMNG", String.valueOf(hLRecEkpoRcEntity.getWEMNG()));
			mapParams.put("MATNR", hLRecEkpoRcEntity.getMATNR());
			mapParams.put("MAKTX", hLRecEkpoRcEntity.getMAKTX());
			mapParams.put("MENGE", String.valueOf(hLRecEkpoRcEntity.getMENGE()));
			mapParams.put("MEINS", hLRecEkpoRcEntity.getMEINS());
			mapParams.put("SWERKS", hLRecEkpoRcEntity.getSWERKS());
			mapParams.put("SLGOBE", hLRecEkpoRcEntity.getSLGOBE());
			mapParams.put("EINDT", hLRecEkpoRcEntity.getEINDT());
			//未从SAP取到的数据
			mapParams.put("BUKRS", hLRecEkpoRcEntity.getBUKRS());
			mapParams.put("BSART", hLRecEkpoRcEntity.getBSART());
			mapParams.put("EKGRP", hLRecEkpoRcEntity.getEKGRP());
			mapParams.put("LIFNR", hLRecEkpoRcEntity.getLIFNR());
			mapParams.put("LIFNRNAME", hLRecEkpoRcEntity.getLIFNRNAME());
			mapParams.put("FWERKS", hLRecEkpoRcEntity.getFWERKS());
			mapParams.put("STATE", "");
			mapParams.put("REMARK", "");
			mapParams.put("BUD_DATE", TTStringUtil.getCurrentDate());
			mapParams.put("BUD_TIME", TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
		}
		return mapParams;
	}
	
	public ArrayList<HLRecEkpoEntity> parserHLRecEkpoList(OutputEntity outputEntity){
		// Reads only the first output table and returns null, not an empty list, when the output,
		// its tables or that first table are missing. MENGE, OBMNG, WEMNG and WAMNG go through
		// Double.parseDouble, so a missing or non-numeric value throws, as does a missing MEMO1 or
		// MEMO2 on toString; nothing here catches these, so they leave search too. COUNT starts
		// equal to OBMNG: a row with OBMNG "5" gets OBMNG 5.0 and COUNT 5.0.
		ArrayList<HLRecEkpoEntity> lstHLRecEkpo = new ArrayList<HLRecEkpoEntity>();
		if (outputEntity == null) {
			lstHLRecEkpo=null;
		} else {
			List<List<Map<String, String>>> outTables = outputEntity.getOutTable();
			if (outTables == null || outTables.size() == 0) {
				lstHLRecEkpo=null;
			} else {
				List<Map<String, String>> outTable = outTables.get(0);
				if (outTable == null) {
					lstHLRecEkpo=null;
				} else {
					Map<String, String> mapValue = null;
					HLRecEkpoEntity hLRecEkpoEntity = null;
					for (int i = 0, count = outTable.size(); i < count; i++) {
						mapValue = outTable.get(i);
						hLRecEkpoEntity = new HLRecEkpoEntity();
						hLRecEkpoEntity.setEBELN(mapValue.get("EBELN"));
						hLRecEkpoEntity.setBUKRS(mapValue.get("BUKRS"));
						hLRecEkpoEntity.setBSART(mapValue.get("BSART"));
						hLRecEkpoEntity.setEKGRP(mapValue.get("EKGRP"));
						hLRecEkpoEntity.setLIFNR(mapValue.get("LIFNR"));
						hLRecEkpoEntity.setLIFNRNAME(mapValue.get("LIFNRNAME"));
						hLRecEkpoEntity.setFWERKS(mapValue.get("FWERKS"));
						hLRecEkpoEntity.setEBELP(mapValue.get("EBELP"));
						hLRecEkpoEntity.setMATNR(mapValue.get("MATNR"));
						hLRecEkpoEntity.setMAKTX(mapValue.get("MAKTX"));
						hLRecEkpoEntity.setMENGE(Double.parseDouble(mapValue.get("MENGE")));
						hLRecEkpoEntity.setOBMNG(Double.parseDouble(mapValue.get("OBMNG")));
						hLRecEkpoEntity.setCOUNT(Double.parseDouble(mapValue.get("OBMNG")));
						hLRecEkpoEntity.setMEINS(mapValue.get("MEINS"));
						hLRecEkpoEntity.setSWERKS(mapValue.get("SWERKS"));
						hLRecEkpoEntity.setFLGOBE(mapValue.get("FLGOBE"));
						hLRecEkpoEntity.setSLGOBE(mapValue.get("SLGOBE"));
						hLRecEkpoEntity.setAUFNR(mapValue.get("AUFNR"));
						hLRecEkpoEntity.setEINDT(mapValue.get("EINDT"));
						hLRecEkpoEntity.setREMARK(mapValue.get("REMARK"));
						hLRecEkpoEntity.setWEMNG(Double.parseDouble(mapValue.get("WEMNG")));
						hLRecEkpoEntity.setWAMNG(Double.parseDouble(mapValue.get("WAMNG")));
						hLRecEkpoEntity.setMEMO1(mapValue.get("MEMO1").toString());
						hLRecEkpoEntity.setMEMO2(mapValue.get("MEMO2").toString());
						lstHLRecEkpo.add(hLRecEkpoEntity);
					}
				}
			}
		}
		return lstHLRecEkpo;
	}

	/**
	 * The filter depends on which of EBELN and DELIVERY_WERKS is non-empty, with DELIVERY_WERKS
	 * compared to the FWERKS column. Example: EBELN "" and DELIVERY_WERKS "W1" gives "WHERE
	 * FWERKS=?" with {"W1"}, and both empty selects every row. A null lstWgddc throws directly. A
	 * query error returns a failed result. An empty result returns success but leaves lstWgddc as
	 * it was; otherwise the list is cleared and refilled.
	 */
	@Override
	public CommitResult searchLocalDB(String EBELN,String begintime,String endtime, String DELIVERY_WERKS,
			ArrayList<HLRecEkpoEntity> lstWgddc) {
		if (lstWgddc==null){
			throw new IllegalArgumentException("参数：lstWgddc对象无效！");
		}
		String sql="";
		String sqlCondition[]=null;
		if (!TTStringUtil.isNullorEmpty(EBELN) && TTStringUtil.isNullorEmpty(DELIVERY_WERKS)){
			sql="SELECT * FROM "+tableName+" WHERE EBELN=?";
			sqlCondition=new String[1];
			sqlCondition[0]=EBELN;
		}else if(TTStringUtil.isNullorEmpty(EBELN) && !TTStringUtil.isNullorEmpty(DELIVERY_WERKS)){
			sql="SELECT * FROM "+tableName+" WHERE FWERKS=?";
			sqlCondition=new String[1];
			sqlCondition[0]=DELIVERY_WERKS;
		}else if(!TTStringUtil.isNullorEmpty(EBELN) && !TTStringUtil.isNullorEmpty(DELIVERY_WERKS)){
			sql="SELECT * FROM "+tableName+" WHERE EBELN=?  and FWERKS=?";
			sqlCondition=new String[2];
			sqlCondition[0]=EBELN;
			sqlCondition[1]=DELIVERY_WERKS;
		}else{
			sql="SELECT * FROM "+tableName;
			sqlCondition=new String[0];
		}
		List<Object> list=null;
		try {
			TTLogUtil.i("条件"+EBELN+"___"+DELIVERY_WERKS);
			TTLogUtil.i("SQL_loca:"+sql);
			list=dbmanager.queryData2Object(sql,sqlCondition,HLRecEkpoEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
			return new CommitResult(false, "查询本地数据异常！");
		}
		if (list==null || list.isEmpty()){
			return new CommitResult(true, "");
		}
		int count=list.size();
		lstWgddc.clear();
		for (int i=0;i<count;i++){
			lstWgddc.add((HLRecEkpoEntity)list.get(i));
		}
		return new CommitResult(true, "");
	}

	
	@Override
	public List<Object> getHlRecRcList(String currentDate)
			throws TTDatabaseException {
		// The query matches currentDate and two further dates derived from it by
		// TTStringUtil.getDate.
		String Beginday22=TTStringUtil.getDate(0,currentDate, 2, 2);
		String Beginday11=TTStringUtil.getDate(0,currentDate, 2, 1);
		Log.i("data", currentDate+"--"+Beginday22+"--"+Beginday11);
		List<Object> list = new ArrayList<Object>();
		String sql = "";
		try {
			// STATE "0" selects rows that commit stored after a successful submit, newest first by
			// DEL_DATE then DEL_TIME.
			sql = "SELECT * FROM "+ rcTbName +" WHERE STATE=? AND (DEL_DATE=? OR DEL_DATE=? OR DEL_DATE=?) ORDER BY DEL_DATE DESC,DEL_TIME DESC";
			String[] sqlCondition = new String[4];
			sqlCondition[0]="0";
			sqlCondition[1] = currentDate;
			sqlCondition[2] = Beginday22;
			sqlCondition[3] = Beginday11;
			list = dbmanager.queryData2Object(sql, sqlCondition,HLRecEkpoRcEntity.class);
		} catch (TTDatabaseException e) {
			throw e;
		}
		return list;
	}
	
	/**
	 * 获取未上传的数据
	 * @throws TTDatabaseException 
	 */
	@Override
	public List<Object> getUnCommitHlRecRc() throws TTDatabaseException{
		// STATE "1" selects rows stored after a failed submit. ORDER BY sorts DEL_DATE ascending
		// and DEL_TIME descending, since DESC applies only to DEL_TIME.
		List<Object> list = new ArrayList<Object>();
		String sql = "";
		try {
			sql = "SELECT * FROM "+rcTbName +" WHERE STATE=? ORDER BY DEL_DATE,DEL_TIME DESC";
			String[] sqlCondition = new String[1];
			sqlCondition[0] = "1";//1代表失败的数据
			list = dbmanager.queryData2Object(sql, sqlCondition,HLRecEkpoRcEntity.class);
		} catch (TTDatabaseException e) {
			throw e;
		}
		return list;
	}
	
	/**
	 * 保存真正的数据到数据库
	 * @param xResult
	 * @throws EkpoException
	 */
	@Override
	public void saveHLEkpoToDB(ResultEntity xResult) throws EkpoException {
		// Replaces the entire item table with the first output table of xResult, inside one
		// transaction. A null xResult or a missing table throws before the transaction starts.
		// Every map key is used as a column name, and each value goes through String.valueOf, so a
		// null value is stored as the text "null". Database errors from any step, including
		// closing the transaction, surface as EkpoException with MESSAGE.
		ContentValues contentValues = null;
		int size=xResult.getResult().getOutTable().get(0).size();
		List<Map<String,String>> localList=xResult.getResult().getOutTable().get(0);
		Map<String,String> localMap=null;
		try{
			dbmanager.beginTranction();
			dbmanager.deleteData(tableName,null,null);
			// Resets the table's counter in SQLite's sqlite_sequence, so AUTOINCREMENT ids start
			// again after the delete.
			dbmanager.excuteSql("update "+"sqlite_sequence set seq=0 where name='" + tableName + "'");
			for(int i=0;i<size;i++){
				localMap=localList.get(i);
				contentValues = new ContentValues();
				Iterator<String> iterator=localMap.keySet().iterator();
				while(iterator.hasNext()){
					String key= iterator.next();
					contentValues.put(key, String.valueOf(localMap.get(key)));
					}
	            dbmanager.insertData(tableName,contentValues);
			}
			dbmanager.setTranctionSuccess();
		}catch(TTDatabaseException te){
			throw new EkpoException(MESSAGE);
		}finally{
			try {
				dbmanager.endTranction();
			} catch (TTDatabaseException te) {
				throw new EkpoException(MESSAGE);
			}
		}
	}
	
	/**
	 * Deletes receipt rows whose DELIVERY_ID is in Remove, all in one transaction, running the
	 * DELETE statement through queryData2Object once per id. An empty list runs nothing and
	 * returns true. The method never returns false: failures are thrown as EkpoException with
	 * DeletErrMESSAGE.
	 */
	public boolean deleteLocalRecOrder(ArrayList<String> Remove)throws EkpoException {
		boolean retflag = true;
		String sql = "DELETE FROM "+rcTbName +" WHERE DELIVERY_ID=?";
		try {
			dbmanager.beginTranction();
			for (int i = 0; i < Remove.size(); i++) {
				dbmanager.queryData2Object(sql,new String[] {Remove.get(i)},HLRecEkpoRcEntity.class);
			}
			dbmanager.setTranctionSuccess();
		} catch (TTDatabaseException e) {
			throw new EkpoException(DeletErrMESSAGE);
		} finally {
			try {
				dbmanager.endTranction();
			} catch (TTDatabaseException e) {
				throw new EkpoException(DeletErrMESSAGE);
			}
		}
		return retflag;
	}

}
