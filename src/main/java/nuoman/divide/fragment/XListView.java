/*
 * A ListView with a pull-down refresh header and a load-more footer, both added in the
 * constructor, so adapter data starts at position 1. Dragging down while the first row is visible
 * grows the header. Releasing past 60 dp calls onRefresh, and the caller must call stopRefresh to
 * collapse the header. Load-more fires on a footer tap or when scrolling stops on the last row;
 * the caller must call stopLoadMore afterwards. mPullRefreshing and mPullLoading block repeat
 * calls while a request runs.
 */
package nuoman.divide.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、加载更多的ListView。头部和底部各一个，数据从位置1开始
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉距离的阻尼 */
	private static final float OFFSET_RATIO = 1.8f;

	/**
	 * -1 means no drag is in progress; it is reset on release.
	 */
	private float mLastY = -1;

	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private TextView mHintView;
	private TextView mTimeView;
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	// 底部
	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Serves as both the release threshold and the header height held while refreshing: 60 dp,
		// or 120 px at density 2.
		mHeaderViewHeight = (int) (60 * density);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHintView = new TextView(context);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintView.setTextColor(Color.parseColor("#666666"));
		mHintView.setText("下拉刷新");
		mTimeView = new TextView(context);
		mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTimeView.setTextColor(Color.parseColor("#999999"));
		mHeaderContent.addView(mHintView);
		mHeaderContent.addView(mTimeView);
		// The header content starts at height 0, so it is hidden until a pull; the pull changes
		// only this height.
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);

		mFooterView = new XListViewFooter(context);
		addFooterView(mFooterView);
		setPullLoadEnable(false);

		// Registered on super; a later setOnScrollListener call on this view replaces it and stops
		// scroll-triggered loading.
		super.setOnScrollListener(this);
	}

	/**
	 * 是否可以加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		}
	}

	/**
	 * 上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mTimeView.setText("最近更新：" + time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		mHintView.setText("下拉刷新");
		setVisibleHeight(0);
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		// 没有数据时没有“更老的”可加载（MainShareFragment按最后一行取share_id）
		if (!mEnablePullLoad || mPullLoading || getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Negative heights clamp to 0, so dragging back up closes the header fully.
		params.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose ACTION_DOWN this method never saw.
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
			// Works only at the top of the list: the header grows on downward drags and, once
			// partly open, also shrinks on upward ones. Dividing by 1.8 damps the motion: a 270 px
			// drag adds 150 px.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// 下拉露出头部
				setVisibleHeight((int) (getVisibleHeight() + deltaY / OFFSET_RATIO));
				mHintView.setText(getVisibleHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps row 0, the header, pinned at the top while it resizes.
				setSelection(0);
			}
			break;
		default:
			// 松开
			mLastY = -1;
			// Any action other than down or move, such as up or cancel, counts as a release. With
			// a 120 px threshold, a 150 px header snaps to 120 and refreshes, while a 100 px
			// header collapses to 0.
			if (!mPullRefreshing && getVisibleHeight() > 0) {
				if (getVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHintView.setText("正在加载...");
					setVisibleHeight(mHeaderViewHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		}
		// Always passes the event on to ListView, so normal scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 向下滑到底部停下时加载更多（列表在顶部时是下拉，不算）
		if (scrollState == SCROLL_STATE_IDLE && !mPullRefreshing && getFirstVisiblePosition() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			// When every row fits on screen the first visible position is 0, so only a footer tap
			// can load more.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
