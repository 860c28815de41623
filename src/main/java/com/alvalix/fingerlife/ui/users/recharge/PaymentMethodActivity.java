/*
 * Lets the user choose among four payment types and opens the screen that handles the chosen one.
 * onClick records the choice in selectedType and shows only that row's check mark. The OK button
 * passes selectedType to startPayment, which launches the target screen for a result under request
 * code 261. onActivityResult closes this screen when that target reports RESULT_OK.
 */
package com.alvalix.fingerlife.ui.users.recharge;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.OffLinePayActivity;
import com.alvalix.fingerlife.ui.PrepaidActivity;
import com.alvalix.fingerlife.view.TitleView;

public class PaymentMethodActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Four selectable rows, one per PayType.
     */
    private RelativeLayout alipayLayout, cardLayout, bankLayout, wxLayout;
    private TextView onlinePayCheckTextView, prepaidPayCheckTextView, bankPayCheckTextView, weixinPayCheckTextView;
    private TitleView titleView = null;
    private Button okButton = null;

    @Override
    public void addActivity() {
    }

    /**
     * The four choices; WX and Alipay lead to the same online pay screen, while Bank and Card each
     * have their own screen.
     */
    public enum PayType {
        WX, Alipay, Bank, Card
    }

    /**
     * Starts as WX, so pressing OK without tapping a row opens the online pay screen with type
     * "wx".
     */
    private PayType selectedType = PayType.WX;

    @Override
    public void initView() {
        setContentView(R.layout.activity_payment_method);
        titleView = findView(R.id.titleView);
        titleView.setTitleText("支付方式");
        titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
        alipayLayout = findView(R.id.alipayLayout);
        cardLayout = findView(R.id.cardLayout);
        bankLayout = findView(R.id.bankLayout);
        wxLayout = findView(R.id.wxLayout);
        onlinePayCheckTextView = findView(R.id.onlinepay_check_tv);
        prepaidPayCheckTextView = findView(R.id.prepaidpay_check_tv);
        bankPayCheckTextView = findView(R.id.bankpay_check_tv);
        weixinPayCheckTextView = findView(R.id.weixinpay_check_tv);
        okButton = findView(R.id.but_ok);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under request 261 closes this screen; any other result returns here, so
        // another type can be picked.
        if (requestCode == 261 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void setListener() {
        titleView.getTitleButton(0).setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void setOthers() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Uses whatever selectedType holds at the moment of the tap.
            case R.id.but_ok:
                startPayment(selectedType);
                break;
            case R.id.wxLayout:
                // Each row sets selectedType and shows exactly one of the four check marks while
                // hiding the others; Alipay maps to onlinePayCheckTextView and Card to
                // prepaidPayCheckTextView.
                selectedType = PayType.WX;
                onlinePayCheckTextView.setVisibility(View.GONE);
                prepaidPayCheckTextView.setVisibility(View.GONE);
                bankPayCheckTextView.setVisibility(View.GONE);
                weixinPayCheckTextView.setVisibility(View.VISIBLE);
                break;
            case R.id.alipayLayout:
                selectedType = PayType.Alipay;
                onlinePayCheckTextView.setVisibility(View.VISIBLE);
                prepaidPayCheckTextView.setVisibility(View.GONE);
                bankPayCheckTextView.setVisibility(View.GONE);
                weixinPayCheckTextView.setVisibility(View.GONE);
                break;
            case R.id.bankLayout:
                selectedType = PayType.Bank;
                onlinePayCheckTextView.setVisibility(View.GONE);
                prepaidPayCheckTextView.setVisibility(View.GONE);
                bankPayCheckTextView.setVisibility(View.VISIBLE);
                weixinPayCheckTextView.setVisibility(View.GONE);
                break;
            case R.id.cardLayout:
                selectedType = PayType.Card;
                onlinePayCheckTextView.setVisibility(View.GONE);
                prepaidPayCheckTextView.setVisibility(View.VISIBLE);
                bankPayCheckTextView.setVisibility(View.GONE);
                weixinPayCheckTextView.setVisibility(View.GONE);
                break;
            case R.id.left_button:
                this.finish();
                break;
        }
    }

    public void startPayment(PayType type) {
        Intent intent;
        // WX and Alipay share one target and are told apart by the "type" extra ("wx" or
        // "alipay"); Bank and Card pass no extra. All four use 261, the code that onActivityResult
        // checks.
        switch (type) {
            case WX:
                intent = new Intent(this, OnLinePayActivity.class);
                intent.putExtra("type", "wx");
                startActivityForResult(intent, 261);
                break;
            case Alipay:
                intent = new Intent(this, OnLinePayActivity.class);
                intent.putExtra("type", "alipay");
                startActivityForResult(intent, 261);
                break;
            case Bank:
                intent = new Intent(this, OffLinePayActivity.class);
                startActivityForResult(intent, 261);
                break;
            case Card:
                intent = new Intent(this, PrepaidActivity.class);
                startActivityForResult(intent, 261);
                break;
        }
    }
}
