/*
 * One object implementing this takes both the game's requests and the main activity's callbacks;
 * the tests reach it as QYMainActivity.mSDK and call it directly, as the game would.
 */
package com.pridevio.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * What the game calls on its SDK, and the main activity's callbacks that the SDK is handed.
 */
public interface SDK_Interface {

	void Login(String ExtendData);

	/**
	 * Per the tests, answers the game with a DoInit message only once the SDK has been
	 * initialised, and sends nothing before that.
	 */
	void DoInit();

	/**
	 * Takes the order as JSON; before Login it answers Pay with failure, and input missing fields
	 * answers Error instead.
	 */
	void Pay(String paramsString);

	void Logout(String ExtendData);

	String UploadUserData(String paramsString);

	void SetUserListener();

	String ExecCmd(String Cmd, String params);

	void onCreate(Bundle savedInstanceState);

	void onResume();

	void onPause();

	void onStop();

	void onStart();

	void onRestart();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onWindowFocusChanged(boolean hasFocus);

	void onBackPressed();

	boolean onKeyDown(int keyCode, KeyEvent event);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onSaveInstanceState(Bundle outState);

	void onConfigurationChanged(Configuration newConfig);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
