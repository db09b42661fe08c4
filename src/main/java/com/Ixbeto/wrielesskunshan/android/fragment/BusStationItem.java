package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One bus station row, holding the station name.
 */
class BusStationItem {
	private String name;

	public BusStationItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
