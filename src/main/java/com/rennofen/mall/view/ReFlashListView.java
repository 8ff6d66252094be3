package com.rennofen.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 下拉刷新、上拉加载列表. It always has one header view (position 0), so item positions start at
 * 1. Pulling the header down past its own height calls RefreshInterface.onRefresh; a scroll that
 * stops with the last row shown calls LoadMoreInterface.onLoadMore. Each spinner stays until
 * refreshComplete or loadComplete.
 */
public class ReFlashListView extends ListView implements AbsListView.OnScrollListener {

    public interface RefreshInterface {
        void onRefresh();
    }

    public interface LoadMoreInterface {
        void onLoadMore();
    }

    private RefreshInterface refreshInterface;
    private LoadMoreInterface loadMoreInterface;
    private FrameLayout header;
    private int headerHeight;
    private ProgressBar footerBar;
    private float startY;
    private boolean tracking = false;
    private boolean refreshing = false;
    private boolean loading = false;

    public ReFlashListView(Context context) {
        this(context, null);
    }

    public ReFlashListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header is hidden by a negative top padding as tall as its spinner.
        header = new FrameLayout(context);
        ProgressBar headerBar = new ProgressBar(context);
        header.addView(headerBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        headerBar.measure(0, 0);
        headerHeight = headerBar.getMeasuredHeight();
        setHeaderPadding(-headerHeight);
        addHeaderView(header, null, false);

        FrameLayout footer = new FrameLayout(context);
        footerBar = new ProgressBar(context);
        footerBar.setVisibility(GONE);
        footer.addView(footerBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setInterface(RefreshInterface refreshInterface) {
        this.refreshInterface = refreshInterface;
    }

    public void setInterface(LoadMoreInterface loadMoreInterface) {
        this.loadMoreInterface = loadMoreInterface;
    }

    public void refreshComplete() {
        refreshing = false;
        setHeaderPadding(-headerHeight);
    }

    public void loadComplete() {
        loading = false;
        footerBar.setVisibility(GONE);
    }

    private void setHeaderPadding(int top) {
        header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = getFirstVisiblePosition() == 0;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking && getFirstVisiblePosition() == 0) {
                    tracking = true;
                    startY = ev.getY();
                }
                if (tracking && !refreshing) {
                    int space = (int) (ev.getY() - startY) / 2;
                    setHeaderPadding(Math.max(-headerHeight, space - headerHeight));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracking && !refreshing) {
                    int space = (int) (ev.getY() - startY) / 2;
                    if (space > 0 && space >= headerHeight) {
                        refreshing = true;
                        setHeaderPadding(0);
                        if (refreshInterface != null)
                            refreshInterface.onRefresh();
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
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer is empty until loading, so the last item being shown means the end is reached.
        if (scrollState == SCROLL_STATE_IDLE && !loading
                && getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
            loading = true;
            footerBar.setVisibility(VISIBLE);
            if (loadMoreInterface != null)
                loadMoreInterface.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
