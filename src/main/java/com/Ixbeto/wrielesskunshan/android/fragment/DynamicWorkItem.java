/*
 * Holds one list row's title and time strings, set through the constructor or the setters and read
 * by DynamicWorkItemAdapter when it binds rows.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

class DynamicWorkItem {

	private String dynamicWorkTitle;
	private String dynamicWorkTime;


	public DynamicWorkItem() {
	}

	public DynamicWorkItem(String dynamicWorkTitle,
			String dynamicWorkTime) {
		this.dynamicWorkTitle = dynamicWorkTitle;
		this.dynamicWorkTime = dynamicWorkTime;
	}
	public String getDynamicWorkTitle() {
		return dynamicWorkTitle;
	}
	public void setDynamicWorkTitle(String dynamicWorkTitle) {
		this.dynamicWorkTitle = dynamicWorkTitle;
	}
	public String getDynamicWorkTime() {
		return dynamicWorkTime;
	}
	public void setDynamicWorkTime(String dynamicWorkTime) {
		this.dynamicWorkTime = dynamicWorkTime;
	}

}
