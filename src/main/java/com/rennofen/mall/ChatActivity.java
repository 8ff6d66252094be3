/*
 * Runs a one-to-one chat screen. It shows a conversation in a pull-to-refresh list, loads older
 * history one page at a time, posts typed text over HTTP, and appends messages that arrive by
 * local broadcast. Unread messages passed in the launching intent are shown first, and server
 * history is fetched at start only when none were passed. Every HTTP reply goes to onResponse,
 * which switches on the static requestType set just before each request; replyTo restores that
 * value when the reply arrives. An emoticon pager built from asset file names inserts "#[name]#"
 * text carrying an image span into the input box.
 */
package com.rennofen.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennofen.mall.adapter.ChatAdapter;
import com.rennofen.mall.adapter.FaceAdapter;
import com.rennofen.mall.adapter.ViewPagerAdapter;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.ChatInfo;
import com.rennofen.mall.model.ChatUser;
import com.rennofen.mall.model.PersonData;
import com.rennofen.mall.util.BroadcastHelper;
import com.rennofen.mall.util.DataCache;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;
import com.rennofen.mall.util.UrlRouter;
import com.rennofen.mall.view.DropdownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements View.OnClickListener ,
		HttpCallback2, DropdownListView.OnRefreshHeadListener {

	private ImageView sendButton, emotionButton,backButton;
	private EditText inputEditText;
	private LinearLayout faceDotsContainer;
	private DropdownListView chatListView;
	private ViewPager faceViewPager;
	/**
	 * The product is 21 grid cells per emoticon page; one cell is kept for the delete key, so each
	 * page holds 20 faces.
	 */
	private int faceColumns=7,faceRows=3;
	private List<View>faceViews=new ArrayList<View>();
	private List<String>faceNames;
	private ChatAdapter chatAdapter;
	private DataCache dataCache;
	private PersonData currentUser;
	private Map<String,String>requestParams;
	/**
	 * Overwritten by the "hasmore" field of each history reply; once false, a pull-down only ends
	 * the refresh and sends no request.
	 */
	private boolean hasMore=true;	
	/**
	 * Sent as curpage in the history URL; advanced only when a history reply has an OK code and no
	 * error.
	 */
	private int pageNumber=1;//当前第几页
	private ResponseParser jsonParser;
	private ChatReceiver chatReceiver;
	/**
	 * Static, so every instance shares it; 1 marks a send and 2 a history load.
	 */
	public static int requestType=0;
	private ChatUser chatter;
	/**
	 * Stays null until the first message arrives; every path that adds a message creates the list
	 * when it is null.
	 */
	private ArrayList<ChatInfo> messages;
	private String onlineState;
	private TextView connectInfoView,titleView;
	private Bundle extras;
	/**
	 * True when the intent carried unread messages, so the first pull-down empties the list before
	 * loading history; later pulls keep what is loaded.
	 */
	private boolean shouldClearMessages;
	class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int currentPage) {
			// Assumes one dot per page, which initFacePager guarantees, so the selected page index
			// is also a valid child index.
			for(int i=0;i<faceDotsContainer.getChildCount();i++)
				faceDotsContainer.getChildAt(i).setSelected(false);
			faceDotsContainer.getChildAt(currentPage).setSelected(true);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_chat_online);//设置Activity的布局
		dataCache=DataCache.get(this);
		jsonParser=new ResponseParser();
		loadFaceNames();//加载表情图片名字到List
		initViews();//初始化页面控件
		// parseChatHistory compares against this user's nickname, so a cached "person" is needed
		// before any history reply is parsed.
		if(null!=dataCache.getObject("person"))
			currentUser=(PersonData) dataCache.getObject("person");
		extras=this.getIntent().getExtras();
		if(null!=extras){
			LogUtil.logDebug("null!=bundle");
			// The key is spelled "chater"; loadChatLog and sendChatMessage both read the id from
			// this object.
			chatter=(ChatUser) extras.getSerializable("chater");
			onlineState=extras.getString("isonline");
			messages=(ArrayList<ChatInfo>) extras.getSerializable("unreadmsg");
			chatAdapter.setData(messages);
			if(null!=messages&&messages.size()>0){
				shouldClearMessages=true;				
			}
			// An "isonline" value of "0" gives the offline suffix; any other value, or no value,
			// gives the online suffix.
			if(null!=onlineState&&onlineState.equals("0")){
				titleView.setText(chatter.getChaterName()+this.getResources().getString(R.string.offline));
			}else{
				titleView.setText(chatter.getChaterName()+this.getResources().getString(R.string.online));				
			}

		}else{
			LogUtil.logDebug("null==bundle");

		}
		// History is fetched at start only when the intent carried no unread list.
		if(null==messages)
			this.loadChatLog();
	}

	private void initViews() {
		chatListView=(DropdownListView) findViewById(R.id.chat_listview);
		// messages is still null here; onCreate hands the list to the adapter later through
		// setData.
		chatAdapter = new ChatAdapter(ChatActivity.this,messages);
		chatListView.setAdapter(chatAdapter);
		faceViewPager=(ViewPager)findViewById(R.id.face_viewpager);
		faceDotsContainer=(LinearLayout)findViewById(R.id.face_dots_container);
		connectInfoView=(TextView) findViewById(R.id.my_chat_fg_connet_info);
		titleView=(TextView) findViewById(R.id.textView_chaterName);
		inputEditText=(EditText) findViewById(R.id.editText_inputContent);//输入框
		sendButton=(ImageView) findViewById(R.id.imageView_sendMsg);//发送按钮
		emotionButton=(ImageView) findViewById(R.id.imageView_emotion);//表情按钮
		backButton=(ImageView) findViewById(R.id.imageView_backUp);//后退按钮
		this.initFacePager();//初始化表情组件
		faceViewPager.setOnPageChangeListener(new PageChangeListener());
		sendButton.setOnClickListener(this);
		emotionButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		chatListView.setOnRefreshListenerHead(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.imageView_sendMsg:
			// TextUtils.isEmpty checks only null and zero length, so text made of spaces is still
			// sent.
			if(!TextUtils.isEmpty(inputEditText.getText().toString()))//发送消息不空
				sendChatMessage(inputEditText.getText().toString());
			break;
		case R.id.imageView_emotion:
			// The pager and its dot row are always shown and hidden together.
			if(faceViewPager.getVisibility()==View.VISIBLE){
				faceViewPager.setVisibility(View.GONE);
				faceDotsContainer.setVisibility(View.GONE);
			}else{
				inputEditText.requestFocus();
				faceViewPager.setVisibility(View.VISIBLE);
				faceDotsContainer.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.imageView_backUp:
			finish();
			break;
		}

	}

	private void loadChatLog() {
		if(hasMore){
			// requestType is set before the post, and replyTo(2) sets it again when this reply
			// arrives.
			requestType=2;
			requestParams=new HashMap<String,String>();
			requestParams.put("key", PrefsUtil.getPref(ChatActivity.this,"key"));
			requestParams.put("t_id", chatter.getChaterId());
			// "t" and "page" are sent as fixed values; the page being asked for travels only as
			// curpage in the URL.
			requestParams.put("t", "30");
			requestParams.put("page", "10");
			LogUtil.logDebug("第几页"+pageNumber);
			HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_chat&op=get_chat_log&curpage="+pageNumber, requestParams, replyTo(2));			
		}else{
			chatListView.onRefreshComplete();			
		}

	}

	/**
	 * Each item goes in at index 0, so a page is reversed and placed ahead of what is loaded.
	 * Items whose t_id equals the user's nickname get type 0, and all others get type 1. On a
	 * JSONException the refresh header is not completed.
	 */
	private void parseChatHistory(String result) {
		try {
			JSONObject json= new JSONObject(result);			
			hasMore=json.getBoolean("hasmore");
			JSONArray list=json.getJSONObject("datas").getJSONArray("list");
			for(int i=0;i<list.length();i++){
				JSONObject object=list.getJSONObject(i);
				if(null==messages)
					messages=new ArrayList<ChatInfo>();
				ChatInfo chatInfo=new ChatInfo();
				if(object.getString("t_id").equals(currentUser.getNickname()))
					chatInfo.setMsgType(0);
				else 
					chatInfo.setMsgType(1);			
				chatInfo.setContent(object.getString("t_msg"));
				chatInfo.setAvatar(object.getString("f_id"));
				chatInfo.setTime(object.getString("time"));
				// Example: with [X] loaded and a page [A, B], the list becomes [A, X] and then [B,
				// A, X].
				messages.add(0,chatInfo);
				// The adapter is refreshed after every item, not once per page.
				chatAdapter.setData(messages);
				chatAdapter.notifyDataSetChanged();
			}
			// Reached only after the whole page has parsed.
			chatListView.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends each pushed ChatInfo at the end of the list. It is registered in onStart and
	 * unregistered in onStop, so messages are received only between those calls.
	 */
	class ChatReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("CHAT_RECEIVER_ACTION")){
				ChatInfo info=(ChatInfo) intent.getSerializableExtra("info");
				if(null==messages)
					messages=new ArrayList<ChatInfo>();
				messages.add(info);
				chatAdapter.setData(messages);
				chatAdapter.notifyDataSetChanged();
			}

		}

	}

	@Override
	public void onRefresh() {
		// Runs only on the first pull after unread messages were shown. The unread list is
		// dropped, and the list is then rebuilt from server history.
		if(shouldClearMessages){
			messages.clear();
			shouldClearMessages=false;			
		}
		loadChatLog();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(faceViewPager.getVisibility()==View.VISIBLE){
			faceViewPager.setVisibility(View.GONE);
			faceDotsContainer.setVisibility(View.GONE);
		}
		// Removes the stored "f_id" preference when the screen is destroyed.
		PrefsUtil.removePref(ChatActivity.this, "f_id");
	}

	public void onStart(){
		super.onStart();
		chatReceiver=new ChatReceiver();
		IntentFilter filter=new IntentFilter("CHAT_RECEIVER_ACTION");
		// Broadcasts reach this receiver only from senders that hold the package-scoped
		// permission.
		registerReceiver(chatReceiver, filter, getPackageName()+".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
	}
	public void onStop(){
		super.onStop();
		// "curchat" is reset to "-1" whenever the screen stops.
		PrefsUtil.putPref(ChatActivity.this, "curchat", "-1");
		unregisterReceiver(chatReceiver);
	}
	@SuppressWarnings("deprecation")
	private void initFacePager() {
		// Adds one grid and one 16×16-pixel dot per page. For example, 45 faces give 3 pages and 3
		// dots.
		for(int i=0;i<getFacePageCount();i++){
			faceViews.add(createFaceGrid(i));//添加表情gridview到表情组件上
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(16, 16);
			faceDotsContainer.addView(createDot(i),params);//添加圆点到容器
		}
		ViewPagerAdapter faceViewPagerAdapter=new ViewPagerAdapter(faceViews);
		faceViewPager.setAdapter(faceViewPagerAdapter);
		// At least one face page is needed here, so that child 0 exists.
		faceDotsContainer.getChildAt(0).setSelected(true);
	}

	private View createFaceGrid(int index){
		GridView faceGridView = (GridView) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.face_gridview, null)
				.findViewById(R.id.chart_face_gv);
		List<String>subFaces = new ArrayList<>();
		// Takes a slice of 20 names, capped at the list size. With 45 faces, page 1 covers indexes
		// 20 to 40 and page 2 covers 40 to min(60, 45) = 45.
		subFaces.addAll(faceNames.subList(index*(faceColumns*faceRows-1), (faceColumns*faceRows-1)*(index+1)>faceNames.size()?faceNames.size():(faceColumns*faceRows-1)*(index+1)));
		// The delete key is always the last cell, so on a full page it is cell 21.
		subFaces.add("emotion_del_normal.png");
		FaceAdapter faceAdapter = new FaceAdapter(subFaces, this);
		faceGridView.setAdapter(faceAdapter);
		faceGridView.setNumColumns(faceColumns);
		faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				try {
					// The cast expects each cell to be a LinearLayout whose second child is a
					// TextView holding the face name.
					String faceName = ((TextView)((LinearLayout)view).getChildAt(1)).getText().toString();
					if(!faceName.contains("emotion_del_normal"))
						insertText(buildFaceSpan(faceName));
					else {
						deleteFace();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return faceGridView;
	}

	private ImageView createDot(int index){
		ImageView dot=(ImageView)((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dot_image, null)
				.findViewById(R.id.face_dot);
		dot.setId(index);
		return dot;
	}


	/**
	 * With no selection, this removes a whole 29-character face token if the cursor ends one, or
	 * else one character. With a selection, it removes the selected range.
	 */
	private void deleteFace(){
		if(inputEditText.getText().length()==0)
			return;
		int imageSpanSelectionEnd = Selection.getSelectionEnd(inputEditText.getText());//ImageSpan的结尾位置
		int textSelectionStart = Selection.getSelectionStart(inputEditText.getText());//选中的开始位置
		// A cursor at 0 leaves nothing before it, and -1 means no selection at all, so nothing is
		// deleted.
		if(imageSpanSelectionEnd<=0)
			return;
		if(imageSpanSelectionEnd==textSelectionStart){//没有选中内容
			if(isFaceAt(imageSpanSelectionEnd))
				inputEditText.getText().delete(imageSpanSelectionEnd-"#[face/png/f_static_000.png]#".length(), imageSpanSelectionEnd);
			else
				inputEditText.getText().delete(imageSpanSelectionEnd-1, imageSpanSelectionEnd);
		}else{
			inputEditText.getText().delete(textSelectionStart, imageSpanSelectionEnd);
		}
	}

	private boolean isFaceAt(int selectionEnd){
		boolean isFace=false;
		// Checks the last 29 characters before the cursor. For "hi#[face/png/f_static_012.png]#"
		// with the cursor at 31, those characters match. The "." before "png" in the pattern is
		// unescaped and matches any character.
		String faceBefore=inputEditText.getText().toString().substring(0, selectionEnd);//获得选中结尾前的字符串
		if(faceBefore.length()>="#[face/png/f_static_000.png]#".length()){
			faceBefore=faceBefore.substring(faceBefore.length()-"#[face/png/f_static_000.png]#".length(), faceBefore.length());
			Pattern p=Pattern.compile("(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)");
			Matcher m=p.matcher(faceBefore);
			if(m.matches())
				isFace=true;
		}
		return isFace;
	}

	private void insertText(CharSequence text) {
		int imageSpanSelectionStart = Selection.getSelectionStart(inputEditText.getText());
		int imageSpanSelectionEnd = Selection.getSelectionEnd(inputEditText.getText());
		// A selection is removed first, so the face replaces it and is inserted at the cursor that
		// results.
		if(imageSpanSelectionStart!=imageSpanSelectionEnd)//有选中内容
			inputEditText.getText().replace(imageSpanSelectionStart, imageSpanSelectionEnd, "");
		int selectionEnd=Selection.getSelectionEnd(inputEditText.getText());//选中结尾位置
		inputEditText.getText().insert(selectionEnd, text);
	}

	/**
	 * Ceiling division by 20: 40 faces give 2 pages, 41 give 3, and 0 gives 0.
	 */
	private int getFacePageCount(){
		int pageCount=0,faceCount=0;
		faceCount=faceNames.size();
		if(faceCount%(faceColumns*faceRows-1)==0)
			pageCount=faceCount/(faceColumns*faceRows-1);
		else
			pageCount=faceCount/(faceColumns*faceRows-1)+1;
		return pageCount;
	}

	private SpannableStringBuilder buildFaceSpan(String faceName) {
		SpannableStringBuilder spannable=new SpannableStringBuilder();

		try {
			faceName="#["+faceName+"]#";
			spannable.append(faceName);
			// The asset path is the text between "#[" and "]#". The text is appended before the
			// bitmap loads, so if loading fails the plain text is still returned, without an
			// image.
			spannable.setSpan(new ImageSpan(this,BitmapFactory.decodeStream(this.getAssets().open(faceName.substring(2, faceName.length()-2)))),
					spannable.length()-faceName.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spannable;
	}
	/**
	 * Called only after the server confirms a send. It forwards that message as JSON under
	 * "COM_SEND_MSG" through BroadcastHelper.
	 */
	private void sendMessageToServer(ChatInfo info){
		try {
			JSONObject msg=new JSONObject();
			msg.put("f_id", info.getAvatar());
			msg.put("f_name", info.getNickname());
			msg.put("t_id", info.getToId());
			msg.put("t_name", info.getToName());
			msg.put("t_msg",info.getContent());
			msg.put("m_id", info.getMsgId());
			msg.put("add_time", info.getTime());
			//附带商品的信息
			msg.put("goods_id", info.getGoodsId());
			msg.put("goods_info",info.getGoodsInfo());
			BroadcastHelper.sendJson(ChatActivity.this,"COM_SEND_MSG",msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadFaceNames() {
		try {
			faceNames=new ArrayList<String>();
			// Names keep the order of the asset listing. Removing the delete icon means it appears
			// only as the key that createFaceGrid appends to each page.
			String[] faceNamesArray=this.getAssets().list("face/png");
			LogUtil.logDebug("initStaticFaces  faces.length="+faceNamesArray.length);
			for(int i=0;i<faceNamesArray.length;i++)
				faceNames.add(faceNamesArray[i]);
			faceNames.remove("emotion_del_normal.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendChatMessage(String message){
		LogUtil.logDebug("接收人对象"+chatter.toString());
		String processedMessage;
		// The post carries the text as returned by UrlRouter.compressPlaceholders; the raw text is
		// logged separately.
		processedMessage=UrlRouter.compressPlaceholders(message);
		LogUtil.logDebug("发送表情消息:"+processedMessage);
		requestType=1;
		requestParams=new HashMap<String,String>();
		requestParams.put("key", PrefsUtil.getPref(ChatActivity.this,"key"));
		requestParams.put("t_id", chatter.getChaterId());
		requestParams.put("t_name", chatter.getChaterName());
		requestParams.put("t_msg", processedMessage);
		LogUtil.logDebug(chatter.getChaterId()+"是否一至"+chatter.getChaterName());
		LogUtil.logDebug("消息 "+message);
		HttpUtil.httpPost("https://www.shop.example/api/index.php?act=member_chat&op=send_msg", requestParams, replyTo(1));		

	}
	//回复按发出它的请求处理：请求未返回时又发出别的请求，requestType 已被改写
	private HttpCallback2 replyTo(final int type){
		return new HttpCallback2(){
			@Override
			public void onResponse(String res){
				requestType=type;
				ChatActivity.this.onResponse(res);
			}
		};
	}
	private Handler messageHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				String text = (String)msg.obj;
				ToastUtil.show2(ChatActivity.this, text);
				break;	
			case 1:			
				chatAdapter.setData(messages);
				chatAdapter.notifyDataSetChanged();
				chatListView.onRefreshComplete();
				break;
			}

		}
	};	

	@Override
	public void onResponse(String res) {
		// There are three outcomes. A bad code shows a timeout toast. An error reply shows its
		// message when the user is logged in, and otherwise removes the stored key. A good reply
		// is handled by request type.
		if(JsonUtil.isCodeOk(res)){
			if(!JsonUtil.isErrorResponse(res)){
				try {
					JSONObject object;
					switch(requestType){
					case 1:
						// The message is built from the server echo in datas.msg, not from the
						// local input, and is marked type 1.
						object=new JSONObject(res).getJSONObject("datas").getJSONObject("msg");
						ChatInfo chatInfo=new ChatInfo();
						LogUtil.logDebug("object"+object.toString());
						chatInfo.setContent(object.getString("t_msg"));
						chatInfo.setAvatar(object.getString("f_id"));
						chatInfo.setNickname(object.getString("f_name"));					
						chatInfo.setMsgType(1);
						chatInfo.setToId(object.getString("t_id"));
						chatInfo.setToName(object.getString("t_name"));
						chatInfo.setMsgId(object.getString("m_id"));
						chatInfo.setTime(object.getString("add_time"));
						chatInfo.setGoodsId(object.getString("goods_id"));
						chatInfo.setGoodsInfo(object.getString("goods_info"));
						if(null==messages)
							messages=new ArrayList<ChatInfo>();
						messages.add(chatInfo);
						chatAdapter.setData(messages);
						chatAdapter.notifyDataSetChanged();
						// The list scrolls to the new last message, and the input is cleared only
						// after the server accepts the message.
						chatListView.setSelection(messages.size()-1);
						inputEditText.setText("");
						sendMessageToServer(chatInfo);	
						break;
					case 2:
						// pageNumber advances before parsing, whatever the parse outcome.
						pageNumber++;
						LogUtil.logDebug(res.toString());
						parseChatHistory(res);						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				if(JsonUtil.isLoggedIn(res))
					ToastUtil.show2(ChatActivity.this, jsonParser.parseError(res));	
				else
					PrefsUtil.removePref(this, "key");
			}			
		}else{
			ToastUtil.show2(ChatActivity.this, this.getResources().getString(R.string.timeOut));
		}

	}


}
