/*
 * init reads class names from AppConfig, so AppConfig.init must have run first. Each name is
 * trimmed and empty ones are skipped; a class that fails to load, construct or cast is logged and
 * left out. callPluginListener then calls every loaded plugin in list order, on the caller's
 * thread.
 */
package com.calridex.plugin;

import android.content.Context;
import android.util.Log;

import com.calridex.utility.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the plugins named in the config's "plugins" value (comma-separated class names) and
 * tells each of them every node.
 */
public class PluginManager {

	private static final String TAG = "BaseLib.PluginManager";

	/** What a plugin class implements. */
	public interface Plugin {
		void onPluginNode(int node, Object... args);
	}

	private static PluginManager instance = null;

	public static PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	private final List<Plugin> plugins = new ArrayList<Plugin>();

	public void init(Context context) {
		// Clearing first means a second init replaces the list instead of adding duplicates.
		plugins.clear();
		// With no "plugins" key the value is "", which splits into one empty name and loads
		// nothing.
		for (String name : AppConfig.getInstance().getConfigValue("plugins").split(",")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			try {
				// newInstance needs a public no-argument constructor on each plugin class.
				plugins.add((Plugin) Class.forName(name.trim()).newInstance());
			} catch (Exception e) {
				Log.e(TAG, "plugin " + name + " not loaded: " + e);
			}
		}
		Log.d(TAG, plugins.size() + " plugin(s) loaded");
	}

	public void callPluginListener(int node, Object... args) {
		for (Plugin plugin : plugins) {
			plugin.onPluginNode(node, args);
		}
	}
}
