/*
 * Holds a row's title and time text views on one line.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderDynamicWork
{
	public TextView dynamicWorkTitle,dynamicWorkTime;
}
