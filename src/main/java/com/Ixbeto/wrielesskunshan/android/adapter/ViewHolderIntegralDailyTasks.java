package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 积分每日任务适配器Holder类
 */
class ViewHolderIntegralDailyTasks {

	// 任务完成情况
	public ImageView stateImageView;

	// 任务名称
	public TextView taskName;

	// 获得分数
	public TextView obtainScore;

	// 操作分数
	public TextView actionScore;
}
