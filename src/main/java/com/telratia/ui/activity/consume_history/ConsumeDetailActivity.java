/*
 * Loads and shows the details of one consumption order. initData reads "order_id" from the
 * launching intent and posts it, with the stored user id and token, under request code 401. The
 * handler stops the loading indicators and passes the returned Status to setConsumeDetail. That
 * method parses the JSON into ConsumeDetailBean and switches sections of the layout on or off: the
 * review block depends on is_comment, and the payment figures and order QR code depend on the
 * order and rebate status. onDestroy drops any pending messages so that a late response cannot
 * update a finished screen.
 */
package com.telratia.ui.activity.consume_history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.telratia.R;
import com.telratia.adapter.AssessImgGridAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.AssessListBean;
import com.telratia.beans.detail.ConsumeDetailBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.view.gridview.CustomGridView;
import com.telratia.ui.view.ratingbar.RatingBarView;
import com.telratia.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消费详情
 * 
 */
public class ConsumeDetailActivity extends BaseWithTitleActivity {

	private Context mContext;

	// 订单
	private LinearLayout success_result_container;
	private TextView txt_order_status;
	private ImageView img_qc_code_order_sn;
	private TextView txt_order_sn;
	private TextView txt_consume_num;
	private TextView txt_dont_return_num;
	private TextView txt_return_num;
	private TextView pay_result_consume;
	private TextView pay_result_return_dikou;
	private TextView pay_result_redbag_dikou;
	private TextView pay_result_real_money;
	private LinearLayout qr_code_container;
	private TextView pay_result_activity_dikou;
	private LinearLayout activity_sub_money;
	private TextView txt_tips;
	private LinearLayout ll_fanli_line;
	private TextView txt_return_status;

	private RelativeLayout assess_container;
	private TextView assess_list_name, assess_list_time, assess_list_content;
	private CustomGridView gridView;
	private RatingBarView ratingbar_star;

