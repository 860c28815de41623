/*
 * Shows the schools of one city in two linked lists: a left list of areas and a right list of
 * schools, with a floating area header over the right list. Both adapters are built on the same
 * flat schoolyardList. setOthers chooses a city code and calls getData, and onSuccess fills the
 * list from the reply. onScroll and LeftListViewItemListener keep the two lists and the header in
 * step. Tapping a school with no CEO id starts the CEO-apply flow (login if needed, then a status
 * request routed in onSuccess); tapping any other school saves it and either returns it to the
 * caller or opens the take-out screen.
 */
package com.alvalix.fingerlife.ui.schoolyard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.MenuItemSchoolAdapter;
import com.alvalix.fingerlife.adapter.SlidingMenuSchoolyardAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.Schoolyard;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.takeout.TakeOutAndOrderActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：校园分类，左右互相联动的效果
 */
public class SchoolyardCatActivity extends BaseActivity implements
		AbsListView.OnScrollListener,HttpResponse,AdapterView.OnItemClickListener{

	private static final String TAG = "SchoolyardCatActivity";
	private MenuItemSchoolAdapter menuItemSchoolAdapter;
	private SlidingMenuSchoolyardAdapter slidingMenuSchoolyardAdapter;
	private ListView leftListView = null, mRightListView = null;
	private LeftListViewItemListener leftListener = null;
	/**
	 * Read from the intent extra. When true, the saved school city overrides the city code, and
	 * tapping a school returns it as a result instead of opening the take-out screen.
	 */
	private boolean reSelectSchool = false;
	/**
	 * Flat list with one entry per school, in area order; each entry's tagId is the index of its
	 * area in the server's areaList and serves as its section number.
	 */
	private List<Schoolyard> schoolyardList;
	private TitleView titleView;
	private Button rightButton;
	private String uid = "";
	/**
	 * The school the CEO-apply flow is for. It is set in showHintDialog and read both when login
	 * returns and when the apply-status reply arrives.
	 */
	private Schoolyard selectedSchoolyard;
	private LinearLayout titleLayout;
	private TextView title;
	/**
	 * Starts at -1, so the first onScroll call always refreshes the header and the left selection.
	 */
	private int lastFirstVisibleItem = -1;
	private WaitDialog wait = null;
	private final int requestCodeSelectCity = 12;
	/**
	 * Null when the extra is absent; it is passed unchanged to every screen opened from here.
	 */
	private String sonCategoryId = "";

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.schoolyard_cat_activity);
		titleView = (TitleView) findView(R.id.titleView);
		leftListView = (ListView) findView(R.id.lv_left_ListVIew);
		mRightListView = (ListView) findView(R.id.lv_right_ListVIew);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) findView(R.id.textTitle);
		reSelectSchool = getIntent().getBooleanExtra("reSelectSchool", false);
		// Title button index 1 is the right-hand button, reused here as the city picker.
		rightButton = titleView.getTitleButton(1);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("选择城市");
		rightButton.setTextColor(ContextCompat.getColor(this, R.color.white));

		sonCategoryId = getIntent().getStringExtra("sonCategoryId");
	}

	@Override
	public void setListener() {
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View view) {
				switch (view.getId()) {
				case R.id.left_button:
					// RESULT_CANCELED: a caller waiting for a school sees no selection.
					setResult(RESULT_CANCELED);
					finish();
					break;
				case R.id.right_button:
					//选择城市
					Intent intent = new Intent(SchoolyardCatActivity.this,SchoolCitySelectActivity.class);
					startActivityForResult(intent,requestCodeSelectCity);
					break;
				default:
					break;
				}
			}
		});
		
		leftListener = new LeftListViewItemListener();
		leftListView.setOnItemClickListener(leftListener);
		mRightListView.setOnItemClickListener(this);
	}

	@Override
	public void setOthers() {
		// The list must exist before both adapters are built on it, since both share this instance
		// and later updates change it in place.
		schoolyardList = new ArrayList<Schoolyard>();// 校园数据源
		String code = "";
		if(AppHolder.getInstance().currentCity != null){
			code = AppHolder.getInstance().currentCity.getCode();
		}
		// Order of choice: current city code, then the location default, then (only when
		// reSelectSchool) a non-empty saved school city, which wins over both.
		if(code == null || code.equals("")){//如果当前没有选择任何地区
			code = Constant.BDLocationCityCode;
		}
		if (reSelectSchool) {//如果已经有选择了学校，则用用户选择的城市代码
			CityInfo cIn = Utils.getSchoolCityInfo(this);
			if(cIn !=null && cIn.getCode() != null && !cIn.getCode().equals("")){
				code = cIn.getCode();
			}
		}
		menuItemSchoolAdapter = new MenuItemSchoolAdapter(this,
				schoolyardList);

		slidingMenuSchoolyardAdapter = new SlidingMenuSchoolyardAdapter(
				this, schoolyardList);
		mRightListView.setAdapter(menuItemSchoolAdapter);
		leftListView.setAdapter(slidingMenuSchoolyardAdapter);
		mRightListView.setOnScrollListener(this);
		getData(code);
	}
	
	/**
	 * Builds the body {"cityId": code} with single quotes, which org.json accepts. If parsing
	 * throws, the exception is printed and the method returns before useHttp and showWait, so no
	 * request is sent and no wait dialog appears.
	 */
	private void getData(String cityCodeParam){
		try {
			RequestParams params = new RequestParams();
			JSONObject obj = new JSONObject(new StringBuffer().append("{'cityId':'").append(cityCodeParam).append("'}").toString());
			params.put("data", obj);
				ZApplication.useHttp(this, params, "http://www.campus-app.example/nHomePage/4001", new HttpResponseHandler("http://www.campus-app.example/nHomePage/4001", this, this));
				// The wait dialog opens after the request is queued; onFailure, onSuccess and
				// dataError each close it.
				showWait();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Returns the area index of the row at position, or 0 when the list is empty.
	 */
	public int getSectionForPosition(int position) {
		return schoolyardList.size() > 0 ? schoolyardList.get(position)
				.getTagId() : 0;
	}

	/**
	 * Linear scan that returns the first row with the given area index, which is that area's first
	 * school because rows are appended area by area; it returns -1 if no row matches. Example:
	 * tagIds 0,0,1,1,1 give section 1 → position 2.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < schoolyardList.size(); i++) {
			int sction = schoolyardList.get(i).getTagId();
			if (sction == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Drives the linked behaviour while the right list scrolls: it updates the header title and
	 * the left selection when the top row changes, and pushes the header up as the next area's
	 * first row reaches it.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {

		// Needs at least two rows because the next row's section is looked up too.
		if (schoolyardList != null && schoolyardList.size() > 1) {
			int section = getSectionForPosition(firstVisibleItem);
			int nextSection = getSectionForPosition(firstVisibleItem + 1);
			int nextSecPosition = getPositionForSection(nextSection);
			// Runs only when the top row has changed: it resets the header offset, shows the top
			// row's area name and moves the left selection to that area.
			if (firstVisibleItem != lastFirstVisibleItem) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
						.getLayoutParams();
				params.topMargin = 0;
				titleLayout.setLayoutParams(params);
				
				if(schoolyardList != null && schoolyardList.size() > 0){
					title.setText(schoolyardList.get(getPositionForSection(section)).getParentTitle());
				}

				// Clears all selector flags so that exactly one area is marked before the adapter
				// refreshes.
				for (int i = 0; i < schoolyardList.size(); i++) {
					schoolyardList.get(i).setSelector(false);
				}
				try {
					schoolyardList.get(getPositionForSection(section)).setSelector(true);
					Log.i("===", "getPositionForSection(section)====>"
							+ section);

				} catch (Exception e) {
					e.printStackTrace();
				}
				slidingMenuSchoolyardAdapter.updateListView(schoolyardList);
				// Uses the section number as the left-list row to scroll to, placed 300dp below
				// the top.
				leftListView.setSelectionFromTop(section,
						Utils.dip2px(300.0F, this));
			}
			// True when the second visible row is the first school of a new area, so the header
			// must slide up as that row approaches.
			if (nextSecPosition == firstVisibleItem + 1) {
				View childView = view.getChildAt(0);
				if (childView != null) {
					int titleHeight = titleLayout.getHeight();
					int bottom = childView.getBottom();
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					// Shifts the header up by the overlap. Example: header height 40px and
					// first-row bottom 25px give topMargin -15; once bottom ≥ 40, the margin
					// returns to 0.
					if (bottom < titleHeight) {
						float pushedDistance = bottom - titleHeight;
						params.topMargin = (int) pushedDistance;
						titleLayout.setLayoutParams(params);
					} else {
						if (params.topMargin != 0) {
							params.topMargin = 0;
							titleLayout.setLayoutParams(params);
						}
					}
				}
			}
			lastFirstVisibleItem = firstVisibleItem;
		}

	}

	/**
	 * 联动效果
	 */

	public class LeftListViewItemListener implements AdapterView.OnItemClickListener {

		/**
		 * Marks the tapped entry as selected, refreshes the left adapter, then asks the right
		 * adapter for the first row of the tapped item's menu section and scrolls there; -1 leaves
		 * the right list where it is.
		 */
		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {
			for (int i = 0; i < schoolyardList.size(); i++) {
				schoolyardList.get(i).setSelector(false);
			}
			schoolyardList.get(position).setSelector(true);
			slidingMenuSchoolyardAdapter.updateListView(schoolyardList);
			SlidingMenuSchoolyardAdapter.Schoolyard food = (SlidingMenuSchoolyardAdapter.Schoolyard) slidingMenuSchoolyardAdapter
					.getItem(position);
			int location = menuItemSchoolAdapter
					.getPositionForSection(food.getMenuSection());
			if (location != -1) {
				mRightListView.setSelection(location);
			}
		}

	}

	/**
	 * Network failure: closes the wait dialog and shows a generic server-error toast.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		dismissWait();
		Utils.toastError(this, R.string.server_exception);
	}

	/**
	 * Dispatches on the action string that was given to HttpResponseHandler when the request was
	 * made: the school-list request or the CEO-apply status request.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		LLog.d("", ""+response.toString());
		dismissWait();
		String resutCode = response.optString("result");
		if(action.equals("http://www.campus-app.example/nHomePage/4001")){
			// Only result "4000" is read as a list; any other value shows the reply's "error"
			// text.
			if(resutCode.equals("4000")){
				JSONArray array = response.optJSONArray("areaList");
				// The list is cleared before each new areaList is read.
				schoolyardList.clear();
				if(array != null && array.length() > 0){
					for(int i = 0;i<array.length();i++){
						JSONObject obj = array.optJSONObject(i);
						String groupId = obj.optString("areaId");
						String groupString = obj.optString("name");
						JSONArray arr2 = obj.optJSONArray("titleList");
						if(arr2 != null){
							for(int j = 0;j<arr2.length();j++){
								JSONObject item = arr2.optJSONObject(j);
								Schoolyard mSchoolyard = new Schoolyard();
								mSchoolyard.setParentId(groupId);
								// Every school in area i gets section i, which
								// getSectionForPosition and getPositionForSection depend on.
								mSchoolyard.setTagId(i);
								mSchoolyard.setParentTitle(groupString);
								mSchoolyard.setSchoolId(item.optString("id"));
								mSchoolyard.setSchoolName(item.optString("title"));
								mSchoolyard.setCeoId(item.optString("ceoId"));
								schoolyardList.add(mSchoolyard);
							}
						}
					}
					// Both adapters are refreshed and the first row is preselected only when
					// areaList had entries.
					menuItemSchoolAdapter.setList(schoolyardList);
					if(schoolyardList.size() > 0){
						title.setText(schoolyardList.get(0).getParentTitle());
						schoolyardList.get(0).setSelector(true);
					}
					slidingMenuSchoolyardAdapter.updateListView(schoolyardList);
				}
				// With no schools, both adapters are refreshed with the now-empty list, so the
				// previous city's rows disappear. The toast names the current city, or the
				// location default.
				if(schoolyardList == null || schoolyardList.size() ==0){
					menuItemSchoolAdapter.setList(schoolyardList);
					slidingMenuSchoolyardAdapter.updateListView(schoolyardList);
					String cityName = "";
					if(AppHolder.getInstance().currentCity != null){
						cityName = AppHolder.getInstance().currentCity.getCityName();
					}
					if(cityName == null || cityName.equals("")){
						cityName = Constant.BDLocationCity;
					}
					Utils.toastError(this, cityName+"暂无数据");
				}
			}else{
				Utils.toastError(this, response.optString("error"));
			}
		}else if(action.equals("http://www.campus-app.example/nHomePage/4005")){
			// Status "0" opens the apply screen at step "first", "1" at step "third", and "2"
			// shows the failure dialog. Any other status, or a result other than "200", does
			// nothing.
			if(resutCode.equals("200")){
				String status = response.optString("status");
				if(status != null && !status.equals("")){
					if(status.equals("0")){
						Intent intent = new Intent(this,SchoolyardCEOApplyActivity.class);
						intent.putExtra("school", selectedSchoolyard);
						intent.putExtra("step", "first");
						intent.putExtra("sonCategoryId", sonCategoryId);
						startActivity(intent);
					}else if(status.equals("1")){
						Intent intent = new Intent(this,SchoolyardCEOApplyActivity.class);
						intent.putExtra("school", selectedSchoolyard);
						intent.putExtra("step", "third");
						intent.putExtra("sonCategoryId", sonCategoryId);
						startActivity(intent);
					}else if(status.equals("2")){
						showApplyFailedDialog(selectedSchoolyard);
					}
				}
			}
		}
	}
	
	/**
	 * Closes the wait dialog only; no message is shown.
	 */
	@Override
	public void dataError(int result, JSONObject response) {
		dismissWait();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 17 is the login request started from showHintDialog. selectedSchoolyard
		// was set before login started, so the apply request resumes for that school.
		if(requestCode == 17){//校园登录
			if(resultCode == RESULT_OK){
				uid = Utils.getUserId(this);
				requestApplyCEO(selectedSchoolyard.getSchoolId(), uid);
			}
		}else if(requestCode == requestCodeSelectCity){//选择城市
			if(resultCode == RESULT_OK){
				if(data != null && data.getSerializableExtra("city")!=null){
					CityInfo cityInfo = (CityInfo)data.getSerializableExtra("city");
					getData(cityInfo.getCode());
				}
			}
		}
	}
	
	/**
	 * Lazily creates one WaitDialog and reuses it, and never shows it twice.
	 */
	public void showWait(){
		if(wait == null){
			wait= new WaitDialog(this);
		}
		if(!wait.isShowing()){
			wait.show();
		}
	}
	public void dismissWait(){
		if(wait != null && wait.isShowing()){
			wait.dismiss();
		}
	}
	
	/**
	 * 显示需要申请校园CEO提示
	 */
	private void showHintDialog(final Schoolyard schoolyard){
		// Offers to apply as CEO for a school that has none. On submit it stores the school, then
		// either starts login with request code 17 (resumed in onActivityResult) or sends the
		// apply-status request at once.
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showDialogForSchoolCEO(schoolyard.getSchoolName()+ "尚未开通,是否要申请校园CEO?", new HintDialogListener() {
			@Override
			public void submitListener() {//申请CEO
				hintDialog.dismiss();
				selectedSchoolyard = schoolyard;
				uid = Utils.getUserId(SchoolyardCatActivity.this);
				if(uid== null || uid.equals("")){
					Intent intent = new Intent(SchoolyardCatActivity.this,LoginActivity.class);
					startActivityForResult(intent,17);
				}else{
					requestApplyCEO(schoolyard.getSchoolId(),uid);
				}
			}
			
			@Override
			public void cancelListener() {//取消
				hintDialog.dismiss();
			}
		}, "取消", "申请CEO");
	}
	
	/**
	 * 显示校园CEO申请失败的提示
	 */
	private void showApplyFailedDialog(final Schoolyard schoolyard){
		// Single-button notice that the CEO application for this school failed; either button only
		// closes it.
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showHintDialogForSetHead(schoolyard.getSchoolName() + "校园CEO申请失败~", new HintDialogListener() {
			
			@Override
			public void submitListener() {
				hintDialog.dismiss();
			}
			
			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		}, "确定");
	}
	
	/**
	 * 显示校园CEO再次申请提示
	 */
	private void showApplyAgainDialog(final Schoolyard schoolyard){
		// Asks whether to apply again, and on submit opens the apply screen at step "first" for
		// this school.
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showDialogForSchoolCEO(schoolyard.getSchoolName()+"校园CEO申请失败，是否再次申请？", new HintDialogListener() {
			@Override
			public void submitListener() {//申请CEO
				hintDialog.dismiss();
				Intent intent = new Intent(SchoolyardCatActivity.this,SchoolyardCEOApplyActivity.class);
				intent.putExtra("school", schoolyard);
				intent.putExtra("step", "first");
				intent.putExtra("sonCategoryId", sonCategoryId);
				startActivity(intent);
			}
			
			@Override
			public void cancelListener() {//取消
				hintDialog.dismiss();
			}
		}, "取消", "申请CEO");
	}

	/**
	 * Right-list positions index schoolyardList directly, because the right adapter is built on
	 * the same list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Schoolyard schoolyard = schoolyardList.get(position);
		if(schoolyard.getCeoId() == null || schoolyard.getCeoId().equals("")){//需要申请校园CEO
			showHintDialog(schoolyard);
		}else{//跳转至外卖界面
			// The chosen school is saved before either branch, so it persists whether this screen
			// returns a result or opens the take-out screen.
			Utils.setSchoolyard(schoolyardList.get(position).getSchoolId(), schoolyardList.get(position).getSchoolName(), SchoolyardCatActivity.this);
			// With reSelectSchool, the school goes back to the caller as a Bundle under "school"
			// (with "tag", "schoolId", "schoolname") and this screen closes. Otherwise the same
			// values go as flat extras to the take-out screen.
			if (reSelectSchool) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("tag", true);
				bundle.putString("schoolId", schoolyardList.get(position).getSchoolId());
				bundle.putString("schoolname",schoolyardList.get(position).getSchoolName());
				intent.putExtra("school", bundle);
				intent.putExtra("sonCategoryId", sonCategoryId);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent(this,TakeOutAndOrderActivity.class);
				intent.putExtra("tag", true);
				intent.putExtra("schoolId", schoolyardList.get(position).getSchoolId());
				intent.putExtra("schoolname", schoolyardList.get(position).getSchoolName());
				intent.putExtra("sonCategoryId", sonCategoryId);
				startActivity(intent);
			}
		}
	}
	/**
	 * 提交申请校园CEO
	 */
	public void requestApplyCEO(String schoolId,String userId){
		// The wait dialog opens before the request parameters are built; the reply is handled in
		// onSuccess under the apply-status action.
		showWait();
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.requestHasApplySchoolCEO(schoolId, userId), "http://www.campus-app.example/nHomePage/4005", new HttpResponseHandler("http://www.campus-app.example/nHomePage/4005", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
