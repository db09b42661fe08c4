/*
 * Holds a row's nickname, time and text views, plus one plain View reference.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.view.View;
import android.widget.TextView;

class ViewHolderNewsSecondReply
{
	public TextView newsNickName,newsTime;
	public TextView newsInfo;
	public View view;
}
