/*
 * Shows the detail screen for one dish. It reads a takeout id and a serialized HighGradeFood from
 * the launching Intent, asks the server for the dish detail, and fills the price labels, sales
 * count, image pager, picture list and share data from the JSON reply. Each request goes through
 * ZApplication.useHttp with this activity as the listener, and onSuccess picks its branch by the
 * action string sent with that request. Adding to the cart takes two steps: the add button first
 * fetches the user's cart lines for this dish and copies their counts into mFood, then opens
 * either a portion-size dialog or a plain count dialog whose submit posts the chosen rows. mFood,
 * built from the detail reply, is the state that every later cart step reads.
 */
package com.alvalix.fingerlife.ui.high;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.HighDetailImageAdapter;
import com.alvalix.fingerlife.dialog.FoodBowlTypesDialog;
import com.alvalix.fingerlife.dialog.FoodSelectCountDialog;
import com.alvalix.fingerlife.entity.EntityForJsonParser;
import com.alvalix.fingerlife.entity.EntityForJsonParser.HighMenuList;
import com.alvalix.fingerlife.entity.FoodCateBowl;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.listener.FoodTypesSelectListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.login.LoginActivity;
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
 * 描述：菜品详情页面
 */

public class HighDishesDetailActivity extends BaseActivity implements View.OnClickListener, HttpResponse,
AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener{
	private static final String TAG = "HightDishesDetailActivity";
	private UserInfo userInfo;
	/**
	 * Only the id from the "takeoutid" extra is set here. The object is used as the cafeteria id
	 * in cart edits and is handed to the menu screen.
	 */
	private HighGradeTakeout mHighGradeTakeout = null;
	/**
	 * The food passed in by the caller. Its id and combo flag feed every request; when it is null,
	 * no detail request is sent and mFood stays null.
	 */
	private HighGradeFood mHinghGradeFood = null;
	/**
	 * One shared progress dialog. onSuccess and onFailure dismiss it first, whatever the action.
	 */
	private Dialog waitDialog = null;
	/**
	 * Holds the result of the most recent cart-edit reply. It is returned to the caller as a
	 * result extra when the screen is left by the back button or back key.
	 */
	private boolean isAddShopCarSuccess = false;
	/**
	 * Set to "1" when the incoming food's isCombo is "cp" and to "2" otherwise. It is sent
	 * unquoted in the favourite payload.
	 */
	private String type = "";
	/**
	 * When true, the shop button just finishes this screen instead of opening a new menu screen.
	 */
	private boolean isMenu = false;
	// 控件
	private ImageView backbut, sharebut, bigimg, addfavor,nodata_img;
	private RelativeLayout details_content, imgs_view;
	private LinearLayout ll_imgdetail, ll_detail;
	private TextView  distributiontv, dishesname, dishesprice, sellcount,
			gotoshop, addcar, detailtv, imgstv,liner1,liner2,toptitle,collect,pdishesprice;
	private ListView imglistview;
	/**
	 * Icon urls taken from the "logo" array. The list is rebuilt on each detail or picture reply,
	 * and Utils.checkData is given it to toggle the no-data image.
	 */
	private ArrayList<String> datalist;
	private HighDetailImageAdapter highDetailImageAdapter;
	/**
	 * Assigned only in the picture branch when no logos arrive, where datalist is empty, so it
	 * becomes a zero-length array.
	 */
	public static String[] imageUrls = null;

	private ViewPager mViewPager = null;
	private TextView tv_viewpagerItemCount = null;
	/**
	 * The pager's pages: one ImageView per "imgLogo" entry, or a single default placeholder when
	 * there are none.
	 */
	private List<ImageView> images = null;
	private String userid = "";

	/**
	 * The three share fields stay empty until a reply carries a "wap" object. sharename is set
	 * from the dish title on every successful detail reply.
	 */
	private String shareurl = "";
	private String sharelogo = "";
	private String sharename = "";


	/**
	 * Built from the detail reply and null until that reply succeeds, so the add-to-cart button
	 * does nothing before then. Cart counts chosen in the dialogs are written back into it.
	 */
	private HighGradeFood mFood = null;
	/**
	 * Running total across all portion sizes in the bowl dialog. It is reseeded from
	 * mFood.getCount() each time that dialog opens.
	 */
	int countAll = 0;
	/**
	 * The selected size button's id as a string, also used as an index into mFood's type list. It
	 * is null until a size is picked and is reset whenever the bowl dialog opens.
	 */
	private String TagID = null;
	private final static int REQUESTCODE_LOGIN = 1092;

	private int shoppingCount = 0;

	private View parentView = null;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(HighDishesDetailActivity.this);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void initView() {
		Intent intent = getIntent();
		// A fresh takeout object gets only the id. isBook is filled in later by the shop button,
		// just before the object is passed on.
		mHighGradeTakeout = new HighGradeTakeout();
		mHighGradeTakeout.setId(intent.getStringExtra("takeoutid"));
		isMenu = intent.getBooleanExtra("isMenu", false);
		setContentView(R.layout.activity_high_dishes_detail);
		toptitle=(TextView) findView(R.id.toptitle);
		sharebut = (ImageView) findView(R.id.share);
		backbut = (ImageView) findView(R.id.ibtn_Back);
		ll_detail = (LinearLayout) findView(R.id.dishes_detail);
		ll_imgdetail = (LinearLayout) findView(R.id.dishes_imgsdetail);
		bigimg = (ImageView) findView(R.id.bigimg);
		dishesname = (TextView) findView(R.id.dishesname);
		dishesprice = (TextView) findView(R.id.dishesprice);
		addfavor = (ImageView) findView(R.id.addfavor);
		distributiontv = (TextView) findView(R.id.distributiontv);
		sellcount = (TextView) findView(R.id.sellcount);
		imglistview = (ListView) findView(R.id.imgs_content);
		details_content = (RelativeLayout) findView(R.id.details_content);
		imgs_view = (RelativeLayout) findView(R.id.imgs_view);
		gotoshop = (TextView) findView(R.id.gotoshop);
		addcar = (TextView) findView(R.id.addcar);
		detailtv = (TextView) findView(R.id.detailtv);
		liner1=(TextView) findView(R.id.liner1);
		imgstv = (TextView) findView(R.id.imgstv);
		liner2=(TextView) findView(R.id.liner2);
		collect=(TextView) findView(R.id.collect);
		nodata_img=(ImageView) findView(R.id.nodata_img);
		mViewPager = (ViewPager) findView(R.id.highGradeTakeOutDetail_viewpager);
		tv_viewpagerItemCount = (TextView) findView(R.id.tv_viewpagerItemCount);
		pdishesprice=(TextView) findView(R.id.pdishesprice);
	
	}

	@Override
	public void setListener() {
		sharebut.setOnClickListener(this);
		backbut.setOnClickListener(this);
		ll_detail.setOnClickListener(this);
		ll_imgdetail.setOnClickListener(this);

		addfavor.setOnClickListener(this);
		gotoshop.setOnClickListener(this);
		addcar.setOnClickListener(this);
		imglistview.setOnItemClickListener(this);
		// Page changes update the "n/total" counter through onPageSelected.
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void setOthers() {
		// Login state is read once here. Without a logged-in user, userid is an empty string, and
		// that is what the detail request sends.
		userInfo = Utils.getUserLogin(this);
		if (userInfo != null&&userInfo.getUserId()!=null) {
			userid = userInfo.getUserId();
		} else {
			userid = "";
		}
		mHinghGradeFood = (HighGradeFood) getIntent().getSerializableExtra(
				"HinghGradeFood");
		if(mHighGradeTakeout!=null){
		LLog.i(TAG, mHighGradeTakeout.toString());
		}
		if (mHinghGradeFood != null) {
			LLog.i(TAG,mHinghGradeFood.toString());
			// The same combo-to-"1"/"2" mapping is repeated inline in both detail request
			// builders.
			type = mHinghGradeFood.getIsCombo().equals("cp") ? "1" : "2";
			// The dialog is created only if none exists. The detail reply dismisses it.
			if (waitDialog == null) {
				waitDialog = Utils.showWaitDialog(this);
			}
			getDishesDetail();
		}
		
	}

	// 获取菜品详情信息
	private void getDishesDetail() {
		// Sends the dish id, "1", the combo flag, "2" and userid. The reply reaches onSuccess
		// tagged with the same action string given here, and that string selects the detail
		// branch.
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.dishesDetail(
							mHinghGradeFood.getId(),
							"1",
							mHinghGradeFood.getIsCombo().equals("cp") ? "1" : "2",
							"2", userid), "http://www.shop.example/zUserOrder/3106",
					new HttpResponseHandler("http://www.shop.example/zUserOrder/3106",
							this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取菜品图文详情信息
	private void getDishesDetailImg() {
		// Sends the same parameters as getDishesDetail under a different action string, so the
		// reply lands in the picture-list branch of onSuccess instead.
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.dishesDetail(
							mHinghGradeFood.getId(),
							"1",
							mHinghGradeFood.getIsCombo().equals("cp") ? "1" : "2",
							"2", userid), "http://www.shop.example/zUserOrder/3107",
					new HttpResponseHandler("http://www.shop.example/zUserOrder/3107",
							this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_Back:
			// Returns isAddShopCarSuccess to the caller before closing, the same as onKeyDown does
			// for the hardware back key.
			Intent backintent = new Intent();
			backintent.putExtra("isAddShopCarSuccess", isAddShopCarSuccess);
			setResult(RESULT_OK, backintent);
			finish();
			break;
		case R.id.share:
			// Plain-text sharing adds the share url once both logo and url are set from the "wap"
			// object.
			if(sharelogo.equals("")||shareurl.equals("")){
				Utils.shareText(HighDishesDetailActivity.this,"悦味到家", "悦味到家分享\n"+sharename);
			}else{
				Utils.shareText(HighDishesDetailActivity.this,"悦味到家", "悦味到家分享\n"+sharename+"\n"+shareurl);
			}
			break;
		case R.id.dishes_detail:
			// The two tabs are mirror images: the selected one gets the highlight colour, its
			// underline and its content pane, and the other is greyed and hidden.
			detailtv.setTextColor(getResources().getColor(R.color.tab_bar_select));
			imgstv.setTextColor(getResources().getColor(R.color.gray));
			liner1.setVisibility(View.VISIBLE);
			liner2.setVisibility(View.GONE);
			details_content.setVisibility(View.VISIBLE);
			imgs_view.setVisibility(View.GONE);
			Utils.checkData(datalist, nodata_img);
			break;
		case R.id.dishes_imgsdetail:
			detailtv.setTextColor(getResources().getColor(R.color.gray));
			imgstv.setTextColor(getResources().getColor(R.color.tab_bar_select));
			liner1.setVisibility(View.GONE);
			liner2.setVisibility(View.VISIBLE);
			details_content.setVisibility(View.GONE);
			imgs_view.setVisibility(View.VISIBLE);
			Utils.checkData(datalist, nodata_img);
			break;
		case R.id.addcar:
			// A null user, null id or empty id all send the user to login instead of adding to the
			// cart.
			if (userInfo != null&&userInfo.getUserId()!=null
					&& !userInfo.getUserId().equals("")) {
				if (mFood != null) {
					// A dish that is neither bookable nor open only gets a toast. Otherwise the
					// cart query starts, and its reply opens the count dialog.
					if(!mFood.isBook()&&!mFood.isBusiness()){
						Utils.toastError(this, "店铺休息中");
					}else{
						waitDialog=Utils.showWaitDialog(this);
						requestMenuShoppingcart();
					}
				}
			} else {
				// The login result only refreshes userInfo in onActivityResult. The tap is not
				// repeated afterwards.
				Intent mIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(mIntent, REQUESTCODE_LOGIN);
			}

			break;
		case R.id.addfavor:
			if (userInfo != null&&userInfo.getUserId()!=null
					&& !userInfo.getUserId().equals("")) {
				addfavor();
			} else {
				Intent mIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(mIntent, REQUESTCODE_LOGIN);
			}

			break;
		case R.id.gotoshop:
			// When opened with isMenu set, finishing returns to the screen that launched this one
			// rather than starting another menu screen.
			if (isMenu) {
				finish();
			} else {
				if (mHighGradeTakeout != null) {
					Intent intent = new Intent(this,
							HighGradeMenuActivity.class);
					if (mHinghGradeFood != null) {
						// Copies the dish's booking flag onto the takeout so the menu screen
						// receives it.
						mHighGradeTakeout.setIsBook(mHinghGradeFood.isBook());
					}
					intent.putExtra("HighGradeTakeout", mHighGradeTakeout);
					startActivity(intent);
				}
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login state is refreshed only for a successful login result. The userid string set in
		// setOthers keeps its earlier value.
		if (requestCode == REQUESTCODE_LOGIN && resultCode == RESULT_OK) {
			userInfo = Utils.getUserLogin(this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 将菜品添加到购物车中
	private void addToCar() {
		// Builds one row per chosen quantity. Without sizes it makes a single row with bowlNo "0"
		// when count > 0. With sizes it makes one row per size whose selectCount > 0, using bowlId
		// and menuId. For example, small=2 and large=0 gives one row, for small with number 2.
		ArrayList<HighMenuList> menuLists = new ArrayList<HighMenuList>();
		if (!mFood.isHaveBigOrSmall()) {
			if (mFood.getCount() > 0) {// 只有选择了菜品数量才添加到购物车
				HighMenuList menu = new EntityForJsonParser().new HighMenuList();
				menu.bowlNo = "0";
				menu.number = mFood.getCount();
				menu.shoppedId = mFood.getId();
				menu.isCombo = mFood.getIsCombo();
				menuLists.add(menu);
			}
		} else {
			for (FoodCateBowl cateBowl : mFood.getTypeList()) {
				if (cateBowl.getSelectCount() > 0) {// 只有选择了菜品数量才添加到购物车
					HighMenuList menu = new EntityForJsonParser().new HighMenuList();
					menu.bowlNo = cateBowl.getBowlId();
					menu.number = cateBowl.getSelectCount();
					menu.shoppedId = cateBowl.getMenuId();
					menu.isCombo = mFood.getIsCombo();
					menuLists.add(menu);
				}
			}
		}
		// The request is sent even when no row was added and the list is empty.
		editShoppingCart(userInfo.getUserId(), mHighGradeTakeout.getId(), mFood.getId(), menuLists);
	}

	// 编辑菜品到购物车
	private void editShoppingCart(String userId, String cafeteriaId,
			String shoppid, ArrayList<HighMenuList> menuLists) {
		// The reply goes to the cart-edit branch of onSuccess, which sets isAddShopCarSuccess and
		// shows a toast.
		try {
			ZApplication.useHttp(this,
					HttpRequesterUtil.addToDishesShoppingCart(userId,
							cafeteriaId, shoppid, menuLists),
					"http://www.shop.example/zUserOrder/3108",
					new HttpResponseHandler(
							"http://www.shop.example/zUserOrder/3108", this,
							this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 添加到购物车
	private void requestAddShoppingCart(String userId, String cafeteriaId,
			ArrayList<HighMenuList> menuLists) {
		// Posts menu rows through addToShoppingCart, which, unlike editShoppingCart, takes no dish
		// id.
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.addToShoppingCart(userId,
							cafeteriaId, menuLists),
					"http://www.shop.example/zUserOrder/3105",
					new HttpResponseHandler(
							"http://www.shop.example/zUserOrder/3105", this,
							this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 菜品收藏
	private void addfavor() {

		try {
			// Builds the payload as single-quoted text, which org.json's parser accepts. type is
			// left unquoted, so it parses as a number. For example, userId "u1" and type "1" give
			// {'userId':'u1','type':1,'cafeteriaId':<dish id>,'cateType':'2'}.
			RequestParams params = new RequestParams();
			StringBuffer buffer = new StringBuffer();
			buffer.append("{ 'userId':'").append(userInfo.getUserId())
					.append("'").append(",'type':").append(type)
					.append(",'cafeteriaId':'").append(mHinghGradeFood.getId())
					.append("','cateType':'2'}");

			JSONObject obj = new JSONObject(buffer.toString());
			params.put("data", obj);
			// The reply toggles the icon: result "1700" marks the dish as collected and "1703" as
			// not collected.
			ZApplication.useHttp(this, params, "http://www.shop.example/userOrder/1708",
					new HttpResponseHandler("http://www.shop.example/userOrder/1708", this,
							this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		// Any request failure, whatever the action, dismisses the dialog and shows the same
		// network toast.
		Utils.dismissWaitDialog(waitDialog);
		Utils.toastError(this, "网络连接失败");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		// A reply without "result" throws here. The JSONException is caught at the end, so no
		// branch runs for it.
		Utils.dismissWaitDialog(waitDialog);
		try {
			String resultCode = response.getString("result");
			if (action.equals("http://www.shop.example/userOrder/1708")) {
				if (resultCode.equals("1700")) {
					Utils.toastError(this,"收藏成功");
					addfavor.setImageResource(R.drawable.highrange_details_select_nirmal);
					collect.setText("已收藏");
				} else if (resultCode.equals("1703")) {
					Utils.toastError(this,"取消收藏");
					addfavor.setImageResource(R.drawable.highrange_details_collect_nirmal);
					collect.setText("收藏");
				} else {
					Utils.toastError(this, response.optString("error"));
				}

			} else if (action.equals("http://www.shop.example/zUserOrder/3108")) {// 添加到购物车
				// "3100" is the only result treated as a successful cart edit. Anything else
				// clears the flag and shows the server's "error" text.
				if (resultCode.equals("3100")) {
					isAddShopCarSuccess = true;
					Utils.toastError(this, "添加购物车成功");
				} else {
					Utils.toastError(this, response.optString("error"));
					isAddShopCarSuccess = false;
				}
			}else if(action.equals("http://www.shop.example/zUserOrder/3107")){
				LLog.e("菜品详情 图文展示", response.toString());
				// Only the "icon" field of each logo entry is kept, in the order the array gives.
				JSONArray logo = response.optJSONArray("logo"); 
				datalist = new ArrayList<String>();
				if (logo != null && logo.length() > 0) {
					for (int i = 0; i < logo.length(); i++) {
						JSONObject info = logo.getJSONObject(i);
						String url = info.optString("icon");
						String sort = info.optString("sort");
						datalist.add(url);
					}
					highDetailImageAdapter = new HighDetailImageAdapter(
							HighDishesDetailActivity.this, datalist);
					imglistview.setAdapter(highDetailImageAdapter);
					Utils.checkData(datalist, nodata_img);
				} else {
					imageUrls = new String[datalist.size()];
					Utils.checkData(datalist, nodata_img);
				}
				
				
			}else if (action.equals("http://www.shop.example/zUserOrder/3106")) {
				// A detail reply with any result other than "3100" only shows the server's error
				// text and builds no mFood.
				if (resultCode.equals("3100")) {
					LLog.e("菜品详情", response.toString());
					mFood = new HighGradeFood();
					mFood.setTitle(response.optString("title"));
					mFood.setSales(response.optInt("sales"));
					mFood.setImgRoute(response.optString("imgRoute"));
					// An empty collectType leaves the icon as laid out. "0" shows the
					// not-collected icon, and any other value shows the collected one.
					String collectType = response.optString("collectType");
					if (collectType != null && !collectType.equals("")) {
						if (collectType.equals("0")) {
							addfavor.setImageResource(R.drawable.highrange_details_collect_nirmal);
							collect.setText("收藏");
						} else {
							addfavor.setImageResource(R.drawable.highrange_details_select_nirmal);
							collect.setText("已收藏");
						}
					}
					// Double.valueOf throws on an empty or non-numeric string, so a missing price
					// or yPrice stays 0 for the comparisons below.
					double price = 0;
					try {
						price = Double.valueOf(response.optString("price"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					double yPrice = 0;
					try{yPrice = Double.valueOf(response.optString("yPrice"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					String ypricestr=response.optString("yPrice");
					JSONArray cateBowlArray = response.optJSONArray("cateBowl");
					// Dish with sizes: the raw price string is shown. The struck-through original
					// price shows only when yPrice is non-empty, non-zero and different from
					// price, for example price 18 and yPrice 22 gives a struck "￥22" in money
					// format.
					if (cateBowlArray != null&& cateBowlArray.length() > 0) {// 有大份小份
						mFood.setHaveBigOrSmall(true);
						mFood.setPrice_S(response.optString("price"));
						dishesprice.setText("￥" + mFood.getPrice_S());
						if(ypricestr!=null&&!ypricestr.equals("")){
							if (price == yPrice || yPrice == 0) {
								pdishesprice.setVisibility(View.GONE);

						} else {// 原价与现价不同
							pdishesprice.setText("￥"+Utils.getFormatMoney(Double.valueOf(response.optString("yPrice"))));// 显示原价
							pdishesprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							}
						}
						// Each cateBowl entry becomes one FoodCateBowl. The dialogs look a size up
						// by button id used as a list index, so button ids must match these
						// positions.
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
					} else {// 无大份小份
						// Dish without sizes: the original price is shown only when price <
						// yPrice. For example, 12 and 15 shows a struck "￥15"; equal values leave
						// the label as laid out.
						mFood.setHaveBigOrSmall(false);
						mFood.setPrice(response.optDouble("price"));
						mFood.setYprice(response.optString("yPrice"));
						dishesprice.setText("￥"+mFood.getPrice());
						if (!response.optString("yPrice").equals("")) {
							if (price < yPrice) {// 原价大于现价
								pdishesprice.setVisibility(View.VISIBLE);
								pdishesprice.setText("￥"+mFood.getYprice());// 显示原价
								pdishesprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
							}
						}
					}
					toptitle.setText(mFood.getTitle());
					dishesname.setText(mFood.getTitle());
					sellcount.setText("销售" + mFood.getSales() + "份");
					// Three "imgLogo" entries give three pages and the counter "1/3". A missing or
					// empty array gives one placeholder page and "0/0".
					JSONArray logos = response.optJSONArray("imgLogo");
					images = new ArrayList<ImageView>();
					if(logos!=null){
					for (int i = 0; i < logos.length(); i++) {
						ImageView img = new ImageView(this);
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						ZApplication.setNoTempImage(logos.optJSONObject(i).optString("icon"), img, false, null);
						LLog.e("===",logos.optJSONObject(i).optString("icon"));
						images.add(img);
					}
					MyViewPagerAdapter mViewPagerAdapter = new MyViewPagerAdapter();
					mViewPager.setAdapter(mViewPagerAdapter);
					if (images.size() > 0) {
						tv_viewpagerItemCount.setText("1/" + images.size());
					} else {
						ImageView img = new ImageView(this);
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						img.setBackgroundResource(R.drawable.default_adimg);
						images.add(img);
						// A new adapter is set after adding the placeholder, replacing the one set
						// just above while images was empty.
						MyViewPagerAdapter mViewPagerAdapter2 = new MyViewPagerAdapter();
						mViewPager.setAdapter(mViewPagerAdapter2);
						tv_viewpagerItemCount.setText("0/0");
					}
					}else{
						ImageView img = new ImageView(this);
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						img.setBackgroundResource(R.drawable.default_adimg);
						images.add(img);
						MyViewPagerAdapter mViewPagerAdapter2 = new MyViewPagerAdapter();
						mViewPager.setAdapter(mViewPagerAdapter2);
						tv_viewpagerItemCount.setText("0/0");
					}
					distributiontv.setText(response.optString("deliveryName"));
					// mFood copies the incoming food's booking, combo, id and business flags. The
					// add button's open/closed check and the cart requests read them.
					mFood.setBook(mHinghGradeFood.isBook());
					mFood.setIsCombo(mHinghGradeFood.getIsCombo());
					mFood.setId(mHinghGradeFood.getId());
					mFood.setBusiness(mHinghGradeFood.isBusiness());
					mFood.setTotal(response.optInt("total"));
					
					// The same logo parsing as the picture branch, so the detail reply alone also
					// fills the picture tab.
					JSONArray logo = response.optJSONArray("logo"); 
					datalist = new ArrayList<String>();
					if (logo != null && logo.length() > 0) {
						for (int i = 0; i < logo.length(); i++) {
							JSONObject info = logo.getJSONObject(i);
							String url = info.optString("icon");
							datalist.add(url);
						}
						highDetailImageAdapter = new HighDetailImageAdapter(
								HighDishesDetailActivity.this, datalist);
						imglistview.setAdapter(highDetailImageAdapter);
						Utils.checkData(datalist, nodata_img);
					} else {
						Utils.checkData(datalist, nodata_img);
					}
					
					sharename = mFood.getTitle();
					// A share logo without "http" gets the site root prefixed. isShow 0 hides the
					// share button, 1 shows it, and any other value leaves it as it is.
					JSONObject wap = response.optJSONObject("wap");
					if (wap!= null) {
						 String shareLogo=wap.optString("logo");
						 if(!shareLogo.contains("http")){
							 shareLogo="http://www.shop.example/"+shareLogo;
						 }
						 sharelogo = shareLogo;
						 shareurl = wap.optString("url");
						 int isShow=wap.optInt("isShow");
						 if(isShow==0){
							sharebut.setVisibility(View.INVISIBLE);
						 }else if(isShow==1){
							sharebut.setVisibility(View.VISIBLE);
						 }
					} 
				} else {
					Utils.toastError(this, response.optString("error"));
				}
			}else if(action.equals("http://www.shop.example/zShoppingcart/3207")) {//查询用户购物车的菜品列表
				if (resultCode.equals("3200")) {
					// Copies the user's existing cart counts into mFood before the dialog opens. A
					// bowlNo of "0" sets the plain count; any other value sets selectCount on the
					// size with that bowlId, for example bowlNo "b2" with number 3 gives that size
					// 3.
					JSONArray itemArray = response.optJSONArray("menuList");
					if (itemArray != null && itemArray.length() > 0) {
						for (int j = 0; j < itemArray.length(); j++) {
							JSONObject itemObj = itemArray.optJSONObject(j);
							ZShoppingCart cart = new ZShoppingCart();
							cart.setShoppedId(itemObj.optString("shoppedId"));
							cart.setIsCombo(itemObj.optString("isCombo"));
							cart.setId(itemObj.optString("id"));
							cart.setNumber(itemObj.optInt("number"));
							cart.setBowlNo(itemObj.optString("bowlNo"));
							if (itemObj.optString("bowlNo").equals("0")) {
								mFood.setCount(cart.getNumber());
							} else {
								for (int i = 0; i < mFood.getTypeList().size(); i++) {
									if (mFood.getTypeList().get(i).getBowlId().equals(cart.getBowlNo())) {
										mFood.getTypeList().get(i).setSelectCount(cart.getNumber());
									}
								}
							}
						}
					}
					// The dialog type follows the flag set in the detail reply: the size dialog
					// when cateBowl entries existed, the count dialog otherwise.
					if (mFood.isHaveBigOrSmall()) {
						showDialogFood(mFood);
					}else{
						showSelectCountDialog();
					}
				}else{
					Utils.toastError(this, response.optString("error"));
				}
				
			
				}else if(action.equals("http://www.shop.example/zShoppingcart/3206")) {//批量增加购物车菜品
	        		// A "3200" result is the only one reported as success. Anything else shows the
	        		// server's error text.
	        		if (resultCode.equals("3200")) {
						Utils.toastError(this, "添加购物车成功");
					}else{
						Utils.toastError(this, response.optString("error"));
					}
				
	        	}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void dataError(int result, JSONObject response) {

	}
	
	/**
	 * Opens the size dialog over mFood. The listener below edits the per-size selectCount and the
	 * countAll total, and submit hands the result to addToCar.
	 */
	private void showDialogFood(final HighGradeFood food) {
		TagID = null;
		FoodBowlTypesDialog mShowHinghFoodDialog = new FoodBowlTypesDialog(
				HighDishesDetailActivity.this);
		countAll = mFood.getCount();
		mShowHinghFoodDialog.showFoodDetail(mFood,new FoodTypesSelectListener() {
			@Override
			public void cut(TextView v,Button cut,List<Button> buttons) {
				// Both plus and minus need a size to be chosen first, because TagID picks the list
				// entry.
				if (TagID == null) {
					Utils.toastError(HighDishesDetailActivity.this, "请选择份量大小");
				} else {
					FoodCateBowl cutType =mFood.getTypeList().get(Integer.valueOf(TagID));
					int count = cutType.getSelectCount();
					count--;
					// Decrements the chosen size and the overall total together. Once the count
					// reaches zero, the minus button is set unclickable and restyled.
					countAll--;
					mFood.setCount(countAll);
					cutType.setSelectCount(count);
					mFood.getTypeList().get(Integer.valueOf(TagID)).setSelectCount(count);
					if(buttons!=null){
						for (int i = 0; i < buttons.size(); i++) {
							Button btn=buttons.get(i);
							// Only the button whose id equals TagID is relabelled, as
							// "name(count)".
							if(btn.getId()==Integer.valueOf(TagID)){
								btn.setText(cutType.getBowlName()+"("+count+")");
							}
						}
					}
					if (count <= 0) {
						v.setText("0");
						v.setVisibility(View.VISIBLE);
						cut.setClickable(false);
						cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_select);
					} else {
						v.setText(""+ count);
						cut.setClickable(true);
						cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);
					}
				}
				
			}
			
			@Override
			public void add(TextView v,Button cut,List<Button> buttons) {
				if (TagID == null) {
					Utils.toastError(HighDishesDetailActivity.this, "请选择份量大小");
				} else {
					FoodCateBowl addType = mFood.getTypeList().get(Integer.valueOf(TagID));
					int count = addType.getSelectCount();
					LLog.i("===","add==="+count);
					// Adding is refused once the size's count reaches its stock total. For
					// example, with total 5, the sixth tap shows the stock toast.
					if (count >=Integer.valueOf(mFood.getTypeList().get(Integer.valueOf(TagID)).getTotal())) {
						Utils.toastError(HighDishesDetailActivity.this, "该菜品库存不足");
					} else {
						count++;
						countAll++;
						mFood.setCount(countAll);
						// Records the size most recently added to on the food.
						mFood.setFoodTypeTagId(TagID);
						addType.setSelectCount(count);
						mFood.getTypeList().get(Integer.valueOf(TagID)).setSelectCount(count);
						if(buttons!=null){
							for (int i = 0; i < buttons.size(); i++) {
								Button btn=buttons.get(i);
								if(btn.getId()==Integer.valueOf(TagID)){
									btn.setText(addType.getBowlName()+"("+count+")");
								}
							}
						}
						double price=addType.getPrice();
						v.setText("" + count);
						addType.setSelectCount(count);
						if(count>0){
							v.setVisibility(View.VISIBLE);
							cut.setClickable(true);
							cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);
						}
					}
				}
				
			}
			
			@Override
			public void onSelect(List<Button> buttons, Button btn,TextView tv,TextView tvCount,Button cut) { 
				for (int i = 0; i < buttons.size(); i++) {
					buttons.get(i).setBackgroundResource(R.drawable.highrange_popup_box_select_normal);
					buttons.get(i).setTextColor(getResources().getColor(R.color.tab_bar_unselect));
				}
				btn.setTextColor(getResources().getColor(android.R.color.white));
				btn.setBackgroundResource(R.drawable.highrange_popup_box_select_select);
				TagID = "" + btn.getId();
				FoodCateBowl cutType=mFood.getTypeList().get(Integer.valueOf(TagID));
				btn.setText(cutType.getBowlName()+"("+cutType.getSelectCount()+")");
				if(tvCount!=null){
					tvCount.setText(""+mFood.getTypeList().get(Integer.valueOf(TagID)).getSelectCount());
					tv.setText("¥"+String.format("%.2f", food.getTypeList().get(Integer.valueOf(TagID)).getPrice()));
					if(cut!=null){
						if(mFood.getTypeList().get(Integer.valueOf(TagID)).getSelectCount()>0){
							cut.setClickable(true);
							cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);
						}else{
							cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_select);
							cut.setClickable(false);
						}
					}
				}
				
			}
			
			@Override
			public void submit(View v) {
				// Logs each size's bowl id and count, then posts every size with a non-zero count
				// through addToCar.
				for (int i = 0; i < mFood.getTypeList().size(); i++) {
						LLog.e("加入购物车选择大小分"+i, "大小分"+mFood.getTypeList().get(i).getBowlName()+":"
						+mFood.getTypeList().get(i).getBowlId()+"，分数："
								+mFood.getTypeList().get(i).getSelectCount());
				}
				addToCar();
			}
		});

	}
	
	public void requestMenuShoppingcart() {
		// Returns without a request when there is no user id. The reply to the query goes to the
		// cart-query branch, which opens a dialog.
		String userId=userInfo.getUserId();
		if(userId==null||userId.equals("")){
			return;
		}
			try {
				ZApplication.useHttp(this, HttpRequesterUtil.getShoppingCartMenuPage(userId,mHinghGradeFood.getId()), 
						"http://www.shop.example/zShoppingcart/3207", 
						new HttpResponseHandler("http://www.shop.example/zShoppingcart/3207", this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * Opens the plain count dialog, which edits mFood's own count directly and does not use
	 * countAll or TagID.
	 */
	private void showSelectCountDialog() {
		FoodSelectCountDialog mShowHinghFoodDialog = new FoodSelectCountDialog(
				this);
		mShowHinghFoodDialog.showFoodDetail(mFood,new FoodTypesSelectListener() {
			@Override
			public void cut(TextView v,Button cut,List<Button> buttons) {		
				// No lower bound is checked here. At zero, the minus button is set unclickable and
				// given the disabled style.
				int count = mFood.getCount();
					count--;
					mFood.setCount(count);
					v.setText("" + count);
					if (mFood.getCount() > 0) {
						v.setText("" + count);
						cut.setClickable(true);
						cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);
					} else {
						v.setText("0");
						cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_select);
						cut.setClickable(false);
					}
			}
			@Override
			public void add(TextView v,Button cut,List<Button> buttons) {		
					int count = mFood.getCount();
					// The count is capped at the "total" from the detail reply. For example, total
					// 3 refuses a fourth unit.
					if (count >=mFood.getTotal()) {
						Utils.toastError(HighDishesDetailActivity.this, "该菜品库存不足");
					} else {
						count++;
						mFood.setCount(count);
						v.setText("" + count);
						if (mFood.getCount() > 0) {
							v.setText("" + count);
							cut.setClickable(true);
							cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);
						} else {
							v.setText("0");
							cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_select);
							cut.setClickable(false);
						}
					}
			}			
			@Override
			public void onSelect(List<Button> buttons, Button btn,TextView tv,TextView tvCount,Button cut) { 				
			}
			
			@Override
			public void submit(View v) {
				addToCar();
			}
		});

	}
	/**
	 * 监听手机返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring repeat count 0 means a held back key finishes the screen once and returns the
		// same result as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent backintent = new Intent();
			backintent.putExtra("isAddShopCarSuccess", isAddShopCarSuccess);
			setResult(RESULT_OK, backintent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int arg0) {
		// The pager position is zero-based, so selecting the third of four pages shows "3/4".
		tv_viewpagerItemCount.setText(arg0+1 + "/" + images.size());
	}
	
	/**
	 * Serves the images list as pages, adding and removing the same ImageView objects rather than
	 * creating new views.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The position is reduced modulo the page count before the view is looked up.
			container.removeView(images.get(position % images.size()));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				// addView throws IllegalStateException for a view that still has a parent. The
				// exception is caught, and the same view is still returned as the page key.
				container.addView(images.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return images.get(position);
		}
	}
	
}
