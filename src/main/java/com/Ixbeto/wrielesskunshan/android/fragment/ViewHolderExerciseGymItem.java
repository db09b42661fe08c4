/*
 * Holds a row's gym name, address and distance text views, a LinearLayout for labels, and an image
 * view.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolderExerciseGymItem
{
	public TextView gymName;
	public TextView gymAddress;
	public TextView gymDistance;
	public LinearLayout gymLabel;
	public ImageView gymImage;
	
}
