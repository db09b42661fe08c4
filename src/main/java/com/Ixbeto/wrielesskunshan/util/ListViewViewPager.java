/*
 * A ViewPager that treats a press and release under 5 pixels apart as a tap and passes it to an
 * optional listener. dispatchTouchEvent stops ancestors from intercepting every event, so swipes
 * reach the pager instead of an enclosing list. onTouchEvent repeats that on down and move, but
 * only when there is more than one child.
 */
package com.Ixbeto.wrielesskunshan.util;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 处理listViewButton等单击事件优先，viewPager滑动及点击切换page等事件次之的View
 *
 * 点击顶部的热点页面时，切换页面显示的View
 */
public class ListViewViewPager extends ViewPager {
	/**
	 * Set on ACTION_DOWN and read on ACTION_UP to measure how far the finger travelled.
	 */
	PointF downPoint = new PointF();
	/**
	 * Stays null until setOnSingleTouchListener is called, and onSingleTouch checks for that.
	 */
	OnSingleTouchListener onSingleTouchListener;

	public ListViewViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewViewPager(Context context) {
		super(context);
	}

	/**
	 * 按下和弹起的距离小于某值时视为单击，
	 * 执行onSingleTouch(v);方法（显示点击的新闻）
	 *
	 * @return 事件是否已被处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint.x = evt.getX();
			downPoint.y = evt.getY();
			// 当拥有多个view时不让父控件拦截事件
			if (getChildCount() > 1) {
				// 禁止父控件及其上层控件拦截触摸事件
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (getChildCount() > 1) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:

			// For example, down at (10,10) and up at (12,13) gives a distance of about 3.6, so it
			// counts as a tap. Up at (13,14) gives exactly 5, which is not below 5, so that
			// release goes to super as a normal swipe end.
			if (PointF.length(evt.getX() - downPoint.x, evt.getY() - downPoint.y) < 5) {
				// 显示对应新闻的view
				onSingleTouch(this);
				// Returning true means super.onTouchEvent never receives this ACTION_UP.
				return true;
			}
		}

		return super.onTouchEvent(evt);
	}

	public void onSingleTouch(View v) {
		// 调用顶部跑马灯的消息栏点击的接口，设置各个新闻切换页面，显示点击的新闻
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(v);
		}
	}

	/**
	 *
	 * 顶部消息栏新闻切换的接口
	 *
	 */
	public interface OnSingleTouchListener {
		void onSingleTouch(View v);
	}

	/**
	 * 顶部消息栏切换新闻的监听器，点击后再跑马灯页面显示对应页面
	 *
	 * @param onSingleTouchListener
	 */
	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs for every event before the ViewPager handles it, whatever the child count is.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

}
