/*
 * Holds one points-mall gift as six strings: image address, name, quantity, value, points price
 * and a detail URL. IntegralMallAdapter builds one per row from parallel lists. It appends the
 * user GUID to the detail URL when the exchange button is clicked.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

class IntegralMall {
	private String giftImage;
	private String giftName;
	private String giftNumber;
	private String giftValue;
	private String giftIntegral;
	/**
	 * IntegralMallAdapter appends "&UserGUID=..." straight to this value, so it is expected to
	 * already carry a query string.
	 */
	private String productDetailUrl;

	/**
	 * Leaves every field null until the setters are called.
	 */
	public IntegralMall() {
	
	}

	/**
	 * Argument order matches the field order; all six are strings, so swapped arguments are not
	 * caught at compile time.
	 */
	public IntegralMall(String giftImage, String giftName, String giftNumber,
			String giftValue, String giftIntegral, String productDetailUrl) {
		this.giftImage = giftImage;
		this.giftName = giftName;
		this.giftNumber = giftNumber;
		this.giftValue = giftValue;
		this.giftIntegral = giftIntegral;
		this.productDetailUrl = productDetailUrl;
	}

	public String getProductDetailUrl() {
		return productDetailUrl;
	}

	public void setProductDetailUrl(String productDetailUrl) {
		this.productDetailUrl = productDetailUrl;
	}

	public String getGiftImage() {
		return giftImage;
	}

	public void setGiftImage(String giftImage) {
		this.giftImage = giftImage;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftNumber() {
		return giftNumber;
	}

	public void setGiftNumber(String giftNumber) {
		this.giftNumber = giftNumber;
	}

	public String getGiftValue() {
		return giftValue;
	}

	public void setGiftValue(String giftValue) {
		this.giftValue = giftValue;
	}

	public String getGiftIntegral() {
		return giftIntegral;
	}

	public void setGiftIntegral(String giftIntegral) {
		this.giftIntegral = giftIntegral;
	}
}
