/*
 * Sdk.init calls onSuccess, or onFailed with the exception's message and stack trace.
 */
package com.calridex.notifier;

public interface InitNotifier {

	void onSuccess();

	void onFailed(String message, String trace);
}
