/*
 * Tests paying a shop, the consumption records, the order detail and shop reviews end to end under
 * Robolectric. Helpers seed users, red packets and orders through ws, then open the pay, records,
 * detail or review screens by intent and poll with waitFor until the replies fill them. Pay
 * results come back asynchronously: next() waits for the started activity, and PayTask.answerPaid
 * and WXAPIFactory.answerPaid switch the pay SDK answer to paid inside try/finally. Maps returned
 * by the seeding helpers are the stored rows, so tests read status fields from them after a
 * request and edit them to change what later requests see.
 */
package com.telratia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telratia.ui.activity.RealNameCertificationActivity;
import com.telratia.ui.activity.assess.AssessActivity;
import com.telratia.ui.activity.assess.AssessListActivity;
import com.telratia.ui.activity.assess.AssessSuccessActivity;
import com.telratia.ui.activity.consume_history.ConsumeDetailActivity;
import com.telratia.ui.activity.consume_history.ConsumeNoPayActivity;
import com.telratia.ui.activity.consume_history.MyConsumeActivity;
import com.telratia.ui.activity.shop_detail.PayInfoActivity;
import com.telratia.ui.activity.shop_detail.PaySuccessActivity;
import com.telratia.ui.fragment.consume_record.FragmentConsume;
import com.telratia.ui.fragment.consume_record.FragmentWaitAssess;
import com.telratia.ui.view.ratingbar.RatingBarView;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.utils.choosephoto.ChoosePhotosActivity;
import com.telratia.widget.TagListView;
import com.telratia.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import webservice.WebService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a shop, the consumption records and the reviews, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends StandInTest {

	/** The seeded user logged in and real-named (as the personal tab leaves the preferences), with this balance. */
	private Map<String, String> user(String money) {
		// Sets both the stored real-name status and the preference that the pay screen reads.
		// Without the preference, ticking the balance deduction opens the real-name popup instead.
		Map<String, String> u = logIn();
		u.put("user_money", money);
		u.put("realname_status", "1");
		prefs().edit().putString("real_name_status", "1").commit();
		return u;
	}

	/** A usable red packet of user 1 for that shop. */
	private Map<String, String> packet(String shop, String money) {
		// Copies seed packet 1 and retargets it at the given shop. The returned map is later read
		// for status, so the test expects the stored row itself to be updated when the packet is
		// used.
		Map<String, String> r = new HashMap<>(ws.find("redbags", "redbag_id", "1"));
		r.put("suppliers_id", shop);
		r.put("type_id", "2");
		r.put("money", money);
		return ws.insert("redbags", "redbag_id", r);
	}

	/** An order of user 1 at shop 1 of 120.00, in that state; an unpaid one took 20.00 off the balance. */
	private Map<String, String> order(String status) {
		// Copies seed order 1. An unpaid order has 20.00 of credit and 100.00 to pay, out of
		// 120.00 in all. A paid or closed order has 0.00 of credit and 120.00 paid.
		Map<String, String> o = new HashMap<>(ws.find("orders", "order_id", "1"));
		o.put("user_id", "1");
		o.put("suppliers_id", "1");
		o.put("order_status", status);
		o.put("credit_money", "0".equals(status) ? "20.00" : "0.00");
		o.put("realpay_money", "0".equals(status) ? "100.00" : "120.00");
		o.put("return_money", "14.40");
		o.put("return_status", "0");
		o.put("is_comment", "0");
		ws.insert("orders", "order_id", o);
		// order_sn is built after the insert because it needs the order_id the insert assigned.
		// For example, an order_id of 12 gives 201603150012.
		o.put("order_sn", "2016031500" + o.get("order_id"));
		return o;
	}

	/** The pay screen as the shop detail opens it, its pay reply shown. */
	private ActivityController<PayInfoActivity> pay(String shop, String name) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PayInfoActivity.class).putExtra("shop_name", name).putExtra("shop_id", shop);
		ActivityController<PayInfoActivity> c = Robolectric.buildActivity(PayInfoActivity.class, i).setup();
		final PayInfoActivity p = c.get();
		// The balance label gains its prefix only when the shop's pay data has arrived, so callers
		// can tick and type at once.
		waitFor(() -> text(p, R.id.txt_can_use_balance).startsWith("可用余额"));
		return c;
	}

	/** The pay button, then the confirm popup's button. */
	private static void confirm(Activity p) {
		click(p, "onPayBtnClick");
		// popup() asserts that the confirm popup is showing, so a pay click that was refused by
		// validation fails here.
		popup().getContentView().findViewById(R.id.btn_popup).performClick();
	}

	private static PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p;
	}

	/** Ticks the packet row's box as the user does. */
	private static void tick(ListView l, int pos) {
		checkbox(l, pos).performClick();
		// Runs posted updates so the needed-amount text reflects the tick before the caller reads
		// it.
		shadowOf(getMainLooper()).idle();
	}

	private static CheckBox checkbox(ListView l, int pos) {
		// getChildAt takes an on-screen child index. It equals the adapter position only while the
		// list shows from its first row, which holds for these short packet lists.
		return (CheckBox) l.getChildAt(pos).findViewById(R.id.checkbox_use_sub);
	}

	/** The activity that a started next, built and shown. */
	private static <T extends Activity> T next(Activity a, Class<T> type) throws Exception {
		// The activity starts only after the pay or submit reply, so this polls with peek before
		// consuming the intent.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static View row(ListView l, int pos) {
		return l.getAdapter().getView(pos, null, l);
	}

	private static String text(ListView l, int pos, int id) {
		return ((TextView) row(l, pos).findViewById(id)).getText().toString();
	}

	private static int rows(ListView l) {
		// Returns -1, not 0, when there is no adapter yet. A wait for 0 rows therefore holds only
		// once an empty adapter is set.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	private static void loadMore(ListView l) {
		// The very tall measure and layout put every row on screen. Reporting the scroll as idle
		// then lets the LoadMoreListView act, and callers wait for the count to grow.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 100000);
		((LoadMoreListView) l).onScrollStateChanged(l, LoadMoreListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The stars a rating bar shows. */
	private static int stars(View bar) {
		// A star counts as filled when its drawable was made from ic_rating_star_fill. Other stars
		// count as 0.
		int n = 0;
		for (int i = 0; i < ((ViewGroup) bar).getChildCount(); i++) {
			n += shadowOf(((ImageView) ((ViewGroup) bar).getChildAt(i)).getDrawable()).getCreatedFromResId() == R.mipmap.ic_rating_star_fill ? 1 : 0;
		}
		return n;
	}

	/** A view of the records screen's tab of that class. */
	private static View tab(MyConsumeActivity m, Class<? extends Fragment> type, int id) {
		// The records screen's fragments are searched by class. An AssertionError naming the class
		// shows that no such tab exists.
		for (Fragment f : m.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView().findViewById(id);
			}
		}
		throw new AssertionError(type);
	}

	/** Cancels the first record and confirms. */
	private static void cancel(ListView l) {
		row(l, 0).findViewById(R.id.btn_cancel_order).performClick();
		// dialog() idles first, so the confirm dialog posted by the click is the latest one.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static AlertDialog dialog() {
		shadowOf(getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static File png() throws Exception {
		// A real 40×30 PNG is written so that the picked-photo and camera paths have a decodable
		// file to upload.
		File f = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private Map<String, String> lastOrder() {
		List<Map<String, String>> t = ws.table("orders");
		// The last row of the orders table is the order most recently created by the app.
		return t.get(t.size() - 1);
	}

	@Test
	public void payingInFullWithTheShopsPacketsAndTheBalanceShowsTheOrdersCode() throws Exception {
		Map<String, String> u = user("500.00");
		// Two packets worth 12.00 and 8.00 at shop 1, which also has an offer taking 30.00 off.
		Map<String, String> a = packet("1", "12.00");
		Map<String, String> b = packet("1", "8.00");
		final PayInfoActivity p = pay("1", "老北京涮肉").get();
		ListView shop = (ListView) p.findViewById(R.id.list_view_pay_chose_shop);
		ListView got = (ListView) p.findViewById(R.id.list_view_pay_chose_recevice);
		assertEquals("老北京涮肉|可用余额500.00元|2|2", text(p, R.id.base_title) + "|" + text(p, R.id.txt_can_use_balance) + "|" + rows(shop) + "|" + rows(got));
		// 200 less the 30.00 offer gives 170.00. Ticking both packets takes 20.00 more, giving
		// 150.00, and hides the received-packet list.
		type(p, R.id.edit_pay_num, "200");
		assertEquals("170.00", text(p, R.id.txt_need_pay_num));
		tick(shop, 0);
		tick(shop, 1);
		assertEquals("150.00|" + View.GONE, text(p, R.id.txt_need_pay_num) + "|" + got.getVisibility());
		p.findViewById(R.id.checkbox_dikou).performClick();
		assertEquals(View.VISIBLE, p.findViewById(R.id.rl_balance_dikou).getVisibility());
		// Deducting 150 from the balance leaves 0.00 to pay. That needs an SMS code, which the
		// test reads from the newest row in codes.
		type(p, R.id.et_cut_num, "150");
		assertEquals("0.00", text(p, R.id.txt_need_pay_num));
		click(p, "onBtnDikouGetVeriCodeClick");
		waitFor(() -> p.getString(R.string.toast_verification_code_already_send).equals(toast()));
		List<Map<String, String>> codes = ws.table("codes");
		type(p, R.id.et_pay_veri_code, codes.get(codes.size() - 1).get("code"));
		confirm(p);
		final PaySuccessActivity s = next(p, PaySuccessActivity.class);
		assertTrue(p.isFinishing());
		Map<String, String> o = lastOrder();
		// The order records 200 consumed, 150 credit, 20 from packets, 30 from the offer and 0.00
		// paid, and it is paid at once. The balance falls from 500.00 to 350.00, and both packets
		// have status 1.
		assertEquals("200.00|150.00|20.00|30.00|0.00|1|24.00|0|350.00|1|1", o.get("consume_money") + "|" + o.get("credit_money") + "|"
				+ o.get("redbag_money") + "|" + o.get("activity_money") + "|" + o.get("realpay_money") + "|" + o.get("order_status") + "|"
				+ o.get("return_money") + "|" + o.get("return_status") + "|" + u.get("user_money") + "|" + a.get("status") + "|" + b.get("status"));
		waitFor(() -> text(s, R.id.pay_result_consume).length() > 0);
		assertEquals("消费码：" + o.get("order_sn") + "|200.00|150.00|20.00|30.00|0.00", text(s, R.id.txt_order_sn) + "|"
				+ text(s, R.id.pay_result_consume) + "|" + text(s, R.id.pay_result_return_dikou) + "|" + text(s, R.id.pay_result_redbag_dikou)
				+ "|" + text(s, R.id.pay_result_activity_sub) + "|" + text(s, R.id.pay_result_real_money));
		assertNotNull(((ImageView) s.findViewById(R.id.img_qc_code_order_sn)).getDrawable());
		// the next pay screen stays open, and has the packet that the offer gave
		PayInfoActivity again = pay("1", "老北京涮肉").get();
		assertFalse(again.isFinishing());
		ListView shop2 = (ListView) again.findViewById(R.id.list_view_pay_chose_shop);
		assertEquals("1|-5.00元", rows(shop2) + "|" + text(shop2, 0, R.id.sub_money));
	}

	@Test
	public void alipayAndWechatAnswerUnpaidUnlessATestSaysPaid() throws Exception {
		// With a zero balance and no packets, the whole 88 must go through an outside pay SDK.
		user("0.00");
		ActivityController<PayInfoActivity> c = pay("6", "湖畔精品酒店");
		final PayInfoActivity p = c.get();
		type(p, R.id.edit_pay_num, "88");
		// With the SDK answering unpaid, the order stays at status 0 and pays 88.00. Each confirm
		// adds an order row, bringing the table to 5 after the WeChat try.
		confirm(p);
		waitFor(() -> "支付失败".equals(toast()));
		assertEquals("0|88.00", lastOrder().get("order_status") + "|" + lastOrder().get("realpay_money"));
		p.findViewById(R.id.checkbox_wechat_default).performClick();
		confirm(p);
		assertTrue(next(p, WXPayEntryActivity.class).isFinishing());
		assertEquals("0|5", lastOrder().get("order_status") + "|" + ws.table("orders").size());
		// The flag is static, so the finally block resets it. Otherwise later tests would see
		// every WeChat payment succeed.
		WXAPIFactory.answerPaid(true);
		try {
			confirm(p);
			final WXPayEntryActivity w = next(p, WXPayEntryActivity.class);
			waitFor(() -> text(w, R.id.pay_result_real_money).length() > 0);
			assertEquals("消费码：" + lastOrder().get("order_sn") + "|88.00", text(w, R.id.txt_order_sn) + "|" + text(w, R.id.pay_result_consume));
		} finally {
			WXAPIFactory.answerPaid(false);
		}
		// Once paid, the order gets status 1 and a rebate of 3.00. Pausing and resuming the pay
		// screen then finishes it.
		assertEquals("1|3.00", lastOrder().get("order_status") + "|" + lastOrder().get("return_money"));
		c.pause().resume();
		assertTrue(p.isFinishing());
	}

	@Test
	public void thePayScreenChecksPacketsDeductionAndAmounts() throws Exception {
		// not logged in, the shop's data is refused: no balance to deduct from, no amount to pay
		Intent three = new Intent(RuntimeEnvironment.getApplication(), PayInfoActivity.class).putExtra("shop_id", "3").putExtra("shop_name", "");
		PayInfoActivity out = Robolectric.buildActivity(PayInfoActivity.class, three).setup().get();
		waitFor(() -> out.findViewById(R.id.anim_container).getVisibility() == View.GONE);
		out.findViewById(R.id.checkbox_dikou).performClick();
		assertEquals("余额不足10元，无法进行抵扣", toast());
		click(out, "onPayBtnClick");
		assertEquals("请输入消费金额", toast());
		Map<String, String> u = logIn();
		// a scanned code that is no shop's
		Intent scanned = new Intent(RuntimeEnvironment.getApplication(), PayInfoActivity.class).putExtra("shop_id", "hello").putExtra("shop_name", "");
		// A shop_id that is no shop's makes the screen toast and finish by itself.
		PayInfoActivity wrong = Robolectric.buildActivity(PayInfoActivity.class, scanned).setup().get();
		waitFor(wrong::isFinishing);
		assertEquals("错误的商家代码", toast());
		// A balance of 5.00 is under the 10 minimum, so the deduction box is refused and left
		// unticked.
		u.put("user_money", "5.00");
		PayInfoActivity poor = pay("3", "江南人家").get();
		CheckBox dikou = (CheckBox) poor.findViewById(R.id.checkbox_dikou);
		dikou.performClick();
		assertEquals("余额不足10元，无法进行抵扣|false", toast() + "|" + dikou.isChecked());
		// logIn() leaves the real-name preference unset. A balance of 25.00 therefore reaches the
		// real-name popup, whose button opens the certification screen.
		u.put("user_money", "25.00");
		final PayInfoActivity p = pay("3", "江南人家").get();
		dikou = (CheckBox) p.findViewById(R.id.checkbox_dikou);
		dikou.performClick();
		assertFalse(dikou.isChecked());
		assertEquals(p.getString(R.string.txt_pay_real_name_tips), ((TextView) popup().getContentView().findViewById(R.id.txt_pay_popup_tips)).getText());
		popup().getContentView().findViewById(R.id.btn_popup).performClick();
		assertEquals(RealNameCertificationActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		prefs().edit().putString("real_name_status", "1").commit();

		// received packets: one at a time, and they hide the shop's; no offers here
		ListView got = (ListView) p.findViewById(R.id.list_view_pay_chose_recevice);
		// Received packets are exclusive: ticking row 0 takes 50 to 40.00 and hides the shop's
		// list. Ticking row 1 unticks row 0 and gives 42.00.
		type(p, R.id.edit_pay_num, "50");
		tick(got, 0);
		assertEquals("40.00|" + View.GONE, text(p, R.id.txt_need_pay_num) + "|" + p.findViewById(R.id.list_view_pay_chose_shop).getVisibility());
		tick(got, 1);
		assertEquals("42.00|false|true", text(p, R.id.txt_need_pay_num) + "|" + checkbox(got, 0).isChecked() + "|" + checkbox(got, 1).isChecked());

		// the deduction: tens only, no more than the balance, and an SMS code
		dikou.performClick();
		// 15 is not a multiple of ten. The rule toast shows and only 10 comes off, so 42.00
		// becomes 32.00, but the SMS request still rejects the amount.
		type(p, R.id.et_cut_num, "15");
		assertEquals(p.getString(R.string.toast_rule_dikou) + "|32.00", toast() + "|" + text(p, R.id.txt_need_pay_num));
		click(p, "onBtnDikouGetVeriCodeClick");
		assertEquals("请输入正确的抵扣金额", toast());
		// 30 is more than the 25.00 balance. The deduction is held at 20, shown as -20.0元, and
		// 42.00 becomes 22.00.
		type(p, R.id.et_cut_num, "30");
		assertEquals("抵扣金额不能大于可用余额|-20.0元|22.00", toast() + "|" + text(p, R.id.balance_sub_money) + "|" + text(p, R.id.txt_need_pay_num));
		click(p, "onPayBtnClick");
		assertEquals(p.getString(R.string.toast_verification_code_can_not_be_empty), toast());
		type(p, R.id.et_pay_veri_code, "000000");
		click(p, "onPayBtnClick");
		assertEquals(p.getString(R.string.toast_verification_code_is_not_compile), toast());
		dikou.performClick();
		assertEquals("42.00", text(p, R.id.txt_need_pay_num));

		type(p, R.id.edit_pay_num, "");
		click(p, "onPayBtnClick");
		assertEquals("请输入消费金额", toast());
		// packets worth more than the amount: the service takes no order
		type(p, R.id.edit_pay_num, "5");
		assertEquals("0.00", text(p, R.id.txt_need_pay_num));
		confirm(p);
		waitFor(() -> "您需要支付的金额总额大于消费金额，请重新输入！".equals(toast()));
		assertEquals(3, ws.table("orders").size());
	}

	@Test
	public void consumptionRecordsPageCancelPayAndOpenAnOrder() throws Exception {
		Map<String, String> u = user("0.00");
		// Ten paid orders, then two unpaid ones, make 12. Newest first, the first page of ten
		// begins with newest, and a second page adds the other 2.
		for (int i = 0; i < 10; i++) {
			order("1");
		}
		Map<String, String> second = order("0");
		Map<String, String> newest = order("0");
		ActivityController<MyConsumeActivity> c = Robolectric.buildActivity(MyConsumeActivity.class).setup();
		MyConsumeActivity m = c.get();
		final ListView l = (ListView) tab(m, FragmentConsume.class, R.id.list_view);
		waitFor(() -> rows(l) == 10);
		assertEquals("您有2笔消费未支付|" + View.VISIBLE, ((TextView) tab(m, FragmentConsume.class, R.id.how_many_order_no_pay)).getText() + "|"
				+ tab(m, FragmentConsume.class, R.id.rl_btn_top_has_no_pay).getVisibility());
		assertEquals("未支付|老北京涮肉|消费码：" + newest.get("order_sn"), text(l, 0, R.id.txt_order_status) + "|"
				+ text(l, 0, R.id.txt_order_business_name) + "|" + text(l, 0, R.id.txt_pay_code));
		loadMore(l);
		waitFor(() -> rows(l) == 12);

		// Cancelling newest closes it (status 3) and returns its 20.00 credit to the zero balance.
		cancel(l);
		waitFor(() -> "订单已取消".equals(toast()));
		assertEquals("交易关闭|3|20.00", text(l, 0, R.id.txt_order_status) + "|" + newest.get("order_status") + "|" + u.get("user_money"));

		PayTask.answerPaid(true);
		try {
			row(l, 1).findViewById(R.id.btn_pay_right_now).performClick();
			// The adapter is replaced when the list reloads after payment. Waiting for a different
			// adapter shows the reply was handled before the flag is reset.
			final Object shown = l.getAdapter();
			shadowOf(dialog()).clickOnItem(0);
			waitFor(() -> l.getAdapter() != shown);
		} finally {
			PayTask.answerPaid(false);
		}
		PaySuccessActivity s = next(m, PaySuccessActivity.class);
		// total_fee is the unpaid order's realpay_money of 100.00, not the 120.00 total.
		assertEquals("100.00", s.getIntent().getStringExtra("total_fee"));
		waitFor(() -> "1".equals(second.get("order_status")));
		// Resuming the records screen reloads it. The paid order then reads as paid, and with no
		// unpaid order left the banner hides.
		c.pause().resume();
		assertEquals("已支付|" + View.GONE, text(l, 1, R.id.txt_order_status) + "|" + tab(m, FragmentConsume.class, R.id.rl_btn_top_has_no_pay).getVisibility());
		shadowOf(l).performItemClick(1);
		assertEquals(second.get("order_id"), shadowOf(m).getNextStartedActivity().getStringExtra("order_id"));
		// the tab's view made anew after a second page shows the first page again
		loadMore(l);
		waitFor(() -> rows(l) == 12);
		// Detaching and attaching the records tab rebuilds its view, which must start again from a
		// 10-row first page, not keep 12.
		Fragment f = m.getSupportFragmentManager().getFragments().get(0);
		m.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
		m.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
		final ListView again = (ListView) tab(m, FragmentConsume.class, R.id.list_view);
		waitFor(() -> rows(again) == 10);
	}

	@Test
	public void cancellingFailsWhenTheOrderWasPaidMeanwhileOrIsGone() throws Exception {
		user("0.00");
		Map<String, String> o = order("0");
		MyConsumeActivity m = Robolectric.setupActivity(MyConsumeActivity.class);
		final ListView l = (ListView) tab(m, FragmentConsume.class, R.id.list_view);
		waitFor(() -> rows(l) == 1);
		// The stored order is marked paid behind the screen's back, so the cancel request fails.
		o.put("order_status", "1");
		cancel(l);
		waitFor(() -> "取消失败，请重试".equals(toast()));
		o.put("order_status", "0");
		// Removing the row makes the same cancel report that the order does not exist. Putting it
		// back lets the third cancel succeed and hides the unpaid banner.
		ws.table("orders").remove(o);
		cancel(l);
		waitFor(() -> "订单不存在".equals(toast()));
		ws.table("orders").add(o);
		cancel(l);
		waitFor(() -> "订单已取消".equals(toast()));
		assertEquals(View.GONE, tab(m, FragmentConsume.class, R.id.rl_btn_top_has_no_pay).getVisibility());
	}

	@Test
	public void anUnpaidOrderIsPaidFromTheUnpaidList() throws Exception {
		user("0.00");
		order("1");
		Map<String, String> o = order("0");
		ActivityController<MyConsumeActivity> c = Robolectric.buildActivity(MyConsumeActivity.class).setup();
		MyConsumeActivity m = c.get();
		final View banner = tab(m, FragmentConsume.class, R.id.rl_btn_top_has_no_pay);
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		// The banner opens the unpaid list, which shows only the unpaid order.
		banner.performClick();
		Intent unpaid = shadowOf(m).getNextStartedActivity();
		ActivityController<ConsumeNoPayActivity> nc = Robolectric.buildActivity(ConsumeNoPayActivity.class, unpaid).setup();
		ConsumeNoPayActivity n = nc.get();
		final ListView l = (ListView) n.findViewById(R.id.list_view);
		waitFor(() -> rows(l) == 1);
		assertEquals("消费码：" + o.get("order_sn"), text(l, 0, R.id.txt_pay_code));
		PayTask.answerPaid(true);
		try {
			shadowOf(l).performItemClick(0);
			shadowOf(dialog()).clickOnItem(0);
			PaySuccessActivity s = next(n, PaySuccessActivity.class);
			assertEquals("100.00", s.getIntent().getStringExtra("total_fee"));
		} finally {
			PayTask.answerPaid(false);
		}
		waitFor(() -> "1".equals(o.get("order_status")));
		// back on the unpaid list, then on the records: the order is paid on both
		nc.pause().resume();
		waitFor(() -> rows(l) == 0);
		c.pause().resume();
		final ListView records = (ListView) tab(m, FragmentConsume.class, R.id.list_view);
		waitFor(() -> banner.getVisibility() == View.GONE && "已支付".equals(text(records, 0, R.id.txt_order_status)));
		// a row that hid an order without a number, reused for one with a number, shows it
		order("0").put("order_sn", "");
		order("0");
		final ListView two = (ListView) Robolectric.setupActivity(ConsumeNoPayActivity.class).findViewById(R.id.list_view);
		waitFor(() -> rows(two) == 2);
		assertEquals(View.VISIBLE, two.getAdapter().getView(0, row(two, 1), two).findViewById(R.id.txt_pay_code).getVisibility());
	}

	@Test
	public void anOrdersDetailShowsItsStateRebateAndReview() throws Exception {
		user("0.00");
		Map<String, String> unpaid = order("0");
		Map<String, String> closed = order("3");
		Map<String, String> paid = order("1");
		// A paid order with a 10.00 offer shows the tips, QR code and offer lines. Nothing is
		// credited yet, so 14.40 is outstanding and 0.00 returned.
		paid.put("activity_money", "10.00");
		Map<String, String> done = order("1");
		done.put("return_status", "1");
		done.put("is_comment", "1");
		// The done order is credited and reviewed. Its copied comment with 4 overall stars and one
		// copied image makes the review section show.
		Map<String, String> c = new HashMap<>(ws.find("comments", "comment_id", "1"));
		c.put("order_id", done.get("order_id"));
		c.put("overall_scores", "4");
		ws.insert("comments", "comment_id", c);
		Map<String, String> img = new HashMap<>(ws.table("comment_imgs").get(0));
		img.put("order_id", done.get("order_id"));
		ws.table("comment_imgs").add(img);

		// detail() is the first operand, so Java evaluates it before the other reads of last in
		// the same expression.
		assertEquals("未支付|" + View.GONE, detail(unpaid, R.id.txt_order_status) + "|" + last.findViewById(R.id.txt_order_sn).getVisibility());
		assertEquals("交易关闭", detail(closed, R.id.txt_order_status));
		assertEquals("已支付|(未返利)|" + View.VISIBLE + View.VISIBLE + View.VISIBLE + "|10.00|120.00|14.40|0.00|" + View.GONE,
				detail(paid, R.id.txt_order_status) + "|" + text(last, R.id.txt_return_status) + "|" + last.findViewById(R.id.txt_tips).getVisibility()
						+ last.findViewById(R.id.qr_code_container).getVisibility() + last.findViewById(R.id.activity_sub_money).getVisibility() + "|"
						+ text(last, R.id.pay_result_activity_dikou) + "|" + text(last, R.id.txt_consume_num) + "|" + text(last, R.id.txt_dont_return_num)
						+ "|" + text(last, R.id.txt_return_num) + "|" + last.findViewById(R.id.assess_container).getVisibility());
		assertNotNull(((ImageView) last.findViewById(R.id.img_qc_code_order_sn)).getDrawable());
		assertEquals("已支付|(已返利)|" + View.GONE + "|14.40|" + View.VISIBLE + "|founder|" + c.get("comment_note") + "|4|1",
				detail(done, R.id.txt_order_status) + "|" + text(last, R.id.txt_return_status) + "|" + last.findViewById(R.id.qr_code_container)
						.getVisibility() + "|" + text(last, R.id.txt_return_num) + "|" + last.findViewById(R.id.assess_container).getVisibility() + "|"
						+ text(last, R.id.assess_list_name) + "|" + text(last, R.id.assess_list_content) + "|" + stars(last.findViewById(R.id.ratingbar_star))
						+ "|" + ((GridView) last.findViewById(R.id.grid_view)).getCount());
	}

	/**
	 * Holds the detail screen most recently built by detail(), so one assertion can read several
	 * of its views.
	 */
	private ConsumeDetailActivity last;

	/** The detail of the order (as a record row opens it), and the text it shows in view id. */
	private String detail(Map<String, String> o, int id) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ConsumeDetailActivity.class).putExtra("order_id", o.get("order_id"));
		final ConsumeDetailActivity d = Robolectric.buildActivity(ConsumeDetailActivity.class, i).setup().get();
		waitFor(() -> text(d, R.id.txt_order_status).length() > 0);
		last = d;
		return text(d, id);
	}

	@Test
	public void aReviewWithPhotosLeavesTheWaitingTabAndShowsInTheShopsList() throws Exception {
		user("0.00");
		Map<String, String> blank = order("1");
		// The first order has no number, and its wait-review row is reused for o below.
		blank.put("order_sn", "");
		Map<String, String> o = order("1");
		ActivityController<MyConsumeActivity> c = Robolectric.buildActivity(MyConsumeActivity.class).setup();
		MyConsumeActivity m = c.get();
		m.findViewById(R.id.consume_wait_assess).performClick();
		final ListView w = (ListView) tab(m, FragmentWaitAssess.class, R.id.list_view);
		waitFor(() -> rows(w) == 2);
		// the row that hid the order without a number, reused for the next, shows its number
		assertEquals(View.VISIBLE, w.getAdapter().getView(0, row(w, 1), w).findViewById(R.id.txt_pay_code).getVisibility());
		// Row 0 is o, the newer order. Its review screen loads three rating types.
		shadowOf(w).performItemClick(0);
		final AssessActivity a = next(m, AssessActivity.class);
		final ListView types = (ListView) a.findViewById(R.id.list_view_rating_bar);
		waitFor(() -> rows(types) == 3);
		assertEquals("口味|环境|服务", text(types, 0, R.id.assess_type_name) + "|" + text(types, 1, R.id.assess_type_name) + "|"
				+ text(types, 2, R.id.assess_type_name));
		((ViewGroup) a.findViewById(R.id.ratingbar_star)).getChildAt(3).performClick();
		assertEquals("还不错", text(a, R.id.txt_assess_start_total));
		((ViewGroup) row(types, 1).findViewById(R.id.assess_type_ratingbar)).getChildAt(2).performClick();
		assertEquals(3, stars(row(types, 1).findViewById(R.id.assess_type_ratingbar)));

		click(a, "onAddImageOneClick");
		shadowOf(dialog()).clickOnItem(0);
		IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ChoosePhotosActivity.class.getName() + "|true", album.intent.getComponent().getClassName() + "|"
				+ album.intent.getBooleanExtra("choose_photo", false));
		shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("choose_path", png().getPath()));
		waitFor(() -> "图片上传成功".equals(toast()));
		// The camera choice needs mounted external storage. The test writes a PNG to the
		// EXTRA_OUTPUT path before returning RESULT_OK with no data.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(a, "onAddImageTwoClick");
		shadowOf(dialog()).clickOnItem(1);
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Files.copy(png().toPath(), new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Two uploads join the 2 rows already in comment_imgs, making 4.
		waitFor(() -> ws.table("comment_imgs").size() == 4);
		// Drains every started intent so that next() finds the review-success screen and not the
		// camera intent.
		while (shadowOf(a).getNextStartedActivity() != null) {
			// the camera's intent may stand in the started list too
		}

		click(a, "onTxtEditBtnClick");
		assertEquals("请输入评价内容", toast());
		type(a, R.id.edit_assess_survise, "锅底很香");
		a.findViewById(R.id.checkbox_no_name).performClick();
		click(a, "onTxtEditBtnClick");
		AssessSuccessActivity s = next(a, AssessSuccessActivity.class);
		assertTrue(a.isFinishing());
		Map<String, String> r = ws.find("comments", "order_id", o.get("order_id"));
		// The review stores overall 4, the text, is_anonymous 0, and is_comment 1 on the order
		// map.
		assertEquals("4|锅底很香|0|1", r.get("overall_scores") + "|" + r.get("comment_note") + "|" + r.get("is_anonymous") + "|" + o.get("is_comment"));
		StringBuilder scores = new StringBuilder();
		for (Map<String, String> t : ws.table("comment_scores")) {
			scores.append(r.get("comment_id").equals(t.get("comment_id")) ? t.get("type_id") + "=" + t.get("score") + " " : "");
		}
		// Types 1 and 3 keep 5, and type 2 holds the 3 given above. Each entry is written as
		// type_id=score.
		assertEquals("1=5 2=3 3=5 ", scores.toString());
		assertTrue(text(s, R.id.txt_thanks_shop_name).contains("老北京涮肉"));
		click(s, "onBtnSeeAssessClick");
		assertEquals("1", shadowOf(s).getNextStartedActivity().getStringExtra("shop_id"));
		c.pause().resume();
		waitFor(() -> rows(w) == 1);

		// a review sent while the rating types are refused is taken too
		ws.on("comment_show", req -> {
			throw new WebService.Fail(101);
		});
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AssessActivity.class).putExtra("order_id", blank.get("order_id")).putExtra("suppliers_id", "1");
		AssessActivity b = Robolectric.buildActivity(AssessActivity.class, i).setup().get();
		waitFor(() -> b.findViewById(R.id.anim_container).getVisibility() == View.GONE);
		type(b, R.id.edit_assess_survise, "好");
		click(b, "onTxtEditBtnClick");
		waitFor(b::isFinishing);
	}

	@Test
	public void aShopsReviewsShowTheirCountStarsTagsPhotosAndPages() throws Exception {
		// Eight copies of comment 3 for shop 3 bring its count to 11. The first page shows 10 rows
		// and a second page adds 1.
		for (int i = 0; i < 8; i++) {
			Map<String, String> more = new HashMap<>(ws.find("comments", "comment_id", "3"));
			more.put("order_id", "0");
			ws.insert("comments", "comment_id", more);
		}
		final AssessListActivity a = reviews("3");
		final ListView l = (ListView) a.findViewById(R.id.list_view);
		TagListView tags = (TagListView) a.findViewById(R.id.tagview);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < tags.getChildCount(); i++) {
			shown.append(((TextView) tags.getChildAt(i)).getText()).append(tags.getChildAt(i).isSelected() ? "* " : " ");
		}
		assertEquals("共11个消费评价|3|10|口味 环境* 服务 ", text(a, R.id.assess_total_num) + "|" + stars(a.findViewById(R.id.ratingbar_star)) + "|"
				+ rows(l) + "|" + shown);
		loadMore(l);
		waitFor(() -> rows(l) == 11);
		// Row 9 is anonymous with 4 stars and no photos, while row 10 is diner's with 2 photos.
		assertEquals("匿名用户|环境不错，就是等位有点久。|4|0", text(l, 9, R.id.assess_list_name) + "|" + text(l, 9, R.id.assess_list_content) + "|"
				+ stars(row(l, 9).findViewById(R.id.ratingbar_star)) + "|" + ((GridView) row(l, 9).findViewById(R.id.grid_view)).getCount());
		assertEquals("diner|2", text(l, 10, R.id.assess_list_name) + "|" + ((GridView) row(l, 10).findViewById(R.id.grid_view)).getCount());

		// Shop 4 has no reviews. The count reads 0, and the list's empty view shows its text.
		AssessListActivity none = reviews("4");
		ListView e = (ListView) none.findViewById(R.id.list_view);
		assertEquals("共0个消费评价|0|" + View.VISIBLE + "|暂无数据", text(none, R.id.assess_total_num) + "|" + rows(e) + "|"
				+ e.getEmptyView().getVisibility() + "|" + ((TextView) e.getEmptyView()).getText());
	}

	/** A shop's reviews, as its detail opens them. */
	private AssessListActivity reviews(String shop) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AssessListActivity.class).putExtra("shop_id", shop);
		final AssessListActivity a = Robolectric.buildActivity(AssessListActivity.class, i).setup().get();
		// The total label gains its leading character only when the reply is shown, so callers can
		// read counts and tags at once.
		waitFor(() -> text(a, R.id.assess_total_num).startsWith("共"));
		return a;
	}
}
