/*
 * Shows the logged-in user's saved shops or saved items in one list, with a tab for each. The
 * intent's "cateType" value sets the title and the detail screen, and it is sent with every
 * request. The shop tab loads pages of 10 as the list is scrolled to its end, while the item tab
 * loads its whole list in one request. All server replies return to onRequestSuccess or
 * onRequestFailure and are routed by URL. The shared items field is the list the adapters display,
 * and openDetail and cancelCollection index into it, so positions always refer to the adapter that
 * was set last.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.DishesCollectionAdapter;
import com.alvalix.fingerlife.adapter.ShopCollectionAdapter;
import com.alvalix.fingerlife.entity.CafeteriaInfo;
import com.alvalix.fingerlife.entity.CollectionItem;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.entity.Merchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.CollectionItemListener;
import com.alvalix.fingerlife.listener.JsonResponseHandler;
import com.alvalix.fingerlife.listener.ResponseListener;
import com.alvalix.fingerlife.ui.high.HighDishesDetailActivity;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.market.MarketGoodsDetailActivity;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestFactory;
import com.alvalix.fingerlife.util.Tools;
import com.alvalix.fingerlife.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyHignGradeCollectionActivity extends ListActivity implements
		View.OnClickListener, ResponseListener, CollectionItemListener {

	private TitleView titleView = null;// 标题栏

	/**
	 * Gate for scroll paging: false while a shop request is in flight, and set back to true when a
	 * shop reply or failure arrives.
	 */
	private boolean loaded = false;// 是否加载完毕

	private ShopCollectionAdapter shopAdapter = null;// 店铺收藏适配器

	/**
	 * List currently shown: a page-0 reply replaces it, and later shop pages are appended to it;
	 * adapter callback positions index into this list.
	 */
	private ArrayList items = null;// 数据源

	private int page = 0;// 页索

	/**
	 * True while the last shop page held at least 10 entries, so the scroll listener may ask for
	 * the next page.
	 */
	private boolean hasMore = true;// 是否有更多数据

	private int index = 0;// 当前条目

	private ImageView emptyImage = null;// 没有收藏时显示的显示的图片

	

	private UserInfo memberInfo;// 登陆用户的信息

	private LinearLayout shopTab, dishesTab;

	private Dialog dialog;

	private int pageNumber = 1;

	/**
	 * Only "2" and "9" select a title and a detail screen; the value is also passed unchanged to
	 * every request builder.
	 */
	private String cateType = null;
	
	private View shopLayout, dishesLayout;
	private TextView shopText, dishesText;
	
	private DishesCollectionAdapter dishesAdapter = null;// 商品收藏适配器
	/**
	 * "0" means the shop tab and "1" the item tab; it is set in onClick and read by the scroll
	 * listener, openDetail and cancelCollection.
	 */
	private String tabType="0";
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_my_higngrade_collection);
		registerActivity();
		initViews();
		setListeners();
		initAdapters();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleView = (TitleView) findViewById(R.id.mycollection_titleView);
		shopTab = (LinearLayout) findViewById(R.id.ll_shop);
		dishesTab = (LinearLayout) findViewById(R.id.ll_dishes);
		shopLayout = findViewById(R.id.linear_shop);
		dishesLayout = findViewById(R.id.linear_dishes);
		shopText = (TextView) findViewById(R.id.tv_shop);
		dishesText = (TextView) findViewById(R.id.tv_dishes);
		
		cateType = getIntent().getStringExtra("cateType");
		// Any value other than "2" or "9" keeps the title and tab text from the layout.
		if (cateType.equals("2")) {
			titleView.setTitle("正餐收藏");
		} else if(cateType.equals("9")){
			titleView.setTitle("超市收藏");
			dishesText.setText("商品");
		}
		emptyImage = (ImageView) findViewById(R.id.nodateimg);
	}

	private void initAdapters() {
		// memberInfo must be set before any load, because every request builder reads its user id.
		memberInfo = Tools.getUserInfo((Context) this);// 获取登陆用户的信息
		// Both adapters are created once, with 80dp converted to pixels, and are swapped onto the
		// list as the tab changes; the shop tab is the first shown.
		shopAdapter = new ShopCollectionAdapter(this,
				Tools.dip2px(80f, this));
		dishesAdapter = new DishesCollectionAdapter(this,
				Tools.dip2px(80f, this));
		
		shopAdapter.setCollectionListener(this);// 取消收藏
		dishesAdapter.setCollectionListener(this);
		items = new ArrayList();
		loadCollectedShops();
	}
	
	/**
	 * 得到我的商家收藏
	 */
	private void loadCollectedShops() {
		// Each load replaces the dialog field, so the response handlers dismiss only the most
		// recent loading dialog.
		dialog = Tools.showLoadingDialog(this);
		// Cleared before posting so that onScroll cannot fire a second request for the same page
		// while this one is pending.
		loaded = false;
		StringEntity entity = null;
		try {
			// The request asks for page index `page` with a page size of 10. `page` advances when
			// the list is scrolled to its end, and resets to 0 on a tab switch or after a cancel.
			entity = RequestFactory.buildCollectedShopsEntity(cateType, memberInfo.getUserId(), page, 10);
			ZApplication.postRequest(this,
					entity, "http://www.service.example/userInfo/1213",
					new JsonResponseHandler("http://www.service.example/userInfo/1213",
							this, this));
		} catch (Exception e) {
			// If building or posting fails, the page increment made by the scroll listener is
			// undone, so the next scroll asks for the same page again; for example, a failure at
			// page 2 goes back to 1, and the next scroll asks for 2.
			Tools.dismissDialog(dialog);
			loaded = true;
			if (page > 0) {
				page--;
			}
		}
	}
	
	/**
	 * 得到我的商品收藏
	 */
	private void loadCollectedDishes() {
		// No page index is sent, so the whole item list arrives in one reply; loaded and hasMore
		// are left alone because paging applies only to the shop tab.
		dialog = Tools.showLoadingDialog(this);
		StringEntity entity = null;
		try {
			entity = RequestFactory.buildCollectedDishesEntity(memberInfo.getUserId(), cateType);
			ZApplication.postRequest(this,
					entity, "http://www.service.example/userInfo/1226",
					new JsonResponseHandler("http://www.service.example/userInfo/1226",
							this, this));
		} catch (Exception e) {
		}
	}
	
	private void setListeners() {
		titleView.getButton(0).setOnClickListener(this);
		titleView.getButton(1).setVisibility(View.INVISIBLE);
		shopTab.setOnClickListener(this);
		dishesTab.setOnClickListener(this);
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This fires once the last row is visible: with 10 rows, firstVisibleItem 3 and
				// visibleItemCount 7, 3 + 7 >= 10 loads page 1. Because loaded is false until the
				// reply arrives, repeated scroll events do not stack requests.
				if (tabType.equals("0") && loaded && hasMore && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					page++;
					loadCollectedShops();
				}
			}
		});
	}

	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ll_shop:
			tabType = "0";
			// Starting again at page 0 makes the reply replace items and set the shop adapter on
			// the list, rather than append.
			items = new ArrayList();
			page = 0;
			loadCollectedShops();
			shopText.setTextColor(getResources().getColor(R.color.tab_bar_select));
			dishesLayout.setVisibility(View.GONE);
			shopLayout.setVisibility(View.VISIBLE);
			dishesText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			break;
			
		case R.id.ll_dishes:
			tabType = "1";
			// The old list is dropped before the item request; the reply then replaces items with
			// the parsed result.
			items = new ArrayList();
			loadCollectedDishes();
			dishesText.setTextColor(getResources().getColor(R.color.tab_bar_select));
			shopText.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			dishesLayout.setVisibility(View.VISIBLE);
			shopLayout.setVisibility(View.GONE);
			break;
			
		case R.id.left_button:// 关闭窗口
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void openDetail(int i) {
		// i is a position in items. A small entity is built from the saved entry and passed as an
		// extra, with a null logo turned into "".
		if(tabType.equals("0")){// 店铺收藏
			if (cateType.equals("2")) 
			{
				final CafeteriaInfo tempCafeteria = new CafeteriaInfo();
				tempCafeteria.setId(((CollectionItem) items.get(i)).getId());
				tempCafeteria.setIsOpen(((CollectionItem) items.get(i)).getIsOpen());
				// A combo is true only when isCombo is exactly "1".
				tempCafeteria.setCombo(
						((CollectionItem) items.get(i)).getIsCombo().equals("1") ? true
								: false);
				tempCafeteria.setLogo(((CollectionItem) items.get(i)).getLogo() == null ? ""
						: ((CollectionItem) items.get(i)).getLogo());
				Intent it = new Intent(this,
						HighGradeMenuActivity.class);
				it.putExtra("HighGradeTakeout", tempCafeteria);
				startActivity(it);
			} else if (cateType.equals("9")) {
				Intent it = new Intent(this, MarketMenuActivity.class);
				Merchant tempMerchant = new Merchant();
				tempMerchant.setId(((CollectionItem) items.get(i)).getId());
				tempMerchant.setIsOpen(((CollectionItem) items.get(i)).getIsOpen());
				tempMerchant.setLogo(((CollectionItem) items.get(i)).getLogo() == null ? ""
						: ((CollectionItem) items.get(i)).getLogo());
				it.putExtra("TakeOutMerchant", tempMerchant);
				it.putExtra("category", 9);
				startActivity(it);
			} 
		}else if(tabType.equals("1")){//菜品收藏 
			
			// On the item tab, shoppedId is passed as the food id and cafeteriaId as "takeoutid";
			// combo and can-send are true for any value other than "0".
			if (cateType.equals("2")) 
			{
				final HighGradeFood hignshopfood =new HighGradeFood();
				hignshopfood.setId(((CollectionItem) items.get(i)).getShoppedId());
				hignshopfood.setScore(((CollectionItem) items.get(i)).getEvaluateScore());
				hignshopfood.setCombo(!((CollectionItem) items.get(i)).getIsCombo().equals("0") ? true : false);
				hignshopfood.setCanSend(!((CollectionItem) items.get(i)).getCanSendPrice().equals("0") ? true: false);
				
				Intent goToDetailsIntent = new Intent(this,
						HighDishesDetailActivity.class);
				goToDetailsIntent.putExtra("takeoutid", ((CollectionItem) items.get(i)).getCafeteriaId());
				goToDetailsIntent.putExtra("HinghGradeFood", hignshopfood);
				startActivity(goToDetailsIntent);
			} else if (cateType.equals("9")) 
			{//超市
				Intent it = new Intent(this, MarketGoodsDetailActivity.class);
				it.putExtra("takeoutid", ((CollectionItem) items.get(i)).getShoppedId());
				it.putExtra("takeouttitle", ((CollectionItem) items.get(i)).getTitle());
				it.putExtra("cafeteriaId", ((CollectionItem) items.get(i)).getCafeteriaId());
				it.putExtra("isMenu", true);
				startActivity(it);
			} 
			
		}
		
	}

	@Override
	public void cancelCollection(int index) {
		String id = null;
		// Shop entries are cancelled by cafeteriaId, which parseShops sets equal to the shop id;
		// item entries are cancelled by shoppedId.
		if(tabType.equals("0")){
			id = ((CollectionItem) items.get(index)).getCafeteriaId();
		}else if(tabType.equals("1")){
			id = ((CollectionItem) items.get(index)).getShoppedId();
		}
		
		try {
			// The reply comes back through onRequestSuccess with the cancel URL, and a result of
			// "1200" reloads the current tab from page 0.
			ZApplication.postRequest(
					this,
					RequestFactory.buildCancelCollectionEntity(memberInfo.getUserId(),
							id, cateType), "http://www.service.example/userInfo/1224", new JsonResponseHandler(
									"http://www.service.example/userInfo/1224", this,
							MyHignGradeCollectionActivity.this));
		} catch (Exception e) {

		}
	}

	@Override
	public void onResponse(int statusCode, JSONObject response) {
	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers,
			Throwable error, String url) {
		// A failed cancel only shows a toast. A failed list request also closes the dialog and
		// refreshes the empty image, and a shop-list failure additionally reopens paging and
		// reverts the page increment.
		if (url.equals("http://www.service.example/userInfo/1224")) {
			Tools.showToast(this,
					"取消失败");
		} else {
			if (url.equals("http://www.service.example/userInfo/1213")) {
				loaded = true;
				if (page > 0) {
					page--;
				}
			}
			if (dialog.isShowing()) {
				Tools.dismissDialog(dialog);
			}
			Tools.toggleEmptyView(items, emptyImage);
		}

	}

	@Override
	public void onRequestSuccess(int statusCode, Header[] headers,
			JSONObject response, int resultCode, String url) {
		// The dialog is dismissed first for every URL, including cancel replies that showed no
		// dialog.
		Tools.dismissDialog(dialog);
		LogUtil.debug("我得shoucang ", response.toString());
		try {
			// If "result" is missing, getString throws JSONException, which is caught below, so
			// nothing else happens for that reply.
			String result = response.getString("result");
			if (url.equals("http://www.service.example/userInfo/1224")) {
				if (result.equals("1200")) {
					Tools.showToast(this,
							"取消成功");
					if (tabType.equals("0")) {
						// Resetting to page 0 makes the reload replace the list, so the cancelled
						// entry disappears instead of a page being appended.
						page = 0;
						loadCollectedShops();
					}else{
						page = 0;
						loadCollectedDishes();
					}
				} else {
					Tools.showToast(this,
							response.optString("error"));
				}
			} else if (url.equals("http://www.service.example/userInfo/1213")) {
				if (result.equals("1200"))// 返回成功
				{
					loaded = true;
					List pageItems = parseShops(response);
					// A short or null page ends paging: a page of 7 entries sets this to false,
					// and the scroll listener stops asking.
					hasMore = pageItems != null && pageItems.size() >= 10;
					// For later pages the entries are appended in place and the adapter is not set
					// again, so the list keeps its scroll position; a null page adds nothing.
					if (page > 0 && items != null) {
						if (pageItems != null) {
							items.addAll(pageItems);
						}
						shopAdapter.setItems(items);
						Tools.toggleEmptyView(items, emptyImage);
						return;
					}
					// On page 0 items may become null when "collectionList" is absent or empty.
					// Both branches below set the shop adapter, which switches the list back from
					// the item adapter.
					items = (ArrayList) pageItems;
					if (items != null && items.size() > 0) {
						getListView().setAdapter(shopAdapter);
						shopAdapter.setItems(items);
						Tools.toggleEmptyView(items, emptyImage);
					}else {
						getListView().setAdapter(shopAdapter);
						shopAdapter.setItems(items);
						Tools.toggleEmptyView(items, emptyImage);
					}
				} else if (result.equals("1215")) {
					loaded = true;
					hasMore = false;
					if (page == 0 || items == null) {
						items = new ArrayList<>();
						getListView().setAdapter(shopAdapter);
					}
					shopAdapter.setItems(items);
					Tools.toggleEmptyView(items, emptyImage);
				} else
				{
					Tools.showToast(this,
							response.optString("error"));
					Tools.toggleEmptyView(items, emptyImage);
				}
			}else if (url.equals("http://www.service.example/userInfo/1226")) {
				if (result.equals("1200"))// 返回成功
				{
					// The reply replaces the whole list; it is null when "collectionList" is
					// absent or empty.
					items = (ArrayList) parseDishes(response);
					if (items != null && items.size() > 0) {
						getListView().setAdapter(dishesAdapter);
						dishesAdapter.setItems(items);
						Tools.toggleEmptyView(items, emptyImage);
					}else {
						getListView().setAdapter(dishesAdapter);
						dishesAdapter.setItems(items);
						Tools.toggleEmptyView(items, emptyImage);
					}
				}else {
					Tools.showToast(this,
							response.optString("error"));
					Tools.toggleEmptyView(items, emptyImage);
				}
			} else if (url.equals("http://www.service.example/userOrder/1708")) {
				// Result "1703" for this URL also reloads the item tab.
				if (result.equals("1703")) {
					Tools.showToast(this,
							"取消成功");
					page = 0;
					loadCollectedDishes();
				} else {
					Tools.showToast(this,
							response.optString("error"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 解析收藏的店铺
	 */
	private List parseShops(JSONObject responseObject) {
		// Returns null, not an empty list, when "collectionList" is absent or empty, and callers
		// treat that as no entries. optString gives "" for missing keys.
		JSONArray returnArray = responseObject.optJSONArray("collectionList");
		if (returnArray != null && returnArray.length() > 0) {
			JSONObject returnObject = null;
			List list = new ArrayList();
			for (int i = 0; i < returnArray.length(); i++) {
				returnObject = returnArray.optJSONObject(i);
				CollectionItem tempList = new CollectionItem();
				String getAdvance = returnObject.optString("canSendPrice");
				String getAdress = returnObject.optString("hallName");
				String getShopID = returnObject.optString("id");
				String getTime = returnObject.optString("businessHours");
				String isOpen = returnObject.optString("isOpen");
				String shopImagelogo = returnObject.optString("logo");
				String isBook = returnObject.optString("isBook");
				String isOpenFlag = returnObject.optString("isOpen");
				String score = returnObject.optString("evaluateScore");
				String statrprice = returnObject.optString("serviceTime");
				tempList.setCanSendPrice(getAdvance);
				tempList.setHallName(getAdress);
				tempList.setId(getShopID);
				tempList.setIsBook(isBook);// 是否只允许预定
				tempList.setEvaluateScore(score);// 评分
				tempList.setIsOpen(isOpenFlag);// 是否营业
				tempList.setLogo(shopImagelogo);
				tempList.setServiceTime(statrprice);
				tempList.setSpend(returnObject.optString("spend"));
				tempList.setSellCount(returnObject.optString("sellcount"));

				// The cafeteria id is copied from the shop id because cancelCollection reads it
				// for shop entries.
				tempList.setCafeteriaId(getShopID);

				JSONArray logoArray = returnObject.optJSONArray("logoList");
				// The logo list and menu titles are set only when their arrays are non-empty;
				// otherwise the entry keeps whatever CollectionItem holds by default.
				if (logoArray != null && logoArray.length() > 0) {
					List resultList = new ArrayList();
					for (int j = 0; j < logoArray.length(); j++) {
						JSONObject logObject = logoArray.optJSONObject(j);
						LogUtil.info("===", "logObject===" + logObject);
						resultList.add(logObject.optString("logo"));
					}
					tempList.setLogoList(resultList);
				}

				JSONArray tagsArray = returnObject.optJSONArray("menuList");
				if (tagsArray != null && tagsArray.length() > 0) {
					List resultList = new ArrayList();
					for (int j = 0; j < tagsArray.length(); j++) {
						JSONObject tagsObject = tagsArray.optJSONObject(j);
						resultList.add(tagsObject.optString("title"));
					}
					tempList.setMenuTitles(resultList);
				}
				list.add(tempList);
			}
			return list;
		}
		return null;
	}

	/**
	 * 解析商品
	 */
	private List parseDishes(JSONObject responseObject) {
		// Returns null in the same way as parseShops. id, shoppedId and cafeteriaId are stored
		// separately because openDetail and cancelCollection use shoppedId and cafeteriaId.
		JSONArray returnArray = responseObject.optJSONArray("collectionList");
		if (returnArray != null && returnArray.length() > 0) 
		{
			JSONObject returnObject = null;
			List list = new ArrayList();
			for (int i = 0; i < returnArray.length(); i++) 
			{
				returnObject = returnArray.optJSONObject(i);
				CollectionItem dishesInfo = new CollectionItem();
				String getShopId = returnObject.optString("id");
				String getImagelogo = returnObject.optString("imgRoute");
				String tempDishname = returnObject.optString("title");
				String tempDishprice = returnObject.optString("price");
				String tempDishmonthy = returnObject.optString("sales");
				String tempDishSpecial = returnObject.optString("isSpecial");
				String tempDishCombined = returnObject.optString("isCombo");
				String tempDishOpenState = returnObject.optString("isOpen");
				String tempDishOnlyBook =  returnObject.optString("isBook");
				String favouriteId = returnObject.optString("shoppedId");
				String cafeteriaId =returnObject.optString("cafeteriaId");
				dishesInfo.setCafeteriaId(cafeteriaId);
				dishesInfo.setPrice(tempDishprice);
				dishesInfo.setTitle(tempDishname);
				dishesInfo.setId(getShopId);
				dishesInfo.setImageRoute(getImagelogo);
				dishesInfo.setSales(tempDishmonthy);
				dishesInfo.setIsSpecial(tempDishSpecial);
				dishesInfo.setIsBook(tempDishOnlyBook);
				dishesInfo.setIsOpen(tempDishOpenState);
				dishesInfo.setIsCombo(tempDishCombined);
				dishesInfo.setShoppedId(favouriteId);
				list.add(dishesInfo);
			}
			return list;
		}
		return null;
	}

}
