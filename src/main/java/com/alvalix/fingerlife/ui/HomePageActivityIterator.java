/*
 * Builds the home screen: the current city name, an auto-scrolling ad carousel and category tiles,
 * all filled from server replies. loadData sends a category request and a version-config request,
 * and both replies arrive in the same onSuccess, which branches on the result code and the request
 * url. The static adList carries the ads over to later instances, so the carousel can be built
 * right away instead of after the reply. When a newer version is reported, a confirm dialog starts
 * a download thread. That thread checks the APK's package and signature before installing it and
 * reports failures to the main thread through the handler.
 */
package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.config.AppConfig;
import com.alvalix.fingerlife.config.CityCache;
import com.alvalix.fingerlife.dialog.CityStore;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.dialog.LoadingDialog;
import com.alvalix.fingerlife.entity.AppUpdateInfo;
import com.alvalix.fingerlife.entity.HomeAdInfo;
import com.alvalix.fingerlife.entity.HomeCategory;
import com.alvalix.fingerlife.net.JsonResponseHandler;
import com.alvalix.fingerlife.net.ResponseListener;
import com.alvalix.fingerlife.service.PushConfig;
import com.alvalix.fingerlife.ui.breakfast.BreakfastActivity;
import com.alvalix.fingerlife.ui.groupPurchase.GroupListAndOrderActivity;
import com.alvalix.fingerlife.ui.groupPurchase.MallListAndOrderActivity;
import com.alvalix.fingerlife.ui.high.HighGradeParentActivity;
import com.alvalix.fingerlife.ui.schoolyard.SchoolyardCatActivity;
import com.alvalix.fingerlife.ui.takeout.TakeOutAndOrderActivity;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.CityXmlHandler;
import com.alvalix.fingerlife.util.FileDownloader;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.util.ScrollerAnimator;
import com.alvalix.fingerlife.view.DotIndicator;
import com.alvalix.fingerlife.view.HomeItemView;
import com.alvalix.fingerlife.view.QDot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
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

public class HomePageActivityIterator extends BaseActivity implements ResponseListener{
	private LoadingDialog loadingDialog = null;
	private TextView cityText = null;
	private AppUpdateInfo updateInfo = null;
	private LinearLayout dotLayout;//圆点的布局
    private LinearLayout pagerContainer;
	/**
	 * Static, so it outlives this activity; onSuccess only refills it while it is null or empty,
	 * and loadData builds the dots from it immediately when an earlier instance already filled it.
	 */
	public static ArrayList adList;// 广告对象数组
	private ArrayList dotViews;
	private DotIndicator dotIndicator;
	ConfirmDialog updateDialog = null;
	/**
	 * Set in the version branch of onSuccess and read later by the update dialog's confirm
	 * callback.
	 */
	String newApkUrl;
	private LinearLayout categoryContainer = null;
 	CityStore cityStore = null;
 	/**
 	 * Rows one to five are filled only by the breakfast layout in onSuccess; the default layout
 	 * uses categoryContainer instead.
 	 */
 	private LinearLayout row1 = null;
 	private LinearLayout row2 = null;
 	private LinearLayout row3 = null;
 	private LinearLayout row4=null;
 	private LinearLayout row5=null;
 	@Override
 	public void initViews() {
		setContentView(R.layout.activity_first);
		cityText = (TextView) findView(R.id.city_select);
		dotLayout = (LinearLayout)findView(R.id.dot_layout);
        pagerContainer=(LinearLayout)findView(R.id.viewpager);
		categoryContainer = (LinearLayout) findView(R.id.container_layout);
		row1=(LinearLayout)findView(R.id.layout1);
		row2=(LinearLayout)findView(R.id.layout2);
		row3=(LinearLayout)findView(R.id.layout3);
		row4=(LinearLayout)findView(R.id.layout4);
		row5=(LinearLayout)findView(R.id.layout5);
		String cityNameDisplay = "";
		if(CityCache.getInstance().currentCity != null) {
			cityNameDisplay = CityCache.getInstance().currentCity.getCityName();
		}
		String cityNameStore = "";
		if(CityCache.getInstance().currentCity != null) {
			cityNameStore = CityCache.getInstance().currentCity.getCityId();
		}
		// The cached name and id must both be non-empty; if either is missing or empty, a fixed
		// fallback name is shown instead.
		if(cityNameDisplay == null || cityNameStore == null || cityNameDisplay.equals("") || cityNameStore.equals("")) {
			cityNameDisplay = "济南";
		}
		cityText.setText(cityNameDisplay);
		//主页初始化的时候，这里要先判断用户是否设置将绑定推送服务
		if(AppUtils.isPushEnabled(HomePageActivityIterator.this)) {
			// Push registration runs only when AppUtils.isPushEnabled allows it, and the key comes
			// from PushConfig.getMetaValue under "api_key".
			PushManager.startWork(getApplicationContext(),
					0,
					PushConfig.getMetaValue(this, "api_key"));
		}
 	}

