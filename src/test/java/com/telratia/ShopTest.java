/*
 * Drives the shop screens through Robolectric against a local WebService seeded from stub files.
 * Each test saves a city and position, opens MainActivity, taps through to the channel, search,
 * city, map, around, detail and QR screens, and checks the rows, toasts and intents that result.
 * Replies come on another thread, so every check on loaded data goes through waitFor, which idles
 * the main looper until it holds. Expected lists are built by named from the seeded "shops" table,
 * so they follow the data. Popups are found as the application's latest PopupWindow, and their
 * rows are picked by visible text.
 */
package com.telratia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telratia.qrcode.QRCodeActivity;
import com.telratia.ui.activity.AllCityListActivity;
import com.telratia.ui.activity.ChannelActivity;
import com.telratia.ui.activity.LoginActivity;
import com.telratia.ui.activity.MainActivity;
import com.telratia.ui.activity.MarketMapActivity;
import com.telratia.ui.activity.assess.AssessListActivity;
import com.telratia.ui.activity.red_package.RedPacketsMapActivity;
import com.telratia.ui.activity.search.SearchAllShopActivity;
import com.telratia.ui.activity.shop_detail.PayInfoActivity;
import com.telratia.ui.activity.shop_detail.ShopDetailActivity;
import com.telratia.ui.activity.shop_detail.ShopSubListActivity;
import com.telratia.ui.activity.web_view.WebUIActivity;
import com.telratia.ui.fragment.FragmentAround;
import com.telratia.ui.view.refreshview.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import webservice.WebService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shops: channels, search, the city, the map, the around tab, shop detail and the QR scan, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends StandInTest {

	/** The opening screen, with the city and the position that WelcomeActivity saves (Beijing, the stand-in's location). */
	private static MainActivity home() {
		// commit() writes at once, so MainActivity already reads this city and position in its
		// onCreate.
		prefs().edit().putString("city_id", "52").putString("city_name", "北京").putString("first_lat", "39.915")
				.putString("first_lng", "116.404").commit();
		// setupActivity runs create, start and resume, so the home's first requests are already
		// sent when it returns.
		return Robolectric.setupActivity(MainActivity.class);
	}

	/** The next screen that a started of that class, built and shown. */
	private static <T extends Activity> T next(Activity a, Class<T> type) {
		// The matched intent carries the extras (channel_type, shop_id and so on) into the screen
		// built from it.
		Intent i = next(a, type.getName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static Intent next(Activity a, String className) {
		Intent i;
		// Every earlier intent that does not match is taken off the queue and lost, so look for
		// started screens in the order they were started.
		do {
			// An implicit intent has no component, so it is matched by its action instead, e.g.
			// Intent.ACTION_CALL.
			i = shadowOf(a).getNextStartedActivity();
		} while (i != null && !className.equals(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName()));
		// A null intent means the queue ran out without a match.
		assertNotNull(className + " not started", i);
		return i;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts that the rows of l show in their view id. */
	private static List<String> texts(ListView l, int id) {
		List<String> t = new ArrayList<>();
		// Stops before the footer views so a load-more footer is not read as a row, and tests the
		// adapter each round so a list with no adapter yet gives an empty list.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
			// Each row is built fresh with a null convertView, so rows scrolled off screen count
			// as well.
			t.add(text(l.getAdapter().getView(i, null, l), id));
		}
		return t;
	}

	private static List<String> names(ListView l) {
		return texts(l, R.id.txt_shop_name);
	}

	/** The names of the seeded shops of these ids. */
	private List<String> named(String... ids) {
		List<String> n = new ArrayList<>();
		for (String id : ids) {
			// The order of the ids is the expected order of the list.
			n.add(ws.find("shops", "suppliers_id", id).get("suppliers_name"));
		}
		return n;
	}

	private static PopupWindow popup() {
		// A dismissed popup is still returned until another one opens, which is why callers also
		// check isShowing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the row showing this text in the list (id) of the open popup, once it shows it. */
	private static void pick(final int id, String text) throws Exception {
		// The popup's content can come from a reply, so the list view may not exist yet when the
		// tab is tapped.
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(id) != null);
		pick((ListView) popup().getContentView().findViewById(id), text);
	}

	private static void pick(final ListView l, final String text) throws Exception {
		waitFor(() -> texts(l, R.id.auto_textView).contains(text));
		// indexOf gives the adapter position that performItemClick expects.
		shadowOf(l).performItemClick(texts(l, R.id.auto_textView).indexOf(text));
		// Runs the work the click posted, such as closing the popup and sending the new request.
		shadowOf(getMainLooper()).idle();
	}

	/** In the open area popup, once it shows the circles of the district it starts with: a district, then a circle. */
	private static void area(String district, String circle) throws Exception {
		// Waits until the circles of the first district have loaded, so picking a district cannot
		// race the popup's own first fill.
		waitFor(() -> !texts((ListView) popup().getContentView().findViewById(R.id.listview_child), R.id.auto_textView).isEmpty());
		pick(R.id.listview_group, district);
		pick(R.id.listview_child, circle);
	}

	private static void loadMore(ListView l) {
		// Calls the list's private load listener directly, as reaching the bottom would, so the
		// next page is asked for without scrolling; a first page of 10 then grows to 16.
		ReflectionHelpers.<LoadMoreListView.OnLoadListener>getField(l, "mOnLoadListener").onLoad();
	}

	/**
	 * Tile rl_menu_g opens the all-types channel: its paging, sorting, area and type filters, and
	 * taps on rows.
	 */
	@Test
	public void aChannelListsTheCitysShopsFilteredSortedAndPaged() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.rl_menu_g).performClick();
		ChannelActivity c = next(main, ChannelActivity.class);
		assertEquals("全部分类", text(c, R.id.base_title));
		final ListView l = (ListView) c.findViewById(R.id.list_view);
		// The first page holds 10 shops.
		waitFor(() -> names(l).size() == 10);
		// tapped again before the types come: the tab closes, the screen is no longer dimmed
		click(c, "onAllTypeClick");
		// The second tap comes before the types reply, so the tab closes and the window's alpha
		// goes back to 1.
		click(c, "onAllTypeClick");
		assertEquals(1f, c.getWindow().getAttributes().alpha, 0f);
		waitFor(() -> popup() != null && popup().isShowing()); // the types come after all
		popup().dismiss();
		loadMore(l);
		// The second page brings the list to all 16 shops.
		waitFor(() -> names(l).size() == 16);

		click(c, "onAutoTypeClick");
		// Checks the list while the new request is in flight: only the footer views stay as
		// children.
		synchronized (ws) { // while the list loads again, none of its old rows stays
			pick(R.id.lv_auto_list, "销量最高");
			waitFor(() -> l.getChildCount() == l.getFooterViewsCount());
		}
		// Sorted by sales, highest first.
		waitFor(() -> names(l).equals(named("16", "5", "10", "15", "4", "9", "14", "3", "8", "13")));
		// a district, then its business circle: the sort order stays
		click(c, "onAllSuppliersClick");
		// The area filter is added to the sort chosen before, which narrows the sorted list to
		// four shops.
		area("西城区", "西单");
		waitFor(() -> names(l).equals(named("5", "9", "13", "1")));
		assertEquals("西单", text(c, R.id.txt_area));
		// the sort popup opened and closed without a pick changes nothing
		click(c, "onAutoTypeClick");
		// The sort popup is closed without a pick; picking the same circle again gives the same
		// four shops, so the sort was kept.
		popup().dismiss();
		click(c, "onAllSuppliersClick");
		pick(R.id.listview_child, "西单");
		waitFor(() -> names(l).equals(named("5", "9", "13", "1")));

		// Row 1 is a shop that cannot be opened yet: it shows only a toast.
		shadowOf(l).performItemClick(1);
		assertEquals("商家即将上线，敬请期待", toast());
		shadowOf(l).performItemClick(0);
		// Row 0 opens the detail of shop 5, which is the first of the filtered list.
		assertEquals("5", next(c, ShopDetailActivity.class.getName()).getStringExtra("shop_id"));

		click(c, "onAllTypeClick");
		pick(R.id.lv_auto_list, "购物");
		// The type filter combines with the area and sort already chosen, which leaves only shop
		// 9.
		waitFor(() -> names(l).equals(named("9")));
		assertEquals("购物", text(c, R.id.txt_all));
	}

	/**
	 * Keyword search from home with sort and type filters, clearing, no result, and search inside
	 * a single channel.
	 */
	@Test
	public void shopsAreSearchedByKeywordFromHomeAndFromAChannel() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.home_rl_search).performClick();
		final SearchAllShopActivity s = next(main, SearchAllShopActivity.class);
		final ListView l = (ListView) s.findViewById(R.id.list_view);
		// setText fires the field's text watchers as typing would, and that starts the search.
		type(s, R.id.et_search, "城");
		assertTrue(s.findViewById(R.id.layout_clear_search_text).isShown());
		// Three shops match "城" in the city.
		waitFor(() -> names(l).equals(named("5", "8", "16")));
		click(s, "onAutoTypeClick");
		pick(R.id.lv_auto_list, "销量最高");
		waitFor(() -> names(l).equals(named("16", "5", "8")));
		click(s, "onAllTypeClick");
		pick(R.id.lv_auto_list, "酒店");
		waitFor(() -> names(l).equals(named("5")));
		// While the search for the new keyword is in flight, no row of the old results stays on
		// screen.
		synchronized (ws) { // while another search loads, none of the old rows stays
			type(s, R.id.et_search, "湖");
			waitFor(() -> l.getChildCount() == l.getFooterViewsCount());
		}
		waitFor(() -> names(l).equals(named("6")));

		// Clearing hides the clear button and the old results.
		click(s, "onClearSearchTextClick");
		shadowOf(getMainLooper()).idle();
		assertFalse(s.findViewById(R.id.layout_clear_search_text).isShown());
		assertTrue(!l.isShown() || l.getChildCount() == l.getFooterViewsCount()); // no row of the old results on screen
		type(s, R.id.et_search, "不存在的店");
		// A keyword that matches nothing shows the no-result view.
		waitFor(() -> s.findViewById(R.id.rl_no_search_result).isShown());

		// from the 美食 channel (its adverts on top), only that channel's shops
		main.findViewById(R.id.rl_menu_a).performClick();
		// Tile rl_menu_a opens the food channel, whose advert pager holds 2 pages.
		ChannelActivity c = next(main, ChannelActivity.class);
		assertEquals("美食", text(c, R.id.base_title));
		final View ads = c.findViewById(R.id.channel_viewpager);
		waitFor(ads::isShown);
		assertEquals(2, ((android.support.v4.view.ViewPager) ads).getAdapter().getCount());
		// In the channel, the view wired to onCollectBtnClick opens the search screen.
		click(c, "onCollectBtnClick");
		final SearchAllShopActivity cs = next(c, SearchAllShopActivity.class);
		type(cs, R.id.et_search, "城");
		// "城" matched three shops from home but none in this channel, so the channel's search is
		// limited to its own shops.
		waitFor(() -> cs.findViewById(R.id.rl_no_search_result).isShown());
		type(cs, R.id.et_search, "老");
		final ListView cl = (ListView) cs.findViewById(R.id.list_view);
		waitFor(() -> names(cl).equals(named("1")));
	}

	/**
	 * The city popup, the full city list with its search, and the choice carried to a channel.
	 */
	@Test
	public void theCityIsChosenOnHomeAndStaysChosenForTheOtherScreens() throws Exception {
		// Adds 58 copies of district 503 with new ids ("94" up to "961") to the 4 already seeded,
		// making 62 in all.
		for (int i = 4; i < 62; i++) { // more districts than the popup shows at once
			Map<String, String> d = new HashMap<>(ws.find("regions", "region_id", "503"));
			d.put("region_id", "9" + i);
			ws.table("regions").add(d);
		}
		MainActivity main = home();
		main.findViewById(R.id.ll_city_container).performClick();
		final GridView g = (GridView) popup().getContentView().findViewById(R.id.gv_city);
		waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() == 62);
		// The grid lays out fewer children than its 62 items, so not every district shows at once.
		assertTrue(g.getChildCount() < 62);
		// Position 2 is the district that holds only shop 2, and the home list follows it.
		g.performItemClick(g.getChildAt(2), 2, 2);
		assertEquals("北京-朝阳区", text(main, R.id.home_city_name));
		waitFor(() -> names((ListView) main.findViewById(R.id.lv_home_tab)).equals(named("2")));

		main.findViewById(R.id.ll_city_container).performClick();
		popup().getContentView().findViewById(R.id.rl_all_city_list).performClick();
		// The full city list is started for a result; building it from the same request lets the
		// result go back to main.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		final AllCityListActivity all = Robolectric.buildActivity(AllCityListActivity.class, request).setup().get();
		// The city list is the first child of the list_view_all_city container.
		ListView cities = (ListView) ((ViewGroup) all.findViewById(R.id.list_view_all_city)).getChildAt(0);
		assertEquals(47, cities.getAdapter().getCount());
		assertEquals("B", text(cities.getAdapter().getView(1, null, cities), R.id.txt_header_view)); // 保定 starts B
		ListView found = (ListView) all.findViewById(R.id.list_view_search);
		// Latin letters match cities as well as Chinese characters do.
		type(all, R.id.et_search, "she");
		assertEquals("[沈阳, 深圳]", texts(found, R.id.auto_textView).toString());
		type(all, R.id.et_search, "上");
		assertEquals("[上海]", texts(found, R.id.auto_textView).toString());
		type(all, R.id.et_search, "xyz");
		// Text that matches no city shows the no-result view; clearing it brings the full list
		// back.
		assertTrue(all.findViewById(R.id.rl_no_search_result).isShown());
		click(all, "onClearSearchTextClick");
		assertTrue(cities.isShown());
		pick(cities, "上海");
		// Picking a city finishes the list with a result.
		assertTrue(all.isFinishing());
		// The two activities were built on their own, so the result is handed to main's
		// onActivityResult here.
		shadowOf(main).receiveResult(request, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
		assertEquals("上海", text(main, R.id.home_city_name));

		main.findViewById(R.id.rl_menu_a).performClick();
		final ListView l = (ListView) next(main, ChannelActivity.class).findViewById(R.id.list_view);
		// The channel opened after the switch lists only shop 18, the chosen city's shop.
		waitFor(() -> names(l).equals(named("18")));
	}

	/**
	 * The map of the city's shops, centred on the saved position; a channel's map, and a city with
	 * no shops.
	 */
	@Test
	public void theMapMarksTheShopsAroundTheLocatedPosition() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.icon_location).performClick();
		MarketMapActivity m = next(main, MarketMapActivity.class);
		final BaiduMap map = ((MapView) m.findViewById(R.id.id_bmapView)).getMap();
		// One marker for each of the 16 shops, centred on the saved first_lat.
		waitFor(() -> map.getOverlays().size() == 16);
		assertEquals(39.915, map.getMapStatus().target.latitude, 1e-9);
		// Tapping a marker shows its shop's name and address, and tapping the map elsewhere hides
		// them.
		map.performMarkerClick((Marker) map.getOverlays().get(0));
		assertTrue(m.findViewById(R.id.id_marker_info).isShown());
		assertEquals("川味小馆|北京市朝阳路6号", text(m, R.id.info_name) + "|" + text(m, R.id.info_address));
		map.performMapClick(new LatLng(39.9, 116.4));
		assertFalse(m.findViewById(R.id.id_marker_info).isShown());
		// After the map is moved away, the my-location handler brings it back to the saved
		// first_lng.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.8, 116.3)));
		click(m, "onLeftBottomMyLocClick");
		assertEquals(116.404, map.getMapStatus().target.longitude, 1e-9);

		// from the 酒店 channel: its shops only
		main.findViewById(R.id.rl_menu_b).performClick();
		// The hotel channel (tile rl_menu_b); its view wired to onShareBtnClick opens a map that
		// shows only that channel's 2 shops.
		ChannelActivity c = next(main, ChannelActivity.class);
		click(c, "onShareBtnClick");
		final BaiduMap hotels = ((MapView) next(c, MarketMapActivity.class).findViewById(R.id.id_bmapView)).getMap();
		waitFor(() -> hotels.getOverlays().size() == 2);

		// a city without shops
		prefs().edit().putString("city_id", "76").commit();
		// Only city_id changes; city 76 has no shops, so the map container is hidden and the
		// no-shop view is shown.
		main.findViewById(R.id.icon_location).performClick();
		final MarketMapActivity none = next(main, MarketMapActivity.class);
		waitFor(() -> none.findViewById(R.id.rl_no_shop_view).isShown());
		assertFalse(none.findViewById(R.id.rl_map_container).isShown());
	}

	private static View aroundTab(MainActivity main) {
		// Opening the tab adds FragmentAround; null is returned if no such fragment is found.
		main.findViewById(R.id.rl_container_around).performClick();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentAround) {
				return f.getView();
			}
		}
		return null;
	}

	/**
	 * The around tab: nearest first, type, sort and area filters, pull to refresh that resets
	 * them, and the retry view when the network is gone.
	 */
	@Test
	public void theAroundTabListsTheShopsNearestFirstWithFiltersAndPages() throws Exception {
		MainActivity main = home();
		final View around = aroundTab(main);
		final ListView l = (ListView) around.findViewById(R.id.list_view);
		waitFor(() -> names(l).size() == 10);
		// The list is nearest first, counted from the saved position.
		assertEquals(named("2", "1", "6", "13"), names(l).subList(0, 4));
		loadMore(l);
		waitFor(() -> names(l).size() == 16);

		around.findViewById(R.id.all_layout).performClick();
		pick(R.id.lv_auto_list, "酒店");
		// The hotel type leaves shops 6 and 5 in distance order, and sorting by sales then turns
		// them around.
		waitFor(() -> names(l).equals(named("6", "5")));
		around.findViewById(R.id.auto_layout).performClick();
		synchronized (ws) { // while the list loads again, none of its old rows stays
			pick(R.id.lv_auto_list, "销量最高");
			waitFor(() -> l.getChildCount() == l.getFooterViewsCount());
		}
		waitFor(() -> names(l).equals(named("5", "6")));
		around.findViewById(R.id.area_layout).performClick();
		// A district and circle narrow the list to shop 6.
		area("朝阳区", "三里屯");
		waitFor(() -> names(l).equals(named("6")));
		around.findViewById(R.id.area_layout).performClick();
		// The adapter in use now is kept, so the wait below needs a new adapter, meaning the reply
		// and not just the list emptied when the request goes out.
		final ListAdapter shown = l.getAdapter();
		area("海淀区", "五道口");
		waitFor(() -> l.getAdapter() != shown && around.findViewById(R.id.rl_no_shop_view).isShown()); // the reply, not the emptied list

		// pull to refresh: every filter off
		((in.srain.cube.views.ptr.PtrFrameLayout) around.findViewById(R.id.ptr_frame)).autoRefresh();
		// The refresh reloads the first page of 10 and sets every filter label back to its
		// default.
		waitFor(() -> names(l).size() == 10);
		assertEquals("全部商圈|全部分类|智能排序", text(around, R.id.txt_area) + "|" + text(around, R.id.txt_all) + "|" + text(around, R.id.txt_auto));

		// no network: the view that retries
		ws.stop();
		// With the service stopped, the types request fails; its loading dialog closes and no
		// popup opens.
		around.findViewById(R.id.all_layout).performClick();
		waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // no types came
		// A second tap then leaves the window undimmed.
		around.findViewById(R.id.all_layout).performClick();
		assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
		around.findViewById(R.id.auto_layout).performClick();
		// A sort pick with no service ends on the no-data view.
		pick(R.id.lv_auto_list, "返利最高");
		waitFor(() -> around.findViewById(R.id.rl_no_data_view).isShown());
		// start(0) may give a new address, so the app is pointed at it again before the retry.
		System.setProperty("telratia.server", ws.start(0));
		shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the refresh before has closed
		// Tapping the no-data view retries and brings back the first page.
		around.findViewById(R.id.rl_no_data_view).performClick();
		waitFor(() -> names(l).size() == 10);
		assertFalse(around.findViewById(R.id.rl_no_data_view).isShown());
	}

	/** A camera preview frame (YUV, 640x480 as the camera gives it) showing the QR code of text, or blank. */
	private static byte[] frame(Camera.Size size, String text) throws Exception {
		// A preview frame of width*height luma bytes, followed by half as many chroma bytes:
		// 640x480 gives 460800 bytes.
		byte[] yuv = new byte[size.width * size.height * 3 / 2];
		// 255 everywhere gives a white picture when the frame is blank.
		java.util.Arrays.fill(yuv, (byte) 255);
		if (text != null) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					// Writes the 300x300 code into the luma plane, centred: for 640x480 the
					// offsets are x 170 and y 90, so pixel (0,0) lands at index 90*640+170. Set
					// modules become 0 (black).
					yuv[(y + (size.height - 300) / 2) * size.width + x + (size.width - 300) / 2] = qr.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		return yuv;
	}

	/**
	 * Scanning needs a login; a frame with a shop's code opens its payment and closes the scanner.
	 */
	@Test
	public void theAroundTabsScanReadsAShopsCodeAndOpensItsPayment() throws Exception {
		MainActivity main = home();
		View around = aroundTab(main);
		around.findViewById(R.id.rl_btn_qrcode_container).performClick();
		// Logged out, the scan button leads to login first.
		next(main, LoginActivity.class.getName());
		logIn();
		around.findViewById(R.id.rl_btn_qrcode_container).performClick();
		QRCodeActivity qr = next(main, QRCodeActivity.class);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) qr.findViewById(R.id.surface_qrcode)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			// Robolectric's fake surface is never created on its own, so the callbacks are called
			// by hand; the activity opens its camera here.
			cb.surfaceCreated(holder);
		}
		// The activity's private camera field is read so its preview callback can be fed frames.
		Camera camera = ReflectionHelpers.getField(qr, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A blank frame starts nothing.
		shadowOf(camera).invokePreviewCallback(frame(size, null));
		assertNull(shadowOf(qr).getNextStartedActivity());
		shadowOf(camera).invokePreviewCallback(frame(size, "http://www.shop-platform.example/wap/suppliers_info.php?suppliers_id=2"));
		// The shop id comes from the suppliers_id parameter of the scanned link.
		Intent pay = next(qr, PayInfoActivity.class.getName());
		assertEquals("2", pay.getStringExtra("shop_id"));
		assertTrue(qr.isFinishing());
	}

	/**
	 * A shop's detail: its fields, call, route, web pages, reviews and branches.
	 */
	@Test
	public void aShopsDetailShowsItsDataBranchesAndPages() throws Exception {
		// Two reviews of shop 1 with scores 5 and 2: the detail counts one good review out of two.
		Map<String, String> review = new HashMap<>();
		review.put("suppliers_id", "1");
		review.put("overall_scores", "5");
		ws.table("comments").add(review);
		Map<String, String> bad = new HashMap<>(review);
		bad.put("overall_scores", "2");
		ws.table("comments").add(bad);
		MainActivity main = home();
		main.findViewById(R.id.rl_menu_a).performClick();
		ChannelActivity c = next(main, ChannelActivity.class);
		final ListView l = (ListView) c.findViewById(R.id.list_view);
		// The food channel lists 4 shops; the row is found by name since the order is not fixed
		// here.
		waitFor(() -> names(l).size() == 4);
		shadowOf(l).performItemClick(names(l).indexOf("老北京涮肉"));
		final ShopDetailActivity d = next(c, ShopDetailActivity.class);
		waitFor(() -> "老北京涮肉".equals(text(d, R.id.txt_shop_name)));
		// The expected distance uses WebService.distance from the saved position, rounded to whole
		// metres, as the screen shows it.
		long metres = Math.round(WebService.distance(ws.find("shops", "suppliers_id", "1"), "39.915", "116.404"));
		// All fields are joined with "|" so one failure shows every value at once.
		assertEquals("地址：北京市西单路3号|12%|37人拿返利|1个好评|共2个评价|预约电话：010-60001111|最近距离" + metres + "米|正宗铜锅涮肉|人均80元",
				text(d, R.id.txt_shop_address) + "|" + text(d, R.id.txt_percent_num) + text(d, R.id.txt_percent_or_yuan) + "|"
						+ text(d, R.id.txt_shop_detail_return_num) + "|" + text(d, R.id.txt_good_assess_num) + "|" + text(d, R.id.txt_assess_num)
						+ "|" + text(d, R.id.txt_phone_number) + "|" + text(d, R.id.txt_less_distance) + "|" + text(d, R.id.txt_shop_info)
						+ "|" + text(d, R.id.txt_money));
		assertEquals("[返利12%]", texts((ListView) d.findViewById(R.id.explain_list_view), R.id.txt_normal_return_num).toString());
		assertEquals("酒水不参与返利", text(d, R.id.txt_info_explain));
		assertTrue(d.findViewById(R.id.rl_see_more_product).isShown());
		assertEquals("查看全部1家分店", text(d, R.id.see_all));

		click(d, "onCallPhoneClick");
		// The call intent carries a tel: URI with the shop's number.
		assertEquals("tel:010-60001111", next(d, Intent.ACTION_CALL).getDataString());
		click(d, "onGoHereClick");
		// With no navigation app installed, a view intent whose destination starts with the shop's
		// coordinates is sent.
		String route = next(d, Intent.ACTION_VIEW).getData().getQueryParameter("destination");
		assertTrue(route, route.startsWith("latlng:39.911,116.394"));
		// with a map app that navigates, the route goes to it
		ResolveInfo app = new ResolveInfo();
		// Registers an app for this exact navigation intent; once the package manager resolves it,
		// the route is sent with the baidumap scheme.
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.baidu.BaiduMap";
		app.activityInfo.name = "com.baidu.BaiduMap.Navi";
		shadowOf(d.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/navi?location=39.911,116.394")), app);
		click(d, "onGoHereClick");
		assertEquals("baidumap", next(d, Intent.ACTION_VIEW).getData().getScheme());
		click(d, "onSeeMoreProductClick");
		Intent page = next(d, WebUIActivity.class.getName());
		assertEquals("更多产品", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("web_url").endsWith("suppliers_product.php?is_app=1&suppliers_id=1"));
		click(d, "onSeeMoreShopInfo");
		assertTrue(next(d, WebUIActivity.class.getName()).getStringExtra("web_url").endsWith("suppliers_detail.php?is_app=1&suppliers_id=1"));
		click(d, "OnAssessClick");
		assertEquals("1", next(d, AssessListActivity.class.getName()).getStringExtra("shop_id"));

		click(d, "onSeeOtherShop");
		ShopSubListActivity sub = next(d, ShopSubListActivity.class);
		assertEquals("全部分店|1家分店可返利", text(sub, R.id.base_title) + "|" + text(sub, R.id.can_return_shop_num));
		ListView branches = (ListView) sub.findViewById(R.id.list_view);
		assertEquals(named("17"), texts(branches, R.id.sub_name));
		// Lets the branch list lay out its children so getChildAt(0) is not null.
		shadowOf(getMainLooper()).idle();
		// A branch row's phone icon calls the branch's number; tapping the row opens branch 17's
		// detail.
		branches.getChildAt(0).findViewById(R.id.img_phone).performClick();
		assertEquals("tel:010-60001111", next(sub, Intent.ACTION_CALL).getDataString());
		shadowOf(branches).performItemClick(0);
		assertEquals("17", next(sub, ShopDetailActivity.class.getName()).getStringExtra("shop_id"));
	}

	private ShopDetailActivity detail(String id) throws Exception {
		// The shop id is the only extra the detail needs.
		final ShopDetailActivity d = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shop_id", id)).setup().get();
		// An empty shop name means the detail reply has not come yet.
		waitFor(() -> !text(d, R.id.txt_shop_name).isEmpty());
		return d;
	}

	/**
	 * Collect, share, pay and red packets each ask for login first; then collecting is checked for
	 * success, for a shop already collected, and for a shop that is gone.
	 */
	@Test
	public void collectingSharingPayingAndGrabbingAskForLoginFirst() throws Exception {
		ShopDetailActivity d = detail("2");
		// Each handler, tapped while logged out, starts LoginActivity, and next consumes it before
		// the following handler is tapped.
		for (String handler : new String[] { "onCollectBtnClick", "onShareBtnClick", "OnPayToGetReturn", "onGoToRobRedPacketsClick" }) {
			click(d, handler);
			next(d, LoginActivity.class.getName());
		}
		logIn();
		click(d, "onCollectBtnClick");
		waitFor(() -> d.getString(R.string.toast_collet_success).equals(toast()));
		// The collect reaches the service as one new row in "collects".
		assertEquals(1, ws.table("collects").size());
		click(d, "onCollectBtnClick");
		// The second tap is checked without waiting: the screen answers it from what it already
		// knows.
		assertEquals("已收藏", toast());
		assertTrue(detailCollected("2"));
		// collected meanwhile elsewhere; a shop gone
		final ShopDetailActivity d3 = detail("3");
		// The row is added after d3 has loaded, so d3 still shows shop 3 as not collected and
		// learns otherwise only from the reply.
		Map<String, String> row = new HashMap<>(ws.table("collects").get(0));
		row.put("suppliers_id", "3");
		ws.table("collects").add(row);
		click(d3, "onCollectBtnClick");
		waitFor(() -> d3.getString(R.string.toast_already_collet).equals(toast()));
		final ShopDetailActivity d4 = detail("4");
		// Shop 4 is removed from the table after its detail has loaded, so the collect request
		// fails.
		ws.table("shops").remove(ws.find("shops", "suppliers_id", "4"));
		click(d4, "onCollectBtnClick");
		waitFor(() -> d4.getString(R.string.toast_collet_failed).equals(toast()));

		click(d, "onShareBtnClick");
		// Share opens a chooser dialog.
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		click(d, "OnPayToGetReturn");
		Intent pay = next(d, PayInfoActivity.class.getName());
		// The pay screen gets the shop's name and id.
		assertEquals("川味小馆|2", pay.getStringExtra("shop_name") + "|" + pay.getStringExtra("shop_id"));
		click(d, "onGoToRobRedPacketsClick");
		next(d, RedPacketsMapActivity.class.getName());
	}

	/** Whether a detail opened now shows the shop as collected (the title's collect icon). */
	private boolean detailCollected(String id) throws Exception {
		// A new detail shows the collected state after a reply, and it is read from the resource
		// its collect button's background was created from.
		return shadowOf(detail(id).findViewById(R.id.img_btn_collect).getBackground()).getCreatedFromResId() == R.mipmap.img_btn_collect;
	}
}
