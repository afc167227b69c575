/*
 * Tracks who is signed in. login and logout hand the channel's user adapter a fresh notifier; when
 * the channel answers through it, userInfo is updated first, and the result then goes to
 * Platform's login or logout notifier if the game set one. userInfo is therefore only as current
 * as the last channel callback, and a cancel or failure leaves it unchanged.
 */
package com.calridex;

import android.app.Activity;

import com.calridex.apiadapter.IAdapterFactory;
import com.calridex.entity.GameRoleInfo;
import com.calridex.entity.UserInfo;
import com.calridex.notifier.LoginNotifier;
import com.calridex.notifier.LogoutNotifier;
import com.calridex.utility.AdapterFactoryProvider;

/**
 * The signed-in user: sign-in and sign-out go through the channel, which reports back here; the
 * results are handed on to the game's notifiers.
 */
public class User {

	/**
	 * As in Sdk, the adapter factory is the shared one from AdapterFactoryProvider.
	 */
	private User() {
		adapterFactory = AdapterFactoryProvider.getAdapterFactory();
	}

	private static User instance = null;

	public static User getInstance() {
		if (instance == null) {
			instance = new User();
		}
		return instance;
	}

	private IAdapterFactory adapterFactory = null;

	/**
	 * Set on login success and cleared on logout success; setUserInfo lets other code replace it
	 * directly.
	 */
	private UserInfo userInfo = null;

	/** Null when nobody is signed in. */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/** Kept when the channel signs another account in, as on a switch of account. */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void login(Activity activity) {
		adapterFactory.adtUser().login(activity, new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo info) {
				// Stored before the game is told, so a game notifier that calls getUserInfo
				// already sees the new user.
				userInfo = info;
				if (Platform.getInstance().getLoginNotifier() != null) {
					Platform.getInstance().getLoginNotifier().onSuccess(info);
				}
			}

			@Override
			public void onCancel() {
				if (Platform.getInstance().getLoginNotifier() != null) {
					Platform.getInstance().getLoginNotifier().onCancel();
				}
			}

			@Override
			public void onFailed(String message, String trace) {
				if (Platform.getInstance().getLoginNotifier() != null) {
					Platform.getInstance().getLoginNotifier().onFailed(message, trace);
				}
			}
		});
	}

	public void logout(Activity activity) {
		adapterFactory.adtUser().logout(activity, new LogoutNotifier() {
			@Override
			public void onSuccess() {
				// A failed logout leaves the old user in place here.
				userInfo = null;
				if (Platform.getInstance().getLogoutNotifier() != null) {
					Platform.getInstance().getLogoutNotifier().onSuccess();
				}
			}

			@Override
			public void onFailed(String message, String trace) {
				if (Platform.getInstance().getLogoutNotifier() != null) {
					Platform.getInstance().getLogoutNotifier().onFailed(message, trace);
				}
			}
		});
	}

	/** Hands the role to the channel, as a creation or as an update. */
	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
		adapterFactory.adtUser().setGameRoleInfo(activity, roleInfo, isCreate);
	}
}
