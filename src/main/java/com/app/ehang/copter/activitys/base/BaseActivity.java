/*
 * Base for the app's screens: each registers with the default EventBus in onCreate and unregisters
 * in onDestroy, so posted MessageEvents reach it only between those calls. onResume publishes the
 * resumed screen's simple class name and instance in static fields. copterClient is one
 * CopterClient shared by every screen.
 */
package com.app.ehang.copter.activitys.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.app.ehang.copter.event.MessageEvent;
import com.ehang.gcs_amap.comms.CopterClient;

import de.greenrobot.event.EventBus;

public class BaseActivity extends Activity {

	public static CopterClient copterClient = new CopterClient();
	public static String runningActivity;
	public static Activity currentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		runningActivity = getClass().getSimpleName();
		currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus finds handlers by this method name and runs them on the main thread; this empty
	 * default gives every subclass one, and subclasses override it to react.
	 */
	public void onEventMainThread(MessageEvent event) {
	}

	public void OnClickEvent(View v) {
	}
}
