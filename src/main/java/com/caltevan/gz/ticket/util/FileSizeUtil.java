/*
 * Adds up the bytes in the app's cache directories plus one optional path by walking each tree,
 * then formats the total as B, KB, MB or GB in steps of 1024.
 */
package com.caltevan.gz.ticket.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 文件大小
 */
public class FileSizeUtil {

	/**
	 * 字节数格式化，例如 12902400 得到 "12.3MB"
	 */
	public static String formatSize(long bytes) {
		// Each unit begins at 1024 of the one below, e.g. 1536 bytes gives 1.5KB; only GB uses two
		// decimals.
		if (bytes < 1024) {
			return bytes + "B";
		}
		double kb = bytes / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.getDefault(), "%.1fKB", kb);
		}
		double mb = kb / 1024.0;
		if (mb < 1024) {
			return String.format(Locale.getDefault(), "%.1fMB", mb);
		}
		return String.format(Locale.getDefault(), "%.2fGB", mb / 1024.0);
	}

	/**
	 * 缓存大小：内部缓存、外部缓存及 dirPath 目录之和
	 */
	public static String getTotalCacheSize(Context context, String dirPath) {
		long size = getSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getSize(context.getExternalCacheDir());
		}
		if (dirPath != null) {
			size += getSize(new File(dirPath));
		}
		return formatSize(size);
	}

	/**
	 * 文件或目录（含子目录）的字节数
	 */
	private static long getSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null on an I/O error, and that directory's contents then count as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
