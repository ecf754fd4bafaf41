package com.belvodex.hmp_005.dbhelp;

import android.content.Context;

/**
 * SQLITE_HELPER 方式的数据库操作类, 与 SQLiteFile 相同(打开或由 assets 复制数据库文件).
 */
public class SQLiteHelp extends SQLiteFile {

	public SQLiteHelp(Context context, String dbName) {
		super(context, dbName);
	}
}
