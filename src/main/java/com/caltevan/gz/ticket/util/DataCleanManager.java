/*
 * Empties the app's internal cache, the external cache when storage is mounted, and any given
 * paths. Each tree is walked depth first, deleting files and subdirectories while keeping the top
 * directories themselves.
 */
package com.caltevan.gz.ticket.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

	/**
	 * 清除内部缓存、外部缓存及给定目录下的文件，目录本身保留
	 */
	public static void cleanApplicationData(Context context, String... dirs) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
		if (dirs != null) {
			for (String dir : dirs) {
				if (dir != null) {
					deleteContents(new File(dir));
				}
			}
		}
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// A subdirectory is emptied before its own delete, because a directory must be
					// empty before it can be deleted.
					deleteContents(child);
				}
				child.delete();
			}
		}
	}
}
