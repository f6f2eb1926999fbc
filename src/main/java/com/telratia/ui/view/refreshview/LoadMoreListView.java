/*
 * A ListView that asks for the next page when the user stops scrolling at the bottom.
 * onScrollStateChanged sets isLoading, shows the spinner footer and calls onLoad once. The caller
 * must then call setResultSize with the number of rows received, or onLoadComplete on failure;
 * either one clears isLoading so a later scroll to the bottom can load again. A page shorter than
 * ten rows sets isNoMore, which shows an end message and blocks further loads.
 */
package com.telratia.ui.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载更多的ListView: 滑动到底部时显示"正在加载..."并回调一次onLoad,
 * 直到onLoadComplete; setResultSize小于一页(10条)时显示没有更多.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The expected page length; setResultSize compares the returned row count against it.
	 */
	private static final int PAGE_SIZE = 10;

	private OnLoadListener mOnLoadListener;
	private LinearLayout mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;
	private boolean isLoading;
	/**
	 * Only a later setResultSize with ten or more rows clears this; onLoadComplete leaves it as it
	 * is.
	 */
	private boolean isNoMore;

	public interface OnLoadListener {
		void onLoad();
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
		setOnScrollListener(this);
	}

	/* 底部视图: 外层容器常在, 只切换内容的显示, 隐藏时不占高度 */
	private void initFooter(Context context) {
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout footer = new LinearLayout(context);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setPadding(padding, padding, padding, padding);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterText = new TextView(context);
		mFooterText.setPadding(padding, 0, 0, 0);
		mFooterContent.addView(mFooterProgress);
		mFooterContent.addView(mFooterText);
		// Hidden at first; GONE takes no height, so the footer adds nothing until updateFooter
		// shows it.
		mFooterContent.setVisibility(View.GONE);
		footer.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added as not selectable and counted by getFooterViewsCount, which the bottom check
		// relies on.
		addFooterView(footer, null, false);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	/**
	 * 加载结束(成功或失败都要调用), 收起"正在加载..."
	 */
	public void onLoadComplete() {
		isLoading = false;
		updateFooter();
	}

	/**
	 * 本次返回的数据条数: 这一页加载结束, 不足一页说明没有更多了
	 */
	public void setResultSize(int size) {
		isLoading = false;
		// Example: 7 rows sets isNoMore, while 10 rows leaves more to load; a size of 0 also
		// counts as no more.
		isNoMore = size < PAGE_SIZE;
		updateFooter();
	}

	private void updateFooter() {
		// Loading takes priority over no-more, and with neither set the content is GONE.
		if (isLoading) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterText.setText("正在加载...");
			mFooterContent.setVisibility(View.VISIBLE);
		} else if (isNoMore) {
			mFooterProgress.setVisibility(View.GONE);
			mFooterText.setText("没有更多了");
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 用户滑动停下时最后一项(底部视图)可见, 即滑到了底部
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isNoMore && mOnLoadListener != null
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes header and footer views, so the count check above skips an empty
			// list whose only visible item is the footer; isLoading then blocks repeat calls until
			// the caller reports back.
			isLoading = true;
			updateFooter();
			mOnLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
