/*
 * Lets the user report a goods item. On start it loads the item's details, parses them on a
 * GoodsDetailTask thread and posts store and goods names to the handler for display. Picking a
 * report type fetches that type's subjects into the topic spinner. Tapping a proof image opens an
 * image picker, previews the chosen image and uploads it on a worker thread, keeping the returned
 * URL for that slot. Submit posts the text, the subject and whatever proof URLs exist. Every reply
 * reaches onResponse through replyFor, which first sets requestType and uploadSlot so onResponse
 * knows what the reply answers.
 */
package com.rennofen.mall;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennofen.mall.callback.HttpCallback;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.model.NameValue;
import com.rennofen.mall.model.ShopInfo2;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.ImageUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 举报详情界面
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, HttpCallback {
	/**
	 * Built from the first successful detail reply only; later detail replies reuse the same
	 * thread object.
	 */
	private GoodsDetailTask detailTask;
	private ImageView backUpImage, proof1Image, proof2Image, proof3Image;
	private EditText contentInput;
	private Spinner typeSpinner, topicSpinner;
	private String key, typeId, topicId, topicText, proof1Url, proof2Url,
			proof3Url, goodId;
	/**
	 * Slot of the most recent proof-image tap, read when the picker returns; -1 until the first
	 * tap.
	 */
	private int pickSlot = -1;
	/**
	 * Written by replyFor just before each reply is dispatched, so onResponse fills the URL field
	 * of the slot the upload was started for.
	 */
	private int uploadSlot = -1;// 当前上传回复所属的图片位置
	private final String imageMimeType = "image/*";
	/**
	 * slotNone goes with non-upload requests; pickImageCode ties startActivityForResult to the
	 * matching case in onActivityResult.
	 */
	private final int slotNone = 0, pickImageCode = 1;
	private final int slotProof1 = 2, slotProof2 = 3, slotProof3 = 4;
	/**
	 * Kept parallel to reasons shifted by one: reasons[0] is the prompt and reasons[i] is
	 * subjects[i-1]'s value.
	 */
	private List<NameValue> subjects;// 举报主题list
	private List<String> reasons;
	ArrayAdapter<String> reasonAdapter;
	/**
	 * Set when a request is sent and set again by replyFor when its reply arrives, so the reply's
	 * own type is the one onResponse switches on.
	 */
	private int requestType = -1;
	private final int requestTopics = 5, requestUpload = 6, requestSubmit = 7,
			requestDetail = 8;
	private Button submitButton;
	private TextView storeNameView, goodNameView;

	/**
	 * Created on the main thread, so handleMessage runs there and can touch views that
	 * GoodsDetailTask's thread must not.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9: // goods detail parsed
				ShopInfo2 shopInfo = (ShopInfo2) msg.obj;
				// A null payload leaves the name views as they are.
				if (shopInfo != null) {
					storeNameView.setText(shopInfo.getShopName());
					goodNameView.setText(shopInfo.getGoodsName());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_report);
		subjects = new ArrayList<NameValue>();
		key = PrefsUtil.getPref(this, "key");
		initViews();

		// Without extras or a goodId no detail is loaded and goodId stays null for the submit
		// request.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			goodId = bundle.getString("goodId");
			LogUtil.logDebug("onActivityCreated  goodId=" + goodId);
			if (goodId != null) {
				String url = "https://www.mall.example/api/index.php?act=goods&op=goods_detail&goods_id=" + goodId;
				loadGoodsDetail(url);
			}
		}
		// Needs typeSpinner, so it must come after initViews.
		initReportTypes();
	}

	/**
	 * Binds every view and registers this activity as click and spinner listener; everything else
	 * touches these fields, so it runs first in onCreate.
	 */
	private void initViews() {
		backUpImage = (ImageView) findViewById(R.id.imageView_backUp);
		proof1Image = (ImageView) findViewById(R.id.imageView_proof1);
		proof2Image = (ImageView) findViewById(R.id.imageView_proof2);
		proof3Image = (ImageView) findViewById(R.id.imageView_proof3);
		submitButton = (Button) findViewById(R.id.button_submitReport);
		typeSpinner = (Spinner) findViewById(R.id.spinner_reportType);
		topicSpinner = (Spinner) findViewById(R.id.spinner_reportTopic);
		contentInput = (EditText) findViewById(R.id.editText_reportContent);
		storeNameView = (TextView) findViewById(R.id.textView_storeName);
		goodNameView = (TextView) findViewById(R.id.textView_good);
		
		backUpImage.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		proof1Image.setOnClickListener(this);
		proof2Image.setOnClickListener(this);
		proof3Image.setOnClickListener(this);
		typeSpinner.setOnItemSelectedListener(this);
		topicSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Hands a reply on as the reply to a request of this type (and, for an upload, its proof slot),
	 * whatever was asked for or picked since the request went out.
	 */
	private HttpCallback2 replyFor(final int type, final int slot) {
		// Type and slot are captured when the request is sent. Example: tap proof1, then proof2
		// before the first upload replies; that reply still carries slot 2 and lands in proof1Url.
		return new HttpCallback2() {
			@Override
			public void onResponse(String reply) {
				// Both shared fields are overwritten right before delegating because onResponse
				// reads them immediately.
				requestType = type;
				uploadSlot = slot;
				ReportActivity.this.onResponse(reply);
			}
		};
	}

// 上传图片
	private void uploadProof(String url, String path, int slot) {
		// A missing file uploads nothing, so no reply arrives and the slot's URL keeps its earlier
		// value.
		File file = new File(path);
		if (file.exists()) {
			long size = file.length();
			// Files above 2 * 1024 * 1024 = 2,097,152 bytes are compressed into a mallPic
			// directory on external storage under the same file name, and that copy is uploaded
			// instead.
			if (size > 2 * 1024 * 1024) {
				String dirPath = Environment.getExternalStorageDirectory()
						+ File.separator + "mallPic";
				String compressPath = dirPath + File.separator + file.getName();
				ImageUtil.compressImage(path, compressPath, 2 * 1024);
				// If compression produced no file, nothing is uploaded for this slot.
				if (new File(compressPath).exists()) {
					HttpUtil.uploadFile(url, compressPath, replyFor(requestUpload, slot));
				}
			} else {
				// small enough to upload unchanged
				HttpUtil.uploadFile(url, path, replyFor(requestUpload, slot));
			}
		}
	}

	/**
	 * Posts the type id and key; the reply is routed to parseSubjects through requestTopics.
	 */
	private void loadReportTopics(String url, String typeId, String key) {
		requestType = requestTopics;
		LogUtil.logDebug("getReportTopics  url=" + url + ",type=" + typeId);
		Map<String, String> params = new HashMap<String, String>();
		params.put("typeid", typeId);
		params.put("key", key);

		HttpUtil.httpPost(url, params, replyFor(requestTopics, slotNone));
	}

	/**
	 * Proof URLs are null for slots whose upload has not replied with a URL.
	 */
	private void submitReport(String url, String key, String goodId,
			String subject, String content, String pic1, String pic2,
			String pic3) {
		requestType = requestSubmit;
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("inform_goods_id", goodId);
		params.put("inform_subject", subject);
		params.put("inform_content", content);
		params.put("inform_pic1", pic1);
		params.put("inform_pic2", pic2);
		params.put("inform_pic3", pic3);

		HttpUtil.httpPost(url, params, replyFor(requestSubmit, slotNone));
	}

	/**
	 * Position in this list becomes typeId in onItemSelected, so the order fixes the ids: prompt
	 * "0", then "1" and "2".
	 */
	private void initReportTypes() {
		List<String> types = new ArrayList<String>();
		types.add(getResources().getString(R.string.selectReportType));
		types.add(getResources().getString(R.string.type1));
		types.add(getResources().getString(R.string.type2));
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, types);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
	}

	// 解析举报主题
	private void parseSubjects(String jsonData) {
		// Clearing first keeps subjects matching only the newest reply.
		if (subjects != null && subjects.size() > 0) {
			subjects.clear();
		}
		// A parse failure partway through keeps the subjects added so far and skips the spinner
		// refresh.
		try {
			JSONObject jo = new JSONObject(jsonData);
			if (jo != null) {
				// Expects {"datas":[{"inform_subject_id":..., "inform_subject_content":...},
				// ...]}.
				JSONArray ja = jo.getJSONArray("datas");
				if (ja != null && ja.length() > 0) {
					int size = ja.length();
					for (int i = 0; i < size; i++) {
						JSONObject temp = (JSONObject) ja.get(i);
						if (temp != null) {
							NameValue value = new NameValue();
							value.setKey(temp.getString("inform_subject_id"));
							value.setValue(temp.getString("inform_subject_content"));
							subjects.add(value);
						}
					}
				}
			}

			// The topic list is rebuilt only when at least one subject was parsed; the prompt goes
			// first so spinner position p maps to subjects[p-1].
			if (subjects != null && subjects.size() > 0) {
				if (reasons == null) {
					reasons = new ArrayList<String>();
				} else {
					reasons.clear();
				}
				reasons.add(getResources()
						.getString(R.string.selectServiceReson));
				for (NameValue nv : subjects) {
					reasons.add(nv.getValue());
				}
				// The adapter is created once over the reasons list, which is mutated in place on
				// later calls.
				if (reasonAdapter == null) {
					reasonAdapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item, reasons);
				}
				reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				topicSpinner.setAdapter(reasonAdapter);
			}
		} catch (Exception e) {
		}
	}

	// 处理提交结果
	private void handleSubmitResult(String jsonData) {
		// Reads datas.code: "0" shows datas.error and keeps the screen open; any other code shows
		// datas.msg and closes it. A missing key throws and is swallowed, so nothing is shown.
		try {
			JSONObject jo = new JSONObject(jsonData);
			if (jo != null) {
				JSONObject temp = jo.getJSONObject("datas");
				if (temp != null) {
					String success = temp.getString("code");
					if (success != null) {
						if (success.equals("0")) {
							ToastUtil.show2(this, temp.getString("error"));
						} else {
							ToastUtil.show2(this, temp.getString("msg"));
							finish();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	// 读取SDcard
	private boolean checkStoragePermission() {
		// Returns true only when read access is already granted; otherwise it asks with request
		// code 123 and returns false, so that tap opens no picker.
		boolean hasPermission = false;
		if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 123);
		} else {
			hasPermission = true;
		}
		return hasPermission;
	}

	/**
	 * The reply is routed through requestDetail to GoodsDetailTask.
	 */
	private void loadGoodsDetail(String url) {
		requestType = requestDetail;
		HttpUtil.httpGet(url, replyFor(requestDetail, slotNone));
	}

	/**
	 * Parses the detail reply off the main thread; its only output is the message posted to
	 * handler.
	 */
	private class GoodsDetailTask extends Thread {
		private String jsonData;

		public GoodsDetailTask(String jsonData) {
			this.jsonData = jsonData;
		}

		@Override
		public void run() {
			super.run();
			parseGoodsDetail(jsonData);
		}

	}

	/**
	 * Reads datas.goods_info.goods_name, datas.store_info.store_id and store_name, and
	 * datas.goods_image; org.json's getters throw on a missing key, so a missing key means no
	 * message and the names stay blank.
	 */
	private void parseGoodsDetail(String jsonData) {
		try {
			JSONObject jo = new JSONObject(jsonData);
			if (jo != null) {
				jo = jo.getJSONObject("datas");
				if (jo != null) {
					ShopInfo2 shopInfo = new ShopInfo2();
					JSONObject temp = jo.getJSONObject("goods_info");
					if (temp != null) {
						shopInfo.setGoodsId(goodId);
						shopInfo.setGoodsName(temp.getString("goods_name"));
					}
					temp = jo.getJSONObject("store_info");
					if (temp != null) {
						shopInfo.setShopId(temp.getString("store_id"));
						shopInfo.setShopName(temp.getString("store_name"));
					}
					temp = null;
					String str = jo.getString("goods_image");
					if (str != null) {
						shopInfo.setGoodsImage(str);
					}
					// Posted through the handler because this runs on GoodsDetailTask's thread.
					handler.obtainMessage(9,
							shopInfo).sendToTarget();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onResponse(String reply) {
		String url;
		switch (requestType) {
		case requestTopics:
			if (JsonUtil.isCodeOk(reply)) {
				parseSubjects(reply);
			}
			break;
		case requestUpload:
			// An upload reply must contain the text "url"; its top-level url is then stored for
			// the slot, and any other reply shows the network prompt.
			if (reply.contains("url")) {
				try {
					JSONObject jo = new JSONObject(reply);
					if (jo != null) {
						url = jo.getString("url");
						// slotNone and unknown slots store nothing.
						switch (uploadSlot) {
						case slotProof1:
							proof1Url = url;
							break;
						case slotProof2:
							proof2Url = url;
							break;
						case slotProof3:
							proof3Url = url;
							break;
						default:
							break;
						}
					}
				} catch (Exception e) {
				}
			} else {
				ToastUtil.show2(this,
						getResources().getString(R.string.checkNetwoork));
			}
			break;
		case requestSubmit:
			if (JsonUtil.isCodeOk(reply)) {
				handleSubmitResult(reply);
			} else {
				ToastUtil.show2(this,
						getResources().getString(R.string.checkNetwoork));
			}
			break;
		case requestDetail:
			if (JsonUtil.isCodeOk(reply)) {
				// Only replies that pass JsonUtil.isCodeOk start the parse thread.
				if (detailTask == null) {
					detailTask = new GoodsDetailTask(reply);
				}
				detailTask.start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Cancelled or failed picks are ignored, leaving the slot's preview and URL unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (reqCode) {
			case pickImageCode:
				Uri uri = data.getData();
				// The file path feeds the upload, while the preview is decoded separately from the
				// content URI.
				final String imagePath = ImageUtil.getPathFromUri(this, uri);
				ContentResolver cr = this.getContentResolver();

				LogUtil.logDebug("IMAGE_CODE  headPicUl=" + imagePath);
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(cr
							.openInputStream(uri));
					switch (pickSlot) {
					case slotProof1:
						proof1Image.setImageBitmap(bitmap);
						break;
					case slotProof2:
						proof2Image.setImageBitmap(bitmap);
						break;
					case slotProof3:
						proof3Image.setImageBitmap(bitmap);
						break;

					default:
						break;
					}
					// Copied so the upload keeps the slot chosen for this pick even if another tap
					// changes pickSlot first.
					final int slot = pickSlot;
					// Compression and upload run on a new thread, off the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The session key travels as a query parameter.
								String url = "https://www.mall.example/api/index.php?act=cut&op=pic_upload&form_submit=ok&dir=refund&fileinput=file"
										+ "&key=" + key;
								uploadProof(url, imagePath, slot);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}).start();
				} catch (Exception e) {
					Log.e("Exception", e.getMessage(), e);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imageView_backUp:
			finish();
			break;
		case R.id.imageView_proof1:
			if (checkStoragePermission()) {
				// pickSlot changes only once permission is confirmed, so a denied tap leaves the
				// previous slot in place.
				pickSlot = slotProof1;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType(imageMimeType);
				startActivityForResult(intent, pickImageCode);
			}
			break;
		case R.id.imageView_proof2:
			if (checkStoragePermission()) {
				pickSlot = slotProof2;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType(imageMimeType);
				startActivityForResult(intent, pickImageCode);
			}
			break;
		case R.id.imageView_proof3:
			if (checkStoragePermission()) {
				pickSlot = slotProof3;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType(imageMimeType);
				startActivityForResult(intent, pickImageCode);
			}
			break;
		case R.id.button_submitReport:
			// Checked in order: empty content, then type prompt, then topic prompt. Only the
			// explicit value "0" is rejected, so a type or topic never selected (null) passes.
			String content = contentInput.getText().toString();

			if (content.isEmpty()) {
				ToastUtil.show2(this,
						getResources().getString(R.string.checkContent));
			} else if (typeId != null && typeId.equals("0")) {
				ToastUtil.show2(
						this,
						getResources().getString(R.string.selectReportType));
			} else if (topicId != null && topicId.equals("0")) {
				ToastUtil.show2(this,
						getResources().getString(R.string.selectReportTopic));
			} else {
				String url = "https://www.mall.example/api/index.php?act=member_inform&op=inform_save";
				// Example: topicId "3" and topicText "Fake goods" give "3,Fake goods".
				String theme = topicId + "," + topicText;
				submitReport(url, key, goodId, theme, content, proof1Url,
						proof2Url, proof3Url);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		switch (parent.getId()) {
		case R.id.spinner_reportType:
			// The position becomes typeId; choosing the prompt (0) empties the reasons list and
			// refreshes the adapter instead of fetching topics.
			typeId = String.valueOf(pos);
			if (pos == 0) {
				if (reasons != null) {
					reasons.clear();
				}
				if (reasonAdapter != null) {
					reasonAdapter.notifyDataSetChanged();
				}
			} else {
				String url = "https://www.mall.example/api/index.php?act=member_inform&op=get_subject_by_typeid";
				loadReportTopics(url, typeId, key);
			}
			break;
		case R.id.spinner_reportTopic:
			// position 0 is the prompt; the others follow subjects in order
			topicId = pos == 0 ? "0" : subjects.get(pos - 1).getKey();
			// The prompt's text is replaced by "" so it never reaches the submitted subject.
			topicText = topicSpinner.getItemAtPosition(pos).toString();
			if (topicId != null && topicId.equals("0")) {
				topicText = "";
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Leaves typeId and topicId at their last values.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
