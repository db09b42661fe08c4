/*
 * Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map), written from the app's
 * calls. It is not the vendor's library: the description of something to put on the map, which
 * BaiduMap.addOverlay turns into the overlay itself. The app only adds markers.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Marker createOverlay();
}
