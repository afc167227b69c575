/*
 * Talks to the SDK server for payment, and start must be called before requestPay. requestPay
 * builds the order JSON on the caller's thread, posts it on the single worker thread and delivers
 * the result to the PayNotifier on the main thread. stop ends the worker once the requests already
 * due have run, and requestPay then throws until start runs again. Any failure to reach the server
 * or to parse its JSON becomes an onFailed with code -1.
 */
package com.calridex.net;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.calridex.Sdk;
import com.calridex.entity.GameRoleInfo;
import com.calridex.entity.OrderInfo;
import com.calridex.notifier.PayNotifier;
import com.calridex.utility.AppConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the SDK's server, at the config's "connect_url", run on one worker thread; each
 * answer comes back on the main thread.
 */
public class Connect {

	private static final String TAG = "BaseLib.Connect";

	/** The code of a failure when the server can't be reached or its answer can't be read. */
	public static final String CODE_NETWORK_ERROR = "-1";

	private static Connect instance = null;

	public static Connect getInstance() {
		if (instance == null) {
			instance = new Connect();
		}
		return instance;
	}

	private HandlerThread worker;
	private Handler workerHandler;
	/**
	 * Bound to the main looper, so notifier callbacks always run on the UI thread, whatever thread
	 * called requestPay.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * A second call keeps the first worker; start, stop and the handler read in requestPay share
	 * this object's lock.
	 */
	public synchronized void start() {
		if (worker == null) {
			worker = new HandlerThread("calridex-connect");
			worker.start();
			workerHandler = new Handler(worker.getLooper());
		}
	}

	public synchronized void stop() {
		if (worker != null) {
			worker.quitSafely();
			worker = null;
			workerHandler = null;
		}
	}

	/**
	 * Sends the order to the server; its order id goes to notifier.onSuccess, its refusal to
	 * onFailed with the server's message and code.
	 */
	public void requestPay(Activity activity, final String uid, final String userName, final String token, final OrderInfo orderInfo,
			final GameRoleInfo roleInfo, final String payParams, final PayNotifier notifier) throws Exception {
		// Built here, before any thread switch, so a JSONException or a null orderInfo or roleInfo
		// throws to the caller and never reaches the notifier.
		final JSONObject order = new JSONObject();
		order.put("productCode", Sdk.getInstance().getProductCode());
		order.put("productKey", Sdk.getInstance().getProductKey());
		order.put("uid", uid);
		order.put("userName", userName);
		order.put("token", token);
		order.put("cpOrderID", orderInfo.getCpOrderID());
		order.put("goodsID", orderInfo.getGoodsID());
		order.put("goodsName", orderInfo.getGoodsName());
		order.put("goodsDesc", orderInfo.getGoodsDesc());
		order.put("count", orderInfo.getCount());
		order.put("amount", orderInfo.getAmount());
		order.put("price", orderInfo.getPrice());
		order.put("extrasParams", orderInfo.getExtrasParams());
		order.put("serverID", roleInfo.getServerID());
		order.put("serverName", roleInfo.getServerName());
		order.put("roleID", roleInfo.getGameRoleID());
		order.put("roleName", roleInfo.getGameRoleName());
		order.put("roleLevel", roleInfo.getGameUserLevel());
		order.put("vipLevel", roleInfo.getVipLevel());
		order.put("payParams", payParams);
		// When the config has no connect_url this is "", the URL constructor then fails on the
		// worker, and the game gets a network-error onFailed.
		final String url = AppConfig.getInstance().getConfigValue("connect_url");
		final String cpOrderID = orderInfo.getCpOrderID();
		final String extrasParams = orderInfo.getExtrasParams();
		Handler handler;
		synchronized (this) {
			handler = workerHandler;
		}
		// Thrown before anything is queued, so no notifier call follows.
		if (handler == null) {
			throw new IllegalStateException("Connect is not started");
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				String code;
				String message;
				String sdkOrderID = null;
				try {
					JSONObject answer = new JSONObject(post(url, order.toString()));
					code = answer.optString("code");
					message = answer.optString("message");
					// The null default leaves sdkOrderID null when the answer has no orderID.
					sdkOrderID = answer.optString("orderID", null);
				} catch (Exception e) {
					Log.e(TAG, "requestPay " + e);
					code = CODE_NETWORK_ERROR;
					message = "network error: " + e.getMessage();
				}
				// Success needs both code "0" and an order id; for example, an answer of
				// {"code":"0"} alone goes to onFailed with code "0" and the server's message.
				final boolean success = "0".equals(code) && sdkOrderID != null;
				// Copied into finals because the inner Runnable can only capture effectively final
				// locals.
				final String resultCode = code;
				final String resultMessage = message;
				final String orderID = sdkOrderID;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							notifier.onSuccess(orderID, cpOrderID, extrasParams);
						} else {
							notifier.onFailed(cpOrderID, resultMessage, resultCode);
						}
					}
				});
			}
		});
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// 10-second limits on connecting and on each read, so a stalled server ends as a
			// network error.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
			// getInputStream throws for an HTTP error status, which also ends as code -1.
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					answer.write(buffer, 0, n);
				}
				return answer.toString("UTF-8");
			}
		} finally {
			connection.disconnect();
		}
	}
}
