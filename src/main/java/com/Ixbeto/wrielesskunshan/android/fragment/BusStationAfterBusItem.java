package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One bus line passing a station: the same name, first station and last station as a line found
 * by a line search.
 */
class BusStationAfterBusItem extends BusStationBusLineItem {

	public BusStationAfterBusItem(String name, String fromStation, String toStation) {
		super(name, fromStation, toStation);
	}
}
