/*
 * Follows the app's start: WelcomeActivity locates the device, saves or asks about the city, and
 * opens the guide on a first run or MainActivity after a 2-second delay on later ones. The tests
 * then check MainActivity's tabs, the back-twice exit, the version check, the home's slides,
 * adverts, tiles and lists of each type, and the personal and more tabs, logged in and out. The
 * location comes from the StandInLocation system property, and each test clears it. Several tests
 * destroy a screen inside synchronized (ws) while a request is in flight, then wait until its
 * reply is queued on the fragment's handler and idle the looper, so the reply reaches a screen
 * that is gone.
 */
package com.telratia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.StandInLocation;
import com.telratia.ui.activity.ChannelActivity;
import com.telratia.ui.activity.GuideActivity;
import com.telratia.ui.activity.LoginActivity;
import com.telratia.beans.ErrorCode;
import com.telratia.ui.activity.MainActivity;
import com.telratia.ui.activity.WelcomeActivity;
import com.telratia.ui.activity.shop_detail.ShopDetailActivity;
import com.telratia.ui.activity.web_view.WebUIActivity;
import com.telratia.ui.fragment.FragmentPersonal;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import webservice.WebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: welcome, guide, the main screen and its home, personal and more tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StandInTest {

	@After
	public void clearLocation() {
		// The next test then gets the default location again.
		System.clearProperty(StandInLocation.PROPERTY);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void later(long ms) {
		// Moves the main looper's clock ahead and runs what was posted for then, such as the
		// welcome screen's 2 s delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * The class of the next started screen, or null if nothing was started.
	 */
	private static String started(android.app.Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * Set by startMain, so tests can pause, resume or destroy the main screen it built.
	 */
	private ActivityController<MainActivity> controller;

	/** A later start: the city saved, Welcome opens MainActivity after 2 s. */
	private MainActivity startMain() {
		// A later run: the guide is skipped and the saved city matches the default location, so no
		// dialog comes.
		prefs().edit().putBoolean("is_first_open_app", false).putString("city_name", "北京").putString("city_id", "52").commit();
		WelcomeActivity w = Robolectric.setupActivity(WelcomeActivity.class);
		later(2000);
		Intent main = shadowOf(w).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Built from Welcome's own intent, so MainActivity gets the extras Welcome sets.
		controller = Robolectric.buildActivity(MainActivity.class, main).setup();
		return controller.get();
	}

	private static void tab(MainActivity a, int container) {
		a.findViewById(container).performClick();
		idle();
	}

	private static ListView shopList(MainActivity a, int type) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.tab_chsv_viewpager);
		// The page at position type of the home's type pager; idling lets its list fill.
		ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(type).getView().findViewById(R.id.lv_home_tab);
		idle();
		return list;
	}

	@Test
	public void firstRunFindsTheCityShowsTheGuideThenTheMainScreen() throws Exception {
		// located in a city the service does not know: the city comes from the IP lookup
		ws.settings.put("ip_city", "上海");
		// The located city is unknown to the service, so the city falls back to the one from the
		// IP lookup.
		System.setProperty(StandInLocation.PROPERTY, "30.66,104.07,成都市");
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// A first run goes to the guide at once, with no delay.
		Intent guideIntent = shadowOf(welcome.get()).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		// The city is saved even after Welcome is destroyed, so the lookup's reply does not depend
		// on the screen.
		welcome.destroy();
		waitFor(() -> "321".equals(prefs().getString("city_id", "")));
		assertEquals("上海", prefs().getString("city_name", ""));

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		assertEquals(4, pages.getAdapter().getCount());
		assertEquals(4, ((ViewGroup) guide.findViewById(R.id.indicator)).getChildCount());
		View inNow = guide.findViewById(R.id.btn_in_now);
		// The "enter" button shows only on the last of the 4 pages.
		pages.setCurrentItem(2);
		assertEquals(View.INVISIBLE, inNow.getVisibility());
		pages.setCurrentItem(3);
		assertEquals(View.VISIBLE, inNow.getVisibility());
		click(guide, "onInNowClick");
		assertTrue(guide.isFinishing());
		Intent main = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		// the home list of the city found, with the distance from the position located at the first start
		MainActivity a = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		waitFor(() -> ((ViewPager) a.findViewById(R.id.home_viewpager)).getAdapter() != null);
		assertEquals("上海", text(a, R.id.home_city_name));
		ListView food = shopList(a, 0);
		assertEquals(1, food.getAdapter().getCount());
		View row = food.getAdapter().getView(0, null, food);
		assertEquals("外滩小笼", ((TextView) row.findViewById(R.id.txt_shop_name)).getText().toString());
		// The distance is measured from the position located at the first start, which lies far
		// from the shop, so it shows four digits of km and one decimal.
		assertTrue(((TextView) row.findViewById(R.id.txt_distance)).getText().toString().matches("1\\d\\d\\d\\.\\dkm"));

		// the next start skips the guide
		System.setProperty(StandInLocation.PROPERTY, "31.23,121.47,上海市");
		WelcomeActivity second = Robolectric.setupActivity(WelcomeActivity.class);
		// Before the 2 s delay nothing has started yet.
		assertNull(started(second));
		later(2000);
		assertEquals(MainActivity.class.getName(), started(second));
	}

	@Test
	public void aLaterRunInAnotherCityAsksAndSwitches() throws Exception {
		// Saved city and district differ from the located city, so Welcome asks.
		prefs().edit().putBoolean("is_first_open_app", false).putString("city_name", "上海").putString("city_id", "321")
				.putString("city_region_id", "511").putString("city_name_with_region", "上海-浦东新区").commit();
		WelcomeActivity w = Robolectric.setupActivity(WelcomeActivity.class);
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前定位城市与上一次不一致，是否进行切换?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(w::isFinishing);
		assertEquals("北京", prefs().getString("city_name", ""));
		assertEquals("52", prefs().getString("city_id", ""));
		// Switching saves the located city and drops the old district, so no district of the old
		// city is kept.
		assertFalse(prefs().contains("city_region_id"));

		MainActivity a = Robolectric.buildActivity(MainActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
		waitFor(() -> ((ViewPager) a.findViewById(R.id.home_viewpager)).getAdapter() != null);
		assertEquals("北京", text(a, R.id.home_city_name));
		// The located city's food list: 4 shops.
		assertEquals(4, shopList(a, 0).getAdapter().getCount());
	}

	@Test
	public void welcomeAsksOnlyWhenTheCityDiffersAndCancelKeepsTheOld() throws Exception {
		prefs().edit().putBoolean("is_first_open_app", false).putString("city_name", "北京").putString("city_id", "52").commit();
		WelcomeActivity same = Robolectric.setupActivity(WelcomeActivity.class);
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// No dialog when the cities match, but the located position is still saved.
		assertFalse(prefs().getString("first_lat", "").isEmpty());
		later(2000);
		assertEquals(MainActivity.class.getName(), started(same));

		System.setProperty(StandInLocation.PROPERTY, "30.25,120.16,杭州市");
		WelcomeActivity other = Robolectric.setupActivity(WelcomeActivity.class);
		idle();
		// Cancelling keeps the saved city and opens MainActivity at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(MainActivity.class.getName(), started(other));
		later(2000);
		// Nothing is started again when the 2 s delay would have passed.
		assertNull(started(other));
		assertEquals("52", prefs().getString("city_id", ""));
	}

	@Test
	public void mainTabsSwitchAndBackTwiceWithinTwoSecondsLeaves() throws Exception {
		MainActivity a = startMain();
		ViewPager pages = (ViewPager) a.findViewById(R.id.vp_main);
		// Tabs are tapped in this order; pageOf gives the pager page each one should show, and
		// only its radio button is checked.
		int[] containers = { R.id.rl_container_around, R.id.rl_container_personal, R.id.rl_container_more, R.id.rl_container_home };
		int[] buttons = { R.id.rb_around, R.id.rb_personal, R.id.rb_more, R.id.rb_home };
		int[] pageOf = { 1, 2, 3, 0 };
		for (int i = 0; i < 4; i++) {
			tab(a, containers[i]);
			assertEquals(pageOf[i], pages.getCurrentItem());
			for (int b = 0; b < 4; b++) {
				assertEquals(b == i, ((RadioButton) a.findViewById(buttons[b])).isChecked());
			}
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the toast.
		a.dispatchKeyEvent(back);
		assertEquals("再按一次退出", toast());
		// Real time goes by, and the clock thread moves the app's clock with it, so the 2-second
		// window passes.
		Thread.sleep(2100);
		// A back press after the window only shows the toast again; a second press inside the
		// window finishes the activity.
		a.dispatchKeyEvent(back);
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndAMandatoryOneLeaves() throws Exception {
		// A newer last_version makes the version check offer the update.
		ws.settings.put("last_version", "1.1");
		MainActivity a = startMain();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，是否更新？", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Accepting opens the service's download_url, and an optional update leaves the activity
		// running.
		assertEquals(ws.settings.get("download_url"), view.getDataString());
		assertFalse(a.isFinishing());

		// With version_code raised, the same dialog's positive button also finishes the activity.
		ws.settings.put("version_code", "2");
		// Clears the dialog from the first start, so the wait below sees only the new one.
		ShadowAlertDialog.reset();
		MainActivity b = startMain();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(b.isFinishing());
	}

	@Test
	public void homeShowsSlidesAdvertsTilesAndTheShopsOfEachType() throws Exception {
		MainActivity a = startMain();
		waitFor(() -> ((ViewPager) a.findViewById(R.id.home_viewpager)).getAdapter() != null);
		// 3 slides and 5 adverts come from the home reply.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.home_viewpager)).getAdapter().getCount());
		RecyclerView adverts = (RecyclerView) a.findViewById(R.id.gv_spannable);
		assertEquals(5, adverts.getAdapter().getItemCount());
		// a slide or advert whose link is "1" opens the food channel, another its page
		View slides = a.findViewById(R.id.home_viewpager);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point within 50 ms make a tap on the current slide.
		slides.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		slides.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("channel_type", -1));
		// The advert at position 1 opens a web page with its title and link.
		adverts.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent advert = shadowOf(a).getNextStartedActivity();
		assertEquals("广告2", advert.getStringExtra("title"));
		assertTrue(advert.getStringExtra("web_url").endsWith("/wap/activity.php?is_app=1&ad=2"));

		int[] tiles = { R.id.rl_menu_a, R.id.rl_menu_b, R.id.rl_menu_c, R.id.rl_menu_d, R.id.rl_menu_e, R.id.rl_menu_f, R.id.rl_menu_g, R.id.rl_menu_h };
		// The channel_type each tile passes, in tile order a to h.
		int[] channels = { 1, 6, 7, 5, 8, 4, 0, 2 };
		for (int i = 0; i < tiles.length; i++) {
			a.findViewById(tiles[i]).performClick();
			Intent channel = shadowOf(a).getNextStartedActivity();
			assertEquals(ChannelActivity.class.getName(), channel.getComponent().getClassName());
			assertEquals(channels[i], channel.getIntExtra("channel_type", -1));
		}

		ViewGroup types = (ViewGroup) a.findViewById(R.id.ll_rb_content);
		// 7 type buttons; the one at index 3 opens the shopping list.
		assertEquals(7, types.getChildCount());
		assertEquals("购物", ((TextView) types.getChildAt(3)).getText().toString());
		assertEquals(4, shopList(a, 0).getAdapter().getCount());
		types.getChildAt(3).performClick();
		ListView shopping = shopList(a, 3);
		assertEquals(2, shopping.getAdapter().getCount());
		// Maps each shown name to its row, since the row order is not fixed here.
		Map<String, Integer> at = new HashMap<>();
		for (int i = 0; i < 2; i++) {
			View row = shopping.getAdapter().getView(i, null, shopping);
			at.put(((TextView) row.findViewById(R.id.txt_shop_name)).getText().toString(), i);
		}
		shadowOf(shopping).performItemClick(at.get("百货商场"));
		assertEquals("商家即将上线，敬请期待", toast());
		// A shop that is not online only shows a toast and starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(shopping).performItemClick(at.get("数码广场"));
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("10", detail.getStringExtra("shop_id"));

		// a district picked, the screen left before the home's reply comes
		a.findViewById(R.id.ll_city_container).performClick();
		GridView districts = (GridView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_city);
		waitFor(() -> districts.getAdapter() != null);
		// The home fragment's private handler, which gets its reply as message 97.
		Handler home = ReflectionHelpers.getField(a.getSupportFragmentManager().getFragments().get(0), "handler");
		synchronized (ws) {
			// The request goes out and the screen is destroyed before the reply can be sent back.
			districts.performItemClick(districts.getChildAt(0), 0, 0);
			controller.pause().stop().destroy();
		}
		// Waits up to about 10 s for the reply to be queued on the handler.
		for (int i = 0; i < 1000 && !home.hasMessages(97); i++) {
			Thread.sleep(10);
		}
		assertTrue(home.hasMessages(97));
		idle(); // the reply reaches the home that is gone

		// no city saved yet: the home asks again on resume, and keeps one page a type
		prefs().edit().remove("city_id").commit();
		// With city_id removed, the home asks for its data again on resume.
		ViewPager tabs = (ViewPager) Robolectric.setupActivity(MainActivity.class).findViewById(R.id.tab_chsv_viewpager);
		waitFor(() -> tabs.getAdapter() != null);
		// Gives the second request time to come back before counting the pages.
		Thread.sleep(500);
		idle();
		// The pager still has one page for each of the 7 types after both replies.
		assertEquals(7, tabs.getAdapter().getCount());
	}

	@Test
	public void personalLoggedOutLeadsEveryTileToLogin() throws Exception {
		MainActivity a = startMain();
		tab(a, R.id.rl_container_personal);
		assertTrue(a.findViewById(R.id.rl_personal_login_container).isShown());
		assertFalse(a.findViewById(R.id.rl_personal_info_container).isShown());
		// Every tile that needs a user leads to LoginActivity while logged out.
		int[] tiles = { R.id.personal_btn_login, R.id.rl_consume_back, R.id.rl_connection_container_back, R.id.btn_add_up_connection,
				R.id.rl_connection_total_container, R.id.rl_my_connection, R.id.rl_my_money_package, R.id.rl_my_order,
				R.id.personal_rl_msg_center, R.id.personal_rl_activity_center, R.id.personal_rl_my_red_money_package, R.id.personal_rl_my_collect };
		for (int tile : tiles) {
			assertTrue(a.findViewById(tile).isShown());
			a.findViewById(tile).performClick();
			assertEquals(LoginActivity.class.getName(), started(a));
		}

		// The user's map is changed in place, so the login reply carries the new balance.
		ws.userById("1").put("user_money", "500.00");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_login_username, "founder");
		type(login, R.id.et_login_psd, "founder123");
		click(login, "onLoginClick");
		waitFor(login::isFinishing);
		// Pausing and resuming makes the tab read the logged-in user.
		controller.pause().resume();
		waitFor(() -> "founder|500.00".equals(text(a, R.id.txt_personal_name) + "|" + text(a, R.id.txt_personal_balance)));
		// After 3 s more the values are still there, so no later reply overwrites them.
		later(3000);
		assertEquals("founder|500.00", text(a, R.id.txt_personal_name) + "|" + text(a, R.id.txt_personal_balance));
		assertTrue(a.findViewById(R.id.rl_personal_info_container).isShown());
	}

	@Test
	public void personalLoggedInShowsTheUserInfo() throws Exception {
		Map<String, String> u = logIn();
		u.put("user_money", "500.00");
		u.put("realname_status", "1");
		// Only the order with status 1 counts as consumption: 12.50.
		ws.table("orders").add(row("order_id", "90", "user_id", "1", "order_status", "1", "return_money", "12.50"));
		ws.table("orders").add(row("order_id", "91", "user_id", "1", "order_status", "0", "return_money", "30.00"));
		ws.table("redbags").removeIf(r -> "1".equals(r.get("user_id")));
		// Only the unused red packet (status 0) counts: 8.00.
		ws.table("redbags").add(row("redbag_id", "90", "user_id", "1", "money", "8.00", "status", "0"));
		ws.table("redbags").add(row("redbag_id", "91", "user_id", "1", "money", "5.00", "status", "1"));
		ws.table("messages").removeIf(m -> "1".equals(m.get("user_id")));
		// Messages with is_select 0 count as unread: 2.
		ws.table("messages").add(row("message_id", "90", "user_id", "1", "is_select", "0"));
		ws.table("messages").add(row("message_id", "91", "user_id", "1", "is_select", "0"));
		ws.table("messages").add(row("message_id", "92", "user_id", "1", "is_select", "1"));

		MainActivity a = startMain();
		tab(a, R.id.rl_container_personal);
		waitFor(() -> "500.00".equals(text(a, R.id.txt_personal_balance)));
		assertTrue(a.findViewById(R.id.rl_personal_info_container).isShown());
		assertEquals("founder", text(a, R.id.txt_personal_name));
		assertEquals("12.50", text(a, R.id.personal_txt_consume));
		// The total is consumption plus connection income, formatted as the service formats money.
		assertEquals(WebService.money(12.5 + Double.parseDouble(text(a, R.id.personal_txt_connection))), text(a, R.id.personal_txt_total));
		assertEquals("8.00", text(a, R.id.personal_my_red_money_package_num));
		assertEquals("2", text(a, R.id.personal_txt_msg_num));
		assertTrue(a.findViewById(R.id.real_name_pass).isShown());

		// pulled down, the tab asks user_info again: the real name was rejected meanwhile
		u.put("realname_status", "3");
		// Lets the earlier refresh close, or autoRefresh does nothing.
		later(2000);
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentPersonal) {
				((PtrFrameLayout) f.getView().findViewById(R.id.ptr_frame)).autoRefresh();
			}
		}
		waitFor(() -> a.findViewById(R.id.real_name_no_pass).isShown());
		assertEquals("实名认证未通过", text(a, R.id.real_name_status));

		// left before a refused refresh's reply comes
		ws.on("user_info", r -> {
			// Every user_info request now fails with code 100.
			throw new WebService.Fail(100);
		});
		later(2000);
		Handler personal = null;
		synchronized (ws) {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				if (f instanceof FragmentPersonal) {
					((PtrFrameLayout) f.getView().findViewById(R.id.ptr_frame)).autoRefresh();
					// The personal fragment's private handler, which receives the failure as
					// ErrorCode.ERROR.
					personal = ReflectionHelpers.getField(f, "handler");
				}
			}
			controller.pause().stop().destroy();
		}
		for (int i = 0; i < 1000 && !personal.hasMessages(ErrorCode.ERROR); i++) {
			Thread.sleep(10);
		}
		assertTrue(personal.hasMessages(ErrorCode.ERROR));
		// Delivers the failure to the destroyed tab.
		idle(); // the reply reaches the tab that is gone
	}

	@Test
	public void moreOpensItsPagesFeedbackAfterLoginChecksTheVersionAndShares() throws Exception {
		MainActivity a = startMain();
		tab(a, R.id.rl_container_more);
		// Feedback asks for login first.
		a.findViewById(R.id.rl_btn_feedback).performClick();
		assertEquals(LoginActivity.class.getName(), started(a));

		int[] rows = { R.id.rl_btn_help, R.id.rl_btn_about_us, R.id.rl_btn_download };
		int[] titles = { R.string.txt_help, R.string.txt_about_us, R.string.txt_download_app };
		String[] pages = { "/wap/help.php?is_app=1", "/wap/about.php?is_app=1", "/wap/download.php?is_app=1" };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			Intent web = shadowOf(a).getNextStartedActivity();
			assertEquals(a.getString(titles[i]), web.getStringExtra("title"));
			WebUIActivity page = Robolectric.buildActivity(WebUIActivity.class, web).setup().get();
			// Each page loads the service's address followed by its path.
			assertEquals(ws.url() + pages[i], shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		}

		logIn();
		a.findViewById(R.id.rl_btn_feedback).performClick();
		Intent feedback = shadowOf(a).getNextStartedActivity();
		assertEquals(WebUIActivity.class.getName(), feedback.getComponent().getClassName());
		// Once logged in, the feedback page carries the user's id.
		assertTrue(feedback.getStringExtra("web_url").endsWith("/wap/suggestion.php?is_app=1&user_id=1"));

		a.findViewById(R.id.rl_btn_check_update).performClick();
		// The version from the service is not newer, so only a toast appears.
		waitFor(() -> "已是最新版本".equals(toast()));
		a.findViewById(R.id.rl_btn_invite).performClick();
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// left before the version's reply comes
		synchronized (ws) {
			// The check starts and the screen is destroyed before the reply.
			a.findViewById(R.id.rl_btn_check_update).performClick();
			controller.pause().stop().destroy();
		}
		// The loading dialog closes when the reply comes to the destroyed screen.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new HashMap<>();
		// Keys and values alternate: row("a", "1", "b", "2") gives {a=1, b=2}.
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}
}
