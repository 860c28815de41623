/*
 * Shows one dish's details: it reads a takeout id, a from-menu flag and a serialized dish summary
 * from the launching intent, requests the dish detail from the server, and fills the views when
 * the response arrives. Every request uses this activity as its listener, so onSuccessEdit tells
 * the responses apart by comparing the request URL. Clicks switch tabs, toggle the favorite,
 * share, open the shop menu, or add to the cart. Adding to the cart first fetches the quantities
 * already in the cart, then opens a spec dialog or a combo dialog. The detail field stays null
 * until a detail response succeeds, and the cart button does nothing before then. Leaving through
 * the back button or the back key returns RESULT_OK with a flag saying whether an add-to-cart call
 * succeeded.
 */
package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.finger.SharePopupWindow;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.DishImagesAdapter;
import com.alvalix.fingerlife.dialog.ComboDialog;
import com.alvalix.fingerlife.dialog.SpecDialog;
import com.alvalix.fingerlife.entity.CartItem;
import com.alvalix.fingerlife.entity.CouponInfo;
import com.alvalix.fingerlife.entity.DishSummary;
import com.alvalix.fingerlife.entity.HighGradeTakeOut;
import com.alvalix.fingerlife.entity.SpecOption;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the response listener for every request it sends, so one pair of callbacks serves the
 * detail, favorite and cart requests.
 */
public class HighDishesDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener {
	
	private TextView titleView, nameView, priceView, deliveryView, salesView, detailTabText, imagesTabText,
			gotoShopView, addCarView, collectText,pageCountView ;
	private ImageView shareButton, backButton,bigImage, favorButton,noDataImage;
	private LinearLayout detailTab, imagesTab;
	private ListView imagesList;
	private TextView detailIndicator, imagesIndicator;
	private RelativeLayout detailsContent, imagesContent;
	private Dialog loadingDialog;

	private UserInfo user;
	private HighGradeTakeOut takeout;
	private DishSummary dish;

	private boolean fromMenu;
	private DishImagesAdapter imagesAdapter;
	/**
	 * Holds the image URL strings parsed from the response's "logo" array. It is null until a
	 * detail response arrives, and it is passed as-is to the no-data toggle and to the full-screen
	 * image viewer.
	 */
	private ArrayList imageUrls;
	/**
	 * Set only by the response for the 3108 add-to-cart URL, and reported to the caller as the
	 * "isAddShopCarSuccess" extra on exit.
	 */
	private boolean addCartSuccess;
	private String userId;
	/**
	 * Holds "1" when the dish type is "cp" and "2" otherwise. The favorite request sends it as the
	 * unquoted type field.
	 */
	private String orderType;
	// 页面滑动看大图
	private ViewPager	viewPager;
	/**
	 * Holds one ImageView per pager page. It is rebuilt on each detail response, and
	 * PageViewAdapter reads it directly.
	 */
	private List<View> pageViews;
	private int pageIndex;
	private View currentView;
	
	/**
	 * Starts the string fields as empty rather than null, so the later equals checks on userId and
	 * orderType are never called on null.
	 */
	public HighDishesDetailActivity() {
		super();
		takeout = null;
		dish = null;
		loadingDialog = null;
		addCartSuccess = false;
		orderType = "";
		fromMenu = false;
		viewPager = null;
		pageCountView=null;
		pageViews = null;
		userId = "";
	}

	@Override
	public void registerCallback() {
		AppManager.getInstance().addActivity(this);
	}
	
	/**
	 * Kept as a field so onResume can dismiss a share window that is still showing when the user
	 * comes back from sharing.
	 */
	private SharePopupWindow sharePopup;
	
	@Override
	protected void onResume() {
		super.onResume();
		if (sharePopup != null && sharePopup.isShowing())
		{
			sharePopup.dismiss();
		}
	};

