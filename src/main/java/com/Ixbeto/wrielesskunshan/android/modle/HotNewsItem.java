/*
 * Holds one hot news entry as four strings set by the constructor: title, count, add date-time and
 * image.
 */
package com.Ixbeto.wrielesskunshan.android.modle;

public class HotNewsItem {
	private String hotNewsTitle;
	/**
	 * The count field has no getter or setter of its own; it is reached only through the source
	 * accessors below.
	 */
	private String count;
	private String AddDatetime;
	private String hotNewsImage;

	public HotNewsItem(String hotNewsTitle, String count, String AddDatetime,
			String hotNewsImage) {
		this.hotNewsTitle = hotNewsTitle;
		this.count = count;
		this.AddDatetime = AddDatetime;
		this.hotNewsImage = hotNewsImage;
	}

	public String getHotNewsImage() {
		return hotNewsImage;
	}

	public void setHotNewsImage(String hotNewsImage) {
		this.hotNewsImage = hotNewsImage;
	}

	public String getHotNewsTitle() {
		return hotNewsTitle;
	}

	public void setHotNewsTitle(String hotNewsTitle) {
		this.hotNewsTitle = hotNewsTitle;
	}

	/**
	 * Returns count, which is the constructor's second argument.
	 */
	public String getSource() {
		return count;
	}

	public void setSource(String source) {
		this.count = source;
	}

	public String getAddDatetime() {
		return AddDatetime;
	}

	public void setAddDatetime(String addDatetime) {
		AddDatetime = addDatetime;
	}

}
