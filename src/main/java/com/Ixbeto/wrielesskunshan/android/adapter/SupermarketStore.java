package com.Ixbeto.wrielesskunshan.android.adapter;

/**
 * One store tile of the supermarket grid: the link of its image.
 */
class SupermarketStore {
	private String image;

	public SupermarketStore(String image) {
		super();
		this.image = image;
	}

	public String getImage() {
		return image;
	}
}
