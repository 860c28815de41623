/*
 * Shows one points-redeemable goods item received as the "goods" Intent extra, lets the user pick
 * a delivery address, and sends a redemption request for it. initView must run before setListener
 * and setOthers, because both use the views it looks up. The delivery address lives in
 * takeAddress. It is filled from the logged-in user's default address in loginUserAddressRefresh,
 * or from the address picker in onActivityResult, and switchTakeAddressUI mirrors it on screen.
 * The submit button checks takeAddress before exchangeEntityGoods posts the request. onSuccess
 * then matches the response by its URI and closes the screen when the result code is "1500".
 */
package com.alvalix.fingerlife.ui.integral;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 订单详情/填写订单Activitiy
 */
public class IntegralOrderDetailActivity extends BaseActivity implements
		View.OnClickListener, HttpResponse {
	private TextView title, description, price, old_price, tv_newPrice;
	private TextView tv_oldPrice;
	private ImageView icon;
	private TitleView titleView;
	private Button btn_submit;
	private EditText edit_bak;
	/**
	 * Goods item read from the Intent; its title, summary, integral, image, id and price fill the
	 * screen and the request.
	 */
	private IntegralGoodsBean bean;

	private UserInfo userInfo;
	/**
	 * Current delivery address, null until a default address or a picker result sets it; submit
	 * needs its mobile and address to be non-null.
	 */
	private TakeAddress takeAddress;

	private static final int MsgShowDialog = 17;
	private static final int MsgDismissDialog = 18;
	/**
	 * Wait dialog, null until the first showDialog call creates it; later calls reuse the same
	 * instance.
	 */
	private Dialog dialog = null;
	
	/**
	 * 当前填写/选择的 收货地址 状态，外部标识
	 */
	public static enum AddressShowStatus {
		/**
		 * Used when the default address has a non-null address, mobile and user name;
		 * LoginNoneRecord covers every other case.
		 */
		LoginRecord,    		//有收货地址记录
		LoginNoneRecord,    	//登录状态并 无收货地址记录
	}
	private AddressShowStatus currentAddressShowStatus = AddressShowStatus.LoginNoneRecord; 
	
	Handler dialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MsgShowDialog:
				dialog = Utils.showWaitDialog(IntegralOrderDetailActivity.this);
				break;
			case MsgDismissDialog:
				dismissDialog();
				break;
			default:
				break;
			}
		};
	};

	
	
	/*新增联系人 组件*/ 
	private RelativeLayout ll_selectorLayout = null,ll_InputLayout=null;
	private TextView tvSelectorCall = null,tvSelectorAddr=null;
	/**
	 * onActivityResult accepts only results that carry this request code together with RESULT_OK.
	 */
	public static final int REQUESTCODE_RE_SELECT_ADDRESS = 550;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_integral_order_detail);
		bean = (IntegralGoodsBean) getIntent().getSerializableExtra("goods");
		if (bean == null) {
			finish();
		}
		titleView = (TitleView) findView(R.id.titleView);
		titleView.setTitleText("订单详情");
		// Title button 1 is hidden, so only the left button's click handler in setListener
		// matters.
		titleView.getTitleButton(1).setVisibility(View.GONE);
		
		tv_newPrice = (TextView) findView(R.id.tv_newPrice);
		icon = (ImageView) findView(R.id.icon);
		title = (TextView) findView(R.id.title);
		description = (TextView) findView(R.id.description);
		price = (TextView) findView(R.id.price);
		edit_bak = (EditText) findView(R.id.edit_bak);
		title.setText(bean.getTitle());
		description.setText(bean.getSummary());
		price.setText(bean.getIntegral() + " 积分");
		// Both fields show the same integral cost, since the order holds a single item; for
		// example 500 gives "500 积分" and "合计：500 积分".
		tv_newPrice.setText("合计：" + bean.getIntegral() + " 积分");
		ZApplication.setImage(bean.getImgRoute2(), icon, true, null);
		btn_submit = (Button) findView(R.id.btn_submit);
		/**
		 * 收货地址 组件
		 */
		ll_selectorLayout = (RelativeLayout) findView(R.id.ll_have_call_addr);
		ll_InputLayout = (RelativeLayout) findView(R.id.ll_unhave_call_addr);
		tvSelectorCall = (TextView) findView(R.id.tv_selector_call);
		tvSelectorAddr = (TextView) findView(R.id.tv_selector_addr);
	}
	/**
	 * Time of the last accepted submit click; it starts at 0, so the first click always passes the
	 * 2-second check.
	 */
	long lastClick = 0;
	@Override
	public void setListener() {
		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View v) {
				switch (v.getId()) {
				case R.id.left_button:
					IntegralOrderDetailActivity.this.finish();
					break;
				case R.id.right_button:
					break;
				}
			}
		});

		btn_submit.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		/**
		 * 设置收货地址
		 */
		loginUserAddressRefresh();
	}
	
	
	/**
	 * Returns the logged-in user's id, or "" when there is no login or no id, so callers never get
	 * null.
	 */
	public String getUserId_2() {
		UserInfo userLogin = Utils.getUserLogin(this);
		if (userLogin == null){
			return "";
		}
		if(userLogin.getUserId() == null){
			return "";
		}
		return userLogin.getUserId() ==null?"":userLogin.getUserId();
	}
	
	/**
	 * 请求订单 数据参数
	 */
	public void requestTheOrderParams_DDSC(){
	}
	
	
	
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(IntegralOrderDetailActivity.this);
	}

	/**
	 * --------------------------------------------
	 * 收货地址组件模块，会根据 登录状态记录，决定显示哪些/选择新增or编辑 收货地址
	 * --------------------------------------------
	 */
	/**
	 * 登录化情况下 模块 用户地址的展示、切换、选择等
	 */
	public void loginUserAddressRefresh(){
		/**
		 * 验证当前用户 取出该用户的 收货 地址信息记录？
		 */
		userInfo = Utils.getUserLogin(this);
		// Only a present default address overwrites takeAddress, so an address already held is
		// kept when the user has no default.
		if(userInfo.getDefaultAddress() != null){
			takeAddress = userInfo.getDefaultAddress();
		}
		// An address counts as complete only if address, mobile and user name are all non-null;
		// otherwise the input prompt layout is shown.
		if( takeAddress == null || 
				takeAddress.getAddress() == null ||
				takeAddress.getMobile() == null ||
				takeAddress.getUserName() == null
				){
			//无 本地址记录
			currentAddressShowStatus = AddressShowStatus.LoginNoneRecord;
			switchTakeAddressUI(false,takeAddress);
		}else{
			//有 本地址记录
			currentAddressShowStatus = AddressShowStatus.LoginRecord;
			switchTakeAddressUI(true,takeAddress);
		}
		
		/**
		 * 设置地址切换监听响应
		 */
		setTakeAddrSelectListener();
		
	}
	
	/**
	 * 收货地址 切换地址展示逻辑
	 * @param showSelectLayout 显示地址选择的Layout（ll_selectorLayout），否则完善地址Layout（ll_InputLayout）
	 * @param myTakeAddr 对应的 需要展示在 ll_selectorLayout 中的地址 “快递地址对象”
	 */
	public void  switchTakeAddressUI(boolean showSelectLayout, TakeAddress myTakeAddr){
		if(showSelectLayout){
			//有 收货地址信息
			ll_InputLayout.setVisibility(View.GONE);
			ll_selectorLayout.setVisibility(View.VISIBLE);
			if(myTakeAddr != null){
				// The contact line is mobile, then "-", then the name; for example mobile M and
				// name N give "M-N".
				tvSelectorCall.setText(
						myTakeAddr.getMobile() 
						+ "-"
						+ myTakeAddr.getUserName());
				// Parts are joined with no separator, and a null street is left out;
				// exchangeEntityGoods sends the same string.
				tvSelectorAddr.setText(
						myTakeAddr.getProvince() 
						+ myTakeAddr.getCity()
						+ myTakeAddr.getArea() 
						+ myTakeAddr.getAddress() 
						+ (myTakeAddr.getStreet() == null? "" : myTakeAddr.getStreet()));
			}
		}else{
			//无 收货地址
			ll_InputLayout.setVisibility(View.VISIBLE);
			ll_selectorLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置收货地址的 展示，单击 转入 “地址选择界面”的逻辑
	 */
	public void  setTakeAddrSelectListener(){
		// Both layouts open the same picker in "selectAddress" mode with belong 1; the chosen
		// address comes back through onActivityResult.
		ll_selectorLayout.setOnClickListener(new View.OnClickListener() {
   			@Override
   			public void onClick(View v) {
   				Intent intent = new Intent(IntegralOrderDetailActivity.this,
   						TakeOverAddressActivity.class);
   				intent.putExtra("operation", "selectAddress");
   				intent.putExtra("belong",1);
   				startActivityForResult(intent,REQUESTCODE_RE_SELECT_ADDRESS);
   			}
   		});
		
		ll_InputLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntegralOrderDetailActivity.this,
						TakeOverAddressActivity.class);
				intent.putExtra("operation", "selectAddress");
				intent.putExtra("belong",1);
				startActivityForResult(intent,REQUESTCODE_RE_SELECT_ADDRESS);
			}
		});
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// 两次提交间隔不足2秒时忽略
			if (System.currentTimeMillis() -lastClick <= 2000){
				LLog.d("OrderDetailActivity", "点的太快了，");
				return ;
			}else{
				lastClick =System.currentTimeMillis();
			}
			// Only mobile and address are checked here; the user name is not.
			if (takeAddress == null || takeAddress.getMobile() == null
					|| takeAddress.getAddress() == null) {
				Utils.toastError(this, "请填写收货地址信息");
			} else {
				exchangeEntityGoods(bean);
			}
			break;
		}

	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if (resultCode == RESULT_OK &&(requestCode == REQUESTCODE_RE_SELECT_ADDRESS)) {
			 TakeAddress takeAddress =(TakeAddress) data.getSerializableExtra("takeAddress");
			 this.takeAddress = takeAddress;
			 // A picked address always switches to the selector layout and replaces any default
			 // address loaded earlier.
			 switchTakeAddressUI(true, this.takeAddress);
		 }
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable t,
			String uri) {
		// A failed request only closes the wait dialog; no message is shown.
		dismissDialog();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int action, String uri) {
		dismissDialog();
		// The dialog is closed before this check, so an empty response ends the request silently.
		if (response == null || response.toString().equals("")) {
			return;
		}
		LLog.d("", "" + response.toString());
		// Only the exchange request is handled here. Result "1500" shows a success toast and
		// closes the screen; any other result shows the server's "error" text.
		if (uri.equals("http://www.shop.example/integral/1234")) {
			if (response.optString("result").equals("1500")) {
				Utils.toastError(this, "兑换成功");
				finish();
			} else
				Utils.toastError(this, response.optString("error"));
			
		}
	}

	@Override
	public void dataError(int result, JSONObject json) {
		dismissDialog();

	}

	@Override
	public void showDialog() {
		if (dialog != null) {
			if (!dialog.isShowing())
				dialog.show();
		} else
			dialog = Utils.showWaitDialog(this);
	}

	@Override
	public void dismissDialog() {
		Utils.dismissWaitDialog(dialog);
	}
	
	
	/**
	 * 实物兑换 请求参数 userId 用户id mobile 收货人电话 integral 兑换积分 goodsId 商品id
	 * 以及 快递地址、备注、价格
	 */
	private void exchangeEntityGoods(IntegralGoodsBean bean) {
		try {
			// The same URI string identifies the request and is given to the handler, which lets
			// onSuccess pick out this response. The remark is sent trimmed.
			ZApplication.useHttp(
					this,
					HttpRequesterUtil.exchangeEntityGoods(
							Utils.getUserId(this),
							takeAddress.getMobile(), bean.getIntegral(),
							bean.getId(),
							takeAddress.getProvince()
									+ takeAddress.getCity()
									+ takeAddress.getArea()
									+ takeAddress.getAddress()
									+ (takeAddress.getStreet() == null? "" : takeAddress.getStreet()      )
									,
							edit_bak.getText().toString() == null ? ""
									: edit_bak.getText().toString().trim(),
									bean.getPrice()),
							"http://www.shop.example/integral/1234", new HttpResponseHandler(
							"http://www.shop.example/integral/1234", this, this));
			// The dialog is shown only after the request has been handed to useHttp; if building
			// the request throws, the exception is printed and no dialog appears.
			showDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
