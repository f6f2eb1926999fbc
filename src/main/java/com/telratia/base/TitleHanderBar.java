/*
 * Custom title-bar view that fills itself by inflating a layout resource into its own
 * RelativeLayout. The one- and two-argument constructors pass through to the three-argument one,
 * which does the inflation; subclasses change the layout by overriding getHeaderViewLayoutId.
 */
package com.telratia.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratia.R;

public class TitleHanderBar extends RelativeLayout {

	private RelativeLayout mLeftViewContainer;
	/**
	 * 中间区域布局容器
	 */
	private RelativeLayout mCenterViewContainer;
	/**
	 * 右边区域布局容器
	 */
	private RelativeLayout mRightViewContainer;

	/**
	 * 自定义显示的标题
	 */
	private String mTitle;

	private TextView mTitleTextView;
	/**
	 * 返回按钮
	 */
	private ImageView mLeftReturnImageView;

	public TitleHanderBar(Context context) {
		this(context, null);
	}

	public TitleHanderBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleHanderBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// getHeaderViewLayoutId is called during construction, before subclass fields exist, so an
		// override must return a fixed id that does not depend on instance state.
		LayoutInflater.from(context).inflate(getHeaderViewLayoutId(), this);

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TitleHanderBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// Calls only super and inflates nothing, so a bar built this way stays empty.
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	protected int getHeaderViewLayoutId() {
		return R.layout.hy_base_header_bar_title;
	}

}
