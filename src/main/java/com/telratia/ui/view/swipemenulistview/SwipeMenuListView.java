/*
 * A ListView whose rows hide a set of buttons to the right of each item view. MenuAdapter wraps
 * each item in a MenuRow that lays the item across the full width and places the menu just past
 * the right edge; opening scrolls the row by the menu width. dispatchTouchEvent follows one
 * gesture at a time: it closes an open menu on an outside touch, turns a mostly horizontal drag
 * into a row drag, and settles the row open or closed on release. mOpenPosition names the only
 * open row, and rebound rows take their open state from it.
 */
package com.telratia.ui.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.telratia.ui.view.listview.RowWrapperAdapter;

import java.util.List;

/**
 * 带侧滑菜单的ListView: 每行的右侧藏着SwipeMenuCreator建的按钮,
 * 左滑(swipeEnabled时)或smoothOpenMenu打开, 点按钮回调OnMenuItemClickListener,
 * 点别处收起.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/**
		 * @return true 保持菜单打开, false 收起菜单
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private boolean mSwipeEnabled;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private ListAdapter mAdapter;
	/**
	 * The adapter position of the open row, or -1; at most one row is open at a time.
	 */
	private int mOpenPosition = -1;

	private int mTouchSlop;
	private float mDownX, mDownY;
	/**
	 * The adapter position under the down event, or -1 when the touch is off any row; set only
	 * when swiping is enabled.
	 */
	private int mTouchPosition;
	private MenuRow mTouchRow;
	/**
	 * True once the current gesture has turned into a horizontal drag of mTouchRow.
	 */
	private boolean mSwiping;
	/**
	 * Set when the down event closed an open menu; the rest of that gesture is then consumed.
	 */
	private boolean mIgnoreGesture;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * @param swipeEnabled 是否可以左滑打开菜单; false时只能用smoothOpenMenu打开
	 */
	public void setMenuCreator(SwipeMenuCreator creator, boolean swipeEnabled) {
		mMenuCreator = creator;
		mSwipeEnabled = swipeEnabled;
		if (mAdapter != null) {
			// Wraps the current adapter again, so new rows are built with the new creator.
			setAdapter(mAdapter);
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// A new adapter starts with every menu closed.
		mOpenPosition = -1;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	public void smoothOpenMenu(int position) {
		MenuRow row = getRow(position);
		if (row == null) {
			return;
		}
		// Closes any other open row first, so at most one stays open.
		if (mOpenPosition != position) {
			MenuRow open = getRow(mOpenPosition);
			if (open != null) {
				open.smoothClose();
			}
		}
		mOpenPosition = position;
		row.smoothOpen();
	}

	/* 可见且有菜单的行 */
	private MenuRow getRow(int position) {
		if (position < 0) {
			return null;
		}
		// Only rows on screen exist as children, and getChildAt returns null for positions off
		// screen.
		View child = getChildAt(position - getFirstVisiblePosition());
		// Header and footer views fail the instanceof check, and rows whose menu is 0 wide count
		// as having no menu.
		if (child instanceof MenuRow && ((MenuRow) child).getMenuWidth() > 0) {
			return (MenuRow) child;
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mIgnoreGesture = false;
				mSwiping = false;
				mTouchRow = null;
				mDownX = ev.getX();
				mDownY = ev.getY();
				MenuRow open = getRow(mOpenPosition);
				if (open != null) {
					// Touches on the open menu go through to the list so its buttons can receive
					// the click.
					if (open.isOnMenu(ev.getX(), ev.getY())) {
						return super.dispatchTouchEvent(ev);
					}
					// 菜单打开时点别处只收起菜单
					open.smoothClose();
					mOpenPosition = -1;
					// The rest of the gesture is consumed so the tap does not also click or scroll
					// the list.
					mIgnoreGesture = true;
					return true;
				}
				// Reached only when no open row is visible; an open row scrolled off screen is
				// forgotten, so MenuAdapter shows it closed when it is bound again.
				mOpenPosition = -1;
				if (mSwipeEnabled) {
					// pointToPosition gives -1 off any row, which getRow turns into null, so no
					// swipe can start there.
					mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
					mTouchRow = getRow(mTouchPosition);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIgnoreGesture) {
					return true;
				}
				if (mTouchRow != null) {
					float dx = ev.getX() - mDownX;
					// A horizontal intent means past the slop and more sideways than vertical.
					// Example: slop 16, dx -40 and dy 10 start a swipe.
					if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
						mSwiping = true;
						// 横向拖动归菜单, 取消列表自己的按下/长按/滚动
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						// The copy came from obtain, so it is recycled once it has been
						// dispatched.
						cancel.recycle();
					}
					if (mSwiping) {
						// Leftward moves give a negative dx, so -dx is the scroll amount, and
						// dragTo clamps it to between 0 and the menu width. Example: dx -50 with a
						// 120 px menu scrolls 50.
						mTouchRow.dragTo((int) -dx);
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIgnoreGesture) {
					return true;
				}
				if (mSwiping) {
					mSwiping = false;
					// A release past half the menu opens it: with a 120 px menu, 70 opens and 50
					// closes. A row that closes leaves mOpenPosition at -1, as the down event set
					// it.
					if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
						mOpenPosition = mTouchPosition;
						mTouchRow.smoothOpen();
					} else {
						mTouchRow.smoothClose();
					}
					// Consuming the up event keeps the list from treating the drag as a click.
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 把项目的视图包进MenuRow
	 */
	private class MenuAdapter extends RowWrapperAdapter {

		MenuAdapter(ListAdapter adapter) {
			super(adapter);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			if (convertView == null) {
				// A menu is created once for each new row and recycled rows keep theirs; create
				// receives no position, so every row gets the same buttons.
				SwipeMenu menu = new SwipeMenu();
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuRow(menu);
			} else {
				row = (MenuRow) convertView;
			}
			// row.mContent is offered as convertView, so the item adapter can recycle its own view
			// inside the row.
			row.setContent(mAdapter.getView(position, row.mContent, parent));
			// Binding snaps the row open or closed without animation, to match mOpenPosition.
			row.bind(position, position == mOpenPosition);
			return row;
		}
	}

	/**
	 * 一行: 左边是项目视图, 右边(屏幕外)是菜单按钮, 打开即横向滚动菜单的宽度
	 */
	private class MenuRow extends ViewGroup {

		private View mContent;
		private LinearLayout mMenuView;
		private SwipeMenu mMenu;
		/**
		 * Drives smoothOpen and smoothClose, and computeScroll applies its position on each frame.
		 */
		private Scroller mScroller;
		/**
		 * The adapter position last bound, passed to the menu click listener.
		 */
		private int mPosition;
		/**
		 * Read by isOnMenu; it changes when an animation starts, not when it ends.
		 */
		private boolean mOpened;

		MenuRow(SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			Context context = getContext();
			mMenu = menu;
			mScroller = new Scroller(context);
			mMenuView = new LinearLayout(context);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = items.get(i);
				TextView button = new TextView(context);
				button.setGravity(Gravity.CENTER);
				button.setText(item.getTitle());
				if (item.getTitleSize() > 0) {
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				button.setTextColor(item.getTitleColor());
				button.setBackgroundDrawable(item.getBackground());
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// When the listener returns true the menu stays open; with no listener the
						// menu always closes.
						boolean keepOpen = mOnMenuItemClickListener != null
								&& mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
						if (!keepOpen) {
							mOpenPosition = -1;
							smoothClose();
						}
					}
				});
				mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
			addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		void setContent(View content) {
			if (content != mContent) {
				if (mContent != null) {
					removeView(mContent);
				}
				mContent = content;
				// Index 0 places the item before the menu view; measuring and layout reach both
				// through the fields.
				addView(content, 0);
			}
		}

		void bind(int position, boolean opened) {
			mPosition = position;
			mOpened = opened;
			mScroller.abortAnimation();
			// scrollX is how far the row is open: 0 when closed, the menu width when fully open.
			scrollTo(opened ? getMenuWidth() : 0, 0);
		}

		int getMenuWidth() {
			int width = 0;
			for (SwipeMenuItem item : mMenu.getMenuItems()) {
				width += item.getWidth();
			}
			return width;
		}

		/* x, y是列表里的坐标 */
		boolean isOnMenu(float x, float y) {
			// Compares list coordinates with this row's bounds in the list; once open, the menu
			// fills the rightmost menu-width pixels. Example: with row right at 720 and a 120 px
			// menu, any x from 600 up hits it.
			return mOpened && y >= getTop() && y < getBottom() && x >= getRight() - getMenuWidth();
		}

		void dragTo(int scrollX) {
			mScroller.abortAnimation();
			scrollTo(Math.max(0, Math.min(scrollX, getMenuWidth())), 0);
		}

		void smoothOpen() {
			mOpened = true;
			// startScroll takes a distance, so a row dragged to 70 of 120 moves by 50 over 250 ms.
			mScroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0, 250);
			invalidate();
		}

		void smoothClose() {
			mOpened = false;
			// A distance of -scrollX brings the row back to 0 from any position.
			mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
			invalidate();
		}

		@Override
		public void computeScroll() {
			// Keeps stepping while the scroller runs, and each invalidate calls this method again.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postInvalidate();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = mContent.getLayoutParams();
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
			int height = mContent.getMeasuredHeight();
			// The menu gets exactly its summed width and the item's height, so the buttons stretch
			// to the row's height.
			mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// The row claims only the list's width; the menu lies outside those bounds and is
			// reached by scrolling.
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			mContent.layout(0, 0, width, mContent.getMeasuredHeight());
			// Placed just past the right edge, so at scrollX equal to the menu width it exactly
			// fills the visible right part.
			mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mContent.getMeasuredHeight());
		}
	}
}
