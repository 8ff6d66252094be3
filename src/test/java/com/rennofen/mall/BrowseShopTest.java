/*
 * Exercises the shop-browsing screens without logging in: the home page modules and where their
 * taps lead, hot and history search, categories, goods lists under each filter and sort key,
 * paging by pulling up, promotions by state, topics and specials, and the in-app web view. Most
 * checks tap a view and then pass the next started intent to assertStarted, which matches its
 * target class and one string extra. Screen text is read from the decor view through
 * Screens.texts. Goods lists are read through their adapters with goodsOf and ids, so count and
 * order are checked on the data rather than on the drawn rows. The view searches find, findText
 * and clickItem only reach views that are already laid out.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rennofen.mall.dialog.ConfirmDialog;
import com.rennofen.mall.fragment.MainPageFragment;
import com.rennofen.mall.model.HomeBlock1;
import com.rennofen.mall.model.GoodsItem;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.view.Home1View;
import com.rennofen.mall.view.Home2View;
import com.rennofen.mall.view.Home3View;
import com.rennofen.mall.view.Home4View;
import com.rennofen.mall.view.Home6View;
import com.rennofen.mall.view.PullToRefreshLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing the shop (issue 5): home page, search, categories, goods lists, promotions, specials, web pages. */
@RunWith(RobolectricTestRunner.class)
public class BrowseShopTest extends ServerTest {

	@Test
	public void homePageShowsItsModulesAndRoutesTaps() {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// 热卖推荐 on screen signals that the home data has arrived. The start-up intents are then
		// dropped, so that assertStarted sees only the intents started by taps.
		assertTrue(Screens.waitUntil(() -> text(main).contains("热卖推荐")));
		drainStarted();
		assertShows(text(main), "全部商品", "会员中心", "精选推荐", "焕颜精华液 30ml", "¥159.00", "不粘炒锅 32cm", "¥128.00");

		// Once the page has loaded, the start-up dialog must be showing and the spending threshold
		// must be 199. Its positive button opens the service web page and closes the dialog.
		ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(199, Tapplication.spendingThreshold);
		dialog.findViewById(R.id.positiveButton).performClick();
		assertStarted(ServiceWebActivity.class, "url", "http://www.service.example/m/tmpl/service.html");
		assertFalse(dialog.isShowing());

		View root = main.getWindow().getDecorView();
		// The ad pager is expected to lay out 146 pixels tall on this test's default display.
		assertEquals(146, find(root, AutoScrollViewPager.class).getHeight());
		find(root, AutoScrollViewPager.class).findViewById(R.id.item_sy_advlist_pager_imageView1).performClick();
		assertStarted(GoodInfoActivity.class, "goods_id", "103");
		find(root, Home1View.class).findViewById(R.id.imageView_home1).performClick();
		assertStarted(SingleShopActivity.class, "store", "3");
		// A new Home1View built with a route type the app does not list starts nothing when
		// tapped.
		new Home1View(main, (MainPageFragment) main.getSupportFragmentManager().findFragmentById(R.id.maincontent),
				unlistedRoute()).findViewById(R.id.imageView_home1).performClick();
		assertNull(Screens.nextStarted());
		find(root, Home2View.class).findViewById(R.id.imageView_home2Left).performClick();
		assertStarted(SingleShopActivity.class, "gc_id", "1");
		find(root, Home4View.class).findViewById(R.id.imageView_rectangle2).performClick();
		assertStarted(SingleShopActivity.class, "keyword", "收纳");
		find(root, Home6View.class).findViewById(R.id.imageView_square).performClick();
		assertStarted(SpecialActivity.class, "special", "2");
		// Item 3 of the Home3View grid leads to the help web page.
		clickItem(find(find(root, Home3View.class), GridView.class), 3);
		assertStarted(WebActivity.class, "url", "http://www.shop.example/m/tmpl/help.html");
		clickText(root, "焕颜精华液 30ml");
		assertStarted(GoodInfoActivity.class, "goods_id", "103");
		main.findViewById(R.id.editText_search).performClick();
		assertStarted(GoodSearchActivity.class, null, null);
		main.findViewById(R.id.syfg_top_left_image).performClick();
		assertStarted(GoodSortActivity.class, null, null);

		// Navigation positions: 0 is all goods (gc_id 0 with its name), 1 the catalog, 4 and 5 the
		// activities -1 and -2 with their names, 6 the coupons filter. Position 2 starts nothing
		// and switches the main tab to index 2 instead, so it is checked last.
		GridView navigation = (GridView) root.findViewById(R.id.gridView_navigations);
		clickItem(navigation, 0);
		assertEquals("全部商品", assertStarted(SingleShopActivity.class, "gc_id", "0").getStringExtra("gcName"));
		clickItem(navigation, 1);
		assertStarted(CatalogActivity.class, null, null);
		clickItem(navigation, 4);
		assertEquals("E卡购", assertStarted(SingleShopActivity.class, "activity_id", "-1").getStringExtra("activityName"));
		clickItem(navigation, 5);
		assertEquals("聚划算", assertStarted(SingleShopActivity.class, "activity_id", "-2").getStringExtra("activityName"));
		clickItem(navigation, 6);
		assertStarted(SingleShopActivity.class, "coupons", "增值服务");
		clickItem(navigation, 2);
		assertEquals(2, MainPageActivity.tabHost.getCurrentTab());
	}

