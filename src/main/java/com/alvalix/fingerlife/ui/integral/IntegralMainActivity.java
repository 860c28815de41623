/*
 * Shows a user's points screen: a pull-to-refresh list of point records under a header that holds
 * the point total, a rolling ad banner and links to a lottery and a points menu. setOthers sends
 * two requests, one for ads and one for a page of records. Both replies come back through
 * onSuccess, which tells them apart by the action string given to HttpResponseHandler. Paging
 * state (pageNum, totalPage, isRefresh) is shared by onRefresh, onLoadMore, onFailure and the
 * record reply, and initView must build the header views before any reply arrives.
 */
package com.alvalix.fingerlife.ui.integral;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.FixedSpeedScroller;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.QDot;
import com.alvalix.fingerlife.view.RollViewPager;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: IntegralMainActivity
 * @Description:积分信息
 */
public class IntegralMainActivity extends BaseActivity implements
		HttpResponse, RollViewPager.OnPagerClickCallback, XListView.IXListViewListener, View.OnClickListener{
	TitleView titleView;
	/**
	 * Static, so every instance of this screen shares it; onSuccess builds posters only while it
	 * is null or empty, and onDestroy empties it so the next instance parses ads again.
	 */
	public static ArrayList<Poster> adImages = null;
	private XListView listView;
	private View mHeadView;
	private RollViewPager mViewPager;
	private LinearLayout mViewPagerLayout;
	private LinearLayout mDotLayout;
	private ArrayList<View> dots ;
	private TextView integral_count;
	private TextView lucky_draw_portal;
	private ArrayList<IntegralDetail> integralList;
	private IntegralDetailListAdapter detailListAdapter;
	private RelativeLayout win_integral_layout;
	private RelativeLayout market_layout;
	private Dialog waitDialog;
	/**
	 * True for the first load and for pull-to-refresh, false after onLoadMore; onSuccess uses it
	 * to choose between replacing and appending records, and onFailure uses it to decide whether
	 * to undo the page step.
	 */
	private boolean isRefresh = true;
	private int totalPage = 0;
	/**
	 * Zero-based index of the last page loaded, compared against totalPage to decide whether more
	 * pages exist.
	 */
	private int pageNum = 0;
	private int score; //积分数
	
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 开启图片滚动
		if (mViewPager != null && adImages != null && adImages.size() > 0)
			mViewPager.startRoll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 结束图片滚动
		if (mViewPager != null && adImages != null && adImages.size() > 0)
			mViewPager.stopRoll();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adImages != null && adImages.size() > 0) {
			adImages.clear();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from another screen, such as the lottery or the menu, reloads page 0, so a
		// changed point total and new records show.
		onRefresh();
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_integral_main);
		titleView = (TitleView) findView(R.id.titleView);
		titleView.getTitleButton(1).setText("积分规则");
		titleView.getTitleButton(1).setTextColor(getResources().getColor(R.color.white));
		
		mHeadView = LayoutInflater.from(this).inflate(R.layout.integral_main_listview_header, null);
		integral_count = (TextView) mHeadView.findViewById(R.id.integral_count);
		lucky_draw_portal = (TextView) mHeadView.findViewById(R.id.lucky_draw_portal);
		win_integral_layout = (RelativeLayout) mHeadView.findViewById(R.id.win_integral_layout);
		market_layout = (RelativeLayout) mHeadView.findViewById(R.id.market_layout);
		mDotLayout = (LinearLayout)mHeadView.findViewById(R.id.dot_layout);
		mViewPagerLayout = (LinearLayout)mHeadView.findViewById(R.id.viewpager);
		
		listView = (XListView) findView(R.id.listView);
		listView.addHeaderView(mHeadView);
		// Load-more stays off until a record reply reports more pages than the one just loaded.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		
		integralList = new ArrayList<IntegralDetail>();
		detailListAdapter = new IntegralDetailListAdapter(this, integralList);
		
		listView.setAdapter(detailListAdapter);
	}

	@Override
	public void setListener() {
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View view) {
				switch (view.getId()) {
				case R.id.left_button:
					IntegralMainActivity.this.finish();
					break;
				case R.id.right_button:
					Intent intent = new Intent(IntegralMainActivity.this, IntegralRuleActivity.class);
					IntegralMainActivity.this.startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		listView.setXListViewListener(this);
		lucky_draw_portal.setOnClickListener(this);
		win_integral_layout.setOnClickListener(this);
		market_layout.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		// Only the record reply or onFailure dismisses this dialog; the ad reply leaves it open.
		waitDialog = Utils.showWaitDialog(this);
		requestAdList();
		requestIntegralDetailList();
	}
	
	/**
	 * Makes one dot per poster, with the first one focused, then a RollViewPager that swaps the
	 * dot backgrounds, and adds the pager to the header. It is called only from the ad reply once
	 * adImages is filled; calling it again would add a second set of dots and a second pager.
	 */
	public void dealViewPaper(){
		// 设置圆点
		dots = new ArrayList<View>();
		for (int i = 0; i < adImages.size(); i++) {
			QDot dot = new QDot(this);
			mDotLayout.addView(dot);
			dots.add(dot);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.dot_focused);
			} else {
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
			// The cast relies on addView having given the dot default LinearLayout params, which
			// is why the dot is added before its params are read.
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) dot
					.getLayoutParams();
			lParams.leftMargin = 5;
			lParams.rightMargin = 5;
			lParams.width = (int) getResources().getDimension(
					R.dimen.view_pager_dot_size);
			lParams.height = (int) getResources().getDimension(
					R.dimen.view_pager_dot_size);
		}
		mViewPager = new RollViewPager(this,
				dots, R.drawable.dot_focused, R.drawable.dot_normal, this);
		
		//View_pager的滚动时间
		try {
			// Replaces the support ViewPager's private mScroller with a FixedSpeedScroller so each
			// page change takes 500 ms; if the field lookup or assignment fails, the exception is
			// swallowed and the default scroll speed remains.
			Field mScroller = ViewPager.class
					.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mViewPager.getContext(),
					new AccelerateInterpolator());
			scroller.setmDuration(500);
			mScroller.set(mViewPager, scroller);
		} catch (NoSuchFieldException e) {

		} catch (IllegalArgumentException e) {

		} catch (IllegalAccessException e) {

		}
		mViewPager.setUriList(adImages);
		mViewPager.startRoll();	 
		mViewPagerLayout.addView(mViewPager);
	}
	
	/**
	 * @Title: requestAdList
	 * @Description: 请求广告列表信息
	 * @return void 返回类型
	 */
	public void requestAdList() {
		try {
			RequestParams params = new RequestParams();
			ZApplication.useHttp(
					this,
					params,
					"http://www.app.example/integral/1232",
					new HttpResponseHandler("http://www.app.example/integral/1232", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public void requestIntegralDetailList() {
    	try {
    		// Asks for ten records of page pageNum, sending an empty string when no user id is
    		// stored.
    		RequestParams params = HttpRequesterUtil.requestIntegralDetailList(
    				Utils.getUserId(this) == null ? "" : Utils.getUserId(this), 
    						pageNum, 
    						10);
    		ZApplication.useHttp(
    				this, 
    				params,
					"http://www.app.example/integral/1231",
    				new HttpResponseHandler("http://www.app.example/integral/1231", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		// Stops whichever spinner is showing, since a failure of either request ends up here.
		listView.stopLoadMore();
		listView.stopRefresh();
		// Undoes the increment from onLoadMore so the same page is requested next time; for
		// example, a failed load of page 2 puts pageNum back to 1.
		if (!isRefresh) {
			pageNum--;
		}
		Utils.dismissWaitDialog(waitDialog);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		if (response != null && !response.toString().equals("")) {
			LLog.d(action + "\n", "" + response.toString());
			// optString turns a numeric result into text, so both 1200 and "1200" match the check
			// below.
			String resultCode = response.optString("result").toString();
			if (action.equals("http://www.app.example/integral/1232")) {
				if (resultCode.equals("1200")) {
					JSONArray adInfoList = response.optJSONArray("adImage");
					if (adInfoList != null && adInfoList.length() > 0) {
						// If posters are already held, a later ad reply is ignored and the
						// existing banner stays.
						if (adImages == null || adImages.size() == 0) {
							adImages = new ArrayList<Poster>();
							JSONObject obj = null;
							String img = null;
							Poster poster = null;
							for (int i = 0; i < adInfoList.length(); i++) {
								obj = adInfoList.optJSONObject(i);
								img = obj.optString("imagePath");
								poster = new Poster();
								poster.setId(obj.optString("imageId"));
								poster.setImage(img);
								adImages.add(poster);
							}
							if (findView(R.id.dot_layout) != null && adImages != null && adImages.size() > 0) {
								dealViewPaper();
							}
						}
					}
				}
			} else if (action.equals("http://www.app.example/integral/1231")) {
				listView.stopLoadMore();
				listView.stopRefresh();
				if (resultCode.equals("1200")) {
					totalPage = response.optInt("totalPage");
					// pageNum is replaced by the server's pageNo. For example, totalPage 2 with
					// pageNo 1 gives 2 <= 2, so load-more is turned off and the all-loaded toast
					// shows. totalPage 1 with pageNo 0 turns load-more off without a toast.
					// totalPage 5 with pageNo 1 keeps load-more on.
					pageNum = response.optInt("pageNo");
					score =  response.optInt("score");
					integral_count.setText(score + "");
					if (totalPage <= pageNum + 1) {
						listView.setPullLoadEnable(false);
						if (totalPage > 1) {
							Utils.toastError(this, R.string.load_more_all);
						}
					} else {
						listView.setPullLoadEnable(true);
					}
					
					JSONArray scoreRecordArray = response.optJSONArray("scoreRecordList");
					// If the array is missing or empty, the shown list is left as it was, even on
					// a refresh.
					if (scoreRecordArray != null && scoreRecordArray.length() > 0) {
						ArrayList<IntegralDetail> scoreArrayList = new ArrayList<IntegralDetail>();
						for (int i = 0; i < scoreRecordArray.length(); i++) {
							IntegralDetail detail = new IntegralDetail();
							JSONObject obj = scoreRecordArray.optJSONObject(i);
							detail.setCreate_time(obj.optString("create_time"));
							detail.setFraction(obj.optInt("fraction"));
							detail.setFraction_type(obj.optInt("fraction_type"));
							detail.setRemark(obj.optString("remark"));
							detail.setSum_fraction(obj.optInt("sum_fraction"));
							detail.setMobile(obj.optString("mobile"));
							detail.setUsername(obj.optString("username"));
							scoreArrayList.add(detail);
						}
						// On a refresh, earlier records are dropped so page 0 replaces them;
						// otherwise the new page is appended after the pages already shown.
						if (isRefresh) {
							pageNum = 0;
							integralList.clear();
						}
						integralList.addAll(scoreArrayList);
						// The adapter is handed the same list object that this activity keeps
						// filling.
						detailListAdapter.setData(integralList);
					}
				}
				Utils.dismissWaitDialog(waitDialog);
			} 
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
		
	}

	@Override
	public void onPagerClick(int position) {
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageNum = 0;
		requestIntegralDetailList();
	}

	@Override
	public void onLoadMore() {
		// Requests the next page only if one exists; for example, pageNum 0 with totalPage 3 asks
		// for page 1, while pageNum 2 with totalPage 3 does nothing.
		if (pageNum + 1 < totalPage) {
			isRefresh = false;
			pageNum++;
			requestIntegralDetailList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both header entries open the same lottery screen.
		case R.id.lucky_draw_portal:
		case R.id.win_integral_layout:
			Intent lotteryIntent = new Intent(this, LotteryActivity.class);
			startActivity(lotteryIntent);
			break;
		case R.id.market_layout:
			Intent intent = new Intent(this, IntegralMenuActivity.class);
			// Passes the score from the latest record reply, or 0 if no reply has set it yet.
			intent.putExtra("score", score);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
