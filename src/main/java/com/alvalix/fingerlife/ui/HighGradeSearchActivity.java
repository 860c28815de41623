/*
 * Search screen for the group-buying section. loadData sends one request, and the JSON it returns
 * fills three paged ViewFlow strips, each with a circle indicator: shops, keyword groups and hot
 * dishes. A strip whose array is missing or empty has its section layout hidden instead. The
 * search button and each keyword click open HighGradeSearchResultActivity with the text and the
 * current seekType. The tag popup switches seekType between "ms" and "ct" together with the button
 * label and hint. A loading dialog is shown before the request and dismissed by the success,
 * failure and error callbacks.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.customflow.HotFlowAdapter;
import com.alvalix.fingerlife.customflow.KeywordFlowAdapter;
import com.alvalix.fingerlife.customflow.PartnerFlowAdapter;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.JsonResponseHandler;
import com.alvalix.fingerlife.listener.ResponseListener;
import com.alvalix.fingerlife.listener.SearchListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 高级团购 搜索页面
 */
public class HighGradeSearchActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,SearchListener,ResponseListener{

	private ViewFlow bannerFlow;//keywordadapter的flow
	private ViewFlow hotFlow;
	private ViewFlow partnerFlow;
	private KeywordFlowAdapter keywordAdapter;
	private HotFlowAdapter hotAdapter;
	/**
	 * Search category sent with every search; it starts as "ct", matching the restaurant option of
	 * the tag popup.
	 */
	private String seekType = "ct";
	PartnerFlowAdapter adapter ;
	/**
	 * Raw list of PartnerItem; parseSearchData appends to it and hands the whole list to
	 * PartnerFlowAdapter.
	 */
	private ArrayList PartnerList = new ArrayList<PartnerItem>();
	//布局
	private ImageButton backButton = null;//返回按钮
	private Button searchTagButton = null;//类型按钮
	private EditText searchInput = null;//搜索文本
	private Button searchButton = null;//搜索按钮
	
	/**
	 * Created anew by each showTagPopup. The ll_food and ll_takeout cases of onClick rely on it
	 * being set, which holds because those views get this listener only inside showTagPopup.
	 */
	private PopupWindow tagPopup = null;//餐厅和美食popwindow
	private Dialog loadingDialog = null;
	@Override
	public void initViews() {
		setContentView(R.layout.activity_search_high_grade);
		backButton = (ImageButton) findView(R.id.ibtn_goback);
		searchTagButton = (Button) findView(R.id.btn_searchTag);
		searchInput = (EditText) findView(R.id.ed_search_content);
		searchButton = (Button) findView(R.id.btn_start_search);
		bannerFlow = (ViewFlow) findViewById(R.id.viewflow);
		hotFlow = (ViewFlow) findViewById(R.id.viewflow1);
		partnerFlow = (ViewFlow) findViewById(R.id.viewflow2);
		
	}

	@Override
	public void bindListeners() {
		backButton.setOnClickListener(this);
		searchTagButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		
		// Only the partner strip gets item click and touch handlers here.
		partnerFlow.setOnItemClickListener(new FlowItemClickListener(this));
		partnerFlow.setOnTouchListener(new FlowTouchListener(this));
	}

	@Override
	public void loadData() {
		requestSearchData();
	}

	@Override
	public void registerEventBus() {
		AppManager.getInstance().addActivity(this);
	}
	
