/*
 * Opens a web page in an embedded WebView, taking the address and an optional title from the
 * intent's "url" and "title" extras. A progress bar follows loading and is hidden when progress
 * reaches 100, links in the page load in the same WebView, and the title bar's left button closes
 * the screen.
 */
package com.alvalix.fingerlife.ui.common;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;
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
		// The title bar keeps its layout default unless a non-empty title is passed.
		if (title != null && !title.equals("")) {
			titleView.setTitleText(title);
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 percent the bar is hidden; lower values only advance it.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
				progressBar.setProgress(newProgress);
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void setListener() {
		// Only the left title button is handled; clicks on other title parts are ignored.
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View v) {
				if (v.getId() == R.id.left_button) {
					finish();
				}
			}
		});
	}

	@Override
	public void setOthers() {
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

}
