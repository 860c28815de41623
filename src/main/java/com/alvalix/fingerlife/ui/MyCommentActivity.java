/*
 * Lists the user's orders and comments for one category in two tabs on a single pull-to-refresh
 * list. Tab "0" (ll_shop) requests orders from the 1227 endpoint and shows them through
 * dishesAdapter. Tab "1" (ll_dishes) requests comments from the 1212 endpoint and shows them
 * through adapter. The shared page and refresh fields drive paging, and onSuccess picks the parser
 * and adapter by the URL that answered. The "type" extra is required: without it the screen closes
 * at once. Tapping an order opens TakeoutCommentActivity, and a successful return reloads the
 * orders tab from page 0.
 */
package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CommentAdapter;
import com.alvalix.fingerlife.adapter.OrderListAdapter2;
import com.alvalix.fingerlife.entity.CommentEntity;
import com.alvalix.fingerlife.entity.OrderEntity;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的评论
 */
public class MyCommentActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ResponseListener, XListView.OnRefreshListener {
	// 导航栏
	private TitleView titleView = null;
	// 订单列表
	private XListView listView = null;
	// 评论适配器
	private CommentAdapter adapter = null;
	// 页数
	private int currentCount = 0;
	/**
	 * Zero-based page index sent with each request of 10 rows. onSuccess compares it with
	 * totalPage as page + 1, and onFailure rolls it back after a failed load-more.
	 */
	private int page = 0;
	// 是否刷新标记
	private boolean refresh = true;
	// 定时器
	private Timer timer = new Timer();
	private TimerTask timerTask = null;
	// 评价数据
	private List items = new ArrayList();
	// 评价类型
	private String type = "";
	// 当前tab(0 订单 1 评论)
	private String currentTab = "0";
	// 无数据占位图片
	private ImageView noDataImage;
	// 进度条
	private Dialog progressDialog;
	/**
	 * Read in initData and dereferenced by both loaders. If it is null, the resulting exception is
	 * caught there and shown as the failure toast.
	 */
	private UserInfo userInfo;

	/**
	 * shopLayout switches to the orders tab ("0") and dishesLayout to the comments tab ("1"); the
	 * indicators and tab texts below follow the same pairing.
	 */
	private LinearLayout shopLayout, dishesLayout;

	private View shopIndicator, dishesIndicator;

	private TextView shopTab, dishesTab;

	/**
	 * Shows OrderEntity rows parsed by parseOrders and is built with the arguments 1 and type;
	 * comment rows go through adapter instead.
	 */
	private OrderListAdapter2 dishesAdapter = null;
	// 订单
	private List dishes = null;

	/**
	 * The type check runs before any view is wired. The return after finish() is needed because
	 * finish does not stop the rest of onCreate, and initViews would otherwise call type.equals on
	 * null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment2);
		type = getIntent().getStringExtra("type");
		if (type == null || type.equals("")) {
			AppUtils.showToast(this, "评论类型未传入");
			finish();
			return;
		}
		injectViews();
		initViews();
		setListeners();
		initData();

	}

	public void injectViews() {
		AppManager.getInstance().addActivity(this);
	}

	private void initViews() {
		// 标题
		titleView = (TitleView) findViewById(R.id.mycollection_titleView);
		if (type.equals("1")) {
			titleView.setTitleText("外卖评论");
		} else if (type.equals("2")) {
			titleView.setTitleText("正餐评论");
		} else if (type.equals("5")) {
			titleView.setTitleText("校园评论");
		} else if (type.equals("6")) {
			titleView.setTitleText("宵夜评论");
		} else if (type.equals("7")) {
			titleView.setTitleText("早餐评论");
		}
		titleView.setTitleText("我的评价");
		shopLayout = (LinearLayout) findViewById(R.id.ll_shop);
		dishesLayout = (LinearLayout) findViewById(R.id.ll_dishes);

		shopIndicator = findViewById(R.id.linear_shop);
		dishesIndicator = findViewById(R.id.linear_dishes);

		shopTab = (TextView) findViewById(R.id.tv_shop);

		dishesTab = (TextView) findViewById(R.id.tv_dishes);

		// 列表
		listView = new XListView(this);
		listView = (XListView) findViewById(R.id.orderMenu_ListView);
		// 占位图片
		noDataImage = (ImageView) findViewById(R.id.nodata_img);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// 用户信息
		userInfo = AppUtils.getUserInfo((Context) this);
		// The second argument is 120 dp converted to pixels for this screen's density.
		adapter = new CommentAdapter(this, AppUtils.dpToPx(120.0F, this));
		dishesAdapter = new OrderListAdapter2(MyCommentActivity.this, 1, type);
		items = new ArrayList();
		dishes = new ArrayList<OrderEntity>();
		// 进度条
		progressDialog = AppUtils.showProgressDialog(this);
		// 加载数据
		loadOrders();
	}

	/**
	 * Requests one page of 10 comments for the current type. The reply comes back through
	 * onSuccess or onFailure with the 1212 URL as whichUrl, which is how onSuccess tells it apart.
	 * Exceptions thrown while building or sending the request are caught here instead.
	 */
	private void loadComments() {
		if (type == null || type.equals("")) {
			return;
		}
		try {
			ZApplication.sendRequest(
					this,
					RequestParams.buildCommentParams(userInfo.getUserId(), type, page, 10),
					"http://www.takeout.example/api/userInfo/1212",
					new JsonResponseHandler(
							"http://www.takeout.example/api/userInfo/1212",
							this, this));
		} catch (Exception e) {
			AppUtils.dismissDialog(progressDialog);
			AppUtils.showToast(this, "获取失败");
		}
	}

