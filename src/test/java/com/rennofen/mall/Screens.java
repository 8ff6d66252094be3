/*
 * Helpers that all the app tests share. They start the server and point the app at it through
 * system properties, and they send API calls and log in. They also run the main looper until the
 * app's background requests and the replies those post back have all been handled. Tests find
 * started activities, open them, and read each screen back as plain text lines. waitUntil is the
 * core: it alternates draining the request executor with idling the main looper until both are
 * quiet, and only then asks the caller's condition.
 */
package com.rennofen.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.rennofen.mall.util.PrefsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** What the tests and the start share: the stand-in server, waiting for replies, moving between screens, reading them. */
public final class Screens {

	private Screens() {
	}

	/** Starts a fresh ShopServer on a free port and points the app's hosts at it. */
	public static ShopServer startServer() {
		// Port 0 lets the server take a free port, so tests do not clash over a fixed one.
		ShopServer server = ShopServer.start(0);
		// The app reads its hosts from these properties, so they must be set before any activity
		// makes a request.
		System.setProperty("mall.server", server.url());
		System.setProperty("mall.chat", server.chatUrl());
		return server;
	}

	/** Posts the form (name, value, ...) to the server's API at the query (e.g. "act=login") and returns the reply. */
	public static String api(ShopServer server, String query, String... form) {
		try {
			StringBuilder body = new StringBuilder();
			// Reads name, value pairs; a trailing name without a value is ignored. Only values are
			// URL-encoded, so names must already be safe.
			for (int i = 0; i + 1 < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=')
						.append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/index.php?" + query)
					.openConnection();
			// Turning on output makes this a POST with the form as its body.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				in.transferTo(bytes);
				return bytes.toString(StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			// Any I/O failure, including an error status that makes getInputStream throw, fails
			// the test.
			throw new AssertionError(e);
		}
	}

	/** Logs the member in at the server and keeps the key where the app keeps it, as a finished log-in does. */
	public static String login(ShopServer server, String userName, String password) {
		try {
			// A reply without datas.key, such as a wrong password, throws JSONException, which
			// becomes an AssertionError.
			String key = new JSONObject(api(server, "act=login", "username", userName, "password", password, "client", "android"))
					.getJSONObject("datas").getString("key");
			PrefsUtil.putPref(RuntimeEnvironment.getApplication(), "key", key);
			PrefsUtil.putPref(RuntimeEnvironment.getApplication(), "username", userName);
			return key;
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** How long, in real time, a wait may take before it fails. */
	private static final long WAIT_LIMIT_MILLIS = 60000;

	/**
	 * Runs the main looper until every request the app has made, and those its replies make, has had its reply
	 * handled, and the condition holds; meanwhile the clock goes on by up to the clock limit. False when that has
	 * not come within a minute of real time.
	 */
	public static boolean waitUntil(BooleanSupplier condition, Duration clockLimit) {
		long end = System.currentTimeMillis() + WAIT_LIMIT_MILLIS;
		// Counts only the clock time this wait has added, separate from real time.
		long clock = 0;
		while (System.currentTimeMillis() < end) {
			// While replies are still landing, the loop starts over without moving the clock or
			// sleeping.
			if (!repliesLanded(end)) {
				continue;
			}
			// The condition is checked only once no reply is left to handle, so it never sees a
			// half-finished screen.
			if (condition.getAsBoolean()) {
				return true;
			}
			// Moves the clock in 100 ms steps up to the limit. With a 1 s limit that is at most
			// ten steps; with Duration.ZERO it never moves.
			if (clock < clockLimit.toMillis()) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				clock += 100;
			}
			try {
				// A short real pause gives background threads time before the next round.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set for the caller and gives up.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/**
	 * Runs what is due on the main looper, then waits until the requests queued so far have been answered; true
	 * when none of them left a reply to handle, that is when no request was under way.
	 */
	private static boolean repliesLanded(long end) {
		// Runs the tasks already due first, since they may queue new requests.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			java.lang.reflect.Field field = com.rennofen.mall.util.HttpUtil.class.getDeclaredField("executor");
			field.setAccessible(true);
			java.util.concurrent.ExecutorService requests = (java.util.concurrent.ExecutorService) field.get(null);
			// An empty task is queued behind the requests submitted so far, and waiting for it
			// waits for them. The wait is bounded by the time left until end, and never less than
			// 1 ms.
			requests.submit(() -> { }).get(Math.max(1, end - System.currentTimeMillis()),
					java.util.concurrent.TimeUnit.MILLISECONDS);
		} catch (java.util.concurrent.TimeoutException e) {
			// The requests are still running at the deadline; the caller's loop then ends on its
			// time check.
			return false;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// A reply posted while the wait ran leaves work on the looper, and returning false makes
		// the caller run another round.
		return shadowOf(Looper.getMainLooper()).isIdle();
	}

	/** Lets every request the app has made, and those its replies make, reach their replies on the main thread. */
	public static void settle() {
		// The condition is always true, so this waits only for the requests to settle; a false
		// result means the minute ran out.
		if (!waitUntil(() -> true)) {
			throw new AssertionError("the app's requests were still under way after a minute");
		}
	}

	/**
	 * Closes every window the test left open, as leaving the app does, so that nothing that comes late (a picture,
	 * a display change) lays out a screen of this test while the next one starts.
	 */
	public static void closeWindows() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			// True removes each window at once rather than on a later looper pass.
			windows.removeView(windows.getRootView(name), true);
		}
		// Runs whatever the removals posted, so it does not carry over into the next test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits without moving the clock. */
	public static boolean waitUntil(BooleanSupplier condition) {
		return waitUntil(condition, Duration.ZERO);
	}

	/** The intent of the next activity started in the app, or null. */
	public static Intent nextStarted() {
		// Each call removes the intent it returns from the queue.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Builds, starts and shows the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// Needs an explicit component; an intent with none makes getComponent return null and
			// this line throw.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start, resume and makes the activity visible.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the shown text views under the root, one a line. */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden view and its whole subtree add nothing.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Text is trimmed, and blank text is dropped, so empty labels leave no empty lines.
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are read depth-first in view order, and the tests' expected text blocks
			// depend on that order.
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The whole screen of an activity as text. */
	public static String screen(Activity activity) {
		// The class name comes first, as in "MySalingActivity" followed by a line break and then
		// the texts.
		return activity.getClass().getSimpleName() + "\n" + texts(activity.getWindow().getDecorView());
	}
}
