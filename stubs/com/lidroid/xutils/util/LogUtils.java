/* Stand-in for xUtils 2's LogUtils (no registry serves xUtils here). */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void d(String message) {
		Log.d("copter", message);
	}
}
