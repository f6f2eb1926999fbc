/*
 * Covers shipping addresses, the message center and favourites under Robolectric, opening screens
 * the way a user would and reading lists through their adapters. Helpers follow intents from
 * screen to screen, count list rows without footers, read a row's text by building the row from
 * the adapter, and find visible text in a view tree. Server-side effects are checked in ws's
 * tables, and screens that reload on resume are refreshed with pause().resume() before the test
 * waits for the new rows.
 */
package com.telratia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telratia.ui.activity.AddAddressActivity;
import com.telratia.ui.activity.AddressCityActivity;
import com.telratia.ui.activity.AddressManagerActivity;
import com.telratia.ui.activity.MainActivity;
import com.telratia.ui.activity.MyCollectActivity;
import com.telratia.ui.activity.PersonalAccountActivity;
import com.telratia.ui.activity.msg.MsgCenterActivity;
import com.telratia.ui.activity.shop_detail.ShopDetailActivity;
import com.telratia.ui.activity.web_view.WebUIActivity;
import com.telratia.ui.view.refreshview.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import webservice.WebService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shipping addresses, the message center and the favourites, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends StandInTest {

	/** The next screen that a started, built and shown. */
	private static <T extends Activity> ActivityController<T> next(Activity a, Class<T> type) {
		// Fails if the next started screen is not of the expected class; setup runs it through
		// create, start and resume with that same intent.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static int count(ListView l) {
		// -1 means there is no adapter yet, so a wait for 0 rows ends only once the list is loaded
		// and empty; footer views such as a load-more row are not counted.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	/** The text the row at pos shows in its view id. */
	private static String text(ListView l, int pos, int id) {
		// A null convertView gives a fresh row on every call, so the result does not depend on
		// what is on screen.
		View row = l.getAdapter().getView(pos, null, l);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The visible text view showing this text, or null. */
	private static View shown(View v, String text) {
		// isShown also needs every ancestor to be visible, so hidden empty-state text does not
		// count.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// Searches depth first and returns the first match.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Picks province, city and district in the chooser that a opened, and hands the result back. */
	private void chooseRegion(Activity a, String... names) throws Exception {
		// The chooser was started for a result, so its request intent is taken and used to build
		// it.
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		final AddressCityActivity c = Robolectric.buildActivity(AddressCityActivity.class, request).setup().get();
		int[] lists = { R.id.listview_adresschoose_1, R.id.listview_adresschoose_2, R.id.listview_adresschoose_3 };
		for (int n = 0; n < 3; n++) {
			final ListView l = list(c, lists[n]);
			// Each level fills only after the pick above it, so every list is awaited before it is
			// searched.
			waitFor(() -> l.isShown() && count(l) > 0);
			int pos = 0;
			// Scans rows until the name matches, so the name must be present at that level.
			while (!names[n].equals(text(l, pos, R.id.txt_adress_choose_item))) {
				pos++;
			}
			shadowOf(l).performItemClick(pos);
		}
		// After the third pick the chooser finishes, and its result is delivered to a the way
		// onActivityResult would receive it.
		assertTrue(c.isFinishing());
		shadowOf(a).receiveResult(request, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	@Test
	public void addressesAreAddedEditedAndDeletedFromTheProfile() throws Exception {
		MainActivity main = personalTab().get();
		main.findViewById(R.id.rl_personal_info_container).performClick();
		PersonalAccountActivity profile = next(main, PersonalAccountActivity.class).get();
		click(profile, "onShipingAddressClick");
		ActivityController<AddressManagerActivity> mc = next(profile, AddressManagerActivity.class);
		final AddressManagerActivity m = mc.get();
		final ListView l = list(m, R.id.list_view_address);
		waitFor(() -> count(l) == 0);
		// With no rows the empty-data text is shown.
		assertNotNull(shown(m.getWindow().getDecorView(), m.getString(R.string.txt_empty_data)));

		click(m, "onAddAddressClick");
		final AddAddressActivity add = next(m, AddAddressActivity.class).get();
		type(add, R.id.et_address_name, "张三");
		type(add, R.id.et_address_mobile, "13912345678");
		type(add, R.id.et_address_detail, "建国路8号");
		type(add, R.id.et_address_zipcode, "100020");
		click(add, "onEditTextCityClick");
		chooseRegion(add, "北京", "北京", "朝阳区");
		// The chosen names are joined with no separator.
		assertEquals("北京北京朝阳区", ((TextView) add.findViewById(R.id.et_address_city)).getText().toString());
		add.findViewById(R.id.checkbox_address_default).performClick();
		click(add, "onSaveBtnClick");
		waitFor(add::isFinishing);
		assertEquals(add.getString(R.string.address_modify_success), toast());
		Map<String, String> row = ws.table("addresses").get(0);
		// The region is stored under province, city and district as the values behind the picked
		// names, is_default is 1 from the ticked box, and the owner is user 1.
		assertEquals("2|52|502|1|1", row.get("province") + "|" + row.get("city") + "|" + row.get("district") + "|" + row.get("is_default") + "|"
				+ row.get("user_id"));

		// The manager reloads on resume; pausing and resuming it is how the test comes back to it
		// from the add screen.
		mc.pause().resume();
		waitFor(() -> count(l) == 1);
		assertEquals("姓名：张三", text(l, 0, R.id.txt_address_name));
		assertEquals("省市区：北京北京朝阳区", text(l, 0, R.id.txt_address_city));
		assertNull(shown(m.getWindow().getDecorView(), m.getString(R.string.txt_empty_data)));

		shadowOf(l).performItemClick(0);
		final AddAddressActivity edit = next(m, AddAddressActivity.class).get();
		// Opening a row gives the modify title and keeps the default box ticked.
		assertEquals(edit.getString(R.string.title_activity_modify_address), ((TextView) edit.findViewById(R.id.base_title)).getText().toString());
		assertTrue(((CheckBox) edit.findViewById(R.id.checkbox_address_default)).isChecked());
		type(edit, R.id.et_address_name, "李四");
		click(edit, "onSaveBtnClick");
		waitFor(edit::isFinishing);
		assertEquals(1, ws.table("addresses").size());
		// row is the map read before the edit; with one row still in the table and the new name in
		// it, the edit updated that row instead of adding another.
		assertEquals("李四|502|1", row.get("consignee") + "|" + row.get("district") + "|" + row.get("is_default"));
		mc.pause().resume();
		waitFor(() -> count(l) == 1 && "姓名：李四".equals(text(l, 0, R.id.txt_address_name)));

		click(m, "onEditAddressClick");
		assertEquals(m.getString(R.string.txt_cancel), ((TextView) m.findViewById(R.id.txt_btn_edit)).getText().toString());
		// Lets the list lay out its rows so that getChildAt(0) exists.
		shadowOf(getMainLooper()).idle();
		ViewGroup line = (ViewGroup) l.getChildAt(0);
		line.findViewById(R.id.rl_rub_bg).performClick();
		// Advancing the clock and calling computeScroll plays out the swipe that opens the row.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		line.computeScroll();
		assertTrue(line.getScrollX() > 0);
		// The delete menu is the first child of the row's second child.
		View menu = ((ViewGroup) line.getChildAt(1)).getChildAt(0);
		assertEquals("删除", ((TextView) menu).getText().toString());
		menu.performClick();
		waitFor(() -> "删除成功".equals(toast()));
		// The row leaves the list and the table at once, without a reload.
		assertEquals(0, count(l));
		assertTrue(ws.table("addresses").isEmpty());
	}

	@Test
	public void anAddressIsSavedOnlyWhenEveryFieldIsRight() throws Exception {
		logIn();
		final AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class,
				new Intent().putExtra("address", "add_address")).setup().get();
		assertEquals(a.getString(R.string.title_activity_add_address), ((TextView) a.findViewById(R.id.base_title)).getText().toString());
		// Each step is {field id, text, expected toast}; id 0 means save without typing. Fields
		// are checked in form order, and a 10-digit mobile is refused where 11 digits pass.
		Object[][] steps = { { 0, "", R.string.toast_address_name_null }, { R.id.et_address_name, "张三", R.string.toast_address_mobile_null },
				{ R.id.et_address_mobile, "1391234567", R.string.toast_address_mobile_wrong },
				{ R.id.et_address_mobile, "13912345678", R.string.toast_address_city_null } };
		for (Object[] s : steps) {
			if ((Integer) s[0] != 0) {
				type(a, (Integer) s[0], (String) s[1]);
			}
			click(a, "onSaveBtnClick");
			assertEquals(a.getString((Integer) s[2]), toast());
		}
		click(a, "onEditTextCityClick");
		chooseRegion(a, "广东", "深圳", "南山区");
		// The same after the region: detail, then zipcode, where five digits are refused and six
		// pass below.
		Object[][] rest = { { 0, "", R.string.toast_address_detail_null }, { R.id.et_address_detail, "科技园1号", R.string.toast_address_zipcode_null },
				{ R.id.et_address_zipcode, "51805", R.string.toast_address_zipcode_wrong } };
		for (Object[] s : rest) {
			if ((Integer) s[0] != 0) {
				type(a, (Integer) s[0], (String) s[1]);
			}
			click(a, "onSaveBtnClick");
			assertEquals(a.getString((Integer) s[2]), toast());
		}
		// No failed save may reach the server.
		assertTrue(ws.table("addresses").isEmpty());
		type(a, R.id.et_address_zipcode, "518057");
		click(a, "onSaveBtnClick");
		waitFor(a::isFinishing);
		// is_default stays 0 because the box was never ticked.
		assertEquals("4|77|530|0", ws.table("addresses").get(0).get("province") + "|" + ws.table("addresses").get(0).get("city") + "|"
				+ ws.table("addresses").get(0).get("district") + "|" + ws.table("addresses").get(0).get("is_default"));
	}

	@Test
	public void theDefaultAddressIsListedFirstInOrange() throws Exception {
		String uid = logIn().get("user_id");
		// Two rows go straight into the table, only the first marked default.
		for (String[] a : new String[][] { { "张三", "1" }, { "李四", "0" } }) {
			Map<String, String> r = new HashMap<>();
			String[] kv = { "user_id", uid, "consignee", a[0], "tel", "13912345678", "address", "建国路8号", "zipcode", "100020", "province", "2",
					"city", "52", "district", "502", "is_default", a[1] };
			for (int i = 0; i < kv.length; i += 2) {
				r.put(kv[i], kv[i + 1]);
			}
			ws.insert("addresses", "address_id", r);
		}
		ActivityController<AddressManagerActivity> mc = Robolectric.buildActivity(AddressManagerActivity.class).setup();
		final ListView l = list(mc.get(), R.id.list_view_address);
		waitFor(() -> count(l) == 2);
		assertEquals("姓名：张三", text(l, 0, R.id.txt_address_name));
		int orange = mc.get().getResources().getColor(R.color.orange);
		// Row 1 is built on top of row 0's recycled view, so the default row's orange must be
		// reset, not carried over.
		View reused = l.getAdapter().getView(1, l.getAdapter().getView(0, null, l), l);
		assertNotEquals(orange, ((TextView) reused.findViewById(R.id.txt_address_name)).getCurrentTextColor());

		shadowOf(l).performItemClick(1);
		final AddAddressActivity edit = next(mc.get(), AddAddressActivity.class).get();
		edit.findViewById(R.id.checkbox_address_default).performClick();
		click(edit, "onSaveBtnClick");
		waitFor(edit::isFinishing);
		mc.pause().resume();
		// Once the second address is made default it is listed first in orange, and the first row
		// loses its flag, so there is only one default.
		waitFor(() -> "姓名：李四".equals(text(l, 0, R.id.txt_address_name)));
		TextView name = (TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.txt_address_name);
		assertEquals(orange, name.getCurrentTextColor());
		assertEquals("0", ws.table("addresses").get(0).get("is_default"));
	}

	@Test
	public void messagesAreReadAndClearedFromThePersonalTab() throws Exception {
		MainActivity main = personalTab().get();
		main.findViewById(R.id.personal_rl_msg_center).performClick();
		final MsgCenterActivity a = next(main, MsgCenterActivity.class).get();
		final ListView l = list(a, R.id.list_view);
		// Three messages, newest first.
		waitFor(() -> count(l) == 3);
		assertEquals("红包提醒|返利到账|欢迎加入", text(l, 0, R.id.msg_title) + "|" + text(l, 1, R.id.msg_title) + "|" + text(l, 2, R.id.msg_title));
		TextView title = (TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.msg_title);
		// An unread title uses tab_text_color; once opened it turns tab_text_color_little and
		// user_info_change is set.
		assertEquals(a.getResources().getColor(R.color.tab_text_color), title.getCurrentTextColor());

		shadowOf(l).performItemClick(0);
		title = (TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.msg_title);
		assertEquals(a.getResources().getColor(R.color.tab_text_color_little), title.getCurrentTextColor());
		assertTrue(prefs().getBoolean("user_info_change", false));
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebUIActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(a.getString(R.string.msg_center_detail), web.getStringExtra("title"));
		// The detail page is addressed by message id and user id.
		assertTrue(web.getStringExtra("web_url").endsWith("/wap/message_detail.php?is_app=1&message_id=3&user_id=1"));
		// the message's page, as the web view loads it, marks the message read
		WebUIActivity page = Robolectric.buildActivity(WebUIActivity.class, web).setup().get();
		// Fetching the URL the web view loaded is what marks the message read on the server.
		new URL(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl()).openStream().close();
		assertEquals("1", ws.find("messages", "message_id", "3").get("is_select"));

		click(a, "onTxtEditBtnClick");
		// The edit button clears every message, after which the empty text appears.
		waitFor(() -> count(l) == 0);
		assertNotNull(shown(a.getWindow().getDecorView(), "没有消息"));
		assertTrue(ws.table("messages").isEmpty());
	}

	@Test
	public void messagesAreClearedThoughTheListFailedToCome() throws Exception {
		logIn();
		// This handler fails every message_center call whose remove parameter is empty, so the
		// list never loads and only the clearing call succeeds.
		ws.on("message_center", r -> {
			if (r.get("remove").isEmpty()) {
				throw new WebService.Fail(100);
			}
			return WebService.map("remove_status", "1");
		});
		MsgCenterActivity a = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
		click(a, "onTxtEditBtnClick");
		// Clearing still flags the user info as changed.
		waitFor(() -> prefs().getBoolean("user_info_change", false));
	}

	@Test
	public void messagesComeTenAPage() throws Exception {
		// Nine more messages on top of the three already there, 12 in all, dated so that 通知18 is
		// the newest.
		for (int i = 10; i < 19; i++) {
			Map<String, String> m = new HashMap<>();
			String[] kv = { "user_id", "1", "title", "通知" + i, "add_time", "2016-04-" + i + " 08:00:00", "content", "内容", "is_select", "0" };
			for (int k = 0; k < kv.length; k += 2) {
				m.put(kv[k], kv[k + 1]);
			}
			ws.insert("messages", "message_id", m);
		}
		MainActivity main = personalTab().get();
		main.findViewById(R.id.personal_rl_msg_center).performClick();
		MsgCenterActivity a = next(main, MsgCenterActivity.class).get();
		final LoadMoreListView l = (LoadMoreListView) list(a, R.id.list_view);
		waitFor(() -> count(l) == 10);
		assertEquals("通知18", text(l, 0, R.id.msg_title));
		scrollToEnd(l);
		// The second page brings the last two, ending with the oldest message.
		waitFor(() -> count(l) == 12);
		assertEquals("欢迎加入", text(l, 11, R.id.msg_title));
	}

	/** The user scrolls to the end of the list and lets go. */
	private static void scrollToEnd(LoadMoreListView l) {
		shadowOf(getMainLooper()).idle();
		// Scrolls half a screen at a time, at most 20 times, until the last row is visible; the
		// idle event then asks for the next page.
		for (int i = 0; i < 20 && l.getLastVisiblePosition() < l.getCount() - 1; i++) {
			l.scrollListBy(l.getHeight() / 2);
		}
		l.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void aShopCollectedFromItsPageIsAFavouriteUntilDeleted() throws Exception {
		MainActivity main = personalTab().get();
		// A latitude is stored so the list can show a distance.
		prefs().edit().putString("first_lat", "39.911").commit();
		// Shop 6 is a favourite from the start; shop 1 becomes one through its page.
		addFavourite("6");
		final ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shop_id", "1")).setup().get();
		click(shop, "onCollectBtnClick");
		waitFor(() -> shop.getString(R.string.toast_collet_success).equals(toast()));

		main.findViewById(R.id.personal_rl_my_collect).performClick();
		final MyCollectActivity a = next(main, MyCollectActivity.class).get();
		final ListView l = list(a, R.id.list_view);
		waitFor(() -> count(l) == 2);
		// Shop 1 shows a percentage rebate, shop 6 a fixed amount in 元.
		assertEquals("老北京涮肉|0.9km|12|%|37人拿返利", text(l, 0, R.id.txt_shop_name) + "|" + text(l, 0, R.id.txt_distance) + "|"
				+ text(l, 0, R.id.txt_return_num) + "|" + text(l, 0, R.id.percent) + "|" + text(l, 0, R.id.txt_get_return_num));
		assertEquals("湖畔精品酒店|3|元", text(l, 1, R.id.txt_shop_name) + "|" + text(l, 1, R.id.txt_return_num) + "|" + text(l, 1, R.id.percent));

		shadowOf(l).performItemClick(1);
		// Opening a favourite passes its shop id on.
		assertEquals("6", shadowOf(a).getNextStartedActivity().getStringExtra("shop_id"));

		click(a, "onTxtEditBtnClick");
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_delete_collect).getVisibility());
		click(a, "onBtnDeleteClick");
		// A delete with nothing ticked is refused with this literal.
		assertEquals("没有选中任何商家", toast());
		shadowOf(getMainLooper()).idle();
		// Idles so the rows exist and their checkboxes, shown in edit mode, can be ticked.
		CheckBox box = (CheckBox) l.getChildAt(0).findViewById(R.id.checkbox_collect);
		assertTrue(box.isShown());
		box.performClick();
		click(a, "onBtnDeleteClick");
		waitFor(() -> count(l) == 1);
		assertEquals("湖畔精品酒店", text(l, 0, R.id.txt_shop_name));
		// A successful delete leaves edit mode and hides the button.
		assertEquals(View.GONE, a.findViewById(R.id.btn_delete_collect).getVisibility());
		assertEquals(1, ws.table("collects").size());
		assertEquals("6", ws.table("collects").get(0).get("suppliers_id"));
	}

	private void addFavourite(String shopId) {
		Map<String, String> c = new HashMap<>();
		c.put("user_id", "1");
		c.put("suppliers_id", shopId);
		ws.table("collects").add(c);
	}

	@Test
	public void favouritesComeTenAPageAndEveryOneCanBeTicked() throws Exception {
		// 18 favourites, shop ids 1 to 18.
		for (int i = 1; i <= 18; i++) {
			addFavourite(String.valueOf(i));
		}
		MainActivity main = personalTab().get();
		main.findViewById(R.id.personal_rl_my_collect).performClick();
		final MyCollectActivity a = next(main, MyCollectActivity.class).get();
		final LoadMoreListView l = (LoadMoreListView) list(a, R.id.list_view);
		waitFor(() -> count(l) == 10);
		click(a, "onTxtEditBtnClick");
		shadowOf(getMainLooper()).idle();
		l.getChildAt(0).findViewById(R.id.checkbox_collect).performClick();
		click(a, "onBtnDeleteClick");
		// the pages start anew after a delete: the first comes again, then the rest
		waitFor(() -> !a.findViewById(R.id.btn_delete_collect).isShown() && count(l) == 10);
		scrollToEnd(l);
		// 17 left: ten, then seven.
		waitFor(() -> count(l) == 17);
		click(a, "onTxtEditBtnClick");
		scrollToEnd(l);
		// Child indices count from the first visible row, so position 16, the last row, is reached
		// by subtracting it.
		l.getChildAt(16 - l.getFirstVisiblePosition()).findViewById(R.id.checkbox_collect).performClick();
		click(a, "onBtnDeleteClick");
		waitFor(() -> !a.findViewById(R.id.btn_delete_collect).isShown() && count(l) == 10);
		// Two deletes leave 16, and shop 1 is among those gone.
		assertEquals(16, ws.table("collects").size());
		assertNull(ws.find("collects", "suppliers_id", "1"));
	}

	@Test
	public void deletingSaysWhenTheShopIsNoLongerAFavouriteOrTheSessionEnded() throws Exception {
		addFavourite("1");
		addFavourite("2");
		MainActivity main = personalTab().get();
		main.findViewById(R.id.personal_rl_my_collect).performClick();
		final MyCollectActivity a = next(main, MyCollectActivity.class).get();
		final ListView l = list(a, R.id.list_view);
		waitFor(() -> count(l) == 2);
		click(a, "onTxtEditBtnClick");
		shadowOf(getMainLooper()).idle();
		l.getChildAt(0).findViewById(R.id.checkbox_collect).performClick();
		// An entry is dropped from the table after the row was ticked; the delete then answers 未收藏
		// and both rows stay.
		ws.table("collects").remove(1);
		click(a, "onBtnDeleteClick");
		waitFor(() -> "未收藏".equals(toast()));
		assertEquals(2, count(l));

		// Giving user 1 a new token makes the one the app holds stale, so the delete is refused as
		// an expired session.
		ws.userById("1").put("token", ws.newToken());
		click(a, "onBtnDeleteClick");
		waitFor(() -> "身份信息过期，请重新登陆".equals(toast()));
		assertEquals(2, count(l));
	}
}
