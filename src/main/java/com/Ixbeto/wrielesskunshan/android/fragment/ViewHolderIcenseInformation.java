/*
 * Holds a row's plate number, certificate number, score, issuing agency, date and forfeit text
 * views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderIcenseInformation
{
	public TextView plateNum;
	public TextView certificateNum;
	public TextView score;
	public TextView licenseIssuingGgencies;
	public TextView illegalDate;
	public TextView forfeit;
}
