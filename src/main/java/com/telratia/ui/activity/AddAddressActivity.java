/*
 * Collects a consignee's name, mobile, region, street detail and zipcode, checks them, and posts
 * them to the address service, either as a new address or as an edit of an existing one. The mode
 * is set by the "address" extra at start-up. Region ids are never typed; they come back from
 * AddressCityActivity through onActivityResult with code 581. The save post is sent with what-code
 * 17, and the handler closes the progress dialog, shows a toast and finishes on that reply. The
 * focus listener and the city click swap backgrounds so only one field looks active at a time.
 */
package com.telratia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.utils.RegularExpressionUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddAddressActivity extends BaseWithTitleActivity implements View.OnFocusChangeListener{

	private Context mContext;
	private Button btnSave;
	private CheckBox checkBox;
	/**
	 * Mirrors the checkbox; when true, the save request carries the default flag "1". In edit mode
	 * it is first set from the "address_default" extra.
	 */
	private boolean mIsCheck = false;
	private TextView etCity;
	private EditText etName,etMobile,etZipcode,etDetail;
	private String strProvId,strProvName,strCityId,strCityName,strDistrictId,strDistrictName;
	/**
	 * Set in initData; when true, onSaveBtnClick adds address_id so the post targets that existing
	 * address.
	 */
	private boolean isEditAddress = false;
	/****************修改地址信息 相关字符串***********************/
	private String strAddressId;
	/**
	 * Raw flag passed by the caller; only the exact string "1" pre-checks the box.
	 */
	private String strIsDefault;
	
	@SuppressWarnings("static-access")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissDialog();
			final Status obj = (Status) msg.obj;
			switch (msg.what){
			// 17 matches the code passed to executePost in onSaveBtnClick; the modify-success text
			// is shown for both add and edit.
			case 17:
				mToast.setText(R.string.address_modify_success);
				mToast.show();
				finish();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must be set before initView can find views, and initData
		// fills the views that initView looked up.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_add_address);
		mContext = AddAddressActivity.this;
		initView();
		initData();
		initListener();
		
	}
	
	private void initView() {
		btnSave = (Button) findViewById(R.id.btn_save_address);
		etCity = (TextView) findViewById(R.id.et_address_city);
		etName = (EditText) findViewById(R.id.et_address_name);
		etMobile = (EditText) findViewById(R.id.et_address_mobile);
		etDetail = (EditText) findViewById(R.id.et_address_detail);
		etZipcode = (EditText) findViewById(R.id.et_address_zipcode);
		checkBox = (CheckBox) findViewById(R.id.checkbox_address_default);
	}

	/**
	 * The extras bundle must carry an "address" string. The value "modify_address" selects edit
	 * mode and preloads the text fields and region ids. Any other value selects add mode, and the
	 * region ids stay null until a city is chosen.
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle.getString("address").equals("modify_address")){
			txtTitle.setText(R.string.title_activity_modify_address);
			etName.setText(bundle.getString("address_name"));
			etMobile.setText(bundle.getString("address_mobile"));
			etCity.setText(bundle.getString("address_pro_city"));
			etDetail.setText(bundle.getString("address_detail"));
			etZipcode.setText(bundle.getString("address_zipcode"));
			strAddressId = bundle.getString("address_id");
			strProvId = bundle.getString("prov_id");
			strCityId = bundle.getString("city_id");
			strDistrictId = bundle.getString("dist_id");
			etCity.setText(bundle.getString("address_pro_city"));
			strIsDefault = bundle.getString("address_default");
			// The constant is on the left so a missing flag simply leaves the box unchecked.
			if ("1".equals(strIsDefault)) {
				checkBox.setChecked(true);
				// This is set by hand because the checkbox listener is only attached later, in
				// initListener, so setChecked here does not notify it.
				mIsCheck = true;
			}
			isEditAddress = true;
		}else{
			txtTitle.setText(R.string.title_activity_add_address);
			isEditAddress = false;
		}
	}
	
	private void initListener() {
		etName.setOnFocusChangeListener(this);
		etMobile.setOnFocusChangeListener(this);
		etDetail.setOnFocusChangeListener(this);
		etZipcode.setOnFocusChangeListener(this);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps mIsCheck in step with every later toggle, including unchecking a preloaded
				// default.
				mIsCheck = isChecked;
			}
		});
	}
	/**
	 * Validates in a fixed order and shows one toast for the first failure only; for example, an
	 * empty name together with a bad mobile reports just the name. The region is checked through
	 * the displayed text, not through the ids.
	 */
	public void onSaveBtnClick(View view) {
		String name = etName.getText().toString().trim();
		String mobile = etMobile.getText().toString().trim();
		String city = etCity.getText().toString().trim();
		String detail = etDetail.getText().toString().trim();
		String zipcode = etZipcode.getText().toString().trim();
		if ("".equals(name)) {
			mToast.setText(R.string.toast_address_name_null);
			mToast.show();
		} else if ("".equals(mobile)) {
			mToast.setText(R.string.toast_address_mobile_null);
			mToast.show();
		} else if (!RegularExpressionUtils.isMobileNO(mobile)) {
			mToast.setText(R.string.toast_address_mobile_wrong);
			mToast.show();
		} else if ("".equals(city)) {
			mToast.setText(R.string.toast_address_city_null);
			mToast.show();
		} else if ("".equals(detail)) {
			mToast.setText(R.string.toast_address_detail_null);
			mToast.show();
		}else if ("".equals(zipcode)) {
			mToast.setText(R.string.toast_address_zipcode_null);
			mToast.show();
		}else if (!RegularExpressionUtils.isZipNO(zipcode)){
			mToast.setText(R.string.toast_address_zipcode_wrong);
			mToast.show();
		}else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Missing credentials in sharedConfig are sent as empty strings rather than left out.
			params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
			params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
			params.add(new BasicNameValuePair("operate", "save"));
			params.add(new BasicNameValuePair("prov", strProvId));
			params.add(new BasicNameValuePair("citys", strCityId));
			params.add(new BasicNameValuePair("district", strDistrictId));
			params.add(new BasicNameValuePair("address", detail));
			params.add(new BasicNameValuePair("consignee", name));
			params.add(new BasicNameValuePair("tel", mobile));
			params.add(new BasicNameValuePair("zipcode", zipcode));
			// The "defalut" key is sent only when the box is checked; an unchecked box adds no
			// parameter at all.
			if (mIsCheck) {
				params.add(new BasicNameValuePair("defalut", "1"));
			}
			if (isEditAddress) {
				params.add(new BasicNameValuePair("address_id",strAddressId));
			}
			HttpHelper.executePost(handler, 17, "https://www.shop.example/webservice/?action=user_address", params);
			// The dialog is shown right after the post is queued, and the handler dismisses it
			// when the reply arrives.
			showProgressDialog();
		}
	}
	
	/**
	 * Opens the region chooser and hides the keyboard. It then marks the city text as active and
	 * makes the other fields look inactive, with cursors hidden and backgrounds reset.
	 */
	public void onEditTextCityClick(View view){
		Intent intent = new Intent(this, AddressCityActivity.class);
		// 581: city chooser request code, also returned as its result code
		startActivityForResult(intent, 581);
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
		etCity.setBackgroundResource(R.drawable.search_bg);
		etName.setCursorVisible(false);
		etMobile.setCursorVisible(false);
		etDetail.setCursorVisible(false);
		etZipcode.setCursorVisible(false);
		etName.setBackgroundResource(R.drawable.login_edit_text_bg);
		etMobile.setBackgroundResource(R.drawable.login_edit_text_bg);
		etDetail.setBackgroundResource(R.drawable.login_edit_text_bg);
		etZipcode.setBackgroundResource(R.drawable.login_edit_text_bg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 581:
			Bundle bundle = data.getExtras();
			strProvName = bundle.getString("prov");
			strProvId = bundle.getString("prov_id");
			strCityName = bundle.getString("city");
			strCityId = bundle.getString("city_id");
			strDistrictName = bundle.getString("dist");
			strDistrictId = bundle.getString("dist_id");
			etCity.setText(strProvName+strCityName+strDistrictName);
			break;

		default:
			break;
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			v.setBackgroundResource(R.drawable.search_bg);
			etName.setCursorVisible(true);
			etMobile.setCursorVisible(true);
			etDetail.setCursorVisible(true);
			etZipcode.setCursorVisible(true);
			etCity.setBackgroundResource(R.drawable.login_edit_text_bg);
		} else {
			v.setBackgroundResource(R.drawable.login_edit_text_bg);
		}
	}
}
