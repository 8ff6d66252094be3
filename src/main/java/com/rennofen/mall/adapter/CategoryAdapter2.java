/*
 * Binds goods categories to list rows that each show only the category image. A row is inflated
 * once and its image view is cached in a holder on the row's tag, so recycled rows skip the
 * lookup. The list must be non-null, since getCount and getView read it without a check.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rennofen.mall.R;
import com.rennofen.mall.model.GoodsClass;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CategoryAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<GoodsClass> items;

    public CategoryAdapter2(Context context, ArrayList<GoodsClass> items) {
        this.context = context;
        this.items = items;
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
        CategoryHolder holder;
        if (convertView == null) {
            holder = new CategoryHolder();
            convertView = View.inflate(context, R.layout.item_fenlei_lv, null);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.item_fenlei_lv_imageView1);
            // The holder rides on the row as its tag, so later calls that pass this recycled row
            // read it back instead of searching the layout again.
            convertView.setTag(holder);
        }else {
            holder = (CategoryHolder) convertView.getTag();
        }

        GoodsClass item = items.get(position);
        holder.icon.setImageURI(item.getImage());

        return convertView;
    }

    class CategoryHolder{
        SimpleDraweeView icon;
    }
}
