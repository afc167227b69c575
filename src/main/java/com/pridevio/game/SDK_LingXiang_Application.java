/*
 * Application subclass that runs the calridex GameApplication startup unchanged.
 */
package com.pridevio.game;

import com.calridex.GameApplication;

public class SDK_LingXiang_Application extends GameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
