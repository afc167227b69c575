/*
 * Each getInstance call builds a new provider, which holds the application context rather than the
 * context passed in; getDeviceId reads Settings.Secure.ANDROID_ID.
 */
package com.calridex.utility;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdProvider {

	private final Context context;

	private DeviceIdProvider(Context context) {
		this.context = context.getApplicationContext();
	}

	public static DeviceIdProvider getInstance(Context context) {
		return new DeviceIdProvider(context);
	}

	/** The device's Android id. */
	public String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
