/*
 * Holds a row's image view and its image name text view.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderFacility
{
	public ImageView image;
	public TextView imageName;
}
