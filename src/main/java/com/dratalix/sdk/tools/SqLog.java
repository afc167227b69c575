/*
 * Debug logging under a single fixed tag.
 */
package com.dratalix.sdk.tools;

import android.util.Log;

public class SqLog {

    private static final String TAG = "dratalix";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
