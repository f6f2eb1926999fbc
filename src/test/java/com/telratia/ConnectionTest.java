/*
 * Drives the rebate and referral-network screens end to end under Robolectric and checks what they
 * show. Each test seeds users and orders through ws, opens a screen from the personal tab or from
 * its own intent, then polls with waitFor until the asynchronous reply has filled the views. The
 * helpers that read back a screen assume a fixed order: a click or a started intent comes first,
 * then a wait for the reply, then a fresh row view is built from the adapter. Rows in the users
 * and orders tables are kept as maps, and tests change them in place to alter what later requests
 * see.
 */
package com.telratia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratia.ui.activity.ConsumeReturnActivity;
import com.telratia.ui.activity.LevelOneDetailActivity;
import com.telratia.ui.activity.MainActivity;
import com.telratia.ui.activity.connection.ConnectionActivity;
import com.telratia.ui.activity.connection.ConnectionAddUpActivity;
import com.telratia.ui.activity.connection.ConnectionLevelActivity;
import com.telratia.ui.activity.connection.ConnectionReturnActivity;
import com.telratia.ui.activity.consume_return.MyReturnActivity;
import com.telratia.ui.activity.tixian.WithdrawalsActivity;
import com.telratia.ui.view.refreshview.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rebates and the referral network, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest extends StandInTest {

	/**
	 * The logged-in user 1 refers a (registered in March) and b (May); a refers c. User 1 paid 100 at a
	 * restaurant (rebate 10, credited) and 200 at a hotel (rebate 20, not yet); a paid 300 (rebate 30,
	 * credited: 10% = 3.00 to user 1); c paid 80 (rebate 40, not yet: 5% = 2.00); a's unpaid order counts
	 * for nothing.
	 */
	private Map<String, String> network() {
		// Builds the shared network and returns alice's row, so a test can use her user_id. By the
		// numbers below, user 1 has own rebates of 30.00 (10 credited, 20 not) and network rebates
		// of 5.00 (3.00 from alice, 2.00 from carol). That gives 35.00 in all, of which 22.00 (20
		// + 2) is not yet credited.
		Map<String, String> me = ws.userById("1");
		Map<String, String> a = user("alice", "1", "2024-03-01");
		user("bob", "1", "2024-05-10");
		Map<String, String> c = user("carol", a.get("user_id"), "2024-04-01");
		order(me, "1", "100.00", "10.00", "1", "1", "2024-06-01 10:00:00");
		order(me, "5", "200.00", "20.00", "1", "0", "2024-06-02 10:00:00");
		order(a, "9", "300.00", "30.00", "1", "1", "2024-06-03 10:00:00");
		order(c, "2", "80.00", "40.00", "1", "0", "2024-06-04 10:00:00");
		// An order_status of "0" with an empty pay time is the unpaid order, and every total below
		// leaves it out.
		order(a, "9", "500.00", "50.00", "0", "0", "");
		return a;
	}

	/**
	 * Stores the registration day with a fixed time of day and returns the inserted map. Callers
	 * read user_id from that map, so the insert must fill the key in.
	 */
	private Map<String, String> user(String name, String parentId, String day) {
		Map<String, String> u = new HashMap<>();
		u.put("user_name", name);
		u.put("parent_id", parentId);
		u.put("reg_time", day + " 09:00:00");
		return ws.insert("users", "user_id", u);
	}

	/**
	 * The status and returnStatus arguments go in as order_status and return_status, and buyer
	 * must already carry a user_id, so only maps returned by user() or ws.userById fit.
	 */
	private void order(Map<String, String> buyer, String shopId, String consume, String rebate, String status,
			String returnStatus, String payTime) {
		Map<String, String> o = new HashMap<>();
		o.put("user_id", buyer.get("user_id"));
		o.put("suppliers_id", shopId);
		o.put("consume_money", consume);
		o.put("return_money", rebate);
		o.put("order_status", status);
		o.put("return_status", returnStatus);
		o.put("pay_time", payTime);
		ws.insert("orders", "order_id", o);
	}

	/**
	 * Consumes the next started intent, so calling it twice after one start fails on the second
	 * call. It checks the target class before building and showing that activity from the same
	 * intent.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** The screen that a tile of the personal tab opens. */
	private <T extends Activity> T fromTab(int tile, Class<T> type) throws Exception {
		// Builds a fresh main screen on every call, so a test that changes stored state can reopen
		// a screen and see the new data.
		MainActivity main = personalTab().get();
		main.findViewById(tile).performClick();
		return next(main, type);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int pos) {
		// A null convertView makes the adapter inflate a new row each time, so this reads adapter
		// data, not whatever child happens to be on screen.
		return list.getAdapter().getView(pos, null, list);
	}

	private static int rows(ListView list) {
		// Footer views are subtracted so that a load-more footer is not counted as a row. A list
		// with no adapter yet counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks a row of the filter popup that the handler opens under the list (once its items arrive). */
	private static void pick(Activity a, String handler, int pos) throws Exception {
		// The previous popup is kept so that the wait ends only when a different popup is up.
		// Otherwise an earlier filter popup that is still showing would end the wait before the
		// new items arrive.
		final PopupWindow before = popup();
		click(a, handler);
		waitFor(() -> popup() != before && popup().isShowing());
		shadowOf((ListView) popup().getContentView().findViewById(R.id.lv_auto_list)).performItemClick(pos);
	}

	/** Clicks the entry with that text in the title-bar menu. */
	private static void menu(Activity a, String entry) {
		// Asserts that the popup is showing before searching it, so a menu that failed to open
		// fails here, not on found.get(0).
		click(a, "onMenuBtnClick");
		PopupWindow p = popup();
		assertTrue(p.isShowing());
		ArrayList<View> found = new ArrayList<>();
		p.getContentView().findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// Picking an entry must also close the menu, or the next menu() call would find the old
		// popup.
		assertFalse(p.isShowing());
	}

	private static void pickDate(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so callers pass 1 to 12 and this subtracts one:
		// pickDate(2024, 2, 1) sets month index 1.
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted callbacks so that the date listener has acted before the test checks the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void myRebatesShowTheTotalsAndOpenTheirLists() throws Exception {
		network();
		final MyReturnActivity a = fromTab(R.id.rl_connection_total_container, MyReturnActivity.class);
		// 35.00 is the sum of the 30.00 own rebates and the 5.00 network rebates. It arrives last
		// with the reply, so it is the value the test waits on.
		waitFor(() -> "35.00".equals(text(a, R.id.txt_return_add_up)));
		assertEquals("30.00", text(a, R.id.txt_consume_return_num));
		assertEquals("5.00", text(a, R.id.txt_connection_total_num));
		// The not-credited line joins its label with 20.00 (hotel) plus 2.00 (carol's share).
		assertEquals(a.getString(R.string.txt_no_arrival) + "22.00", text(a, R.id.txt_no_arrival));
		click(a, "onConsumeTotalClick");
		assertEquals(ConsumeReturnActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(a, "onConnectionTotalClick");
		assertEquals(ConnectionReturnActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withdrawingFromRebatesAsksForTheMissingStepsFirst() throws Exception {
		// User 1 has no real-name status, pay password or bank card yet, so withdrawing shows a
		// prompt popup and starts nothing.
		MyReturnActivity a = fromTab(R.id.rl_connection_total_container, MyReturnActivity.class);
		click(a, "onGetCrachClick");
		assertTrue(popup().isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());

		// The row is changed in place and a bank card row is added, and only then is the screen
		// reopened, so the new screen reads the completed state.
		Map<String, String> me = ws.userById("1");
		me.put("realname_status", "1");
		me.put("pay_password", "123456");
		ws.insert("bank_cards", "bank_id", new HashMap<>(Collections.singletonMap("user_id", "1")));
		a = fromTab(R.id.rl_connection_total_container, MyReturnActivity.class);
		click(a, "onGetCrachClick");
		assertEquals(WithdrawalsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void consumptionRebatesFilterByShopTypeAndStatus() throws Exception {
		network();
		final ConsumeReturnActivity a = fromTab(R.id.rl_consume_back, ConsumeReturnActivity.class);
		final ListView list = a.findViewById(R.id.list_view);
		// Only user 1's own two paid orders are listed. Alice's and carol's orders count on the
		// network screens instead.
		waitFor(() -> rows(list) == 2);
		assertEquals("30.00", text(a, R.id.txt_consume_return_num));
		// The hotel order is paid later, so it is row 0. Its not-credited status text embeds the
		// day it is due.
		View hotel = row(list, 0);
		assertEquals("北京>城市快捷酒店", text(hotel, R.id.txt_return_shop));
		assertEquals("未到账（2024-06-09到账）", text(hotel, R.id.txt_return_status));
		assertEquals("已到账", text(row(list, 1), R.id.txt_return_status));

		// Type choice 1 leaves only the hotel order (shop 5), so both the total and the single row
		// read 20.00.
		pick(a, "onConsumeTypeClick", 1);
		list.layout(0, 0, 480, 800); // the list lays out again before the reply
		waitFor(() -> "20.00".equals(text(a, R.id.txt_consume_return_num)));
		assertEquals(1, rows(list));
		assertEquals("20.00", text(row(list, 0), R.id.txt_return_money));

		// Status choice 0 combined with the hotel type matches no order: the list is empty and the
		// total is 0.00.
		pick(a, "onConsumeStatusClick", 0);
		list.layout(0, 0, 480, 800);
		waitFor(() -> "0.00".equals(text(a, R.id.txt_consume_return_num)));
		assertEquals(0, rows(list));
	}

	@Test
	public void withNoNetworkTheRebateFiltersStillOpenAndClose() throws Exception {
		// After ws.stop(), no reply ever arrives, so the screen's first load ends with its loading
		// view gone and no adapter.
		ws.stop();
		final ConsumeReturnActivity a = Robolectric.setupActivity(ConsumeReturnActivity.class);
		waitFor(() -> a.findViewById(R.id.anim_container).getVisibility() == View.GONE);
		// Opened twice to show that a failed filter load can be repeated. Each time the dialog
		// closes and the window's alpha is back at 1.0, not left dimmed.
		for (int i = 0; i < 2; i++) {
			click(a, "onConsumeTypeClick");
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(1.0f, a.getWindow().getAttributes().alpha, 0);
		}
		// Even without data the status popup opens and a pick leaves the list at 0 rows.
		pick(a, "onConsumeStatusClick", 0);
		assertEquals(0, rows(a.findViewById(R.id.list_view)));
	}

	@Test
	public void connectionRebatesFilterByLevelAndStatus() throws Exception {
		network();
		final ConnectionReturnActivity a = fromTab(R.id.rl_connection_container_back, ConnectionReturnActivity.class);
		final ListView list = a.findViewById(R.id.list_view);
		// Two network rows: alice's 3.00 (10% of 30) and carol's 2.00 (5% of 40). Carol comes
		// first here.
		waitFor(() -> rows(list) == 2);
		assertEquals("5.00", text(a, R.id.txt_connection_return_num));
		View first = row(list, 0);
		assertEquals("carol", text(first, R.id.txt_item_conn_return_name));
		assertEquals("二级人脉", text(first, R.id.txt_item_conn_return_level));
		assertEquals("2.00", text(first, R.id.txt_item_conn_return_money));
		assertEquals("未到账", text(first, R.id.txt_item_conn_return_status));

		// Level choice 0 keeps only alice, so the total drops from 5.00 to 3.00.
		pick(a, "onConnFromClick", 0);
		list.layout(0, 0, 480, 800); // the list lays out again before the reply
		waitFor(() -> "3.00".equals(text(a, R.id.txt_connection_return_num)));
		assertEquals(1, rows(list));
		assertEquals("alice", text(row(list, 0), R.id.txt_item_conn_return_name));

		// Status choice 1 added to that level filter leaves no row and a total of 0.00.
		pick(a, "onConnStatusClick", 1);
		waitFor(() -> "0.00".equals(text(a, R.id.txt_connection_return_num)));
		assertEquals(0, rows(list));
	}

	@Test
	public void myConnectionsCountBothLevels() throws Exception {
		network();
		final ConnectionActivity a = fromTab(R.id.rl_my_connection, ConnectionActivity.class);
		// Three people: alice and bob on level one, and carol on level two under alice. The
		// returns are 3.00 and 2.00, making 5.00.
		waitFor(() -> "3".equals(text(a, R.id.txt_connection_num)));
		assertEquals("5.00", text(a, R.id.txt_return_add_up));
		assertEquals("2", text(a, R.id.txt_connection_level_one_num));
		assertEquals("3.00", text(a, R.id.txt_return_level_one_add_up));
		assertEquals("1", text(a, R.id.txt_connection_level_two_num));
		assertEquals("2.00", text(a, R.id.txt_return_level_two_add_up));
	}

	@Test
	public void anExpiredTokenOrAStrangersNetworkIsRefused() throws Exception {
		// The main screen is built first so that user 1 is logged in before the detail screen asks
		// for data.
		MainActivity main = personalTab().get();
		// dave has parent 0, so he and erin are outside user 1's network. Asking for dave's
		// level-one detail must show no rows even though erin exists.
		Map<String, String> stranger = user("dave", "0", "2024-01-01");
		user("erin", stranger.get("user_id"), "2024-01-02");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LevelOneDetailActivity.class).putExtra("parent_id", stranger.get("user_id"));
		final LevelOneDetailActivity detail = Robolectric.buildActivity(LevelOneDetailActivity.class, i).setup().get();
		final View anim = detail.findViewById(R.id.anim_container);
		waitFor(() -> anim.getVisibility() == View.GONE);
		assertEquals(0, rows((ListView) detail.findViewById(R.id.list_view)));

		// Changing the stored token of user 1 makes the next request from the connection screen
		// end in the re-login toast.
		ws.userById("1").put("token", "expired");
		main.findViewById(R.id.rl_my_connection).performClick();
		next(main, ConnectionActivity.class);
		waitFor(() -> "身份信息过期，请重新登陆".equals(toast()));
	}

	@Test
	public void growingConnectionsSharesSavesAndCopiesTheInviteLink() throws Exception {
		ConnectionActivity conn = fromTab(R.id.rl_my_connection, ConnectionActivity.class);
		click(conn, "onExpansionConnectionClick");
		ConnectionAddUpActivity a = next(conn, ConnectionAddUpActivity.class);
		// The invite link ends in the logged-in user's id (u=1). The same string is later expected
		// on the clipboard.
		String url = "http://www.shop-host.example/m/register.php?u=1";
		assertEquals(url, text(a, R.id.txt_my_url));
		assertTrue(((android.widget.ImageView) a.findViewById(R.id.img_qc_code)).getDrawable() instanceof BitmapDrawable);

		// Each menu entry is reached through the title-bar popup. Sharing opens an alert dialog,
		// which must be dismissed before the next menu.
		menu(a, "分享二维码");
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		menu(a, "分享链接");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		menu(a, "保存二维码");
		assertEquals("二维码已成功保存至guanke文件夹下", toast());
		// Saving writes a non-empty JPEG under guanke/picture on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "guanke/picture/qrcode.jpg").length() > 0);

		menu(a, "复制链接");
		assertEquals("已复制到粘贴板", toast());
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void connectionLevelsListPeopleByRegistrationDate() throws Exception {
		Map<String, String> alice = network();
		ConnectionActivity conn = fromTab(R.id.rl_my_connection, ConnectionActivity.class);
		click(conn, "onIntentConnLevelClick");
		final ConnectionLevelActivity a = next(conn, ConnectionLevelActivity.class);
		final View one = a.getSupportFragmentManager().getFragments().get(0).getView();
		final ListView list = one.findViewById(R.id.list_view);
		// Level one lists bob then alice, with the later registration first. Alice's row shows her
		// 3.00.
		waitFor(() -> rows(list) == 2);
		assertEquals("2", text(one, R.id.txt_connection_level_one_num));
		assertEquals("3.00", text(one, R.id.txt_level_one_return_total_num));
		assertEquals("bob", text(row(list, 0), R.id.txt_item_connection_name));
		assertEquals("3.00", text(row(list, 1), R.id.txt_item_connection_return));

		// Picking an end date before any begin date is refused with a toast.
		one.findViewById(R.id.btn_end_date).performClick();
		assertEquals("请选择开始时间", toast());
		one.findViewById(R.id.btn_begin_date).performClick();
		// The range from February 1 to March 31 includes alice's registration and excludes bob's,
		// so the count becomes 1.
		pickDate(2024, 2, 1);
		one.findViewById(R.id.btn_end_date).performClick();
		pickDate(2024, 3, 31);
		waitFor(() -> "1".equals(text(one, R.id.txt_connection_level_one_num)));
		assertEquals(1, rows(list));
		assertEquals("alice", text(row(list, 0), R.id.txt_item_connection_name));

		// Tapping alice passes her user_id as parent_id. Her detail then lists carol, whose 2.00
		// is alice's level-one total.
		shadowOf(list).performItemClick(0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(alice.get("user_id"), i.getStringExtra("parent_id"));
		final LevelOneDetailActivity detail = Robolectric.buildActivity(LevelOneDetailActivity.class, i).setup().get();
		final ListView detailList = detail.findViewById(R.id.list_view);
		waitFor(() -> rows(detailList) == 1);
		assertEquals("carol", text(row(detailList, 0), R.id.txt_item_connection_name));
		assertEquals("2.00", text(detail, R.id.txt_level_one_return_total_num));

		// The level-two tab reuses the level-one view ids: carol alone, with 2.00.
		a.findViewById(R.id.connection_rb_level_two).performClick();
		final View two = a.getSupportFragmentManager().getFragments().get(1).getView();
		waitFor(() -> rows((ListView) two.findViewById(R.id.list_view)) == 1);
		assertEquals("1", text(two, R.id.txt_connection_level_one_num));
		assertEquals("2.00", text(two, R.id.txt_level_one_return_total_num));
	}

	@Test
	public void theLevelTabsPageByTenAndKeepTheirRowsWhenShownOrBuiltAgain() throws Exception {
		logIn();
		// 11 mates plus alice make 12 level-one people, and 11 friends under alice make 11
		// level-two people. With pages of ten, the first load shows 10 on each tab.
		Map<String, String> a = user("alice", "1", "2024-03-01");
		for (int n = 0; n < 11; n++) {
			user("friend" + n, a.get("user_id"), "2024-04-01");
			user("mate" + n, "1", "2024-02-01");
		}
		ConnectionLevelActivity levels = Robolectric.setupActivity(ConnectionLevelActivity.class);
		final Fragment one = levels.getSupportFragmentManager().getFragments().get(0);
		final ListView first = one.getView().findViewById(R.id.list_view);
		waitFor(() -> rows(first) == 10);
		// Calls the list's load listener directly, as a scroll to the bottom would. It is read by
		// reflection from mOnLoadListener, and the second page adds 2 rows on level one and 1 on
		// level two.
		ReflectionHelpers.<LoadMoreListView.OnLoadListener>getField(first, "mOnLoadListener").onLoad();
		waitFor(() -> rows(first) == 12);
		levels.findViewById(R.id.connection_rb_level_two).performClick();
		final Fragment two = levels.getSupportFragmentManager().getFragments().get(1);
		final ListView list = two.getView().findViewById(R.id.list_view);
		waitFor(() -> rows(list) == 10);
		ReflectionHelpers.<LoadMoreListView.OnLoadListener>getField(list, "mOnLoadListener").onLoad();
		waitFor(() -> rows(list) == 11);

		levels.findViewById(R.id.connection_rb_level_one).performClick();
		levels.findViewById(R.id.connection_rb_level_two).performClick();
		// The sleep and idle give any reload started by switching tabs time to land, so the check
		// proves the loaded 11 rows were kept.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, rows(list));

		// the pager lets go of both tabs' views and builds them again: each shows its first page
		for (Fragment f : new Fragment[] { one, two }) {
			// commitNow detaches and reattaches synchronously, so both tabs have rebuilt views
			// before the clicks that follow.
			levels.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
			levels.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
		}
		levels.findViewById(R.id.connection_rb_level_one).performClick();
		levels.findViewById(R.id.connection_rb_level_two).performClick();
		waitFor(() -> rows((ListView) one.getView().findViewById(R.id.list_view)) == 10
				&& rows((ListView) two.getView().findViewById(R.id.list_view)) == 10);
	}
}
