package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One row of the hospital list: name, logo URL, address and phone number.
 */
class HospitalItem {
	private String title;
	private String imageId;
	private String address;
	private String phoneNumber;

	public HospitalItem(String title, String imageId, String address, String phoneNumber) {
		this.title = title;
		this.imageId = imageId;
		this.address = address;
		this.phoneNumber = phoneNumber;
	}

	public String getTitle() {
		return title;
	}

	public String getImageId() {
		return imageId;
	}

	public String getAddress() {
		return address;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
