/*
 * Holds one building listing row as six strings passed once to the constructor; with no setters
 * the row stays fixed after construction, and each getter returns its field exactly as given, null
 * included.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * 楼盘列表的一行：名称、区域、地址、均价、图片地址、状态
 */
class BuildingIntroItem {
	private String name;
	private String area;
	private String address;
	private String price;
	private String image;
	private String state;

	public BuildingIntroItem(String name, String area, String address,
			String price, String image, String state) {
		this.name = name;
		this.area = area;
		this.address = address;
		this.price = price;
		this.image = image;
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getPrice() {
		return price;
	}

	public String getImage() {
		return image;
	}

	public String getState() {
		return state;
	}

}
