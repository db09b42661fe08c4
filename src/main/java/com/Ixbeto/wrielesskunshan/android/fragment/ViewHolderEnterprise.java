/*
 * Holds a row's enterprise name, address and number text views, plus two image views: a logo and a
 * call icon.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderEnterprise
{
	public TextView enterpriseName;
	public TextView enterpriseAddress;
	public TextView enterpriseNum;
	public ImageView enterpriseLogo;
	public ImageView enterpriseCall;
	
}
