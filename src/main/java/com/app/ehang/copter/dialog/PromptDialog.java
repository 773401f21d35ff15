/*
 * Shows a DialogMessage in the dialog_prompt layout. The right button always gets the message's
 * text and listener. A null left title hides the left button with GONE; otherwise it gets its own
 * text and listener. No button dismisses the dialog by itself, so closing is left to the
 * listeners.
 */
package com.app.ehang.copter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.ehang.copter.R;
import com.app.ehang.copter.bean.DialogMessage;

public class PromptDialog extends Dialog {

	public PromptDialog(Context context, DialogMessage dialogMessage) {
		super(context);
		setContentView(R.layout.dialog_prompt);
		((TextView) findViewById(R.id.tvTitle)).setText(dialogMessage.getTitle());
		((TextView) findViewById(R.id.tvMessage)).setText(dialogMessage.getMessage());
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setText(dialogMessage.getBtnRightTitle());
		btnRight.setOnClickListener(dialogMessage.getBtnRightListener());
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		if (dialogMessage.getBtnLeftTitle() == null) {
			btnLeft.setVisibility(View.GONE);
		} else {
			btnLeft.setText(dialogMessage.getBtnLeftTitle());
			btnLeft.setOnClickListener(dialogMessage.getBtnLeftListener());
		}
	}
}
