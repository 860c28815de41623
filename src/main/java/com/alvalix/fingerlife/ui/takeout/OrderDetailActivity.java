/*
 * Prepares a takeout order before submission: it lists the chosen food, works out which delivery
 * address to use, and asks the server to price the order. The address comes from the login state
 * or the last-used address, and currentAddressShowStatus records which of the two is in play.
 * Coordinates come from the address or from a geocoding lookup and land in the static
 * addrMapX/addrMapY, and the pricing request (getOrderDetail) runs after them. Its response fills
 * the prices, coupons, activities, tastes, delivery times and stock flags. On submit, a chain of
 * checks is followed by phone verification and a confirmation dialog from the presenter, then the
 * order request goes out. The result opens the payment screen (request code 18) or the order list.
 */
package com.alvalix.fingerlife.ui.takeout;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FavorableAdapter;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.dialog.DinnerPersonNumberPickerDialog;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.SelectorDialog;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.EntityForJsonParser;
import com.alvalix.fingerlife.entity.Favorable;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OngetTimesLinstener;
import com.alvalix.fingerlife.presenter.OrderDetailPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.MobileValidateActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.ui.users.coupon.CouponsMultiSelectedActivity;
import com.alvalix.fingerlife.utils.Addressdata;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.NoScrollListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides clicks, the activity receives the delivery-time picker callback (getString), the HTTP
 * callbacks (onSuccess, onFailure, dataError) and the dinner-count picker callback. Each
 * HttpResponseHandler it creates passes its request path as the action, and onSuccess uses that
 * action to tell the pricing, verification and submit responses apart.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener,OngetTimesLinstener, HttpResponse,DinnerPersonNumberPickerDialog.OnSelectDinnerNumberListener
{

	private final static String TAG = "OrderDetailActivity";
	public static String userId = "";

	/** 枚举 当前收货地址显示状态 **/
	public enum AddressShowStatus
	{
		/**
		 * The status decides which address is used. getOrderDetail, orderBuilderRequest and
		 * requestTheOrderParams_DDSC take takeAddress for LoginRecord and passedTakeAddress for
		 * LoginPassedRecord, and the other statuses give them no address. getSlantDistance also
		 * reads passedTakeAddress for PassedRecordUnlogin, to get coordinates.
		 */
		EmptyRecord,/*未登录状态且没有可用的已经发生的收货记录*/
		PassedRecordUnlogin,/*未登录状态 但是有可用的已经发生的收货记录*/
		LoginRecord,/*登录状态且有账号中的可用收货地址*/
		LoginPassedRecord,/*登录状态且账号不存在可用收货地址，但是已经发生的收货地址可用*/
		LoginNoneRecord/*登录状态且账号和已发生的地址都不可用时*/
	}

	/**
	 * Starts as EmptyRecord. initView replaces it before any request is made, through the unlogged
	 * branch or through loginUserAddressRefresh.
	 */
	private AddressShowStatus currentAddressShowStatus = AddressShowStatus.EmptyRecord;

	/**
	 * Request code for the remark screen. Its result extra "content" replaces the text of
	 * tv_remark.
	 */
	private static final int REQUESTCODE = 546;
	/**
	 * Request code for the coupon multi-select screen. The returned "selectedCoupons" replace
	 * selectedCouponList, and the order is then priced again.
	 */
	private static final int REQUESTCODE_COUPONS = 547;
	/*orderdetailActivity跳转到手机验证界面*/
	private static final int REQUESTCODE_MOBILE_VALIDATE = 548;
	/*orderdeailActivity跳转到登录界面*/
	private static final int REQUESTCODE_LOGIN = 549;
	/*从OrderDetail点击中心地址进入订单时，地址选择界面选择新的地址返回后的状态跳转*/
	public final static int REQUESTCODE_RE_SELECT_ADDRESS = 550;
	/*从LoginNoneRecord状态返回之后需要添加的地址状态跳转*/
	public final static int REQUESTCODE_ADD_ADDRESS = 551;
	/*未登录状态且没有可用的收货记录时跳转登录*/
	public final static int REQUESTCODE_NOADDR_LOGIN = 552;
	/*未登录状态 但是有可用的已经发生的收货记录时跳转登录*/
	public final static int REQUESTCODE_HASADDR_LOGIN = 553;
	/**
	 * Request code used by setTakeAddrSelectListener tag 3. Its result is handled the same way as
	 * REQUESTCODE_RE_SELECT_ADDRESS: the returned address becomes takeAddress with status
	 * LoginRecord.
	 */
	public final static int REQUESTCODE_SELECT_ADDRESS = 560;
	/**
	 * Longitude (X) and latitude (Y) of the chosen address, with -1 meaning not yet known.
	 * getDistanceOrOrderDetail resets both to -1 before each pricing round. Because the fields are
	 * static, their values are shared by every instance of this activity. Distance calls pass them
	 * as (addrMapY, addrMapX), that is, latitude first.
	 */
	public static double addrMapX = -1;
	public static double addrMapY = -1;

	private ArrayList<Food> foods = null;
	private ImageButton btn_goback = null;
	private NoScrollListView foodListView = null;
	private NoScrollListView order_favorableListView = null;
	private RelativeLayout coupons_layout = null;
	private RelativeLayout ll_selectorLayout = null;
	private TextView tvSelectorCall = null;
	private TextView tvSelectorAddr = null;
	private RelativeLayout ll_InputLayout = null;
	private RelativeLayout ll_time_room = null;
	private ImageButton btn_room_now = null;
	private ImageButton btn_room_over = null;
	private ImageButton btn_invoice = null;
	private RelativeLayout ll_room_remark = null;
	private TextView tv_roomTime = null;
	private TextView tv_remark = null;
	private TextView tv_packMoney = null;
	private TextView tv_newPrice = null;
	private TextView tv_oldPrice = null;
	private TextView tv_roomMoney = null;
	private TextView dispatch_type_price_tip = null;
	private TextView tv_boxMoney = null;
	private Button btn_submit = null;
	private MyAdapter adapter = null;
	private FavorableAdapter mFavorableAdapter = null;
	/**
	 * Kept in step with orderType ("1" when true, "0" when false). orderBuilderRequest sends it as
	 * the pay flag, and the submit response uses it to choose between the payment screen and the
	 * order list.
	 */
	private boolean isOnLineBuy = true;
	private boolean isInvoice = false;
	private SelectorDialog timeDialog = null;
	private DinnerPersonNumberPickerDialog dinnerPersonDialog = null;
	private TakeOutMerchant mTakeOutMerchant = null;
	private String mTakeOutMerchantId = null;
	private Dialog dialog = null;
	private View ll_fp = null;

	/**
	 * Set true by a pricing response whose result is "1500" and set false by any other pricing
	 * result. A new request does not clear it, so an earlier success stands until a later response
	 * reports an error. Submit refuses to go on while it is false.
	 */
	private boolean isGetOrderDetailSuccess = false;
	private View red_line_in_vertical;
	/**
	 * When this holds a coupon with an id, orderBuilderRequest sends that id as its single
	 * couponsId value; otherwise it sends an empty string.
	 */
	public Coupons defaultCoupon;

	private UserInfo userInfo;
	private OrderDetailPresenter presenter;

	private RelativeLayout pay_after_food_received; /*餐后支付（orderType = 0）*/
	private RelativeLayout online_pay_layout; /*在线支付（orderType ＝ 1）*/
	private TextView tv_re;
	private RelativeLayout food_box_layout;//餐盒套餐布局
	private RelativeLayout box_pack_layout;//餐具套餐布局
	private RelativeLayout dispatch_type_layout;//配送方式布局
	private RelativeLayout dispatch_type_layout_2; //配送方式布局2
	private RelativeLayout dispatch_distance_layout; //配送距离
	private TextView dispatch_distance_name;
	private TextView dispatch_real_price;//实际价格
	private TextView dispatch_favorable_price;  //优惠价格布局
	private TextView dispatch_type_name_2;  //配送方式名称
	private RelativeLayout messkit_layout;
	private TextView messkit_tv;
	private TextView couponNameTextView;
	private TextView couponMinusMoneyTextView;
	private TextView send_goods_time_tv;

	/**
	 * getOrderDetail sends this value and then sets it to "0". Every pricing request after the
	 * first therefore sends "0" here, while the chosen coupons travel in the couponsList array.
	 */
	private String couponsId = "";//用来传递给服务器的优惠券id 参数
	private ArrayList<Favorable> activityInfoLists;
	private TextView tv_vipMoney; /*会员免配送费金额*/
	private RelativeLayout vip_dispatch_layout; /*会员单-会员免配送费*/


	/**
	 * These amounts are copied from the latest pricing response and sent back unchanged by
	 * orderBuilderRequest. The order request therefore carries the prices of the most recent
	 * calculation, not values recomputed on the device.
	 */
	private double countPrice; /*原价*/
	private double price;
	private double boxPrice;
	private double dPrice;
	private double packPrice;
	private double vipFreeDprice; /*会员免配送费*/
	private double mapX;
	private double mapY;
	private String washIntroduce;
	private ArrayList<String> messkitList;
	private TakeAddress takeAddress;
	private TakeAddress passedTakeAddress;
	/**
	 * Set from the submit response. If the payment screen comes back cancelled, the re-pay dialog
	 * uses it to reopen payment for the same order.
	 */
	private String payIntentOrderId;//orderId记录
	/**
	 * "1" is online payment and "0" is payment after receipt. initView sets it from the merchant's
	 * isOnlinePay, the two pay toggles in onClick switch it, and getOrderDetail sends it.
	 */
	private String orderType = "1";

	ArrayList<Coupons> couponList = new ArrayList<Coupons>();//优惠券列表
	private ArrayList<Coupons> selectedCouponList = new ArrayList<Coupons>();//选中的优惠券列表
	/**
	 * Taken from the pricing response and passed to the coupon screen as "maxPayValue".
	 */
	private double maxCouponsPrice;

	private ArrayList<String> tasteList = null;
	/**
	 * Maps a phone number to whether it has been verified. An entry is added only when
	 * MobileValidateActivity returns that number. On submit, a number that is absent or false
	 * triggers the verification request instead of the confirmation dialog.
	 */
	private HashMap<String,Boolean> mobileValidateMap = new HashMap<String, Boolean>();
	/**
	 * Delivery-time choices from the pricing response's "dictBtimeList". They feed the time
	 * selector through getTimeLists.
	 */
	private ArrayList<String> dictBtimeList = null;
	/**
	 * Delivery flag from the pricing response, and reset to 0 when geocoding fails. When a
	 * distance is required, flag 2 blocks submit with the out-of-range message and flag 0 blocks
	 * it with the stored or default address error. Flag 3 labels merchant delivery, and flag 1
	 * with a non-empty deliveryDiscount shows the struck-through tip.
	 */
	private int receiveFlag = 0;
	private boolean isSchool = false;
	private boolean isBreakfast = false;
	/**
	 * Holds the last error shown to the user. Several submit checks toast it again instead of a
	 * generic text, so the user keeps seeing the most specific reason.
	 */
	private String errorTipWhenSubmit = "";
	/**
	 * Phone number sent with each pricing request. It follows whichever address is currently shown
	 * and is empty when no usable address exists.
	 */
	private String uploadMobile = "";
	/**
	 * Set by a pricing response that lists any item whose count exceeds its total, and nothing
	 * here sets it back to false. It blocks submit and is returned to the caller under the
	 * "isStock" extra on back.
	 */
	private boolean isStock = false;//商品口库存不足标志符
	/**
	 * The extra "category" also forces flags: 5 sets isSchool and 7 sets isBreakfast. Category 6
	 * switches the labels and the belong value to "6", and category 1 or breakfast shows the
	 * dinner-count row.
	 */
	private int category = 1;/*默认传递的是外卖类型-此参数用于区分订单类型*/

	@Override
	public void initView()
	{
		// The launching intent must carry "Foods", "TakeOutMerchantId" and "TakeOutMerchant";
		// foods and mTakeOutMerchant are used without null checks later on.
		setContentView(R.layout.activity_order_detail);
		presenter = new OrderDetailPresenter(this);
		Bundle bundle = getIntent().getExtras();
		foods = (ArrayList<Food>) bundle.get("Foods");
		mTakeOutMerchantId = bundle.getString("TakeOutMerchantId");
		mTakeOutMerchant = (TakeOutMerchant) getIntent().getSerializableExtra("TakeOutMerchant");
		isSchool = getIntent().getBooleanExtra("isSchool", false);
		isBreakfast = getIntent().getBooleanExtra("isBreakfast", false);
		category = getIntent().getIntExtra("category", 1);
		// The category check runs after the boolean extras are read, so category 5 or 7 turns the
		// flag on even when the matching extra was false or missing.
		if (category==5)
		{
			isSchool = true;
		}else if (category==7)
		{
			isBreakfast = true;
		}

		foodListView = findView(R.id.order_foodListView);
		order_favorableListView = findView(R.id.order_favorableListView);
		couponNameTextView = findView(R.id.coupon_name);
		couponMinusMoneyTextView = findView(R.id.coupon_minus_money);	
		ll_selectorLayout = findView(R.id.ll_have_call_addr);
		online_pay_layout = findView(R.id.online_pay_layout);
		pay_after_food_received = findView(R.id.pay_after_food_received);
		send_goods_time_tv = findView(R.id.send_goods_time_tv);
		tv_roomTime = findView(R.id.tv_roomTime);
		tv_re = findView(R.id.tv_re);
		food_box_layout = findView(R.id.food_box_layout);
		box_pack_layout = findView(R.id.box_pack_layout);
		messkit_layout = findView(R.id.messkit_layout);
		messkit_tv = findView(R.id.messkit_tv);
		/**
		 *  添加判断是否是餐后支付，即用户进入的是否是校园的订单详情
		 * */
		if (isSchool) {  //校园

			// In school mode the pay-after-receipt option is shown, the time and remark labels
			// become delivery wording, and the box and cutlery rows are hidden.
			pay_after_food_received.setVisibility(View.VISIBLE);

			send_goods_time_tv.setText("送货时间：");
			tv_roomTime.setText("立即送货");
			tv_re.setText("送货备注");

			tv_re.setHint("请给店家留言，可输入送货时间等");

			food_box_layout.setVisibility(View.GONE);
			box_pack_layout.setVisibility(View.GONE);
		} else {
			pay_after_food_received.setVisibility(View.GONE);
		}
		// This block runs after the school branch, so for category 6 its labels replace any the
		// school branch set.
		if (category == 6)
		{
			tv_re.setText("洗涤备注");
			box_pack_layout.setVisibility(View.GONE);
			food_box_layout.setVisibility(View.GONE);
			send_goods_time_tv.setText("客户须知");
			tv_roomTime.setText("点击查看并检查衣物");
		}
		// The dinner-count row appears only here; in every other case it keeps the visibility set
		// by the layout.
		if (category==1 || isBreakfast)
		{
			messkit_layout.setVisibility(View.VISIBLE);
		}

		coupons_layout = findView(R.id.coupons_layout);
		tvSelectorCall = findView(R.id.tv_selector_call);
		tvSelectorAddr = findView(R.id.tv_selector_addr);
		ll_InputLayout = findView(R.id.ll_unhave_call_addr);
		ll_time_room = findView(R.id.ll_time_room);
		btn_room_now = findView(R.id.btn_room_now);
		btn_room_over = findView(R.id.btn_room_over);
		btn_invoice = findView(R.id.btn_invoice);
		ll_room_remark = findView(R.id.ll_room_remark);
		tv_packMoney = findView(R.id.tv_packMoney);
		tv_newPrice = findView(R.id.tv_newPrice);
		tv_oldPrice = findView(R.id.tv_oldPrice);
		btn_submit = findView(R.id.btn_submit);
		btn_goback = findView(R.id.ibtn_orderBack);
		tv_remark = findView(R.id.tv_remark);
		tv_roomMoney = findView(R.id.tv_roomMoney);
		dispatch_type_price_tip = findView(R.id.dispatch_type_price_tip);
		dispatch_type_layout = findView(R.id.dispatch_type_layout);

		dispatch_type_layout_2 = findView(R.id.dispatch_type_layout_2);
		dispatch_distance_layout = findView(R.id.dispatch_distance_layout);
		dispatch_distance_name = findView(R.id.dispatch_distance_name);
		dispatch_real_price = findView(R.id.dispatch_real_price);
		dispatch_favorable_price = findView(R.id.dispatch_favorable_price);
		dispatch_type_name_2 = findView(R.id.dispatch_type_name_2);
		red_line_in_vertical = findView(R.id.red_line_in_vertical); 

		tv_boxMoney = findView(R.id.tv_boxMoney);
		ll_fp = findView(R.id.ll_fp);
		// The invoice row is hidden unconditionally. btn_invoice still toggles isInvoice when
		// clicked.
		ll_fp.setVisibility(View.GONE);

		/**
		 * 会员免配送费
		 * */
		vip_dispatch_layout = findView(R.id.vip_dispatch_layout);
		tv_vipMoney = findView(R.id.tv_vipMoney);

		// The merchant's payment mode fixes the starting orderType. In the offline case the two
		// pay buttons also swap backgrounds, so the selected look matches "0".
		if (mTakeOutMerchant.isOnlinePay())
		{
			online_pay_layout.setVisibility(View.VISIBLE);
			orderType = "1";
			isOnLineBuy = true;
		}else {
			online_pay_layout.setVisibility(View.GONE);
			orderType = "0";
			isOnLineBuy = false;
			btn_room_now.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
			btn_room_over.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
		}

		userInfo = Utils.getUserLogin(this);
		// A logged-in user is one whose stored id is non-null and non-empty; that user's addresses
		// come from loginUserAddressRefresh.
		String uid = userInfo.getUserId();
		if (uid!=null && !uid.equals(""))
		{
			/*存在登录信息-更新当前的所有地址信息*/
			loginUserAddressRefresh();
		}else
		{
			/*不存在登录信息-获取最近的可用收货地址（默认显示最近使用的）*/
			passedTakeAddress = Utils.getLastUsedAddress(isSchool ? 5 : 1,this);
			// An unlogged last-used address counts as usable only if both its address and mobile
			// are non-empty. In that case the selector is shown and a click leads to login (tag
			// 2).
			if (passedTakeAddress==null ||passedTakeAddress.getAddress()==null ||passedTakeAddress.getAddress().equals("") || passedTakeAddress.getMobile()==null ||passedTakeAddress.getMobile().equals(""))
			{
				/*不存在可用收货地址*/
				currentAddressShowStatus = AddressShowStatus.EmptyRecord;
				// With no usable address, the input row is shown instead. Tag 2 sends the user to
				// login, or to address selection if a login exists by the time of the click.
				switchTakeAddressUI(false, passedTakeAddress);
				setTakeAddrInputListener(2);
				uploadMobile = "";
			}else {
				/*存在可用的收货地址*/
				currentAddressShowStatus = AddressShowStatus.PassedRecordUnlogin;/*设置当前状态*/
				switchTakeAddressUI(true, passedTakeAddress);/*视图跳转*/
				setTakeAddrSelectListener(2);/*设置收货地址-下单地址选择点击事件*/
				uploadMobile = passedTakeAddress.getMobile();
			}
		}
	}


	/**** 此处判断当前地址使用状态，分为已经登录和未登录时的状态  ([包含登录账号,有无收货地址等条件] 和 [包含历史下单收货地址]) ********/
	public void loginUserAddressRefresh()
	{
		// takeAddress is replaced only when the account has a default address, so a previously
		// chosen takeAddress survives a refresh. The three branches need non-null address, mobile
		// and user name, but unlike initView's unlogged check they do not require non-empty
		// strings.
		userInfo = Utils.getUserLogin(this);
		if (userInfo.getDefaultAddress()!=null )
		{
			takeAddress = userInfo.getDefaultAddress();
		}	
		passedTakeAddress = Utils.getLastUsedAddress(isSchool ? 5 : 1,this);
		/*登录且账户中存在默认可用的收货地址*/
		if (takeAddress!=null && takeAddress.getAddress()!=null && takeAddress.getMobile()!=null && takeAddress.getUserName()!=null)
		{
			currentAddressShowStatus = AddressShowStatus.LoginRecord;/*设置当前状态*/
			switchTakeAddressUI(true, takeAddress);/*视图跳转*/
			setTakeAddrSelectListener(1);/*设置收货地址-下单地址选择点击事件*/
			uploadMobile = takeAddress.getMobile();
		}else if (passedTakeAddress != null && passedTakeAddress.getAddress()!= null && passedTakeAddress.getMobile()!=null && passedTakeAddress.getUserName()!= null)
		{
			/*登录状态，但是账户中没有可用的收货地址；此时选取已经发生过的收货地址并使用*/ 
			currentAddressShowStatus = AddressShowStatus.LoginPassedRecord;/*设置当前状态*/
			switchTakeAddressUI(true, passedTakeAddress);/*视图跳转*/
			setTakeAddrSelectListener(3);/*设置收货地址-下单地址选择点击事件*/
			uploadMobile = passedTakeAddress.getMobile();
		}else
		{
			currentAddressShowStatus = AddressShowStatus.LoginNoneRecord;/*设置当前状态*/
			// With false, switchTakeAddressUI ignores the address argument and only shows the
			// input row.
			switchTakeAddressUI(false, takeAddress);/*视图跳转*/
			setTakeAddrInputListener(1);/*设置收货地址-下单地址选择点击事件*/ 
			uploadMobile = "";
		} 
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// The GeoCoder made in setOthers is destroyed and cleared here, before the superclass
		// teardown.
		if (geoSearch != null)
		{
			geoSearch.destroy();
			geoSearch = null;
		}
		super.onDestroy();
	}

	@Override
	public void setListener()
	{

		btn_room_now.setOnClickListener(this);
		btn_goback.setOnClickListener(this);
		btn_room_over.setOnClickListener(this);
		btn_invoice.setOnClickListener(this);
		ll_room_remark.setOnClickListener(this);
		ll_time_room.setOnClickListener(this);
		messkit_layout.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		online_pay_layout.setOnClickListener(this);
		pay_after_food_received.setOnClickListener(this);
		coupons_layout.setOnClickListener(this);
	}

	@Override
	public void setOthers()
	{
		dictBtimeList = new ArrayList<String>();
		adapter = new MyAdapter();
		foodListView.setAdapter(adapter);
		// The geocoder must exist before getDistanceOrOrderDetail runs at the end of this method,
		// because getSlantDistance may call geocode on the first pass.
		geoSearch = GeoCoder.newInstance();
		geoSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener()
		{

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0)
			{
				
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result)
			{
				Utils.dismissWaitDialog(dialog);
				// When the address cannot be located, no pricing request is sent. receiveFlag
				// becomes 0, so a later submit that needs distance is refused with the stored or
				// default address message.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					//详细地址有误，无法找到精确的经纬度
					Utils.toastError(OrderDetailActivity.this, "系统不能识别当前收货地址，请修改～");	
					receiveFlag = 0;
					if (tv_roomMoney!=null) {
						tv_roomMoney.setText("获取中");
					}
					return;
				}
				String strInfo = String.format("纬度：%f 经度：%f",result.getLocation().latitude, result.getLocation().longitude);
				// Longitude goes into X and latitude into Y, matching how getSlantDistance fills
				// them from a stored address; getOrderDetail then runs with real coordinates.
				addrMapX = result.getLocation().longitude;
				addrMapY = result.getLocation().latitude;
				LLog.d("", "onGetGeoCodeResult 经纬度="+strInfo);
				getOrderDetail();
			}
		});

		// Starts the first pricing round once the adapter and geocoder are ready.
		getDistanceOrOrderDetail();
	}


	/** 是否需要配送距离的计算（包含校园计算的特殊地址） **/
	public boolean isRequireComputeDistance()
	{
		// Apart from school orders, the answer follows what switchTakeAddressUI last showed: false
		// while only the input row is visible, true once an address is shown in the selector.
		if (isSchool)
		{
			/*校园订单不需要配送距离的计算*/
			return false;
		}

		if (ll_InputLayout.getVisibility()==View.VISIBLE && ll_selectorLayout.getVisibility() != View.VISIBLE)
		{
			/*订单状态：输入收货地址*/
			return false;
		}else {
			/*订单状态：选择收货地址*/
			return true;
		}
	}


	/** 计算配送距离或直接计算订单（地址没有经纬度时通过地理编码回调获取） **/
	public void getDistanceOrOrderDetail()
	{
		// The reset keeps coordinates from a previous address out of the new calculation. If no
		// lookup fills them, getOrderDetail computes showDistance as -1 and the row reads
		// "calculating".
		addrMapX = -1;
		addrMapY = -1;
		if (isRequireComputeDistance())
		{
			getSlantDistance();
		}else{
			getOrderDetail();
		} 
	}

	/**
	 * Distance in metres between the address and the merchant, or -1 when coordinates are unknown.
	 * For example, 2350 is shown as 2350/1000.0 = 2.35 formatted with "km", while 850 is shown
	 * with "m".
	 */
	private double showDistance = -1;

	/**
	 *  计算配送距离（和当前选中的地址信息相关）
	 *  获取当前状态，派分两支，一支获取正常地址，一支获取可用的最近使用的订单收货地址（不能获得均为错误状态）
	 */
	public void getSlantDistance()
	{ 
		// An address's stored coordinates are used only when both latitude and longitude are above
		// 0; otherwise the city and address text go to the geocoder, whose callback later calls
		// getOrderDetail. For any other status, only the wait dialog is dismissed and no pricing
		// request is made.
		if (currentAddressShowStatus==AddressShowStatus.LoginPassedRecord || currentAddressShowStatus==AddressShowStatus.PassedRecordUnlogin)
		{
			if (passedTakeAddress!=null && passedTakeAddress.getLatitude()>0 && passedTakeAddress.getLongitude()>0)
			{
				addrMapX = passedTakeAddress.getLongitude();
				addrMapY = passedTakeAddress.getLatitude();
				getOrderDetail();
			} else {
				geoSearch.geocode(new GeoCodeOption().city(passedTakeAddress.getCity()).address(passedTakeAddress.getAddress()));
				LLog.d("getSlantDistance", "-passedAddress");
			}
		}else if (currentAddressShowStatus==AddressShowStatus.LoginRecord)
		{
			if (takeAddress!=null && takeAddress.getLatitude()>0 && takeAddress.getLongitude()>0)
			{
				addrMapX = takeAddress.getLongitude();
				addrMapY = takeAddress.getLatitude();
				getOrderDetail();
			}else {
				geoSearch.geocode(new GeoCodeOption().city(takeAddress.getCity()).address(takeAddress.getAddress()));
				LLog.d("getSlantDistance", "-default address");
			} 
		} else {
			dismissDialog();
			LLog.d("getSlantDistance", "-- none address");
		}
	}
	
	GeoCoder geoSearch = null;
	/** 
	 * 切换收货地址相关UI展示
	 * @param hasTakeAddr
	 * @param address
	 */
	public void switchTakeAddressUI(boolean hasTakeAddr,TakeAddress address)
	{
		// The two layouts this toggles drive isRequireComputeDistance and the submit checks, so it
		// must run whenever the address state changes. The selector text reads "mobile-userName"
		// and the address followed by the street when one exists.
		if (hasTakeAddr)
		{
			ll_InputLayout.setVisibility(View.GONE);
			ll_selectorLayout.setVisibility(View.VISIBLE);
			if (address!=null)
			{
				tvSelectorCall.setText(address.getMobile() +"-" + address.getUserName());
				tvSelectorAddr.setText(address.getAddress()+(address.getStreet()==null ? "" : address.getStreet()));
			}
		}else {
			ll_InputLayout.setVisibility(View.VISIBLE);
			ll_selectorLayout.setVisibility(View.GONE);
		}
	}


	/** 设置收货地址事件 （跳转地址创建界面或者登录界面） 
	 * @param selectTag  1登录：直接修改；2未登录：登录；3登录：选择修改
	 **/
	public void setTakeAddrSelectListener(final int selectTag)
	{
		// Each call replaces the selector's click listener. Tags 1 and 3 both open address
		// selection with belong 5 or 1 but use different request codes, and tag 2 opens login with
		// REQUESTCODE_HASADDR_LOGIN.
		ll_selectorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				if (selectTag==1)
				{
					Intent intent = new Intent(OrderDetailActivity.this,TakeOverAddressActivity.class);
					intent.putExtra("operation", "selectAddress");
					intent.putExtra("belong", isSchool ? 5 : 1);
					startActivityForResult(intent, OrderDetailActivity.REQUESTCODE_RE_SELECT_ADDRESS);
				}else if (selectTag==2) {
					Intent intent = new Intent(OrderDetailActivity.this,LoginActivity.class);
					startActivityForResult(intent, OrderDetailActivity.REQUESTCODE_HASADDR_LOGIN);
				}else if (selectTag==3) {
					Intent intent = new Intent(OrderDetailActivity.this,TakeOverAddressActivity.class);
					intent.putExtra("operation", "selectAddress");
					intent.putExtra("belong", isSchool ? 5 : 1);
					startActivityForResult(intent, OrderDetailActivity.REQUESTCODE_SELECT_ADDRESS);
				}

			}
		});
	}
	
	/** 设置收货地址事件 （跳转地址创建界面或者登录界面）-- 创建添加条目式的收货地址界面
	 * @param tag  1登录：直接添加；2未登录：登录；
	 */
	public void setTakeAddrInputListener(final int tag){
		// Tag 2 checks the userInfo field when the row is clicked, not when the listener is set,
		// so a login saved in userInfo by then leads to address selection instead of login.
		ll_InputLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tag==1)
				{
					Intent intent = new Intent(OrderDetailActivity.this,TakeOverAddressActivity.class);
					intent.putExtra("operation", "selectAddress");
					intent.putExtra("belong", isSchool ? 5 : 1);
					startActivityForResult(intent, OrderDetailActivity.REQUESTCODE_RE_SELECT_ADDRESS);
				}else if (tag==2)
				{
					if (userInfo!=null && userInfo.getUserId()!=null && !userInfo.getUserId().equals(""))
					{
						Intent intent = new Intent(OrderDetailActivity.this,TakeOverAddressActivity.class);
						intent.putExtra("operation", "selectAddress");
						intent.putExtra("belong", isSchool ? 5 : 1);
						startActivityForResult(intent, OrderDetailActivity.REQUESTCODE_RE_SELECT_ADDRESS);
						
					}else
					{
						Intent intent = new Intent(OrderDetailActivity.this,LoginActivity.class);
						startActivityForResult(intent, OrderDetailActivity.REQUESTCODE_NOADDR_LOGIN);
					}
				}
			}
		});
	}
	
	/**
	 * Reads the stored login afresh and returns "" instead of null when there is no login or no
	 * id. orderBuilderRequest sends this as the user id.
	 */
	public String getUserId_2(){
		UserInfo info = Utils.getUserLogin(this);
		if (info==null)
		{
			return "";
		}else {
			if (info.getUserId()==null)
			{
				return "";
			}else {
				return info.getUserId();
			}
		}
	}

	/**
	 * Set false when a pricing request starts and true when its response arrives, whatever the
	 * result. Submit waits for it before it shows the confirmation dialog.
	 */
	boolean computeOrderDone;
	
	/**
	 *  订单计算
	 */
	private void getOrderDetail()
	{
		// belong is assigned in order, so the last matching rule wins: category 6, then breakfast,
		// then school, then "1". For example, isSchool and isBreakfast both true gives "7". Region
		// ids are sent only for the two login statuses; otherwise they go as empty strings.
		computeOrderDone = false;
		String s = ""+category;
		String belong = "1";
		if (isSchool)
		{
			belong = "5";
		}
		if (isBreakfast)
		{
			belong = "7";
		}
		if (category == 6)
		{
			belong = "6";
		}
		TakeAddress tempaddress = null;
		/** 优先上传收货地址行政区域ID信息 **/
		if (currentAddressShowStatus==AddressShowStatus.LoginPassedRecord)
		{
			tempaddress = passedTakeAddress;
		}else if (currentAddressShowStatus==AddressShowStatus.LoginRecord) {
			tempaddress = takeAddress;
		}
		RequestParams params = new RequestParams();
		StringBuffer str2 = new StringBuffer();
		StringBuffer str1 = new StringBuffer("{\"menuList\":[");
		// Items are joined with a comma after every entry but the last, so two foods give
		// [{...},{...}]. An empty list gives [].
		for (int i = 0; i < foods.size(); i++)
		{
			Food food = foods.get(i);
			str1.append("{\"menuId\":").append("\"").append(food.getId()).append("\",");
			str1.append("\"count\":").append(food.getCount());
			str1.append(",\"isCombo\":\"").append(food.getIsCombo()).append("\"");
			str1.append("}");
			if (i != foods.size() - 1)
			{
				str1.append(",");
			}
		}
		str1.append("],");

		/*计算当前的配送距离*/
		showDistance = (addrMapX == -1 || addrMapY == -1) ? -1 : Utils.getLatLngDistance(addrMapY, addrMapX, mTakeOutMerchant.getMapY(), mTakeOutMerchant.getMapX());
		try
		{
			// The body is built as JSON text and then parsed; a parse failure lands in the catch
			// below, so no request is sent and no wait dialog opens.
			str2.append(str1.toString())
			.append("\"cafeteriaId\":").append("\"").append(mTakeOutMerchantId).append("\",")
			.append("\"deviceId\":").append("\"").append(Utils.getDeviceId(this)).append("\",")
			.append("\"version\":").append("\"").append(Utils.getVersion(this)).append("\",")
			.append("\"orderType\":").append("\"").append(orderType).append("\",")
			.append("\"mobile\":").append("\"").append(uploadMobile).append("\",")
			.append("\"belong\":").append("\"").append(belong).append("\",")
			.append("\"areaId\":").append("\"").append(tempaddress==null ? "" : tempaddress.getTakeAreaId()).append("\",")
			.append("\"cityId\":").append("\"").append(tempaddress==null ? "" : tempaddress.getTakeCityId()).append("\",")
			.append("\"provinceId\":").append("\"").append(tempaddress==null ? "" : tempaddress.getTakeProviceId()).append("\",")
			.append("\"couponsId\":").append("\"").append(couponsId).append("\",")
			.append("\"distance\":").append("\"").append(isRequireComputeDistance() ? Utils.getLatLngDistance(addrMapY, addrMapX, 
					mTakeOutMerchant.getMapY(), mTakeOutMerchant.getMapX()) : 0).append("\",")//配送距离
			.append("\"overType\":").append("\"").append("1").append("\",")
			.append("\"userId\":").append("\"").append(Utils.getUserId(this)).append("\",");
			str2.append("\"couponsList\": [");
			// Each selected coupon is added as {"couponsId": id}, with a comma after every entry
			// but the last; with no selection the array stays empty.
			if (selectedCouponList!=null && selectedCouponList.size()>0)
			{
				for (int i = 0; i < selectedCouponList.size(); i++)
				{
					if (i != selectedCouponList.size()-1)
					{
						str2.append("{\"couponsId\": "+"\""+selectedCouponList.get(i).getCouponsId() + "\"},");
					}else {
						str2.append("{\"couponsId\": "+"\""+selectedCouponList.get(i).getCouponsId() + "\"}");
					}
				}
			}
			str2.append("]}");
			LLog.d("", ""+ str2.toString());
			JSONObject obj = new JSONObject(str2.toString());
			params.put("data", obj);
			ZApplication.useHttp(this, params, "http://www.orderapi.example/theOrder/1522", new HttpResponseHandler("http://www.orderapi.example/theOrder/1522", this, this));
			// Set to "0" only after the request is handed off, so this round still sent the
			// previous value.
			couponsId = "0";
			showDialog();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 下单接口
	 * */
	public void orderBuilderRequest()
	{
		// Only LoginPassedRecord and LoginRecord give an address; any other status logs and
		// returns before anything is sent, which also skips showDialog. The prices, remark,
		// delivery time, dinner count, activities and selected coupons all come from the latest
		// pricing response and the current views.
		String cafeteriaId = mTakeOutMerchantId;
		String couponsId = "";
		if (defaultCoupon!=null && defaultCoupon.getCouponsId()!=null)
		{
			couponsId = defaultCoupon.getCouponsId();
		}
		ArrayList<EntityForJsonParser.MenuList> menuLists = new ArrayList<EntityForJsonParser.MenuList>();
		if(foods!=null && foods.size()>0){
			for(Food food: foods){
				EntityForJsonParser.MenuList menu = new EntityForJsonParser().new MenuList();
				menu.count = food.getCount();
				menu.menuId = food.getId();
				menu.isCombo = food.getIsCombo();
				LLog.d("alvalix", "isCombo:" + food.getIsCombo() + ",count:" + food.getCount() +",id:" + food.getId());
				menuLists.add(menu);
			}
		}
		try
		{
			/** 优先上传收货地址行政区域ID信息 **/
			TakeAddress tempaddress = null;
			if (currentAddressShowStatus==AddressShowStatus.LoginPassedRecord)
			{
				tempaddress = passedTakeAddress;
			}else if (currentAddressShowStatus==AddressShowStatus.LoginRecord) {
				tempaddress = takeAddress;
			}else {
				LLog.e("alvalix", "收货地址获取出现异常，此时状态未登录或不存在可用收货地址");
				if (userInfo.getUserId()!=null && !userInfo.getUserId().equals(""))
				{
					LLog.d("alvalix", "currentAddressShowStatus="+currentAddressShowStatus);
					return;
				}else
				{
					LLog.e("alvalix", "登录信息为空异常");
					return;
				}
			}
			// If any region id is missing or empty, Addressdata.TakeAddressGeneId supplies a
			// replacement address object before the ids are read for the request.
			if (tempaddress.getTakeAreaId()==null || tempaddress.getTakeAreaId().equals("")
				|| tempaddress.getTakeCityId()==null || tempaddress.getTakeCityId().equals("")
				|| tempaddress.getTakeProviceId()==null || tempaddress.getTakeProviceId().equals(""))
			{
				Addressdata addData = new Addressdata();
				tempaddress = addData.TakeAddressGeneId(this, tempaddress);
			}
			// Same precedence as in getOrderDetail: category 6 over breakfast over school over
			// "1".
			String belong = "1";
			if (isSchool)
			{
				belong = "5";
			}
			if (isBreakfast)
			{
				belong = "7";
			}
			if (category == 6)
			{
				belong = "6";
			}
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_DDSC(
					addrMapX,addrMapY,Utils.getLatLngDistance(addrMapY, addrMapX,
					mTakeOutMerchant.getMapY(), mTakeOutMerchant.getMapX()), Utils.getDeviceId(this),
					Constant.CHANNEL_ID, Utils.getVersion(this), belong, getUserId_2(), cafeteriaId,
					tempaddress.getUserName(), tempaddress.getMobile(), tempaddress.getTakeAreaId(),
					tempaddress.getTakeCityId(), tempaddress.getTakeProviceId(), 
					tempaddress.getAddress(),tempaddress.getStreet() == null ? "" : tempaddress.getStreet(),
					"1", isOnLineBuy ? "1" : "0", tv_remark.getText().toString().trim(), 
					String.valueOf(countPrice), String.valueOf(price), couponsId,String.valueOf(boxPrice),
					String.valueOf(dPrice), String.valueOf(packPrice), tv_roomTime.getText().toString().trim(), vipFreeDprice,
					menuLists, activityInfoLists, selectedCouponList,
					messkit_tv.getText().toString() == null ? "" : messkit_tv.getText().toString()), "http://www.orderapi.example/theOrder/1533",
					new HttpResponseHandler("http://www.orderapi.example/theOrder/1533", this, this));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		showDialog();
	}


	/** 下单前弹出收货地址确认提示 **/
	public void requestTheOrderParams_DDSC()
	{
		// Opens no request itself. It hands the address plus street to the presenter's
		// confirmation dialog, and for statuses other than the two login ones it logs and returns
		// without showing anything.
		TakeAddress tempaddress = null;
		if (currentAddressShowStatus==AddressShowStatus.LoginPassedRecord)
		{
			tempaddress = passedTakeAddress;
		}else if (currentAddressShowStatus==AddressShowStatus.LoginRecord) {
			tempaddress = takeAddress;
		}else {
			LLog.e("alvalix", "收货地址获取出现异常，此时状态未登录或不存在可用收货地址");
			if (userInfo.getUserId()!=null && !userInfo.getUserId().equals(""))
			{
				LLog.d("alvalix", "currentAddressShowStatus="+currentAddressShowStatus);
				return;
			}else
			{
				LLog.e("alvalix", "登录信息为空异常");
				return;
			}
		}
		presenter.showConfirmAddressDialog(tempaddress.getAddress()+ (tempaddress.getStreet()==null ? "" : tempaddress.getStreet()));
	}



	@Override
	public void addActivity()
	{
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back returns RESULT_OK with "isStock" so the caller learns of stock shortages. A repeat
		// count of 0 limits this to the first key event of a press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent backintent = new Intent();
			backintent.putExtra("isStock", isStock);
			setResult(RESULT_OK, backintent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view)
	{

		// The two pay toggles act only when the mode actually changes. They clear the shown prices
		// and request a new calculation, because the server prices online and pay-after-receipt
		// orders separately.
		switch (view.getId())
		{
		case R.id.btn_invoice:
			// Flips isInvoice and the button's background together.
			if (isInvoice)
			{
				btn_invoice.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
				isInvoice = false;
			} else
			{
				btn_invoice.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
				isInvoice = true;
			}
			break;

		case R.id.btn_room_now:
		case R.id.online_pay_layout:  //在线支付
			if (orderType != null && orderType != "1") {
				btn_room_now.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);
				btn_room_over.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);

				order_favorableListView.setVisibility(View.VISIBLE);//是在线支付时，直接显示优惠活动
				findView(R.id.favorableListViewline).setVisibility(View.VISIBLE);

				isOnLineBuy = true;
				orderType = "1";
				tv_newPrice.setText("");
				tv_oldPrice.setText("");
				getOrderDetail();
			}
			break;
		case R.id.btn_room_over:
		// Switching to pay after receipt hides the activity list, which is shown only for online
		// payment.
		case R.id.pay_after_food_received:  //餐后支付
			if (orderType != null && orderType !="0") {
				btn_room_now.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
				btn_room_over.setBackgroundResource(R.drawable.takeout_theorderdetails_choos_btn_select);

				order_favorableListView.setVisibility(View.GONE);//当不是在线支付时，隐藏满多少减多少（活动）
				findView(R.id.favorableListViewline).setVisibility(View.GONE);

				isOnLineBuy = false;
				orderType ="0";
				tv_newPrice.setText("");
				tv_oldPrice.setText("");
				getOrderDetail();
			}
			break;


		// Same result as the back key: RESULT_OK carrying the current isStock flag.
		case R.id.ibtn_orderBack://返回按钮

			Intent backintent = new Intent();
			backintent.putExtra("isStock", isStock);
			setResult(RESULT_OK, backintent);

			finish();
			break;
		case R.id.ll_room_remark:
			// Opens the remark screen with the current text, the category and the taste list; an
			// empty list is created if no pricing response has supplied tastes yet.
			Intent intent = new Intent(this,OrderDetailRemarkActivity.class);
			intent.putExtra("content", tv_remark.getText().toString().trim());
			intent.putExtra("belong", category);
			if (tasteList==null)
			{
				tasteList = new ArrayList<String>();
			}
			intent.putStringArrayListExtra("taste-list", tasteList);
			startActivityForResult(intent, REQUESTCODE);
			break;

		case R.id.ll_time_room: //送达时间
			// For category 6 the row shows the server "message" saved as washIntroduce, and only
			// when it is non-empty; otherwise it opens the time selector, created once and reused,
			// with the times from the last response.
			if (category == 6)
			{
				if (washIntroduce!=null && !washIntroduce.equals(""))
				{
					showUserIntroduceTipDialog(washIntroduce);
				}
			}else {
				if (timeDialog == null)
				{
					timeDialog = new SelectorDialog(this);
					timeDialog.setCancelable(true);
					timeDialog.setLinstener(this);
				}
				timeDialog.showDialogForTiems(getTimeLists());
			}
			break;

		case R.id.messkit_layout: //用餐人数
			// Nothing opens until a pricing response has filled messkitList. The picker is created
			// once and reused, and its choice comes back through dinnerNumberCallback.
			if (messkitList == null || messkitList.size() == 0)
			{
				break;
			}
			
			if (dinnerPersonDialog == null)
			{
				dinnerPersonDialog = new DinnerPersonNumberPickerDialog(this);
				dinnerPersonDialog.setCancelable(true);
				dinnerPersonDialog.setLinstener(this);
			}
			dinnerPersonDialog.showDialogForTiems(messkitList);
			break;
		case R.id.btn_submit:
			// Clicks within 1000 ms of the previous submit click are ignored. For example, a click
			// 800 ms after the last one returns at once because 800 <= 1000. The checks below run
			// in order and each stops the submit: distance flags, stock, network, a successful
			// calculation, then the address state.
			if (System.currentTimeMillis() - lastClick <= 1000)
			{
				LLog.d(TAG, "点的太快了，");
				return;
			}
			lastClick = System.currentTimeMillis();
			if (isRequireComputeDistance()) {
				/*验证配送距离*/
				if (receiveFlag==2)
				{
					// Flag 2 stops the submit with the out-of-range message; flag 0 repeats the
					// last stored error, or the unrecognized-address message when none is stored
					// yet.
					Utils.toastError(this,"很遗憾超出配送距离~");
					errorTipWhenSubmit = "很遗憾超出配送距离~";
					return;	
				}else if (receiveFlag==0) {
					if (errorTipWhenSubmit==null || errorTipWhenSubmit.length()<=0)
					{
						Utils.toastError(this,"系统不能识别当前收货地址，请修改～");	
						errorTipWhenSubmit = "系统不能识别当前收货地址，请修改～";
						return;	
					}else {
						Utils.toastError(this,errorTipWhenSubmit);				
						return;
					}
				}
			}
			// Stock is checked after distance, so an out-of-range address is reported before a
			// stock shortage.
			if (isStock)
			{
				Utils.toastError(this, "红色菜品库存不足，请查看");
				errorTipWhenSubmit = "红色菜品库存不足，请查看";
				return;
			}
			/*判断网络是否链接*/
			if (!Utils.isConn(this))
			{
				Utils.toastError(this, "网络连接异常,请检查网络连接");
				return;
			}

			// Without a successful calculation the prices are not known, so the last stored error
			// or a generic failure message is shown instead.
			if (!isGetOrderDetailSuccess)
			{
				if (errorTipWhenSubmit!=null && !errorTipWhenSubmit.equals(""))
				{
					Utils.toastError(this, errorTipWhenSubmit);
				}else {
					Utils.toastError(this, "订单相关信息请求失败");
				}
				return;
			}
			/*
			 * 用户未登录，且地址输入框显示，则提示用户先登录或添加地址
			 */
			if (ll_InputLayout.getVisibility()==View.VISIBLE && ll_selectorLayout.getVisibility()!=View.VISIBLE)
			{
				// With only the input row visible, a user who has an id is asked to add an
				// address, and anyone else is sent to login with REQUESTCODE_LOGIN.
				UserInfo userInfo = Utils.getUserLogin(this);
				if (userInfo!=null && userInfo.getUserId()!=null)
				{
					Utils.toastError(this, "您尚未添加收货地址，请添加");
					errorTipWhenSubmit = "您尚未添加收货地址，请添加";
					return;
				}else
				{
					/*跳转至登录按钮*/
					Intent loginintent = new Intent(this,LoginActivity.class);
					startActivityForResult(loginintent,REQUESTCODE_LOGIN);
				}
				return;
			}

			// For the passed-address statuses, a logged-in user's phone must be in
			// mobileValidateMap as true; otherwise the verification request is sent and the submit
			// ends. With a verified phone and a finished calculation, the confirmation dialog
			// opens.
			if (currentAddressShowStatus==AddressShowStatus.LoginPassedRecord || currentAddressShowStatus==AddressShowStatus.PassedRecordUnlogin)
			{
				UserInfo userInfo = Utils.getUserLogin(this);
				if (userInfo!=null && userInfo.getUserId()!=null)
				{
					if (!mobileValidateMap.containsKey(passedTakeAddress.getMobile()))
					{
						/*该手机号还没有验证过-去验证*/
						/*提交验证消息*/
						requestTheOrderParams_DDYZMPD(passedTakeAddress.getMobile());
						return;
					}else {
						boolean validate = mobileValidateMap.get(passedTakeAddress.getMobile());
						if (!validate) {
							/*该手机号还没有验证过-去验证*/
							/*提交验证消息*/
							requestTheOrderParams_DDYZMPD(passedTakeAddress.getMobile());	
							return;
						}
						if (!computeOrderDone)
						{
							LLog.d("", "订单计算未完成");
							return;
						}
						/*增加提示消息*/
						requestTheOrderParams_DDSC();
						return;
					}
				}else
				{
					/*跳转至登录按钮*/
					Intent loginintent = new Intent(this,LoginActivity.class);
					startActivityForResult(loginintent,REQUESTCODE_LOGIN);
				}
				return;
			}

			/******* 有可用的收货地址，且状态为登录状态  *********/
			if (currentAddressShowStatus==AddressShowStatus.LoginRecord)
			{
				// Same phone and calculation checks as above, applied to takeAddress for a
				// logged-in user with a saved account address.
				UserInfo userInfo = Utils.getUserLogin(this);
				if (userInfo!=null && userInfo.getUserId()!=null)
				{
					LLog.d("alvalix", takeAddress==null ?"takeAddress NULL" : takeAddress.getMobile() == null ? "getMobile NULL" :"TakeAddressNotNull MobileNotNull");
					if (!mobileValidateMap.containsKey(takeAddress.getMobile()))
					{
						/*该手机号还没有验证过-去验证*/
						/*提交验证消息*/
						requestTheOrderParams_DDYZMPD(takeAddress.getMobile());
						return;
					}else {
						boolean validate = mobileValidateMap.get(takeAddress.getMobile());
						if (!validate) {
							/*该手机号还没有验证过-去验证*/
							/*提交验证消息*/
							requestTheOrderParams_DDYZMPD(takeAddress.getMobile());
							return;
						}
						if (!computeOrderDone)
						{
							LLog.d("", "订单计算未完成");
							return;
						}
						requestTheOrderParams_DDSC();
					}
				}else
				{
					/*跳转至登录按钮*/
					Intent loginintent = new Intent(this,LoginActivity.class);
					startActivityForResult(loginintent,REQUESTCODE_LOGIN);
				}
			}

			break;
		case R.id.coupons_layout: //优惠券
			// When coupons are already chosen, each coupon in couponList is first unmarked and
			// then marked again if its id matches one in selectedCouponList. For example, with A,
			// B and C listed and B chosen, only B ends with selected 1. The screen opens only if
			// couponList is non-empty.
			Intent intent_coupons = new Intent(this,CouponsMultiSelectedActivity.class);
			if (selectedCouponList!=null && selectedCouponList.size()>0)
			{
				for (Coupons forCoupon : couponList) {
					forCoupon.setSelected(0);//默认不选中
					for (Coupons selectCoupon : selectedCouponList) {
						if (selectCoupon.getCouponsId().equals(forCoupon.getCouponsId()))
						{
							forCoupon.setSelected(1);
						} 
					}
				}
			}
			if (couponList!=null && couponList.size()>0)
			{
				intent_coupons.putExtra("operation", "selectCoupon");
				intent_coupons.putParcelableArrayListExtra("list", couponList);
				intent_coupons.putExtra("belong", ""+category);
				intent_coupons.putExtra("maxPayValue", maxCouponsPrice);
				startActivityForResult(intent_coupons,REQUESTCODE_COUPONS );
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Both buttons of the notice dialog just dismiss it.
	 */
	private void showUserIntroduceTipDialog(String tip)
	{
		final HintMessageDialog hintDialog = new HintMessageDialog(this);
		hintDialog.showDefaultDialogOneButton("用户须知",tip,
				new HintDialogListener() {

			@Override
			public void submitListener() {
				hintDialog.dismiss();
			}

			@Override
			public void cancelListener() {
				hintDialog.dismiss();
			}
		}, "我知道了", true);
	}

	/**
	 * Sends the verification request for the given phone number. The reply is handled in
	 * onSuccess: one result opens MobileValidateActivity and the other goes straight to the
	 * confirmation dialog.
	 */
	public void requestTheOrderParams_DDYZMPD(String mobile)
	{
		try
		{
			ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_DDYZMPD(mobile), "http://www.orderapi.example/theOrder/1504",
					new HttpResponseHandler("http://www.orderapi.example/theOrder/1504", this, this));

		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		showDialog();
	}

	/**
	 * Time of the last accepted submit click, starting at 0, so the first click always passes the
	 * 1000 ms check.
	 */
	long lastClick;
	/**
	 * 处理各子界面的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{ 
		// Results are handled only for RESULT_OK and RESULT_CANCELED. Most OK branches that change
		// the address or coupons end with getDistanceOrOrderDetail, so the prices always match the
		// new state.
		LLog.d("alvalix", "onActivityResult");
		if (resultCode == RESULT_OK)
		{ 
			if (requestCode == REQUESTCODE)
			{
				String content = data.getStringExtra("content");
				tv_remark.setText(content);	
			}else if (requestCode == REQUESTCODE_COUPONS)
			{
				// The selection is cleared and then replaced by the returned list. An empty or
				// missing list falls back to the summary of available coupons, and the order is
				// priced again in both cases.
				if (resultCode==RESULT_OK && data!=null)
				{
					selectedCouponList.clear();
					ArrayList<Coupons> selectedCoupons = data.getParcelableArrayListExtra("selectedCoupons");	
					if (selectedCoupons!=null && selectedCoupons.size()!=0)
					{
						if (selectedCouponList==null)
						{
							selectedCouponList = new ArrayList<Coupons>();
						}
						selectedCouponList.clear();
						selectedCouponList.addAll(selectedCoupons);
						setSelectedCouponsLayout();
					}else
					{
						setAllCouponsLayout();
					}
				}
				getDistanceOrOrderDetail();
			}
			else if (requestCode == REQUESTCODE_MOBILE_VALIDATE)
			{
				LLog.d("alvalix", "requestCode == REQUESTCODE_MOBILE_VALIDATE");
				/*
				 *  手机验证的返回处理
				 */
				if (data != null)
				{
					// Only the number returned by the validation screen is marked verified; the
					// user has to submit again for the check to pass.
					String mobile = data.getStringExtra("phone");
					if (mobile!=null && !mobile.equals(""))
					{
						mobileValidateMap.put(mobile, true);
						LLog.d("alvalix", "requestCode == mobile ==="+mobile);
					}
				}
			}else if (requestCode == REQUESTCODE_LOGIN)
			{
				/*
				 *  地址选择时的登陆返回处理
				 */
				userInfo = Utils.getUserLogin(this);
				// After login, the address status is worked out again from the account and the
				// last-used address, and the order is priced again.
				loginUserAddressRefresh();
				getDistanceOrOrderDetail();
			}else if (requestCode == REQUESTCODE_RE_SELECT_ADDRESS) {
				currentAddressShowStatus = AddressShowStatus.LoginRecord;/*设置当前状态*/
				TakeAddress ontakeAddress = (TakeAddress) data.getSerializableExtra("takeAddress");
				takeAddress = ontakeAddress; 
				switchTakeAddressUI(true, takeAddress);
				uploadMobile = takeAddress.getMobile();
				setTakeAddrSelectListener(1);/*设置收货地址-下单地址选择点击事件*/
				getDistanceOrOrderDetail();
			}else if (requestCode == REQUESTCODE_SELECT_ADDRESS) {
				currentAddressShowStatus = AddressShowStatus.LoginRecord;/*设置当前状态*/
				TakeAddress ontakeAddress = (TakeAddress) data.getSerializableExtra("takeAddress");
				takeAddress = ontakeAddress;
				switchTakeAddressUI(true, ontakeAddress);
				uploadMobile = takeAddress.getMobile();
				setTakeAddrSelectListener(1);
				getDistanceOrOrderDetail();
			}else if (requestCode == REQUESTCODE_ADD_ADDRESS) {
				currentAddressShowStatus = AddressShowStatus.LoginRecord;/*设置当前状态*/
				TakeAddress ontakeAddress = (TakeAddress) data.getSerializableExtra("takeAddress");
				userInfo = Utils.getUserLogin(this);
				takeAddress = ontakeAddress; 
				switchTakeAddressUI(true, takeAddress);
				setTakeAddrSelectListener(1);/*设置收货地址-下单地址选择点击事件*/
				uploadMobile = takeAddress.getMobile();
				getDistanceOrOrderDetail();
			}else if (requestCode == REQUESTCODE_HASADDR_LOGIN) {
				currentAddressShowStatus = AddressShowStatus.LoginPassedRecord;/*设置当前状态*/
				switchTakeAddressUI(true, passedTakeAddress);/*视图跳转*/
				setTakeAddrSelectListener(1);/*设置收货地址-下单地址选择点击事件*/
				uploadMobile = passedTakeAddress.getMobile();
				getDistanceOrOrderDetail();
			}else if (requestCode == REQUESTCODE_NOADDR_LOGIN) {
				// The account's default address, if any, becomes takeAddress. The second check
				// then demands a non-empty address and mobile; if either is missing, status
				// becomes LoginNoneRecord and address selection opens with the re-select request
				// code.
				userInfo = Utils.getUserLogin(this);
				TakeAddress tAddress = userInfo.getDefaultAddress();
				if (tAddress!=null)
				{
					takeAddress = tAddress;
					currentAddressShowStatus = AddressShowStatus.LoginRecord;
					uploadMobile = takeAddress.getMobile();
					getDistanceOrOrderDetail();
				}
				/*登录且账户中存在默认可用的收货地址*/
				if (takeAddress!=null && takeAddress.getAddress()!=null && !takeAddress.getAddress().equals("") && takeAddress.getMobile()!=null && !takeAddress.getMobile().equals(""))
				{
					currentAddressShowStatus = AddressShowStatus.LoginRecord;/*设置当前状态*/
					switchTakeAddressUI(true, takeAddress);/*视图跳转*/
					uploadMobile = takeAddress.getMobile();
					setTakeAddrSelectListener(1);/*设置收货地址-下单地址选择点击事件*/
					getDistanceOrOrderDetail();
				}else {
					/*都无法使用，跳转到填写收货地址界面*/
					currentAddressShowStatus = AddressShowStatus.LoginNoneRecord;/*设置当前状态*/
					Intent intent = new Intent(this,TakeOverAddressActivity.class);
					intent.putExtra("operation", "selectAddress");
					intent.putExtra("belong", isSchool ? 5 : 1);
					startActivityForResult(intent, REQUESTCODE_RE_SELECT_ADDRESS);
				}
			}else if (requestCode == 18) //线上支付-支付界面
			{
				// Code 18 is the payment screen opened from this activity. Breakfast orders hand
				// the order id and type "7" back to the caller; other orders open the order list,
				// where CLEAR_TOP and SINGLE_TOP bring an existing instance to the front instead
				// of stacking a new one.
				if (isBreakfast)
				{
					Intent intent = new Intent();
					if (data!=null)
					{
						String orderId = data.getStringExtra("orderId");
						if (orderId!=null && !orderId.trim().equals(""))
						{
							intent.putExtra("orderId", orderId);
							intent.putExtra("type", "7");
						}
					}
					setResult(RESULT_OK, intent);
					finish();
				}else {
					Intent intent = new Intent(this,TakeOutAndOrderActivity.class);
					intent.putExtra("checkedActivityExtra", "order-list");
					if (data!=null)
					{
						String orderId = data.getStringExtra("orderId");
						if (orderId!=null && !orderId.trim().equals("")) {
							intent.putExtra("orderId", orderId);
							intent.putExtra("type", isSchool ? "5" : "1");
							intent.putExtra("category", category);
						}
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}
			}
		}else if (resultCode == RESULT_CANCELED)
		{
			// When payment is cancelled, the dialog lets the user reopen payment for
			// payIntentOrderId (or go to the order list when no id is stored) or stay here, which
			// prices the order again.
			if (requestCode == 18)
			{
				final HintMessageDialog dialog = new HintMessageDialog(this, R.style.hint_normal_dialog);
				dialog.showHintDialogForSetHead("您刚刚提交了一个订单，是否重新下单？", new HintDialogListener()
				{
					@Override
					public void submitListener()
					{
						dialog.dismiss();
						if (payIntentOrderId != null && !payIntentOrderId.equals("")) {
							Intent intent = new Intent(OrderDetailActivity.this,OrderPayActivity.class);
							intent.putExtra("orderId", payIntentOrderId);
							String title = "指动订单";
							intent.putExtra("name", title);
							intent.putExtra("description", "");
							OrderDetailActivity.this.startActivityForResult(intent, 18);
						}else {
							Intent intent = new Intent(OrderDetailActivity.this,TakeOutAndOrderActivity.class);
							intent.putExtra("checkedActivityExtra", "order-list");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							OrderDetailActivity.this.startActivity(intent);
							OrderDetailActivity.this.finish();
						}
					}

					@Override
					public void cancelListener()
					{
						getDistanceOrOrderDetail();
						dialog.dismiss();

					}
				}, "重新下单", "继续支付");
			}else if (requestCode == REQUESTCODE_RE_SELECT_ADDRESS) {
				/** 此种状态下需要再次判断是登录还是未登录*/
				if (takeAddress==null)
				{
					/*重新获取最近收货地址-重新判断登录与否状态*/
					takeAddress = null;
					// When no account address was chosen, both addresses are dropped and the
					// status is worked out from scratch, as after a login.
					passedTakeAddress = null;
					loginUserAddressRefresh();
				}
				// The order is priced again even when takeAddress was kept.
				getDistanceOrOrderDetail();
			}
		}   
	}

	/**
	 * Never returns null, so the selector always receives a list, empty before the first response.
	 */
	public List<String> getTimeLists()
	{
		if (dictBtimeList != null)
		{
			return dictBtimeList;
		}
		return new ArrayList<String>();
	}

	@Override
	public void getString(String str)
	{
		// Called by the time selector: the dialog closes and the chosen text goes into
		// tv_roomTime, which orderBuilderRequest later sends.
		if (timeDialog != null && timeDialog.isShowing())
		{
			timeDialog.dismiss();
		}
		tv_roomTime.setText(str);
	}

	/**
	 * Shows the number of available coupons, or nothing when the list is empty, and clears the
	 * discount amount. It does nothing if couponList is null.
	 */
	private void setAllCouponsLayout()
	{
		if (couponList!=null)
		{
			if (couponList.size()>0)
			{
				couponNameTextView.setText("有"+couponList.size()+"张可用优惠券");
			}else {
				couponNameTextView.setText("");
			}
			couponMinusMoneyTextView.setText("");
		}
	}

	/**
	 * Sums the face values of the chosen coupons. For example, coupons of 5 and 3 give a count of
	 * 2 and "-￥" followed by 8 formatted by getFormatMoney.
	 */
	private void setSelectedCouponsLayout()
	{
		if (selectedCouponList!=null)
		{
			double couponTotalFaceValue = 0;
			for (Coupons selectCoupon : selectedCouponList) {
				couponTotalFaceValue+=selectCoupon.getFacevalue();
			}
			couponNameTextView.setText("已选中使用"+selectedCouponList.size()+"张优惠券");
			couponMinusMoneyTextView.setText("-￥"+Utils.getFormatMoney(couponTotalFaceValue));
		}
	
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String action)
	{
		// A transport failure only closes the wait dialog; computeOrderDone and
		// isGetOrderDetailSuccess keep their values, so submit stays blocked until a later
		// response arrives.
		dismissDialog();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action)
	{
		// The action string says which request answered: pricing, phone verification or order
		// submission.
		LLog.d("", "response==>" + response.toString());
		if (action.equals("http://www.orderapi.example/theOrder/1522"))
		{
			// Marked done before the result is checked, so an error response also ends the wait
			// that submit checks.
			computeOrderDone = true;
			String resultString = response.optString("result");
			if (resultString.equals("1500"))
			{
				isGetOrderDetailSuccess = true;
				washIntroduce = response.optString("message");
				price = response.optDouble("price");
				tv_newPrice.setText("总计¥" + Utils.getFormatMoney(price));
				countPrice = response.optDouble("costPrice");
				maxCouponsPrice = response.optDouble("maxCouponsPrice");
				// The saving line appears only when the cost price is above the final price. For
				// example, costPrice 30 and price 25 show "已优惠" with 5 formatted.
				if (countPrice-price > 0) {
					tv_oldPrice.setVisibility(View.VISIBLE);
					tv_oldPrice.setText("已优惠" + Utils.getFormatMoney(countPrice-price)+"元");
				}else {
					tv_oldPrice.setVisibility(View.GONE);
				}
				LLog.d("OrderDetailActivity", "costPrice="+countPrice+",price="+price);
				response.optDouble("sPrice");

				boxPrice =  response.optDouble("boxPrice");
				packPrice =  response.optDouble("packPrice");
				tv_boxMoney.setText("¥" + boxPrice);
				tv_packMoney.setText("¥" + packPrice);


				dPrice = response.optDouble("dPrice");
				tv_roomMoney.setText("¥" + dPrice);		
				receiveFlag = response.optInt("receiveFlag");

				/** 验证配送范围 **/ 
				if (isRequireComputeDistance()) {
					// These texts overwrite the fee set just above, but only when a distance is
					// required: flag 0 shows "获取中" and flag 2 shows the out-of-range text.
					if (receiveFlag==0)
					{
						tv_roomMoney.setText("获取中");
					}else if (receiveFlag==2) 
					{
						tv_roomMoney.setText("超出配送范围");
					}
				}

				int isVip = response.optInt("isVip");
				vipFreeDprice = response.optDouble("vipFreeDprice");
				// The member discount row is hidden for out-of-range orders even when isVip is 1.
				if (isVip==1 && receiveFlag != 2)
				{
					vip_dispatch_layout.setVisibility(View.VISIBLE);
					tv_vipMoney.setText(" - ￥"+Utils.getFormatMoney(vipFreeDprice));
				}else
				{
					vip_dispatch_layout.setVisibility(View.GONE);
				}
				if (!isSchool){
					/**   0表示显示配送方式，1表示显示配送距离/方式 **/
					int dpriceDisplay = response.optInt("dpriceDisplay");
					// dpriceDisplay 0 shows only the plain delivery row; 1 shows the distance row
					// and the second delivery row with merchant or platform delivery text chosen
					// by receiveFlag 3. Other values leave all three rows unchanged. School orders
					// skip this block entirely.
					if (dpriceDisplay==0)
					{
						dispatch_type_layout.setVisibility(View.VISIBLE);
						dispatch_type_layout_2.setVisibility(View.GONE);
						dispatch_distance_layout.setVisibility(View.GONE);
					}else if (dpriceDisplay==1) {
						dispatch_type_layout.setVisibility(View.GONE);
						dispatch_type_layout_2.setVisibility(View.VISIBLE);
						dispatch_distance_layout.setVisibility(View.VISIBLE);
						if (showDistance==-1)
						{
							dispatch_distance_name.setText("配送距离：计算中...");
						}else if (showDistance>=1000) {
							dispatch_distance_name.setText("配送距离："+Utils.getFormatMoney(showDistance/1000.0)+"km");
						}else {
							dispatch_distance_name.setText("配送距离："+Utils.getFormatMoney(showDistance)+"m");
						}
						if (receiveFlag == 3) {//商户配送
							dispatch_type_name_2.setText("商户配送");
						}else {
							dispatch_type_name_2.setText("指动配送");
						}

						// The highlighted price, discount label and strike line are set first and
						// then adjusted. freeDprice 0 shows a plain grey fee; below originDprice
						// shows the reduction, for example originDprice 5 and freeDprice 2 give
						// "减配送费" with 2; equal shows "(免)". A freeDprice above originDprice keeps
						// the defaults and the label's previous text.
						dispatch_real_price.setTextColor(getResources().getColor(R.color.tab_bar_select));
						dispatch_favorable_price.setVisibility(View.VISIBLE);
						red_line_in_vertical.setVisibility(View.VISIBLE);
						if (response.optDouble("freeDprice") == 0)
						{
							dispatch_real_price.setText("￥"+Utils.getFormatMoney(dPrice));
							dispatch_real_price.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
							dispatch_favorable_price.setVisibility(View.GONE);
							red_line_in_vertical.setVisibility(View.GONE);
						}else if (response.optDouble("freeDprice") < response.optDouble("originDprice") )
						{
							dispatch_real_price.setText("￥"+Utils.getFormatMoney(dPrice));
							dispatch_favorable_price.setText("减配送费￥"+ Utils.getFormatMoney(response.optDouble("freeDprice")));
						}else if (response.optDouble("freeDprice") == response.optDouble("originDprice"))
						{
							dispatch_real_price.setText("￥"+Utils.getFormatMoney(dPrice));
							dispatch_favorable_price.setText("(免)");
						}

					}
				}

				tv_roomMoney.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
				mapX = response.optDouble("mapx");
				mapY = response.optDouble("mapy");
				// Read again from the same response, so the value is the same as before.
				receiveFlag = response.optInt("receiveFlag");
				String deliveryDiscount = response.optString("deliveryDiscount");
				dispatch_type_price_tip.setVisibility(View.GONE);
				/*1：指动配送*/
				if (receiveFlag==1 && deliveryDiscount!=null && !"".equals(deliveryDiscount.trim()))
				{
					/*显示配送信息*/
					dispatch_type_price_tip.setVisibility(View.VISIBLE);
					dispatch_type_price_tip.setText(deliveryDiscount);
					// The strike-through flag is OR-ed into the existing paint flags, so other
					// flags on the text stay set.
					dispatch_type_price_tip.getPaint().setFlags(dispatch_type_price_tip.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					dispatch_type_price_tip.setTextColor(getResources().getColor(R.color.tab_bar_select));
				}

				JSONArray peopleNumListArray = response.optJSONArray("peopleNumList");
				// The dinner-count choices are replaced only when the response has a non-empty
				// list; otherwise the previous choices stay.
				if (peopleNumListArray!=null && peopleNumListArray.length()>0)
				{
					if (messkitList==null)
					{
						messkitList = new ArrayList<String>();
					}else {
						messkitList.clear();
					}

					for (int i = 0; i < peopleNumListArray.length(); i++) {
						String pObj = peopleNumListArray.optString(i);
						messkitList.add(pObj);
					}
				}

				JSONArray foodArray = response.optJSONArray("menuList");
				if (foodArray != null && foodArray.length() > 0)
				{
					// The returned menu replaces foods in place, the same list the adapter reads,
					// so notifyDataSetChanged redraws it. Any item whose count exceeds its total
					// sets isStock and is drawn in the highlight colour by the adapter.
					foods.clear();
					for (int i = 0; i < foodArray.length(); i++)
					{
						JSONObject obj = foodArray.optJSONObject(i);
						String menuId = obj.optString("menuId");
						String title = obj.optString("title");
						double menuPrice = obj.optDouble("menuPrice");
						int count = obj.optInt("count");
						//用来区分套餐
						String isCombo = obj.optString("isCombo");

						int total = obj.optInt("total");
						if (count>total)
						{
							isStock = true;
						}
						Food food = new Food();
						food.setCount(count);
						food.setId(menuId);
						food.setSales(count);
						food.setTitle(title);
						food.setPrice(menuPrice);
						food.setIsCombo(isCombo);
						food.setTotal(total);
						foods.add(food);
					}
					adapter.notifyDataSetChanged();
				}

				JSONArray arry = response.optJSONArray("activeInfo");
				if (arry != null && arry.length() > 0)
				{
					// Activities are sent back with the submit call. A response without them hides
					// the list and drops the old entries in activityInfoLists.
					if(activityInfoLists == null){
						activityInfoLists = new ArrayList<Favorable>();
					}else{
						activityInfoLists.clear();
					}

					for (int i = 0; i < arry.length(); i++)
					{
						JSONObject obj = arry.optJSONObject(i);
						String logo = obj.optString("logo");
						String subtractName = obj.optString("subtractName");
						double cutPrice = obj.optDouble("cutPrice");
						Favorable mFavorable = new Favorable();
						mFavorable.setCutPrice(cutPrice);
						mFavorable.setId(obj.optString("subtractId"));
						mFavorable.setLogo(logo);
						mFavorable.setName(subtractName);
						mFavorable.setFullPrice(obj.optDouble("fullPrice"));
						activityInfoLists.add(mFavorable);
					}
					mFavorableAdapter = new FavorableAdapter(this, activityInfoLists);
					order_favorableListView.setAdapter(mFavorableAdapter);

					order_favorableListView.setVisibility(View.VISIBLE);
					findView(R.id.favorableListViewline).setVisibility(View.VISIBLE);
				}else {
					order_favorableListView.setVisibility(View.GONE);
					findView(R.id.favorableListViewline).setVisibility(View.GONE);
					activityInfoLists = null;
				}
				JSONArray tasteArray = response.optJSONArray("dictTasteList");
				// Tastes and delivery times are replaced only by non-empty arrays, so a response
				// without them keeps the earlier choices.
				if (tasteArray!=null && tasteArray.length()>0)
				{
					if (tasteList==null)
					{
						tasteList = new ArrayList<String>();
					}else {
						tasteList.clear();
					}
					for (int i = 0; i < tasteArray.length(); i++) {
						JSONObject jsonObject = tasteArray.optJSONObject(i);
						tasteList.add(jsonObject.optString("dictName"));
					}
				}

				JSONArray dictBtimeArray = response.optJSONArray("dictBtimeList");
				if (dictBtimeArray !=null && dictBtimeArray.length()>0)
				{
					if (dictBtimeList==null)
					{
						dictBtimeList = new ArrayList<String>();
					}else {
						dictBtimeList.clear();
					}
					for (int i = 0; i < dictBtimeArray.length(); i++) {
						JSONObject jsonObject =dictBtimeArray.optJSONObject(i);
						dictBtimeList.add(jsonObject.optString("requireTime"));
					}
				}			

				JSONArray couponsAvailable = response.optJSONArray("couponsAvailable");
				// A non-empty array replaces couponList and shows the coupon row. An empty one
				// hides the row but keeps the old entries in couponList.
				if (couponsAvailable!=null && couponsAvailable.length()>0)
				{
					coupons_layout.setVisibility(View.VISIBLE);
					if (couponList==null)
					{
						couponList = new ArrayList<Coupons>();
					}else {
						couponList.clear();
					}
					for (int i = 0; i < couponsAvailable.length(); i++) {
						JSONObject object = couponsAvailable.optJSONObject(i);
						Coupons coupons = new Coupons();
						coupons.setCouponsId(object.optString("couponsId"));
						coupons.setMincharge(object.optInt("mincharge"));
						coupons.setFacevalue(object.optDouble("facevalue"));
						coupons.setIsact(object.optInt("isact"));
						coupons.setCouponsNo(object.optString("couponsNo"));
						coupons.setBeginTime(object.optString("beginTime"));
						coupons.setType(object.optInt("type"));
						coupons.setEndTime(object.optString("endTime"));
						coupons.setCouponsName(object.optString("couponsName"));
						coupons.setStatus(object.optInt("status"));
						coupons.setOverlay(object.optInt("isOverLay"));
						coupons.setBelong(""+object.optString("belong"));						
						couponList.add(coupons);	
					}
					coupons_layout.setVisibility(View.VISIBLE);
				}else 
				{
					coupons_layout.setVisibility(View.GONE);
				}

				JSONArray selectedCouponArray = response.optJSONArray("couponsList");
				// The server's chosen coupons are matched by id against couponList and marked
				// selected; ids not in couponList are skipped. Without such an array only the
				// summary is shown, and selectedCouponList keeps its entries, which the next
				// pricing request sends again.
				if (selectedCouponArray!=null && selectedCouponArray.length()>0)
				{
					if (selectedCouponList==null)
					{
						selectedCouponList = new ArrayList<Coupons>();
					}else {
						selectedCouponList.clear();
					}

					for (int i = 0; i < selectedCouponArray.length(); i++) {
						JSONObject object = selectedCouponArray.optJSONObject(i);
						String couponIds = object.optString("couponsId");
						for (Coupons forCoupons : couponList) {
							if (couponIds!=null && couponIds.equals(forCoupons.getCouponsId()))
							{
								forCoupons.setSelected(1);
								selectedCouponList.add(forCoupons);
							}
						}
					}
					setSelectedCouponsLayout();	
				}else {
					setAllCouponsLayout();
				}

			} else
			{
				// The server's error text is toasted and stored, so later submit checks repeat it.
				Utils.toastError(this, response.optString("error").trim()
						.toString());
				isGetOrderDetailSuccess = false;
				errorTipWhenSubmit = response.optString("error").trim()
						.toString();
			}
			dismissDialog();
		}else if (action.equals("http://www.orderapi.example/theOrder/1504")) {
			/*检测验证结果*/
			String resultString = response.optString("result");
			dismissDialog();
			// Result "1503" opens phone validation only while an address is shown, passing the
			// mobile of the status's address; for PassedRecordUnlogin that mobile stays "". Result
			// "1504" goes straight to the confirmation dialog; other results only close the wait
			// dialog.
			if (resultString.equals("1503"))
			{
				/*正在跳转手机验证界面*/
				Intent intent = new Intent(this,MobileValidateActivity.class);
				String mobile = "";
				if (ll_InputLayout.getVisibility()==View.VISIBLE && ll_selectorLayout.getVisibility()!=View.VISIBLE){
					//no thing to do
				}else {
					if (currentAddressShowStatus==AddressShowStatus.LoginPassedRecord)
					{
						mobile=passedTakeAddress.getMobile();
					}else if (currentAddressShowStatus==AddressShowStatus.LoginRecord) {
						mobile=takeAddress.getMobile();
					}
					intent.putExtra("validate-mobile", true);
					intent.putExtra("mobile", mobile);
					startActivityForResult(intent, REQUESTCODE_MOBILE_VALIDATE);
				}

			}else if (resultString.equals("1504"))
			{
				/*直接上传订单信息建立订单*/
				requestTheOrderParams_DDSC();
			}
		}else if (action.equals("http://www.orderapi.example/theOrder/1533")) {
			LLog.e("", "theOrder/1503theOrder/1503theOrder/1503theOrder/1503");
			String resultString = response.optString("result");
			if (resultString.equals("1500"))
			{
				/*更新地址-保存到历史记录中*/
				if (currentAddressShowStatus==AddressShowStatus.LoginRecord)
				{
					// A successful order saves the address used as the last-used one, keyed 5 for
					// school and 1 otherwise, so the next unlogged visit can offer it.
					Utils.saveLastUsedAddress(isSchool ? 5 : 1,takeAddress, this);
				}else if (currentAddressShowStatus==AddressShowStatus.LoginPassedRecord) {
					Utils.saveLastUsedAddress(isSchool ? 5 : 1,passedTakeAddress, this);
				}
				// Online orders open the payment screen with request code 18, whose result
				// onActivityResult handles, and the order id is stored for a possible retry.
				if (isOnLineBuy) {
					// Same precedence as the calculation request: category 6, then breakfast,
					// then school.
					String belong = "1";//外卖
					if (category == 6)
					{
						belong = "6";
					}else if (isBreakfast)
					{
						belong = "7";
					}else if(isSchool)
					{
						belong = "5";
					}
					Intent intent = new Intent(this,OrderPayActivity.class);
					payIntentOrderId = response.optString("orderId");
					intent.putExtra("orderId", payIntentOrderId);
					String title = "指动订单";
					intent.putExtra("name", title);
					intent.putExtra("description", "");
					intent.putExtra("belong", belong);
					this.startActivityForResult(intent, 18);		
				}else
				{
					// Pay-after-receipt breakfast orders open the detail page chosen by Utils with
					// type "7"; other orders open the order list with the new order id, and this
					// screen closes.
					if (isBreakfast)
					{
						payIntentOrderId = response.optString("orderId");
						Intent detailIntent = new Intent(this,
								Utils.getSelectedOrderDetailPageClass(false));
						detailIntent.putExtra("orderId", payIntentOrderId);
						String type = "7";
						detailIntent.putExtra("type", type);
						this.startActivity(detailIntent);
						finish();
					}else {
						Intent intent = new Intent(this,TakeOutAndOrderActivity.class);
						intent.putExtra("checkedActivityExtra", "order-list");
						payIntentOrderId = response.optString("orderId");
						intent.putExtra("orderId", payIntentOrderId);
						intent.putExtra("type", isSchool ? "5" : "1");
						intent.putExtra("category", category);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						this.startActivity(intent);
						finish();
					}
				}
				dismissDialog();
			}
			else
			{
				Utils.toastError(this, response.optString("error").trim()
						.toString());
				errorTipWhenSubmit = response.optString("error").trim()
						.toString();
				dismissDialog();

			}

		}
	}

	@Override
	public void dataError(int result, JSONObject response)
	{
		// A data error only closes the wait dialog, like a transport failure.
		dismissDialog();
	}

	/**
	 * Caches the three text views of a recycled row so getView does not look them up again.
	 */
	class ViewHolder
	{
		TextView title;
		TextView price;
		TextView count;
	}

	/**
	 * Reads the activity's foods list directly, so replacing its contents in onSuccess and calling
	 * notifyDataSetChanged updates the rows.
	 */
	public class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return foods != null ? foods.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return foods.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(OrderDetailActivity.this).inflate(
						R.layout.list_item_orderdetail_foods, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_food_item_title);
				holder.count = (TextView) convertView
						.findViewById(R.id.tv_food_item_count);
				holder.price = (TextView) convertView
						.findViewById(R.id.tv_food_item_price);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(foods.get(position).getTitle());
			holder.count.setText("x" + foods.get(position).getCount());
			holder.price.setText("¥" + Utils.getFormatMoney(foods.get(position).getPrice()));

			// Items whose count exceeds the stock total are drawn in the highlight colour, the
			// same condition that sets isStock.
			if (foods.get(position).getCount()>foods.get(position).getTotal())
			{
				holder.title.setTextColor(getResources().getColor(R.color.tab_bar_select));
			}else
			{
				holder.title.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
			}  
			return convertView;
		}

	}

	@Override
	public void dinnerNumberCallback(String dinnerNumberString)
	{
		// The chosen count is written to messkit_tv, and orderBuilderRequest sends that text with
		// the order.
		if (dinnerPersonDialog != null && dinnerPersonDialog.isShowing())
		{
			dinnerPersonDialog.dismiss();
		}
		messkit_tv.setText(dinnerNumberString);
	}


}
