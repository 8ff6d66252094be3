package com.rennofen.mall.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide flags and the emoji table shared by the chat screens and the push service.
 */
public class AppState {

	/**
	 * Emoji short code (":smile:") to face placeholder ("#[face/png/f_static_023.png]#"), filled
	 * by WelcomeActivity.
	 */
	public static Map<String, String> emojiMap = new HashMap<String, String>();

	/**
	 * True while MyMsgActivity is in front; the push service then broadcasts new messages instead
	 * of notifying.
	 */
	public static boolean isInChatFragment;
}
