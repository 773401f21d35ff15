/*
 * Publishes the application context statically for helpers that have no activity, and starts the
 * database worker when the process starts.
 */
package com.app.ehang.copter;

import android.app.Application;
import android.content.Context;

import com.app.ehang.copter.thread.DataBaseThread;

public class CopterApplication extends Application {

	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		new DataBaseThread().start();
	}
}
