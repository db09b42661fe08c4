/*
 * Plain holder of five TextView fields with no behavior; callers assign and read the fields
 * directly.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.TextView;

/**
 * 医保单位缴费信息
 */
class ViewHolderHealthInsurancePayment {

	public TextView paymentBase;

	public TextView personalPayment;

	public TextView intoAccount;

	public TextView paymentYears;

	public TextView companyPayment;
}
