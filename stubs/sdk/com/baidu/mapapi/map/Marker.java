/*
 * Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map), written from the app's calls.
 * It is not the vendor's library: a marker that BaiduMap keeps, with the position, icon and
 * z-index the app gave it, so that the map view can draw it and a test can read it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final int zIndex;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public int getZIndex() {
		return zIndex;
	}
}
