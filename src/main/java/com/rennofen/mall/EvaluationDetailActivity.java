package com.rennofen.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rennofen.mall.adapter.EvaluateAdapter;
import com.rennofen.mall.dialog.IntegralGiveDialog;
import com.rennofen.mall.model.CancelDialogData;
import com.rennofen.mall.model.OrderGoods;
import com.rennofen.mall.model.OrderInfo;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.ImageUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PermissionHelper;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ResponseParser;
import com.rennofen.mall.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity that allow user to evaluate goods
 *
 *
 */
public class EvaluationDetailActivity extends BaseActivity implements View.OnClickListener, HttpCallback2 {
	/** The result handler */
	public static ResultHandler resultHandler;
	/** The operation type */
	public static int operationType = 0;
	/** The evaluate params */
	public Map<String, String> evaluateParams = new HashMap<String, String>();
	/** The http request params */
	private Map<String, String> requestParams;
	/** The json parser */
	private ResponseParser jsonParser;
	/** The submit view */
	private TextView submitView;
	/** The order info */
	private OrderInfo order;
	/** The order good */
	private ArrayList<OrderGoods> goodsList;
	/** The bundle */
	private Bundle extras;
	/** The layout inflater */
	private LayoutInflater inflater;
	/** The list view */
	private ListView listView;
	/** The footer */
	private View footerView;
	/** The evaluate adapter */
	private EvaluateAdapter adapter;
	/** The star */
	private RatingBar qualityRating, serviceRating, logisticsRating;
	/** The target field */
	private int targetField, itemPosition;
	/** The back btn */
	private ImageView backButton;
	/** The permission helper */
	private PermissionHelper permissionChecker;
	/** The success dialog */
	private IntegralGiveDialog successDialog;

