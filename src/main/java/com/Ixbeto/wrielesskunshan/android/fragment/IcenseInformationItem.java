/*
 * Plain mutable record for one licence violation entry: certificate number, violation time,
 * issuing agency, plate number, fine and score, all kept as strings with no parsing or checks.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

class IcenseInformationItem {
	private String certificateNum;
	private String illegalDate; // 违法时间
	private String licenseIssuingGgencies;
	private String plateNum;
	private String forfeit;
	private String score;

	/**
	 * Leaves every field null until the setters are called.
	 */
	public IcenseInformationItem() {

	}

	/**
	 * Argument order is certificate number, violation date, agency, plate, fine, score; all six
	 * are Strings, so swapping two at a call site still compiles but stores values under the wrong
	 * field.
	 */
	public IcenseInformationItem(String certificateNum, String illegalDate,
			String licenseIssuingGgencies, String plateNum, String forfeit,
			String score) {
		this.certificateNum = certificateNum;
		this.illegalDate = illegalDate;
		this.licenseIssuingGgencies = licenseIssuingGgencies;
		this.plateNum = plateNum;
		this.forfeit = forfeit;
		this.score = score;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCertificateNum() {
		return certificateNum;
	}

	public void setCertificateNum(String certificateNum) {
		this.certificateNum = certificateNum;
	}

	public String getIllegalDate() {
		return illegalDate;
	}

	public void setIllegalDate(String illegalDate) {
		this.illegalDate = illegalDate;
	}

	public String getLicenseIssuingGgencies() {
		return licenseIssuingGgencies;
	}

	public void setLicenseIssuingGgencies(String licenseIssuingGgencies) {
		this.licenseIssuingGgencies = licenseIssuingGgencies;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public String getForfeit() {
		return forfeit;
	}

	public void setForfeit(String forfeit) {
		this.forfeit = forfeit;
	}

}
