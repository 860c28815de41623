/*
 * Lists the user's saved merchants for one category, chosen by the cateType intent extra, and lets
 * the user open a merchant's menu or remove it. getMyCollectionList posts to userInfo/1213 and
 * cancels post to userInfo/1224, and both replies arrive in onSuccess or onFailure, which tell
 * them apart by the action URL. A successful list reply replaces collectionList and hands it to
 * the adapter, while a successful cancel reloads from page 0. The class is marked deprecated.
 */
package com.alvalix.fingerlife.ui.users.collection;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.MyCollectionAdapter;
import com.alvalix.fingerlife.entity.CollectionInfo;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OnCollectionItemClickListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏--废弃
 *
 */
@Deprecated
public class MyCollectionActivity extends ListActivity implements View.OnClickListener, OnCollectionItemClickListener, HttpResponse {

	private TitleView titleView = null;
	
	private boolean isSchool = false;
	
	private MyCollectionAdapter adapter = null;
	
	private ArrayList<CollectionInfo> collectionList = null;
	
	/**
	 * This class only ever sets it to 0, so each load asks for the first 10 items.
	 */
	private int currentPage = 0;
	
	private boolean isRefresh = true;
	
	private int totalPage = 0;
	
	private ImageView nodateimg = null;
	private Dialog loadingDialog;
	private UserInfo userInfo;

