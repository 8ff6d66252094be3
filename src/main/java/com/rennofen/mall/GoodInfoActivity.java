/*
 * Shows one goods item in three tabs (goods info, goods detail and evaluations), swapping a
 * fragment into linearLayout_viewGroup each time a title radio button is checked, and has back and
 * report buttons. onCreate reads the goods id from the launching intent, then checks the info
 * button, which fires onCheckedChanged and loads the first tab. Every tab fragment and the report
 * screen get that id under the key "goodId".
 */
package com.rennofen.mall;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennofen.mall.fragment.EvaluationsFragment;
import com.rennofen.mall.fragment.GoodDetailFragment;
import com.rennofen.mall.fragment.GoodsDetailFragment;
import com.rennofen.mall.util.LogUtil;
import com.rennofen.mall.util.ToastUtil;

/**
 * 商品信息，商品详情，商品评价 界面，各页面做为fragment切换
 * 
 */
public class GoodInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private RadioGroup titleGroup;
	/** 商品详情，商品信息，商品评价 单选按钮 */
	public RadioButton goodInfoRadio, goodDetailRadio, goodEvaluationsRadio;

	/** 举报 */
	private LinearLayout reportLayout;
	private ImageView backImage;

	/**
	 * The id of this screen's goods; every tab and the report screen read it from here, so a
	 * second goods screen opened on top does not change it.
	 */
	public String goodId;
	public static GoodInfoActivity instance;

	/** 界面初始化 */
	private void initViews() {
		titleGroup = (RadioGroup) findViewById(R.id.radioGroup_title);
		goodInfoRadio = (RadioButton) findViewById(R.id.radioButton_goodInfo);
		goodDetailRadio = (RadioButton) findViewById(R.id.radioButton_goodDetail);
		goodEvaluationsRadio = (RadioButton) findViewById(R.id.radioButton_goodEvaluations);
		backImage = (ImageView) findViewById(R.id.imageView_back);
		reportLayout = (LinearLayout) findViewById(R.id.linearLayout_report);
		// Registered before onCreate checks the first button, so that initial check already loads
		// a fragment.
		titleGroup.setOnCheckedChangeListener(this);
		backImage.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment = null;
		// A fresh bundle and fragment are made on every switch, holding goodId as it is at that
		// moment; replace discards the previous fragment and nothing goes on the back stack, so
		// Back leaves the screen.
		Bundle bundle = new Bundle();
		bundle.putString("goodId", goodId);
		switch (checkedId) {
		// The info button shows GoodDetailFragment and the detail button shows
		// GoodsDetailFragment.
		case R.id.radioButton_goodInfo:
			fragment = new GoodDetailFragment();
			fragment.setArguments(bundle);
			getFragmentManager().beginTransaction().replace(R.id.linearLayout_viewGroup, fragment).commit();
			break;
		case R.id.radioButton_goodDetail:
			fragment = new GoodsDetailFragment();
			fragment.setArguments(bundle);
			getFragmentManager().beginTransaction().replace(R.id.linearLayout_viewGroup, fragment).commit();
			break;
		case R.id.radioButton_goodEvaluations:
			fragment = new EvaluationsFragment();
			fragment.setArguments(bundle);
			getFragmentManager().beginTransaction().replace(R.id.linearLayout_viewGroup, fragment).commit();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;
		case R.id.linearLayout_report:
			Bundle bundle = new Bundle();
			Intent intent = new Intent(GoodInfoActivity.this, ReportActivity.class);
			bundle.putString("goodId", goodId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodinfo);
		initViews();

		Intent intent = getIntent();
		if (intent != null) {
			// The launch extra is named "goods_id", while everything passed on from here uses
			// "goodId".
			goodId = intent.getStringExtra("goods_id");
			LogUtil.logError("GoodInfoActivity  goodId=" + goodId);
			if (goodId == null || goodId.isEmpty()) {
				ToastUtil.show2(this, getResources().getString(R.string.noGood));
				finish();
			}
		}
		// Must come after goodId is read, because the listener copies goodId into the first tab's
		// arguments when this check fires.
		goodInfoRadio.setChecked(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

}
