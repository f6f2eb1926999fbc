/*
 * Builds the banner pages at the top of a channel section. Each page is a fresh ImageView loaded
 * by LoadImage from a fixed host plus the item's relative image path. Views are added to the pager
 * on demand and removed in destroyItem, so none are kept between scrolls.
 */
package com.telratia.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telratia.beans.ChannelShopListWithAdBean;
import com.telratia.http.LoadImage;

import java.util.List;

/**
 * 渠道版块顶部的广告轮播图
 */
public class ADViewPagerChannelAdapter extends PagerAdapter {

	private Activity mActivity;
	private List<ChannelShopListWithAdBean.Img_list> mDatas;

	public ADViewPagerChannelAdapter(Activity activity, List<ChannelShopListWithAdBean.Img_list> datas) {
		this.mActivity = activity;
		// The list is stored as given, so later changes to it need notifyDataSetChanged to reach
		// the pager.
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mActivity);
		// CENTER_CROP keeps the aspect ratio and cuts off whatever overflows the page, unlike the
		// stretched home banner.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LoadImage.setImage(mActivity, imageView, "http://www.app-host.example/" + mDatas.get(position).getSlide_image_url());
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
