/*
 * Shows a cook-booking screen with two tabs: a paged list of nearby chefs and a list of cuisines.
 * Each request goes through ZApplication.useHttp with a HttpResponseHandler that calls back into
 * this activity. onSuccess and onFailure then branch on the action string to tell a chef-list
 * reply from a cuisine-list reply. Paging state is shared between the request methods and the
 * callbacks: pageNum, totalPage and isRefresh. The coordinates come first from ZApplication and
 * later from the position picker's result. setOthers uses the tab host and list views that
 * initView creates, so initView must run first.
 */
package com.alvalix.fingerlife.ui.cook;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CuisinesAdapter;
import com.alvalix.fingerlife.adapter.NearbyChefAdapter;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.entity.Cuisine;
import com.alvalix.fingerlife.entity.History;
import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.entity.Schoolyard;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.VideoPlayListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.HomeSearchInitActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.schoolyard.SchoolyardBuildingLeaderApplyActivity;
import com.alvalix.fingerlife.ui.takeout.GetTakeOutForPositionActivity;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.RollViewPager;
import com.alvalix.fingerlife.view.XListView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that receives its own HTTP callbacks, pull-to-refresh and load-more events, button
 * clicks and video-play requests.
 */
public class CookActivity extends BaseActivity implements
		View.OnClickListener,XListView.IXListViewListener,HttpResponse,VideoPlayListener {

	protected static final String TAG = "alvalix";
	/**
	 * Cleared once the user picks a position in the picker; MyLocationListenner only writes the
	 * located address while this is still true.
	 */
	private boolean isFirst = true;
	/**
	 * Set only after a successful cuisine response, so each switch to the reserve tab requests the
	 * cuisines again until one request succeeds.
	 */
	private boolean hasRequstCuisines = false;
	private Dialog dialog = null;
	/**
	 * True means the next chef response replaces the list and false means it is appended. It also
	 * decides whether onFailure rolls pageNum back.
	 */
	private boolean isRefresh = true;
	/**
	 * Taken from the last successful chef response; onLoadMore only advances while pageNum + 1 is
	 * below it.
	 */
	private int totalPage = 0;
	private XListView nearbyListView = null;
	private ListView cuisinesListView = null;
	private CuisinesAdapter cuisinesAdapter = null;
	private ArrayList<Cuisine> cuisinesArrayList = null;
	private ImageButton takeout_search = null;
	private TextView takeout_navigationbar_positioni = null;
	/**
	 * Static, so it is shared by every instance of this activity; it is filled only while empty
	 * and cleared in onDestroy.
	 */
	public static ArrayList<Poster> adImagesTakeout;// 广告图片集合
	private LinearLayout mDotLayout;
	private TextView title;
	private RelativeLayout view_pager_layout;
	private ImageButton takeout_poster_close = null;
	/**
	 * Zero-based page index sent with each chef request.
	 */
	private int pageNum = 0;
	private TabHost tabHost;
	int category = 1;
	private NearbyChefAdapter nearByChefAdapter = null;
	private String longitude = null;
	private String latitude = null;
	private ImageButton back;
	private ImageView nodata_img;
	private RollViewPager rViewPager;
	private ArrayList<View> dots;
	private ImageView nodata_img_2;
	private View topAniView = null;
	/**
	 * 请求CODE
	 */
	private static final int REQUESTCODE = 0x111;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_cook);
		// Appending "" turns the numeric coordinates into the strings that getNearbyChefList
		// sends.
		longitude = ZApplication.getLongitude()+"";
		latitude = ZApplication.getLatitude()+"";
		topAniView = findView(R.id.topAniView);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		RelativeLayout tab01 = generateTabButton(this, "附近厨师·立即上门");
		RelativeLayout tab02 = generateTabButton(this, "选择菜系·预约上门");

		nearbyListView = (XListView) findView(R.id.takeout_listView);
		cuisinesListView = (ListView) findView(R.id.cuisines_listView);
		takeout_search = (ImageButton) findView(R.id.takeout_search);
		nodata_img = (ImageView) findView(R.id.nodata_img);
		nodata_img_2 = (ImageView) findView(R.id.nodata_img_2);
		takeout_navigationbar_positioni = (TextView) findView(R.id.takeout_navigationbar_positioni);
		view_pager_layout = (RelativeLayout) findView(R.id.view_pager_layout);
		mDotLayout = (LinearLayout) findView(R.id.dot_layout);
		takeout_poster_close = (ImageButton) findView(R.id.takeout_poster_close);
		nearbyListView.setPullLoadEnable(false);
		nearbyListView.setPullRefreshEnable(true);
		title = (TextView) findView(R.id.title);
		back  = (ImageButton) findView(R.id.takeout_back);
		category = getIntent().getIntExtra("category",1);
		title.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		takeout_search.setVisibility(View.VISIBLE);
		takeout_navigationbar_positioni.setVisibility(View.VISIBLE);
		// A TabHost found by id needs setup() before addTab can be called.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("immediately_tab").setIndicator(tab01)
				.setContent(R.id.immediately_tab));
		tabHost.addTab(tabHost.newTabSpec("reserve_tab").setIndicator(tab02)
				.setContent(R.id.reserve_tab));
		// Colours the first tab as selected at start, because updateTab only runs when the tab
		// changes.
		initTabHost(tabHost);
		// With a known address it is shown at once; otherwise a location is requested and
		// noticeChildLocationComplete fills the label in later.
		if(ZApplication.getAddress()!=null&&ZApplication.getAddress().trim().length()>0){
			takeout_navigationbar_positioni.setText(ZApplication.getAddress());
		}else{
			locationIfGranted();
			takeout_navigationbar_positioni.setText("正在定位······");
		}
	}

	@Override
	public void noticeChildLocationComplete(BDLocation location){
		if(ZApplication.getAddress()!=null&&ZApplication.getAddress().trim().length()>0){
			takeout_navigationbar_positioni.setText(ZApplication.getAddress());
			longitude = ZApplication.longitude+"";
			latitude = ZApplication.latitude+"";
			isRefresh = true;
			pageNum = 0;
			try {
				getNearbyChefList(ZApplication.longitude+"",ZApplication.latitude+"",null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			takeout_navigationbar_positioni.setText("定位失败");
		}
	}
	
	/**
	 * Colours the first tab's label as selected, but only when the tab widget has at least one
	 * child.
	 */
	private void initTabHost(TabHost tabHost) {
		if (tabHost.getTabWidget().getChildCount() > 0) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0) // 获取第一个按钮
					.findViewById(R.id.tab_label);
			tv.setTextColor(this.getResources().getColor(
					R.color.tab_bar_select));
		}
	}
	/**
	 * Each tab label whose index equals the current tab gets the selected colour, and every other
	 * label gets the unselected colour.
	 */
	private void updateTab(TabHost tabHost) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tab_label);
			if(tabHost.getCurrentTab() == i){
				tv.setTextColor(this.getResources().getColor(
						R.color.tab_bar_select));
			}else{
				tv.setTextColor(this.getResources().getColor(
						R.color.tab_bar_unselect));
			}
		}
	}

	/**
	 * Inflates one tab indicator and sets its label height from a dimension resource. The cast
	 * assumes the label's parent in that layout is a RelativeLayout.
	 */
	public RelativeLayout generateTabButton(Context context, String s) {
		RelativeLayout tab01 = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.minitab, null);
		TextView tabLabel = (TextView) tab01.findViewById(R.id.tab_label);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLabel
				.getLayoutParams();
		params.height = (int) context.getResources().getDimension(
				R.dimen.order_tabhost_height);
		tabLabel.setLayoutParams(params);
		tabLabel.setText(s);
		tabLabel.setTextColor(context.getResources().getColor(
				R.color.tab_bar_unselect));
		return tab01;
	}
	
	@Override
	public void setListener() {

		title.setOnClickListener(this);
		nearbyListView.setXListViewListener(this);
		nearbyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				switch (scrollState) {

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
				}
				}
			}
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topAniView.getLayoutParams();
			}
		});
		takeout_search.setOnClickListener(this);
		takeout_poster_close.setOnClickListener(this);
		takeout_navigationbar_positioni.setOnClickListener(this);
		back.setOnClickListener(this);
		// The position indexes cuisinesArrayList directly, which works because that same list is
		// handed to the adapter and this ListView adds no header rows.
		cuisinesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CookActivity.this,CookingStyleChiefActivity.class);
				intent.putExtra("cuisine", (Serializable)cuisinesArrayList.get(position));
				startActivity(intent);
			}

		});
		nearbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is never treated as a chef; for other rows getItemAtPosition goes through
				// the list's own adapter, so any offset is applied there.
				if(position!=0){
					Chef chef = (Chef) parent.getItemAtPosition(position);
					Intent intent = new Intent(CookActivity.this,ChefDetailActivity.class);
					intent.putExtra("chiefId", chef.getChefid());
					startActivity(intent);
				}
			}

		});
	}

	@Override
	public void setOthers() {
		LLog.i(TAG, "setOthers");
		// Cuisines are loaded lazily, on switching to the reserve tab, and only until one load has
		// succeeded.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				tabHost.setCurrentTabByTag(tabId);
				if (tabId.equals("immediately_tab")) {
					
				}else if(tabId.equals("reserve_tab")){
					if (!hasRequstCuisines) {
						getCuisinesList();
						showDialog();
					} 
				}
				updateTab(tabHost);
			}
		});
		// Both lists and adapters are built here, before the first request, so onSuccess has an
		// adapter to fill.
		nearbyChefList = new ArrayList<Chef>();
		nearByChefAdapter = new NearbyChefAdapter(this);
		nearbyListView.setAdapter(nearByChefAdapter);
		
		cuisinesArrayList = new ArrayList<Cuisine>();
		cuisinesAdapter = new CuisinesAdapter(this);
		cuisinesListView.setAdapter(cuisinesAdapter);
		// The first chef request uses the coordinates read in initView, with pageNum still 0.
		showWait();
		try {
			getNearbyChefList(longitude,latitude,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		listViewScrollToTop(nearbyListView);
	}
	private ArrayList<Chef> nearbyChefList= null;
	private List<History> citys = null;
	/**
	 * mapx receives the longitude and mapy the latitude. Each call in this class passes null for
	 * cuisineId. The reply reaches onSuccess or onFailure with the chef-list action, and the
	 * current pageNum is sent with it.
	 */
	private void getNearbyChefList(String mapx,String mapy,String cuisineId) {
		try {
			ZApplication.useHttp(
					this,
					HttpRequesterUtil
							.requestChef_CookerList(mapx, mapy, 0, pageNum, 10,cuisineId),
					"http://www.service-host.example/selectChef/1001",
					new HttpResponseHandler("http://www.service-host.example/selectChef/1001",
							this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	/**
	 * Requests the cuisine list with empty parameters; the reply is handled in the cuisine branch
	 * of onSuccess.
	 */
	private void getCuisinesList() {
		RequestParams params = new RequestParams();

		try {
			ZApplication.useHttp(
					this,
					params,
					"http://www.service-host.example/selectChef/1002",
					new HttpResponseHandler("http://www.service-host.example/selectChef/1002",
							this, this));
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

	/**
	 * The search button opens the search screen with fixed extras. The position label opens the
	 * picker, whose result comes back in onActivityResult under REQUESTCODE.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.takeout_search:
			intent = new Intent(this, HomeSearchInitActivity.class);
			intent.putExtra("category", "5");
			intent.putExtra("belong", "11");
			intent.putExtra("searchType", "dc");
			startActivity(intent);
			break;
		// Stops the poster roll if one exists, then hides both the poster area and its close
		// button.
		case R.id.takeout_poster_close:
			if (rViewPager != null) {
				rViewPager.stopRoll();
			}
			view_pager_layout.setVisibility(View.GONE);
			takeout_poster_close.setVisibility(View.GONE);
			break;
		case R.id.takeout_navigationbar_positioni:
			intent = new Intent(this, GetTakeOutForPositionActivity.class);
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.takeout_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageNum = 0;
		try {
			getNearbyChefList(longitude,latitude,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		if (pageNum + 1 < totalPage) {
			isRefresh = false;
			pageNum++;
			try {
				getNearbyChefList(longitude,latitude,null);
			} catch (Exception e) {
				pageNum--;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops both list spinners and shows a server error toast.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		Utils.dismissWaitDialog(dialog);
		nearbyListView.stopLoadMore();
		nearbyListView.stopRefresh();
		LLog.i(TAG, "onFailure==>" + statusCode);
		// A failed load-more gives the page number back, so the next pull asks for the same page
		// again.
		if (!isRefresh && action.equals("http://www.service-host.example/selectChef/1001")) {
			pageNum--;
		}
		Utils.toastError(this,R.string.server_exception);
	}

	/**
	 * Only stops the list spinners; no message is shown.
	 */
	@Override
	public void dataError(int result, JSONObject response) {
		nearbyListView.stopLoadMore();
		nearbyListView.stopRefresh();

	}

	/**
	 * Branches on the action string. Replies for other actions, such as the building-leader
	 * request, fall through both branches and only close the wait dialogs.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		dismissDialog();
		nearbyListView.stopLoadMore();
		nearbyListView.stopRefresh();
		LLog.d(TAG, "===>" + response.toString());
		if (action.equals("http://www.service-host.example/selectChef/1001")) {
			String resultCode = response.optString("result");
			// Only a result field equal to "1000" is parsed; any other value is shown as an error
			// using the response's error text.
			if ("1000".equals(resultCode)) {
				if (nearbyChefList == null) {
					nearbyChefList = new ArrayList<Chef>();
				}
				// Clearing before optNearbyChef appends is what makes a refresh replace the rows.
				if (isRefresh) {
					nearbyChefList.clear();
				}
				totalPage = response.optInt("totalPage");
				// For example, with totalPage 3, pageNum 2 gives 3 <= 3, so load-more is switched
				// off; pageNum 0 gives 3 <= 1, which is false, so it is switched on.
				if (totalPage <= pageNum + 1) {
					nearbyListView.setPullLoadEnable(false);
					nearbyListView.setFooterDividersEnabled(false);
				} else {
					nearbyListView.setPullLoadEnable(true);
				}
				optNearbyChef(response);
				nearByChefAdapter.setData(nearbyChefList);
				// 解析广告信息
				if(adImagesTakeout==null||adImagesTakeout.size()==0){
					getPosterListsByJSONObject(response);
					if (adImagesTakeout != null && adImagesTakeout.size() > 0) {
					}
				}
				// An adDisplay value of 0 hides the poster area and any other value shows it;
				// without that object the visibility is left unchanged.
				JSONObject map = response.optJSONObject("adDisplay");
				if (null != map) {
					int value = map.optInt("value");
					if (0 == value) {
						view_pager_layout.setVisibility(View.GONE);
						takeout_poster_close.setVisibility(View.GONE);
					} else {
						view_pager_layout.setVisibility(View.VISIBLE);
						takeout_poster_close.setVisibility(View.VISIBLE);
					}
				}
			} else {
				Utils.toastError(this,response.optString("error"));
			}
			// Runs after both the success and error branches, so the empty-state image follows
			// whatever the list holds now.
			Utils.checkData(nearbyChefList, nodata_img);
		}else if(action.equals("http://www.service-host.example/selectChef/1002")){
			String resultCode = response.optString("result");
			if ("1000".equals(resultCode)) {
				// Set before parsing, so even a reply with no records stops further requests when
				// the tab is switched.
				hasRequstCuisines = true;
				optCuisins(response);
				if(cuisinesArrayList!=null){
					cuisinesAdapter.setData(cuisinesArrayList);
				}
			}else{
				Utils.toastError(this,response.optString("error"));
			}
			Utils.checkData(cuisinesArrayList, nodata_img_2);
		}
		// Closes the field dialog for every action, including ones that neither branch handles.
		Utils.dismissWaitDialog(dialog);

	}

	/**
	 * Empties or creates the static poster list and then refills it; a missing adinfolist leaves
	 * the list empty. Only entries with a non-empty image path are kept.
	 */
	private void getPosterListsByJSONObject(JSONObject response) {
		if (adImagesTakeout == null) {
			adImagesTakeout = new ArrayList<Poster>();
		} else {
			adImagesTakeout.clear();
		}
		JSONArray array = response.optJSONArray("adinfolist");
		if (array == null) {
			return;
		}
		for (int j = 0; j < array.length(); j++) {
			JSONObject obj = array.optJSONObject(j);
			Poster mPoster = new Poster();
			String img = obj.optString("appImgpath");
			View view = new View(this);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					Utils.dip2px(8f, this), Utils.dip2px(8f, this));
			layoutParams.leftMargin = 10;
			view.setLayoutParams(layoutParams);
			view.setBackgroundResource(R.drawable.point_unselect);
			mPoster.setId(obj.optString("id"));
			mPoster.setImage(img);
			mPoster.setLink(obj.optString("link"));
			if (!TextUtils.isEmpty(img)) {
				adImagesTakeout.add(mPoster);
			}
		}
	}

	/**
	 * Appends to nearbyChefList and relies on onSuccess having created it, and cleared it on
	 * refresh. Missing fields become "" through optString and 0 through optInt.
	 */
	private void optNearbyChef(JSONObject response) {
		JSONArray array = response.optJSONArray("record");
		if (null != array && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.optJSONObject(i);
				Chef chef = new Chef();
				chef.setChefid(jsonObj.optString("chefid"));
				chef.setCheflogo(jsonObj.optString("cheflogo"));
				chef.setChefname(jsonObj.optString("chefname"));
				chef.setCuisines(jsonObj.optString("cuisines"));
				chef.setDistance(jsonObj.optString("distance"));
				chef.setIsopen(jsonObj.optInt("isopen"));
				chef.setSales(jsonObj.optInt("sales"));
				chef.setCateLogo(jsonObj.optString("cateLogo"));
				nearbyChefList.add(chef);
			}
		}

	}
	/**
	 * The old cuisines are replaced only when the record array is non-empty; a missing or empty
	 * array keeps the previous list.
	 */
	private void optCuisins(JSONObject response) {
		JSONArray array = response.optJSONArray("record");
		if (null != array && array.length() > 0) {
			if(cuisinesArrayList!=null){
				cuisinesArrayList.clear();
			}else{
				cuisinesArrayList = new ArrayList<Cuisine>();
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.optJSONObject(i);
				Cuisine cuisine = new Cuisine();
				cuisine.setCuisineId(jsonObj.optString("cuisineId"));
				cuisine.setCuisineLogo(jsonObj.optString("cuisineLogo"));
				cuisine.setCuisineName(jsonObj.optString("cuisineName"));
				cuisine.setSummary(jsonObj.optString("summary"));
				cuisinesArrayList.add(cuisine);
			}
		}
		
	}
	/**
	 * Asks for confirmation with the merchant's over-distance tip; confirming opens MenuActivity
	 * with that merchant.
	 */
	private void showDialogContinueOrder(final TakeOutMerchant takeout) {
		final HintMessageDialog hintDialog = new HintMessageDialog(
				CookActivity.this);
		hintDialog.showDefaultDialogVariableButtons("提示",
				takeout.getOverDistanceTip(), new HintDialogListener() {

					@Override
					public void submitListener() {
						hintDialog.dismiss();
						Intent intent = new Intent(CookActivity.this,
								MenuActivity.class);
						intent.putExtra("TakeOutMerchant", takeout);
						startActivity(intent);
					}

					@Override
					public void cancelListener() {
						hintDialog.dismiss();
					}
				}, "取消", "确定");

	}
	/**
	 * Code 17 comes from the login screen opened in showHintDialog; there it only re-reads the
	 * user id and does not repeat the application. REQUESTCODE is the position picker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 17:
			if (resultCode == RESULT_OK) {
				Utils.getUserId(this);
			}
			break;
		case REQUESTCODE:
			if(resultCode==RESULT_OK){
				// The picker returns its choice as a bundle under its own class name, holding a
				// name and string coordinates.
				Bundle bundle = data.getBundleExtra("GetTakeOutForPositionActivity");
				String name = bundle.getString("name");
				takeout_navigationbar_positioni.setText(name);
				// Picking a position stops the location listener from overwriting the label. It
				// also resets paging, so the next reply replaces the list from page 0.
				isFirst = false;
				longitude = bundle.getString("longitude");
				latitude = bundle.getString("latitude");
				totalPage = 0;
				pageNum = 0;
				isRefresh = true;
				try {
					getNearbyChefList(longitude,latitude,null);
					showWait();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}

	}

	/**
	 * The poster roll is started here and stopped in onPause, but only when the pager exists and
	 * posters are loaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (rViewPager != null) {
			if (adImagesTakeout != null && adImagesTakeout.size() > 0) {
				rViewPager.startRoll();
			}

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Clearing the static list makes the next instance parse posters again from its first chef
	 * response.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adImagesTakeout != null && adImagesTakeout.size() > 0) {
			adImagesTakeout.clear();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (rViewPager != null) {
			if (adImagesTakeout != null && adImagesTakeout.size() > 0) {
				rViewPager.stopRoll();
			}
		}
	}

	/**
	 * 定位监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Ignores a null location and any longitude or latitude below 1e-6, so zero and negative
		 * values are rejected as well.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null
					|| location.getLongitude() < 1.0E-006
					|| location.getLatitude() < 1.0E-006)
				return;
			if (isFirst) {
				takeout_navigationbar_positioni.setText(location.getAddrStr());
			}
		}
	}
	
	/**
	 * An existing dialog that is not showing is shown again. Without any dialog, a new wait
	 * dialog is created with the parent activity as its context.
	 */
	public void showWait() {
		// A dialog that is already showing is left as it is.
		if (null != dialog && !dialog.isShowing()) {
			dialog.show();
		} else if (null == dialog) {
			dialog = Utils.showWaitDialog(getParent());
		}
	}
	
	/**
	 * Offers to apply as building leader. With a non-empty user id it sends the request directly;
	 * otherwise it opens login with request code 17.
	 */
	private void showHintDialog(final Schoolyard schoolyard) {
		final HintMessageDialog hintDialog = new HintMessageDialog(
				CookActivity.this);
		hintDialog.showDialogForSchoolCEO(schoolyard.getSchoolName()
				+ schoolyard.getAimName() + "尚未开通,是否要申请校园楼长?",
				new HintDialogListener() {

					@Override
					public void submitListener() {
						hintDialog.dismiss();
						String uid = Utils.getUserId(CookActivity.this);
						if(uid!=null&&!uid.equals("")){
							requestApplyBuildingLeader(schoolyard.getAimId(),uid);
						}else{
							Intent intent = new Intent(CookActivity.this,LoginActivity.class);
							startActivityForResult(intent, 17);
						}
					}

					@Override
					public void cancelListener() {
						hintDialog.dismiss();
					}
				}, "取消", "申请楼长");

	}
	/**
	 * Shows the wait dialog, then sends the application. Its reply reaches onSuccess, which only
	 * closes the dialogs for this action.
	 */
	public void requestApplyBuildingLeader(String aimId,String userId) {
		showWait();
		try {
			ZApplication.useHttp(
					this,
					HttpRequesterUtil
							.requestHasApplySchoolBuildingLeader(aimId,userId),
					"http://www.service-host.example/nHomePage/4006",
					new HttpResponseHandler(
							"http://www.service-host.example/nHomePage/4006", this,
							this));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}
	/**
	 * One-button notice that the application failed; both callbacks only close the dialog.
	 */
	private void showApplyFailedDialog(final Schoolyard schoolyard) {
		final HintMessageDialog hintDialog = new HintMessageDialog(
				CookActivity.this);
		hintDialog.showHintDialogForSetHead(schoolyard.getSchoolName()
				+ "校园楼长申请失败~", new HintDialogListener() {

			@Override
			public void submitListener() {
				hintDialog.dismiss();
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		}, "确定");

	}
	/**
	 * Confirming opens the building-leader application screen at its first step, passing the
	 * schoolyard.
	 */
	private void showApplyAgainDialog(final Schoolyard schoolyard) {
		final HintMessageDialog hintDialog = new HintMessageDialog(
				CookActivity.this);
		hintDialog.showDialogForSchoolCEO(schoolyard.getSchoolName()
				+ "校园楼长申请失败，是否再次申请？", new HintDialogListener() {

			@Override
			public void submitListener() {
				hintDialog.dismiss();
				Intent intent = new Intent(CookActivity.this,
						SchoolyardBuildingLeaderApplyActivity.class);
				intent.putExtra("school", schoolyard);
				intent.putExtra("step", "first");
				startActivity(intent);
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		}, "取消", "申请楼长");

	}

	/**
	 * With no connection, a one-button notice is shown. On Wi-Fi, the video opens at once; on any
	 * other connection, the user must first confirm a data-usage warning.
	 */
	@Override
	public void playVideo(final String url) {
		final HintMessageDialog hintDialog = new HintMessageDialog(
				CookActivity.this);
		if(Utils.isConn(this)){
			if(Utils.isWifi(this)){
				Utils.openVideoPlayer(CookActivity.this, url);
			}else{
				hintDialog.showDefaultDialogVariableButtons("提醒", "正在使用2G/3G/4G网络，可能会耗费大量流量，确定观看该视频吗？", new HintDialogListener() {
					
					@Override
					public void submitListener() {
						hintDialog.dismiss();
						Utils.openVideoPlayer(CookActivity.this, url);
					}
					
					@Override
					public void cancelListener() {
						hintDialog.dismiss();
					}
				}, "取消", "确定");
			}
		}else {
			hintDialog.showDefaultDialogOneButton("提示","网络不可用，请检查您的网络", new HintDialogListener() {
				
				@Override
				public void submitListener() {
					hintDialog.dismiss();
				}
				
				@Override
				public void cancelListener() {
					hintDialog.dismiss();
				}
			}, "确定");
		}
		
		
	}
}
