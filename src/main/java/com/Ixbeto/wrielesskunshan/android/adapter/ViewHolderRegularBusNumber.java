/*
 * Stored as a row's tag by SupermarketRegularBusNumberAdapter so recycled rows reuse both
 * TextViews.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.TextView;

class ViewHolderRegularBusNumber {
	
	// 公交车到达时间
	public TextView arriveTime;
		
	// 公交车发车时间
	public TextView leaveTime;
}
