/*
 * Stand-in for com.umeng.analytics.MobclickAgent of the outside Umeng analytics SDK.
 * Plain no-op: nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }
}
