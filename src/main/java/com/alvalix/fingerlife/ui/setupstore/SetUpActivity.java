/*
 * Shows the store-enrolment screen. Its button opens ActivitiesWebViewActivity on the
 * store-opening page, with that screen's title bar hidden. Its phone row offers to dial the
 * customer-service number from AppHolder.phoneNumber. onCreate builds the layout, toolbar, both
 * listeners and the phone label itself, so the BaseActivity hooks initView, setListener and
 * setOthers stay empty.
 */
package com.alvalix.fingerlife.ui.setupstore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;

public class SetUpActivity extends BaseActivity {
	/**
	 * Kept so the nested dialog listeners can pass this activity as the Context and as the
	 * permission-request target.
	 */
	private Activity activity;
	private TextView phone_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_up);
		activity = this;
		setToolbar("商家入驻", null);
		findViewById(R.id.btn_sub).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(SetUpActivity.this,ActivitiesWebViewActivity.class);
				mIntent.putExtra("title", "我要开店");
				mIntent.putExtra("url", "http://www.app-backend.example/shopSkip/skipShopMethod");
				mIntent.putExtra("isFullPath", true);
				mIntent.putExtra("isTitleBarShown", false);
				startActivity(mIntent);
			}
		});
		
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		// The label shows the same number that callServicePhone dials.
		phone_tv.setText(AppHolder.phoneNumber);
		
		callServicePhone();
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void setOthers() {

	}
	
	/**
	 * A tap on the phone row opens a confirm dialog. On confirm it dials at once if CALL_PHONE is
	 * granted; otherwise it requests the permission under code 17, and this method places no call
	 * after that request.
	 */
	private void callServicePhone() {
		findViewById(R.id.rl_call_phone).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final HintMessageDialog callDialog = new HintMessageDialog(activity);
				callDialog.showHintDialog("是否拨打客服电话", AppHolder.phoneNumber, new HintDialogListener() {

					@Override
					public void submitListener() {
						// The dialog is dismissed in both branches, so it never stays open after
						// the user chooses.
						callDialog.dismiss();
						
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: "+ AppHolder.phoneNumber));
						
						if (Utils.selfPermissionGranted(activity, android.Manifest.permission.CALL_PHONE)) {
							startActivity(intent);
						} else {
							// 进行授权
							ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CALL_PHONE},17);
						}
						
					}

					@Override
					public void cancelListener() {
						callDialog.dismiss();
					}
				});
			}
		});
	}
}
