/*
 * Holds a row's shop name, distance and address text views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderCarInfoBuycar
{
	public TextView	shopName;
	public TextView	shopDistance;
	public TextView	shopAddress;
}
