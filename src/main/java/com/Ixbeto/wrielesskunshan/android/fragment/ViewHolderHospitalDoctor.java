/*
 * Holds a row's doctor job title, section, expert schedule and name text views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderHospitalDoctor
{
	public TextView doctorJobTitle;
	public TextView doctorSection;
	public TextView expertsSchedule;
	public TextView doctorName;
}
