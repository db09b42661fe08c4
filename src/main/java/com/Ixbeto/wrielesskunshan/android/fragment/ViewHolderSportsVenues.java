/*
 * Holds a row's venue name, address and distance text views, plus an image view.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderSportsVenues
{
	public TextView venuesName;
	public TextView venuesAddress;
	public TextView venuesDistance;
	public ImageView venuesIamge;
}
