/*
 * Caches the row views that PostItemAdapter.getView finds once and stores with setTag, so recycled
 * rows skip findViewById.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolderPost {

	// 布告栏标题
	public TextView title;

	// 布告栏正文
	public TextView info;

	// 布告栏图片
	public LinearLayout image;
	
	//发贴人
	public TextView posterName;
	
	//发贴时间
	public TextView postTime;
	
	//回复数目
	public TextView reply;
}
