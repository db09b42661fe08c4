/*
 * Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi), written from the app's
 * calls. It is not the vendor's library: the map stand-in needs no key check or native set-up,
 * and loads its icons through each MapView's own context, so initialize has nothing to do.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
