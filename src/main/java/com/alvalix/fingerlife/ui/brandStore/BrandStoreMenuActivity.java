/*
 * Shows a store's menu as two linked lists, with categories on the left and dishes on the right,
 * and keeps a shopping cart that the user fills from the menu or from a popup list before going on
 * to the order-detail screen. setOthers sends one HTTP request. onSuccess reads the merchant
 * settings, flattens the menu into foodLists, builds both adapters, replays any "one more order"
 * foods through add, and scrolls to a searched dish. foodLists holds every dish and selectorFoods
 * holds the dishes in the cart; from the menu path they are the same Food objects, so counts set
 * on one show in the other. Each add and cut updates shoppingCount, priceCount and startSendPrice
 * and mirrors them into the bottom bar and the submit button. A successful order-detail result can
 * empty the cart and reload the menu.
 */
package com.alvalix.fingerlife.ui.brandStore;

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
import com.alvalix.fingerlife.entity.SystemModelType;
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

public class BrandStoreMenuActivity extends BaseActivity implements
		OnClickListener, HttpResponse, ShoppingForAddAndCut,
		OnScrollListener, MenuRightListViewItemIconListener {

	/**
	 * Request code passed to startActivityForResult when opening the order-detail screen;
	 * onActivityResult compares against it before reading the result.
	 */
	private final static int RESULTCODE_ORDERDETAIL = 0X220;

	private TakeOutMerchant mTakeOutMerchant = null;
	private TextView tv_title = null;
	private Button btn_goback = null;
	private Button btn_takeDetail = null;
	private Button btn_notice_close = null;
	private TextView tv_notice = null;
	private double startSendPrice = 0;// 起送价格
	/**
	 * Holds the server's sPrice unchanged. add and cut copy it back into startSendPrice whenever
	 * no waiving dish remains in the cart, so an earlier waiver can be undone.
	 */
	private double tempStartSendPrice = 0;// 起送价格

	private ListView leftListView = null;
	private SideMenuAdapter mLeftListViewAdapter = null;
	private WaitDialog dialog = null;

	private Button close = null;// 公告关闭按钮

	private View layout_notice = null;// 公告布局

	/**
	 * 购物车上总的数量
	 */
	private int shoppingCount = 0;
	/**
	 * 价格总和
	 */
	private double priceCount = 0;

	private TextView tv_shoppingCount = null;
	private TextView tv_shoppingPrice = null;

	private LinearLayout titleLayout;
	private TextView title;

	private ListView mRightListView = null;
	private MenuItemMarketAdapter mRightMenuAdapter = null;

	private PopupWindow popWindow = null;
	private FoodListAdapter foodListAdapter = null;
	private List<Food> foodLists;

	private LeftListViewItemListener leftListener = null;// 菜单分类点击事件

	/**
	 * Starts at -1 so the first onScroll call always counts as a change and sets the header title
	 * and the left selection.
	 */
	private int lastFirstVisibleItem = -1;

	private View shoppingList = null;// 购物车
	private View top_parent = null;// 购物车popUp图
	private View ll_bottom = null;// 底部栏

	/**
	 * Ids stay unique here: setShoppingFoods updates an existing entry instead of appending, and
	 * setShoppingListCut removes an entry once its count reaches 0.
	 */
	private ArrayList<Food> selectorFoods = null;// 存入选中菜的集合

	/**
	 * Listener handed to the popup's FoodListAdapter. The positions it receives index
	 * selectorFoods, not foodLists.
	 */
	private popMShoppingForAddAndCut mPopMShoppingForAddAndCut = null;

	private TextView tv_pop_shoppingCount = null;// popUp中购物车总数量

	private boolean isBusiness = true;// 商家是否营业
	private boolean isBook = false;// 商铺是否支持预定

	private Button submit = null;// 去结算

	private ImageView shoppingCart = null;// 购物车主按钮
	private View center_liner = null;// 分割线
	/**
	 * Overwritten from the "category" extra in initView. It is forwarded to the order-detail
	 * screen and, as the belong string, to the merchant-detail screen.
	 */
	private int category = SystemModelType.BrandStore.value();
	/**
	 * initView replaces this with the "foodId" extra, which is null when absent; a null value
	 * makes goAppointIndex do nothing.
	 */
	private String searchHighBgId = "";// 搜索高亮的菜品id

	/**
	 * Starts at 0, so the first submit tap is never throttled.
	 */
	long lastClick;// 记录上次点击的时间

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it runs on the
	 * UI thread. Message 0, sent from the background thread in the cart-popup branch, moves the
	 * total-price text to a 20dp left margin. The popup's dismiss listener moves it back to 80dp.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(
						Utils.dip2px(20, BrandStoreMenuActivity.this), 0, 0, 0);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				tv_shoppingPrice.setLayoutParams(lp);
				tv_shoppingPrice.setGravity(Gravity.CENTER_VERTICAL);
				break;

			}
		};
	};

	/**
	 * String form of category, recomputed in initView and passed to TakeOutDetailActivity as
	 * "belong".
	 */
	private String belong = "" + SystemModelType.BrandStore.value();
	/**
	 * 0--默认进来 1---从再来一单进来
	 */
	private int origin = 0;

	/** 再来一单商品 **/
	private ArrayList<Food> oneMoreOrderFoods;

	// ////////////////////////////////////////////////////////////////////////
	// 基础方法
	// ////////////////////////////////////////////////////////////////////////
	@Override
	public void initView() {
		// The intent must carry a "TakeOutMerchant" extra. Its title is shown immediately, and its
		// id is later used to build the menu request; onSuccess replaces the title with the
		// server's value.
		setContentView(R.layout.activity_menu);
		mTakeOutMerchant = (TakeOutMerchant) getIntent().getSerializableExtra(
				"TakeOutMerchant");
		// The presence of this extra marks the screen as a re-order (origin 1). Its foods are
		// replayed into the cart in onSuccess once the menu is known.
		if (getIntent().getSerializableExtra("OneMoreOrderFoods") != null) {
			oneMoreOrderFoods = (ArrayList<Food>) getIntent()
					.getSerializableExtra("OneMoreOrderFoods");
			origin = 1;
		}
		searchHighBgId = getIntent().getStringExtra("foodId");// 获取搜索高亮的id
		category = getIntent().getIntExtra("category",
				SystemModelType.BrandStore.value());
		belong = category + "";

		tv_title = (TextView) findView(R.id.tv_take_name);
		close = (Button) findView(R.id.btn_notice_close);
		center_liner = findView(R.id.center_liner);
		leftListView = (ListView) findView(R.id.lv_left_ListVIew);
		mRightListView = (ListView) findView(R.id.lv_right_ListVIew);
		layout_notice = findView(R.id.layout_notice);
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

		dialog = new WaitDialog(this);

		// Created here so that add, cut and the submit branch can use the cart before any popup
		// has been opened.
		selectorFoods = new ArrayList<Food>();

		btn_takeDetail.setText("店铺详情");
		btn_takeDetail.setVisibility(View.VISIBLE);

	}

	@Override
	public void setListener() {

		btn_goback.setOnClickListener(this);
		btn_takeDetail.setOnClickListener(this);
		btn_notice_close.setOnClickListener(this);

		shoppingList.setOnClickListener(this);

		submit.setOnClickListener(this);
		close.setOnClickListener(this);

		leftListener = new LeftListViewItemListener();
		leftListView.setOnItemClickListener(leftListener);

		// Created once and reused each time the cart popup is built.
		mPopMShoppingForAddAndCut = new popMShoppingForAddAndCut();

	}

	@Override
	public void setOthers() {
		foodListAdapter = new FoodListAdapter(this);

		// The reply is handled by this activity's HttpResponse methods. onSuccess builds the menu,
		// while onFailure and dataError only close the wait dialog.
		getUserOrderList();// 得到商家菜单

	}

	/**
	 * Must run after onSuccess has created mRightMenuAdapter. It highlights the searched dish and
	 * scrolls so the row before it is at the top, except for index 1, which is selected as-is.
	 * Example: a dish at index 5 scrolls the list to index 4.
	 */
	private void goAppointIndex() {
		if (searchHighBgId != null) {
			mRightMenuAdapter.searchHighBackground(searchHighBgId);
			int positiion = mRightMenuAdapter
					.getSearchForPosition(searchHighBgId);
			LLog.i("ddddd", "positiion===" + positiion);
			if (positiion != -1) {

				// 除第一项外，定位到目标的前一项
				if (positiion == 1) {
					mRightListView.setSelection(positiion);
				} else {
					mRightListView.setSelection(positiion - 1);
				}

			}
		}
	}

	/**
	 * 获取用户预定商家的菜单
	 */
	private void getUserOrderList() {
		try {
			RequestParams params = new RequestParams();
			// Builds the JSON text by concatenation using single quotes, a form org.json's parser
			// accepts. The object is then sent as the "data" parameter. If anything throws, the
			// trace is printed and the wait dialog is never shown.
			StringBuffer buffer = new StringBuffer();
			buffer.append("{'cafeteriaId':'").append(mTakeOutMerchant.getId())
					.append("','userId':'").append(Utils.getUserId(this))
					.append("','mobile':'").append(Utils.getUserMobile(this))
					.append("','deviceId':'").append(Utils.getDeviceId(this))
					.append("'}");
			JSONObject obj = new JSONObject(buffer.toString());
			params.put("data", obj);
			ZApplication.useHttp(this, params, "https://www.shop-service.example/userOrder/1701",
					new HttpResponseHandler("https://www.shop-service.example/userOrder/1701", this, this));
			// Each reply callback closes the dialog only if it is still showing.
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	// ////////////////////////////////////////////////////////////////////////
	// 点击事件
	// ////////////////////////////////////////////////////////////////////////

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Empties the cart by closing the popup, which runs its dismiss listener, and by zeroing
		// every dish count and both totals. startSendPrice is left as the last add or cut set it.
		// With nothing in the cart, a positive minimum is shown in full: with 15 the label asks
		// for 15.00 more.
		case R.id.btn_clearAll:// 清除popUp中的选择的所有菜

			selectorFoods.clear();
			popWindow.dismiss();

			for (int i = 0; i < foodLists.size(); i++) {
				foodLists.get(i).setCount(0);
			}

			priceCount = 0;
			shoppingCount = 0;

			tv_shoppingPrice.setVisibility(View.GONE);
			// Pushes the zeroed counts into the right-hand menu adapter.
			mRightMenuAdapter.setList(foodLists);

			tv_shoppingCount.setText("0");
			shoppingCart
					.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
			tv_shoppingCount.setVisibility(View.GONE);

			if (startSendPrice > 0) {
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				submit.setText("还差" + decimalFormat.format(startSendPrice)
						+ "元起送");
				submit.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
			} else if (startSendPrice == 0) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
				submit.setText("选好了");
			} else {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tab_bar_select));
				submit.setText("选好了");
			}

			break;
		case R.id.btn_notice_close:// 关闭公告
			layout_notice.setVisibility(View.GONE);
			break;
		case R.id.btn_take_back:// 菜单返回点击事件
			finish();
			break;
		case R.id.btn_take_detail:// 店铺详情点击事件
			Intent intent = new Intent(this, TakeOutDetailActivity.class);
			intent.putExtra("TakeOutMerchant", mTakeOutMerchant);
			intent.putExtra("belong", belong);
			startActivity(intent);
			break;
		case R.id.shoppingList:// 购物车点击时间

			// Only a non-empty cart opens the popup. Each tap inflates a new view and a new
			// PopupWindow; the bottom bar is hidden and top_parent is shown until the window is
			// dismissed.
			if (selectorFoods != null && selectorFoods.size() > 0) {
				shoppingList.setVisibility(View.GONE);
				top_parent.setVisibility(View.VISIBLE);
				View ViewFood = LayoutInflater.from(this).inflate(
						R.layout.take_popup_shopping_food, null);

				View shopping = ViewFood.findViewById(R.id.shoppingList);
				Button pop_btn_submit = (Button) ViewFood
						.findViewById(R.id.pop_btn_submit);

				tv_pop_shoppingCount = (TextView) ViewFood
						.findViewById(R.id.tv_shoppingCount);

				tv_pop_shoppingCount.setText("" + shoppingCount);
				shoppingCart
						.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);

				Button clearAll = (Button) ViewFood
						.findViewById(R.id.btn_clearAll);
				clearAll.setOnClickListener(this);
				shopping.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (BrandStoreMenuActivity.this.popWindow.isShowing()) {
							BrandStoreMenuActivity.this.popWindow.dismiss();

						}
					}
				});

				// 点击popupWindow区域外部，关闭popupWindow
				ViewFood.findViewById(R.id.popup_empty_layout)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								if (popWindow != null
										&& popWindow.isShowing()) {
									popWindow.dismiss();
								}

							}
						});

				pop_btn_submit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.pop_btn_submit:

							// Routes the popup's submit button through the activity's own submit
							// branch, so the one-second throttle and the minimum-price check still
							// apply.
							BrandStoreMenuActivity.this.onClick(submit);

							break;

						default:
							break;
						}
					}
				});

				ListView foodListView = (ListView) ViewFood
						.findViewById(R.id.food_listView);

				// The popup adapter is given selectorFoods itself, so add and cut changes inside
				// the popup show after notifyDataSetChanged.
				foodListAdapter.setFoods(selectorFoods);
				foodListAdapter
						.setmShoppingForAddAndCut(mPopMShoppingForAddAndCut);
				foodListView.setAdapter(foodListAdapter);

				popWindow = new PopupWindow(ViewFood,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				// A background drawable together with outside-touchable and focusable lets taps
				// outside the window and the back key dismiss the popup.
				popWindow.setBackgroundDrawable(new BitmapDrawable());
				popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popWindow.setOutsideTouchable(true);
				popWindow.setFocusable(true);

				// Every way of closing the popup ends here. It restores the bottom bar and moves
				// the price text back to the 80dp margin, undoing handler message 0.
				popWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						top_parent.setVisibility(View.INVISIBLE);
						shoppingList.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp.addRule(RelativeLayout.CENTER_VERTICAL);
						lp.setMargins(Utils.dip2px(80,
								BrandStoreMenuActivity.this), 0, 0, 0);
						tv_shoppingPrice.setLayoutParams(lp);
					}
				});

				// 设置弹出窗体显示时的动画，从底部向上弹出
				popWindow.setAnimationStyle(R.style.PopupAnimation);

				int[] location = new int[2];
				ll_bottom.getLocationOnScreen(location);// 获取bottom的位置
				// 以ll_bottom为参照，显示在窗口底部居中
				popWindow.showAtLocation(ll_bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				// 开启子线程，延迟调整总价文字的位置
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							sleep(400);// 睡眠400毫秒
							handler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();// 打印堆栈信息
						}
					}
				};
				thread.start();

			}
			break;
		case R.id.submit:// 选好了
			// A tap within 1000 ms of the last accepted tap is ignored, and only accepted taps
			// update lastClick. Example: taps at 0, 800 and 1200 ms are accepted, ignored and
			// accepted.
			if (System.currentTimeMillis() - lastClick <= 1000) {
				LLog.d("MarcketOrderDetailActivity", "点的太快了，");
				return;
			}
			lastClick = System.currentTimeMillis();

			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
			// Shortfall against the minimum order. With a minimum of 20 and a cart of 12.5, the
			// user is told 7.5 is missing and stays on the menu. A waiver has already set
			// startSendPrice to 0, so then any cart passes.
			double temp = startSendPrice - priceCount;
			if (temp > 0) {
				Utils.toastError(this, "距离起送金额还差"
						+ Utils.getFormatMoney(temp) + "元");
				return;
			}

			// The cart, merchant, merchant id, category and origin go to the order-detail screen.
			// Its answer arrives in onActivityResult under RESULTCODE_ORDERDETAIL.
			if (selectorFoods != null && selectorFoods.size() > 0) {
				Intent intent2 = new Intent(this,
						BrandStoreOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("TakeOutMerchant", mTakeOutMerchant);
				bundle.putSerializable("Foods", selectorFoods);
				bundle.putString("TakeOutMerchantId", mTakeOutMerchant.getId());
				intent2.putExtra("category", category);
				intent2.putExtra("origin", origin);
				intent2.putExtras(bundle);
				startActivityForResult(intent2, RESULTCODE_ORDERDETAIL);
			} else {
				Utils.toastError(this, "请选购您喜欢的食物");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * On a failed request only the dialog is closed; no message is shown and the lists stay as
	 * they were.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// 订单详情页返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result whose data has isStock set to true resets the screen. The totals and
		// badges are cleared, a new empty cart list is created, foodLists is emptied and the menu
		// is requested again; onSuccess then re-reads sPrice.
		if (requestCode == RESULTCODE_ORDERDETAIL && resultCode == RESULT_OK) {
			if (null != data) {
				boolean isStock = data.getBooleanExtra("isStock", false);
				if (isStock) {
					// 刷新菜单，去除购物车中商品数量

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
	}

	// 成功数据回调
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		// A result of "1700" builds the menu and "1702" shows the no-data layout. Any other value
		// does nothing beyond closing the dialog above.
		LLog.e("===", response.toString());
		String resultCode = response.optString("result");
		LLog.i("===", "resultCode==" + resultCode);
		if (resultCode.equals("1700")) {
			JSONObject json = response.optJSONObject("cateCafeteria");
			// Without a cateCafeteria object no adapters are built and the method stops here.
			if (json == null) {
				findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
				return;
			}
			mTakeOutMerchant.setMapX(json.optDouble("mapx"));
			mTakeOutMerchant.setMapY(json.optDouble("mapy"));

			String summary = json.optString("summary");
			// Both the working minimum and its reference copy start from sPrice. If sPrice is
			// missing, optDouble gives NaN, every comparison below is false, and the button takes
			// the last branch.
			startSendPrice = json.optDouble("sPrice");
			tempStartSendPrice = json.optDouble("sPrice");
			int onlinePay = json.optInt("onlinePay");
			// 0, and a missing field (optInt gives 0), mean no online payment; any other number
			// means it is allowed.
			mTakeOutMerchant.setOnlinePay(onlinePay == 0 ? false : true);
			// This three-way button state is repeated in every add and cut. Grey "选好了" is shown
			// when both values are 0, grey with the remaining amount while the cart is below the
			// minimum, and highlighted otherwise. Example: with sPrice 20 and an empty cart, the
			// button asks for 20 more.
			if (startSendPrice == 0 && priceCount == 0) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
				submit.setText("选好了");
			} else if (startSendPrice - priceCount > 0) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
				submit.setText("还差"
						+ Utils.getFormatMoney((startSendPrice - priceCount))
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
			String isOpen = json.optString("isOpen");
			// Only "0" marks the shop as closed; any other value, including a missing field,
			// counts as open.
			if (isOpen.equals("0")) {
				isBusiness = false;
			} else {
				isBusiness = true;
			}
			String isBooks = "";
			// The booking flag comes from the merchant object passed in, not from this response,
			// and a null value counts as "0". isBusiness and isBook must be set before parsing,
			// because the parser copies them into every Food.
			if (mTakeOutMerchant != null) {
				if (mTakeOutMerchant.getIsBook() == null) {
					isBooks = "0";
				} else {
					isBooks = mTakeOutMerchant.getIsBook();
				}
				if (isBooks.equals("0")) {
					isBook = false;
				} else {
					isBook = true;
				}
			}

			int passed = json.optInt("passed");
			// The tip is toasted only when passed is 1 and the tip text is not blank.
			if (passed == 1) {
				String tipString = json.optString("tip");
				if (tipString != null && !tipString.trim().equals("")) {
					Utils.toastError(this, tipString);
				}
			}

			foodLists = getMenuListForJSONObjectTest(response);

			// The list is null when menuList is missing or empty; in that case no adapters or
			// listeners are set.
			if (foodLists != null) {

				// Both adapters wrap the same foodLists, so counts and selector flags set on the
				// Food objects show in both lists.
				mRightMenuAdapter = new MenuItemMarketAdapter(this, foodLists);
				mLeftListViewAdapter = new SideMenuAdapter(this, foodLists);

				mRightListView.setAdapter(mRightMenuAdapter);
				leftListView.setAdapter(mLeftListViewAdapter);

				mRightMenuAdapter
						.setmShoppingForAddAndCut(BrandStoreMenuActivity.this);
				mRightMenuAdapter
						.setmMenuRightListViewItemIconListener(BrandStoreMenuActivity.this);

				mRightListView.setOnScrollListener(this);
				// The tapped row position is used directly as an index into foodLists.
				mRightListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 进入到菜品详情activity

						Food food = foodLists.get(position);

						Intent intent = new Intent(BrandStoreMenuActivity.this,
								BrandStoreGoodsDetailActivity.class);
						intent.putExtra("takeoutid", food.getId());
						intent.putExtra("takeouttitle", food.getTitle());
						intent.putExtra("isMenu", true);
						startActivity(intent);
					}
				});
			}

			center_liner.setVisibility(View.VISIBLE);

			// Each earlier dish with an id is matched to the last foodLists entry with that id.
			// add is then called once per unit with no view, so no animation runs, but the stock
			// and activity limits still apply: a count of 3 against a stock of 2 adds 2 and toasts
			// once. The list is then cleared so a reload does not replay it, and the cart popup is
			// opened.
			if (null != oneMoreOrderFoods && oneMoreOrderFoods.size() > 0) {
				for (Food item : oneMoreOrderFoods) {
					if (null != item.getId()) {
						int position = -1;
						for (int i = 0; i < foodLists.size(); i++) {
							if (item.getId().equals(foodLists.get(i).getId())) {
								position = i;
							}
						}
						if (position >= 0) {
							int count = item.getCount();
							while (count-- > 0) {
								add(true, position, null, null);
							}
						}
					}
				}
				oneMoreOrderFoods.clear();// 清除旧数据
				onClick(shoppingList);
			}
			// Runs last, once the right adapter exists.
			goAppointIndex();

		} else if (resultCode.equals("1702")) {
			findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * A data error only closes the dialog.
	 */
	@Override
	public void dataError(int result, JSONObject response) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 获取菜单的数据集合
	 */
	private List<Food> getMenuListForJSONObjectTest(JSONObject response) {
		// Flattens the category array into one dish list. Each dish keeps its category's id and
		// title, and its tagId is the category's array index. Example: categories A with two
		// dishes and B with one give tagIds 0, 0, 1. Categories without dishes add nothing, so
		// tagIds can skip values, and a menu whose categories are all empty yields an empty,
		// non-null list.
		List<Food> foodLists = null;
		if (response == null) {
			findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
		} else {
			JSONArray array = response.optJSONArray("menuList");// 获取到菜单集合的数组
			if (array != null && array.length() > 0) {
				foodLists = new ArrayList<Food>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					String parentId = obj.optString("id");
					String parentTitle = obj.optString("title");

					JSONArray foodArray = obj.optJSONArray("menu");
					if (foodArray != null && foodArray.length() > 0) {
						for (int j = 0; j < foodArray.length(); j++) {
							Food mFood = new Food();
							mFood.setParentId(parentId);
							mFood.setParentTitle(parentTitle);
							// This tag is the section key used by getSectionForPosition,
							// getPositionForSection and the scroll header.
							mFood.setTagId(i);
							JSONObject foodJSONObject = foodArray
									.optJSONObject(j);
							mFood.setId(foodJSONObject.optString("id"));
							mFood.setIsSpecial(foodJSONObject
									.optString("isSpecial"));
							mFood.setTitle(foodJSONObject.optString("title"));
							mFood.setPrice(foodJSONObject.optDouble("price"));
							mFood.setSales(foodJSONObject.optInt("sales"));
							mFood.setImgRoute(foodJSONObject
									.optString("imgRoute"));
							mFood.setSummary(foodJSONObject.optString(
									"details"));
							mFood.setIsCombo(foodJSONObject
									.optString("isCombo"));
							mFood.setTotal(foodJSONObject.optInt("total"));
							mFood.setIsFirstOwn(foodJSONObject
									.optInt("isFirstOwn"));
							mFood.setIsHotOwn(foodJSONObject
									.optInt("isHotOwn"));
							mFood.setOwnNum(foodJSONObject.optInt("ownNum"));
							mFood.setTodayBuyHotCount(foodJSONObject
									.optInt("todayBuyHotCount"));
							mFood.setIsActDish(foodJSONObject
									.optInt("isActDish"));
							// Copied from the fields as they stand at parse time, so onSuccess
							// sets them first.
							mFood.setBusiness(isBusiness);
							mFood.setBook(isBook);
							mFood.setYprice(foodJSONObject.optString("yPrice"));
							foodLists.add(mFood);
						}
					}
				}
			} else {
				findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
			}
		}
		return foodLists;
	}

	// ////////////////////////////////////////////////////////////////////////
	// 购物车实现点击添加事件
	// ////////////////////////////////////////////////////////////////////////

	@Override
	public void add(boolean menu, int position, TextView v, Button btn) {// 点击增加按钮
		Food mFood = foodLists.get(position);
		String mId = mFood.getId();
		int count = mFood.getCount();
		if (mFood.getIsActDish() == 1 && count >= mFood.getOwnNum()) {
			Utils.toastError(BrandStoreMenuActivity.this,
					"活动商品最多选购" + mFood.getOwnNum() + "份");
		} else if (count >= mFood.getTotal()) {
			Utils.toastError(BrandStoreMenuActivity.this, "该商品库存不足");
		} else {
			count++;

			// A dish with isFirstOwn or isActDish set waives the minimum order price. Otherwise the
			// minimum is restored from the server value and waived again if any cart item is a
			// first-own or activity dish with a positive count. For example, with sPrice 20 and one
			// activity dish in the cart, startSendPrice becomes 0.
			if ((mFood.getIsFirstOwn() == 1 || mFood.getIsActDish() == 1) && count >= 1) {
				startSendPrice = 0;
			} else {
				startSendPrice = tempStartSendPrice;
				for (Food food : selectorFoods) {
					if ((food.getIsFirstOwn() == 1 || food.getIsActDish() == 1)
							&& food.getCount() >= 1) {
						startSendPrice = 0;
					}
				}
			}
			// shoppingCount counts units, not distinct dishes; the price total is accumulated with
			// Arith.add.
			shoppingCount++;
			tv_shoppingCount.setText(shoppingCount + "");// 设置选中的商品数量
			shoppingCart
					.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);

			double price = mFood.getPrice();
			priceCount = Arith.add(priceCount, price);

			tv_shoppingPrice
					.setText("共 ¥" + Utils.getFormatMoney(priceCount));
			if (startSendPrice == 0 && priceCount == 0) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
				submit.setText("选好了");
			} else if (startSendPrice - priceCount > 0) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
				double temp = startSendPrice - priceCount;
				submit.setText("还差" + Utils.getFormatMoney(temp) + "元起送");
			} else {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tab_bar_select));
				submit.setText("选好了");
			}

			// mFood comes from foodLists. cutCountFood then writes the same count to every
			// foodLists entry with this id, which keeps a dish listed under several categories in
			// step.
			mFood.setCount(count);
			cutCountFood(count, mId);

			tv_shoppingCount.setVisibility(View.VISIBLE);
			tv_shoppingPrice.setVisibility(View.VISIBLE);
			mRightMenuAdapter.notifyDataSetChanged();
			// The flying-dot animation runs only for real taps; the re-order replay passes a null
			// view.
			if (v != null) {
				int[] start_location = new int[2];
				v.getLocationInWindow(start_location);
				ImageView buyImg = new ImageView(this);// 飞入购物车的动画view
				buyImg.setMaxHeight(Utils.dip2px(5, this));
				buyImg.setMaxWidth(Utils.dip2px(5, this));
				buyImg.setImageResource(R.drawable.shopping_point);
				setAnim(buyImg, start_location);
			}

			// Appends the dish to the cart, or only updates its count if it is already there.
			setShoppingFoods(mFood, mId, count);
		}
	}

	@Override
	public void cut(boolean menu, int position, TextView v, Button cut) {// 点击减少按钮
		Food mFood = foodLists.get(position);
		int count = mFood.getCount();
		String mId = mFood.getId();
		if (shoppingCount > 0) {
			shoppingCount--;
			count--;
			mFood.setCount(count);
			// Only the activity flag on this dish keeps the waiver directly. Otherwise the
			// reference minimum is restored and the cart scan decides; because the new count is
			// already set, the scan also sees this dish if it is first-own and still has a unit.
			if (mFood.getIsActDish() == 1 && count >= 1) {
				startSendPrice = 0;
			} else {
				startSendPrice = tempStartSendPrice;
				for (Food food : selectorFoods) {
					if ((food.getIsFirstOwn() == 1 || food.getIsActDish() == 1)
							&& food.getCount() >= 1) {
						startSendPrice = 0;
					}
				}
			}

			double price = mFood.getPrice();
			priceCount = Arith.sub(priceCount, price);

			tv_shoppingPrice
					.setText("共 ¥" + Utils.getFormatMoney(priceCount));
			if (startSendPrice == 0 && priceCount == 0) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
				submit.setText("选好了");
			} else if (startSendPrice - priceCount > 0) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tv_hintColor));
				double temp = startSendPrice - priceCount;
				submit.setText("还差" + Utils.getFormatMoney(temp) + "元起送");
			} else {
				submit.setBackgroundColor(getResources().getColor(
						R.color.tab_bar_select));
				submit.setText("选好了");
			}

			tv_shoppingCount.setText(shoppingCount + "");// 设置选中的商品数量
			shoppingCart
					.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);

			cutCountFood(count, mId);
			mRightMenuAdapter.notifyDataSetChanged();
			// When the last unit is gone, the badges are hidden and the cart list is emptied.
			if (shoppingCount <= 0) {
				tv_shoppingCount.setVisibility(View.INVISIBLE);
				tv_shoppingPrice.setVisibility(View.INVISIBLE);
				selectorFoods.clear();
				shoppingCart
						.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
			}
		}
		// Runs even outside the guard; a count of 0 or less removes the dish from the cart.
		setShoppingListCut(count, mId);

	}

	/**
	 * 当在菜单列表增加或减少的时候，处理购物车集合内的信息
	 * 
	 * @param count
	 *            当前添加的商品数量
	 * @param mId
	 *            商品的ID
	 */
	private void setShoppingListCut(int count, String mId) {
		// Because ids in the cart are unique, at most one entry matches, so removing inside the
		// index loop touches only that entry.
		for (int i = 0; i < selectorFoods.size(); i++) {
			Food food = selectorFoods.get(i);
			if (food.getId().equals(mId)) {
				if (count <= 0) {
					selectorFoods.remove(food);
				} else {
					food.setCount(count);
				}
			}
		}
	}

	/**
	 * 购物车集合中添加选中的菜品
	 * 
	 * @param mFood
	 *            菜品对应的javabean
	 * @param mId
	 *            菜品id
	 * @param count
	 *            添加其中的数量
	 */
	private void setShoppingFoods(Food mFood, String mId, int count) {
		// Updating in place and returning on the first id match keeps the cart free of duplicate
		// ids.
		if (selectorFoods.size() > 0) {
			for (int i = 0; i < selectorFoods.size(); i++) {
				Food food = selectorFoods.get(i);
				if (food.getId().equals(mId)) {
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
	 * 同步菜单列表中对应菜品的数量
	 * 
	 * @param count
	 *            选中的菜品数量
	 * @param mId
	 *            选中的菜品id
	 */
	private void cutCountFood(int count, String mId) {
		// Used after both add and cut: it sets the given count on every menu entry with the
		// matching id.
		for (int i = 0; i < foodLists.size(); i++) {
			Food mFood2 = foodLists.get(i);
			String id = mFood2.getId();
			if (id.equals(mId)) {
				mFood2.setCount(count);
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	// 菜单列表滚动时间
	// ////////////////////////////////////////////////////////////////////////
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The listener is attached only in onSuccess after foodLists is built. section is the tag
		// id of the first visible row.
		int section = getSectionForPosition(firstVisibleItem);

		// At the end of the list the header is reset to its resting place and titled with the
		// current section.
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
			int nextSection = getSectionForPosition(firstVisibleItem + 1);
			int nextSecPosition = getPositionForSection(nextSection);

			// When the top row changes, the header title is set, the left-hand highlight moves to
			// the first dish of the section, and the left list scrolls to the section's row, 300dp
			// from its top.
			if (firstVisibleItem != lastFirstVisibleItem) {// 当第一个可见条目改变的时候更新标题数据

				MarginLayoutParams params = (MarginLayoutParams) titleLayout
						.getLayoutParams();
				params.topMargin = 0;
				titleLayout.setLayoutParams(params);
				if (foodLists != null && foodLists.size() > 0) {
					title.setText(foodLists
							.get(getPositionForSection(section))
							.getParentTitle());
				}
				for (int i = 0; i < foodLists.size(); i++) {// 改变选中状态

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

			// When the next row starts a new section, the header is pushed up by how far the top
			// row's bottom sits above the header height. Example: with a 40 px header and the row
			// bottom at 25 px, topMargin becomes -15.
			if (nextSecPosition == firstVisibleItem + 1) {

				View childView = view.getChildAt(0);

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

			// Stored only in this branch, so the end-of-list branch never updates it.
			lastFirstVisibleItem = firstVisibleItem;

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	/**
	 * Handles a tap on a category. It moves the selector flag, refreshes the left adapter, reads
	 * the section of the tapped left item, and scrolls the right list to the first dish of that
	 * section. If the right adapter reports -1, the list stays where it is.
	 */
	public class LeftListViewItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {
			for (int i = 0; i < foodLists.size(); i++) {
				foodLists.get(i).setSelector(false);
			}
			foodLists.get(position).setSelector(true);
			mLeftListViewAdapter.updateListView(foodLists);

			SideMenuAdapter.Food food = (SideMenuAdapter.Food) mLeftListViewAdapter.getItem(position);

			int location = mRightMenuAdapter.getPositionForSection(food
					.getMenuSection());
			if (location != -1) {
				mRightListView.setSelection(location);
			}
		}
	}

	/**
	 * Returns the tag id of the dish at a row, or 0 when the list is empty. Example: with tagIds
	 * 0, 0, 1, row 2 gives 1.
	 */
	public int getSectionForPosition(int position) {
		return foodLists.size() > 0 ? foodLists.get(position).getTagId() : 0;
	}

	/**
	 * Linear search for the first row carrying a tag id, or -1 if there is none. Example: with
	 * tagIds 0, 0, 1, 3, section 3 gives 3 and section 2 gives -1.
	 */
	public int getPositionForSection(int sectionIndex) {
		int section = 0;
		for (int i = 0; i < foodLists.size(); i++) {
			section = foodLists.get(i).getTagId();
			if (section == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 对外接口
	// /////////////////////////////////////////////////////////////////////////////
	@Override
	public void click(int position) {
		// Called by the right adapter when a dish icon is tapped. It opens the same detail screen
		// with the same extras as a row tap.
		Food food = foodLists.get(position);

		Intent intent = new Intent(this,
				BrandStoreGoodsDetailActivity.class);
		intent.putExtra("takeoutid", food.getId());
		intent.putExtra("takeouttitle", food.getTitle());
		intent.putExtra("isMenu", true);
		startActivity(intent);
	}

	// ///////////////////////////////////////////////////////////////////////
	// 购物车动画
	// ///////////////////////////////////////////////////////////////////////
	private ViewGroup anim_mask_layout;// 動畫層

	/**
	 * 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// A full-window, transparent layer is added to the decor view for each animation and
		// removed again in onAnimationEnd.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE - 1);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 将View定位到动画层中的起始位置
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// The margins place the dot at the tapped view's window coordinates; setAnim adds the view
		// to the layer before this call.
		int x = location[0];
		int y = location[1];

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * 飞入购物车的动画
	 */
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);

		int[] end_location = new int[2];// 存储动画结束的位置的X、Y坐标
		tv_shoppingCount.getLocationInWindow(end_location);

		// 计算位移
		int endX = 0 - start_location[0] + Utils.dip2px(50, this);// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标

		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);

		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationY.setFillAfter(true);

		// false lets each child keep its own interpolator, linear across and accelerating down, so
		// the combined 400 ms path curves.
		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(400);// 动画的执行时间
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
				v.setVisibility(View.GONE);
				// The removal is posted rather than done inline, so the decor view is not changed
				// from inside the animation callback.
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
	 * Mirrors the activity's add and cut for rows in the cart popup, whose positions index
	 * selectorFoods. After each change it also refreshes the popup list and its unit count.
	 */
	public class popMShoppingForAddAndCut implements ShoppingForAddAndCut {

		@Override
		public void add(boolean menu, int position, TextView v, Button btn) {

			Food mFood = selectorFoods.get(position);
			String mId = mFood.getId();
			int count = mFood.getCount();
			if (mFood.getIsActDish() == 1 && count >= mFood.getOwnNum()) {
				Utils.toastError(BrandStoreMenuActivity.this,
						"活动商品最多选购" + mFood.getOwnNum() + "份");
			} else if (count >= mFood.getTotal()) {
				Utils.toastError(BrandStoreMenuActivity.this, "该商品库存不足");
			} else {
				count++;

				// As in the activity's cut, only the activity flag waives directly here. A
				// first-own dish is caught by the cart scan, which still sees this dish's previous
				// count because setCount comes later.
				if (mFood.getIsActDish() == 1 && count >= 1) {
					startSendPrice = 0;
				} else {
					startSendPrice = tempStartSendPrice;
					for (Food food : selectorFoods) {
						if ((food.getIsFirstOwn() == 1 || food.getIsActDish() == 1)
								&& food.getCount() >= 1) {
							startSendPrice = 0;
						}
					}
				}
				shoppingCount++;
				tv_shoppingCount.setText(shoppingCount + "");// 设置选中的商品数量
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
							+ Utils.getFormatMoney((startSendPrice - priceCount))
							+ "元起送");
				} else {
					submit.setBackgroundColor(getResources().getColor(
							R.color.tab_bar_select));
					submit.setText("选好了");
				}
				mFood.setCount(count);
				cutCountFood(count, mId);
				tv_shoppingCount.setVisibility(View.VISIBLE);
				tv_shoppingPrice.setVisibility(View.VISIBLE);

				mRightMenuAdapter.notifyDataSetChanged();

				// The dish is already in the cart, so this only updates its count.
				setShoppingFoods(mFood, mId, count);
				foodListAdapter.notifyDataSetChanged();
				if (tv_pop_shoppingCount != null) {
					tv_pop_shoppingCount.setText(shoppingCount + "");
				}
			}

		}

		@Override
		public void cut(boolean menu, int position, TextView v, Button btn) {
			Food mFood = selectorFoods.get(position);
			int count = mFood.getCount();
			String mId = mFood.getId();
			if (shoppingCount > 0) {
				shoppingCount--;
				count--;
				mFood.setCount(count);// 选中的商品数量做 统计
				if (mFood.getIsActDish() == 1 && count >= 1) {
					startSendPrice = 0;
				} else {
					startSendPrice = tempStartSendPrice;
					for (Food food : selectorFoods) {
						if ((food.getIsFirstOwn() == 1 || food.getIsActDish() == 1)
								&& food.getCount() >= 1) {
							startSendPrice = 0;
						}
					}
				}

				if (count <= mFood.getTotal()) {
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
							+ Utils.getFormatMoney((startSendPrice - priceCount))
							+ "元起送");
				} else {
					submit.setBackgroundColor(getResources().getColor(
							R.color.tab_bar_select));
					submit.setText("选好了");
				}

				tv_shoppingCount.setText(shoppingCount + "");// 设置选中的商品数量
				shoppingCart
						.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				cutCountFood(count, mId);
				mRightMenuAdapter.notifyDataSetChanged();
				// Emptying the cart also dismisses the popup, and its dismiss listener restores
				// the bottom bar.
				if (shoppingCount <= 0) {
					tv_shoppingCount.setVisibility(View.INVISIBLE);
					tv_shoppingPrice.setVisibility(View.INVISIBLE);
					selectorFoods.clear();
					popWindow.dismiss();
					shoppingCart
							.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
				}
			}
			// A dish at 0 is removed from selectorFoods, and because the popup adapter holds that
			// list, the row disappears on the following refresh.
			setShoppingListCut(count, mId);
			foodListAdapter.notifyDataSetChanged();
			if (tv_pop_shoppingCount != null) {
				tv_pop_shoppingCount.setText(shoppingCount + "");
			}
		}
	}

}
