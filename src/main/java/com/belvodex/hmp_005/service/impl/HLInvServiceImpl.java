/*
 * Builds inputs for remote SAP function calls and turns their replies into CommitResult objects.
 * The inventory upload turns each inventory entity into a row map through genTableParams, collects
 * the rows under the WT_TAB table and sends them with the plant code as a scalar field. The asset
 * writeback sends four scalar fields and no table. Both calls take the token from GlobleAPP and
 * map any exception raised during the call to a failed CommitResult with a fixed message.
 */
package com.belvodex.hmp_005.service.impl;

import android.content.Context;

import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_005.exception.HLInvException;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.HLInvService;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLAssetsItemEntity;
import com.belvodex.hmp_005.vo.entity.HLInventoryEntity;
import com.tt.android.database.TTDataBaseManager;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HLInvServiceImpl implements HLInvService{

	private TTDataBaseManager dbmanager;
    public HLInvServiceImpl(Context context){
        dbmanager = new TTDataBaseManager(context, Config.dbName,
                Config.DB_VER);
    }

	@Override
	public ResultEntity zbpm_pingzheng_download() {
		return null;
	}

	@Override
	public CommitResult zbpm_pingzheng_upload(ArrayList<HLInventoryEntity> list, String WERKS) {
		Map<String, String> inField = new HashMap<>();  //创建输入字段的Table
		inField.put("WERKS",WERKS); //添加输入字段值
		String[] outFields = { "RETVAL","RETMSG" };  //输出字段名
		List<Map<String, String>> lstTable =  new ArrayList<>(); //创建要添加的表的参数
		// This check runs outside the try block, so callers get an IllegalArgumentException, not a
		// failed CommitResult, for a null or empty list.
		if (list == null || list.isEmpty()) {
            throw new IllegalArgumentException("提交列表无效");
        }
       int listcount = list.size();
		TTLogUtil.i("listcount"+listcount);
        for (int i=0; i<listcount; i++) {
        	HLInventoryEntity hlInventoryRcEntity = list.get(i);
            // Parse errors in genTableParams are thrown here, before the try block, so they also
            // reach the caller uncaught.
            Map<String, String> mapParams = genTableParams(hlInventoryRcEntity);
            // Null entries give a null map and are skipped; for example, a list of a, null and b
            // sends two rows.
            if (mapParams != null) {
            	lstTable.add(mapParams);
            }
        }
        Map<String, List<Map<String,String>>> mapInTable=new HashMap<>();//将表参数加入待输入的表列表中
        // If every entry was null, an empty WT_TAB table is still sent.
        mapInTable.put("WT_TAB",lstTable);
        InputEntity inputEntity=new InputEntity("ZBPM_PINGZHENG_UPLOAD",inField,mapInTable,outFields,null);
        CommitResult commitResult;
        // Any exception from the remote call, from building the result, or from reading a null
        // reply lands in the catch. The detail then appears only in the stack trace.
        try{
        	OtherManager SapCall=new OtherManager();  //创建访问SAP函数的的类
			ResultEntity resultEntity=SapCall.sapCall(GlobleAPP.getInstance_3().getToken(),inputEntity);  //执行函数，传入参数Token，输入实体
			commitResult = CommitResult.genResultDetail(resultEntity);
			TTLogUtil.i("resultEntity:"+resultEntity.getResult());
        }catch (Exception e){
			e.printStackTrace();
			commitResult = new CommitResult(false, "提交服务器失败");
		}
		return commitResult;
	}

	@Override
	public CommitResult zcount_assets_data_writeback(
			HLAssetsItemEntity hLAssetsItemEntity) {

		Map<String, String> inField=new HashMap<>();
		inField.put("BUKRS",hLAssetsItemEntity.getBukrs());
		inField.put("ANLN1",hLAssetsItemEntity.getAnln1());
		inField.put("INVZU",hLAssetsItemEntity.getInvzu());
		// IVDAT is the current date at the time of the call, not a value from the entity.
		inField.put("IVDAT",TTStringUtil.getCurrentDate());
		String[] outFields={"RETVAL","RETMSG"};
		InputEntity inputEntity=new InputEntity("ZCOUNT_ASSETS_DATA_WRITEBACK",inField,null,outFields,null);
		CommitResult commitResult;
		try{
			OtherManager SapCall=new OtherManager();
			ResultEntity resultEntity=SapCall.sapCall(GlobleAPP.getInstance_3().getToken(),inputEntity);
			commitResult=CommitResult.genResultDetail(resultEntity);
			TTLogUtil.i("resultEntity:"+resultEntity.getResult());
		}catch (Exception e){
			e.printStackTrace();
			commitResult=new CommitResult(false,"提交服务器失败");
		}
		return commitResult;
	}

	private Map<String,String> genTableParams(HLInventoryEntity hlInventoryRcEntity)
	{
		Map<String,String> mapParams = new HashMap<>();
		// A null entity returns null instead of an empty map, which is how the upload loop knows
		// to skip it.
		if(hlInventoryRcEntity == null) {
			mapParams = null;
		}else {
			TTLogUtil.i("hlInventoryRcEntity"+hlInventoryRcEntity);
			mapParams.put("MATNR",hlInventoryRcEntity.getMATNR());
			mapParams.put("MAKTX",hlInventoryRcEntity.getMAKTX());
			mapParams.put("IBLNR",hlInventoryRcEntity.getIBLNR());
			mapParams.put("ZEILE",hlInventoryRcEntity.getZEILE());
			// M_NUM is sent as the sum of M_NUM and MENGE parsed as doubles. For example, "3" and
			// "2" become "5.0". A null or non-numeric value throws.
			mapParams.put("M_NUM",String.valueOf(Double.valueOf(Double.parseDouble(hlInventoryRcEntity.getM_NUM())+Double.parseDouble(hlInventoryRcEntity.getMENGE()))));
			mapParams.put("MEINS",hlInventoryRcEntity.getMEINS());
			mapParams.put("ERFME",hlInventoryRcEntity.getERFME());
			mapParams.put("WERKS",hlInventoryRcEntity.getWERKS());
			mapParams.put("LGORT",hlInventoryRcEntity.getLGORT());
			// BLDAT is stamped with the current date for each row, whatever the entity holds.
			mapParams.put("BLDAT", TTStringUtil.getCurrentDate());
			mapParams.put("SPNUM",hlInventoryRcEntity.getSPNUM());

		}
		return mapParams;
	}


	@Override
	public void saveHLInvToDB(ResultEntity entity) throws HLInvException {

	}
}
