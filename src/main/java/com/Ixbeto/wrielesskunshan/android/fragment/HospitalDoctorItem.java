/*
 * Holds the four display strings of one doctor row: name, section, job title and schedule, which
 * HospitalDoctorItemAdapter reads when it binds a row.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

class HospitalDoctorItem {
	private String doctorName;
	private String doctorSection;
	private String doctorJobTitle;
	private String expertsSchedule;

	/**
	 * Leaves all four fields null until the setters are called.
	 */
	public HospitalDoctorItem() {
		super();
	}

	/**
	 * Stores the values as given, with no null or empty checks.
	 */
	public HospitalDoctorItem(String doctorName,
			String doctorSection, String doctorJobTitle, String expertsSchedule) {
		super();
		this.doctorName = doctorName;
		this.doctorSection = doctorSection;
		this.doctorJobTitle = doctorJobTitle;
		this.expertsSchedule = expertsSchedule;
	}
	
	public String getDoctorName() {
		return doctorName;
	}
	
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	
	public String getDoctorSection() {
		return doctorSection;
	}
	
	public void setDoctorSection(String doctorSection) {
		this.doctorSection = doctorSection;
	}
	
	public String getDoctorJobTitle() {
		return doctorJobTitle;
	}
	
	public void setDoctorJobTitle(String doctorJobTitle) {
		this.doctorJobTitle = doctorJobTitle;
	}

	public String getExpertsSchedule() {
		return expertsSchedule;
	}

	public void setExpertsSchedule(String expertsSchedule) {
		this.expertsSchedule = expertsSchedule;
	}
}
