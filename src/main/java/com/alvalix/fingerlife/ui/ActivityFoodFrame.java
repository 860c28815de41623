/*
 * Shows a food-category screen: a list of shops with a header that holds a horizontal strip of
 * selector items and a panel of images placed by fractional coordinates, and turns taps on any of
 * them into Intents for other screens. initView builds the views, creates the FoodFramePresenter
 * and gives it the category id plus the app's current coordinates and city code. setOthers then
 * sizes the region panel from the screen width and the "duty" ratio and calls
 * presenter.requestData; it depends on initView having already set presenter, widthHeightRate and
 * region_panel_layout. setHeaderView, setListHeaderView and setAdapterData fill the strip, the
 * region panel and the list. A new location, whether picked in GetTakeOutForPositionActivity or
 * delivered to noticeChildLocationComplete, reaches presenter.requestParamsByNewLatlng so the list
 * is queried again.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FoodFrameListAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.AssortModeType;
import com.alvalix.fingerlife.entity.FoodFrameBean;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.RegionPanel;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.TakeOutSelector;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.OnOverrideScrollChangedListener;
import com.alvalix.fingerlife.listener.SelectListener;
import com.alvalix.fingerlife.presenter.FoodFramePresenter;
import com.alvalix.fingerlife.ui.breakfast.BreakfastActivity;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.cook.ChefDetailActivity;
import com.alvalix.fingerlife.ui.cook.CookActivity;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.high.HighGradeParentActivity;
import com.alvalix.fingerlife.ui.high.HighGradeSearchActivity;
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
import com.alvalix.fingerlife.view.HorizontalScrollViewWithScrollChanged;
import com.alvalix.fingerlife.view.MetaballView;
import com.alvalix.fingerlife.view.TopTypeItemView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This one instance handles four kinds of callback: selector taps from TopTypeItemView, list row
 * taps, edge flags from the horizontal strip, and button clicks.
 */