	private int belong = 1;
	/**
	 * Category code from the launching intent. It picks the title, is sent with list and cancel
	 * requests, and code "5" marks school merchants when a menu is opened. initView calls equals
	 * on it, so the intent has to supply it.
	 */
	private String cateType = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection2);
		addActivity();
		 initView();
		 setListener();
		 setOthers();
	}

	private void initView() {

		titleView = (TitleView) findViewById(R.id.mycollection_titleView);
		cateType = getIntent().getStringExtra("cateType");
		titleView.setTitleText("我的收藏");
		// Codes 2, 5, 1, 6 and 7 each get their own title. Any other code keeps the generic title
		// set just above.
		if(cateType.equals("2")){
			titleView.setTitleText("正餐收藏");
		}else if(cateType.equals("5")){
			titleView.setTitleText("校园收藏");
		}else if(cateType.equals("1")){
			titleView.setTitleText("外卖收藏");
		}else if(cateType.equals("6")){
			titleView.setTitleText("洗衣收藏");
		}else if(cateType.equals("7")){
			titleView.setTitleText("早餐收藏");
		}
		nodateimg = (ImageView) findViewById(R.id.nodateimg);

		
	}
	private void setOthers() {
		// userInfo has to be loaded before getMyCollectionList, which reads its user id.
		userInfo = Utils.getUserLogin(MyCollectionActivity.this);
		adapter = new MyCollectionAdapter(this, Utils.dip2px(80, MyCollectionActivity.this));
		// The adapter is attached once here, and later replies only swap its data.
		getListView().setAdapter(adapter);
		adapter.setOnCollectionItemClickListener(this);
		collectionList = new ArrayList<CollectionInfo>();
		getMyCollectionList();
		
	}
	
	private void getMyCollectionList() {
		
		// The dialog is created on the first load and shown again on later loads, such as the
		// reload after a cancel.
		if(loadingDialog != null){
			loadingDialog.show();
		}else{
			loadingDialog = Utils.showWaitDialog(this);
		}
		try {
			// Asks for page currentPage with 10 items in category cateType.
			ZApplication.useHttp(this, HttpRequesterUtil.getMyCollection(cateType, userInfo.getUserId(), currentPage, 10), 
						"http://www.server.example/userInfo/1213", new HttpResponseHandler ("http://www.server.example/userInfo/1213",this,this));

		} catch (Exception e) {
			// Only a request that fails to start reaches here, and the dialog is closed so the
			// screen does not stay blocked.
			if(loadingDialog.isShowing()){
				Utils.dismissWaitDialog(loadingDialog);
			}
		}

	}

	private void setListener() {
		titleView.getTitleButton(0).setOnClickListener(this);
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
	}

	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_button:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onItemClick(int position) {
		// Copies id, name, booking flag and open flag into a TakeOutMerchant for MenuActivity.
		// isSchool is true only for category 5.
		TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
		takeOutMerchant.setId(collectionList.get(position).getId());
		takeOutMerchant.setTitle(collectionList.get(position).getHallName());
		takeOutMerchant.setIsBook(collectionList.get(position).getIsBook());
		takeOutMerchant.setIsOpen(collectionList.get(position).getIsOpen());
		Intent intent = new Intent(this, MenuActivity.class);
		intent.putExtra("TakeOutMerchant", takeOutMerchant);
		intent.putExtra("isSchool", (cateType.equals("5")));
		startActivity(intent);
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		// A failed cancel only shows a message. A failed list load closes the dialog and shows the
		// empty-state image.
		if(action.equals("http://www.server.example/userInfo/1224")){
			Utils.toastError(this, "取消失败");
		}
		else{
		Utils.dismissWaitDialog(loadingDialog);
			nodateimg.setVisibility(View.VISIBLE);
	
		}
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,JSONObject response, int result, String action) {
		// Dismissed for every reply, whether it answers the list request or a cancel.
		Utils.dismissWaitDialog(loadingDialog);
		LLog.e("我得shoucang ", response.toString());
		try {
			String reresult = response.getString("result");
			
			// Cancel reply: code 1200 means the item was removed, so the list reloads from page 0
			// and the dialog reappears.
			if(action.equals("http://www.server.example/userInfo/1224")){
				if (reresult.equals("1200")) {
					Utils.toastError(this, "取消成功");
					currentPage = 0;
					getMyCollectionList();
				} else {						
					String error = response.optString("error");
					Utils.toastError(this, error);
				}
			}else{
				// List reply: code 1200 carries data, 1215 is treated as an empty collection, and
				// any other code shows the server's error text together with the empty-state
				// image.
				if (reresult.equals("1200")) {
					// Null comes back when collectionList is missing or empty, which falls to the
					// else branch that shows the empty-state image.
					collectionList = (ArrayList<CollectionInfo>) getTakeOutMerchantByJSONObject(response);
					if(collectionList != null && collectionList.size() > 0){
	
						adapter.setCollectionList(collectionList);
						nodateimg.setVisibility(View.GONE);
					}
					else{
						adapter.setCollectionList(collectionList);
						nodateimg.setVisibility(View.VISIBLE);
					}
				} else if(reresult.equals("1215")){
					collectionList = new ArrayList<CollectionInfo>();						
					adapter.setCollectionList(collectionList);
					nodateimg.setVisibility(View.VISIBLE);
				}else {						
					String error = response.optString("error");
					Utils.toastError(this, error);
					nodateimg.setVisibility(View.VISIBLE);
				}
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void dataError(int result, JSONObject response) {
		// Only logs the result code and the response body.
		LLog.e("", result + " : " + response.toString());

	}

	private List<CollectionInfo> getTakeOutMerchantByJSONObject(JSONObject response) {
			// Maps each collectionList entry to a CollectionInfo and stores its id as both id and
			// cafeteriaId, the value onCancleCollect sends back. The optional logoList and
			// menuList arrays become the logo-string and feature lists, and when one is absent or
			// empty its setter is not called.
			JSONArray array = response.optJSONArray("collectionList");
			if(array != null && array.length() > 0){
			List<CollectionInfo> list = new ArrayList<CollectionInfo>();
			for (int i=0;i<array.length();i++){
				JSONObject jsonObj = array.optJSONObject(i);		
				CollectionInfo collectionInfo = new CollectionInfo();
				
				String id = jsonObj.optString("id");
				String logo = jsonObj.optString("logo");
				String title = jsonObj.optString("hallName");
				String sPrice = jsonObj.optString("canSendPrice");
				String time =  jsonObj.optString("businessHours");
				String isOpen = jsonObj.optString("isOpen");
				String isBook = jsonObj.optString("isBook");
				String grade = jsonObj.optString("evaluateScore");
				String serviceTime = jsonObj.optString("serviceTime");
				collectionInfo.setCanSendPrice(sPrice);
				collectionInfo.setHallName(title);
				collectionInfo.setId(id);
				collectionInfo.setIsBook(isBook);
				collectionInfo.setEvaluateScore(grade);
				collectionInfo.setIsOpen(isOpen);
				collectionInfo.setLogo(logo);
				collectionInfo.setServiceTime(serviceTime);
				collectionInfo.setSpend(jsonObj.optString("spend"));
				collectionInfo.setSellcount(jsonObj.optString("sellcount"));
				collectionInfo.setCafeteriaId(id);
				
				// Each logoList element contributes its logo field.
				JSONArray logoArray = jsonObj.optJSONArray("logoList");
				if(logoArray != null && logoArray.length() > 0){
					List<String> logLists = new ArrayList<String>();
					for(int k = 0;k < logoArray.length();k++){
						
						JSONObject logObject = logoArray.optJSONObject(k);
						LLog.i("===", "logObject===" + logObject);
						String logoString = logObject.optString("logo");
						if(logoString != null){
							logLists.add(logoString);
						}
						
						
					}
					collectionInfo.setLogoString(logLists);
				}
				
				// Each menuList element contributes its title field.
				JSONArray menuListJS = jsonObj.optJSONArray("menuList");
				if(menuListJS != null && menuListJS.length() > 0){
					List<String> menuList = new ArrayList<String>();
					for(int k = 0;k < menuListJS.length();k++){
						
						JSONObject logObject = menuListJS.optJSONObject(k);
						
						String logoString = logObject.optString("title");
					
						menuList.add(logoString);
						
					}
					collectionInfo.setFeature(menuList);
				}
				
				
				list.add(collectionInfo);
			}		
			return list;
		}
		return null;
	}
	
	@Override
	public void onCancleCollect(int position) {
		try {	
			// Sends the row's cafeteriaId, equal to its parsed id, together with the category. The
			// result comes back tagged with the 1224 URL.
			ZApplication.useHttp(this, HttpRequesterUtil.cancleCollection(userInfo.getUserId(),collectionList.get(position).getCafeteriaId(),cateType),  
					"http://www.server.example/userInfo/1224", new HttpResponseHandler ("http://www.server.example/userInfo/1224",this,this));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
