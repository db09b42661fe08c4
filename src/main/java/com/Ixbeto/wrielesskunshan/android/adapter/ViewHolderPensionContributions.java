/*
 * Plain holder of seven TextView fields with no behavior; callers assign and read the fields
 * directly, one set per row.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.TextView;

/**
 * 养老单位缴费信息
 */
class ViewHolderPensionContributions {

	public TextView paymentType;
	
	public TextView paymentBase;
	
	public TextView personalPayment;
	
	public TextView paymentTime;
	
	public TextView companyPayment;
	
	public TextView companyName;
	
	public TextView paymentYears;
}
