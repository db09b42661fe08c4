/*
 * Holds a row's publish date and title text views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderEduStudentsTest
{
	public TextView publishDate;
	public  TextView title;
	
}
