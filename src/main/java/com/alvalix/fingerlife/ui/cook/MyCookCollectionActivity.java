/*
 * Shows the logged-in user's collected chefs in one list and lets the user remove a chef from it.
 * onCreate runs the setup steps itself in a fixed order, and setOthers loads the user and starts
 * getMyCollectionList. Both that list request and the cancel request from onCancleCollect answer
 * through the same onSuccess and onFailure, which tell them apart by the action string. A
 * successful cancel reloads the whole list from page 0.
 */
package com.alvalix.fingerlife.ui.cook;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.MyCookCollectionAdapter;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OnCollectionItemClickListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏大厨
 *
 */
public class MyCookCollectionActivity extends ListActivity implements
		OnClickListener, OnCollectionItemClickListener,HttpResponse {
	private TitleView titleView = null;
	private MyCookCollectionAdapter adapter = null;
	private ArrayList<Chef> collectionList = null;
	/**
	 * Only ever set to 0. The list is fetched in one request and replaced whole on each success.
	 */
	private int currentPage = 0;
	private boolean isRefresh = true;
	private int totalPage = 0;
	private UserInfo userInfo;
	private ImageView nodateimg = null;
	private Dialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection2);
		// ListActivity doesn't drive these steps, so they run here in order. Views must be found
		// before listeners are set on them, and setOthers, which needs the list view, starts the
		// request.
		addActivity();
		initView();
		setListener();
		setOthers();
	}
	private void initView(){
		titleView = (TitleView) findViewById(R.id.mycollection_titleView);
		titleView.setTitleText("大厨收藏");
		nodateimg=(ImageView) findViewById(R.id.nodateimg);
	}
	
	private void setOthers(){
		userInfo = Utils.getUserLogin(this);
		// The adapter receives 80dp converted to pixels for the current screen density.
		adapter = new MyCookCollectionAdapter(this, Utils.dip2px(80.0F, this));
		getListView().setAdapter(adapter);
		adapter.setOnCollectionItemClickListener(this);
		collectionList = new ArrayList<Chef>();
		getMyCollectionList();
	}
	
	/**
	 * 得到个人收藏的大厨
	 */
	private void getMyCollectionList() {
		// Reuses the existing dialog when the list reloads after a cancel, instead of creating a
		// second one.
		if(loadingDialog!=null){
			loadingDialog.show();
		}else{
			loadingDialog=Utils.showWaitDialog(this);
		}
		try {
			ZApplication.useHttp(
					MyCookCollectionActivity.this,
					HttpRequesterUtil.requestChefCollectList(
							userInfo.getUserId(), currentPage, 10000),
					"http://www.service.example/chefCollection/6001",
					new HttpResponseHandler(
							"http://www.service.example/chefCollection/6001", this,
							MyCookCollectionActivity.this));
		} catch (Exception e) {
			// Any exception while building or sending the request closes the dialog here rather
			// than leaving it on screen.
			if (loadingDialog.isShowing()) {
				Utils.dismissWaitDialog(loadingDialog);
			}
		}
	}

	private void setListener() {
		titleView.getTitleButton(0).setOnClickListener(this);
		// Hides the right title button while keeping its space, so only the left one, handled in
		// onClick, is active.
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
	}

	
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_button:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(int position) {
		// Positions index collectionList, which onSuccess replaces with the same list it hands to
		// the adapter.
		Chef chef = collectionList.get(position);
		Intent intent = new Intent(this, ChefDetailActivity.class);
		intent.putExtra("chiefId", chef.getChefid());
		startActivity(intent);
	}

	// 取消收藏
	@Override
	public void onCancleCollect(int position) {
		try {
			// Sends the chef id, the user id and two empty strings. The reply arrives at onSuccess
			// or onFailure under the cancel action.
			ZApplication.useHttp(MyCookCollectionActivity.this,
					HttpRequesterUtil.requestChef_Collection(collectionList.get(position).getChefid(), userInfo.getUserId(),"","") , "http://www.service.example/chefDetails/2004", new HttpResponseHandler(
							"http://www.service.example/chefDetails/2004", this, MyCookCollectionActivity.this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		// The action tells which request failed. A failed cancel only shows a message, while a
		// failed list load closes the dialog and shows the empty-data image.
		if (action.equals("http://www.service.example/chefDetails/2004")) {
			Utils.toastError(MyCookCollectionActivity.this, "取消失败");
		} else {
			Utils.dismissWaitDialog(loadingDialog);
			nodateimg.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		// Closed before either branch runs, since a cancel reply arrives here too. Its follow-up
		// reload shows the dialog again.
		Utils.dismissWaitDialog(loadingDialog);
		LLog.e("我得shoucang ", response.toString());	
		String reresult = null;
		String error = null;
		try {
			// getString throws when "result" is missing. That skips both branches and lands in the
			// catch below.
			reresult = response.getString("result");
			if (action.equals("http://www.service.example/chefDetails/2004")) {
				// After a cancel succeeds, the whole collection is fetched again from page 0 so
				// the removed chef drops out.
				if (reresult.equals("2001")) {
					Utils.toastError(MyCookCollectionActivity.this,"取消成功");
					currentPage = 0;
					getMyCollectionList();
				} else {
					error = response.optString("error");
					Utils.toastError(MyCookCollectionActivity.this, error);
				}
			} else {
				if (reresult.equals("6000")) {
					// The field is replaced rather than filled, and it is null when no records
					// arrive. The adapter gets that same value, and the empty-data image is shown.
					collectionList =  (ArrayList<Chef>) getTakeOutMerchantByJSONObject(response);
					if (collectionList != null && collectionList.size() > 0) {
						adapter.setCollectionList(collectionList);
						nodateimg.setVisibility(View.GONE);
					} else {
						adapter.setCollectionList(collectionList);
						nodateimg.setVisibility(View.VISIBLE);
					}
				} else {
					error = response.optString("error");
					Utils.toastError(MyCookCollectionActivity.this, error);
					nodateimg.setVisibility(View.VISIBLE);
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
	 * Returns null, not an empty list, when "record" is missing or empty. Distance and category
	 * logo are not read here.
	 */
	private List<Chef> getTakeOutMerchantByJSONObject(JSONObject response) {
		JSONArray array = null;
		List<Chef> list = null;
		JSONObject jsonObj = null;
		array = response.optJSONArray("record");
		if (array != null && array.length() > 0) {
			int length = array.length();
			list = new ArrayList<Chef>();
			for (int i = 0; i < length; i++) {
				jsonObj = array.optJSONObject(i);
				Chef collectionInfo = new Chef();
				collectionInfo.setChefid(jsonObj.optString("chefid"));
				collectionInfo.setCheflogo(jsonObj.optString("cheflogo"));
				collectionInfo.setChefname(jsonObj.optString("chefname"));
				collectionInfo.setCuisines(jsonObj.optString("cuisines"));
				collectionInfo.setIsopen(jsonObj.optInt("isopen"));
				collectionInfo.setSales(jsonObj.optInt("sales"));
				list.add(collectionInfo);
			}
		}
		return list;
	}

}
