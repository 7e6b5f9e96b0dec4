/*
 * Turns a ListView into a pull-to-refresh, load-more list by driving a header and a footer from
 * touch and scroll events. The header starts at zero height, and each move at the top grows it by
 * the finger distance divided by OFFSET_RADIO. Releasing while the header is taller than
 * mHeaderHeight sets mRefreshing, pins the header at that height and calls onRefresh; it stays
 * pinned until stopRefresh collapses it. Upward pulls at the bottom add up in mPullUp. A release
 * past PULL_LOAD_MORE_DELTA, a footer click or an idle scroll with the last row visible all go
 * through startLoadMore, whose guard allows one pending load until stopLoadMore.
 */
package com.lanvivo.pull2fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import coffee.lib.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。头部下拉超过其内容高度后松开 → onRefresh；
 * 底部"查看更多"被点击、上拉超过 PULL_LOAD_MORE_DELTA 松开或滚动停在末尾 → onLoadMore。
 * 刷新/加载结束由调用者用 stopRefresh()/stopLoadMore() 通知。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Header states read by setHeaderState to pick the arrow, progress and hint; READY means the
	 * header is taller than its content and a release will refresh.
	 */
	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_REFRESHING = 2;
	/** 上拉超过该像素数松开即加载更多 */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/** 手指移动距离与头部拉伸距离之比 */
	private final static float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private View mHeaderView;
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/** 头部内容高度，下拉超过它即可刷新 */
	private int mHeaderHeight;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * -1 means no gesture is in progress; the release branch resets it so the next gesture starts
	 * from a fresh baseline.
	 */
	private float mLastY = -1;
	/**
	 * Upward pull in pixels gathered during the current gesture; never negative and reset to 0 on
	 * every release.
	 */
	private float mPullUp;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The threshold comes from the content's declared layout height, not from a measured size.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// 头部可见高度从 0 开始，下拉时增加
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header; its visible height is changed only through
		// setHeaderHeight.
		addHeaderView(mHeaderView, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer row stays in the list, but its content is hidden until
		// setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	/**
	 * May stay null; every callback site checks for null and then skips the call.
	 */
	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the content is hidden; the header view stays in the list at whatever height it has.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			// mRefreshing is cleared first so that this call also resets the header to
			// STATE_NORMAL.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights clamp to 0. For example, visible 10 plus a move of -36 divided by 1.8
		// gives -10, which becomes 0.
		lp.height = height < 0 ? 0 : height;
		mHeaderView.setLayoutParams(lp);
		// While refreshing, height changes leave the loading state in place.
		if (!mRefreshing) {
			setHeaderState(lp.height > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		// The arrow flips 180 degrees in READY and points back in the other states.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	private void startLoadMore() {
		// All three load triggers pass through here, so a second trigger during a pending load, or
		// any trigger while loading is disabled, does nothing.
		if (!mEnablePullLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooterHint.setVisibility(View.GONE);
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the first event seen is not ACTION_DOWN, the baseline is taken here so that the first
		// move's delta starts from this point.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive deltaY means the finger moved down since the last event.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderView.getLayoutParams().height;
			// The header branch wins whenever the list is at its first row. Because it also covers
			// an already open header, an upward move shrinks the header before any scrolling
			// happens.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0)) {
				// 在顶部下拉：拉伸头部
				setHeaderHeight((int) (visible + deltaY / OFFSET_RADIO));
				// Keeps the list pinned to its first row while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1 && (mPullUp > 0 || deltaY < 0)) {
				// 在底部上拉
				mPullUp = Math.max(0, mPullUp - deltaY);
				mFooterHint.setText(mPullUp > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		// Any action other than DOWN and MOVE, including UP and CANCEL, is handled as a release.
		default:// 松开
			mLastY = -1;
			// Only a header pulled past its content height starts a refresh; shorter pulls fall
			// through and collapse.
			if (mEnablePullRefresh && !mRefreshing && mHeaderView.getLayoutParams().height > mHeaderHeight) {
				mRefreshing = true;
				// The state is set before the height because setHeaderHeight stops updating the
				// state once mRefreshing is true.
				setHeaderState(STATE_REFRESHING);
				setHeaderHeight(mHeaderHeight);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (!mRefreshing) {
				// During a refresh the header keeps its pinned height.
				setHeaderHeight(0);
			}
			// startLoadMore repeats the enable and pending checks, so a long pull with loading
			// disabled does nothing.
			if (mPullUp > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			} else if (!mLoading) {
				// A short pull puts back the normal hint that the move branch may have changed.
				mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			}
			mPullUp = 0;
			break;
		}
		// The event is always passed on, so normal scrolling and clicks keep working during pulls.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在最后一行（底部"查看更多"）时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// The last position is the footer row, so this fires whenever scrolling stops with the
			// footer visible, even when no pull was made.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
