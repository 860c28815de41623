/*
 * Loads one errand order from the server by the order id passed in the launching intent and fills
 * a detail screen with it: a four-step status tracker, address and phone rows, prices, courier
 * data and an optional share button. The first load starts from setOthers and later loads come
 * from pull-to-refresh. Each load goes through getDetail, which sends the request on an IO thread
 * and handles the reply on the main thread, where bindStatusStep draws the tracker and the
 * callback fills the rest. The refresh flag picks the loading indicator: a modal wait dialog until
 * the first successful load, then only the swipe spinner. Leaving by the toolbar arrow or the back
 * key posts an event on the default EventBus before the screen closes.
 */
package com.alvalix.fingerlife.ui.news.order;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.ShareModel;
import com.alvalix.fingerlife.presenter.CafeterialShopDetailAdditionalPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDeliveryActivity extends BaseActivity {

    private BaseActivity mActivity;

    @BindView(R.id.tv_order_payment)
    TextView tvOrderPayment;
    @BindView(R.id.tv_shopName)
    TextView tvShopName;
    @BindView(R.id.tv_distance_weight)
    TextView tvDistanceWeight;
    @BindView(R.id.iv_status1)
    ImageView ivStatus1;
    @BindView(R.id.tv_status1)
    TextView tvStatus1;
    @BindView(R.id.iv_status2)
    ImageView ivStatus2;
    @BindView(R.id.tv_status2)
    TextView tvStatus2;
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

    @BindView(R.id.tv_deliver_1)
    TextView tvDeliver1;
    @BindView(R.id.tv_address_1)
    TextView tvAddress1;
    @BindView(R.id.tv_deliver_2)
    TextView tvDeliver2;
    @BindView(R.id.tv_address_2)
    TextView tvAddress2;
    @BindView(R.id.tv_deliver_3)
    TextView tvDeliver3;
    @BindView(R.id.tv_address_3)
    TextView tvAddress3;
    @BindView(R.id.tv_deliver_4)
    TextView tvDeliver4;
    @BindView(R.id.tv_address_4)
    TextView tvAddress4;
    @BindView(R.id.layout_deliver_4)
    LinearLayout layoutDeliver4;

    @BindView(R.id.layout_deliver_5)
    RelativeLayout layoutDeliver5;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_full_cut_deals)
    TextView tvFullCutDeals;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_order_id)
    TextView tvOrderId;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.tv_require)
    TextView tvRequire;
    @BindView(R.id.tv_pick_up_time)
    TextView tvPickUpTime;
    @BindView(R.id.tv_trade_name)
    TextView tvTradeName;
    @BindView(R.id.tv_order_delivery_company)
    TextView tvOrderDeliverycompany;
    @BindView(R.id.tv_order_delivery_danhao)
    TextView tvOrderDeliverydanhao;
    @BindView(R.id.tv_order_delivery_timer)
    TextView tvOrderDeliverytimer;
    /**
     * Read from the intent extra "orderId" in initView and sent as the only request parameter; it
     * is null when the launching intent carries no such extra.
     */
    private String orderId;
    private String type;

    @BindView(R.id.tv_order_shopName)
    TextView tvOrderShopName;
    @BindView(R.id.tv_deliver_person)
    TextView tvDeliverPerson;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    /**
     * Bound to the share button; shown only when the reply's bonus object has popUpBonus equal to
     * "1", and hidden on every other successful load.
     */
    @BindView(R.id.btn_share)
    ImageButton iv_award;

    @BindView(R.id.swipe_layout_deli)
    SwipeRefreshLayout swipe_layout_deli;

    /**
     * False until the first reply with code "1500". While false, getDetail opens the modal wait
     * dialog; after that, reloads rely on the swipe spinner alone. A failed first load leaves it
     * false, so the next attempt shows the dialog again.
     */
    private boolean refresh = false;
    /**
     * Holds the bonus values from the latest successful reply; a later reply with a bonus
     * overwrites the same five keys.
     */
    private HashMap<String, Object> requestDetailMap = new HashMap<String, Object>();
    /**
     * Built in initView and given share data when a bonus is present; the null check in the
     * callback guards any load that finishes before it exists.
     */
    private CafeterialShopDetailAdditionalPresenter presenter;
    /**
     * Dialog from the most recent showDialog call; dismissDialog closes only this one, so a second
     * open before a close would replace the reference.
     */
    private Dialog loadingDialog = null;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
        mActivity = this;
    }

    @Override
    public void initView() {
        // The layout has to be set before ButterKnife.bind, which looks the bound views up in this
        // content; binding earlier would leave the @BindView fields null.
        setContentView(R.layout.activity_order_delivery);
        setToolbar("订单详情", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backEvent();
            }
        });
        // From here on every @BindView field is filled, so the presenter, the swipe colours and
        // the scroll listener below must all come after this call.
        ButterKnife.bind(this);
        presenter=new CafeterialShopDetailAdditionalPresenter(this,findView(R.id.swipe_layout_deli));
        orderId = getIntent().getStringExtra("orderId");
        // Stored, but not read anywhere in this class.
        type = getIntent().getStringExtra("type");
        swipe_layout_deli.setColorSchemeResources(R.color.red);
        // Pull-to-refresh is enabled only when the scroll view is at the very top (scrollY 0).
        // Otherwise a downward drag in the middle of the content would start a refresh instead of
        // scrolling back up. For example, at scrollY 120 the swipe layout is disabled, and at 0 it
        // is enabled again.
        if (scrollView != null) {
            ViewTreeObserver vto = scrollView.getViewTreeObserver();
            vto.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (swipe_layout_deli != null) {
                        swipe_layout_deli.setEnabled(scrollView.getScrollY() == 0);
                    }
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
        // Each pull reloads the whole order through getDetail; by then refresh is normally true,
        // so the wait dialog is skipped and only the spinner shows.
        swipe_layout_deli.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDetail();
            }
        });
    }

    @Override
    public void setOthers() {
        // First load of the screen; it depends on orderId and presenter, which initView sets.
        getDetail();
    }

    /**
     * Sends orderId to the order-detail endpoint and renders the reply. Work is subscribed on the
     * IO scheduler and observed on the Android main thread because both callbacks touch views.
     * BaseSubscriber decides whether onNetError or onResponseCallback runs. Both paths close the
     * wait dialog and stop the swipe spinner, so neither indicator stays on after a reply or a
     * network failure.
     */
    private void getDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        // The modal dialog is used only before the first success; once refresh is true, the swipe
        // spinner already shows progress.
        if (!refresh)
            showDialog();
        RetrofitUtil.Api().getOrderDetail(RetrofitUtil.produceParams(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void onNetError(Throwable e) {
                        // The base handling runs first; then the indicators are cleared here,
                        // because no screen data changes on a network error.
                        super.onNetError(e);
                        dismissDialog();
                        if (swipe_layout_deli != null)
                            swipe_layout_deli.setRefreshing(false);
                    }

                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        // Only result code "1500" fills the screen. Any other code leaves earlier
                        // values in place; the else branch closes the wait dialog and the swipe
                        // spinner is still stopped below.
                        if ("1500".equals(resultCode)) {
                            // optString returns an empty string for a missing key, which matches
                            // none of the seven audit values, so the tracker keeps what it showed
                            // before.
                            String audit = response.optString("audit");
                            bindStatusStep(response, audit);
                            tvShopName.setText(response.optString("title"));
                            // Distance goes through Utils.formatKm and weight is appended with
                            // "kg". A weight of "3" therefore ends the line with "/3kg".
                            tvDistanceWeight.setText(Utils.formatKm(response.optString("distance")) + "/" +
                                    response.optString("weight") + "kg");

                            // The title picks one of three errand layouts, each mapping different
                            // JSON keys onto the four label/value rows. A title matching none of
                            // them leaves the rows and tip as the layout or the previous load left
                            // them.
                            if (("帮我送").equals(response.optString("title"))) {
                                layoutDeliver4.setVisibility(View.VISIBLE);
                                tvDeliver1.setText("取货地址：");
                                tvDeliver2.setText("取货电话：");
                                tvDeliver3.setText("送达地址：");
                                tvDeliver4.setText("送达电话：");

                                // For this kind, rows one and two hold the pickup side
                                // (sendAddress, sendMobile), and rows three and four hold the
                                // delivery side (receiveAddress, receiveMobile).
                                tvAddress1.setText(response.optString("sendAddress"));
                                tvAddress2.setText(response.optString("sendMobile"));
                                tvAddress3.setText(response.optString("receiveAddress"));
                                tvAddress4.setText(response.optString("receiveMobile"));

                                tvTip.setText("￥" + response.optString("rewardPrice"));
                                tvRequire.setText("要求说明: " + response.optString("remark"));
                                tvPickUpTime.setText("取货时间: " + response.optString("takeTime"));
                            } else if (("帮我买").equals(response.optString("title"))) {
                                // This kind uses only three rows, so the fourth row is hidden, and
                                // the receive address comes first, ahead of the purchase address.
                                layoutDeliver4.setVisibility(View.GONE);
                                tvDeliver1.setText("收货地址：");
                                tvDeliver2.setText("收货电话：");
                                tvDeliver3.setText("购买地址：");

                                tvAddress1.setText(response.optString("receiveAddress"));
                                tvAddress2.setText(response.optString("receiveMobile"));
                                tvAddress3.setText(response.optString("purchaseAddress"));

                                tvTip.setText("￥" + response.optString("rewardPrice"));
                                tvRequire.setText("购买说明: " + response.optString("remark"));
                                // This kind has no pickup time, so the whole line is hidden.
                                tvPickUpTime.setVisibility(View.GONE);
                            } else if (("帮我取").equals(response.optString("title"))) {
                                layoutDeliver4.setVisibility(View.VISIBLE);
                                tvDeliver1.setText("取货地址：");
                                tvDeliver2.setText("取货电话：");
                                tvDeliver3.setText("收货地址：");
                                tvDeliver4.setText("收货电话：");

                                // Same key mapping as the first kind, with the third and fourth
                                // labels naming the receiving side.
                                tvAddress1.setText(response.optString("sendAddress"));
                                tvAddress2.setText(response.optString("sendMobile"));
                                tvAddress3.setText(response.optString("receiveAddress"));
                                tvAddress4.setText(response.optString("receiveMobile"));

                                tvTip.setText("￥" + response.optString("rewardPrice"));
                                tvRequire.setText("要求说明: " + response.optString("remark"));
                                tvPickUpTime.setText("取货时间: " + response.optString("takeTime"));
                            }
                            // Amounts are shown as the server sends them, with no parsing or
                            // rounding. A subtractPrice of "5" and a price of "25.5" show as "-￥5"
                            // and "￥25.5".
                            tvFullCutDeals.setText("-￥" + response.optString("subtractPrice"));
                            tvTotal.setText("￥" + response.optString("price"));
                            tvOrderId.setText("订单号: " + response.optString("ordernum"));
                            tvOrderTime.setText("下单时间: " + response.optString("createTime"));
                            tvTradeName.setText("商品名称: " + response.optString("commodityName"));

                            // The courier name, tracking number and predicted time are written
                            // only when non-empty, so an empty value leaves the text already in
                            // the view.
                            if (!TextUtils.isEmpty(response.optString("emsName"))) {
                                tvOrderDeliverycompany.setText("快递公司: " + response.optString("emsName"));
                            }

                            if (!TextUtils.isEmpty(response.optString("emsNo"))) {
                                tvOrderDeliverydanhao.setText("快递单号: " + response.optString("emsNo"));
                            }

                            if (!TextUtils.isEmpty(response.optString("predictTime"))) {
                                tvOrderDeliverytimer.setText(response.optString("predictTime"));
                            }

                            // Only orderType "1" shows the online-payment line; any other value
                            // hides it.
                            if ("1".equals(response.optString("orderType"))) {
                                tvOrderPayment.setText("支付方式: 在线支付");
                            } else {
                                tvOrderPayment.setVisibility(View.GONE);
                            }

                            JSONObject bonusObj = response.optJSONObject("bonus");
                            // Stays null when the reply has no bonus object, and the check below
                            // handles that case.
                            String popUpBonus = null;
                            if (bonusObj != null) {
                                popUpBonus = bonusObj.optString("popUpBonus");
                            }
                            // Because popUpBonus is non-null here, bonusObj was non-null too, so
                            // the bonus reads below cannot hit a null object.
                            if (popUpBonus != null && popUpBonus.equals("1")) {
                                iv_award.setVisibility(View.VISIBLE);
                                requestDetailMap.put("popUpBonus", popUpBonus);
                                requestDetailMap.put("bonusUrl", bonusObj.optString("bonusUrl"));
                                requestDetailMap.put("bonusLogo", bonusObj.optString("bonusLogo"));
                                requestDetailMap.put("bonusTitle", bonusObj.optString("title"));
                                requestDetailMap.put("bonusContent", bonusObj.optString("content"));
                                // The share model is built from the map values just stored, so the
                                // title, logo, content and URL all come from this same reply.
                                String htmlurl = (String) requestDetailMap.get("bonusUrl");
                                ShareModel model = new ShareModel();
                                model.setShareContent((String) requestDetailMap.get("bonusContent"));
                                model.setShareLogo((String) requestDetailMap.get("bonusLogo"));
                                model.setShareTitle((String) requestDetailMap.get("bonusTitle"));
                                model.setShareUrl(htmlurl);
                                if (presenter != null) {
                                    presenter.setShareData(model);
                                }
                            } else {
                                iv_award.setVisibility(View.GONE);
                            }
                            // Set only after a successful render, so later loads skip the modal
                            // dialog.
                            refresh = true;
                            dismissDialog();
                        } else {
                            // An unexpected result code only closes the dialog; refresh stays as
                            // it was.
                            dismissDialog();
                        }

                        // Runs for every result code, so the spinner stops whether or not the
                        // screen changed.
                        if (swipe_layout_deli != null)
                            swipe_layout_deli.setRefreshing(false);
                    }
                });

    }

    /**
     * Maps the audit code onto the four tracker steps (1, 2, 4, 5). For each step it sets a
     * drawable and a label colour, and it decides whether the courier block shows. Codes 0 and 4
     * mark only step one. Codes 1, 5 and 6 mark steps one and two. Code 2 marks three steps, and
     * code 3 marks all four. An unlisted code changes nothing.
     */
    private void bindStatusStep(JSONObject response, String audit) {
        if ("0".equals(audit)) { //未付款
            ivStatus1.setImageResource(R.drawable.status_1);
            ivStatus2.setImageResource(R.drawable.status_not_2);
            ivStatus4.setImageResource(R.drawable.status_not_4);
            ivStatus5.setImageResource(R.drawable.status_not_5);
            tvStatus1.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus2.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus4.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus5.setTextColor(getResources().getColor(R.color.order_title));
            layoutDeliverInfo.setVisibility(View.GONE);
        } else if ("1".equals(audit)) { //已付款
            ivStatus1.setImageResource(R.drawable.status_1);
            ivStatus2.setImageResource(R.drawable.status_2);
            ivStatus4.setImageResource(R.drawable.status_not_4);
            ivStatus5.setImageResource(R.drawable.status_not_5);
            tvStatus1.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus2.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus4.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus5.setTextColor(getResources().getColor(R.color.order_title));
            layoutDeliverInfo.setVisibility(View.GONE);
        } else if ("2".equals(audit)) { //配送中
            ivStatus1.setImageResource(R.drawable.status_1);
            ivStatus2.setImageResource(R.drawable.status_2);
            ivStatus4.setImageResource(R.drawable.status_4);
            ivStatus5.setImageResource(R.drawable.status_not_5);
            tvStatus1.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus2.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus4.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus5.setTextColor(getResources().getColor(R.color.order_title));
            // The courier block shows only for codes 2 and 3, where dUserName and dMobile fill the
            // person and phone lines.
            layoutDeliverInfo.setVisibility(View.VISIBLE);
            tvDeliverPerson.setText("配送员：" + response.optString("dUserName"));
            tvPhone.setText("联系电话：" + response.optString("dMobile"));
        } else if ("3".equals(audit)) { //已配送
            ivStatus1.setImageResource(R.drawable.status_1);
            ivStatus2.setImageResource(R.drawable.status_2);
            ivStatus4.setImageResource(R.drawable.status_4);
            ivStatus5.setImageResource(R.drawable.status_5);
            tvStatus1.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus2.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus4.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus5.setTextColor(getResources().getColor(R.color.color_ce2c34));
            layoutDeliverInfo.setVisibility(View.VISIBLE);
            tvDeliverPerson.setText("配送员：" + response.optString("dUserName"));
            tvPhone.setText("联系电话：" + response.optString("dMobile"));
        } else if ("4".equals(audit)) { //未付款+关闭
            ivStatus1.setImageResource(R.drawable.status_1);
            ivStatus2.setImageResource(R.drawable.status_not_2);
            ivStatus4.setImageResource(R.drawable.status_not_4);
            ivStatus5.setImageResource(R.drawable.status_not_5);
            tvStatus1.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus2.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus4.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus5.setTextColor(getResources().getColor(R.color.order_title));
            layoutDeliverInfo.setVisibility(View.GONE);
        } else if ("5".equals(audit)) { //已付款+退款
            ivStatus1.setImageResource(R.drawable.status_1);
            ivStatus2.setImageResource(R.drawable.status_2);
            ivStatus4.setImageResource(R.drawable.status_not_4);
            ivStatus5.setImageResource(R.drawable.status_not_5);
            tvStatus1.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus2.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus4.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus5.setTextColor(getResources().getColor(R.color.order_title));
            layoutDeliverInfo.setVisibility(View.GONE);
        } else if ("6".equals(audit)) { //已付款+接单
            ivStatus1.setImageResource(R.drawable.status_1);
            ivStatus2.setImageResource(R.drawable.status_2);
            ivStatus4.setImageResource(R.drawable.status_not_4);
            ivStatus5.setImageResource(R.drawable.status_not_5);
            tvStatus1.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus2.setTextColor(getResources().getColor(R.color.color_ce2c34));
            tvStatus4.setTextColor(getResources().getColor(R.color.order_title));
            tvStatus5.setTextColor(getResources().getColor(R.color.order_title));
            layoutDeliverInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDialog() {
        // Keeps the dialog so dismissDialog can close this same instance.
        loadingDialog = Utils.showWaitDialog(this);
    }

    @Override
    public void dismissDialog() {
        Utils.dismissWaitDialog(loadingDialog);
    }

    private void backEvent() {
        // Posts this string event to any subscriber on the default bus before closing; the toolbar
        // arrow and the back key both pass through here.
        EventBus.getDefault().post("com.ctrl.order_refresh");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the key-down of the back key, so a single press posts the event once; the
        // key is still passed on to the base handling afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                backEvent();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
