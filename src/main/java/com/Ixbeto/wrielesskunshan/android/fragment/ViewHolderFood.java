/*
 * Holds a row's shop name, price and address text views, a shop photo image view, and a
 * LinearLayout for marks.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolderFood
{
	public TextView shopName, price;
	public TextView address;
	public ImageView shopPhoto;
	public LinearLayout mark;

}
