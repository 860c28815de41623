package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.a.r;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.d.ConfirmDialog;
import com.alvalix.fingerlife.d.LoadingDialog;
import com.alvalix.fingerlife.entity.Address;
import com.alvalix.fingerlife.entity.PayNumInfo;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.f.JsonResponseHandler;
import com.alvalix.fingerlife.f.ResponseListener;
import com.alvalix.fingerlife.g.AppManager;
import com.alvalix.fingerlife.g.AppUtils;
import com.alvalix.fingerlife.g.CryptoUtils;
import com.alvalix.fingerlife.g.LogUtil;
import com.alvalix.fingerlife.g.ParamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeActivity extends BaseActivity implements View.OnClickListener,ResponseListener {

	private LinearLayout           loginRegLayout,nameGradeLayout,moneyParentLayout;
	private Button                 loginButton,registerButton,signInButton;
	private ImageButton            settingButton;
	private Button                 myDetailButton,myAddressButton;
	private RelativeLayout         myOrderLayout,myCommentLayout,myFavorableLayout;
	private Button                 myCollectButton,rechargeButton,callButton;
	private ImageView              headImageView,orderLineView;
	private TextView               userNameText,orderCountText,orderPayCountText,userMoneyText,userScoreText,userGradeText,couponsNumText;
	File headFile = null;

	private LoadingDialog loadingDialog;
	
	private UserInfo userInfo;//用户信息实体类
	private PayNumInfo payNumInfo;//各订单个数信息实体类
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_me);
		loadingDialog = new LoadingDialog(getParent());
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		userInfo = AppUtils.getUserInfo(this);
		if (userInfo!=null&&userInfo.getUserId()!=null) {
			loginRegLayout.setVisibility(View.INVISIBLE);
			nameGradeLayout.setVisibility(View.VISIBLE);
			moneyParentLayout.setVisibility(View.VISIBLE);
			orderLineView.setVisibility(View.VISIBLE);
			myOrderLayout.setVisibility(View.VISIBLE);
			LogUtil.info("用户已经登录", "userid=="+userInfo.getUserId());
			userNameText.setText(userInfo.getDisplayName());
			requestMineInfo(userInfo.getUserId());
			userNameText.setText(userInfo.getDisplayName());
		}else {
			loginRegLayout.setVisibility(View.VISIBLE);
			nameGradeLayout.setVisibility(View.INVISIBLE);
			moneyParentLayout.setVisibility(View.GONE);
			orderLineView.setVisibility(View.GONE);
			myOrderLayout.setVisibility(View.GONE);
		}
	}
	
	private void initViews(){
		loginRegLayout          = (LinearLayout) c(R.id.ll_login_reg);
		nameGradeLayout         = (LinearLayout) c(R.id.ll_name_grade);
		moneyParentLayout       = (LinearLayout) c(R.id.ll_money_parent);
		loginButton             = (Button) c(R.id.btn_login);
		registerButton          = (Button)c(R.id.btn_register);
		signInButton            = (Button)c(R.id.btn_singin);
		settingButton           = (ImageButton)c(R.id.ibtn_setting);
		myDetailButton          = (Button)c(R.id.btn_myDetail);
		myAddressButton         = (Button)c(R.id.btn_myAddress);
		myOrderLayout      		= (RelativeLayout)c(R.id.btn_myOrder);
		myCommentLayout         = (RelativeLayout)c(R.id.re_myComment);
		myCollectButton         = (Button)c(R.id.btn_myCollect);
		myFavorableLayout       = (RelativeLayout)c(R.id.re_myfavorable);
		rechargeButton          = (Button)c(R.id.btn_recharge);
		callButton              = (Button)c(R.id.btn_call);
		headImageView           = (ImageView)c(R.id.img_headImage);
		userNameText            = (TextView)c(R.id.tv_userName);
		orderCountText          = (TextView)c(R.id.tv_orderCount);
		userMoneyText           = (TextView)c(R.id.tv_userMoney);
		userScoreText           = (TextView)c(R.id.tv_userScore);
		userGradeText           = (TextView)c(R.id.tv_userGrade);
		couponsNumText           = (TextView)c(R.id.tv_couponsNum);
		orderLineView           = (ImageView)c(R.id.orderline);
		orderPayCountText       = (TextView)c(R.id.tv_orderpayCount);
	}
	
	@Override
	public void setListeners() {
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		signInButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		myDetailButton.setOnClickListener(this);
		myAddressButton.setOnClickListener(this);
		myOrderLayout.setOnClickListener(this);
		myCommentLayout.setOnClickListener(this);
		myCollectButton.setOnClickListener(this);
		myFavorableLayout.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		//清理头像缓存文件
		headFile = new File(AppUtils.getAppDir(), "/testhead.jpg");
		if (headFile.exists()) {
			headFile.delete();
		}
		userInfo = AppUtils.getUserInfo(this);
		LogUtil.debug("===","userid=="+userInfo.getUserId());
		if (userInfo!=null&&userInfo.getUserId()!=null&&userInfo.getUserId().trim().length()>0) {
			loginRegLayout.setVisibility(View.INVISIBLE);
			nameGradeLayout.setVisibility(View.VISIBLE);
			moneyParentLayout.setVisibility(View.VISIBLE);
			orderLineView.setVisibility(View.VISIBLE);
			myOrderLayout.setVisibility(View.VISIBLE);
			LogUtil.info("用户已经登录", "userid=="+userInfo.getUserId());
			userNameText.setText(userInfo.getDisplayName());
			showLoading();
			requestMineInfo(userInfo.getUserId());
		}else {
			loginRegLayout.setVisibility(View.VISIBLE);
			nameGradeLayout.setVisibility(View.INVISIBLE);
			moneyParentLayout.setVisibility(View.GONE);
			orderLineView.setVisibility(View.GONE);
			myOrderLayout.setVisibility(View.GONE);
		}
		if (userInfo.getDisplayName()!=null) {
			userInfo.getDisplayName().length();
		}
		
	}
	private void requestMineInfo(String userid){
		try {
			ZApplication.post(MeActivity.this, ParamUtils.userIdParams(userid),
					"http://api.shop.example/v2.0/userInfo/1219", new JsonResponseHandler("http://api.shop.example/v2.0/userInfo/1219", MeActivity.this, this));
			LogUtil.info("", "userid=="+userInfo.getUserId());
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
	
	public void onLoginResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			LogUtil.info("登录成功f返回===", "");
			LogUtil.info("登录成功f返回===", data.toString()+"");
			if (resultCode == Activity.RESULT_OK) {
				userInfo = (UserInfo)data.getSerializableExtra("UserInfo");
				loginRegLayout.setVisibility(View.INVISIBLE);
				nameGradeLayout.setVisibility(View.VISIBLE);
				moneyParentLayout.setVisibility(View.VISIBLE);
				orderLineView.setVisibility(View.VISIBLE);
				myOrderLayout.setVisibility(View.VISIBLE);
				Log.d("用户已经登录", "userid=="+userInfo.getUserId());
				userNameText.setText(userInfo.getDisplayName());
				showLoading();
				requestMineInfo(userInfo.getUserId());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		 userInfo = AppUtils.getUserInfo(this);
		switch (v.getId()) {
		case R.id.btn_call://客服电话
			ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.showConfirm("你确定拨打电话", "", new CallConfirmListener(this, confirmDialog));
			break;
		case R.id.ibtn_setting://设置按钮
			Intent settingIntent = new Intent(this, SettingActivity.class);
			startActivityForResult(settingIntent, 6);
			break;
		case R.id.img_headImage://点击头像
			if (isLoggedIn(userInfo)) {
				ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.showPhotoChoice(new AvatarConfirmListener(this, dialog));
			}else {
				Intent intent = new Intent(this, LoginActivity.class);
				getParent().startActivityForResult(intent, 1092);
			}
			break;
		case R.id.btn_login://登录
			Intent loginIntent = new Intent(this, LoginActivity.class);
			getParent().startActivityForResult(loginIntent, 1092);
			break;
		case R.id.btn_register://注册
			startActivityForResult(new Intent(this, RegisterActivity.class), 259);
			break;
		case R.id.btn_singin://签到
			onSignIn();
			break;
		case R.id.btn_myDetail://个人资料
			if (isLoggedIn(userInfo)) {
				startActivity(new Intent(this, MyInfomationActivity.class));
			}else {
				Intent intent2 = new Intent(this, LoginActivity.class);
				getParent().startActivityForResult(intent2, 1092);
			}
			break;
		case R.id.btn_myAddress://地址管理
			if (isLoggedIn(userInfo)) {
				Intent intentTo = new Intent(this, TakeOverAddressActivity.class);
				intentTo.putExtra("belong", 1);
				startActivity(intentTo);
			}else {
				Intent intent = new Intent(this, LoginActivity.class);
				getParent().startActivityForResult(intent, 1092);
			}
			break;
		case R.id.btn_myOrder://我的订单
			if (isLoggedIn(userInfo)) {
				Intent indent = new Intent(this, OrderListForMineActivity.class);
				indent.putExtra("belong", "1");
				startActivity(indent);
			}else {
				Intent intent = new Intent(this, LoginActivity.class);
				getParent().startActivityForResult(intent, 1092);
			}
			break;
		case R.id.re_myComment://我的评价
			if (isLoggedIn(userInfo)) {
				Intent indent = new Intent(this, MyCommentActivity.class);
				indent.putExtra("type", "1");
				startActivity(indent);
			}else {
				Intent intent = new Intent(this, LoginActivity.class);
				getParent().startActivityForResult(intent, 1092);
			}
			break;
		case R.id.btn_myCollect://我的收藏
			if (isLoggedIn(userInfo)) {
				Intent indent = new Intent(this, MyCollectionBeforeActivity.class);
				indent.putExtra("tabPosition", 0);
				startActivity(indent);
			}else {
				Intent intent = new Intent(this, LoginActivity.class);
				getParent().startActivityForResult(intent, 1092);
			}
			break;
		case R.id.re_myfavorable://我的优惠券
			if (isLoggedIn(userInfo)) {
				startActivity(new Intent(this, ActivityAllCouponsList.class));
			}else {
				Intent intent = new Intent(this, LoginActivity.class);
				getParent().startActivityForResult(intent, 1092);
			}
			break;
		case R.id.btn_recharge://余额充值
			if (isLoggedIn(userInfo)) {
				Intent indentPayment = new Intent(this, PaymentMethodActivity.class);
				startActivity(indentPayment);
			}else {
				Intent intent = new Intent(this, LoginActivity.class);
				getParent().startActivityForResult(intent, 1092);
			}
			break;
		default:
			break;
		}
	}
	
	private boolean isLoggedIn(UserInfo userInfo) {
		return userInfo != null && userInfo.getUserId() != null;
	}
	
	//签到
	private void onSignIn() {
		r params = new r();
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("'userId':'").append(userInfo.getUserId()).append("'");
		sb.append("}");
		try {
			params.a("data", new JSONObject(sb.toString()));

			ZApplication.post(MeActivity.this, params, "http://api.shop.example/v2.0/userInfo/1202", new JsonResponseHandler("http://api.shop.example/v2.0/userInfo/1202",  MeActivity.this,
							this));
			showLoading();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		LogUtil.info("登录成功f返回===888", "" + requestCode);
		if(data != null) {
			switch (requestCode) {
			case 1:
				try {
					if (data.getData() != null) {
						cropImage(data.getData());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				if (headFile != null && headFile.exists()) {
					uploadAvatar();
				}
				break;
				//这里做的第一注册页面返回
			case 259:
				loginWithPassword(data.getStringExtra("name"), data.getStringExtra("passWord"));
				break;
			default:
				break;
			}
		}
		try {
			if (requestCode == 2 && resultCode == Activity.RESULT_OK && resultCode == Activity.RESULT_OK) {
				if (headFile != null && headFile.exists()) {
					cropImage(Uri.fromFile(headFile));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (requestCode == 1092){
			LogUtil.info("登录成功f返回===", "");
			if (resultCode == Activity.RESULT_OK) {
				LogUtil.info("登录成功f返回===",  userInfo.toString()+"");
				userInfo = (UserInfo)data.getSerializableExtra("UserInfo");
				loginRegLayout.setVisibility(View.INVISIBLE);
				nameGradeLayout.setVisibility(View.VISIBLE);
				moneyParentLayout.setVisibility(View.VISIBLE);
				orderLineView.setVisibility(View.VISIBLE);
				myOrderLayout.setVisibility(View.VISIBLE);
				LogUtil.info("用户已经登录", "userid=="+userInfo.getUserId());
				userNameText.setText(userInfo.getDisplayName());
				showLoading();
				requestMineInfo(userInfo.getUserId());
			}
		}
		if (requestCode == 6) {
			userInfo = AppUtils.getUserInfo(this);
			LogUtil.debug("===","userid=="+userInfo.getUserId());
			if (userInfo==null||userInfo.getUserId()==null||userInfo.getUserId().trim().length()<=0) {
				loginRegLayout.setVisibility(View.VISIBLE);
				nameGradeLayout.setVisibility(View.INVISIBLE);
				moneyParentLayout.setVisibility(View.GONE);
				orderLineView.setVisibility(View.GONE);
				myOrderLayout.setVisibility(View.GONE);
				orderCountText.setVisibility(View.INVISIBLE);
				couponsNumText.setVisibility(View.INVISIBLE);
				headImageView.setImageResource(R.drawable.default_other);
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//用户登录
	private void loginWithPassword(String userName, String passWord) {
		String md5Str = "";
		try {
			md5Str = CryptoUtils.encrypt(passWord, "");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		r params = new r();
		try {
			JSONObject loginJson = new JSONObject();
			loginJson.put("username", userName);
			loginJson.put("password", md5Str);
			loginJson.put("userSource", "0");
			params.a("data", loginJson);
			
			ZApplication.post(this, params, "http://api.shop.example/v2.0/register/1104", new JsonResponseHandler("http://api.shop.example/v2.0/register/1104", MeActivity.this,
							this));
			showLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//上传头像
	private void uploadAvatar() {
		r params = new r();
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("'userId':'").append(userInfo.getUserId()).append("'");
		sb.append("}");
		try {
			params.a("data", new JSONObject(sb.toString()));
			try {
				params.a("avatar", headFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			LogUtil.debug("","===="+params.toString());
			ZApplication.post(MeActivity.this, params, "http://api.shop.example/v2.0/userInfo/1203",
					new JsonResponseHandler("http://api.shop.example/v2.0/userInfo/1203", MeActivity.this, this));
			showLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void cropImage(Uri Original_fileUri) {
		try {
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			// 设置数据uri和类型为图片类型
			cropIntent.setDataAndType(Original_fileUri, "image/*");
			// 显示View为可裁剪的
			cropIntent.putExtra("crop", "true");
			// 裁剪的宽高的比例为1:1
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			// 输出图片的宽高均为300
			cropIntent.putExtra("outputX", 300);
			cropIntent.putExtra("outputY", 300);
			cropIntent.putExtra("scale", true);
			// 输出到头像文件
			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headFile));
			// 不需要
			cropIntent.putExtra("return-data", false);
			cropIntent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			cropIntent.putExtra("noFaceDetection", true);
			startActivityForResult(cropIntent, 3);
		} catch (Exception e) {
			AppUtils.showToast(this, R.string.file_unhave);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable e,
			String url) {
		dismissLoading();
		AppUtils.showToast(this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int taskId ,String url) {
		dismissLoading();
		LogUtil.info("用户登录后信息", response.toString());
		String result = response.optString("result");
		if (result.equals("1200")) {
			if (url.equals("http://api.shop.example/v2.0/userInfo/1219")) {
				if (userInfo==null) {
					userInfo = new UserInfo();
				}
				JSONObject mineInfo = response.optJSONObject("mine");
				String nickname = mineInfo.optString("nickname");
				if (nickname.length()==0) {
					userNameText.setText(userInfo.getUserName());
				}else {
					userNameText.setText(nickname);

					userInfo.setNickname(nickname);
				}
				String signin = mineInfo.optString("sign");
				if (signin.equals("0")) {//0表示为未签到
					signInButton.setText("");
					signInButton.setClickable(true);
				}else {
					signInButton.setClickable(false);
					signInButton.setText("");
				}
				String gradeName = mineInfo.optString("gradeName");
				userGradeText.setText(gradeName);
				String couponsNum = mineInfo.optString("couponsNum");
				if (couponsNum.equals("0")) {
					couponsNumText.setVisibility(View.INVISIBLE);
				}else if (!(couponsNum.isEmpty())&&Integer.valueOf(couponsNum)>99) {
					couponsNumText.setVisibility(View.VISIBLE);
					couponsNumText.setText("99+");
				}else {
					couponsNumText.setVisibility(View.VISIBLE);
					couponsNumText.setText(couponsNum);
				}
				String total = mineInfo.optString("disOrderNum");
				if (total.equals("0")) {
					orderCountText.setVisibility(View.INVISIBLE);
				}else if (!(total.isEmpty())&&Integer.valueOf(total)>99) {
					orderCountText.setVisibility(View.INVISIBLE);
					orderCountText.setText("99+");
				}else {
					orderCountText.setVisibility(View.INVISIBLE);
					orderCountText.setText(total);
				}
				String email = mineInfo.optString("email");
				userInfo.setEmail(email);
				String money = mineInfo.optString("money");
				userMoneyText.setText(""+money+"");
				String score = mineInfo.optString("score");
				userScoreText.setText(""+score+"");
				String urlHead = mineInfo.optString("avatar");
				ZApplication.displayImage(urlHead, headImageView, true, null);
				
				String mobile = mineInfo.optString("mobile");
				userInfo.setMobile(mobile);
				AppUtils.saveUserInfo(userInfo, this);
				
				//设置订单付款状态所需数量值
				String disPaynum = mineInfo.optString("disPayNum");
				if (disPaynum.equals("0")) {
					orderPayCountText.setVisibility(View.INVISIBLE);
				}else if (!(disPaynum.equals(""))&&Integer.valueOf(disPaynum)>99) {
					orderPayCountText.setVisibility(View.VISIBLE);
					orderPayCountText.setText("99+");
				}else if (!(disPaynum.equals(""))&&Integer.valueOf(disPaynum)>0) {
					orderPayCountText.setVisibility(View.VISIBLE);
					orderPayCountText.setText(disPaynum);
				}
				payNumInfo = new PayNumInfo();
				JSONObject disTypePayNumInfo = mineInfo.optJSONObject("disTypePayNum");
				if (disTypePayNumInfo != null) {
					if (disTypePayNumInfo.length()>0) {
						payNumInfo.setPayType1Num(disTypePayNumInfo.optString("1")+"");
						payNumInfo.setPayType3Num(disTypePayNumInfo.optString("3")+"");
						payNumInfo.setPayType4Num(disTypePayNumInfo.optString("4")+"");
						payNumInfo.setPayType2Num(disTypePayNumInfo.optString("2")+"");
						payNumInfo.setPayType5Num(disTypePayNumInfo.optString("5")+"");
						payNumInfo.setPayType6Num(disTypePayNumInfo.optString("6")+"");
						payNumInfo.setPayType7Num(disTypePayNumInfo.optString("7")+"");
					}
				}
				
			}else if (url.equals("http://api.shop.example/v2.0/userInfo/1203")) {//上传头像成功
				if (headFile != null && headFile.exists()) {
					Drawable bitmap = BitmapDrawable.createFromPath(headFile.getAbsolutePath());
					headImageView.setImageDrawable(bitmap);
				}
			}else if (url.equals("http://api.shop.example/v2.0/userInfo/1202")) {
				signInButton.setClickable(false);
				signInButton.setText("");
				String score = response.optString("score");
				userScoreText.setText(""+score+"");
			}
			
			//这是登录功能
		}else if (result.equals("1100")) {
			if (url.equals("http://api.shop.example/v2.0/register/1104")||url.equals("http://api.shop.example/v2.0/register/1111")) {
				JSONObject userinfoJson = response.optJSONObject("userinfo");
				String id = userinfoJson.optString("");
				String mobile = userinfoJson.optString("mobile");
				String userName = userinfoJson.optString("username");
				String nickName = userinfoJson.optString("nickname");
				String point = userinfoJson.optString("score");
				String avatar = userinfoJson.optString("avatar");
				String money = userinfoJson.optString("money");
				String paypwd = userinfoJson.optString("paypwd");
				String email = userinfoJson.optString("email");
				JSONArray jsonArrayAddress = userinfoJson.optJSONArray("defaultAddress");
				JSONObject address = null;
				Address addresstitle = null;
				if (jsonArrayAddress.length()>0) {
					for (int i = 0; i < jsonArrayAddress.length(); i++) {
						address = jsonArrayAddress.optJSONObject(i);
						addresstitle = new Address();
						addresstitle.setAddress(address.optString("address"));
						addresstitle.setAreaId(address.optString("areaId"));
						addresstitle.setCityId(address.optString("cityId"));
						addresstitle.setId(address.optString(""));
						addresstitle.setMobile(address.optString("mobile"));
						addresstitle.setProvinceId(address.optString("provinceId"));
						addresstitle.setUserName(address.optString("userName"));
						addresstitle.setBelong(address.optInt("belong"));
						addresstitle.setAreaIds(address.optString("areaIds"));
						addresstitle.setCityIds(address.optString("cityIds"));
						addresstitle.setProvinceIds(address.optString("provinceIds"));
						addresstitle.setStreet(address.optString("street"));
						addresstitle.setMapX(address.optDouble("mapx"));
						addresstitle.setMapY(address.optDouble("mapy"));
					}
				}
				
				UserInfo userInfo = new UserInfo();
				userInfo.setPayPassword(paypwd);
				userInfo.setMobile(mobile);
				userInfo.setAvatar(avatar);
				userInfo.setMoney(money);
				userInfo.setNickname(nickName);
				userInfo.setScore(point);
				userInfo.setUserId(id);
				userInfo.setUserName(userName);
				userInfo.setHasPayPassword(paypwd==null||paypwd.equals("")?false:true);
				userInfo.setDefaultAddress(addresstitle);
				userInfo.setEmail(email);
				AppUtils.saveUserInfo(userInfo, this);
				
				this.userInfo = userInfo;
				LogUtil.info("自动登录成功===", "userName:"+userInfo.getUserName());
				
				loginRegLayout.setVisibility(View.INVISIBLE);
				nameGradeLayout.setVisibility(View.VISIBLE);
				moneyParentLayout.setVisibility(View.VISIBLE);
				orderLineView.setVisibility(View.VISIBLE);
				myOrderLayout.setVisibility(View.VISIBLE);
				LogUtil.info("用户已经登录", "userid=="+userInfo.getUserId());
				userNameText.setText(userInfo.getDisplayName());
				showLoading();
				requestMineInfo(userInfo.getUserId());
			}
		}else {
			String error = response.optString("error");
			AppUtils.showToastMessage(MeActivity.this, error);
		}
	}

	@Override
	public void onError(int statusCode, JSONObject errorResponse) {
		dismissLoading();
	}

	public void showLoading() {
		if (loadingDialog!=null&&!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoading() {
		if (loadingDialog!=null&&loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
