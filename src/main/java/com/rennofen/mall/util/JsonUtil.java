/*
 * Answers yes/no questions about one server reply string. Every check parses the string again
 * through parse, then reads either the top-level envelope or its datas object; nothing is cached
 * between calls. A null or malformed reply gives false, or "" in getMessage. isLocationEnabled has
 * nothing to do with replies and only asks the system's LocationManager.
 */
package com.rennofen.mall.util;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.location.LocationManager;

/**
 * Reads the server's reply envelope {"code":200, "datas":..., "hasmore":..., "login":...}. A reply
 * that is null or not JSON answers false everywhere.
 */
public class JsonUtil {

    /**
     * Returns null both for a null string and for text that is not a JSON object, such as a bare
     * array "[1]", so callers need only one null check.
     */
    private static JSONObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject datas(String json) {
        JSONObject root = parse(json);
        // optJSONObject gives null when datas is missing or is a plain value such as "1", so a
        // reply that passes isDataSuccess is never an error or status reply here.
        return root == null ? null : root.optJSONObject("datas");
    }

    /** code is 200. */
    public static boolean isCodeOk(String json) {
        JSONObject root = parse(json);
        // optInt also turns a string "200" into 200; a missing code reads as 0 and fails.
        return root != null && root.optInt("code") == 200;
    }

    /** datas carries an error. */
    public static boolean isErrorResponse(String json) {
        JSONObject datas = datas(json);
        return datas != null && datas.has("error");
    }

    /** false when the server answers "not logged in" (login "0"). */
    public static boolean isLoggedIn(String json) {
        JSONObject root = parse(json);
        // A reply with no login field reads as "" and so counts as logged in; only the string or
        // number 0 counts as logged out.
        return root != null && !"0".equals(root.optString("login"));
    }

    /** datas is "1". */
    public static boolean isDataSuccess(String json) {
        JSONObject root = parse(json);
        return root != null && "1".equals(root.optString("datas"));
    }

    /** hasmore is true. */
    public static boolean hasMore(String json) {
        JSONObject root = parse(json);
        return root != null && root.optBoolean("hasmore");
    }

    /** getdata is true. */
    public static boolean hasGetData(String json) {
        JSONObject root = parse(json);
        return root != null && root.optBoolean("getdata");
    }

    /** datas.status is true (or 1). */
    public static boolean isStatusOk(String json) {
        JSONObject datas = datas(json);
        if (datas == null) {
            return false;
        }
        String status = datas.optString("status");
        return status.equals("true") || status.equals("1");
    }

    /** datas.msg, or "" when there is none. */
    public static String getMessage(String json) {
        JSONObject datas = datas(json);
        return datas == null ? "" : datas.optString("msg");
    }

    /** The system's location services are on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
