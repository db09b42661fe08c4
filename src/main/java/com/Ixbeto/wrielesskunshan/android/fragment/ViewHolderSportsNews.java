/*
 * Holds a row's title, info and time text views, plus two image views: a hot marker and the news
 * image.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderSportsNews
{
	public ImageView sportsNewsHot;
	public TextView sportsNewsTitle;
	public TextView sportsNewsinfo;
	public TextView sportsNewsTime;
	public ImageView sportsNewsImage;
}
