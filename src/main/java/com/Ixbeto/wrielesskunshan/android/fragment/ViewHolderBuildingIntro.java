/*
 * Holds a row's name, area, state, price and address text views, plus a photo image view.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderBuildingIntro
{
	public TextView name;
	public TextView area;
	public TextView state;
	public TextView price;
	public TextView address;
	public ImageView photo;
}
