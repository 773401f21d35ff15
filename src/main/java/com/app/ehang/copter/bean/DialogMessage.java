/*
 * Mutable settings for a PromptDialog: a title, a message, and text plus a click listener for a
 * right and a left button. PromptDialog reads them once when it is constructed, so later changes
 * do not reach a dialog already built. Leaving the left title null makes PromptDialog hide the
 * left button, giving a one-button prompt.
 */
package com.app.ehang.copter.bean;

import android.view.View;

public class DialogMessage {

	private String title;
	private String message;
	private String btnRightTitle;
	private View.OnClickListener btnRightListener;
	private String btnLeftTitle;
	private View.OnClickListener btnLeftListener;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getBtnRightTitle() {
		return btnRightTitle;
	}

	public void setBtnRightTile(String btnRightTitle) {
		this.btnRightTitle = btnRightTitle;
	}

	public View.OnClickListener getBtnRightListener() {
		return btnRightListener;
	}

	public void setBtnRightListener(View.OnClickListener btnRightListener) {
		this.btnRightListener = btnRightListener;
	}

	public String getBtnLeftTitle() {
		return btnLeftTitle;
	}

	public void setBtnLeftTitle(String btnLeftTitle) {
		this.btnLeftTitle = btnLeftTitle;
	}

	public View.OnClickListener getBtnLeftListener() {
		return btnLeftListener;
	}

	public void setBtnLeftListener(View.OnClickListener btnLeftListener) {
		this.btnLeftListener = btnLeftListener;
	}
}