public class ActivityFoodFrame extends BaseActivity implements
		SelectListener, AdapterView.OnItemClickListener,
		OnOverrideScrollChangedListener, View.OnClickListener {
	/**
	 * mHeadView sits in this list as a header. AdapterView therefore counts the header as position
	 * 0, and getItemAtPosition returns null for it because addHeaderView(View) registers it with
	 * null data.
	 */
	private ListView xlistView = null;
	private ImageView nodata_img;
	private MetaballView metaballView;
	 
    private LinearLayout grid_parent_linearlayout;

	private FoodFrameListAdapter adapter;
	private TextView takeout_navigationbar_positioni = null;

	private ImageButton backButton, takeout_search,scroll_to_top;

	private FoodFramePresenter presenter; 
   private ImageView scroll_left_icon,scroll_right_icon;
   private LinearLayout near_title_layout ; 
   private AbsoluteLayout region_panel_layout;
    private HorizontalScrollViewWithScrollChanged hscroll;
   private View mHeadView;
   private String id;
   /**
    * Taken from the "duty" extra, with 2.0 as the default. The region panel's height is the screen
    * width divided by this value.
    */
   private double widthHeightRate;//宽高比率
   /**
    * Used as the vertical scale for every region panel's y position and height in
    * setListHeaderView.
    */
   private int regionHeight;//主活动区域高度
   private int screenWidth;//屏幕宽度
   private String sonCategoryId = "";
   /**
    * Request code for the position picker opened from the location dialog. onActivityResult
    * handles it exactly like code 25, which the title tap uses.
    */
   private static final int REQUESTCODE = 0x111;
 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// presenter is created in initView, so this call needs initView to have run first.
		presenter.destroy();
	}
 
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_food_frame);
		xlistView = (ListView) findView(R.id.listView);
		nodata_img = (ImageView) findView(R.id.nodata_img);
		grid_parent_linearlayout = (LinearLayout) findView(R.id.grid_parent_linearlayout); 
		// The presenter has to exist before the request parameters are set on it just below.
		presenter = new FoodFramePresenter(this);
		id = getIntent().getStringExtra("id");
		// When the caller sends no "duty" extra, the default of 2.0 makes the region panel half as
		// tall as the screen is wide.
		widthHeightRate = getIntent().getDoubleExtra("duty", 2.0);
    	// 设置列表请求参数
		presenter.setRequsetParams(id,
				"" + ZApplication.getLongitude(), "" + ZApplication.getLatitude(),
				AppHolder.getInstance().currentCity.getCode());
	 
		takeout_navigationbar_positioni = (TextView) findView(R.id.takeout_navigationbar_positioni);
		backButton = (ImageButton) findView(R.id.takeout_back);
		takeout_search = (ImageButton) findView(R.id.takeout_search);	 
	   scroll_left_icon = (ImageView) findView(R.id.scroll_left_icon);
	   scroll_right_icon = (ImageView) findView(R.id.scroll_right_icon);
	   scroll_to_top = (ImageButton) findView(R.id.scroll_to_top);
	   hscroll = (HorizontalScrollViewWithScrollChanged) findView(R.id.hscroll);
    
	   // The header is inflated without a parent, so its root gets no layout params from a
	   // container. setOthers later gives region_panel_layout explicit LayoutParams.
	   mHeadView =LayoutInflater.from(this).inflate(R.layout.food_frame_list_header, null);
		near_title_layout = (LinearLayout) mHeadView.findViewById(R.id.near_title_layout);
		region_panel_layout = (AbsoluteLayout) mHeadView.findViewById(R.id.region_panel_layout); 
		// The header is added before setAdapter. On older Android versions, ListView rejects
		// addHeaderView once an adapter has been set.
		xlistView.addHeaderView(mHeadView);
		    			
         adapter = new FoodFrameListAdapter(this); 
         xlistView.setAdapter(adapter); 
          
         // This view may be absent from the layout. setHeaderView and setAdapterData both check it
         // for null before changing its visibility.
         metaballView = (MetaballView) findViewById(R.id.metaball);
         
         // A cached address that is not blank is shown straight away. Otherwise the code asks for
         // a location fix through locationIfGranted and shows placeholder text, which
         // noticeChildLocationComplete later replaces.
         if(ZApplication.getAddress()!=null&&ZApplication.getAddress().trim().length()>0){
 			takeout_navigationbar_positioni.setText(ZApplication.getAddress());
 		}else {
			locationIfGranted();
			takeout_navigationbar_positioni.setText("\u6b63\u5728\u5b9a\u4f4d\u00b7\u00b7\u00b7");
		}
         
        sonCategoryId = getIntent().getStringExtra("sonCategoryId");
	}
	/**
	 * 通知子页面定位完成
	 * 
	 * @param location - 定位信息
	 */
	@Override
	public void noticeChildLocationComplete(BDLocation location){
		// This uses the same not-blank test as initView. When it passes, the title is updated and
		// the list is requested again with the new coordinates. When it fails, only the failure
		// text is shown and the earlier query stays in place.
		if(ZApplication.getAddress()!=null&&ZApplication.getAddress().trim().length()>0){
			takeout_navigationbar_positioni.setText(ZApplication.getAddress());
			 presenter.requestParamsByNewLatlng(""+ZApplication.longitude ,""+ZApplication.latitude);
		} else {
			takeout_navigationbar_positioni.setText("\u5b9a\u4f4d\u5931\u8d25");
		}

   }
	 

	@Override
	public void setListener() {
		xlistView.setOnItemClickListener(this);		
		backButton.setOnClickListener(this);		
		takeout_search.setOnClickListener(this);		
		takeout_navigationbar_positioni.setOnClickListener(this);
		scroll_to_top.setOnClickListener(this);
		
		// The scroll-to-top button is shown only after the list comes to rest with its first
		// visible position above 0, which means the header has scrolled out of sight.
		xlistView
		.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				// Only the idle state is handled, so the button does not change while the user is
				// dragging or the list is flinging.
				case SCROLL_STATE_IDLE:
					if (view.getFirstVisiblePosition() == 0) {
						scroll_to_top.setVisibility(View.INVISIBLE);

					} else {
						scroll_to_top.setVisibility(View.VISIBLE);

					}
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void setOthers() { 
	    // For example, a screen 1080 pixels wide with a ratio of 2.0 gives a regionHeight of 540.
	    // The (int) cast drops any fraction.
	    screenWidth = Utils.getDisplayWidth(this);	   
		regionHeight = (int) (screenWidth / widthHeightRate);		
		// screenWidth and regionHeight are computed before the request because setListHeaderView
		// scales every region panel with them.
		presenter.requestData();
		// The panel's height is fixed at regionHeight and its width fills the parent, so panels
		// measured as fractions of screenWidth line up with its edges.
		LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, regionHeight);
		params.topMargin = (int) getResources().getDimension(R.dimen.food_frame_list_header_margin_top);
		region_panel_layout.setLayoutParams(params);
		
		// The dialog shows the current address. Submitting only closes it and keeps that address.
		// Cancelling opens the position picker with belong=2, and its answer comes back through
		// onActivityResult under REQUESTCODE.
		if(isOughtShowLocationDialog(this)){
			final HintMessageDialog hintDialog = new HintMessageDialog(this);
			hintDialog.showDefaultDialogVariableButtons( "\u662f\u5426\u4f7f\u7528\u5f53\u524d\u5b9a\u4f4d\u5730\u5740", ZApplication.address, new HintDialogListener() {
				public void submitListener() {  
					hintDialog.dismiss();
				}
				public void cancelListener() { 
					hintDialog.dismiss();
					Intent intent = new Intent(ActivityFoodFrame.this,
							GetTakeOutForPositionActivity.class);
					intent.putExtra("belong", 2);
					startActivityForResult(intent,
							REQUESTCODE);
				} 
			}, "\u5426,\u66f4\u6362\u5730\u5740", "\u662f,\u7ee7\u7eed\u8d2d\u7269");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes expect a "GetTakeOutForPositionActivity" bundle holding name,
		// longitude and latitude strings. The name goes into the title, and the coordinates make
		// the presenter query again.
		if ((requestCode == 25 || requestCode == REQUESTCODE)
				&& resultCode == RESULT_OK) {
			Bundle bundle = data.getBundleExtra("GetTakeOutForPositionActivity");
			String name = bundle.getString("name");
			takeout_navigationbar_positioni.setText(name);
			String longitude = bundle.getString("longitude");
			String latitude = bundle.getString("latitude");
			presenter.requestParamsByNewLatlng(longitude, latitude);
		}
	}

	/**
	 * Mode 0 hides both arrows, 1 shows the left one, 2 the right one and 3 both. Any other value
	 * leaves both hidden, because both are set to GONE before the switch.
	 */
	public void setScrollIconVisible(int mode) {
		scroll_left_icon.setVisibility(View.GONE);
		scroll_right_icon.setVisibility(View.GONE);
		switch (mode) {
		case 1:
			scroll_left_icon.setVisibility(View.VISIBLE);
			break;
		case 2:
			scroll_right_icon.setVisibility(View.VISIBLE);
			break;
		case 3:
			scroll_left_icon.setVisibility(View.VISIBLE);
			scroll_right_icon.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
  
	public void setHeaderView(ArrayList<TakeOutSelector> selectorList) { 
		// While the list adapter is still empty, the metaball view stays visible as a loading
		// indicator until setAdapterData hides it.
		if (metaballView != null && adapter != null
				&& adapter.getCount() <= 0) {
			metaballView.setVisibility(View.VISIBLE);
		} 
		// Each item receives its index i. selectListener gets that index back and uses it with
		// getChildAt, which only works because children are appended in list order.
		for (int i = 0; i < selectorList.size(); i++) {
			TopTypeItemView topTypeItemView = new TopTypeItemView(this, true,
					i);
			topTypeItemView.setData(selectorList.get(i),"");
			topTypeItemView.setSelectListener(this);
			grid_parent_linearlayout.addView(topTypeItemView);
		}

		// Up to four items fit across the screen, so no arrow is shown. With none at all, the
		// whole strip is hidden.
		if (selectorList.size() == 0) {
			grid_parent_linearlayout.setVisibility(View.GONE);
			setScrollIconVisible(0);
		} else if (selectorList.size() <= 4) {
			setScrollIconVisible(0);
		} else {
			setScrollIconVisible(2);
			// Each item is taken to be a quarter of the screen wide. For example, width 1080 with
			// 6 items gives (1080/4)*6 = 1620 pixels of content. The scroll view then reports
			// which edges have more content through onOverrideScrollChanged.
			hscroll.setScrollListener(this, true, screenWidth, (screenWidth/4)*selectorList.size());
		}
	}

	/**
	 * 设置区域信息
	 */
	public void setListHeaderView(ArrayList<RegionPanel> regionPanelList) {
		
		// A null or empty list hides the panel and adds no child views.
		if(regionPanelList == null || regionPanelList.size() == 0){
			region_panel_layout.setVisibility(View.GONE);
			return;
		}
		for (int i = 0; i < regionPanelList.size(); i++) { 
			final RegionPanel regionPanel = regionPanelList.get(i);
			
			ImageView view = new ImageView(this);		
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			// The panel's size and location are fractions: widths and x positions are multiplied
			// by screenWidth, heights and y positions by regionHeight. For example, size_width 0.5
			// and loc_x 0.5 on a 1080-pixel screen give a view 540 wide at x 540. The casts
			// truncate.
			AbsoluteLayout.LayoutParams   params =new AbsoluteLayout.LayoutParams(
					(int)(regionPanel.getSize_width()*screenWidth),
					(int)(regionPanel.getSize_height()*regionHeight),
					(int)(regionPanel.getLoc_x()*screenWidth),
					(int)(regionPanel.getLoc_y()*regionHeight));
		
			LLog.d("["+i+"]", params.height
					+"-"+params.width+"-"+params.x+"-"+params.y);
			view.setLayoutParams(params);
			ZApplication.setNoTempImage(regionPanel.getImgUrl(), view, true,
					null); 
			region_panel_layout.addView(view);
			
			// regionPanel is declared final inside the loop, so each click listener keeps the
			// panel from its own iteration.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					responseRegionClick(regionPanel);
					
				}
			});
			
		}
		
	}
 //区域响应
	private void responseRegionClick(RegionPanel panel){
		// The action depends on panel.getType(). Type 1 opens the panel's value as a web page,
		// with the remark as an optional title. Types 2, 3 and 4 open a module's list screen,
		// chosen by getBelong(), and differ in the AssortModeType they pass. Type 5 opens one shop
		// or chef. Types 6, 7 and 8 require a logged-in user. Type 9 opens a sub-category. Any
		// other type does nothing.
		String belongId;
		String homeAssortName ;
		int type = panel.getType();
		switch (type) {
		case 1: // 活动网页
			Intent intent = new Intent(ActivityFoodFrame.this,
					ActivitiesWebViewActivity.class);
			intent.putExtra("url", panel.getValue());//活动链接
			if(panel.getRemark()!= null&&!panel.getRemark().equals("")){
				intent.putExtra("title", panel.getRemark());//活动标题
			}
			ActivityFoodFrame.this.startActivity(intent);
			break;
		case 2: // 商品分类
			
			belongId = panel.getValue(); 
			homeAssortName = panel.getRemark();
			// Takeout, Breakfast, Laundry and School all share TakeOutAndOrderActivity, with
			// category set to belong. The filter extras are added only when the panel's value is
			// not empty; otherwise the screen opens without a filter.
			if (panel.getBelong() == SystemModelType.Takeout.value() ||panel.getBelong() == SystemModelType.Breakfast.value()||panel.getBelong() == SystemModelType.Laundry.value() ||panel.getBelong() == SystemModelType.School.value()  ) {
				// 外卖的商品分类
				intent = new Intent(ActivityFoodFrame.this,
						TakeOutAndOrderActivity.class);
				intent.putExtra("category", panel.getBelong());
				if(belongId != null && !belongId.equals("")){
					intent.putExtra("AssortModeType", AssortModeType.RestaurantType.value());
					intent.putExtra("homeAssortId", belongId);
					intent.putExtra("homeAssortName", homeAssortName);
					intent.putExtra("sonCategoryId", panel.getSonCategoryId());
				}
				ActivityFoodFrame.this.startActivity(intent);
			} else if (panel.getBelong() == SystemModelType.High.value()) {
				// 精品
				intent = new Intent(ActivityFoodFrame.this,
						HighGradeParentActivity.class);
				if(belongId != null && !belongId.equals("")){
					intent.putExtra("AssortModeType", AssortModeType.RestaurantType.value());
					intent.putExtra("homeAssortId", belongId);
					intent.putExtra("homeAssortName", homeAssortName);
					intent.putExtra("sonCategoryId", panel.getSonCategoryId());
				}
				ActivityFoodFrame.this.startActivity(intent);
			} else if (panel.getBelong() == SystemModelType.Market.value()) {
				// 超市
				intent = new Intent(ActivityFoodFrame.this,
						MarketParentActivity.class);
				// The market screen always receives category 9, whatever the panel's belong value
				// is.
				intent.putExtra("category", 9);

				if(belongId != null && !belongId.equals("")){
					intent.putExtra("AssortModeType", AssortModeType.RestaurantType.value());
					intent.putExtra("homeAssortId", belongId);
					intent.putExtra("homeAssortName", homeAssortName);
					intent.putExtra("sonCategoryId", panel.getSonCategoryId());
				}
				ActivityFoodFrame.this.startActivity(intent);
			} else if (panel.getBelong() == SystemModelType.Chef.value()) {
				// 大厨

				Intent intent4 = new Intent(ActivityFoodFrame.this,
						CookActivity.class);
				// The chef screen opens with no extras, so the panel's value and remark are
				// ignored for this belong.
				ActivityFoodFrame.this.startActivity(intent4);
			}
			break;
		case 3: // 优惠
			belongId = panel.getValue(); 
			homeAssortName = panel.getRemark();
			if (panel.getBelong() == SystemModelType.Takeout.value() ||panel.getBelong() == SystemModelType.Breakfast.value()||panel.getBelong() == SystemModelType.Laundry.value() ||panel.getBelong() == SystemModelType.School.value() ) {
				// 外卖的商品分类
				intent = new Intent(ActivityFoodFrame.this,
						TakeOutAndOrderActivity.class);
				intent.putExtra("category", panel.getBelong());
				if(belongId != null && !belongId.equals("")){
					// For type 3, Takeout and Market pass Favorable, but High passes SortType at
					// the line further down.
					intent.putExtra("AssortModeType", AssortModeType.Favorable.value());
					intent.putExtra("homeAssortId", belongId);
					intent.putExtra("homeAssortName", homeAssortName);
					intent.putExtra("sonCategoryId", panel.getSonCategoryId());
				}
				ActivityFoodFrame.this.startActivity(intent);
			} else if (panel.getBelong() == SystemModelType.High.value()) {
				// 精品
				intent = new Intent(ActivityFoodFrame.this,
						HighGradeParentActivity.class);
				if(belongId != null && !belongId.equals("")){
					intent.putExtra("AssortModeType", AssortModeType.SortType.value());
					intent.putExtra("homeAssortId", belongId);
					intent.putExtra("homeAssortName", homeAssortName);
					intent.putExtra("sonCategoryId", panel.getSonCategoryId());
				}
				ActivityFoodFrame.this.startActivity(intent);
			} else if (panel.getBelong() == SystemModelType.Market.value()) {
				// 超市
				intent = new Intent(ActivityFoodFrame.this,
						MarketParentActivity.class);
				intent.putExtra("category", 9);
				if(belongId != null && !belongId.equals("")){
					intent.putExtra("AssortModeType", AssortModeType.Favorable.value());
					intent.putExtra("homeAssortId", belongId);
					intent.putExtra("homeAssortName", homeAssortName);
					intent.putExtra("sonCategoryId", panel.getSonCategoryId());
				}
				ActivityFoodFrame.this.startActivity(intent);
			} else if (panel.getBelong() == SystemModelType.Chef.value()) {
				// 大厨  

				Intent intent4 = new Intent(ActivityFoodFrame.this,
						CookActivity.class);
				ActivityFoodFrame.this.startActivity(intent4);
			}

			break;
		case 4: // 外卖
			belongId = panel.getValue(); 
			homeAssortName = panel.getRemark();
			if (panel.getBelong() == SystemModelType.Takeout.value() ||panel.getBelong() == SystemModelType.Breakfast.value()||panel.getBelong() == SystemModelType.Laundry.value() ||panel.getBelong() == SystemModelType.School.value() ) {
				// 外卖的商品分类
				intent = new Intent(ActivityFoodFrame.this,
						TakeOutAndOrderActivity.class);
				intent.putExtra("category", panel.getBelong());
				// For type 4, Takeout and Market pass only category and sonCategoryId, with no
				// homeAssortId, even when the value is set. High passes Dispatching.
				intent.putExtra("sonCategoryId", panel.getSonCategoryId());
				startActivity(intent);
			} else if (panel.getBelong() == SystemModelType.High.value()) {
				// 精品
				intent = new Intent(ActivityFoodFrame.this,
						HighGradeParentActivity.class);
				if(belongId != null && !belongId.equals("")){
					intent.putExtra("AssortModeType", AssortModeType.Dispatching.value());
					intent.putExtra("homeAssortId", belongId);
					intent.putExtra("homeAssortName", homeAssortName);
					intent.putExtra("sonCategoryId", panel.getSonCategoryId());
				}
				ActivityFoodFrame.this.startActivity(intent);
			} else if (panel.getBelong() == SystemModelType.Market.value()) {
				// 超市
				intent = new Intent(ActivityFoodFrame.this,
						MarketParentActivity.class);
				intent.putExtra("category", 9);
				intent.putExtra("sonCategoryId", panel.getSonCategoryId());
				startActivity(intent);
			} else if (panel.getBelong() == SystemModelType.Chef.value()) {
				// 大厨  

				Intent intent4 = new Intent(ActivityFoodFrame.this,
						CookActivity.class);
				ActivityFoodFrame.this.startActivity(intent4);
			}
			break;
		case 6: // 充值
			// Types 6, 7 and 8 follow the same rule: a user id that is not empty opens the target
			// screen, and otherwise LoginActivity opens instead. Nothing here reopens the target
			// after login.
			String userId6 = Utils.getUserId(ActivityFoodFrame.this);
			if(userId6!=null&&!userId6.equals("")){
				Intent coupon = new Intent();
					coupon.setClass(ActivityFoodFrame.this, PaymentMethodActivity.class);
				startActivity(coupon);
			}else{
				Intent login = new Intent();
				login.setClass(ActivityFoodFrame.this, LoginActivity.class);
				startActivity(login);
			}
			break;
		case 7: // 积分
			String userId7 = Utils.getUserId(ActivityFoodFrame.this);
			if(userId7!=null&&!userId7.equals("")){
				Intent coupon = new Intent();
				coupon.setClass(ActivityFoodFrame.this, IntegralMainActivity.class);
				startActivity(coupon);
			}else{
				Intent login = new Intent();
				login.setClass(ActivityFoodFrame.this, LoginActivity.class);
				startActivity(login);
			}
			break;
		case 8: // VIP
			String userId8 = Utils.getUserId(ActivityFoodFrame.this);
			if(userId8!=null&&!userId8.equals("")){
				Intent coupon = new Intent();
				coupon.setClass(ActivityFoodFrame.this, VIPMainActivity.class);
				startActivity(coupon);
			}else{
				Intent login = new Intent();
				login.setClass(ActivityFoodFrame.this, LoginActivity.class);
				startActivity(login);
			}
			break; 
		case 9: // 子分类
			
			Utils.getUserId(ActivityFoodFrame.this);
			 belongId = panel.getValue(); 
			 homeAssortName = panel.getRemark();
			 if (panel.getBelong() == SystemModelType.Breakfast.value()) {
			// 早点
			Intent intent9 = new Intent(ActivityFoodFrame.this,
					BreakfastActivity.class);
			startActivity(intent9);
			 }else if(panel.getBelong() == SystemModelType.Takeout.value() ||panel.getBelong() == SystemModelType.Laundry.value() ||panel.getBelong() == SystemModelType.School.value() ){
				// 外卖、洗衣、学校
					Intent intent3 = new Intent(ActivityFoodFrame.this,
							TakeOutAndOrderActivity.class);
					  // For School, a saved schoolyard map adds schoolId and schoolname. With no
					  // saved school, intent3 is replaced by SchoolyardCatActivity, and the
					  // category and filter extras below are then put on that replacement.
					  if(panel.getBelong() == SystemModelType.School.value()){
						HashMap<String, String> school = Utils.getSchoolyard(ActivityFoodFrame.this);
						if(school==null){
							intent3 = new Intent(ActivityFoodFrame.this, SchoolyardCatActivity.class);
						}else{ 
							intent3.putExtra("tag", true);
							intent3.putExtra("schoolId", school.get("schoolId"));
							intent3.putExtra("schoolname", school.get("schoolname"));
							intent3.putExtra("sonCategoryId", panel.getSonCategoryId());
						}
					}
					intent3.putExtra("category", panel.getBelong()); 
					if(belongId != null && !belongId.equals("")){
						intent3.putExtra("AssortModeType", AssortModeType.RestaurantType.value());
						intent3.putExtra("homeAssortId", belongId);
						intent3.putExtra("homeAssortName", homeAssortName);
						intent3.putExtra("sonCategoryId", panel.getSonCategoryId());
					}
					startActivity(intent3);
			}else if (panel.getBelong() == SystemModelType.High.value()) {
			// 精品
			Intent intent5 = new Intent(ActivityFoodFrame.this,
					HighGradeParentActivity.class);
			if(belongId != null && !belongId.equals("")){
				intent5.putExtra("AssortModeType", AssortModeType.RestaurantType.value());
				intent5.putExtra("homeAssortId", belongId);
				intent5.putExtra("homeAssortName", homeAssortName);
				intent5.putExtra("sonCategoryId", panel.getSonCategoryId());
			}
			startActivity(intent5);
			} else if (panel.getBelong() == SystemModelType.Market.value()) {
			// 超市
			Intent intent6 = new Intent(ActivityFoodFrame.this,
					MarketParentActivity.class);
			intent6.putExtra("category", 9);
			if(belongId != null && !belongId.equals("")){
				intent6.putExtra("AssortModeType", AssortModeType.RestaurantType.value());
				intent6.putExtra("homeAssortId", belongId);
				intent6.putExtra("homeAssortName", homeAssortName);
				intent6.putExtra("sonCategoryId", panel.getSonCategoryId());
			}
			startActivity(intent6);
	     }else if (panel.getBelong() == SystemModelType.Chef.value()) {
		// 大厨
			Intent intent4 = new Intent(ActivityFoodFrame.this,
				CookActivity.class);
			startActivity(intent4);
	      } else if (panel.getBelong() == SystemModelType.Deliver.value()) {
				Intent intent11 = new Intent(ActivityFoodFrame.this,
						ActivitiesWebViewActivity.class);
				intent11.putExtra("modeString", "Deliver");
				intent11.putExtra("url", Utils.deliverUrl);
				startActivity(intent11);
		      }else if (panel.getBelong() == SystemModelType.HomeMaking.value()) {
					Intent intent11 = new Intent(ActivityFoodFrame.this,
							HomeMakingActivity.class);
					startActivity(intent11);
			      }else if (panel.getBelong() == 100) {
						Intent intent11 = new Intent(ActivityFoodFrame.this,
								ActivityFoodFrame.class);
						intent11.putExtra("duty", AppHolder.duty);
						intent11.putExtra("id", "");
						intent11.putExtra("sonCategoryId", panel.getSonCategoryId());
						startActivity(intent11);
				      }

			break;
		case 5: // 店铺
			belongId = panel.getValue();
			// The value is the shop or chef id, so an empty value makes type 5 do nothing at all.
			if(belongId != null && !belongId.equals("")){
			if(panel.getBelong() == SystemModelType.Takeout.value() ||panel.getBelong() == SystemModelType.Breakfast.value()||panel.getBelong() == SystemModelType.Laundry.value() ||panel.getBelong() == SystemModelType.School.value() ){
				intent = new Intent(ActivityFoodFrame.this,
						MenuActivity.class);
				TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
				takeOutMerchant.setId(belongId);
				intent.putExtra("TakeOutMerchant", takeOutMerchant);
				// With CLEAR_TOP, if the task already holds a MenuActivity, the activities above
				// it are removed before it comes forward. Here category is sent as a String, while
				// gotoCategoryPage sends an int.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("category", panel.getBelong()+"");
				intent.putExtra("sonCategoryId", panel.getSonCategoryId());
				startActivity(intent);
			}else if (panel.getBelong() == SystemModelType.High.value()) {
				// 精品 
				HighGradeTakeout mHighGradeTakeout = new HighGradeTakeout();
				Intent highIntent = new Intent(ActivityFoodFrame.this,
						HighGradeMenuActivity.class);
				mHighGradeTakeout.setId(belongId);
				highIntent.putExtra("HighGradeTakeout", mHighGradeTakeout);
				highIntent.putExtra("sonCategoryId", panel.getSonCategoryId());
				startActivity(highIntent);
				
			} else if (panel.getBelong() == SystemModelType.Market.value()) {
				// 超市
				intent = new Intent(ActivityFoodFrame.this,
						MarketMenuActivity.class);
				TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
				takeOutMerchant.setId(belongId);
				intent.putExtra("TakeOutMerchant", takeOutMerchant);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("category", panel.getBelong()+"");
				intent.putExtra("sonCategoryId", panel.getSonCategoryId());
				startActivity(intent);
			}else if (panel.getBelong() == SystemModelType.Chef.value()) {
				// 大厨 

				Intent intent4 = new Intent(ActivityFoodFrame.this,
						ChefDetailActivity.class);
				intent4.putExtra("chiefId", belongId);
				intent4.putExtra("sonCategoryId", panel.getSonCategoryId());
				startActivity(intent4);
			 }
			}
			break;
		}
	} 
	
	/**
	 * Shows the header's nearby-title row, if the header has already been inflated.
	 */
	public void setNearTitleLayoutVisible(){
		if(near_title_layout !=null){
			near_title_layout.setVisibility(View.VISIBLE);
		}
	}

	public void setAdapterData(ArrayList<FoodFrameBean> foodArrayList) { 
		// Once data arrives, the loading metaball that setHeaderView showed is hidden.
		if (metaballView != null) {
			metaballView.setVisibility(View.GONE);
		} 
		// An empty or null result clears the previous adapter data and updates the no-data image.
		if (foodArrayList == null || foodArrayList.size() == 0) {
			adapter.setData(new ArrayList<FoodFrameBean>());
			Utils.checkData(foodArrayList, nodata_img);
		} else {	
			adapter.setData(foodArrayList);
		}
	}

	/**
	 * 分类选择回调
	 */
	@Override
	public void selectListener( int posotion) {
            // posotion is the index given to the TopTypeItemView when setHeaderView created it.
            // The selector id is compared with SystemModelType values turned into strings. Only
            // High, Takeout, Chef and Breakfast open a screen, each with no extras; any other id
            // does nothing.
            if( grid_parent_linearlayout != null&& grid_parent_linearlayout.getChildCount()>0){
    			TopTypeItemView topTypeItemView = (TopTypeItemView) grid_parent_linearlayout.getChildAt(posotion);			

    			TakeOutSelector mSelector = topTypeItemView.getData();
    			if (mSelector.getId().equals(SystemModelType.High.value()+ "")) {
					// 精品
					Intent intent = new Intent(ActivityFoodFrame.this,
							HighGradeParentActivity.class);
					startActivity(intent);
				} else if (mSelector.getId().equals(
						SystemModelType.Takeout.value() + "")) {
					// 外卖
					Intent intent = new Intent(ActivityFoodFrame.this,
							TakeOutAndOrderActivity.class);
					startActivity(intent);
				} else if (mSelector.getId().equals(
						SystemModelType.Chef.value() + "")) {
					// 大厨
					Intent intent = new Intent(ActivityFoodFrame.this,
							CookActivity.class);
					startActivity(intent);
				}else if (mSelector.getId().equals(
						SystemModelType.Breakfast.value() + "")) {
					// 早点 
					Intent intent = new Intent(ActivityFoodFrame.this,
							BreakfastActivity.class);
					startActivity(intent); 
				}
            }
	}
	
	// 超出配送距离时提示是否继续
	private void showDialogContinueOrder(final FoodFrameBean bean) {
		// The bean's over-distance tip becomes the message. Submitting opens the shop through
		// gotoCategoryPage and then closes the dialog; cancelling only closes it.
		final HintMessageDialog hintDialog = new HintMessageDialog(this); 
		hintDialog.showDefaultDialogVariableButtons( "\u63d0\u793a",
				bean.getOverDistanceTip(), new HintDialogListener() {
					@Override
					public void submitListener() {   
						gotoCategoryPage(bean);
						hintDialog.dismiss();
					}
					@Override
					public void cancelListener() { 
						hintDialog.dismiss();
					} 
				}, "\u53d6\u6d88", "\u786e\u5b9a");
		 
	}

	
	/**
	 * 跳转到店铺首页
	 * @param bean
	 */
	private void gotoCategoryPage(final FoodFrameBean bean){
		// Chef beans open the chef detail by id. High beans open HighGradeMenuActivity with id and
		// title. Every other belong opens MenuActivity with a TakeOutMerchant and belong as an int
		// category.
		int belong = bean.getBelong();
		if (belong == SystemModelType.Chef.value()) {
			Intent intent = new Intent(ActivityFoodFrame.this,
					ChefDetailActivity.class);
			intent.putExtra("chiefId", bean.getId());
			startActivity(intent);
		} else if (belong == SystemModelType.High.value()) {

			HighGradeTakeout mHighGradeTakeout = new HighGradeTakeout();
			Intent highIntent = new Intent(ActivityFoodFrame.this,
					HighGradeMenuActivity.class);
			mHighGradeTakeout.setId(bean.getId());
			mHighGradeTakeout.setTitle(bean.getTitle());
			highIntent.putExtra("HighGradeTakeout", mHighGradeTakeout);
			startActivity(highIntent);

		} else {
			TakeOutMerchant merchant = new TakeOutMerchant();
			Intent intent = new Intent(ActivityFoodFrame.this,
					MenuActivity.class);
			merchant.setId(bean.getId());
			merchant.setTitle(bean.getTitle());
			intent.putExtra("TakeOutMerchant", merchant);
			intent.putExtra("category", belong);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FoodFrameBean bean = (FoodFrameBean) parent.getItemAtPosition(position);
		// A tap on the header row gives a null bean, so it is ignored.
		if(bean!=null){ 
			int belong = bean.getBelong();
			
			// When overDistance is "1", Chef, School and HomeMaking shops still open at once, and
			// every other belong asks for confirmation first. Any other value, null included,
			// opens the shop directly.
			if("1".equals(bean.getOverDistance())	
			   ){ 
				
				if( belong == SystemModelType.Chef.value()||belong == SystemModelType.School.value()||belong == SystemModelType.HomeMaking.value() ){
				gotoCategoryPage(bean);
				}else{
			    showDialogContinueOrder(bean);
			}
			}else{ 
				gotoCategoryPage(bean); 
		    }
		}
	}

	@Override
	public void onOverrideScrollChanged(int x, int y, boolean leftShow,
			boolean rightShow) {		
		LLog.d("x=",""+x);
		// The two edge flags map to arrow modes: both give 3, left only gives 1, right only gives
		// 2, neither gives 0.
		if (leftShow && rightShow) {
			setScrollIconVisible(3);
		} else if (leftShow) {
			setScrollIconVisible(1);
		} else if (rightShow) {
			setScrollIconVisible(2);
		} else {
			setScrollIconVisible(0);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 
		case R.id.scroll_to_top:
			if(xlistView!=null){
				xlistView.smoothScrollToPosition(0);
			}
			break;
		case R.id.takeout_back:
			finish();
			break;
		
		case R.id.takeout_navigationbar_positioni:
			Intent mIntent = new Intent(ActivityFoodFrame.this,
					GetTakeOutForPositionActivity.class);
			// Request code 25 opens the picker without the belong extra that the location dialog
			// sends. onActivityResult still treats the answer the same way.
			startActivityForResult(mIntent, 25);
			break;
			
		case R.id.takeout_search:
			Intent searchIntent = new Intent(ActivityFoodFrame.this,
					HighGradeSearchActivity.class);
			startActivity(searchIntent);
			break;
		default:  
			break;
		}
	}
 
	/**
	 * Writes a received address into the title. Null locations are ignored, and so are fixes where
	 * either coordinate is below 0.000001, which includes zero and every negative value. It
	 * neither stores the location nor asks for new data.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			if (location.getLongitude() < 0.000001 || location.getLatitude()<0.000001)
				return;
			else
				takeout_navigationbar_positioni.setText(location.getAddrStr());
			
		}
	}
}
