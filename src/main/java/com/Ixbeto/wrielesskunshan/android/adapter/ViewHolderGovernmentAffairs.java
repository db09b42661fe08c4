package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.TextView;

/**
 * 办事指南之便民服务适配器
 */
class ViewHolderGovernmentAffairs {

	// 事件标题
	public TextView governmentAddairsTitle;

	// 事件时间
	public TextView governmentAddairsTime;

}
