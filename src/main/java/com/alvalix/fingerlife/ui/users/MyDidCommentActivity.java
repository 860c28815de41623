/*
 * Shows the signed-in user's comments of one type in a pull-to-refresh list, fetched from the
 * server 10 rows at a time. initView reads the type extra and connects the list to onRefresh and
 * onLoadMore, and setOthers shows a wait dialog and asks for the first page. Each of these fetch
 * paths goes through getMyCommentList, whose isRefresh guard allows only one request at a time.
 * The reply arrives in onSuccess or onFailure, which parse it with getCommentByJSONObject, fill or
 * roll back the page counters, dismiss the dialog and end the list's loading state.
 */
package com.alvalix.fingerlife.ui.users;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.apkfuns.logutils.LogUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.MyDidCommentAdapter;
import com.alvalix.fingerlife.adapter.MyHasCommentAdapter;
import com.alvalix.fingerlife.entity.MyCommentList.UserCommentsListBean;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyDidCommentActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener,OnRefreshListener,HttpResponse{
	/**
	 * Request code checked in onActivityResult; a result carrying it with RESULT_OK reloads the
	 * list from page 0.
	 */
	private static final int REQUESTCODE_COMMENT = 545;//添加评论
	public LRecyclerView mRecyclerView;
	public LRecyclerViewAdapter mViewAdapter;
	public LinearLayoutManager mLayoutManager;
	private MyDidCommentAdapter mAdapter;
	private UserInfo userInfo=null;
	/**
	 * Zero-based page index sent to the server; onLoadMore raises it only when page is still below
	 * totalPage, and a failed or rejected load steps it back.
	 */
	private int currentPage = 0;
	/**
	 * Guard flag that is true while a request is in flight, so getMyCommentList sends nothing
	 * while it stays true. It is cleared in onSuccess and onFailure, and when no request is sent.
	 */
	private boolean isRefresh = false;
	private RelativeLayout nodateimg;
	private List<UserCommentsListBean> commentList=new ArrayList<UserCommentsListBean>();
	private Dialog loadingDialog;
	private String type = "";
	/**
	 * Count of load-more pulls since the last refresh, compared with totalPage; unlike currentPage
	 * it also grows when onLoadMore finds no page left. A value of 0 tells onSuccess to replace
	 * the rows instead of appending.
	 */
	private int page=0;
	/**
	 * Stays -1 until the first successful reply stores "totalPage", so page<totalPage is false
	 * before then.
	 */
	private int totalPage=-1;

	/**
	 * A comment with a non-empty company id opens the shop screen, with the id passed as
	 * cafeteriaId; a comment without one opens the fixed web page in ActivitiesWebViewActivity
	 * instead.
	 */
	MyHasCommentAdapter.OnAddClickListener onAddClickListener = new MyHasCommentAdapter.OnAddClickListener() {
		@Override
		public void onImageClick(int position,
								 UserCommentsListBean commitDetail) {
			if (!TextUtils.isEmpty(commitDetail.getCompId())) {
				Intent intent = new Intent(MyDidCommentActivity.this, ShopActivity.class);
				intent.putExtra("cafeteriaId", commitDetail.getCompId());
				startActivity(intent);
			} else {
				Intent intent = new Intent(MyDidCommentActivity.this, ActivitiesWebViewActivity.class);
				intent.putExtra("url", "http://delivery.example/html/index.html?AppType=app");
				intent.putExtra("title", "曹操送");
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user id taken from this is sent with every list request.
		userInfo = Utils.getUserLogin(this);
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_my_did_comment);
		setToolbar("我的评价", null);
		// A missing or empty type only shows a toast here; getMyCommentList then sends no
		// request and dismisses the wait dialog itself.
		type = getIntent().getStringExtra("type");
		if (type == null || type.equals("")) {
			Utils.toastError(this, "评论类型未传入");
		}
		mRecyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
		nodateimg= (RelativeLayout) findViewById(R.id.empty_layout);
		// The list shows this layout itself whenever the adapter has no rows.
		mRecyclerView.setEmptyView(nodateimg);
		mAdapter=new MyDidCommentAdapter(this);
		// Rows are added to and cleared on mAdapter, while the list itself is given this wrapper
		// around it.
		mViewAdapter=new LRecyclerViewAdapter(mAdapter);
		mLayoutManager=new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mViewAdapter);
		mRecyclerView.setOnLoadMoreListener(this);
		mRecyclerView.setOnRefreshListener(this);
		// Starts the list's refresh from code; if that leads to a request while the one from
		// setOthers is still pending, the isRefresh guard drops it.
		mRecyclerView.forceToRefresh();
	}

	/**
	 * 设置监听器
	 */
	@Override
	public void setListener() {

	}

	/**
	 * 设置其他，数据设置
	 */
	@Override
	public void setOthers() {
		commentList = new ArrayList<>();
		// The reply handlers dismiss this dialog, and so does getMyCommentList when it sends
		// nothing or the send throws.
		loadingDialog = Utils.showWaitDialog(this);
		getMyCommentList();
	}


	/**
	 * 获取评论列表，请求进行中时不重复发起
	 */
	private void getMyCommentList() {
		// If this guard is already set, the call is dropped silently. When type is empty no
		// request is made, and the flag and the wait dialog are cleared.
		if(!isRefresh){
			isRefresh=true;
			if (type != null && !type.equals("")) {
				try {
					// The page size is 10, the same count passed to refreshComplete. If the
					// request throws, the dialog is dismissed and isRefresh is cleared.
					ZApplication.useHttp(this,
							HttpRequesterUtil.getMyComment(userInfo.getUserId(), type, currentPage, 10),
							"http://api.example/userInfo/1252", new HttpResponseHandler(
							"http://api.example/userInfo/1252", this, this));
				} catch (Exception e) {
					Utils.dismissWaitDialog( loadingDialog);
					isRefresh = false;
					mRecyclerView.refreshComplete(10);
					Utils.toastError(this, "获取失败");
				}
			} else {
				isRefresh = false;
				Utils.dismissWaitDialog(loadingDialog);
				mRecyclerView.refreshComplete(10);
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Both counters return to 0, so the reply for page 0 makes onSuccess clear the adapter
		// before adding rows.
		page=0;
		currentPage = 0;
		getMyCommentList();
	}

	@Override
	public void onLoadMore() {
		// page is compared with totalPage, a count received from the server. Example: with
		// totalPage 3, pages 1 and 2 pass this check and page 3 reaches the "all loaded" branch.
		page++;
		if(page<totalPage){
			currentPage++;
			getMyCommentList();
		}else{
			Utils.toastError(this, "数据加载完成");
			mRecyclerView.refreshComplete(10);
		}
	}

	/**
	 * 添加评论返回后重新加载
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_COMMENT && resultCode == RESULT_OK) {
			// Requests page 0 again behind a new wait dialog.
			currentPage = 0;
			commentList = new ArrayList<>();
			loadingDialog = Utils.showWaitDialog(this);
			getMyCommentList();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String action) {
		Utils.dismissWaitDialog(loadingDialog);
		Utils.toastError(this, "获取失败");
		isRefresh = false;
		// Rolls back a failed load-more so the next pull asks for the same page. Example:
		// currentPage 2 and page 2 become 1 and 1, and the next onLoadMore sends page 2 again.
		if (currentPage > 0) {
			currentPage--;
			page--;
		}
		mRecyclerView.refreshComplete(10);
		// commentList is never filled in this class, so it is checked only when the adapter
		// shows no rows.
		if (mAdapter.getItemCount() == 0) {
			Utils.checkData(commentList, nodateimg);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		Utils.dismissWaitDialog(loadingDialog);
		String reresult = response.optString("result");
		// Only replies for the comment-list action are handled; for any other action the dialog is
		// dismissed, but isRefresh stays set and the list's loading state is not ended.
		if (action.equals("http://api.example/userInfo/1252")) {
			LogUtils.d("我的评论2" + response.toString());
			// "1200" is the only result treated as success; any other value, including the empty
			// string optString gives for a missing key, takes the rollback branch.
			if (reresult.equals("1200")) {
				// page 0 means a first load or a refresh, so old rows are dropped; later pages are
				// appended.
				if (page==0){
					mAdapter.clear();
				}
				List<UserCommentsListBean> orderLists = getCommentByJSONObject(response);
				mAdapter.addAll(orderLists);
				mAdapter.notifyDataSetChanged();
				// optInt gives 0 when totalPage is missing, and then every onLoadMore takes the
				// all-loaded branch, since page 1 is not below 0.
				totalPage=response.optInt("totalPage");
			} else if (currentPage > 0) {
				currentPage--;
				page--;
			}
			Utils.dismissWaitDialog(loadingDialog);
			isRefresh = false;
			mRecyclerView.refreshComplete(10);
		}
	}

	/**
	 * 解析评论数据
	 */
	private List<UserCommentsListBean> getCommentByJSONObject(JSONObject response) {
		// Returns null, not an empty list, when the response is null or has no non-empty
		// userCommentsList array; otherwise it holds one bean per array element, in server order.
		List<UserCommentsListBean> lists = null;
		if (response != null) {
			JSONArray array = response.optJSONArray("userCommentsList");
			if (array != null && array.length() > 0) {
				lists = new ArrayList<UserCommentsListBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					UserCommentsListBean info = new UserCommentsListBean();
					// optString gives an empty string for a missing key and optInt gives 0, so
					// absent fields never throw here.
					info.setContent(obj.optString("content"));
					info.setCreateTime(obj.optString("createTime"));
					info.setId(obj.optString("id"));
					info.setSalename(obj.optString("salename"));
					info.setType(obj.optString("type"));
					info.setOrderId(obj.optString("orderId"));
					info.setCompId(obj.optString("compId"));
					info.setLogo(obj.optString("logo"));
					info.setGoods(obj.optInt("goods"));
					info.setDelivery(obj.optInt("delivery"));
					info.setGoodBQ(obj.optString("goodBQ"));
					info.setDelBQ(obj.optString("delBQ"));
					info.setCpDetail(obj.optString("cpDetail"));
					info.setPhotoPath(obj.optString("photoPath"));
					info.setPhotoPath2(obj.optString("photoPath2"));
					info.setPhotoPath3(obj.optString("photoPath3"));


					JSONArray arr = obj.optJSONArray("answers");
					// Every parsed comment gets a non-null answer list, which stays empty when the
					// answers array is missing or empty.
					ArrayList<UserCommentsListBean.AnswerBean> answerDatas = new ArrayList<>();
					if (arr != null && arr.length() > 0) {
						for (int j = 0; j < arr.length(); j++) {
							JSONObject jObject = arr.optJSONObject(j);
							UserCommentsListBean.AnswerBean data = new UserCommentsListBean.AnswerBean();
							data.replyContent = jObject.optString("replyContent");
							data.id = jObject.optString("id");
							data.answerUserName = jObject.optString("answerUserName");
							data.createTime = jObject.optString("createTime");
							answerDatas.add(data);
						}
					}
					info.setAnswers(answerDatas);

					lists.add(info);
				}
			}
		}
		return lists;
	}

	/**
	 * Left empty, so this callback changes no state on this screen.
	 */
	@Override
	public void dataError(int result, JSONObject response) {
	}



}
