/*
 * Logs a throwable's full stack trace under one fixed tag.
 */
package com.calridex.ex;

import android.util.Log;

public class ExUtils {

	public static void printThrowableInfo(Throwable t) {
		Log.e("BaseLib.Ex", Log.getStackTraceString(t));
	}
}
