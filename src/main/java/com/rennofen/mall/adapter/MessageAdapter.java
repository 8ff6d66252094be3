/*
 * Fills a conversation list. Each row shows a chat partner's avatar, name and last-message time, a
 * preview of the latest text with face placeholders drawn as images, and an unread-count badge.
 * Rows come from ChatUser records, and unread messages are looked up per partner in the shared
 * DataCache under "unread" plus the partner id. When unread messages exist, the preview comes from
 * the newest one and a "COM_DEL_MSG" broadcast is sent for it through BroadcastHelper.
 * buildFaceText is a static helper that turns face placeholders into animated or still image
 * spans.
 */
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
import com.rennofen.mall.model.ChatUser;
import com.rennofen.mall.util.BroadcastHelper;
import com.rennofen.mall.util.DataCache;
import com.rennofen.mall.util.UrlRouter;
import com.rennofen.mall.view.AnimatedGifDrawable;
import com.rennofen.mall.view.EmojiSpan;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {
    private Context context;

    /**
     * Keyed by partner id. The value "1" loads the avatar by URI, and any other value draws a
     * cached bitmap instead. An empty map loads every avatar by URI.
     */
    private Map<String, String> readStatus;

    private class MessageHolder {
        TextView nameView;
        TextView timeView;
        TextView lastView;
        SimpleDraweeView pictureView;
        TextView badgeView;
    }

    private List<ChatUser> messages;

    /**
     * Overwritten by each row that has unread messages; it carries nothing from one row to the
     * next.
     */
    private ArrayList<ChatInfo> unreadMessages;

    private DataCache chatCache;

    public MessageAdapter(Context context, Map<String, String> readStatus, ArrayList<ChatUser> messages) {
        this.chatCache = DataCache.getInstance(context);
        this.context = context;
        this.readStatus = readStatus;
        this.messages = messages;
    }

    /**
     * Finds placeholders made of "#[face/png/f_static_", three digits, and ".png]#", and gives
     * each match an image span. The span covers the whole placeholder, so the tag text is replaced
     * on screen while the text around it stays.
     */
    static SpannableStringBuilder buildFaceText(final Context context, final TextView textview, String message) {
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        //接检查是否有封装好的动态表情
        Matcher matcher = Pattern.compile("(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)").matcher(message);
        while (matcher.find()) {
            String matchedName = matcher.group();
            try {
                //按表情编号拼装gif路径
                String realName = matchedName.substring("#[face/png/f_static_".length(), matchedName.length() - ".png]#".length());
                String fileName = "face/gif/f" + realName + ".gif";
                InputStream is = context.getAssets().open(fileName);
                AnimatedGifDrawable gifDrawable = new AnimatedGifDrawable(is, new AnimatedGifDrawable.FrameCallback() {
                    @Override
                    public void onFrame() {
                        // Each new gif frame invalidates the target TextView, so the animated face
                        // keeps redrawing.
                        textview.postInvalidate();
                    }
                });
                builder.setSpan(new EmojiSpan(gifDrawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                is.close();
            } catch (Exception e) {
                //退回读取静态表情图片
                String realName = matchedName.substring("#[".length(), matchedName.length() - "]#".length());
                try {
                    Bitmap iconBitmap = BitmapFactory.decodeStream(context.getAssets().open(realName));
                    ImageSpan span = new ImageSpan(context, iconBitmap);
                    builder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            }

        }
        return builder;
    }

    /**
     * Broadcasts "COM_DEL_MSG" with the chat id as max_id and the avatar as f_id. A JSONException
     * thrown here is only logged.
     */
    private void sendDeleteMessage(ChatInfo message) {
        try {
            JSONObject params = new JSONObject();
            params.put("max_id", message.getChatId());
            params.put("f_id", message.getAvatar());
            BroadcastHelper.send(context, "COM_DEL_MSG", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ChatUser getMessage(int position) {
        return messages.get(position);
    }

    /**
     * Replaces the list and redraws. The readStatus map given at construction is kept.
     */
    public void updateMessages(ArrayList<ChatUser> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder;
        // A row is inflated and its five child views are cached only when there is nothing to
        // recycle.
        if (convertView == null) {
            holder = new MessageHolder();
            convertView = View.inflate(context, R.layout.item_my_msg_lv, null);
            holder.badgeView = convertView.findViewById(R.id.item_my_msg_lv_badge);
            holder.pictureView = convertView.findViewById(R.id.item_my_msg_lv_phone);
            holder.nameView = convertView.findViewById(R.id.item_my_msg_lv_name);
            holder.lastView = convertView.findViewById(R.id.item_my_msg_lv_last);
            holder.timeView = convertView.findViewById(R.id.item_my_msg_lv_time);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }
        ChatUser message = getMessage(position);
        if (message != null) {
            String userId = message.getChaterId();
            String chaterName = message.getChaterName();
            String chaterAvatar = message.getChaterAvatar();
            String lastMsg = message.getLastMsg();
            // Avatar source depends on readStatus as described on that field.
            if (!readStatus.isEmpty()) {
                if (readStatus.get(userId).equals("1")) {
                    holder.pictureView.setImageURI(chaterAvatar);
                } else {
                    holder.pictureView.setImageBitmap(chatCache.getBitmap(chaterAvatar));
                }
            } else {
                holder.pictureView.setImageURI(chaterAvatar);
            }
            holder.timeView.setText(message.getRecentTime());
            holder.nameView.setText(chaterName);
            // Cached unread messages take priority over lastMsg. The badge shows their count and
            // the preview is the last element; three cached messages, for example, give the badge
            // "3" and the text at index 2.
            if (chatCache.get("unread" + userId) != null) {
                unreadMessages = (ArrayList<ChatInfo>) chatCache.get("unread" + userId);
                int unreadSize = unreadMessages.size();
                holder.badgeView.setText("" + unreadSize);
                holder.badgeView.setVisibility(View.VISIBLE);
                String originMsg = unreadMessages.get(unreadSize - 1).getContent();
                // Placeholders are expanded by UrlRouter first, then face tags are turned into
                // spans.
                String content = UrlRouter.expandPlaceholders(originMsg);
                // An empty original message leaves the previous preview in place and sends no
                // broadcast.
                if (!originMsg.equals("")) {
                    SpannableStringBuilder spanBuilder = buildFaceText(context, holder.lastView, content);
                    holder.lastView.setText(spanBuilder);
                    // This runs inside getView, so it fires each time this row is bound while
                    // unread messages are still cached.
                    sendDeleteMessage(unreadMessages.get(unreadMessages.size() - 1));
                }
            } else {
                // With no cached unread messages, lastMsg from the ChatUser record is shown and
                // the badge is hidden. A null lastMsg leaves the preview text unchanged.
                if (lastMsg != null) {
                    String content = UrlRouter.expandPlaceholders(lastMsg);
                    SpannableStringBuilder spanBuilder = buildFaceText(context, holder.lastView, content);
                    holder.lastView.setText(spanBuilder);
                }
                holder.badgeView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

}
