/*
 * Shows one chef's profile and lets the user collect the chef, browse specialties and comments, or
 * start an order. setOthers reads chiefId and the stored login, then getData requests the details.
 * onSuccess uses the action string to tell the details response apart from a collect response. The
 * details response fills the header views, rating, collect icon, specialty thumbnails and first
 * comments, and sets isBook and isOpen, which decide what the order button does. Logging in from
 * the collect button returns through onActivityResult, which reloads the whole page.
 */
package com.alvalix.fingerlife.ui.cook;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.ChefDetailsCommentAdapter;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.entity.CommentInfo;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.NoScrollListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名厨详情
 */
public class ChefDetailActivity extends BaseActivity implements HttpResponse,View.OnClickListener{
	/**
	 * Request code for the login screen, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_LOGIN = 1001;
	
	private ImageButton goback = null;
	private ImageButton btn_collection = null;
	private ImageView icon = null;
	private TextView  name = null,baseinfo,goodat,booknum,more;
	private RatingBar layout_group = null;
	private NoScrollListView mMyListView = null;
	private TextView takeOut_comment = null;
	private ChefDetailsCommentAdapter adapter = null;
	private List<CommentInfo> lists = null;
	private LinearLayout img_group = null,goodatlayout;
	private Chef chef;
	private Button gobuy;
	/**
	 * userId stays empty for a guest. It is sent with the details request and is filled in before
	 * any collect request.
	 */
	private String userId = "",chiefId="";
	private UserInfo userInfo;
	private Dialog waitDialog;
	/**
	 * Both stay 0 until a details response sets them, so before data arrives the order button
	 * reports the chef as resting.
	 */
	private int isBook=0,isOpen=0;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_chief_detail);
		goback = (ImageButton) findView(R.id.btn_goback);
		btn_collection = (ImageButton) findView(R.id.btn_collection);
		icon = (ImageView) findView(R.id.takeout_icon);
		name = (TextView) findView(R.id.tv_takeout_name);
		booknum = (TextView) findView(R.id.chief_booknum);
		baseinfo = (TextView) findView(R.id.chief_base_info);
		more = (TextView) findView(R.id.more);
		goodat = (TextView) findView(R.id.goodat);
		mMyListView = (NoScrollListView) findView(R.id.lv_takout_listView);
		layout_group = (RatingBar) findView(R.id.ll_group);
		takeOut_comment = (TextView) findView(R.id.tv_takeOut_comment);
		img_group = (LinearLayout) findView(R.id.img_group);
		gobuy = (Button) findView(R.id.gobuy);
		goodatlayout = (LinearLayout) findView(R.id.goodatlaytout);
	}

	@Override
	public void setListener() {
		takeOut_comment.setOnClickListener(this);
		more.setOnClickListener(this);
		btn_collection.setOnClickListener(this);
		goback.setOnClickListener(this);
		gobuy.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		userInfo = Utils.getUserLogin(ChefDetailActivity.this);
		if (userInfo != null) {
			if (userInfo.getUserId() != null) {
				userId = userInfo.getUserId();
			}
		}
		chiefId= getIntent().getStringExtra("chiefId");
		// Without a chiefId nothing is requested, chef stays null and no adapter is created. The
		// order button then does nothing after its isOpen check.
		if(chiefId==null){
			chiefId = "";
			return;
		}
		// chef starts with only the id so it is non-null before the details arrive; onSuccess
		// fills in the rest, and the order screens receive this object.
		chef = new Chef();
		chef.setChefid(chiefId);
		adapter = new ChefDetailsCommentAdapter(this, Utils.dip2px(120, this));
		mMyListView.setAdapter(adapter);
		waitDialog = Utils.showWaitDialog(this);
		getData();
	}

	/**
	 * Requests the details for chiefId together with userId; the response reaches onSuccess under
	 * the 2001 action.
	 */
	private void getData() {
		try {
			ZApplication.useHttp(this,HttpRequesterUtil.requestChef_Details(chiefId,userId),
					"http://api.example/chefDetails/2001", new HttpResponseHandler(
							"http://api.example/chefDetails/2001", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			// Only a successful login that returns an intent reloads the page, after refreshing
			// userId from the stored login.
			if (resultCode == RESULT_OK) {
				if (null == data)
					return;
				userInfo = Utils.getUserLogin(ChefDetailActivity.this);
				if (userInfo != null) {
					if (userInfo.getUserId() != null) {
						userId = userInfo.getUserId();
					}
				}
				// Clears the specialty thumbnails first, because onSuccess appends one ImageView
				// per menu and would otherwise duplicate them.
				img_group.removeAllViews();
				waitDialog = Utils.showWaitDialog(this);
				getData();
			}
			break;
		}
		if (null == data)
			return;
		UserInfo userInfo = (UserInfo) data.getSerializableExtra("UserInfo");
	}

	/**
	 * Sends the collect request for chiefId and userId. Whether the chef ended up collected or
	 * uncollected is read from the response code in onSuccess.
	 */
	private void submitCollect() {
		try {
			ZApplication.useHttp(this,
					HttpRequesterUtil.requestChef_Collection(chiefId,
							userId, "", ""), "http://api.example/chefDetails/2004",
					new HttpResponseHandler("http://api.example/chefDetails/2004", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		// Only the dialog is dismissed; the views keep what they already showed.
		Utils.dismissWaitDialog(waitDialog);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		String rust = response.optString("result");
		// action is the string given to HttpResponseHandler, so it routes each response to the
		// branch for the request that made it.
		if (action.equals("http://api.example/chefDetails/2001")) {
			if (rust.equals("2000")) {
				JSONObject record = response.optJSONObject("record");
				chef.setChefname(record.optString("chefName"));//主厨名
				chef.setCheflogo(record.optString("chefLogo"));//主厨logo
				chef.setSales(record.optInt("sales"));//销量
				chef.setChefid(record.optString("chefId"));//主厨id
				String gender = record.optString("gender");//主厨性别
				if(gender.equals("1")){
				}
				baseinfo.setText(record.optString("summaryCHS"));//基本信息
				goodat.setText("擅长:"+record.optString("cuisines"));//擅长菜系
				booknum.setText(record.optString("sales")+"人预定");//预定人数
				name.setText(record.optString("chefName"));//厨师名称
				ZApplication.setImage(record.optString("chefLogo"), icon, true, null);
				// org.json's optDouble returns NaN when allAvg is missing.
				double evaluateScore = record.optDouble("allAvg");
				layout_group.setRating((float) evaluateScore);
				// A value of "0" shows the uncollected icon; any other value shows the collected
				// one.
				String collectType = record.optString("isCollection");
				if (collectType != null) {
					if (collectType.equals("0")) {
						btn_collection
						.setImageResource(R.drawable.collect_normal);
					} else {
						btn_collection
						.setImageResource(R.drawable.collect_select);
					}
				}
				
				isBook = record.optInt("isBook");//是否约过 0 - 未预定过，1 - 预定过
				isOpen = record.optInt("isOpen");//1 - 开启，0 - 暂停
				
				// Adds one square thumbnail per specialty menu that has a non-blank menuUrl;
				// entries without a URL add nothing.
				JSONArray objArray = record.optJSONArray("chefMenuSpecial");
				if (objArray != null && objArray.length() > 0) {
					for (int i = 0; i < objArray.length(); i++) {
						JSONObject o = objArray.optJSONObject(i);
						// Each thumbnail is a square whose side is the certificate_img dimension
						// in pixels.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								getResources().getDimensionPixelSize(
										R.dimen.certificate_img),
								getResources().getDimensionPixelSize(
										R.dimen.certificate_img));
						// These margins are raw pixels, not dp.
						params.setMargins(5, 5, 5, 5);
						String url = o.optString("menuUrl");
						if (url != null && url.trim().length() > 0) {
							ImageView img = new ImageView(this);
							img.setLayoutParams(params);
							img.setScaleType(ImageView.ScaleType.CENTER_CROP);
							ZApplication.setImage(url, img, false, null);
							img_group.addView(img);
						}
						
					}
					// The section is shown only if at least one thumbnail was added. For example,
					// three menus that all have empty URLs leave it hidden.
					if (img_group.getChildCount() > 0) {
						goodatlayout.setVisibility(View.VISIBLE);
					} else {
						goodatlayout.setVisibility(View.GONE);
					}
				}else{
					goodatlayout.setVisibility(View.GONE);
				}
				
				// lists is rebuilt only when comments exist. Otherwise it keeps its earlier value,
				// which is null on the first load, so the comment link reports that there are no
				// comments.
				JSONArray array = record.optJSONArray("chefCommentsList");
				if (array != null && array.length() > 0) {
					lists = new ArrayList<CommentInfo>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.optJSONObject(i);
						CommentInfo cInfo = new CommentInfo();
						cInfo.setAnswerContent(jsonObject.optString("messageContent"));//回复内容
						cInfo.setContent(jsonObject.optString("commentsContent"));// 评论内容
						cInfo.setCreate_time(jsonObject.optString("createTime"));// 评论时间
						String id = jsonObject.optString("commentId");
						String shippingPerson = jsonObject.optString("nickname");// 评论人姓名
						cInfo.setNickname(shippingPerson);
						cInfo.setStar(jsonObject.optString("grade"));//星级
						cInfo.setMessageId(jsonObject.optString("messageId"));//留言id
						cInfo.setSpeed(jsonObject.optString("speed"));//派送时间
						cInfo.setPhotoPath(jsonObject.optString("photoPath"));// 图片
						cInfo.setPhotoPath2(jsonObject.optString("photoPath2"));// 图片
						cInfo.setPhotoPath3(jsonObject.optString("photoPath3"));// 图片
						lists.add(cInfo);
					}
					adapter.setCommentList(lists);
				}
			}
			// The dialog is dismissed whatever the result code was.
			Utils.dismissWaitDialog(waitDialog);
		}else if (action.contains("http://api.example/chefDetails/2004")) {
			// "2000" means the chef is now collected and "2001" means now uncollected. Any other
			// code shows the server's error text and leaves the icon unchanged.
			if (rust.equals("2000")) {
				btn_collection.setImageResource(R.drawable.collect_select);
				Utils.toastError(this, "收藏成功");
			} else if(rust.equals("2001")){
				Utils.toastError(this, "取消收藏成功");
				btn_collection.setImageResource(R.drawable.collect_normal);
			} else {
				Utils.toastError(this, response.optString("error"));
			}
			Utils.dismissWaitDialog(waitDialog);
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		case R.id.btn_goback:
			finish();
			break;
		case R.id.btn_collection:
			UserInfo userInfo = Utils.getUserLogin(this);
			// A missing or empty user id sends the user to log in. After login the page reloads,
			// but collecting needs another tap.
			if (userInfo == null || userInfo.getUserId() == null
					|| userInfo.getUserId().toString().length() <= 0) {
				// 进登陆
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN);
			} else {
				// Re-reads userId from the stored login, in case it has changed since setOthers.
				userId = userInfo.getUserId();
				waitDialog = Utils.showWaitDialog(this);
				submitCollect();
			}
			break;
		case R.id.more:
			// Opens the specialty screen only when at least one thumbnail was shown.
			if(img_group!=null&&img_group.getChildCount()>0){
				Intent i = new Intent(this,GoodAtCuisinesActivity.class);
				i.putExtra("chiefId", chiefId);
				startActivity(i);
			}else{
				Utils.toastError(ChefDetailActivity.this, "暂无数据");
			}
			break;
		case R.id.gobuy:
			// isOpen 0 blocks ordering, and it is also the value before any details response
			// arrives.
			if(isOpen==0){
				Utils.toastError(ChefDetailActivity.this, "厨师休息中");
				return;
			}
			
			if(chef!=null){
				// isBook 0 opens the prompt-order screen and 1 opens the pre-book screen; any
				// other value does nothing.
				if(isBook==0){
					intent = new Intent(this,CookPromptOrderActivity.class);
					intent.putExtra("chef", chef);
					startActivity(intent);
				}else if(isBook==1){
					intent = new Intent(this,CookPrebookOrderActivity.class);
					intent.putExtra("chef", chef);
					startActivity(intent);
				}
			}
			break;
		case R.id.tv_takeOut_comment:
			// The full comment list opens only when the details response carried comments.
			if(lists!=null&&lists.size()>0){
				intent = new Intent(this, ChefCommentListActivity.class);
				intent.putExtra("chiefId", chiefId);
				startActivity(intent);
			}else{
				Utils.toastError(ChefDetailActivity.this, "暂无评论");
			}
		}
		
	}

}
