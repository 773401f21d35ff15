/*
 * Holds one static flag that other classes set and read.
 */
package com.app.ehang.copter.thread;

public class AvatarThread {

	public static boolean isUrgentLoiter;
}
