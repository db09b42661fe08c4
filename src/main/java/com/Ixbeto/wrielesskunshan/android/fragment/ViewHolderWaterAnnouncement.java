/*
 * Holds a row's time, area and cause text views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderWaterAnnouncement
{
	public TextView time;
	public TextView area;
	public TextView waterCauses;
}
