/*
 * Worker that serves database requests off the UI thread and reports the results on the event bus.
 * CopterApplication starts it, and producers put Type items on DB_queue. Only code 1003 does
 * anything: it reads the stored copter setting and posts READ_COPTER_SETTING_SUCCESS with it.
 * Other codes are taken and dropped.
 */
package com.app.ehang.copter.thread;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.ehang.copter.CopterApplication;
import com.app.ehang.copter.bean.CopterSetting;
import com.app.ehang.copter.bean.thread.Type;
import com.app.ehang.copter.event.EventType;
import com.app.ehang.copter.event.MessageEvent;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import de.greenrobot.event.EventBus;

/** Serves the database requests in DB_queue one by one. */
public class DataBaseThread extends Thread {

	/**
	 * Bounded to 100 waiting requests; put blocks and offer fails while the queue is full.
	 */
	public static BlockingQueue<Type> DB_queue = new ArrayBlockingQueue<Type>(100);

	@Override
	public void run() {
		while (true) {
			try {
				// take waits for a request; an interrupt while waiting ends the thread.
				Type type = DB_queue.take();
				if (type.getType() == 1003) {
					EventBus.getDefault().post(new MessageEvent(EventType.READ_COPTER_SETTING_SUCCESS, readCopterSetting()));
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private CopterSetting readCopterSetting() {
		// The database is opened and closed for each request, so each read sees rows inserted
		// since the last one.
		SQLiteDatabase db = CopterApplication.context.openOrCreateDatabase("copter.db", Context.MODE_PRIVATE, null);
		// Creating the table first lets a fresh install read no row instead of failing the query.
		db.execSQL("CREATE TABLE IF NOT EXISTS copter_setting (pitch REAL, roll REAL)");
		Cursor cursor = db.rawQuery("SELECT pitch, roll FROM copter_setting", null);
		// Only the first row counts; an empty table posts null as the setting.
		CopterSetting copterSetting = cursor.moveToFirst() ? new CopterSetting(cursor.getFloat(0), cursor.getFloat(1)) : null;
		cursor.close();
		db.close();
		return copterSetting;
	}
}
