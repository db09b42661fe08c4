/*
 * Holds one name string for a list row; it is set in the constructor and only read back.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * 节水知识列表的一行：标题
 */
class WaterKonwledgeItem {
	private String name;

	public WaterKonwledgeItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
