/*
 * User passes a new notifier on every login and logout, and only a call on that notifier updates
 * User's state; setGameRoleInfo returns no result.
 */
package com.calridex.apiadapter;

import android.app.Activity;

import com.calridex.entity.GameRoleInfo;
import com.calridex.notifier.LoginNotifier;
import com.calridex.notifier.LogoutNotifier;

/**
 * The channel's sign-in; each result comes back through the notifier that is handed in.
 */
public interface IUserAdapter {

	void login(Activity activity, LoginNotifier notifier);

	void logout(Activity activity, LogoutNotifier notifier);

	void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate);
}
