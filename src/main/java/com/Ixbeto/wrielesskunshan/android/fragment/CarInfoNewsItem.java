package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One car news row: title, time and the address of its picture.
 */
class CarInfoNewsItem {
	private String newsName;
	private String newsTime;
	private String newsImageUrl;

	public CarInfoNewsItem(String newsName, String newsTime, String newsImageUrl) {
		this.newsName = newsName;
		this.newsTime = newsTime;
		this.newsImageUrl = newsImageUrl;
	}

	public String getNewsName() {
		return newsName;
	}

	public String getNewsTime() {
		return newsTime;
	}

	public String getNewsImageUrl() {
		return newsImageUrl;
	}
}
