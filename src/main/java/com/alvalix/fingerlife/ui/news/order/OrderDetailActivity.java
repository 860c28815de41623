/*
 * Shows the detail screen for one order. It reads an order id from the launching intent and
 * fetches that order from the server through RetrofitUtil on an IO thread. On the main thread it
 * then fills the progress steps, address, fees, discount rows, dish thumbnails and an optional
 * bonus share button. setOthers starts the first load and pull-to-refresh repeats it; both go
 * through getDetail, whose subscriber does all the view binding. A loading dialog is shown only
 * until the first successful load, which the refresh field tracks, and leaving by the toolbar or
 * the back key posts an EventBus event before finishing.
 */
package com.alvalix.fingerlife.ui.news.order;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.OrderDetailImageAdapter;
import com.alvalix.fingerlife.entity.PicList;
import com.alvalix.fingerlife.entity.ShareModel;
import com.alvalix.fingerlife.presenter.CafeterialShopDetailAdditionalPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;
import com.alvalix.fingerlife.view.ActiveView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Setup is split across the overridden hooks: initView sets the layout and looks up views,
 * setListener wires pull-to-refresh and setOthers starts the first network load. The bound fields
 * below can be used only after ButterKnife.bind in initView has run.
 */
public class    OrderDetailActivity extends BaseActivity {

