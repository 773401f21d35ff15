/*
 * String helpers for null-safe comparison, blank checks, a default-language check and unit
 * conversion of numeric text.
 */
package com.app.ehang.copter.utils;

import java.text.DecimalFormat;
import java.util.Locale;

public class StringUtil {

	public static boolean isChinese() {
		return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String meterToKM(String meters) {
		return divide(meters, 1000);
	}

	public static String secondToMinute(String seconds) {
		return divide(seconds, 60);
	}

	private static String divide(String value, int by) {
		// Rounds to at most two decimals with no trailing zeros: "4500" over 1000 gives "4.5" and
		// "1170" over 60 gives "19.5"; non-numeric text throws.
		return new DecimalFormat("0.##").format(Double.parseDouble(value) / by);
	}
}
