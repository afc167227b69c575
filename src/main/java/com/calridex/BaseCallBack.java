/*
 * Callback with success and failure methods taking any untyped arguments.
 */
package com.calridex;

public interface BaseCallBack {
	
	public void onSuccess(Object... arg);

	public void onFailed(Object... arg);

}
