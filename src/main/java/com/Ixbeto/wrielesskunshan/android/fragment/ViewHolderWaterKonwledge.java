/*
 * Holds a single title text view for one list row.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderWaterKonwledge
{
	//title为标题
	public TextView title;
}
