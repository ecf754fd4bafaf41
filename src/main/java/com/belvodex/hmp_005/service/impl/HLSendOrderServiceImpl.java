/*
 * Downloads factory purchase-order lines from a SAP backend and caches them in a local SQLite
 * table. It asks SAP for available stock on those lines and submits shipment records back to SAP,
 * keeping a local copy of each record flagged as sent or unsent. Both remote entry points, commit
 * and search, first make sure the static Common.mapUsername holds a mapped MES account, and they
 * send it as the user. search fetches lines, replaces matching local rows, then hands a
 * deduplicated request list to queryStock, which writes available quantities into the caller's
 * list. commit stores records with STATE 0 or 1, which getHlSendRcList and getUnCommitHlSendRc
 * read back, while saveHLEkpoToDB replaces the whole order table.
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
import com.belvodex.hmp_005.service.IHLSendOrderService;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLSendEkpoEntity;
import com.belvodex.hmp_005.vo.entity.HLSendEkpoRcEntity;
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 工厂采购发货实现类
 */
public class HLSendOrderServiceImpl extends BaseService implements IHLSendOrderService {
    /**
     * Used as the EkpoException message for every database failure in saveHLEkpoToDB, so callers
     * cannot tell a failed write from a failed transaction end.
     */
    private static final String MESSAGE = "工厂订单发货下载失败";
    /**
     * One manager per service instance, shared by every method here; saveHLEkpoToDB closes it when
     * it finishes.
     */
    private TTDataBaseManager dbmanager;
    /**
     * Resolved once from the entity classes: tableName holds cached order lines
     * (HLSendEkpoEntity), rctbName holds shipment records (HLSendEkpoRcEntity).
     */
    private static String tableName = TTDBUtil.getTableName(HLSendEkpoEntity.class);
    private static String rctbName = TTDBUtil.getTableName(HLSendEkpoRcEntity.class);

    /**
     * Opens the manager on Config.dbName at Config.DB_VER; no query runs until a method is called.
     */
    public HLSendOrderServiceImpl(Context context) {
        super(context);
        this.dbmanager = new TTDataBaseManager(context, Config.dbName, Config.DB_VER);
    }

