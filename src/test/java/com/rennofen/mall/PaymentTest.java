/*
 * Pays orders through the pay-way dialog and checks the result screen, including a scratch card
 * that is drawn for real. The state it checks comes straight from the server through orderState,
 * onecardMoney and predeposit. These need key, which only unpaidOrder301 or checkout sets, so one
 * of them must run first. started consumes started intents until one names the wanted activity and
 * opens it. payAgain, choose and typeOneCardPassword press the same buttons a user would. The pay
 * task's paid flag is global, so it is reset after every test.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.rennofen.mall.view.PayPwdEditText;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying an order through the pay-way dialog (job 12) and the payment result with its scratch card (job 13). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the scratch card reads the pixels it erased
public class PaymentTest extends ServerTest {

	/**
	 * The member's mobile, under which the server records the last SMS sent.
	 */
	private static final String TESTER_MOBILE = "13800000001";

	/**
	 * Set by each login and used by the server queries, so the queries read as the member who last
	 * logged in.
	 */
	private String key;

	@After
	public void tearDown() {
		// The flag is static; if it were left true, later tests would find payments already paid.
		PayTask.setPaidForTest(false);
	}

	/** Job 12: tester pays unpaid order 301 by one-card from its detail screen; the order is paid and the card charged. */
	@Test
	public void oneCardPaysAnUnpaidOrder() {
		UnpayOrderDetailActivity detail = unpaidOrder301();
		// Way 3 is the one-card way, which opens PayOrderActivity for the password.
		payAgain(detail, R.id.pay_popuview_bt3);
		PayOrderActivity payOrder = started(PayOrderActivity.class);
		String screen = Screens.screen(payOrder);
		assertTrue(screen, screen.contains("订单金额\n¥99.00") && screen.contains("应付金额\n¥99.00"));
		typeOneCardPassword(payOrder, "123456");
		assertTrue(Screens.waitUntil(payOrder::isFinishing));
		// Gives the pay screen's result back to the detail screen as the framework would, which
		// then starts the result screen.
		shadowOf(detail).receiveResult(payOrder.getIntent(), shadowOf(payOrder).getResultCode(), shadowOf(payOrder).getResultIntent());
		ActivityPayOver over = started(ActivityPayOver.class);
		// Recreating the activity checks that the result text survives a configuration change.
		over = Robolectric.buildActivity(ActivityPayOver.class, over.getIntent()).setup().recreate().get(); // the screen turned
		screen = Screens.screen(over);
		assertTrue(screen, screen.contains("支付成功\n只差110.0元今天就可以获得服务券"));
		assertEquals("20", orderState("301"));
		// 800.00 − 99.00 = 701.00; a refused password leaves it at 800.00.
		assertEquals("701.00", onecardMoney());
		over.findViewById(R.id.button_left).performClick();
		assertEquals(MainPageActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}

	/** Job 13: a checkout of the cart paid by balance earns a service voucher under a scratch card; scratching it sends the SMS. */
	@Test
	@Config(qualifiers = "xxhdpi") // the card's 900x400 pixels fit its 133dp row at this density
	public void balancePaymentShowsTheScratchCard() {
		Bundle cart = new Bundle();
		// Cart ids with quantities, as id|count pairs separated by commas, with a trailing comma.
		cart.putString("cartDetail", "201|2,202|1,");
		ConfirmOrderActivity confirm = checkout("tester", "test1234", cart);
		confirm.findViewById(R.id.confirm_order_fg_conf_bt).performClick();
		choose(R.id.pay_popuview_bt4);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.passEditText_pwd)).setText("123456");
		ActivityPayOver over = started(ActivityPayOver.class);
		String screen = Screens.screen(over);
		assertTrue(screen, screen.contains("恭喜您获得一张服务券\n刮开涂层查看服务券"));
		View left = over.findViewById(R.id.button_left);
		// The left button stays hidden until enough of the card has been scratched.
		assertFalse(left.isShown());
		assertEquals("223.0", predeposit());

		View card = ((ViewGroup) over.findViewById(R.id.linearLayout_guaguaka)).getChildAt(0);
		// A short stroke near the corner erases too little to reveal the card, so no SMS goes out.
		scratch(card, 20, 20, 80, 20, 80, 60);
		assertFalse(left.isShown());
		assertNull(server.lastSms(TESTER_MOBILE));
		// A long stroke across the middle reveals it: the button shows and the voucher SMS is
		// sent.
		scratch(card, 250, 110, 650, 110, 650, 300, 300, 300);
		assertTrue(left.isShown());
		assertTrue(Screens.waitUntil(() -> server.lastSms(TESTER_MOBILE) != null));
		left.performClick();
		String voucher = Screens.nextStarted().getStringExtra("beautyVoucher");
		assertTrue(server.lastSms(TESTER_MOBILE), server.lastSms(TESTER_MOBILE).contains("券号" + voucher));
		// Makes the last SMS a captcha, so that the further scratch below can be seen to send no
		// second voucher SMS.
		Screens.api(server, "act=seccode&op=send_captcha", "mobile", TESTER_MOBILE, "take", "1");
		scratch(card, 300, 300, 320, 300);
		// Lets pending work run, so any SMS the scratch did send would already be recorded.
		Screens.settle();
		assertTrue(server.lastSms(TESTER_MOBILE), server.lastSms(TESTER_MOBILE).startsWith("验证码"));
		over.findViewById(R.id.button_right).performClick();
		// The right button opens the order list on the paid, unshipped tab.
		assertEquals(20, Screens.nextStarted().getIntExtra("orderState", 0));
	}

	/** Alipay, WeChat pay and UnionPay answer unpaid, so order 301 stays unpaid; a test's own call sets Alipay to paid. */
	@Test
	public void billingStandInsAnswerUnpaid() {
		UnpayOrderDetailActivity detail = unpaidOrder301();
		payAgain(detail, R.id.pay_popuview_bt2);
		// Way 2 answers with a toast only.
		assertTrue(Screens.waitUntil(() -> ShadowToast.shownToastCount() > 0));
		payAgain(detail, R.id.pay_popuview_bt1);
		payAgain(detail, R.id.pay_popuview_bt5);
		Activity unionPay = started(com.unionpay.PayActivity.class);
		assertEquals("cancel", shadowOf(unionPay).getResultIntent().getStringExtra("pay_result"));
		shadowOf(detail).receiveResult(unionPay.getIntent(), shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
		// A cancelled result closes the detail screen and starts nothing, and the order stays
		// unpaid.
		assertTrue(detail.isFinishing());
		assertNull(Screens.nextStarted());
		assertEquals("10", orderState("301"));

		// With the flag set, way 2 now reports paid and leads to the result screen.
		PayTask.setPaidForTest(true);
		payAgain(unpaidOrder301(), R.id.pay_popuview_bt2);
		started(ActivityPayOver.class);
	}

	/** A wrong six-digit one-card password is refused and nothing is paid. */
	@Test
	public void wrongOneCardPasswordIsRefused() {
		UnpayOrderDetailActivity detail = unpaidOrder301();
		payAgain(detail, R.id.pay_popuview_bt3);
		PayOrderActivity payOrder = started(PayOrderActivity.class);
		PayPwdEditText password = typeOneCardPassword(payOrder, "111111");
		assertTrue(Screens.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		// A refused password clears the field and keeps the pay screen open.
		assertEquals("", password.getText().toString());
		assertFalse(payOrder.isFinishing());
		assertEquals("10", orderState("301"));
		assertEquals("800.00", onecardMoney());
	}

	/** buyer2's balance of 50 cannot pay 99: the balance way is offered greyed out and cannot be chosen. */
	@Test
	public void balanceTooSmallCannotBeChosen() {
		Bundle buyNow = new Bundle();
		buyNow.putString("goods_id", "101");
		// Buy-now checkout of one unit of goods 101, instead of a cart.
		buyNow.putInt("sum", 1);
		ConfirmOrderActivity confirm = checkout("buyer2", "buyer5678", buyNow);
		confirm.findViewById(R.id.confirm_order_fg_conf_bt).performClick();
		// 0 only waits for the dialog, so its ways can be inspected without choosing one.
		choose(0);
		TextView balance = ShadowDialog.getLatestDialog().findViewById(R.id.pay_popuview_bt4);
		assertTrue(balance.getText().toString(), balance.isShown() && balance.getText().toString().endsWith("余额:50.00"));
		// Shown but not clickable, so the balance way cannot be picked.
		assertFalse(balance.isClickable());
	}

	// ----- helpers -----

	/** Opens order 301 from the unpaid orders, as the user does. */
	private UnpayOrderDetailActivity unpaidOrder301() {
		// Each call logs in again and replaces key.
		key = Screens.login(server, "tester", "test1234");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllOrdersActivity.class).putExtra("orderState", 10);
		AllOrdersActivity orders = Robolectric.buildActivity(AllOrdersActivity.class, intent).setup().get();
		ExpandableListView list = orders.findViewById(R.id.my_allorder_fg_listview);
		assertTrue(Screens.waitUntil(() -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() > 0));
		// Calls the list's child-click handler directly for the first goods row of the first
		// order.
		orders.onChildClick(list, null, 0, 0, 0);
		UnpayOrderDetailActivity detail = started(UnpayOrderDetailActivity.class);
		assertTrue(Screens.waitUntil(() -> Screens.screen(detail).contains("800000000301")));
		return detail;
	}

	/** "重新支付", then the way in the pay-way dialog, until the payment reply lands. */
	private static void payAgain(UnpayOrderDetailActivity detail, int way) {
		// Cleared first, so the wait below sees the reply to this payment and not an earlier one.
		Tapplication.appChannel = null;
		detail.findViewById(R.id.wait_pay_order_fg_conf_bt).performClick();
		choose(way);
		assertTrue(Screens.waitUntil(() -> Tapplication.appChannel != null));
	}

	/** Waits for the pay-way dialog and commits the way (0: only waits). */
	private static void choose(int way) {
		// Waits for a showing dialog that has the commit button, which tells the pay-way dialog
		// apart from a loading dialog.
		assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pay_popuview_commit_bt) != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (way != 0) {
			dialog.findViewById(way).performClick();
			dialog.findViewById(R.id.pay_popuview_commit_bt).performClick();
		}
	}

	private static PayPwdEditText typeOneCardPassword(PayOrderActivity payOrder, String password) {
		// The confirm button opens a popup window holding the password field; setting six digits
		// submits it.
		payOrder.findViewById(R.id.payorder_fg_conf_bt).performClick();
		PayPwdEditText field = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.passEditText_pwd);
		field.setText(password);
		return field;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T started(Class<T> type) {
		Intent[] next = new Intent[1];
		// Intents for other activities are consumed and dropped until one names the wanted class.
		assertTrue(type.getSimpleName(), Screens.waitUntil(() -> (next[0] = Screens.nextStarted()) != null
				&& next[0].getComponent().getClassName().equals(type.getName())));
		// The cast matches the class name checked above.
		return (T) Screens.open(next[0]);
	}

	private ConfirmOrderActivity checkout(String user, String password, Bundle bundle) {
		key = Screens.login(server, user, password);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("bundle", bundle);
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
		// loaded once the one-card money, asked for after the total is shown, has come
		TextView total = confirm.findViewById(R.id.confirm_order_fg_allmoney);
		// Waits for the total and for the loading dialog to close, since that dialog closes only
		// after the one-card money has come.
		assertTrue(Screens.waitUntil(() -> total.getText().length() > 0 && !ShadowDialog.getLatestDialog().isShowing()));
		return confirm;
	}

	/** Draws a finger across the card, as a user scratches it, the screen drawing a frame after each move. */
	private static void scratch(View card, int... xy) {
		// An offscreen frame of the card's size. Drawing after each move is what lets the card
		// count the pixels erased so far.
		Canvas frame = new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888));
		long now = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		// xy holds x,y pairs: the first is the down point, each later pair is a move, and the last
		// pair is also the up point.
		for (int i = 2; i < xy.length; i += 2) {
			card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
			card.draw(frame);
		}
		card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
	}

	private String orderState(String orderId) {
		try {
			// Reads datas.order_group_list[0].order_list[0].order_state. A malformed reply becomes
			// an AssertionError, so the test fails instead of erroring.
			return new JSONObject(Screens.api(server, "act=member_order&op=order_detail", "key", key, "order_id", orderId))
					.getJSONObject("datas").getJSONArray("order_group_list").getJSONObject(0)
					.getJSONArray("order_list").getJSONObject(0).getString("order_state");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	private String onecardMoney() {
		try {
			return new JSONObject(Screens.api(server, "act=member_api&op=see_onecard", "key", key))
					.getJSONObject("datas").getString("onecard_money");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	private String predeposit() {
		try {
			// buy_step1 for one unit of goods 101 is called only to read the member's available
			// balance.
			return new JSONObject(Screens.api(server, "act=member_buy&op=buy_step1", "key", key, "cart_id", "101|1"))
					.getJSONObject("datas").getString("available_predeposit");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}
}
