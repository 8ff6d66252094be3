/*
 * Static helpers that share no state. Decoding goes through BitmapFactory and writing through
 * Bitmap.compress. getLocalOrNetBitmap does network I/O on the calling thread, so on Android it
 * must be called off the main thread.
 */
package com.rennofen.mall.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bitmap helpers for the upload, QR and home-block screens.
 */
public class ImageUtil {

	/**
	 * Longest side, in pixels, of a bitmap read by decodeSampledBitmap.
	 */
	private static final int MAX_SIDE = 1024;

	/**
	 * Draws a view that was never added to a window: it is measured at its natural size and
	 * laid out first.
	 */
	public static Bitmap viewToBitmap(View view) {
		// UNSPECIFIED with size 0 lets the view pick its own width and height. Without measure and
		// layout, a detached view would have zero size.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// ARGB_8888 keeps transparency and uses four bytes per pixel.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes srcPath as a JPEG to dstPath, lowering the quality until it fits in maxKb
	 * kilobytes. Nothing is written when srcPath cannot be decoded or written.
	 */
	public static void compressImage(String srcPath, String dstPath, int maxKb) {
		// decodeFile returns null for a missing or undecodable file, which ends the method.
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality steps down 100, 90 and so on to 10, and stops there. With maxKb 200 the limit is
		// 204800 bytes; a picture still larger at quality 10 is written anyway.
		while (out.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			// reset empties the buffer so that each try measures only its own output.
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		File dst = new File(dstPath);
		// Creates any missing parent folders of dstPath.
		dst.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(dst);
			out.writeTo(fos);
			fos.close();
		} catch (IOException e) {
			// A write failure is only printed; the caller is not told.
			e.printStackTrace();
		}
	}

	/**
	 * The file path behind a picked image: a file Uri's own path, or the media store's DATA
	 * column for a content Uri. Null when it cannot be found.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already holds the path, so it needs no query.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Only the DATA column is requested, so getString(0) reads it. A null or empty cursor
		// leaves path null.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Reads a bitmap from a local path or an http(s) URL. Null when it cannot be read.
	 */
	public static Bitmap getLocalOrNetBitmap(String url) {
		if (url == null) {
			return null;
		}
		// Anything not starting with "http", which also covers https, is taken as a file path.
		// decodeFile returns null for a missing file.
		if (!url.startsWith("http")) {
			return BitmapFactory.decodeFile(url);
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 5 s connect and read timeouts. A timeout is an IOException and gives null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			// decodeStream returns null when the data is not an image.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (IOException e) {
			LogUtil.logError("getLocalOrNetBitmap  " + e.toString());
			return null;
		}
	}

	/**
	 * Decodes path scaled down by a power of two so that neither side exceeds MAX_SIDE. Null
	 * when the file is no image.
	 */
	public static Bitmap decodeSampledBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the size into outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Example: for 4000×3000, 1 and 2 (2000×1500) are too large, and 4 gives 1000×750, so
		// sampleSize is 4. A non-image leaves outWidth at -1, the loop does not run, and the
		// second decode returns null.
		while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		// A sample size of 4 keeps every fourth pixel in each direction, about a sixteenth of the
		// memory.
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Writes bitmap as a JPEG to path. A null bitmap writes nothing; callers check the bitmap
	 * themselves afterwards.
	 */
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Written at quality 90.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/**
	 * Width over height from a size text such as "640*260" or "640x260". A single number is
	 * taken as the ratio itself; text without a number gives 1.
	 */
	public static float parseRatio(String size) {
		if (size == null) {
			return 1f;
		}
		// Matches numbers with an optional decimal part, so any non-digit text can separate the
		// two sizes.
		Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(size);
		float[] numbers = new float[2];
		int count = 0;
		// Only the first two numbers are used.
		while (count < 2 && matcher.find()) {
			numbers[count++] = Float.parseFloat(matcher.group());
		}
		// Example: "640*260" gives 640 / 260, about 2.46. A zero height, as in "640*0", skips this
		// and falls through to 1.
		if (count == 2 && numbers[1] > 0) {
			return numbers[0] / numbers[1];
		}
		// Example: "1.5" gives 1.5.
		if (count == 1 && numbers[0] > 0) {
			return numbers[0];
		}
		return 1f;
	}
}
