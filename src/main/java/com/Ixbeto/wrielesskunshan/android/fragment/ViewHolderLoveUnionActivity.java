/*
 * Holds the views of one activity row. The title, originator, type, date, address, balance,
 * attended people, expiration date and unavailable fields are all text views. The only image view
 * is activityImage.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderLoveUnionActivity
{
	public TextView activityTitle;
	public TextView activityOriginator;
	public TextView activityType;
	public TextView activityDate;
	public ImageView activityImage;
	public TextView activityAddress;
	public TextView activityBalance;
	public TextView activityAttendedPeople;
	public TextView activityExpirationDate;
	public TextView activityUnavailable;
}
