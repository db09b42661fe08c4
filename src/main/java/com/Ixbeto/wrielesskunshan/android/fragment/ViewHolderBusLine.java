/*
 * Holds a row's name text view and its from and to station text views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderBusLine
{
	public TextView name;
	public TextView fromStation,toStation;
}
