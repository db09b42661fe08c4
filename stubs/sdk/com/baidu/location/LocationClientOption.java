/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), written from
 * the app's calls. It is not the vendor's library. Of the settings the app makes, only the scan
 * span changes what the stand-in does; GPS and the coordinate type are kept as given (the
 * position setting is taken to be in the coordinates asked for).
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes; 0 or less asks for a single fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
