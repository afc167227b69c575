/*
 * Checks everything before the main activity. The Application loads the SDK config and registers a
 * connectivity receiver, and plugins named in config are told each node. The launcher splash shows
 * two images, then a privacy dialog: agree saves consent and opens the main activity, while
 * disagree sends the user home and exits. A stored consent skips the dialog. Views and drawables
 * are found by resource name at run time through the id and drawable helpers.
 */
package com.pridevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calridex.plugin.PluginManager;
import com.calridex.plugin.PluginNode;
import com.calridex.utility.AppConfig;
import com.dratalix.sdk.SqQuickGameSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** App start, splash, privacy consent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestSupport {

	@Test
	public void appStartLoadsConfigAndRegistersReceiver() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof SDK_LingXiang_Application);
		assertEquals(24, AppConfig.getInstance().getChannelType());
		// The connectivity receiver is found by the action in its filter, among all receivers the
		// app registered.
		boolean registered = false;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			registered |= wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}
		assertTrue(registered);
	}

	@Test
	public void pluginsNamedInConfigAreToldEachNode() throws Exception {
		// Before init no plugin is loaded, so the node reaches nobody and nothing is recorded.
		PluginManager.getInstance().callPluginListener(PluginNode.BEFORE_PAY, "none loaded");
		assertTrue(told.isEmpty());
		// The list is comma-separated with spaces allowed; a name with no class behind it is
		// skipped without stopping the others, so exactly one node is recorded.
		setConfig("plugins", RecordingPlugin.class.getName() + ", no.such.Plugin");
		PluginManager.getInstance().init(RuntimeEnvironment.getApplication());
		PluginManager.getInstance().callPluginListener(PluginNode.BEFORE_PAY, "order");
		assertEquals(1, told.size());
		assertEquals(PluginNode.BEFORE_PAY, told.get(0)[0]);
		// Each record holds the node and the varargs array as passed.
		assertEquals("order", ((Object[]) told.get(0)[1])[0]);
	}

	@Test
	public void splashShowsBothImagesThenConsentAndAgreeOpensMain() {
		ActivityController<SqQuickGameSplashActivity> controller = Robolectric.buildActivity(SqQuickGameSplashActivity.class).create();
		SqQuickGameSplashActivity splash = controller.get();
		ImageView image = splashImage(splash);
		// After create alone, the first image shows and no dialog is up yet; the consent dialog
		// comes only after the animation.
		assertEquals(drawable(splash, "splash_img_0"), shadowOf(image.getDrawable()).getCreatedFromResId());
		assertNull(ShadowDialog.getLatestDialog());
		// Shown, the splash's fade animations run to their end.
		controller.start().resume().visible();
		assertEquals(drawable(splash, "splash_img_1"), shadowOf(image.getDrawable()).getCreatedFromResId());

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) dialog.findViewById(id(splash, "dratalix_privacy"))).getLastLoadedUrl());
		// Agreeing stores a value under key privacy in the PRIVACY preferences, starts the main
		// activity and finishes the splash.
		dialog.findViewById(id(splash, "dratalix_is_agree")).performClick();

		assertNotNull(splash.getSharedPreferences("PRIVACY", Context.MODE_PRIVATE).getString("privacy", null));
		assertEquals(QYMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void storedConsentSkipsTheDialog() {
		// commit writes at once, so the splash sees the consent while setup runs it from create to
		// visible.
		RuntimeEnvironment.getApplication().getSharedPreferences("PRIVACY", Context.MODE_PRIVATE).edit().putString("privacy", "yes").commit();
		SqQuickGameSplashActivity splash = Robolectric.buildActivity(SqQuickGameSplashActivity.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(QYMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void disagreeGoesHomeAndExits() {
		final SqQuickGameSplashActivity splash = Robolectric.buildActivity(SqQuickGameSplashActivity.class).setup().get();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// Disagree ends in System.exit(0), trapped here. The home intent must be started before
		// the exit, because the trapped exit throws out of the click; no consent is saved.
		assertEquals(Integer.valueOf(0), exitStatusOf(new Runnable() {
			@Override
			public void run() {
				dialog.findViewById(id(splash, "dratalix_no_agree")).performClick();
			}
		}));
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(splash.getSharedPreferences("PRIVACY", Context.MODE_PRIVATE).contains("privacy"));
	}

	/**
	 * getIdentifier returns 0 for an unknown name, so a renamed view makes findViewById return
	 * null.
	 */
	private static int id(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	private static int drawable(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
