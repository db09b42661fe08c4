/*
 * Holds one enterprise's logo, name, number and address as plain strings. They are filled either
 * all at once through the four-argument constructor or one by one through the setters, and no
 * member checks, trims or converts a value. Fields left untouched after the no-argument
 * constructor stay null, and the getters return them as they are.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

class EnterpriseItem {
	private String enterpriseLogo;
	private String enterpriseName;
	private String enterpriseNum;
	private String enterpriseAddress;
	
	public EnterpriseItem() {
		super();
	}

	public EnterpriseItem(String enterpriseLogo, String enterpriseName,
			String enterpriseNum, String enterpriseAddress) {
		super();
		this.enterpriseLogo = enterpriseLogo;
		this.enterpriseName = enterpriseName;
		this.enterpriseNum = enterpriseNum;
		this.enterpriseAddress = enterpriseAddress;
	}

	public String getEnterpriseLogo() {
		return enterpriseLogo;
	}

	public void setEnterpriseLogo(String enterpriseLogo) {
		this.enterpriseLogo = enterpriseLogo;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getEnterpriseNum() {
		return enterpriseNum;
	}

	public void setEnterpriseNum(String enterpriseNum) {
		this.enterpriseNum = enterpriseNum;
	}

	public String getEnterpriseAddress() {
		return enterpriseAddress;
	}

	public void setEnterpriseAddress(String enterpriseAddress) {
		this.enterpriseAddress = enterpriseAddress;
	}
	
}
