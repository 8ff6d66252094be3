/*
 * Callback contract through which one JSON object is delivered as a result.
 */
package com.unionpay.mobile.android.nocard.listeners;

import org.json.JSONObject;

abstract interface ResultCallback
{
  public abstract void onResult(JSONObject result);
}
