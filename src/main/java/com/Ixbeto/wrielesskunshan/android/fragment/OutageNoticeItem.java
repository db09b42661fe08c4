/*
 * Holds one outage notice row in which name carries the time and address the area, both fixed once
 * constructed; PowerOfSenseItem reuses both fields.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * 停电公告列表的一行：停电时间（name）和停电区域（address）
 */
class OutageNoticeItem {
	private String name;
	private String address;

	public OutageNoticeItem(String name, String address) {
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
