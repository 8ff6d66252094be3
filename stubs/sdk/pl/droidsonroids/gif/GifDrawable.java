/*
 * Stand-in for pl.droidsonroids.gif.GifDrawable of android-gif-drawable. The library is served by
 * Maven, but its native decoder cannot load on this host, so this is a plain Drawable: it decodes
 * and draws nothing and has no animation to stop.
 */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class GifDrawable extends Drawable {

    public void stop() {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
