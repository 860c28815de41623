/*
 * Offers to share a link through a red-packet share button before the user leaves. It reads the
 * url, logo, title and content extras into a ShareModel and hands that model to a
 * CafeterialShopDetailAdditionalPresenter built on the root layout. The skip button, or a result
 * for request code 0, closes the screen.
 */
package com.alvalix.fingerlife.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.ShareModel;
import com.alvalix.fingerlife.presenter.CafeterialShopDetailAdditionalPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.MyImageButton;

public class ActivityPurseToShare extends BaseActivity implements View.OnClickListener {
	private Button noShareButton;
	private String urlString;
	private String logoString;
	private String title;
	private String content;
	private MyImageButton shareButton;
	private CafeterialShopDetailAdditionalPresenter presenter;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_purse_to_share);
		presenter = new CafeterialShopDetailAdditionalPresenter(this,
				findView(R.id.root_layout));
		shareButton = (MyImageButton) findView(R.id.btn_share);
		shareButton.setText("分享发红包");
		shareButton.setColor(getResources().getColor(R.color.shared_btn_color));
		noShareButton = (Button) findView(R.id.no_share_btn);
		urlString = this.getIntent().getStringExtra("url");
		logoString = this.getIntent().getStringExtra("logo");
		title = this.getIntent().getStringExtra("title");
		content = this.getIntent().getStringExtra("content");

		// finish() only asks for the screen to close, so the rest of initView still runs and
		// builds the model with the empty or null url.
		if (urlString == null || urlString.equals("")) {
			finish();
		}
		String htmlurl = urlString;
		ShareModel model = new ShareModel();
		model.setShareContent(content);
		model.setShareLogo(logoString);
		model.setShareTitle(title);
		model.setShareUrl(htmlurl);
		if (presenter != null)
			presenter.setShareData(model);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any result for request code 0 closes this screen, whatever its result code.
		case 0:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void setListener() {
		noShareButton.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_share_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
