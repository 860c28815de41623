/*
 * Hosts a lottery web page in a JavaScript-enabled WebView and exposes JavaScriptObject to it
 * under the name "jsObj". Through that object the page reads the user id and asks for toasts and
 * dialogs. A two-button dialog reports the user's choice back by posting a message to mHandler,
 * which runs confirmDialog() or cancelDialog() in the page. In-page links stay in the WebView only
 * when they use https on the base URL's host; other links are handed to ACTION_VIEW.
 */
package com.alvalix.fingerlife.ui.integral;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

/**
 * 抽奖得积分页面
 */
public class LotteryActivity extends BaseActivity {
	private TitleView titleView;
	/**
	 * Ends with an empty userId parameter; setOthers appends the id, so an id of 42 completes it
	 * as "userId=42".
	 */
	private String url = "https://www.shop.example/wapIntegral/lotteryDraw?type=1&userId=";
	private WebView webView;
	
	 @Override
		public void addActivity() {
			AppManager.getAppManager().addActivity(LotteryActivity.this);
		}
	/**
	 * 需要js调用的方法写在这个类中
	 */
	public class JavaScriptObject {

		Context mContxt;

		public JavaScriptObject(Context mContxt) {
			this.mContxt = mContxt;
		}
		/**
		 * 由js调用，js参数由参数传入
		 */
		@JavascriptInterface
		public void getCafeteriaId(String id){
		}
		
		@JavascriptInterface
		public String checkLoginGetUserId(){
			
			String userId = Utils.getUserId(LotteryActivity.this);
			if (userId == null){
				userId = "";
			}
			return userId == null?"":userId;
		}
		
		@JavascriptInterface
		public void getLoginData(String data){
			
			LLog.d("getLoginData",""+data);
		}
		@JavascriptInterface
		public void showDialogAutoHide(String data){
			
			// Concatenating with "" turns a null argument into the text "null" instead of failing.
			Utils.toastError(LotteryActivity.this,""+data);
		}
		@JavascriptInterface
		public void showSingleButtonDialog(final String data){
			// JavascriptInterface methods run on a WebView background thread, so building the
			// dialog is moved to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialogSingle(data);
				}
			});
		}
		@JavascriptInterface
		public void showDoubleButtonDialog(final String data){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showDialogDoubleButtons(data);
				}
			});
		}
		
	}
	
	/**
	 * Both buttons only dismiss the dialog, and nothing is reported back to the page.
	 */
	private void showDialogSingle(String message){
		final HintMessageDialog hintDialog = new HintMessageDialog(LotteryActivity.this);
		hintDialog.showDefaultDialogOneButton("提示", message,
				new HintDialogListener() {

					@Override
					public void submitListener() {
						
						hintDialog.dismiss();
					}

					@Override
					public void cancelListener() {
						hintDialog.dismiss();
					}
				}, "确定");
	}
	
	private void showDialogDoubleButtons(String message){
		final HintMessageDialog hintDialog = new HintMessageDialog(LotteryActivity.this);
		hintDialog.showDefaultDialogVariableButtons("提示", message,
				new HintDialogListener() {

					@Override
					public void submitListener() {
						// Each button posts a message, and mHandler turns it into the matching
						// JavaScript call in the page.
						mHandler.sendMessage(mHandler.obtainMessage(MSG_What_Js_EXE));
						hintDialog.dismiss();
						
					}

					@Override
					public void cancelListener() {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_What_Js_Quit));
						hintDialog.dismiss();
					}
				}, "取消","确定");
	}
	private TitleViewListener titleListener = new TitleViewListener() {

		@Override
		public void onTitleClick(View v) {
			switch (v.getId()) {
			case R.id.left_button:
				finish();
				break;
			case R.id.right_button:
				break;
			}
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_lottery);
		webView = (WebView) findView(R.id.webview);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings();
		WebSettings webSetting = webView.getSettings();
		//设置支持js脚本
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDefaultTextEncodingName("utf-8");
		titleView = (TitleView) findView(R.id.titleView);
		titleView.getTitleButton(1).setVisibility(View.GONE);
		titleView.setTitleText("抽奖得积分");
		webView.addJavascriptInterface(new JavaScriptObject(this), "jsObj");
		webView.loadUrl(url);
		
	}

	@Override
	public void setListener() {
		titleView.setOnClickListener(titleListener);
	}

	@Override
	public void setOthers() {
		// Reloads the page with the user id appended, replacing the id-less load started in
		// initView.
		webView.loadUrl(url + Utils.getUserId(this));
		webView.setWebViewClient(new WebViewClient(){
            //重写这个方法后在点击H5界面中的链接时，会直接在当前的webView中跳转（这个方法也可以用来拦截url）
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		
                //返回true的话代表这个方法消耗掉了这个事件，不继续往下执行
            	if (isLotteryPage(url)) {
            		// Pages that pass isLotteryPage stay in this WebView; returning true below
            		// keeps the WebView from handling any link itself.
            		view.loadUrl(url);
            	} else if (url != null) {
            		try {
            			// Any other link goes to whatever app handles ACTION_VIEW; if none exists,
            			// the click is only logged.
            			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            		} catch (ActivityNotFoundException e) {
            			LLog.d("shouldOverrideUrlLoading", "" + url);
            		}
            	}
                return true;
            }
        });
	}

	private boolean isLotteryPage(String target) {
		if (target == null) {
			return false;
		}
		Uri base = Uri.parse(url);
		Uri uri = Uri.parse(target);
		String scheme = uri.getScheme();
		// The host is compared without regard to case, and the scheme must be https. A same-host
		// http link or a link to another host returns false, and null returns false early.
		return base.getHost() != null
				&& base.getHost().equalsIgnoreCase(uri.getHost())
				&& "https".equalsIgnoreCase(scheme);
	}

	

	private static final int MSG_What_Js_EXE = 1;
	private static final int MSG_What_Js_Quit = 2;

	Handler mHandler = new Handler() {

		// loadUrl with a "javascript:" URL runs the named function in the current page, so the
		// page must define confirmDialog and cancelDialog.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String call;
			switch (msg.what) {
			case MSG_What_Js_EXE:
				call = "javascript:confirmDialog()";
				webView.loadUrl(call);
				break;
			case MSG_What_Js_Quit:
				call = "javascript:cancelDialog()";
				webView.loadUrl(call);
				break;
			
			}

		};
	};
}
