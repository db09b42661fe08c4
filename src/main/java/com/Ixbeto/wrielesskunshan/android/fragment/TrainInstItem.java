package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One row of the training-institution list: name, address and photo URL.
 */
class TrainInstItem {
	private String name;
	private String address;
	private String photoUrl;

	public TrainInstItem(String name, String address, String photoUrl) {
		this.name = name;
		this.address = address;
		this.photoUrl = photoUrl;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
