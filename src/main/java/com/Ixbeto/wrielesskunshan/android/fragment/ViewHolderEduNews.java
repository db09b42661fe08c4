/*
 * Holds a row's title, jianjie and date text views, plus a photo image view.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderEduNews
{
	public TextView title;
	public TextView jianjie;
	public ImageView photo;
	public TextView date;
	
}
