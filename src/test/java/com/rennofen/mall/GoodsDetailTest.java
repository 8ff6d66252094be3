/*
 * Exercises the goods page GoodInfoActivity against the test server: opening it, collecting, the
 * cart, buying now, comments by tab and page, specs, and what happens without a valid key or
 * without details. openGoods starts the page with a goods_id extra and waits for the name, then
 * each test clicks views and checks both the screen text and the server's state read back through
 * api and cartQuantity. Requests finish on other threads, so checks after a click that sends one
 * poll with Screens.waitUntil, while toasts and started intents that need no request are asserted
 * directly. One test points mall.server at a dead port to make a request fail, and another swaps
 * the parsed details by reflection to build a two-group spec case the server does not have.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.rennofen.mall.dialog.AddToCartDialog;
import com.rennofen.mall.dialog.GoodSpecDialog;
import com.rennofen.mall.fragment.EvaluationsFragment;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.view.PullToRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 7: a goods item's page (details, specs, comments, collecting, the cart, buying now) and its rules. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends ServerTest {

	@Test
	public void detailsCollectAddToCartAndDescription() {
		String key = Screens.login(server, "tester", "test1234");
		GoodInfoActivity info = openGoods("101");
		String screen = Screens.screen(info);
		for (String text : new String[] { "水润保湿面霜 50ml", "¥ 89.00", "¥ 129.00", "E卡可抵扣:8.9元", "50件", "满99元包邮",
				"50ml", "(2)", "很滋润，已经回购了", "丝绒口红 正红", "¥129.00", "加入购物车" }) {
			assertTrue(text + " in\n" + screen, screen.contains(text));
		}
		// No field may be shown as the literal text null.
		assertFalse(screen, screen.contains("null"));

		info.findViewById(R.id.checkBox_collection).performClick();
		assertTrue(Screens.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		// Asks for the first page of favourites, twelve a page, and looks for the goods id.
		assertTrue(api("act=member_favorites&op=favorites_list&page=12&curpage=1", key).contains("\"goods_id\":\"101\""));

		info.findViewById(R.id.linearLayout_share).performClick();
		info.findViewById(R.id.linearLayout_addToCart).performClick();
		assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AddToCartDialog));
		// The seed cart holds 2 of 101, as the last test's check shows, so one add makes 3.
		assertEquals(3, cartQuantity(key, "101"));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_goToCart).performClick();
		assertEquals(ShoppingcartActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

		((GridView) info.findViewById(R.id.myGrdiView_recommondations)).performItemClick(null, 0, 0);
		assertTrue(Screens.waitUntil(() -> text(info, R.id.textView_goodName).equals("丝绒口红 正红")));
		info.findViewById(R.id.radioButton_goodDetail).performClick();
		assertTrue(Screens.waitUntil(() -> info.findViewById(R.id.web_barWebView1) != null));
		WebView web = info.findViewById(R.id.web_barWebView1);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("act=goods&op=goods_body&goods_id=104"));
		// Both calls return true; the first loads the goods page with &app=true appended.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.mall.example/m/goods.html?goods_id=104"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl()));
		// The second call was given a URL already carrying app=true, so the last loaded URL did
		// not gain a second app=true.
		assertEquals("http://www.mall.example/m/goods.html?goods_id=104&app=true", shadowOf(web).getLastLoadedUrl());
	}

	/** 105 has seven comments: six a page, the next on pull-up; each tab asks for its own kind. */
	@Test
	public void commentsByTypeAndByPage() {
		GoodInfoActivity info = openGoods("105");
		info.findViewById(R.id.radioButton_goodEvaluations).performClick();
		// The comments fragment and its refresh view only exist once the tab has been clicked.
		assertTrue(Screens.waitUntil(() -> info.findViewById(R.id.refresh_view) != null));
		GridView grid = (GridView) ((PullToRefreshLayout) info.findViewById(R.id.refresh_view)).getPullableView();
		assertTrue(Screens.waitUntil(() -> grid.getAdapter().getCount() == 6));
		// All 7 splits into 4 good, 1 middle and 2 bad, and 1 of them has pictures.
		assertEquals("7 4 1 2 1", text(info, R.id.textView_allEvaluationsNum) + " " + text(info, R.id.textView_goodEvaluationsNum)
				+ " " + text(info, R.id.textView_middleEvaluationsNum) + " " + text(info, R.id.textView_badEvaluationsNum)
				+ " " + text(info, R.id.textView_pictureEvaluationsNum));
		assertTrue(Screens.texts(grid), Screens.texts(grid).startsWith("buyer2\n送人很合适\n丝绒口红 豆沙\n"));
		EvaluationsFragment comments = (EvaluationsFragment) info.getFragmentManager().findFragmentById(R.id.linearLayout_viewGroup);
		// Port 1 makes the request fail; the real address is restored right after the toast.
		System.setProperty("mall.server", "http://127.0.0.1:1");// a pull-up that fails is asked for again
		// Calling onLoadMore stands in for the pull-up.
		comments.onLoadMore((PullToRefreshLayout) info.findViewById(R.id.refresh_view));
		assertTrue(Screens.waitUntil(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
		System.setProperty("mall.server", server.url());
		comments.onLoadMore((PullToRefreshLayout) info.findViewById(R.id.refresh_view));
		// The retry brings the seventh comment.
		assertTrue(Screens.waitUntil(() -> grid.getAdapter().getCount() == 7));
		comments.onLoadMore((PullToRefreshLayout) info.findViewById(R.id.refresh_view));
		// Asserted without waiting: with all seven shown, the fragment answers at once with this
		// toast.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		info.findViewById(R.id.linearLayout_badEvaluations).performClick();
		// Switching tabs empties the grid at once, before the bad comments arrive.
		assertEquals(0, grid.getCount());
		assertTrue(Screens.waitUntil(() -> grid.getAdapter().getCount() == 2));
		assertTrue(Screens.texts(grid), Screens.texts(grid).contains("收到时外壳破损"));
		info.findViewById(R.id.linearLayout_pictureEvaluations).performClick();
		assertTrue(Screens.waitUntil(() -> grid.getAdapter().getCount() == 1));
		assertTrue(Screens.texts(grid), Screens.texts(grid).contains("颜色很正，很显白"));
	}

	/** 103 (a limited-time offer) is already collected by tester: the box toggles it off and on; it is bought at once. */
	@Test
	public void favouriteTogglesAndAnOfferIsBoughtNow() {
		String key = Screens.login(server, "tester", "test1234");
		GoodInfoActivity info = openGoods("103");
		assertTrue(Screens.screen(info).contains("仅支持现金支付"));
		CheckBox box = info.findViewById(R.id.checkBox_collection);
		// The seed favourites already hold 103, so the box starts checked.
		assertTrue(box.isChecked());
		box.performClick();
		assertTrue(Screens.waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(api("act=member_favorites&op=favorites_list&page=12&curpage=1", key).contains("\"goods_id\":\"103\""));
		box.performClick();
		assertTrue(Screens.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(box.isChecked());
		assertTrue(api("act=member_favorites&op=favorites_list&page=12&curpage=1", key).contains("\"goods_id\":\"103\""));

		// For this offer the cart button reads buy now and starts the order page with goods 103
		// and quantity 1, leaving the cart untouched.
		assertEquals("立即购买", text(info, R.id.textView_buyOrCart));
		info.findViewById(R.id.linearLayout_addToCart).performClick();
		Intent confirm = Screens.nextStarted();
		assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
		Bundle bundle = confirm.getBundleExtra("bundle");
		assertEquals("103 1", bundle.getString("goods_id") + " " + bundle.getInt("sum"));
		assertEquals(0, cartQuantity(key, "103"));
		ConfirmOrderActivity order = Screens.open(confirm);
		assertTrue(Screens.waitUntil(() -> Screens.screen(order).contains("焕颜精华液 30ml")));
	}

	/** Logged out, a tap asks for the log-in; with a key the server does not know, it answers "not logged in" and keeps nothing. */
	@Test
	public void withoutAValidKeyNothingIsStored() throws JSONException {
		GoodInfoActivity info = openGoods("101");
		info.findViewById(R.id.linearLayout_addToCart).performClick();
		// Logged out, the tap starts the log-in for result with request code 100 instead of
		// sending anything.
		ShadowActivity.IntentForResult login = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(100, login.requestCode);

		// An unknown key stored where the app looks for it; the taps that follow do send requests.
		PrefsUtil.putPref(RuntimeEnvironment.getApplication(), "key", "wrongkey");
		info.findViewById(R.id.checkBox_collection).performClick();
		info.findViewById(R.id.linearLayout_addToCart).performClick();
		afterTheRequestsSent();
		assertFalse(ShadowDialog.getLatestDialog() instanceof AddToCartDialog);
		// The rejected replies produce neither a toast nor the cart dialog.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		for (String query : new String[] { "act=member_favorites&op=favorites_add", "act=member_cart&op=cart_add",
				"act=member_inform&op=inform_save", "act=cut&op=pic_upload" }) {
			// Each endpoint gives the same not-logged-in reply for an empty key and for an unknown
			// one.
			for (String key : new String[] { "", "wrongkey" }) {
				JSONObject reply = new JSONObject(Screens.api(server, query, "key", key, "goods_id", "101", "quantity", "1"));
				assertEquals(query, "0", reply.getString("login"));
				assertEquals(query, "请登录", reply.getJSONObject("datas").getString("error"));
			}
		}
		String key = Screens.login(server, "tester", "test1234");
		// The cart still holds the seed 2 and 101 was not collected.
		assertEquals(2, cartQuantity(key, "101"));
		assertFalse(api("act=member_favorites&op=favorites_list&page=12&curpage=1", key).contains("\"goods_id\":\"101\""));
	}

	/** A goods the server no longer has: the buttons that need its details do nothing and the box stays clear. */
	@Test
	public void goodsWithoutDetailsLeavesItsButtonsIdle() {
		Screens.login(server, "tester", "test1234");
		// The server has no goods 999, so the name stays empty and openGoods would wait in vain;
		// settle is used instead.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodInfoActivity.class).putExtra("goods_id", "999");
		GoodInfoActivity info = Robolectric.buildActivity(GoodInfoActivity.class, intent).setup().get();
		Screens.settle();
		CheckBox box = info.findViewById(R.id.checkBox_collection);
		box.performClick();
		assertFalse(box.isChecked());
		for (int id : new int[] { R.id.linearLayout_share, R.id.linearLayout_afterservice, R.id.imageView_chooseGoodSpec,
				R.id.linearLayout_goToShop, R.id.textView_checkMoreGoods }) {
			info.findViewById(id).performClick();
		}
		// None of these clicks started anything.
		assertEquals(null, Screens.nextStarted());
		assertFalse(ShadowDialog.getLatestDialog() instanceof GoodSpecDialog);
	}

	/** A second goods page opened over the first and closed again: the first still reports and describes its own goods. */
	@Test
	public void aPageUnderAnotherKeepsItsGoods() {
		GoodInfoActivity info = openGoods("101");
		// A page for 104 opened over the first and finished at once.
		openGoods("104").finish();
		info.findViewById(R.id.linearLayout_report).performClick();
		// The report intent still carries 101, so the second page did not change what the first
		// one holds.
		assertEquals("101", Screens.nextStarted().getStringExtra("goodId"));
		info.findViewById(R.id.radioButton_goodDetail).performClick();
		assertTrue(Screens.waitUntil(() -> info.findViewById(R.id.web_barWebView1) != null));
		assertTrue(shadowOf((WebView) info.findViewById(R.id.web_barWebView1)).getLastLoadedUrl().endsWith("&goods_id=101"));
	}

	/** 107 is sold out: the page says so and the cart button only warns; the server refuses it too. */
	@Test
	public void soldOutGoodsStayOutOfTheCart() throws JSONException {
		String key = Screens.login(server, "tester", "test1234");
		GoodInfoActivity info = openGoods("107");
		assertEquals("已售罄", text(info, R.id.textView_storage));
		assertEquals("已售罄", text(info, R.id.textView_buyOrCart));
		ShadowToast.reset();
		info.findViewById(R.id.linearLayout_addToCart).performClick();
		assertEquals("商品无库存", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof AddToCartDialog);
		JSONObject reply = new JSONObject(Screens.api(server, "act=member_cart&op=cart_add", "key", key, "goods_id", "107", "quantity", "1"));
		assertEquals("透明收纳盒 三件套 库存不足", reply.getJSONObject("datas").getString("error"));
		assertEquals(0, cartQuantity(key, "107"));
	}

	/** Choosing 100ml in the spec dialog of 101 shows 102 in place; the dialog puts two of it in the cart. */
	@Test
	public void anotherSpecShowsItsGoodsAndGoesToTheCart() {
		String key = Screens.login(server, "tester", "test1234");
		GoodInfoActivity info = openGoods("101");
		info.findViewById(R.id.imageView_chooseGoodSpec).performClick();
		Dialog spec = ShadowDialog.getLatestDialog();
		assertTrue(spec instanceof GoodSpecDialog);
		// The dialog shows the current price and the two values of its one spec group.
		assertTrue(Screens.waitUntil(() -> Screens.texts(spec.getWindow().getDecorView()).contains("89.00\n规格:\n50ml\n100ml\n")));
		GridView values = spec.findViewById(R.id.gridView_style1);
		// Position 1 is 100ml, which maps to goods 102 at 149.00.
		values.performItemClick(values.getChildAt(1), 1, 1);
		assertTrue(Screens.waitUntil(() -> Screens.screen(info).contains("水润保湿面霜 100ml")));
		assertTrue(Screens.screen(info).contains("¥ 149.00"));
		assertEquals("102", info.goodId);
		spec.findViewById(R.id.imageView_addCount).performClick();
		// The count raised in the dialog shows on the page too.
		assertEquals("2件", text(info, R.id.textView_goodCount));
		spec.findViewById(R.id.button_addToCart).performClick();
		assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AddToCartDialog));
		// Adding to the cart closes the spec dialog and opens the cart dialog.
		assertFalse(spec.isShowing());
		assertEquals(2, cartQuantity(key, "102"));
		// 101's seed quantity of 2 is left as it was.
		assertEquals(2, cartQuantity(key, "101"));
	}

	/** With two spec groups whose value ids overlap as text (1 within 12), a choice shows the one goods holding both values. */
	@Test
	public void twoSpecGroupsShowTheGoodsOfBothValues() throws JSONException {
		Screens.login(server, "tester", "test1234");
		GoodInfoActivity info = openGoods("101");
		JSONObject reply = new JSONObject(Screens.api(server, "act=goods&op=goods_detail&goods_id=101"));
		// spec_list keys join one value id of each group with "|": the current values 50ml (1) and
		// 正红 (11) give "1|11", goods 101, and picking 豆沙 (12) keeps 1 to give "1|12", goods 102; a
		// plain text search for 1 would also hit 11 and 12.
		reply.getJSONObject("datas").put("spec_list", new JSONObject("{'1|11':'101','1|12':'102','2|11':'104','2|12':'105'}"))
				.getJSONObject("goods_info").put("spec_name", new JSONObject("{'1':'规格','2':'颜色'}"))
				.put("spec_value", new JSONObject("{'1':{'1':'50ml','2':'100ml'},'2':{'11':'正红','12':'豆沙'}}"))
				.put("goods_spec", new JSONObject("{'1':'50ml','11':'正红'}"));
		// Replaces the details the fragment parsed from the server with this edited copy, so the
		// dialog is built with two groups.
		ReflectionHelpers.setField(info.getFragmentManager().findFragmentById(R.id.linearLayout_viewGroup), "goodDetail",
				new ResponseParser().parseGoodsDetail(reply.toString()));
		info.findViewById(R.id.imageView_chooseGoodSpec).performClick();
		GridView colours = ShadowDialog.getLatestDialog().findViewById(R.id.gridView_style2);
		assertTrue(Screens.waitUntil(() -> colours.getChildCount() == 2));
		colours.performItemClick(colours.getChildAt(1), 1, 1);
		assertEquals("102", info.goodId);
		assertTrue(Screens.waitUntil(() -> Screens.screen(info).contains("水润保湿面霜 100ml")));
	}

	/** Opens the goods page as the lists and the home page do, and waits for its details. */
	private static GoodInfoActivity openGoods(String goodsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodInfoActivity.class).putExtra("goods_id", goodsId);
		GoodInfoActivity info = Robolectric.buildActivity(GoodInfoActivity.class, intent).setup().get();
		// A non-empty name means the details have arrived.
		assertTrue(Screens.waitUntil(() -> text(info, R.id.textView_goodName).length() > 0));
		return info;
	}

	/** Waits until the replies to the requests the app has sent so far have arrived (HttpUtil sends one at a time). */
	private void afterTheRequestsSent() {
		// A one-element array lets the callback report back.
		boolean[] done = new boolean[1];
		// Any request would do; its reply can only come after those queued before it.
		HttpUtil.httpGet(server.url() + "/api/index.php?act=index&op=hotsearch", new HttpCallback2() {
			@Override
			public void onResponse(String reply) {
				done[0] = true;
			}
		});
		assertTrue(Screens.waitUntil(() -> done[0]));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String api(String query, String key) {
		return Screens.api(server, query, "key", key);
	}

	/** How many of the goods the member's cart holds at the server. */
	private int cartQuantity(String key, String goodsId) {
		try {
			JSONArray lines = new JSONObject(api("act=member_cart&op=cart_list", key)).getJSONObject("datas").getJSONArray("cart_list");
			for (int i = 0; i < lines.length(); i++) {
				// The first cart line for the goods gives its quantity; a goods not in the cart
				// gives 0.
				if (lines.getJSONObject(i).getString("goods_id").equals(goodsId)) {
					return lines.getJSONObject(i).getInt("goods_num");
				}
			}
			return 0;
		} catch (JSONException e) {
			// Turned into an AssertionError so callers need not declare JSONException.
			throw new AssertionError(e);
		}
	}
}
