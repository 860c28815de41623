/*
 * Shows a take-out shop's detail page and lets the user favourite the shop. The merchant and its
 * "belong" value come from the launching intent. loadData posts a detail request, and fillData
 * turns the JSON reply into texts, the rating, the booking label, the favourite icon, certificate
 * images, an offers list and a comment list. The favourite button posts a second request, and both
 * replies arrive at the same listener methods, where onSuccess tells them apart by result code and
 * request URL. The fields phone, belong and comments are written by fillData and read later by the
 * click handlers.
 */
package com.alvalix.fingerlife.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CommentAdapter;
import com.alvalix.fingerlife.adapter.FavorableAdapter;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.ActiveInfo;
import com.alvalix.fingerlife.entity.CommentItem;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.view.NoScrollListView;
import com.b.a.a.r;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, list item click and network response listener, so every view and request
 * in this page reports back to the methods below.
 */
public class TakeOutDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener {
	private ImageButton btnBack = null;
	private ImageButton btnCollection = null;
	private ImageView takeoutIcon = null;
	private TextView tvName = null;
	private TextView tvTime = null;
	private TextView tvType = null;
	private RatingBar ratingBar = null;
	private ScrollView scrollView = null;
	private TextView tvTimeLength = null;
	private TextView tvStartPrice = null;
	private TextView tvPostage = null;
	private TextView tvAddress = null;
	private TextView tvCall = null;
	private TextView tvBulletin = null;//商家公告
	private TextView tvRecommend = null;//商家推荐
	private NoScrollListView lvTakeout = null;
	private NoScrollListView lvFav = null; //优惠
	private NoScrollListView lvActivity = null;//活动
	private TextView tvComment = null;//查看全部评论
	private CommentAdapter takeoutAdapter = null;
	private FavorableAdapter favAdapter = null;
	private FavorableAdapter activityAdapter = null;
	/**
	 * Stays null until a detail reply carries at least one comment; onClick uses that to choose
	 * between opening the full comment page and showing a toast.
	 */
	private List comments = null;
	/**
	 * Taken from the intent extra "TakeOutMerchant"; its id keys both requests, and fillData
	 * writes the booking flag back into it before it is handed to MenuActivity.
	 */
	private TakeOutMerchant merchant = null;
	private RelativeLayout takeOutLayout;
	private LoadingDialog loadingDialog = null;
	private LinearLayout bookLayout = null;
	private TextView tvIsBook = null;
	//商家资质
	private LinearLayout certLayout = null;

	/**
	 * Filled from the reply's "mobile" field, so a tap on the phone text before the detail reply
	 * arrives does nothing.
	 */
	private String phone = null;
	// 商家所属
	private String belong = "";
	private UserInfo user = null;
	/**
	 * Left empty when nobody is logged in, so the detail request still carries the userId key.
	 */
	private String userId = "";

	@Override
	public void initView() {
		setContentView(R.layout.activity_takeout_detail);
		// Must be present: loadData, the menu click and the comment clicks all call
		// merchant.getId().
		merchant = (TakeOutMerchant) getIntent().getSerializableExtra(
				"TakeOutMerchant");
		belong = getIntent().getStringExtra("belong");

		btnBack = (ImageButton) findView(R.id.btn_goback);
		takeOutLayout = (RelativeLayout) findView(R.id.take_out_t_layout);
		// The header layout opens the shop menu; its listener is set here rather than in
		// setListeners.
		takeOutLayout.setOnClickListener(TakeOutDetailActivity.this);
		btnCollection = (ImageButton) findView(R.id.btn_collection);
		takeoutIcon = (ImageView) findView(R.id.takeout_icon);
		tvName = (TextView) findView(R.id.tv_takeout_name);
		scrollView = (ScrollView) findView(R.id.myScrollView);
		tvTime = (TextView) findView(R.id.tv_takeout_time);
		tvType = (TextView) findView(R.id.tv_takeout_type);
		ratingBar = (RatingBar) findView(R.id.ll_group);
		tvTimeLength = (TextView) findView(R.id.tv_timeLength);
		tvStartPrice = (TextView) findView(R.id.tv_start_price);
		tvPostage = (TextView) findView(R.id.tv_postage);
		tvAddress = (TextView) findView(R.id.tv_takeOut_address);
		tvCall = (TextView) findView(R.id.tv_takeOut_call);
		tvBulletin = (TextView) findView(R.id.tv_takeOut_builletin);
		tvRecommend = (TextView) findView(R.id.tv_takeOut_recommend);
		lvTakeout = (NoScrollListView) findView(R.id.lv_takout_listView);
		lvFav = (NoScrollListView) findView(R.id.lv_fav_listView);
		lvActivity = (NoScrollListView) findView(R.id.lv_activity_listView);
		tvComment = (TextView) findView(R.id.tv_takeOut_comment);
		bookLayout = (LinearLayout) findView(R.id.ll_isBook);
		tvIsBook = (TextView) findView(R.id.tv_isbook);
		// Receives ImageViews that fillData creates at runtime for each certificate picture.
		certLayout = (LinearLayout) findView(R.id.img_group);

	}

