/*
 * Shows a paged, filterable list of group-buy items from the server, and a tapped row opens
 * GroupBuyDetailActivity. Each request is built from the shared fields childId, areaId, sortId,
 * pageNo and, for searches, keyword. handleListResponse then uses refreshing and pageNo to decide
 * whether to replace or append the rows and whether to keep load-more on. While keyword is
 * non-empty, refresh and load-more go through loadPageByKeyword instead of loadPage. The category,
 * area and sort tabs open FilterPopup windows, and the popups are built from the cached category
 * and area lists in initFilterData.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.ProductListAdapter;
import com.alvalix.fingerlife.config.AppCache;
import com.alvalix.fingerlife.config.ApiConfig;
import com.alvalix.fingerlife.entity.Area;
import com.alvalix.fingerlife.entity.Category;
import com.alvalix.fingerlife.entity.GroupBuy;
import com.alvalix.fingerlife.entity.SubCategory;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.GroupBuyListParser;
import com.alvalix.fingerlife.util.JsonParser;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.FilterPopup;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The activity itself is the row click listener and the pull-to-refresh/load-more listener for the
 * XListView.
 */
public class GroupByListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.OnRefreshListener{
    
    private ImageView noDataImage;
	private IconTitleView titleView; // 标题栏
	private XListView listView = null;
	private ProductListAdapter adapter;
	
	/**
	 * Holds GroupBuy objects and is shared with the adapter. A refresh clears and refills it, and
	 * load-more appends to it.
	 */
	private List items = new ArrayList<>(); // 团购列表数据集
	
	/** Popup **/
	FilterPopup categoryPopup;
	FilterPopup areaPopup;
	FilterPopup sortPopup;
	
	private FrameLayout dimLayout;
	
	/**
	 * An empty string means no filter. These three values go into every request built by loadPage
	 * and loadPageByKeyword.
	 */
	String childId = ""; // 小分类id
	String areaId = ""; // 区域id
	String sortId = ""; // 排序id
	
	TextView categoryTab;
	TextView areaTab;
	TextView sortTab;
	
	String defaultCategoryText = "全部分类";
	String defaultAreaText = "全部区域";
	String defaultSortText = "默认排序";
	
	Dialog loadingDialog;
	/**
	 * While non-empty, onRefresh and onLoadMore run a keyword search. It is set from a search
	 * result or from the childName extra.
	 */
	String keyword = "";
	
	List categories = new ArrayList<>();
	List areas = new ArrayList<>();
	
	String[] sortOptions = {"默认排序","距离排序","评价最高","价格最低","最新时间"};
	
	/**
	 * Pages are 1-based. refreshing true means the next response replaces the list, and false
	 * means it is appended. It starts true so the first load replaces.
	 */
	private int pageNo = 1;		// 当前第几页
	private int totalPage;	// 总共有几页
	private boolean refreshing = true;
	
	@Override
	public void registerActivity() {
		// 将本Activity注册到应用管理器中 
		AppManager.getInstance().addActivity(this);
	}

