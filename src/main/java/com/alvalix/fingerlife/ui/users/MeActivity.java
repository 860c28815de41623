/*
 * Renders the account page for a stored login and keeps it in step with the server. Each time the
 * page is set up, resumed or returns from login or settings, it reads the stored login through
 * Utils.getUserLogin and switches between a logged-out layout (login/register buttons) and a
 * logged-in layout. For a logged-in user it posts to the account-info URL, and onSuccess fills the
 * name, sign-in state, grade, badges, balance, score and avatar, then saves the updated UserInfo.
 * The avatar flow runs gallery (1) or camera (2), then crop (3) into headFile, then upload, and
 * the uploaded file is shown on success. Every request uses this activity as its HttpResponse, and
 * the responses are told apart by their URL string.
 */
package com.alvalix.fingerlife.ui.users;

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

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.PayNumInfo;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.SetheadListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.RegisterActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.ui.users.collection.MyCollectionBeforeActivity;
import com.alvalix.fingerlife.ui.users.coupon.ActivityAllCouponsList;
import com.alvalix.fingerlife.ui.users.recharge.PaymentMethodActivity;
import com.alvalix.fingerlife.ui.users.setting.SettingActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles every click and every network callback, so the URL literal passed to each
 * HttpResponseHandler must match the string compared in onSuccess exactly, or the response is
 * ignored.
 */
public class MeActivity extends BaseActivity implements View.OnClickListener,HttpResponse {

	private LinearLayout           loginRegLayout,nameGradeLayout,moneyParentLayout;
	private Button                 loginButton,registerButton,signInButton;
	private ImageButton            settingButton;
	private Button                 myDetailButton,myAddressButton;
	private RelativeLayout         myOrderLayout,myCommentLayout,myFavorableLayout;
	private Button                 myCollectButton,rechargeButton,callButton;
	private ImageView              headImageView,orderLineView;
	private TextView               userNameText,orderCountText,orderPayCountText,userMoneyText,userScoreText,userGradeText,couponsNumText;
	/**
	 * Shared file for the avatar: the camera writes to it, the crop reads and overwrites it, and
	 * the upload sends it. It stays null until setOthers assigns it.
	 */
	File headFile = null;

	/**
	 * Built on the hosting activity's context and shared by all requests; showLoading and
	 * dismissLoading guard its state.
	 */
	private LoadingDialog loadingDialog;
	
