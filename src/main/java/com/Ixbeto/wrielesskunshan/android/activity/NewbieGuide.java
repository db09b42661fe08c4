/*
 * Shows a five-page swipeable first-run guide and leaves it when the user taps skip or start. init
 * builds one inflated page per drawable in images, sizes its background from the screen width and
 * stores it in viewList. The PagerAdapter then only attaches and detaches these stored views. Both
 * buttons call whereIs, which reads the launching intent's "whereIs" extra: "0" opens
 * MainActivity, and any other value returns result 0 to the caller.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class NewbieGuide extends Activity {

	private ViewPager newbieGuideViewpager;
	private List<View> viewList = new ArrayList<View>();
	/**
	 * The number of entries sets both the page count and which page counts as last, so adding a
	 * drawable adds a page.
	 */
	private int[] images = { R.drawable.mykunshan_newbie_guide_1,
			R.drawable.mykunshan_newbie_guide_2,
			R.drawable.mykunshan_newbie_guide_3,
			R.drawable.mykunshan_newbie_guide_4,
			R.drawable.mykunshan_newbie_guide_5, };

	private ImageSaveMemory imageSaveMemory = new ImageSaveMemory();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newbie_guide);

		findId();
		init();
	}

	private void findId() {
		newbieGuideViewpager = (ViewPager) findViewById(R.id.newbie_guide_viewpager);
	}

	private void init() {
		for (int i = 0; i < images.length; i++) {
			View itemView = LayoutInflater.from(NewbieGuide.this).inflate(
					R.layout.newbie_guide_skip, null);
			LinearLayout background = (LinearLayout) itemView
					.findViewById(R.id.newbie_guide_skip_image);
			background.setBackgroundDrawable(imageSaveMemory.readDrawable(
					NewbieGuide.this, images[i]));

			setLoveUnionBackground(background);
			viewList.add(itemView);
		}

		newbieGuideViewpager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself, so identity is enough to match a
				// view to its key.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewList.get(position));
			}

			// The wiring runs each time a page is attached, so listeners are set again when the
			// pager re-creates a page it destroyed.
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewList.get(position));

				// Every page but the last wires and shows its skip image and the last its start image;
				// both lead to whereIs.
				if (position < images.length - 1) {
					viewList.get(position).findViewById(R.id.newbie_guide_skip_startimage).setVisibility(View.GONE);
					viewList.get(position)
							.findViewById(R.id.newbie_guide_skip_skipimage)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									whereIs();
								}
							});
				} else {
					viewList.get(position).findViewById(R.id.newbie_guide_skip_skipimage).setVisibility(View.GONE);
					viewList.get(position)
							.findViewById(R.id.newbie_guide_skip_startimage)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									whereIs();
								}
							});
				}
				return viewList.get(position);
			}

			@Override
			public int getCount() {
				return images.length;
			}
		});

		newbieGuideViewpager.setOnPageChangeListener(

				new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	private void whereIs() {

		// Any value other than exactly "0" takes the result-0 branch.
		if (getIntent().getExtras().getString("whereIs").equals("0")) {
			Intent intent = new Intent(NewbieGuide.this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			setResult(0);
			finish();
		}
	}

	@SuppressLint("NewApi")
	private void setLoveUnionBackground(LinearLayout view) {

		// 得到屏幕的宽度
		WindowManager wm = (WindowManager) getWindowManager();
		int w = wm.getDefaultDisplay().getWidth();

		// Example: a 1080-pixel-wide screen gives W = 972 and H = 1458, a 2:3 portrait box.
		int W = w * 9 / 10;
		int H = W * 3 / 2;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(W, H);
		view.setLayoutParams(params);
	}

	@Override
	protected void onDestroy() {

		// Runs before super.onDestroy: it drops the image ids, detaches the pager's pages and
		// swaps in an empty layout before asking for a garbage collection.
		images = null;
		newbieGuideViewpager.removeAllViews();
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
