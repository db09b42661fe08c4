package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One product tile of an enterprise: image link and product name, the same pair as a Facility.
 */
class Product extends Facility {

	public Product(String imageUrl, String imageName) {
		super(imageUrl, imageName);
	}
}
