package com.Ixbeto.wrielesskunshan.android.adapter;

/**
 * One regular bus line of a store: the line name.
 */
class SupermarketCar {
	private String busLine;

	public SupermarketCar(String busLine) {
		super();
		this.busLine = busLine;
	}

	public String getBusLine() {
		return busLine;
	}
}
