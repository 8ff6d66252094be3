/*
 * Stores string settings in the private SharedPreferences file "mall". The getString and putString
 * methods are aliases, and the two getters differ only in what a missing key returns.
 */
package com.rennofen.mall.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (login key, user name, chat partner ...). Every accessor uses the same
 * preferences file.
 */
public class PrefsUtil {

    private static final String FILE = "mall";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The value, or null when there is none. */
    public static String getPref(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** The same as getPref. */
    public static String getString(Context context, String key) {
        return getPref(context, key);
    }

    /** The value, or "" when there is none. */
    public static String getPrefValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putPref(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    /** The same as putPref. */
    public static void putString(Context context, String key, String value) {
        putPref(context, key, value);
    }

    /** Like putPref, but written before it returns. */
    public static void putPrefCommit(Context context, String key, String value) {
        // commit blocks the calling thread until the write finishes; its success result is
        // dropped.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void removePref(Context context, String key) {
        // After removal getPref returns null and getPrefValue returns "".
        prefs(context).edit().remove(key).apply();
    }
}
