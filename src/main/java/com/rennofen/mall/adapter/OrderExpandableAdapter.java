/*
 * Lists orders grouped by store. Each group header shows the order's store name and add time. Each
 * child row shows one ordered good with its image, name, count and paid price, together with the
 * order's state text. Child rows are recycled through a holder tag, while headers are inflated
 * anew each time, and setGroups swaps the whole list and refreshes it.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.OrderGoods;
import com.rennofen.mall.model.OrderInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class OrderExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<OrderInfo> groups;

    public OrderExpandableAdapter(Context context, List<OrderInfo> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Replaces the order list and calls notifyDataSetChanged, so the visible rows are rebuilt.
     */
    public void setGroups(List<OrderInfo> groups){
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null or empty group list gives null instead of a child; otherwise both positions must
        // be in range.
        return groups!=null && groups.size()>0?groups.get(groupPosition).getOrderGoods().get(childPosition):null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OrderChildHolder holder;
        OrderGoods goods = (OrderGoods) getChild(groupPosition,childPosition);
        if(convertView == null){
            holder = new OrderChildHolder();
            convertView = View.inflate(context, R.layout.item_order_exlv_child, null);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.item_order_exlv_image);
            holder.countView = (TextView) convertView.findViewById(R.id.item_order_exlv_count);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_order_exlv_goodname);
            holder.stateView = (TextView) convertView.findViewById(R.id.item_order_exlv_stateinfo);
            holder.priceView = (TextView) convertView.findViewById(R.id.item_order_exlv_money);
            convertView.setTag(holder);
        }else{
            holder = (OrderChildHolder) convertView.getTag();
        }

        // A null good leaves the recycled row showing what it held before.
        if(goods!=null){
            holder.icon.setImageURI(goods.getGoodsImageUrl());
            holder.nameView.setText(goods.getGoodsName());
            holder.countView.setText(goods.getGoodsNum());
            // The state comes from the parent order, so every good in one order shows the same
            // state.
            holder.stateView.setText(groups.get(groupPosition).getStateDesc());
            holder.priceView.setText(goods.getGoodsPayPrice());
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike getChild, this method and getGroupCount need a non-null list, and each order's
        // goods list must also be non-null.
        return groups.get(groupPosition).getOrderGoods().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups!=null && groups.size()>0?groups.get(groupPosition):null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are their positions, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Each header is inflated fresh, and convertView is not reused.
        View view = View.inflate(context, R.layout.item_gwc_exlv_group, null);
        OrderInfo orderInfo = (OrderInfo) getGroup(groupPosition);
        if(orderInfo!=null){
            TextView nameView = (TextView) view.findViewById(R.id.store_name);
            TextView timeView = (TextView) view.findViewById(R.id.textView_orderTime);
            nameView.setText(orderInfo.getStoreName());
            timeView.setText(orderInfo.getAddTime());
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The views of one child row, cached in the row's tag.
     */
    class OrderChildHolder{
        SimpleDraweeView icon;
        TextView nameView;
        TextView countView;
        TextView stateView;
        TextView priceView;
    }
}
