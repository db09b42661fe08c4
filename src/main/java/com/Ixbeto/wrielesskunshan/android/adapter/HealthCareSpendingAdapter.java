/*
 * Lists medical-spending records, one row per visit with hospital, time, amount, total paid and
 * account-paid fields. The constructor zips five parallel string lists into HealthCareSpending
 * objects. The list view reads them through getCount and getView. getView inflates a row only when
 * no recycled view is passed in, and keeps its five TextViews in a ViewHolderHealthCareSpending
 * stored in the view tag.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.modle.HealthCareSpending;

import java.util.ArrayList;
import java.util.List;

public class HealthCareSpendingAdapter extends BaseAdapter {

	private List<HealthCareSpending> healthCareSpending =new ArrayList<HealthCareSpending>();
	
	private LayoutInflater inflater;

	/**
	 * The five lists are read at the same index, so every list after clinicHospital must be at
	 * least as long as it, or get(i) throws IndexOutOfBoundsException.
	 */
	public HealthCareSpendingAdapter(List<String> clinicHospital,List<String> clinicTime,List<String> clinicAmount,
			List<String> wholePay,List<String> accountToPay,Context context) {
		
		inflater = LayoutInflater.from(context);

		// Row count is taken from clinicHospital alone; extra entries in the other lists are
		// dropped.
		for (int i = 0; i < clinicHospital.size(); i++) {
			HealthCareSpending picture = new HealthCareSpending(clinicHospital.get(i),
					clinicTime.get(i),clinicAmount.get(i),wholePay.get(i),accountToPay.get(i));
			healthCareSpending.add(picture);
		}
		
	}

	@Override
	public int getCount() {
		// The backing list is created at declaration and never reassigned, so the null branch is
		// not taken here.
		return (healthCareSpending != null) ? healthCareSpending.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return healthCareSpending.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Lint suppression covers the inflate call below, which passes a null parent.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderHealthCareSpending viewHolder = null;
		// Finding the five TextViews happens once per new row; for recycled views the cached
		// holder avoids repeated findViewById calls.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.health_care_apending_adapter_layout, null);

			viewHolder = new ViewHolderHealthCareSpending();
			
			viewHolder.clinicHospital=(TextView) convertView.findViewById(R.id.health_care_apending_adapter_clinic_hospital);
			viewHolder.clinicTime=(TextView) convertView.findViewById(R.id.health_care_apending_adapter_clinic_time);
			viewHolder.clinicAmount=(TextView) convertView.findViewById(R.id.health_care_apending_adapter_clinic_amount);
			viewHolder.wholePay=(TextView) convertView.findViewById(R.id.health_care_apending_adapter_whole_pay);
			viewHolder.accountToPay=(TextView) convertView.findViewById(R.id.health_care_apending_adapter_account_to_pay);
			
			convertView.setTag(viewHolder);

		} else {
			// Recycled views must carry a ViewHolderHealthCareSpending tag; the cast relies on
			// every row having been created by the branch above.
			viewHolder = (ViewHolderHealthCareSpending) convertView.getTag();
		}
			
			// All five fields are rewritten on every bind, so a recycled row never shows values
			// left over from an earlier position.
			viewHolder.clinicHospital.setText(healthCareSpending.get(position).getClinicHospital());
			viewHolder.clinicTime.setText(healthCareSpending.get(position).getClinicTime());
			viewHolder.clinicAmount.setText(healthCareSpending.get(position).getClinicAmount());
			viewHolder.wholePay.setText(healthCareSpending.get(position).getWholePay());
			viewHolder.accountToPay.setText(healthCareSpending.get(position).getAccountToPay());
		
		return convertView;
	}
}
