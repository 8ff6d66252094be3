/*
 * Drives the delivery-address screens under Robolectric, logging in before each test and checking
 * each result both on screen and in the server's address list. The first test fills the
 * add-address form and picks its city and place through the city picker and the map search. Each
 * picker's result is handed back to the form by answer. It then edits an existing row. The second
 * test moves the default, checks that an order confirmation takes the default and then a chosen
 * address, and deletes an address. The helpers turn JSON errors into assertion errors so that
 * lambdas passed to until can call them.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rennofen.mall.util.PrefsUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses: adding one through the city list and the map search, the default, choosing one for an order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AddressTest extends ServerTest {

	/**
	 * Session key from the login, sent as the "key" parameter of every address_list call made by
	 * addresses().
	 */
	private String key;

	@Before
	public void start() {
		// Runs before every test, so each one has a session before it builds any screen.
		key = Screens.login(server, "tester", "test1234");
	}

	@Test
	public void anAddressIsAddedWithTheCityListAndTheMapSearch() throws JSONException {
		MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
		// The rows arrive after setup returns, so the test waits for the first address before
		// tapping add.
		assertTrue(until(() -> Screens.screen(list).contains("北京市 北京市 朝阳区建国路1号")));
		list.findViewById(R.id.textView_addAddress).performClick();
		AddAdressActivity add = Screens.open(Screens.nextStarted());
		// Waits until the form has stored the city list in preferences under "cityJson" before any
		// city is picked.
		assertTrue(until(() -> PrefsUtil.getPref(RuntimeEnvironment.getApplication(), "cityJson") != null));
		((EditText) add.findViewById(R.id.editText_receiverName)).setText("王五");
		((EditText) add.findViewById(R.id.editText_receiverPhone)).setText("13900000009");
		((EditText) add.findViewById(R.id.editText_addressDetail)).setText("三楼");

		add.findViewById(R.id.relativeLayout_currentCity).performClick();
		// The request intent is kept because answer needs it to hand the picker's result back to
		// the form.
		Intent cityRequest = Screens.nextStarted();
		SelectCityActivity cities = Screens.open(cityRequest);
		ExpandableListView cityList = cities.findViewById(R.id.listView_cityList);
		// A group's city rows exist only once the group is expanded. Row 1 is then the first city
		// under group 0, because row 0 is the group header, and the assertion below expects it to
		// be 深圳市.
		cityList.expandGroup(0);
		assertTrue(until(() -> Screens.screen(cities).contains("深圳市")));
		cityList.performItemClick(cityList.getChildAt(1), 1, 0);
		answer(add, cityRequest, cities);
		assertEquals("深圳市", ((TextView) add.findViewById(R.id.textView_currentCity)).getText().toString());

		add.findViewById(R.id.editText_addressInfo).performClick();
		Intent mapRequest = Screens.nextStarted();
		// The form passes the city chosen above to the map search as its "city" extra.
		assertEquals("深圳市", mapRequest.getStringExtra("city"));
		SearchMapActivity map = Screens.open(mapRequest);
		assertTrue(until(() -> Screens.screen(map).contains("深圳图书馆")));
		EditText search = map.findViewById(R.id.edt_choose_address);
		search.setText("图书馆");
		map.findViewById(R.id.img_clean_text).performClick();
		assertEquals("", search.getText().toString());
		ListView places = map.findViewById(R.id.poi_list);
		// If 深圳市民中心 heads the place list, the library is row 1; otherwise it is row 0.
		int library = Screens.screen(map).contains("深圳市民中心") ? 1 : 0;
		places.performItemClick(places.getChildAt(library), library, 0);
		answer(add, mapRequest, map);
		assertEquals("深圳市福田区福中一路2001号",
				((EditText) add.findViewById(R.id.editText_addressInfo)).getText().toString());

		add.findViewById(R.id.textView_saveAddress).performClick();
		assertTrue(until(add::isFinishing));
		assertEquals("地址添加成功", ShadowToast.getTextOfLatestToast());
		// Index 2 because the server lists the new address after the two it already held, and the
		// new one is not the default (is_default "0"). city_id and area_id come from the city and
		// the place picked above.
		JSONObject added = addresses().getJSONObject(2);
		assertEquals("王五 13900000009 440300 440304 深圳市福田区福中一路2001号 三楼 0",
				String.join(" ", added.getString("true_name"), added.getString("mob_phone"), added.getString("city_id"),
						added.getString("area_id"), added.getString("area_info"), added.getString("address"),
						added.getString("is_default")));

		((ListView) list.findViewById(R.id.listView_address)).performItemClick(row(list, "科技园南路88号"), 0, 0);
		// Tapping a row opens the same form for editing. Saving after changing only the name keeps
		// the count at 3 and leaves row 0 with the new name and its old street.
		AddAdressActivity edit = Screens.open(Screens.nextStarted());
		((EditText) edit.findViewById(R.id.editText_receiverName)).setText("张小三");
		edit.findViewById(R.id.textView_saveAddress).performClick();
		assertTrue(until(edit::isFinishing));
		assertEquals("地址修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, addresses().length());
		assertEquals("张小三 科技园南路88号", addresses().getJSONObject(0).getString("true_name") + " "
				+ addresses().getJSONObject(0).getString("address"));
	}

	@Test
	public void theDefaultMovesAndAnOrderTakesTheChosenAddress() throws JSONException {
		MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
		View root = list.getWindow().getDecorView();
		assertTrue(until(() -> Screens.texts(root).contains("建国路1号")));
		// Row 建国路1号 is index 1 on the server. Making it default must clear index 0 on the server
		// and uncheck the radio in the other row.
		row(list, "建国路1号").findViewById(R.id.radioButton_defaultAddress).performClick();
		assertTrue(until(() -> isDefault(1)));
		assertFalse(isDefault(0));
		assertTrue(until(() -> !((RadioButton) row(list, "科技园南路88号")
				.findViewById(R.id.radioButton_defaultAddress)).isChecked()));

		// cartDetail lists cart lines as "cartId|quantity," pairs, the form the cart sends to this
		// screen.
		android.os.Bundle bundle = new android.os.Bundle();
		bundle.putString("cartDetail", "201|2,202|1,");
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
				new Intent().putExtra("bundle", bundle)).setup().get();
		View order = confirm.getWindow().getDecorView();
		// Waits until the totals are drawn and an address has replaced the 无地址 placeholder.
		assertTrue(until(() -> Screens.texts(order).contains("小计") && !Screens.texts(order).contains("无地址")));
		assertTrue(Screens.texts(order), Screens.texts(order).contains("运费\n¥10.00\n小计\n¥188.0"));
		// 287.0 with the default address is ten more than the 277.0 reached once 科技园南路88号 is
		// chosen, matching the 运费 of ¥10.00 shown.
		assertEquals("287.0", ((TextView) confirm.findViewById(R.id.confirm_order_fg_allmoney)).getText().toString());

		confirm.findViewById(R.id.relativeLayout_changeAddress).performClick();
		Intent chooseRequest = Screens.nextStarted();
		// The order screen opens the address list in selection mode, so a tapped row finishes with
		// that address instead of opening the editor.
		assertTrue(chooseRequest.getBooleanExtra("selectAddress", false));
		MyAddressActivity choose = Screens.open(chooseRequest);
		assertTrue(until(() -> Screens.screen(choose).contains("科技园南路88号")));
		ListView rows = choose.findViewById(R.id.listView_address);
		rows.performItemClick(row(choose, "科技园南路88号"), 0, 0);
		answer(confirm, chooseRequest, choose);
		assertTrue(until(() -> Screens.texts(order).contains("科技园南路88号")
				&& ((TextView) confirm.findViewById(R.id.confirm_order_fg_allmoney)).getText().toString().equals("277.0")));

		// Deletes through the first list screen, which is still alive. The one address left must
		// then be the default on the server.
		row(list, "建国路1号").findViewById(R.id.imageView_delete).performClick();
		assertTrue(until(() -> !Screens.texts(root).contains("建国路1号")));
		assertEquals(1, addresses().length());
		assertTrue(isDefault(0));
	}

	/**
	 * Waits at most one second. The answer feeds assertTrue, so a condition not met in time fails
	 * the test.
	 */
	private static boolean until(BooleanSupplier condition) {
		return Screens.waitUntil(condition, Duration.ofSeconds(1));
	}

	/** Hands the result the finished activity set to the one that asked for it. */
	private static void answer(Activity asker, Intent request, Activity answerer) {
		// The answerer must have finished. Its result code and data are then delivered by hand
		// through the asker's shadow, as the system would on return.
		assertTrue(answerer.isFinishing());
		shadowOf(asker).receiveResult(request, shadowOf(answerer).getResultCode(), shadowOf(answerer).getResultIntent());
	}

	/**
	 * Only rows laid out on screen are searched. A missing row fails with the whole screen's text
	 * in the message.
	 */
	private static View row(Activity activity, String text) {
		ListView list = activity.findViewById(R.id.listView_address);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + Screens.screen(activity));
	}

	/**
	 * Reads the server's list afresh on every call, so it can be polled inside until.
	 */
	private boolean isDefault(int index) {
		try {
			return addresses().getJSONObject(index).getString("is_default").equals("1");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Any malformed reply fails the calling test instead of being thrown as a checked exception.
	 */
	private JSONArray addresses() {
		try {
			return new JSONObject(Screens.api(server, "act=member_address&op=address_list", "key", key))
					.getJSONObject("datas").getJSONArray("address_list");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}
}
