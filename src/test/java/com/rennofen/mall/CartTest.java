/*
 * Covers the cart both as a main-page tab and as its own screen, logged in before each test. It
 * covers store groups and checks, the total of the checked lines, quantity limits, deleting,
 * checkout with only the checked lines, the empty cart, and the top-up offer for a service
 * voucher. Totals and rows are read from the screen, while quantities are read back from the
 * server's cart_list by cart id. closeDialog dismisses any CartConfirmDialog raised as the cart
 * loads, so it is gone before rows are tapped.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rennofen.mall.dialog.CartConfirmDialog;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart (tab and screen): stores, checks and totals, quantities, deleting, the empty cart, topping up for a voucher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CartTest extends ServerTest {

	/**
	 * Session key sent with every cart_list and cart edit call.
	 */
	private String key;

	@Before
	public void start() {
		key = Screens.login(server, "tester", "test1234");
	}

	@Test
	public void cartTabShowsStoresFollowsChecksAndEditsTheLines() {
		// Tab 3 of the main page is the cart. Its first load is given two seconds.
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class,
				new Intent().putExtra("currentTab", 3)).setup().get();
		View root = main.getWindow().getDecorView();
		assertTrue(Screens.waitUntil(() -> Screens.texts(root).contains("每日坚果礼盒"), Duration.ofSeconds(2)));
		closeDialog();
		String screen = Screens.texts(root);
		// Each store's line shows price, quantity and line total. The total is 178 + 99 = 277
		// while every line is checked.
		assertTrue(screen, screen.contains("优品美妆旗舰店\n水润保湿面霜 50ml\n89.00\n2\n¥178.00"));
		assertTrue(screen, screen.contains("生活家居馆\n每日坚果礼盒 750g\n99.00\n1\n¥99.00"));
		assertEquals("277", price(root));

		// Unchecking the 生活家居馆 group drops its 99, so the total becomes 277 - 99 = 178.
		row(root, "生活家居馆").findViewById(R.id.checkBox_groupCheck).performClick();
		assertEquals("178", price(root));
		// Waits until no layout is pending before looking up the next row.
		assertTrue(Screens.waitUntil(() -> !root.isLayoutRequested()));

		row(root, "水润保湿面霜").findViewById(R.id.item_gwc_exl_countadd).performClick();
		assertTrue(Screens.waitUntil(() -> quantity("201") == 3 && !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("267", price(root));
		assertTrue(Screens.texts(root), Screens.texts(root).contains("水润保湿面霜 50ml\n89.00\n3\n¥267.00"));

		// Deleting the nuts leaves one line on the server, and the cream keeps its quantity of 3.
		row(root, "每日坚果礼盒").findViewById(R.id.item_gwc_exl_gooddelete).performClick();
		assertTrue(Screens.waitUntil(() -> !Screens.texts(root).contains("每日坚果礼盒")));
		assertEquals(1, cart().length());
		assertEquals("3", count(root, "水润保湿面霜"));

		// The goods image opens goods 101, and tapping the store header opens that store by name.
		row(root, "水润保湿面霜").findViewById(R.id.item_gwc_exlv_image).performClick();
		assertEquals("101", Screens.nextStarted().getStringExtra("goods_id"));
		ExpandableListView list = root.findViewById(R.id.gwc_listview);
		list.performItemClick(row(root, "优品美妆旗舰店"), 0, 0);
		assertEquals("优品美妆旗舰店", Screens.nextStarted().getStringExtra("storeName"));
	}

	@Test
	public void quantityStaysWithinOneAndTheStock() {
		Screens.api(server, "act=member_cart&op=cart_edit_quantity", "key", key, "cart_id", "201", "quantity", "49");
		ShoppingcartActivity cart = openCart();
		View root = cart.getWindow().getDecorView();

		row(root, "水润保湿面霜").findViewById(R.id.item_gwc_exl_countadd).performClick();
		assertTrue(Screens.waitUntil(() -> quantity("201") == 50));
		row(root, "水润保湿面霜").findViewById(R.id.item_gwc_exl_countadd).performClick();
		assertEquals("商品无库存", ShadowToast.getTextOfLatestToast());
		assertEquals(50, quantity("201"));

		// At quantity 1 the minus button only shows a toast, and nothing changes on the server.
		row(root, "每日坚果礼盒").findViewById(R.id.item_gwc_exl_countmin).performClick();
		assertEquals("数量不能少于1", ShadowToast.getTextOfLatestToast());
		row(root, "每日坚果礼盒").findViewById(R.id.item_gwc_exl_countadd).performClick();
		assertTrue(Screens.waitUntil(() -> quantity("202") == 2));
		assertTrue(Screens.texts(root), Screens.texts(root).contains("每日坚果礼盒 750g\n99.00\n2\n¥198.00"));
		row(root, "每日坚果礼盒").findViewById(R.id.item_gwc_exl_countmin).performClick();
		assertTrue(Screens.waitUntil(() -> quantity("202") == 1));
		assertEquals("1", count(root, "每日坚果礼盒"));
	}

	@Test
	public void totalAndCheckoutTakeTheCheckedLinesOnly() {
		ShoppingcartActivity cart = openCart();
		View root = cart.getWindow().getDecorView();
		// Unchecking the nuts line gives 277 - 99 = 178. The all box then checks everything (277)
		// and unchecks everything (0).
		row(root, "每日坚果礼盒").findViewById(R.id.checkBox_childCheck).performClick();
		assertEquals("178", price(root));
		cart.findViewById(R.id.checkBox_allCheck).performClick();
		assertEquals("277", price(root));
		cart.findViewById(R.id.checkBox_allCheck).performClick();
		assertEquals("0", price(root));

		// With no line checked, checkout shows a toast and starts nothing.
		cart.findViewById(R.id.textView_toDeal).performClick();
		assertEquals("请至少选择一件商品", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextStarted());

		row(root, "水润保湿面霜").findViewById(R.id.checkBox_childCheck).performClick();
		cart.findViewById(R.id.textView_toDeal).performClick();
		Intent next = Screens.nextStarted();
		assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
		// Only the checked line goes to checkout, as cart id, bar, quantity and comma: "201|2,".
		assertEquals("201|2,", next.getBundleExtra("bundle").getString("cartDetail"));
	}

	@Test
	public void anEmptyCartLeadsBackToShopping() {
		// Both lines are removed through the API so that the screen loads an empty cart.
		Screens.api(server, "act=member_cart&op=cart_del", "key", key, "cart_id", "201");
		Screens.api(server, "act=member_cart&op=cart_del", "key", key, "cart_id", "202");
		ShoppingcartActivity cart = Robolectric.buildActivity(ShoppingcartActivity.class).setup().get();
		assertTrue(Screens.waitUntil(() -> Screens.texts(cart.getWindow().getDecorView()).contains("购物车还是空的")));
		String screen = Screens.screen(cart);
		assertTrue(screen, screen.contains("去逛逛"));
		assertFalse(screen, screen.contains("结算"));
		cart.findViewById(R.id.gwc_go_no_bt).performClick();
		Intent next = Screens.nextStarted();
		assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
		// Going shopping opens the main page and closes the cart.
		assertTrue(cart.isFinishing());
	}

	@Test
	public void toppingUpAddsAVoucherGoodToTheCart() {
		Screens.api(server, "act=member_cart&op=cart_del", "key", key, "cart_id", "202");
		ShoppingcartActivity cart = Robolectric.buildActivity(ShoppingcartActivity.class).setup().get();
		View root = cart.getWindow().getDecorView();
		assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CartConfirmDialog, Duration.ofSeconds(1)));
		Dialog offer = ShadowDialog.getLatestDialog();
		String text = Screens.texts(offer.getWindow().getDecorView());
		assertTrue(text, text.contains("距离得到服务券还差21.0元哦"));
		assertTrue(Screens.texts(root), Screens.texts(root).contains("差21.0元"));

		offer.findViewById(R.id.textView_goToPay).performClick();
		Dialog goods = ShadowDialog.getLatestDialog();
		View grid = goods.getWindow().getDecorView();
		assertTrue(Screens.waitUntil(() -> Screens.texts(grid).contains("每日坚果礼盒"), Duration.ofSeconds(1)));
		row(grid, "每日坚果礼盒").findViewById(R.id.imageView_cart).performClick();
		assertTrue(Screens.waitUntil(() -> Screens.texts(root).contains("每日坚果礼盒"), Duration.ofSeconds(1)));
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		assertEquals(1, quantity("1001"));
	}

	private ShoppingcartActivity openCart() {
		ShoppingcartActivity cart = Robolectric.buildActivity(ShoppingcartActivity.class).setup().get();
		assertTrue(Screens.waitUntil(() -> Screens.texts(cart.getWindow().getDecorView()).contains("每日坚果礼盒"),
				Duration.ofSeconds(1)));
		closeDialog();
		return cart;
	}

	/**
	 * Only a CartConfirmDialog is dismissed. Any other latest dialog is left as it is.
	 */
	private static void closeDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof CartConfirmDialog) {
			dialog.dismiss();
		}
	}

	private static String count(View root, String goods) {
		return ((TextView) row(root, goods).findViewById(R.id.item_gwc_exl_goodcount)).getText().toString();
	}

	private static String price(View root) {
		return ((TextView) root.findViewById(R.id.gwc_price)).getText().toString();
	}

	/** The innermost list row (a direct child of a list) whose texts contain the text. */
	private static View row(View view, String text) {
		// Children are searched before the group's own rows, so a row inside a nested list wins
		// over the outer row that holds it.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = row(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
			if (group instanceof android.widget.AdapterView) {
				for (int i = 0; i < group.getChildCount(); i++) {
					if (Screens.texts(group.getChildAt(i)).contains(text)) {
						return group.getChildAt(i);
					}
				}
			}
		}
		return null;
	}

	private JSONArray cart() {
		try {
			return new JSONObject(Screens.api(server, "act=member_cart&op=cart_list", "key", key))
					.getJSONObject("datas").getJSONArray("cart_list");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The quantity the server holds for the cart line, 0 when there is none. */
	private int quantity(String cartId) {
		try {
			JSONArray lines = cart();
			for (int i = 0; i < lines.length(); i++) {
				if (lines.getJSONObject(i).getString("cart_id").equals(cartId)) {
					return lines.getJSONObject(i).getInt("goods_num");
				}
			}
			return 0;
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}
}
