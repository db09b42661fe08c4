/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), written from the
 * app's calls. It is not the vendor's library and reads no GPS, cell or Wi-Fi: a device stand-in.
 * Once started it reports a position to the registered listeners on the main thread, the first
 * right after start() returns, then again every scan span (when the option sets one above 0)
 * until stop().
 *
 * The position is the setting "ks.location" (a system property, "latitude,longitude", e.g.
 * "31.385,120.981"); without it, or when it cannot be read, the centre of Kunshan is reported.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** System property holding the position to report, "latitude,longitude". */
	public static final String LOCATION_PROPERTY = "ks.location";
	static final double DEFAULT_LATITUDE = 31.385;
	static final double DEFAULT_LONGITUDE = 120.981;
	private static final String TAG = "LocationClient";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			// A listener may have stopped the client.
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	static BDLocation currentLocation() {
		String setting = System.getProperty(LOCATION_PROPERTY);
		if (setting != null && setting.trim().length() > 0) {
			String[] parts = setting.split(",");
			try {
				if (parts.length == 2) {
					return new BDLocation(Double.parseDouble(parts[0].trim()),
							Double.parseDouble(parts[1].trim()));
				}
			} catch (NumberFormatException e) {
				// falls through to the warning below
			}
			Log.w(TAG, LOCATION_PROPERTY + " is not \"latitude,longitude\": " + setting);
		}
		return new BDLocation(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
	}
}
