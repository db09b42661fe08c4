/*
 * Holds a row's nickname, reply time and reply text views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderCinemaReply
{
	public TextView nickName,replyTime;
	public TextView replyInfo;
}
