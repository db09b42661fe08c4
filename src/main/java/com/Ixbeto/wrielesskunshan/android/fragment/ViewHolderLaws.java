package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

/**
 * 缓存法规法律的标题的ViewHolder
 */
class ViewHolderLaws
{
	// title为法规法律的标题
	public TextView title;
}
