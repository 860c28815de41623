/*
 * Hosts the tab screens inside an ActivityGroup: each bottom RadioGroup choice starts the matching
 * activity through LocalActivityManager and puts its window's decor view into main_viewgroup in
 * place of the previous one. The launching intent, and any later one through onNewIntent, picks
 * the first tab from the checkedActivityExtra string and may forward to a schema-driven screen.
 * The orders tab needs a stored user id; without one it restores the previous tab's button and
 * opens login with request code 17, and an OK result then shows the orders tab. On create it also
 * loads the province, city and county tree into AppHolder, and a second back press within one
 * second exits the app.
 */
package com.alvalix.fingerlife.ui;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.City;
import com.alvalix.fingerlife.entity.Country;
import com.alvalix.fingerlife.entity.Province;
import com.alvalix.fingerlife.listener.BaseUI;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.users.MeActivity;
import com.alvalix.fingerlife.ui.users.OrderListForMineActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @deprecated 默认首页加载的主页已经改为 FrontPageActivity,此类已作废,不需要再编写逻辑
 *
 */
@Deprecated
public class MainActivity extends ActivityGroup implements BaseUI,RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "MainActivity";
	/**
	 * Back-press window in milliseconds; touchTime starts at 0, so the first press always shows
	 * the toast, because the current time minus 0 is far above 1000.
	 */
	private long waitTime = 1 * 1000, touchTime = 0;
	/**
	 * onActivityResult forwards this code to MeActivity; the login launched from the orders tab
	 * uses 17 instead.
	 */
	private static final int REQUESTCODE_LOGIN = 1092;

	private RadioGroup mRadioGroup = null;
	private LinearLayout mViewGroup = null;
	private LocalActivityManager mLocalActivityManager = null;

	private boolean isNewFrontPage = true;
	/**
	 * Set in onCreate before initView, which may show it straight away.
	 */
	private Class homeActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeActivity = FrontPageActivity.class;
		initView();
		setListener();
		addActivity();
		setOthers();
		LLog.i("MainActivity", "onCreate");
	}

	@Override
	public void initView() {
		// Buttons are checked here before setListener attaches the change listener, so no
		// onCheckedChanged call fires and the intent extra alone decides what is shown.
		setContentView(R.layout.activity_main);
		mViewGroup = (LinearLayout) findViewById(R.id.main_viewgroup);
		mLocalActivityManager = getLocalActivityManager();
		mRadioGroup = (RadioGroup) findViewById(R.id.bottom_main);
		((RadioButton) findViewById(R.id.rbtn_home)).setChecked(true);
		Intent intent = getIntent();
		switchSubActivityUIwithIntentExtra(intent);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Applies the same tab choice for an intent delivered to the running instance; by now the
		// listener is attached, so mRadioGroup.check also triggers onCheckedChanged.
		switchSubActivityUIwithIntentExtra(intent);
	}

	public void switchSubActivityUIwithIntentExtra(Intent intent) {
		// "MeActivity" selects the me tab, "order-list" selects the orders tab, and any other
		// value or a missing extra shows the home activity. The id strings name the embedded
		// activities in LocalActivityManager.
		if (intent != null
				&& intent.getStringExtra("checkedActivityExtra") != null
				&& intent.getStringExtra("checkedActivityExtra").equals("MeActivity")) {
			mRadioGroup.check(R.id.radio_button4);
			setShowActivity(MeActivity.class, "MeActivity");
		} else if (intent != null
				&& intent.getStringExtra("checkedActivityExtra") != null
				&& intent.getStringExtra("checkedActivityExtra").equals("order-list")) {
			mRadioGroup.check(R.id.rbtn_order);
			setShowActivity(OrderListForMineActivity.class,"OrderListForMineActivity");
		} else {
			setShowActivity(homeActivity,"FirstActivity2");
		}
		Bundle bundle = intent.getExtras();
		// When the extras pass Utils.isVerifySchemaPattern, Utils.schemaSwichActivity opens the
		// target screen on top of the tab just chosen.
		if (Utils.isVerifySchemaPattern(bundle)) {
			Utils.schemaSwichActivity(bundle, this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void setListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void setOthers() {
		loadAddress();
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	public void loadAddress() {
		// Requests only while the province list is null or empty, so a filled list stops any later
		// request.
		if( AppHolder.province==null || AppHolder.province.size()<=0){
			try {
				// Building the request with FP_getProvinceCity can throw the two exceptions caught
				// below; those are only printed.
				ZApplication.requestHttp(MainActivity.this,
						HttpRequesterUtil.FP_getProvinceCity(), "http://www.service.example/api/mobile.do",
						new TextHttpResponseHandler() {
							@Override
							public void onFailure(int arg0, Header[] arg1,
												  String arg2, Throwable arg3) {

							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
												  String response) {

								// Expects a province array whose items have id, name and a city
								// array; each city has id, name and a country array of id and
								// name. Example: one province "P" with city "C" and county "D"
								// gives proName ["P"], and that province's city has countryName
								// ["D"].
								try {
									JSONObject jsonObj = new JSONObject(response);
									JSONArray personList = jsonObj
											.getJSONArray("province");
									List<Province> proList = new ArrayList<Province>();
									List<String> proName = new ArrayList<String>();
									for (int i = 0; i < personList.length(); i++) {
										JSONObject info = personList
												.getJSONObject(i);
										Province person = new Province();
										person.setId(info.getString("id"));
										person.setName(info.getString("name"));
										proName.add(info.getString("name"));
										JSONArray cityList = info
												.getJSONArray("city");
										List<City> citList = new ArrayList<City>();
										List<String> citName = new ArrayList<String>();
										for (int j = 0; j < cityList.length(); j++) {
											JSONObject cityItem = cityList
													.getJSONObject(j);
											City city = new City();
											city.setId(cityItem.getString("id"));
											city.setName(cityItem.getString("name"));
											List<String> couName = new ArrayList<String>();
											List<Country> couList = new ArrayList<Country>();
											citName.add(cityItem.getString("name"));
											JSONArray country = cityItem
													.getJSONArray("country");
											for (int k = 0; k < country.length(); k++) {
												JSONObject countryItem = country
														.getJSONObject(k);
												Country cou = new Country();
												cou.setId(countryItem.getString("id"));
												cou.setName(countryItem
														.getString("name"));
												couName.add(countryItem
														.getString("name"));
												couList.add(cou);
											}
											city.setCountry(couList);
											city.setCountryName(couName);
											citList.add(city);
										}
										person.setCity(citList);
										person.setCityName(citName);
										proList.add(person);
									}
									if (!proList.isEmpty()) {
										LLog.d( TAG  ,"loadAddress citList:"+proList.get(0).getName());
									}
									// Assigned only after the whole tree parses, so a
									// JSONException part way leaves AppHolder's earlier values
									// untouched.
									AppHolder.province = proList;
									AppHolder.proName = proName;
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置Activity
	 */
	private void setShowActivity(Class activity,String id) {
		// Only one embedded window is attached at a time; the old view is removed before the new
		// one is added.
		mViewGroup.removeAllViews();
		Intent intent = new Intent(this, activity);
		// 设Intent标志位
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if(id!=null && id.equals("OrderListForMineActivity")){
			intent.putExtra("tag", "MainActivity");
		}
		// With the same id and SINGLE_TOP, LocalActivityManager reuses an existing embedded
		// activity, which receives onNewIntent instead of being recreated.
		Window window = mLocalActivityManager.startActivity(id, intent);
		View view = window.getDecorView();
		// 添加到布局
		mViewGroup.addView(view);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_home:// 首页
			setShowActivity(homeActivity,"FirstActivity2");
			break;
		case R.id.rbtn_order:// 订单
			// A missing or empty user id means not logged in, and the orders tab is not shown.
			String useId = Utils.getUserId(this);
			if (useId != null && !useId.equals("")) {
				setShowActivity(OrderListForMineActivity.class,"OrderListForMineActivity");

			} else {
				// Puts the check back on the tab still on screen; that re-enters this method and
				// shows that tab again before login opens.
				String className = mLocalActivityManager.getCurrentActivity()
						.getClass().getName();
				if (className.contains("FrontPageActivity")) {
					mRadioGroup.check(R.id.rbtn_home);
				}else if (className.contains("MeActivity")) {
					mRadioGroup.check(R.id.radio_button4);
				}
				Intent intent = new Intent(this, LoginActivity.class);

				// 17 is matched in onActivityResult, which shows the orders tab once login returns
				// OK with a user id.
				startActivityForResult(intent, 17);
			}
			break;
		case R.id.radio_button4:// 我
			setShowActivity(MeActivity.class,"MeActivity");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_LOGIN) {
			// Casts the current embedded activity to MeActivity, so this branch relies on the me
			// tab being on screen.
			MeActivity myself_action = (MeActivity) getLocalActivityManager()
					.getCurrentActivity();
			myself_action.handleActivityResult(requestCode, resultCode, data);
		}
		else if (requestCode == 17 && resultCode == RESULT_OK) {
			// The result code alone is not enough; the stored user id is read again before the
			// orders tab opens.
			if (Utils.getUserId(this) != null && !Utils.getUserId(this).equals("")) {
				mRadioGroup.check(R.id.rbtn_order);
				setShowActivity(OrderListForMineActivity.class,"OrderListForMineActivity");
			}
		} else if (requestCode == 23 && resultCode == RESULT_OK) {
		}
		else if(requestCode == 20){
			// Casts the current embedded activity to OrderListForMineActivity and hands it the
			// comment result.
			OrderListForMineActivity orderListAction = (OrderListForMineActivity) getLocalActivityManager()
					.getCurrentActivity();
			orderListAction.handleActivityResultForComment(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LLog.i(TAG, "onKeyDown");
		boolean result = false;
		// 按下的如果是BACK
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			// Example: a press at 5000 ms with touchTime 0 shows the toast and stores 5000. A
			// press at 5600 is 600 ms later, under 1000, so the app exits; a press at 6200 instead
			// shows the toast again.
			long nowTime = System.currentTimeMillis();
			if (nowTime - touchTime >= waitTime) {
				Toast.makeText(getApplicationContext(),
						R.string.exit_touch_two, Toast.LENGTH_SHORT).show();
				touchTime = nowTime;
			} else {
				AppManager.getAppManager().AppExit(this);
				System.exit(0);
			}
			// Back is always consumed here, so the default back action, which would finish this
			// activity, never runs.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

}
