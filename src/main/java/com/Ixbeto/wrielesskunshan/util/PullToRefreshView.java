/*
 * Everything moves through one value, the header's topMargin: -header height is at rest, 0 shows
 * the header, and -(header+footer) shows the footer. onInterceptTouchEvent takes over a drag once
 * isRefreshViewScroll finds the content at an end and records the direction in mPullState.
 * onTouchEvent then passes moves to the prepare methods, which shift the margin and switch labels.
 * On lift, it either starts refreshing or snaps back. While either end is refreshing, new drags
 * are not intercepted until the matching complete method runs.
 */
package com.Ixbeto.wrielesskunshan.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 包住一个ScrollView或AdapterView（ListView、GridView）的竖直LinearLayout，
 * 内容在顶部时下拉刷新、在底部时上拉加载更多。
 *
 * 刷新页眉加在最前面，用负的topMargin藏在上方；加载页脚加在最后，被内容挤在下方看不到
 * （内容的高度应为match_parent）。拖动时改变页眉的topMargin，整体上下移动：
 * 页眉完全露出后松开调用OnHeaderRefreshListener，页脚完全露出后松开调用OnFooterRefreshListener；
 * 调用者完成后调用onHeaderRefreshComplete()/onFooterRefreshComplete()收回。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * These three states are kept separately for the header and the footer. The two after them
	 * give the direction of the current drag.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/**
	 * Uses raw screen y, so the value does not shift as this layout's children move under the
	 * finger.
	 */
	private int mLastMotionY;
	private int mTouchSlop;
	/**
	 * Set only in isRefreshViewScroll; it keeps its last value between gestures.
	 */
	private int mPullState;

	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	/**
	 * Both heights come from the inflated layout params, so the two layouts must give fixed pixel
	 * heights for the margin math to work.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;

	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private TextView mHeaderUpdateTextView;
	private View mHeaderProgressBar;
	private View mFooterProgressBar;

	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as the parent but not attaching gives LinearLayout params, which the
		// cast below needs.
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		mHeaderViewHeight = params.height;
		// A margin equal to minus the height pushes the header fully above the visible area.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);

		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = mFooterView.findViewById(R.id.pull_to_load_progress);
		// The footer is added only in onFinishInflate, after the XML children, so it ends up last.
		mFooterViewHeight = mFooterView.getLayoutParams().height;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// XML里的子View此时已加入，页脚放在它们后面
		addView(mFooterView);
		// Starts at 1 and stops before the last child, which skips the header and the footer. The
		// first AdapterView or ScrollView found becomes the content.
		for (int i = 1; i < getChildCount() - 1; i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
				break;
			}
			if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
				break;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastMotionY is not updated here, so the first move in onTouchEvent covers the whole
			// distance since the finger went down.
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE && mHeaderState != REFRESHING) {
				// A margin of 0 or more means the header is fully visible; anything less snaps
				// back to hidden.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE && mFooterState != REFRESHING) {
				// Example with a 60 px header and a 50 px footer: a 400 px upward drag gives -60 -
				// 120 = -180. Since 180 ≥ 110, the footer loads and the layout is pinned at -110.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			break;
		}
		// Returns the super result; this layout is not clickable by default, so that result is
		// usually false.
		return super.onTouchEvent(event);
	}

	/**
	 * 这次移动是否该由本View处理：内容在顶部时往下拉，或在底部时往上拉。
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// Drags shorter than the touch slop, and any drag while an end is refreshing, stay with
		// the child.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (mAdapterView != null) {
			if (deltaY > 0) {
				View child = mAdapterView.getChildAt(0);
				// With no children the list is empty and counts as at the top; the same holds at
				// the bottom below.
				if (child == null || (mAdapterView.getFirstVisiblePosition() == 0
						&& child.getTop() >= mAdapterView.getPaddingTop())) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
			} else {
				View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				// At the bottom means the last item is visible and its bottom is inside the list's
				// height.
				if (lastChild == null || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
						&& lastChild.getBottom() <= mAdapterView.getHeight())) {
					mPullState = PULL_UP_STATE;
					return true;
				}
			}
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN_STATE;
				return true;
			} else if (deltaY < 0 && child != null
					&& child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY()) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Labels and the arrow change only on a state change, so the animation is not restarted on
		// every move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开后刷新");
			rotateArrow(mHeaderImageView, 0, 180);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText("下拉刷新");
			rotateArrow(mHeaderImageView, 180, 0);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The footer is ready once the content has moved up by at least the footer height beyond
		// the hidden header.
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText("松开后加载");
			rotateArrow(mFooterImageView, 0, 180);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText("上拉加载更多");
			rotateArrow(mFooterImageView, 180, 0);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	private void rotateArrow(View arrow, float from, float to) {
		RotateAnimation rotate = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(250);
		// fillAfter keeps the arrow turned after the 250 ms animation ends.
		rotate.setFillAfter(true);
		arrow.startAnimation(rotate);
	}

	/**
	 * 按手指移动距离的0.3倍移动页眉，返回新的topMargin。
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The layout moves by 0.3 of the finger: a 100 px drag shifts it 30 px. The float sum is
		// cut to an int on each event.
		float newTopMargin = params.topMargin + deltaY * 0.3f;
		// 上拉时不能把页眉拉回来，下拉时不能把页脚拉回来
		if (deltaY > 0 && mPullState == PULL_UP_STATE && Math.abs(params.topMargin) <= mHeaderViewHeight) {
			// On an upward drag, moving back down stops at -header height, so the header never
			// shows; the next check does the same for the footer on a downward drag.
			return params.topMargin;
		}
		if (deltaY < 0 && mPullState == PULL_DOWN_STATE && Math.abs(params.topMargin) >= mHeaderViewHeight) {
			return params.topMargin;
		}
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		return params.topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Pins the header fully open while refreshing.
		setHeaderTopMargin(0);
		mHeaderImageView.clearAnimation();
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		// The state is already REFRESHING, so new drags are ignored until onHeaderRefreshComplete.
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Pins the content shifted up by exactly the footer height, keeping the footer fully
		// visible.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.clearAnimation();
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/**
	 * 刷新结束：页眉收起，并记下这次刷新的时间。
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.clearAnimation();
		mHeaderTextView.setText("下拉刷新");
		mHeaderProgressBar.setVisibility(View.GONE);
		// Shows the refresh time as month-day hour:minute, formatted with the Chinese locale.
		mHeaderUpdateTextView.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 加载结束：页脚收起。
	 */
	public void onFooterRefreshComplete() {
		// Returns to the resting margin that hides both the header and the footer.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterImageView.clearAnimation();
		mFooterTextView.setText("上拉加载更多");
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterState = PULL_TO_REFRESH;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * 下拉刷新的回调。
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载的回调。
	 */
	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
