/*
 * Shows a paged list of search results, either restaurants or dishes, picked by the seekType and
 * content extras that start the activity. setOthers builds three filter popups and sends two
 * requests: one for filter options and one for the first result page. Both replies come back to
 * onSuccess, which tells them apart by the action string. Result pages either replace or extend
 * the shared backing lists, depending on isRefresh. The order, sendType, type, seekType, content
 * and startPage fields are shared state that getHighTakeOutLists reads on every request, so each
 * handler sets them before calling it.
 */
package com.alvalix.fingerlife.ui.high;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.HighGradeListAdapter;
import com.alvalix.fingerlife.adapter.HignSearchAdapter;
import com.alvalix.fingerlife.adapter.MyTopGridViewAdapter;
import com.alvalix.fingerlife.adapter.TakeOutSortByAdapter;
import com.alvalix.fingerlife.entity.CollectionInfo;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.History;
import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.entity.TakeOutSelector;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.FixedSpeedScroller;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.QDot;
import com.alvalix.fingerlife.view.RollViewPager;
import com.alvalix.fingerlife.view.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the XListView callbacks for refresh and load-more, and HttpResponse, so this one
 * instance receives the replies of both request kinds.
 */
public class HighGradeSearchResultActivity extends BaseActivity implements OnClickListener,XListView.IXListViewListener,HttpResponse
{
	/**
	 * Static, so it is shared by every instance of this activity. onResume and onDestroy only
	 * start or stop the pager roll when this holds posters.
	 */
	public static ArrayList<Poster> adImagesTakeout;
	/**
	 * True makes the next result page replace the list; false makes it append. Only onLoadMore
	 * sets it to false.
	 */
	private boolean isRefresh=true;
	private RollViewPager rViewPager;
	private XListView highGrade_listView=null;
	private LinearLayout mDotLayout;
	private View topView,layout_top;
	
	
	private LinearLayout ll_highsortBy=null;
	private PopupWindow popWindowForSortBy=null;
	private ListView popListView=null;
	private TextView tv_highsortBy=null;
	
	private LinearLayout ll_distributionType=null;
	private PopupWindow popWindowForDis=null;
	private ListView popListViewDis=null;
	private TextView tv_distributionType=null;
	
	private ArrayList<TakeOutSelector> takeoutTypeData=null;
	private ArrayList<TakeOutSelector> takeoutSortByData=null;
	private ArrayList<TakeOutSelector> takeoutSendType=null;
	
