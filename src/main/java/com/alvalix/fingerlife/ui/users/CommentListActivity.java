/*
 * Shows a paged list of comments for the item named by the intent extras id, type and state, using
 * an XListView with pull-to-refresh and load-more. Each request asks for page currentPage with a
 * page size of "10". dealWithGroupJson then sets the pull flags from totalPage and either replaces
 * mData (refresh) or appends to it (load more) before notifying the adapter. onRefresh and
 * onLoadMore set isRefresh and currentPage before they call loadData, and those two fields decide
 * how the reply is merged and whether a failed load-more steps currentPage back. After each
 * outcome Utils.checkData uses mData to drive the nodata_img empty-state image.
 */
package com.alvalix.fingerlife.ui.users;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CommentListAdapter;
import com.alvalix.fingerlife.entity.Comment;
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
import com.alvalix.fingerlife.view.XListView;
import com.alvalix.fingerlife.view.XListView.IXListViewListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class CommentListActivity extends BaseActivity implements IXListViewListener, OnItemClickListener {
	IconTitleView titleView;

	private XListView mXListView = null;
	private List<Comment> mData = new ArrayList<Comment>();
	private CommentListAdapter mAdapter;

	private Dialog loadingDialog;
	 private ImageView nodata_img;

	private int page = 1;
	/**
	 * The page count reported by the last successful reply; it is compared with currentPage to
	 * decide whether load-more stays enabled.
	 */
	private int totalPage;
	/**
	 * True means the next reply replaces mData; false means the reply is appended.
	 */
	private boolean isRefresh = true;
	/**
	 * The page last requested; it starts at 1 and is reset to 1 by onRefresh.
	 */
	private int currentPage = 1;
	private String id;
	private String type;
	private String state;

	@Override
	public void initView() {
		setContentView(R.layout.common_list_activity);
		titleView = (IconTitleView) findView(R.id.titleView);
		titleView.setTitleText("商品评价");
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		state = getIntent().getStringExtra("state");
		mXListView = (XListView) findView(R.id.listView);
		nodata_img = (ImageView) findViewById(R.id.nodata_img);

	}

	@Override
	public void setListener() {
		mXListView.setOnItemClickListener(this);
		mXListView.setXListViewListener(this);
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View view) {
				switch (view.getId()) {
				case R.id.left_button:
					finish();
					break;
				}
			}
		});
	}

	@Override
	public void setOthers() {
		mAdapter = new CommentListAdapter(this, mData);
		mXListView.setAdapter(mAdapter);
		// Load-more starts disabled until a reply reports more pages than currentPage.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		loadData(currentPage);
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void loadData(final int page) {
		// The wait dialog appears only for page 1; later pages rely on the list's load-more footer
		// instead.
		if (page == 1) {
			if (loadingDialog != null) {
				loadingDialog.show();
			} else {
				loadingDialog = Utils.showWaitDialog(CommentListActivity.this);
			}
		}
		try {
			ZApplication.requestHttp(CommentListActivity.this, HttpRequesterUtil.FP_commentList(id, type, state, page + "", "10"), "http://app.example/service/mobile.do",
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							LLog.d("CommentListActivity======onSuccess", responseString);
							Utils.dismissWaitDialog(loadingDialog);
							// 数据返回成功
							dealWithGroupJson(responseString);

						}

						// 获取数据失败
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

							Utils.toastError(CommentListActivity.this, "读取数据失败");
							Utils.dismissWaitDialog(loadingDialog);
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							// This undoes the increment from onLoadMore; for example, if page 3
							// fails, currentPage drops back to 2 so the next load-more asks for
							// page 3 again.
							if (!isRefresh) {
								currentPage--;
							}
							Utils.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 解析json数据
	public void dealWithGroupJson(String json) {
		// The refresh header and the load-more footer are stopped before parsing, so they reset
		// even when the server returns an error code.
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		JsonNode result = null;
		List<Comment> data = null;
		try {
			result = HttpUtil.handleResult(json);
			String succeedCode = result.findValue("succeed").asText();
			LLog.e("------------------------0", succeedCode);
			// The code is trimmed, so "000" with surrounding whitespace still counts as success;
			// on any other code both pull gestures are disabled and a refresh empties the list.
			if (!succeedCode.trim().equals("000")) {
				mXListView.setPullLoadEnable(false);
				mXListView.setPullRefreshEnable(false);
				if (isRefresh && mData != null) {
					mData.clear();
					mAdapter.setData(mData);
					mAdapter.notifyDataSetChanged();
				}
				Utils.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
				LLog.e("------------------------1", succeedCode);
				return;
			}
			nodata_img.setVisibility(View.GONE);
			mXListView.setPullRefreshEnable(true);
			// If a field is missing or a step above throws, the exception is only logged and
			// comment parsing below still runs.
			totalPage = result.findValue("totalPage").asInt();
			// Load more is enabled only while totalPage exceeds currentPage. For example,
			// totalPage 1 on page 1 disables it with no toast, because the toast needs totalPage >
			// 1.
			if (totalPage <= currentPage) {
				mXListView.setPullLoadEnable(false);
				if (totalPage > 1) {
					Utils.toastError(CommentListActivity.this, R.string.load_more_all);
				}
			} else {
				mXListView.setPullLoadEnable(true);
			}
			Utils.checkData(mData, (ImageView)findViewById(R.id.nodata_img));

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The null checks cover a failed handleResult and a reply that has no "comment" node;
			// data then stays null and only the merge step below runs.
			if (result != null && result.findValue("comment") != null) {
				data = JsonUtil.node2pojo(result.findValue("comment"), new TypeReference<ArrayList<Comment>>() {
				});
			}
		} catch (JsonProcessingException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		if (data != null) {
			LLog.d("-----------", "data.size()=" + data.size());
		}
		// On refresh the old list is dropped first; on load-more page 2's 10 comments follow page
		// 1's 10, giving 20.
		if (isRefresh) {
			mData.clear();
		}
		if (data != null) {
			mData.addAll(data);
		}
		mAdapter.setData(mData);
		mAdapter.notifyDataSetChanged();
		Utils.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
		// On success the dialog was already dismissed in onSuccess, so this second call covers the
		// path where dealWithGroupJson is reached by that handler.
		Utils.dismissWaitDialog(loadingDialog);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 1;
		loadData(currentPage);
	}

	@Override
	public void onLoadMore() {

		// The page is incremented before the request; the failure handler decrements it again
		// because isRefresh is false.
		currentPage++;
		isRefresh = false;
		loadData(currentPage);
	}
}
