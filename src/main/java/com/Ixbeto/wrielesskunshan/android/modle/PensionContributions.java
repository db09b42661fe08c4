/*
 * Holds one pension contribution record as seven strings. The empty constructor leaves every field
 * null for setters to fill one by one, and the seven-argument constructor sets them all in one
 * call.
 */
package com.Ixbeto.wrielesskunshan.android.modle;

public class PensionContributions {
	private String paymentYears;
	/**
	 * Base and payment amounts are text, so nothing here checks that the company and personal
	 * parts match the base or each other.
	 */
	private String paymentBase;
	private String companyPayment;
	private String personalPayment;
	/**
	 * Time, type and company name are free text with no format enforced.
	 */
	private String paymentTime;
	private String paymentType;
	private String companyName;
	
	/**
	 * Leaves all seven fields null, so a caller using it must set every value it later reads.
	 */
	public PensionContributions(){
		
	}

	/**
	 * The seven parameters are all Strings, so their order is the only guard: swapping, say,
	 * companyPayment and personalPayment still compiles and stores each value in the other's
	 * field.
	 */
	public PensionContributions(String paymentYears, String paymentBase,
			String companyPayment, String personalPayment, String paymentTime,
			String paymentType, String companyName) {
		this.paymentYears = paymentYears;
		this.paymentBase = paymentBase;
		this.companyPayment = companyPayment;
		this.personalPayment = personalPayment;
		this.paymentTime = paymentTime;
		this.paymentType = paymentType;
		this.companyName = companyName;
	}

	public String getPaymentYears() {
		return paymentYears;
	}

	public void setPaymentYears(String paymentYears) {
		this.paymentYears = paymentYears;
	}

	public String getPaymentBase() {
		return paymentBase;
	}

	public void setPaymentBase(String paymentBase) {
		this.paymentBase = paymentBase;
	}

	public String getCompanyPayment() {
		return companyPayment;
	}

	public void setCompanyPayment(String companyPayment) {
		this.companyPayment = companyPayment;
	}

	public String getPersonalPayment() {
		return personalPayment;
	}

	public void setPersonalPayment(String personalPayment) {
		this.personalPayment = personalPayment;
	}

	public String getPaymentTime() {
		return paymentTime;
	}

	public void setPaymentTime(String paymentTime) {
		this.paymentTime = paymentTime;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

}
