/*
 * Reads and writes ints in the private "copter" preferences through CopterApplication.context, so
 * it needs the application created first. Missing keys read as 0, and writes commit synchronously.
 */
package com.app.ehang.copter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.ehang.copter.CopterApplication;

public class PreferenceUtil {

	private static SharedPreferences preferences() {
		return CopterApplication.context.getSharedPreferences("copter", Context.MODE_PRIVATE);
	}

	public static int getInt(String key) {
		return preferences().getInt(key, 0);
	}

	public static void putInt(String key, int value) {
		preferences().edit().putInt(key, value).commit();
	}
}
