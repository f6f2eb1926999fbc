/*
 * Abstract fragment base that inflates a title layout with a content container and a loading
 * animation, and then lets subclasses add their own layout. A progress dialog is created in
 * onCreate, and the loading animation is ready once onCreateView has run. Each change of the
 * user-visible hint updates isVisible and, when visible, calls lazyLoad.
 */
package com.telratia.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telratia.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class BaseWithTitleFragment extends Fragment {
	protected RelativeLayout home_title;
	protected RelativeLayout total_title;
	private RelativeLayout layoutContent;
	protected ProgressDialog dialog;
	private View view;
	protected PtrFrameLayout mPtrFrameLayout;
	private RelativeLayout rlAnimContainer;
	private ImageView loadingAnimImg;
	private AnimationDrawable mAnimationDrawable;
	protected boolean isVisible;
	protected boolean isShow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here without setCancelable, so the null branch in showProgressDialog runs only
		// if a subclass clears dialog later.
		dialog = new ProgressDialog(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The container argument is ignored and the layout is inflated with no parent; the
		// returned root becomes the fragment's view.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_with_title, null);
		home_title = (RelativeLayout) view.findViewById(R.id.home_title);
		total_title = (RelativeLayout) view.findViewById(R.id.home_title_bar);
		layoutContent = (RelativeLayout) view.findViewById(R.id.id_fragment_container);
		rlAnimContainer = (RelativeLayout) view.findViewById(R.id.anim_container);
		loadingAnimImg = (ImageView) view.findViewById(R.id.anim_imageview);
		// The anim_imageview drawable must be an AnimationDrawable, otherwise this cast fails.
		mAnimationDrawable = (AnimationDrawable) loadingAnimImg.getDrawable();
		return view;
	}

	protected void setContentLayout(int resLayout) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reassigns view, so after this call the field holds the subclass content rather than the
		// root built in onCreateView.
		view = inflater.inflate(resLayout, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);
		if (layoutContent != null) {
			layoutContent.addView(view);
		}
	}

	protected void animStart() {
		// Needs onCreateView to have run first, since rlAnimContainer and mAnimationDrawable are
		// only set there.
		isShow = true;
		rlAnimContainer.setVisibility(View.VISIBLE);
		mAnimationDrawable.start();
	}

	protected void animStop() {
		rlAnimContainer.setVisibility(View.GONE);
		mAnimationDrawable.stop();
	}

	protected void showProgressDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(getActivity());
			dialog.setCancelable(true);
		}

		View rlLoading = View.inflate(getActivity(), R.layout.view_progress_dialog, null);
		dialog.show();
		dialog.setContentView(rlLoading);
	}

	protected void dissMissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Reads the hint back after super has stored it; lazyLoad runs on every switch to visible,
		// not only the first one.
		if (this.getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		lazyLoad();
	}

	protected void onInvisible() {

	}

	protected abstract void lazyLoad();

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
