/* Stand-in for the copter link, a device that is not rebuilt here: it keeps what the app asks of it. */
package com.ehang.gcs_amap.comms;

public class CopterClient {

	public static boolean armed;
	public static FlightMode mode;

	public boolean pairing;
	public boolean connected;
	public volatile int[] channels;
	public volatile int channelsSent;

	public void startpair() {
		pairing = true;
	}

	public void stoppair() {
		pairing = false;
	}

	public boolean isCopterConnected() {
		return connected;
	}

	public void SetChannel(int roll, int pitch, int throttle, int yaw) {
		channels = new int[] { roll, pitch, throttle, yaw };
		channelsSent++;
	}
}
