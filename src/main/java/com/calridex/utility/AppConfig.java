/*
 * init loads calridex_config.properties from assets and starts the OAID request. A missing file is
 * logged and leaves the config empty, so every key then reads as "". The OAID arrives later
 * through the listener.
 */
package com.calridex.utility;

import android.content.Context;
import android.util.Log;

import com.device.oaid.OaidService;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's config, a key=value file in assets, and the device's OAID.
 */
public class AppConfig {

	private static final String TAG = "BaseLib.AppConfig";
	private static final String FILE = "calridex_config.properties";

	private static AppConfig instance = null;

	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	private final Properties config = new Properties();

	private String oaid = "";

	public void init(Context context) {
		try (InputStream in = context.getAssets().open(FILE)) {
			config.load(in);
		} catch (Exception e) {
			Log.e(TAG, FILE + " not read: " + e);
		}
		OaidService.request(context, new OaidService.Listener() {
			@Override
			public void onOaid(String value) {
				// Set from the listener's callback, so getOaid can still return "" for a while
				// after init.
				oaid = value;
			}
		});
	}

	/** "" for a key the config does not hold. */
	public String getConfigValue(String key) {
		return config.getProperty(key, "").trim();
	}

	public int getChannelType() {
		// Throws NumberFormatException when channel_type is missing, since "" does not parse as a
		// number.
		return Integer.parseInt(getConfigValue("channel_type"));
	}

	/** "" until the device's OAID service has answered. */
	public String getOaid() {
		return oaid;
	}
}
