/*
 * Singleton that runs a game purchase in two stages. pay rejects a call without a logged-in user
 * through the platform's pay notifier; otherwise it notifies plugins and calls doPay. doPay
 * rewrites the order (goods id mapping, description, unit price) and sends a pay request through
 * Connect with a PayNotifier. When that request succeeds, the notifier starts either the channel
 * adapter's payment or a plugin-handled payment; cancel and failure go on to the game's notifier.
 */
package com.calridex;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.calridex.apiadapter.IAdapterFactory;
import com.calridex.apiadapter.channel.check.AlertDialog;
import com.calridex.apiadapter.channel.check.LimitAlertDialogLayout;
import com.calridex.entity.GameRoleInfo;
import com.calridex.entity.OrderInfo;
import com.calridex.entity.UserInfo;
import com.calridex.ex.ExCollector;
import com.calridex.ex.ExNode;
import com.calridex.ex.ExUtils;
import com.calridex.net.Connect;
import com.calridex.notifier.PayNotifier;
import com.calridex.plugin.PluginManager;
import com.calridex.plugin.PluginNode;
import com.calridex.utility.AppConfig;
import com.calridex.utility.AdapterFactoryProvider;
import com.calridex.utility.RoleInfoValidator;
import com.calridex.utility.TextFormatter;

import java.math.BigDecimal;

public class Payment {
	
	private static final String TAG = "BaseLib.Payment";

	private Payment() {
		adapterFactory = AdapterFactoryProvider.getAdapterFactory();
	}

	private static Payment instance = null;

	public static Payment getInstance() {
		if (instance == null) {
			instance = new Payment();
		}
		return instance;
	}

	private IAdapterFactory adapterFactory = null;

	/** 是否已发起渠道支付 */
	public boolean channelPaying = false;

	/**
	 * 是否是第一次支付。默认true为第一次。
	 */
	private boolean firstPay = true;

	/**
	 * Each of these three flags is set to false by the matching PayNotifier callback the first
	 * time it fires.
	 */
	private boolean successCallbackEnabled = true;
	private boolean failCallbackEnabled = true;
	private boolean cancelCallbackEnabled = true;

	public boolean confirmOnSuccess = true;
	public boolean confirmOnCancel = true;
	public boolean confirmOnFailure = true;

