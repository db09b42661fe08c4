package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * 用电常识列表的一行：标题（name）和副标题（address）
 */
class PowerOfSenseItem {
	private String name;
	private String address;

	public PowerOfSenseItem(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

}
