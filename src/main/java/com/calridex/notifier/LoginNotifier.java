/*
 * User wraps the game's notifier in its own and stores the UserInfo before passing onSuccess on.
 */
package com.calridex.notifier;

import com.calridex.entity.UserInfo;

public interface LoginNotifier {

	void onSuccess(UserInfo userInfo);

	void onCancel();

	void onFailed(String message, String trace);
}
