/*
 * Contract for a database backend that creates, hands out, closes, deletes and resets its
 * connection.
 */
package com.belvodex.hmp_005.dbhelp;

import android.database.sqlite.SQLiteDatabase;

public interface SQLiteManager {
	public void createDB(String name);
	
	public SQLiteDatabase getConn(int connType);
	
	public void deleteDB();
	
	public void close();
	
	public void resetDBFile();
}
