/*
 * Holds one gym's image, name, label, address and distance as plain strings, filled through the
 * five-argument constructor or the setters. No member parses, formats or checks any value, so the
 * distance's units and format are whatever the caller stored. Fields never set after the
 * no-argument constructor stay null.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

class ExerciseGymItem {
	private String gymImage;
	private String gymName;
	private String gymLabel;
	private String gymAddress;
	private String gymDistance;

	public ExerciseGymItem() {
	}

	public ExerciseGymItem(String gymImage, String gymName, String gymLabel,
			String gymAddress, String gymDistance) {
		super();
		this.gymImage = gymImage;
		this.gymName = gymName;
		this.gymLabel = gymLabel;
		this.gymAddress = gymAddress;
		this.gymDistance = gymDistance;
	}

	public String getGymImage() {
		return gymImage;
	}

	public void setGymImage(String gymImage) {
		this.gymImage = gymImage;
	}

	public String getGymName() {
		return gymName;
	}

	public void setGymName(String gymName) {
		this.gymName = gymName;
	}

	public String getGymLabel() {
		return gymLabel;
	}

	public void setGymLabel(String gymLabel) {
		this.gymLabel = gymLabel;
	}

	public String getGymAddress() {
		return gymAddress;
	}

	public void setGymAddress(String gymAddress) {
		this.gymAddress = gymAddress;
	}

	public String getGymDistance() {
		return gymDistance;
	}

	public void setGymDistance(String gymDistance) {
		this.gymDistance = gymDistance;
	}

}
