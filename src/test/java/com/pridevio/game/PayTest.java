/*
 * Checks the Pay path against a local order server. After Login, the game's JSON order is posted
 * to connect_url, where SdkServer records each order, and the outcome comes back to the game as a
 * Pay message. A paid adapter succeeds and an unpaid one fails. Refusal code 80001 shows its
 * message in a dialog and 80000 in a toast, and no server at all fails. stopServer frees the port
 * after each test that made one.
 */
package com.pridevio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calridex.Payment;
import com.calridex.User;
import com.calridex.apiadapter.xiaomi.AdapterFactory;
import com.calridex.entity.GameRoleInfo;
import com.calridex.entity.OrderInfo;
import com.calridex.server.SdkServer;
import com.calridex.utility.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;

/** Pay. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameTestSupport {

	/**
	 * Amount is in hundredths: 650 reaches the server as price 6.5, and the order's goods map to
	 * goodsID com.pridevio.gem60.
	 */
	private static final String PAY = "{\"SID\":\"s1\",\"ServerName\":\"One\",\"ActorName\":\"Ann\",\"ActorID\":\"r9\",\"ActorLevel\":\"30\","
			+ "\"ActorVip\":\"2\",\"balance\":\"60\",\"PartyName\":\"P\",\"ItemName\":\"Gems\",\"Amount\":650,\"ItemID\":\"gem\",\"CustomParam\":\"cp\"}";

	private SdkServer server;

	/**
	 * Permissions are granted before start, so init runs and Pay is accepted.
	 */
	@Before
	public void start() {
		grantPermissions();
		startMain();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private JSONObject lastOrder() {
		return server.getOrders().get(server.getOrders().size() - 1);
	}

	@Test
	public void payBeforeLoginFails() throws Exception {
		// Pay before Login answers failure at once, so no order reaches the server.
		server = new SdkServer(AppConfig.getInstance().getConfigValue("connect_url"));
		QYMainActivity.mSDK.Pay(PAY);
		assertTrue(sent().contains(message("Pay", false)));
		assertTrue(server.getOrders().isEmpty());
	}

	@Test
	public void unpaidOrderReachesServerWithMappedGoodsId() throws Exception {
		server = new SdkServer(AppConfig.getInstance().getConfigValue("connect_url"));
		QYMainActivity.mSDK.Login("");
		QYMainActivity.mSDK.Pay(PAY);
		// Without setPaid, the adapter leaves the order unpaid, so the game is told Pay failed
		// after the server has the order.
		awaitSent("Pay", false);
		assertEquals("com.pridevio.gem60", lastOrder().getString("goodsID"));
		assertEquals(User.getInstance().getUserInfo().getUID(), lastOrder().getString("uid"));
		assertEquals(6.5, lastOrder().getDouble("price"), 0);
		assertEquals("lx-product-code", lastOrder().getString("productCode"));
	}

	@Test
	public void paidOrderSucceeds() throws Exception {
		server = new SdkServer(AppConfig.getInstance().getConfigValue("connect_url"));
		AdapterFactory.setPaid(true);
		QYMainActivity.mSDK.Login("");
		QYMainActivity.mSDK.Pay(PAY);
		awaitSent("Pay", true);
	}

	@Test
	public void unitPriceIsAmountOverCountAtLeastOne() throws Exception {
		server = new SdkServer(AppConfig.getInstance().getConfigValue("connect_url"));
		QYMainActivity.mSDK.Login("");
		// 10 over 3 reaches the server as 3.33, two decimal places, and 0.5 for one becomes 1, so
		// the price never goes below 1.
		assertEquals(3.33, priceOf(10, 3), 0);
		assertEquals(1, priceOf(0.5, 1), 0);
	}

	private double priceOf(double amount, int count) throws Exception {
		// The order count is taken first, so the wait ends as soon as this order lands; the count
		// also gives each call a fresh cp order id. The loop does not idle the looper, since the
		// server runs on its own threads.
		int orders = server.getOrders().size();
		OrderInfo order = new OrderInfo();
		order.setCpOrderID("cp" + orders);
		order.setGoodsID("other");
		order.setGoodsName("Gems");
		order.setAmount(amount);
		order.setCount(count);
		GameRoleInfo role = new GameRoleInfo();
		role.setServerID("s1");
		role.setGameRoleID("r9");
		Payment.getInstance().pay(QYMainActivity.mActivity, order, role);
		for (int i = 0; i < 250 && server.getOrders().size() == orders; i++) {
			Thread.sleep(20);
		}
		return lastOrder().getDouble("price");
	}

	/** A server that refuses each order with the given code. */
	private static HttpServer refusing(final String code) throws Exception {
		// Binds the same host and port as connect_url, so no SdkServer may be running. It reads
		// the request body, then answers 200 with a JSON code and a message holding a <br>.
		URL url = new URL(AppConfig.getInstance().getConfigValue("connect_url"));
		HttpServer refusing = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		refusing.createContext(url.getPath(), exchange -> {
			byte[] answer = ("{\"code\":\"" + code + "\",\"message\":\"Limit reached<br>today\"}").getBytes("UTF-8");
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		refusing.start();
		return refusing;
	}

	@Test
	public void limitCodesShowDialogOrToastAndFail() throws Exception {
		QYMainActivity.mSDK.Login("");
		HttpServer refusing = refusing("80001");
		QYMainActivity.mSDK.Pay(PAY);
		awaitSent("Pay", false);
		// For 80001 a dialog shows the message with <br> turned into a line break, and no toast
		// appears.
		refusing.stop(0);
		ArrayList<View> shown = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(shown, "Limit reached", View.FIND_VIEWS_WITH_TEXT);
		assertEquals("Limit reached\ntoday", ((TextView) shown.get(0)).getText().toString());
		assertNull(ShadowToast.getLatestToast());

		// A new server on the freed port answers 80000, which shows as a toast with the raw text;
		// the loop idles the looper because the toast is posted from the reply.
		refusing = refusing("80000");
		QYMainActivity.mSDK.Pay(PAY);
		for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		refusing.stop(0);
		assertEquals("Limit reached<br>today", ShadowToast.getTextOfLatestToast());
		// Both refusals told the game Pay failed.
		assertEquals(2, sentCount("Pay", false));
	}

	@Test
	public void unreachableServerFails() throws Exception {
		// No server listens on connect_url here, so the request fails and the game is told Pay
		// failed.
		QYMainActivity.mSDK.Login("");
		QYMainActivity.mSDK.Pay(PAY);
		awaitSent("Pay", false);
	}

	@Test
	public void badInputSendsErrorOrPayFailure() {
		// JSON missing the other fields answers Error and sends no Pay message at all; a full
		// order with an empty SID after Login answers Pay failure instead.
		QYMainActivity.mSDK.Pay("{\"SID\":\"s1\"}");
		assertTrue(sent().contains(message("Error", false)));
		assertFalse(sent().contains("\"Pay"));

		QYMainActivity.mSDK.Login("");
		QYMainActivity.mSDK.Pay(PAY.replace("\"s1\"", "\"\""));
		assertTrue(sent().contains(message("Pay", false)));
	}
}
