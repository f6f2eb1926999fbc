/*
 * Shows a list of tags as wrapping rows of rounded TextViews. setTags rebuilds the children;
 * onMeasure and onLayout then walk them in the same left-to-right order, starting a new row when
 * the next child would pass the content width, with mSpacing as both the gap between tags and the
 * gap between rows. The two passes must keep the same wrapping rule, or the measured height will
 * not match where the children are placed.
 */
package com.telratia.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratia.R;

import java.util.List;

/**
 * 标签列表: 每个Tag一个圆角小标签, 一行放不下就换行; 选中的标签用强调色
 */
public class TagListView extends ViewGroup {

	/**
	 * Eight dp in pixels, rounded to nearest.
	 */
	private int mSpacing;

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setTags(List<Tag> tags) {
		// Clears the old children so each call replaces the tags rather than adding to them; a
		// null list throws.
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		int paddingH = (int) (10 * density + 0.5f);
		int paddingV = (int) (4 * density + 0.5f);
		for (Tag tag : tags) {
			GradientDrawable background = new GradientDrawable();
			background.setCornerRadius(12 * density);
			background.setColor(getResources().getColor(tag.isChecked() ? R.color.view_tag_checked_bg : R.color.view_tag_normal_bg));

			TextView tagView = new TextView(getContext());
			tagView.setText(tag.getTitle());
			tagView.setTextSize(13);
			tagView.setTextColor(getResources().getColor(tag.isChecked() ? R.color.view_tag_checked_text : R.color.view_tag_normal_text));
			tagView.setPadding(paddingH, paddingV, paddingH, paddingV);
			tagView.setBackgroundDrawable(background);
			tagView.setSelected(tag.isChecked());
			addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children get no size limit, so a tag is never narrowed to fit a row.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// x > 0 keeps the first tag of a row on it even when it is wider than maxWidth, so no
			// empty row appears; with an UNSPECIFIED width nothing wraps.
			if (!unbounded && x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth();
			// Taken before the trailing gap is added: two 40px tags with 8px spacing give
			// usedWidth 88, not 96.
			usedWidth = Math.max(usedWidth, x);
			x += mSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		// y is the top of the last row: two rows of height 30 with 8px spacing give 68 before
		// padding.
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Wraps on the width actually given, which can differ from the one measured against.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y,
					getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
