/*
 * Runs the chat feature end to end under Robolectric against the test server's chat socket. The
 * app side logs tester in and runs PushMsgService, while a plain socket.io client registered as
 * member 2 plays buyer2, whose messages are first stored through the HTTP send_msg call and then
 * emitted on the socket. Events from the sockets arrive on other threads, so every check polls
 * with Screens.waitUntil and reads the notification title, the message list rows or the
 * conversation's adapter. The After method destroys the service, drops the cached member and
 * closes buyer2's socket so that one test's connection cannot post into the next.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennofen.mall.model.ChatUser;
import com.rennofen.mall.service.PushMsgService;
import com.rennofen.mall.util.BroadcastHelper;
import com.rennofen.mall.util.DataCache;
import com.rennofen.mall.util.ResponseParser;
import com.sun.net.httpserver.HttpServer;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;


/** Job 42: the message list, a conversation, and the push service between the app and ShopServer's chat socket. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ChatTest extends ServerTest {

	/**
	 * Opened per test by connect and left null in tests that never need it, which is why logOut
	 * checks it.
	 */
	private Socket buyer2;
	/** The get_msg events buyer2's socket received. */
	private final List<JSONObject> toBuyer2 = new CopyOnWriteArrayList<>();
	/**
	 * Fetched by the first say and reused, so several messages in one test share one login.
	 */
	private String buyer2Key;
	/**
	 * Set either by the first test from the launched intent or by startService; logOut destroys it
	 * only when set.
	 */
	private ServiceController<PushMsgService> push;

	/** Logged out as MyFragment does: the service stopped and the member no longer cached, so that it stays away. */
	@After
	public void logOut() {
		if (push != null) {
			push.destroy();
		}
		DataCache.get(app()).remove("person");
		if (buyer2 != null) {
			buyer2.close();
		}
	}

	@Test
	public void aMessageFromOneMemberIsShownToTheOther() throws Exception {
		Screens.login(server, "tester", "test1234");
		Launch.launch();
		// The service is built from the very intent the launch started, then given a start command
		// with flags 0 and start id 1, as the system would do.
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(PushMsgService.class.getName(), started.getComponent().getClassName());
		push = Robolectric.buildService(PushMsgService.class, started).create().startCommand(0, 1);
		// the two messages left unread (from the store and from buyer2) arrive on connecting
		assertTrue(Screens.waitUntil(() -> "2 条未读消息".equals(notification())));
		// Each connection receives one get_msg carrying its unread backlog as soon as it
		// registers, so a non-empty list means buyer2 is registered and index 0 holds that
		// backlog.
		buyer2 = connect("2", toBuyer2);
		assertTrue(Screens.waitUntil(() -> !toBuyer2.isEmpty()));

		ActivityController<MyMsgActivity> shown = Robolectric.buildActivity(MyMsgActivity.class).setup();
		MyMsgActivity list = shown.get();
		// Also waits for the online-state broadcast, so the row and the conversation header that
		// follows already show buyer2 online.
		assertTrue(Screens.waitUntil(() -> row(list, "buyer2") != null && stateArrived()));
		// Strips the name line and the line after it, leaving the last message and the unread
		// count of 1 from the backlog.
		assertEquals("你好，谢谢你的推荐\n1\n", row(list, "buyer2").replaceFirst("^buyer2\n.*\n", ""));
		// tap pauses and stops the list, so the next started intent is the conversation.
		tap(shown, "buyer2");
		ChatActivity chat = Screens.open(Screens.nextStarted());
		assertTrue(Screens.screen(chat), Screens.screen(chat).contains("buyer2（在线）\n"));
		assertTrue(Screens.screen(chat).contains("你好，谢谢你的推荐"));

		// "你好" and the first face of the pager
		EditText input = chat.findViewById(R.id.editText_inputContent);
		input.setText("你好");
		// Puts the cursor after both characters so the face is inserted after the text.
		input.setSelection(2);
		// The first click opens the face panel and the second click, after the face is picked,
		// closes it again.
		chat.findViewById(R.id.imageView_emotion).performClick();
		assertTrue(Screens.waitUntil(() -> ((GridView) chat.findViewById(R.id.chart_face_gv)).getChildCount() > 0));
		GridView faces = chat.findViewById(R.id.chart_face_gv);
		String face = ((TextView) faces.getChildAt(0).findViewById(R.id.face_text)).getText().toString();
		shadowOf(faces).performItemClick(0);
		chat.findViewById(R.id.imageView_emotion).performClick();
		chat.findViewById(R.id.imageView_sendMsg).performClick();
		assertTrue(Screens.waitUntil(() -> toBuyer2.size() > 1));
		// Index 1 because index 0 is the backlog received on connecting.
		JSONObject sent = toBuyer2.get(1);
		// The event holds a single entry whose value carries t_msg; the face travels as a
		// lowercase code between colons, while the screen shows it wrapped in #[ and ]#.
		String code = sent.getJSONObject(sent.keys().next()).getString("t_msg");
		assertTrue(code, code.matches("你好:[a-z]+:"));
		assertTrue(Screens.waitUntil(() -> Screens.screen(chat).contains("你好#[" + face + "]#")));
		// A successful send clears the input.
		assertEquals("", input.getText().toString());

		// buyer2 answers while the conversation is open
		say("好的，明天见");
		assertTrue(Screens.waitUntil(() -> Screens.screen(chat).contains("好的，明天见")));
		// The count stays at 2: a message that arrives while its conversation is open posts no new
		// notification.
		assertEquals("2 条未读消息", notification());

		// pulled down: the history from the server, oldest first, and a message sent before it came after it
		chat.onRefresh();
		input.setText("几点");
		chat.findViewById(R.id.imageView_sendMsg).performClick();
		Adapter log = ((ListView) chat.findViewById(R.id.chat_listview)).getAdapter();
		// The extra check on item 4 waits until the last row is filled, not just counted; the
		// trailing comma in each match anchors the whole content, so "你好" alone would not match
		// the coded message in item 2.
		assertTrue(Screens.waitUntil(() -> log.getCount() == 5 && log.getItem(4) != null));
		assertTrue(log.getItem(1).toString().contains("content=你好，谢谢你的推荐,"));
		assertTrue(log.getItem(2).toString().contains("content=" + code + ","));
		assertTrue(log.getItem(3).toString().contains("content=好的，明天见,"));
		assertTrue(log.getItem(4).toString().contains("content=几点,"));
	}

	@Test
	public void unreadMessagesAreKeptPerSenderUntilTheConversationIsOpened() throws Exception {
		// The service is only created and never given a start command; creation alone connects and
		// shows the backlog notification here.
		startService();
		assertTrue(Screens.waitUntil(() -> "2 条未读消息".equals(notification())));
		buyer2 = connect("2", toBuyer2);
		assertTrue(Screens.waitUntil(() -> !toBuyer2.isEmpty()));
		say("在吗");
		say("我想再买一瓶");
		assertTrue(Screens.waitUntil(() -> "3 条未读消息".equals(notification())));

		ActivityController<MyMsgActivity> shown = Robolectric.buildActivity(MyMsgActivity.class).setup();
		MyMsgActivity list = shown.get();
		// The store row keeps its single unread message; buyer2's row shows the latest text and 3,
		// its backlog of 1 plus the two just sent.
		boolean listed = Screens.waitUntil(() -> stateArrived() && ends(row(list, "优品美妆旗舰店"), "\n1\n")
				&& ends(row(list, "buyer2"), "我想再买一瓶\n3\n"));
		assertTrue(Screens.screen(list), listed);
		// while the list is open a new message counts on its row, with no notification
		say("还有货吗");
		// While the list is open the row's count goes from 3 to 4.
		assertTrue(Screens.waitUntil(() -> row(list, "buyer2").endsWith("还有货吗\n4\n")));
		assertEquals("3 条未读消息", notification());

		tap(shown, "buyer2");
		ChatActivity chat = Screens.open(Screens.nextStarted());
		assertTrue(Screens.waitUntil(() -> Screens.screen(chat).contains("还有货吗")));
		DataCache cache = DataCache.get(app());
		// Opening buyer2's conversation drops the per-sender entry for member 2, while the entry
		// for member 3 still holds its one message.
		assertNull(cache.get("unread2"));
		assertEquals(1, ((List<?>) cache.get("unread3")).size());
		// the server counts every shown message as read: a new connection of tester gets none
		List<JSONObject> backlog = new CopyOnWriteArrayList<>();
		// A fresh connection registered as member 1; its connect-time get_msg is an empty object
		// once everything has been shown.
		Socket tester = connect("1", backlog);
		assertTrue(Screens.waitUntil(() -> !backlog.isEmpty()));
		// Closed before the assertion, because this socket is not among those logOut closes.
		tester.close();
		assertEquals("{}", backlog.get(0).toString());
	}

	@Test
	public void theServiceGivesUpAfterFiveFailedConnectionsUntilAskedToReconnect() throws Exception {
		AtomicInteger attempts = new AtomicInteger();
		PushMsgService service;
		// Port 0 picks a free port; every request is counted and answered with 500, so each
		// socket.io handshake fails.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", exchange -> {
			attempts.incrementAndGet();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		broken.start();
		try {
			// Points the app's chat address at the failing server; it is set back to the real
			// server after the loop.
			System.setProperty("mall.chat", "http://127.0.0.1:" + broken.getAddress().getPort());
			service = startService();
			// the timer's first tick, at once; then its next ones, faster: each once the last attempt has failed
			assertTrue(Screens.waitUntil(() -> failedConnections() > 0));
			// Each explicit connect after a failure adds exactly one attempt, so the loop stops at
			// five logged failures.
			while (failedConnections() < 5) {
				long failed = failedConnections();
				service.connect();
				assertTrue(Screens.waitUntil(() -> failedConnections() > failed));
			}
			// A sixth connect after five failures sends no request, which is why the count stays
			// at 5.
			service.connect();
			assertEquals(5, attempts.get());
		} finally {
			broken.stop(0);
		}
		System.setProperty("mall.chat", server.chatUrl());
		// Even with the good address restored, connect still makes no connection, as the offline
		// state asserted below shows.
		service.connect();
		buyer2 = connect("2", toBuyer2);
		assertTrue(Screens.waitUntil(() -> !toBuyer2.isEmpty()));
		// online asks over buyer2's socket, so buyer2 must be connected first.
		assertFalse(online("1"));
		// MyFragment asks for a reconnection whenever it loads the member
		BroadcastHelper.send(app(), "COM_SEND_ACTION", null);
		assertTrue(Screens.waitUntil(() -> online("1")));
		// the unread messages it is sent on connecting are shown before the test ends: the socket outlives the
		// destroyed service, and a notification it posts later would show in the next test
		assertTrue(Screens.waitUntil(() -> "2 条未读消息".equals(notification())));
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Tester logged in and cached as WelcomeActivity does, and the push service created. */
	private PushMsgService startService() {
		// The key returned by login is used to fetch member_index, whose parsed result is cached
		// under the same "person" entry that logOut removes.
		String key = Screens.login(server, "tester", "test1234");
		DataCache.get(app()).put("person",
				new ResponseParser().parseMemberInfo(Screens.api(server, "act=member_index", "key", key)));
		// Created only; callers decide whether to call connect or wait for the service's own
		// timer.
		push = Robolectric.buildService(PushMsgService.class).create();
		return push.get();
	}

	/** How many of the service's connections have failed, as it logs them. */
	private static long failedConnections() {
		// ShadowLog keeps every entry of the test, so this count only grows, which the retry loop
		// in the third test relies on.
		return ShadowLog.getLogsForTag("mall").stream().filter(log -> log.msg.startsWith("connect err:")).count();
	}

	/** The title of the chat notification, or null. */
	private static String notification() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		// Only the first notification is read; this returns null when none is shown.
		return shown.isEmpty() ? null : shown.get(0).extras.getString(Notification.EXTRA_TITLE);
	}

	/** Another member's app: a chat socket registered as the member, keeping the get_msg events. */
	private Socket connect(String memberId, List<JSONObject> received) {
		IO.Options options = new IO.Options();
		// forceNew gives each call its own connection instead of sharing one manager with another
		// socket to the same address.
		options.forceNew = true;
		Socket socket = IO.socket(URI.create(server.chatUrl()), options);
		socket.on("get_msg", args -> received.add((JSONObject) args[0]));
		// Registers the member id once, on the first connect event, so the server routes that
		// member's get_msg to this socket.
		socket.once(Socket.EVENT_CONNECT, args -> socket.emit("update_user", new JSONObject(Map.of("u_id", memberId))));
		return socket.connect();
	}

	/** Whether the chat server counts the member online, asked over buyer2's socket. */
	private boolean online(String memberId) {
		// A one-element array lets the callback, which runs on a socket thread, hand back the
		// reply.
		Object[] reply = new Object[1];
		// The listener is attached before the emit so a fast reply is not missed.
		buyer2.once("get_state", args -> reply[0] = args[0]);
		buyer2.emit("get_state", new JSONObject(Map.of(memberId, 0)));
		assertTrue(Screens.waitUntil(() -> reply[0] != null));
		// u_state maps member ids to 1 when online; an id that is missing reads as 0, so this
		// returns false.
		return ((JSONObject) reply[0]).optJSONObject("u_state").optInt(memberId) == 1;
	}

	/** buyer2 sends a message to tester as buyer2's conversation screen does: stored, then passed on. */
	private void say(String text) throws Exception {
		if (buyer2Key == null) {
			buyer2Key = new JSONObject(Screens.api(server, "act=login", "username", "buyer2", "password", "buyer5678",
					"client", "android")).getJSONObject("datas").getString("key");
		}
		// Stored through the API first, then the stored msg object from the reply is emitted, so
		// the socket message matches the record kept by the server.
		JSONObject reply = new JSONObject(Screens.api(server, "act=member_chat&op=send_msg", "key", buyer2Key,
				"t_id", "1", "t_name", "tester", "t_msg", text));
		buyer2.emit("send_msg", reply.getJSONObject("datas").getJSONObject("msg"));
	}

	/** Whether the online states asked for by the message list have come back. */
	private static boolean stateArrived() {
		// Any matching broadcast of the whole test counts, not only ones since the list opened.
		return shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(intent -> "UPDATASTATE_ACTION".equals(intent.getAction()));
	}

	private static boolean ends(String row, String end) {
		return row != null && row.endsWith(end);
	}

	/** The texts of the message list's row of the partner, or null. */
	private static String row(MyMsgActivity list, String name) {
		// Only the child views currently laid out are searched, so a row scrolled out of view
		// gives null.
		ListView view = list.findViewById(R.id.my_msg_fg_reFlashListView1);
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			TextView nameView = child.findViewById(R.id.item_my_msg_lv_name);
			if (nameView != null && nameView.getText().toString().equals(name)) {
				return Screens.texts(child);
			}
		}
		return null;
	}

	/** Taps the partner's row; the conversation then covers the list. */
	private static void tap(ActivityController<MyMsgActivity> list, String name) {
		ListView view = list.get().findViewById(R.id.my_msg_fg_reFlashListView1);
		// Searches adapter items rather than child views, so a row that is not laid out can still
		// be tapped; items that are not ChatUser are skipped.
		for (int i = 0; i < view.getCount(); i++) {
			Object item = view.getItemAtPosition(i);
			if (item instanceof ChatUser && ((ChatUser) item).getChaterName().equals(name)) {
				shadowOf(view).performItemClick(i);
				// Pausing and stopping the list matches the conversation covering it.
				list.pause().stop();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
