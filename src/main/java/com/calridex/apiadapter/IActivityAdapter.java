/*
 * Implemented by a channel's library. Sdk forwards init, exit and every main-activity lifecycle
 * call to it one to one, and turns an exception from init into the init notifier's onFailed.
 */
package com.calridex.apiadapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * The channel's start, init, exit and the main activity's lifecycle.
 */
public interface IActivityAdapter {

	void onApplicationInit(Application application);

	/** Initialises the channel; throws when it can't. */
	void init(Activity activity);

	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onRestart(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Intent intent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void exit(Activity activity);
}
