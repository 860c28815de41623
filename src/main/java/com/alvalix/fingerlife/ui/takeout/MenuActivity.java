/*
 * Shows one takeout merchant's menu as two linked lists, categories on the left and dishes on the
 * right, and keeps a local shopping cart whose item count, running total and minimum-order button
 * move with every add or cut. initView reads the merchant and options from the intent, setListener
 * wires the clicks, and setOthers starts the server request; onSuccess then builds the flat dish
 * list, the adapters and the purchase limits, and replays any foods carried in from a previous
 * order. Three add/cut paths (dish rows, the dish detail dialog and the cart popup) all write the
 * shared fields shoppingCount, priceCount, startSendPrice, todayBuyHotVariableCount, foodLists and
 * selectorFoods, so a rule changed in one path usually has to change in the other two. Submitting
 * opens the order page for a result, which either closes this screen or empties the cart and
 * reloads stock.
 */
package com.alvalix.fingerlife.ui.takeout;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FoodListAdapter;
import com.alvalix.fingerlife.adapter.MenuItemAdapter;
import com.alvalix.fingerlife.adapter.SideMenuAdapter;
import com.alvalix.fingerlife.dialog.ShowFoodDialog;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.MenuRightListViewItemIconListener;
import com.alvalix.fingerlife.listener.ShoppingForAddAndCut;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own callback for the menu request (HttpResponse), for plus and minus on dish rows
 * (ShoppingForAddAndCut), for the sticky category header (OnScrollListener) and for
 * click(position) from the dish adapter, which opens the dish detail dialog.
 */
public class MenuActivity extends BaseActivity implements View.OnClickListener,HttpResponse,ShoppingForAddAndCut,AbsListView.OnScrollListener,MenuRightListViewItemIconListener{

	/**
	 * Both flags come from the intent and are also forced true by category 5 or 7 in initView;
	 * isBreakfast changes what onActivityResult does once an order is placed, and both are passed
	 * on to the order page.
	 */
	private boolean isSchool = false;
	private boolean isBreakfast = false;
	/**
	 * Comes from the intent; onSuccess writes the map coordinates and the online-pay flag into it,
	 * and the same object is handed to the detail page, the order page and the dish dialog.
	 */
	private TakeOutMerchant mTakeOutMerchant = null;
	// 标题等控件的相关数据
	private TextView tv_title = null;
	private Button btn_goback = null;
	// 浏览详情
	private Button btn_takeDetail = null;
	// 活动提示关闭按钮
	private Button btn_notice_close = null;
	// 活动提示
	private TextView tv_notice = null;
	// 起送金额
	private double startSendPrice = 0;
	/**
	 * Holds the server's minimum untouched; startSendPrice drops to 0 while a first-purchase or
	 * activity dish is in the cart and is reset from this copy otherwise.
	 */
	private double tempStartSendPrice = 0;

	// 左侧分类列表
	private ListView leftListView = null;
	/**
	 * Built in onSuccess over the same foodLists as the dish adapter, so it stays null until a
	 * non-empty menu has loaded.
	 */
	private SideMenuAdapter mLeftListViewAdapter = null;
	// 等待对话框
	private WaitDialog dialog = null;
	// 关闭按钮
	private Button close = null;
	// 顶部提示框
	private View layout_notice = null;

	// 购物车相关
	// 选购的数量
	private int shoppingCount = 0;
	// 选购的金额
	private double priceCount = 0;
	// 显示选购数量
	private TextView tv_shoppingCount = null;
	// 显示选购的金额
	private TextView tv_shoppingPrice = null;

	// 商品列表
	private ListView mRightListView = null;
	// 商品列表适配器
	private MenuItemAdapter mRightMenuAdapter = null;

	/**
	 * A new popup is built on every tap of the cart bar, so it is null until the first open; the
	 * clear-all button that dismisses it lives inside the popup.
	 */
	private PopupWindow popWindow = null;
	/**
	 * Created once in setOthers and reused by every popup; each open hands it the current
	 * selectorFoods.
	 */
	private FoodListAdapter foodListAdapter = null;
	// 老用户购买首购商品的提示语
	private String oldUserBuyFistGood = "";
	// 新用户已享受优惠
	private String newUserBuySecond = "";
	// 二次购买超过热销菜今日最多购买量
	private String userBuySecondHot = "";
	// 热销菜提示语
	private String userHasBuyHot = "";
	// 热销菜最多购买量
	private int hotGoodsMaxCount = 0;
	// 热销菜当日已购买量
	private int todayBuyHotCount = 0;
	// 热销菜购买变量
	private int todayBuyHotVariableCount = 0;
	// 是否是新用户
	private int newUser = 0;

	@Override
	public void initView() {
		// The layout must be set before any findView call below.
		setContentView(R.layout.activity_menu);
		mTakeOutMerchant = (TakeOutMerchant) getIntent().getSerializableExtra(
				"TakeOutMerchant");
		// oneMoreOrderFoods stays null when the extra is absent, and onSuccess checks for that
		// before replaying foods.
		if(getIntent().getSerializableExtra("OneMoreOrderFoods")!=null){
			oneMoreOrderFoods = (ArrayList<Food>) getIntent().getSerializableExtra("OneMoreOrderFoods");
		}
		// Null when the caller passes no "foodId"; goAppointIndex then does nothing.
		searchHighBgId=getIntent().getStringExtra("foodId");
		isSchool=getIntent().getBooleanExtra("isSchool",false);
		isBreakfast=getIntent().getBooleanExtra("isBreakfast",false);
		category = getIntent().getIntExtra("category",1);
		// The flags only decide belong when category is not 1, 5, 6 or 7. Example: isSchool true
		// with the default category 1 first sets "5", then the category test overwrites it with
		// "1"; isBreakfast true with category 3 leaves "7".
		if(isSchool){
			belong="5";
		}
		if(isBreakfast){
			belong="7";
		}
		// Category 5 or 7 forces the matching flag on even when the intent's boolean was false.
		if(category == 5){
			isSchool = true;
		}else if(category == 7){
			isBreakfast = true;
		}
		if(category == 1||category == 5
				||category==6||category==7){
			belong=category+"";
		}
		tv_title = (TextView) findView(R.id.tv_take_name);
		close = (Button) findView(R.id.btn_notice_close);
		center_liner=findView(R.id.center_liner);
		leftListView=(ListView)findView(R.id.lv_left_ListVIew);
		mRightListView=(ListView)findView(R.id.lv_right_ListVIew);
		layout_notice=findView(R.id.layout_notice);

		// Only a placeholder; onSuccess replaces it with the title from the server.
		tv_title.setText(mTakeOutMerchant.getTitle() == null ? "" : mTakeOutMerchant
				.getTitle());

		btn_goback = (Button) findView(R.id.btn_take_back);
		btn_takeDetail = (Button) findView(R.id.btn_take_detail);
		btn_notice_close = (Button) findView(R.id.btn_notice_close);
		tv_notice = (TextView) findView(R.id.tv_notice);

		tv_shoppingCount = (TextView) findView(R.id.tv_shoppingCount);
		tv_shoppingPrice = (TextView) findView(R.id.tv_shoppingPrice);
		// The floating category header that onScroll pushes up and resets through its top margin.
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) findView(R.id.textTitle);
		shoppingList = findView(R.id.shoppingList);
		top_parent = findView(R.id.top_parent);
		ll_bottom = findView(R.id.ll_bottom);
		submit = (Button) findView(R.id.submit);
		shoppingCart = (ImageView) findView(R.id.shoppingCart);

