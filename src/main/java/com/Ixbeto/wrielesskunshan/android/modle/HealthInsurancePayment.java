/*
 * Holds one health insurance payment record as five strings. The empty constructor leaves every
 * field null for later setters, and the five-argument constructor sets them all together.
 */
package com.Ixbeto.wrielesskunshan.android.modle;

public class HealthInsurancePayment {
	private String paymentYears;
	/**
	 * The base, the two payment amounts and the account value are all text, so no sum or check
	 * ties them together here.
	 */
	private String paymentBase;
	private String companyPayment;
	private String personalPayment;
	private String intoAccount;

	public HealthInsurancePayment() {
	}

	/**
	 * All five parameters are Strings in a fixed order, so a swapped pair compiles and is stored
	 * unnoticed.
	 */
	public HealthInsurancePayment(String paymentYears, String paymentBase,
			String companyPayment, String personalPayment, String intoAccount) {
		this.paymentYears = paymentYears;
		this.paymentBase = paymentBase;
		this.companyPayment = companyPayment;
		this.personalPayment = personalPayment;
		this.intoAccount = intoAccount;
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

	public String getIntoAccount() {
		return intoAccount;
	}

	public void setIntoAccount(String intoAccount) {
		this.intoAccount = intoAccount;
	}

}
