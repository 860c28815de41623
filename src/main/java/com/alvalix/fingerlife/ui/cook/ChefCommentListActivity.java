/*
 * Shows a chef's comments as a paged, pull-to-refresh list. setOthers reads chiefId from the
 * intent and requests page 0. onRefresh and onLoadMore set isRefresh and currentpage before
 * calling getData, and onSuccess or onFailure then apply the response. Because the page counter
 * and the flag are shared state, isRefresh must still describe the request in flight when its
 * response arrives. A refresh replaces arrayList and a load-more appends to it, with dealWith
 * turning each JSON record into a CommentInfo.
 */
package com.alvalix.fingerlife.ui.cook;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.ChefCommentAdapter;
import com.alvalix.fingerlife.entity.CommentInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主厨评论列表
 */
public class ChefCommentListActivity extends BaseActivity implements
		XListView.IXListViewListener, HttpResponse {
	private TitleView titleView;
	private XListView xListView;
	/**
	 * The adapter is given arrayList itself, and later setCommentList calls hand the same instance
	 * back after it changes.
	 */
	public ChefCommentAdapter mAdapter;
	private Dialog dialog;
	private String chiefId="";
	private ArrayList<CommentInfo> arrayList;
	private ImageView nodata_img;
	/**
	 * True for the first load and for pull-to-refresh, false for load-more. onSuccess and
	 * onFailure read it to choose between replacing and appending, and to decide whether to roll
	 * back currentpage.
	 */
	private boolean isRefresh = true;
	/**
	 * currentpage is zero-based and totalPage is taken from each successful response. mType is
	 * never assigned here.
	 */
	private int totalPage = 0, currentpage=0, mType;
	private String commentType="";

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_chef_comment);
		xListView = (XListView) findViewById(R.id.xlistview);
		titleView = (TitleView) findView(R.id.titleview);
		titleView.findViewById(R.id.right_button).setVisibility(View.GONE);
		titleView.setTitleText("评价详情");
		titleView.setOnClickListener(new TitleViewListener() {
			
			@Override
			public void onTitleClick(View view) {
				switch (view.getId()) {
				case R.id.left_button:
					ChefCommentListActivity.this.finish();
					break;
				}
			}
		});
	}
	
	@Override
	public void setListener() {
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
	}

	@Override
	public void setOthers() {
		chiefId = getIntent().getStringExtra("chiefId");
		arrayList = new ArrayList<CommentInfo>();
		mAdapter = new ChefCommentAdapter(this, Utils.dip2px(120, this));
		mAdapter.setCommentList(arrayList);
		xListView.setAdapter(mAdapter);
		dialog = Utils.showWaitDialog(this);
		getData();
	}
	
	/**
	 * The request carries chiefId, currentpage and commentType. The action string is passed to the
	 * handler, which reports it back as the action argument of the callbacks.
	 */
	private void getData(){
		try {
			ZApplication.useHttp(ChefCommentListActivity.this,HttpRequesterUtil.requestChef_CommentList(chiefId,currentpage,commentType),
					"http://api.example/chefDetails/2002", new HttpResponseHandler(
							"http://api.example/chefDetails/2002", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		currentpage = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// Example with totalPage 3: the first two pulls move currentpage to 1 and 2 and fetch
		// those pages. The next pull makes it 3, and since 3+1 > 3 nothing is requested and
		// load-more is switched off.
		currentpage++;
		if(currentpage+1 > totalPage){
			stop();
			Utils.toastError(this, "已经加载所有数据");
			xListView.setPullLoadEnable(false);
		}else{
			getData();
		}
	}

	private void stop() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		if (!isRefresh) {
			// Undoes the increment from onLoadMore, so the next pull asks for the same page again.
			currentpage--;
		}
		stop();
		Utils.dismissWaitDialog(dialog);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		LLog.d("厨师评价列表\n", response.toString()+"");
		String rust = response.optString("result");
		if (rust.equals("2000")) {
			totalPage = response.optInt("totalPage");
			// Load-more is offered only when the server reports more than one page.
			if(totalPage>1){
				xListView.setPullLoadEnable(true);
			}else{
				xListView.setPullLoadEnable(false);
			}
			ArrayList<CommentInfo> list = dealWith(response);		
			if (isRefresh) {
				// Empties the list in place, so the adapter, which holds this same instance, sees
				// the new contents.
				arrayList.removeAll(arrayList);
				arrayList.addAll(list);
			} else {
				arrayList.addAll(list);
			}
			if (arrayList != null && arrayList.size() > 0) {
				// Treats a short total as the last page at 10 items per page. For example, with
				// currentpage 1, fewer than 20 items switches load-more off.
				if(arrayList.size()<(currentpage+1)*10)
					xListView.setPullLoadEnable(false);
				mAdapter.setCommentList(arrayList);
			} else {
				mAdapter.setCommentList(arrayList);
			}
		} else {
			if (!isRefresh) {
				currentpage--;
			}
			Utils.toastError(this, response.optString("error"));
		}
		Utils.dismissWaitDialog(dialog);
		stop();
	}

	@Override
	public void dataError(int result, JSONObject response) {
	}
	
	/**
	 * A missing or empty "record" array yields an empty list. The local arrayList shadows the
	 * field, so the shown list changes only when onSuccess merges the result.
	 */
	private ArrayList<CommentInfo> dealWith(JSONObject response){
		ArrayList<CommentInfo> arrayList = new ArrayList<CommentInfo>();
		JSONArray array = response.optJSONArray("record");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				CommentInfo cInfo = new CommentInfo();
				cInfo.setAnswerContent(object.optString("messageContent"));//回复内容
				cInfo.setContent(object.optString("commentsContent"));// 评论内容
				cInfo.setCreate_time(object.optString("createTime"));// 评论时间
				cInfo.setStar(object.optString("grade"));//星级
				cInfo.setMessageId(object.optString("messageId"));//留言id
				cInfo.setNickname(object.optString("nickname"));//评论人姓名
				cInfo.setSpeed(object.optString("speed"));//派送时间
				cInfo.setPhotoPath(object.optString("photoPath"));// 图片
				cInfo.setPhotoPath2(object.optString("photoPath2"));// 图片
				cInfo.setPhotoPath3(object.optString("photoPath3"));// 图片

				arrayList.add(cInfo);
			}
		}
		return arrayList;
	}
	
}
