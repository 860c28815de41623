/*
 * Shows the detail page of one takeout merchant that arrives in the intent, loading its data from
 * a server and filling the views from the JSON reply. initViews binds views and reads the
 * merchant, initListeners wires the clicks, and initData posts a request keyed by merchant id and
 * user id. The reply reaches onSuccess, which branches on the reply's "result" code and on the
 * request url to tell a detail reply from a collect reply. A detail reply fills text fields,
 * certificate thumbnails, a logo ViewPager backed by the imageViews list through
 * ImagePagerAdapter, and the comment list. The phone number and the comments list are kept from
 * that reply and read later by the click handlers, and a loading dialog is shown after each post
 * and hidden by every response callback.
 */
package com.alvalix.fingerlife.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CommentAdapter;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.CommentItem;
import com.alvalix.fingerlife.entity.HighGradeTakeOut;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.http.JsonResponseHandler;
import com.alvalix.fingerlife.http.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外卖详情
 */
public class HighGradeTakeOutDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener {
	private IconTitleView titleView = null;
	private ImageButton collectButton = null;
	/**
	 * Merchant read from the intent extra; its id is sent as cafeteriaId in both requests and
	 * passed on to the comment detail screen, and its image url serves as the fallback logo.
	 */
	private HighGradeTakeOut takeOut = null;
	private ViewPager viewPager = null;
	private TextView countView = null;
	private TextView deliveryTimeView = null;
	private TextView sendPriceView = null;
	private TextView openTimeView = null;
	private TextView phoneView = null;
	private TextView sendTypeView = null;
	private TextView detailView = null;
	private TextView commentView = null;
	private NoScrollListView commentListView = null;
	private ImageButton callButton = null;
	private CommentAdapter commentAdapter = null;
	/**
	 * Logo pages for the ViewPager; stays null until a detail reply carrying a "logo" array
	 * arrives, and both ImagePagerAdapter and onPageSelected read it.
	 */
	private List imageViews = null;
	/**
	 * Comments parsed from the detail reply; while null or empty, every comment tap shows a toast
	 * instead of opening the comment detail screen.
	 */
	List comments = null;
	private LoadingDialog loadingDialog = null;
	/**
	 * Mobile number from the detail reply, shown in the call confirm dialog; null until that reply
	 * has been handled.
	 */
	String phone = null;
	private UserInfo user = null;
	
	/**
	 * Container that receives one thumbnail per non-blank certificate url; views are only
	 * appended, never removed.
	 */
	private LinearLayout imageGroup = null;
	/**
	 * Empty string when no user is logged in; sent unchanged as userId in the detail request.
	 */
	private String userId = "";
	
	private TextView addressView;
	@Override
	public void registerCallback() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	public void initViews() {
		// The layout must be set before any findView lookup, or every view reference below would
		// be null.
		setContentView(R.layout.activity_highgrade_takeout_deatil);
		titleView = (IconTitleView) findView(R.id.highgrade_takeoutDetail_titleView);
		// Reads the merchant under the key "HighGradeTakeout"; initData and the click handlers
		// dereference it, so the starting intent must carry it.
		takeOut = (HighGradeTakeOut) getIntent().getSerializableExtra(
				"HighGradeTakeout");
		viewPager = (ViewPager) findView(R.id.highGradeTakeOutDetail_viewpager);
		deliveryTimeView = (TextView) findView(R.id.tv_useTime);
		sendPriceView = (TextView) findView(R.id.tv_sendSprice);
		openTimeView = (TextView) findView(R.id.tv_openTime);
		phoneView = (TextView) findView(R.id.tv_callphone);
		sendTypeView = (TextView) findView(R.id.tv_sendType);
		commentView = (TextView) findView(R.id.tv_pingjia_detail);
		commentListView = (NoScrollListView) findView(R.id.lv_highTakeOutDeatail_listView);
		detailView = (TextView) findView(R.id.tv_takeout_detail);
		callButton = (ImageButton) findView(R.id.btn_call);
		countView = (TextView) findView(R.id.tv_viewpagerItemCount);
		
		imageGroup = (LinearLayout) findView(R.id.img_group);
		addressView = (TextView) findView(R.id.tv_takeOut_address);
	}

