/*
 * Shows the items of one home-page block as grid images. Each image is sized by an aspect ratio
 * that ImageUtil.parseRatio reads from the item's title. The item list is taken from the block
 * once, at construction.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rennofen.mall.R;
import com.rennofen.mall.model.AdvItem;
import com.rennofen.mall.model.HomeBlock3;
import com.rennofen.mall.util.ImageUtil;
import com.rennofen.mall.util.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class Home3GridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AdvItem> items;


    public Home3GridAdapter(Context context, HomeBlock3 homeBlock3) {
        this.context = context;
        items = homeBlock3.getItems();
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
        // A new cell is inflated on every call, and convertView is ignored.
        View view = View.inflate(context, R.layout.item_sy_home3_gridview, null);
        String imageSize = items.get(position).getTitle();
        // SimpleDraweeView treats this value as width divided by height, so the cell's height
        // follows its width.
        float imageScale = ImageUtil.parseRatio(imageSize);
        LogUtil.logError("home3   imageScale=" + imageSize + "," + "scale=" + imageScale);

        SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.item_sy_home3_gv_image);
        //设置图片宽高比
        icon.setAspectRatio(imageScale);
        icon.setImageURI(items.get(position).getImage());
        return view;
    }

}
