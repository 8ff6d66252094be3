/*
 * Shows one of two QR codes, chosen by a tab: a registration link ending in the member's nickname
 * with the member's avatar in the centre, or a WeChat account link with the app logo. encodeQr
 * renders the text with ZXing into a black-on-transparent bitmap. overlayLogo then draws the logo
 * onto a new bitmap, scaled to a fifth of the code's width and centred. The member comes from the
 * "personData" extra, and onCreate draws the registration code only when the starting intent
 * carries extras.
 */
package com.rennofen.mall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.rennofen.mall.model.PersonData;
import com.rennofen.mall.util.ImageUtil;
import com.rennofen.mall.util.LogUtil;

import java.util.Hashtable;

/**
 * 二维码
 * 
 */
public class MyQrcodeActivity extends BaseActivity implements OnClickListener,OnCheckedChangeListener {
	
	/**
	 * title text
	 */
	private TextView title1;
	
	/**
	 * qr image
	 */
	private ImageView qrImage;
	
	/**
	 * person data
	 */
	private PersonData personData;
	
	/**
	 * wechat account link
	 */
	private String wechatLink = "http://weixin.qq.com/r/WECHAT_ACCOUNT_ID";
	
	/**
	 * title text
	 */
	private TextView title2;
	
	/**
	 * tab group
	 */
	private RadioGroup tabGroup;
	
	/**
	 * extras
	 */
	private Bundle extras;
	
	/**
	 * registerUrl
	 */
	private String registerUrl = "http://www.shop.example/m/tmpl/member/register.html?ref=";

	/**
	 * back button
	 */
	private ImageView backButton;
	
	
	/**
	 * 在二维码图片中间绘制logo
	 * @param qrImg 原始图
	 * @param logoImg logo
	 * @return 处理后的图片
	 */
	private static Bitmap overlayLogo(Bitmap qrImg, Bitmap logoImg) {
        // A null code gives null, and a zero-sized code also gives null. A null or zero-sized logo
        // returns the code unchanged.
        if (qrImg == null) {
            return null;
        }
        if(logoImg==null){
            return qrImg;
        }
        int qrImgWidth = qrImg.getWidth();
        int qrImgHeigth = qrImg.getHeight();

        int logoWidth = logoImg.getWidth();
        int logoHeight = logoImg.getHeight();
        if (qrImgWidth == 0 || qrImgHeigth == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qrImg;
        }

        // the logo is scaled to a fifth of the qr width
        float sx = qrImgWidth * 1.0f / 5.0f / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrImgWidth, qrImgHeigth, Bitmap.Config.ARGB_8888);
        Bitmap src = null;
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrImg, 0, 0, null);
            // Scaling pivots on the centre, so the logo drawn at its centred offset stays centred.
            // Example: x = (500-200)/2 = 150 maps to 250 + (150-250)*0.5 = 200, giving a span of
            // 200 to 300.
            canvas.scale(sx, sx, qrImgWidth / 2, qrImgHeigth / 2);
            canvas.drawBitmap(logoImg, (qrImgWidth - logoWidth) / 2, (qrImgHeigth - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            src = bitmap;
        } catch (Exception e) {
        	e.getStackTrace();
        }
        // This is null if drawing threw, because src is set only after every step succeeds.
        return src;
    }
	
	/**
	 * show the register link qr with the user's avatar as logo
	 */
	private void showRegisterQr(){
		title1.setText(getResources().getString(R.string.recommendText1));
		title2.setText(getResources().getString(R.string.recommendText2));
		// The nickname is appended as-is after the ref parameter.
		String showString = registerUrl + personData.getNickname();
		Bitmap avatarBitmap = ImageUtil.getLocalOrNetBitmap(personData.getAvator());
		showQrCode(avatarBitmap, showString);
	}
	
	/**
	 * show qr image
	 * @param logoBitmap bitmap of logo
	 * @param url url
	 */
	private void showQrCode(Bitmap logoBitmap, String url){
		try {
			// A null result leaves the previously shown image in place.
			Bitmap qr = encodeQr(url, BarcodeFormat.QR_CODE,logoBitmap);
			if (qr!=null) {
				qrImage.setImageBitmap(qr);
			}
			
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * show the wechat account link qr with the app logo
	 */
	private void showWechatQr(){
		title1.setText(getResources().getString(R.string.recommendText3));
		title2.setText(getResources().getString(R.string.recommendText4));
		Bitmap logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.amez);
		showQrCode(logoBitmap,wechatLink);
		
	}
	
	private void initViews(){
		qrImage = (ImageView) findViewById(R.id.my_qr_card_image);
		tabGroup = (RadioGroup) findViewById(R.id.my_qr_card_radiogroup);
		title1 = (TextView) findViewById(R.id.my_qr_card_text1);
		title2 = (TextView) findViewById(R.id.my_qr_card_text2);
		backButton = (ImageView) findViewById(R.id.person_center_my_qr_goback);
		backButton.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
	}
	
	public Bitmap encodeQr(String contents, BarcodeFormat format,Bitmap logoBitmap) throws WriterException {
		Bitmap result = null;
		MultiFormatWriter writer = new MultiFormatWriter();
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// UTF-8 lets non-ASCII text, such as a nickname, be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// 500 by 500 is requested, but the real size is read back from the matrix and used for the
		// pixel buffer.
		BitMatrix bitMatrix = writer.encode(contents, format, 500, 500,hints);
		int w = bitMatrix.getWidth();
		int h = bitMatrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (bitMatrix.get(x, y)) {
					// Set modules become opaque black. The other pixels keep the array's initial
					// 0, which in ARGB_8888 is fully transparent.
					pixels[y * w + x] = 0xff000000;
				}
			}
		}
		result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		// The logo is composited only when one is given; otherwise the bare code is returned.
		if (logoBitmap != null) {
			result = overlayLogo(result, logoBitmap);
		}
		return result;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.my_qr_card_radiobt1:
			showRegisterQr();
			break;
		case R.id.my_qr_card_radiobt2:
			showWechatQr();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_center_my_qr_goback:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_qr);
		initViews();
		extras = getIntent().getExtras();
		if(extras != null){
			// The member is expected under "personData". It is logged before the registration code
			// is drawn.
			personData = (PersonData) extras.getSerializable("personData");
			LogUtil.logDebug(personData.toString());
			showRegisterQr();
		}
	}
}
