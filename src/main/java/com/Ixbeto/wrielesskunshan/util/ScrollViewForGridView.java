package com.Ixbeto.wrielesskunshan.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView里的GridView：把所有格子都量出来、高度撑满，由外面的ScrollView滚动。
 */
public class ScrollViewForGridView extends GridView {

	public ScrollViewForGridView(Context context) {
		super(context);
	}

	public ScrollViewForGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewForGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
