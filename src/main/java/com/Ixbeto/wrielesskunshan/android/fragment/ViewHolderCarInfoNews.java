/*
 * Holds a row's news name and time text views, plus an image view.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderCarInfoNews
{
	public TextView	newsName;
	public TextView	newsTime;
	public ImageView newsImageUrl;
}
