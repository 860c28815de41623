/*
 * Runs the app's home screen: it picks a city, loads home configuration over HTTP, shows a
 * rotating ad pager and up to five category tiles, and routes taps to feature screens. Every HTTP
 * reply comes back through onSuccess, onFailure or dataError and is dispatched on the action
 * string it was sent with, so each request and its handling branch must use the same string.
 * Startup goes initView, setListener, setOthers; setOthers fires the home-category, version-check
 * and activity requests in parallel. A newer version offers an update, downloaded on a worker
 * thread that reports to the UI through the handler field. The downloaded file is installed only
 * after its package signature and MD5 match.
 */
package com.alvalix.fingerlife.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.UpdatingDialog;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.BeanMain;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.VersionInfo;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.service.BaiduUtils;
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
import com.alvalix.fingerlife.ui.homemaking.HomeMakingActivity;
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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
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

/**
 * Acts as its own HTTP response callback and as the click callback for the rolling ad pager; the
 * pager calls onPagerClick with the tapped page index.
 */
public class HomePageActivity extends BaseActivity implements HttpResponse,RollViewPager.OnPagerClickCallback{
	/**
	 * Static, so ads parsed by an earlier instance survive and are reused: onSuccess only fills
	 * this list when it is null or empty, and setOthers builds the pager at once when it is
	 * already filled.
	 */
	public static ArrayList<Poster> adImages = null;
	private RollViewPager mViewPager;
	/**
	 * One dot view per ad, in the same order as adImages; the pager switches their backgrounds
	 * between the focused and normal drawables.
	 */
	private ArrayList<View> dots;
	private LinearLayout mDotLayout, mViewPagerLayout;
	
