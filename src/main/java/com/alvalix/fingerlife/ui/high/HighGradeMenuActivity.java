package com.alvalix.fingerlife.ui.high;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.alvalix.fingerlife.adapter.HighMenuItemAdapter;
import com.alvalix.fingerlife.adapter.HinghSideMenuAdapter;
import com.alvalix.fingerlife.adapter.ZShoppingCartLocalAdapter;
import com.alvalix.fingerlife.dialog.FoodBowlTypesDialog;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.EntityForJsonParser;
import com.alvalix.fingerlife.entity.EntityForJsonParser.HighMenuList;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.FoodCateBowl;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.listener.FoodTypesSelectListener;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.MenuRightListViewItemIconListener;
import com.alvalix.fingerlife.listener.ShoppingForAddAndCut;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.storePay.StorePayEntranceActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import android.text.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the add/cut callback for the right-hand dish rows, as the scroll listener that drives
 * the pinned category header and the left-list highlight, and as the icon listener that opens a
 * dish's detail page.
 */
public class HighGradeMenuActivity extends BaseActivity implements View.OnClickListener, HttpResponse, ShoppingForAddAndCut, AbsListView.OnScrollListener, MenuRightListViewItemIconListener {
	/**
	 * Flat list of every dish across all categories, in response order. Each dish carries its
	 * category index in tagId, and positions in this list are the positions the right list, add
	 * and cut use. It is replaced with new objects each time the menu reply is parsed.
	 */
	private List<HighGradeFood> foodLists;

	private final static String TAG = "HighGradeMenuActivity";
	private HighGradeTakeout mHighGradeTakeout = null; // 高档外卖信息(上个页面传来的)

	/**
	 * Read again from the intent in initView, where it can become null; the submit path turns null
	 * into an empty string before passing it on.
	 */
	private String sonCategoryId = ""; // 子分类id；
	private TextView tv_title = null; // 标题
	private Button btn_goback = null; // 返回按钮
	private Button btn_takeDetail = null; // 外卖左上角按钮信息
	private Button btn_notice_close = null; // 关闭公告控件
	private TextView tv_notice = null; // 公告文字
	private ListView leftListView = null; // 左侧菜单(分类)
	private HinghSideMenuAdapter mLeftListViewAdapter = null;
	/**
	 * The current wait dialog, opened by the menu request and by a submit save, and closed at the
	 * start of both onSuccess and onFailure.
	 */
	private Dialog dialog = null;
	private Button close = null; // 关闭按钮
	private View layout_notice = null; // 公告控件
	/**
	 * Total units across all cart lines as summed by doShoppingCartShow; add and cut step it by
	 * one just before that recompute overwrites it.
	 */
	private int shoppingCount = 0; // 购买数量
	/**
	 * Goods price plus packing fee after doShoppingCartShow; add and cut move it by the bare dish
	 * price in between, so the fee is only included after the recompute.
	 */
	private double priceCount = 0.00d; // 商品总价
	private TextView tv_shoppingCount = null; // 购买数量
	private TextView tv_shoppingPrice = null; // 商品金额

	private ListView mRightListView = null; // 右侧菜单(菜单)
	private HighMenuItemAdapter mRightMenuAdapter = null;

	/**
	 * Null until the popup is first opened; a new PopupWindow is built on every open.
	 */
	private PopupWindow popWindow = null; // 弹出的购物车
	private ZShoppingCartLocalAdapter localShoppingAdapter = null; // 自定义的购物车适配器
	private LeftListViewItemListener leftListener = null; // 左侧菜单监听
	/**
	 * Lets onScroll redo the header text and left highlight only when the top row changes;
	 * starting at -1 makes the first scroll event always do it.
	 */
	private int lastFirstVisibleItem = -1; // 上一个放在最上面view的position

	private View shoppingList = null; // 购物车区域
	/**
	 * Made visible while the popup is open and hidden again by the popup's dismiss listener.
	 */
	private View top_parent = null; // pop弹出来的商品细节
	private View ll_bottom = null; // 底部区域
	/**
	 * Holds dish objects taken from foodLists, so a count set here shows in the menu as well.
	 * Submit uses whether it is empty to choose between saving and going straight to the cart
	 * page.
	 */
	private ArrayList<HighGradeFood> selectorFoods = null; // (不包含口味)选择的商品
	/**
	 * One line per dish without sizes (bowlId "0") or per chosen size of a sized dish; these lines
	 * are what is priced, shown in the popup and sent when saving.
	 */
	private ArrayList<ZShoppingCart> selectorShoppingList = null; // (包含口味)所选商品集合

	// --------------popWindow 内部控件--------------
	private View popViewFood; // 泡泡view
	private View popShopping; // 商品区域
	private Button popBtnSubmit; // 泡泡中的提交按钮
	private Button popClearButton; // 泡泡中的清空按钮
	private TextView popBoxPriceTV;// 打包费
	// --------------popWindow 内部控件--------------

