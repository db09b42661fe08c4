package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.TextView;

/**
 * 全市气象之外来适配器ViewHolder类
 */
class ViewHolderWeatherCity {
	
	// 城市名称
	public TextView cityName;
	
	// 天气
	public TextView functions;
	
	// 温度
	public TextView coating;
}
