/*
 * Shows the about screen: it reads the installed version, asks the server once at creation for the
 * latest version, and fills both version labels from the reply. onResponse checks the reply's code
 * through parseCode before parseVersion reads it. parseVersion stores the download link that the
 * update row later opens, and shows that row only when the two version strings differ. Clicks on
 * the rows open a web page, place a call or close the screen.
 */
package com.rennofen.mall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.VersionUtil;
import org.json.JSONObject;

public class AboutAmezActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback2 {
	private ImageView backImage;
	private RelativeLayout updateAppLayout;
	private RelativeLayout sinaWbLayout;
	private RelativeLayout hotLineLayout;
	private TextView currentVersionView;
	private TextView latestVersionView;
	private TextView weiboUrlView;
	private String updateUrl;
	private String currentVersion, latestVersion;
	private VersionUtil versionUtil;

	private void initViews() {
		updateAppLayout = (RelativeLayout) findViewById(R.id.relativeLayout_updateApp);
		sinaWbLayout = (RelativeLayout) findViewById(R.id.relativeLayout_sinaWb);
		hotLineLayout = (RelativeLayout) findViewById(R.id.relativeLayout_hotLine);
		currentVersionView = (TextView) findViewById(R.id.textView_currentVersion);
		latestVersionView = (TextView) findViewById(R.id.textView_latestVersion);
		weiboUrlView = (TextView) findViewById(R.id.textView_weiboUrl);
		backImage = (ImageView) findViewById(R.id.imageView_backUp);

		updateAppLayout.setOnClickListener(this);
		sinaWbLayout.setOnClickListener(this);
		hotLineLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_about_amez);
		versionUtil = new VersionUtil();
		initViews();
		currentVersion = versionUtil.getLocalVersion(this);
		// The reply arrives later in onResponse; until then updateUrl is null, so a click on the
		// update row does nothing.
		HttpUtil.httpGet("https://www.shop.example/api/index.php?act=index&op=apk_version", this);
	}

	private String parseCode(String response) {
		// Any parse failure or missing code key leaves "-1", which onResponse treats as not 200.
		String code = "-1";
		try {
			JSONObject object = new JSONObject(response);
			code = object.get("code").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return code;
	}

	private void parseVersion(String response) {
		try {
			JSONObject object = new JSONObject(response);
			if (object != null) {
				JSONObject datas = object.getJSONObject("datas");
				if (datas != null) {
					latestVersion = datas.getString("version");
					updateUrl = datas.getString("url");

					currentVersionView.setText(currentVersion);
					latestVersionView.setText(latestVersion);

					// Plain string inequality, not an ordering: any difference, newer or older,
					// shows the update row.
					if (latestVersion != null
							&& !latestVersion.equals(currentVersion))
						updateAppLayout.setVisibility(View.VISIBLE);
				}

			}
		} catch (Exception e) {
		}
	}

	private void openWebPage(String url) {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void onResponse(String response) {
		String code = parseCode(response);
		// Only a code of exactly "200" leads to the version being parsed; any other reply leaves
		// the labels as they were.
		if (code != null && code.equals("200")) {
			parseVersion(response);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout_updateApp:
			if (updateUrl != null && !"".equals(updateUrl)) {
				openWebPage(updateUrl);
			}
			break;
		case R.id.relativeLayout_sinaWb:
			// The link is whatever text the label holds, so changing that label's text changes
			// where this row leads.
			openWebPage(weiboUrlView.getText().toString());
			break;
		case R.id.relativeLayout_hotLine:
			// ACTION_CALL dials at once instead of opening the dialer, which needs the call-phone
			// permission granted to the app.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")));
			break;
		case R.id.imageView_backUp:
			finish();
			break;
		}
	}
}
