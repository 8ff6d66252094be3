/*
 * Follows one report of goods item 101 from its detail page to the server's stored record. It
 * waits for the shop and goods names, then picks a report type, which loads that type's topics. A
 * submit with fields still missing must be refused. It then attaches two pictures through the
 * content picker and waits until the activity holds both upload URLs. The final check reads back
 * the record the server stored, with fields separated by |, and fetches each uploaded picture to
 * compare its bytes.
 */
package com.rennofen.mall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 8: a goods item reported from its page, with a subject of the chosen type and two proof pictures. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends ServerTest {

	@Test
	public void reportWithTwoPicturesIsKept() throws IOException {
		// Only the key is needed here; no screen is built for the login.
		Screens.login(server, "tester", "test1234");
		Intent goods = new Intent(RuntimeEnvironment.getApplication(), GoodInfoActivity.class).putExtra("goods_id", "101");
		GoodInfoActivity info = Robolectric.buildActivity(GoodInfoActivity.class, goods).setup().get();
		info.findViewById(R.id.linearLayout_report).performClick();
		// The report screen is the first activity the goods page starts, so the raw queue is used
		// instead of a class match.
		ReportActivity report = Screens.open(Screens.nextStarted());
		assertTrue(Screens.waitUntil(() -> Screens.screen(report).contains("店铺：\n优品美妆旗舰店\n商品：\n水润保湿面霜 50ml\n")));

		Spinner type = report.findViewById(R.id.spinner_reportType);
		Spinner topic = report.findViewById(R.id.spinner_reportTopic);
		type.setSelection(1);
		// Topics load only after a type is chosen. The three entries are the prompt row and two
		// reasons.
		assertTrue(Screens.waitUntil(() -> topic.getCount() == 3));
		assertEquals("请选择原因 虚假宣传 假冒品牌", topic.getItemAtPosition(0) + " " + topic.getItemAtPosition(1) + " " + topic.getItemAtPosition(2));
		topic.setSelection(2);
		report.findViewById(R.id.button_submitReport).performClick();
		// The topic is chosen, but the content and pictures are missing, so submitting is refused.
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		byte[][] pictures = new byte[2][];
		for (int n = 1; n <= 2; n++) {
			File file = File.createTempFile("proof" + n, ".png");
			// Each picture holds distinct text, so an upload that came back in the wrong order
			// would not match.
			pictures[n - 1] = ("picture " + n).getBytes(StandardCharsets.UTF_8);
			Files.write(file.toPath(), pictures[n - 1]);
			report.findViewById(n == 1 ? R.id.imageView_proof1 : R.id.imageView_proof2).performClick();
			// Each tap must start exactly one ACTION_GET_CONTENT request, which is answered with
			// the temp file's Uri.
			ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
			shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		}
		// the second picture is picked before the first upload is answered
		assertTrue(Screens.waitUntil(() -> ReflectionHelpers.getField(report, "proof1Url") != null
				&& ReflectionHelpers.getField(report, "proof2Url") != null));
		((EditText) report.findViewById(R.id.editText_reportContent)).setText("图片与实物不符");
		report.findViewById(R.id.button_submitReport).performClick();
		// Submitting sends a request, so the test waits for the screen to finish instead of
		// checking at once.
		assertTrue(Screens.waitUntil(report::isFinishing));
		assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());

		List<String> informs = server.informs();
		assertEquals(1, informs.size());
		String[] fields = informs.get(0).split("\\|");
		// The first four fields are compared together as one string; the third pairs the topic's
		// id with its name.
		assertEquals("1|101|902,假冒品牌|图片与实物不符", String.join("|", fields[0], fields[1], fields[2], fields[3]));
		String[] names = fields[4].split(",");
		assertEquals(2, names.length);
		// The names keep the order of the proof slots, so the first name must serve the first
		// picture's bytes.
		for (int i = 0; i < 2; i++) {
			try (InputStream in = new URL(server.url() + "/data/upload/shop/refund/" + names[i]).openStream()) {
				assertArrayEquals(pictures[i], in.readAllBytes());
			}
		}
	}
}
