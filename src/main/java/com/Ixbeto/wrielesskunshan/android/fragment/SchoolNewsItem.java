package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One row of the campus-news list: title, summary, publish date and picture URL.
 */
class SchoolNewsItem {
	private String title;
	private String jianjie;
	private String date;
	private String url;

	public SchoolNewsItem(String title, String jianjie, String date, String url) {
		this.title = title;
		this.jianjie = jianjie;
		this.date = date;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getJianjie() {
		return jianjie;
	}

	public String getDate() {
		return date;
	}

	public String getUrl() {
		return url;
	}
}
