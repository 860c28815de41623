/*
 * Places a home-cook order with one chef. The chef passed in the intent is shown first, then the
 * 3001 request loads the chef's details, bookable times and taste tags. The user picks a time,
 * address, menu and ingredient option, and can add a remark. After each choice the 3004 request
 * re-prices the order once address, menu and ingredients are all set. Submitting checks every
 * field, then the 1504 request checks the phone unless it is cached, and the presenter shows an
 * address confirmation. Every server reply is routed through onSuccess by its action string, and
 * the 3005 reply opens payment under request code 21.
 */
package com.alvalix.fingerlife.ui.cook;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.NearbyTimeDialog;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.entity.ChefMenu;
import com.alvalix.fingerlife.entity.ChefTimes;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.NearbyTimesListener;
import com.alvalix.fingerlife.listener.ZCouponsSelectListener;
import com.alvalix.fingerlife.listener.ZDeliveryTimeListener;
import com.alvalix.fingerlife.presenter.OrderDetailPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.MobileValidateActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.takeout.OrderDetailRemarkActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交烹饪识单支付页面
 */
public class CookPromptOrderActivity extends BaseActivity implements
		HttpResponse, NearbyTimesListener, OnClickListener {
	private static final String TAG = "CookPromptOrderActivity";
	private TextView time_tv;
	private ZDeliveryTimeListener timeListener;
	private ZCouponsSelectListener couponsListener;
	private TextView people, addressTextView;
	private RelativeLayout cometime, serveaddress, dishnum,ingredients, remark;
	private ImageView image;
	private TextView name;
	private TextView select_chef_menu_textTV,ingredients_text;
	private TextView remark_text;
	private RatingBar grade_ratingbar;
	private Button back, submit;
	/**
	 * Chef from the intent extra "chef"; its id is sent by every chef request and passed to the
	 * menu screen.
	 */
	private Chef extraChef = null;

	private String bookingTime;
	private String chefId;
	private TakeAddress address2;
	private UserInfo userInfo;
	/**
	 * Slots in server order, so a position picked in timeDialog indexes straight into this list;
	 * null until the first chef reply.
	 */
	private ArrayList<ChefTimes> chefTimeList = null;
	private NearbyTimeDialog timeDialog = null;
	private ChefMenu chefMenu;
	/**
	 * -1 means nothing chosen yet; while -1, computOrder sends nothing and orderGenerate refuses
	 * to submit.
	 */
	private int ingredientsType = -1; //食材 0 自己带  1 厨师带
	/**
	 * These three codes, plus 21 for payment and 22 for the address picker, route results in
	 * onActivityResult.
	 */
	private final int requestCodeForChefMenu = 1;
	private final int requestCodeForIngredients = 2;
	private final int requestCodeForRemark = 3;
	private ArrayList<String> tasteList;
	/**
	 * Both stay -1 until the chef reply fills them from "mapy" (latitude) and "mapx" (longitude);
	 * both distance calculations read them.
	 */
	private double chefLat = -1;
	private double chefLng = -1;
	/**
	 * Read from the chef reply and passed to the ingredients screen as "errand".
	 */
	private double errand;
	/**
	 * Empty until a free slot is picked in onSelectedTime; this "realTime" value, not the shown
	 * label, is sent with the order.
	 */
	private String selectRealTime = "";
	private OrderDetailPresenter presenter;
	private TextView tv_newPrice;
	/**
	 * Phone numbers verified while this screen is open; only containsKey is checked, and only
	 * non-empty numbers are stored.
	 */
	private HashMap<String, Boolean> mobileValidateMap = new HashMap<String, Boolean>();// 手机验证缓存
	private static final int REQUESTCODE_MOBILE_VALIDATE = 548;
	/**
	 * Kept from the 3005 reply so the dialog after a cancelled payment can reopen the same order.
	 */
	private String payIntentOrderId,payIntentOrderNum;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_cook_order);
		presenter = new OrderDetailPresenter(this);
		// 厨师信息初始化工作
		extraChef = (Chef) getIntent().getSerializableExtra("chef");
		// A missing chef is logged and the screen is closed.
		if (extraChef == null || extraChef.getChefid() == null) {
			LLog.e(TAG, " extraChef NULL");
			finish();
		}
		// finish() does not end this method, so chefId is read through a null check and the views
		// below are still bound.
		chefId = extraChef == null ? null : extraChef.getChefid();

		time_tv = (TextView) findView(R.id.time_tv);
		people = (TextView) findViewById(R.id.people);
		addressTextView = (TextView) findViewById(R.id.address);
		cometime = (RelativeLayout) findViewById(R.id.cometime);
		serveaddress = (RelativeLayout) findViewById(R.id.serveaddress);
		dishnum = (RelativeLayout) findViewById(R.id.dishnum);
		ingredients = (RelativeLayout) findViewById(R.id.ingredients);
		remark = (RelativeLayout) findViewById(R.id.remark);
		image = (ImageView) findViewById(R.id.icon);
		back = (Button) findViewById(R.id.btn_take_back);
		submit = (Button) findViewById(R.id.order_submit);
		name = (TextView) findViewById(R.id.name);
		select_chef_menu_textTV = (TextView)findView(R.id.select_chef_menu_textTV);
		ingredients_text = (TextView)findView(R.id.ingredients_text);
		// 初始化传入的对象信息
		if (extraChef != null) {
			if (extraChef.getChefname() != null) {
				name.setText(extraChef.getChefname());
			}
			if (extraChef.getCheflogo() != null) {
				ZApplication.setImage(extraChef.getCheflogo(), image, true,
						null);
			}
			// With zero or negative sales, the count keeps the layout's text.
			if (extraChef.getSales() > 0) {
				people.setText(extraChef.getSales() + "");
			}
		}

		grade_ratingbar = (RatingBar) findView(R.id.grade_ratingbar);
		remark_text = (TextView) findView(R.id.remark_text);

		tv_newPrice = (TextView) findView(R.id.tv_newPrice);

	}

	@Override
	public void setListener() {
		serveaddress.setOnClickListener(this);
		remark.setOnClickListener(this);

		cometime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built once and reused; it reports picks back through
				// onSelectedTime.
				if (timeDialog == null) {
					timeDialog = new NearbyTimeDialog(CookPromptOrderActivity.this);
					timeDialog.setCancelable(true);
					timeDialog
							.setListener(CookPromptOrderActivity.this);
				}
				// Before the chef reply arrives, or when it had no slots, tapping does nothing.
				if (chefTimeList != null && chefTimeList.size() > 0) {
					timeDialog.showTimeDialog(chefTimeList);
				}
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				orderGenerate();
			}
		});
		dishnum.setOnClickListener(this);
		ingredients.setOnClickListener(this);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void setOthers() {

		// Starts the chef-details request; its reply arrives later in onSuccess.
		loadUploadinit();

		userInfo = Utils.getUserLogin(this);
		// The user's default address is used only when logged in; the street is shown after a
		// space.
		if (userInfo != null && !Utils.getUserId(this).equals("")) {
			address2 = (userInfo.getDefaultAddress());
			if (address2 != null && address2.getAddress() != null) {
				addressTextView.setText(address2.getAddress() + " "
						+ address2.getStreet());
			}
		}
		// While no menu or ingredient option has been chosen, this sends nothing; it runs again
		// after each choice.
		computOrder();
	}

	/**
	 * Asks the server whether the phone number is verified; the reply is handled in the 1504
	 * branch of onSuccess.
	 */
	public void requestTheOrderParams_DDYZMPD(String mobile) {
		try {
			ZApplication.useHttp(this,
					HttpRequesterUtil.requestTheOrderParams_DDYZMPD(mobile),
					"http://www.app-server.example/theOrder/1504", new HttpResponseHandler(
							"http://www.app-server.example/theOrder/1504", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}
	/**
	 * Loads chef details, time slots and tastes; it is also called again when the user drops a
	 * cancelled payment.
	 */
	public void loadUploadinit() {
		try {
			ZApplication.useHttp(this,
					HttpRequesterUtil.requestChef_PromptOrder(chefId),
					"http://www.app-server.example/chefOrder/3001", new HttpResponseHandler(
							"http://www.app-server.example/chefOrder/3001", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setListener(ZDeliveryTimeListener timeListener,
			ZCouponsSelectListener couponsListener) {
		this.timeListener = timeListener;
		this.couponsListener = couponsListener;
	}

	/**
	 * A failed request only hides the loading dialog; no message is shown and no state changes.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		dismissDialog();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		LLog.d("", "" + response.toString());
		dismissDialog();
		// Chef-details reply: it replaces the shown chef data with the server's values.
		if (action.equals("http://www.app-server.example/chefOrder/3001")) {
			String resultCode = response.optString("result");
			if ("3000".equals(resultCode)) {// 请求成功
				JSONObject res = response.optJSONObject("record");
				String chefLogo = res.optString("chefLogo");
				ZApplication.setImage(chefLogo, image, true, null);
				int sales = res.optInt("sales");
				people.setText(sales + "");
				String chefName = res.optString("chefName");
				name.setText(chefName + "");
				bookingTime = res.optString("bookingTime");
				// An empty "allAvg" is mapped to "0" so parseFloat gets a number, e.g. "4.5" gives
				// 4.5 stars and "" gives 0.
				grade_ratingbar.setRating(Float.parseFloat(res
						.optString("allAvg").equals("") ? "0" : res
						.optString("allAvg")));

				chefLat = res.optDouble("mapy");
				chefLng = res.optDouble("mapx");
				errand = res.optDouble("errand");
				optChefTimes(res);
				// The taste list is replaced only when the reply has tags; a missing or empty
				// array keeps any earlier list.
				JSONArray tasteArray = res.optJSONArray("taste");
				if (tasteArray != null && tasteArray.length() > 0) {
					if (tasteList == null) {
						tasteList = new ArrayList<String>();
					} else {
						tasteList.clear();
					}
					for (int i = 0; i < tasteArray.length(); i++) {
						JSONObject jsonObject = tasteArray.optJSONObject(i);
						tasteList.add(jsonObject.optString("dictName"));
					}
				}
			} else {
				Utils.toastError(this, response.optString("error"));
			}
		} else if (action.equals("http://www.app-server.example/theOrder/1504")) {
			String resultString = response.optString("result");
			dismissDialog();
			if (resultString.equals("1503")) {// 用户手机未验证
				Intent intent = new Intent(this, MobileValidateActivity.class);
				String mobile = "";
				// The verification screen is prefilled with the address phone, or with an empty
				// string when there is none.
				if (address2 != null && address2.getMobile() != null) {
					mobile = address2.getMobile();
				}
				intent.putExtra("validate-mobile", true);
				intent.putExtra("mobile", mobile);
				startActivityForResult(intent, REQUESTCODE_MOBILE_VALIDATE);
			} else if (resultString.equals("1504")) {// 用户手机已验证
			       requestSubmitOrder();
			}
		}else if (action.equals("http://www.app-server.example/chefOrder/3004")) {
			String resultCode = response.optString("result");
			if ("3000".equals(resultCode)) {// 请求成功
				tv_newPrice.setVisibility(View.VISIBLE);
				submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
				JSONObject recordObject = response.optJSONObject("record");
				double allMoney = (recordObject.optDouble("allMoney"));
				tv_newPrice.setText("订单金额: ¥" +Utils.getFormatMoney(allMoney));
			} else {
				Utils.toastError(this, response.optString("error"));
				tv_newPrice.setVisibility(View.INVISIBLE);
				submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_unselect));
			}
		} else if (action.equals("http://www.app-server.example/chefOrder/3005")) {
			String resultCode = response.optString("result");
			if ("3000".equals(resultCode)) {// 请求成功
				JSONObject jsonObject = response.optJSONObject("record");
				String orderId = jsonObject.optString("orderId");
				String orderNum = jsonObject.optString("orderNum");
				Intent intent = new Intent(this, CookOrderPayActivity.class);
				payIntentOrderId = orderId;
				payIntentOrderNum = orderNum;
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderNum", orderNum);
				startActivityForResult(intent, 21);
			} else {
				Utils.toastError(this, response.optString("error"));
			}
		}
	}

	/**
	 * Data errors only hide the loading dialog.
	 */
	@Override
	public void dataError(int result, JSONObject response) {
		dismissDialog();
	}

	/**
	 * Rebuilds chefTimeList from "chefTimes" in reply order. A missing or empty array leaves it
	 * empty.
	 */
	private void optChefTimes(JSONObject response) {
		if (response != null) {
			JSONArray array = response.optJSONArray("chefTimes");
			if (chefTimeList != null) {
				chefTimeList.clear();
			} else {
				chefTimeList = new ArrayList<ChefTimes>();
			}
			boolean hasInitBooktime = false;
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObj = array.optJSONObject(i);
					ChefTimes chef = new ChefTimes();
					chef.setData(jsonObj.optString("realTime"));
					chef.setTime(jsonObj.optString("time"));
					chef.setFlag(jsonObj.optInt("flag"));
					chefTimeList.add(chef);
					// The first free slot (flag 0) only sets the placeholder hint when no time is
					// shown; it does not preselect a time.
					if (jsonObj.optInt("flag") == 0 && !hasInitBooktime) {
						if (time_tv.getText() == null
								|| time_tv.getText().equals("")
								|| time_tv.getText().length() == 0) {
							time_tv.setHint("请选择上门时间");
						}
						hasInitBooktime = true;
					}
				}
			}
		}

	}

	@Override
	public void onSelectedTime(int position) {
		// -1 and out-of-range positions are ignored.
		if (position != -1 && position < chefTimeList.size()) {
			ChefTimes times = chefTimeList.get(position);
			// Flag 0 is a free slot; any other flag counts as full and keeps the dialog open with
			// a toast.
			if (times.getFlag() == 0) {// 该时段未满
				if (timeDialog != null && timeDialog.isShowing()) {
					timeDialog.dismiss();
				}
				time_tv.setText(times.getTime());
				selectRealTime = times.getData();
			} else {
				Utils.toastError(this, "该时段已约满,请重新选择");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Address picked under code 22; the price is recomputed only when the new address has
		// text.
		if (requestCode == 22 && resultCode == RESULT_OK) {
			TakeAddress ontakeAddress = (TakeAddress) data
					.getSerializableExtra("takeAddress");
			address2 = ontakeAddress;
			if (address2 != null && address2.getAddress() != null) {
				addressTextView.setText(address2.getAddress() + " "
						+ address2.getStreet());
				computOrder();
			}
		} else if (requestCode == requestCodeForChefMenu && resultCode == RESULT_OK) {
			// The menu and its price are shown, and the order is re-priced even when no menu came
			// back.
			chefMenu = (ChefMenu)data.getSerializableExtra("chefMenu");
			if (chefMenu != null) {
				select_chef_menu_textTV.setText(chefMenu.getMenuTitle() + " " + chefMenu.getPrice() + "元");
			}
			computOrder();
		} else if (requestCode == requestCodeForIngredients && resultCode == RESULT_OK) {
			// A missing extra gives -1; only 0 and 1 change the label, but the order is re-priced
			// either way.
			ingredientsType = data.getIntExtra("ingredientsType", -1);
			if (ingredientsType == 1) {
				ingredients_text.setText("由厨师购买");
			} else if (ingredientsType == 0) {
				ingredients_text.setText("自备食材");
			}
			computOrder();
		} else if (requestCode == requestCodeForRemark && resultCode == RESULT_OK) {
			String content = data.getStringExtra("content");
			remark_text.setText(content);
			// The remark is not part of the price request; computOrder still runs and re-sends it
			// when the other choices are set.
			computOrder();
		} else if (requestCode == REQUESTCODE_MOBILE_VALIDATE) {// 验证成功之后，缓存此手机号
			LLog.d("alvalix","requestCode == REQUESTCODE_MOBILE_VALIDATE" );
			// Any result code reaches this branch; without data nothing is cached.
			if (data == null) {
				return;
			}
			String mobile = data.getStringExtra("phone");
			if (mobile != null && !mobile.equals("")) {
				// Caching the number lets the next submit skip the server check. Submission does
				// not resume on its own; the user taps submit again.
				mobileValidateMap.put(mobile, true);
				LLog.d("alvalix","requestCode == mobile ===" + mobile );
			}
		} else if (requestCode == 21) {
			// A successful payment opens the paid-order detail with type "11" and closes this
			// screen.
			if (data != null && resultCode ==RESULT_OK) {
				Intent intent;
				intent = new Intent(CookPromptOrderActivity.this,CookActivityPayedOrderStateDetail.class);
				intent.putExtra("orderId",data.getStringExtra("orderId") );
				intent.putExtra("type","11" );
				startActivity(intent);
				finish();
			} else {
				// Otherwise the user is asked whether to reorder. One choice reopens payment for
				// the saved order, and the other reloads the chef data.
				final HintMessageDialog dialog = new HintMessageDialog(this,
						R.style.hint_normal_dialog);
				dialog.showHintDialogForSetHead("您刚刚提交了一个订单，是否重新下单？", new HintDialogListener() {
							@Override
							public void submitListener() {
								dialog.dismiss();
								if(payIntentOrderId!=null&&!payIntentOrderId.equals("")){
								  Intent intent = new Intent(CookPromptOrderActivity.this,CookOrderPayActivity.class);
								  intent.putExtra("orderId", payIntentOrderId);
								  intent.putExtra("orderNum", payIntentOrderNum);
								  startActivityForResult(intent, 21);
								}
							}

							@Override
							public void cancelListener() {
								dialog.dismiss();
								loadUploadinit();
							}
						}, "重新下单", "继续支付");

			}
		}
		// Runs for every request code, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dishnum:
			Intent intent = new Intent(this,
					CookDishNumActivity.class);
			intent.putExtra("chefId", extraChef.getChefid());
			// Passes the current menu id, or "" when none is chosen yet.
			intent.putExtra("menuId",
					chefMenu == null ? "" : chefMenu.getMenuId());
			startActivityForResult(intent, requestCodeForChefMenu);
			break;
		case R.id.ingredients://选择食材
			intent = new Intent(this,CookIngredientsActivity.class);
			intent.putExtra("errand", errand);
			startActivityForResult(intent, requestCodeForIngredients);
			break;

		case R.id.remark:
			intent = new Intent(this,
					OrderDetailRemarkActivity.class);
			intent.putExtra("belong", 11);
			intent.putExtra("content", remark_text.getText().toString().trim());
			// Ensures the remark screen gets a list even before any taste tags have loaded.
			if (tasteList == null) {
				tasteList = new ArrayList<String>();
			}
			intent.putStringArrayListExtra("taste-list", tasteList);
			startActivityForResult(intent, requestCodeForRemark);
			break;

		case R.id.serveaddress:
			String userId = Utils.getUserId(this);
			// Without a user id the login screen opens under code 17, which onActivityResult does
			// not handle.
			if (userId == null || userId.equals("")) {// 去登录
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 17);
			} else {
				intent = new Intent(this, TakeOverAddressActivity.class);
				intent.putExtra("operation", "selectAddress");
				intent.putExtra("belong", 1);
				startActivityForResult(intent, 22);
			}
			break;
		}
	}

	/**
	 * 计算订单价格
	 */
	public void computOrder() {
		// Pricing needs an address with text, a logged-in user, a menu and an ingredient option.
		// The distance from the chef's coordinates to the address is sent along, and the loading
		// dialog shows only when a request goes out.
		if (address2 != null && address2.getAddress() != null
				&& !Utils.getUserId(this).equals("")) {
			if (chefMenu != null && ingredientsType != -1) {
				try {
					ZApplication.useHttp(
							this,
							HttpRequesterUtil.requestChef_OrderCompute(
									Utils.getUserId(this), Utils
											.getLatLngDistance(chefLat, chefLng,
													address2.getLatitude(), address2.getLongitude()),
									Utils.getVersion(this), extraChef.getChefid(),
									Utils.getDeviceId(this), chefMenu.getMenuId(), ingredientsType),
							"http://www.app-server.example/chefOrder/3004",
							new HttpResponseHandler("http://www.app-server.example/chefOrder/3004",
									this, this));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showDialog();
			}
		}
	}

	/**
	 * Sends the full order. Address and street are joined with no space, unlike the display text,
	 * and a null street adds nothing.
	 */
	public void orderBuilderRequest() {
		try {
			ZApplication
					.useHttp(
							this,
							HttpRequesterUtil.requestChef_OrderGenerate(
									Utils.getUserId(this), selectRealTime,
									address2.getTakeAreaId(), address2.getTakeCityId(),
									address2.getTakeProviceId(), address2.getAddress()
											+ (address2.getStreet() == null ? "" : address2.getStreet()), address2.getUserName(),
									address2.getMobile(), remark_text.getText().toString(),
									Utils.getLatLngDistance(chefLat, chefLng, address2.getLatitude(),address2.getLongitude()),
									Utils.getVersion(this), extraChef.getChefid(),
									Utils.getDeviceId(this), chefMenu.getMenuId(), ingredientsType, 0),
									"http://www.app-server.example/chefOrder/3005",new HttpResponseHandler(
													"http://www.app-server.example/chefOrder/3005", this,this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}
	/**
	 * 提交订单
	 */
	public void requestSubmitOrder() {

		// A null street is shown as nothing rather than the text "null"; orderBuilderRequest
		// makes the same null check.
		presenter.showConfirmAddressDialog(address2.getAddress()
				+ (address2.getStreet() == null ? "" : address2.getStreet()));
	}

	public void orderGenerate() {
		// Checks time, address, menu and ingredients in that order; the first missing one is
		// toasted and nothing is sent.
		if (selectRealTime == null || selectRealTime.equals("")) {
			Utils.toastError(this, "请选择服务时间");
			return;
		}
		if (address2 == null || address2.getAddress() == null) {
			Utils.toastError(this, "请输入服务地址");
			return;
		}
		if (chefMenu==null) {
			Utils.toastError(this, "请选择菜品数量");
			return;
		}
		if (ingredientsType==-1) {
			Utils.toastError(this, "请选择食材");
			return;
		}
		/**
		 * 手机验证
		 */
		if (!mobileValidateMap.containsKey(address2.getMobile())) {// 验证
			requestTheOrderParams_DDYZMPD(address2.getMobile());
		} else {
			requestSubmitOrder();
		}
	}

}
