/*
 * Feeds a list of chat messages and picks one of two row layouts for each message from its
 * msgType. getItemViewType and getViewTypeCount tell the list which layout a recycled row holds.
 * Because of that, getView inflates by side only when convertView is null, and otherwise reuses
 * the row's tagged ChatHolder. The adapter keeps the message list by reference, and setData swaps
 * it.
 */
package com.rennofen.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.ChatInfo;
import com.rennofen.mall.util.UrlRouter;

import java.util.List;

/**
 * Chat bubbles: received messages (msgType 0, or none) on the left, sent ones (msgType 1) on the
 * right, each with its time, and face codes drawn as images.
 */
public class ChatAdapter extends BaseAdapter {
    private Context context;

    /**
     * May be null until the first messages arrive; the list is then empty.
     */
    private List<ChatInfo> messages;

    private class ChatHolder {
        TextView timeView;
        TextView contentView;
    }

    public ChatAdapter(Context context, List<ChatInfo> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Replaces the list reference without copying it; the caller then calls notifyDataSetChanged.
     */
    public void setData(List<ChatInfo> messages) {
        this.messages = messages;
    }

    /**
     * Only the text "1" counts as sent. A null msgType, or any other value, is drawn as received.
     */
    private boolean isSent(ChatInfo message) {
        return "1".equals(message.getMsgType());
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and getItem and getView never
        // meet the null.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the left layout and type 1 the right one. Keeping these in step with isSent in
        // getView means a recycled left row is never filled with a sent message.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSent(messages.get(position)) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatHolder holder;
        ChatInfo message = messages.get(position);
        if (convertView == null) {
            holder = new ChatHolder();
            convertView = View.inflate(context, isSent(message) ? R.layout.chat_item_right : R.layout.chat_item_left, null);
            holder.timeView = convertView.findViewById(R.id.chat_item_time);
            holder.contentView = convertView.findViewById(R.id.chat_item_content);
            // The holder saves the two findViewById lookups each time the row is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ChatHolder) convertView.getTag();
        }
        holder.timeView.setText(message.getTime());
        // A null content sets empty text, which clears whatever a recycled row showed before.
        if (message.getContent() != null)
            holder.contentView.setText(MessageAdapter.buildFaceText(context, holder.contentView, UrlRouter.expandPlaceholders(message.getContent())));
        else
            holder.contentView.setText("");
        return convertView;
    }

}
