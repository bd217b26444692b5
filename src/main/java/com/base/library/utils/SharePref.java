/*
 * Static helpers that write, remove and read single values in one private SharedPreferences file,
 * named by Const.SHARED_PREFERENCES_NAME. Writes and removals commit synchronously. Reads return
 * the caller's default when the key is absent, and the type of that default selects which getter
 * runs.
 */
package com.base.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.library.constant.Const;

/**
 * 存储map key 工具类
 * 
 */
public class SharePref {

	/*
	 * SharedPreferences sharePref 数据库文件名
	 */
	private final static String SEHARED = Const.SHARED_PREFERENCES_NAME;

	/*
	 * 存储SharedPreferences数据
	 * 
	 * @param context Activity实例
	 * 
	 * @param key map key值
	 * 
	 * @param value map value值 只能是String,boolean,int,long
	 */
	public static void saveSharedPreferences(final Context context,
			final String key, final Object value) {
		// Only String, Boolean, Integer and Long values are stored. Any other type, including
		// null, matches no branch, so the commit carries no change.
		if (context.getSharedPreferences(SEHARED, Context.MODE_PRIVATE) != null) {
			SharedPreferences.Editor mEditor = context.getSharedPreferences(SEHARED,
					Context.MODE_PRIVATE).edit();
			if (value instanceof String) {
				mEditor.putString(key, (String) value);
			} else if (value instanceof Boolean) {
				mEditor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				mEditor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				mEditor.putLong(key, (Long) value);
			}
			// A synchronous commit means a read made right after this call sees the new value.
			mEditor.commit();
		}
	}

	/*
	 * 删除SharedPreferences指定数据
	 * 
	 * @param context Activity实例
	 * 
	 * @param key map key值
	 */
	public static void removeSharaPreferences(final Context context,
			final String key) {
		SharedPreferences sp = context.getSharedPreferences(SEHARED,
				Context.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(key);
			editor.commit();
		}
	}

	/*
	 * 获取SharedPreferences数据
	 * 
	 * @param context Activity实例
	 * 
	 * @param key map key值
	 * 
	 * @param defaultValue 默认值 没获取值时获取
	 */
	public static boolean getSharedPreferences(final Context context,
			final String key, final boolean defaultValue) {
		// The boxed value is unboxed on return. Unlike the other getters, this one checks context
		// for null and returns defaultValue when it is.
		Boolean values = defaultValue;
		if (context != null
				&& context.getSharedPreferences(SEHARED, Context.MODE_PRIVATE) != null) {
			values = context.getSharedPreferences(SEHARED, Context.MODE_PRIVATE)
					.getBoolean(key, defaultValue);

		}
		return values;
	}

	public static String getSharedPreferences(final Context context,
			final String key, final String defaultValue) {
		String values = defaultValue;
		if (context.getSharedPreferences(SEHARED, Context.MODE_PRIVATE) != null) {
			values = context.getSharedPreferences(SEHARED, Context.MODE_PRIVATE)
					.getString(key, defaultValue);
		}
		return values;
	}

	/**
	 * Overload resolution follows the default's type. An int literal such as 0 selects this getInt
	 * version, false selects the boolean one, and "" selects the String one.
	 */
	public static int getSharedPreferences(final Context context,
			final String key, final int defaultValue) {
		int values = defaultValue;
		if (context.getSharedPreferences(SEHARED, Context.MODE_PRIVATE) != null) {
			values = context.getSharedPreferences(SEHARED, Context.MODE_PRIVATE)
					.getInt(key, defaultValue);
		}
		return values;
	}
	
	/**
	 * Takes an int default and widens it to long. It reads a value written through
	 * saveSharedPreferences only if that value was passed as a Long.
	 */
	public static long getLongSharedPreferences(final Context context,
			final String key, final int defaultValue) {
		long values = defaultValue;
		if (context.getSharedPreferences(SEHARED, Context.MODE_PRIVATE) != null) {
			values = context.getSharedPreferences(SEHARED, Context.MODE_PRIVATE)
					.getLong(key, defaultValue);
		}
		return values;
	}

}
