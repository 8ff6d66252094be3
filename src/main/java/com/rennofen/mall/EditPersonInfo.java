package com.rennofen.mall;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.rennofen.mall.dialog.LoadingDialog;
import com.rennofen.mall.model.PersonData;
import com.rennofen.mall.callback.HttpCallback2;
import com.rennofen.mall.util.DataCache;
import com.rennofen.mall.util.HttpUtil;
import com.rennofen.mall.util.ImageUtil;
import com.rennofen.mall.util.JsonUtil;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.PermissionHelper;
import com.rennofen.mall.util.PrefsUtil;
import com.rennofen.mall.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The modify information activity
 * 
 * 
 */
public class EditPersonInfo extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpCallback2{
	private ImageView headBackButton;
	private SimpleDraweeView personPicView;
	private EditText nickNameEdit, signatureEdit;
	private Button saveButton;
	private String picturePath, nickName, signature, userKey;
	private PersonData personalData;
	private LayoutInflater inflater;
	private AlertDialog pickerDialog;
	private DataCache userSession;
	private PermissionHelper permissionChecker;
	private AlertDialog.Builder dialogBuilder;
	private LoadingDialog loadingDialog;
	private final String imageMimeType = "image/*";
	private final int REQUEST_CAMERA = 0;
	private final int REQUEST_GALLERY = 1;
	private final int REQUEST_CROP = 2;
	private int requestType = 0;
	final boolean isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	
	private void bindViews() {
		headBackButton = (ImageView) findViewById(R.id.imageView_backUp);
		personPicView = (SimpleDraweeView) findViewById(R.id.imageView_personPic);
		nickNameEdit = (EditText) findViewById(R.id.editText_nickName);
		signatureEdit = (EditText) findViewById(R.id.editText_signment);
		saveButton = (Button) findViewById(R.id.button_saveData);
		saveButton.setOnClickListener(this);
		headBackButton.setOnClickListener(this);
		personPicView.setOnClickListener(this);
	}

	private void cropImage(Uri cameraCropImageUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(cameraCropImageUri, "image/jpeg");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", cameraCropImageUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUEST_CROP);
		LogUtil.logDebug("startActivityForResult   cameraCropImageUri");
	}
	
