/*
 * Stand-in for cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager (an outside library
 * that Maven does not serve): a ViewPager that turns to the next page every interval while auto
 * scroll is on, on a Handler of the main thread. With cycle on, the last page turns to the first;
 * with cycle off, turning stops at the last page.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Touching the pager never pauses turning in this stub, unlike the library, which by default stops
 * auto scroll while the pager is touched.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long DEFAULT_INTERVAL = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            turnPage();
        }
    };
    private long interval = DEFAULT_INTERVAL;
    private boolean cycle = true;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(turnPage);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    private void turnPage() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            int next = getCurrentItem() + 1;
            if (next < count) {
                setCurrentItem(next, true);
            } else if (cycle) {
                setCurrentItem(0, true);
            } else {
                return;
            }
        }
        handler.postDelayed(turnPage, interval);
    }
}