	@Test
	public void searchOpensTheGoodsListAndKeepsTheHistory() {
		GoodSearchActivity search = Robolectric.buildActivity(GoodSearchActivity.class).setup().get();
		assertTrue(Screens.waitUntil(() -> text(search).contains("收纳")));
		// The hot keywords are listed in the order the server gives them.
		assertShows(text(search), "热门搜索\n面霜\n口红\n坚果\n炒锅\n收纳");
		EditText input = (EditText) search.findViewById(R.id.goods_search_fg_searchname);
		// Tapping a hot keyword only fills the input. The search button is what starts the goods
		// list.
		clickItem((GridView) search.findViewById(R.id.grdiView_hotKeywords), 1);
		assertEquals("口红", input.getText().toString());
		search.findViewById(R.id.goods_search_fg_bt).performClick();
		SingleShopActivity list = Screens.open(assertStarted(SingleShopActivity.class, "keyword", "口红"));
		assertTrue(Screens.waitUntil(() -> text(list).contains("丝绒口红 豆沙")));
		assertTrue(text(list).contains("丝绒口红 正红"));
		assertEquals(2, goodsOf(list).size());

		// The history starts as "口红" from the first search. 面霜 is added to it, and searching 口红
		// again moves 口红 to the end, giving "面霜,口红" with no duplicate.
		input.setText("面霜");
		search.findViewById(R.id.goods_search_fg_bt).performClick();
		input.setText("口红");
		search.findViewById(R.id.goods_search_fg_bt).performClick();
		assertEquals("面霜,口红", PrefsUtil.getPrefValue(search, "historyKeywords"));
		// A new search screen reads the history back from preferences and fills the search box
		// from the tapped entry.
		GoodSearchActivity again = Robolectric.buildActivity(GoodSearchActivity.class).setup().get();
		GridView history = (GridView) again.findViewById(R.id.grdiView_myHistorySearch);
		assertEquals(2, history.getAdapter().getCount());
		clickItem(history, 0);
		assertEquals("面霜", ((EditText) again.findViewById(R.id.goods_search_fg_searchname)).getText().toString());
	}

	@Test
	public void anEmptyKeywordSearchesNothing() {
		GoodSearchActivity search = Robolectric.buildActivity(GoodSearchActivity.class).setup().get();
		// With an empty keyword no list starts and the stored history stays the empty string.
		search.findViewById(R.id.goods_search_fg_bt).performClick();
		assertNull(Screens.nextStarted());
		assertEquals("", PrefsUtil.getPrefValue(search, "historyKeywords"));
	}

