/*
 * Implements SQLiteManager with one database file that is opened once and reused. createDB puts
 * the file in the sync_database_dir folder from FileUtils.pathDir or in internal storage, copies
 * the asset into it if it is missing, and then opens it. getConn ignores the connection type and
 * returns that single connection. resetDBFile deletes the file, closes the connection and runs
 * createDB again, so the next getConn returns a new connection.
 */
package com.belvodex.hmp_005.dbhelp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belvodex.hmp_005.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库文件操作类
 *
 */
public class SQLiteFile implements SQLiteManager{
	private Context context;
	private SQLiteDatabase conn;
	private String dbName;
	
	/**
	 * Read once in the constructor; createDB and deleteDB both branch on it, so they address the
	 * same file.
	 */
	private boolean isSD = false;
	
	public SQLiteFile(Context context, String dbName){
		this.context = context;
		this.dbName = dbName;
		isSD = context.getResources().getBoolean(R.bool.db_save_sdcard) ;
		createDB(dbName);
	}

	@Override
	public synchronized void createDB(String name) {
		File db;
		//保存到SD卡
		if(isSD){
			String dirPath = FileUtils.pathDir(context, R.string.sync_database_dir);
			db = new File(dirPath, name);
		} else {
			//保存到手机里
			db = context.getFileStreamPath(name);
		}

		// The asset is copied only when the file is absent, so an existing database keeps its
		// data. If the copy fails, whatever file it left behind is then opened as it is.
		if (!db.exists()) {
			createFile(db);
		}
		conn = SQLiteDatabase.openOrCreateDatabase(db, null);
	}

	/**
	 * 将assets目录下的hlmip.sqlite3复制到指定的数据库文件，出错时静默返回
	 */
	private void createFile(File db) {
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		InputStream is = null;

		try {
			fos = new FileOutputStream(db);
			// 1.取得数据库文件的数据流
			is = context.getAssets().open("hlmip.sqlite3");
			
			// 2.将该数据流包装成BufferedInputStream的实例对象
			bis = new BufferedInputStream(is);
			
			// 3.创建一个字节数组
			byte[] buffer = new byte[1024];
			// 4.将字节输入流读取到的字节数据写入到字节数组中
			while (true) {
				// Copies in 1024-byte chunks. read returns -1 only at end of stream, and the last
				// chunk can be shorter, which is why write takes len.
				int len = bis.read(buffer);
				if (len == -1) {
					break;
				}
				// 5.将字节数组中的数据写入到字节输出
				fos.write(buffer, 0, len);
			}
			fos.flush();

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			//6.最后关闭输出流
			try {
				if (fos != null) { 
					fos.close(); 
				}
				if (is != null) { 
					is.close(); 
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void deleteDB() {
		if(isSD){
			String dirPath = FileUtils.pathDir(context, R.string.sync_database_dir);
			File file = new File(dirPath, dbName);
			file.delete();
		} else {
			context.deleteFile(dbName);
		}
	}

	@Override
	public void close() {
		if(conn != null){
			if(conn.isOpen()){
				conn.close();
				conn = null;
			}
		}
	}

	@Override
	public SQLiteDatabase getConn(int connType) {
		return conn;	
	}

	@Override
	public void resetDBFile() {
		// close releases the old connection, and createDB then copies and opens a new file at the
		// same path, replacing conn.
		deleteDB();
		close();
		createDB(dbName);
	}
}