	/**
	 * Same pattern as loadComments but for orders on the 1227 URL. Any whichUrl other than 1212 is
	 * handled as an order response in onSuccess.
	 */
	private void loadOrders() {
		if (type == null || type.equals("")) {
			return;
		}
		try {
			ZApplication.sendRequest(
					this,
					RequestParams.buildOrderParams(userInfo.getUserId(), type, page, 10),
					"http://www.takeout.example/api/userInfo/1227",
					new JsonResponseHandler(
							"http://www.takeout.example/api/userInfo/1227",
							this, this));
		} catch (Exception e) {
			AppUtils.dismissDialog(progressDialog);
			AppUtils.showToast(this, "获取失败");
		}
	}

	/**
	 * Each tab switch restarts paging: page 0, refresh on, fresh lists, a progress dialog, and
	 * then the request for that tab. The tab colours and indicators are swapped after the request
	 * call.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shop:

			currentTab = "0";
			page = 0;
			refresh = true;
			items = new ArrayList<OrderEntity>();
			dishes = new ArrayList<OrderEntity>();

			progressDialog = AppUtils.showProgressDialog(MyCommentActivity.this);
			loadOrders();

			shopTab.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			dishesIndicator.setVisibility(View.GONE);

			shopIndicator.setVisibility(View.VISIBLE);

			dishesTab.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			break;
		case R.id.ll_dishes:
			currentTab = "1";
			page = 0;
			refresh = true;
			items = new ArrayList<CommentEntity>();
			dishes = new ArrayList<OrderEntity>();

			progressDialog = AppUtils.showProgressDialog(MyCommentActivity.this);
			loadComments();

			dishesTab.setTextColor(getResources().getColor(
					R.color.tab_bar_select));

			shopTab.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));

			dishesIndicator.setVisibility(View.VISIBLE);

			shopIndicator.setVisibility(View.GONE);

			break;
		case R.id.left_button:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 控件监听事件
	 */
	private void setListeners() {
		titleView.getTitleButton(0).setOnClickListener(
				this);
		titleView.getTitleButton(1).setVisibility(
				View.INVISIBLE);
		// 列表条目点击监听
		listView.setOnItemClickListener(this);
		// 下拉刷新监听
		listView.setOnRefreshListener(this);
		// 是否能上拉加载
		listView.setLoadMoreEnabled(false);
		// Pull-to-refresh is on from the start, but load-more stays off until a successful
		// response finds more pages.
		listView.setRefreshEnabled(true);

		shopLayout.setOnClickListener(this);
		dishesLayout.setOnClickListener(this);
	}

	/**
	 * Clears both lists and reloads page 0 of whichever tab is active. finishLoading runs right
	 * after the request call returns, and onSuccess stops the indicators again when the reply
	 * arrives.
	 */
	@Override
	public void onRefresh() {
		// 刷新
		refresh = true;
		// 页码置为0
		page = 0;
		// 清除原有数据
		if (items.size() > 0) {
			items.clear();
		}
		if (dishes.size() > 0) {
			dishes.clear();
		}
		if (currentTab.equals("1")) {
			loadComments();
		} else {
			loadOrders();
		}
		finishLoading();
	}

	/**
	 * page is raised before the request. If the request fails, onFailure lowers it again because
	 * refresh is false here.
	 */
	@Override
	public void onLoadMore() {
		// 上拉加载
		page++;
		// 刷新状态置为false
		refresh = false;
		// 发送请求
		if (currentTab.equals("1")) {
			loadComments();
		} else {
			loadOrders();
		}
		finishLoading();
	}