		// Shown once the request is sent and dismissed by onSuccess, onFailure or dataError.
		dialog = new WaitDialog(this);
		// Made here so add paths can use it before the cart popup has ever opened.
		selectorFoods = new ArrayList<Food>();
		btn_takeDetail.setText("店铺详情");
		btn_takeDetail.setVisibility(View.VISIBLE);
	}

	/**
	 * Highlights and scrolls to the food passed in as "foodId". A null id, or an empty menu (no
	 * adapter made), does nothing; an empty id still goes to the adapter. Position 1 is shown as
	 * is; any other hit is shown one row earlier, so the row above stays visible.
	 */
	private void goAppointIndex(){
		if(searchHighBgId!=null&&mRightMenuAdapter!=null){
			mRightMenuAdapter.searchHighBackground(searchHighBgId);
			int positiion=mRightMenuAdapter.getSearchForPosition(searchHighBgId);
			LLog.i("ddddd","positiion==="+positiion);
			if(positiion!=-1){
				if(positiion==1){
					mRightListView.setSelection(positiion);
				}else{
					mRightListView.setSelection(positiion-1);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen empties the id, so a reload after returning from the order page
		// passes the empty id to goAppointIndex instead of the searched one.
		searchHighBgId="";
	}

	@Override
	public void setListener() {
		btn_goback.setOnClickListener(this);
		btn_takeDetail.setOnClickListener(this);
		btn_notice_close.setOnClickListener(this);
		shoppingList.setOnClickListener(this);
		submit.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		close.setOnClickListener(this);
		// The popup's add/cut handler is made here, before any popup can open; each popup open
		// hands it to foodListAdapter.
		leftListener = new LeftListViewItemListener();
		leftListView.setOnItemClickListener(leftListener);
		mPopMShoppingForAddAndCut = new popMShoppingForAddAndCut();
	}


	/**
	 * Null until the first menu load; the paths that read it (clear all, add, cut, scroll, clicks)
	 * are only reachable once adapters and cart exist.
	 */
	private List<Food> foodLists;
	/**
	 * Stays empty when category is outside 1, 5, 6, 7 and neither flag is set; passed to the dish
	 * adapter, the detail page and the dish dialog.
	 */
	private String belong = "";
	@Override
	public void setOthers() {
		// Must exist before the request, because onSuccess can open the cart popup through
		// onClick(shoppingList), which uses this adapter.
		foodListAdapter = new FoodListAdapter(MenuActivity.this);
		getUserOrderList();
	}



	/*获取店铺菜单及用户购买信息*/
	private void getUserOrderList() {
		try {
			// The body is built as text and parsed back into a JSONObject, which accepts the
			// single-quoted strings, then sent as the one form field "data".
			RequestParams params = new RequestParams();
			StringBuffer buffer = new StringBuffer();
			buffer.append("{");
			buffer.append("'cafeteriaId':'").append(mTakeOutMerchant.getId()).append("'");
			buffer.append(",'userId':'").append(Utils.getUserId(MenuActivity.this)).append("'");
			buffer.append(",'mobile':'").append(Utils.getUserMobile(MenuActivity.this)).append("'");
			buffer.append(",'deviceId':'").append(Utils.getDeviceId(MenuActivity.this)).append("'}");
			JSONObject obj = new JSONObject(buffer.toString());
			params.put("data", obj);
			// This activity is passed as the response callback, so the result arrives at
			// onSuccess, onFailure or dataError.
			ZApplication.useHttp(MenuActivity.this,
					params,
					"https://api.takeout.example/userOrder/1701",
					new HttpResponseHandler("https://api.takeout.example/userOrder/1701",
							MenuActivity.this,
							MenuActivity.this));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Time in milliseconds of the last accepted submit; it starts at 0, so the first tap always
	 * passes the throttle.
	 */
	long lastClick;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 清空购物车
		case R.id.btn_clearAll:
			// Clears the cart and zeroes every menu count, since the cart holds the menu's own
			// Food objects; the working hot counter goes back to the server's count.
			selectorFoods.clear();
			popWindow.dismiss();
			for (int i = 0; i < foodLists.size(); i++) {
				Food food = foodLists.get(i);
				food.setCount(0);
			}
			priceCount = 0;
			shoppingCount = 0;
			todayBuyHotVariableCount = todayBuyHotCount;
			tv_shoppingPrice.setVisibility(View.GONE);
			mRightMenuAdapter.setList(foodLists);
			tv_shoppingCount.setText("0");
			shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
			tv_shoppingCount.setVisibility(View.GONE);
			// The cart is now empty, so a positive minimum is shown in full, e.g. 20 gives 20.00;
			// a minimum of 0 gives the grey plain button and a negative one the highlighted plain
			// button.
			if(startSendPrice>0){
				submit.setText("还差"+new DecimalFormat("0.00").format(startSendPrice)+"元起送");
				submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
			}else if (startSendPrice == 0) {
				submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
				submit.setText("选好了");
			}else{
				submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
				submit.setText("选好了");
			}
			break;
		case R.id.btn_notice_close:
			layout_notice.setVisibility(View.GONE);
			break;
		case R.id.btn_take_back:
			finish();
			break;
		case R.id.btn_take_detail:
			intent = new Intent(MenuActivity.this, TakeOutDetailActivity.class);
			intent.putExtra("TakeOutMerchant", mTakeOutMerchant);
			intent.putExtra("belong", belong);
			startActivity(intent);
			break;
		case R.id.shoppingList:
			// Nothing to show for an empty cart, so the popup never opens with no rows.
			if (selectorFoods == null || selectorFoods.size() <= 0) {
				return;
			}
			// The bottom cart bar is swapped for top_parent while the popup is up; onDismiss swaps
			// them back.
			shoppingList.setVisibility(View.GONE);
			top_parent.setVisibility(View.VISIBLE);
			final View ViewFood = LayoutInflater.from(this).inflate(R.layout.take_popup_shopping_food, null);
			final View shopping = ViewFood.findViewById(R.id.shoppingList);
			Button pop_btn_submit = (Button) ViewFood.findViewById(R.id.pop_btn_submit);
			// Points at the newest popup's count label, which the popup add/cut handler updates.
			tv_pop_shoppingCount = (TextView) ViewFood.findViewById(R.id.tv_shoppingCount);
			tv_pop_shoppingCount.setText(shoppingCount+"");
			shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
			// 全部清空
			Button clearAll = (Button) ViewFood.findViewById(R.id.btn_clearAll);
			clearAll.setOnClickListener(this);
			shopping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (popWindow.isShowing()) {
						popWindow.dismiss();
					}
				}
			});
			ViewFood.findViewById(R.id.popup_empty_layout).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(popWindow!=null&&popWindow.isShowing()){
						popWindow.dismiss();
					}
				}
			});

			pop_btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.pop_btn_submit:
							// Routes through the main submit case, so the throttle and the minimum
							// check apply to the popup button too.
							MenuActivity.this.onClick(submit);
							break;
						default:
							break;
					}
			}
			});

			ListView foodListView = (ListView) ViewFood.findViewById(R.id.food_listView);
			foodListAdapter.setFoods(selectorFoods);
			foodListAdapter.setmShoppingForAddAndCut(mPopMShoppingForAddAndCut);
			foodListView.setAdapter(foodListAdapter);
			// A background drawable together with outsideTouchable and focusable lets touches
			// outside the popup and the Back key dismiss it.
			popWindow = new PopupWindow(ViewFood,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popWindow.setOutsideTouchable(true);
			popWindow.setFocusable(true);

			// Restores the 80dp left margin of the price label that the handler moved to 20dp
			// while the popup was open.
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					top_parent.setVisibility(View.INVISIBLE);
					shoppingList.setVisibility(View.VISIBLE);
					// 恢复金额的位置
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					lp.setMargins(Utils.dip2px(80, MenuActivity.this), 0, 0, 0);
					tv_shoppingPrice.setLayoutParams(lp);
				}
			});
			popWindow.setAnimationStyle(R.style.PopupAnimation);
			int[] location = new int[2];
			ll_bottom.getLocationOnScreen(location);
			popWindow.showAtLocation(ll_bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// After 400 ms a background thread sends message 0, so the main-thread handler, not
			// this thread, moves the price label.
			new Thread(){
				@Override
				public void run() {
					try {
						sleep(400);
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}.start();
			break;

		case R.id.submit:
			// Taps within one second of the last accepted tap are dropped. Example: lastClick at
			// 5000 ms and a tap at 5800 ms gives 800, which is at most 1000, so it is ignored and
			// lastClick stays 5000.
			if ((System.currentTimeMillis()-lastClick)<=1000) {
				LLog.d("OrderDetailActivity", "点的太快了，");
				break;
			}
			lastClick=System.currentTimeMillis();
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
			// The shortfall is compared in whole cents after rounding, so double drift does not
			// block an order. Example: minimum 20 and total 19.9999999 give 0.00001 cents, rounded
			// to 0, so the order goes on; a total of 15.5 gives 450 and shows the toast.
			if (Math.round((startSendPrice - priceCount) * 100) > 0) {
				Utils.toastError(this,"距离起送金额还差"+Utils.getFormatMoney(startSendPrice-priceCount)+"元");
				return;
			}
			if (selectorFoods != null && selectorFoods.size() > 0) {
				Intent intent2 = new Intent(MenuActivity.this,OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("TakeOutMerchant", mTakeOutMerchant);
				bundle.putSerializable("Foods", selectorFoods);
				bundle.putString("TakeOutMerchantId", mTakeOutMerchant.getId());
				intent2.putExtra("isSchool", isSchool);
				intent2.putExtra("isBreakfast", isBreakfast);
				intent2.putExtra("category", category);
				intent2.putExtras(bundle);
				// The result comes back to onActivityResult under RESULTCODE_ORDERDETAIL.
				startActivityForResult(intent2,RESULTCODE_ORDERDETAIL);
			} else {
				Utils.toastError(this,"请选购您喜欢的食物");
			}
			break;
		case R.id.tv_take_name:
			Intent intent3 = new Intent(MenuActivity.this,TakeOutDetailActivity.class);
			intent3.putExtra("TakeOutMerchant", mTakeOutMerchant);
			// Unlike the detail button, the title tap passes category as text rather than belong.
			intent3.putExtra("belong", category+"");
			startActivity(intent3);
			break;
		default:
			break;

		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
						  Throwable throwable, String action) {
		// Only the wait dialog is closed; the screen keeps whatever it showed before.
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULTCODE_ORDERDETAIL&&resultCode==RESULT_OK) {
			// For breakfast a returned order opens its detail page (type "7") when orderId is not
			// blank, and the screen finishes whenever data is present, even without an orderId.
			if(isBreakfast){
				if (data!=null) {
					String orderId=data.getStringExtra("orderId");
					if (orderId!=null && !orderId.trim().equals("")) {
						Intent detailIntent = new Intent(this, Utils.getSelectedOrderDetailPageClass(false));
						detailIntent.putExtra("orderId", orderId);
						detailIntent.putExtra("type", "7");
						startActivity(detailIntent);
					}
					finish();
				}
			}else{
				// Other categories empty the cart and reload the menu only when the order page
				// reports isStock; onSuccess then rebuilds foodLists and resets the hot counter.
				if (data!=null&&data.getBooleanExtra("isStock",false)) {
					priceCount = 0;
					shoppingCount = 0;
					tv_shoppingPrice.setVisibility(View.GONE);
					tv_shoppingCount.setVisibility(View.GONE);
					shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
					selectorFoods=new ArrayList<Food>();
					// foodLists is replaced by the reload, and the popup adapter gets the new
					// selectorFoods the next time the popup opens.
					foodLists.clear();
					//更新库存
					getUserOrderList();
				}
			}
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
						  JSONObject response, int result, String action) {
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		LLog.e("===", response.toString());
		String resultCode = response.optString("result");
		// Only result codes "1700" and "1702" change the screen; any other code just leaves it
		// with the dialog closed.
		if(resultCode.equals("1700")){//成功，获取数据
			JSONObject json = response.optJSONObject("cateCafeteria");
			if(json==null){//商家数据为空，显示暂无数据界面
				findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
				return;

			}else{
				oldUserBuyFistGood=response.optString("oldUserBuyFistGood");//老用户购买首购商品的提示语
				newUserBuySecond=response.optString("newUserBuySecond");//新用户已享受优惠
				userBuySecondHot=response.optString("userBuySecondHot");//二次购买超过热销菜今日最多购买量
				userHasBuyHot=response.optString("userHasBuyHot");//热销菜提示语
				hotGoodsMaxCount=response.optInt("hotGoodsMaxCount");//热销菜最多购买量
				todayBuyHotCount=response.optInt("todayBuyHotCount");//热销菜当日已购买量
				newUser=response.optInt("newUser");//是否是新用户
				// The working hot-dish counter starts at today's server count and moves with every
				// local add or cut (clearing the cart sets it back); todayBuyHotCount itself stays
				// fixed until the next load, so cut only lowers the working counter back down to it.
				todayBuyHotVariableCount=todayBuyHotCount;
				mTakeOutMerchant.setMapX(json.optDouble("mapx"));
				mTakeOutMerchant.setMapY(json.optDouble("mapy"));
				String summary = json.optString("summary");
				// The same server minimum goes to both fields; add and cut later move only
				// startSendPrice.
				startSendPrice = json.optDouble("sPrice");
				tempStartSendPrice = json.optDouble("sPrice");

				int onlinePay = json.optInt("onlinePay");
				mTakeOutMerchant.setOnlinePay(onlinePay==0?false:true);
				// Button rule shared by every add/cut path. Example: minimum 20 with total 0 shows
				// the grey "20.00 short" text; minimum 0 with total 0 shows the grey plain text;
				// minimum 20 with total 25 shows the highlighted plain text.
				if (startSendPrice == 0&&priceCount==0) {
					submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
					submit.setText("选好了");
				}else if(startSendPrice-priceCount > 0||priceCount<=0){
					submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
					submit.setText("还差"+Utils.getFormatMoney(startSendPrice-priceCount)+"元起送");
				}else {
					submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
					submit.setText("选好了");
				}
				
				tv_notice.setText(summary == null ? "" : summary);
				// 标题更新
				String title = json.optString("title");
				tv_title.setText(title);
				String isOpen = json.optString("isOpen");
				// Anything but "1" counts as closed. Both flags are copied into each Food during
				// parsing, so they must be set before getMenuListForJSONObjectTest runs.
				if (isOpen!=null&&isOpen.equals("1")) {// 商家营业中
					isBusiness = true;
				}else {
					isBusiness = false;
				}
				// Only 0 and 1 change isBook; any other value keeps the previous setting.
				int jsonBook = json.optInt("isBook");
				if (jsonBook == 0){
					isBook = false;
				}else if (jsonBook == 1) {
					isBook =true;
				}
				// The merchant tip is toasted only when passed is 1 and the tip is not blank.
				int passed = json.optInt("passed");
				//显示商家的提示
				if (passed == 1) {
					String tipString = json.optString("tip");
					if (tipString != null && !tipString.trim().equals("")) {
						Utils.toastError(this, tipString);
					}
				}
				// Null when menuList is missing or empty; then no adapters or scroll listener are
				// set, and the parser has already shown the no-data layout.
				foodLists = getMenuListForJSONObjectTest(response);
				if (foodLists != null) {
					mRightMenuAdapter = new MenuItemAdapter(MenuActivity.this,foodLists);
					mRightMenuAdapter.setBelong(belong);
					mLeftListViewAdapter = new SideMenuAdapter(MenuActivity.this,foodLists);
					mRightListView.setAdapter(mRightMenuAdapter);
					leftListView.setAdapter(mLeftListViewAdapter);
					mRightMenuAdapter.setmShoppingForAddAndCut(this);
					mRightMenuAdapter.setmMenuRightListViewItemIconListener(this);
					mRightListView.setOnScrollListener(this);
				}
				// Shown even when the menu came back empty.
				center_liner.setVisibility(View.VISIBLE);
				// 把再来一单带入的商品加入购物车
				if (oneMoreOrderFoods!=null&&oneMoreOrderFoods.size()>0&&foodLists!=null&&foodLists.size()>0) {
					for (Food food : oneMoreOrderFoods) {
						if (food.getId()!=null) {
							// The search keeps the last row whose id matches, and foods not on the
							// current menu are skipped.
							int p = -1;
							for(int j=0;j<foodLists.size();j++){
								if (food.getId().equals(foodLists.get(j).getId())) {
									p = j;
								}
							}
							if (p >= 0) {
								for (int i = 0; i <food.getCount(); i++) {
									// Null views make add skip the flying-ball animation.
									add(true,p, null, null);
								}
							}
						}
					}
					// Cleared so a later reload does not add the same foods again; the popup then
					// opens at once, or does nothing if no add succeeded.
					oneMoreOrderFoods.clear();
					onClick(shoppingList);
				}
				// Runs after the adapters are made, since goAppointIndex uses mRightMenuAdapter
				// (which an empty menu leaves unmade).
				goAppointIndex();
			}
		}else if(resultCode.equals("1702")){//data =null，显示暂无数据界面
			// Same no-data layout as a missing merchant object.
			findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
		}
	}

		@Override
		public void dataError(int result, JSONObject response) {
			// Only closes the wait dialog; the screen is left as it was.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	/**
	 * Defaults used when parsing runs; onSuccess sets both from the merchant JSON before each
	 * parse.
	 */
	private boolean isBusiness = true;
	private boolean isBook = false;
//上一次的顶部位置
	private int lastFirstVisibleItem = -1;
	private LinearLayout titleLayout;
	private TextView title;
	private View shoppingList;
	// 主体顶部控件
	private View top_parent;
	// 主体底部控件
	private View ll_bottom;
	// 当前被选食物
	private ArrayList<Food> selectorFoods = null;
	// 购物车弹窗的加减监听
	private popMShoppingForAddAndCut mPopMShoppingForAddAndCut = null;
	private TextView tv_pop_shoppingCount = null;
	/**
	 * Foods carried in from a previous order; null unless the intent supplied them.
	 */
	private ArrayList<Food> oneMoreOrderFoods;
	private Button submit;
	private ImageView shoppingCart;

	private View center_liner;
	/**
	 * 从服务端数据解析菜单
	 */
	private List<Food> getMenuListForJSONObjectTest(JSONObject response) {
		// Flattens every category into one list; each food records its category's id, title and
		// index as tagId. A category whose menu array is empty adds no rows but still uses up its
		// index, e.g. categories with 2, 0 and 1 foods give tagIds 0, 0, 2.
		List<Food> mFoodList=null;
		if (response==null) {
			findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
		} else {
			// A null response, or a menuList that is missing or empty, shows the no-data layout
			// and returns null.
			JSONArray array=response.optJSONArray("menuList");
			if (array!=null&&array.length()>0) {
				mFoodList = new ArrayList<Food>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj=array.optJSONObject(i);
					String parentId=obj.optString("id");
					String parentTitle=obj.optString("title");
					JSONArray foodArray=obj.optJSONArray("menu");
					if (foodArray!=null&&foodArray.length()>0) {
						for (int j = 0; j < foodArray.length(); j++) {
							Food mFood=new Food();
							mFood.setParentId(parentId);
							mFood.setParentTitle(parentTitle);
							// tagId is the category's index in menuList and drives header titles,
							// left-list sync and section lookups.
							mFood.setTagId(i);
							JSONObject foodJSONObject = foodArray.optJSONObject(j);
							mFood.setId(foodJSONObject.optString("id"));
							mFood.setIsSpecial(foodJSONObject.optString("isSpecial"));
							mFood.setTitle(foodJSONObject.optString("title"));
							mFood.setPrice(foodJSONObject.optDouble("price"));
							mFood.setYprice(foodJSONObject.optString("yPrice"));
							mFood.setSales(foodJSONObject.optInt("sales"));
							mFood.setImgRoute(foodJSONObject.optString("imgRoute"));
							mFood.setSummary(foodJSONObject.optString("summary"));
							mFood.setIsCombo(foodJSONObject.optString("isCombo"));
							mFood.setTotal(foodJSONObject.optInt("total"));
							mFood.setIsFirstOwn(foodJSONObject.optInt("isFirstOwn"));
							mFood.setIsHotOwn(foodJSONObject.optInt("isHotOwn"));
							mFood.setOwnNum(foodJSONObject.optInt("ownNum"));
							mFood.setTodayBuyHotCount(foodJSONObject.optInt("todayBuyHotCount"));
							mFood.setIsActDish(foodJSONObject.optInt("isActDish"));
							// Every dish copies the merchant's open and booking state, read before
							// this parse.
							mFood.setBusiness(isBusiness);
							mFood.setBook(isBook);
							mFood.setYprice(foodJSONObject.optString("yPrice"));
							mFoodList.add(mFood);
						}
					}
				}
			}else{
				findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
			}
		}
		return mFoodList;
	}

	/**
	 * 添加
	 */
	@Override
	public void add(boolean menu, int position, TextView v, Button cut) {
		Food mFood = foodLists.get(position);
		String mId = mFood.getId();
		int count = mFood.getCount();

		//老用户不能购买首购商品
		if(mFood.getIsFirstOwn()==1&&newUser==0){
			Utils.toastError(this,oldUserBuyFistGood);
			return;
		}
		///判断如果是首购商品，已经在本门店享受过1件了就弹出此提示，说明已经享受过优惠资格。
		if(mFood.getIsFirstOwn()==1&&mFood.getOwnNum()<=count&&count!=0&&newUser==1){
			Utils.toastError(this,newUserBuySecond);//新用户已经享受优惠，不能再次享受
			return;
		}
		if (mFood.getIsActDish()==1&& count>=mFood.getOwnNum()) {
            Utils.toastError(this, "活动商品最多选购"+mFood.getOwnNum()+"份");
            return;
        }

		// The stock check comes before the hot counter goes up, so an add that fails on stock
		// uses up no hot quota.
		if (count>=mFood.getTotal()) {
			Utils.toastError(this,"该菜品库存不足");
			return;
		}
		if(mFood.getIsHotOwn()==1){
			// Two hot-dish caps: the server's count already at the maximum, then the working
			// counter reaching it. Example: max 2, today 0: the first add makes the counter 1, the
			// second 2, and the third is refused because 2 <= 2.
			if(hotGoodsMaxCount==todayBuyHotCount&&hotGoodsMaxCount>0){
				Utils.toastError(this,userHasBuyHot);//热销菜已达最多购买量
				return;
			}
			if(hotGoodsMaxCount<=todayBuyHotVariableCount&&hotGoodsMaxCount>0){
				Utils.toastError(this,userBuySecondHot);//热销菜当日已没有限购数量了，是不让在买
				return;
			}
			// With no positive maximum the add still goes ahead and only the hint is shown.
			if(hotGoodsMaxCount>0){
				todayBuyHotVariableCount++;
			}else{
				Utils.toastError(this,userHasBuyHot);
			}
		}

		count++;
		//新会员首购 或者 买一送一的判断
		if ((mFood.getIsFirstOwn()==1||mFood.getIsActDish()==1)&&(count>=1)) {
			startSendPrice = 0;
		}else {
			//遍历已选的商品，没有买一送一的商品则起送金额改为正常的起送金额

			startSendPrice = tempStartSendPrice;
			for (Food food : selectorFoods) {
				if ((food.getIsFirstOwn()==1||food.getIsActDish()==1)&&(food.getCount()>=1)) {
					startSendPrice = 0;
				}
			}
		}
		shoppingCount++;//总数增加
		tv_shoppingCount.setText(shoppingCount + "");
		shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
		double price = mFood.getPrice();
		// The total is kept as a double and only formatted for display; submit compares it in
		// rounded cents.
		priceCount += price;
		tv_shoppingPrice.setText("共 ¥"+Utils.getFormatMoney(priceCount));
		if (startSendPrice == 0&&priceCount==0) {
			submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
			submit.setText("选好了");
		}else if(startSendPrice-priceCount > 0||priceCount<=0){
			submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
			submit.setText("还差"+Utils.getFormatMoney(startSendPrice-priceCount)+"元起送");
		}else {
			submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
			submit.setText("选好了");
		}
		// cutCountFood sets the new count on every menu row with this id, not only the tapped
		// position.
		mFood.setCount(count);
		cutCountFood(count, mId);
		tv_shoppingCount.setVisibility(View.VISIBLE);
		tv_shoppingPrice.setVisibility(View.VISIBLE);//显示进购总额
		mRightMenuAdapter.notifyDataSetChanged();
		// Only a real count view gets the ball animation from its window position to the cart; the
		// replay in onSuccess passes null.
		if (v !=null) {
			// 购物车动画
			int[] start_location = new int[2];// 一个整型数组，用来存储按钮的X、Y坐标
			v.getLocationInWindow(start_location);// 获取购买按钮在窗口中的X、Y坐标（这也是动画开始的坐标）

			ImageView buyImg = new ImageView(this);// buyImg是动画的小球
			buyImg.setMaxHeight(Utils.dip2px(5, this));
			buyImg.setMaxWidth(Utils.dip2px(5, MenuActivity.this));
			buyImg.setImageResource(R.drawable.shopping_point);// 设置buyImg的图片
			setAnim(buyImg, start_location);// 开始执行动画
		}
		// Adds the dish to the cart or updates its entry's count; this comes last, so the minimum
		// loop above ran over the cart as it was before this add.
		setShoppingFoods(mFood, mId, count);

	}

	/**
	 * 减少
	 */
	@Override
	public void cut(boolean menu, int position, TextView v, Button cut) {
		Food mFood = foodLists.get(position);
		int count = mFood.getCount();
		String mId = mFood.getId();
		// Nothing changes while the cart total is 0, but setShoppingListCut below still runs with
		// the unchanged count.
		if (shoppingCount > 0) {
			shoppingCount--;
			count--;
			mFood.setCount(count);
			//新会员首购 或者 买一送一的判断
			if ((mFood.getIsFirstOwn()==1||mFood.getIsActDish()==1)&&(count>=1)) {
				startSendPrice = 0;
			}else {
				//遍历已选的商品，没有买一送一的商品则起送金额改为正常的起送金额

				startSendPrice = tempStartSendPrice;
				for (Food food : selectorFoods) {
					if ((food.getIsFirstOwn()==1||food.getIsActDish()==1)&&(food.getCount()>=1)) {
						startSendPrice = 0;
					}
				}
			}


			// The working hot counter only goes down while above the server's count. Example:
			// server 1, counter 2: one cut gives 1, and further cuts leave it at 1.
			if(mFood.getIsHotOwn()==1&&todayBuyHotVariableCount>todayBuyHotCount&&todayBuyHotVariableCount>0){
				todayBuyHotVariableCount--;
			}

			double price = mFood.getPrice();
			priceCount -= price;
			tv_shoppingPrice.setText("共 ¥"+Utils.getFormatMoney(priceCount));
			if (startSendPrice == 0&&priceCount==0) {
				submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
				submit.setText("选好了");
			}else if(startSendPrice-priceCount > 0||priceCount<=0){
				submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
				submit.setText("还差"+Utils.getFormatMoney(startSendPrice-priceCount)+"元起送");
			}else {
				submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
				submit.setText("选好了");
			}
			tv_shoppingCount.setText(shoppingCount + "");
			shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
			cutCountFood(count, mId);
			mRightMenuAdapter.notifyDataSetChanged();
			// Once the total reaches 0 the cart list is emptied and the count and price labels are
			// hidden.
			if (shoppingCount <= 0) {
				tv_shoppingCount.setVisibility(View.INVISIBLE);
				tv_shoppingPrice.setVisibility(View.INVISIBLE);
				selectorFoods.clear();
				shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
			}
		}
		// Removes the cart entry at count 0 or less, otherwise stores the new count.
		setShoppingListCut(count, mId);
	}

	private void setShoppingListCut(int count, String mId) {
		// Matches cart entries by id.
		for (int i = 0; i < selectorFoods.size(); i++) {
			Food food = selectorFoods.get(i);
			if(food.getId().equals(mId)){
				if (count <= 0) {
					selectorFoods.remove(food);
				}else {
					food.setCount(count);
				}
			}
		}
	}

	private void setShoppingFoods(Food mFood, String mId, int count) {
		// Updates the entry with this id and returns, otherwise appends the menu's Food object; an
		// empty cart simply appends.
		if (selectorFoods.size() > 0) {
			for (int i = 0; i < selectorFoods.size(); i++) {
				Food food = selectorFoods.get(i);
				if (food.getId().equals(mId)) {
					food.setCount(count);
					return;
				}
			}
			selectorFoods.add(mFood);
		}else {
			selectorFoods.add(mFood);
		}
	}
	

	/**
	 * 同步菜单中该商品的数量
	 */
	private void cutCountFood(int count, String mId) {
		// Each row whose id equals mId gets the count, so a dish listed in several places stays in
		// step.
		for (int i = 0; i < foodLists.size(); i++) {
			Food mFood2 = foodLists.get(i);
			String id = mFood2.getId();
			if (id.equals(mId)) {
				mFood2.setCount(count);
			}
		}
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// section is the category index (tagId) of the first visible dish.
		int section = getSectionForPosition(firstVisibleItem);
		// At the last row the header is pinned with margin 0, titled with the current category,
		// and no push or left-list update is done.
		if (totalItemCount <= firstVisibleItem + 1) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
			params.topMargin = 0;
			titleLayout.setLayoutParams(params);
			if (foodLists != null && foodLists.size() > 0) {
				title.setText(foodLists.get(getPositionForSection(section)).getParentTitle());
			}
			return;
		}
		int nextSection = getSectionForPosition(firstVisibleItem + 1);
		int nextSecPosition = getPositionForSection(nextSection);
		// Only when the first visible row changes: reset the header, retitle it, move the
		// left-list highlight and scroll the left list.
		if(firstVisibleItem!=lastFirstVisibleItem){
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
					titleLayout.getLayoutParams();
			params.topMargin = 0;
			titleLayout.setLayoutParams(params);
			if (foodLists != null && foodLists.size() > 0) {
				title.setText(foodLists.get(getPositionForSection(section)).getParentTitle());
			}
			// Exactly one food, the first row of the visible category, carries the selected flag
			// the left adapter shows.
			for(int i=0;i<foodLists.size();i++){
				Food food=foodLists.get(i);
				food.setSelector(false);
			}
			// getPositionForSection gives -1 when no row has the section; get(-1) throws, and the
			// catch leaves no row selected.
			try {
				foodLists.get(getPositionForSection(section)).setSelector(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mLeftListViewAdapter.updateListView(foodLists);
			// Scrolls the left list to the row at the section index, placed 300dp from its top.
			leftListView.setSelectionFromTop(section, Utils.dip2px( 300, this));
		}
		// When the next row starts a new category, the header is pushed up by the overlap.
		// Example: header 40px high and first child bottom at 25px give margin -15, so the header
		// rises 15px; once the bottom is at least 40 the margin returns to 0.
		if(nextSecPosition == firstVisibleItem+1){
			View childView = view.getChildAt(0);
			if(childView!= null){
				int titleHeight = titleLayout.getHeight();
				int bottom = childView.getBottom();
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
				if(bottom<titleHeight){
					float pushedDistance = bottom-titleHeight;
					params.topMargin =(int)pushedDistance;
					titleLayout.setLayoutParams(params);
				}else{
					if(params.topMargin!=0){
						params.topMargin=0;
						titleLayout.setLayoutParams(params);
					}
				}
			}
		}

		lastFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
	
	/**
	 * Returns the category index of a dish row, or 0 for an empty list.
	 */
	public int getSectionForPosition(int position) {
		return foodLists.size() > 0 ? foodLists.get(position).getTagId() : 0;
	}

	/**
	 * Returns the first dish row in a category, or -1. Example: tagIds [0, 0, 2] give 2 for
	 * section 2 and -1 for section 1.
	 */
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < foodLists.size(); i++) {
			int section = foodLists.get(i).getTagId();
			if (section == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void click(int position) {
		// The callbacks below work on the tapped dish through the captured food and update the
		// dialog's own count label and minus button.
		ShowFoodDialog dialog = new ShowFoodDialog(this);
		Food food = foodLists.get(position);
		dialog.showFoodDetail(belong, mTakeOutMerchant,food, new ShoppingForAddAndCut() {
			@Override
			public void cut(boolean menu, int position, TextView v, Button cut) {
				// Unlike the row cut, the dish count drops even when the cart total is already 0;
				// only the totals are guarded.
				int count = food.getCount();
				//新会员首购 或者 买一送一的判断
				if (shoppingCount > 0) {
					shoppingCount--;
					// Here the zero-minimum test for the dish itself checks only first-purchase
					// with the cart total of at least 1, not the dish count.
					if ((food.getIsFirstOwn()==1)&&shoppingCount>=1) {
						startSendPrice = 0;
					}else {
						//遍历已选的商品，没有买一送一的商品则起送金额改为正常的起送金额

						startSendPrice = tempStartSendPrice;
						// Inside this loop food is the loop variable, which shadows the dialog's
						// dish.
						for (Food food : selectorFoods) {
							if ((food.getIsFirstOwn()==1||food.getIsActDish()==1)&&(food.getCount()>=1)) {
								startSendPrice = 0;
							}
						}
						}
					if(food.getIsHotOwn()==1&&todayBuyHotVariableCount>todayBuyHotCount&&todayBuyHotVariableCount>0){
						todayBuyHotVariableCount--;
					}
					double price = food.getPrice();
					// Parsed but never used; an item without an original price (empty yPrice) gives
					// 0, as in the dish dialog.
					double yPrice = food.getYprice()==null||food.getYprice().equals("") ? 0 : Double.valueOf(food.getYprice());
					priceCount -= price;
					tv_shoppingPrice.setText("共 ¥"+Utils.getFormatMoney(priceCount));
					if (startSendPrice == 0&&priceCount==0) {
						submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
						submit.setText("选好了");
					}else if(startSendPrice-priceCount > 0||priceCount<=0){
						submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
						submit.setText("还差"+Utils.getFormatMoney(startSendPrice-priceCount)+"元起送");
					}else {
						submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
						submit.setText("选好了");
					}
					tv_shoppingCount.setText(shoppingCount + "");
					shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				}
				// The dialog's label and minus button are hidden once the count reaches 0.
				count--;
				food.setCount(count);
				cutCountFood(count, food.getId());
				mRightMenuAdapter.notifyDataSetChanged();
				v.setText(count+"");
				if (count <= 0) {
					v.setVisibility(View.INVISIBLE);
					cut.setVisibility(View.INVISIBLE);
				}
				// An empty cart clears the list and hides the count and price labels, as in the
				// row cut.
				if (shoppingCount <= 0) {
					tv_shoppingCount.setVisibility(View.INVISIBLE);
					tv_shoppingPrice.setVisibility(View.INVISIBLE);
					selectorFoods.clear();
					shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
				}
				setShoppingListCut(count,food.getId());
			}
			
			@Override
			public void add(boolean menu, int position, TextView v, Button cut) {
				// Same checks in the same order as the row add, using the dialog's dish instead of
				// a row position.
				int count = food.getCount();
				//老用户不能购买首购商品
				if(food.getIsFirstOwn()==1&&newUser==0){
					Utils.toastError(MenuActivity.this,oldUserBuyFistGood);
					return;
				}
				///判断如果是首购商品，已经在本门店享受过1件了就弹出此提示，说明已经享受过优惠资格。
				if(food.getIsFirstOwn()==1&&food.getOwnNum()<=count&&count!=0&&newUser==1){
					Utils.toastError(MenuActivity.this,newUserBuySecond);//新用户已经享受优惠，不能再次享受
					return;
				}
				if (food.getIsActDish()==1&& count>=food.getOwnNum()) {
		            Utils.toastError(MenuActivity.this, "活动商品最多选购"+food.getOwnNum()+"份");
		            return;
		        }
				if (count>=food.getTotal()) {
					Utils.toastError(MenuActivity.this,"该菜品库存不足");
					return;
				}
				if(food.getIsHotOwn()==1){
					if(hotGoodsMaxCount==todayBuyHotCount&&hotGoodsMaxCount>0){
						Utils.toastError(MenuActivity.this,userHasBuyHot);//热销菜已达最多购买量
						return;
					}
					if(hotGoodsMaxCount<=todayBuyHotVariableCount&&hotGoodsMaxCount>0){
						Utils.toastError(MenuActivity.this,userBuySecondHot);//热销菜当日已没有限购数量了，是不让在买
						return;
					}
					if(hotGoodsMaxCount>0){
						todayBuyHotVariableCount++;
					}else{
						Utils.toastError(MenuActivity.this,userHasBuyHot);
					}
				}

				count++;
				// The count is stored before the minimum test, so a dish already in the cart is
				// seen by the loop with its new count.
				food.setCount(count);
				//新会员首购 或者 买一送一的判断
				if ((food.getIsFirstOwn()==1)&&(count>=1)) {
					startSendPrice = 0;
				}else {
					//遍历已选的商品，没有买一送一的商品则起送金额改为正常的起送金额

					startSendPrice = tempStartSendPrice;
					for (Food food : selectorFoods) {
						if ((food.getIsFirstOwn()==1||food.getIsActDish()==1)&&(food.getCount()>=1)) {
							startSendPrice = 0;
						}
					}
				}

				cutCountFood(count, food.getId());
				double price = food.getPrice();
				shoppingCount++;
				tv_shoppingCount.setText(shoppingCount + "");
				shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				priceCount += price;
				tv_shoppingPrice.setText("共 ¥"+Utils.getFormatMoney(priceCount));
				if (startSendPrice == 0&&priceCount==0) {
					submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
					submit.setText("选好了");
				}else if(startSendPrice-priceCount > 0||priceCount<=0){
					submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
					submit.setText("还差"+Utils.getFormatMoney(startSendPrice-priceCount)+"元起送");
				}else {
					submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
					submit.setText("选好了");
				}
				tv_shoppingCount.setVisibility(View.VISIBLE);
				tv_shoppingPrice.setVisibility(View.VISIBLE);
				mRightMenuAdapter.notifyDataSetChanged();
				v.setText(count+"");
				if (count>0) {
					v.setVisibility(View.VISIBLE);
					cut.setVisibility(View.VISIBLE);
				}
				setShoppingFoods(food, food.getId(), count);
			}
		});
	}
	
	// 加购物车的小球动画
	private ViewGroup anim_mask_layout;// 动画层

	/**
	 * Builds a full-window transparent layer on the decor view so the ball can fly over every
	 * other view.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		// Fixed id that marks the full-window overlay; every animation call adds a new overlay to
		// the decor view, removed again when its animation ends.
		animLayout.setId(Integer.MAX_VALUE - 1);
		// Transparent so the layer does not hide the screen during the flight.
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view at the given window position through left and top margins and returns the
	 * same view.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}
	/**
	 * The ball gets a new overlay on every call; at the end it is hidden and the overlay removed.
	 */
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,start_location);
		// end_location gets the cart count label's window position; endX moves the ball to 50dp
		// from the window's left edge and endY down to the label's row. Example: start x 600px
		// with 50dp = 150px gives endX -450.
		int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
		tv_shoppingCount.getLocationInWindow(end_location);// 购物车数量控件的位置

		// 计算位移
		int endX = 0 - start_location[0] + Utils.dip2px(50, this);// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 不循环
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 不循环
		translateAnimationY.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(400);// 动画的执行时间
		// X runs linearly and Y speeds up, which gives the curved path; both take 400 ms, and the
		// listener below shows the ball at start and removes its layer at end.
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// The ball is hidden first, then its own layer is looked up through its parent.
				v.setVisibility(View.GONE);
				final View layer = (View) v.getParent();
				// Removal is posted to run after the end callback returns rather than changing the
				// view tree from inside it.
				layer.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) getWindow().getDecorView()).removeView(layer);
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}
		public class LeftListViewItemListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The left row's position is taken as a category index: the first dish with that tagId
			// is marked selected.
			for (int i = 0; i < foodLists.size(); i++) {
				Food food=foodLists.get(i);
				food.setSelector(false);
			}
			Food foods=foodLists.get(getPositionForSection(position));
			foods.setSelector(true);

			mLeftListViewAdapter.updateListView(foodLists);//刷新左侧列表

			// The right list jumps to where the dish adapter puts this row's section; -1 leaves
			// the list where it is.
			SideMenuAdapter.Food foodItem = (SideMenuAdapter.Food) mLeftListViewAdapter.getItem(position);
	    	int location = mRightMenuAdapter.getPositionForSection(foodItem.getMenuSection());
	    	if(location != -1){
	    		mRightListView.setSelection(location);
	    	}

		}
	}
	private LeftListViewItemListener leftListener = null;

	/**
	 * Defaults to 1 when the intent carries no category.
	 */
	private int category = 1;
	/**
	 * Empty by default, null if the intent has no "foodId", and emptied again in onPause.
	 */
	private String searchHighBgId = "";


	public class popMShoppingForAddAndCut implements ShoppingForAddAndCut{
		@Override
		public void add(boolean menu, int position, TextView v, Button cut) {
			// Positions here index selectorFoods, the popup's rows, not foodLists.
			Food mFood = selectorFoods.get(position);
			String mId = mFood.getId();
			int count = mFood.getCount();
			
			// Unlike the other add paths, the activity-dish cap is checked before the
			// first-purchase checks.
			if (mFood.getIsActDish()==1&& count>=mFood.getOwnNum()) {
	            Utils.toastError(MenuActivity.this, "活动商品最多选购"+mFood.getOwnNum()+"份");
	            return;
	        }
	        
			//老用户不能购买首购商品
			if(mFood.getIsFirstOwn()==1&&newUser==0){
				Utils.toastError(MenuActivity.this,oldUserBuyFistGood);
				return;
			}
			///判断如果是首购商品，已经在本门店享受过1件了就弹出此提示，说明已经享受过优惠资格。
			if(mFood.getIsFirstOwn()==1&&mFood.getOwnNum()<=count&&count!=0&&newUser==1){
				Utils.toastError(MenuActivity.this,newUserBuySecond);//新用户已经享受优惠，不能再次享受
				return;
			}
			if (count>=mFood.getTotal()) {
				Utils.toastError(MenuActivity.this,"该菜品库存不足");
				return;
			}
			if(mFood.getIsHotOwn()==1){
				if(hotGoodsMaxCount==todayBuyHotCount&&hotGoodsMaxCount>0){
					Utils.toastError(MenuActivity.this,userHasBuyHot);//热销菜已达最多购买量
					return;
				}
				if(hotGoodsMaxCount<=todayBuyHotVariableCount&&hotGoodsMaxCount>0){
					Utils.toastError(MenuActivity.this,userBuySecondHot);//热销菜当日已没有限购数量了，是不让在买
					return;
				}
				if(hotGoodsMaxCount>0){
					todayBuyHotVariableCount++;
				}else{
					Utils.toastError(MenuActivity.this,userHasBuyHot);
				}
			}

			count++;
			//新会员首购 或者 买一送一的判断
			if ((mFood.getIsFirstOwn()==1||mFood.getIsActDish()==1)&&(count>=1)) {
				startSendPrice = 0;
			}else {
				//遍历已选的商品，没有买一送一的商品则起送金额改为正常的起送金额

				startSendPrice = tempStartSendPrice;
				for (Food food : selectorFoods) {
					if ((food.getIsFirstOwn()==1||food.getIsActDish()==1)&&(food.getCount()>=1)) {
						startSendPrice = 0;
					}
				}
			}
			shoppingCount++;
			tv_shoppingCount.setText(shoppingCount + "");
			shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
			double price = mFood.getPrice();
			priceCount += price;
			tv_shoppingPrice.setText("共 ¥"+Utils.getFormatMoney(priceCount));
			if (startSendPrice == 0&&priceCount==0) {
				submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
				submit.setText("选好了");
			}else if(startSendPrice-priceCount > 0||priceCount<=0){
				submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
				submit.setText("还差"+Utils.getFormatMoney(startSendPrice-priceCount)+"元起送");
			}else {
				submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
				submit.setText("选好了");
			}
			mFood.setCount(count);
			cutCountFood(count, mId);
			tv_shoppingCount.setVisibility(View.VISIBLE);
			tv_shoppingPrice.setVisibility(View.VISIBLE);
			mRightMenuAdapter.notifyDataSetChanged();
			setShoppingFoods(mFood, mId, count);
			// The popup list and its count label are refreshed as well as the menu, since all
			// three show the same counts.
			foodListAdapter.notifyDataSetChanged();
			if (tv_pop_shoppingCount != null) {
				tv_pop_shoppingCount.setText(shoppingCount+"");
			}
		}
			

		@Override
		public void cut(boolean menu, int position, TextView v, Button cut) {
			// Same steps as the row cut, but the dish is taken from the cart list by the popup
			// row's position.
			Food mFood = selectorFoods.get(position);
			int count = mFood.getCount();
			String mId = mFood.getId();
			if (shoppingCount > 0) {
				shoppingCount--;
				count--;
				mFood.setCount(count);
				//新会员首购 或者 买一送一的判断
				if ((mFood.getIsFirstOwn()==1||mFood.getIsActDish()==1)&&(count>=1)) {
					startSendPrice = 0;
				}else {
					//遍历已选的商品，没有买一送一的商品则起送金额改为正常的起送金额

					startSendPrice = tempStartSendPrice;
					for (Food food : selectorFoods) {
						if ((food.getIsFirstOwn()==1||food.getIsActDish()==1)&&(food.getCount()>=1)) {
							startSendPrice = 0;
						}
					}
				}

				if(mFood.getIsHotOwn()==1&&todayBuyHotVariableCount>todayBuyHotCount&&todayBuyHotVariableCount>0){
					todayBuyHotVariableCount--;
				}

				if (count <= mFood.getTotal()) {
				}
				double price = mFood.getPrice();
				priceCount -= price;
				tv_shoppingPrice.setText("共 ¥"+Utils.getFormatMoney(priceCount));
				if (startSendPrice == 0&&priceCount==0) {
					submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
					submit.setText("选好了");
				}else if(startSendPrice-priceCount > 0||priceCount<=0){
					submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
					submit.setText("还差"+Utils.getFormatMoney(startSendPrice-priceCount)+"元起送");
				}else {
					submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
					submit.setText("选好了");
				}
				tv_shoppingCount.setText(shoppingCount + "");
				shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				cutCountFood(count, mId);
				mRightMenuAdapter.notifyDataSetChanged();
				if (shoppingCount <= 0) {
					tv_shoppingCount.setVisibility(View.INVISIBLE);
					tv_shoppingPrice.setVisibility(View.INVISIBLE);
					selectorFoods.clear();
					// An empty cart closes the popup, whose onDismiss restores the bottom bar.
					popWindow.dismiss();
					shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
				}
			}
			setShoppingListCut(count,mId);
			foodListAdapter.notifyDataSetChanged();
			if (tv_pop_shoppingCount != null) {
				tv_pop_shoppingCount.setText(shoppingCount+"");
			}
		}
	}

	/**
	 * Made as a field while the activity is created, so it runs on the main thread; message 0
	 * moves the price label to a 20dp left margin while the popup is open.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(Utils.dip2px(20, MenuActivity.this), 0, 0, 0);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					tv_shoppingPrice.setLayoutParams(lp);
					tv_shoppingPrice.setGravity(Gravity.CENTER_VERTICAL);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Request code for the order page, checked in onActivityResult.
	 */
	private static final int RESULTCODE_ORDERDETAIL=0x220;
}
