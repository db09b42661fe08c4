/*
 * Subclasses WebView and lays a horizontal ProgressBar over the content as a child view. The
 * constructor installs a WebChromeClient whose progress callback shows, updates or hides the bar.
 * onScrollChanged moves the bar along with the scroll offset. Setting another WebChromeClient
 * later would replace this one and stop the bar from updating.
 */
package com.Ixbeto.wrielesskunshan.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带一条细进度条的WebView。进度条由它自己的WebChromeClient驱动，页面加载完成后隐藏。
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The bar is 3 dp high: density 2.0 gives 6 pixels.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// AbsoluteLayout params are used because WebView places its child views by x and y.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
		addView(progressbar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Any lower value shows it again, so each new page load
				// brings it back.
				if (newProgress == 100) {
					progressbar.setVisibility(GONE);
				} else {
					if (progressbar.getVisibility() == GONE) {
						progressbar.setVisibility(VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * 页面滚动时进度条跟着移动，始终留在可见区域的顶部。
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// x and y are in content coordinates, so copying the scroll offset keeps the bar at the
		// top edge of what is visible.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
