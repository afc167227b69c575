/*
 * Checks what the Extend singleton reports once the main activity is up with permissions granted.
 * It covers config values and channel types, the device id and OAID, which functions are
 * supported, and a real-name call that answers through its callback with the user's UID while
 * plugins are told of it. setConfig edits the loaded config in place, so a value set after start
 * takes effect on the next read.
 */
package com.pridevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.calridex.BaseCallBack;
import com.calridex.Extend;
import com.calridex.FuncType;
import com.calridex.User;
import com.calridex.plugin.PluginManager;
import com.calridex.plugin.PluginNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Extend calls. */
@RunWith(RobolectricTestRunner.class)
public class ExtendTest extends GameTestSupport {

	/**
	 * A one-slot array lets the anonymous callback store its answer. The assertion follows the
	 * call with no waiting, so the callback must run before the call returns.
	 */
	private final Object[] answer = new Object[1];

	@Before
	public void start() {
		grantPermissions();
		startMain();
	}

	@Test
	public void configValuesAndParentChannelFallback() throws Exception {
		assertEquals(24, Extend.getInstance().getChannelType());
		assertEquals("http://127.0.0.1:18089/order", Extend.getInstance().getExtrasConfig("connect_url"));
		assertEquals("", Extend.getInstance().getExtrasConfig("no_such_key"));
		// Without parent_channelcode, the parent type falls back to the channel's own type, 24;
		// once the key is set to 9, that value is returned.
		assertEquals(24, Extend.getInstance().getParentChannelType());
		setConfig("parent_channelcode", "9");
		assertEquals(9, Extend.getInstance().getParentChannelType());
	}

	@Test
	public void deviceIdAndOaidComeFromTheDevice() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", Extend.getInstance().getDeviceID(QYMainActivity.mActivity));
		shadowOf(Looper.getMainLooper()).idle();
		// Read after idling the main looper, so posted work has finished first.
		assertEquals(36, Extend.getInstance().getOAID(QYMainActivity.mActivity).length());
	}

	@Test
	public void functionSupport() {
		assertTrue(Extend.getInstance().isFunctionSupported(FuncType.REAL_NAME_REGISTER));
		assertTrue(Extend.getInstance().isFunctionSupported(FuncType.SWITCH_ACCOUNT));
		assertFalse(Extend.getInstance().isFunctionSupported(FuncType.SPLASH));
		assertFalse(Extend.getInstance().isFunctionSupported(FuncType.ENTER_BBS));
	}

	@Test
	public void realNameAnswersThroughCallbackAndTellsPlugins() throws Exception {
		// The plugin list must be in config before PluginManager.init reads it, and Login must
		// come before the call so a user exists for the answer.
		setConfig("plugins", RecordingPlugin.class.getName());
		PluginManager.getInstance().init(RuntimeEnvironment.getApplication());
		QYMainActivity.mSDK.Login("");
		Extend.getInstance().callFunctionWithParamsCallBack(QYMainActivity.mActivity, FuncType.REAL_NAME_REGISTER, new BaseCallBack() {
			@Override
			public void onSuccess(Object... arg) {
				answer[0] = arg[0];
			}

			@Override
			public void onFailed(Object... arg) {
				answer[0] = "failed";
			}
		});
		assertEquals(User.getInstance().getUserInfo().getUID(), answer[0]);
		// The plugin gets the call's arguments as one array: the second item is the function code,
		// and the third is an array whose first item is the user info.
		Object[] last = told.get(told.size() - 1);
		assertEquals(PluginNode.AT_CALL_EXTEND_FUNCTION, last[0]);
		Object[] args = (Object[]) last[1];
		assertEquals(10087, args[1]);
		assertEquals(User.getInstance().getUserInfo(), ((Object[]) args[2])[0]);
	}
}
