/*
 * Drives one scripted session. It starts a local order server at the configured connect_url, walks
 * the splash and consent screens, then reads a text file of calls and turns each line into a
 * reflective method invocation on the SDK object or the Extend singleton. After each call it
 * drains the main looper and prints only the channel log lines that call added. The server is
 * stopped in finally, so the port is freed even when a call throws.
 */
package com.pridevio.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.calridex.BaseCallBack;
import com.calridex.Extend;
import com.calridex.Platform;
import com.calridex.server.SdkServer;
import com.calridex.utility.AppConfig;
import com.dratalix.sdk.SqQuickGameSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;

/**
 * Starts the app as Android would (see the README): the Application, the launcher's splash, the
 * privacy consent agreed, the main activity; then plays the Unity engine's part, making each call
 * of the file named by -Dcalls on the main activity's SDK. Not a test: the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	/** Prints what the channel answers to a call with a callback. */
	private static final BaseCallBack CALLBACK = new BaseCallBack() {
		@Override
		public void onSuccess(Object... arg) {
			say("callback onSuccess " + Arrays.toString(arg));
		}

		@Override
		public void onFailed(Object... arg) {
			say("callback onFailed " + Arrays.toString(arg));
		}
	};

	private static void say(String line) {
		System.out.println("[run] " + line);
	}

	/**
	 * Idles the main looper every 20 ms for about millis, so posted work runs, including work that
	 * background threads post back; the closing idle catches tasks posted during the last sleep.
	 * settle(300) makes 15 rounds.
	 */
	private static void settle(int millis) throws InterruptedException {
		for (int waited = 0; waited < millis; waited += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		say("application " + app.getClass().getName() + " started, channel type " + AppConfig.getInstance().getChannelType());
		// Binds to the host and port of connect_url, which must be free; it is stopped in the
		// finally below.
		SdkServer server = new SdkServer(AppConfig.getInstance().getConfigValue("connect_url"));
		// The device's id, which Robolectric's device leaves unset.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
		// A user who granted the game's permissions at install.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		try {
			// create() alone lays out the first splash image; start, resume and visible run the
			// fade to the second image and bring up the consent dialog, which is why the image is
			// read twice.
			ActivityController<SqQuickGameSplashActivity> splash = Robolectric.buildActivity(SqQuickGameSplashActivity.class).create();
			ImageView image = GameTestSupport.splashImage(splash.get());
			say("splash shows " + app.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()));
			splash.start().resume().visible();
			say("splash shows " + app.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()) + ", then ends");
			Dialog consent = ShadowDialog.getLatestDialog();
			int webId = app.getResources().getIdentifier("dratalix_privacy", "id", app.getPackageName());
			say("consent dialog shows " + shadowOf((WebView) consent.findViewById(webId)).getLastLoadedUrl() + "; the user agrees");
			consent.findViewById(app.getResources().getIdentifier("dratalix_is_agree", "id", app.getPackageName())).performClick();
			// Agreeing makes the splash start the main activity; that Intent is reused, so the
			// main activity gets whatever extras the splash gave it.
			Intent next = shadowOf(splash.get()).getNextStartedActivity();
			say("splash opens " + next.getComponent().getClassName());
			Robolectric.buildActivity(QYMainActivity.class, next).setup();
			settle(200);
			// Counts the channel lines logged so far, so each call prints only the lines it added.
			int channelLines = ShadowLog.getLogsForTag("channel").size();

			// Lines are read as UTF-8 from the path in the calls property, default calls.txt in
			// the working directory; blank lines and lines whose first character is # are skipped.
			// For example "Extend getChannelType" calls getChannelType on Extend, and "Pay {...}"
			// calls Pay on the SDK with the JSON.
			for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")), StandardCharsets.UTF_8)) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				say("game calls " + line.trim());
				// The first word names the method and the rest stays one string; a leading Extend
				// moves the target to the Extend singleton and shifts to the next word.
				String[] words = line.trim().split(" ", 2);
				Object target = QYMainActivity.mSDK;
				if (words[0].equals("Extend")) {
					target = Extend.getInstance();
					words = words[1].split(" ", 2);
				}
				Method method = null;
				// Matches by name only, over public methods including inherited ones; with
				// overloads, the last one in getMethods order is used.
				for (Method candidate : target.getClass().getMethods()) {
					method = candidate.getName().equals(words[0]) ? candidate : method;
				}
				Class<?>[] types = method.getParameterTypes();
				// Only int and String parameters take words from the line. Their count limits the
				// split, so the last one keeps its spaces: Login(String) gets the whole remainder,
				// JSON with spaces included. Taking the max with 1 keeps a zero count from meaning
				// no limit.
				int given = 0;
				for (Class<?> type : types) {
					given += type == int.class || type == String.class ? 1 : 0;
				}
				String[] values = words.length > 1 ? words[1].split(" ", Math.max(given, 1)) : new String[0];
				Object[] arguments = new Object[types.length];
				for (int i = 0, v = 0; i < types.length; i++) {
					// Activity, callback and Object[] parameters are filled here rather than from
					// the line. Missing words become empty strings, so an int parameter needs a
					// word, or Integer.valueOf throws.
					if (types[i] == Activity.class) {
						arguments[i] = QYMainActivity.mActivity;
					} else if (types[i] == BaseCallBack.class) {
						arguments[i] = CALLBACK;
					} else if (types[i] == Object[].class) {
						arguments[i] = new Object[0];
					} else {
						String value = v < values.length ? values[v++] : "";
						arguments[i] = types[i] == int.class ? (Object) Integer.valueOf(value) : value;
					}
				}
				Object result = method.invoke(target, arguments);
				// A non-void result is printed quoted, or as null unquoted.
				if (method.getReturnType() != void.class) {
					say(words[0] + " returned " + (result == null ? "null" : "\"" + result + "\""));
				}
				// Gives the call's asynchronous answers time to reach the channel log before it is
				// read.
				settle(300);
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("channel").subList(channelLines, ShadowLog.getLogsForTag("channel").size())) {
					say("channel: " + item.msg);
				}
				channelLines = ShadowLog.getLogsForTag("channel").size();
			}
			say("the channel fires the exit notifier, as when the player quits");
			// System.exit is trapped, so the run can report the status the exit notifier asked for
			// and still reach finally.
			Integer status = GameTestSupport.exitStatusOf(new Runnable() {
				@Override
				public void run() {
					Platform.getInstance().getExitNotifier().onSuccess();
				}
			});
			say("main activity finishing: " + QYMainActivity.mActivity.isFinishing() + "; the process exits with status " + status);
		} finally {
			server.stop();
		}
	}
}
