/*
 * Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), written from the app's calls.
 * It is not the vendor's library and draws no map tiles: it keeps the markers the app adds and
 * the centre and zoom the app sets, redraws its MapView when they change, and lets a screen or a
 * test read them back (getMarkers, getCenter, getZoom).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	/** The zoom level before the app sets one. */
	static final float DEFAULT_ZOOM = 12f;

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng center;
	private float zoom = DEFAULT_ZOOM;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		if (update.target != null) {
			center = update.target;
		}
		view.postInvalidate();
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.createOverlay();
		markers.add(marker);
		view.postInvalidate();
		return marker;
	}

	/** The markers added so far, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/** The centre last set, or null while none was set. */
	public LatLng getCenter() {
		return center;
	}

	public float getZoom() {
		return zoom;
	}
}
