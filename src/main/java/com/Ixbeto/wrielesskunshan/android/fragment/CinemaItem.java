/*
 * Holds one cinema row as four strings fixed at construction and returned unchanged by the
 * getters; CinemaItems extends it without adding fields.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One cinema row: name, address, phone number and distance, as sent by the server.
 */
class CinemaItem {
	private String cinemaName;
	private String cinemaAddress;
	private String cinemaPhoneNum;
	private String cinemaDistance;

	public CinemaItem(String cinemaName, String cinemaAddress,
			String cinemaPhoneNum, String cinemaDistance) {
		// The explicit super() only calls Object's constructor, which Java would call here anyway.
		super();
		this.cinemaName = cinemaName;
		this.cinemaAddress = cinemaAddress;
		this.cinemaPhoneNum = cinemaPhoneNum;
		this.cinemaDistance = cinemaDistance;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public String getCinemaAddress() {
		return cinemaAddress;
	}

	public String getCinemaPhoneNum() {
		return cinemaPhoneNum;
	}

	public String getCinemaDistance() {
		return cinemaDistance;
	}
}
