/*
 * Shows a cook's profile with name, photo, rating, summary, booking count, specialty dish images
 * and comments. It lets the user collect the cook, open more dishes or comments, and go to a
 * booking screen. loadData sends the detail request only when the intent carries a chiefId. The
 * detail and collect requests both report back through onSuccess and onFailure, which tell them
 * apart by url. onSuccess fills the views and the chief, bookFlag, openFlag and comments fields
 * that onClick later reads.
 */
package com.alvalix.fingerlife.ui.cook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.ChefMenuAdapter;
import com.alvalix.fingerlife.entity.ChefComment;
import com.alvalix.fingerlife.entity.ChefInfo;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.LoginActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.NoScrollListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 厨子详情页面
 */
public class ChiefDetailActivity extends BaseActivity  implements View.OnClickListener,ResponseListener {
	private ImageButton backButton=null;
	/**收藏*/
	private ImageButton collectButton=null;
	/**厨子头像*/
	private ImageView chiefLogo=null;
	/**厨子名称*/
	private TextView chiefNameText=null;
	/**评级*/
	private RatingBar ratingBar =null;
	/**评论列表*/
	private NoScrollListView takeoutList=null;
	/**评论*/
	private TextView commentText=null;
	/**评论列表适配器*/
	private ChefMenuAdapter menuAdapter=null;
    /**厨子  */
    private ChefInfo chief;
	/**用户信息*/
    private UserInfo userInfo;
    /**用户ID*/
    private String userId="";
    /**厨子ID*/
    private String chiefId="";
	/**加载框*/
    private  Dialog loadingDialog;
    /**评论list*/
    private List comments=null;

    private TextView bookNumText,baseInfoText,goodAtText,moreText;

    /*菜谱图片容器*/
    private LinearLayout imageContainer=null;
    private LinearLayout goodAtLayout=null;
    
    /**是否预订*/
    private int bookFlag=0;
    
    /**营业标志，0为休息中*/
    private int openFlag=0;
    
    /**
     * 去预订，去预约
     */
    private Button buyButton;

