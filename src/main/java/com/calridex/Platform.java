/*
 * Keeps one shared set of game callbacks. The game registers a notifier per event through the
 * setters, and Sdk, User and the channel code read it back through getInstance() when a result
 * arrives. Each field starts null and stays null until its setter is called, so every reader must
 * check for null before calling it, as Sdk.init and User's login and logout do. A later setter
 * call replaces the earlier notifier.
 */
package com.calridex;

import com.calridex.notifier.ExitNotifier;
import com.calridex.notifier.InitNotifier;
import com.calridex.notifier.LoginNotifier;
import com.calridex.notifier.LogoutNotifier;
import com.calridex.notifier.PayNotifier;
import com.calridex.notifier.SwitchAccountNotifier;

/**
 * Holds the game's notifiers; each getter is null until the game sets that notifier.
 */
public class Platform {

	private static Platform instance = null;

	/**
	 * Created lazily on the first call; every later call returns that same object, so a notifier
	 * set once is seen by every reader.
	 */
	public static Platform getInstance() {
		if (instance == null) {
			instance = new Platform();
		}
		return instance;
	}

	private InitNotifier initNotifier;
	private LoginNotifier loginNotifier;
	private LogoutNotifier logoutNotifier;
	private SwitchAccountNotifier switchAccountNotifier;
	private PayNotifier payNotifier;
	private ExitNotifier exitNotifier;

	public InitNotifier getInitNotifier() {
		return initNotifier;
	}

	public void setInitNotifier(InitNotifier initNotifier) {
		this.initNotifier = initNotifier;
	}

	public LoginNotifier getLoginNotifier() {
		return loginNotifier;
	}

	public void setLoginNotifier(LoginNotifier loginNotifier) {
		this.loginNotifier = loginNotifier;
	}

	public LogoutNotifier getLogoutNotifier() {
		return logoutNotifier;
	}

	public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
		this.logoutNotifier = logoutNotifier;
	}

	public SwitchAccountNotifier getSwitchAccountNotifier() {
		return switchAccountNotifier;
	}

	public void setSwitchAccountNotifier(SwitchAccountNotifier switchAccountNotifier) {
		this.switchAccountNotifier = switchAccountNotifier;
	}

	public PayNotifier getPayNotifier() {
		return payNotifier;
	}

	public void setPayNotifier(PayNotifier payNotifier) {
		this.payNotifier = payNotifier;
	}

	public ExitNotifier getExitNotifier() {
		return exitNotifier;
	}

	public void setExitNotifier(ExitNotifier exitNotifier) {
		this.exitNotifier = exitNotifier;
	}
}