	private LinearLayout ll_hightype=null;
	private PopupWindow popWindowForType=null;
	private ListView popListViewtType=null;
	private TextView tv_highType=null;
	private ArrayList<View> dots;
	/**
	 * One quarter of the screen width in pixels, for example 1080 / 4 = 270.
	 */
	private int gridItemWidth;
	private LinearLayout mViewPagerLayout;
	private TakeOutSortByAdapter mTakeOutTakeTypeAdapter;
	private TextView takeout_navigationbar_positioni=null;
	/**
	 * Cleared after the first reply whose result matches, of either action. While it is still
	 * true, MyLocationListenner may overwrite the address label.
	 */
	private boolean isFirst = true;
	private MyTopGridViewAdapter myRecommendGridViewAdapter=null;
	private List<HighGradeTakeout> mHighGradeTakeouts=null;
	private ArrayList<TakeOutSelector> recommendedLists;
	private HighGradeListAdapter highAdapter=null;
	private List<History> citys=null;
	private ImageButton takeout_search=null;
	private String longitude=null;
	private String latitude=null;
	/**
	 * Zero-based page index, sent with a page size of 10.
	 */
	private int startPage=0;
	/**
	 * Sort id sent with each request. It is replaced by the id of the row picked in the sort
	 * popup.
	 */
	private String order="zmr";
	/**
	 * Id of the selected type entry. getHighTakeOutLists also copies it into distance, so the same
	 * value is sent twice.
	 */
	private String type="0";
	/**
	 * Delivery option id. It stays empty until a row in the delivery popup is picked.
	 */
	private String sendType="";
	/**
	 * Wait dialog shared by showWait, dismissWait and the search button.
	 */
	Dialog dialog;
	private String content="";
	private ImageButton btn_goback=null;
	private Button tv_tag=null;
	private EditText ed_searchContent=null;
	private Button btn_search=null;
	/**
	 * "ms" switches every result path to dish mode (CollectionInfo with searchadapter). Any other
	 * value uses restaurant mode. setOthers overwrites this default with the intent extra.
	 */
	private String seekType="ct";
	/**
	 * Tag popup. It is rebuilt on each showSelectorPopWindows call and dismissed by the two tag
	 * cases in onClick.
	 */
	private PopupWindow pop=null;
	private HignSearchAdapter searchadapter=null;
	private ArrayList<CollectionInfo> cArrayList=null;
	 private ImageView nodata_img=null;
	 private String distance="0";
	@Override
	public void initView() {
		setContentView(R.layout.activity_highgrade_search_list);
		
		takeout_navigationbar_positioni=(TextView) findView(R.id.takeout_navigationbar_positioni);
		btn_goback=(ImageButton) findView(R.id.ibtn_goback);
		tv_tag=(Button) findView(R.id.btn_searchTag);
		ed_searchContent=(EditText) findView(R.id.ed_search_content);
		btn_search=(Button) findView(R.id.btn_start_search);
		
		
		// Integer division of the screen width; the remainder is dropped.
		this. gridItemWidth=Utils.getScreenWidth(this)/4;
		highGrade_listView=(XListView) findView(R.id.highGrade_listView);
		ll_hightype=(LinearLayout) findView(R.id.ll_hightype);
		ll_highsortBy=(LinearLayout) findView(R.id.ll_highsortBy);
		ll_distributionType=(LinearLayout) findView(R.id.ll_distributionType);
		tv_highType=(TextView) findView(R.id.tv_highType);
		// Fixed header text shown until a type row replaces it in TakeOutTypeItemListener.
		tv_highType.setText("距离");
		tv_highsortBy=(TextView) findView(R.id.tv_highsortBy);
		tv_distributionType=(TextView) findView(R.id.tv_distributionType);
		takeout_search=(ImageButton) findView(R.id.takeout_search);
		/**TopView,用于在popwindows 弹出时显示的背景***/
		topView=findView(R.id.top_view);
		layout_top=findView(R.id.layout_top);
		/**
		 * 暂无数据图片
		 */
		 nodata_img=(ImageView) findView(R.id.nodata_img);
		// A known non-blank address is shown at once. Otherwise locationIfGranted is called and a
		// placeholder stays until noticeChildLocationComplete updates the label.
		if(ZApplication.getAddress()!=null && ZApplication.getAddress().trim().length()>0){
			takeout_navigationbar_positioni.setText(ZApplication.getAddress());
		}else{
			locationIfGranted();
			takeout_navigationbar_positioni.setText("正在定位······");
			
		}
		
	}
	/**
	 * 获取定位回调
	 */
	@Override
	public void noticeChildLocationComplete(BDLocation location) {
		// The label and a reload depend on the application address, not on the location argument.
		// A blank address leaves the list untouched and shows a failure text.
		if(ZApplication.getAddress()!=null && ZApplication.getAddress().trim().length()>0){

			takeout_navigationbar_positioni.setText(ZApplication.getAddress());
			try {
				// Re-sends the current query with the fresh coordinates. It uses whatever
				// startPage and isRefresh currently hold.
				getHighTakeOutLists();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			takeout_navigationbar_positioni.setText("定位失败");
		}
		
	}
	
	/**
	 * 处理viewpaper
	 * @param adImages
	 */
	public void dealViewPaper(ArrayList<Poster> adImages)
	{
		// Builds one dot per poster, with the first one focused. For example, three posters give
		// three dots: focused, normal, normal.
		dots = new ArrayList<View>();
		for (int i = 0; i < adImages.size(); i++) 
		{
			QDot dot = new QDot(this);
			mDotLayout.addView(dot);
			dots.add(dot);
			if(i==0){
				dot.setBackgroundResource(R.drawable.dot_focused);
			}else{
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
			
			// The cast works because addView gave the dot LinearLayout params. Margins and size
			// are raw pixels, not dip.
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
			lParams.leftMargin=5;
			lParams.rightMargin=5;
			lParams.width = 20;
			lParams.height = 20;
		}
		// The page-click callback is empty, so tapping a poster does nothing here.
		rViewPager = new RollViewPager(this, dots,R.drawable.dot_focused,R.drawable.dot_normal,
				new RollViewPager.OnPagerClickCallback() 
				{
					@Override
					public void onPagerClick(int position) 
					{
						
					}
				});
			try {
				Field mScroller;
				// Uses reflection to swap ViewPager's private scroller for a FixedSpeedScroller
				// with a 500 ms duration. If the field is missing or inaccessible, the exception
				// is swallowed and the default scroller stays.
				mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				Interpolator sInterpolator = new AccelerateInterpolator();
			    FixedSpeedScroller scroller = new FixedSpeedScroller(rViewPager.getContext(), sInterpolator);
			    scroller.setmDuration(500);
				mScroller.set(rViewPager, scroller);
			} catch (NoSuchFieldException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
		// Rolling starts before the pager is attached to mViewPagerLayout.
		rViewPager.setUriList(adImages);
		rViewPager.startRoll();
		mViewPagerLayout.addView(rViewPager);
	}
	
	@Override
	public void setListener() 
	{
		// Load-more starts off. onSuccess turns it on only when totalPage shows more pages remain.
		highGrade_listView.setPullLoadEnable(false);
		highGrade_listView.setPullRefreshEnable(true);
		highGrade_listView.setXListViewListener(this);
		// Row taps open a detail or menu screen, depending on the row model type.
		highGrade_listView.setOnItemClickListener(new HighItemListener());
		
		ll_hightype.setOnClickListener(this);
		ll_highsortBy.setOnClickListener(this);
		ll_distributionType.setOnClickListener(this);
		takeout_navigationbar_positioni.setOnClickListener(this);
		takeout_search.setOnClickListener(this);
		btn_goback.setOnClickListener(this);
		tv_tag.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		
		
	}
	public class HighItemListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {
			// The row is cast to the model the adapter actually holds, which can differ from
			// seekType if the tag popup changed it after the list was loaded.
			if(adapter.getAdapter().getItem(position) instanceof CollectionInfo){
				// Maps a dish row onto a HighGradeFood. shoppedId carries the dish id and
				// isCompensate carries isCombo, as set in getHighTakeOutDishesLists. Any flag
				// value other than "0" becomes true.
				CollectionInfo collectionInfo=(CollectionInfo) adapter.getAdapter().getItem(position);
				HighGradeFood mHighGradeFood=new HighGradeFood();
				mHighGradeFood.setId(collectionInfo.getShoppedId());
				mHighGradeFood.setIsCombo(collectionInfo.getIsCompensate());
				mHighGradeFood.setBook(collectionInfo.getIsBook().equals("0")?false:true);
				mHighGradeFood.setBusiness(collectionInfo.getIsOpen().equals("0")?false:true);
				Intent intent=new Intent(HighGradeSearchResultActivity.this,HighDishesDetailActivity.class);
				// The dish's cafeteriaId goes out under the "takeoutid" extra, alongside the built
				// food object.
				intent.putExtra("takeoutid", collectionInfo.getCafeteriaId());
				intent.putExtra("HinghGradeFood", mHighGradeFood);
				startActivity(intent);
			}else{
				Intent highGradeIntent = new Intent(HighGradeSearchResultActivity.this, HighGradeMenuActivity.class);
				// Any row that is not a CollectionInfo is cast to HighGradeTakeout, the model
				// highAdapter holds.
				HighGradeTakeout mHighGradeTakeout=(HighGradeTakeout) adapter.getAdapter().getItem(position);
				highGradeIntent.putExtra("HighGradeTakeout", mHighGradeTakeout);
				startActivity(highGradeIntent);
			}
			
		}
	}

	@Override
	public void setOthers() 
	{
		mHighGradeTakeouts=new ArrayList<HighGradeTakeout>();
		cArrayList=new ArrayList<CollectionInfo>();
		// seekType and content come from the launching intent. They decide the first request and
		// which adapter the list uses.
		seekType=getIntent().getStringExtra("seekType");
		content=getIntent().getStringExtra("content");
		if (seekType.equals("ms")) {
		}
		// optTakeOutSelect writes into popListView, popListViewDis and takeoutTypeData, all
		// created below. They must exist by the time this reply is handled.
		getTopSelectorList();
		// Starts empty. Only the "favourable" array of the filter reply appends to it.
		takeoutTypeData=new ArrayList<TakeOutSelector>();
		popListViewtType=(ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
		mTakeOutTakeTypeAdapter = new TakeOutSortByAdapter(this);
		// The type popup gets its adapter now. The sort and delivery popups get theirs later in
		// optTakeOutSelect.
		popListViewtType.setAdapter(mTakeOutTakeTypeAdapter);
		popListViewtType.setOnItemClickListener(new TakeOutTypeItemListener());
		popWindowForType=new PopupWindow(popListViewtType,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// close the popup. The dismiss listener then hides the topView shade that onClick shows.
		popWindowForType.setBackgroundDrawable(new BitmapDrawable());
		popWindowForType.setOutsideTouchable(true);
		popWindowForType.setFocusable(true);
		popWindowForType.setOnDismissListener(new OnDismissListener() 
		{
			@Override
			public void onDismiss()
			{
				topView.setVisibility(View.INVISIBLE);
			}
		});
		
		
		// Sort popup. It has no adapter until the filter reply arrives.
		popListView=(ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
		popListView.setOnItemClickListener(new SortByListener());
		popWindowForSortBy=new PopupWindow(popListView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popWindowForSortBy.setBackgroundDrawable(new BitmapDrawable());
		popWindowForSortBy.setOutsideTouchable(true);
		popWindowForSortBy.setFocusable(true);
		popWindowForSortBy.setOnDismissListener(new OnDismissListener() 
		{
			@Override
			public void onDismiss() 
			{
				topView.setVisibility(View.INVISIBLE);
			}
		});
		
		// Delivery-type popup. It is set up the same way and also gets its adapter from the filter
		// reply.
		popListViewDis=(ListView) LayoutInflater.from(this).inflate(R.layout.takeout_selector_listview, null);
		popListViewDis.setOnItemClickListener(new TakeOutDisItemListener());
		popWindowForDis=new PopupWindow(popListViewDis,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popWindowForDis.setBackgroundDrawable(new BitmapDrawable());
		popWindowForDis.setOutsideTouchable(true);
		popWindowForDis.setFocusable(true);
		popWindowForDis.setOnDismissListener(new OnDismissListener() 
		{
			@Override
			public void onDismiss()
			{
				topView.setVisibility(View.INVISIBLE);
			}
		});
		// Both adapters are kept. onSuccess attaches one or the other to the list on each page,
		// based on seekType.
		highAdapter=new HighGradeListAdapter(this);
		searchadapter=new HignSearchAdapter(this);
		// The first page is requested before the wait dialog is shown. showWait reuses a dialog if
		// one already exists.
		getHighTakeOutLists();
		showWait();
	}
	/**
	 * 获取中高档列表
	 */
	private void getHighTakeOutLists(){
		// Coordinates are turned into strings by concatenation. distance mirrors type, and the
		// page size is fixed at 10.
		longitude=ZApplication.getLongitude()+"";
		latitude=ZApplication.getLatitude()+"";
		 distance=type;
		 try {
		    // The action string passed here also goes into the handler, and onSuccess uses it to
		    // tell this reply from the filter reply. Exceptions are printed and swallowed, so
		    // callers never see them.
		    ZApplication.useHttp(this, 
		    		HttpRequesterUtil.zSearch(seekType,content, order, sendType, type, startPage, 10, longitude, latitude,distance), 
					"http://www.shop.example/zHomePage/3004", 
					new HttpResponseHandler("http://www.shop.example/zHomePage/3004",this,this));
		   } catch (Exception e)
		   {
			   e.printStackTrace();
		   }
	}
	/**
	 * 获取中高档页面所需要的选择信息
	 */
	private void getTopSelectorList(){
		try {
		    // Asks for the filter options that match seekType, with the fixed argument "2".
		    ZApplication.useHttp(this, 
		    		HttpRequesterUtil.getHighGradeSelect(seekType,"2"),
					"http://www.shop.example/zHomePage/3005", 
					new HttpResponseHandler("http://www.shop.example/zHomePage/3005",this,this));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void addActivity() {

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The tag button opens a popup whose two rows come back to this same method as ll_takeout
		// and ll_food.
		case R.id.btn_searchTag://搜索tag
			showSelectorPopWindows();
			break;
		case R.id.ibtn_goback://返回按钮
			finish();
			break;
		case R.id.ll_highsortBy://排序
			// Each filter popup drops 1 dp below layout_top and shows topView as a shade. The
			// popup's dismiss listener hides the shade again.
			popWindowForSortBy.showAsDropDown(layout_top, 0, Utils.dip2px(1, this));
			topView.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_hightype://全部
			popWindowForType.showAsDropDown(layout_top, 0, Utils.dip2px(1, this));
			topView.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_distributionType://方式
			
			popWindowForDis.showAsDropDown(layout_top, 0, Utils.dip2px(1, this));
			topView.setVisibility(View.VISIBLE);
			break;
		case R.id.takeout_search:
			// Opens the search screen and closes this one, so going back does not return here.
			Intent searchIntent = new Intent(HighGradeSearchResultActivity.this, HighGradeSearchActivity.class);
			startActivity(searchIntent);
			finish();
			break;
		case R.id.btn_start_search:
			// The text is trimmed, so input made only of spaces gets the error toast instead of a
			// request.
			content=ed_searchContent.getText().toString().trim();
			if(content!=null && content.length()>0){
				// A new search resets paging. It creates a fresh wait dialog through Utils
				// directly, not through showWait, and the field now points to it.
				startPage=0;
				isRefresh=true;
				dialog = Utils.showWaitDialog(getParent());
				getHighTakeOutLists();
			}else{
				Utils.toastError(this, "请输入搜索内容");
			}
			
			break;
		// Changing the tag only changes seekType and the hint. The list shown keeps its rows until
		// the next request, which is why HighItemListener checks the row type.
		case R.id.ll_takeout:
			if(pop.isShowing()){
				pop.dismiss();
			}
			tv_tag.setText("餐厅");
			seekType="ct";
			ed_searchContent.setHint("搜索您附近的餐厅");
			break;
		case R.id.ll_food:
			if(pop.isShowing()){
				pop.dismiss();
			}
			tv_tag.setText("美食");
			seekType="ms";
			ed_searchContent.setHint("搜索您附近的美食");
			break;
		default:
			break;
		}
	}
	
	private void showSelectorPopWindows() {
		
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View contentView = layoutInflater.inflate(R.layout.popwindow_selector, null);
		// Only these two rows are wired; both route to onClick.
		LinearLayout ll_food=(LinearLayout)contentView.findViewById(R.id.ll_food);
		LinearLayout ll_takeout=(LinearLayout)contentView.findViewById(R.id.ll_takeout);
		ll_food.setOnClickListener(this);
		ll_takeout.setOnClickListener(this);
		// A new popup is built on every call, and the pop field is replaced with it.
		pop =new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Offsets are -30 dp horizontally and 20 dp vertically from the tag button.
		pop.showAsDropDown(tv_tag,
				Utils.dip2px(-30, HighGradeSearchResultActivity.this),Utils.dip2px(20, HighGradeSearchResultActivity.this));
		
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh starts again from page 0 and replaces the list when the reply arrives.
		isRefresh=true;
		startPage=0;
		getHighTakeOutLists();
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		isRefresh=false;
		// startPage is raised before the request is sent. onFailure, dataError and an error result
		// undo this when the request fails.
		startPage++;
		getHighTakeOutLists();
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable,String action)
	{
		// Both indicators are stopped, whichever one was active.
		dismissWait();
		highGrade_listView.stopLoadMore();
		highGrade_listView.stopRefresh();
		// The guard keeps startPage from going below 0 when the failed request was a first page.
		if(startPage>0){
			startPage--;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result,String action)
	{
		dismissWait();
		highGrade_listView.stopLoadMore();
		highGrade_listView.stopRefresh();
		// The result field is compared as the string "3000". Any other value shows the reply's
		// error text and steps startPage back.
		if(response.optString("result").equals("3000")){
			// Filter reply: it fills the three popup lists and the city list. It does not change
			// paging or load-more.
			if(action.equals("http://www.shop.example/zHomePage/3005")){
				LLog.i("alvalix", "3001====="+">"+response.toString());
				optTakeOutSelect(response);
				getCityLists(response);
			}else if(action.equals("http://www.shop.example/zHomePage/3004")){

				LLog.i("alvalix", "3002====="+">"+response.toString());
				// Refresh path: the backing list is emptied and refilled in place. The adapter
				// keeps the same list object, and an empty or missing page leaves it empty.
				if(isRefresh){
					 if(seekType.equals("ms")){
						 ArrayList<CollectionInfo> msArrayList=getHighTakeOutDishesLists(response);
						 if(msArrayList!=null && msArrayList.size()>0){
							 cArrayList.clear();
							 cArrayList.addAll(msArrayList);
						 }else{
							 cArrayList.clear();
						 }
						 // The adapter is set on every reply. This also switches adapters when
						 // seekType changed since the last page.
						 highGrade_listView.setAdapter(searchadapter);
						 searchadapter.setCollectionList(cArrayList);
						 Utils.checkData(cArrayList, nodata_img);
					 }else{
						 List<HighGradeTakeout> mighGradeTakeoutLists=getHighTakeOutLists(response);
						 if(mighGradeTakeoutLists!=null && mighGradeTakeoutLists.size()>0){
							 mHighGradeTakeouts.clear();
							 mHighGradeTakeouts.addAll(mighGradeTakeoutLists);
						 }else{
							 mHighGradeTakeouts.clear();
						 }
						 highGrade_listView.setAdapter(highAdapter);
						 highAdapter.setTakeOutLists(mHighGradeTakeouts);
						 Utils.checkData(mHighGradeTakeouts, nodata_img);
					 }
				}else{
					// Appending path. An empty or missing page here keeps the earlier pages.
					if(seekType.equals("ms")){
						 ArrayList<CollectionInfo> msArrayList=getHighTakeOutDishesLists(response);
						 if(msArrayList!=null && msArrayList.size()>0){
							 cArrayList.addAll(msArrayList);
						 }
						 highGrade_listView.setAdapter(searchadapter);
						 searchadapter.setCollectionList(cArrayList);
						 Utils.checkData(cArrayList, nodata_img);
					 }else{
						 List<HighGradeTakeout> mighGradeTakeoutLists=getHighTakeOutLists(response);
						 if(mighGradeTakeoutLists!=null && mighGradeTakeoutLists.size()>0){
							 mHighGradeTakeouts.addAll(mighGradeTakeoutLists);
						 }
						 highGrade_listView.setAdapter(highAdapter);
						 highAdapter.setTakeOutLists(mHighGradeTakeouts);
						 Utils.checkData(mHighGradeTakeouts, nodata_img);
					 }
				}
				// A missing totalPage reads as 0. For example, totalPage 3 and startPage 2 gives 2
				// >= 2, so load-more is disabled and a toast shows. totalPage 1 and startPage 0
				// disables it with no toast. totalPage 3 and startPage 0 keeps it enabled.
				int totalCount=response.optInt("totalPage");
				if(startPage>=totalCount-1){
					if(totalCount>1){
						Utils.toastError(this, "已加载全部数据");
					}
					highGrade_listView.setPullLoadEnable(false);
				}else{
					highGrade_listView.setPullLoadEnable(true);
				}
			}
			// Cleared for both actions, but only inside the matching-result branch.
			isFirst=false;
		}else
		{
			Utils.toastError(this, response.optString("error"));
			if(startPage>0){
				startPage--;
			}
		}			
	}

	@Override
	public void dataError(int result, JSONObject response)
	{
		// Same cleanup as onFailure: close the dialog, stop both indicators and step back a raised
		// page.
		dismissWait();
		highGrade_listView.stopLoadMore();
		highGrade_listView.stopRefresh();
		if(startPage>0){
			startPage--;
		}
	}
	
	/**
	 * 获取中高档列表
	 * @param response
	 * @return
	 */
	private ArrayList<HighGradeTakeout> getHighTakeOutLists(JSONObject response)
	{
		// Returns null when the response is null or has no "seek" array. Returns an empty list for
		// an empty array. onSuccess treats null and empty the same.
		if(response==null)
		{
			return null;
		}
		 LLog.e("中高档", response.toString());
		JSONArray array=response.optJSONArray("seek");
		// A single top-level flag, copied into every item below.
		int isPlayVedio=response.optInt("isPlayVedio");
		ArrayList<HighGradeTakeout> list = new ArrayList<HighGradeTakeout>();
		if(array==null)
		{
			return null;
		}
		for (int i = 0; i < array.length(); i++)
		{
			HighGradeTakeout takeOut = new HighGradeTakeout();
			JSONObject obj=array.optJSONObject(i);
			takeOut.setIcon(obj.optString("logo"));
			// optInt truncates a decimal price, so "12.5" is stored as "12". A missing price
			// becomes "0".
			takeOut.setQsMoney(obj.optInt("sPrice")+"");
			takeOut.setIsOpenArrival(obj.optString("isOpenArrival"));
			JSONArray favLists=obj.optJSONArray("logoList");
			// Favorable badges are attached only when logoList exists and is not empty. Otherwise
			// the item's list is left as the entity's default.
			if(favLists!=null && favLists.length()>0){
				List<Favorable> favorables=new ArrayList<Favorable>();
				for(int j=0;j<favLists.length();j++){
					JSONObject objFav=favLists.optJSONObject(j);
					Favorable mFavorable=new Favorable();
					mFavorable.setLogo(objFav.optString("logo"));
					mFavorable.setName(objFav.optString("name"));
					favorables.add(mFavorable);
				}
				takeOut.setmFavorableLists(favorables);
			}
			// Only the exact string "1" counts as hot. The same rule applies to isOpen and isBook
			// below.
			if(obj.optString("isHot").equals("1")){
				takeOut.setHot(true);
			}else{
				takeOut.setHot(false);
			}
			
			// optDouble gives NaN when "spend" is missing. The grade below becomes NaN the same
			// way.
			takeOut.setUseTime(obj.optDouble("spend"));
			if(obj.optString("isOpen").equals("1")){
				takeOut.setDobusiness(true);
			}else{
				takeOut.setDobusiness(false);
			}
			takeOut.setId(obj.optString("id"));
			takeOut.setTitle(obj.optString("title"));
			takeOut.setGrade((float)obj.optDouble("grade"));
			takeOut.setDistributionType(obj.optString("deliveryName"));
			takeOut.setDeliveryLogo(obj.optString("deliveryLogo"));
			takeOut.setShowDistance(obj.optString("distance"));
			takeOut.setOverDistance(obj.optInt("overDistance"));
			takeOut.setOverDistanceTip(obj.optString("overDistanceTip"));
			takeOut.setIsPlayVedio(isPlayVedio);
			takeOut.setVideoURL(obj.optString("videoURL"));
			takeOut.setCateLogo(obj.optString("cateLogo"));
			if(obj.optString("isBook").equals("1")){
				takeOut.setIsBook(true);
			}else{
				takeOut.setIsBook(false);
			}
			list.add(takeOut);
		}
		return list;
	}
	/**
	 * 获取中高档菜品列表
	 * @param response
	 * @return
	 */
	private ArrayList<CollectionInfo>  getHighTakeOutDishesLists(JSONObject response){
		if(response==null){
			return null;
		}
		LLog.e("高档", response.toString());
		JSONArray array=response.optJSONArray("seek");
		ArrayList<CollectionInfo> list = new ArrayList<CollectionInfo>();
		if(array==null){
			return null;
		}
		for (int i = 0; i < array.length(); i++)
		{
			CollectionInfo collectionInfo = new CollectionInfo();
			JSONObject obj=array.optJSONObject(i);
			// Every field is kept as a string. The dish id is stored both as id and as shoppedId,
			// which HighItemListener reads.
			String id=obj.optString("id");
			String logo=obj.optString("imgRoute");
			String title=obj.optString("title");
			String sPrice=obj.optString("price");
			String sales=obj.optString("sales");
			String isspecial=obj.optString("isSpecial");
			String isCombo=obj.optString("isCombo");
			String isOpen=obj.optString("isOpen");
			String isBook=obj.optString("isBook");
			String cafeteriaId=obj.optString("cafeteriaId");
			
			collectionInfo.setCafeteriaId(cafeteriaId);
			collectionInfo.setPrice(sPrice);
			collectionInfo.setTitle(title);
			collectionInfo.setId(id);
			collectionInfo.setImgRoute(logo);
			collectionInfo.setSales(sales);
			collectionInfo.setIsSpecial(isspecial);
			collectionInfo.setIsBook(isBook);
			collectionInfo.setIsOpen(isOpen);
			collectionInfo.setIsCompensate(isCombo);
			collectionInfo.setShoppedId(id);
			list.add(collectionInfo);
		}
		return list;
	}
	private void optTakeOutSelect(JSONObject response)
	{
		if(response!=null)
		{
			// Each section is rebuilt only when its array is present. The sort and delivery popups
			// each get a new adapter when this happens.
			JSONArray takeOutSortByArray=response.optJSONArray("dictsortlist");
			if(takeOutSortByArray!=null)
			{
				takeoutSortByData=new ArrayList<TakeOutSelector>();
				TakeOutSortByAdapter mTakeOutSortByAdapter = new TakeOutSortByAdapter(this);
				popListView.setAdapter(mTakeOutSortByAdapter);
				for (int i = 0; i < takeOutSortByArray.length(); i++)
				{
					JSONObject takeOut=takeOutSortByArray.optJSONObject(i);
					TakeOutSelector t = new TakeOutSelector();
					t.setMessage(takeOut.optString("name"));
					t.setId(takeOut.optString("id"));
					takeoutSortByData.add(t);
				}
				mTakeOutSortByAdapter.setData(takeoutSortByData);
			}
			JSONArray takeOutSortSendType=response.optJSONArray("dictDelivery");
			if(takeOutSortSendType!=null)
			{
				takeoutSendType=new ArrayList<TakeOutSelector>();
				TakeOutSortByAdapter mTakeOutSendTypeAdapter = new TakeOutSortByAdapter(this);
				popListViewDis.setAdapter(mTakeOutSendTypeAdapter);
				for (int i = 0; i < takeOutSortSendType.length(); i++)
				{
					JSONObject takeOut=takeOutSortSendType.optJSONObject(i);
					TakeOutSelector t = new TakeOutSelector();
					t.setMessage(takeOut.optString("name"));
					t.setId(takeOut.optString("id"));
					takeoutSendType.add(t);
				}
				mTakeOutSendTypeAdapter.setData(takeoutSendType);
			}
			// Type entries are appended to the list created in setOthers without clearing it
			// first. They have blank icons, and the type popup's adapter is reused.
			JSONArray favourable=response.optJSONArray("favourable");
			if(favourable!=null)
			{
				for (int i = 0; i < favourable.length(); i++)
				{
					JSONObject takeOut=favourable.optJSONObject(i);
					TakeOutSelector t = new TakeOutSelector();
					t.setIcon("");
					t.setpIcon("");
					t.setMessage(takeOut.optString("name"));
					t.setId(takeOut.optString("id"));
					takeoutTypeData.add(t);
				}
				mTakeOutTakeTypeAdapter.setData(takeoutTypeData);
				if(mTakeOutTakeTypeAdapter!=null && takeoutTypeData!=null && takeoutTypeData.size()>0)
				{
					mTakeOutTakeTypeAdapter.setData(takeoutTypeData);
					// Marks the row whose id equals the current type.
					mTakeOutTakeTypeAdapter.setSelectType(type);
				}
			}
		}
	}
	private void getPosterListsByJSONObject(JSONObject response)
	{
		// The static poster list is reused across calls. It is emptied before being filled from
		// "adinfolist".
		if(adImagesTakeout==null)
		{
			adImagesTakeout=new ArrayList<Poster>();
		}else
		{
			adImagesTakeout.clear();
		}
		JSONArray array = response.optJSONArray("adinfolist");
		for (int j = 0; j < array.length(); j++) 
		{
			JSONObject obj=array.optJSONObject(j);
			Poster mPoster = new Poster();
			View view=new View(this);
			LayoutParams params=new LayoutParams(Utils.dip2px(8, this), Utils.dip2px(8, this));
			params.leftMargin=10;
			view.setLayoutParams(params);
			view.setBackgroundResource(R.drawable.point_unselect);
				
			// Each poster keeps its id, image path and link as strings.
			mPoster.setId(obj.optString("id"));
			mPoster.setImage(obj.optString("imgpath"));
			mPoster.setLink(obj.optString("link"));
			adImagesTakeout.add(mPoster);
		}
	}
	public void getCityLists(JSONObject response){
		if(response!=null){
			JSONArray cityArray=response.optJSONArray("cityList");
			if(cityArray!=null && cityArray.length()>0){
				// The city list is replaced only when "cityList" has entries. Only each entry's
				// name is kept, as a History address.
				citys=new ArrayList<History>();
				for(int i=0;i<cityArray.length();i++){
					JSONObject obj=cityArray.optJSONObject(i);
					obj.optInt("id");
					String name=obj.optString("name");
					History city=new History();
					city.setAddress(name);
					citys.add(city);
				}
			}
		}
	}
	private ArrayList<TakeOutSelector>getRecommendedListByJSONObject(JSONObject response)
	{
		// Returns null when the response is null or "tasteclasshot" is missing or empty. Otherwise
		// it returns one selector per entry, with both icon variants.
		ArrayList<TakeOutSelector> lists=null;
		if(response!=null)
		{
			JSONArray array = response.optJSONArray("tasteclasshot");
			if(array!=null && array.length()>0)
			{
				lists = new ArrayList<TakeOutSelector>();
				for (int i = 0; i < array.length(); i++) 
				{
					JSONObject obj=array.optJSONObject(i);
					String id=obj.optString("id");
					String img=obj.optString("logo");
					String pImg=obj.optString("blogo");
					String name=obj.optString("name");
					TakeOutSelector mTakeOutSelector= new TakeOutSelector();
					mTakeOutSelector.setId(id);
					mTakeOutSelector.setMessage(name);
					mTakeOutSelector.setIcon(img);
					mTakeOutSelector.setpIcon(pImg);
					lists.add(mTakeOutSelector);
				}
			}
		}
		return lists;
	}
	//重新启动
		@Override
		protected void onRestart() {
			super.onRestart();
		}
		/**
		 * 开启轮播
		 */
		@Override
		protected void onResume() 
		{
			super.onResume();
			// Restarts rolling only when a pager exists and posters are loaded.
			if(rViewPager!=null && adImagesTakeout!=null && adImagesTakeout.size()>0)
			{
				rViewPager.startRoll();
			}
		}
		@Override
		protected void onPause()
		{
			super.onPause();
		}
		/**
		 * 关闭轮播
		 */
		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			// Stops rolling under the same conditions that onResume uses to restart it.
			if(rViewPager!=null && adImagesTakeout!=null && adImagesTakeout.size()>0)
			{
				rViewPager.stopRoll();
			}
		}
		
		private void showWait()
		{
			// Reuses an existing dialog, showing it if hidden. Only when there is none is a new one
			// created, and the field points to it from then on.
			if (null == dialog)
			{
				dialog = Utils.showWaitDialog(getParent());
			} else if (!dialog.isShowing())
			{
				dialog.show();
			}
		}

		/**
		 * 关闭等待框
		 */
		private void dismissWait() {
			// Closes whichever dialog the field currently holds, whether showWait or the search
			// button created it.
			Utils.dismissWaitDialog(dialog);
		}
		public class SortByListener implements OnItemClickListener
		{
			/**
			 * Index of the previously selected row, starting at 0. On each pick that row is
			 * cleared and the new one is marked, so only one row stays selected.
			 */
			private int parPositon=0;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id)
			{
				TakeOutSelector mOrder=(TakeOutSelector) parent.getAdapter().getItem(position);
				((TakeOutSelector) parent.getAdapter().getItem(parPositon)).setSelect(false);
				mOrder.setSelect(true);
				((TakeOutSortByAdapter) parent.getAdapter()).notifyDataSetChanged();
			    parPositon = position;  
				tv_highsortBy.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
				if(popWindowForSortBy!=null && popWindowForSortBy.isShowing())
				{
					popWindowForSortBy.dismiss();
				}
				// The picked row's id becomes the sort sent with the next request. The list then
				// reloads from page 0 and is replaced.
				order=((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
				try {
					startPage=0;
					isRefresh=true;
					showWait();
					getHighTakeOutLists();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
		/**
		 * 方式
		 *
		 */
		public class TakeOutDisItemListener implements OnItemClickListener
		{
			/**
			 * Same single-selection bookkeeping as SortByListener, but for the delivery popup.
			 */
			private int parPositon=0;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id)
			{
				TakeOutSelector order=(TakeOutSelector) parent.getAdapter().getItem(position);
				((TakeOutSelector) parent.getAdapter().getItem(parPositon)).setSelect(false);
				order.setSelect(true);
				((TakeOutSortByAdapter) parent.getAdapter()).notifyDataSetChanged();
			    parPositon = position;  
				
				tv_distributionType.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
				if(popWindowForDis!=null && popWindowForDis.isShowing())
				{
					popWindowForDis.dismiss();
				}
				// The picked delivery id becomes sendType. The list then reloads from page 0.
				sendType=((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
				try {
					startPage=0;
					isRefresh=true;
					showWait();
					getHighTakeOutLists();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
		}
		
		/**
		 * 类型
		 *
		 */
		public class TakeOutTypeItemListener implements OnItemClickListener
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id)
			{
				// The picked row's id becomes type, which is also sent as distance.
				type=((TakeOutSelector) parent.getAdapter().getItem(position)).getId();
				LLog.d("", "TakeOutTypeItemListener"+type);
				tv_highType.setText(((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage());
				// Clears every entry and marks the one at the tapped position. This assumes the
				// adapter rows follow the order of takeoutTypeData, which optTakeOutSelect gave
				// it.
				for (TakeOutSelector tempSelector : takeoutTypeData)
				{
					tempSelector.setSelect(false);
				}
				takeoutTypeData.get(position).setSelect(true);
				mTakeOutTakeTypeAdapter.notifyDataSetChanged();
				if(myRecommendGridViewAdapter!=null){
					myRecommendGridViewAdapter.notifyDataSetChanged();
				}
				if(popWindowForType!=null && popWindowForType.isShowing())
				{
					popWindowForType.dismiss();
				}
				try {
					startPage=0;
					isRefresh=true;
					showWait();
					getHighTakeOutLists();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
		}
		public class TokeOutGridViewListener implements OnItemClickListener
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LLog.d("", ".................");
				TakeOutSelector mSelector=(TakeOutSelector) parent.getAdapter().getItem(position);
				int i=0;
				// Clears every recommended entry and marks those whose id matches the tapped one.
				// type ends up as the id of the last match.
				for(i=0;i<recommendedLists.size();i++){
					recommendedLists.get(i).setSelect(false);
					if(recommendedLists.get(i).getId().equals(mSelector.getId())){
						recommendedLists.get(i).setSelect(true);
						type=recommendedLists.get(i).getId();
						LLog.d("TokeOutGridViewListener", "type="+type);
						
					}
				}
				
					myRecommendGridViewAdapter.notifyDataSetChanged();
					// Pushes the new type into the type popup, so both selectors show the same
					// choice.
					if(mTakeOutTakeTypeAdapter!=null && takeoutTypeData!=null){
						mTakeOutTakeTypeAdapter.setData(takeoutTypeData);
						mTakeOutTakeTypeAdapter.setSelectType(type);
					}
					
					((TakeOutSortByAdapter)popListViewtType.getAdapter()).notifyDataSetChanged();
					tv_highType.setText((((TakeOutSelector) parent.getAdapter().getItem(position)).getMessage()));
					((MyTopGridViewAdapter)parent.getAdapter()).notifyDataSetChanged();
					isRefresh=true;
					try {
						// Resets paging so the reply replaces the list.
						startPage=0;
						isRefresh=true;
						showWait();
						getHighTakeOutLists();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				
				
				
			}
			
		}
		/**
		 * 定位监听
		 *
		 */
		public class MyLocationListenner implements BDLocationListener {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Any null location is ignored. So is any longitude or latitude below 0.000001,
				// zero and negative values included.
				if (location == null)
					return;
				if (location.getLongitude() < 0.000001)
					return;
				if (location.getLatitude() < 0.000001)
					return;
				// Only writes the address while no reply with a matching result has arrived yet.
				if (isFirst) {
					takeout_navigationbar_positioni.setText(location.getAddrStr());
				}
			}
		}
	

}
