package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One stop of a bus line, holding the stop name.
 */
class DetailsOnLineItem {
	private String name;

	public DetailsOnLineItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
