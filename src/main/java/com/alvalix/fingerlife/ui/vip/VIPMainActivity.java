/*
 * Shows the member-privileges screen: the user's avatar, name, growth value, rebate amount and
 * level, plus rows that open further pages. initView looks up every view and sets the icons of the
 * four privilege rows. setListener wires the rows and the title bar, and setOthers shows a wait
 * dialog and requests the user's details; both use views found in initView, so it has to run
 * first. onSuccess fills the header from the reply's mine object. Taps on the growth value open
 * MatureRecordActivity, and the other rows open web pages through ActivitiesWebViewActivity,
 * passing a title, a URL and flags as intent extras.
 */
package com.alvalix.fingerlife.ui.vip;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.common.ProgressWebViewActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员特权
 * @ClassName: VIPMainActivity
 *
 */
public class VIPMainActivity extends BaseActivity implements View.OnClickListener,HttpResponse{

	private TitleView titleView;
	private ImageView headimg;// 头像
	private TextView username;// 用户名
	private TextView maturecount;// 成长值
	/**
	 * Shows the rebate amount; tapping it opens the same rebates page as the fl_layout row.
	 */
	private TextView textView_prefit_return;
	private TextView viplevel;// 会员等级
	
	private RelativeLayout vipenjoy_layout;// 会员专享
	private RelativeLayout vipladder_layout;//会员积分阶梯
	private RelativeLayout giftpackage_layout;//会员专享 礼包
	private RelativeLayout freedispatching_layout;//会员专享  免配送费服务
	private RelativeLayout wodefanliLayout;// 我的返利
	private RelativeLayout yaoqingyoujiangLayout;// 邀请有奖
	
