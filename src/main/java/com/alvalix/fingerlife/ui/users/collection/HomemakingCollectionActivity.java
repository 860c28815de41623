/*
 * Shows the logged-in user's saved homemaking companies or workers in a two-tab list, loaded from
 * the mobileSisters 1017 endpoint. The string field type picks the tab, "0" for companies and "1"
 * for workers. It is sent with each list request, decides how the reply's record array is parsed,
 * and decides which detail screen and cancel id an item uses. The first load, tab clicks and
 * successful cancels all go through getMyCollectionList, and replies come back through onSuccess
 * or onFailure, which tell the actions apart by their URL. The listLoading flag blocks tab
 * switches until the pending list request ends.
 */
package com.alvalix.fingerlife.ui.users.collection;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.HomeMakingCollectionAdapter;
import com.alvalix.fingerlife.entity.CollectionInfo;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OnCollectionItemClickListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.homemaking.CompPeopleDetailActivity;
import com.alvalix.fingerlife.ui.homemaking.CompanyDetailActivity;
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
 * 大姐收藏
 */
public class HomemakingCollectionActivity extends ListActivity implements View.OnClickListener, OnCollectionItemClickListener, HttpResponse {

	private TitleView titleView = null;
	
	private boolean isSchool = false;
	
	private HomeMakingCollectionAdapter adapter = null;
	
	/**
	 * Rows currently shown. Each successful list reply replaces the whole list, and item clicks
	 * and cancels read it by position, so it has to match what the adapter was last given.
	 */
	private ArrayList<CollectionInfo> collectionList = null;
	
	/**
	 * Page index sent with each list request. This class only ever sets it to 0, so every load
	 * asks for the first page of 10.
	 */
	private int currentPage = 0;
	
	private boolean isRefresh = true;
	
	private int totalPage = 0;
	
	private ImageView nodateimg = null;
	private Dialog loadingDialog;
	private UserInfo userInfo;

