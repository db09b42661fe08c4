/*
 * Plain holder of five TextView fields with no behavior; callers assign and read the fields
 * directly.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.TextView;

/**
 * 门诊医保账户金额
 */
class ViewHolderHealthCareSpending {

	public TextView clinicAmount;
	
	public TextView wholePay;
	
	public TextView accountToPay;
	
	public TextView clinicHospital;
	
	public TextView clinicTime;
	
}
