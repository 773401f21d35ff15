/*
 * Launches the app's launcher activity under Robolectric with a local HTTP server answering its
 * requests. It then prints the visible view tree and any dialog still showing to standard output.
 */
package com.app.ehang.copter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.ehang.copter.activitys.HomePage2ActivityTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as the device would, with the server stand-in, and prints what shows. No test. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server must be up before setup so that requests made during launch get answers.
		HttpServer server = HomePage2ActivityTest.server(1);
		// The launch intent is resolved from the manifest, so whichever activity is declared as
		// launcher is the one built.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.app.ehang.copter");
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// The sleep lets worker threads finish; idling then runs what they posted to the main
		// looper, before the server stops.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop(0);
		print(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
	}

	/** Prints each shown view that has an id of the app's or a text. */
	static void print(View view) {
		// A hidden view ends the walk for its whole subtree.
		if (!view.isShown()) {
			return;
		}
		// Resource ids carry the package in the top byte; 0x7f there marks the app's own ids,
		// whose entry names can be looked up.
		boolean own = (view.getId() >>> 24) == 0x7f;
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
		if (own || text.length() > 0) {
			System.out.println((own ? view.getResources().getResourceEntryName(view.getId()) : "-") + ": " + text);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
