/*
 * Lets a buyer apply for after-sales service on one order item or on a whole order, depending on
 * which extra the launching intent carries. onCreate fetches either the item's refund details and
 * reason list or the order's amount. The user then picks a service way and a reason, may attach up
 * to three proof images, and submits. Every server call goes through HttpUtil with this activity
 * as callback. The shared requestCode field, set just before each call, tells onResponse how to
 * read the reply that arrives. Proof images are picked from the gallery, previewed and uploaded at
 * once, and their returned URLs are held until submission.
 */
package com.rennofen.mall;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.dialog.IntegralGiveDialog;
import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.CancelDialogData;
import com.rennofen.mall.model.OrderGoods;
import com.rennofen.mall.model.OrderInfo2;
import com.rennofen.mall.model.ReturnReason;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.ImageUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PermissionHelper;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AskAfterActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
		AdapterView.OnItemSelectedListener, HttpCallback2 {
	/**
	 * Each endpoint pairs with one request code: refundUrl with codeGoodsInfo, refundSubmitUrl
	 * with codeSubmitGoods, refundAllSubmitUrl with codeSubmitAll, uploadUrl with codeUploadImage
	 * and refundAll with codeRefundAmount; the login key is appended to uploadUrl at call time.
	 */
	private String refundUrl = "https://www.shop.example/api/index.php?act=member_refund&op=add_refund";//售后
	private String refundSubmitUrl = "https://www.shop.example/api/index.php?act=member_refund&op=refund_save";//提交申请
	private String refundAllSubmitUrl = "https://www.shop.example/api/index.php?act=member_refund&op=refund_all_save";//提交申请
	private String uploadUrl = "https://www.shop.example/api/index.php?act=cut&op=pic_upload&form_submit=ok&dir=refund&fileinput=file";//图片上传
	private String refundAll = "https://www.shop.example/api/index.php?act=member_refund&op=add_refund_all";
	private ImageView backButton, proofImage1, proofImage2, proofImage3;
	private String selectedWay, selectedReason;
	private Spinner serviceWaysSpinner, serviceReasonsSpinner;
	private FrameLayout serviceWaysLayout, serviceReasonsLayout;
	private EditText reasonContentInput, refundAmountInput, refundNumInput;
	private TextView submitButton,beforeServiceText;
	/**
	 * pendingImageSlot holds typeProof1, typeProof2 or typeProof3 for the image being picked and
	 * uploaded. serviceWay is 0 until a way is chosen, 1 for the rebate entry and 2 for
	 * rebate-and-refund, and it is sent as return_type.
	 */
	private int pendingImageSlot = -1, serviceWay = 0;
	private final String imageMimeType = "image/*";
	/**
	 * typePickImage is the activity request code for the gallery pick; typeProof1 to typeProof3
	 * name the three proof slots and are compared against pendingImageSlot.
	 */
	private final int typeNone = 0, typePickImage = 1, typeProof1 = 2,
					  typeProof2 = 3, typeProof3 = 4;
	/**
	 * Each request method sets this just before posting and onResponse reads it to choose how to
	 * parse, so only the latest request's kind is kept.
	 */
	private int requestCode = -1;
	private final int codeGoodsInfo = 5, codeUploadImage = 6, codeSubmitGoods = 7,
					  codeSubmitAll = 8,codeRefundAmount=9;
	private String orderId, goodsId, loginKey, proofUrl1, proofUrl2, proofUrl3;
	/**
	 * unitPrice holds goods_pay_price from the item reply and is multiplied by the quantity in
	 * afterTextChanged; orderAmount holds order_amount from the whole-order reply.
	 */
	private double unitPrice,orderAmount;//每件商品退款金额,订单金额
	private PermissionHelper permissionHelper;
	private LoadingDialog loadingDialog;
	private ResponseParser responseParser;
	private Bundle extras;//传递参数
	/**
	 * Taken from the item extra's isSelected(). When true, submission takes the item path with its
	 * reason and way checks; otherwise it takes the whole-order path.
	 */
	private boolean isGoodsRefund;
	private IntegralGiveDialog resultDialog;
	public static int pageState = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_after);
		responseParser = new ResponseParser();
		permissionHelper = new PermissionHelper(this);
		loadingDialog = new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		loginKey = PrefsUtil.getPref(this, "key");
		// If the helper reports the write permission as not held, a toast says images cannot be
		// uploaded without it; setup continues either way.
		if (!permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			ToastUtil.show2(this, "请选择开启权限，否则无法上传图片");
		}
		initViews();
		initServiceWaySpinner();
		extras = getIntent().getExtras();
		// An item extra shows the way and reason pickers and requests item details, while an order
		// extra hides both pickers and requests the order amount. Both branches disable the amount
		// field, so it only shows server or computed values. If both extras are present, the order
		// branch runs second, so its orderId and request code are the ones kept.
		if (extras != null) {
			OrderGoods good = (OrderGoods) extras.getSerializable("good");
			OrderInfo2 order = (OrderInfo2) extras.getSerializable("order");
			if (good != null) {
				orderId = good.getOrderId();
				goodsId = good.getRecId();
				isGoodsRefund = good.isSelected();
				serviceWaysLayout.setVisibility(View.VISIBLE);
				serviceReasonsLayout.setVisibility(View.VISIBLE);
				refundAmountInput.setEnabled(false);
				requestRefundDetail(refundUrl, loginKey, orderId, goodsId);
			}
			if (order != null){
				orderId = order.getOrderId();
				serviceWaysLayout.setVisibility(View.GONE);
				serviceReasonsLayout.setVisibility(View.GONE);
				refundAmountInput.setEnabled(false);
				beforeServiceText.setText(getResources().getString(R.string.beforeService));
				submitRefundAll(PrefsUtil.getPref(this, "key"),orderId);
			}
		}
	}
	final boolean isKitKatOrLater = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? false
			: true;

	/**
	 * 初始化spinner
	 */
	private void initServiceWaySpinner() {
		// Position 0 is a prompt; onItemSelected maps entries to serviceWay by their text, so the
		// prompt gives 0.
		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.selectServiceWay));
		list.add(getResources().getString(R.string.rebate));
		list.add(getResources().getString(R.string.rebateAndRefund));
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serviceWaysSpinner.setAdapter(arrayAdapter);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		serviceWaysSpinner = (Spinner) findViewById(R.id.spinnerServiceWays);
		serviceReasonsSpinner = (Spinner) findViewById(R.id.spinnerServiceResons);
		refundAmountInput = (EditText) findViewById(R.id.editText_refundAmount);
		reasonContentInput = (EditText) findViewById(R.id.editText_resonContent);
		refundNumInput = (EditText) findViewById(R.id.editText_refundNum);
		// Hidden by default; only the rebate-and-refund way shows it, and its text drives
		// afterTextChanged.
		refundNumInput.setVisibility(View.GONE);//隐藏
		proofImage1 = (ImageView) findViewById(R.id.imageView_proof1);
		proofImage2 = (ImageView) findViewById(R.id.imageView_proof2);
		proofImage3 = (ImageView) findViewById(R.id.imageView_proof3);
		backButton = (ImageView) findViewById(R.id.imageView_backUp);
		submitButton = (TextView) findViewById(R.id.textView_submitRefund);
		beforeServiceText = (TextView) findViewById(R.id.textView_beforeService);
		serviceWaysLayout = (FrameLayout) findViewById(R.id.frameLayout_serviceWays);
		serviceReasonsLayout = (FrameLayout) findViewById(R.id.frameLayout_serviceResons);

		serviceWaysSpinner.setOnItemSelectedListener(this);
		serviceReasonsSpinner.setOnItemSelectedListener(this);

		backButton.setOnClickListener(this);
		proofImage1.setOnClickListener(this);
		proofImage2.setOnClickListener(this);
		proofImage3.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		refundNumInput.addTextChangedListener(this);

		// Created here because parseReasons appends to it and findReasonId iterates it; it stays
		// empty until the item details reply is parsed.
		reasons = new ArrayList<ReturnReason>();
	}

	/**
	 * 请求数据
	 */
	private void submitRefundAll(String loginKey,String orderId){
		// Only fetches the whole order's amount for display; the reply, handled under
		// codeRefundAmount, fills the amount field.
		loadingDialog.show();
		requestCode = codeRefundAmount;
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("key", loginKey);
		paramsMap.put("order_id", orderId);
		HttpUtil.httpPost(refundAll, paramsMap, this);
	}
	private void requestRefundDetail(String refundUrl, String loginKey, String orderId,
			String goodsId) {
		// The reply, handled under codeGoodsInfo, supplies the reason list and goods_pay_price.
		loadingDialog.show();
		requestCode = codeGoodsInfo;
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("key", loginKey);
		paramsMap.put("order_id", orderId);
		paramsMap.put("goods_id", goodsId);
		HttpUtil.httpPost(refundUrl, paramsMap, this);
	}

	private void submitRefundWithProofs(String refundAllSubmitUrl, String loginKey, String orderId,
			String buyerMes, String proofUrl1, String proofUrl2, String proofUrl3) {
		// The whole-order submission sends no reason, way, amount or quantity. Proof URLs go as
		// buyer[0] to buyer[2], and a slot with nothing uploaded puts null into the map.
		loadingDialog.show();
		requestCode = codeSubmitAll;
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("key", loginKey);
		paramsMap.put("order_id", orderId);
		paramsMap.put("buyer_message", buyerMes);
		paramsMap.put("buyer[0]", proofUrl1);
		paramsMap.put("buyer[1]", proofUrl2);
		paramsMap.put("buyer[2]", proofUrl3);
		HttpUtil.httpPost(refundAllSubmitUrl, paramsMap, this);
	}

	private void submitGoodsRefund(String refundSubmitUrl, String loginKey, String orderId,
			String goodsId, String buyerMsg, String refundAmount, String proofUrl1,
			String proofUrl2, String proofUrl3, int serviceWay, String reasonId,
			String goodsNum) {
		// The item submission sends proof URLs as buyer[1] to buyer[3]; goods_num is the quantity
		// field's text exactly as it stands.
		loadingDialog.show();
		requestCode = codeSubmitGoods;
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("key", loginKey);
		paramsMap.put("order_id", orderId);
		paramsMap.put("goods_id", goodsId);
		paramsMap.put("buyer_message", buyerMsg);
		paramsMap.put("refund_amount", refundAmount);
		paramsMap.put("buyer[1]", proofUrl1);
		paramsMap.put("buyer[2]", proofUrl2);
		paramsMap.put("buyer[3]", proofUrl3);
		paramsMap.put("return_type", String.valueOf(serviceWay));
		paramsMap.put("reason_id", reasonId);
		paramsMap.put("goods_num", goodsNum);
		HttpUtil.httpPost(refundSubmitUrl, paramsMap, this);
	}

	/**
	 * 上传图片
	 */
	private void uploadImage(String actionUrl, String uploadFile) {
		loadingDialog.show();
		requestCode = codeUploadImage;
		File file = new File(uploadFile);
		if (file.exists()) {
			LogUtil.logDebug("file.exists()");
			// Files above 2 MiB (2 × 1024 × 1024 = 2,097,152 bytes) are compressed into an amezPic
			// folder on external storage under the same file name, and that copy is uploaded.
			// Smaller files are uploaded as they are. If the source or the compressed copy does
			// not exist, no upload is sent.
			if (file.length() > 1024 * 1024 * 2) {
				//大于2M压缩
				String imagePath;
				imagePath = Environment.getExternalStorageDirectory() + File.separator + "amezPic"
						+ File.separator + file.getName();
				ImageUtil.compressImage(uploadFile, imagePath, 2048);
				File compressedFile = new File(imagePath);
				if (compressedFile.exists()) {
					HttpUtil.uploadFile(actionUrl, imagePath, this);
				}
			} else {
				HttpUtil.uploadFile(actionUrl, uploadFile, this);
			}
		} else {
			LogUtil.logDebug("!file.exists()");
		}
	}

	/**
	 * 申请成功，退回订单列表
	 */
	private void showSubmitSuccess(String orderId) {
		CancelDialogData cancel = new CancelDialogData(R.drawable.succeed_icon,
													getResources().getString(R.string.submitSuccess),
													getResources().getString(R.string.attention1), 
													getResources().getString(R.string.attention2), 
													getResources().getString(R.string.checkOrder),
													getResources().getString(R.string.backupHome));
		  // Both buttons dismiss the dialog, open another screen and finish this activity, so the
		  // filled form is not returned to; the order list is opened with orderState -1.
		  resultDialog = new IntegralGiveDialog(this, cancel) {
			 @Override
			public void onBackHome() {
				resultDialog.dismiss();
				Intent goMain = new Intent(AskAfterActivity.this, MainPageActivity.class);
				startActivity(goMain);
				finish();
			}

			@Override
			public void onCheckOrder() {
				resultDialog.dismiss();
				Intent goAfterSaleList = new Intent(AskAfterActivity.this, AllOrdersActivity.class);
				goAfterSaleList.putExtra("orderState", -1);
				startActivity(goAfterSaleList);
				finish();
			}
		};
		resultDialog.show();
	}

	private boolean checkStoragePermission() {
		boolean hasPermission = false;
		// Returns true only when read access is already granted. Otherwise it asks with request
		// code 123 and returns false, so the tapped slot is not armed and the user has to tap
		// again after granting.
		if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 123);
		} else {
			hasPermission = true;
		}
		return hasPermission;
	}

	/**
	 * True only when datas.state is exactly "succ"; malformed JSON or a missing key throws inside
	 * the try and yields false.
	 */
	private boolean isResponseSuccess(String response) {
		boolean isSuccess = false;
		try {
			JSONObject json = new JSONObject(response);
			if (json != null) {
				JSONObject datas = json.getJSONObject("datas");
				if (datas != null) {
					String state = datas.getString("state");
					if (state != null && state.equals("succ")) {
						isSuccess = true;
					}
				}
			}
		} catch (Exception e) {
		}
		return isSuccess;
	}

	/**
	 * Returns datas.msg, or null when parsing fails or the key is missing.
	 */
	private String getResponseMessage(String response) {
		String msg = null;
		try {
			JSONObject json = new JSONObject(response);
			if (json != null) {
				JSONObject datas = json.getJSONObject("datas");
				if (datas != null) {
					msg = datas.getString("msg");
				}
			}
		} catch (Exception e) {
		}
		return msg;
	}

	private List<ReturnReason> reasons;

	/**
	 * Adds one ReturnReason for each entry of the datas.reason_list object, in the object's key
	 * order, then rebuilds the reason spinner with a prompt at position 0 followed by each reason
	 * text. A missing field stops parsing silently, keeps the reasons already added and leaves the
	 * spinner unchanged. The spinner is replaced only when at least one reason exists.
	 */
	private void parseReasons(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json != null) {
				JSONObject datas = json.getJSONObject("datas");
				if (datas != null) {
					JSONObject reasonList = datas.getJSONObject("reason_list");
					if (reasonList != null) {
						Iterator it = reasonList.keys();
						while (it.hasNext()) {
							String key = (String) it.next();
							JSONObject val = reasonList.getJSONObject(key);
							if (val != null) {
								ReturnReason r = new ReturnReason();
								r.setReasonId(val.getString("reason_id"));
								r.setReasonInfo(val.getString("reason_info"));
								r.setSort(val.getString("sort"));
								r.setUpdateTime(val.getLong("update_time"));
								reasons.add(r);
							}
						}
					}
					if (reasons != null && reasons.size() > 0) {
						List<String> list = new ArrayList<String>();
						list.add(getResources().getString(R.string.selectServiceReson));
						for (ReturnReason r : reasons) {
							list.add(r.getReasonInfo());
						}
						ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
								this, android.R.layout.simple_spinner_item, list);
						arrayAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						serviceReasonsSpinner.setAdapter(arrayAdapter);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/** 取到实际应退款额 */
	private double getGoodsPayPrice(String response) {
		// Reads datas.goods.goods_pay_price. Any parse failure returns 0, which onResponse treats
		// as nothing to show.
		double amount = 0;
		try {
			JSONObject json = new JSONObject(response);
			if (json != null) {
				JSONObject datas = json.getJSONObject("datas");
				if (datas != null) {
					JSONObject goods = datas.getJSONObject("goods");
					if (goods != null) {
						amount = goods.getDouble("goods_pay_price");
					}
				}
			}
		} catch (Exception e) {
		}
		return amount;
	}
	/**取得订单支付金额**/
	private double getOrderAmount(String response){
		// Reads datas.order_amount, or returns 0 on any failure.
		double amount = 0;
		try {
			JSONObject json = new JSONObject(response);
			if (json != null) {
				JSONObject datas = json.getJSONObject("datas");
				if (datas != null) {
					amount = datas.getDouble("order_amount");
				}
			}
		} catch (Exception e) {
		}
		return amount;
	}

	/**
	 * Maps the selected display text back to its id by the first exact match. The prompt text, or
	 * no selection yet (null), gives null, which blocks an item submission.
	 */
	private String findReasonId(String reason) {
		String id = null;
		for (ReturnReason r : reasons) {
			if (r.getReasonInfo().equals(reason)) {
				id = r.getReasonId();
				break;
			}
		}
		return id;
	}

	@Override
	public void onResponse(String response) {
		// The loading dialog is dismissed for every reply before dispatch.
		loadingDialog.dismiss();
		switch (requestCode) {
			case codeGoodsInfo:
				if (JsonUtil.isCodeOk(response)) {
					parseReasons(response);
					unitPrice = getGoodsPayPrice(response);
					if (unitPrice > 0) {
						refundAmountInput.setText(unitPrice + "");
					}
				} else {
					ToastUtil.show2(this, getResources().getString(R.string.timeOut));
				}
				break;
			case codeUploadImage:
				// Upload replies are first checked by substring, then parsed for a top-level url,
				// which is stored in the slot named by pendingImageSlot; a parse failure stores
				// nothing and shows no message.
				if (response.contains("url")) {
					try {
						JSONObject json = new JSONObject(response);
						if (json != null) {
							String url = json.getString("url");
							switch (pendingImageSlot) {
								case typeProof1:
									proofUrl1 = url;
									break;
								case typeProof2:
									proofUrl2 = url;
									break;
								case typeProof3:
									proofUrl3 = url;
									break;
								default:
									break;
							}
						}
					} catch (Exception e) {

					}
				} else {
					ToastUtil.show2(this, getResources().getString(R.string.checkNetwoork));
				}
				break;
			case codeSubmitGoods:
				// The server's message is toasted whatever its state, and the success dialog
				// appears only when state is "succ".
				if (JsonUtil.isCodeOk(response)) {
					ToastUtil.show2(this, getResponseMessage(response));
					if (isResponseSuccess(response)) {
						showSubmitSuccess(orderId);
					}
				}
				break;
			case codeSubmitAll:
				// Handled the same way as the item submission reply.
				if (JsonUtil.isCodeOk(response)) {
					ToastUtil.show2(this, getResponseMessage(response));
					if (isResponseSuccess(response)) {
						showSubmitSuccess(orderId);
					}
				}
				break;
			case codeRefundAmount:
				if (JsonUtil.isCodeOk(response)){
					orderAmount = getOrderAmount(response);
					if (orderAmount > 0) {
						refundAmountInput.setText(orderAmount + "");
					}
				}
				break;
			default:
				// An unknown code resets the field to -1; known codes stay set after handling.
				requestCode = -1;
				break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Refund amount is unitPrice times quantity in yuan and fen, e.g. 12.5 × 3 shows "37.5" and
		// 39.9 × 3 shows "119.7". Empty text leaves the amount as it is. The "1" set in
		// onItemSelected also passes through here and resets the amount to one unit.
		if (s.toString().length() > 0) {
			int num = Integer.parseInt(s.toString());
			refundAmountInput.setText(new BigDecimal(unitPrice * num).setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue() + "");
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Inside this method, requestCode is the parameter, not the field that tracks HTTP
		// requests.
		super.onActivityResult(requestCode, resultCode, data);
		// typePickImage is the request code goImageGallery starts the picker with.
		if (resultCode == RESULT_OK && requestCode == typePickImage) {
			Uri imageUri = data.getData();
			//Uri转实际路径
			final String imagePath = ImageUtil.getPathFromUri(this, imageUri);
			ContentResolver cr = getContentResolver();
			LogUtil.logDebug("IMAGE_CODE  headPicUl=" + imagePath);
			try {
				// The preview is decoded from the content stream, but the upload reads the file
				// path resolved from the Uri; it shows the loading dialog, so it runs on the UI thread.
				Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(imageUri));
				// The preview goes into the slot armed in onClick, and the upload reply later
				// stores its URL by that same slot.
				switch (pendingImageSlot) {
					case typeProof1:
						proofImage1.setImageBitmap(bitmap);
						break;
					case typeProof2:
						proofImage2.setImageBitmap(bitmap);
						break;
					case typeProof3:
						proofImage3.setImageBitmap(bitmap);
						break;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							uploadImage(uploadUrl + "&key=" + loginKey, imagePath);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			} catch (Exception e) {
				Log.e("Exception", e.getMessage(), e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_backUp:
				finish();
				break;
			case R.id.imageView_proof1:
				if (checkStoragePermission()) {
					pendingImageSlot = typeProof1;
					goImageGallery();
				}
				break;
			case R.id.imageView_proof2:
				if (checkStoragePermission()) {
					pendingImageSlot = typeProof2;
					goImageGallery();
				}
				break;
			case R.id.imageView_proof3:
				if (checkStoragePermission()) {
					pendingImageSlot = typeProof3;
					goImageGallery();
				}
				break;
			case R.id.textView_submitRefund:
				// The checks run in order and stop at the first failure. The message must not be
				// empty, and an item refund also needs a known reason and a non-zero way.
				// Whole-order refunds skip those two checks.
				String buyerMsg = reasonContentInput.getText().toString();
				String refundAmount = refundAmountInput.getText().toString();
				String goodsNum = refundNumInput.getText().toString();
				if (buyerMsg.isEmpty()) {
					ToastUtil.show2(this, getResources().getString(R.string.checkContent));
					break;
				}
				String reasonId = findReasonId(selectedReason);
				if (reasonId == null && isGoodsRefund) {
					ToastUtil.show2(this, getResources().getString(R.string.checkContent));
					break;
				}
				if (serviceWay == 0 && isGoodsRefund) {
					ToastUtil.show2(this, getResources().getString(R.string.selectServiceWay));
					break;
				}
				if (isGoodsRefund) {
					submitGoodsRefund(refundSubmitUrl, loginKey, orderId,
							goodsId, buyerMsg, refundAmount, proofUrl1,
							proofUrl2, proofUrl3, serviceWay,
							reasonId, goodsNum);
				} else {
					submitRefundWithProofs(refundAllSubmitUrl, loginKey, orderId,
							buyerMsg, proofUrl1, proofUrl2, proofUrl3);
				}
				break;

		}
	}

	/**
	 * Lets any app that returns image content answer; the result arrives in onActivityResult under
	 * typePickImage.
	 */
	private void goImageGallery() {
		
		  Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		  intent.setType(imageMimeType);
		  startActivityForResult(intent, typePickImage);
		 
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		switch (parent.getId()) {
			case R.id.spinnerServiceWays:
				// Matches the chosen text against string resources. Rebate-and-refund sets 2 and
				// shows the quantity field with its current text. Rebate sets 1 and the prompt
				// sets 0, and both reset the quantity to 1 and hide the field.
				selectedWay = serviceWaysSpinner.getItemAtPosition(pos).toString();
				if (getResources().getString(R.string.rebateAndRefund).equals(selectedWay)) {
					serviceWay = 2;
					refundNumInput.setVisibility(View.VISIBLE);//显示
					break;
				}
				if (getResources().getString(R.string.rebate).equals(selectedWay)) {
					serviceWay = 1;
				} else {
					serviceWay = 0;
				}
					refundNumInput.setText("1");//设定默认退货数为1
					refundNumInput.setVisibility(View.GONE);//其他情况下隐藏
				break;
			case R.id.spinnerServiceResons:
				// Stores the display text; findReasonId turns it into an id at submit time.
				selectedReason = serviceReasonsSpinner.getItemAtPosition(pos).toString();
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
