/*
 * Packs the plain files that sit directly inside one folder into a flat archive, written into that
 * same folder.
 */
package com.belvodex.hmp_005.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件夹.
 */
public class ZipUtil {

	/**
	 * 把 sourceDir 中的文件(不含子目录和 zip 文件)压缩为 sourceDir/<zipName>.zip;
	 * zipName 为空时用 name. 返回压缩文件.
	 */
	public static File fileToZip(Context context, String sourceDir, String name, String zipName) throws Exception {
		File dir = new File(sourceDir);
		// The archive sits inside sourceDir, so the .zip filter below keeps it, and any older
		// archive, out of its own entries.
		File zip = new File(dir, (zipName == null || zipName.isEmpty() ? name : zipName) + ".zip");
		File[] files = dir.listFiles();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			byte[] buf = new byte[8192];
			// listFiles returns null when sourceDir is not a directory or cannot be read; the
			// archive is then written with no entries.
			for (File f : files == null ? new File[0] : files) {
				if (!f.isFile() || f.getName().endsWith(".zip")) {
					continue;
				}
				out.putNextEntry(new ZipEntry(f.getName()));
				FileInputStream in = new FileInputStream(f);
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
		return zip;
	}
}
