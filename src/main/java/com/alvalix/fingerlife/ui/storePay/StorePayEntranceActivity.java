/*
 * Lets the user enter a bill total and an optional amount excluded from discounts at a store,
 * picks the best discount rule and coupon, and submits the payment. initView wires the listeners
 * and sends the init request. The init reply in onSuccess fills the rule and coupon lists and runs
 * compute. After that, every edit, toggle and coupon choice runs compute again, which rewrites the
 * shared fields totalPrice, noFavorPrice, mostFavorSubtract, coupons, availableCouponList and the
 * button text. Submit needs a logged-in user and enablePay, then sends the confirm request, whose
 * success opens StoreOrderPayActivity.
 */
package com.alvalix.fingerlife.ui.storePay;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.ArrivalSubtract;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.presenter.BasePresenter;
import com.alvalix.fingerlife.ui.BasePresenterActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.ui.users.coupon.CouponsListActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.StoreFavarateView;
import com.alvalix.fingerlife.view.TitleView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own HttpResponse, so both requests report to the same onSuccess and
 * onFailure, which tell them apart by the action string.
 */
public class StorePayEntranceActivity extends BasePresenterActivity<BasePresenter> implements HttpResponse {
	Button submit;
	private TitleView titleView;
	TextView no_faver_on_off;
	LinearLayout no_favorable_layout;
	EditText edit_total_price;
	EditText edit_nofavor_price;
	LinearLayout if_show_no_fav_layout;
	LinearLayout favorable_content_layout;
	RelativeLayout coupons_layout;
	TextView coupon_minus_money;
	TextView coupon_name;
	CheckBox compons_checkbox;
	
	/**
	 * Parsed from the total field by compute and sent, formatted, on submit.
	 */
	private double totalPrice; // 总金额
	private double noFavorPrice;// 不参与优惠金额
	/**
	 * Overwritten with the return value of every compute call; submit sends whatever the last call
	 * produced.
	 */
	private double finalPayPrice;//最终支付金额
	
	private ArrayList<String> orderIdList;
	
	//-----------优惠-------------
	ArrayList<ArrivalSubtract> achieveAccountSubtractList;
	
