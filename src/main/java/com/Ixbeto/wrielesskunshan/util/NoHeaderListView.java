/*
 * The constructors inflate a footer whose content starts hidden. setAdapter adds that footer once,
 * and setPullLoadEnable shows it and makes it clickable. onTouchEvent turns each finger move into
 * onPull, which stretches the footer's bottom margin, and a finger lift into onRelease, which
 * loads if the margin passed the threshold and then snaps back. startLoadMore sets mPullLoading
 * and calls the listener, and stopLoadMore clears it. While loading, pulls and clicks are ignored.
 */
package com.Ixbeto.wrielesskunshan.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

/**
 * 只有上拉加载更多、没有下拉刷新的ListView。
 *
 * 它自己不加任何页眉，所以第一行数据的position是0（调用者自己addHeaderView时再减去）。
 * 列表末尾有一个页脚：拉到底部后继续上拉超过一定距离再松开，或者点击页脚，都会调用
 * INListViewListener.onLoadMore()；数据回来后调用者调用stopLoadMore()。
 * 页脚以不可选中的方式加入，点击它不会触发OnItemClickListener。
 */
public class NoHeaderListView extends ListView {

	/** 上拉超过这个距离（px）后松开就加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 手指移动距离与页脚拉伸距离之比，拉起来有阻力感 */
	protected static final float OFFSET_RADIO = 1.8f;

	/**
	 * These values only choose the hint text and progress visibility; no field stores the current
	 * state.
	 */
	private static final int FOOTER_NORMAL = 0;
	private static final int FOOTER_READY = 1;
	private static final int FOOTER_LOADING = 2;

	/**
	 * -1 means there is no previous position; it is reset on every event that is not a down or a
	 * move.
	 */
	private float mLastY = -1;
	private INListViewListener mListViewListener;

	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHint;
	/**
	 * Keeps the footer from being added twice if setAdapter is called again.
	 */
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad;
	/**
	 * True from startLoadMore until stopLoadMore or re-enabling. It blocks repeated loads and
	 * footer stretching.
	 */
	private boolean mPullLoading;

	public NoHeaderListView(Context context) {
		super(context);
		initFooterView(context);
	}

	public NoHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooterView(context);
	}

	public NoHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooterView(context);
	}

	private void initFooterView(Context context) {
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// 在setPullLoadEnable(true)之前页脚不显示
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 页脚只加一次，并且要在setAdapter之前加，这样它总在最后一行
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// The null data and false selectable flag keep the footer out of item clicks and
			// selection.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 打开或关闭上拉加载更多。
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Only the content is hidden; the footer row stays in the list and still counts in
		// getCount.
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			// Re-enabling also clears a load that was never stopped.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(FOOTER_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void setNListViewListener(INListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 加载更多结束，页脚回到“查看更多”。
	 */
	public void stopLoadMore() {
		// Does nothing unless a load is running, so an extra call cannot change the hint.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(FOOTER_NORMAL);
		}
	}

	private void setFooterState(int state) {
		if (state == FOOTER_LOADING) {
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHint.setText(state == FOOTER_READY ? "松开载入更多" : "查看更多");
		}
	}

	private int getFooterBottomMargin() {
		// Assumes the footer content sits inside a LinearLayout in xlistview_footer; its bottom
		// margin is the stretch distance.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		// Negative heights clamp to 0, so pushing down past the resting point just leaves the
		// footer closed.
		lp.bottomMargin = height < 0 ? 0 : height;
		mFooterContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Covers both pull-release and footer clicks, so only one load runs at a time.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(FOOTER_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private boolean isAtBottom() {
		// getCount includes the footer, so this holds once the footer row is at least partly on
		// screen.
		return getLastVisiblePosition() == getCount() - 1;
	}

	/**
	 * 手指移动了deltaY（向下为正）。到底部继续上拉时拉伸页脚。
	 */
	protected void onPull(float deltaY) {
		// Once stretched, downward moves also pass and shrink the margin. Example: a 90 px upward
		// move gives 0 + 90/1.8 = 50, which is not above 50, so the state is normal. A further 9
		// px gives 55, so the state is ready.
		if (mEnablePullLoad && !mPullLoading && isAtBottom()
				&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
			int height = getFooterBottomMargin() + (int) (-deltaY / OFFSET_RADIO);
			setFooterBottomMargin(height);
			setFooterState(height > PULL_LOAD_MORE_DELTA ? FOOTER_READY : FOOTER_NORMAL);
		}
	}

	/**
	 * 手指抬起：页脚拉得够远就加载更多，然后页脚收回。
	 */
	protected void onRelease() {
		// The margin is reset after startLoadMore, so the footer always snaps back whether or not
		// a load started.
		if (getFooterBottomMargin() > 0) {
			if (getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			setFooterBottomMargin(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			onPull(deltaY);
			break;
		// Covers up, cancel and any other action, all treated as a release.
		default:
			mLastY = -1;
			onRelease();
			break;
		}
		// Always passes the event on, so the list keeps scrolling normally while the footer
		// stretches.
		return super.onTouchEvent(ev);
	}

	/**
	 * 上拉加载更多的回调。
	 */
	public interface INListViewListener {
		public void onLoadMore();
	}
}
