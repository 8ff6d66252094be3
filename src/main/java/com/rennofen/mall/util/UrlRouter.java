/*
 * Static helpers with no shared state: a phone-number regex test, two mirror-image passes over
 * AppState.emojiMap, and a dispatcher that maps a banner link type to an activity and passes the
 * link data along as an extra.
 */
package com.rennofen.mall.util;

import android.content.Context;
import android.content.Intent;

import com.rennofen.mall.SingleShopActivity;
import com.rennofen.mall.SpecialActivity;
import com.rennofen.mall.WebActivity;

import java.util.Map;

/**
 * Mobile-number check, emoji code conversion for chat text, and the banner link targets.
 */
public class UrlRouter {

	/**
	 * True for an 11-digit mainland mobile number such as 13800138000.
	 */
	public static boolean isMobileNumber(String mobile) {
		// matches needs the whole string to fit: a 1, a second digit from 3 to 9, then nine
		// digits; "12800138000" or a number with spaces fails.
		return mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * Turns the face placeholders the emoji panel types ("#[face/png/f_static_023.png]#") into
	 * the short codes of AppState.emojiMap (":smile:") before a message is sent.
	 */
	public static String compressPlaceholders(String message) {
		for (Map.Entry<String, String> entry : AppState.emojiMap.entrySet()) {
			// Each entry replaces every occurrence in turn, so a message with three copies of one
			// placeholder gets three short codes in one pass.
			message = message.replace(entry.getValue(), entry.getKey());
		}
		return message;
	}

	/**
	 * The reverse of compressPlaceholders: short codes back to face placeholders for display.
	 */
	public static String expandPlaceholders(String message) {
		for (Map.Entry<String, String> entry : AppState.emojiMap.entrySet()) {
			message = message.replace(entry.getKey(), entry.getValue());
		}
		return message;
	}

	/**
	 * Opens the screen a banner link names, with the extras the home page's and the special
	 * page's link handlers use: url -> WebActivity, keyword/store -> SingleShopActivity,
	 * type -> SingleShopActivity with gc_id, special -> SpecialActivity. Returns true only for
	 * "goods", which the caller opens itself; other types open nothing.
	 */
	public static boolean openLinkTarget(String type, String data, Context context) {
		if (type.equals("goods")) {
			return true;
		}
		// The extra's key is the type name itself, so type "store" with data "5" sends store="5".
		// Only "type" is renamed: "type" with "12" sends gc_id="12".
		String key = type;
		Class<?> target = null;
		if (type.equals("url")) {
			target = WebActivity.class;
		} else if (type.equals("keyword") || type.equals("store")) {
			target = SingleShopActivity.class;
		} else if (type.equals("special")) {
			target = SpecialActivity.class;
		} else if (type.equals("type")) {
			key = "gc_id";
			target = SingleShopActivity.class;
		}
		if (target != null) {
			Intent intent = new Intent(context, target);
			intent.putExtra(key, data);
			context.startActivity(intent);
		}
		return false;
	}
}
