/*
 * Holds a single text view for one row, using the field name as spelled.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderClubClass
{
	public TextView calssName;
}
