/*
 * A horizontal row of five star ImageViews that shows or collects a score from 1 to 5. The
 * constructor builds the stars at a given dp size. setStar fills the first N stars and can make
 * the last one pop. After setmClickable(true), tapping star k fills k stars and passes k, together
 * with the bound object, to OnRatingListener.
 */
package com.telratia.ui.view.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telratia.R;

/**
 * 五颗星的评分条: setStar显示星级, setmClickable(true)后点第几颗星即评几分并回调OnRatingListener
 */
public class RatingBarView extends LinearLayout {

	private static final int STAR_COUNT = 5;

	private boolean mClickable;
	/**
	 * An opaque value handed back unchanged in every onRating call.
	 */
	private Object bindObject;
	private OnRatingListener onRatingListener;
	private ImageView[] stars = new ImageView[STAR_COUNT];

	public interface OnRatingListener {
		void onRating(Object bindObject, int RatingScore);
	}

	public RatingBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 16);
	}

	/**
	 * @param starSizeDp 每颗星的边长(dp)
	 */
	protected RatingBarView(Context context, AttributeSet attrs, float starSizeDp) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		float density = getResources().getDisplayMetrics().density;
		// Converts dp to pixels, rounded to the nearest value: 16 dp at density 2 gives 32 px, and
		// the margin 16/4*2 gives 8 px.
		int size = (int) (starSizeDp * density + 0.5f);
		int margin = (int) (starSizeDp / 4 * density + 0.5f);
		for (int i = 0; i < STAR_COUNT; i++) {
			// Captured per star, so star i always reports score i+1.
			final int score = i + 1;
			ImageView star = new ImageView(context);
			star.setImageResource(R.mipmap.ic_rating_star_empty);
			star.setScaleType(ImageView.ScaleType.FIT_CENTER);
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickable) {
						setStar(score, true);
						if (onRatingListener != null) {
							onRatingListener.onRating(bindObject, score);
						}
					}
				}
			});
			// setOnClickListener makes a view clickable, so this turns it off again until
			// setmClickable(true).
			star.setClickable(false);
			LayoutParams params = new LayoutParams(size, size);
			// The last star gets no right margin, so the bar is five star sizes plus four margins
			// wide.
			params.rightMargin = i < STAR_COUNT - 1 ? margin : 0;
			addView(star, params);
			stars[i] = star;
		}
	}

	public void setmClickable(boolean clickable) {
		mClickable = clickable;
		for (ImageView star : stars) {
			star.setClickable(clickable);
		}
	}

	public void setBindObject(Object bindObject) {
		this.bindObject = bindObject;
	}

	public void setOnRatingListener(OnRatingListener onRatingListener) {
		this.onRatingListener = onRatingListener;
	}

	/**
	 * 点亮前starCount颗星
	 * @param animation 是否让最后点亮的星弹一下
	 */
	public void setStar(int starCount, boolean animation) {
		for (int i = 0; i < STAR_COUNT; i++) {
			// Stars with index below starCount are filled and the rest emptied, so 3 shows three
			// filled stars and two empty ones.
			stars[i].setImageResource(i < starCount ? R.mipmap.ic_rating_star_fill : R.mipmap.ic_rating_star_empty);
		}
		// The scale shrinks from 1.4 to 1 around the star's centre over 200 ms; the starCount > 0
		// check keeps the index from going to -1.
		if (animation && starCount > 0) {
			ScaleAnimation scale = new ScaleAnimation(1.4f, 1f, 1.4f, 1f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scale.setDuration(200);
			stars[starCount - 1].startAnimation(scale);
		}
	}
}
