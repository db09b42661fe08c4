/*
 * Holds a row's cinema name, address, phone number and distance text views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderCinemas
{
	public TextView cinemaName;
	public TextView cinemaAddress;
	public TextView cinemaPhoneNum;
	public TextView cinemaDistance;
	
}