	@Test
	public void categoriesLeadToTheGoodsOfAClass() {
		GoodSortActivity sort = Robolectric.buildActivity(GoodSortActivity.class).setup().get();
		assertTrue(Screens.waitUntil(() -> text(sort).contains("食品饮料")));
		assertTrue(text(sort).contains("美妆护肤\n家居生活\n食品饮料"));
		// Category row 1 is 家居生活 and opens gc_id 2 with goods 106 and 107.
		clickItem((AdapterView<?>) sort.findViewById(R.id.listView_catagery), 1);
		SingleShopActivity list = Screens.open(assertStarted(SingleShopActivity.class, "gc_id", "2"));
		assertTrue(Screens.waitUntil(() -> text(list).contains("透明收纳盒 三件套")));
		assertTrue(text(list).contains("家居生活\n"));
		assertEquals("[106, 107]", ids(list).toString());

		CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class).setup().get();
		AdapterView<?> classes = (AdapterView<?>) catalog.findViewById(R.id.listView_catalog);
		// The catalog's classes load after setup, so the test waits for all three before tapping
		// the last one.
		assertTrue(Screens.waitUntil(() -> classes.getAdapter().getCount() == 3));
		clickItem(classes, 2);
		assertEquals("食品饮料", assertStarted(SingleShopActivity.class, "gc_id", "3").getStringExtra("gcName"));
	}

	@Test
	public void storeGoodsListOpensAGoods() {
		// The storeName extra becomes the list's title. The rows show the current price beside the
		// original price, the recent sales, and a sold-out mark.
		SingleShopActivity list = Screens.open(goodsList("store", "4").putExtra("storeName", "生活家居馆"));
		assertTrue(Screens.waitUntil(() -> goodsOf(list).size() == 4));
		assertShows(text(list), "生活家居馆\n新品", "不粘炒锅 32cm\n¥128.00\n¥239.00", "最近成交：200", "已售罄\n透明收纳盒 三件套");
		clickItem((AdapterView<?>) ((PullToRefreshLayout) list.findViewById(R.id.refresh_view)).getPullableView(), 1);
		assertStarted(GoodInfoActivity.class, "goods_id", "107");
	}

	@Test
	public void eachFilterListsItsGoods() {
		// Each case is an extra name, its value, and the goods ids expected in list order. -1 and
		// -2 are the activity ids the home navigation sends for E卡购 and 聚划算.
		String[][] cases = { { "keyword", "收纳", "[107]" }, { "gc_id", "3", "[108, 109]" }, { "activity_id", "-1", "[101, 102, 103, 108]" },
				{ "activity_id", "-2", "[106]" }, { "activity_id", "1", "[101, 102, 103]" }, { "coupons", "增值服务", "[101, 102, 103, 108]" },
				{ "ecard", "E卡商品", "[101, 102, 103, 108]" } };
		for (String[] filter : cases) {
			SingleShopActivity list = Screens.open(goodsList(filter[0], filter[1]));
			// The value is used as the failure message, so a failing case names itself.
			assertTrue(filter[1], Screens.waitUntil(() -> !goodsOf(list).isEmpty()));
			assertEquals(filter[1], filter[2], ids(list).toString());
		}
		// A keyword with no matches shows the 没有更多数据了 marker instead of rows.
		SingleShopActivity none = Screens.open(goodsList("keyword", "没有这种货"));
		assertTrue(Screens.waitUntil(() -> text(none).contains("没有更多数据了")));
	}

	@Test
	public void theSortKeysOrderTheListBothWays() {
		// Unsorted, the list is in ascending id order.
		SingleShopActivity list = Screens.open(goodsList("gc_id", "0"));
		assertOrder(list, "[101, 102, 103, 104, 105, 106, 107, 108, 109]");
		// The first price click sorts one way and a second click reverses it. Goods 104 and 105
		// keep the same relative order in both directions.
		list.findViewById(R.id.checkBox_price).performClick();
		assertOrder(list, "[107, 109, 101, 108, 106, 104, 105, 102, 103]");
		list.findViewById(R.id.checkBox_price).performClick();
		assertOrder(list, "[103, 102, 104, 105, 106, 108, 101, 109, 107]");
		// 103, an offer, shows its discount in the row where 107 showed none
		assertTrue(text(list), Screens.waitUntil(() -> text(list).contains("焕颜精华液 30ml\n¥159.00\n¥299.00\nE卡抵扣10.0%\n")));
		// Sales, popularity and new each give their own order. Every one is awaited, since each
		// click reloads the list.
		list.findViewById(R.id.checkBox_sale).performClick();
		assertOrder(list, "[109, 105, 103, 102, 104, 101, 107, 106, 108]");
		list.findViewById(R.id.checkBox_popularity).performClick();
		assertOrder(list, "[109, 105, 107, 102, 104, 103, 101, 106, 108]");
		list.findViewById(R.id.checkBox_new).performClick();
		assertOrder(list, "[109, 108, 107, 106, 104, 105, 103, 102, 101]");
	}

	private static void assertOrder(SingleShopActivity list, String ids) {
		// The failure message shows the ids as they were when the wait ran out.
		assertTrue(ids + " not " + ids(list), Screens.waitUntil(() -> ids(list).toString().equals(ids)));
	}

	@Test
	public void pullingUpLoadsTheNextPageWhileTheServerHasMore() {
		// With eleven copies of 101 listed, the 面霜 search fills a first page of 12. One pull loads
		// a 13th row, 102, and a further pull adds nothing and only shows the 没有更多数据了 toast.
		server.listCopies("101", 11);
		SingleShopActivity list = Screens.open(goodsList("keyword", "面霜"));
		assertTrue(Screens.waitUntil(() -> goodsOf(list).size() == 12));
		PullToRefreshLayout refresh = (PullToRefreshLayout) list.findViewById(R.id.refresh_view);
		pullUp(refresh);
		assertTrue(Screens.waitUntil(() -> goodsOf(list).size() == 13));
		assertEquals("102", ids(list).get(12));
		pullUp(refresh);
		assertTrue(Screens.waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(13, goodsOf(list).size());
	}

	@Test
	public void promotionsAreListedByState() {
		// Tab 1 of the main page is the promotions list. Each item shows its title, its subtitle
		// and its state.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class).putExtra("currentTab", 1);
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
		assertTrue(Screens.waitUntil(() -> text(main).contains("美妆狂欢周")));
		assertTrue(text(main).contains("美妆狂欢周\n精选美妆低至7折\n进行中\n"));
		drainStarted();
		// The grid is looked up once inside refresh_view, and the same grid is then reused after
		// each state switch.
		AdapterView<?> grid = find(main.findViewById(R.id.refresh_view), GridView.class);
		clickItem(grid, 0);
		SingleShopActivity list = Screens.open(assertStarted(SingleShopActivity.class, "activity_id", "1"));
		assertTrue(Screens.waitUntil(() -> goodsOf(list).size() == 3));
		assertTrue(text(list).contains("美妆狂欢周"));

		// For an upcoming promotion the activityName extra is the start time in "yyyy-MM-dd HH:mm"
		// form followed by 活动开始.
		main.findViewById(R.id.radioButton_advanceNotice).performClick();
		assertTrue(Screens.waitUntil(() -> text(main).contains("家居焕新季\n家居好物预告\n预告中\n")));
		clickItem(grid, 0);
		assertTrue(assertStarted(SingleShopActivity.class, "activity_id", "2").getStringExtra("activityName")
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d活动开始"));

		// Ended promotions replace the running ones in the list. Tapping an ended promotion starts
		// nothing and shows 活动已结束.
		main.findViewById(R.id.radioButton_overdue).performClick();
		assertTrue(Screens.waitUntil(() -> text(main).contains("年货节\n年货节已结束\n已结束\n")));
		assertFalse(text(main).contains("美妆狂欢周"));
		clickItem(grid, 0);
		assertNull(Screens.nextStarted());
		assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void topicListOpensASpecialPageThatRoutesItsTaps() {
		HolidayTopicActivity topics = Robolectric.buildActivity(HolidayTopicActivity.class).setup().get();
		assertTrue(Screens.waitUntil(() -> text(topics).contains("厨房收纳 一站购齐")));
		assertTrue(text(topics).contains("美妆护肤 限时特惠"));
		// Topic rows show their titles and never their link addresses.
		assertFalse(text(topics).contains("http"));
		clickItem((AdapterView<?>) topics.findViewById(R.id.listView_topics), 1);
		SpecialActivity special = Screens.open(assertStarted(SpecialActivity.class, "special", "2"));
		assertTrue(Screens.waitUntil(() -> text(special).contains("专题商品")));
		assertShows(text(special), "居家好物节\n居家好物节", "厨房精选", "不粘炒锅 32cm\n¥128.00", "每日坚果礼盒 750g\n¥99.00");
		View root = special.getWindow().getDecorView();
		find(root, Home1View.class).findViewById(R.id.imageView_home1).performClick();
		assertStarted(SingleShopActivity.class, "store", "4");
		// The special page acts as both context and host here. As on the home page, an unlisted
		// route starts nothing.
		new Home1View(special, special, unlistedRoute()).findViewById(R.id.imageView_home1).performClick();
		assertNull(Screens.nextStarted());
		find(root, Home6View.class).findViewById(R.id.imageView_square).performClick();
		assertStarted(SingleShopActivity.class, "keyword", "炒锅");
		find(root, Home6View.class).findViewById(R.id.imageView_rectangle4).performClick();
		assertStarted(SingleShopActivity.class, "gc_id", "22");
		clickText(root, "每日坚果礼盒 750g");
		assertStarted(GoodInfoActivity.class, "goods_id", "108");
	}

	@Test
	public void webPageOpensItsLinksForTheApp() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", "http://www.shop.example/m/tmpl/help.html");
		WebActivity web = Screens.open(intent);
		WebView view = (WebView) web.findViewById(R.id.web_barWebView1);
		assertEquals("http://www.shop.example/m/tmpl/help.html", shadowOf(view).getLastLoadedUrl());
		// The client takes over every link and reloads it with app=true appended: "?app=true" when
		// the link has no query, "&app=true" when it already has one.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.shop.example/m/tmpl/faq.html"));
		assertEquals("http://www.shop.example/m/tmpl/faq.html?app=true", shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.shop.example/m/tmpl/faq.html?id=3");
		assertEquals("http://www.shop.example/m/tmpl/faq.html?id=3&app=true", shadowOf(view).getLastLoadedUrl());
	}

	/** A home block whose route type the app does not list. */
	private static HomeBlock1 unlistedRoute() {
		// Type "brand" is the route that both the home page and the special page must ignore.
		HomeBlock1 block = new HomeBlock1();
		block.setTitle("");
		block.setType("brand");
		block.setData("5");
		return block;
	}

	private static Intent goodsList(String extra, String value) {
		return new Intent(RuntimeEnvironment.getApplication(), SingleShopActivity.class).putExtra(extra, value);
	}

	/** A finger drawn upwards over the list's end. */
	private static void pullUp(PullToRefreshLayout layout) {
		// Scrolls to the last item and waits until the grid can scroll no further, so that the
		// layout sees the list at its end.
		GridView grid = (GridView) layout.getPullableView();
		grid.setSelection(grid.getAdapter().getCount() - 1);
		assertTrue(Screens.waitUntil(() -> !grid.canScrollVertically(1)));
		// The finger goes down 10 pixels above the bottom, moves up 40 pixels per step for ten
		// steps, and lifts 400 pixels higher. The timestamps rise one millisecond per event.
		long time = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		float y = layout.getHeight() - 10;
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	private static List<String> ids(SingleShopActivity list) {
		List<String> ids = new ArrayList<>();
		for (GoodsItem item : goodsOf(list)) {
			ids.add(item.getGoodsId());
		}
		return ids;
	}

	private static List<GoodsItem> goodsOf(SingleShopActivity list) {
		// Reads the adapter rather than the child views, so rows scrolled off screen are counted
		// too. Every item must be a GoodsItem.
		AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshLayout) list.findViewById(R.id.refresh_view)).getPullableView();
		List<GoodsItem> goods = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			goods.add((GoodsItem) grid.getAdapter().getItem(i));
		}
		return goods;
	}

	/** Checks that the screen shows each text and no "null". */
	private static void assertShows(String screen, String... texts) {
		for (String shown : texts) {
			assertTrue(screen, screen.contains(shown));
		}
		// Any "null" on screen fails the check, even when every expected text is shown.
		assertFalse(screen, screen.contains("null"));
	}

	/** Drops the intents started so far (the permission requests of the start). */
	private static void drainStarted() {
		// Each call takes the next started intent, so the loop ends when none are left.
		while (Screens.nextStarted() != null) {
			continue;
		}
	}

	private static String text(Activity activity) {
		return Screens.texts(activity.getWindow().getDecorView());
	}

	/** Checks that the next started screen is the one given, with the extra (if named), and returns its intent. */
	private static Intent assertStarted(Class<?> screen, String extra, String value) {
		Intent next = Screens.nextStarted();
		// Fails with a NullPointerException instead of an assertion when nothing was started.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		if (extra != null) {
			assertEquals(value, next.getStringExtra(extra));
		}
		return next;
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// getChildAt counts only laid-out rows, so the position is shifted by the first visible
		// one. The position doubles as the item id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** Clicks the nearest clickable view holding the text. */
	private static void clickText(View root, String text) {
		// Climbs from the matched text view to the nearest ancestor with a click listener. Throws
		// if the exact text is absent, since findText then returns null.
		View view = findText(root, text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/**
	 * Depth-first search for a text view whose whole text equals the given text. Returns the first
	 * match in child order, or null.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first. The starting view itself is returned if it has the type, so find on a GridView
	 * returns that same grid.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
