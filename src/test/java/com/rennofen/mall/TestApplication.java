/*
 * Puts SoLoader into test mode before Tapplication's own onCreate runs.
 */
package com.rennofen.mall;

import com.facebook.soloader.SoLoader;

/** The app under Robolectric: its native library folder is unset, so Fresco's SoLoader runs in test mode. */
public class TestApplication extends Tapplication {

	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
