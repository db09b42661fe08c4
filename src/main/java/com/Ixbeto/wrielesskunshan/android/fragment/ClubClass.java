/*
 * Holds one course name for a ClubClassAdapter row; the no-argument constructor leaves it null
 * until set.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

class ClubClass {
	private String calssName; //课程名字

	public ClubClass() {
	}

	public ClubClass(String calssName) {
		this.calssName = calssName;
	}

	public String getCalssName() {
		return calssName;
	}

	public void setCalssName(String calssName) {
		this.calssName = calssName;
	}

}
