/*
 * Counts errors in the app's private preferences, and init must run first, because reportError
 * before it only logs. Each report adds one to "count" and replaces "last" with the node and the
 * error text, so a report at node 4 stores "4: " followed by the throwable's toString.
 */
package com.calridex.ex;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Collects the errors the SDK catches: each report is logged and kept, with the node where it was
 * caught, so the count and the last one survive a restart.
 */
public class ExCollector {

	private static final String TAG = "BaseLib.ExCollector";

	private static SharedPreferences store;

	public static void init(Context context) {
		store = context.getSharedPreferences("calridex_ex", Context.MODE_PRIVATE);
	}

	public static void reportError(Throwable t, int node) {
		Log.e(TAG, "node " + node + ": " + t);
		if (store != null) {
			store.edit().putInt("count", store.getInt("count", 0) + 1).putString("last", node + ": " + t).apply();
		}
	}
}
