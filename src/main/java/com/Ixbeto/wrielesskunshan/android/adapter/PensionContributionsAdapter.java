/*
 * Backs a list view of pension contribution records, one row per record with seven text fields:
 * payment years, base, company share, personal share, payment time, type and company name. The
 * constructor zips seven parallel string lists into PensionContributions objects, and getView
 * copies each field of the record at a position into its matching TextView. No images or loaders
 * are involved; each value is shown exactly as the string it was given.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.modle.PensionContributions;

import java.util.ArrayList;
import java.util.List;

public class PensionContributionsAdapter extends BaseAdapter
{
	/**
	 * Record list in display order, filled only by the constructor.
	 */
	private List<PensionContributions> pensionContributions = new ArrayList<PensionContributions>();
	private LayoutInflater inflater; 
	/**
	 * Precondition: every list after paymentYears needs at least as many entries as paymentYears,
	 * because the loop reads index i from all seven up to paymentYears' size; a shorter list
	 * throws IndexOutOfBoundsException. With seven lists of two entries each, the adapter holds
	 * two records.
	 */
	public PensionContributionsAdapter(List<String> paymentYears,List<String> paymentBase,List<String> companyPayment,
			List<String> personalPayment,List<String> paymentTime,List<String> paymentType, List<String> companyName,
			Context context) 
	{
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < paymentYears.size(); i++) 
		{
			PensionContributions picture = new PensionContributions(paymentYears.get(i),paymentBase.get(i),companyPayment.get(i),
					personalPayment.get(i),paymentTime.get(i),paymentType.get(i),companyName.get(i));
			pensionContributions.add(picture);
		}
	}

	@Override
	public int getCount() 
	{
		return pensionContributions != null ? pensionContributions.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return pensionContributions.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so ids do not follow a record if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolderPensionContributions viewHolder = null;
		// Only a fresh row inflates the layout and runs the seven findViewById lookups; the holder
		// stored in the tag lets recycled rows skip them.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.pension_contributions_adapter_layout, null);
			viewHolder = new ViewHolderPensionContributions();
			
			viewHolder.paymentYears = (TextView) convertView
					.findViewById(R.id.pension_contributions_adapter_payment_years);
			viewHolder.paymentBase = (TextView) convertView
					.findViewById(R.id.pension_contributions_adapter_payment_base);
			viewHolder.companyPayment = (TextView) convertView
					.findViewById(R.id.pension_contributions_adapter_company_payment);
			viewHolder.personalPayment = (TextView) convertView
					.findViewById(R.id.pension_contributions_adapter_personal_payment);
			viewHolder.paymentTime = (TextView) convertView
					.findViewById(R.id.pension_contributions_adapter_payment_time);
			viewHolder.paymentType = (TextView) convertView
					.findViewById(R.id.pension_contributions_adapter_payment_type);
			viewHolder.companyName = (TextView) convertView
					.findViewById(R.id.pension_contributions_adapter_company_name);

			convertView.setTag(viewHolder);
		} else 
		{
			viewHolder = (ViewHolderPensionContributions) convertView.getTag();
		}
		// Each field is set on every call, so a recycled row never keeps text from the record it
		// showed before.
		viewHolder.paymentYears.setText(pensionContributions.get(position).getPaymentYears());
		viewHolder.paymentBase.setText(pensionContributions.get(position).getPaymentBase());
		viewHolder.companyPayment.setText(pensionContributions.get(position).getCompanyPayment());
		viewHolder.personalPayment.setText(pensionContributions.get(position).getPersonalPayment());
		viewHolder.paymentTime.setText(pensionContributions.get(position).getPaymentTime());
		viewHolder.paymentType.setText(pensionContributions.get(position).getPaymentType());
		viewHolder.companyName.setText(pensionContributions.get(position).getCompanyName());
		return convertView;
	}
}
