/*
 * Shows the checkout screen for one mall product and submits its order. initView binds the views,
 * setListener wires the quantity, delivery-time, address, phone, coupon and submit controls, and
 * setOthers starts loadData. The load response fills mDetail and mCoupon and then calls
 * setDatatoView. The quantity in mNum, the delivery choice in mSendType and the coupon checkbox
 * drive both the displayed total and the submitOrder request. A successful submit opens
 * MallPayActivity_2 with the returned order, and onActivityResult handles its result as well as
 * the address and phone pickers, which edit mDetail in place.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Order;
import com.alvalix.fingerlife.entity.Pay1;
import com.alvalix.fingerlife.entity.PayCoupon;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.deprecated.UserCenterBindPhoneActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Arith;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.JsonUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.SendTypeBottomPop;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 商城--去支付页面（直接请求支付，提交订单）
 */
public class MallPayActivity_1 extends BaseActivity {
	/**
	 * Request code for the address picker, matched in onActivityResult to copy the chosen address
	 * into mDetail.
	 */
	public static final int RequestCodeChooseAddr = 4611;
	/**
	 * Read from the "productId" intent extra and sent with both requests; submitOrder refuses to
	 * send when it is null or empty.
	 */
	private String productId;
	/**
	 * A single dialog is reused: it is created on the first request and shown again for later
	 * ones, and each response handler dismisses it.
	 */
	private Dialog loadingDialog;

	private IconTitleView titleView;

	// 数据类
	private Pay1 mDetail;
	/**
	 * Null until the load response arrives; a coupon whose id is null or empty counts as no coupon
	 * in setDatatoView and submitOrder.
	 */
	private PayCoupon mCoupon;
	/**
	 * Kept between 1 and 500 by the plus and minus buttons and the text watcher, and multiplied by
	 * the team price in getTotalPrice.
	 */
	private int mNum = 1;
	/**
	 * Sent with the order as is unless the delivery-time popup replaces it.
	 */
	private String mSendType = "不限";

	// View
	private TextView text_name;
	private TextView text_pre_price;
	private TextView text_total_price;

	private ImageView minus_btn;
	private ImageView plus_btn;
	private EditText et_num;

	private Button submit_btn;

	private TextView bind_phone;
	private TextView text_trans_price;

	private ImageView img_tui;
	private ImageView img_guo;
	private TextView text_tui;
	private TextView text_guo;
	private TextView address_name;
	private TextView address_phone;
	private TextView address_addr;
	private TextView address_zipcode;
	private LinearLayout address_btn;
	private TextView address_edit;

	private RelativeLayout sendtype_btn;
	private TextView sendtype_text;
	private EditText et_attach;

	/**
	 * Rebuilt on every tap of the delivery-time row; itemsOnClick dismisses whichever instance is
	 * current.
	 */
	private SendTypeBottomPop bottom_pop;
	private TextView bind_newPhone_text;
	private TextView coupon_text;
	private CheckBox coupon_box;

	@Override
	public void initView() {
		// The layout must be set before any findViewById call below, or every lookup returns null.
		this.setContentView(R.layout.mall_pay_1_activity);
		productId = this.getIntent().getStringExtra("productId");

		titleView = (IconTitleView) this.findView(R.id.titleView);

		text_name = (TextView) this.findViewById(R.id.mall_pay_name);
		text_pre_price = (TextView) this.findViewById(R.id.mall_pay_preprice);
		text_total_price = (TextView) this.findViewById(R.id.mall_pay_totalprice);
		minus_btn = (ImageView) this.findViewById(R.id.mall_pay_btn_minus);
		plus_btn = (ImageView) this.findViewById(R.id.mall_pay_btn_plus);
		et_num = (EditText) this.findViewById(R.id.mall_pay_num);
		submit_btn = (Button) this.findViewById(R.id.mall_submit_btn);
		bind_phone = (TextView) this.findViewById(R.id.mall_pay_bindphone);
		text_trans_price = (TextView) this.findViewById(R.id.mall_pay_transprice);
		img_tui = (ImageView) this.findViewById(R.id.img_tui);
		img_guo = (ImageView) this.findViewById(R.id.img_guo);
		text_tui = (TextView) this.findViewById(R.id.text_tui);
		text_guo = (TextView) this.findViewById(R.id.text_guo);
		address_name = (TextView) this.findViewById(R.id.address_name);
		address_phone = (TextView) this.findViewById(R.id.address_phone);
		address_addr = (TextView) this.findViewById(R.id.address_addr);
		address_zipcode = (TextView) this.findViewById(R.id.address_zipcode);
		address_btn = (LinearLayout) this.findViewById(R.id.address_btn);
		address_edit = (TextView) this.findViewById(R.id.address_edit_btn);
		sendtype_btn = (RelativeLayout) this.findViewById(R.id.mall_pay_sendtype_btn);
		sendtype_text = (TextView) this.findViewById(R.id.mall_pay_sendtype);
		et_attach = (EditText) this.findViewById(R.id.mall_pay_attach);
		bind_newPhone_text = (TextView) this.findViewById(R.id.mall_pay_bindphone_text);
		coupon_text = (TextView) this.findViewById(R.id.mall_pay_coupon_text);
		coupon_box = (CheckBox) this.findViewById(R.id.mall_pay_coupon_box);

	}

