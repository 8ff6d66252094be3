/*
 * Starts the app through Launch and checks that the main screen shows the home modules and all
 * five tab titles. A second test checks that the welcome screen still moves on to the main screen
 * when the server cannot be reached. It also checks that a launch with a single cached start-page
 * ad completes.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rennofen.mall.model.AdvItem;
import com.rennofen.mall.model.AdvList;
import com.rennofen.mall.util.DataCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Started as the README does, the program reaches the main screen with the seed's home modules. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

	@Test
	public void welcomeLeadsToTheMainScreenWithTheHomeModules() {
		MainPageActivity main = Launch.launch();
		String screen = Screens.screen(main);
		assertTrue(screen, screen.contains("热卖推荐"));
		assertTrue(screen, screen.contains("水润保湿面霜 50ml"));
		assertTrue(screen, screen.contains("会员中心"));
		for (String title : new String[] { "首页", "活动", "商铺", "购物车", "我的" }) {
			assertTrue(screen, screen.contains(title));
		}
	}

	@Test
	public void welcomeGoesOnWhenTheAdsFailOrThereIsOnlyOne() {
		System.setProperty("mall.server", "http://127.0.0.1:1");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent[] next = new Intent[1];
		// A lambda cannot assign a local, so the started intent is kept in a one-slot array. The
		// wait ends only once the main screen's intent is the one started.
		assertTrue(Screens.waitUntil(() -> (next[0] = Screens.nextStarted()) != null
				&& MainPageActivity.class.getName().equals(next[0].getComponent().getClassName())));
		System.setProperty("mall.server", server.url());
		AdvItem ad = new AdvItem();
		ad.setImage(server.url() + "/data/upload/adv/start_1.png");
		AdvList ads = new AdvList();
		ads.setAdvList(new ArrayList<AdvItem>(List.of(ad)));
		// One ad cached under startPage, with its image on the test server, is the single-ad case.
		// The test passes if this launch returns.
		DataCache.get(RuntimeEnvironment.getApplication()).put("startPage", ads);
		Launch.launch();
	}
}
