package com.rennofen.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennofen.mall.R;
import com.rennofen.mall.model.ChatInfo;
import com.rennofen.mall.util.UrlRouter;
import com.rennofen.mall.view.AnimatedGifDrawable;
import com.rennofen.mall.view.EmojiSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    private boolean isSent(ChatInfo message) {
        return "1".equals(message.getMsgType());
    }

    /**
     * Turns each face code into an image span, as MessageAdapter does. For
     * "#[face/png/f_static_012.png]#" it tries the asset "face/gif/f012.gif" first, then
     * "face/png/f_static_012.png".
     */
    private SpannableStringBuilder buildFaceText(final TextView textview, String message) {
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        Matcher matcher = Pattern.compile("(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)").matcher(message);
        while (matcher.find()) {
            String matchedName = matcher.group();
            try {
                String realName = matchedName.substring("#[face/png/f_static_".length(), matchedName.length() - ".png]#".length());
                String fileName = "face/gif/f" + realName + ".gif";
                InputStream is = context.getAssets().open(fileName);
                AnimatedGifDrawable gifDrawable = new AnimatedGifDrawable(is, new AnimatedGifDrawable.FrameCallback() {
                    @Override
                    public void onFrame() {
                        textview.postInvalidate();
                    }
                });
                builder.setSpan(new EmojiSpan(gifDrawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                is.close();
            } catch (Exception e) {
                // No animated face: the static PNG instead.
                String realName = matchedName.substring("#[".length(), matchedName.length() - "]#".length());
                try {
                    Bitmap iconBitmap = BitmapFactory.decodeStream(context.getAssets().open(realName));
                    ImageSpan span = new ImageSpan(context, iconBitmap);
                    builder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return builder;
    }

    @Override
    public int getCount() {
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
            convertView.setTag(holder);
        } else {
            holder = (ChatHolder) convertView.getTag();
        }
        holder.timeView.setText(message.getTime());
        if (message.getContent() != null)
            holder.contentView.setText(buildFaceText(holder.contentView, UrlRouter.expandPlaceholders(message.getContent())));
        else
            holder.contentView.setText("");
        return convertView;
    }

}
