/*
 * Keeps ints and strings in private SharedPreferences, using file "file_int" for ints and
 * "file_string" for strings, so the same key can hold one value of each kind. Reads fall back to
 * -1 and "" when a key is absent. Writes use commit, which saves synchronously before returning.
 * Verification-code limits go into a separate file, "limit".
 */
package com.caltevan.gz.ticket.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存
 * 
 */

public class LocalCache {
	/**
	 * 获取本地缓存简单数据结构Int
	 * 
	 */
	public static int getSimpleInt(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("file_int", Context.MODE_PRIVATE);
		if (sp != null) {
			// A stored -1 reads back the same as a missing key, so the two cases cannot be told
			// apart.
			return sp.getInt(key, -1);
		}
		return -1;
	}

	/**
	 * 获取本地缓存简单数据结构
	 * 
	 */
	public static String getSimpleString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("file_string", Context.MODE_PRIVATE);
		if (sp != null) {
			return sp.getString(key, "");
		}
		return "";
	}

	/**
	 * 写入本地缓存简单数据结构Int
	 * 
	 */
	public static void writeSimpleInt(Context context, String key, int data) {
		SharedPreferences sp = context.getSharedPreferences("file_int", Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, data);
			editor.commit();
		}
	}

	/**
	 * 写入本地缓存简单数据结构
	 * 
	 */
	public static void writeSimpleString(Context context, String key, String data) {
		SharedPreferences sp = context.getSharedPreferences("file_string", Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, data);
			// commit blocks until the value is on disk, which matters if this is called on the UI
			// thread.
			editor.commit();
		}
	}

	/**
	 * 写入验证码限制信息
	 * 
	 */
	public static void writeVerificationCodeLimit(Context context, String phone, int type, long limit) {
		// Stores a single phone/type/limit triple under fixed keys, so each call overwrites the
		// previous one.
		SharedPreferences sp = context.getSharedPreferences("limit", Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("phone", phone);
			editor.putInt("type", type);
			editor.putLong("limit", limit);
			editor.commit();
		}
	}
}
