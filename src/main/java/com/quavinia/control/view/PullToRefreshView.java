/*
 * Pull-to-refresh container that moves everything through the header's top margin. -mHeaderHeight
 * hides the header, 0 shows it fully, and values below -mHeaderHeight push all content up to
 * reveal the footer, which is fully visible at -mHeaderHeight - mFooterHeight.
 * onInterceptTouchEvent claims a vertical drag when the wrapped list is at its top or bottom.
 * onTouchEvent then moves the margin and, on release, starts a refresh or snaps back. mRefreshing
 * blocks new pulls until the matching complete method is called.
 */
package com.quavinia.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavinia.R;
import com.quavinia.utils.Util;

/**
 * 竖直的LinearLayout，包住一个GridView或ListView，在它上面加下拉刷新头部、下面加上拉加载底部。
 * 头部平时用负的上边距藏起来；拉出整个头部松手回调onHeaderRefresh，拉出整个底部松手回调
 * onFooterRefresh，调用方用onHeaderRefreshComplete/onFooterRefreshComplete收回。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Which way the current claimed drag goes; PULL_NONE means no drag is owned by this view.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	private ImageView mHeaderImage, mFooterImage;
	private ProgressBar mHeaderProgress, mFooterProgress;
	private TextView mHeaderText, mFooterText, mHeaderUpdated;
	/**
	 * These heights come from the layout params, so refresh_header and refresh_footer need fixed
	 * heights for the margin arithmetic to work.
	 */
	private int mHeaderHeight;
	private int mFooterHeight;
	/**
	 * Raw screen Y of the last handled event, so moving the layout itself does not change the
	 * measured finger movement.
	 */
	private int mLastY;
	private int mPullState = PULL_NONE;
	private boolean mRefreshing = false;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImage = (ImageView) mHeaderView
				.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mHeaderView
				.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeaderView
				.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdated = (TextView) mHeaderView
				.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderHeight = mHeaderView.getLayoutParams().height;
		((LayoutParams) mHeaderView.getLayoutParams()).topMargin = -mHeaderHeight;
		// Index 0 puts the header above every child inflated from XML.
		addView(mHeaderView, 0);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImage = (ImageView) mFooterView
				.findViewById(R.id.pull_to_load_image);
		mFooterProgress = (ProgressBar) mFooterView
				.findViewById(R.id.pull_to_load_progress);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterHeight = mFooterView.getLayoutParams().height;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 底部放在布局里所有子控件之后
		addView(mFooterView);
		// If several AdapterView children exist, the last one found wins. With none, isAtTop and
		// isAtBottom return false and no pull is ever claimed.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastY;
			// A 10-pixel threshold leaves taps and small moves to the list. Returning true takes
			// the rest of the gesture, so later events go to onTouchEvent.
			if (!mRefreshing && Math.abs(deltaY) > 10) {
				if (deltaY > 0 && isAtTop()) {
					mPullState = PULL_DOWN;
					return true;
				}
				if (deltaY < 0 && isAtBottom()) {
					mPullState = PULL_UP;
					return true;
				}
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Events are passed to the default handling while a refresh runs or before any drag has
		// been claimed.
		if (mRefreshing || mPullState == PULL_NONE) {
			return super.onTouchEvent(e);
		}
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The header moves half as far as the finger. Example: margin -60 and a 40-pixel drag
			// down give -40. mLastY is updated so each move adds only its own step.
			int topMargin = getHeaderTopMargin() + (y - mLastY) / 2;
			mLastY = y;
			// 只在本次拉动的方向上移动
			if (mPullState == PULL_DOWN) {
				// A downward pull cannot push the header above its hidden position. The release
				// label appears once the margin reaches 0.
				topMargin = Math.max(topMargin, -mHeaderHeight);
				mHeaderText.setText(topMargin >= 0 ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else {
				// Example with header 60 and footer 50: the margin stays at or below -60, and the
				// release label shows from -110 down.
				topMargin = Math.min(topMargin, -mHeaderHeight);
				mFooterText.setText(topMargin <= -mHeaderHeight - mFooterHeight ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			setHeaderTopMargin(topMargin);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			topMargin = getHeaderTopMargin();
			// The margin at release decides the outcome: a full header starts a refresh, a full
			// footer starts a load, and anything less springs back.
			if (mPullState == PULL_DOWN && topMargin >= 0) {
				// 头部全部拉出：刷新
				mRefreshing = true;
				// The margin is reset to exactly 0, which also removes any overshoot from dragging
				// past the header height.
				setHeaderTopMargin(0);
				mHeaderImage.setVisibility(GONE);
				mHeaderProgress.setVisibility(VISIBLE);
				mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else if (mPullState == PULL_UP
					&& topMargin <= -mHeaderHeight - mFooterHeight) {
				// 底部全部拉出：加载更多
				mRefreshing = true;
				// The footer is held at exactly its full height while loading.
				setHeaderTopMargin(-mHeaderHeight - mFooterHeight);
				mFooterImage.setVisibility(GONE);
				mFooterProgress.setVisibility(VISIBLE);
				mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			} else {
				// A partial pull returns to the hidden header position and calls no listener.
				setHeaderTopMargin(-mHeaderHeight);
			}
			// Clearing the state lets the next gesture go through interception again.
			mPullState = PULL_NONE;
			break;
		}
		return true;
	}

	private boolean isAtTop() {
		if (mAdapterView == null) {
			return false;
		}
		View child = mAdapterView.getChildAt(0);
		// An empty list counts as at the top, so pull-down still works when there is nothing to
		// show.
		return child == null || (mAdapterView.getFirstVisiblePosition() == 0
				&& child.getTop() >= mAdapterView.getPaddingTop());
	}

	private boolean isAtBottom() {
		if (mAdapterView == null) {
			return false;
		}
		View child = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// An empty list never counts as at the bottom, so pull-up cannot start without rows. The
		// last row has to be the adapter's last item and fully inside the view.
		return child != null
				&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& child.getBottom() <= mAdapterView.getHeight();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		((LayoutParams) mHeaderView.getLayoutParams()).topMargin = topMargin;
		// A margin change only shows after requestLayout, which makes the parent lay out the
		// children again.
		mHeaderView.requestLayout();
	}

	/**
	 * 头部刷新完成，收回头部
	 */
	public void onHeaderRefreshComplete() {
		// 头部转圈说明刚刷新过，记下更新时间
		if (mHeaderProgress.getVisibility() == VISIBLE) {
			// The update time is appended to the update_date text taken from the string resources.
			mHeaderUpdated.setText(getResources().getString(R.string.update_date)
					+ Util.getDate2());
		}
		mRefreshing = false;
		// The header is hidden again and the spinner replaced by the arrow, so the next pull
		// starts from the resting state.
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderImage.setVisibility(VISIBLE);
		mHeaderProgress.setVisibility(GONE);
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
	}

	/**
	 * 底部加载完成，收回底部
	 */
	public void onFooterRefreshComplete() {
		mRefreshing = false;
		// The footer is revealed through the header's margin, so resetting that margin is what
		// hides the footer.
		setHeaderTopMargin(-mHeaderHeight);
		mFooterImage.setVisibility(VISIBLE);
		mFooterProgress.setVisibility(GONE);
		mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	/**
	 * No listener is required. Without one, a release still shows the spinner and blocks pulls
	 * until a complete method is called.
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mOnHeaderRefreshListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mOnFooterRefreshListener = l;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
