/*
 * Holds one row of law-firm list data as four strings: name, distance, address and phone.
 * LegalFirmItemAdapter builds these from parallel lists and reads them back in getView.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

class LegalFirmItem {
	private String legalFirmName;// 律所名字
	/**
	 * Kept as display text; no numeric distance is stored or parsed.
	 */
	private String legalFirmDistance;// 距离
	private String legalFirmAddress;// 地址
	private String legalFirmPhoneNumber;// 电话

	/**
	 * Leaves every field null until a setter is called.
	 */
	public LegalFirmItem() {
		super();
	}

	public LegalFirmItem(String legalFirmName, String legalFirmDistance,
			String legalFirmAddress, String legalFirmPhoneNumber) {
		super();
		this.legalFirmName = legalFirmName;
		this.legalFirmDistance = legalFirmDistance;
		this.legalFirmAddress = legalFirmAddress;
		this.legalFirmPhoneNumber = legalFirmPhoneNumber;
	}

	public String getLegalFirmName() {
		return legalFirmName;
	}

	public void setLegalFirmName(String legalFirmName) {
		this.legalFirmName = legalFirmName;
	}

	public String getLegalFirmDistance() {
		return legalFirmDistance;
	}

	public void setLegalFirmDistance(String legalFirmDistance) {
		this.legalFirmDistance = legalFirmDistance;
	}

	public String getLegalFirmAddress() {
		return legalFirmAddress;
	}

	public void setLegalFirmAddress(String legalFirmAddress) {
		this.legalFirmAddress = legalFirmAddress;
	}

	public String getLegalFirmPhoneNumber() {
		return legalFirmPhoneNumber;
	}

	public void setLegalFirmPhoneNumber(String legalFirmPhoneNumber) {
		this.legalFirmPhoneNumber = legalFirmPhoneNumber;
	}

}
