package com.Ixbeto.wrielesskunshan.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 *
 * 构造时自己加一个页眉（下拉时露出的刷新提示），所以第一行数据的position是1，
 * 调用者用position-1取数据；调用者再加的页眉排在它后面。
 * 下拉超过页眉高度再松开调用IXListViewListener.onRefresh()，结束后调用stopRefresh()；
 * 上拉加载更多与NoHeaderListView相同。
 */
public class XListView extends NoHeaderListView {

	private static final int HEADER_NORMAL = 0;
	private static final int HEADER_READY = 1;
	private static final int HEADER_REFRESHING = 2;

	private IXListViewListener mXListViewListener;

	private LinearLayout mHeaderView;
	/** 高度随下拉变化的部分，刷新提示贴在它的底部 */
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/** 刷新提示的完整高度，下拉超过它松开就刷新 */
	private int mHeaderViewHeight;
	private int mHeaderState = HEADER_NORMAL;
	private boolean mPullRefreshing = false;

	public XListView(Context context) {
		super(context);
		initHeaderView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeaderView(context);
	}

	private void initHeaderView(Context context) {
		mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderViewHeight = ((ViewGroup) mHeaderContent).getChildAt(0).getLayoutParams().height;
		setVisibleHeight(0);
		// 不可选中：页眉不会触发OnItemClickListener，但仍占position 0
		addHeaderView(mHeaderView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mXListViewListener = l;
		setNListViewListener(l);
	}

	/**
	 * 刷新结束，页眉收起。
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(HEADER_NORMAL);
			setVisibleHeight(0);
		}
	}

	/**
	 * 设置页眉上显示的最后刷新时间。
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		if (state == HEADER_REFRESHING) {
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在加载...");
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			// 松开即可刷新时箭头朝上，否则朝下
			RotateAnimation rotate = state == HEADER_READY
					? new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
					: new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(180);
			rotate.setFillAfter(true);
			if (mHeaderState == HEADER_REFRESHING && state == HEADER_NORMAL) {
				mHeaderArrow.clearAnimation();
			} else {
				mHeaderArrow.startAnimation(rotate);
			}
			mHeaderHint.setText(state == HEADER_READY ? "松开刷新数据" : "下拉刷新");
		}
		mHeaderState = state;
	}

	@Override
	protected void onPull(float deltaY) {
		if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
			setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
			if (!mPullRefreshing) {
				setHeaderState(getVisibleHeight() > mHeaderViewHeight ? HEADER_READY : HEADER_NORMAL);
			}
			// 拉页眉时列表停在顶部
			setSelection(0);
		} else {
			super.onPull(deltaY);
		}
	}

	@Override
	protected void onRelease() {
		if (getFirstVisiblePosition() == 0 && getVisibleHeight() > 0) {
			if (!mPullRefreshing && getVisibleHeight() > mHeaderViewHeight) {
				mPullRefreshing = true;
				setHeaderState(HEADER_REFRESHING);
				if (mXListViewListener != null) {
					mXListViewListener.onRefresh();
				}
			}
			// 刷新中停在刚好露出提示的位置，否则收起
			setVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
		}
		super.onRelease();
	}

	/**
	 * 下拉刷新和上拉加载更多的回调。
	 */
	public interface IXListViewListener extends NoHeaderListView.INListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
