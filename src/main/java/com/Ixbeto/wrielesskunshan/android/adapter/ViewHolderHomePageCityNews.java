package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.TextView;

/**
 * 首页的全市党组新闻适配器
 */
class ViewHolderHomePageCityNews {

	// 新闻标题
	public TextView cityNewsTitle;

	// 新闻时间
	public TextView AddDatetime;

	// 新闻来源
	public TextView source;
}
