/*
 * Screen shown when the server offers a newer build. checkAppVersion runs on its own thread and
 * reads the text at SERVER_URL plus "version". It starts this screen from the given activity only
 * if that integer exceeds the installed versionCode, and any failure is only logged.
 */
package com.app.ehang.copter.activitys;

import android.app.Activity;
import android.content.Intent;

import com.app.ehang.copter.activitys.base.BaseActivity;
import com.app.ehang.copter.utils.PropertiesUtils;
import com.app.ehang.copter.utils.file.IOUtil;
import com.lidroid.xutils.util.LogUtils;

import java.net.URL;

public class VersionUpdateActivity extends BaseActivity {

	public static void checkAppVersion(final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				try {
					String version = new String(IOUtil.readFullBytes(new URL(PropertiesUtils.SERVER_URL.value() + "version").openStream()));
					int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					// Example: a body of "2\n" trims to 2, which beats versionCode 1; an equal or
					// lower number opens nothing.
					if (Integer.parseInt(version.trim()) > installed) {
						activity.startActivity(new Intent(activity, VersionUpdateActivity.class));
					}
				} catch (Exception e) {
					LogUtils.d("checkAppVersion failed: " + e);
				}
			}
		}.start();
	}
}
