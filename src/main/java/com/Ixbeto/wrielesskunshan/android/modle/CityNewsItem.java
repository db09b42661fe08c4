/*
 * Holds one city news entry as three strings, filled by the constructor and read or replaced
 * through getters and setters with no checks, so a null argument stays null.
 */
package com.Ixbeto.wrielesskunshan.android.modle;

public class CityNewsItem {
	private String cityNewsTitle;
	private String source;
	/**
	 * The date-time is kept as raw text, and nothing here parses or formats it.
	 */
	private String AddDatetime;

	public CityNewsItem(String cityNewsTitle, String source, String AddDatetime) {
		this.cityNewsTitle = cityNewsTitle;
		this.source = source;
		this.AddDatetime = AddDatetime;
	}

	public String getCityNewsTitle() {
		return cityNewsTitle;
	}

	public void setCityNewsTitle(String cityNewsTitle) {
		this.cityNewsTitle = cityNewsTitle;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAddDatetime() {
		return AddDatetime;
	}

	public void setAddDatetime(String addDatetime) {
		AddDatetime = addDatetime;
	}

}
