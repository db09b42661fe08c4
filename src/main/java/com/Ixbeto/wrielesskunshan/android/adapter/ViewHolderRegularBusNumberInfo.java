/*
 * Stored as a row's tag by SupermarketRegularBusNumberInfoAdapter so recycled rows reuse both
 * TextViews.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.TextView;

class ViewHolderRegularBusNumberInfo {
	
	// 公交车站点
	public TextView busStationName;

	// 公交车到达时间
	public TextView arriveTime;
}
