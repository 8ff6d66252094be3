/*
 * Plays a decoded GIF as a Drawable. The constructor decodes everything up front and sets the
 * bounds. draw paints the current frame and, for a GIF with more than one frame, posts nextFrame
 * after that frame's delay. nextFrame then advances the index and asks the callback to redraw,
 * running on the main thread through a handler on the main looper.
 */
package com.rennofen.mall.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

/**
 * 动态表情: a GIF decoded whole by GifDecoder and played frame by frame. Nothing attaches it to a
 * view, so after each frame change it calls FrameCallback.onFrame, whose implementer redraws the
 * view showing it. The next frame is only scheduled when the current one is drawn, so the
 * animation stops by itself once nothing shows it.
 */
public class AnimatedGifDrawable extends Drawable {

    public interface FrameCallback {
        void onFrame();
    }

    /**
     * Used for a frame whose stored delay is zero or missing.
     */
    private static final int DEFAULT_DELAY = 100;

    private final GifDecoder decoder = new GifDecoder();
    private final FrameCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int currentFrame = 0;
    /**
     * True while a nextFrame post is pending, so repeated draws of one frame schedule only one
     * advance.
     */
    private boolean scheduled = false;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            // Wraps to the first frame: with 3 frames, index 2 becomes (2 + 1) % 3 = 0, so the GIF
            // loops for as long as it is drawn.
            currentFrame = (currentFrame + 1) % decoder.getFrameCount();
            // With no callback nothing asks for a redraw, so the new frame only appears when
            // something else redraws the view.
            if (callback != null)
                callback.onFrame();
        }
    };

    /**
     * Reads and closes the stream. The bounds are the GIF's size scaled to the screen density, as
     * ImageSpan scales a face PNG.
     *
     * @throws IOException when no frame could be decoded
     */
    public AnimatedGifDrawable(InputStream source, FrameCallback callback) throws IOException {
        this.callback = callback;
        decoder.decode(source);
        if (decoder.getFrameCount() <= 0)
            throw new IOException("no GIF frame decoded");
        float density = Resources.getSystem().getDisplayMetrics().density;
        Bitmap first = decoder.getFrame(0);
        // Example: a 24×24 GIF at density 2.0 gets 48×48 pixel bounds, and draw stretches every
        // frame into those bounds.
        setBounds(0, 0, Math.round(first.getWidth() * density), Math.round(first.getHeight() * density));
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap frame = decoder.getFrame(currentFrame);
        if (frame != null)
            canvas.drawBitmap(frame, null, getBounds(), paint);
        // A GIF with a single frame is drawn but never scheduled.
        if (!scheduled && decoder.getFrameCount() > 1) {
            scheduled = true;
            int delay = decoder.getDelay(currentFrame);
            handler.postDelayed(nextFrame, delay > 0 ? delay : DEFAULT_DELAY);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