	private UserInfo userInfo;//用户信息实体类
	private PayNumInfo payNumInfo;//各订单个数信息实体类
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_me);
		// The dialog uses the hosting activity returned by getParent() as its context, because
		// this page is embedded in another activity.
		loadingDialog = new LoadingDialog(getParent());
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The stored login is read again on every resume, so a logout or profile change made on
		// another screen shows up when the user comes back. This check accepts any non-null id,
		// while setOthers also rejects a blank one.
		userInfo = Utils.getUserLogin(this);
		if (userInfo!=null&&userInfo.getUserId()!=null) {
			loginRegLayout.setVisibility(View.INVISIBLE);
			nameGradeLayout.setVisibility(View.VISIBLE);
			moneyParentLayout.setVisibility(View.VISIBLE);
			orderLineView.setVisibility(View.VISIBLE);
			myOrderLayout.setVisibility(View.VISIBLE);
			LLog.i("用户已经登录", "userid=="+userInfo.getUserId());
			userNameText.setText(displayName(userInfo));
			// No showLoading here, so the refresh on resume runs without the dialog; the
			// dismissLoading in the callbacks then does nothing.
			requestMineInfo(userInfo.getUserId());
			userNameText.setText(displayName(userInfo));
		}else {
			// INVISIBLE keeps the space of the login/name row so the header keeps its height,
			// while GONE collapses the money and order sections.
			loginRegLayout.setVisibility(View.VISIBLE);
			nameGradeLayout.setVisibility(View.INVISIBLE);
			moneyParentLayout.setVisibility(View.GONE);
			orderLineView.setVisibility(View.GONE);
			myOrderLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds every field used later, so it must run, after setContentView, before setListener,
	 * setOthers or onResume touch any view.
	 */
	private void initViews(){
		loginRegLayout          = (LinearLayout) findView(R.id.ll_login_reg);
		nameGradeLayout         = (LinearLayout) findView(R.id.ll_name_grade);
		moneyParentLayout       = (LinearLayout) findView(R.id.ll_money_parent);
		loginButton             = (Button) findView(R.id.btn_login);
		registerButton          = (Button)findView(R.id.btn_register);
		signInButton            = (Button)findView(R.id.btn_singin);
		settingButton           = (ImageButton)findView(R.id.ibtn_setting);
		myDetailButton          = (Button)findView(R.id.btn_myDetail);
		myAddressButton         = (Button)findView(R.id.btn_myAddress);
		// This layout is bound to the btn_myOrder id, which is the id the matching onClick case
		// compares against.
		myOrderLayout      		= (RelativeLayout)findView(R.id.btn_myOrder);
		myCommentLayout         = (RelativeLayout)findView(R.id.re_myComment);
		myCollectButton         = (Button)findView(R.id.btn_myCollect);
		myFavorableLayout       = (RelativeLayout)findView(R.id.re_myfavorable);
		rechargeButton          = (Button)findView(R.id.btn_recharge);
		callButton              = (Button)findView(R.id.btn_call);
		headImageView           = (ImageView)findView(R.id.img_headImage);
		userNameText            = (TextView)findView(R.id.tv_userName);
		orderCountText          = (TextView)findView(R.id.tv_orderCount);
		userMoneyText           = (TextView)findView(R.id.tv_userMoney);
		userScoreText           = (TextView)findView(R.id.tv_userScore);
		userGradeText           = (TextView)findView(R.id.tv_userGrade);
		couponsNumText           = (TextView)findView(R.id.tv_couponsNum);
		orderLineView           = (ImageView)findView(R.id.orderline);
		orderPayCountText       = (TextView)findView(R.id.tv_orderpayCount);
	}
	
	@Override
	public void setListener() {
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
	public void setOthers() {
		//清理头像缓存文件
		headFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "/testhead.jpg");
		if (headFile.exists()) {
			headFile.delete();
		}
		userInfo = Utils.getUserLogin(this);
		LLog.d("===","userid=="+userInfo.getUserId());
		if (userInfo!=null&&userInfo.getUserId()!=null&&userInfo.getUserId().trim().length()>0) {
			loginRegLayout.setVisibility(View.INVISIBLE);
			nameGradeLayout.setVisibility(View.VISIBLE);
			moneyParentLayout.setVisibility(View.VISIBLE);
			orderLineView.setVisibility(View.VISIBLE);
			myOrderLayout.setVisibility(View.VISIBLE);
			LLog.i("用户已经登录", "userid=="+userInfo.getUserId());
			userNameText.setText(displayName(userInfo));
			showLoading();
			requestMineInfo(userInfo.getUserId());
		}else {
			loginRegLayout.setVisibility(View.VISIBLE);
			nameGradeLayout.setVisibility(View.INVISIBLE);
			moneyParentLayout.setVisibility(View.GONE);
			orderLineView.setVisibility(View.GONE);
			myOrderLayout.setVisibility(View.GONE);
		}
		if (displayName(userInfo)!=null) {
			displayName(userInfo).length();
		}
		
	}
	/**
	 * Posts the parameters built by HttpRequesterUtil for this user id. The same URL is given to
	 * the handler so onSuccess can pick the account-info branch. Encoding and JSON errors are only
	 * printed, and no request is sent.
	 */
	private void requestMineInfo(String userid){
		try {
			ZApplication.useHttp(MeActivity.this, HttpRequesterUtil.requestGetUserInfoParams(userid),
					"http://api.shop.example/v2.0/userInfo/1219", new HttpResponseHandler("http://api.shop.example/v2.0/userInfo/1219", MeActivity.this, this));
			LLog.i("", "userid=="+userInfo.getUserId());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * MainActivity hands on the login results: this page is embedded in it and starts the login
	 * screen through getParent(), so the result reaches MainActivity rather than this page.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		onLoginResult(requestCode, resultCode, data);
	}
	
	/**
	 * Acts only on RESULT_OK, whatever the request code, and expects data to carry a serializable
	 * "UserInfo" extra from the login screen. It then shows the logged-in layout and fetches the
	 * full account info.
	 */
	public void onLoginResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			LLog.i("登录成功f返回===", "");
			LLog.i("登录成功f返回===", data.toString()+"");
			if (resultCode == Activity.RESULT_OK) {
				userInfo = (UserInfo)data.getSerializableExtra("UserInfo");
				loginRegLayout.setVisibility(View.INVISIBLE);
				nameGradeLayout.setVisibility(View.VISIBLE);
				moneyParentLayout.setVisibility(View.VISIBLE);
				orderLineView.setVisibility(View.VISIBLE);
				myOrderLayout.setVisibility(View.VISIBLE);
				Log.d("用户已经登录", "userid=="+userInfo.getUserId());
				userNameText.setText(displayName(userInfo));
				showLoading();
				requestMineInfo(userInfo.getUserId());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		 // Reloads the stored login before dispatching, so every gated branch below checks the
		 // current login and not the one cached when the page opened.
		 userInfo = Utils.getUserLogin(this);
		switch (v.getId()) {
		case R.id.btn_call://客服电话
			Utils.callPhone(this, "你确定拨打电话", AppHolder.phoneNumber);
			break;
		case R.id.ibtn_setting://设置按钮
			Intent settingIntent = new Intent(this, SettingActivity.class);
			// Request code 6 makes onActivityResult read the login again after settings closes and
			// reset the page if the user logged out there.
			startActivityForResult(settingIntent, 6);
			break;
		case R.id.img_headImage://点击头像
			if (isLoggedIn(userInfo)) {
				showPhotoChoice();
			}else {
				Intent intent = new Intent(this, LoginActivity.class);
				// The login screen is started from the parent, so its 1092 result reaches the
				// parent, which passes it back through handleActivityResult.
				getParent().startActivityForResult(intent, 1092);
			}
			break;
		case R.id.btn_login://登录
			Intent loginIntent = new Intent(this, LoginActivity.class);
			getParent().startActivityForResult(loginIntent, 1092);
			break;
		case R.id.btn_register://注册
			// Registration is started from this activity with code 259. Its result carries "name"
			// and "passWord" extras that onActivityResult passes to loginWithPassword.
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
	
	/**
	 * Only needs a non-null id, so a blank id counts as logged in here, unlike the trimmed checks
	 * in setOthers and the request-code-6 branch.
	 */
	private boolean isLoggedIn(UserInfo userInfo) {
		return userInfo != null && userInfo.getUserId() != null;
	}

	// 显示名称：有昵称用昵称，否则用用户名
	private static String displayName(UserInfo userInfo) {
		String nickname = userInfo.getNickname();
		return nickname != null && nickname.length() > 0 ? nickname : userInfo.getUserName();
	}

	// 选择头像来源：相册的结果走请求码1，拍照（存入headFile）走请求码2，两者随后裁剪（请求码3）
	private void showPhotoChoice() {
		// submitListener is the gallery choice and btnCameraListener the camera choice; cancel
		// only closes the dialog.
		final HintMessageDialog dialog = new HintMessageDialog(this);
		dialog.showHintDialogForSetHead(new SetheadListener() {
			@Override
			public void submitListener() {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
			}

			@Override
			public void cancelListener() {
				dialog.dismiss();
			}

			@Override
			public void btnCameraListener() {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the full image into headFile instead of
				// returning it in the result intent, so that intent may be null. This is why code
				// 2 is handled outside onActivityResult's data != null block.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headFile));
				startActivityForResult(intent, 2);
			}
		});
	}
	
	//签到
	private void onSignIn() {
		// Builds the JSON text with single quotes, which the org.json parser accepts. An id of 42
		// gives {'userId':'42'}, parsed to {"userId":"42"}.
		RequestParams params = new RequestParams();
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("'userId':'").append(userInfo.getUserId()).append("'");
		sb.append("}");
		try {
			params.put("data", new JSONObject(sb.toString()));

			ZApplication.useHttp(MeActivity.this, params, "http://api.shop.example/v2.0/userInfo/1202", new HttpResponseHandler("http://api.shop.example/v2.0/userInfo/1202",  MeActivity.this,
							this));
			// The dialog is shown only after useHttp returns, so an exception raised while
			// building the parameters leaves it hidden.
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
		// Codes that need a result intent (1, 3, 259) are handled inside the null check. Camera
		// (2), login (1092) and settings (6) are checked separately below, and the super call
		// comes last.
		LLog.i("登录成功f返回===888", "" + requestCode);
		if(data != null) {
			switch (requestCode) {
			case 1:
				try {
					// The gallery returns a content Uri in getData; it is cropped into headFile,
					// which starts request 3.
					if (data.getData() != null) {
						cropImage(data.getData());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// The upload runs only when the crop returned a non-null intent and its output
				// file exists.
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
			// Only a successful capture is cropped; the crop reads headFile and writes its result
			// back into the same file.
			if (requestCode == 2 && resultCode == Activity.RESULT_OK && resultCode == Activity.RESULT_OK) {
				if (headFile != null && headFile.exists()) {
					cropImage(Uri.fromFile(headFile));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Same handling as onLoginResult, for a login result delivered to this activity directly
		// with code 1092.
		if (requestCode == 1092){
			LLog.i("登录成功f返回===", "");
			if (resultCode == Activity.RESULT_OK) {
				LLog.i("登录成功f返回===",  userInfo.toString()+"");
				userInfo = (UserInfo)data.getSerializableExtra("UserInfo");
				loginRegLayout.setVisibility(View.INVISIBLE);
				nameGradeLayout.setVisibility(View.VISIBLE);
				moneyParentLayout.setVisibility(View.VISIBLE);
				orderLineView.setVisibility(View.VISIBLE);
				myOrderLayout.setVisibility(View.VISIBLE);
				LLog.i("用户已经登录", "userid=="+userInfo.getUserId());
				userNameText.setText(displayName(userInfo));
				showLoading();
				requestMineInfo(userInfo.getUserId());
			}
		}
		// Android delivers this result before onResume, which then refreshes a still-logged-in
		// user. So only the logged-out case is handled here: badges are hidden and the default
		// avatar is restored.
		if (requestCode == 6) {
			userInfo = Utils.getUserLogin(this);
			LLog.d("===","userid=="+userInfo.getUserId());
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
		
		// The base class handling runs after this page has applied every result above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//用户登录
	private void loginWithPassword(String userName, String passWord) {
		String md5Str = passWord;
		RequestParams params = new RequestParams();
		try {
			JSONObject loginJson = new JSONObject();
			loginJson.put("username", userName);
			loginJson.put("password", md5Str);
			loginJson.put("userSource", "0");
			params.put("data", loginJson);
			
			ZApplication.useHttp(this, params, "https://api.shop.example/v2.0/register/1104", new HttpResponseHandler("https://api.shop.example/v2.0/register/1104", MeActivity.this,
							this));
			showLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//上传头像
	private void uploadAvatar() {
		// Sends the user id as JSON "data" and headFile as the "avatar" file part. If the file has
		// vanished, the FileNotFoundException is printed and the request still goes out without
		// the file.
		RequestParams params = new RequestParams();
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("'userId':'").append(userInfo.getUserId()).append("'");
		sb.append("}");
		try {
			params.put("data", new JSONObject(sb.toString()));
			try {
				params.put("avatar", headFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			LLog.d("","===="+params.toString());
			ZApplication.useHttp(MeActivity.this, params, "http://api.shop.example/v2.0/userInfo/1203",
					new HttpResponseHandler("http://api.shop.example/v2.0/userInfo/1203", MeActivity.this, this));
			showLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks an installed crop activity for a square 300×300 JPEG written to headFile; with
	 * return-data false, no bitmap comes back in the intent. Any exception, such as no activity
	 * handling the action, shows the file_unhave toast.
	 */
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
			// scale lets the crop stretch smaller sources up to the requested output size.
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
			Utils.toastError(this, R.string.file_unhave);
		}
	}

	/**
	 * Any transport failure on any of the requests hides the dialog and shows the same
	 * server-error toast; nothing is retried.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable e,
			String url) {
		dismissLoading();
		Utils.toastError(this, R.string.server_exception);
	}

	/**
	 * The response's "result" decides the branch: "1200" for the account, sign-in and avatar URLs,
	 * told apart by url; "1100" for login; anything else shows the server's "error" text. The
	 * dialog is hidden first on every path.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int taskId ,String url) {
		dismissLoading();
		LLog.i("用户登录后信息", response.toString());
		String result = response.optString("result");
		if (result.equals("1200")) {
			if (url.equals("http://api.shop.example/v2.0/userInfo/1219")) {
				// Gives the fields below an object to fill if the page has no login object in
				// memory when the response arrives.
				if (userInfo==null) {
					userInfo = new UserInfo();
				}
				JSONObject mineInfo = response.optJSONObject("mine");
				String nickname = mineInfo.optString("nickname");
				// optString returns "" for a missing key, so a missing nickname falls back to
				// showing the stored user name.
				if (nickname.length()==0) {
					userNameText.setText(userInfo.getUserName());
				}else {
					userNameText.setText(nickname);

					userInfo.setNickname(nickname);
				}
				String signin = mineInfo.optString("sign");
				// Any value other than "0", including a missing one, disables the sign-in button.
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
				// Badge values are capped: "0" hides the badge, "150" shows "99+", "7" shows "7",
				// and a missing value ("") shows an empty badge. A non-numeric value makes
				// Integer.valueOf throw NumberFormatException.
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
					orderCountText.setVisibility(View.VISIBLE);
					orderCountText.setText("99+");
				}else {
					orderCountText.setVisibility(View.VISIBLE);
					orderCountText.setText(total);
				}
				String email = mineInfo.optString("email");
				// Email and phone are copied into userInfo and saved at saveUserLogin below, so
				// screens that read the stored login see the refreshed values.
				userInfo.setEmail(email);
				String money = mineInfo.optString("money");
				userMoneyText.setText(""+money+"");
				String score = mineInfo.optString("score");
				userScoreText.setText(""+score+"");
				String urlHead = mineInfo.optString("avatar");
				// The avatar comes from the server URL here; after an upload, the local headFile
				// is shown instead.
				ZApplication.setImage(urlHead, headImageView, true, null);
				
				String mobile = mineInfo.optString("mobile");
				userInfo.setUserPhone(mobile);
				Utils.saveUserLogin(userInfo, this);
				
				//设置订单付款状态所需数量值
				String disPaynum = mineInfo.optString("disPayNum");
				// Unlike the other badges, an empty value or a value of zero or less written other
				// than "0" leaves this badge as it was before.
				if (disPaynum.equals("0")) {
					orderPayCountText.setVisibility(View.INVISIBLE);
				}else if (!(disPaynum.equals(""))&&Integer.valueOf(disPaynum)>99) {
					orderPayCountText.setVisibility(View.VISIBLE);
					orderPayCountText.setText("99+");
				}else if (!(disPaynum.equals(""))&&Integer.valueOf(disPaynum)>0) {
					orderPayCountText.setVisibility(View.VISIBLE);
					orderPayCountText.setText(disPaynum);
				}
				// Rebuilt on every account response. Per-type counts are copied from keys "1" to
				// "7" only when disTypePayNum exists and is non-empty; otherwise the new object
				// keeps its defaults.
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
			// Both login URLs share this branch. It builds a fresh UserInfo from the "userinfo"
			// object, stores it, makes it the page's login and then loads the account info.
			if (url.equals("https://api.shop.example/v2.0/register/1104")||url.equals("http://api.shop.example/v2.0/register/1111")) {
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
				TakeAddress addresstitle = null;
				if (jsonArrayAddress != null && jsonArrayAddress.length()>0) {
					// Every pass replaces addresstitle, so only the last array entry becomes the
					// default address; with two entries, the second is kept.
					for (int i = 0; i < jsonArrayAddress.length(); i++) {
						address = jsonArrayAddress.optJSONObject(i);
						addresstitle = new TakeAddress();
						addresstitle.setAddress(address.optString("address"));
						addresstitle.setArea(address.optString("areaId"));
						addresstitle.setCity(address.optString("cityId"));
						addresstitle.setId(address.optString(""));
						addresstitle.setMobile(address.optString("mobile"));
						addresstitle.setProvince(address.optString("provinceId"));
						addresstitle.setUserName(address.optString("userName"));
						addresstitle.setBelong(address.optInt("belong"));
						addresstitle.setTakeAreaId(address.optString("areaIds"));
						addresstitle.setTakeCityId(address.optString("cityIds"));
						addresstitle.setTakeProviceId(address.optString("provinceIds"));
						addresstitle.setStreet(address.optString("street"));
						addresstitle.setLongitude(address.optDouble("mapx"));
						addresstitle.setLatitude(address.optDouble("mapy"));
					}
				}
				
				// This local variable hides the field until the assignment below.
				UserInfo userInfo = new UserInfo();
				userInfo.setPayPassword(paypwd);
				userInfo.setUserPhone(mobile);
				userInfo.setAvatar(avatar);
				userInfo.setMoney(money);
				userInfo.setNickname(nickName);
				userInfo.setScore(point);
				userInfo.setUserId(id);
				userInfo.setUserName(userName);
				// hasPaypwd is true only for a non-empty paypwd; because optString gives "" for a
				// missing key, a missing key counts as false.
				userInfo.setHasPaypwd(paypwd==null||paypwd.equals("")?false:true);
				userInfo.setDefaultAddress(addresstitle);
				userInfo.setEmail(email);
				// Saved before the field is replaced, so the stored login and the in-memory login
				// agree before the account request starts.
				Utils.saveUserLogin(userInfo, this);
				
				this.userInfo = userInfo;
				LLog.i("自动登录成功===", "userName:"+userInfo.getUserName());
				
				loginRegLayout.setVisibility(View.INVISIBLE);
				nameGradeLayout.setVisibility(View.VISIBLE);
				moneyParentLayout.setVisibility(View.VISIBLE);
				orderLineView.setVisibility(View.VISIBLE);
				myOrderLayout.setVisibility(View.VISIBLE);
				LLog.i("用户已经登录", "userid=="+userInfo.getUserId());
				userNameText.setText(displayName(userInfo));
				showLoading();
				requestMineInfo(userInfo.getUserId());
			}
		}else {
			// The server's error text is shown as is; the page's layout and login state stay
			// unchanged.
			String error = response.optString("error");
			Utils.toastError(MeActivity.this, error);
		}
	}

	@Override
	public void dataError(int statusCode, JSONObject errorResponse) {
		dismissLoading();
	}

	/**
	 * The isShowing guard stops a second request from showing the dialog twice; because the dialog
	 * is shared, the first response to arrive hides it.
	 */
	public void showLoading() {
		if (loadingDialog!=null&&!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Safe to call when nothing is showing, which the resume refresh depends on, since it never
	 * calls showLoading.
	 */
	public void dismissLoading() {
		if (loadingDialog!=null&&loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