    @BindView(R.id.iv_status1)
    ImageView ivStatus1;
    @BindView(R.id.tv_status1)
    TextView tvStatus1;
    @BindView(R.id.iv_status2)
    ImageView ivStatus2;
    @BindView(R.id.tv_status2)
    TextView tvStatus2;
    @BindView(R.id.iv_status3)
    ImageView ivStatus3;
    @BindView(R.id.tv_status3)
    TextView tvStatus3;
    @BindView(R.id.iv_status4)
    ImageView ivStatus4;
    @BindView(R.id.tv_status4)
    TextView tvStatus4;
    @BindView(R.id.iv_status5)
    ImageView ivStatus5;
    @BindView(R.id.tv_status5)
    TextView tvStatus5;
    @BindView(R.id.layout_deliver_info)
    LinearLayout layoutDeliverInfo;
    @BindView(R.id.tv_deliver_person)
    TextView tvDeliverPerson;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    @BindView(R.id.tv_order_id)
    TextView tvOrderId;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_order_person)
    TextView tvOrderPerson;
    @BindView(R.id.tv_order_address)
    TextView tvOrderAddress;
    @BindView(R.id.tv_order_delivery_time)
    TextView tvOrderDeliveryTime;
    @BindView(R.id.tv_order_payment)
    TextView tvOrderPayment;
    @BindView(R.id.tv_order_delivery_company)
    TextView tvOrderDeliverycompany;
    @BindView(R.id.tv_order_delivery_timer)
    TextView tvOrderDeliverytimer;
    @BindView(R.id.tv_order_delivery_danhao)
    TextView tvOrderDeliverydanhao;


    @BindView(R.id.tv_order_shopName)
    TextView tvOrderShopName;
    @BindView(R.id.tv_deliver_fee)
    TextView tvDeliverFee;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_shopName)
    TextView tvShopName;
    @BindView(R.id.tv_package_fee)
    TextView tv_package_fee;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.ll_active)
    LinearLayout llActive;


    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipe_layout;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.btn_share)
    ImageButton iv_award;
    @BindView(R.id.ellipsis)
    ImageView ellipsis;


    /**
     * orderId comes from the intent and is sent with each detail request. cafeteriaId stays null
     * until a successful response sets it, and the store click checks it before opening
     * ShopActivity.
     */
    private String orderId,cafeteriaId;
    /**
     * Read from the intent extra "type" and only logged in this class.
     */
    private String type;

    /**
     * Dish rows from the latest successful response. The list is cleared and refilled on each
     * load, given to the thumbnail adapter, and passed whole to MerchBillActivity when the dish
     * area is clicked.
     */
    private List<PicList> MenuInfoList;

    /**
     * Set true after the first response with result code "1500". From then on getDetail skips the
     * loading dialog, so a pull-to-refresh shows only the swipe spinner.
     */
    private boolean refresh = false;//默认非刷新
    /**
     * Holds the bonus fields of the latest response. Because it is a field, its entries survive
     * between loads and are overwritten each time a bonus with popUpBonus "1" arrives.
     */
    private HashMap<String, Object> requestDetailMap = new HashMap<>();
    /**
     * Set by showDialog and handed to Utils.dismissWaitDialog. It keeps the last dialog that was
     * shown.
     */
    private Dialog loadingDialog=null;

    /**
     * Built in initView around the swipe layout. In this class it only receives the bonus share
     * data.
     */
    private CafeterialShopDetailAdditionalPresenter presenter;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        // The layout must be set before ButterKnife.bind, or the annotated fields above cannot be
        // looked up.
        setContentView(R.layout.activity_order_detail2);
        ButterKnife.bind(this);

        presenter = new CafeterialShopDetailAdditionalPresenter(this, findView(R.id.swipe_layout));

        setToolbar("订单详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backEvent();
            }
        });
        // getStringExtra returns null for an absent extra, so a launch without "orderId" puts a
        // null value into the request map.
        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getStringExtra("type");
        LogUtils.d("clickimageVieworiginal = "+orderId+";;"+ type+";;" );

        MenuInfoList = new ArrayList<>();
        swipe_layout.setColorSchemeResources(R.color.red, android.R.color.holo_blue_light, android.R.color.holo_purple);

        if (scrollView != null) {
            // 仅在滚动到顶部时允许下拉刷新
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {

                    // The swipe gesture is enabled only at scrollY 0. At scrollY 120, for example,
                    // a downward drag scrolls the content back up instead of starting a reload.
                    if (swipe_layout != null)
                        swipe_layout.setEnabled(scrollView.getScrollY() == 0);

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setListener() {
        // Each pull gesture calls getDetail again. Both the error callback and the response
        // callback stop the spinner.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getDetail();

            }
        });


    }

    @Override
    public void setOthers() {
        // First load of the order; later loads come only from pull-to-refresh.
        getDetail();

    }

    /**
     * Builds a one-entry parameter map and shows the loading dialog unless a load has already
     * succeeded. It then subscribes to the order-detail call with the work on Schedulers.io and
     * the callbacks on the Android main thread, so every view update in the subscriber runs on the
     * UI thread.
     */
    private void getDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        if(!refresh){
            showDialog();
        }



        // RetrofitUtil.produceParams turns the map into the request. The two overridden callbacks
        // below receive either a failure, or the reply as a JSON object with its result code.
        RetrofitUtil.Api().getOrderDetail(RetrofitUtil.produceParams(params))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new BaseSubscriber<ResponseBody>(OrderDetailActivity.this) {
                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);

                        // On failure the dialog is dismissed and the spinner stopped, so neither
                        // stays on screen. The refresh flag is left unchanged, so if no load has
                        // succeeded yet, the next attempt shows the dialog again.
                        dismissDialog();
                        if (swipe_layout != null) {
                            swipe_layout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        LogUtils.d("-------111----" + resultCode + response + "");
                        // Only result code "1500" fills the page. Any other code skips this block,
                        // so the `refresh` flag stays false; the else branch closes the loading
                        // dialog and the spinner reset below still runs.
                        if ("1500".equals(resultCode)) {

                            // audit selects which of the five progress steps are lit;
                            // bindOrderStepStatus does the mapping.
                            final String audit = response.optString("audit");
                            bindOrderStepStatus(response, audit);

                            // Stored for the open-store click. optString gives an empty string
                            // when the key is absent, and the click then does nothing.
                            cafeteriaId=response.optString("cafeteriaId");

                            // salename fills both the header shop name and the shop name in the
                            // order section.
                            tvShopName.setText(response.optString("salename"));
                            tvOrderShopName.setText(response.optString("salename"));
                            // The server's ordernum is what the user sees; the orderId from the
                            // intent is used only for the request.
                            tvOrderId.setText("订单号: " + response.optString("ordernum"));
                            tvOrderTime.setText("下单时间: " + response.optString("createTime"));
                            tvOrderPerson.setText("联系人: " + response.optString("userName"));
                            tvOrderAddress.setText("送货地址: " + response.optString("address"));
                            // The courier company, tracking number and predicted time are set only
                            // when non-empty; otherwise those views keep the text they already
                            // hold.
                            if (!TextUtils.isEmpty(response.optString("emsName"))) {
                                tvOrderDeliverycompany.setText("快递公司: " + response.optString("emsName"));
                            }
                            if (!TextUtils.isEmpty(response.optString("emsNo"))) {
                                tvOrderDeliverydanhao.setText("快递单号: " + response.optString("emsNo"));
                            }
                            if (!TextUtils.isEmpty(response.optString("predictTime"))) {
                                tvOrderDeliverytimer.setText(response.optString("predictTime") );
                            }
//支付方式
                            if ("1".equals(response.optString("orderType"))) {
                                tvOrderPayment.setText("支付方式: " + "在线支付");
                            }else{
                                tvOrderPayment.setVisibility(View.GONE);
                            }
                            // serviceTime takes priority, and requireTime is shown when
                            // serviceTime is empty. When both are empty, the label ends right
                            // after the colon.
                            String time = response.optString("serviceTime");
                            if (TextUtils.isEmpty(time)) {
                                time = response.optString("requireTime");
                            }
                            tvOrderDeliveryTime.setText("送达时间: "+time);

                            // The delivery fee and total are shown exactly as the server sends
                            // them. The packing fee goes through optDouble with a default of 0.0,
                            // so a missing value prints "￥0.0" and a value of 2 prints "￥2.0".
                            tvDeliverFee.setText("￥" + response.optString("dPrice"));

                            tvTotal.setText("￥" + response.optString("price"));

                            tv_package_fee.setText("￥"+response.optDouble("packPrice",0.0));

                            JSONArray arr = response.optJSONArray("activeInfo");//活动列表


                            if (arr != null && arr.length() > 0) {

                                try {
                                    // Old rows are removed first so repeated refreshes do not
                                    // stack duplicate discount lines. Each row shows the discount
                                    // name and "-￥ " plus the amount formatted by
                                    // Utils.getFormatMoney.
                                    llActive.removeAllViews();
                                    for (int i = 0; i < arr.length(); i++) {

                                        JSONObject obj = arr.getJSONObject(i);
                                        ActiveView av = new ActiveView(mContext,obj.optString("activeName"), "-￥ " + Utils.getFormatMoney(obj.optDouble("activePrice")));
                                        llActive.addView(av.getLineView());

                                    }

                                } catch (JSONException e) {
                                    // getJSONObject throws when an entry is not a JSON object.
                                    // Rows added before that entry stay, and the remaining entries
                                    // are skipped.
                                    e.printStackTrace();
                                }
                            } else {
                                // With no discount entries, the whole discount container is
                                // hidden.
                                llActive.setVisibility(View.GONE);
                            }


                            try {
                                JSONArray jsonArray = response.optJSONArray("menuInfo");

                                // The list is cleared before parsing so a refresh replaces the
                                // items rather than appending to them. The count label uses the
                                // top-level menuCount, not a sum over the items.
                                MenuInfoList.clear();
                                tv_count.setText("x "+response.optString("menuCount"));
                                if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj_pic = jsonArray.optJSONObject(i);
                                    PicList pics = new PicList();
                                    pics.setImgRoute(obj_pic.optString("imgRoute"));
                                    pics.setMenuCount(obj_pic.optString("menuCount"));
                                    pics.setTitle(obj_pic.optString("title"));
                                    pics.setPrice(obj_pic.optString("price"));
                                    pics.setCount(obj_pic.optString("count"));
                                    pics.setRemark(obj_pic.optString("remark"));
                                    pics.setMenuId(obj_pic.optString("menuId"));
                                    pics.setDate(obj_pic.optString("date"));
                                    pics.setIsBowl(obj_pic.optString("isBowl"));
                                    pics.setWeek(obj_pic.optString("week"));
                                    pics.setIsCombo(obj_pic.optString("isCombo"));
                                    pics.setBowlNo(obj_pic.optString("bowlNo"));
                                    // menu_sku_json is a JSON array held in a string. The
                                    // optionName of each element is joined with a trailing space,
                                    // so [{"optionName":"Large"},{"optionName":"Hot"}] gives the
                                    // rule "Large Hot ".
                                    String rule=obj_pic.optString("menu_sku_json","");
                                    if(!TextUtils.isEmpty(rule)){

                                        JSONArray array=new JSONArray(rule);
                                        StringBuilder ruleTmp=new StringBuilder();
                                        for(int y=0;y<array.length();y++){
                                            JSONObject obj=array.getJSONObject(y);
                                            ruleTmp.append( obj.optString("optionName"));
                                            ruleTmp.append(" ");
                                        }

                                        pics.setRule(ruleTmp.toString());

                                    }
                                    MenuInfoList.add(pics);
                                }

                                }

                            }catch (Exception e){}

                            // Any exception during the parse above is swallowed, and items added
                            // before it stay in MenuInfoList and are still shown. A new horizontal
                            // layout manager and a new adapter are built on every successful load.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OrderDetailActivity.this);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            OrderDetailImageAdapter adapter = new OrderDetailImageAdapter(OrderDetailActivity.this);
                            // With no items, the list view is hidden rather than given an empty
                            // adapter.
                            if(MenuInfoList!=null && MenuInfoList.size()>0){
                                adapter.clear();
                                adapter.setList(MenuInfoList);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }else {
                                recyclerView.setVisibility(View.GONE);
                            }
                            // bonus is optional. popUpBonus stays null when the object is missing,
                            // which leads to the hiding branch below.
                            JSONObject bonusObj=response.optJSONObject("bonus");//红包
                            String popUpBonus=null;//是否弹出红包(1,展示)
                            if(bonusObj!=null){
                                popUpBonus=bonusObj.optString("popUpBonus");
                            }



                // Only popUpBonus "1" shows the share button and forwards the url, logo, title and
                // content to the presenter as a ShareModel. Any other value hides the button.
                if(popUpBonus!=null && popUpBonus.equals("1")){//有红包

                    iv_award.setVisibility(View.VISIBLE);

                    requestDetailMap.put("popUpBonus",popUpBonus);
                    requestDetailMap.put("bonusUrl", bonusObj.optString("bonusUrl"));
                    requestDetailMap.put("bonusLogo", bonusObj.optString("bonusLogo"));
                    requestDetailMap.put("bonusTitle", bonusObj.optString("title"));
                    requestDetailMap.put("bonusContent", bonusObj.optString("content"));

                    if( requestDetailMap.containsKey("bonusLogo") && requestDetailMap.containsKey("bonusUrl")){
                        LogUtils.d( "-------111----" + "44444");
                        String htmlurl=(String)requestDetailMap.get("bonusUrl");

                        ShareModel model = new ShareModel();
                        model.setShareContent((String)requestDetailMap.get("bonusContent"));
                        model.setShareLogo((String)requestDetailMap.get("bonusLogo"));
                        model.setShareTitle((String)requestDetailMap.get("bonusTitle"));
                        model.setShareUrl(htmlurl);
                        if(presenter != null){
                           presenter.setShareData(model);
                        }
                    }

                }else {
                    iv_award.setVisibility(View.GONE);
                }

                            // Marks that a load succeeded, which suppresses the loading dialog on
                            // every later call to getDetail.
                            refresh=true;
                            dismissDialog();
                        } else {
                            // Result codes other than "1500" only close the dialog; the page keeps
                            // whatever it showed before.
                            dismissDialog();
                        }

                        if (swipe_layout != null) {
                            swipe_layout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Maps the audit code to lit steps: "0" and "4" light step 1; "1", "5" and "6" light steps 1
     * and 2; "2" lights steps 1 to 4; "3" lights all five. Lit steps get the status_N image and
     * color_ce2c34 text, the others get status_not_N and order_title. Only "2" and "3" can show
     * the courier block, and any code outside "0" to "6" leaves every step view as it was.
     */
    private void bindOrderStepStatus(JSONObject response, String audit) {
        if ("0".equals(audit)) {
            ivStatus1.setImageResource(R.drawable.status_1);
            ivStatus2.setImageResource(R.drawable.status_not_2);
            ivStatus3.setImageResource(R.drawable.status_not_3);
            ivStatus4.setImageResource(R.drawable.status_not_4);
            ivStatus5.setImageResource(R.drawable.status_not_5);

            tvStatus1.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus2.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus3.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus4.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus5.setTextColor(getResources().getColor(R.color.order_title));

            layoutDeliverInfo.setVisibility(View.GONE);

        } else if ("1".equals(audit)) {
            ivStatus1.setImageResource(R.drawable.status_1);
            ivStatus2.setImageResource(R.drawable.status_2);
            ivStatus3.setImageResource(R.drawable.status_not_3);
            ivStatus4.setImageResource(R.drawable.status_not_4);
            ivStatus5.setImageResource(R.drawable.status_not_5);

            tvStatus1.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus2.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus3.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus4.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus5.setTextColor(getResources().getColor(R.color.order_title));

            layoutDeliverInfo.setVisibility(View.GONE);
        } else if ("2".equals(audit)) {
            ivStatus1.setImageResource(R.drawable.status_1);
            ivStatus2.setImageResource(R.drawable.status_2);
            ivStatus3.setImageResource(R.drawable.status_3);
            ivStatus4.setImageResource(R.drawable.status_4);
            ivStatus5.setImageResource(R.drawable.status_not_5);


            tvStatus1.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus2.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus3.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus4.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus5.setTextColor(getResources().getColor(R.color.order_title));

            // The courier block is made visible, then the name line and the phone line are each
            // shown only when their field is non-empty.
            layoutDeliverInfo.setVisibility(View.VISIBLE);
            String name = response.optString("receiveName");
            if (TextUtils.isEmpty(name)) {
                tvDeliverPerson.setVisibility(View.GONE);
            } else {
                tvDeliverPerson.setText("配送员：" + name);
                tvDeliverPerson.setVisibility(View.VISIBLE);
            }
            String phone = response.optString("receiveMobile");
            if (TextUtils.isEmpty(phone)) {
                tvPhone.setVisibility(View.GONE);
            } else {
                tvPhone.setText("联系电话：" + phone);
                tvPhone.setVisibility(View.VISIBLE);
            }

            // The block is hidden again unless both name and phone are present. With a name but an
            // empty phone, the phone line is hidden first and then the whole block.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                layoutDeliverInfo.setVisibility(View.GONE);
            }


        } else if ("3".equals(audit)) {
            ivStatus1.setImageResource(R.drawable.status_1);
            ivStatus2.setImageResource(R.drawable.status_2);
            ivStatus3.setImageResource(R.drawable.status_3);
            ivStatus4.setImageResource(R.drawable.status_4);
            ivStatus5.setImageResource(R.drawable.status_5);


            tvStatus1.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus2.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus3.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus4.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus5.setTextColor(getResources().getColor(R.color.color_ce2c34));

            // Same courier handling as for code "2", including hiding the block when either the
            // name or the phone is empty.
            layoutDeliverInfo.setVisibility(View.VISIBLE);
            String name = response.optString("receiveName");
            if (TextUtils.isEmpty(name)) {
                tvDeliverPerson.setVisibility(View.GONE);
            } else {
                tvDeliverPerson.setText("配送员：" + name);
                tvDeliverPerson.setVisibility(View.VISIBLE);
            }
            String phone = response.optString("receiveMobile");
            if (TextUtils.isEmpty(phone)) {
                tvPhone.setVisibility(View.GONE);
            } else {
                tvPhone.setText("联系电话：" + phone);
                tvPhone.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                layoutDeliverInfo.setVisibility(View.GONE);
            }


        } else if ("4".equals(audit)) {
            ivStatus1.setImageResource(R.drawable.status_1);
            ivStatus2.setImageResource(R.drawable.status_not_2);
            ivStatus3.setImageResource(R.drawable.status_not_3);
            ivStatus4.setImageResource(R.drawable.status_not_4);
            ivStatus5.setImageResource(R.drawable.status_not_5);


            tvStatus1.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus2.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus3.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus4.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus5.setTextColor(getResources().getColor(R.color.order_title));


            layoutDeliverInfo.setVisibility(View.GONE);

        } else if ("5".equals(audit)) {
            ivStatus1.setImageResource(R.drawable.status_1);
            ivStatus2.setImageResource(R.drawable.status_2);
            ivStatus3.setImageResource(R.drawable.status_not_3);
            ivStatus4.setImageResource(R.drawable.status_not_4);
            ivStatus5.setImageResource(R.drawable.status_not_5);

            tvStatus1.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus2.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus3.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus4.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus5.setTextColor(getResources().getColor(R.color.order_title));

            layoutDeliverInfo.setVisibility(View.GONE);
        } else if ("6".equals(audit)) {
            ivStatus1.setImageResource(R.drawable.status_1);
            ivStatus2.setImageResource(R.drawable.status_2);
            ivStatus3.setImageResource(R.drawable.status_not_3);
            ivStatus4.setImageResource(R.drawable.status_not_4);
            ivStatus5.setImageResource(R.drawable.status_not_5);

            tvStatus1.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus2.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus3.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus4.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus5.setTextColor(getResources().getColor(R.color.order_title));

            layoutDeliverInfo.setVisibility(View.GONE);
        }
    }


    /**
     * Both views are bound through ButterKnife's OnClick. The store entry does nothing until a
     * response has set cafeteriaId to a non-empty value.
     */
    @OnClick({R.id.rl_open_store, R.id.v_click})
    public void onClickView(final View v) { // 处理按钮事件
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_open_store:
                if(!TextUtils.isEmpty(cafeteriaId)){

                    intent = new Intent(this, ShopActivity.class);
                    intent.putExtra("cafeteriaId", cafeteriaId);
                    startActivity(intent);
                }
                break;

            case R.id.v_click://点击菜品查看详情
                // Sends the whole current dish list as one Serializable extra. Before a successful
                // load the list is empty, and the click still opens the screen.
                Intent intentA = new Intent(mContext, MerchBillActivity.class);
                intentA.putExtra("data", (Serializable) MenuInfoList);
                mContext.startActivity(intentA);
                break;

        }
    }
    /*
     *
     * showDialog显示Dialog
     */
    @Override
    public void showDialog() {

        // Keeps the returned dialog so dismissDialog can close the same instance.
        loadingDialog= Utils.showWaitDialog(OrderDetailActivity.this);
    }

    /*
     * 隐藏对话框
     */
    @Override
    public void dismissDialog() {
        // Also called after refreshes where no dialog was shown, so it receives the last dialog
        // shown, or null if none ever was.
        Utils.dismissWaitDialog(loadingDialog);
    }

    /**
     * Shared exit path for the toolbar arrow and the back key. It posts the plain string
     * "com.ctrl.order_refresh" on the default EventBus, where subscribers for String events
     * receive it, then finishes this activity.
     */
    private void backEvent() {

        EventBus.getDefault().post("com.ctrl.order_refresh");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down action of the back key runs backEvent; the event is still passed on to
        // the superclass afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {//按下返回键
               backEvent();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
