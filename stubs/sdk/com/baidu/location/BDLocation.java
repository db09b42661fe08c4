/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), written from the app's
 * calls. It is not the vendor's library: one position fix, as the stand-in LocationClient
 * reports it.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
