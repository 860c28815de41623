/*
 * Shows the comments for the id passed in the "TakeOutID" extra, ten per page from the 1703
 * endpoint, filtered by a rank chosen with four tab buttons. A tab click sets rank, recolors the
 * tabs and refreshes from page 0; load-more advances currentpage. onSuccess writes per-rank counts
 * into the tab labels, builds TakeOutComment objects with their answers, adds them to allLists and
 * picks which list the adapter shows. Failures, data errors and non-"1700" results step
 * currentpage back, but never below 0.
 */
package com.alvalix.fingerlife.ui.high;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.TakeOutDeatailListViewAdapter;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.TakeOutComment;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订餐评论详情
 *
 */
public class HighTakeOutCommentDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
		HttpResponse {
	private static final String TAG = "HighTakeOutCommentDetailActivity";
	private ImageView nodata_img;//无数据
	private ImageButton goback = null;
	private Button btn_all = null;
	private Button btn_goodComment = null;
	private Button btn_Comment = null;
	private Button btn_negativeComment = null;
	private XListView mListView = null;
	private WaitDialog wait = null;
	/**
	 * 所有评论信息集合
	 */
	private List<TakeOutComment> allLists = null;
	/**
	 * 适配器
	 */
	private TakeOutDeatailListViewAdapter mTakeOutDeatailListViewAdapter = null;
	/**
	 * 评论等级
	 * 全部评论:0;
	 * 好评:1;
	 * 中评:2;
	 * 差评:3.
	 */
	private int rank = 0;
	/**
	 * 当前页
	 */
	private int currentpage = 0;
	/**
	 * 总页数
	 */
	private int totalPage = 0;
	/**
	 * The value from the "TakeOutID" extra, sent as 'cafeteriaId' in every request.
	 */
	private String takeOutId = null;

	@Override
	public void initView() {
		setContentView(R.layout.activity_commentdetail);
		takeOutId = getIntent().getStringExtra("TakeOutID");
		goback = (ImageButton) findView(R.id.ibtn_commentBack);
		btn_all = (Button) findView(R.id.btn_all);
		btn_goodComment = (Button) findView(R.id.btn_goodComment);
		btn_Comment = (Button) findView(R.id.btn_Comment);
		btn_negativeComment = (Button) findView(R.id.btn_negativeComment);
		mListView = (XListView) findView(R.id.lv_commentListView);
		wait = new WaitDialog(this);
		nodata_img = (ImageView) findView(R.id.nodata_img);
	}

	@Override
	public void setListener() {
		goback.setOnClickListener(this);
		btn_all.setOnClickListener(this);
		btn_goodComment.setOnClickListener(this);
		btn_Comment.setOnClickListener(this);
		btn_negativeComment.setOnClickListener(this);
		mTakeOutDeatailListViewAdapter = new TakeOutDeatailListViewAdapter(this);
		mListView.setAdapter(mTakeOutDeatailListViewAdapter);
		mListView.setXListViewListener(this);
		// Pull-refresh is on from the start; load-more stays off until a response reports more
		// pages.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
	}
	@Override
	public void setOthers() {
		allLists = new ArrayList<TakeOutComment>();
		getCommentData(true);
	}

	/**
	 * 发送网络请求，获取评论内容
	 */
	private void getCommentData(boolean init) {
		try {
			RequestParams params = new RequestParams();
			StringBuffer buffer = new StringBuffer();
			// With rank 1 on page 0 this produces
			// {'cafeteriaId':'<id>','rank':1,'currentPage':0,'pageNum':10}, using single quotes
			// that org.json accepts.
			buffer.append("{'cafeteriaId':").append("'").append(takeOutId).append("'").append(",'rank':").append(rank)
					.append(",'currentPage':").append(currentpage).append(",'pageNum':").append(10).append("}");
			JSONObject obj = new JSONObject(buffer.toString());
			params.put("data", obj);

			ZApplication.useHttp(this, params, "http://www.service.example/userOrder/1703", new HttpResponseHandler(
					"http://www.service.example/userOrder/1703", this, this));
			// Only the first load shows the wait dialog; pull-refresh, load-more and tab changes
			// pass false.
			if (init) {
				wait.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View view) {
		// Each tab sets rank before onRefresh, so the new filter goes out with the page-0 request.
		switch (view.getId()) {
		case R.id.btn_Comment:
			// 改变文字颜色
			changeTextColor(2);
			rank = 2;
			onRefresh();
			break;
		case R.id.btn_all:
			// 改变文字颜色
			changeTextColor(0);
			rank = 0;
			onRefresh();
			break;
		case R.id.btn_goodComment:
			changeTextColor(1);
			rank = 1;
			onRefresh();
			break;
		case R.id.btn_negativeComment:
			changeTextColor(3);
			rank = 3;
			onRefresh();
			break;
		case R.id.ibtn_commentBack:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 改变文字颜色
	 * 
	 * @param i
	 */
	private void changeTextColor(int i) {
		// i follows the rank values: the chosen tab gets tab_bar_select and the other three get
		// takeout_left_textcolor. Any other value changes nothing.
		switch (i) {
		case 0:
			btn_all.setTextColor(getResources().getColor(R.color.tab_bar_select));
			btn_goodComment.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			btn_Comment.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			btn_negativeComment.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			break;
		case 1:
			btn_all.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			btn_goodComment.setTextColor(getResources().getColor(R.color.tab_bar_select));
			btn_Comment.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			btn_negativeComment.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			break;
		case 2:
			btn_all.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			btn_goodComment.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			btn_Comment.setTextColor(getResources().getColor(R.color.tab_bar_select));
			btn_negativeComment.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			break;
		case 3:
			btn_all.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			btn_goodComment.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			btn_Comment.setTextColor(getResources().getColor(R.color.takeout_left_textcolor));
			btn_negativeComment.setTextColor(getResources().getColor(R.color.tab_bar_select));
			break;
		}
	}

	@Override
	public void onRefresh() {
		currentpage = 0;
		// A fresh list replaces allLists, so comments from the earlier rank or earlier pages are
		// dropped before page 0 arrives.
		allLists = new ArrayList<TakeOutComment>();
		getCommentData(false);
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request; a failed or rejected response steps it back.
		currentpage++;
		getCommentData(false);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		dismissWait();
		mListView.stopLoadMore();
		mListView.stopRefresh();
		if (currentpage > 0) {
			currentpage--;
		}
		Utils.toastError(this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		dismissWait();
		mListView.stopLoadMore();
		mListView.stopRefresh();
		LLog.i(TAG, "onSuccess==" + response.toString());
		// All parsing happens only when the result code is "1700"; any other code leaves the list
		// as it was and steps the page back.
		if (response.optString("result").equals("1700")) {
			if (action.equals("http://www.service.example/userOrder/1703")) {

				// "classNum" holds one count per rank under the keys qb, hp, zp and cp, and each
				// count is written into the matching tab label.
				JSONObject numObject = response.optJSONObject("classNum");
				int allNum = numObject.optInt("qb");
				btn_all.setText("\u5168\u90e8 (" + allNum + ")");
				int goodNum = numObject.optInt("hp");
				btn_goodComment.setText("\u597d\u8bc4 (" + goodNum + ")");
				int Num = numObject.optInt("zp");
				btn_Comment.setText("\u4e2d\u8bc4 (" + Num + ")");
				int poorNum = numObject.optInt("cp");
				btn_negativeComment.setText("\u5dee\u8bc4 (" + poorNum + ")");

				// Stored for the load-more decision after parsing.
				totalPage = response.optInt("totalPage");

				JSONArray array = response.optJSONArray("comments");

				ArrayList<TakeOutComment> lists = new ArrayList<TakeOutComment>();
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject itemObj = array.optJSONObject(i);
						String content = itemObj.optString("content");
						String createTime = itemObj.optString("createTime");
						String time = itemObj.optString("Time");
						String commentId = itemObj.optString("commentId");
						String phone = itemObj.optString("nickname");
						double starNum = itemObj.optDouble("starNum");
						JSONArray arr = itemObj.optJSONArray("answers");
						String answers = null;
						ArrayList<TakeOutComment.AnswerData> answerDatas = new ArrayList<TakeOutComment.AnswerData>();
						if (arr != null && arr.length() > 0) {
								// 取第一条回复的内容
								JSONObject objAnswers = arr.optJSONObject(arr.optInt(0));
								answers = objAnswers.optString("answerContent");

								//回复记录  添加
								for (int j = 0; j < arr.length(); j++) {
									JSONObject jObject = arr.optJSONObject(j);
									TakeOutComment.AnswerData data = new TakeOutComment().new AnswerData();
									data.answerContent = jObject.optString("answerContent");
									data.answerId = jObject.optString("answerId");
									data.answerUserName = jObject.optString("answerUserName");
									data.createTime = jObject.optString("createTime");
									answerDatas.add(data);
								}
						}
						// Constructor arguments are commentId, starNum, Time, nickname, content,
						// createTime and the first answer's text.
						TakeOutComment comment = new TakeOutComment(commentId, starNum, time, phone, content,
								createTime, answers);
						comment.setAnswerDatas(answerDatas);
						comment.setPhotoPath(itemObj.optString("photoPath"));
						comment.setPhotoPath2(itemObj.optString("photoPath2"));
						comment.setPhotoPath3(itemObj.optString("photoPath3"));
						lists.add(comment);
					}
					// Page 0 gives the adapter that page's own list; later pages give the whole
					// allLists. After a refresh allLists starts empty, so page 0 with 10 comments
					// shows those 10, and a page 1 with 4 more shows 14.
					allLists.addAll(lists);
					if (currentpage > 0) {
						mTakeOutDeatailListViewAdapter.setLists(allLists);
						//判断是否显示无数据
						Utils.checkData(allLists,nodata_img);
					} else {
						mTakeOutDeatailListViewAdapter.setLists(lists);
						//判断是否显示无数据
						Utils.checkData(lists,nodata_img);
					}
				} else {
					// An empty or missing "comments" array keeps the list gathered so far, which
					// is empty after a refresh.
					mTakeOutDeatailListViewAdapter.setLists(allLists);
					//判断是否显示无数据
					Utils.checkData(allLists,nodata_img);
				}
			}

			// Load-more stays on only while pages remain: with totalPage 3, currentpage 1 gives 3
			// ≤ 2, which is false, so it stays on; currentpage 2 gives 3 ≤ 3, so it is switched
			// off.
			if (totalPage <= currentpage + 1) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}

		} else if (currentpage > 0) {
			// A result other than "1700" steps the page back so the next load-more asks for the
			// same page again.
			currentpage--;
		}

	}

	@Override
	public void dataError(int result, JSONObject response) {
		dismissWait();
		mListView.stopLoadMore();
		mListView.stopRefresh();
		if (currentpage > 0) {
			currentpage--;
		}
	}

	/**
	 * Dismisses only when the dialog exists and is showing, so repeated calls do nothing.
	 */
	public void dismissWait() {
		if (wait != null && wait.isShowing()) {
			wait.dismiss();
		}
	}

}
