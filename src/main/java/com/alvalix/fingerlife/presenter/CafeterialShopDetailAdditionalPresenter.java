/*
 * Wires the share button of a shop detail screen to a share sheet. The constructor finds the
 * button by one of two ids and registers itself as its click listener. setShareData must be called
 * before a click can share anything. A click from a logged-in user opens the OnekeyShare sheet
 * with the stored title, link, text and image. A user without an id is sent to the login screen
 * instead.
 */
package com.alvalix.fingerlife.presenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.apkfuns.logutils.LogUtils;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.ShareModel;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.utils.Utils;

public class CafeterialShopDetailAdditionalPresenter implements View.OnClickListener{

	private ShareModel shareModel;
	private BaseActivity activity;
	private View rootView;
	private ImageButton shareButton;

	public CafeterialShopDetailAdditionalPresenter(BaseActivity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		init();
	}

	private void init() {
		if (activity == null || rootView == null){
			return;
		}
		
		shareButton = (ImageButton) rootView.findViewById(R.id.btn_share);
		// Falls back to the second id when the layout has no btn_share; if neither id exists, no
		// listener is set and clicks never arrive.
		if (shareButton == null){
			shareButton = (ImageButton) rootView.findViewById(R.id.near_right_button);
		}
		
		if (shareButton != null){
			shareButton.setOnClickListener(this);
		} 
		
	}

	/**
	 * Method setShareData:初始化share数据
	 */
	public void setShareData(ShareModel sm) {
		this.shareModel = sm;
	}
	
	@Override
	public void onClick(View v) {
		switch( v.getId() ){
			case R.id.near_right_button:
			case R.id.btn_share:
				// A non-null user id counts as logged in; a logged-in click before setShareData
				// does nothing.
				if (Utils.getUserLogin(activity).getUserId() != null) {
					if (shareModel != null) {
						LogUtils.d("clickimageVieworiginal = " + shareModel.getShareTitle() + ";;" + shareModel.getShareUrl() + ";;" + shareModel.getShareContent() );
						showShare(shareModel.getShareTitle(), shareModel.getShareUrl(), shareModel.getShareContent(), shareModel.getShareLogo());
					}
				} else {
					Intent intent = new Intent(activity, LoginNewsActivity.class);
					// Request code 200 is the code the activity receives back with this login
					// result.
					activity.startActivityForResult(intent, 200);
				}
				break;
		}
	}
	
	
	// 分享
	private void showShare(String shareTitle, String shareUrl,String shareContent, String sequenceUrl) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(shareTitle);
		oks.setTitleUrl(shareUrl);
		oks.setText(shareContent);
		// The logo value is appended to the site base address to form an absolute image URL.
		oks.setImageUrl("http://www.shop.example/" + sequenceUrl);
		oks.setUrl(shareUrl);
		oks.setSite("示例商城");
		oks.setSiteUrl("http://www.shop.example/");
		LogUtils.d("clickimageVieworiginal = " + shareTitle + ";;" + shareUrl + ";;" + shareContent + ";;" + sequenceUrl);

		// 启动分享GUI
		oks.show(activity);
	}

}
