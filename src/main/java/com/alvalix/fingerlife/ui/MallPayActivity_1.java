/*
 * Runs the checkout screen for one mall product: it loads order details from a server, shows
 * price, refund terms, bound phone, receiver and coupon, and posts an order. initViews binds the
 * widgets and reads productId from the launching intent, and initListeners attaches helper
 * listener objects that each receive this activity. loadData posts a pay-info request whose reply
 * goes to MallPayInfoCallback. refreshPayInfo, validateAddress and calcTotalPrice read payInfo, so
 * they need it set first. onActivityResult merges a phone or address picked on other screens into
 * payInfo.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Address;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.MoneyCalc;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.IconTitleView;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class MallPayActivity_1 extends BaseActivity
{
  /**
   * Holds price, refund flags, bound phone and receiver; it is null until assigned outside this
   * file, and most methods here dereference it and its receiver without a null check.
   */
  com.alvalix.fingerlife.entity.MallPayInfo payInfo;
  /**
   * Displayed and submitted only when non-null with a non-empty id.
   */
  com.alvalix.fingerlife.entity.Coupon coupon;
  private EditText attachEdit;
  private Button submitButton;
  private IconTitleView titleView;
  private TextView nameText;
  private TextView prePriceText;
  TextView totalPriceText;
  private ImageView minusButton;
  private ImageView plusButton;
  EditText numberEdit;
  private TextView bindPhoneText;
  private TextView bindPhoneHint;
  private TextView transPriceText;
  private ImageView tuiIcon;
  private ImageView guoIcon;
  private TextView tuiText;
  private TextView guoText;
  private TextView addressNameText;
  private TextView addressPhoneText;
  private TextView addressDetailText;
  private TextView zipcodeText;
  private LinearLayout addressButton;
  private TextView addressEditButton;
  RelativeLayout sendTypeButton;
  TextView sendTypeText;
  Dialog loadingDialog;
  /**
   * Starts at 1; it multiplies the unit price in calcTotalPrice and is sent as text by
   * submitOrder, e.g. 3 becomes "3".
   */
  int quantity = 1;
  private String productId;
  com.alvalix.fingerlife.view.ProgressHelper progressHelper;
  /**
   * Default value sent with the order unless something assigns another one; like the other
   * package-private fields, it can be reached from classes in this package.
   */
  String sendType = "不限";
  private TextView couponText;
  private CheckBox couponBox;

  View.OnClickListener clickListener = new MallPayOnClickListener(this);

  @Override
  public void initViews()
  {
    // The layout must be inflated before the lookups below, or they would find no views.
    setContentView(R.layout.mall_pay_1_activity);

    // May be null if the intent lacks this extra; submitOrder then refuses to post.
    this.productId = getIntent().getStringExtra("productId");

    this.titleView = ((IconTitleView)findView(R.id.titleView));
    this.nameText = ((TextView)findViewById(R.id.mall_pay_name));
    this.prePriceText = ((TextView)findViewById(R.id.mall_pay_preprice));
    this.totalPriceText = ((TextView)findViewById(R.id.mall_pay_totalprice));
    this.minusButton = ((ImageView)findViewById(R.id.mall_pay_btn_minus));
    this.plusButton = ((ImageView)findViewById(R.id.mall_pay_btn_plus));
    this.numberEdit = ((EditText)findViewById(R.id.mall_pay_num));
    this.submitButton = ((Button)findViewById(R.id.mall_submit_btn));
    this.bindPhoneText = ((TextView)findViewById(R.id.mall_pay_bindphone));
    this.transPriceText = ((TextView)findViewById(R.id.mall_pay_transprice));
    this.tuiIcon = ((ImageView)findViewById(R.id.img_tui));
    this.guoIcon = ((ImageView)findViewById(R.id.img_guo));
    this.tuiText = ((TextView)findViewById(R.id.text_tui));
    this.guoText = ((TextView)findViewById(R.id.text_guo));
    this.addressNameText = ((TextView)findViewById(R.id.address_name));
    this.addressPhoneText = ((TextView)findViewById(R.id.address_phone));
    this.addressDetailText = ((TextView)findViewById(R.id.address_addr));
    this.zipcodeText = ((TextView)findViewById(R.id.address_zipcode));
    this.addressButton = ((LinearLayout)findViewById(R.id.address_btn));
    this.addressEditButton = ((TextView)findViewById(R.id.address_edit_btn));
    this.sendTypeButton = ((RelativeLayout)findViewById(R.id.mall_pay_sendtype_btn));
    this.sendTypeText = ((TextView)findViewById(R.id.mall_pay_sendtype));
    this.attachEdit = ((EditText)findViewById(R.id.mall_pay_attach));
    this.bindPhoneHint = ((TextView)findViewById(R.id.mall_pay_bindphone_text));
    this.couponText = ((TextView)findViewById(R.id.mall_pay_coupon_text));
    this.couponBox = ((CheckBox)findViewById(R.id.mall_pay_coupon_box));
  }

  @Override
  public void initListeners()
  {
    // Each listener is built with this activity, so the package-private fields and final methods
    // here are reachable from those classes.
    this.titleView.setTitleListener(new MallPayTitleListener(this));

    this.couponBox.setOnCheckedChangeListener(new MallPayCouponCheckListener(this));

    findViewById(R.id.mall_pay_bindp_btn).setOnClickListener(new MallPayBindPhoneListener(this));

    this.sendTypeButton.setOnClickListener(new MallPaySendTypeListener(this));

    this.addressButton.setOnClickListener(new MallPayAddressListener(this));

    this.minusButton.setOnClickListener(new MallPayMinusListener(this));

    this.plusButton.setOnClickListener(new MallPayPlusListener(this));

    this.numberEdit.addTextChangedListener(new MallPayNumberWatcher(this));

    this.submitButton.setOnClickListener(new MallPaySubmitListener(this));
  }

  @Override
  public void loadData()
  {
    // Only starts the request; the reply is handled by MallPayInfoCallback, not here.
    requestPayInfo();
  }

  @Override
  public void registerSelf()
  {
    AppManager.getInstance().addActivity(this);
  }

  final double calcTotalPrice()
  {
    // Requires payInfo to be loaded; the product of unit price and quantity is computed by
    // MoneyCalc.multiply.
    return MoneyCalc.multiply(this.payInfo.getPrice(), this.quantity);
  }

  final void refreshPayInfo()
  {
    this.nameText.setText(this.payInfo.getName());
    this.prePriceText.setText(this.payInfo.getPrice() + "元");
    this.totalPriceText.setText(calcTotalPrice() + "元");

    // Passing false checks without a toast. Visibility 0 is VISIBLE and 8 is GONE: a complete
    // receiver shows name, phone and address and hides the edit prompt, while the zipcode row
    // stays hidden in both branches even though its text is set.
    if (validateAddress(false)) {
      this.addressNameText.setVisibility(0);
      this.addressPhoneText.setVisibility(0);
      this.addressDetailText.setVisibility(0);
      this.zipcodeText.setVisibility(8);
      this.addressEditButton.setVisibility(8);
      this.addressNameText.setText("姓名：" + this.payInfo.getReceiver().getName());
      this.addressPhoneText.setText("电话：" + this.payInfo.getReceiver().getPhone());
      this.addressDetailText.setText("地址：" + this.payInfo.getReceiver().getAddress());
      this.zipcodeText.setText("邮编：" + this.payInfo.getReceiver().getZipcode());
    } else {
      this.addressNameText.setVisibility(8);
      this.addressPhoneText.setVisibility(8);
      this.addressDetailText.setVisibility(8);
      this.zipcodeText.setVisibility(8);
      this.addressEditButton.setVisibility(0);
    }

    // getPhone must be non-null because equals is called on it; an empty phone changes only the
    // hint, otherwise the number fills the phone label.
    if (this.payInfo.getPhone().equals(""))
    {
      this.bindPhoneHint.setText("绑定新手机号");
    }
    else this.bindPhoneText.setText(this.payInfo.getPhone());

    // Only the exact string "Y" selects the supported icon and text; any other value, including
    // "y", selects the unsupported pair.
    if (this.payInfo.getRefundAnytime().equals("Y")) {
      this.tuiIcon.setImageResource(R.drawable.bt_tui);
      this.tuiText.setText(R.string.support_suishi_tui);
    } else {
      this.tuiIcon.setImageResource(R.drawable.bt_tui_no);
      this.tuiText.setText(R.string.not_support_suishi_tui);
    }

    if (this.payInfo.getRefundExpired().equals("Y")) {
      this.guoIcon.setImageResource(R.drawable.bt_guo);
      this.guoText.setText(R.string.support_guoqi_tui);
    } else {
      this.guoIcon.setImageResource(R.drawable.bt_guo_no);
      this.guoText.setText(R.string.not_support_guoqi_tui);
    }

    // The checkbox is shown only when a coupon with a non-empty id exists; otherwise it is hidden
    // and a no-coupon message is shown.
    if ((this.coupon != null) && (this.coupon.getId() != null) && (!this.coupon.getId().equals("")))
    {
      this.couponText.setText("使用优惠券，可抵消￥" + this.coupon.getAmount() + "元");
      this.couponBox.setVisibility(0);
    }
    else {
      this.couponText.setText("没有可以使用的优惠券");
      this.couponBox.setVisibility(8);
    }
  }

  private void requestPayInfo() {
    // One dialog is reused across requests: the first call creates it through
    // AppUtils.showLoadingDialog, and later calls show it again.
    if (this.loadingDialog != null)
      this.loadingDialog.show();
    else {
      this.loadingDialog = AppUtils.showLoadingDialog(this);
    }
    try {
      LogUtil.debug("MallPayActivity_1", "productId=" + this.productId + ", userId=" + AppUtils.getUserId(this));
      // If building the parameters throws an encoding or JSON exception, the stack trace is
      // printed and no request is posted.
      ZApplication.post(this, RequestParams.mallPayInfoParams(this.productId, AppUtils.getUserId(this), "2"), "https://www.mall-service.example/mall/mobile.do", new MallPayInfoCallback(this));
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
  }

  final boolean validateAddress(boolean showHint)
  {
    // Valid only when receiver name, phone and address are all non-null and non-empty; zipcode and
    // id are not checked, and the receiver itself must be non-null.
    boolean result = true;

    if ((this.payInfo.getReceiver().getName() == null) || 
      (this.payInfo.getReceiver().getName().equals("")) || 
      (this.payInfo.getReceiver().getPhone() == null) || 
      (this.payInfo.getReceiver().getPhone().equals("")) || 
      (this.payInfo.getReceiver().getAddress() == null) || 
      (this.payInfo.getReceiver().getAddress().equals("")) || 
      (this.payInfo.getReceiver().getAddress() == null) || 
      (this.payInfo.getReceiver().getAddress().equals(""))) {
      result = false;
      // Only callers passing true get the toast asking for receiver details.
      if (showHint) {
        AppUtils.showToast(this, "请添加收货人信息");
      }
    }
    return result;
  }

  final void submitOrder() {
    // Needs a non-empty productId and loaded payInfo; otherwise a toast reports an invalid order
    // and nothing is posted.
    if ((this.productId != null) && (!this.productId.equals("")) && (this.payInfo != null)) {
      if (this.loadingDialog != null) {
        this.loadingDialog.show();
      } else this.loadingDialog = AppUtils.showLoadingDialog(this);

      try {
        // The coupon id is sent only when the box is checked and the coupon has a non-empty id; a
        // checked box with coupon id "" sends null. The note text and current sendType are sent as
        // they are.
        ZApplication.post(this, RequestParams.mallSubmitOrderParams(this.productId, AppUtils.getUserId(this), String.valueOf(this.quantity), "2", this.sendType, this.attachEdit.getText().toString(), this.payInfo.getReceiver().getId(), (this.couponBox.isChecked()) && (this.coupon != null) && (this.coupon.getId() != null) && (!this.coupon.getId().equals("")) ? this.coupon
          .getId() : null), "https://www.mall-service.example/mall/mobile.do", new MallPayOrderCallback(this));
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (JSONException e1) {
        e1.printStackTrace();
      }
    } else AppUtils.showToast(this, "非法订单信息，无法提交订单");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // Each request code maps to one returning screen; resultCode -1 is Activity.RESULT_OK.
    switch (requestCode)
    {
    case 259:
      LogUtil.info("shopapp", "onActivityResultMallDetail");
      // An OK result is passed up to this screen's caller and this screen finishes.
      if (resultCode == -1) {
        setResult(-1);
        finish();
      }

      break;
    case 546:
      // Cancelled results, missing data or an empty phone leave everything unchanged; otherwise
      // both the label and payInfo get the new phone, so a later refreshPayInfo keeps it.
      if ((resultCode != -1) || (data == null) || (data.getStringExtra("phone") == null) || (data.getStringExtra("phone").equals(""))) {
        return;
      }

      String phone = data.getStringExtra("phone");
      this.bindPhoneText.setText(phone);
      this.payInfo.setPhone(phone);
      break;
    case 4611:
      if (resultCode == -1) {
        // Assumes data is non-null and carries an Address under "takeAddress" whenever the result
        // is OK.
        Address address = (Address)data.getSerializableExtra("takeAddress");

        this.payInfo.getReceiver().setId(address.getId());
        this.payInfo.getReceiver().setName(address.getName());
        this.payInfo.getReceiver().setPhone(address.getPhone());

        // Parts are joined with no separator, e.g. province "A", city "B", area "C" and detail "D"
        // give "ABCD".
        this.payInfo.getReceiver().setAddress(address.getProvince() + address.getCity() + address.getArea() + address.getDetailAddress());

        // The zipcode is cleared, so its label would show only its prefix; the row is hidden
        // anyway.
        this.payInfo.getReceiver().setZipcode("");
        // Applies the same visibility and text layout as the valid-address branch of
        // refreshPayInfo, directly and without calling it.
        this.addressNameText.setVisibility(0);
        this.addressPhoneText.setVisibility(0);
        this.addressDetailText.setVisibility(0);
        this.zipcodeText.setVisibility(8);
        this.addressEditButton.setVisibility(8);
        this.addressNameText.setText("姓名：" + this.payInfo.getReceiver().getName());
        this.addressPhoneText.setText("电话：" + this.payInfo.getReceiver().getPhone());
        this.addressDetailText.setText("地址：" + this.payInfo.getReceiver().getAddress());
        this.zipcodeText.setText("邮编：" + this.payInfo.getReceiver().getZipcode());
      }
    }
  }
}
