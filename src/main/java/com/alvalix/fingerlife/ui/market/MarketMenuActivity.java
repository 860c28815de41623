/*
 * Shows one merchant's goods as a category list on the left and a flat item list on the right, and
 * keeps a shopping cart of chosen items. setOthers requests the menu; onSuccess stores merchant
 * settings, flattens the JSON menu into foodLists (each Food's tagId is its category index) and
 * builds both list adapters. Plus and minus taps from the right list (this class) and from the
 * cart popup (popMShoppingForAddAndCut) update the same shared state: the Food counts, the
 * selectorFoods cart, shoppingCount, priceCount and startSendPrice, followed by a relabelled
 * submit button. Scrolling the right list drives a floating section header and the left highlight.
 * Submit sends the cart to MarketOrderDetailActivity, and a result carrying isStock resets the
 * cart and reloads the menu.
 */
package com.alvalix.fingerlife.ui.market;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FoodListAdapter;
import com.alvalix.fingerlife.adapter.MenuItemMarketAdapter;
import com.alvalix.fingerlife.adapter.SideMenuAdapter;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.MenuRightListViewItemIconListener;
import com.alvalix.fingerlife.listener.ShoppingForAddAndCut;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.takeout.TakeOutDetailActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Arith;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, HTTP results, right-list plus/minus taps,
 * right-list scrolling and item icon taps, so most callbacks below act on the fields declared
 * here.
 */