	@Override
	public void setListeners() {
		tvCall.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
		tvComment.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnCollection.setOnClickListener(this);
		// Any comment row opens the full comment list for this shop.
		lvTakeout.setOnItemClickListener(this);

	}

	@Override
	public void loadData() {
		//判读用户是否登录
		user = AppUtils.getUserInfo(TakeOutDetailActivity.this);

		// The adapter is attached before the request is sent, so fillData only has to hand it the
		// parsed list.
		takeoutAdapter = new CommentAdapter(this);
		lvTakeout.setAdapter(takeoutAdapter);

		if (user!=null && user.getUserId() != null) {
			userId = user.getUserId();
		} else {
			userId = "";
		}
		// Created here and reused by requestOrder, so the favourite request relies on loadData
		// having run first.
		loadingDialog = new LoadingDialog(TakeOutDetailActivity.this);
		try {
			r params = new r();
			//cafeteriaId 店铺编号  userId  用户编号(未登录则传空)
			StringBuffer buffer = new StringBuffer();
			// Builds single-quoted JSON text, which org.json's parser accepts. Example: id 12,
			// belong "1", not logged in gives {'cafeteriaId':'12','belong':'1','userId':''}. If
			// parsing throws, the catch below swallows it and neither the request nor the dialog
			// is started.
			buffer.append("{'cafeteriaId':'").append(merchant.getId())
					.append("','belong':'").append(belong)
					.append("','userId':'").append(userId).append("'}");
			params.a("data", new JSONObject(buffer.
					toString()));
			String url = "http://www.foodapp.example/appv2.0/partnerInstall/2301";
			// The handler is given the URL, so each reply comes back to onSuccess, onFailure or
			// onDataError together with the address that produced it.
			ZApplication.post(this, params, url, new JsonResponseHandler(
					url, this, this));
			// Shown only after the post is queued; each of the three response callbacks calls
			// dismissDialog.
			loadingDialog.show();
		} catch (Exception e3) {
			e3.printStackTrace();
		}

	}

