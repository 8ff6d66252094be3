/*
 * Lists plain keyword strings, one TextView per row. It uses a LayoutInflater fetched from the
 * system service at construction, and each row keeps its text view in a holder stored as its tag.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;

import java.util.ArrayList;

public class KeywordAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> keywords;

    private class KeywordHolder {
        private TextView keywordText;
    }

    /**
     * The list is stored by reference, so later changes to it appear once the owning list view is
     * redrawn.
     */
    public KeywordAdapter2(ArrayList<String> list, Context context) {
        keywords = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeywordHolder holder;
        // A new row is inflated only when there is nothing to recycle. Reused rows get their
        // cached TextView back from the tag.
        if (convertView == null) {
            holder = new KeywordHolder();
            convertView = inflater.inflate(R.layout.keyword_adapter, null);
            holder.keywordText = convertView.findViewById(R.id.textView_keyword);
            convertView.setTag(holder);
        } else {
            holder = (KeywordHolder) convertView.getTag();
        }
        String keyword = (String) getItem(position);
        // For a null entry setText is skipped, so the row keeps the text it already had; on a
        // recycled row that is the keyword it showed before.
        if (keyword != null) {
            holder.keywordText.setText(keyword);
        }
        return convertView;
    }
}
