/*
 * Checks runtime permissions and batches requests for the activity it was built with. The result
 * arrives in that activity's onRequestPermissionsResult under request code 1; nothing here reads
 * it.
 */
package com.rennofen.mall.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Runtime permission checks for one activity.
 */
public class PermissionHelper {

	private static final int REQUEST_PERMISSION = 1;

	private Activity activity;

	private final ArrayList<String> pending = new ArrayList<>();

	public PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * True when the permission is already granted; otherwise asks for it and returns false. Calls made
	 * one after another go out together in one request, posted to the main thread, since Android
	 * drops a request made while another is showing.
	 */
	public boolean requestPermission(String permission) {
		if (checkPermission(permission)) {
			return true;
		}
		pending.add(permission);
		// Only the first addition posts the request; later ones made before it runs ride along in
		// pending. The same permission asked twice before then appears twice in the array.
		if (pending.size() == 1) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ActivityCompat.requestPermissions(activity, pending.toArray(new String[0]), REQUEST_PERMISSION);
					// Clearing after sending lets the next call start a new batch.
					pending.clear();
				}
			});
		}
		return false;
	}

	/**
	 * True when the permission is granted. Asks for nothing.
	 */
	public boolean checkPermission(String permission) {
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}
}
