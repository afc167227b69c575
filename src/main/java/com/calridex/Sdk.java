/*
 * Front door the game calls for start-up, lifecycle and shutdown. init stores the product code and
 * key that Connect later copies into each order, then asks the channel's activity adapter to
 * initialise and reports the outcome to Platform's init notifier. Every lifecycle method passes
 * straight through to adtActivity(), so the game must call each one from the matching Activity
 * callback. exit releases what registerGlobalReceiver and Connect.start set up, then runs the
 * channel's own exit.
 */
package com.calridex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.calridex.apiadapter.IAdapterFactory;
import com.calridex.net.Connect;
import com.calridex.notifier.InitNotifier;
import com.calridex.utility.AdapterFactoryProvider;

/**
 * SDK entry: init, the main activity's lifecycle and exit, each handed to the channel.
 */
public class Sdk {

	private static final String TAG = "BaseLib.Sdk";

	/**
	 * The factory is fetched once here, so every Sdk call goes to the same channel adapters.
	 */
	private Sdk() {
		adapterFactory = AdapterFactoryProvider.getAdapterFactory();
	}

	private static Sdk instance = null;

	public static Sdk getInstance() {
		if (instance == null) {
			instance = new Sdk();
		}
		return instance;
	}

	private IAdapterFactory adapterFactory = null;

	private String productCode;
	private String productKey;

	/**
	 * The context the receiver was registered with, or null when none is registered; it guards
	 * against registering twice and is the handle exit needs to unregister.
	 */
	private Context receiverContext;

	/** Logs each change of the network connection. */
	private final BroadcastReceiver globalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean noConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			Log.d(TAG, "network " + (noConnection ? "lost" : "changed"));
		}
	};

	/**
	 * A second call while the receiver is registered is ignored, whatever context it passes.
	 */
	public void registerGlobalReceiver(Context context) {
		if (receiverContext == null) {
			context.registerReceiver(globalReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			receiverContext = context;
		}
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductKey() {
		return productKey;
	}

	/**
	 * Keeps the product code and key for the SDK server's requests, then initialises the channel;
	 * the result goes to the init notifier when the game has set one.
	 */
	public void init(Activity activity, String productCode, String productKey) {
		this.productCode = productCode;
		this.productKey = productKey;
		// Read before the try so the failure and success paths use the same notifier; when it is
		// null, a failure only reaches the log.
		InitNotifier notifier = Platform.getInstance().getInitNotifier();
		try {
			adapterFactory.adtActivity().init(activity);
		} catch (Exception e) {
			Log.e(TAG, "init failed: " + e);
			if (notifier != null) {
				notifier.onFailed(e.getMessage(), Log.getStackTraceString(e));
			}
			// Returning here keeps onSuccess from firing after a failure.
			return;
		}
		if (notifier != null) {
			notifier.onSuccess();
		}
	}

	public void onCreate(Activity activity) {
		adapterFactory.adtActivity().onCreate(activity);
	}

	public void onStart(Activity activity) {
		adapterFactory.adtActivity().onStart(activity);
	}

	public void onResume(Activity activity) {
		adapterFactory.adtActivity().onResume(activity);
	}

	public void onPause(Activity activity) {
		adapterFactory.adtActivity().onPause(activity);
	}

	public void onStop(Activity activity) {
		adapterFactory.adtActivity().onStop(activity);
	}

	public void onRestart(Activity activity) {
		adapterFactory.adtActivity().onRestart(activity);
	}

	public void onDestroy(Activity activity) {
		adapterFactory.adtActivity().onDestroy(activity);
	}

	public void onNewIntent(Intent intent) {
		adapterFactory.adtActivity().onNewIntent(intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		adapterFactory.adtActivity().onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * Releases what the SDK holds (the global receiver, Connect's worker) and tells the channel.
	 */
	public void exit(Activity activity) {
		if (receiverContext != null) {
			receiverContext.unregisterReceiver(globalReceiver);
			receiverContext = null;
		}
		Connect.getInstance().stop();
		adapterFactory.adtActivity().exit(activity);
	}
}
