/*
 * Shows the current user's comments in a paged pull-to-refresh XListView. The "state" extra picks
 * the title and is sent to the server along with the fixed type "2", the user id, the page number
 * and a page size of 10. loadData requests one page and dealWithGroupJson parses the reply. It
 * uses "totalPage" to decide whether more pages can load, then replaces or appends to mData, the
 * list shared with the adapter. onRefresh and onLoadMore set isRefresh and currentPage before each
 * request, and a failed load-more steps currentPage back.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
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
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 用户中心评论列表
 * state:
 * 1,标识团购的评论
 * 2，标识购物的评论
 * 其他,所有的评论
 */
public class UserCenterCommentListActivity extends BaseActivity implements
		XListView.IXListViewListener , AdapterView.OnItemClickListener {

	private XListView mXListView = null;
	private List<Comment> mData = new ArrayList<Comment>();
	/**
	 * True means the next result replaces the list; false means it is appended.
	 */
	private boolean isRefresh = true;
	/**
	 * One-based page index sent with each request.
	 */
	private int currentPage = 1;
	private CommentListAdapter mAdapter;
	private Dialog loadingDialog;
	TitleView titleView;
	private String type;
	private ImageView nodata_img;
	private String state;
	private int totalPage;

	@Override
	public void initView() {
		setContentView(R.layout.fp_collection_list_activity);
		titleView = (TitleView) findView(R.id.titleView);
		titleView.getTitleButton(1).setVisibility(View.GONE);
		// The same type value is sent with every request; only state varies with the caller.
		type = "2";
		// The caller must supply the "state" extra, because equals is called on it directly. "1"
		// and "2" get their own titles, and anything else gets the general title.
		state = getIntent().getStringExtra("state");
		if (state.equals("1")){
			titleView.setTitleText("团购评价");
		}else if (state.equals("2")){
			titleView.setTitleText("购物评价");
		}else {
			titleView.setTitleText("我的评价");
		}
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
					default:
						break;
				}
			}
		});
	}

	@Override
	public void setOthers() {
		// 设置适配器
		mAdapter = new CommentListAdapter(this, mData);
		mXListView.setAdapter(mAdapter);
		// Load-more stays off until a reply shows that more pages exist.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		// 加载数据
		loadData(currentPage);
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 加载数据方法
	 */
	public void loadData(int currentIndex) {
		// The blocking dialog appears only for page 1 (the first load and pull-to-refresh).
		// Load-more relies on the list's own footer.
		if (currentIndex == 1) {
			if (loadingDialog != null) {
				loadingDialog.show();
			} else {
				loadingDialog = Utils.showWaitDialog(UserCenterCommentListActivity.this);
			}
		}

		try {
			ZApplication.requestHttp(UserCenterCommentListActivity.this,
					HttpRequesterUtil.FP_commentListByUserId(Utils
							.getUserId(UserCenterCommentListActivity.this), type, state, ""
							+ currentIndex, "10"),"http://www.app-server.example/api/mobile.do", new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  String responseBody) {
							Utils.dismissWaitDialog(loadingDialog);
							dealWithGroupJson(responseBody);
						}

						@Override
						public void onFailure( int statusCode, Header[] headers,
											   String responseBody, Throwable throwable) {
							Utils.toastError(UserCenterCommentListActivity.this, "读取数据失败");
							mXListView.stopRefresh();
							mXListView.stopLoadMore();
							if (!isRefresh) {
								// A failed load-more undoes the increment. For example, if page 3
								// fails, currentPage returns to 2 and the next load-more asks for
								// 3 again.
								currentPage--;
							}
							Utils.dismissWaitDialog(loadingDialog);
							Utils.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析json数据
	 */
	public void dealWithGroupJson(String json) {
		// Both pull indicators are stopped before parsing, whatever the outcome.
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		JsonNode node = null;
		List<Comment> data=null;
		try {
			node = HttpUtil.handleResult(json);
			String sCode = node.findValue("succeed").asText();
			LLog.e("------------------------0",sCode);
			if (sCode.trim().equals("000")) {
				nodata_img.setVisibility(View.GONE);
				mXListView.setPullRefreshEnable(true);
				totalPage = node.findValue("totalPage").asInt();
				// With totalPage 3 and currentPage 1, load-more is enabled. At currentPage 3 it is
				// disabled and the all-loaded toast shows. With totalPage 1 it is disabled with no
				// toast.
				if (totalPage > currentPage) {
					mXListView.setPullLoadEnable(true);
				} else {
					mXListView.setPullLoadEnable(false);
					if (totalPage > 1) {
						Utils.toastError(UserCenterCommentListActivity.this, R.string.load_more_all);
					}
				}
				Utils.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
			} else {
				// A non-success code turns off both pulls. On a refresh it also empties the list
				// so stale comments are not shown.
				mXListView.setPullLoadEnable(false);
				mXListView.setPullRefreshEnable(false);
				if (isRefresh) {
					if (mData != null) {
						mData.clear();
						mAdapter.setData(mData);
						mAdapter.notifyDataSetChanged();
					}
				}
				Utils.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
				LLog.e("------------------------1",sCode);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse error the list is left unchanged; the dialog was already dismissed in
			// onSuccess.
			return;
		}

		try {
			// If mapping "comment" fails, data stays null and nothing is appended.
			data = JsonUtil.node2pojo(node.findValue("comment"), new TypeReference<ArrayList<Comment>>() {});
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(data!=null){
			LLog.d("-----------","data.size()="+data.size());
		}
		// A refresh clears the list before appending. If the mapping failed, the list therefore
		// ends up empty.
		if (isRefresh) {
			mData.clear();
		}
		if (data != null) {
			mData.addAll(data);
		}
		mAdapter.setData(mData);
		mAdapter.notifyDataSetChanged();
		Utils.checkData(mData, (ImageView)findViewById(R.id.nodata_img));
		Utils.dismissWaitDialog(loadingDialog);
	}

	@Override
	public void onItemClick (AdapterView< ? > parent , View view , int position , long id){
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// A refresh always restarts from the first page.
		currentPage = 1;
		loadData(currentPage);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request and rolled back in onFailure if the request fails.
		currentPage++;
		isRefresh = false;
		loadData(currentPage);
	}

}