	private int belong = 1;
	private View liner_shop;
	private View liner_dishes;
	private LinearLayout ll_shop;
	private LinearLayout ll_dishes;
	private TextView tv_shop;
	private TextView tv_dishes;
	/**
	 * Tab selector: "0" for companies, "1" for workers. The request, the parsing in
	 * getTakeOutMerchantByJSONObject and onItemClick all read it, so it has to change together
	 * with the list.
	 */
	private String type="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_higngrade_collection);
		addActivity();
		 // Views have to be looked up before setListener attaches handlers, and setOthers runs
		 // last because it starts the first network load.
		 initView();
		 setListener();
		 setOthers();
	}
	private void initView() {

		titleView = (TitleView) findViewById(R.id.mycollection_titleView);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		ll_dishes = (LinearLayout) findViewById(R.id.ll_dishes);
		liner_shop= findViewById(R.id.linear_shop);
		liner_dishes= findViewById(R.id.linear_dishes);
		tv_shop= (TextView) findViewById(R.id.tv_shop);
		tv_dishes= (TextView) findViewById(R.id.tv_dishes);
		titleView.setTitleText("大姐收藏");

		tv_shop.setText("公司收藏");
		tv_dishes.setText("技师收藏");
		nodateimg = (ImageView) findViewById(R.id.nodateimg);

		
	}
	private void setOthers() {
		userInfo = Utils.getUserLogin(HomemakingCollectionActivity.this);
		adapter = new HomeMakingCollectionAdapter(this, Utils.dip2px(80, HomemakingCollectionActivity.this));
		adapter.setOnCollectionItemClickListener(this);
		collectionList = new ArrayList<CollectionInfo>();
		type = "0";
		// The first load always opens on the company tab.
		getMyCollectionList();
		
	}
	/**
	 * Id of the item whose collection is being cancelled. onCancleCollect sets it just before
	 * collectCompany reads it.
	 */
	private String sisterId = "";
	private boolean listLoading = false;
	private void getMyCollectionList() {	
		// Set before the request so a tab tap during the load is ignored. It is cleared on a list
		// success, on a non-cancel failure, in dataError, or if starting the request throws.
		listLoading = true;
		loadingDialog = Utils.showWaitDialog(this);
		String action = "mobileSisters/1017";
		try {
				// Requests page currentPage with 10 items for the current type. The URL given to
				// the handler is what onSuccess and onFailure compare to route the reply.
				ZApplication.useHttp(this,HttpRequesterUtil.getCollection(Utils.getUserId(this), currentPage, 10,type),
						"http://www.server.example/"  + action, new HttpResponseHandler("http://www.server.example/"  + action,this, this));
			

		} catch (Exception e) {
			// If the request cannot be started, the flag and the dialog are released so the tabs
			// stay usable.
			listLoading = false;
			Utils.dismissWaitDialog(loadingDialog);
		}

	}

	private void setListener() {
		titleView.getTitleButton(0).setOnClickListener(this);
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
		ll_shop.setOnClickListener(this);
		ll_dishes.setOnClickListener(this);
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
		case R.id.ll_dishes://技师
			// A tap is ignored while a list load is pending, so type cannot change before the
			// previous tab's reply is parsed with it.
			if(listLoading){
				break;
			}
			// Type is switched before the request because both the request and the later parsing
			// read it.
			this.type = "1";
			collectionList = new ArrayList<CollectionInfo>();
			getMyCollectionList();
			tv_dishes.setTextColor(getResources().getColor(R.color.tab_bar_select));
			tv_shop.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			liner_dishes.setVisibility(View.VISIBLE);
			liner_shop.setVisibility(View.GONE);
			break;
		case R.id.ll_shop: //公司
			if(listLoading){
				break;
			}
			this.type = "0";
			collectionList = new ArrayList<CollectionInfo>();
			getMyCollectionList();
			tv_shop.setTextColor(getResources().getColor(R.color.tab_bar_select));
			liner_dishes.setVisibility(View.GONE);
			liner_shop.setVisibility(View.VISIBLE);
			tv_dishes.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onItemClick(int position) {
		// Type decides the target: the company detail screen gets the row id as compId, and the
		// worker detail screen gets it as sisterId. Position indexes collectionList, the same list
		// handed to the adapter.
		if(type.equals("0")){
			Intent intent = new Intent(HomemakingCollectionActivity.this,CompanyDetailActivity.class);
			intent.putExtra("compId", collectionList.get(position).getId());
			startActivity(intent);
		}else if(type.equals("1")){
			Intent intent = new Intent(HomemakingCollectionActivity.this,CompPeopleDetailActivity.class);
			intent.putExtra("sisterId", collectionList.get(position).getId());
			startActivity(intent);
		}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		// A failed cancel request shows a message; every other failure falls through to the
		// dialog and empty-state handling below.
		if(action.equals("http://www.server.example/mobileSisters/1016")){
			Utils.toastError(this, "取消失败");
		}
		else{
		
		listLoading = false;
		if(loadingDialog.isShowing()){
			Utils.dismissWaitDialog(loadingDialog);
		}
	
		Utils.checkData(collectionList, nodateimg);
		}
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,JSONObject response, int result, String action) {
		// The dialog is dismissed for every reply, but only the list action clears listLoading. A
		// cancel reply leaves the flag as it is.
		Utils.dismissWaitDialog(loadingDialog);
		LLog.e("我的收藏 ", response.toString());
		if(action.equals("http://www.server.example/mobileSisters/1017")){
			listLoading = false;
		}
		try {
			// getString throws if result is missing, which skips all handling below and lands in
			// the catch.
			String reresult = response.getString("result");
			if(action.equals("http://www.server.example/mobileSisters/1017")){			
				// Only code 1000 updates the list. Any other code leaves the previous rows and the
				// empty-state image unchanged.
				if (reresult.equals("1000")) {
					// Returns null when record is missing or empty. Both branches below then pass
					// that same value to the adapter and to the empty-state check.
					collectionList = (ArrayList<CollectionInfo>) getTakeOutMerchantByJSONObject(response);
					if(collectionList != null && collectionList.size() > 0){
						getListView().setAdapter(adapter);
						adapter.setCollectionList(type,collectionList);
						Utils.checkData(collectionList, nodateimg);
					}
					else{
						getListView().setAdapter(adapter);
						adapter.setCollectionList(type,collectionList);
						Utils.checkData(collectionList, nodateimg);
					}		
				} 
			}else if (action.equals("http://www.server.example/mobileSisters/1016")) {
				// On cancel success (1001) the list reloads from page 0 on the same tab, since
				// both branches keep type at its current value.
				if (reresult.equals("1001")) {
					Utils.toastError(this, "取消成功");
					if(type.equals("0")){
					currentPage = 0;
					type = "0";
					getMyCollectionList();
				}else {
					currentPage = 0;
					type = "1";
					getMyCollectionList();					
				}
				}else {						
					// optString gives an empty string when the error field is absent.
					String error = response.optString("error");
					Utils.toastError(this, error);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void dataError(int result, JSONObject response) {
		// Only releases the tab-switch guard.
		listLoading = false;
	}
	private List<CollectionInfo> getTakeOutMerchantByJSONObject(JSONObject response) {
		
			// Builds rows from the record array, with the tab's field names chosen by type. Both
			// tabs store the same id in id and cafeteriaId, and the worker tab also keeps the
			// company name. Returns null when the array is missing or empty.
			List<CollectionInfo> list;
			if(type.equals("0")){
				JSONArray array = response.optJSONArray("record");
				if(array != null && array.length() > 0){
				list = new ArrayList<CollectionInfo>();
				for (int i=0;i<array.length();i++){
					JSONObject jsonObj = array.optJSONObject(i);		
					CollectionInfo collectionInfo = new CollectionInfo();
					
					// Company rows: compId becomes both id and cafeteriaId, and services becomes
					// the server type.
					String id = jsonObj.optString("compId");
					String serverType = jsonObj.optString("services");
					String logo = jsonObj.optString("compLogo");
					String title = jsonObj.optString("compName");
					String isOpen = jsonObj.optString("isOpen");
					collectionInfo.setHallName(title);
					collectionInfo.setId(id);
					collectionInfo.setIsOpen(isOpen);
					collectionInfo.setLogo(logo);
					collectionInfo.setServerType(serverType);
					collectionInfo.setCafeteriaId(id);
					list.add(collectionInfo);
				}	

				return list;
				
			}
			}else{
				JSONArray array = response.optJSONArray("record");
				if(array != null && array.length() > 0){
				list = new ArrayList<CollectionInfo>();
				for (int i=0;i<array.length();i++){
					JSONObject jsonObj = array.optJSONObject(i);		
					CollectionInfo collectionInfo = new CollectionInfo();
					
					// Worker rows: sisterId becomes both id and cafeteriaId, and compName is kept
					// as the company the worker belongs to.
					String title = jsonObj.optString("sisterName");
					String id = jsonObj.optString("sisterId");
					String logo = jsonObj.optString("sisterLogo");
					String isOpen = jsonObj.optString("isOpen");
					String spend = jsonObj.optString("services");
					String companyto = jsonObj.optString("compName");
					collectionInfo.setCompanyTo(companyto);
					collectionInfo.setHallName(title);
					collectionInfo.setId(id);
					collectionInfo.setIsOpen(isOpen);
					collectionInfo.setLogo(logo);
					collectionInfo.setServerType(spend);
					collectionInfo.setCafeteriaId(id);
					list.add(collectionInfo);
				}
	
				return list;
				}
			}
		
		
		return null;
	}
	
	@Override
	public void onCancleCollect(int position) {
		// The company tab reads id and the worker tab reads cafeteriaId. The parser fills both
		// with the same value, so either way the row's compId or sisterId is sent.
		if(type.equals("0")){
			sisterId =  collectionList.get(position).getId();
		}else{
			sisterId =  collectionList.get(position).getCafeteriaId();
		}
		collectCompany();
	}
	// Sends the cancel-collection request for the current sisterId and type
	private void collectCompany() {
		 try {
			 RequestParams params = new RequestParams();
			 StringBuffer sb = new StringBuffer();
			 // Builds single-quoted text, which org.json's lenient parser accepts. sisterId and
			 // type go in without quotes, so for example userId u1, sisterId 42 and type 1 give
			 // {'userId':'u1','sisterId':42,'type':1}, and the last two arrive as numbers.
			 sb.append("{'userId':'")
			 	.append(Utils.getUserId(this))
			 	.append("','sisterId':")
			 	.append(sisterId)
			 	.append(",'type':")
			 	.append(type).append("}");
			 // A parse failure throws JSONException, which is caught below, and then no request is
			 // sent.
			 JSONObject obj = new JSONObject(sb.toString());
			 params.put("data", obj);
			 // The reply comes back to onSuccess or onFailure tagged with the 1016 URL.
			 ZApplication.useHttp(this, params, "http://www.server.example/mobileSisters/1016", new HttpResponseHandler("http://www.server.example/mobileSisters/1016",this,this));
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
}
