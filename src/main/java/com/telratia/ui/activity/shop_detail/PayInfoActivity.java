/*
 * A shop payment screen. The user types a consumption amount; the screen matches a full-reduction
 * tier, lets them pick red packets from one of two lists, and lets them deduct account balance in
 * multiples of 10 after an SMS code. onCreate builds the views and posts the shop-data request,
 * whose reply fills the lists through the handler. The text watchers, checkbox and adapter
 * messages all call calcSubMoney, which recomputes the payable amount from shared string fields.
 * Paying runs onPayBtnClick, then the confirm popup, then onPayPopupBtnClick posting the order,
 * then setPayResult, which opens the success screen or hands off to Alipay or WeChat.
 */
package com.telratia.ui.activity.shop_detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.adapter.PayFullSubListAdapter;
import com.telratia.adapter.PayRedListAdapter;
import com.telratia.alipay.AlipayUtil;
import com.telratia.alipay.PayResult;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.PayOrderListBean;
import com.telratia.beans.PayOrderListBean.Activity_data;
import com.telratia.beans.PayOrderListBean.Red_list;
import com.telratia.beans.PayResultBean;
import com.telratia.beans.VerificationCode;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.RealNameCertificationActivity;
import com.telratia.ui.activity.web_view.WebUIActivity;
import com.telratia.ui.view.listview.CustomListView;
import com.telratia.utils.BaseTools;
import com.telratia.utils.LogUtils;
import com.telratia.utils.LoginStatus;
import com.telratia.utils.SaveToken;
import com.telratia.utils.VerificationToast;
import com.telratia.utils.WindowUtil;
import com.telratia.wechat_pay.WechatPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Relies on inherited members such as sharedConfig, mToast, txtTitle, layoutContent,
 * showProgressDialog and animStart. Every network reply and adapter message arrives through the
 * single handler field and is told apart by its what code.
 */
public class PayInfoActivity extends BaseWithTitleActivity
{
	private static final String TAG = "PayInfoActivity";

	private LinearLayout parent_view;
	private List<RadioButton> radioBtnPayWay;

	private RelativeLayout rl_activity_sub;
	private Button pay_btn;
	private boolean isCheckDikou = false;
	private CheckBox checkBoxDikou;

	private String strShopId; // 商家id
	/**
	 * Amounts are kept as decimal strings and parsed with Double.valueOf at each use, so an empty
	 * string must become "0" before parsing, as the watchers and calcSubMoney do.
	 */
	private String strConsumeNum = "0"; // 消费金额
	private String strNeedPay = "0"; // 实际需要支付金额
	private String strDikouNum = "0"; // 抵扣金额
	/**
	 * Set by onPayBtnClick; when true, onPayPopupBtnClick adds credit_money to the order.
	 */
	private boolean isSubMoneyOrUseRedPackets = false;
	/**
	 * Changed only by OnRadioBtnClickListener; setPayResult reads it to choose between Alipay and
	 * WeChat.
	 */
	private boolean isAlipay = true;
	/**
	 * Tells onPayPopupBtnClick whether the shared popup is showing the real-name prompt or the
	 * payment confirmation.
	 */
	private boolean isRealNamePop = true;
	/**
	 * Rebuilt by calcSubMoney with the positions of the checked red packets; when it is empty,
	 * both red-packet lists are shown again.
	 */
	private List<Integer> listItemID;

	/**
	 * Filled once by doSortRedPacketsType: packets whose is_gived is "1" go to datasTypeRecevice,
	 * all others to datasTypeShop.
	 */
	private List<PayOrderListBean.Red_list> datasTypeShop;
	private List<PayOrderListBean.Red_list> datasTypeRecevice;
	private List<PayOrderListBean.Activity_data> datasFullSub;
	private PayRedListAdapter adapterTypeShop;
	private PayRedListAdapter adapterTypeRecevice;
	private PayFullSubListAdapter adapterFullSub;

	private CustomListView listViewTypeShop;
	private CustomListView listViewTypeRecevice;
	private CustomListView listViewFullSub;

	private EditText edPayCode; // 支付验证码
	private EditText edit_pay_num; // 要消费的金额
	private TextView txt_need_pay_num; // 实际需要支付金额
	private TextView txt_balance_sub_money; // 使用余额抵扣的金额
	private Button txt_shop_pay_veri_code; // 获取验证码
	private EditText et_cut_num; // 要抵扣的金额
	private TextView txt_can_use_balance; // 可用余额
	private String order_status;
	/**
	 * order_sn and realpay_money come from the order reply and are passed to the success screen
	 * and to the payment SDK.
	 */
	private String order_sn;
	private String realpay_money;

