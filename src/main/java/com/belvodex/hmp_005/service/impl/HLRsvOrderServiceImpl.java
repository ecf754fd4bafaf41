/*
 * Moves reservation-order lines and their receipt records between SAP function calls made through
 * OtherManager and a local SQLite database reached through one TTDataBaseManager. search downloads
 * order lines into the caller's list and rewrites them locally. It then asks SAP for the stock of
 * each distinct plant, material and location, and fills MNG01 in memory; searchLocalDB reads the
 * saved lines back. commit uploads receipt records, then saves each one locally with STATE 0 when
 * the upload succeeded and 1 otherwise, which is what getYlddRcList and getUnCommitWbddRc select
 * on. The calls that send USERNAME use the static Common.mapUsername, fetched whenever it is
 * empty, and saveHLEkpoToDB replaces the whole order-line table from a downloaded result.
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
import com.belvodex.hmp_005.service.IHLRsvOrderService;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLRsvEkpoEntity;
import com.belvodex.hmp_005.vo.entity.HLRsvEkpoRcEntity;
import com.tt.android.database.TTDataBaseManager;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTDBUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HLRsvOrderServiceImpl implements IHLRsvOrderService {

	/**
	 * Receipt table name, resolved once from HLRsvEkpoRcEntity in the static block below;
	 * getYlddRcList and getUnCommitWbddRc build their SQL from it.
	 */
	private static String rcTbName = "";
	/**
	 * One manager per service instance; every method here begins and ends its own transactions on
	 * it, and saveHLEkpoToDB also closes it.
	 */
	private TTDataBaseManager dbmanager;
	/**
	 * Order-line table, the one search writes, searchLocalDB reads and saveHLEkpoToDB replaces.
	 */
	private final static String tableName = TTDBUtil
			.getTableName(HLRsvEkpoEntity.class);
	/**
	 * Message of every EkpoException thrown by saveHLEkpoToDB.
	 */
	private static final String MESSAGE = "工厂订单收货下载失败";

	// 获取保存执行定义收货相关表名
	static {
		rcTbName = TTDBUtil.getTableName(HLRsvEkpoRcEntity.class);
	}

	/**
	 * Binds the manager to the database named in Config at version Config.DB_VER.
	 */
	public HLRsvOrderServiceImpl(Context context) {
		dbmanager = new TTDataBaseManager(context, Config.dbName,
				Config.DB_VER);
	}

	/**
	 * Returns a failed CommitResult for a null or empty list rather than throwing; otherwise the
	 * result reflects the SAP upload first, and is only downgraded to a local-save failure if the
	 * upload succeeded.
	 */
	@Override
	public CommitResult commit(ArrayList<HLRsvEkpoRcEntity> list) {
		// A failed lookup is only logged and leaves Common.mapUsername empty, so every row built
		// below carries that value as USERNAME.
		if (TextUtils.isEmpty(Common.mapUsername)) {
			try {
				Common.mapUsername = new OtherManager().getMapUserName(
						GlobleAPP.getInstance_3().getToken(), "MES");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		CommitResult result = null;
		HLRsvEkpoRcEntity hLRsvEkpoRcEntity = null;
		int listcount = 0;
		try {
			String[] outFields = { "RETVAL", "RETMSG" }; // 返回参数信息
			List<Map<String, String>> lstTable = new ArrayList<Map<String, String>>(); // 表数据
			// 事务提交表名称
			String objTabName = TTDBUtil.getTableName(HLRsvEkpoRcEntity.class);
			// A null or empty list throws here, and the outer catch turns it into a failed
			// CommitResult.
			if (list == null || list.isEmpty()) {
				throw new IllegalArgumentException("预留订单收货时，提交的列表无效！");
			}
			listcount = list.size();
			TTLogUtil.i("listcount" + listcount);
			// 组织表参数
			Map<String, String> mapParams;
			// Null entries give a null map from genTableParams and are left out of the upload; a
			// list of three with one null sends two rows.
			for (int i = 0; i < listcount; i++) {
				hLRsvEkpoRcEntity = list.get(i);
				mapParams = genTableParams(hLRsvEkpoRcEntity);
				if (mapParams != null) {
					lstTable.add(mapParams);
				}
			}
			Map<String, List<Map<String, String>>> mapInTable = new HashMap<String, List<Map<String, String>>>();
			// All rows go in one call as table TB_YULIU of function ZMES_YULIUDANFAHUO, and only
			// RETVAL and RETMSG are read back.
			mapInTable.put("TB_YULIU", lstTable);
			InputEntity inputEntity = new InputEntity("ZMES_YULIUDANFAHUO",
					null, mapInTable, outFields,null);

			ResultEntity resultEntity = null;
			// A thrown call is logged and leaves resultEntity null, which is reported as a failed
			// result below instead of being thrown.
			try {
				resultEntity = new OtherManager().sapCall(
						GlobleAPP.getInstance_3().getToken(), inputEntity);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			TTLogUtil.i("resultEntity:" + (resultEntity == null ? null : resultEntity.getResult()));
			// 非事务区域提交数据
			if (resultEntity == null) {
				result = new CommitResult(false, "提交服务器失败，数据已转移到”SAP未同步数据“！");
			} else {
				result = CommitResult.genResultDetail(resultEntity);
			}
			// 获取提交结果
			int state = 1; // 上传状态
			// STATE 0 marks an uploaded record and 1 one that still needs uploading; getYlddRcList
			// reads 0 and getUnCommitWbddRc reads 1.
			if (result.isSucceed()) {
				state = 0;
			}

			// 逐条保存
			for (int i = 0; i < list.size(); i++) {
				// Each record gets its own transaction, so a record that fails does not undo the
				// records saved before it.
				try {
					dbmanager.beginTranction(); // 开启事务
					hLRsvEkpoRcEntity = list.get(i);
					TTLogUtil.i("准备删除数据:" + hLRsvEkpoRcEntity.getDELIVERY_ID());
					hLRsvEkpoRcEntity.setSTATE(state);
					TTLogUtil.i("准备插入数据:" + hLRsvEkpoRcEntity.getRESERV_NO() + "|ID:"
							+ hLRsvEkpoRcEntity.getDELIVERY_ID());
					// Deleting by DELIVERY_ID first makes a resubmitted record replace its earlier
					// row instead of adding a second one.
					dbmanager.deleteData(objTabName, "DELIVERY_ID=?",
							new String[] {hLRsvEkpoRcEntity.getDELIVERY_ID() });
					// The local row gets timestamps taken here, later than the ones genTableParams
					// sent, so the two can differ by the duration of the upload.
					hLRsvEkpoRcEntity.setDEL_DATE(TTStringUtil
							.getCurrentDate());
					hLRsvEkpoRcEntity.setDEL_TIME(TTStringUtil
							.getAftPartOfDatetime(TTStringUtil
									.getCurrentDateTime()));
					dbmanager.insertData(objTabName,
							TTDataBaseManager
									.objectToContentValues(hLRsvEkpoRcEntity));
					dbmanager.setTranctionSuccess(); // 设置事务成功
					TTLogUtil.i("数据库操作结束!");

				} catch (Exception e) {
					TTLogUtil.i("提交业务:" + e.getMessage());
					// The first local error replaces a successful result; an upload-failure
					// message is kept as it is, since the record is still saved with STATE 1.
					if (result.isSucceed()) {
						result.setContent("本地记录保存失败！");
						result.setSucceed(false);
					}
				} finally {
					try {
						dbmanager.endTranction(); // 结束事务
						TTLogUtil.i("提交业务事务结束了>>>>>>>>>");
					} catch (TTDatabaseException e) {
						e.printStackTrace();
						if (result.isSucceed()) {
							result.setContent("本地记录保存失败！");
							result.setSucceed(false);
						}
					}
				}
			}

		} catch (Exception e) {
			// Reached for the empty-list check and for any error outside the per-record saves; the
			// exception message becomes the result content.
			e.printStackTrace();
			result = new CommitResult(false, "提交失败：" + e.getMessage());
		}
		return result;
	}

	/**
	 * Appends the downloaded lines to lstEkpo without clearing it, so entries already in the list
	 * are also rewritten to the database and included in the stock lookup. A failure is returned
	 * only when a SAP call gives no result; exceptions from parserHLRsvEkpoList are not caught
	 * here and reach the caller.
	 */
	@Override
	public CommitResult search(String orderNo,
			ArrayList<HLRsvEkpoEntity> lstEkpo) {
		// 获取用户信息
		if (TextUtils.isEmpty(Common.mapUsername)) {
			try {
				Common.mapUsername = new OtherManager().getMapUserName(
						GlobleAPP.getInstance_3().getToken(), "MES");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String objTabName = TTDBUtil.getTableName(HLRsvEkpoEntity.class);
		// 1.构建选择条件字段
		Map<String, String> inFields = new HashMap<String, String>();
		inFields.put("USERNAME", Common.mapUsername);
		// An empty or null orderNo leaves RESERV_NO out, so only USERNAME is sent as a filter.
		if(orderNo!=null&&!orderNo.equals("")){
			inFields.put("RESERV_NO", orderNo);
		}
		// 2.查询输出参数
		String[] outField = new String[] { "RETVAL", "RETMSG" };
		// 3.构建输出数据表字段
		Map<String, String[]> outTableMap = new HashMap<String, String[]>();
		// parserHLRsvEkpoList reads the line fields from the first returned table and LGORT from
		// the second, matched by row index.
		String tbName = "TB_RESERVE";
		String[] fields = { "EBELN", "BUKRS", "BSART", "EKGRP", "LIFNR",
				"LIFNRNAME", "FWERKS", "FLGOBE", "EBELP", "MATNR", "MAKTX",
				"MENGE", "OBMNG", "MEINS", "SWERKS", "SLGOBE", "EINDT",
				"REMARK", "WEMNG", "AUFNR", "MEMO1","MEMO2","MEMO3" };
		outTableMap.put(tbName, fields);
		String tbName1 = "TB_LGORT";
		String[] fields1 = { "LGORT" };
		outTableMap.put(tbName1, fields1);
		// 4.构建调用SAP输入参数
		InputEntity inputEntity = new InputEntity("ZMES_RESERVE_DATA",
				inFields, null, outField, outTableMap);

		// 5.调用SAP
		ResultEntity result = null;
		try {
			result = new OtherManager().sapCall(GlobleAPP.getInstance_3()
					.getToken(), inputEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CommitResult commitResult;
		if (result == null) {
			commitResult = new CommitResult(false, "服务器查询失败，请重试…");
		} else {
			// 6.解析服务参数
			commitResult = CommitResult.genResult(result);
			// 预留订单解析
			ArrayList<HLRsvEkpoEntity> parsedList = parserHLRsvEkpoList(result.getResult());
			if (parsedList != null) {
				lstEkpo.addAll(parsedList);
			}
			// Holds one representative line per distinct SWERKS, MATNR and LGORT, which becomes
			// the stock request.
			ArrayList<HLRsvEkpoEntity> requestList = new ArrayList<HLRsvEkpoEntity>();
			// 7.开启数据库事务
			try {
				// With nothing downloaded and an empty caller list, no transaction is begun and no
				// stock is queried.
				int count = lstEkpo.size();
				if (count > 0) {
					dbmanager.beginTranction();
					for (int i = 0; i < count; i++) {
						HLRsvEkpoEntity ekpo = lstEkpo.get(i);
						// EBELN plus EBELP identifies a line, so a re-downloaded line replaces its
						// stored copy.
						dbmanager.deleteData(objTabName, "EBELN=? and EBELP=?",
								new String[] { ekpo.getEBELN(),
										ekpo.getEBELP() });
						dbmanager.insertData(objTabName,
								TTDataBaseManager.objectToContentValues(ekpo));
						// 相同工厂、物料、库位只查询一次库存
						boolean isAdd = false;
						// Linear scan: for lines keyed (1000,M1,L1), (1000,M1,L1), (1000,M2,L1),
						// requestList ends with two entries. The fields are compared with equals,
						// so a null SWERKS, MATNR or LGORT throws a NullPointerException, which
						// this method does not catch.
						for (HLRsvEkpoEntity entity : requestList) {
							if (ekpo.getSWERKS().equals(entity.getSWERKS())
									&& ekpo.getMATNR().equals(entity.getMATNR())
									&& ekpo.getLGORT().equals(entity.getLGORT())) {
								isAdd = true;
								break;
							}
						}
						if (!isAdd) {
							requestList.add(ekpo);
						}
					}
					// 查询库存
					queryStock(Common.mapUsername, lstEkpo, requestList,
							commitResult);
					// 设置事务成功识别标志
					dbmanager.setTranctionSuccess();
				}
			} catch (TTDatabaseException e) {
				// A database error is only logged: setTranctionSuccess is not reached, and
				// commitResult is returned as it stood.
				TTLogUtil.i("search items exception:" + e.getMessage());
			} finally {
				try {
					dbmanager.endTranction();
				} catch (TTDatabaseException e) {
					e.printStackTrace();
				}
			}
		}

		return commitResult;
	}

	/**
	 * 查询库存
	 */
	private void queryStock(String username,
			ArrayList<HLRsvEkpoEntity> lstEkpo,
			ArrayList<HLRsvEkpoEntity> requestList, CommitResult commitResult) {
		// Sends every request line as one ZKCSLB row to ZMATERIAL_AVAILABILITY and copies
		// ZAV_QTY_PLT into MNG01 of each line in lstEkpo that has the same plant, material and
		// location. A missing SAP result turns commitResult into a failure; otherwise commitResult
		// keeps the state search gave it.
		String TAB_NAME = "ZKCSLB";
		String[] fields = { "ZPLANT", "ZMATERIAL", "ZSTGE_LOC", "ZAV_QTY_PLT" };
		Map<String, String[]> outTable = new HashMap<String, String[]>();
		outTable.put(TAB_NAME, fields);
		int listCount = requestList.size();

		// table参数
		HLRsvEkpoEntity entity = null;
		Map<String, String> mapParams = null;
		List<Map<String, String>> lstTable = new ArrayList<Map<String, String>>();
		// 组织参数
		for (int i = 0; i < listCount; i++) {
			entity = requestList.get(i);
			mapParams = new TreeMap<String, String>();
			mapParams.put("ZPLANT", entity.getSWERKS());
			mapParams.put("ZMATERIAL", entity.getMATNR());
			mapParams.put("ZSTGE_LOC", entity.getLGORT());
			lstTable.add(mapParams);
		}
		Map<String, List<Map<String, String>>> mapInTables = new HashMap<String, List<Map<String, String>>>();
		mapInTables.put(TAB_NAME, lstTable);

		InputEntity inputEntity = new InputEntity("ZMATERIAL_AVAILABILITY",
				null, mapInTables,  null, outTable);
		ResultEntity result = null;
		CommitResult commitResultLocal = null;
		try {
			result = new OtherManager().sapCall(GlobleAPP.getInstance_3()
					.getToken(), inputEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without a result there is no output table either, so the matching below is skipped and
		// MNG01 stays unset.
		if (result == null) {
			commitResult.setSucceed(false);
			commitResult.setContent("服务器查询失败，请重试…");
		} else {
			commitResultLocal = CommitResult.genResult(result);
		}
		List<Map<String, String>> outTableList = null;
		OutputEntity outputEntity = result == null ? null : result.getResult();
		if (outputEntity != null) {
			@SuppressWarnings("unchecked")
			List<List<Map<String, String>>> listOutTables = outputEntity
					.getOutTable();
			if (listOutTables != null && listOutTables.size() != 0) {
				outTableList = listOutTables.get(0);
				if (outTableList != null) {
					int iCount = outTableList.size();

					Map<String, String> data = null;
					HLRsvEkpoEntity ekpo = null;
					for (int i = 0; i < iCount; i++) {
						data = outTableList.get(i);
						// Every matching line receives the quantity, so duplicates dropped from
						// the request still get it; a row 1000/M1/L1 with ZAV_QTY_PLT "25" sets
						// MNG01 to 25.0 on both lines keyed that way.
						for (int j = 0; j < lstEkpo.size(); j++) {
							ekpo = lstEkpo.get(j);
							if (ekpo.getSWERKS().equals(data.get("ZPLANT"))
									&& ekpo.getMATNR().equals(
											data.get("ZMATERIAL"))
									&& ekpo.getLGORT().equals(
											data.get("ZSTGE_LOC"))) {
								// MNG01 is set only on the in-memory entities, because the rows
								// were inserted before the stock query ran. A missing or empty
								// quantity is skipped; Double.valueOf throws on a non-numeric one.
								if (!TextUtils.isEmpty(data.get("ZAV_QTY_PLT"))) {
									ekpo.setMNG01(Double.valueOf(data
											.get("ZAV_QTY_PLT")));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one TB_YULIU row from a receipt record, or returns null for a null record. Numeric
	 * getters are turned into text with String.valueOf, STATE and REMARK are always sent empty,
	 * and the DEL and BUD date and time fields each read the current clock separately.
	 */
	private Map<String, String> genTableParams(
			HLRsvEkpoRcEntity hLRsvEkpoRcEntity) {
		Map<String, String> mapParams = new HashMap<String, String>();
		// 变量赋值
		if (hLRsvEkpoRcEntity == null) {
			mapParams = null;
		} else {
			TTLogUtil.i("hLRsvEkpoRcEntity" + hLRsvEkpoRcEntity);
			mapParams.put("DELIVERY_ID", hLRsvEkpoRcEntity.getDELIVERY_ID());
			mapParams.put("RESERV_NO", hLRsvEkpoRcEntity.getRESERV_NO());
			mapParams.put("RES_ITEM", hLRsvEkpoRcEntity.getRES_ITEM());
			mapParams.put("DEL_DATE", TTStringUtil.getCurrentDate());
			mapParams.put("DEL_TIME", TTStringUtil
					.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
			mapParams.put("USERNAME", Common.mapUsername);
			mapParams.put("WAMNG", String.valueOf(hLRsvEkpoRcEntity.getWAMNG()));
			mapParams.put("WEMNG", String.valueOf(hLRsvEkpoRcEntity.getWEMNG()));
			mapParams.put("MATNR", hLRsvEkpoRcEntity.getMATNR());
			mapParams.put("MAKTX", hLRsvEkpoRcEntity.getMAKTX());
			mapParams.put("MENGE", String.valueOf(hLRsvEkpoRcEntity.getMENGE()));
			mapParams.put("MEINS", hLRsvEkpoRcEntity.getMEINS());
			mapParams.put("SWERKS", hLRsvEkpoRcEntity.getSWERKS());
			mapParams.put("SLGOBE", hLRsvEkpoRcEntity.getSLGOBE());
			mapParams.put("EINDT", hLRsvEkpoRcEntity.getEINDT());
			mapParams.put("BUKRS", hLRsvEkpoRcEntity.getBUKRS());
			mapParams.put("BSART", hLRsvEkpoRcEntity.getBSART());
			mapParams.put("EKGRP", hLRsvEkpoRcEntity.getEKGRP());
			mapParams.put("LIFNR", hLRsvEkpoRcEntity.getLIFNR());
			mapParams.put("LIFNRNAME", hLRsvEkpoRcEntity.getLIFNRNAME());
			mapParams.put("FWERKS", hLRsvEkpoRcEntity.getFWERKS());
			mapParams.put("FLGOBE", hLRsvEkpoRcEntity.getFLGOBE());
			mapParams.put("AUFNR", hLRsvEkpoRcEntity.getAUFNR());
			mapParams.put("STATE", "");
			mapParams.put("REMARK", "");
			mapParams.put("BUD_DATE", TTStringUtil.getCurrentDate());
			mapParams.put("BUD_TIME", TTStringUtil
					.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
		}
		return mapParams;
	}
	

	@Override
	public void printWbddRc(ArrayList<HLRsvEkpoEntity> ekpoRcList)
			throws Exception {
	}

	/**
	 * Returns null rather than an empty list when SAP returns no output or no table. The lines
	 * come from the first returned table, their storage locations from the second.
	 */
	public ArrayList<HLRsvEkpoEntity> parserHLRsvEkpoList(
			OutputEntity outputEntity) {

		// 声明指令的容器
		ArrayList<HLRsvEkpoEntity> lstHLRsvEkpo = new ArrayList<HLRsvEkpoEntity>();
		if (outputEntity == null) {
			lstHLRsvEkpo = null;
		} else {
			@SuppressWarnings("unchecked")
			List<List<Map<String, String>>> listOutTables = outputEntity
					.getOutTable();
			if (listOutTables == null || listOutTables.size() == 0) {
				lstHLRsvEkpo = null;
			} else {
				List<Map<String, String>> outTableList = listOutTables.get(0);
				if (outTableList == null) {
					lstHLRsvEkpo = null;
				} else {
					// The second output table must hold at least as many rows as the first, since
					// row i of the first takes its LGORT from row i of the second; a shorter table
					// makes get(i) throw.
					int iCount = outTableList.size();
					Map<String, String> mapValue = null;
					HLRsvEkpoEntity hLRsvEkpoEntity = null;
					for (int i = 0; i < iCount; i++) {
						mapValue = outTableList.get(i);
						hLRsvEkpoEntity = new HLRsvEkpoEntity();
						hLRsvEkpoEntity.setEBELN(mapValue.get("EBELN"));
						hLRsvEkpoEntity.setBUKRS(mapValue.get("BUKRS"));
						hLRsvEkpoEntity.setBSART(mapValue.get("BSART"));
						hLRsvEkpoEntity.setEKGRP(mapValue.get("EKGRP"));
						hLRsvEkpoEntity.setLIFNR(mapValue.get("LIFNR"));
						hLRsvEkpoEntity.setLIFNRNAME(mapValue
								.get("LIFNRNAME"));
						hLRsvEkpoEntity.setFWERKS(mapValue
								.get("FWERKS"));
						hLRsvEkpoEntity.setFLGOBE(mapValue
								.get("FLGOBE"));
						hLRsvEkpoEntity.setEBELP(mapValue.get("EBELP"));
						hLRsvEkpoEntity.setMATNR(mapValue.get("MATNR"));
						hLRsvEkpoEntity.setMAKTX(mapValue.get("MAKTX"));
						// MENGE, OBMNG and WEMNG must be numeric text; Double.parseDouble throws
						// on a missing or non-numeric value, and the exception leaves this method.
						hLRsvEkpoEntity.setMENGE(Double.parseDouble(mapValue
								.get("MENGE")));
						hLRsvEkpoEntity.setOBMNG(Double.parseDouble(mapValue.get("OBMNG")));
						hLRsvEkpoEntity.setMEINS(mapValue.get("MEINS"));
						hLRsvEkpoEntity.setSWERKS(mapValue.get("SWERKS"));
						hLRsvEkpoEntity.setSLGOBE(mapValue.get("SLGOBE"));
						hLRsvEkpoEntity.setEINDT(mapValue.get("EINDT"));
						hLRsvEkpoEntity.setREMARK(mapValue.get("REMARK"));
						hLRsvEkpoEntity.setWEMNG(Double.parseDouble(mapValue.get("WEMNG")));
						hLRsvEkpoEntity.setAUFNR(mapValue.get("AUFNR"));
						hLRsvEkpoEntity.setMEMO1(mapValue.get("MEMO1"));
						hLRsvEkpoEntity.setMEMO2(mapValue.get("MEMO2"));
						hLRsvEkpoEntity.setMEMO3(mapValue.get("MEMO3"));
						// TB_LGORT holds each line's storage location, row for row
						hLRsvEkpoEntity.setLGORT(listOutTables.get(1).get(i).get("LGORT"));

						lstHLRsvEkpo.add(hLRsvEkpoEntity);
					}
				}
			}
		}
		return lstHLRsvEkpo;
	}

	/**
	 * Replaces the contents of lstEkpo with the stored lines: all of them for a null or empty
	 * orderNo, otherwise those whose EBELN equals orderNo. A failed query returns a failure and
	 * leaves lstEkpo untouched.
	 */
	@Override
	public CommitResult searchLocalDB(String orderNo,
			ArrayList<HLRsvEkpoEntity> lstEkpo) {
		if (lstEkpo == null) {
			throw new IllegalArgumentException("参数：lstWgddc对象无效！");
		}
		String ekpoSql = "";
		String[] asCondtion;
		// 预留订单
		if (TTStringUtil.isNullorEmpty(orderNo)) {
			ekpoSql = "SELECT * FROM " + tableName;
			asCondtion = new String[] {};

		} else {
			ekpoSql = "SELECT * FROM " + tableName + " WHERE EBELN=?";
			asCondtion = new String[] { orderNo };

		}
		List<Object> list;
		// 查询本地预留订单
		try {
			list = dbmanager.queryData2Object(ekpoSql, asCondtion,
					HLRsvEkpoEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
			return new CommitResult(false, "查询本地数据异常！");
		}
		List<Object> rows = list;
		// The caller's list is always cleared, so an empty result leaves it empty and still
		// reports success.
		if (rows == null || rows.isEmpty()) {
			lstEkpo.clear();
			return new CommitResult(true, "");
		} else {
			int count = rows.size();
			HLRsvEkpoEntity hLRsvEkpoEntity = null;
			lstEkpo.clear();
			for (int i = 0; i < count; i++) {
				// Each row comes back from queryData2Object as an HLRsvEkpoEntity, since that
				// class was passed as the row type.
				hLRsvEkpoEntity = (HLRsvEkpoEntity) rows.get(i);
				lstEkpo.add(hLRsvEkpoEntity);
			}
			return new CommitResult(true, "");
		}
	}

	/**
	 * Returns the receipt records that commit marked as uploaded (STATE "0") whose DEL_DATE is
	 * later than the date TTStringUtil.getDate derives from currentDate. Database errors are
	 * rethrown unchanged.
	 */
	@Override
	public List<Object> getYlddRcList(String currentDate)
			throws TTDatabaseException {

		List<Object> hlRcList = new ArrayList<Object>();
		try {
			// The ordering is DEL_DATE ascending and DEL_TIME descending, because DESC applies to
			// DEL_TIME alone.
			String sql = "SELECT * FROM "
					+ rcTbName
					+ " WHERE DEL_DATE>? AND STATE=? ORDER BY DEL_DATE,DEL_TIME DESC";
			hlRcList = dbmanager.queryData2Object(sql, new String[] {
					TTStringUtil.getDate(0, currentDate, 2, 3), "0" },
					HLRsvEkpoRcEntity.class);

		} catch (TTDatabaseException e) {
			throw e;
		}

		return hlRcList;
	}

	/**
	 * 获取未提交的预留订单收货数据列表
	 * 
	 * @return 预留订单收货数据列表
	 * @throws TTDatabaseException
	 */
	@Override
	public List<Object> getUnCommitWbddRc() throws TTDatabaseException {
		// Selects STATE "1", the records that commit saved after a failed or missing upload.
		List<Object> wbddRcList = new ArrayList<Object>();
		try {
			String sql = "SELECT * FROM " + rcTbName
					+ " WHERE STATE=? ORDER BY DEL_DATE,DEL_TIME DESC";
			wbddRcList = dbmanager.queryData2Object(sql,
					new String[] { "1" }, HLRsvEkpoRcEntity.class);
		} catch (TTDatabaseException e) {
			throw e;
		}
		return wbddRcList;
	}

	/**
	 * Replaces every stored order line with the rows of the first output table in one transaction,
	 * then closes the manager whether or not that succeeded. A null result or a missing table
	 * throws before the transaction begins.
	 */
	@Override
	public void saveHLEkpoToDB(ResultEntity entity)
			throws EkpoException {
		int size = ((List) entity.getResult().getOutTable().get(0)).size();
		Map<String, String> localMap = null;
		@SuppressWarnings("unchecked")
		List<Map<String, String>> localList = entity.getResult()
				.getOutTable().get(0);
		ContentValues values = null;
		try {
			dbmanager.beginTranction();
			dbmanager.deleteData(tableName, null, null);
			// Resets the AUTOINCREMENT counter kept for this table in sqlite_sequence, so that, if
			// the table uses AUTOINCREMENT, the new rows are numbered from 1 again instead of
			// after the deleted ones.
			dbmanager.excuteSql("update sqlite_sequence set seq=0 where name='"
					+ tableName + "'");
			for (int m = 0; m < size; m++) {
				localMap = localList.get(m);
				values = new ContentValues();
				for (String key : localMap.keySet()) {
					// Column names come straight from the SAP row's keys; a null value is stored
					// as the text "null", because String.valueOf turns null into that string.
					values.put(key, String.valueOf(localMap.get(key)));
				}
				dbmanager.insertData(tableName, values);
			}
			dbmanager.setTranctionSuccess();
		} catch (TTDatabaseException e) {
			// A failed write and a failed end of transaction both surface as EkpoException with
			// MESSAGE, and an exception thrown in the finally block replaces one thrown from the
			// try.
			throw new EkpoException(MESSAGE);
		} finally {
			try {
				dbmanager.endTranction();
				dbmanager.close();
			} catch (TTDatabaseException e) {
				throw new EkpoException(MESSAGE);
			}
		}
	}
}
