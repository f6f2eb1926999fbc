/*
 * Drives the red-packet screens under Robolectric, with each test first logging in and then
 * editing or reading rows in the ws tables to set the server state and check what the app wrote
 * back. A test opens a screen through the handler its parent calls, builds the started activity
 * from the captured intent and waits for replies with waitFor. Lists are read through their
 * adapters, the map through its overlays and the extra bundle each one carries. Shared preferences
 * flags are raised or checked to follow the app's change notices, and popups are found as the
 * application's latest one.
 */
package com.telratia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.telratia.beans.red_packets.RedPacketsList;
import com.telratia.ui.activity.MyWalletActivity;
import com.telratia.ui.activity.red_package.RedEnvelopeActivity;
import com.telratia.ui.activity.red_package.RedEnvelopeRecordActivity;
import com.telratia.ui.activity.red_package.RedEnvelopeTransActivity;
import com.telratia.ui.activity.red_package.RedPacketsMapActivity;
import com.telratia.ui.activity.red_package.RedPacketsRecordActivity;
import com.telratia.ui.activity.search.SearchPeopleActivity;
import com.telratia.ui.fragment.FragmentRedEnvelopeSend;
import com.telratia.ui.fragment.FragmentRedEnvelopeUse;
import com.telratia.ui.view.refreshview.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red packets: the account, the records, giving them away and grabbing them on the map, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest extends StandInTest {

	@Test
	public void myRedPacketsShowTheSumsOpenTheirScreensAndReloadAfterAChange() throws Exception {
		logIn();
		// The real wallet screen is set up so that the red-packet screen is reached through its
		// actual button handler rather than being started directly.
		MyWalletActivity wallet = Robolectric.setupActivity(MyWalletActivity.class);
		click(wallet, "onLLRedPackageClick");
		ActivityController<RedEnvelopeActivity> c = Robolectric.buildActivity(RedEnvelopeActivity.class,
				shadowOf(wallet).getNextStartedActivity()).setup();
		final RedEnvelopeActivity a = c.get();
		// Waiting on the balance makes sure the account reply has arrived before the other sums
		// are read, because they come in the same load.
		waitFor(() -> "18.00".equals(text(a, R.id.txt_red_envelope_balance_num)));
		assertEquals("5.00", text(a, R.id.txt_before_num));
		assertEquals("3.00", text(a, R.id.txt_out_of_date_num));
		assertEquals("32.00", text(a, R.id.txt_total_red_envelope_num));
		// Packet 4's row is read from the server table after the load, so the check covers what
		// the server holds and not only what the screen shows.
		assertEquals("3", ws.find("redbags", "redbag_id", "4").get("status"));
		click(a, "onOutOfDateClick");
		assertEquals("过期红包", toast());
		// Each row pairs a handler with the screen it must start. getNextStartedActivity takes the
		// intent off the queue, so every pass of the loop sees only the intent its own click
		// started.
		Object[][] rows = { { "onRedEnvelopeRecordClick", RedEnvelopeRecordActivity.class }, { "onTotalRedEnvelopeClick",
				RedEnvelopeTransActivity.class }, { "onTxtGiveRedEnvelopeClick", RedEnvelopeTransActivity.class },
				{ "onRedPacketsDetailClick", RedPacketsRecordActivity.class } };
		for (Object[] row : rows) {
			click(a, (String) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}

		// Packet 1 is moved to status 1 and the change flag is raised, and pause then resume has
		// to reload the sums. Its 10.00 then leaves the balance (18.00 to 8.00) and joins the used
		// sum (5.00 to 15.00), and the reload clears the flag.
		ws.find("redbags", "redbag_id", "1").put("status", "1");
		prefs().edit().putBoolean("is_redpackets_change", true).commit();
		c.pause().resume();
		waitFor(() -> "8.00".equals(text(a, R.id.txt_red_envelope_balance_num)));
		assertEquals("15.00", text(a, R.id.txt_before_num));
		assertFalse(prefs().getBoolean("is_redpackets_change", true));
	}

	@Test
	public void usageRecordsPageBothTabsAndATabsViewBuiltAgainStartsOver() throws Exception {
		logIn();
		// Ten used and ten given packets are seeded, so each tab holds one more row than a 10-row
		// page. With the one used packet already in the table the used count becomes 11.
		for (int i = 10; i < 20; i++) {
			packet("1", "1", "2015-02-" + i + " 10:00:00");
			packet("1", "2", "2015-03-" + i + " 10:00:00").put("give_to", "90");
		}
		final RedEnvelopeRecordActivity a = open(Robolectric.setupActivity(RedEnvelopeActivity.class), "onRedEnvelopeRecordClick",
				RedEnvelopeRecordActivity.class);
		waitFor(() -> "使用红包：11".equals(text(a, R.id.txt_use_red_envelope)));
		assertEquals("105.00", text(a, R.id.txt_red_envelope_use_num));
		final LoadMoreListView used = list(a, FragmentRedEnvelopeUse.class);
		waitFor(() -> rows(used) == 10);
		// Rows run newest first. Page one holds the existing purchase and the nine seeded
		// transfers from 02-19 down to 02-11, so the single row on page two is the 02-10 transfer.
		assertEquals("老北京涮肉 2016-03-05 19:20:00 5.00", line(used, 0, R.id.txt_item_red_use_list_name, R.id.txt_item_use_list_time,
				R.id.txt_redpackets_use_money_num));
		loadMore(used);
		waitFor(() -> rows(used) == 11);
		assertEquals("转入余额 2015-02-10 10:00:00 10.00", line(used, 10, R.id.txt_item_red_use_list_name, R.id.txt_item_use_list_time,
				R.id.txt_redpackets_use_money_num));

		a.findViewById(R.id.red_record_send).performClick();
		final LoadMoreListView given = list(a, FragmentRedEnvelopeSend.class);
		waitFor(() -> rows(given) == 10);
		assertEquals("lucky 2016-01-05 08:00:00 全部商家可用 6.00", line(given, 0, R.id.txt_item_red_send_list_name,
				R.id.txt_item_send_list_time, R.id.txt_item_send_list_shop_name, R.id.txt_redpackets_send_money_num));
		loadMore(given);
		waitFor(() -> rows(given) == 11);

		// the pager lets go of both tabs' views and builds them again; the given tab loads when shown
		FragmentManager fm = a.getSupportFragmentManager();
		// Detaching and then attaching every fragment throws away its view and builds it again.
		// The check below then proves that each tab starts again from page one, with 10 rows,
		// rather than keeping the 11 it had loaded.
		for (Fragment f : fm.getFragments()) {
			fm.beginTransaction().detach(f).commitNow();
			fm.beginTransaction().attach(f).commitNow();
		}
		a.findViewById(R.id.red_record_use).performClick();
		a.findViewById(R.id.red_record_send).performClick();
		waitFor(() -> rows(list(a, FragmentRedEnvelopeUse.class)) == 10 && rows(list(a, FragmentRedEnvelopeSend.class)) == 10);
	}

	@Test
	public void aReceivedPacketGoesToAPersonFoundBySearch() throws Exception {
		// The real-name status is set on the returned user row so that giving to one person is
		// allowed later in the test.
		logIn().put("realname_status", "1");
		// Packet 3 is turned into a gift from user 90 tied to shop 1, so the list holds a shop
		// packet, a gifted shop packet and platform packets for the reuse checks below.
		Map<String, String> gift = ws.find("redbags", "redbag_id", "3");
		gift.put("type_id", "3");
		gift.put("sender_id", "90");
		gift.put("suppliers_id", "1");
		final RedEnvelopeTransActivity a = open(Robolectric.setupActivity(RedEnvelopeActivity.class), "onTxtGiveRedEnvelopeClick",
				RedEnvelopeTransActivity.class);
		final ListView list = a.findViewById(R.id.list_view);
		waitFor(() -> rows(list) == 5);
		assertEquals("32.00", text(a, R.id.txt_red_envelope_num));
		assertEquals("收到红包：5", text(a, R.id.txt_get_red_envelope));
		assertEquals("10.00 使用条件：全部商家可用", line(list, 1, R.id.red_envelope_num, R.id.red_use_rule));
		// a row's view shown again for another packet (a shop's, a gift of a shop's, the platform's) keeps
		// no shop name or badge of the earlier one
		View reused = list.getAdapter().getView(2, row(list, 0), list);
		assertEquals(View.GONE, reused.findViewById(R.id.ll_red_shop_name_container).getVisibility());
		list.getAdapter().getView(3, reused, list);
		assertEquals(View.GONE, reused.findViewById(R.id.img_hongbao_zeng).getVisibility());
		PopupWindow pop = give(list, 1);
		// Sending before anyone is picked only shows the choose-a-person toast.
		click(pop.getContentView(), "onBtnSendClick");
		assertEquals(a.getString(R.string.toast_choose_send_people), toast());

		click(pop.getContentView(), "onSearchPeopleClick");
		// The search is started for a result, so its request intent is kept here to hand the
		// result back later.
		ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
		SearchPeopleActivity s = Robolectric.buildActivity(SearchPeopleActivity.class, search.intent).setup().get();
		type(s, R.id.et_search, "luc");
		final ListView found = s.findViewById(R.id.list_view);
		waitFor(() -> rows(found) == 1);
		// Typing a longer query sends a second search, and the list must still hold one row, so
		// the second reply replaces the first instead of adding to it.
		type(s, R.id.et_search, "luck");
		found.layout(0, 0, 480, 800); // the list lays out again before the reply
		waitFor(() -> rows(found) == 1);
		shadowOf(found).performItemClick(0);
		assertTrue(s.isFinishing());
		// Robolectric does not carry results between activities that were built separately, so the
		// search screen's result code and intent are fed to the transfer screen by hand.
		shadowOf(a).receiveResult(search.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals("红包赠送给:lucky", line(pop.getContentView(), R.id.txt_send_who));
		click(pop.getContentView(), "onBtnSendClick");
		waitFor(() -> "转赠成功".equals(toast()));
		assertFalse(pop.isShowing());
		assertEquals("已赠送", line(list, 1, R.id.less_day_out_of_date));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.btn_trans_red_packets).getVisibility());
		Map<String, String> given = ws.find("redbags", "redbag_id", "1");
		assertEquals("2 90", given.get("status") + " " + given.get("give_to"));
		// The last row of redbags is taken as the packet just created for user 90. It copies the
		// 10.00 with type 3, sender 1 and status 0.
		Map<String, String> got = ws.table("redbags").get(ws.table("redbags").size() - 1);
		assertEquals("90 3 1 0 10.00", got.get("user_id") + " " + got.get("type_id") + " " + got.get("sender_id") + " "
				+ got.get("status") + " " + got.get("money"));
		// A gift has to raise all three change flags so that other screens reload the packets, the
		// balance and the user info.
		for (String flag : new String[] { "is_redpackets_change", "is_balance_change", "user_info_change" }) {
			assertTrue(prefs().getBoolean(flag, false));
		}
	}

	@Test
	public void givingToAnyoneNeedsRealNameAndNoActivityPacket() throws Exception {
		Map<String, String> me = logIn();
		final RedEnvelopeTransActivity a = open(Robolectric.setupActivity(RedEnvelopeActivity.class), "onTxtGiveRedEnvelopeClick",
				RedEnvelopeTransActivity.class);
		final ListView list = a.findViewById(R.id.list_view);
		waitFor(() -> rows(list) == 5);
		PopupWindow pop = give(list, 1);
		// checkbox_b switches the popup from one receiver to anyone, which shows the all-grab
		// block and hides the single-person block.
		pop.getContentView().findViewById(R.id.checkbox_b).performClick();
		assertEquals(View.VISIBLE, pop.getContentView().findViewById(R.id.ll_all_rob).getVisibility());
		assertEquals(View.GONE, pop.getContentView().findViewById(R.id.ll_send_one_people).getVisibility());
		click(pop.getContentView(), "onBtnSendClick");
		waitFor(() -> "用户没通过实名验证".equals(toast()));

		// The same popup is sent again once the user is real-name checked, so the refusal above
		// did not close or reset it.
		me.put("realname_status", "1");
		click(pop.getContentView(), "onBtnSendClick");
		waitFor(() -> "转赠成功".equals(toast()));
		assertEquals("已分享", line(list, 1, R.id.less_day_out_of_date));
		Map<String, String> shared = ws.find("redbags", "redbag_id", "1");
		// A shared packet gets status 2 and is_shared 1 with an empty give_to, which is the double
		// space, and is stamped with the user's latitude.
		assertEquals("2 1  39.915000", shared.get("status") + " " + shared.get("is_shared") + " " + shared.get("give_to") + " "
				+ shared.get("lat"));

		// Row 2 is an activity packet. It is refused, and its status on the server stays 0.
		click(give(list, 2).getContentView(), "onBtnSendClick");
		waitFor(() -> "不能转赠活动红包".equals(toast()));
		assertEquals("0", ws.find("redbags", "redbag_id", "3").get("status"));
	}

	@Test
	public void theYearFilterHoldsWhileLoadingMoreAndAFailedLoadOffersAReload() throws Exception {
		logIn();
		for (int i = 10; i < 21; i++) {
			packet("1", "0", "2015-01-" + i + " 10:00:00");
		}
		final RedEnvelopeTransActivity all = open(Robolectric.setupActivity(RedEnvelopeActivity.class), "onTotalRedEnvelopeClick",
				RedEnvelopeTransActivity.class);
		// Sixteen received packets are the five already in the table plus the eleven seeded for
		// 2015-01.
		waitFor(() -> "收到红包：16".equals(text(all, R.id.txt_get_red_envelope)));
		// The server is stopped before a second screen is opened, so that screen's first load
		// fails and shows the no-data view.
		ws.stop();
		final RedEnvelopeTransActivity a = open(Robolectric.setupActivity(RedEnvelopeActivity.class), "onTotalRedEnvelopeClick",
				RedEnvelopeTransActivity.class);
		waitFor(() -> a.findViewById(R.id.rl_no_data_view).getVisibility() == View.VISIBLE);
		// The year is picked while the server is still down, so the reload below has to carry that
		// filter.
		pickYear(a, 2015);
		assertEquals("2015年", text(a, R.id.txt_red_envelope_year));
		// The server is started again and its returned address is put into telratia.server before
		// the reload.
		System.setProperty("telratia.server", ws.start(0));
		click(a, "onReLoadDataClick");
		// The no-data view is hidden at once when the reload is clicked, before any reply comes
		// back.
		assertEquals(View.GONE, a.findViewById(R.id.rl_no_data_view).getVisibility());
		final LoadMoreListView list = a.findViewById(R.id.list_view);
		waitFor(() -> "收到红包：13".equals(text(a, R.id.txt_get_red_envelope)));
		// For 2015 the total is the eleven seeded copies at 10.00 plus the 3.00 and 6.00 packets
		// from 2015, which gives 119.00 over 13 packets.
		assertEquals("119.00", text(a, R.id.txt_red_envelope_num));
		assertEquals(10, rows(list));

		// a failed second page, then a reload: the first page again, in place of the rows shown
		ws.stop();
		loadMore(list);
		waitFor(() -> a.findViewById(R.id.rl_no_data_view).getVisibility() == View.VISIBLE);
		// A packet is added while the server is down, so a count of 14 after the reload proves a
		// fresh first page was fetched. The 10 rows show it replaced the old rows instead of being
		// added to them.
		packet("1", "0", "2015-01-21 10:00:00");
		System.setProperty("telratia.server", ws.start(0));
		click(a, "onReLoadDataClick");
		waitFor(() -> "收到红包：14".equals(text(a, R.id.txt_get_red_envelope)));
		assertEquals(10, rows(list));

		// The year is picked again before paging. Page two must bring the four remaining 2015
		// rows, to 14 in all, and must bring no row from another year.
		pickYear(a, 2015);
		list.layout(0, 0, 480, 800); // the list lays out again before the reply
		waitFor(() -> rows(list) == 10);
		loadMore(list);
		waitFor(() -> rows(list) >= 14);
		assertEquals(14, rows(list));
		for (int i = 0; i < 14; i++) {
			assertTrue(line(list, i, R.id.get_red_envelope_date).startsWith("2015"));
		}
	}

	@Test
	public void detailsSignEachLineByItsKind() throws Exception {
		logIn();
		RedPacketsRecordActivity a = open(Robolectric.setupActivity(RedEnvelopeActivity.class), "onRedPacketsDetailClick",
				RedPacketsRecordActivity.class);
		final ListView list = a.findViewById(R.id.list_view);
		waitFor(() -> rows(list) == 7);
		String[] lines = { "红包消费抵扣 - 5.00 2016-03-05 19:20:00", "拼手气红包 + 5.00 2016-03-02 12:00:00",
				"普通红包 + 10.00 2016-03-01 10:00:00", "活动红包 + 8.00 2016-02-10 09:00:00", "发出转赠红包 - 6.00 2016-01-05 08:00:00",
				"普通红包 + 3.00 2015-12-01 09:00:00", "普通红包 + 6.00 2015-11-11 11:11:00" };
		for (int i = 0; i < lines.length; i++) {
			assertEquals(lines[i], line(list, i, R.id.txt_item_red_use_list_name, R.id.txt_money_num, R.id.txt_redpackets_use_money_num,
					R.id.txt_item_use_list_time));
		}
	}

	@Test
	public void theMapShowsPacketsNearMeToGrabOrClaim() throws Exception {
		Map<String, String> me = logIn();
		me.put("realname_status", "1");
		MyWalletActivity wallet = Robolectric.setupActivity(MyWalletActivity.class);
		final RedPacketsMapActivity a = open(wallet, "onTxtGetRedPackageClick", RedPacketsMapActivity.class);
		final BaiduMap map = ((MapView) a.findViewById(R.id.id_bmapView)).getMap();
		// Four overlays are expected once the packets near the user have loaded, and the position
		// the app reported is then checked in red_positions.
		waitFor(() -> map.getOverlays().size() == 4);
		assertEquals(39.915, map.getLocationData().latitude, 1e-9);
		assertEquals("39.915 116.404", ws.find("red_positions", "user_id", "1").get("lat") + " "
				+ ws.find("red_positions", "user_id", "1").get("lng"));
		assertEquals(null, marker(map, "18"));

		map.performMarkerClick(marker(map, "2"));
		View shop = a.findViewById(R.id.rl_red_packets_shop_popupwinow);
		assertEquals(View.VISIBLE, shop.getVisibility());
		assertEquals("川味小馆给会员发红包了！", line(shop, R.id.txt_red_map_shop_name));
		click(a, "onRobRightNowClick");
		waitFor(() -> popup() != null && popup().isShowing());
		View pop = popup().getContentView();
		assertEquals("3.20 川味小馆 电话：010-60002222 特色推荐：水煮鱼 店铺活动：满100减20", line(pop, R.id.rob_num, R.id.pop_shop_name,
				R.id.txt_shop_tel, R.id.txt_shop_special, R.id.txt_shop_activity));
		// Grabbing adds 3.20 to the user's money, and the newest account_log row records it as
		// change_type 4.
		assertEquals("3.20", me.get("user_money"));
		Map<String, String> log = ws.table("account_log").get(ws.table("account_log").size() - 1);
		assertEquals("4 +3.20", log.get("change_type") + " " + log.get("user_money"));
		assertTrue(prefs().getBoolean("is_balance_change", false));
		click(pop, "onGotoShopDetail");
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("shop_id"));
		click(pop, "onAlreadyRobRedClick");
		assertEquals(RedEnvelopeTransActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(pop, "onRobAgainClick");
		assertFalse(popup().isShowing());

		waitFor(() -> "1".equals(shopInfo(marker(map, "2")).getIs_have_receive()));
		map.performMarkerClick(marker(map, "u7"));
		View user = a.findViewById(R.id.rl_user_red_packets_shop_popupwinow);
		assertEquals("139****0090 4.50", line(user, R.id.txt_red_map_user_name, R.id.user_red_packets_num));
		click(a, "onRobRightUserRedPacketsNowClick");
		waitFor(() -> "领取成功".equals(toast()));
		assertEquals(View.GONE, user.getVisibility());
		assertEquals("1", ws.find("redbags", "redbag_id", "7").get("give_to"));
		// Claiming user 90's shared packet 7 sets its give_to to user 1, creates a type-3 copy for
		// user 1 and removes that marker, so the map goes from four overlays to three.
		Map<String, String> got = ws.table("redbags").get(ws.table("redbags").size() - 1);
		assertEquals("1 3 90 4.50", got.get("user_id") + " " + got.get("type_id") + " " + got.get("sender_id") + " " + got.get("money"));
		waitFor(() -> map.getOverlays().size() == 3);

		map.performMarkerClick(marker(map, "6"));
		map.performMapClick(new LatLng(39.91, 116.41));
		assertEquals(View.GONE, shop.getVisibility());
		click(a, "onRedQuestionClick");
		assertTrue(popup().isShowing());
		click(popup().getContentView(), "onKnowClick");
		assertFalse(popup().isShowing());
		// The map is moved away first, so the check shows that the my-location button moves it
		// back to 39.915.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.2, 121.5)));
		click(a, "onLeftBottomMyLocClick");
		assertEquals(39.915, map.getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void grabbingAndClaimingFollowTheStateAndEachPanelShowsItsOwnMarker() throws Exception {
		Map<String, String> me = logIn();
		// Packet 1 is shared at the user's own spot, which adds a u1 marker and brings the
		// overlays to five.
		Map<String, String> own = ws.find("redbags", "redbag_id", "1");
		own.put("status", "2");
		own.put("is_shared", "1");
		own.put("lat", "39.915000");
		own.put("lng", "116.404000");
		RedPacketsMapActivity a = Robolectric.setupActivity(RedPacketsMapActivity.class);
		final BaiduMap map = ((MapView) a.findViewById(R.id.id_bmapView)).getMap();
		waitFor(() -> map.getOverlays().size() == 5);
		map.performMarkerClick(marker(map, "u7"));
		click(a, "onRobRightUserRedPacketsNowClick");
		waitFor(() -> "用户没通过实名验证".equals(toast()));
		map.performMarkerClick(marker(map, "6"));
		click(a, "onRobRightNowClick");
		waitFor(() -> "没有权限领取红包".equals(toast()));

		me.put("realname_status", "1");
		map.performMarkerClick(marker(map, "u1"));
		click(a, "onRobRightUserRedPacketsNowClick");
		waitFor(() -> "不能领取自己转赠的红包哦！".equals(toast()));
		map.performMarkerClick(marker(map, "6"));
		click(a, "onRobRightNowClick");
		waitFor(() -> popup() != null && popup().isShowing());
		assertEquals(View.GONE, popup().getContentView().findViewById(R.id.txt_shop_activity).getVisibility());
		click(popup().getContentView(), "onRobAgainClick");
		waitFor(() -> "1".equals(shopInfo(marker(map, "6")).getIs_have_receive()));
		View shop = a.findViewById(R.id.rl_red_packets_shop_popupwinow);
		// The shop panel follows the marker clicked last. Marker 6, already grabbed, shows
		// already_rob, and the platform marker 0 switches it back to has_no_rob.
		map.performMarkerClick(marker(map, "6"));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.already_rob).getVisibility());
		assertEquals(View.GONE, shop.findViewById(R.id.has_no_rob).getVisibility());
		map.performMarkerClick(marker(map, "0"));
		assertEquals(View.GONE, shop.findViewById(R.id.already_rob).getVisibility());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.has_no_rob).getVisibility());
		click(a, "onRobRightNowClick");
		waitFor(() -> "6.88".equals(me.get("user_money")) && popup().isShowing());
		View pop = popup().getContentView();
		assertEquals("平台活动：新用户注册送红包", line(pop, R.id.txt_shop_activity));
		assertEquals(View.VISIBLE, pop.findViewById(R.id.txt_shop_activity).getVisibility());
		assertEquals(View.GONE, pop.findViewById(R.id.see_shop).getVisibility());
		click(pop, "onRobAgainClick");
		waitFor(() -> "1".equals(shopInfo(marker(map, "0")).getIs_have_receive()));
		map.performMarkerClick(marker(map, "6"));
		map.performMarkerClick(marker(map, "0"));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.txt_shop_activity).getVisibility());

		// Packets 8 and 9 are handed to user 90, so shop 2 has nothing left to grab. Then the end
		// time of batch 3 is moved into the past for the second refusal.
		for (String id : new String[] { "8", "9" }) {
			ws.find("redbags", "redbag_id", id).put("user_id", "90");
		}
		map.performMarkerClick(marker(map, "2"));
		click(a, "onRobRightNowClick");
		waitFor(() -> "红包已经被领完".equals(toast()));
		ws.find("redbag_batches", "batch_id", "3").put("end_time", "2016-01-01 00:00:00");
		click(a, "onRobRightNowClick");
		waitFor(() -> "已过了红包最后领取时间".equals(toast()));
		// Neither refused grab changed the money set by the platform grab.
		assertEquals("6.88", me.get("user_money"));
	}

	/** A copy of user 1's platform packet for that user, with that status, got (and used) at that time. */
	private Map<String, String> packet(String user, String status, String time) {
		Map<String, String> r = new HashMap<>(ws.find("redbags", "redbag_id", "1"));
		r.put("user_id", user);
		r.put("status", status);
		r.put("get_time", time);
		r.put("use_time", time);
		return ws.insert("redbags", "redbag_id", r);
	}

	/**
	 * Robolectric only records a started activity, so the intent is checked to name the expected
	 * screen and is then used to build and set up that screen.
	 */
	private static <T extends Activity> T open(Activity from, String handler, Class<T> screen) {
		click(from, handler);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Picks a year in the dialog that 选年份 opens. */
	private static void pickYear(Activity a, int year) {
		click(a, "onYearClick");
		// Only the year is read back, so the month and day given to updateDate do not matter.
		// Idling the main looper runs the work that the dialog's button posts.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, 5, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** Presses a received packet's 赠送他人 and gives the popup it opens. */
	private static PopupWindow give(ListView list, int position) {
		// The row is built fresh from the adapter. The looper is idled so that the popup opened by
		// the click is showing before it is returned.
		row(list, position).findViewById(R.id.btn_trans_red_packets).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(popup().isShowing());
		return popup();
	}

	private static PopupWindow popup() {
		// This is the latest popup of the whole application, so after a new popup opens, earlier
		// ones can no longer be reached through this helper.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * The tab's fragment is found by its type. An AssertionError naming the tab is thrown when no
	 * such fragment is attached.
	 */
	private static LoadMoreListView list(RedEnvelopeRecordActivity a, Class<? extends Fragment> tab) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return f.getView().findViewById(R.id.list_view);
			}
		}
		throw new AssertionError(tab);
	}

	/** Lays the whole list out, so its end shows, and lets it stop scrolling there. */
	private static void loadMore(LoadMoreListView list) {
		// A height of 100000 lays out every row, so the end of the list is on screen when the idle
		// scroll state is reported.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 100000);
		list.onScrollStateChanged(list, LoadMoreListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static int rows(ListView list) {
		// Returns -1 while no adapter is set, so a waitFor on a row count cannot pass early.
		// Footer views, such as a loading row, are not counted.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String line(ListView list, int position, int... ids) {
		return line(row(list, position), ids);
	}

	/**
	 * Joins the texts of the given views with single spaces, so one string can check several
	 * fields at once, for example "3.20 川味小馆 …".
	 */
	private static String line(View root, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
		}
		return s.toString();
	}

	/** The marker of a shop's packets ("0" the platform's), or "u" + the id of a user's shared packet. */
	private static Marker marker(BaiduMap map, String key) {
		// Each overlay's extra bundle says whether it is a user's shared packet. User markers are
		// keyed "u" plus the user id, and shop markers by their suppliers id. Returns null when no
		// overlay has the key, which the map test uses to show that shop 18 has no marker.
		for (Overlay o : map.getOverlays()) {
			Bundle b = o.getExtraInfo();
			String k = b.getBoolean("is_user_red_packets") ? "u" + ((RedPacketsList.Users_list) b.get("user_info")).getId()
					: shopInfo((Marker) o).getSuppliers_id();
			if (k.equals(key)) {
				return (Marker) o;
			}
		}
		return null;
	}

	/**
	 * The shop info is the object stored under "info" in the marker's extra bundle. The map tests
	 * read its is_have_receive to see that a grab updated the marker.
	 */
	private static RedPacketsList.Suppliers_list shopInfo(Marker m) {
		return (RedPacketsList.Suppliers_list) m.getExtraInfo().get("info");
	}
}
