/*
 * Drives the personal-centre tab of MainPageActivity and the screens it opens against the
 * inherited server, logged in as tester before each test. Each test builds its activities with
 * Robolectric, calls Screens.settle or Screens.waitUntil so that requests and their replies
 * finish, and then reads the screen text, the latest toast, the stored prefs or the server's own
 * answers. Started activities are taken from one shared queue by next or nextAction. Each call
 * consumes every intent up to and including the match, so the checks must follow the order in
 * which the app starts things.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rennofen.mall.util.DataCache;
import com.rennofen.mall.util.PrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal centre (tab "我的") and what it opens: profile, QR codes, sales, feedback, more apps, settings. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest extends ServerTest {

	/**
	 * Login key the server issued in setUp; tests compare it with the stored pref or send it back
	 * to the API.
	 */
	private String key;

	@Before
	public void setUp() {
		// Stores the key and user name in prefs before any activity is built, so every screen
		// starts logged in.
		key = Screens.login(server, "tester", "test1234");
	}

	@Test
	public void showsTheMemberOpensEveryEntryAndLogsOut() {
		MainPageActivity main = openMe();
		String screen = Screens.screen(main);
		// Screens.screen lists texts in view-tree order, so the whole block must appear as one
		// unbroken run. It checks the name, signature, balance, points and the five order counters
		// as the profile reply fills them in.
		assertTrue(screen, screen.contains("我的E卡\ntester\n爱美丽，爱生活\n500.00\n余额\n2000\n积分\n"
				+ "6\n全部订单\n1\n待付款\n1\n待发货\n1\n待收货\n1\n待评价\n"));
		// The phone number is never shown, yet the profile reply must still have saved it as a
		// pref.
		assertEquals("13800000001", pref("phone"));
		// Pairs of view id and expected activity class, read two at a time; several entries
		// deliberately lead to the same screen, such as the five order buttons.
		Object[] entries = { R.id.my_fg_top_right_bt, EcardManageActivity.class, R.id.my_fg_person_pic, EditPersonInfo.class,
				R.id.person_center_bar_left, MyWalletActivity.class, R.id.person_center_bar_rigth, MyWalletActivity.class,
				R.id.top_item_bt1, AllOrdersActivity.class, R.id.top_item_bt2, AllOrdersActivity.class,
				R.id.top_item_bt3, AllOrdersActivity.class, R.id.top_item_bt4, AllOrdersActivity.class,
				R.id.top_item_bt5, AllOrdersActivity.class, R.id.relativeLayout_myWallet, MyWalletActivity.class,
				R.id.my_collect_item, MyCollectionsActivity.class, R.id.my_addre_item, MyAddressActivity.class,
				R.id.my_voucher_item, MyPretyVouchersActivity.class, R.id.my_recom_item, MyRecommendationsActivity.class,
				R.id.my_account_item, MyAccountActivity.class, R.id.my_qr_item, MyQrcodeActivity.class,
				R.id.my_sale_item, MySalingActivity.class, R.id.my_msg_item, MyMsgActivity.class,
				R.id.my_feedback_item, MyFeedbackActivity.class, R.id.relativeLayout_moreApps, MoreAppsActivity.class,
				R.id.relativeLayout_settings, SettingActivity.class };
		// Each click must start its activity before the next click, because next drops every
		// intent it passes over.
		for (int i = 0; i < entries.length; i += 2) {
			main.findViewById((Integer) entries[i]).performClick();
			next((Class<?>) entries[i + 1]);
		}
		// Logout must clear the stored key, show its toast and start LoginActivity. The server
		// must then also answer login 0 for the old key, which proves the logout reached it.
		main.findViewById(R.id.my_exit_login_bt).performClick();
		Screens.settle();
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertNull(pref("key"));
		next(LoginActivity.class);
		assertTrue(Screens.api(server, "act=member_index", "key", key).contains("\"login\":\"0\""));
	}

	@Test
	public void editsAvatarNicknameAndSignature() throws IOException {
		MainPageActivity main = openMe();
		main.findViewById(R.id.my_fg_person_pic).performClick();
		Intent editIntent = next(EditPersonInfo.class);
		EditPersonInfo edit = Screens.open(editIntent);
		assertEquals("tester", text(edit, R.id.editText_nickName));
		assertEquals("爱美丽，爱生活", text(edit, R.id.editText_signment));
		// Granting the storage permission up front lets the picker branch go ahead without waiting
		// for a permission answer.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");

		// The gallery result points at a real 64x64 PNG in the cache dir, so the upload has bytes
		// to send.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		writePicture(picked);
		// Row 1 of the picker dialog is the gallery, answered with an ACTION_PICK intent.
		Intent gallery = pickAvatar(edit, 1, Intent.ACTION_PICK);
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Screens.settle();
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		String first = avatar();
		assertTrue(first, first.contains("/data/upload/shop/avatar/"));

		// The camera branch runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent camera = pickAvatar(edit, 0, MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera is expected to write to the EXTRA_OUTPUT file, so the test puts the picture
		// there itself before it answers with no data.
		writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		// The camera result leads to a crop request, and only the crop's answer triggers the
		// second upload.
		Intent crop = nextAction("com.android.camera.action.CROP");
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
		Screens.settle();
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The second upload must change the avatar path that the server reports, not only show the
		// same toast again.
		assertFalse(avatar().equals(first));

		((EditText) edit.findViewById(R.id.editText_nickName)).setText("tester2");
		((EditText) edit.findViewById(R.id.editText_signment)).setText("天天好心情");
		edit.findViewById(R.id.button_saveData).performClick();
		Screens.settle();
		assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// Hands the edit screen's result back to the main page, as the system would, so the
		// profile is reloaded with the new name and signature.
		shadowOf(main).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		Screens.settle();
		String screen = Screens.screen(main);
		assertTrue(screen, screen.contains("我的E卡\ntester2\n天天好心情\n"));
		// Logging in as tester2 must return a key, which shows the nickname change also changed
		// the account's login name.
		assertTrue(Screens.api(server, "act=login", "username", "tester2", "password", "test1234").contains("key"));
	}

	@Test
	public void showsTheRegisterAndWechatQrCodes() throws Exception {
		MainPageActivity main = openMe();
		main.findViewById(R.id.my_qr_item).performClick();
		MyQrcodeActivity qr = Screens.open(next(MyQrcodeActivity.class));
		assertTrue(Screens.screen(qr).contains("扫码注册\n扫描二维码注册成为会员"));
		// decode reads the QR bitmap itself; the text shown beside it is not enough to prove which
		// link was drawn.
		assertEquals("http://www.shop.example/m/tmpl/member/register.html?ref=1", decode(qr));
		qr.findViewById(R.id.my_qr_card_radiobt2).performClick();
		assertTrue(Screens.screen(qr).contains("关注微信\n扫描二维码关注微信公众号"));
		assertEquals("http://weixin.qq.com/r/WECHAT_ACCOUNT_ID", decode(qr));
	}

	@Test
	public void showsNoSalesForAMemberWithoutAStore() {
		// Built directly rather than from the tab, so no profile request runs before the sales
		// request.
		MySalingActivity sales = Robolectric.buildActivity(MySalingActivity.class).setup().get();
		Screens.settle();
		assertEquals("MySalingActivity\n我出售的\n暂无出售的商品\n", Screens.screen(sales));
		// An empty sales list must raise no toast and must keep the stored key, so the member is
		// not logged out.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(key, pref("key"));
	}

	@Test
	public void sendsFeedback() {
		MyFeedbackActivity feedback = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.person_center_idea_content)).setText("希望多一些护肤品");
		feedback.findViewById(R.id.person_center_idea_submit).performClick();
		Screens.settle();
		assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listsMoreAppsWithTheirDownloadQrCode() throws Exception {
		// Native graphics mode gives the dialog's bitmap real pixels; otherwise the QR code in it
		// could not be decoded.
		MoreAppsActivity apps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
		Screens.settle();
		ListView list = apps.findViewById(R.id.listView_moreApps);
		// The list fills in only after its reply lands, so the test polls until there are two
		// rows.
		assertTrue(Screens.waitUntil(() -> list.getChildCount() == 2));
		assertTrue(Screens.screen(apps).contains("美丽服务\n预约到店美容服务\n商家助手\n随时处理店铺订单"));
		// The first row's dialog is dismissed only so that the second row's dialog is the latest
		// one.
		shadowOf(list).performItemClick(0);
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(list).performItemClick(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView image = dialog.findViewById(R.id.imageView_barcode);
		// The QR code in the dialog must encode the same link that the download button later opens
		// in WebActivity.
		assertEquals("http://www.mall.example/download/seller.apk", decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
		dialog.findViewById(R.id.button_download).performClick();
		assertEquals("http://www.mall.example/download/seller.apk", next(WebActivity.class).getStringExtra("url"));
	}

	@Test
	public void settingsClearTheCacheKeepThePushSwitchAndShowAbout() {
		// Opening the tab first loads the profile, so the person cache has data and the size shown
		// is above zero.
		openMe();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = settings.findViewById(R.id.textView_acachSize);
		// The size must be a positive whole number of kilobytes followed by ".0 Kb", for example
		// "12.0 Kb"; "0.0 Kb" would fail.
		assertTrue(size.getText().toString(), size.getText().toString().matches("[1-9]\\d*\\.0 Kb"));
		settings.findViewById(R.id.relativeLayout_clearMemory).performClick();
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertEquals("0.0 Kb", size.getText().toString());
		// Clearing must empty the stored person object as well as reset the label.
		assertNull(DataCache.get(settings).getAsObject("person"));
		// The switch starts off: the first tap stores yes and the second stores no.
		settings.findViewById(R.id.toggleButton_pushSetting).performClick();
		assertEquals("yes", pref("pushNotification"));
		settings.findViewById(R.id.toggleButton_pushSetting).performClick();
		assertEquals("no", pref("pushNotification"));
		// A fresh settings screen must read the stored no and show OFF.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(Screens.screen(again).contains("推送通知\nOFF\n"));
		again.findViewById(R.id.relativeLayout_aboutAmez).performClick();
		AboutAmezActivity about = Screens.open(next(AboutAmezActivity.class));
		// The version lines come from a reply, so the test waits for them rather than reading them
		// once.
		assertTrue(Screens.waitUntil(() -> Screens.screen(about).contains("当前版本\n1.0.0\n新版本\n2.0.0\n")));
		assertTrue(Screens.screen(about).contains("客服热线\n4000000000"));
	}

	// ----- rules -----

	@Test
	public void aKeyTheServerNoLongerKnowsIsDropped() {
		// Logs the key out at the server only, so the app still holds a key the server no longer
		// accepts.
		Screens.api(server, "act=logout", "username", "tester", "key", key, "client", "android");
		MainPageActivity main = openMe();
		// Loading the profile with that key must remove it from prefs. Then an entry that needs a
		// login, such as feedback, leads to LoginActivity.
		assertNull(pref("key"));
		main.findViewById(R.id.my_feedback_item).performClick();
		next(LoginActivity.class);
	}

	@Test
	public void entriesTappedWithoutTheProfileOrDuringItsLoadBreakNothing() {
		// Pointing the app at a closed local port makes the profile request fail. Tapping the QR
		// entry must then show the failure toast instead of opening a screen with no profile.
		System.setProperty("mall.server", "http://127.0.0.1:1");
		openMe().findViewById(R.id.my_qr_item).performClick();
		assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// Restores the real server for the rest of the test; later tests set it again when their
		// server starts.
		System.setProperty("mall.server", server.url());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class).putExtra("currentTab", 4);
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
		// The exit button is tapped before the profile reply has landed, so logout runs while the
		// load is under way.
		main.findViewById(R.id.my_exit_login_bt).performClick();
		Screens.settle();
		String screen = Screens.screen(main);
		// The profile reply that arrives after logout still fills in the name and signature.
		assertTrue(screen, screen.contains("tester\n爱美丽，爱生活\n"));
		assertNull(pref("key"));
		next(LoginActivity.class);
		// Only one LoginActivity may be started; a second next finds none and throws.
		assertThrows(AssertionError.class, () -> next(LoginActivity.class));
	}

	@Test
	public void anEmptyOrTakenNicknameAndEmptyFeedbackAreRefused() {
		MainPageActivity main = openMe();
		main.findViewById(R.id.my_fg_person_pic).performClick();
		EditPersonInfo edit = Screens.open(next(EditPersonInfo.class));
		((EditText) edit.findViewById(R.id.editText_nickName)).setText("");
		// An empty nickname is refused at once, with no request, so no settle is needed before the
		// toast is read.
		edit.findViewById(R.id.button_saveData).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.editText_nickName)).setText("buyer2");
		edit.findViewById(R.id.button_saveData).performClick();
		// A nickname that is already taken needs the server's answer; the edit screen must stay
		// open afterwards.
		Screens.settle();
		assertEquals("昵称已被使用", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		MyFeedbackActivity feedback = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
		// Submitting with no text must show the prompt and keep the feedback screen open.
		feedback.findViewById(R.id.person_center_idea_submit).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
	}

	// ----- helpers -----

	private MainPageActivity openMe() {
		// Tab index 4 is the one this class tests; settling lets the profile request and its reply
		// finish before the caller reads the screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class).putExtra("currentTab", 4);
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
		Screens.settle();
		return main;
	}

	/**
	 * Asks the server directly, so the result does not depend on what the app has cached.
	 */
	private String avatar() {
		String info = Screens.api(server, "act=member_index", "key", key);
		// Cuts out the text from the "avator" key up to the "power" key, such as
		// "avator":"…/avatar/x.jpg",. This relies on that key order; if either key is missing,
		// indexOf gives -1 and substring throws.
		return info.substring(info.indexOf("\"avator\""), info.indexOf("\"power\""));
	}

	/** Taps the avatar and the picker's row; answers the intent it starts. */
	private static Intent pickAvatar(EditPersonInfo edit, int row, String action) {
		// Tapping the picture opens a dialog with a list; the row chosen decides which intent is
		// started.
		edit.findViewById(R.id.imageView_personPic).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(row);
		return nextAction(action);
	}

	private static void writePicture(File file) throws IOException {
		// The camera output path may sit in a folder that does not exist yet, so the folder is
		// made first.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank 64x64 ARGB bitmap saved as PNG is enough for the app to read and upload.
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static String decode(MyQrcodeActivity qr) throws Exception {
		// Reads the bitmap from the card's ImageView, which is assumed to hold a BitmapDrawable.
		return decode(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.my_qr_card_image)).getDrawable()).getBitmap());
	}

	/** Reads the QR code drawn black on a transparent ground. */
	private static String decode(Bitmap image) throws Exception {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);
		// RGBLuminanceSource ignores alpha, so a transparent pixel, which is 0, would count as
		// black and hide the code. Turning every fully transparent pixel white restores the light
		// ground.
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = Color.alpha(pixels[i]) == 0 ? Color.WHITE : pixels[i];
		}
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))))
				.getText();
	}

	/** The next started activity of that class, passing over others (permission requests). */
	private static Intent next(Class<?> type) {
		for (Intent intent = Screens.nextStarted(); intent != null; intent = Screens.nextStarted()) {
			// Implicit intents, such as those without a component, are skipped; so is any activity
			// of another class. Each one skipped is consumed and lost.
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
				return intent;
			}
		}
		// The queue ran out before an activity of that class was started.
		throw new AssertionError("not started: " + type.getSimpleName());
	}

	private static Intent nextAction(String action) {
		for (Intent intent = Screens.nextStarted(); intent != null; intent = Screens.nextStarted()) {
			// Matches on the action alone; intents with no action or another action are consumed
			// and skipped.
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		throw new AssertionError("not started: " + action);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String pref(String name) {
		// Returns whatever PrefsUtil gives for a missing name; the tests expect null after logout.
		return PrefsUtil.getPref(RuntimeEnvironment.getApplication(), name);
	}
}
