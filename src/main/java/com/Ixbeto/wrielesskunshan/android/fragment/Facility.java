package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One cell of a sports venue's facility grid: picture URL and name.
 */
class Facility {
	private String imageUrl;
	private String imageName;

	public Facility(String imageUrl, String imageName) {
		this.imageUrl = imageUrl;
		this.imageName = imageName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImageName() {
		return imageName;
	}
}
