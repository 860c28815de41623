/*
 * Shows the detail page of one merchant opened from the ordering sections. It reads the merchant
 * and its section code from the launching intent, posts one detail request, and fills the header,
 * hours, fees, rating, booking state, certificate thumbnails, offers and comments from the reply.
 * The detail request and the collection request both report back to onSuccess, which tells them
 * apart by result code and action URL. The section code held in belong picks the title texts and
 * which menu screen the header opens, and the server's value replaces it once details arrive. The
 * comment list stays null until a reply holds comments, and that null state decides what the
 * comment link does.
 */
package com.alvalix.fingerlife.ui.takeout;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FavorableAdapter;
import com.alvalix.fingerlife.adapter.TakeOutDeatailListViewAdapter;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.ArrivalSubtract;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.entity.ShareModel;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeOutComment;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.presenter.CafeterialShopDetailAdditionalPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreMenuActivity;
import com.alvalix.fingerlife.ui.deprecated.SpaceImageDetailActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.ui.storePay.StorePayEntranceActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.NoScrollListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点餐商城内各种详情界面
 *
 */
public class TakeOutDetailActivity extends BaseActivity implements OnClickListener,HttpResponse,OnItemClickListener {
	private static final String TAG = "TakeOutDetailActivity";
	/**
	 * Created in initView with the comment title view; getTakeOutDetail hands it the share data
	 * when the reply carries a "wap" object.
	 */
	private CafeterialShopDetailAdditionalPresenter presenter;
	private ImageButton goback = null,btn_collection = null;
	private ImageView icon = null;
	private TextView name = null, time = null,type = null,timeLength = null,startPrice = null,postage = null,
			takeOutAddress = null,takeOutCall = null,takeOutBulletin = null,takeOutRecommend = null,
			takeOut_comment = null, intro_t_text, gonggao_t_text;
	public Button goArrival;
	private RatingBar layout_group = null;
	private ScrollView myScrollView = null;
	private NoScrollListView mMyListView = null,favListView = null,activityListView = null;
	private TakeOutDeatailListViewAdapter adapter = null;
	private FavorableAdapter mFavAdapter = null,mActivityAdapter = null;
	/**
	 * Stays null until a detail reply contains at least one comment; onClick uses that null or
	 * empty state to choose between opening the comment page and showing a toast.
	 */
	private List<TakeOutComment> lists = null;
	/**
	 * Taken from the launching intent and never reassigned; its id goes into every request and
	 * launch, and getTakeOutDetail writes the booking flag into it before it is passed on to the
	 * menu screens.
	 */
	private TakeOutMerchant mTakeOutMerchant = null;
	private WaitDialog wait = null;
	private LinearLayout ll_isBook = null;
	private TextView tv_isBook = null;
	private RelativeLayout take_out_t_layout;
	private LinearLayout img_group = null; //图片容器
	/**
	 * Filled only from the detail reply's "mobile" field, so a call tap does nothing before
	 * details load.
	 */
	private String takePhone = null;
	/**
	 * Starts as the intent's section code and is overwritten by the reply's "belong" value, which
	 * changes later header routing and the value sent to the store-pay screen.
	 */
	private String belong = "";//获取点餐类型;
	/**
	 * Set from the detail reply each time it arrives; it also decides whether arrival_layout is
	 * shown or hidden.
	 */
	public boolean isArrivalOpen = false; //是否开通到店有礼
	public RelativeLayout arrival_layout;
	public TextView tv_arrivalInfo;
	private UserInfo userInfo = null;
	/**
	 * Holds the logged-in user's id, or an empty string when no user or id is available, so the
	 * detail request always carries a userId value.
	 */
	private String userid = "";

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_takeout_detail);
		// The presenter is given the comment title view at construction and receives share data
		// only after the detail reply is parsed.
		presenter = new CafeterialShopDetailAdditionalPresenter(this, findView(R.id.commentTitle));
		// This merchant is used without a null check by setOthers and by several click handlers,
		// so whoever launches this screen must supply it.
		mTakeOutMerchant = (TakeOutMerchant) getIntent().getSerializableExtra("TakeOutMerchant");
		belong = getIntent().getStringExtra("belong");//获取点餐类型

		goback = (ImageButton) findView(R.id.btn_goback);
		take_out_t_layout = (RelativeLayout)findView(R.id.take_out_t_layout);
		take_out_t_layout.setOnClickListener(this);
		//到店有礼提示
		arrival_layout = (RelativeLayout) findView(R.id.arrival_layout);
		goArrival = (Button)findView(R.id.goArrival);
		tv_arrivalInfo = (TextView) findView(R.id.tv_arrivalInfo);
		btn_collection = (ImageButton) findView(R.id.btn_collection);
		icon = (ImageView) findView(R.id.takeout_icon);
		name = (TextView) findView(R.id.tv_takeout_name);
		myScrollView = (ScrollView) findView(R.id.myScrollView);
		time = (TextView) findView(R.id.tv_takeout_time);
		type = (TextView) findView(R.id.tv_takeout_type);
		layout_group = (RatingBar) findView(R.id.ll_group);
		intro_t_text = (TextView) findView(R.id.intro_t_text);
		gonggao_t_text = (TextView) findView(R.id.gonggao_t_text);
		timeLength = (TextView) findView(R.id.tv_timeLength);
		startPrice = (TextView) findView(R.id.tv_start_price);
		postage = (TextView) findView(R.id.tv_postage);
		takeOutAddress = (TextView) findView(R.id.tv_takeOut_address);
		takeOutCall = (TextView) findView(R.id.tv_takeOut_call);
		takeOutBulletin = (TextView) findView(R.id.tv_takeOut_builletin);
		takeOutRecommend = (TextView) findView(R.id.tv_takeOut_recommend);

		mMyListView = (NoScrollListView) findView(R.id.lv_takout_listView);
		favListView = (NoScrollListView) findView(R.id.lv_fav_listView);
		activityListView = (NoScrollListView) findView(R.id.lv_activity_listView);

		takeOut_comment = (TextView) findView(R.id.tv_takeOut_comment);
		ll_isBook = (LinearLayout)findView(R.id.ll_isBook);
		tv_isBook = (TextView)findView(R.id.tv_isbook);
		img_group = (LinearLayout) findView(R.id.img_group);

		// belong is dereferenced without a null check here, so the intent must carry a "belong"
		// string. The literal codes "9" and "5" and the BrandStore code each pick their own
		// titles; any other code keeps the titles defined in the layout.
		if(belong.equals("9")){
			intro_t_text.setText("超市介绍");
			gonggao_t_text.setText("超市公告");
		}else if(belong.equals("5")){
			intro_t_text.setText("店铺介绍");
			gonggao_t_text.setText("店铺公告");
		}else if(belong.equals(SystemModelType.BrandStore.value()+"")){
			intro_t_text.setText("商城介绍");
			gonggao_t_text.setText("商城公告");
		}
	}

	@Override
	public void setListener() {
		takeOutCall.setOnClickListener(this);
		takeOutAddress.setOnClickListener(this);
		takeOut_comment.setOnClickListener(this);
		goback.setOnClickListener(this);
		btn_collection.setOnClickListener(this);
		mMyListView.setOnItemClickListener(this);
		goArrival.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		// Login is read once here for the detail request; the collection button reads it again on
		// each tap.
		userInfo = Utils.getUserLogin(this);
		adapter = new TakeOutDeatailListViewAdapter(this);
		mMyListView.setAdapter(adapter);
		if(userInfo!=null&&userInfo.getUserId()!=null){
			userid = userInfo.getUserId();
		}else{
			userid = "";
		}
		wait = new WaitDialog(this);
		try {
			RequestParams params = new RequestParams();
			StringBuffer cont = new StringBuffer();
			// org.json's JSONObject accepts single-quoted strings, so this text parses. The values
			// are pasted in without escaping, so a quote inside the id or belong makes the
			// constructor throw, and the catch only prints the trace, so neither the request nor
			// the wait dialog follows.
			cont.append("{'cafeteriaId':'").append(mTakeOutMerchant.getId()).append("','belong':'").append(belong).append("','userId':'"+userid+"','overType':'"+1+"'}");
			JSONObject obj = new JSONObject(cont.toString());
			params.put("data", obj);
			// The same URL is passed as the handler's action, and onSuccess compares against it to
			// know this reply carries merchant details.
			ZApplication.useHttp(this, params,
					"http://www.service.example/partnerInstall/2301", new HttpResponseHandler(
					"http://www.service.example/partnerInstall/2301", this, this));
			// The dialog is shown after the request is queued; each response callback closes it
			// through dismissWait.
			wait.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.take_out_t_layout:
				// By the time this runs, belong may already hold the server's code from
				// getTakeOutDetail. Takeout, Breakfast and Laundry open MenuActivity with isSchool
				// false, School opens it with true, Market and BrandStore open their own menus,
				// and any other code does nothing.
				if (belong != null) {
					if (belong.equals(SystemModelType.Takeout.value()+"") || belong.equals(SystemModelType.Breakfast.value()+"") || belong.equals(SystemModelType.Laundry.value()+"")) {
						Intent intent = new Intent(this,
								MenuActivity.class);
						intent.putExtra("TakeOutMerchant", mTakeOutMerchant);
						intent.putExtra("isSchool",false);
						intent.putExtra("belong", belong);
						startActivity(intent);
					} else if (belong.equals(SystemModelType.School.value()+"")) {//校园超市
						Intent intent = new Intent(this,
								MenuActivity.class);
						intent.putExtra("TakeOutMerchant", mTakeOutMerchant);
						intent.putExtra("isSchool",true);
						intent.putExtra("belong", belong);
						startActivity(intent);

					} else if (belong.equals(SystemModelType.Market.value()+"")) {
						Intent intent = new Intent(this,
								MarketMenuActivity.class);
						intent.putExtra("TakeOutMerchant", mTakeOutMerchant);
						intent.putExtra("belong", belong);
						startActivity(intent);
					}else if (belong.equals(SystemModelType.BrandStore.value()+"")) {
						Intent intent = new Intent(this,
								BrandStoreMenuActivity.class);
						intent.putExtra("TakeOutMerchant", mTakeOutMerchant);
						intent.putExtra("belong", belong);
						startActivity(intent);
					}
				}
				break;
			case R.id.btn_collection:
				// Login is re-read on every tap rather than taken from userInfo, so a login made
				// after this screen opened is picked up; a missing or empty id sends the user to
				// the login screen instead.
				UserInfo info = Utils.getUserLogin(this);
				if (info != null && info.getUserId() != null &&info.getUserId().toString().length() > 0) {
					startCollection(info.getUserId());
				} else {
					startActivity(new Intent(this, LoginActivity.class));

				}
				break;
			case R.id.btn_goback:
				this.finish();
				break;
			case R.id.goArrival:
				Intent intent = new Intent(TakeOutDetailActivity.this,StorePayEntranceActivity.class);
				// Integer.parseInt throws NumberFormatException when belong is not numeric, for
				// example the empty string optString gives when the detail reply has no "belong"
				// field.
				intent.putExtra("belong",Integer.parseInt(belong));
				intent.putExtra("id",mTakeOutMerchant.getId());
				startActivity(intent);
				break;
			case R.id.tv_takeOut_call:
				// A null or blank takePhone, meaning no details yet or an empty mobile field,
				// makes the tap do nothing.
				if (takePhone!=null&&takePhone.trim().length()>0) {
					Intent intent2 = new Intent(
							android.content.Intent.ACTION_CALL, Uri
							.parse("tel: "
									+ takePhone));
					// comingToCall is assigned before the permission branch, so it holds the
					// number on both the direct-call path and the permission-request path.
					comingToCall = takePhone;
					if(Utils.selfPermissionGranted(this, Manifest.permission.CALL_PHONE)){
						startActivity(intent2);
					}else {
						// Without CALL_PHONE permission, only the permission request is made, with
						// request code 17; no call is started in this method.
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 17);
					}
				}
				break;
			case R.id.tv_takeOut_comment:
				// lists is non-null only when the last detail reply held comments, so before
				// details load or with no comments the user gets the no-comments toast.
				if (lists!=null&&lists.size()>0) {
					Intent intent2 = new Intent(this,
							TakeOutCommentDetailActivity.class);
					intent2.putExtra("TakeOutID", mTakeOutMerchant.getId());
					startActivity(intent2);
				}else {
					Utils.toastError(this, "暂无评论");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Posts a collect request for this merchant, with type '0' and the current section code as
	 * cateType, and shows the wait dialog that setOthers created. The reply comes back through
	 * onSuccess with this request's URL as the action.
	 */
	private void startCollection(String uid){
		try {
			RequestParams params = new RequestParams();
			StringBuffer cont = new StringBuffer();
			// This uses the same single-quoted JSON text as the detail request; type and cateType
			// are both sent as quoted strings.
			cont.append("{ 'userId':'").append(uid)
					.append("','type':").append("'0'").append(",'").append("cafeteriaId").append("':'")
					.append(mTakeOutMerchant.getId()).append("','cateType':'").append(belong).append("'}");
			JSONObject obj = new JSONObject(cont.toString());
			params.put("data", obj);
			ZApplication.useHttp(this, params,
					"http://www.service.example/userOrder/1706", new HttpResponseHandler(
							"http://www.service.example/userOrder/1706", this, this));
			wait.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		// On transport failure, the dialog is closed and nothing else happens: no retry and no
		// message, and the page keeps whatever it already shows.
		LLog.i(TAG, "onFailure==>");
		dismissWait();

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		// The dialog is closed before the result is inspected, so it closes whatever code comes
		// back.
		dismissWait();
		// optString returns an empty string when "result" is absent, so such a reply falls through
		// to the last branch and toasts the "error" field.
		String resultCode = response.optString("result");
		if (resultCode.equals("2300")) {
			// The scroll content is made visible only for this result code, whichever request
			// produced it.
			myScrollView.setVisibility(View.VISIBLE);
			if (action.equals("http://www.service.example/partnerInstall/2301")) {
				// HttpRequesterUtil.isOpenArrival decides from the whole reply; the flag is kept
				// public alongside the arrival views.
				isArrivalOpen = HttpRequesterUtil.isOpenArrival(response);
				if (isArrivalOpen) {
					arrival_layout.setVisibility(View.VISIBLE);
					JSONArray data = response.optJSONArray("arrivalSubtract");
					// When the array is absent or empty while arrival is open, the layout is shown
					// but tv_arrivalInfo keeps whatever text it already had.
					if (data != null && data.length() > 0){
						Gson gson = new Gson();
						Type type = new TypeToken<List<ArrivalSubtract>>() {
						}.getType();
						List<ArrivalSubtract> gsonList = gson.fromJson(data.toString(), type);
						String favorString = "";
						// Entries are joined with no separator as name(time); for example, entries
						// A with time 3 and B with time 5 give "A(3)B(5)".
						for (ArrivalSubtract subtract: gsonList) {
							favorString = favorString+subtract.getSubtractName()+"("+subtract.getSubtractTime()+")";
						}
						tv_arrivalInfo.setText(favorString+"");
					}
				}else {
					arrival_layout.setVisibility(View.GONE);
				}
				// Details are parsed for every such reply on the detail action, whether or not
				// arrival is open.
				getTakeOutDetail(response);
			}
		} else if(resultCode.equals("1700")) {
			if (action.equals("http://www.service.example/userOrder/1706")) {
				Utils.toastError(TakeOutDetailActivity.this, "收藏成功");
				btn_collection.setImageResource(R.drawable.collect_select);
			}
		}else if(resultCode.equals("1703")){
			Utils.toastError(TakeOutDetailActivity.this, "取消收藏");
			btn_collection.setImageResource(R.drawable.collect_normal);
		}else{
			Utils.toastError(this, response.optString("error"));
		}
	}
	/**
	 * 解析店铺详情数据
	 * @param response
	 */
	private void getTakeOutDetail(JSONObject response) {
		// A reply with passed equal to 1 first shows its non-blank "tip" as a toast, then every
		// field below is applied.
		if (response !=null) {
			LLog.e("===店铺详情","response=="+response.toString());
			int passed = response.optInt("passed");
			if (passed == 1) {
				String tipString = response.optString("tip");
				if (tipString != null && !tipString.trim().equals("")) {
					Utils.toastError(this, tipString);
				}
			}
			// Share data reaches the presenter only when the reply has a "wap" object and the
			// presenter exists.
			JSONObject shareObj = response.optJSONObject("wap");
			if(shareObj!=null){
				ShareModel model = new ShareModel();
				model.setShareContent(shareObj.optString("content"));
				model.setShareLogo(shareObj.optString("logo"));
				model.setShareTitle(shareObj.optString("title"));
				model.setShareUrl(shareObj.optString("url"));
				if(presenter!=null){
					presenter.setShareData(model);
				}
			}
			String mName = response.optString("hallName");
			name.setText(mName);
			String firtServiceTime = response.optString("firstBusinesshours");
			String secondServiceTime = response.optString("secondBusinesshours");
			if (firtServiceTime==null) {
				firtServiceTime = "";
			}
			if (secondServiceTime==null) {
				secondServiceTime = "";
			}
			// Each slot counts only if it is longer than one character. "09:00-14:00" and
			// "17:00-22:00" are joined with "&"; if only one qualifies, it is shown alone, and if
			// neither does, just the label remains.
			if (firtServiceTime.length()>1&&secondServiceTime.length()>1) {
				time.setText("营业时间："+firtServiceTime+"&"+secondServiceTime);
			}else {
				time.setText("营业时间："+(firtServiceTime.length()>1?firtServiceTime:"")+(secondServiceTime.length()>1?secondServiceTime:""));
			}
			String address = response.optString("address");
			takeOutAddress.setText(address);
			String takeOutType = response.optString("hallKind");
			type.setText(takeOutType);
			String canSendPrice = response.optString("canSendPrice");
			startPrice.setText("¥"+canSendPrice);
			String SendPrice = response.optString("sendPrice");
			postage.setText("¥"+SendPrice);
			String mobile = response.optString("mobile");
			takePhone = mobile;
			takeOutCall.setText(mobile);
			String logo = response.optString("logo");
			ZApplication.setImage(logo, icon, true, null);
			String hallIntroduce = response.optString("hallIntroduce");
			takeOutRecommend.setText(hallIntroduce);
			String notice = response.optString("notice");
			takeOutBulletin.setText(notice);
			// Up to 60 is shown in minutes, for example 45 gives 45 minutes. Above that, integer
			// division gives whole hours, so 150 becomes 2 and 90 becomes 1, before formatting by
			// getFormatSpeed. A missing field reads as 0 minutes.
			int serviceTime = response.optInt("serviceTime");
			if (serviceTime<=60) {
				timeLength.setText(
						serviceTime + "分钟");
			}else {
				timeLength.setText(
						Utils.getFormatSpeed(serviceTime/60)+"小时");
			}
			// optDouble reads the score as a double, which is narrowed to float for the rating
			// bar.
			double evaluateScore = response.optDouble("evaluateScore");
			layout_group.setRating((float) evaluateScore);
			//判断可否预订，0：否，其余为是;
			String isBook = response.optString("isBook");
			// Both branches make ll_isBook visible and only the text differs; any value other than
			// "0", including an empty string for a missing field, is shown as bookable.
			if (isBook.equals("0")) {
				ll_isBook.setVisibility(View.VISIBLE);
				tv_isBook.setText("不可接受预定");
			}else {
				tv_isBook.setText("可接受预定");
				ll_isBook.setVisibility(View.VISIBLE);

			}
			// Storing the flag on the merchant lets the menu screens opened from the header
			// receive it with the merchant.
			mTakeOutMerchant.setIsBook(isBook);
			// From here on, header routing and goArrival use the server's section code, or an
			// empty string if the reply lacks it.
			belong = response.optString("belong");

			// "0" shows collect_normal; anything else, including an empty string for a missing
			// field, shows collect_select.
			String collectType = response.optString("collectType");
			if (collectType!=null) {
				if (collectType.equals("0")) {
					btn_collection.setImageResource(R.drawable.collect_normal);
				}else {
					btn_collection.setImageResource(R.drawable.collect_select);
				}
			}

			// Only the first certificate object is read. Up to six fields each add a square
			// thumbnail sized by certificate_img with 5 px margins, appended to img_group in the
			// order hallLicense, caPicture, businessLicense, healthLicense, idCardFront,
			// idCardBack; blank fields are skipped.
			JSONArray objArray = response.optJSONArray("certificate");
			if (objArray!=null&&objArray.length()>0) {
				JSONObject obj = objArray.optJSONObject(0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.certificate_img),getResources().getDimensionPixelSize(R.dimen.certificate_img));
				params.setMargins(5, 5, 5, 5);
				String hallLicense = obj.optString("hallLicense");
				if(hallLicense !=null && hallLicense.trim().length() > 0){
					ImageView img = new ImageView(this);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ZApplication.setImage(hallLicense, img, false, null);
					img_group.addView(img);
					// Each thumbnail gets its own one-item list, so the viewer always opens it at
					// position 0 and cannot page to the other certificates.
					final ArrayList<String> datalist = new ArrayList<>();
					datalist.add(hallLicense);
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TakeOutDetailActivity.this, SpaceImageDetailActivity.class);
							intent.putExtra("images", datalist);
							int pos = 0;
							intent.putExtra("position", pos);
							int[] location = new int[2];
							ImageView v1 = new ImageView(TakeOutDetailActivity.this);
							ZApplication.setImage(datalist.get(pos), v1, false, null);
							v1.getLocationOnScreen(location);
							intent.putExtra("locationX", location[0]);
							intent.putExtra("locationY", location[1]);
							intent.putExtra("width", v1.getWidth());
							intent.putExtra("height", v1.getHeight());
							startActivity(intent);
							// Passing 0 for both animations turns off the default window
							// transition for this launch.
							overridePendingTransition(0, 0);
						}
					});
				}
				// caPicture follows the same thumbnail-and-viewer pattern as hallLicense.
				String caPicture = obj.optString("caPicture");
				if(caPicture !=null && caPicture.trim().length() > 0){
					ImageView img = new ImageView(this);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ZApplication.setImage(caPicture, img, false, null);
					img_group.addView(img);
					final ArrayList<String> datalist = new ArrayList<>();
					datalist.add(caPicture);
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TakeOutDetailActivity.this, SpaceImageDetailActivity.class);
							intent.putExtra("images", datalist);
							int pos = 0;
							intent.putExtra("position", pos);
							int[] location = new int[2];
							ImageView v1 = new ImageView(TakeOutDetailActivity.this);
							ZApplication.setImage(datalist.get(pos), v1, false, null);
							v1.getLocationOnScreen(location);
							intent.putExtra("locationX", location[0]);
							intent.putExtra("locationY", location[1]);
							intent.putExtra("width", v1.getWidth());
							intent.putExtra("height", v1.getHeight());
							startActivity(intent);
							overridePendingTransition(0, 0);
						}
					});
				}
				// businessLicense uses the same pattern, with its own one-image viewer list.
				String businessLicense = obj.optString("businessLicense");
				if(businessLicense !=null && businessLicense.trim().length() > 0){
					ImageView img = new ImageView(this);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ZApplication.setImage(businessLicense, img, false, null);
					img_group.addView(img);
					final ArrayList<String> datalist = new ArrayList<>();
					datalist.add(businessLicense);
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TakeOutDetailActivity.this, SpaceImageDetailActivity.class);
							intent.putExtra("images", datalist);
							int pos = 0;
							intent.putExtra("position", pos);
							int[] location = new int[2];
							ImageView v1 = new ImageView(TakeOutDetailActivity.this);
							ZApplication.setImage(datalist.get(pos), v1, false, null);
							v1.getLocationOnScreen(location);
							intent.putExtra("locationX", location[0]);
							intent.putExtra("locationY", location[1]);
							intent.putExtra("width", v1.getWidth());
							intent.putExtra("height", v1.getHeight());
							startActivity(intent);
							overridePendingTransition(0, 0);
						}
					});
				}
				// healthLicense uses the same pattern, with its own one-image viewer list.
				String healthLicense = obj.optString("healthLicense");
				if(healthLicense !=null && healthLicense.trim().length() > 0){
					ImageView img = new ImageView(this);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ZApplication.setImage(healthLicense, img, false, null);
					img_group.addView(img);
					final ArrayList<String> datalist = new ArrayList<>();
					datalist.add(healthLicense);
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TakeOutDetailActivity.this, SpaceImageDetailActivity.class);
							intent.putExtra("images", datalist);
							int pos = 0;
							intent.putExtra("position", pos);
							int[] location = new int[2];
							ImageView v1 = new ImageView(TakeOutDetailActivity.this);
							ZApplication.setImage(datalist.get(pos), v1, false, null);
							v1.getLocationOnScreen(location);
							intent.putExtra("locationX", location[0]);
							intent.putExtra("locationY", location[1]);
							intent.putExtra("width", v1.getWidth());
							intent.putExtra("height", v1.getHeight());
							startActivity(intent);
							overridePendingTransition(0, 0);
						}
					});
				}
				// idCardFront uses the same pattern, with its own one-image viewer list.
				String idCardFront = obj.optString("idCardFront");
				if(idCardFront !=null && idCardFront.trim().length() > 0){
					ImageView img = new ImageView(this);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ZApplication.setImage(idCardFront, img, false, null);
					img_group.addView(img);
					final ArrayList<String> datalist = new ArrayList<>();
					datalist.add(idCardFront);
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TakeOutDetailActivity.this, SpaceImageDetailActivity.class);
							intent.putExtra("images", datalist);
							int pos = 0;
							intent.putExtra("position", pos);
							int[] location = new int[2];
							ImageView v1 = new ImageView(TakeOutDetailActivity.this);
							ZApplication.setImage(datalist.get(pos), v1, false, null);
							v1.getLocationOnScreen(location);
							intent.putExtra("locationX", location[0]);
							intent.putExtra("locationY", location[1]);
							intent.putExtra("width", v1.getWidth());
							intent.putExtra("height", v1.getHeight());
							startActivity(intent);
							overridePendingTransition(0, 0);
						}
					});
				}
				// idCardBack is the last of the six and uses the same pattern.
				String idCardBack = obj.optString("idCardBack");
				if(idCardBack !=null && idCardBack.trim().length() > 0){
					ImageView img = new ImageView(this);
					img.setLayoutParams(params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ZApplication.setImage(idCardBack, img, false, null);
					img_group.addView(img);
					final ArrayList<String> datalist = new ArrayList<>();
					datalist.add(idCardBack);
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(TakeOutDetailActivity.this, SpaceImageDetailActivity.class);
							intent.putExtra("images", datalist);
							int pos = 0;
							intent.putExtra("position", pos);
							int[] location = new int[2];
							ImageView v1 = new ImageView(TakeOutDetailActivity.this);
							ZApplication.setImage(datalist.get(pos), v1, false, null);
							v1.getLocationOnScreen(location);
							intent.putExtra("locationX", location[0]);
							intent.putExtra("locationY", location[1]);
							intent.putExtra("width", v1.getWidth());
							intent.putExtra("height", v1.getHeight());
							startActivity(intent);
							overridePendingTransition(0, 0);
						}
					});
				}

			}
			// Each "Fd" entry becomes a Favorable with its logo and name and a cut price of 0; the
			// list view gets a new adapter only when the array is non-empty.
			JSONArray fdArray = response.optJSONArray("Fd");
			if (fdArray!=null&&fdArray.length()>0) {
				List<Favorable> favorableList  = new ArrayList<>();
				for (int i=0;i<fdArray.length();i++) {
					JSONObject obj = fdArray.optJSONObject(i);
					String imgLogo = obj.optString("logo");
					String fdName = obj.optString("name");
					Favorable mFavorable = new Favorable();
					mFavorable.setLogo(imgLogo);
					mFavorable.setName(fdName);
					mFavorable.setCutPrice(0);
					favorableList.add(mFavorable);
				}
				mFavAdapter = new FavorableAdapter(this,favorableList);
				favListView.setAdapter(mFavAdapter);
			}

			JSONArray array = response.optJSONArray("comments");
			if (array!=null&&array.length()>0) {
				// This is the only place lists is assigned, so it stays null when the reply has no
				// comments.
				lists = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject itemObj = array.optJSONObject(i);
					String content = itemObj.optString("content");
					String createTime = itemObj.optString("createTime");
					// "Time" is read as an int and turned into text, so a missing field becomes
					// "0".
					String time = String.valueOf(itemObj.optInt("Time"));
					String commentId = itemObj.optString("commentId");
					String phone = itemObj.optString("nickname");
					double starNum = itemObj.optDouble("starNum");
					JSONArray arr = itemObj.optJSONArray("answers");
					String answers = null;
					// answers keeps one answer's content for the constructor, while answerDatas
					// collects every answer for the detail view.
					ArrayList<TakeOutComment.AnswerData> answerDatas = new ArrayList<>();
					if (arr!=null&&arr.length()>0) {
						JSONObject objAnswers = arr.optJSONObject(arr.optInt(0));
						answers = objAnswers.optString("answerContent");
						for(int j = 0;j<arr.length();j++){
							JSONObject jObject = arr.optJSONObject(j);
							TakeOutComment takeOutComment = new TakeOutComment();
							// AnswerData is an inner class, so creating it needs an enclosing
							// TakeOutComment instance; a new one is made for each answer only for
							// that purpose.
							TakeOutComment.AnswerData data = takeOutComment.new AnswerData();
							data.answerContent = jObject.optString("answerContent");
							data.answerId = jObject.optString("answerId");
							data.answerUserName = jObject.optString("answerUserName");
							data.createTime = jObject.optString("createTime");
							answerDatas.add(data);
						}

					}


					TakeOutComment comment = new TakeOutComment(commentId,starNum,time,phone,content,createTime,answers);
					comment.setAnswerDatas(answerDatas);
					comment.setPhotoPath(itemObj.optString("photoPath"));
					comment.setPhotoPath2(itemObj.optString("photoPath2"));
					comment.setPhotoPath3(itemObj.optString("photoPath3"));
					lists.add(comment);
				}
				// The comment adapter is updated only when comments exist; with none, it keeps the
				// empty state it was created with in setOthers.
				adapter.setLists(lists);
			}
		}
	}

	@Override
	public void dataError(int requestId, JSONObject response) {
		// A data error only closes the dialog; the page is left unchanged.
		LLog.i(TAG, "dataError==>");
		dismissWait();
	}

	public void dismissWait() {
		// The null and isShowing checks let every callback call this, even when the dialog was
		// never created or is already closed.
		if (wait != null && wait.isShowing()) {
			wait.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The clicked position is ignored; any row opens the full comment page for this merchant.
		Intent intent = new Intent(this,
				TakeOutCommentDetailActivity.class);
		intent.putExtra("TakeOutID", mTakeOutMerchant.getId());
		startActivity(intent);
	}
}
