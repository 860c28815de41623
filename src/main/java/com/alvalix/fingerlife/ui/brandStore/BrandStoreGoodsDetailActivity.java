/*
 * Shows one brand-store goods item. initView reads the goods id and store id from the launching
 * intent and binds the views. setOthers loads the logged-in user and requests the item details,
 * and onSuccess routes each server reply by its action string to fill the title, prices, image
 * pager, summary, image-text list, favourite state and share data. The parsed item lives in mFood,
 * which the shopping-cart reply and the bowl-size dialog later update in place, while TagID and
 * countAll hold the dialog's current selection and running total. Back, by button or key, returns
 * isAddShopCarSuccess to the caller in a RESULT_OK intent.
 */
package com.alvalix.fingerlife.ui.brandStore;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.HighDetailImageAdapter;
import com.alvalix.fingerlife.dialog.FoodBowlTypesDialog;
import com.alvalix.fingerlife.entity.FoodCateBowl;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.listener.FoodTypesSelectListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.deprecated.SpaceImageDetailActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 饭食详情页
 */
public class BrandStoreGoodsDetailActivity extends BaseActivity implements
		View.OnClickListener, HttpResponse, AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Log tag used with LLog in setOthers; its text differs from the class name, so log filters
	 * must use this value.
	 */
	private static final String TAG = "MarketGoodsDetailActivity";
	/**
	 * Carries only the goods id taken from the "takeoutid" extra; every request in this class
	 * reads the id back from here.
	 */
	private HighGradeTakeout mHighGradeTakeout = null;
	/**
	 * Store id from the launching intent; when it is null or blank, the go-to-shop button only
	 * closes this screen.
	 */
	private String cafeteriaId;
	/**
	 * Created in setOthers or before the cart request, and dismissed in both onSuccess and
	 * onFailure.
	 */
	private Dialog waitDialog = null; // 等待对话框
	private TextView toptitle;
	private ImageView sharebut;
	private ImageView backbut;
	private ListView imglistview;
	private LinearLayout ll_detail;
	private LinearLayout ll_imgdetail;
	private RelativeLayout imgs_view;
	private TextView liner1;
	private TextView liner2;
	private TextView detailtv;
	private TextView imgstv;
	private RelativeLayout details_content;

	private ImageView addfavor;
	/**
	 * Set by the add-to-cart reply handler and handed back to the caller when the screen closes by
	 * back button or back key.
	 */
	private boolean isAddShopCarSuccess = false;
	/**
	 * Sent unquoted into the favourite request JSON, so the value "1" set in setOthers arrives as
	 * a number.
	 */
	private String type = "";

	private ViewPager mViewPager = null;
	private TextView tv_viewpagerItemCount = null;
	/**
	 * Pages backing MyViewPagerAdapter; the list is rebuilt on each successful detail reply and
	 * never left empty there, because a placeholder image is added when the reply has no images.
	 */
	private List<ImageView> images = null;

	/**
	 * Filled from the "logo" array of a detail or image-text reply; the tab switch and onItemClick
	 * read it.
	 */
	private ArrayList<String> datalist;// 菜品详情图文集合
	/**
	 * Empty when nobody is logged in, and sent as empty in the detail requests.
	 */
	private String userid = "";

	// 分享
	private String shareurl = "";
	/**
	 * The three share fields start empty, so sharing before any detail reply sends only the
	 * plain-text message.
	 */
	private String sharelogo = "";
	private String sharename = "";
	private TextView sellcount;
	private TextView gotoshop;
	private TextView dishesname;
	private TextView distributiontv;
	private TextView dishesprice;
	private TextView collect;
	private TextView summary;
	private TextView oldprice;
	private TextView pdishesprice;
	private RelativeLayout summaryLayout;

	/**
	 * Built only from a successful detail reply; the cart reply handler, the bowl-size dialog and
	 * the add-to-cart check all read it.
	 */
	private HighGradeFood mFood = null;

	/**
	 * onActivityResult reloads the user only for this request code with RESULT_OK; other results
	 * leave userInfo unchanged.
	 */
	private static final int REQUESTCODE_LOGIN = 1092; // 登录界面请求码
	public static String[] imageUrls = null;
	private HighDetailImageAdapter highDetailImageAdapter;
	private ImageView bigimg;
	private ImageView nodata_img;
	/**
	 * Running total of portions across all bowl sizes in the dialog, seeded from mFood.getCount()
	 * each time the dialog opens and written back to mFood on every add or cut.
	 */
	int countAll = 0;
	/**
	 * Index into mFood's type list of the bowl size last picked, stored as the picked button's id
	 * in string form; null until a size is picked, and reset to null whenever the dialog opens.
	 */
	private String TagID = null;

	private int shoppingCount = 0;

	/**
	 * Reloaded in setOthers and after a successful login; a null user or an empty user id sends
	 * the favourite and cart actions to the login screen.
	 */
	private UserInfo userInfo;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void initView() {
		// The goods and store ids are read from the intent before the layout is set; only the id
		// is filled in the new HighGradeTakeout.
		Intent intent = getIntent();
		mHighGradeTakeout = new HighGradeTakeout();
		mHighGradeTakeout.setId(intent.getStringExtra("takeoutid"));
		cafeteriaId = intent.getStringExtra("cafeteriaId");

		setContentView(R.layout.market_goods_detail_activity);
		toptitle = (TextView) findView(R.id.toptitle);
		sharebut = (ImageView) findView(R.id.share);
		backbut = (ImageView) findView(R.id.ibtn_Back);
		ll_detail = (LinearLayout) findView(R.id.dishes_detail);
		ll_imgdetail = (LinearLayout) findView(R.id.dishes_imgsdetail);
		bigimg = (ImageView) findView(R.id.bigimg);
		dishesname = (TextView) findView(R.id.dishesname);
		dishesprice = (TextView) findView(R.id.dishesprice);
		addfavor = (ImageView) findView(R.id.addfavor);
		distributiontv = (TextView) findView(R.id.distributiontv);
		sellcount = (TextView) findView(R.id.sellcount);
		imglistview = (ListView) findView(R.id.imgs_content);
		details_content = (RelativeLayout) findView(R.id.details_content);
		imgs_view = (RelativeLayout) findView(R.id.imgs_view);
		gotoshop = (TextView) findView(R.id.gotoshop);
		detailtv = (TextView) findView(R.id.detailtv);
		liner1 = (TextView) findView(R.id.liner1);
		imgstv = (TextView) findView(R.id.imgstv);
		liner2 = (TextView) findView(R.id.liner2);
		collect = (TextView) findView(R.id.collect);
		nodata_img = (ImageView) findView(R.id.nodata_img);
		summary = (TextView) findView(R.id.summary);
		summaryLayout = (RelativeLayout) findView(R.id.summary_content);
		mViewPager = (ViewPager) findView(R.id.highGradeTakeOutDetail_viewpager);
		tv_viewpagerItemCount = (TextView) findView(R.id.tv_viewpagerItemCount);
		oldprice = (TextView) findView(R.id.dishesoldprice);
		pdishesprice = (TextView) findView(R.id.pdishesprice);
	}

	@Override
	public void setListener() {
		// Every view here routes its clicks to onClick; taps on list items go to onItemClick and
		// page changes go to the onPage callbacks.
		sharebut.setOnClickListener(this);
		backbut.setOnClickListener(this);
		ll_detail.setOnClickListener(this);
		ll_imgdetail.setOnClickListener(this);
		addfavor.setOnClickListener(this);
		gotoshop.setOnClickListener(this);
		imglistview.setOnItemClickListener(this);
		mViewPager.setOnPageChangeListener(this);

	}

	@Override
	public void setOthers() {
		// Reads the stored login; with no user or a null id, userid becomes empty so the detail
		// request still goes out for an anonymous viewer.
		userInfo = Utils.getUserLogin(this);

		if (userInfo != null && userInfo.getUserId() != null) {
			userid = userInfo.getUserId();
		} else {
			userid = "";
		}

		if (mHighGradeTakeout != null)
			LLog.i(TAG, mHighGradeTakeout.toString());

		// This value is later sent as the favourite request's type.
		type = "1";
		// The wait dialog stays up until onSuccess or onFailure dismisses it.
		if (waitDialog == null) {
			waitDialog = Utils.showWaitDialog(this);
		}

		getDishesDetail();
	}

	/**
	 * Requests the item details. The same action string is given to useHttp and to the
	 * HttpResponseHandler, and onSuccess uses it to pick the parsing branch for this reply.
	 * Exceptions from building the parameters are printed and no request is sent.
	 */
	private void getDishesDetail() {
		try {
			ZApplication.useHttp(
					this,
					HttpRequesterUtil.dishesDetail(mHighGradeTakeout.getId(),
							"1", "1", SystemModelType.BrandStore.value() + "",
							userid), "http://www.shop-host.example/zUserOrder/3106",
					new HttpResponseHandler("http://www.shop-host.example/zUserOrder/3106", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/* 图文详情 */
	private void getDishesDetailImg() {
		// Sends the same parameters as getDishesDetail under a different action string, so its
		// reply goes to the branch that only rebuilds the image-text list.
		try {
			ZApplication
					.useHttp(this,
							HttpRequesterUtil.dishesDetail(
									mHighGradeTakeout.getId(), "1", "1",
									SystemModelType.BrandStore.value() + "",
									userid), "http://www.shop-host.example/zUserOrder/3107",
							new HttpResponseHandler(
									"http://www.shop-host.example/zUserOrder/3107", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button and the back key both return isAddShopCarSuccess to the caller through a
		// RESULT_OK result before finishing.
		case R.id.ibtn_Back:
			Intent backintent = new Intent();
			backintent.putExtra("isAddShopCarSuccess", isAddShopCarSuccess);
			setResult(RESULT_OK, backintent);
			finish();
			break;
		case R.id.addcar: {

			// A user counts as logged in only with a non-null, non-empty id. Adding to the cart
			// then needs the item to be bookable or open, after which a new wait dialog is shown
			// and the current cart contents are fetched; the cart reply opens the bowl-size dialog
			// for items with sizes.
			if (null != userInfo && null != userInfo.getUserId() && !"".equals(userInfo.getUserId())) {
				if (mFood.isBook() || mFood.isBusiness()) {
					waitDialog = Utils.showWaitDialog(this);
					requestMenuShoppingcart();
				} else {
					Utils.toastError(this, "店铺休息中");
				}
			} else {
				// When no user is logged in, the login screen is opened for a result, and
				// onActivityResult reloads userInfo after it.
				Intent mIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(mIntent, REQUESTCODE_LOGIN);
			}
			break;
		}
		case R.id.addfavor: {
			if (null != userInfo && null != userInfo.getUserId() && !"".equals(userInfo.getUserId())) {
				addfavor();
			} else {
				Intent mIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(mIntent, REQUESTCODE_LOGIN);
			}
			break;
		}
		// 详情
		case R.id.dishes_detail:
			// The two tabs mirror each other: the chosen label takes the selected colour and its
			// underline, the other label goes grey, and only the matching content panel is
			// visible. Both tabs pass datalist and the no-data image to checkData.
			detailtv.setTextColor(getResources()
					.getColor(R.color.tab_bar_select));
			imgstv.setTextColor(getResources().getColor(R.color.gray));
			liner1.setVisibility(View.VISIBLE);
			liner2.setVisibility(View.GONE);
			details_content.setVisibility(View.VISIBLE);
			imgs_view.setVisibility(View.GONE);
			Utils.checkData(datalist, nodata_img);
			break;
		// 图文详情
		case R.id.dishes_imgsdetail: {
			detailtv.setTextColor(getResources().getColor(R.color.gray));
			imgstv.setTextColor(getResources().getColor(R.color.tab_bar_select));
			liner1.setVisibility(View.GONE);
			liner2.setVisibility(View.VISIBLE);
			details_content.setVisibility(View.GONE);
			imgs_view.setVisibility(View.VISIBLE);
			Utils.checkData(datalist, nodata_img);
			break;
		}
		case R.id.gotoshop: {
			// A blank or missing store id skips navigation and just closes this screen. Otherwise
			// the menu screen is opened with a merchant holding only the id, an empty title and
			// logo, and category 9. CLEAR_TOP removes activities above an existing menu screen in
			// the task, and this screen finishes in either case.
			if (cafeteriaId != null && !cafeteriaId.trim().equals("")) {
				Intent intent = new Intent(this,
						BrandStoreMenuActivity.class);
				TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
				takeOutMerchant.setId(cafeteriaId);
				takeOutMerchant.setTitle("");
				takeOutMerchant.setLogo("");
				intent.putExtra("TakeOutMerchant", takeOutMerchant);
				intent.putExtra("category", 9);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		}
		case R.id.share: {
			// When both a share logo and a share URL came from the server, the URL is shared with
			// the title. Otherwise a plain-text share with the title is sent.
			if (!(sharelogo.equals("")) && !(shareurl.equals(""))) {
				Utils.shareText(this, "悦享", "悦享分享\n" + sharename + "\n" + shareurl);
			} else {
				Utils.shareText(this, "悦享", "悦享分享\n" + sharename);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the login request reloads the user.
		if (requestCode == REQUESTCODE_LOGIN && resultCode == RESULT_OK) {
			userInfo = Utils.getUserLogin(this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 添加收藏
	 */
	private void addfavor() {
		// Builds the body as text and parses it with org.json, which accepts the single-quoted
		// keys and values; type is not quoted, so it becomes a number. For user u1, goods id 42
		// and type 1 the text is { 'userId':'u1','type':1,'cafeteriaId':'42','cateType':'17'}. Any
		// exception is printed and no request is sent.
		try {
			RequestParams params = new RequestParams();
			StringBuffer str = new StringBuffer();
			str.append("{ 'userId':'").append(userInfo.getUserId())
					.append("','type':").append(type)
					.append(",'cafeteriaId':'")
					.append(mHighGradeTakeout.getId())
					.append("','cateType':'17'}");
			JSONObject obj = new JSONObject(str.toString());
			params.put("data", obj);
			ZApplication
					.useHttp(this, params, "http://www.shop-host.example/userOrder/1708",
							new HttpResponseHandler("http://www.shop-host.example/userOrder/1708", this,
									this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		// Every failed request, whatever its action, closes the wait dialog and shows the same
		// network error toast.
		Utils.dismissWaitDialog(waitDialog);
		Utils.toastError(this, "网络异常，请稍后重试");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		// The wait dialog is closed before parsing, for every action. A reply without a result
		// field throws at getString, and the whole reply is dropped after the stack trace is
		// printed.
		LLog.d("", "" + response.toString());
		Utils.dismissWaitDialog(waitDialog);
		try {
			String result_state = response.getString("result");
			// Favourite reply: code 1700 shows the collected icon and label, 1703 shows the
			// uncollected ones, and any other code shows the server's error text. The server's
			// code, not local state, decides which way the toggle went.
			if (action.equals("http://www.shop-host.example/userOrder/1708")) {
				if (result_state.equals("1700")) {
					Utils.toastError(this, "收藏成功");
					addfavor.setImageResource(R.drawable.highrange_details_select_nirmal);
					collect.setText("已收藏");
				} else if (result_state.equals("1703")) {
					Utils.toastError(this, "取消收藏");
					addfavor.setImageResource(R.drawable.highrange_details_collect_nirmal);
					collect.setText("收藏");
				} else {
					Utils.toastError(this, response.optString("error"));
				}
			} else if (action.equals("http://www.shop-host.example/zUserOrder/3108")) {
				if (result_state.equals("3100")) {
					isAddShopCarSuccess = true;
					Utils.toastError(this, "添加购物车成功");
				} else {
					Utils.toastError(this, response.optString("error"));
					isAddShopCarSuccess = false;
				}
			} else if (action.equals("http://www.shop-host.example/zUserOrder/3107")) {
				// Image-text reply: rebuilds datalist from each logo entry's icon and binds a new
				// adapter only when there is at least one entry. With no entries, datalist stays
				// empty and only the no-data check runs.
				LLog.e("菜品详情 图文展示", response.toString());
				JSONArray logos = response.optJSONArray("logo");
				datalist = new ArrayList<String>();
				if (logos != null && logos.length() > 0) {
					for (int i = 0; i < logos.length(); i++) {
						JSONObject json = logos.getJSONObject(i);
						String icon = json.optString("icon");
						json.optString("sort");
						datalist.add(icon);
					}
					highDetailImageAdapter = new HighDetailImageAdapter(this,
							datalist);
					imglistview.setAdapter(highDetailImageAdapter);
					Utils.checkData(datalist, nodata_img);
				} else {
					imageUrls = new String[datalist.size()];
					Utils.checkData(datalist, nodata_img);
				}

			} else if (action.equals("http://www.shop-host.example/zUserOrder/3106")) {
				// Detail reply: only result 3100 is parsed; any other code shows the server's
				// error text and leaves mFood unchanged.
				if (result_state.equals("3100")) {
					LLog.e("菜品详情", response.toString());
					mFood = new HighGradeFood();
					mFood.setTitle(response.optString("title"));
					mFood.setSales(response.optInt("sales"));
					mFood.setImgRoute(response.optString("imgRoute"));
					String collectType = response.optString("collectType");
					// An empty details string hides the summary block; otherwise the string is
					// rendered as HTML.
					String mSummary = response.optString("details");
					if (mSummary != null && !mSummary.equals("")) {
						summary.setText(Html.fromHtml(response
								.optString("details")));
						summaryLayout.setVisibility(View.VISIBLE);
					} else {
						summaryLayout.setVisibility(View.GONE);
					}
					// collectType "0" shows the uncollected icon and label; any other value shows
					// the collected ones.
					if (collectType != null) {
						if (collectType.equals("0")) {
							addfavor.setImageResource(R.drawable.highrange_details_collect_nirmal);
							collect.setText("收藏");
						} else {
							addfavor.setImageResource(R.drawable.highrange_details_select_nirmal);
							collect.setText("已收藏");
						}
					}
					double price = Double.valueOf(response.optString("price"));
					// 无原价时按0处理
					double yPrice = response.optString("yPrice").equals("") ? 0
							: Double.valueOf(response.optString("yPrice"));
					String ypricestr = response.optString("yPrice");
					JSONArray listBowl = response.optJSONArray("cateBowl");
					// Items with no cateBowl array, or an empty one, have a single price.
					// Otherwise each bowl size keeps its own price and stock in the type list.
					if (listBowl == null || listBowl.length() <= 0) {
						mFood.setHaveBigOrSmall(false);
						mFood.setPrice(response.optDouble("price"));
						mFood.setYprice(response.optString("yPrice"));
						dishesprice.setText("￥" + mFood.getPrice());
						// The struck-through old price appears only when yPrice is present and
						// above the current price. For example, price 12 and yPrice 15 show ￥15
						// struck through, while price 15 and yPrice 12 leave the view as it was.
						if (!(response.optString("yPrice").equals(""))) {
							if (price < yPrice) {
								pdishesprice.setVisibility(View.VISIBLE);
								pdishesprice.setText("￥" + mFood.getYprice());
								pdishesprice.getPaint().setFlags(
										Paint.STRIKE_THRU_TEXT_FLAG);
							}
						}

					} else {
						mFood.setHaveBigOrSmall(true);
						mFood.setPrice_S(response.optString("price"));
						dishesprice.setText("￥" + mFood.getPrice_S());
						// For items with sizes, the old price is shown, formatted by
						// getFormatMoney and struck through, when it differs from the price and is
						// not 0. Price 10 with yPrice 0 or 10 hides it. An empty yPrice leaves the
						// view as it was.
						if (ypricestr != null && !ypricestr.equals("")) {
							if (price != yPrice && yPrice != 0) {
								pdishesprice
										.setText("￥"
												+ Utils.getFormatMoney(Double
														.valueOf(response
																.optString("yPrice"))));
								pdishesprice.getPaint().setFlags(
										Paint.STRIKE_THRU_TEXT_FLAG);
							} else {
								pdishesprice.setVisibility(View.GONE);
							}
						}

						// Each cateBowl entry becomes one FoodCateBowl in array order; the
						// position in this list is what TagID indexes later.
						List<FoodCateBowl> typeList = new ArrayList<FoodCateBowl>();
						for (int j = 0; j < listBowl.length(); j++) {
							JSONObject obj = listBowl.optJSONObject(j);
							FoodCateBowl mFoodType = new FoodCateBowl();
							mFoodType.setId(obj.optString("id"));
							mFoodType.setBowlId(obj.optString("bowlId"));
							mFoodType.setBowlName(obj.optString("bowlName"));
							mFoodType.setTotal(obj.optInt("total"));// 库存
							mFoodType.setMenuId(obj.optString("menuId"));
							mFoodType.setPrice(obj.optDouble("price"));
							typeList.add(mFoodType);
						}
						mFood.setTypeList(typeList);
					}
					// oldprice is cleared when yPrice is missing, empty or parses to 0; otherwise
					// it is left as laid out.
					if (response.optString("yPrice") != null
							&& !response.optString("yPrice").equals("")) {
						if (response.optDouble("yPrice") == 0) {
							oldprice.setText("");
						}
					} else {
						oldprice.setText("");
					}

					toptitle.setText(mFood.getTitle());
					dishesname.setText(mFood.getTitle());
					sellcount.setText("销售" + mFood.getSales() + "份");
					JSONArray imgLogo = response.optJSONArray("imgLogo");
					// Each imgLogo entry becomes a full-bleed ImageView loaded from its icon. An
					// empty array, or no array at all, gets one placeholder page, and the counter
					// reads 0/0 instead of 1/N.
					images = new ArrayList<ImageView>();
					if (imgLogo != null) {
						for (int i = 0; i < imgLogo.length(); i++) {
							ImageView vImageView = new ImageView(this);
							vImageView
									.setScaleType(ImageView.ScaleType.FIT_XY);
							ZApplication
									.setImage(imgLogo.optJSONObject(i).optString(
											"icon"), vImageView, false, null);
							LLog.e(
									"===",
									imgLogo.optJSONObject(i).optString("icon"));
							images.add(vImageView);
						}

						MyViewPagerAdapter mViewPagerAdapter = new MyViewPagerAdapter();
						mViewPager.setAdapter(mViewPagerAdapter);
						if (images.size() > 0) {
							tv_viewpagerItemCount.setText("1/" + images.size());
						} else {
							ImageView vImageView = new ImageView(this);
							vImageView
									.setScaleType(ImageView.ScaleType.FIT_XY);
							vImageView
									.setBackgroundResource(R.drawable.default_adimg);
							images.add(vImageView);
							mViewPagerAdapter = new MyViewPagerAdapter();
							mViewPager.setAdapter(mViewPagerAdapter);
							tv_viewpagerItemCount.setText("0/0");
						}
					} else {
						ImageView vImageView = new ImageView(this);
						vImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						vImageView
								.setBackgroundResource(R.drawable.default_adimg);
						images.add(vImageView);
						MyViewPagerAdapter mViewPagerAdapter = new MyViewPagerAdapter();
						mViewPager.setAdapter(mViewPagerAdapter);
						tv_viewpagerItemCount.setText("0/0");
					}
					distributiontv.setText(response.optString("deliveryName"));
					mFood.setBook(false);
					// The item id is copied from the intent id, not from the reply.
					mFood.setId(mHighGradeTakeout.getId());
					mFood.setTotal(response.optInt("total"));

					// The detail reply also carries the logo list, so the image-text tab is filled
					// without a separate request, in the same way as the image-text reply branch.
					JSONArray logos = response.optJSONArray("logo");

					datalist = new ArrayList<String>();
					if (logos != null && logos.length() > 0) {
						for (int i = 0; i < logos.length(); i++) {
							JSONObject json = logos.getJSONObject(i);
							String icon = json.optString("icon");
							datalist.add(icon);
						}
						highDetailImageAdapter = new HighDetailImageAdapter(
								this, datalist);
						imglistview.setAdapter(highDetailImageAdapter);
						Utils.checkData(datalist, nodata_img);
					} else {
						Utils.checkData(datalist, nodata_img);
					}
					sharename = mFood.getTitle();
					// Share data is optional: without a wap object, sharelogo and shareurl keep
					// their earlier values and the share button keeps its visibility. A logo that
					// does not contain "http" gets the shop host prefixed. isShow 0 hides the
					// button, 1 shows it, and other values leave it alone.
					JSONObject share = response.optJSONObject("wap");
					if (share != null) {
						String shareLogo = share.optString("logo");
						if (!shareLogo.contains("http")) {
							shareLogo = "http://www.shop-host.example/" + shareLogo;
						}
						sharelogo = shareLogo;
						shareurl = share.optString("url");
						int isShow = share.optInt("isShow");
						if (isShow == 0) {
							sharebut.setVisibility(View.INVISIBLE);
						} else if (isShow == 1) {
							sharebut.setVisibility(View.VISIBLE);
						}
					}

				} else {
					Utils.toastError(this, response.optString("error"));
				}
			} else if (action.equals("http://www.shop-host.example/zShoppingcart/3207")) {// 显示购物车
				// Cart reply: each menu entry with bowlNo "0" sets the item's overall count. Other
				// entries set the selected count of every size whose bowlId equals bowlNo. The
				// bowl-size dialog then opens only for items with sizes.
				if (result_state.equals("3200")) {
					JSONArray menuListArry = response.optJSONArray("menuList");
					if (menuListArry != null && menuListArry.length() > 0) {
						for (int i = 0; i < menuListArry.length(); i++) {
							JSONObject obj = menuListArry.optJSONObject(i);
							ZShoppingCart mShoppingCart = new ZShoppingCart();
							mShoppingCart.setShoppedId(obj
									.optString("shoppedId"));
							mShoppingCart.setIsCombo(obj.optString("isCombo"));
							mShoppingCart.setId(obj.optString("id"));
							mShoppingCart.setNumber(obj.optInt("number"));
							mShoppingCart.setBowlNo(obj.optString("bowlNo"));
							if (obj.optString("bowlNo").equals("0")) {
								mFood.setCount(mShoppingCart.getNumber());
							} else {
								for (int k = 0; k < mFood.getTypeList().size(); k++) {
									if (mFood.getTypeList().get(k).getBowlId()
											.equals(mShoppingCart.getBowlNo())) {
										mFood.getTypeList()
												.get(k)
												.setSelectCount(
														mShoppingCart
																.getNumber());
									}
								}
							}
						}
					}

					if (mFood.isHaveBigOrSmall()) {
						showDialogFood(mFood);
					}

				} else {
					Utils.toastError(this, response.optString("error"));
				}

			} else if (action.equals("http://www.shop-host.example/zShoppingcart/3206")) { // 添加购物车
				// Reply under a separate add-to-cart action string; it only shows success or the
				// server error and does not touch isAddShopCarSuccess.
				if (result_state.equals("3200")) {
					Utils.toastError(this, "添加购物车成功");
				} else {
					Utils.toastError(this, response.optString("error"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {

	}

	/**
	 * Opens the bowl-size dialog for mFood; the food argument is used only for the price line.
	 * Selection state is kept across the listener callbacks in TagID and countAll, while per-size
	 * counts live in mFood's type list, so the dialog and the cart data share one model.
	 */
	private void showDialogFood(final HighGradeFood food) {
		// Each opening starts with no size picked, so add and cut refuse to act until onSelect
		// runs.
		TagID = null;
		FoodBowlTypesDialog mShowHinghFoodDialog = new FoodBowlTypesDialog(this);
		countAll = mFood.getCount();

		mShowHinghFoodDialog.showFoodDetail(mFood, new FoodTypesSelectListener() {

			@Override
			public void cut(TextView editCount_tv, Button tv_del,
					List<Button> buttons) {
				// Cut lowers the picked size's count and the running total by one and relabels the
				// matching button; for example, Large(2) becomes Large(1). At 0, the minus button
				// switches to its other background and stops accepting clicks.
				if (TagID == null) {
					Utils.toastError(BrandStoreGoodsDetailActivity.this, "请选择份量大小");
				} else {
					FoodCateBowl mFoodCateBowl = mFood
							.getTypeList().get(Integer.valueOf(TagID));
					int count = mFoodCateBowl.getSelectCount();
					count--;
					countAll--;
					mFood.setCount(countAll);
					mFoodCateBowl.setSelectCount(count);
					mFood.getTypeList()
							.get(Integer.valueOf(TagID))
							.setSelectCount(count);
					if (buttons != null) {
						for (int i = 0; i < buttons.size(); i++) {
							Button button = buttons.get(i);
							// Buttons are matched by id because the id doubles as the index into
							// the type list.
							if (button.getId() == Integer.valueOf(TagID)) {
								button.setText(mFoodCateBowl
										.getBowlName() + "(" + count + ")");
							}
						}
					}
					if (count <= 0) {
						editCount_tv.setText("0");
						editCount_tv.setVisibility(View.VISIBLE);
						tv_del.setClickable(false);
						tv_del.setBackgroundResource(R.drawable.highrange_popup_box_subtract_select);
					} else {
						editCount_tv.setText("" + count);
						tv_del.setClickable(true);
						tv_del.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);
					}

				}

			}

			@Override
			public void add(TextView editCount_tv, Button tv_del,
					List<Button> buttons) {
				if (TagID == null) {
					Utils.toastError(BrandStoreGoodsDetailActivity.this, "请选择份量大小");
				} else {

					FoodCateBowl mFoodCateBowl = mFood
							.getTypeList().get(Integer.valueOf(TagID));
					int count = mFoodCateBowl.getSelectCount();
					// The stock check runs before incrementing. With a total of 3, counts 0 to 2
					// may grow, and at 3 the low-stock toast shows instead.
					LLog.i("===", "add===" + count);
					// 库存
					if (count >= Integer.valueOf(mFood.getTypeList()
							.get(Integer.valueOf(TagID)).getTotal())) {
						Utils.toastError(BrandStoreGoodsDetailActivity.this, "该菜品库存不足");
					} else {
						// Incrementing updates the size count, the running total on mFood and
						// mFood's picked-size tag, then relabels the matching button and
						// re-enables the minus button.
						count++;
						countAll++;
						mFood.setCount(countAll);
						mFood.setFoodTypeTagId(TagID);

						mFoodCateBowl.setSelectCount(count);
						mFood.getTypeList()
								.get(Integer.valueOf(TagID))
								.setSelectCount(count);
						if (buttons != null) {
							for (int i = 0; i < buttons.size(); i++) {
								Button button = buttons.get(i);
								if (button.getId() == Integer.valueOf(TagID)) {
									button.setText(mFoodCateBowl
											.getBowlName()
											+ "("
											+ count
											+ ")");
								}
							}
						}
						double price = mFoodCateBowl.getPrice();
						editCount_tv.setText("" + count);
						mFoodCateBowl.setSelectCount(count);
						if (count > 0) {
							editCount_tv.setVisibility(View.VISIBLE);
							tv_del.setClickable(true);
							tv_del.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);
						}
					}

				}

			}

			@Override
			public void onSelect(List<Button> buttons, Button button,
					TextView tv_tatilPrice_dialog, TextView editCount_tv,
					Button tv_del) {
				// Resets every size button to the unselected look before highlighting the tapped
				// one, so exactly one button appears picked.
				for (int i = 0; i < buttons.size(); i++) {
					buttons.get(i).setBackgroundResource(
							R.drawable.highrange_popup_box_select_normal);
					buttons.get(i).setTextColor(
							getResources().getColor(R.color.tab_bar_unselect));
				}
				button.setTextColor(getResources().getColor(android.R.color.white));
				button.setBackgroundResource(R.drawable.highrange_popup_box_select_select);
				// The button id becomes TagID and indexes the type list, so button ids must equal
				// the list positions; for example, id 1 picks the second size.
				TagID = "" + button.getId();
				FoodCateBowl mFoodCateBowl = mFood
						.getTypeList().get(Integer.valueOf(TagID));
				button.setText(mFoodCateBowl.getBowlName() + "("
						+ mFoodCateBowl.getSelectCount() + ")");
				if (editCount_tv != null) {
					editCount_tv.setText(""
							+ mFood
									.getTypeList()
									.get(Integer.valueOf(TagID))
									.getSelectCount());
					// The price line shows the picked size's unit price to two decimals (8.5
					// becomes ¥8.50), not a total for the count.
					tv_tatilPrice_dialog.setText("¥"
							+ String.format("%.2f", food.getTypeList()
									.get(Integer.valueOf(TagID)).getPrice()));
					// The minus button is enabled only when the picked size already has a count
					// above 0.
					if (tv_del != null) {
						if (mFood.getTypeList().get(Integer.valueOf(TagID))
								.getSelectCount() > 0) {
							tv_del.setClickable(true);
							tv_del.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);
						} else {
							tv_del.setBackgroundResource(R.drawable.highrange_popup_box_subtract_select);
							tv_del.setClickable(false);
						}
					}
				}
			}

			@Override
			public void submit(View v) {
				for (int i = 0; i < mFood.getTypeList().size(); i++) {
					LLog.e("加入购物车选择大小分" + i, "大小分"
							+ mFood.getTypeList().get(i).getBowlName()+":"+mFood.getTypeList().get(i).getBowlId()+ "，分数："
							+ mFood.getTypeList().get(i).getSelectCount());
				}

			}
		});

	}

	/**
	 * 显示购物车购买次数
	 */
	public void requestMenuShoppingcart() {
		// Fetches the cart entries for this user and item; the reply fills existing counts into
		// mFood before the dialog opens. userInfo must be non-null here, which the add-to-cart
		// branch checks first.
		String userId = userInfo.getUserId();
		if (userId != null && !userId.equals("")) {
			try {
				ZApplication.useHttp(this, HttpRequesterUtil
						.getShoppingCartMenuPage(userId,
								mHighGradeTakeout.getId()), "http://www.shop-host.example/zShoppingcart/3207",
						new HttpResponseHandler("http://www.shop-host.example/zShoppingcart/3207",
								this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Passes the whole image list, the tapped position, and the tapped row's screen position
		// and size to the viewer. The zero pending transition disables the default window
		// animation.
		Intent intent = new Intent(this, SpaceImageDetailActivity.class);
		intent.putExtra("images", datalist);
		intent.putExtra("position", position);
		int[] location = new int[2];
		ImageView imageView = new ImageView(this);
		ZApplication.setImage(datalist.get(position), imageView, false,
				null);
		view.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		intent.putExtra("width", view.getWidth());
		intent.putExtra("height", view.getHeight());
		startActivity(intent);
		overridePendingTransition(0, 0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled here, so held-key repeats fall through to the
		// default handling; the result matches the back button's.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent backintent = new Intent();
			backintent.putExtra("isAddShopCarSuccess", isAddShopCarSuccess);
			setResult(RESULT_OK, backintent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pager pages are the ImageViews in images themselves, so each page object is its own view.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		// 页卡数量
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The identity check works because instantiateItem returns the same view it adds.
			return arg0 == arg1;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// For a position below images.size(), the modulo leaves the index unchanged; position
			// 2 of 5 removes images[2].
			container.removeView(images.get(position % images.size()));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				// If adding fails, for example because the view already has a parent, the
				// exception is printed and the view is still returned as the page key.
				container.addView(images.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return images.get(position);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Page indexes start at 0 and the addition happens before string concatenation, so
		// selecting index 2 of 5 images shows 3/5.
		tv_viewpagerItemCount.setText(arg0 + 1 + "/" + images.size());
	}

}
