/*
 * Drives the member's service screens against the test server while logged in as the tester
 * account: saved goods, service vouchers by state, service stations, coupons, referrals and the
 * store tab. The station tests cover paging, sorting, the area filter, booking and the map. Each
 * test builds or opens activities, clicks their views and waits with Screens.waitUntil until the
 * server's reply reaches the screen or a toast. The api helper then reads the server's own state
 * with the session key. pullUp and failedPullUp drive the pull-to-refresh layouts. The tall
 * h2000dp screen lets a whole page of rows lay out as list children, so getChildAt can reach every
 * row.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennofen.mall.model.ChatUser;
import com.rennofen.mall.view.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Collections, vouchers, service stations, coupons, referrals and the store tab (jobs 35-39 and 6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ServicesTest extends ServerTest {

	/** The location stand-in's position, as the app sends it. */
	private static final String HERE = "&xpoint=116.39747&ypoint=39.908823";

	/**
	 * Session key from the login in startServer; api sends it first, so its queries run as that
	 * member.
	 */
	private String key;

	@Before
	public void startServer() {
		key = Screens.login(server, "tester", "test1234");
	}

	@Test
	public void collectionsOpenAGoodAndLoseADeletedOne() {
		Activity collections = Robolectric.buildActivity(MyCollectionsActivity.class).setup().get();
		String screen = shows(collections, "焕颜精华液 30ml");
		// The 不粘炒锅 row comes before the 焕颜精华液 row, so grid children 0 and 1 below are those two
		// goods.
		assertTrue(screen, screen.indexOf("不粘炒锅 32cm\n¥128.00") < screen.indexOf("焕颜精华液 30ml\n¥159.00"));
		AbsListView grid = collections.findViewById(R.id.my_collect_fg_goods_gridView);
		// Row 1 is 焕颜精华液, which opens the detail screen with goods_id 103.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent good = Screens.nextStarted();
		assertEquals(GoodInfoActivity.class.getName(), good.getComponent().getClassName());
		assertEquals("103", good.getStringExtra("goods_id"));
		// Deleting row 0 removes 不粘炒锅. The server check below shows that row was goods 106, while
		// goods 103 stays.
		grid.getChildAt(0).findViewById(R.id.item_my_collect_gv_delete).performClick();
		assertTrue(Screens.waitUntil(() -> !Screens.screen(collections).contains("不粘炒锅")));
		assertEquals(str(R.string.deleteSuccess), ShadowToast.getTextOfLatestToast());
		// Reads the favourites straight from the server, so the deletion is checked there as well
		// as on screen.
		String left = api("act=member_favorites&op=favorites_list&page=12&curpage=1");
		assertTrue(left, left.contains("\"goods_id\":\"103\"") && !left.contains("\"goods_id\":\"106\""));
	}

	@Test
	public void serviceVouchersByStateLeadToTheirPageAndStations() {
		Activity vouchers = Robolectric.buildActivity(MyPretyVouchersActivity.class).setup().get();
		// A row shows the service name, voucher number, validity line and the 查看网点 link, in that
		// order.
		assertTrue(shows(vouchers, "900000000701").contains("面部深层护理\n900000000701\n有效期至：2100-01-01\n查看网点"));
		vouchers.findViewById(R.id.radioButton_usedVouchers).performClick();
		assertTrue(shows(vouchers, "900000000703").contains("肩颈舒缓按摩\n900000000703\n使用时间：2024-05-07"));
		vouchers.findViewById(R.id.radioButton_overdueVouchers).performClick();
		shows(vouchers, "900000000704");
		vouchers.findViewById(R.id.radioButton_usingVouchers).performClick();
		shows(vouchers, "900000000702");
		// Switching tabs replaces the list: voucher 701 from the first tab is gone once the
		// usingVouchers tab shows 702.
		assertFalse(Screens.screen(vouchers).contains("900000000701"));

		// The grid is reached through the refresh layout, whose pullable view is the list itself.
		AbsListView grid = (AbsListView) ((PullToRefreshLayout) vouchers.findViewById(R.id.refresh_view)).getPullableView();
		// Row 0 is voucher 702, so the page it opens loads the details of service 1 with that
		// voucher number in the URL.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity page = Screens.open(Screens.nextStarted());
		assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webView_service)).getLastLoadedUrl()
				.endsWith("knowdetails.html?app=true&service_id=1&voucher_sn=900000000702"));
		// The station link passes the voucher on as the beautyVoucher extra, the same extra the
		// next test opens the stations screen with.
		page.findViewById(R.id.textView_pointStation).performClick();
		Intent stations = Screens.nextStarted();
		assertEquals(ServiceStationsActivity.class.getName(), stations.getComponent().getClassName());
		assertEquals("900000000702", stations.getStringExtra("beautyVoucher"));
	}

	@Test
	public void aVoucherIsBookedAtTheNearestStationAndItsMapShown() {
		// Opened for voucher 701, so the booking made below is for that voucher.
		Activity stations = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ServiceStationsActivity.class)
				.putExtra("beautyVoucher", "900000000701"));
		shows(stations, "三里屯服务站");
		PullToRefreshLayout refresh = stations.findViewById(R.id.refreshView_station);
		AbsListView grid = (AbsListView) refresh.getPullableView();
		// The area picker is opened and dismissed without a choice before paging; the same is done
		// again before booking.
		stations.findViewById(R.id.linearLayout_area).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		// A failed page load comes first. After the time-out toast, the next pull-up must still
		// add the next page.
		failedPullUp(refresh);
		pullUp(refresh);
		// Six rows from the first page plus one from page two give seven children, and the added
		// one is 东直门.
		assertTrue(Screens.waitUntil(() -> grid.getChildCount() == 7));
		assertTrue(Screens.texts(grid.getChildAt(6)).startsWith("东直门服务站"));
		// Sorting reloads from the first page, so the list drops back to six rows, now led by 前门.
		stations.findViewById(R.id.linearLayout_distance).performClick();
		assertTrue(Screens.waitUntil(() -> grid.getChildCount() == 6 && Screens.texts(grid).startsWith("前门服务站")));
		assertTrue(Screens.texts(grid.getChildAt(0)).contains("服务80人\n距离1.09km"));
		stations.findViewById(R.id.linearLayout_area).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		View point = grid.getChildAt(0).findViewById(R.id.imageView_point);
		// Booking is offered while the point icon is shown and clickable. After a booking the icon
		// stays but no longer accepts clicks.
		assertTrue(point.isShown() && point.isClickable());
		point.performClick();
		assertTrue(Screens.waitUntil(() -> "预约成功：前门服务站".equals(ShadowToast.getTextOfLatestToast())));
		// The served count goes from 80 to 81 once the booking lands.
		assertTrue(Screens.waitUntil(() -> Screens.texts(grid).contains("服务81人")));
		assertFalse(grid.getChildAt(0).findViewById(R.id.imageView_point).isClickable());
		// The server now lists voucher 701 when asked for state 2.
		assertTrue(api("act=member_voucher&op=services_voucher&page=6&curpage=1", "state", "2").contains("900000000701"));

		grid.getChildAt(0).findViewById(R.id.imageButton_map).performClick();
		Activity map = Screens.open(Screens.nextStarted());
		assertTrue(Screens.screen(map).contains("前门服务站"));
		// The map's centre is read by reflection from its center field. The asserts allow a
		// difference of 0.01 from the expected latitude and longitude.
		Object centre = ReflectionHelpers.getField(((com.tencent.tencentmap.mapsdk.map.MapView) map.findViewById(R.id.mapview))
				.getMap(), "center");
		assertEquals(39.893, (double) ReflectionHelpers.getField(centre, "latitude"), 0.01);
		assertEquals(116.391, (double) ReflectionHelpers.getField(centre, "longitude"), 0.01);

		stations.findViewById(R.id.linearLayout_area).performClick();
		PopupWindow areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = areas.getContentView().findViewById(R.id.listView_areas);
		// Area row 1 narrows the list to two stations, 西单 first and 金融街 with it.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(Screens.waitUntil(() -> Screens.texts(grid).startsWith("西单服务站")));
		assertEquals(2, grid.getChildCount());
		assertTrue(Screens.texts(grid).contains("金融街服务站"));
	}

	@Test
	public void stationsAreOrderedByDistanceStarsOrUse() {
		// Each string is the first page's station ids in reply order for one type value, with six
		// ids per page when no area is set.
		assertEquals("[4, 1, 2, 5, 7, 3]", stationIds("1", ""));
		assertEquals("[6, 1, 5, 2, 3, 4]", stationIds("2", ""));
		assertEquals("[2, 6, 1, 4, 5, 3]", stationIds("3", ""));
		// Area 110101 narrows type 1 to three stations, kept in the unfiltered order: 4, 1 and 7
		// appear in that order in [4, 1, 2, 5, 7, 3].
		assertEquals("[4, 1, 7]", stationIds("1", "110101"));
		// With seven stations in all, page two of type 1 holds only station 6, the one missing
		// from page one, and reports hasmore false.
		String second = Screens.api(server, "act=store_list&op=service_list&page=6&curpage=2&type=1&areaid=&voucher_sn=" + HERE);
		assertTrue(second, second.contains("\"dlyp_id\":\"6\"") && second.contains("\"hasmore\":false"));
	}

	@Test
	public void couponsAreShownByState() {
		// The coupons screen is reached through the wallet's button, so the intent the wallet
		// builds is the one under test.
		Activity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		wallet.findViewById(R.id.relativeLayout_myVouchers).performClick();
		Activity coupons = Screens.open(Screens.nextStarted());
		// A row shows the title with its amount, then the validity range on the next line.
		assertTrue(shows(coupons, "满100减10").contains("满100减10  ¥10.00\n2024-01-01 ~ 2100-01-01"));
		coupons.findViewById(R.id.my_voucher_fg_used).performClick();
		assertTrue(shows(coupons, "满200减30").contains("满200减30  ¥30.00"));
		coupons.findViewById(R.id.my_voucher_fg_overdue).performClick();
		assertTrue(shows(coupons, "满50减5").contains("2021-01-01 ~ 2022-01-01"));
		// The overdue tab replaces the list, so the first tab's 满100减10 coupon is no longer shown.
		assertFalse(Screens.screen(coupons).contains("满100减10"));
	}

	@Test
	public void referralsAreCountedAndOpenAChat() {
		Activity referrals = Robolectric.buildActivity(MyRecommendationsActivity.class).setup().get();
		// The 1人 count appears with the single referral row: name, mobile and rebate.
		assertTrue(shows(referrals, "1人").contains("buyer2\n13800000002\n￥12.50元"));
		ListView list = referrals.findViewById(R.id.person_center_my_recomm);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = Screens.nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is opened for the referred member, whose chater id is 2.
		assertEquals("2", ((ChatUser) chat.getSerializableExtra("chater")).getChaterId());
	}

	@Test
	public void theStoreTabPagesStoresAndNearbyStations() {
		// stationTabChosen is static, so a value set earlier in the same run would persist. It is
		// reset here because the test expects the store list first.
		MainPageActivity.stationTabChosen = false;
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// Tab index 2 holds the store and station lists used below.
		MainPageActivity.tabHost.setCurrentTab(2);
		shows(main, "生活家居馆");
		PullToRefreshLayout storeList = main.findViewById(R.id.refreshView_store);
		// The first page already holds every store, so a pull-up only brings the no_more_data
		// toast.
		pullUp(storeList);
		assertEquals(str(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
		AbsListView stores = (AbsListView) storeList.getPullableView();
		// Row 0 is store 3, and both its id and its name are passed to the shop screen.
		stores.performItemClick(stores.getChildAt(0), 0, 0);
		Intent shop = Screens.nextStarted();
		assertEquals(SingleShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("store"));
		assertEquals("优品美妆旗舰店", shop.getStringExtra("storeName"));

		// The station radio switches to the station list, which starts as on the station screen
		// above, with 三里屯 first.
		main.findViewById(R.id.radioButton_station).performClick();
		PullToRefreshLayout stationList = main.findViewById(R.id.refreshView_station);
		AbsListView stations = (AbsListView) stationList.getPullableView();
		assertTrue(Screens.waitUntil(() -> Screens.texts(stations).startsWith("三里屯服务站")));
		main.findViewById(R.id.linearLayout_area).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		failedPullUp(stationList);
		pullUp(stationList);
		assertTrue(Screens.waitUntil(() -> stations.getChildCount() == 7));
		assertTrue(Screens.texts(stations.getChildAt(6)).startsWith("东直门服务站"));
		// After the distance sort, 前门 and 王府井 lead, and page two then brings 三里屯 as the seventh
		// row.
		main.findViewById(R.id.linearLayout_distance).performClick();
		assertTrue(Screens.waitUntil(() -> Screens.texts(stations).startsWith("前门服务站")));
		assertTrue(Screens.texts(stations.getChildAt(1)).startsWith("王府井服务站"));
		pullUp(stationList);
		assertTrue(Screens.waitUntil(() -> stations.getChildCount() == 7));
		assertTrue(Screens.texts(stations.getChildAt(6)).contains("三里屯服务站"));
		// The booking link opens the service vouchers screen.
		main.findViewById(R.id.textView_pointService).performClick();
		assertEquals(MyPretyVouchersActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}

	/** The station ids of the first page in the order type and area give, from the location stand-in's position. */
	private String stationIds(String type, String area) {
		// voucher_sn is left empty: HERE starts with &, so it adds xpoint and ypoint as parameters
		// of their own.
		String reply = Screens.api(server, "act=store_list&op=service_list&page=6&curpage=1&type=" + type + "&areaid=" + area
				+ "&voucher_sn=" + HERE);
		java.util.List<String> ids = new java.util.ArrayList<>();
		// Ids are collected in reply order, so the string keeps the server's sort, for example
		// "[4, 1, 7]". An empty reply gives "[]".
		java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"dlyp_id\":\"(\\d+)\"").matcher(reply);
		while (id.find()) {
			ids.add(id.group(1));
		}
		return ids.toString();
	}

	/** A finger pulling the list up from its bottom, as the user does for the next page. */
	private static void pullUp(PullToRefreshLayout layout) {
		// Down at y=1000, then ten moves from 900 to 0 in 100-pixel steps, then up at 0: a
		// 1000-pixel upward drag that starts near the bottom of the tall screen.
		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 1000, 0));
		for (int y = 900; y >= 0; y -= 100) {
			layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 0, 0));
	}

	/** A pull-up while the server cannot be reached, answered with the time-out message. */
	private void failedPullUp(PullToRefreshLayout layout) {
		// The unreachable address makes the request fail with the timeOut toast. The property is
		// then set back to the test server so later steps reach it.
		System.setProperty("mall.server", "http://127.0.0.1:1");
		pullUp(layout);
		assertTrue(Screens.waitUntil(() -> str(R.string.timeOut).equals(ShadowToast.getTextOfLatestToast())));
		System.setProperty("mall.server", server.url());
	}

	private static String shows(Activity activity, String text) {
		// On failure the assertion message is the screen's text. The text is read again after the
		// wait, so the return value holds the awaited content.
		assertTrue(Screens.screen(activity), Screens.waitUntil(() -> Screens.screen(activity).contains(text)));
		return Screens.screen(activity);
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Puts "key" and the session key ahead of the caller's name/value pairs, so api(q, "state",
	 * "2") sends key, the key value, state, 2.
	 */
	private String api(String query, String... form) {
		String[] withKey = new String[form.length + 2];
		withKey[0] = "key";
		withKey[1] = key;
		System.arraycopy(form, 0, withKey, 2, form.length);
		return Screens.api(server, query, withKey);
	}
}