	@Override
	public void initListeners() {
		titleView.getButton(0).setOnClickListener(this);
		// Kept in a field so onSuccess can swap its drawable between collect_normal and
		// collect_select.
		collectButton = titleView.getButton(1);
		collectButton.setOnClickListener(this);
		commentListView.setOnItemClickListener(this);
		callButton.setOnClickListener(this);
		commentView.setOnClickListener(this);
		titleView.getButton(0).setOnClickListener(this);
		titleView.getButton(1).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// May return null when nobody is logged in, in which case userId falls back to the empty
		// string.
		user = AppUtils.getUser((Context) this);
		commentAdapter = new CommentAdapter(this);
		commentListView.setAdapter(commentAdapter);
		viewPager.a(this);
		if(user != null && user.getUserId() != null) {
			userId = user.getUserId();
		} else {
			userId = "";
		}
		
		// Builds the body as a JSON object holding cafeteriaId and userId as strings; if building
		// or posting throws, the error is printed and showLoading is skipped because it comes
		// after the post.
		try{
			String url = "http://www.shop.example/api-v2.0/zUserOrder/3102";
			com.b.a.a.r params = new com.b.a.a.r();
			JSONObject json = new JSONObject();
			json.put("cafeteriaId", String.valueOf(takeOut.getId()));
			json.put("userId", String.valueOf(userId));
			params.a("data", json);
			// The handler is given the url so that onSuccess receives it back and can tell which
			// request replied.
			ZApplication.post(HighGradeTakeOutDetailActivity.this, params, url, new JsonResponseHandler(url, this, this));
			showLoading();
		}catch(Exception e){
			e.printStackTrace();
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_button:
			// Collecting needs a logged in user with a non-empty id; otherwise LoginActivity is
			// opened and no request is sent.
			UserInfo user = AppUtils
					.getUser((Context) HighGradeTakeOutDetailActivity.this);
			if (user == null || user.getUserId() == null
					|| user.getUserId().toString().length() <= 0) {
				Intent intent = new Intent(HighGradeTakeOutDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
				return;
			}
			collectHall(user.getUserId());
			break;
		case R.id.btn_call:
			// Shows the stored phone number in a confirm dialog and hands the dialog with this
			// activity to CallConfirmListener.
			ConfirmDialog confirmDialog = new ConfirmDialog(
					HighGradeTakeOutDetailActivity.this);
			confirmDialog.showConfirm("你确定拨打电话", phone,
					new CallConfirmListener(
							HighGradeTakeOutDetailActivity.this, confirmDialog));
			break;
		// The comment header and the list both open HighTakeOutCommentDetailActivity with the
		// merchant id, but only once at least one comment has loaded.
		case R.id.tv_pingjia_detail:
			if (comments != null && comments.size() > 0) {
				Intent intent = new Intent(this,
						HighTakeOutCommentDetailActivity.class);
				intent.putExtra("TakeOutID", takeOut.getId());
				startActivity(intent);
			} else {
				AppUtils.showToast(HighGradeTakeOutDetailActivity.this, "暂无评论");
			}
			break;
		// 商家评论
		case R.id.lv_highTakeOutDeatail_listView:
			if (comments != null && comments.size() > 0) {
				Intent intent = new Intent(this,
						HighTakeOutCommentDetailActivity.class);
				intent.putExtra("TakeOutID", takeOut.getId());
				startActivity(intent);
			} else {
				AppUtils.showToast(HighGradeTakeOutDetailActivity.this, "暂无评论");
			}
			break;
		case R.id.left_button:
			finish();
			break;
		default:
			break;
		}

	}


	/**
	 * 收藏
	 */
	private void collectHall(String userid) {
		// Posts userId, cafeteriaId and the fixed strings "0" for type and "2" for cateType to the
		// collect endpoint; the reply is handled in onSuccess under result codes 1700 and 1703.
		try {
			String url = "http://www.shop.example/api-v2.0/userOrder/1706";
			com.b.a.a.r params = new com.b.a.a.r();

			JSONObject json = new JSONObject();
			json.put("userId", String.valueOf(userid));
			json.put("type", "0");
			json.put("cafeteriaId", String.valueOf(takeOut.getId()));
			json.put("cateType", "2");

			params.a("data", json);
			ZApplication.post(HighGradeTakeOutDetailActivity.this, params, url,
					new JsonResponseHandler(url,
							HighGradeTakeOutDetailActivity.this, this));
			showLoading();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is ignored; any row opens the full comment list for the merchant.
		if (comments != null && comments.size() > 0) {
			Intent intent = new Intent(this, HighTakeOutCommentDetailActivity.class);
			intent.putExtra("TakeOutID", takeOut.getId());
			startActivity(intent);
		} else {
			AppUtils.showToast(HighGradeTakeOutDetailActivity.this, "暂无评论");
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// The position is zero-based, so selecting page 0 of three logos shows "1/3".
		countView.setText((arg0 + 1) + "/" + imageViews.size());
	}

	/**
	 * Each page is the ImageView from imageViews itself, so the page object and its view are the
	 * same instance and the count follows the list size.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check works because instantiateItem returns the very view it added.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The modulo maps the position into the list; for any position below the size it is
			// the position itself, e.g. position 2 with three views removes index 2.
			container.removeView((View) imageViews.get(position
					% imageViews.size()));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A failing addView is printed, and the view is still returned as the page key.
			try {
				container.addView((View) imageViews.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageViews.get(position);
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable e,
			String url) {
		// Handles failure of either request the same way: the dialog is hidden and a generic
		// server error toast is shown.
		hideLoading();		
		AppUtils.showToast(HighGradeTakeOutDetailActivity.this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int timestamp, String url) {
		hideLoading();		
		// "3100" marks a detail reply, handled only for the detail url; "1700" marks a collect
		// reply, checked against the collect url; "1703" switches the icon back without a url
		// check; any other code shows the reply's "error" text.
		String result = response.optString("result");
		if(result.equals("3100")) {
			if (url.equals("http://www.shop.example/api-v2.0/zUserOrder/3102")) {
				LogUtil.info("===", response.toString());
				deliveryTimeView.setText(response.optString("serviceTime") + "分钟");
				// Formatted to two decimals, so 15 becomes "￥15.00".
				double canSendPrice = response.optDouble("canSendPrice");
				sendPriceView.setText("￥"+String.format("%.2f",canSendPrice));
				String time1 = response.optString("firstBusinesshours");
				String time2 = response.optString("secondBusinesshours");
				if(time1 == null) time1="";
				if(time2 == null) time2="";
				// A part of one character or less is treated as absent; with "9:00-14:00" and ""
				// only the first is shown, and with both present they are joined by "&".
				if(time1.length() <= 1 || time2.length() <= 1){
					openTimeView.setText("营业时间："+(time1.length()>1?time1:"")+(time2.length()>1?time2:""));
				}else{
					openTimeView.setText("营业时间："+time1+"&"+time2);
				}
				String address = response.optString("address");
				addressView.setText(address);
				// Stored for the call dialog as well as displayed.
				phone = response.optString("mobile");
				phoneView.setText("联系电话："
						+ response.optString("mobile"));
				sendTypeView.setText("配送方式："+response.optString("deliveryName"));
				detailView.setText(response.optString("hallIntroduce").trim());
				titleView.setTitle(response.optString("hallName"));
				// "0" shows the normal icon and any other value, including the empty string
				// optString returns for a missing key, shows the selected icon.
				String isCollect = response.optString("collectType");
				if (isCollect != null) {
					if (isCollect.equals("0")) {
						collectButton
								.setImageResource(R.drawable.collect_normal);
					} else {
						collectButton
								.setImageResource(R.drawable.collect_select);
					}
				}
				// 商家执照,身份证照
				JSONArray certificateArr = response
						.optJSONArray("certificate");
				// Only the first certificate object is read; up to six fields add a thumbnail
				// each, in a fixed order, when their url is non-blank, and all thumbnails share
				// one LayoutParams sized from the certificate_img dimension with 5 pixel margins.
				if (certificateArr != null && certificateArr.length() > 0) {
					JSONObject obj = certificateArr.optJSONObject(0);
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							getResources().getDimensionPixelSize(
									R.dimen.certificate_img),
							getResources().getDimensionPixelSize(
									R.dimen.certificate_img));
					params.setMargins(5, 5, 5, 5);
					// 商家执照
					String speical = obj.optString("hallLicense");
					if (speical != null && speical.trim().length() > 0) {
						ImageView img = new ImageView(this);
						img.setLayoutParams(params);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						ZApplication.loadImage(
								speical,
								img, false, null);
						imageGroup.addView(img);
					}
					
					speical = obj.optString("caPicture");
					if (speical != null && speical.trim().length() > 0) {
						ImageView img = new ImageView(this);
						img.setLayoutParams(params);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						ZApplication.loadImage(speical,
								img, false, null);
						imageGroup.addView(img);
					}
					
					// 商家执照
					speical = obj.optString("businessLicense");
					if (speical != null && speical.trim().length() > 0) {
						ImageView img = new ImageView(this);
						img.setLayoutParams(params);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						ZApplication.loadImage(speical,
								img, false, null);
						imageGroup.addView(img);
					}
					
					// 健康执照
					speical = obj.optString("healthLicense");
					if (speical != null && speical.trim().length() > 0) {
						ImageView img = new ImageView(this);
						img.setLayoutParams(params);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						ZApplication.loadImage(speical,
								img, false, null);
						imageGroup.addView(img);
					}
					
					// 身份证正面
					speical = obj.optString("idCardFront");
					if (speical != null && speical.trim().length() > 0) {
						ImageView img = new ImageView(this);
						img.setLayoutParams(params);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						ZApplication.loadImage(speical,
								img, false, null);
						imageGroup.addView(img);
					}
					
					// 身份证反面
					speical = obj.optString("idCardBack");
					if (speical != null && speical.trim().length() > 0) {
						ImageView img = new ImageView(this);
						img.setLayoutParams(params);
						img.setScaleType(ImageView.ScaleType.CENTER_CROP);
						ZApplication.loadImage(speical,
								img, false, null);
						imageGroup.addView(img);
					}
					
				}

				// Each logo entry's "icon" url is loaded into a FIT_XY ImageView; if the array is
				// missing, imageViews stays null and no adapter is set.
				JSONArray imgUrls = response.optJSONArray("logo");
				if (imgUrls != null) {
					imageViews = new ArrayList();

					for (int i = 0; i < imgUrls.length(); i++) {
						ImageView imageView = new ImageView(this);
						imageView
								.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
						String imgUrl = imgUrls.optJSONObject(i).optString(
								"icon");
						ZApplication.loadImage(imgUrl,
								imageView, false, null);
						LogUtil.debug("===",imgUrls.optJSONObject(i)
								.optString("icon"));
						imageViews.add(imageView);
					}
					ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter();
					viewPager.setAdapter(imagePagerAdapter);
					
					// With an empty logo array, a placeholder with the default_adimg background
					// becomes the only page and a fresh adapter is set so the pager reads the new
					// count of one; the counter reads "0/0" unless the intent's merchant has a
					// non-blank image url, which is then loaded into the placeholder and the
					// counter set to "1/1".
					if(imageViews.size() > 0){
						countView.setText("1/" + imageViews.size());
					}else{
						ImageView imageView = new ImageView(this);
						imageView
								.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
						imageView.setBackgroundResource(R.drawable.default_adimg);
						imageViews.add(imageView);
						imagePagerAdapter = new ImagePagerAdapter();
						viewPager.setAdapter(imagePagerAdapter);
						countView.setText("0/0");
						if(takeOut != null && takeOut.getImageUrl() != null
								&& !takeOut.getImageUrl().trim().equals("")){
							countView.setText("1/1");
							ZApplication.loadImage(
									takeOut.getImageUrl(),
									imageView, true, null);
						}
						
					}

				}

				// Only a non-empty array replaces comments and refreshes the adapter; otherwise
				// comments keeps its previous value.
				JSONArray commentArr = response.optJSONArray("comments");
				if (commentArr != null && commentArr.length() > 0) {
					comments = new ArrayList();
					for (int i = 0; i < commentArr.length(); i++) {
						JSONObject obj = commentArr.optJSONObject(i);
						String content = obj.optString("content");
						String createTime = obj.optString("createTime");
						String foodTag = String.valueOf(obj.optInt("Time"));
						String imgUrl = obj.optString("commentId");
						String name = obj.optString("nickname");
						double score = obj.optDouble("starNum");
						JSONArray details = obj.optJSONArray("answers");
						// Stays null when the comment has no answers, so the item carries no reply
						// text.
						String answerContent = null;
						if(details != null && details.length() > 0){
							JSONObject detailObj = details.optJSONObject(details.optInt(0));
							answerContent = detailObj.optString("answerContent");
						}
						CommentItem comment = new CommentItem(imgUrl, score,
								foodTag, name, content, createTime, answerContent);
						comments.add(comment);
					}
					commentAdapter.setData(comments);
				}

			}
		} else if(result.equals("1700")) {
			if (url.equals("http://www.shop.example/api-v2.0/userOrder/1706")) {
				// Collect succeeded, so the button shows the selected icon.
				AppUtils.showToast(HighGradeTakeOutDetailActivity.this,"收藏成功");
				collectButton.setImageResource(R.drawable.collect_select);
			} 
		} else if(result.equals("1703")) {
			// Collection was cancelled, so the button returns to the normal icon.
			AppUtils.showToast(HighGradeTakeOutDetailActivity.this,"取消收藏");
			collectButton.setImageResource(R.drawable.collect_normal);
		} else {
			AppUtils.showToast(HighGradeTakeOutDetailActivity.this, response.optString("error"));
		}
	}

	@Override
	public void onFinish(int statusCode, JSONObject response) {
		// hideLoading checks isShowing, so calling it again after onSuccess or onFailure has no
		// further effect.
		hideLoading();		
	}

	/**
	 * 显示加载条
	 */
	private void showLoading() {
		// The dialog is created once and reused, and showing is skipped while it is already
		// visible, so overlapping requests share one dialog.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 取消加载条
	 */
	private void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
