/*
 * Turns a pull down at the top of a ListView into a refresh request by changing the top padding of
 * a header row. The padding is minus the header's height when hidden, grows with the finger during
 * a pull, and is pinned at 0 while refreshing. A touch runs DOWN, MOVE, then UP or CANCEL, and the
 * refreshing flag blocks new pulls until onRefreshComplete hides the header again.
 */
package com.rennofen.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 下拉加载列表. Pulling down at the top past the header's height calls
 * OnRefreshHeadListener.onRefresh; the header spinner stays until onRefreshComplete. The header is
 * a list header view, so adapter positions start at 1.
 */
public class DropdownListView extends ListView {

    public interface OnRefreshHeadListener {
        void onRefresh();
    }

    private OnRefreshHeadListener refreshHeadListener;
    private FrameLayout header;
    private int headerHeight;
    private float startY;
    private boolean tracking = false;
    private boolean refreshing = false;

    public DropdownListView(Context context) {
        this(context, null);
    }

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header is hidden by a negative top padding as tall as its spinner.
        header = new FrameLayout(context);
        ProgressBar headerBar = new ProgressBar(context);
        header.addView(headerBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        // Measuring with zero specs, which means UNSPECIFIED, gives the spinner's natural height
        // before any layout pass.
        headerBar.measure(0, 0);
        headerHeight = headerBar.getMeasuredHeight();
        setHeaderPadding(-headerHeight);
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListenerHead(OnRefreshHeadListener refreshHeadListener) {
        this.refreshHeadListener = refreshHeadListener;
    }

    public void onRefreshComplete() {
        // If the owner never calls this, refreshing stays true and every later pull is ignored.
        refreshing = false;
        setHeaderPadding(-headerHeight);
    }

    private void setHeaderPadding(int top) {
        header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Tracking only starts while the header row is the first visible item, that is,
                // while the list is at its top.
                tracking = getFirstVisiblePosition() == 0;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull that reaches the top partway through a gesture counts from this point,
                // not from where the finger went down.
                if (!tracking && getFirstVisiblePosition() == 0) {
                    tracking = true;
                    startY = ev.getY();
                }
                if (tracking && !refreshing) {
                    // Half the finger distance, for resistance: with headerHeight 48, a 160 px
                    // drag gives space 80 and padding 32, which shows the whole header plus 32 px.
                    int space = (int) (ev.getY() - startY) / 2;
                    setHeaderPadding(Math.max(-headerHeight, space - headerHeight));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracking && !refreshing) {
                    int space = (int) (ev.getY() - startY) / 2;
                    // A 100 px drag gives space 50, which reaches a 48 px header and triggers a
                    // refresh; a 90 px drag gives 45 and the header snaps back.
                    if (space > 0 && space >= headerHeight) {
                        // Set before the call, since the listener may finish at once.
                        refreshing = true;
                        setHeaderPadding(0);
                        if (refreshHeadListener != null)
                            refreshHeadListener.onRefresh();
                    } else {
                        setHeaderPadding(-headerHeight);
                    }
                }
                tracking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing)
                    setHeaderPadding(-headerHeight);
                tracking = false;
                break;
        }
        // Always passing the event on lets the list keep scrolling normally during and after a
        // pull.
        return super.onTouchEvent(ev);
    }
}
