/*
 * Helpers for the primary external storage: its absolute path, creating a directory tree, and
 * whether it is mounted read-write (MEDIA_MOUNTED excludes read-only mounts).
 */
package com.telratia.utils;

import android.os.Environment;

import java.io.File;

public class SDCardUtil {

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 创建文件夹 (含上级目录)
	 */
	public static void createFodler(String path) {
		File folder = new File(path);
		// Existing folders are left untouched.
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	/**
	 * SD 卡是否可读写
	 */
	public static boolean hasStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
