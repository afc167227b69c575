package com.calridex.apiadapter.xiaomi;

import android.app.Application;

/**
 * Stand-in for the channel SDK's Application, which the channel's library brings: the channel here
 * needs nothing at application start, so it is a plain Application.
 */
public class ChannelApplication extends Application {
}
