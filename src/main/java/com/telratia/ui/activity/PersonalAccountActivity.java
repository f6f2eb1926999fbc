/*
 * Shows and edits the signed-in user's account profile, filled from the launching intent's extras
 * and the shared preferences. Edits to email, qq, birthday, gender and home region are posted to
 * edit_userinfo with message id 25. Avatar changes go through a gallery pick or a camera shot,
 * then a 150x150 crop, and are uploaded with message id 31. Both requests answer on the shared
 * `handler`, which hides the progress dialog; the `type` field, set by the last edit, tells
 * resultData which label to update. Withdrawal opens only when the real-name, pay-password and
 * bank-card flags refreshed in onResume are all true; otherwise a step popup is shown.
 */
package com.telratia.ui.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.AvatarBean;
import com.telratia.beans.result.ResultStatus;
import com.telratia.http.HttpHelper;
import com.telratia.http.LoadImage;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.pay_psd.PayPsdFindActivity;
import com.telratia.ui.activity.pay_psd.SettingPayPsdActivity;
import com.telratia.ui.activity.tixian.WithdrawalsActivity;
import com.telratia.ui.activity.tixian.WithdrawalsTipsActivity;
import com.telratia.utils.BaseTools;
import com.telratia.utils.ImageToFilePath;
import com.telratia.utils.LoginStatus;
import com.telratia.utils.SDCardUtil;
import com.telratia.utils.SaveToken;
import com.telratia.utils.WindowUtil;
import com.telratia.utils.WithrawalsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalAccountActivity extends BaseWithTitleActivity {

	/**
	 * Compared with resultCode in onActivityResult; Activity.RESULT_CANCELED is also 0, so a
	 * cancelled pick, shot or crop skips the avatar steps.
	 */
	public static final int NONE = 0;
	/** 拍照 */
	public static final int PHOTOHRAPH = 1;
	/** 缩放 */
	public static final int PHOTOZOOM = 2;
	/** 缩放之后的图片 */
	public static final int PHOTORESOULT = 3;
	/**
	 * MIME type for the gallery pick intent built in showDialog.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private ImageView imgAvatar;// 头像
	private TextView txtUserName;
	private TextView txtUserNumber;
	private TextView txtBalance;
	private TextView txtEmail;
	private TextView txtQQ;
	private TextView txtMobile;
	private TextView txtGender;
	private TextView txtUseToLive;
	private TextView txtBirthday;
	private Button btnExists;
	private ImageView imgDoubleArrow;
	private LinearLayout llExpansion;
	private RelativeLayout rlExpansion;
	private RelativeLayout rlChangeAvatar;// 更换头像
	private RelativeLayout rlWithdrawCach;// 取现
	private RelativeLayout rlShipingAddress;// 收货地址管理
	private RelativeLayout rlEmail;
	private RelativeLayout rlQQ;
	private RelativeLayout rlBirthday;
	private RelativeLayout rlGender;
	private RelativeLayout rlUseToLive;
	private RelativeLayout rlChangeMobile;
	private RelativeLayout rlModifyLoginPsd;
	private RelativeLayout rlModifyPayPsd;
	private RelativeLayout rlRealName;
	private TextView is_real_name;
	/**
	 * Read once in initData and used only for the avatar upload; doModifyUserInfo and doChangeCity
	 * read id and token from preferences again on every call.
	 */
	private String strUserId;
	private String strToken;
	/**
	 * Holds the typed email until the server confirms it; strEmail is replaced only in resultData
	 * on success, so the dialog keeps showing the old value until then.
	 */
	private String strEmailChange;
	private String strEmail;
	private String strQQ;
	private String strQQChange;
	private String strMobile;
	/**
	 * Toggled by onExpansionClick; starts collapsed.
	 */
	private boolean isExpansion = false;
	private Calendar calendar = null;
	/**
	 * Names are only displayed after a successful save, while the matching ids below are what
	 * doChangeCity sends.
	 */
	private String strProvName, strCityName, strDistrictName;// 省市县名字
	private String strProvId, strCityId, strDistrictId;// 省市县ID
	/**
	 * Positions match the `which` cases in showDialog: 0 opens the gallery, 1 opens the camera.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/* 头像名称 */
	private String ImageName;
	/**
	 * Index equals the gender code: "0" gives 0, "1" gives 1, any other code gives 2. The same
	 * index is sent back as the "sex" value.
	 */
	private String[] sex = new String[] { "保密", "男", "女" };
	/**
	 * Created in setSex, so onGenderClick needs initData to have run; it holds the current
	 * selection and also acts as the dialog's click listener.
	 */
	private RadioOnClick OnClick;
	private Context mContext;
	private ListView genderListView;
	/**
	 * Refreshed in every onResume, so coming back from certification, pay password or bank card
	 * screens changes how onWithdrawCashClick behaves.
	 */
	private boolean isRealName, isBankCard, isPayPsd;
	private View mPopupWindowView;
	private PopupWindow popupWindow;
	/**
	 * Camera shot file, rebuilt from ImageName; `file` is the gallery image resolved from its URI.
	 * isCamera picks which one is uploaded.
	 */
	private File picture;
	private File file;
	/**
	 * Which label resultData updates after a reply with id 25: 1 email, 2 qq, 3 region. Birthday
	 * and gender set 0 because they update their labels before sending.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_personal_info);
		mContext = this;
		// initView must come first because initData writes into the views it looks up; initView
		// also builds the withdrawal popup.
		initView();
		initData();
	}

	private void initView() {
		txtTitle.setText(R.string.title_activity_account);
		imgAvatar = (ImageView) findViewById(R.id.img_avatar_personal_account);
		imgDoubleArrow = (ImageView) findViewById(R.id.img_arrow_double);
		llExpansion = (LinearLayout) findViewById(R.id.ll_click_visable);
		rlExpansion = (RelativeLayout) findViewById(R.id.rl_expansion);
		rlChangeAvatar = (RelativeLayout) findViewById(R.id.rl_personal_account_avatar);
		rlWithdrawCach = (RelativeLayout) findViewById(R.id.rl_balance);
		rlShipingAddress = (RelativeLayout) findViewById(R.id.rl_shiping_address);
		rlEmail = (RelativeLayout) findViewById(R.id.rl_email);
		rlQQ = (RelativeLayout) findViewById(R.id.rl_qq);
		rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		rlGender = (RelativeLayout) findViewById(R.id.rl_gender);
		rlUseToLive = (RelativeLayout) findViewById(R.id.rl_used_to_live);
		rlChangeMobile = (RelativeLayout) findViewById(R.id.rl_mobile);
		rlModifyLoginPsd = (RelativeLayout) findViewById(R.id.rl_login_psd);
		rlModifyPayPsd = (RelativeLayout) findViewById(R.id.rl_pay_psd);
		rlRealName = (RelativeLayout) findViewById(R.id.rl_real_name);
		txtUserName = (TextView) findViewById(R.id.txt_personal_account_name);
		txtUserNumber = (TextView) findViewById(R.id.txt_user_code);
		txtBalance = (TextView) findViewById(R.id.txt_account_balance);
		txtEmail = (TextView) findViewById(R.id.txt_email);
		txtQQ = (TextView) findViewById(R.id.txt_qq);
		txtMobile = (TextView) findViewById(R.id.txt_mobile);
		txtGender = (TextView) findViewById(R.id.txt_gender);
		txtUseToLive = (TextView) findViewById(R.id.txt_used_to_live);
		txtBirthday = (TextView) findViewById(R.id.txt_birthday);
		btnExists = (Button) findViewById(R.id.btn_exists_account);
		is_real_name = (TextView) findViewById(R.id.is_real_name);
		initPopupWindow();
	}

	private void initData() {
		strUserId = sharedConfig.getString("user_id", "");
		strToken = sharedConfig.getString("user_token", "");
		Intent intent = getIntent();
		// The activity must be started with extras; every field below is read from this bundle,
		// with "" as the default for missing keys.
		Bundle bundle = intent.getExtras();
		String strBalance = bundle.getString("balance", "");// 余额
		strEmail = bundle.getString("email", "");// 邮箱
		strQQ = bundle.getString("qq", "");// QQ
		strMobile = bundle.getString("pbone_number", "");// 手机号
		// Only an 11-character number is masked with hideMiddleMobile; other lengths are shown as
		// they are.
		if (strMobile.length() == 11) {
			strMobile = BaseTools.hideMiddleMobile(strMobile);
		}
		String strUserName = bundle.getString("r_user_name", "");// 用户名
		String strUserNumber = bundle.getString("user_number", "");// 用户编号
		String strAvatar = bundle.getString("avatar", "");// 头像
		String strBirthday = bundle.getString("birthday", "");// 生日
		String strGender = bundle.getString("gender", "");// 性别
		String strUseToLive = bundle.getString("use_to_live", "");// 所在地
		txtUserName.setText(strUserName);
		txtUserNumber.setText(getString(R.string.account_vip_number)
				+ strUserNumber);
		txtBalance.setText(strBalance);
		txtEmail.setText(strEmail);
		txtQQ.setText(strQQ);
		txtMobile.setText(strMobile);
		txtBirthday.setText(strBirthday);
		// Also creates OnClick with the matching index, which the gender dialog preselects.
		setSex(strGender);
		txtUseToLive.setText(getString(R.string.account_used_to_live)
				+ strUseToLive);
		setImageAvatar(strAvatar);
	}

	private void realName() {
		// When real-name approval is set the label reads verified; otherwise status "0" means
		// under review, "2" not verified and "3" rejected. Any other value leaves the label
		// unchanged.
		boolean is = LoginStatus.realNameStatu(sharedConfig, null);// 是否已实名认证
		if (is) {
			is_real_name.setText("已认证");
		} else {
			String statu = sharedConfig.getString("real_name_status", "");// 实名认证状态
			if ("0".equals(statu)) {
				is_real_name.setText("认证审核中");
			} else if ("2".equals(statu)) {
				is_real_name.setText("未认证");
			} else if ("3".equals(statu)) {
				is_real_name.setText("审核未通过，请重新认证");
			}
		}
	}

	private void setSex(String strGender) {
		// Example: "1" gives index 1 and sex[1]; "" or "7" fall to index 2, the last entry.
		int index = 0;
		if ("0".equals(strGender)) {
			index = 0;
		} else if ("1".equals(strGender)) {
			index = 1;
		} else {
			index = 2;
		}
		OnClick = new RadioOnClick(index);
		txtGender.setText(getString(R.string.account_gender) + sex[index]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on each return to this screen, so the gate flags and the
		// real-name label follow changes made elsewhere.
		isRealName = LoginStatus.realNameStatu(sharedConfig, null);
		isPayPsd = LoginStatus.isPayPsd(sharedConfig);
		isBankCard = LoginStatus.isBankCard(sharedConfig);
		realName();
	}

	private void setImageAvatar(String path) {
		LoadImage.setAvatarImage(mContext, imgAvatar, "http://www.shop.example/" + path);
	}

	public void onChangeAvatarClick(View view) {
		showDialog();
	}

	public void onWithdrawCashClick(View view) {
		// All three conditions are required; a single missing one shows the step popup instead.
		if (isRealName && isPayPsd && isBankCard) {
			Intent intent = new Intent(this, WithdrawalsActivity.class);
			startActivity(intent);
		} else {
			// A second tap while the popup is open closes it instead of showing it again.
			if (!popupWindow.isShowing()) {
				popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
				// Fills the popup's step views from the three flags, after it is shown.
				WithrawalsUtils.checkWithdrawals(mContext, mPopupWindowView,
						isRealName, isPayPsd, isBankCard);
				// Dims the window to 0.7; the dismiss listener set in initPopupWindow restores it
				// to 1.
				WindowUtil.setBgAlpah(this, 0.7f);
			} else {
				popupWindow.dismiss();
			}
		}
	}

	public void onShipingAddressClick(View view) {
		Intent intent = new Intent(this, AddressManagerActivity.class);
		startActivity(intent);
	}

	public void onEmailClick(View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("修改邮箱");
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout textEntryView = (LinearLayout) inflater.inflate(
				R.layout.dialog_edittext, null);
		dialog.setView(textEntryView);
		final EditText editText = (EditText) textEntryView
				.findViewById(R.id.searchC);
		editText.setText(strEmail);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String email = editText.getText().toString();
				// Empty input only shows a toast; an unchanged address sends nothing.
				if (!"".equals(email)) {
					if (!email.equals(strEmail)) {
						// resultData reads type and strEmailChange when the id 25 reply arrives;
						// both are set right after the post is started.
						doModifyUserInfo("email", email);
						type = 1;
						strEmailChange = email;
					} else {
						dialog.dismiss();
					}
				} else {
					mToast.setText("邮箱为空");
					mToast.show();
				}
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	public void onQQClick(View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("修改QQ");
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout textEntryView = (LinearLayout) inflater.inflate(
				R.layout.dialog_edittext, null);
		dialog.setView(textEntryView);
		final EditText editText = (EditText) textEntryView
				.findViewById(R.id.searchC);
		editText.setText(strQQ);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String qq = editText.getText().toString();
				if (!"".equals(qq)) {
					if (!qq.equals(strQQ)) {
						// Same flow as the email dialog, with type 2 and strQQChange as the
						// pending value.
						doModifyUserInfo("qq", qq);
						strQQChange = qq;
						type = 2;
					} else {
						dialog.dismiss();
					}
				} else {
					mToast.setText("qq号码为空");
					mToast.show();
				}
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	public void onBirthdayClick(View view) {
		// Managed dialog: the Activity calls onCreateDialog once for this id and reuses that
		// dialog, so its starting date is the day it was first built.
		showDialog(DATE_DIALOG);
	}

	/**
	 * Dialog id passed to showDialog and received by onCreateDialog; only one id exists, so the id
	 * argument is ignored there.
	 */
	private static final int DATE_DIALOG = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener OnDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month,
					int dayOfMonth) {
				// DatePicker months count from 0, hence +1. Example: month 2, day 5 gives
				// "<year>-3-5", with no zero padding.
				String birthday = year + "-" + (month + 1) + "-"
						+ dayOfMonth;
				txtBirthday.setText(birthday);
				// The label is set above, so type 0 makes resultData only show the success toast.
				type = 0;
				doModifyUserInfo("birthday", birthday);
			}
		};
		return new DatePickerDialog(this, OnDateSetListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void onGenderClick(View view) {
		// Preselects the stored index; the same RadioOnClick object receives the tap.
		AlertDialog ad = new AlertDialog.Builder(this).setTitle("性别")
				.setSingleChoiceItems(sex, OnClick.getIndex(), OnClick)
				.create();
		genderListView = ad.getListView();
		ad.show();
	}

	/**
	 * Single-choice listener that remembers the chosen index, so the next time the dialog opens it
	 * preselects the last choice.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener {
		private int index;

		public RadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// For a single-choice list, whichButton is the tapped row, 0 to 2, used both as the
			// sex[] index and as the value sent.
			setIndex(whichButton);
			type = 0;
			doModifyUserInfo("sex", "" + index);// 修改性别
			txtGender.setText(getString(R.string.account_gender) + sex[index]);
			dialog.dismiss();
		}
	}

	public void onUseToLiveClick(View view) {
		Intent intent = new Intent(this, AddressCityActivity.class);
		// Request 16; onActivityResult reads the province, city and district only when the result
		// code is 581.
		startActivityForResult(intent, 16);
	}

	public void onExpansionClick(View view) {
		isExpansion = !isExpansion;
		if (isExpansion) {
			llExpansion.setVisibility(View.VISIBLE);
			imgDoubleArrow.setBackgroundResource(R.drawable.arrow_double_up);
		} else {
			llExpansion.setVisibility(View.GONE);
			imgDoubleArrow.setBackgroundResource(R.mipmap.arrow_double_down);
		}
	}

	public void onChangeMobileClick(View view) {
		Intent intent = new Intent(this, BindMobileNumberActivity.class);
		// Request 58; on result code 581 only the returned mobile text is shown, with no masking.
		startActivityForResult(intent, 58);
	}

	public void onChangeLoginPsdClick(View view) {
		Intent intent = new Intent(this, ModifyPsdActivity.class);
		startActivity(intent);
	}

	public void onChangePayPsdClick(View view) {
		// Reads the preference directly rather than the isPayPsd field: an existing pay password
		// opens the recovery screen, a missing one opens the setup screen.
		boolean isPayPsd = sharedConfig.getBoolean("is_pay_psd_exits", false);
		if (isPayPsd) {
			Intent intent = new Intent(this, PayPsdFindActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, SettingPayPsdActivity.class);
			startActivity(intent);
		}
	}

	public void onRealNameClick(View view) {
		Intent intent = new Intent(this, RealNameCertificationActivity.class);
		startActivity(intent);
	}

	/**
	 * Logs out: clears the stored session keys, marks the logged-out state with SaveToken, then
	 * opens the login screen and closes this one.
	 */
	public void onExistsClick(View view) {
		SharedPreferences.Editor editor = sharedConfig.edit();
		editor.remove("user_name");
		editor.remove("user_psd");
		editor.remove("real_name_status");
		editor.remove("user_token");
		editor.remove("user_id");
		editor.remove("avatar");
		editor.remove("name");
		editor.remove("is_bank");
		editor.remove("is_pay_psd_exits");
		editor.remove("mobile_number");
		editor.apply();
		editor.commit();
		SaveToken.doSaveIsLoginOut(sharedConfig, true);
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The four step handlers below each open their screen and then dismiss the popup, which also
	 * restores the window alpha through the dismiss listener.
	 */
	public void onSeptOneClick(View view) {
		Intent intent = new Intent(this, RealNameCertificationActivity.class);
		startActivity(intent);
		popupWindow.dismiss();
	}

	public void onSeptTwoClick(View view) {
		Intent intent = new Intent(this, SettingPayPsdActivity.class);
		startActivity(intent);
		popupWindow.dismiss();
	}

	public void onSeptThreeClick(View view) {
		Intent intent = new Intent(this, WithdrawalsTipsActivity.class);
		startActivity(intent);
		popupWindow.dismiss();
	}

	public void onSeptFourClick(View view) {
		Intent intent = new Intent(this, WithdrawalsActivity.class);
		startActivity(intent);
		popupWindow.dismiss();
	}

	/* 修改用户信息 */
	private void doModifyUserInfo(String paramKey, String paramValue) {
		// Sends one field per call, together with the stored user id and token; the reply comes to
		// `handler` as message 25.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString(
				"user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString(
				"user_token", "")));
		params.add(new BasicNameValuePair(paramKey, paramValue));
		HttpHelper.executePost(handler, 25,
				"https://www.shop.example/webservice/?action=edit_userinfo", params);
		// Hidden again by dissMissDialog at the start of handleMessage, whatever the message id.
		showProgressDialog();
	}

	/* 处理修改资料和上传头像的返回结果 */
	private Handler handler = new Handler() {
		// Handles both replies: id 25 from profile edits and id 31 from the avatar upload. msg.obj
		// is cast to Status in both cases.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissDialog();
			SharedPreferences.Editor editor = sharedConfig.edit();
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 25:
				resultData(status);
				// Set on every id 25 reply, whether or not the server accepted the change.
				editor.putBoolean("user_info_change", true);
				editor.commit();
				break;
			case 31:
				AvatarBean avatar = GsonTools.getPerson(status.getContent(),
						AvatarBean.class);
				// Stores the head_img path from the reply, and SaveToken records that the avatar
				// changed.
				editor.putString("avatar", avatar.getHead_img());
				editor.commit();
				SaveToken.doSaveChangeAvatar(sharedConfig, true);
				break;
			}
		}
	};

	/* 结果处理 */
	private void resultData(Status status) {
		// up_status "1" applies the pending value chosen by type and shows a success toast; "0"
		// shows the already-registered email toast; any other value shows nothing.
		ResultStatus bean = GsonTools.getPerson(status.getContent(),
				ResultStatus.class);
		if ("1".equals(bean.getUp_status())) {
			switch (type) {
			case 1:
				txtEmail.setText(strEmailChange);
				strEmail = strEmailChange;
				break;
			case 2:
				txtQQ.setText(strQQChange);
				strQQ = strQQChange;
				break;
			case 3:
				// Names are joined with no separator after the label prefix.
				txtUseToLive.setText(getString(R.string.account_used_to_live)
						+ strProvName + strCityName + strDistrictName);
				break;
			}
			mToast.setText("修改成功");
			mToast.show();
		} else if ("0".equals(bean.getUp_status())) {
			mToast.setText("邮箱已被注册");
			mToast.show();
		}
	}

	/**
	 * Avatar source chooser; the gallery returns as PHOTOZOOM and the camera as PHOTOHRAPH, and
	 * both then lead into the crop.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType(IMAGE_UNSPECIFIED);
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									PHOTOZOOM);
							break;
						case 1:
							// The folder must exist before the camera writes the photo into it.
							SDCardUtil.createFodler(SDCardUtil.getSDCardPath()
									+ "/guanke/picture/");
							// Stored in a field because onActivityResult rebuilds the same path to
							// find the shot and to choose the upload file.
							ImageName = BaseTools.getStringToday() + ".jpg";
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// With EXTRA_OUTPUT the camera writes to the file, so the PHOTOHRAPH
							// result is handled without reading `data`.
							intentFromCapture
									.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(SDCardUtil
													.getSDCardPath()
													+ "/guanke/picture/",
													ImageName)));
							startActivityForResult(intentFromCapture,
									PHOTOHRAPH);
							break;
						default:
							break;
						}
					}
				})
				.setNegativeButton(R.string.txt_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Set on each pick or shot; decides whether the upload uses the camera file or the gallery
	 * file.
	 */
	boolean isCamera = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Region and mobile results are matched first; their request codes 16 and 58 match none of
		// the image cases below.
		if (requestCode == 16 && resultCode == 581) {
			Bundle bundle = data.getExtras();
			strProvName = bundle.getString("prov");
			strProvId = bundle.getString("prov_id");
			strCityName = bundle.getString("city");
			strCityId = bundle.getString("city_id");
			strDistrictName = bundle.getString("dist");
			strDistrictId = bundle.getString("dist_id");
			doChangeCity();
		}
		if (requestCode == 58 && resultCode == 581) {
			Bundle bundle = data.getExtras();
			txtMobile.setText(bundle.getString("mobile"));
		}

		if (resultCode != NONE) {
			// The camera result returns no image, so the file is rebuilt from ImageName and passed
			// on to the crop.
			if (requestCode == PHOTOHRAPH) {
				isCamera = true;
				picture = new File(SDCardUtil.getSDCardPath()
						+ "/guanke/picture/" + ImageName);
				startPhotoZoom(Uri.fromFile(picture));
			}
			if (data != null) {
				if (requestCode == PHOTOZOOM) {
					Uri uri = data.getData();
					// Resolves the content URI to a file path so the original image can be
					// uploaded along with the cropped bitmap.
					String img_path = ImageToFilePath.getPath(mContext, uri);
					file = new File(img_path);
					isCamera = false;
					startPhotoZoom(data.getData());
				}
				if (requestCode == PHOTORESOULT) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop returns the bitmap in extras under "data" because
						// startPhotoZoom sets return-data.
						Bitmap photo = (Bitmap) extras.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						File imgFile = new File(SDCardUtil.getSDCardPath()
								+ "/guanke/picture/" + ImageName);
						if (isCamera) {
							HttpHelper.executeImageUpload(handler,
									31,
									"https://www.shop.example/webservice/?action=edit_header", photo, imgFile,
									imgAvatar, strToken, strUserId);
						} else {
							HttpHelper.executeImageUpload(handler,
									31,
									"https://www.shop.example/webservice/?action=edit_header", photo, file,
									imgAvatar, strToken, strUserId);
						}
						// Shows the cropped image right away, before the id 31 reply arrives.
						imgAvatar.setImageBitmap(photo);
						showProgressDialog();
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/* 更改地址 */
	private void doChangeCity() {
		// Sends the region ids; type 3 makes resultData show the province, city and district names
		// once the server accepts them.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString(
				"user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString(
				"user_token", "")));
		params.add(new BasicNameValuePair("prov", strProvId));
		params.add(new BasicNameValuePair("city", strCityId));
		params.add(new BasicNameValuePair("district", strDistrictId));
		HttpHelper.executePost(handler, 25,
				"https://www.shop.example/webservice/?action=edit_userinfo", params);
		type = 3;
		showProgressDialog();
	}

	/* 裁剪图片 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square 1:1 crop scaled to 150x150, returned inline as a
		// bitmap with PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪切
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Built once in initView and reused by every withdrawal tap.
	 */
	private void initPopupWindow() {
		mPopupWindowView = LayoutInflater.from(mContext).inflate(
				R.layout.popup_withdrawals_sept, null);
		popupWindow = new PopupWindow(mPopupWindowView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// With a background drawable set, focusable and outside-touchable let touches outside the
		// popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowUtil.setBgAlpah(PersonalAccountActivity.this, 1f);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the popup so it does not outlive the activity's window.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
