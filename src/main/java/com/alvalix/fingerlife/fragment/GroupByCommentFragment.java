/*
 * Shows the signed-in user's comments in a pull-to-refresh list, fetched from the server ten per
 * page. loadData sends the request for one page, and the response handler passes the body to
 * dealWithGroupJson. That method either replaces the list (refresh) or appends to it (load more),
 * and it switches the pull gestures on or off from the reported page count. onRefresh and
 * onLoadMore set the fields isRefresh and currentPage before each request, and the response or
 * failure reads them again, so they must describe the request in flight. Page 1 is requested when
 * the view is built and again on every onResume.
 */
package com.alvalix.fingerlife.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CommentListAdapter;
import com.alvalix.fingerlife.entity.Comment;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.JsonUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class GroupByCommentFragment extends BaseImageListFragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener {

	private XListView mXListView = null;
	private CommentListAdapter mAdapter;
	private List<Comment> mData = new ArrayList<Comment>();

	/**
	 * True while the request in flight is a page-1 reload. It decides whether a response replaces
	 * or extends mData, and whether a failure rolls currentPage back.
	 */
	private boolean isRefresh = true;// 下拉刷新
	private int currentPage = 1;
	private String type;
	private String state;
	private int totalPage;
	private Dialog loadingDialog;
	private ImageView nodata_img;

	IconTitleView titleView;

	/**
	 * node 2 gives state "1", and every other value, 3 included, gives state "2"; type is always
	 * "2". Both are sent unchanged with each request.
	 */
	public static GroupByCommentFragment getInstance(int node) {
		GroupByCommentFragment f = new GroupByCommentFragment();
		if(node == 2){
			f.state = "1";
		}else if( node == 3){
			f.state = "2";
		}else{
			f.state = "2";
		}
		f.type = "2"; 
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1, so returning to the fragment after loading more replaces the list
		// rather than appending a page again.
		onRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.ucenter_list_fragment, null);
		nodata_img = (ImageView) mView.findViewById(R.id.nodata_img);
		initPullDownView(mView);

		return mView;
	}

	/**
	 * 初始化评论列表
	 */
	private void initPullDownView(View mView) {
		mXListView = (XListView) mView.findViewById(R.id.listView);
		mXListView.setOnItemClickListener(this);
		mXListView.setXListViewListener(this);
		mAdapter = new CommentListAdapter(getActivity(), mData);
		mXListView.setAdapter(mAdapter);

		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		loadData(currentPage);
	}

	/**
	 * 加载数据
	 */
	public void loadData(int currentPage) {
		// 加载第一页数据的时候显示加载框
		if (currentPage == 1) {
			// 查看之前是否创建dialog
			if (loadingDialog != null) {
				// Reuses the dialog from an earlier page-1 load instead of building a new one;
				// load-more requests show no dialog at all.
				loadingDialog.show();
			} else {
				loadingDialog = Utils.showWaitDialog(getActivity());
			}
		}

		try {
			// The page number and the page size "10" are sent as strings. The parameter here
			// shadows the field, so the failure callback below reaches the field through
			// GroupByCommentFragment.this.
			ZApplication.requestHttp(getActivity(),HttpRequesterUtil.FP_commentListByUserId(Utils.getUserId(getActivity()), type, state, currentPage+"", "10"),
		    		"http://www.api-host.example/app/mobile.do",new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,String responseString) {
							LLog.d("GroupByCommentFragment======onSuccess", responseString);
							Utils.dismissWaitDialog(loadingDialog);
							dealWithGroupJson(responseString);
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
							if (!isRefresh) {
								// Undoes the increment made by onLoadMore, so the next pull asks
								// for the same page again; a failed refresh stays on page 1.
								GroupByCommentFragment.this.currentPage--;
							}
							Utils.toastError(getActivity(), "读取数据失败");
							Utils.dismissWaitDialog(loadingDialog);
							Utils.checkData(mData, nodata_img);
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理请求回来的评论数据
	 * 
	 * @param result
	 */
	public void dealWithGroupJson(String result) {
		// Ends the pull-to-refresh header on every response, before parsing, so it also stops when
		// parsing fails.
		mXListView.stopRefresh();
		JsonNode json = null;
		List<Comment> data = null;
		try {
			json = HttpUtil.handleResult(result);

			String succeed = json.findValue("succeed").asText();
			LLog.e("------------------------0", succeed);
			if (succeed.trim().equals("000")) {
				// Called with mData before the new page is merged; it is called again after the
				// merge below.
				Utils.checkData(mData, nodata_img);
				mXListView.setPullRefreshEnable(true);
				// 获取总页数
				totalPage = json.findValue("totalPage").asInt();
				// Load more stays off once currentPage has reached totalPage.
				if (totalPage <= currentPage) {
					// Example: totalPage 3 with currentPage 2 enables load more, while currentPage
					// 3 disables it and shows the load_more_all toast; a single-page result shows
					// that toast as well.
					mXListView.setPullLoadEnable(false);
					Utils.toastError(getActivity(), R.string.load_more_all);
				} else {
					mXListView.setPullLoadEnable(true);
				}
			} else {
				if (succeed.equals("002")) {
					Utils.checkData(mData, nodata_img);
				}
				// Any code other than "000" turns off both gestures; they come back only after a
				// later "000" response, which needs a new request from onResume.
				mXListView.setPullLoadEnable(false);
				mXListView.setPullRefreshEnable(false);
				// A failed refresh drops the old items, while a failed load more keeps the pages
				// already shown.
				if (isRefresh && mData != null) {
					mData.clear();
					mAdapter.setData(mData);
					mAdapter.notifyDataSetChanged();
				}
				LLog.e("------------------------1", succeed);
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// This is reached only after a successful parse with code "000".
		try {
			data = JsonUtil.node2pojo(json.findValue("comment"),new TypeReference<ArrayList<Comment>>() {});
		} catch (JsonProcessingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if(data!=null){LLog.d("-----------", "data.size()="+data.size());}
		// Errors from node2pojo are only logged and leave data null, so a "000" response with an
		// unreadable comment array changes nothing.
		if (data == null) {
			return;
		}

		// Refresh replaces the list and load more appends to it. Both paths call addAll(data),
		// which is non-null here.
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
		// isRefresh is set before the request so that both handlers treat it as a reload.
		isRefresh = true;
		currentPage = 1;
		loadData(currentPage);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request and is rolled back if the request fails.
		currentPage++;
		isRefresh = false;
		loadData(currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
