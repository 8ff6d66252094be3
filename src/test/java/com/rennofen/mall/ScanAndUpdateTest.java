/*
 * Covers two flows that start with no login. First, the main page asks for location and camera
 * permissions. Its scan button then opens CaptureActivity for a result; the test feeds that
 * activity preview frames until one holds a QR code of a goods link, and that goods page must
 * open. Second, WelcomeActivity starts DownloadLatestApkService. The test runs that service by
 * hand, compares the saved file with the one the server serves, and expects an install intent to
 * follow.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rennofen.mall.service.DownloadLatestApkService;
import com.rennofen.mall.zxing.android.CaptureActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Scanning a goods QR code from the home page, and the download of a newer version at the start. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndUpdateTest extends ServerTest {

	@Test
	public void aFrameWithTheQrCodeOfAGoodsLinkOpensThatGood() throws Exception {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// The main page asks for both permissions in one request as soon as it starts.
		assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA },
				shadowOf(main).getLastRequestedPermission().requestedPermissions);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		main.findViewById(R.id.radioButton_scanQrcode).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// The camera is a private field, read by reflection so that the shadow can deliver frames
		// to it.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An all-zero frame is fully dark and holds no code, so the capture screen must stay open.
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertTrue("a frame without a code is passed over", !capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame("http://www.mall.example/index.php?act=goods&goods_id=103",
				size.width, size.height));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

		// Returns the capture result to the main page, which must read goods_id 103 from the link
		// and open that goods page.
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		Intent detail = Screens.nextStarted();
		assertEquals(GoodInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("goods_id"));
	}

	/** An NV21 camera frame showing the QR code of the text, dark modules on white. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The code is drawn as a square as large as the shorter side; with a 640x480 preview, side
		// is 480.
		int side = Math.min(width, height);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds width*height luminance bytes followed by half as many chroma bytes. With
		// 640x480 that is 307200 + 153600 = 460800. The chroma stays zero, and only the luminance
		// carries the code.
		byte[] data = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Dark modules become 0 and everything else becomes 255, including the strip to
				// the right of or below the square.
				data[y * width + x] = (byte) (x < side && y < side && code.get(x, y) ? 0 : 255);
			}
		}
		return data;
	}

	@Test
	public void aNewerVersionOnTheServerIsDownloadedAndOfferedForInstall() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// A one-slot array lets the lambda store the intent it found. Each poll removes one
		// started service from the queue, so other services are passed over.
		Intent[] download = new Intent[1];
		assertTrue(Screens.waitUntil(() -> (download[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService()) != null
				&& DownloadLatestApkService.class.getName().equals(download[0].getComponent().getClassName())));

		// Runs the service's work synchronously on the test thread, so the file exists when the
		// next line reads it.
		Robolectric.buildIntentService(DownloadLatestApkService.class, download[0]).handleIntent();
		File apk = new File(Environment.getExternalStorageDirectory() + File.separator + "shop", "latest.apk");
		byte[] served;
		try (InputStream in = new URL(server.url() + "/data/upload/apk/mall-2.0.0.apk").openStream()) {
			served = in.readAllBytes();
		}
		// The saved file must match the served file byte for byte, not only exist.
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		Intent install = Screens.nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
