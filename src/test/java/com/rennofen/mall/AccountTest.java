/*
 * Drives the account screens under Robolectric against the server fixture from ServerTest, as a
 * user would. Helpers type, click and move focus, each followed by Screens.settle before the next
 * step. Navigation is followed by taking the next started intent of the expected class and
 * building that activity from it. Every built screen is recorded so tearDown destroys it. Checks
 * read toasts and saved preferences, and read the server's own member data through api calls made
 * with the saved key. The fixture's lastCaptcha supplies the sent code, and passTime moves its
 * clock forward.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rennofen.mall.util.PrefsUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Logging in (password, WeChat, QQ), binding a phone, registering, and setting passwords, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

	/** The screens a test opened: closed after it, so that their code countdowns stop showing. */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@After
	public void tearDown() {
		for (ActivityController<?> screen : screens) {
			screen.destroy();
		}
	}

	@Test
	public void logsInWithNameAndPasswordFromTheMeTab() {
		ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class).setup();
		screens.add(controller);
		MainPageActivity main = controller.get();
		MainPageActivity.tabHost.setCurrentTab(4);
		Intent loginIntent = next(LoginActivity.class);
		// Pausing main before opening login follows the real screen order. Robolectric does not
		// deliver the login result by itself, so receiveResult passes it back before the resume.
		controller.pause();
		LoginActivity login = open(loginIntent);
		type(login, R.id.login_username, "tester");
		type(login, R.id.login_psd, "test1234");
		click(login, R.id.login_submit_bt);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		controller.resume();
		Screens.settle();
		String screen = Screens.screen(main);
		// The message argument prints the whole screen text when the line of name, slogan, balance
		// and points is missing.
		assertTrue(screen, screen.contains("tester\n爱美丽，爱生活\n500.00\n余额\n2000\n积分"));
		assertTrue(memberIndex().contains("\"user_name\":\"tester\""));
	}

	@Test
	public void wechatSignInLogsTheBoundMemberIn() {
		LoginActivity login = build(LoginActivity.class, null);
		// A bound WeChat account needs no further screen: one click logs in, sets RESULT_OK and
		// stores the name.
		click(login, R.id.login_weixin_img);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("tester", pref("username"));
		assertTrue(memberIndex().contains("\"user_name\":\"tester\""));
	}

	@Test
	public void qqSignInUnknownGoesOnToBindAPhone() {
		LoginActivity login = build(LoginActivity.class, null);
		click(login, R.id.login_qq_img);
		// An unknown QQ account stores no key and goes on to OtherRegisterActivity instead.
		assertNull(pref("key"));
		OtherRegisterActivity bind = open(next(OtherRegisterActivity.class));
		type(bind, R.id.verify_phonenum, "13800000002");
		click(bind, R.id.verify_get_code_bt);
		// The code is read from the server fixture for that number, in place of an SMS.
		type(bind, R.id.verify_code, server.lastCaptcha("13800000002"));
		click(bind, R.id.verify_registe_bt);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals(4, next(MainPageActivity.class).getIntExtra("currentTab", 0));
		assertEquals("buyer2", pref("username"));
		assertTrue(memberIndex().contains("\"user_name\":\"buyer2\""));
		// A second QQ sign-in now logs in the bound member directly.
		assertEquals("buyer2", qqSignIn());
	}

	@Test
	public void registersByPhoneFromTheLoginScreen() {
		LoginActivity login = build(LoginActivity.class, null);
		click(login, R.id.login_reg_submit_bt);
		click(open(next(RegisteActivity.class)), R.id.registe_phone_bt);
		PhoneRegisterActivity register = open(next(PhoneRegisterActivity.class));
		type(register, R.id.reg_phoneuser, "newbie");
		// Leaving the name field is what triggers its availability check, so focus moves before
		// the password is typed.
		leave(register, R.id.reg_phoneuser, R.id.reg_phonepsd);
		type(register, R.id.reg_phonepsd, "secret99");
		type(register, R.id.reg_phonenum, "13900000009");
		click(register, R.id.reg_phoneverify_get_code_bt);
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		type(register, R.id.reg_phoneverify_code, server.lastCaptcha("13900000009"));
		click(register, R.id.reg_phonereg);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(4, next(MainPageActivity.class).getIntExtra("currentTab", 0));
		assertEquals("newbie", pref("username"));
		assertTrue(memberIndex().contains("\"member_mobile\":\"13900000009\""));
		// A direct login call shows the password was stored, not only that the screen reported
		// success.
		assertTrue(api("act=login", "username", "newbie", "password", "secret99").contains("key"));
	}

	@Test
	public void registersWithAnEcardFromTheLoginScreen() {
		click(build(LoginActivity.class, null), R.id.login_reg_submit_bt);
		RegisteActivity choice = open(next(RegisteActivity.class));
		click(choice, R.id.registe_ecard_bt);
		EcardRegisterActivity left = open(next(EcardRegisterActivity.class));
		// Back on the e-card screen must finish only that screen, leaving the choice screen able
		// to open it again.
		click(left, R.id.imageView_leftBack);
		assertTrue(left.isFinishing() && !choice.isFinishing());
		click(choice, R.id.registe_ecard_bt);
		EcardRegisterActivity register = open(next(EcardRegisterActivity.class));
		type(register, R.id.editText_regUsername, "cardholder");
		type(register, R.id.editText_password, "secret99");
		type(register, R.id.editText_phone, "13900000008");
		click(register, R.id.button_getCode);
		type(register, R.id.editText_code, server.lastCaptcha("13900000008"));
		type(register, R.id.editText_ecardNum, "1000000002");
		type(register, R.id.editText_ecardPassword, "2234567890");
		click(register, R.id.button_bindEcard);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(4, next(MainPageActivity.class).getIntExtra("currentTab", 0));
		String info = memberIndex();
		assertTrue(info, info.contains("\"user_name\":\"cardholder\"") && info.contains("\"ecard_no\":\"1000000002\""));
	}

	@Test
	public void resetsTheLoginPasswordFromTheLoginScreen() {
		LoginActivity login = build(LoginActivity.class, null);
		click(login, R.id.login_forget_psd_bt);
		ChangePasswordActivity change = open(next(ChangePasswordActivity.class));
		type(change, R.id.change_psd_phonenum, "13800000001");
		click(change, R.id.change_psd_get_code_bt);
		type(change, R.id.change_psd_code, server.lastCaptcha("13800000001"));
		type(change, R.id.change_psd_psd, "newpass1");
		click(change, R.id.change_psd_changed_bt);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		assertTrue(memberIndex().contains("\"user_name\":\"tester\""));
		// After the reset the new password logs in and the old one does not.
		assertTrue(api("act=login", "username", "tester", "password", "newpass1").contains("key"));
		assertFalse(api("act=login", "username", "tester", "password", "test1234").contains("key"));
	}

	@Test
	public void setsThePayPasswordForTheMembersPhone() {
		Screens.login(server, "tester", "test1234");
		// With a phone extra, the screen sets the pay password for the logged-in member and locks
		// the phone field.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("phone", "13800000001");
		ChangePasswordActivity change = build(ChangePasswordActivity.class, intent);
		Screens.settle();
		assertFalse(change.findViewById(R.id.change_psd_phonenum).isEnabled());
		click(change, R.id.change_psd_get_code_bt);
		type(change, R.id.change_psd_code, server.lastCaptcha("13800000001"));
		type(change, R.id.change_psd_psd, "24680135");
		// The field keeps only six characters, so typing eight stores the first six, and that
		// value then works as the pay password for a withdrawal.
		assertEquals("246801", text(change, R.id.change_psd_psd));
		click(change, R.id.change_psd_changed_bt);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(withdraw("123456").contains("支付密码错误"));
		assertTrue(withdraw("246801").contains("\"state\":true"));
	}

	// ----- rules -----

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		// Checks run in order: name, then password, then the server's answer. A refused login
		// leaves the screen open and saves no key.
		LoginActivity login = build(LoginActivity.class, null);
		click(login, R.id.login_submit_bt);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_username, "tester");
		click(login, R.id.login_submit_bt);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_psd, "wrong-one");
		click(login, R.id.login_submit_bt);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(pref("key"));
	}

	@Test
	public void aTakenNameOrMobileIsRefused() {
		PhoneRegisterActivity register = build(PhoneRegisterActivity.class, null);
		// The name is checked on leaving the field, and the mobile as soon as it is typed and
		// again on get-code, which then sends no code.
		type(register, R.id.reg_phoneuser, "tester");
		leave(register, R.id.reg_phoneuser, R.id.reg_phonepsd);
		assertEquals("昵称已被使用", ShadowToast.getTextOfLatestToast());
		type(register, R.id.reg_phonenum, "13800000002");
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts makes the next assertion show that get-code itself raised the
		// message again.
		ShadowToast.reset();
		click(register, R.id.reg_phoneverify_get_code_bt);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastCaptcha("13800000002"));
		EcardRegisterActivity ecard = build(EcardRegisterActivity.class, null);
		type(ecard, R.id.editText_regUsername, "buyer2");
		assertEquals("该用户名已注册", ShadowToast.getTextOfLatestToast());
		type(ecard, R.id.editText_ecardNum, "1000000001");
		assertEquals("该E卡已被绑定", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWrongOrExpiredCodeIsRefused() {
		ChangePasswordActivity change = build(ChangePasswordActivity.class, null);
		type(change, R.id.change_psd_phonenum, "13900000007");
		// A malformed number is refused before any code is requested.
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		type(change, R.id.change_psd_phonenum, "13800000001");
		click(change, R.id.change_psd_get_code_bt);
		String code = server.lastCaptcha("13800000001");
		type(change, R.id.change_psd_psd, "newpass1");
		// The wrong code is whichever of the two strings differs from the real one, so the test
		// never types the right code by chance.
		type(change, R.id.change_psd_code, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// Six minutes later the real code is refused too, both on typing and on submit, and the
		// old password still logs in.
		server.passTime(Duration.ofMinutes(6));
		type(change, R.id.change_psd_code, code);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		click(change, R.id.change_psd_changed_bt);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		assertTrue(api("act=login", "username", "tester", "password", "test1234").contains("key"));
		click(build(LoginActivity.class, null), R.id.login_qq_img);
		OtherRegisterActivity bind = open(next(OtherRegisterActivity.class));
		type(bind, R.id.verify_phonenum, "13800000002");
		click(bind, R.id.verify_get_code_bt);
		type(bind, R.id.verify_code, server.lastCaptcha("13800000002"));
		// Expiry also holds for binding: the bind screen stays open and no key is stored.
		server.passTime(Duration.ofMinutes(6));
		click(bind, R.id.verify_registe_bt);
		assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
		assertNull(pref("key"));
	}

	@Test
	public void checksUnderWayTogetherAreEachAnsweredForTheirOwnField() {
		PhoneRegisterActivity register = build(PhoneRegisterActivity.class, null);
		((EditText) register.findViewById(R.id.reg_phonenum)).setText("13800000002");
		((EditText) register.findViewById(R.id.reg_phoneverify_code)).setText("123456");
		Screens.settle();
		assertTrue(ShadowToast.showedToast("该手机号已注册"));
		EcardRegisterActivity ecard = build(EcardRegisterActivity.class, null);
		((EditText) ecard.findViewById(R.id.editText_regUsername)).setText("buyer2");
		((EditText) ecard.findViewById(R.id.editText_phone)).setText("13900000005");
		Screens.settle();
		assertTrue(ShadowToast.showedToast("该用户名已注册"));
	}

	@Test
	public void theGetCodeButtonComesBackAfterLeavingTheScreenDuringTheCountdown() {
		ActivityController<PhoneRegisterActivity> phone = Robolectric.buildActivity(PhoneRegisterActivity.class).setup();
		screens.add(phone);
		type(phone.get(), R.id.reg_phonenum, "13900000009");
		// Each screen names its countdown field differently, so the field name is passed in.
		leaveAndComeBackDuringTheCountdown(phone, R.id.reg_phoneverify_get_code_bt, "countdown");
		ActivityController<EcardRegisterActivity> ecard = Robolectric.buildActivity(EcardRegisterActivity.class).setup();
		screens.add(ecard);
		type(ecard.get(), R.id.editText_phone, "13900000008");
		leaveAndComeBackDuringTheCountdown(ecard, R.id.button_getCode, "countdownSeconds");
	}

	@Test
	public void aThirdPartyUserWithANewPhoneRegistersThere() {
		click(build(LoginActivity.class, null), R.id.login_qq_img);
		OtherRegisterActivity bind = open(next(OtherRegisterActivity.class));
		// Typing an unregistered number on the bind screen moves straight to
		// PhoneRegisterActivity, prefilled with the QQ nickname and that number.
		type(bind, R.id.verify_phonenum, "13900000006");
		PhoneRegisterActivity register = open(next(PhoneRegisterActivity.class));
		Screens.settle();
		assertEquals("local qq user", text(register, R.id.reg_phoneuser));
		assertEquals("13900000006", text(register, R.id.reg_phonenum));
		leave(register, R.id.reg_phoneuser, R.id.reg_phonepsd);
		type(register, R.id.reg_phonepsd, "secret99");
		click(register, R.id.reg_phoneverify_get_code_bt);
		type(register, R.id.reg_phoneverify_code, server.lastCaptcha("13900000006"));
		click(register, R.id.reg_phonereg);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Removing the key makes the QQ sign-in that follows start with no saved session, so its
		// name comes from the new account.
		PrefsUtil.removePref(RuntimeEnvironment.getApplication(), "key");
		assertEquals("local qq user", qqSignIn());
	}

	// ----- helpers -----

	/** Taps get-code, leaves the screen in the countdown's last seconds (the counter set there) and comes back to it. */
	private static void leaveAndComeBackDuringTheCountdown(ActivityController<?> screen, int button, String counter) {
		TextView getCode = screen.get().findViewById(button);
		click(screen.get(), button);
		// The button is disabled while the countdown runs; waitUntil returns false if that never
		// happens in time.
		assertTrue(Screens.waitUntil(() -> !getCode.isEnabled()));
		// The counter is set by reflection so the countdown is near its end, then stop and restart
		// leave and re-enter the screen.
		ReflectionHelpers.setField(screen.get(), counter, 198);
		screen.stop().restart();
		// The button must come back enabled with its original label even though the countdown
		// ended while the screen was stopped.
		assertTrue(Screens.waitUntil(() -> getCode.isEnabled() && getCode.getText().toString().equals("获取验证码")));
	}

	/** Signs in with QQ on a new login screen and answers the user name then logged in. */
	private String qqSignIn() {
		LoginActivity login = build(LoginActivity.class, null);
		click(login, R.id.login_qq_img);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		return pref("username");
	}

	private String memberIndex() {
		// String.valueOf turns a missing key into the text null, so a form value is always passed.
		return api("act=member_index", "key", String.valueOf(pref("key")));
	}

	private String withdraw(String payPassword) {
		// Fixed withdrawal form with the pay password as its only variable, so the answer shows
		// whether that password is accepted.
		return api("act=member_index&op=pd_cash_add", "key", pref("key"), "pdc_bank_name", "工商银行",
				"pdc_bank_no", "6222000000000001", "pdc_bank_user", "张三", "password", payPassword, "pdc_amount", "100");
	}

	private String api(String query, String... form) {
		return Screens.api(server, query, form);
	}

	private <T extends Activity> T build(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume; the controller is kept so
		// tearDown can destroy it.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Intent intent) {
		try {
			// The class named in the intent's component is loaded, so the screen opens from
			// exactly the intent that was started; an unknown name fails the test.
			return build((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next started activity of that class, passing over others (permission requests). */
	private static Intent next(Class<?> type) {
		// Started intents are read until one names the wanted class; if none does, the test fails
		// with that class's simple name.
		for (Intent intent = Screens.nextStarted(); intent != null; intent = Screens.nextStarted()) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
				return intent;
			}
		}
		throw new AssertionError("not started: " + type.getSimpleName());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		Screens.settle();
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		// performClick runs the click listener at once; settle then lets the work it started
		// finish before any assertion.
		activity.findViewById(id).performClick();
		Screens.settle();
	}

	/** Moves the focus from one field to another, as a tap on the other does. */
	private static void leave(Activity activity, int from, int to) {
		activity.findViewById(from).requestFocus();
		activity.findViewById(to).requestFocus();
		Screens.settle();
	}

	private static String pref(String name) {
		return PrefsUtil.getPref(RuntimeEnvironment.getApplication(), name);
	}
}
