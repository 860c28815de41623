/*
 * Builds and submits a chef booking order. Chef details, rating and bookable dates come from the
 * 3002 request; child activities return the address, menu, ingredients option and remark. After
 * each change, computOrder asks the server for a price (3004), but only once address, login, menu
 * and ingredients are all set. On submit, orderGenerate checks the fields and may run a mobile
 * check (1504) before the presenter's address confirmation. Order generation (3005) opens payment
 * under request code 21. Every server reply arrives in onSuccess and is routed by its action
 * string, so the same string must be passed to both useHttp and HttpResponseHandler.
 */
package com.alvalix.fingerlife.ui.cook;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.PrebookTimeDialog;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.entity.ChefDate;
import com.alvalix.fingerlife.entity.ChefMenu;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.Times;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.ChefTimesSelectRightListener;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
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
 * Acts as its own HTTP callback, time-dialog listener and click listener, so all rows except the
 * time row share one onClick switch.
 */
public class CookPrebookOrderActivity extends BaseActivity implements
		HttpResponse, ChefTimesSelectRightListener, View.OnClickListener {
	/**
	 * Chef passed in under the "chef" extra; its id keys every chef request made here.
	 */
	private Chef extraChef = null;
	private Button back, submit;
	private ImageView image;
	private RelativeLayout serveaddress;
	private RelativeLayout ingredients;
	private RelativeLayout dishnum, cometime, remark;
	private TextView addressTextView, name;
	private RatingBar grade_ratingbar;
	private UserInfo userInfo;
	/**
	 * Bookable dates rebuilt by optChefPTimes on each 3002 reply; the time row reads it to fill
	 * the picker.
	 */
	private ArrayList<ChefDate> chefDateList;
	private PrebookTimeDialog timeDialog = null;
	private String chefId;
	private TextView people, select_chef_menu_textTV, remark_text, tv_newPrice,
			ingredients_text;
	private TakeAddress address2;
	private ChefMenu chefMenu;
	/**
	 * -1 means no ingredients option chosen yet; computOrder and orderGenerate both wait until it
	 * becomes 0 or 1.
	 */
	private int ingredientsType = -1;
	/**
	 * Chef coordinates from the 3002 reply, with x and y swapped into lng and lat; both stay -1
	 * until that reply arrives, and that is the value any earlier distance calculation would use.
	 */
	private double chefLat = -1, chefLng = -1;
	private TextView time_tv;
	private final int requestCodeForChefMenu = 1;
	private final int requestCodeForIngredients = 2;
	private final int requestCodeForRemark = 3;
	private OrderDetailPresenter presenter;
	/**
	 * selectDateTime is set only by onSelectedTime, and an empty value blocks submission.
	 */
	private String bookingTime, newdate, selectRealTime = "", selectDateTime = "";
	private double errand;
	private ArrayList<Times> timeList;
	private ArrayList<String> tasteList;

	/**
	 * Request code for MobileValidateActivity, matched in onActivityResult to record a verified
	 * number.
	 */
	private static final int REQUESTCODE_MOBILE_VALIDATE = 0x224;
	/**
	 * Mobiles that passed validation in this activity; orderGenerate skips the 1504 check for a
	 * number already present here.
	 */
	private HashMap<String, Boolean> mobileValidateMap = new HashMap<String, Boolean>();
	/**
	 * Kept from the last 3005 success so the re-order dialog can reopen payment for the same
	 * order.
	 */
	private String payIntentOrderId, payIntentOrderNum;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		// The presenter is created before anything else because requestSubmitOrder hands the
		// confirm dialog to it.
		setContentView(R.layout.activity_cook_order);
		presenter = new OrderDetailPresenter(this);
		extraChef = (Chef) getIntent().getSerializableExtra("chef");
		if (extraChef == null || extraChef.getChefid() == null) {
			LLog.e("CookPromptOrderActivity", " extraChef NULL");
		}
		// chefId must be set before setOthers runs, because loadUploadinit sends it.
		chefId = extraChef.getChefid();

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
		select_chef_menu_textTV = (TextView) findView(R.id.select_chef_menu_textTV);
		grade_ratingbar = (RatingBar) findView(R.id.grade_ratingbar);
		remark_text = (TextView) findView(R.id.remark_text);
		tv_newPrice = (TextView) findView(R.id.tv_newPrice);
		ingredients_text = (TextView) findView(R.id.ingredients_text);
		// Fills header values from the intent first; the 3002 reply later overwrites the logo,
		// sales and name.
		if (extraChef != null) {
			if (extraChef.getChefname() != null)
				name.setText(extraChef.getChefname());
			if (extraChef.getCheflogo() != null)
				ZApplication
						.setImage(extraChef.getCheflogo(), image, true, null);
			if (extraChef.getSales() > 0) {
				people.setText(extraChef.getSales() + "");
			}
		}
	}

	@Override
	public void setListener() {
		serveaddress.setOnClickListener(this);
		remark.setOnClickListener(this);
		dishnum.setOnClickListener(this);
		ingredients.setOnClickListener(this);
		// Builds two parallel lists for the wheel dialog, where index j of timeArrayList holds the
		// time labels of date j. For example, times {"10:00", flag "0"} and {"12:00", flag "1"}
		// become ["10:00", "12:00约满"].
		cometime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ChefDate> dateArrayList = new ArrayList<ChefDate>();
				ArrayList<ArrayList<String>> timeArrayList = new ArrayList<ArrayList<String>>();
				// The click does nothing until the 3002 reply has filled chefDateList.
				if (chefDateList == null || chefDateList.size() == 0) {
				} else {
					for (int j = 0; j < chefDateList.size(); j++) {

						dateArrayList.add(chefDateList.get(j));

						ArrayList<Times> timelist = new ArrayList<Times>();
						timelist = chefDateList.get(j).getTimes();

						ArrayList<String> strlist = new ArrayList<String>();
						for (int i = 0; i < timelist.size(); i++) {
							Times times = new Times();
							times = timelist.get(i);
							// Only flag "0" keeps the plain label; any other flag gets the suffix
							// that onSelectedTime rejects.
							if (times.getFlag().equals("0")) {
								strlist.add(times.getTime());
							} else {
								strlist.add(times.getTime() + "约满");
							}

						}
						timeArrayList.add(strlist);
					}

					// Each click creates a fresh dialog, so the wheels always show the current
					// lists.
					if (timeDialog == null) {
						timeDialog = new PrebookTimeDialog(
								CookPrebookOrderActivity.this);
						timeDialog
								.setRListener(CookPrebookOrderActivity.this);
						timeDialog.setCancelable(true);

					} else {
						timeDialog = null;
						timeDialog = new PrebookTimeDialog(
								CookPrebookOrderActivity.this);
						timeDialog
								.setRListener(CookPrebookOrderActivity.this);
						timeDialog.setCancelable(true);
					}
					// The wheel opens only when both lists have at least one entry.
					if (dateArrayList.size() == 0 || timeArrayList.size() == 0) {
						
					} else {
						timeDialog.showDialogForTwoArrayWheel(dateArrayList,
								timeArrayList);
					}
				}
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				orderGenerate();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void setOthers() {
		// Chef info loads even when logged out; pricing still needs a user id.
		loadUploadinit();
		userInfo = Utils.getUserLogin(this);
		if (userInfo != null && !Utils.getUserId(this).equals("")) {
			address2 = userInfo.getDefaultAddress();
			if (address2 != null && address2.getAddress() != null) {
				addressTextView.setText(address2.getAddress() + " "
						+ address2.getStreet());
			}
		}
		// Tries to price straight away, but this only sends when a menu and ingredients option are
		// already set.
		computOrder();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 22 comes from the address picker started in onClick; a new address changes
		// the distance, so the order is repriced.
		if (requestCode == 22 && resultCode == RESULT_OK) {
			TakeAddress ontakeAddress = (TakeAddress) data
					.getSerializableExtra("takeAddress");
			address2 = ontakeAddress;
			if (address2 != null && address2.getAddress() != null) {
				addressTextView.setText(address2.getAddress() + " "
						+ address2.getStreet());
				computOrder();
			}
		} else if (requestCode == requestCodeForChefMenu
				&& resultCode == RESULT_OK) {
			chefMenu = (ChefMenu) data.getSerializableExtra("chefMenu");
			if (chefMenu != null) {
				select_chef_menu_textTV.setText(chefMenu.getMenuTitle() + " "
						+ chefMenu.getPrice() + "元");
			}
			// Repricing happens even when no menu came back, and computOrder skips the request in
			// that case.
			computOrder();
		} else if (requestCode == requestCodeForIngredients
				&& resultCode == RESULT_OK) {
			// 1 means the chef buys the ingredients and 0 means the customer brings them; the
			// default of -1 leaves the label unchanged and keeps pricing disabled.
			ingredientsType = data.getIntExtra("ingredientsType", -1);
			if (ingredientsType == 1) {
				ingredients_text.setText("由厨师购买");
			} else if (ingredientsType == 0) {
				ingredients_text.setText("自备食材");
			}
			computOrder();
		} else if (requestCode == requestCodeForRemark
				&& resultCode == RESULT_OK) {
			String content = data.getStringExtra("content");
			remark_text.setText(content);
			computOrder();
		} else {
			// Mobile validation results are read whatever the resultCode is; only a non-empty
			// "phone" extra marks that number as verified.
			if (requestCode == REQUESTCODE_MOBILE_VALIDATE) {
				LLog.d("alvalix", "requestCode == REQUESTCODE_MOBILE_VALIDATE");
				if (data == null) {
					return;
				}
				String mobile = data.getStringExtra("phone");
				if (mobile != null && !mobile.equals("")) {
					mobileValidateMap.put(mobile, true);
					LLog.d("alvalix", "requestCode == mobile ===" + mobile);
				}
			} else if (requestCode == 21) {
				// With no data or no RESULT_OK from payment, the dialog offers a re-order (cancel,
				// which reloads chef info) or continuing to pay the stored order.
				if (data == null || resultCode != RESULT_OK) {
					final HintMessageDialog dialog = new HintMessageDialog(
							CookPrebookOrderActivity.this,
							R.style.hint_normal_dialog);
					dialog.showHintDialogForSetHead("您刚刚提交了一个订单，是否重新下单？",
							new HintDialogListener() {
								@Override
								public void submitListener() {
									dialog.dismiss();
									// With no stored order id there is nothing to resume, so
									// confirming only closes the dialog.
									if (payIntentOrderId == null
											|| payIntentOrderId.equals(""))
										return;
									Intent intent = new Intent(
											CookPrebookOrderActivity.this,
											CookOrderPayActivity.class);
									intent.putExtra("orderId",
											payIntentOrderId);
									intent.putExtra("orderNum",
											payIntentOrderNum);
									startActivityForResult(intent, 21);
								}

								@Override
								public void cancelListener() {
									dialog.dismiss();
									// Re-order refetches chef info and times; the fields already
									// chosen stay in place.
									loadUploadinit();
								}
							}, "重新下单", "继续支付");
				} else {
					// After a successful payment, this opens the paid-order detail with type "11"
					// and closes this screen.
					Intent intent = new Intent(this,
							CookActivityPayedOrderStateDetail.class);
					intent.putExtra("orderId", data.getStringExtra("orderId"));
					intent.putExtra("type", "11");
					startActivity(intent);
					finish();

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches chef profile and bookable times (3002), with no progress dialog. onFailure still
	 * calls dismissDialog.
	 */
	public void loadUploadinit() {
		try {
			ZApplication
					.useHttp(
							this,
							HttpRequesterUtil.requestChef_PromptOrder(chefId),
							"http://www.api.example/chefOrder/3002",
							new HttpResponseHandler(
									"http://www.api.example/chefOrder/3002", this,
									this));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		dismissDialog();
	}

	/**
	 * Asks the server whether this mobile needs validation. onSuccess opens MobileValidateActivity
	 * on 1503 and goes to the address confirmation on 1504.
	 */
	public void requestTheOrderParams_DDYZMPD(String mobile) {
		try {
			ZApplication
					.useHttp(
							this,
							HttpRequesterUtil
									.requestTheOrderParams_DDYZMPD(mobile),
							"http://www.api.example/theOrder/1504",
							new HttpResponseHandler(
									"http://www.api.example/theOrder/1504", this, this));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The progress dialog shows after the request is queued; onSuccess, onFailure or dataError
		// dismisses it.
		showDialog();
	}

	/**
	 * Sends order generation (3005) with the selected time string, the address with street
	 * appended when it is non-null, the chef-to-address distance, the menu and the ingredients
	 * type. address2, chefMenu and extraChef must be non-null, which orderGenerate's checks ensure
	 * before this path.
	 */
	public void orderBuilderRequest() {

		try {
			ZApplication
					.useHttp(
							this,
							HttpRequesterUtil.requestChef_OrderGenerate(
									Utils.getUserId(this),
									selectDateTime,// 订单服务开始时间
									address2.getTakeAreaId(),
									address2.getTakeCityId(),
									address2.getTakeProviceId(),
									address2.getAddress() + (address2.getStreet() == null ? "" : address2.getStreet()),
									address2.getUserName(),
									address2.getMobile(),
									remark_text.getText().toString(),
									Utils.getLatLngDistance(chefLat, chefLng,
											address2.getLatitude(),
											address2.getLongitude()), Utils
											.getVersion(this), extraChef
											.getChefid(),
									Utils.getDeviceId(this), chefMenu
											.getMenuId(), ingredientsType, 1),
							"http://www.api.example/chefOrder/3005",
							new HttpResponseHandler(
									"http://www.api.example/chefOrder/3005", this,
									this));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDialog();
	}

	/**
	 * Concatenates address and street with no separator, so an address "A" with a null street
	 * shows as "A".
	 */
	public void requestSubmitOrder() {
		presenter.showConfirmAddressDialog(address2.getAddress()
				+ (address2.getStreet() == null ? "" : address2.getStreet()));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		// A 3000 result fills the header, rating, coordinates, errand fee, times and taste list;
		// any other result shows the server error.
		if (action.equals("http://www.api.example/chefOrder/3002")) {
			String resultCode = response.optString("result");
			if ("3000".equals(resultCode)) {
				JSONObject res = response.optJSONObject("record");
				String chefLogo = res.optString("chefLogo");
				ZApplication.setImage(chefLogo, image, true, null);

				int sales = res.optInt("sales");
				people.setText(sales + "");
				String chefName = res.optString("chefName");
				name.setText(chefName + "");
				// 预定备注
				bookingTime = res.optString("bookingTime");
				// An empty allAvg becomes 0, so "4.5" rates 4.5 and "" rates 0.
				grade_ratingbar.setRating(Float.parseFloat(res
						.optString("allAvg").equals("") ? "0" : res
						.optString("allAvg")));

				chefLat = res.optDouble("mapy");
				chefLng = res.optDouble("mapx");
				// The errand value is passed to the ingredients screen from onClick.
				errand = res.optDouble("errand");

				optChefPTimes(res);

				// 口味
				JSONArray tasteArray = res.optJSONArray("taste");
				// The taste list is replaced only when the reply has entries, so an empty array
				// leaves the previous list.
				if (tasteArray != null && tasteArray.length() > 0) {
					if (tasteList == null) {
						tasteList = new ArrayList<String>();
					} else {
						tasteList.clear();
					}
					for (int i = 0; i < tasteArray.length(); i++) {
						JSONObject taste = tasteArray.optJSONObject(i);
						tasteList.add(taste.optString("dictName"));
					}
				}

			} else {
				Utils.toastError(CookPrebookOrderActivity.this,
						response.optString("error"));
			}
		} else if (action.equals("http://www.api.example/theOrder/1504")) {
			String resultString = response.optString("result");
			dismissDialog();
			// A result that is neither 1503 nor 1504 only dismisses the progress dialog.
			if (resultString.equals("1503")) {
				Intent intent = new Intent(this, MobileValidateActivity.class);
				String mobile = "";
				if (address2 != null && address2.getMobile() != null) {
					mobile = address2.getMobile();
				}
				intent.putExtra("validate-mobile", true);
				intent.putExtra("mobile", mobile);
				startActivityForResult(intent, REQUESTCODE_MOBILE_VALIDATE);
			} else if (resultString
					.equals("1504")) {
				requestSubmitOrder();
			}

		} else if (action.equals("http://www.api.example/chefOrder/3004")) {
			String resultCode = response.optString("result");
			dismissDialog();
			// A 3000 result shows the total and the selected submit colour; a failure hides the
			// price and uses the unselected colour. Button clicks still work in either case.
			if ("3000".equals(resultCode)) {
				tv_newPrice.setVisibility(View.VISIBLE);
				submit.setBackgroundColor(getResources().getColor(
						R.color.tab_bar_select));
				JSONObject recordObject = response.optJSONObject("record");
				// allMoney is formatted by Utils.getFormatMoney, and optDouble gives NaN if the
				// field is missing.
				double allMoney = recordObject.optDouble("allMoney");
				tv_newPrice.setText("订单金额: ¥" + Utils.getFormatMoney(allMoney));
			} else {
				Utils.toastError(CookPrebookOrderActivity.this,
						response.optString("error"));
				tv_newPrice.setVisibility(View.INVISIBLE);
				submit.setBackgroundColor(getResources().getColor(
						R.color.tab_bar_unselect));
			}
		} else if (action.equals("http://www.api.example/chefOrder/3005")) {
			String resultCode = response.optString("result");
			dismissDialog();
			if ("3000".equals(resultCode)) {
				JSONObject jsonObject = response.optJSONObject("record");
				String orderId = jsonObject.optString("orderId");
				String orderNum = jsonObject.optString("orderNum");
				Intent intent = new Intent(CookPrebookOrderActivity.this,
						CookOrderPayActivity.class);
				// Stored before launching payment so a cancelled payment can be resumed from the
				// request 21 handler.
				payIntentOrderId = orderId;
				payIntentOrderNum = orderNum;
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderNum", orderNum);
				startActivityForResult(intent, 21);
			} else {
				Utils.toastError(CookPrebookOrderActivity.this,
						response.optString("error"));
			}
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
		dismissDialog();
	}

	/**
	 * Turns the reply's chefTimes array into ChefDate objects with their Times, clearing the old
	 * list first so a reload replaces rather than appends.
	 */
	private void optChefPTimes(JSONObject response) {
		if (response != null) {
			JSONArray array = response.optJSONArray("chefTimes");
			if (chefDateList != null) {
				chefDateList.clear();
			} else {
				chefDateList = new ArrayList<ChefDate>();
			}
			boolean hasInitBooktime = false;
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.optJSONObject(i);
				ChefDate date = new ChefDate();
				date.setRealDate(jsonObj.optString("realDate"));
				date.setWeek(jsonObj.optString("week"));
				date.setDate(jsonObj.optString("date"));
				JSONArray array1 = jsonObj.optJSONArray("times");
				// A new list for each date, so every ChefDate keeps its own times; the field ends
				// up holding the last date's list.
				timeList = new ArrayList<Times>();
				// Dates with no times are dropped before being added, so the picker never shows an
				// empty column.
				if (array1 == null || array1.length() <= 0)
					continue;
				for (int j = 0; j < array1.length(); j++) {
					JSONObject jsonObj1 = array1.optJSONObject(j);
					Times time = new Times();
					time.setFlag(jsonObj1.optString("flag"));
					time.setRealTime(jsonObj1.optString("realTime"));
					time.setTime(jsonObj1.optString("time"));
					timeList.add(time);
					if (jsonObj1.optInt("flag") == 0 && !hasInitBooktime) {
						hasInitBooktime = true;
					}
				}
				date.setTime(timeList);
				chefDateList.add(date);
				// Sets the prompt hint while no time has been chosen; it runs once per kept date.
				if (time_tv.getText().equals("")
						&& time_tv.getText().length() == 0) {
					time_tv.setHint("请选择上门时间");
				}
			}

		}
	}

	@Override
	public void onSelectedTime(int position, String TimeString) {

		// position is ignored; the chosen label is stored as shown, and the suffix the time row
		// adds marks a full slot.
		if (TimeString.contains("约满")) {
			Utils.toastError(CookPrebookOrderActivity.this, "该时段已约满,请重新选择");
		} else {
			selectDateTime = TimeString;
			time_tv.setText(TimeString);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dishnum:
			Intent intent = new Intent(this, CookDishNumActivity.class);
			intent.putExtra("chefId", extraChef.getChefid());
			// The current menu id is passed so the menu screen can preselect it, or an empty
			// string if none is chosen yet.
			intent.putExtra("menuId", chefMenu == null ? "" : chefMenu
					.getMenuId());
			startActivityForResult(intent, requestCodeForChefMenu);
			break;
		case R.id.ingredients:
			Intent intent2 = new Intent(this, CookIngredientsActivity.class);
			intent2.putExtra("errand", errand);
			startActivityForResult(intent2, requestCodeForIngredients);
			break;
		case R.id.remark:
			Intent intent3 = new Intent(this, OrderDetailRemarkActivity.class);
			intent3.putExtra("belong", 11);
			intent3.putExtra("content", remark_text.getText().toString()
					.trim());
			// The list is never null when passed to the remark screen, even before the 3002 reply.
			if (tasteList == null) {
				tasteList = new ArrayList<String>();
			}
			intent3.putStringArrayListExtra("taste-list", tasteList);
			startActivityForResult(intent3, requestCodeForRemark);
			break;
		case R.id.serveaddress:
			String userId = Utils.getUserId(this);
			// Logged-out users go to login under code 17 instead of the address picker.
			if (userId != null && !userId.equals("")) {
				Intent intent1 = new Intent(this, TakeOverAddressActivity.class);
				intent1.putExtra("operation", "selectAddress");
				intent1.putExtra("belong", 1);
				startActivityForResult(intent1, 22);
			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(loginIntent, 17);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests a price (3004) only when address, user id, menu and ingredients option are all
	 * present; otherwise it does nothing and shows no dialog.
	 */
	public void computOrder() {
		if (address2 != null && address2.getAddress() != null
				&& !Utils.getUserId(this).equals("") && chefMenu != null
				&& ingredientsType != -1) {
			try {
				ZApplication
						.useHttp(
								this,
								HttpRequesterUtil.requestChef_OrderCompute(
										Utils.getUserId(this), Utils
												.getLatLngDistance(chefLat,
														chefLng,
														address2.getLatitude(),
														address2.getLongitude()),
										Utils.getVersion(this), extraChef
												.getChefid(), Utils
												.getDeviceId(this), chefMenu
												.getMenuId(), ingredientsType),
								"http://www.api.example/chefOrder/3004",
								new HttpResponseHandler(
										"http://www.api.example/chefOrder/3004",
										this, this));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// showDialog runs only inside the guard, matching the dismissDialog in the 3004
			// branch.
			showDialog();
		}
	}

	/**
	 * 点击提交，校验下单信息后继续下单
	 */

	public void orderGenerate() {
		// Checks run in a fixed order (time, address, menu, ingredients), and only the first
		// missing field is reported.
		if (selectDateTime != null && !selectDateTime.equals("")) {
			if (address2 != null && address2.getAddress() != null) {
				if (chefMenu == null) {
					Utils.toastError(this, "请选择菜品数量");
				} else {
					if (ingredientsType == -1) {
						Utils.toastError(this, "请选择食材");
					} else {
						// 验证手机验证码
						if (!mobileValidateMap.containsKey(address2.getMobile())) {
							// Numbers not yet in mobileValidateMap go through the server check
							// first; verified ones go straight to confirmation.
							requestTheOrderParams_DDYZMPD(address2.getMobile());
						} else {
							requestSubmitOrder();
						}
					}
				}
			} else {
				Utils.toastError(this, "请输入服务地址");
			}

		} else {
			Utils.toastError(this, "请选择服务时间");
		}

	}

}
