/*
 * Billing as the channel implements it: pay gets an SDK order id together with the game's order
 * and role, and getPayParams gives extra text for the order.
 */
package com.calridex.apiadapter;

import android.app.Activity;

import com.calridex.entity.GameRoleInfo;
import com.calridex.entity.OrderInfo;

/**
 * The channel's billing; the result goes to Platform's pay notifier.
 */
public interface IPayAdapter {

	/** Extra parameters the channel wants sent with the order, or null. */
	String getPayParams();

	void pay(Activity activity, String sdkOrderID, String extrasParams, OrderInfo orderInfo, GameRoleInfo roleInfo);
}
