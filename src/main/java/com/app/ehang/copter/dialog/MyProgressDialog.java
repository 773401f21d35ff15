/*
 * Progress dialog whose message is the text passed to the constructor.
 */
package com.app.ehang.copter.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context, String text) {
		super(context);
		setMessage(text);
	}
}
