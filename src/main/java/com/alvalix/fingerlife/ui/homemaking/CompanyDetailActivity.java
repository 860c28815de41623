/*
 * Displays one housekeeping company's details, fetched by its id, and lets the user call it,
 * toggle it as a favourite, read its comments or start a booking. setOthers reads the company id
 * and the user id, shows the progress dialog and sends the detail request. Both server replies
 * arrive in onSuccess, which tells them apart by the action URL string. The detail reply fills the
 * views and sets compName and lists, which onClick reads later. The number to dial is kept in
 * comingToCall between onClick and onRequestPermissionsResult, so a call can go ahead once
 * permission is granted.
 */
package com.alvalix.fingerlife.ui.homemaking;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CompanyDetailsCommentAdapter;
import com.alvalix.fingerlife.entity.TakeOutComment;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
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
 * 家政公司详情
 */
public class CompanyDetailActivity extends BaseActivity implements View.OnClickListener, HttpResponse{

	private ImageView company_icon;
	private RatingBar ll_group;
	private TextView company_name,company_booknum, mobile_tv, address_tv,summary_tv,comment_tv;
	private ImageButton btn_collection,btn_goback;
	private Button company_book,person_book;			//company_book 预定公司, person_book 预定保姆
	private CompanyDetailsCommentAdapter mCommentAdapter;
	private NoScrollListView listView_comment;
	/**
	 * Id of the company on show; it goes into the detail request, the collection request and every
	 * booking or comment Intent.
	 */
	private String compId = "";
	private String compName;
	private Bundle extra;
	private String userId = "";
	/**
	 * Stays null until a detail reply holds at least one comment; onClick tests it to decide
	 * whether the comment list can be opened.
	 */
	private List<TakeOutComment> lists = null;
	private RelativeLayout rl_mobile;

	@Override
	public void addActivity() {
		// Registers this screen with the shared activity stack held by AppManager.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		// setListener and setOthers use the views found here, so this must run before either of
		// them.
		setContentView(R.layout.company_detail);
		company_icon = (ImageView) findViewById(R.id.company_icon);
		ll_group = (RatingBar) findViewById(R.id.ll_group);
		company_name = (TextView) findViewById(R.id.company_name);
		company_booknum = (TextView) findViewById(R.id.company_booknum);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		summary_tv = (TextView) findViewById(R.id.summary_tv);
		listView_comment = (NoScrollListView) findViewById(R.id.listView_comment);
		company_book = (Button) findViewById(R.id.company_book);
		person_book = (Button) findViewById(R.id.person_book);
		comment_tv = (TextView) findViewById(R.id.comment_tv);
		btn_collection = (ImageButton) findViewById(R.id.btn_collection);
		btn_goback = (ImageButton) findViewById(R.id.btn_goback);
		rl_mobile = (RelativeLayout) findViewById(R.id.rl_mobile);

	}

	@Override
	public void setListener() {	
		mobile_tv.setOnClickListener(this);
		address_tv.setOnClickListener(this);
		comment_tv.setOnClickListener(this);
		company_book.setOnClickListener(this);
		person_book.setOnClickListener(this);
		btn_collection.setOnClickListener(this);
		btn_goback.setOnClickListener(this);

	}

	@Override
	public void setOthers() {
		// The extras must carry "compId"; the detail request and every Intent sent from this
		// screen reuse that value.
		extra = getIntent().getExtras();
		if(extra==null)
			LLog.e("CompanyDetailActivity", " extra NULL");
		compId = extra.getString("compId");
		userId = Utils.getUserId(CompanyDetailActivity.this);
		mCommentAdapter = new CompanyDetailsCommentAdapter(CompanyDetailActivity.this);
		listView_comment.setAdapter(mCommentAdapter);
		// The dialog stays up until onSuccess, onFailure or dataError dismisses it.
		showDialog();
		getCompDetail();
	}

