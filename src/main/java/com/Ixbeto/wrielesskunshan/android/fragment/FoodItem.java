package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One row of the food shop list: name, average price, tags joined with ",", address and photo
 * link, all kept as the strings the server sent.
 */
class FoodItem {
	private String shopName;
	private String price;
	private String mark;
	private String address;
	private String imageUrl;

	public FoodItem(String shopName, String price, String mark,
			String address, String imageUrl) {
		super();
		this.shopName = shopName;
		this.price = price;
		this.mark = mark;
		this.address = address;
		this.imageUrl = imageUrl;
	}

	public String getShopName() {
		return shopName;
	}

	public String getPrice() {
		return price;
	}

	public String getMark() {
		return mark;
	}

	public String getAddress() {
		return address;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