	@Override
	public void register() {
		AppManager.getInstance().addActivity(TakeOutDetailActivity.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			finish();
			break;
		case R.id.btn_collection:
			//收藏外卖店铺
			UserInfo user = AppUtils.getUserInfo(TakeOutDetailActivity.this);
			// A null user, a null id or an empty id all count as logged out and lead to the login
			// screen instead of a request.
			if (user == null || null == user.getUserId()
					|| user.getUserId().toString().length() <= 0) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// The reply sets the icon: result 1700 shows the selected icon, and 1703 shows the
				// normal one.
				requestOrder(user.getUserId());
			}

			break;
		case R.id.take_out_t_layout:
			Intent intent = new Intent(this, MenuActivity.class);
			intent.putExtra("TakeOutMerchant", merchant);

			// belong "1" opens the menu as non-school and "5" as school. Any other value, null
			// included, only logs a warning. Once a detail reply has arrived, belong holds the
			// server's value.
			if(belong!=null&&belong.equals("1")){
				intent.putExtra("isSchool", false);
				startActivity(intent);
			}else if(belong!=null&&belong.equals("5")){
				intent.putExtra("isSchool", true);
				startActivity(intent);
			}else{
				LogUtil.w("TakeOutDetailActivity", "未知店铺类型");
			}
			break;
		case R.id.tv_takeOut_call:
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call
			// itself.
			if (null != phone && phone.trim().length() > 0) {
				Intent dialIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phone));
				startActivity(dialIntent);
			}
			break;
		case R.id.tv_takeOut_comment:
			// Only a detail reply with at least one comment makes this list non-null and
			// non-empty.
			if (null != comments && comments.size() > 0) {
				Intent intent2 = new Intent(this,
						TakeOutCommentDetailActivity.class);
				intent2.putExtra("TakeOutID",merchant.getId());
				startActivity(intent2);
			} else {
				AppUtils.showToast(TakeOutDetailActivity.this, "暂无评论");
			}
			break;
		default:
			break;
		}
	}

	// 收藏店铺
	private void requestOrder(String strUserId) {

		// Posts the favourite request. Example: user "u1", shop 12, belong "5" gives {
		// 'userId':'u1','type':'0','cafeteriaId':'12','cateType':'5'}. Type is fixed at '0' and
		// cateType carries belong.
		try {
			r params = new r();
			//{ 'userId':'用户编号，未登陆则传空', 'type':'收藏类型为外卖类型固定传0','cafeteriaId':'店铺编号','cateType':'商家所属' }
			StringBuffer buffer = new StringBuffer();
			buffer.append("{ 'userId':'").append(strUserId)
					.append("','type':").append("'0'")
					.append(",'cafeteriaId':'").append(merchant.getId())
					.append("'" + ",'cateType':'" + belong + "'}");
			params.a("data", new JSONObject(buffer.
					toString()));
			String url = "http://www.foodapp.example/appv2.0/userOrder/1706";
			ZApplication.post(this, params, url, new JsonResponseHandler(
					url, this, this));
			loadingDialog.show();
		} catch (Exception e3) {
			e3.printStackTrace();
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable t,
						  String url) {

		// A transport failure only closes the dialog; the page keeps whatever it already shows.
		LogUtil.i("TakeOutDetailActivity", "onFailure==>");
		dismissDialog();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
						  JSONObject response, int method, String url) {
		dismissDialog();
		// optString yields "" when "result" is missing, so such a reply falls through to the last
		// branch and toasts the "error" field.
		String str = response.optString("result");
		// Result 2300 makes the scroll view visible, but the page is filled only when the reply
		// came from the detail URL.
		if (str.equals("2300")) {
			scrollView.setVisibility(View.VISIBLE);
			if (url.equals("http://www.foodapp.example/appv2.0/partnerInstall/2301")) {
				fillData(response);
			}
		} else if (str.equals("1700")) {
			// A 1700 result counts as a favourite success only for the favourite URL; from any
			// other URL it changes nothing.
			if (url.equals("http://www.foodapp.example/appv2.0/userOrder/1706")) {
				AppUtils.showToast(TakeOutDetailActivity.this, "收藏成功");
				btnCollection.setImageResource(R.drawable.collect_select);
			}
		}else if(str.equals("1703")){
			// Handled for any URL: the toast text means "favourite cancelled", and the icon goes
			// back to normal.
			AppUtils.showToast(TakeOutDetailActivity.this, "取消收藏");
			btnCollection.setImageResource(R.drawable.collect_normal);
		} else {
			AppUtils.showToast(TakeOutDetailActivity.this,
					response.optString("error"));
		}

	}
   // 填充数据
	private void fillData(JSONObject response) {
		if (null != response) {

			LogUtil.d("===店铺详情", "response==" + response.toString());
			//店铺名字
			String hallName = response.optString("hallName");
			tvName.setText(hallName);
			//营业时间
			String startFirstTime = response.optString("firstBusinesshours");
			String endFirstTime = response.optString("secondBusinesshours");
			if(startFirstTime==null){
				startFirstTime = "";
			}
			if(endFirstTime==null){
				endFirstTime = "";
			}
			if(startFirstTime.length()>1&&endFirstTime.length()>1){
				tvTime.setText("营业时间：" + startFirstTime+ "&" + endFirstTime);
			}else{
				tvTime.setText("营业时间：" + (startFirstTime.length() > 1 ? startFirstTime : "")
					+(endFirstTime.length() > 1 ? endFirstTime : ""));
			}
			//店铺地址
			String hallAddress = response.optString("address");
			tvAddress.setText(hallAddress);
			//店铺类型
			String hallKind = response.optString("hallKind");
			tvType.setText(hallKind);
			//最低起送价
			String canSendPrice = response.optString("canSendPrice");
			// A missing price field leaves just the "¥" sign, because optString defaults to "".
			tvStartPrice.setText("¥" + canSendPrice);
			//配送费
			String sendPrice = response.optString("sendPrice");
			tvPostage.setText("¥" + sendPrice);
			//电话号码
			phone = response.optString("mobile");
			tvCall.setText(phone);
			//店铺logo
			String logo = response.optString("logo");
			ZApplication.loadImage(logo, takeoutIcon, true, null);
			//商家推荐
			String hallIntroduce = response.optString("hallIntroduce");
			tvRecommend.setText(hallIntroduce);
			//商家公告
			String notice = response.optString("notice");
			tvBulletin.setText(notice);
			//配送时间（分钟）
			String serviceTime = response.optString("serviceTime");
			tvTimeLength.setText(serviceTime + "分钟");
			//评价得分
			double evaluateScore = response.optDouble("evaluateScore");
			ratingBar.setRating((float) evaluateScore);
			// "0" means the shop takes no bookings, and any other value means it does; the flag is
			// also copied into merchant so the menu page receives it.
			String isBook =  response.optString("isBook");
			if(isBook.equals("0")){
				//不可接受预定
				bookLayout.setVisibility(View.VISIBLE);
				tvIsBook.setText("不可接受预定");
			}else{
				tvIsBook.setText("可接受预定");
				bookLayout.setVisibility(View.VISIBLE);
			}
			merchant.setIsBook(isBook);
			// Replaces the intent's value with the server's, which the menu click and the
			// favourite request then use.
			belong = response.optString("belong");
			// "0" shows the normal favourite icon, and any other value shows the selected one.
			String collectType = response.optString("collectType");
			if(collectType != null){
				if(collectType.equals("0")){
					btnCollection.setImageResource(R.drawable.collect_normal);
				}else{
					btnCollection.setImageResource(R.drawable.collect_select);
				}

			}
			//商家资质图片
			JSONArray paymentArray = response.optJSONArray("certificate");
			// Only the first certificate object is read. Each of its six picture fields that is
			// not blank becomes a square, centre-cropped ImageView sized from the certificate_img
			// dimension. All six share one LayoutParams.
			if(paymentArray!=null&&paymentArray.length()>0){
				JSONObject array = paymentArray.optJSONObject(0);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
						(AppUtils.toLayoutSize(getResources().getDimension(R.dimen.certificate_img),
								this),
								AppUtils.toLayoutSize(getResources().getDimension(R.dimen.certificate_img),
										this));
				// These margins are raw pixels, not converted from dp.
				lp.setMargins(5, 5, 5, 5);

				String hallLicense = array.optString("hallLicense");
				if(hallLicense!=null&&hallLicense.trim().length()>0){
					ImageView img = new ImageView(this);
					img.setLayoutParams(lp);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ZApplication.loadImage(hallLicense,img,false,null);
					certLayout.addView(img);
				}
				String caPicture = array.optString("caPicture");
				if(caPicture!=null&&caPicture.trim().length()>0){
					ImageView img = new ImageView(this);
					img.setLayoutParams(lp);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ZApplication.loadImage(caPicture,img,false,null);
					certLayout.addView(img);
				}
				String businessLicense = array.optString("businessLicense");
				if(businessLicense!=null&&businessLicense.trim().length()>0){
					ImageView img = new ImageView(this);
					img.setLayoutParams(lp);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ZApplication.loadImage(businessLicense,img,false,null);
					certLayout.addView(img);
				}
				String healthLicense = array.optString("healthLicense");  //卫生许可证
				if(healthLicense!=null&&healthLicense.trim().length()>0){
					ImageView img = new ImageView(this);
					img.setLayoutParams(lp);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ZApplication.loadImage(healthLicense,img,false,null);
					certLayout.addView(img);
				}
				String idFront = array.optString("idCardFront");  //身份证正面
				if(idFront!=null&&idFront.trim().length()>0){
					ImageView img = new ImageView(this);
					img.setLayoutParams(lp);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ZApplication.loadImage(idFront,img,false,null);
					certLayout.addView(img);
				}
				String idBack = array.optString("idCardBack");  //身份证反面
				if(idBack!=null&&idBack.trim().length()>0){
					ImageView img = new ImageView(this);
					img.setLayoutParams(lp);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ZApplication.loadImage(idBack,img,false,null);
					certLayout.addView(img);
				}
			}

			// Each offer entry becomes an ActiveInfo with its logo and name and a price of 0.0.
			JSONArray favArray = response.optJSONArray("Fd");// 优惠
			if (favArray != null && favArray.length() > 0) {
				List list = new ArrayList<ActiveInfo>();
				for (int k = 0; k < favArray.length(); k++) {
					JSONObject result = favArray.optJSONObject(k);
					String favUrl = result.optString("logo");
					String name = result.optString("name");

					ActiveInfo info = new ActiveInfo();
					info.setImageUrl(favUrl);
					info.setName(name);
					info.setPrice(0.0);
					list.add(info);
				}
				favAdapter = new FavorableAdapter(this, list);
				lvFav.setAdapter(favAdapter);
			}

			// 填充外卖评论数据
			JSONArray arrComment = response.optJSONArray("comments");
			// The list is created only for a non-empty array, which keeps the comment click's
			// empty check meaningful.
			if (arrComment != null && arrComment.length() > 0) {
				comments = new ArrayList<CommentItem>();
				for (int i = 0; i < arrComment.length(); i++) {
					JSONObject result = arrComment.optJSONObject(i);
					String content = result.optString("content");
					String createTime = result.optString("createTime");
					// The "Time" field is read as an int and turned into text, so a missing value
					// shows as "0".
					String commentTime = String.valueOf(result.optInt("Time"));
					String commentId = result.optString("commentId");
					String nickName = result.optString("nickname");
					double starNum = result.optDouble("starNum");
					JSONArray answersArray = result.optJSONArray("answers");// 商家回复
					// Stays null when the comment has no merchant answers.
					String answerContent = null;
					if (answersArray != null && answersArray.length() > 0) {
						answerContent = answersArray.optJSONObject(answersArray
								.optInt(0)).optString("answerContent");
						LogUtil.i("TakeOutDetailActivity", "answers=="
								+ answerContent);
					}
					CommentItem comment = new CommentItem(commentId,
							starNum, commentTime, nickName, content,
							createTime, answerContent);
					comments.add(comment);

				}

				// The adapter receives the same list object that the comments field holds.
				takeoutAdapter.setData(comments);
			}

		}
	}

	@Override
	public void onDataError(int statusCode, JSONObject errorResponse) {
		LogUtil.i("TakeOutDetailActivity", "dataError==>");
		dismissDialog();
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden, so any callback may
	 * call it.
	 */
	public void dismissDialog() {

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The tapped position is not used; every row leads to the same full comment list for this
		// shop.
		Intent intent = new Intent(this, TakeOutCommentDetailActivity.class);
		intent.putExtra("TakeOutID", merchant.getId());
		startActivity(intent);
	}
}
