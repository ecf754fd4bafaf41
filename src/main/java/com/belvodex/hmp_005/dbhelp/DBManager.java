package com.belvodex.hmp_005.dbhelp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvodex.hmp_005.R;

/**
 * 数据库管理类，外部类可以通过该类获取数据库连接(直接使用SQLiteDatabase操作数据库)，或者使用该类中提供的方法直接操作数据库
 *
 */
public class DBManager {
	/** 数据库实现类型 */
	public static final int SQLITE_HELPER = 0;
	public static final int SQLITE_FILE = 1;

	// 上下文对象
	private Context context;
	// 数据库操作类
	private SQLiteManager sqLiteManager;
	// 数据库连接对象
	private SQLiteDatabase conn;

	// 当前连接的类型
	private int connType = SQLITE_HELPER;

	// 数据库文件名,在strings.xml中维护
	private String dbName;

	/**
	 * Uses the file-backed store and the name from strings.xml; a resource id is passed as the
	 * connection type, which SQLiteFile ignores.
	 */
	public DBManager(Context context){
		dbName = context.getString(R.string.db_file_name);
		init(context, dbName, SQLITE_FILE, R.id.db_conn_type_file);
	}

	public DBManager(Context context, String dbName, int dbImplType, int connType){
		init(context, dbName, dbImplType, connType);
	}

	/**
	 * 初始化数据库管理类
	 *
	 * @param dbImplType 数据库实现类型
	 * @param dbName 数据库文件名
	 * @param connType 数据库连接类型
	 */
	private void init(Context context, String dbName, int dbImplType, int connType){
		this.context = context;
		// Only SQLITE_HELPER and SQLITE_FILE set sqLiteManager, and getConn below needs it set.
		switch(dbImplType){
		case SQLITE_HELPER:
			sqLiteManager = new SQLiteHelp(context, dbName);
			break;
		case SQLITE_FILE:
			sqLiteManager = new SQLiteFile(context, dbName);
			break;
		}
		// Kept as a field so later calls reuse one connection; connType is stored for resetDBFile.
		conn = getConn(connType);
		this.connType = connType;
	}

	/**
	 * 根据数据库连接类型获取数据库连接对象
	 *
	 * @param connType 数据库连接类型
	 * @return 数据库连接对象(SQLiteDatabase)
	 */
	public SQLiteDatabase getConn(int connType){
		return sqLiteManager.getConn(connType);
	}

	/**
	 * 删除数据库文件
	 */
	public void deleteDB(){
		sqLiteManager.deleteDB();
	}

	/**
	 * 执行SQL语句
	 *
	 * @param sql
	 */
	public void  execSQL(String sql){
		conn.execSQL(sql);
	}

	/**
	 * 执行查询语句
	 *
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return conn.rawQuery(sql, selectionArgs);
	}

	/**
	 * 插入数据
	 *
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 * @return
	 */
	public long insert(String table, String nullColumnHack,
			ContentValues values) {
		return conn.insert(table, nullColumnHack, values);
	}

	/**
	 * 更新数据
	 *
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		return conn.update(table, values, whereClause, whereArgs);
	}

	/**
	 * 删除数据
	 *
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	@Deprecated
	public int delete(String table, String whereClause, String[] whereArgs) {
		return conn.delete(table, whereClause, whereArgs);
	}

	/**
	 * 关闭数据库
	 */
	public void close(){
		// With SQLiteFile this is the same object the manager holds, so the manager's own close
		// then finds it closed and skips it.
		if(conn != null){
			if(conn.isOpen()){
				conn.close();
				conn = null;
			}
		}
		sqLiteManager.close();
	}

	/**
	 * 重置数据库文件，并更新conn对象
	 */
	public void resetDBFile(){
		// The manager closes and reopens its connection, so the field must be read again or it
		// keeps the closed one.
		sqLiteManager.resetDBFile();
		conn = getConn(connType);
	}
}
