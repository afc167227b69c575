/*
 * Builds the limit notice in code, with no layout resource: a vertical white panel holding the
 * message in black text and a centred button below it.
 */
package com.calridex.apiadapter.channel.check;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The limit notice: the server's message over a button that closes the dialog.
 */
public class LimitAlertDialogLayout extends LinearLayout {

	private final TextView content;

	/**
	 * Package-private so AlertDialog can attach its dismiss listener to it.
	 */
	final Button confirm;

	public LimitAlertDialogLayout(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// 16dp turned into pixels; for example, a density of 2.0 gives 32 px of padding on each
		// side.
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		content = new TextView(activity);
		content.setTextColor(Color.BLACK);
		addView(content);
		confirm = new Button(activity);
		confirm.setText("确定");
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(confirm, params);
	}

	public void setContent(CharSequence text) {
		content.setText(text);
	}
}
