/*
 * Holds the four strings shown in one sports-venue row: the value handed to the image loader, the
 * name, the address and the distance, each stored as given with no checks. SportsVenuesItemAdapter
 * builds one per index through the four-argument constructor and reads the values back through the
 * getters when it fills a row.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

class SportsVenuesItem {

	private String venuesIamge;
	private String venuesName;
	private String venuesAddress;
	private String venuesDistance;
	
	/**
	 * The no-argument form leaves all four fields null until the setters are called.
	 */
	public SportsVenuesItem() {
        }

	public SportsVenuesItem(String venuesIamge, String venuesName, String venuesAddress, String venuesDistance) {
        	this.venuesIamge = venuesIamge;
        	this.venuesName = venuesName;
		this.venuesAddress = venuesAddress;
		this.venuesDistance = venuesDistance;
	}

	public String getVenuesIamge() {
		return venuesIamge;
	}

	public void setVenuesIamge(String venuesIamge) {
		this.venuesIamge = venuesIamge;
	}

	public String getVenuesName() {
		return venuesName;
	}

	public void setVenuesName(String venuesName) {
		this.venuesName = venuesName;
	}

	public String getVenuesAddress() {
		return venuesAddress;
	}

	public void setVenuesAddress(String venuesAddress) {
		this.venuesAddress = venuesAddress;
	}

	public String getVenuesDistance() {
		return venuesDistance;
	}

	public void setVenuesDistance(String venuesDistance) {
		this.venuesDistance = venuesDistance;
	}
	
	

}
