package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.TextView;

/**
 * 购物车列表适配器Holder类
 */
class ViewHolderSupermarketCarList {

	// 购物车列表 
	public TextView busLine;
}