	/**
	 * Labels inside the privilege rows; the first four get a left icon in initView.
	 */
	private TextView vip_enjoy;
	private TextView vip_ladder;
	private TextView gift_package;
	private TextView free_dispatching;
	private TextView wodefanliTextView;// 我的返利
	private TextView yaoqingyoujiangTextView;// 邀请有奖
	
	
	private UserInfo userInfo;
	private Dialog waitDialog;// 菊花
	
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_vip_main);
		headimg = findView(R.id.img_headImage);
		maturecount = findView(R.id.maturecount);
		textView_prefit_return = findView(R.id.textView_prefit_return);
		viplevel = findView(R.id.viplevel);
		username = findView(R.id.username);
		titleView = findView(R.id.titleView);
		vipenjoy_layout = findView(R.id.vipenjoy_layout);
		vipladder_layout = findView(R.id.vipladder_layout);
		giftpackage_layout = findView(R.id.giftpackage_layout);
		freedispatching_layout = findView(R.id.freedispatching_layout);
		wodefanliLayout = findView(R.id.wo_de_fan_li_layout);
		yaoqingyoujiangLayout = findView(R.id.yao_qing_you_jiang_layout);
		
		vip_enjoy = findView(R.id.vip_enjoy);
		vip_ladder = findView(R.id.vip_ladder);
		gift_package = findView(R.id.gift_package);
		free_dispatching = findView(R.id.free_dispatching);
		wodefanliTextView = findView(R.id.wo_de_fan_li_tv);
		yaoqingyoujiangTextView = findView(R.id.yao_qing_you_jiang_tv);
		
		
		Drawable drawable = getResources().getDrawable(R.drawable.vip1);
		// setCompoundDrawables draws only within the bounds set beforehand, so each drawable needs
		// its bounds before the call; here they are the minimum size less 10 pixels on each side.
		drawable.setBounds(0, 0, drawable.getMinimumWidth() -10, drawable.getMinimumHeight() -10);
		vip_enjoy.setCompoundDrawables(drawable, null, null, null);
		
		Drawable drawable2 = getResources().getDrawable(R.drawable.vip2);
		// These bounds, and those of the next two icons, are taken from the first drawable, so all
		// four icons are drawn at vip1's reduced size.
		drawable2.setBounds(0, 0, drawable.getMinimumWidth() -10, drawable.getMinimumHeight() -10);
		vip_ladder.setCompoundDrawables(drawable2, null, null, null);
		
		
		Drawable drawable3 = getResources().getDrawable(R.drawable.vip3);
		drawable3.setBounds(0, 0, drawable.getMinimumWidth() -10, drawable.getMinimumHeight() -10);
		gift_package.setCompoundDrawables(drawable3, null, null, null);
		
		Drawable drawable4 = getResources().getDrawable(R.drawable.vip4);
		drawable4.setBounds(0, 0, drawable.getMinimumWidth() -10, drawable.getMinimumHeight() -10);
		free_dispatching.setCompoundDrawables(drawable4, null, null, null);
		
	}

	@Override
	public void setListener() {
		maturecount.setOnClickListener(this);
		findView(R.id.usermoney_layout).setOnClickListener(this);
		textView_prefit_return.setOnClickListener(this);
		findView(R.id.fl_layout).setOnClickListener(this);
		vipenjoy_layout.setOnClickListener(this);
		vipladder_layout.setOnClickListener(this);
		giftpackage_layout.setOnClickListener(this);
		freedispatching_layout.setOnClickListener(this);
		wodefanliLayout.setOnClickListener(this);
		yaoqingyoujiangLayout.setOnClickListener(this);
		
		// The left title button closes the screen, and the right one opens the rules page in
		// ProgressWebViewActivity.
		titleView.setOnClickListener(new TitleViewListener() {
			
			@Override
			public void onTitleClick(View v) {
				switch (v.getId()) {
				case R.id.left_button:
					finish();
					break;
				case R.id.right_button:
					Intent intent = new Intent(VIPMainActivity.this,ProgressWebViewActivity.class);
					intent.putExtra("title", "会员规则");
					intent.putExtra("url", "http://www.app-host.example/wapUser/vipRule");
					startActivity(intent);
					break;
					
				}
			}
		});
		titleView.getTitleButton(1).setVisibility(View.VISIBLE);
		titleView.getTitleButton(1).setTextSize(15.0f);
		titleView.setButtonText(true, "会员规则");
	}

	@Override
	public void setOthers() {
		titleView.setTitleText("会员特权");
		userInfo = Utils.getUserLogin(this);
		waitDialog = Utils.showWaitDialog(this);
		// userInfo must be non-null here; it is kept in the field because onSuccess falls back to
		// its user name.
		getUserDetail(userInfo.getUserId());
	}
	
	/**
	 * 获取个人信息
	 * @Title: getUserDetail
	 * @param userid
	 * @return: void
	 */
	private void getUserDetail(String userid){
		try {
			// The URL string is both the request address and the action key given to the handler;
			// onSuccess ignores action, so every reply is treated as user details.
			ZApplication.useHttp(
					this,
					HttpRequesterUtil.requestGetUserInfoParams(userid),
					"http://www.app-host.example/userInfo/1219",
					new HttpResponseHandler("http://www.app-host.example/userInfo/1219", this,
							this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the growth-value text and usermoney_layout fall through to open the growth-value
		// record list.
		case R.id.maturecount:
		case R.id.usermoney_layout:
			Intent intent = new Intent(VIPMainActivity.this,MatureRecordActivity.class);
			startActivity(intent);
			break;
		// The rebate text and fl_layout open the rebates page with the title bar hidden; the
		// wo_de_fan_li_layout case below sends identical extras.
		case R.id.textView_prefit_return:
		case R.id.fl_layout:
			Intent intent2 = new Intent(VIPMainActivity.this,ActivitiesWebViewActivity.class);
			intent2.putExtra("title", "我的返利");
			intent2.putExtra("url", "http://www.app-host.example/wapUser/toMyRebates");
			intent2.putExtra("isFullPath", true);
			intent2.putExtra("isTitleBarShown", false);
			startActivity(intent2);
			break;
		// The four privilege rows open one page and differ only in the type query value and the
		// title.
		case R.id.vipenjoy_layout:
			Intent intentenjoy = new Intent(VIPMainActivity.this,ActivitiesWebViewActivity.class);
			intentenjoy.putExtra("title", "会员专享");
			intentenjoy.putExtra("isFullPath", true);
			intentenjoy.putExtra("url", "http://www.app-host.example/wapUser/vipExclusive?type=privilege");
			startActivity(intentenjoy);
			break;
		case R.id.vipladder_layout:
			Intent intentladder = new Intent(VIPMainActivity.this,ActivitiesWebViewActivity.class);
			intentladder.putExtra("title", "积分阶梯");
			intentladder.putExtra("isFullPath", true);
			intentladder.putExtra("url", "http://www.app-host.example/wapUser/vipExclusive?type=integral");
			startActivity(intentladder);
			break;
		case R.id.giftpackage_layout:
			Intent intent_package = new Intent(VIPMainActivity.this,ActivitiesWebViewActivity.class);
			intent_package.putExtra("title", "专享礼包");
			intent_package.putExtra("isFullPath", true);
			intent_package.putExtra("url", "http://www.app-host.example/wapUser/vipExclusive?type=price");
			startActivity(intent_package);
			break;
		case R.id.freedispatching_layout:
			Intent intentfree = new Intent(VIPMainActivity.this,ActivitiesWebViewActivity.class);
			intentfree.putExtra("title", "免配送费服务");
			intentfree.putExtra("isFullPath", true);
			intentfree.putExtra("url", "http://www.app-host.example/wapUser/vipExclusive?type=free");
			startActivity(intentfree);
			break;
		// Only the invite row adds a modeString extra; like the rebates rows, it also hides the
		// title bar.
		case R.id.yao_qing_you_jiang_layout:
			Intent intent_yaoqing = new Intent(VIPMainActivity.this,ActivitiesWebViewActivity.class);
			intent_yaoqing.putExtra("title", "邀请有奖");
			intent_yaoqing.putExtra("modeString", "inviteReward");
			intent_yaoqing.putExtra("url", "http://www.app-host.example/wapUser/toInvitePrize");
			intent_yaoqing.putExtra("isFullPath", true);
			intent_yaoqing.putExtra("isTitleBarShown", false);
			startActivity(intent_yaoqing);
			break;
		case R.id.wo_de_fan_li_layout:
			Intent intentFanli = new Intent(VIPMainActivity.this,ActivitiesWebViewActivity.class);
			intentFanli.putExtra("title", "我的返利");
			intentFanli.putExtra("url", "http://www.app-host.example/wapUser/toMyRebates");
			intentFanli.putExtra("isFullPath", true);
			intentFanli.putExtra("isTitleBarShown", false);
			startActivity(intentFanli);
			break;
		default:
			break;
		}
	}

	/**
	 * Failures close the wait dialog.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		Utils.dismissWaitDialog(waitDialog);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		// 获取用户个人信息
		if(response.optString("result").equals("1200")){
			JSONObject object = response.optJSONObject("mine");
			String name = object.optString("nickname");
			// optString returns an empty string when nickname is missing, so both a missing and a
			// blank nickname fall back to the stored user name.
			if(name.length() == 0){
				username.setText(userInfo.getUserName());
			}else{
				username.setText(name);
			}
			// The growth value and the rebate are read as strings and shown as the server sent
			// them, after the label prefix.
			String matu = object.optString("growValue");
			maturecount.setText("成长值："+matu);
			
			String prefit_return = object.optString("rebateMoney");
			textView_prefit_return.setText("返利："+prefit_return);
			
			String vipname = object.optString("associatorLevel");
			viplevel.setText(vipname);
			String imgurl = object.optString("avatar");
			// Loads the avatar URL into headimg through the application's image helper.
			ZApplication.setImage(imgurl, headimg, true, null);
		}else {
			String errorinfo = response.optString("error");
			// A non-"1200" result leaves the header fields as they were and only shows the
			// server's error text.
			Utils.toastError(this, errorinfo);
		}
		// Dismissed on a response, whether or not it reports success.
		Utils.dismissWaitDialog(waitDialog);
	}

	@Override
	public void dataError(int result, JSONObject response) {
	}

}
