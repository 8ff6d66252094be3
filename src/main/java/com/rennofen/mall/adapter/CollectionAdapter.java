/*
 * Shows favourited goods in a grid. Each cell has a picture loaded by URI into a SimpleDraweeView,
 * a name, a price with a yen prefix and a delete icon. Cells use the same view-holder reuse as the
 * other adapters. Deletion is not done here: the delete icon posts a message to the static handler
 * on MyCollectionsActivity. updateCollections lets a caller swap in a new list and redraw the
 * grid.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.MyCollectionsActivity;
import com.rennofen.mall.R;
import com.rennofen.mall.model.CollectGoods;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CollectGoods> items;
    /**
     * Replaces the backing list outright and calls notifyDataSetChanged, so the grid asks getCount
     * and getView again against the new data.
     */
    public void updateCollections(ArrayList<CollectGoods> collections) {
        this.items = collections;
        notifyDataSetChanged();
    }
    public CollectionAdapter(Context context, ArrayList<CollectGoods> goods) {
        this.items = goods;
        this.context = context;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before the holder logic so that the final reference can be captured by the delete
        // click listener below.
        final CollectGoods goods = items.get(position);
        CollectionHolder holder;
        if (convertView == null) {
            holder = new CollectionHolder();
            convertView = View.inflate(context, R.layout.item_my_collect_gridview, null);
            holder.pictureView = convertView.findViewById(R.id.item_my_collect_gv_image);
            holder.deleteButton = convertView.findViewById(R.id.item_my_collect_gv_delete);
            holder.nameView = convertView.findViewById(R.id.item_my_collect_gv_textView1);
            holder.priceView = convertView.findViewById(R.id.item_my_collect_gv_textView2);
            convertView.setTag(holder);
        } else {
            holder = (CollectionHolder) convertView.getTag();
        }
        holder.pictureView.setImageURI(goods.getGoodsImageUrl());
        holder.nameView.setText(goods.getGoodsName());
        holder.priceView.setText("\u00A5" + goods.getGoodsPrice());//¥
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message carries what 2, arg1 0, the clicked position as arg2 and the
                // favourite id as obj. Tapping the third cell, for example, sends arg2 2 with that
                // item's favId.
                MyCollectionsActivity.handler.obtainMessage(2, 0, position, goods.getFavId()).sendToTarget();
            }
        });
        return convertView;
    }
    class CollectionHolder {
        ImageView deleteButton;
        SimpleDraweeView pictureView;
        TextView nameView;
        TextView priceView;
    }
}
