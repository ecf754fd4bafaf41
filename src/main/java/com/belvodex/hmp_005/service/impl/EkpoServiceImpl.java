/*
 * Replaces the stored EkpoEntity table with the rows of a ResultEntity's first output table. In
 * one transaction it deletes the old rows, on first use drops and recreates the table, resets its
 * autoincrement counter and inserts each row map, and database errors become EkpoException.
 */
package com.belvodex.hmp_005.service.impl;

import android.content.ContentValues;
import android.content.Context;

import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_005.exception.EkpoException;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.IEkpoService;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.EkpoEntity;
import com.tt.android.database.TTDataBaseManager;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTDBUtil;

import java.util.List;
import java.util.Map;

public class EkpoServiceImpl implements IEkpoService {

	private static final String MESSAGE = "外购订单下载失败";
	/**
	 * This field is static and shared by all instances, so drop-and-recreate runs at most once per
	 * process, the first time the table exists.
	 */
	private static boolean TAG = true;
	private static String tableName = TTDBUtil.getTableName(EkpoEntity.class);

	private TTDataBaseManager dbmanager;
	private  Context context;

	public EkpoServiceImpl(Context context) {
		super();
		dbmanager = new TTDataBaseManager(context, Config.dbName,
				Config.DB_VER);
		this.context = context;
	}

	public EkpoServiceImpl() {
		super();
		this.context = GlobleAPP.getInstance_3();
		dbmanager = new TTDataBaseManager(this.context, Config.dbName,
				Config.DB_VER);
	}

	@Override
	public void saveEkpoToDB(ResultEntity entity) throws EkpoException{
		// Only the first output table is read; an empty output table list throws
		// IndexOutOfBoundsException outside the try, so it is not wrapped.
		int count = ((List) entity.getResult().getOutTable().get(0)).size();
		
		int flag = 0;
		List<Map<String,String>> listdataTable = (List) entity.getResult().getOutTable()
				.get(0);
		// Setting the SQLite autoincrement counter to 0 makes the next inserted row get id 1.
		String sql = "update sqlite_sequence set seq=0 where name='" + tableName + "'";
		try {
			dbmanager.beginTranction();
			dbmanager.deleteData(tableName, null, null);
			if (dbmanager.hasTable(tableName) && TAG) {
				dbmanager.dropTable(tableName);
				TAG = false;
				dbmanager.creatTable(EkpoEntity.class);// 创建
			}
			
			dbmanager.excuteSql(sql);
			
			while (flag < count) {
				Map<String, String> tempDataTable = listdataTable.get(flag);
				ContentValues values = new ContentValues();
				for (String key : tempDataTable.keySet()) {
					// String.valueOf stores a null field as the text "null".
					values.put(key, String.valueOf(tempDataTable.get(key)));
				}
				dbmanager.insertData(tableName, values);
				flag++;
			}
			dbmanager.setTranctionSuccess();
		} catch (TTDatabaseException e) {
			throw new EkpoException(MESSAGE);
		}finally{
			try {
				dbmanager.endTranction();
				dbmanager.close();
			} catch (TTDatabaseException e) {
				throw new EkpoException(MESSAGE);
			}
		}
	
	}
}
