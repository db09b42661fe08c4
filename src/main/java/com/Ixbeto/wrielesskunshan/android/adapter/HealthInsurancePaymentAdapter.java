/*
 * Lists medical-insurance payment records, one row per record: years, base, company share,
 * personal share and amount credited to the account. The constructor zips five parallel string
 * lists into HealthInsurancePayment objects. getView binds them to rows, inflating a row layout
 * only when the list view supplies no recycled view. The five TextViews are cached in a
 * ViewHolderHealthInsurancePayment held in the view's tag.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.modle.HealthInsurancePayment;

import java.util.ArrayList;
import java.util.List;

public class HealthInsurancePaymentAdapter extends BaseAdapter {

	private List<HealthInsurancePayment> healthInsurancePayment =new ArrayList<HealthInsurancePayment>();
	
	private LayoutInflater inflater;


	/**
	 * The inputs are parallel lists matched by index; row i combines paymentYears[i],
	 * paymentBase[i], companyPayment[i], personalPayment[i] and intoAccount[i].
	 */
	public HealthInsurancePaymentAdapter(List<String> paymentYears,List<String> paymentBase,List<String> companyPayment,
			List<String> personalPayment,List<String> intoAccount,Context context) {
		
		inflater = LayoutInflater.from(context);

		// paymentYears sets the row count; any shorter companion list makes get(i) throw
		// IndexOutOfBoundsException during construction.
		for (int i = 0; i < paymentYears.size(); i++) {
			HealthInsurancePayment picture = new HealthInsurancePayment(paymentYears.get(i),paymentBase.get(i),
					companyPayment.get(i),personalPayment.get(i),intoAccount.get(i));
			healthInsurancePayment.add(picture);
		}
	}

	@Override
	public int getCount() {
		// Always the list size here, since the list is created at declaration and not replaced;
		// empty input lists give zero rows.
		return (healthInsurancePayment != null) ? healthInsurancePayment.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return healthInsurancePayment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderHealthInsurancePayment viewHolder = null;
		// A null convertView means the list view has no row to recycle, so a new one is inflated
		// and its holder built.
		if (convertView == null) {

			// Inflated without a parent, so the row's root layout params from the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.health_insurance_payment_adapter_layout, null);

			viewHolder = new ViewHolderHealthInsurancePayment();
			viewHolder.paymentYears=(TextView) convertView.findViewById(R.id.health_insurance_payment_adapter_payment_years);
			viewHolder.paymentBase=(TextView) convertView.findViewById(R.id.health_insurance_payment_adapter_payment_base);
			viewHolder.companyPayment=(TextView) convertView.findViewById(R.id.health_insurance_payment_adapter_company_payment);
			viewHolder.personalPayment=(TextView) convertView.findViewById(R.id.health_insurance_payment_adapter_personal_payment);
			viewHolder.intoAccount=(TextView) convertView.findViewById(R.id.health_insurance_payment_adapter_into_account);
			
			convertView.setTag(viewHolder);

		} else {
			// Reuses the views found when this row was first created, avoiding five findViewById
			// lookups per bind.
			viewHolder = (ViewHolderHealthInsurancePayment) convertView.getTag();
		}

			// The values are shown exactly as stored strings, with no formatting or units added.
			viewHolder.paymentYears.setText(healthInsurancePayment.get(position).getPaymentYears());
			viewHolder.paymentBase.setText(healthInsurancePayment.get(position).getPaymentBase());
			viewHolder.companyPayment.setText(healthInsurancePayment.get(position).getCompanyPayment());
			viewHolder.personalPayment.setText(healthInsurancePayment.get(position).getPersonalPayment());
			viewHolder.intoAccount.setText(healthInsurancePayment.get(position).getIntoAccount());
		
		return convertView;
	}
}
