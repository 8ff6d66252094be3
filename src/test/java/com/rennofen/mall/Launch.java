/*
 * Starts the server, sets up WelcomeActivity and follows the intents it starts until
 * MainPageActivity opens with its home page loaded, then prints that screen's text. launch() is
 * static and returns the open activity, so other tests can reach the main screen the same way.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/**
 * Starts the program: the stand-in server, then WelcomeActivity as the launcher does, until the main
 * screen shows; prints it. Run with: mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		ShopServer server = Screens.startServer();
		try {
			Activity main = launch();
			System.out.println("---- screen ----\n" + Screens.screen(main) + "----------------");
		} finally {
			// Stopped in finally so that a failed launch does not leave the server running.
			server.stop();
		}
	}

	/** Launches WelcomeActivity and follows it to MainPageActivity with its home page loaded. */
	static MainPageActivity launch() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent[] next = new Intent[1];
		// Each poll takes the next started intent, dropping any that are not for MainPageActivity,
		// for up to 30 seconds.
		assertTrue(Screens.waitUntil(() -> (next[0] = Screens.nextStarted()) != null
				&& MainPageActivity.class.getName().equals(next[0].getComponent().getClassName()), Duration.ofSeconds(30)));
		MainPageActivity main = Screens.open(next[0]);
		// The navigation title only shows once the home modules have been fetched and parsed, so
		// this waits for the loaded page, not just the layout.
		assertTrue(Screens.waitUntil(() -> Screens.texts(main.getWindow().getDecorView()).contains("全部商品")));
		return main;
	}
}