	private void requestSearchData(){
		showLoading();
		try {
			RequestParams params = new RequestParams();
			
			// The same URL string is both the request target and the key that onRequestSuccess
			// compares, so both copies must stay identical.
			ZApplication.sendRequest(this, params, "http://www.takeout.example/waimaiv2.0/zHomePage/3003", new JsonResponseHandler("http://www.takeout.example/waimaiv2.0/zHomePage/3003", this,this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start_search:
			// The input is trimmed, so text made only of spaces counts as empty and shows the
			// toast instead of searching.
			String keyWord = searchInput.getText().toString().trim();
			if(keyWord == null || keyWord.length() <=0 ){
				AppUtils.showToast(this, "请输入搜索内容");
			}else{
				Intent intent = new Intent(this,HighGradeSearchResultActivity.class);
				intent.putExtra("content", keyWord);
				intent.putExtra("seekType", seekType);
				startActivity(intent);
			}
			break;
		case R.id.ibtn_goback:
			finish();
			break;
		case R.id.btn_searchTag:
			showTagPopup();
			break;
		// The two popup rows share this listener. Each one closes the popup and sets the label,
		// seekType and hint together.
		case R.id.ll_food:
			if(tagPopup.isShowing()){
				tagPopup.dismiss();
			}
			searchTagButton.setText("美食");
			seekType = "ms";
			searchInput.setHint("搜索您附近的美食");
			break;
		case R.id.ll_takeout:
			if(tagPopup.isShowing()){
				tagPopup.dismiss();
			}
			searchTagButton.setText("餐厅");
			seekType = "ct";
			searchInput.setHint("搜索您附近的餐厅");
			break;
		default:
			break;
		}
	}
	
	private void showTagPopup(){
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_selector, null);
		LinearLayout foodLayout = (LinearLayout) view.findViewById(R.id.ll_food);
		LinearLayout tagLayout = (LinearLayout) view.findViewById(R.id.ll_takeout);
		foodLayout.setOnClickListener(this);
		tagLayout.setOnClickListener(this);
		tagPopup = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, with outside touch enabled, a touch outside the
		// popup closes it.
		tagPopup.setBackgroundDrawable(new BitmapDrawable());
		tagPopup.setOutsideTouchable(true);
		tagPopup.setFocusable(true);
		// Drops below the tag button, shifted 30 dp left and 20 dp down after conversion to
		// pixels.
		tagPopup.showAsDropDown(searchTagButton, AppUtils.dipToPx(-30.0f, this), AppUtils.dipToPx(20.0f, this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,MenuActivity.class);
		// The adapter item is cast to TakeOutMerchant and passed whole as an extra, so the
		// attached adapter must supply those objects.
		TakeOutMerchant takeoutMerchant = (TakeOutMerchant)parent.getAdapter().getItem(position);
		intent.putExtra("TakeOutMerchant", takeoutMerchant);
		startActivity(intent);
	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers, Throwable throwable,
			String url) {
		dismissLoading();
	}

	@Override
	public void onRequestSuccess(int statusCode, Header[] headers, JSONObject responseBody,
			int count, String url) {
		LogUtil.debug("HighGradeSearchActivity", ""+responseBody.toString());
		// Only the search request is handled, and its body is parsed only when result is "3000";
		// the dialog is dismissed in every case. optString yields an empty string for a missing
		// key, so equals never meets null.
		if(url.equals("http://www.takeout.example/waimaiv2.0/zHomePage/3003")){
			String result = responseBody.optString("result");
			if(result.equals("3000")){
				parseSearchData(responseBody);
			}
		}
		dismissLoading();
	}
	
	public void parseSearchData(JSONObject jsonObject){
		// A null object returns before any view is touched, leaving all three sections as laid
		// out.
		if(jsonObject == null || jsonObject.toString().equals("")){
			return;
		}
		JSONArray partnerArray = jsonObject.optJSONArray("partnerHotList");//商家活动
		// Each partner entry becomes a PartnerItem. Missing keys fall back to the org.json opt
		// defaults: 0 for ints, an empty string for strings and NaN for sPrice.
		if(partnerArray != null && partnerArray.length()>0){
			for(int i = 0;i<partnerArray.length();i++){
				JSONObject item = partnerArray.optJSONObject(i);
				PartnerItem partnerItem = new PartnerItem();
				partnerItem.id = item.optString("id");
				partnerItem.logo = item.optString("logo");
				partnerItem.num = item.optInt("num");
				partnerItem.isPay = item.optInt("isPay");
				partnerItem.saleName = item.optString("salename");
				partnerItem.grade = item.optInt("grade");
				partnerItem.isCompensate = item.optInt("isCompensate");
				partnerItem.isBook = item.optInt("isBook");
				partnerItem.isOpen = item.optInt("isOpen");
				partnerItem.spend = item.optString("spend");
				partnerItem.startPrice = item.optDouble("sPrice");
				
				PartnerList.add(partnerItem);
			}
			adapter = new PartnerFlowAdapter(this);
			adapter.setData(PartnerList);
			partnerFlow.setAdapter(adapter);

			partnerFlow.a(PartnerList.size());
			CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic2);
			partnerFlow.setFlowIndicator(indic);
		}else{
			findView(R.id.layout_3).setVisibility(View.INVISIBLE);
		}

		JSONArray keywordArray = jsonObject.optJSONArray("dictKeyword");//关键字
		ArrayList<KeywordGroup> keywordList = new ArrayList<KeywordGroup>();
		// Keywords fill a group of three rows in order. A row takes keywords while its count is
		// below 4; a keyword longer than 4 characters adds 2, others add 1, so a row can end at 5.
		// Example: "a", "bb", "cccccc", "d" give row one the counts 1, 2, 4, so "d" starts row
		// two. A group joins keywordList when its third row reaches 4 or when the last keyword is
		// placed.
		if(keywordArray != null && keywordArray.length()>0){
			KeywordGroup keywordGroup = new KeywordGroup();
			keywordGroup.firstRowCount = 0;
			keywordGroup.secondRowCount = 0;
			keywordGroup.thirdRowCount= 0;
			for(int i=0;i<keywordArray.length();i++){
				JSONObject item = keywordArray.optJSONObject(i);
				LogUtil.debug("", "....."+item.optString("keyword").length());
				String keyword = item.optString("keyword");
				if(keywordGroup.firstRowCount<4){
					keywordGroup.firstRow.add(keyword);
					if(keyword.length() > 4){
						keywordGroup.firstRowCount += 2;//当关键字的长度>4时，作为2个元素计算
					}else{
						keywordGroup.firstRowCount++;
					}
					if(i == keywordArray.length()-1){
						keywordList.add(keywordGroup);
					}
				}else{
					if(keywordGroup.secondRowCount<4){
						keywordGroup.secondRow.add(keyword);
						if(keyword.length() > 4){
							keywordGroup.secondRowCount += 2;//当关键字的长度>4时，作为2个元素计算
						}else{
							keywordGroup.secondRowCount++;
						}
						if(i == keywordArray.length()-1){
							keywordList.add(keywordGroup);
						}
					}else{
						if(keywordGroup.thirdRowCount<4){
							keywordGroup.thirdRow.add(keyword);
							if(keyword.length() > 4){
								keywordGroup.thirdRowCount += 2;//当关键字的长度>4时，作为2个元素计算
							}else{
								keywordGroup.thirdRowCount++;
							}
							if(i == keywordArray.length()-1){
								keywordList.add(keywordGroup);
							} else if(keywordGroup.thirdRowCount>=4){
								keywordList.add(keywordGroup);
								keywordGroup = new KeywordGroup();
								keywordGroup.firstRowCount = 0;
								keywordGroup.secondRowCount = 0;
								keywordGroup.thirdRowCount= 0;
							}
						}
					}
				}
			}
			if(keywordList.size() > 0){
				keywordAdapter = new KeywordFlowAdapter(this,this);
				keywordAdapter.setData(keywordList);
				bannerFlow.setAdapter(keywordAdapter, 0);
				CircleFlowIndicator indicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
				bannerFlow.setFlowIndicator(indicator);
			}
		}else{
			findView(R.id.layout_1).setVisibility(View.INVISIBLE);
		}
			
		JSONArray hotArray = jsonObject.optJSONArray("hotList");//热门搜索
		// Each hot entry is copied field by field into a HotItem; since every entry adds one item,
		// hotList is non-empty whenever hotArray is.
		if(hotArray != null && hotArray.length()>0){
			ArrayList<HotItem> hotList = new ArrayList<HotItem>();
			HotItem hotItem = null;
			for(int i=0;i<hotArray.length();i++){
				JSONObject item = hotArray.optJSONObject(i);
				hotItem = new HotItem();
				hotItem.cafeteriaId = item.optString("cafeteriaId");//商家ID
				hotItem.imgRoute = item.optString("imgRoute");//菜品logo
				hotItem.price = item.optString("price");//花费
				hotItem.saleName = item.optString("salename");//商家名
				hotItem.title = item.optString("title");//菜品名
				hotItem.sales = item.optInt("sales");//销量
				hotItem.isBook = item.optInt("isBook");//是否支持预定
				hotItem.isCombo = item.optString("isCombo");//是否有套餐
				hotItem.isOpen = item.optInt("isOpen");//是否在营业
				hotItem.menuId = item.optString("menuId");//菜单id
				hotList.add(hotItem);
			}
			
			if(hotList.size() >0){
				hotAdapter = new HotFlowAdapter(this);
				hotAdapter.setData(hotList);
				hotFlow.setAdapter(hotAdapter, 0);
				CircleFlowIndicator indi = (CircleFlowIndicator) findViewById(R.id.viewflowindic1);
				hotFlow.setFlowIndicator(indi);
			}
		}else{
			findView(R.id.layout_2).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onRequestError(int statusCode, JSONObject errorResponse) {
		dismissLoading();
	}
	
	public void showLoading(){
		// A new dialog is created when none exists yet or when the stored one is showing, and the
		// reference is replaced by it.
		if (loadingDialog == null || loadingDialog.isShowing()) {
			loadingDialog = AppUtils.showLoadingDialog(this);
		}
	}
	
	public void dismissLoading(){
		AppUtils.dismissDialog(loadingDialog);
	}

	@Override
	public void onKeywordClick(String keyWord) {
		LogUtil.debug("", "keyWord="+keyWord);
		Intent intent = new Intent(this,HighGradeSearchResultActivity.class);
		intent.putExtra("content", keyWord);
		intent.putExtra("seekType", seekType);
		startActivity(intent);
	}
	
	/**
	 * Holder for one hotList entry, filled in parseSearchData and handed to HotFlowAdapter.
	 */
	public class HotItem{//热门搜索的商品
		public String title;
		public int sales;
		public String saleName;
		public String cafeteriaId;
		public String price;
		public String imgRoute;
		public String isCombo;
		public int isOpen;
		public int isBook;
		public String menuId;
	}
	
	/**
	 * Up to three rows of keywords for one entry of the keyword strip's adapter; the counts are
	 * weighted widths set in parseSearchData, not list sizes.
	 */
	public class KeywordGroup{//关键字的一组
		public int firstRowCount = 0;
		public int secondRowCount = 0;
		public int thirdRowCount = 0;
		public ArrayList firstRow = new ArrayList<String>();//第1行
		public ArrayList secondRow = new ArrayList<String>();//第2行
		public ArrayList thirdRow = new ArrayList<String>();//第3行
	}
	
	/**
	 * Holder for one partnerHotList entry; sPrice is stored as startPrice and salename as
	 * saleName.
	 */
	public class PartnerItem{//商家活动
		public String id;
		public String logo;
		public int num;
		public int isPay;
		public String saleName;
		public int grade;
		public int isCompensate;
		public int isBook;//是否支持预定
		public int isOpen;
		public double startPrice;
		public String spend;//人均消费
	}
}
