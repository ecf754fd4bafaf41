/*
 * Builds app directories, deletes file trees and runs shell commands. The two pathDir overloads
 * and sdParentDir join a parent directory, File.separator, the rootpath string resource and an
 * optional subdirectory. Each then calls createDir, so the path it returns already exists on disk.
 * getParentDir picks the parent from the db_save_sdcard boolean resource and the external storage
 * state. deleteFile and runCommand report failure by returning false rather than throwing.
 */
package com.belvodex.hmp_005.dbhelp;

import android.content.Context;
import android.os.Environment;

import com.belvodex.hmp_005.R;

import java.io.File;

public class FileUtils {
	/**
	 * Deletes depth-first, removing children before the directory itself, because a directory can
	 * only be deleted once it is empty. The first child that fails stops the walk and returns
	 * false, and the remaining entries stay in place. A path that does not exist also returns
	 * false.
	 */
	public static boolean deleteFile(File file) {
		boolean isSuccess = false;
		if (!file.exists()) {
			return isSuccess;

		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File temp = files[i];
				isSuccess = deleteFile(temp);
				if (!isSuccess) {
					return isSuccess;
				}
			}
		}
		// For a directory this runs only after every child was deleted. An empty directory skips
		// the loop and comes straight here.
		isSuccess = file.delete();
		return isSuccess;
	}


	/**
	 *函数描述：获取app目录
	 *@param context
	 *@param subDirID： strings.xml中子目录名的资源ID，为0时只返回rootpath目录
	 *@return 创建好的目录路径
	 */
	public static String pathDir(Context context, int subDirID) {

		// 获取父级目录,根据strings.xml的配置判断保存到手机里还是SD卡
		String sdPath = getParentDir(context);

		StringBuffer path = new StringBuffer();
		path.append(sdPath);
		path.append(File.separator);
		path.append(context.getString(R.string.rootpath));
		// 此处是为三级目录设置
		if (subDirID != 0) {
			path.append(File.separator);
			path.append(context.getString(subDirID));
		}

		// 【开始】创建目录..................................
		String dirPath = path.toString();
		// Runs before the return so the caller gets a directory that exists; a failed mkdir is not
		// reported.
		createDir(dirPath);
		// 【结束】创建目录..................................

		System.out.println("-->dirPath:"+dirPath);
		return dirPath;
	}

	/**
	 * Takes the subdirectory as text, and null means rootpath only. A value such as "a/b" adds two
	 * levels, which createDir builds one at a time.
	 */
	public static String pathDir(Context context, String subDirPath) {
		// 获取父级目录,根据strings.xml的配置判断保存到手机里还是SD卡
		String sdPath = getParentDir(context);

		StringBuffer path = new StringBuffer();
		path.append(sdPath);
		path.append(File.separator);
		path.append(context.getString(R.string.rootpath));
		// 此处是为三级目录设置
		if (subDirPath != null) {
			path.append(File.separator);
			path.append(subDirPath);
		}

		// 【开始】创建目录..................................
		String dirPath = path.toString();
		createDir(dirPath);
		// 【结束】创建目录..................................

		return dirPath;
	}

	/**
	 * 函数描述：直接返回SD卡上的多级路径
	 *
	 * @param context
	 * @param subDirPath
	 *            ：rootpath下的子目录路径，为null时只返回rootpath目录
	 * @return 创建好的目录路径
	 */
	public static String sdParentDir(Context context, String subDirPath) {

		// 直接到SD目录哪里去获取SD目录
		String sdPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		// Unlike pathDir, this ignores both db_save_sdcard and the mount state and always starts
		// from the external storage directory.
		StringBuffer path = new StringBuffer();
		path.append(sdPath);
		path.append(File.separator);
		path.append(context.getString(R.string.rootpath));
		// 此处是为三级目录设置
		if (subDirPath != null) {
			path.append(File.separator);
			path.append(subDirPath);
		}

		// 【开始】创建目录..................................
		String dirPath = path.toString();
		createDir(dirPath);
		// 【结束】创建目录..................................

		return dirPath;
	}


	/**
	 * Recurses on the parent first, so missing ancestors are made top-down before this mkdir. An
	 * existing path is left alone, and mkdir results are ignored.
	 */
	public static void createDir(String path) {
		File file = new java.io.File(path);
		if (!file.exists()) {
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				createDir(parentFile.getAbsolutePath());
			}
			file.mkdir();
		}
	}

	public static String getParentDir(Context context) {
		// 获取父级路径,根据strings.xml的配置,false：保存到手机里,否则在SD卡已挂载时使用SD卡路径
		Boolean isSaveSD = context.getResources().getBoolean(
				R.bool.db_save_sdcard);
		String path;

		// External storage is used only when the flag is true and the state equals MEDIA_MOUNTED.
		// If the flag is true but storage is unmounted, the path falls back to the internal files
		// directory.
		if (isSaveSD && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}else{
			path = context.getFilesDir().getAbsolutePath();
		}
		return path;
	}
	/**
	 * 执行linux命令的Utils
	 *
	 * @param s
	 *            执行的命令
	 * @return 执行的结果，true：执行成功，false：执行失败
	 */
	public static boolean runCommand(String s) {
		// A non-zero exit code or an exception gives false.
		Process p = null;
		try {
			// exec splits the string on whitespace into arguments, and waitFor blocks the calling
			// thread until the process exits.
			p = Runtime.getRuntime().exec(s);
			if (p.waitFor() != 0) return false;
		} catch (Exception e) {

			return false;
		} finally {
			// The process is destroyed on every path, and any exception from that is swallowed so
			// it cannot change the result.
			try {
				p.destroy();
			} catch (Exception err) {

			}
		}
		return true;
	}
}
