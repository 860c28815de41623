/*
 * Shows a paged mall product list with pull-to-refresh, filtered by category, city area and sort
 * order, or narrowed by a search keyword. setListener and setOthers use the views that initView
 * looks up, so initView has to run first. setOthers builds the three selector popups from
 * AppHolder data, wires their listeners and sends the first request. Every filter change, refresh,
 * load-more or search goes through loadData or loadDataByKeyName, which send the current filter
 * fields with a page number. Both hand the response to dealWithMallJson, which reads isRefresh to
 * replace or append mData and compares totalPage with currentPage to switch load-more on or off.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.MallListAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.entity.AreaItem;
import com.alvalix.fingerlife.entity.Category;
import com.alvalix.fingerlife.entity.CategoryChild;
import com.alvalix.fingerlife.entity.CityArea;
import com.alvalix.fingerlife.entity.MallProduct;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.JsonUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.SelectorPopUp;
import com.alvalix.fingerlife.view.SelectorPopUp.OnSelectedListener;
import com.alvalix.fingerlife.view.XListView;
import com.alvalix.fingerlife.view.XListView.IXListViewListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class MallListActivity extends BaseActivity implements
		IXListViewListener, OnItemClickListener {

	private XListView mXListView = null;
	/**
	 * One-based number of the page asked for last; onLoadMore raises it before the request and a
	 * failed load-more lowers it again.
	 */
	private int currentPage = 1;
	private int totalPage;
	/**
	 * True when the next response should replace the list (page 1), false when it should be
	 * appended after the rows already shown.
	 */
	private boolean isRefresh = true;
	/**
	 * Backing list handed to mAdapter; it is cleared and refilled in place, and onItemClick
	 * indexes into it.
	 */
	private List<MallProduct> mData = new ArrayList<MallProduct>();
	private MallListAdapter mAdapter;
	private IconTitleView titleView;
	private Dialog loadingDialog;
	private String mCategoryId = "";//左边菜单选中的分类商品id
	private String mAreaId = "";//中间菜单选中的城区id
	private String mSortId = "";//排序菜单Id
	private String mCategoryName = "全部分类";
	private String mAreaName = "全部区域";
	private String mSortName = "默认排序";
	/**
	 * When non-empty, every reload goes through loadDataByKeyName so the keyword is sent as
	 * "title" next to the other filters.
	 */
	private String searchCategoryName="";//搜索关键字
	private TextView top_tab_category;
	private TextView top_tab_area;
	private TextView top_tab_sort;
	private ImageView nodata_img;
	private SelectorPopUp selectorPop_left;
	private SelectorPopUp selectorPop_mid;
	private SelectorPopUp selectorPop_right;
	private List<Category> mCategories = new ArrayList<Category>();
	private List<CityArea> mAreas = new ArrayList<CityArea>();
	private FrameLayout dim_framlayout;
	/**
	 * Request code for the search screen, matched again in onActivityResult.
	 */
	public static final int SearchRequestCode = 0x1101;
	/**
	 * An index in this array is both the label shown on the sort tab and, for indexes above 0, the
	 * sort id sent to the server.
	 */
	String[] sortData =  {"默认排序","距离排序","评价最高","价格最低","最新时间"};
	@Override
	public void initView() {
		setContentView(R.layout.activity_mall_list);
		// The bottom view is shown only when the "child" extra is exactly the string "true"; if it
		// is missing, the view keeps its layout visibility.
		String child=getIntent().getStringExtra("child");
		if(child!=null&&child.equals("true")){
			findView(R.id.bottom_View).setVisibility(View.VISIBLE);
		}
		titleView = (IconTitleView) findView(R.id.titleView);
		mXListView = (XListView) findView(R.id.listView);
		nodata_img = (ImageView) findViewById(R.id.nodata_img);
		top_tab_category = (TextView) findViewById(R.id.top_tab_category);
		top_tab_area = (TextView) findViewById(R.id.top_tab_area);
		top_tab_sort = (TextView) findViewById(R.id.top_tab_sort);
		top_tab_category.setText(mCategoryName);
		top_tab_area.setText(mAreaName);
		top_tab_sort.setText(mSortName);
		// Each tab opens its own popup anchored under itself and dims the list; the popup's
		// dismiss callback removes the dim.
		top_tab_category.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				selectorPop_left.showPopupwindow(top_tab_category);
				showDim();
			}
			
		});
		top_tab_area.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				selectorPop_mid.showPopupwindow(top_tab_area);
				showDim();
			}
			
		});
		top_tab_sort.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				selectorPop_right.showPopupwindow(top_tab_sort);
				showDim();
			}
			
		});
		// The dim is a foreground drawable whose alpha is toggled: 0 hides it here, showDim sets
		// 160 and hideDim sets it back to 0.
		dim_framlayout = (FrameLayout)findViewById(R.id.dim_framlayout);
		dim_framlayout.setForeground(getResources().getDrawable(R.drawable.acs_popup_window_dim));
		dim_framlayout.getForeground().setAlpha(0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SearchRequestCode:
			// Only a RESULT_OK return carries a keyword; it replaces the category tab text and the
			// list restarts from page 1 in replace mode.
			if (resultCode == RESULT_OK) {
				String keywords = data.getStringExtra("keywords");
				searchCategoryName = keywords;
				top_tab_category.setText(searchCategoryName);
				isRefresh = true;
				currentPage = 1;
				loadDataByKeyName(currentPage,searchCategoryName);
			}
		default:
			break;
		}
	}

	@Override
	public void setListener() {
		mXListView.setOnItemClickListener(this);
		mXListView.setXListViewListener(this);
		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View view) {
				switch (view.getId()) {
				case R.id.right_button:
					// The title's right button opens the search screen for a result handled in
					// onActivityResult.
					Intent intent = new Intent(MallListActivity.this, MallSearchActivity.class);
					startActivityForResult(intent, SearchRequestCode);
					break;

				default:
					break;
				}
			}

		});

	}

	@Override
	public void setOthers() {
		// initCategory creates the popups that setSelectedWindowListener then wires, so these two
		// calls must stay in this order.
		initCategory();

		setSelectedWindowListener();
		mAdapter = new MallListAdapter(this, mData);
		mXListView.setAdapter(mAdapter);
		//判断是否来自分类页面进入
		String childId=getIntent().getStringExtra("childId");
		String childName=getIntent().getStringExtra("childName");
		if(childId!=null&&!childId.equals("")&&childName!=null&&!childName.equals("")){
			LLog.d("alvalix", "childId="+childId+",childName="+childName);
			mCategoryId=childId;
			searchCategoryName=childName;
			top_tab_category.setText(searchCategoryName);
			isRefresh = true;
			currentPage = 1;
			loadDataByKeyName(currentPage,searchCategoryName);
		}else{
			loadData(currentPage);
		}
		
		
		// Load-more starts off and is switched on only when dealWithMallJson sees that totalPage
		// is above currentPage.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);

	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}
	private void showDim(){
		if(dim_framlayout !=null){
			dim_framlayout.getForeground().setAlpha(160);
		}
	}
	
	private void hideDim(){
		if(dim_framlayout != null){
			dim_framlayout.getForeground().setAlpha(0);
		}
	}

	/**
	 * Puts an "all" entry with an empty child list at index 0 of both the category and area lists;
	 * the popup listeners treat position 0 as "no filter".
	 */
	private void initCategory() {
		Category categoryAll = new Category();

		categoryAll.setId("");
		categoryAll.setName("全部分类");
		List<CategoryChild> childsAll			 = new ArrayList<CategoryChild>();
		CategoryChild childAll					 = new CategoryChild();
		childAll.setId("");
		childAll.setName("");
		categoryAll.setMinList(childsAll);
		
		if(AppHolder.categories != null){
			
			mCategories.addAll(AppHolder.categories);
			// Entries whose names are in a fixed list of six are dropped; after a removal i is
			// stepped back so the element that slid into slot i is checked too, e.g. matches at 2
			// and 3 are both removed.
			for(int i=0;i<mCategories.size();i++){
				if(mCategories.get(i).getName().equals("小家电")||mCategories.get(i).getName().equals("应季产品")||mCategories.get(i).getName().equals("家纺")||mCategories.get(i).getName().equals("鞋帽")||mCategories.get(i).getName().equals("服装")||mCategories.get(i).getName().equals("3C数码")){
					mCategories.remove(i);
					i--;
					continue;
				}
				LLog.d("zzz", mCategories.get(i).getName());
			}
		}
		// The "all" entry is inserted after filtering so it can never be removed and always sits
		// at position 0.
		mCategories.add(0,categoryAll);
		
		CityArea areaAll						 = new CityArea();
		List<AreaItem> areaItems				 = new ArrayList<AreaItem>();
		areaAll.setId("");
		areaAll.setName("全部区域");
		areaAll.setMinList(areaItems);

		mAreas.add(areaAll);
		if(AppHolder.areas != null){
			
			mAreas.addAll(AppHolder.areas);
		}
		
		selectorPop_left = new SelectorPopUp(this, mCategories);
		selectorPop_mid = new SelectorPopUp(this, mAreas,0);
		// The sort popup gets a flat array and no second level, so only its onLeftClick does
		// anything.
		selectorPop_right = new SelectorPopUp(this, sortData, (String[][]) null);
	}

	private void setSelectedWindowListener() {
		selectorPop_left.setOnSelectedListener(new OnSelectedListener() {

			@Override
			public void onSelected(String parentID, String selectedID,
					String selectedName) {
				LLog.d("zzz", "parentID:"+parentID+",selectedId:"+selectedID+",selectedName:"+selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {
				// Position 0 clears both the keyword and the category id, so the reload falls back
				// to loadData.
				if (leftPostion == 0){
					searchCategoryName="";
					mCategoryId="";
					mCategoryName = getResources().getString(
							R.string.categroy_all);
					top_tab_category.setText(mCategoryName);
					reLoadData();
					selectorPop_left.dismissPopupwindow();
				}
				// A category without children is picked right away; one with children waits for
				// onRigthClick.
				if (mCategories.get(leftPostion).getMinList() == null || mCategories.get(leftPostion).getMinList().size() == 0) {
					mCategoryId = mCategories.get(leftPostion).getId();
					mCategoryName = mCategories.get(leftPostion).getName();
					top_tab_category.setText(mCategoryName);
					reLoadData();
					selectorPop_left.dismissPopupwindow();
				}

			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion) {
				
				// The bound check keeps a right-column position beyond the child list from
				// reaching get.
				if (rightPostion < mCategories.get(leftPostion).getMinList().size()) {
					CategoryChild child = mCategories.get(leftPostion).getMinList().get(rightPostion);
					// Children under position 0 never change the filter.
					if (leftPostion == 0){
									
					}else{
					mCategoryId = child.getId();
					mCategoryName = child.getName();
					top_tab_category.setText(mCategoryName);
					reLoadData();
					}
				}

			}

		});
		
		selectorPop_mid.setOnSelectedListener(new OnSelectedListener() {

			@Override
			public void onSelected(String parentID, String selectedID,
					String selectedName) {
				LLog.d("zzz", "parentID:"+parentID+",selectedId:"+selectedID+",selectedName:"+selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {
				// Same scheme as the category popup: position 0 clears the area filter and a leaf
				// area is chosen right away.
				if(leftPostion == 0){
					mAreaId = "";
					mAreaName = getResources().getString(
							R.string.area_all);
					top_tab_area.setText(mAreaName);
					reLoadData();
					selectorPop_mid.dismissPopupwindow();
				}
				if (mAreas.get(leftPostion).getMinList() == null
						|| mAreas.get(leftPostion).getMinList().size() == 0) {
					mAreaId = mAreas.get(leftPostion).getId();
					mAreaName = mAreas.get(leftPostion).getName();
					top_tab_area.setText(mAreaName);
					reLoadData();
					selectorPop_mid.dismissPopupwindow();
				}

			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion) {
				// The null check is needed because a server area may have no child list; the "all"
				// entry at 0 is skipped as in the category popup.
				if (mAreas.get(leftPostion).getMinList() != null&&rightPostion <mAreas.get(leftPostion).getMinList().size()) {
					AreaItem child = mAreas.get(leftPostion).getMinList().get(rightPostion);
					if (leftPostion == 0) {
					} else {
						mAreaId = child.getId();
						mAreaName = child.getName();
						top_tab_area.setText(mAreaName);
						reLoadData();
					}
				}

			}

		});
		
		selectorPop_right.setOnSelectedListener(new OnSelectedListener() {

			@Override
			public void onSelected(String parentID, String selectedID,
					String selectedName) {
				LLog.d("zzz", "parentID:"+parentID+",selectedId:"+selectedID+",selectedName:"+selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {
				// Position 0 maps to an empty sort id and any other to its index as text, e.g.
				// position 3 sends "3" and shows the fourth label.
				if(leftPostion==0){
					mSortId = "";
				}else{
					mSortId =leftPostion+"";
				}
				mSortName=sortData[leftPostion];
				top_tab_sort.setText(mSortName);
				reLoadData();

			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion) {
				

			}

		});
	}

	//根据条件重新加载数据
	public void reLoadData() {
		// A refresh always restarts at page 1 in replace mode, and a non-empty keyword picks the
		// keyword request.
		isRefresh = true;
		currentPage = 1;
		if(searchCategoryName!=null&&!searchCategoryName.equals("")){
			loadDataByKeyName(currentPage, searchCategoryName);
		}else{
			loadData(currentPage);
		}
	}

	public void loadData(int page) {
		// The wait dialog appears only for page 1, so load-more shows no dialog; it is created
		// once and shown again afterwards.
		if (page == 1) {
			if (loadingDialog != null) {
				loadingDialog.show();
			} else {
				loadingDialog = Utils.showWaitDialog(this.getParent());
			}
		}

		try {
			// Sends the category, city code, area, sort and map coordinates from Constant with a
			// page size of 10.
			ZApplication.requestHttp(this,
					HttpRequesterUtil.FP_productListList(mCategoryId, Constant.BDLocationCityCode,mAreaId,mSortId,Constant.MapX,Constant.MapY,page,10),
					"http://www.shop.example/app/mobile.do",
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							LLog.d("GroupByListActivity======onSuccess",
									responseString);
							Utils.dismissWaitDialog(loadingDialog);
							dealWithMallJson(responseString);

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Utils.toastError(MallListActivity.this, "读取数据失败");
							Utils.dismissWaitDialog(loadingDialog);
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							// Only a failed load-more undoes its increment, e.g. a failed page 3
							// sets currentPage back to 2, so the next pull asks for page 3 again.
							if (!isRefresh) {
								currentPage--;
							}
						}

					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void loadDataByKeyName(int page,String keyName) {
		if (page == 1) {
			if (loadingDialog != null) {
				loadingDialog.show();
			} else {
				loadingDialog = Utils.showWaitDialog(this.getParent());
			}
		}
		// Builds the same parameters as loadData and adds the keyword as "title".
		RequestParams keyParams=HttpRequesterUtil.FP_productListList(mCategoryId, Constant.BDLocationCityCode,mAreaId,mSortId,Constant.MapX,Constant.MapY,page,10);
		keyParams.put("title", keyName);
		try {
			ZApplication.requestHttp(this,
					keyParams,
					"http://www.shop.example/app/mobile.do",
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							LLog.d("GroupByListActivity======onSuccess",
									responseString);
							Utils.dismissWaitDialog(loadingDialog);
							dealWithMallJson(responseString);

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Utils.toastError(MallListActivity.this, "读取数据失败");
							Utils.dismissWaitDialog(loadingDialog);
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							if (!isRefresh) {
								currentPage--;
							}
						}

					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void dealWithMallJson(String json) {

		// The refresh spinner is stopped first, so it ends whichever branch follows.
		mXListView.stopRefresh();
		JsonNode node = null;
		List<MallProduct> data = null;
		try {
			node = HttpUtil.handleResult(json);
			// "000" means success; any other code turns load-more off, and in replace mode it also
			// empties the list; "002" also refreshes the empty-state image.
			String succeed = node.findValue("succeed").asText();
			LLog.e("------------------------0", succeed);
			if (succeed.trim().equals("000")) {
				Utils.checkData(mData, nodata_img);
				mXListView.setPullRefreshEnable(true);
				totalPage = node.findValue("totalPage").asInt();
				// Load-more is turned off once totalPage <= currentPage. For example, with
				// totalPage 2 it stays on at page 1 and is switched off after page 2 arrives.
				if (totalPage <= currentPage) {
					mXListView.setPullLoadEnable(false);
					if (totalPage > 1) {

						Utils.toastError(this, R.string.load_more_all);
					}
				} else {
					mXListView.setPullLoadEnable(true);
				}
			} else {
				if (succeed.equals("002")) {
					Utils.checkData(mData, nodata_img);
				}
				mXListView.setPullLoadEnable(false);
				if (isRefresh && mData != null) {
					mData.clear();
					mAdapter.setData(mData);
					mAdapter.notifyDataSetChanged();
					Utils.checkData(mData, nodata_img);
				}
				
				LLog.e("------------------------1", succeed);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// node stays null only when handleResult threw; a failure after that point still falls
		// through to parsing.
		if (node == null) {
			return;
		}

		try {
			// The "product" node is mapped to MallProduct objects; a parse failure leaves data
			// null and returns without touching the list.
			data = JsonUtil.node2pojo(node.findValue("product"),
					new TypeReference<ArrayList<MallProduct>>() {
					});
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (data != null)
			LLog.d("-----------", "data.size()=" + data.size());
		else
			return;
		// Replace mode swaps in the new page; otherwise the page is appended after the rows
		// already loaded.
		if (isRefresh) {
			if (mData != null) {
				mData.clear();
				mData.addAll(data);
				mAdapter.setData(mData);
				mAdapter.notifyDataSetChanged();
				Utils.checkData(mData, nodata_img);
			}

		} else {

			mData.addAll(data);
			mAdapter.setData(mData);
			mAdapter.notifyDataSetChanged();
			Utils.checkData(mData, nodata_img);
		}
		// Also closes the dialog on this path, since success without a failure callback reaches
		// here.
		Utils.dismissWaitDialog(loadingDialog);
	}

	@Override
	public void onRefresh() {
		// Same page-1 reset as reLoadData.
		isRefresh = true;
		currentPage = 1;
		if(searchCategoryName!=null&&!searchCategoryName.equals("")){
			loadDataByKeyName(currentPage, searchCategoryName);
		}else{
			loadData(currentPage);
		}
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request is sent; the failure handler in loadData or
		// loadDataByKeyName undoes it.
		currentPage++;
		isRefresh = false;
		if(searchCategoryName!=null&&!searchCategoryName.equals("")){
			loadDataByKeyName(currentPage, searchCategoryName);
		}else{
			loadData(currentPage);
		}
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of mData, so position 0 is ignored and position 1 opens
		// mData[0].
		if(position>=1){
			Intent intent=new Intent(this,MallDetailActivity.class);
			intent.putExtra("productId",mData.get(position-1).getId());
			startActivity(intent);
		}
	}
}
