/*
 * Stand-in for the Baidu map SDK's MarkerOptions (com.baidu.mapapi.map), written from the app's
 * calls. It is not the vendor's library: it collects a marker's position, icon and z-index.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Marker createOverlay() {
		if (position == null) {
			throw new IllegalArgumentException("a marker needs a position");
		}
		return new Marker(position, icon, zIndex);
	}
}
