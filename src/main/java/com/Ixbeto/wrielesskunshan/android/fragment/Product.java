package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One product tile of an enterprise: image link and product name.
 */
class Product {
	private String imageUrl;
	private String imageName;

	public Product(String imageUrl, String imageName) {
		super();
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
