package com.rennofen.mall.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks for one activity.
 */
public class PermissionHelper {

	private static final int REQUEST_PERMISSION = 1;

	private Activity activity;

	public PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * True when the permission is already granted; otherwise asks for it and returns false.
	 */
	public boolean requestPermission(String permission) {
		if (checkPermission(permission)) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, new String[] { permission }, REQUEST_PERMISSION);
		return false;
	}

	/**
	 * True when the permission is granted. Asks for nothing.
	 */
	public boolean checkPermission(String permission) {
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}
}
