/*
 * Shows a group-buy order screen for one product. On start it requests order details for the
 * product id from the launching intent, then fills in the name, unit price, total, bound phone and
 * two refund badges. The plus and minus buttons and the text watcher all share the quantity field
 * and recompute the total as unit price times quantity. Submitting posts the order and, on status
 * "1", opens WaitPayActivity. A RESULT_OK coming back from it closes this screen with RESULT_OK
 * too. The quantity and submit controls do nothing until the order entity has been loaded.
 */
package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.GroupBuyOrder;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.MoneyCalc;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.IconTitleView;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyPayActivity_1 extends BaseActivity{

	private IconTitleView titleView;
	private TextView productNameView, prePriceView, bindPhoneView,
	                  bindPhoneTextView, refundTextView, expiryRefundTextView;
	TextView totalPriceView;
	private ImageView plusButton, minusButton, refundIcon, expiryRefundIcon;
	EditText numberInput;
	private Button submitButton;
	Dialog progressDialog;

	private String productId;
	// 订单实体
	GroupBuyOrder groupBuyOrder;
	
	/**
	 * Number of units ordered, kept between 1 and 999 by the buttons and the text watcher;
	 * starting at 1 makes the first total equal the unit price.
	 */
	int quantity = 1;
	
	/**
	 * 总价
	 */
	final double getTotalPrice() {
		// Multiplies the loaded unit price by the current quantity through MoneyCalc, e.g. price
		// 12.5 and quantity 3 gives 37.5; the order entity must already be set, which is why every
		// caller checks it first.
		return MoneyCalc.multiply(groupBuyOrder.getPrice(), quantity);
	}

	@Override
	public void registerActivity() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	public void initView() {// 基本控件初始化
		setContentView(R.layout.groupbuy_pay_1_activity);
		titleView = (IconTitleView) findView(R.id.titleView);
		productNameView = (TextView) findViewById(R.id.groupbuy_pay_name);
		prePriceView = (TextView) findViewById(R.id.groupbuy_pay_preprice);
		totalPriceView = (TextView) findViewById(R.id.groupbuy_pay_totalprice);
		minusButton = (ImageView) findViewById(R.id.groupbuy_pay_btn_minus);
		plusButton = (ImageView) findViewById(R.id.groupbuy_pay_btn_plus);
		numberInput = (EditText) findViewById(R.id.groupbuy_pay_num);
		submitButton = (Button) findViewById(R.id.groupbuy_submit_btn);
		bindPhoneView = (TextView) findViewById(R.id.groupbuy_pay_bindphone);
		refundIcon = (ImageView) findViewById(R.id.img_tui);
		expiryRefundIcon = (ImageView) findViewById(R.id.img_guo);
		refundTextView = (TextView) findViewById(R.id.text_tui);
		expiryRefundTextView = (TextView) findViewById(R.id.text_guo);
		bindPhoneTextView = (TextView) findViewById(R.id.groupbuy_pay_bindphone_text);
		Intent receiveIntent = getIntent();
		// May be null if the caller did not pass the extra; submitOrder refuses to send the order
		// in that case.
		productId = receiveIntent.getStringExtra("productId");
	}

	@Override
	public void initListener() {
		titleView.setOnLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.groupbuy_pay_bindp_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("source", 0);
				// Before the order has loaded only the source value is sent, without a phone.
				if (groupBuyOrder != null) {
					bundle.putString("phone", groupBuyOrder.getPhone());
				}
				intent.putExtras(bundle);
				intent.setClass(GroupBuyPayActivity_1.this, BindPhoneActivity.class);
				// Request code 546 is matched in onActivityResult to write the returned phone back
				// into the view and the order entity.
				startActivityForResult(intent, 546);
			}
		});
		// 减少数量
		minusButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (groupBuyOrder == null) {
					return;
				}
				// Floor of 1: pressing minus at quantity 1 leaves both the quantity and the total
				// unchanged.
				if (quantity != 1) {
					quantity--;
					numberInput.setText(String.valueOf(quantity));
					totalPriceView.setText(String.valueOf(getTotalPrice()) + "元");
				}
			}
		});
		// 增加数量
		plusButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (groupBuyOrder == null) {
					return;
				}
				// Upper bound 999 matches the clamp applied in the text watcher, so typed and
				// clicked quantities share one range.
				if (quantity < 999) {
					quantity++;
					numberInput.setText(String.valueOf(quantity));
					totalPriceView.setText(String.valueOf(getTotalPrice()) + "元");
				}
			}
		});
		// 监听输入数量
		numberInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (null == groupBuyOrder) {
					return;
				}
				if (!TextUtils.isEmpty(s.toString())) {
					try{
						quantity = Integer.parseInt(s.toString());
						// Each setText here re-enters this watcher with the clamped text, which
						// then parses in range and stops, e.g. typing 0 sets 1, and the re-entry
						// parses 1 without a further setText.
						if (quantity <= 0) {
							quantity = 1;
							numberInput.setText(String.valueOf(quantity));
						} else if (quantity > 999) {
							quantity = 999;
							numberInput.setText(String.valueOf(quantity));
						}
					}catch(Exception ex){//如果输入的数量大于int类型的取值时，会报数字格式化异常
						AppUtils.showToast(GroupBuyPayActivity_1.this, "您输入的数量超过限定数量值");
						numberInput.setText("999");
						numberInput.setSelection("999".length());//设置光标
					}
					
				} else {
					// An emptied field resets to 1, which also re-enters the watcher with "1".
					quantity = 1;
					numberInput.setText(String.valueOf(quantity));
				}
				// The total is refreshed only for quantities in 1 to 999.
				if (quantity > 0 && quantity < 1000) {
					totalPriceView.setText(String.valueOf(getTotalPrice()) + "元");
				}
			}
		});
		// 提交订单
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (groupBuyOrder == null) {
					return;
				}
				submitOrder();
			}
		});
	}

	@Override
	public void initData() {
		loadOrder();
	}

	// 生产团购订单
	private void loadOrder() {
		// One dialog instance is created lazily and reused by both loadOrder and submitOrder.
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = AppUtils.showProgressDialog(this);
		}
		try {
			RequestParams params = RequestParams.buildOrderInfo(productId,
					AppUtils.getUserId(this), "1");
			ZApplication.sendRequest(this, params,
					"https://api.shop.example/mobile.do",
					new RequestListener() {

						@Override
						public void onSuccess(String json) {
							LogUtil.log("groupbuy", json);
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// Parsing must come before showOrder, because every field showOrder
							// reads comes from this entity.
							groupBuyOrder = GroupBuyOrder.parse(json);
							showOrder(); // ui呈现
						}

						@Override
						public void onFailure(String message) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							AppUtils.showToast(GroupBuyPayActivity_1.this,
									R.string.net_error);
							// Without order data the screen has nothing to show or submit, so it
							// closes after the error message.
							GroupBuyPayActivity_1.this.finish();
						}

					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 借口访问完毕,显示数据到界面
	 */
	final void showOrder() {
		productNameView.setText(groupBuyOrder.getName());
		prePriceView.setText(groupBuyOrder.getPrice() + "元");
		totalPriceView.setText(getTotalPrice() + "元");
		// An empty phone puts a prompt in the separate label; otherwise the number goes in the
		// phone view.
		if (groupBuyOrder.getPhone().equals("")) {
			bindPhoneTextView.setText("绑定新手机号");
		} else {
			bindPhoneView.setText(groupBuyOrder.getPhone());
		}
		// Only the exact value "Y" counts as supported; any other value shows the "not supported"
		// icon and text.
		if (groupBuyOrder.getAnytimeRefund().equals("Y")) {
			refundIcon.setImageResource(R.drawable.bt_tui);
			refundTextView.setText(R.string.support_suishi_tui);
		} else {
			refundIcon.setImageResource(R.drawable.bt_tui_no);
			refundTextView.setText(R.string.not_support_suishi_tui);
		}
		if (groupBuyOrder.getExpiredRefund().equals("Y")) {
			expiryRefundIcon.setImageResource(R.drawable.bt_guo);
			expiryRefundTextView.setText(R.string.support_guoqi_tui);
		} else {
			expiryRefundIcon.setImageResource(R.drawable.bt_guo_no);
			expiryRefundTextView.setText(R.string.not_support_guoqi_tui);
		}
	}
	
	/**
	 * 提交订单
	 */
	final void submitOrder() {
		// Guards against submitting before the product id or the order entity are available, e.g.
		// when the load request is still pending.
		if((productId==null||productId.equals(""))||groupBuyOrder==null){
			// 处理未获取到产品id，或还未获取到订单实体数据
			AppUtils.showToast(this, "非法订单信息，无法提交订单");
			return;
		}
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = AppUtils.showProgressDialog(this);
		}
		try {
			// Sends the current quantity as a string together with the id of the item from the
			// loaded order.
			RequestParams params = RequestParams.buildSubmitOrder(productId,
					AppUtils.getUserId(this), quantity+"", "1",
					groupBuyOrder.getItem().getId());
			ZApplication.sendRequest(this, params,
					"https://api.shop.example/mobile.do",
					new RequestListener() {

						@Override
						public void onSuccess(String json) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								JSONObject jsonObject = new JSONObject(json);
								// Only status "1" opens the payment screen. Any other status
								// leaves the user here; malformed JSON shows a message.
								if ("1"
										.equals(jsonObject.getString("status"))) {
									// The raw response text is passed on unchanged as the "data"
									// extra for the payment screen.
									Intent intent = new Intent(
											GroupBuyPayActivity_1.this,
											WaitPayActivity.class);
									intent.putExtra("title", "团购");
									intent.putExtra("data", json);
									// Request code 259 lets onActivityResult close this screen
									// once payment reports RESULT_OK.
									startActivityForResult(intent, 259);
								}
							} catch (JSONException e) {
								// 响应格式错误时提示用户
								AppUtils.showToast(GroupBuyPayActivity_1.this,
										"订单提交失败");
							}
						}

						@Override
						public void onFailure(String message) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							AppUtils.showToast(GroupBuyPayActivity_1.this,
									R.string.net_error);
						}

					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 546:
			// 绑定手机
			if (resultCode == Activity.RESULT_OK) {
				// The phone updates both the view and the entity only when it is present and
				// non-empty, so reopening the binding screen passes the new number.
				if (data != null) {
					if (data.getStringExtra("phone") != null
							&& !data.getStringExtra("phone").equals("")) {
						String phone = data.getStringExtra("phone");
						bindPhoneView.setText(phone);
						groupBuyOrder.setPhone(phone);
					}
				}
			}
			break;
		case 259:
			// 商品详情
			LogUtil.log("shop", "onActivityResultMallDetail");
			// Passes the payment result on to whoever started this screen, then closes it; other
			// result codes keep the user here.
			if(resultCode == Activity.RESULT_OK){
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;

		default:
			break;
		}
	}
}
