/*
 * Shows the image from the "logo" extra full screen as a timed splash, then moves on to the main
 * activity. A CountDownTimer started in initView updates the skip button each second and opens the
 * main activity when it runs out. The skip button, request code 0 and a tap with no link also lead
 * there. A tap on the image or bottom banner with a non-blank "url" extra opens that link in
 * ActivitiesWebViewActivity instead.
 */
package com.alvalix.fingerlife.ui.common;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;

public class ActivityImgViewActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgview;
	private ImageView bottom_banner;
	private String urlString;
	private String logoString;
	private String actName = "";
	private TextView noShareButton; 
	/**
	 * Runs for AppHolder.adShowSec seconds when that is positive, otherwise for 5; with adShowSec
	 * 3 the timer lasts 3000 ms and ticks every 1000 ms.
	 */
	private CountDownTimer timer = new CountDownTimer((AppHolder.adShowSec>0?AppHolder.adShowSec:5)*1000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the whole seconds left, rounded down: 2400 ms gives "跳过2".
			noShareButton.setText("跳过"+millisUntilFinished/1000);
		}
		
		@Override
		public void onFinish() {
			startActivity(new Intent(ActivityImgViewActivity.this, Utils.getMainActivityClass()));
			finish();
		}
	};
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		// The theme is set before setContentView so that the layout is inflated with it.
		setTheme(R.style.Transparent2);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_activities_imgview);
		timer.start();
		noShareButton = (TextView) findView(R.id.no_share_btn);
		imgview = (ImageView) findView(R.id.img_bg);
		bottom_banner=(ImageView)findView(R.id.bottom_banner);
		urlString = this.getIntent().getStringExtra("url");
		logoString = this.getIntent().getStringExtra("logo");
		actName = this.getIntent().getStringExtra("actName");
		ZApplication.setActivityImage(logoString, imgview,
				true, null);
		if(urlString!=null&&urlString.equals("")){
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			startActivity(new Intent(ActivityImgViewActivity.this, Utils.getMainActivityClass()));
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void setListener() {
		noShareButton.setOnClickListener(this);
		imgview.setOnClickListener(this);
		bottom_banner.setOnClickListener(this);
	}

	@Override
	public void setOthers() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_share_btn:
			// Cancelling keeps onFinish from opening the main activity a second time.
			if(timer!=null){
				timer.cancel();
			}
			startActivity(new Intent(ActivityImgViewActivity.this, Utils.getMainActivityClass()));
			finish();
			break;
		case R.id.img_bg:
		case R.id.bottom_banner:
			if(timer!=null){
				timer.cancel();
			}
			if(urlString==null||"".equals(urlString.trim())){
				startActivity(new Intent(ActivityImgViewActivity.this, Utils.getMainActivityClass()));
				finish();
				return;
			}
			// This screen is not finished here, so closing the web view returns to it with the
			// timer already stopped.
			Intent intent = new Intent(ActivityImgViewActivity.this,
					ActivitiesWebViewActivity.class);
			intent.putExtra("url", urlString);
			if(actName!=null&&!"".equals(actName)){
				intent.putExtra("title", actName);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

}
