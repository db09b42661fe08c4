/*
 * Holds the five strings that describe one sports news row: an image string for the image loader,
 * a title, an info text, a time and a hot flag. The adapter builds each item with the
 * five-argument constructor and reads the fields back through the getters when it fills a row. No
 * field is checked, so any of them may be null.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * 当前类的数据类
 *
 */
class SportsNewsItem {

	private String sportsNewsImage;
	private String sportsNewsTitle;
	private String sportsNewsinfo;
	private String sportsNewsTime;
	private String sportsNewsHot;

	/**
	 * Leaves every field null; the adapter compares the hot value with equals, so set it before
	 * such an item is shown.
	 */
	public SportsNewsItem() {
	}

	/**
	 * Stores the arguments unchanged, in the order image, title, info, time, hot, which the
	 * adapter follows when it zips its lists.
	 */
	public SportsNewsItem(String sportsNewsImage, String sportsNewsTitle,
			String sportsNewsinfo, String sportsNewsTime, String sportsNewsHot) {
		this.sportsNewsImage = sportsNewsImage;
		this.sportsNewsTitle = sportsNewsTitle;
		this.sportsNewsinfo = sportsNewsinfo;
		this.sportsNewsTime = sportsNewsTime;
		this.sportsNewsHot = sportsNewsHot;
	}

	public String getSportsNewsImage() {
		return sportsNewsImage;
	}

	public void setSportsNewsImage(String sportsNewsImage) {
		this.sportsNewsImage = sportsNewsImage;
	}

	public String getSportsNewsTitle() {
		return sportsNewsTitle;
	}

	public void setSportsNewsTitle(String sportsNewsTitle) {
		this.sportsNewsTitle = sportsNewsTitle;
	}

	public String getSportsNewsinfo() {
		return sportsNewsinfo;
	}

	public void setSportsNewsinfo(String sportsNewsinfo) {
		this.sportsNewsinfo = sportsNewsinfo;
	}

	public String getSportsNewsTime() {
		return sportsNewsTime;
	}

	public void setSportsNewsTime(String sportsNewsTime) {
		this.sportsNewsTime = sportsNewsTime;
	}

	public String getSportsNewsHot() {
		return sportsNewsHot;
	}

	public void setSportsNewsHot(String sportsNewsHot) {
		this.sportsNewsHot = sportsNewsHot;
	}
}
