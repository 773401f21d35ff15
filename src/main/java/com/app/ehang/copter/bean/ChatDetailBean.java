/*
 * Read-only user id and user name, the argument of chat message events.
 */
package com.app.ehang.copter.bean;

public class ChatDetailBean {

	private String userId;
	private String user;

	public ChatDetailBean(String userId, String user) {
		this.userId = userId;
		this.user = user;
	}

	public String getUserId() {
		return userId;
	}

	public String getUser() {
		return user;
	}
}
