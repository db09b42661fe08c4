/*
 * Overrides only onMeasure; the three constructors just pass their arguments to ListView.
 */
package com.Ixbeto.wrielesskunshan.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：把所有行都量出来、高度撑满，由外面的ScrollView滚动。
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The height spec is AT_MOST with a huge size. Integer.MAX_VALUE is shifted right by 2 because
	 * a measure spec keeps its mode in the top two bits, so the size must fit in 30 bits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制（AT_MOST最大值），ListView就会量出全部行的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
