/*
 * Shows the points-rule web page in a WebView. Links are loaded inside the same WebView, except
 * links containing "wapIntegral/markIntegral", which open LotteryActivity instead.
 */
package com.alvalix.fingerlife.ui.integral;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.view.TitleView;

/**
 * 积分规则页面
 */
public class IntegralRuleActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleView titleView;
	private String url = "http://www.shop.example/wapIntegral/integralRule";
	private WebView webView;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(IntegralRuleActivity.this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_integral_rule);
		webView = (WebView) findView(R.id.webview);
		titleView = (TitleView) findView(R.id.titleView);
		// Title button 1 is hidden; setListener reacts only to the left button, which closes the
		// screen.
		titleView.getTitleButton(1).setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View v) {
				switch (v.getId()) {
				case R.id.left_button:
					finish();
					break;
				}
			}
		});
	}

	@Override
	public void setOthers() {
		titleView.setTitleText("积分规则");
		// The client is installed before the first loadUrl, so every link click from that page
		// passes through it.
		webView.setWebViewClient(new WebViewClient(){
            //重写这个方法后在点击H5界面中的链接时，会直接在当前的webView中跳转（这个方法也可以用来拦截url）
			
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		LLog.d("shouldOverrideUrlLoading",""+url);
                //返回true的话代表这个方法消耗掉了这个事件，不继续往下执行
            	if(url != null&&url.contains("wapIntegral/markIntegral")){
            		Intent intent = new Intent(IntegralRuleActivity.this, LotteryActivity.class);
            		startActivity(intent);
            	}else{
            		webView.loadUrl(url);
            		
            	}
                return true;
            }
        });
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

}
