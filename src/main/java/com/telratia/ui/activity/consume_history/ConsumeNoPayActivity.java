/*
 * Lists the user's unpaid orders, ten to a page, and lets the user pay one of them. initData posts
 * order_status "0" with the page number under code 34. setData either replaces the list and its
 * adapter (page 1) or appends to it (later pages). A tap stores the order's sn, shop name and
 * real-pay amount in fields, then offers a payment choice. The Alipay result comes back to the
 * same handler as code 666 and opens the success screen. onResume reloads page 1 when the shared
 * payment-success flag is set.
 */
package com.telratia.ui.activity.consume_history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.telratia.R;
import com.telratia.adapter.NoPayListAdapter;
import com.telratia.alipay.AlipayUtil;
import com.telratia.alipay.PayResult;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ConsumeList;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.shop_detail.PaySuccessActivity;
import com.telratia.ui.view.listview.ListViewEmptyView;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.wechat_pay.WechatPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消费记录 未支付数据
 * 
 */
public class ConsumeNoPayActivity extends BaseWithTitleActivity implements
		AdapterView.OnItemClickListener {

	private Context mContext;
	private LoadMoreListView mListView;
	private int page = 1;
	private List<ConsumeList.Consume_list> listDatas;
	private NoPayListAdapter adapter;
	private String orderSn;
	private String shop_name;
	/**
	 * orderSn, shop_name and total_fee are written by onItemClick and read later by both payment
	 * paths and the success intent.
	 */
	private String total_fee;
	
	// 客户端支付
	PayReq req;
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private String[] items = { "支付宝", "微信支付" };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_consume_no_pay);
		mContext = this;

		initView();
		initData(page);
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 支付成功后重新获取未支付列表 (标记留给消费记录)
		if (sharedConfig.getBoolean("is_consume_pay_success", false)) {
			// Resetting to page 1 makes setData replace the list instead of appending a duplicate
			// first page.
			page = 1;
			initData(page);
		}
	}

	private void initView() {
		txtTitle.setText(R.string.txt_consume_no_pay_order);
		mListView = (LoadMoreListView) findViewById(R.id.list_view);
		ListViewEmptyView.setEmptyView(this, mListView,
				getString(R.string.txt_empty_data));
	}

	private void setListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// A page is assumed to hold 10 items. With 20 loaded, the remainder is 0, so page
				// 3 is requested. With 23 loaded, the last page was short, so loading stops.
				int remainder = listDatas.size() % 10;
				if (remainder == 0) {
					page++;
					initData(page);
				} else {
					mListView.onLoadComplete();
				}
			}
		});
	}

	private void initData(int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString(
				"user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString(
				"user_token", "")));
		// 0: 未支付
		params.add(new BasicNameValuePair("order_status", "0"));
		params.add(new BasicNameValuePair("page", page + ""));

		HttpHelper.executePost(handler, 34,
				"https://www.api-host.example/webservice/?action=user_consume", params);

		// isShow guards against opening a second progress dialog while one is already showing.
		if (!isShow) {
			showProgressDialog();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissDialog();
			switch (msg.what) {
			case 34: // 消费记录
				Status status = (Status) msg.obj;
				setData(status);
				break;

			case 666: {
				// For code 666, msg.obj is the raw result string that PayResult parses into a
				// result status.
				PayResult payResult = new PayResult((String) msg.obj);

				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// The sn and fee passed on are those stored by the last item click, not values
					// taken from the payment result.
					Intent intent = new Intent(ConsumeNoPayActivity.this,
							PaySuccessActivity.class);
					intent.putExtra("order_sn", orderSn);
					intent.putExtra("total_fee", total_fee);
					startActivity(intent);
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						mToast.setText("支付结果确认中");
						mToast.show();
					} else {
						// 其他值就判断为支付失败
						mToast.setText("支付失败");
						mToast.show();
					}
				}
				break;
			}

			}
		}
	};

	private void setData(Status status) {
		ConsumeList data = GsonTools.getPerson(status.getContent(),
				ConsumeList.class);
		// Passes this page's item count to the list, which can use it to decide whether more pages
		// exist.
		mListView.setResultSize(data.getConsume_list().size());

		// Appending relies on page 1 having already set listDatas and adapter.
		if (page >= 2) {
			listDatas.addAll(data.getConsume_list());
			adapter.notifyDataSetChanged();
		} else {
			listDatas = data.getConsume_list();
			// The cast assumes GsonTools returns an ArrayList for this list.
			adapter = new NoPayListAdapter(this, (ArrayList<ConsumeList.Consume_list>) listDatas);
			mListView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		orderSn = listDatas.get(position).getOrder_sn();
		shop_name = listDatas.get(position).getSuppliers_name();
		total_fee = listDatas.get(position).getRealpay_money();
		showPayWayDialog();
	}
	
	private void showPayWayDialog() {
		new AlertDialog.Builder(this)
			.setTitle("选择支付方式")
			.setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The value of which follows the order of the items array: 0 is the first
					// entry and 1 the second.
					switch (which) {
					case 0: // 支付宝支付
						doAlipayPay();
						break;
						
					case 1: // 微信支付
						doWechatPay();
						break;
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
	}
	
	
	/**
	 * 支付宝支付
	 */
	private void doAlipayPay() {
		AlipayUtil.doAlipay(this, orderSn, handler, shop_name, total_fee,
				"http://www.api-host.example/api/create_app/notify_url.php");
	}
	
	/**
	 * 微信客户端支付
	 */
	private void doWechatPay() {
		// A fresh PayReq is created for every payment, so no fields carry over from an earlier
		// attempt.
		req = new PayReq();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		
		new WechatPayUtil(mContext, msgApi, req, orderSn, total_fee, shop_name,
				"http://www.api-host.example/api/Wxpay/example/notify.php");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
