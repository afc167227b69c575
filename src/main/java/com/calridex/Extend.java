/*
 * Singleton front for optional channel features: config lookups, device id and OAID queries, and
 * function calls passed to the channel adapter's extend component. Each call path first notifies
 * plugins through PluginManager with the function type and arguments, then delegates to the
 * adapter, so plugins see a call before the channel handles it. The adapter factory is fetched
 * once in the private constructor.
 */
package com.calridex;

import android.app.Activity;
import android.util.Log;

import com.calridex.apiadapter.IAdapterFactory;
import com.calridex.plugin.PluginManager;
import com.calridex.plugin.PluginNode;
import com.calridex.utility.AppConfig;
import com.calridex.utility.AdapterFactoryProvider;
import com.calridex.utility.DeviceIdProvider;

/**
 * 扩展功能入口
 */
public class Extend {

	private Extend() {
		adapterFactory = AdapterFactoryProvider.getAdapterFactory();
	}

	private static Extend instance = null;

	public static Extend getInstance() {
		// Created on first use; later calls return the same instance and so the same adapter
		// factory.
		if (instance == null) {
			instance = new Extend();
		}
		return instance;
	}

	private IAdapterFactory adapterFactory = null;

	public int getChannelType() {
		return AppConfig.getInstance().getChannelType();
	}

	public int getParentChannelType() {
		// An empty parent_channelcode falls back to this app's own channel type; otherwise the
		// value is parsed as an int, so "12" gives 12 and a non-numeric value throws
		// NumberFormatException.
		return AppConfig.getInstance().getConfigValue("parent_channelcode").equals("") ? AppConfig.getInstance().getChannelType() : Integer.valueOf(AppConfig.getInstance().getConfigValue("parent_channelcode"));
	}

	public String getExtrasConfig(String key) {
		return AppConfig.getInstance().getConfigValue(key);
	}

	public String getDeviceID(Activity activity) {
		String deviceID = "";
		// Any exception from the device id provider is logged and swallowed, leaving the
		// empty-string result.
		try {
			deviceID = DeviceIdProvider.getInstance(activity).getDeviceId();
		} catch (Exception e) {
			Log.e("quick", "getDeviceID erro" + e.toString());
		}
		return deviceID;
	}

	/**
	 * OAID 调用该方法，可能会返回空字符串
	 *
	 * @param activity 游戏主 Activity 的实例
	 *
	 * @return 设备当前的 OAID
	 */
	public String getOAID(Activity activity) {
		String oaid = "";
		try {
			oaid = AppConfig.getInstance().getOaid();
		} catch (Exception e) {
			Log.e("quick", "getOaid erro" + e.toString());
		}
		return oaid;
	}

	public boolean isFunctionSupported(int iFuncType) {
		// Real-name registration is reported as supported whatever the adapter says; every other
		// type is decided by the adapter.
		if(iFuncType == FuncType.REAL_NAME_REGISTER){
			return true;
		}
		return adapterFactory.adtExtend().isFunctionSupported(iFuncType);
	}

	public void uploadNode(Activity activity, String eventCode, String eventParams) {
	}

	/**
	 * @param iFuncType
	 *            插件函数类型
	 */
	public void callPlugin(Activity activity, int iFuncType,Object... infos) {
		Log.d("channel.", "callPlugin " + " funcType : " + iFuncType);

		PluginManager.getInstance().callPluginListener(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, iFuncType,infos);
	}

	public String callFunction(Activity activity, int iFuncType) {
		// Plugins are notified before the adapter runs, and the adapter's string is returned
		// unchanged.
		PluginManager.getInstance().callPluginListener(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, iFuncType);
		return adapterFactory.adtExtend().callFunction(activity, iFuncType);

	}
	
	public void callFunctionWithParams(Activity activity, int iFuncType, Object... params) {
		PluginManager.getInstance().callPluginListener(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, iFuncType,params);
		adapterFactory.adtExtend().callFunctionWithParams(activity, iFuncType, params);
		
	}
	
	public void callFunctionWithParamsCallBack(Activity activity, int iFuncType, BaseCallBack callback, Object... params) {
		PluginManager.getInstance().callPluginListener(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, iFuncType,params);
		// For real-name registration a second plugin notification carries the current user info
		// under type 10087, before the adapter receives the callback.
		if (iFuncType == FuncType.REAL_NAME_REGISTER)
			PluginManager.getInstance().callPluginListener(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, 10087,new Object[]{User.getInstance().getUserInfo()});
		adapterFactory.adtExtend().callFunctionWithParamsCallBack(activity, iFuncType, callback, params);
	}

}
