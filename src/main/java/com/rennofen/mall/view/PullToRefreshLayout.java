/*
 * Keeps one content view between a spinner header above and a spinner footer below, and moves all
 * three by an offset built from finger drags. dispatchTouchEvent turns vertical moves into
 * pullDownY or pullUpY, but only when the content cannot scroll further that way. Once a pull
 * starts, the content gets a cancel, and later moves stay in this layout. On release, the pulled
 * distance is compared with the spinner's height: the layout either locks into a refreshing or
 * loading state and calls the listener, or snaps back. onLayout places the content at padding top
 * plus pullDownY minus pullUpY, with the spinners fixed to its edges.
 */
package com.rennofen.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * 下拉刷新、上拉加载控件。The content view is the single child given in the layout; a header above
 * it and a footer below it are added here. Pulling down at the top of the content calls onRefresh
 * (only while pull-down is enabled), pulling up at its bottom calls onLoadMore. The header or
 * footer then stays out until one of the finish methods is called.
 */
public class PullToRefreshLayout extends ViewGroup {

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * Drags change the offsets only in STATE_IDLE; the other two states hold the header or footer
     * out until finishPull sets the state back to idle.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    /**
     * The finger moves this many times as far as the content.
     */
    private static final float RESISTANCE = 2f;

    private OnPullListener listener;
    private View pullableView;
    private ProgressBar header;
    private ProgressBar footer;
    private boolean pullDownEnable = true;
    private int state = STATE_IDLE;
    /**
     * Pixels the content is shifted down or up, each clamped to [0, getHeight()]. While idle at
     * most one is nonzero, since a branch in dispatchTouchEvent starts only when the other offset
     * is zero.
     */
    private float pullDownY = 0;
    private float pullUpY = 0;
    /**
     * Y of the previous event, so each move adds only the step since the last one.
     */
    private float lastY;
    /**
     * True from the first move that shifts the content until up or cancel; while true, events are
     * consumed here and not passed on to the content.
     */
    private boolean pulling = false;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * The spinners are only created here; they join the view tree in onFinishInflate, which runs
     * only after inflation from XML.
     */
    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 0 is the child from the layout, and the spinners are appended after it. With no
        // child, pullableView is null and both touch handling and layout skip the content.
        pullableView = getChildAt(0);
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPullListener(OnPullListener listener) {
        this.listener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        this.pullDownEnable = enable;
    }

    /**
     * Only hides the spinner; pull-down is still allowed unless setPullDownEnable(false) is
     * called.
     */
    public void hideHeader() {
        header.setVisibility(View.GONE);
    }

    public View getPullableView() {
        return pullableView;
    }

    /**
     * Ends a refresh or a load and puts the content back. The result code is not shown.
     */
    public void finishPull(int result) {
        // Clearing both offsets and the state lets the next drag start from zero, and
        // requestLayout moves the content back in the next layout pass. The same path ends a
        // cancelled gesture or a pull too short to trigger.
        state = STATE_IDLE;
        pullDownY = 0;
        pullUpY = 0;
        requestLayout();
    }

    /**
     * finishLoadMore, finishLoad and finishLoading all end the same way as finishPull, whether a
     * refresh or a load is under way.
     */
    public void finishLoadMore(int result) {
        finishPull(result);
    }

    public void finishLoad(int result) {
        finishPull(result);
    }

    public void finishLoading(int result) {
        finishPull(result);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled in dispatch, so this layout sees every event before its children do, even moves
        // the content would consume.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a finger moving 60 px down gives dy = 30, so the content shifts half as
                // far as the finger.
                float dy = (ev.getY() - lastY) / RESISTANCE;
                lastY = ev.getY();
                // While refreshing or loading, moves are not turned into offsets and fall through
                // to the content.
                if (state == STATE_IDLE && pullableView != null) {
                    // A pull-down continues while pullDownY is positive, in either direction, so
                    // it can be pushed back. It starts only on a downward step with no pull-up
                    // under way, pull-down enabled and the content at its top
                    // (canScrollVertically(-1) false).
                    if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && pullDownEnable
                            && !pullableView.canScrollVertically(-1))) {
                        // The clamp stops a reversing finger from making the offset negative.
                        // Example: pullDownY 10 and dy -25 give 0, so the next upward move may
                        // start a pull-up instead.
                        pullDownY = Math.max(0, Math.min(pullDownY + dy, getHeight()));
                        startPulling(ev);
                    } else if (pullUpY > 0 || (dy < 0 && pullDownY == 0
                            && !pullableView.canScrollVertically(1))) {
                        // dy is negative for upward moves, so subtracting it makes pullUpY grow.
                        pullUpY = Math.max(0, Math.min(pullUpY - dy, getHeight()));
                        startPulling(ev);
                    }
                }
                // Returning true without calling super keeps further moves away from the content
                // after its cancel.
                if (pulling) {
                    requestLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
            // A cancel drops the pull and resets the offsets instead of starting a refresh.
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    finishPull(0);
                    return true;
                }
                break;
        }
        // Taps and scrolls that never started a pull go to the children unchanged.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The first move of a pull cancels the touch in the content, so it neither scrolls nor clicks.
     */
    private void startPulling(MotionEvent ev) {
        if (!pulling) {
            pulling = true;
            // A copy is sent so the original event keeps its action; recycle hands the copy back
            // to the pool.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
    }

    /**
     * The state is set before the listener runs, since a listener may finish at once.
     */
    private void release() {
        // The threshold is the spinner's own measured height. A longer pull locks the offset to
        // exactly that height, so the spinner sits fully in view. Example: header 48 px, pull 70
        // px gives refreshing at offset 48; a pull of 30 px snaps back.
        if (pullDownY > 0 && pullDownY >= header.getMeasuredHeight()) {
            state = STATE_REFRESHING;
            pullDownY = header.getMeasuredHeight();
            requestLayout();
            if (listener != null)
                listener.onRefresh(this);
        } else if (pullUpY > 0 && pullUpY >= footer.getMeasuredHeight()) {
            // The footer follows the same rule below the content.
            state = STATE_LOADING;
            pullUpY = footer.getMeasuredHeight();
            requestLayout();
            if (listener != null)
                listener.onLoadMore(this);
        } else {
            finishPull(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the content child sets the size, so the spinners that hang outside it do not
        // enlarge the layout; with no content, all children count. resolveSize fits the wanted
        // size plus padding to the parent's spec.
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child == pullableView || pullableView == null) {
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (pullableView == null)
            return;
        // Example: pullDownY 48.7 and pullUpY 0 give offset 48. The content top moves 48 px down,
        // and the header, laid out just above it, comes in from above the top edge where it sits
        // at rest.
        int offset = (int) (pullDownY - pullUpY);
        int top = getPaddingTop() + offset;
        int bottom = top + pullableView.getMeasuredHeight();
        pullableView.layout(getPaddingLeft(), top, getPaddingLeft() + pullableView.getMeasuredWidth(), bottom);
        // Children are laid out in this view's own coordinates, so the centre is half its width
        // and not a value in the parent's coordinates.
        int center = (r - l) / 2;
        header.layout(center - header.getMeasuredWidth() / 2, top - header.getMeasuredHeight(),
                center + header.getMeasuredWidth() / 2, top);
        footer.layout(center - footer.getMeasuredWidth() / 2, bottom,
                center + footer.getMeasuredWidth() / 2, bottom + footer.getMeasuredHeight());
    }
}
