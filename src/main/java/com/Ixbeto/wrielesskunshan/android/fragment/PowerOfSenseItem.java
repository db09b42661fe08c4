/*
 * Reuses OutageNoticeItem's two fields and getters for a title and subtitle row.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * 用电常识列表的一行：标题（name）和副标题（address），与停电公告的一行同形
 */
class PowerOfSenseItem extends OutageNoticeItem {

	public PowerOfSenseItem(String name, String address) {
		super(name, address);
	}
}