	/**
	 * Rebuilt by calcSubMoney from the checked packets of the active list: ids are joined with
	 * commas and money is summed, e.g. packets of 5 and 3 give "8.0".
	 */
	private String redbag_money;
	private String redbag_id;

	private Context mContext;

	private LinearLayout rl_balance_dikou; // 抵扣区域

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must run before
		// initData and initListener, which use those views.
		setContentLayout(R.layout.activity_pay);
		mContext = this;
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// When this flag in sharedConfig is true, it is cleared through SaveToken.doSavePayStatus
		// and the screen closes.
		boolean isSuccess = sharedConfig.getBoolean("is_consume_pay_success", false);
		if (isSuccess) {
			SaveToken.doSavePayStatus(sharedConfig, false);
			finish();
		}

	}

	private Button popupBtnTxt;
	private TextView popupTxtTips;

	private void initView()
	{
		parent_view = (LinearLayout) findViewById(R.id.parent_view);
		edit_pay_num = (EditText) findViewById(R.id.edit_pay_num);

		listViewTypeShop = (CustomListView) findViewById(R.id.list_view_pay_chose_shop);
		listViewTypeRecevice = (CustomListView) findViewById(R.id.list_view_pay_chose_recevice);
		listViewFullSub = (CustomListView) findViewById(R.id.list_view_pay_full_sub);

		txt_need_pay_num = (TextView) findViewById(R.id.txt_need_pay_num);
		txt_balance_sub_money = (TextView) findViewById(R.id.balance_sub_money);
		checkBoxDikou = (CheckBox) findViewById(R.id.checkbox_dikou);
		et_cut_num = (EditText) findViewById(R.id.et_cut_num);
		txt_can_use_balance = (TextView) findViewById(R.id.txt_can_use_balance);

		rl_balance_dikou = (LinearLayout) findViewById(R.id.rl_balance_dikou);

		txt_shop_pay_veri_code = (Button) findViewById(R.id.txt_shop_pay_veri_code);
		pay_btn = (Button) findViewById(R.id.pay_btn);
		rl_activity_sub = (RelativeLayout) findViewById(R.id.rl_activity_sub);
		edPayCode = (EditText) findViewById(R.id.et_pay_veri_code);

		// Created before any calcSubMoney call, which clears and refills it.
		listItemID = new ArrayList<Integer>();

		// Shows the starting "0" values before any input or server data arrive.
		txt_need_pay_num.setText(BaseTools.calcDouble(strNeedPay));
		txt_balance_sub_money.setText("-" + strDikouNum + "元");

		radioBtnPayWay = new ArrayList<RadioButton>();
		radioBtnPayWay.add((RadioButton) findViewById(R.id.checkbox_alipay_default));
		radioBtnPayWay.add((RadioButton) findViewById(R.id.checkbox_wechat_default));

		// Index 0 is the Alipay button and index 1 the WeChat button. Each listener knows its
		// index, so it can uncheck the other button and the pair acts as a single choice.
		for (int i = 0; i < 2; i ++) {
			radioBtnPayWay.get(i).setOnClickListener(new OnRadioBtnClickListener(i));
		}
		// Both popups are built once here, reused for every display, and dismissed in onDestroy.
		initRealNamePopupWindow();
		initDikouRulePopupWindow();

	}

	private View mPopupQuestionView;
	private PopupWindow mPopupQuestion;

	private void initDikouRulePopupWindow()
	{
		mPopupQuestionView = LayoutInflater.from(this).inflate(R.layout.pop_dikou_rule, null);
		mPopupQuestion = new PopupWindow(mPopupQuestionView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 设置PopupWindow的背景图片
		mPopupQuestion.setFocusable(true);
		mPopupQuestion.setOutsideTouchable(false);
		// A background drawable lets the focusable popup be dismissed with the back key on older
		// Android versions.
		mPopupQuestion.setBackgroundDrawable(new BitmapDrawable());
		mPopupQuestion.update();
		// Restores full window alpha, which is dimmed to 0.7 while the popup shows.
		mPopupQuestion.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss()
			{
				WindowUtil.setBgAlpah(PayInfoActivity.this, 1.0f);
			}
		});
	}

	private PopupWindow mPopupWindow;
	private View mPopupWindowView;

	private void initRealNamePopupWindow()
	{
		// The content view must exist before the PopupWindow is built around it.
		initRealNamePopupWindowView();
		// 给PopupWindow设置宽高
		mPopupWindow = new PopupWindow(mPopupWindowView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 设置PopupWindow的背景图片
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss()
			{
				WindowUtil.setBgAlpah(PayInfoActivity.this, 1.0f);
			}
		});
	}

	/**
	 * 初始化授权弹出框的view
	 */
	private void initRealNamePopupWindowView()
	{
		// This one layout serves both shopRealNamePop and showConfirmPopup, which only swap the
		// tip text and button label.
		mPopupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_pay_real_name, null);
		popupTxtTips = (TextView) mPopupWindowView.findViewById(R.id.txt_pay_popup_tips);
		popupBtnTxt = (Button) mPopupWindowView.findViewById(R.id.btn_popup);
	}

	private String shop_name;

	private void initData()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The starting intent must carry extras holding shop_name and shop_id.
		shop_name = bundle.getString("shop_name");
		txtTitle.setText(shop_name);
		strShopId = bundle.getString("shop_id");
		SaveToken.doSavePayStatus(sharedConfig, false);// 之前的支付成功标记与本次支付无关

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
		params.add(new BasicNameValuePair("suppliers_id", strShopId));
		// The reply comes back as what 50 and goes to setData. The loading animation started next
		// is stopped by the handler on any reply.
		HttpHelper.executePost(handler, 50, "https://www.payshop.example/webservice/?action=pay", params);
		animStart();

		// A 60-second countdown ticking once per second, started by onBtnDikouGetVeriCodeClick to
		// lock the code button.
		time = new TimeCount(60000, 1000);

		// The red-packet lists are created before the reply arrives, because doSortRedPacketsType
		// appends into them.
		datasTypeRecevice = new ArrayList<>();
		datasTypeShop = new ArrayList<>();
		datasFullSub = new ArrayList<>();

		// Starts at "0" so the watcher and onPayBtnClick can parse it before any packet is picked.
		redbag_money = "0";

	}

	private void initListener()
	{
		edit_pay_num.addTextChangedListener(mTextWatcher);
		et_cut_num.addTextChangedListener(mDikouTextWatcher);

		checkBoxDikou.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// strBalance stays "0" until setData stores the server's user_money, so the box
				// cannot be checked before the reply. Unchecking from code calls this listener
				// again with isChecked false.
				if (Double.valueOf(strBalance) < 10) {
					checkBoxDikou.setChecked(false);
					mToast.setText("余额不足10元，无法进行抵扣");
					mToast.show();
					return;
				}
				// Deduction also requires real_name_status "1" in sharedConfig; otherwise the
				// real-name popup opens instead.
				if (!"1".equals(sharedConfig.getString("real_name_status", ""))) {
					checkBoxDikou.setChecked(false);
					shopRealNamePop();
					return;
				}
				isCheckDikou = !isCheckDikou;

				if (isChecked) {
					rl_balance_dikou.setVisibility(View.VISIBLE);
					txt_balance_sub_money.setVisibility(View.VISIBLE);
				} else {
					// Unchecking zeroes the deduction, empties its field and recomputes the
					// payable amount with only the full reduction and red packets.
					rl_balance_dikou.setVisibility(View.GONE);
					txt_balance_sub_money.setText(strDikouNum = "0");
					txt_balance_sub_money.setVisibility(View.GONE);
					et_cut_num.setText("");
					calcSubMoney("".equals(strFullSubNum) ? 0 : Double.valueOf(strFullSubNum));

				}
			}
		});

	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Dismissing the popups here stops their windows from outliving the activity.
		mPopupQuestion.dismiss();
		if (mPopupQuestion != null) {
			mPopupQuestion = null;
		}
		mPopupWindow.dismiss();
		if (mPopupWindow != null) {
			mPopupWindow = null;
		}

	};

	// ~ 消费的金额
	TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence lastText;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

			lastText = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// The raw field text is shown first. doFullSub then replaces it with the net amount
			// once tiers are known.
			strNeedPay = edit_pay_num.getText().toString();
			txt_need_pay_num.setText(!"".equals(strNeedPay) ? BaseTools.calcDouble(strNeedPay) : "0");
			LogUtils.e("strNeedPay ", strNeedPay);

			if ("".equals(strNeedPay)) {
				strNeedPay = "0";
			}

			// strConsumeNum keeps the gross consumption, while calcSubMoney later overwrites
			// strNeedPay with the net amount.
			strConsumeNum = strNeedPay;
			// 每次输入改变都确保满减的正确性；
			if (adapterFullSub != null) {
				doFullSub();
			}
		}
	};

	// ~ 抵扣金额
	TextWatcher mDikouTextWatcher = new TextWatcher() {

		private CharSequence lastText;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

			lastText = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{

			// An empty field counts as "0".
			strDikouNum = !"".equals(et_cut_num.getText().toString()) ? et_cut_num.getText().toString() : "0";

			// This only warns; the amount is rounded down below.
			if (Double.valueOf(strDikouNum) % 10 != 0) {
				mToast.setText(R.string.toast_rule_dikou);
				mToast.show();
			}

			// Example: with balance 37, entering 50 warns and uses 37 - 7 = 30.0. With balance
			// 100, entering 25 uses 25 - 5 = 20.0. Only strDikouNum changes; the field text keeps
			// what was typed.
			if (Double.valueOf(strDikouNum) > Double.valueOf(strBalance)) {
				mToast.setText("抵扣金额不能大于可用余额");
				mToast.show();
				strDikouNum = String.valueOf(Double.valueOf(strBalance) - Double.valueOf(strBalance) % 10);
			} else {
				strDikouNum = String.valueOf(Double.valueOf(strDikouNum) - Double.valueOf(strDikouNum) % 10);
			}
			LogUtils.e("抵扣金额 709", strDikouNum);
			txt_balance_sub_money.setText("-" + strDikouNum + "元");

			double loseAmount = 0;
			if (!"".equals(strFullSubNum)) {
				loseAmount = Double.valueOf(strFullSubNum);
			}

			// Sums the full reduction, balance deduction and selected red packets to compare with
			// consumption. Example: consumption 100, reduction 10, packets 8 and deduction 90 give
			// 108, which exceeds 100 and triggers the warning.
			double finalPayFee = loseAmount + Double.valueOf(strDikouNum) + Double.valueOf(redbag_money);

			if (Double.valueOf(strDikouNum) > Double.valueOf(strConsumeNum)) {
				mToast.setText("抵扣金额已经超出消费金额");
				mToast.show();
			} else if (finalPayFee > Double.valueOf(strConsumeNum)) {
				mToast.setText("抵扣金额已经超出实际需要支付金额，请重新输入抵扣金额");
				mToast.show();
				LogUtils.e("抵扣金额  ------here ", strDikouNum);
				txt_balance_sub_money.setText("-" + strDikouNum + "元");
				// calcSubMoney still runs after the warning; its clamp keeps the displayed payable
				// amount at 0 or more.
				calcSubMoney("".equals(strFullSubNum) ? 0 : Double.valueOf(strFullSubNum));
			}else{
				calcSubMoney("".equals(strFullSubNum) ? 0 : Double.valueOf(strFullSubNum));
			}
		}

	};

	/**
	 * Created once with the activity as context; it is registered with the app id only when a
	 * WeChat payment starts.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	PayReq req;

	private Handler handler = new Handler() {
		public void handleMessage(final Message msg)
		{

			super.handleMessage(msg);
			// Every message first closes the progress dialog and animation. Codes 50, 51 and 13
			// match the executePost calls for shop data, order submission and the SMS code.
			dissMissDialog();
			animStop();
			Status status;
			switch (msg.what) {
			// An error status. Only the wrong-parameter error closes the screen; other errors are
			// only logged.
			case -401:
				status = (Status) msg.obj;
				if (status.getErrorDescRes() == R.string.requst_paramas_wrong) {
					mToast.setText("错误的商家代码");
					mToast.show();
					finish();
				}
				LogUtils.e("Debug, PeyInfoActivity", mContext.getString(status.getErrorDescRes()));
				break;
			case 13:
				status = (Status) msg.obj;
				setVerificationCode(status);
				break;
			case 50:
				status = (Status) msg.obj;
				setData(status);
				break;
			case 51:
				status = (Status) msg.obj;
				setPayResult(status);
				break;
			case 103:
				finish();
				break;
			// ~ 处理商家币抵扣记录
			case 1008:
				listViewTypeRecevice.setVisibility(View.GONE);
				isCanMoreCheck = true;

				double rsNum = "".equals(strFullSubNum) ? 0 : Double.valueOf(strFullSubNum);
				calcSubMoney(rsNum);
				break;
			// ~ 处理平台币抵扣记录
			case 1009:
				listViewTypeShop.setVisibility(View.GONE);
				isCanMoreCheck = false;

				rsNum = "".equals(strFullSubNum) ? 0 : Double.valueOf(strFullSubNum);
				calcSubMoney(rsNum);
				break;
			// ~ 支付宝回调
			case 666:
				// The Alipay result string posted by AlipayUtil.doAlipay, which received this
				// handler in setPayResult.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Intent intent = new Intent(PayInfoActivity.this, PaySuccessActivity.class);
					intent.putExtra("order_sn", order_sn);
					intent.putExtra("total_fee", realpay_money);
					startActivity(intent);
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						mToast.setText("支付结果确认中");
						mToast.show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						mToast.setText("支付失败");
						mToast.show();
					}
				}
				break;
			default:
				dissMissDialog();
				break;
			}
		};
	};

	/**
	 * Written by doFullSub from the matching tier. An empty string means no tier applies, and
	 * onPayPopupBtnClick sends each value only when it is non-empty.
	 */
	private String strFullSubNum = "";
	private String strFullRedMoney = "";
	private String activityId = "";

	private void setPayResult(Status status)
	{
		PayResultBean bean = GsonTools.getPerson(status.getContent(), PayResultBean.class);
		String result = bean.getAdd_order();
		// An add_order of "0" means the server created no order, and the user is told the total
		// exceeds the consumption.
		if ("0".equals(result)) {
			mToast.setText("您需要支付的金额总额大于消费金额，请重新输入！");
			mToast.show();
		} else {
			order_status = bean.getOrder_info().getOrder_status();
			order_sn = bean.getOrder_info().getOrder_sn();
			realpay_money = bean.getOrder_info().getRealpay_money();
			// When order_status is "1", the success screen opens directly with no payment SDK
			// step.
			if ("1".equals(order_status)) {
				Intent intent = new Intent(this, PaySuccessActivity.class);
				intent.putExtra("order_sn", order_sn);
				intent.putExtra("total_fee", realpay_money);
				startActivity(intent);
				finish();
			} else {
				if (isAlipay) {// 使用的支付宝
					AlipayUtil.doAlipay(PayInfoActivity.this, order_sn, handler,
							shop_name,
							realpay_money,
							"http://www.payshop.example/api/create_app/notify_url.php");
				} else {// 使用的微信
					req = new PayReq();
					msgApi.registerApp("YOUR_WECHAT_APP_ID");
					new WechatPayUtil(mContext, msgApi, req, order_sn,
							realpay_money,
							shop_name, "http://www.payshop.example/api/Wxpay/example/notify.php");// 微信支付
				}
			}
		}
		// Runs after every order reply, undoing the disable done in onPayPopupBtnClick so the user
		// can retry.
		pay_btn.setClickable(true);
	}

	private void setVerificationCode(Status status)
	{
		VerificationCode veriCodeBean = GsonTools.getPerson(status.getContent(), VerificationCode.class);
		// strVerCode holds the code the server returned; onPayBtnClick compares the typed code
		// against it locally. Statuses "1" and "2" with a non-empty mobile_code overwrite it.
		strVerCode = VerificationToast.verificationStatus(veriCodeBean, mToast);
		String veriStatus = veriCodeBean.getReturn_status();

		if ("1".equals(veriStatus)) {
			strVerCode = veriCodeBean.getMobile_code();
			mToast.setText(R.string.toast_verification_code_already_send);
			mToast.show();
		} else if ("2".equals(veriStatus)) {
			if (!"".equals(veriCodeBean.getMobile_code())) {
				strVerCode = veriCodeBean.getMobile_code();
				mToast.setText(R.string.toast_verification_code_already_send);
				mToast.show();
			} else {
				mToast.setText(R.string.toast_verification_code_send_error);
				mToast.show();
			}

		} else if ("3".equals(veriStatus)) {
			mToast.setText(R.string.toast_mobile_phone_already_exists);
			mToast.show();
		}
	}

	private String strVerCode;
	boolean isCanMoreCheck;
	private String strBalance = "0";

	private void setData(Status status)
	{
		// Red packets are sorted and bound first, then the tiers, so doFullSub and calcSubMoney
		// find both adapters ready. The balance is stored last.
		PayOrderListBean mBean = GsonTools.getPerson(status.getContent(), PayOrderListBean.class);
		List<PayOrderListBean.Red_list> datas = mBean.getRed_list();

		doSortRedPacketsType(datas);
		setRedListAdapter();

		datasFullSub = mBean.getActivity_data();

		// The cast requires getActivity_data to return an ArrayList.
		adapterFullSub = new PayFullSubListAdapter(this, (ArrayList<Activity_data>) datasFullSub);
		listViewFullSub.setAdapter(adapterFullSub);

		if (datasFullSub.size() > 0) {
			doFullSub();
		}

		txtTitle.setText(mBean.getSuppliers_name());
		strBalance = mBean.getUser_money();
		txt_can_use_balance.setText("可用余额" + strBalance + "元");

	}

	private void setRedListAdapter()
	{
		// The boolean marks the shop list versus the received list. Both adapters share the
		// handler so selections can post 1008 or 1009 back.
		adapterTypeShop = new PayRedListAdapter(this, (ArrayList<Red_list>) datasTypeShop, handler, true);
		listViewTypeShop.setAdapter(adapterTypeShop);

		adapterTypeRecevice = new PayRedListAdapter(this, (ArrayList<Red_list>) datasTypeRecevice, handler, false);
		listViewTypeRecevice.setAdapter(adapterTypeRecevice);
	}

	/**
	 * 
	 * @Title: doSortRedPacketsType
	 * @function 处理红包显示样式
	 * @param datas 数据源
	 */
	private void doSortRedPacketsType(List<Red_list> datas)
	{
		// Appends rather than replaces, so it relies on setData running once per screen.
		for (int i = 0; i < datas.size(); i ++) {
			if ("1".equals(datas.get(i).getIs_gived())) {
				datasTypeRecevice.add(datas.get(i));
			} else {
				datasTypeShop.add(datas.get(i));
			}
		}
	}

	/**
	 * 
	 * @Title: doFullSub
	 * @function 根据消费金额匹配满减活动并重新计算应付金额
	 */
	private void doFullSub()
	{
		// Tiers are checked in list order, and every tier whose full_money is at or below
		// consumption overwrites the previous one, so the last match wins. Example with tiers 50/5
		// and 100/12: 120 gives 12, 60 gives 5, and 30 is below the first tier's threshold, so all
		// three fields are cleared.
		for (int i = 0; i < datasFullSub.size(); i ++) {
			if (Double.valueOf(strConsumeNum) >= Double.valueOf(datasFullSub.get(i).getFull_money())) {
				strFullSubNum = datasFullSub.get(i).getBreaks_money();
				strFullRedMoney = datasFullSub.get(i).getRedbag_money();// 商品送红包
				activityId = datasFullSub.get(i).getActivity_id();

			} else if (Double.valueOf(strConsumeNum) < Double.valueOf(datasFullSub.get(0).getFull_money())) {
				strFullSubNum = "";
				strFullRedMoney = "";
				activityId = "";
			}

		}

		double finalDikouFee = 0;
		if (!"".equals(strFullSubNum)) {
			finalDikouFee = Double.valueOf(strFullSubNum);
		}
		// Passes the reduction, or 0 when no tier matched, so the payable amount is recomputed.
		calcSubMoney(finalDikouFee);

	}

	private TimeCount time;

	/**
	 * 
	 * @Title: onSaleSubRule
	 * @function 跳转到满宝抵扣规则
	 * @param view
	 */
	public void onSaleSubRule(View view)
	{
		Intent intent = new Intent(this, WebUIActivity.class);
		intent.putExtra("title", getString(R.string.txt_help));
		intent.putExtra("web_url", "http://www.payshop.example/wap/help.php?is_app=1");
		startActivity(intent);
	}

	/**
	 * 
	 * @Title: onBanlanceSubRule
	 * @function 抵扣规则
	 * @param view
	 */
	public void onBanlanceSubRule(View view)
	{

		// Toggles the deduction-rule popup, dimming the window to 0.7 while it shows.
		if (!mPopupQuestion.isShowing()) {
			// 显示PopupWindow
			mPopupQuestion.showAtLocation(layoutContent, Gravity.CENTER, 0, 0);
			WindowUtil.setBgAlpah(this, 0.7f);
		} else {
			mPopupQuestion.dismiss();
		}
	}

	public void onKnowClick(View view)
	{
		mPopupQuestion.dismiss();
	}

	/**
	 * 
	 * @Title: onPayBtnClick
	 * @function 支付
	 * @param view
	 */
	public void onPayBtnClick(View view)
	{
		String pay_code = edPayCode.getText().toString().trim();

		// Two paths. With balance and a deduction above 0, the user must be real-name verified and
		// the typed code must equal strVerCode. Otherwise the consumption must be above 0, and
		// real-name status is checked only when red packets are selected.
		if (Double.valueOf(strBalance) > 0 && Double.valueOf(strDikouNum) > 0) {
			isSubMoneyOrUseRedPackets = true;
			// ~ 判断是否实名认证，未实名认证的不能进行抵扣。
			if (LoginStatus.realNameStatu(sharedConfig, null)) {
				if ("".equals(pay_code)) {
					mToast.setText(R.string.toast_verification_code_can_not_be_empty);
					mToast.show();
				} else if (!pay_code.equals(strVerCode)) {
					mToast.setText(R.string.toast_verification_code_is_not_compile);
					mToast.show();
				} else {
					showConfirmPopup();
				}

			} else {
				shopRealNamePop();

			}

		} else {
			isSubMoneyOrUseRedPackets = false;
			if (Double.valueOf(strConsumeNum) <= 0) {
				mToast.setText("请输入消费金额");
				mToast.show();
			} else if (Double.valueOf(redbag_money) > 0) {
				if (LoginStatus.realNameStatu(sharedConfig, null)) {
					showConfirmPopup();
				} else {
					shopRealNamePop();
				}
			} else {
				showConfirmPopup();
			}
		}
	}

	private void shopRealNamePop()
	{
		// shopRealNamePop and showConfirmPopup share mPopupWindow, and isRealNamePop records which
		// content is showing for onPayPopupBtnClick.
		mPopupWindow.showAtLocation(parent_view, Gravity.CENTER, 0, 0);
		WindowUtil.setBgAlpah(this, 0.7f);
		isRealNamePop = true;
		popupBtnTxt.setText(R.string.txt_cer_real_name_right_now);
		popupTxtTips.setText(R.string.txt_pay_real_name_tips);
	}

	private void showConfirmPopup()
	{
		mPopupWindow.showAtLocation(parent_view, Gravity.CENTER, 0, 0);
		WindowUtil.setBgAlpah(this, 0.7f);
		isRealNamePop = false;
		popupBtnTxt.setText(R.string.txt_ok);
		popupTxtTips.setText(R.string.txt_pay_confirm_num_tips);
	}

	public void onPayPopupBtnClick(View view)
	{
		// The popup button either opens real-name certification or, on the confirmation, builds
		// and posts the order.
		if (isRealNamePop) {
			Intent intent = new Intent(this, RealNameCertificationActivity.class);
			startActivity(intent);
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
			params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
			// 商家id
			params.add(new BasicNameValuePair("suppliers_id", strShopId));
			// 消费金额
			params.add(new BasicNameValuePair("consume_money", strConsumeNum));
			// Optional fields are added only when they apply: balance credit, red packets, full
			// reduction, gifted packet money and activity id.
			if (isSubMoneyOrUseRedPackets) {// 使用余额抵扣
				params.add(new BasicNameValuePair("credit_money", strDikouNum));
			}

			// 传递红包数据
			if (Double.valueOf(redbag_money) > 0) {
				params.add(new BasicNameValuePair("redbag_money", redbag_money));
				params.add(new BasicNameValuePair("redbag_id", redbag_id));
			}
			// 满减金额
			if (!"".equals(strFullSubNum)) {
				params.add(new BasicNameValuePair("activity_money", strFullSubNum));
			}
			if (false == "".equals(strFullRedMoney)) {
				params.add(new BasicNameValuePair("send_redbagmoney", strFullRedMoney));
			}
			// 支付金额
			params.add(new BasicNameValuePair("realpay_money", strNeedPay));

			if (false == "".equals(activityId)) {
				params.add(new BasicNameValuePair("activity_id", activityId));
			}
			// ~ 提交订单
			HttpHelper.executePost(handler, 51, "https://www.payshop.example/webservice/?action=pay_success", params);
			showProgressDialog();
			// Disabled to block duplicate submissions until setPayResult re-enables it.
			pay_btn.setClickable(false);

		}
		// The popup closes in both branches.
		mPopupWindow.dismiss();

	}

	public void onCancelClick(View view)
	{
		mPopupWindow.dismiss();
	}

	/**
	 * 
	 * @Title: onBtnDikouGetVeriCodeClick
	 * @function 抵扣获取短信验证码
	 * @param view
	 */
	public void onBtnDikouGetVeriCodeClick(View view)
	{
		String strEditTextDiKou = et_cut_num.getText().toString().trim();
		if ("".equals(strEditTextDiKou)) {
			strEditTextDiKou = "0";
		}
		if ("".equals(strDikouNum)) {
			mToast.setText("您没有输入抵扣金额");
			mToast.show();
		} else if (Double.valueOf(strEditTextDiKou) % 10 != 0) {
			mToast.setText("请输入正确的抵扣金额");
			mToast.show();
		} else if (Double.valueOf(strDikouNum) < 10) {
			mToast.setText("抵扣金额不足10元，无法进行抵扣");
			mToast.show();
		} else {
			// The countdown starts before the request and locks the code button for 60 seconds.
			time.start();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
			params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
			params.add(new BasicNameValuePair("mobile_action", "6"));
			params.add(new BasicNameValuePair("deduction_price", strDikouNum));
			HttpHelper.executePost(handler, 13, "https://www.payshop.example/webservice/?action=mobile_code", params);
			showProgressDialog();
		}
	}

	/**
	 * 
	 * @Title: calcSubMoney
	 * @function 计算减去金额
	 * @param rsNum为满减的金额
	 */
	private void calcSubMoney(double rsNum)
	{
		// The payable amount is rebuilt from the consumption field each time rather than adjusted
		// from its previous value, so repeated calls never subtract twice.
		listItemID.clear();
		strNeedPay = !"".equals(edit_pay_num.getText().toString()) ? edit_pay_num.getText().toString() : "0";

		double total_sub_num = 0.0;
		List<PayOrderListBean.Red_list> datas;
		PayRedListAdapter adapters;
		// isCanMoreCheck, set by the 1008 and 1009 messages, picks which list's selections count.
		if (isCanMoreCheck) {
			datas = datasTypeShop;
			adapters = adapterTypeShop;
		} else {
			datas = datasTypeRecevice;
			adapters = adapterTypeRecevice;
		}

		redbag_id = "";
		redbag_money = "0";

		// mChecked holds one flag per adapter item, aligned by index with datas.
		for (int i = 0; i < adapters.mChecked.size(); i ++) {
			if (adapters.mChecked.get(i)) {
				listItemID.add(i);
				PayOrderListBean.Red_list data = datas.get(i);
				// 减去金额
				total_sub_num += Double.valueOf(data.getMoney());

				if ("".equals(redbag_id)) {
					redbag_id = data.getId();
					redbag_money = data.getMoney();
				} else {
					redbag_id += "," + data.getId();
					redbag_money = String.valueOf(Double.valueOf(redbag_money)
							+ Double.valueOf(data.getMoney()));
				}
			}
		}
		// With no packet checked, both lists are visible again, undoing the hiding done by 1008 or
		// 1009.
		if (listItemID.size() <= 0) {
			listViewTypeRecevice.setVisibility(View.VISIBLE);
			listViewTypeShop.setVisibility(View.VISIBLE);
		}

		// Example: consumption 100, packets totalling 8 and reduction 10 give 82; a deduction of
		// 20 then gives 62.
		strNeedPay = String.valueOf(Double.valueOf(strNeedPay) - total_sub_num - rsNum);
		if (Double.valueOf(strDikouNum) > 0) {
			strNeedPay = String.valueOf(Double.valueOf(strNeedPay) - Double.valueOf(strDikouNum));
		}
		// Clamps so the display and the realpay_money later sent never go negative.
		if (Double.valueOf(strNeedPay) < 0) {
			strNeedPay = "0";
		}
		txt_need_pay_num.setText(BaseTools.calcDouble(strNeedPay));
	}

	/**
	 * Drives the verification-code button during the 60-second lock.
	 */
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{// 计时完毕时触发
			// Unlocks the button so a new code can be requested.
			txt_shop_pay_veri_code.setClickable(true);
			txt_shop_pay_veri_code.setBackgroundResource(R.drawable.btn_register_get_ver_code_bg);
			txt_shop_pay_veri_code.setText(R.string.btn_get_verification_code);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{// 计时过程显示
			txt_shop_pay_veri_code.setClickable(false);
			txt_shop_pay_veri_code.setBackgroundResource(R.drawable.btn_register_get_ver_code_gray_bg);
			// Shows whole seconds left, e.g. 59000 ms displays "(59)".
			txt_shop_pay_veri_code.setText(getString(R.string.btn_get_verification_code) + "(" + millisUntilFinished
					/ 1000 + ")");
		}
	}

	private class OnRadioBtnClickListener implements OnClickListener
	{
		private int index;

		public OnRadioBtnClickListener(int index)
		{
			this.index = index;
		}

		@Override
		public void onClick(View v)
		{
			// Selecting either button unchecks the other and updates isAlipay before checking the
			// tapped one.
			if (index == 0) {
				radioBtnPayWay.get(1).setChecked(false);

				isAlipay = true;

			} else {
				isAlipay = false;
				radioBtnPayWay.get(0).setChecked(false);

			}

			radioBtnPayWay.get(index).setChecked(true);
		}
	}
}
