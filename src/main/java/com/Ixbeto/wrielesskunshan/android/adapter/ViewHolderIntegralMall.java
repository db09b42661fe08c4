package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 礼品商城适配器Holder类
 */
class ViewHolderIntegralMall {

	// 礼品图片
	public ImageView giftImage;

	// 礼品名称
	public TextView giftName;

	// 礼品积分
	public TextView giftIntegral;

	// 现金价值
	public TextView giftValue;

	// 礼品数量
	public TextView giftNumber;

	// 立即兑换
	public TextView giftImmediatelyChange;
}
