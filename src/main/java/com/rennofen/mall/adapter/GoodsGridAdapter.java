/*
 * Fills a goods grid in which each cell shows the name, promotion price and image, plus an older
 * price from getGoodsSales when that value is present, drawn struck through. Cells are recycled
 * through a holder tag, so every field is set again on each bind. A null list gives an empty grid.
 */
package com.rennofen.mall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.GoodsItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class GoodsGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GoodsItem> items;

    public GoodsGridAdapter(Context context, ArrayList<GoodsItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items!=null?items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsHolder holder;
        GoodsItem goodsItem = items.get(position);
        if (convertView == null) {
            holder = new GoodsHolder();
            convertView = View.inflate(context, R.layout.item_sy_goods_gridview, null);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.item_sy_good_gv_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_sy_good_gv_textView1);
            holder.priceView = (TextView) convertView.findViewById(R.id.item_sy_good_gv_textView2);
            holder.oldPriceView = (TextView) convertView.findViewById(R.id.item_sy_good_gv_oldprice);
            convertView.setTag(holder);
        }else{
            holder = (GoodsHolder) convertView.getTag();
        }
        holder.nameView.setText(goodsItem.getGoodsName());
        // A null sales value hides the old-price line, so a recycled cell does not keep another
        // good's old price. For example, sales "59" with promotion "39" shows "¥59" struck through
        // and "¥39" as the price.
        if (goodsItem.getGoodsSales() == null) {
            holder.oldPriceView.setVisibility(View.GONE);
        } else {
            holder.oldPriceView.setVisibility(View.VISIBLE);
            holder.oldPriceView.setText("¥" + goodsItem.getGoodsSales());
            // setFlags replaces the paint's whole flag set with the strike-through flag alone,
            // rather than adding it to the existing flags.
            holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.priceView.setText("¥" + goodsItem.getGoodsPromotionPrice());
        holder.icon.setImageURI(goodsItem.getGoodsImage());
        return convertView;
    }

    /**
     * Cached lookups for one cell's image and its three text views.
     */
    class GoodsHolder{
        SimpleDraweeView icon;
        TextView nameView,priceView,oldPriceView;
    }
}
