/*
 * Every test class extends this to share one capture-and-reset cycle. Before each test, stdout is
 * teed into a buffer, so the lines printed for the game can be searched with sent, sentCount and
 * awaitSent. After each test, stdout is restored, the plugin record is cleared, the connection is
 * stopped and the SDK's static singletons are nulled by reflection. Helpers start the main
 * activity, change config, grant permissions and trap System.exit.
 */
package com.pridevio.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calridex.net.Connect;
import com.calridex.plugin.PluginManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Shared by the tests: what the game gets (the Unity stand-in's printed lines), the main activity
 * started as the splash starts it, and the SDK's singletons reset after each test, since
 * Robolectric keeps static state between tests.
 */
public abstract class GameTestSupport {

	/** Each node the plugin was told, with its arguments. */
	protected static final List<Object[]> told = new ArrayList<Object[]>();

	/**
	 * Loaded when its class name is in the plugins config; each node it is told goes into told as
	 * {node, args}.
	 */
	public static class RecordingPlugin implements PluginManager.Plugin {
		@Override
		public void onPluginNode(int node, Object... args) {
			told.add(new Object[]{node, args});
		}
	}

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void capturePrinted() {
		stdout = System.out;
		// Every byte goes both to the buffer and to the real stdout, so output still shows while
		// tests search it; autoflush is on.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				printed.write(b);
				stdout.write(b);
			}
		}, true));
	}

	@After
	public void resetSdk() throws Exception {
		System.setOut(stdout);
		told.clear();
		// Stopped before its instance field is nulled, since after that the old connection can no
		// longer be reached.
		Connect.getInstance().stop();
		// Each class named here keeps its singleton in a static field called instance, which is
		// nulled.
		for (String name : new String[]{"com.calridex.Sdk", "com.calridex.User", "com.calridex.Platform", "com.calridex.Payment",
				"com.calridex.Extend", "com.calridex.net.Connect", "com.calridex.plugin.PluginManager", "com.calridex.utility.AppConfig",
				"com.dratalix.sdk.tools.SqConfig"}) {
			setStatic(Class.forName(name), "instance", null);
		}
		setStatic(Class.forName("com.calridex.utility.AdapterFactoryProvider"), "adapterFactory", null);
		// Puts the paid flag set by AdapterFactory.setPaid back to false, so a paid test cannot
		// make later orders succeed.
		setStatic(Class.forName("com.calridex.apiadapter.xiaomi.AdapterFactory"), "paid", false);
	}

	/**
	 * getDeclaredField looks only at the class itself, not its supertypes, and setAccessible lets
	 * private fields be written; a missing field throws and fails the test.
	 */
	private static void setStatic(Class<?> type, String field, Object value) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Sets a value of the SDK's config, as if its file held it. */
	protected static void setConfig(String key, String value) throws Exception {
		// The Properties object is changed in place, so no file is reloaded; the change lasts
		// until resetSdk drops AppConfig's instance.
		Field f = Class.forName("com.calridex.utility.AppConfig").getDeclaredField("config");
		f.setAccessible(true);
		((Properties) f.get(com.calridex.utility.AppConfig.getInstance())).setProperty(key, value);
	}

	protected static void grantPermissions() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	protected static ActivityController<QYMainActivity> startMain() {
		return Robolectric.buildActivity(QYMainActivity.class).setup();
	}

	/** Runs the action with System.exit blocked; the status it asked for, or null. */
	protected static Integer exitStatusOf(Runnable action) {
		// The replacement manager allows every permission and stops only exit. The status travels
		// in the exception message and is parsed back, so System.exit(0) inside the action gives
		// 0. The old manager is restored in finally.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException(String.valueOf(status));
			}
		});
		try {
			action.run();
			return null;
		} catch (SecurityException exit) {
			return Integer.valueOf(exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** The image view of the launcher's splash. */
	protected static ImageView splashImage(Activity splash) {
		ViewGroup content = splash.findViewById(android.R.id.content);
		// Expects the content view's first child to be a group whose first child is the image; a
		// different layout breaks the casts.
		return (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** What the game got so far, one "object.method message" line each. */
	protected String sent() {
		return printed.toString();
	}

	protected static String message(String name, boolean success) {
		// Every message begins with the tag, the name and a JSON object opening with success, so
		// this prefix matches any payload.
		return "SDK_LingXiang." + name + " {\"success\":" + success;
	}

	/** How many times the game got the message. */
	protected int sentCount(String name, boolean success) {
		// Counts by splitting. With limit -1, trailing empty pieces are kept, so n matches always
		// give n+1 pieces: a buffer ending in one match gives 2 pieces, count 1. Pattern.quote
		// keeps the braces and quotes literal.
		return sent().split(java.util.regex.Pattern.quote(message(name, success)), -1).length - 1;
	}

	/** Runs the main looper until the game has got the message, for at most five seconds. */
	protected void awaitSent(String name, boolean success) throws InterruptedException {
		// Up to 250 rounds of 20 ms with the looper idled each time; on failure, the assertion
		// message is the whole buffer.
		for (int i = 0; i < 250 && !sent().contains(message(name, success)); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(sent(), sent().contains(message(name, success)));
	}
}