	private popMShoppingForAddAndCut mPopMShoppingForAddAndCut = null; // 接口-购物车的增加减少
	/**
	 * The popup's own count label, set when it opens and after each popup plus or minus.
	 */
	private TextView tv_pop_shoppingCount = null; // 购物车商品数量
	/**
	 * Set from the menu reply before the dishes are parsed, so every parsed dish is stamped with
	 * the value.
	 */
	private boolean isBusiness = true; // 是否营业
	private boolean isBook = false; // 是否可预定
	private Button submit = null; // 提交按钮
	private ImageView shoppingCart = null; // 购物车图表
	/**
	 * Index, as a string, of the size chosen in the dialog, taken from the pressed button's view
	 * id. It is reset to null whenever the dialog opens, so the dialog's plus and minus refuse to
	 * act until a size is picked.
	 */
	private String TagID = null; // 口味选择
	private HintMessageDialog hintDialog = null;
	private LinearLayout titleLayout;
	private TextView topTitle;
	private String searchHighBgId = "";// 从专场跳转过来的菜单id
	/**
	 * Set from HttpRequesterUtil.isOpenArrival on each menu reply; only when it is true does the
	 * reply show and style the top-right button.
	 */
	public boolean isArrivalOpen = false;
	/**
	 * The overlay made by the latest setAnim call; each add makes a new one.
	 */
	private ViewGroup anim_mask_layout;
	/**
	 * Only while this is true does optShoppingCarContent replace the local cart with the server
	 * lines and rebuild the baseline.
	 */
	private boolean isFirstReqestShoppingCart = true; // 是否第一次请求服务器购物车 true: 第一次请求, false: 其他
	/**
	 * Chooses which of the two save actions requestAddShoppingCart calls. It starts true and is
	 * set false only when the login screen returns RESULT_OK for request 17.
	 */
	private boolean isInstedOrUpdateCart = true;
	/**
	 * When it equals "oneMoreOrder", the restored server cart is opened in the popup at once
	 * instead of showing a toast.
	 */
	private String extraTag;
	/**
	 * isShoppingCartSame compares the local lines with this list by shoppedId, bowlId and number.
	 */
	private ArrayList<ZShoppingCart> serverCart; // 服务器购物车数据，用于判断购物车是否有改动
	private UserInfo userinfo;
	/**
	 * Remembers why a save was sent: when the save reply succeeds, Back finishes the activity, and
	 * any other value clears the local cart and opens the parent cart page.
	 */
	public enum AddShoppingCartOption {
		Back, // 点击返回按钮
		ToShop, // 跳转到购物车界面
		Submit // 确定提交
	}
	/**
	 * Set by addToShoppingCart just before the request and read when the save reply arrives.
	 */
	private AddShoppingCartOption addShoppingCartOption;
	/**
	 * Handles the return from login (request 17) and from the dish detail page
	 * (RESULTCODEFORDESHES); other request codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 17:
			if (resultCode == RESULT_OK) {
				// After a login the user is read again, and later saves go to the action chosen
				// when isInstedOrUpdateCart is false. The cart is not saved here, so the user has
				// to submit again.
				userinfo = Utils.getUserLogin(this);
				isInstedOrUpdateCart = false;
			}
			break;
		case RESULTCODEFORDESHES:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					boolean isAddShopCarSuccess = data.getBooleanExtra(
							"isAddShopCarSuccess", false);
					// When the detail page reports that it added to the cart, the whole menu is
					// requested again. That reply requests the server cart with the first-load
					// flag, so the local cart is rebuilt from the server.
					if (isAddShopCarSuccess) {
						userinfo = Utils.getUserLogin(this);
						getUserOrderList();
					}
				}
			}
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_menu);

		mHighGradeTakeout = (HighGradeTakeout) getIntent().getSerializableExtra("HighGradeTakeout"); // 上个页面传来的高档外卖商铺信息
		sonCategoryId = getIntent().getStringExtra("sonCategoryId"); // intent带过来的菜单分类id
		extraTag = getIntent().getStringExtra("extraTag");
		userinfo = Utils.getUserLogin(this);

		// Null when the menu was not opened from a featured page; goAppointIndex then does
		// nothing.
		searchHighBgId = getIntent().getStringExtra("foodId"); // 从专场跳转过来的菜单id

		tv_title = (TextView) findView(R.id.tv_take_name);
		close = (Button) findView(R.id.btn_notice_close);
		leftListView = (ListView) findView(R.id.lv_left_ListVIew);
		mRightListView = (ListView) findView(R.id.lv_right_ListVIew);
		layout_notice = findView(R.id.layout_notice);
		// The intent must carry the HighGradeTakeout extra; it is dereferenced here and in every
		// request.
		tv_title.setText(mHighGradeTakeout.getTitle() == null ? "" : mHighGradeTakeout.getTitle());

		btn_goback = (Button) findView(R.id.btn_take_back);
		btn_takeDetail = (Button) findView(R.id.btn_take_detail);
		btn_notice_close = (Button) findView(R.id.btn_notice_close);
		tv_notice = (TextView) findView(R.id.tv_notice);

		tv_shoppingCount = (TextView) findView(R.id.tv_shoppingCount);
		tv_shoppingPrice = (TextView) findView(R.id.tv_shoppingPrice);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		topTitle = (TextView) findView(R.id.textTitle);
		shoppingList = findView(R.id.shoppingList);
		top_parent = findView(R.id.top_parent);
		ll_bottom = findView(R.id.ll_bottom);
		submit = (Button) findView(R.id.submit); // 底部 提交按钮
		shoppingCart = (ImageView) findView(R.id.shoppingCart);
		selectorFoods = new ArrayList<HighGradeFood>(); // 存不包含口味的购物车
		selectorShoppingList = new ArrayList<ZShoppingCart>(); // 存口味购物车
		foodLists = new ArrayList<HighGradeFood>();

		// Inflated without a parent; onClick later uses it as the popup's content view.
		popViewFood = LayoutInflater.from(this).inflate(R.layout.take_popup_shopping_food, null);
		popShopping = popViewFood.findViewById(R.id.shoppingList);
		popBtnSubmit= (Button) popViewFood.findViewById(R.id.pop_btn_submit);
		my_package_layout_inpop = (LinearLayout) popViewFood.findViewById(R.id.my_package_layout_inpop);
		popClearButton = (Button) popViewFood.findViewById(R.id.btn_clearAll);
		tv_pop_shoppingCount = (TextView) popViewFood.findViewById(R.id.tv_shoppingCount);
		popFoodListView = (ListView) popViewFood.findViewById(R.id.food_listView);
		popBoxPriceTV = (TextView) popViewFood.findViewById(R.id.box_price_tv);
		btn_takeDetail.setText("优惠买单");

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

		leftListener = new LeftListViewItemListener(); // 左侧分类listener
		leftListView.setOnItemClickListener(leftListener);

		// One shared listener for the popup's plus and minus buttons, handed to the cart adapter
		// each time the popup opens.
		mPopMShoppingForAddAndCut = new popMShoppingForAddAndCut();
		getUserOrderList();
	}

	@Override
	public void setOthers() {
		localShoppingAdapter = new ZShoppingCartLocalAdapter(this);
		serverCart = new ArrayList<ZShoppingCart>();
	}

	// 从专场跳入菜单游览，定位到关注的菜品
	private void goAppointIndex() {
		// Highlights the featured dish in the right adapter and scrolls so it sits one row below
		// the top. For example, a dish at position 5 is scrolled to row 4, while position 1 is
		// scrolled to row 1 itself. A position of -1 leaves the list where it is.
		if (searchHighBgId != null) {
			mRightMenuAdapter.searchHighBackground(searchHighBgId);
			int positiion = mRightMenuAdapter.getSearchForPosition(searchHighBgId);
			LLog.i("ddddd", "positiion===" + positiion);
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
	 * Asks the server for the user's saved cart for this shop; optShoppingCarContent handles the
	 * reply. The flag is stored first because that reply reads it. Nothing is sent when there is
	 * no user id, so a guest keeps only the local cart.
	 */
	public void requestMenuShoppingcart(boolean isFirstReqestShoppingCart) {
		this.isFirstReqestShoppingCart = isFirstReqestShoppingCart;
		String userId = userinfo.getUserId();
		if (userId != null && !userId.equals("")) {
			try {
				ZApplication.useHttp(HighGradeMenuActivity.this,
						HttpRequesterUtil.addToShoppingCartMenuPage(userId, mHighGradeTakeout.getId()),
						"http://api.shop.example/zShoppingcart/3202",
						new HttpResponseHandler("http://api.shop.example/zShoppingcart/3202",
								HighGradeMenuActivity.this, HighGradeMenuActivity.this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests the shop header and the full menu. The payload is built as single-quoted JSON text,
	 * which org.json's parser accepts, and is sent as the data field. The wait dialog opened here
	 * is closed by whichever reply arrives.
	 */
	private void getUserOrderList() {

		dialog = Utils.showWaitDialog(this);
		try {
			RequestParams params = new RequestParams();
			StringBuffer buffer = new StringBuffer();
			buffer.append("{'cafeteriaId':'").append(mHighGradeTakeout.getId());
			
			buffer.append("','userId':'").append(Utils.getUserId(HighGradeMenuActivity.this)).append("','mobile':'")
					.append(Utils.getUserMobile(HighGradeMenuActivity.this));
			buffer.append("','deviceId':'").append(Utils.getDeviceId(this)).append("'}");

			JSONObject obj = new JSONObject(buffer.toString());
			LLog.d("菜单列表请求MenuList===", buffer.toString());
			params.put("data", obj);
			ZApplication.useHttp(HighGradeMenuActivity.this, params,
					"http://api.shop.example/zUserOrder/3101",
					new HttpResponseHandler("http://api.shop.example/zUserOrder/3101",
							HighGradeMenuActivity.this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Equal only when both lists have the same size and every baseline line has some local line
	 * with the same shoppedId, bowlId and number, in any order. For example, baseline [A×2]
	 * against local [A×3] gives false and against local [A×2] gives true. Two empty lists count as
	 * the same.
	 */
	public boolean isShoppingCartSame() {
		boolean isSame = false;

		if (selectorShoppingList.size() != serverCart.size()) {
			isSame = false;
		} else {
			isSame = true;
			for (ZShoppingCart sCart : serverCart) {
				boolean flag = false;
				for (ZShoppingCart selectCart : selectorShoppingList) {
					if (sCart.getShoppedId().equals(selectCart.getShoppedId())
							&& sCart.getBowlId().equals(selectCart.getBowlId())
							&& sCart.getNumber() == selectCart.getNumber()) {
						flag = true;
					}
				}

				if (!flag) {
					isSame = false;
					break;
				} else {
					isSame = true;
				}
			}
		}

		return isSame;
	}

	/**
	 * Request code for the dish detail page, matched in onActivityResult.
	 */
	private final int RESULTCODEFORDESHES = 0x333;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * The back key is consumed and sent to backEvent, so leaving may first ask whether to save the
	 * cart.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Leaves at once when the cart is empty or matches the server baseline; otherwise it asks
	 * whether to save. The dialog's submit callback saves a logged-in user's cart, and the save
	 * reply finishes the activity; a guest is sent to login for request 17 and stays here. The
	 * cancel callback finishes without saving.
	 */
	public void backEvent() {
		if (selectorShoppingList.size() == 0) {
			finish();
		} else {
			boolean isSame = isShoppingCartSame();
			if (isSame) {
				finish();
			} else {
				// The user id is read once here, when the dialog is built, for use by its
				// callbacks.
				final String userId = userinfo.getUserId();
				hintDialog = new HintMessageDialog(HighGradeMenuActivity.this);
				hintDialog.showDefaultDialogVariableButtons("", "是否保存购物车数据？",
						new HintDialogListener() {
							@Override
							public void submitListener() {
								if (userId != null && !userId.equals("")) {
									addToShoppingCart(AddShoppingCartOption.Back);
								} else {
									Intent intent = new Intent(HighGradeMenuActivity.this, LoginActivity.class);
									startActivityForResult(intent,17);
								}
								hintDialog.dismiss();
							}

							@Override
							public void cancelListener() {
								finish();
								hintDialog.dismiss();
							}
						}, "否", "是");
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.btn_take_back: // 返回按钮
			backEvent();
			break;
		// Empties both cart lists and zeroes every dish count and every size's selected and
		// tentative counts, then resets the bottom bar. The server baseline is left untouched, so
		// backEvent later sees the change if the baseline was not empty.
		case R.id.btn_clearAll: // pop中 清空购物车的按钮
			isHaveAct = false;
			selectorFoods.clear();
			selectorShoppingList.clear();
			// Dismissing runs the popup's dismiss listener, which brings back the bottom cart bar.
			popWindow.dismiss();
			for (int i = 0; i < foodLists.size(); i++) {
				HighGradeFood hFood = foodLists.get(i);
				hFood.setCount(0); // 设置对应的count为0
				if (hFood.getTypeList() != null && hFood.getTypeList().size() > 0) {
					for (FoodCateBowl bowl : hFood.getTypeList()) {
						bowl.setSelectCount(0);
						bowl.setTempCount(0);
					}
				}
			}
			priceCount = 0.0d;
			shoppingCount = 0;
			tv_shoppingPrice.setVisibility(View.GONE);
			mRightMenuAdapter.setList(foodLists);
			tv_shoppingCount.setText("0");
			shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
			tv_shoppingCount.setVisibility(View.GONE);
			
			// The total is now 0, so the button state depends on sPrice alone. With sPrice 20 it
			// shows the remaining 20.00 in the hint colour; with 0 it shows the done label in the
			// hint colour; with a negative value it shows the done label in the selected colour.
			if (sPrice > 0.0d) {
				submit.setText("还差" + new DecimalFormat("0.00").format(sPrice) + "元");
				submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
			} else if (sPrice == 0.0d) {
				submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
				submit.setText("选好了");
			} else {
				submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
				submit.setText("选好了");
			}
			break;
		// Opens the store-pay entry page for this shop, tagged with the High model type.
		case R.id.btn_take_detail: // 右上角按钮
			intent = new Intent(this, StorePayEntranceActivity.class);
			intent.putExtra("belong", SystemModelType.High.value());
			intent.putExtra("id", mHighGradeTakeout.getId());
			startActivity(intent);
			break;
		case R.id.btn_notice_close: // 收起公告按钮
			layout_notice.setVisibility(View.GONE);
			break;
		// Opens the cart popup only when there is at least one cart line. On each open the
		// listeners are bound again, the adapter is given the current selectorShoppingList, and a
		// new PopupWindow wraps popViewFood.
		case R.id.shoppingList: // 点击底部购物车按钮事件
			if (selectorShoppingList != null && selectorShoppingList.size() > 0) {
				shoppingList.setVisibility(View.GONE);
				top_parent.setVisibility(View.VISIBLE);
				tv_pop_shoppingCount.setText(shoppingCount + "");
				shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				if (tv_pop_shoppingCount.getText().toString().equals("0")) {
					shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
				}
				popClearButton.setOnClickListener(this);
				popViewFood.findViewById(R.id.popup_empty_layout).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (popWindow != null && popWindow.isShowing()) {
									popWindow.dismiss();
								}
							}
						});
				// 点击泡泡中的购物车区域时关闭窗口
				popShopping.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (popWindow != null && popWindow.isShowing()) {
							popWindow.dismiss();
						}
					}
				});
				popBtnSubmit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.pop_btn_submit:
							HighGradeMenuActivity.this.onClick(submit);
							break;
						default:
							break;
						}
					}
				});
				// Popup plus and minus index selectorShoppingList by adapter position, so the
				// adapter must show this list in the same order.
				localShoppingAdapter.setData(selectorShoppingList);
				localShoppingAdapter.setmShoppingForAddAndCut(mPopMShoppingForAddAndCut);
				popFoodListView.setAdapter(localShoppingAdapter);
				popWindow = new PopupWindow(popFoodListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// 显示购物车窗口
				popWindow = new PopupWindow(popViewFood, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				popWindow.setBackgroundDrawable(new BitmapDrawable()); // 这2行代码保证能够点击外面关闭窗口
				popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popWindow.setOutsideTouchable(true);
				popWindow.setFocusable(true);

				// On close, the bottom cart bar returns and the price text goes back to an 80dp
				// left margin; the handler message below moves it to 20dp while the popup is open.
				popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						top_parent.setVisibility(View.INVISIBLE);
						shoppingList.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp.addRule(RelativeLayout.CENTER_VERTICAL);
						lp.setMargins(Utils.dip2px(80, HighGradeMenuActivity.this), 0, 0, 0);
						tv_shoppingPrice.setLayoutParams(lp);
					}
				});
				popWindow.setAnimationStyle(R.style.PopupAnimation);
				popWindow.showAtLocation(ll_bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				// After 400 ms a background thread sends message 0. The handler was created with
				// the activity and applies the 20dp layout change on that thread, not on the
				// sleeping one.
				new Thread() {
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
			}
			break;
		case R.id.submit: //底部的提交按钮
			// After closing the popup, the first matching case wins. Below the minimum with no
			// promotional dish, a toast is shown. With cart lines but no selected dishes, it goes
			// straight to the parent cart page. With selected dishes, it saves the cart (logging
			// in first for a guest). Otherwise it asks the user to pick something.
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
			// A promotional dish in the cart (isHaveAct) waives the minimum. For example, sPrice
			// 30 and priceCount 22.5 with no promotional dish gives a toast naming 7.50.
			if (!isHaveAct && sPrice - priceCount > 0) {
				Utils.toastError(HighGradeMenuActivity.this, "距离起送金额还差"+new DecimalFormat("0.00").format(sPrice-priceCount)+"元");
				
			} else if((selectorFoods == null || selectorFoods.size() <= 0 ) && (selectorShoppingList != null && selectorShoppingList.size() > 0)) {
				String sonCategoryIdInersal;
				if(TextUtils.isEmpty(sonCategoryId)){
					sonCategoryIdInersal = "";
				}else{
					sonCategoryIdInersal = sonCategoryId;
				}
				
				Intent mintent = new Intent(this, HighGradeParentActivity.class);
				mintent.putExtra("checkedActivityExtra", "shopping-cart");
				mintent.putExtra("sonCategoryId", sonCategoryIdInersal);
				// CLEAR_TOP together with SINGLE_TOP reuses a HighGradeParentActivity already in
				// the back stack and closes the activities above it, instead of starting a new
				// one.
				mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(mintent);
				finish();
				
			} else if (selectorFoods != null && selectorFoods.size() > 0) {
				// A guest is sent to login for request 17. The cart stays as it is, and the user
				// has to press submit again after returning.
				if (userinfo==null||userinfo.getUserId()==null||userinfo.getUserId().trim().equals("")){
					Intent loginintent = new Intent(this, LoginActivity.class);
					startActivityForResult(loginintent, 17);
				}else{
					// This wait dialog is closed by the save reply in onSuccess or onFailure.
					dialog = Utils.showWaitDialog(this);
					addToShoppingCart(AddShoppingCartOption.Submit);
				}
			} else {
				Utils.toastError(this, "请选购您喜欢的食物");
			}
			break;
		// Tapping the title opens the shop detail page with the same shop object.
		case R.id.tv_take_name:// 点击后跳转至商家详情
			intent = new Intent(HighGradeMenuActivity.this, HighGradeTakeOutDetailActivity.class);
			intent.putExtra("HighGradeTakeout", mHighGradeTakeout);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * True while the cart holds a promotional dish (isActDish == 1). doShoppingCartShow sets it
	 * and clear-all resets it. It waives the minimum order in submit and puts the submit button in
	 * its ready state.
	 */
	private boolean isHaveAct = false;
	
	/**
	 * The latest size dialog; add and cut open a new one only when none is showing.
	 */
	private FoodBowlTypesDialog mSmallOrBigFoodDialog;

	/**
	 * The list inside the popup that shows the cart lines.
	 */
	private ListView popFoodListView;

	private TextView box_price_tv;// 菜单右上角的打包费
	
	int boxType; // 打包费显示控制参数，为1时显示

	private LinearLayout my_package_layout_inpop;// 打包费显示控件
	private double boxPrice;// 打包费合计

	/**
	 * Only closes the wait dialog; nothing is retried and the screen keeps whatever it showed.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, String action) {
		Utils.dismissWaitDialog(dialog);
		LLog.d(TAG, "onFailure");
	}
	/**
	 * Minimum order amount from the menu reply, and 0 until that reply arrives. If the field is
	 * missing, optDouble gives NaN, every comparison with it is false, and the button falls to its
	 * ready state.
	 */
	private double sPrice;

	/**
	 * Every reply comes here and is routed by its action string to one of four branches: the menu,
	 * the two cart-save actions, or the server-cart read. The wait dialog is closed first for all
	 * of them.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		Utils.dismissWaitDialog(dialog);
		String resultCode = response.optString("result");
		if (action.equals("http://api.shop.example/zUserOrder/3101")) {
			// Only result 3100 fills the screen; 3102 shows the no-data view, and any other code
			// changes nothing.
			if (resultCode.equals("3100")) {
				JSONObject json = response.optJSONObject("cateCafeteria");
				String summary = json.optString("summary");
				boxType = json.optInt("boxType");
				if (boxType == 1) {
					my_package_layout_inpop.setVisibility(View.VISIBLE);
				} else {
					my_package_layout_inpop.setVisibility(View.GONE);
				}
				sPrice = json.optDouble("sPrice");
				LLog.d("起送价=", sPrice + "");
                isArrivalOpen = HttpRequesterUtil.isOpenArrival(json);
				if (isArrivalOpen){
					btn_takeDetail.setVisibility(View.VISIBLE);
					btn_takeDetail.setBackgroundResource(R.drawable.arrival_pay_btn_bg);
					btn_takeDetail.setTextColor(getResources().getColor(R.color.tab_bar_select));
				}
				
				// This three-way button update also appears in add, cut and doShoppingCartShow.
				// For example, sPrice 20 with priceCount 5 shows the remaining 15.00 in the hint
				// colour, and priceCount 25 gives the done label in the selected colour.
				if (sPrice == 0.0f && priceCount == 0.0f) {
					submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
					submit.setText("选好了");
				} else if (sPrice-priceCount > 0.0d) {
					submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
					submit.setText("还差"+new DecimalFormat("0.00").format(sPrice-priceCount)+"元");
				} else {
					submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
					submit.setText("选好了");
				} 
				tv_notice.setText(summary);
				// (商家标题,是否营业,公告,起送) 商家基本信息
				String title = json.optString("title");
				tv_title.setText(title);
				mHighGradeTakeout.setTitle(title);

				// Must be set before getMenuListForJSONObjectTest below, which copies it into
				// every dish.
				String isOpen = json.optString("isOpen"); // 是否营业
				if (isOpen != null && isOpen.equals("1")) {
					isBusiness = true;
				} else {
					isBusiness = false;
				}

				// 是否可预定
				isBook = mHighGradeTakeout.getIsBook();
				if (isBook) {
					isBook = true;
				} else {
					isBook = false;
				}

				tv_notice.setText(summary);
				// passed为1时显示服务器返回的提示
				if (json.optInt("passed") == 1) {
					String tipString = json.optString("tip");
					if (!(tipString == null || tipString.trim().equals(""))) {
						Utils.toastError(this, tipString);
					}
				}

				// A null return (no categories or no dishes) falls through to the no-data view.
				foodLists = getMenuListForJSONObjectTest(response);
				if (foodLists != null && foodLists.size() > 0) {

					// New adapters are built on every menu reply. The server cart is then
					// requested with the first-load flag so it fills the local cart, and the
					// featured dish is located; the cart reply arrives later, not before
					// goAppointIndex.
					mRightMenuAdapter = new HighMenuItemAdapter(this, foodLists); // 中高档右侧菜单适配器
					mLeftListViewAdapter = new HinghSideMenuAdapter(this, foodLists); // 中高档左侧菜单适配器
					mRightListView.setAdapter(mRightMenuAdapter);
					leftListView.setAdapter(mLeftListViewAdapter);

					mRightMenuAdapter.setmShoppingForAddAndCut(this);
					mRightMenuAdapter.setmMenuRightListViewItemIconListener(this);
					mRightListView.setOnScrollListener(this);
					requestMenuShoppingcart(true);
					goAppointIndex();
				} else {
					findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
				}
			} else if (resultCode.equals("3102")) {
				findView(R.id.no_data_layout).setVisibility(View.VISIBLE);
			}
		} else if (action.equals("http://api.shop.example/zUserOrder/3105")) {
			if (resultCode.equals("3100")) {
				if (addShoppingCartOption == AddShoppingCartOption.Back) {
					Utils.toastError(this, "保存购物车成功");
					finish();
				} else {
					selectorShoppingList.clear();
					selectorFoods.clear();
					Intent intent = new Intent(this, HighGradeParentActivity.class);
					intent.putExtra("checkedActivityExtra", "shopping-cart");
					intent.putExtra("sonCategoryId", sonCategoryId);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}
			} else {
				Utils.toastError(this, response.optString("error"));
			}
		} else if(action.equals("http://api.shop.example/zShoppingcart/3202")){
			LLog.i("server cart", ""+response.toString());
			if(resultCode.equals("3200")){
				optShoppingCarContent(response); // 处理服务器购物车
			}
		} else if (action.equals("http://api.shop.example/zUserOrder/3104")) {
			if (!resultCode.equals("3100")) {
				Utils.toastError(this, response.optString("error"));
			} else if (addShoppingCartOption == AddShoppingCartOption.Back){
				Utils.toastError(HighGradeMenuActivity.this, "保存购物车成功");
				finish();
			} else {
				selectorShoppingList.clear();
				selectorFoods.clear();
				Intent intent = new Intent(HighGradeMenuActivity.this, HighGradeParentActivity.class);
				intent.putExtra("checkedActivityExtra", "shopping-cart");
				intent.putExtra("sonCategoryId", sonCategoryId);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**
	 * Rebuilds the server baseline from menuList and writes each line's number into the matching
	 * dish. A dish without sizes takes the number as its count; a sized dish sets the matching
	 * size's selectCount, and its count becomes the sum over all its sizes. Lines for dishes not
	 * in foodLists stay in the baseline but change no dish. An empty or missing menuList leaves
	 * the baseline cleared and both the local cart and extraTag unchanged.
	 */
	private void optShoppingCarContent(JSONObject response){
		if(response != null){
			// 先把服务器购物车的返回数据传入
			if(serverCart != null){
				serverCart.clear();
			}else{
				serverCart = new ArrayList<ZShoppingCart>();
			}
			
			JSONArray itemArray = response.optJSONArray("menuList");
			if(itemArray != null && itemArray.length() > 0){
				for(int j = 0; j < itemArray.length(); j ++){
					JSONObject itemObj = itemArray.optJSONObject(j);
					ZShoppingCart cart = new ZShoppingCart();
					cart.setShoppedId(itemObj.optString("shoppedId"));// 在不传口味的时候该 ID为food ID
					cart.setMenuName(itemObj.optString("menuName"));
					cart.setIsCombo(itemObj.optString("isCombo"));
					cart.setId(itemObj.optString("id"));
					String bowl_id = itemObj.optString("bowlId");
					// An empty or "0" bowlId is stored as "0", the same value setShoppingFoods
					// gives lines without a size, so later comparisons see one form.
					if(bowl_id != null && !bowl_id.equals("") && !bowl_id.equals("0")){
						cart.setBowlName(itemObj.optString("bowlName"));
						cart.setBowlId(bowl_id);
					}else{
						cart.setBowlId("0");
					}
					cart.setNumber(itemObj.optInt("number"));
					cart.setPrice(itemObj.optDouble("price"));
					cart.setBoxPrice(itemObj.optDouble("boxPrice"));
					serverCart.add(cart);
					
					// Relies on foodLists being filled; this request is only sent from the menu
					// reply after the dishes are parsed.
					for(HighGradeFood food : foodLists){
						if(food.getId().equals(cart.getShoppedId())){ // 只处理菜单列表中存在的菜品
							if(cart.getBowlId() == null || cart.getBowlId().equals("0") || cart.getBowlId().equals("")){ // 没有选规格直接添加的
								food.setCount(cart.getNumber());
								cart.setStockSum(food.getTotal());
								cart.setIsActDish(food.getIsActDish());
								cart.setOwnNum(food.getOwnNum());
							}else if(food.getTypeList() != null){ // 选规格的查找对应的规格对象
								// For example, sizes with selectCount 1 and 2 give the dish a
								// count of 3. The sum covers every size, including those set by
								// earlier lines for the same dish.
								int count = 0;
								for(FoodCateBowl cateBowl : food.getTypeList()){
									if(cateBowl.getBowlId().equals(cart.getBowlId())){
										cateBowl.setBowlId(cart.getBowlId());	
										cateBowl.setPrice(cart.getPrice());
										cateBowl.setBowlName(cart.getBowlName());
										cateBowl.setSelectCount(cart.getNumber());
										cateBowl.setMenuId(cart.getShoppedId());
										cart.setStockSum(cateBowl.getTotal()); 
										cart.setIsActDish(food.getIsActDish());
										cart.setOwnNum(food.getOwnNum());
									}
									count += cateBowl.getSelectCount();
								}
								food.setCount(count);
							}
							// Adds the dish object to selectorFoods for each matching line, so
							// submit treats it as selected.
							selectorFoods.add(food);
						}
					}
					// The right list is refreshed inside the loop, once per line.
					if(mRightMenuAdapter != null){
						mRightMenuAdapter.notifyDataSetChanged();
					}
				}// 循环end
				
				// Fills the local cart only on the first request and only when the server has
				// lines; the dish counts above were updated either way.
				if(isFirstReqestShoppingCart){
					if(serverCart != null && serverCart.size() > 0){
						if(selectorShoppingList == null){
							selectorShoppingList = new ArrayList<ZShoppingCart>();
						}else{
							selectorShoppingList.clear();
						}
						selectorShoppingList.addAll(serverCart);
						// The baseline keeps its own copies, so later changes to the cart lines
						// do not change it too.
						serverCart = new ArrayList<ZShoppingCart>();
						for (ZShoppingCart line : selectorShoppingList) {
							ZShoppingCart copy = new ZShoppingCart();
							copy.setShoppedId(line.getShoppedId());
							copy.setBowlId(line.getBowlId());
							copy.setNumber(line.getNumber());
							serverCart.add(copy);
						}
						// Set to the number of lines here; doShoppingCartShow then replaces it
						// with the total number of units.
						shoppingCount = selectorShoppingList.size();
						doShoppingCartShow();
						// An entry marked as a reorder opens the cart popup straight away instead
						// of showing the toast.
						if(extraTag != null && extraTag.equals("oneMoreOrder")){
							onClick(shoppingList);
						}else{
							Utils.toastError(this, "已为您添加保存过的购物车信息");
						}
					}
				}
				extraTag ="";// 从一次再来购物跳转时，extraTag=“oneMoreOrder"在这里改变状态
			}// 服务器购物车数据循环 end
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
	}

	/**
	 * 解析JSON
	 *
	 * @param response
	 * @return
	 */
	private List<HighGradeFood> getMenuListForJSONObjectTest(JSONObject response) {
		// Flattens menuList's categories into one dish list. Each dish gets its category's id and
		// title, plus the category's array index as tagId. Categories without dishes are skipped,
		// so tagIds can have gaps. For example, categories A (2 dishes), B (0) and C (1) give
		// three dishes tagged 0, 0 and 2. Returns null when the response or menuList is missing or
		// empty.
		if (response == null) {
			return null;
		}

		JSONArray array = response.optJSONArray("menuList");

		if (array != null && array.length() > 0) {
			LLog.i("中高档菜单", array.toString());
		} else {
			return null;
		}

		List<HighGradeFood> foodLists = new ArrayList<HighGradeFood>();

		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			String parentId = obj.optString("id");
			String parentTitle = obj.optString("title");

			JSONArray foodArray = obj.optJSONArray("menu");
			if (foodArray == null || foodArray.length() <= 0) {
				continue;
			}

			for (int j = 0; j < foodArray.length(); j++) {
				HighGradeFood mFood = new HighGradeFood();

				mFood.setParentId(parentId);
				mFood.setParentTitle(parentTitle);
				// tagId is the section number used by the scroll header and the left list; it is
				// the category's array index, not a running count.
				mFood.setTagId(i);

				JSONObject foodJSONObject = foodArray.optJSONObject(j);

				mFood.setId(foodJSONObject.optString("id"));
				mFood.setIsSpecial(foodJSONObject.optString("isSpecial"));
				mFood.setTitle(foodJSONObject.optString("title"));
				mFood.setPrice(foodJSONObject.optDouble("price"));
				mFood.setBoxPrice(foodJSONObject.optDouble("boxPrice"));
				mFood.setYprice(foodJSONObject.optString("yPrice"));
				mFood.setSales(foodJSONObject.optInt("sales"));
				mFood.setImgRoute(foodJSONObject.optString("imgRoute"));
				mFood.setSummary(foodJSONObject.optString("summary"));
				mFood.setPrice_S(foodJSONObject.optString("bowlPrice"));
				mFood.setIsCombo(foodJSONObject.optString("isCombo"));
				mFood.setImgRoute2(foodJSONObject.optString("imgRoute2"));
				mFood.setBowlState(foodJSONObject.optString("bowlState"));

				// Stamps the shop state read before parsing onto each dish.
				mFood.setBusiness(isBusiness);
				mFood.setBook(isBook);

				mFood.setTotal(foodJSONObject.optInt("total"));
				mFood.setIsActDish(foodJSONObject.optInt("isActDish"));
				mFood.setOwnNum(foodJSONObject.optInt("ownNum"));

				JSONArray cateBowlArray = foodJSONObject.optJSONArray("cateBowl");
				// A non-empty cateBowl marks a sized dish, which add and cut send to the size
				// dialog instead of counting it directly.
				if (cateBowlArray != null && cateBowlArray.length() > 0) {
					mFood.setHaveBigOrSmall(true);

					List<FoodCateBowl> typeList = new ArrayList<FoodCateBowl>();
					for (int k = 0; k < cateBowlArray.length(); k++) {
						JSONObject objType = cateBowlArray.optJSONObject(k);
						FoodCateBowl type = new FoodCateBowl();
						type.setId(objType.optString("id"));
						type.setBowlId(objType.optString("bowlId"));
						type.setBowlName(objType.optString("bowlName"));
						type.setTotal(objType.optInt("total"));
						type.setMenuId(objType.optString("menuId"));
						type.setPrice(objType.optDouble("price"));

						typeList.add(type);
					}
					mFood.setTypeList(typeList);
				} else {
					mFood.setHaveBigOrSmall(false);
				}

				foodLists.add(mFood);
			}// j
		}// i

		return foodLists;
	}

	/**
	 * 菜单中增加商品数量
	 *
	 * @param position
	 *            菜品在菜单中的位置
	 * @param v
	 *            动画的起点控件
	 */
	@Override
	public void add(boolean menu, int position, TextView v, Button cut) {
		// Menu plus for one dish. A sized dish opens the size dialog, unless one is already
		// showing. For any other dish, the step is refused at the promotional limit or at stock;
		// otherwise count, units and price rise by one, a dot flies to the cart, and
		// setShoppingFoods rebuilds the line and recomputes the totals. For example, a promotional
		// dish with ownNum 2 and count 2 is refused, while a count of 0 always passes the
		// promotional check.
		HighGradeFood mFood = foodLists.get(position);
		if (mFood.isHaveBigOrSmall()) {
			if (mSmallOrBigFoodDialog == null || !mSmallOrBigFoodDialog.isShowing()) {
				showDialogFood(mFood);
			}
		} else {
			String mId = mFood.getId();
			int count = mFood.getCount();

			if (mFood.getIsActDish() == 1 && (count >= mFood.getOwnNum()) && (count != 0)) { // 活动商品最多加到了个数
				Utils.toastError(this, "活动商品最多选购" + mFood.getOwnNum() + "份");
			} else {
				// Stock check: with total 3 and count 3 a toast is shown and nothing changes.
				if (count >= mFood.getTotal()) {
					Utils.toastError(this, "该菜品库存不足");
					return;
				}

				count++;

				shoppingCount++;

				tv_shoppingCount.setText(shoppingCount + "");
				shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				double price = mFood.getPrice();
				// Interim total only; setShoppingFoods recomputes it with packing fees.
				priceCount += price;
				tv_shoppingPrice.setText("共 ¥" + String.format("%.2f", priceCount));
				
				if (sPrice == 0.0f && priceCount == 0.0f) {
					submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
					submit.setText("选好了");
				} else if (sPrice-priceCount > 0.0d) {
					submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
					submit.setText("还差"+new DecimalFormat("0.00").format(sPrice-priceCount)+"元");
				} else {
					submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
					submit.setText("选好了");
				} 
				
				mFood.setCount(count);
				refreshMenuFoodLists(count, mId, mFood);
				tv_shoppingCount.setVisibility(View.VISIBLE);
				tv_shoppingPrice.setVisibility(View.VISIBLE);

				mRightMenuAdapter.notifyDataSetChanged();

				// The dot starts at the window position of the view passed in by the adapter.
				int[] start_location = new int[2];
				v.getLocationInWindow(start_location);
				ImageView buyImg = new ImageView(this);
				buyImg.setMaxHeight(Utils.dip2px(5, this));
				buyImg.setMaxWidth(Utils.dip2px(5, this));
				buyImg.setImageResource(R.drawable.shopping_point);

				setAnim(buyImg, start_location);
				// 传入商品id.附加属性等
				setShoppingFoods(mFood, mId, count);
			}
		}
	}

	/**
	 * 菜单中减少商品数量
	 *
	 * @param position
	 *            菜品在菜单中的位置
	 */
	@Override
	public void cut(boolean menu, int position, TextView v, Button cut) {
		// Menu minus for one dish. A sized dish opens the size dialog. Otherwise, while the cart
		// holds any units, count and totals drop by one and emptied lines are dropped.
		// setShoppingFoods then rebuilds the line; it runs even when shoppingCount was already 0
		// and nothing was decremented.
		HighGradeFood mFood = foodLists.get(position);
		if (mFood.isHaveBigOrSmall()) {
			if (mSmallOrBigFoodDialog == null || !mSmallOrBigFoodDialog.isShowing()) {
				showDialogFood(mFood);
			}
		} else {
			int count = mFood.getCount();
			String mId = mFood.getId();
			if (shoppingCount > 0) {
				shoppingCount--;
				count--;

				double price = mFood.getPrice();
				priceCount -= price;
				tv_shoppingPrice.setText("共 ¥" + String.format("%.2f", priceCount));
				
				if (sPrice == 0.0f && priceCount == 0.0f) {
					submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
					submit.setText("选好了");
				} else if (sPrice-priceCount > 0.0d) {
					submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
					submit.setText("还差"+new DecimalFormat("0.00").format(sPrice-priceCount)+"元");
				} else {
					submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
					submit.setText("选好了");
				} 
				
				tv_shoppingCount.setText(shoppingCount + "");
				shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
				
				refreshMenuFoodLists(count, mId, mFood);
				mFood.setCount(count);

				mRightMenuAdapter.notifyDataSetChanged();
				// pickOutZeroData also closes the popup once the cart becomes empty.
				if (count <= 0) {
					pickOutZeroData();
				}
				// With no units left the badges are hidden and every selected dish is forgotten.
				if (shoppingCount <= 0) {
					tv_shoppingCount.setVisibility(View.INVISIBLE);
					tv_shoppingPrice.setVisibility(View.INVISIBLE);
					selectorFoods.clear();
					shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
				}
			}
			// 传入商品id。附加属性等
			setShoppingFoods(mFood, mId, count);
		}
	}

	/**
	 * 删除购物车中数量为0的商品
	 */
	private void pickOutZeroData() {
		// Removes lines whose number is 0 or below through the iterator, which allows removal
		// during the loop without a ConcurrentModificationException. If lines remain, the popup
		// list is refreshed; if none remain, the count is zeroed, the badges are hidden and the
		// popup is closed.
		Iterator<ZShoppingCart> iterator = selectorShoppingList.iterator();
		ZShoppingCart cart;
		while (iterator.hasNext()) {
			cart = iterator.next();
			if (cart.getNumber() <= 0) {
				iterator.remove();
			}
		}
		if (selectorShoppingList.size() > 0) {
			localShoppingAdapter.notifyDataSetChanged();
		} else {
			shoppingCount = 0;
			tv_shoppingCount.setVisibility(View.INVISIBLE);
			tv_shoppingPrice.setVisibility(View.INVISIBLE);
			shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}
	}

	/**
	 * 计算价格以及改变一个 数量的布局（count为最后一个数的结果） 添加商品的方法
	 *
	 * @param count
	 */
	private void setShoppingFoods(HighGradeFood mFood, String mId, int count) {
		// 先存入数据到selectorFoods中，这个集合不要口味属性
		if (selectorFoods.size() <= 0) {
			// Records the dish in selectorFoods, updating the count of any entry with the same id
			// or adding the dish, and copies the count into foodLists. It then replaces every cart
			// line of this dish with fresh ones: one per size with selectCount above 0 for a sized
			// dish, or one bowlId "0" line with the dish count. It ends with doShoppingCartShow.
			// For example, a sized dish with small 2 and large 0 leaves one line, small × 2.
			selectorFoods.add(mFood);
		} else {
			boolean foodFlag = false;
			for (int i = 0; i < selectorFoods.size(); i++) {
				Food food = selectorFoods.get(i);
				if (food.getId().equals(mId)) {
					food.setCount(count);
					foodFlag = true;
				}
			}
			if (!foodFlag) {
				selectorFoods.add(mFood);
			}
		}
		refreshMenuFoodLists(count, mId, mFood);
		ZShoppingCart zCart;
		// All old lines for the dish go first, so a size set back to 0 disappears and no line is
		// doubled.
		for (Iterator<ZShoppingCart> iterator = selectorShoppingList.iterator(); iterator.hasNext();) {
			zCart = iterator.next();
			if (zCart.getShoppedId().equals(mFood.getId())) {
				iterator.remove();
			}
		}
		if (mFood.isHaveBigOrSmall()) { // 规格食物
			ZShoppingCart cart;
			for (FoodCateBowl bowl : mFood.getTypeList()) {
				cart = new ZShoppingCart();

				cart.setShoppedId(mFood.getId());// 在不传口味的时候该 ID为food ID
				cart.setIsCombo(mFood.getIsCombo());
				cart.setPrice(bowl.getPrice());
				cart.setBoxPrice(mFood.getBoxPrice());
				cart.setNumber(bowl.getSelectCount());
				cart.setMenuName(mFood.getTitle());
				cart.setBowlId(bowl.getBowlId());
				cart.setBowlName(bowl.getBowlName());
				cart.setStockSum(bowl.getTotal());
				cart.setIsActDish(mFood.getIsActDish());
				cart.setOwnNum(mFood.getOwnNum());
				if (bowl.getSelectCount() > 0) {
					selectorShoppingList.add(cart);
				}
			}
		} else { // 不规格食物
			ZShoppingCart cart = new ZShoppingCart();
			cart.setShoppedId(mFood.getId());// 在不传口味的时候该 ID为food ID
			cart.setIsCombo(mFood.getIsCombo());
			cart.setPrice(mFood.getPrice());
			cart.setBoxPrice(mFood.getBoxPrice());
			// Uses the dish's own count, which add and cut set before calling. A count of 0
			// produces a line that doShoppingCartShow then drops.
			cart.setNumber(mFood.getCount());
			cart.setMenuName(mFood.getTitle());
			cart.setBowlId("0");
			cart.setStockSum(mFood.getTotal());
			cart.setIsActDish(mFood.getIsActDish());
			cart.setOwnNum(mFood.getOwnNum());
			selectorShoppingList.add(cart);
		}
		doShoppingCartShow();
	}
	
	
	/**
	 * 计算购物车产品
	 */
	public void doShoppingCartShow() {
		shoppingCount = 0;
		priceCount = 0d;
		boxPrice = 0d;
		ZShoppingCart zCart;
		for (Iterator<ZShoppingCart> iterator = selectorShoppingList.iterator(); iterator.hasNext();) {
			zCart = iterator.next();
			if (zCart.getNumber() <= 0) { // 删除数量为0的
				if(zCart.getIsActDish() == 1) {
					isHaveAct = false;
				}
				iterator.remove();
			} else {
				shoppingCount += zCart.getNumber();
				boxPrice += zCart.getNumber() * zCart.getBoxPrice();
				priceCount += zCart.getNumber() * zCart.getPrice();
				
				if(zCart.getIsActDish() == 1) {
					isHaveAct = true;
				}
			}
		}
		
		// The packing fee counts toward the minimum order because it is added before the
		// comparison below.
		priceCount += boxPrice;
		if (shoppingCount > 0) {
			tv_shoppingCount.setVisibility(View.VISIBLE);
			tv_shoppingPrice.setVisibility(View.VISIBLE);
		} else {
			tv_shoppingCount.setVisibility(View.INVISIBLE);
			tv_shoppingPrice.setVisibility(View.INVISIBLE);
			isHaveAct = false;
		}
		tv_shoppingCount.setText("" + shoppingCount);
		popBoxPriceTV.setText("￥" + Utils.getFormatMoney(boxPrice));
		shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn_select);
		if (tv_shoppingCount.getText().toString().equals("0")) {
			shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
		}
		tv_shoppingPrice.setText("共 ¥" + Utils.getFormatMoney(priceCount));
		
		// A promotional dish puts the button in its ready state whatever the minimum is.
		if(isHaveAct) {
			submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
			submit.setText("选好了");
		} else {
			if (sPrice == 0.0f && priceCount == 0.0f) {
				submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
				submit.setText("选好了");
			} else if (sPrice-priceCount > 0.0d) {
				submit.setBackgroundColor(getResources().getColor(R.color.tv_hintColor));
				submit.setText("还差"+new DecimalFormat("0.00").format(sPrice-priceCount)+"元");
			} else {
				submit.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
				submit.setText("选好了");
			}
		}
	}

	/**
	 * Delivers on the thread that created the activity. Message 0 moves the price text to a 20dp
	 * left margin while the popup is open.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(Utils.dip2px(20, HighGradeMenuActivity.this), 0, 0, 0);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				tv_shoppingPrice.setLayoutParams(lp);
				tv_shoppingPrice.setGravity(Gravity.CENTER_VERTICAL);
				break;
			}
		}
	};

	/**
	 * 改变集合商品数量
	 *
	 * @param count
	 * @param mId
	 */
	private void refreshMenuFoodLists(int count, String mId, HighGradeFood food) {
		// Writes the count into every foodLists entry with the given id. For a sized dish it also
		// hands that entry the given dish's size list. The right list is then refreshed, if its
		// adapter exists yet.
		for (int i = 0; i < foodLists.size(); i++) {
			HighGradeFood mFood = foodLists.get(i);
			String id = mFood.getId();
			if (id.equals(mId)) {
				mFood.setCount(count);
				if (mFood.getTypeList() != null && mFood.getTypeList().size() > 0) {
					mFood.setTypeList(food.getTypeList());
				}
			}
		}
		if (mRightMenuAdapter != null) {
			mRightMenuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Scroll state is not used; all the work happens in onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	/**
	 * Keeps the pinned category header and the left highlight in step with the right list. When
	 * the next row starts a new category and the top row's bottom is above the header height, the
	 * header is pushed up by the difference. For example, a 40px header with the top row's bottom
	 * at 25px gets topMargin -15.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int section = getSectionForPosition(firstVisibleItem);
		if (totalItemCount <= firstVisibleItem + 1) {// 如果当前屏幕不满，总条数不到我的条数
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
			params.topMargin = 0;
			titleLayout.setLayoutParams(params);
			if (foodLists != null && foodLists.size() > 0) {
				topTitle.setText(foodLists.get(getPositionForSection(section)).getParentTitle());
			}
		} else {
			int nextSection = getSectionForPosition(firstVisibleItem + 1);
			int nextSecPosition = getPositionForSection(nextSection);
			// Header text and left highlight are redone only when the top row changes.
			if (firstVisibleItem != lastFirstVisibleItem) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
				params.topMargin = 0;
				titleLayout.setLayoutParams(params);
				if (foodLists != null && foodLists.size() > 0) {
					topTitle.setText(foodLists.get(getPositionForSection(section)).getParentTitle());
				}

				for (int i = 0; i < foodLists.size(); i++) {
					foodLists.get(i).setSelector(false);
				}
				try {
					foodLists.get(getPositionForSection(section)).setSelector(true);
					LLog.i("===", "getPositionForSection(section)====>" + section);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mLeftListViewAdapter.updateListView(foodLists);
				// The left list has one row per category with dishes, so the row is looked up
				// rather than taken from the section number.
				for (int i = 0; i < mLeftListViewAdapter.getCount(); i++) {
					if (((HinghSideMenuAdapter.Food) mLeftListViewAdapter.getItem(i)).getMenuSection() == section) {
						leftListView.setSelectionFromTop(i, Utils.dip2px(300, this));
						break;
					}
				}
			}
			// The header slides only when the very next row opens a new category.
			if (nextSecPosition == firstVisibleItem + 1) {
				View childView = view.getChildAt(0);
				if (childView != null) {
					int titleHeight = titleLayout.getHeight();
					int bottom = childView.getBottom();
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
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
	 * Category index (tagId) of the dish at a position, or 0 when the menu is empty; the position
	 * must lie within foodLists.
	 */
	public int getSectionForPosition(int position) {
		return foodLists.size() > 0 ? foodLists.get(position).getTagId() : 0;
	}

	/**
	 * Position of the first dish whose tagId equals the section, or -1 when none does. For
	 * example, tags [0, 0, 2] give 0 for section 0, 2 for section 2 and -1 for section 1.
	 */
	public int getPositionForSection(int sectionIndex) {
		int section;
		for (int i = 0; i < foodLists.size(); i++) {
			section = foodLists.get(i).getTagId();
			if (section == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Called by the popup after a line's number has changed, to carry the change back into the
	 * menu. In selectorFoods only the first dish with the line's id is updated: a dish without
	 * sizes takes the number, and a sized dish sets that size's selectCount. It ends with
	 * pickOutZeroData, which also closes the popup when the cart is empty.
	 */
	public void shoppingCartChangedRefreshFoodList(boolean addOrMinus, ZShoppingCart cart) {
		if (addOrMinus) {
			for (HighGradeFood food : selectorFoods) {
				if (food.getId().equals(cart.getShoppedId())) {
					if (cart.getBowlId() == null || cart.getBowlId().equals("") || cart.getBowlId().equals("0")) {// 普通食品数量
						food.setCount(cart.getNumber());
					} else {// 规格食品数量
						if (food.getTypeList() != null && food.getTypeList().size() > 0) {
							for (FoodCateBowl bowl : food.getTypeList()) {
								if (bowl.getBowlId().equals(cart.getBowlId())) {
									bowl.setSelectCount(cart.getNumber());
									break;
								}
							}
						}
					}
					break;
				}
			}
			Food mFood;
			for (int i = 0; i < foodLists.size(); i++) {
				mFood = foodLists.get(i);
				String id = mFood.getId();
				if (id.equals(cart.getShoppedId())) {
					// A dish without sizes takes the line's number. A sized dish, whose count sums
					// its bowls, moves by the single step the popup add makes.
					mFood.setCount(cart.getBowlId() == null || cart.getBowlId().equals("") || cart.getBowlId().equals("0") ? cart.getNumber() : mFood.getCount() + 1);
				}
			}
			mRightMenuAdapter.notifyDataSetChanged();
		} else {
			for (Iterator<HighGradeFood> iterator = selectorFoods.iterator(); iterator.hasNext();) {
				HighGradeFood food = iterator.next();
				if (food.getId().equals(cart.getShoppedId())) {
					if (cart.getBowlId() == null || cart.getBowlId().equals("") || cart.getBowlId().equals("0")) {// 普通食品数量
						food.setCount(cart.getNumber());
						// A dish without sizes that drops to 0 leaves selectorFoods.
						if (cart.getNumber() <= 0) {
							iterator.remove();
						}
					} else {// 规格食品数量
						if (food.getTypeList() != null && food.getTypeList().size() > 0) {
							for (FoodCateBowl bowl : food.getTypeList()) {
								if (bowl.getBowlId().equals(cart.getBowlId())) {
									bowl.setSelectCount(cart.getNumber());
									break;
								}
							}
						}
					}
					break;
				}
			}
			Food mFood;
			for (int i = 0; i < foodLists.size(); i++) {
				mFood = foodLists.get(i);
				String id = mFood.getId();
				// Counts never drop below 0. A dish without sizes takes the line's number, a sized
				// dish moves down by one.
				if (id.equals(cart.getShoppedId()) && mFood.getCount() >= 1) {
					mFood.setCount(cart.getBowlId() == null || cart.getBowlId().equals("") || cart.getBowlId().equals("0") ? cart.getNumber() : mFood.getCount() - 1);
				}
			}
			mRightMenuAdapter.notifyDataSetChanged();
		}
		pickOutZeroData();
	}

	/**
	 * A left-list tap marks the first dish of the tapped category as selected, refreshes the left
	 * list and scrolls the right list to that dish. When the right adapter answers -1, no dish is
	 * marked and the right list does not move.
	 */
	public class LeftListViewItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			for (int i = 0; i < foodLists.size(); i++) {
				foodLists.get(i).setSelector(false);
			}
			HinghSideMenuAdapter.Food food = (HinghSideMenuAdapter.Food) mLeftListViewAdapter.getItem(position);
			int location = mRightMenuAdapter.getPositionForSection(food.getMenuSection());
			if (location != -1) {
				foodLists.get(location).setSelector(true);
			}
			mLeftListViewAdapter.updateListView(foodLists);
			if (location != -1) {
				mRightListView.setSelection(location);
			}
		}
	}

	/**
	 * Handles plus and minus inside the cart popup, where position indexes selectorShoppingList.
	 * Each press changes the line, recomputes the totals and then syncs the menu counts.
	 */
	public class popMShoppingForAddAndCut implements ShoppingForAddAndCut {

		@Override
		public void add(boolean menu, int position, TextView v, Button cut) {
			ZShoppingCart cart = selectorShoppingList.get(position);

			// The promotional limit and stock are checked against the line's own values, set when
			// the line was built.
			if (cart.getIsActDish() == 1 && cart.getNumber() >= cart.getOwnNum()) { // 活动商品最多加到了个数
				Utils.toastError(HighGradeMenuActivity.this, "活动商品最多选购" + cart.getOwnNum() + "份");
			} else {
				if (cart.getNumber() >= cart.getStockSum()) {
					Utils.toastError(HighGradeMenuActivity.this, "该菜品库存不足");
					return;
				}

				cart.setNumber(cart.getNumber() + 1);
				localShoppingAdapter.notifyDataSetChanged();
				// Totals are recomputed first, then the menu sync runs, and it may remove emptied
				// lines.
				doShoppingCartShow();
				shoppingCartChangedRefreshFoodList(true, cart);
				if (tv_pop_shoppingCount != null) {
					tv_pop_shoppingCount.setText(shoppingCount + "");
				}
			}
		}

		@Override
		public void cut(boolean menu, int position, TextView v, Button cut) {
			ZShoppingCart cart = selectorShoppingList.get(position);
			LLog.i(TAG, "POPADD===" + position + cart.getBowlName());
			// There is no lower bound here: a line at 1 becomes 0, and doShoppingCartShow removes
			// it.
			cart.setNumber(cart.getNumber() - 1);
			localShoppingAdapter.notifyDataSetChanged();
			doShoppingCartShow();
			shoppingCartChangedRefreshFoodList(false, cart);
			if (tv_pop_shoppingCount != null) {
				tv_pop_shoppingCount.setText(shoppingCount + "");
			}
		}

	}

	/**
	 * An icon tap opens the dish's detail page for a result; if that page reports a cart add,
	 * onActivityResult reloads the menu.
	 */
	@Override
	public void click(int position) {
		Intent intent = new Intent(HighGradeMenuActivity.this, HighDishesDetailActivity.class);
		intent.putExtra("HinghGradeFood", foodLists.get(position));
		intent.putExtra("takeoutid", mHighGradeTakeout.getId());
		intent.putExtra("takeouttitle", mHighGradeTakeout.getTitle());
		intent.putExtra("isMenu", true);
		startActivityForResult(intent,RESULTCODEFORDESHES);
	}

	/**
	 * Opens the size dialog for a sized dish. Plus and minus change only each size's tempCount.
	 * Submit copies tempCount into selectCount for every size and passes the sum to
	 * setShoppingFoods. For example, tentative counts small 1 and large 2 submit as count 3 with
	 * two cart lines.
	 */
	private void showDialogFood(final HighGradeFood food) {
		TagID = null;
		mSmallOrBigFoodDialog = new FoodBowlTypesDialog(this);
		countAll = food.getCount();
		mSmallOrBigFoodDialog.showFoodDetail(food, new FoodTypesSelectListener() {

			@Override
			public void cut(TextView v, Button cut, List<Button> buttons) {
				if (TagID == null) {
					Utils.toastError(HighGradeMenuActivity.this, "请选择份量大小");
					return;
				}
				FoodCateBowl cutType = food.getTypeList().get(Integer.valueOf(TagID));
				int count = cutType.getTempCount();
				count--;
				cutType.setTempCount(count);
				if (buttons != null) {
					for (int i = 0; i < buttons.size(); i++) {
						Button btn = buttons.get(i);
						if (btn.getId() == Integer.valueOf(TagID)) { // 更新当前选中份量按钮上显示的数量(未点击ok前)
							btn.setText(cutType.getBowlName() + "(" + count + ")");
						}
					}
				}
				mRightMenuAdapter.notifyDataSetChanged();
				// At 0 the minus button is disabled and shows its inactive background. It is
				// enabled again by plus, or by picking a size whose tentative count is above 0.
				if (count <= 0) {
					v.setText("0");
					v.setVisibility(View.VISIBLE);
					cut.setClickable(false);
					cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_select);
				} else {
					v.setText(count + "");
					cut.setClickable(true);
					cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);
				}

				// The dialog does not change shoppingCount, so this only reacts to a cart that was
				// already empty.
				if (shoppingCount <= 0) {
					tv_shoppingCount.setVisibility(View.INVISIBLE);
					tv_shoppingPrice.setVisibility(View.INVISIBLE);
					selectorFoods.clear();
					shoppingCart.setImageResource(R.drawable.menulist_tablebar_shoppingcart_btn);
				}
			}

			@Override
			public void add(TextView v, Button cut, List<Button> buttons) {
				if (TagID == null) {
					Utils.toastError(HighGradeMenuActivity.this, "请选择份量大小");
					return;
				}
				FoodCateBowl addType = food.getTypeList().get(Integer.valueOf(TagID));
				int count = addType.getTempCount();// 当前份量暂选的数量
				// Stock is checked per size against the tentative count.
				if (count >= addType.getTotal()) {
					Utils.toastError(HighGradeMenuActivity.this, "该菜品库存不足");
					return;
				}

				LLog.i("===", "add===" + count);
				count++;
				addType.setTempCount(count);
				// Records on the dish the size that was last added to.
				food.setFoodTypeTagId(TagID);
				if (buttons != null) {
					for (int i = 0; i < buttons.size(); i++) {
						Button btn = buttons.get(i);
						if (btn.getId() == Integer.valueOf(TagID)) { // 更新当前选中份量按钮上显示的数量(未点击ok前)
							btn.setText(addType.getBowlName() + "(" + count + ")");
						}
					}
				}
				mRightMenuAdapter.notifyDataSetChanged();
				v.setText("" + count);
				if (count > 0) {
					v.setVisibility(View.VISIBLE);
					cut.setClickable(true);
					cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);
				}

			}

			@Override
			public void onSelect(List<Button> buttons, Button btn, TextView tv_price, TextView tvCount, Button btnCut) {
				for (int i = 0; i < buttons.size(); i++) {
					buttons.get(i).setBackgroundResource(R.drawable.highrange_popup_box_select_normal);
					buttons.get(i).setTextColor(getResources().getColor(R.color.tab_bar_unselect));
				}
				btn.setTextColor(getResources().getColor(android.R.color.white));
				btn.setBackgroundResource(R.drawable.highrange_popup_box_select_select);
				// The button's view id is used as the size index, so the dialog must give the
				// button for size k the id k.
				TagID = "" + btn.getId();
				FoodCateBowl cutType = food.getTypeList().get(Integer.valueOf(TagID));
				btn.setText(cutType.getBowlName() + "(" + cutType.getTempCount() + ")");
				LLog.i("===", "--------->" + food.getTypeList().get(Integer.valueOf(TagID)).getSelectCount());
				tv_price.setText("¥" + String.format("%.2f", food.getTypeList().get(Integer.valueOf(TagID)).getPrice())); // 当前选中份量的单价
				if (tvCount != null) {
					tvCount.setText("" + food.getTypeList().get(Integer.valueOf(TagID)).getTempCount()); // -- 购买数量
					if (btnCut != null) {
						if(food.getTypeList().get(Integer.valueOf(TagID)).getTempCount() > 0){
							btnCut.setClickable(true);
							btnCut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal); // 减少按钮显示
						}else{
							btnCut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_select);
							btnCut.setClickable(false);
						}
					}
				}
			}

			@Override
			public void submit(View v) {
				// Every size's selectCount is overwritten, so submit replaces any earlier
				// selection rather than adding to it; sizes at 0 add nothing to the sum.
				int count = 0;
				for (FoodCateBowl bowl : food.getTypeList()) {
					bowl.setSelectCount(bowl.getTempCount());
					if(bowl.getSelectCount() > 0){
						count += bowl.getSelectCount();
					}
					LLog.d("", bowl.getBowlName()+"--"+bowl.getSelectCount()+";");
				}
				setShoppingFoods(food, food.getId(), count);
			}
		}
		);
	}
	int countAll = 0;

