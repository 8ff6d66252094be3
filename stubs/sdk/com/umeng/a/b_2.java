/*
 * Stand-in for the analytics agent of the outside Umeng analytics SDK (obfuscated as com.umeng.a.b_2).
 * Plain no-op: nothing is recorded or sent.
 */
package com.umeng.a;

import android.content.Context;

import java.util.Map;

public class b_2 {

    // Session pause.
    public static void a(Context context) {
    }

    // Session resume.
    public static void b(Context context) {
    }

    // Page start.
    public static void a(String page) {
    }

    // Page end.
    public static void b(String page) {
    }

    // Custom event with attributes.
    public static void a(Context context, String eventId, Map<String, String> attributes) {
    }

    // Sign-in with an own account.
    public static void c(String userId) {
    }

    // Sign-in through a third-party provider.
    public static void a(String provider, String userId) {
    }
}
