/*
 * Shows one take-out shop's details and lets the user favorite it, call it, read its comments or
 * go to in-store payment. initView must run first, since setListener and setOthers use the views
 * it finds. setOthers reads the HighGradeTakeout passed in the Intent and posts one detail request
 * with the shop id and user id. The response reaches onSuccess, which fills in the text fields,
 * the arrival-discount panel, the share data, the certificate thumbnails, the photo pager and the
 * comment list. Clicks then use the fields that response filled: takeoutMobile for calls, lists
 * for the comment screen, and btn_collection, which setListener stores, for the favorite icon.
 */
package com.alvalix.fingerlife.ui.high;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.TakeOutDeatailListViewAdapter;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.ArrivalSubtract;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.ShareModel;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeOutComment;
import com.alvalix.fingerlife.entity.TakeOutComment.AnswerData;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.presenter.CafeterialShopDetailAdditionalPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.deprecated.SpaceImageDetailActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.storePay.StorePayEntranceActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.NoScrollListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own HttpResponse, so both of its requests report back here; onSuccess tells
 * them apart by result code and request url.
 */
public class HighGradeTakeOutDetailActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnPageChangeListener,
		HttpResponse {

	// 自定义ActionBar
	private IconTitleView highgrade_takeoutDetail_titleView = null;
	/**
	 * Right-hand title button (index 1); its icon switches between the normal and selected
	 * favorite drawables after the detail response and after favorite responses.
	 */
	private ImageButton btn_collection = null;

	/**
	 * Read from the "HighGradeTakeout" Intent extra; its id is used in every request and every
	 * onward Intent, so the launching Intent must carry it.
	 */
	private HighGradeTakeout takeout = null;
	/**
	 * Photo carousel; it gets an adapter only after the detail response delivers a "logo" array.
	 */
	private ViewPager mViewPager = null;
	// 当前viewpager位置
	private TextView tv_viewpagerItemCount = null;
	private TextView tv_useTime = null;
	private TextView tv_sendSprice = null;
	private TextView tv_openTime = null;
	private TextView tv_callPhone = null;
	private TextView tv_sendType = null;
	// 热店详细
	private TextView tv_takeout_detail = null;
	// 热店评论
	private TextView tv_commentDetail = null;
	// 热店评论列表
	private NoScrollListView commentListView = null;
	private ImageButton btn_callPhone = null;

	// 到店减免
	public RelativeLayout arrival_layout;// 到店减免所在布局
	public TextView tv_arrivalInfo;// 到店减免详细信息
	public Button goArrival;// 去到店减免
	private TextView takeOutAddress;// 商家地址

	private TakeOutDeatailListViewAdapter adapter = null;
	/**
	 * Pages of the photo pager; null until a detail response with a "logo" array arrives, and
	 * shared by onPageSelected and MyViewPagerAdapter.
	 */
	private List<ImageView> images = null;
	/**
	 * Built only when the detail response has a non-empty "comments" array; while null or empty,
	 * every path to the comment detail screen shows a toast instead.
	 */
	List<TakeOutComment> lists = null;

	/**
	 * Set from each detail response; true shows arrival_layout, false hides it.
	 */
	public boolean isArrivalOpen = false;// 是否有到店减免

	/**
	 * Created on first showWait and reused after that.
	 */
	private WaitDialog dialog = null;

	// 联系电话
	private String takeoutMobile = null;

	private UserInfo userInfo = null;

	// 证件图片布局
	private LinearLayout img_group = null;

	/**
	 * Sent as "userId" in the detail request; the empty string when no user is logged in.
	 */
	private String userid = "";

	/**
	 * Receives the share data parsed from the "wap" object of the detail response.
	 */
	private CafeterialShopDetailAdditionalPresenter presenter;

	@Override
	public void addActivity() {
		// Registers this screen with the app-wide AppManager.
		AppManager.getAppManager().addActivity(HighGradeTakeOutDetailActivity.this);
	}

	@Override
	public void initView() {
		// The layout must be set before any findView call below, or the lookups find nothing.
		setContentView(R.layout.activity_highgrade_takeout_deatil);

		// The presenter works on the root_layout view of the layout just set.
		presenter = new CafeterialShopDetailAdditionalPresenter(this, findView(R.id.root_layout));

		highgrade_takeoutDetail_titleView = (IconTitleView) findView(R.id.highgrade_takeoutDetail_titleView);
		// May be null if the caller sent no extra; later code reads takeout.getId() without
		// checking.
		takeout = (HighGradeTakeout) getIntent().getSerializableExtra(
				"HighGradeTakeout");

		// Arrival-discount widgets; their visibility and text depend on the detail response.
		arrival_layout = (RelativeLayout) findView(R.id.arrival_layout);
		goArrival = (Button) findView(R.id.goArrival);
		tv_arrivalInfo = (TextView) findView(R.id.tv_arrivalInfo);

		mViewPager = (ViewPager) findView(R.id.highGradeTakeOutDetail_viewpager);
		tv_useTime = (TextView) findView(R.id.tv_useTime);
		tv_sendSprice = (TextView) findView(R.id.tv_sendSprice);
		tv_openTime = (TextView) findView(R.id.tv_openTime);
		tv_callPhone = (TextView) findView(R.id.tv_callphone);
		tv_sendType = (TextView) findView(R.id.tv_sendType);
		tv_commentDetail = (TextView) findView(R.id.tv_pingjia_detail);
		commentListView = (NoScrollListView) findView(R.id.lv_highTakeOutDeatail_listView);
		tv_takeout_detail = (TextView) findView(R.id.tv_takeout_detail);
		btn_callPhone = (ImageButton) findView(R.id.btn_call);
		tv_viewpagerItemCount = (TextView) findView(R.id.tv_viewpagerItemCount);
		img_group = (LinearLayout) findView(R.id.img_group);
		takeOutAddress = (TextView) findView(R.id.tv_takeOut_address);

	}

	@Override
	public void setListener() {
		// Title button 0 carries id left_button and closes the screen; button 1 carries
		// right_button and starts the favorite flow in onClick.
		highgrade_takeoutDetail_titleView.getTitleButton(0)
				.setOnClickListener(this);
		btn_collection = highgrade_takeoutDetail_titleView.getTitleButton(1);
		btn_collection.setOnClickListener(this);
		// Taps on comment rows go to onItemClick, not onClick.
		commentListView.setOnItemClickListener(this);
		btn_callPhone.setOnClickListener(this);
		tv_commentDetail.setOnClickListener(this);
		goArrival.setOnClickListener(this);

		highgrade_takeoutDetail_titleView.getTitleButton(0).setOnClickListener(
				this);
		highgrade_takeoutDetail_titleView.getTitleButton(1).setOnClickListener(
				this);
	}

	@Override
	public void setOthers() {
		// Login is read once here for the detail request; the favorite click reads it again, so a
		// login made after this screen opened is picked up.
		userInfo = Utils.getUserLogin(this);
		adapter = new TakeOutDeatailListViewAdapter(this);
		commentListView.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);

		// A user without an id is treated as not logged in, so the request sends an empty userId.
		if (userInfo != null && userInfo.getUserId() != null) {
			userid = userInfo.getUserId();
		} else {
			userid = "";
		}

		try {

			// The body is a single "data" parameter holding a JSON object, with the shop id sent
			// as a string.
			RequestParams params = new RequestParams();

			JSONObject obj = new JSONObject();
			obj.put("cafeteriaId", String.valueOf(takeout.getId()));
			obj.put("userId", userid);

			params.put("data", obj);

			// The url is also given to HttpResponseHandler, and onSuccess compares it to route the
			// response.
			ZApplication.useHttp(
					HighGradeTakeOutDetailActivity.this,
					params,
					"http://api.shop-service.example/zUserOrder/3102",
					new HttpResponseHandler("http://api.shop-service.example/zUserOrder/3102",
							HighGradeTakeOutDetailActivity.this,
							HighGradeTakeOutDetailActivity.this));
			// Shown only after the request is issued, so a JSONException above leaves no dialog
			// open; onSuccess, onFailure and dataError each dismiss it.
			showWait();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		// Buttons are matched by view id; an id with no case here is ignored.
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.right_button:// 收藏
			// Login is fetched again at click time instead of using the cached userInfo.
			UserInfo info = Utils.getUserLogin(this);
			// A missing user, a missing id or an empty id sends the user to LoginActivity and
			// skips the favorite request.
			if (info == null || info.getUserId() == null
					|| info.getUserId().toString().length() <= 0) {
				startActivity(new Intent(HighGradeTakeOutDetailActivity.this,
						LoginActivity.class));
				break;
			}
			startCollection(info.getUserId());

			break;// 收藏
		case R.id.btn_call:

			// Asks for confirmation before dialing; takeoutMobile is null until the detail
			// response has arrived.
			final HintMessageDialog callDialog = new HintMessageDialog(this);
			callDialog.showHintDialog("你确定拨打电话", takeoutMobile,
					new HintDialogListener() {

						@Override
						public void submitListener() {
							callDialog.dismiss();

							// ACTION_CALL dials at once, without the dialer, so it needs the
							// CALL_PHONE runtime permission checked below.
							Intent intent = new Intent(
									Intent.ACTION_CALL,
									Uri.parse("tel: "
											+ takeoutMobile));
							// Saves the number so onRequestPermissionsResult can dial it after the
							// user grants the permission.
							comingToCall = takeoutMobile;

							// With the permission granted it dials now; otherwise it asks with
							// request code 17, and the answer arrives in
							// onRequestPermissionsResult.
							if (Utils.selfPermissionGranted(
									HighGradeTakeOutDetailActivity.this,
									Manifest.permission.CALL_PHONE)) {
								startActivity(intent);
							} else {
								ActivityCompat
										.requestPermissions(
												HighGradeTakeOutDetailActivity.this,
												new String[] { Manifest.permission.CALL_PHONE },
												17);
							}

						}

						@Override
						public void cancelListener() {
							callDialog.dismiss();
						}
					});

			break;
		// Reached only when the list view itself is the click target; row taps go through
		// onItemClick.
		case R.id.lv_highTakeOutDeatail_listView:

			if (lists == null || lists.size() <= 0) {
				Utils.toastError(this, "暂无评论");
				break;
			}
			Intent intent = new Intent(HighGradeTakeOutDetailActivity.this,
					HighTakeOutCommentDetailActivity.class);
			// The comment screen gets the shop id under the key "TakeOutID".
			intent.putExtra("TakeOutID", takeout.getId());
			startActivity(intent);

			break;
		case R.id.tv_pingjia_detail:

			if (lists == null || lists.size() <= 0) {
				Utils.toastError(this, "暂无评论");
				break;
			}
			Intent intent2 = new Intent(HighGradeTakeOutDetailActivity.this,
					HighTakeOutCommentDetailActivity.class);
			intent2.putExtra("TakeOutID", takeout.getId());
			startActivity(intent2);

			break;
		case R.id.goArrival:
			Intent intent3 = new Intent(HighGradeTakeOutDetailActivity.this,
					StorePayEntranceActivity.class);
			// Opens the store-pay screen tagged with SystemModelType.High and this shop's id.
			intent3.putExtra("belong", SystemModelType.High.value());
			intent3.putExtra("id", takeout.getId());
			startActivity(intent3);
			break;

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 17, the call permission asked for in onClick, is handled; other codes
		// are ignored.
		switch (requestCode) {
			case 17:
				// Android returns empty result arrays when the request is interrupted, so the
				// length is checked before reading the first result.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// The Intent is rebuilt from comingToCall, because the one made in the dialog
					// callback is not reachable here.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: "+ comingToCall));
					if (Utils.selfPermissionGranted(this, Manifest.permission.CALL_PHONE)) {
						startActivity(intent);
					}

				} else {
					// On denial or interruption a toast asks the user to allow calls in system
					// settings.
					Utils.toastError(this, "请在系统设置中允许优选到家拨打电话");
				}
				break;
			default:
				break;
		}
	}

	// 收藏
	private void startCollection(String id) {
		// Posts the favorite request with the user id, type "0", the shop id and cateType "2";
		// onSuccess handles its reply under result codes 1700 and 1703.
		try {
			RequestParams params = new RequestParams();

			JSONObject obj = new JSONObject();
			obj.put("userId", String.valueOf(id));
			obj.put("type", "0");
			obj.put("cafeteriaId", String.valueOf(takeout.getId()));
			obj.put("cateType", "2");
			params.put("data", obj);

			ZApplication
					.useHttp(HighGradeTakeOutDetailActivity.this,
							params,
							"http://api.shop-service.example/userOrder/1706",
							new HttpResponseHandler(
									"http://api.shop-service.example/userOrder/1706",
									HighGradeTakeOutDetailActivity.this,
									HighGradeTakeOutDetailActivity.this));
			// The wait dialog stays up until onSuccess, onFailure or dataError dismisses it.
			showWait();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is ignored, so every row opens the same comment screen for the whole
		// shop.
		if (lists == null || lists.size() <= 0) {
			Utils.toastError(this, "暂无评论");
			return;
		}
		Intent intent = new Intent(HighGradeTakeOutDetailActivity.this,
				HighTakeOutCommentDetailActivity.class);
		intent.putExtra("TakeOutID", takeout.getId());
		startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Shows a 1-based position over the total; selecting position 2 of 5 images shows "3/5".
		tv_viewpagerItemCount.setText((position + 1) + "/" + images.size());
	}

	/**
	 * Each page is one of the ImageViews in images, used as the key object as well, so
	 * isViewFromObject compares identity.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// For any position within the list the modulo leaves it unchanged; for example, 3 % 5
			// is 3.
			container.removeView(images.get(position % images.size()));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			try {
				// A failed addView is only printed; the view is still returned as the page key.
				container.addView(images.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return images.get(position);
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		// Any transport failure dismisses the wait dialog and shows the generic server-error
		// string.
		dismissWait();
		Utils.toastError(this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			final JSONObject response, int index, String url) {
		// The wait dialog is dismissed before parsing, so it closes even if parsing throws.
		dismissWait();
		LLog.d("HighCafeDetail", "" + response.toString());
		String result = response.optString("result");
		// Result "3100" is acted on only for the detail url; a "3100" from any other url changes
		// nothing.
		if (result.equals("3100")) {
			if (url.equals("http://api.shop-service.example/zUserOrder/3102")) {

				// 是否有到店减免机制
				isArrivalOpen = HttpRequesterUtil.isOpenArrival(response);

				if (isArrivalOpen) {// 有到店减免
					arrival_layout.setVisibility(LinearLayout.VISIBLE);

					// The discount entries are parsed with Gson and joined with no separator;
					// names A and B with times 10 and 20 give "A(10)B(20)". A missing or empty
					// array leaves the panel visible with its previous text.
					JSONArray data = response.optJSONArray("arrivalSubtract");
					if (data != null && data.length() > 0) {
						Gson gson = new Gson();
						Type type = new TypeToken<List<ArrivalSubtract>>() {

						}.getType();
						List<ArrivalSubtract> gsonList = gson.fromJson(
								data.toString(), type);
						String favorString = "";
						for (ArrivalSubtract subtract : gsonList) {
							favorString = favorString
									+ subtract.getSubtractName() + "("
									+ subtract.getSubtractTime() + ")";
						}
						tv_arrivalInfo.setText("" + favorString);
					}
				} else {
					arrival_layout.setVisibility(LinearLayout.GONE);
				}
				// The "tip" text is toasted only when "passed" is 1 and the tip is not blank.
				int passed = response.optInt("passed");
				if (passed == 1) {
					String tipString = response.optString("tip");
					if (tipString != null && !tipString.trim().equals("")) {
						Utils.toastError(HighGradeTakeOutDetailActivity.this,
								tipString);
					}
				}

				// Missing keys in "wap" become empty strings through optString; the share model
				// goes to the presenter only when the object is present.
				JSONObject shareObj = response.optJSONObject("wap");
				if (shareObj != null) {
					ShareModel model = new ShareModel();
					model.setShareContent(shareObj.optString("content"));
					model.setShareLogo(shareObj.optString("logo"));
					model.setShareTitle(shareObj.optString("title"));
					model.setShareUrl(shareObj.optString("url"));
					if (presenter != null) presenter.setShareData(model);
				}

				// A missing "serviceTime" gives "", so only the minutes suffix is shown.
				tv_useTime.setText((response.optString("serviceTime") + "分钟"));
				// Formatted to two decimals; 20 shows "￥20.00", and a missing value comes back
				// from optDouble as NaN and shows "￥NaN".
				tv_sendSprice.setText("￥"
						+ String.format("%.2f",
								response.optDouble("canSendPrice")));
				String firtServiceTime = response
						.optString("firstBusinesshours");
				String secondServiceTime = response
						.optString("secondBusinesshours");
				if (firtServiceTime == null) {
					firtServiceTime = "";
				}
				if (secondServiceTime == null) {
					secondServiceTime = "";
				}
				// Only hours longer than one character count. When both qualify they are joined
				// with "&"; "9:00-14:00" and "" show just "9:00-14:00".
				if (firtServiceTime.length() > 1
						&& secondServiceTime.length() > 1) {
					tv_openTime.setText("营业时间："
							+ firtServiceTime
							+ "&"
							+ secondServiceTime);
				} else {
					tv_openTime.setText("营业时间："
							+ ((firtServiceTime.length() > 1) ? firtServiceTime
									: "")
							+ ((secondServiceTime.length() > 1) ? secondServiceTime
									: ""));
				}
				// 商家地址
				String address = response.optString("address");
				takeOutAddress.setText(address);

				// Stored for the call dialog and the ACTION_CALL Intent.
				takeoutMobile = response.optString("mobile");
				tv_callPhone.setText("联系电话：" + response.optString("mobile"));
				tv_sendType
						.setText("配送方式：" + response.optString("deliveryName"));
				tv_takeout_detail.setText(response.optString("hallIntroduce")
						.trim());
				highgrade_takeoutDetail_titleView.setTitleText(response
						.optString("hallName"));
				// "0" shows the normal icon; any other value, including the "" optString returns
				// for a missing key, shows the selected icon.
				String collectType = response.optString("collectType");
				if (collectType != null) {
					if (collectType.equals("0")) {
						// 未收藏
						btn_collection
								.setImageResource(R.drawable.collect_normal);
					} else {
						// 收藏
						btn_collection
								.setImageResource(R.drawable.collect_select);
					}
				}

				// 证件等
				JSONArray objArray = response.optJSONArray("certificate");
				// Only the first certificate object is read. Each of its six image fields that is
				// non-blank adds a thumbnail to img_group, in the order in which the code checks
				// them.
				if (objArray != null && objArray.length() > 0) {
					JSONObject obj = objArray.optJSONObject(0);

					// One square layout, sized by the certificate_img dimension with 5-pixel
					// margins, is shared by every thumbnail.
					LayoutParams params = new LayoutParams(
							getResources().getDimensionPixelSize(
									R.dimen.certificate_img),
							getResources().getDimensionPixelSize(
									R.dimen.certificate_img));
					params.setMargins(5, 5, 5, 5);
					// 证件照
					String hallLicense = obj.optString("hallLicense");
					if (hallLicense != null && hallLicense.trim().length() > 0) {
						ImageView img = new ImageView(this);
						img.setLayoutParams(params);
						img.setScaleType(ScaleType.CENTER_CROP);
						ZApplication.setImage(hallLicense, img, false, null);
						img_group.addView(img);

						// The viewer gets a one-item list, so position 0 always points at this
						// thumbnail's own image.
						final ArrayList<String> datalist = new ArrayList<String>();
						datalist.add(hallLicense);
						img.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {

								Intent intent = new Intent(
										HighGradeTakeOutDetailActivity.this,
										SpaceImageDetailActivity.class);

								intent.putExtra("images", datalist);
								intent.putExtra("position", 0);

								// 获取缩略图当前位置
								int[] location = new int[2];
								ImageView view = (ImageView) v;
								ZApplication.setImage(datalist.get(0), view,
										false, null);
								view.getLocationOnScreen(location);
								intent.putExtra("locationX", location[0]);
								intent.putExtra("locationY", location[1]);
								intent.putExtra("width", view.getWidth());
								intent.putExtra("height", view.getHeight());
								startActivity(intent);
								overridePendingTransition(0, 0);
							}
						});

					}
					// 卡照
					String caPicture = obj.optString("caPicture");
					// Same pattern as the hallLicense block, using the caPicture url.
					if (caPicture != null && caPicture.trim().length() > 0) {
						ImageView img = new ImageView(this);
						img.setLayoutParams(params);
						img.setScaleType(ScaleType.CENTER_CROP);
						ZApplication.setImage(caPicture, img, false, null);
						img_group.addView(img);

						final ArrayList<String> datalist = new ArrayList<String>();
						datalist.add(caPicture);
						img.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {

								Intent intent = new Intent(
										HighGradeTakeOutDetailActivity.this,
										SpaceImageDetailActivity.class);

								intent.putExtra("images", datalist);
								intent.putExtra("position", 0);

								// 获取缩略图当前位置
								int[] location = new int[2];
								ImageView view = (ImageView) v;
								ZApplication.setImage(datalist.get(0), view,
										false, null);
								view.getLocationOnScreen(location);
								intent.putExtra("locationX", location[0]);
								intent.putExtra("locationY", location[1]);
								intent.putExtra("width", view.getWidth());
								intent.putExtra("height", view.getHeight());
								startActivity(intent);
								overridePendingTransition(0, 0);
							}
						});

					}
					// 营业执照
					String businessLicense = obj
							.optString("businessLicense");
					// Same pattern, using the businessLicense url.
					if (businessLicense != null
							&& businessLicense.trim().length() > 0) {
						ImageView img = new ImageView(this);
						img.setLayoutParams(params);
						img.setScaleType(ScaleType.CENTER_CROP);
						ZApplication.setImage(businessLicense, img, false, null);
						img_group.addView(img);

						final ArrayList<String> datalist = new ArrayList<String>();
						datalist.add(businessLicense);
						img.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {

								Intent intent = new Intent(
										HighGradeTakeOutDetailActivity.this,
										SpaceImageDetailActivity.class);

								intent.putExtra("images", datalist);
								intent.putExtra("position", 0);

								// 获取缩略图当前位置
								int[] location = new int[2];
								ImageView view = (ImageView) v;
								ZApplication.setImage(datalist.get(0), view,
										false, null);
								view.getLocationOnScreen(location);
								intent.putExtra("locationX", location[0]);
								intent.putExtra("locationY", location[1]);
								intent.putExtra("width", view.getWidth());
								intent.putExtra("height", view.getHeight());
								startActivity(intent);
								overridePendingTransition(0, 0);
							}
						});

					}
					// 健康证
					String healthLicense = obj
							.optString("healthLicense");
					// Same pattern, using the healthLicense url.
					if (healthLicense != null
							&& healthLicense.trim().length() > 0) {
						ImageView img = new ImageView(this);
						img.setLayoutParams(params);
						img.setScaleType(ScaleType.CENTER_CROP);
						ZApplication.setImage(healthLicense, img, false, null);
						img_group.addView(img);

						final ArrayList<String> datalist = new ArrayList<String>();
						datalist.add(healthLicense);
						img.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {

								Intent intent = new Intent(
										HighGradeTakeOutDetailActivity.this,
										SpaceImageDetailActivity.class);

								intent.putExtra("images", datalist);
								intent.putExtra("position", 0);

								// 获取缩略图当前位置
								int[] location = new int[2];
								ImageView view = (ImageView) v;
								ZApplication.setImage(datalist.get(0), view,
										false, null);
								view.getLocationOnScreen(location);
								intent.putExtra("locationX", location[0]);
								intent.putExtra("locationY", location[1]);
								intent.putExtra("width", view.getWidth());
								intent.putExtra("height", view.getHeight());
								startActivity(intent);
								overridePendingTransition(0, 0);
							}
						});

					}
					// 身份证正面
					String idCardFront = obj.optString("idCardFront");
					// Same pattern, using the idCardFront url.
					if (idCardFront != null && idCardFront.trim().length() > 0) {
						ImageView img = new ImageView(this);
						img.setLayoutParams(params);
						img.setScaleType(ScaleType.CENTER_CROP);
						ZApplication.setImage(idCardFront, img, false, null);
						img_group.addView(img);

						final ArrayList<String> datalist = new ArrayList<String>();
						datalist.add(idCardFront);
						img.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(
										HighGradeTakeOutDetailActivity.this,
										SpaceImageDetailActivity.class);

								intent.putExtra("images", datalist);
								intent.putExtra("position", 0);

								// 获取缩略图当前位置
								int[] location = new int[2];
								ImageView view = (ImageView) v;
								ZApplication.setImage(datalist.get(0), view,
										false, null);
								view.getLocationOnScreen(location);
								intent.putExtra("locationX", location[0]);
								intent.putExtra("locationY", location[1]);
								intent.putExtra("width", view.getWidth());
								intent.putExtra("height", view.getHeight());
								startActivity(intent);
								overridePendingTransition(0, 0);
							}
						});

					}
					// 身份证反面
					String idCardBack = obj.optString("idCardBack");
					// Same pattern, using the idCardBack url.
					if (idCardBack != null && idCardBack.trim().length() > 0) {
						ImageView img = new ImageView(this);
						img.setLayoutParams(params);
						img.setScaleType(ScaleType.CENTER_CROP);
						ZApplication.setImage(idCardBack, img, false, null);
						img_group.addView(img);

						final ArrayList<String> datalist = new ArrayList<String>();
						datalist.add(idCardBack);
						img.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(
										HighGradeTakeOutDetailActivity.this,
										SpaceImageDetailActivity.class);

								intent.putExtra("images", datalist);
								intent.putExtra("position", 0);

								// 获取缩略图当前位置
								int[] location = new int[2];
								ImageView view = (ImageView) v;
								ZApplication.setImage(datalist.get(0), view,
										false, null);
								view.getLocationOnScreen(location);
								intent.putExtra("locationX", location[0]);
								intent.putExtra("locationY", location[1]);
								intent.putExtra("width", view.getWidth());
								intent.putExtra("height", view.getHeight());
								startActivity(intent);
								overridePendingTransition(0, 0);
							}
						});

					}
				}

				// Each entry's "icon" url loads into its own FIT_XY ImageView; the list is
				// replaced on every detail response that has the array.
				JSONArray logos = response.optJSONArray("logo");
				if (logos != null) {
					images = new ArrayList<ImageView>();
					for (int i = 0; i < logos.length(); i++) {
						ImageView img = new ImageView(this);
						img.setScaleType(ScaleType.FIT_XY);
						ZApplication.setImage(
								logos.optJSONObject(i).optString("icon"), img,
								false, null);
						LLog.e("===", logos.optJSONObject(i).optString("icon"));
						images.add(img);
					}
					// The adapter reads images on demand, so it must be set after the list is
					// filled.
					MyViewPagerAdapter mViewPagerAdapter = new MyViewPagerAdapter();
					mViewPager.setAdapter(mViewPagerAdapter);

					// A non-empty list starts the counter at "1/n". An empty "logo" array adds one
					// placeholder image instead and shows "0/0", or "1/1" with the shop's own icon
					// when takeout has a non-blank one.
					if (images != null && images.size() > 0) {
						tv_viewpagerItemCount.setText("1/" + images.size());
					} else {
						ImageView img = new ImageView(this);
						img.setScaleType(ScaleType.FIT_XY);
						img.setBackgroundResource(R.drawable.default_adimg);

						images.add(img);

						// A new adapter is set so the pager picks up the placeholder just added.
						MyViewPagerAdapter mViewPagerAdapter2 = new MyViewPagerAdapter();
						mViewPager.setAdapter(mViewPagerAdapter2);

						tv_viewpagerItemCount.setText("0/0");
						if (takeout != null && takeout.getIcon() != null
								&& !takeout.getIcon().trim().equals("")) {
							tv_viewpagerItemCount.setText("1/1");
							ZApplication.setImage(takeout.getIcon(), img, true,
									null);
						}
					}
				}

				// Each comment object becomes a TakeOutComment; a missing or empty array leaves
				// lists null.
				JSONArray array = response.optJSONArray("comments");
				if (array != null && array.length() > 0) {
					lists = new ArrayList<TakeOutComment>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject itemObj = array.optJSONObject(i);

						String content = itemObj.optString("content");
						String createTime = itemObj.optString("createTime");

						// The "Time" value is read as an int and turned into text, so a missing
						// key gives "0".
						String time = String.valueOf(itemObj.optInt("Time"));
						String commentId = itemObj.optString("commentId");
						String phone = itemObj.optString("nickname");
						double starNum = itemObj.optDouble("starNum");
						JSONArray arr = itemObj.optJSONArray("answers");
						String answers = null;

						ArrayList<AnswerData> answerDatas = new ArrayList<TakeOutComment.AnswerData>();

						if (arr != null && arr.length() > 0) {
							JSONObject objAnswers = arr.optJSONObject(arr
									.optInt(0));
							answers = objAnswers.optString("answerContent");
							// Every answer is copied into its own AnswerData, which is built
							// through a new outer TakeOutComment because AnswerData is an inner
							// class.
							for (int j = 0; j < arr.length(); j++) {
								JSONObject jObject = arr.optJSONObject(j);
								AnswerData data = new TakeOutComment().new AnswerData();
								data.answerContent = jObject
										.optString("answerContent");
								data.answerId = jObject.optString("answerId");
								data.answerUserName = jObject
										.optString("answerUserName");
								data.createTime = jObject
										.optString("createTime");
								answerDatas.add(data);
							}
						}

						TakeOutComment comment = new TakeOutComment(commentId,
								starNum, time, phone, content, createTime,
								answers);

						comment.setAnswerDatas(answerDatas);

						// 设置图片
						comment.setPhotoPath(itemObj.optString("photoPath"));
						comment.setPhotoPath2(itemObj.optString("photoPath2"));
						comment.setPhotoPath3(itemObj.optString("photoPath3"));

						lists.add(comment);
					}
					// The adapter is given data only when there is at least one comment.
					adapter.setLists(lists);
				}
			}
		} else if (result.equals("1700")) {
			// Result "1700" marks the favorite as set, but only for the favorite url.
			if (url.equals("http://api.shop-service.example/userOrder/1706")) {

				Utils.toastError(HighGradeTakeOutDetailActivity.this, "收藏成功");
				btn_collection.setImageResource(R.drawable.collect_select);
			}

		} else if (result.equals("1703")) {
			// Result "1703" resets the icon whatever url produced it.
			Utils.toastError(HighGradeTakeOutDetailActivity.this, "取消收藏");
			btn_collection.setImageResource(R.drawable.collect_normal);
		} else {
			// Any other result shows the server's "error" text, or "" when it is missing.
			Utils.toastError(HighGradeTakeOutDetailActivity.this, response.optString("error"));
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
		dismissWait();
	}

	private void showWait() {
		// The dialog is created lazily and shown only if it is not already showing, so
		// back-to-back requests never stack dialogs.
		if (dialog == null)
			dialog = new WaitDialog(this);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void dismissWait() {
		// Safe to call before any dialog exists or when it is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
