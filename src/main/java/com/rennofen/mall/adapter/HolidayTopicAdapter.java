/*
 * Lists topic cards, each showing a HomeCard's image with its data text as the title, and recycles
 * rows through a holder tag. A null or empty list reads as no rows: getCount gives 0, getItemAt
 * and getItem give null, and getItemId gives -1.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.HomeCard;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HolidayTopicAdapter extends BaseAdapter {


    private List<HomeCard> items;


    private LayoutInflater inflater;


    public HolidayTopicAdapter(Context context, List<HomeCard> items){
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public HomeCard getItemAt(int position){
        // Only null or empty lists are guarded; on a non-empty list the position must be in range.
        return items!=null&&items.size()>0?items.get(position):null;
    }


    @Override
    public int getCount() {
        return items!=null&&items.size()>0?items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return items!=null&&items.size()>0?position:-1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TopicHolder holder;
        if(convertView == null){
            holder = new TopicHolder();
            // Inflating with a null parent means layout params on the row's root come from the
            // list, not from the XML.
            convertView = inflater.inflate(R.layout.adapter_holiday_topic, null);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.imageView_topicImage);
            holder.nameView = (TextView) convertView.findViewById(R.id.textView_topicName);

            convertView.setTag(holder);
        }else{
            holder = (TopicHolder) convertView.getTag();
        }

        HomeCard item = getItemAt(position);
        // A null card leaves the row's previous image and text in place.
        if(item != null){
           String data = item.getData();
        	String image = item.getImage();
            holder.icon.setImageURI(image);
            holder.nameView.setText(data);
        }

        return convertView;
    }




/**
 * Holds the row's image and title views.
 */
private class TopicHolder{
	
	private SimpleDraweeView icon;
	private TextView nameView;
}


}
