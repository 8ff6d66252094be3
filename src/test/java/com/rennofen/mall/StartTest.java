package com.rennofen.mall;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
