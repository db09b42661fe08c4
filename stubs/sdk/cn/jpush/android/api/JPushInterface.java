/*
 * Stand-in for the JPush push SDK's JPushInterface (cn.jpush.android.api), written from the app's
 * calls. It is not the vendor's library: it connects to no push service and delivers no pushes
 * (nothing in the app handles one), so each call has nothing to do.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
