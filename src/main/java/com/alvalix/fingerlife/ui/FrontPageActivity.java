/*
 * Runs the home screen, which shows a pull-to-refresh list of nearby merchants under a header that
 * holds a poster carousel, a paged grid of category buttons and a panel of image buttons placed by
 * fractional coordinates. The activity builds all views and a FrontPageProvider in initView, and
 * starts the header, version and activity requests in setOthers, which reads fields that initView
 * sets and so must run after it. The delivery address shown in the title comes from the stored
 * address, a location callback or an address-picker result, and each of these resets or
 * re-requests the list through the presenter. Taps on posters, category buttons, region panels and
 * list rows are turned into intents by posterClicked, skipPageWithModelParams and
 * gotoCategoryPage. A connectivity receiver and a binding to UpdateService are set up in setOthers
 * and released in onDestroy.
 */
package com.alvalix.fingerlife.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FoodFrameListAdapter;
import com.alvalix.fingerlife.adapter.ViewFlowPosterAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.customflow.FrontCustomBeanLayoutAdapter;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.AssortModeType;
import com.alvalix.fingerlife.entity.BeanMain;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.FoodFrameBean;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.ModelForSkipWithParams;
import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.entity.RegionPanel;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.presenter.FrontPageProvider;
import com.alvalix.fingerlife.ui.breakfast.BreakfastActivity;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.common.ActivityWebViewChangeCity;
import com.alvalix.fingerlife.ui.common.HomeSearchInitActivity;
import com.alvalix.fingerlife.ui.cook.ChefDetailActivity;
import com.alvalix.fingerlife.ui.cook.CookActivity;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.high.HighGradeParentActivity;
import com.alvalix.fingerlife.ui.high.HighGradeSearchActivity;
import com.alvalix.fingerlife.ui.homemaking.CompanyDetailActivity;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingActivity;
import com.alvalix.fingerlife.ui.integral.IntegralMainActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.ui.market.MarketParentActivity;
import com.alvalix.fingerlife.ui.schoolyard.SchoolyardCatActivity;
import com.alvalix.fingerlife.ui.takeout.GetTakeOutForPositionActivity;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.ui.takeout.TakeOutAndOrderActivity;
import com.alvalix.fingerlife.ui.users.recharge.PaymentMethodActivity;
import com.alvalix.fingerlife.ui.vip.VIPMainActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.download_update.UpdateService;
import com.alvalix.fingerlife.view.AlphaVolatileTitleView;
import com.alvalix.fingerlife.view.FrontBeanItemView;
import com.alvalix.fingerlife.view.InterceptViewFlow;
import com.alvalix.fingerlife.view.MetaballView;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.taptwo.android.widget.CircleFlowIndicator;

