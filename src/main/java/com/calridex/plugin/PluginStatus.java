/*
 * Holds one status code, numbered the same as the matching PluginNode constant.
 */
package com.calridex.plugin;

public class PluginStatus {

	public static final int ONAPPLICATION_ONCREATE = 1;
}