 	@Override
 	public void initListeners() {
 		cityText.setOnClickListener(new View.OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				// Request code 260 is the value onActivityResult checks to recognise the
 				// city-switch result.
 				startActivityForResult(new Intent(HomePageActivityIterator.this, SwitchCity.class), 260);
 			}
 		});
 	}

 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		// 260: 切换城市返回
 		if(requestCode == 260 && resultCode == Activity.RESULT_OK) {
 			// AppUtils.onCityChanged runs first, and the label is then refreshed from CityCache.
 			AppUtils.onCityChanged(HomePageActivityIterator.this);
 			String cityNameDisplay = CityCache.getInstance().currentCity.getCityName();
 			String cityNameStore = CityCache.getInstance().currentCity.getCityId();
 			// Falls back to AppConfig's default city when either the name or the id is missing or
 			// empty.
 			if(cityNameDisplay == null || cityNameStore == null || cityNameDisplay.equals("") || cityNameStore.equals("")) {
 				cityNameDisplay = AppConfig.DEFAULT_CITY_NAME;
 				cityNameStore = AppConfig.DEFAULT_CITY_ID;
 			}
			cityText.setText(cityNameDisplay);
 		}
 	}

 	@Override
 	public void loadData() {
 		// The city list is parsed from the raw XML only while the cache is empty, and a null
 		// result from a failed parse counts as empty, so the next call tries again.
 		if(CityCache.getInstance().cities == null || CityCache.getInstance().cities.size() == 0) {
 			new CityLoadTask().execute();
 		}
 		// The dialog is created before the request, so that showLoading has something to show and
 		// the callbacks have something to hide.
 		loadingDialog = new LoadingDialog(this);
  		try {
  			// The same url string is both the request target and the value JsonResponseHandler
  			// hands back to onSuccess, where it is compared to recognise the category reply.
  			ZApplication.sendRequest(this, new com.c.a.a.r(), "http://www.service.example/homeCategory/101", new JsonResponseHandler("http://www.service.example/homeCategory/101", this, this));
  			// showLoading runs only when sendRequest did not throw.
  			showLoading();
  		} catch (Exception e) {
  			e.printStackTrace();
  		}

 		// This covers ads carried over from an earlier instance; on a first visit the dots are
 		// built in onSuccess once the ads arrive.
 		if(adList != null &&adList.size()>0){
 		initDots();

 		}
 		// 设置版本检测
        loadSysConfig();
 	}

 	@Override
 	public void registerActivity() {
 		// Registering here lets ActivityCollector.exitApp close this activity when the user exits
 		// from onKeyDown.
 		ActivityCollector.getInstance().addActivity(this);
  	}
 	/**
 	 * Adds one dot per ad to dotLayout, with the first one focused, then wraps the dots in a
 	 * DotIndicator that is added to pagerContainer and starts auto-scrolling.
 	 */
 	public void initDots() {
		dotViews = new ArrayList();
		for (int i = 0; i < adList.size(); i++) {// 添加点点
			QDot dot = new QDot(this);
			dotLayout.addView(dot);
			dotViews.add(dot);
			if (i == 0)
				dot.setBackgroundResource(R.drawable.dot_focused);
			else
				dot.setBackgroundResource(R.drawable.dot_normal);
			// The cast holds because addView to the LinearLayout has already given the dot
			// LinearLayout params, which is why addView comes first; margins of 5 on each side
			// leave 10 between neighbouring dots.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
			lp.leftMargin = 5;// 设置点点之间的间隙
			lp.rightMargin = 5;
			lp.width = (int) getResources().getDimension(R.dimen.view_pager_dot_size);
			lp.height = (int) getResources().getDimension(R.dimen.view_pager_dot_size);
		}
		// The indicator gets the dot views and the focused and normal drawables; its page callback
		// does nothing.
		dotIndicator = new DotIndicator(this, dotViews,R.drawable.dot_focused, R.drawable.dot_normal,
                new DotIndicator.onPageListener() {
					@Override
					public void onPage(int index) {
					}
				});
		// 通过反射替换ViewPager内部的Scroller，调整翻页动画
		try {
			// Looks up ViewPager's declared field "m" and sets on dotIndicator a ScrollerAnimator
			// with an accelerate interpolator and a duration of 500; any of the three exceptions
			// is ignored, and setup carries on either way.
			Field field = ViewPager.class.getDeclaredField("m");
			field.setAccessible(true);
			ScrollerAnimator scroller = new ScrollerAnimator(dotIndicator.getContext(), new AccelerateInterpolator());
			scroller.setDuration(500);
			field.set(dotIndicator, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		dotIndicator.setAdList(adList);
		dotIndicator.startAutoScroll();//打开轮播
		//添加到pagerContainer中
		pagerContainer.addView(dotIndicator);

	};
	/**
     * 供更新界面使用的一个Handler对象
     * 此Handler对象由运行在主线程中并创建的，所以其handleMessage方法由主线程调用
     * 所以在这个方法内的操作可以操作UI
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 100 only hides the dialog, while 101 and 102 also show the download-failed
            // toast; ApkDownloadTask sends 102 itself and also hands this handler to
            // FileDownloader.
            switch (msg.what) {
                case 100:
                	hideLoading();
                	break;
                case 101:
                	hideLoading();
    				Toast.makeText(HomePageActivityIterator.this,
    						"新版本下载失败，请稍后重试",
    						Toast.LENGTH_LONG).show();
                	break;
                case 102:// 下载apk失败
                	hideLoading();
    				Toast.makeText(HomePageActivityIterator.this,
    						"新版本下载失败，请稍后重试",
    						Toast.LENGTH_LONG).show();
    				break;
            }
        }
    };
	/**
	   * @Description: 从服务器获取版本更新信息
	   */
	private void loadSysConfig() {
		try {
 			// No loading dialog is shown for this request; its reply goes through the same
 			// onSuccess and onFailure as the category request.
 			ZApplication.sendRequest(this, RequestBuilder.buildConfigParams("1"), "https://www.service.example/partnerSysConfig/2503", new JsonResponseHandler("https://www.service.example/partnerSysConfig/2503", this, this));
		} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
		} catch (JSONException e1) {
				e1.printStackTrace();
		}
	}
	/**
	   * @Description: 弹出确认框，是否需要更新应用
	   * @return void
	   */
	private void showUpdateDialog() {
		updateDialog = new ConfirmDialog(HomePageActivityIterator.this);
		updateDialog.showDialog("有新的版本，是否需要更新？",
				new ConfirmDialog.ConfirmCallBack() {
					@Override
					public void ok_callBack() {
						// Network and file work run on a new thread; the target is named from the
						// version, so version 2.1 would be saved as app_2.1.apk in external
						// storage.
						Runnable r = new ApkDownloadTask(newApkUrl,
								new File(Environment
										.getExternalStorageDirectory(),
										"app_" + updateInfo.getVersion() + ".apk"));
						new Thread(r).start();
					}
				}, "取消", "确定");
	}

	/**
	   * @Description: 安装apk文件
	   * @return void
	   */
	private void installApk(File apkfile) {
		// Called from the download thread; it finishes this activity and then opens the file with
		// the package-archive MIME type so the system installer can handle it.
		LogUtil.verbose("===", "====>>>" + apkfile.getAbsolutePath());
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		finish();
		startActivity(intent);
	}

	/**
	   * @Description: 校验apk文件的包名和签名是否与当前应用一致
	   * @return boolean
	   */
	private boolean hasMatchingSignature(File apkFile) {
		// Returns true only when the archive parses, carries signatures, names this app's own
		// package and has signatures equal element by element to the installed app's; a
		// same-package APK signed with another certificate gives false.
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installedInfo.signatures != null
					&& Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	   * @Description: 开启一个线程下载apk文件
	   */
	public class ApkDownloadTask implements Runnable {
		private String apkUrl;

		private File apkFile;

		public ApkDownloadTask(String apkUrl, File apkFile) {
			this.apkUrl = apkUrl;
			this.apkFile = apkFile;
			LogUtil.verbose("===","serPath===="+apkUrl);
		}

		@Override
		public void run() {
			try {
				FileDownloader fLoader = new FileDownloader(handler);
				fLoader.download(apkUrl, apkFile);
				if (hasMatchingSignature(apkFile)) {
					installApk(apkFile);
				} else {
					apkFile.delete();
					handler.obtainMessage(102).sendToTarget();
				}
			} catch (Exception e) {
				handler.obtainMessage(102).sendToTarget();
				e.printStackTrace();
			}
		}

	}

	/**
	 * 独立的线程读取cities.xml中的数据
	 */
	public class CityLoadTask extends AsyncTask<Void, Void, List> {
 		@Override
 		protected List doInBackground(Void... params) {
 			List cities = null;
 			try {
 				SAXParserFactory spf = SAXParserFactory.newInstance();
 				SAXParser sp = spf.newSAXParser();
 				XMLReader xr = sp.getXMLReader();
 				CityXmlHandler xmlHandler = new CityXmlHandler();
 				xr.setContentHandler(xmlHandler);
 				InputStream stream = getResources().openRawResource(R.raw.cities);
 				xr.parse(new InputSource(stream));
 				stream.close();
 				cities = xmlHandler.getCities();
 			} catch (ParserConfigurationException e) {
 				e.printStackTrace();
 			} catch (SAXException e) {
 				e.printStackTrace();
 			} catch (IOException e) {
 				e.printStackTrace();
 			}
 			return cities;
 		}
 		@Override
 		protected void onPostExecute(List result) {
 			setCities(result);

 		}
 		protected void setCities(List cities) {
 			// Runs on the main thread through onPostExecute, so the cache is written on the same
 			// thread that reads it in loadData.
 			CityCache.getInstance().cities = cities;
 		}
	}

 	/**
 	 * 处理页面跳转逻辑
 	 * 
 	 */
 	private Intent createIntentForType(String pId) {
 	    Intent intent = null;
 		if (pId.equals("1")) {//外卖
 			intent = new Intent(HomePageActivityIterator.this, TakeOutAndOrderActivity.class);
 		} else if (pId.equals("2")) {//高端
 			intent = new Intent(HomePageActivityIterator.this, HighGradeParentActivity.class);
 		} else if (pId.equals("5")) {//校园站
 			intent = new Intent(HomePageActivityIterator.this, SchoolyardCatActivity.class);
 		} else if (pId.equals("3")) {//美食圈
 			intent = new Intent(HomePageActivityIterator.this, GroupListAndOrderActivity.class);
 		} else if (pId.equals("4")) {//赚在商城
 			intent = new Intent(HomePageActivityIterator.this, MallListAndOrderActivity.class);
 		} else if (pId.equals("6")) { 
 			intent = new Intent(HomePageActivityIterator.this, TakeOutAndOrderActivity.class);	
 			intent.putExtra("category", 6); 
 		}		
 		else if (pId.equals("7")) {//早餐
 			intent = new Intent(HomePageActivityIterator.this, BreakfastActivity.class);
 		}		
 		return intent;
 	}
 	@Override
 	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
 			String url) {
 		// This is shared by both requests, so a failed version check also shows the server-error
 		// toast.
 		hideLoading();
 		AppUtils.showToast(HomePageActivityIterator.this, R.string.server_exception);
 	}

 	@Override
 	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
 			int errorCode, String url) {
 		hideLoading();
 		LogUtil.verbose("HomePage", "FirstActivity===" + response.toString());
 		// "100" marks a category reply, "2500" a version reply, and any other value shows the
 		// server's error text.
 		String result = response.optString("result");
 		if (result.equals("100")) {
 			if (url.equals("http://www.service.example/homeCategory/101")) {
 				JSONArray jsonArray1 = response.optJSONArray("homeAdInfoList");
 				// Ads are parsed only when the reply has some and none are held yet, so a
 				// returning activity keeps the ads it already has.
 				if (jsonArray1 != null && jsonArray1.length() > 0&&(adList == null||adList.size()==0)) {
 					adList = new ArrayList();
 					JSONObject jsonObj =null;
 					HomeAdInfo homeAdInfo =null;
 					String appImgPath = null;
 					for (int i = 0; i < jsonArray1.length(); i++) {
 						jsonObj = jsonArray1.optJSONObject(i);
 						appImgPath=null;
 						// appImgpath is preferred, and imgpath is used when it is blank; each ad's
 						// id is its index as text, so the third ad gets "2".
 						appImgPath =jsonObj.optString("appImgpath");
 						if(appImgPath==null||appImgPath.trim().equals("")){
 							appImgPath =jsonObj.optString("imgpath");
 						}
    					homeAdInfo = new HomeAdInfo();
 						homeAdInfo.setId(i+"");
						homeAdInfo.setImgPath(appImgPath);
 						adList.add(homeAdInfo);
 					}
 					// The dot layout is checked to be present before the dots are built.
 					if(findView(R.id.dot_layout)!=null&&adList != null&& adList.size() > 0){
 						initDots();
 					}
 				}
 				HomeCategory takeOutCategory=null;
 				HomeCategory breakFastCatagory=null;
 				HomeCategory schoolCategory=null;
 				HomeCategory highClassCategory=null;
 				HomeCategory elevenCategory=null;
 				JSONObject breakFast_json=response.optJSONObject("breakfast");//早餐
 				boolean hasBreakFast=false;
 				// Breakfast counts only when the object exists and has a non-blank pId, and its
 				// presence switches to the fixed-row layout below.
 				if(breakFast_json != null && breakFast_json.toString().length() > 0 
 						&& breakFast_json.optString("pId") != null && !breakFast_json.optString("pId").trim().equals("")){
 					hasBreakFast=true;
 					breakFastCatagory=parseCategory(breakFast_json);
 				}
    			// When breakfast is present, pIds 1, 2, 5 and 6 go into fixed rows. Other pIds are
    			// dropped, and a missing one leaves its row empty.
    			if(hasBreakFast){//需要特定排布

 				JSONArray jsonArray = response.optJSONArray("homeCategoryList");
 				if (jsonArray != null && jsonArray.length() > 0) {
 					//先把筛选出来。
 					for (int i = 0; i < jsonArray.length(); i++) {
 						JSONObject  tempjsonObj = jsonArray.optJSONObject(i);
 						// When several entries share a pId, the later one overwrites the earlier,
 						// so only the last is shown.
 						if(tempjsonObj.optString("pId").trim().equals("1"))
  							takeOutCategory = parseCategory(tempjsonObj);
 						else if(tempjsonObj.optString("pId").trim().equals("2"))
 							highClassCategory = parseCategory(tempjsonObj);
 						else if(tempjsonObj.optString("pId").trim().equals("5"))
 							schoolCategory = parseCategory(tempjsonObj);
 						else if(tempjsonObj.optString("pId").trim().equals("6"))
 							elevenCategory = parseCategory(tempjsonObj);
					}
 				}
 					//外卖
					if(takeOutCategory != null) row2.addView(createItemView(takeOutCategory));
 					//高端
					if(highClassCategory != null) row1.addView(createItemView(highClassCategory));
					//校园站
					if(schoolCategory != null) row3.addView(createItemView(schoolCategory));
 					//早餐
					row4.addView(createItemView(breakFastCatagory));
					//十一
					if(elevenCategory != null) row5.addView(createItemView(elevenCategory));
			}else{//默认排版展示
 				JSONArray jsonArray = response.optJSONArray("homeCategoryList");
 				if (jsonArray != null && jsonArray.length() > 0) {
 					// The container is cleared first, so every child is a HomeItemView and the
 					// cast below holds.
 					categoryContainer.removeAllViews();
 					JSONObject jsonObj;
 					HomeCategory homeCategory;
 					for (int i = 0; i < jsonArray.length(); i++) {
 						jsonObj = jsonArray.optJSONObject(i);
 						homeCategory = parseCategory(jsonObj);
 						categoryContainer.addView(createItemView(homeCategory));
 						// After each addition all children are reset to weight 1, so they share
 						// the row equally; four categories cause 1+2+3+4 = 10 updates.
 						for(int j=0;j<categoryContainer.getChildCount();j++){
 							HomeItemView homeItemView = (HomeItemView)categoryContainer.getChildAt(j);
 	 						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)homeItemView.getLayoutParams();
 	 						layoutParams.weight = 1;
 	 						homeItemView.setLayoutParams(layoutParams);
 						}
 					}
 				}
 			}
 			}
 		} else if (result.equals("2500")) {
 			String local_version = null;
 			// The installed version name is compared with the server's newVersion.
 			local_version=AppUtils.getVersionName((Context)this);
 			LogUtil.debug("检查更新", ""+response.toString());
 			try {
 				String server_version = response.optString("newVersion");
 				if (server_version != null && server_version.length() > 0) {
 					// Versions are compared part by part, numerically where possible, so "1.10"
 					// sorts above "1.9".
 					if (com.alvalix.fingerlife.utils.Utils.compareVersion(server_version, local_version) > 0) {
 						updateInfo = new AppUpdateInfo();
 						// getString throws for a missing field, and the catch below then ends the
 						// check without showing the dialog.
 						updateInfo.setName(response.getString("newName"));
 						updateInfo.setVersion(response.getString("newVersion"));
 						updateInfo.setSize(response.getString("newSize"));
 						updateInfo.setUrl(response.getString("newUrl"));
 						// The base address loses its trailing slash before newUrl is appended, so
 						// a newUrl that starts with a slash joins cleanly.
 						newApkUrl = "https://www.service.example/".substring(0,
 								"https://www.service.example/".length() - 1)
 								+ response.getString("newUrl");
 						updateInfo.setVersionName(response.getString("newVersion"));
 						showUpdateDialog();
 					}
 				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
 		} else {
 			AppUtils.showMessage(HomePageActivityIterator.this, response.optString("error"));
 		} 
 	}
 	public HomeCategory parseCategory(JSONObject jsonObj){
		// Every field is read with optString, so a missing key becomes an empty string rather than
		// null.
		HomeCategory homeCategory = new HomeCategory();
		String imgpath_other = jsonObj.optString("appImgOther");
		String imgpath_small = jsonObj.optString("appImgSmall");
		homeCategory.setImgOther(imgpath_other);
		homeCategory.setImgSmall(imgpath_small);
		String url = jsonObj.optString("appUrl");
		String categoryName = jsonObj.optString("categoryName");
		String pId = jsonObj.optString("pId");
		String description = jsonObj.optString("description");
		homeCategory.setPId(pId);
		homeCategory.setCategoryName(categoryName);
		homeCategory.setDescription(description);
		homeCategory.setAppUrl(url);
		// A blank appUrl, such as one made only of spaces, marks the tile to open a native screen
		// by pId instead of a link.
		if(url==null||url.trim().equals("")){
			homeCategory.setUrlEmpty(true);
		}else{
			homeCategory.setUrlEmpty(false);
		}
		return homeCategory;
 	}
 	public HomeItemView createItemView(HomeCategory category){
 		HomeItemView homeItemView = new HomeItemView(this);
 		homeItemView.setCategory(category);
 		homeItemView.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				// A blank url goes through createIntentForType; an unknown pId shows the
 				// description only when it is not blank, and otherwise the tap does nothing.
 				HomeCategory homeCategory = ((HomeItemView) v).getCategory();//取出相应的category
 				if(homeCategory.isUrlEmpty()){//appUrl为空
 	 				Intent intent = createIntentForType(homeCategory.getPId());
 					if (null == intent) { 
 						if (null != homeCategory.getDescription()
 								&& homeCategory.getDescription().trim().length() > 0) {
 							Toast.makeText(HomePageActivityIterator.this,homeCategory.getDescription(),
 									Toast.LENGTH_LONG).show();
 						}
 					} else {
 						HomePageActivityIterator.this.startActivity(intent);
 					}
 				}else{// appUrl不为空
 				Intent intent = new Intent();        
                intent.setAction("android.intent.action.VIEW");    
 				// A non-blank url is opened with a VIEW intent for whatever app handles it.
 				intent.setData(Uri.parse(homeCategory.getAppUrl()));
 				startActivity(intent); 
 				}
 			}
 		});
 		return homeItemView;
 	}

 	@Override
 	public void onRequestFinished(int errorCode, JSONObject errorResponse) {
 		// Closes the dialog once a request ends, whatever the outcome.
 		hideLoading();
 	}

 	public void showLoading() {
 		// Calls made while the dialog is already showing, or before it exists, do nothing;
 		// hideLoading follows the same rule.
 		if (loadingDialog != null && !loadingDialog.isShowing()) {
 			loadingDialog.show();
 		}
 	}

 	public void hideLoading() {
 		if (loadingDialog != null && loadingDialog.isShowing()) {
 			loadingDialog.dismiss();
 		}
 	}
 	@Override
 	protected void onResume() {
 		super.onResume();
 		LogUtil.info("FirstActivity", "onResume");
 		// dotIndicator exists only after initDots, so the guard skips resuming and stopping before
 		// the carousel is built.
 		if(dotIndicator!=null&&adList!=null&&adList.size()>0){
 			dotIndicator.startAutoScroll();
 		}
 	}
 	@Override
 	protected void onPause() {
 		super.onPause();
 		if(dotIndicator!=null&&adList!=null&&adList.size()>0){
 			dotIndicator.stopAutoScroll();
 		}
 	}

 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		boolean ret;
 		if ((event.getAction() == KeyEvent.ACTION_DOWN)
 				&& (KeyEvent.KEYCODE_BACK == keyCode)) {
 			long eventTime = System.currentTimeMillis();

 			// Two Back presses less than 2000 ms apart exit the app; a press at 10000 shows the
 			// hint, a press at 11500 (gap 1500) exits, and a press at 12500 (gap 2500) would only
 			// show the hint again.
 			if ((eventTime - lastBackPressTime) >= exitIntervalMs) {
 				lastBackPressTime = eventTime;
 				Toast.makeText(getApplicationContext(),
 						R.string.exit_touch_two,
 						Toast.LENGTH_SHORT).show();
 				ret = true;
 			} else {
 				// ActivityCollector closes the registered activities first, and System.exit then
 				// ends the process.
 				ActivityCollector.getInstance().exitApp((Context) HomePageActivityIterator.this);
 				System.exit(0);
 				ret = true;
 			}
 		} else {
 			ret = super.onKeyDown(keyCode, event);
 		}
 		return ret;
 	}
 	

	/**
	 * Both fields are used only by onKeyDown, and lastBackPressTime starts at 0 so the first press
	 * always shows the hint.
	 */
	private long exitIntervalMs = 2000;// 退出间隔时间
	private long lastBackPressTime = 0;

 }
