/*
 * Holds one medical spending record as five strings. The empty constructor leaves every field null
 * until setters fill them, while the five-argument constructor sets all of them at once.
 */
package com.Ixbeto.wrielesskunshan.android.modle;

public class HealthCareSpending {
	private String clinicHospital;
	private String clinicTime;
	/**
	 * Amounts are kept as strings, so this class does no arithmetic or rounding, and summing or
	 * comparing them needs parsing first.
	 */
	private String clinicAmount;
	private String wholePay;
	private String accountToPay;
	
	public HealthCareSpending(){
		
	}

	/**
	 * Every parameter is a String, so swapping two arguments still compiles and silently stores
	 * values in the wrong fields.
	 */
	public HealthCareSpending(String clinicHospital, String clinicTime, String clinicAmount, String wholePay, String accountToPay){
		this.clinicHospital=clinicHospital;
		this.clinicTime=clinicTime;
		this.clinicAmount=clinicAmount;
		this.wholePay=wholePay;
		this.accountToPay=accountToPay;
	}
	
	public String getClinicHospital() {
		return clinicHospital;
	}

	public void setClinicHospital(String clinicHospital) {
		this.clinicHospital = clinicHospital;
	}

	public String getClinicTime() {
		return clinicTime;
	}

	public void setClinicTime(String clinicTime) {
		this.clinicTime = clinicTime;
	}

	public String getClinicAmount() {
		return clinicAmount;
	}

	public void setClinicAmount(String clinicAmount) {
		this.clinicAmount = clinicAmount;
	}

	public String getWholePay() {
		return wholePay;
	}

	public void setWholePay(String wholePay) {
		this.wholePay = wholePay;
	}

	public String getAccountToPay() {
		return accountToPay;
	}

	public void setAccountToPay(String accountToPay) {
		this.accountToPay = accountToPay;
	}

}
