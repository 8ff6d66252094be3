/*
 * A single shared instance keeps one counter. Callers raise it on each activity start and lower it
 * on each stop. Only the changes from 0 to 1 and from 1 to 0 are logged, and every start needs a
 * matching stop for the count to return to 0.
 */
package com.rennofen.mall.util;

import android.app.Activity;

/**
 * Counts started activities, telling whether the app is in the foreground.
 */
public class ActivityTracker {

	private static ActivityTracker instance = new ActivityTracker();

	private int startedCount;

	public static ActivityTracker getInstance() {
		return instance;
	}

	public void onActivityStart(Activity activity) {
		startedCount++;
		// Moving from A to B, B starts before A stops. The count goes 1, 2, 1, so nothing is
		// logged.
		if (startedCount == 1) {
			LogUtil.logDebug("foreground  " + activity.getClass().getSimpleName());
		}
	}

	public void onActivityStop(Activity activity) {
		startedCount--;
		if (startedCount == 0) {
			LogUtil.logDebug("background  " + activity.getClass().getSimpleName());
		}
	}
}
