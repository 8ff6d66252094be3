/*
 * Places orders through ConfirmOrderActivity against the test server and checks the result through
 * the order and cart APIs. One test goes from the cart through the points toggle, the pay password
 * dialog and the pay method dialog to unpaid orders; the other shows that a missing address or a
 * wrong pay password stops checkout before any order exists. orders flattens the grouped order
 * list into one array so counts and the newest orders can be compared before and after.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennofen.mall.dialog.PayMethodDialog;
import com.rennofen.mall.dialog.PayPasswordDialog;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Placing an order from the cart or at once: address and freight, points and e-card with the pay password, the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CheckoutTest extends ServerTest {

	@Test
	public void cartCheckoutPlacesAnUnpaidOrderAndOffersThePayWays() throws JSONException {
		String key = Screens.login(server, "tester", "test1234");
		ShoppingcartActivity cart = Robolectric.buildActivity(ShoppingcartActivity.class).setup().get();
		// The cart is given at most one second to show its goods.
		assertTrue(Screens.waitUntil(() -> Screens.texts(cart.getWindow().getDecorView()).contains("每日坚果礼盒"),
				Duration.ofSeconds(1)));
		cart.findViewById(R.id.textView_toDeal).performClick();
		ConfirmOrderActivity confirm = Screens.open(Screens.nextStarted());
		View root = confirm.getWindow().getDecorView();
		// Waits for the goods block and for the address to replace the no-address text.
		assertTrue(Screens.waitUntil(() -> Screens.texts(root).contains("小计") && !Screens.texts(root).contains("无地址")));
		String screen = Screens.texts(root);
		assertTrue(screen, screen.contains("广东省 深圳市 南山区科技园南路88号"));
		assertTrue(screen, screen.contains("水润保湿面霜 50ml\n89.00\n2\n¥178.00\nE卡抵扣¥17.8\n运费\n¥0.00"));
		// Points and e-card start off, so the total and the amount to pay are the same 277.0.
		assertTrue(screen, screen.contains("积分抵扣\n20.0\nOFF\nE卡余额\n37.6\nOFF\n合计：\n277.0\n实付：\n277.0"));

		confirm.findViewById(R.id.toggleButton_UseScore).performClick();
		// Turning on the points takes 20.0 off: 277.0 − 20.0 = 257.0.
		assertEquals("257.0", text(confirm, R.id.textView_realpayMoney));
		confirm.findViewById(R.id.confirm_order_fg_conf_bt).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		assertTrue(password instanceof PayPasswordDialog);
		((EditText) password.findViewById(R.id.passEditText_pwd)).setText("123456");
		assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayMethodDialog));
		Dialog ways = ShadowDialog.getLatestDialog();
		String offered = Screens.texts(ways.getWindow().getDecorView());
		assertTrue(offered, offered.contains("一卡通支付   余额:800.00") && offered.contains("余额支付   余额:500.00"));

		// Picks the second pay way, then commits.
		ways.findViewById(R.id.pay_popuview_bt2).performClick();
		ways.findViewById(R.id.pay_popuview_commit_bt).performClick();
		// The cart's goods become two unpaid orders sharing one pay_sn; their goods amounts add up
		// to 277.0 and their points to 20.0.
		assertTrue(Screens.waitUntil(() -> orders(key).length() == 8));
		JSONObject placed = orders(key).getJSONObject(0);
		JSONObject other = orders(key).getJSONObject(1);
		assertEquals("10", placed.getString("order_state"));
		assertEquals("10", other.getString("order_state"));
		assertEquals(placed.getString("pay_sn"), other.getString("pay_sn"));
		assertEquals(277.0, placed.getDouble("goods_amount") + other.getDouble("goods_amount"), 0.001);
		assertEquals(20.0, placed.getDouble("score_amount") + other.getDouble("score_amount"), 0.001);
		assertTrue(Screens.api(server, "act=member_cart&op=cart_list", "key", key).contains("\"cart_list\":[]"));
	}

	@Test
	public void checkoutIsRefusedWithoutAnAddressOrWithAWrongPayPassword() throws JSONException {
		String key = Screens.login(server, "buyer2", "buyer5678");
		// Deleting address 13 leaves buyer2 without an address for this test.
		Screens.api(server, "act=member_address&op=address_del", "key", key, "address_id", "13");
		int before = orders(key).length();
		ConfirmOrderActivity confirm = buyNow("101");
		assertTrue(Screens.waitUntil(() -> Screens.texts(confirm.getWindow().getDecorView()).contains("水润保湿面霜")));
		assertTrue(Screens.screen(confirm).contains("无地址"));
		confirm.findViewById(R.id.confirm_order_fg_conf_bt).performClick();
		// The refusal is a toast shown at once, with no pay dialog.
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof PayMethodDialog);

		key = Screens.login(server, "tester", "test1234");
		int testerBefore = orders(key).length();
		ConfirmOrderActivity second = buyNow("108");
		assertTrue(Screens.waitUntil(() -> Screens.texts(second.getWindow().getDecorView()).contains("小计")));
		// Turning on the e-card balance makes the pay password necessary.
		second.findViewById(R.id.toggleButton_UseEcardBalance).performClick();
		second.findViewById(R.id.confirm_order_fg_conf_bt).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.passEditText_pwd)).setText("654321");
		assertTrue(Screens.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog() instanceof PayMethodDialog);

		// Neither member's order count changed; buyer2 logs in again because key now holds
		// tester's.
		assertEquals(testerBefore, orders(key).length());
		assertEquals(before, orders(Screens.login(server, "buyer2", "buyer5678")).length());
	}

	private static ConfirmOrderActivity buyNow(String goodsId) {
		Bundle bundle = new Bundle();
		bundle.putString("goods_id", goodsId);
		// Buy now always asks for a quantity of 1 here.
		bundle.putInt("sum", 1);
		return Robolectric.buildActivity(ConfirmOrderActivity.class, new Intent().putExtra("bundle", bundle))
				.setup().get();
	}

	private static String text(ConfirmOrderActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The member's orders, newest first. */
	private JSONArray orders(String key) {
		try {
			// Orders come grouped by payment; the groups and the orders in them are appended in
			// the order the server gives, which keeps newest first.
			JSONArray groups = new JSONObject(Screens.api(server, "act=member_order&op=order_list", "key", key))
					.getJSONObject("datas").getJSONArray("order_group_list");
			JSONArray all = new JSONArray();
			for (int i = 0; i < groups.length(); i++) {
				JSONArray list = groups.getJSONObject(i).getJSONArray("order_list");
				for (int j = 0; j < list.length(); j++) {
					all.put(list.getJSONObject(j));
				}
			}
			return all;
		} catch (JSONException e) {
			// Turned into an AssertionError so callers, lambdas included, need not declare
			// JSONException.
			throw new AssertionError(e);
		}
	}
}
