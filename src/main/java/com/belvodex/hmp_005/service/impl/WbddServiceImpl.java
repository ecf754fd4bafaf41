/*
 * Sends goods receipts against purchase orders to SAP and keeps a local copy of each one, and
 * loads purchase-order lines from SAP or from the local database. commit turns each receipt into
 * one row of the TB_DELIVERY table, makes a single remote call, and then rewrites every receipt
 * locally with STATE 0 if the call succeeded or 1 if it did not. getWbddRcList reads back the
 * STATE 0 rows and getUnCommitWbddRc the STATE 1 rows. commit and search both fill the shared
 * static Common.mapUsername on first use before they call SAP, and every method goes through the
 * one database manager built in the constructor.
 */
package com.belvodex.hmp_005.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.IWbddService;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.EkpoEntity;
import com.belvodex.hmp_005.vo.entity.EkpoRcEntity;
import com.tt.android.database.TTDataBaseManager;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTDBUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外部订单购货收货操作业务实现类
 * 
 */
public class WbddServiceImpl implements IWbddService {

	/**
	 * Shared by all methods; every write is wrapped in beginTranction, setTranctionSuccess and
	 * endTranction.
	 */
	private TTDataBaseManager dbmanager;
	/**
	 * Resolved once from EkpoRcEntity and used by the two query methods; commit resolves the same
	 * name again locally.
	 */
	private String tbName = "";

	public WbddServiceImpl(Context context) {
		dbmanager = new TTDataBaseManager(context, Config.dbName,
				Config.DB_VER);
		this.tbName=TTDBUtil.getTableName(EkpoRcEntity.class);//获取表名称
	}

