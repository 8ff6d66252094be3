/*
 * Lists referred members. Each row shows the member's avatar, name, mobile number and an earnings
 * amount written between a yuan sign and the "元" suffix. Unlike the other adapters here, getCount
 * accepts a null list and reports zero rows. The views are cached in a holder on each row's tag.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.Referrer;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter {

    class RecommendHolder {
        SimpleDraweeView pictureView;
        TextView nameView;
        TextView countView;
        TextView numView;
    }

    private Context context;
    private ArrayList<Referrer> referrers;

    public RecommendAdapter(Context context, ArrayList<Referrer> referrers) {
        this.context = context;
        this.referrers = referrers;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks getItem and getView for no
        // position in that case.
        return (referrers != null) ? referrers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return referrers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The referrer is read first and bound after the holder is ready; every field is set on
        // each call, so recycled rows lose their old values.
        Referrer referrer = referrers.get(position);
        RecommendHolder holder;
        if (convertView == null) {
            holder = new RecommendHolder();
            convertView = View.inflate(context, R.layout.item_my_recom_lv, null);
            holder.pictureView = convertView.findViewById(R.id.item_my_recomm_lv_pic);
            holder.nameView = convertView.findViewById(R.id.item_my_recomm_lv_name);
            holder.countView = convertView.findViewById(R.id.item_my_recomm_lv_count);
            holder.numView = convertView.findViewById(R.id.item_my_recomm_lv_num);
            convertView.setTag(holder);
        } else {
            holder = (RecommendHolder) convertView.getTag();
        }
        holder.pictureView.setImageURI(referrer.getMemberAvatar());
        holder.nameView.setText(referrer.getMemberName());
        // The amount is joined as getMoney returns it, with no formatting; a value of 12.5 shows
        // as "￥12.5元".
        holder.countView.setText("￥" + referrer.getMoney() + "元");
        holder.numView.setText(referrer.getMemberMobile());
        return convertView;
    }

}
