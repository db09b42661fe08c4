/*
 * Holds a row's time, address, behavior and forfeit text views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderMotorVehicle
{
	public TextView time;
	public TextView address;
	public TextView behavior;
	public TextView forfeit;
}
