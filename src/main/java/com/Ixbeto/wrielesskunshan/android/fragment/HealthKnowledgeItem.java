package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One row of the health-knowledge list: title, picture URL, subtitle and date.
 */
class HealthKnowledgeItem {
	private String title;
	private String image;
	private String subtitle;
	private String date;

	public HealthKnowledgeItem(String title, String image, String subtitle, String date) {
		this.title = title;
		this.image = image;
		this.subtitle = subtitle;
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDate() {
		return date;
	}
}
