/*
 * Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), written from the
 * app's calls. It is not the vendor's library. The stand-in LocationClient calls
 * onReceiveLocation with each fix; the app asks for no points of interest, so onReceivePoi is
 * never called.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
