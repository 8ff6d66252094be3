/*
 * Builds the third home-page block: a MyGridView filled by Home3GridAdapter from the HomeBlock3.
 * The grid's height is fixed from its content. A tapped cell's position selects an entry in the
 * block's item list, whose type and data go to onHomeItemClick.
 */
package com.rennofen.mall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.rennofen.mall.R;
import com.rennofen.mall.adapter.Home3GridAdapter;
import com.rennofen.mall.callback.HttpCallback;
import com.rennofen.mall.model.HomeBlock3;

/**
 * 主页板块3
 */

public class Home3View extends LinearLayout implements AdapterView.OnItemClickListener {
    private HomeBlock3 data;
    private HttpCallback listener;

    public Home3View(Context context, HttpCallback listener, HomeBlock3 data) {
        super(context);
        this.listener = listener;
        this.data = data;
        LayoutInflater.from(context).inflate(R.layout.home3_layout, this);
        MyGridView gridView = (MyGridView) findViewById(R.id.home3_gridView);
        Home3GridAdapter gridAdapter = new Home3GridAdapter(context, data);
        gridView.setAdapter(gridAdapter);
        setGridViewHeight(gridView);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Sets the grid's height to hold every row, measuring only item 0 and assuming all rows match
     * it. With 7 items in 3 columns there are 3 rows, so the height is the item height times 3
     * plus the vertical spacing times 2. The adapter needs at least one item.
     */
    private void setGridViewHeight(MyGridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // 计算GridView Item的行数
        int count = listAdapter.getCount();
        int rowCount = (int) Math.ceil((double) count / gridView.getNumColumns());
        // 计算GridView然后得到它的高度值
        View listItem = listAdapter.getView(0, null, gridView);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the item reports its own natural
        // size.
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight() * rowCount +
                gridView.getVerticalSpacing() * (rowCount - 1);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into data.getItems().
        listener.onHomeItemClick(data.getItems().get(position).getType(), data.getItems().get(position).getData());
    }

}
