package com.device.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the device's OAID service: the device's advertising id, made once and kept, is
 * answered later on the main thread, as the service answers.
 */
public class OaidService {

    public interface Listener {
        void onOaid(String oaid);
    }

    public static void request(Context context, final Listener listener) {
        SharedPreferences store = context.getSharedPreferences("device_oaid", Context.MODE_PRIVATE);
        String oaid = store.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            store.edit().putString("oaid", oaid).apply();
        }
        final String answer = oaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onOaid(answer);
            }
        });
    }
}
