/*
 * Holds one water-supply outage notice as three strings: the time, the affected area and the
 * cause.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

class WaterAnnouncementItem {
	private String time;

	private String area;

	private String waterCauses;

	public WaterAnnouncementItem(){

	}

	public WaterAnnouncementItem(String time, String area, String waterCauses) {
		super();
		this.time = time;
		this.area = area;
		this.waterCauses = waterCauses;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * getAddress and setAddress read and write the area field, which the constructor fills from
	 * its second argument.
	 */
	public String getAddress() {
		return area;
	}

	public void setAddress(String area) {
		this.area = area;
	}

	public String getWaterCauses() {
		return waterCauses;
	}

	public void setWaterCauses(String waterCauses) {
		this.waterCauses = waterCauses;
	}

}
