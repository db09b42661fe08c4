/*
 * Serves a caller-owned list of ready-made page views. Each page is added when created, removed
 * when destroyed, and identified by the view itself.
 */
package com.Ixbeto.wrielesskunshan.util;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的适配器，页面是事先建好的View列表。
 *
 * 保存的是传入列表本身（不是副本），调用者往列表里加页面后调用notifyDataSetChanged()即可显示。
 * 每一页的View在创建时加入容器、销毁时移出，所以同一个View不会同时出现在两处。
 */
public class MyPagerAdapter extends PagerAdapter {
	private List<View> mListViews;

	public MyPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		// Reads the live list size, so the count follows the caller's list as it changes.
		return mListViews.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object here is the view returned by instantiateItem, so removing it undoes that add.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mListViews.get(position));
		// The view itself is returned as the page key, so isViewFromObject can compare by
		// identity.
		return mListViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
