/*
 * Holds one law list row as a single title string, fixed at construction.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * 法律法规列表的一行：标题
 */
class LawsItem {
	private String name;

	public LawsItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
