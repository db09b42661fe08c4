/*
 * Holds one hot topic as a title, an info text and an image string. There is no empty constructor,
 * so each instance starts from the three values passed in.
 */
package com.Ixbeto.wrielesskunshan.android.modle;

public class HotTopicsItem {
	private String hotTopicsTitle;
	private String hotTopicsInfo;
	/**
	 * The image is kept as a string, and nothing here loads or checks it.
	 */
	private String hotTopicsImage;
	
	public String getHotTopicsTitle() {
		return hotTopicsTitle;
	}
	public void setHotTopicsTitle(String hotTopicsTitle) {
		this.hotTopicsTitle = hotTopicsTitle;
	}
	public String getHotTopicsInfo() {
		return hotTopicsInfo;
	}
	public void setHotTopicsInfo(String hotTopicsInfo) {
		this.hotTopicsInfo = hotTopicsInfo;
	}
	public String getHotTopicsImage() {
		return hotTopicsImage;
	}
	public void setHotTopicsImage(String hotTopicsImage) {
		this.hotTopicsImage = hotTopicsImage;
	}

	/**
	 * Stores the arguments as given, with no null or empty checks.
	 */
	public HotTopicsItem(String hotTopicsTitle, String hotTopicsInfo, String hotTopicsImage) {
		this.hotTopicsTitle = hotTopicsTitle;
		this.hotTopicsInfo = hotTopicsInfo;
		this.hotTopicsImage = hotTopicsImage;
	}

}
