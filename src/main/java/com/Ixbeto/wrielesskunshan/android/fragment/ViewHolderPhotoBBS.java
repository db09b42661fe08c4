/*
 * Holds one ImageView per row. It has a single public field and no behaviour.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.ImageView;

/**
 * 该类的作用:
 * 为了缓存图片
 */
class ViewHolderPhotoBBS
{
	public ImageView image;
}
