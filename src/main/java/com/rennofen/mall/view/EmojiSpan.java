/*
 * Wraps one AnimatedGifDrawable in a span.
 */
package com.rennofen.mall.view;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * 动态表情Span: puts an AnimatedGifDrawable in the text. Drawing the span draws the drawable's
 * current frame.
 */
public class EmojiSpan extends DynamicDrawableSpan {

    private final AnimatedGifDrawable drawable;

    public EmojiSpan(AnimatedGifDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        // Always the same instance, so the span's size comes from the bounds the drawable set in
        // its constructor.
        return drawable;
    }
}
