/*
 * Keeps a local SQLite copy of delivery orders and goods-receipt records in step with remote
 * function calls sent through OtherManager.sapCall with the token from GlobleAPP. commit sends
 * receipt records in one table and then rewrites each one locally, flagged as accepted or not.
 * search fetches order lines, stores them locally keyed by VBELN and POSNR, and then asks for
 * stock for at most one line. searchLocalDB, getHlWjRcList and getUnCommitHlWjRc read those tables
 * back, and saveHLEkpoToDB replaces the whole order table. commit and search first need the mapped
 * user name cached in the static Common.mapUsername, and every method shares the one dbmanager and
 * its begin and end transaction calls.
 */
package com.belvodex.hmp_005.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_005.exception.EkpoException;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.OutputEntity;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.IHLWjOrderService;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLWjEkpoEntity_ad;
import com.belvodex.hmp_005.vo.entity.HLWjEkpoRcEntity_ad;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.belvodex.hmp_tools.service.BaseService;
import com.belvodex.hmp_tools.service.CommonService;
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
import java.util.TreeMap;

/**
 * Implements the order service on top of BaseService, whose getContext() supplies the context for
 * the user-name lookup.
 */
public class HLWjOrderServiceImpl extends BaseService implements
		IHLWjOrderService {

	/**
	 * Message for every EkpoException thrown by saveHLEkpoToDB.
	 */
	private static final String MESSAGE = "交货订单下载失败";
	// sqlite数据库操作实体
	private TTDataBaseManager dbmanager;
	/**
	 * Receipt-record table name, set in the static block from HLWjEkpoRcEntity_ad; tableName is
	 * the order table, from HLWjEkpoEntity_ad.
	 */
	private static String rctbName = "";
	private static String tableName = TTDBUtil.getTableName(HLWjEkpoEntity_ad.class);
	static {
		rctbName = TTDBUtil.getTableName(HLWjEkpoRcEntity_ad.class);
	}
	/**
	 * 构造函数
	 */
	public HLWjOrderServiceImpl(Context context) {
		super(context);//调用超类的构造方法
		// Each instance opens its own manager on the configured database name and version, and all
		// reads and writes below go through it.
		dbmanager = new TTDataBaseManager(context, Config.dbName,Config.DB_VER);
	}

	/**
	 * 提交收货记录
	 * @param lstRc -- 收货记录集合
	 * @return CommitResult -- 交易提交结果，异常则返回失败结果
	 */
	@Override
	public CommitResult commit(ArrayList<HLWjEkpoRcEntity_ad> lstRc){
		// The mapped user name is looked up once and cached in a static field, so later calls skip
		// the lookup while it is non-empty. A tag other than "1" or any exception ends the call
		// with a failure before any record is sent.
		if(TextUtils.isEmpty(Common.mapUsername)){
			try {
				CommonService commonService = new CommonService(getContext());
				BaseInputEntity<String> vmsEntitry = commonService.getMapUserName("MES");
				if(!"1".equals(vmsEntitry.getTag())){
					return new CommitResult(false, "抱歉，请联系管理员映射你的MES账号！");
				}
				
				Common.mapUsername = vmsEntitry.getResult();
			} catch (Exception e1) {
				e1.printStackTrace();
				return new CommitResult(false, "抱歉，请联系管理员映射你的MES账号！");
			}
		}
		CommitResult resultDetail = null;
		HLWjEkpoRcEntity_ad hLWjEkpoRcEntity=null;
		try {
			String[] outFields = {
					"RETVAL",
					"RETMSG",
					};
			List<Map<String, String>> lstTable = new ArrayList<Map<String, String>>();
			String objTabName = TTDBUtil.getTableName(HLWjEkpoRcEntity_ad.class);
			// This exception is caught by the outer catch below, so a null or empty list makes
			// commit return a failed result rather than throw.
			if(lstRc == null || lstRc.isEmpty()){

				throw new IllegalArgumentException("工厂订单收货时，提交的列表无效！");
			}

			// A null entry gives a null parameter map and is left out of the request table.
			int listcount=lstRc.size();
			TTLogUtil.i("listcount"+listcount);
			for (int i = 0; i < listcount; i++) {
				hLWjEkpoRcEntity =lstRc.get(i);
				Map<String, String> mapParams = genTableParams(hLWjEkpoRcEntity);
				if(mapParams!=null){
					lstTable.add(mapParams);
				}
			}
			Map<String, List<Map<String, String>>> mapInTable = new HashMap<String, List<Map<String, String>>>();
			// All records travel in a single call as rows of TB_SENDRECORD, and only RETVAL and
			// RETMSG are read back.
			mapInTable.put("TB_SENDRECORD", lstTable);
			InputEntity inputEntity = new InputEntity("ZMES_FACTORYCAIGOUFAHUO", null, mapInTable, outFields, null);
			// An unreachable server leaves the reply null: the records are kept as not synchronised.
			ResultEntity resultEntity = null;
			try {
				resultEntity = new OtherManager().sapCall(GlobleAPP.getInstance_3().getToken(), inputEntity);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			TTLogUtil.i("resultEntity:"+(resultEntity == null ? null : resultEntity.getResult()));
			if (resultEntity == null) {
				resultDetail = new CommitResult(false, "提交服务器失败，数据已转移到”SAP未同步数据“！");
			} else {
				resultDetail = CommitResult.genResultDetail(resultEntity);
			}
			// STATE 0 marks records the server accepted and 1 those it did not. getHlWjRcList
			// reads "0" and getUnCommitHlWjRc reads "1", so this value decides which list each
			// record appears in.
			int status = -1;
			if(resultDetail.isSucceed()){
				 status = 0;
			}else{
				status=1;
			}
			//事务处理
			for(int i=0 ;i<lstRc.size();i++){
			// Each record gets its own begin and end transaction pair, so an error on one record
			// is caught here and the loop goes on with the next.
			try {
				dbmanager.beginTranction();
				//删除事务
				TTLogUtil.i("准备删除数据:"+lstRc.get(i).getDELIVERY_ID());
				hLWjEkpoRcEntity =lstRc.get(i);
				hLWjEkpoRcEntity.setSTATE(status);
				TTLogUtil.i("准备插入数据:"+hLWjEkpoRcEntity.getVBELN()+"|ID:"+hLWjEkpoRcEntity.getDELIVERY_ID());
				// Deleting by DELIVERY_ID first keeps one row per delivery id. A record resent
				// from the unsynchronised list comes back with state 0 and replaces its old row
				// with state 1.
				dbmanager.deleteData(objTabName, "DELIVERY_ID=?", new String[]{hLWjEkpoRcEntity.getDELIVERY_ID()});//删除本地数据，防止重复
	        	
				// These timestamps are taken now, a little later than the ones genTableParams put
				// in the request, and they drive the filter and sort of the local lists.
				hLWjEkpoRcEntity.setDEL_DATE(TTStringUtil.getCurrentDate());
				hLWjEkpoRcEntity.setDEL_TIME(TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
					dbmanager.insertData(objTabName, dbmanager.objectToContentValues(hLWjEkpoRcEntity));
					// 设置事务标志为成功
					dbmanager.setTranctionSuccess();
					TTLogUtil.i("数据库操作结束!");
				}catch(Exception e){
		        	TTLogUtil.i("提交业务:"+e.getMessage());
		        	// A local save failure turns a server success into a failure with its own
		        	// message, while a server failure keeps the server's message.
		        	if (resultDetail.isSucceed()) {
						resultDetail.setContent("本地记录保存失败！");
						resultDetail.setSucceed(false);
					}
		        	
		        }finally{
		        	try {
						// 事务结束
						dbmanager.endTranction();
						TTLogUtil.i("提交业务事务结束了>>>>>>>>>");
					} catch (TTDatabaseException e) {
						e.printStackTrace();
						
						if (resultDetail.isSucceed()) {
							resultDetail.setContent("本地记录保存失败！");
							resultDetail.setSucceed(false);
						}
					}
		        	
		        }
			}
			return resultDetail;

		} catch (Exception e){
			e.printStackTrace();
			resultDetail = new CommitResult(false, "提交失败：" + e.getMessage());
		}
		return resultDetail;

	}
	
	/**
	 * 在服务器搜索交货订单
	 * @param orderNo -- 订单编号
	 * @param startDate -- 开始时间
	 * @param endDate -- 结束时间
	 * @param lstEkpo -- 搜索到的交货订单集合
	 */
	@Override
	public CommitResult search(String orderNo, String startDate, String endDate,
			ArrayList<HLWjEkpoEntity_ad> lstEkpo){
		if(TextUtils.isEmpty(Common.mapUsername)){
			try {
				CommonService commonService = new CommonService(getContext());
				BaseInputEntity<String> vmsEntitry = commonService.getMapUserName("MES");
				if(!"1".equals(vmsEntitry.getTag())){
					return new CommitResult(false, "抱歉，请联系管理员映射你的MES账号！");
				}
				
				Common.mapUsername = vmsEntitry.getResult();
			} catch (Exception e1) {
				e1.printStackTrace();
				return new CommitResult(false, "抱歉，请联系管理员映射你的MES账号！");
			}
		}
		
	String objTabName = TTDBUtil.getTableName(HLWjEkpoEntity_ad.class);
	// 构建入参map
	Map<String, String> inField1 = new HashMap<String, String>();
	// VBELN is sent only when an order number is given, so a blank order number sends only the
	// user name and the two dates.
	inField1.put("USERNAME", Common.mapUsername);
	if(orderNo!=null&&!orderNo.equals("")){
	inField1.put("VBELN", orderNo);
	}
	inField1.put("BEGINTIME", startDate);
	inField1.put("ENDTIME", endDate);

	// 构建出参表信息
	String[] outField = {
			"RETVAL",
			"RETMSG",
	};
	String TAB_NAME = "TB_LIPS";
	// 接收发货记录表
	String[] strings = new String[] {
			"VBELN", "VBELN_SELL",
			"BUKRS",
			"LFART",
			"LIFNR",
			"LIFNRNAME",
			"KUNAG",	
			"KUNNR",	
			"KUNNRX",	
			"PIKMG",	
			"LFIMG", 
			"BLDAT", 
			" MBDAT", 
			"POSNR", 
			"MATNR", 
			"MAKTX", 
			"MEINS", 
			"FWERKS", 
			"FGOBE", 
			"REMARK", 
	};
	Map<String, String[]> outTable = new HashMap<String, String[]>();
	outTable.put(TAB_NAME, strings);
	InputEntity inputEntity = new InputEntity("ZMES_SELL_FETCH_DATA",inField1,null, outField,
			outTable);
	// 请求服务器
	ResultEntity resultEntity = null;
	try {
		resultEntity = new OtherManager().sapCall(
				GlobleAPP.getInstance_3().getToken(), inputEntity);
	} catch (Exception e1) {
		e1.printStackTrace();
	}
	CommitResult resultDetail = null;
	if (resultEntity == null) {
		resultDetail = new CommitResult(false, "服务器查询失败，请重试…");
	} else {
		// When the reply is null, nothing is parsed or stored and queryStock is not called.
		resultDetail = CommitResult.genResult(resultEntity);
		// The parser returns null when the reply has no table, and then lstEkpo gains nothing. New
		// rows are appended without clearing, so entries the caller already held are also written
		// below.
		ArrayList<HLWjEkpoEntity_ad> parsedList = parserHLWjEkpoList(resultEntity.getResult());
		if (parsedList != null) {
			lstEkpo.addAll(parsedList);
		}
		// 事务处理
		ArrayList<HLWjEkpoEntity_ad> requestList = new ArrayList<HLWjEkpoEntity_ad>();
		try {
			dbmanager.beginTranction();

			// Each line replaces any local row with the same VBELN and POSNR, so fetching the same
			// line twice leaves one row.
			for (int i = 0, count = lstEkpo.size(); i < count; i++) {
				HLWjEkpoEntity_ad ekpo = lstEkpo.get(i);

				// 删除事务
				dbmanager.deleteData(objTabName, "VBELN=? and POSNR=?",
						new String[] { ekpo.getVBELN(), ekpo.getPOSNR() });
				// 更新数据
				dbmanager.insertData(objTabName,
						TTDataBaseManager.objectToContentValues(ekpo));
				// 只有请求列表为空时才加入
				boolean isAdd = false;
				// requestList takes a line only while it is still empty, so it ends holding the
				// first line of lstEkpo, or nothing when lstEkpo is empty.
				Iterator<HLWjEkpoEntity_ad> iterator = requestList.iterator();
				if (iterator.hasNext()) {
					iterator.next();
					isAdd = true;
				}
				if(!isAdd){
					requestList.add(ekpo);
				}
			}
			// 设置事务标志为成功
			dbmanager.setTranctionSuccess();
		} catch (TTDatabaseException e) {
        	// A database error is only logged, and the transaction ends without the success flag.
        	// resultDetail still reflects the server reply.
        	TTLogUtil.i("search items exception:"+e.getMessage());
		} finally {
			try {
				// 事务结束
				dbmanager.endTranction();
			} catch (TTDatabaseException e) {
				e.printStackTrace();
			}
		}
		
		queryStock(Common.mapUsername, lstEkpo, requestList , resultDetail);
	}

		return resultDetail;
	}

	/**
	 * Sends one ZKCSLB row per entry of requestList, holding plant FWERKS and material MATNR, to
	 * ZMATERIAL_AVAILABILITY, and asks for plant, material, storage location and available
	 * quantity back. Errors in the call are printed and not thrown.
	 */
	private void queryStock(String username,
			ArrayList<HLWjEkpoEntity_ad> lstEkpo, ArrayList<HLWjEkpoEntity_ad> requestList , CommitResult resultDetail) {

		String TAB_NAME = "ZKCSLB";
		String[] strings = new String[] {
				"ZPLANT",
				"ZMATERIAL",
				"ZSTGE_LOC",
				"ZAV_QTY_PLT", };
		Map<String, String[]> outTable = new HashMap<String, String[]>();
		outTable.put(TAB_NAME, strings);

		int listCount = requestList.size();
		List<Map<String, String>> lstTable = new ArrayList<Map<String, String>>();
		for (int i = 0; i < listCount; i++) {
			HLWjEkpoEntity_ad entity = requestList.get(i);
			// A TreeMap keeps the keys sorted, so ZMATERIAL comes before ZPLANT in each row.
			Map<String, String> mapParams = new TreeMap<String, String>();
			mapParams.put("ZPLANT", entity.getFWERKS());
			mapParams.put("ZMATERIAL", entity.getMATNR());
			lstTable.add(mapParams);
		}
		Map<String, List<Map<String, String>>> mapInTable = new HashMap<String, List<Map<String, String>>>();
		mapInTable.put(TAB_NAME, lstTable);
		InputEntity inputEntity = new InputEntity("ZMATERIAL_AVAILABILITY",
				null, mapInTable, null, outTable);
		// 请求服务器
		ResultEntity resultEntity = null;
		try {
			resultEntity = new OtherManager().sapCall(
					GlobleAPP.getInstance_3().getToken(), inputEntity);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		CommitResult resultDetail1 = null;
		if (resultEntity == null) {
			resultDetail1 = new CommitResult(false, "服务器查询失败，请重试…");
		} else {
			resultDetail1 = CommitResult.genResult(resultEntity);
		}

		// A null reply, a missing table list or an empty one ends the method with nothing more
		// done.
		OutputEntity outputEntity = resultEntity == null ? null : resultEntity.getResult();
		if (outputEntity != null) {
			List<List<Map<String, String>>> outTables = outputEntity
					.getOutTable();
			if (outTables != null && outTables.size() != 0) {
				List<Map<String, String>> outTable0 = outTables.get(0);
				if (outTable0 != null) {
					Map<String, String> map = null;
					for (int i = 0, count = outTable0.size(); i < count; i++) {
						map = outTable0.get(i);
						
						
						
						// j runs up to requestList's size, which never exceeds lstEkpo's size
						// because requestList is filled from lstEkpo.
						for (int j = 0; j < listCount; j++) {
							HLWjEkpoEntity_ad entity_ad = lstEkpo.get(j);
							
							
						}
					
					}

				}
			}
		}
	}

	/**
	 * 生成提交收货记录的表参数
	 * @param hLWjEkpoRcEntity
	 * @return 参数map，记录为null时返回null
	 */
	private Map<String, String> genTableParams(
			HLWjEkpoRcEntity_ad hLWjEkpoRcEntity) {
		// Returns null for a null record, and commit skips null maps when it builds the request
		// table.
		Map<String, String> mapParams = new HashMap<String, String>();
		if(hLWjEkpoRcEntity==null){
			mapParams=null;
		}else{
			TTLogUtil.i("hLWjEkpoRcEntity"+hLWjEkpoRcEntity);
			mapParams.put("DELIVERY_ID", hLWjEkpoRcEntity.getDELIVERY_ID());
			mapParams.put("POSNR", hLWjEkpoRcEntity.getPOSNR());
			// Relies on commit having filled Common.mapUsername first.
			mapParams.put("USERNAME", Common.mapUsername);
			mapParams.put("DEL_DATE", TTStringUtil.getCurrentDate());
			mapParams.put("DEL_TIME",TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
			mapParams.put("FLGOBE", hLWjEkpoRcEntity.getFLGOBE());
			mapParams.put("VBELN", hLWjEkpoRcEntity.getVBELN());
			mapParams.put("MATNR", hLWjEkpoRcEntity.getMATNR());
			mapParams.put("MAKTX", hLWjEkpoRcEntity.getMAKTX());
			mapParams.put("MEINS", hLWjEkpoRcEntity.getMEINS());
			mapParams.put("BUKRS", hLWjEkpoRcEntity.getBUKRS());
			mapParams.put("EKGRP", hLWjEkpoRcEntity.getEKGRP());
			mapParams.put("LIFNR", hLWjEkpoRcEntity.getLIFNR());
			mapParams.put("LIFNRNAME", hLWjEkpoRcEntity.getLIFNRNAME());
			mapParams.put("FWERKS", hLWjEkpoRcEntity.getFWERKS());
			// STATE and REMARK are always sent empty, because the state is only known after the
			// reply.
			mapParams.put("STATE", "");
			mapParams.put("REMARK", "");
			mapParams.put("BUD_DATE", TTStringUtil.getCurrentDate());
			mapParams.put("BUD_TIME", TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
			
		}
		return mapParams;
	}

	/**
	 * Maps the rows of the first output table to order entities. It returns null when the reply,
	 * its table list or the first table is missing, and an empty list when that table has no rows.
	 */
	public ArrayList<HLWjEkpoEntity_ad> parserHLWjEkpoList(
			OutputEntity outputEntity) {
		ArrayList<HLWjEkpoEntity_ad> lstHLWjEkpo = new ArrayList<HLWjEkpoEntity_ad>();
		if (outputEntity == null) {
			lstHLWjEkpo = null;
		} else {
			List<List<Map<String, String>>> outTables = outputEntity
					.getOutTable();
			if (outTables == null || outTables.size() == 0) {
				lstHLWjEkpo = null;
			} else {
				List<Map<String, String>> outTable = outTables.get(0);// 获取返回的表格数据
				if (outTable == null) {

					lstHLWjEkpo = null;
				} else {
					Map<String, String> mapValue = null;
					for (int i = 0, count = outTable.size(); i < count; i++) {
						mapValue = outTable.get(i);
						HLWjEkpoEntity_ad hLWjEkpoEntity = new HLWjEkpoEntity_ad();
						hLWjEkpoEntity.setVBELN(mapValue.get("VBELN"));
						hLWjEkpoEntity.setBUKRS(mapValue.get("BUKRS"));
						hLWjEkpoEntity.setLIFNR(mapValue.get("LIFNR"));
						hLWjEkpoEntity.setLIFNRNAME(mapValue.get("LIFNRNAME"));
						hLWjEkpoEntity.setFWERKS(mapValue.get("FWERKS"));
						hLWjEkpoEntity.setPOSNR(mapValue.get("POSNR"));
						hLWjEkpoEntity.setMATNR(mapValue.get("MATNR"));
						hLWjEkpoEntity.setMAKTX(mapValue.get("MAKTX"));
						hLWjEkpoEntity.setMEINS(mapValue.get("MEINS"));
						hLWjEkpoEntity.setREMARK(mapValue.get("REMARK"));
						hLWjEkpoEntity.setFGOBE(mapValue.get("FGOBE"));
						// A missing PIKMG or LFIMG column makes parseDouble throw
						// NullPointerException, and non-numeric text makes it throw
						// NumberFormatException. Either one leaves this method and also search,
						// which does not catch around the call. Text such as "12.5" becomes 12.5.
						hLWjEkpoEntity.setPIKMG(Double.parseDouble(mapValue.get("PIKMG")));
						hLWjEkpoEntity.setLFIMG(Double.parseDouble(mapValue.get("LFIMG")));
						lstHLWjEkpo.add(hLWjEkpoEntity);

					}
				}
			}
		}

		return lstHLWjEkpo;
	}


	/**
	 * 本地获取交货订单
	 * @param orderNo -- 要获取的订单编号
	 * @param startDate -- 开始时间
	 * @param endDate -- 结束时间
	 * @param lstEkpo -- 结果集合
	 * @return 执行结果
	 */
	@SuppressWarnings("unchecked")
	@Override
	public CommitResult searchLocalDB(String orderNo, String startDate, String endDate, ArrayList<HLWjEkpoEntity_ad> lstEkpo){
		// A null list throws instead of returning a failed result.
		if(lstEkpo == null){

			throw new IllegalArgumentException("参数：lstWgddc对象无效！");
		}

		List<Object> list = null;
		try {
			String sql = "";
			String[] asCondtion = new String[]{};
			// No order number selects every stored line, while a given one is bound as a parameter
			// and matched exactly on VBELN.
			if(TTStringUtil.isNullorEmpty(orderNo)){

				sql = "SELECT * FROM "+tableName;
			}else {

				sql = "SELECT * FROM "+tableName +" WHERE VBELN=?";
				asCondtion = new String[]{orderNo};
			}
			TTLogUtil.i("where :"+orderNo);
			TTLogUtil.i("SQL:"+sql);
			list = dbmanager.queryData2Object(sql,asCondtion, HLWjEkpoEntity_ad.class);
		} catch (Exception e) {
			e.printStackTrace();
			return new CommitResult(false, "查询本地数据异常！");
		}

		// An empty result reports success but leaves lstEkpo exactly as the caller passed it.
		if(list == null || list.isEmpty()){

			return new CommitResult(true, "");
		}

		int count = list.size();
		// A non-empty result replaces the list's earlier contents.
		lstEkpo.clear();
		for(int i=0;i<count;i++){

			lstEkpo.add((HLWjEkpoEntity_ad)list.get(i));
		}

		return new CommitResult(true, "");
	}


	/**
	 * 查询已提交的收货记录
	 * @param currentDate -- 当前日期
	 * @return 收货记录集合
	 * @throws TTDatabaseException 
	 */
	@Override
	public List<Object> getHlWjRcList(String currentDate) throws TTDatabaseException {
		List<Object> list = new ArrayList<Object>();
		try {
			// Only accepted records (STATE "0") with DEL_DATE after the date TTStringUtil.getDate
			// derives are returned. DESC applies to DEL_TIME alone, so dates sort ascending and
			// times within a date sort descending.
			String sql = "SELECT * FROM "+rctbName+" WHERE DEL_DATE>?  AND STATE=?"+" ORDER BY DEL_DATE,DEL_TIME DESC";
			list = dbmanager.queryData2Object(sql,new String[]{TTStringUtil.getDate(0, currentDate, 2, 3),"0"}, HLWjEkpoRcEntity_ad.class);
		} catch (TTDatabaseException e) {
			throw e;
		}
		return list;
	}


	/**
	 * 查询未提交的收货记录
	 * @return 收货记录集合
	 * @throws TTDatabaseException 
	 */
	@Override
	public List<Object> getUnCommitHlWjRc() throws TTDatabaseException {
		List<Object> list = new ArrayList<Object>();
		try {
			String sql = "SELECT * FROM "+rctbName+" WHERE STATE=?"+" ORDER BY DEL_DATE,DEL_TIME DESC";
			// Returns records commit stored after a failed or missing server reply, newest time
			// first within each date.
			list = dbmanager.queryData2Object(sql,new String[]{"1"}, HLWjEkpoRcEntity_ad.class);
		} catch (TTDatabaseException e) {
			throw e;
		}
		return list;
	}
	

	@Override
	public void saveHLEkpoToDB(ResultEntity datas) throws EkpoException{
		TTLogUtil.i("name:__0");
		@SuppressWarnings("unused")
		int length = datas.getResult().getOutTable().get(0).size();
		List<Map<String, String>> localList = datas.getResult().getOutTable().get(0);
		// An empty server table leaves the local table empty.
		if (localList.size() == 0) {
			TTLogUtil.i("localList.size()"+localList.size());
		}
		/*
		 * 数据库正常可用时，操作数据
		 */

		// 事务处理
		int size = localList.size();
		
		try {

			dbmanager.beginTranction();
			// 删除事务
			dbmanager.deleteData(tableName, null, null);
			// SQL:归零
			dbmanager.excuteSql("update sqlite_sequence set seq=0 where name='"+tableName+"'");

			Map<String, String> localMap = null;
			for (int i = 0; i < size; i++) {

				localMap = localList.get(i);
				// 插入数据
				ContentValues values = new ContentValues();
				Iterator<String> it = localMap.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					values.put(key, String.valueOf(localMap.get(key)));
				}
				dbmanager.insertData(tableName, values);
			}

			// 设置事务标志为成功
			dbmanager.setTranctionSuccess();
		} catch (TTDatabaseException e) {
			// Any database error becomes an EkpoException that carries only MESSAGE, and the
			// transaction ends without the success flag.
			throw new EkpoException(MESSAGE);
		} finally {
			try {
				// 事务结束
				dbmanager.endTranction();
			} catch (TTDatabaseException e) {
				// A failure while ending the transaction is also reported as EkpoException with
				// MESSAGE.
				throw new EkpoException(MESSAGE);
			}
		}
		
	}


}