	/**
	 * The discount rule with the largest saving; set to null at the start of each compute that
	 * passes enablePay, and its id is sent on submit.
	 */
	ArrivalSubtract mostFavorSubtract = null;
	String cafeteriaId;
	//-----------优惠券-------------
	ArrayList<Coupons> couponList = new ArrayList<Coupons>();
	/**
	 * Rebuilt only by compute(false); it holds the coupons whose minimum charge is met and is null
	 * when none qualify.
	 */
	ArrayList<Coupons> availableCouponList = null;
	/**
	 * The coupon in use: compute(false) sets it to the qualifying coupon with the largest face
	 * value, and onActivityResult sets it to the user's choice.
	 */
	Coupons coupons = null;
	// 初始化请求是否成功
	boolean hasRequstInit = false;
	/**
	 * Request code for the coupon picker; 17 is used for login and 18 for the order payment
	 * screen.
	 */
	private static final int REQUESTCODE_COUPONS = 547;
	@Override
	protected void manageActivity() {
		AppManager.getAppManager().addActivity(this);
	}
	@Override
	protected Class<? extends BasePresenter> getPresenterClass() {
		return null;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUESTCODE_COUPONS){
			if (resultCode == RESULT_OK) {
				if(data!=null){
					String couponsId = data.getStringExtra("couponsId");
					if (couponsId.trim().equals("0")) {
						coupon_name.setText("");
						// If the box was checked, setChecked fires the checkbox listener, which
						// runs compute(false) before the compute(true) below.
						compons_checkbox.setChecked(false);
						finalPayPrice = compute(true);
					} else {
						Coupons tempCoupons = null;
						// No break, so if several entries share the id the last one wins.
						for (Coupons coupons : availableCouponList) {
							if (couponsId.equals(coupons.getCouponsId())) {
								tempCoupons = coupons;
							}
						}
						// An id not in the list leaves the earlier coupon and price unchanged.
						if (tempCoupons != null) {
							coupon_name.setText("" + tempCoupons.getCouponsName());
							coupons_layout.setVisibility(View.VISIBLE);
							// Checking first may fire compute(false) through the listener and
							// re-pick the best coupon; the assignment after it puts the user's
							// choice back before compute(true).
							compons_checkbox.setChecked(true);
							coupons = tempCoupons;
							finalPayPrice = compute(true);
						}
					}
				}else{
					// With coupons null and selectCoupons true, compute subtracts nothing and
					// leaves the coupon row's visibility as it is.
					coupons=null;
					finalPayPrice = compute(true);
				}
			}
		}else if(requestCode==17){
			// Back from login (code 17): the init request is sent again with the user id, which
			// may have been empty on the first call.
			finalPayPrice = compute(false);
			requestArrivalInit(cafeteriaId, Utils.getUserId(this));
		}
	}
	
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_store_pay_entrance);
		titleView=(TitleView) findViewById(R.id.titleView);
		
		cafeteriaId = getIntent().getStringExtra("id");
		// A missing id only shows a toast; the screen stays open and the init request is still
		// sent with it.
		if(cafeteriaId==null||cafeteriaId.equals("")){
			Utils.toastError(this, "未知餐厅信息");
		}
		
		// Title button 1 is handled as right_button below and opens the payment explanation page.
		Button button=titleView.getTitleButton(1);
		button.setText("买单说明");
		button.setTextColor(getResources().getColor(R.color.white));
		button.setBackgroundDrawable(null);
		
		no_faver_on_off = (TextView) findViewById(R.id.no_faver_on_off);
		no_favorable_layout = (LinearLayout) findViewById(R.id.no_favorable_layout);
		edit_total_price = (EditText) findViewById(R.id.edit_total_price);
		edit_nofavor_price = (EditText) findViewById(R.id.edit_nofavor_price);
		if_show_no_fav_layout = (LinearLayout) findViewById(R.id.if_show_no_fav_layout);
		favorable_content_layout = (LinearLayout) findViewById(R.id.favorable_content_layout);
		coupons_layout = (RelativeLayout) findViewById(R.id.coupons_layout);
		submit = (Button) findViewById(R.id.submit);
		coupon_name = (TextView) findViewById(R.id.coupon_name);
		coupon_minus_money = (TextView) findViewById(R.id.coupon_minus_money);
		compons_checkbox = (CheckBox) findViewById(R.id.compons_checkbox);
		
		achieveAccountSubtractList = new ArrayList<ArrivalSubtract>();
		findViewById(R.id.first_focus_layout).requestFocus();

		if_show_no_fav_layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Hiding the section zeroes the excluded amount; setText("") also fires that
				// field's watcher, which computes again.
				if (no_favorable_layout.getVisibility() == View.VISIBLE) {
					no_favorable_layout.setVisibility(View.GONE);
					no_faver_on_off.setBackgroundResource(R.drawable.no_fav_on);
					noFavorPrice = 0;
					edit_nofavor_price.setText("");
					finalPayPrice = compute(false);
				} else {
					no_favorable_layout.setVisibility(View.VISIBLE);
					no_faver_on_off.setBackgroundResource(R.drawable.no_fav_off);
				}

			}
		});
		
		// 发送初始化请求,传入餐厅的id
		requestArrivalInit(cafeteriaId, Utils.getUserId(this));
		
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View view) {
				switch (view.getId()) {
				case R.id.left_button:
					finish();
					break;
				case R.id.right_button:
					Intent intent=new Intent(StorePayEntranceActivity.this,ActivitiesWebViewActivity.class);
					intent.putExtra("title", "买单说明");
					intent.putExtra("url", "http://www.payhost.example/wapArrival/arrivalExplain");
					intent.putExtra("isFullPath", true);
					intent.putExtra("isTitleBarShown", true);
					startActivity(intent);
				break;

				default:
					break;
				}
				
			}
		});
		//-----------输入框监听------------
		edit_total_price.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setText calls inside the validation re-enter this watcher with the corrected
				// text; the nesting ends once the text needs no further change, for example "007"
				// becomes "07" and then "7".
				isValidInputNumber(edit_total_price);
				finalPayPrice = compute(false);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}

		});
		edit_nofavor_price.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isValidInputNumber(edit_nofavor_price);
				finalPayPrice = compute(false);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		//-------------提交-------------
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//----------判断登陆---------
				String userId = Utils.getUserId(StorePayEntranceActivity.this);
				// Without a user id the user is sent to login with request code 17;
				// onActivityResult then recomputes and re-runs init.
				if (userId == null || "".equals(userId)) {
					Intent intent = new Intent(StorePayEntranceActivity.this, LoginNewsActivity.class);
					startActivityForResult(intent, 17);
				} else {
					// enablePay(true) shows the reason as a toast when payment is not allowed.
					if (enablePay(true)) {
						String subtractId = "";
						if (mostFavorSubtract != null) {
							subtractId = mostFavorSubtract.getId();
						}
						String couponsId = "";
						// The coupon id is sent only while the box is checked, even though compute
						// may have picked a coupon.
						if (compons_checkbox.isChecked() && coupons != null) {
							couponsId = coupons.getCouponsId();
						}
						requestArrivalConfirmPay(cafeteriaId, userId, 
								Utils.getFormatMoney(totalPrice), Utils.getFormatMoney(noFavorPrice),
								subtractId, couponsId, Utils.getFormatMoney(finalPayPrice));
					}
				}
			}
		});
				
		
		compons_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking clears only the shown deduction; compute(false) then re-picks the
				// coupon and, when the box is checked, subtracts its face value.
				if(!isChecked){
					coupon_minus_money.setText("");
				}
				finalPayPrice = compute(false);
			}
		});
		coupons_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StorePayEntranceActivity.this, CouponsListActivity.class);
				// The picker opens only when some coupon qualifies; otherwise the tap does
				// nothing.
				if (availableCouponList != null && availableCouponList.size() > 0) {
					intent.putExtra("operation", "selectCoupon");
					intent.putParcelableArrayListExtra("list", availableCouponList);
					// The casts make both branches Serializable so one putExtra overload fits;
					// with no selected coupon, or an empty belong, the Integer 1 is sent.
					intent.putExtra("belong", coupons != null && !"".equals(coupons.getBelong()) ? (Serializable)coupons.getBelong() : (Serializable)1);
					startActivityForResult(intent, REQUESTCODE_COUPONS);
				}
			}
		});
	}
	/**
	 * 限定输入的金额最多两位小数，并校验不参与优惠金额不大于消费总额
	 * @param editText
	 */
    public void isValidInputNumber(EditText editText) {
    	// Cuts the text to two decimals ("12.345" becomes "12.34"), turns "." into "0." and drops
    	// a leading zero not followed by a point ("05" becomes "5", while "0.5" stays).
    	String s = editText.getText().toString();
    	if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3).toString();
                editText.setText(s);
                editText.setSelection(s.length());
            }
        }
        // substring(0) is the whole trimmed text, so this matches only a lone point.
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            editText.setText(s);
            editText.setSelection(2);
        }

        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            // The trimmed length is above 1 here, so the character at index 1 exists.
            if (!s.toString().substring(1, 2).equals(".")) {
                editText.setText(s.substring(1));
                editText.setSelection(1);
            }
        }
        String totalText = edit_total_price.getText().toString();
        String noFavorPriceText = edit_nofavor_price.getText().toString();
        // The excluded amount cannot be typed before a total; once a total exists, an excluded
        // amount above it is replaced by the total, so total 50 and excluded 60 become 50.
        if(editText==edit_nofavor_price){
        	//先判断消费总额这里有没有输入
        	if( (totalText==null|| totalText.equals("")) && !noFavorPriceText.equals("")){
        		edit_nofavor_price.setText("");
        		Utils.toastError(this, "请先输入消费总额");
        	}else{
        		//------------不参与优惠金额不能大于总消费价格--------------
        		double totalPrice=0;
        		if(totalText!=null && !"".equals(totalText)){
        			totalPrice = Double.parseDouble(edit_total_price.getText().toString());
        		}
        		double noFavorPrice=0;
        		if(noFavorPriceText!=null && !"".equals(noFavorPriceText)){
        			noFavorPrice = Double.parseDouble(edit_nofavor_price.getText().toString());
        		}
        		if(noFavorPrice>totalPrice){
        			edit_nofavor_price.setText(edit_total_price.getText());
        			Utils.toastError(this, "不参与优惠金额不能大于消费总额");
        		}
        	}
        }else if(editText==edit_total_price){
        	// Lowering the total below the excluded amount clears the excluded field instead of
        	// capping it.
        	double totalPrice=0;
    		if(totalText!=null && !"".equals(totalText)){
    			totalPrice = Double.parseDouble(edit_total_price.getText().toString());
    		}
    		double noFavorPrice=0;
    		if(noFavorPriceText!=null && !"".equals(noFavorPriceText)){
    			noFavorPrice = Double.parseDouble(edit_nofavor_price.getText().toString());
    		}
    		if(noFavorPrice>totalPrice){
    			edit_nofavor_price.setText("");
    		}
        }
    }
    
    /** 是否可以支付 */
	public boolean enablePay(boolean submit) {
		// Returns true only after a successful init, with a non-empty total, and with either an
		// empty excluded field or both amounts non-negative and excluded ≤ total. The submit flag
		// only controls the toasts: compute calls with false and stays silent.
		if (hasRequstInit) {
			// 要判断所有键盘输入数值的合法性
			String edit_total_price_Str = edit_total_price.getText().toString();
			String edit_nofavor_price_Str = edit_nofavor_price.getText().toString();
			if (edit_total_price_Str == null || edit_total_price_Str.equals("")) {
				if (submit) {
					Utils.toastError(this, "请输入消费总额");
				}
			} else if (edit_nofavor_price_Str == null || edit_nofavor_price_Str.equals("")) {
				// An empty excluded field is accepted without the negative check on the total.
				return true;
			} else {
				double edit_total_price_num = Double.parseDouble(edit_total_price.getText().toString());
				double edit_nofavor_price_num = Double.parseDouble(edit_nofavor_price.getText().toString());
				// 首先判断是否有负数输入，如果有负数输入，则报错
				if (edit_total_price_num < 0 || edit_nofavor_price_num < 0) {
					if (submit) {
						Utils.toastError(this, "金额不允许输入负数");
					}
				} else if (edit_nofavor_price_num > edit_total_price_num) {
					if (submit) {
						Utils.toastError(this, "优惠金额输入错误");
					}
				} else {
					return true;
				}
			}
		} else if (submit) {
			Utils.toastError(this, "初始化请求失败");
		}
		return false;
	}
	
	private void clearStoreFavarateViewFreePrice(){
		if (favorable_content_layout.getChildCount() > 0) {
			for (int i = 0; i < favorable_content_layout.getChildCount(); i++) {
				// The cast holds because onSuccess fills this layout with StoreFavarateView
				// children only.
				StoreFavarateView view = (StoreFavarateView) favorable_content_layout.getChildAt(i);
				view.setFreePrice(0);
			}
		}
	}
	
	/**
	 * 计算支付
	 * 
	 * @param selectCoupons
	 *            是否保留已选优惠券 true--for 优惠券
	 */
	public double compute(boolean selectCoupons) {
		// Every rule view's saving is reset first; the best one is marked again further down.
		clearStoreFavarateViewFreePrice();
		double finalPayPrice;
		// 如果不能交易的话
		if (!enablePay(false)) {
			// Not payable: the button shows no amount, 0 is returned and the rule and coupon
			// choices are left untouched.
			submit.setText("确认支付");
			finalPayPrice = 0;
		} else {
			// 初始化
			mostFavorSubtract = null;
			// With false, the coupon choice and list are dropped and rebuilt below; with true, the
			// ones from before are kept as they are.
			if (!selectCoupons) {
				coupons = null;
				if (availableCouponList != null)
					availableCouponList.clear();
				availableCouponList = null;
			}
			totalPrice = 0;
			// 先拿到消费总额
			String totalText = edit_total_price.getText().toString();
			if (totalText != null && !"".equals(totalText)) {
				totalPrice = Double.parseDouble(edit_total_price.getText().toString());
			}
			noFavorPrice = 0;
			// 不参与优惠的金额
			String noFavorPriceText = edit_nofavor_price.getText().toString();
			if (noFavorPriceText != null && !"".equals(noFavorPriceText)) {
				noFavorPrice = Double.parseDouble(edit_nofavor_price.getText().toString());
			}
			// Only the part not excluded counts toward discount rules; total 150 with 30 excluded
			// gives 120.
			double favorPrice = totalPrice - noFavorPrice;
			// 算面值优惠，可用的所有面值
			if (favorPrice > 0 && achieveAccountSubtractList != null && achieveAccountSubtractList.size() > 0) {
				for (int i = 0; i < achieveAccountSubtractList.size(); i++) {
					ArrivalSubtract tempSubtract = achieveAccountSubtractList.get(i);
					// Type 1 saves favorPrice × (1 − discount), so 0.8 on 120 saves 24; type 0
					// saves cutPrice once favorPrice reaches fullPrice.
					if (tempSubtract.getSubtractType() == 1) {// 折扣
						tempSubtract.setFaverPrice(favorPrice * (1 - tempSubtract.getDiscount()));// 折扣减免的金额 = 参与优惠金额*(1-折扣)
					} else if (tempSubtract.getSubtractType() == 0) {// 满减
						if (favorPrice >= tempSubtract.getFullPrice()) {
							tempSubtract.setFaverPrice(tempSubtract.getCutPrice());
						} else {
							// 未满足满减条件，不再计算后续优惠
							break;
						}
					}
					// 拿到有效的减免最大值
					if (mostFavorSubtract == null) {
						if (tempSubtract.getFaverPrice() > 0) {
							mostFavorSubtract = tempSubtract;
						}
					} else if (tempSubtract.getFaverPrice() > mostFavorSubtract.getFaverPrice()) {
						mostFavorSubtract = tempSubtract;
					}
				}
			} else if (favorPrice <= 0) {
				clearStoreFavarateViewFreePrice();
			}
			// 最优面值优惠，减完后继续计算优惠券
			double realFavorPrice = 0;
			// 在界面上标记最优惠的面值
			if (mostFavorSubtract != null) {
				realFavorPrice = mostFavorSubtract.getFaverPrice();
				String id = mostFavorSubtract.getId();
				// The view whose tag equals the rule id shows the saving, and all the others show
				// 0.
				for (int i = 0; i < favorable_content_layout.getChildCount(); i++) {
					StoreFavarateView view = (StoreFavarateView) favorable_content_layout.getChildAt(i);
					if (id.equals(view.getTag())) {
						view.setFreePrice(mostFavorSubtract.getFaverPrice());
					} else {
						view.setFreePrice(0);
					}
				}
			}
			// 优惠券的计算用原价减去面值优惠后的值
			double couponsTotalPrice = totalPrice - realFavorPrice;
			// 优惠券
			if (!selectCoupons) {
				// Collects every coupon whose minimum charge is met and keeps the one with the
				// largest face value; on equal values the first stays.
				for (int i = 0; i < couponList.size(); i++) {
					Coupons tempCoupons = couponList.get(i);
					if (couponsTotalPrice >= tempCoupons.getMincharge()) {
						if (availableCouponList == null)
							availableCouponList = new ArrayList<Coupons>();
						availableCouponList.add(tempCoupons);
						if (coupons == null) {
							coupons = tempCoupons;
						} else if (tempCoupons.getFacevalue() - coupons.getFacevalue() > 0) {
							coupons = tempCoupons;
						}
					}
				}
			}
			// coupons是可用的面值最大的优惠券
			finalPayPrice = couponsTotalPrice;
			// The coupon name is shown even when the box is unchecked; the face value is
			// subtracted only while it is checked.
			if (coupons != null) {
				coupon_name.setText("" + coupons.getCouponsName());
				coupons_layout.setVisibility(View.VISIBLE);
				if (compons_checkbox.isChecked()) {
					finalPayPrice = finalPayPrice - coupons.getFacevalue();
					coupon_minus_money.setText("-\uffe5" + Utils.getFormatMoney((coupons.getFacevalue())));
				}
			} else {
				// With selectCoupons true, a missing coupon leaves the row as it was.
				if (!selectCoupons)
					coupons_layout.setVisibility(View.GONE);
			}
			// 可能是负数
			if (finalPayPrice <= 0) {
				// A coupon larger than the remaining amount would give a negative price, so the
				// price is floored: 15 with a 20 coupon gives 0.01.
				finalPayPrice = 0.01;
			}
			// 显示最终支付金额
			submit.setText("确认支付 ￥" + Utils.getFormatMoney(finalPayPrice));
		}
		// This local value is returned; every caller stores it in the finalPayPrice field.
		return finalPayPrice;
	}
	
	/**确认消费初始化，返回可用的优惠和可用优惠券列表 */
	public void requestArrivalInit(String cafeteriaId, String userId) {
		// The reply arrives in onSuccess or onFailure with the same URL as its action; encoding or
		// JSON errors are only printed, and hasRequstInit keeps its value.
		RequestParams paramsHead = HttpRequesterUtil.requestArrivalInitParams(cafeteriaId, userId);
		try {
			ZApplication.useHttp(this, paramsHead, "http://www.payhost.example/arrival/3601", new HttpResponseHandler("http://www.payhost.example/arrival/3601", this,this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**确认最终支付 */
	public void requestArrivalConfirmPay(String cafeteriaId, String userId, String totalPrice, String noFavorablePrice, String subtractId, String couponsId, String finalPrice) {
		// The amounts arrive already formatted by the submit handler; the reply is handled in
		// onSuccess under this action.
		RequestParams paramsHead = HttpRequesterUtil.requestArrivalConfirmParams(cafeteriaId, userId, totalPrice,
				noFavorablePrice, subtractId, couponsId, finalPrice);
		try {
			ZApplication.useHttp(this, paramsHead, "http://www.payhost.example/arrival/3602", new HttpResponseHandler("http://www.payhost.example/arrival/3602", this,this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
		// This log line is written for failures of either request; only an init failure clears
		// hasRequstInit.
		LLog.e("Arrival_Init_ACT", "arrival/3601");
		if(action.equals("http://www.payhost.example/arrival/3601")) {
			hasRequstInit = false;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
		LLog.d("Arrival_Init_ACT", ""+response.toString());
		if (action.equals("http://www.payhost.example/arrival/3601")) {
			// 初始化
			if (!"3600".equals(response.optString("result"))) {
				hasRequstInit = false;
				Utils.toastError(this, response.optString("error"));
			}else{
				hasRequstInit = true;
				//-----------优惠---------------
				JSONArray data = response.optJSONArray("arrivalSubtract");
				// Rules and their views are replaced only when the array is non-empty; otherwise
				// the earlier list and views stay.
				if (data != null && data.length() > 0) {
					Gson gson=new Gson();
					Type type=new TypeToken<List<ArrivalSubtract>>(){}.getType();
					List<ArrivalSubtract> gsonList=gson.fromJson(data.toString(), type);
					achieveAccountSubtractList.clear();
					achieveAccountSubtractList.addAll(gsonList);
					favorable_content_layout.removeAllViews();
					//------------显示优惠----------
					for (int i = 0; i < achieveAccountSubtractList.size(); i++) {
						ArrivalSubtract subtract = achieveAccountSubtractList.get(i);
						StoreFavarateView storeFavarateView = new StoreFavarateView(this);
						storeFavarateView.setViewData(subtract);
						favorable_content_layout.addView(storeFavarateView);
					}
				}
				//-----------优惠券--------------
				data = response.optJSONArray("availableCoupons");
				// As with the rules, an empty or missing coupon array keeps the earlier coupon
				// list.
				if (data != null && data.length() > 0) {
					if(couponList==null){
						couponList = new ArrayList<Coupons>();
					}else{
						couponList.clear();
					}
					for(int i = 0; i < data.length(); i++) {
						JSONObject object = data.optJSONObject(i);
						Coupons coupons = new Coupons();
						coupons.setCouponsId(object.optString("couponsId"));
						coupons.setMincharge(object.optInt("mincharge"));
						coupons.setFacevalue(object.optDouble("facevalue"));
						coupons.setIsact(object.optInt("isact"));
						coupons.setCouponsNo(object.optString("couponsNo"));
						coupons.setBeginTime(object.optString("beginTime"));
						coupons.setType(object.optInt("type"));
						coupons.setOutDate(object.optInt("outDate"));
						coupons.setEndTime(object.optString("endTime"));
						coupons.setCouponsName(object.optString("couponsName"));
						coupons.setStatus(object.optInt("status"));
						// belong is stored as the text of the int field, which the picker extra
						// then sends back.
						coupons.setBelong("" + object.optInt("belong"));
						couponList.add(coupons);
					}
				}
				//--------------初始化计算一次-------------------
				finalPayPrice=compute(false);
			}
		} else if (action.equals("http://www.payhost.example/arrival/3602")) {
			if (!"3600".equals(response.optString("result"))) {
				Utils.toastError(this, response.optString("error"));
			}else{
				// The new order's id, number and store name go to the payment screen with request
				// code 18, which onActivityResult has no branch for.
				Intent intent = new Intent(this, StoreOrderPayActivity.class);
				intent.putExtra("orderId", response.optString("orderId"));// 传入订单id
				intent.putExtra("orderNo", response.optString("orderNo"));// 传入订单号
				intent.putExtra("cafeteriaName", response.optString("cafeteriaName"));// 传入餐厅名称
				startActivityForResult(intent, 18);
			}
		}
		
	}

	@Override
	public void dataError(int result, JSONObject response) {
		
	}
	
	

}
