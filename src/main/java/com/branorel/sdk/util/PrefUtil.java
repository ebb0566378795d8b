/*
 * Reads and writes typed values in Android SharedPreferences files. Each operation has one form
 * taking an explicit file name and a shorter form that forwards with the fixed PREF_FILE name.
 * Every write goes through an Editor and commit, which writes synchronously and returns whether it
 * succeeded, and every file is opened with mode 0, the private mode.
 */
package com.branorel.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @描述： 保存与读取SharedPreferences工具类
 */

public class PrefUtil {
	/**
	 * Default file for all overloads that take no prefName.
	 */
	static private final String PREF_FILE = "COM.QCW_Sdk_SHAREDPREFERENCES";

	/** 使用指定的prefName保存一个long值 */
	public static boolean save(String prefName, Context context, String key, long value) {
		// Mode 0 is Context.MODE_PRIVATE; using commit rather than apply makes the caller wait for
		// the write and get its true/false result.
		SharedPreferences pref = context.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	/** 使用指定的prefName保存一个字符串 */
	public static boolean save(String prefName, Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	/** 使用指定的prefName保存一个int值 */
	public static boolean save(String prefName, Context context, String key, int value) {
		SharedPreferences pref = context.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	/** 使用指定的prefName保存一个float值 */
	public static boolean save(String prefName, Context context, String key, float value) {
		SharedPreferences pref = context.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat(key, value);
		return editor.commit();
	}

	/** 使用指定的prefName保存一个boolean值 */
	public static boolean save(String prefName, Context context, String key, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	/** 保存一个long值 */
	public static boolean save(Context context, String key, long value) {
		// These five forward to the named-file overloads with PREF_FILE, so their values are seen
		// by the prefName forms only when PREF_FILE is passed.
		return save(PREF_FILE, context, key, value);
	}

	/** 保存一个字符串 */
	public static boolean save(Context context, String key, String value) {
		return save(PREF_FILE, context, key, value);
	}

	/** 保存一个int值 */
	public static boolean save(Context context, String key, int value) {
		return save(PREF_FILE, context, key, value);
	}

	/** 保存一个float值 */
	public static boolean save(Context context, String key, float value) {
		return save(PREF_FILE, context, key, value);
	}

	/** 保存一个boolean值 */
	public static boolean save(Context context, String key, boolean value) {
		return save(PREF_FILE, context, key, value);
	}


	/** 获取一个long值 */
	public static long getLong(Context context, String key) {
		return getLong(PREF_FILE, context, key, 0);
	}

	/** 获取一个字符串 */
	public static String getString(Context context, String key) {
		return getString(PREF_FILE, context, key, "");
	}

	/** 获取一个int值 */
	public static int getInt(Context context, String key) {
		return getInt(PREF_FILE, context, key, 0);
	}

	/** 获取一个float值 */
	public static float getFloat(Context context, String key) {
		// The int literal 0 widens to 0.0f as the default.
		return getFloat(PREF_FILE, context, key, 0);
	}

	/** 获取一个boolean值 */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(PREF_FILE, context, key, false);
	}


	/** 获取一个long值 */
	public static long getLong(Context context, String key, long defaultValue) {
		return getLong(PREF_FILE, context, key, defaultValue);
	}

	/** 获取一个字符串 */
	public static String getString(Context context, String key, String defaultValue) {
		return getString(PREF_FILE, context, key, defaultValue);
	}

	/** 获取一个int值 */
	public static int getInt(Context context, String key, int defaultValue) {
		return getInt(PREF_FILE, context, key, defaultValue);
	}

	/** 获取一个float值 */
	public static float getFloat(Context context, String key, float defaultValue) {
		return getFloat(PREF_FILE, context, key, defaultValue);
	}

	/** 获取一个boolean值 */
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getBoolean(PREF_FILE, context, key, defaultValue);
	}

	/**
	 * 使用指定的prefName获取一个long值
	 *
	 * @param prefName
	 *            指代不同的preference(如"JSshare.xml") ，表示不同的 sharedpreferences 文件名
	 * @param context
	 * @param key
	 *            指定的键
	 * @return 返回参数prefName指定文件中，指定的键值，如果该键值未能获取到，则返回默认值defaultValue
	 */
	public static long getLong(String prefName, Context context, String key, long defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(prefName, 0);
		return pref.getLong(key, defaultValue);
	}


	/**
	 * 使用指定的prefName获取一个字符串
	 *
	 * @param prefName
	 *            指代不同的preference(如"JSshare.xml") ，表示不同的 sharedpreferences 文件名
	 * @param context
	 * @param key
	 *            指定的键
	 * @return 返回指定的键值，获取不到的时候返回一个默认值(Null也是一个默认值)
	 */
	public static String getString(String prefName, Context context, String key, String defaultValue) {
		SharedPreferences pref;
		String retStr = "";
		pref = context.getSharedPreferences(prefName, 0);
		// Passing null as defaultValue lets a caller detect a missing key, because null then comes
		// back unchanged.
		retStr = pref.getString(key, defaultValue);
		if (retStr == null) {
			retStr = defaultValue;
		}
		return retStr;
	}

	/**
	 * 使用指定的prefName获取一个int值
	 *
	 * @param prefName
	 *            指代不同的preference(如"JSshare.xml") ，表示不同的 sharedpreferences 文件名
	 * @param context
	 * @param key
	 *            指定的键
	 * @return 返回指定的键值，获取不到的时候返回默认值defaultValue
	 */
	public static int getInt(String prefName, Context context, String key, int defaultValue) {
		SharedPreferences pref;
		int value = 0;
		pref = context.getSharedPreferences(prefName, 0);
		// Throws ClassCastException if the key holds a non-int value, for example one written by
		// the long or float save overload.
		value = pref.getInt(key, defaultValue);
		return value;
	}

	/**
	 * 使用指定的prefName获取一个float值
	 *
	 * @param prefName
	 *            指代不同的preference(如"JSshare.xml") ，表示不同的 sharedpreferences 文件名
	 * @param context
	 * @param key
	 *            指定的键
	 * @return 返回指定的键值，获取不到的时候返回默认值defaultValue
	 */
	public static float getFloat(String prefName, Context context, String key, float defaultValue) {
		SharedPreferences pref;
		float value = 0;
		pref = context.getSharedPreferences(prefName, 0);
		value = pref.getFloat(key, defaultValue);
		return value;
	}

	/**
	 * 使用指定的prefName获取一个boolean值
	 *
	 * @param prefName
	 *            指代不同的preference(如"JSshare.xml") ，表示不同的 sharedpreferences 文件名
	 * @param context
	 * @param key
	 *            指定的键
	 * @return 返回指定的键值，获取不到的时候返回默认值defaultValue
	 */
	public static boolean getBoolean(String prefName, Context context, String key, boolean defaultValue) {
		SharedPreferences pref;
		boolean value = false;
		pref = context.getSharedPreferences(prefName, 0);
		value = pref.getBoolean(key, defaultValue);
		return value;
	}


	/** 移除一个键值 */
	public static boolean remove(Context context, String key) {
		return remove(PREF_FILE, context, key);
	}

	/**
	 * 移除一个键值
	 *
	 * @param prefName
	 *            指代不同的preference(如"JSshare.xml") ，表示不同的 sharedpreferences 文件名
	 * @param context
	 * @param key
	 *            指定的键
	 * @return 移除失败 返回 false ,移除成功返回 true
	 */
	public static boolean remove(String prefName, Context context, String key) {
		// Removing an absent key is not an error; the result reflects only whether commit wrote
		// the file.
		SharedPreferences pref = context.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		return editor.commit();
	}

	/** 清除 所有键值 */
	public static boolean clear(Context context) {
		return clear(PREF_FILE, context);
	}

	/**
	 * 清除 所有键值
	 *
	 * @param prefName
	 *            指代不同的preference(如"JSshare.xml") ，表示不同的 sharedpreferences 文件名
	 * @param context
	 */
	public static boolean clear(String prefName, Context context) {
		// Clears every key in the named file only; other preference files, including PREF_FILE
		// when a different prefName is given, are left as they are.
		SharedPreferences pref = context.getSharedPreferences(prefName, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		return editor.commit();
	}


	/** 是否存在 */
	public static boolean contains(Context context, String key) {
		return contains(PREF_FILE, context, key);
	}

	/**
	 * key 是否存在
	 *
	 * @param prefName
	 *            指代不同的preference(如"JSshare.xml") ，表示不同的 sharedpreferences 文件名
	 * @param context
	 */
	public static boolean contains(String prefName, Context context, String key) {
		// Checks presence whatever the stored type, which tells a stored 0 or false apart from an
		// absent key, something the getters cannot do.
		SharedPreferences pref = context.getSharedPreferences(prefName, 0);
		return pref.contains(key);
	}
}
