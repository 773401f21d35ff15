/*
 * Fetches flight totals from the server and hands them out through the event bus. The shared
 * instance's getCopterDataByNet reads JSON from SERVER_URL plus "copterData" on a new thread. It
 * posts GET_COPTER_DATA with a map of distance, seconds and height. On any failure it only logs
 * and posts nothing, so listeners keep what they showed.
 */
package com.app.ehang.copter.bean;

import com.app.ehang.copter.event.EventType;
import com.app.ehang.copter.event.MessageEvent;
import com.app.ehang.copter.utils.PropertiesUtils;
import com.app.ehang.copter.utils.file.IOUtil;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONObject;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class CopterData {

	private static CopterData copterData = new CopterData();

	public static CopterData getCopterData() {
		return copterData;
	}

	public void getCopterDataByNet() {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(new String(IOUtil.readFullBytes(new URL(PropertiesUtils.SERVER_URL.value() + "copterData").openStream())));
					Map<String, String> map = new HashMap<String, String>();
					for (String key : new String[] { "distance", "seconds", "height" }) {
						// getString returns numbers as text and throws for an absent key, which
						// drops the whole post.
						map.put(key, json.getString(key));
					}
					EventBus.getDefault().post(new MessageEvent(EventType.GET_COPTER_DATA, map));
				} catch (Exception e) {
					LogUtils.d("getCopterDataByNet failed: " + e);
				}
			}
		}.start();
	}
}
