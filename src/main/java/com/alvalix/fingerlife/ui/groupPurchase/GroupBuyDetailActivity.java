/*
 * Shows one group-buy deal fetched from the server and lets the user call the venue, open its map,
 * share the deal, toggle it as a favorite and start a purchase. After the views are bound and the
 * click handlers attached, loadData posts a detail request. On success it stores the parsed
 * GroupBuyDetail in mDetail, and setDataToView fills every view from it. mDetail stays null until
 * that load succeeds, so each handler that reads it checks for null first. Favorite state lives in
 * mDetail's collect value: an empty string means not saved, and any other value is the id that
 * deleteFavor sends back to the server.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.DetailOtherCouponListAdapter;
import com.alvalix.fingerlife.adapter.GroupBuyTaoCanListAdapter;
import com.alvalix.fingerlife.entity.GroupBuyDetail;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.ProgressWebViewActivity;
import com.alvalix.fingerlife.ui.deprecated.OtherShopActivity;
import com.alvalix.fingerlife.ui.deprecated.SiteMapActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.users.CommentListActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.JsonUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.LinearLayoutForListView;
import com.alvalix.fingerlife.view.OrderView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 团购详情
 */
public class GroupBuyDetailActivity extends BaseActivity implements
		View.OnClickListener {

	public static HashMap<Integer, String> TEST_TEXT;

	public static String TEST_IMAGE;

	public static String TEST_IMAGE_URL;

	private IconTitleView titleView;
	private ImageButton favor_btn;
	/**
	 * Second price-and-buy bar at the top of the screen, shown or hidden by the OrderView
	 * callbacks set up in initView.
	 */
	private View topprice_buy_bar;

	private Dialog loadingDialog;// 加载框

	private LinearLayout detail_layout;

	private LinearLayout scroll_layout;// 上层图片滚动布局

	/**
	 * Read from the launching intent's "groupBuyId" extra. It is sent in the detail, favorite and
	 * purchase requests and passed on to the other-shop and comment screens.
	 */
	private String groupBuyId;// 团购id
	/**
	 * Null until loadData gets a "000" reply with a team node that maps to a GroupBuyDetail.
	 */
	private GroupBuyDetail mDetail;// 详情数据对象

	private TextView price;// 底部新价格
	private TextView old_price;// 底部老价格
	private TextView topbar_price;// 顶部弹出通栏新价格
	private TextView topbar_old_price;// 顶部弹出通栏老价格

	private TextView name;// 标题
	private TextView descraption;// 描述一

	private RatingBar ratingBar;// 星级评分

	private TextView commentNum; // 评论条数

	private TextView site;
	private TextView phone;
	private RelativeLayout site_btn;
	private RelativeLayout phone_btn;

	private ImageView img_tui;// 随时退图标
	private ImageView img_guo;// 过期图标;
	private TextView text_tui;// 随时退文本
	private TextView text_guo;// 过期文本

	private TextView taocan_oldPrice;// 套餐区域老价格
	private TextView taocan_newPrice;// 套餐区域新价格

	private WebView buyKnow_webView;

	private String iconUrl;// 图标地址

	private LinearLayoutForListView other_listView;// 其他团购或优惠
	private DetailOtherCouponListAdapter other_adapter;

	private LinearLayout taocan_1_layout;// 套餐
	private LinearLayout taocan_2_layout;
	private LinearLayoutForListView taocan_listView;
	private GroupBuyTaoCanListAdapter taoCanListAdapter;

	private WebView taocan_2_webview;// 套餐2
	private Button buy_btn;// 购买按钮
	private Button buy_topbar_btn;// 顶部弹出通栏购买按钮

	/**
	 * Runs on every return to this screen, for example back from login, so the favorite icon
	 * follows the current login state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkIsFavor();// 检查当前团购是否已收藏
	}

	/**
	 * Must run before setListener, because the handlers attached there use the views looked up
	 * here.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.groupbuy_detail_activity);

		groupBuyId = getIntent().getStringExtra("groupBuyId");
		iconUrl = getIntent().getStringExtra("iconUrl");

		topprice_buy_bar = findView(R.id.topprice_buy_bar);

		titleView = (IconTitleView) findViewById(R.id.titleView);

		// The title view's button at index 2 shows the favorite state; only its background
		// drawable is changed later, by checkIsFavor and the favorite click.
		favor_btn = titleView.getTitleButton(2);

		OrderView refreshableView = (OrderView) findViewById(R.id.orderview);
		// OrderView reports through this listener: onStayViewShow makes the top copy of the price
		// bar visible and onStayViewGone hides it again.
		refreshableView.setStayView(findViewById(R.id.price_buy_bar),
				(ScrollView) findViewById(R.id.scroller),
				new OrderView.StayViewListener() {

					@Override
					public void onStayViewShow() {
						topprice_buy_bar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onStayViewGone() {
						topprice_buy_bar.setVisibility(View.GONE);
					}
				});

		detail_layout = (LinearLayout) findViewById(R.id.groupbuy_detail_layout);

		scroll_layout = (LinearLayout) findViewById(R.id.groupbuy_detail_top_scroll_layout);

		price = (TextView) findViewById(R.id.newPrice);
		old_price = (TextView) findViewById(R.id.oldPrice);
		// Market prices are drawn struck through, both in the bottom bar and in the top copy
		// below.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		topbar_price = (TextView) findViewById(R.id.topbar_newPrice);
		topbar_old_price = (TextView) findViewById(R.id.topbar_oldPrice);
		topbar_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		name = (TextView) findViewById(R.id.groupbuy_detail_name);
		descraption = (TextView) findViewById(R.id.groupbuy_detail_descraption);

		site = (TextView) findViewById(R.id.groupbuy_detail_site);
		phone = (TextView) findViewById(R.id.groupbuy_detail_phone);

		site_btn = (RelativeLayout) findViewById(R.id.groupbuy_detail_site_btn);
		phone_btn = (RelativeLayout) findViewById(R.id.groupbuy_detail_phone_btn);

		taocan_newPrice = (TextView) findViewById(R.id.groupbuy_detail_tacan_new_price);
		taocan_oldPrice = (TextView) findViewById(R.id.groupbuy_detail_tacan_old_price);

		buyKnow_webView = (WebView) findViewById(R.id.buyneed_tokonw_webview);
		// Links tapped inside the purchase-notes page load in the same WebView, and returning true
		// tells the WebView the tap has been handled.
		buyKnow_webView.setWebViewClient(new WebViewClient() {
			// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// 如果不需要其他对点击链接事件的处理返回true，否则返回false
				return true;
			}
		});
		other_listView = (LinearLayoutForListView) findViewById(R.id.linearlayout_forlistview);

		img_tui = (ImageView) findViewById(R.id.groupbuy_detail_img_tui);
		img_guo = (ImageView) findViewById(R.id.groupbuy_detail_img_guo);

		// Both refund icons are routed to this activity's onClick, which opens the same refund
		// page for either one.
		img_tui.setOnClickListener(this);
		img_guo.setOnClickListener(this);

		text_tui = (TextView) findViewById(R.id.groupbuy_detail_text_tui);
		text_guo = (TextView) findViewById(R.id.groupbuy_detail_text_guo);

		taocan_2_webview = (WebView) findViewById(R.id.taocan_webview);

		taocan_1_layout = (LinearLayout) findViewById(R.id.groupbuy_detail_taocan_1);
		taocan_2_layout = (LinearLayout) findViewById(R.id.groupbuy_detail_taocan_2);
		taocan_listView = (LinearLayoutForListView) findViewById(R.id.linearlayout_forlistview_taocan);

		buy_btn = (Button) findViewById(R.id.buy_btn);
		buy_topbar_btn = (Button) findViewById(R.id.topbar_buy_btn);

		ratingBar = (RatingBar) findViewById(R.id.groupbuy_detail_star);
		commentNum = (TextView) findViewById(R.id.groupbuy_detail_star_comment_num);

	}

	/**
	 * Clicks that need deal data return early while mDetail is still null, so taps made before
	 * loading finishes do nothing.
	 */
	@Override
	public void setListener() {
		phone_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDetail == null) {
					return;
				}
				Utils.dial(GroupBuyDetailActivity.this, mDetail.getPhone());
			}
		});

		site_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDetail == null) {
					return;
				}
				Intent intent = new Intent(GroupBuyDetailActivity.this,
						SiteMapActivity.class);
				intent.putExtra("name", mDetail.getTitle());
				intent.putExtra("mapx", mDetail.getMapx());
				intent.putExtra("mapy", mDetail.getMapy());
				startActivity(intent);
			}
		});

		// 购买按钮点击事件：未登录先跳转登录
		buy_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty user id counts as logged out, so the login screen opens instead
				// of payment.
				String uid = Utils.getUserId(GroupBuyDetailActivity.this);
				if (uid == null || uid.equals("")) {
					Intent loginintent = new Intent(
							GroupBuyDetailActivity.this, LoginActivity.class);
					// Request code 257 is not handled in onActivityResult, so after logging in the
					// user has to tap buy again.
					startActivityForResult(loginintent, 257);
				} else {
					Intent intent = new Intent(GroupBuyDetailActivity.this,
							GroupBuyPayActivity_1.class);
					intent.putExtra("productId", groupBuyId);
					// Request code 259 is the one onActivityResult checks, to move on to the order
					// list after a successful payment.
					startActivityForResult(intent, 259);// 直接去支付
				}
			}
		});

		// 顶部通栏购买按钮点击事件：未登录先跳转登录
		buy_topbar_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same logic as the bottom buy button, so both bars behave the same whichever one
				// is visible.
				String uid = Utils.getUserId(GroupBuyDetailActivity.this);
				if (uid == null || uid.equals("")) {
					Intent loginintent = new Intent(
							GroupBuyDetailActivity.this, LoginActivity.class);
					startActivityForResult(loginintent, 257);

				} else {
					Intent intent = new Intent(GroupBuyDetailActivity.this,
							GroupBuyPayActivity_1.class);
					intent.putExtra("productId", groupBuyId);
					startActivityForResult(intent, 259);
				}

			}
		});

		// 其他商家按钮点击事件
		findViewById(R.id.groupbuy_detail_otherbuss_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								GroupBuyDetailActivity.this,
								OtherShopActivity.class);
						// Passes the deal id with type "1" to the other-shop screen; this click
						// works even before the details have loaded.
						intent.putExtra("id", groupBuyId);
						intent.putExtra("type", "1");
						startActivity(intent);
					}
				});

		// 通用标题栏按钮点击事件
		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View view) {
				switch (view.getId()) {
				case R.id.right_button:
					if (mDetail != null) {
						// The shared text is the title, a full-width comma, the summary and then
						// the share URL, with nothing between the summary and the URL.
						Utils.shareText(
								GroupBuyDetailActivity.this,
								"掌上服务",
								mDetail.getTitle() + "，" + mDetail.getSummary()
										+ mDetail.getShareUrl());
					}
					break;
				case R.id.left_button:
					GroupBuyDetailActivity.this.finish();
					break;
				case R.id.near_right_button:// 收藏按钮 点击事件
					// Shows the plain icon at once; once a request succeeds, checkIsFavor resets
					// the icon from the updated collect value.
					favor_btn.setBackgroundResource(R.drawable.ic_fav);
					if (mDetail != null) {
						// An empty collect value means the deal is not saved yet, so the tap adds
						// it; otherwise the tap removes it using that collect id.
						if (mDetail.getCollect().equals("")) {
							// 收藏
							addFavor();
						} else {
							// 删除该收藏
							deleteFavor();
						}
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void setOthers() {
		loadData();
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from payment (code 259 with RESULT_OK) leaves this screen.
		if(requestCode == 259 && resultCode == RESULT_OK){
			LLog.d("appdebug","onActivityResultMallDetail");
			Intent intent = new Intent(this, GroupListAndOrderActivity.class);
			intent.putExtra("checkedActivityExtra", "order-list");
			intent.putExtra("tabPosition", 1);
			// CLEAR_TOP with SINGLE_TOP reuses an existing GroupListAndOrderActivity in the task
			// and removes the activities above it, then this screen finishes.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Both the any-time refund icon and the expiry refund icon open the same refund page with
		// the same title.
		case R.id.groupbuy_detail_img_tui:
			Intent intent1 = new Intent(this, ProgressWebViewActivity.class);
			intent1.putExtra("url",
					"http://www.service.example/app/restoremoneysummary.jsp");
			intent1.putExtra("title", "退款说明");
			startActivity(intent1);
			break;

		case R.id.groupbuy_detail_img_guo:
			Intent intent2 = new Intent(this, ProgressWebViewActivity.class);
			intent2.putExtra("url",
					"http://www.service.example/app/restoremoneysummary.jsp");
			intent2.putExtra("title", "退款说明");
			startActivity(intent2);
			break;
		}
	}

	/**
	 * 向服务器发请求获取数据
	 */
	private void loadData() {
		// The wait dialog is created once and reused; later calls only show it again.
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = Utils.showWaitDialog(this);
		}
		try {
			// The request carries the deal id, the fixed argument "1" and the current user id,
			// which may be null or empty when logged out.
			ZApplication.requestHttp(this,
					HttpRequesterUtil.FP_GroupByDetails(groupBuyId, "1",
							Utils.getUserId(this)),
					"http://www.service.example/app/mobile.do", new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							Utils.dismissWaitDialog(loadingDialog);
							LLog.d("GroupBuyDetailActivity", "onSuccess="
									+ responseString);
							try {
								JsonNode node = HttpUtil
										.handleResult(responseString);
								String succeed = node.findValue("succeed")
										.asText();

								// Only a "succeed" value of "000" counts as success. Any other
								// value shows the no-data image without a toast and leaves the
								// detail layout as it is.
								if (succeed.equals("000")) {
									mDetail = JsonUtil.node2pojo(
											node.findValue("team"),
											GroupBuyDetail.class);
									// A "000" reply whose team node maps to null hides the detail
									// layout and shows the no-data image, the same as missing
									// data.
									if (mDetail != null) {
										detail_layout.setVisibility(View.VISIBLE);
										findViewById(R.id.nodata_img)
												.setVisibility(View.GONE);
										setDataToView();

									} else {
										detail_layout.setVisibility(View.GONE);
										findViewById(R.id.nodata_img)
												.setVisibility(View.VISIBLE);
									}
								} else {
									findViewById(R.id.nodata_img)
											.setVisibility(View.VISIBLE);
								}
							} catch (JsonProcessingException e) {
								// Each parse failure, including a missing "succeed" field, ends
								// the same way: the stack trace is printed, the no-data image is
								// shown and an error toast appears.
								e.printStackTrace();
								findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
								Utils.toastError(GroupBuyDetailActivity.this, "数据获取失败");
							} catch (IOException e) {
								e.printStackTrace();
								findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
								Utils.toastError(GroupBuyDetailActivity.this, "数据获取失败");
							} catch (Exception e) {
								e.printStackTrace();
								findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
								Utils.toastError(GroupBuyDetailActivity.this, "数据获取失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// A network or HTTP failure dismisses the dialog and shows the no-data
							// image and an error toast, just as a parse failure does.
							Utils.dismissWaitDialog(loadingDialog);
							findViewById(R.id.nodata_img).setVisibility(
									View.VISIBLE);
							Utils.toastError(GroupBuyDetailActivity.this,
									"数据获取失败");
						}
					});
		} catch (UnsupportedEncodingException e1) {
			// These exceptions come from building the request; here they are only printed, and no
			// callback runs.
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 把数据填充到控件上（获取数据成功后调用）
	 */
	private void setDataToView() {
		// 底部新价格
		price.setText("￥" + mDetail.getTeamPrice() + "元");
		// 底部老价格
		old_price.setText("￥" + mDetail.getMarketPrice() + "元");
		// 顶部弹出通栏新价格
		topbar_price.setText("￥" + mDetail.getTeamPrice() + "元");
		// 顶部弹出通栏老价格
		topbar_old_price.setText("￥" + mDetail.getMarketPrice() + "元");

		// With a market price of 100 and a team price of 60, the package area shows "价值：100元  "
		// and "60", the new price without currency signs.
		taocan_oldPrice.setText("价值：" + mDetail.getMarketPrice() + "元  ");
		taocan_newPrice.setText("" + mDetail.getTeamPrice());

		// 标题
		name.setText(mDetail.getTitle());
		// 描述一
		descraption.setText(mDetail.getSummary());

		// 场所地址
		site.setText(mDetail.getAddress());

		// 场所电话
		phone.setText(mDetail.getPhones());

		// 是否支持随时退
		if (mDetail.getAtwill().equals("Y")) {
			// Only the exact string "Y" counts as supported; any other value, an empty one
			// included, shows the not-supported icon and text.
			img_tui.setImageResource(R.drawable.bt_tui);
			text_tui.setText(R.string.support_suishi_tui);
		} else {
			img_tui.setImageResource(R.drawable.bt_tui_no);
			text_tui.setText(R.string.not_support_suishi_tui);
		}

		// 是否支持过期退
		if (mDetail.getExpired().equals("Y")) {
			img_guo.setImageResource(R.drawable.bt_guo);
			text_guo.setText(R.string.support_guoqi_tui);
		} else {
			img_guo.setImageResource(R.drawable.bt_guo_no);
			text_guo.setText(R.string.not_support_guoqi_tui);
		}

		// 购买须知
		buyKnow_webView.loadUrl("http://www.service.example/app/"
				+ mDetail.getBuyNeedToKnow());// 服务器地址加此字段

		// Type "1" shows the package list built from getProduct(); any other type hides it and
		// loads the detail page in the second WebView instead.
		if (mDetail.getType().equals("1")) {// 套餐1（套餐列表），否则为其他套餐
			taocan_1_layout.setVisibility(View.VISIBLE);
			taocan_2_layout.setVisibility(View.GONE);
			// 加载套餐列表
			taoCanListAdapter = new GroupBuyTaoCanListAdapter(this,
					mDetail.getProduct());
			taocan_listView.setAdapter(taoCanListAdapter);
		} else {// 套餐2（详情富文本数据）
			taocan_1_layout.setVisibility(View.GONE);
			taocan_2_layout.setVisibility(View.VISIBLE);
			taocan_2_webview.loadUrl("http://www.service.example/app/"
					+ mDetail.getDetail());
		}

		// 评分
		if (mDetail.getGrade() == 0) {
			// A grade of 0 is shown as a full five stars. Any other grade, such as 3, is passed to
			// the rating bar unchanged.
			ratingBar.setRating(5);
		} else {
			ratingBar.setRating(mDetail.getGrade());
		}
		// 评论人数
		commentNum.setText(mDetail.getCommentNum() + "人评价");

		// 其他团购
		other_adapter = new DetailOtherCouponListAdapter(this,
				mDetail.getOther());
		// The clicked view's id is used as the index into getOther(), so the ids on that list's
		// rows must match positions in the list. The chosen deal opens in a new instance of this
		// same screen.
		other_listView.setOnclickLinstener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupBuyDetailActivity.this,
						GroupBuyDetailActivity.class);
				intent.putExtra("groupBuyId",
						mDetail.getOther().get(v.getId()).getId());
				startActivity(intent);
			}
		});
		other_listView.setAdapter(other_adapter);

		// One image view is inflated and appended per entry in getImg(). Existing views are not
		// cleared, so each call adds another full set.
		for (int i = 0; i < mDetail.getImg().size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.image_top_scroll, null);
			ImageView iv_top = (ImageView) view.findViewById(R.id.top_image);

			ZApplication.setImage("http://www.service.example/app/"
					+ mDetail.getImg().get(i).getImg(), iv_top, true, null);
			scroll_layout.addView(view);
		}

		// Refreshes the favorite icon now that mDetail holds the server's collect value.
		checkIsFavor();

		// 查看评论列表按钮点击事件
		findViewById(R.id.groupbuy_detail_comment_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								GroupBuyDetailActivity.this,
								CommentListActivity.class);
						// The comment list gets the deal id together with the fixed values type
						// "2" and state "1".
						intent.putExtra("id", groupBuyId);
						intent.putExtra("type", "2");
						intent.putExtra("state", "1");
						startActivity(intent);
					}
				});
	}

	/**
	 * Logged-out users always get the plain icon. A logged-in user's icon stays unchanged until
	 * mDetail is loaded, then follows whether the collect value is empty.
	 */
	private void checkIsFavor() {
		String uid = Utils.getUserId(this);
		if (uid != null && !uid.equals("")) {
			// 检查是否收藏
			if (mDetail != null) {
				// An empty collect value means not saved, so the plain icon is shown; any other
				// value shows the pressed icon.
				if (mDetail.getCollect().equals("")) {
					favor_btn.setBackgroundResource(R.drawable.ic_fav);
				} else {
					favor_btn.setBackgroundResource(R.drawable.ic_fav_press);
				}
			}
		} else {
			favor_btn.setBackgroundResource(R.drawable.ic_fav);
		}
	}

	/**
	 * 删除收藏
	 */
	private void deleteFavor() {
		// Does nothing when logged out. The request sends the stored collect id rather than the
		// deal id.
		String uid = Utils.getUserId(this);
		if (uid != null && !uid.equals("")) {
			if (loadingDialog != null) {
				loadingDialog.show();
			} else {
				loadingDialog = Utils.showWaitDialog(this);
			}
			try {
				ZApplication.requestHttp(
						this,
						HttpRequesterUtil.FP_GroupMalldelCollect(mDetail
								.getCollect()), "http://www.service.example/app/mobile.do",
						new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								Utils.dismissWaitDialog(loadingDialog);
								LLog.d("GroupBuyDetailActivity", "onSuccess="
										+ responseString);
								try {
									JsonNode node = HttpUtil
											.handleResult(responseString);
									String succeed = node.findValue("succeed")
											.asText();

									if (succeed.equals("000")) {
										// Clearing collect marks the deal as not saved locally,
										// and checkIsFavor then switches the icon back to plain.
										mDetail.setCollect("");

										checkIsFavor();

									} else {
										Utils.toastError(
												GroupBuyDetailActivity.this,
												"操作失败");
									}
								} catch (JsonProcessingException e) {
									// Parse errors are only printed: no toast appears, and the
									// collect value and icon stay as they were.
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								// On failure collect is left unchanged, so the icon still matches
								// what the server last confirmed.
								Utils.dismissWaitDialog(loadingDialog);
								Utils.toastError(GroupBuyDetailActivity.this,
										"操作失败");
							}
						});
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 添加收藏
	 */
	private void addFavor() {
		// Does nothing when logged out. The add request sends the deal id, the fixed value "0" and
		// the user id.
		String uid = Utils.getUserId(this);
		if (uid != null && !uid.equals("")) {
			if (loadingDialog != null) {
				loadingDialog.show();
			} else {
				loadingDialog = Utils.showWaitDialog(this);
			}
			try {
				// The reply's "collect" value becomes the id that a later deleteFavor sends back
				// to the server.
				ZApplication.requestHttp(this, HttpRequesterUtil
						.FP_GroupMalladdCollect(groupBuyId, "0",
								Utils.getUserId(this)),
						"http://www.service.example/app/mobile.do",
						new TextHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								Utils.dismissWaitDialog(loadingDialog);
								LLog.d("GroupBuyDetailActivity", "onSuccess="
										+ responseString);
								try {
									JsonNode node = HttpUtil
											.handleResult(responseString);
									String succeed = node.findValue("succeed")
											.asText();

									if (succeed.equals("000")) {
										// Read with get on the top-level node, unlike "succeed",
										// which is found with findValue anywhere in the tree.
										String msg = node.get("collect")
												.asText();

										// 更新数据并显示
										if (msg == null) {
											// Keeps collect non-null, so later equals("") checks
											// on it work; an empty value leaves the deal shown as
											// not saved.
											msg = "";
										}
										mDetail.setCollect(msg);

										// 检查是否收藏
										checkIsFavor();

									} else {
										Utils.toastError(
												GroupBuyDetailActivity.this,
												"操作失败");
									}
								} catch (JsonProcessingException e) {
									// As in deleteFavor, parse errors are only printed, so the
									// collect value and icon stay as they were before the tap.
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								// On failure collect stays empty, so the next tap tries to add the
								// favorite again.
								Utils.dismissWaitDialog(loadingDialog);
								Utils.toastError(GroupBuyDetailActivity.this,
										"操作失败");
							}
						});
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
}