public class MarketMenuActivity extends BaseActivity implements OnClickListener,
		HttpResponse, ShoppingForAddAndCut, OnScrollListener,
		MenuRightListViewItemIconListener {
	/**
	 * Read from the intent in initView and dereferenced there at once, so the activity needs this
	 * extra; onSuccess later overwrites its coordinates, title and online-pay flag.
	 */
	private TakeOutMerchant mTakeOutMerchant = null;// 接收传递过来的
	private TextView tv_title = null;
	private Button btn_goback = null;
	private Button btn_takeDetail = null;
	private Button btn_notice_close = null;
	private TextView tv_notice = null;
	/**
	 * Minimum order total currently in force; add and cut set it to 0 while the cart holds a
	 * first-order or activity item, and restore it from tempStartSendPrice otherwise.
	 */
	private double startSendPrice = 0;
	private double tempStartSendPrice = 0;// 缓存商家的起送金额
	/**
	 * Time of the last accepted submit tap, used to ignore a second tap within 1000 ms.
	 */
	long lastClick;

    /**
     * Optional list of earlier ordered items; after the menu loads, onSuccess replays each one
     * into the cart through add and then clears the list.
     */
    private ArrayList<Food> oneMoreOrderFoods;

	private ListView leftListView = null;
	private SideMenuAdapter mLeftListViewAdapter = null;
	private WaitDialog mPro = null;
	private Button close = null;
	private View layout_notice = null;// 商家公告
	/**
	 * 加入购物车
	 */
	private int shoppingCount = 0;
	/**
	 * Running cart total, raised and lowered through Arith by one item price per unit.
	 */
	private double priceCount = 0;
	private TextView tv_shoppingCount = null;
	private TextView tv_shoppingPrice = null;

	private ListView mRightListView = null;
	private MenuItemMarketAdapter mRightMenuAdapter = null;
	private PopupWindow popWindow = null;
	private FoodListAdapter foodListAdapter = null;// 加入购物车的适配器
	private LeftListViewItemListener leftListener = null;
	/**
	 * Starts at -1 so that the first onScroll call always counts as a change of first visible row
	 * and refreshes the header and the left highlight.
	 */
	private int lastFirstVisibleItem = -1;
	/**
	 * Floating section header above the right list; onScroll moves it by changing its top margin.
	 */
	private LinearLayout titleLayout;
	private TextView title;
	// 购物车
	private View shoppingList = null;
	private View top_parent = null;
	private View ll_bottom = null;
	/**
	 * The cart, holding the same Food objects as foodLists, at most one per id, so a count set on
	 * one is seen by both lists.
	 */
	private ArrayList<Food> selectorFoods = null;
	private popMShoppingForAddAndCut mPopMShoppingForAddAndCut = null;
	private TextView tv_pop_shoppingCount = null;// 购物车中的数量
	/**
	 * Both flags are copied into every Food as it is parsed, so onSuccess sets them before calling
	 * the parser.
	 */
	private boolean isBusiness = true;// 默认是营业的
	private boolean isBook = false;
	private Button submit = null;
	private ImageView shoppingCart = null;
	private View center_liner = null;
	/**
	 * Request code for the order detail screen, checked again in onActivityResult.
	 */
	private static final int RESULTCODE_ORDERDETAIL = 544;
	/**
	 * Falls back to 9 when the intent has no category extra; it is forwarded to the order detail
	 * screen on submit.
	 */
	private int category = 1;
	private List<Food> foodLists;

	/**
	 * Id of an item to scroll to and highlight after loading; it stays null when the intent has no
	 * foodId extra.
	 */
	private String searchHighBgId = "", belong = "9";

	@Override
	public void initView() {
		// The layout must be set before any findView lookup below, otherwise every lookup returns
		// null.
		setContentView(R.layout.activity_menu);

		mTakeOutMerchant = (TakeOutMerchant) getIntent().getSerializableExtra(
				"TakeOutMerchant");
        // The extra is cast only when present, so oneMoreOrderFoods stays null otherwise and
        // onSuccess skips the replay.
        if(getIntent().getSerializableExtra("OneMoreOrderFoods")!=null){
            oneMoreOrderFoods=(ArrayList<Food>) getIntent().getSerializableExtra("OneMoreOrderFoods");
        }
        searchHighBgId = getIntent().getStringExtra("foodId");
        category = getIntent().getIntExtra("category", 9);
        // belong is reset to "9" here whatever its initial value, and is only passed on to the
        // detail screen.
        belong = 9 + "";
		tv_title = (TextView) findView(R.id.tv_take_name);
        close = (Button)findView(R.id.btn_notice_close);

		center_liner = findView(R.id.center_liner);
		leftListView = (ListView) findView(R.id.lv_left_ListVIew);
		mRightListView = (ListView) findView(R.id.lv_right_ListVIew);
		layout_notice = findView(R.id.layout_notice);

		// Throws if the TakeOutMerchant extra was missing, because mTakeOutMerchant is used
		// without a null check.
		tv_title.setText(mTakeOutMerchant.getTitle());
		btn_goback = (Button) findView(R.id.btn_take_back);
		btn_takeDetail = (Button) findView(R.id.btn_take_detail);
		btn_notice_close = (Button) findView(R.id.btn_notice_close);
		tv_notice = (TextView) findView(R.id.tv_notice);
		tv_shoppingCount = (TextView) findView(R.id.tv_shoppingCount);
		tv_shoppingPrice = (TextView) findView(R.id.tv_shoppingPrice);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) findView(R.id.textTitle);

		shoppingList = findView(R.id.shoppingList);
		top_parent = findView(R.id.top_parent);
		ll_bottom = findView(R.id.ll_bottom);
		submit = (Button) findView(R.id.submit);
		shoppingCart = (ImageView) findView(R.id.shoppingCart);
		mPro = new WaitDialog(this);

		// The cart must exist before add, cut or the cart popup run; it starts empty on every
		// launch.
		selectorFoods = new ArrayList<Food>();
		btn_takeDetail.setText("店铺详情");
		btn_takeDetail.setVisibility(View.VISIBLE);

	}

	@Override
	public void setListener() {
		// Every view used here was found in initView, so this must run after it.
		btn_goback.setOnClickListener(this);
		btn_takeDetail.setOnClickListener(this);
		btn_notice_close.setOnClickListener(this);
		shoppingList.setOnClickListener(this);
		submit.setOnClickListener(this);
        close.setOnClickListener(this);

		/**
		 * 左侧listView点击事件
		 */
		leftListener = new LeftListViewItemListener();
		leftListView.setOnItemClickListener(leftListener);
		// One handler instance is shared by every cart popup opened later.
		mPopMShoppingForAddAndCut = new popMShoppingForAddAndCut();
	}

	@Override
	public void setOthers() {
		// Built once and reused by each cart popup, which only swaps in the current cart list.
		foodListAdapter = new FoodListAdapter(this);

		// 获取网络数据
		getUserOrderList();
	}

	/**
	 * 跳到指定的位置
	 */
	private void goAppointIndex() {
		// Runs at the end of onSuccess, after mRightMenuAdapter exists. A match at index 1 is
		// selected as is; any other match scrolls to the row before it, e.g. a match at 5 selects
		// row 4; -1 means no match and leaves the list in place.
		if (searchHighBgId != null) {
			mRightMenuAdapter.searchHighBackground(searchHighBgId);
			int positiion = mRightMenuAdapter.getSearchForPosition(searchHighBgId);
			LLog.i("ddddd","positiion==="+positiion);
			if (positiion != -1) {
				if (positiion == 1) {
					mRightListView.setSelection(positiion);
				} else {
					mRightListView.setSelection(positiion - 1);
				}
			}
		}
	}

	/**
	 * 获取外卖订单的列表
	 */
	private void getUserOrderList() {

		// The body is built as JSON text with single-quoted keys and values, which org.json's
		// parser accepts, and is sent as the "data" parameter. Any failure, including a parse
		// error, is only printed, and the wait dialog is then never shown.
		try {
			RequestParams mRequestParams = new RequestParams();
			StringBuffer mStringBuffer = new StringBuffer();
			mStringBuffer.append("{");
			mStringBuffer.append("'cafeteriaId':").append("'"
					+ mTakeOutMerchant.getId() + "'").append(",");
			mStringBuffer.append("'userId':").append("'"
					+ Utils.getUserId(this) + "'").append(",");

			mStringBuffer.append("'mobile':").append("'"
					+ Utils.getUserMobile(this) + "'").append(",");

			mStringBuffer.append("'deviceId':").append("'"
					+ Utils.getDeviceId(this) + "'");
			mStringBuffer.append("}");
			JSONObject object = new JSONObject(mStringBuffer.toString());
			mRequestParams.put("data", object);
			String url = "https://www.shop-service.example/userOrder/1701";
			// This activity is handed to the handler as its HttpResponse callback, so results
			// arrive in onSuccess, onFailure or dataError.
			ZApplication.useHttp(this, mRequestParams,
					url,
					new HttpResponseHandler(url, this, this));
			// Shown after the request is dispatched; onSuccess, onFailure and dataError each
			// dismiss it.
			mPro.show();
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
		// Single dispatcher for the back, details, notice close, cart bar, clear-all and submit
		// buttons; the popup's submit button is routed here as well.
		switch (v.getId()) {
		case R.id.btn_take_back:
			this.finish();
			break;
		// The merchant passed on already carries whatever onSuccess copied into it, if the load
		// has finished.
		case R.id.btn_take_detail:
			Intent intent = new Intent(this, TakeOutDetailActivity.class);
			intent.putExtra("TakeOutMerchant", mTakeOutMerchant);
			intent.putExtra("belong", belong);
			startActivity(intent);
			break;
		case R.id.btn_notice_close:
			layout_notice.setVisibility(View.GONE);
			break;
		/*
		 * 进行点击弹出购物车
		 */
		case R.id.shoppingList:// 也就是结算栏
			// An empty cart leaves the bar as it is and opens no popup.
			if (selectorFoods == null || selectorFoods.size() <= 0) {
				return;
			}
			// The bar is hidden and the top overlay shown while the popup is open; the dismiss
			// listener below reverses both.
			shoppingList.setVisibility(View.GONE);
			top_parent.setVisibility(View.VISIBLE);
			// A fresh popup view is inflated on every open, so tv_pop_shoppingCount always points
			// at the newest popup's badge.
			View ViewFood = LayoutInflater.from(this).inflate(
					R.layout.take_popup_shopping_food, null);
			View shopping = ViewFood.findViewById(R.id.shoppingList);
			Button pop_btn_submit = (Button) ViewFood.findViewById(R.id.pop_btn_submit);
			tv_pop_shoppingCount = (TextView) ViewFood
					.findViewById(R.id.tv_shoppingCount);
			tv_pop_shoppingCount.setText(shoppingCount + "");
			shoppingCart
					.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
			Button clearAll = (Button) ViewFood.findViewById(R.id.btn_clearAll);
			// The clear-all button is handled by the btn_clearAll case of this same method.
			clearAll.setOnClickListener(this);// 点击清空全部listView
			// Tapping the summary bar inside the popup closes it, standing in for the hidden bar
			// under it.
			shopping.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (popWindow.isShowing()) {
						popWindow.dismiss();
					}
				}
			});
			// 弹出菜单是空白处监听事件
			ViewFood.findViewById(R.id.popup_empty_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (popWindow != null && popWindow.isShowing()) {
								popWindow.dismiss();
							}
						}
					});
			// Forwarding to onClick(submit) gives the popup's button the same debounce and
			// minimum-total checks as the main button.
			pop_btn_submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.pop_btn_submit:
							MarketMenuActivity.this.onClick(submit);
							break;
						default:
							break;
					}
				}
			});

			ListView foodListView = (ListView) ViewFood
					.findViewById(R.id.food_listView);

			// The popup list shows the cart itself, and its plus and minus buttons go to
			// mPopMShoppingForAddAndCut, which indexes selectorFoods rather than foodLists.
			foodListAdapter.setFoods(selectorFoods);

			foodListAdapter.setmShoppingForAddAndCut(mPopMShoppingForAddAndCut);

			foodListView.setAdapter(foodListAdapter);
			popWindow = new PopupWindow(ViewFood, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// A PopupWindow dismisses on outside touches only when it has a background drawable,
			// hence the empty BitmapDrawable together with setOutsideTouchable.
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popWindow.setOutsideTouchable(true);
			popWindow.setFocusable(true);
			// On close the bar comes back and the price label returns to an 80 dp left margin,
			// undoing the 20 dp margin set by the handler.
			popWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					top_parent.setVisibility(View.INVISIBLE);
					shoppingList.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					lp.setMargins(Utils.dip2px(80, MarketMenuActivity.this), 0,
							0, 0);
					tv_shoppingPrice.setLayoutParams(lp);
				}
			});
			popWindow.setAnimationStyle(R.style.PopupAnimation);

			int[] location = new int[2];
			ll_bottom.getLocationOnScreen(location);
			popWindow.showAtLocation(ll_bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// Waits 400 ms on a background thread, then posts message 0 to the main-thread
			// handler, which moves the price label while the popup is open.
			new Thread() {
				public void run() {
					try {
						sleep(400);
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				};
			}.start();

			break;
		// Zeroes every item's count and both totals; foodLists is loaded here because the popup
		// opens only for a non-empty cart.
		case R.id.btn_clearAll:
			selectorFoods.clear();
			popWindow.dismiss();
			for (int i = 0; i < foodLists.size(); i++) {
				foodLists.get(i).setCount(0);
			}
			priceCount = 0;
			shoppingCount = 0;
			tv_shoppingPrice.setVisibility(View.GONE);
			mRightMenuAdapter.setList(foodLists);
			tv_shoppingCount.setText("" + 0);
			shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
			tv_shoppingCount.setVisibility(View.GONE);
			// The button is relabelled from the current threshold: a positive threshold shows the
			// whole amount as still missing, e.g. 20 shows "20.00"; zero and negative thresholds
			// both show the plain label, with different colours.
			if(startSendPrice > 0){
				DecimalFormat format = new DecimalFormat("0.00");
				submit.setText("还差" + format.format(startSendPrice)
					+ "元起送");
				submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
			}else if(startSendPrice == 0){
				submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
				submit.setText("选好了");
			}else{
				submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
				submit.setText("选好了");
			}
			break;
		case R.id.submit:
			// A second tap within 1000 ms of the last accepted one is ignored, so one order detail
			// screen opens per tap burst.
			if (System.currentTimeMillis() - lastClick <= 1000) {
				LLog.d("MarcketOrderDetailActivity","点的太快了，");
				return;
			}
			lastClick = System.currentTimeMillis();
			if(popWindow != null && popWindow.isShowing()){
				popWindow.dismiss();
			}
			// Blocks an order below the minimum, e.g. a threshold of 20 and a total of 15.5 gives
			// a toast naming 4.5.
			if(startSendPrice - priceCount > 0){
				Utils.toastError(
						this,"距离起送金额还差"+Utils.getFormatMoney(startSendPrice
								- priceCount)+"元");
				return;
			}
			if (selectorFoods == null || selectorFoods.size() <= 0) {
				Utils.toastError(this, "请选购您喜欢的食物");
			} else {
				// The cart list, the merchant, its id and the category go to the order detail
				// screen, whose result returns under RESULTCODE_ORDERDETAIL.
				intent = new Intent(this, MarketOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("TakeOutMerchant", mTakeOutMerchant);
				bundle.putSerializable("Foods", selectorFoods);
				bundle.putString("TakeOutMerchantId", mTakeOutMerchant.getId());
				intent.putExtra("category", category);
				intent.putExtras(bundle);
				startActivityForResult(intent, RESULTCODE_ORDERDETAIL);
			}
			break;
		}

	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
						  Throwable throwable, String action) {
		// Only the wait dialog is closed; the screen keeps whatever it already shows.
		if (mPro.isShowing()) {
			mPro.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data and isStock set resets the cart totals, empties foodLists
		// and requests the menu again; other results leave the cart as it was.
		if (requestCode == RESULTCODE_ORDERDETAIL && resultCode == RESULT_OK
				&& data != null) {
			boolean isStock = data.getBooleanExtra("isStock", false);
			if (isStock) {
				priceCount = 0;
				shoppingCount = 0;
				tv_shoppingPrice.setVisibility(View.GONE);
				tv_shoppingCount.setVisibility(View.GONE);
				shoppingCart
						.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
				selectorFoods = new ArrayList<Food>();
				foodLists.clear();
				getUserOrderList();

			}
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
						  int result, String action) {
		if (mPro.isShowing()) {
			mPro.dismiss();
		}
		LLog.e("===", response.toString());
		String resultCode = response.optString("result");
		LLog.i("===", "resultCode==" + resultCode);
		// Result "1700" fills the screen, "1702" shows the no-data layout, and any other result
		// code changes nothing beyond closing the dialog.
		if (resultCode.equals("1700")) {
			JSONObject json = response.optJSONObject("cateCafeteria");
			if (json == null) {
				findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
			} else {
				mTakeOutMerchant.setMapX(json.optDouble("mapx"));
				mTakeOutMerchant.setMapY(json.optDouble("mapy"));
				// 公告
				String summary = json.optString("summary");
				// 商家起送金额
				startSendPrice = json.optDouble("sPrice");
				tempStartSendPrice = json.optDouble("sPrice");
				int onlinePay = json.optInt("onlinePay");
				mTakeOutMerchant.setOnlinePay(onlinePay != 0);
				// Same three-way button state used after every cart change: no threshold and an
				// empty cart is greyed, a positive shortfall shows its amount (threshold 20, total
				// 12 shows 8), and anything else is active.
				if (startSendPrice == 0 && priceCount == 0) {
					submit.setBackgroundColor(getResources().getColor(
							R.color.tv_hintColor));
					submit.setText("选好了");
				} else if (startSendPrice - priceCount > 0) {
					submit.setBackgroundColor(getResources().getColor(
							R.color.tv_hintColor));
					submit.setText("还差"
							+ Utils.getFormatMoney(startSendPrice - priceCount)
							+ "元起送");
				} else {
					submit.setBackgroundColor(getResources().getColor(
							R.color.tab_bar_select));
					submit.setText("选好了");
				}
				tv_notice.setText(summary == null ? "" : summary);

				String title = json.optString("title");
				tv_title.setText(title);
				mTakeOutMerchant.setTitle(title);

				// Must be decided before the parser runs, because every parsed Food copies
				// isBusiness and isBook.
				String isOpen = json.optString("isOpen");// 0为已打烊
				if (isOpen.equals("0")) {
					isBusiness = false;
				} else {
					isBusiness = true;
				}

				if (mTakeOutMerchant != null) {
					// A merchant with no isBook value is treated as "0", i.e. isBook false.
					String isBooks = mTakeOutMerchant.getIsBook() == null ? "0"
							: mTakeOutMerchant.getIsBook();
					if (isBooks.equals("0")) {
						isBook = false;
					} else {
						isBook = true;
					}
				}

				// The tip is shown as a toast only when passed is 1 and the tip is not blank.
				int passed = json.optInt("passed");
				if (passed == 1) {
					String tipString = json.optString("tip");
					if (tipString != null && !tipString.trim().equals("")) {
						Utils.toastError(MarketMenuActivity.this, tipString);
					}
				}

				// A null result, from a missing or empty menuList, leaves the adapters unbuilt;
				// the parser has already shown the no-data layout.
				foodLists = getMenuListForJSONObjectTest(response);
				if (foodLists != null) {
					mRightMenuAdapter = new MenuItemMarketAdapter(this,
							foodLists);
					mLeftListViewAdapter = new SideMenuAdapter(this, foodLists);
					mRightListView.setAdapter(mRightMenuAdapter);
					leftListView.setAdapter(mLeftListViewAdapter);
					mRightMenuAdapter.setmShoppingForAddAndCut(this);
					mRightMenuAdapter
							.setmMenuRightListViewItemIconListener(this);
					// The scroll listener is attached only after foodLists exists, since onScroll
					// indexes it directly.
					mRightListView.setOnScrollListener(MarketMenuActivity.this);
					// 食物详情
					mRightListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {

									// The clicked position indexes foodLists directly, matching
									// the order the right adapter was given.
									Food food = foodLists.get(position);
									Intent intent = new Intent(
											MarketMenuActivity.this,
											MarketGoodsDetailActivity.class);
									intent.putExtra("takeoutid", food.getId());
									intent.putExtra("takeouttitle",
											food.getTitle());
									intent.putExtra("isMenu", true);
									startActivity(intent);
								}
							});
				}
				center_liner.setVisibility(View.VISIBLE);
				//一键下单
				if(oneMoreOrderFoods!=null&&oneMoreOrderFoods.size()>0){
					for(Food f:oneMoreOrderFoods){
						if(f.getId()!=null){
							int pos=-1;
							for(int i=0;i<foodLists.size();i++){
								if(f.getId().equals(foodLists.get(i).getId())){
									pos=i;
								}
							}
							if(pos>=0){
								for(int i=f.getCount();i>0;i--){
									add(true, pos,null,null);
								}
							}
						}
					}
					oneMoreOrderFoods.clear();
					onClick(shoppingList);
				}
				// Runs last so that the adapters it uses already exist.
				goAppointIndex();
			}
		}else if(resultCode.equals("1702")){
			findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
		// As in onFailure, only the wait dialog is closed.
		if (mPro.isShowing()) {
			mPro.dismiss();
		}
	}

	/**
	 * 测试用的
	 * 
	 * @param response
	 * @return
	 */
	private List<Food> getMenuListForJSONObjectTest(JSONObject response) {
		// Flattens menuList into one list. Category i contributes its items with tagId i and its
		// id and title as parent; a category with no items is skipped but still uses up its index,
		// so tagIds can have gaps, e.g. 0, 0, 2 when category 1 is empty.
		if (response == null) {
			findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
			return null;
		}
		// 得到所有的菜单列表

		JSONArray array = response.optJSONArray("menuList");
		if (array == null || array.length() <= 0) {
			findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
			return null;
		}

		List<Food> foods = new ArrayList<Food>();

		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			String parentId = object.optString("id");// 父ID
			String parentTitle = object.optString("title");// 左边列表显示的数据
			// 获取该菜单的所有子菜品
			JSONArray foodArray = object.optJSONArray("menu");

			if (foodArray == null || foodArray.length() <= 0) {
				continue;
			}

			for (int j = 0; j < foodArray.length(); j++) {
				Food mFood = new Food();
				mFood.setParentId(parentId);
				mFood.setParentTitle(parentTitle);
				mFood.setTagId(i);
				JSONObject foodJSONObject = foodArray.optJSONObject(j);
				mFood.setId(foodJSONObject.optString("id"));
				mFood.setIsSpecial(foodJSONObject.optString("isSpecial"));
				mFood.setTitle(foodJSONObject.optString("title"));
				mFood.setPrice(foodJSONObject.optDouble("price"));
				mFood.setSales(foodJSONObject.optInt("sales"));
				mFood.setImgRoute(foodJSONObject.optString("imgRoute"));
				mFood.setSummary(foodJSONObject.optString("details"));
				mFood.setIsCombo(foodJSONObject.optString("isCombo"));
				mFood.setTotal(foodJSONObject.optInt("total"));// 是否缺货
				mFood.setIsFirstOwn(foodJSONObject.optInt("isFirstOwn"));// 是否限首发
				mFood.setIsHotOwn(foodJSONObject.optInt("isHotOwn"));// 活动菜品
				mFood.setOwnNum(foodJSONObject.optInt("ownNum"));// 首发商品购买数量
				mFood.setTodayBuyHotCount(foodJSONObject
						.optInt("todayBuyHotCount"));// 今日已经购买活动商品的数量
				mFood.setIsActDish(foodJSONObject.optInt("isActDish"));// 是否是活动商品
				// Takes the open and booking flags that onSuccess set just before calling the
				// parser.
				mFood.setBusiness(isBusiness);// 是否营业中
				mFood.setBook(isBook);
				mFood.setYprice(foodJSONObject.optString("yPrice"));
				foods.add(mFood);
			}

		}
		return foods;
	}

	/**
	 * 加,position:右侧ListView中的位置
	 */
	@Override
	public void add(boolean menu, int position, TextView v, Button cut) {
		// The labelled block lets a null view skip only the animation through break sts, so the
		// cart entry is still updated below; a return inside the block skips everything.
		sts: {
			Food mFood = foodLists.get(position);
			String mId = mFood.getId();

			int count = mFood.getCount();
			// An activity item stops at ownNum units and any item stops at its stock total, e.g.
			// total 3 with 3 already chosen shows the stock toast and changes nothing.
			if(mFood.getIsActDish() == 1){//活动商品
				if(count >= mFood.getOwnNum()){
					Utils.toastError(this,"活动商品最多选购"+mFood.getOwnNum()+"份");
					return;
				}
			}
			if(count >= mFood.getTotal()){
				Utils.toastError(this,"该菜品库存不足");
				return;
			}
			count += 1;
			// Adding a first-order or activity item waives the minimum; otherwise the stored
			// threshold is restored and waived again if any cart item of either kind still has a
			// unit.
			if((mFood.getIsFirstOwn() == 1 || mFood.getIsActDish() == 1) && count >= 1){//首单或活动商品自动满足起送
				startSendPrice = 0;
			}else{
				startSendPrice = tempStartSendPrice;
				for(Food food:selectorFoods){
					if(food.getIsFirstOwn()==1||food.getIsActDish()==1){
						if(food.getCount()>=1){
							startSendPrice = 0;
						}
					}
				}
			}
			shoppingCount += 1;
			tv_shoppingCount.setText(shoppingCount + "");
			shoppingCart
					.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);

			double price = mFood.getPrice();
			priceCount = Arith.add(priceCount, price);

			tv_shoppingPrice.setText("共 ¥"
					+ Utils.getFormatMoney(priceCount));
			//重新调整起送金额
			if (startSendPrice == 0 && priceCount == 0) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
				submit.setText("选好了");
			} else if (startSendPrice - priceCount > 0) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
				submit.setText("还差"
						+ Utils.getFormatMoney(startSendPrice - priceCount)
						+ "元起送");
			} else {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tab_bar_select));
				submit.setText("选好了");
			}

			// cutCountFood writes the same count to every foodLists entry with this id, so
			// duplicated ids stay in step.
			mFood.setCount(count);
			cutCountFood(count, mId);
			tv_shoppingCount.setVisibility(View.VISIBLE);
			tv_shoppingPrice.setVisibility(View.VISIBLE);

			mRightMenuAdapter.notifyDataSetChanged();

			// 设置动画
			if (v == null) {
				break sts;
			}
			// A small dot image starts at the tapped view's window position and flies toward the
			// cart badge.
			int[] start_location = new int[2];
			v.getLocationInWindow(start_location);
			ImageView buyImg = new ImageView(this);
			buyImg.setMaxHeight(Utils.dip2px(5, this));
			buyImg.setMaxWidth(Utils.dip2px(5, this));
			buyImg.setImageResource(R.drawable.shopping_point);
			setAnim(buyImg, start_location);
		}

		// Adds the foodLists instance to the cart, or updates the count of the cart entry with the
		// same id.
		setShoppingFoods(foodLists.get(position), foodLists.get(position)
				.getId(), foodLists.get(position).getCount());

	}

	/**
	 * 减
	 */
	@Override
	public void cut(boolean menu, int position, TextView v, Button cut) {
		// With an empty cart nothing changes but the cart lookup below; otherwise one unit and one
		// price are removed. Unlike add, only the activity flag of this item keeps the minimum
		// waived, though the loop still checks first-order items in the cart.
		Food mFood = foodLists.get(position);
		int count = mFood.getCount();
		String mId = mFood.getId();
		if (shoppingCount > 0) {
			shoppingCount -= 1;
			count -= 1;
			mFood.setCount(count);
			if (mFood.getIsActDish() == 1 && count >= 1) {// 活动商品自动满足起送
				startSendPrice = 0;
			}else{
				startSendPrice = tempStartSendPrice;
				for(Food food:selectorFoods){
					if(food.getIsFirstOwn()==1||food.getIsActDish()==1){
						if(food.getCount()>=1){
							startSendPrice = 0;
						}
					}
				}
			}
			double price = mFood.getPrice();
			priceCount = Arith.sub(priceCount, price);
			tv_shoppingPrice.setText("共 ¥" + Utils.getFormatMoney(priceCount));
			if (startSendPrice == 0 && priceCount == 0) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
				submit.setText("选好了");
			} else if (startSendPrice - priceCount > 0) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
				submit.setText("还差"
						+ Utils.getFormatMoney(startSendPrice - priceCount)
						+ "元起送");
			} else {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tab_bar_select));
				submit.setText("选好了");
			}

			tv_shoppingCount.setText(shoppingCount + "");
			shoppingCart
					.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
			cutCountFood(count, mId);

			mRightMenuAdapter.notifyDataSetChanged();

			// When the last unit goes, the badge and price are hidden and the cart emptied
			// outright.
			if (shoppingCount <= 0) {
				tv_shoppingCount.setVisibility(View.INVISIBLE);
				tv_shoppingPrice.setVisibility(View.INVISIBLE);
				selectorFoods.clear();
				shoppingCart
						.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
			}
		}
		setShoppingListCut(count, mId);

	}

	/**
	 * Drops the cart entry with this id when its count reaches 0 or below, otherwise stores the
	 * new count.
	 */
	private void setShoppingListCut(int count, String mId) {
		for (int i = 0; i < selectorFoods.size(); i++) {
			Food food = selectorFoods.get(i);
			String id = food.getId();
			if (id.equals(mId)) {
				if (count <= 0) {
					selectorFoods.remove(food);
				} else {
					food.setCount(count);
				}
			}
		}
	}

	/**
	 * Keeps at most one cart entry per id: an existing entry only has its count set, e.g. a third
	 * tap on an item sets that entry's count to 3 instead of adding a second entry.
	 */
	private void setShoppingFoods(Food mFood, String mId, int count) {
		if (selectorFoods.size() > 0) {
			for (int i = 0; i < selectorFoods.size(); i++) {
				Food food = selectorFoods.get(i);
				String id = food.getId();
				if (id.equals(mId)) {
					food.setCount(count);
					return;
				}
			}
			selectorFoods.add(mFood);

		} else {
			selectorFoods.add(mFood);
		}

	}

	/**
	 * Applies the count to every foodLists entry with the given id, not just the first.
	 */
	private void cutCountFood(int count, String mId) {
		for (int i = 0; i < foodLists.size(); i++) {
			Food food = foodLists.get(i);
			String id = food.getId();
			if (id.equals(mId)) {
				food.setCount(count);
			}
		}
	}

	/**
	 * 注意：滑动只在右边有作用 ScrollListener
	 */
	@Override
	public void onScroll(AbsListView mAbsListView, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// The section of a row is the tagId of the first visible row.
		int section = getSectionForPosition(firstVisibleItem);

		// At the last row there is no next section to push the header, so it is pinned at margin 0
		// with the current section's title.
		if (totalItemCount <= firstVisibleItem + 1) {
			MarginLayoutParams params = (MarginLayoutParams) titleLayout
					.getLayoutParams();
			params.topMargin = 0;
			titleLayout.setLayoutParams(params);
			if (foodLists != null && foodLists.size() > 0) {
				title.setText(foodLists.get(getPositionForSection(section))
						.getParentTitle());
			}
		} else {

			int nextSection = getSectionForPosition(firstVisibleItem + 1);// 下一个组号
			int nextSecPosition = getPositionForSection(nextSection);// 在列表中的位置
			// Only when the first visible row changes: the header is reset and retitled, the
			// selector flag moves to the first row of the current section, and the left list
			// scrolls to that section 300 dp from its top.
			if (firstVisibleItem != lastFirstVisibleItem) {
				MarginLayoutParams params = (MarginLayoutParams) titleLayout
						.getLayoutParams();
				params.topMargin = 0;
				titleLayout.setLayoutParams(params);
				if (foodLists != null && foodLists.size() > 0) {
					title.setText(foodLists.get(getPositionForSection(section))
							.getParentTitle());
				}
				for (int i = 0; i < foodLists.size(); i++) {
					foodLists.get(i).setSelector(false);
				}

				try {
					foodLists.get(getPositionForSection(section))
							.setSelector(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mLeftListViewAdapter.updateListView(foodLists);
				leftListView.setSelectionFromTop(section,
						Utils.dip2px(300, this));
			}
			// When the next row starts a new section, the header is pushed up by the overlap, e.g.
			// a 40 px header and a first row ending at 25 px give a top margin of -15.
			if (nextSecPosition == firstVisibleItem + 1) {

				View childView = mAbsListView.getChildAt(0);
				if (childView != null) {
					int titleHeight = titleLayout.getHeight();
					int bottom = childView.getBottom();

					MarginLayoutParams params = (MarginLayoutParams) titleLayout
							.getLayoutParams();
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * 左侧listView点击事件
	 * 
	 */
	public class LeftListViewItemListener implements OnItemClickListener {
		/**
		 * Clears the selector flag on every food and sets it on the entry at the clicked left
		 * position before refreshing the left list.
		 */
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
								long id) {
			for (int i = 0; i < foodLists.size(); i++) {
				foodLists.get(i).setSelector(false);
			}
			foodLists.get(position).setSelector(true);
			mLeftListViewAdapter.updateListView(foodLists);
			// 置换右侧listView的位置
			SideMenuAdapter.Food mFood = (SideMenuAdapter.Food) mLeftListViewAdapter.getItem(position);
			// The left item's section is mapped to a right-list position by the right adapter; -1
			// leaves the right list where it is.
			int location = mRightMenuAdapter.getPositionForSection(mFood
					.getMenuSection());
			if (location != -1) {// 可以点击
				mRightListView.setSelection(location);
			}
		}
	}

	/**
	 * 通过ListView的item的位置返回该item所属section的编号
	 * 
	 * @param position
	 *            当前列表位置
	 * @return
	 */
	public int getSectionForPosition(int position) {
		// Returns the tagId of the row at that position, or 0 when the list is empty.
		if (foodLists.size() > 0) {
			return foodLists.get(position).getTagId();
		} else {
			return 0;
		}
	}

	/**
	 * 通过section的编号返回该section第一项在列表中的位置
	 * 
	 * @param section
	 * @return
	 */
	public int getPositionForSection(int section) {
		// Linear scan for the first row with that tagId, e.g. tagIds 0, 0, 2, 2 and section 2 give
		// 2; an absent section gives -1.
		for (int i = 0; i < foodLists.size(); i++) {
			int sectionTemp = foodLists.get(i).getTagId();
			if (sectionTemp == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void click(int position) {
		// Opens the same goods detail screen as a right-list row click.
		Food food = foodLists.get(position);
		Intent intent = new Intent(MarketMenuActivity.this,
				MarketGoodsDetailActivity.class);
		intent.putExtra("takeoutid", food.getId());
		intent.putExtra("takeouttitle", food.getTitle());
		intent.putExtra("isMenu", true);
		startActivity(intent);

	}

	private ViewGroup anim_mask_layout;// 动画层

	/**
	 * 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// A transparent full-window layer is added to the decor view for each animation and
		// removed again when that animation ends.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE - 1);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * @param vg
	 *            动画运行的层
	 * @param view
	 *            要运行的 view
	 * @param location
	 *            动画记录的坐标位置
	 * @return
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
									 int[] location) {
		// The view is placed at the start coordinates through its left and top margins inside the
		// layer.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;

	}

	/**
	 * 动画效果设置
	 */
	private void setAnim(final View v, int[] start_location) {
		// Each call makes its own layer, so several dots can fly at once without sharing a parent.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];// 这里是end_location

		tv_shoppingCount.getLocationInWindow(end_location);

		// 计算位移
		int endX = 0 - start_location[0] + Utils.dip2px(50, this);// 動畫結束的x坐標
		int endY = end_location[1] - start_location[1];// 動畫結束的y坐標

		// Linear horizontal motion combined with accelerating vertical motion makes the dot follow
		// a curve; the set gives both parts the same 400 ms.
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationY.setFillAfter(true);
		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(400);
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// The layer is removed through post, so removal happens after the animation
				// callback returns rather than during it.
				v.setVisibility(View.GONE);
				final View layer = (View) v.getParent();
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

	/**
	 * 弹出框的加减操作 popWindow的数量，价格变化
	 * 
	 */
	public class popMShoppingForAddAndCut implements ShoppingForAddAndCut {
		/**
		 * 加,position:购物车列表中的位置
		 */
		@Override
		public void add(boolean menu, int position, TextView v, Button cut) {
			// position indexes selectorFoods, not foodLists; the same stock and activity limits as
			// the right list apply.
			Food mFood = selectorFoods.get(position);
			String mId = mFood.getId();

			int count = mFood.getCount();
			if(mFood.getIsActDish() == 1){
				if(count >=mFood.getOwnNum()){
					Utils.toastError(MarketMenuActivity.this,"活动商品最多选购"+mFood.getOwnNum()+"份");
					return;
				}
			}
			if(count >= mFood.getTotal()){
				Utils.toastError(MarketMenuActivity.this,"该菜品库存不足");
				return;
			}
			count += 1;
			// Only this item's activity flag waives the minimum here; first-order items count only
			// through the cart loop.
			if(mFood.getIsActDish() == 1 && count >= 1){//活动商品自动满足起送
				startSendPrice = 0;
			}else{
				startSendPrice = tempStartSendPrice;
				for(Food food:selectorFoods){
					if(food.getIsFirstOwn()==1||food.getIsActDish()==1){
						if(food.getCount()>=1){
							startSendPrice = 0;
						}
					}
				}
			}
			shoppingCount += 1;
			tv_shoppingCount.setText(shoppingCount + "");
			shoppingCart
					.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
			double price = mFood.getPrice();
			priceCount = Arith.add(priceCount, price);
			tv_shoppingPrice.setText("共 ¥"
					+ Utils.getFormatMoney(priceCount));
			if (startSendPrice == 0 && priceCount == 0) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
				submit.setText("选好了");
			} else if (startSendPrice - priceCount > 0) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
				submit.setText("还差"
						+ Utils.getFormatMoney(startSendPrice - priceCount)
						+ "元起送");
			} else {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tab_bar_select));
				submit.setText("选好了");
			}
			// The cart entry is the same object as the foodLists entry, so the right list shows
			// the new count after its adapter is notified.
			mFood.setCount(count);
			cutCountFood(count, mId);
			tv_shoppingCount.setVisibility(View.VISIBLE);
			tv_shoppingPrice.setVisibility(View.VISIBLE);
			mRightMenuAdapter.notifyDataSetChanged();
			setShoppingFoods(mFood, mId, count);
			// Both the popup list and its badge are refreshed, since the popup shows the cart
			// directly.
			foodListAdapter.notifyDataSetChanged();
			if (tv_pop_shoppingCount != null) {
				tv_pop_shoppingCount.setText(shoppingCount + "");
			}
		}

		/**
		 * 减
		 */
		@Override
		public void cut(boolean menu, int positionInSelectedFoods, TextView v,
						Button cut) {
			// positionInSelectedFoods indexes the cart; when the last unit goes the cart is
			// emptied and the popup closed, which restores the bar through the dismiss listener.
			Food mFood = selectorFoods.get(positionInSelectedFoods);
			int count = mFood.getCount();
			String mId = mFood.getId();
			if (shoppingCount > 0) {
				shoppingCount -= 1;
				count -= 1;
				mFood.setCount(count);
				if (mFood.getIsActDish() == 1 && count >= 1) {
					startSendPrice = 0;
				}else{
					startSendPrice = tempStartSendPrice;
					for(Food food:selectorFoods){
						if(food.getIsFirstOwn()==1||food.getIsActDish()==1){
							if(food.getCount()>=1){
								startSendPrice = 0;
							}
						}
					}
				}
				if (count <= mFood.getTotal()) {// 已经小于缺货数量了

				}
				double price = mFood.getPrice();
				priceCount = Arith.sub(priceCount, price);
				tv_shoppingPrice.setText("共 ¥"
						+ Utils.getFormatMoney(priceCount));
				if (startSendPrice == 0 && priceCount == 0) {
					submit.setBackgroundColor(getResources().getColor(
							R.color.tv_hintColor));
					submit.setText("选好了");
				} else if (startSendPrice - priceCount > 0) {
					submit.setBackgroundColor(getResources().getColor(
							R.color.tv_hintColor));
					submit.setText("还差"
							+ Utils.getFormatMoney(startSendPrice - priceCount)
							+ "元起送");
				} else {
					submit.setBackgroundColor(getResources().getColor(
							R.color.tab_bar_select));
					submit.setText("选好了");
				}
				tv_shoppingCount.setText(shoppingCount + "");

				shoppingCart
						.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				cutCountFood(count, mId);
				mRightMenuAdapter.notifyDataSetChanged();

				if (shoppingCount <= 0) {
					tv_shoppingCount.setVisibility(View.INVISIBLE);
					tv_shoppingPrice.setVisibility(View.INVISIBLE);
					selectorFoods.clear();
					popWindow.dismiss();
					shoppingCart
							.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
				}
			}

			// After the cart is emptied this lookup finds nothing; otherwise it stores the new
			// count or drops the entry at 0.
			setShoppingListCut(count, mId);
			foodListAdapter.notifyDataSetChanged();

			if (tv_pop_shoppingCount != null) {
				tv_pop_shoppingCount.setText(shoppingCount + "");
			}

		}

	}

	/**
	 * Created on the main thread with the activity, so message 0 from the popup's delay thread is
	 * handled there; it moves the price label to a 20 dp left margin, vertically centred.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(Utils.dip2px(20, MarketMenuActivity.this), 0, 0, 0);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					tv_shoppingPrice.setLayoutParams(lp);
					tv_shoppingPrice.setGravity(Gravity.CENTER_VERTICAL);
					break;
			}
		}
	};

}
