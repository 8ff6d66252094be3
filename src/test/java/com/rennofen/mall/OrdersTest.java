/*
 * Drives the member's order screens in Robolectric against the server and cross-checks the
 * server's own order, member and refund data. Before each test, tester logs in and the key is
 * kept. call adds it to every direct API request, and refund and detailOf build on call. The
 * screen helpers go in a fixed order: orders opens the list for a state and waits for an exact
 * group count, openOrder taps a group's first goods row and waits for the detail to load, and pick
 * feeds a picture back as a gallery result. Many tests change server state, so each one reads the
 * state it expects after its own steps.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14-20: the member's orders after purchase, from the order list on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrdersTest extends ServerTest {

	/**
	 * Session key returned by Screens.login; call appends it as the "key" form field on every
	 * request.
	 */
	private String key;

	@Before
	public void start() {
		key = Screens.login(server, "tester", "test1234");
	}

	@Test
	public void listsOrdersByStateTabAndPage() {
		// Seven buy-now orders for one unit of goods 102 to address 11. Added to the six seeded
		// orders (see eachStateOpensItsOwnDetailScreen), this makes 13, one more than the first
		// page of 12 shows.
		for (int i = 0; i < 7; i++) {
			call("act=member_buy&op=buy_step2", "ifcart", "0", "cart_id", "102|1", "address_id", "11");
		}
		AllOrdersActivity list = orders(-1, 12);
		assertTrue(Screens.screen(list).contains("全部订单"));
		ExpandableListView view = list.findViewById(R.id.my_allorder_fg_listview);
		// Reports the last of the 12 rows as visible and then an idle scroll state, which is how
		// the list asks for its next page; after that it holds all 13 orders.
		list.onScroll(view, 0, 12, 12);
		list.onScrollStateChanged(view, ExpandableListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(Screens.waitUntil(() -> groups(list) == 13));
		list.findViewById(R.id.my_allorder_fg_wait_pay).performClick();
		// A finger on an order still shown, before the tab's own orders arrive.
		touch(view, view.getChildAt(1));
		// The unpaid tab lists 8 orders: the 7 just placed plus the seeded unpaid order 301.
		assertTrue(Screens.waitUntil(() -> groups(list) == 8));
		list.findViewById(R.id.my_allorder_fg_wait_cancel).performClick();
		// Only the seeded cancelled order remains on this tab.
		assertTrue(Screens.waitUntil(() -> groups(list) == 1));
		assertTrue(Screens.screen(list), Screens.screen(list).contains("丝绒口红 正红\n1\n已取消"));
	}

	@Test
	public void cancelsAnUnpaidOrderAndPaysAnotherAgain() {
		// 4 × 149 + freight: 20 yuan of points and the whole balance of 500 leave it unpaid.
		call("act=member_buy&op=buy_step2", "ifcart", "0", "cart_id", "102|4", "address_id", "11",
				"score_pay", "1", "pd_pay", "1", "password", "123456");
		// Paying with points used the whole point balance, so it now reads 0.
		assertTrue(member().contains("\"point\":\"0\""));
		// The new unpaid order comes first, ahead of order 301.
		Activity detail = openOrder(orders(10, 2), 0);
		String shown = Screens.screen(detail);
		assertTrue(shown, shown.contains("水润保湿面霜 100ml") && shown.contains("取消订单"));
		detail.findViewById(R.id.wait_pay_order_fg_top_right_bt).performClick();
		// The cancel button opens a confirmation dialog, and its right button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_right).performClick();
		assertTrue(Screens.waitUntil(detail::isFinishing));
		assertEquals("取消", ShadowToast.getTextOfLatestToast());
		// After the cancel, the 2000 points and the balance of 500 are back. The key "predepoit"
		// is spelled as the server sends it, and the value is matched as a prefix.
		assertTrue(member(), member().contains("\"point\":\"2000\"") && member().contains("\"predepoit\":\"500"));

		Activity unpaid = openOrder(orders(10, 1), 0);
		assertTrue(Screens.screen(unpaid).contains("800000000301"));
		// Paying again only opens the pay-way dialog. No way is chosen, so order 301 stays in
		// state 10.
		unpaid.findViewById(R.id.wait_pay_order_fg_conf_bt).performClick();
		assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.rennofen.mall.dialog.PayMethodDialog));
		assertTrue(detailOf("301").contains("\"order_state\":\"10\""));
	}

	@Test
	public void refundsAWholeUndeliveredOrder() {
		// The state-20 tab (paid, not shipped) holds order 302.
		Activity detail = openOrder(orders(20, 1), 0);
		assertTrue(Screens.screen(detail).contains("支付宝支付\n￥159.00"));
		detail.findViewById(R.id.button_beforeRefund).performClick();
		AskAfterActivity ask = Screens.open(Screens.nextStarted());
		EditText amount = ask.findViewById(R.id.editText_refundAmount);
		// The refund screen fills in the whole paid amount, 159.0, once the order has loaded.
		assertTrue(Screens.waitUntil(() -> amount.getText().toString().equals("159.0")));
		((EditText) ask.findViewById(R.id.editText_resonContent)).setText("不想要了");
		ask.findViewById(R.id.textView_submitRefund).performClick();
		assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功")));
		assertTrue(server.refunds("302").contains("\"refundAmount\":159.0"));
		// A whole-order refund locks the order on the server, and the list then labels it 退款中.
		assertTrue(detailOf("302").contains("\"lock_state\":\"1\""));
		Activity again = openOrder(orders(20, 1), 0);
		assertTrue(Screens.screen(again).contains("退款中"));
	}

	@Test
	public void tracksTheShipmentAndConfirmsReceipt() {
		Activity detail = openOrder(orders(30, 1), 0);
		// ¥143.00 is the ¥128.00 of goods plus ¥15.00 freight. This screen uses the half-width ¥,
		// while the received-order screen below uses the full-width ￥, and the match is exact.
		assertTrue(Screens.screen(detail).contains("余额支付\n¥143.00"));
		assertTrue(Screens.screen(detail), Screens.screen(detail).contains("运费\n¥15.00\n商品金额\n¥128.00"));
		detail.findViewById(R.id.send_order_fg_see).performClick();
		ExpressInfoActivity express = Screens.open(Screens.nextStarted());
		assertTrue(Screens.waitUntil(() -> Screens.screen(express).contains("快件正在派送中")));
		String trace = Screens.screen(express);
		assertTrue(trace, trace.contains("SF1234567890") && trace.contains("顺丰速运"));
		// This button confirms receipt; the detail screen then finishes with a toast.
		detail.findViewById(R.id.send_order_fg_pingjia_bt).performClick();
		assertTrue(Screens.waitUntil(detail::isFinishing));
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detailOf("303").contains("\"order_state\":\"40\""));
		// The received list now holds two orders, with 303 at position 1 behind 304.
		String received = Screens.screen(openOrder(orders(50, 2), 1));
		assertTrue(received, received.contains("运费\n￥15.00\n商品金额\n￥128.00"));
		// Shipping 302 on the server moves it into the shipped tab, where it is now the only
		// order.
		server.ship("302");
		assertTrue(Screens.screen(openOrder(orders(30, 1), 0)).contains("支付宝支付\n¥159.00"));
	}

	@Test
	public void evaluatesEachGoodWithStarsCommentAndPicture() throws IOException {
		// The received tab holds only order 304 here.
		Activity detail = openOrder(orders(50, 1), 0);
		detail.findViewById(R.id.textView_goToEvaluate).performClick();
		EvaluationDetailActivity evaluation = Screens.open(Screens.nextStarted());
		ListView rows = evaluation.findViewById(R.id.evaluxq_fg_listview);
		View first = rows.getChildAt(0);
		RatingBar stars = first.findViewById(R.id.item_eva_RatingBar);
		// Three right-key presses on the rating bar give the score of 3 that the comments reply is
		// checked for below.
		for (int i = 0; i < 3; i++) {
			stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
		((EditText) first.findViewById(R.id.item_eva_content)).setText("坚果很新鲜");
		// The first row's view, taken for the second row and back as scrolling does, shows each row's own comment.
		EditText comment = rows.getAdapter().getView(1, first, rows).findViewById(R.id.item_eva_content);
		// Row 1 must not show the text typed into row 0, even though it reuses row 0's view.
		assertEquals("", comment.getText().toString());
		rows.getAdapter().getView(0, first, rows);
		// Rebinding row 0 brings its own comment back, so the adapter must keep comments apart
		// from the recycled views.
		assertEquals("坚果很新鲜", comment.getText().toString());
		// With the app's picture folder gone, picking a picture says the upload failed.
		File pictures = new File(Environment.getExternalStorageDirectory(), "shopPic");
		// delete succeeds only if the folder exists and is empty, so this also proves the folder
		// was there.
		assertTrue(pictures.delete());
		pick(evaluation, first, picture());
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		assertTrue(pictures.mkdir());
		pick(evaluation, first, picture());
		// The upload adds its result under the key for goods 108, first picture, which the submit
		// then sends.
		assertTrue(Screens.waitUntil(() -> evaluation.evaluateParams.containsKey("img[108][0]")));
		evaluation.findViewById(R.id.item_evalu_fooder_submit).performClick();
		assertTrue(Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("评价成功")));

		String comments = call("act=goods&op=goods_comments&goods_id=108");
		// The stored comment keeps the text, the 3-star score and the uploaded picture's .png
		// name.
		assertTrue(comments, comments.contains("坚果很新鲜") && comments.contains("\"geval_scores\":3")
				&& comments.contains(".png"));
		assertTrue(call("act=goods&op=goods_comments&goods_id=107").contains("好评"));
		// The goods page is opened on its own with a goods_id extra, and its evaluations tab must
		// list the new comment.
		GoodInfoActivity goods = Robolectric.buildActivity(GoodInfoActivity.class,
				new Intent().putExtra("goods_id", "108")).setup().get();
		assertTrue(Screens.waitUntil(() -> Screens.screen(goods).contains("每日坚果礼盒")));
		goods.findViewById(R.id.radioButton_goodEvaluations).performClick();
		assertTrue(Screens.waitUntil(() -> Screens.screen(goods).contains("坚果很新鲜")));
	}

	@Test
	public void asksAfterSaleForOneGoodWithReasonQuantityAndProof() throws IOException {
		Activity detail = openOrder(orders(50, 1), 0);
		detail.findViewById(R.id.textView_afterService).performClick();
		SelectGoodActivity select = Screens.open(Screens.nextStarted());
		ListView goods = select.findViewById(R.id.wait_evalu_order_item_listView1);
		assertTrue(Screens.texts(goods.getChildAt(0)).contains("每日坚果礼盒 750g"));
		goods.getChildAt(0).findViewById(R.id.item_wait_evalu_lv_pingjia).performClick();
		// The click starts the next screen asynchronously, so this waits before taking the intent.
		assertTrue(Screens.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		AskAfterActivity ask = Screens.open(Screens.nextStarted());
		EditText amount = ask.findViewById(R.id.editText_refundAmount);
		// One unit is prefilled at its price, 99.0.
		assertTrue(Screens.waitUntil(() -> amount.getText().toString().equals("99.0")));
		((Spinner) ask.findViewById(R.id.spinnerServiceWays)).setSelection(2);
		((Spinner) ask.findViewById(R.id.spinnerServiceResons)).setSelection(1);
		// The quantity field only appears for the service way chosen at index 2.
		assertTrue(Screens.waitUntil(() -> ask.findViewById(R.id.editText_refundNum).isShown()));
		((EditText) ask.findViewById(R.id.editText_refundNum)).setText("2");
		// 2 units × 99.0 = 198.0, recomputed as soon as the quantity changes.
		assertEquals("198.0", amount.getText().toString());
		((EditText) ask.findViewById(R.id.editText_resonContent)).setText("包装破损");
		// The proof picker is only started once read permission has been granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ask.findViewById(R.id.imageView_proof1).performClick();
		// Hands back the picture as the picker's result, which starts the upload.
		shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picture()));
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog closes once the proof upload has finished, so submitting before then
		// would miss it.
		assertTrue(Screens.waitUntil(() -> !loading.isShowing()));
		ask.findViewById(R.id.textView_submitRefund).performClick();
		assertTrue(Screens.waitUntil(() -> "退款申请已提交，请等待商家处理".equals(ShadowToast.getTextOfLatestToast())));
		String refunds = server.refunds("304");
		// The spinner indexes reach the server as returnType 2 and reasonId 1. The trailing comma
		// after 404 makes the rec id match exactly.
		assertTrue(refunds, refunds.contains("\"recId\":\"404\",") && refunds.contains("\"refundAmount\":198.0")
				&& refunds.contains("\"goodsNum\":2") && refunds.contains("\"returnType\":\"2\"")
				&& refunds.contains("\"reasonId\":\"1\"") && refunds.contains(".png"));

		// A price in jiao times the quantity shows in yuan and fen.
		goods.getChildAt(1).findViewById(R.id.item_wait_evalu_lv_pingjia).performClick();
		assertTrue(Screens.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		AskAfterActivity box = Screens.open(Screens.nextStarted());
		EditText boxAmount = box.findViewById(R.id.editText_refundAmount);
		// This good's single price is 39.9.
		assertTrue(Screens.waitUntil(() -> boxAmount.getText().toString().equals("39.9")));
		((Spinner) box.findViewById(R.id.spinnerServiceWays)).setSelection(2);
		assertTrue(Screens.waitUntil(() -> box.findViewById(R.id.editText_refundNum).isShown()));
		((EditText) box.findViewById(R.id.editText_refundNum)).setText("3");
		// 39.9 × 3 as a double is not exactly 119.7, so the screen has to round to give this text.
		assertEquals("119.7", boxAmount.getText().toString());
	}

	@Test
	public void showsACancelledOrder() {
		Activity detail = openOrder(orders(0, 1), 0);
		// The receiver's name comes in with the order detail after the screen opens, so the test
		// waits for it.
		assertTrue(Screens.waitUntil(() -> Screens.screen(detail).contains("张三")));
		String shown = Screens.screen(detail);
		assertTrue(shown, shown.contains("800000000305") && shown.contains("丝绒口红 正红\n1\n已取消\n¥129.00"));
	}

	@Test
	public void eachStateOpensItsOwnDetailScreen() {
		AllOrdersActivity list = orders(-1, 6);
		// screens[i] is the detail activity that the order at group i must open, so the array
		// follows the list's order of the six seeded orders.
		String[] screens = { "CancledOrderDetailActivity", "UnevaluateOrderDetailActivity",
				"UnreceivedOrderDetailActivity", "UndeliverOrderDetailActivity", "UnpayOrderDetailActivity",
				"UnevaluateOrderDetailActivity" };
		for (int i = 0; i < screens.length; i++) {
			tap(list, i);
			// nextStarted takes the intent, so the next tap's intent is the next one read.
			assertEquals("com.rennofen.mall." + screens[i], Screens.nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void cancelAndReceiveAreRefusedInTheWrongState() {
		// 302 is paid and cannot be cancelled. 301 is unpaid and 304 is already received, so
		// neither can be confirmed as received.
		assertTrue(call("act=member_order&op=order_cancel", "order_id", "302").contains("只能取消未付款的订单"));
		assertTrue(call("act=member_order&op=order_receive", "order_id", "301").contains("订单不在待收货状态"));
		assertTrue(call("act=member_order&op=order_receive", "order_id", "304").contains("订单不在待收货状态"));
		// The refused calls left both orders in their states.
		assertTrue(detailOf("302").contains("\"order_state\":\"20\"") && detailOf("304").contains("\"order_state\":\"40\""));
	}

	@Test
	public void aRefundAboveWhatWasPaidIsRefused() {
		// An alternating name/value form for good 404 of order 304, which refund extends with an
		// amount.
		String[] line = { "order_id", "304", "goods_id", "404", "return_type", "1", "reason_id", "1", "goods_num", "1" };
		// Two units at 99.00 make 198.00 the most that can be refunded, so 199 is refused.
		assertTrue(refund(line, "199").contains("退款金额不能超过198.00元"));
		assertTrue(refund(line, "150").contains("succ"));
		// After 150 has been refunded, 198 − 150 = 48 is left, so 49 is refused.
		assertTrue(refund(line, "49").contains("退款金额不能超过48.00元"));
		// A whole-order refund is only for paid, unshipped orders, and 303 has been shipped.
		assertTrue(call("act=member_refund&op=refund_all_save", "order_id", "303").contains("只有已付款未发货的订单可以整单退款"));
		assertTrue(call("act=member_refund&op=refund_save", "order_id", "301", "goods_id", "401",
				"refund_amount", "1").contains("订单未付款"));
	}

	private String refund(String[] line, String amount) {
		// Copies the form before adding refund_amount, so the caller's array can be reused with
		// another amount.
		String[] form = java.util.Arrays.copyOf(line, line.length + 2);
		form[line.length] = "refund_amount";
		form[line.length + 1] = amount;
		return call("act=member_refund&op=refund_save", form);
	}

	private String call(String query, String... form) {
		// The form is name/value pairs; the key pair is added at the end of a copy, so the
		// caller's varargs array is not changed.
		String[] withKey = java.util.Arrays.copyOf(form, form.length + 2);
		withKey[form.length] = "key";
		withKey[form.length + 1] = key;
		return Screens.api(server, query, withKey);
	}

	private String detailOf(String orderId) {
		return call("act=member_order&op=order_detail", "order_id", orderId);
	}

	private String member() {
		return call("act=member_index");
	}

	/** The order list as the member page's order row opens it, once it shows the orders. */
	private static AllOrdersActivity orders(int state, int count) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllOrdersActivity.class).putExtra("orderState", state);
		AllOrdersActivity list = Robolectric.buildActivity(AllOrdersActivity.class, intent).setup().get();
		// Waits for the exact count, so a wrong number of orders makes the wait time out and fail.
		assertTrue(Screens.waitUntil(() -> groups(list) == count));
		return list;
	}

	private static int groups(AllOrdersActivity list) {
		// Groups are orders; each group's children are that order's goods rows.
		return ((ExpandableListView) list.findViewById(R.id.my_allorder_fg_listview)).getExpandableListAdapter().getGroupCount();
	}

	/** Taps the first goods row of the order at the position, as the user does. */
	private static void tap(AllOrdersActivity list, int group) {
		ExpandableListView view = list.findViewById(R.id.my_allorder_fg_listview);
		// performItemClick takes a flat position, so the first child of the group is turned into a
		// packed position and then into a flat one.
		int flat = view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
		view.performItemClick(null, flat, 0);
	}

	/** Taps the row shown in the list with a finger. */
	private static void touch(ExpandableListView view, View row) {
		// Down and up at the same instant, 5 pixels inside the row's top-left corner, in the
		// list's coordinates.
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getLeft() + 5, row.getTop() + 5, 0));
		}
	}

	/** Opens the detail screen of the order at the position and waits until its detail has loaded. */
	private static Activity openOrder(AllOrdersActivity list, int group) {
		// Drops any intent still pending, so the one taken after the tap is the detail screen's.
		Screens.nextStarted();
		tap(list, group);
		Activity detail = Screens.open(Screens.nextStarted());
		// Waits for the member's mobile number, which shows only once the order detail has loaded.
		assertTrue(Screens.waitUntil(() -> Screens.screen(detail).contains("13800000001")));
		return detail;
	}

	/** Taps the row's first picture and hands the evaluation the picture the gallery gives back. */
	private static void pick(EvaluationDetailActivity evaluation, View row, Uri picture) {
		row.findViewById(R.id.item_eva_image1).performClick();
		// The picker is started asynchronously, so this waits for its request before answering it.
		assertTrue(Screens.waitUntil(() -> shadowOf(evaluation).peekNextStartedActivityForResult() != null));
		shadowOf(evaluation).receiveResult(shadowOf(evaluation).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(picture));
	}

	/** A picture in the device's storage, as the gallery hands it over. */
	private static Uri picture() throws IOException {
		// A real 40×40 PNG in a temp file, so the picture can be read and uploaded.
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}
}
