/*
 * Shows a pull-to-refresh, paged list of the logged-in user's growth-value log. setOthers reads
 * the user id, binds an adapter to arrayList and fetches page 0. onRefresh and onLoadMore set
 * isRefresh and currentPage before getData sends a 10-item page request, and onSuccess either
 * replaces or appends the parsed entries in that same list. The totalPage from each reply and the
 * size of the list decide whether pulling up to load more stays enabled. A toolbar menu item opens
 * the member-privileges web page, or the login screen when no user id is stored.
 */
package com.alvalix.fingerlife.ui.vip;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.integral.IntegralDetail;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长值记录
 * @ClassName: MatureRecordActivity
 *
 */
public class MatureRecordActivity extends BaseActivity implements HttpResponse,XListView.IXListViewListener, Toolbar.OnMenuItemClickListener{

	private XListView xListView;
	private MatureRecordAdapter adapter;
	
	private Dialog waitDialog;// 菊花
	/**
	 * Shared with the adapter; it is only cleared and refilled in place, never reassigned, so the
	 * adapter keeps showing this same list.
	 */
	private ArrayList<IntegralDetail> arrayList;
	private String userid = "";
	private UserInfo userInfo;
	/**
	 * Page count last reported by the server; onLoadMore compares against it before requesting
	 * more.
	 */
	private int totalPage = 0;
	/**
	 * Zero-based page index sent by getData; it is 0 on first load and after every refresh.
	 */
	private int currentPage = 0;
	/**
	 * True when the next reply should replace the list, false when it should be appended.
	 */
	private boolean isRefresh = true;
	
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_mature_record);
		setToolbar("成长值记录", null);
		xListView = findView(R.id.xlistview);
		mToolbar.setOnMenuItemClickListener(this);
	}

	@Override
	public void setListener() {
		// Load-more stays off until a reply reports more than one page.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
	}

	@Override
	public void setOthers() {
		// getUserId is called directly on the result, so this screen expects a logged-in user.
		userInfo = Utils.getUserLogin(this);
		userid = userInfo.getUserId();
		arrayList = new ArrayList<IntegralDetail>();
		adapter = new MatureRecordAdapter(this, arrayList);
		xListView.setAdapter(adapter);
		waitDialog = Utils.showWaitDialog(this);
		getData();
	}
	
	private void getData(){
		try {
			// Asks for page currentPage with a page size of 10, which must match the (currentPage
			// + 1) * 10 check in onSuccess; encoding and JSON errors while building the request
			// are only printed.
			ZApplication.useHttp(this, HttpRequesterUtil.requestVIPMatureRecord(userid,
					currentPage, 10),"http://www.app-host.example/associate/1246", 
				new HttpResponseHandler("http://www.app-host.example/associate/1246", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		// Undoes the increment from onLoadMore so the next pull-up asks for the same page again; a
		// failed refresh needs no rollback because currentPage is already 0.
		if(!isRefresh && currentPage > 0){
			currentPage --;
		}
		Utils.dismissWaitDialog(waitDialog);
		stop();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		// The server reports success with the string "1200" in result; any other value shows its
		// error text instead.
		if(response.optString("result").equals("1200")){
			totalPage = response.optInt("totalPage");
			if(totalPage > 1){
				xListView.setPullLoadEnable(true);
			}else{
				xListView.setPullLoadEnable(false);
			}
			final ArrayList<IntegralDetail> newArrayList = dealWith(response);
			if(isRefresh){
				// Cleared in place because the adapter holds this same list object.
				arrayList.removeAll(arrayList);
				arrayList.addAll(newArrayList);
			}else{
				arrayList.addAll(newArrayList);
			}
			if(arrayList != null && arrayList.size() > 0){
				// A short page marks the end: on currentPage 1, a list of 17 items is below 20, so
				// load-more is switched off even if totalPage promised more.
				if (arrayList.size() < (currentPage + 1)*10) {
					xListView.setPullLoadEnable(false);
				}
				adapter.notifyDataSetChanged();
			}else{
				adapter.notifyDataSetChanged();
			}
		}else{
			Utils.toastError(this, response.optString("error"));
		}
		Utils.dismissWaitDialog(waitDialog);
		stop();
	}

	@Override
	public void dataError(int result, JSONObject response) {
	}
	
	// 成长值记录
	private ArrayList<IntegralDetail> dealWith(JSONObject response) {
		ArrayList<IntegralDetail> arrayList = new ArrayList<IntegralDetail>();
		// A missing or empty userGrowthLog yields an empty list, which on a refresh empties the
		// screen.
		JSONArray array = response.optJSONArray("userGrowthLog");
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				IntegralDetail integralDetail = new IntegralDetail();
				integralDetail.setCreate_time(object.optString("createTime"));
				integralDetail.setRemark(object.optString("remark"));
				integralDetail.setFraction(object.optInt("growValue"));//成长值
				arrayList.add(integralDetail);
			}
		}
		return arrayList;
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		currentPage ++;
		// currentPage is already advanced, so with totalPage 3, pages 0, 1 and 2 load and the
		// fourth pull-up (currentPage 3) ends here without a request.
		if(currentPage + 1 > totalPage){
			stop();
			Utils.toastError(this, "已经加载所有数据");
			xListView.setPullLoadEnable(false);
		}else{
			getData();
		}
	}
	
	/**
	 * Stops both the header and footer spinners, whichever one started the request.
	 */
	private void stop(){
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_toolbar, menu);
		// Makes the item at index 4 of the inflated toolbar menu visible.
		mToolbar.getMenu().getItem(4).setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.menu_vip:
			UserInfo info = Utils.getUserLogin(this);
			// A null user, a null id or an empty id all count as logged out.
			if(info == null || (info.getUserId() == null) || (info.getUserId().toString().length() <= 0)){
				Intent intent = new Intent(this,LoginNewsActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext,ActivitiesWebViewActivity.class);
				intent.putExtra("url", "http://h5.app-host.example/zhidongH5/html/user/huiyuantequan.html?showAppNaviBar=1");
				intent.putExtra("title","会员特权");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		// Returns false for every item, including the handled one.
		return false;
	}

}
