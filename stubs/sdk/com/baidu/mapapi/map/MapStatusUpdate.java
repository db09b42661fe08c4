/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map), written from the app's
 * calls. It is not the vendor's library: a change of the map's zoom or centre, applied by
 * BaiduMap.setMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	/** The new zoom level, or NaN to keep the zoom. */
	final float zoom;
	/** The new centre, or null to keep the centre. */
	final LatLng target;

	MapStatusUpdate(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
