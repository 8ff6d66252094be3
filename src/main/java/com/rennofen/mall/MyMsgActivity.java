/*
 * Shows the signed-in member's chat contacts and keeps their online marks and unread messages
 * current. onCreate builds the views and handler, then fetches the contact list over HTTP.
 * onResponse hands the body to a ParseThread, whose parseUserList fills messages and chatData and
 * then posts userListLoaded to the handler; the handler binds the adapter on the UI thread and
 * broadcasts a state request. UpdateReceiver is registered only between onStart and onStop. It
 * turns state replies into onlineStates entries and appends incoming messages to per-user "unread"
 * cache entries. Tapping a row passes the contact, its online mark and any cached unread messages
 * to ChatActivity, then clears that cache entry.
 */
package com.rennofen.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.adapter.MessageAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.ChatInfo;
import com.rennofen.mall.model.ChatList;
import com.rennofen.mall.model.ChatUser;
import com.rennofen.mall.util.AppState;
import com.rennofen.mall.util.BroadcastHelper;
import com.rennofen.mall.util.DataCache;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.view.ReFlashListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMsgActivity extends BaseActivity implements OnClickListener,OnItemClickListener, HttpCallback2 {
	
	/**
	 * user's message
	 */
	private ArrayList<ChatUser> messages;
	
	/**
	 * online user
	 * key:u_id,value:online state
	 */
	private Map<String, String> onlineStates;

	private MessageAdapter adapter;
	private TextView titleText;
	private ImageView backImage;
	private ReFlashListView listView;
	ArrayList<ChatInfo> unreadMessages;
	
	private Handler handler;
	/**
	 * These are the what codes for handler: userListLoaded carries the parsed ChatUser list, and
	 * onlineStatesUpdated only asks for a redraw.
	 */
	private final int stateOne = 1,onlineStatesUpdated = 2,userListLoaded = 3;
	private ChatList chatData;
	private String username;
	private ParseThread parseThread;
	private Bundle extras;
	
	private ResponseParser jsonParser;
	private DataCache cacheUtil;
	private UpdateReceiver updateReceiver;
	
	/**
	 * broadcast the ids of the listed users so that their online state gets requested
	 */
	private void sendStateRequest(){
		// Any exception while building or sending is printed and dropped, so no state request goes
		// out.
		try {
			JSONObject obj = new JSONObject();
			for(int i = 0 ; i < messages.size() ; i++){
				// Each contact id becomes a key with value 0; only the keys carry information
				// here. A duplicate id collapses into one key.
				obj.put(messages.get(i).getChaterId(), 0);
			}
			BroadcastHelper.send(MyMsgActivity.this,
					"COM_GET_STATA", obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * set adapter method
	 * @param messages ChatUsers
	 */
	private void setupAdapter(ArrayList<ChatUser> messages){
		// A new adapter is built on every list load, and it gets the same onlineStates map object.
		// Later puts into that map show after notifyDataSetChanged without rebinding.
		adapter = new MessageAdapter(this,onlineStates, messages);
		listView.setAdapter(adapter);
		adapter.updateMessages(this.messages);
	}
	
	/**
	 * init some views
	 */
	private void initViews(){
		listView = (ReFlashListView) findViewById(R.id.my_msg_fg_reFlashListView1);
		titleText = (TextView) findViewById(R.id.my_msg_fg_top_text);
		backImage = (ImageView) findViewById(R.id.my_msg_fg_top_left_image);
		
		// The handler is created during onCreate on the UI thread, so handleMessage runs there.
		// That is why ParseThread and the receiver post messages to it instead of touching views
		// directly.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case userListLoaded:
					ArrayList<ChatUser> messages = (ArrayList<ChatUser>) msg.obj;
					setupAdapter(messages);
					// The state request is sent only after the list is bound, so it names the
					// contacts just loaded.
					sendStateRequest();
					break;
				case onlineStatesUpdated:
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} 
					break;
				}
			}
		};

		chatData = new ChatList();
		messages = new ArrayList<ChatUser>();
		chatData.setChaters(messages);
		onlineStates = new HashMap<String, String>();
		backImage.setOnClickListener(this);
		listView.setInterface(new RefreshListener());// refresh data
		listView.setInterface(new LoadMoreListener());// Load more data
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * update online states
	 * @param jsondata json data whose "u_state" object maps user ids to their states
	 */
	private void updateOnlineState(String jsondata){
		try {
			// The body is expected to look like {"u_state":{"12":1}}, which stores "12" -> "1" as
			// a string. A missing u_state or a non-numeric value throws JSONException, which is
			// printed, and the redraw is skipped. Entries put before the failure stay in the map.
			JSONObject data = new JSONObject(jsondata);
			JSONObject statedata;
			statedata = data.getJSONObject("u_state");
			@SuppressWarnings("unchecked")
			Iterator<String> it = statedata.keys();
			while(it.hasNext()){
				String userId = it.next();
				onlineStates.put(userId, "" + statedata.getInt(userId));
			}
			// update list
			handler.sendEmptyMessage(onlineStatesUpdated);
			LogUtil.logDebug("更新在线状态完成, chat-mymsg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * request message list from web
	 */
	private void requestUserList(){
		// The stored login key goes in the query string. The reply arrives through onResponse.
		HttpUtil.httpGet("https://www.shop.example/api/index.php?act=member_chat&op=get_user_list&key=" + PrefsUtil.getPref(this, "key"), this);
	}
	
	/**
	 * parse result of request message
	 * @param data message list
	 */
	private void parseUserList(String data){
		// An empty body returns before the old contacts are cleared, so the list keeps its
		// previous contents.
		if (data.isEmpty())return;
		if(chatData.getChaters()!=null && chatData.getChaters().size()>0){
			// Earlier contacts are cleared so that a repeated load does not append duplicates.
			chatData.getChaters().clear();
		}
		JSONObject dataObj;
		JSONObject item;
		try {
			dataObj = new JSONObject(data);
			if(dataObj != null){
				dataObj = dataObj.getJSONObject("datas");
				if(dataObj != null){
					// getJSONObject and get throw when a key is absent. A body without node_info,
					// member_info or list therefore ends in the catch with no contacts added and
					// nothing posted.
					JSONObject nodeInfo = dataObj.getJSONObject("node_info");
					JSONObject memberInfo = dataObj.getJSONObject("member_info");
					Object userlist = dataObj.get("list");
					if(nodeInfo != null){
						chatData.setNodeChat(nodeInfo.getBoolean("node_chat"));
						chatData.setNodeSiteUrl(nodeInfo.getString("node_site_url"));						
					}
					if(memberInfo != null){
						chatData.setMemberId(memberInfo.getString("member_id"));
						chatData.setMemberName(memberInfo.getString("member_name"));
						chatData.setMemberAvatar(memberInfo.getString("member_avatar"));
						chatData.setStoreName(memberInfo.getString("store_name"));
						chatData.setGradeId(memberInfo.getString("grade_id"));
						// store_id and seller_name are optional; every other member_info field is
						// required.
						if(memberInfo.has("store_id"))
							chatData.setStoreId(memberInfo.getString("store_id"));
						if(memberInfo.has("seller_name"))
							chatData.setSellerName(memberInfo.getString("seller_name"));
					}
					if(userlist != null){
						JSONArray listArray = dataObj.getJSONArray("list");
						for(int i = 0 ; i < listArray.length() ; i ++ ){
							item = listArray.getJSONObject(i);
							if(item != null){
								ChatUser chatItem = new ChatUser();
								// u_id, u_name and avatar are required. An item lacking one of
								// them throws, which abandons the remaining items and the
								// userListLoaded message. t_msg, recent and time are optional.
								String uid = item.getString("u_id");
								String uname = item.getString("u_name");
								String avatar = item.getString("avatar");
								if(item.has("t_msg")){
									chatItem.setLastMsg(item.getString("t_msg"));
								}
								if(item.has("recent")){
									chatItem.setIsRecent(item.getString("recent"));
								}
								if(item.has("time")){
									chatItem.setRecentTime(item.getString("time"));
								}
								chatItem.setChaterId(uid);
								chatItem.setChaterName(uname);
								chatItem.setChaterAvatar(avatar);
								messages.add(chatItem);
							}
						}
						// The list is posted only after every item is parsed, so the adapter never
						// sees a half-filled list.
						Message msg = handler.obtainMessage(userListLoaded,messages);
						handler.sendMessage(msg);
						chatData.setChaters(messages);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResponse(String json) {
		// Each response gets its own thread so that JSON parsing stays off the UI thread.
		parseThread = new  ParseThread(json);
		parseThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_msg_fg_top_left_image:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_msg);
		jsonParser = new ResponseParser();
		cacheUtil = DataCache.get(this);
		initViews();
		username = PrefsUtil.getPref(this, "username");
		titleText.setText(username);
		
		// request messages from web
		requestUserList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MyMsgActivity.this, ChatActivity.class);
		// An empty contact list makes the tap do nothing.
		if(chatData != null && chatData.getChaters().size() > 0){
			// position is shifted down by one before indexing, so the first contact is expected at
			// list position 1.
			String chaterId = chatData.getChaters().get(position - 1).getChaterId();
			PrefsUtil.putPref(this, "curchat", chaterId);
			extras = new Bundle();
			// Unread messages cached under "unread" plus the id are moved into the extras and
			// removed from the cache, so they are handed over only once.
			if(cacheUtil.getObject("unread" + chaterId) != null ){
				@SuppressWarnings("unchecked")
				ArrayList<ChatInfo> unreadmsg = (ArrayList<ChatInfo>) cacheUtil.getObject("unread" + chaterId);
				extras.putSerializable("unreadmsg", unreadmsg);
				cacheUtil.remove("unread" + chaterId);
			}
			// This is null when no state has been received for that contact.
			extras.putString("isonline", onlineStates.get(chaterId));
			extras.putSerializable("chater", chatData.getChaters().get(position - 1));
			intent.putExtras(extras);
			startActivity(intent);
		}
		
	}
	
	/**
	 * parse result asynchronously
	 *
	 */
	private class ParseThread extends Thread{
		
		private String json;
		
		public ParseThread(String json){
			this.json = json;
		}
		
		@Override
		public void run() {
			super.run();
			// The outcomes are: a good code and no error means parse; an error with a lost login
			// means remove the stored key; an error while logged in means toast the parsed
			// message; a bad code means post an empty message 0.
			if(JsonUtil.isCodeOk(json)){
				if (!JsonUtil.isErrorResponse(json)){
					// parse user list method
					parseUserList(json);
				} else {
					if (!JsonUtil.isLoggedIn(json)) {
						PrefsUtil.removePref(MyMsgActivity.this, "key");
					} else {
						ToastUtil.show2(MyMsgActivity.this, jsonParser.parseError(json));
					}
				}
			}else{
				handler.sendEmptyMessage(0);
			}
			super.run();
		}
	}
	
	public class LoadMoreListener implements ReFlashListView.LoadMoreInterface{
		@Override
		public void onLoadMore() {
			// Load-more and refresh both end their animation at once without fetching anything.
			listView.loadComplete();
		}
	}
	
	public class RefreshListener implements ReFlashListView.RefreshInterface{
		@Override
		public void onRefresh() {
			listView.refreshComplete();
		}
		
	}
	class UpdateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// For a new unread message, the sender is marked "1" in onlineStates. The message is
			// appended to the list cached under "unread" plus the id, or to a new list, and
			// written back to the cache.
			if(intent.getAction().equals("UPDATA_UNREAD_ACTION")){
				ChatInfo info = (ChatInfo) intent.getSerializableExtra("info");
				// Both the cache key and the online mark use the value returned by getAvatar.
				String userId = info.getAvatar();
				onlineStates.put(userId, "1");
				if(cacheUtil.getObject("unread" + userId) != null){
					LogUtil.logDebug("在内部类广播接收未读消息，并保存已存在文件,chat-mymsg");
					unreadMessages = (ArrayList<ChatInfo>) cacheUtil.getObject("unread" + userId);
				}else{
					LogUtil.logDebug("在内部类广播接收未读消息，创建新文件,chat-mymsg");
					unreadMessages = new ArrayList<ChatInfo>();
				}
				unreadMessages.add(info);
				cacheUtil.put("unread" + userId, unreadMessages);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}else if(intent.getAction().equals("UPDATASTATE_ACTION")){
				String stateJson = intent.getStringExtra("get_state");
				updateOnlineState(stateJson);
			}
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// The flag is true while this screen is started and is cleared again in onStop.
		AppState.isInChatFragment = true;
		updateReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("UPDATA_UNREAD_ACTION");
		filter.addAction("UPDATASTATE_ACTION");
		// Registration requires a permission string built from the package name, so only senders
		// holding it reach the receiver. Each onStart creates a fresh receiver, which the matching
		// onStop unregisters.
		registerReceiver(updateReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
	}
	@Override
	public void onStop() {
		super.onStop();
		AppState.isInChatFragment = false;
		unregisterReceiver(updateReceiver);
	}
}
