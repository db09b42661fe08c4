package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * The cinema row of CinemaItemsAdapter; the same row as CinemaItem under the name that adapter
 * uses.
 */
class CinemaItems extends CinemaItem {

	public CinemaItems(String cinemaName, String cinemaAddress,
			String cinemaPhoneNum, String cinemaDistance) {
		super(cinemaName, cinemaAddress, cinemaPhoneNum, cinemaDistance);
	}
}
