/*
 * Runs the front page's network work and feeds the results back into FrontPageActivity. It sends
 * the home requests for the food list, the header, activity info, the version check and a silent
 * re-login through ZApplication.useHttp, with itself as the HttpResponse callback. onSuccess and
 * onFailure then branch on the request URL to fill the activity's lists and widgets. The header
 * response starts the re-login from the saved UserInfo, whose source is kept in loginTag and
 * thirdPlatId so the login reply can be saved with them. A newer server version fills versionInfo
 * and serverAPKPath, which the update dialog, the permission-polling thread and the message
 * handler later pass on to the activity's update service or to the inner download task.
 */
package com.alvalix.fingerlife.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.UpdatingDialog;
import com.alvalix.fingerlife.entity.BeanMain;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.entity.FoodFrameBean;
import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.entity.RegionPanel;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.TakeOutSelector;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.VersionInfo;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.FrontPageActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.ActivityImgViewActivity;
import com.alvalix.fingerlife.utils.DownLoadFileTask;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrontPageProvider implements HttpResponse {
	private FrontPageActivity frontPageActivity;
	private int retryTimes;

	/**
	 * Static, so once a header request returns 200 this stays true for the whole process and
	 * across instances; nothing here sets it back to false.
	 */
	public static boolean isHeadRequstSuccess = false;
	/**
	 * Static banner list: parseFrontHeadInfo only builds it while it is null or empty, so a later
	 * header response never replaces a list that is already filled.
	 */
	public static ArrayList<Poster> adImages = null;// 活动推广
	/**
	 * One reference shared by the update prompt and the download-retry prompt; each show replaces
	 * it, and the listeners dismiss whatever it points to at that moment.
	 */
	public HintMessageDialog hintDialog;
	/**
	 * Created only by downloadProcessOldVersion and null before that, which is why the handler and
	 * the cancel listeners null-check it.
	 */
	public UpdatingDialog up;

	/**
	 * Null until onSuccess finds a newer server version; downloadProcess and the download task use
	 * it as it stands.
	 */
	private String serverAPKPath;
	/**
	 * Written on the UI thread by the progress dialog's cancel listener and read, then cleared, by
	 * the download thread once the file has been fetched.
	 */
	private boolean isCancelUpdate;

	/**
	 * Null until a newer version is found; downloadProcess and DownLoadFileThreadTask dereference
	 * it, so they may only run after the version check has succeeded.
	 */
	private VersionInfo versionInfo;
	/**
	 * Copied from the saved user's source in parseFrontHeadInfo before getUserLoginInfo runs, and
	 * stored back as the user source when the login reply arrives.
	 */
	private String loginTag;//用户登录的方式
	private ArrayList<TakeOutSelector> selectorList;

	private String cityNoCoverTip;
	/**
	 * mapx and mapy come only from setRequsetParams; if that was never called they are null, and
	 * JSONObject.put with a null value leaves the key out of the list request.
	 */
	private String mapx;
	private String mapy;

	/**
	 * Reused across header responses: it is cleared and refilled rather than replaced, so the
	 * activity keeps receiving the same list object.
	 */
	private ArrayList<RegionPanel> regionPanelList;
	/**
	 * Set only on the third-party re-login path; the login reply copies it into the saved
	 * UserInfo.
	 */
	private String thirdPlatId;

	public FrontPageProvider(FrontPageActivity view) {
		this.retryTimes = 0;
		this.frontPageActivity = view;

		this.hintDialog = null;

		this.up = null;
		this.isCancelUpdate = false;
		this.versionInfo = null;
	}

	/**
	 * 请求更新版本信息
	 */
	public void updateVersion() {
		if (frontPageActivity == null || frontPageActivity.isFinishing()) {
			return;
		}
		try {
			// The URL string handed to HttpResponseHandler is what onSuccess compares against, so
			// it must stay identical, scheme included, to the string in the version branch there.
			// Encoding or JSON errors are only printed, which means no callback and no update
			// prompt.
			ZApplication.useHttp(frontPageActivity, HttpRequesterUtil.updateVersion("1"), "https://www.api-host.example/partnerSysConfig/2503", new HttpResponseHandler("https://www.api-host.example/partnerSysConfig/2503", this, frontPageActivity));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户登录信息
	 */
	private void getUserLoginInfo(UserInfo userInfo) {
		if (frontPageActivity == null || frontPageActivity.isFinishing()) {
			return;
		}
		// 0、1：账号密码登录；4、5、6：第三方登录
		//正常登录
		if ("0".equals(loginTag) || "1".equals(loginTag)) {
			// Re-sends the stored username and password so the session is renewed; the reply goes
			// to the login branch of onSuccess.
			RequestParams params = HttpRequesterUtil.requestUsernamePasswordLoginParams(userInfo.getUserName(), userInfo.getPassWord());
			try {
				ZApplication.useHttp(frontPageActivity, params, "https://www.api-host.example/register/1104", new HttpResponseHandler("https://www.api-host.example/register/1104", this, frontPageActivity));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("4".equals(loginTag) || "5".equals(loginTag) || "6".equals(loginTag)) {
			thirdPlatId = userInfo.getThirdPlatId();
			// A third-party login without a platform id cannot be replayed, so the stored login
			// and the last used address are cleared instead.
			if (thirdPlatId != null && !thirdPlatId.equals("")) {
				RequestParams params = HttpRequesterUtil.request3rdLoginParams(frontPageActivity, userInfo.getAvatar(), loginTag, userInfo.getNickname(), userInfo.getThirdPlatId());
				try {
					ZApplication.useHttp(frontPageActivity, params, "http://www.api-host.example/register/1111", new HttpResponseHandler("http://www.api-host.example/register/1111", this, frontPageActivity));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Utils.clearUserLoginInfo(frontPageActivity);
				Utils.clearUserLastUsedAddress(frontPageActivity);
			}
		} else {
			Utils.clearUserLoginInfo(frontPageActivity);
			Utils.clearUserLastUsedAddress(frontPageActivity);
		}
	}

	/**
	 * 下载失败时提示是否继续下载
	 */
	private void showHintDialog(String title) {
		if (frontPageActivity == null || frontPageActivity.isFinishing()) {
			return;
		}
		hintDialog = new HintMessageDialog(frontPageActivity);
		// Shown after download failure code 1000. Confirm retries with downloadProcess when both
		// storage permissions are granted. Otherwise it asks for them and posts message 19 to the
		// activity's locationHandler after 500 ms. Cancel also closes the progress dialog if it is
		// open.
		hintDialog.showHintDialogForSetHead(title, new HintDialogListener() {
			@Override
			public void submitListener() {
				hintDialog.dismiss();
				if (Utils.selfPermissionGranted(frontPageActivity, "android.permission.WRITE_EXTERNAL_STORAGE") && Utils.selfPermissionGranted(frontPageActivity, "android.permission.READ_EXTERNAL_STORAGE")) {
					downloadProcess();
				} else {
					frontPageActivity.requestStoragePermissions();
					frontPageActivity.locationHandler.sendEmptyMessageDelayed(19, 500);
				}
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
				if (up != null && up.isShowing()) {
					up.dismiss();
				}
			}
		}, "取消", "确定");

	}

	private void install(File file) {
		if (frontPageActivity == null || frontPageActivity.isFinishing()) {
			return;
		}
		// Called from the download thread once the MD5 check passes. It finishes the front page
		// first, then starts a viewer for the file URI with the APK MIME type.
		LLog.i("===", "====>>>" + file.getAbsolutePath());
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		frontPageActivity.finish();
		frontPageActivity.startActivity(intent);
	}

	/**
	 * 设置请求的参数
	 *
	 * @param mapx
	 * @param mapy
	 */
	public void setRequsetParams(String mapx, String mapy) {
		this.mapx = mapx;
		this.mapy = mapy;
	}

	/**
	 * HTTP请求，获取首页美食列表数据
	 *
	 * @param currentPage
	 */
	public void requestListData(int currentPage) {
		// Checks only for null, not isFinishing, unlike the other request methods.
		if (frontPageActivity == null) {
			return;
		}
		// The server expects the whole query as one JSON string in the form field "data".
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		try {
			obj.put("overType", 1);
			obj.put("mapx", mapx);
			obj.put("mapy", mapy);
			// Uses the code of AppHolder's current city when there is one, otherwise the fixed
			// default code.
			if (AppHolder.getInstance() != null && AppHolder.getInstance().currentCity != null) {
				obj.put("cityId", AppHolder.getInstance().currentCity.getCode());
			} else {
				obj.put("cityId", "370100");
			}
			obj.put("currentPage", currentPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LLog.d("", "requestListData \n" + obj.toString());
		params.put("data", obj.toString());
		try {
			ZApplication.useHttp(frontPageActivity, params, "http://www.api-host.example/homeCategory/205",
					new HttpResponseHandler("http://www.api-host.example/homeCategory/205", this, frontPageActivity));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The loading dialog is shown after sending; onSuccess or onFailure dismisses it.
		frontPageActivity.showDialog();
	}

	/**
	 * HTTP请获取首页顶部数据
	 */
	public void requestHeadData() {
		if (frontPageActivity == null) {
			return;
		}
		// Sends empty parameters; the reply is parsed by parseFrontHeadInfo, which also starts the
		// silent re-login.
		RequestParams paramsHead = new RequestParams();
		try {
			ZApplication.useHttp(frontPageActivity, paramsHead, "http://www.api-host.example/homeCategory/206",
					new HttpResponseHandler("http://www.api-host.example/homeCategory/206", this, frontPageActivity));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		frontPageActivity.showDialog();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String url) {
		// With no list view this returns before dismissDialog, so the loading dialog stays on
		// screen.
		if (frontPageActivity == null || frontPageActivity.xlistView == null) {
			return;
		}
		frontPageActivity.dismissDialog();
		frontPageActivity.xlistView.stopLoadMore();
		frontPageActivity.xlistView.stopRefresh();
		// Rolls back a failed load-more so the next pull asks for the same page again. For
		// example, a failure while loading page 3 sets currentPage back to 2. Refreshes and page 1
		// are left alone.
		if (url.equals("http://www.api-host.example/homeCategory/205") && !frontPageActivity.isRefresh && frontPageActivity.currentPage > 1) {
			frontPageActivity.currentPage--;
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String url) {
		// Returns before dismissDialog on a null response, so the loading dialog stays up in that
		// case.
		if (response == null || frontPageActivity == null || frontPageActivity.xlistView == null) {
			return;
		}
		// Every reply, whatever its URL, dismisses the dialog and stops both list animations, so a
		// header reply can also end the list spinner.
		frontPageActivity.dismissDialog();
		frontPageActivity.xlistView.stopLoadMore();
		frontPageActivity.xlistView.stopRefresh();
		LLog.d("FoodFramePresent--->   ", response.toString());
		// optString turns a numeric result into text, so 200 and "200" both match the string
		// comparisons below.
		String resultCode = response.optString("result");
		if (url.equals("http://www.api-host.example/homeCategory/205")) {// 向服务器端请求首页美食列表数据
			if ("200".equals(resultCode)) {
				frontPageActivity.setNearTitleLayoutVisible();
				int totalPage = response.optInt("totalPage");
				// totalPage at or below currentPage means the last page is loaded, so load-more is
				// turned off. totalPage 3 with currentPage 3 also shows the "all loaded" toast,
				// while 1 and 1 stays silent. A missing totalPage reads as 0 and turns load-more
				// off as well.
				if (totalPage <= frontPageActivity.currentPage) {
					frontPageActivity.xlistView.setPullLoadEnable(false);
					if (totalPage > 1) {
						Utils.toastError(frontPageActivity, R.string.load_more_all);
					}
				} else {
					frontPageActivity.xlistView.setPullLoadEnable(true);
				}
				frontPageActivity.totalPage = totalPage;
				JSONArray array = response.optJSONArray("indexCafeList");
				if (array != null && array.length() > 0) {
					if (frontPageActivity.foodArrayList == null) {
						frontPageActivity.foodArrayList = new ArrayList<FoodFrameBean>();
					}

					// A refresh empties the list before appending, so pull-to-refresh replaces the
					// data while load-more adds to it.
					if (frontPageActivity.isRefresh) {
						frontPageActivity.foodArrayList.clear();
					}

					ArrayList<FoodFrameBean> foodFramePresenterList = new ArrayList<FoodFrameBean>();
					// isPlayVideo is read once from the top level of the response and copied into
					// every bean.
					int isPlayVedio = response.optInt("isPlayVideo");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						FoodFrameBean bean = new FoodFrameBean();
						bean.setSummary(obj.optString("summary"));// 美食描述
						bean.setDeliveryLogo(obj.optString("deliveryLogo")); // 送餐标识
						bean.setsPrice(obj.optDouble("sPrice"));// 起送价
						bean.setDistributionFee(obj.optString("distributionFee"));// 配送费
						bean.setCityId(obj.optString("cityId"));
						JSONArray logoArray = obj.optJSONArray("logoList");
						// Each bean always gets a logo list, which is empty when logoList is
						// missing.
						ArrayList<Favorable> logoList = new ArrayList<Favorable>();
						if (logoArray != null && logoArray.length() > 0) {
							for (int j = 0; j < logoArray.length(); j++) {
								JSONObject objFav = logoArray.optJSONObject(j);
								Favorable mFavorable = new Favorable();
								mFavorable.setLogo(objFav.optString("logo"));
								mFavorable.setName(objFav.optString("name"));
								logoList.add(mFavorable);
							}
						}
						bean.setLogoList(logoList);
						bean.setIsOpenArrival(obj.optString("isOpenArrival"));
						bean.setSellcount(obj.optInt("sellcount"));// 已售数量
						bean.setDeliveryName(obj.optString("deliveryName"));
						bean.setId(obj.optString("id"));
						bean.setTitle(obj.optString("title"));
						bean.setDistance(obj.optString("distance"));// 距离自己多长
						bean.setBusinessHours(obj.optString("businessHours"));// 营业时间
						bean.setGrade(obj.optInt("grade"));// 评级（星级）
						bean.setOverDistance(obj.optString("overDistance"));// 这个也是距离，最后判断是否配送过远
						bean.setOnlinePay(obj.optInt("onlinePay"));// 是否能在线支付
						bean.setVideoURL(obj.optString("videoURL"));
						bean.setIsBook(obj.optInt("isBook"));//是否可以预订
						bean.setBox_price(obj.optString("box_price"));// 盒子多少钱
						bean.setLogo(obj.optString("logo"));
						bean.setShowFavorableNum(obj.optInt("showFavorableNum"));// 优惠有几种
						bean.setIsHot(obj.optInt("isHot"));// 是否热门
						bean.setSpend(obj.optInt("spend"));
						bean.setIsOpen(obj.optInt("isOpen"));// 是否营业
						bean.setBelong(obj.optInt("belong"));
						bean.setAssortId(obj.optInt("assortId"));
						bean.setOverDistanceTip(obj.optString("overDistanceTip"));
						bean.setMapx(obj.optDouble("mapx"));
						bean.setMapy(obj.optDouble("mapy"));
						bean.setOpenFavList(true);// 默认最多显示一条，展开显示全部
						bean.setIsPlayVideo(isPlayVedio);
						foodFramePresenterList.add(bean);
					}
					frontPageActivity.foodArrayList.addAll(foodFramePresenterList);
					frontPageActivity.notifyFoodDataSetChanged();
				} else {
					// An empty page only changes the screen when it is page 1: the list is emptied
					// and any server error text is shown. Empty later pages leave the list as it
					// is.
					if (frontPageActivity.currentPage == 1) {
						if (frontPageActivity.foodArrayList == null) {
							frontPageActivity.foodArrayList = new ArrayList<FoodFrameBean>();
						}
						frontPageActivity.xlistView.setPullLoadEnable(false);// 禁用上拉刷新
						frontPageActivity.xlistView.setPullLoadEnable(false);// 禁用上拉刷新
						frontPageActivity.foodArrayList.clear();
						frontPageActivity.notifyFoodDataSetChanged();
						if (response.optString("error").length() > 0) {
							Utils.toastError(frontPageActivity, response.optString("error"));
						}
					}
				}
			} else {
				// A non-200 result empties the list, keeps pull-to-refresh on, turns load-more off
				// and shows the server's error text.
				if (frontPageActivity.foodArrayList == null) {
					frontPageActivity.foodArrayList = new ArrayList<FoodFrameBean>();
				}
				frontPageActivity.xlistView.setPullRefreshEnable(true);
				frontPageActivity.xlistView.setPullLoadEnable(false);
				frontPageActivity.foodArrayList.clear();
				frontPageActivity.notifyFoodDataSetChanged();
				Utils.toastError(frontPageActivity, response.optString("error"));
			}
		} else if (url.equals("http://www.api-host.example/homeCategory/206")) {// 向服务器端请求首页顶部数据
			LLog.d("FrontHeadRequest\n", "" + response.toString());
			// Header data is parsed only on result 200; any other result is ignored and the flag
			// stays false.
			if ("200".equals(resultCode)) {
				isHeadRequstSuccess = true;
				parseFrontHeadInfo(response);
			}
		} else if (url.equals("https://www.api-host.example/register/1104") || url.equals("http://www.api-host.example/register/1111") || url.equals("http://www.api-host.example/register/1113")) {// 向服务器请求用户登录信息
			if (resultCode.equals("1100")) {
				// Address counts are parsed by OrderDetailPresenter before the user fields are
				// read.
				OrderDetailPresenter.parseJsonAddressNumbers(response);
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
				// Each entry overwrites deTakeAddress, so when several addresses are sent the last
				// one becomes the default.
				if (defaultaddr != null && defaultaddr.length() > 0) {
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
				// A payment password counts as set whenever paypwd is not empty.
				info.setHasPaypwd(paypwd == null || paypwd.equals("") ? false : true);
				info.setDefaultAddress(deTakeAddress);
				info.setEmail(email);
				// Holds the value from the last third-party re-login, and stays null if none ran
				// on this instance.
				info.setThirdPlatId(thirdPlatId);
				// Saving through Utils replaces the stored login with the fresh server data,
				// password included.
				Utils.saveUserLogin(info, frontPageActivity);
				Intent intent = new Intent();
				intent.putExtra("UserInfo", info);
				LLog.d("登录成功返回数据", info.toString());
			} else {
				// A failed re-login clears the stored login and last address, so the user appears
				// logged out.
				Utils.clearUserLoginInfo(frontPageActivity);
				Utils.clearUserLastUsedAddress(frontPageActivity);
			}
		} else if (url.equals("http://www.api-host.example/homeCategory/201")) {// 搜索框显示的内容
		} else if (url.equals("http://www.api-host.example/homeCategory/102")) {// 获取活动信息
			// The activity popup opens only on result "100", with a non-empty appImg, when the
			// located city is available, and when getRunningActivityName returns
			// "FrontPageActivity".
			if (resultCode.equals("100")) {
				if (Utils.isSelectCityAvailable(Constant.BDLocationCity)) {// 能进入城市
					JSONObject actInfo = response.optJSONObject("actInfo");
					if (actInfo != null) {
						String wapUrl = actInfo.optString("wapUrl");
						String appImg = actInfo.optString("appImg");
						String actName = actInfo.optString("actName");
						if (appImg != null && !appImg.equals("")
								&& getRunningActivityName().equals("FrontPageActivity")) {
							Intent intent = new Intent(frontPageActivity, ActivityImgViewActivity.class);
							intent.putExtra("url", wapUrl);
							intent.putExtra("logo", appImg);
							intent.putExtra("actName", actName);
							frontPageActivity.startActivity(intent);
						}
					}
				}
			}
		} else if (url.equals("https://www.api-host.example/partnerSysConfig/2503")) {// 检查新版本
			// "2500" is the success code for the version check.
			if (resultCode.equals("2500")) {
				String currentv = Utils.getVersion(frontPageActivity);
				LLog.i("检查更新", "" + response.toString());
				try {
					String serverVersion = response.optString("newVersion");
					// The prompt appears only when compareVersion reports the server version as
					// greater than the installed one; an empty newVersion is skipped.
					if (serverVersion != null && serverVersion.length() > 0 && Utils.compareVersion(serverVersion, currentv) > 0) {
						versionInfo = new VersionInfo();
						versionInfo.setApkname(response.optString("newName"));
						versionInfo.setApknum(response.optString("newVersion"));
						versionInfo.setApksize(response.optString("newSize"));
						versionInfo.setApkurl(response.optString("newUrl"));
						versionInfo.setContent(response.optString("content"));
						versionInfo.setApkMd5(response.optString("md5") == null ? "" : response.optString("md5"));
						// Drops the trailing slash of the base URL and appends newUrl, so newUrl
						// is expected to start with "/". For example, "/apk/app.apk" becomes the
						// host followed by /apk/app.apk.
						serverAPKPath = "https://www.api-host.example/".substring(0, "https://www.api-host.example/".length() - 1) + response.getString("newUrl");
						// Unlike optString, getString throws when a key is missing; the catch
						// below then skips the dialog, leaving versionInfo only partly filled.
						versionInfo.setApkversion(response.getString("newVersion"));
						/**
						 * 显示升级提示对话框
						 */
						showHintUpdateDialog(versionInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void dataError(int result, JSONObject jsonObject) {

	}

	/**
	 * 解析首页顶部数据
	 *
	 * @param response
	 */
	private void parseFrontHeadInfo(JSONObject response) {
		UserInfo userInfo = Utils.getUserLogin(frontPageActivity);
		// Without a stored login source there is nothing to replay, so any stored login is
		// cleared.
		if (userInfo == null || userInfo.getUserSource() == null || userInfo.getUserSource().equals("")) {
			Utils.clearUserLoginInfo(frontPageActivity);
		} else {
			loginTag = userInfo.getUserSource();
			getUserLoginInfo(userInfo);//HTTP 获取用户登录信息
		}
		// 先显示广告Banner
		JSONArray homeAdInfoList = response.optJSONArray("homeAdInfoList");
		if (homeAdInfoList != null && homeAdInfoList.length() > 0) {
			if (adImages == null || adImages.size() == 0) {
				adImages = new ArrayList<Poster>();
				for (int i = 0; i < homeAdInfoList.length(); i++) {
					JSONObject obj = homeAdInfoList.optJSONObject(i);
					String img = obj.optString("appImgpath");
					Poster poster = new Poster();
					// The id is the poster's index in the server array, so entries skipped for a
					// blank image leave gaps in the ids.
					poster.setId(i + "");
					poster.setImage(img);
					poster.setBelong(obj.optString("belong"));
					poster.setAssortId(obj.optString("assortId"));
					poster.setAssortName(obj.optString("assortName"));
					poster.setWapUrl(obj.optString("wapUrl"));
					poster.setCafeteriaId(obj.optString("cafeteriaId"));
					// Only posters with a non-blank image are added, and setViewFlowData is called
					// even if that leaves the list empty.
					if (img != null && !"".equals(img.trim()))// 广告图片加载必须有图片，才添加进去
					adImages.add(poster);
				}
				frontPageActivity.setViewFlowData(adImages);
			}
		}
		// 获取九宫格列表
		JSONArray homeCategoryList = response.optJSONArray("homeCategoryList");
		if (homeCategoryList != null && homeCategoryList.length() > 0) {
			// Groups the grid items into pages of 10 each.
			ArrayList<ArrayList<BeanMain>> beanMainDataList = new ArrayList<ArrayList<BeanMain>>();
			ArrayList<BeanMain> beanMains = new ArrayList<BeanMain>();
			for (int i = 0; i < homeCategoryList.length(); i++) {
				JSONObject obj = homeCategoryList.optJSONObject(i);
				BeanMain bean = new BeanMain();
				String appImgOther = obj.optString("appImgOther");
				bean.setImgBg(appImgOther);
				String appImgSmall = obj.optString("appUrl");
				bean.setIcon(appImgSmall);
				String childId = obj.optString("appUrl");
				String categoryName = obj.optString("categoryName");
				String parentId = obj.optString("belong");
				String description = obj.optString("description");
				String sonCategoryId = obj.optString("sonCategoryId");
				bean.setSonCategoryId(sonCategoryId);

				bean.setType(obj.optInt("type"));
				bean.setValue(obj.optString("value"));
				bean.setRemark(obj.optString("remark"));

				bean.setParentId(parentId);
				bean.setTitle(categoryName);
				bean.setDescription(description);
				bean.setChildId(childId);
				bean.setTitleColor(obj.optString("titleColor"));
				bean.setDescriptionColor(obj.optString("descriptionColor"));
				bean.setDuty(obj.optDouble("duty"));
				bean.setId(obj.optString("id"));
				beanMains.add(bean);
				// 每10个一页
				if ((i != 0 && (i + 1) % 10 == 0) || (i == (homeCategoryList.length() - 1))) {
					ArrayList<BeanMain> childArray = new ArrayList<BeanMain>();
					// Copies the page before beanMains is cleared, because the outer list must
					// keep its own items.
					childArray.addAll(beanMains);
					beanMainDataList.add(childArray);
					beanMains.clear();
				}
			}
			frontPageActivity.setBeanViewFlowData(beanMainDataList);
		}
		// 设置区域模块
		JSONArray activityListArray = response.optJSONArray("activityList");
		if (activityListArray != null && activityListArray.length() > 0) {
			if (regionPanelList != null) {
				regionPanelList.clear();
			} else {
				regionPanelList = new ArrayList<RegionPanel>();
			}
			for (int j = 0; j < activityListArray.length(); j++) {
				JSONObject obj = activityListArray.optJSONObject(j);
				RegionPanel regionPanel = new RegionPanel();
				regionPanel.setId(obj.optString("id"));
				regionPanel.setImgUrl(obj.optString("imgUrl"));
				regionPanel.setLoc_x(obj.optDouble("loc_x"));
				regionPanel.setLoc_y(obj.optDouble("loc_y"));
				regionPanel.setSize_height(obj.optDouble("size_height"));
				regionPanel.setSize_width(obj.optDouble("size_width"));

				regionPanel.setType(obj.optInt("type"));

				regionPanel.setValue(obj.optString("value"));
				String sonCategoryId = obj.optString("sonCategoryId");
				regionPanel.setSonCategoryId(sonCategoryId);

				regionPanel.setBelong(obj.optInt("belong"));// 是否属于外卖
				regionPanel.setRemark(obj.optString("remark"));

				regionPanelList.add(regionPanel);
			}
			frontPageActivity.setListHeaderView(regionPanelList);// 设置添加HeaderView
		} else {
			// A missing or empty activityList passes null, so the header gets no region panels.
			frontPageActivity.setListHeaderView(null);//设置添加HeaderView
		}

	}

	/**
	 * 返回当前Activity的类名
	 *
	 * @return
	 */
	private String getRunningActivityName() {
		if (frontPageActivity == null || frontPageActivity.isFinishing()) {
			// Returning "" while finishing makes the popup check in onSuccess fail.
			return "";
		}
		// Relies on the default Object.toString form "package.ClassName@hash" and takes the part
		// between the last dot and "@". For example, "com.x.ui.FrontPageActivity@1a2b" gives
		// "FrontPageActivity".
		String contextString = frontPageActivity.toString();
		return contextString.substring(contextString.lastIndexOf(".") + 1, contextString.indexOf("@"));
	}

	/**
	 * 获取活动信息
	 */
	public void getActivitiesInfo() {
		if (frontPageActivity == null || frontPageActivity.isFinishing()) {
			return;
		}
		try {
			// Sends empty parameters; the reply is handled by the activity-info branch of
			// onSuccess.
			RequestParams params = new RequestParams();
			ZApplication.useHttp(frontPageActivity, params, "http://www.api-host.example/homeCategory/102", new HttpResponseHandler("http://www.api-host.example/homeCategory/102", this, frontPageActivity));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 显示更新提示对话框
	private void showHintUpdateDialog(VersionInfo version) {
		// An update already in progress, as reported by the activity, suppresses the prompt.
		if (frontPageActivity == null || frontPageActivity.isFinishing() || frontPageActivity.getBooleanUpdating()) {// 如果已经正在下载了就不弹出更新提示对话框
			return;
		}

		hintDialog = new HintMessageDialog(frontPageActivity);
		hintDialog.showDefaultDialogVariableButtons("发现新版本,是否更新?", version.getContent(), new HintDialogListener() {
			@Override
			public void submitListener() {
				hintDialog.dismiss();
				if (Utils.selfPermissionGranted(frontPageActivity, "android.permission.WRITE_EXTERNAL_STORAGE") && Utils.selfPermissionGranted(frontPageActivity, "android.permission.READ_EXTERNAL_STORAGE")) {
					downloadProcess();
				} else {
					// Without permission it asks for it and starts a polling thread that posts
					// 1002 once access is granted, which then calls downloadProcess.
					frontPageActivity.requestStoragePermissions();
					checkIfStoreageGranted();
				}
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
				if (up != null && up.isShowing()) {
					up.dismiss();
				}
			}
		}, "取消", "确定");
	}

	/**
	 * 异步更新
	 */
	public void downloadProcess() {
		if (frontPageActivity == null
				|| frontPageActivity.updateService == null) {
			return;
		}
		// Hands the download to the activity's update service with the full APK path and the
		// version number; versionInfo must already have been set by the version check.
		frontPageActivity.updateService.initDownload(serverAPKPath, versionInfo.getApknum());
	}

	/**
	 * 更新
	 */
	public void downloadProcessOldVersion() {
		up = new UpdatingDialog(frontPageActivity);
		up.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancel at 95% or below only sets the flag. The flag is read after the download
				// returns, so it skips installation rather than stopping the transfer. Cancels
				// above 95% are ignored and the install goes ahead.
				if (up.getProgress() <= 95) {
					isCancelUpdate = true;
				}
			}
		});
		up.show();
		// Always the same file in external storage root, so each download writes to this one path.
		File file = new File(Environment.getExternalStorageDirectory() + "/alvalix.apk");
		DownLoadFileThreadTask task = new DownLoadFileThreadTask(serverAPKPath, file);
		new Thread(task).start();
	}

	/**
	 * Runs on its own thread and reports to the outer handler: 1001 when the fetch returns, 1000
	 * on any failure.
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
				// Blocks until the file is fetched; DownLoadFileTask gets the handler, so progress
				// can reach the dialog through code 0.
				File file = mDownLoadFileTask.getFile(path, files);
				// 文件下载完成后提示安装
				handler.sendMessage(handler.obtainMessage(1001));
				if (isCancelUpdate) {
					// Cleared here so a cancelled run does not also suppress the next download.
					isCancelUpdate = false;
					return;
				}

				// A missing MD5 is treated as a failed download, so the install goes ahead only
				// when an MD5 was sent and matches.
				if (versionInfo.getApkMd5() == null || versionInfo.getApkMd5().trim().equals("")) {// 完整性

					handler.obtainMessage(1000).sendToTarget();
					return;
				}

				// 验证md5
				LLog.d(versionInfo.getApkMd5(), Utils.getFileMd5(file.getAbsolutePath()) + "-" + Utils.getFileMd5(Environment.getExternalStorageDirectory() + "/alvalix.apk"));
				String fileMd5 = Utils.getFileMd5(file.getAbsolutePath());
				// The comparison is trimmed and ignores case, so upper- and lower-case hex digests
				// match.
				if (fileMd5 != null && versionInfo.getApkMd5().trim().equalsIgnoreCase(fileMd5.trim())) {
					install(files);
				}else{
					handler.obtainMessage(1000).sendToTarget();
				}
			} catch (Exception e) {
				// Any exception, including one from the download itself, brings up the retry
				// prompt.
				handler.obtainMessage(1000).sendToTarget();
				e.printStackTrace();
			}
		}
	}

	public void checkIfStoreageGranted() {
		// Checks before each sleep, so an already granted permission posts 1002 at once. Otherwise
		// it retries for about 5 seconds and then ends without any message.
		Thread thread = new Thread() {
			public void run() {
				super.run();
				int i = 0;
				// 最多等待10次，每次500毫秒
				for (; i < 10; i++) {
					if (!Utils.selfPermissionGranted(frontPageActivity, "android.permission.WRITE_EXTERNAL_STORAGE") || !Utils.selfPermissionGranted(frontPageActivity, "android.permission.READ_EXTERNAL_STORAGE")) {
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					handler.sendEmptyMessage(1002);
					break;
				}
			}
		};
		thread.start();
	}

	/**
	 * The Handler is created with no Looper argument, so it is bound to the thread that builds
	 * this provider. Its messages, and the dialog changes they make, run there even when posted
	 * from the worker threads.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:// 下载进度
					// Reads the int "progress" from the message bundle; it is ignored when no
					// progress dialog exists.
					int progressNum = msg.getData().getInt("progress");
					if (up != null) {
						up.setProgress(progressNum);
					}
					break;
				case 1000:// 下载出错
					showHintDialog("由于网络环境等原因,更新失败,是否继续下载安装");
					break;
				case 1001:// 下载成功
					if (up != null && up.isShowing()) {
						up.dismiss();
					}
					break;
				case 1002:// 已获得存储权限
					// Sent only by the permission-polling thread once both storage permissions are
					// granted.
					downloadProcess();
					break;
				default:
					break;
			}
		}

	};
}