	/** Init the view */
	private void bindViews() {
		listView = (ListView) findViewById(R.id.evaluxq_fg_listview);
		footerView = inflater.inflate(R.layout.item_evalu_lv_fooder, null);
		listView.addFooterView(footerView);
		qualityRating = (RatingBar) footerView.findViewById(R.id.item_evalu_fooder_ratingBar1);
		serviceRating = (RatingBar) footerView.findViewById(R.id.item_evalu_fooder_ratingBar2);
		logisticsRating = (RatingBar) footerView.findViewById(R.id.item_evalu_fooder_ratingBar3);
		submitView = (TextView) footerView.findViewById(R.id.item_evalu_fooder_submit);
		backButton = (ImageView) findViewById(R.id.evaluxq_fg_top_left_image);
		goodsList = new ArrayList<OrderGoods>();
		adapter = new EvaluateAdapter(this, goodsList);
		listView.setAdapter(adapter);
		submitView.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/** Fill the default params */
	private void fillDefaultEvaluations() {
		for (int i = 0; i < order.getOrderGoods().size(); i++) {
			String id = order.getOrderGoods().get(i).getGoodsId();
			goodsList.get(i).setGoodsUnit("");
			goodsList.get(i).setGoodsTag("");
			goodsList.get(i).setGoodsCoupon("");
			evaluateParams.put("goods[" + id + "][score]", "5");
			evaluateParams.put("goods[" + id + "][comment]", "好评");
		}
	}

	/**
	 * Parse file upload url
	 *
	 * @param json The json string
	 */
	private void parseUploadUrl(String json) {
		LogUtil.logError("parseUri   json=" + json);
		try {
			String url = new JSONObject(json).getString("url");
			LogUtil.logError("parseUri=" + url);
			// targetField selects which image slot of the item receives the url
			switch (targetField) {
				case 1:
					goodsList.get(itemPosition).setGoodsUnit(url);
					break;
				case 2:
					goodsList.get(itemPosition).setGoodsTag(url);
					break;
				case 3:
					goodsList.get(itemPosition).setGoodsCoupon(url);
					break;
				default:
					break;
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Submit the evaluation */
	private void submitEvaluation() {
		operationType = 1;
		requestParams = new HashMap<>();
		requestParams.put("key", PrefsUtil.getPref(this, "key"));
		for (String key : evaluateParams.keySet()) {
			requestParams.put(key, evaluateParams.get(key));
		}
		String url = "https://www.shop.example/api/index.php?act=member_order&op=add_evaluate&order_id=" + order.getOrderId();
		HttpUtil.httpPost(url, requestParams, this);
	}

	/**
	 * Parse the evaluate response
	 *
	 * @param json the json string
	 */
    private void onEvaluateResponse(String json) {
		JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.getJSONObject("datas");
			String orderId = dataObject.getString("order_id");
			showSuccessDialog(orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Show the success dialog
	 *
	 * @param orderId The order id
	 */
	private void showSuccessDialog(String orderId) {
		CancelDialogData data = new CancelDialogData(
				R.drawable.succeed_icon,
				getResources().getString(R.string.evalusucc),
				getResources().getString(R.string.evalusuccone),
				getResources().getString(R.string.evalusucctwo),
				getResources().getString(R.string.guanbievalu),
				getResources().getString(R.string.backupHome));
		successDialog = new IntegralGiveDialog(this, data) {

			@Override
			public void onRightClick() {
				EvaluationDetailActivity.this.successDialog.dismiss();
				Intent intent = new Intent(EvaluationDetailActivity.this, MainPageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				EvaluationDetailActivity.this.startActivity(intent);
				EvaluationDetailActivity.this.finish();
			}

			@Override
			public void onLeftClick() {
				EvaluationDetailActivity.this.successDialog.dismiss();
				EvaluationDetailActivity.this.finish();
			}
		};
		successDialog.show();
	}

	/**
	 * Upload the image
	 *
	 * @param path The path of image
	 */
	private void uploadRefundImage(String path) {
		operationType = 2;
		File file = new File(path);
		if (!file.exists()) {
			LogUtil.logDebug("!file.exists()");
			return;
		} else {
			LogUtil.logDebug("file.exists()");
			if (file.length() > 2097152) {
				String fileSmall = Environment.getExternalStorageDirectory() + File.separator + "shopPic"
						+ File.separator + file.getName();
				ImageUtil.compressImage(path, fileSmall, 2048);
				File fileTwo = new File(fileSmall);
				if (fileTwo.exists()) {
					String url = "https://www.shop.example/api/index.php?act=cut&op=pic_upload&form_submit=ok&dir=refund&fileinput=file&key=" + PrefsUtil.getPref(this, "key");
					HttpUtil.uploadFile(url, fileSmall, this);
				}
			} else {
				String url = "https://www.shop.example/api/index.php?act=cut&op=pic_upload&form_submit=ok&dir=refund&fileinput=file&key=" + PrefsUtil.getPref(this, "key");
				HttpUtil.uploadFile(url, path, this);
			}
		}
	}

    /**
     * Open the image picker
     *
     * @param position The index of item
     * @param target The index of image
     */
    public void openImagePicker(int position, int target) {
        itemPosition = position;
        targetField = target;
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10);
    }

	@Override
	public void onResponse(String json) {
		if (JsonUtil.isCodeOk(json)) {
			switch (operationType) {
				case 1:
					onEvaluateResponse(json);
					break;
				case 2:
					parseUploadUrl(json);
					break;
				default:
					break;
			}
		} else {
			ToastUtil.show2(this, getResources().getString(R.string.timeOut));
		}
	}

	/**
	 * Put an item into evaluate params
	 *
	 * @param key The key
	 * @param value The value
	 */
    public void putParam(String key, String value) {
        evaluateParams.put(key, value);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Bitmap bitmap = null;
		LogUtil.logDebug("onActivityResult  requestCode=" + requestCode + ",resultCode=" + resultCode);
		switch (requestCode) {
			case 10:
				if (resultCode == RESULT_OK) {
					String imagePathString = ImageUtil.getPathFromUri(this, intent.getData());
					try {
						File file = new File(Environment.getExternalStorageDirectory() + "/"
								+ "shopPic" + "/" + "shopPic.jpg");
						if (!file.exists()) {
							file.createNewFile();
						}
						bitmap = ImageUtil.decodeSampledBitmap(imagePathString);
						ImageUtil.saveBitmap(bitmap, file.getAbsolutePath());
						if (bitmap == null) {
							// Nothing was written, so the file still holds an earlier picture, or nothing.
							throw new IOException("cannot read the picture " + imagePathString);
						}
						uploadRefundImage(file.getAbsolutePath());
					} catch (Exception e) {
						ToastUtil.show2(this, getResources().getString(R.string.uploadFailure));
					}
					if (null != bitmap && !bitmap.isRecycled()) {
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.evaluxq_fg_top_left_image:
				finish();
				break;
			case R.id.item_evalu_fooder_submit:
				submitEvaluation();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_evalu_xq);
		jsonParser = new ResponseParser();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resultHandler = new ResultHandler();
		permissionChecker = new PermissionHelper(this);
		if(!permissionChecker.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
			ToastUtil.show2(this, "请选择开启权限，否则无法上传图片");
		}
		bindViews();
		extras = getIntent().getExtras();
		if (extras != null) {
			order = (OrderInfo) extras.getSerializable("order");
			if (order != null) {
				ArrayList<OrderGoods> goods = order.getOrderGoods();
				LogUtil.logDebug(goods.toString());
				if (goods != null && goods.size() > 0) {
					goodsList.addAll(goods);
					adapter.notifyDataSetChanged();
				}
				fillDefaultEvaluations();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public class ResultHandler extends Handler {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch(message.what) {
                case 1:
                    int position = message.arg1;
                    int target = message.arg2;
                    openImagePicker(position, target);
                    break;
                case 2:
                    HashMap<String, String> params = (HashMap<String, String>) message.obj;
                    if (params != null) {
                        for(Map.Entry<String, String> entry:params.entrySet()){
                            String key = entry.getKey();
                            String value = entry.getValue();
                            putParam(key, value);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
