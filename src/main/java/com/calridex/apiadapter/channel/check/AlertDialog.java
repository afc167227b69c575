/*
 * Wraps an Android Dialog around a LimitAlertDialogLayout. The layout's confirm button dismisses
 * the dialog, and every dismissal, by the button or by a cancel, calls the subclass's onDismiss.
 */
package com.calridex.apiadapter.channel.check;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/**
 * A dialog that shows a LimitAlertDialogLayout; its button closes it, and onDismiss follows.
 */
public abstract class AlertDialog {

	private final Dialog dialog;

	public AlertDialog(LimitAlertDialogLayout layout) {
		dialog = new Dialog(layout.getContext());
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				AlertDialog.this.onDismiss();
			}
		});
		layout.confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void show() {
		dialog.show();
	}

	public abstract void onDismiss();
}
