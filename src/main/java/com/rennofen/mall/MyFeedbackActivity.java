/*
 * Collects free-text feedback and posts it with the stored "key" preference. Only one kind of
 * request exists, so there is no requestType and onResponse does not branch on it. A confirmed
 * success shows a thank-you message and closes the screen; a logged-out error drops the stored
 * key, other errors show the server's message, and a bad code shows the timeout text.
 */
package com.rennofen.mall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：用户反馈
 */
public class MyFeedbackActivity extends BaseActivity implements View.OnClickListener,
		HttpCallback2 {
	private ImageView leftImage, rightImage;
	private TextView submitButton;
	private Map<String, String> params;
	private EditText ideaContent;
	private ResponseParser parser;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_deedback_fg_top_left_image:
			finish();
			break;
		case R.id.person_center_idea_submit:
			// Empty input shows a prompt instead of posting. Whitespace-only input is not empty to
			// TextUtils, so it is sent.
			if (!TextUtils.isEmpty(ideaContent.getText())) {
				submitFeedback(ideaContent.getText().toString());
			} else {
				ToastUtil.show2(this, getResources().getString(R.string.inputSuggestion));
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_deedback);
		parser = new ResponseParser();
		initViews();
	}

	private void initViews() {
		leftImage = (ImageView) findViewById(R.id.my_deedback_fg_top_left_image);
		rightImage = (ImageView) findViewById(R.id.my_deedback_fg_top_right_image);
		ideaContent = (EditText) findViewById(R.id.person_center_idea_content);
		submitButton = (TextView) findViewById(R.id.person_center_idea_submit);
		// The right image is hidden, and clicks on it fall to the default branch of onClick.
		rightImage.setVisibility(View.INVISIBLE);
		submitButton.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
	}

	/**
	 * No loading dialog is shown, and the text is sent exactly as typed.
	 */
	private void submitFeedback(String content) {
		params = new HashMap<String, String>();
		params.put("key", PrefsUtil.getPref(this, "key"));
		params.put("feedback", content);
		HttpUtil.httpPost(
				"https://www.shop.example/api/index.php?act=member_feedback&op=feedback_add",
				params, this);

	}

	@Override
	public void onResponse(String response) {
		if (JsonUtil.isCodeOk(response)) {
			if (!JsonUtil.isErrorResponse(response)) {
				// The success message and finish happen only when the data reports success;
				// otherwise nothing is shown and the screen stays open.
				if (JsonUtil.isDataSuccess(response)) {
					ToastUtil.show2(this, getResources().getString(R.string.feedBackSuccess));
					finish();
				}
			} else {
				if (!JsonUtil.isLoggedIn(response)) {
					// A logged-out error removes the stored key without showing a message.
					PrefsUtil.removePref(this, "key");
				} else {
					ToastUtil.show2(this, parser.parseError(response));
				}
			}
		} else {
			ToastUtil.show2(this,  getResources().getString(R.string.timeOut));
		}

	}

}
