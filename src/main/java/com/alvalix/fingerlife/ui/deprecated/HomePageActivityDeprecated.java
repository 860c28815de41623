/*
 * Builds the home screen. It restores the current city, starts the push service when enabled, and
 * in setOthers sends three requests: home layout, promotional activity and version check. All of
 * their answers arrive in onSuccess, which branches on the action string and the response's
 * "result" code. The home answer fills the advertising carousel and either a fixed grid of
 * category tiles or a generated list of HomeItemView rows, and may start a login from stored
 * credentials. A newer version is downloaded on a worker thread that reports through the handler,
 * and it is installed only when its MD5 matches.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.UpdatingDialog;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.BeanMain;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.VersionInfo;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.service.BaiduUtils;
import com.alvalix.fingerlife.ui.ActivityFoodFrame;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.breakfast.BreakfastActivity;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.common.ActivityImgViewActivity;
import com.alvalix.fingerlife.ui.common.ActivityWebViewChangeCity;
import com.alvalix.fingerlife.ui.common.IndexableListViewActivity;
import com.alvalix.fingerlife.ui.cook.CookActivity;
import com.alvalix.fingerlife.ui.groupPurchase.GroupListAndOrderActivity;
import com.alvalix.fingerlife.ui.groupPurchase.MallListAndOrderActivity;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.high.HighGradeParentActivity;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.ui.market.MarketParentActivity;
import com.alvalix.fingerlife.ui.schoolyard.SchoolyardCatActivity;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.ui.takeout.TakeOutAndOrderActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.DownLoadFileTask;
import com.alvalix.fingerlife.utils.FixedSpeedScroller;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.XML2List;
import com.alvalix.fingerlife.view.HomeItemView;
import com.alvalix.fingerlife.view.QDot;
import com.alvalix.fingerlife.view.RollViewPager;
import com.alvalix.fingerlife.view.RollViewPager.OnPagerClickCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HomePageActivityDeprecated extends BaseActivity implements HttpResponse, OnPagerClickCallback {
	
	/**
	 * Request code for the city list screen. The no-service web page uses 263 instead, and
	 * onActivityResult tells the two apart by these codes.
	 */
	private static final int RequestCodeForSelectCity = 260;
	
	private WaitDialog wait = null;
	private TextView city_select = null;
	/**
	 * Static, so every instance shares it and it outlives this activity; the tile click handler
	 * tests it against the service city list.
	 */
	public static String city = "";
	private VersionInfo versionInfo = null;
	private String serverAPKPath;
	private String thirdPlatId;
	private HintMessageDialog hintDialog = null;
	public static String cityCode = "";
	/**
	 * Static carousel data. onSuccess only fills it while it is null or empty, so once loaded it
	 * is not replaced by later home responses.
	 */
	public static ArrayList<Poster> adImages = null;
	private LinearLayout containerLayout = null;
	private RelativeLayout root_relative=null;
	private String  cityNoCoverTip;
	private LinearLayout mDotLayout;
	private ArrayList<View> dots;
	/**
	 * Download progress dialog, recreated each time the user agrees to download; the handler and
	 * the cancel listeners read it.
	 */
	UpdatingDialog up = null;
	/**
	 * Set when the user cancels the progress dialog at or below 95 percent. The download task
	 * checks it after the file arrives to skip installing, then resets it.
	 */
	private boolean isCancelUpdate = false;
    private String loginTag;
    private String passWord;
    private RollViewPager mViewPager;
    private LinearLayout mViewPagerLayout;
    
    @Override
    protected void onResume() {
        // The carousel is restarted only when it was built and has pages, matching the stop in
        // onPause.
        super.onResume();
        LLog.d("FirstActivity", "onResume");
        if(mViewPager != null && adImages != null && adImages.size() > 0){
            mViewPager.startRoll();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if(mViewPager != null && adImages != null && adImages.size() > 0){
            mViewPager.stopRoll();
        }
    }
	/**
	 * Runs on the main thread and receives the download task's messages. What 0 updates the
	 * progress dialog from the "progress" int in the message data. 102 is sent when the download
	 * throws, 1000 when the MD5 check fails or no MD5 was given, and 1001 once the file has been
	 * fetched.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int progressNum = msg.getData().getInt("progress");
				if(up != null) {
					up.setProgress(progressNum);
				}
				break;
			case 102:
				// After an exception the progress dialog may still be open, so it is closed before
				// the retry prompt appears.
				if(up != null && up.isShowing()){
					up.dismiss();
				}
				showHintDialog("由于网络环境等原因,更新失败,是否继续下载安装");
				break;
			case 1000:// 下载失败或校验不通过
				// Message 1000 always follows a 1001 that already closed the progress dialog, so
				// only the retry prompt is needed.
				showHintDialog("由于网络环境等原因,更新失败,是否继续下载安装");
				break;
			case 1001:
				if(up != null && up.isShowing()){
					up.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 *  Check version
	 */
	private void updateVersion() { 
		
		try {
			// The answer is handled by the onSuccess branch for result code 2500, which fills
			// versionInfo and serverAPKPath.
			ZApplication.useHttp(this,HttpRequesterUtil.updateVersion("1"),"https://api.app.example/partnerSysConfig/2503",
					new HttpResponseHandler("https://api.app.example/partnerSysConfig/2503", this,this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 显示更新失败后的重试对话框
	 * @param context
	 */
	private void showHintDialog(String context) {
		// Retry prompt. Confirming repeats the download steps of showHintUpdateDialog and reuses
		// the serverAPKPath saved by the version response.
		hintDialog = new HintMessageDialog(this);
		hintDialog.showHintDialogForSetHead(context, new HintDialogListener() {
			@Override
			public void submitListener() {
				
				up = new UpdatingDialog(HomePageActivityDeprecated.this);
				up.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						// A cancel above 95 percent leaves the flag false, so a nearly finished
						// download still goes on to the MD5 check and install.
						if (up.getProgress() <= 95) {
							isCancelUpdate = true;
						}
					}
				});
				up.show();

					// alvalix.apk
					File file = new File(Environment.getExternalStorageDirectory()+"/alvalix.apk");
					// 从新版本的serPath url下载file文件
					DownLoadFileThreadTask task = new DownLoadFileThreadTask(serverAPKPath, file);
					// The download runs off the main thread; progress and the outcome come back
					// only through handler messages.
					new Thread(task).start();
					hintDialog.dismiss();

			}
			
			@Override
			public void cancelListener() {
				hintDialog.dismiss();
				// The progress dialog exists only if an earlier download was started, hence the
				// null check.
				if(up != null && up.isShowing()){
					up.dismiss();
				}
				
			}

		}, "取消", "确定");
	}

	/**
	 * 
	 * 显示更新对话框
	 * @param versionInfo
	 */
	private void showHintUpdateDialog(final VersionInfo versionInfo) {

		hintDialog = new HintMessageDialog(this);
		// The title is fixed and the body is the server-supplied change text from versionInfo.
		hintDialog.showDefaultDialogVariableButtons("发现新版本,是否更新?", versionInfo.getContent(), new HintDialogListener() {
			@Override
			public void submitListener() {
				
				up = new UpdatingDialog(HomePageActivityDeprecated.this);
				up.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						// Same 95 percent threshold as in the retry prompt: only an early cancel
						// marks the download to be discarded.
						if (up.getProgress() <= 95) {
							isCancelUpdate = true;
						}
					}
				});
				up.show();

					File file = new File(Environment.getExternalStorageDirectory()+"/alvalix.apk");
					// 从新版本的serPath url下载file文件
					DownLoadFileThreadTask task = new DownLoadFileThreadTask(serverAPKPath, file);
					// The prompt is dismissed only after the worker thread has been started.
					new Thread(task).start();
					hintDialog.dismiss();

			}
			
			@Override
			public void cancelListener() {
		       hintDialog.dismiss();
				
				if(up != null && up.isShowing()){
					up.dismiss();
				}
			}

		}, "取消", "确定");
	}
	/** 安装包 **/
	private void install(File file) {
		// Builds a VIEW intent with the Android package MIME type so the system installer opens
		// the file; this activity finishes before the installer starts.
		LLog.i("===", "====>>>" + file.getAbsolutePath());
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		finish();
		startActivity(intent);

	}
	public void dealViewPaper() {
		// Creates one QDot per poster, with the first shown as focused. Each dot gets 5-pixel side
		// margins and a square size from view_pager_dot_size. The dots and both drawables go to
		// RollViewPager, which swaps focus as pages change. Requires adImages to be non-null.
		dots = new ArrayList<View>();
        for (int i = 0; i < adImages.size(); i++) {
            QDot dot = new QDot(this);
            mDotLayout.addView(dot);
            dots.add(dot);
            if(i == 0){
                dot.setBackgroundResource(R.drawable.dot_focused);
            }else{
                dot.setBackgroundResource(R.drawable.dot_normal);               
            }
            // The cast depends on the addView above: the dot gets LinearLayout params only once it
            // is inside mDotLayout.
            LayoutParams lParams = (LayoutParams) dot.getLayoutParams();
            lParams.leftMargin = 5;
            lParams.rightMargin = 5;
            // getDimension returns pixels as a float, and the cast truncates them, so for example
            // 7.5 becomes 7.
            lParams.width = (int) this.getResources().getDimension(R.dimen.view_pager_dot_size);
            lParams.height = (int) this.getResources().getDimension(R.dimen.view_pager_dot_size);
        }
        mViewPager = new RollViewPager(this, dots, R.drawable.dot_focused,R.drawable.dot_normal,this);
        // 通过反射替换 ViewPager 的滚动器以固定切换速度
        try {
            Field mScroller;
            // Replaces the private mScroller field of the support ViewPager by reflection. If the
            // field is missing or inaccessible the exception is swallowed and the default scroller
            // stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
            // Each page change then takes 500 ms, eased by the AccelerateInterpolator.
            scroller.setmDuration(500);
            mScroller.set(mViewPager, scroller);
        } catch(NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {}
        
        mViewPager.setUriList(adImages);
        mViewPager.startRoll();
        mViewPagerLayout.addView(mViewPager);
	}

	@Override
	public void initView() {
		// Must come first, since every findView below looks up views in this layout.
		setContentView(R.layout.activity_first_deprecated);
		city_select = (TextView) findView(R.id.city_select);
		mDotLayout = (LinearLayout) findView(R.id.dot_layout);
		mViewPagerLayout = (LinearLayout) findView(R.id.viewpager);
		containerLayout = (LinearLayout) findView(R.id.container_layout);
		root_relative=(RelativeLayout) findView(R.id.root_relative);
		// The city is taken from AppHolder when it holds a current city, and is otherwise left
		// empty so the check below replaces it.
		city = AppHolder.getInstance().currentCity != null ? AppHolder.getInstance().currentCity.getCityName() : "";
		cityCode = AppHolder.getInstance().currentCity != null ? AppHolder.getInstance().currentCity.getCode() : "";
				
		// If either the name or the code is missing, both are replaced with the fixed default pair
		// so they never disagree.
		if (city == null || cityCode == null || city.equals("") || cityCode.equals("")) {
			city = "济南";
			cityCode = "370100";
		}
		city_select.setText(city);
		// Push registration starts only when the user setting allows it, using the "api_key" value
		// read by BaiduUtils.getMetaValue.
		if(Utils.getPushAble(this)){
            PushManager.startWork(getApplicationContext(),PushConstants.LOGIN_TYPE_API_KEY,BaiduUtils.getMetaValue(this, "api_key"));
		}
		
		// The title bar opens ActivityFoodFrame with no extras.
		findView(R.id.home_title).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomePageActivityDeprecated.this, ActivityFoodFrame.class);
				startActivity(intent);

			}
		});

	}

	@Override
	public void setListener() {
		city_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is attached only to city_select, so the default branch is never
				// reached from this view.
				switch (v.getId()) {
				// 已选城市列表
				case R.id.city_select:
					Intent intent = new Intent(HomePageActivityDeprecated.this, IndexableListViewActivity.class);
					startActivityForResult(intent, RequestCodeForSelectCity);
					break;

				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// The city list result does not carry the city in the Intent. Utils.getCityLocalInfo
		// reloads it into AppHolder, and it is read from there.
		if (requestCode == RequestCodeForSelectCity && resultCode == RESULT_OK) {
			Utils.getCityLocalInfo(this);
			String mcity = AppHolder.getInstance().currentCity.getCityName();
			String mcityCode = AppHolder.getInstance().currentCity.getCode();
			if(mcity != null && mcityCode != null 
					&& !mcity.equals("") && !mcityCode.equals("")){
				// An unsupported city is not applied; the no-service page opens with its name, and
				// the result of that page (code 263) decides the city.
				if(!Utils.isSelectCityAvailable(mcity)){
					gotoNoAvailableWebViewPage(mcity); 
				}else{
					city = mcity;
					cityCode = mcityCode;
					city_select.setText(city);
				}
			}else{
				gotoNoAvailableWebViewPage("");
			}
		}else if (requestCode == 263 && resultCode == RESULT_OK) {
			// Result of the no-service page: the city and code extras are applied only when both
			// are present and non-empty.
			if(data != null){
				String mcity = data.getStringExtra("city");
				String mcityCode = data.getStringExtra("cityCode");
				if(mcity != null && mcityCode != null 
						&& !mcity.equals("") && !mcityCode.equals("")){
					city = mcity;
					cityCode = mcityCode;
					city_select.setText(city);
				}
			}
		}
		
	}
	/**
	 * Applies the same extras handling as the 263 branch, but ignores the request and result
	 * codes.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null){
			String mcity = data.getStringExtra("city");
			String mcityCode = data.getStringExtra("cityCode");
			if(mcity != null && mcityCode != null 
					&& !mcity.equals("") && !mcityCode.equals("")){
				city = mcity;
				cityCode = mcityCode;
				city_select.setText(city);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setOthers() {
		// 城市列表为空时从本地资源加载
		if(AppHolder.getInstance().allCitys == null || AppHolder.getInstance().allCitys.size() == 0){
			new RefreshCityList().execute();
		}
		wait = new WaitDialog(this);
		try {
			 RequestParams params = new RequestParams();
			ZApplication.useHttp(this, params,"http://api.app.example/homeCategory/101",new HttpResponseHandler(
					"http://api.app.example/homeCategory/101", this, this));
			showWait();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When adImages survived from an earlier instance the carousel is built here; otherwise
		// onSuccess builds it from the home response.
		if(adImages != null && adImages.size() > 0){
			dealViewPaper();
		}
		updateVersion();
		getActivitiesInfo();
		

	}

	/**
	 * 把当前Activity压入栈
	 */
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * @param userInfo
	 * 				 Get the login information and not unable to get valid information for cleaning
	 *            user information and last time user address
	 */
	private void getUserLoginInfo(UserInfo userInfo) {
			// user name and password login

		 if("0".equals(loginTag) ||
				 "1".equals(loginTag)){
			RequestParams params = HttpRequesterUtil.requestUsernamePasswordLoginParams(userInfo.getUserName(),
					 userInfo.getPassWord());
			 try {
				 ZApplication.useHttp(this, params,"https://api.app.example/register/1104", new HttpResponseHandler("https://api.app.example/register/1104", this,this));
			 } catch (Exception e) {
			 e.printStackTrace(); }
		} else if("4".equals(loginTag)
				|| "5".equals(loginTag)
				|| "6".equals(loginTag)){
			// 3rd login
			thirdPlatId = userInfo.getThirdPlatId();
			if(thirdPlatId == null || thirdPlatId.equals("")){
				//if no login information to cleanup user information and last time user address
				Utils.clearUserLoginInfo(this);
				// A third-party source without a platform id cannot log in again, so the stored
				// user and the last address are cleared.
				Utils.clearUserLastUsedAddress(this);
			} else {
				 RequestParams params=HttpRequesterUtil.request3rdLoginParams(this,
						 userInfo.getAvatar(), loginTag, userInfo.getNickname(),userInfo.getThirdPlatId());
				try {
					ZApplication.useHttp(this, params, "http://api.app.example/register/1111", new HttpResponseHandler("http://api.app.example/register/1111", this, this));
					showWait();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			//if no login information to cleanup user information and last time user address
			Utils.clearUserLoginInfo(this);
			Utils.clearUserLastUsedAddress(this);
			
		}
	}
	/**
	 * Get activity information
	 */
	private void getActivitiesInfo(){
		// The answer arrives in onSuccess under result 100; if it holds an "actInfo" object,
		// ActivityImgViewActivity opens.
		try {
			RequestParams params= new RequestParams();
			ZApplication.useHttp(this, params, "http://api.app.example/homeCategory/102", new HttpResponseHandler("http://api.app.example/homeCategory/102", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	* Start activity 
	* @Title startIntentBegin
	* @param parentId
	* @return   
	*/
	private Intent startIntentBegin(String parentId){
		// Maps a category id to its screen; ids not listed return null, and every caller checks
		// for that. For "5", a stored schoolyard opens the takeout screen with the tag flag and
		// the school id and name; with no stored schoolyard it opens the schoolyard picker.
		Intent intent = null;
		if(parentId.equals("1")){
			intent=new Intent(this, TakeOutAndOrderActivity.class);
				
		} else if(parentId.equals("2")){
			intent=new Intent(this, HighGradeParentActivity.class);
		}else if(parentId.equals("5")){
			HashMap<String, String> map1 = Utils.getSchoolyard(this);
			if(map1 == null){
				intent=new Intent(this,SchoolyardCatActivity.class);
			}else{
				intent=new Intent(this,TakeOutAndOrderActivity.class);
				intent.putExtra("tag", true);
				intent.putExtra("schoolId", map1.get("schoolId"));
				intent.putExtra("schoolname", map1.get("schoolname"));
			}
		} else if(parentId.equals("3")){
			intent=new Intent(this, GroupListAndOrderActivity.class);
		}else if(parentId.equals("4")){
			intent = new Intent(this,MallListAndOrderActivity.class);
		}else if(parentId.equals("6")){
			intent=new Intent(this, TakeOutAndOrderActivity.class);
			// Category 6 shares the takeout screen and is told apart only by this int extra.
			intent.putExtra("category", 6);
		}else if(parentId.equals("7")){
			intent=new Intent(this, BreakfastActivity.class);
		}else if(parentId.equals("9")){
			intent=new Intent(this, MarketParentActivity.class);
			
		}else if(parentId.equals("11")){
			intent=new Intent(this, CookActivity.class);
		}	
		return intent;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		// Any request failure, whichever action it was, hides the wait dialog and shows the same
		// server error toast.
		dismissWait();
		Utils.toastError(this, R.string.server_exception);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		// Each response is routed by its action string and its "result" code. Login actions look
		// for 1100, the home and activity requests for 100, and the version check for 2500.
		LLog.d("", "" + action);
		dismissWait();
		// The category container is shown on every successful response, whatever its result code.
		containerLayout.setVisibility(View.VISIBLE);
		String resultCode = response.optString("result");
		if (action.equals("https://api.app.example/register/1104") || action.equals("http://api.app.example/register/1111") 
					|| action.equals("http://api.app.example/register/1113")) {
			// On 1100 the user is saved and RESULT_OK is set with the UserInfo extra; any other
			// code clears the stored user and last address.
			if (resultCode.equals("1100")) {
				JSONObject userObject = response.optJSONObject("userinfo");
				String id = userObject.optString("id");
				String phone = userObject.optString("mobile");
				String username = userObject.optString("username");
				String nickname = userObject.optString("nickname");
				 String score = userObject.optString("score");
				 String img = userObject.optString("avatar");
				String money = userObject.optString("money");
				 String paypwd = userObject.optString("paypwd");
				String password = userObject.optString("password");
				String email = userObject.optString("email");
				JSONArray defaultaddr = userObject.optJSONArray("defaultAddress");
				TakeAddress deTakeAddress = null;;
				if (defaultaddr != null && defaultaddr.length() > 0) {
					// Each entry overwrites deTakeAddress, so only the last one is kept: with
					// three addresses the third becomes the default.
					for (int i = 0; i < defaultaddr.length(); i++) {
						JSONObject address = defaultaddr.optJSONObject(i);
						TakeAddress addr = new TakeAddress();
						addr.setAddress(address.optString("address"));
						addr.setArea(address.optString("areaId"));
						addr.setCity(address.optString("cityId"));
						addr.setId(address.optString("id"));
						addr.setMobile(address.optString("mobile"));
						addr.setProvince(address.optString("provinceId"));
						addr.setUserName(address.optString("userName"));
						addr.setBelong(address.optInt("belong"));
						addr.setTakeAreaId(address.optString("areaIds"));
						addr.setTakeCityId(address.optString("cityIds"));
						addr.setTakeProviceId(address.optString("provinceIds"));
						addr.setStreet(address.optString("street"));
						addr.setLongitude(address.optDouble("mapx"));
						addr.setLatitude(address.optDouble("mapy"));
						deTakeAddress = addr;
					}
				} 
				UserInfo info = new UserInfo();
				info.setUserPhone(phone);
				info.setAvatar(img);
				info.setMoney(money);
				info.setPassWord(password);
				info.setNickname(nickname);
				info.setScore(score);
				info.setUserId(id);
				info.setUserName(username);
				info.setUserSource(loginTag);
				// The user has a payment password when the response's paypwd string is non-empty.
				info.setHasPaypwd(paypwd != null && !paypwd.equals(""));
				info.setDefaultAddress(deTakeAddress);
				info.setEmail(email);
				info.setThirdPlatId(thirdPlatId);
				
				Utils.saveUserLogin(info,HomePageActivityDeprecated.this);
				Intent intent = new Intent();
				intent.putExtra("UserInfo", info);
				LLog.d("登录成功返回数据", info.getUserId());
				setResult(RESULT_OK, intent);
			}else{
				//if no login information to cleanup user information and last time user address
				Utils.clearUserLoginInfo(this);
				Utils.clearUserLastUsedAddress(this);
			}
			
		}
		if(resultCode.equals("100")){
			if (action.equals("http://api.app.example/homeCategory/101")) {
				// A login is attempted only after the home response arrives, and only when the
				// stored user records a non-empty source.
				UserInfo userInfo = Utils.getUserLogin(this);
				if(userInfo != null && userInfo.getUserSource() != null && !userInfo.getUserSource().equals("")){
					loginTag = userInfo.getUserSource();
					getUserLoginInfo(userInfo);
				} else {
					Utils.clearUserLoginInfo(this);
				}
				
				cityNoCoverTip = response.optString("cityNoCoverTip");
				
				AppHolder.cityNotAvailableAddress = response.optString("cityNotAvailableAddress");
				
				Utils.OrderDetailDisplayType = response.optInt("displayOrderType");
				
				JSONArray serviceCityArray = response.optJSONArray("cityList");
				// The shared service city list is replaced only by a non-empty "cityList";
				// otherwise the previous list stays in AppHolder.
				if(serviceCityArray != null && serviceCityArray.length() > 0) {
					if(AppHolder.serviceCityList == null){
						AppHolder.serviceCityList = new ArrayList<String>();
					}else {
						AppHolder.serviceCityList.clear();
					}
					for(int i=0; i<serviceCityArray.length(); i++) {
						JSONObject obj = serviceCityArray.optJSONObject(i);
						AppHolder.serviceCityList.add(obj.optString("name"));
					}
				}
				
				JSONArray homeAdInfoList = response.optJSONArray("homeAdInfoList");
				// Posters are parsed only while no carousel data is held, so the first non-empty
				// list wins for the life of the process.
				if(homeAdInfoList != null && homeAdInfoList.length() > 0 &&
						(adImages == null || adImages.size() == 0)) {
					adImages = new ArrayList<Poster>();
					for(int i=0; i<homeAdInfoList.length(); i++) {
						JSONObject obj = homeAdInfoList.optJSONObject(i);
						String img = obj.optString("appImgpath");
						// A blank appImgpath falls back to imgpath, and each poster's id is its
						// index as a string, for example "0" for the first.
						if(img == null || img.trim().equals("")){
							img = obj.optString("imgpath");
						}
						Poster poster = new Poster();
						poster.setId(""+i);
						poster.setImage(img);
						poster.setBelong(obj.optString("belong"));
						poster.setAssortId(obj.optString("assortId"));
						poster.setAssortName(obj.optString("assortName"));
						poster.setWapUrl(obj.optString("wapUrl"));
						poster.setCafeteriaId(obj.optString("cafeteriaId"));
						adImages.add(poster);
					}
					// dealViewPaper runs only when the layout has a dot container, since it adds
					// the dots there.
					if (findView(R.id.dot_layout)!=null && adImages != null && adImages.size() > 0) {
						dealViewPaper();
					}
				}
				
				JSONArray homeCategoryList = null;
				
				boolean isReset = false;
				
				BeanMain mBeanMainOne = null;
				BeanMain mBeanMainTwo = null;
				BeanMain mBeanMainThree = null;
				BeanMain mBeanMainFour = null;
				BeanMain mBeanMainFive = null;
				BeanMain mBeanMainSeven = null;
				JSONObject breakfastObj = response.optJSONObject("breakfast");
				JSONObject marketObj = response.optJSONObject("market");
				// A breakfast or market object with a non-blank pId switches the page to the fixed
				// tile grid instead of the generated rows.
				if(breakfastObj != null && breakfastObj.toString().length() > 0
						&& breakfastObj.optString("pId") != null 
						&& !breakfastObj.optString("pId").trim().equals("")){
					optBeanMain(breakfastObj);
					isReset = true;
				}
				if(marketObj != null && marketObj.toString().length() > 0
						&& marketObj.optString("pId") != null 
						&& !marketObj.optString("pId").trim().equals("")){
					// The market object fills slot five first; a homeCategoryList entry with pId
					// "9" replaces it.
					mBeanMainFive = optBeanMain(marketObj);
					isReset = true;
				}
				if(isReset){
					root_relative.setBackgroundResource(R.drawable.homepage_bg_sb);
					homeCategoryList = response.optJSONArray("homeCategoryList");
					if(homeCategoryList != null && homeCategoryList.length() > 0) {
						// Each pId fills one bean slot, ids not listed are ignored, and a repeated
						// id keeps its last entry.
						for(int i=0; i<homeCategoryList.length(); i++) {
							JSONObject obj = homeCategoryList.optJSONObject(i);
							if(obj.optString("pId").trim().equals("1")){
								mBeanMainOne = optBeanMain(obj);
							}else if(obj.optString("pId").trim().equals("2")){
								mBeanMainTwo = optBeanMain(obj);
							}else if(obj.optString("pId").trim().equals("5")){
								mBeanMainThree = optBeanMain(obj);
							}else if(obj.optString("pId").trim().equals("6")){
								mBeanMainFour = optBeanMain(obj);
							}else if(obj.optString("pId").trim().equals("9")){
								mBeanMainFive = optBeanMain(obj);
							}else if(obj.optString("pId").trim().equals("11")){
								mBeanMainSeven = optBeanMain(obj);
							}
						}
					}
					// Tile layouts do not follow pId order: layout1 shows id 2, layout2 id 1,
					// layout4 id 5 and layout5 id 6. Only layout3 and layout6 have a fallback when
					// their bean is absent.
					setViewInfos(R.id.layout1,R.id.icon_image_1,R.id.title_1,R.id.content_prefix_1,mBeanMainTwo);
					setViewInfos(R.id.layout2,R.id.icon_image_2,R.id.title_2,R.id.content_prefix_2,mBeanMainOne);
					setViewInfos(R.id.layout4,R.id.icon_image_4,R.id.title_4,R.id.content_prefix_4,mBeanMainThree);
					setViewInfos(R.id.layout5,R.id.icon_image_5,R.id.title_5,R.id.content_prefix_5,mBeanMainFour);
					if(mBeanMainSeven != null){
						
						setViewInfos(R.id.layout3,R.id.icon_image_3,R.id.title_3,R.id.content_prefix_3,mBeanMainSeven);
					}else {
						// 未开通的入口显示白色背景并提示敬请期待
						LinearLayout layout = (LinearLayout) findView(R.id.layout3);
						// A missing category gets a plain white rounded background with no icon,
						// and tapping it only shows a toast.
						setLayoutResource(layout, null, "#FFFFFF", null);
						layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.toastError(HomePageActivityDeprecated.this, "敬请期待");
							}
						});
					}
					if(mBeanMainFive != null){
						
						setViewInfos(R.id.layout6,R.id.icon_image_6,R.id.title_6,R.id.content_prefix_6,mBeanMainFive);
					}else {
						LinearLayout layout = (LinearLayout) findView(R.id.layout6);
						setLayoutResource(layout, null, "#FFFFFF", null);
						layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.toastError(HomePageActivityDeprecated.this, "敬请期待");
							}
						});
					}
				}else {
					homeCategoryList = response.optJSONArray("homeCategoryList");
					if(homeCategoryList != null && homeCategoryList.length() > 0) {
						// List mode rebuilds the rows from scratch, one HomeItemView per entry.
						containerLayout.removeAllViews();
						for(int i=0; i<homeCategoryList.length(); i++) {
							JSONObject obj = homeCategoryList.optJSONObject(i);
								BeanMain bean = optBeanMain(obj);
								HomeItemView itemView = generateHomeItemView(bean);
								containerLayout.addView(itemView);
							// Weights are set again on every child after each row is added. In the
							// end every row has weight 1.0, so the rows split the container
							// evenly.
							for (int j = 0; j < containerLayout.getChildCount(); j++) {
								HomeItemView view = (HomeItemView) containerLayout.getChildAt(j);
								LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) view.getLayoutParams();
								lp.weight = 1.0f;
								view.setLayoutParams(lp);
							}
						}
					}
				}
				
				// After the layout is built, an unsupported current city sends the user to the
				// no-service page.
				if(!Utils.isSelectCityAvailable(city)){ 
					gotoNoAvailableWebViewPage(city);
				}
			}else if (action.equals("http://api.app.example/homeCategory/102")) {
				JSONObject actInfo = response.optJSONObject("actInfo");
				if (actInfo != null) {
					String wapUrl = actInfo.optString("wapUrl");
					String appImg = actInfo.optString("appImg");
					String actName = actInfo.optString("actName");
					// The running name comes from this object's toString, so the promotion opens
					// only when that name matches this class's simple name.
					if (getRunningActivityName().equals(HomePageActivityDeprecated.class.getSimpleName())) {
						Intent intent = new Intent(this, ActivityImgViewActivity.class);
						intent.putExtra("url", wapUrl);
						intent.putExtra("logo",appImg);
						intent.putExtra("actName",actName);
						startActivity(intent);
					}
				}
				
			}
			
		}else if(resultCode.equals("2500")){
			// check update
			String currentv = Utils.getVersion(this);
			LLog.i("检查更新",""+response.toString());
			
			try {
				String serverVersion = response.optString("newVersion");
				if (serverVersion!=null && serverVersion.length()>0) {
					// A positive result from Utils.compareVersion, comparing the server version
					// with the installed one, shows the update prompt; otherwise nothing happens.
					if(Utils.compareVersion(serverVersion, currentv)>0)	{
					versionInfo = new VersionInfo();
					versionInfo.setApkname(response.optString("newName"));
					versionInfo.setApknum(response.optString("newVersion"));
					versionInfo.setApksize(response.optString("newSize"));
					versionInfo.setApkurl(response.optString("newUrl"));
					versionInfo.setContent(response.optString("content"));
					// optString returns an empty string for a missing key, so an absent md5 is
					// stored as empty. The download task then treats the update as failed.
					versionInfo.setApkMd5(response.optString("md5") == null ? "" : response.optString("md5"));
					// The download path is the fixed host followed by the relative newUrl.
					// getString throws when newUrl is missing, and the catch below stops the
					// prompt.
					serverAPKPath=	"https://api.app.example"+ response.getString("newUrl");
					versionInfo.setApkversion(response.getString("newVersion"));
					
					showHintUpdateDialog(versionInfo);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			
			
		}
	}
	
	public BeanMain optBeanMain(JSONObject obj){
		// Copies display fields into a BeanMain. An entry whose appUrl is blank counts as a
		// first-level (big) category; any other value becomes the childId of a second-level entry.
		BeanMain bean = new BeanMain();
		String appImgOther = obj.optString("appImgOther");
		bean.setImgBg(appImgOther);
		String appImgSmall = obj.optString("appImgSmall");
		bean.setIcon(appImgSmall);
		// SecondClassification tags
		String childId = obj.optString("appUrl");
		// Primary classification tags
		String categoryName = obj.optString("categoryName");
		String parentId = obj.optString("pId");
		String description = obj.optString("description");
		obj.optString("cafeteriaId");
		bean.setParentId(parentId);
		bean.setTitle(categoryName);
		bean.setDescription(description);
		bean.setChildId(childId);
		bean.setTitleColor(obj.optString("titleColor"));
		bean.setDescriptionColor(obj.optString("descriptionColor"));
		if (childId == null || childId.trim().equals("")) {
			bean.setBig(true);
		} else {
			bean.setBig(false);
		}
		return bean;
	}
	
	/**
	 * Get the currently running Activity name
	 * @return
	 */
	private String getRunningActivityName(){  
	    String contextString = this.toString();     
	    // Takes the text between the last dot and the "@", so
	    // "a.b.HomePageActivityDeprecated@1f2e" gives "HomePageActivityDeprecated".
	    return contextString.substring(contextString.lastIndexOf(".")+1, contextString.indexOf("@")); 
	}

	public HomeItemView generateHomeItemView(BeanMain bean) {
		// The click handler reads the BeanMain from the clicked view's tag, not from the bean
		// parameter. Second-level entries also pass childId and childName to the opened screen.
		HomeItemView itemView = new HomeItemView(this);
		itemView.setData(bean);
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BeanMain mBeanMain = (BeanMain) v.getTag();
				String parentId = mBeanMain.getParentId();
				String childId = mBeanMain.getChildId();
				Intent intent = null;
				if (childId == null || childId.trim().equals("")) {
					intent = startIntentBegin(parentId);
				}else{
					intent = startIntentBegin(parentId);
					if(intent != null){
					intent.putExtra("childId", childId);
					intent.putExtra("childName", mBeanMain.getTitle());
					}
				}
				if(intent!=null){
					startActivity(intent);
				}
			}
		});
		return itemView;
	}

	@SuppressWarnings("deprecation")
	public void setLayoutResource(LinearLayout layout, ImageView icon, String colorString, String iconUrl) {
		if ((layout != null) && colorString!=null && colorString.contains("#")) {
			int radius = (int) getResources().getDimension(R.dimen.home_item_img_radius);
			// Eight values are the x and y radii of the four corners, so every corner gets the
			// same circular rounding.
			float outerR[] = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
			RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
			ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
			try {
				shapeDrawable.getPaint().setColor(Color.parseColor(colorString));
			} catch (Exception e) {}
			shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
			layout.setBackgroundDrawable(shapeDrawable);
		}
		if (icon != null && iconUrl != null && iconUrl.length()>0) {
			ZApplication.setImageForMain(iconUrl, icon);
		}
	}

	@SuppressWarnings("deprecation")
	private void setViewInfos(int layoutRid, int imgRid, int titleRid, int despRid, final BeanMain bean) {
		LinearLayout layout1 = (LinearLayout) findView(layoutRid);
		ImageView icon1 = (ImageView) findView(imgRid);
		((TextView) findView(titleRid)).setText(bean.getTitle());
		((TextView) findView(despRid)).setText(bean.getDescription());
		if(bean.getTitleColor() != null && bean.getTitleColor().contains("#")){
			try {
				((TextView) findView(titleRid)).setTextColor(Color.parseColor(bean.getTitleColor()));
			} catch (Exception e) {}
		}
		if(bean.getDescriptionColor() != null && bean.getDescriptionColor().contains("#")){
			try {
				((TextView) findView(despRid)).setTextColor(Color.parseColor(bean.getDescriptionColor()));
			} catch (Exception e) {}
		}
		setLayoutResource(layout1, icon1, bean.getImgBg(), bean.getIcon());
		layout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean hasService = false;
				// The default city always counts as served. Any other city matches a service city
				// by substring in either direction: "Abc" matches "Abc City", and so does "Abc
				// City District".
				if(city.contains("济南")){
					hasService = true;
				}
				for(String cycleCity : AppHolder.serviceCityList) {
					if(cycleCity.contains(city) || city.contains(cycleCity)){
						hasService = true;
						break;
					}
				}
				if(hasService){
					String parentId = bean.getParentId();
					String childId = bean.getChildId();
					Intent intent = null;
					if (childId==null||childId.trim().equals("")) {
						//如果点的是一级导航
						intent = startIntentBegin(parentId);
					}else{
						//如果点的是二级导航
						intent = startIntentBegin(parentId);
						if(intent != null){
						intent.putExtra("childId", childId);
						intent.putExtra("childName", bean.getTitle());
						}
					}
					if(intent!=null){
						startActivity(intent);
					}
				}else {
					// Without service, the no-service page opens with an empty city name.
					gotoNoAvailableWebViewPage("");
				}
			}
		});
		
	}

	@Override
	public void dataError(int result, JSONObject response) {
		dismissWait();

	}

	private void showNoServiceTipDialog(String noServiceTips) { 
		// Uses the built-in notice when no tips text is given. Confirming closes the dialog and
		// opens the city list with the same request code as the city selector.
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showDefaultDialogVariableButtons("提醒", 
				noServiceTips == null ? "您所在的城市指动生活尚未覆盖！敬请期待！" : noServiceTips, new HintDialogListener() {
			@Override
			public void submitListener() {//切换城市
				hintDialog.dismiss();
				Intent intent = new Intent(HomePageActivityDeprecated.this, IndexableListViewActivity.class);
				startActivityForResult(intent, RequestCodeForSelectCity);
			}

			@Override
			public void cancelListener() {//取消
				hintDialog.dismiss();
			}

		}, "取消", "切换城市");
	}
	
	/**加载外地网页**/
	private void gotoNoAvailableWebViewPage(String city){
		// Request code 263 makes onActivityResult read the city and code that this page returns.
		Intent intent = new Intent(this, ActivityWebViewChangeCity.class);
		intent.putExtra("city", city);
		startActivityForResult(intent, 263);
	}
	
	public void showWait() {
		// Showing is skipped while the dialog is already visible, and dismissing while it is
		// hidden, so repeated calls have no effect.
		if (wait != null && !wait.isShowing()) {
			wait.show();
		}
	}

	public void dismissWait() {
		if (wait != null && wait.isShowing()) {
			wait.dismiss();
		}
	}
	
	/**
	 * Two back presses within this many milliseconds exit the app.
	 */
	private long waitTime = 2000;
    private long touchTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
	    if (event.getAction() == KeyEvent.ACTION_DOWN && (KeyEvent.KEYCODE_BACK)==keyCode){
		        long currentTime = System.currentTimeMillis();
		            if((currentTime-touchTime)>=waitTime) {
		                Toast.makeText(getApplicationContext(), R.string.exit_touch_two, Toast.LENGTH_SHORT).show();
		                touchTime = currentTime;
		            }else{
		            	// AppManager.AppExit runs before System.exit, and the process ends here.
		            	AppManager.getAppManager().AppExit(this);
		            	System.exit(0);
		            }
		        consumed = true;
	    }else{
	    	consumed = super.onKeyDown(keyCode, event);
	    }
	    return consumed;
	}

	/**
	 * Parses the raw cities resource with the XML2List SAX handler in the background, then
	 * publishes the list to AppHolder on the main thread; a parse failure publishes null.
	 */
	public class RefreshCityList extends AsyncTask<Void, Void, List<CityInfo>> {
		@Override
		protected List<CityInfo> doInBackground(Void... params) {
			List<CityInfo> list = null;
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();
				XML2List helperHandler = new XML2List();
				xmlReader.setContentHandler(helperHandler);
				InputStream stream = HomePageActivityDeprecated.this.getResources().openRawResource(R.raw.cities);
				InputSource is = new InputSource(stream);
				xmlReader.parse(is);
				stream.close();
				list = helperHandler.getList();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<CityInfo> result) {
			AppHolder.getInstance().allCitys = result;
		}

	}

	@Override
	public void onPagerClick(int position) {
		LLog.d("onPagerClick", "position="+position);
		if(adImages == null || adImages.size() == 0 || adImages.size() <= position){
			return;
		}
		Poster currentPoster = adImages.get(position);
		String belong = currentPoster.getBelong();
		if(belong != null && !belong.trim().equals("")){
			if(belong.trim().equals("1")){
				if(currentPoster.getAssortId() != null){
					if(currentPoster.getCafeteriaId() != null && currentPoster.getCafeteriaId().length() > 0){
						Intent intent = new Intent(this,MenuActivity.class);
						TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
						takeOutMerchant.setId(currentPoster.getCafeteriaId());
						intent.putExtra("TakeOutMerchant", takeOutMerchant);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Here the category extra is the trimmed belong string, while the list
						// branches below pass it as an int.
						intent.putExtra("category", belong.trim());
						startActivity(intent);
					}else {
						Intent intent = new Intent(this,TakeOutAndOrderActivity.class);
						intent.putExtra("category", 1);
						intent.putExtra("homeAssortId", currentPoster.getAssortId());
						intent.putExtra("homeAssortName", currentPoster.getAssortName());
						startActivity(intent);
					}
				}
			}else if(belong.trim().equals("2")){
				if(currentPoster.getAssortId() != null){
					if(currentPoster.getCafeteriaId() != null && currentPoster.getCafeteriaId().length() > 0){
						Intent HighGradeIntent=new Intent(this, HighGradeMenuActivity.class);
						HighGradeTakeout mHighGradeTakeout=new HighGradeTakeout();
						mHighGradeTakeout.setId(currentPoster.getCafeteriaId());
						HighGradeIntent.putExtra("HighGradeTakeout", mHighGradeTakeout);
						startActivity(HighGradeIntent);
					}else {
						Intent intent = new Intent(this,HighGradeParentActivity.class);
						intent.putExtra("category", 2);
						intent.putExtra("homeAssortId", currentPoster.getAssortId());
						intent.putExtra("homeAssortName", currentPoster.getAssortName());
						startActivity(intent);
					}
				}
				
			}else if(belong.trim().equals("5")){
				if(currentPoster.getAssortId() != null){
					if(currentPoster.getCafeteriaId() != null && currentPoster.getCafeteriaId().length() > 0){
						Intent intent = new Intent(this,MenuActivity.class);
						TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
						takeOutMerchant.setId(currentPoster.getCafeteriaId());
						intent.putExtra("TakeOutMerchant", takeOutMerchant);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("category", belong.trim());
						startActivity(intent);
					}else {
						// Without a cafeteria id the schoolyard poster opens the picker and passes
						// no assortment extras.
						Intent intent = new Intent(this,SchoolyardCatActivity.class);
						startActivity(intent);
					}
				}
				
			}else if(belong.trim().equals("6")){
				if(currentPoster.getAssortId() != null){
					if(currentPoster.getCafeteriaId() != null && currentPoster.getCafeteriaId().length() > 0){
						Intent intent = new Intent(this,MenuActivity.class);
						TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
						takeOutMerchant.setId(currentPoster.getCafeteriaId());
						intent.putExtra("TakeOutMerchant", takeOutMerchant);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("category", belong.trim());
						startActivity(intent);
					}else {
						Intent intent = new Intent(this,TakeOutAndOrderActivity.class);
						intent.putExtra("category", 6);
						intent.putExtra("homeAssortId", currentPoster.getAssortId());
						intent.putExtra("homeAssortName", currentPoster.getAssortName());
						startActivity(intent);
					}
				}
				
			}else if(belong.trim().equals("9")){
				if(currentPoster.getAssortId() != null){
					if(currentPoster.getCafeteriaId() != null && currentPoster.getCafeteriaId().length() > 0){
						Intent intent = new Intent(this,MarketMenuActivity.class);
						TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
						takeOutMerchant.setId(currentPoster.getCafeteriaId());
						intent.putExtra("TakeOutMerchant", takeOutMerchant);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("category", belong.trim());
						startActivity(intent);
					}else {
						Intent intent = new Intent(this,MarketParentActivity.class);
						intent.putExtra("category", 9);
						intent.putExtra("homeAssortId", currentPoster.getAssortId());
						intent.putExtra("homeAssortName", currentPoster.getAssortName());
						startActivity(intent);
					}
				}
				
			}else if(belong.trim().equals("11")){
				// Cooking posters open without checking the assortment or cafeteria fields.
				Intent intent = new Intent(this,CookActivity.class);
				startActivity(intent);
			}else if(belong.trim().equals("7")){
				if(currentPoster.getAssortId() != null){
					if(currentPoster.getCafeteriaId() != null && currentPoster.getCafeteriaId().length() > 0){
						Intent intent = new Intent(this,MenuActivity.class);
						TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
						takeOutMerchant.setId(currentPoster.getCafeteriaId());
						intent.putExtra("TakeOutMerchant", takeOutMerchant);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("category", belong.trim());
						startActivity(intent);
					}else {
						Intent intent = new Intent(this,BreakfastActivity.class);
						startActivity(intent);
					}
				}
				
			}else if(belong.trim().equals("99")){
				// Both web poster types open the poster's wapUrl, and add a title only when the
				// assortment name is non-empty.
				Intent intent = new Intent(this,ActivitiesWebViewActivity.class);
				intent.putExtra("url", currentPoster.getWapUrl());
				if(currentPoster.getAssortName() != null && !currentPoster.getAssortName().equals("")){
					intent.putExtra("title", currentPoster.getAssortName());
				}
				startActivity(intent);
			}else if(belong.trim().equals("98")){
				Intent intent = new Intent(this,ActivitiesWebViewActivity.class);
				intent.putExtra("url", currentPoster.getWapUrl());
				if(currentPoster.getAssortName() != null && !currentPoster.getAssortName().equals("")){
					intent.putExtra("title", currentPoster.getAssortName());
				}
				startActivity(intent);
			}
		}
	}
	/**
	 * Runs one APK download: it fetches path into files with DownLoadFileTask, which gets the
	 * handler, then checks the MD5 and installs or reports through handler messages.
	 */
	public class DownLoadFileThreadTask implements Runnable {
		private String path;
		private File files;

		public DownLoadFileThreadTask(String path, File file) {
			this.path = path;
			this.files = file;
			LLog.i("===", "serPath====" + path);
		}

		@Override
		public void run() {
			try {
				DownLoadFileTask mDownLoadFileTask = new DownLoadFileTask(handler);
				File file = mDownLoadFileTask.getFile(path, files);
				
				// Sent before any check so the progress dialog closes whether or not the install
				// follows.
				handler.sendMessage(handler.obtainMessage(1001));
				
				// A cancelled download is not installed, and the flag is reset so the next attempt
				// starts clean.
				if (!isCancelUpdate) {
					if(versionInfo.getApkMd5() != null && !versionInfo.getApkMd5().trim().equals("")) {
						LLog.d(versionInfo.getApkMd5(), Utils.getFileMd5(file.getAbsolutePath())+"-"+Utils.getFileMd5(Environment.getExternalStorageDirectory() + "/alvalix.apk"));
						// Installs only when the server MD5 is non-empty and equals the downloaded
						// file's MD5; any other case sends 1000 for the retry prompt.
						if(versionInfo.getApkMd5().equals(Utils.getFileMd5(file.getAbsolutePath()))){
							install(files); // 安装
						}else {
							handler.sendMessage(handler.obtainMessage(1000));
						}
					}else{
						handler.sendMessage(handler.obtainMessage(1000));

					}
				}else {
					isCancelUpdate = false;
				}
				
			} catch (Exception e) {
				// Any exception during download or checking, including a missing versionInfo, ends
				// here and brings up the retry prompt.
				handler.obtainMessage(102).sendToTarget();
				e.printStackTrace();
			}
		}
	}
}
