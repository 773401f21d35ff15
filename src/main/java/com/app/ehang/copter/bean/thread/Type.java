/*
 * Request item for DataBaseThread's queue: an integer code and attached data.
 */
package com.app.ehang.copter.bean.thread;

public class Type {

	private int type;
	private Object data;

	public Type(int type, Object data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}
}
