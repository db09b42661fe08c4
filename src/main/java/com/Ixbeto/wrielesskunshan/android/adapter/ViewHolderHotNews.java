package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 新闻列表适配器ViewHolder类
 */
class ViewHolderHotNews {
	
	// 新闻标题
	public TextView hotNewsTitle;
	
	// 新闻图片
	public ImageView  newsImage;
	
	// 新闻时间
	public TextView AddDatetime;
	
	// 评论人数
	public TextView count;
}
