/* Stand-in for the copter link's flight modes. */
package com.ehang.gcs_amap.comms;

public enum FlightMode {
	LOITER
}
