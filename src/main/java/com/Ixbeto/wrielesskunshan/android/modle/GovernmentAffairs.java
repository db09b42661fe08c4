/*
 * Holds one government affairs entry as a title string and a time string, set together by the
 * constructor and changed one at a time through setters, with nothing checked.
 */
package com.Ixbeto.wrielesskunshan.android.modle;

public class GovernmentAffairs {

	private String governmentAddairsTitle;
	/**
	 * The time is stored as plain text, so any ordering or date handling has to parse it first.
	 */
	private String governmentAddairsTime;

	public GovernmentAffairs(String governmentAddairsTitle,
			String governmentAddairsTime) {
		this.governmentAddairsTitle = governmentAddairsTitle;
		this.governmentAddairsTime = governmentAddairsTime;
	}

	public String getGovernmentAddairsTitle() {
		return governmentAddairsTitle;
	}

	public void setGovernmentAddairsTitle(String governmentAddairsTitle) {
		this.governmentAddairsTitle = governmentAddairsTitle;
	}

	public String getGovernmentAddairsTime() {
		return governmentAddairsTime;
	}

	public void setGovernmentAddairsTime(String governmentAddairsTime) {
		this.governmentAddairsTime = governmentAddairsTime;
	}

}
