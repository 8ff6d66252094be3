package com.unionpay.mobile.android.nocard.listeners;

/**
 * Package-private, so only classes in this package can implement it.
 */
abstract interface ResultCallback
{
  public abstract void onResult(org.b.c_2 result);
}