	/**
	 * @描述：收藏家政公司
	 */
	private void collectCompany(){
		// Any failure while building the JSON is printed and no request is sent, so the icon does
		// not change.
		try {
			RequestParams params = new RequestParams();
			StringBuffer buffer = new StringBuffer();
			// For user "u1" and company "42" this builds {'userId':'u1','sisterId':42,'type':0};
			// the company id is written without quotes and the type is always 0.
			buffer.append("{'userId':'").append(userId)
			.append("','sisterId':").append(compId)
			.append(",'type':").append(0)
			.append("}");
			JSONObject obj = new JSONObject(buffer.toString());
			params.put("data",obj);
			// The same string is passed as the handler's action, and onSuccess compares against it
			// to send the reply to the collection branch.
			String url = "http://www.service-host.example/mobileSisters/1016";
			ZApplication.useHttp(CompanyDetailActivity.this, params, url, new HttpResponseHandler(url,this,this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getCompDetail(){
		try {
			// If encoding or JSON building fails, the error is only printed and the progress
			// dialog shown in setOthers is left up.
			ZApplication.useHttp(CompanyDetailActivity.this, HttpRequesterUtil.requestHomeMakingCompDetail(compId, userId),
					"http://www.service-host.example/mobileSisters/1003", new HttpResponseHandler("http://www.service-host.example/mobileSisters/1003",CompanyDetailActivity.this,this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 17:
				// An empty result array, which happens when the request is cancelled, counts as a
				// denial and shows the settings hint.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: "+comingToCall));
					// Checks the permission again before startActivity, because ACTION_CALL needs
					// CALL_PHONE.
					if(Utils.selfPermissionGranted(this,Manifest.permission.CALL_PHONE)) {
						startActivity(intent);
					}
				}else {
					Utils.toastError(this,"请在系统设置中允许指动生活拨打电话");
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.comment_tv:
				// Depends on the last detail reply, so before it arrives, or when the reply has no
				// comments, only the "no comments" toast appears.
				if(lists != null && lists.size()>0){
					Intent intent = new Intent(this, HomeMakingCommentDetailActivity.class);
					intent.putExtra("ComPanyID",compId);
					// "0" marks the comment list as belonging to a company rather than to a single
					// worker.
					intent.putExtra("sisterOrCom","0");
					startActivity(intent);
				}else{
					Utils.toastError(CompanyDetailActivity.this, "暂无评论");
				}
				break;

			case R.id.mobile_tv:
				//拨打服务电话
				String phone = mobile_tv.getText().toString().trim();  // 拨打电话
				Intent cIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: "+phone));
				// Saved so that, if the permission has to be requested, onRequestPermissionsResult
				// can dial the same number under request code 17.
				comingToCall = phone;
				if(Utils.selfPermissionGranted(CompanyDetailActivity.this,Manifest.permission.CALL_PHONE)) {
					startActivity(cIntent);
				}else {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},17);
				}
				break;

			case R.id.btn_collection:
				//收藏公司    
				collectCompany();
				break;

			case R.id.btn_goback:
				finish();
				break;

			case R.id.company_book://预定公司
				Intent company_book = new Intent(this,CompanyBookActivity.class);
				company_book.putExtra("companyId", compId);
				// "1" tells the booking screen to book the company as a whole.
				company_book.putExtra("CompOrPeo", "1");
				startActivity(company_book);
				break;

			case R.id.person_book://预定保姆
				Intent person_book = new Intent(this, CompanyPeopleActivity.class);
				person_book.putExtra("companyId", compId);
				// compName is null until a detail reply has arrived.
				person_book.putExtra("compName", compName);
				startActivity(person_book);
				break;
		}
	}

	/* (non-Javadoc)
	 * @see com.alvalix.fingerlife.listener.HttpResponse#onFailure()
	 */
	@Override
	public void onFailure(int id, Header[] headers, Throwable throwable,
						  String targetURL) {
		// A failed request only closes the dialog; the views keep their layout defaults and
		// nothing is retried.
		dismissDialog();
	}

	/* (non-Javadoc)
	 * @see com.alvalix.fingerlife.listener.HttpResponse#onSuccess()
	 */
	@Override
	public void onSuccess(int id, Header[] headers, JSONObject response, int result,
						  String action) {
		LLog.d("companyDetailActivity", "response==>"+response.toString()+",result=====>"+result+",action=====>"+action);
		dismissDialog();
		if(action.equals("http://www.service-host.example/mobileSisters/1003")) {
			JSONObject jsonObject = response.optJSONObject("record");
			// optDouble returns NaN when "grade" is missing.
			double evaluateScore = jsonObject.optDouble("grade");
			ll_group.setRating((float) evaluateScore);
			address_tv.setText(jsonObject.optString("address"));
			ZApplication.setImage(jsonObject.optString("complogo"), company_icon, true, null);
			summary_tv.setText(jsonObject.optString("summary"));
			// A count of 12 shows as "12人预定".
			company_booknum.setText(jsonObject.optString("salesCount") + "人预定");
			compName = jsonObject.optString("compName");
			company_name.setText(compName);
			mobile_tv.setText(jsonObject.optString("servicePhone"));
			// optString returns "" for a missing key, and "" is not "0", so a missing flag shows
			// the selected icon.
			String collectType = jsonObject.optString("isCollection");
			if (collectType != null) {
				if (collectType.equals("0")) {
					btn_collection.setImageResource(R.drawable.collect_normal);
				} else {
					btn_collection.setImageResource(R.drawable.collect_select);
				}
			}

			JSONArray jsonArray = jsonObject.optJSONArray("comments");

			// With no comments, lists keeps its earlier value and the adapter is not updated.
			if (jsonArray != null && jsonArray.length() > 0) {
				lists = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject job = jsonArray.optJSONObject(i);
					String content = job.optString("commentsContent");
					String createTime = job.optString("createTime");
					String commentId = job.optString("commentId");
					// optInt returns 0 when "Time" is missing, which gives the string "0".
					String time = String.valueOf(job.optInt("Time"));
					String phone = job.optString("nickname");
					double starNum = job.optDouble("starNum");
					String replyState = job.optString("replyState");
					JSONArray jsonArrayAnswer = job.optJSONArray("answers");
					String answers = null;
					// Every reply becomes one AnswerData here, while answers holds a single reply
					// text for the constructor.
					ArrayList<TakeOutComment.AnswerData> answerDatas = new ArrayList<>();
					if (jsonArrayAnswer != null && jsonArrayAnswer.length() > 0) {
						int position = jsonArrayAnswer.optInt(0);
						JSONObject job2 = jsonArrayAnswer.optJSONObject(position);
						answers = job2.optString("answerContent");
						for (int j = 0; j < jsonArrayAnswer.length(); j++) {
							JSONObject job3 = jsonArrayAnswer.optJSONObject(j);
							TakeOutComment.AnswerData answerData = new TakeOutComment().new AnswerData();
							answerData.answerContent = job3.optString("answerContent");
							answerData.answerId = job3.optString("answerId");
							answerData.answerUserName = job3.optString("answerUserName");
							answerData.createTime = job3.optString("createTime");
							answerDatas.add(answerData);

						}

					}
					TakeOutComment takeOutComment = new TakeOutComment(commentId, starNum, time, phone, content, createTime, answers);
					takeOutComment.setAnswerDatas(answerDatas);
					lists.add(takeOutComment);
				}
				// The adapter gets the whole new list in one call, after every comment has been
				// parsed.
				mCommentAdapter.setLists(lists);
			}
		}else if(action.equals("http://www.service-host.example/mobileSisters/1016")) {
			// "1000" means the company was just collected and "1001" means it was removed; any
			// other value leaves the icon as it is.
			String collectType = response.optString("result");
			if (collectType != null) {
				if (collectType.equals("1000")) {
					Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
					btn_collection.setImageResource(R.drawable.collect_select);
				} else if (collectType.equals("1001")) {
					Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
					btn_collection.setImageResource(R.drawable.collect_normal);
				}
			}
		}

	}

	/* (non-Javadoc)
	 * @see com.alvalix.fingerlife.listener.HttpResponse#dataError()
	 */
	@Override
	public void dataError(int result, JSONObject response) {
		// Like onFailure, a data error only closes the progress dialog.
		dismissDialog();
	}


}
