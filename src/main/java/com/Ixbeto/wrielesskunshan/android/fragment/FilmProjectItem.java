package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One show of a film in a cinema: start time, type, hall and price.
 */
class FilmProjectItem {
	private String projectTime;
	private String projectType;
	private String projectAddress;
	private String money;

	public FilmProjectItem(String projectTime, String projectType,
			String projectAddress, String money) {
		super();
		this.projectTime = projectTime;
		this.projectType = projectType;
		this.projectAddress = projectAddress;
		this.money = money;
	}

	public String getProjectTime() {
		return projectTime;
	}

	public String getProjectType() {
		return projectType;
	}

	public String getProjectAddress() {
		return projectAddress;
	}

	public String getMoney() {
		return money;
	}
}
