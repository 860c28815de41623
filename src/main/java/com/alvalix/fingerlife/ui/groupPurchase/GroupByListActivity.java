/*
 * Shows a paged list of group-buy deals that can be narrowed by three popup filters (category,
 * area, sort) or by a keyword returned from the search screen. The filter state lives in
 * mCategoryId, mAreaId, mSortId and searchCategoryName. Any change resets currentPage to 1 and
 * isRefresh to true, then calls loadDataByKeyName when a keyword is set or loadData otherwise.
 * Both send a request for ten items per page and pass the reply to dealWithGroupJson. That method
 * either replaces or extends mData according to isRefresh, and turns load-more on or off by
 * comparing totalPage with currentPage. Pull-to-refresh and load-more set the same two fields
 * before requesting, so those fields must be set before any request goes out.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.GroupbuyListAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.entity.AreaItem;
import com.alvalix.fingerlife.entity.Category;
import com.alvalix.fingerlife.entity.CategoryChild;
import com.alvalix.fingerlife.entity.CityArea;
import com.alvalix.fingerlife.entity.GroupBuyItem;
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
import com.alvalix.fingerlife.view.XListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 团购列表
 */
public class GroupByListActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	/**
	 * Passed to startActivityForResult for the search screen and matched in onActivityResult to
	 * pick up the returned keywords.
	 */
	public final static int SearchRequestCode = 0x1101;
	private XListView mXListView = null;
	private GroupbuyListAdapter mAdapter;
	/**
	 * 1-based page of the latest request; onLoadMore raises it before requesting and a failed
	 * load-more lowers it back.
	 */
	private int currentPage = 1;
	/**
	 * True when the next reply should replace mData (page 1 from a filter, search or pull), false
	 * when it should be appended after a load-more.
	 */
	private boolean isRefresh = true;
	/**
	 * Page count from the last successful reply, compared with currentPage to decide whether
	 * load-more stays enabled.
	 */
	private int totalPage;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<GroupBuyItem> mData = new ArrayList<GroupBuyItem>();
	private Dialog loadingDialog;
	private ImageView nodata_img;
	/**
	 * An empty id means no filter on that field; the three ids go into every request as they
	 * stand.
	 */
	private String mCategoryId = "";// 分类ID
	private String mAreaId = "";// 城区ID
	private String mSortId = "";// 排序id
	private String mCategoryName = "全部分类";
	private String mAreaName = "全部区域";
	private String mSortName = "默认排序";
	/**
	 * When non-empty, every reload goes through loadDataByKeyName and sends this as "title"; it is
	 * cleared only when the first category entry is chosen.
	 */
	private String searchCategoryName = "";
	private SelectorPopUp selectorPop_left;
	private SelectorPopUp selectorPop_mid;
	private SelectorPopUp selectorPop_right;
	private TextView top_tab_category;
	private TextView top_tab_area;
	private TextView top_tab_sort;
	private IconTitleView titleView;
	private FrameLayout dim_framlayout;
	private List<Category> mCategories = new ArrayList<Category>();
	private List<CityArea> mAreas = new ArrayList<CityArea>();
	/**
	 * A label's index becomes the sort id sent in requests, so reordering the labels changes the
	 * id sent for each one.
	 */
	String[] sortData = { "默认排序", "距离排序", "评价最高", "价格最低", "最新时间" };

	@Override
	public void initView() {
		setContentView(R.layout.activity_groupby_list);
		String child = getIntent().getStringExtra("child");
		// The bottom view is shown only when the launching intent carries "child" equal to the
		// text "true".
		if (child != null && child.equals("true")) {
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
		// Each tab opens its own popup anchored under itself and dims the list; the popups are
		// created in setOthers, so taps rely on setOthers having run.
		top_tab_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectorPop_left.showPopupwindow(top_tab_category);
				showDim();
			}
		});

		top_tab_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectorPop_mid.showPopupwindow(top_tab_area);
				showDim();
			}
		});

		top_tab_sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectorPop_right.showPopupwindow(top_tab_sort);
				showDim();
			}
		});
		dim_framlayout = (FrameLayout) findViewById(R.id.dim_framlayout);
		// The dim drawable is installed once at alpha 0 (invisible); showDim and hideDim
		// afterwards only switch its alpha between 160 and 0.
		dim_framlayout.setForeground(getResources().getDrawable(R.drawable.acs_popup_window_dim));
		dim_framlayout.getForeground().setAlpha(0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SearchRequestCode:
			// On RESULT_OK the returned keywords become the search name and the list restarts at
			// page 1 through the keyword request; other results are ignored.
			if (resultCode == RESULT_OK) {
				String keywords = data.getStringExtra("keywords");
				searchCategoryName = keywords;
				top_tab_category.setText(searchCategoryName);
				isRefresh = true;
				currentPage = 1;
				loadDataByKeyName(currentPage, searchCategoryName);

			}
			break;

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
				// The right button opens search and waits for its result, while the left button
				// opens the map without expecting one.
				case R.id.right_button:
					Intent intent = new Intent(GroupByListActivity.this, GroupBuySearchActivity.class);
					startActivityForResult(intent, SearchRequestCode);
					break;
				case R.id.left_button:
					Intent mapIntent = new Intent(GroupByListActivity.this, GroupBuyMapActivity.class);
					startActivity(mapIntent);
					break;
				}
			}
		});
	}

	@Override
	public void setOthers() {
		// Must run before setSelectedWindowListener, which attaches listeners to the three popups
		// created here; both depend on the tab views found in initView.
		initCategory();
		setSelectedWindowListener();
		mAdapter = new GroupbuyListAdapter(GroupByListActivity.this, mData);
		mXListView.setAdapter(mAdapter);
		String childId = getIntent().getStringExtra("childId");
		String childName = getIntent().getStringExtra("childName");
		// Unless both childId and childName are non-empty, page 1 loads without filters; with
		// both, the id becomes the category filter and the name is also sent as the keyword, so
		// the request carries both.
		if (childId == null || childId.equals("") || childName == null || childName.equals("")) {
			loadData(currentPage);
		} else {
			LLog.d("groupbuy", "childId=" + childId + "," + "childName=" + childName);
			mCategoryId = childId;
			searchCategoryName = childName;
			top_tab_category.setText(searchCategoryName);
			isRefresh = true;
			currentPage = 1;
			loadDataByKeyName(currentPage, searchCategoryName);
		}
		// Load-more starts off and is switched on only by dealWithGroupJson when totalPage exceeds
		// currentPage.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);

	}

	private void showDim() {
		if (dim_framlayout != null)
			dim_framlayout.getForeground().setAlpha(160);
	}

	private void hideDim() {
		if (dim_framlayout != null)
			dim_framlayout.getForeground().setAlpha(0);
	}

	// 菜单的初始化
	private void initCategory() {
		// A made-up "all" entry with an empty id and an empty child list; choosing it clears the
		// category filter.
		Category categoryAll = new Category();
		categoryAll.setId("");
		categoryAll.setName("全部分类");
		List<CategoryChild> childsAll = new ArrayList<CategoryChild>();
		CategoryChild child = new CategoryChild();
		child.setId("");
		child.setName("");
		categoryAll.setMinList(childsAll);

		if (AppHolder.categories != null) {
			// Only the references are copied into mCategories, so the removals below leave
			// AppHolder.categories itself unchanged.
			mCategories.addAll(AppHolder.categories);
			// 去掉不在团购中显示的分类
			for (int i = 0; i < mCategories.size(); i++) {
				// Categories whose name equals any of these six fixed names are dropped from this
				// screen.
				if (mCategories.get(i).getName().equals("小家电") || mCategories.get(i).getName().equals("应季产品")
						|| mCategories.get(i).getName().equals("家纺") || mCategories.get(i).getName().equals("鞋帽")
						|| mCategories.get(i).getName().equals("服装") || mCategories.get(i).getName().equals("3C数码")) {
					// Stepping i back makes the loop recheck the element that shifted into slot i;
					// with matches at 3 and 4, removing 3 moves the second to 3 and --i lets it be
					// tested.
					mCategories.remove(i);
					--i;
					continue;
				}
				LLog.d("zzz", "" + mCategories.get(i).getName());
			}
		}
		// Inserted after filtering so index 0 is always the "all" entry, which the listeners treat
		// specially.
		mCategories.add(0, categoryAll);

		CityArea areaAll = new CityArea();
		List<AreaItem> areaItems = new ArrayList<AreaItem>();
		areaAll.setId("");
		areaAll.setName("全部区域");
		areaAll.setMinList(areaItems);
		// The area list gets the same kind of "all" entry at index 0, ahead of the shared areas.
		mAreas.add(areaAll);

		if (AppHolder.areas != null) {
			mAreas.addAll(AppHolder.areas);
		}
		selectorPop_left = new SelectorPopUp(GroupByListActivity.this, mCategories);
		selectorPop_mid = new SelectorPopUp(GroupByListActivity.this, mAreas, 0);
		selectorPop_right = new SelectorPopUp(GroupByListActivity.this, sortData, null);

	}

	// 弹窗选择的监听
	private void setSelectedWindowListener() {
		selectorPop_left.setOnSelectedListener(new SelectorPopUp.OnSelectedListener() {

			@Override
			public void onSelected(String parentId, String selectedId, String selectedName) {
				LLog.d("zzz", "parentID:" + parentId + ",selectedId:" + selectedId + ",selectedName:" + selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {
				// Position 0 clears both the category id and the keyword, so later reloads use
				// loadData without a title.
				if (leftPostion == 0) {
					searchCategoryName = "";
					mCategoryId = "";
					mCategoryName = getResources().getString(R.string.categroy_all);
					top_tab_category.setText(mCategoryName);
					reLoadData();
					selectorPop_left.dismissPopupwindow();
				}
				// A parent with no children is chosen directly and the popup closes; one with
				// children stays open for a right-side pick in onRigthClick.
				if (mCategories.get(leftPostion).getMinList() == null
						|| mCategories.get(leftPostion).getMinList().size() == 0) {
					mCategoryId = mCategories.get(leftPostion).getId();
					mCategoryName = mCategories.get(leftPostion).getName();
					top_tab_category.setText(mCategoryName);
					reLoadData();
					selectorPop_left.dismissPopupwindow();
				}
			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion) {
				// Right-side positions beyond the child list are skipped, and picks under the
				// "all" entry at position 0 change nothing; this path does not close the popup.
				if (rightPostion < mCategories.get(leftPostion).getMinList().size()) {
					CategoryChild child = mCategories.get(leftPostion).getMinList().get(rightPostion);
					if (leftPostion != 0) {
						mCategoryId = child.getId();
						mCategoryName = child.getName();
						top_tab_category.setText(mCategoryName);
						reLoadData();
					}
				}
			}
		});

		selectorPop_mid.setOnSelectedListener(new SelectorPopUp.OnSelectedListener() {

			@Override
			public void onSelected(String parentId, String selectedId, String selectedName) {
				LLog.d("zzz", "parentID:" + parentId + ",selectedId:" + selectedId + ",selectedName:" + selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {
				// Same pattern as the category listener, except that only the area fields change
				// and the keyword is kept.
				if (leftPostion == 0) {
					mAreaId = "";
					mAreaName = getResources().getString(R.string.area_all);
					top_tab_area.setText(mAreaName);
					reLoadData();
					selectorPop_mid.dismissPopupwindow();
				}
				if (mAreas.get(leftPostion).getMinList() == null || mAreas.get(leftPostion).getMinList().size() == 0) {
					mAreaId = mAreas.get(leftPostion).getId();
					mAreaName = mAreas.get(leftPostion).getName();
					top_tab_area.setText(mAreaName);
					reLoadData();
					selectorPop_mid.dismissPopupwindow();
				}
			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion) {
				// Here a null child list is checked before its size, and picks under position 0
				// are again ignored.
				if (mAreas.get(leftPostion).getMinList() != null
						&& rightPostion < mAreas.get(leftPostion).getMinList().size()) {
					AreaItem child = mAreas.get(leftPostion).getMinList().get(rightPostion);
					if (leftPostion != 0) {
						mAreaId = child.getId();
						mAreaName = child.getName();
						top_tab_area.setText(mAreaName);
						reLoadData();
					}
				}
			}
		});
		selectorPop_right.setOnSelectedListener(new SelectorPopUp.OnSelectedListener() {

			@Override
			public void onSelected(String parentId, String selectedId, String selectedName) {
				LLog.d("zzz", "parentID:" + parentId + ",selectedId:" + selectedId + ",selectedName:" + selectedName);
			}

			@Override
			public void dismiss() {
				hideDim();
			}

			@Override
			public void onLeftClick(int leftPostion) {
				// Position 0 sends an empty sort id; any other position sends its index as text,
				// e.g. the fourth label (index 3) sends "3". The popup is not closed here.
				if (leftPostion == 0) {
					mSortId = "";
				} else {
					mSortId = "" + leftPostion;
				}
				mSortName = sortData[leftPostion];
				top_tab_sort.setText(mSortName);
				reLoadData();
			}

			@Override
			public void onRigthClick(int leftPostion, int rightPostion) {
				// 排序没有二级选项
			}
		});

	}

	/**
	 * Every filter change restarts at page 1 in replace mode; the keyword path is chosen whenever
	 * searchCategoryName is non-empty.
	 */
	public void reLoadData() {
		isRefresh = true;
		currentPage = 1;
		if (searchCategoryName != null && !searchCategoryName.equals("")) {
			loadDataByKeyName(currentPage, searchCategoryName);
		} else {
			loadData(currentPage);
		}
	}

	public void loadData(int page) {

		// Only page-1 loads show the wait dialog; it is created on first use and shown again on
		// later page-1 loads.
		if (page == 1) {
			if (loadingDialog != null)
				loadingDialog.show();
			else
				loadingDialog = Utils.showWaitDialog(this.getParent());
		}
		try {
			// Requests ten items per page with the current filters, the city code and the map
			// coordinates held in Constant.
			ZApplication.requestHttp(GroupByListActivity.this, HttpRequesterUtil.FP_GroupByList(mCategoryId,
					Constant.BDLocationCityCode, mAreaId, mSortId, Constant.MapX, Constant.MapY, page, 10),
					"http://www.shop.example/app/mobile.do", new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							Utils.dismissWaitDialog(loadingDialog);
							dealWithGroupJson(responseString);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// A failed load-more lowers currentPage again, so the next load-more
							// asks for the same page: page 3 fails, currentPage drops to 2, and
							// the next pull requests 3 again.
							if (!isRefresh)
								currentPage--;
							Utils.toastError(GroupByListActivity.this, "读取数据失败");
							Utils.dismissWaitDialog(loadingDialog);
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
	}

	public void loadDataByKeyName(int page, String keyName) {
		if (page == 1) {
			if (loadingDialog != null)
				loadingDialog.show();
			else
				loadingDialog = Utils.showWaitDialog(this.getParent());
		}
		// Same parameters as loadData plus "title" carrying the keyword.
		RequestParams keyParams = HttpRequesterUtil.FP_GroupByList(mCategoryId, Constant.BDLocationCityCode, mAreaId,
				mSortId, Constant.MapX, Constant.MapY, page, 10);
		keyParams.put("title", keyName);
		try {
			ZApplication.requestHttp(this, keyParams, "http://www.shop.example/app/mobile.do", new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					LLog.d("GroupByListActivity======onSuccess", responseString);
					Utils.dismissWaitDialog(loadingDialog);
					dealWithGroupJson(responseString);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (!isRefresh)
						currentPage--;
					Utils.toastError(GroupByListActivity.this, "读取数据失败");
					Utils.dismissWaitDialog(loadingDialog);
					mXListView.stopRefresh();
					mXListView.stopLoadMore();

				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void dealWithGroupJson(String responseString) {
		// The refresh indicator is stopped first, whatever the reply holds.
		mXListView.stopRefresh();
		JsonNode node = null;
		List<GroupBuyItem> data = null;
		try {
			node = HttpUtil.handleResult(responseString);
			String successCode = node.findValue("succeed").asText();
			LLog.e("------------------------0", successCode);
			// Any code other than "000" ends handling with load-more off; on a refresh the list is
			// emptied so rows from the previous filter don't remain, while on a load-more the rows
			// already shown are kept.
			if (!successCode.trim().equals("000")) {
				if (successCode.equals("002")) {
					Utils.checkData(mData, nodata_img);
				}
				mXListView.setPullLoadEnable(false);
				if (isRefresh) {
					if (mData != null) {
						mData.clear();
						mAdapter.setData(mData);
						mAdapter.notifyDataSetChanged();
						Utils.checkData(mData, nodata_img);
					}
				}
				LLog.e("------------------------1", successCode);
				return;
			}

			// Called here with the rows held before this reply; the calls after merging update the
			// no-data image again.
			Utils.checkData(mData, nodata_img);
			mXListView.setPullRefreshEnable(true);
			totalPage = node.findValue("totalPage").asInt();
			// Load-more stays on while a page remains past the current one. With totalPage 2:
			// on page 1, 2 <= 1 is false, so it is enabled; on page 2, 2 <= 2 is true, so it is
			// disabled.
			if (totalPage <= currentPage) {
				mXListView.setPullLoadEnable(false);
				// The all-loaded toast appears only when there were at least two pages, so a
				// single-page result ends silently.
				if (totalPage > 1) {
					Utils.toastError(GroupByListActivity.this, R.string.load_more_all);
				}
			} else {
				mXListView.setPullLoadEnable(true);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The "team" array is parsed even when the block above caught an exception, but not when
		// the reply did not parse at all.
		if (node == null) {
			return;
		}
		try {
			// Items come from the reply's "team" array, mapped to GroupBuyItem objects.
			data = JsonUtil.node2pojo(node.findValue("team"), new TypeReference<ArrayList<GroupBuyItem>>() {
			});

		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If "team" is missing or fails to map, the list stays as it was and only the dialog is
		// closed.
		if (data == null) {
			LLog.d("-----------", "data=null");
			Utils.dismissWaitDialog(loadingDialog);
			return;
		}
		// Replace or append: a refresh returning 10 items leaves 10 rows, and a following
		// load-more returning 8 leaves 18.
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
		Utils.dismissWaitDialog(loadingDialog);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh follows the same reset and path choice as reLoadData.
		isRefresh = true;
		currentPage = 1;
		if (searchCategoryName != null && !searchCategoryName.equals("")) {
			loadDataByKeyName(currentPage, searchCategoryName);
		} else {
			loadData(currentPage);
		}
	}

	@Override
	public void onLoadMore() {

		// Raised before the request so it names the page being asked for; onFailure undoes it.
		currentPage++;
		isRefresh = false;
		if (searchCategoryName != null && !searchCategoryName.equals("")) {
			loadDataByKeyName(currentPage, searchCategoryName);
		} else {
			loadData(currentPage);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is ignored and list positions run one ahead of mData indexes, so tapping
		// position 3 opens mData.get(2); the item's image path is appended to a fixed base
		// address.
		if (position >= 1) {
			Intent intent = new Intent(GroupByListActivity.this, GroupBuyDetailActivity.class);
			intent.putExtra("groupBuyId", mData.get(position - 1).getId());
			intent.putExtra("iconUrl", "http://www.shop.example/app/" + mData.get(position - 1).getImage());
			startActivity(intent);

		}
	}

}
