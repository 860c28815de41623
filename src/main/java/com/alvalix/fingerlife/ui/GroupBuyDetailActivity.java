/*
 * Shows one group-buy offer. initView reads the groupBuyId and iconUrl extras and looks up the
 * widgets, initListener wires click and title listeners to them, and initData sends the detail
 * request through ZApplication.sendRequest with a GroupBuyDetailResponseHandler. bindDetail then
 * copies the detail field into the prices, refund badges, notice and combo pages, rating, related
 * list and top image strip. The favorite icon and the add and cancel favorite requests depend on a
 * non-empty user id from AppUtils.getUserId. All three requests share one lazily created loading
 * dialog.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.ComboAdapter;
import com.alvalix.fingerlife.adapter.GroupBuyListAdapter;
import com.alvalix.fingerlife.entity.GroupBuyDetail;
import com.alvalix.fingerlife.entity.ImageEntity;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.LinearLayoutForListView;
import com.alvalix.fingerlife.view.OrderView;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class GroupBuyDetailActivity extends BaseActivity implements
		View.OnClickListener {

	LinearLayout detailLayout;
	private IconTitleView titleView;
	View topBuyBar;
	private LinearLayout topScrollLayout;
	private TextView newPrice;
	private TextView oldPrice;
	private TextView name;
	private TextView description;
	private TextView site;
	private TextView phone;
	private RelativeLayout siteButton;
	private RelativeLayout phoneButton;
	private Button buyButton;

	private TextView topbarNewPrice;
	private TextView topbarOldPrice;
	private Button topbarBuyButton;

	private ImageView refundImage;
	private ImageView refundGuoImage;
	private TextView refundText;
	private TextView refundGuoText;
	private WebView buyNeedWebView;
	private LinearLayoutForListView listView;

	private WebView taocanWebView;

	private LinearLayout taocanLayout1;

	private LinearLayout taocanLayout2;

	private TextView taocanNewPrice;

	private TextView taocanOldPrice;

	private LinearLayoutForListView taocanListView;


	ImageButton favoriteButton;
	/**
	 * Null until assigned; updateFavoriteIcon tolerates null, while bindDetail and cancelFavorite
	 * dereference it, so they must run only after it is set.
	 */
	GroupBuyDetail detail;
	String groupBuyId;
	private ComboAdapter taocanAdapter;
	private GroupBuyListAdapter listAdapter;
	private String iconUrl;
	private RatingBar ratingBar;
	private TextView commentCountText;
	/**
	 * Created on first use by loadDetail, cancelFavorite or addFavorite, and shown again by later
	 * calls; the creating call does not call show, so whether the dialog appears then depends on
	 * AppUtils.createLoadingDialog.
	 */
	Dialog loadingDialog;

	@Override
	protected void onResume() {
		super.onResume();
		// Re-evaluated on every resume because the user id may have changed while this screen was
		// hidden; with a user but no detail yet, the icon is left untouched.
		updateFavoriteIcon();
	}

	@Override
	public void initView() {
		setContentView(R.layout.groupbuy_detail_activity);

		groupBuyId = getIntent().getStringExtra("groupBuyId");
		iconUrl = getIntent().getStringExtra("iconUrl");
		topBuyBar = findView(R.id.topprice_buy_bar);
		titleView = (IconTitleView) findViewById(R.id.titleView);

		// The title view's icon button at index 2 is the one whose background updateFavoriteIcon
		// swaps.
		favoriteButton = titleView.getIconButton(2);

		OrderView orderView = (OrderView) findViewById(R.id.orderview);
		orderView.bindScrollView(findViewById(R.id.price_buy_bar),
				(ScrollView) findViewById(R.id.scroller), new GroupBuyDetailScrollListener(this));

		detailLayout = (LinearLayout) findViewById(R.id.groupbuy_detail_layout);

		topScrollLayout = (LinearLayout) findViewById(R.id.groupbuy_detail_top_scroll_layout);

		newPrice = (TextView) findViewById(R.id.newPrice);
		oldPrice = (TextView) findViewById(R.id.oldPrice);
		// setFlags replaces the whole flag set of this paint, so the old price is drawn struck
		// through and any other flags on that paint are cleared.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		topbarNewPrice = (TextView) findViewById(R.id.topbar_newPrice);
		topbarOldPrice = (TextView) findViewById(R.id.topbar_oldPrice);
		topbarOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		name = (TextView) findViewById(R.id.groupbuy_detail_name);
		description = (TextView) findViewById(R.id.groupbuy_detail_descraption);
		site = (TextView) findViewById(R.id.groupbuy_detail_site);
		phone = (TextView) findViewById(R.id.groupbuy_detail_phone);

		siteButton = (RelativeLayout) findViewById(R.id.groupbuy_detail_site_btn);
		phoneButton = (RelativeLayout) findViewById(R.id.groupbuy_detail_phone_btn);
		taocanNewPrice = (TextView) findViewById(R.id.groupbuy_detail_tacan_new_price);
		taocanOldPrice = (TextView) findViewById(R.id.groupbuy_detail_tacan_old_price);

		buyNeedWebView = (WebView) findViewById(R.id.buyneed_tokonw_webview);
		buyNeedWebView.setWebViewClient(new GroupBuyDetailWebViewClient(this));

		listView = (LinearLayoutForListView) findViewById(R.id.linearlayout_forlistview);

		refundImage = (ImageView) findViewById(R.id.groupbuy_detail_img_tui);
		refundGuoImage = (ImageView) findViewById(R.id.groupbuy_detail_img_guo);

		// Both refund badges are handled by onClick in this class, while the other buttons get
		// dedicated listener objects in initListener.
		refundImage.setOnClickListener(this);
		refundGuoImage.setOnClickListener(this);

		refundText = (TextView) findViewById(R.id.groupbuy_detail_text_tui);
		refundGuoText = (TextView) findViewById(R.id.groupbuy_detail_text_guo);

		taocanWebView = (WebView) findViewById(R.id.taocan_webview);
		taocanLayout1 = (LinearLayout) findViewById(R.id.groupbuy_detail_taocan_1);
		taocanLayout2 = (LinearLayout) findViewById(R.id.groupbuy_detail_taocan_2);

		taocanListView = (LinearLayoutForListView) findViewById(R.id.linearlayout_forlistview_taocan);

		buyButton = (Button) findViewById(R.id.buy_btn);

		topbarBuyButton = (Button) findViewById(R.id.topbar_buy_btn);
		ratingBar = (RatingBar) findViewById(R.id.groupbuy_detail_star);
		commentCountText = (TextView) findViewById(R.id.groupbuy_detail_star_comment_num);

	}

	@Override
	public void initListener() {
		
		// Each listener receives this activity; every view used here is looked up in initView,
		// which must have run first or these calls throw.
		siteButton.setOnClickListener(new GroupBuyDetailSiteClickListener(this));
		phoneButton.setOnClickListener(new GroupBuyDetailPhoneClickListener(this));
		buyButton.setOnClickListener(new GroupBuyDetailBuyClickListener(this));
		topbarBuyButton.setOnClickListener(new GroupBuyDetailTopBuyClickListener(this));
		findViewById(R.id.groupbuy_detail_otherbuss_btn)
				.setOnClickListener(new GroupBuyDetailOtherBusinessClickListener(this));
		titleView.setTitleListener(new GroupBuyDetailTitleListener(this));
	}

	@Override
	public void initData() {
		loadDetail();
	}

	@Override
	public void addToActivityStack() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 259 with RESULT_OK is handled: it opens GroupListAndOrderActivity on
		// tab position 1 with the order-list extra and closes this screen. CLEAR_TOP with
		// SINGLE_TOP reuses an existing instance on the back stack and hands it the new intent
		// instead of stacking another one.
		if (requestCode == 259 && resultCode == RESULT_OK) {
			LogUtil.info("appmall", "onActivityResultMallDetail");
			Intent orderIntent = new Intent(GroupBuyDetailActivity.this,
					GroupListAndOrderActivity.class);
			orderIntent.putExtra("checkedActivityExtra", "order-list");
			orderIntent.putExtra("tabPosition", 1);
			orderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			orderIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(orderIntent);
			finish();

		}
	}

	@Override
	public void onClick(View v) {

		// Both refund badges open the same refund explanation page in ProgressWebViewActivity; any
		// other view id is ignored.
		switch (v.getId()) {
		case R.id.groupbuy_detail_img_tui:
			Intent refundIntent1 = new Intent(this,
					ProgressWebViewActivity.class);
			refundIntent1.putExtra("url",
					"http://www.appmall.example/mall/restoremoneysummary.jsp");
			refundIntent1.putExtra("title", "退款说明");
			startActivity(refundIntent1);
			break;
		case R.id.groupbuy_detail_img_guo:
			Intent refundIntent2 = new Intent(this,
					ProgressWebViewActivity.class);
			refundIntent2.putExtra("url",
					"http://www.appmall.example/mall/restoremoneysummary.jsp");
			refundIntent2.putExtra("title", "退款说明");
			startActivity(refundIntent2);
			break;

		default:
			break;
		}

	}

	private void loadDetail() {
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = AppUtils.createLoadingDialog(this);
		}
		// Building the request can throw the two checked exceptions; they are only printed, so on
		// failure no request is sent and the loading dialog is left as it is.
		try {
			ZApplication.sendRequest(
					this,
					RequestParams.buildGroupBuyDetail(groupBuyId, "1",
							AppUtils.getUserId(this)),
					"http://www.appmall.example/mall/mobile.do",
					new GroupBuyDetailResponseHandler(this));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be called with detail set, and equals is called on the refund flags, combo type and
	 * favorite id, so those must not be null. Prices appear as ￥ plus value plus 元 in both the
	 * in-page bar and the top bar; the combo section shows the labelled old price and the bare new
	 * price.
	 */
	final void bindDetail() {
		newPrice.setText("￥" + detail.getNewPrice() + "元");
		oldPrice.setText("￥" + detail.getOldPrice() + "元");
		topbarNewPrice.setText("￥" + detail.getNewPrice() + "元");
		topbarOldPrice.setText("￥" + detail.getOldPrice() + "元");
		taocanOldPrice.setText("价值：" + detail.getOldPrice()
				+ "元  ");
		taocanNewPrice.setText(detail.getNewPrice() + "");
		name.setText(detail.getName());
		description.setText(detail.getDescription());
		site.setText(detail.getSite());
		phone.setText(detail.getPhone());
		// Only the exact string "Y" counts as supported; any other value, including "y", shows the
		// unsupported badge and text.
		if (detail.getAnytimeRefund().equals("Y")) {
			refundImage.setImageResource(R.drawable.bt_tui);
			refundText.setText(R.string.support_suishi_tui);

		} else {
			refundImage.setImageResource(R.drawable.bt_tui_no);
			refundText.setText(R.string.not_support_suishi_tui);
		}
		if (detail.getExpiredRefund().equals("Y")) {
			refundGuoImage.setImageResource(R.drawable.bt_guo);
			refundGuoText.setText(R.string.support_guoqi_tui);
		} else {
			refundGuoImage.setImageResource(R.drawable.bt_guo_no);
			refundGuoText.setText(R.string.not_support_guoqi_tui);
		}

		// The notice and combo URLs from the detail are relative paths appended to the fixed mall
		// base URL.
		buyNeedWebView.loadUrl("http://www.appmall.example/mall/"
				+ detail.getNoticeUrl());

		// Combo type "1" shows the native combo list from getComboList; every other type hides it
		// and loads the combo web page instead.
		if (detail.getComboType().equals("1")) {
			taocanLayout1.setVisibility(View.VISIBLE);
			taocanLayout2.setVisibility(View.GONE);
			taocanAdapter = new ComboAdapter(this, detail.getComboList());
			taocanListView.setAdapter(taocanAdapter);
		} else {
			taocanLayout1.setVisibility(View.GONE);
			taocanLayout2.setVisibility(View.VISIBLE);
			taocanWebView.loadUrl("http://www.appmall.example/mall/"
					+ detail.getComboUrl());
		}
		// A star value of 0 is displayed as five stars rather than as an empty bar; any other
		// value is passed through unchanged.
		if (detail.getStar() == 0) {
			ratingBar.setRating(5);
		} else {
			ratingBar.setRating(detail.getStar());
		}
		commentCountText.setText(detail.getCommentCount() + "人评价");
		listAdapter = new GroupBuyListAdapter(this, detail.getGroupBuyList());
		listView.setOnItemClickListener(new GroupBuyDetailItemClickListener(this));
		listView.setAdapter(listAdapter);
		// Views are only appended, never cleared, so each bindDetail call adds one view per image
		// to whatever the strip holds; e.g. three images bound twice leave six views.
		for (int i = 0; i < detail.getImageList().size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.image_top_scroll, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.top_image);
			ZApplication.displayImage(
					"http://www.appmall.example/mall/"
							+ ((ImageEntity) detail.getImageList().get(i)).getImagePath(), imageView, true,
					null);
			topScrollLayout.addView(view);
		}

		// The icon is refreshed here because detail is now set, and the comment button gets its
		// listener only once the data exists.
		updateFavoriteIcon();
		findViewById(R.id.groupbuy_detail_comment_btn)
				.setOnClickListener(new GroupBuyDetailCommentClickListener(this));
	}

	/**
	 * A null or empty user id always shows the plain icon. With a user and a detail, the icon
	 * follows the favorite id; with a user but no detail, nothing changes.
	 */
	final void updateFavoriteIcon() {
		String user = AppUtils.getUserId(this);
		if (user != null && !user.equals("")) {
			if (detail != null) {
				// An empty favorite id means the item is not in the user's favorites
				if (detail.getFavoriteId().equals("")) {
					favoriteButton.setBackgroundResource(R.drawable.ic_fav);
				} else {
					favoriteButton
							.setBackgroundResource(R.drawable.ic_fav_press);
				}
			}

		} else {
			favoriteButton.setBackgroundResource(R.drawable.ic_fav);
		}
	}

	/**
	 * Does nothing without a user id. It sends the detail's favorite id rather than groupBuyId, so
	 * the detail must be loaded; the reply goes to GroupBuyCancelFavoriteHandler.
	 */
	final void cancelFavorite() {
		String user = AppUtils.getUserId(this);
		if (user != null && !user.equals("")) {
			if (loadingDialog != null) {
				loadingDialog.show();
			} else {
				loadingDialog = AppUtils.createLoadingDialog(this);
			}
			try {
				ZApplication.sendRequest(
						this,
						RequestParams.buildCancelFavorite(detail.getFavoriteId()),
						"http://www.appmall.example/mall/mobile.do",
						new GroupBuyCancelFavoriteHandler(this));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing without a user id. Unlike cancelFavorite it needs only groupBuyId, passing "0"
	 * as the second argument where loadDetail passes "1".
	 */
	final void addFavorite() {
		String user = AppUtils.getUserId(this);
		if (user != null && !user.equals("")) {
			if (loadingDialog != null) {
				loadingDialog.show();
			} else {
				loadingDialog = AppUtils.createLoadingDialog(this);
			}
			try {
				ZApplication.sendRequest(
						this,
						RequestParams.buildAddFavorite(groupBuyId, "0",
								AppUtils.getUserId(this)),
						"http://www.appmall.example/mall/mobile.do",
						new GroupBuyAddFavoriteHandler(this));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
