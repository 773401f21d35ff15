/*
 * Fragment whose nested CopterInfo maps pitch gains read from a copter to one of five pids. getPID
 * walks the rows of gains in order and returns the pid of the first row whose four values equal
 * the map's entries under keys. A null map or no matching row gives an empty string.
 */
package com.app.ehang.copter.activitys.fragments;

import android.app.Fragment;

import java.util.Map;

public class CopterSettingFragment extends Fragment {

	public static class CopterInfo {

		public static String[] pids = { "211", "212", "221", "222", "122" };

		private static String[] keys = { "RATE_PIT_P", "RATE_PIT_I", "RATE_PIT_D", "STB_PIT_P" };

		/** The gains of each copter in pids, in the order of keys. */
		private static float[][] gains = {
				{ 0.10f, 0.05f, 0.004f, 4.0f },
				{ 0.12f, 0.06f, 0.005f, 4.5f },
				{ 0.14f, 0.07f, 0.006f, 5.0f },
				{ 0.16f, 0.08f, 0.007f, 5.5f },
				{ 0.18f, 0.09f, 0.008f, 6.0f } };

		public static String getPID(Map<String, Float> map) {
			if (map == null) {
				return "";
			}
			for (int i = 0; i < pids.length; i++) {
				boolean same = true;
				for (int k = 0; k < keys.length; k++) {
					Float value = map.get(keys[k]);
					// A missing key fails the row, and floats must match exactly: 4.5f read for
					// STB_PIT_P rejects row 211 even when the other three are equal.
					same = same && value != null && value == gains[i][k];
				}
				if (same) {
					return pids[i];
				}
			}
			return "";
		}
	}
}
