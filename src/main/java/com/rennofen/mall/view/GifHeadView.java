/*
 * A RelativeLayout that inflates R.layout.gif_headview into itself and wraps its GifImageView, so
 * callers can hand it a GifDrawable and get it back.
 */
package com.rennofen.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.rennofen.mall.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * gif播放控件
 */

public class GifHeadView extends RelativeLayout {

    private GifImageView gifImage;

    public GifHeadView(Context context) {
        this(context, null, 0);
    }

    public GifHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.gif_headview, this,true);
        gifImage = findViewById(R.id.giv_anim);
    }

    /**
     * The cast fails with ClassCastException if another kind of drawable was set.
     */
    public GifDrawable getDrawable() {
        return (GifDrawable) gifImage.getDrawable();
    }

    /**
     * 设置动画并保持停止状态
     */
    public void setGifAnim(GifDrawable anim) {
        gifImage.setImageDrawable(anim);
        // Once set, the drawable plays only when a caller starts it, for example through
        // getDrawable().
        anim.stop();
    }

}
