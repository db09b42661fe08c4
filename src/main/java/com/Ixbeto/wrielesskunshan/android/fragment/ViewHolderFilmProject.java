/*
 * Holds a row's project type, money, address and time text views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderFilmProject
{
	public TextView projectType,money;
	public TextView projectAddress;
	public TextView projectTime;
	
}
