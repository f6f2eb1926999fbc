/*
 * Builds the pages of the home banner ViewPager. Each page is a new ImageView that fills the
 * pager, with its picture loaded by LoadImage from a fixed host plus the slide's relative image
 * path. Pages are created when the pager asks for them and removed when it discards them, so the
 * adapter holds no views of its own.
 */
package com.telratia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telratia.beans.HomeDataBean;
import com.telratia.http.LoadImage;

import java.util.List;

/**
 * 首页轮播广告: one full-size image per slide. Taps are caught by the CustomViewPager itself.
 */
public class ADViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<HomeDataBean.Slide_list> adDatas;

	public ADViewPagerAdapter(Context context, List<HomeDataBean.Slide_list> adDatas) {
		mContext = context;
		this.adDatas = adDatas;
	}

	@Override
	public int getCount() {
		// The count follows the caller's list, kept by reference, so that list must be non-null.
		return adDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = new ImageView(mContext);
		// FIT_XY stretches the picture to the page bounds and ignores its aspect ratio.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		LoadImage.setImage(mContext, img, "http://www.shopapp.example/" + adDatas.get(position).getSlide_image_url());
		container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
