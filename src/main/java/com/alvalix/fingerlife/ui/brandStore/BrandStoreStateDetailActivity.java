/*
 * Shows one order in two tabs: a status timeline and a detail sheet. Both are filled by
 * requestTheOrderParams_DDCX, which asks for type 2 (status) or type 1 (detail), and by a single
 * onSuccess callback that branches on the action string and on the response's "type". Every
 * response merges its fields into requestDetailMap. That map is the shared state read by the
 * button handlers, the unpaid-order countdown, the share action and the phone-call helpers, so a
 * key exists only after the response that stores it has arrived. The hasRequestStatus and
 * hasRequestDetail flags stop repeat fetches on tab switches, and order actions clear them so the
 * next visit reloads.
 */
package com.alvalix.fingerlife.ui.brandStore;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.FavorableAdapter;
import com.alvalix.fingerlife.adapter.PayStatusReplaceAdapter;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.EntityForJsonParser;
import com.alvalix.fingerlife.entity.EntityForJsonParser.ActiveInfo;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.PayStatusFlow;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OrderStatusExpandListener;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.presenter.OrderStautsDetailTabPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.market.MarketOrderPayActivity;
import com.alvalix.fingerlife.ui.takeout.OrderPayActivity;
import com.alvalix.fingerlife.ui.takeout.TakeOutDetailActivity;
import com.alvalix.fingerlife.ui.takeout.TakeoutCommentActivity;
import com.alvalix.fingerlife.ui.users.ComplaintActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.NoScrollListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandStoreStateDetailActivity extends BaseActivity implements
        OnClickListener, HttpResponse, OrderStatusExpandListener {

    private TextView de_status_tv;// 订单状态
    /**
     * Action buttons on the detail tab. Each detail response gives them new text, background,
     * visibility and click listener according to audit and orderType, so setListener never wires
     * them.
     */
    private Button de_left_btn;
    private Button de_right_btn;
    private Button one_more_order_btn;// 再来一单
    private ImageButton shared_img_btn;// 分享红包
    private TextView de_trade_shop_tv;// 店名
    private RelativeLayout de_trade_layout;// 店名
    private TextView de_transport_price;// 运费
    private TextView de_total_price;// 总价
    private TextView de_package_price;// 餐具费
    private TextView de_order_id;// 订单号
    private TextView de_order_date;// 创建时间
    private TextView de_order_person;// 联系人
    private TextView de_order_people_number;// 用餐人数
    private TextView de_order_mobile;// 联系电话
    private TextView de_order_addr;// 送达地址
    private TextView de_order_paytype;// 支付方式
    private TextView de_order_arrival_time;// 送达时间
    private TextView de_box_price;// 餐盒费
    private TextView de_price_layout_topline;// 餐盒费上边框线
    /**
     * Shown only for online-paid orders in audit "0" on the detail tab. The pay-result path and a
     * cancel made from the detail tab hide it again.
     */
    private TextView clock;// 支付时间倒计时
    private Button count_down_button;// 结账按钮

    // 原价（costPrice）
    private TextView tv_oldPrice;

    private IconTitleView titleView;
    private Dialog loadingDialog = null;

    /**
     * 订单状态页底部按钮，倒计时仅在待支付（audit=0）时显示
     */
    private TextView status_bottom_count_down;
    /**
     * The two buttons at the bottom of the status tab. setListener routes their clicks to onClick,
     * which picks an action from the current audit value. setStatusBtnsDisplayEffect sets their
     * labels and visibility to match.
     */
    private Button status_left_btn, status_right_btn;
    private RelativeLayout status_count_down_layout;
    private TextView status_bottom_price;

    /**
     * Holds two tabs tagged "status" and "detail". Every branch that depends on the visible tab
     * compares getCurrentTabTag() against these two strings.
     */
    private TabHost tabHost;
    private ListView expandableListView = null;
    private PayStatusReplaceAdapter expandAdapter = null;

    /**
     * Timeline entries for the status tab. initView replaces this initial instance before
     * setOthers builds expandAdapter, so the adapter is bound to the list created in initView.
     * Each status response clears the list and refills it.
     */
    private ArrayList<PayStatusFlow> flowList = new ArrayList<>();
    /**
     * The single payment countdown. setupCountDown cancels any previous timer before creating a
     * new one, so repeated status refreshes never leave two timers running.
     */
    private CountDownTimer timer = null;
    /**
     * Milliseconds left to pay. setupCountDown computes it from server times kept in
     * requestDetailMap.
     */
    private long leftPayTimer = 0l;

    /**
     * Read from the launching or new intent. An empty value only triggers an error toast; the
     * requests below still send whatever value it holds.
     */
    public String orderId = "";
    /**
     * Order category as a decimal string, defaulting to the BrandStore value. The intent overrides
     * it, and so does a non-empty "belong" in either response. Comparisons with "5", "6" and "9"
     * change layout rows, status texts and which pay screen opens.
     */
    private String typeString = "" + SystemModelType.BrandStore.value();
    /**
     * Set only in onSuccess when the matching response arrives. Order actions clear both, so the
     * tab listener fetches again. A failed request leaves them false, and the next tab switch
     * retries.
     */
    private boolean hasRequestDetail = false, hasRequestStatus = false;
    /**
     * Values are mostly strings, but "isComment" and "onTime" come from opt() and may hold any
     * JSON type. The status response also stores "costPrice" and "price" as Double. That is why
     * readers go through toString() or String.valueOf before comparing.
     */
    private HashMap<String, Object> requestDetailMap = new HashMap<>();

    private RelativeLayout de_box_layout;
    private RelativeLayout de_package_layout;

    /**
     * Request codes for the comment and complaint screens. onActivityResult matches on them, and
     * on RESULT_OK it updates the map locally without a refetch.
     */
    public static final int RequestCodeAddComment = 0x501;
    public static final int RequestCodeAddComplaint = 0x502;

    /**
     * Set to true when the countdown expires and when a detail response reports audit "4". A later
     * status response with audit "0" then draws the cancelled timeline. Nothing shown sets it back
     * to false.
     */
    private boolean isTimeOut = false;

    /**
     * Three-step progress layout. setViewShowByDiffStep hides it in favour of the two-step layout
     * below.
     */
    private LinearLayout st_signal_layout;

    private RelativeLayout st_signal_layout_sec;

    private TextView st_order_no;
    private ImageView st_img_01;
    private ImageView st_img_02;
    private ImageView st_img_03;
    private TextView st_sig_text_1;
    private TextView st_sig_text_2;
    private TextView st_sig_text_3;

    private static final String TAG = "alvalix";

    /**
     * Created in setOthers. The detail response fills it from "menuInfo", and MyAdapter reads it;
     * getCount returns 0 while it is null.
     */
    private ArrayList<Food> foods = null;
    private NoScrollListView foodListView = null;
    private NoScrollListView order_favorableListView = null;
    private FavorableAdapter mFavorableAdapter = null;
    /**
     * Adapter for the dish list on the detail tab, backed by foods.
     */
    private MyAdapter adapter = null;

    /**
     * Rebuilt with a fresh list on every detail response that has a coupon or active discounts.
     */
    private AcitivityInfoAdapter acitivityInfoAdapter;

    /**
     * Stopping the timer on destroy keeps onFinish from firing afterwards. onFinish would
     * otherwise send the system-cancel request and touch this activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Reuses the running instance for another order. Type and order id are read again with the
     * same empty-value fallbacks as initView.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        typeString = intent.getStringExtra("type");
        if (typeString == null || typeString.equals("")) {
            // 如果没有传入type,默认设置为品牌
            typeString = "" + SystemModelType.BrandStore.value();
        }

        orderId = intent.getStringExtra("orderId");
        if (orderId == null || orderId.equals("")) {
            Utils.toastError(this, "orderId is empty");
        }
        // A new intent always returns to the status tab and requests its status (type 2) data.
        tabHost.setCurrentTabByTag("status");
        // Clearing both flags after the tab switch makes the detail tab refetch for the new order
        // on its next visit. The status data is requested explicitly on the next line whatever the
        // flags say.
        hasRequestDetail = hasRequestStatus = false;
        requestTheOrderParams_DDCX(orderId, 2);
    }

    /**
     * Created in initView. Used for the merchant call dialog from the title bar and to stop the
     * swipe-refresh indicator after each response.
     */
    private OrderStautsDetailTabPresenter presenter;

    /**
     * Must run before setListener and setOthers, which use the views found here. The layout is
     * inflated first, so every findView call resolves against it.
     */
    @Override
    public void initView() {
        setContentView(R.layout.brand_store_order_state_detail);
        presenter = new OrderStautsDetailTabPresenter(this, findView(R.id.root_layout));
        // The tab indicators are built here but added below with status first, so status is tab
        // index 0.
        RelativeLayout tab02 = generateTabButton(this, "订单详情");
        RelativeLayout tab01 = generateTabButton(this, "订单状态");

        // An empty type is logged and then falls back to BrandStore in the next check.
        typeString = getIntent().getStringExtra("type");
        if (typeString == null || typeString.equals("")) {
            LLog.e("PayedOrderStateDetailActivity", "订单类型未传入");
        }
        if (typeString == null || typeString.equals("")) {
            // 如果没有传入type,默认设置为品牌
            typeString = "" + SystemModelType.BrandStore.value();
        }

        orderId = getIntent().getStringExtra("orderId");
        if (orderId == null || orderId.equals("")) {
            Utils.toastError(this, "orderId is empty");
        }

        titleView = (IconTitleView) findView(R.id.titleView);
        titleView.setTitleProperty(true, true, R.drawable.back_selector, -1, "订单详情");
        titleView.getTitleButton(1).setVisibility(
                View.VISIBLE);
        titleView.getTitleButton(2).setVisibility(
                View.VISIBLE);
        one_more_order_btn = (Button) findView(R.id.one_more_order_btn);
        tabHost = (TabHost) findViewById(R.id.tabhost);

        order_favorableListView = (NoScrollListView) findView(R.id.order_favorableListView);

        st_img_01 = (ImageView) findView(R.id.st_img_01);
        st_img_02 = (ImageView) findView(R.id.st_img_02);
        st_img_03 = (ImageView) findView(R.id.st_img_03);
        st_sig_text_1 = (TextView) findView(R.id.st_sig_text_1);
        st_sig_text_2 = (TextView) findView(R.id.st_sig_text_2);
        st_sig_text_3 = (TextView) findView(R.id.st_sig_text_3);

        status_left_btn = (Button) findView(R.id.status_left_btn);
        status_right_btn = (Button) findView(R.id.status_right_btn);
        status_count_down_layout = (RelativeLayout) findView(R.id.status_count_down_layout);
        status_bottom_count_down = (TextView) findView(R.id.status_bottom_count_down);
        status_bottom_price = (TextView) findView(R.id.status_bottom_price);
        de_price_layout_topline = (TextView) findView(R.id.de_price_layout_topline);

        st_signal_layout = (LinearLayout) findView(R.id.st_signal_layout);
        st_signal_layout_sec = (RelativeLayout) findView(R.id.st_signal_layout_sec);

        st_order_no = (TextView) findView(R.id.st_order_no);

        de_left_btn = (Button) findView(R.id.de_left_btn);
        de_right_btn = (Button) findView(R.id.de_right_btn);

        de_trade_layout = (RelativeLayout) findView(R.id.de_trade_layout);
        de_status_tv = (TextView) findView(R.id.de_status_tv);
        de_trade_shop_tv = (TextView) findView(R.id.de_trade_shop_tv);
        de_transport_price = (TextView) findView(R.id.de_transport_price);
        de_total_price = (TextView) findView(R.id.de_total_price);
        de_order_id = (TextView) findView(R.id.de_order_id);
        de_order_date = (TextView) findView(R.id.de_order_date);
        de_order_person = (TextView) findView(R.id.de_order_person);
        de_order_mobile = (TextView) findView(R.id.de_order_mobile);
        de_order_people_number = (TextView) findView(R.id.de_order_people_number);
        de_order_addr = (TextView) findView(R.id.de_order_addr);
        de_order_paytype = (TextView) findView(R.id.de_order_paytype);
        de_order_arrival_time = (TextView) findView(R.id.de_order_arrival_time);
        de_box_price = (TextView) findView(R.id.de_box_price);
        count_down_button = (Button) findView(R.id.count_down_button);
        de_package_price = (TextView) findView(R.id.de_package_price);

        clock = (TextView) findView(R.id.clock);
        foodListView = (NoScrollListView) findView(R.id.de_food_listView);
        tv_oldPrice = (TextView) findView(R.id.tv_oldPrice);

        shared_img_btn = (ImageButton) findView(R.id.shared_img_btn);

        de_box_layout = (RelativeLayout) findView(R.id.de_box_layout);
        de_package_layout = (RelativeLayout) findView(R.id.de_package_layout);

        // 原价加删除线
        tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // TabHost.setup() must come before addTab when the TabHost is found in a layout rather
        // than hosted by a TabActivity.
        tabHost.setup();

        tabHost.addTab(tabHost.newTabSpec("status").setIndicator(tab01)
                .setContent(R.id.order_status));
        tabHost.addTab(tabHost.newTabSpec("detail").setIndicator(tab02)
                .setContent(R.id.order_detail));
        // Colours the first tab's label as selected. No tab-change event fires for the initial
        // tab, and every indicator starts in the unselected colour.
        initTabHost(tabHost);

        expandableListView = (ListView) findView(R.id.expandlist);
        // This instance is the one expandAdapter is built on in setOthers.
        flowList = new ArrayList<>();

        // Types "9" and "5" never show the box-fee row. The detail response also hides it,
        // together with the package row, for type "6".
        if (typeString.equals("9") || typeString.equals("5")) {
            de_box_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only the status-tab buttons, the shop row, the share button and the one-more-order button go
     * to onClick. The title bar gets its own listener, and the detail buttons receive theirs from
     * each detail response.
     */
    @Override
    public void setListener() {
        status_left_btn.setOnClickListener(this);
        status_right_btn.setOnClickListener(this);
        titleView.setOnClickListener(new TitleViewListener() {

            @Override
            public void onTitleClick(View v) {
                switch (v.getId()) {
                    case R.id.left_button:
                        finish();
                        break;
                    // Sharing needs a non-empty "salename", which both responses store. It also
                    // needs the share fields, which only a response carrying a "wap" object
                    // stores.
                    case R.id.near_right_button:
                        // 分享
                        if (requestDetailMap != null
                                && requestDetailMap.containsKey("salename")
                                && !requestDetailMap.get("salename").equals("")) {
                            // A plain-text share is sent whenever share data (shareTitle and
                            // shareContent) is in the map.
                            if (requestDetailMap.containsKey("shareTitle")) {
                                // 没有图片分享,则分享一个文字信息
                                Utils.shareText(
                                        BrandStoreStateDetailActivity.this,
                                        requestDetailMap.get("shareTitle")
                                                .toString(), requestDetailMap
                                                .get("shareContent").toString()
                                                + requestDetailMap
                                                .get("salename"));
                            }
                        }
                        break;
                    // Dials the merchant through the presenter's dialog rather than
                    // showDialogCallPhoneNumber.
                    case R.id.right_button:
                        // cateMobile is in the map only after a response. Before that, pressing
                        // this button does nothing.
                        if (requestDetailMap.get("cateMobile") != null) {
                            presenter.showCallPhoneNumberDialog(findView(R.id.root_layout), requestDetailMap.get("cateMobile").toString());
                        }
                        break;
                }
            }
        });
        de_trade_layout.setOnClickListener(this);
        shared_img_btn.setOnClickListener(this);
        one_more_order_btn.setOnClickListener(this);
    }

    @Override
    public void setOthers() {
        // Each tab fetches its own data only once until a flag is cleared. After any check,
        // updateTab recolours the labels for the new selection.
        tabHost.setOnTabChangedListener(new OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                tabHost.setCurrentTabByTag(tabId);
                if (tabId.equals("status")) {
                    if (!hasRequestStatus) {
                        requestTheOrderParams_DDCX(orderId, 2);
                    }
                } else if (tabId.equals("detail")) {
                    if (!hasRequestDetail) {
                        requestTheOrderParams_DDCX(orderId, 1);
                    }
                }
                updateTab(tabHost);
            }
        });
        // The adapter must exist before the first status response, because setStepListView pushes
        // flowList into it.
        expandAdapter = new PayStatusReplaceAdapter(
                BrandStoreStateDetailActivity.this, flowList);
        expandableListView.setAdapter(expandAdapter);
        // First load of the status tab. hasRequestStatus is still false, so the wait dialog is
        // shown.
        requestTheOrderParams_DDCX(orderId, 2);

        /**
         * 菜品列表处理
         */
        foods = new ArrayList<>();
        // Bound once here. Detail responses refresh it with notifyDataSetChanged rather than
        // setting a new adapter.
        adapter = new MyAdapter();
        foodListView.setAdapter(adapter);
        // With no "audit" key yet, this hides the countdown and both status buttons until the
        // first status response arrives.
        setStatusBtnsDisplayEffect();
    }

    // 显示拨打电话弹窗
    private void showDialogCallPhoneNumber(String text, final String phoneNumber) {
        // Confirm dialog shared by the merchant, dispatcher and service-phone prompts. The number
        // is shown in the dialog and dialled only on submit.
        final HintMessageDialog callDialog = new HintMessageDialog(this);
        callDialog.showHintDialog(text, phoneNumber, new HintDialogListener() {

            @Override
            public void submitListener() {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: "
                        + phoneNumber));
                callDialog.dismiss();
                // Stores the number before the permission check, so it is set on both the
                // direct-call path and the permission-request path.
                comingToCall = phoneNumber;
                if (Utils.selfPermissionGranted(BrandStoreStateDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(BrandStoreStateDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 17);

                }
            }

            @Override
            public void cancelListener() {
                callDialog.dismiss();
            }
        });
    }

    /**
     * Renders each Food in foods as title, count and price. Row views are reused through
     * ViewHolder tags.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while foods is still null, which happens before setOthers creates it.
            return foods != null ? foods.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return foods.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a new row and caches its three TextViews only when no recycled view is
            // offered. Otherwise the cached holder is taken from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BrandStoreStateDetailActivity.this)
                        .inflate(R.layout.list_item_orderdetailstatus_foods, null);
                holder.title = (TextView) convertView.findViewById(R.id.tv_food_item_title);
                holder.count = (TextView) convertView.findViewById(R.id.tv_food_item_count);
                holder.price = (TextView) convertView.findViewById(R.id.tv_food_item_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(foods.get(position).getTitle());
            holder.count.setText("x" + foods.get(position).getCount());
            // Price is the yen sign followed by Utils.getFormatMoney of the Food's price. In the
            // detail response that price comes from the item's "menuCount" field.
            holder.price.setText("\u00a5"
                    + Utils.getFormatMoney(foods.get(position).getPrice()));

            return convertView;
        }
    }

    // 催单失败时提示拨打电话
    private void reminderCall() {
        // Runs only on the status tab, after a failed reminder request. On the detail tab a failed
        // reminder shows nothing.
        if (tabHost.getCurrentTabTag().equals("status")) {
            String audit = requestDetailMap.get("audit").toString();
            if (audit != null) {
                if (audit.equals("2")) {
                    // 配送中优先拨打配送员电话，其次商户电话，没有商户电话则拨打客服电话
                    if (requestDetailMap.containsKey("receiveMobile")) {
                        String phoneNumber = requestDetailMap
                                .get("receiveMobile").toString();
                        if (phoneNumber != null && !phoneNumber.equals("")) {
                            showDialogCallPhoneNumber("是否拨打配送员电话",
                                    phoneNumber);
                            return;
                        }
                    }
                }
                // The service-phone branch runs only when the map has no "cateMobile" key at all.
                // An empty cateMobile value shows no dialog.
                if (requestDetailMap.containsKey("cateMobile")) {
                    String phoneNumber = requestDetailMap.get("cateMobile")
                            .toString();
                    if (phoneNumber != null && !phoneNumber.equals("")) {
                        showDialogCallPhoneNumber("是否拨打商户电话", phoneNumber);
                    }
                } else {
                    String phoneNumber = requestDetailMap.get("servicePhone")
                            .toString();
                    if (phoneNumber != null && !phoneNumber.equals("")) {
                        showDialogCallPhoneNumber("是否拨打客服电话", phoneNumber);
                    }
                }
            }
        }
    }

    // 取消订单确认弹窗
    private void cancelOrderDialogOperation() {
        // Confirming sends the cancel request. Its response goes to the cancel branch of
        // onSuccess, which refetches the current tab.
        final HintMessageDialog hintDialog = new HintMessageDialog(
                BrandStoreStateDetailActivity.this);
        hintDialog.showHintDialogForSetHead("是否取消订单？", new HintDialogListener() {
            @Override
            public void submitListener() {
                requestTheOrderParams_QXDD(orderId);
                hintDialog.dismiss();
            }

            @Override
            public void cancelListener() {
                hintDialog.dismiss();
            }
        }, "取消", "确定");
    }

    /**
     * Confirming sends the refund request. onSuccess treats result "1400" from that action as
     * accepted and refetches the current tab.
     */
    private void replyRefundOrderDialogShow() {
        final HintMessageDialog hintDialog = new HintMessageDialog(
                BrandStoreStateDetailActivity.this);
        hintDialog.showHintDialogForSetHead("确定申请退款？", new HintDialogListener() {
            @Override
            public void submitListener() {
                requestUserpayParams_YHTK(orderId);
                hintDialog.dismiss();
            }

            @Override
            public void cancelListener() {
                hintDialog.dismiss();
            }
        }, "取消", "确定");
    }

    /**
     * On RESULT_OK, onActivityResult marks "isComment" as "1" so the comment button turns off
     * without another request.
     */
    private void gotoComment() {
        Intent intent = new Intent(BrandStoreStateDetailActivity.this,
                TakeoutCommentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", typeString);
        startActivityForResult(intent, RequestCodeAddComment);
    }

    /**
     * On RESULT_OK, onActivityResult marks "complaint" as "1", which hides or disables the
     * complaint button.
     */
    private void gotoComplain() {
        Intent intent = new Intent(BrandStoreStateDetailActivity.this,
                ComplaintActivity.class);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, RequestCodeAddComplaint);
    }

    // 联系客服
    private void contactCustomService() {
        // "servicePhone" is stored only by the status response. This is reached from the status
        // tab's right button when audit is "5".
        String phoneNumber = requestDetailMap.get("servicePhone").toString();
        if (phoneNumber != null && !phoneNumber.equals("")) {
            showDialogCallPhoneNumber("是否拨打客服电话", phoneNumber);
        }
    }

    /**
     * Type "9" opens MarketOrderPayActivity; every other type opens OrderPayActivity. Both get the
     * order id and the same fixed name extra.
     */
    private void gotoPay() {
        Intent intent = new Intent(BrandStoreStateDetailActivity.this,
                OrderPayActivity.class);
        if (typeString.equals("9")) {
            intent = new Intent(BrandStoreStateDetailActivity.this,
                    MarketOrderPayActivity.class);
        }
        intent.putExtra("orderId", orderId);
        String title = "示例订单";
        intent.putExtra("name", title);
        // Request code 0x13 is handled in onActivityResult whatever the result code, so returning
        // from the pay screen always refreshes the order.
        startActivityForResult(intent, 0x13);
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Only the three request codes started in this class are handled. Any other code falls through
     * with no effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x13:
                // After leaving the pay screen, both flags are cleared and the countdown and pay
                // controls are hidden. Only the visible tab is refetched; the other reloads on its
                // next visit.
                hasRequestDetail = hasRequestStatus = false;
                if (timer != null) {
                    timer.cancel();
                }
                clock.setVisibility(View.INVISIBLE);
                count_down_button.setVisibility(View.INVISIBLE);
                status_left_btn.setVisibility(View.GONE);
                status_right_btn.setVisibility(View.GONE);

                String tabId = tabHost.getCurrentTabTag();
                if (tabId.equals("status")) {
                    if (!hasRequestStatus)
                        requestTheOrderParams_DDCX(orderId, 2);
                } else if (tabId.equals("detail")) {
                    if (!hasRequestDetail)
                        requestTheOrderParams_DDCX(orderId, 1);
                }
                break;
            case RequestCodeAddComment:
                switch (resultCode) {
                    case RESULT_OK:
                        // Only the local map changes. On the status tab the redraw hides the
                        // comment button, because it is shown only while isComment is "0". On the
                        // detail tab the button is greyed and its listener removed.
                        requestDetailMap.put("isComment", "1");

                        if (tabHost.getCurrentTabTag().equals("status")) {
                            setStatusBtnsDisplayEffect();
                        } else {
                            de_right_btn.setText("已评价");
                            de_right_btn
                                    .setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                            de_right_btn.setOnClickListener(null);
                        }
                        break;

                    default:
                        break;
                }
                break;
            case RequestCodeAddComplaint:
                switch (resultCode) {
                    case RESULT_OK:
                        // Same pattern as the comment result. Storing "1" means a status redraw no
                        // longer shows the complaint button for audit "4" or "6".
                        requestDetailMap.put("complaint", "1");

                        if (tabHost.getCurrentTabTag().equals("status")) {
                            setStatusBtnsDisplayEffect();
                        } else {
                            de_right_btn.setText("已投诉");
                            de_right_btn
                                    .setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                            de_right_btn.setOnClickListener(null);
                        }
                        break;

                    default:
                        break;
                }
                break;
        }

    }

    /**
     * Each call keeps only the newest wait dialog in loadingDialog. dismissDialog closes that one.
     */
    @Override
    public void showDialog() {
        loadingDialog = Utils.showWaitDialog(this);
    }

    @Override
    public void dismissDialog() {
        Utils.dismissWaitDialog(loadingDialog);
    }

    /**
     * Inflates a tab indicator and sizes its label to order_tabhost_height. The label starts in
     * the unselected colour; initTabHost and updateTab set the selected colour later.
     */
    public RelativeLayout generateTabButton(Context context, String text) {
        RelativeLayout tab01 = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.minitab, null);
        TextView xq = (TextView) tab01.findViewById(R.id.tab_label);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) xq.getLayoutParams();
        params.height = (int) context.getResources().getDimension(
                R.dimen.order_tabhost_height);
        xq.setLayoutParams(params);
        xq.setText(text);
        xq.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
        return tab01;
    }

    /**
     * Walks every tab indicator and gives the current one the selected colour and the others the
     * unselected colour. Example: with "detail" current (index 1), label 1 turns selected and
     * label 0 turns unselected.
     */
    private void updateTab(TabHost tabHost) {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
                    .findViewById(R.id.tab_label);
            if (tabHost.getCurrentTab() == i) {// Selected
                tv.setTextColor(this.getResources().getColor(R.color.tab_bar_select));
            } else {
                // unselect
                tv.setTextColor(this.getResources().getColor(
                        R.color.tab_bar_unselect));
            }
        }
    }

    /**
     * Marks only index 0, the status tab added first in initView. It does nothing if no tabs
     * exist.
     */
    private void initTabHost(TabHost tabHost) {
        if (tabHost.getTabWidget().getChildCount() > 0) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0)
                    .findViewById(R.id.tab_label);
            tv.setTextColor(this.getResources().getColor(R.color.tab_bar_select));
        }
    }

    /**
     * The response goes to the one-more-order branch of onSuccess, which builds the food list and
     * opens BrandStoreMenuActivity.
     */
    private void requestOneMoreOrder(String userId, String orderId) {
        try {
            ZApplication.useHttp(BrandStoreStateDetailActivity.this,
                    HttpRequesterUtil.requestOneMoreOrderParams(userId, orderId),
                    "http://www.ordersite.example/theOrder/1512", new HttpResponseHandler(
                            "http://www.ordersite.example/theOrder/1512", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    /** 获取订单状态详情业务 */
    public void requestTheOrderParams_DDCX(String orderId, int type) {
        // Type 1 asks for the detail view and type 2 for the status view. onSuccess tells the two
        // apart by the response's "type" field, where "1" means detail and anything else means
        // status.
        try {
            ZApplication.useHttp(BrandStoreStateDetailActivity.this,
                    HttpRequesterUtil.requestTheOrderParams_DDCX(orderId, type),
                    "http://www.ordersite.example/theOrder/1505", new HttpResponseHandler(
                            "http://www.ordersite.example/theOrder/1505", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Detail requests always show the wait dialog. Status requests show it only while status
        // has not loaded, so the countdown's refresh after expiry runs without one.
        if ((type == 2 && !hasRequestStatus) || type == 1)
            showDialog();
    }

    /** 催单 */
    private void requestTheOrderParams_CD(String orderId) {
        // Reminder, cancel, confirm-receipt and refund all build their parameters with the same
        // requestTheOrderParams_CDQXQR call. Only the action string they pass differs, and
        // onSuccess branches on that string.
        try {
            ZApplication.useHttp(
                    BrandStoreStateDetailActivity.this,
                    HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId),
                    "http://www.ordersite.example/theOrder/1508", new HttpResponseHandler(
                            "http://www.ordersite.example/theOrder/1508", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    /** 取消订单 */
    private void requestTheOrderParams_QXDD(String orderId) {
        // User cancel and system cancel share this action string. Their responses land in the same
        // branch of onSuccess and get the same toast and refetch.
        try {
            ZApplication.useHttp(
                    BrandStoreStateDetailActivity.this,
                    HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId),
                    "http://www.ordersite.example/theOrder/1506", new HttpResponseHandler(
                            "http://www.ordersite.example/theOrder/1506", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    /**
     * Sent by the countdown's onFinish when the 30-minute payment window closes.
     */
    private void requestTheOrderParams_SystemCancelOrder(String orderId) {
        try {
            ZApplication
                    .useHttp(
                            BrandStoreStateDetailActivity.this,
                            HttpRequesterUtil
                                    .requestTheOrderParams_systemCancelOrder(orderId),
                            "http://www.ordersite.example/theOrder/1506",
                            new HttpResponseHandler(
                                    "http://www.ordersite.example/theOrder/1506", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    /** 确认收货 */
    private void requestTheOrderParams_QRSH(String orderId) {
        // On success onSuccess refetches the current tab. From the detail tab it also clears
        // hasRequestStatus.
        try {
            ZApplication.useHttp(
                    BrandStoreStateDetailActivity.this,
                    HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId),
                    "http://www.ordersite.example/theOrder/1509", new HttpResponseHandler(
                            "http://www.ordersite.example/theOrder/1509", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    /** 用户申请退款 */
    private void requestUserpayParams_YHTK(String orderId) {
        // This action's success result in onSuccess is "1400", not the "1500" the order actions
        // check.
        try {
            ZApplication.useHttp(
                    BrandStoreStateDetailActivity.this,
                    HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId),
                    "http://www.ordersite.example/userPay/1403", new HttpResponseHandler(
                            "http://www.ordersite.example/userPay/1403", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    /**
     * Clicks from the shop row, the share button, the one-more-order button and the two status-tab
     * buttons all come here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.de_trade_layout:
                // The shop row opens the merchant page only after a response has stored
                // "salename". The merchant is built from "cafeteriaId" and the current type,
                // passed as "belong".
                if (requestDetailMap.containsKey("salename")) {
                    Intent intent = new Intent(this, TakeOutDetailActivity.class);
                    TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                    takeOutMerchant.setId(requestDetailMap.get("cafeteriaId")
                            .toString());
                    intent.putExtra("TakeOutMerchant", takeOutMerchant);
                    intent.putExtra("belong", typeString);
                    startActivity(intent);
                }
                break;
            case R.id.one_more_order_btn: {
                // 再来一单：已登录则请求该订单的商品，未登录则打开商家菜单
                String userId = Utils.getUserId(this);
                if (userId != null && !userId.equals("")) {// 登陆了
                    requestOneMoreOrder(userId, orderId);
                } else {// 未登录,则加载商家菜单,让用户重新购买
                    // A logged-out user is sent to the menu only for BrandStore orders. Other
                    // types do nothing. FLAG_ACTIVITY_CLEAR_TOP reuses an existing menu screen in
                    // the task, if there is one.
                    if (typeString.equals(""
                            + SystemModelType.BrandStore.value())) {
                        Intent intent = new Intent(
                                BrandStoreStateDetailActivity.this,
                                BrandStoreMenuActivity.class);
                        TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                        takeOutMerchant.setId(requestDetailMap
                                .get("cafeteriaId").toString());
                        intent.putExtra("TakeOutMerchant", takeOutMerchant);
                        intent.putExtra("category", typeString);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
                break;
            case R.id.shared_img_btn:
                // 分享红包
                if (requestDetailMap.containsKey("bonusLogo")
                        && requestDetailMap.containsKey("bonusUrl")) {
                }
                break;
            case R.id.status_left_btn:
                if (requestDetailMap.containsKey("audit")) {
                    // Clearing the flags here means whichever tab the user opens next reloads,
                    // because the action may change the order.
                    hasRequestDetail = hasRequestStatus = false;
                    // 0待付款 1待接单 2制作中 3已完成 4已取消 5申请退款中 6已退款
                    String audit = (String) requestDetailMap.get("audit");
                    if (audit.equals("0")) {
                        cancelOrderDialogOperation();
                    } else if (audit.equals("1")) {
                        requestTheOrderParams_CD(orderId);
                    } else if (audit.equals("2")) {
                        requestTheOrderParams_CD(orderId);
                    } else if (audit.equals("3")) {
                        String userId = Utils.getUserId(this);
                        if (userId != null && !userId.equals("")) {
                            requestOneMoreOrder(userId, orderId);
                        }
                    } else if (audit.equals("4")) {
                        
                    } else if (audit.equals("5")) {
                        
                    } else if (audit.equals("6")) {
                        
                    }
                }
                break;
            // The actions match the labels setStatusBtnsDisplayEffect gives this button: 0 pay, 1
            // refund, 2 confirm receipt, 3 comment, 4 and 6 complaint, 5 call customer service.
            case R.id.status_right_btn:
                if (requestDetailMap.containsKey("audit")) {
                    hasRequestDetail = hasRequestStatus = false;
                    String audit = (String) requestDetailMap.get("audit");
                    if (audit.equals("0")) {
                        gotoPay();
                    }else if (audit.equals("1")) {
                        replyRefundOrderDialogShow();
                    } else if (audit.equals("2")) {
                        requestTheOrderParams_QRSH(orderId);
                    } else if (audit.equals("3")) {
                        gotoComment();
                    } else if (audit.equals("4")) {
                        gotoComplain();
                    } else if (audit.equals("5")) {
                        contactCustomService();
                    } else if (audit.equals("6")) {
                        gotoComplain();
                    }
                }
                break;
        }
    }

    private void setupCountDown() {
        // Only unpaid orders (audit "0") get a countdown. Other states keep any running timer
        // until it is cancelled elsewhere.
        if (requestDetailMap != null && requestDetailMap.containsKey("audit")
                && requestDetailMap.get("audit").toString().equals("0")) {
            // 待支付订单在创建30分钟后超时
            leftPayTimer = Utils.getMilliseconds(requestDetailMap.get(
                    "createTime").toString())
                    + 1800000L
                    - Utils.getMilliseconds(requestDetailMap
                    .get("systemTime").toString());
            // Both times come from the server response, so the device clock does not affect the
            // result. Example: createTime 12:00:00 and systemTime 12:10:00 give 1,800,000 −
            // 600,000 = 1,200,000 ms, which is 20 minutes.
            if (timer != null) {
                timer.cancel();
            }
            // Ticks every second with the remaining time. If leftPayTimer is zero or negative,
            // start() calls onFinish at once, so an order that is already overdue cancels as soon
            // as the status loads.
            timer = new CountDownTimer(leftPayTimer, 1000l) {

                @Override
                public void onTick(long millisUntilFinished) {
                    status_bottom_count_down.setText(Utils
                            .getSimpleTimeFromInt(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    Utils.toastError(BrandStoreStateDetailActivity.this,
                            "支付超时,订单取消");
                    // 支付超时,请求系统取消订单
                    requestTheOrderParams_SystemCancelOrder(orderId);
                    // Marks the order cancelled locally (audit "4", cancelState "3") so the
                    // buttons switch to the cancelled layout at once. The following status request
                    // then brings the server's version.
                    if (requestDetailMap != null) {
                        isTimeOut = true;
                        requestDetailMap.put("audit", "4");
                        requestDetailMap.put("cancelState", "3");
                        setStatusBtnsDisplayEffect();// 刷新按钮

                        // hasRequestStatus is still true here, so this refresh runs without a wait
                        // dialog.
                        requestTheOrderParams_DDCX(orderId, 2);
                    }
                }
            };
            timer.start();
        }
    }

    // 根据订单状态(audit)显示订单状态页的底部按钮,先全部隐藏再按状态显示
    private void setStatusBtnsDisplayEffect() {
        // The null checks let this run safely before the views exist or with an empty map. In that
        // case every button stays hidden.
        if (requestDetailMap != null && status_left_btn != null
                && status_right_btn != null) {
            status_count_down_layout.setVisibility(View.GONE);
            status_left_btn.setVisibility(View.GONE);
            status_right_btn.setVisibility(View.GONE);

            if (requestDetailMap.containsKey("audit")) {
                String audit = (String) requestDetailMap.get("audit");
                // Audit "0" is the only state that shows the countdown layout. It is hidden on
                // every other redraw.
                if (audit.equals("0")) {// 待支付
                    status_count_down_layout.setVisibility(View.VISIBLE);
                    status_left_btn.setVisibility(View.VISIBLE);
                    status_right_btn.setVisibility(View.VISIBLE);
                    status_left_btn.setBackgroundColor(getResources().getColor(
                            R.color.order_status_btn_gray));
                    status_right_btn.setBackgroundColor(getResources()
                            .getColor(R.color.tab_bar_select));
                    status_left_btn.setText("取消订单");
                    status_right_btn.setText("立即支付");
                } else if (audit.equals("1")) {// 待接单
                    status_left_btn.setVisibility(View.VISIBLE);
                    status_right_btn.setVisibility(View.VISIBLE);
                    status_left_btn.setBackgroundColor(getResources().getColor(
                            R.color.order_status_btn_orange));
                    status_right_btn.setBackgroundColor(getResources()
                            .getColor(R.color.order_status_btn_gray));
                    status_left_btn.setText("催单");
                    status_right_btn.setText("申请退款");
                } else if (audit.equals("2")) {// 制作配送中
                    status_left_btn.setVisibility(View.VISIBLE);
                    status_right_btn.setVisibility(View.VISIBLE);
                    status_left_btn.setBackgroundColor(getResources().getColor(
                            R.color.order_status_btn_orange));
                    status_right_btn.setBackgroundColor(getResources()
                            .getColor(R.color.tab_bar_select));
                    status_left_btn.setText("催单");
                    status_right_btn.setText("确认收货");
                } else if (audit.equals("3")) {// 订单完成
                    status_left_btn.setVisibility(View.VISIBLE);
                    // isComment comes from opt(), so toString() turns either a string or a numeric
                    // 0 into "0". The comment button shows only then, and the left "one more
                    // order" button always shows.
                    if (requestDetailMap.containsKey("isComment")
                            && requestDetailMap.get("isComment").toString()
                            .equals("0")) {
                        status_right_btn.setVisibility(View.VISIBLE);
                    }
                    status_left_btn.setBackgroundColor(getResources().getColor(
                            R.color.tab_bar_select));
                    status_right_btn.setBackgroundColor(getResources()
                            .getColor(R.color.order_status_btn_orange));
                    status_left_btn.setText("再来一单");
                    status_right_btn.setText("去点评");
                }else if(audit.equals("4")){// 取消订单
                    // Audits "4" and "6" show only the right complaint button, and only while
                    // "complaint" is "0". Any other value, including "1" set after a complaint,
                    // leaves nothing visible.
                    if (requestDetailMap.containsKey("complaint")
                            && requestDetailMap.get("complaint").toString()
                            .equals("0")) {
                        status_right_btn.setVisibility(View.VISIBLE);
                    }
                    status_right_btn.setBackgroundColor(getResources().getColor(
                            R.color.order_status_btn_gray));
                    status_right_btn.setText("订单投诉");
                }else if(audit.equals("5")){// 申请退款
                    status_right_btn.setVisibility(View.VISIBLE);
                    status_right_btn.setBackgroundColor(getResources().getColor(
                            R.color.order_status_btn_orange));
                    status_right_btn.setText("联系客服");
                }else if(audit.equals("6")){// 已退款
                    if (requestDetailMap.containsKey("complaint")
                            && requestDetailMap.get("complaint").toString()
                            .equals("0")) {
                        status_right_btn.setVisibility(View.VISIBLE);
                    }
                    status_right_btn.setBackgroundColor(getResources().getColor(
                            R.color.order_status_btn_gray));
                    status_right_btn.setText("订单投诉");
                }
            }
        }
    }

    /**
     * Only clears the loading state. The hasRequest flags stay false, so the next tab switch to
     * the failed view tries again.
     */
    @Override
    public void onFailure(int statusCode, Header[] arg1, Throwable arg2,
                          String action) {
        dismissDialog();
        if (presenter != null) {
            presenter.setSwipeRefreshLayoutStatus(false);
        }
    }

    /**
     * Dispatches on the action string the request was sent with. Every branch except an early
     * return in the one-more-order branch ends by redrawing the status-tab buttons.
     */
    @Override
    public void onSuccess(int arg0, Header[] arg1, JSONObject response,
                          int result, String action) {
        dismissDialog();
        if (presenter != null) {
            presenter.setSwipeRefreshLayoutStatus(false);
        }

        LLog.i(TAG, "response==>" + response.toString() + ",result====="
                + ">" + result + ",action=====>" + action);
        // For this action a "result" of "1500" is the only case handled. Any other result leaves
        // the map and views untouched.
        if (action.equals("http://www.ordersite.example/theOrder/1505")) {
            String resultString = response.optString("result");
            if (resultString.equals("1500")) {
                String requestType = response.optString("type");
                // Detail view. The flag is set first, and a non-empty "belong" replaces
                // typeString, so the type checks further down use the server's category.
                if (requestType != null && requestType.equals("1")) {
                    hasRequestDetail = true;
                    String belong = response.optString("belong");
                    if (belong != null && !belong.equals("")) {
                        typeString = belong;
                    }
                    // optString stores "" for absent fields. The Double.parseDouble calls below
                    // therefore need "dPrice", "price", "boxPrice", "packPrice" and "costPrice" to
                    // be present as numbers.
                    requestDetailMap.put("createTime",
                            response.optString("createTime"));
                    requestDetailMap.put("systemTime",
                            response.optString("systemTime"));
                    requestDetailMap.put("costPrice",
                            response.optString("costPrice"));
                    requestDetailMap.put("orderType",
                            response.optString("orderType"));
                    requestDetailMap.put("ordernum",
                            response.optString("ordernum"));

                    // 0待付款 1待接单 2制作配送中 3已完成 4已取消 5申请退款中 6已退款
                    requestDetailMap.put("audit", response.optString("audit"));
                    requestDetailMap.put("cdStatus", response.optString("cdStatus"));
                    requestDetailMap.put("complaint", response.optString("complaint"));// 1已投诉
                    // 0未投诉
                    requestDetailMap.put("packPrice", response.optString("packPrice"));
                    requestDetailMap.put("requireTime", response.optString("requireTime"));
                    requestDetailMap.put("price", response.optString("price"));
                    requestDetailMap.put("address", response.optString("address"));
                    requestDetailMap.put("salename",
                            response.optString("salename"));

                    String cancelState = response.optString("cancelState");
                    requestDetailMap.put("cancelState", cancelState);

                    requestDetailMap.put("userName",
                            response.optString("userName"));
                    requestDetailMap.put("boxPrice",
                            response.optString("boxPrice"));
                    requestDetailMap.put("dPrice", response.optString("dPrice"));
                    requestDetailMap.put("requireTime",
                            response.optString("requireTime"));
                    requestDetailMap.put("cafeteriaId",
                            response.optString("cafeteriaId"));
                    requestDetailMap.put("cateMobile",
                            response.optString("cateMobile"));

                    // Stored raw with opt(), so the value keeps its JSON type. Readers convert it
                    // to text before comparing with "0".
                    requestDetailMap.put("isComment",
                            response.opt("isComment"));
                    requestDetailMap.put("onTime", response.opt("onTime"));
                    requestDetailMap.put("peopleNum", response.optString("peopleNum"));
                    // The share button is shown once a shop name exists. The call button is shown
                    // unconditionally.
                    if (requestDetailMap != null
                            && requestDetailMap.containsKey("salename")
                            && !requestDetailMap.get("salename").equals("")) {
                        titleView
                                .getTitleButton(1)
                                .setVisibility(View.VISIBLE);
                    }
                    titleView.getTitleButton(2)
                            .setVisibility(View.VISIBLE);
                    // Both the detail and status branches store the share fields the same way. A
                    // relative logo path gets the site prefix, an empty logo gets a default logo,
                    // and "url" falls back to "shareUrl".
                    JSONObject wapObject = response.optJSONObject("wap");
                    if (wapObject != null) {
                        String shareLogo = wapObject.optString("logo");
                        if (shareLogo != null && !shareLogo.equals("")) {
                            if (!shareLogo.contains("http")) {
                                shareLogo = "http://www.ordersite.example/"
                                        + shareLogo;
                            }
                            requestDetailMap.put("shareLogo", shareLogo);
                        } else {
                            requestDetailMap.put("shareLogo",
                                    "http://www.ordersite.example/common/images/z_images/logo.png");
                        }
                        requestDetailMap.put("shareTitle",
                                wapObject.optString("title"));
                        requestDetailMap.put("shareContent",
                                wapObject.optString("content"));
                        String shareUrl = wapObject.optString("url");
                        if (shareUrl == null || shareUrl.trim().equals("")) {
                            shareUrl = wapObject.optString("shareUrl");
                        }
                        if (shareUrl != null && !shareUrl.equals("")) {
                            requestDetailMap.put("shareUrl", shareUrl);
                        }
                    }

                    // 构建菜品列表
                    JSONArray foodArray = response.optJSONArray("menuInfo");
                    // The dish list is replaced only when "menuInfo" has entries. An absent or
                    // empty array leaves the previously shown dishes.
                    if (foodArray != null && foodArray.length() > 0) {
                        foods.clear();
                        for (int i = 0; i < foodArray.length(); i++) {
                            JSONObject obj = foodArray.optJSONObject(i);
                            String menuId = obj.optString("menuId");
                            String title = obj.optString("title");
                            // Each dish's price is read from "menuCount", and the item count is
                            // also written into sales.
                            double menuPrice = obj.optDouble("menuCount");
                            int count = obj.optInt("count");
                            Food food = new Food();
                            food.setCount(count);
                            food.setId(menuId);
                            food.setSales(count);
                            food.setTitle(title);
                            food.setPrice(menuPrice);
                            foods.add(food);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // 构建活动信息列表
                    ArrayList<ActiveInfo> activeInfos = new ArrayList<>();

                    // 购物券
                    JSONObject couponJsonObject = response.optJSONObject("coupon");
                    if (couponJsonObject != null) {
                        // optString returns "" rather than null, so any coupon object adds a row,
                        // with an empty name if "couponsName" is absent.
                        if (couponJsonObject.optString("couponsName") != null) {
                            ActiveInfo info = new EntityForJsonParser().new ActiveInfo();
                            info.subtractName = couponJsonObject.optString("couponsName");
                            info.cutPrice = Utils.getFormatMoney(couponJsonObject.optDouble("facevalue"));
                            activeInfos.add(info);
                        }
                    }

                    // Each active discount becomes one row after the coupon row. Its amount is
                    // formatted by Utils.getFormatMoney, and the adapter shows it prefixed with
                    // "-¥".
                    JSONArray aiArray = response.optJSONArray("activeInfo");
                    if (aiArray != null && aiArray.length() > 0) {
                        for (int i = 0; i < aiArray.length(); i++) {
                            JSONObject obj = aiArray.optJSONObject(i);
                            String activeName = obj.optString("activeName");
                            double activePrice = obj.optDouble("activePrice");
                            ActiveInfo info = new EntityForJsonParser().new ActiveInfo();
                            info.subtractName = activeName;
                            info.cutPrice = Utils.getFormatMoney(activePrice);
                            activeInfos.add(info);
                        }
                    }
                    // With at least one coupon or discount a fresh adapter is set. Otherwise the
                    // list and the line above the price block are both hidden.
                    if (activeInfos != null && activeInfos.size() > 0) {
                        acitivityInfoAdapter = new AcitivityInfoAdapter(activeInfos);
                        order_favorableListView.setAdapter(acitivityInfoAdapter);
                        order_favorableListView.setVisibility(View.VISIBLE);
                    } else {
                        order_favorableListView.setVisibility(View.GONE);
                        de_price_layout_topline.setVisibility(View.GONE);
                    }

                    titleView.setTitleText(requestDetailMap.get("salename")
                            .toString());
                    // 构建订单状态
                    // -----------------------------------------------------------------------------------------
                    String audit = requestDetailMap.get("audit").toString();
                    // The detail buttons are hidden and given the default background on every
                    // response. The views persist across refreshes, so each branch below shows
                    // only what its state needs.
                    String orderType = requestDetailMap.get("orderType")
                            .toString();
                    de_left_btn.setVisibility(View.INVISIBLE);
                    de_right_btn.setVisibility(View.INVISIBLE);

                    de_left_btn
                            .setBackgroundResource(R.drawable.takeout_order_status_btn);
                    de_right_btn
                            .setBackgroundResource(R.drawable.takeout_order_status_btn);

                    LLog.e(TAG, "audit===============" + audit);
                    // Online orders (orderType "1") awaiting payment get pay and cancel buttons
                    // plus the countdown clock. Other order types take the branch below.
                    if (audit.equals("0")) {
                        if (requestDetailMap.get("orderType").equals("1")) {
                            de_status_tv.setText("订单提交成功，等待付款");
                            de_right_btn.setVisibility(View.VISIBLE);
                            de_right_btn.setText("去支付");

                            count_down_button.setVisibility(View.VISIBLE);
                            clock.setVisibility(View.VISIBLE);
                            de_left_btn.setVisibility(View.VISIBLE);
                            de_left_btn.setText("取消订单");
                            de_left_btn
                                    .setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                            de_left_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelOrderDialogOperation();
                                }
                            });

                            de_right_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoPay();
                                }
                            });
                        } else {
                            // For orders that are not online-paid, a non-empty "onTime" gives a
                            // reminder button; otherwise confirm receipt is offered.
                            LLog.e(TAG, "..............................1");
                            if (requestDetailMap.get("onTime") != null
                                    && !requestDetailMap.get("onTime").toString()
                                    .equals("")) {
                                de_right_btn.setVisibility(View.VISIBLE);

                                de_left_btn.setVisibility(View.GONE);
                                de_status_tv.setText("餐到付款订单，等待商家接单");
                                de_right_btn.setText("催单");
                                de_right_btn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestTheOrderParams_CD(orderId);
                                    }
                                });
                            } else {
                            de_status_tv.setText("餐到付款订单,商家已接单");
                            de_left_btn.setVisibility(View.GONE);
                            de_right_btn.setVisibility(View.VISIBLE);
                            de_right_btn.setText("确认收货");
                            de_right_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestTheOrderParams_QRSH(orderId);
                                }
                            });
                            }
                        }

                    }else if (audit.equals("1")) {
                        // With cdStatus "0" the left button sends a reminder. Any other value
                        // shows the greyed "already reminded" label.
                        if (orderType.equals("1")) {
                            de_status_tv.setText("status_2，等待商家接单");
                            if (requestDetailMap.get("cdStatus").toString().equals("0")) {
                                de_left_btn.setVisibility(View.VISIBLE);
                                de_left_btn.setText("催单");
                                de_left_btn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestTheOrderParams_CD(orderId);
                                    }
                                });
                            } else {
                                de_left_btn.setVisibility(View.VISIBLE);
                                de_left_btn
                                        .setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                de_left_btn.setText("已催单");
                            }

                            de_right_btn.setVisibility(View.VISIBLE);
                            de_right_btn.setText("申请退款");
                            de_right_btn
                                    .setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                            de_right_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    replyRefundOrderDialogShow();
                                }
                            });

                        } else {
                            // For orders that are not online-paid, a non-empty "onTime" switches
                            // to confirm receipt. Otherwise the reminder or reminded button is
                            // shown next to a cancel button.
                            if (requestDetailMap.get("onTime") != null
                                    && !requestDetailMap.get("onTime").toString()
                                    .equals("")) {

                                de_status_tv.setText("餐到付款订单,商家已接单");
                                de_left_btn.setVisibility(View.INVISIBLE);
                                de_right_btn.setVisibility(View.VISIBLE);
                                de_right_btn.setText("确认收货");
                                de_right_btn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LLog.e(TAG, "..............................1");
                                        requestTheOrderParams_QRSH(orderId);
                                    }
                                });
                            } else {
                                de_status_tv.setText("餐到付款订单，等待商家接单");
                                if (requestDetailMap.get("cdStatus").toString().equals("0")) {
                                    de_right_btn.setVisibility(View.VISIBLE);
                                    de_right_btn.setText("催单");
                                    de_right_btn.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            requestTheOrderParams_CD(orderId);
                                        }
                                    });
                                } else {
                                    de_right_btn.setVisibility(View.VISIBLE);
                                    de_right_btn.setText("已催单");
                                    de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                }
                                de_left_btn.setVisibility(View.VISIBLE);
                                de_left_btn.setText("取消订单");
                                de_left_btn
                                        .setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                // Same confirm-then-cancel flow as cancelOrderDialogOperation,
                                // built inline.
                                de_left_btn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final HintMessageDialog hintDialog = new HintMessageDialog(
                                                BrandStoreStateDetailActivity.this);
                                        hintDialog
                                                .showHintDialogForSetHead(
                                                        "是否取消订单？",
                                                        new HintDialogListener() {
                                                            @Override
                                                            public void submitListener() {
                                                                requestTheOrderParams_QXDD(orderId);
                                                                hintDialog
                                                                        .dismiss();
                                                            }

                                                            @Override
                                                            public void cancelListener() {
                                                                hintDialog
                                                                        .dismiss();
                                                            }
                                                        }, "取消", "确定");
                                    }
                                });
                            }
                        }
                    } else if (audit.equals("2")) {
                        de_status_tv.setText("商家已接单，制作配送中");
                        // The generic status text is replaced for types "6" and "9". The button is
                        // confirm receipt in every case.
                        if (typeString.equals("6")) {
                            de_status_tv.setText("商家已接单，安排取衣洗涤");
                        }else if(typeString.equals("9")){
                            de_status_tv.setText("商家已接单，货已发出");
                        }
                        de_right_btn.setVisibility(View.VISIBLE);
                        de_right_btn.setText("确认收货");
                        de_right_btn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestTheOrderParams_QRSH(orderId);
                            }
                        });
                    } else if (audit.equals("3")) {
                        de_status_tv.setText("订单完成，已确认收货");
                        if (typeString.equals("6")) {
                            de_status_tv.setText("洗涤完成，确认收货");
                        }
                        de_right_btn.setVisibility(View.VISIBLE);
                        // isComment is compared as text, so a string or numeric 0 both match. A
                        // missing value falls into the "已评价" branch.
                        if ("0".equals(String.valueOf(requestDetailMap.get("isComment")))) {
                            de_right_btn.setText("去点评");
                            de_right_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoComment();
                                }
                            });
                        } else {
                            de_right_btn.setText("已评价");
                            de_right_btn
                                    .setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                            // An empty listener replaces any earlier one, so tapping the "already
                            // commented" button does nothing.
                            de_right_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 已评价,点击无操作
                                }
                            });
                        }

                    } else if(audit.equals("4")){
                        // Setting isTimeOut here makes a later status response with audit "0" draw
                        // the cancelled two-step timeline.
                        isTimeOut = true;
                        // cancelState "1", "2" and "3" pick the text. The complaint button appears
                        // only while "complaint" is "0", and any other cancelState shows neither.
                        if(cancelState.equals("1")){
                            de_status_tv.setText("订单取消（已被商家取消）");
                            if (requestDetailMap.get("complaint").toString().equals("0")) {
                                de_right_btn.setVisibility(View.VISIBLE);
                                de_right_btn.setText("订单投诉");
                                de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                de_right_btn.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        gotoComplain();
                                    }
                                });
                            }
                        } else if(cancelState.equals("2")){
                            de_status_tv.setText("订单取消(用户取消)");
                            if (requestDetailMap.get("complaint").toString().equals("0")) {
                                de_right_btn.setVisibility(View.VISIBLE);
                                de_right_btn.setText("订单投诉");
                                de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                de_right_btn.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(
                                                BrandStoreStateDetailActivity.this,
                                                ComplaintActivity.class);
                                        intent.putExtra("orderId", orderId);
                                        startActivityForResult(intent, RequestCodeAddComplaint);
                                    }
                                });
                            }
                        }else if(cancelState.equals("3")){
                            de_status_tv.setText("订单取消（支付超时，订单已取消）");
                            if (requestDetailMap.get("complaint").toString().equals("0")) {
                                de_right_btn.setVisibility(View.VISIBLE);
                                de_right_btn.setText("订单投诉");
                                de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                de_right_btn.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(
                                                BrandStoreStateDetailActivity.this,
                                                ComplaintActivity.class);
                                        intent.putExtra("orderId", orderId);
                                        startActivityForResult(intent, RequestCodeAddComplaint);
                                    }
                                });
                            }
                        }
                    } else if(audit.equals("5")){
                        // Refund text depends on cancelState. The button is a live complaint
                        // button while "complaint" is "0"; otherwise it is a greyed "already
                        // complained" label.
                        if(cancelState.equals("2")){
                            de_status_tv.setText("退款中（用户申请退款）");
                        } else if(cancelState.equals("1")){
                            de_status_tv.setText("退款中（订单已被商家取消）");
                        } else {
                            de_status_tv.setText("退款中");
                        }
                        de_right_btn.setVisibility(View.VISIBLE);
                        if (requestDetailMap.get("complaint").toString().equals("0")) {
                            de_right_btn.setText("订单投诉");
                            de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                            de_right_btn.setOnClickListener(new OnClickListener(){

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            BrandStoreStateDetailActivity.this,
                                            ComplaintActivity.class);
                                    intent.putExtra("orderId", orderId);
                                    startActivityForResult(intent, RequestCodeAddComplaint);
                                }
                            });
                        }else {
                            de_right_btn.setText("已投诉");
                            de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                        }
                    } else if(audit.equals("6")){
                        de_status_tv.setText("已退款");
                        de_right_btn.setVisibility(View.VISIBLE);
                        if (requestDetailMap.get("complaint").toString().equals("0")) {
                            de_right_btn.setText("订单投诉");
                            de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                            de_right_btn.setOnClickListener(new OnClickListener(){

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            BrandStoreStateDetailActivity.this,
                                            ComplaintActivity.class);
                                    intent.putExtra("orderId", orderId);
                                    startActivityForResult(intent, RequestCodeAddComplaint);
                                }
                            });
                        }else {
                            de_right_btn.setText("已投诉");
                            de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                        }
                    }