	@Override
	public void initViews() {
		
		setContentView(R.layout.activity_groupby_list);
		
		// GroupListAndOrderActivity sets "child" to "true" when it hosts this screen, which shows
		// the bottom view.
		String isChild = getIntent().getStringExtra("child");
		if(isChild != null && isChild.equals("true")){
			findView(R.id.bottom_View).setVisibility(View.VISIBLE);
		}
		titleView = (IconTitleView)findView(R.id.titleView);
		listView = (XListView) findView(R.id.listView);
		noDataImage = (ImageView) findViewById(R.id.nodata_img);
		
		// 头部标签
		categoryTab = (TextView) findViewById(R.id.top_tab_category);
		areaTab = (TextView) findViewById(R.id.top_tab_area);
		sortTab = (TextView) findViewById(R.id.top_tab_sort);
		
		// 显示默认的文本
		categoryTab.setText(defaultCategoryText);
		areaTab.setText(defaultAreaText);
		sortTab.setText(defaultSortText);
		
		// 点击事件
		categoryTab.setOnClickListener(new CategoryTabClickListener(this));
		areaTab.setOnClickListener(new AreaTabClickListener(this));
		sortTab.setOnClickListener(new SortTabClickListener(this));
		
		// The dim drawable starts fully transparent (alpha 0 of 255). showDimLayer and
		// hideDimLayer toggle it later.
		dimLayout = (FrameLayout) findViewById(R.id.dim_framlayout);
		dimLayout.setForeground(getResources().getDrawable(R.drawable.acs_popup_window_dim));
		dimLayout.getForeground().setAlpha(0);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 4353: // 从搜索返回
				if(resultCode == RESULT_OK){
					// A search replaces the category tab text, and the reset to page 1 with
					// refreshing true makes the results replace the list.
					keyword = data.getStringExtra("keywords");
					categoryTab.setText(keyword);
					
					refreshing = true;
					pageNo = 1;
					loadPageByKeyword(pageNo, keyword);
				}
				break;
		}
		
	}

	@Override
	public void bindListeners() {
		listView.setOnItemClickListener(this);
		listView.setRefreshListener(this);
		titleView.setTitleListener(new TitleClickListener(this));
	}

	@Override
	public void loadData() {
		// initFilterData creates the popups, so it must run before bindPopupListeners. The adapter
		// is set before any request so that handleListResponse has one to update.
		initFilterData();
		bindPopupListeners();
		adapter = new ProductListAdapter(this, items);
		listView.setAdapter(adapter);
		
		String child_id = getIntent().getStringExtra("childId");
		String child_name = getIntent().getStringExtra("childName");
		// If either extra is missing or empty, a plain filtered load runs. Otherwise childId
		// becomes the category filter and childName drives a keyword search.
		if(child_id == null || child_id.equals("") || child_name == null || child_name.equals("")){
			loadPage(pageNo);
		}else{
			LogUtil.debug("shopapp","childId=" + child_id + "," + "childName=" + child_name);
			childId = child_id;
			keyword = child_name;
			categoryTab.setText(keyword);
			refreshing = true;
			pageNo = 1;
			loadPageByKeyword (pageNo, keyword);
		}
		
		// Load-more stays off until a response reports totalPage greater than pageNo.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
	}

	/**
	 * Alpha 160 of 255 partly darkens the content behind an open popup.
	 */
	final void showDimLayer() {
		if (this.dimLayout != null)
		    this.dimLayout.getForeground().setAlpha(160);
	}

	final void hideDimLayer() {
		if (this.dimLayout != null)
			this.dimLayout.getForeground().setAlpha(0);
	}
	
	/**
	 * 初始化下拉框的数据
	 */
	private void initFilterData(){
		
		// 分类
		Category allCategory = new Category(); // 全部分类
		// This "all" entry has an empty id and no subcategories. Placed first, it lets the first
		// option clear the category filter.
		allCategory.setId("");
		allCategory.setName("全部分类");
		List cl = new ArrayList();
		SubCategory scAll = new SubCategory();
		scAll.setId("");
		scAll.setName("");
		allCategory.setSubCategories(cl);
		
		// 删除指定分类
		if(AppCache.categoryList != null){
			categories.addAll(AppCache.categoryList);
			// Removing an item shifts the next one into index i, so i-- makes the loop re-check
			// that index. For example, removing index 2 moves the old index 3 to 2, and after i--
			// and i++ index 2 is checked again.
			for(int i=0; i<categories.size(); i++){
				if(((Category)categories.get(i)).getName().equals("小家电")
				   || ((Category)categories.get(i)).getName().equals("应季产品")
				   || ((Category)categories.get(i)).getName().equals("家纺")
				   || ((Category)categories.get(i)).getName().equals("鞋帽")
				   || ((Category)categories.get(i)).getName().equals("服装")
				   || ((Category)categories.get(i)).getName().equals("3C数码")){
					categories.remove(i);
					i--;
					continue;
				}
				LogUtil.debug("zzz", ((Category)categories.get(i)).getName());
			}
		}
		// The "all" entry is inserted after filtering, so the name check never touches it.
		categories.add(0, allCategory);
		
		// 区域
		Area allArea = new Area(); // 全部区域
		List areaList = new ArrayList();
		allArea.setId("");
		allArea.setName("全部区域");
		allArea.setSubAreas(areaList);
		// The "all areas" entry with an empty id goes first, followed by the cached areas.
		areas.add(allArea);
		if(AppCache.areaList != null){
			areas.addAll(AppCache.areaList);
		}
		
		// 初始化弹出窗口
		categoryPopup = new FilterPopup(this, categories);
		areaPopup = new FilterPopup(this, areas, 0);
		sortPopup = new FilterPopup(this, sortOptions, null);
	}
	
	/**
	 * 绑定弹出窗口事件
	 */
	private void bindPopupListeners(){
		categoryPopup.setOnFilterSelectedListener(new CategoryPopupListener(this));
		areaPopup.setOnFilterSelectedListener(new AreaPopupListener(this));
		sortPopup.setOnFilterSelectedListener(new SortPopupListener(this));
	}
	
	/**
	 * 重载
	 */
	public void reload(){
		// Unlike onRefresh, this always uses loadPage and ignores any keyword.
		refreshing = true;
		pageNo = 1;
		loadPage(pageNo);
	} 
	
	/**
	 * 根据pageNo翻页加载数据
	 * @param pageNo
	 */
	public void loadPage(int pageNo){

		// Only the first page uses the loading dialog. An existing dialog is shown again, and
		// otherwise one is created against the parent activity, which is the hosting ActivityGroup
		// when this screen is embedded.
		if(pageNo == 1){
			if(loadingDialog != null){
				loadingDialog.show();
			}else{
				loadingDialog = AppUtils.createLoadingDialog(this.getParent());
			}
			
		}
		try {
			// Requests page pageNo with a page size of 10. A failure to build or send the request
			// is only printed.
			ZApplication.sendRequest(this, 
					RequestParams.build(childId, ApiConfig.cityId, areaId, sortId, ApiConfig.lat, ApiConfig.lng, pageNo, 10), 
					"http://www.shopapp.example/mall/mobile.do", 
					new LoadCallback(this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据关键字搜索
	 * @param pageNo
	 * @param keyword
	 */
	public void loadPageByKeyword(int pageNo, String keyword){

		if(pageNo == 1){
			if(loadingDialog != null){
				loadingDialog.show();
			}else{
				loadingDialog = AppUtils.createLoadingDialog(this.getParent());
			}
			
		}
		// Uses the same filters, coordinates and page size 10 as loadPage, and the keyword is
		// added before sending.
		com.b.a.a.r params = RequestParams.build(childId, ApiConfig.cityId, areaId, sortId, ApiConfig.lat, ApiConfig.lng, pageNo, 10);
		params.a("title", keyword);
		try {
			ZApplication.sendRequest(this, 
					params, 
					"http://www.shopapp.example/mall/mobile.do", 
					new KeywordSearchCallback(this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 获取列表数据后的回调
	public void handleListResponse(String response){
		
		// Stopping the refresh header first ends it on every path below, including failures.
		listView.stopRefresh();
		
		com.a.a.c.m_2 json = null;
		try {
			json = JsonParser.parse(response);

			String code = json.b("succeed").s();
			LogUtil.info("------------------------0", code);
			// Only code "000" goes on to parse items. Any other code turns off load-more, empties
			// the list on a refresh, and returns.
			if (code.trim().equals("000")) {
				
				AppUtils.updateEmptyView(items, noDataImage);
				listView.setPullRefreshEnable(true);
				// 总页数
				totalPage = json.b("totalPage").t();
				// Load-more turns off when totalPage is at most pageNo. For example, with
				// pageNo 1 and totalPage 2 one more page remains.
				if (totalPage <= pageNo) {
					listView.setPullLoadEnable(false);
					// The "all loaded" toast appears only when there was more than one page, so
					// single-page results stay silent.
					if (totalPage > 1) {
						AppUtils.showToast(this, R.string.load_more_all);
					}
				}else {
					listView.setPullLoadEnable(true);
				}
			}else{
				if (code.equals("002")) {
					AppUtils.updateEmptyView(items, noDataImage);
				}
				listView.setPullLoadEnable(false);
				if(refreshing){
					if(items != null){
						items.clear();
						adapter.setData(items);
						adapter.notifyDataSetChanged();
						AppUtils.updateEmptyView(items, noDataImage);
					}
				}
				LogUtil.info("------------------------1", code);
				AppUtils.dismissDialog(loadingDialog);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.dismissDialog(loadingDialog);
			return;
		}
		
		// 解析团购数据
		List data = new ArrayList();
		try {
			// This runs only after the earlier parse succeeded, so json is set here.
			data = (List) GroupBuyListParser.parse(json.b("team"), 
					new GroupBuyTypeToken(this));

		} catch (com.a.a.b.i e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(data != null){
			LogUtil.debug("-----------", "data.size()=" + data.size());
		}
		
		// Example: on load-more, page 2 with 10 items appended to page 1's 10 gives 20 rows.
		if(refreshing){
			if (items != null ) {
				items.clear();
				items.addAll(data);
				adapter.setData(items);
				adapter.notifyDataSetChanged();
				AppUtils.updateEmptyView(items, noDataImage);
			}
		}else{
			items.addAll(data);
			adapter.setData(items);
			adapter.notifyDataSetChanged();
			AppUtils.updateEmptyView(items, noDataImage);
		}
		
		AppUtils.dismissDialog(loadingDialog);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions are one ahead of items, so position 0 is ignored and position 1 maps to
		// items.get(0).
		if( position < 1){
			return;
		}

		Intent intent = new Intent(GroupByListActivity.this, GroupBuyDetailActivity.class);
		intent.putExtra("groupBuyId", ((GroupBuy)items.get(position-1)).getId());
		// The item's image path is relative and is prefixed with the server base before being
		// passed on.
		intent.putExtra("iconUrl", "http://www.shopapp.example/mall/" + ((GroupBuy)items.get(position-1)).getImageUrl());
		startActivity(intent);
	}
	
	@Override
	public void onRefresh( ) {
		refreshing =true;
		pageNo = 1;
		if(keyword != null && !keyword.equals("")){
			loadPageByKeyword(pageNo, keyword);
			return;
		}
		loadPage(pageNo);
		
	}

	@Override
	public void onLoadMore() {
		// pageNo advances before the request, and refreshing false makes the response append.
		pageNo ++;
		refreshing = false;
		if(keyword != null && !keyword.equals("")){
			loadPageByKeyword(pageNo, keyword);
			return;
		}
		loadPage(pageNo);
		
	}

}
