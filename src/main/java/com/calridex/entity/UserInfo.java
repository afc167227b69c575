/*
 * Filled by the channel and passed on by User's login; uid, userName and token are what Connect
 * puts into a pay request.
 */
package com.calridex.entity;

/**
 * The signed-in user, as the channel reports it.
 */
public class UserInfo {

	private String uid;
	private String userName;
	private String token;
	/** Whether payment goes to the plugins' quick-game pay instead of the channel. */
	private boolean isQGPay;

	public String getUID() {
		return uid;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * With no setter in this class, the value stays at its default, false.
	 */
	public boolean getIsQGPay() {
		return isQGPay;
	}
}
