/*
 * Holds a single name text view for one list row.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderDetailsOnLine
{
	public TextView name;
}
