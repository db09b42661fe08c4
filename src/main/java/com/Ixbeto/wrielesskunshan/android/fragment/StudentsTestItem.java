package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One row of the entrance-exam notice list: title and publish date.
 */
class StudentsTestItem {
	private String title;
	private String publishDate;

	public StudentsTestItem(String title, String publishDate) {
		this.title = title;
		this.publishDate = publishDate;
	}

	public String getTitle() {
		return title;
	}

	public String getPublishDate() {
		return publishDate;
	}
}