// -----------------------------------------------------------------------------------------
                    de_trade_shop_tv.setText(requestDetailMap.get("salename")
                            .toString());
                    // Each fee is parsed from the map's string and shown as "￥" plus
                    // Utils.getFormatMoney of the parsed value.
                    de_transport_price
                            .setText("￥"
                                    + Utils.getFormatMoney(Double
                                    .parseDouble(requestDetailMap.get(
                                            "dPrice").toString())));
                    de_total_price
                            .setText("￥"
                                    + Utils.getFormatMoney(Double
                                    .parseDouble(requestDetailMap.get(
                                            "price").toString())));

                    // 餐盒费和餐具费
                    de_box_price
                            .setText("￥"
                                    + Utils.getFormatMoney(Double
                                    .parseDouble(requestDetailMap.get(
                                            "boxPrice").toString())));
                    de_package_price
                            .setText("￥"
                                    + Utils.getFormatMoney(Double
                                    .parseDouble(requestDetailMap.get(
                                            "packPrice").toString())));

                    // 原价,与总价相同时隐藏
                    tv_oldPrice
                            .setText("￥"
                                    + Utils.getFormatMoney(Double
                                    .parseDouble(requestDetailMap.get(
                                            "costPrice").toString())));
                    // The strings are compared, not the numbers. Example: costPrice "30" and price
                    // "30" hide the struck-through original price, while "35" and "30" show it.
                    if (requestDetailMap.get("costPrice").toString()
                            .equals(requestDetailMap.get("price").toString())) {
                        tv_oldPrice.setVisibility(View.INVISIBLE);
                    } else {
                        tv_oldPrice.setVisibility(View.VISIBLE);
                    }

                    de_order_id.setText(getResources().getString(
                            R.string.order_no_with4unit_width)
                            + "："
                            + requestDetailMap.get("ordernum").toString());

                    de_order_date.setText("下单时间："
                            + requestDetailMap.get("createTime").toString());
                    de_order_person.setText(getResources().getString(
                            R.string.contact_with4unit_width)
                            + "："
                            + requestDetailMap.get("userName").toString());
                    // Uses this response's own "belong" value, not typeString. Only "1" and "7"
                    // show the diner count.
                    if ("1".equals(belong) || "7".equals(belong) ){
                        de_order_people_number.setVisibility(View.VISIBLE);
                        de_order_people_number.setText("用餐人数：" + requestDetailMap.get("peopleNum"));
                    }else {
                        de_order_people_number.setVisibility(View.GONE);
                    }
                    // The phone line is filled in but kept hidden.
                    de_order_mobile.setText("联系电话："+response.optString("mobile"));
                    de_order_mobile.setVisibility(View.GONE);
                    if (!typeString.equals("9") && !typeString.equals("6")) {
                        de_order_addr.setText("送货地址："
                                + requestDetailMap.get("address").toString());
                    } else {
                        de_order_addr.setText("送货地址："
                                + requestDetailMap.get("address").toString());
                    }
                    // orderType "1" shows online payment; any other value shows pay on delivery.
                    de_order_paytype.setText("支付方式："
                            + (requestDetailMap.get("orderType").toString()
                            .equals("1") ? "在线支付" : "餐到付款"));
                    de_order_arrival_time.setText("送达时间："
                            + requestDetailMap.get("requireTime").toString());

                    // Type "6" hides both the package-fee and box-fee rows.
                    if (typeString != null && typeString.equals("6")) {
                        de_package_layout.setVisibility(View.GONE);
                        de_box_layout.setVisibility(View.GONE);
                    }
                } else {
                    // Status view. The flag is set first, and a non-empty "belong" replaces
                    // typeString before the timeline wording below depends on it.
                    hasRequestStatus = true;
                    String belong = response.optString("belong");
                    if (belong != null && !belong.equals("")) {
                        typeString = belong;
                    }
                    String createTime = response.optString("createTime");
                    String ontime = response.optString("onTime");
                    String ordernum = response.optString("ordernum");
                    String audit = response.optString("audit");
                    String payTime = response.optString("payTime");
                    String cancelState = response.optString("cancelState");
                    String orderType = response.optString("orderType");// 1在线支付,其他为餐到付款
                    String complaint = response.optString("complaint");
                    String complaintTime = response.optString("complaintTime");
                    String cancelTime = response.optString("cancelTime");
                    String serviceTime = response.optString("serviceTime");
                    String refundedTime = response.optString("refundedTime");
                    String refundingTime = response.optString("refundingTime");
                    String emsNo = response.optString("emsNo");
                    String emsName = response.optString("emsName");
                    String receiveMobile = response.optString("receiveMobile");

                    String predictTime = response.optString("predictTime");
                    // A missing "bonus" becomes an empty object, so the optString calls below
                    // return "". popUpBonus must be exactly "1" to show the share button.
                    JSONObject bonusObj = response.optJSONObject("bonus");
                    if (bonusObj == null) {
                        bonusObj = new JSONObject();
                    }
                    String popUpBonus = bonusObj.optString("popUpBonus");
                    if (popUpBonus != null && popUpBonus.equals("1")) {
                        shared_img_btn.setVisibility(View.VISIBLE);
                    } else {
                        shared_img_btn.setVisibility(View.GONE);
                    }

                    requestDetailMap.put("emsNo", emsNo);
                    requestDetailMap.put("emsName", response.optString("emsName"));
                    requestDetailMap.put("receiveMobile", receiveMobile);
                    requestDetailMap.put("popUpBonus", popUpBonus);
                    requestDetailMap.put("bonusUrl",
                            bonusObj.optString("bonusUrl"));
                    // The logo path is always prefixed, even when "bonusLogo" is absent.
                    requestDetailMap.put("bonusLogo",
                            "http://www.ordersite.example/"
                                    + bonusObj.optString("bonusLogo"));
                    requestDetailMap.put("bonusTitle",
                            bonusObj.optString("title"));
                    requestDetailMap.put("bonusContent",
                            bonusObj.optString("content"));
                    requestDetailMap.put("cateMobile",
                            response.optString("cateMobile"));

                    requestDetailMap
                            .put("salename", response.optString("salename"));
                    requestDetailMap
                            .put("emsNo", emsNo);
                    // optDouble stores Double values here, NaN when absent. The detail branch
                    // stores strings under the same keys.
                    requestDetailMap.put("costPrice",response.optDouble("costPrice"));
                    requestDetailMap.put("price",
                            response.optDouble("price"));
                    requestDetailMap.put("ordernum",
                            ordernum);
                    requestDetailMap.put("payTime", payTime);
                    requestDetailMap.put("serviceTime", serviceTime);
                    requestDetailMap.put("predictTime", predictTime);
                    requestDetailMap.put("complaint", complaint);
                    requestDetailMap.put("complaintTime", complaintTime);
                    requestDetailMap.put("servicePhone",
                            response.optString("servicePhone"));
                    requestDetailMap.put("audit", audit);
                    requestDetailMap.put("cancelTime", cancelTime);
                    requestDetailMap.put("cateMobile",
                            response.optString("cateMobile"));
                    requestDetailMap.put("onTime", ontime);
                    requestDetailMap.put("cancelState", cancelState);
                    requestDetailMap.put("cateTel",
                            response.optString("cateTel"));

                    requestDetailMap.put("isComment",
                            response.opt("isComment"));

                    status_bottom_price.setText("￥"
                            + Utils.getFormatMoney(response
                            .optDouble("price")));

                    // These times must be in the map before setupCountDown, which reads them from
                    // the map rather than from this response.
                    requestDetailMap.put("createTime",
                            response.optString("createTime"));
                    requestDetailMap.put("systemTime",
                            response.optString("systemTime"));

                    // Starts or restarts the payment countdown only when audit is "0".
                    setupCountDown();

                    titleView.setTitleText(requestDetailMap.get("salename")
                            .toString());

                    JSONObject wapObject = response.optJSONObject("wap");
                    if (wapObject != null) {
                        String shareLogo = wapObject.optString("logo");
                        if (shareLogo != null && !shareLogo.equals("")) {
                            if (!shareLogo.contains("http")) {
                                shareLogo = "http://www.ordersite.example/"
                                        + shareLogo;
                            }
                            requestDetailMap.put("shareLogo", shareLogo);
                        } else {
                            requestDetailMap.put("shareLogo",
                                    "http://www.ordersite.example/common/images/z_images/logo.png");
                        }
                        requestDetailMap.put("shareTitle",
                                wapObject.optString("title"));
                        requestDetailMap.put("shareContent",
                                wapObject.optString("content"));
                        String shareUrl = wapObject.optString("url");
                        if (shareUrl == null || shareUrl.trim().equals("")) {
                            shareUrl = wapObject.optString("shareUrl");
                        }
                        if (shareUrl != null && !shareUrl.equals("")) {
                            requestDetailMap.put("shareUrl", shareUrl);
                        }
                    }
                    st_order_no.setText("订单号：" + ordernum);

                    // The list is cleared before rebuilding so a refresh does not append a second
                    // copy of the timeline.
                    if (flowList != null && flowList.size() > 0) {
                        flowList.clear();
                    }

                    // ----------------------------------------------------------------------------------------------------------------
                    if (audit.equals("0")) {// 待付款
                        // Once the local countdown has expired, the order is drawn as cancelled
                        // even while the server still reports it unpaid.
                        if (isTimeOut) {
                            setViewShowByDiffStep(2, "订单提交", "订单取消");
                            flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款",
                                    createTime));
                            flowList.add(new PayStatusFlow(5,
                                    "订单取消（支付超时，订单已取消）", cancelTime));
                        } else {
                            setViewShowByStep(1, "订单提交", "制作配送中", "已收货");
                            flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款",
                                    createTime));
                        }
                    } else if (audit.equals("1")) {
                        // 待接单
                        if (orderType.equals("1")) {// 在线支付
                            setViewShowByStep(1, "订单提交", "制作配送中", "已收货");
                            flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款",
                                    createTime));
                            flowList.add(new PayStatusFlow(10,
                                    "status_2，等待商家接单", payTime));
                        } else {// 餐到付款
                            // A non-empty "onTime" adds the accepted entry and advances the
                            // indicator to step 2.
                            if (ontime != null && !ontime.equals("")) {
                                setViewShowByStep(2, "订单提交", "商家接单", "已收货");
                                flowList.add(new PayStatusFlow(10,
                                        "餐到付款订单提交，等待商家接单", createTime));
                                flowList.add(new PayStatusFlow(2, "商家已接单，美食制作中",
                                        ontime));
                            } else {
                                setViewShowByStep(1, "订单提交", "商家接单", "已收货");
                                flowList.add(new PayStatusFlow(10,
                                        "餐到付款订单提交，等待商家接单", createTime));
                            }
                        }

                    } else if (audit.equals("2")) {
                        // 制作配送中
                        if (orderType.equals("1")) {// 在线支付
                            setViewShowByStep(2, "订单提交", "制作配送中", "已收货");
                            flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款",
                                    createTime));
                            flowList.add(new PayStatusFlow(10,
                                    "status_2，等待商家接单", payTime));
                            // If there is neither a carrier number nor a dispatcher phone, one
                            // accepted entry is added, worded by typeString. A carrier number
                            // takes precedence over a dispatcher phone.
                            if (emsNo.length() <= 0 && receiveMobile.length() <= 0) {
                                if (typeString.equals("6")) {
                                    flowList.add(new PayStatusFlow(3,
                                            "商家已接单，安排取衣洗涤", ontime));
                                }else if(typeString.equals("9")){
                                    flowList.add(new PayStatusFlow(3,
                                            "商家已接单，货已发出", ontime));
                                }else {
                                    flowList.add(new PayStatusFlow(3,
                                            "商家已接单，制作配送中", ontime));
                                }
                            } else {
                                if (emsNo != null && !emsNo.equals("")) {
                                    flowList.add(new PayStatusFlow(2,
                                            "商家已接单", ontime));
                                    // Carrier entry: the carrier name, the tracking number, and
                                    // predictTime on a new line when it is non-empty. The trailing
                                    // 2 here and the 1 on the dispatcher entry match the modes
                                    // expandItemCalled handles.
                                    flowList.add(new PayStatusFlow(8,
                                            "配送中", "" + emsName + " 订单号:"
                                            + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""), 2));

                                } else if (receiveMobile != null
                                        && !receiveMobile.equals("")) {
                                    flowList.add(new PayStatusFlow(2,
                                            "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(9,
                                            "配送中",
                                            getResources().getString(
                                                    R.string.phone_number_of_dispatcher)
                                                    + receiveMobile, 1));
                                }
                            }

                        } else {
                            setViewShowByStep(2, "订单提交", "制作配送中", "已收货");
                            flowList.add(new PayStatusFlow(10,
                                    "餐到付款订单提交，等待商家接单", createTime));
                            if (emsNo.length() <= 0 && receiveMobile.length() <= 0) {
                                flowList.add(new PayStatusFlow("商家已接单，制作配送中",
                                        ontime));
                            } else {
                                if (emsNo != null && !emsNo.equals("")) {
                                    flowList.add(new PayStatusFlow(2,
                                            "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(8,
                                            "配送中", "" + emsName + " 订单号:"
                                            + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""), 2));

                                } else if (receiveMobile != null
                                        && !receiveMobile.equals("")) {
                                    flowList.add(new PayStatusFlow(2,
                                            "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(9,
                                            "配送中",
                                            getResources().getString(
                                                    R.string.phone_number_of_dispatcher)
                                                    + receiveMobile, 1));
                                }
                            }
                        }
                    } else if (audit.equals("3")) {// 已完成
                        // A completed order fills all three steps. The receipt entry is worded by
                        // typeString for online orders and fixed for pay-on-delivery orders.
                        setViewShowByStep(3, "订单提交", "制作配送中", "已收货");
                        if (orderType.equals("1")) {// 在线支付
                            flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款",
                                    createTime));
                            flowList.add(new PayStatusFlow(10,
                                    "status_2，等待商家接单", payTime));
                            if (emsNo.length() <= 0 && receiveMobile.length() <= 0) {
                                // 提示语根据类型来变换
                                if (typeString.equals("6")) {
                                    flowList.add(new PayStatusFlow(3,
                                            "商家已接单，安排取衣洗涤", ontime));
                                }else if(typeString.equals("9")){
                                    flowList.add(new PayStatusFlow(3,
                                            "商家已接单，货已发出", ontime));
                                }else {
                                    flowList.add(new PayStatusFlow(3,
                                            "商家已接单，制作配送中", ontime));
                                }
                            } else {
                                if (emsNo != null && !emsNo.equals("")) {
                                    flowList.add(new PayStatusFlow(2,
                                            "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(8,
                                            "配送中", "" + emsName + " 订单号:"
                                            + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""), 2));
                                } else if (receiveMobile != null
                                        && !receiveMobile.equals("")) {
                                    flowList.add(new PayStatusFlow(2,
                                            "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(9,
                                            "配送中",
                                            getResources().getString(
                                                    R.string.phone_number_of_dispatcher)
                                                    + receiveMobile, 1));
                                }
                            }
                            if (typeString.equals("6")) {
                                flowList.add(new PayStatusFlow(4,
                                        "洗涤完成，确认收货", serviceTime));
                            }else {
                                flowList.add(new PayStatusFlow(4,
                                        "已确认收货", serviceTime));
                            }
                        } else {
                            flowList.add(new PayStatusFlow(10,
                                    "餐到付款订单提交，等待商家接单", createTime));
                            if (emsNo.length() <= 0 && receiveMobile.length() <= 0) {
                                flowList.add(new PayStatusFlow(3,
                                        "商家已接单，制作配送中", ontime));
                            } else {
                                if (emsNo != null && !emsNo.equals("")) {
                                    flowList.add(new PayStatusFlow(2,
                                            "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(8,
                                            "配送中", "" + emsName + " 订单号:"
                                            + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""), 2));

                                } else if (receiveMobile != null
                                        && !receiveMobile.equals("")) {
                                    flowList.add(new PayStatusFlow(2,
                                            "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(9,
                                            "配送中",
                                            getResources().getString(
                                                    R.string.phone_number_of_dispatcher)
                                                    + receiveMobile, 1));
                                }
                            }
                            flowList.add(new PayStatusFlow(4, "餐到付款,已确认收货",
                                    serviceTime));
                        }
                    } else if (audit.equals("4")) {// 已取消
                        // Merchant cancellation. The step indicator and the entries depend on
                        // orderType and on whether "onTime" was set. Pay-on-delivery with onTime
                        // set uses the two-step layout.
                        if (cancelState.equals("1")) {// 商家取消
                            if (ontime != null && !ontime.equals("")) {
                                if (orderType.equals("1")) {// 在线
                                    setViewShowByStep(2, "订单提交", "订单取消", "已退款");
                                    flowList.add(new PayStatusFlow(1,
                                            "订单提交成功，等待付款", createTime));
                                    flowList.add(new PayStatusFlow(10,
                                            "status_2，等待商家接单", payTime));
                                    flowList.add(new PayStatusFlow(2,
                                            "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(5,
                                            "订单取消（订单被商家取消）", cancelTime));
                                } else {
                                    setViewShowByDiffStep(2, "订单提交", "订单取消");
                                    flowList.add(new PayStatusFlow(10,
                                            "餐到付款订单提交，等待商家接单", createTime));
                                    if (ontime != null && ontime.length() > 0) {
                                        flowList.add(new PayStatusFlow(2,
                                                "商家已接单", ontime));
                                    }
                                    flowList.add(new PayStatusFlow(5,
                                            "订单取消（订单被商家取消）", cancelTime));
                                }
                            } else {
                                if (orderType.equals("1")) {// 在线
                                    setViewShowByStep(2, "订单提交", "订单取消", "已退款");
                                    flowList.add(new PayStatusFlow(1,
                                            "订单提交成功，等待付款", createTime));
                                    flowList.add(new PayStatusFlow(10,
                                            "status_2，等待商家接单", payTime));
                                    if (ontime != null && ontime.length() > 0) {
                                        flowList.add(new PayStatusFlow(2,
                                                "商家已接单", ontime));
                                    }
                                    flowList.add(new PayStatusFlow(5,
                                            "订单取消（订单被商家取消）", cancelTime));
                                } else {
                                    setViewShowByStep(2, "订单提交", "订单取消", "已退款");
                                    flowList.add(new PayStatusFlow(10,
                                            "餐到付款订单提交，等待商家接单", createTime));
                                    flowList.add(new PayStatusFlow(5,
                                            "订单取消（订单被商家取消）", cancelTime));
                                }
                            }
                        } else if (cancelState.equals("2")) {// 用户取消
                            // User and timeout cancellations always use the two-step layout. The
                            // first entry differs between online and pay-on-delivery orders.
                            if (orderType.equals("1")) {// 在线
                                setViewShowByDiffStep(2, "订单提交", "订单取消");
                                flowList.add(new PayStatusFlow(1,
                                        "订单提交成功，等待付款", createTime));
                                flowList.add(new PayStatusFlow(5,
                                        "订单取消（用户取消）", cancelTime));
                            } else {
                                setViewShowByDiffStep(2, "订单提交", "订单取消");
                                flowList.add(new PayStatusFlow(10,
                                        "餐到付款订单提交，等待商家接单", createTime));
                                flowList.add(new PayStatusFlow(5,
                                        "订单取消（用户取消）", cancelTime));
                            }
                        } else if (cancelState.equals("3")) {// 支付超时，系统主动取消
                            if (orderType.equals("1")) {// 在线
                                setViewShowByDiffStep(2, "订单提交", "订单取消");
                                flowList.add(new PayStatusFlow(1,
                                        "订单提交成功，等待付款", createTime));
                                flowList.add(new PayStatusFlow(5,
                                        "订单取消（支付超时，订单已取消）", cancelTime));
                            } else {
                                setViewShowByDiffStep(2, "订单提交", "订单取消");
                                flowList.add(new PayStatusFlow(10,
                                        "餐到付款订单提交，等待商家接单", createTime));
                                flowList.add(new PayStatusFlow(5,
                                        "订单取消（支付超时，订单已取消）", cancelTime));
                            }
                        }
                    } else if (audit.equals("5")) {// 申请退款中

                        // Refund in progress stays at step 2 of the refund track. The accepted
                        // entry appears only when "onTime" is set.
                        setViewShowByStep(2, "订单提交", "退款中", "已退款");
                        flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款",
                                createTime));
                        flowList.add(new PayStatusFlow(10,
                                "status_2，等待商家接单", payTime));
                        if (ontime != null && ontime.length() > 0) {
                            flowList.add(new PayStatusFlow(2,
                                    "商家已接单", ontime));
                        }
                        if (cancelState.equals("1")) {// 商家取消
                            flowList.add(new PayStatusFlow(6,
                                    "退款中（订单已被商户取消）", refundingTime));
                        } else {// 用户申请退款
                            flowList.add(new PayStatusFlow(6,
                                    "退款中（用户申请退款）", refundingTime));
                        }

                    } else if (audit.equals("6")) {// 已退款
                        // A completed refund fills all three steps and ends with an entry showing
                        // the refunded amount formatted from "refundedMoney".
                        setViewShowByStep(3, "订单提交", "退款中", "已退款");
                        flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款",
                                createTime));
                        flowList.add(new PayStatusFlow(10,
                                "status_2，等待商家接单", payTime));
                        if (ontime != null && ontime.length() > 0) {
                            flowList.add(new PayStatusFlow(2,
                                    "商家已接单", ontime));
                        }
                        if (cancelState.equals("1")) {// 商家取消
                            flowList.add(new PayStatusFlow(6,
                                    "退款中（商家取消订单）", refundingTime));
                        } else if (cancelState.equals("2")) {// 用户申请退款
                            flowList.add(new PayStatusFlow(6,
                                    "退款中（用户申请退款）", refundingTime));
                        } else {
                            flowList.add(new PayStatusFlow(6, "退款中", refundingTime));
                        }
                        flowList.add(new PayStatusFlow(7, "￥"
                                + Utils.getFormatMoney(response
                                .optDouble("refundedMoney")), refundedTime));
                    }
                    // Pushes the rebuilt entries to the adapter only when at least one was added.
                    setStepListView();
                }
            }
        } else if (action.equals("http://www.ordersite.example/theOrder/1508")) {// 催单
            // After a successful reminder on the detail tab, the button that offered it is greyed:
            // the left button for online orders and the right one otherwise. This matches where
            // the detail layout put it.
            String resultString = response.optString("result");
            if (resultString.equals("1500")) {
                Utils.toastError(this, "催单成功");
                if (tabHost.getCurrentTabTag().equals("detail")) {

                    if (requestDetailMap.get("orderType").equals("1")) {
                        de_left_btn.setText("已催单");
                        de_left_btn
                                .setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                        de_left_btn.setVisibility(View.VISIBLE);
                    } else {
                        de_right_btn.setText("已催单");
                        de_right_btn
                                .setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                        de_right_btn.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // On a reminder failure the user is offered a phone call. The number is chosen in
                // reminderCall.
                reminderCall();
            }
        } else if (action.equals("http://www.ordersite.example/theOrder/1509")) {// 确认收货
            // After confirming receipt only the visible tab is refetched. From the detail tab,
            // hasRequestStatus is cleared so the status tab reloads when opened.
            String resultString = response.optString("result");
            if (resultString.equals("1500")) {
                Utils.toastError(this, "已确认收货");
                if (tabHost.getCurrentTabTag().equals("status")) {
                    requestTheOrderParams_DDCX(orderId, 2);
                } else {
                    requestTheOrderParams_DDCX(orderId, 1);
                    hasRequestStatus = false;
                }
            }
        } else if (action.equals("http://www.ordersite.example/theOrder/1506")) {// 取消订单
            // Handles both user and system cancellation. On the status tab the buttons are hidden
            // before the refetch; on the detail tab the countdown is stopped and the clock hidden.
            String resultString = response.optString("result");
            if (resultString.equals("1500")) {
                Utils.toastError(this, "取消订单成功");
                if (tabHost.getCurrentTabTag().equals("status")) {
                    status_left_btn.setVisibility(View.GONE);
                    status_right_btn.setVisibility(View.GONE);

                    requestTheOrderParams_DDCX(orderId, 2);
                } else {
                    requestTheOrderParams_DDCX(orderId, 1);
                    hasRequestStatus = false;
                    if (timer != null) {
                        timer.cancel();
                    }
                    clock.setVisibility(View.INVISIBLE);
                    count_down_button.setVisibility(View.INVISIBLE);
                }
            }
        } else if (action.equals("http://www.ordersite.example/userPay/1403")) {// 申请退款
            String resultString = response.optString("result");
            // Refund success comes back as "1400" for this action.
            if (resultString.equals("1400")) {
                Utils.toastError(this, "已申请退款，处理中");
                if (tabHost.getCurrentTabTag().equals("status")) {
                    requestTheOrderParams_DDCX(orderId, 2);
                } else {
                    requestTheOrderParams_DDCX(orderId, 1);
                    hasRequestStatus = false;
                }
            }
        } else if (action.equals("http://www.ordersite.example/theOrder/1512")) {// 再来一单
            // On result "1500" the old order's items are copied into Food objects and the brand
            // menu opens pre-filled. Any other result shows the server's error text.
            String resultString = response.optString("result");

            if ("1500".equals(resultString)) {
                // Read as an int here and passed as "category". The logged-out path in onClick
                // passes typeString as a string instead.
                int belong = response.optInt("belong");
                String error = response.optString("error");
                // A non-empty "error" is shown, but processing continues.
                if (error != null && !error.equals("")) {
                    Utils.toastError(this, error);
                }

                // 再来一单跳转品牌菜单
                Class<?> cls = BrandStoreMenuActivity.class;
                Intent intent = new Intent(this, cls);
                ArrayList<Food> foods = new ArrayList<>();
                JSONArray menuList = response.optJSONArray("menuList");
                // An absent or empty menu list returns early, which skips the button redraw at the
                // end of onSuccess.
                if (menuList == null || menuList.length() <= 0) {
                    Utils.toastError(this, "数据异常,菜单列表为空");
                    return;
                }
                // Each item keeps its count, combo flag and "shoppedId" as its id. The
                // response-level cafeteriaId is copied onto every item.
                for (int i = 0; i < menuList.length(); i++) {
                    JSONObject object = menuList.optJSONObject(i);
                    Food food = new Food();
                    food.setCount(object.optInt("count"));
                    food.setCafeteriaId(response.optString("cafeteriaId"));
                    food.setIsCombo(object.optString("isCombo"));
                    food.setId(object.optString("shoppedId"));
                    foods.add(food);
                }

                intent.putExtra("OneMoreOrderFoods", foods);
                intent.putExtra("TakeOutMerchantId", response.optString("cafeteriaId"));
                TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                takeOutMerchant.setId(response.optString("cafeteriaId"));
                takeOutMerchant.setMapX(response.optDouble("mapx"));
                takeOutMerchant.setMapY(response.optDouble("mapy"));

                // The merchant is marked as taking online payment only when orderType is 1.
                if (response.optInt("orderType") == 1) {
                    takeOutMerchant.setOnlinePay(true);
                }

                intent.putExtra("category", belong);// 动态品牌的值
                intent.putExtra("TakeOutMerchant", takeOutMerchant);
                startActivity(intent);
            } else {
                Utils.toastError(this, response.optString("error"));
            }
        }
        // Reached after every action except the early return above, so the status buttons always
        // reflect the latest "audit" and flag values.
        setStatusBtnsDisplayEffect();
    }

    /**
     * Only stops the swipe-refresh indicator. The request flags stay unchanged.
     */
    @Override
    public void dataError(int arg0, JSONObject arg1) {
        if (presenter != null) {
            presenter.setSwipeRefreshLayoutStatus(false);
        }
    }

    /**
     * Sets the three labels and colours the first step items red (#d32924) and the rest grey
     * (#999999). Example: step 2 highlights icons and labels 1 and 2 and leaves 3 grey. Only
     * labels, icons and colours change; which layout is visible is left as it was.
     */
    public void setViewShowByStep(int step, String text1, String text2,
                                  String text3) {
        st_sig_text_1.setText(text1);
        st_sig_text_2.setText(text2);
        st_sig_text_3.setText(text3);
        // A step outside 1 to 3 updates only the labels and leaves the icons and colours as they
        // were.
        switch (step) {
            case 1:
                st_img_01.setImageResource(R.drawable.takeout_statusdetails_select);
                st_sig_text_1.setTextColor(Color.parseColor("#d32924"));
                st_img_02
                        .setImageResource(R.drawable.takeout_statusdetails_normal);
                st_img_03
                        .setImageResource(R.drawable.takeout_statusdetails_normal);
                st_sig_text_2.setTextColor(Color.parseColor("#999999"));
                st_sig_text_3.setTextColor(Color.parseColor("#999999"));
                break;
            case 2:
                st_img_01.setImageResource(R.drawable.takeout_statusdetails_select);
                st_sig_text_1.setTextColor(Color.parseColor("#d32924"));
                st_img_02.setImageResource(R.drawable.takeout_statusdetails_select);
                st_sig_text_2.setTextColor(Color.parseColor("#d32924"));
                st_img_03
                        .setImageResource(R.drawable.takeout_statusdetails_normal);
                st_sig_text_3.setTextColor(Color.parseColor("#999999"));
                break;
            case 3:
                st_img_01.setImageResource(R.drawable.takeout_statusdetails_select);
                st_sig_text_1.setTextColor(Color.parseColor("#d32924"));
                st_img_02.setImageResource(R.drawable.takeout_statusdetails_select);
                st_sig_text_2.setTextColor(Color.parseColor("#d32924"));
                st_img_03.setImageResource(R.drawable.takeout_statusdetails_select);
                st_sig_text_3.setTextColor(Color.parseColor("#d32924"));
                break;
        }
    }

    /**
     * Two-step variant for cancellations. It hides the three-step layout, hides the middle label
     * and shows the second layout, then colours step 1, or steps 1 and 3, as reached.
     */
    public void setViewShowByDiffStep(int step, String text1, String text3) {
        st_sig_text_1.setText(text1);
        st_sig_text_3.setText(text3);
        st_signal_layout.setVisibility(View.GONE);
        st_sig_text_2.setVisibility(View.INVISIBLE);
        st_signal_layout_sec.setVisibility(View.VISIBLE);
        switch (step) {
            case 1:
                st_img_01.setImageResource(R.drawable.takeout_statusdetails_select);
                st_sig_text_1.setTextColor(Color.parseColor("#d32924"));
                st_img_03
                        .setImageResource(R.drawable.takeout_statusdetails_normal);
                st_sig_text_3.setTextColor(Color.parseColor("#999999"));
                break;
            case 2:
                st_img_01.setImageResource(R.drawable.takeout_statusdetails_select);
                st_sig_text_1.setTextColor(Color.parseColor("#d32924"));
                st_img_03.setImageResource(R.drawable.takeout_statusdetails_select);
                st_sig_text_3.setTextColor(Color.parseColor("#d32924"));
                break;
        }
    }

    /**
     * Does nothing when no entries were added. Otherwise it hands the list to the adapter, scrolls
     * to the top and sets the adapter again.
     */
    public void setStepListView() {
        if (flowList.size() > 0) {
            expandAdapter.setData(flowList);
            expandAdapter.notifyDataSetChanged();
            expandableListView.setSelection(0);
            expandableListView.setAdapter(expandAdapter);

        }
    }

    /**
     * mode 1 offers to call the dispatcher number from "receiveMobile". mode 2 copies the carrier
     * tracking number from "emsNo". Both keys are stored only by the status response.
     */
    @Override
    public void expandItemCalled(int mode) {
        switch (mode) {
            case 1:// 呼叫
                // Uses the same confirm-then-permission flow as showDialogCallPhoneNumber, with
                // request code 17 when CALL_PHONE has not been granted.
                String phoneString = requestDetailMap.get("receiveMobile")
                        .toString();
                if (phoneString != null && phoneString.length() > 0) {
                    final HintMessageDialog callDialog = new HintMessageDialog(this);
                    callDialog.showDefaultDialogVariableButtons("提示", "是否拨打电话 "
                            + phoneString + "?", new HintDialogListener() {
                        @Override
                        public void submitListener() {
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel: " + phoneString));
                            callDialog.dismiss();
                            comingToCall = phoneString;
                            if (Utils.selfPermissionGranted(BrandStoreStateDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                                startActivity(intent);
                            } else {
                                ActivityCompat.requestPermissions(BrandStoreStateDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 17);

                            }
                        }

                        @Override
                        public void cancelListener() {
                            callDialog.dismiss();
                        }
                    }, "取消", "确定");
                }
                break;
            case 2:// 复制到剪切版
                if (requestDetailMap.get("emsNo").toString() != null
                        && requestDetailMap.get("emsNo").toString().length() > 0) {
                    // Uses the older android.text.ClipboardManager, whose setText replaces the
                    // clipboard with plain text.
                    ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clip.setText(requestDetailMap.get("emsNo").toString());
                    Utils.toastError(this, "订单号已复制到剪贴板");
                }
                break;
        }
    }

    /**
     * Shared by both adapters. AcitivityInfoAdapter fills only title and price and leaves count
     * unset.
     */
    class ViewHolder {
        TextView title;
        TextView count;
        TextView price;
    }

    /**
     * 活动信息适配器
     */
    public class AcitivityInfoAdapter extends BaseAdapter {
        /**
         * Holds the list given to the constructor; a new adapter is built on each detail response.
         */
        private ArrayList<ActiveInfo> activeInfos;

        public AcitivityInfoAdapter(ArrayList<ActiveInfo> activeInfoList) {
            activeInfos = activeInfoList;
        }

        @Override
        public int getCount() {
            return activeInfos != null ? activeInfos.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return activeInfos.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Row shows the discount name on the left and "-¥" plus the preformatted cutPrice on the
         * right. Rows are reused through the ViewHolder tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BrandStoreStateDetailActivity.this)
                        .inflate(R.layout.list_item_orderdetail_activityinfo, null);
                holder.title = (TextView) convertView.findViewById(R.id.left_tv);
                holder.price = (TextView) convertView.findViewById(R.id.right_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(activeInfos.get(position).subtractName);
            holder.price.setText("-\u00a5" + activeInfos.get(position).cutPrice);
            return convertView;
        }
    }
}
