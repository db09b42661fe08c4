package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.ImageView;

/**
 * 商品列表适配器Holder类
 */
class ViewHolderSupermarketStore {

	// 商品图片
	public ImageView image;

}
