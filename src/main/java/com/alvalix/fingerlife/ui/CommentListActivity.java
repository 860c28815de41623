/*
 * Shows the paged comment list for the item named by the intent's id, type and state extras, ten
 * comments per request. loadComments posts the request for a page, and parseComments turns the
 * reply into list items. It replaces the list after a pull-to-refresh and appends after a
 * load-more. currentPage and isRefresh are shared by these steps: onRefresh and onLoadMore set
 * them before loading, parseComments reads them to decide paging and whether to clear, and
 * onFailure steps currentPage back after a failed load-more.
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
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity
										implements
										AdapterView.OnItemClickListener,
										XListView.LoadListener {
	IconTitleView titleView;
	private XListView listView = null;
	/**
	 * The list the adapter displays; parseComments clears it on refresh and appends each new page
	 * to it.
	 */
	List dataList = new ArrayList();
	private CommentAdapter adapter;
	private int startPage = 1;
	private boolean isRefresh = true;
	private String id, type, state;
	private int currentPage = 1;
    private int totalPage;
	Dialog loadingDialog;
	private ImageView noDataImage;

	@Override
	public void initView() {
		setContentView(R.layout.common_list_activity);
		titleView = (IconTitleView) findView(R.id.titleView);
		titleView.setTitle("商品评价");
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		state = getIntent().getStringExtra("state");
		listView = (XListView) findView(R.id.listView);
		noDataImage=(ImageView) findViewById(R.id.nodata_img);
	}

	@Override
	public void initListener() {
		listView.setOnItemClickListener(this);
		listView.setLoadListener(this);
		titleView.setOnTitleButtonClickListener(new TitleView.OnTitleButtonClickListener() {

			@Override
			public void onTitleButtonClick(int id) {
				switch (id) {
				case 0:
					finish();
					break;
				case 1:
					break;
				}

			}
		});

	}

	@Override
	public void initData() {
		adapter = new CommentAdapter(this, dataList);
		listView.setAdapter(adapter);
		// Load-more starts disabled and is turned on only once a reply reports more pages than
		// currentPage.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		loadComments(currentPage);
	}

	@Override
	public void registerActivity() {
		ActivityCollector.getInstance().addActivity(this);
		
	}


	public void loadComments(int pageIndex) {
		// Only the first page shows the loading dialog, which is created on first use and reused
		// afterwards.
		if(pageIndex == 1){
			if(loadingDialog!=null){
				loadingDialog.show();
			}else{
				loadingDialog = AppUtils.createLoadingDialog(this);
			}
		}
		try{
		ZApplication.post(
				this,
				RequestBuilder.commentListParams(id,
						type, state, pageIndex + "", "10"),
				"http://www.orderapp.example/app/mobile.do", new AsyncFingerHandler(
						this){

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						if(response != null){
							LogUtil.debug("comment onSuccess", response.toString());
							parseComments(response.toString());
						
							
						}
						
					}

					@Override
					public void onFailure(int statusCode, Throwable throwable) {
						LogUtil.debug("comment onFailure", "statusCode="+statusCode+",msg="+throwable.getMessage());
						listView.stopLoad();
						AppUtils.dismissDialog(loadingDialog);
						if (!isRefresh) {
							// onLoadMore already incremented currentPage, so stepping back lets
							// the next load-more ask for the same page again; a failed load of
							// page 3 returns currentPage to 2.
							currentPage--;
						}
						
					}

					@Override
					public void onFinish() {
					}
			
		});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void parseComments(String data) {
		listView.stopLoad();
		com.a.a.c.m_2 jsonObject = null;
		// This local list holds only the newly parsed page and shadows the field, which is why the
		// field is written as this.dataList below.
		List dataList = null;
		try {
			jsonObject = JsonParser.parse(data);
			String code = (jsonObject.b("succeed")).s();
			LogUtil.debug("------------------------0", code);
			// A status other than 000 disables both pulls, empties the list only on a refresh,
			// updates the no-data image and returns before any conversion.
			if (!code.trim().equals("000")) {
				listView.setPullLoadEnable(false);
				listView.setPullRefreshEnable(false);
				if (isRefresh) {// 下拉刷新
					if (this.dataList != null) {
						this.dataList.clear();
						adapter.setData(this.dataList);
						adapter.notifyDataSetChanged();
					}
				}
				AppUtils.updateNoDataView(this.dataList,(ImageView)findViewById(R.id.nodata_img));
				LogUtil.debug("------------------------1", code);
				AppUtils.dismissDialog(loadingDialog);
				return;
			}
			noDataImage.setVisibility(View.GONE);
			listView.setPullRefreshEnable(true);
			totalPage=jsonObject.b("totalPage").t();
			// With totalPage 3, reaching currentPage 3 disables load-more and shows the all-loaded
			// toast. With a single page, load-more is disabled without a toast.
			if(totalPage <= currentPage){
				listView.setPullLoadEnable(false);
				if(totalPage>1){
					AppUtils.showToastRes(this,R.string.load_more_all);
				}
			}else{
				listView.setPullLoadEnable(true);
				
			}
			AppUtils.updateNoDataView(this.dataList,(ImageView)findViewById(R.id.nodata_img));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if the block above threw after parsing, as long as jsonObject was set. A
		// failed conversion leaves the local list null, so nothing is appended.
		try {
			if (jsonObject != null) {
				dataList = (List) GsonUtil.convert(jsonObject.b("comment"),
						new CommentListTypeReference(this));
			}
		} catch (com.a.a.b.i e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if (dataList != null) {
			LogUtil.error("-----------", "data.size()=" + dataList.size());
			
		}
		// A refresh clears the old items first, so page 1 replaces them; a load-more keeps them
		// and appends.
		if (isRefresh) {// 下拉刷新
			this.dataList.clear();

		} 
		if (dataList != null) {
			this.dataList.addAll(dataList);
		}
		adapter.setData(this.dataList);
		adapter.notifyDataSetChanged();
		AppUtils.updateNoDataView(this.dataList,(ImageView)findViewById(R.id.nodata_img));
		AppUtils.dismissDialog(loadingDialog);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 1;
		loadComments(currentPage);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request is sent; onFailure undoes it for a failed load-more.
		currentPage ++;
		isRefresh = false;
		loadComments(currentPage);
		
	}

	
	
}