	/**
	 * Builds the save payload from every local line, turning an empty bowlId into "0", and stores
	 * the option for the reply handler. Callers check for a logged-in user before calling.
	 */
	private void addToShoppingCart(AddShoppingCartOption option) {
		addShoppingCartOption = option;
		ArrayList<HighMenuList> menuLists = new ArrayList<HighMenuList>();
		
		for(ZShoppingCart cart : selectorShoppingList){
			HighMenuList menu = new EntityForJsonParser().new HighMenuList();
			menu.bowlNo = (cart.getBowlId() != null && !cart.getBowlId().equals("")) ? cart.getBowlId() : "0";
			menu.number = cart.getNumber();
			menu.shoppedId = cart.getShoppedId();
			menu.isCombo = cart.getIsCombo();
			menuLists.add(menu);
		}
		requestAddShoppingCart(userinfo.getUserId(), mHighGradeTakeout.getId(), menuLists);
	}
	
	/**
	 * Sends the whole cart to one of two save actions, chosen by isInstedOrUpdateCart. If building
	 * the request throws an encoding or JSON error, the error is only logged and no request is
	 * sent.
	 */
	private void requestAddShoppingCart(String userId, String cafeteriaId, ArrayList<HighMenuList> menuLists) {
		if (isInstedOrUpdateCart) {
			try {
				ZApplication.useHttp(HighGradeMenuActivity.this, HttpRequesterUtil.addToShoppingCart(userId, cafeteriaId, menuLists), "http://api.shop.example/zUserOrder/3105",
				new HttpResponseHandler("http://api.shop.example/zUserOrder/3105", HighGradeMenuActivity.this, HighGradeMenuActivity.this));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				ZApplication.useHttp(HighGradeMenuActivity.this, HttpRequesterUtil.addToShoppingCart(userId, cafeteriaId, menuLists), "http://api.shop.example/zUserOrder/3104",
				new HttpResponseHandler("http://api.shop.example/zUserOrder/3104", HighGradeMenuActivity.this, HighGradeMenuActivity.this));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建覆盖整个窗口的动画层
	 */
	private ViewGroup createAnimLayout() {
		// Adds a transparent full-window layer to the decor view to carry the flying dot; setAnim
		// removes it when its animation ends.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		// A fixed id for the overlay added to the decor view. Each add places another overlay on
		// top until its animation ends.
		animLayout.setId(Integer.MAX_VALUE - 1);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 把视图放到动画层中的指定位置
	 * 
	 * @param parent
	 *            动画层
	 * @param view
	 *            需要移动的视图
	 * @param location
	 *            {x,y}
	 * @return
	 */
	private View addViewToAnimLayout(ViewGroup parent, View view, int[] location) {
		// Places the view through LinearLayout margins at the given window coordinates; setAnim
		// has already added it to the layer. For example, {120, 640} sets leftMargin 120 and
		// topMargin 640.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}
	/**
	 * Flies the dot from the pressed view toward the bottom bar. A linear move along x to 50dp
	 * from the left edge and an accelerating move along y to the badge's height run together for
	 * 400 ms, so the path curves. For example, start (300, 500), badge y 1200 and 50dp = 150px
	 * give endX -150 and endY 700.
	 */
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		final ViewGroup animLayout = anim_mask_layout;
		anim_mask_layout.addView(v);
		final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];
		tv_shoppingCount.getLocationInWindow(end_location);// 购物车数量控件的坐标
		int endX = 0 - start_location[0] + Utils.dip2px(50, this);
		int endY = end_location[1] - start_location[1];
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);
		AnimationSet set = new AnimationSet(false);
		// With fillAfter false on the set the dot snaps back, but by then it is hidden and its
		// layer is being removed.
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(400);// 动画的执行时间
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画开始时显示，结束时隐藏
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				final View layer = (View) v.getParent();
				// Removal is posted to run after the current callback returns, rather than
				// changing the view tree inside the animation callback.
				layer.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) getWindow().getDecorView()).removeView(layer);
					}
				});
			}
		});
	}

}
