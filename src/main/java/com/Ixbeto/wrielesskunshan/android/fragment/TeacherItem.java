package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One row of a school's teacher list: name, title and photo URL.
 */
class TeacherItem {
	private String teacherName;
	private String title;
	private String teacherPhotoUrl;

	public TeacherItem(String teacherName, String title, String teacherPhotoUrl) {
		this.teacherName = teacherName;
		this.title = title;
		this.teacherPhotoUrl = teacherPhotoUrl;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getTitle() {
		return title;
	}

	public String getTeacherPhotoUrl() {
		return teacherPhotoUrl;
	}
}
