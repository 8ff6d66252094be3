/*
 * Extends DropdownListView, whose pull-down header is reached through setOnRefreshListenerHead and
 * onRefreshComplete, and adds load-more at the bottom by listening to its own scroll events. The
 * constructor adds a footer once, holding a hidden spinner. When scrolling comes to rest with the
 * last data row shown, the loading flag is set, the spinner is shown and the listener is called.
 * The flag blocks further calls until loadComplete clears it.
 */
package com.rennofen.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新、上拉加载列表: a DropdownListView whose pull-down calls RefreshInterface.onRefresh, with a
 * footer: a scroll that stops with the last row shown calls LoadMoreInterface.onLoadMore. Each
 * spinner stays until refreshComplete or loadComplete. Item positions start at 1 (the header).
 */
public class ReFlashListView extends DropdownListView implements AbsListView.OnScrollListener {

    public interface RefreshInterface {
        void onRefresh();
    }

    public interface LoadMoreInterface {
        void onLoadMore();
    }

    private LoadMoreInterface loadMoreInterface;
    private ProgressBar footerBar;
    private boolean loading = false;

    public ReFlashListView(Context context) {
        this(context, null);
    }

    public ReFlashListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout footer = new FrameLayout(context);
        footerBar = new ProgressBar(context);
        footerBar.setVisibility(GONE);
        footer.addView(footerBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        // isSelectable false keeps the footer from being clicked or selected as a list item.
        addFooterView(footer, null, false);
        // The list is its own scroll listener, so a later setOnScrollListener call would replace
        // it and stop load-more.
        setOnScrollListener(this);
    }

    /**
     * The two setInterface overloads are told apart by argument type; this one wraps the callback
     * in DropdownListView's own listener type.
     */
    public void setInterface(final RefreshInterface refreshInterface) {
        setOnRefreshListenerHead(new OnRefreshHeadListener() {
            @Override
            public void onRefresh() {
                refreshInterface.onRefresh();
            }
        });
    }

    public void setInterface(LoadMoreInterface loadMoreInterface) {
        this.loadMoreInterface = loadMoreInterface;
    }

    public void refreshComplete() {
        onRefreshComplete();
    }

    public void loadComplete() {
        loading = false;
        footerBar.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer is empty until loading, so the last item being shown means the end is reached.
        if (scrollState == SCROLL_STATE_IDLE && !loading
                && getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
            // Example: one header, 20 data rows and this footer give getCount 22, so the check
            // passes once the last visible position reaches 20, the last data row.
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
