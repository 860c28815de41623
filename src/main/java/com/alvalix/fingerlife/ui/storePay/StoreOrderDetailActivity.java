/*
 * Shows one in-store payment order fetched by the orderId extra. initView binds the views and
 * sends the detail request. onSuccess fills the labels and stores the values the click handlers
 * read later: shop id, business type (belong), status (audit), order number, shop phone and share
 * data. While the order is unpaid, a CountDownTimer counts down a 30-minute pay window on the
 * submit button and switches the screen to cancelled when it ends; payTimer holds that timer so a
 * refresh or onDestroy can cancel it. The back key and the back button both return to the main
 * activity's order list.
 */
package com.alvalix.fingerlife.ui.storePay;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.ShareModel;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.presenter.ISocialShare;
import com.alvalix.fingerlife.presenter.OrderStautsDetailTabPresenter;
import com.alvalix.fingerlife.presenter.SocialSharePresenter;
import com.alvalix.fingerlife.ui.BasePresenterActivity;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreOrderDetailActivity extends BasePresenterActivity<ISocialShare> implements HttpResponse, OnClickListener {
	TextView account_text, real_account_text, order_no, order_date, shop_name_value, order_paytype, order_status;
	RelativeLayout shop_name_layout;
	String orderId,cafeteriaId;
	Button submit;
	LinearLayout root_layout;
	private ImageButton btn_goback,btn_share,btn_collection;
	/**
	 * audit is the order status from the server (0 unpaid, 1 paid, 4 cancelled, 5 refunding, 6
	 * refunded, as labelled in onSuccess). belong is the business type that decides whether the
	 * shop row opens ShopActivity. Both stay 0 until the first successful response.
	 */
	private int audit ,belong;
	private String orderNum,phoneNumber;
	private ShareModel shareModel;
	private TextView tv_positioni_selector;
	private String caTitle;
	private OrderStautsDetailTabPresenter orderPresenter;
	/**
	 * Number the user confirmed, kept so onRequestPermissionsResult can dial it once CALL_PHONE is
	 * granted; empty until a call is confirmed.
	 */
	private String comingToCall = "";
	/**
	 * The running countdown, or null. It is cancelled and cleared on each refresh and in
	 * onDestroy, so at most one timer writes to the button.
	 */
	private CountDownTimer payTimer;
	/**
	 * Names SocialSharePresenter as the ISocialShare class for BasePresenterActivity; the share
	 * button later calls presenter.share on it.
	 */
	@Override
	protected Class<? extends ISocialShare> getPresenterClass()
	{
		return SocialSharePresenter.class;
	}

	@Override
	protected void manageActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_store_order_detail);
		orderId = getIntent().getStringExtra("orderId");
		account_text = (TextView) findViewById(R.id.account_text);
		real_account_text = (TextView) findViewById(R.id.real_account_text);
		order_no = (TextView) findViewById(R.id.order_no);
		order_date = (TextView) findViewById(R.id.order_date);
		shop_name_layout = (RelativeLayout) findViewById(R.id.shop_name_layout);
		order_paytype = (TextView) findViewById(R.id.order_paytype);
		order_status = (TextView) findViewById(R.id.order_status);
		submit = (Button) findViewById(R.id.submit);
		root_layout = (LinearLayout) findViewById(R.id.root_layout);
		btn_goback = (ImageButton) findViewById(R.id.btn_goback);
		btn_share = (ImageButton) findViewById(R.id.btn_share);
		btn_collection = (ImageButton) findViewById(R.id.btn_collection);
		tv_positioni_selector = (TextView) findViewById(R.id.tv_positioni_selector);
		shop_name_value = (TextView) findViewById(R.id.shop_name_value);
		btn_goback.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_collection.setOnClickListener(this);
		// A second presenter, used only for the shop-phone dialog opened from btn_collection.
		orderPresenter = new OrderStautsDetailTabPresenter(this, root_layout);
		

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an unpaid order (audit 0) opens the pay screen. For every status the detail
				// is requested again, so the status and the timer are refreshed.
				if (audit == 0) {
					Intent intent = new Intent(StoreOrderDetailActivity.this,StoreOrderPayActivity.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("orderNum", orderNum);
					intent.putExtra("cafeteriaName", caTitle);
					startActivity(intent);
				}
				requestArrivalDetail(orderId);
			}
		});

		shop_name_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// cafeteriaId is null before the first successful response and empty if the server
				// omits it; in both cases the tap is ignored.
				if(cafeteriaId == null || cafeteriaId.equals("")){
					return;
				}
				// Only business types 1, 2, 9 and 17 open a shop page; any other belong value
				// leaves the tap with no effect.
				switch (belong) {
				case 1:
				case 2:
				case 9:
				case 17:
					Intent intent = new Intent(StoreOrderDetailActivity.this,ShopActivity.class);
					intent.putExtra("cafeteriaId", cafeteriaId);
					startActivity(intent);
					break;
				}
			}
		});
		tv_positioni_selector.setText("订单详情");
		// First load; the labels keep their layout values until onSuccess fills them.
		requestArrivalDetail(orderId);

	}

	private void showDialogCallPhoneNumber(String tip, final String phoneNumber) {
		final HintMessageDialog callDialog = new HintMessageDialog(this);
		callDialog.showHintDialog(tip, phoneNumber, new HintDialogListener() {

			@Override
			public void submitListener() {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: "+ phoneNumber));
				callDialog.dismiss();
				comingToCall = phoneNumber;
				if (Utils.selfPermissionGranted(StoreOrderDetailActivity.this, android.Manifest.permission.CALL_PHONE)) {
					startActivity(intent);
				} else {
					// 进行授权
					ActivityCompat.requestPermissions(StoreOrderDetailActivity.this, new String[]{android.Manifest.permission.CALL_PHONE},17);
				}

			}

			@Override
			public void cancelListener() {
				callDialog.dismiss();
			}
		});

	}

	/**
	 * Builds the params with HttpRequesterUtil and sends them through ZApplication.useHttp. The
	 * handler calls onSuccess or onFailure with the same url, which those methods compare to
	 * recognise this request. Encoding or JSON errors are only printed; nothing is sent and the
	 * screen keeps its previous data.
	 */
	public void requestArrivalDetail(String orderId) {
		RequestParams paramsHead = HttpRequesterUtil
				.requestArrivalOrderDetailParams(orderId);
		try {
			ZApplication.useHttp(this, paramsHead,
					"http://www.app-backend.example/arrival/3606", new HttpResponseHandler(
							"http://www.app-backend.example/arrival/3606", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,
			String requestUrl) {
		LLog.e("Arrival_OrderDetail_ACT",
				"arrival/3606");
		// Only a failure of the detail request shows the network-error toast.
		if (requestUrl.equals("http://www.app-backend.example/arrival/3606")) {
			Utils.toastError(this, "网络连接失败，请稍后重试");
		}

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int ret, String requestUrl) {
		LLog.d("Arrival_Init_ACT", "" + response.toString());
		if (requestUrl.equals("http://www.app-backend.example/arrival/3606")) {
			// A result of "3600" marks success. Any other value shows the server's error text and
			// leaves the screen as it was.
			if (!"3600"
					.equals(response.optString("result"))) {
				Utils.toastError(this, response.optString("error"));
			} else {

				JSONObject wapObject = response.optJSONObject("wap");
				// Without a wap object shareModel stays as it was, null on the first load, and
				// then the share button does nothing.
				if (wapObject != null) {
					shareModel = new ShareModel();
					shareModel.setShareLogo("http://www.app-backend.example/" + wapObject.optString("logo"));
					shareModel.setShareContent(wapObject.optString("content"));
					shareModel.setShareTitle(wapObject.optString("title"));
					shareModel.setShareUrl(wapObject.optString("url"));
				}

				JSONObject arrivalOrder = response.optJSONObject("arrivalOrder");

				// 拿到商家Id
				cafeteriaId = arrivalOrder.optString("cafeteriaId");
				caTitle = arrivalOrder.optString("title");
				tv_positioni_selector.setText("订单详情");
				shop_name_value.setText(caTitle);

				// costPrice is shown as the original amount and price as the amount charged, both
				// formatted by Utils.getFormatMoney.
				account_text.setText("￥" + Utils.getFormatMoney(arrivalOrder.optDouble("costPrice")));// 原价
				real_account_text.setText("￥" + Utils.getFormatMoney(arrivalOrder.optDouble("price")));// 现价

				// 得到业务点种类
				belong = arrivalOrder.optInt("belong");

				orderNum = arrivalOrder.optString("orderNum");
				order_no.setText("订单编号：" + orderNum);

				order_date.setText("下单时间：" + arrivalOrder.optString("createTime"));
				
				String payType = arrivalOrder.optString("payType");

				// 支付方式
				String orderPayType = "";
				String thirdPayTypeName = arrivalOrder.optString("thirdPayTypeName");
				
				phoneNumber = arrivalOrder.optString("cateMobile");

				// payType 0 is balance only, 1 is the third-party method named in
				// thirdPayTypeName, and 2 is balance plus that method. Any other value leaves the
				// payment-method label empty after its prefix.
				if("0".equals(payType)){
					orderPayType = "余额支付";
				}else if("1".equals(payType)){
					orderPayType = thirdPayTypeName;
				}else if("2".equals(payType)){
					orderPayType = "余额+"+thirdPayTypeName;
				}
				order_paytype.setText("支付方式：" + orderPayType);

				audit = arrivalOrder.optInt("audit");
				// Any countdown from an earlier response is stopped first, so two timers never
				// write to the button.
				if (payTimer != null) {
					payTimer.cancel();
					payTimer = null;
				}
				if (audit == 0) {
					order_status.setText("订单状态：待付款");
					submit.setVisibility(View.VISIBLE);
					String createTime = arrivalOrder.optString("createTime");
					String systemTime = arrivalOrder.optString("systemTime");

					// The deadline is createTime plus 30 minutes, minus the server's systemTime,
					// both converted by Utils.getMilliseconds. For example, an order created at
					// 12:00:00 with systemTime 12:10:00 leaves 1,200,000 ms (20 minutes). Because
					// both times come from the server, the device clock plays no part.
					long leftPayTimer = Utils.getMilliseconds(createTime)+ 30 * 60 * 1000- Utils.getMilliseconds(systemTime);
					// Ticks once a second and writes the remaining time into the pay button.
					CountDownTimer timer = new CountDownTimer(leftPayTimer, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							submit.setText("立即支付 ("+ Utils.getSimpleTimeFromInt(millisUntilFinished) + ")");
						}

						@Override
						public void onFinish() {
							Utils.toastError(StoreOrderDetailActivity.this, "支付超时,订单取消");
							order_status.setText("订单状态：已取消");
							submit.setVisibility(View.GONE);
							order_status.setText("订单状态：已取消");
							// Setting audit to 4 makes later submit taps only refresh the detail
							// instead of opening the pay screen.
							audit = 4;
						}
					};

					// If the window has already run out (zero or less), the order shows as
					// cancelled at once and the timer is never started.
					if (leftPayTimer <= 0) {
						submit.setVisibility(View.GONE);
						order_status.setText("订单状态：已取消");
						audit = 4;
					} else {
						payTimer = timer;
						timer.start();
					}

				} else if (audit == 1) {
					order_status.setText("订单状态：已付款");
				} else if (audit == 4) {
					order_status.setText("订单状态：已取消");
				} else if (audit == 5) {
					order_status.setText("订单状态：退款中");
				} else if (audit == 6) {
					order_status.setText("订单状态：已退款");
				}
			}
		}
	}

	@Override
	public void dataError(int resultCode, JSONObject response) {

	}

	@Override
	protected void onDestroy() {
		// Cancelled here so the timer stops updating views once the activity is destroyed.
		if (payTimer != null) {
			payTimer.cancel();
			payTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * Returns to the main activity with the order-list extra. CLEAR_TOP together with SINGLE_TOP
	 * reuses an existing main instance and removes the activities above it; this screen then
	 * finishes.
	 */
	public void back() {
		Intent intent = new Intent(StoreOrderDetailActivity.this,
				Utils.getMainActivityClass());
		intent.putExtra("checkedActivityExtra", "order-list");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;

		// Only the key-down of back is taken over; every other key and action goes to the default
		// handling.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch (keyCode) {

				case KeyEvent.KEYCODE_BACK: {

					back();

					isHandled = true;

					break;
				}
				default: {
					isHandled = super.onKeyDown(keyCode, event);
					break;
				}

			}

		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}

		return isHandled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			back();
			break;
		case R.id.btn_share:
			if (shareModel != null) {

				presenter.share(this, shareModel, root_layout);

			}
			break;
		case R.id.btn_collection:
			// Passes the shop mobile number from the last response, which is null before the first
			// successful response.
			orderPresenter.showCallPhoneNumberDialog(findView(R.id.root_layout), phoneNumber);
			break;
		default:
			break;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 17:
				// Code 17 matches the CALL_PHONE request. An empty grantResults, as when the
				// request is interrupted, counts as a denial and shows the settings hint.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: "+ comingToCall));

					// The permission is checked again right before ACTION_CALL is started.
					if (Utils.selfPermissionGranted(this, android.Manifest.permission.CALL_PHONE)) {
						startActivity(intent);
					}
				} else {
					// 提示用户开启权限
					Utils.toastError(this, "请在系统设置中允许指动生活拨打电话");
				}
				break;

			default:
				break;
		}
	}
}
