/*
 * Pairs a user with an unread count kept as a string; only the count can change.
 */
package com.app.ehang.copter.bean;

public class BadgeBean {

	private String user;
	private String count;

	public BadgeBean(String user, String count) {
		this.user = user;
		this.count = count;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
