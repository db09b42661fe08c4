package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One bus line found by a line search: its name, first station and last station.
 */
class BusStationBusLineItem {
	private String name;
	private String fromStation;
	private String toStation;

	public BusStationBusLineItem(String name, String fromStation, String toStation) {
		this.name = name;
		this.fromStation = fromStation;
		this.toStation = toStation;
	}

	public String getName() {
		return name;
	}

	public String getFromStation() {
		return fromStation;
	}

	public String getToStation() {
		return toStation;
	}
}
