/*
 * Static helpers: debug logging under one fixed tag, and reading manifest meta-data values as
 * strings.
 */
package com.pridevio.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class ToolActivity {

	private static final String TAG = "SDK_LingXiang";

	public static void Logger(String message) {
		Log.d(TAG, message);
	}

	/**
	 * Reads the application's meta-data from the manifest; the default when the key is absent.
	 */
	public static String GetAppConfig(Context context, String key, String defaultValue) {
		try {
			// Any meta-data type becomes text through String.valueOf, so numbers come back in
			// decimal form; a package that cannot be found is logged and the default returned.
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (metaData != null && metaData.containsKey(key)) {
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger("GetAppConfig " + e.toString());
		}
		return defaultValue;
	}
}
