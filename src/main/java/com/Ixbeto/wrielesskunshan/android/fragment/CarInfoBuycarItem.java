/*
 * Holds one shop row as three strings set once in the constructor and read back through getters;
 * the distance stays text, so sorting or arithmetic on it needs parsing first.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One nearby 4S shop row: name, address and distance.
 */
class CarInfoBuycarItem {
	private String shopName;
	private String shopAddress;
	private String shopDistance;

	public CarInfoBuycarItem(String shopName, String shopAddress, String shopDistance) {
		this.shopName = shopName;
		this.shopAddress = shopAddress;
		this.shopDistance = shopDistance;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public String getShopDistance() {
		return shopDistance;
	}
}
