/*
 * Int codes handed to PluginManager.callPluginListener, telling each plugin which point of the SDK
 * it has reached.
 */
package com.calridex.plugin;

/**
 * The points at which plugins are told what the SDK is doing.
 */
public class PluginNode {

	public static final int ONAPPLICATION_ONCREATE = 1;
	public static final int AT_CALL_EXTEND_FUNCTION = 2;
	public static final int BEFORE_PAY = 3;
	public static final int BEFOER_CHANNEL_PAY = 4;
}
