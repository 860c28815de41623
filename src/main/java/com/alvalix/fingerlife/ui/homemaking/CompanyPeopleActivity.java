/*
 * Shows the staff of one company, picked by the "companyId" extra, as a pull-to-refresh list with
 * a service-type filter and a sort filter. setOthers builds two drop-down popups that share one
 * selector adapter, then sends two requests: a 1005 request whose reply fills the filter option
 * lists, and a 1006 request for one page of people. Both replies come back through onSuccess,
 * which tells them apart by the action string given to HttpResponseHandler. Choosing a filter, a
 * grid type or a new position resets pageNum to 0 and asks for the list again. Load-more raises
 * pageNum, and onFailure or dataError lowers it again when a load fails.
 */
package com.alvalix.fingerlife.ui.homemaking;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CompanyPeopleAdapter;
import com.alvalix.fingerlife.adapter.HomemakingSortByAdapter;
import com.alvalix.fingerlife.adapter.MyTopGridViewAdapter;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.entity.TakeOutSelector;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.SelectListener;
import com.alvalix.fingerlife.listener.VideoPlayListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.QDot;
import com.alvalix.fingerlife.view.TopTypeItemView;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyPeopleActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener,
		SelectListener, HttpResponse,VideoPlayListener {
	private static final int REQUESTCODE = 273;
	protected static final String TAG = "alvalix";
	/**
	 * Stays true until a position is picked in onActivityResult; while true, location fixes may
	 * overwrite the title text.
	 */
	private boolean isFirst = true;
	private Dialog dialog = null;
	/**
	 * True when the next 1006 reply should replace the list rather than add to it; onFailure and
	 * dataError also read it to decide whether to roll pageNum back.
	 */
	private boolean isRefresh = true;
	/**
	 * Page count taken from the last 1006 reply; onLoadMore requests more only while pageNum + 1
	 * is below it.
	 */
	private int totalPage = 0;
	private XListView homeMakingListView = null;
	private View view_take_sortby = null;
	private View view_takeout_type = null;
	private ImageButton takeout_search = null;
	private TextView takeout_navigationbar_positioni = null;
	private MyTopGridViewAdapter myTopGridViewAdapter = null;
	private List<TakeOutSelector> recommendedLists = null;
	private ArrayList<TakeOutSelector> homeMakingForType = null;
	private ArrayList<TakeOutSelector> homeMakingForSorBy = null;
	private PopupWindow popWindowForType = null;
	private ListView popListViewForType = null;
	private ListView popListViewForSortBy = null;
	private PopupWindow popWindowForSort = null;
	private View topView = null;
	/**
	 * Zero-based index of the last page asked for; it is sent as "currentPage", while the page
	 * size 10 goes under the key "pageNum".
	 */
	private int pageNum = 0;
	/**
	 * One adapter serves both popups; each popup loads its own list into it just before it is
	 * shown.
	 */
	private HomemakingSortByAdapter mTSortByAdapterr = null;
	private CompanyPeopleAdapter mAdapter=null;
	private String order = "mr";
	private String type = "";
	private String favorable = "";
	private TextView title=null;

	private ImageButton back = null;
	private TextView tv_type = null;
	private TextView tv_area = null;
	private String longitude = null;
	private String latitude = null;
	private ArrayList<Chef> nearbyCompanyList = null;
	private View mHeadView = null;
	private RelativeLayout view_pager_layout=null;
	private LinearLayout mViewPagerLayout = null;
	private LinearLayout mDotLayout = null;
	private ArrayList<View> dots = null;
	private View poster_parent = null;
	private int gridItemWidth;
	private View topAniView = null;
	private LinearLayout topTypeMainlayout=null;
	/**
	 * Filter ids sent with each 1006 request; an empty string means no filter is chosen.
	 */
	private String serviceId="";
	private String areaId="";
	private String sortId="";
	private ImageView nodata_img = null;
	private String compId="";
	private String compName="";
	/**
	 * Inflates the layout and the list header that holds the type grid. Pull-to-refresh starts on
	 * and load-more starts off; onSuccess turns load-more on once totalPage shows there are more
	 * pages.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_comppeople);
		topAniView = findView(R.id.topAniView);
		homeMakingListView = (XListView) findView(R.id.takeout_listView);
		view_take_sortby = findView(R.id.takeout_sortby);
		view_takeout_type = findView(R.id.takeout_type);
		topView = findView(R.id.top_view);
		tv_type = (TextView) findView(R.id.tv_sortby);
		tv_area = (TextView) findView(R.id.tv_type);
		nodata_img = (ImageView) findView(R.id.nodata_img);

		takeout_navigationbar_positioni = (TextView) findView(R.id.takeout_navigationbar_positioni);
		mHeadView = LayoutInflater.from(this).inflate(R.layout.takeout_head_variable_view, null);
		view_pager_layout = (RelativeLayout) mHeadView.findViewById(R.id.view_pager_layout);

		mDotLayout = (LinearLayout) mHeadView.findViewById(R.id.dot_layout);
		mViewPagerLayout = (LinearLayout) mHeadView.findViewById(R.id.viewpager);
		poster_parent = mHeadView.findViewById(R.id.ll_poster_parent);
		// The poster strip in the header is hidden, so only the type grid area shows above the
		// list.
		poster_parent.setVisibility(View.GONE);// ##屏蔽海报滚动视图
		topTypeMainlayout=(LinearLayout) mHeadView.findViewById(R.id.grid_parent_linearlayout);

		homeMakingListView.addHeaderView(mHeadView);
		homeMakingListView.setPullLoadEnable(false);
		homeMakingListView.setPullRefreshEnable(true);
		
		title=(TextView)findView(R.id.title);
		back = (ImageButton)findView(R.id.takeout_back);	
		
	}
	
	/**
	 * Adds one dot per poster to mDotLayout, with the first marked focused. Each dot gets 5px side
	 * margins and a square size from view_pager_dot_size.
	 */
	public void dealViewPaper(ArrayList<Poster> adImages){
		dots = new ArrayList<View>();
		for (int i = 0; i < adImages.size(); i++) {
			QDot dot = new QDot(this);
			// addView comes first because the dot only gets LinearLayout.LayoutParams from its
			// parent, and the cast below needs them.
			mDotLayout.addView(dot);
			dots.add(dot);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.dot_focused);
			} else {
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
			lParams.leftMargin = 5;
			lParams.rightMargin = 5;
			lParams.width = (int) getResources().getDimension(R.dimen.view_pager_dot_size);
			lParams.height = (int) getResources().getDimension(R.dimen.view_pager_dot_size);
		}
	}


	/**
	 * Clicks on the two filter tabs and the back button all go to onClick, which picks the action
	 * by view id.
	 */
	@Override
	public void setListener() {

		view_takeout_type.setOnClickListener(this);

		title.setOnClickListener(this);
		// 设置下拉刷新的listview
		homeMakingListView.setXListViewListener(this);
		homeMakingListView.setOnItemClickListener(this);

		homeMakingListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topAniView.getLayoutParams();
			}
		});

		view_take_sortby.setOnClickListener(this);
		view_takeout_type.setOnClickListener(this);

		back.setOnClickListener(this);
	}

	/**
	 * Needs the "companyId" and "compName" extras, since getExtras() is used with no null check.
	 * Popups, adapters and the two first requests are all set up here, so the request replies
	 * always find their lists ready.
	 */
	@Override
	public void setOthers() {
		compId=getIntent().getExtras().getString("companyId");
		compName=getIntent().getExtras().getString("compName");
		takeout_navigationbar_positioni.setText(compName);
		mTSortByAdapterr = new HomemakingSortByAdapter(this);
		homeMakingForSorBy = new ArrayList<TakeOutSelector>();
		homeMakingForType = new ArrayList<TakeOutSelector>();
		popListViewForType = (ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
		popListViewForType.setAdapter(mTSortByAdapterr);
		popListViewForType.setOnItemClickListener(new TypeByListener());
		popWindowForType = new PopupWindow(popListViewForType, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// An empty background drawable is set along with outside-touchable, so a tap outside the
		// popup dismisses it.
		popWindowForType.setBackgroundDrawable(new BitmapDrawable());

		popWindowForType.setOutsideTouchable(true);
		popWindowForType.setFocusable(true);
		// 监听window消失事件，主要目的是当点击外围的时候退出。
		popWindowForType.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Hides the overlay that onClick shows, so the overlay is visible only while a
				// popup is open.
				topView.setVisibility(View.INVISIBLE);
			}
		});

		// 初始化区域得pop
		popListViewForSortBy = (ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
		popListViewForSortBy.setAdapter(mTSortByAdapterr);
		popListViewForSortBy.setOnItemClickListener(new SortByListener());
		popWindowForSort = new PopupWindow(popListViewForSortBy, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindowForSort.setBackgroundDrawable(new BitmapDrawable());

		// 设置点击窗口外边窗口消失
		popWindowForSort.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		popWindowForSort.setFocusable(true);
		// 监听window消失事件，主要目的是当点击外围的时候退出。
		popWindowForSort.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				topView.setVisibility(View.INVISIBLE);
			}
		});
		mAdapter=new CompanyPeopleAdapter(this);
		homeMakingListView.setAdapter(mAdapter);
		// loadData fetches the filter options and getCompanyPeopleList fetches page 0. The two
		// replies may come back in any order.
		loadData();
		showDialog();
		getCompanyPeopleList();
	}

	/**
	 * Requests the company's filter options; the reply under action 1005 adds service types to
	 * homeMakingForType and sort options to homeMakingForSorBy. Encoding or JSON errors are only
	 * printed, so the popups stay empty.
	 */
	private void loadData() {
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.requestHomeMakingCompPeople(compId,	pageNum, 10,serviceId,sortId),
					 "http://www.app-server.example/mobileSisters/1005",
					new HttpResponseHandler("http://www.app-server.example/mobileSisters/1005", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the page request as JSON text with single quotes, which org.json accepts. For
	 * example, compId 12, pageNum 0 and no filters give
	 * {'compId':12,'currentPage':0,'serviceId':'','sortId':'','pageNum':10}. compId is written
	 * without quotes, so a numeric id goes out as a number. If the text does not parse, the
	 * JSONException is printed and no request is sent.
	 */
	private void getCompanyPeopleList(){
		RequestParams params=new RequestParams();
		try {
			StringBuffer sb =new StringBuffer();
			sb.append("{'compId':")
			.append(compId)
			.append(",'currentPage':")
			.append(pageNum)
			.append(",'serviceId':")
			.append("'"+serviceId+"'")
			.append(",'sortId':")
			.append("'"+sortId+"'")
			.append(",'pageNum':")
			.append(10)
			.append("}");
			JSONObject data = new JSONObject(sb.toString());
			params.put("data", data);
			ZApplication.useHttp(this, params,  "http://www.app-server.example/mobileSisters/1006",
					new HttpResponseHandler("http://www.app-server.example/mobileSisters/1006", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.takeout_back:
			finish();
			break;

		// The sortby tab opens the service-type popup and the type tab opens the sort popup; the
		// overlay is shown first and hidden again in each popup's dismiss listener.
		case R.id.takeout_sortby:

			topView.setVisibility(View.VISIBLE);
			showPopWindowForTypeBy();
			break;
		case R.id.takeout_type:
			topView.setVisibility(View.VISIBLE);
			showPopWindowForarea();
			break;
		}
	}

	/**
	 * Tapping the tab toggles the popup: an open one is closed, otherwise the shared adapter is
	 * loaded with the type list and the popup drops 11dp below the tab.
	 */
	private void showPopWindowForTypeBy() {

		if (popWindowForType.isShowing()) {
			popWindowForType.dismiss();
		} else {
			mTSortByAdapterr.setData(homeMakingForType);
			popWindowForType.showAsDropDown(view_take_sortby, 0, Utils.dip2px(11, this));
		}

	}

	private void showPopWindowForarea() {
		if (popWindowForSort.isShowing()) {
			popWindowForSort.dismiss();
		} else {
			mTSortByAdapterr.setData(homeMakingForSorBy);
			popWindowForSort.showAsDropDown(view_takeout_type, 0, Utils.dip2px(11, this));
		}
	}

	// / 下拉刷新接口都方法实现
	@Override
	public void onRefresh() {
		// A refresh always starts again from page 0 and replaces the list when the reply comes.
		isRefresh = true;
		pageNum = 0;
		try {
			getCompanyPeopleList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ///上拉加载更多
	@Override
	public void onLoadMore() {
		// Example: totalPage 3 allows loads while pageNum is 0 or 1; at pageNum 2, 2 + 1 < 3 is
		// false and nothing is requested.
		if (pageNum + 1 < totalPage) {
			isRefresh = false;
			pageNum = pageNum + 1;
			try {
				getCompanyPeopleList();
			} catch (Exception e) { 
				// Undoes the increment if the request could not be sent, so the same page is tried
				// next time.
				pageNum = pageNum - 1;
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is a header row, not a Chef, so it opens nothing.
		if (position==0) {
			return;
		}
		// The list's own adapter is asked, not mAdapter, because positions count the header rows.
		Chef POJO=(Chef) parent.getAdapter().getItem(position);
		Intent intent = new Intent(CompanyPeopleActivity.this, CompPeopleDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sisterId", POJO.getChefid());
		bundle.putString("userId", "");//用户ID
		intent.putExtras(bundle);
		CompanyPeopleActivity.this.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// A picked position replaces the title text, stops location fixes from changing it, and
		// resets paging and filters before asking for page 0 again.
		case REQUESTCODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getBundleExtra("GetTakeOutForPositionActivity");
				String name = bundle.getString("name");
				takeout_navigationbar_positioni.setText(name);

				isFirst = false;
				longitude = bundle.getString("longitude");
				latitude = bundle.getString("latitude");

				order = "mr";
				type = "";
				favorable = "";
				totalPage = 0;
				pageNum = 0;

				try {
					getCompanyPeopleList();
					showWait();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * If a dialog already exists, it is shown again when hidden. Only when none exists does a new
	 * wait dialog fill the field.
	 */
	public void showWait() {
		if (dialog != null) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} else {
			dialog = Utils.showWaitDialog(this);
		}

	}

	/**
	 * 服务类型的点击事件
	 */
	public class TypeByListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			serviceId =((TakeOutSelector) parent.getAdapter().getItem(position)).getId();

			for (int i = 0; i < homeMakingForType.size(); i++) {
				homeMakingForType.get(i).setSelect(false);
			}
			// The popup's position is used as an index into homeMakingForType, which holds because
			// this popup is only opened after the adapter gets that list.
			homeMakingForType.get(position).setSelect(true); 
			

			if (popWindowForType.isShowing()) {
				popWindowForType.dismiss();
			}

			mTSortByAdapterr.setData(homeMakingForType);
			tv_type.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());

			isRefresh = true;
			pageNum = 0;

			try {
				getCompanyPeopleList();
				showWait();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void playVideo(String data) {
	}

	/**
	 * 排序方式的点击事件
	 */
	public class SortByListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			sortId =((TakeOutSelector) parent.getAdapter().getItem(position)).getId();

			for (int i = 0; i < homeMakingForSorBy.size(); i++) {
				homeMakingForSorBy.get(i).setSelect(false);
			}
			homeMakingForSorBy.get(position).setSelect(true);

			if (popWindowForSort.isShowing()) {
				popWindowForSort.dismiss();
			}

			mTSortByAdapterr.setData(homeMakingForSorBy);
			tv_area.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());

			isRefresh = true;
			pageNum = 0;

			try {
				getCompanyPeopleList();
				showWait();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Handles a tap on the header type grid. The tapped item's id is matched against
	 * recommendedLists to set type and serviceId, then every grid child is rebound with the entry
	 * at the same index so only the match shows as selected.
	 */
	@Override
	public void selectListener(int position) {
		
		TopTypeItemView topTypeItemView=(TopTypeItemView) topTypeMainlayout.getChildAt(position);
		TakeOutSelector mSelector=topTypeItemView.getData();
		for (int i = 0; i < recommendedLists.size(); i++) {
			recommendedLists.get(i).setSelect(false);
			if (recommendedLists.get(i).getId().equals(mSelector.getId())) {
				recommendedLists.get(i).setSelect(true);
				type = recommendedLists.get(i).getId();
				serviceId=type;
				LLog.d("TokeOutGridViewListener", "type=" + type);
			}
		}
		if (recommendedLists != null && recommendedLists.size() > 0) {
			for (int i = 0; i < topTypeMainlayout.getChildCount(); i++) {
				TopTypeItemView itemView = (TopTypeItemView) topTypeMainlayout.getChildAt(i);
				// Child i is given recommendedLists entry i, so the grid must have no more
				// children than the list has entries.
				itemView.setData(recommendedLists.get(i), type);
			}
		}
		tv_type.setText(mSelector.getMessage());

		isRefresh = true;
		pageNum = 0;
		try {
			getCompanyPeopleList();
			showWait();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// /////定位 但是不开启使用
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location == null)
				return;
			// A fix with either coordinate below 0.000001, such as a 0.0/0.0 fix, is ignored along
			// with a null location.
			if (location.getLongitude() < 0.000001 || location.getLatitude() < 0.000001) {
				return;
			}

			if (isFirst) {
				takeout_navigationbar_positioni.setText(location.getAddrStr());

			}

		}
	}

	/**
	 * Adds one Chef per "record" entry to nearbyCompanyList without clearing it; onSuccess creates
	 * and clears the list before this runs. A missing or empty array adds nothing.
	 */
	private void optNearbyCompany(JSONObject response) {
		JSONArray array = response.optJSONArray("record");
		if (array != null && array.length() > 0) {

			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.optJSONObject(i);
				Chef _chef = new Chef();
				_chef.setGrade(jsonObj.optString("grade"));
				_chef.setChefid(jsonObj.optString("sisterId"));
				_chef.setCheflogo(jsonObj.optString("sisterLogo"));
				_chef.setChefname(jsonObj.optString("sisterName"));
				_chef.setCuisines(jsonObj.optString("services"));
				_chef.setSales(jsonObj.optInt("sisterLogo"));
				_chef.setIsopen(jsonObj.optInt("isOpen"));
				_chef.setCateLogo(jsonObj.optString("cateLogo")); 
				// Sales is set twice; this later call wins, so the Chef ends up with "salesCount".
				_chef.setSales(jsonObj.optInt("salesCount"));
				nearbyCompanyList.add(_chef);
			}
		}
	}

	/**
	 * A network failure rolls back a load-more's page increment, so the same page is asked for on
	 * the next pull, and it closes both the base-class dialog and the one made by showWait.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		dismissDialog();
		Utils.dismissWaitDialog(dialog);
		homeMakingListView.stopLoadMore();
		homeMakingListView.stopRefresh();
		LLog.i("alvalix", "onFailure==>" + statusCode);
		if (!isRefresh) {
			pageNum--;
		}
		Utils.toastError(this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		LLog.d(TAG, "response==>" + response.toString() + ",result=====>" + result + ",action=====>" + action);
		
		dismissDialog();
		// The 1005 reply is appended to both option lists without clearing them first.
		if (action.equals("http://www.app-server.example/mobileSisters/1005")) {
			JSONArray array = response.optJSONArray("allSisterServices");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					TakeOutSelector tasteClass = new TakeOutSelector();
					JSONObject obj = array.optJSONObject(i);
					String id = String.valueOf(obj.optString("serviceId"));
					tasteClass.setId(id);

					String icon = obj.optString("preAppImage");
					tasteClass.setIcon(icon);
					tasteClass.setpIcon(obj.optString("appImage"));
					String name = obj.optString("serviceName");
					tasteClass.setMessage(name);
					tasteClass.setSummary(obj.optString("summary"));
					tasteClass.setIsHot(obj.optString("isHot"));
					homeMakingForType.add(tasteClass);
				}
			}
			array = response.optJSONArray("sort");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					TakeOutSelector tasteClass = new TakeOutSelector();
					JSONObject obj = array.optJSONObject(i);
					String id = String.valueOf(obj.optString("sortId"));
					tasteClass.setId(id);
					String name = obj.optString("sortName");
					tasteClass.setMessage(name);
					homeMakingForSorBy.add(tasteClass);
				}
			}

		} else if (action.equals("http://www.app-server.example/mobileSisters/1006")) {
			String resultCode=response.optString("result");
			// Only result "1000" counts as success; any other result shows the reply's "error"
			// text and leaves the list as it was.
			if("1000".equals(resultCode)){
				if(nearbyCompanyList==null){
					nearbyCompanyList=new ArrayList<Chef>();
				}
				if(isRefresh){
					nearbyCompanyList.clear();
				}
				totalPage = response.optInt("totalPage");
				// Example: totalPage 3 at pageNum 2 gives 3 <= 3, so load-more is turned off; at
				// pageNum 1, 3 <= 2 is false and it stays on.
				if (totalPage <= pageNum + 1) {
					homeMakingListView.setPullLoadEnable(false);
					homeMakingListView.setFooterDividersEnabled(false);
				} else {
					homeMakingListView.setPullLoadEnable(true);
				}
				optNearbyCompany(response);
				// An empty result turns load-more off and gives the adapter an empty list, so
				// older rows are not left on screen.
				if(nearbyCompanyList!=null && nearbyCompanyList.size()>0){
					mAdapter.setData( nearbyCompanyList);
				}else{
					homeMakingListView.setPullLoadEnable(false);
					if(nearbyCompanyList!=null){
						nearbyCompanyList.clear();
						mAdapter.setData(nearbyCompanyList);	
					}
				}
			}else{
				Utils.toastError(this, response.optString("error"));
			}
			Utils.checkData(nearbyCompanyList, nodata_img);
			homeMakingListView.stopLoadMore();
			homeMakingListView.stopRefresh();
		} 
		// Runs for every action, so a wait dialog opened by showWait closes even after the 1005
		// reply.
		Utils.dismissWaitDialog(dialog);
	}

	@Override
	public void dataError(int result, JSONObject response) {
		homeMakingListView.stopLoadMore();
		homeMakingListView.stopRefresh();
		if (!isRefresh) {
			pageNum--;
		}
		dismissDialog();
	}

}
