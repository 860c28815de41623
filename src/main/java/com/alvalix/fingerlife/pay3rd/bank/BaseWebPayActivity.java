/*
 * Runs a bank payment inside a WebView and turns the outcome into an activity result. initView
 * reads the intent extras, setListener enables JavaScript and installs clients that watch every
 * URL, and setOthers checks the extras and loads the subclass's page with them as a URL-encoded
 * query. When any navigation reaches a path ending in PAY_RESULT_PATH, its status parameter
 * decides between RESULT_OK and RESULT_CANCELED. The back button, the back key and bad extras also
 * end as RESULT_CANCELED, all through finishPay, which acts only once.
 */
package com.alvalix.fingerlife.pay3rd.bank;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 银行网页支付：带上支付数据打开银行支付页面（GET 参数 payment、isWapRecharge、orderNo、payData），
 * 在 WebView 中完成支付。
 * 收到的 extras：isWapRechage（是否充值）、payment（PaymentPatternEnum 序号）、
 * payData（Base64 编码的订单 JSON）、orderNo（订单号）。
 * 支付页面结束时跳转到 .../wapPay/payResult?status=success|fail|cancel，
 * 只有 success 以 RESULT_OK 返回，其余（包括返回键退出）为 RESULT_CANCELED。
 */
public abstract class BaseWebPayActivity extends BaseActivity implements View.OnClickListener {
    public static final String PAY_RESULT_PATH = "/wapPay/payResult";

    protected WebView webView;
    protected ProgressBar progressBar;
    protected TextView titleText;
    protected boolean isWapRecharge;
    protected int payment;
    protected String payData;
    protected String orderNo;
    /**
     * Set by finishPay the first time it runs, so later result detections or back presses don't
     * set the result or call finish again.
     */
    private boolean finished;

    /** 支付页面地址 */
    protected abstract String payPageUrl();

    /** 页面标题 */
    protected abstract String payTitle();

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_web_pay);
        webView = findView(R.id.web_pay_webview);
        progressBar = findView(R.id.web_pay_progress);
        titleText = findView(R.id.web_pay_title);
        isWapRecharge = getIntent().getBooleanExtra("isWapRechage", false);
        // -1 stands for a missing extra; setOthers rejects any negative value.
        payment = getIntent().getIntExtra("payment", -1);
        payData = getIntent().getStringExtra("payData");
        orderNo = getIntent().getStringExtra("orderNo");
        titleText.setText(payTitle());
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setListener() {
        findViewById(R.id.web_pay_back).setOnClickListener(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (checkPayResult(url)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Also checked here because loadUrl calls and some redirects start pages without
                // passing through shouldOverrideUrlLoading; the finished flag keeps a double
                // detection harmless.
                checkPayResult(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar stays visible below 100 and hides once loading reaches 100.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void setOthers() {
        // Null extras or a negative payment end the activity as cancelled before any page loads;
        // empty strings pass this check.
        if (payData == null || orderNo == null || payment < 0) {
            Toast.makeText(this, "支付参数有误", Toast.LENGTH_SHORT).show();
            finishPay(false);
            return;
        }
        webView.loadUrl(payPageUrl() + "?" + buildQuery());
    }

    /**
     * Example: payment 2, isWapRecharge false, orderNo "A 1", payData "ab+c=" gives
     * payment=2&isWapRecharge=false&orderNo=A+1&payData=ab%2Bc%3D; only orderNo and payData are
     * encoded.
     */
    String buildQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("payment=").append(payment);
        sb.append("&isWapRecharge=").append(isWapRecharge);
        sb.append("&orderNo=").append(encode(orderNo));
        sb.append("&payData=").append(encode(payData));
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this fallback is not reached.
            return value;
        }
    }

    /** 是支付结果页面时结束支付并返回 true。 */
    boolean checkPayResult(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // Only the path suffix is compared, so a URL on any host whose path ends in
        // /wapPay/payResult counts as the result page.
        if (path == null || !path.endsWith(PAY_RESULT_PATH)) {
            return false;
        }
        String status = uri.getQueryParameter("status");
        // Matching ignores case, so status=SUCCESS also counts as paid. A missing or unknown
        // status gets the failure toast and RESULT_CANCELED.
        if ("success".equalsIgnoreCase(status)) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            finishPay(true);
        } else if ("cancel".equalsIgnoreCase(status)) {
            Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
            finishPay(false);
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            finishPay(false);
        }
        return true;
    }

    private void finishPay(boolean paid) {
        if (finished) {
            return;
        }
        finished = true;
        setResult(paid ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_pay_back) {
            finishPay(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key first walks back through the WebView's history and cancels the payment
            // only when no history is left.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finishPay(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped before destroy so no pending page callbacks reach a destroyed
            // WebView.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
