package com.pridevio.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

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

/**
 * Starts the app as Android would (see the README): the Application, the launcher's splash, the
 * privacy consent agreed, the main activity; then plays the Unity engine's part, making each call
 * of the file named by -Dcalls on the main activity's SDK. Not a test: the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	private static void say(String line) {
		System.out.println("[run] " + line);
	}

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
		SdkServer server = new SdkServer(AppConfig.getInstance().getConfigValue("connect_url"));
		// A user who granted the game's permissions at install.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		try {
			ActivityController<SqQuickGameSplashActivity> splash = Robolectric.buildActivity(SqQuickGameSplashActivity.class).create();
			ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
			say("splash shows " + app.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()));
			splash.start().resume().visible();
			say("splash shows " + app.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()) + ", then ends");
			Dialog consent = ShadowDialog.getLatestDialog();
			int webId = app.getResources().getIdentifier("dratalix_privacy", "id", app.getPackageName());
			say("consent dialog shows " + shadowOf((WebView) consent.findViewById(webId)).getLastLoadedUrl() + "; the user agrees");
			consent.findViewById(app.getResources().getIdentifier("dratalix_is_agree", "id", app.getPackageName())).performClick();
			Intent next = shadowOf(splash.get()).getNextStartedActivity();
			say("splash opens " + next.getComponent().getClassName());
			Robolectric.buildActivity(QYMainActivity.class, next).setup();
			settle(200);
			int channelLines = ShadowLog.getLogsForTag("channel").size();

			for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")), StandardCharsets.UTF_8)) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] call = line.trim().split(" ", 2);
				say("game calls " + line.trim());
				Method method = null;
				for (Method candidate : SDK_Interface.class.getMethods()) {
					method = candidate.getName().equals(call[0]) ? candidate : method;
				}
				String argument = call.length > 1 ? call[1] : "";
				Object[] arguments = method.getParameterCount() == 0 ? new Object[0]
						: method.getParameterCount() == 1 ? new Object[]{argument} : argument.split(" ", 2);
				Object result = method.invoke(QYMainActivity.mSDK, arguments);
				settle(300);
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("channel").subList(channelLines, ShadowLog.getLogsForTag("channel").size())) {
					say("channel: " + item.msg);
				}
				channelLines = ShadowLog.getLogsForTag("channel").size();
				if (method.getReturnType() != void.class) {
					say(call[0] + " returned " + (result == null ? "null" : "\"" + result + "\""));
				}
			}
		} finally {
			server.stop();
		}
	}
}