	private void finishLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer created with this activity so it does not outlive the screen.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Results arrive through onSuccess and onFailure; this ResponseListener callback does nothing.
	 */
	@Override
	public void onResponse(int requestCode, JSONObject response) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转到评论界面
		if (position != 0 && !currentTab.equals("1")) {
			Intent intent = new Intent(this, TakeoutCommentActivity.class);
			intent.putExtra("orderId",
					((OrderEntity) parent.getAdapter().getItem(position)).getId());
			intent.putExtra("type", type);
			// Request code 545 is the one checked in onActivityResult.
			startActivityForResult(intent, 545);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a comment is saved, this repeats the ll_shop tab steps so the orders list is
		// reloaded from page 0 and the orders tab is shown.
		if (requestCode == 545 && resultCode == RESULT_OK) {
			currentTab = "0";
			page = 0;
			refresh = true;
			items = new ArrayList<OrderEntity>();
			dishes = new ArrayList<OrderEntity>();

			progressDialog = AppUtils.showProgressDialog(MyCommentActivity.this);
			loadOrders();

			shopTab.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			dishesIndicator.setVisibility(View.GONE);

			shopIndicator.setVisibility(View.VISIBLE);

			dishesTab.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
		}

	}

	/**
	 * Only a failed load-more undoes the page increment. For example, a failed request for page 2
	 * sets page back to 1, so the next load-more asks for page 2 again.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String whichUrl) {
		AppUtils.dismissDialog(progressDialog);
		if (!refresh && page > 0) {
			page--;
		}
		AppUtils.showToast(this, "获取失败");
		// Both lists drive the same placeholder image, so the second call, based on dishes,
		// decides what is shown.
		AppUtils.updateNoDataImage(items, noDataImage);
		AppUtils.updateNoDataImage(dishes, noDataImage);
	}

	/**
	 * Dispatches on whichUrl: the 1212 URL is handled as comments and any other URL as orders.
	 * Within each branch, refresh true replaces the list, and refresh false appends the new page.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int requestCode, String whichUrl) {
		// 隐藏进度条
		AppUtils.dismissDialog(progressDialog);
		// 隐藏加载更多布局
		listView.stopLoadMore();
		listView.stopRefresh();
		LogUtil.debug("我的评论", response.toString());
		// "1200" is the only result value taken as success; any other value shows the response's
		// "error" text as a toast.
		String result = response.optString("result");
		if (whichUrl
				.equals("http://www.takeout.example/api/userInfo/1212")) {
			if (result.equals("1200")) {
				// 允许上拉加载
				listView.setLoadMoreEnabled(true);
				// 超过总页数设置不允许上拉
				int totalPage = response.optInt("totalPage");
				// For example, totalPage 3 at page 2 gives 3 <= 3, so load-more is turned off.
				// With totalPage 1 the placeholder is updated; any other total at or below page +
				// 1, including the 0 that optInt returns when the field is missing, shows the "all
				// loaded" toast instead.
				if (totalPage <= page + 1) {
					listView.setLoadMoreEnabled(false);
					if (totalPage == 1) {
						AppUtils.updateNoDataImage(items, noDataImage);
					} else {
						AppUtils.showToastRes(MyCommentActivity.this,
								R.string.load_more_all);
					}

				} else {
					listView.setLoadMoreEnabled(true);
				}
				if (whichUrl
						.equals("http://www.takeout.example/api/userInfo/1212")) {
					if (refresh) {
						// 清空原有的数据
						if (items != null) {
							items.clear();
						}
						// 解析字符串
						List tempList = parseComments(response);
						// 成功
						if (tempList != null) {
							items.addAll(tempList);
							listView.setAdapter(adapter);
							adapter.setData(items);
							AppUtils.updateNoDataImage(items, noDataImage);
						} else {
							// 数据为空
							listView.setAdapter(adapter);
							adapter.setData(tempList);
							AppUtils.updateNoDataImage(tempList, noDataImage);
						}
					} else {
						// 解析字符串
						List tempList = parseComments(response);
						// 成功
						if (tempList != null) {
							// 加载更多
							items.addAll(tempList);
							listView.setAdapter(adapter);
							adapter.setData(items);
							AppUtils.updateNoDataImage(items, noDataImage);
						}
					}
				}
			} else {
				AppUtils.showToast(this, response.optString("error"));
				AppUtils.updateNoDataImage(items, noDataImage);
			}
		} else {

			if (result.equals("1200")) {
				// 允许上拉加载
				listView.setLoadMoreEnabled(true);
				// 超过总页数设置不允许上拉
				int totalPage2 = response.optInt("totalPage");
				if (totalPage2 <= page + 1) {
					listView.setLoadMoreEnabled(false);
				} else {
					listView.setLoadMoreEnabled(true);
				}
				if (refresh) {
					if (dishes != null) {
						// removeAll with the list itself as the argument empties it, just as
						// clear() would.
						dishes.removeAll(dishes);
					}
					List sh = parseOrders(response);
					if (sh != null) {
						dishes.addAll(sh);
						listView.setAdapter(dishesAdapter);
						// On refresh, the adapter gets the parsed page sh. On load-more, below, it
						// gets the whole accumulated dishes list.
						dishesAdapter.setData(sh);
						AppUtils.updateNoDataImage(dishes, noDataImage);
					} else {
						listView.setAdapter(dishesAdapter);
						dishesAdapter.setData(sh);
						AppUtils.updateNoDataImage(sh, noDataImage);
					}
				} else {
					List sh = parseOrders(response);
					if (sh != null) {
						dishes.addAll(sh);
						listView.setAdapter(dishesAdapter);
						dishesAdapter.setData(dishes);
						AppUtils.updateNoDataImage(dishes, noDataImage);
					}
				}
				// Runs after either branch, so the placeholder always reflects dishes once a
				// successful order response has been handled.
				AppUtils.updateNoDataImage(dishes, noDataImage);
			} else {
				AppUtils.showToast(this, response.optString("error"));
				AppUtils.updateNoDataImage(dishes, noDataImage);
			}

		}
	}

	/**
	 * 解析评论信息
	 * 
	 * @param response
	 * @return
	 */
	private List parseComments(JSONObject response) {
		// Builds one CommentEntity per element of "userCommentsList" and returns null when the
		// array is absent or empty. Missing string fields become empty strings through optString.
		// The answer text stays null when "answers" is missing or empty.
		List resultList = null;
		if (response != null) {
			JSONArray array = response.optJSONArray("userCommentsList");
			if (array != null && array.length() > 0) {
				resultList = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					JSONObject temp = array.optJSONObject(i);
					CommentEntity comment = new CommentEntity();
					comment.setContent(temp.optString("content"));
					comment.setCreateTime(temp.optString("createTime"));
					comment.setId(temp.optString("id"));
					comment.setOrderId(temp.optString("orderId"));
					comment.setTime(temp.optString("Time"));
					comment.setGrade(temp.optString("grade"));
					comment.setSaleName(temp.optString("salename"));
					JSONArray answers = temp.optJSONArray("answers");
					String str = null;
					if (answers != null && answers.length() > 0) {
						JSONObject second = answers.optJSONObject(answers
								.optInt(0));
						str = second.optString("answerContent");
					}
					comment.setAnswerContent(str);
					resultList.add(comment);
				}
			}
		}
		return resultList;
	}

	/**
	 * 解析订单信息
	 * 
	 * @param response
	 * @return
	 */
	private List parseOrders(JSONObject response) {
		// Builds one OrderEntity per element of "orderList" and returns null when the array is
		// absent or empty, which onSuccess checks for. Every field is copied with optString or
		// optDouble, so missing keys give empty strings or NaN instead of failing.
		List resultList = null;
		if (response != null) {
			JSONArray array = response.optJSONArray("orderList");
			if (array != null && array.length() > 0) {
				resultList = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					JSONObject temp = array.optJSONObject(i);
					OrderEntity fp = new OrderEntity();
					fp.setCreateTime(temp.optString("createTime"));
					fp.setLogo(temp.optString("logo"));
					fp.setCancelState(temp.optString("cancelState"));
					fp.setOrderType(temp.optString("orderType"));
					fp.setRemark(temp.optString("remark"));
					fp.setOrderNum(temp.optString("ordernum"));
					fp.setTel(temp.optString("tel"));
					fp.setCdStatus(temp.optString("cdStatus"));
					fp.setAudit(temp.optString("audit"));
					fp.setCafeteriaId(temp.optString("cafeteriaId")); // 商家Id
					fp.setIsComment(temp.optString("isComment"));
					fp.setId(temp.optString("id"));
					fp.setSystemTime(temp.optString("systemTime"));
					fp.setTitle(temp.optString("title"));
					fp.setOntime(temp.optString("ontime")); // 就餐时间
					fp.setPrice(temp.optDouble("price"));
					fp.setAddress(temp.optString("address")); // 就餐人地址
					fp.setUserName(temp.optString("userName")); // 就餐人姓名
					fp.setRefundState(temp.optString("cancelState")); // 退单状态
					fp.setMobile(temp.optString("mobile"));

					// 提前量
					long curentTimel2 = AppUtils.toTimeMillis(fp.getCreateTime()); // 下单时间
					// 1800000 ms is 30 minutes. The advance time is (createTime + 30 min) −
					// ontime: an order created at 12:00 for 12:20 gives 12:30 − 12:20 = 600000 ms,
					// and an ontime later than 12:30 gives a negative value.
					long reach = 1800000;
					reach = reach + curentTimel2;
					long ontime = AppUtils.toTimeMillis(temp.optString("ontime"));
					long ys = reach - ontime; // 提前时间
					fp.setAdvanceTime(ys);
					resultList.add(fp);
				}
			}
		}
		return resultList;
	}
}
