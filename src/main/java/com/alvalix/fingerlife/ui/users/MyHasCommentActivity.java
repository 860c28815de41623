/*
 * Shows the signed-in user's comments of one type in an XListView with pull-to-refresh and
 * pull-to-load-more, fetching 10 rows per page. onCreate has to call initView, setListener and
 * setOthers in that order, because the listeners need the views and the first request needs the
 * adapter and the user info. Every fetch goes through getMyCommentList. onSuccess uses isRefresh
 * to decide whether a reply replaces or extends commentList, and totalPage to decide whether
 * load-more stays enabled. onFailure and a non-success result roll back currentPage only for
 * load-more.
 */
package com.alvalix.fingerlife.ui.users;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.MyHasCommentAdapter;
import com.alvalix.fingerlife.entity.MyCommentList.UserCommentsListBean;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyHasCommentActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener,HttpResponse{
	/**
	 * Request code that onActivityResult reacts to.
	 */
	private static final int REQUESTCODE_COMMENT = 545;//添加评论
	private TitleView titleView = null;
	private XListView mXListView = null;
	private MyHasCommentAdapter adapter = null;
	private UserInfo userInfo=null;
	/**
	 * Zero-based page index sent with each request; onLoadMore raises it before sending.
	 */
	private int currentPage = 0;
	/**
	 * True when the next reply should replace commentList, false when it should be appended; it
	 * starts true so the first page fills the list.
	 */
	private boolean isRefresh = true;
	private ImageView nodateimg;
	/**
	 * Rows shown by the adapter; onSuccess rebuilds or extends this list and hands the same list
	 * back to the adapter.
	 */
	private List<UserCommentsListBean> commentList=new ArrayList<UserCommentsListBean>();
	private Dialog loadingDialog;
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment3);
		type = getIntent().getStringExtra("type");
		// A missing or empty type only shows a toast; getMyCommentList then never sends a request.
		if (type == null || type.equals("")) {
			Utils.toastError(this, "评论类型未传入");
		}
		// The order matters: setListener reads titleView and mXListView from initView, and
		// setOthers builds the adapter and user info before the first request.
		addActivity();
		initView();
		setListener();
		setOthers();
	}

	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.mycollection_titleView);
		titleView.setTitleText("我的评价");
		mXListView = new XListView(this);
		mXListView = (XListView) findViewById(R.id.orderMenu_ListView);
		nodateimg= (ImageView) findViewById(R.id.nodata_img);
	}

	/**
	 * 设置其他，数据设置
	 */
	public void setOthers() {
		// Read before the request, which needs the user id.
		userInfo = Utils.getUserLogin(this);
		adapter = new MyHasCommentAdapter(this,
				Utils.dip2px(120.0F, this));
		commentList = new ArrayList<>();
		loadingDialog = Utils.showWaitDialog(this);
		getMyCommentList();
	}


	/**
	 * 获取评论列表
	 */
	private void getMyCommentList() {
		// No request is sent when type is null or empty, and nothing here stops a second request
		// while one is pending.
		if (type != null && !type.equals("")) {
			LogUtils.d("订单请求=" + userInfo.getUserId() + ";" + type + ";"
					+ currentPage + ";10");
			try {
				ZApplication.useHttp(this,
						HttpRequesterUtil.getMyComment(userInfo.getUserId(), type, currentPage, 10),
						"http://api.example/userInfo/1252", new HttpResponseHandler(
						"http://api.example/userInfo/1252", this, this));
			} catch (Exception e) {
				// If sending throws, only the dialog is dismissed; currentPage keeps any value
				// onLoadMore already raised.
				Utils.dismissWaitDialog( loadingDialog);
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

	/**
	 * 设置监听器
	 */
	private void setListener() {
		titleView.getTitleButton(0).setOnClickListener(this);
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
		mXListView.setOnItemClickListener(this);
		mXListView.setXListViewListener(this);
		// Load-more starts disabled, and onSuccess switches it on only when more pages remain.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 0;
		// Empties the rows before the reply arrives; onSuccess clears the list again when
		// isRefresh is set.
		if (commentList.size() > 0)
			commentList.clear();
		getMyCommentList();
		// The pull indicators are stopped as soon as the request is handed off, not when the reply
		// arrives; onSuccess stops them too.
		stopLoad();
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		// Marks the next reply as a page to append, which also lets onFailure roll currentPage
		// back.
		isRefresh = false;
		getMyCommentList();
		stopLoad();
	}

	/**
	 * 停止刷新和加载更多
	 */
	private void stopLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 添加评论返回后重新加载
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_COMMENT && resultCode == RESULT_OK) {
			// Asks for page 0 again behind a new wait dialog; isRefresh is left as it was, so the
			// reply replaces the list only if the last pull was a refresh.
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
		Utils.checkData(commentList, nodateimg);
		// Only a failed load-more is rolled back: currentPage 3 becomes 2, so the next pull asks
		// for page 3 again. A failed refresh keeps currentPage at 0.
		if (!isRefresh && currentPage > 0) {
			currentPage--;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		Utils.dismissWaitDialog(loadingDialog);
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		String reresult = response.optString("result");
		if (action.equals("http://api.example/userInfo/1252")) {
			LogUtils.d("我的评论2" + response.toString());
			// "1200" is the only result treated as success; any other result rolls back a
			// load-more below.
			if (reresult.equals("1200")) {
				mXListView.setPullLoadEnable(true);
				int totalPage = response.optInt("totalPage");
				// currentPage is zero-based, so this page is the last when totalPage <=
				// currentPage + 1. Example: totalPage 3 and currentPage 2 give 3 <= 3, so
				// load-more is turned off and, since totalPage is not 1, the all-loaded toast is
				// shown. A totalPage of 0 from a missing key also takes this branch.
				if (totalPage <= (currentPage + 1)) {
					mXListView.setPullLoadEnable(false);
					// With a single page, the empty state is checked here against commentList as
					// it stood before this reply's rows are added.
					if (totalPage == 1){
						Utils.checkData(commentList, nodateimg);
					}else{
						Utils.toastError( this, R.string.load_more_all);
					}
				}
				else{
					mXListView.setPullLoadEnable(true);
				}

				// A refresh reply replaces commentList, and the adapter is set on the list again
				// before the rows are handed to it.
				if (isRefresh) {
					if (commentList != null)
						commentList.clear();
					List<UserCommentsListBean> orderLists = getCommentByJSONObject(response);
					if (orderLists != null) {
						commentList.addAll(orderLists);
						mXListView.setAdapter(adapter);
						adapter.setCommentList(commentList, onAddClickListener);
						Utils.checkData(commentList, nodateimg);
					} else {
						// When a refresh reply has no rows, the adapter and checkData receive the
						// null list from getCommentByJSONObject, while commentList stays cleared.
						mXListView.setAdapter(adapter);
						adapter.setCommentList(orderLists, onAddClickListener);
						Utils.checkData(orderLists, nodateimg);
					}


				} else {
					// A load-more reply is appended to commentList; a page with no rows (null)
					// changes nothing on screen.
					List<UserCommentsListBean> orderLists = getCommentByJSONObject(response);
					if (orderLists != null) {
						commentList.addAll(orderLists);
						mXListView.setAdapter(adapter);
						adapter.setCommentList(commentList, onAddClickListener);
						Utils.checkData(commentList, nodateimg);
					}
				}
			} else if (!isRefresh && currentPage > 0) {
				// A rejected load-more steps currentPage back, so the next pull asks for the same
				// page.
				currentPage--;
			}
		}
	}

	/**
	 * 解析评论数据
	 */
	private List<UserCommentsListBean> getCommentByJSONObject(JSONObject response) {
		// Returns null, not an empty list, when the response is null or has no non-empty
		// userCommentsList array; otherwise it holds one bean per element, in server order.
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

	@Override
	public void dataError(int result, JSONObject response) {
	}

	/**
	 * Created with the activity, so it is already set when onSuccess passes it to the adapter. A
	 * comment with a company id opens the shop screen, and one without opens the fixed web page.
	 */
	MyHasCommentAdapter.OnAddClickListener onAddClickListener = new MyHasCommentAdapter.OnAddClickListener() {
		@Override
		public void onImageClick(int position,
								 UserCommentsListBean commitDetail) {
			if (!TextUtils.isEmpty(commitDetail.getCompId())) {
				Intent intent = new Intent(MyHasCommentActivity.this, ShopActivity.class);
				intent.putExtra("cafeteriaId", commitDetail.getCompId());
				startActivity(intent);
			} else {
				Intent intent = new Intent(MyHasCommentActivity.this, ActivitiesWebViewActivity.class);
				intent.putExtra("url", "http://delivery.example/html/index.html?AppType=app");
				intent.putExtra("title", "曹操送");
				startActivity(intent);
			}
		}
	};

}
