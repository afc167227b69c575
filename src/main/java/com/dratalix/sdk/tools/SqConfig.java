/*
 * Loaded once per process on the first instance call; the context passed on any later call is
 * ignored. A missing or unreadable file is only logged, and every key then reads as null.
 */
package com.dratalix.sdk.tools;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The splash's settings, read once from dratalix_config.properties in assets.
 */
public class SqConfig {

    private static final String FILE = "dratalix_config.properties";

    private static SqConfig instance;

    private final Properties values = new Properties();

    private SqConfig(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            values.load(in);
        } catch (Exception e) {
            SqLog.d("SqConfig: " + FILE + " not read: " + e);
        }
    }

    /**
     * synchronized, so concurrent first calls read the file only once.
     */
    public static synchronized SqConfig instance(Context context) {
        if (instance == null) {
            instance = new SqConfig(context);
        }
        return instance;
    }

    /** The value of key, or null when the file does not hold it. */
    public String getString(String key) {
        return values.getProperty(key);
    }
}
