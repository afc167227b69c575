/*
 * Checks the main activity's start-up and exit against the channel. With permissions granted it
 * inits at once; without them it asks and inits on either answer. DoInit replies only after init,
 * lifecycle callbacks reach the channel, an unknown ExecCmd returns null, and the exit notifier
 * finishes the activity and ends the process. What the channel was called with is read back from
 * log lines under the tag channel.
 */
package com.pridevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.calridex.Platform;
import com.calridex.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/** SDK init, DoInit, ExecCmd, lifecycle, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends GameTestSupport {

	/**
	 * Every message logged under the channel tag, oldest first.
	 */
	private static List<String> channelCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("channel")) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void grantedInitSetsNotifiersAndSendsDoInit() {
		grantPermissions();
		startMain();
		assertNotNull(Platform.getInstance().getPayNotifier());
		assertNotNull(Platform.getInstance().getExitNotifier());
		assertTrue(channelCalls().contains("init"));
		assertEquals("lx-product-code", Sdk.getInstance().getProductCode());
		assertEquals(sent(), 1, sentCount("DoInit", true));
	}

	@Test
	public void deniedRequestsPermissionsThenInitsOnEitherAnswer() {
		QYMainActivity main = startMain().get();
		// Without permissions, the activity asks for them at start, with WRITE_EXTERNAL_STORAGE
		// second, and init waits for the answer.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);
		assertFalse(channelCalls().contains("init"));

		String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertTrue(channelCalls().contains("init"));
		assertEquals(sent(), 1, sentCount("DoInit", true));
		// A later denied answer keeps the product code set, and the empty arrays, as a cancelled
		// request delivers, must not throw.
		main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertEquals("lx-product-code", Sdk.getInstance().getProductCode());
		main.onRequestPermissionsResult(1, new String[0], new int[0]);
	}

	@Test
	public void doInitIsSilentBeforeInitAndAnswersAfter() {
		startMain();
		// Started without permissions, init has not run, so DoInit prints nothing.
		QYMainActivity.mSDK.DoInit();
		assertFalse(sent().contains("DoInit"));

		grantPermissions();
		// A second startMain after granting builds a new activity that inits; the count is taken
		// here because init itself already sent one DoInit.
		startMain();
		int before = sentCount("DoInit", true);
		QYMainActivity.mSDK.DoInit();
		assertEquals(before + 1, sentCount("DoInit", true));
	}

	@Test
	public void lifecycleReachesTheChannel() {
		grantPermissions();
		ActivityController<QYMainActivity> main = startMain();
		// Runs one full cycle after setup, so every forwarded callback, restart and newIntent
		// included, logs its name to the channel.
		main.pause().stop().restart().start().resume().newIntent(new android.content.Intent()).pause().stop().destroy();
		assertTrue(channelCalls().containsAll(java.util.Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop",
				"onRestart", "onNewIntent", "onDestroy")));
	}

	@Test
	public void unknownExecCmdIsLoggedAndReturnsNull() {
		startMain();
		assertNull(QYMainActivity.mSDK.ExecCmd("Jump", "{}"));
		// The newest line under the tool's log tag must be the not-found message naming the
		// command.
		assertEquals("找不到ExecCmd：Jump", ShadowLog.getLogsForTag("SDK_LingXiang").get(ShadowLog.getLogsForTag("SDK_LingXiang").size() - 1).msg);
	}

	@Test
	public void exitNotifierReleasesTheSdkAndEndsTheProcess() {
		grantPermissions();
		QYMainActivity main = startMain().get();
		// Status 0 from the notifier; afterwards the activity is finishing, the process killed,
		// the channel told exit, and the connectivity receiver registered at start is gone.
		assertEquals(Integer.valueOf(0), exitStatusOf(new Runnable() {
			@Override
			public void run() {
				Platform.getInstance().getExitNotifier().onSuccess();
			}
		}));
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(channelCalls().contains("exit"));
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}
}
