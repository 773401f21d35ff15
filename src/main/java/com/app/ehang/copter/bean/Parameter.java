/*
 * Immutable copter parameter: a string key and a float value, tagged with a type whose only value
 * is PARAMETER; GET_PARAMETER events carry it.
 */
package com.app.ehang.copter.bean;

public class Parameter {

	public enum ParameterType {
		PARAMETER
	}

	private ParameterType type;
	private String key;
	private float value;

	public Parameter(ParameterType type, String key, float value) {
		this.type = type;
		this.key = key;
		this.value = value;
	}

	public ParameterType getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	public float getValue() {
		return value;
	}
}
