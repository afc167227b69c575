/*
 * Exit result for the game, stored in Platform; onFailed gets a message and a trace.
 */
package com.calridex.notifier;

public interface ExitNotifier {

	void onSuccess();

	void onFailed(String message, String trace);
}