	@Override
	public CommitResult commit(ArrayList<EkpoRcEntity> data) {
		// A failed lookup is only printed, so the name stays empty and is sent as USERNAME that
		// way.
		if (TextUtils.isEmpty(Common.mapUsername)) {
			try {
				Common.mapUsername = new OtherManager().getMapUserName(
						GlobleAPP.getInstance_3().getToken(), "MES");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		CommitResult result = null;
		EkpoRcEntity detail = null;
		// 声明输入参数
		Map<String, String> INPUT_PARAMS = null;
		// 声明输出字段
		String[] OUTPUT_FIELDS = { "RETVAL", "RETMSG" };
		// 声明输入表;格式：表名--表中内容
		List<Map<String, String>> lstTable = new ArrayList<Map<String, String>>();
		Map<String, List<Map<String, String>>> INPUT_TABS = null;
		String objTabName=TTDBUtil.getTableName(EkpoRcEntity.class);
		int listcount = 0;
		try {
			// The exception is caught by the outer handler, which returns its message as a failure.
			if (data == null || data.isEmpty()) {// 无数据项
				throw new IllegalArgumentException("外部订单收货时，提交的列表无效！");
			}
			// 构造输入表参数
			listcount = data.size();
			TTLogUtil.i("listcount" + listcount);
			for (int i = 0; i < listcount; i++) {
				detail = data.get(i);
				// A null entry gives a null map and is left out, so TB_DELIVERY can hold fewer
				// rows than data.
				INPUT_PARAMS = genTableParams(detail);
				if(INPUT_PARAMS!=null){
					lstTable.add(INPUT_PARAMS);
				}
			}
			INPUT_TABS = new HashMap<String, List<Map<String, String>>>();
			INPUT_TABS.put("TB_DELIVERY", lstTable);
			// 构造rfc调用
			InputEntity inputEntity = new InputEntity("ZMES_BIAOZHUNCAIGOUSHOUHUO",
					null, INPUT_TABS, OUTPUT_FIELDS, null);
			ResultEntity resultEntity = null;
			try { // 服务器不通时 resultEntity 为空, 数据转到未同步记录
				// Any exception is swallowed so the code still reaches the local save below.
				resultEntity = new OtherManager().sapCall(GlobleAPP.getInstance_3().getToken(), inputEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			TTLogUtil.i("resultEntity:"+(resultEntity == null ? null : resultEntity.getResult()));
			if (resultEntity == null) {
				result = new CommitResult(false,
						"提交服务器失败，数据已转移到”SAP未同步数据“！");
			} else {
				result = CommitResult.genResultDetail(resultEntity);
			}
			// The state is chosen once for the whole batch: 0 when the SAP call succeeded, 1 when
			// it failed. The 1 rows are what getUnCommitWbddRc returns.
			int defaultState = result.isSucceed() ?  0 : 1;
			for (int i = 0; i < data.size(); i++) {
				// Each receipt gets its own transaction, so a failing row does not undo rows
				// already saved.
				try {
					dbmanager.beginTranction();//打开外部购货事务
					detail=data.get(i);
					TTLogUtil.i("准备删除数据:"+detail.getDELIVERY_ID());
					detail.setSTATE(defaultState);
					TTLogUtil.i("准备插入数据:"+detail.getEBELN()+"|ID:"+detail.getDELIVERY_ID());
					// Deleting by DELIVERY_ID before inserting means a receipt that is resubmitted
					// replaces its old row rather than being duplicated.
					dbmanager.deleteData(objTabName, "DELIVERY_ID=?", new String[]{detail.getDELIVERY_ID()});
					detail.setDEL_DATE(TTStringUtil.getCurrentDate());
					detail.setDEL_TIME(TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
					// The result content is stored with the row, for example the failure text when
					// the call could not be made.
					detail.setPINGZHENG(result.getContent());
					dbmanager.insertData(objTabName, 
							TTDataBaseManager.objectToContentValues(detail));
					dbmanager.setTranctionSuccess();
					TTLogUtil.i("数据库操作结束!");
				} catch (Exception ex) {
					TTLogUtil.i("提交业务:" + ex.getMessage());
					// Only a result that still reads as success is overwritten, so an earlier SAP
					// failure message is kept.
					if (result.isSucceed()){
						result.setContent("本地记录保存失败！");
						result.setSucceed(false);
					}
				}finally{
					try {
						// Runs in finally so the transaction is closed even when the row was never
						// marked successful.
						dbmanager.endTranction();
						TTLogUtil.i("提交业务事务结束了>>>>>>>>>");
					} catch (TTDatabaseException ex) {
						ex.printStackTrace();
						if (result.isSucceed()){
							result.setContent("本地记录保存失败！");
							result.setSucceed(false);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reached for an empty or null list before anything is sent or saved, and replaces any
			// result built so far.
			result = new CommitResult(false, e.getMessage());
		}
		return result;
	}

	@Override
	public CommitResult search(String pono, String begindate, String enddate,
			ArrayList<EkpoEntity> localList) {
		if (TextUtils.isEmpty(Common.mapUsername)) {
			try {
				Common.mapUsername = new OtherManager().getMapUserName(
						GlobleAPP.getInstance_3().getToken(), "MES");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String objTabName=TTDBUtil.getTableName(EkpoEntity.class);
		// 声明输入参数
		Map<String, String> INPUT_PARAMS = new HashMap<String, String>();
		// Always sent, even when the username lookup above left it empty.
		INPUT_PARAMS.put("USERNAME", Common.mapUsername);
		// The order filter is added only for a non-empty number; the date range is always sent.
		if (pono != null && !pono.equals("")) {
			INPUT_PARAMS.put("EBELN", pono);
		}
		INPUT_PARAMS.put("BEGINTIME", begindate);
		INPUT_PARAMS.put("ENDTIME", enddate);
		// 声明输出字段
		String[] OUTPUT_FIELDS = { "RETVAL", "RETMSG" };
		// 声明输出表;格式：表名--表中字段
		String[] OUTFIELDS = { "EBELN", "BUKRS", "BSART", "EKGRP", "LIFNR",
				"LIFNRNAME", "FWERKS", "EBELP", "MATNR", "MAKTX", "MENGE",
				"OBMNG", "MEINS", "SWERKS", "LGOBE", "EINDT", "REMARK",
				"WEMNG", "SPEME","LGPBE" };
		Map<String, String[]> OUTPUT_TABS = new HashMap<String, String[]>();
		OUTPUT_TABS.put("TB_EKPO", OUTFIELDS);

		InputEntity inputEntity = new InputEntity("ZMES_BATFETCHPURORDER",
				INPUT_PARAMS, null, OUTPUT_FIELDS, OUTPUT_TABS);
		ResultEntity resultEntity = null;
		try {
			resultEntity = new OtherManager().sapCall(GlobleAPP
					.getInstance_3().getToken(), inputEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CommitResult rst =null;
		if (resultEntity == null) {
			rst =new CommitResult(false,"服务器查询失败，请重试…");
		} else {
			// rst is built from the call status before parsing, so parsing does not change the
			// returned success flag.
			rst=CommitResult.genResult(resultEntity);
			try{
			ArrayList<EkpoEntity> list = SapOutputDataParserImpl
					.getInstance().parserWgddcList(resultEntity.getResult());
				// Parsed lines are appended to whatever the caller already had in localList, and
				// all of it is written below.
				localList.addAll(list);
				
			}catch(NullPointerException nullEx){
				
			}
				try{
					// Unlike commit, the whole list is saved in one transaction.
					dbmanager.beginTranction();
					int listCount=localList.size();
					for(int i=0;i<listCount;i++){
						EkpoEntity ekpo=localList.get(i);
						// An order line is keyed by EBELN plus EBELP, so a line fetched again
						// replaces its stored copy.
						dbmanager.deleteData(objTabName, "EBELN=? and EBELP=?",
								new String[]{ekpo.getEBELN(),ekpo.getEBELP()});
						dbmanager.insertData(objTabName, 
								TTDataBaseManager.objectToContentValues(ekpo));
					}
					dbmanager.setTranctionSuccess();
				}catch(TTDatabaseException ex){	
					TTLogUtil.i("search items exception:"+ex.getMessage());
					// Only the message changes; the succeed flag still shows the SAP outcome.
					if (rst.isSucceed()){
						rst.setContent("本地记录保存失败！");
					}
				}finally{
					try {
						dbmanager.endTranction();
					} catch (TTDatabaseException exx) {
						exx.printStackTrace();
					}
				}
				
		}
		return rst;
	}

	/**
	 * 根据实体对象生成传输参数map对象
	 * 
	 * @param detail
	 * @return
	 */
	private Map<String, String> genTableParams(EkpoRcEntity detail) {
		Map<String, String> INPUT_PARAMS = new HashMap<String, String>();
		if (detail == null) {
			INPUT_PARAMS = null;
		} else {
			TTLogUtil.i("ekpoRcEntity"+detail);
			INPUT_PARAMS.put("BUKRS", detail.getBUKRS());
			INPUT_PARAMS.put("BSART", detail.getBSART());
			INPUT_PARAMS.put("DEL_DATE", TTStringUtil.getCurrentDate());
			INPUT_PARAMS.put("DEL_TIME", TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
			INPUT_PARAMS.put("DELIVERY_ID", detail.getDELIVERY_ID());
			INPUT_PARAMS.put("EBELN", detail.getEBELN());
			INPUT_PARAMS.put("EBELP", detail.getEBELP());
			INPUT_PARAMS.put("EINDT", detail.getEINDT());
			INPUT_PARAMS.put("EKGRP", String.valueOf(detail.getEKGRP()));
			INPUT_PARAMS.put("FWERKS", detail.getFWERKS());
			INPUT_PARAMS.put("LGOBE", detail.getLGOBE());
			INPUT_PARAMS.put("LIFNR", detail.getLIFNR());
			INPUT_PARAMS.put("LIFNRNAME", detail.getLIFNRNAME());
			INPUT_PARAMS.put("MAKTX", detail.getMAKTX());
			INPUT_PARAMS.put("MATNR", detail.getMATNR());
			INPUT_PARAMS.put("MEINS", detail.getMEINS());
			INPUT_PARAMS.put("MENGE", String.valueOf(detail.getMENGE()));
			INPUT_PARAMS.put("SWERKS", detail.getSWERKS());
			INPUT_PARAMS.put("USERNAME", Common.mapUsername);
			INPUT_PARAMS.put("WEMNG", String.valueOf(detail.getWEMNG()));
		}
		return INPUT_PARAMS;
	}

	@Override
	public CommitResult searchLocalDB(String pono, String begindate,
			String enddate, ArrayList<EkpoEntity> localList) {
		if(localList==null){
			throw new IllegalArgumentException("参数：lstWgddc对象无效！");
		}
		String sql="";
		String[] arrs = new String[0];
		// With no order number, every row is returned and the dates are ignored. With one, both
		// dates are exclusive bounds on EINDT.
		if (TTStringUtil.isNullorEmpty(pono)) {
			sql="SELECT * FROM TB_EKPO";
		} else {
			sql="SELECT * FROM TB_EKPO WHERE EBELN=? and EINDT>? and EINDT<?";
			arrs = new String[]{pono,begindate,enddate};
		}
		List<Object> obj;
		try {
			obj = dbmanager.queryData2Object(sql,arrs,EkpoEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
			return new CommitResult(false, "查询本地数据异常！");
		}
		// An empty result returns success without clearing localList, so the caller keeps its
		// previous items.
		if (obj == null || obj.isEmpty()) {
			return new CommitResult(true, "");
		}
		int listcount = obj.size();
		// Cleared only once rows exist, and then replaced by the query result.
		localList.clear();
		for (int i = 0; i < listcount; i++) {
			localList.add((EkpoEntity) obj.get(i));
		}
		return new CommitResult(true, "");
	}

	@Override
	public void printWbddRc(ArrayList<EkpoRcEntity> printList) throws Exception {
	}

	@Override
	public List<Object> getWbddRcList(String inputDate) throws TTDatabaseException {
		List<Object> lst=new ArrayList<Object>();
		String sql="SELECT * FROM " +
				this.tbName+
				" WHERE STATE = 0 AND DEL_DATE>? "+
				" ORDER BY DEL_DATE DESC , DEL_TIME DESC";
		
		try {
			// TTStringUtil.getDate derives the cut-off from inputDate. Only committed rows (STATE
			// 0) strictly after it are returned, newest date and time first.
			lst = dbmanager.queryData2Object(sql, new String[] {TTStringUtil.getDate(0, inputDate, 2, 3)}, EkpoRcEntity.class);
			return lst;
		} catch (TTDatabaseException e) {
			// Database errors go to the caller unchanged.
			throw e;
		}
	
	}

	@Override
	public List<Object> getUnCommitWbddRc() throws TTDatabaseException {
		List<Object> lst=new ArrayList<Object>();
		// STATE 1 marks receipts whose SAP call failed. DESC applies only to DEL_TIME, so dates
		// ascend while times within a date descend.
		String sql="SELECT * FROM " +
				this.tbName+
				" WHERE STATE=? ORDER BY DEL_DATE,DEL_TIME DESC";
		
		try {
			lst = dbmanager.queryData2Object(sql, 
					new String[]{"1"}, EkpoRcEntity.class);
			return lst;
		} catch (TTDatabaseException e) {
			throw e;
		}
	
	}

}
