/*
 * Holds a row's name and address text views, plus a photo image view.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderEduTrainInst
{
	public TextView name;
	public TextView address;
	public ImageView photo;
	
}
