/*
 * Drives the wallet screens end to end under Robolectric: each test seeds rows in ws tables and in
 * the user map, builds an activity, waits for its asynchronous reply to reach a view, then checks
 * texts, toasts and the intents the screen starts. The helpers at the bottom read sticky lists row
 * by row, answer popups and date pickers, and format dates the way the screens print them.
 * logInWithMoney runs before every test, so each one starts from the user of id 1 holding 500.00.
 * The tests treat user as the live row: they put to it before a screen loads and read user_money
 * from it after a payment.
 */
package com.telratia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telratia.ui.activity.MainActivity;
import com.telratia.ui.activity.MyWalletActivity;
import com.telratia.ui.activity.RealNameCertificationActivity;
import com.telratia.ui.activity.balance.BalanceDetailActivity;
import com.telratia.ui.activity.balance.MyBalanceActivity;
import com.telratia.ui.activity.balance.OrderDetailInfoActivity;
import com.telratia.ui.activity.balance.RechargeActivity;
import com.telratia.ui.activity.bank_card.BankCardActivity;
import com.telratia.ui.activity.bank_card.BindingBankCardActivity;
import com.telratia.ui.activity.consume_return.MyReturnActivity;
import com.telratia.ui.activity.pay_psd.PayPsdFindActivity;
import com.telratia.ui.activity.pay_psd.SettingPayPsdActivity;
import com.telratia.ui.activity.pay_psd.VerificationPayPsdActivity;
import com.telratia.ui.activity.red_package.RedEnvelopeActivity;
import com.telratia.ui.activity.red_package.RedPacketsMapActivity;
import com.telratia.ui.activity.tixian.WithdrawalsActivity;
import com.telratia.ui.activity.tixian.WithdrawalsRecordActivity;
import com.telratia.ui.activity.tixian.WithdrawalsRecordDetailActivity;
import com.telratia.ui.activity.tixian.WithdrawalsSuccessActivity;
import com.telratia.ui.activity.tixian.WithdrawalsTipsActivity;
import com.telratia.ui.view.stickheaderlistview.StickyListHeadersListView;
import com.telratia.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, balance, balance detail, recharge, withdrawals and bank cards, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends StandInTest {

	/**
	 * The logged-in user's row as logIn returns it; changes made here show up in what the screens
	 * load, and payments show up here.
	 */
	private Map<String, String> user;

	@Before
	public void logInWithMoney() {
		user = logIn();
		// Every sum below is measured from 500.00: a 50 recharge gives 550.00, a 100 withdrawal
		// gives 400.00, and a 600 request is over the balance.
		user.put("user_money", "500.00");
	}

	@Test
	public void walletShowsTheSumsAndOpensEachScreen() throws Exception {
		// One credited and one uncredited rebate: the wallet's return figure sums both, 12.00 +
		// 8.00 = 20.00, while the balance screen lists only the uncredited 8.00 as not yet
		// arrived.
		order("12.00", "1");
		order("8.00", "0");
		// Drops any packets the user already has so only the two added here count; the wallet
		// shows 6.00, so only the status "0" packet is summed.
		ws.table("redbags").removeIf(r -> "1".equals(r.get("user_id")));
		ws.table("redbags").add(row("redbag_id", "90", "user_id", "1", "money", "6.00", "status", "0"));
		ws.table("redbags").add(row("redbag_id", "91", "user_id", "1", "money", "5.00", "status", "1"));
		MainActivity main = personalTab().get();
		main.findViewById(R.id.rl_my_money_package).performClick();
		// The wallet is built from the intent the personal tab started, so this also checks that
		// the tab's click leads here.
		MyWalletActivity a = Robolectric.buildActivity(MyWalletActivity.class, next(main)).setup().get();
		waitFor(() -> "500.00".equals(text(a, R.id.txt_wallet_balance_num)));
		assertEquals("20.00", text(a, R.id.txt_wallet_my_return_num));
		assertEquals("6.00", text(a, R.id.txt_wallet_red_package_num));
		// Handler names paired with the screen each must start; with no pay password stored yet,
		// the security entry leads to setting one.
		Object[][] rows = { { "onLLBalanceClick", MyBalanceActivity.class }, { "onTxtGetRedPackageClick", RedPacketsMapActivity.class },
				{ "onLLReturnClick", MyReturnActivity.class }, { "onLLRedPackageClick", RedEnvelopeActivity.class },
				{ "onLLRechargeClick", RechargeActivity.class }, { "onLLMyBankClick", BankCardActivity.class },
				{ "onLLPaySecurityClick", SettingPayPsdActivity.class } };
		for (Object[] row : rows) {
			// next removes the oldest started intent from the queue, so each handler must start
			// exactly one activity for the pairs to line up.
			click(a, (String) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), next(a).getComponent().getClassName());
		}
		// Once a pay password is marked as existing, the same entry leads to finding it instead.
		prefs().edit().putBoolean("is_pay_psd_exits", true).commit();
		click(a, "onLLPaySecurityClick");
		assertEquals(PayPsdFindActivity.class.getName(), next(a).getComponent().getClassName());

		// A token other than the logged-in one makes a fresh wallet's load fail, and the test
		// waits for the log-in-again toast.
		prefs().edit().putString("user_token", "expired").commit();
		Robolectric.buildActivity(MyWalletActivity.class).setup();
		waitFor(() -> "身份信息过期，请重新登陆".equals(toast()));
	}

	@Test
	public void balanceShowsItsSumsAndGatesTheWithdrawal() throws Exception {
		// A paid-out withdrawal ("1") forty days back and one in progress ("4") today: the
		// total-withdrawn field shows only the first, 100.00, and the withdrawing field only the
		// second, 50.00.
		withdrawal("100.00", "1", day(-40));
		withdrawal("50.00", "4", day(0));
		order("12.00", "1");
		order("8.00", "0");
		ActivityController<MyBalanceActivity> c = Robolectric.buildActivity(MyBalanceActivity.class).setup();
		MyBalanceActivity a = c.get();
		waitFor(() -> "500.00".equals(text(a, R.id.txt_balance_number)));
		assertEquals("未到账：8.00", text(a, R.id.txt_balance_no_arrival));
		assertEquals("100.00", text(a, R.id.txt_total_get_crach_num));
		assertEquals("50.00", text(a, R.id.txt_getting_crach_num));
		click(a, "onGetCrachTotalClick");
		// Both entries open the record screen, told apart by withdrawals_status; each default
		// given to getBooleanExtra is the opposite of the expected value, so a missing extra
		// fails.
		assertFalse(next(a).getBooleanExtra("withdrawals_status", true));
		click(a, "onGettingCrachClick");
		assertTrue(next(a).getBooleanExtra("withdrawals_status", false));
		click(a, "onRLMyBalanceClick");
		assertEquals(BalanceDetailActivity.class.getName(), next(a).getComponent().getClassName());

		// Without a real name, pay password or card, the withdraw button shows a step popup where
		// only the first step is enabled, and that step leads to real-name certification.
		click(a, "onBalanceGetCrachClick");
		PopupWindow steps = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(steps.isShowing());
		View sept = steps.getContentView();
		assertTrue(sept.findViewById(R.id.rl_one).isEnabled());
		assertFalse(sept.findViewById(R.id.rl_two).isEnabled());
		assertFalse(sept.findViewById(R.id.rl_three).isEnabled());
		sept.findViewById(R.id.rl_one).performClick();
		assertEquals(RealNameCertificationActivity.class.getName(), next(a).getComponent().getClassName());

		prefs().edit().putString("real_name_status", "1").putBoolean("is_pay_psd_exits", true).putBoolean("is_bank", true).commit();
		// The test pauses and resumes before clicking again, so the screen sees the three flags
		// just stored and opens the withdrawal screen directly.
		c.pause().resume();
		click(a, "onBalanceGetCrachClick");
		assertEquals(WithdrawalsActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void balanceDetailGroupsByMonthAndFiltersByTypeAndDate() throws Exception {
		// Income of 100 (type "1") dated 35 days back, 12 (type "3") today and a 20 outlay (type
		// "5") today; the two rows of today come before the old one, which sits under the earlier
		// month header. Totals: 100 + 12 = 112.00 in, 20.00 out.
		ws.moveMoney(user, 100, "1", null).put("change_time", day(-35));
		ws.moveMoney(user, 12, "3", null);
		ws.moveMoney(user, -20, "5", null);
		BalanceDetailActivity a = Robolectric.buildActivity(BalanceDetailActivity.class).setup().get();
		StickyListHeadersListView list = a.findViewById(R.id.list_view_sticky);
		waitFor(() -> rows(list).size() == 3);
		assertEquals(Arrays.asList("抵扣", "返利", "充值"), rows(list));
		assertEquals(Arrays.asList(month(0), month(-35)), headers(list));
		assertEquals("112.00", text(a, R.id.income_total));
		assertEquals("20.00", text(a, R.id.pay_out_total));

		// An end date asked for before any begin date is refused with a toast.
		click(a, "onBalanceEndDateClick");
		assertEquals("请选择开始时间", toast());
		click(a, "onBalanceBeginDateClick");
		// Choosing the begin date opens the end picker in turn, as no click comes between: begin
		// 10 days back, end today, which drops the 35-day-old row.
		pickDate(-10);
		pickDate(0);
		waitFor(() -> rows(list).size() == 2);
		assertEquals(Arrays.asList("抵扣", "返利"), rows(list));

		click(a, "onBalanceDetailTypeClick");
		// Position 3 of the type popup keeps only the rebate row within the dates already chosen.
		pick(3);
		waitFor(() -> rows(list).size() == 1);
		assertEquals(Arrays.asList("返利"), rows(list));

		click(a, "onBalanceBeginDateClick");
		// 100 days back is past the three-month limit, so the query is refused and the list keeps
		// its last rows.
		pickDate(-100);
		pickDate(0);
		waitFor(() -> "只能查询三个月内的记录".equals(toast()));
		assertEquals(Arrays.asList("返利"), rows(list));

		prefs().edit().putString("user_token", "expired").commit();
		// An expired token leaves the type list unloaded; the click must still return without
		// throwing.
		click(Robolectric.buildActivity(BalanceDetailActivity.class).setup().get(), "onBalanceDetailTypeClick"); // no types yet
	}

	@Test
	public void balanceDetailRowsOpenTheirDetailByType() throws Exception {
		// The order gets a serial number, shop and consumed sum, and the 20 outlay below carries
		// its order_id, so the outlay's detail can show the order's data.
		Map<String, String> order = order("10.00", "1");
		order.put("order_sn", "SN7");
		order.put("suppliers_id", "1");
		order.put("consume_money", "100.00");
		ws.moveMoney(user, -20, "5", order.get("order_id"));
		// The withdrawal row is tied by log_id to a money move of type "2", so that list row opens
		// the withdrawal detail rather than an order detail.
		withdrawal("100.00", "4", day(0)).put("log_id", ws.moveMoney(user, -100, "2", null).get("log_id"));
		BalanceDetailActivity a = Robolectric.buildActivity(BalanceDetailActivity.class).setup().get();
		StickyListHeadersListView list = a.findViewById(R.id.list_view_sticky);
		waitFor(() -> rows(list).size() == 2);

		// The sticky list's child 0 is the inner ListView; position 1 is the outlay, logged before
		// the withdrawal move and so listed below it.
		shadowOf((ListView) list.getChildAt(0)).performItemClick(1);
		Intent i = next(a);
		assertEquals("8", i.getStringExtra("detail_type"));
		// The detail screen loads from the intent alone and shows the signed outlay and the serial
		// number set above.
		OrderDetailInfoActivity d = Robolectric.buildActivity(OrderDetailInfoActivity.class, i).setup().get();
		waitFor(() -> "-20.00".equals(text(d, R.id.fanli_num)));
		assertEquals("抵扣金额：", text(d, R.id.type));
		assertEquals("流水号：SN7", text(d, R.id.txt_liushui_code));
		assertEquals("老北京涮肉", text(d, R.id.xiaofei_shop_name));
		assertEquals("消费商家：北京>", text(d, R.id.xiaofei_shop_city));

		shadowOf((ListView) list.getChildAt(0)).performItemClick(0);
		i = next(a);
		// true marks a withdrawal opened from the balance detail; the record list sends false, as
		// the records test checks.
		assertTrue(i.getBooleanExtra("is_user_detail", false));
		WithdrawalsRecordDetailActivity w = Robolectric.buildActivity(WithdrawalsRecordDetailActivity.class, i).setup().get();
		waitFor(() -> "100.00".equals(text(w, R.id.tixian_num)));
		assertEquals("状态：提现中", text(w, R.id.tixian_status));
		// The bank line ends in the last four digits of the seeded account, 1234.
		assertEquals("银行：中国工商银行(尾号1234)", text(w, R.id.tixian_bank));
	}

	@Test
	public void alipayRechargeCreditsTheBalanceOnlyWhenPaidAndTheScreensBelowReload() throws Exception {
		// Wallet, balance and recharge are stacked as a user opens them; each lower screen is
		// stopped while the next runs, so the later restart and resume show whether it reloads the
		// balance.
		ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class).setup();
		waitFor(() -> "500.00".equals(text(wallet.get(), R.id.txt_wallet_balance_num)));
		click(wallet.get(), "onLLBalanceClick");
		ActivityController<MyBalanceActivity> balance = Robolectric.buildActivity(MyBalanceActivity.class, next(wallet.get()));
		wallet.pause().stop();
		balance.setup();
		waitFor(() -> "500.00".equals(text(balance.get(), R.id.txt_balance_number)));
		click(balance.get(), "onBalancePurcharClick");
		RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class, next(balance.get())).setup().get();
		balance.pause().stop();

		click(r, "onRechargeBtnClick");
		assertEquals("请输入充值金额", toast());
		type(r, R.id.edit_recharge_num, "50");
		// PayTask answers unpaid unless told otherwise, so this 50 recharge toasts failure and
		// leaves 500.00.
		click(r, "onRechargeBtnClick");
		waitFor(() -> "支付失败".equals(toast()));
		assertEquals("500.00", user.get("user_money"));
		// The finally resets the answer so a failing wait cannot leave later tests paying.
		PayTask.answerPaid(true);
		try {
			click(r, "onRechargeBtnClick");
			waitFor(r::isFinishing);
		} finally {
			PayTask.answerPaid(false);
		}
		assertEquals("充值成功", toast());
		assertEquals("550.00", user.get("user_money"));
		// Read with default true, so only a stored false passes.
		assertFalse(prefs().getBoolean("is_recharge", true));

		// Restarting the stopped screens must reload the balance: 500 + 50 = 550.00 on both.
		balance.restart().resume();
		waitFor(() -> "550.00".equals(text(balance.get(), R.id.txt_balance_number)));
		balance.pause().stop();
		wallet.restart().resume();
		waitFor(() -> "550.00".equals(text(wallet.get(), R.id.txt_wallet_balance_num)));
	}

	@Test
	public void wechatRechargeCreditsTheBalanceOnlyWhenPaid() throws Exception {
		// WeChat payment runs through WXPayEntryActivity: the recharge screen starts it, the entry
		// finishes at once, and the recharge screen acts on the result when it resumes.
		ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
		RechargeActivity r = c.get();
		r.findViewById(R.id.checkbox_wechat_default).performClick();
		type(r, R.id.edit_recharge_num, "30");
		click(r, "onRechargeBtnClick");
		// waitForStart is needed because the entry is started only after the payment request
		// returns.
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, waitForStart(r)).setup().get().isFinishing());
		// After an unpaid answer, resuming leaves the screen open and the balance unchanged.
		c.pause().resume();
		assertFalse(r.isFinishing());
		assertEquals("500.00", user.get("user_money"));

		WXAPIFactory.answerPaid(true);
		try {
			click(r, "onRechargeBtnClick");
			assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, waitForStart(r)).setup().get().isFinishing());
		} finally {
			WXAPIFactory.answerPaid(false);
		}
		// After a paid answer, resuming toasts success and finishes the screen, with 500 + 30 =
		// 530.00.
		c.pause().resume();
		waitFor(() -> "充值成功".equals(toast()));
		assertTrue(r.isFinishing());
		assertEquals("530.00", user.get("user_money"));
	}

	@Test
	public void withdrawChecksInOrderAndPaysOutOneAtATime() throws Exception {
		card();
		WithdrawalsActivity a = withdrawals().get();
		// Checks come in a fixed order: empty amount, then no card chosen, then the amount rules.
		click(a, "onWithdrawalsClick");
		assertEquals("请输入提现金额", toast());
		type(a, R.id.et_balance_withdrawals_num, "100");
		click(a, "onWithdrawalsClick");
		assertEquals("请选择用于提现的银行卡", toast());
		click(a, "onEditTextChangeBankCardClick");
		pickCard(0);
		assertEquals("中国工商银行1234", text(a, R.id.et_bank_number));
		// With a card chosen and 500.00 available: 600 is over the balance, 50 is under the 100
		// minimum, and 105 is not a whole multiple of ten.
		String[][] refused = { { "600", "提现金额不能大于可用余额" }, { "50", "提现金额不足100元" }, { "105", "提现只能提整，如100、110、120，以此类推" } };
		for (String[] c : refused) {
			type(a, R.id.et_balance_withdrawals_num, c[0]);
			click(a, "onWithdrawalsClick");
			assertEquals(c[1], toast());
		}
		// After the pay-password result the screen finishes and starts the success screen; 500 −
		// 100 = 400.00, and is_balance_change is stored true.
		withdraw(a, "100");
		waitFor(a::isFinishing);
		Intent i = next(a);
		assertEquals(WithdrawalsSuccessActivity.class.getName(), i.getComponent().getClassName());
		WithdrawalsSuccessActivity s = Robolectric.buildActivity(WithdrawalsSuccessActivity.class, i).setup().get();
		assertEquals("尾号1234", text(s, R.id.card_num));
		assertEquals("100", text(s, R.id.txt_money));
		assertEquals("400.00", user.get("user_money"));
		assertTrue(prefs().getBoolean("is_balance_change", false));

		WithdrawalsActivity again = withdrawals().get();
		click(again, "onEditTextChangeBankCardClick");
		pickCard(0);
		withdraw(again, "100");
		// A second request while the first is in progress is refused: the balance stays 400.00 and
		// the withdrawals table still holds one row.
		waitFor(() -> "您还有提现交易正在进行中，不能重复提交提现操作".equals(toast()));
		assertEquals("400.00", user.get("user_money"));
		assertEquals(1, ws.table("withdrawals").size());

		// Under 100 available, the balance rule comes before the amount rules: 80 from 90.00 gives
		// the low-balance toast, not the minimum-amount one.
		user.put("user_money", "90.00");
		WithdrawalsActivity poor = withdrawals().get();
		click(poor, "onEditTextChangeBankCardClick");
		pickCard(0);
		type(poor, R.id.et_balance_withdrawals_num, "80");
		click(poor, "onWithdrawalsClick");
		assertEquals("余额不足100元", toast());
	}

	@Test
	public void withdrawalRecordsFilterByStatusAndDate() throws Exception {
		withdrawal("100.00", "1", day(-35));
		withdrawal("200.00", "4", day(0));
		// withdrawals_status true opens the list on in-progress records only.
		Intent pending = new Intent(RuntimeEnvironment.getApplication(), WithdrawalsRecordActivity.class).putExtra("withdrawals_status", true);
		WithdrawalsRecordActivity a = Robolectric.buildActivity(WithdrawalsRecordActivity.class, pending).setup().get();
		StickyListHeadersListView list = a.findViewById(R.id.list_view_sticky);
		waitFor(() -> rows(list).size() > 0);
		assertEquals(Arrays.asList("提现中"), rows(list));
		// Kept so the wait below can tell the filtered reply has come, since its rows equal the
		// ones shown now.
		ListAdapter shown = ((ListView) list.getChildAt(0)).getAdapter();
		click(a, "onBalanceBeginDateClick");
		pickDate(-40);
		pickDate(0);
		waitFor(() -> ((ListView) list.getChildAt(0)).getAdapter() != shown); // each reply sets a new adapter
		assertEquals(Arrays.asList("提现中"), rows(list));

		Intent all = new Intent(RuntimeEnvironment.getApplication(), WithdrawalsRecordActivity.class).putExtra("withdrawals_status", false);
		WithdrawalsRecordActivity b = Robolectric.buildActivity(WithdrawalsRecordActivity.class, all).setup().get();
		StickyListHeadersListView records = b.findViewById(R.id.list_view_sticky);
		waitFor(() -> rows(records).size() == 2);
		// Rows of today and of 35 days back fall under two month headers, newest first.
		assertEquals(Arrays.asList(month(0), month(-35)), headers(records));
		click(b, "onBalanceDetailTypeClick");
		// Position 2 of the status popup keeps only the paid-out record.
		pick(2);
		waitFor(() -> Arrays.asList("已到账").equals(rows(records)));

		shadowOf((ListView) records.getChildAt(0)).performItemClick(0);
		Intent i = next(b);
		// The record list sends false, where the balance detail sends true for the same detail
		// screen.
		assertFalse(i.getBooleanExtra("is_user_detail", true));
		WithdrawalsRecordDetailActivity d = Robolectric.buildActivity(WithdrawalsRecordDetailActivity.class, i).setup().get();
		waitFor(() -> "状态：已到账".equals(text(d, R.id.tixian_status)));
		assertEquals("提现成功，已到账", text(d, R.id.tixian_success));

		click(b, "onBalanceBeginDateClick");
		// Out of the three-month range: refused, and the filtered row stays.
		pickDate(-100);
		pickDate(0);
		waitFor(() -> "只能查询三个月内的记录".equals(toast()));
		assertEquals(Arrays.asList("已到账"), rows(records));
	}

	@Test
	public void bankCardsNeedARealNameAndAreBoundListedAndDeleted() throws Exception {
		ActivityController<BankCardActivity> c = Robolectric.buildActivity(BankCardActivity.class).setup();
		BankCardActivity a = c.get();
		ListView list = a.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());
		click(a, "onAddBankCardBtnClick");
		assertEquals("请先进行实名认证！", toast());

		realName();
		click(a, "onAddBankCardBtnClick");
		Intent i = next(a);
		// The card screen is stopped while binding runs and restarted after, so the reload on
		// restart is what shows the new card.
		c.pause().stop();
		bind(i, "6227000011112222333");
		c.restart().resume();
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("中国建设银行", ((TextView) row.findViewById(R.id.bank_name)).getText().toString());

		// withText finds the delete control by its label in the row the adapter built; deleting
		// empties both the list and the bank_cards table.
		withText(row, "删除").performClick();
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(ws.table("bank_cards").isEmpty());
	}

	@Test
	public void aCardBoundFromTheWithdrawScreenShowsInItsCardList() throws Exception {
		card();
		realName();
		ActivityController<WithdrawalsActivity> c = withdrawals();
		WithdrawalsActivity a = c.get();
		click(a, "onEditTextChangeBankCardClick");
		// cards comes from the first popup and is read again after reopening, so the wait passes
		// only if the popup refreshes this same list.
		ListView cards = popup().getContentView().findViewById(R.id.popup_bank_list_view);
		assertEquals(1, cards.getAdapter().getCount());
		// The add entry is wired by the popup layout's onClick, so clickIn finds it by handler
		// name.
		clickIn(popup().getContentView(), "onLLAddBankCardClick");
		Intent i = next(a);
		c.pause().stop();
		bind(i, "622700001111222");
		c.restart().resume();
		click(a, "onEditTextChangeBankCardClick");
		waitFor(() -> cards.getAdapter().getCount() == 2);

		WithdrawalsTipsActivity tips = Robolectric.buildActivity(WithdrawalsTipsActivity.class).setup().get();
		click(tips, "onAddBankCardBtnClick");
		assertEquals(BindingBankCardActivity.class.getName(), next(tips).getComponent().getClassName());
		// The tips screen starts binding and finishes itself in the same click.
		assertTrue(tips.isFinishing());
	}

	/** Binds a card of the second bank on the binding screen that intent opens, after its checks. */
	private void bind(Intent i, String number) throws Exception {
		// Checks run in order: no number, a number of 8 digits, then no bank chosen; the 19- and
		// 15-digit numbers the tests pass get past the length check.
		assertEquals(BindingBankCardActivity.class.getName(), i.getComponent().getClassName());
		BindingBankCardActivity b = Robolectric.buildActivity(BindingBankCardActivity.class, i).setup().get();
		assertEquals("张三", text(b, R.id.txt_bank_card_name));
		click(b, "onBindingBankCardNextClick");
		assertEquals("请输入您要绑定的银行卡号", toast());
		type(b, R.id.et_bank_card_number, "62270000");
		click(b, "onBindingBankCardNextClick");
		assertEquals("请输入有效真实的银行卡号，否则无法完成提现流程", toast());
		type(b, R.id.et_bank_card_number, number);
		click(b, "onBindingBankCardNextClick");
		assertEquals("请选择银行", toast());
		click(b, "onEditTextBankCardTypeClick");
		// The latest popup may still be one from the calling screen, so the wait also requires the
		// bank list to be in it.
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.list_view_detail_type) != null);
		// Position 1 is the bank whose name the field must then show.
		pick(1);
		assertEquals("中国建设银行", text(b, R.id.chose_bank_type));
		click(b, "onBindingBankCardNextClick");
		waitFor(b::isFinishing);
		assertEquals("绑定成功", toast());
	}

	/**
	 * Pairs alternating keys and values; a repeated key keeps its last value, and an odd count
	 * throws at the last key.
	 */
	private static Map<String, String> row(String... kv) {
		Map<String, String> row = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		return row;
	}

	/** A paid order of the user with its rebate, credited ("1") or not yet ("0"). */
	private Map<String, String> order(String rebate, String returnStatus) {
		// A paid order of user 1, paid yesterday; ws.insert fills the order_id that tests read
		// back.
		return ws.insert("orders", "order_id", row("user_id", "1", "order_status", "1", "pay_time", day(-1), "return_money", rebate,
				"return_status", returnStatus));
	}

	private void realName() {
		// Sets the real name both in prefs and on the user row, so the screens' own checks and the
		// loaded data agree; bind checks the name field against it.
		prefs().edit().putString("real_name_status", "1").putString("name", "张三").commit();
		user.put("realname_status", "1");
		user.put("real_name", "张三");
	}

	private void card() {
		// Account ending 1234, which the screens show as the card's tail.
		ws.insert("bank_cards", "bank_id", row("user_id", "1", "bank_name", "中国工商银行", "bank_account", "6222020000001234", "bank_icon",
				"images/bank/icbc.png"));
	}

	private Map<String, String> withdrawal(String amount, String status, String time) {
		// pay_time is filled only for a paid-out status "1" row, and is empty otherwise.
		return ws.insert("withdrawals", "id", row("user_id", "1", "amount", amount, "status", status, "add_time", time, "pay_time",
				"1".equals(status) ? time : "", "bank_name", "中国工商银行", "bank_account", "6222020000001234", "account_num", "TX1"));
	}

	private ActivityController<WithdrawalsActivity> withdrawals() throws Exception {
		ActivityController<WithdrawalsActivity> c = Robolectric.buildActivity(WithdrawalsActivity.class).setup();
		TextView amount = c.get().findViewById(R.id.et_balance_withdrawals_num);
		// The hint carries the current balance, e.g. 500.00 inside it, so a matching hint shows
		// the load has finished.
		waitFor(() -> ("当前可用余额" + user.get("user_money") + "元").equals(String.valueOf(amount.getHint())));
		return c;
	}

	/** Asks to withdraw that amount, and answers the pay-password screen as a right password does. */
	private static void withdraw(WithdrawalsActivity a, String amount) {
		type(a, R.id.et_balance_withdrawals_num, amount);
		click(a, "onWithdrawalsClick");
		// getNextStartedActivityForResult takes this start off the queue, so a later next(a) sees
		// the success screen; receiving INTENT_RESULT acts as a correct password.
		ShadowActivity.IntentForResult v = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(VerificationPayPsdActivity.class.getName(), v.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(v.intent, WithdrawalsActivity.INTENT_RESULT, null);
	}

	private static PopupWindow popup() {
		// The latest popup in the whole application, which may belong to an earlier screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks a row of the list in the latest popup. */
	private static void pick(int position) {
		// The type, status and bank popups all hold their choices in list_view_detail_type.
		ListView lv = popup().getContentView().findViewById(R.id.list_view_detail_type);
		shadowOf(lv).performItemClick(position);
	}

	private static void pickCard(int position) {
		shadowOf((ListView) popup().getContentView().findViewById(R.id.popup_bank_list_view)).performItemClick(position);
	}

	/** Sets the latest date picker to today plus days, and presses OK. */
	private static void pickDate(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months are 0-based, as updateDate expects, so no shift is needed.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the OK click posted, so the next picker or the query starts before this
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		// A fixed 09:00:00 time in the yyyy-MM-dd HH:mm:ss form the rows use, so only the day
		// differs between seeded rows.
		return new SimpleDateFormat("yyyy-MM-dd 09:00:00").format(c.getTime());
	}

	private static String month(int days) {
		// Characters 0 to 3 of day's string are the year and 5 to 6 the month, joined into the
		// header form, e.g. day(-35) gives the header of the month 35 days back.
		return day(days).substring(0, 4) + "年" + day(days).substring(5, 7) + "月";
	}

	private static Intent next(Activity a) {
		// Removes and returns the oldest intent the activity started, or null when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	private static Intent waitForStart(Activity a) throws Exception {
		// The array lets the lambda keep the intent, as captured locals must be effectively final.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = next(a)) != null);
		return started[0];
	}

	/** The first texts of the rows of a sticky list, as the user sees them. */
	private static List<String> rows(StickyListHeadersListView list) {
		List<String> rows = new ArrayList<>();
		ListView lv = (ListView) list.getChildAt(0);
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			// Child 0 of each item is its header holder and child 1 its body, which holds the name
			// text.
			View item = ((ViewGroup) lv.getAdapter().getView(i, null, lv)).getChildAt(1);
			rows.add(((TextView) item.findViewById(R.id.txt_item_shouzhi_name)).getText().toString());
		}
		return rows;
	}

	/** The month headers that a sticky list shows above its rows. */
	private static List<String> headers(StickyListHeadersListView list) {
		List<String> headers = new ArrayList<>();
		ListAdapter adapter = ((ListView) list.getChildAt(0)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			ViewGroup holder = (ViewGroup) ((ViewGroup) adapter.getView(i, null, list)).getChildAt(0);
			// A header holder is visible only on the first row of each month, so one header is
			// read per month.
			if (holder.getVisibility() == View.VISIBLE) {
				headers.add(((TextView) holder.findViewById(R.id.txt_header_view)).getText().toString());
			}
		}
		return headers;
	}

	private static View withText(View v, String text) {
		// Depth-first search returning the first view whose text matches, or null.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the view under root (a popup's) that its layout wires to the handler. */
	private static void clickIn(View v, String handler) {
		// Reads View's listener info to find the DeclaredOnClickListener that android:onClick
		// creates and its method name; every matching view is clicked, and the search goes on
		// after a click.
		Object info = ReflectionHelpers.getField(v, "mListenerInfo");
		Object l = info == null ? null : ReflectionHelpers.getField(info, "mOnClickListener");
		if (l != null && l.getClass().getSimpleName().equals("DeclaredOnClickListener") && handler.equals(ReflectionHelpers.getField(l, "mMethodName"))) {
			v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			clickIn(((ViewGroup) v).getChildAt(i), handler);
		}
	}
}