	@Override
	public void setListener() {
		// Only the left title button has an action, which closes the screen without submitting.
		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View view) {
				switch (view.getId()) {
				case R.id.left_button:
					finish();
					break;
				}

			}
		});

		coupon_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The coupon amount is taken off the current total, for example 3 × 12.5 =
					// 37.5 minus a 5 coupon shows "32.5元". Later quantity changes keep the coupon
					// in the total while the box stays checked.
					text_total_price.setText(Arith.sub(getTotalPrice(), mCoupon.getMoney()) + "元");
				} else {
					// Unchecking the box shows the plain price times quantity with no discount.
					text_total_price.setText(getTotalPrice() + "元");
				}
			}
		});

		findViewById(R.id.mall_pay_bindp_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bind-phone screen opens only for a non-empty user id; its result comes back
				// under request code 546.
				String uid = Utils.getUserId(MallPayActivity_1.this);
				if (uid != null && !uid.equals("")) {
					Intent intent = new Intent(MallPayActivity_1.this, UserCenterBindPhoneActivity.class);
					startActivityForResult(intent, 546);
				}
			}
		});

		sendtype_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is made on each tap, but all of them share the itemsOnClick
				// listener.
				bottom_pop = new SendTypeBottomPop(MallPayActivity_1.this, itemsOnClick);
				bottom_pop.showAtLocation(sendtype_btn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		address_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MallPayActivity_1.this, TakeOverAddressActivity.class);
				// These extras open the address screen in selection mode; the chosen address
				// returns under RequestCodeChooseAddr.
				it.putExtra("operation", "selectAddress");
				it.putExtra("belong", 4);
				MallPayActivity_1.this.startActivityForResult(it, RequestCodeChooseAddr);
			}
		});

		minus_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击减号
				if (mNum > 1) {
					// The button only changes the text; the text watcher then sets mNum again and
					// refreshes the total, so no showTotalPrice call is needed here.
					mNum--;
					et_num.setText("" + mNum);
				} else {
					Utils.toastError(MallPayActivity_1.this, "数量至少为1");
				}
			}
		});

		plus_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击加号
				if (mNum < 500) {
					// As with minus, the new text reaches the watcher, which recomputes the total.
					mNum++;
					et_num.setText("" + mNum);
				} else {
					Utils.toastError(MallPayActivity_1.this, "数量最多为500");
				}
			}
		});

		et_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An emptied field is reset to "1". The setText call re-enters this watcher, which
				// parses "1" in its last branch, and then this outer call parses "1" again.
				if (et_num.getText().toString().equals("")) {
					et_num.setText("1");
					int num = Integer.parseInt(et_num.getText().toString());
					mNum = num;
					showTotalPrice();
				} else if (et_num.getText().toString().trim().length() > 4) {
					// Text longer than four characters, such as "12345", is replaced with "500"
					// before any parse.
					et_num.setText("500");
					int num = Integer.parseInt(et_num.getText().toString());
					mNum = num;
					showTotalPrice();
				} else {
					// Up to four digits are parsed and clamped. For example, "0750" parses to 750
					// and becomes 500, and "0" becomes 1. Each clamping setText re-enters the
					// watcher with the clamped value.
					int num = Integer.parseInt(et_num.getText().toString());
					if (num > 500) {
						num = 500;
						et_num.setText("500");
					}
					if (num < 1) {
						num = 1;
						et_num.setText("1");
					}
					mNum = num;
					showTotalPrice();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击提交订单
				if (checkOrderInfo(true)) {
					submitOrder();
				}
			}
		});
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup closes before the choice is read. An id other than the three buttons
			// leaves mSendType unchanged, but the label is still rewritten.
			bottom_pop.dismiss();
			switch (v.getId()) {
			case R.id.btn_1:
				mSendType = "周末送货";
				break;
			case R.id.btn_2:
				mSendType = "工作日送货";
				break;
			case R.id.btn_3:
				mSendType = "不限";
				break;
			default:
				break;
			}
			sendtype_text.setText(mSendType);
		}

	};

	@Override
	public void setOthers() {
		// Data is loaded only after initView and setListener have bound the views that the
		// response fills.
		loadData();
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	private double getTotalPrice() {
		// Needs mDetail to be loaded. For example, a team price of 12.5 times mNum 3 gives 37.5
		// through Arith.mul.
		return Arith.mul(mDetail.getTeamPrice(), mNum);
	}

	private void showTotalPrice() {
		// The text watcher can run before the load response arrives, so nothing is shown until
		// mDetail exists.
		if (mDetail == null) {
			return;
		}
		// The discount applies only when the box is checked and a coupon was loaded. For example,
		// 37.5 minus 5 shows "32.5元".
		if (coupon_box.isChecked() && mCoupon != null) {
			text_total_price.setText(Arith.sub(getTotalPrice(), mCoupon.getMoney()) + "元");
		} else {
			text_total_price.setText(getTotalPrice() + "元");
		}
	}

	private void setDatatoView() {
		// Runs only after a successful load, so the total uses whatever mNum holds at that moment.
		text_name.setText(mDetail.getTitle());
		text_pre_price.setText(mDetail.getTeamPrice() + "元");
		text_total_price.setText(getTotalPrice() + "元");

		// A silent check: the address block is shown only when name, phone and address are all
		// non-empty. The zipcode row stays hidden in both branches.
		if (checkOrderInfo(false)) {
			address_name.setVisibility(View.VISIBLE);
			address_phone.setVisibility(View.VISIBLE);
			address_addr.setVisibility(View.VISIBLE);
			address_zipcode.setVisibility(View.GONE);
			address_edit.setVisibility(View.GONE);
			address_name.setText("姓名：" + mDetail.getAddress().getName());
			address_phone.setText("电话：" + mDetail.getAddress().getPhone());
			address_addr.setText("地址：" + mDetail.getAddress().getAddress());
			address_zipcode.setText("邮编：" + mDetail.getAddress().getZipcode());
		} else {
			address_name.setVisibility(View.GONE);
			address_phone.setVisibility(View.GONE);
			address_addr.setVisibility(View.GONE);
			address_zipcode.setVisibility(View.GONE);
			address_edit.setVisibility(View.VISIBLE);
		}

		// An empty mobile shows the bind-new-phone prompt; otherwise the number is written into
		// bind_phone.
		if (mDetail.getMobile().equals("")) {
			bind_newPhone_text.setText("绑定新手机号");
		} else {
			bind_phone.setText(mDetail.getMobile());
		}

		// Only the exact value "Y" selects the supported icon and label for each of the two refund
		// flags.
		if (mDetail.getAtwill().equals("Y")) {
			img_tui.setImageResource(R.drawable.bt_tui);
			text_tui.setText(R.string.support_suishi_tui);
		} else {
			img_tui.setImageResource(R.drawable.bt_tui_no);
			text_tui.setText(R.string.not_support_suishi_tui);
		}

		if (mDetail.getExpired().equals("Y")) {
			img_guo.setImageResource(R.drawable.bt_guo);
			text_guo.setText(R.string.support_guoqi_tui);
		} else {
			img_guo.setImageResource(R.drawable.bt_guo_no);
			text_guo.setText(R.string.not_support_guoqi_tui);
		}
		// The checkbox is visible only for a coupon with a non-empty id, which is the same test
		// submitOrder uses before sending the coupon id.
		if (mCoupon != null && mCoupon.getId() != null && !mCoupon.getId().equals("")) {
			coupon_text.setText("使用优惠券，可抵消￥" + mCoupon.getMoney() + "元");
			coupon_box.setVisibility(View.VISIBLE);
		} else {
			coupon_text.setText("没有可以使用的优惠券");
			coupon_box.setVisibility(View.GONE);
		}

	}

	/**
	 * 请求数据，得到订单信息
	 */
	private void loadData() {
		// Reuses the loading dialog if it exists, matching submitOrder.
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = Utils.showWaitDialog(this);
		}

		try {
			LLog.e("MallPayActivity_1", "productId=" + productId + ", userId=" + Utils.getUserId(this));
			// The request body is built from productId and the current user id. Both the success
			// handler and the failure handler dismiss the loading dialog first.
			ZApplication.requestHttp(this, HttpRequesterUtil.FP_payTeam(productId, Utils.getUserId(this), "2"),
					"https://api.mall.example/app/mobile.do",
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							Utils.dismissWaitDialog(loadingDialog);
							LLog.d("MallPayActivity_1", "onSuccess=" + responseString);
							try {
								JsonNode node = HttpUtil.handleResult(responseString);
								// Only the code "000" fills the screen; any other code leaves it
								// empty with no message.
								if (node.findValue("succeed").asText().equals("000")) {
									// The "team" node becomes mDetail and the "coupon" node
									// becomes mCoupon before setDatatoView reads either of them.
									mDetail = JsonUtil.node2pojo(node.findValue("team"), Pay1.class);
									mCoupon = JsonUtil.node2pojo(node.findValue("coupon"), PayCoupon.class);
									setDatatoView();
								}
							} catch (JsonProcessingException e) {
								e.printStackTrace();
								Utils.toastError(MallPayActivity_1.this, "数据获取失败");
							} catch (IOException e) {
								e.printStackTrace();
								Utils.toastError(MallPayActivity_1.this, "数据获取失败");
							} catch (Exception e) {
								e.printStackTrace();
								Utils.toastError(MallPayActivity_1.this, "数据获取失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							Utils.dismissWaitDialog(loadingDialog);
							Utils.toastError(MallPayActivity_1.this, "数据获取失败");
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断订单信息是否完整
	 */
	private boolean checkOrderInfo(boolean isShowToast) {
		boolean isOk = false;
		// Fails when mDetail is null; otherwise the address must have a non-null, non-empty name,
		// phone and address text.
		if (mDetail != null
				&& mDetail.getAddress().getName() != null && !mDetail.getAddress().getName().equals("")
				&& mDetail.getAddress().getPhone() != null && !mDetail.getAddress().getPhone().equals("")
				&& mDetail.getAddress().getAddress() != null && !mDetail.getAddress().getAddress().equals("")
				&& mDetail.getAddress().getAddress() != null && !mDetail.getAddress().getAddress().equals("")) {
			isOk = true;
		} else {
			if (isShowToast) {
				Utils.toastError(MallPayActivity_1.this, "请添加收货人信息");
			}
			isOk = false;
		}
		return isOk;
	}

	private void submitOrder() {
		// The order is sent only when there is a product id and the detail has loaded, since the
		// request reads the address id from mDetail.
		if (productId != null && !productId.equals("") && mDetail != null) {

			if (loadingDialog != null) {
				loadingDialog.show();
			} else {
				loadingDialog = Utils.showWaitDialog(this);
			}

			try {
				ZApplication.requestHttp(
						this,
						HttpRequesterUtil.FP_MallsubmitOrders(productId, Utils.getUserId(this), "" + mNum, "2",
								mSendType, et_attach.getText().toString(), mDetail.getAddress().getId(),
								(coupon_box.isChecked() && mCoupon != null && mCoupon.getId() != null && !mCoupon
										.getId().equals("")) ? mCoupon.getId() : null),
						"https://api.mall.example/app/mobile.do",
						new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString) {
								Utils.dismissWaitDialog(loadingDialog);
								LLog.d("MallPayActivity_1", "onSuccess=" + responseString);
								try {
									JsonNode node = HttpUtil.handleResult(responseString);
									String successCode = node.findValue("succeed").asText();
									// The server codes 006, 005, 004 and 222 each get their own
									// message, and any other non-"000" code gets a generic one.
									if (!successCode.equals("000")) {
										if (successCode.equals("006")) {
											Utils.toastError(MallPayActivity_1.this, "尊敬的顾客，十分抱歉，该商品库存不足");
										} else if (successCode.equals("005")) {
											Utils.toastError(MallPayActivity_1.this, "尊敬的顾客，该商品属于限购系列，您已购买过，谢谢");
										} else if (successCode.equals("004")) {
											Utils.toastError(MallPayActivity_1.this, "尊敬的顾客，您购买的数量超出限购的数量，请修改购买数量，谢谢");
										} else if (successCode.equals("222")) {
											Utils.toastError(MallPayActivity_1.this, "尊敬的顾客，您未绑定手机号，请先绑定手机号");
										} else {
											Utils.toastError(MallPayActivity_1.this, "获取数据失败");
										}
									} else {
										// The fields of the created order are passed as extras to
										// the payment screen, whose result returns under code 259.
										Order order = JsonUtil.node2pojo(node.findValue("order"), Order.class);
										Intent intent = new Intent(MallPayActivity_1.this, MallPayActivity_2.class);
										intent.putExtra("title", order.getTitle());
										intent.putExtra("orderId", order.getId());
										intent.putExtra("num", order.getNum());
										intent.putExtra("onePrice", order.getPrice());
										intent.putExtra("totalPrice", order.getMoney());
										intent.putExtra("userMoney", order.getUserMoney());
										intent.putExtra("cardMoney", order.getCardMoney());
										intent.putExtra("vouchers", order.getVouchers());
										intent.putExtra("send_name", order.getAddress().getName());
										intent.putExtra("send_phone", order.getAddress().getPhone());
										intent.putExtra("send_addr", order.getAddress().getAddress());
										intent.putExtra("send_zipcode", order.getAddress().getZipcode());
										startActivityForResult(intent, 259);
									}
								} catch (JsonProcessingException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString,
									Throwable throwable) {
								Utils.dismissWaitDialog(loadingDialog);
								Utils.toastError(MallPayActivity_1.this, "数据获取失败");
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Utils.toastError(MallPayActivity_1.this, "非法订单信息，无法提交订单");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 259:// 提交订单之后，支付返回
			LLog.d("alvalix", "onActivityResultMallDetail");
			// -1 equals RESULT_OK, so a completed payment passes RESULT_OK back to this screen's
			// caller and closes this screen.
			if (resultCode == -1) {
				setResult(-1);
				finish();
			}
			break;
		case 546:// 重新绑定手机返回
			// The phone is applied only when the extra is non-empty; it updates the label and,
			// once loaded, the mobile in mDetail.
			if (resultCode == RESULT_OK && data != null && data.getStringExtra("phone") != null
					&& !data.getStringExtra("phone").equals("")) {
				String resPhoneString = data.getStringExtra("phone");
				bind_phone.setText(resPhoneString);
				if (mDetail != null) {
					mDetail.setMobile(resPhoneString);
				}
			}
			break;
		case RequestCodeChooseAddr:// 选择收货人返回
			if (resultCode == RESULT_OK && mDetail != null) {
				// A RESULT_OK from the address picker is expected to carry a "takeAddress" extra.
				TakeAddress ontakeAddress = (TakeAddress) data.getSerializableExtra("takeAddress");
				mDetail.getAddress().setId(ontakeAddress.getId());
				mDetail.getAddress().setName(ontakeAddress.getUserName());
				mDetail.getAddress().setPhone(ontakeAddress.getMobile());
				// Province, city, area and street are joined with no separators, and the zipcode
				// is cleared because the picker does not supply one.
				mDetail.getAddress().setAddress(
						ontakeAddress.getProvince() + ontakeAddress.getCity() + ontakeAddress.getArea()
								+ ontakeAddress.getAddress());
				mDetail.getAddress().setZipcode("");

				// Shows the same filled address block as setDatatoView, so checkOrderInfo now
				// passes for a complete pick.
				address_name.setVisibility(View.VISIBLE);
				address_phone.setVisibility(View.VISIBLE);
				address_addr.setVisibility(View.VISIBLE);
				address_zipcode.setVisibility(View.GONE);
				address_edit.setVisibility(View.GONE);
				address_name.setText("姓名：" + mDetail.getAddress().getName());
				address_phone.setText("电话：" + mDetail.getAddress().getPhone());
				address_addr.setText("地址：" + mDetail.getAddress().getAddress());
				address_zipcode.setText("邮编：" + mDetail.getAddress().getZipcode());
			}
			break;
		}
	}
}
