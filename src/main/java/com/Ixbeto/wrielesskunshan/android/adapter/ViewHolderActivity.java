package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * activity首页新闻ViewHolder类
 */
class ViewHolderActivity {
	
	// 活动标题
	public TextView title;
	
	// 活动图片
	public ImageView activityImage;
}
