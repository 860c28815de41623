/*
 * Lists the dishes one chef is good at, page by page, with pull-to-refresh and load-more.
 * setOthers takes the chef id from the intent and starts getData. onRefresh and onLoadMore set
 * isRefresh and currentpage first, and the asynchronous onSuccess or onFailure uses them to
 * replace or append rows. dealWith turns the response's records into Cuisine objects that carry
 * each dish's id, image address and name.
 */
package com.alvalix.fingerlife.ui.cook;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.GoodAtCuisinesAdapter;
import com.alvalix.fingerlife.entity.Cuisine;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;
import com.alvalix.fingerlife.view.XListView.IXListViewListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodAtCuisinesActivity extends BaseActivity implements
		IXListViewListener, OnClickListener,HttpResponse {

	private TitleView titleView;
	// 下拉更多视图
	private XListView xListView;
	private GoodAtCuisinesAdapter adapter;
	private ArrayList<Cuisine> arrayList;
	// 加载框
	private Dialog waitDialog;
	// 是否为下拉刷新
	private boolean isRefresh = true;
	// 总的页数
	private int totalPage = 0;
	// 当前的页数
	private int currentpage = 0;
	/**
	 * Sent with every request. It falls back to empty when the intent carries no "chiefId".
	 */
	private String chiefId="";
	// 没有数据的背景
	private ImageView nodata;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_goodat_cuisines);
		titleView = (TitleView) findView(R.id.titleView);
		xListView = (XListView) findView(R.id.xlistview);
		nodata=(ImageView) findView(R.id.nodata);
	}

	@Override
	public void setListener() {
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		titleView.setTitleText("拿手菜品");
		// The title bar's right button is hidden, so only the left one, handled just below, can
		// close the screen.
		titleView.findViewById(R.id.right_button).setVisibility(View.GONE);
		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View view) {
				switch (view.getId()) {
				case R.id.left_button:
					finish();
					break;
				}
			}
		});
	}

	@Override
	public void setOthers() {
		chiefId=getIntent().getStringExtra("chiefId");
		if(chiefId==null){
			chiefId="";
		}
		arrayList = new ArrayList<Cuisine>();
		adapter = new GoodAtCuisinesAdapter(this);
		adapter.setData(arrayList);
		xListView.setAdapter(adapter);
		waitDialog=Utils.showWaitDialog(this);
		getData();
	}

	private void getData(){
		// currentpage is read when this call is made, so callers set the page before calling.
		try {
			ZApplication.useHttp(GoodAtCuisinesActivity.this,
					HttpRequesterUtil.requestChef_Goodat(chiefId,currentpage),
					"http://www.service.example/chefDetails/2003", new HttpResponseHandler(
							"http://www.service.example/chefDetails/2003", this,
							GoodAtCuisinesActivity.this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	@Override
	public void onRefresh() {
		isRefresh = true;
		currentpage = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		currentpage++;
		// With totalPage 2, the first load-more moves to page 1 and fetches it. The next one moves
		// to 2, finds 3 > 2, and only stops the spinner with a notice.
		if ((currentpage + 1) > totalPage) {
			stop();
			Utils.toastError(this, "已经加载所有数据");
			xListView.setPullLoadEnable(false);
		} else {
			getData();
		}
	}

	/****
	 * 停止刷新
	 * 
	 * */
	private void stop() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		// A failed load-more steps the page back so the next pull retries that page.
		if (!isRefresh) {
			currentpage--;
		}
		Utils.checkData(arrayList, nodata);
		Utils.dismissWaitDialog(waitDialog);
		stop();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		// Only the string "2000" counts as success. Any other result updates only the empty-data
		// image and the spinners, and shows no message.
		if (response.optString("result").equals("2000")) {
			totalPage = response.optInt("totalPage");
			if (totalPage > 1) {
				xListView.setPullLoadEnable(true);
			} else {
				xListView.setPullLoadEnable(false);
			}
			ArrayList<Cuisine> newArrayList =dealWith(response);
			if (isRefresh) {
				// Empties the list in place, so the instance handed to the adapter receives the
				// new first page.
				arrayList.removeAll(arrayList);
				arrayList.addAll(newArrayList);
			} else {
				arrayList.addAll(newArrayList);
			}
			if (arrayList != null && arrayList.size() > 0) {
				// Assumes ten dishes per page. For example, after page 1 a total of 14 rows gives
				// 14 < 20, so load-more is switched off.
				if (arrayList.size() < ((currentpage + 1) * 10)) {
					xListView.setPullLoadEnable(false);
				}
				adapter.setData(arrayList);
			} else {
				adapter.setData(arrayList);
			}
		} 
		Utils.checkData(arrayList, nodata);
		Utils.dismissWaitDialog(waitDialog);
		stop();
	}
	@Override
	public void dataError(int result, JSONObject response) {
	}

	private ArrayList<Cuisine> dealWith(JSONObject response){
		// A local list, separate from the field of the same name, so parsing leaves the rows on
		// screen alone until onSuccess merges them.
		ArrayList<Cuisine> arrayList=new ArrayList<Cuisine>();
		JSONArray record=response.optJSONArray("record");
		JSONObject object;
		Cuisine cuisine;
		// A response without "record" yields an empty list.
		if(record==null){
			return arrayList;
		}
		for(int i=0;i<record.length();i++){
			// Each record's id, menuUrl and menuName fill the Cuisine's id, logo and name.
			object=record.optJSONObject(i);
			cuisine=new Cuisine();
			cuisine.setCuisineId(object.optString("id"));
			cuisine.setCuisineLogo(object.optString("menuUrl"));
			cuisine.setCuisineName(object.optString("menuName"));
			arrayList.add(cuisine);
		}
		return arrayList;
	}
}
