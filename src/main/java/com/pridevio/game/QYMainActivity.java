/*
 * Runs as the game's activity. onCreate stores the activity in static fields and creates an
 * SDK_LingXiang as mSDK; each later Android callback runs the framework's super first and then the
 * same-named mSDK method. DoCallBack is the way back: it wraps a result as JSON and sends it to
 * the Unity scene object, with the result's name as the method to invoke. The statics are set only
 * in onCreate, so code that reads them before it runs sees null.
 */
package com.pridevio.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * The game's main activity: hands every callback to the SDK, which the game's scripts reach
 * through mSDK, and sends each SDK result back to the game.
 */
public class QYMainActivity extends Activity {

	/** The game object in the Unity scene that receives the SDK's results. */
	private static final String GAME_OBJECT = "SDK_LingXiang";

	public static Activity mActivity;
	public static Context mContext;
	public static QYMainActivity mQYMainActivity;
	public static SDK_Interface mSDK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mContext = this;
		mQYMainActivity = this;
		// mSDK must exist before any other callback, since every override below calls it without a
		// null check.
		mSDK = new SDK_LingXiang();
		mSDK.onCreate(savedInstanceState);
	}

	/**
	 * Sends a result to the game: the method is the result's name, the message a JSON object
	 * with "success" and "data".
	 */
	public void DoCallBack(String name, boolean success, String data) {
		// If a put fails, the error is logged and the message still goes out with whatever was
		// already added; a null data leaves the "data" key out.
		JSONObject message = new JSONObject();
		try {
			message.put("success", success);
			message.put("data", data);
		} catch (Exception e) {
			ToolActivity.Logger("DoCallBack " + e.toString());
		}
		UnityPlayer.UnitySendMessage(GAME_OBJECT, name, message.toString());
	}

	@Override
	protected void onStart() {
		super.onStart();
		mSDK.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSDK.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSDK.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mSDK.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mSDK.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSDK.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mSDK.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mSDK.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onBackPressed() {
		// super runs first, so the activity may already be finishing by the time mSDK hears of the
		// press.
		super.onBackPressed();
		mSDK.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The SDK sees the key first; when it returns true, the activity's own handling, including
		// Back, is skipped.
		return mSDK.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mSDK.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mSDK.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mSDK.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
