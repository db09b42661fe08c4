package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One bus line passing a station: its name, first station and last station.
 */
class BusStationAfterBusItem {
	private String name;
	private String fromStation;
	private String toStation;

	public BusStationAfterBusItem(String name, String fromStation, String toStation) {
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
