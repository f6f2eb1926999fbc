/*
 * Shows the user's consumption rebate records as a paged list, filtered by a rebate-status popup
 * and a consume-type popup. Every request goes through HttpHelper.executePost or executeGet with
 * the shared handler, and the reply's msg.what (45 for records, 33 for channel types) picks how it
 * is parsed. The status popup is built at once from DataConstans.listConsumeType, while the type
 * popup is only shown after the channel list arrives. Picking either filter clears the list,
 * resets page to 1 and reloads, and setData then replaces the adapter instead of appending to it.
 */
package com.telratia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratia.DataConstans;
import com.telratia.R;
import com.telratia.adapter.AllTypeListAdapter;
import com.telratia.adapter.AutoListAdapter;
import com.telratia.adapter.ConsumeReturnListAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ChannelTypeBean;
import com.telratia.beans.ConsumeReturnBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.utils.WindowUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消费记录页
 *
 */
public class ConsumeReturnActivity extends BaseWithTitleActivity {
	private LinearLayout llContainer, llStatus, llType; // PopWindow容器
	private ListView popListView;
	/**
	 * Filter values sent as fanli_status and consume_type; both start at 0 until a popup item is
	 * chosen.
	 */
	private int status, type;
	private TextView txtConReturnNum;
	private ImageView imgStatus, imgType;
	private LoadMoreListView mListView;
	private View choseView = null;
	private PopupWindow mPopupWindow = null;
	/** 设置PopWindow的打开关闭TAB条件 */
	private boolean[] tabStateArr = new boolean[2];
	private Context mContext;
	/** 列表数据 */
	private List<ConsumeReturnBean.Return_list> listConsume = new ArrayList<ConsumeReturnBean.Return_list>();
	private List<ChannelTypeBean.Type_list> channelTypeList;
	/** 列表数据适配 */
	private ConsumeReturnListAdapter adapter;
	/** 数据初始页码 */
	private int page = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_consume_return);
		mContext = ConsumeReturnActivity.this;
		initView();
		initData(page);
		initListener();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		txtTitle.setText(R.string.title_activity_consume_return);
		txtConReturnNum = (TextView) findViewById(R.id.txt_consume_return_num);
		mListView = (LoadMoreListView) findViewById(R.id.list_view);
		llContainer = (LinearLayout) findViewById(R.id.ll_consume_popup);
		// 点击弹框变化三角形
		llStatus = (LinearLayout) findViewById(R.id.return_status_layout);
		llType = (LinearLayout) findViewById(R.id.consume_type_layout);
		imgStatus = (ImageView) findViewById(R.id.iv_arrow_return_status);
		imgType = (ImageView) findViewById(R.id.iv_arrow_consume_type);
	}

	/**
	 * 初始化数据
	 */
	private void initData(int page) {
		// Sends the current filters and page number (as "last") with the stored user id and token;
		// the reply comes back to handler as message 45.
		List<NameValuePair> paramsPost = new ArrayList<NameValuePair>();
		paramsPost.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
		paramsPost.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
		paramsPost.add(new BasicNameValuePair("fanli_status", status + ""));
		paramsPost.add(new BasicNameValuePair("consume_type", type + ""));
		paramsPost.add(new BasicNameValuePair("last", page + ""));
		HttpHelper.executePost(handler, 45, "https://www.app-service.example/webservice/?action=consume_return", paramsPost);
		// Starts the loading animation only when isShow is false, so repeated page loads do not
		// restart it.
		if (!isShow) {
			animStart();
		}
	}

	private void initListener() {
		mListView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// A full page is taken to be 10 rows: 20 rows gives remainder 0 and requests page
				// 3, while 15 rows gives remainder 5 and ends loading.
				int remainder = listConsume.size() % 10;
				if (remainder == 0) {
					page++;
					initData(page);
				} else {
					mListView.onLoadComplete();
				}
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply, whatever its code, closes the dialog, stops the animation and ends the
			// list's load-more state before dispatching.
			super.handleMessage(msg);
			dissMissDialog();
			animStop();
			mListView.onLoadComplete();
			Status mStatus = (Status) msg.obj;
			switch (msg.what) {
			case 45:
				setData(mStatus);
				break;
			case 33:
				setChannelTypeListData(mStatus);
				break;

			default:
				// Any other code means the channel-type request did not produce a popup, so a type
				// tab left open by onConsumeTypeClick is closed and the screen dimming undone
				// here.
				if (tabStateArr[1] && (mPopupWindow == null || !mPopupWindow.isShowing())) { // 没有取到消费类型: TAB恢复关闭
					tabStateArr[1] = false;
					imgType.setBackgroundResource(R.mipmap.arrow_down);
					WindowUtil.setBgAlpah(ConsumeReturnActivity.this, 1.0f);
				}
				break;
			}
		}
	};

	private void setChannelTypeListData(Status mStatus) {
		ChannelTypeBean mChannelTypeBean = GsonTools.getPerson(mStatus.getContent(), ChannelTypeBean.class);
		channelTypeList = mChannelTypeBean.getType_list();
		// The type popup is only created once the channel list has been parsed, which is why
		// onConsumeTypeClick just sends the request.
		showAllTypePopup();
	}

	private void showAllTypePopup() {
		choseView = LayoutInflater.from(mContext).inflate(R.layout.popup_auto_list, null);
		initPopupWindow(choseView);
		popListView = (ListView) choseView.findViewById(R.id.lv_auto_list);
		// 设置数据
		popListView.setAdapter(new AllTypeListAdapter(mContext, (ArrayList<ChannelTypeBean.Type_list>) channelTypeList));
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen type id becomes the consume_type filter; Integer.parseInt throws if
				// the server's type_id is not numeric.
				int typeId = Integer.parseInt(channelTypeList.get(position).getType_id());
				// The old rows are cleared and shown as gone before the reload, so the list is
				// empty while page 1 is fetched.
				listConsume.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				type = typeId;
				page = 1;
				initData(page);
				mPopupWindow.dismiss();
			}
		});
		initPopup(1, imgType);
	}

	private void setData(Status mStatus) {
		ConsumeReturnBean consumeReturnBean = GsonTools.getPerson(mStatus.getContent(), ConsumeReturnBean.class);
		String consumeReturn = consumeReturnBean.getConsumption_return();
		txtConReturnNum.setText(consumeReturn);
		// The size of the returned page is passed to the list so it can judge whether more pages
		// exist.
		mListView.setResultSize(consumeReturnBean.getReturn_list().size());
		if (page >= 2) { // 从第二页开始以后的数据，需要把所有的数据集和起来
			listConsume.addAll(consumeReturnBean.getReturn_list());
			adapter.notifyDataSetChanged(); // 通知listView刷新数据
		} else {
			// Page 1 replaces the list object and builds a new adapter; later pages append to this
			// same list, so the adapter must exist before page 2 arrives.
			listConsume = consumeReturnBean.getReturn_list();
			adapter = new ConsumeReturnListAdapter(mContext, (ArrayList<ConsumeReturnBean.Return_list>) listConsume);
			mListView.setAdapter(adapter);
		}
	}

	/**
	 * 返利状态 追踪设置成员变量
	 * 
	 * @param v
	 */
	public void onConsumeStatusClick(View v) {
		clickShowPopup(DataConstans.listConsumeType, imgStatus, 0);
	}

	int index = 0;
	/**
	 * 消费类型 追踪设置成员变量
	 * 
	 * @param v
	 */
	public void onConsumeTypeClick(View v) {
		// The tab is toggled first; opening it only requests the channel list (reply 33), and the
		// popup appears when that reply is handled.
		tabStateArr[1] = !tabStateArr[1];
		if (!tabStateArr[1]) {
			mPopupWindow.dismiss();
		} else {
			doRequestAllList();
			imgType.setBackgroundResource(R.drawable.arrow_up); // 更改箭头方向
			WindowUtil.setBgAlpah(this, 0.7f);
		}
	}

	/**
	 * 打开或关闭POP
	 * 
	 * @param itemArr
	 */
	private void clickShowPopup(String[] itemArr, ImageView img, int pos) {
		// Toggling the flag makes a second click on an open tab dismiss the popup instead of
		// opening another.
		tabStateArr[pos] = !tabStateArr[pos];
		if (!tabStateArr[pos]) {
			mPopupWindow.dismiss();
		} else {
			showPopup(itemArr, img, pos);
			img.setBackgroundResource(R.drawable.arrow_up); // 更改箭头方向
			WindowUtil.setBgAlpah(this, 0.7f);
		}
	}

	/**
	 * 弹出显示PopupWindow
	 * 
	 * @param strArray
	 */
	private void showPopup(String[] strArray, ImageView arrowImg, int i) {
		choseView = LayoutInflater.from(mContext).inflate(R.layout.popup_auto_list, null);
		initPopupWindow(choseView);
		popListView = (ListView) choseView.findViewById(R.id.lv_auto_list);
		// index holds status+1 of the last pick, so 0 means nothing picked yet; for example
		// picking position 2 stores index 3 and status 3, and reopening marks position 2.
		popListView.setAdapter(new AutoListAdapter(mContext, strArray, 0 == index ? index : index - 1));
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				index = position + 1;
				listConsume.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				page = 1;
				status = index;
				initData(page);
				mPopupWindow.dismiss();
			}
		});
		initPopup(i, arrowImg);
	}

	private void initPopupWindow(View choseview) {
		// A new PopupWindow is built on every opening and replaces mPopupWindow, so dismiss calls
		// always act on the latest one.
		mPopupWindow = new PopupWindow(choseview, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.shadow));
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		choseview.setFocusableInTouchMode(true);
	}

	private void initPopup(final int i, final ImageView arrowImg) {
		// The popup hangs below llContainer; its dismiss listener undoes the arrow, tab flag and
		// dimming that the click handlers set when opening it.
		mPopupWindow.showAsDropDown(llContainer);
		// 关闭PopWinow处理方法
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				arrowImg.setBackgroundResource(R.mipmap.arrow_down); // 更改箭头方向
				tabStateArr[i] = false;
				WindowUtil.setBgAlpah(ConsumeReturnActivity.this, 1.0f);
			}
		});
	}

	class ItemClickListener implements AdapterView.OnItemClickListener { // 自定义监听器类：

		public ItemClickListener(int pos) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	private void doRequestAllList() {
		// The progress dialog shown here is closed by handler when any reply arrives.
		HttpHelper.executeGet(handler, 33, "https://www.app-service.example/webservice/?action=channel");
		showProgressDialog();
	}

}
