/*
 * Holds a single text view, named position, for one row.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderQualityReportItemt
{
	public TextView position;
}