	/**
	 * 支付
	 *
	 * @param activity  the activity
	 * @param orderInfo the orderInfo
	 */
	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {

		//获取用户信息
		UserInfo userInfo = User.getInstance().getUserInfo();
		//如果用户未登录，即userInfo==null
		if (userInfo == null) {
			if (Platform.getInstance().getPayNotifier() != null) {
				// The failure carries the cp order id, a not-logged-in message and an empty code;
				// plugins and the server are not contacted.
				Platform.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "用户未登录", "");
			}
		} else {
			PluginManager.getInstance().callPluginListener(PluginNode.BEFORE_PAY, activity, orderInfo, roleInfo,userInfo);
			//如果是第一次支付，设置firstPay=false
			if (firstPay == true) {
				firstPay = false;
			}

			doPay(activity, orderInfo, roleInfo, userInfo);

		}
	}


	//支付请求，然后进入渠道支付
	public void doPay(final Activity activity, final OrderInfo orderInfo, final GameRoleInfo roleInfo, final UserInfo userInfo) {


		try {
			//创建Notifier
			PayNotifier connectNotifier = new PayNotifier() {
				@Override
				public void onSuccess(final String sdkOrderID, final String cpOrderID, final String extrasParams) {
					Log.d(TAG, "qk pay success, call channel pay");
					if (successCallbackEnabled == true) {
						successCallbackEnabled = false;
					}


					//渠道支付前通知插件
					PluginManager.getInstance().callPluginListener(PluginNode.BEFOER_CHANNEL_PAY, activity, userInfo, orderInfo, roleInfo, sdkOrderID, cpOrderID, extrasParams);

					//如果是渠道支付，则调用渠道支付
					if (!userInfo.getIsQGPay()) {
						//正在充值
						channelPaying = true;
						// Orders whose user is not flagged by getIsQGPay go to the channel adapter
						// with the server's sdk order id and extra params.
						adapterFactory.adtPay().pay(activity, sdkOrderID, extrasParams, orderInfo, roleInfo);
					} else {
						//快游戏充值交给插件处理
						PluginManager.getInstance().callPluginListener(PluginNode.BEFOER_CHANNEL_PAY, activity, "switchToQkGamePay", orderInfo, roleInfo, userInfo, sdkOrderID, cpOrderID, extrasParams);
					}
				}

				@Override
				public void onCancel(final String cpOrderID) {
					Log.d(TAG, "qk pay cancel");
					if (cancelCallbackEnabled == true) {
						cancelCallbackEnabled = false;
					}
					if (Platform.getInstance().getPayNotifier() != null) {
						Platform.getInstance().getPayNotifier().onCancel(cpOrderID);
					}
				}

				@Override
				public void onFailed(final String cpOrderID, final String message, final String code) {
					Log.d(TAG, "qk pay failed");
					if (failCallbackEnabled == true) {
						failCallbackEnabled = false;
					}
					//80001 弹框提示，80000 toast 提示
					if (code.equals("80001")) {
						//弹框
						LimitAlertDialogLayout limitAlertDialogLayout = new LimitAlertDialogLayout(activity);
						// Codes other than these two show nothing on screen; the failure is still
						// passed to the game's notifier below when one is set.
						limitAlertDialogLayout.setContent(TextFormatter.format(message));
						AlertDialog limitDialog = new AlertDialog(limitAlertDialogLayout) {
							@Override
							public void onDismiss() {

							}
						};
						limitDialog.setCancelable(true);
						limitDialog.show();
					} else if (code.equals("80000")) {
						Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

					}
					//失败信息要回调给用户
					if (Platform.getInstance().getPayNotifier() != null) {
						Platform.getInstance().getPayNotifier().onFailed(cpOrderID, message, code);
					}
				}


			};


			String payParams = this.adapterFactory.adtPay().getPayParams();

			// A null result or the literal text null becomes an empty string, so requestPay never
			// gets null here.
			if (payParams == null || payParams.equalsIgnoreCase("null")) {
				payParams = "";
			}




			if (orderInfo != null) {
				String extraGoodsId = orderInfo.getGoodsID().trim();
				// The trimmed goods id, Base64-encoded without line wraps, is the config key; the
				// value stored there is Base64-decoded into the id to send, and a decoded "0"
				// keeps the original id just as an empty value does.
				String newExtraGoodsId = Base64.encodeToString(extraGoodsId.getBytes(), Base64.NO_WRAP);
				//以商品ID的Base64为键读取配置中的映射值
				String realExtra = AppConfig.getInstance().getConfigValue(newExtraGoodsId);
				String dataExtra = new String(Base64.decode(realExtra, Base64.NO_WRAP));
				//字段为空字符串时，用原有的字段
				if (TextUtils.isEmpty(dataExtra) || "0".equalsIgnoreCase(dataExtra)) {
					dataExtra = extraGoodsId;
				}
				orderInfo.setGoodsID(dataExtra);

				String goodsDesc = orderInfo.getGoodsDesc();
				String goodsName = orderInfo.getGoodsName();
				// A missing description is built from count and name: count 1 with name Gem gives
				// Gem, count 5 gives 5Gem.
				String pieceDesc = (orderInfo.getCount() == 1 ? "" : orderInfo.getCount()) + goodsName;
				if (goodsDesc == null || goodsDesc.equalsIgnoreCase("null") || TextUtils.isEmpty(goodsDesc)) {
					goodsDesc = pieceDesc;
				}
				orderInfo.setGoodsDesc(goodsDesc);

				double amount = orderInfo.getAmount();
				int count = orderInfo.getCount();
				double realPrice = 1;
				if (amount <= 0 || count <= 0) {
					realPrice = 1;
				} else {
					// Unit price is amount divided by count, rounded half up to two decimals and
					// at least 1: amount 10 and count 3 give 3.33, amount 0.5 and count 1 give 1,
					// and a non-positive amount or count gives 1.
					realPrice = new BigDecimal(amount / count).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				}
				if (realPrice < 1) {
					realPrice = 1;
				}

				orderInfo.setPrice(realPrice);
			} else {
				Log.e("BaseLib.PUs", "=>checkOrderInfo, roleInfo null error");
			}

			// The order is rewritten in place before the role check and server request, so the
			// caller's OrderInfo keeps the mapped goods id, description and price afterwards.
			RoleInfoValidator.check(roleInfo);



			// The server's answer arrives through connectNotifier; only its onSuccess leads to an
			// actual payment.
			Connect.getInstance().requestPay(activity, userInfo.getUID(), userInfo.getUserName(), userInfo.getToken(), orderInfo, roleInfo, payParams,connectNotifier);

		} catch (Exception e) {
			// Exceptions are logged and reported, and the game gets a failure for this order.
			Log.e(TAG, "=>doPay Exception = " + e.getMessage());
			//发生异常时收集错误
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.PAY);
			if (Platform.getInstance().getPayNotifier() != null) {
				// A null orderInfo gives an empty cp order id; the exception message becomes the
				// failure message, with an empty code.
				Platform.getInstance().getPayNotifier().onFailed(orderInfo == null ? "" : orderInfo.getCpOrderID(), e.getMessage(), "");
			}
		}
	}
}
