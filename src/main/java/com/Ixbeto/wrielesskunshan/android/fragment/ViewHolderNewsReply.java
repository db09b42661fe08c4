/*
 * Holds a row's nickname, time and text views, a LinearLayout for replies, a FrameLayout, and a
 * nested ListView for the replies under that row.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

class ViewHolderNewsReply
{
	public TextView newsNickName,newsTime;
	public TextView newsInfo;
	public LinearLayout newsReply;
	public FrameLayout frame;
	public ListView replyList;
}
