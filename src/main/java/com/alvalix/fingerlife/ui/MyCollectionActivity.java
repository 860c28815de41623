/*
 * Shows the user's saved merchants for one category, chosen by the "cateType" extra. The class
 * extends ListActivity rather than BaseActivity, so onCreate does its own setup: it sets the
 * title, wires the back button and builds the adapter, whose setup fires the first list request.
 * List and delete requests report to the same callbacks and are told apart by URL. A delete
 * answered with "1200" reloads from page 0; a list answered with "1200" replaces the adapter data.
 * Tapping an item builds a Merchant from that CollectionItem and opens MenuActivity.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CollectionAdapter;
import com.alvalix.fingerlife.entity.CollectionItem;
import com.alvalix.fingerlife.entity.Merchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.OnCollectionClickListener;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏页
 *
 */
public class MyCollectionActivity extends ListActivity implements
		View.OnClickListener, ResponseListener, OnCollectionClickListener {

	private TitleView titleView = null;
	private boolean isLoaded = false;
	private CollectionAdapter collectionAdapter = null;
	/**
	 * Raw list of CollectionItem, replaced on each load. Adapter positions from click callbacks
	 * index into it, so it must match what the adapter shows.
	 */
	private ArrayList collectionList = null;
	/**
	 * Page number sent with each list request; reset to 0 after a successful delete.
	 */
	private int page = 0;
	private boolean hasMore = true;
	private int count = 0;
	private ImageView emptyImage = null;
	private int pageSize = 1;
	private UserInfo userInfo;
	private String cateType = null;
	/**
	 * Created on the first request and reused after that.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection2);
		registerSelf(); // 注册自己到ActivityCollector.java
		initTitle();
		initTitleListener();
		initAdapter();
	}

	private void initTitle() {
		titleView = (TitleView) findViewById(R.id.mycollection_titleView);
		cateType = getIntent().getStringExtra("cateType");
		// The title is picked by cateType; any other value keeps the layout's title.
		if (cateType.equals("2")) {
			titleView.setTitle("正餐收藏");
		} else if (cateType.equals("5")) {
			titleView.setTitle("校园收藏");
		} else if (cateType.equals("1")) {
			titleView.setTitle("外卖收藏");
		}else if(cateType.equals("6")){
			titleView.setTitle("宵夜收藏");
		}else if(cateType.equals("7")){
			titleView.setTitle("早餐收藏");
		}
		emptyImage = (ImageView) findViewById(R.id.nodateimg);
	}

	private void initAdapter() {
		userInfo = AppUtils.getUserInfo(this);
		// The adapter gets 80 dp converted to pixels for this screen's density.
		collectionAdapter = new CollectionAdapter(this, AppUtils
				.dip2px(80.0F, MyCollectionActivity.this));
		getListView().setAdapter(collectionAdapter);
		// Item taps and cancel taps both come back to this activity through
		// OnCollectionClickListener.
		collectionAdapter.setOnCollectionClickListener(this);
		// Starts empty, so the list is empty until the first reply arrives.
		collectionList = new ArrayList();
		requestCollections();
	}

	// 发起获取收藏列表请求
	private void requestCollections() {
		if (dialog != null) {
			dialog.show();
		} else {
			dialog = AppUtils.showLoadingDialog(this);
		}
		try {
			// Asks for the current page with a page size of 10 for this user and category.
			ZApplication.post(this, RequestBuilder.buildCollectionListRequest(cateType, userInfo.getUserId(),
					page, 10),
					"http://www.shop.example/userInfo/1213", new JsonResponseHandler(
							"http://www.shop.example/userInfo/1213", this, MyCollectionActivity.this));
		} catch (Exception e) {
			// Any error while building or posting the request hides the dialog, so it is not left
			// on screen.
			if (dialog.isShowing()) {
				AppUtils.dismissDialog(dialog);
			}
		}
	}

	private void initTitleListener() {
		titleView.getButton(0).setOnClickListener(this);
		titleView.getButton(1).setVisibility(View.INVISIBLE);
	}

	public void registerSelf() {
		ActivityCollector.getInstance().addActivity(MyCollectionActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		default:
			break;
		}
	}

	// 点击列表进入菜单页面
	@Override
	public void onItemClick(int position) {
		// Only id, open state, name and send price are copied into the Merchant that MenuActivity
		// receives.
		Merchant merchant=new Merchant();
		merchant.setId(((CollectionItem) collectionList
				.get(position)).getId());
		merchant
				.setIsOpen(((CollectionItem) collectionList.get(position))
						.getIsOpen());
		merchant
				.setName(((CollectionItem) collectionList.get(position))
						.getHallName());
		merchant
				.setSendPrice(((CollectionItem) collectionList.get(position))
						.getCanSendPrice());
		//根据收藏的类型ID，再收藏方适配的页面点击并进入
				Intent intent  = new Intent(this, MenuActivity.class);
				intent.putExtra("TakeOutMerchant", merchant);
				// True only for category "5", the school category.
				boolean isSchool =cateType.equals("5");
				intent.putExtra("isSchool", isSchool);
				startActivity(intent);
		}

	// 点击取消收藏
	@Override
	public void onCancelClick(int position) {
		try {
			// Deletes by collectionId, which parseCollectionList fills from the same "id" value as
			// the item id.
			ZApplication.post(this, RequestBuilder.buildDeleteCollectionRequest(userInfo.getUserId(),
					((CollectionItem) collectionList.get(position)).getCollectionId(), cateType),
					"http://www.shop.example/userInfo/1224",
					new JsonResponseHandler(
							"http://www.shop.example/userInfo/1224", this, MyCollectionActivity.this));
		} catch (Exception e) {
		}

	}

	@Override
	public void onFailure(int result, Header[] headers, Throwable throwable,
			String url) {
		// A failed delete only shows a toast; a failed list load hides the dialog and shows the
		// empty image.
		if (url.equals("http://www.shop.example/userInfo/1224")) {
			AppUtils.showToast(this, "取消失败");
		} else {
			AppUtils.dismissDialog(dialog);
			emptyImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(int result, Header[] headers,
			JSONObject response, int flag, String url) {

		AppUtils.dismissDialog(dialog);
		LogUtil.debug("我得shoucang ", response.toString());
		try {
			// getString throws JSONException when "result" is missing; the catch below only prints
			// it.
			String code = response.getString("result");

			if (url.equals("http://www.shop.example/userInfo/1224")) {
				if (code.equals("1200")) {
					AppUtils.showToast(this, "取消成功");
					// Reloads from the first page so the list reflects the deletion.
					this.page = 0;
					requestCollections();
				} else {
					AppUtils
							.showToast(this, response.optString("error"));
				}
			} else {
				if (code.equals("1200")) {
					// The parser returns null when "collectionList" is missing or empty, and the
					// else branch then shows the empty image.
					collectionList = (ArrayList) parseCollectionList(response);
					if (collectionList != null && collectionList.size() > 0) {
						collectionAdapter.setData(collectionList);
						emptyImage.setVisibility(View.GONE);
					} else {
						collectionAdapter.setData(collectionList);
						emptyImage.setVisibility(View.VISIBLE);
					}
				} else if (code
						.equals("1215")) {
					collectionList=new ArrayList();
					collectionAdapter.setData(collectionList);
					emptyImage.setVisibility(View.VISIBLE);
				} else {
					AppUtils
							.showToast(this, response.optString("error"));
					emptyImage.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSuccess(int result, JSONObject response) {

	}

	private List parseCollectionList(JSONObject object) {
		// Builds one CollectionItem per array element. A missing or empty array returns null, not
		// an empty list.
		JSONArray collectionArray = object.optJSONArray("collectionList");
		if (collectionArray != null && collectionArray.length() > 0) {
			List list = new ArrayList();
			for (int i = 0; i < collectionArray.length(); i++) {
				JSONObject obj = collectionArray.optJSONObject(i);
				CollectionItem collection = new CollectionItem();
				// This "id" value fills both the item id and its collectionId.
				String date = obj.optString("id");
				String logo = obj.optString("logo");
				String title = obj.optString("hallName");
				String takePrice = obj.optString("canSendPrice");
				String open = obj.optString("businessHours");
				String openType = obj.optString("isOpen");
				String isReserve = obj.optString("isBook");
				String opens = obj.optString("isOpen");
				String score = obj.optString("evaluateScore");
				String time = obj.optString("serviceTime");
				collection.setCanSendPrice(takePrice);
				collection.setHallName(title);
				collection.setId(date);
				collection.setIsBook(isReserve);
				collection.setEvaluateScore(score);
				collection.setIsOpen(opens);
				collection.setLogo(logo);
				collection.setServiceTime(time);
				collection.setSpend(obj.optString("spend"));
				collection.setSellCount(obj.optString("sellcount"));
				collection.setCollectionId(date);
				// Logo URLs are taken from "logoList". optString never returns null, so an entry
				// without "logo" adds an empty string.
				JSONArray logoArray = obj.optJSONArray("logoList");
				if (logoArray != null && logoArray.length() > 0) {
					List bitmapList = new ArrayList();
					for (int j = 0; j < logoArray.length(); j++) {
						JSONObject logObject = logoArray.optJSONObject(j);
						LogUtil.info("===", "logObject===" + logObject);
						String url = logObject.optString("logo");
						if (url != null) {
							bitmapList.add(url);
						}
					}
					collection.setLogoList(bitmapList);
				}
				// Only each menu entry's "title" is kept, in array order.
				JSONArray menuArray = obj.optJSONArray("menuList");
				if (menuArray != null && menuArray.length() > 0) {
					List emeList = new ArrayList();
					for (int z = 0; z < menuArray.length(); z++) {
						JSONObject MenuObject = menuArray.optJSONObject(z);
						String MName = MenuObject.optString("title");
						emeList.add(MName);
					}
					collection.setMenuList(emeList);
				}
				list.add(collection);
			}
			return list;
		} else {
			return null;
		}
	}
}
