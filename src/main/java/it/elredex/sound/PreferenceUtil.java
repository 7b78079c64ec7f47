/*
 * Reads and writes single values in the app's default SharedPreferences. Every write uses commit,
 * so the value is on disk when the method returns, but the calling thread waits for the disk
 * write.
 */
package it.elredex.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {

	/**
	 * A null value throws NullPointerException when it is unboxed for putBoolean.
	 */
	public static void putBoolean(final Context context, final String key, final Boolean value) {
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		prefsEditor.putBoolean(key, value);
		prefsEditor.commit();//in sincronnica
	}

	public static Boolean getBoolean(final Context context, final String key) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// An unset key reads as false, so a stored false and a missing key look the same.
		Boolean value = settings.getBoolean(key, false);
		return value;
	}

	public static void putString(final Context context, final String key, final String value) {
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}

	/**
	 * A null value throws NullPointerException on unboxing, as in putBoolean.
	 */
	public static void putInt(final Context context, final String key, final Integer value) {
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		prefsEditor.putInt(key, value);
		prefsEditor.commit();
	}

	public static Integer getInt(final Context context, final String key) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Integer.MIN_VALUE marks an unset key. getIntPreference returns 0 for the same key.
		Integer value = settings.getInt(key, Integer.MIN_VALUE);
		return value;
	}

	/**
	 * An unset key gives 0, so the value can be used as a list position.
	 */
	public static int getIntPreference(final Context context, final String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}

	public static void setIntPreference(final Context context, final String key, final int value) {
		// Boxes the value and goes through putInt, so it also commits synchronously.
		putInt(context, key, Integer.valueOf(value));
	}
}