	// 接收数据
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_consume_detail);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		// The review block starts hidden, and only setConsumeDetail reveals it, when is_comment is
		// "1".
		txtTitle.setText(R.string.title_consume_detail);

		assess_container = (RelativeLayout) findViewById(R.id.assess_container);
		assess_container.setVisibility(View.GONE);

		qr_code_container = (LinearLayout) findViewById(R.id.qr_code_container);

		ll_fanli_line = (LinearLayout) findViewById(R.id.ll_fanli_line);

		success_result_container = (LinearLayout) findViewById(R.id.success_result_container);
		img_qc_code_order_sn = (ImageView) findViewById(R.id.img_qc_code_order_sn);
		txt_order_status = (TextView) findViewById(R.id.txt_order_status);
		txt_return_status = (TextView) findViewById(R.id.txt_return_status);
		txt_tips = (TextView) findViewById(R.id.txt_tips);
		txt_order_sn = (TextView) findViewById(R.id.txt_order_sn);
		txt_consume_num = (TextView) findViewById(R.id.txt_consume_num);
		txt_dont_return_num = (TextView) findViewById(R.id.txt_dont_return_num);
		txt_return_num = (TextView) findViewById(R.id.txt_return_num);
		pay_result_consume = (TextView) findViewById(R.id.pay_result_consume);
		pay_result_return_dikou = (TextView) findViewById(R.id.pay_result_return_dikou);
		pay_result_redbag_dikou = (TextView) findViewById(R.id.pay_result_redbag_dikou);
		pay_result_real_money = (TextView) findViewById(R.id.pay_result_real_money);
		pay_result_activity_dikou = (TextView) findViewById(R.id.pay_result_activity_dikou);
		activity_sub_money = (LinearLayout) findViewById(R.id.activity_sub_money);

		// 评价
		assess_list_name = (TextView) findViewById(R.id.assess_list_name);
		assess_list_time = (TextView) findViewById(R.id.assess_list_time);
		assess_list_content = (TextView) findViewById(R.id.assess_list_content);
		ratingbar_star = (RatingBarView) findViewById(R.id.ratingbar_star);
		gridView = (CustomGridView) findViewById(R.id.grid_view);
	}

	private void initData() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Kept in a field as well as sent, since it is the only key that identifies which order
		// this screen shows.
		orderId = bundle.getString("order_id");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
		params.add(new BasicNameValuePair("order_id", orderId));
		// The code 401 must match the case in the handler, or the response is dropped without
		// effect.
		HttpHelper.executePost(handler, 401, "https://www.api-host.example/webservice/?action=user_consume_detail", params);
		animStart();
	}

	/**
	 * Every message first dismisses both the progress dialog and the animation started in
	 * initData. Codes other than 401 are ignored after that.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissDialog();
			animStop();
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 401: // 消费明细
				setConsumeDetail(status);
				break;
			}
		}
	};

	/**
	 * Each branch only changes what the status needs. For any order_status other than "0" to "3",
	 * the layout stays in its inflated state apart from the review block.
	 */
	private void setConsumeDetail(Status status) {
		ConsumeDetailBean bean = GsonTools.getPerson(status.getContent(),
				ConsumeDetailBean.class);

		// 评论信息
		if ("1".equals(bean.getOrder_detail().getIs_comment())) {
			assess_container.setVisibility(View.VISIBLE);

			assess_list_name.setText(sharedConfig.getString("nick_name", ""));
			assess_list_time.setText(bean.getOrder_detail().getComment_info()
					.getAdd_time());
			assess_list_content.setText(bean.getOrder_detail()
					.getComment_info().getComment_note());
			// Only the first character of overall_scores becomes the star count. For example,
			// "4.5" gives 4 and "5" gives 5.
			ratingbar_star.setStar(Integer.valueOf(bean.getOrder_detail()
					.getComment_info().getOverall_scores().substring(0, 1)), false);

			// Each image URL is copied into an AssessListBean Img_list, because
			// AssessImgGridAdapter takes that type. An empty image list gives an empty grid.
			List<ConsumeDetailBean.Order_detail.Comment_info.Comment_img> imgs = bean
					.getOrder_detail().getComment_info().getComment_img();
			List<AssessListBean.Comment_list.Img_list> imgLists = new ArrayList<AssessListBean.Comment_list.Img_list>();
			for (int i = 0; i < imgs.size(); i++) {
				AssessListBean.Comment_list.Img_list data = new AssessListBean.Comment_list.Img_list();
				data.setImg_url(imgs.get(i).getImg_url());
				imgLists.add(data);
			}

			// The cast holds because imgLists was created as an ArrayList just above.
			AssessImgGridAdapter adapter = new AssessImgGridAdapter(mContext,
					(ArrayList<AssessListBean.Comment_list.Img_list>) imgLists);
			gridView.setAdapter(adapter);
		}

		// 0 未支付1.已支付2.退款3交易关闭
		String orderStatus = bean.getOrder_detail().getOrder_status();
		if ("0".equals(orderStatus)) {
			txt_order_sn.setVisibility(View.GONE);
			txt_order_status.setText("未支付");
		} else if ("1".equals(orderStatus)) {
			txt_order_status.setText("已支付");
			// The QR container is shown here first. The rebate branch below may hide it again, so
			// these two steps must stay in this order.
			qr_code_container.setVisibility(View.VISIBLE);
			success_result_container.setVisibility(View.VISIBLE);
			
			String return_status;
			// 0未返利1：已返利
			if ("0".equals(bean.getOrder_detail().getReturn_status())) {
				txt_tips.setVisibility(View.VISIBLE);
				return_status = "(未返利)";
				ll_fanli_line.setVisibility(View.GONE);
			} else {
				return_status = "(已返利)";
				qr_code_container.setVisibility(View.GONE);
			}

			// The activity discount row appears only when activity_money is not an empty string.
			if (!"".equals(bean.getOrder_detail().getActivity_money())) {
				activity_sub_money.setVisibility(View.VISIBLE);
				pay_result_activity_dikou.setText(bean.getOrder_detail()
						.getActivity_money());
			}
			
			txt_return_status.setVisibility(View.VISIBLE);
			txt_order_sn.setVisibility(View.VISIBLE);
			txt_return_status.setText(return_status);
			

			String orderSn = bean.getOrder_detail().getOrder_sn();
			// The QR image encodes the same order sn that is shown as text below it.
			Create2QR(orderSn);

			txt_order_sn.setText("消费码：" + orderSn);
			txt_consume_num.setText(bean.getOrder_detail().getConsume_money());
			txt_dont_return_num.setText(bean.getOrder_detail()
					.getNo_return_amount());
			txt_return_num.setText(bean.getOrder_detail().getReturn_amount());
			pay_result_consume.setText(bean.getOrder_detail().getConsume_money());
			pay_result_return_dikou.setText(bean.getOrder_detail().getCredit_money());
			pay_result_redbag_dikou.setText(bean.getOrder_detail().getRedbag_money());
			pay_result_real_money.setText(bean.getOrder_detail().getRealpay_money());
			
		} else if ("2".equals(orderStatus)) {
			txt_order_sn.setVisibility(View.GONE);
			txt_order_status.setText("退款");
		} else if ("3".equals(orderStatus)) {
			txt_order_sn.setVisibility(View.GONE);
			txt_order_status.setText("交易关闭");
		}
	}

	/**
	 * 创建二维码图片
	 * 
	 * @param message
	 */
	private void Create2QR(String message) {
		// If encoding throws, or returns null, the ImageView keeps whatever image it already had.
		try {
			Bitmap qrBitmap = BitmapUtil.Create2DCode(message);
			if (qrBitmap != null) {
				img_qc_code_order_sn.setImageBitmap(qrBitmap);
			}
		} catch (WriterException e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears messages still queued for this handler, so that a response arriving after destroy
		// is not handled.
		handler.removeCallbacksAndMessages(null);
	}

}
