package com.app.ehang.copter.bean;

/** The copter's pitch and roll calibration offsets, as DataBaseThread stores them. */
public class CopterSetting {

	public final float pitch;
	public final float roll;

	public CopterSetting(float pitch, float roll) {
		this.pitch = pitch;
		this.roll = roll;
	}

	public static CopterSetting getDefault() {
		return new CopterSetting(0, 0);
	}
}