	@Override
	public void registerBus() {
		ActivityCollector.getInstance().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_chief_detail);
		backButton=(ImageButton) findView(R.id.btn_goback);
		collectButton=(ImageButton) findView(R.id.btn_collection);
		chiefLogo=(ImageView) findView(R.id.takeout_icon);
		chiefNameText=(TextView) findView(R.id.tv_takeout_name);
		bookNumText=(TextView) findView(R.id.chief_booknum);
		baseInfoText=(TextView) findView(R.id.chief_base_info);
		moreText=(TextView) findView(R.id.more);
		goodAtText=(TextView) findView(R.id.goodat);
		takeoutList=(NoScrollListView) findView(R.id.lv_takout_listView);
		ratingBar=(RatingBar) findView(R.id.ll_group);
		commentText=(TextView) findView(R.id.tv_takeOut_comment);
		imageContainer=(LinearLayout) findView(R.id.img_group);
		buyButton=(Button) findView(R.id.gobuy);
		goodAtLayout=(LinearLayout) findView(R.id.goodatlaytout);
	}

	@Override
	public void initListener() {
		commentText.setOnClickListener(this);
		moreText.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// userId stays empty unless a stored user with a non-null id exists, and it is sent with
		// the detail request.
		userInfo=AppUtils.getUserInfo((Context) this);
		if(userInfo!=null&&userInfo.getUserId()!=null){
			userId=userInfo.getUserId();
		}
		chiefId=getIntent().getStringExtra("chiefId");
		// Without a chiefId nothing else is set up: chief, the adapter and the loading dialog stay
		// null and no request is sent.
		if(chiefId==null){
			chiefId="";
		}else{
			/** 厨子  */
		    chief=new ChefInfo();
		    chief.setChefId(chiefId);
		    // The adapter is given 120dp converted to pixels for the current screen density.
		    menuAdapter=new ChefMenuAdapter(this, AppUtils.dip2px(120.0F, this));
		    takeoutList.setAdapter(menuAdapter);
		    // The dialog created here is dismissed in onSuccess or onFailure once the reply
		    // arrives.
		    loadingDialog=AppUtils.createLoadingDialog(this);
	    	requestChiefDetail();
		}
	    
	}

	/**
	 * 获取厨子详情
	 */
	private void requestChiefDetail() {
		try {
			// An encoding or JSON error while building the parameters is only printed; no request
			// goes out and no callback runs.
			ZApplication.sendRequest(this, RequestBuilder.buildChefDetailParams(chiefId,userId), "http://www.server.example/chefDetails/2001",
                    new JsonResponseHandler("http://www.server.example/chefDetails/2001",this,this));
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
            case 1001:
                // 登录返回
                if(resultCode == Activity.RESULT_OK && data != null) {
                	userInfo=AppUtils.getUserInfo((Context) this);
            		if(userInfo!=null&&userInfo.getUserId()!=null){
            			userId=userInfo.getUserId();
            		}
            		loadingDialog=AppUtils.createLoadingDialog(this);
                	requestChiefDetail();
                }
                break;
        }
        if(data != null) {
            UserInfo user = (UserInfo)data.getSerializableExtra("UserInfo") ;
        }
    }
	
	/**
	 * Relies on onClick having set userId and created loadingDialog just before this call.
	 */
	private void requestCollect() {
		try {
			ZApplication.sendRequest(this, RequestBuilder.buildCollectParams(chiefId, userId,"",""), "http://www.server.example/chefDetails/2004",
                    new JsonResponseHandler("http://www.server.example/chefDetails/2004",this,this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,Throwable throwable, String url) {
		// Both requests end here on failure; the dialog is dismissed but no message is shown.
		AppUtils.dismissDialog(loadingDialog);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject responseJson, int result, String url) {
		// optString gives an empty string when result is absent, which matches no code below, so
		// such a reply only dismisses the dialog.
		String value=responseJson.optString("result");
		// The detail reply is matched by exact url and the collect reply by containment; only a
		// detail result of 2000 updates the screen.
		if(url.equals("http://www.server.example/chefDetails/2001")){
			if(value.equals("2000")){
				//厨子详情
				JSONObject chiefJson=responseJson.optJSONObject("record");
				chief.setChefName(chiefJson.optString("chefName"));
				chief.setChefLogo(chiefJson.optString("chefLogo"));
				chief.setSales(chiefJson.optInt("sales"));
				chief.setChefId(chiefJson.optString("chefId"));
				String sex=chiefJson.optString("gender");
				if(sex.equals("1")){
				}
				baseInfoText.setText(chiefJson.optString("summaryCHS"));
				goodAtText.setText("擅长:"+chiefJson.optString("cuisines"));
				bookNumText.setText(chiefJson.optString("sales")+"人预定");
				chiefNameText.setText(chiefJson.optString("chefName"));
				ZApplication.displayImage(chiefJson.optString("chefLogo"), chiefLogo, true, null);
				double star=chiefJson.optDouble("allAvg");
				ratingBar.setRating((float) star);
				//判断  是否已收藏
				String flag=chiefJson.optString("isCollection");
				if(flag!=null){
					if(flag.equals("0")){//未收藏
						collectButton.setImageResource(R.drawable.collect_normal);
					}else{
						collectButton.setImageResource(R.drawable.collect_select);
					}
				}
				// These two flags gate the buy button in onClick: openFlag 0 shows a resting
				// toast, then bookFlag 0 opens the prompt order screen and 1 the prebook screen.
				// Missing keys give 0 from optInt.
				bookFlag=chiefJson.optInt("isBook");
				
				openFlag=chiefJson.optInt("isOpen");
				//菜谱图片
				JSONArray menuUrlList=chiefJson.optJSONArray("chefMenuSpecial");
				// Cleared first so a repeated detail reply, such as after login, does not add the
				// images twice. Each entry with a non-blank menuUrl becomes a square image sized
				// by certificate_img with 5px margins. Blank entries are skipped, e.g. three
				// entries with one blank yield two images.
				imageContainer.removeAllViews();
				if(menuUrlList!=null&&menuUrlList.length()>0){
					for (int i = 0; i < menuUrlList.length(); i++) {
						JSONObject object = menuUrlList.optJSONObject(i);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                getResources().getDimensionPixelSize(R.dimen.certificate_img),
                                getResources().getDimensionPixelSize(R.dimen.certificate_img));
						layoutParams.setMargins(5, 5, 5, 5);
						String val = object.optString("menuUrl");
						if(val != null && val.trim().length() > 0) {
							ImageView img = new ImageView(this) ;
							img.setLayoutParams(layoutParams);
							img.setScaleType(ImageView.ScaleType.CENTER_CROP);
							ZApplication.displayImage(val, img, false, null);
							imageContainer.addView(img);
						}
					}
					
					// The section is shown only if at least one image was added; the more click
					// checks the same child count.
					if(imageContainer.getChildCount()>0){
						goodAtLayout.setVisibility(View.VISIBLE);
					}else{
						goodAtLayout.setVisibility(View.GONE);
					}
				}else{
					goodAtLayout.setVisibility(View.GONE);
				}
				JSONArray takeoutMenu=chiefJson.optJSONArray("chefCommentsList");
				// A new list replaces comments only when the reply has entries; with none, the
				// earlier list and adapter data stay as they were. The comment click uses this
				// list to decide whether to open the comment list.
				if(takeoutMenu!=null&&takeoutMenu.length()>0){
					comments=new ArrayList<ChefComment>();
					for (int i1 = 0; i1 < takeoutMenu.length(); i1++) {
						JSONObject object = takeoutMenu.optJSONObject(i1);
						ChefComment menu=new ChefComment();
						String value1=object.optString("messageContent");
						menu.setMessageContent(value1);
						menu.setCommentsContent(object.optString("commentsContent"));
						menu.setCreateTime(object.optString("createTime"));
						object.optString("commentId");
						menu.setNickname(object.optString("nickname"));
						menu.setGrade(object.optString("grade"));
						menu.setMessageId(object.optString("messageId"));
						menu.setSpeed(object.optString("speed"));
						
						comments.add(menu);
					}
					menuAdapter.setData(comments);
				}else{
					//没有评论
				}
			}
			// Dismissed for every detail reply, whatever its result.
			AppUtils.dismissDialog(loadingDialog);
		}else if(url.contains("http://www.server.example/chefDetails/2004")){
			// 2000 switches to the selected icon and 2001 to the normal one, each with its toast;
			// any other result shows the reply's error text.
			if(value.equals("2000")){
				collectButton.setImageResource(R.drawable.collect_select);
				//收藏
				AppUtils.showToast(this, "收藏成功");
			}else if(value.equals("2001")){
				AppUtils.showToast(this, "取消收藏成功");
				collectButton.setImageResource(R.drawable.collect_normal);
			}else{
				AppUtils.showToast(this, responseJson.optString("error"));
			}
			AppUtils.dismissDialog(loadingDialog);
		}
	}

	@Override
	public void onJsonResult(int statusCode, JSONObject responseJson) {


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback:
			finish();
			break;
		case R.id.btn_collection:
			//判断 userid
			UserInfo infoo=AppUtils.getUserInfo((Context) this);
			// A null user, null id or empty id sends the user to log in with request code 1001
			// instead of collecting. onActivityResult then reloads the detail rather than sending
			// the collect request.
			if(infoo==null||infoo.getUserId()==null||infoo.getUserId().toString().length()<=0){
				Intent intent = new Intent(this,LoginActivity.class);
                startActivityForResult(intent, 1001);
			}else{
				//收藏
				userId=infoo.getUserId();
				loadingDialog=AppUtils.createLoadingDialog(this);
				requestCollect();
			}
			
			break;
		case R.id.more:
			// Opens the full dish list only when the detail reply produced at least one dish
			// image.
			if(imageContainer!=null&&imageContainer.getChildCount()>0){
				Intent intent = new Intent(this,GoodAtCuisinesActivity.class);
				intent.putExtra("chiefId", chiefId);
				startActivity(intent);
			}else{
				AppUtils.showToast(this, "暂无数据");
			}
			break;
		case R.id.tv_takeOut_comment:
			//评论
			if(comments!=null&&comments.size()>0){
				Intent intent = new Intent(this, ChefCommentListActivity.class);
				intent.putExtra("chiefId", chiefId);
				startActivity(intent);
			}else{
				AppUtils.showToast(this, "暂无评论");
			}
			break;
		case R.id.gobuy:
			//去预订或预约
			if(openFlag==0){
				AppUtils.showToast(this, "厨师休息中");
				return;
			}
			
			if(chief!=null){
				if(bookFlag==0){
					Intent intent = new Intent(this, CookPromptOrderActivity.class);
					intent.putExtra("chef", chief);
					startActivity(intent);
				}else if(bookFlag==1){
					Intent intent = new Intent(this, CookPrebookOrderActivity.class);
					intent.putExtra("chef", chief);
					startActivity(intent);
				}
			}
			break;    
		}
		
	}

}
