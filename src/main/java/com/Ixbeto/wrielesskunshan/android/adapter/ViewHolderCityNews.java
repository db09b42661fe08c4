package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.TextView;

/**
 * 全市放假新闻适配器ViewHolder类
 */
class ViewHolderCityNews {
	
	// 新闻标题
	public TextView cityNewsTitle;
	
	// 新闻时间
	public TextView AddDatetime;
	
	// 新闻来源
	public TextView source;
}