	private WaitDialog wait = null;
	/**
	 * Request code for the city picker; onActivityResult matches it to read the chosen city from
	 * the shared app holder rather than from the result intent.
	 */
	private static final int RequestCodeForSelectCity = 0x104;
	/**
	 * Static current city name and code, read by the tile click check and by the city availability
	 * check after the home config loads.
	 */
	public static String city = "";
	public static String cityCode = "";
	private TextView city_select = null;
	private VersionInfo versionInfo = null;
	private String thirdPlatId = null;
	private HintMessageDialog hintDialog = null;
	private LinearLayout containerLayout = null;
	UpdatingDialog up = null;
	/**
	 * Counts consecutive non-success replies to the home-category request; reset to 0 on success.
	 */
	private int retryTimes = 0;
	private String cityNoCoverTip;
	private String loginTag;
	private RelativeLayout root_relative;
	/**
	 * Set from the progress dialog's cancel listener; the download thread reads it after the file
	 * finishes and, if set, clears it and skips install.
	 */
	private boolean isCancelUpdate = false;
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and lets the download thread drive dialogs safely on the UI thread. Codes: 0 carries
	 * a "progress" int for the progress dialog, 1001 closes that dialog, 1000 asks whether to
	 * download again, 102 closes the dialog and asks the same.
	 */
	private Handler handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Bundle b=msg.getData();
					int progress=b.getInt("progress");
					if(up!=null){
						up.setProgress(progress);
					}
					break;
				case 1000:
					showHintDialog("由于网络环境等原因,更新失败,是否继续下载安装");
					break;
				case 102:
					if(up!=null&&up.isShowing()){
						up.dismiss();
					}
					showHintDialog("由于网络环境等原因,更新失败,是否继续下载安装");
					break;
				case 1001:
					if(up!=null&&up.isShowing()){
						up.dismiss();
					}
					break;
				default:
					break;
				
				}
			}
			
		};
	/**
	 * Full download address of the new APK, set in the version-check branch of onSuccess before
	 * either update dialog can start a download.
	 */
	private String serverAPKPath;
	private String passWord;
	/**
	 * Two back presses within this many milliseconds exit the app; touchTime holds the time of the
	 * last first press.
	 */
	private long waitTime = 2000L;
	private long touchTime = 0L;
	/**
	 * Downloads the APK to the given file on a worker thread, then decides between install and the
	 * retry prompt. It never touches views directly; every UI change goes through handler
	 * messages.
	 */
	public class DownLoadFileThreadTask implements Runnable{
		private String path;
		private File files;
		public DownLoadFileThreadTask(String path,File file) {
			this.path=path;
			this.files=file;
			LLog.i("===","serPath===="+path);
		}
		
		@Override
		public void run() {
			try{
				// The downloader is given the handler, so it can post its own messages to the UI
				// thread while getFile blocks this thread.
				DownLoadFileTask mDownLoadFileTask=new DownLoadFileTask(handler);
				File file= mDownLoadFileTask.getFile(path,files);
				// Sent as soon as getFile returns, so the progress dialog closes before the checks
				// below, whatever their outcome.
				handler.sendMessage(handler.obtainMessage(1001));
				// A cancel during the download still lets the file finish; the flag only
				// suppresses the install, and it is cleared here so a later download starts clean.
				if(isCancelUpdate){
					isCancelUpdate=false;
				}else if(!isSignedLikeThisApp(files)){
					handler.sendMessage(handler.obtainMessage(1000));
				}else{
					
					// The server MD5 must be present and non-blank; a blank value counts as a
					// failed check and leads to the retry prompt, not to install.
					if(versionInfo.getApkMd5()!=null&&!"".equals(versionInfo.getApkMd5().trim())){
						LLog.d(versionInfo.getApkMd5(),Utils.getFileMd5(file.getAbsolutePath())+"-"+Utils.getFileMd5(Environment.getExternalStorageDirectory()+"/alvalix.apk"));
						// Install runs only when the server MD5 equals the MD5 computed over the
						// downloaded file.
						if(versionInfo.getApkMd5().equals(Utils.getFileMd5(file.getAbsolutePath()))){
							install(files);
						}else{
							handler.sendMessage(handler.obtainMessage(1000));
						}
					}else{
						handler.sendMessage(handler.obtainMessage(1000));
					}
					
				}
			
			}catch (Exception e) {
				// Any exception, including a failed download, closes the progress dialog and
				// offers a retry through message 102.
				handler.obtainMessage(102).sendToTarget();
				e.printStackTrace();
			}
			
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		LLog.d("FirstActivity", "onResume");

		// The pager exists only after dealViewPaper has run, and rolling is resumed only when
		// there are ads to show; onPause stops it under the same conditions.
		if(mViewPager!=null){
			if(adImages != null && adImages.size() >0){
				mViewPager.startRoll();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		if(mViewPager!=null){
			if(adImages!=null&&adImages.size()>0){
				mViewPager.stopRoll();
			}
		}
	}
	
	/**
	 * Sends the version-check request; the reply is handled in onSuccess under the same action
	 * string, and a newer server version opens the update dialog.
	 */
	private void updateVersion() {
		try {
			ZApplication.useHttp(this,HttpRequesterUtil.updateVersion("1"),"https://www.homeportal.example/partnerSysConfig/2503",new HttpResponseHandler("https://www.homeportal.example/partnerSysConfig/2503",this,this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Retry prompt shown after a failed or rejected download. Confirming starts a fresh download
	 * to the same external-storage file with the saved serverAPKPath, so it must only be reached
	 * after a version check set that path.
	 */
	private void showHintDialog(String context) {
		hintDialog = new HintMessageDialog(HomePageActivity.this);
		hintDialog.showHintDialogForSetHead(context,
				new HintDialogListener() {
					@Override
					public void submitListener() {
						up = new UpdatingDialog(HomePageActivity.this);
						up.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling at 95 percent or less marks the update as cancelled;
								// above 95 the cancel only closes the dialog and the finished file
								// is still checked and installed.
								if(up.getProgress()<=95){
									isCancelUpdate=true;
								}
								
								
							}
						});
						up.show();
						// The download target is a fixed file in external storage, so each new
						// download overwrites the previous one.
						File file = new File(Environment.getExternalStorageDirectory() + "/alvalix.apk");
						DownLoadFileThreadTask task=new DownLoadFileThreadTask(serverAPKPath,file);
						new Thread(task).start();
						// The hint dialog closes only after the download thread has started;
						// cancelListener closes both dialogs.
						hintDialog.dismiss();
					}
					@Override
					public void cancelListener() {
						hintDialog.dismiss();
						if(up!=null&&up.isShowing()){
							up.dismiss();
						}
					}
				},"取消","确定");
	}
	
	/**
	 * First update prompt; its body shows the server's change text, and confirming follows the
	 * same download path as showHintDialog.
	 */
	private void showHintUpdateDialog(VersionInfo info) {
		hintDialog = new HintMessageDialog(HomePageActivity.this);
		hintDialog.showDefaultDialogVariableButtons("发现新版本,是否更新?",
				info.getContent(), new HintDialogListener() {
					@Override
					public void submitListener() {
						up = new UpdatingDialog(HomePageActivity.this);
						up.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								if(up.getProgress()<=95){
									isCancelUpdate=true;
								}
								
							}
						});
						up.show();
						File file = new File(Environment.getExternalStorageDirectory() + "/alvalix.apk");
						DownLoadFileThreadTask task=new DownLoadFileThreadTask(serverAPKPath,file);
						new Thread(task).start();
						hintDialog.dismiss();
					}
					@Override
					public void cancelListener() {
						hintDialog.dismiss();
						if(up!=null&&up.isShowing()){
							up.dismiss();
						}
					}
				},"取消","确定");
	}
	/**
	 * Returns true only when the archive parses, names this app's package, and its set of signing
	 * certificates equals the installed app's set. Comparing as sets ignores order, so [A,B]
	 * matches [B,A] but [A] does not match [A,B]. Any exception returns false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Opens the system package installer on the downloaded file; the activity finishes first and
	 * the install screen starts from the finishing context.
	 */
	private void install(File file) {
		LLog.i("===","====>>>"+file.getAbsolutePath());
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		finish();
		startActivity(intent);
	}
	
	/**
	 * Builds the ad pager from adImages, which must be non-empty. Dots are appended to mDotLayout
	 * without clearing it, so this runs at most once per instance: setOthers calls it only when
	 * ads were cached, and onSuccess only when none were.
	 */
	public void dealViewPaper() {
		dots = new ArrayList<View>();
		
		for (int i = 0; i < adImages.size(); i++) {
			QDot dot = new QDot(this);
			mDotLayout.addView(dot);
			dots.add(dot);
			// The first dot starts focused to match the pager's first page.
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.dot_focused);
			} else {
				dot.setBackgroundResource(R.drawable.dot_normal);
			}
			// 设置每个小圆点左右的间距和大小
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) dot
					.getLayoutParams();
			// Margins are 5 raw pixels on each side; width and height both come from the same
			// dimension resource, so every dot is square.
			lParams.leftMargin = 5;
			lParams.rightMargin = 5;
			lParams.width = (int) getResources().getDimension(
					R.dimen.view_pager_dot_size);
			lParams.height = (int) getResources().getDimension(
					R.dimen.view_pager_dot_size);
		}
		mViewPager = new RollViewPager(this, dots, R.drawable.dot_focused,
				R.drawable.dot_normal,this);
        // 通过反射替换ViewPager的滚动器以控制翻页速度
        try{
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext(),new AccelerateInterpolator());
            // Each page turn animates over 500, with an accelerating curve, when the replacement
            // succeeds.
            scroller.setmDuration(500);
            mScroller.set(mViewPager, scroller);
        }catch(NoSuchFieldException e){

        }catch (IllegalArgumentException e){

        }catch (IllegalAccessException e){

        }


		mViewPager.setUriList(adImages);
		// Rolling starts here because onResume may already have run while the pager was still
		// null.
		mViewPager.startRoll();

		mViewPagerLayout.addView(mViewPager);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_first);
		city_select = (TextView) findView(R.id.city_select);
		mDotLayout = (LinearLayout) this.findView(R.id.dot_layout);
		mViewPagerLayout = (LinearLayout) this.findView(R.id.viewpager);
		containerLayout = (LinearLayout) findView(R.id.container_layout);
		root_relative =(RelativeLayout)findView(R.id.root_relative);

		//默认使用定位到的城市
		city = Constant.BDLocationCity!=null?Constant.BDLocationCity:"";
		cityCode = Constant.BDLocationCityCode!=null?Constant.BDLocationCityCode:"";

		if (city==null||cityCode==null||city.equals("")||cityCode.equals("")) {
			city = "济南";
			cityCode = "370100";
		}

		city_select.setText(city);
		// The push service starts only when the user setting allows it, using the api_key value
		// from the app's manifest metadata.
		if (Utils.getPushAble(this)) {
			PushManager.startWork(getApplicationContext(), 0, BaiduUtils.getMetaValue(this, "api_key"));
		}
	}

    @Override
    public void setListener() {
        city_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.city_select:
                        Intent intent = new Intent(HomePageActivity.this,
                                IndexableListViewActivity.class);
                        startActivityForResult(intent,
                                RequestCodeForSelectCity);
                        break;
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // The picker returns no data; the choice is read from the app holder after
            // getCityLocalInfo refreshes it. An unsupported or empty choice opens the change-city
            // page instead of updating the city.
            if (requestCode == RequestCodeForSelectCity && resultCode == RESULT_OK) {
                Utils.getCityLocalInfo(this);
                String mcity = AppHolder.getInstance().currentCity.getCityName();
                String mcityCode = AppHolder.getInstance().currentCity.getCode();
                if (mcity!=null&&mcityCode!=null&&!mcity.equals("")&&!mcityCode.equals("")) {
                        if(!Utils.isSelectCityAvailable(mcity)){
                            gotoNoAvailableWebViewPage(mcity);
                        }else{
                            city = mcity;
                            cityCode = mcityCode;
                            city_select.setText(city);
                        }
                }else {
                    gotoNoAvailableWebViewPage("");
                }
            }else if (requestCode ==263&&resultCode == RESULT_OK&&data!=null){
            	String mcity = data.getStringExtra("city");
            	String mcityCode = data.getStringExtra("cityCode");
            	if(mcity!=null&&mcityCode!=null&&!mcity.equals("")&&!mcityCode.equals("")){
            		city = mcity;
                    cityCode = mcityCode;
                    city_select.setText(city);
            	}
            }
    }
	
	/**
	 * Applies a city returned in an intent, with the same both-non-empty rule as the 263 branch;
	 * the request and result codes are not checked.
	 */
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (data!=null) {
			String mcity = data.getStringExtra("city");
			String mcityCode = data.getStringExtra("cityCode");
			if (mcity!=null&&mcityCode!=null&&!mcity.equals("")&&!mcityCode.equals("")) {
				city = mcity;
				cityCode = mcityCode;
				city_select.setText(city);
			}
		}
	}

	@Override
	public void setOthers() {
		// Parses the bundled city list only when the shared list is null or empty, so a failed
		// parse, which stores null, is tried again on the next setOthers.
		if(AppHolder.getInstance().allCitys==null||AppHolder.getInstance().allCitys.size()==0){
			new RefreshCityList().execute();
		}
		// The wait dialog must exist before showWait; otherwise showWait and dismissWait do
		// nothing.
		wait = new WaitDialog(HomePageActivity.this);
		
		try {
			RequestParams params=new RequestParams();
			// Home-category request; its reply sets the tiles, ads, service cities and a
			// stored-login refresh, and it is re-sent on failure codes up to the retry limit.
			ZApplication.useHttp(this,params,"http://www.homeportal.example/homeCategory/201",new HttpResponseHandler("http://www.homeportal.example/homeCategory/201",this,this));
			showWait();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (adImages != null && adImages.size()>0) {
			dealViewPaper();
		}
		updateVersion();
		getActivitiesInfo();
	}
	
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Parses the raw cities XML with a SAX reader into a list of CityInfo on a background thread
	 * and stores it in the app holder on the UI thread. Any parse or read error yields null.
	 */
	public class RefreshCityList extends AsyncTask<Void, Void, List<CityInfo>> {

		@Override
		protected List<CityInfo> doInBackground(Void... params) {
			List<CityInfo> list = null;
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser;
				parser = factory.newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();
				XML2List helperHandler = new XML2List();
				xmlReader.setContentHandler(helperHandler);
				InputStream stream = getResources().openRawResource(
						R.raw.cities);
				InputSource is = new InputSource(stream);
				xmlReader.parse(is);
				// The stream is closed only after a successful parse; on an exception it is left
				// to be reclaimed.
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
	
	/**
	 * Logs in again with stored credentials according to loginTag: tags 0 and 1 use name and
	 * password, tags 4 to 6 use a third-party id. Any other tag, or a third-party login with no
	 * id, clears the stored login and last-used address.
	 */
	private void getUserLoginInfo(UserInfo info){
		if("0".equals(loginTag)||"1".equals(loginTag)){
			RequestParams params=HttpRequesterUtil.requestUsernamePasswordLoginParams(info.getUserName(), info.getPassWord());
			try {
				ZApplication.useHttp(this,params,"https://www.homeportal.example/register/1104", new HttpResponseHandler("https://www.homeportal.example/register/1104",this,this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if("4".equals(loginTag)||"5".equals(loginTag)||"6".equals(loginTag)){
			 // thirdPlatId is kept in the field so the success branch of onSuccess can save it in
			 // the rebuilt user record.
			 thirdPlatId = info.getThirdPlatId();
			 if (thirdPlatId == null || thirdPlatId.equals("")) {
				 Utils.clearUserLoginInfo(HomePageActivity.this);
					Utils.clearUserLastUsedAddress(HomePageActivity.this);
				return;
			 }
			RequestParams params=HttpRequesterUtil.request3rdLoginParams(this,info.getAvatar(),loginTag,info.getNickname(),info.getThirdPlatId());
			try {
				ZApplication.useHttp(this,params,"http://www.homeportal.example/register/1111", new HttpResponseHandler("http://www.homeportal.example/register/1111",this,this));
				showWait();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Utils.clearUserLoginInfo(HomePageActivity.this);
			Utils.clearUserLastUsedAddress(HomePageActivity.this);
		}
	}
	/**
	 * Requests current activity info; a reply with actInfo opens the activity image screen while
	 * this screen is in front.
	 */
	private void getActivitiesInfo(){
		try{
			RequestParams params=new RequestParams();
			ZApplication.useHttp(this,params,"http://www.homeportal.example/homeCategory/102",new HttpResponseHandler("http://www.homeportal.example/homeCategory/102",this,this));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every reply first closes the wait dialog and reveals the content container, then branches on
	 * the action string the request was sent with.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response,int result,String action) {
		LLog.d("", ""+response.toString());
		dismissWait();
		containerLayout.setVisibility(View.VISIBLE);
		String resultCode = response.optString("result");
		// Both login actions share this branch; result 1100 means success and anything else clears
		// the stored login.
		if (action.equals("https://www.homeportal.example/register/1104") || action.equals("http://www.homeportal.example/register/1111") || action.equals("http://www.homeportal.example/register/1113")) {
			if (resultCode.equals("1100")) {
				JSONObject userObject = response.optJSONObject("userinfo");
				String userId = userObject.optString("id");
				String mobile = userObject.optString("mobile");
				String username = userObject.optString("username");
				String nickname = userObject.optString("nickname");
				String score = userObject.optString("score");
				String avatar = userObject.optString("avatar");
				String money = userObject.optString("money");
				String paypwd = userObject.optString("paypwd");
				String password = userObject.optString("password");
				String email = userObject.optString("email");
				JSONArray defaultaddr = userObject.optJSONArray("defaultAddress");
				TakeAddress deTakeAddress = null;
				// Each address overwrites the previous one, so the last element of defaultAddress
				// becomes the default; an array of three keeps the third.
				if (defaultaddr!=null&&defaultaddr.length()>0) {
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
				info.setUserPhone(mobile);
				info.setAvatar(avatar);
				info.setMoney(money);
				info.setPassWord(password);
				info.setNickname(nickname);
				info.setScore(score);
				info.setUserId(userId);
				info.setUserName(username);
				info.setUserSource(loginTag);
				// Only the presence of a pay password is stored, as a flag: a non-empty value
				// gives true.
				info.setHasPaypwd((paypwd!=null&&!paypwd.equals(""))?true:false);
				info.setDefaultAddress(deTakeAddress);
				info.setEmail(email);
				info.setThirdPlatId(thirdPlatId);
				Utils.saveUserLogin(info, HomePageActivity.this);
				Intent intent = new Intent();
				intent.putExtra("UserInfo", info);
				LLog.d("登录成功返回数据", info.toString());
				// The rebuilt user is saved locally and also set as this activity's result under
				// the UserInfo extra.
				setResult(RESULT_OK, intent);
			} else {
				Utils.clearUserLoginInfo(HomePageActivity.this);
				Utils.clearUserLastUsedAddress(HomePageActivity.this);
			}
		} else if (action.equals("http://www.homeportal.example/homeCategory/201")) {
			// Result 100 is success for the home-category request.
			if (resultCode.equals("100")) {
				retryTimes=0;
				UserInfo userInfo = Utils.getUserLogin(HomePageActivity.this);
				// A stored login with a non-empty source is refreshed; loginTag must be set first
				// because getUserLoginInfo branches on it.
				if (userInfo!=null&&userInfo.getUserSource()!=null&&!userInfo.getUserSource().equals("")) {
					loginTag=userInfo.getUserSource();
					getUserLoginInfo(userInfo);
				}else {
					Utils.clearUserLoginInfo(HomePageActivity.this);
				}
				cityNoCoverTip=response.optString("cityNoCoverTip");
				
				AppHolder.cityNotAvailableAddress=response.optString("cityNotAvailableAddress");
				
				Utils.OrderDetailDisplayType=response.optInt("displayOrderType");
				
				JSONArray serviceCityArray = response.optJSONArray("cityList");
				// The shared service-city list is replaced only when the reply has a non-empty
				// cityList; an empty or missing list leaves the earlier names in place.
				if (serviceCityArray!=null && serviceCityArray.length()>0) {
					 
					if (AppHolder.serviceCityList == null) {
						AppHolder.serviceCityList = new ArrayList<String>();
					}else {
						AppHolder.serviceCityList.clear();
					}
					
					for (int i = 0; i < serviceCityArray.length(); i++) {
						JSONObject obj = serviceCityArray.optJSONObject(i);
						AppHolder.serviceCityList.add(obj.optString("name"));
					}
				}
				
				JSONArray homeAdInfoList = response.optJSONArray("homeAdInfoList");
				if (homeAdInfoList!=null && homeAdInfoList.length()>0) {
					// Ads are parsed only when none are cached; each Poster gets its index as id
					// and falls back from appImgpath to imgpath when the first is blank.
					if(adImages==null||adImages.size()==0){
						adImages = new ArrayList<Poster>();
						for (int i = 0; i < homeAdInfoList.length(); i++) {
							JSONObject obj = homeAdInfoList.optJSONObject(i);
							String img = obj.optString("appImgpath");
							if(img==null||img.trim().equals("")){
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
						
						// The pager is built only while the dot layout is still found in the view
						// hierarchy.
						if(findView(R.id.dot_layout)!=null){
							if (adImages!=null && adImages.size()>0) {
								dealViewPaper();
							}
						}
					}
						
				}
				BeanMain schoolBean=null; 
				BeanMain marketBean=null;
				BeanMain LaundryBean=null;
				BeanMain foodFrameBean=null;
				BeanMain nullBean=null;
				BeanMain homeMakingBean=null;
				root_relative.setBackgroundResource(R.drawable.homepage_bg_sb);
				JSONArray homeCategoryList = response.optJSONArray("homeCategoryList");
				if (homeCategoryList!=null && homeCategoryList.length()>0) {
					 
					// Each category is matched on its belong value; when two entries share a
					// value, the later one wins. Categories with other values are ignored.
					for (int i = 0; i < homeCategoryList.length(); i++) {
						JSONObject obj = homeCategoryList.optJSONObject(i);
						if(obj.optInt("belong")==100){
							foodFrameBean = optBeanMain(obj);
						}else if(obj.optInt("belong")==SystemModelType.Laundry.value()){
							LaundryBean=optBeanMain(obj);
						}else if(obj.optInt("belong")==SystemModelType.School.value()){
							schoolBean=optBeanMain(obj);
						}else if(obj.optInt("belong")==SystemModelType.Market.value()){
							marketBean=optBeanMain(obj);
						}else if(obj.optInt("belong")==SystemModelType.HomeMaking.value()){
							homeMakingBean=optBeanMain(obj);
						}else if(obj.optInt("belong")==SystemModelType.Undefine.value()){
							nullBean=optBeanMain(obj);
						}
						
					}
					// A placeholder tile is made only when homeCategoryList is non-empty and has
					// no undefined-type entry; its icon value is not an image address, so the icon
					// loader gets it as given.
					if(nullBean==null){
						nullBean=new BeanMain();
						nullBean.setTitle("敬请期待");
						nullBean.setDescription("更多服务上线");
						nullBean.setImgBg("#ffffff");
						nullBean.setIcon("www");
						nullBean.setParentId("0");
					}
					
				}
				// Slots 1 to 4 have fixed categories; setViewInfos returns early for a null bean,
				// so a missing category leaves its slot's layout defaults and no click handler.
				setViewInfos(R.id.layout1, R.id.icon_image_1,R.id.title_1, R.id.content_prefix_1, foodFrameBean);
				setViewInfos(R.id.layout2, R.id.icon_image_2, R.id.title_2, R.id.content_prefix_2, marketBean);
				setViewInfos(R.id.layout3, R.id.icon_image_3, R.id.title_3, R.id.content_prefix_3, schoolBean);
				setViewInfos(R.id.layout4, R.id.icon_image_4, R.id.title_4, R.id.content_prefix_4, LaundryBean);
				if(homeMakingBean!=null){
					setViewInfos(R.id.layout5, R.id.icon_image_5,R.id.title_5, R.id.content_prefix_5, homeMakingBean);
				}else{
					setViewInfos(R.id.layout5, R.id.icon_image_5,R.id.title_5, R.id.content_prefix_5, nullBean);
				}
				
			// Runs after the tiles are set, so an unsupported current city still sees the loaded
			// tiles under the change-city page.
			if(!Utils.isSelectCityAvailable(city)){
				gotoNoAvailableWebViewPage(city);
			}
		}else{
				
				// Counts failures: replies 1 to 3 re-send the request, and the fourth failed reply
				// shows the server error and stops. With no success, four requests are sent in
				// all.
				retryTimes++;
				if(retryTimes==4){
					Utils.toastError(HomePageActivity.this,response.optString("error"));
				}else{
					try {
						RequestParams params=new RequestParams();
						ZApplication.useHttp(this,params,"http://www.homeportal.example/homeCategory/201",new HttpResponseHandler("http://www.homeportal.example/homeCategory/201",this,this));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			}
		}else if (action.equals("http://www.homeportal.example/homeCategory/102")) {
			if (resultCode.equals("100")) {
				JSONObject actInfo=response.optJSONObject("actInfo");
				if(actInfo!=null){
					String wapUrl=actInfo.optString("wapUrl");
					String appImg=actInfo.optString("appImg");
					String actName=actInfo.optString("actName");
					// The image screen opens only while this activity's simple class name, taken
					// from its toString, matches; a subclass would not match.
					if(getRunningActivityName().equals("HomePageActivity")) {
						Intent intent = new Intent(HomePageActivity.this,ActivityImgViewActivity.class);
						intent.putExtra("url",wapUrl);
						intent.putExtra("logo",appImg);
						intent.putExtra("actName",actName);
						startActivity(intent);
					}
				}
			}
		}else if(action.equals("https://www.homeportal.example/partnerSysConfig/2503")){
			if (resultCode.equals("2500")) {
				String currentv = Utils.getVersion(HomePageActivity.this);
				LLog.i("检查更新", ""+response.toString());
				try {
					String serverVersion=response.optString("newVersion");
					if(serverVersion!=null&&serverVersion.length()>0){
						// compareVersion above 0 means the server version is newer; an equal or
						// older version shows nothing.
						if(Utils.compareVersion(serverVersion,currentv)>0){
							versionInfo = new VersionInfo();
							versionInfo.setApkname(response.optString("newName"));
							versionInfo.setApknum(response.optString("newVersion"));
							versionInfo.setApksize(response.optString("newSize"));
							versionInfo.setApkurl(response.optString("newUrl"));
							versionInfo.setContent(response.optString("content"));
							// optString returns an empty string rather than null for a missing
							// key, so a missing md5 is stored as empty and later fails the MD5
							// check.
							versionInfo.setApkMd5(response.optString("md5")==null?"":response.optString("md5"));
							// The fixed base address with its trailing slash removed, followed by
							// newUrl, which is expected to start with a slash. getString throws
							// JSONException when newUrl is missing, so no dialog is shown then.
							serverAPKPath="https://www.homeportal.example/".substring(0,"https://www.homeportal.example/".length()-1)+response.getString("newUrl");
							versionInfo.setApkversion(response
									.getString("newVersion"));
							showHintUpdateDialog(versionInfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				
		}
		}
	}
	
	/**
	 * Maps one category entry to a BeanMain: appImgOther becomes the tile background color,
	 * appImgSmall the icon, appUrl the child id and belong the parent id. A blank appUrl marks the
	 * bean as big.
	 */
	public BeanMain optBeanMain(JSONObject obj){
		BeanMain  bean = new BeanMain();
		String appImgOther=obj.optString("appImgOther");
		bean.setImgBg(appImgOther);
		String appImgSmall=obj.optString("appImgSmall");
		bean.setIcon(appImgSmall);
		String childId=obj.optString("appUrl");
		String categoryName=obj.optString("categoryName");
		String parentId=obj.optString("belong");
		String description=obj.optString("description");
		bean.setParentId(parentId);
		bean.setTitle(categoryName);
		bean.setDescription(description);
		bean.setChildId(childId);
		bean.setTitleColor(obj.optString("titleColor"));
		bean.setDescriptionColor(obj.optString("descriptionColor"));
		bean.setDuty(obj.optDouble("duty"));
		bean.setId(obj.optString("id"));
		if(childId==null||childId.trim().equals("")){
			bean.setBig(true);
		}else{
			bean.setBig(false);
		}
		return bean;
	}
	/**
	 * Takes the text between the last dot and the @ in this object's toString; with the default
	 * toString that is the simple class name, for example "HomePageActivity".
	 */
	private String getRunningActivityName(){ 
	   String contextString = this.toString(); 
	   return contextString.substring(contextString.lastIndexOf(".")+1, contextString.indexOf("@")); 
	} 
	
	/**
	 * Builds a tile view whose click reads its BeanMain back from the view tag, so setData is
	 * expected to store the bean there. The target comes from startIntentBegin; a non-blank child
	 * id adds childId and childName extras, and a null intent does nothing.
	 */
	public HomeItemView generateHomeItemView(final BeanMain bean){
		HomeItemView itemView=new HomeItemView(HomePageActivity.this);
		itemView.setData(bean);
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BeanMain mBeanMain=(BeanMain) v.getTag();
				String parentId=mBeanMain.getParentId();
				String childId=mBeanMain.getChildId();
				Intent intent =null;
				if(childId==null||childId.trim().equals("")){
					intent=startIntentBegin(mBeanMain);
				}else{
					intent=startIntentBegin(mBeanMain);
					if(intent!=null){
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

	/**
	 * Gives the layout a filled rounded background when the color string contains "#"; the eight
	 * radius values are x and y pairs for the four corners. A color that fails to parse keeps the
	 * paint's default color.
	 */
	public void setLayoutResource(LinearLayout layout,ImageView icon,String colorString,String iconUrl){
		if(layout!=null&&colorString!=null&&colorString.contains("#")){
			int radius=(int) getResources().getDimension(R.dimen.home_item_img_radius);
			float[] outerR=new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
			RoundRectShape roundRectShape=new RoundRectShape(outerR,null,null);
			ShapeDrawable shapeDrawable=new ShapeDrawable(roundRectShape);
			try{
				shapeDrawable.getPaint().setColor(Color.parseColor(colorString));
			}catch (Exception e) {
			}
			shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
			layout.setBackgroundDrawable(shapeDrawable);
		}
		if(icon!=null){
			ZApplication.setImageWithDiffDisplayImageOptions(iconUrl,icon,null,ZApplication.cafeteriaTypeSelectedDefaultOptions);
		}
	}

	/**
	 * Fills one home slot with the bean's title, description, colors and background, then sets its
	 * click handler. A null bean returns before any view is touched.
	 */
	private void setViewInfos(int layoutRid,int iconRid,int titleRid,int contentRid,final BeanMain bean){
		if(bean==null){
			return;
		}
		LinearLayout layout1=(LinearLayout) findView(layoutRid);
		ImageView icon1=(ImageView) findView(iconRid);
		String titleText=bean.getTitle()==null?"":bean.getTitle();
		String descriptionText=bean.getDescription()==null?"":bean.getDescription();
		((TextView) findView(titleRid)).setText(titleText);
		((TextView) findView(contentRid)).setText(descriptionText);
		// A text color is applied only when it contains "#" and parses; otherwise the layout's
		// color stays.
		if(bean.getTitleColor()!=null&&bean.getTitleColor().contains("#")){
			try{
				((TextView) findView(titleRid)).setTextColor(Color.parseColor(bean.getTitleColor()));
			}catch (Exception e1) {
			}
		}
		if(bean.getDescriptionColor()!=null&&bean.getDescriptionColor().contains("#")){
			try{
				((TextView) findView(contentRid)).setTextColor(Color.parseColor(bean.getDescriptionColor()));
			}catch (Exception e1) {
			}
		}
		setLayoutResource(layout1,icon1,bean.getImgBg(),bean.getIcon());
		layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//济南或服务城市列表中的城市才提供服务
				boolean hasService=false;
				// The default city always has service; any other city needs a service-city entry
				// that contains it or that it contains. For example, an entry "Lake" matches a
				// current city "Lake City" because that city contains the entry.
				if(city.contains("济南")){
					hasService=true;
				}
				for(String cycleCity:AppHolder.serviceCityList){
					if(cycleCity.contains(city)||city.contains(cycleCity)){
						hasService=true;
						break;
					}
				}
				if(hasService){
					// Parent and child ids select the target as in generateHomeItemView.
					bean.getParentId();
					String childId=bean.getChildId();
					Intent intent=null;
					if(childId==null||childId.trim().equals("")){
						intent=startIntentBegin(bean);
					}else{
						intent=startIntentBegin(bean);
						if(intent!=null){
							intent.putExtra("childId", childId);
							intent.putExtra("childName", bean.getTitle());
						}
					}
					if(intent!=null){
						startActivity(intent);
					}
				}else{
					// Without service, the change-city page opens with an empty city name.
					gotoNoAvailableWebViewPage("");
				}
			}
		});
	}
	
	
	/**
	 * A transport failure closes the wait dialog and shows a generic server error; the
	 * home-category retry counter is not changed here.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable,String action) {
		dismissWait();
		Utils.toastError(HomePageActivity.this,R.string.server_exception);
	}

	@Override
	public void dataError(int result, JSONObject response) {
		dismissWait();
	}
	
	public void dismissWait(){
    	// Both helpers check the dialog's showing state, so repeated calls are harmless.
    	if(wait!=null&&wait.isShowing()){
    		wait.dismiss();
    	}
    }
    public void showWait(){
    	if(wait!=null&&!wait.isShowing()){
    		wait.show();
    	}
    }

	

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown=false;
        // Only a back key-down is consumed. If the last first press was at 10000 ms, a press at
        // 11500 (1500 apart, under 2000) exits, while one at 12500 (2500 apart) shows the toast
        // again and becomes the new first press.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) >= waitTime) {
                Toast.makeText(getApplicationContext(), R.string.exit_touch_two, Toast.LENGTH_SHORT).show();
                touchTime = currentTime;
            } else {
                // Every activity tracked by AppManager is finished before the process is ended.
                AppManager.getAppManager().AppExit(this);
                System.exit(0);
            }
            isDown = true;
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }


	@Override
	public void onPagerClick(int position) {
		LLog.d("onPagerClick","position="+position);
		// Ignores clicks when no ads are loaded or the index is past the list end; a blank belong
		// value also does nothing.
		if(adImages==null||adImages.size()==0){
			return;
		}
		if(adImages.size()<=position){
			return;
		}
		Poster currentPoster = adImages.get(position);
		String belong = currentPoster.getBelong();
		if(belong==null||belong.trim().equals("")){
			return;
		}
		// Ad types 1, 5, 6, 7 and 9 open a merchant menu with FLAG_ACTIVITY_CLEAR_TOP when the ad
		// names a cafeteria, and otherwise a list screen for that type. Type 2 does the same with
		// its own screens. In the merchant case category is passed as the trimmed string, in the
		// list case as an int.
		if(belong.trim().equals("1")){
			//TakeOutAndOrderActivity 外卖
			if(currentPoster.getAssortId()!=null){
				if(currentPoster.getCafeteriaId()!=null&&currentPoster.getCafeteriaId().length()>0){
					Intent intent = new Intent(HomePageActivity.this,MenuActivity.class);
					TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
					takeOutMerchant.setId(currentPoster.getCafeteriaId());
					intent.putExtra("TakeOutMerchant", takeOutMerchant);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("category", belong.trim());
					startActivity(intent);
				}else{
					Intent intent = new Intent(HomePageActivity.this,TakeOutAndOrderActivity.class);
					intent.putExtra("category", 1);
					intent.putExtra("homeAssortId", currentPoster.getAssortId());
					intent.putExtra("homeAssortName", currentPoster.getAssortName());
					startActivity(intent);
				}
				// Every branch of type 1 returns here, including when assortId is null, so nothing
				// below runs.
				return;
			}
			return;
		}else if(belong.trim().equals("2")){
			//HighGradeMenuActivity 高级 
			if(currentPoster.getAssortId()!=null){
				if(currentPoster.getCafeteriaId()!=null&&currentPoster.getCafeteriaId().length()>0){
					Intent highGradeIntent = new Intent(HomePageActivity.this,HighGradeMenuActivity.class);
					HighGradeTakeout mHighGradeTakeout =new HighGradeTakeout();
					mHighGradeTakeout.setId(currentPoster.getCafeteriaId());
					highGradeIntent.putExtra("HighGradeTakeout", mHighGradeTakeout);
					startActivity(highGradeIntent);
				}else{
					Intent intent = new Intent(HomePageActivity.this,HighGradeParentActivity.class);
					intent.putExtra("category", 2);
					intent.putExtra("homeAssortId", currentPoster.getAssortId());
					intent.putExtra("homeAssortName", currentPoster.getAssortName());
					startActivity(intent);
				}
				
				return;
			}
		}else if(belong.trim().equals("5")){
			if(currentPoster.getAssortId()!=null){
				if(currentPoster.getCafeteriaId()!=null&&currentPoster.getCafeteriaId().length()>0){
					Intent intent = new Intent(HomePageActivity.this,MenuActivity.class);
					TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
					takeOutMerchant.setId(currentPoster.getCafeteriaId());
					intent.putExtra("TakeOutMerchant", takeOutMerchant);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 					intent.putExtra("category", belong.trim());
					startActivity(intent);
				}else{
					// Schoolyard ads without a cafeteria open the campus picker with no assort
					// extras.
					Intent intent = new Intent(HomePageActivity.this,SchoolyardCatActivity.class);
					startActivity(intent);
				}
				return;
			}
		}else if (belong.trim().equals("6")) {
			if(currentPoster.getAssortId()!=null){
				if(currentPoster.getCafeteriaId()!=null&&currentPoster.getCafeteriaId().length()>0){
					Intent intent = new Intent(HomePageActivity.this,MenuActivity.class);
					TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
					takeOutMerchant.setId(currentPoster.getCafeteriaId());
					intent.putExtra("TakeOutMerchant", takeOutMerchant);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("category", belong.trim());
					startActivity(intent);
				}else{
					Intent intent = new Intent(HomePageActivity.this,TakeOutAndOrderActivity.class);
					intent.putExtra("category", 6);
					intent.putExtra("homeAssortId", currentPoster.getAssortId());					
					intent.putExtra("homeAssortName", currentPoster.getAssortName());
					startActivity(intent);
				}
				return;
			}
		}else if(belong.trim().equals("9")){
			if(currentPoster.getAssortId()!=null){
				if(currentPoster.getCafeteriaId()!=null&&currentPoster.getCafeteriaId().length()>0){
					Intent intent = new Intent(HomePageActivity.this,MarketMenuActivity.class);
					TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
					takeOutMerchant.setId(currentPoster.getCafeteriaId());
					intent.putExtra("TakeOutMerchant", takeOutMerchant);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("category", belong.trim());
					startActivity(intent);
				}else{
					Intent intent = new Intent(HomePageActivity.this,MarketParentActivity.class);
					intent.putExtra("category", 9);
					intent.putExtra("homeAssortId", currentPoster.getAssortId());					
					intent.putExtra("homeAssortName", currentPoster.getAssortName());
					startActivity(intent);
				}
				
				return;
			}
		}else if(belong.trim().equals("11")){
			Intent intent = new Intent(HomePageActivity.this,CookActivity.class);
			startActivity(intent);
		}else if(belong.trim().equals("7")){
			if(currentPoster.getAssortId()!=null){
				if(currentPoster.getCafeteriaId()!=null&&currentPoster.getCafeteriaId().length()>0){
					Intent intent = new Intent(HomePageActivity.this,MenuActivity.class);
					TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
					takeOutMerchant.setId(currentPoster.getCafeteriaId());
					intent.putExtra("TakeOutMerchant", takeOutMerchant);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("category", belong.trim());
					startActivity(intent);
				}else{
					// Breakfast ads without a cafeteria open the breakfast screen with no extras.
					Intent intent = new Intent(HomePageActivity.this,BreakfastActivity.class);
					startActivity(intent);
				}
				
			}
		}else if(belong.trim().equals("99")){
			Intent intent = new Intent(HomePageActivity.this,ActivitiesWebViewActivity.class);
			intent.putExtra("url", currentPoster.getWapUrl());
			if(currentPoster.getAssortName()!=null&&!currentPoster.getAssortName().equals("")){
				intent.putExtra("title", currentPoster.getAssortName());
			}
			startActivity(intent);
		}else if(belong.trim().equals("98")){
			Intent intent = new Intent(HomePageActivity.this,ActivitiesWebViewActivity.class);
			intent.putExtra("url", currentPoster.getWapUrl());
			if(currentPoster.getAssortName()!=null&&!currentPoster.getAssortName().equals("")){
				intent.putExtra("title", currentPoster.getAssortName());
			}
			startActivity(intent);
		}
	}
	
	/**
	 * Maps a tile's parent id to its screen and returns null for any id not listed, which callers
	 * treat as no action. Id 5 checks the stored campus: none opens the campus picker, otherwise
	 * the takeout list opens filtered by that school. Id 100 passes the bean's duty and id to the
	 * food-frame screen.
	 */
	private Intent startIntentBegin(BeanMain bean) {
		Intent intent = null;
		String parentId=bean.getParentId();
		if (parentId.equals("1")) {
			intent = new Intent(HomePageActivity.this,TakeOutAndOrderActivity.class);
		}else if(parentId.equals("2")){
			intent = new Intent(HomePageActivity.this,HighGradeParentActivity.class);
		}else if(parentId.equals("5")){
        	HashMap<String, String> map = Utils.getSchoolyard(HomePageActivity.this);
		    if(map == null){
		    	//尚未选择校园
			   intent = new Intent(HomePageActivity.this,SchoolyardCatActivity.class);
			   }else{
			    intent = new Intent(HomePageActivity.this,TakeOutAndOrderActivity.class);
			    intent.putExtra("tag", true);
				intent.putExtra("schoolId", map.get("schoolId"));
				intent.putExtra("schoolname", map.get("schoolname"));
			  }
			}else if(parentId.equals("3")){
				intent = new Intent(HomePageActivity.this,GroupListAndOrderActivity.class);
			}else if(parentId.equals("4")){
				intent = new Intent(HomePageActivity.this,MallListAndOrderActivity.class);
			}else if (parentId.equals("6")) {
				intent = new Intent(HomePageActivity.this,TakeOutAndOrderActivity.class);
				intent.putExtra("category", 6);
			}else if(parentId.equals("7")){
				intent = new Intent(HomePageActivity.this,BreakfastActivity.class);
			}else if(parentId.equals("9")){
				intent = new Intent(HomePageActivity.this,MarketParentActivity.class);
			}else if(parentId.equals("11")){
				intent = new Intent(HomePageActivity.this,CookActivity.class);
			}else if(parentId.equals(SystemModelType.HomeMaking.value()+"")){
				intent = new Intent(HomePageActivity.this,HomeMakingActivity.class);
			}else if(parentId.equals("100")){
				intent=new Intent(HomePageActivity.this,ActivityFoodFrame.class);
				intent.putExtra("duty", bean.getDuty());
				intent.putExtra("id", bean.getId());
			}
			return intent;
	}
	/**
	 * Opens the change-city page with request code 263; onActivityResult reads the new city and
	 * code from that page's result extras.
	 */
	private void gotoNoAvailableWebViewPage(String city) {
		Intent intent = new Intent(HomePageActivity.this,
				ActivityWebViewChangeCity.class);
		intent.putExtra("city",city);
		startActivityForResult(intent,263);
	}

	/**
	 * Shows a no-service notice, with a fixed fallback text when the given text is null;
	 * confirming opens the city picker under RequestCodeForSelectCity.
	 */
	private void showNoServiceTipDialog(String noServiceTips) {
		final HintMessageDialog hintDialog=new HintMessageDialog(HomePageActivity.this);
		hintDialog.showDefaultDialogVariableButtons("提醒", noServiceTips==null?"您所在的城市指动生活尚未覆盖！敬请期待！":noServiceTips,
				new HintDialogListener() {
					
					@Override
					public void submitListener() {
						hintDialog.dismiss();
						Intent intent = new Intent(HomePageActivity.this,
								IndexableListViewActivity.class);
						startActivityForResult(intent,
								RequestCodeForSelectCity);
					}
					
					@Override
					public void cancelListener() {
						hintDialog.dismiss();
					}
				}, "取消","切换城市");
	}
	
}
