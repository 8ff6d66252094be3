/*
 * Opens the camera in onResume and releases it in onPause. The preview starts at whichever comes
 * later, the camera opening or the surface being created, tracked by hasSurface. Every preview
 * frame arrives in onPreviewFrame, where its luminance plane is binarized and passed to one
 * QRCodeReader. Frames without a code return quietly, and the next frame is tried. The first
 * successful decode unregisters the frame callback, builds a bitmap from the source's thumbnail
 * and finishes with the result.
 */
package com.rennofen.mall.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rennofen.mall.R;
import com.rennofen.mall.util.LogUtil;

import java.io.IOException;

/**
 * QR scanner: shows the camera preview and decodes each preview frame (NV21) until a QR code
 * reads. It then returns RESULT_OK with "codedContent" (the text) and "codedBitmap" (a
 * greyscale thumbnail of the frame).
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceHolder surfaceHolder;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed, so onResume knows whether the preview
	 * can start now or must wait for surfaceCreated.
	 */
	private boolean hasSurface;
	private Camera camera;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SurfaceView previewView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = previewView.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		// Set again on every resume, because onPause clears it and releases the camera, and a new
		// Camera is opened each time.
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed before release, so no frame is delivered for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			LogUtil.logError("startPreview  " + e.toString());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame is the crop: NV21 stores the Y plane first, width times height bytes,
		// and that is all this source reads. The false means no horizontal mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no QR code in this frame
			return;
		} finally {
			// reset runs in finally, so a failed decode leaves no reader state behind for the next
			// frame.
			reader.reset();
		}
		// Removing the callback first stops later frames from decoding again before finish takes
		// effect.
		camera.setPreviewCallback(null);
		int[] pixels = source.renderThumbnail();
		// The thumbnail is half the frame in each direction, and its width is also the row stride.
		// Example: a 640x480 preview gives a 320x240 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(), source.getThumbnailWidth(),
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		Intent intent = new Intent();
		intent.putExtra("codedContent", result.getText());
		intent.putExtra("codedBitmap", bitmap);
		setResult(RESULT_OK, intent);
		finish();
	}
}
