/*
 * Lets the user pick one of a chef's menus and returns the choice to the caller. It reads chefId
 * and menuId from the intent and requests the chef's menus. While filling mData for the adapter,
 * it marks the menu whose id equals menuId as checked. Tapping a row checks only that menu, then
 * finishes with RESULT_OK and the ChefMenu under "chefMenu". Pull refresh and load-more are both
 * switched off, so onRefresh and onLoadMore are empty, and stop runs only on failure.
 */
package com.alvalix.fingerlife.ui.cook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CookDishNumListAdapter;
import com.alvalix.fingerlife.entity.ChefMenu;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OnButtonVisitClickListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CookDishNumActivity extends BaseActivity implements 
HttpResponse,AdapterView.OnItemClickListener,OnButtonVisitClickListener, XListView.IXListViewListener,View.OnClickListener{

	private XListView listview;
	private String chefId,menuId;
	public static int selectItem=-1;
	CookDishNumListAdapter mAdapter;
	private ImageButton back;
	
	/**
	 * The same list is handed to the adapter through setData, and it is refilled from each
	 * successful response that carries menus.
	 */
	private List<ChefMenu> mData = new ArrayList<ChefMenu>();
	
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_cookdishnum);
		listview = (XListView) findViewById(R.id.xlistView);
		back = (ImageButton) findViewById(R.id.ibtn_commentBack);
		chefId = getIntent().getStringExtra("chefId");
		// menuId may be null, in which case no menu starts checked.
		menuId = getIntent().getStringExtra("menuId");
		
	}

	@Override
	public void setListener() {
		back.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		
	}

	@Override
	public void setOthers() {
		mAdapter = new CookDishNumListAdapter(CookDishNumActivity.this);
		listview.setAdapter(mAdapter);
		mAdapter.setOnButtonVisitClickListener(this);
		requestMenus();
		// The wait dialog is dismissed by onSuccess, onFailure or dataError.
		showDialog();
		
	}
	
	public void requestMenus() {
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.requestChef_PromptOrder(chefId),
					"http://api.example/chefOrder/3003", new HttpResponseHandler(
							"http://api.example/chefOrder/3003", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_commentBack:
			CookDishNumActivity.this.finish();
			break;
		}

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	
	private void stop() {
		listview.stopLoadMore();
		listview.stopRefresh();
	}


	@Override
	public void onButtonVisitClick(int position) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		ChefMenu chefMenu = (ChefMenu) arg0.getItemAtPosition(position);
		// Only the tapped chefMenu ends up checked (1); every other menu is set to 0.
		for(ChefMenu menu : mData){
			// Compares by reference, so the tapped item must be the very object held in mData.
			if(menu==chefMenu){
				menu.setIscheck(1);
			}else{
				menu.setIscheck(0);
			}
		}
		mAdapter.notifyDataSetChanged();
		Intent intent = new Intent();
		intent.putExtra("chefMenu", chefMenu);
		// The caller receives the tapped menu under "chefMenu" as the result intent.
		this.setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		stop();
		dismissDialog();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		dismissDialog();
		if (action.equals("http://api.example/chefOrder/3003")) {

			String rust = response.optString("result");
			// This endpoint signals success with "3000", unlike the "2000" used by the chef
			// screens.
			if ("3000".equals(rust)) {
				JSONArray array = response
						.optJSONObject("record").optJSONArray(
								"chefMenus");
				if (array != null && array.length() > 0) {
					// mData is cleared only when the new array is non-empty, so an empty chefMenus
					// array leaves the previous menus in place.
					mData.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.optJSONObject(i);
						ChefMenu chefMenu = new ChefMenu();
						chefMenu.setMenuTitle(jsonObject
								.optString("menuTitle"));
						chefMenu.setPrice(jsonObject.optDouble("price"));
						chefMenu.setMenuSummary(jsonObject.optString("menuSummary"));
						chefMenu.setMenuId(jsonObject.optString("menuId"));
						// A menu is pre-checked only when its id equals the menuId passed in, for
						// example the menu chosen on an earlier visit.
						if (menuId != null
								&& menuId.equals(jsonObject.optString("menuId"))) {
							chefMenu.setIscheck(1);
						} else {
							chefMenu.setIscheck(0);
						}
						mData.add(chefMenu);
					}
					mAdapter.setData(mData);
				}
			} else {
				Utils.toastError(this, response.optString("error"));
			}
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
		// Dismisses the dialog here too, so it does not stay open on a data error.
		dismissDialog();
		
	}

}
