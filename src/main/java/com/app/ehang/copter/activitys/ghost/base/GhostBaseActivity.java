/*
 * Base for screens that share copter state through static fields: the firmware version and when it
 * was read, the stored calibration setting, and the PID values gathered in readPidMap.
 */
package com.app.ehang.copter.activitys.ghost.base;

import com.app.ehang.copter.activitys.base.BaseActivity;
import com.app.ehang.copter.bean.CopterSetting;

import java.util.HashMap;
import java.util.Map;

public class GhostBaseActivity extends BaseActivity {

	public static long readVersionTime;
	public static int firmwareVersionValue;
	public static CopterSetting copterSetting;
	public static Map<String, Float> readPidMap = new HashMap<String, Float>();
	public static boolean readPID = true;
}
