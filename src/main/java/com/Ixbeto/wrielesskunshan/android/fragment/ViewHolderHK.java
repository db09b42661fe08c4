/*
 * Holds a row's title, subtitle and date text views, plus an image view.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderHK
{
	public TextView title; // 标题
	public TextView subtitle; // 副标题
	public ImageView image; // 图片
	public TextView date; // 时间
}
