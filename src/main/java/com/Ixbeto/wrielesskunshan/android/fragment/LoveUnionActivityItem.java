/*
 * Holds the ten strings that describe one activity in the list; LoveUnionActivityItemAdapter
 * builds one per row and reads the fields back to fill that row's views. Every field is a plain
 * String, stored and returned without parsing or checks.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

class LoveUnionActivityItem {

	/**
	 * A URL or path string rather than a bitmap; the adapter passes it to ImageLoader.DisplayImage
	 * for the row's picture.
	 */
	private String activityImage;
	private String activityDate;
	private String activityTitle;
	private String activityType;
	private String activityAddress;
	private String activityExpirationDate;
	private String activityOriginator;
	/**
	 * Counts are kept as strings and shown as given, so no arithmetic is done on them.
	 */
	private String activityAttendedPeople;
	private String activityUnavailable;
	private String activityBalance;

	/**
	 * Leaves every field null until the setters are called.
	 */
	public LoveUnionActivityItem() {
		super();
	}

	/**
	 * Argument order matters: the adapter passes values positionally from ten parallel lists, and
	 * since all parameters are Strings, swapping two would still compile but put text in the wrong
	 * view.
	 */
	public LoveUnionActivityItem(String activityImage, String activityDate,
			String activityTitle, String activityType, String activityAddress,
			String activityExpirationDate, String activityOriginator,
			String activityAttendedPeople, String activityUnavailable,
			String activityBalance) {
		super();
		this.activityImage = activityImage;
		this.activityDate = activityDate;
		this.activityTitle = activityTitle;
		this.activityType = activityType;
		this.activityAddress = activityAddress;
		this.activityExpirationDate = activityExpirationDate;
		this.activityOriginator = activityOriginator;
		this.activityAttendedPeople = activityAttendedPeople;
		this.activityUnavailable = activityUnavailable;
		this.activityBalance = activityBalance;
	}

	public String getActivityImage() {
		return activityImage;
	}

	public void setActivityImage(String activityImage) {
		this.activityImage = activityImage;
	}

	public String getActivityDate() {
		return activityDate;
	}

	public void setActivityDate(String activityDate) {
		this.activityDate = activityDate;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getActivityAddress() {
		return activityAddress;
	}

	public void setActivityAddress(String activityAddress) {
		this.activityAddress = activityAddress;
	}

	public String getActivityExpirationDate() {
		return activityExpirationDate;
	}

	public void setActivityExpirationDate(String activityExpirationDate) {
		this.activityExpirationDate = activityExpirationDate;
	}

	public String getActivityOriginator() {
		return activityOriginator;
	}

	public void setActivityOriginator(String activityOriginator) {
		this.activityOriginator = activityOriginator;
	}

	public String getActivityAttendedPeople() {
		return activityAttendedPeople;
	}

	public void setActivityAttendedPeople(String activityAttendedPeople) {
		this.activityAttendedPeople = activityAttendedPeople;
	}

	public String getActivityUnavailable() {
		return activityUnavailable;
	}

	public void setActivityUnavailable(String activityUnavailable) {
		this.activityUnavailable = activityUnavailable;
	}

	public String getActivityBalance() {
		return activityBalance;
	}

	public void setActivityBalance(String activityBalance) {
		this.activityBalance = activityBalance;
	}

}
