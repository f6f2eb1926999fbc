/*
 * Thank-you screen shown after a review is accepted. It builds its message from shop_name and
 * keeps shop_id, so its button can open AssessListActivity for that supplier and then close this
 * screen.
 */
package com.telratia.ui.activity.assess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;

/** 
 * 评价成功 
 */
public class AssessSuccessActivity extends BaseWithTitleActivity  {
	
	private Context mContext;
	
	private TextView txt_thanks_shop_name;//商家
	
	private String shopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_assess_success);
		
		//初始化组件
		mContext = this;
		initView();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		txtTitle.setText(R.string.title_assess_success);
		
		txt_thanks_shop_name = (TextView) findViewById(R.id.txt_thanks_shop_name);
	}

	/**
	 * 数据
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Kept for onBtnSeeAssessClick, which passes it on under the same shop_id key that
		// AssessListActivity reads.
		shopId = bundle.getString("shop_id");
		
		txt_thanks_shop_name.setText("感谢您使用管客APP在" + bundle.getString("shop_name") +"消费");
	}

	/**
	 * 查看评价
	 * @param view
	 */
	public void onBtnSeeAssessClick(View view) {
		Intent intent = new Intent(this, AssessListActivity.class);
		intent.putExtra("shop_id", shopId);
		startActivity(intent);
		// Finishing takes this screen off the stack, so going back from the list skips it.
		finish();
	}

}
