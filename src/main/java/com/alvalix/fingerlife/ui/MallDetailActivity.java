/*
 * Shows one product, identified by the "productId" intent extra, with prices, refund terms, combo
 * details, comments and an image strip. loadData runs loadProductDetail, which stores the parsed
 * product and calls fillData to fill every view. Most click handlers first show a login dialog
 * when the user is not logged in. Both buy buttons open the order screen for a result, and a
 * successful order jumps to the order list and closes this page. The title icons send favorite and
 * cart requests, with the favorite state kept in the product's favoriteId, where an empty string
 * means not favorited.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.alvalix.fingerlife.adapter.CommentAdapter2;
import com.alvalix.fingerlife.entity.ImageEntity;
import com.alvalix.fingerlife.entity.ProductEntity2;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestParams;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.LinearLayoutForListView;
import com.alvalix.fingerlife.view.OrderView;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MallDetailActivity extends BaseActivity implements OnClickListener{

	/**
	 * Read in initView and sent in the detail, favorite and cart requests.
	 */
	String productId;
	private LinearLayout taocan1Layout,taocan2Layout;
	private LinearLayout topScrollLayout;
	private LinearLayoutForListView taocanList;
	private TextView taocanOldPrice,taocanNewPrice;
	LinearLayout contentLayout;
	/**
	 * Null until the detail request succeeds; the phone and site handlers return early while it is
	 * still null.
	 */
	ProductEntity2 product;
	Dialog progressDialog;
	private TextView newPrice,oldPrice;
	private TextView topbarNewPrice, topbarOldPrice;
	private TextView nameText;
	private TextView descriptionText, siteText, phoneText;
	private RelativeLayout imageTextLayout, siteLayout, phoneLayout;
	private WebView taocanWebView;
	private RatingBar ratingBar;
	private TextView commentCount;
	private WebView buyNeedWebView;
	private ImageView refundImage,exchangeImage;
	private Button buyButton, topbarBuyButton;
	private TextView refundText,exchangeText;
	private String iconUrl;
	private IconTitleView titleView;
	ImageButton favoriteButton;
	private ComboAdapter taocanAdapter;
	private LinearLayoutForListView commentList;
	private CommentAdapter2 commentAdapter;
	View topBuyBar;
	@Override
	public void initView() {
		this.setContentView(R.layout.mall_detail_activity);
	
		productId = getIntent().getStringExtra("productId");
		iconUrl = getIntent().getStringExtra("iconUrl");
		topBuyBar = findView(R.id.topprice_buy_bar);
		titleView = (IconTitleView)this.findViewById(R.id.titleView);
		favoriteButton = titleView.getButton(2);
		//配置底部价格购买条
		OrderView orderView = (OrderView) this.findViewById(R.id.orderview);
		orderView.setup(this.findViewById(R.id.price_buy_bar), (ScrollView) this.findViewById(R.id.scroller), new OrderView.ToUpListener() {
			@Override
			public void toUp() {
				topBuyBar.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void toDown() {
				topBuyBar.setVisibility(View.INVISIBLE);
				titleView.setVisibility(View.VISIBLE);
			}

			// The background variants of the callbacks do nothing.
			@Override
			public void toUpBg() {
			}

			@Override
			public void toDownBg() {
			}
		});
		contentLayout = (LinearLayout) this.findViewById(R.id.mall_detail_layout);
		topScrollLayout = (LinearLayout) this.findViewById(R.id.mall_detail_top_scroll_layout);
		buyNeedWebView = (WebView) this.findViewById(R.id.buyneed_tokonw_webview);
		buyNeedWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		
		taocanWebView = (WebView) this.findViewById(R.id.taocan_webview);
		taocan1Layout = (LinearLayout)this.findViewById(R.id.mall_detail_taocan_1);
		taocan2Layout = (LinearLayout)this.findViewById(R.id.mall_detail_taocan_2);
		
		
		taocanList = (LinearLayoutForListView)this.findViewById(R.id.linearlayout_forlistview_taocan);//优惠词条
		taocanNewPrice = (TextView)findViewById(R.id.mall_detail_tacan_new_price);//新价格——套餐
		taocanOldPrice = (TextView)findViewById(R.id.mall_detail_tacan_old_price);//套餐新价格价值多少钱
		
		refundImage = (ImageView) this.findViewById(R.id.mall_detail_img_tui);//随时退
		exchangeImage = (ImageView) this.findViewById(R.id.mall_detail_img_guo);//过期退
		refundImage.setOnClickListener(this);
		exchangeImage.setOnClickListener(this);
		refundText = (TextView) this.findViewById(R.id.mall_detail_text_tui);
		exchangeText = (TextView)this.findViewById(R.id.mall_detail_text_guo);
		newPrice = (TextView) this.findViewById(R.id.newPrice);
		oldPrice = (TextView) this.findViewById(R.id.oldPrice);
		// setFlags replaces the paint's whole flag set, leaving only strike-through on; these
		// old-price views start hidden and nothing here shows them.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		oldPrice.setVisibility(View.GONE);
		
		topbarNewPrice = (TextView) this.findViewById(R.id.topbar_newPrice);
		topbarOldPrice = (TextView) findViewById(R.id.topbar_oldPrice);
		topbarOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		topbarOldPrice.setVisibility(View.GONE);
		
		nameText = (TextView) this.findViewById(R.id.mall_detail_name);
		
		descriptionText = (TextView) this.findViewById(R.id.mall_detail_descraption);//描述
		
		commentList = (LinearLayoutForListView) this.findViewById(R.id.linearlayoutforlistview);
		siteText = (TextView) this.findViewById(R.id.mall_detail_site);
		phoneText = (TextView) this.findViewById(R.id.mall_detail_phone);
		imageTextLayout = (RelativeLayout) this.findViewById(R.id.mall_detail_imgtext_detail);
		siteLayout = (RelativeLayout) this.findViewById(R.id.mall_detail_site_btn);
		phoneLayout = (RelativeLayout) this.findViewById(R.id.mall_detail_phone_btn);
		buyButton = (Button) this.findViewById(R.id.buy_btn);
		topbarBuyButton = (Button) findViewById(R.id.topbar_buy_btn);

		ratingBar = (RatingBar) this.findViewById(R.id.mall_detail_star);
		commentCount = (TextView)findViewById(R.id.mall_detail_star_comment_num);

	}

	@Override
	public void initListener() {
		imageTextLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each handler here checks login first and, when the user is not logged in, shows
				// the login dialog instead of navigating.
				if (!isLogin()) {
					MallDetailActivity.this.showLoginDialog();
					return;
				}
				Intent intent = new Intent(MallDetailActivity.this, MallMerchandiseIntroduceActivity.class);
				intent.putExtra(IntentExtra.MERCHANDISE_ENTITY, product);
				startActivity(intent);

			}
		});
		phoneLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					MallDetailActivity.this.showLoginDialog();
					return;
				}
				if (product == null) {
					return;
				}
				// Dials at once through ACTION_CALL, which requires the CALL_PHONE permission; a
				// phone of "123" gives the URI "tel:123".
				String phone = "tel:" + product.getPhone();
				Intent callIntent = new Intent("android.intent.action.CALL", Uri.parse(phone));
				startActivity(callIntent);
			}
		});
		siteLayout.setOnClickListener(new OnClickListener() { 

			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					MallDetailActivity.this.showLoginDialog();
					return;
				}
				if (product == null) {
					return;
				}
				Intent intent = new Intent(MallDetailActivity.this, MallMapActivity.class);
				// The map screen gets one string joined with a comma, e.g. 30.5 and 114.3 give
				// "30.5,114.3".
				intent.putExtra("LatitudeLonglitude",product.getLatitude()+","+product.getLongitude());
				startActivity(intent);
			}
		});
		buyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					MallDetailActivity.this.showLoginDialog();
					return;
				}
				Intent intent = new Intent(MallDetailActivity.this, MallOrderActivity.class);
				intent.putExtra(IntentExtra.MERCHANDISE_ENTITY, product);
				// Both buy buttons use the same request code, which onActivityResult checks.
				startActivityForResult(intent,259);

			}
		});
		topbarBuyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					MallDetailActivity.this.showLoginDialog();
					return;
				}
				Intent intent = new Intent(MallDetailActivity.this, MallOrderActivity.class);
				intent.putExtra(IntentExtra.MERCHANDISE_ENTITY, product);

				startActivityForResult(intent,259);

			}
		});
		findViewById(R.id.mall_detail_otherbuss_btn).setOnClickListener(new OnClickListener() { //同店其他商品按钮

			@Override
			public void onClick(View v) {
				if (!isLogin()) {
					MallDetailActivity.this.showLoginDialog();
					return;
				}
				Intent intent = new Intent(MallDetailActivity.this, MallListActivity.class);
				intent.putExtra(IntentExtra.BUSSINESS_ENTITY_ID, product.getBusinessId());
				startActivity(intent);

			}
		});
		titleView.setIconTitleListener(new IconTitleView.IconTitleListener() {
			
			@Override
			public void favoriteEvent() {
				addFavorite();
			}
			
			@Override
			public void cartEvent() {
				addToCart();
			}
		});
	}

	@Override
	public void loadData() {
		loadProductDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CLEAR_TOP with SINGLE_TOP means that, if the order list screen is already in the task,
		// the screens above it are removed and the existing instance receives this intent instead
		// of a new one being created; this page then finishes.
		if (requestCode == 259 && resultCode == RESULT_OK) {
			LogUtil.debug("mallapp", "onActivityResultMallDetail");
			Intent intent = new Intent(MallDetailActivity.this, MallListAndOrderActivity.class);
			intent.putExtra("checkedActivityExtra",
					"order-list");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			this.finish();
		}
	}

	private void loadProductDetail() {
		if (progressDialog != null) {
			progressDialog.show();
		} else {
			progressDialog = AppUtils.createProgressDialog(this);
		}
		try {
			ZApplication.sendRequest(this, RequestParams.getProductDetailParams(productId, AppUtils.getUserToken(this)), "http://www.shopping.example/mall/mobile.do",
					new ZZStringResponseListener(progressDialog, this, "") {
						@Override
						protected void onSuccess(JSONObject responseDataObj) {
							super.onSuccess(responseDataObj);
							// Only the success path is overridden, so on a failed request the
							// views keep their layout defaults.
							product = JsonTools.getProduct2(responseDataObj);
							fillData();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void registerActivity() {
		AppManager.getInstance().addActivity(this);
	}
	
	@Override
	public void onClick(View v) {
		// Both refund icons open the same explanation page with the same title.
		switch (v.getId()) {
		case R.id.mall_detail_img_tui:
			Intent intent = new Intent(this,ProgressWebViewActivity.class);
			intent.putExtra("url", "http://www.shopping.example/mall/restoremoneysummary.jsp");
			intent.putExtra("title", "退款说明");
			this.startActivity(intent);
			break;
		case R.id.mall_detail_img_guo:
			Intent intent2 = new Intent(this,ProgressWebViewActivity.class);
			intent2.putExtra("url", "http://www.shopping.example/mall/restoremoneysummary.jsp");
			intent2.putExtra("title", "退款说明");
			this.startActivity(intent2);
			break;
		default:
			break;
		}
	}
	
	final void fillData(){
		// The price is wrapped in a currency sign and unit, so a price of 99 shows "￥99元"; the
		// combo price field gets the bare number.
		newPrice.setText("￥"+product.getPrice()+"元");
		topbarNewPrice.setText("￥"+product.getPrice()+"元");
		taocanOldPrice.setText("价值："+product.getValue()+"元  ");
		taocanNewPrice.setText(product.getPrice()+"");
		nameText.setText(product.getName());
		descriptionText.setText(product.getDescription());
		siteText.setText(product.getAddress());
		phoneText.setText(product.getPhone());
		
		
		//退
		if (product.getAnytimeRefund().equals("Y")) {
			refundImage.setImageResource(R.drawable.bt_tui);
			refundText.setText(R.string.support_suishi_tui);
		}else {
			refundImage.setImageResource(R.drawable.bt_tui_no);
			refundText.setText(R.string.not_support_suishi_tui);
		}
		//过
		if (product.getExpiredRefund().equals("Y")) {
			exchangeImage.setImageResource(R.drawable.bt_guo);
			exchangeText.setText(R.string.support_guoqi_tui);
		}else {
			exchangeImage.setImageResource(R.drawable.bt_guo_no);
			exchangeText.setText(R.string.not_support_guoqi_tui);
		}
					
		// Product pages come back as relative paths and are appended to the fixed server base.
		buyNeedWebView.loadUrl("http://www.shopping.example/mall/"+product.getBuyNeedUrl());
		
		// For combo types other than "1", this load is immediately followed by a load of the combo
		// detail path in the else branch.
		taocanWebView.loadUrl("http://www.shopping.example/mall/" + product.getComboUrl());//套餐
		
		//taocan
		if (product.getComboType().equals("1")) {
			//有优惠词条
			taocan1Layout.setVisibility(View.VISIBLE);
			taocan2Layout.setVisibility(View.GONE);
			taocanAdapter = new ComboAdapter(this,product.getComboList());
			taocanList.setAdapter(taocanAdapter);
		}else {
			//没有优惠词条
			taocan1Layout.setVisibility(View.GONE);
			taocan2Layout.setVisibility(View.VISIBLE);
			taocanWebView.loadUrl("http://www.shopping.example/mall/" + product.getComboDetailUrl());//套餐详情
		}
		//评分
		if (product.getScore() == 0) {
			ratingBar.setRating(5);
		}else {
			ratingBar.setRating(product.getScore());
		}
		
		// A count of 12 shows as "12人评价".
		commentCount.setText(product.getCommentCount()+"人评价");
		commentAdapter = new CommentAdapter2(this, product.getCommentList());
		// Any comment row opens the comment screen for the whole product, whatever position was
		// tapped.
		commentList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!isLogin()) {
					MallDetailActivity.this.showLoginDialog();
					return;
				}
				Intent intent = new Intent(MallDetailActivity.this, MallCommentActivity.class);
				intent.putExtra(IntentExtra.MERCHANDISE_ENTITY, product);
				startActivity(intent);
			}
		});
		commentList.setAdapter(commentAdapter);

		
		//top scroll
		for (int i = 0; i < product.getImageList().size(); i++) {
			View v = LayoutInflater.from(this).inflate(R.layout.image_top_scroll, null);
			ImageView image = (ImageView) v.findViewById(R.id.top_image);
		
			ZApplication.displayImage("http://www.shopping.example/mall/"+((ImageEntity) product.getImageList().get(i)).getUrl(), image, true, null);
			topScrollLayout.addView(v);
		}
		updateFavoriteState();
		// The comment button gets a handler that does nothing.
		findViewById(R.id.mall_detail_comment_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	/**
	 * Without a token the icon is always the plain one; with a token it is pressed only when
	 * favoriteId is non-empty, and it is left unchanged while product is null.
	 */
	final void updateFavoriteState() {
		String userToken = AppUtils.getUserToken(this);
		if (userToken == null || userToken.equals("")) {
			favoriteButton.setBackgroundResource(R.drawable.ic_fav);
		} else {
			if (product != null) {
				if (product.getFavoriteId().equals("")) {
					favoriteButton.setBackgroundResource(R.drawable.ic_fav);
				} else {
					favoriteButton.setBackgroundResource(R.drawable.ic_fav_press);
				}
			}
		}
	}
	/**
	 * Does nothing, and shows no login dialog, when there is no user token.
	 */
	final void addFavorite() {
		String userToken = AppUtils.getUserToken(this);
		if (userToken != null && !userToken.equals("")) {
			if (progressDialog != null) {
				progressDialog.show();
			} else {
				progressDialog = AppUtils.createProgressDialog(this);
			}
			try {
				// An empty favoriteId sends an add request built from productId, "3" and the user
				// id; otherwise it sends a cancel request for the stored favorite id.
				ZApplication.sendRequest(this, product.getFavoriteId().equals("") ? RequestParams.buildAddFavorite(productId, "3", AppUtils.getUserId(this)) : RequestParams.buildCancelFavorite(product.getFavoriteId()), "http://www.shopping.example/mall/mobile.do",
						new ZZStringResponseListener(progressDialog, this, "") {
							@Override
							protected void onSuccess(JSONObject responseDataObj) {
								super.onSuccess(responseDataObj);
								// The local state flips only after success: a favorited product
								// gets its id cleared, otherwise the "collect" field of the
								// response becomes the new id. optString returns "" when that
								// field is missing, which leaves the product shown as not
								// favorited.
								if (!product.getFavoriteId().equals("")) {
									// update to disfavorite from favorite
									product.setFavoriteId("");
								} else {
									// update to favorite from disfavorite
									product.setFavoriteId(responseDataObj.optString("collect"));
								}
								updateFavoriteState();
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Like addFavorite, this returns silently when there is no user token.
	 */
	final void addToCart() {
		String userToken = AppUtils.getUserToken(this);
		if (userToken != null && !userToken.equals("")) {
			if (progressDialog != null) {
				progressDialog.show();
			} else {
				progressDialog = AppUtils.createProgressDialog(this);
			}
			try {
				// Unlike the other requests, the listener gets a non-empty message string, and it
				// overrides no callbacks.
				ZApplication.sendRequest(this,
						RequestParams.getAddToCartParams(productId,"3",AppUtils.getUserToken(this)), 
						"http://www.shopping.example/mall/mobile.do", new ZZStringResponseListener(progressDialog, this, "成功加入购物车") {
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
