/*
 * Event bus payload: an EventType and an untyped argument whose class depends on the type, such as
 * Parameter or a map.
 */
package com.app.ehang.copter.event;

public class MessageEvent {

	private EventType eventType;
	private Object args;

	public MessageEvent(EventType eventType, Object args) {
		this.eventType = eventType;
		this.args = args;
	}

	public EventType getEventType() {
		return eventType;
	}

	public Object getArgs() {
		return args;
	}
}
