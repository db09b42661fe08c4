/*
 * Holds a row's title, phone number and address text views, plus an image view.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderHospital
{
	public TextView title, phoneNumber;
	public TextView address;
	public ImageView image;
}
