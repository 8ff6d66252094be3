/*
 * Holds the server that each test gets fresh. JUnit runs this @Before ahead of a subclass's
 * @Before, so subclasses can log in against the server.
 */
package com.rennofen.mall;

import org.junit.After;
import org.junit.Before;

import shopserver.ShopServer;

/** A test class with its own ShopServer, fresh for each test; the app's pending replies land and its windows close before it stops. */
public abstract class ServerTest {

	protected ShopServer server;

	@Before
	public void startTheServer() {
		server = Screens.startServer();
	}

	@After
	public void stopTheServer() {
		Screens.settle();
		Screens.closeWindows();
		server.stop();
	}
}
