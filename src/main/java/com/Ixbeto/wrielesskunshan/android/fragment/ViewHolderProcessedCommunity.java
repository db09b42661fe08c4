/*
 * Holds a row's state, title and post time text views, plus a LinearLayout used as the delete
 * control.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolderProcessedCommunity
{
	public TextView state, title, postTime;
	public LinearLayout delete;
}
