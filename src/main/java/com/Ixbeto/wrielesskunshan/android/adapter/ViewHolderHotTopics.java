package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * activity首页ViewHolder类
 */
class ViewHolderHotTopics {
	
	// 热门话题标题
	public TextView hotTopicsTitle;
	
	// 热门话题简介
	public TextView hotTopicsInfo;
	
	// 热门话题图片
	public ImageView hotTopicsImage;
}
