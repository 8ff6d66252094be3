/*
 * A TextView that keeps one CountdownTimer at a time, built with a 1000 ms interval, and writes
 * the remaining time through showTime.
 */
package com.rennofen.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时控件: shows the time left as days, hours, minutes and seconds, once a second, until it
 * reaches zero.
 */
public class CountdownView extends TextView {

    private CountdownTimer timer;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any countdown already running. A zero or negative time shows zero at once.
     */
    public void startCountdown(long millis) {
        if (timer != null)
            timer.cancel();
        timer = new CountdownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showTime(0);
            }
        };
        timer.start();
    }

    private void showTime(long millis) {
        // Milliseconds are cut down to whole seconds: 90061000 ms is 90061 s and shows
        // "1天01时01分01秒". Days have no upper limit, so 100 days shows 100天.
        long seconds = millis / 1000;
        setText(String.format(Locale.CHINA, "%d天%02d时%02d分%02d秒",
                seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the view leaves the window, so the timer no longer writes to a
        // detached view; a later startCountdown starts a new one.
        if (timer != null)
            timer.cancel();
    }
}
