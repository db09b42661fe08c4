/*
 * Holds a row's lawyer name, specialty and phone number text views, plus a lawyer image view.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderLawyerVolunteers
{
	public TextView lawyerName;
	public TextView lawyerSpecialty;
	public TextView lawyerPhoneNumber;
	public ImageView lawyerImage;
}
