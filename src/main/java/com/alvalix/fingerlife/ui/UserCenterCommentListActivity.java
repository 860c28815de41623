/*
 * Paged list of the user's reviews; the title comes from the "state" extra: "1" for group-buy, "2"
 * for shopping, anything else for a general title. initData binds CommentAdapter to the comments
 * list and loads page 1. onRefresh resets pageIndex to 1 and onLoadMore increments it; each sets
 * isRefreshFlag before calling loadPage, which posts a request for 10 items per page.
 * handleResponse parses a response string and checks its "succeed" code. It then uses totalPage to
 * decide whether refresh and load-more are allowed, either replaces or appends to comments, and
 * updates the adapter and the empty-state image.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CommentAdapter;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.GsonUtil;
import com.alvalix.fingerlife.util.JsonParser;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 评价列表界面
 */
public class UserCenterCommentListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.LoadListener {

	@Override
	public void initView() {
		setContentView(R.layout.fp_collection_list_activity);
		titleView = (TitleView) findView(R.id.titleView);
		titleView.getButton(1).setVisibility(View.GONE);
		// commentType is fixed at "2" and is sent with every page request.
		commentType = "2";
		// The intent must carry "state", because equals is called on it directly.
		state = getIntent().getStringExtra("state");
		if (state.equals("1")) {
			titleView.setTitleText("团购评价");
		} else if (state.equals("2")) {
			titleView.setTitleText("购物评价");
		} else {
			titleView.setTitleText("我的评价");
		}
		listView = (XListView) findView(R.id.listView);
		noDataImage = (ImageView) findViewById(R.id.nodata_img);
	}

	@Override
	public void initListener() {
		listView.setOnItemClickListener(this);
		listView.setLoadListener(this); // 设置监听器
		titleView.setBackListener(new CommentListBackListener(this));
	}

	@Override
	public void initData() {
		commentAdapter = new CommentAdapter(this, comments);
		listView.setAdapter(commentAdapter);
		// Load-more starts disabled; only handleResponse turns it on, once totalPage is greater
		// than the current page.
		listView.setLoadMoreEnabled(false);
		listView.setRefreshEnabled(true);
		loadPage(pageIndex);
	}

	/** 把当前activity加入列表中 */
	@Override
	public void addToCollector() {
		ActivityCollector.getInstance().addActivity(this);
	}

	Dialog progressDialog;
	List comments = new ArrayList();
	private XListView listView = null;
	private int totalPage;
	private CommentAdapter commentAdapter;
	TitleView titleView;
	private int pageIndex = 1;
	private String commentType;
	private ImageView noDataImage;
	private String state;
	private boolean isRefreshFlag = true;// 是否刷新

	public void loadPage(int pageNumber) {
		// Only page 1 shows the progress dialog; later pages show none.
		if (pageNumber == 1) {
			if (progressDialog != null) {
				progressDialog.show();
			} else {
				progressDialog = AppUtils.createProgressDialog(this);
			}
		}
		try {
			// Both the page number and the page size of "10" are sent as strings.
			ZApplication.postRequest(this, RequestBuilder.buildCommentListParams(AppUtils.getUserId(this), commentType, state,
					String.valueOf(pageNumber), "10"), "http://www.service.example/app/mobile.do", new CommentListRequestCallback(this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void handleResponse(String response_data) {
		List data = null;
		// The list's loading state is stopped first, so it ends on every path below, including the
		// early returns.
		listView.stopLoading();
		com.a.a.c.m_2 json = null;// 请求返回的json
		try {
			json = JsonParser.parse(response_data);
			String succeed = json.b("succeed").s();
			LogUtil.i("------------------------0", succeed);
			// Any code other than "000" after trimming counts as failure. Refresh and load-more
			// are both disabled, and on a refresh the list is emptied before the no-data image is
			// checked.
			if (!succeed.trim().equals("000")) {
				listView.setLoadMoreEnabled(false);
				listView.setRefreshEnabled(false);
				if (isRefreshFlag && comments != null) {
					comments.clear();
					commentAdapter.setData(comments);
					commentAdapter.notifyDataSetChanged();
				}
				AppUtils.checkNoData(comments, (ImageView) findViewById(R.id.nodata_img));
				LogUtil.i("------------------------1", succeed);
				AppUtils.dismissDialog(progressDialog);
				return;
			}
			noDataImage.setVisibility(View.GONE);
			listView.setRefreshEnabled(true);
			this.totalPage = json.b("totalPage").t();
			// Example: with totalPage 3 and pageIndex 3, load-more is disabled and the "all
			// loaded" toast appears. With totalPage 1 it is disabled without a toast. With
			// pageIndex 2 of 3 it stays enabled.
			if (totalPage <= pageIndex) {
				listView.setLoadMoreEnabled(false);// 隐藏，滑到底部，”加载更多“
				if (totalPage > 1) {
					AppUtils.showToast(this, R.string.load_more_all);
				}
			} else {// 显示
				listView.setLoadMoreEnabled(true);
			}
			AppUtils.checkNoData(comments, (ImageView) findViewById(R.id.nodata_img));

		} catch (Exception e) {
			e.printStackTrace();
			if (json == null) {
				AppUtils.dismissDialog(progressDialog);
				return;
			}
		}
		try {
			// A deserialization error leaves data null. A load-more then keeps the current items,
			// while a refresh still empties the list.
			data = (List) GsonUtil.fromJson(json.b("comment"), new CommentTypeToken(this));
		} catch (com.a.a.b.i e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (data != null) {
			LogUtil.e("-----------", "data.size()=" + data.size());
		}
		// 添加到Adapter
		if (isRefreshFlag) {// 刷新，清空数据
			comments.clear();
		}
		if (data != null) {
			comments.addAll(data);
		}
		commentAdapter.setData(comments);
		commentAdapter.notifyDataSetChanged();
		AppUtils.checkNoData(comments, (ImageView) findViewById(R.id.nodata_img));
		AppUtils.dismissDialog(progressDialog);
	}

	/**
	 * 列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// The flag and the index are set before loadPage, so handleResponse treats the answer as
		// page 1 and clears the old items.
		isRefreshFlag = true;
		pageIndex = 1;
		loadPage(pageIndex);
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// pageIndex is raised before the request, and handleResponse compares that raised value
		// with totalPage.
		pageIndex++;
		isRefreshFlag = false;
		loadPage(pageIndex);
	}

}
