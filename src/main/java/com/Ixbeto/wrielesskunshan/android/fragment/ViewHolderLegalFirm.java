/*
 * Holds a row's firm name, address, phone number and distance text views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderLegalFirm
{
	public TextView legalFirmName;
	public TextView legalFirmAddress;
	public TextView legalFirmPhoneNumber;
	public TextView legalFirmDistance;
}
