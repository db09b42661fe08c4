package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One row of the school list: name, address and picture URL.
 */
class SchoolsItem {
	private String name;
	private String address;
	private String imageUrl;

	public SchoolsItem(String name, String address, String imageUrl) {
		this.name = name;
		this.address = address;
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
