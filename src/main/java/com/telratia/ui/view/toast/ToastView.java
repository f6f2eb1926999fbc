/*
 * Builds one long-duration Toast whose custom view is a padded, rounded TextView and centers it on
 * screen; show can be called repeatedly on the same Toast.
 */
package com.telratia.ui.view.toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.telratia.R;

/**
 * 居中显示的提示框, 圆角深色底白字, 适合较长的说明文字
 */
public class ToastView {

	private Toast mToast;

	public ToastView(Context context, String text) {
		float density = context.getResources().getDisplayMetrics().density;
		// 16dp of padding rounded to whole pixels: at density 2.0 this is 32.5, truncated to 32.
		int padding = (int) (16 * density + 0.5f);

		GradientDrawable background = new GradientDrawable();
		background.setColor(context.getResources().getColor(R.color.view_toast_bg));
		// The corner radius stays a float, so 8dp at density 1.5 is exactly 12px with no rounding.
		background.setCornerRadius(8 * density);

		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(15);
		textView.setTextColor(context.getResources().getColor(R.color.view_toast_text));
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(padding, padding, padding, padding);
		textView.setBackgroundDrawable(background);

		mToast = new Toast(context);
		mToast.setView(textView);
		mToast.setDuration(Toast.LENGTH_LONG);
		// Zero offsets keep the toast at the exact screen center.
		mToast.setGravity(Gravity.CENTER, 0, 0);
	}

	public void show() {
		mToast.show();
	}
}
