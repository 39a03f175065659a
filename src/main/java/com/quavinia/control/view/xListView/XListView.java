/*
 * Turns vertical touch moves into a resizable header row and a footer prompt, and turns releases
 * into onRefresh or onLoadMore calls on the registered listener. onTouchEvent measures each move
 * against mLastY. setHeaderHeight resizes the header and picks its hint from the new height.
 * setFooterState draws the footer from mPullLoading and mFooterReady. mPullRefreshing and
 * mPullLoading stay true until the caller's stopRefresh or stopLoadMore, so no second callback of
 * that kind fires meanwhile, and a load cannot start while a refresh runs.
 */
package com.quavinia.control.view.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavinia.R;

/**
 * 带下拉刷新头部和加载更多底部的ListView。
 * 头部是第0行，所以数据的位置比行号小1。下拉超过头部高度松手时回调onRefresh；
 * 在列表底部上拉松手或点击底部时回调onLoadMore。调用方用stopRefresh/stopLoadMore结束。
 */
public class XListView extends ListView {

	/**
	 * The header grows by the finger's travel divided by this ratio; for example, a 90 px drag
	 * adds 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 拉动距离与头部变化的比例

	/**
	 * -1 means there is no previous position yet; it is reset on release so the next gesture
	 * starts fresh.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * This is the height of the header content. Pulling past it arms the refresh, and the header
	 * rests at this height while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Set by an upward pull at the end of the list, read on release, and cleared by startLoadMore.
	 */
	private boolean mFooterReady;
	private boolean mFooterAdded = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header,
				null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView
				.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView
				.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_time);
		// 头部内容高度取布局里的固定值，平时头部高度为0。
		// 列表行高为0时会按内容测量，所以再包一层，改的是里层的高度
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0));
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(mHeaderView);
		addHeaderView(headerRow);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView
				.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView
				.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer content starts hidden, with loading off, until setPullLoadEnable(true) is
		// called.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，保证在最后一行
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
		if (!enable) {
			// Because loading is cleared here, a later stopLoadMore does nothing.
			mPullLoading = false;
		}
	}

	public void stopRefresh() {
		// Only a running refresh collapses the header; otherwise the call does nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Upward moves can drive the computed height below zero, so it is clamped to 0.
		if (height < 0) {
			height = 0;
		}
		mHeaderView.getLayoutParams().height = height;
		mHeaderView.requestLayout();
		// 提示文字：超过头部高度为“松开刷新”
		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(INVISIBLE);
			mHeaderProgress.setVisibility(VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			// For example, with mHeaderHeight at 100, a height of 101 shows the ready hint and
			// flips the arrow, while 100 does not.
			boolean ready = height > mHeaderHeight;
			mHeaderArrow.setVisibility(VISIBLE);
			mHeaderArrow.setRotation(ready ? 180 : 0);
			mHeaderProgress.setVisibility(INVISIBLE);
			mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterState(boolean loading) {
		mFooterProgress.setVisibility(loading ? VISIBLE : INVISIBLE);
		mFooterHint.setVisibility(loading ? INVISIBLE : VISIBLE);
		mFooterHint.setText(mFooterReady ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// Cleared first so that one tap or one release triggers at most one load attempt.
		mFooterReady = false;
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
		// The footer shows the spinner only if loading actually started; otherwise it shows the
		// normal hint, because mFooterReady was just cleared.
		setFooterState(mPullLoading);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing
					&& getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && deltaY < 0
					&& getLastVisiblePosition() == getCount() - 1) {
				// 在底部上拉：松手后加载更多
				mFooterReady = true;
				setFooterState(false);
			}
			break;
		// Every action other than down and move, such as up or cancel, ends the gesture. A header
		// taller than mHeaderHeight starts a refresh and settles at that height; a shorter one
		// collapses to 0.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterReady) {
				startLoadMore();
			}
			break;
		}
		// Always passed on, so ListView still scrolls and handles clicks.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
