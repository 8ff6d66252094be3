/*
 * Stand-in for pl.droidsonroids.gif.GifImageView of android-gif-drawable. The library is served by
 * Maven, but its native decoder cannot load on this host, so this is a plain ImageView.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