	private void uploadImage(String url, String path) {
		loadingDialog.show();
		requestType = 2;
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
					LogUtil.logError("fileSmall.exists()");
					HttpUtil.uploadFile(url, fileSmall, this);
				}
			} else {
				HttpUtil.uploadFile(url, path, this);
			}
		}
	}
	
	/**
	 * 修改个人昵称/签名
	 * 
	 * @param url 请求地址
	 * @param key 登陆key
	 * @param username 昵称
	 * @param signature 签名
	 */
	private void updateProfile(String url, String key, String username, String signature) {
		Map<String, String> params;
		loadingDialog.show();
		requestType = 3;
		params = new HashMap<>();
		params.put("key", key);
		params.put("username", username);
		params.put("signature", signature);
		HttpUtil.httpPost(url, params, this);
	}
	
	private void submitProfile() {
		String nick, sign;
		nick = nickNameEdit.getText().toString();
		sign = signatureEdit.getText().toString();
		String url = "https://www.shop.example/api/index.php?act=member_index&op=member_edit";
		updateProfile(url, userKey, nick, sign);
	}
	
	/**
	 * 检查昵称是否被使用
	 * 
	 * @param url
	 */
	private void checkNickname(String url) {
		loadingDialog.show();
		requestType = 4;
		HttpUtil.httpGet(url, this);
	}
	
	/**
	 * 选取头像
	 * 
	 */
	private void showPhotoPicker() {
		View view = inflater.inflate(R.layout.item_adapter, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		String[] items = {
			getResources().getString(R.string.takePhotos),
			getResources().getString(R.string.gallery),
			getResources().getString(R.string.cancle) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.textview_item, items);
		listView.setAdapter(adapter);
		pickerDialog.setView(view);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Window dialogWindow = pickerDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = display.getWidth();
		pickerDialog.show();
		dialogWindow.setAttributes(lp);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onResponse(String json) {
		LogUtil.logDebug("getJson json=" + json);
		loadingDialog.dismiss();
		switch (requestType) {
		case 2:
			boolean isComplete = json.contains("url");
			if (isComplete) {
				ToastUtil.show2(this, getResources().getString(R.string.uploadSuccess));
			} else {
				ToastUtil.show2(this, getResources().getString(R.string.uploadFailure));
			}
			break;
		case 3:
			if (JsonUtil.isCodeOk(json)) {
				if (JsonUtil.isStatusOk(json)) {
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} 
				ToastUtil.show2(this, JsonUtil.getMessage(json));
			} else {
				ToastUtil.show2(this, getResources().getString(R.string.systemError));
			}
			break;
		case 4:
			if (JsonUtil.hasGetData(json)) {
				submitProfile();
			} else {
				ToastUtil.show2(this, getResources().getString(R.string.repeatedNickname));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				if (isKitKatOrLater) {
					picturePath = new File(Environment.getExternalStorageDirectory() + "/"
							+ "shopPic" + "/" + "shopPic.jpg").getAbsolutePath();
					cropImage(Uri.fromFile(new File(picturePath)));
				} else {
					Uri headPicUl = intent == null ? null : intent.getData();
					LogUtil.logDebug("CAMERA_CODE  headPicUl=" + headPicUl);
					if (headPicUl == null) {
						// the camera wrote the photo to the output file it was given, and may return no intent
						picturePath = new File(Environment.getExternalStorageDirectory() + "/"
								+ "shopPic" + "/" + "shopPic.jpg").getAbsolutePath();
					} else if(intent.getScheme().toString().compareTo("content") == 0){
						ContentResolver cr = this.getContentResolver();
						Cursor cursor = cr.query(headPicUl,
								new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
						if (cursor.moveToFirst()) {
							picturePath = cursor.getString(0);
						}
					} else if (intent.getScheme().toString().compareTo("file") == 0) {
						picturePath = headPicUl.getPath();
					}
					personPicView.setImageURI("file://" + picturePath);
					String url = "https://www.shop.example/api/index.php?act=cut&op=pic_upload&form_submit=ok&dir=avatar&fileinput=file&key=" + userKey;
					uploadImage(url, picturePath);
				}
			} else if (requestCode == REQUEST_GALLERY) {
				Uri localUri = intent.getData();
				picturePath = ImageUtil.getPathFromUri(this, localUri);
				LogUtil.logError("uri=" + localUri.getPath());
				try {
					File file = new File(Environment.getExternalStorageDirectory() + "/"
							+ "shopPic" + "/" + "shopPic.jpg");
					if (!file.exists()) {
						file.createNewFile();
					}
					LogUtil.logError("IMAGE_CODE  file=" + file.getAbsolutePath());
					Bitmap bitmap = ImageUtil.decodeSampledBitmap(picturePath);
					ImageUtil.saveBitmap(bitmap, file.getAbsolutePath());
					picturePath = file.getAbsolutePath();
					LogUtil.logError("IMAGE_CODE headPicUl=" + picturePath);
					personPicView.setImageURI("file://" + picturePath);
					String url = "https://www.shop.example/api/index.php?act=cut&op=pic_upload&form_submit=ok&dir=avatar&fileinput=file&key=" + userKey;
					uploadImage(url, picturePath);
				} catch (Exception e) {
					LogUtil.logError("Exception=" + e.toString());
				}
			} else if (requestCode == REQUEST_CROP) {
				if (intent != null) {
					LogUtil.logError("SET_PICTURE  SET_PICTURE");
					File file = new File(Environment.getExternalStorageDirectory() + "/"
							+ "shopPic" + "/" + "shopPic.jpg");
					Bitmap bitmap = null;
					if (file.exists()) {
						picturePath = file.getAbsolutePath();
					} else {
						LogUtil.logDebug("file.exists()");
					}
					try {
						bitmap = ImageUtil.decodeSampledBitmap(file.getAbsolutePath());
						ImageUtil.saveBitmap(bitmap, file.getAbsolutePath());
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (null == bitmap) {
						LogUtil.logError("SET_PICTURE  null==bitmap");
					}
					LogUtil.logError("SET_PICTURE  headPicUl=" + picturePath);
					personPicView.setImageURI("file://" + picturePath);
					String url = "https://www.shop.example/api/index.php?act=cut&op=pic_upload&form_submit=ok&dir=avatar&fileinput=file&key=" + userKey;
					uploadImage(url, picturePath);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageView_backUp:
			finish();
			break;
		case R.id.button_saveData:
			String nickName = nickNameEdit.getText().toString();
			if (nickName.isEmpty()) {
				String message = getResources().getString(R.string.inputNickname);
				ToastUtil.show2(this, message);
				return;
			}
			String url = "https://www.shop.example/api/index.php?act=login&op=check_member&member_id=" + personalData.getNickname() + "&user_name=" + Uri.encode(nickName);
			checkNickname(url);
			break;
		case R.id.imageView_personPic:
			if(permissionChecker.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE")){
				showPhotoPicker();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_edit_personal_data);
		bindViews();
		userSession = DataCache.getInstance(this);
		permissionChecker = new PermissionHelper(this);
		loadingDialog = new LoadingDialog(this, R.style.circleDialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		dialogBuilder = new AlertDialog.Builder(this);
		pickerDialog = dialogBuilder.create();
		userKey = PrefsUtil.getPrefValue(this, "key");
		personalData = (PersonData) getIntent().getSerializableExtra("personalData");
		if (null != personalData) {
			picturePath = personalData.getAvator();
			nickName = personalData.getUsername();
			signature = personalData.getAddress();
			if(null != picturePath && !"".equals(picturePath)){
				LogUtil.logError("onCreate  headPicUl=" + picturePath);
				personPicView.setImageURI(picturePath);
			}
			if(null != nickName && !"".equals(nickName)){
				nickNameEdit.setText(nickName);
				nickNameEdit.setSelection(nickName.length());
			}
			if(null != signature && !"".equals(signature)){
				signatureEdit.setText(signature);
				signatureEdit.setSelection(signature.length());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pickerDialog.dismiss();
		switch (position) {
		case 0:
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory() + "/" + "shopPic");
				if (!file.exists()) {
					file.mkdirs();
				}
				Uri uri = Uri.fromFile(new File(file, "shopPic.jpg"));
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent,REQUEST_CAMERA);
			} else {
				Toast.makeText(EditPersonInfo.this, getResources().getString(R.string.insertSDCard), Toast.LENGTH_LONG).show();
			}
			break;
		case 1:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),REQUEST_GALLERY);
			break;
		case 2:
			pickerDialog.dismiss();
			break;
		default:
			break;
		}
	}

}