	/**
	 * Reads the intent extras before inflating the layout. At this point takeout carries only its
	 * id, and the shop id is filled in later when the user goes to the shop.
	 */
	@Override
	public void initView() {
		Intent intent = getIntent();
		takeout = new HighGradeTakeOut();
		takeout.setTakeoutId(intent.getStringExtra("takeoutid"));
		fromMenu = intent.getBooleanExtra("isMenu", false);
		setContentView(R.layout.activity_high_dishes_detail);
		titleView = (TextView) findView(R.id.toptitle);
		shareButton = (ImageView) findView(R.id.share);
		backButton = (ImageView) findView(R.id.ibtn_Back);
		detailTab = (LinearLayout) findView(R.id.dishes_detail);
		imagesTab = (LinearLayout) findView(R.id.dishes_imgsdetail);
		bigImage = (ImageView) findView(R.id.bigimg);
		nameView = (TextView) findView(R.id.dishesname);
		priceView = (TextView) findView(R.id.dishesprice);
		favorButton = (ImageView) findView(R.id.addfavor);

		deliveryView = (TextView) findView(R.id.distributiontv);
		salesView = (TextView) findView(R.id.sellcount);
		imagesList = (ListView) findView(R.id.imgs_content);
		detailsContent = (RelativeLayout) findView(R.id.details_content);
		imagesContent = (RelativeLayout) findView(R.id.imgs_view);
		gotoShopView = (TextView) findView(R.id.gotoshop);
		addCarView = (TextView) findView(R.id.addcar);
		detailTabText = (TextView) findView(R.id.detailtv);
		detailIndicator = (TextView) findView(R.id.liner1);
		imagesTabText = (TextView) findView(R.id.imgstv);
		imagesIndicator = (TextView) findView(R.id.liner2);
		collectText = (TextView) findView(R.id.collect);
		noDataImage = (ImageView) findView(R.id.nodata_img);
		// 页面滑动看大图
		viewPager=(ViewPager) findView(R.id.highGradeTakeOutDetail_viewpager);
		pageCountView=(TextView) findView(R.id.tv_viewpagerItemCount);
	}

