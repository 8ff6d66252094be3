/*
 * Runs the wallet screens as a logged-in member against the test server: balances and records,
 * withdrawal, point gifts, e-card and one-card binding, and use with the network down. Tests click
 * through from a fresh wallet, type with setText and wait on toasts. Then api confirms on the
 * server that balances and records moved by the expected amounts. The key field decides which
 * member api acts for; tests that need the second seed member log in again and replace it. Toasts
 * are reset before a submit, so the next wait sees only that submit's reply.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The wallet (jobs 29-34): balances, records, withdrawal, points, e-card and one-card, as a member runs them. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ServerTest {

	/**
	 * Session key for api. Tests that log in as buyer2 overwrite it, so every later api call in
	 * that test reads that member's data.
	 */
	private String key;

	@Before
	public void startServer() {
		key = Screens.login(server, "tester", "test1234");
	}

	/**
	 * Each records tab filters by kind: income holds the 12.50 referral rebate but no sign-in
	 * rewards, and the points tab holds the sign-in +1100 but no balance payments.
	 */
	@Test
	public void walletShowsTheBalancesAndTheRecordsByKind() {
		Activity wallet = wallet();
		String screen = Screens.screen(wallet);
		for (String shown : new String[] { "¥ 500.00", "2000", "¥ 300.00", "¥ 800.00", "12.50", "2100", "积分赠送" }) {
			assertTrue(screen, screen.contains(shown));
		}
		wallet.findViewById(R.id.my_wallet_store_balance).performClick();
		Activity records = Screens.open(Screens.nextStarted());
		shows(records, "订单800000000303余额支付");
		records.findViewById(R.id.my_accounts_fg_income).performClick();
		assertTrue(shows(records, "+12.50").contains("推荐会员buyer2消费返利"));
		assertFalse(Screens.screen(records).contains("签到奖励"));
		records.findViewById(R.id.my_accounts_fg_integral).performClick();
		assertTrue(shows(records, "签到奖励").contains("+1100"));
		assertFalse(Screens.screen(records).contains("余额支付"));
	}

	/**
	 * Withdrawing 200 from 500 leaves 300, so the full amount comes off the balance. The record
	 * names the 6.00 fee separately, and the screen closes.
	 */
	@Test
	public void withdrawalIsBookedLessItsFee() {
		Activity cash = withdrawal("200", "123456");
		assertEquals(str(R.string.cashSuccessfully), ShadowToast.getTextOfLatestToast());
		assertTrue(cash.isFinishing());
		assertTrue(api("act=member_index").contains("\"predepoit\":\"300.00\""));
		assertTrue(api("act=member_api&op=rebate_list").contains("提现到中国工商银行（张三），手续费6.00"));
	}

	/**
	 * 99 is refused on the screen for being under the minimum. 501 is refused for exceeding the
	 * 500 balance, and 500 with the wrong pay password is refused by the server.
	 */
	@Test
	public void withdrawalLimitsAndPasswordAreKept() {
		Activity cash = withdrawal("99", "123456");
		assertEquals(str(R.string.minCashAmountAttention), ShadowToast.getTextOfLatestToast());
		((EditText) cash.findViewById(R.id.editText_cashAmount)).getText().append(".");
		// Appending a dot leaves the text "99", so the amount field takes no decimal point.
		assertEquals("99", ((TextView) cash.findViewById(R.id.editText_cashAmount)).getText().toString());
		type(cash, R.id.editText_cashAmount, "501");
		cash.findViewById(R.id.button_confirmCash).performClick();
		assertEquals(str(R.string.cashErrorAttention), ShadowToast.getTextOfLatestToast());
		type(cash, R.id.editText_cashAmount, "500");
		type(cash, R.id.editText_cashPassword, "111111");
		cash.findViewById(R.id.button_confirmCash).performClick();
		assertTrue(Screens.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(cash.isFinishing());
		// The server refuses 99 even when asked directly, and the balance stays 500.
		assertTrue(api("act=member_index&op=pd_cash_add", "pdc_bank_name", "招商银行", "pdc_bank_no", "6222",
				"pdc_bank_user", "张三", "password", "123456", "pdc_amount", "99").contains("不能少于100"));
		assertTrue(api("act=member_index").contains("\"predepoit\":\"500.00\""));
	}

	/**
	 * Giving 300 of 2000 points leaves 1700. The recipient shows 400 after receiving the 300, and
	 * the gift screen stays open.
	 */
	@Test
	public void pointsGoToAnotherMemberWithThePayPassword() {
		Activity give = givePoints("300", "123456");
		assertTrue(Screens.waitUntil(() -> "已转赠300积分给buyer2".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(api("act=member_index").contains("\"point\":\"1700\""));
		assertTrue(api("act=member_api&op=rebate_list").contains("转赠积分给buyer2"));
		// Replacing key makes the next api call read the recipient's account.
		key = Screens.login(server, "buyer2", "buyer5678");
		assertTrue(api("act=member_index").contains("\"point\":\"400\""));
		assertFalse(give.isFinishing());
	}

	/**
	 * 2001 is over the 2000 held, so the screen refuses it with noMoreScores and no dialog, and
	 * the server also answers 积分不足. A wrong password then fails after confirmation, and the points
	 * stay at 2000.
	 */
	@Test
	public void pointsBeyondWhatIsHeldOrAWrongPasswordAreRefused() {
		Activity give = givePoints("2001", "123456");
		assertEquals(str(R.string.noMoreScores), ShadowToast.getTextOfLatestToast());
		assertTrue(api("act=member_api&op=point_out", "mobile", "13800000002", "point", "2001", "password", "123456")
				.contains("积分不足"));
		type(give, R.id.scoregive_fg_count, "100");
		type(give, R.id.scoregive_fg_psd, "654321");
		confirmGift(give);
		assertTrue(Screens.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(api("act=member_index").contains("\"point\":\"2000\""));
	}

	/**
	 * The second member starts with no e-card. Binding one closes the bind screen, and the
	 * still-open manage screen shows the card only after it is paused and resumed.
	 */
	@Test
	public void anEcardIsBoundAndThenShown() {
		key = Screens.login(server, "buyer2", "buyer5678");
		ActivityController<EcardManageActivity> manage = Robolectric.buildActivity(EcardManageActivity.class).setup();
		shows(manage.get(), str(R.string.nobindEcard));
		manage.get().findViewById(R.id.linearLayout_bindEcard).performClick();
		Activity bind = Screens.open(Screens.nextStarted());
		assertTrue(bind.findViewById(R.id.editText_identity).isShown());
		type(bind, R.id.editText_trueName, "李四");
		type(bind, R.id.editText_identity, "110101199003071233");
		Screens.settle();
		type(bind, R.id.editText_ecardNum, "1000000002");
		type(bind, R.id.editText_ecardPwd, "2234567890");
		bind.findViewById(R.id.button_bindEcard).performClick();
		assertTrue(Screens.waitUntil(bind::isFinishing));
		assertEquals(str(R.string.bindEcardSuccess), ShadowToast.getTextOfLatestToast());
		manage.pause().resume();
		String screen = shows(manage.get(), "1000000002");
		assertTrue(screen, screen.contains("¥500.00") && screen.contains("¥200.00"));
		String card = api("act=member_index&op=ecard");
		// The name and ID number typed on the bind screen are what the server stored with the
		// card.
		assertTrue(card, card.contains("\"ecard_truename\":\"李四\"") && card.contains("\"ecard_idcard\":\"110101199003071233\""));
	}

	/**
	 * With requests failing, the wallet's loading dialog closes with the timeOut toast, and
	 * binding an e-card starts no screen. The withdrawal form still submits and gets systemError.
	 * The mall.server property is left pointing at the unreachable address.
	 */
	@Test
	public void withTheNetworkDownTheWalletScreensStayUsable() {
		System.setProperty("mall.server", "http://127.0.0.1:1");
		Activity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(Screens.waitUntil(() -> !loading.isShowing()));
		assertEquals(str(R.string.timeOut), ShadowToast.getTextOfLatestToast());
		wallet.findViewById(R.id.my_wallet_e_card_balance).performClick();
		Activity manage = Screens.open(Screens.nextStarted());
		assertTrue(Screens.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		manage.findViewById(R.id.linearLayout_bindEcard).performClick();
		assertNull(Screens.nextStarted());

		wallet.findViewById(R.id.my_wallet_balance_withdraw).performClick();
		Activity cash = Screens.open(Screens.nextStarted());
		((Spinner) cash.findViewById(R.id.spinner_banks)).setSelection(1);
		Screens.settle();
		type(cash, R.id.editText_bankCardNum, "6222020000000001");
		type(cash, R.id.editText_cardholder, "张三");
		type(cash, R.id.editText_cashAmount, "200");
		type(cash, R.id.editText_cashPassword, "123456");
		cash.findViewById(R.id.button_confirmCash).performClick();
		assertTrue(Screens.waitUntil(() -> str(R.string.systemError).equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * Binding sets the one-card balance to 300.00. The unbind screen then comes prefilled with the
	 * account, asks only for the SMS code, and unbinding takes the balance to "0".
	 */
	@Test
	public void aOnecardIsBoundAndUnboundWithAnSmsCode() {
		key = Screens.login(server, "buyer2", "buyer5678");
		Activity bind = onecardScreen(str(R.string.bindOnecard));
		type(bind, R.id.editText_onecardAccount, "6200000002");
		type(bind, R.id.editText_onecardBindCode, "999999");
		submitWithSmsCode(bind);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(api("act=member_api&op=see_onecard").contains("\"onecard_money\":\"300.00\""));

		Activity unbind = onecardScreen(str(R.string.unbindOnecard));
		assertEquals("6200000002", ((TextView) unbind.findViewById(R.id.editText_onecardAccount)).getText().toString());
		assertTrue(unbind.findViewById(R.id.editText_code).isShown());
		assertFalse(unbind.findViewById(R.id.editText_onecardBindCode).isShown());
		submitWithSmsCode(unbind);
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertTrue(api("act=member_api&op=see_onecard").contains("\"onecard_money\":\"0\""));
	}

	/**
	 * Typing an e-card number held by another member already brings the 该E卡已被绑定 toast. The toast
	 * is reset so the wait after the button sees a fresh one, and the screen stays open. A
	 * one-card held by another member is refused the same way.
	 */
	@Test
	public void cardsBoundToAnotherMemberAreRefused() {
		key = Screens.login(server, "buyer2", "buyer5678");
		Activity bind = Robolectric.buildActivity(EcardBindActivity.class).setup().get();
		type(bind, R.id.editText_ecardNum, "1000000001");
		assertTrue(Screens.waitUntil(() -> "该E卡已被绑定".equals(ShadowToast.getTextOfLatestToast())));
		type(bind, R.id.editText_ecardPwd, "1234567890");
		ShadowToast.reset();
		bind.findViewById(R.id.button_bindEcard).performClick();
		assertTrue(Screens.waitUntil(() -> "该E卡已被绑定".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(bind.isFinishing());

		Activity onecard = onecardScreen(str(R.string.bindOnecard));
		type(onecard, R.id.editText_onecardAccount, "6200000001");
		type(onecard, R.id.editText_onecardBindCode, "888888");
		submitWithSmsCode(onecard);
		assertEquals("该卡已被绑定", ShadowToast.getTextOfLatestToast());
		assertFalse(onecard.isFinishing());
	}

	/**
	 * The label is read after the pause and resume; the test passes only if it changes again, so
	 * the countdown is still running.
	 */
	@Test
	public void theCodeCountdownGoesOnWhenTheScreenComesBack() {
		key = Screens.login(server, "buyer2", "buyer5678");
		wallet().findViewById(R.id.relativeLayout_oneCard).performClick();
		ActivityController<BindOnecardActivity> onecard = Robolectric.buildActivity(BindOnecardActivity.class, Screens.nextStarted()).setup();
		TextView getCode = onecard.get().findViewById(R.id.button_getCode);
		getCode.performClick();
		assertTrue(Screens.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		onecard.pause().resume();
		String shown = getCode.getText().toString();
		assertTrue(shown, Screens.waitUntil(() -> !shown.equals(getCode.getText().toString())));
	}

	/** A fresh wallet, once the member info (after the one-card) has loaded: both seed balances start with 5. */
	private Activity wallet() {
		Activity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		shows(wallet, "¥ 5");
		return wallet;
	}

	/** The one-card screen from a fresh wallet, checked to say the title. */
	private Activity onecardScreen(String title) {
		wallet().findViewById(R.id.relativeLayout_oneCard).performClick();
		Activity onecard = Screens.open(Screens.nextStarted());
		assertTrue(Screens.screen(onecard).startsWith("BindOnecardActivity\n" + title));
		return onecard;
	}

	/**
	 * Asks for a code, takes the code the server last issued for the member's mobile, and submits
	 * it. Callers read the latest toast for the outcome.
	 */
	private void submitWithSmsCode(Activity onecard) {
		onecard.findViewById(R.id.button_getCode).performClick();
		assertTrue(Screens.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		type(onecard, R.id.editText_code, server.lastCaptcha(mobileOf()));
		// Reset so that the wait below counts only the submit's toast, not the earlier 验证码已发送.
		ShadowToast.reset();
		onecard.findViewById(R.id.button_bindOnecard).performClick();
		assertTrue(Screens.waitUntil(() -> ShadowToast.shownToastCount() > 0));
	}

	private String mobileOf() {
		String reply = api("act=member_index");
		// 17 is the length of "member_mobile":" with its quotes, so at points at the first digit.
		// The reply must contain that field.
		int at = reply.indexOf("\"member_mobile\":\"") + 17;
		// Reads up to the closing quote, so "member_mobile":"13800000002" gives 13800000002.
		return reply.substring(at, reply.indexOf('"', at));
	}

	private Activity withdrawal(String amount, String password) {
		wallet().findViewById(R.id.my_wallet_balance_withdraw).performClick();
		Activity cash = Screens.open(Screens.nextStarted());
		assertTrue(Screens.screen(cash).contains("500.00元"));
		((Spinner) cash.findViewById(R.id.spinner_banks)).setSelection(1);
		// Lets the bank selection take effect before the card fields are typed.
		Screens.settle();
		type(cash, R.id.editText_bankCardNum, "6222020000000001");
		type(cash, R.id.editText_cardholder, "张三");
		type(cash, R.id.editText_cashAmount, amount);
		if (amount.equals("200")) {
			// Only the 200 case checks the fee; the screen derives 6.0 from that amount.
			assertEquals("6.0", ((TextView) cash.findViewById(R.id.editText_cashFee)).getText().toString());
		}
		type(cash, R.id.editText_cashPassword, password);
		cash.findViewById(R.id.button_confirmCash).performClick();
		// Waits for any toast, from a local check or from the server, so both the success and the
		// refusal tests can use this.
		assertTrue(Screens.waitUntil(() -> ShadowToast.shownToastCount() > 0));
		return cash;
	}

	/** The gift screen from the wallet, the recipient buyer2 found by mobile, the gift confirmed when allowed. */
	private Activity givePoints(String points, String password) {
		wallet().findViewById(R.id.my_wallet_integral_give).performClick();
		Activity give = Screens.open(Screens.nextStarted());
		assertTrue(Screens.screen(give).contains("最多可赠送积分：2000"));
		type(give, R.id.scoregive_fg_num, "13800000002");
		// memberName is set once the lookup by mobile has answered; typing the amount before then
		// would race that reply.
		assertTrue(Screens.waitUntil(() -> ReflectionHelpers.getField(give, "memberName") != null));
		type(give, R.id.scoregive_fg_count, points);
		type(give, R.id.scoregive_fg_psd, password);
		// Over 2000 the screen refuses before any dialog, so only the submit is clicked;
		// confirmGift would find no new dialog.
		if (Integer.parseInt(points) > 2000) {
			give.findViewById(R.id.scoregive_fg_submit).performClick();
		} else {
			confirmGift(give);
		}
		return give;
	}

	private static void confirmGift(Activity give) {
		give.findViewById(R.id.scoregive_fg_submit).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog must name the recipient before the right button confirms the gift.
		assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("buyer2"));
		// Reset so that waits after the confirm see only the gift's reply.
		ShadowToast.reset();
		dialog.findViewById(R.id.dialog_bt_right).performClick();
	}

	private static String shows(Activity activity, String text) {
		// On failure the assertion message is the screen's text, and the text is read again after
		// the wait.
		assertTrue(Screens.screen(activity), Screens.waitUntil(() -> Screens.screen(activity).contains(text)));
		return Screens.screen(activity);
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Puts "key" and the current session key ahead of the caller's name/value pairs, so the call
	 * acts for whoever key belongs to now.
	 */
	private String api(String query, String... form) {
		String[] withKey = new String[form.length + 2];
		withKey[0] = "key";
		withKey[1] = key;
		System.arraycopy(form, 0, withKey, 2, form.length);
		return Screens.api(server, query, withKey);
	}
}
