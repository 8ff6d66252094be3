package com.rennofen.mall.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.rennofen.mall.model.PersonData;
import com.rennofen.mall.model.ChatInfo;
import com.rennofen.mall.util.AppState;
import com.rennofen.mall.util.DataCache;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.NotificationHelper;
import com.rennofen.mall.util.PrefsUtil;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgService extends Service {

    private DataCache cache;
    private PersonData user;
    private SocketIO socket;

    private SocketSendReceiver receiver;
    private Intent intent;
    private Bundle extras;
    private boolean connecting = false;

    private boolean firstLoad = true;
    private boolean stateWanted = true;

    //尝试次数
    private int retriesLeft = 5;

    private Timer timer = new Timer();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        receiver = new SocketSendReceiver();
        IntentFilter filter = new IntentFilter("SOCKET_SEND_ACTION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        PrefsUtil.putString(getApplicationContext(), "curchat", "-1");

        cache = DataCache.get(getApplicationContext());

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                connect();
            }
        }, 0, 10 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    public void connect() {
        if (connecting)
            return;
        if (retriesLeft <= 0) {
            return;
        }
        retriesLeft--;
        user = (PersonData) cache.getObject("person");
        if (user != null) {
            try {
                connecting = true;
                socket = new SocketIO();
                socket.addHeader("referer", "http://www.shop.example").connect("https://mall.shop.example:8090/", new IOCallback() {
                    @Override
                    public void onDisconnect() {
                        connecting = false;
                        LogUtil.log("con-fail,chat-push");
                    }

                    @Override
                    public void onError(SocketIOException arg0) {
                        arg0.printStackTrace();
                        connecting = false;
                        LogUtil.log("connect err:" + arg0.toString() + ",chat-push");
                    }

                    @Override
                    public void on(String arg0, IOAcknowledge arg1, Object... arg2) {
                        if (arg0.equals("get_msg")) {
                            handleMessages((JSONObject) arg2[0]);
                        } else if (arg0.equals("get_state")) {
                            broadcastState((JSONObject) arg2[0]);
                        }
                    }

                    @Override
                    public void onConnect() {
                        LogUtil.log("con-succ,chat-push");

                        retriesLeft = 5;
                        JSONObject userInfo = null;
                        try {
                            userInfo = new JSONObject();
                            userInfo.put("u_id", user.getNickname());
                            userInfo.put("u_name", user.getUsername());
                            userInfo.put("avatar", user.getAvator());
                            userInfo.put("s_id", user.getNickname());
                            userInfo.put("s_name", user.getUsername());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        socket.emit("update_user", userInfo);
                        if (!stateWanted) {
                            socket.emit("get_state", userInfo);
                        }
                    }

                    @Override
                    public void onMessage(JSONObject arg0, IOAcknowledge arg1) {

                    }

                    @Override
                    public void onMessage(String arg0, IOAcknowledge arg1) {

                    }
                });

                LogUtil.log("run-out,chat-push");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        } else {
            LogUtil.log("end-" + retriesLeft + ", chat-push");
        }
    }

    //处理推送的聊天消息：首次加载全部存为未读，之后转发到聊天室或存为未读
    private void handleMessages(JSONObject messages) {
        if (firstLoad) {
            firstLoad = false;
            Iterator<?> it = messages.keys();
            ArrayList<String> keys = new ArrayList<String>();
            while (it.hasNext()) {
                keys.add((String) it.next());
            }
            if (keys.size() != 0) {
                for (int i = 0; i < keys.size(); i++) {
                    try {
                        JSONObject info = messages.getJSONObject(keys.get(i));
                        String key = "unread" + info.getString("f_id");
                        ArrayList<ChatInfo> list;
                        if (cache.getEntry(key) != null) {
                            LogUtil.log("保存已经有该用户聊天消息,chat-push");
                            list = (ArrayList<ChatInfo>) cache.getObject(key);
                        } else {
                            LogUtil.log("保存没有该用户聊天消息,chat-push");

                            list = new ArrayList<ChatInfo>();
                        }
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setAvatar(info.getString("f_id"));
                        chatInfo.setNickname(info.getString("f_name"));
                        chatInfo.setToId(info.getString("t_id"));
                        chatInfo.setToName(info.getString("t_name"));
                        chatInfo.setContent(info.getString("t_msg"));
                        chatInfo.setChatId(info.getString("m_id"));
                        chatInfo.setTime(info.getString("add_time"));
                        chatInfo.setStatus(0);
                        list.add(chatInfo);
                        cache.put(key, list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.log("有没有执行 发送通知:" + messages.toString() + ", chat-push");
                NotificationHelper nHelper = new NotificationHelper(getApplicationContext());
                nHelper.setCount(keys.size());
                nHelper.show();
            }

        } else {

            Iterator<?> it = messages.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                try {
                    JSONObject info = messages.getJSONObject(key);

                    LogUtil.log(info.toString());

                    String fromId = info.getString("f_id");
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setAvatar(info.getString("f_id"));
                    chatInfo.setNickname(info.getString("f_name"));
                    chatInfo.setToId(info.getString("t_id"));
                    chatInfo.setToName(info.getString("t_name"));
                    chatInfo.setContent(info.getString("t_msg"));
                    chatInfo.setChatId(info.getString("m_id"));
                    chatInfo.setTime(info.getString("add_time"));
                    chatInfo.setOnline(info.getInt("online"));
                    chatInfo.setStatus(0);
                    if (PrefsUtil.getString(getApplicationContext(), "curchat").equals(fromId)) {

                        LogUtil.log("发送到聊天室,chat-push");
                        this.intent = new Intent("CHAT_RECEIVER_ACTION");
                        this.intent.putExtra("info", chatInfo);
                        sendBroadcast(this.intent);
                    } else {

                        if (AppState.isInChatFragment) {

                            LogUtil.log("发送未读消息更新广播,chat-push");
                            this.intent = new Intent("UPDATA_UNREAD_ACTION");
                            this.intent.putExtra("info", chatInfo);
                            sendBroadcast(this.intent);
                        } else {
                            ArrayList<ChatInfo> list;
                            String unreadKey = "unread" + chatInfo.getAvatar();
                            if (cache.getObject(unreadKey) != null) {
                                LogUtil.log("未开启消页，保存已存在文件,chat-push");
                                list = (ArrayList<ChatInfo>) cache.getObject(unreadKey);
                            } else {
                                LogUtil.log("未开启消息页，创建新文件,chat-push");
                                list = new ArrayList<ChatInfo>();
                            }
                            list.add(chatInfo);
                            NotificationHelper nHelper = new NotificationHelper(getApplicationContext());
                            nHelper.setCount(list.size());
                            nHelper.show();
                            cache.put(unreadKey, list);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void broadcastState(JSONObject state) {
        intent = new Intent("UPDATASTATE_ACTION");
        intent.putExtra("get_state", state.toString());
        sendBroadcast(intent);
    }

    private class SocketSendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent received) {
            if (received.getAction().equals("SOCKET_SEND_ACTION")) {
                extras = received.getBundleExtra("data");
                if (extras != null) {
                    try {
                        String jsonText = extras.getString("jsonobj");
                        JSONObject json = new JSONObject(jsonText);
                        String commandId = extras.getString("commandId");
                        if (commandId.equals("COM_GET_STATA")) {
                            LogUtil.log("rec-stata,chat-push");
                            if (socket != null && socket.isConnected()) {
                                socket.emit("get_state", json);
                            } else {
                                stateWanted = false;
                            }
                        } else if (commandId.equals("COM_SEND_MSG")) {
                            LogUtil.log("rec-send,chat-push");

                            if (socket != null && socket.isConnected()) {
                                socket.emit("send_msg", json);
                            }
                        } else if (commandId.equals("COM_DEL_MSG")) {
                            LogUtil.log("rec-del,chat-push");

                            if (socket != null && socket.isConnected()) {
                                socket.emit("del_msg", json);
                            }
                        } else if (commandId.equals("COM_SEND_ACTION")) {//重新连接
                            LogUtil.log("rec-recon,chat-push");
                            if (!connecting) {
                                retriesLeft = 5;
                                connect();
                            }
                        } else if (commandId.equals("RECEIVE_JIFEN")) {
                            Log.d("pushdebug", "commandId=" + commandId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }


    @Override
    public void onDestroy() {
        timer.cancel();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
