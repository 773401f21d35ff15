/*
 * Copter-search progress dialog whose showing and closing drive pairing through posts on the event
 * bus.
 */
package com.app.ehang.copter.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.app.ehang.copter.R;
import com.app.ehang.copter.event.EventType;
import com.app.ehang.copter.event.MessageEvent;

import de.greenrobot.event.EventBus;

/** Pairs with the copter while it shows: PAIRING when shown, STOP_PAIR when closed. */
public class BluetoothDialog extends ProgressDialog {

	public BluetoothDialog(Context context) {
		super(context);
		setMessage(context.getString(R.string.searching_copter));
		// A null listener still adds the Cancel button; clicking it dismisses the dialog, which
		// calls onStop and so posts STOP_PAIR.
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().post(new MessageEvent(EventType.PAIRING, null));
	}

	@Override
	public void onStop() {
		super.onStop();
		// Any close, whether by Cancel or by a dismiss from code, ends pairing.
		EventBus.getDefault().post(new MessageEvent(EventType.STOP_PAIR, null));
	}
}
