/*
 * Holds a row's title and info text views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderPowerOfSense
{
	public TextView title;
	public TextView info;
}
