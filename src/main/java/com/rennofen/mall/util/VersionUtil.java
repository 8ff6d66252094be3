/*
 * Reads this app's versionName from the PackageManager.
 */
package com.rennofen.mall.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version.
 */
public class VersionUtil {

	/**
	 * The dotted versionName of this app, e.g. "1.0.2"; null when the package is not found.
	 */
	public String getLocalVersion(Context context) {
		try {
			// Flags 0 asks only for the basic PackageInfo; this is an instance method, so callers
			// need a VersionUtil object.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