public class FrontPageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener,
		TitleViewListener, FrontBeanItemView.FrontBeanItemViewClickListener ,ViewFlowPosterAdapter.ViewFlowPosterItemClickListener{

	/**
	 * Request code for the address picker opened from the title text; onActivityResult handles it
	 * the same way as code 25 (the navigation-bar position button) and code 23 (the change-city
	 * page).
	 */
	private final static int REQUESTCODE = 273;
	private ImageButton scroll_to_top;
	private FoodFrameListAdapter adapter;
	public XListView xlistView = null;
	private InterceptViewFlow viewflow;
	private View mHeadView;
	/**
	 * Its alpha runs from 0 to 1 as the list header scrolls up; see the scroll listener in
	 * setListener.
	 */
	private AlphaVolatileTitleView titleView;// 头部标题
	private ViewFlowPosterAdapter posterAdapter;

	/**
	 * A second flow in the header that pages through groups of BeanMain buttons; it is filled only
	 * once, by setBeanViewFlowData.
	 */
	private InterceptViewFlow beanMainViewFlow;
	/**
	 * The first indicator belongs to the poster flow and the second to the bean flow.
	 */
	private CircleFlowIndicator circleFlowIndicator,beanMainFlowIndicator;
	private RelativeLayout view_pager_layout,beanMainPagerLayout;
	private LinearLayout near_title_layout;
	/**
	 * 美食潮流下的分类按钮的ViewPager
	 */
	private FrontCustomBeanLayoutAdapter beanPagerAdapter;
	/**
	 * Region buttons are added here as ImageViews whose size and position are fractions of
	 * screenWidth and regionHeight.
	 */
	private AbsoluteLayout region_panel_layout;
	/**
	 * Width-to-height ratio of the region panel. It is replaced by AppHolder.duty in initView when
	 * that value is positive. With a 1080 px screen and the default of 2, the panel is 540 px
	 * tall.
	 */
	private double widthHeightRate=2;
	/**
	 * Maximum gap in milliseconds between two back presses that still counts as a request to exit;
	 * see onKeyDown.
	 */
	private long waitTime = 2000;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long touchTime = 0;
	/**
	 * One-based page index of the merchant list. A refresh, an address change or a resume with a
	 * new address sets it back to 1, and onLoadMore moves it up to totalPage.
	 */
	public int currentPage = 1;
	private FrontPageProvider presenter;
	/**
	 * Set as the last step of initView so that onResume only compares and reloads once titleView
	 * and presenter exist.
	 */
	private boolean isInitOnCreate=false;
	/**
	 * Display width in pixels, read in setOthers and used to lay out region panels.
	 */
	private int screenWidth;
	private MetaballView metaballView;
	/**
	 * Pixel height of the region panel, equal to screenWidth / widthHeightRate; it is computed in
	 * setOthers and is also the vertical scale for panel coordinates.
	 */
	private int regionHeight;
	/**
	 * Stays empty in this class; it is only sent as the sonCategoryId extra when a takeout poster
	 * opens its category page.
	 */
	private String sonCategoryId = "";

	

	
	/**
	 * Listens for connectivity changes so that failed header requests and location can be retried
	 * when a network returns. The receiver is kept in a field so that onDestroy can unregister it.
	 */
	private void registerBroadrecevicer() {
		intenterBoradCastReceiver = new IntenterBoradCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(intenterBoradCastReceiver, filter);
	}
	
	/**
	 * Cleans up what setOthers set up. The receiver field is nulled after unregistering so that a
	 * second pass cannot unregister it again. The service is unbound on the application context
	 * because it was bound on that same context; binding and unbinding must use one context.
	 */
	@Override
	protected void onDestroy() {
		if(intenterBoradCastReceiver!=null){
			unregisterReceiver(intenterBoradCastReceiver);
			intenterBoradCastReceiver=null;
		}
		if(conn!=null){
			this.getApplicationContext().unbindService(conn);
		}
		super.onDestroy();
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Another screen may have changed the stored address. When it has, the title no longer matches
	 * "送至:" plus the shortened address, so the title is updated and page 1 is reloaded. On the
	 * first resume after creation the title already matches, so nothing is requested again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isInitOnCreate && ZApplication.getAddress() != null && ZApplication.getAddress().trim().length() > 0
				&& titleView !=null&& !titleView.getTitleText().equals("送至:" + interceptAddressSubstring(ZApplication.getAddress()))){
			titleView.setText("送至:" + interceptAddressSubstring(ZApplication.getAddress()));
			currentPage = 1;
			presenter.requestListData(currentPage);
		}
	}

	/**
	 * Inflates the screen, creates the presenter and wires the header flows and list adapter. It
	 * then either loads the list for the stored address or starts locating the device.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_front_page);
		// Created before the adapter is set up, because setData is handed this list.
		foodArrayList = new ArrayList<FoodFrameBean>();
		xlistView = (XListView) findView(R.id.listView);
		
		presenter = new FrontPageProvider(this);
		id = getIntent().getStringExtra("id");

		// The ratio from AppHolder.duty is used only when it is greater than zero. A NaN value
		// fails the > 0 test as well, so it also falls back to 2.0.
		if (AppHolder.duty != Double.NaN && AppHolder.duty > 0) {
			widthHeightRate = AppHolder.duty;
		} else {
			widthHeightRate = 2.0;
		}
		titleView = (AlphaVolatileTitleView) findView(R.id.titleView);
		// The title bar starts fully transparent over the header and fades in as the list scrolls.
		titleView.setAlpha(0f);
			
		// Load-more by pulling is off while pull-to-refresh is on. onLoadMore is still guarded by
		// totalPage.
		xlistView.setPullLoadEnable(false);
		xlistView.setPullRefreshEnable(true);
		scroll_to_top = (ImageButton) findView(R.id.scroll_to_top);		
		// The header is inflated with no parent and is added to the list below, so its layout
		// params come from the list.
		mHeadView = LayoutInflater.from(this).inflate(R.layout.front_page_list_head_view, null);

		near_title_layout = (LinearLayout) mHeadView.findViewById(R.id.near_title_layout);
		region_panel_layout = (AbsoluteLayout) mHeadView.findViewById(R.id.region_panel_layout);
		view_pager_layout = (RelativeLayout) mHeadView.findViewById(R.id.view_pager_layout);
		beanMainPagerLayout=(RelativeLayout) mHeadView.findViewById(R.id.bean_main_pager_layout);
		viewflow = (InterceptViewFlow) mHeadView.findViewById(R.id.viewflow);
		beanMainViewFlow=(InterceptViewFlow) mHeadView.findViewById(R.id.bean_main_viewflow);
		posterAdapter = new ViewFlowPosterAdapter(this, this);
		beanPagerAdapter = new FrontCustomBeanLayoutAdapter(this);
		beanPagerAdapter.setFrontBeanItemViewClickListener(this);
		circleFlowIndicator = (CircleFlowIndicator) mHeadView.findViewById(R.id.viewflowindic);
		beanMainFlowIndicator=(CircleFlowIndicator) mHeadView.findViewById(R.id.bean_main_viewflowindic);
		// The header must be added before setAdapter, because older ListView versions reject
		// addHeaderView once an adapter is set.
		xlistView.addHeaderView(mHeadView);
		viewflow.setBindingListView(xlistView);
		beanMainViewFlow.setBindingListView(xlistView);
		// Both flows start at position 0. Posters arrive later through setViewFlowData and bean
		// pages through setBeanViewFlowData.
		viewflow.setAdapter(posterAdapter, 0);
		beanMainViewFlow.setAdapter(beanPagerAdapter, 0);
		adapter = new FoodFrameListAdapter(this);
		adapter.setData(foodArrayList);
		xlistView.setAdapter(adapter);
		metaballView = (MetaballView) findViewById(R.id.metaball);
		// With a stored address, the list is requested right away with the stored longitude and
		// latitude, and the city is checked against the supported cities. The coordinates are sent
		// as strings built by concatenation, so a double such as 113.3 becomes "113.3".
		if (ZApplication.getAddress() != null && ZApplication.getAddress().trim().length() > 0) {
			titleView.setText("送至:"+interceptAddressSubstring(ZApplication.getAddress()));
			presenter.setRequsetParams(""+ZApplication.longitude, ""+ZApplication.latitude);
			presenter.requestListData(currentPage);
			serviceNotSupport();
		} else {
			// With no address yet, the title shows a locating message. Location starts now, and
			// message 18, sent after 1000 ms, retries once if the address is still empty. A
			// successful result arrives in noticeChildLocationComplete.
			titleView.setText("正在定位···");
			//开始定位
			locationIfGranted();	
			//自动切换定位信息
			locationHandler.sendEmptyMessageDelayed(18,1000);
		}
		// Set last, so onResume stays inactive until every field above exists.
		isInitOnCreate=true;	
	}
	


	/**
	 * 用来截字符串，截取掉省份信息，因为超出边框。
	 * @param address
	 * @return
	 */
	public String interceptAddressSubstring(String address) {
		// Drops the province and city prefix from an address so it fits in the title. The cut
		// happens only when both 省 and 市 appear, 省 is not the first character and it comes before
		// 市. For example, "A省B市C区" becomes "C区", while "B市C区" is returned unchanged. The address
		// must not be null.
		if (address.contains("省") && address.contains("市") &&
				address.indexOf("省")!=0 && address.indexOf("省")<address.indexOf("市")) {
			int cityIndex = address.indexOf("市");
			address = address.substring(cityIndex+1,address.length());
		}
		return address;
	}
	
	/**
	 * 自动切换定位信息
	 */
	public Handler locationHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 18:
				if(ZApplication.getAddress() != null && !ZApplication.getAddress().trim().equals("")){		
				}else{
					locationIfGranted();					
				}				
				break;
			}
			
		}
		
	};
	
	
	/**
	 * Called when location finishes. With a non-empty stored address, the title, request
	 * coordinates and current city are set from the location result, the current page is requested
	 * and the city is checked for support. Otherwise the title shows that locating failed.
	 */
	@Override
	public void noticeChildLocationComplete(BDLocation location) {
		if(ZApplication.getAddress() != null && ZApplication.getAddress().trim().length() > 0){
			titleView.setText("送至:"+interceptAddressSubstring(ZApplication.getAddress()));		
			presenter.setRequsetParams(""+ZApplication.longitude, ""+ZApplication.latitude);
			AppHolder.getInstance().currentCity = new CityInfo(Constant.BDLocationCity, Constant.BDLocationCityCode);
			presenter.requestListData(currentPage);
			serviceNotSupport();
		}else{
			titleView.setText("定位失败");
		}
	}
	
	/**
	 * When the current city has a non-empty name that Utils.isSelectCityAvailable rejects, opens
	 * the change-city page with request code 23. That result goes to switchAddressOperation, which
	 * calls this method again, so the page keeps reopening until a supported city is chosen.
	 */
	private void serviceNotSupport() {
		if(AppHolder.getInstance().currentCity!=null&&AppHolder.getInstance().currentCity.getCityName()!=null&&!"".equals(AppHolder.getInstance().currentCity.getCityName())){
			String city=AppHolder.getInstance().currentCity.getCityName();
			LLog.d("[serviceNotSupport]",city);
			if(!Utils.isSelectCityAvailable(city)){
				Intent intent = new Intent(this, ActivityWebViewChangeCity.class);
				intent.putExtra("city", city);
				startActivityForResult(intent, 23);
			}
		}
	}
	/**
	 * After the storage permission result, a grant lets the presenter start its download step. A
	 * denial only shows a toast that asks the user to allow storage access in system settings.
	 */
	@Override
	public void noticeChildStorageComplete(boolean access) {
		super.noticeChildStorageComplete(access);
		if(access){
			presenter.downloadProcess();
		}else{
			Utils.toastError(this, "请在系统设置-应用管理-中允许指动生活读写手机存储权限");
		}
	}

	/**
	 * Wires clicks, the title bar, pull and load callbacks, and a scroll listener that drives the
	 * title fade and the scroll-to-top button.
	 */
	@Override
	public void setListener() {
		xlistView.setOnItemClickListener(this);
		titleView.setOnTitleViewListener(this);
		scroll_to_top.setOnClickListener(this);
		xlistView.setXListViewListener(this);
		// Runs only once scrolling stops. The scroll-to-top button is hidden while the first row,
		// the header, is at the top, and shown otherwise.
		xlistView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (view.getFirstVisiblePosition() == 0) {
						scroll_to_top.setVisibility(View.INVISIBLE);
					} else {
						scroll_to_top.setVisibility(View.VISIBLE);
					}
				}

			}

			// Fades the title in over the first two title heights of header scroll, measured by
			// the header's top offset.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					 int visibleItemCount,
					 int totalItemCount) {

				// Before the first layout the measured height is 0, and the whole fade is skipped
				// so there is no division by zero.
				int titleHeight = titleView.getMeasuredHeight();
				if (titleHeight > 0) {
					// A top of 0 means the header is at rest, so the title stays transparent.
					int headTop = mHeadView.getTop();
					if (headTop == 0) {
						titleView.setVisibility(View.VISIBLE);
						titleView.setAlpha(0f);
					} else if (headTop < 0 && Math.abs(headTop) < titleHeight*2) {
						titleView.setVisibility(View.VISIBLE);
						// Example: with a 100 px title and a header top of -50, alpha is 50 / 200
						// = 0.25. At -200 or beyond, the final branch sets it to fully opaque.
						float alpha = (float) Math.abs(headTop)/(titleHeight*2);
						titleView.setAlpha(alpha);
					} else if (headTop > 0) {
						// A positive top means the header has been pulled down by a refresh
						// gesture, so the title is hidden.
						titleView.setVisibility(View.INVISIBLE);
					} else {
						titleView.setVisibility(View.VISIBLE);
						titleView.setAlpha(1f);
					}
				}

			}
		});	
	}
	
	/**
	 * Sizes the region panel, starts the header, version-check and activity requests, registers
	 * the connectivity receiver and binds the update service. It uses presenter, widthHeightRate
	 * and region_panel_layout from initView.
	 */
	@Override
	public void setOthers() {		
		screenWidth = Utils.getDisplayWidth(this);
		// Example: a screen width of 1080 with a ratio of 2.5 gives a panel height of 432.
		// setListHeaderView scales every panel's y and height by this value.
		regionHeight = (int) (screenWidth/ widthHeightRate);
		presenter.requestHeadData();
		
		// The panel is given a fixed height, so image buttons placed by fractions of regionHeight
		// fill it exactly.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, regionHeight);
		params.topMargin = (int) getResources().getDimension(R.dimen.food_frame_list_header_margin_top);
		region_panel_layout.setLayoutParams(params);
		//检查是否自动更新
		presenter.updateVersion();
		presenter.getActivitiesInfo();
		registerBroadrecevicer();
		// The service is found by its action, and the package is set on the intent. Recent Android
		// versions refuse bindService with an implicit intent. BIND_AUTO_CREATE starts the service
		// if it is not running.
		Intent intent = new Intent();  
        intent.setAction("com.alvalix.fingerlife.utils.download_update.UpdateService");//你定义的service的action
        intent.setPackage(getPackageName());;//这里你需要设置你应用的包名 
        this.getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Every request code this screen uses (25, 273 and 23) leads to the same address-switch
	 * handling, whatever screen returned.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 25 || requestCode == REQUESTCODE) {
			switchAddressOperation(resultCode, data);
		}else if(requestCode == 23){
			switchAddressOperation(resultCode, data);
		}
	}


	/**
	 * 获取是否downloading
	 */
	public boolean getBooleanUpdating(){
		// Returns false until onServiceConnected has stored the service.
		return updateService==null?false:updateService.getIsDownloading();
	}
	
	/**
	 * 地址切换处理
	 * 
	 * @param resultCode
	 * @param data
	 */
	private void switchAddressOperation(int resultCode, Intent data) {
		// The city-support check runs first on every result, cancelled or not. Only a RESULT_OK
		// result that carries the "GetTakeOutForPositionActivity" bundle changes anything. Its
		// name, longitude and latitude become the new title and request position, and page 1 is
		// reloaded.
		if (resultCode == RESULT_OK) {
			serviceNotSupport();
			if (data != null
					&& data.getBundleExtra("GetTakeOutForPositionActivity") != null) {
				Bundle bundle = data
						.getBundleExtra("GetTakeOutForPositionActivity");
				final String name = bundle.getString("name");
				titleView.setText("送至:"+interceptAddressSubstring(name));
					// The coordinates are taken as strings, just as initView builds them, before
					// being passed to the presenter.
					String longitude = bundle.getString("longitude");
					String latitude = bundle.getString("latitude");
				presenter.setRequsetParams(longitude, latitude);
				currentPage = 1;
				
				presenter.requestListData(currentPage);
			}

		} else {
			serviceNotSupport();
		}
	}
	/**
	 * The search button opens the general search screen with category "0", no belong value and
	 * search type "sy". Tapping the title text opens the address picker, whose result returns
	 * through REQUESTCODE.
	 */
	@Override
	public void onTitleClick(View view) {
		switch (view.getId()) {
		case R.id.search_button:
			Intent intent = new Intent(this, HomeSearchInitActivity.class);
			intent.putExtra("category", "0");
			intent.putExtra("belong", "");
			intent.putExtra("searchType", "sy");
			startActivity(intent);
			break;
		case R.id.title_text:
			Intent i = new Intent(this, GetTakeOutForPositionActivity.class);
			i.putExtra("belong", 0);
			startActivityForResult(i, REQUESTCODE);
			break;

		default:
			break;
		}
	}



	
	/**
	 * Category buttons in the bean flow route the same way as region panels, through the skip
	 * parameters each bean generates.
	 */
	@Override
	public void beanItemClicked(BeanMain bean) {
		ModelForSkipWithParams params=bean.generateSkipParams();
		skipPageWithModelParams(params);
	}

	/**
	 * 点击ViewPager的每一页跳转到哪里
	 */
	@Override
	public void posterClicked(Poster currentPoster) {
		// Routes a tapped poster by its trimmed belong code. A null or blank code does nothing,
		// and so does an unknown one. For codes 1, 2, 5, 6, 7 and 9, a poster without an assort id
		// does nothing; a non-empty cafeteria id opens that merchant's page, and otherwise the
		// category page opens. Codes 11, 98 and 99 ignore both ids.
		String belong = currentPoster.getBelong();
		if(belong==null||belong.trim().equals(""))
			return;
		/** 1外卖 */
		if (belong.trim().equals("1")) {
			// Example: belong " 1 " with assort id "a" and cafeteria id "c" opens MenuActivity for
			// merchant "c", with category passed as the string "1". With an empty cafeteria id it
			// opens TakeOutAndOrderActivity, with category passed as the int 1.
			if (currentPoster.getAssortId() != null) {
				if (currentPoster.getCafeteriaId() != null
						&& currentPoster.getCafeteriaId().length() > 0) {
					// 进入外卖商家
					Intent intent = new Intent(this, MenuActivity.class);
					TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
					takeOutMerchant.setId(currentPoster.getCafeteriaId());
					intent.putExtra("TakeOutMerchant", takeOutMerchant);
					// CLEAR_TOP closes any activities above an existing instance of the menu
					// screen in this task, rather than stacking a second copy above them.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("category", belong.trim());
					startActivity(intent);
				} else {
					// 进入外卖簇
					Intent intent = new Intent(this,
							TakeOutAndOrderActivity.class);
					intent.putExtra("category", 1);
					intent.putExtra("homeAssortId", currentPoster.getAssortId());
					intent.putExtra("homeAssortName",
							currentPoster.getAssortName());
					intent.putExtra("sonCategoryId", sonCategoryId);
					startActivity(intent);
				}
			}
		}
		/** 2美食 */
		else if (belong.trim().equals("2")) {
			if (currentPoster.getAssortId() != null) {
				if (currentPoster.getCafeteriaId() != null
						&& currentPoster.getCafeteriaId().length() > 0) {
					// 进入美食简版
					Intent intent1 = new Intent(this,
							HighGradeMenuActivity.class);
					HighGradeTakeout mHighGradeTakeout = new HighGradeTakeout();
					mHighGradeTakeout.setId(currentPoster.getCafeteriaId());
					intent1.putExtra("HighGradeTakeout", mHighGradeTakeout);
					startActivity(intent1);
				} else {
					// 进入美食簇
					Intent intent = new Intent(this,
							HighGradeParentActivity.class);
					intent.putExtra("category", 2);
					intent.putExtra("homeAssortId", currentPoster.getAssortId());
					intent.putExtra("homeAssortName",
							currentPoster.getAssortName());
					startActivity(intent);
				}
			}
		}
		/** 5校园 */
		else if (belong.trim().equals("5")) {
			if (currentPoster.getAssortId() != null) {
				if (currentPoster.getCafeteriaId() != null
						&& currentPoster.getCafeteriaId().length() > 0) {
					// 进入校园商户
					Intent intent = new Intent(this, MenuActivity.class);
					TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
					takeOutMerchant.setId(currentPoster.getCafeteriaId());
					intent.putExtra("TakeOutMerchant", takeOutMerchant);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("category", belong.trim());
					startActivity(intent);
				} else {
					// 进入校园
					Intent intent = new Intent(this,
							SchoolyardCatActivity.class);
					startActivity(intent);
				}
			}
		}
		/** 6洗衣 */
		else if (belong.trim().equals("6")) {
			if (currentPoster.getAssortId() != null) {
				if (currentPoster.getCafeteriaId() != null
						&& currentPoster.getCafeteriaId().length() > 0) {
					// 进入洗衣商户
					Intent intent = new Intent(this, MenuActivity.class);
					TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
					takeOutMerchant.setId(currentPoster.getCafeteriaId());
					intent.putExtra("TakeOutMerchant", takeOutMerchant);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("category", belong.trim());
					startActivity(intent);
				} else {
					// 进入洗衣簇
					Intent intent = new Intent(this,
							TakeOutAndOrderActivity.class);
					intent.putExtra("category", 6);
					intent.putExtra("homeAssortId", currentPoster.getAssortId());
					intent.putExtra("homeAssortName",
							currentPoster.getAssortName());
					startActivity(intent);
				}
			}
		}
		/** 9超市 */
		else if (belong.trim().equals("9")) {
			if (currentPoster.getAssortId() != null) {
				if (currentPoster.getCafeteriaId() != null
						&& currentPoster.getCafeteriaId().length() > 0) {
					// 进入超市商户
					Intent intent = new Intent(this, MarketMenuActivity.class);
					TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
					takeOutMerchant.setId(currentPoster.getCafeteriaId());
					intent.putExtra("TakeOutMerchant", takeOutMerchant);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("category", belong.trim());
					startActivity(intent);
				} else {
					// 进入超市簇
					Intent intent = new Intent(this,
							MarketParentActivity.class);
					intent.putExtra("category", 9);
					intent.putExtra("homeAssortId", currentPoster.getAssortId());
					intent.putExtra("homeAssortName",
							currentPoster.getAssortName());
					startActivity(intent);
				}
			}
		}
		/** 11厨师 */
		else if (belong.trim().equals("11")) {
			// 服务进厨师簇
			Intent intent = new Intent(this, CookActivity.class);
			startActivity(intent);
		}
		/** 7早餐 */
		else if (belong.trim().equals("7")) {
			if (currentPoster.getAssortId() != null) {
				if (currentPoster.getCafeteriaId() != null
						&& currentPoster.getCafeteriaId().length() > 0) {
					// 进入早餐商户
					Intent intent = new Intent(this, MenuActivity.class);
					TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
					takeOutMerchant.setId(currentPoster.getCafeteriaId());
					intent.putExtra("TakeOutMerchant", takeOutMerchant);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("category", belong.trim());
					startActivity(intent);
				} else {
					// 进入早餐簇
					Intent intent = new Intent(this, BreakfastActivity.class);
					startActivity(intent);
				}
			}

		}

		/** 界面 */
		else if (belong.trim().equals("99")) {
			// Code 99 opens the poster's wap URL in a web page, titled with the assort name only
			// when that name is non-empty.
			Intent intent = new Intent(FrontPageActivity.this,
					ActivitiesWebViewActivity.class);
			intent.putExtra("url", currentPoster.getWapUrl());
			
			if(currentPoster.getAssortName()!=null&&!currentPoster.getAssortName().equals(""))
			intent.putExtra("title", currentPoster.getAssortName());
			
			startActivity(intent);
			
		}

		else if (belong.trim().equals("98")) {
			// Code 98 opens a web page in exactly the same way as code 99.
			Intent intent = new Intent(FrontPageActivity.this,
					ActivitiesWebViewActivity.class);
			intent.putExtra("url", currentPoster.getWapUrl());
			
			if(currentPoster.getAssortName()!=null&&!currentPoster.getAssortName().equals(""))
			intent.putExtra("title", currentPoster.getAssortName());
			
			startActivity(intent);
		}
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A pull-to-refresh always starts again from page 1. isRefresh tells this request apart
		// from load-more requests, which clear the flag.
		isRefresh=true;
		currentPage = 1;
		presenter.requestListData(currentPage);

	}
	/**
	 * Public and true by default, so the first list request also counts as a refresh.
	 */
	public boolean isRefresh=true;
	/**
	 * 分页查询总页数
	 */
	public int totalPage = 0;
	
	@Override
	public void onLoadMore() {
		// Paging is 1-based and runs up to totalPage, so with totalPage 3 pages 1 to 3 are
		// requested. If the request throws, the page counter is rolled back so the next
		// load-more retries the same page.
		if (currentPage < totalPage) {
			isRefresh=false;
			currentPage++;
			try {
				presenter.requestListData(currentPage);
			} catch (Exception e) {
				currentPage--;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created and registered in registerBroadrecevicer, and nulled after unregistering in
	 * onDestroy.
	 */
	private IntenterBoradCastReceiver intenterBoradCastReceiver;
	/**
	 * An inner class, so it can reach the activity's presenter, system services and
	 * locationIfGranted.
	 */
	public class IntenterBoradCastReceiver extends BroadcastReceiver {
		private ConnectivityManager mConnectivityManager;
		private NetworkInfo netInfo;

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter only adds CONNECTIVITY_ACTION; the check guards against any other action
			// being delivered.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 获得网络连接服务
				mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// getSystemService here is the activity's method, not the receiver's context.
				netInfo = mConnectivityManager.getActiveNetworkInfo();

				if (netInfo != null && netInfo.isAvailable()) {
					
					// When a network is available, the header is requested again only if the
					// presenter's static success flag shows that the last header request did not
					// succeed.
					if(!FrontPageProvider.isHeadRequstSuccess){
						presenter.requestHeadData();
					}
					// Location is retried when there is no current city, or the city has no code,
					// for example after locating failed with no network.
					if(AppHolder.getInstance().currentCity==null||AppHolder.getInstance().currentCity.getCode()==null){
						locationIfGranted();
					}
				}
			}
		}
	}
	
	/**
	 * Keeps the UpdateService instance once the bind from setOthers connects. A disconnect is only
	 * logged, and updateService keeps its last value.
	 */
	ServiceConnection conn = new ServiceConnection() {  
        @Override  
        public void onServiceDisconnected(ComponentName name) {  
            LLog.d("ServiceConnection ", "onServiceDisconnected");  
        }  
          
        /** 
         * 在建立起于Service的连接时会调用该方法，
         * 目前Android是通过IBinder接口进行通信的
         */  
        @Override  
        public void onServiceConnected(ComponentName name, IBinder service) {  
            // The cast assumes the service's onBind returns an UpdateService.MyBinder; any other
            // binder would throw ClassCastException here.
            updateService = ((UpdateService.MyBinder)service).getService(); //获取service对象   
        }  
	};
		
	/**
	 * Null until the service connects, which is why getBooleanUpdating checks it.
	 */
	public UpdateService updateService;
	/**
	 * Public list of merchant rows given to the list adapter. notifyFoodDataSetChanged redraws the
	 * list from the adapter.
	 */
	public ArrayList<FoodFrameBean> foodArrayList;
	private String id;
	
	/**
	 * 轮播图数据填充
	 * @param bannerList
	 */
	public void setViewFlowData(ArrayList<Poster> bannerList) {
		// A null or empty banner list leaves the carousel untouched. Posters are sized to the full
		// screen width with a 5:8 height, so a 1080 px screen gives 1080 x 675. Auto-scroll moves
		// every 3000 ms.
		if (viewflow != null && bannerList != null && bannerList.size()!=0) {
			circleFlowIndicator.setVisibility(View.VISIBLE);
			int screenWidthStr = Utils.getDisplayWidth(this);
			posterAdapter.setData(bannerList, screenWidthStr,
					screenWidthStr * 5 / 8);
			viewflow.setCount(bannerList.size());
			viewflow.setFlowIndicator(circleFlowIndicator);
			viewflow.startAutoFlow(3000);
		}
	}
	/**
	 * 首页美食潮流的ViewPager数据填充
	 * @param dataList
	 */
	public void setBeanViewFlowData(ArrayList<ArrayList<BeanMain>> dataList){
		// Fills the flow only while its adapter is still empty, so the first non-empty data set is
		// kept and later calls are ignored.
		if (beanMainViewFlow != null && dataList != null && dataList.size()!=0 && beanPagerAdapter.getCount()<=0) {
			beanPagerAdapter.setData(dataList,this);
			beanMainViewFlow.setCount(dataList.size());
			beanMainViewFlow.setFlowIndicator(beanMainFlowIndicator);
			// With a single page there is nothing to swipe to, so the page indicator is hidden.
			if(dataList.size()>1){
				beanMainFlowIndicator.setVisibility(View.VISIBLE);
			}else{
				beanMainFlowIndicator.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 头布局下面的按钮填充
	 * @param regionPanelList
	 */
	public void setListHeaderView(ArrayList<RegionPanel> regionPanelList){
		
		// Without panels, the whole panel area is hidden.
		if(regionPanelList==null||regionPanelList.size()==0){
			region_panel_layout.setVisibility(View.GONE);
			return;
		}
        	for (int i = 0; i < regionPanelList.size(); i++) {
				final RegionPanel regionPanel=regionPanelList.get(i);
				ImageView view = new ImageView(this);
	  			view.setScaleType(ImageView.ScaleType.FIT_XY);
	  			// Each panel's width and x are fractions of screenWidth, and its height and y are
	  			// fractions of regionHeight. Example: screenWidth 1080, regionHeight 540, loc_x
	  			// 0.5, loc_y 0, width 0.5 and height 1 give a 540 x 540 button at (540, 0).
	  			// Casting to int drops any fraction of a pixel.
	  			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams((int) (regionPanel.getSize_width() * screenWidth), (int) (regionPanel.getSize_height() * regionHeight),
	  			(int) (regionPanel.getLoc_x() * screenWidth), (int) (regionPanel.getLoc_y() * regionHeight));
	  			LLog.d("["+i+"]", params.height+"-"+params.width+"-"+params.x+"-"+params.y);
	  			view.setLayoutParams(params);	  			
	  			ZApplication.setImage(regionPanel.getImgUrl(), view, true, null);
	  			region_panel_layout.addView(view);
	  			// The listener captures the final panel of this iteration, so each button routes
	  			// with its own parameters.
	  			view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						responseRegionClick(regionPanel);
					}
				});
			}
	}

	/**
	 * 跳转到对应页面
	 */
	private void responseRegionClick(RegionPanel panel) {
		//取得每个按钮的参数
		ModelForSkipWithParams params=panel.generateSkipParams();
		// Region panels and bean buttons both route through skipPageWithModelParams, so one table
		// of types decides where every header button leads.
		skipPageWithModelParams(params);
	}
	/**
	 * Picks a destination from the skip type and the belong value. Type 1 opens a web page, types
	 * 2 to 5 and 9 open category, list or merchant screens, and types 6 to 8 open account screens
	 * behind a login check. Any other type does nothing, and so does any belong value without a
	 * branch.
	 */
	public void skipPageWithModelParams(ModelForSkipWithParams params) {
		int type = params.getType();
		switch (type) {
		// The value is used as the URL, with the web page's own title bar hidden. The title and
		// sonCategoryId extras are added only when the remark is non-empty.
		case 1:
		{
			// 1:加载图集
			Intent intent = new Intent(FrontPageActivity.this, ActivitiesWebViewActivity.class);
			intent.putExtra("url", params.getValue());
			intent.putExtra("isTitleBarShown", false);
			if(params.getRemark()!=null&&!params.getRemark().equals("")){
				intent.putExtra("title", params.getRemark());
				intent.putExtra("sonCategoryId", params.getSonCategoryId());
			}
			startActivity(intent);
		}
			break;
		// Opens category screens. The assort extras, with RestaurantType, are added only when the
		// value is non-empty, so an empty value opens the plain category screen.
		case 2:
			// 2:加载美食簇
			String value = params.getValue();
			if (params.getBelong() == SystemModelType.Breakfast.value()) {
				// 进入早餐簇
				Intent intent2 = new Intent(FrontPageActivity.this, BreakfastActivity.class);
				startActivity(intent2);
			} else if (params.getBelong() == SystemModelType.Takeout.value() 
					|| params.getBelong() == SystemModelType.Laundry.value()
					|| params.getBelong() == SystemModelType.School.value()){
				// 进入外卖簇
				Intent intent2 = new Intent(FrontPageActivity.this, TakeOutAndOrderActivity.class);
				// A school category needs a saved schoolyard. Without one, the intent is replaced
				// by the school picker, and the category and assort extras below are added to that
				// replacement.
				if(params.getBelong() == SystemModelType.School.value()){
					HashMap<String, String> map = Utils.getSchoolyard(FrontPageActivity.this);
					if (map == null) {
						intent2 = new Intent(FrontPageActivity.this, SchoolyardCatActivity.class);//读取校园信息
					}else{
						intent2.putExtra("tag", true);
						intent2.putExtra("schoolId", map.get("schoolId"));
						intent2.putExtra("schoolname", map.get("schoolname"));
						intent2.putExtra("sonCategoryId", params.getSonCategoryId());
					} 
				}
				// Category is passed here as an int belong code, while the merchant screens in
				// type 5 receive it as a string.
				intent2.putExtra("category", params.getBelong());// 外卖类型

				if (null != value && !value.equals("")) {
					intent2.putExtra("AssortModeType", AssortModeType.RestaurantType.value());
					intent2.putExtra("homeAssortId", value);
					intent2.putExtra("homeAssortName", params.getRemark());
					intent2.putExtra("sonCategoryId", params.getSonCategoryId());
				}
				startActivity(intent2);
			} else if (params.getBelong() == SystemModelType.High.value()) {
				// 进入美食簇
				Intent intent2 = new Intent(FrontPageActivity.this,HighGradeParentActivity.class);
				if (null != value && !value.equals("")) {
					intent2.putExtra("AssortModeType", AssortModeType.RestaurantType.value());
					intent2.putExtra("homeAssortId", value);
					intent2.putExtra("homeAssortName", params.getRemark());
					intent2.putExtra("sonCategoryId", params.getSonCategoryId());
				}
				startActivity(intent2);
			} else if (params.getBelong() == SystemModelType.Market.value()) {
				// 进入超市簇
				Intent intent2 = new Intent(FrontPageActivity.this,
						MarketParentActivity.class);
				intent2.putExtra("category", 9);
				if (null != value && !value.equals("")) {
					intent2.putExtra("AssortModeType", AssortModeType.RestaurantType.value());
					intent2.putExtra("homeAssortId", value);
					intent2.putExtra("homeAssortName", params.getRemark());
					intent2.putExtra("sonCategoryId", params.getSonCategoryId());
				}
				startActivity(intent2);
			} else if (params.getBelong() == SystemModelType.Chef.value()) {
				// 服务进入厨师簇
				Intent intent2 = new Intent(FrontPageActivity.this,
						CookActivity.class);
				startActivity(intent2);
			} else if (params.getBelong() == SystemModelType.Deliver.value()){
					Intent intent4 = new Intent(FrontPageActivity.this, ActivitiesWebViewActivity.class);
	    			intent4.putExtra("modeString", "Deliver");
					intent4.putExtra("url", Utils.deliverUrl);
					startActivity(intent4);
			} else if (params.getBelong() == SystemModelType.HomeMaking.value()) {
				Intent intent1 = new Intent(FrontPageActivity.this,
						HomeMakingActivity.class);
				 startActivity(intent1);
			} else if(params.getBelong()== 100){
				Intent intent1 = new Intent(FrontPageActivity.this, ActivityFoodFrame.class);
				intent1.putExtra("duty", AppHolder.duty);
				intent1.putExtra("id", "");
				intent1.putExtra("sonCategoryId", params.getSonCategoryId());
				startActivity(intent1);
			}
			break;
		// Like type 2, but takeout-like and market categories receive AssortModeType.Favorable and
		// the high-grade category receives SortType. Breakfast goes to the takeout category screen
		// here, not to BreakfastActivity.
		case 3:
			// 3:加载美食簇列表（快餐甜点/自助餐等）
			String value1 = params.getValue();
			if (params.getBelong() == SystemModelType.Takeout.value() 
					|| params.getBelong() == SystemModelType.Breakfast.value()
					|| params.getBelong() == SystemModelType.Laundry.value()
					|| params.getBelong() == SystemModelType.School.value()) {
				// 进入外卖簇
				Intent intent2 = new Intent(FrontPageActivity.this,
						TakeOutAndOrderActivity.class);
				intent2.putExtra("category", params.getBelong());
				if (null != value1 && !value1.equals("")) {
					intent2.putExtra("AssortModeType", AssortModeType.Favorable.value());
					intent2.putExtra("homeAssortId", value1);
					intent2.putExtra("homeAssortName", params.getRemark());
					intent2.putExtra("sonCategoryId", params.getSonCategoryId());
				}
				startActivity(intent2);
			} else if (params.getBelong() == SystemModelType.High.value()) {
				// 进入美食簇
				Intent intent2 = new Intent(FrontPageActivity.this,
						HighGradeParentActivity.class);
				if (null != value1 && !value1.equals("")) {
					intent2.putExtra("AssortModeType", AssortModeType.SortType.value());
					intent2.putExtra("homeAssortId", value1);
					intent2.putExtra("homeAssortName", params.getRemark());
					intent2.putExtra("sonCategoryId", params.getSonCategoryId());
				}
				startActivity(intent2);
			} else if (params.getBelong() == SystemModelType.Market.value()) {
				// 进入超市簇
				Intent intent2 = new Intent(FrontPageActivity.this,
						MarketParentActivity.class);
				intent2.putExtra("category", 9);
				if (null != value1 && !value1.equals("")) {
					intent2.putExtra("AssortModeType", AssortModeType.Favorable.value());
					intent2.putExtra("homeAssortId", value1);
					intent2.putExtra("homeAssortName", params.getRemark());
					intent2.putExtra("sonCategoryId", params.getSonCategoryId());
				}
				startActivity(intent2);
			} else if (params.getBelong() == SystemModelType.Chef.value()) {
				// 服务进入厨师簇
				Intent intent2 = new Intent(FrontPageActivity.this,
						CookActivity.class);
				startActivity(intent2);
			}
			break;
		// Takeout-like and market categories open with only the category and sonCategoryId, with
		// no assort id. The high-grade category receives Dispatching when the value is non-empty.
		case 4:
			// 4:加载美食簇列表（快餐甜点/自助餐等）

			String value2 = params.getValue();
			if (params.getBelong() == SystemModelType.Takeout.value() 
					|| params.getBelong() == SystemModelType.Breakfast.value()
					|| params.getBelong() == SystemModelType.Laundry.value()
					|| params.getBelong() == SystemModelType.School.value()) {
				// 进入外卖簇
				Intent intent2 = new Intent(FrontPageActivity.this,
						TakeOutAndOrderActivity.class);
				intent2.putExtra("category", params.getBelong());
				intent2.putExtra("sonCategoryId", params.getSonCategoryId());
				startActivity(intent2);
			} else if (params.getBelong() == SystemModelType.High.value()) {
				// 进入美食簇
				Intent intent2 = new Intent(FrontPageActivity.this,HighGradeParentActivity.class);
				if (null != value2 && !value2.equals("")) {
					intent2.putExtra("AssortModeType", AssortModeType.Dispatching.value());
					intent2.putExtra("homeAssortId", value2);
					intent2.putExtra("homeAssortName", params.getRemark());
					intent2.putExtra("sonCategoryId", params.getSonCategoryId());
				}
				startActivity(intent2);
			} else if (params.getBelong() == SystemModelType.Market.value()) {
				// 进入超市簇
				Intent intent2 = new Intent(FrontPageActivity.this,
						MarketParentActivity.class);
				intent2.putExtra("category", 9);
				intent2.putExtra("sonCategoryId", params.getSonCategoryId());
				startActivity(intent2);
			} else if (params.getBelong() == SystemModelType.Chef.value()) {
				// 服务进入厨师簇
				Intent intent2 = new Intent(FrontPageActivity.this,
						CookActivity.class);
				startActivity(intent2);
			}
			break;
		// Opens one merchant by id and does nothing when the value is empty. Takeout-like
		// merchants use MenuActivity, high-grade ones HighGradeMenuActivity and market ones
		// MarketMenuActivity, while a chef id opens that chef's detail page.
		case 5:
			// 5:加载美食简版
			String value3 = params.getValue();
			if (null != value3 && !value3.equals("")) {
				if (params.getBelong() == SystemModelType.Takeout.value() 
						|| params.getBelong() == SystemModelType.Breakfast.value()
						|| params.getBelong() == SystemModelType.Laundry.value()
						|| params.getBelong() == SystemModelType.School.value()) {
					Intent intent2 = new Intent(FrontPageActivity.this,
							MenuActivity.class);
					TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
					takeOutMerchant.setId(value3);
					intent2.putExtra("TakeOutMerchant", takeOutMerchant);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Unlike the category screens, merchant screens receive category as a string,
					// for example "1" rather than 1.
					intent2.putExtra("category", params.getBelong() + "");
					intent2.putExtra("sonCategoryId", params.getSonCategoryId());
					startActivity(intent2);
				} else if (params.getBelong() == SystemModelType.High.value()) {
					// 进入美食简版
					Intent intent1 = new Intent(FrontPageActivity.this,
							HighGradeMenuActivity.class);
					HighGradeTakeout mHighGradeTakeout = new HighGradeTakeout();
					mHighGradeTakeout.setId(value3);
					intent1.putExtra("HighGradeTakeout", mHighGradeTakeout);
					intent1.putExtra("sonCategoryId", params.getSonCategoryId());
					startActivity(intent1);
				}  else if (params.getBelong() == SystemModelType.Market.value()) {
					// 进入超市商家
					Intent intent2 = new Intent(FrontPageActivity.this,
							MarketMenuActivity.class);
					TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
					takeOutMerchant.setId(value3);
					intent2.putExtra("TakeOutMerchant", takeOutMerchant);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2.putExtra("category", params.getBelong() + "");
					intent2.putExtra("sonCategoryId", params.getSonCategoryId());
					startActivity(intent2);
				} else if (params.getBelong() == SystemModelType.Chef.value()) {
					Intent intent2 = new Intent(FrontPageActivity.this,
							ChefDetailActivity.class);
					intent2.putExtra("chiefId", value3);
					intent2.putExtra("sonCategoryId", params.getSonCategoryId());

					startActivity(intent2);
				}else if (params.getBelong() == SystemModelType.HomeMaking.value()) {
					Intent intent1 = new Intent(FrontPageActivity.this,
							HomeMakingActivity.class);
					 startActivity(intent1);
				}
			}

			break;
		// Opens the payment screen only for a logged-in user, meaning a non-empty stored user id;
		// otherwise it opens the login screen.
		case 6:
		{
			String userId = Utils.getUserId(FrontPageActivity.this);
			if (userId != null&&!userId.equals("")) {
				Intent intent1 = new Intent();
				intent1.setClass(FrontPageActivity.this, PaymentMethodActivity.class);
				startActivity(intent1);
			}else {
				Intent intent6 = new Intent();
				intent6.setClass(FrontPageActivity.this, LoginActivity.class);
				startActivity(intent6);
			}
		}
			break;
		// The same login gate as type 6, leading to the points screen.
		case 7:
			// 跳到积分详情
			String userId = Utils.getUserId(FrontPageActivity.this);
			if (userId != null&&!userId.equals("")) {
				Intent intent7 = new Intent();
				intent7.setClass(FrontPageActivity.this, IntegralMainActivity.class);
				startActivity(intent7);
			}else {
				Intent intent7 = new Intent();
				intent7.setClass(FrontPageActivity.this, LoginActivity.class);
				startActivity(intent7);
			}
			break;
		// The same login gate again, leading to the VIP screen.
		case 8:
		{
			String userId1 = Utils.getUserId(FrontPageActivity.this);
			if (userId1 != null&&!userId1.equals("")) {
				Intent intent8 = new Intent();
				intent8.setClass(FrontPageActivity.this, VIPMainActivity.class);
				startActivity(intent8);
			}else {
				Intent intent8 = new Intent();
				intent8.setClass(FrontPageActivity.this, LoginActivity.class);
				startActivity(intent8);
			}
		}
			break;
		// Breakfast opens BreakfastActivity and the takeout-like categories take the final else
		// branch. Every other belong takes the first matching branch of the chain below. In each
		// case the screen and extras match what type 2 produces for the same belong.
		case 9: 
		{
			String userId1 = Utils.getUserId(FrontPageActivity.this);
			final String value4 = params.getValue();
			if (params.getBelong() == SystemModelType.Breakfast.value()) {
				// 进入早餐簇
				Intent intent2 = new Intent(FrontPageActivity.this,
						BreakfastActivity.class);
				startActivity(intent2);
			} else if (params.getBelong() != SystemModelType.Takeout.value() 
						&& params.getBelong() != SystemModelType.Laundry.value()
						&& params.getBelong() != SystemModelType.School.value()) {
				// Belong here is never Takeout, Laundry, School or Breakfast, so only the first
				// High, Market, Chef, Deliver, HomeMaking or 100 branch can match.
				if (params.getBelong() == SystemModelType.High.value()) {
					// 进入美食簇
					Intent intent2 = new Intent(FrontPageActivity.this,
							HighGradeParentActivity.class);
					if (null != value4 && !value4.equals("")) {
						intent2.putExtra("AssortModeType", AssortModeType.RestaurantType.value());
						intent2.putExtra("homeAssortId", value4);
						intent2.putExtra("homeAssortName", params.getRemark());
						intent2.putExtra("sonCategoryId", params.getSonCategoryId());
					}
					startActivity(intent2);

				} else if (params.getBelong() == SystemModelType.Market.value()) {
					// 进入超市簇
					Intent intent2 = new Intent(FrontPageActivity.this,
							MarketParentActivity.class);
					intent2.putExtra("category", 9);
					if (null != value4 && !value4.equals("")) {
						intent2.putExtra("AssortModeType", AssortModeType.RestaurantType.value());
						intent2.putExtra("homeAssortId", value4);
						intent2.putExtra("homeAssortName", params.getRemark());
						intent2.putExtra("sonCategoryId", params.getSonCategoryId());
					}
					startActivity(intent2);
					
				} else if (params.getBelong() == SystemModelType.Chef.value()) {
					// 服务进入厨师簇
					Intent intent3 = new Intent(FrontPageActivity.this,
							CookActivity.class);
					startActivity(intent3);
				} else if (params.getBelong() == SystemModelType.Deliver.value()){
					Intent intent4 = new Intent(FrontPageActivity.this, ActivitiesWebViewActivity.class);
	    			intent4.putExtra("modeString", "Deliver");
					intent4.putExtra("url", Utils.deliverUrl);
					startActivity(intent4);
				} else if (params.getBelong() == SystemModelType.HomeMaking.value()) {
					Intent intent = new Intent(FrontPageActivity.this,
							HomeMakingActivity.class);
					 startActivity(intent);
				} else if (params.getBelong() == 100){
					Intent intent5 = new Intent(FrontPageActivity.this, ActivityFoodFrame.class);
					intent5.putExtra("duty", AppHolder.duty);
					intent5.putExtra("id", "");
					intent5.putExtra("sonCategoryId", params.getSonCategoryId());
					startActivity(intent5);
				} else if (params.getBelong() == SystemModelType.Takeout.value() 
						|| params.getBelong() == SystemModelType.Breakfast.value()
						|| params.getBelong() == SystemModelType.Laundry.value()
						|| params.getBelong() == SystemModelType.School.value()) {
					// 进入外卖簇
					Intent intent2 = new Intent(FrontPageActivity.this,
							TakeOutAndOrderActivity.class);
					intent2.putExtra("category", params.getBelong());
					if (null != value4 && !value4.equals("")) {
						intent2.putExtra("AssortModeType", AssortModeType.Favorable.value());
						intent2.putExtra("homeAssortId", value4);
						intent2.putExtra("homeAssortName", params.getRemark());
						intent2.putExtra("sonCategoryId", params.getSonCategoryId());
					}
					startActivity(intent2);
				} else if (params.getBelong() == SystemModelType.High.value()) {
					// 进入美食簇
					Intent intent2 = new Intent(FrontPageActivity.this,
							HighGradeParentActivity.class);
					if (null != value4 && !value4.equals("")) {
						intent2.putExtra("AssortModeType", AssortModeType.SortType.value());
						intent2.putExtra("homeAssortId", value4);
						intent2.putExtra("homeAssortName", params.getRemark());
						intent2.putExtra("sonCategoryId", params.getSonCategoryId());
					}
					startActivity(intent2);
				} else if (params.getBelong() == SystemModelType.Market.value()) {
					// 进入超市簇
					Intent intent2 = new Intent(FrontPageActivity.this,
							MarketParentActivity.class);
					intent2.putExtra("category", 9);
					if (null != value4 && !value4.equals("")) {
						intent2.putExtra("AssortModeType", AssortModeType.Favorable.value());
						intent2.putExtra("homeAssortId", value4);
						intent2.putExtra("homeAssortName", params.getRemark());
						intent2.putExtra("sonCategoryId", params.getSonCategoryId());
					}
					startActivity(intent2);
				} else if (params.getBelong() == SystemModelType.Chef.value()) {
					// 服务进入厨师簇
					Intent intent2 = new Intent(FrontPageActivity.this,
							CookActivity.class);
					startActivity(intent2);
				} else if (params.getBelong() == SystemModelType.Takeout.value() 
						|| params.getBelong() == SystemModelType.Breakfast.value()
						|| params.getBelong() == SystemModelType.Laundry.value()
						|| params.getBelong() == SystemModelType.School.value()) {
					// 进入外卖簇
					Intent intent2 = new Intent(FrontPageActivity.this,
							TakeOutAndOrderActivity.class);
					intent2.putExtra("category", params.getBelong());
					intent2.putExtra("sonCategoryId", params.getSonCategoryId());
					startActivity(intent2);
				} else if (params.getBelong() == SystemModelType.High.value()) {
					// 进入美食簇
					Intent intent2 = new Intent(FrontPageActivity.this,
							HighGradeParentActivity.class);
					if (null != value4 && !value4.equals("")) {
						intent2.putExtra("AssortModeType", AssortModeType.Dispatching.value());
						intent2.putExtra("homeAssortId", value4);
						intent2.putExtra("homeAssortName", params.getRemark());
						intent2.putExtra("sonCategoryId", params.getSonCategoryId());
					}
					startActivity(intent2);
				} else if (params.getBelong() == SystemModelType.Market.value()) {
					// 进入超市簇
					Intent intent2 = new Intent(FrontPageActivity.this,
							MarketParentActivity.class);
					intent2.putExtra("category", 9);
					intent2.putExtra("sonCategoryId", params.getSonCategoryId());
					startActivity(intent2);
				} else if (params.getBelong() == SystemModelType.Chef.value()) {
					// 服务进入厨师簇
					Intent intent2 = new Intent(FrontPageActivity.this,
							CookActivity.class);
					startActivity(intent2);
				} else if (params.getBelong() == SystemModelType.Takeout.value() 
						|| params.getBelong() == SystemModelType.Breakfast.value()
						|| params.getBelong() == SystemModelType.Laundry.value()
						|| params.getBelong() == SystemModelType.School.value()) {
					if (null != value4 && !value4.equals("")) {
						Intent intent2 = new Intent(FrontPageActivity.this,
								MenuActivity.class);
						TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
						takeOutMerchant.setId(value4);
						intent2.putExtra("TakeOutMerchant", takeOutMerchant);
						intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent2.putExtra("category", params.getBelong() + "");
						intent2.putExtra("sonCategoryId",
								params.getSonCategoryId());
						startActivity(intent2);
					}
				} else if (params.getBelong() == SystemModelType.High.value()) {
					// 进入美食简版
					Intent intent1 = new Intent(FrontPageActivity.this,
							HighGradeMenuActivity.class);
					HighGradeTakeout mHighGradeTakeout = new HighGradeTakeout();
					mHighGradeTakeout.setId(value4);
					intent1.putExtra("HighGradeTakeout", mHighGradeTakeout);
					intent1.putExtra("sonCategoryId",
							params.getSonCategoryId());
					startActivity(intent1);
				} else if (params.getBelong() == SystemModelType.Market.value()) {
					// 进入超市商家
					Intent intent2 = new Intent(FrontPageActivity.this,
							MarketMenuActivity.class);
					TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
					takeOutMerchant.setId(value4);
					intent2.putExtra("TakeOutMerchant", takeOutMerchant);
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2.putExtra("category", params.getBelong() + "");
					intent2.putExtra("sonCategoryId",
							params.getSonCategoryId());
					startActivity(intent2);
				} else if (params.getBelong() == SystemModelType.Chef.value()) {
					Intent intent2 = new Intent(FrontPageActivity.this,
							ChefDetailActivity.class);
					intent2.putExtra("chiefId", value4);
					intent2.putExtra("sonCategoryId", params.getSonCategoryId());
					startActivity(intent2);
				} else if (params.getBelong() == SystemModelType.HomeMaking.value()) {
					Intent intent = new Intent(FrontPageActivity.this,
							HomeMakingActivity.class);
					 startActivity(intent);
				}
			} else {
				// 进入外卖簇
				Intent intent2 = new Intent(FrontPageActivity.this, TakeOutAndOrderActivity.class);
				if(params.getBelong() == SystemModelType.School.value()){
					HashMap<String, String> map = Utils.getSchoolyard(FrontPageActivity.this);
					if (map == null) {
						intent2 = new Intent(FrontPageActivity.this, SchoolyardCatActivity.class);//读取校园信息
					}else{
						intent2.putExtra("tag", true);
						intent2.putExtra("schoolId", map.get("schoolId"));
						intent2.putExtra("schoolname", map.get("schoolname"));
						intent2.putExtra("sonCategoryId", params.getSonCategoryId());
					}
				}
				intent2.putExtra("category", params.getBelong());// 外卖类型
				if (null != value4 && !value4.equals("")) {
					intent2.putExtra("AssortModeType", AssortModeType.RestaurantType.value());
					intent2.putExtra("homeAssortId", value4);
					intent2.putExtra("homeAssortName", params.getRemark());
					intent2.putExtra("sonCategoryId", params.getSonCategoryId());
				}
				startActivity(intent2);
			}
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the "near" title row in the list header; nothing happens before initView has created
	 * it.
	 */
	public void setNearTitleLayoutVisible() {
		if(near_title_layout != null){
			near_title_layout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 数据适配
	 */
	public void notifyFoodDataSetChanged() {
		// Once data has arrived, the metaball animation is hidden.
		if (metaballView != null) {
			metaballView.setVisibility(View.GONE);
		}
		
		if (foodArrayList != null && foodArrayList.size() != 0) {
					
		} else {

		}
		// The list is redrawn from the adapter after every call, whether or not there are rows.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the merchant's over-distance tip. Only the submit callback goes on to
	 * gotoCategoryPage, and both callbacks close the dialog.
	 */
	private void showDialogContinueOrder(final FoodFrameBean bean) {
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showDefaultDialogVariableButtons("提示", bean.getOverDistanceTip(),
				new HintDialogListener() {

					@Override
					public void submitListener() {
						gotoCategoryPage(bean);
						hintDialog.dismiss();
					}

					@Override
					public void cancelListener() {
						hintDialog.dismiss();
					}
				}, "取消", "确定");

	}

	/**
	 * Opens a list row's detail page by its belong code, using the row id and title. Chef,
	 * HomeMaking, High, Market and the takeout-like codes each have a branch, and any other code
	 * does nothing.
	 */
	private void gotoCategoryPage(FoodFrameBean bean) {
		int belong = bean.getBelong();
		if (belong == SystemModelType.Chef.value()) {
			Intent intent = new Intent(this, ChefDetailActivity.class);
			intent.putExtra("chiefId", bean.getId());
			startActivity(intent);

		} else if (belong == SystemModelType.HomeMaking.value()) {
			// The company screen reads its id from a bundle under "compId", not from a plain
			// extra.
			Intent intent = new Intent(this, CompanyDetailActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("compId", bean.getId());
			intent.putExtras(bundle);
			startActivity(intent);

		} else if (belong == SystemModelType.High.value()) {

				HighGradeTakeout mHighGradeTakeout = new HighGradeTakeout();
				Intent highGradeIntent = new Intent(this, HighGradeMenuActivity.class);
				mHighGradeTakeout.setId(bean.getId());
				mHighGradeTakeout.setTitle(bean.getTitle());
				highGradeIntent.putExtra("HighGradeTakeout",mHighGradeTakeout);
				startActivity(highGradeIntent);
		} else if (belong == SystemModelType.Market.value()) {
				TakeOutMerchant merchant = new TakeOutMerchant();
				Intent intent = new Intent(this, MarketMenuActivity.class);
				merchant.setId(bean.getId());
				merchant.setTitle(bean.getTitle());
				intent.putExtra("TakeOutMerchant", merchant);
				// Category goes to the market menu as an int here, but as a string when a poster
				// or type-5 button opens the same screen.
				intent.putExtra("category", belong);
				startActivity(intent);
		} else if (belong == SystemModelType.Takeout.value()
				|| belong == SystemModelType.Laundry.value()
				|| belong == SystemModelType.Takeout.value()
				|| belong == SystemModelType.School.value()
				|| belong == SystemModelType.Breakfast.value()) {

				TakeOutMerchant merchant2 = new TakeOutMerchant();
				Intent intent = new Intent(this, MenuActivity.class);
				merchant2.setId(bean.getId());
				merchant2.setTitle(bean.getTitle());
				intent.putExtra("TakeOutMerchant", merchant2);
				// Takeout, Laundry, School and Breakfast rows all open MenuActivity with the int
				// belong code as their category.
				intent.putExtra("category", belong);

				startActivity(intent);
		}
	}
	
	  /**
	   * Opens the detail page for a tapped merchant row, first asking for confirmation when the
	   * merchant is flagged as out of range.
	   */
	  @Override  
      public void onItemClick(AdapterView<?> parent, View view, int position,  
                                  long id) { 
        // getItemAtPosition reads through the list's own adapter, so header rows count in
        // position. The null check skips any row that has no FoodFrameBean.
        FoodFrameBean bean = (FoodFrameBean) parent.getItemAtPosition(position);  
        if (bean != null) {
			int belong = bean.getBelong();
			// An over-distance flag of "1" asks for confirmation first, except for Chef, School
			// and HomeMaking rows, which open directly.
			if("1".equals(bean.getOverDistance())){
				if (belong == SystemModelType.Chef.value() ||
						belong == SystemModelType.School.value()||
						belong == SystemModelType.HomeMaking.value()) {
					gotoCategoryPage(bean);
				}else{
					showDialogContinueOrder(bean);
				}
			}else{
				gotoCategoryPage(bean);
			}

		}
    }  

	/**
	 * Only the scroll-to-top button gets this listener in setListener. Tapping it jumps to the
	 * header and hides the button right away, without waiting for the idle scroll state.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scroll_to_top:
			if (xlistView != null) {
				xlistView.setSelection(0);
				scroll_to_top.setVisibility(View.INVISIBLE);
			}
			break;

		// This id opens the address picker with request code 25, whose result goes to
		// switchAddressOperation.
		case R.id.takeout_navigationbar_positioni:
			Intent intent = new Intent(this, GetTakeOutForPositionActivity.class);
			startActivityForResult(intent, 25);
			break;

		case R.id.takeout_search:
			Intent searchIntent = new Intent(this, HighGradeSearchActivity.class);
			startActivity(searchIntent);
			break;

		case R.id.takeout_back:
			finish();
			break;
		}
	}

	/**
	 * Exits the app only on two back presses within waitTime.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The check is limited to ACTION_DOWN of the back key; other keys keep their default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// Example: a press at 10000 ms sets touchTime, a second press at 11500 ms (1500 ms
			// later) exits, and a press at 12500 ms would show the toast again and restart the
			// window.
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(getApplicationContext(),
						R.string.exit_touch_two, Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				AppManager.getAppManager().AppExit(this);
				// After AppManager has closed its activities, the whole process is ended.
				System.exit(0);

			}

			// Returning true consumes every back press, so the activity is never finished by the
			// default back handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Shows the located address string in the title.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location == null)
				return;
			// A null location, or any longitude or latitude below 0.000001, including zero and
			// every negative value, is ignored and leaves the title unchanged.
			if (location.getLongitude() < 0.000001
					|| location.getLatitude() < 0.000001)
				return;

			titleView.setText(location.getAddrStr());
		}

	}

	
}
