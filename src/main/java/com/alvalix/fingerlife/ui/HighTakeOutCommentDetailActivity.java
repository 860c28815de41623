/*
 * Lists the comments for one takeout shop, named by the TakeOutID extra, ten per page. Four tab
 * buttons filter the list by rank 0 to 3. A tab click or pull-to-refresh resets currentPage to 0
 * and starts a new commentList, while load-more advances the page and appends. A successful
 * response relabels the tabs with per-rank counts from classNum and uses totalPage to decide
 * whether load-more is possible. The failure paths step currentPage back, never below 0, so a
 * failed load-more can be retried.
 */
package com.alvalix.fingerlife.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.b.a.a.r;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CommentAdapter;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.CommentItem;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高度外卖---》商家评论详情
 * 
 * 
 */
public class HighTakeOutCommentDetailActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener, XListView.IXListViewListener {

	private String takeOutId = null;
	private ImageButton backButton = null;
	private Button allButton = null;
	private Button goodButton = null;
	private Button commentButton = null;
	private Button negativeButton = null;
	private XListView listView = null;
	private LoadingDialog loadingDialog = null;
	private ImageView noDataImage;

	private List commentList = null;
	private CommentAdapter commentAdapter = null;

	/**
	 * Rank filter sent with each request, set by the tab buttons: 0 all, 1 good, 2 middle, 3
	 * negative.
	 */
	private int rank = 0;
	private int currentPage = 0;
	/**
	 * Set from each successful comment response and compared with currentPage to enable or disable
	 * load-more.
	 */
	private int totalPage = 0;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_commentdetail);
		takeOutId = getIntent().getStringExtra("TakeOutID");
		backButton = (ImageButton) findView(R.id.ibtn_commentBack);
		allButton = (Button) findView(R.id.btn_all);
		goodButton = (Button) findView(R.id.btn_goodComment);
		commentButton = (Button) findView(R.id.btn_Comment);
		negativeButton = (Button) findView(R.id.btn_negativeComment);
		listView = (XListView) findView(R.id.lv_commentListView);
		loadingDialog = new LoadingDialog(this);
		noDataImage=(ImageView) findView(R.id.nodata_img);

	}

	@Override
	public void setListeners() {
		backButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
		goodButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);

		commentAdapter = new CommentAdapter(this);
		listView.setAdapter(commentAdapter);
		listView.setXListViewListener(this);
		// Pull-to-refresh is on from the start. Load-more stays off until a response reports more
		// pages.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
	}

	@Override
	public void initData() {
		commentList = new ArrayList();
		loadComments();
	}

	private void loadComments() {
		try {
			r params = new r();
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			// The body carries the shop id, the rank, the page index and a fixed page size of 10.
			sb.append("'cafeteriaId':'").append(takeOutId).append("'");
			sb.append(",'rank':").append(rank);
			sb.append(",'currentPage':").append(currentPage);
			sb.append(",'pageNum':").append(10);
			sb.append("}");
			JSONObject json = new JSONObject(sb.toString());
			params.a("data", json);
			ZApplication.sendRequest(
					this,
					params,
					"http://www.orderapp.example/waimaiv2.0/userOrder/1703",new JsonResponseHandler(
							"http://www.orderapp.example/waimaiv2.0/userOrder/1703", this, this));
			// Shown only when the request was sent without an exception.
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void register() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ibtn_commentBack:
			finish();
			break;
		// 全部
		case R.id.btn_all:
			// Each tab highlights itself, switches the rank and restarts from page 0 with a fresh
			// list.
			selectTab(0);
			rank = 0;
			currentPage = 0;
			commentList = new ArrayList();
			loadComments();
			break;
		// 好评
		case R.id.btn_goodComment:
			selectTab(1);
			rank = 1;
			currentPage = 0;
			commentList = new ArrayList();
			loadComments();
			break;
		// 中评
		case R.id.btn_Comment:
			selectTab(2);
			rank = 2;
			currentPage = 0;
			commentList = new ArrayList();
			loadComments();
			break;
		// 差评
		case R.id.btn_negativeComment:
			selectTab(3);
			rank = 3;
			currentPage = 0;
			commentList = new ArrayList();
			loadComments();
			break;

		default:
			break;
		}
	}

	/* 标签 */
	private void selectTab(int i) {
		// Highlights only the chosen button with tab_bar_select and gives the other three
		// takeout_left_textcolor. An index outside 0 to 3 changes nothing.
		switch (i) {
		case 0:
			allButton.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			goodButton.setTextColor(getResources().getColor(
					R.color.takeout_left_textcolor));
			commentButton.setTextColor(getResources().getColor(
					R.color.takeout_left_textcolor));
			negativeButton.setTextColor(getResources().getColor(
					R.color.takeout_left_textcolor));
			break;
		case 1:
			allButton.setTextColor(getResources().getColor(
					R.color.takeout_left_textcolor));
			goodButton.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			commentButton.setTextColor(getResources().getColor(
					R.color.takeout_left_textcolor));
			negativeButton.setTextColor(getResources().getColor(
					R.color.takeout_left_textcolor));

			break;
		case 2:
			allButton.setTextColor(getResources().getColor(
					R.color.takeout_left_textcolor));
			goodButton.setTextColor(getResources().getColor(
					R.color.takeout_left_textcolor));
			commentButton.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			negativeButton.setTextColor(getResources().getColor(
					R.color.takeout_left_textcolor));
			break;
		case 3:
			allButton.setTextColor(getResources().getColor(
					R.color.takeout_left_textcolor));
			goodButton.setTextColor(getResources().getColor(
					R.color.takeout_left_textcolor));
			commentButton.setTextColor(getResources().getColor(
					R.color.takeout_left_textcolor));
			negativeButton.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		currentPage = 0;
		// A fresh list, so a refresh never keeps items from earlier pages.
		commentList = new ArrayList();
		loadComments();
	}

	@Override
	public void onLoadMore() {
		// Requests the next page. The failure callbacks undo this step.
		currentPage++;
		loadComments();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,
			String url) {
		dismissLoading();
		listView.stopRefresh();
		listView.stopLoadMore();
		// Stepping back stops at 0, so a failed first load stays on page 0.
		if(currentPage >0)--currentPage;
		AppUtils.showToast(this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int index, String url) {
		dismissLoading();
		listView.stopRefresh();
		listView.stopLoadMore();
		LogUtil.info("HighTakeOutCommentDetailActivity", "onSuccess=="+response.toString());
		// Only result "1700" counts as success. Any other result leaves the list as it was and
		// steps the page back.
		if (response.optString("result").equals("1700")) {

			if (url.equals("http://www.orderapp.example/waimaiv2.0/userOrder/1703")) {

				// classNum gives the counts shown on the four tabs: qb on all, hp on good, zp on
				// middle and cp on negative.
				JSONObject classNumObj = response.optJSONObject("classNum");
				int q = classNumObj.optInt("qb");
				allButton.setText("全部 (" + q + ")");
				int h = classNumObj.optInt("hp");
				goodButton.setText("好评 (" + h + ")");
				int z = classNumObj.optInt("zp");
				commentButton.setText("中评 (" + z + ")");
				int c = classNumObj.optInt("cp");
				negativeButton.setText("差评 (" + c + ")");
				totalPage = response.optInt("totalPage");

				JSONArray array = response.optJSONArray("comments");
				List commentItems = new ArrayList();
				// With comments, page 0 shows only this response's items and later pages show the
				// accumulated list. With no comments, the list gathered so far is kept, which is
				// empty after a refresh.
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.optJSONObject(i);
						String content = json.optString("content");
						String createTime = json.optString("createTime");
						String Time = json.optString("Time");
						String commentId = json.optString("commentId");
						String nickname = json.optString("nickname");
						double star = json.optDouble("starNum");
						JSONArray jsonArray= json.optJSONArray("answers");
						String answeContent=null;
						if(jsonArray!=null&&jsonArray.length()>0){
							JSONObject jsonYouHui=jsonArray.optJSONObject(jsonArray.optInt(0));
							answeContent=jsonYouHui.optString("answerContent");
							LogUtil.info("HighTakeOutCommentDetailActivity", "answers=="+answeContent);
						}
						commentItems.add(new CommentItem(commentId, star, Time, nickname,
								content, createTime,answeContent));
					}
					// commentList grows on every page, page 0 included, so later pages can show
					// everything loaded so far.
					commentList.addAll(commentItems);
					if (currentPage > 0) {
						// 加载更多 currentPage>0 ，刷新数据currentPage = 0;
						commentAdapter.setData(commentList);
						AppUtils.updateEmptyView(commentList, noDataImage);
					} else {
						commentAdapter.setData(commentItems);
						AppUtils.updateEmptyView(commentItems, noDataImage);
					}
				} else {
					commentAdapter.setData(commentList);
					AppUtils.updateEmptyView(commentList, noDataImage);
				}
			}
			// Runs for any successful response. With totalPage 4 and currentPage 3, 4 <= 4 turns
			// load-more off. On page 2 it stays on.
			if (totalPage <= currentPage + 1) {
				// 没有更多数据要加载
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
		} else if (currentPage > 0) {
			--currentPage;
		}

	}

	@Override
	public void onDataError(int statusCode, JSONObject response) {
		dismissLoading();
		listView.stopRefresh();
		listView.stopLoadMore();
		if(currentPage >0)--currentPage;
	}
	
	/**
	 * Does nothing when the dialog is missing or already hidden.
	 */
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