    /**
     * Sends the records to SAP in a single call, then writes every record back to the local table
     * with a state that tells whether SAP accepted the batch. The returned result reports the SAP
     * outcome, a local save failure, or an argument or mapping error.
     */
    @Override
    public CommitResult commit(ArrayList<HLSendEkpoRcEntity> list) {
        String[] outFields;
        List<Map<String, String>> lstTable;
        String objTabName;
        CommitResult result;
        // The mapping is cached in the static Common.mapUsername, so only the first call without
        // it pays for the lookup. A tag other than "1", or any exception during the lookup, ends
        // commit before anything is sent.
        if (TextUtils.isEmpty(Common.mapUsername)) {
            // 获取映射的MES账号
            try {
                CommonService service = new CommonService(getContext());
                BaseInputEntity<String> vmsEntitry = service.getMapUserName("MES");
                if (!"1".equals(vmsEntitry.getTag())) {
                    result = new CommitResult(false, "抱歉，请联系管理员映射你的MES账号！");
                    return result;
                }
                Common.mapUsername = vmsEntitry.getResult();
            } catch (Exception e) {
                e.printStackTrace();
                result = new CommitResult(false, "抱歉，请联系管理员映射你的MES账号！");
                return result;
            }
        }
        result = null;
        try {
            HLSendEkpoRcEntity hLSendEkpoRcEntity = null;
            // TB_SENDRECORD
            outFields = new String[] {"RETVAL", "RETMSG"};
            lstTable = new ArrayList<Map<String, String>>();
            objTabName = TTDBUtil.getTableName(HLSendEkpoRcEntity.class);
            // A null or empty list throws here and is caught by the outer handler, so the caller
            // gets a failed CommitResult.
            if ((list == null) || (list.isEmpty())) {
                throw new IllegalArgumentException("工厂订单收货时，提交的列表无效！");
            } else {
                // 提交SAP后，返回结果，存储到本地
                int listcount = list.size();
                TTLogUtil.i("listcount" + listcount);
                for (int i = 0; i < listcount; i++) {
                    hLSendEkpoRcEntity = list.get(i);
                    // genTableParams returns null only for a null element, so such elements add no
                    // row to the request table.
                    Map<String, String> mapParams = genTableParams(hLSendEkpoRcEntity);
                    if (mapParams != null) {
                        lstTable.add(mapParams);
                    }
                }
            }
            Map<String, List<Map<String, String>>> mapInTable = new HashMap<String, List<Map<String, String>>>();
            mapInTable.put("TB_SENDRECORD", lstTable);
            // The request carries only the input table TB_SENDRECORD and the RETVAL and RETMSG
            // output fields, with no scalar inputs and no output tables.
            InputEntity inputEntity = new InputEntity("ZMES_FACTORYCAIGOUFAHUO", null, mapInTable, outFields, null);

            ResultEntity resultEntity = null;
            // Any exception from the call is swallowed and leaves resultEntity null, so a network
            // or server error becomes the failed result below instead of reaching the outer catch.
            try {
                resultEntity = new OtherManager().sapCall(GlobleAPP.getInstance_3().getToken(), inputEntity);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            TTLogUtil.i("resultEntity:" + resultEntity);

            if (resultEntity == null) {
                result = new CommitResult(false, "提交服务器失败，数据已转移到”SAP未同步数据“！");
            } else {
                // 生成SAP提交结果
                result = CommitResult.genResultDetail(resultEntity);
            }
            // 0表示提交服务器成功 ；1表示提交服务器失败
            int state;
            // State 0 marks records SAP accepted and state 1 marks records still to send.
            // getHlSendRcList reads "0" and getUnCommitHlSendRc reads "1", so these values must
            // stay in step with those queries.
            if (result.isSucceed()) {
                state = 0;
            } else {
                state = 1;
            }
            // Each record gets its own transaction, and a failure on one record leaves the records
            // already saved in place. The row is deleted by DELIVERY_ID before the insert, so
            // submitting the same delivery again replaces its row instead of adding a second one.
            // DEL_DATE and DEL_TIME are stamped now and drive the ordering of both history
            // queries.
            for (int i = 0; i < list.size(); i++) {
                try {
                    dbmanager.beginTranction();
                    hLSendEkpoRcEntity = list.get(i);
                    TTLogUtil.i("准备删除数据:" + hLSendEkpoRcEntity.getDELIVERY_ID());
                    hLSendEkpoRcEntity.setSTATE(state);
                    TTLogUtil.i("准备插入数据:" + hLSendEkpoRcEntity.getEBELN() + "|ID:" + hLSendEkpoRcEntity.getDELIVERY_ID());
                    dbmanager.deleteData(objTabName, "DELIVERY_ID=?",
                            new String[] {hLSendEkpoRcEntity.getDELIVERY_ID()});
                    hLSendEkpoRcEntity.setDEL_DATE(TTStringUtil.getCurrentDate());
                    hLSendEkpoRcEntity.setDEL_TIME(TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
                    dbmanager.insertData(objTabName, TTDataBaseManager.objectToContentValues(hLSendEkpoRcEntity));
                    dbmanager.setTranctionSuccess();
                    TTLogUtil.i("数据库操作结束!");
                } catch (Exception e) {
                    TTLogUtil.i("提交业务:" + e.getMessage());
                    // Only a successful result is overwritten. A SAP failure message is kept even
                    // when the local save also fails. For example, if SAP accepts three records
                    // and the insert of the second fails, the result turns failed with the
                    // local-save message, while the first and third are still stored with state 0.
                    if (result.isSucceed()) {
                        result.setContent("本地记录保存失败！");
                        result.setSucceed(false);
                    }
                } finally {
                    try {
                        // Runs in finally so that every beginTranction in the loop is paired with
                        // an end, whether the delete or insert succeeded or not.
                        dbmanager.endTranction();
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
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Reached by the empty-list check and by any other exception not handled above, and
            // the message of the exception is appended to the failure text.
            result = new CommitResult(false, "提交失败：" + e.getMessage());
        }
        return result;
    }

    // 说明：工厂采购订单查询
    @Override
    public CommitResult search(String orderNo, String startDate, String endDate, ArrayList<HLSendEkpoEntity> lstEkpo) {
        // Queries SAP for purchase-order lines, appends them to lstEkpo, caches every line of
        // lstEkpo locally, and then fills in available stock through queryStock. The returned
        // result reflects the SAP status and can later be turned to failed by queryStock.
        CommitResult result;
        if (TextUtils.isEmpty(Common.mapUsername)) {
            // 获取映射的MES账号
            try {
                CommonService service = new CommonService(getContext());
                BaseInputEntity<String> vmsEntitry = service.getMapUserName("MES");
                if (!"1".equals(vmsEntitry.getTag())) {
                    result = new CommitResult(false, "抱歉，请联系管理员映射你的MES账号！");
                    return result;
                }
                Common.mapUsername = vmsEntitry.getResult();
            } catch (Exception e) {
                e.printStackTrace();
                result = new CommitResult(false, "抱歉，请联系管理员映射你的MES账号！");
                return result;
            }
        }
        String objTabName = TTDBUtil.getTableName(HLSendEkpoEntity.class);
        // USERNAME 单据号 开始时间和结束时间
        Map<String, String> inField1 = new HashMap<String, String>();
        inField1.put("USERNAME", Common.mapUsername);
        // EBELN is sent only when an order number is given, while BEGINTIME and ENDTIME are always
        // sent as passed in.
        if (orderNo != null && !orderNo.equals("")) {
            inField1.put("EBELN", orderNo);
        }
        inField1.put("BEGINTIME", startDate);
        inField1.put("ENDTIME", endDate);
        String[] outField = new String[] {"RETVAL", "RETMSG"};
        // Column list expected back in the TB_EKPO output table; parserHLSendEkpoList reads these
        // same keys.
        String[] ekpoFields =
                new String[] {"EBELN", "BUKRS", "BSART", "EKGRP", "LIFNR", "LIFNRNAME", "FWERKS", "EBELP", "MATNR",
                              "MAKTX", "MENGE", "OBMNG", "MEINS", "SWERKS", "SLGOBE", "FLGOBE", "AUFNR", "EINDT",
                              "REMARK", "WEMNG", "WAMNG", "MEMO1", "MEMO2"};
        Map<String, String[]> outTable = new HashMap<String, String[]>();
        outTable.put("TB_EKPO", ekpoFields);

        InputEntity inputEntity1 = new InputEntity("ZMES_PURCHASE_FETCH_DATA", inField1, null, outField, outTable);
        ResultEntity result1 = null;
        try {
            result1 = new OtherManager().sapCall(GlobleAPP.getInstance_3().getToken(), inputEntity1);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        CommitResult result11;
        if (result1 == null) {
            result11 = new CommitResult(false, "服务器查询失败，请重试…");
        } else {
            // The returned rows are parsed and stored whatever status genResult reports, as long
            // as the call produced a result.
            result11 = CommitResult.genResult(result1);
            // 返回sap的表结果
            ArrayList<HLSendEkpoEntity> parsedEkpo = parserHLSendEkpoList(result1.getResult());
            // lstEkpo is appended to, not cleared, so entries the caller already had are also
            // saved, deduplicated and priced below.
            if (parsedEkpo != null) {
                lstEkpo.addAll(parsedEkpo);
            }
            ArrayList<HLSendEkpoEntity> requestList = new ArrayList<HLSendEkpoEntity>();
            try {
                HLSendEkpoEntity ekpo = null;
                // All lines share one transaction. EBELN together with EBELP acts as the row key,
                // because matching rows are deleted before each insert. A database exception stops
                // the loop, leaves the transaction unmarked, and is only logged, so result11 is
                // not changed by it.
                dbmanager.beginTranction();
                int count = lstEkpo.size();
                for (int i = 0; i < count; i++) {
                    ekpo = lstEkpo.get(i);
                    // 在搜索后保存到本地数据库
                    dbmanager.deleteData(objTabName, "EBELN=? and EBELP=?", new String[] {ekpo.getEBELN(), ekpo.getEBELP()});
                    dbmanager.insertData(objTabName, TTDataBaseManager.objectToContentValues(ekpo));
                    boolean isAdd = false;
                    // Keeps one stock request per FWERKS, MATNR and FLGOBE combination, and the
                    // first line seen wins. For example, three order lines with the same plant,
                    // material and storage location yield one request.
                    for (HLSendEkpoEntity entity : requestList) {
                        // 说明：工厂、物料编号、库存地
                        if (ekpo.getFWERKS().equals(entity.getFWERKS()) && ekpo.getMATNR().equals(entity.getMATNR())
                                && ekpo.getFLGOBE().equals(entity.getFLGOBE())) {
                            isAdd = true;
                            break;
                        } else {
                            continue;
                        }
                    }
                    if (!isAdd) {
                        requestList.add(ekpo);
                    }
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
            // Runs even when the local save failed, because the stock lookup only needs the
            // in-memory lists.
            queryStock(Common.mapUsername, lstEkpo, requestList, result11);
        }
        return result11;
    }

    // 请求可用库存
    private void queryStock(String username, ArrayList<HLSendEkpoEntity> lstEkpo, ArrayList<HLSendEkpoEntity> requestList,
            CommitResult result) {
        // 查询可用库存
        final String TAB_NAME = "ZKCSLB";
        // Sends one ZKCSLB row per requestList entry to ZMATERIAL_AVAILABILITY and reads the same
        // table back. Each returned quantity is then written into MNG01 of every matching line in
        // lstEkpo. The passed result is changed only to mark a failure, never to mark success.
        String[] outFields = new String[] {"ZPLANT", "ZMATERIAL", "ZSTGE_LOC", "ZAV_QTY_PLT"};
        Map<String, String[]> outTable = new HashMap<String, String[]>();
        outTable.put(TAB_NAME, outFields);
        int listCount = requestList.size();
        HLSendEkpoEntity entity = null;
        // 输入参数
        List<Map<String, String>> lstTable = new ArrayList<Map<String, String>>();
        for (int i = 0; i < listCount; i++) {
            entity = requestList.get(i);
            Map<String, String> mapParams = new TreeMap<String, String>();
            mapParams.put("ZPLANT", entity.getFWERKS());
            mapParams.put("ZMATERIAL", entity.getMATNR());
            mapParams.put("ZSTGE_LOC", entity.getFLGOBE());
            // The current MNG01 of the representative line is sent as text in ZAV_QTY_PLT along
            // with the key fields.
            mapParams.put("ZAV_QTY_PLT", String.valueOf(entity.getMNG01()));
            lstTable.add(mapParams);
        }

        // 发送表
        Map<String, List<Map<String, String>>> mapInTable = new HashMap<String, List<Map<String, String>>>();
        mapInTable.put(TAB_NAME, lstTable);

        InputEntity inputEntity1 = new InputEntity("ZMATERIAL_AVAILABILITY", null, mapInTable, null, outTable);
        ResultEntity result1 = null;
        try {
            result1 = new OtherManager().sapCall(GlobleAPP.getInstance_3().getToken(), inputEntity1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed status marks the result as failed but does not stop parsing, so any rows that
        // came back are still applied to lstEkpo.
        if (result1 == null) {
            result.setSucceed(false);
            result.setContent("服务器查询失败，请重试…");
        } else if (!CommitResult.genResult(result1).isSucceed()) {
            result.setSucceed(false);
            result.setContent("服务器查询失败，请重试…");
        }
        // 获取结果集
        OutputEntity outputEntity = (result1 == null) ? null : result1.getResult();
        if (outputEntity != null) {
            List<List<Map<String, String>>> outTables = outputEntity.getOutTable();
            if ((outTables != null) && (outTables.size() != 0)) {
                // 解析输出表
                List<Map<String, String>> outTable0 = outTables.get(0);
                if (outTable0 != null) {
                    int count = outTable0.size();
                    for (int i = 0; i < count; i++) {
                        Map<String, String> map = outTable0.get(i);
                        // 根据工厂、物料编号、库存地进行过滤
                        for (int j = 0; j < lstEkpo.size(); j++) {
                            entity = lstEkpo.get(j);
                            if (entity.getFWERKS().equals(map.get("ZPLANT"))
                                    && entity.getMATNR().equals(map.get("ZMATERIAL"))
                                    && entity.getFLGOBE().equals(map.get("ZSTGE_LOC"))) {
                                // 可用库存赋值给MNG01
                                if (!TextUtils.isEmpty(map.get("ZAV_QTY_PLT"))) {
                                    lstEkpo.get(j).setMNG01(Double.valueOf(map.get("ZAV_QTY_PLT")));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 说明：生成插入或更新的对象
    private Map<String, String> genTableParams(HLSendEkpoRcEntity hLSendEkpoRcEntity) {
        // Builds one TB_SENDRECORD row keyed by SAP field names, or returns null for a null
        // record. USERNAME comes from Common.mapUsername, which commit resolves before calling
        // this. The DEL and BUD date and time fields are stamped when the row is built, and STATE
        // and REMARK are sent blank.
        Map<String, String> mapParams = new HashMap<String, String>();
        if (hLSendEkpoRcEntity == null) {
            mapParams = null;
        } else {
            TTLogUtil.i("hLSendEkpoRcEntity" + hLSendEkpoRcEntity);
            mapParams.put("DELIVERY_ID", hLSendEkpoRcEntity.getDELIVERY_ID());
            mapParams.put("EBELP", hLSendEkpoRcEntity.getEBELP());
            mapParams.put("USERNAME", Common.mapUsername);
            mapParams.put("DEL_DATE", TTStringUtil.getCurrentDate());
            mapParams.put("DEL_TIME", TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
            mapParams.put("FLGOBE", hLSendEkpoRcEntity.getFLGOBE());
            mapParams.put("EBELN", hLSendEkpoRcEntity.getEBELN());
            mapParams.put("WAMNG", String.valueOf(hLSendEkpoRcEntity.getWAMNG()));
            mapParams.put("MATNR", hLSendEkpoRcEntity.getMATNR());
            mapParams.put("MAKTX", hLSendEkpoRcEntity.getMAKTX());
            mapParams.put("MENGE", String.valueOf(hLSendEkpoRcEntity.getMENGE()));
            mapParams.put("MEINS", hLSendEkpoRcEntity.getMEINS());
            mapParams.put("SWERKS", hLSendEkpoRcEntity.getSWERKS());
            mapParams.put("SLGOBE", hLSendEkpoRcEntity.getSLGOBE());
            mapParams.put("EINDT", hLSendEkpoRcEntity.getEINDT());
            mapParams.put("BUKRS", hLSendEkpoRcEntity.getBUKRS());
            mapParams.put("BSART", hLSendEkpoRcEntity.getBSART());
            mapParams.put("EKGRP", hLSendEkpoRcEntity.getEKGRP());
            mapParams.put("LIFNR", hLSendEkpoRcEntity.getLIFNR());
            mapParams.put("LIFNRNAME", hLSendEkpoRcEntity.getLIFNRNAME());
            mapParams.put("FWERKS", hLSendEkpoRcEntity.getFWERKS());
            mapParams.put("STATE", "");
            mapParams.put("REMARK", "");
            mapParams.put("BUD_DATE", TTStringUtil.getCurrentDate());
            mapParams.put("BUD_TIME", TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
        }
        return mapParams;
    }

    /**
     * 说明：解析ekpo列表
     * 
     * @param outputEntity
     * @return
     */
    public ArrayList<HLSendEkpoEntity> parserHLSendEkpoList(OutputEntity outputEntity) {
        // Reads only the first output table. It returns null when the output, its table list or
        // that first table is missing, and an empty list when the table has no rows. Quantity
        // columns are parsed with Double.parseDouble, and the text columns are copied as they are.
        ArrayList<HLSendEkpoEntity> lstHLSendEkpo = new ArrayList<HLSendEkpoEntity>();
        if (outputEntity == null) {
            lstHLSendEkpo = null;
        } else {
            List<List<Map<String, String>>> outTables = outputEntity.getOutTable();
            if ((outTables == null) || (outTables.size() == 0)) {
                lstHLSendEkpo = null;
            } else {
                List<Map<String, String>> outTable = outTables.get(0);
                if (outTable == null) {
                    lstHLSendEkpo = null;
                } else {
                    int count = outTable.size();
                    for (int i = 0; i < count; i++) {
                        Map<String, String> mapValue = outTable.get(i);
                        HLSendEkpoEntity hLSendEkpoEntity = new HLSendEkpoEntity();
                        hLSendEkpoEntity.setEBELN(mapValue.get("EBELN"));
                        hLSendEkpoEntity.setBUKRS(mapValue.get("BUKRS"));
                        hLSendEkpoEntity.setBSART(mapValue.get("BSART"));
                        hLSendEkpoEntity.setEKGRP(mapValue.get("EKGRP"));
                        hLSendEkpoEntity.setLIFNR(mapValue.get("LIFNR"));
                        hLSendEkpoEntity.setLIFNRNAME(mapValue.get("LIFNRNAME"));
                        hLSendEkpoEntity.setFWERKS(mapValue.get("FWERKS"));
                        hLSendEkpoEntity.setEBELP(mapValue.get("EBELP"));
                        hLSendEkpoEntity.setMATNR(mapValue.get("MATNR"));
                        hLSendEkpoEntity.setMAKTX(mapValue.get("MAKTX"));
                        hLSendEkpoEntity.setMENGE(Double.parseDouble(mapValue.get("MENGE")));
                        hLSendEkpoEntity.setOBMNG(Double.parseDouble(mapValue.get("OBMNG")));
                        // 赋值给默认值
                        hLSendEkpoEntity.setCOUNT(Double.parseDouble(mapValue.get("OBMNG")));
                        hLSendEkpoEntity.setMEINS(mapValue.get("MEINS"));
                        hLSendEkpoEntity.setSWERKS(mapValue.get("SWERKS"));
                        hLSendEkpoEntity.setFLGOBE(mapValue.get("FLGOBE"));
                        hLSendEkpoEntity.setSLGOBE(mapValue.get("SLGOBE"));
                        hLSendEkpoEntity.setAUFNR(mapValue.get("AUFNR"));
                        hLSendEkpoEntity.setEINDT(mapValue.get("EINDT"));
                        hLSendEkpoEntity.setREMARK(mapValue.get("REMARK"));
                        hLSendEkpoEntity.setWEMNG(Double.parseDouble(mapValue.get("WEMNG")));
                        hLSendEkpoEntity.setWAMNG(Double.parseDouble(mapValue.get("WAMNG")));
                        hLSendEkpoEntity.setMEMO1(mapValue.get("MEMO1"));
                        hLSendEkpoEntity.setMEMO2(mapValue.get("MEMO2"));
                        lstHLSendEkpo.add(hLSendEkpoEntity);
                    }
                }
            }
        }
        return lstHLSendEkpo;
    }

    /**
     * Reads cached order lines from tableName. Without an order number every row is returned and
     * both dates are ignored. With one, rows must match EBELN and have EINDT strictly between
     * startDate and endDate, so the boundary dates themselves are excluded.
     */
    @Override
    public CommitResult searchLocalDB(String orderNo, String startDate, String endDate,
            ArrayList<HLSendEkpoEntity> lstEkpo) {
        if (lstEkpo == null) {
            throw new IllegalArgumentException("参数：lstWgddc对象无效！");
        }
        List<Object> list;
        String sql = "";
        String[] asCondtion = null;
        if (TTStringUtil.isNullorEmpty(orderNo)) {
            sql = "SELECT * FROM " + tableName;
            asCondtion = new String[] {};
        } else {
            sql = "SELECT * FROM " + tableName + " WHERE EBELN=? and EINDT>? and EINDT<?";
            asCondtion = new String[] {orderNo, startDate, endDate};
        }
        try {
            list = dbmanager.queryData2Object(sql, asCondtion, HLSendEkpoEntity.class);
        } catch (Exception e1) {
            e1.printStackTrace();
            return new CommitResult(false, "查询本地数据异常！");
        }
        // An empty query leaves lstEkpo untouched and still reports success. Otherwise lstEkpo is
        // cleared and refilled with the query rows.
        if ((list == null) || list.isEmpty()) {
            return new CommitResult(true, "");
        } else {
            int count = list.size();
            lstEkpo.clear();
            for (int i = 0; i < count; i++) {
                lstEkpo.add((HLSendEkpoEntity) list.get(i));
            }
            return new CommitResult(true, "");
        }
    }

    /**
     * 查询提交过的历史记录
     * 
     * @param currentDate
     * @return
     * @throws TTDatabaseException
     */
    @Override
    public List<Object> getHlSendRcList(String currentDate) throws TTDatabaseException {
        List<Object> list = new ArrayList<>();
        try {

            // Returns sent records (STATE "0") whose DEL_DATE is later than the cutoff that
            // TTStringUtil.getDate derives from currentDate. Only DEL_TIME carries DESC, so rows
            // sort by DEL_DATE ascending and, within a day, by DEL_TIME descending.
            String sql =
                    "SELECT * FROM " + rctbName + " WHERE DEL_DATE>?"
                            + "  AND " + "STATE=?" + " ORDER BY DEL_DATE,DEL_TIME DESC";
            list = dbmanager.queryData2Object(sql,
                    new String[] {TTStringUtil.getDate(0, currentDate, 2, 3), "0"}, HLSendEkpoRcEntity.class);
        } catch (TTDatabaseException e) {
            // Database errors are rethrown unchanged to the caller.
            throw e;
        }
        return list;
    }

    /**
     * 获取未提交过的数据
     * @return
     * @throws TTDatabaseException
     */
    @Override
    public List<Object> getUnCommitHlSendRc() throws TTDatabaseException {
        List<Object> list = new ArrayList<Object>();
        try {
            // Returns the records commit stored with STATE "1", meaning SAP did not accept them,
            // in the same ordering as getHlSendRcList.
            String sql = "SELECT * FROM " + rctbName + " WHERE STATE=? ORDER BY DEL_DATE,DEL_TIME DESC";
            list = dbmanager.queryData2Object(sql, new String[] {"1"}, HLSendEkpoRcEntity.class);
        } catch (TTDatabaseException e) {
            throw e;
        }
        return list;
    }

    /**
     * Replaces the whole order table with the rows of the first output table of result, inside one
     * transaction. Each map is copied key by key into ContentValues, so map keys must match the
     * column names. Every value is stored as text through String.valueOf.
     */
    @Override
    public void saveHLEkpoToDB(ResultEntity result) throws EkpoException {
        // result, its output and its first table must all be non-null, and they are read before
        // the transaction begins.
        int size = result.getResult().getOutTable().get(0).size();
        List<Map<String, String>> list = result.getResult().getOutTable().get(0);
        try {
            dbmanager.beginTranction();
            dbmanager.deleteData(tableName, null, null);
            // 清空表后重置自增序列
            dbmanager.excuteSql("update sqlite_sequence set seq=0 where name='" + tableName + "'");
            for (int i = 0; i < size; i++) {
                Map<String, String> map = list.get(i);
                ContentValues values = new ContentValues();
                // 循环获取表中的值
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    // 获取key和value到values中
                    String value = String.valueOf(map.get(key));
                    values.put(key, value);
                }
                dbmanager.insertData(tableName, values);
            }
            dbmanager.setTranctionSuccess();
        } catch (TTDatabaseException e) {
            // Any database failure becomes an EkpoException carrying MESSAGE, and since the
            // transaction is not marked successful, the earlier delete is not committed.
            throw new EkpoException(MESSAGE);
        } finally {
            try {
                // Ends the transaction and then closes the manager, whether the replace succeeded
                // or not, so each call leaves this instance's dbmanager closed.
                dbmanager.endTranction();
                // 关闭数据库
                dbmanager.close();
            } catch (TTDatabaseException e) {
                throw new EkpoException(MESSAGE);
            }
        }
    }
}
