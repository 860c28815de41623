/*
 * Shows the logged-in user's shopping cart grouped by shop, lets the user select, delete or clear
 * items, and passes the selected ones on to an order detail screen. The cart is fetched from the
 * server, and each shop in the reply becomes a ShoppingCarItemView child of mshopping_group. Those
 * children are the live state that totals, select-all and submission all read from. Every request
 * goes through ZApplication.useHttp with this activity as listener, and onSuccess routes each
 * reply by comparing its action string. When the cart is empty, a recommendation list with a promo
 * header is shown instead.
 */
package com.alvalix.fingerlife.ui.high;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.HomeSearchListAdapter;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.HomeSearchResultBean;
import com.alvalix.fingerlife.entity.ShoppingCarItem;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.entity.ZShoppingCartListBean;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.ShoppingCarViewRefreshListener;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.RecommendForYouActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.ShoppingCarItemView;
import com.alvalix.fingerlife.view.TitleView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighGradeShoppingCarActivity extends BaseActivity implements ShoppingCarViewRefreshListener,
		View.OnClickListener,HttpResponse,AdapterView.OnItemClickListener{
	/**
	 * Request code for the login screen; onActivityResult reloads the cart only when this code
	 * comes back with RESULT_OK.
	 */
	private static final int REQUESTCODE = 13124;
	private LinearLayout mshopping_group = null;
	private TitleView titleView;
	private TextView tv_allMoney = null;
	private RelativeLayout reBottom = null;
	private Button radiobutton_all = null;
	private TextView tv_all = null;
	/**
	 * Mirrors the select-all button: getAllMoney sets it from the children's checked state, and
	 * the select-all click reads it and then inverts it.
	 */
	private boolean isAllChecked = true;
	/**
	 * Selected items captured at submit time and kept until the save-cart reply arrives, when they
	 * are handed to the order screen.
	 */
	private ArrayList<ShoppingCarItem> viewItems;
	private Dialog dialog = null;
	private Button btn_sub = null;
	private static final String TAG = "shopcart";
	/**
	 * Rebuilt each time the cart reply is parsed, holding one entry per shop in display order.
	 */
	private ArrayList<ShoppingCarItem> serverCarItems;
	//无数据时展示控件
	private ListView invalidSearchListView;
	/**
	 * Copy of the recommendations last shown; the adapter itself is given the incoming list
	 * directly.
	 */
	private ArrayList<HomeSearchResultBean> invalideSearchList;
	private HomeSearchListAdapter invalidSearchAdapter;
	private ImageView nodata_img;
	/**
	 * Bit mask of payment abilities shared by the selected shops; it is reset to 3 on each submit,
	 * narrowed with AND per shop, and sent to the order screen.
	 */
	private int payWayFlag = 3;
	@Override
	public void addActivity() {
		//加入回退栈
		AppManager.getAppManager().addActivity(this);
	}
	@Override
	public void initView() {
		//设置布局
		setContentView(R.layout.activity_shoppingcar);
		mshopping_group = (LinearLayout) findView(R.id.shopping_group);
		tv_allMoney = (TextView) findView(R.id.tv_money);
		reBottom = (RelativeLayout) findView(R.id.bottom);
		radiobutton_all = (Button) findView(R.id.radiobutton_all);
		tv_all = (TextView) findView(R.id.tv_all);
		btn_sub = (Button) findView(R.id.btn_ok);
		titleView = (TitleView) findView(R.id.shoppingcar_titleView);
		invalidSearchListView = (ListView)findView(R.id.invalidSearchListView);
		//标题右侧按钮用于清空购物车
		titleView.getTitleButton(1).setTextColor(getResources().getColor(R.color.white));
		titleView.getTitleButton(1).setText("清空");
		nodata_img = (ImageView) findView(R.id.nodata_img);
		// The adapter is bound once here; later calls only replace its data.
		invalidSearchAdapter = new HomeSearchListAdapter(this);
		invalidSearchListView.setAdapter(invalidSearchAdapter);
	}
	
	@Override
	public void setOthers() {
		UserInfo info = Utils.getUserLogin(this);
		// Without a user id, login is opened for a result instead of loading, so onActivityResult
		// can rerun this method once login succeeds.
		if (info == null || info.getUserId() == null || info.getUserId().trim().length() <= 0) {
			Utils.toastError(this, "请先登录");
			startActivityForResult(new Intent(this, LoginNewsActivity.class), REQUESTCODE);
		}else{
			// Runs over the still-empty group first, so the total reads zero and the submit button
			// starts disabled until the cart arrives.
			getAllMoney();
			showWait();
			//发送购物车请求
			initShoppingCartRequest(info.getUserId());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LLog.d("", "onResume...................");
		UserInfo info = Utils.getUserLogin(this);
		// Refetches the cart each time the activity resumes while a user is logged in; a null
		// mshopping_group means the layout is not bound yet, so nothing is sent.
		if(mshopping_group != null && info != null 
				&& info.getUserId() != null && info.getUserId().trim().length() > 0){
			//状态正常则发送请求
			initShoppingCartRequest(info.getUserId());
		}
	}
	
	/**
	 * 初始化购物车
	 * @param userId
	 */
	public void initShoppingCartRequest(String userId) {
		try {
			// 组装并发送
			String action = "http://www.shop.example/zShoppingcart/3201";
			ZApplication.useHttp(this, HttpRequesterUtil.getHighShoppingCart(userId), action,
					new HttpResponseHandler(action, this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LLog.i(TAG, "onActivityResult===>");
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			//正常登录成功则发送购物车刷新请求
			setOthers();
		}
	}
	
	
	@Override
	public void reCompute(){
		//从新计算金额
		getAllMoney();
	}
	
	/**
	 * Sums getCurrentSelectedFoodMoney over every shop view and counts the checked shops to sync
	 * the select-all button. Example: with three shops and two checked, j ends at 2, below 3, so
	 * the button shows unselected and isAllChecked becomes false. With no shops, j and the count
	 * are both 0, so the button shows selected. A total of zero disables submit.
	 */
	private void getAllMoney() {
		double money = 0;
		int j = 0;
		ShoppingCarItemView mShoppingCarItemView;
		for (int i = 0; i < mshopping_group.getChildCount(); i++) {
			mShoppingCarItemView = (ShoppingCarItemView) mshopping_group
					.getChildAt(i);

			// 获取当前选中的金额
			money += mShoppingCarItemView.getCurrentSelectedFoodMoney();

			if (mShoppingCarItemView.isChecked()) {
				j++;
			}
		}

		if (j < mshopping_group.getChildCount()) {
			radiobutton_all
					.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
			isAllChecked = false;
		} else {
			radiobutton_all
					.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
			isAllChecked = true;
		}

		tv_allMoney.setText("￥" + Utils.getFormatMoney(money));

		if ( money > 0) {
			btn_sub.setClickable(true);
			btn_sub.setBackgroundColor(getResources().getColor(
					R.color.tab_bar_select));
		} else {
			btn_sub.setClickable(false);
			btn_sub.setBackgroundColor(getResources().getColor(
					R.color.tv_hintColor));
		}

	}

	// 删除单独的view
	@Override
	public void removeImtemView(ShoppingCarItemView v) {
		// Called back by an item view; the bottom bar is hidden once the last shop is gone, and
		// totals are recomputed either way.
		mshopping_group.removeView(v);
		if (mshopping_group.getChildCount() <= 0) {
			reBottom.setVisibility(View.INVISIBLE);
		}
		getAllMoney();
	}
	@Override
	public void setListener() {
		radiobutton_all.setOnClickListener(this);
		btn_sub.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		invalidSearchListView.setOnItemClickListener(this);
		// 标题按钮设置监听事件
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View view) {
				switch (view.getId()) {
				// Only the right title button is handled. An empty cart gets a toast instead of
				// the confirm dialog, and confirming sends the clear request, whose reply arrives
				// under the clear action.
				case R.id.right_button:
					//判断是否清空购物车
					if (mshopping_group != null
							&& mshopping_group.getChildCount() <= 0) {
						Utils.toastError(HighGradeShoppingCarActivity.this, "您的购物车是空的");
					} else {
						final HintMessageDialog hintDialog = new HintMessageDialog(
								HighGradeShoppingCarActivity.this);
						hintDialog
								.showHintDialogForSetHead(
										"确定要清空购物车？",
										new HintDialogListener() {
											@Override
											public void submitListener() {
												hintDialog.dismiss();
												clearShoppingCart();
											}

											@Override
											public void cancelListener() {
												hintDialog.dismiss();
											}
										}, "取消", "确定");
					}
					break;
				}
			}
		});

	}
	
	//按钮的点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				if (!Utils.isConn(this)){
					//判断网络,没网络不能提交订单
					Utils.toastError(this,"网络故障，请检查网络连接");
					return;
				}
				//判断支付方式
				payWayFlag=3;
				// Stored in the field so the save-cart reply can forward exactly these selections.
				viewItems = getSubmitCarItems();
				if (viewItems != null && viewItems.size() > 0) {
					//遍历所有的餐厅
					for (int i = 0; i < mshopping_group.getChildCount(); i++) {
						boolean ishaveAct=false;
						ShoppingCarItemView mShoppingCarItemView = (ShoppingCarItemView) mshopping_group
								.getChildAt(i);
						//遍历店家的所有菜
						for (int j = 0; j < mShoppingCarItemView.getShoppingCartList().size(); j++) {
							if(mShoppingCarItemView.getShoppingCartList().get(j).getIsActDish()==1 && mShoppingCarItemView.getShoppingCartList().get(j).isSelector()){
								ishaveAct=true;
							}
						}
						
						//是否达到起送标准
						if (!ishaveAct && !mShoppingCarItemView.isArrivingSendingPrice() && mShoppingCarItemView.getSelectedShoppingCarts()!=null && mShoppingCarItemView.getSelectedShoppingCarts().size()>0) {
							Utils.toastError(
									this,
									mShoppingCarItemView.getShoppingCarItem().getTitle()
											+ "未达到起送金额");
							return;
						}
						// A shop whose isOpen and isBook are both "0" blocks submission when its
						// view reports selected.
						if (mShoppingCarItemView.getShoppingCarItem().getIsOpen().equals("0") && mShoppingCarItemView.getShoppingCarItem().getIsBook().equals("0") && mShoppingCarItemView.isSelected() ) {
							Utils.toastError(
									this,
									mShoppingCarItemView.getShoppingCarItem().getTitle()
											+ "正在休息中");
							return;
						}
						if (mShoppingCarItemView.getSelectedShoppingCarts()!=null && mShoppingCarItemView.getSelectedShoppingCarts().size()>0) {
							// Example: two shops with ability 1 give 3 & 1 & 1 = 1 and pass. A
							// shop with ability 2 next to one with 1 gives 0, and ability 2 alone
							// gives 2; both are rejected below.
							payWayFlag=payWayFlag&mShoppingCarItemView.getShoppingCarItem().getPayAbility();
						}
					}
					
					// Because viewItems is non-empty, at least one shop has narrowed the mask, so
					// only a result of 1 goes on to the save request.
					if(payWayFlag==0){
						Utils.toastError(
								this,
						"所选餐厅不包含共同的支付方式，请重新选择");
						return;	
					}
					if(payWayFlag==2){
						Utils.toastError(
								this,
						"所选餐厅不包含共同的支付方式，请重新选择");
						return;	
					}

					try{							
						// 组装并发送
						String action = "http://www.shop.example/zUserOrder/3105";
						// Syncs the whole cart, not just the selection; the order screen is opened
						// from the reply handler, not here.
						ZApplication.useHttp(this, HttpRequesterUtil.addAllToShoppingCart(Utils.getUserId(this),getAllCarItems()), action,
								new HttpResponseHandler(action, this, this));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 请求
					showWait();
				}else{
					Utils.toastError(
							this,
							"您没有选中要结算的菜品,请选择");
				}
			
				break;
			case R.id.radiobutton_all:
				
				// Every shop is set to the opposite of the current select-all state, and the
				// button drawable follows; with no shops, only the flag changes.
				for (int i = 0; i < mshopping_group.getChildCount(); i++) {
					if (isAllChecked) {
						((ShoppingCarItemView) mshopping_group.getChildAt(i))
						.setRefresh(false);
						radiobutton_all.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
					} else {
						radiobutton_all
								.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
						((ShoppingCarItemView) mshopping_group.getChildAt(i))
								.setRefresh(true);
					}
				}
				double money = 0;
				ShoppingCarItemView mShoppingCarItemView;
				// 计算选中的钱
				for (int i = 0; i < mshopping_group.getChildCount(); i++) {
					mShoppingCarItemView = (ShoppingCarItemView) mshopping_group
							.getChildAt(i);

					if (mShoppingCarItemView.isChecked()) {
						// 全选也计算金钱
						money += mShoppingCarItemView.getShoppingCarItem()
								.getAllMoney();
					}

				}

				tv_allMoney.setText("￥" + Utils.getFormatMoney(money));
				// Flipped after the loops so that they acted on the old state.
				isAllChecked = !isAllChecked;
				if (money > 0) {
					btn_sub.setClickable(true);
					btn_sub.setBackgroundColor(getResources().getColor(
							R.color.tab_bar_select));
				} else {
					btn_sub.setBackgroundColor(getResources().getColor(
							R.color.tv_hintColor));
					btn_sub.setClickable(false);
				}

				break;
			case R.id.tv_all:
				// The label forwards to the button so both share one code path.
				radiobutton_all.performClick();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 获取要提交的条目对象,用于传递到订单详情,去结算的显示...
	 * 
	 * @return
	 */
	private ArrayList<ShoppingCarItem> getSubmitCarItems() {
		ArrayList<ShoppingCarItem> contentList = null;
		if (mshopping_group != null && mshopping_group.getChildCount() > 0) {
			ShoppingCarItem item;
			ShoppingCarItemView mShoppingCarItemView;
			contentList = new ArrayList<ShoppingCarItem>();
			for (int i = 0; i < mshopping_group.getChildCount(); i++) {
				mShoppingCarItemView = (ShoppingCarItemView) mshopping_group
						.getChildAt(i);
				if (mShoppingCarItemView.getSelectedShoppingCarts() != null
						&& mShoppingCarItemView.getSelectedShoppingCarts()
								.size() > 0) {
					item = new ShoppingCarItem();
					// 设置餐厅ID
						item.setCafeteriaId(mShoppingCarItemView.getTag().toString());
					item.setCarts(mShoppingCarItemView.getSelectedShoppingCarts());
					//具体配送时选择预设商家为默认地址
					item.setMapX(mShoppingCarItemView.getShoppingCarItem().getMapX());
					item.setMapY(mShoppingCarItemView.getShoppingCarItem().getMapY());

					contentList.add(item);
				}

			}
		}
		return contentList;
	}

	/**
	 * 获取购物车内所有的条目对象,用于同步购物车
	 * 
	 * @return
	 */
	private ArrayList<ShoppingCarItem> getAllCarItems() {
		ArrayList<ShoppingCarItem> contentList = null;
		if (mshopping_group != null && mshopping_group.getChildCount() > 0) {
			ShoppingCarItem item;
			ShoppingCarItemView mShoppingCarItemView;
			contentList = new ArrayList<ShoppingCarItem>();
			for (int i = 0; i < mshopping_group.getChildCount(); i++) {
				mShoppingCarItemView = (ShoppingCarItemView) mshopping_group
						.getChildAt(i);
				item = mShoppingCarItemView.getShoppingCarItem();
				contentList.add(item);
			}
		}
		return contentList;
	}
	
	
	/**
	 * The reply is handled under the clear action in onSuccess, which empties the group and shows
	 * recommendations.
	 */
	private void clearShoppingCart() {
		showWait();
		try {
			ZApplication.useHttp(this, HttpRequesterUtil.clearShoppingCart(Utils.getUserId(this)),
					"http://www.shop.example/zShoppingcart/3203", new HttpResponseHandler(
							"http://www.shop.example/zShoppingcart/3203", this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The dialog is created against getParent(), the activity hosting this one; dismissWait closes
	 * whichever dialog was stored last.
	 */
	public void showWait() {
		dialog = Utils.showWaitDialog(getParent());
	}

	public void dismissWait() {
		Utils.dismissWaitDialog(dialog);
	}
	
	
	/**
	 * Every failed request ends the same way: the wait dialog closes and a generic server error
	 * toast appears.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action) {
		dismissWait();
		Utils.toastError(this, R.string.server_exception);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		LLog.i(TAG, response.toString());
		//3201
		if (action.equals("http://www.shop.example/zShoppingcart/3201")){
			String resultCode = response.optString("result");
			LLog.d("【请求购物车数据】3201===--->   ", response.toString());
			// "3200" means cart data is present: the group is rebuilt, totals are recomputed, and
			// the bottom bar is shown only if at least one shop was parsed.
			if (resultCode.equals("3200")) {
				// 购物车数据显示
				optShoppingCarContent(response);
				getAllMoney();
				//针对不同的返回数据情况,来调整显示
				if(mshopping_group.getChildCount() > 0){
					reBottom.setVisibility(View.VISIBLE);
					invalidSearchListView.setVisibility(View.GONE);
					nodata_img.setVisibility(View.GONE);
				}else {
					invalidSearchListView.setVisibility(View.VISIBLE);
					reBottom.setVisibility(View.INVISIBLE);
				}
			} else if (resultCode.equals("3202")) {
				//当购物车数据为空
				reBottom.setVisibility(View.GONE);
				mshopping_group.removeAllViews();
				invalidSearchListView.setVisibility(View.VISIBLE);
				JSONArray array = response.optJSONArray("recommendCafeteriaList");
				LLog.d("【请求购物车数据(购物车为空)】3201===推荐数据--->   ", response.toString());
				ArrayList<HomeSearchResultBean> invalideSearchList= new ArrayList<HomeSearchResultBean>();
				invalideSearchList = Utils.optRecommendListToHigh(array);
				invalidSearchSettingshow(invalideSearchList);
			}
		}else if (action.equals("http://www.shop.example/zShoppingcart/3204")) {
			//3204
			LLog.d("【购物车删除餐厅】3204===--->   ", response.toString());
			String resultCode = response.optString("result");
			if (resultCode.equals("3200")) {
				// The reply names the removed shop, which is found by its tag, the same tag
				// getSubmitCarItems reads as the cafeteria id.
				String cafeteriaId = response.optString("cafeteriaId");
				ShoppingCarItemView v = (ShoppingCarItemView) mshopping_group
						.findViewWithTag(cafeteriaId);
				if(v != null){
					mshopping_group.removeView(v);
					getAllMoney();
				}
				if (mshopping_group.getChildCount() <= 0) {
					reBottom.setVisibility(View.INVISIBLE);
					invalidSearchListView.setVisibility(View.VISIBLE);
					nodata_img.setVisibility(View.VISIBLE);
				}else {
					reBottom.setVisibility(View.VISIBLE);
					invalidSearchListView.setVisibility(View.INVISIBLE);
					nodata_img.setVisibility(View.INVISIBLE);
				}
				//获取到无数据时的推荐数据并展示
				JSONArray array = response.optJSONArray("recommendCafeteriaList");
				LLog.d("【购物车删除餐厅】3204===推荐数据--->   ", response.toString());
				ArrayList<HomeSearchResultBean> invalideSearchList= new ArrayList<HomeSearchResultBean>();
				invalideSearchList = Utils.optRecommendListToHigh(array);
				// Unlike the initial load, this uses invalidSearchSetting, which leaves nodata_img
				// visible when no recommendations come back.
				invalidSearchSetting(invalideSearchList);
			} else {
				Utils.toastError(this, response.optString("error"));
			}
		}else if (action.equals("http://www.shop.example/zShoppingcart/3205")) {
			//3205
			LLog.d("【购物车删除菜品】3205===--->   ", response.toString());
			String resultCode = response.optString("result");
			if (resultCode.equals("3200")) {
				String cafeteriaId = response.optString("cafeteriaId");
				ShoppingCarItemView v = (ShoppingCarItemView) mshopping_group	.findViewWithTag(cafeteriaId);
				if(v != null){
				// The view refreshes its own dish list first; only if that list is then null or
				// empty is the whole shop removed.
				v.deleteFoodsRefresh();
				}
				if (v != null && (v.getShoppingCartList() == null
						|| v.getShoppingCartList().size() <= 0)) {
					if (v.getShoppingCartList() != null) {
						v.getShoppingCartList().clear();
					}
					mshopping_group.removeView(v);
				}
				getAllMoney();
				if (mshopping_group.getChildCount() <= 0) {
					reBottom.setVisibility(View.INVISIBLE);
					invalidSearchListView.setVisibility(View.VISIBLE);
					nodata_img.setVisibility(View.VISIBLE);
				}else {
					reBottom.setVisibility(View.VISIBLE);
					invalidSearchListView.setVisibility(View.INVISIBLE);
					nodata_img.setVisibility(View.INVISIBLE);
				}
				//获取到无数据时的推荐数据并展示
				JSONArray array = response.optJSONArray("recommendCafeteriaList");
				LLog.d("【购物车删除菜品】3205===推荐数据--->   ", response.toString());
				ArrayList<HomeSearchResultBean> invalideSearchList= new ArrayList<HomeSearchResultBean>();
				invalideSearchList = Utils.optRecommendListToHigh(array);
				invalidSearchSetting(invalideSearchList);
			} else {
				Utils.toastError(this, response.optString("error"));
			}
		}else if (action.equals("http://www.shop.example/zShoppingcart/3203")) {
			//3203
			LLog.d("【中高档清空购物车】3203===--->   ", response.toString());
			String resultCode = response.optString("result");
			if (resultCode.equals("3200")) {
				mshopping_group.removeAllViews();
				reBottom.setVisibility(View.INVISIBLE);
				invalidSearchListView.setVisibility(View.VISIBLE);
				nodata_img.setVisibility(View.VISIBLE);
				//获取到无数据时的推荐数据并展示
				JSONArray array = response.optJSONArray("recommendCafeteriaList");
				LLog.d("【中高档清空购物车】3203===推荐数据--->   ", response.toString());
				ArrayList<HomeSearchResultBean> invalideSearchList= new ArrayList<HomeSearchResultBean>();
				invalideSearchList = Utils.optRecommendListToHigh(array);
				invalidSearchSetting(invalideSearchList);
			} else {
				Utils.toastError(this, response.optString("error"));
			}
		} else if (action.equals("http://www.shop.example/theOrder/orderCalculate")) {
			LLog.d("【中高档订单计算】===--->   ", response.toString());
			String resultCode = response.optString("result");
			// Only a result other than "3200" has an effect here: the server's error text is
			// shown.
			if (!resultCode.equals("3200")) {
				Utils.toastError(this, response.optString("error"));
			}
		} else if (action.equals("http://www.shop.example/zUserOrder/3105")) {
			LLog.d("【(登录状态)中高档添加购物车】===--->   ", response.toString());
			String resultCode = response.optString("result");
			// Whether or not the save succeeded, the flow continues to the order screen with the
			// selections captured at submit time and the payment mask.
			if (resultCode.equals("3100")) {
				LLog.d("","已保存购物车");
			} else {
				LLog.d("", "保存购物车,失败-" + response.optString("error"));
			}
			dismissWait();
			ZShoppingCartListBean bean = new ZShoppingCartListBean();
			bean.setItems(viewItems);
			Intent intent = new Intent(this, NewHighOrderDetailActivity.class);
			intent.putExtra("ZShoppingCartListBean", bean);
			intent.putExtra("payWayFlag", payWayFlag);
			startActivity(intent);
		}
		// Closes the wait dialog for every routed action, including those that open another
		// screen.
		dismissWait();
	}
	@Override
	public void dataError(int result, JSONObject response) {
		dismissWait();
	}
	
	/**
	 * Replaces all shop views with new ones built from the shopList array; if the array is
	 * missing, the group is left empty.
	 */
	private void optShoppingCarContent(JSONObject response) {
		if (response != null) {
			if (mshopping_group != null) {
				mshopping_group.removeAllViews();
			}
			JSONArray array = response.optJSONArray("shopList");
			JSONObject obj;
			//遍歷購物車數據
			if (array != null) {
				if (serverCarItems != null) {
					serverCarItems.clear();
				} else {
					serverCarItems = new ArrayList<ShoppingCarItem>();
				}
				ShoppingCarItemView child;
				for (int i = 0; i < array.length(); i++) {
					obj = array.optJSONObject(i);
					child = new ShoppingCarItemView(this);
					// Registers this activity as the view's listener, so the view can call back
					// into it for totals and deletions.
					child.setmShoppingCarItemListener(this);
					ShoppingCarItem carItem = new ShoppingCarItem();
					carItem.setCafeBoxMoney(obj.optDouble("boxPrice"));
					carItem.setId(obj.optString("cafeteriaId"));
					int boxType = obj.optInt("boxType");
					carItem.setBoxType(boxType);
					carItem.setPackMoney(obj.optDouble("packPrice"));
					// The delivery fee is fixed at zero for these shops.
					carItem.setDispatchMoney(0);
					String salename = obj.optString("salename");
					carItem.setTitle(salename);
					carItem.setCafeteriaId(obj.optString("cafeteriaId"));
					carItem.setsPrice(obj.optDouble("sPrice"));
					carItem.setMapX(obj.optDouble("mapx"));
					carItem.setMapY(obj.optDouble("mapy"));
					carItem.setIsBook(obj.optString("isBook"));
					carItem.setIsOpen(obj.optString("isOpen"));
					// An isPay of 0 maps to ability 2 and any other value to 1; onClick ANDs these
					// into payWayFlag.
					int isPay =obj.optInt("isPay");
						if (isPay==0) {
							carItem.setPayAbility(2);
						}else{
							carItem.setPayAbility(1);
						}

					//解析店家购物车内数据
					JSONArray itemArray = obj.optJSONArray("menuList");
					// Shops without a non-empty menuList get no carts set here.
					if (itemArray != null && itemArray.length() > 0) {
						JSONObject itemObj;
						ArrayList<ZShoppingCart> cartList = new ArrayList<ZShoppingCart>();
						ZShoppingCart cart = null;
						for (int j = 0; j < itemArray.length(); j++) {
							itemObj = itemArray.optJSONObject(j);
							cart = new ZShoppingCart();
							cart.setMenuName(itemObj.optString("menuName"));
							cart.setPrice(itemObj.optDouble("price"));
							// Every dish starts selected after a load.
							cart.setSelector(true);
							String bowlId = itemObj.optString("bowlId");
							// Empty or "0" bowl ids are both stored as "0".
							if(bowlId == null || bowlId.equals("") || bowlId.equals("0")){
								cart.setBowlId("0");
							}else{
								cart.setBowlId(bowlId);
							}
							cart.setBowlName(itemObj.optString("bowlName"));
							cart.setShoppedId(itemObj.optString("shoppedId"));
							cart.setNumber(itemObj.optInt("number"));
							cart.setTotal(itemObj.optInt("total"));
							
							// When the shop's boxType is 0, each dish's box price is forced to 0
							// regardless of the dish data.
							cart.setBoxPrice(boxType==0 ? 0 : itemObj.optDouble("boxPrice") );
							cart.setStockSum(itemObj.optInt("stockSum"));
							cart.setIsActDish(itemObj.optInt("isActDish"));
							cart.setOwnNum(itemObj.optInt("ownNum"));
							cart.setIsCombo(itemObj.optString("isCombo"));
							cart.setCafeteriaId(itemObj.optString("cafeteriaId"));
							cartList.add(cart);
						}
						carItem.setCarts(cartList);
					}
					child.setShoppingCarItem(carItem);
					serverCarItems.add(carItem);
					mshopping_group.addView(child);
				}
			}
		}
	}
	
	/**
	 * Called from a shop view. With delShop true, the whole shop is removed by its tag through the
	 * delete-shop action. Otherwise the view's getDelSelectedData is sent through the delete-dish
	 * action, or a toast asks the user to choose when that data is null or empty. The list updates
	 * only when the reply reaches onSuccess.
	 */
	@Override
	public void deleteCafeteriaFoods(final ShoppingCarItemView v, boolean delShop) {
			if(delShop){
				LLog.d("","deleteCafeteria");
				showWait();
				try {
					ZApplication.useHttp(
							this,
							HttpRequesterUtil.delShoppingCartByRestaurant(
									Utils.getUserId(this), v.getTag()
											.toString()), "http://www.shop.example/zShoppingcart/3204",
							new HttpResponseHandler("http://www.shop.example/zShoppingcart/3204",
									this, this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				boolean del = true;
				if(v.getDelSelectedData() != null && v.getDelSelectedData().size() != 0){
					del = false;
				}
				if(!del){
					showWait();
					try {
						ZApplication.useHttp(
								this,
								HttpRequesterUtil.delShoppingCartByFood(
										Utils.getUserId(this), v.getDelSelectedData()), "http://www.shop.example/zShoppingcart/3205",
								new HttpResponseHandler("http://www.shop.example/zShoppingcart/3205",
										this, this));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Utils.toastError(getApplicationContext(), "请选择要删除的数据");
				}
			}
	}
	
	/**
	 * 无数据时界面的显示
	 */
	public void invalidSearchSetting(ArrayList<HomeSearchResultBean> resultBeans){
		if (resultBeans != null && resultBeans.size() != 0) {
			if (invalideSearchList == null) {
				invalideSearchList = new ArrayList<HomeSearchResultBean>();
			} else {
				invalideSearchList.clear();
			}
			nodata_img.setVisibility(View.GONE);
			invalideSearchList.addAll(resultBeans);
			invalidSearchAdapter.setData(resultBeans, false, 1);
			// 设置头部信息
			if(invalidSearchListView.getHeaderViewsCount() <= 1 && invalidSearchListView.getHeaderViewsCount() == 0){
				View mHeadView = LayoutInflater.from(this).inflate(R.layout.home_search_invalid_list_headview, null);
				TextView nodata_text = (TextView)mHeadView.findViewById(R.id.nodata_text);
				Utils.setPartTwoTextColorHighlight(nodata_text, "24小时内", "百元红包", getResources().getColor(R.color.tab_bar_select));
				invalidSearchListView.addHeaderView(mHeadView);
				// The header opens the recommendations screen with source "1".
				mHeadView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HighGradeShoppingCarActivity.this, RecommendForYouActivity.class);
						intent.putExtra("source", "1");
						startActivity(intent);
					}
				});
			}
		}
	}
	
	/**
	 * 推荐
	 */
	public void invalidSearchSettingshow(ArrayList<HomeSearchResultBean> resultBeans){
		if (resultBeans != null && resultBeans.size() != 0) {
			if (invalideSearchList == null) {
				invalideSearchList = new ArrayList<HomeSearchResultBean>();
			} else {
				invalideSearchList.clear();
			}
			invalideSearchList.addAll(resultBeans);
			invalidSearchAdapter.setData(resultBeans, false, 1);
			// 设置头部信息
			if(invalidSearchListView.getHeaderViewsCount() <= 1 && invalidSearchListView.getHeaderViewsCount() == 0){
				View mHeadView = LayoutInflater.from(this).inflate(R.layout.home_search_invalid_list_headview, null);
				TextView nodata_text = (TextView)mHeadView.findViewById(R.id.nodata_text);
				Utils.setPartTwoTextColorHighlight(nodata_text, "24小时内", "百元红包", getResources().getColor(R.color.tab_bar_select));
				invalidSearchListView.addHeaderView(mHeadView);
				mHeadView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HighGradeShoppingCarActivity.this, RecommendForYouActivity.class);
						intent.putExtra("source", "1");
						startActivity(intent);
					}
				});
			}
		}else{
			nodata_img.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		HomeSearchResultBean bean = (HomeSearchResultBean) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, HighGradeMenuActivity.class);
		HighGradeTakeout mHighGradeTakeout = new HighGradeTakeout();
		mHighGradeTakeout.setId(bean.getId());
		intent.putExtra("HighGradeTakeout", mHighGradeTakeout);
		startActivity(intent);
	}
	
}
