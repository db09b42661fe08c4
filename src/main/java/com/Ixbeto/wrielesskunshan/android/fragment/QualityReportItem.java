/*
 * Holds one water quality report row as a single test-point string, fixed at construction.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * 水质报告列表的一行：检测点
 */
class QualityReportItem {
	private String position;

	public QualityReportItem(String position) {
		this.position = position;
	}

	public String getPosition() {
		return position;
	}

}
