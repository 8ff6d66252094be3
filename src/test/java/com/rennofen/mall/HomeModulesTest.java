/*
 * Fetches the home page's index reply through HttpUtil and checks that ResponseParser turns its
 * module list into typed blocks holding the server's seed values. The reply arrives on a callback,
 * so it is stored in a holder, and the test polls until it is set before parsing. Each module in
 * "datas" is a one-key object. extractQuoted, run on the object's JSON text, must give that key,
 * and the key's value is then handed to the matching parse method.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.AdvList;
import com.rennofen.mall.model.GoodsGroup;
import com.rennofen.mall.model.HomeBlock2;
import com.rennofen.mall.model.NavigationList;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The home page's modules, fetched through HttpUtil from ShopServer and parsed as MainPageFragment does. */
@RunWith(RobolectricTestRunner.class)
public class HomeModulesTest extends ServerTest {

	@Test
	public void homeModulesArriveParsedWithTheSeedValues() throws Exception {
		// A one-element array, because the anonymous callback may only capture effectively final
		// locals but still has to hand the reply back.
		String[] reply = new String[1];
		HttpUtil.httpGet("https://www.shop.example/api/index.php?act=index", new HttpCallback2() {
			@Override
			public void onResponse(String response) {
				reply[0] = response;
			}
		});
		// Polls until the callback has run; if the reply never comes, the assertion fails instead
		// of parsing null.
		assertTrue(Screens.waitUntil(() -> reply[0] != null));
		assertTrue(JsonUtil.isCodeOk(reply[0]));

		ResponseParser parser = new ResponseParser();
		JSONArray modules = new JSONObject(reply[0]).getJSONArray("datas");
		assertEquals("adv_list", parser.extractQuoted(modules.getJSONObject(0).toString()));
		// The module's value is serialised back to text because the parse methods take JSON
		// strings, not JSONObjects.
		AdvList ads = parser.parseHomeSlides(modules.getJSONObject(0).get("adv_list").toString());
		assertEquals(3, ads.getAdvList().size());
		assertEquals("goods", ads.getAdvList().get(0).getType());
		assertEquals("103", ads.getAdvList().get(0).getData());

		assertEquals("home5", parser.extractQuoted(modules.getJSONObject(1).toString()));
		NavigationList navigation = parser.parseNavigations(modules.getJSONObject(1).get("home5").toString());
		assertEquals(8, navigation.getItems().size());
		assertEquals("全部商品", navigation.getItems().get(0).getTitle());

		HomeBlock2 beauty = parser.parseHomeSquare(modules.getJSONObject(3).get("home2").toString());
		assertEquals("type", beauty.getSquareType());
		assertEquals("104", beauty.getRectangle2Data());

		// The goods block is read from the end of the list, so the check holds however many
		// modules come before it.
		JSONObject last = modules.getJSONObject(modules.length() - 1);
		GoodsGroup goods = parser.parseHomeGoodsBlock(last.get("goods").toString());
		assertEquals("热卖推荐", goods.getTitle());
		assertEquals(4, goods.getGoods().size());
		assertEquals("水润保湿面霜 50ml", goods.getGoods().get(0).getGoodsName());
	}
}
