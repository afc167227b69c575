/*
 * Optional channel functions, each picked by an int funcType: check isFunctionSupported, then call
 * it with no arguments, with arguments, or with arguments and a callback.
 */
package com.calridex.apiadapter;

import android.app.Activity;

import com.calridex.BaseCallBack;

/**
 * The channel's functions of {@link com.calridex.FuncType}.
 */
public interface IExtendAdapter {

	boolean isFunctionSupported(int funcType);

	String callFunction(Activity activity, int funcType);

	void callFunctionWithParams(Activity activity, int funcType, Object... params);

	void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callback, Object... params);
}