	@Override
	public void setListeners() {
		shareButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		detailTab.setOnClickListener(this);
		imagesTab.setOnClickListener(this);
		favorButton.setOnClickListener(this);
		gotoShopView.setOnClickListener(this);
		addCarView.setOnClickListener(this);
		imagesList.setOnItemClickListener(this);
		
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Falls back to an empty userId when nobody is logged in. No request is sent unless the
	 * "HinghGradeFood" extra is present, and without it the views keep their layout defaults.
	 */
	@Override
	public void initData() {

		user = AppUtils.getLoginUser(this);
		if (user != null && user.getUserId() != null)
			userId = user.getUserId();
		else
			userId = "";

		dish = (DishSummary) getIntent().getSerializableExtra("HinghGradeFood");
		if (takeout != null)
			LogUtil.info("HightDishesDetailActivity", takeout.toString());
		if (dish != null) {
			LogUtil.info("HightDishesDetailActivity", dish.toString());
			// For example, type "cp" gives "1", and any other non-null type gives "2". A null type
			// would throw here.
			orderType = dish.getDishType().equals("cp") ? "1" : "2";

			// The dialog is created only if none exists yet. Every success and failure callback
			// dismisses it.
			if (loadingDialog == null)
				loadingDialog = AppUtils.createLoadingDialog(this);
			requestDishDetail();
		}
	}

	/**
	 * Sends the dish id, the fixed "1", the same cp-to-1-or-2 type code and the userId. If
	 * building the parameters throws, the trace is printed and no request goes out, so the screen
	 * stays unfilled.
	 */
	private void requestDishDetail() {
		String url = "http://www.takeout-service.example/apiv2.0/zUserOrder/3106";
		try {
			com.b.a.a.r params = RequestParams.dishDetailParams(dish.getDishId(), "1", (dish.getDishType()
					.equals("cp") ? "1" : "2"), userId);
			ZApplication.send(this, params, url, new JsonResponseHandler(url, this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built from the detail response. Both the cart button and the cart-query response depend on
	 * it being non-null.
	 */
	DishSummary detail = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Returns the same result as the back key, so the caller learns whether an add-to-cart
		// call succeeded.
		case R.id.ibtn_Back:
			Intent data = new Intent();
			data.putExtra("isAddShopCarSuccess", addCartSuccess);
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		case R.id.share:
			// The share window opens only when the detail response supplied both a logo and a URL
			// under "wap". Otherwise a plain message shows the dish title.
			if (!shareLogo.equals("") && !shareUrl.equals("")) // 展示分享按钮
			{
				sharePopup = new SharePopupWindow(this, new DishShareCallback(this));
				sharePopup.showShareWindow();
				sharePopup.showAtLocation(findViewById(R.id.root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			else
			{
				AppUtils.showMessage(this, "乐享外卖", "乐享外卖分享\n" + shareText);
			}
			break;
		// Shows the detail pane and marks its tab. The no-data image is refreshed from imageUrls
		// in either tab.
		case R.id.dishes_detail:
			detailTabText.setTextColor(getResources().getColor(R.color.tab_bar_select));
			imagesTabText.setTextColor(getResources().getColor(R.color.gray));
			detailIndicator.setVisibility(View.VISIBLE);
			imagesIndicator.setVisibility(View.GONE);
			detailsContent.setVisibility(View.VISIBLE);
			imagesContent.setVisibility(View.GONE);
			AppUtils.toggleNoDataImage(imageUrls, noDataImage);
			break;
		case R.id.dishes_imgsdetail:
			detailTabText.setTextColor(getResources().getColor(R.color.gray));
			imagesTabText.setTextColor(getResources().getColor(R.color.tab_bar_select));
			detailIndicator.setVisibility(View.GONE);
			imagesIndicator.setVisibility(View.VISIBLE);

			detailsContent.setVisibility(View.GONE);
			imagesContent.setVisibility(View.VISIBLE);
			AppUtils.toggleNoDataImage(imageUrls, noDataImage);
			break;
		// Without a logged-in user, the login screen opens under request code 1092.
		// onActivityResult matches that code and reloads the user so the next click can go
		// through.
		case R.id.addfavor:
			if (user == null || user.getUserId() == null || user.getUserId().equals(""))
				startActivityForResult(new Intent(this, LoginActivity.class), 1092);
			else
				toggleFavorite();
			break;
		// Coming from the menu, finishing is enough to return there. Otherwise the menu is opened
		// with the takeout, whose shop id is taken from the intent's dish.
		case R.id.gotoshop:
			if (fromMenu) {
				finish();
			} else if (takeout != null) {
				Intent intent = new Intent(this, HighGradeMenuActivity.class);
				if (dish != null) {
					takeout.setShopId(dish.getStoreId());
				}
				intent.putExtra("HighGradeTakeout", takeout);
				startActivity(intent);
			}
			break;
		case R.id.addcar:
			if (user == null || user.getUserId() == null || user.getUserId().equals(""))
				startActivityForResult(new Intent(this, LoginActivity.class), 1092);
			else if (detail != null) {
				// Blocks the cart only when the shop is closed and the dish has a single spec. A
				// multi-spec dish goes on to the cart query even while the shop is closed.
				if (!detail.isOpen() && !detail.isMultiSpec()){
					AppUtils.showMessage(HighDishesDetailActivity.this, "店铺休息中");
				} else {
					// Replaces the loading dialog field with a new one, which the cart-query
					// response dismisses.
					loadingDialog = AppUtils.createLoadingDialog(this);
					requestShoppingCart();
				}
			}

		}
	}

	/**
	 * Only a successful return from the login screen reloads the user. Every other result goes
	 * straight to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1092 && resultCode == Activity.RESULT_OK) {
			user = AppUtils.getLoginUser(this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns the chosen quantities into order lines. A dish without specs gives at most one line,
	 * with bowl "0" and the dish quantity. With specs there is one line per spec whose quantity is
	 * above zero: spec quantities 2, 0 and 1 give two lines. An empty list is still sent.
	 */
	final void addSelectedToCart() {
		ArrayList items = new ArrayList();
		if (!detail.hasSpecs()) {
			if (detail.getQuantity() > 0) {
				com.alvalix.fingerlife.entity.CouponInfo.OrderLine line = (new CouponInfo()).new OrderLine();
				line.bowlNo = "0";
				line.quantity = detail.getQuantity();
				line.dishId = detail.getDishId();
				line.dishType = detail.getDishType();
				items.add(line);
			}
		} else {
			for (SpecOption spec : (List<SpecOption>) detail.getSpecs()) {
				if (spec.getQuantity() > 0) {
					com.alvalix.fingerlife.entity.CouponInfo.OrderLine line = (new CouponInfo()).new OrderLine();
					line.bowlNo = spec.getBowlNo();
					line.quantity = spec.getQuantity();
					line.dishId = spec.getDishId();
					line.dishType = detail.getDishType();
					items.add(line);
				}
			}
		}

		this.requestAddToCart(user.getUserId(), takeout.getTakeoutId(), detail.getDishId(), items);

	}

	/**
	 * Sends the order lines for the 3108 URL. Its response sets addCartSuccess. If building the
	 * parameters throws, nothing is sent and the trace is printed.
	 */
	private void requestAddToCart(String userId, String takeoutId, String dishId, ArrayList items) {
		String url = "http://www.takeout-service.example/apiv2.0/zUserOrder/3108";
		try {
			com.b.a.a.r params = RequestParams.addToCartParams(userId, takeoutId, dishId, items);
			ZApplication.send(this, params, url, new JsonResponseHandler(url, this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the body as single-quoted JSON text, which the JSONObject parser accepts. The same
	 * request serves both adding and removing a favorite, and the returned result code tells which
	 * one happened.
	 */
	private void toggleFavorite() {
		String url = "http://www.takeout-service.example/apiv2.0/userOrder/1708";
		try {
			com.b.a.a.r params = new com.b.a.a.r();
			StringBuffer dataParams = new StringBuffer();
			dataParams.append("{ 'userId':'").append(user.getUserId()).append("',").append("'type':")
					.append(orderType).append(",").append("'cafeteriaId':'").append(dish.getDishId())
					.append("',").append("'cateType':").append("'2").append("'}");
			params.a("data", new JSONObject(dataParams.toString()));
			ZApplication.send(this, params, url, new JsonResponseHandler(url, this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the failure of any request the same way: the loading dialog is closed and a
	 * network-failure message is shown.
	 */
	@Override
	public void onFailureEdit(int statusCode, Header[] headers, Throwable throwable, String responseString) {
		AppUtils.dismissLoading(loadingDialog);
		AppUtils.showMessage(this, "网络连接失败");
	}

	/**
	 * Closes the loading dialog before anything else, and then picks a branch by the exact request
	 * URL. A missing "result" field throws a JSONException, which is only printed, so the UI is
	 * left as it was.
	 */
	@Override
	public void onSuccessEdit(int statusCode, Header[] headers, JSONObject response, int code, String url) {
		AppUtils.dismissLoading(loadingDialog);
		try {
			String result = response.getString("result");
			if (url.equals("http://www.takeout-service.example/apiv2.0/userOrder/1708")) {
				// 1700 = 收藏成功, 1703 = 取消收藏
				if (result.equals("1700")) {
					AppUtils.showMessage(this, "收藏成功");
					favorButton.setImageResource(R.drawable.highrange_details_select_nirmal);
					collectText.setText("已收藏");
				} else if (result.equals("1703")) {
					AppUtils.showMessage(this, "取消收藏");
					favorButton.setImageResource(R.drawable.highrange_details_collect_nirmal);
					collectText.setText("收藏");
				} else {
					AppUtils.showMessage(this, response.optString("error"));
				}
			} else if (url.equals("http://www.takeout-service.example/apiv2.0/zUserOrder/3108")) {
				if (result.equals("3100")) {
					addCartSuccess = true;
					AppUtils.showMessage(this, "添加购物车成功");
				} else {
					AppUtils.showMessage(this, response.optString("error"));
					addCartSuccess = false;
				}
			} else if (url.equals("http://www.takeout-service.example/apiv2.0/zUserOrder/3107")) {
				LogUtil.debug("菜品详情 图文展示", response.toString());

				// Reads only "icon" from each entry; the "sort" value is read and then discarded.
				// With at least one image the list adapter is set and the method returns early,
				// and otherwise blankImages becomes an empty array.
				JSONArray jsonImages = response.optJSONArray("logo");
				imageUrls = new ArrayList();
				if (jsonImages != null && jsonImages.length() > 0) {
					for (int i = 0; i < jsonImages.length(); i++) {
						JSONObject item = jsonImages.getJSONObject(i);
						String img = item.optString("icon");
						item.optString("sort");
						imageUrls.add(img);
					}
					imagesAdapter = new DishImagesAdapter(this, imageUrls);
					imagesList.setAdapter(imagesAdapter);
					AppUtils.toggleNoDataImage(imageUrls, noDataImage);
					return;
				}
				blankImages = new String[imageUrls.size()];
				AppUtils.toggleNoDataImage(imageUrls, noDataImage);
			} else if (url.equals("http://www.takeout-service.example/apiv2.0/zUserOrder/3106")) {
				// Only result "3100" builds detail. Any other result shows the server's error
				// text, and detail keeps its earlier value.
				if (result.equals("3100")) {
					LogUtil.debug("菜品详情", response.toString());
					detail = new DishSummary();
					detail.setTitle(response.optString("title"));
					detail.setQuantity(response.optInt("sales"));
					detail.setImageRoute(response.optString("imgRoute"));

					// collectType 0 = 没有被收藏, 其他 = 已收藏
					String collectType = response.optString("collectType");
					if (collectType != null && !collectType.equals("")) {
						if (collectType.equals("0")) {
							favorButton.setImageResource(R.drawable.highrange_details_collect_nirmal);
							collectText.setText("收藏");
						} else {
							favorButton.setImageResource(R.drawable.highrange_details_select_nirmal);
							collectText.setText("已收藏");
						}
					}

					// 多规格显示
					JSONArray jsonBowls = response.optJSONArray("cateBowl");
					// A non-empty "cateBowl" makes the dish multi-spec and keeps the price as
					// text. For example, two entries give two SpecOptions, each taking its bowl
					// number from "id" and its quantity from "total". Otherwise the price is read
					// as a double.
					if (jsonBowls != null && jsonBowls.length() > 0) {
						detail.setMultiSpec(true);
						detail.setPriceText(response.optString("price"));
						priceView.setText("￥" + detail.getPriceText());
						List list = new ArrayList();
						for (int i = 0; i < jsonBowls.length(); i++) {
							JSONObject item = jsonBowls.optJSONObject(i);
							SpecOption option = new SpecOption();
							option.setBowlNo(item.optString("id"));
							option.setBowlId(item.optString("bowlId"));
							option.setBowlName(item.optString("bowlName"));
							option.setQuantity(item.optInt("total"));
							option.setDishId(item.optString("menuId"));
							option.setPrice(item.optDouble("price"));
							list.add(option);
						}
						detail.setSpecs(list);
					} else {
						detail.setMultiSpec(false);
						detail.setPrice(response.optDouble("price"));
						priceView.setText("￥" + detail.getPrice());
					}

					titleView.setText(detail.getTitle());
					nameView.setText(detail.getTitle());
					salesView.setText("销售" + detail.getSales() + "份");

					// 页面滑动看大图
					JSONArray picArray = response.optJSONArray("imgLogo");
					pageViews = new ArrayList<View>();
					if (picArray != null) {
						for (int i = 0; i < picArray.length(); i++) {
							ImageView iv = new ImageView(this);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							ZApplication.loadImage(picArray.optJSONObject(i).optString("icon"), iv, false, null);
							LogUtil.debug("===", picArray.optJSONObject(i).optString("icon"));
							pageViews.add(iv);
						}
						PageViewAdapter pageAdapter = new PageViewAdapter();
						viewPager.setAdapter(pageAdapter);
						// An empty or missing image array gets a single placeholder page, and the
						// counter shows "0/0" instead of "1/1".
						if (pageViews.size() > 0) {
							pageCountView.setText("1/" + pageViews.size());
						} else {
							ImageView imageView = new ImageView(this);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							imageView.setBackgroundResource(R.drawable.default_adimg);
							pageViews.add(imageView);
							PageViewAdapter pageAdapterBlank = new PageViewAdapter();
							viewPager.setAdapter(pageAdapterBlank);
							pageCountView.setText("0/0");
						}
					} else {
						ImageView imageView = new ImageView(this);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setBackgroundResource(R.drawable.default_adimg);
						pageViews.add(imageView);
						PageViewAdapter pageAdapterBlank = new PageViewAdapter();
						viewPager.setAdapter(pageAdapterBlank);
						pageCountView.setText("0/0");
					}

					deliveryView.setText(response.optString("deliveryName"));

					// Copies the ids and type from the intent's dish, because the cart code later
					// reads them from detail.
					detail.setStoreId(dish.getStoreId());
					detail.setDishType(dish.getDishType());
					detail.setDishId(dish.getDishId());
					detail.setCafeteriaId(dish.getCafeteriaId());
					detail.setTotal(response.optInt("total"));

					// Repeats the image-list parsing of the 3107 branch, so the images tab is
					// filled from the detail response alone.
					JSONArray jsonImages = response.optJSONArray("logo");
					imageUrls = new ArrayList();
					if (jsonImages != null && jsonImages.length() > 0) {
						for (int i = 0; i < jsonImages.length(); i++) {
							String img = jsonImages.getJSONObject(i).optString("icon");
							imageUrls.add(img);
						}
						imagesAdapter = new DishImagesAdapter(this, imageUrls);
						imagesList.setAdapter(imagesAdapter);
						AppUtils.toggleNoDataImage(imageUrls, noDataImage);
					} else {
						AppUtils.toggleNoDataImage(imageUrls, noDataImage);
					}

					shareText = detail.getTitle();

					JSONObject wapObject = response.optJSONObject("wap");
					if (wapObject != null) {
						String logo = wapObject.optString("logo");
						// A logo without "http" is taken as relative and gets the API base
						// prefixed. An absolute logo is kept unchanged.
						shareLogo = !logo.contains("http") ? "http://www.takeout-service.example/apiv2.0" + logo : logo;
						shareUrl = wapObject.optString("url");
						int isShow = wapObject.optInt("isShow");
						// 判断分享按钮状态
						if (isShow == 0) {
							shareButton.setVisibility(View.INVISIBLE);
						} else if (isShow == 1) {
							shareButton.setVisibility(View.VISIBLE);
						}
					}
				} else {
					AppUtils.showMessage(this, response.optString("error"));
				}
			} else if (url.equals("http://www.takeout-service.example/apiv2.0/zShoppingcart/3207")) {
				// Matches each cart entry to the dish: bowl "0" sets the dish's cart count, and
				// any other bowl number sets the count on the spec with the same number. Entries
				// that match no spec are skipped. Once the counts are merged, a dish with specs
				// opens the spec dialog and one without opens the combo dialog.
				if (result.equals("3200")) {
					JSONArray jsonMenuList = response.optJSONArray("menuList");
					if (jsonMenuList != null && jsonMenuList.length() > 0) {
						for (int i = 0; i < jsonMenuList.length(); i++) {
							JSONObject item = jsonMenuList.optJSONObject(i);
							CartItem cartItem = new CartItem();
							cartItem.setShoppedId(item.optString("shoppedId"));
							cartItem.setCombo(item.optString("isCombo"));
							cartItem.setId(item.optString("id"));
							cartItem.setNumber(item.optInt("number"));
							cartItem.setBowlNo(item.optString("bowlNo"));

							if (item.optString("bowlNo").equals("0")) {
								detail.setCartQuantity(cartItem.getNumber());
							} else {
								for (int j = 0; j < detail.getSpecs().size(); j++) {
									if (((SpecOption) detail.getSpecs().get(j)).getBowlNo().equals(cartItem.getBowlNo())) {
										((SpecOption) detail.getSpecs().get(j)).setCartNumber(cartItem.getNumber());
									}
								}
							}
						}
					}
					if (detail.hasSpecs())
						submitOrder(detail);
					else
						showOrderDialog();
				} else {
					AppUtils.showMessage(this, response.optString("error"));
				}
			} else if (url.equals("http://www.takeout-service.example/apiv2.0/zShoppingcart/3206")) {
				if (result.equals("3200")) {
					AppUtils.showMessage(this, "添加购物车成功");
				} else {
					AppUtils.showMessage(this, response.optString("error"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onJsonResult(int statusCode, JSONObject response) {

	}

	/**
	 * Filled by submitOrder. quantity takes a snapshot of the dish quantity when the spec dialog
	 * opens, and pendingOrder is cleared each time.
	 */
	int quantity = 0;
	String pendingOrder = null;

	/**
	 * Resets the pending order and records the current quantity before showing the spec dialog,
	 * which reports back through its callback.
	 */
	private void submitOrder(DishSummary detailSummary) {
		pendingOrder = null;
		SpecDialog d = new SpecDialog(this);
		quantity = detail.getQuantity();
		d.show(detail, new spaceDialogCallback(this, detailSummary));
	}

	/**
	 * Asks the server which quantities of this dish are already in the cart. It returns silently
	 * when userId is null or empty, and the response continues in the 3207 branch.
	 */
	public void requestShoppingCart() {
		String userId = user.getUserId();
		if ((userId == null) || (userId.equals("")))
			return;
		String url = "http://www.takeout-service.example/apiv2.0/zShoppingcart/3207";

		try {
			com.b.a.a.r params = RequestParams.shoppingCartParams(userId, dish.getDishId());
			ZApplication.send(this, params, url, new JsonResponseHandler(url, this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the combo dialog for a dish without specs. The dialog works on detail, including the
	 * cart count merged in just before.
	 */
	private void showOrderDialog() {
		ComboDialog d = new ComboDialog(this);
		d.show(detail, new MyDialogListener(this));
	}

	/**
	 * Sends the full image list with the tapped index, plus the tapped row's position and size on
	 * screen, to the image viewer. overridePendingTransition(0, 0) turns off the default activity
	 * animation.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SpaceImageDetailActivity.class);
		intent.putExtra("images", imageUrls);
		intent.putExtra("position", position);

		int[] location = new int[2];
		ImageView button = new ImageView(this);
		ZApplication.loadImage((String) imageUrls.get(position), button, false, null);
		view.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);

		intent.putExtra("width", view.getWidth());
		intent.putExtra("height", view.getHeight());

		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	/**
	 * Key code 4 is KEYCODE_BACK. A repeat count of 0 keeps a held key from finishing twice. Back
	 * gives the same result as the on-screen back button, and every other key goes to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		if (keyCode == 4 && event.getRepeatCount() == 0) {
			Intent data = new Intent();
			data.putExtra("isAddShopCarSuccess", addCartSuccess);
			setResult(Activity.RESULT_OK, data);
			finish();
		} else
			flag = super.onKeyDown(keyCode, event);

		return flag;
	}

	// ****************页面滑动看大图*************/
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Converts the zero-based page index to the counter text, so position 1 of 3 shows "2/3".
	 */
	@Override
	public void onPageSelected(int position) {
		pageCountView.setText((position+1)+"/"+ pageViews.size());
	}

	/**
	 * Reads the outer pageViews list directly, which is why a new adapter is set each time that
	 * list is rebuilt.
	 */
	public class PageViewAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The modulo keeps the index inside the list's bounds when removing a page.
			container.removeView(pageViews.get(position % pageViews.size()));
		}

		/**
		 * If adding the page throws, the trace is printed and the same view is still returned as
		 * the page key.
		 */
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			try {
				view.addView(pageViews.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pageViews.get(position);
		}

	}
	// 填充分享内容

	public static String[] blankImages = null;
	/**
	 * These stay empty until a "wap" object arrives. The share click checks shareLogo and shareUrl
	 * to choose between the share window and a text message.
	 */
	String shareUrl = "";
	String shareLogo = "";
	String shareText = "";
	
}
