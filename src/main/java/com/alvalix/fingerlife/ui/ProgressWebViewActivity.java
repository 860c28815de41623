package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.view.IconTitleView;

public class ProgressWebViewActivity extends BaseActivity {

	ProgressBar progressBar;
	private WebView webView;
	private String url,title;
	private IconTitleView titleView;

	@Override
	public void initView() {
		setContentView(R.layout.progress_webview_activity);
		titleView = (IconTitleView) findView(R.id.titleView);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		if (title != null && !title.equals("")) {
			titleView.setTitle(title);
		}
		if (!url.startsWith("http://")) {
			url = "http://" + url;
		}
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webView.setWebViewClient(new ProgressWebViewClient(this));
		webView.setWebChromeClient(new ProgressWebChromeClient(this));
		webView.loadUrl(url);
	}

	@Override
	public void initListener() {
		titleView.setOnTitleClickListener(new TitleBackClickListener(this));
	}

	@Override
	public void initData() {
	}

	@Override
	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);
	}

}
