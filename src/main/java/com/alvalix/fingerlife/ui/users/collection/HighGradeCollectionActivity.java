/*
 * Shows the signed-in user's saved entries for one category, chosen by the cateType intent extra.
 * The list has two tabs: saved shops, fetched page by page, and saved dishes or goods, fetched in
 * one request. Each request goes through ZApplication.useHttp with this activity as the response
 * callback, and onSuccess and onFailure tell the replies apart by their action string. Both tabs
 * share collectionList, the type field and one list view, swapping between two adapters. Row taps
 * and cancel taps come back through OnCollectionItemClickListener and index into collectionList,
 * so it must match the rows the shown adapter holds.
 */
package com.alvalix.fingerlife.ui.users.collection;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.MyCollectionAdapter;
import com.alvalix.fingerlife.adapter.MyHignCollectionAdapter;
import com.alvalix.fingerlife.entity.CollectionInfo;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OnCollectionItemClickListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreGoodsDetailActivity;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreMenuActivity;
import com.alvalix.fingerlife.ui.high.HighDishesDetailActivity;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.market.MarketGoodsDetailActivity;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：我的收藏
 */
public class HighGradeCollectionActivity extends ListActivity implements
		View.OnClickListener, OnCollectionItemClickListener, HttpResponse {

	private UserInfo userInfo = null;
	private TitleView titleView = null;
	private boolean isSchool = false;
	private MyCollectionAdapter adapter = null;
	/**
	 * Rows of whichever tab is showing; row positions from both adapters index into it. It is
	 * replaced on each tab switch and on each first-page or dishes reply, and extended in place
	 * for later shop pages.
	 */
	private ArrayList<CollectionInfo> collectionList = null;
	/**
	 * Zero-based shop page last requested; it is moved back by one when that request fails, so the
	 * next scroll asks for the same page again.
	 */
	private int currentPage = 0;
	private boolean isRefresh = true;
	/**
	 * Page count from the last shop-list reply; paging stops once currentPage + 1 reaches it.
	 */
	private int totalPage = 0;
	/**
	 * True while a shop-list request is in flight, so scrolling does not start a second page load;
	 * only the shop request sets it.
	 */
	private boolean loading = false;
	private Dialog loadingDialog;
	private ImageView nodateimg = null;
	private int belong = 1;
	/**
	 * Category code from the launching intent; it is compared against "2", "9" and the brand store
	 * value to pick titles, request parameters and detail screens.
	 */
	private String cateType = null;
	private MyHignCollectionAdapter adapter2 = null;
	private LinearLayout ll_shop;
	private LinearLayout ll_dishes;
	private View liner_shop;
	private View liner_dishes;
	private TextView tv_shop;
	private TextView tv_dishes;
	/**
	 * Selected tab: "0" for shops (paged, shown with adapter) and "1" for dishes or goods (single
	 * request, shown with adapter2).
	 */
	private String type = "0";

	/**
	 * Order matters: views are bound before listeners are attached, and setOthers runs last
	 * because it reads the user and starts the first request.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_higngrade_collection);
		addActivity();
		initView();
		setListener();
		setOthers();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.mycollection_titleView);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		ll_dishes = (LinearLayout) findViewById(R.id.ll_dishes);
		liner_shop = findViewById(R.id.linear_shop);
		liner_dishes = findViewById(R.id.linear_dishes);
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		tv_dishes = (TextView) findViewById(R.id.tv_dishes);
		// The launching intent must carry a cateType extra, since the comparisons below call
		// equals on it directly. Any other value keeps the default title and the layout's own tab
		// labels.
		cateType = getIntent().getStringExtra("cateType");
		titleView.setTitleText("我的收藏");
		if (cateType.equals("2")) {
			titleView.setTitleText("正餐收藏");
			tv_shop.setText("餐厅");
		} else if (cateType.equals("9")) {
			titleView.setTitleText("超市收藏");
			tv_dishes.setText("商品");
			tv_shop.setText("超市");
		} else if (cateType.equals(SystemModelType.BrandStore.value() + "")) {
			titleView.setTitleText("商城收藏");
			tv_dishes.setText("商品");
			tv_shop.setText("商城");
		}
		nodateimg = (ImageView) findViewById(R.id.nodateimg);
	}

	private void setOthers() {
		// The user is read before the first request because getMyCollectionList passes its id.
		userInfo = Utils.getUserLogin(this);
		// Both adapters are created up front; each reply attaches only one of them to the list
		// view, so the adapter shown follows the last reply handled.
		adapter = new MyCollectionAdapter(this, Utils.dip2px(80.0F, this));
		adapter2 = new MyHignCollectionAdapter(this, Utils.dip2px(80.0F, this));
		adapter.setOnCollectionItemClickListener(this);
		adapter2.setOnCollectionItemClickListener(this);

		collectionList = new ArrayList<CollectionInfo>();
		// The shop tab is loaded first, matching the initial type value "0".
		getMyCollectionList();
	}

	/**
	 * Shows the wait dialog and requests one page of saved shops; the reply is handled under the
	 * 1213 action in onSuccess or onFailure.
	 */
	private void getMyCollectionList() {
		loadingDialog = Utils.showWaitDialog(this);
		loading = true;
		try {
			// Requests page currentPage with a page size of 10. currentPage advances when the
			// list is scrolled to its end and resets to 0 on a tab switch or after a cancel.
			ZApplication.useHttp(
					this,
					HttpRequesterUtil.getMyCollection(cateType,
							userInfo.getUserId(), currentPage, 10),
					"http://www.service.example/userInfo/1213",
					new HttpResponseHandler("http://www.service.example/userInfo/1213", this, this));
		} catch (Exception e) {

			// If the request cannot even be issued, the dialog and loading flag are cleared here
			// and the page number is stepped back, just as onFailure does for a failed reply.
			Utils.dismissWaitDialog(loadingDialog);
			loading = false;
			if (currentPage > 0) {
				currentPage--;
			}
		}
	}

	/**
	 * Requests all saved dishes or goods for the category in one call with no page number; the
	 * reply arrives under the 1226 action. The loading flag is left alone because only the shop
	 * tab pages.
	 */
	private void getDishesList() {
		loadingDialog = Utils.showWaitDialog(this);
		try {
			ZApplication.useHttp(
					this,
					HttpRequesterUtil.dishesCollectList(userInfo.getUserId(),
							cateType),
					"http://www.service.example/userInfo/1226",
					new HttpResponseHandler("http://www.service.example/userInfo/1226",
							this, this));
		} catch (Exception e) {
		}
	}

	private void setListener() {
		titleView.getTitleButton(0).setOnClickListener(this);
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
		ll_shop.setOnClickListener(this);
		ll_dishes.setOnClickListener(this);
		// Loads the next shop page when the last row comes into view.
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// All five conditions must hold. Example: with totalPage 3, currentPage moves from
				// 0 to 1 and then to 2 as the user reaches the bottom. At 2 the test 2 + 1 < 3
				// fails and no more requests go out. totalItemCount > 0 keeps an empty list from
				// counting as scrolled to the end.
				if (type.equals("0") && !loading && currentPage + 1 < totalPage && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					currentPage++;
					getMyCollectionList();
				}
			}
		});
	}

	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		// collectionList is emptied before the request so a tap on an old row cannot read an entry
		// from the other tab. currentPage is not reset here because the dishes request is not
		// paged and onScroll ignores this tab.
		case R.id.ll_dishes:
			type = "1";
			collectionList = new ArrayList<CollectionInfo>();
			getDishesList();
			tv_dishes.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			tv_shop.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			liner_dishes.setVisibility(View.VISIBLE);
			liner_shop.setVisibility(View.GONE);
			break;
		case R.id.ll_shop:
			type = "0";
			collectionList = new ArrayList<CollectionInfo>();
			// Paging restarts at 0 so the reply replaces the list instead of being appended to it.
			currentPage = 0;
			getMyCollectionList();
			tv_shop.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			liner_dishes.setVisibility(View.GONE);
			liner_shop.setVisibility(View.VISIBLE);
			tv_dishes.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(int position) {
		if (type.equals("0")) {
			if (cateType.equals("2")) {
				HighGradeTakeout takeout = new HighGradeTakeout();
				takeout.setId(collectionList.get(position).getId());
				takeout.setTitle(collectionList.get(position).getHallName());
				// The shop flag arrives as a string: only "1" marks the shop as bookable, and
				// anything else, including an empty value, gives false.
				takeout.setIsBook(collectionList.get(position).getIsBook()
						.equals("1") ? true : false);
				takeout.setIcon((collectionList.get(position).getLogo() == null ? ""
						: collectionList.get(position).getLogo()));

				Intent intent = new Intent(HighGradeCollectionActivity.this,
						HighGradeMenuActivity.class);
				intent.putExtra("HighGradeTakeout", takeout);
				startActivity(intent);
			} else if (cateType.equals("9")) {
				Intent intent = new Intent(this, MarketMenuActivity.class);
				TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
				takeOutMerchant.setId(collectionList.get(position).getId());
				takeOutMerchant.setTitle(collectionList.get(position)
						.getHallName());
				takeOutMerchant
						.setLogo((collectionList.get(position).getLogo() == null ? ""
								: collectionList.get(position).getLogo()));
				intent.putExtra("TakeOutMerchant", takeOutMerchant);
				// The market menu gets the category as the int 9, while the brand store branch
				// below passes cateType as a String.
				intent.putExtra("category", 9);
				startActivity(intent);
			} else if (cateType.equals(SystemModelType.BrandStore.value() + "")) {
				Intent intent = new Intent(this, BrandStoreMenuActivity.class);
				TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
				takeOutMerchant.setId(collectionList.get(position).getId());
				takeOutMerchant.setTitle(collectionList.get(position)
						.getHallName());
				takeOutMerchant
						.setLogo((collectionList.get(position).getLogo() == null ? ""
								: collectionList.get(position).getLogo()));
				intent.putExtra("TakeOutMerchant", takeOutMerchant);
				intent.putExtra("category", cateType);
				startActivity(intent);
			}
		} else if (type.equals("1")) {
			if (cateType.equals("2")) {
				HighGradeFood mHighGradeFood = new HighGradeFood();
				mHighGradeFood.setId(collectionList.get(position)
						.getShoppedId());
				mHighGradeFood.setIsCombo(collectionList.get(position)
						.getIsCompensate());
				// The test here is inverted: only "0" gives false, so an empty or missing value
				// counts as bookable or open.
				mHighGradeFood.setBook(collectionList.get(position).getIsBook()
						.equals("0") ? false : true);
				mHighGradeFood.setBusiness(collectionList.get(position)
						.getIsOpen().equals("0") ? false : true);

				Intent intent = new Intent(HighGradeCollectionActivity.this,
						HighDishesDetailActivity.class);
				intent.putExtra("takeoutid", collectionList.get(position)
						.getCafeteriaId());
				intent.putExtra("HinghGradeFood", mHighGradeFood);
				startActivity(intent);
			} else if (cateType.equals("9")) {
				Intent intent = new Intent(this, MarketGoodsDetailActivity.class);
				intent.putExtra("takeoutid", collectionList.get(position).getShoppedId());
				intent.putExtra("takeouttitle", collectionList.get(position)
						.getTitle());
				intent.putExtra("cafeteriaId", collectionList.get(position)
						.getCafeteriaId());
				intent.putExtra("isMenu", true);
				startActivity(intent);
			} else if (cateType
					.equals(SystemModelType.BrandStore.value() + "")) {
				Intent intent = new Intent(this,
						BrandStoreGoodsDetailActivity.class);
				intent.putExtra("takeoutid", collectionList.get(position)
						.getShoppedId());
				intent.putExtra("takeouttitle", collectionList.get(position)
						.getTitle());
				intent.putExtra("cafeteriaId", collectionList.get(position)
						.getCafeteriaId());
				intent.putExtra("isMenu", true);
				startActivity(intent);
			}
		}

	}

	@Override
	public void onCancleCollect(int position) {
		String cafeteriaId = null;
		if (type.equals("0")) {
			cafeteriaId = collectionList.get(position).getCafeteriaId();
		} else {
			cafeteriaId = collectionList.get(position).getShoppedId();
		}
		try {
			ZApplication
					.useHttp(this,
							HttpRequesterUtil.cancleCollection(
									userInfo.getUserId(), cafeteriaId, cateType),
							"http://www.service.example/userInfo/1224",
							new HttpResponseHandler(
									"http://www.service.example/userInfo/1224", this, this));
		} catch (Exception e) {
		}
	}

	private void addfavor() {

	}

	/**
	 * A failed cancel only shows a toast. For a failed shop page, paging is unlocked and the page
	 * is stepped back so the next scroll retries it. The dialog is closed if still showing, and
	 * the empty-state image is refreshed from the current list.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		if (action.equals("http://www.service.example/userInfo/1224")) {
			Utils.toastError(this, "取消失败");
		} else {
			if (action.equals("http://www.service.example/userInfo/1213")) {
				loading = false;
				if (currentPage > 0) {
					currentPage--;
				}
			}
			if (loadingDialog.isShowing()) {
				Utils.dismissWaitDialog(loadingDialog);
			}
			Utils.checkData(collectionList, nodateimg);
		}

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		// dismissWaitDialog is called first for every action, including cancel replies, which
		// opened no dialog of their own.
		Utils.dismissWaitDialog(loadingDialog);
		LLog.e("我得shoucang ",response.toString());
		try {
			String reresult = response.getString("result");
			if (action.equals("http://www.service.example/userInfo/1224")) {// 取消收藏
				// After a successful cancel the current tab is reloaded from page 0, so the
				// removed entry disappears and the list is rebuilt rather than appended to.
				if (reresult.equals("1200")) {
					Utils.toastError(this, "取消成功");
					if (type.equals("0")) {
						currentPage = 0;
						getMyCollectionList();
					} else {
						currentPage = 0;
						getDishesList();
					}

				} else {
					String error = response.optString("error");
					Utils.toastError(this, error);
				}
			} else if (action.equals("http://www.service.example/userInfo/1213")) {
				loading = false;
				// totalPage is refreshed from every shop reply, whatever its result; optInt gives
				// 0 when the field is missing, and 0 stops further paging.
				totalPage = response.optInt("totalPage");
				// Pages after the first are appended. Page 0 replaces the list and reattaches the
				// shop adapter, which is also how the view switches back from adapter2.
				if (reresult.equals("1200") && currentPage > 0 && collectionList != null) {
					// A later page is added below the rows already shown.
					List<CollectionInfo> more = getTakeOutMerchantByJSONObject(response);
					if (more != null) {
						collectionList.addAll(more);
					}
					adapter.setCollectionList(collectionList);
					Utils.checkData(collectionList, nodateimg);
				} else if (reresult.equals("1200")) {
					// The cast holds because the parser builds an ArrayList. The parser returns
					// null for a missing or empty array, and that null is then handed to the
					// adapter and to checkData as it is.
					collectionList = (ArrayList<CollectionInfo>) getTakeOutMerchantByJSONObject(response);
					if (collectionList != null && collectionList.size() > 0) {

						getListView().setAdapter(adapter);
						adapter.setCollectionList(collectionList);
						Utils.checkData(collectionList, nodateimg);
					} else {
						getListView().setAdapter(adapter);
						adapter.setCollectionList(collectionList);
						Utils.checkData(collectionList, nodateimg);
					}
				} else if (reresult.equals("1215")) {
					collectionList = new ArrayList<CollectionInfo>();
					getListView().setAdapter(adapter);
					adapter.setCollectionList(collectionList);
					Utils.checkData(collectionList, nodateimg);
				} else {
					String error = response.optString("error");
					Utils.toastError(this, error);
					Utils.checkData(collectionList, nodateimg);
				}
			} else if (action.equals("http://www.service.example/userInfo/1226")) {
				if (reresult.equals("1200")) {
					// Dish replies always replace the whole list and attach adapter2.
					collectionList = (ArrayList<CollectionInfo>) getCollectByJSONObject(response);
					if (collectionList != null && collectionList.size() > 0) {

						getListView().setAdapter(adapter2);
						adapter2.setCollectionList(collectionList);
						Utils.checkData(collectionList, nodateimg);
					} else {
						getListView().setAdapter(adapter2);
						adapter2.setCollectionList(collectionList);
						Utils.checkData(collectionList, nodateimg);
					}
				} else {
					String error = response.optString("error");
					Utils.toastError(this, error);
					Utils.checkData(collectionList, nodateimg);
				}
			} else if (action.equals("http://www.service.example/userOrder/1708")) {
				if (reresult.equals("1703")) {
					Utils.toastError(this, "取消成功");
					currentPage = 0;
					getDishesList();
				} else {
					String error = response.optString("error");
					Utils.toastError(this, error);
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
	 * Maps each entry of the collectionList array to a shop row. It returns null, not an empty
	 * list, when the array is missing or empty, and the callers test for that. Absent string
	 * fields become empty strings through optString.
	 */
	private List<CollectionInfo> getTakeOutMerchantByJSONObject(JSONObject response) {
		JSONArray array = response.optJSONArray("collectionList");
		List<CollectionInfo> list = null;
		if (array != null && array.length() > 0) {
			list = new ArrayList<CollectionInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.optJSONObject(i);
				CollectionInfo collectionInfo = new CollectionInfo();
				String id = jsonObj.optString("id");
				String logo = jsonObj.optString("logo");
				String title = jsonObj.optString("hallName");
				String sPrice = jsonObj.optString("canSendPrice");
				String businessHours = jsonObj.optString("businessHours");
				String isOpen = jsonObj.optString("isOpen");
				String isBook = jsonObj.optString("isBook");
				String isopen = jsonObj.optString("isOpen");
				String grade = jsonObj.optString("evaluateScore");
				String serviceTime = jsonObj.optString("serviceTime");

				collectionInfo.setCanSendPrice(sPrice);
				collectionInfo.setHallName(title);
				collectionInfo.setId(id);
				collectionInfo.setIsBook(isBook);
				collectionInfo.setEvaluateScore(grade);
				collectionInfo.setIsOpen(isopen);
				collectionInfo.setLogo(logo);
				collectionInfo.setServiceTime(serviceTime);
				collectionInfo.setSpend(jsonObj.optString("spend"));
				collectionInfo.setSellcount(jsonObj.optString("sellcount"));
				// The shop id is also stored as cafeteriaId because onCancleCollect reads
				// cafeteriaId on the shop tab.
				collectionInfo.setCafeteriaId(id);
				List<String> LogoList = null;
				// Only the logo field of each logoList entry is kept, in order; setLogoString is
				// skipped when the array is empty or absent.
				JSONArray logoArray = jsonObj.optJSONArray("logoList");
				if (logoArray != null && logoArray.length() > 0) {
					LogoList = new ArrayList<String>();
					for (int k = 0; k < logoArray.length(); k++) {
						JSONObject logObject = logoArray.optJSONObject(k);
						LLog.i("===", "logObject===" + logObject);
						String logoString = logObject.optString("logo");
						LogoList.add(logoString);
					}
					collectionInfo.setLogoString(LogoList);
				}
				List<String> menuList = null;
				// The title of each menuList entry becomes a feature label, in order; setFeature
				// is skipped when the array is empty or absent.
				JSONArray menuListJS = jsonObj.optJSONArray("menuList");
				if (menuListJS != null && menuListJS.length() > 0) {
					menuList = new ArrayList<String>();
					for (int k = 0; k < menuListJS.length(); k++) {
						JSONObject logObject = menuListJS.optJSONObject(k);
						String logoString = logObject.optString("title");
						menuList.add(logoString);
					}
					collectionInfo.setFeature(menuList);
				}

				list.add(collectionInfo);
			}
		}
		return list;
	}

	/**
	 * Maps each dish or goods entry to a row, with imgRoute, price and sales in place of the shop
	 * fields. shoppedId is the id used for cancel and for the detail screens, and cafeteriaId
	 * names the owning shop. It returns null for a missing or empty array.
	 */
	private List<CollectionInfo> getCollectByJSONObject(JSONObject response) {
		JSONArray array = response.optJSONArray("collectionList");
		List<CollectionInfo> list = null;
		if (array != null && array.length() > 0) {
			list = new ArrayList<CollectionInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.optJSONObject(i);
				CollectionInfo collectionInfo = new CollectionInfo();
				String id = jsonObj.optString("id");
				String logo = jsonObj.optString("imgRoute");
				String title = jsonObj.optString("title");
				String sPrice = jsonObj.optString("price");
				String sales = jsonObj.optString("sales");
				String isspecial = jsonObj.optString("isSpecial");
				String isCombo = jsonObj.optString("isCombo");
				String isBusiness = jsonObj.optString("isOpen");
				String isbook = jsonObj.optString("isBook");
				String shoppedId = jsonObj.optString("shoppedId");
				String cafeteriaId = jsonObj.optString("cafeteriaId");
				collectionInfo.setCafeteriaId(cafeteriaId);
				collectionInfo.setPrice(sPrice);
				collectionInfo.setTitle(title);
				collectionInfo.setId(id);
				collectionInfo.setImgRoute(logo);
				collectionInfo.setSales(sales);
				collectionInfo.setIsSpecial(isspecial);
				collectionInfo.setIsBook(isbook);
				collectionInfo.setIsOpen(isBusiness);
				collectionInfo.setIsCompensate(isCombo);
				collectionInfo.setShoppedId(shoppedId);
				list.add(collectionInfo);
			}
		}
		return list;
	}

}
