/*
 * Thin AlertDialog whose helpers set the title, a message loaded from a string resource, and the
 * positive and negative buttons; set them before show(), since AlertDialog lays out its buttons
 * when first created.
 */
package com.fenvano.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The donate dialog: a title, a message and up to two buttons.
 */
public class DonateDialog extends AlertDialog {
	public DonateDialog(Context context) {
		super(context);
	}
	public void initDialog(String title, int messageId) {
		setTitle(title);
		setMessage(getContext().getText(messageId));
	}
	public void setOnPositiveListener(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
	}
	public void setOnNegativeListener(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, listener);
	}
}
