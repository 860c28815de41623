/*
 * Shows the comments for one take-out place, read from the "TakeOutID" extra, in pages of 10. Four
 * rank filters (all, good, middle, negative) map to rank 0 to 3. Tab clicks and pull-to-refresh
 * reset currentPage and the comments list before requestComments; load-more advances the page, and
 * a failed request steps it back. onSuccess fills the tab labels with counts and appends the
 * parsed page to comments. It then gives the adapter either that page or the whole list, and
 * enables load-more only while pages remain.
 */
package com.alvalix.fingerlife.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CommentAdapter;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.CommentItem;
import com.alvalix.fingerlife.listener.JsonResponseHandler;
import com.alvalix.fingerlife.listener.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class TakeOutCommentDetailActivity extends BaseActivity implements View.OnClickListener, ResponseListener,
	XListView.OnRefreshListener{

	private ImageButton backButton = null;
	private Button allButton = null;
	private Button goodButton = null;
	private Button commentButton = null;
	private Button negativeButton = null;
	
	private XListView listView = null;
	private LoadingDialog loadingDialog = null;

	/**
	 * Comments accumulated across loaded pages; replaced with a new list whenever paging restarts
	 * at page 0.
	 */
	private List comments = null;
	private CommentAdapter adapter = null;
	/**
	 * Filter sent as rank: 0 all, 1 good, 2 middle, 3 negative, matching the tab index used by
	 * updateTabColors.
	 */
	private int rank = 0;
	private int currentPage = 0;
	/**
	 * Page count from the last successful reply, used to decide whether load-more stays enabled.
	 */
	private int totalPage = 0;
	
	private String takeOutId = null;
	private ImageView noDataImage;
	
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_commentdetail);
		
		takeOutId = getIntent().getStringExtra("TakeOutID");
		backButton = (ImageButton) findView(R.id.ibtn_commentBack);
		
		allButton = (Button) findView(R.id.btn_all);
		goodButton = (Button) findView(R.id.btn_goodComment);
		commentButton = (Button) findView(R.id.btn_Comment);
		negativeButton = (Button) findView(R.id.btn_negativeComment);
		
		listView = (XListView) findView(R.id.lv_commentListView);
		loadingDialog = new LoadingDialog(TakeOutCommentDetailActivity.this);
		noDataImage = (ImageView) findView(R.id.nodata_img);
	}

	@Override
	public void initListeners() {
		backButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
		goodButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		
		adapter = new CommentAdapter(this);
		listView.setAdapter(adapter);
		listView.setRefreshListener(this);
		listView.setPullRefreshEnable(true);
		// Load-more starts disabled and is turned on by onSuccess once more than one page exists.
		listView.setPullLoadEnable(false);
	}

	@Override
	public void initData() {
		// The list must exist before the first reply, since onSuccess appends to it.
		comments = new ArrayList();
		
		requestComments();
	}
	
	private void requestComments() {
		
		try {
			
			com.b.a.a.r params = new com.b.a.a.r();
		
			JSONObject data = new JSONObject();
			// String.valueOf turns a missing extra into the text "null" rather than an absent
			// field.
			data.put("cafeteriaId", String.valueOf(takeOutId));
			data.put("rank", rank);
			data.put("currentPage", currentPage);
			data.put("pageNum", 10);
			// The whole JSON filter travels as a single "data" parameter.
			params.a("data", data);
		
			String url = "http://www.takeaway.example/v2.0/userOrder/1703";
		
			ZApplication.sendRequest(this, params, url, new JsonResponseHandler(url, this, this));
		
			// The dialog is shown only if sending did not throw. The response callbacks close it
			// through dismissLoading.
			loadingDialog.show();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}

	@Override
	public void registerActivity() {
		AppManager.getInstance().addActivity(this);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.ibtn_commentBack:
			finish();
			break;
		case R.id.btn_all:
			// Each filter tab highlights itself, sets the matching rank and restarts from an empty
			// first page.
			updateTabColors(0);
			rank=0;
			currentPage=0;
			comments = new ArrayList();
			requestComments();
			break;
		case R.id.btn_goodComment:
			updateTabColors(1);
			rank=1;
			currentPage=0;
			comments = new ArrayList();
			requestComments();
			break;
		case R.id.btn_Comment:
			updateTabColors(2);
			rank=2;
			currentPage=0;
			comments = new ArrayList();
			requestComments();
			break;
		case R.id.btn_negativeComment:
			updateTabColors(3);
			rank=3;
			currentPage=0;
			comments = new ArrayList();
			requestComments();
			break;
		}
		
	}
	
	private void updateTabColors(int index) {
		
		switch (index) {
		
		case 0:
			allButton.setTextColor(getResources().getColor(R.color.tab_bar_select));
			goodButton.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			commentButton.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			negativeButton.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			break;
		case 1:
			allButton.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			goodButton.setTextColor(getResources().getColor(R.color.tab_bar_select));
			commentButton.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			negativeButton.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			break;
		case 2:
			allButton.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			goodButton.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			commentButton.setTextColor(getResources().getColor(R.color.tab_bar_select));
			negativeButton.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			break;
		case 3:
			allButton.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			goodButton.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			commentButton.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			negativeButton.setTextColor(getResources().getColor(R.color.tab_bar_select));
			break;
		}
		
	}
	
	@Override
	public void onRefresh() {
		// Refresh keeps the current rank and reloads page 0 into a new list.
		currentPage = 0;
		comments = new ArrayList();
		
		requestComments();
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request; onFailure steps it back, so a retry asks for the same page.
		currentPage++;
		requestComments();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, String url) {
		
		dismissLoading();
		
		listView.stopLoadMore();
		listView.stopRefresh();
		
		// Never stepped below page 0, so a failed first load leaves currentPage at 0.
		if (currentPage > 0) {
			currentPage--;
		}
		
		AppUtils.showToast(TakeOutCommentDetailActivity.this, R.string.server_exception);
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject obj, int flag,
			String url) {
		
		dismissLoading();
		
		listView.stopLoadMore();
		listView.stopRefresh();
		
		LogUtil.verbose("TakeOutCommentDetailActivity", "onSuccess=="+obj.toString());
		String result = obj.optString("result");
		
		// Only result "1700" for this comment URL is parsed. Other replies only stop the loading
		// views and leave load-more as it was.
		if (result.equals("1700")) {
			
			if (url.equals("http://www.takeaway.example/v2.0/userOrder/1703")) {
				
				JSONObject classNum = obj.optJSONObject("classNum");
				
				// Counts per filter come from classNum and are shown in all four tab labels,
				// whatever rank is selected.
				int qb = classNum.optInt("qb");
				allButton.setText("全部 ("+qb+")");
				
				int hp = classNum.optInt("hp");
				goodButton.setText("好评 ("+hp+")");
				
				int zp = classNum.optInt("zp");
				commentButton.setText("中评 ("+zp+")");
				
				int cp = classNum.optInt("cp");
				negativeButton.setText("差评 ("+cp+")");
				
				totalPage = obj.optInt("totalPage");
				JSONArray commentArray = obj.optJSONArray("comments");
				List list = new ArrayList();
				if (commentArray != null && commentArray.length() > 0) {
					
					for (int i=0; i<commentArray.length(); i++) {
						JSONObject objComment = commentArray.optJSONObject(i);
						String content = objComment.optString("content");
						String createTime = objComment.optString("createTime");
						String time = objComment.optString("Time");
						String commentId = objComment.optString("commentId");
						String nickname = objComment.optString("nickname");
						
						// optDouble gives NaN when starNum is absent.
						double starNum = objComment.optDouble("starNum");
						
						// answerContents stays null when the comment has no answers.
						JSONArray answers = objComment.optJSONArray("answers");
						String answerContents = null;
						if (answers != null && answers.length() > 0) {
							JSONObject answerObject = answers.optJSONObject(answers.optInt(0));
							answerContents = answerObject.optString("answerContent");
							LogUtil.verbose("TakeOutCommentDetailActivity", "answers=="+answerContents);
						}
						
						list.add(new CommentItem(commentId, starNum, time, nickname, content, createTime, answerContents));
					}
					
					// For later pages the adapter gets the whole accumulated list. On page 0,
					// comments was just reset, so the page alone holds the same items.
					comments.addAll(list);
					if (currentPage > 0) {
						adapter.setData(comments);
						AppUtils.updateNoDataView(comments, noDataImage);
					} else {
						adapter.setData(list);
						AppUtils.updateNoDataView(list, noDataImage);
					}
					
				} else {
					// An empty page leaves the adapter showing what was already loaded, and the
					// no-data image follows that list.
					adapter.setData(comments);
					AppUtils.updateNoDataView(comments, noDataImage);
				}

			}
			
			// With totalPage 3, currentPage 1 leaves load-more on, while currentPage 2 gives 3 <=
			// 3 and turns it off. A totalPage of 0 or a missing one also turns it off.
			if (totalPage <= currentPage+1) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			
			
		}
		
	}

	@Override
	public void onJsonSuccess(int flag, JSONObject json) {
		// Only ends the loading indicators; no data is read from this callback.
		dismissLoading();
		
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	
	public void dismissLoading() {
		// Checks isShowing so that repeated callbacks do not dismiss a dialog that is already
		// closed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

}
