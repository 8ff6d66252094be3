/*
 * IntentService runs onHandleIntent on its own worker thread, one intent at a time, and stops
 * itself when no work is left. Each download overwrites the same latest.apk file. Any IOException,
 * including a bad URL, is logged and ends the run before the install screen is opened.
 */
package com.rennofen.mall.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.os.Environment;

import com.rennofen.mall.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Started with the extra "url" of a newer apk: downloads it into the app's "shop" folder on
 * external storage, offers it for install and stops. The mall.server system property, when set,
 * replaces the URL's scheme, host and port, as in HttpUtil.
 */
public class DownloadLatestApkService extends IntentService {

	public DownloadLatestApkService() {
		super("DownloadLatestApkService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("url");
		// The file name is fixed, so an earlier download is replaced rather than kept.
		File apk = new File(Environment.getExternalStorageDirectory() + File.separator + "shop", "latest.apk");
		try {
			URL source = new URL(url);
			String server = System.getProperty("mall.server");
			if (server != null && !server.isEmpty()) {
				// A trailing slash is cut from the property value. getFile keeps the path together
				// with its query, so only the scheme, host and port change.
				source = new URL(server.replaceAll("/$", "") + source.getFile());
			}
			HttpURLConnection connection = (HttpURLConnection) source.openConnection();
			// Both timeouts are 15 s. A server that stays silent longer raises an IOException,
			// which is handled below.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream. Only the n bytes actually read are written
			// each time.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			connection.disconnect();
		} catch (IOException e) {
			LogUtil.logError("download apk failed  url=" + url + "," + e.toString());
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		// The authority is the package name plus ".fileprovider", so it must match a FileProvider
		// declared with that authority, or getUriForFile throws.
		install.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
				"application/vnd.android.package-archive");
		// NEW_TASK is needed to start an activity from a Service. The grant lets the installer
		// read the content Uri.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(install);
	}
}
