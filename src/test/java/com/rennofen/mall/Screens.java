package com.rennofen.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** What the tests and the start share: the stand-in server, waiting for replies, moving between screens, reading them. */
public final class Screens {

	private Screens() {
	}

	/** Starts a fresh ShopServer on a free port and points the app's hosts at it. */
	public static ShopServer startServer() {
		ShopServer server = ShopServer.start(0);
		System.setProperty("mall.server", server.url());
		System.setProperty("mall.chat", server.chatUrl());
		return server;
	}

	/** Runs the main looper, letting replies from the background arrive and the clock go on, until the condition holds. */
	public static boolean waitUntil(BooleanSupplier condition, Duration clockLimit) {
		long end = System.currentTimeMillis() + 20000;
		long clock = 0;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (clock < clockLimit.toMillis()) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				clock += 100;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Waits without moving the clock. */
	public static boolean waitUntil(BooleanSupplier condition) {
		return waitUntil(condition, Duration.ZERO);
	}

	/** The intent of the next activity started in the app, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Builds, starts and shows the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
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
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The whole screen of an activity as text. */
	public static String screen(Activity activity) {
		return activity.getClass().getSimpleName() + "\n" + texts(activity.getWindow().getDecorView());
	}
}
