/*
 * Loads the current city's schools, grouped by area, and shows them in two linked lists built over
 * the same schoolList, with a pinned header above the right list naming the current area.
 * requestSchoolList posts the city id. onSuccess flattens each area's titleList into schoolList,
 * tags every SchoolItem with its area index as its section, and only then creates both adapters
 * and the scroll listener. Scrolling the right list updates the header, moves the selected flag on
 * the shared items to the current area's first item, and scrolls the left list. Tapping a left row
 * moves the right list to that category, and tapping a right row opens TakeOutAndOrderActivity for
 * that school.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.a.r;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.SchoolCategoryAdapter;
import com.alvalix.fingerlife.adapter.SchoolListAdapter;
import com.alvalix.fingerlife.config.ApiConfig;
import com.alvalix.fingerlife.config.AppCache;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.SchoolItem;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.view.IconTitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolyardCatActivity extends BaseActivity implements  AbsListView.OnScrollListener, AdapterView.OnItemClickListener,ResponseListener{
	/**
	 * Handles left-list taps. It clears every item's selected flag, sets the tapped one and pushes
	 * the list back into leftAdapter. It then asks rightAdapter for the position of the tapped
	 * category's id. The same position indexes both schoolList and leftAdapter, so left rows must
	 * line up one-to-one with schoolList. An index of -1 means no match, and the right list stays
	 * where it is.
	 */
	public class SchoolItemClickListener implements
	            android.widget.AdapterView.OnItemClickListener {
	        @Override
	        public void onItemClick(AdapterView arg0, View arg1, int position,
	                long arg3) {
	        	for(int i=0;i<schoolList.size();i++){
	        		SchoolItem item = (SchoolItem) schoolList.get(i);
	        	    item.setSelected(false);
	        	}
	        	SchoolItem item = (SchoolItem) schoolList.get(position);
	        	item.setSelected(true);
	        	leftAdapter.setData(schoolList);
	            SchoolCategoryAdapter.CategoryItem categoryItem = (SchoolCategoryAdapter.CategoryItem) leftAdapter.getItem(position);
	            int idx = rightAdapter.getPositionForId(categoryItem.getCategoryId());
	            if (idx != -1)
	                rightList.setSelection(idx);
	        }
	    }

	// 左边的listview
	private ListView leftList = null;

	
	// 内容
		private ListView rightList = null;

		// 左边的数据适配器
		private SchoolCategoryAdapter leftAdapter;

		// 右边的数据适配器
		private SchoolListAdapter rightAdapter;

		
		// 列表点击监听器
		private SchoolItemClickListener leftClickListener = null;

		// 返回的的数据
		private List schoolList;
	private LinearLayout titleLayout;
	private TextView titleText;
	private IconTitleView titleView;
	/**
	 * -1 matches no list position, so the first onScroll call always runs the header and left-list
	 * update.
	 */
	private int lastFirstVisible = -1;
	private LoadingDialog loadingDialog = null;
	

	@Override
	public void registerBus() {
		AppManager.getInstance().register(this);
	}
	

	@Override
	public void initView() {
		setContentView(R.layout.schoolyard_cat_activity);
		titleView = (IconTitleView) findView(R.id.titleView);
		leftList = (ListView) findView(R.id.lv_left_ListVIew);
		rightList = (ListView) findView(R.id.lv_right_ListVIew);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		titleText = (TextView) findView(R.id.textTitle);
	}

	@Override
	public void initListener() {
		titleView.setOnBackClickListener(new BackClickListener(this));
		leftClickListener = new SchoolItemClickListener();
		leftList.setOnItemClickListener(leftClickListener);
		rightList.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		// Created before the request because onSuccess appends into it. It is filled once, from
		// this single request, and is never cleared.
		schoolList = new ArrayList<SchoolItem>();
		requestSchoolList();
	}

	/**
	 * The city id comes from the cached location and falls back to ApiConfig.DEFAULT_CITY_ID when
	 * there is no location or its id is null or empty. The body is the JSON text
	 * {'cityId':'<id>'}; org.json accepts the single quotes. If that text fails to parse, the
	 * exception is printed and neither the request nor the loading dialog starts.
	 */
	private void requestSchoolList() {
		String cityId = "";
		if (AppCache.getInstance().location != null) {
			cityId = AppCache.getInstance().location.getCityId();
		}
		if (cityId == null || cityId.equals("")) {
			cityId = ApiConfig.DEFAULT_CITY_ID;
		}
		try {
			r params = new r();
			StringBuffer sb = new StringBuffer();
			sb.append("{'cityId':").append("'").append(cityId).append("'")
					.append("}");
			params.a("data", new JSONObject(sb.toString()));
			
			ZApplication.postRequest(this, 
					params,
					"http://www.shop.example/app/nHomePage/4001", 
					new JsonResponseHandler("http://www.shop.example/app/nHomePage/4001",this,this));
			// Shown after posting. hideLoading is called from onSuccess, onFailure and
			// onRequestEnd.
			showLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public int getSectionForPosition(int position) {
		// Positions past the end report section 0. With 5 items, position 5 (the firstVisibleItem
		// + 1 asked for by onScroll on the last row) returns 0.
		if (schoolList.size() > position) {
			SchoolItem item = (SchoolItem) schoolList.get(position);
			return item.getSection();
		} else {
			return 0;
		}
	}

	/**
	 * 返回指定Section组中的第一个ListItem的索引号
	 */
	public int getPositionForSection2(int section) {
		// Linear scan. onSuccess appends each area's schools together, so the first match is where
		// that area starts. Returns -1 when no item carries the section, which includes an empty
		// list.
		for (int i = 0; i < schoolList.size(); i++) {
			SchoolItem item = (SchoolItem) schoolList.get(i);
			if (item.getSection() == section) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// nextSecPosition equals firstVisibleItem + 1 only when the top row is the last one of its
		// area. The push-up code below depends on that test.
		int section = getSectionForPosition(firstVisibleItem);
		int nextSection = getSectionForPosition(firstVisibleItem + 1);
		int nextSecPosition = getPositionForSection2(nextSection);
		// The header reset and left-list sync run only when the top row changes, not on every
		// scroll callback.
		if (firstVisibleItem != lastFirstVisible) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
					.getLayoutParams();
			// Resets any negative margin left by an earlier push-up, so the new area's header sits
			// back at the top.
			params.topMargin = 0;
			titleLayout.setLayoutParams(params);
			if(schoolList!= null && schoolList.size()>0){
				titleText.setText(((SchoolItem) schoolList.get(getPositionForSection2(section))).getAreaName());
			}
			for(int i=0;i<schoolList.size();i++){
				SchoolItem item = (SchoolItem) schoolList.get(i);
				item.setSelected(false);
			}
			try{
			// The try keeps a failed lookup, such as a -1 index when no item has the section, from
			// stopping the rest of the update.
			SchoolItem item = (SchoolItem) schoolList.get(getPositionForSection2(section));
			item.setSelected(true);
			Log.i("===", "getPositionForSection(section)====>"+section);
			}catch (Exception e) {
				e.printStackTrace();
			}
			leftAdapter.setData(schoolList);
			// Scrolls the left list so the current area's first entry sits 300 dp (converted by
			// dpToPx) below its top.
			leftList.setSelectionFromTop(getPositionForSection2(section), AppUtils.dpToPx(300, this));
		}
		// Push-up effect: when the next area starts at the second visible row, the header is moved
		// up by the overlap with the top row. Example: header height 60, top row bottom 40 gives
		// topMargin -20, a 20-pixel shift. Once the bottom reaches 60 or more, the margin goes
		// back to 0.
		if (nextSecPosition == firstVisibleItem + 1) {
			View childView = view.getChildAt(0);
			if (childView != null) {
				int titleHeight = titleLayout.getHeight();
				int bottom = childView.getBottom();
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout
						.getLayoutParams();
				if (bottom < titleHeight) {
					float pushedDistance = bottom - titleHeight;
					layoutParams.topMargin = (int) pushedDistance;
					titleLayout.setLayoutParams(layoutParams);
				} else {
					if (layoutParams.topMargin != 0) {
						layoutParams.topMargin = 0;
						titleLayout.setLayoutParams(layoutParams);
					}
				}
			}
		}
		lastFirstVisible = firstVisibleItem;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String response) {
		hideLoading();
		// The lists keep no adapters after a failure, because adapters are created only in
		// onSuccess.
		AppUtils.showToast(this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response,int downLoaderId, String tag) {
		hideLoading();
		String result = response.optString("result");
		// "4000" is the only result treated as success. Any other result shows the response's
		// "error" text.
		if(result.equals("4000")){
			JSONArray areaList = response.optJSONArray("areaList");
			if(areaList != null){
				// Section is the area's index in areaList, and every school copies its area's id
				// and name. Example: area A with 2 titles and area B with 1 title give items
				// (A,0),(A,0),(B,1). An area with no titleList adds nothing, and its index never
				// appears as a section.
				for(int i = 0; i< areaList.length(); i ++){
					JSONObject itemObject = areaList.optJSONObject(i);
					String areaId = itemObject.optString("areaId");
					String areaName = itemObject.optString("name");
					JSONArray titleList = itemObject.optJSONArray("titleList");
					if(titleList != null){
						for (int j = 0 ;j < titleList.length() ;j ++){
							JSONObject itemJsonObject = titleList.optJSONObject(j);
							SchoolItem item = new SchoolItem();
							item.setAreaId(areaId);
							item.setSection(i);
							item.setAreaName(areaName);
							item.setSchoolId(itemJsonObject.optString("id"));
							item.setSchoolName(itemJsonObject.optString("title"));
							schoolList.add(item); 
						}
					}
				}
				// Adapters and the scroll listener are set only here, so onScroll, which uses
				// leftAdapter, cannot run before the adapters exist. When areaList is missing,
				// none of this is set.
				rightAdapter = new SchoolListAdapter(this, schoolList);
				leftAdapter = new SchoolCategoryAdapter(this, schoolList);
				rightList.setAdapter(rightAdapter);
				leftList.setAdapter(leftAdapter);
				rightList.setOnScrollListener(this);
				
				
			}

			// schoolList is never null here. The empty-data toast names the cached city, or
			// ApiConfig.DEFAULT_CITY_NAME when that is missing or empty.
			if (schoolList == null || schoolList.size() == 0 ) {
				String cityName = "";
				if (AppCache.getInstance().location != null) {
					cityName = AppCache.getInstance().location.getCityName();
				}
				if (cityName == null || cityName.equals("")) {
					cityName = ApiConfig.DEFAULT_CITY_NAME;
				}
				AppUtils.showToast(this,cityName+"暂无数据");
			}

		}else{
			AppUtils.showToast(this, response.optString("error"));
		}
	}



	/**
	 * Creates the dialog on first use and skips show() when it is already showing, so repeated
	 * calls open only one dialog.
	 */
	public void showLoading(){
		 if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this);
		}
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
		
	}
	
	public void hideLoading(){
		 if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void onRequestEnd(int statusCode, JSONObject response) {
		hideLoading();
	}


	/**
	 * Right-list taps index schoolList directly and pass "tag" true, the school id and the school
	 * name to TakeOutAndOrderActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(this, TakeOutAndOrderActivity.class);
		intent.putExtra("tag", true);
		intent.putExtra("schoolId", ((SchoolItem)schoolList.get(position)).getSchoolId());
		intent.putExtra("schoolname", ((SchoolItem)schoolList.get(position)).getSchoolName());
		startActivity(intent);
	}

}
