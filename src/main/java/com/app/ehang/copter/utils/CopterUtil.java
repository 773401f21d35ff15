/*
 * Shares one static EhangNet among all CopterUtil objects, so every newInstance result sees the
 * same login state. It also opens URLs with an ACTION_VIEW intent.
 */
package com.app.ehang.copter.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cloud.EhangNet;

public class CopterUtil {

	private static EhangNet ehangNet = new EhangNet();

	public static CopterUtil newInstance() {
		return new CopterUtil();
	}

	public EhangNet getEhangNet() {
		return ehangNet;
	}

	public void openBrowser(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
