/*
 * A static wrapper over one private SharedPreferences file, holding string and int settings.
 */
package com.telnotor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的设置,保存在一个SharedPreferences文件中
 */
public class UserPreference {

	private static final String NAME = "telnotor_preference";

	private static SharedPreferences preference;

	/**
	 * Keeps the first non-null context; later calls, with any context or null, do nothing.
	 */
	public static void ensureIntializePreference(Context context) {
		// Using the application context keeps the stored preferences from holding on to an
		// activity.
		if (preference == null && context != null) {
			preference = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}
	}

	/**
	 * Every read, save and delect call dereferences preference, so ensureIntializePreference must
	 * first have run with a non-null context, or the call throws NullPointerException.
	 */
	public static String read(String key, String defaultValue) {
		return preference.getString(key, defaultValue);
	}

	public static int read(String key, int defaultValue) {
		return preference.getInt(key, defaultValue);
	}

	public static void save(String key, String value) {
		// commit writes synchronously, so a value saved here is on disk when the call returns.
		preference.edit().putString(key, value).commit();
	}

	public static void save(String key, int value) {
		preference.edit().putInt(key, value).commit();
	}

	public static void delect(String key) {
		preference.edit().remove(key).commit();
	}
}
