/*
 * Null becomes "", so a result always comes back, and tags such as <br> become line breaks.
 */
package com.calridex.utility;

import android.text.Html;

public class TextFormatter {

	/** The server's message, which may hold simple HTML such as line breaks, as text to show. */
	public static CharSequence format(String message) {
		return Html.fromHtml(message == null ? "" : message);
	}
}
