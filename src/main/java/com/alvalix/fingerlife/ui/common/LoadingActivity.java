/*
 * Runs the splash screen: a background task parses the bundled city XML into AppHolder.allCitys,
 * and after 500 ms a network check either prompts for settings or sends the init request and
 * starts location. Progress is shown in two phases on a non-draggable seek bar. Worker threads
 * post messages to mHandler, and each message moves the bar by one. Phase one climbs to 50 while
 * the request and location run. Phase two runs to 90 once init succeeds or a location result comes
 * back. At 90, with both isLocation and isLoaded set, getActivitiesInfo picks the next screen;
 * network, init and retry failures lead to ActivityReload.
 */
package com.alvalix.fingerlife.ui.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.takeout.GetTakeOutForPositionActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.LogUtil;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.XML2List;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.ResponseBody;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoadingActivity extends BaseActivity implements HttpResponse {

	@BindView(R.id.seek_bar)
	SeekBar seekBar;

	/**
	 * Keeps the phase-one thread looping; the handler clears it when progress reaches 50, and
	 * onResume sets it again.
	 */
	private boolean isSeek1 = true;
	/**
	 * Keeps the phase-two thread looping; cleared by the handler once progress reaches 90.
	 */
	private boolean isSeek2 = true;
	/**
	 * Both isLocation and isLoaded must be true when progress reaches 90, or getActivitiesInfo is
	 * not called.
	 */
	private boolean isLocation = false;
	private boolean isLoaded = false;

	/**
	 * Counts consecutive init responses whose result is not "1000"; reset on success.
	 */
	private int retryTimes = 0;//请求失败次数

	private static final int MsgWhat_CheckNetWork = 0x11;
	private static final int MsgWhat_SeekInit = 0x12;
	private static final int MsgWhat_SeekDone = 0x13;
	protected static final String TAG = "alvalix";

	/**
	 * Created on the main thread, so handleMessage runs there and can touch seekBar even though
	 * the progress messages come from background threads.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MsgWhat_CheckNetWork:
				LLog.d("", "MsgWhat_CheckNetWork");
				if (!Utils.isHavingNetWork(LoadingActivity.this))
					showHintDialog("无可用网络连接，查看网络设置？");
				else {
					if (!Utils.isConn(LoadingActivity.this))
						showHintDialog("无法连接到网络，查看网络设置？");
					else {

						// Init request and location start together; their results arrive through
						// onSuccess/onFailure and the noticeChildLocation callbacks.
						loadUploadinit();

						locationIfGranted();

						// Posts one SeekInit every 60 ms until isSeek1 is cleared: from 0 to 50 is
						// 50 steps, about 3 seconds.
						new Thread() {
							public void run() {
								super.run();
								while (isSeek1) {
									mHandler.sendEmptyMessage(MsgWhat_SeekInit);
									try {
										Thread.sleep(60);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}.start();

					}
				}
				break;
			case MsgWhat_SeekInit:
				// Messages already queued when isSeek1 is cleared still arrive, so the bound is
				// checked here as well as in the thread.
				int p1 = seekBar.getProgress();
				if (p1 < 50)
					seekBar.setProgress(p1 + 1);
				else {
					isSeek1 = false;
				}
				break;
			case MsgWhat_SeekDone:
				int p2 = seekBar.getProgress();
				// Phase two runs from 50 to 90, 40 steps; at the 5 ms interval used by its threads
				// that is roughly 200 ms.
				if (p2 < 90)
					seekBar.setProgress(p2 + 1);
				else {
					isSeek2 = false;
					if (isLocation && isLoaded) {
						LLog.w(TAG, "000000000000000000000000000");
						getActivitiesInfo();
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms both loop flags so that phase threads started after returning to this screen
		// keep running.
		isSeek1 = true;
		isSeek2 = true;
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_loading);
		ButterKnife.bind(this);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void setOthers() {
		// Progress is driven only by mHandler messages, never by the user.
		seekBar.setEnabled(false);//禁止拖动
		new RefreshCityList().execute();
		mHandler.sendEmptyMessageDelayed(MsgWhat_CheckNetWork, 500);
	}

	/**
	 * 请求存储权限
	 */
	@Override
	public void requestStoragePermissions() {
		super.requestStoragePermissions();
	}

	/**
	 * 请求位置权限
	 */
	@Override
	public void requestLocationPermissions() {
		super.requestLocationPermissions();
	}

	private void showHintDialog(String info) {
        // Shows the dialog only when this activity is on top of the stack; otherwise nothing is
        // shown and the screen keeps waiting.
        if (Utils.ifCurrentActivityTopStack(this)) {
			final HintMessageDialog hintDialog = new HintMessageDialog(this);
			hintDialog.showHintDialogForSetHead(info, new HintDialogListener() {
				@Override
				public void submitListener() {
					hintDialog.dismiss();
					// API levels above 13 open the general settings screen; older ones open
					// wireless settings.
					if (Build.VERSION.SDK_INT > 13)
						startActivity(new Intent(Settings.ACTION_SETTINGS));
					else
						startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
				}
				@Override
				public void cancelListener() {
					hintDialog.dismiss();
					// Declining leaves the splash and moves to the reload screen.
					startActivity(new Intent(LoadingActivity.this,
							ActivityReload.class));
					finish();
				}
			}, "取消", "确定");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mHandler != null) {
			// Coming back from another screen, such as settings, runs the network check again
			// after 3 seconds; onPause removes a check that has not yet run.
			mHandler.sendEmptyMessageDelayed(MsgWhat_CheckNetWork, 3000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mHandler != null) {
			mHandler.removeMessages(MsgWhat_CheckNetWork);
		}
	}

	@Override
	public void noticeChildStorageAndLocationComplete(boolean access) {
		super.noticeChildStorageAndLocationComplete(access);
		loadUploadinit();
		new Thread() {
			public void run() {
				super.run();
				while (isSeek1) {
					mHandler.sendEmptyMessage(MsgWhat_SeekInit);
					try {
						Thread.sleep(60);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public void noticeChildLocationComplete(BDLocation location) {

		if (location != null) {
			// The current city is taken from the values stored in Constant, not from the location
			// object; one SeekDone message advances the bar by a single step.
			AppHolder.getInstance().currentCity = new CityInfo(
					Constant.BDLocationCity, Constant.BDLocationCityCode);
			isLocation = true;
			mHandler.sendEmptyMessage(MsgWhat_SeekDone);
		}else{
			locationFailed();
		}
	}

	private void locationFailed(){
		HintMessageDialog dialog = new HintMessageDialog(this);
		// Both paths return through onActivityResult with request code 111: opening settings or
		// picking an address manually.
		dialog.showDefaultDialogVariableButtons("定位服务未开启",
				"请在设置里面开启GPS定位服务和授予应用定位权限",
				new HintDialogListener() {
					@Override
					public void submitListener() {
						if (Build.VERSION.SDK_INT > 13)
							startActivityForResult(new Intent(
									Settings.ACTION_SETTINGS), 111);
						else
							startActivityForResult(new Intent(
											Settings.ACTION_WIRELESS_SETTINGS),
									111);
					}

					@Override
					public void cancelListener() {
						Intent intent = new Intent(mContext,
								GetTakeOutForPositionActivity.class);
						intent.putExtra("belong", 0);
						startActivityForResult(intent, 111);
					}

				}, "手动定位地址", "去开启");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return for code 111 starts phase two, and it marks isLoaded itself, so
		// the bar can finish without an init success.
		if (resultCode == RESULT_OK && requestCode == 111) {
			Thread run = new Thread() {
				public void run() {
					super.run();
					while (isSeek2) {
						isLoaded = true;
						mHandler.sendEmptyMessage(MsgWhat_SeekDone);
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			run.start();
		}
	}

	@Override
	public void noticeChildLocationFailed() {
		super.noticeChildLocationFailed();
		// Marked true even on failure, so a later manual address result can still satisfy the
		// isLocation && isLoaded check at 90.
		isLocation = true;

		locationFailed();
	}

	@SuppressWarnings("deprecation")
	public void loadUploadinit() {
		// Stays empty when no user is logged in or the stored user has no id.
		String userId = "";
		UserInfo userInfo = Utils.getUserLogin(this);
		if (userInfo != null && userInfo.getUserId() != null) {
			userId = userInfo.getUserId();
		}
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// Screen size in pixels from the deprecated Display getters, sent as strings.
		int W = mDisplay.getWidth();
		int H = mDisplay.getHeight();
		try {
			ZApplication.useHttp(
					this,
					HttpRequesterUtil.requestInitParams_UploadInit(
							userId,
							Utils.getVersion(this),
							Build.VERSION.RELEASE == null ? "UnKown"
									: Build.VERSION.RELEASE,
							Build.MODEL == null ? "UnKown" : Build.MODEL,
							Utils.getDeviceId(this),
							Utils.getDataFormatString(new Date().getTime(),
									"yyyy-MM-dd HH:mm:ss"),
							Constant.CHANNEL_ID, W + "", H + "",
							Utils.getLocalIpAddress()),
					"http://www.api-host.example/init/1001",
					new HttpResponseHandler("http://www.api-host.example/init/1001", this,
							this));
		} catch (UnsupportedEncodingException e1) {
			// On an encoding or JSON error the exception is only printed; no callback in this
			// class handles that case.
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		LLog.e(TAG, "loadInit Failed");
		// Any transport failure goes straight to the reload screen without a retry, unlike a
		// non-success result in onSuccess.
		Utils.toastError(this, "请求超时，请检查网络连接");
		startActivity(new Intent(LoadingActivity.this, ActivityReload.class));
		finish();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		LLog.w(TAG, response.toString());
		String status_code = response.optString("result");
		// Only "1000" counts as success; the parsed init data is stored by parseAppInitJson before
		// phase two begins.
		if (status_code.equals("1000")) {
			retryTimes = 0;
			HttpRequesterUtil.parseAppInitJson(response);
				LLog.e("response = ", response.toString());
				LogUtil.printJson("123", response.toString(), "123");

				new Thread() {
					public void run() {
						super.run();
						while (isSeek2) {
							isLoaded = true;
							mHandler.sendEmptyMessage(MsgWhat_SeekDone);
							try {
								Thread.sleep(5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();
			
		} else {
			retryTimes++;
			// Gives up on the fourth consecutive non-"1000" result: counts 1 to 3 each send the
			// request again, so at most four requests go out.
			if (retryTimes == 4) {
				Utils.toastError(this, response.optString("error"));
				startActivity(new Intent(LoadingActivity.this, ActivityReload.class));
				finish();
			} else {
				loadUploadinit();
			}
		}
	}

	@Override	
	public void dataError(int result, JSONObject response) {
	}

	public void getActivitiesInfo() {
		// Request runs on the IO scheduler and the callback runs on the main thread, where
		// starting activities is allowed.
		RetrofitUtil.Api()
				.getHomeCategoryActivity(RetrofitUtil.produceParams(null))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResponseBody>(this) {
					@Override
					public void onResponseCallback(JSONObject response,
												   String resultCode) {

						LLog.w(TAG, response + "");
						// Every branch starts one activity and finishes this one; only "100" with
						// a selectable located city and a non-empty appImg leads to the image
						// screen.
						if ("100".equals(resultCode)) {

							if (!Utils
									.isSelectCityAvailable(Constant.BDLocationCity)) {
								startActivity(new Intent(LoadingActivity.this,
										Utils.getMainActivityClass()));
								finish();
							} else {

								JSONObject actInfo = response
										.optJSONObject("actInfo");
								if (actInfo != null) {
									String wapUrl = actInfo.optString("wapUrl");
									String appImg = actInfo.optString("appImg");
									String actName = actInfo.optString("actName");
									if (appImg == null || appImg.equals("")) {
										startActivity(new Intent(
												LoadingActivity.this, Utils
														.getMainActivityClass()));
										finish();
										
									}else{
										Intent intent = new Intent(
												LoadingActivity.this,
												ActivityImgViewActivity.class);
										intent.putExtra("url", wapUrl);
										intent.putExtra("logo", appImg);
										intent.putExtra("actName", actName);
										startActivity(intent);
										finish();
									}
									

								} else {
									startActivity(new Intent(LoadingActivity.this,
											Utils.getMainActivityClass()));
									finish();
								}

							}

						} else {
							startActivity(new Intent(LoadingActivity.this,
									Utils.getMainActivityClass()));
							finish();
						}
					}
				});
	}

	/**
	 * Loads the city list off the main thread; the result is stored when onPostExecute runs.
	 */
	public class RefreshCityList extends
			AsyncTask<Void, Void, List<CityInfo>> {

		@Override
		protected List<CityInfo> doInBackground(Void... arg0) {
			// Stays null when any parse or IO exception is caught, and that null is what gets
			// stored in allCitys.
			List<CityInfo> cityList = null;
			try {
				/**** 解析xml数据 ****/
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();
				// XML2List collects entries as SAX events arrive; getList is read only after parse
				// returns.
				XML2List helperHandler = new XML2List();
				xmlReader.setContentHandler(helperHandler);

				InputStream inputStream = getResources().openRawResource(
						R.raw.cities);
				InputSource is = new InputSource(inputStream);
				xmlReader.parse(is);
				inputStream.close();
				cityList = helperHandler.getList();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return cityList;
		}

		@Override
		protected void onPostExecute(List<CityInfo> result) {
			AppHolder.getInstance().allCitys = result;
		}
	}

}
