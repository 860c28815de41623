/*
 * Shows one order in two tabs, a status timeline and a detail sheet, and lets the user act on the
 * order: pay, cancel, send a reminder, confirm receipt, ask for a refund, rate it, complain or
 * order the same items again. Both tabs are filled by the same order query, sent with type 2 for
 * status or type 1 for detail. Every request passes this activity to ZApplication.useHttp as its
 * HttpResponse, so all replies arrive in onSuccess, which branches on the action string and copies
 * fields into the shared requestDetailMap. The button builders, the payment countdown and the
 * phone helpers all read that map, so they only work once a reply has stored the keys they need.
 * hasRequestDetail and hasRequestStatus stop a tab switch from querying again, and every order
 * action clears them so the next view fetches fresh data.
 */
package com.alvalix.fingerlife.ui.takeout;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OrderStatusExpandListener;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.presenter.OrderStautsDetailTabPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.ui.market.MarketOrderPayActivity;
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

/**
 * Acts as the click listener for the status buttons and header rows, as the HttpResponse for every
 * request it sends, and as the OrderStatusExpandListener that the timeline adapter receives.
 * expandItemCalled handles mode 1 by offering to call the courier and mode 2 by copying the
 * tracking number.
 */
public class ActivityPayedOrderStateDetailReplace extends BaseActivity implements OnClickListener, HttpResponse, OrderStatusExpandListener {
    private static final String TAG="alvalix";
    private Button status_left_btn;
    private Button status_right_btn;
    /**
     * Bottom bar of the status tab. The countdown layout is shown only while audit is "0", and
     * status_bottom_count_down receives each tick of the payment timer.
     */
    private RelativeLayout status_count_down_layout;
    private TextView status_bottom_count_down;
    private TextView status_bottom_price;
    private TextView de_price_layout_topline;
    /**
     * Action buttons of the detail tab. Each detail reply resets their visibility and background
     * and then sets new text and click listeners for the order's state. A listener set here stays
     * until a later reply or onActivityResult replaces it.
     */
    private Button de_left_btn;
    private Button de_right_btn;
    private RelativeLayout de_trade_layout;
    private RelativeLayout de_box_layout;
    private RelativeLayout de_package_layout;
    /**
     * Item list of the detail tab, backed by MyAdapter over foods. It is a NoScrollListView, so it
     * sits inside the scrolling detail page.
     */
    private NoScrollListView foodListView;
    private NoScrollListView order_favorableListView;
    private TextView de_status_tv;
    private TextView de_trade_shop_tv;
    private TextView de_transport_price;
    private TextView de_total_price;
    private TextView de_order_id;
    private TextView de_order_date;
    private TextView de_order_person;
    private TextView de_order_mobile;
    private TextView de_order_addr;
    private TextView de_order_paytype;
    private TextView de_order_people_number;
    private TextView de_order_arrival_time;
    private TextView de_box_price;
    private TextView de_package_price;
    private TextView tv_oldPrice;
    /**
     * Three-step progress header of the status tab. setViewShowByStep fills all three labels;
     * setViewShowByDiffStep swaps in a two-step layout for cancelled orders.
     */
    private TextView st_sig_text_1;
    private TextView st_sig_text_2;
    private TextView st_sig_text_3;
    private TextView st_order_no;
    private LinearLayout st_signal_layout;
    private RelativeLayout st_signal_layout_sec;
    /**
     * Countdown widgets of the detail tab. They are shown for unpaid online orders and hidden
     * again after returning from payment or after a cancellation on the detail tab.
     */
    private TextView clock;
    private Button count_down_button;
    private ImageView st_img_01;
    private ImageView st_img_02;
    private ImageView st_img_03;
    /**
     * Holds two tabs tagged "status" and "detail". The tag, not the index, decides which query and
     * which button update run.
     */
    private TabHost tabHost;
    private Button one_more_order_btn;

    private IconTitleView titleView;
    private ImageButton shared_img_btn;

    /**
     * Presenter bound to the root layout. It stops the swipe-refresh indicator after every reply
     * and shows the merchant call dialog for the title button.
     */
    private OrderStautsDetailTabPresenter presenter;
    private Dialog loadingDialog = null;
    /**
     * Plain ListView that shows the status timeline. flowList is cleared and rebuilt from each
     * status reply, then handed to expandAdapter by setStepListView.
     */
    private ListView expandableListView = null;
    private PayStatusReplaceAdapter expandAdapter = null;
    private ArrayList<PayStatusFlow> flowList = new ArrayList<PayStatusFlow>();
    private AcitivityInfoAdapter acitivityInfoAdapter;
    /**
     * Payment countdown for unpaid orders. setupCountDown cancels it before starting a new one,
     * and onDestroy cancels it so onFinish cannot send a cancel request after the screen is gone.
     */
    private CountDownTimer timer = null;
    private long leftPayTimer = 0;
    /**
     * Order id from the launching intent or from onNewIntent. Every request in this class sends
     * it.
     */
    public String orderId = "";
    /**
     * Order category. It defaults to "1" when absent, and the "belong" field of each reply
     * overwrites it. Type "9" routes to the market pay and menu screens; "5", "6" and "9" hide
     * some fee rows or change wording.
     */
    private String typeString = "1";
    /**
     * Set true only when a query reply of that kind arrives. Failed requests leave them false, so
     * switching tabs tries again. Any order action resets both.
     */
    private boolean hasRequestDetail = false;
    private boolean hasRequestStatus = false;
    /**
     * Shared state built from replies and read by every handler. Most values are Strings, but the
     * status reply stores price and costPrice as Double, and isComment and onTime keep the raw
     * JSON value. That is why readers call toString() before comparing.
     */
    private HashMap<String, Object> requestDetailMap = new HashMap<String, Object>();
    /**
     * Request code for the rating screen. The complaint code is one higher, 1281 + 1 = 1282, and
     * both differ from the payment request code 19.
     */
    public final static int RequestCodeAddComment = 1281;//评价
    public final static int RequestCodeAddComplaint = RequestCodeAddComment + 1;//投诉
    /**
     * Set when the payment timer runs out or a detail reply reports audit "4". A status reply that
     * still says audit "0" then draws the two-step cancelled timeline instead of the
     * waiting-for-payment one.
     */
    private boolean isTimeOut = false;
    /**
     * Items of the order shown in the detail tab. Created in setOthers and refilled from menuInfo
     * of a detail reply.
     */
    private ArrayList<Food> foods = null;
    private FavorableAdapter mFavorableAdapter = null;
    private MyAdapter adapter = null;

    /**
     * Cancelling the timer here stops a late onFinish from sending a system cancel request and
     * updating views of a destroyed activity.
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
     * Runs when the activity is reused for another order. It reads the new type and orderId with
     * the same defaults as initView, returns to the status tab and queries the status again.
     */
    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        typeString = data.getStringExtra("type");
        if (typeString == null || typeString.equals("")) {
            typeString = "1";//默认外卖类型
        }
        orderId = data.getStringExtra("orderId");
        if (orderId == null || orderId.equals("")) {
            // Only warns. The empty id is still used for the query below.
            Utils.toastError(this, "orderId is empty");
        }
        tabHost.setCurrentTabByTag("status");
        // The flags are cleared after the tab switch. If the switch triggers the tab listener,
        // that listener still sees the old flags, so the explicit status request that follows is
        // the one that reloads the new order.
        hasRequestDetail = hasRequestStatus = false;
        requestTheOrderParams_DDCX(orderId, 2);
    }

    /**
     * Builds the layout, the two tabs and all view references. It must run before setListener and
     * setOthers, which attach listeners and adapters to the views found here.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        setContentView(R.layout.activity_payed_order_state_detail_replace);
        presenter = new OrderStautsDetailTabPresenter(this, findView(R.id.root_layout));
        // Both tab indicators come from generateTabButton and start in the unselected colour.
        // initTabHost then highlights the first one.
        RelativeLayout detailTab = generateTabButton(this, "订单详情");
        RelativeLayout statusTab = generateTabButton(this, "订单状态");
        // A missing type is logged and then replaced with "1", so typeString is never null after
        // this point.
        typeString = getIntent().getStringExtra("type");
        if (typeString == null || typeString.equals("")) {
            LLog.e("PayedOrderStateDetailActivity", "订单类型未传入");
        }
        if (typeString == null || typeString.equals("")) {
            typeString = "1";//默认外卖类型
        }
        orderId = getIntent().getStringExtra("orderId");
        if (orderId == null || orderId.equals("")) {
            Utils.toastError(this, "orderId is empty");
        }

        titleView = (IconTitleView) findView(R.id.titleView);
        titleView.setTitleProperty(true, true, R.drawable.back_selector, -1, "订单详情");
        titleView.getTitleButton(1).setVisibility(View.VISIBLE);
        titleView.getTitleButton(2).setVisibility(View.VISIBLE);
        one_more_order_btn = (Button) findView(R.id.one_more_order_btn);

        tabHost = (TabHost) this.findViewById(R.id.tabhost);
        order_favorableListView = findView(R.id.order_favorableListView);
        st_img_01 = findView(R.id.st_img_01);
        st_img_02 = findView(R.id.st_img_02);
        st_img_03 = findView(R.id.st_img_03);
        st_sig_text_1 = findView(R.id.st_sig_text_1);
        st_sig_text_2 = findView(R.id.st_sig_text_2);
        st_sig_text_3 = findView(R.id.st_sig_text_3);
        status_left_btn = findView(R.id.status_left_btn);
        status_right_btn = findView(R.id.status_right_btn);
        status_count_down_layout = findView(R.id.status_count_down_layout);
        status_bottom_count_down = findView(R.id.status_bottom_count_down);
        status_bottom_price = findView(R.id.status_bottom_price);
        de_price_layout_topline = findView(R.id.de_price_layout_topline);
        st_signal_layout = findView(R.id.st_signal_layout);
        st_signal_layout_sec = findView(R.id.st_signal_layout_sec);
        st_order_no = findView(R.id.st_order_no);
        de_left_btn = findView(R.id.de_left_btn);
        de_right_btn = findView(R.id.de_right_btn);
        de_trade_layout = findView(R.id.de_trade_layout);
        de_status_tv = findView(R.id.de_status_tv);
        de_trade_shop_tv = findView(R.id.de_trade_shop_tv);
        de_transport_price = findView(R.id.de_transport_price);
        de_total_price = findView(R.id.de_total_price);
        de_order_id = findView(R.id.de_order_id);
        de_order_date = findView(R.id.de_order_date);
        de_order_person = findView(R.id.de_order_person);
        de_order_mobile = findView(R.id.de_order_mobile);
        de_order_people_number = findView(R.id.de_order_people_number);
        de_order_addr = findView(R.id.de_order_addr);
        de_order_paytype = findView(R.id.de_order_paytype);
        de_order_arrival_time = findView(R.id.de_order_arrival_time);
        de_box_price = findView(R.id.de_box_price);
        count_down_button = findView(R.id.count_down_button);
        de_package_price = findView(R.id.de_package_price);
        clock = findView(R.id.clock);
        foodListView = findView(R.id.de_food_listView);
        tv_oldPrice = findView(R.id.tv_oldPrice);
        shared_img_btn = findView(R.id.shared_img_btn);
        de_box_layout = findView(R.id.de_box_layout);
        de_package_layout = findView(R.id.de_package_layout);

        // Adds a strike-through flag to the paint, so the original price is drawn crossed out next
        // to the paid total.
        tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//原价
        // setup() is required before addTab when a TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();
        // "status" is added first, so it is tab index 0. initTabHost relies on that index to
        // colour the default tab.
        tabHost.addTab(tabHost.newTabSpec("status").setIndicator(statusTab).setContent(R.id.order_status));
        tabHost.addTab(tabHost.newTabSpec("detail").setIndicator(detailTab).setContent(R.id.order_detail));
        initTabHost(tabHost);
        expandableListView = (ListView) findView(R.id.expandlist);
        flowList = new ArrayList<PayStatusFlow>();
        // Types "9" and "5" never show the box-fee row. Type "6" also hides it, later, when a
        // detail reply arrives.
        if (typeString.equals("9") || typeString.equals("5")) {
            de_box_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Attaches click handling to the status buttons, the title bar buttons, the merchant row, the
     * share image and the reorder button. Most handlers read requestDetailMap, so they do little
     * before the first reply.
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
                    case R.id.near_right_button:
                        // Sharing needs a non-empty shop name and shareTitle. shareTitle and
                        // shareContent are stored together from the "wap" object, so shareContent
                        // is present whenever shareTitle is. The shop name is appended to the
                        // shared text.
                        if (requestDetailMap != null && requestDetailMap.containsKey("salename") &&
                                !requestDetailMap.get("salename").equals("")) {
                            if (requestDetailMap.containsKey("shareTitle")) {
                                Utils.shareText(ActivityPayedOrderStateDetailReplace.this,
                                        requestDetailMap.get("shareTitle").toString(),
                                        requestDetailMap.get("shareContent").toString() + requestDetailMap.get("salename"));
                            }
                        }
                        break;
                    case R.id.right_button:
                        // Offers a call to the merchant number, which is present once either kind
                        // of query reply has been stored.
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

    /**
     * Adds the tab switch logic, binds the timeline and item adapters, and sends the first status
     * query. The status reply never touches foods or adapter, so creating them after the request
     * is enough for this first query.
     */
    @Override
    public void setOthers() {
        tabHost.setOnTabChangedListener(new OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                tabHost.setCurrentTabByTag(tabId);
                // Queries each tab at most once until a flag is cleared. Example: open status
                // (request), switch to detail (request), switch back (no request, since
                // hasRequestStatus is true).
                if (tabId.equals("status")) {
                    if (!hasRequestStatus) {
                        requestTheOrderParams_DDCX(orderId, 2);
                    }
                } else if (tabId.equals("detail")) {
                    if (!hasRequestDetail) {
                        requestTheOrderParams_DDCX(orderId, 1);
                    }
                }
                // Recolours both tab labels after every switch, because the inflated tab views do
                // not track the selection themselves.
                updateTab(tabHost);
            }
        });
        expandAdapter = new PayStatusReplaceAdapter(this, flowList);
        expandableListView.setAdapter(expandAdapter);
        requestTheOrderParams_DDCX(orderId, 2);//默认请求订单状态
        foods = new ArrayList<Food>();
        adapter = new MyAdapter();
        foodListView.setAdapter(adapter);
        // The map is still empty here, so this only hides the countdown and both status buttons
        // until the first reply arrives.
        setStatusBtnsDisplayEffect();
    }

    /**
     * 弹出打电话对话框
     *
     * @param tip
     * @param phoneNumber
     */
    private void showDialogCallPhoneNumber(String tip, final String phoneNumber) {
        // Confirmation dialog for a call. On confirm it builds an ACTION_CALL intent and records
        // the number in comingToCall. It calls at once if CALL_PHONE is granted, and otherwise
        // asks for the permission with request code 17.
        final HintMessageDialog callDialog = new HintMessageDialog(this);
        callDialog.showHintDialog(tip, phoneNumber, new HintDialogListener() {
            @Override
            public void submitListener() {
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneNumber));
                callDialog.dismiss();
                comingToCall = phoneNumber;
                if (Utils.selfPermissionGranted(ActivityPayedOrderStateDetailReplace.this, Manifest.permission.CALL_PHONE)) {
                    startActivity(callIntent);
                } else {
                    ActivityCompat.requestPermissions(ActivityPayedOrderStateDetailReplace.this, new String[]{Manifest.permission.CALL_PHONE}, 17);
                }
            }

            @Override
            public void cancelListener() {
                callDialog.dismiss();
            }
        });
    }

    /**
     * 根据类型来拨打电话
     */
    private void reminderCall() {
        // Runs when a reminder reply is not successful, and only while the status tab is shown. It
        // picks who to call: the courier if audit is "2" and receiveMobile is set, otherwise the
        // merchant if a cateMobile key exists, otherwise customer service. An empty merchant
        // number ends the method without falling back to the service line.
        if (tabHost.getCurrentTabTag().equals("status")) {
            String audit = requestDetailMap.get("audit").toString();
            if (audit == null) {
                return;
            }
            // Example: audit "2" with receiveMobile "" skips the courier and moves on to the
            // merchant branch.
            if (audit.equals("2") && requestDetailMap.containsKey("receiveMobile")) {//配送员
                String phoneNumber = requestDetailMap.get("receiveMobile").toString();
                if (phoneNumber != null && !phoneNumber.equals("")) {
                    showDialogCallPhoneNumber("是否拨打配送员电话", phoneNumber);
                    return;
                }
            }
            if (requestDetailMap.containsKey("cateMobile")) {//商户
                String phoneNumber = requestDetailMap.get("cateMobile").toString();
                if (phoneNumber == null || phoneNumber.equals("")) {
                    return;
                }
                showDialogCallPhoneNumber("是否拨打商户电话", phoneNumber);
            } else {
                String phoneNumber = requestDetailMap.get("servicePhone").toString();
                if (phoneNumber == null || phoneNumber.equals("")) {
                    return;
                }
                showDialogCallPhoneNumber("是否拨打客服电话", phoneNumber);
            }
        }
    }

    /**
     * Asks for confirmation first. Only the submit button sends the cancel request, whose reply is
     * handled in the cancel branch of onSuccess.
     */
    private void cancelOrderDialogOperation() {
        final HintMessageDialog hintDialog = new HintMessageDialog(ActivityPayedOrderStateDetailReplace.this);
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
     * Asks for confirmation first. Only the submit button sends the refund request. Its reply
     * counts as success on "1400", unlike the "1500" the other replies check.
     */
    private void replyRefundOrderDialogShow() {
        final HintMessageDialog hintDialog = new HintMessageDialog(ActivityPayedOrderStateDetailReplace.this);
        hintDialog.showHintDialogForSetHead("确定申请退款？", new HintDialogListener() {
            @Override
            public void submitListener() {//退款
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
     * Opens the rating screen for this order. A RESULT_OK return marks isComment as "1" in
     * onActivityResult.
     */
    private void gotoComment() {
        Intent intent = new Intent(this, TakeoutCommentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", typeString);
        startActivityForResult(intent, RequestCodeAddComment);
    }

    /**
     * Opens the complaint screen. A RESULT_OK return marks complaint as "1" in onActivityResult.
     */
    private void gotoComplain() {
        Intent intent = new Intent(this, ComplaintActivity.class);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, RequestCodeAddComplaint);
    }

    /**
     * Reads the service number, which only the status reply stores.
     */
    private void contactCustomService() {
        String phoneNumber = requestDetailMap.get("servicePhone").toString();
        if (phoneNumber == null || phoneNumber.equals("")) {
            return;
        }
        showDialogCallPhoneNumber("是否拨打客服电话", phoneNumber);
    }

    /**
     * Opens the payment screen; type "9" orders use the market payment screen. Request code 19
     * makes onActivityResult reload the order whatever the payment outcome.
     */
    private void gotoPay() {
        Intent intent = new Intent(this, OrderPayActivity.class);
        if (typeString.equals("9")) {
            intent = new Intent(this, MarketOrderPayActivity.class);
        }
        intent.putExtra("orderId", orderId);
        String title = "快送订单";
        intent.putExtra("name", title);
        startActivityForResult(intent, 19);//跳转到订单支付界面
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Updates the screen after returning from payment, rating or complaint. Payment always
     * triggers a reload; rating and complaint change local state only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 19:                //从订单支付界面返回
                //改变status_left_btn和status_right_btn的显示
                hasRequestDetail = false;
                // The timer is stopped and both countdown and status buttons are hidden before
                // reloading, so an order that is now paid does not briefly show the old payment
                // controls.
                hasRequestStatus = false;
                if (timer != null) {
                    timer.cancel();
                }
                clock.setVisibility(View.INVISIBLE);
                count_down_button.setVisibility(View.INVISIBLE);
                status_left_btn.setVisibility(View.GONE);//取消订单
                status_right_btn.setVisibility(View.GONE);//立即支付
                String tabId = tabHost.getCurrentTabTag();
                // Both flags were just cleared, so whichever tab is open is queried again.
                if (tabId.equals("status")) {
                    if (!hasRequestStatus) {
                        requestTheOrderParams_DDCX(orderId, 2);
                    }
                } else if (tabId.equals("detail")) {
                    if (!hasRequestDetail) {
                        requestTheOrderParams_DDCX(orderId, 1);
                    }
                }
                break;
            // Marking isComment "1" makes setStatusBtnsDisplayEffect hide the rating button,
            // because that button needs "0". On the detail tab the right button becomes a greyed,
            // unclickable "rated" label.
            case RequestCodeAddComment:
                //从评价界面返回
                if (resultCode == Activity.RESULT_OK) {
                    requestDetailMap.put("isComment", "1");//已经评论
                    if (tabHost.getCurrentTabTag().equals("status")) {
                        setStatusBtnsDisplayEffect();
                    } else {
                        de_right_btn.setText("已评价");
                        de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                        de_right_btn.setOnClickListener(null);
                    }
                }
                break;
            // Same pattern for complaints. complaint "1" hides the complaint button in states "4"
            // and "6", and the detail button becomes an unclickable "complained" label.
            case RequestCodeAddComplaint:
                //从投诉界面返回
                if (resultCode == Activity.RESULT_OK) {
                    requestDetailMap.put("complaint", "1");//已经投诉
                    if (tabHost.getCurrentTabTag().equals("status")) {
                        setStatusBtnsDisplayEffect();
                    } else {
                        de_right_btn.setText("已投诉");
                        de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                        de_right_btn.setOnClickListener(null);
                    }
                }
                break;
        }
    }

    /**
     * Keeps the wait dialog so dismissDialog can close it. Each showDialog replaces the stored
     * reference.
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
     * 创建Tabhost button
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    public RelativeLayout generateTabButton(Context context, String text) {
        RelativeLayout tab = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        //inflate minitab.xml
        tab = (RelativeLayout) inflater.inflate(R.layout.minitab, null);
        TextView tabLabel = (TextView) tab.findViewById(R.id.tab_label);
        RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) tabLabel.getLayoutParams();
        paramsText.height = (int) context.getResources().getDimension(R.dimen.order_tabhost_height);
        tabLabel.setLayoutParams(paramsText);
        tabLabel.setText(text);
        tabLabel.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
        return tab;
    }

    /**
     * 刷新tabhost内部组件
     */
    private void updateTab(TabHost tabHost) {
        // Walks every tab indicator and colours its label: the current index gets tab_bar_select,
        // all others tab_bar_unselect.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            @SuppressWarnings("unused")
            View view = tabHost.getTabWidget().getChildAt(i);
            /* 透过getTabWidget获取此TabWidget里的所有Tab，每个Tab里面放有一个TextView */
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_label);
            if (tabHost.getCurrentTab() == i) {//选中
                tv.setTextColor(this.getResources().getColor(R.color.tab_bar_select));
            } else {//未选中
                tv.setTextColor(this.getResources().getColor(R.color.tab_bar_unselect));
            }
        }
    }

    /**
     * Colours the first tab as selected. The initial tab does not fire the change listener that
     * calls updateTab, so this is needed once after the tabs are added.
     */
    private void initTabHost(TabHost tabHost) {
        if (tabHost.getTabWidget().getChildCount() > 0) {
            TextView firstTab = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tab_label);
            firstTab.setTextColor(this.getResources().getColor(R.color.tab_bar_select));
        }
    }

    /**
     * Asks the server to rebuild a past order for a signed-in user. The reply branch for this
     * action opens the menu screen with the returned items. The wait dialog opens after the
     * request is queued; onSuccess or onFailure closes it.
     */
    private void requestOneMoreOrder(String userId, String orderId) {
        try {
            JSONObject jsonObject = HttpRequesterUtil.requestOneMoreOrderParams(userId, orderId);
            ZApplication.useHttp(
                    this,
                    jsonObject,
                    "http://www.takeout.example/theOrder/1512",
                    new HttpResponseHandler("http://www.takeout.example/theOrder/1512", this, this)
            );

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    /**
     * Queries the order: type 1 returns detail fields, type 2 returns timeline fields, and
     * onSuccess tells them apart by the reply's "type". The wait dialog always shows for type 1.
     * For type 2 it shows only before a status reply has arrived, so the first status load shows
     * it and later quiet refreshes, such as the one after the timer runs out, do not.
     */
    public void requestTheOrderParams_DDCX(String orderId, int type) {
        try {
            JSONObject jsonObject = HttpRequesterUtil.requestTheOrderParams_DDCX(orderId, type);
            ZApplication.useHttp(
                    this,
                    jsonObject,
                    "http://www.takeout.example/theOrder/1505",
                    new HttpResponseHandler("http://www.takeout.example/theOrder/1505", this, this)
            );

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type == 2 && !hasRequestStatus) {
            showDialog();
        }
        if (type == 1) {
            showDialog();
        }
    }

    /**
     * 催单
     *
     * @param orderId
     */
    private void requestTheOrderParams_CD(String orderId) {
        try {
            JSONObject jsonObject = HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId);
            ZApplication.useHttp(
                    this,
                    jsonObject,
                    "http://www.takeout.example/theOrder/1508",
                    new HttpResponseHandler("http://www.takeout.example/theOrder/1508", this, this)
            );

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    //cancel order
    private void requestTheOrderParams_QXDD(String orderId) {
        try {
            JSONObject jsonObject = HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId);
            ZApplication.useHttp(
                    this,
                    jsonObject,
                    "http://www.takeout.example/theOrder/1506",
                    new HttpResponseHandler("http://www.takeout.example/theOrder/1506", this, this)
            );

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    //系统取消订单
    private void requestTheOrderParams_SystemCancelOrder(String orderId) {
        try {
            JSONObject jsonObject = HttpRequesterUtil.requestTheOrderParams_systemCancelOrder(orderId);
            ZApplication.useHttp(
                    this,
                    jsonObject,
                    "http://www.takeout.example/theOrder/1506",
                    new HttpResponseHandler("http://www.takeout.example/theOrder/1506", this, this)
            );

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    /**
     * Confirms receipt of the order. On success the reply branch reloads the open tab.
     */
    private void requestTheOrderParams_QRSH(String orderId) {
        try {
            JSONObject jsonObject = HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId);
            ZApplication.useHttp(
                    this,
                    jsonObject,
                    "http://www.takeout.example/theOrder/1509",
                    new HttpResponseHandler("http://www.takeout.example/theOrder/1509", this, this)
            );

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    /**
     * 用户申请退款
     *
     * @param orderId
     */
    private void requestUserpayParams_YHTK(String orderId) {
        try {
            JSONObject jsonObject = HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderId);
            ZApplication.useHttp(
                    this,
                    jsonObject,
                    "http://www.takeout.example/userPay/1403",
                    new HttpResponseHandler("http://www.takeout.example/userPay/1403", this, this)
            );

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    /**
     * Handles the clicks registered in setListener. The two status buttons run a different action
     * for each audit value, matching the labels setStatusBtnsDisplayEffect gives them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shared_img_btn:
                if (requestDetailMap.containsKey("bonusLogo") && requestDetailMap.containsKey("bonusUrl")) {
                }
                break;
            // Opens the merchant page. Only the id is set on the TakeOutMerchant, taken from
            // cafeteriaId, which only the detail reply stores.
            case R.id.de_trade_layout://跳转到商户界面
                if (requestDetailMap.containsKey("salename")) {
                    Intent intent = new Intent(ActivityPayedOrderStateDetailReplace.this, TakeOutDetailActivity.class);
                    TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                    takeOutMerchant.setId(requestDetailMap.get("cafeteriaId").toString());
                    intent.putExtra("TakeOutMerchant", takeOutMerchant);
                    intent.putExtra("belong", typeString);
                    startActivity(intent);
                }
                break;
            // Without a signed-in user, the merchant menu opens directly: the market menu for type
            // "9", otherwise the regular menu, with isSchool for type "5". A signed-in user gets a
            // server-rebuilt cart through requestOneMoreOrder. FLAG_ACTIVITY_CLEAR_TOP reuses an
            // existing menu screen in the task.
            case R.id.one_more_order_btn://再来一单
                String userId = Utils.getUserId(ActivityPayedOrderStateDetailReplace.this);
                if (userId == null || userId.equals("")) {
                    if (typeString.equals("9")) {
                        Intent intent = new Intent(ActivityPayedOrderStateDetailReplace.this, MarketMenuActivity.class);
                        TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                        takeOutMerchant.setId(requestDetailMap.get("cafeteriaId").toString());
                        intent.putExtra("TakeOutMerchant", takeOutMerchant);
                        intent.putExtra("category", typeString);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ActivityPayedOrderStateDetailReplace.this, MenuActivity.class);
                        TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                        takeOutMerchant.setId(requestDetailMap.get("cafeteriaId").toString());
                        intent.putExtra("TakeOutMerchant", takeOutMerchant);
                        if (typeString.equals("5")) {
                            intent.putExtra("isSchool", true);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("category", typeString);
                        startActivity(intent);
                    }
                } else {
                    requestOneMoreOrder(userId, orderId);
                }
                break;
            // Left button by audit: "0" cancel with confirmation, "1" and "2" reminder, "3"
            // reorder when signed in. "4" to "6" do nothing, since the button is hidden in those
            // states. Both flags are cleared first so the next tab switch reloads.
            case R.id.status_left_btn:
                if (requestDetailMap.containsKey("audit")) {
                    hasRequestDetail = false;
                    hasRequestStatus = false;
                    String audit = (String) requestDetailMap.get("audit");
                    if (audit.equals("0")) {
                        cancelOrderDialogOperation();
                    } else if (audit.equals("1")) {//催单
                        requestTheOrderParams_CD(orderId);

                    } else if (audit.equals("2")) {//催单
                        requestTheOrderParams_CD(orderId);
                    } else if (audit.equals("3")) {
                        //再来一单
                        String userId1 = Utils.getUserId(ActivityPayedOrderStateDetailReplace.this);
                        if (userId1 != null && !userId1.equals("")) {
                            requestOneMoreOrder(userId1, orderId);
                        }
                    } else if (audit.equals("4")) {
                    } else if (audit.equals("5")) {
                    } else if (audit.equals("6")) {
                    }
                }
                break;
            // Right button by audit: "0" pay, "1" refund, "2" confirm receipt, "3" rate, "4" and
            // "6" complain, "5" call customer service.
            case R.id.status_right_btn:
                if (requestDetailMap.containsKey("audit")) {
                    hasRequestDetail = false;
                    hasRequestStatus = false;
                    String audit = (String) requestDetailMap.get("audit");
                    if (audit.equals("0")) {
                        gotoPay();
                    } else if (audit.equals("1")) {
                        //申请退款
                        replyRefundOrderDialogShow();
                    } else if (audit.equals("2")) {
                        requestTheOrderParams_QRSH(orderId);
                    } else if (audit.equals("3")) {
                        //去评价
                        gotoComment();
                    } else if (audit.equals("4")) {
                        //订单投诉
                        gotoComplain();
                    } else if (audit.equals("5")) {
                        //客服电话
                        contactCustomService();
                    } else if (audit.equals("6")) {
                        //订单投诉
                        gotoComplain();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the payment countdown for an unpaid order. Any earlier timer is cancelled first, so
     * only one is ever running. For any audit other than "0", no new timer is started.
     */
    private void setupCountDown() {
        if (timer != null) {
            timer.cancel();
        }
        if (requestDetailMap != null && requestDetailMap.containsKey("audit")) {
            if (requestDetailMap.get("audit").toString().equals("0")) {
                // The deadline is createTime plus 30 minutes, measured against the server's
                // systemTime rather than the device clock. Example: created 12:00:00, server time
                // 12:10:00 gives 1,800,000 − 600,000 = 1,200,000 ms, so 20 minutes counting down
                // in 1000 ms steps. If the deadline has already passed, the value is zero or
                // negative and CountDownTimer calls onFinish straight away.
                leftPayTimer = Utils.getMilliseconds(requestDetailMap.get("createTime").toString()) + 30 * 60 * 1000
                        - Utils.getMilliseconds(requestDetailMap.get("systemTime").toString());
                timer = new CountDownTimer(leftPayTimer, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        status_bottom_count_down.setText(Utils.getSimpleTimeFromInt(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        // Once time runs out, it requests a system cancel, locally marks the order
                        // cancelled by timeout (audit "4", cancelState "3"), redraws the buttons
                        // and reloads the status. isTimeOut makes that reload show the cancelled
                        // timeline even if the server still reports audit "0".
                        Utils.toastError(ActivityPayedOrderStateDetailReplace.this, "支付超时,订单取消");
                        requestTheOrderParams_SystemCancelOrder(orderId);
                        if (requestDetailMap != null) {
                            isTimeOut = true;
                            requestDetailMap.put("audit", "4");
                            requestDetailMap.put("cancelState", "3");
                            //更新订单按钮的状态
                            setStatusBtnsDisplayEffect();
                            //更新订单初始状态
                            requestTheOrderParams_DDCX(orderId, 2);
                        }
                    }
                };
                timer.start();
            }
        }
    }

    /**
     * Rebuilds the status-tab bottom bar from requestDetailMap. Everything is hidden first, then
     * the branch for the current audit shows what applies. An unknown or missing audit leaves all
     * hidden. It runs after every reply, after rating or complaint returns, and when the timer
     * ends.
     */
    private void setStatusBtnsDisplayEffect() {
        if (requestDetailMap == null || status_left_btn == null || status_right_btn == null) {
            return;
        }
        status_count_down_layout.setVisibility(View.GONE);
        status_left_btn.setVisibility(View.GONE);
        status_right_btn.setVisibility(View.GONE);
        if (requestDetailMap.containsKey("audit")) {
            String audit = (String) requestDetailMap.get("audit");
            if (audit.equals("0")) {
                status_count_down_layout.setVisibility(View.VISIBLE);
                status_left_btn.setVisibility(View.VISIBLE);//取消订单
                status_right_btn.setVisibility(View.VISIBLE);//立即支付
                status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
                status_right_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
                status_left_btn.setText("取消订单");
                status_right_btn.setText("立即支付");
            } else if (audit.equals("1")) {
                status_left_btn.setVisibility(View.VISIBLE);//催单
                status_right_btn.setVisibility(View.VISIBLE);//申请退款
                status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
                status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
                status_left_btn.setText("催单");
                status_right_btn.setText("申请退款");
            } else if (audit.equals("2")) {
                status_left_btn.setVisibility(View.VISIBLE);//催单
                status_right_btn.setVisibility(View.VISIBLE);//确认收货
                status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
                status_right_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
                status_left_btn.setText("催单");
                status_right_btn.setText("确认收货");
            } else if (audit.equals("3")) {
                status_left_btn.setVisibility(View.VISIBLE);//再来一单
                // The rating button appears only when isComment reads "0". The label is still set,
                // so it is ready if the value later becomes "0".
                if (requestDetailMap.containsKey("isComment") && requestDetailMap.get("isComment").toString().equals("0")) {
                    status_right_btn.setVisibility(View.VISIBLE);//去点评
                }
                status_left_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
                status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
                status_left_btn.setText("再来一单");
                status_right_btn.setText("去点评");
            } else if (audit.equals("4")) {
                // States "4" and "6" show only the right button, and only while complaint is "0".
                // State "5" always shows the service-call button.
                if (requestDetailMap.containsKey("complaint") && requestDetailMap.get("complaint").toString().equals("0")) {
                    status_right_btn.setVisibility(View.VISIBLE);//投诉
                }
                status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
                status_right_btn.setText("订单投诉");
            } else if (audit.equals("5")) {
                status_right_btn.setVisibility(View.VISIBLE);//客服
                status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
                status_right_btn.setText("联系客服");
            } else if (audit.equals("6")) {
                if (requestDetailMap.containsKey("complaint") && requestDetailMap.get("complaint").toString().equals("0")) {
                    status_right_btn.setVisibility(View.VISIBLE);//投诉
                }
                status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
                status_right_btn.setText("订单投诉");
            }
        }
    }

    /**
     * Network failure closes the wait dialog and stops the refresh indicator. No flag becomes
     * true, so the same tab queries again on the next switch.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        dismissDialog();
        if (presenter != null) {
            presenter.setSwipeRefreshLayoutStatus(false);
        }
    }

    /**
     * Central reply handler, dispatching on the action string. Each branch updates
     * requestDetailMap and views, and the status buttons are redrawn at the end of every path
     * except an empty reorder menu.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        dismissDialog();
        if (presenter != null) {
            presenter.setSwipeRefreshLayoutStatus(false);
        }
        LLog.i(TAG, "response==>" + response.toString() + ",result=====>" + result + ",action=====>" + action);
        // Query replies count only when result is "1500". Other results change nothing here except
        // the final button redraw.
        if (action.equals("http://www.takeout.example/theOrder/1505")) {
            String resultString = response.optString("result");
            if (resultString.equals("1500")) {
                String requestType = response.optString("type");
                // A reply type of "1" is the detail view; any other value, including a missing
                // one, is treated as status.
                if (requestType != null && requestType.equals("1")) {//订单详情
                    hasRequestDetail = true;
                    String belong = response.optString("belong");
                    // The server's category wins over the intent's, so wording and row visibility
                    // below follow the order's real type.
                    if (belong != null && !belong.equals("")) {
                        this.typeString = belong;
                    }
                    // optString turns missing fields into "", so these entries are never null.
                    // isComment and onTime use opt and can hold a number, a string or null.
                    requestDetailMap.put("createTime", response.optString("createTime"));
                    requestDetailMap.put("systemTime", response.optString("systemTime"));
                    requestDetailMap.put("costPrice", response.optString("costPrice"));
                    requestDetailMap.put("orderType", response.optString("orderType"));
                    requestDetailMap.put("ordernum", response.optString("ordernum"));
                    requestDetailMap.put("audit", response.optString("audit"));
                    requestDetailMap.put("cdStatus", response.optString("cdStatus"));
                    requestDetailMap.put("complaint", response.optString("complaint"));
                    requestDetailMap.put("packPrice", response.optString("packPrice"));
                    requestDetailMap.put("requireTime", response.optString("requireTime"));
                    requestDetailMap.put("price", response.optString("price"));
                    requestDetailMap.put("address", response.optString("address"));
                    requestDetailMap.put("salename", response.optString("salename"));
                    String cancelState = response.optString("cancelState");
                    requestDetailMap.put("cancelState", cancelState);
                    requestDetailMap.put("userName", response.optString("userName"));
                    requestDetailMap.put("boxPrice", response.optString("boxPrice"));
                    requestDetailMap.put("dPrice", response.optString("dPrice"));
                    requestDetailMap.put("requireTime", response.optString("requireTime"));
                    requestDetailMap.put("cafeteriaId", response.optString("cafeteriaId"));
                    requestDetailMap.put("cateMobile", response.optString("cateMobile"));
                    requestDetailMap.put("isComment", response.opt("isComment"));
                    requestDetailMap.put("onTime", response.opt("onTime"));
                    requestDetailMap.put("peopleNum", response.optString("peopleNum"));

                    if (requestDetailMap != null && requestDetailMap.containsKey("salename") &&
                            !requestDetailMap.get("salename").equals("")) {
                        titleView.getTitleButton(1).setVisibility(View.VISIBLE);
                    }
                    titleView.getTitleButton(2).setVisibility(View.VISIBLE);
                    // Share data: a relative logo path is prefixed with the site root, an empty
                    // logo gets the default logo, and shareUrl falls back from "url" to
                    // "shareUrl". shareUrl is stored only when non-empty.
                    JSONObject wap = response.optJSONObject("wap");
                    if (wap != null) {
                        String shareLogo = wap.optString("logo");
                        if (shareLogo != null && !shareLogo.equals("")) {
                            if (!shareLogo.contains("http")) {
                                shareLogo = "http://www.takeout.example/" + shareLogo;
                            }
                            requestDetailMap.put("shareLogo", shareLogo);
                        } else {
                            requestDetailMap.put("shareLogo", "http://www.takeout.example/common/images/z_images/logo.png");
                        }
                        requestDetailMap.put("shareTitle", wap.optString("title"));
                        requestDetailMap.put("shareContent", wap.optString("content"));
                        String shareUrl = wap.optString("url");
                        if (shareUrl == null || shareUrl.trim().equals("")) {
                            shareUrl = wap.optString("shareUrl");
                        }
                        if (shareUrl != null && !shareUrl.equals("")) {
                            requestDetailMap.put("shareUrl", shareUrl);
                        }
                    }
                    // The item list is replaced only when menuInfo has entries, so an empty or
                    // missing array keeps the previous items. count fills both count and sales of
                    // each Food.
                    JSONArray menuInfos = response.optJSONArray("menuInfo");
                    if (null != menuInfos && menuInfos.length() > 0) {
                        foods.clear();
                        Food food = null;
                        for (int i = 0; i < menuInfos.length(); i++) {
                            JSONObject object = menuInfos.optJSONObject(i);
                            String id = object.optString("menuId");
                            String title = object.optString("title");
                            double price = object.optDouble("menuCount");
                            int count = object.optInt("count");
                            food = new Food();
                            food.setCount(count);
                            food.setId(id);
                            food.setSales(count);
                            food.setTitle(title);
                            food.setPrice(price);
                            foods.add(food);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    //优惠信息
                    ArrayList<ActiveInfo> activeInfos = new ArrayList<ActiveInfo>();
                    JSONObject coupon = response.optJSONObject("coupon");
                    if (coupon != null && coupon.optString("couponsName") != null) {
                        EntityForJsonParser.ActiveInfo activeInfo = new EntityForJsonParser().new ActiveInfo();
                        activeInfo.subtractName = coupon.optString("couponsName");
                        activeInfo.cutPrice = Utils.getFormatMoney(coupon.optDouble("facevalue"));
                        activeInfos.add(activeInfo);
                    }
                    JSONArray jsonArray = response.optJSONArray("activeInfo");//优惠方式
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            String subtractName = object.optString("activeName");
                            double cutPrice = object.optDouble("activePrice");
                            EntityForJsonParser.ActiveInfo activeInfo = new EntityForJsonParser().new ActiveInfo();
                            activeInfo.subtractName = subtractName;
                            activeInfo.cutPrice = Utils.getFormatMoney(cutPrice);
                            activeInfos.add(activeInfo);
                        }
                    }
                    // With no discount rows, the list and its top divider are both hidden;
                    // otherwise a new adapter replaces any earlier one.
                    if (activeInfos != null && activeInfos.size() > 0) {
                        acitivityInfoAdapter = new AcitivityInfoAdapter(activeInfos);
                        order_favorableListView.setAdapter(acitivityInfoAdapter);
                        order_favorableListView.setVisibility(View.VISIBLE);//活动信息
                    } else {
                        order_favorableListView.setVisibility(View.GONE);
                        de_price_layout_topline.setVisibility(View.GONE);
                    }
                    titleView.setTitleText(requestDetailMap.get("salename").toString());
                    String audit = requestDetailMap.get("audit").toString();
                    String orderType = requestDetailMap.get("orderType").toString();
                    // Both detail buttons are hidden and given the default background before the
                    // state branches, so each branch only shows and labels what applies.
                    de_left_btn.setVisibility(View.INVISIBLE);
                    de_right_btn.setVisibility(View.INVISIBLE);
                    de_left_btn.setBackgroundResource(R.drawable.takeout_order_status_btn);
                    de_right_btn.setBackgroundResource(R.drawable.takeout_order_status_btn);
                    LLog.e(TAG, "audit===============" + audit);
                    // Unpaid order. For online payment ("1") it offers cancel and pay and shows
                    // the countdown widgets. For cash on delivery the right button offers a
                    // reminder until onTime (merchant acceptance) is set, and confirm receipt
                    // after that.
                    if (audit.equals("0")) {//未付款,待支付
                        if (requestDetailMap.get("orderType").equals("1")) {//在线支付
                            de_status_tv.setText("订单提交成功，等待付款");
                            de_right_btn.setVisibility(View.VISIBLE);
                            de_right_btn.setText("去支付");
                            count_down_button.setVisibility(View.VISIBLE);
                            clock.setVisibility(View.VISIBLE);
                            de_left_btn.setVisibility(View.VISIBLE);
                            de_left_btn.setText("取消订单");
                            de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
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
                        } else {//餐到付款
                            LLog.e(TAG, "..............................1");
                            if (requestDetailMap.get("onTime") == null || requestDetailMap.get("onTime").toString().equals("")) {//商家未接单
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
                    } else if (audit.equals("1")) {//已支付，待商家接单
                        // Paid and waiting for the merchant. Online orders get a reminder button,
                        // greyed as "already reminded" once cdStatus is not "0", plus a refund
                        // button. Cash orders get confirm receipt once accepted, or a reminder and
                        // cancel pair before acceptance.
                        if (orderType.equals("1")) {//在线支付
                            de_status_tv.setText("status_2，等待商家接单");
                            if (requestDetailMap.get("cdStatus").toString().equals("0")) {//没有催单
                                de_left_btn.setVisibility(View.VISIBLE);
                                de_left_btn.setText("催单");
                                de_left_btn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestTheOrderParams_CD(orderId);
                                    }
                                });
                            } else {//已经催单
                                de_left_btn.setVisibility(View.VISIBLE);
                                de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                de_left_btn.setText("已催单");
                            }
                            de_right_btn.setVisibility(View.VISIBLE);
                            de_right_btn.setText("申请退款");
                            de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                            de_right_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    replyRefundOrderDialogShow();
                                }
                            });
                        } else {//餐到付款
                            if (requestDetailMap.get("onTime") != null && !requestDetailMap.get("onTime").toString().equals("")) {//商家接单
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
                            } else {//未被商家接单
                                de_status_tv.setText("餐到付款订单，等待商家接单");
                                if (requestDetailMap.get("cdStatus").toString().equals("0")) {//未催单
                                    de_right_btn.setVisibility(View.VISIBLE);
                                    de_right_btn.setText("催单");
                                    de_right_btn.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            requestTheOrderParams_CD(orderId);
                                        }
                                    });
                                } else {//已经催单
                                    de_right_btn.setVisibility(View.VISIBLE);
                                    de_right_btn.setText("已催单");
                                    de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                }
                                de_left_btn.setVisibility(View.VISIBLE);
                                de_left_btn.setText("取消订单");
                                de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                de_left_btn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final HintMessageDialog hintDialog = new HintMessageDialog(ActivityPayedOrderStateDetailReplace.this);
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
                                });
                            }
                        }
                    } else if (audit.equals("2")) {//制作配送中
                        de_status_tv.setText("商家已接单，制作配送中");
                        if (typeString.equals("6")) {
                            de_status_tv.setText("商家已接单，安排取衣洗涤");
                        } else if (typeString.equals("9")) {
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
                    } else if (audit.equals("3")) {//已经完成订单
                        de_status_tv.setText("订单完成，已确认收货");
                        if (typeString.equals("6")) {
                            de_status_tv.setText("洗涤完成，确认收货");
                        }
                        de_right_btn.setVisibility(View.VISIBLE);
                        if ("0".equals(String.valueOf(requestDetailMap.get("isComment")))) {//没有评论
                            de_right_btn.setText("去点评");
                            de_right_btn.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    gotoComment();
                                }
                            });
                        } else {
                            de_right_btn.setText("已评价");
                            de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                            // An empty listener replaces whatever listener an earlier reply set on
                            // this button.
                            de_right_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                        }
                    } else if (audit.equals("4")) {//已取消
                        isTimeOut = true;
                        if (cancelState.equals("1")) {//被商家取消
                            de_status_tv.setText("订单取消（已被商家取消）");
                            if (requestDetailMap.get("complaint").toString().equals("0")) {//订单没有投诉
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
                        } else if (cancelState.equals("2")) {
                            de_status_tv.setText("订单取消(用户取消)");
                            if (requestDetailMap.get("complaint").toString().equals("0")) {//订单没有投诉
                                de_right_btn.setVisibility(View.VISIBLE);
                                de_right_btn.setText("订单投诉");
                                de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                de_right_btn.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ActivityPayedOrderStateDetailReplace.this, ComplaintActivity.class);
                                        intent.putExtra("orderId", orderId);
                                        startActivityForResult(intent, RequestCodeAddComplaint);
                                    }
                                });
                            }
                        } else if (cancelState.equals("3")) {//支付超时,订单取消
                            de_status_tv.setText("订单取消（支付超时，订单已取消）");
                            if (requestDetailMap.get("complaint").toString().equals("0")) {//订单没有投诉
                                de_right_btn.setVisibility(View.VISIBLE);
                                de_right_btn.setText("订单投诉");
                                de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                de_right_btn.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ActivityPayedOrderStateDetailReplace.this, ComplaintActivity.class);
                                        intent.putExtra("orderId", orderId);
                                        startActivityForResult(intent, RequestCodeAddComplaint);
                                    }
                                });
                            }
                        }
                    } else if (audit.equals("5")) {//退款中
                        if (cancelState.equals("2")) {//用户申请退款
                            de_status_tv.setText("退款中（用户申请退款）");
                        } else if (cancelState.equals("1")) {//订单已被商家取消
                            de_status_tv.setText("退款中（订单已被商家取消）");
                        } else {
                            de_status_tv.setText("退款中");
                        }
                        de_right_btn.setVisibility(View.VISIBLE);
                        if (requestDetailMap.get("complaint").toString().equals("0")) {
                            de_right_btn.setText("订单投诉");
                            de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                            de_right_btn.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ActivityPayedOrderStateDetailReplace.this, ComplaintActivity.class);
                                    intent.putExtra("orderId", orderId);
                                    startActivityForResult(intent, RequestCodeAddComplaint);
                                }
                            });
                        } else {
                            de_right_btn.setText("已投诉");
                            de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                        }
                    } else if (audit.equals("6")) {//已退款
                        de_status_tv.setText("已退款");
                        de_right_btn.setVisibility(View.VISIBLE);
                        if (requestDetailMap.get("complaint").toString().equals("0")) {
                            de_right_btn.setText("订单投诉");
                            de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                            de_right_btn.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ActivityPayedOrderStateDetailReplace.this, ComplaintActivity.class);
                                    intent.putExtra("orderId", orderId);
                                    startActivityForResult(intent, RequestCodeAddComplaint);
                                }
                            });
                        } else {
                            de_right_btn.setText("已投诉");
                            de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                        }
                    }
                    // These keys must hold numeric text here, since Double.parseDouble throws on
                    // an empty string. Each amount is shown with a currency sign after
                    // getFormatMoney.
                    de_trade_shop_tv.setText(requestDetailMap.get("salename").toString());
                    de_transport_price.setText("￥" + Utils.getFormatMoney(Double.parseDouble(requestDetailMap.get("dPrice").toString())));
                    de_total_price.setText("￥" + Utils.getFormatMoney(Double.parseDouble(requestDetailMap.get("price").toString())));
                    de_box_price.setText("￥" + Utils.getFormatMoney(Double.parseDouble(requestDetailMap.get("boxPrice").toString())));
                    de_package_price.setText("￥" + Utils.getFormatMoney(Double.parseDouble(requestDetailMap.get("packPrice").toString())));
                    tv_oldPrice.setText("￥" + Utils.getFormatMoney(Double.parseDouble(requestDetailMap.get("costPrice").toString())));
                    // The original price is hidden when its text equals the paid price. The
                    // comparison is on strings: "12.0" and "12.0" hide it, but "12" and "12.0"
                    // would show it.
                    if (requestDetailMap.get("costPrice").toString().equals(requestDetailMap.get("price").toString())) {
                        tv_oldPrice.setVisibility(View.INVISIBLE);
                    } else {
                        tv_oldPrice.setVisibility(View.VISIBLE);
                    }
                    de_order_id.setText(getResources().getString(R.string.order_no_with4unit_width) + "：" + requestDetailMap.get("ordernum").toString());
                    de_order_date.setText("下单时间：" + requestDetailMap.get("createTime").toString());
                    de_order_person.setText(getResources().getString(R.string.contact_with4unit_width) + "：" + requestDetailMap.get("userName").toString());

                    // Diner count appears only for categories "1" and "7", judged by this reply's
                    // belong value, not typeString. An empty belong hides it.
                    if ("1".equals(belong) || "7".equals(belong)) {
                        de_order_people_number.setVisibility(View.VISIBLE);
                        de_order_people_number.setText("用餐人数：" + requestDetailMap.get("peopleNum"));
                    } else {
                        de_order_people_number.setVisibility(View.GONE);
                    }

                    de_order_mobile.setText("联系电话：" + response.optString("mobile"));
                    // The phone text is filled in but the row is always hidden.
                    de_order_mobile.setVisibility(View.GONE);
                    // Types "9" and "6" use the delivery-address label; all others use the
                    // meal-address label.
                    if (typeString.equals("9") || typeString.equals("6")) {
                        de_order_addr.setText("送货地址：" + requestDetailMap.get("address").toString());
                    } else {
                        de_order_addr.setText("送餐地址：" + requestDetailMap.get("address").toString());
                    }
                    de_order_paytype.setText("支付方式：" +
                            (requestDetailMap.get("orderType").toString().equals("1") ? "在线支付" : "餐到付款"));
                    de_order_arrival_time.setText("送达时间：" + requestDetailMap.get("requireTime").toString());
                    // Type "6" hides both package and box fee rows, on top of the type-based
                    // hiding in initView.
                    if (typeString != null && typeString.equals("6")) {
                        de_package_layout.setVisibility(View.GONE);
                        de_box_layout.setVisibility(View.GONE);
                    }
                } else {//订单状态
                    // Status reply. It stores the timeline fields, sets the bonus share button,
                    // starts or stops the countdown, then builds the progress header and the
                    // timeline rows for the current audit.
                    hasRequestStatus = true;
                    String belong = response.optString("belong");
                    if (belong != null && !belong.equals("")) {
                        this.typeString = belong;
                    }
                    String createTime = response.optString("createTime");//提交时间，也包括付款时间、派单时间
                    String ontime = response.optString("onTime");//接单时间，也是开始制作时间
                    String ordernum = response.optString("ordernum");//订单号
                    String audit = response.optString("audit");//订单状态
                    String payTime = response.optString("payTime");//付款时间
                    String cancelState = response.optString("cancelState");//是否被取消订单
                    String orderType = response.optString("orderType");
                    String complaint = response.optString("complaint");//是否有投诉 1为有
                    String complaintTime = response.optString("complaintTime");//投诉时间
                    String cancelTime = response.optString("cancelTime");//取消时间
                    String serviceTime = response.optString("serviceTime");//送达时间,确认收货时间
                    String refundedTime = response.optString("refundedTime");//退款时间
                    String refundingTime = response.optString("refundingTime");//申请退款时间
                    String emsNo = response.optString("emsNo");
                    String emsName = response.optString("emsName");
                    String receiveMobile = response.optString("receiveMobile");
                    String predictTime = response.optString("predictTime");
                    // A missing bonus becomes an empty object, so the optString calls below return
                    // "" instead of failing. The share image shows only when popUpBonus is "1".
                    JSONObject bonus = response.optJSONObject("bonus");
                    if (bonus == null) {
                        bonus = new JSONObject();
                    }
                    String popUpBonus = bonus.optString("popUpBonus");
                    if (popUpBonus != null && popUpBonus.equals("1")) {
                        shared_img_btn.setVisibility(View.VISIBLE);
                    } else {
                        shared_img_btn.setVisibility(View.GONE);
                    }

                    requestDetailMap.put("emsNo", emsNo);
                    requestDetailMap.put("emsName", response.optString("emsName"));
                    requestDetailMap.put("receiveMobile", receiveMobile);
                    requestDetailMap.put("popUpBonus", popUpBonus);
                    requestDetailMap.put("bonusUrl", bonus.optString("bonusUrl"));
                    // The bonus logo is always prefixed with the site root, even when the field is
                    // empty.
                    requestDetailMap.put("bonusLogo", "http://www.takeout.example/" + bonus.optString("bonusLogo"));
                    requestDetailMap.put("bonusTitle", bonus.optString("title"));
                    requestDetailMap.put("bonusContent", bonus.optString("content"));
                    requestDetailMap.put("cateMobile", response.optString("cateMobile"));
                    requestDetailMap.put("salename", response.optString("salename"));
                    requestDetailMap.put("emsNo", emsNo);

                    // Stored as Double here, unlike the detail reply. Readers of these two keys
                    // use toString.
                    requestDetailMap.put("costPrice", response.optDouble("costPrice"));
                    requestDetailMap.put("price", response.optDouble("price"));
                    requestDetailMap.put("ordernum", ordernum);
                    requestDetailMap.put("payTime", payTime);
                    requestDetailMap.put("serviceTime", serviceTime);
                    requestDetailMap.put("predictTime", predictTime);
                    requestDetailMap.put("complaint", complaint);
                    requestDetailMap.put("complaintTime", complaintTime);
                    requestDetailMap.put("servicePhone", response.optString("servicePhone"));//客服电话
                    requestDetailMap.put("audit", audit);
                    requestDetailMap.put("cancelTime", cancelTime);
                    requestDetailMap.put("cateMobile", response.optString("cateMobile"));
                    requestDetailMap.put("onTime", ontime);//接单时间，也是开始制作时间
                    requestDetailMap.put("cancelState", cancelState);
                    requestDetailMap.put("cateTel", response.optString("cateTel"));
                    requestDetailMap.put("isComment", response.opt("isComment"));//是否评论
                    status_bottom_price.setText("￥" + Utils.getFormatMoney(response.optDouble("price")));
                    requestDetailMap.put("createTime", response.optString("createTime"));
                    requestDetailMap.put("systemTime", response.optString("systemTime"));
                    // Must run after createTime and systemTime are stored just above, because the
                    // deadline is computed from them.
                    setupCountDown();
                    titleView.setTitleText(requestDetailMap.get("salename").toString());
                    JSONObject wap = response.optJSONObject("wap");
                    if (wap != null) {
                        String shareLogo = wap.optString("logo");
                        if (shareLogo != null && !shareLogo.equals("")) {
                            if (!shareLogo.contains("http")) {
                                shareLogo = "http://www.takeout.example/" + shareLogo;
                            }
                            requestDetailMap.put("shareLogo", shareLogo);
                        } else {
                            requestDetailMap.put("shareLogo", "http://www.takeout.example/common/images/z_images/logo.png");
                        }
                        requestDetailMap.put("shareTitle", wap.optString("title"));
                        requestDetailMap.put("shareContent", wap.optString("content"));
                        String shareUrl = wap.optString("url");
                        if (shareUrl == null || shareUrl.trim().equals("")) {
                            shareUrl = wap.optString("shareUrl");
                        }
                        if (shareUrl != null && !shareUrl.equals("")) {
                            requestDetailMap.put("shareUrl", shareUrl);
                        }
                    }
                    st_order_no.setText("订单号：" + ordernum);
                    // The timeline is rebuilt from scratch on every status reply, so rows never
                    // pile up across refreshes.
                    if (flowList != null && flowList.size() > 0) {
                        flowList.clear();
                    }
                    // Unpaid. Normally the first of three steps is lit with one row. After a
                    // timeout, the two-step cancelled layout is used with a submit row and a
                    // timeout-cancel row at cancelTime.
                    if (audit.equals("0")) {//未支付
                        if (isTimeOut == false) {
                            setViewShowByStep(1, "订单提交", "制作配送中", "已收货");
                            flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
                        } else {
                            setViewShowByDiffStep(2, "订单提交", "订单取消");
                            flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
                            flowList.add(new PayStatusFlow(5, "订单取消（支付超时，订单已取消）", cancelTime));
                        }

                    } else if (audit.equals("1")) {//已支付，待商家接单
                        // Paid, waiting. Online orders show submit and payment rows. Cash orders
                        // light step 2 with an acceptance row once onTime is set, and step 1
                        // otherwise.
                        if (orderType.equals("1")) {//在线支付
                            setViewShowByStep(1, "订单提交", "制作配送中", "已收货");
                            flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
                            flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime));
                        } else {
                            if (ontime != null && !ontime.equals("")) {//商家接单时间
                                setViewShowByStep(2, "订单提交", "商家接单", "已收货");
                                flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));
                                flowList.add(new PayStatusFlow(2, "商家已接单，美食制作中", ontime));
                            } else {
                                setViewShowByStep(1, "订单提交", "商家接单", "已收货");
                                flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));
                            }
                        }
                    } else if (audit.equals("2")) {//制作配送中
                        if (orderType.equals("1")) {//在线支付
                            setViewShowByStep(2, "订单提交", "制作配送中", "已收货");
                            flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
                            flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime));
                            // Delivery detail comes from the tracking number if present, otherwise
                            // from the courier phone. With neither, one acceptance row with
                            // category-specific text is added. The trailing 2 on the tracking row
                            // and 1 on the courier row equal the modes expandItemCalled uses for
                            // copying emsNo and calling receiveMobile.
                            if (emsNo.length() > 0 || receiveMobile.length() > 0) {
                                if (emsNo != null && !emsNo.equals("")) {//配送公司配送
                                    flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(8, "配送中", emsName + " 订单号:" + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""), 2));
                                } else if (receiveMobile != null && !receiveMobile.equals("")) {//配送员配送
                                    flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(9, "配送中", getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile, 1));
                                }
                            } else {
                                if (typeString.equals("6")) {
                                    flowList.add(new PayStatusFlow(3, "商家已接单，安排取衣洗涤", ontime));
                                } else if (typeString.equals("9")) {
                                    flowList.add(new PayStatusFlow(3, "商家已接单，货已发出", ontime));
                                } else {
                                    flowList.add(new PayStatusFlow(3, "商家已接单，制作配送中", ontime));
                                }

                            }
                        } else {//餐到付款
                            // Cash on delivery in progress follows the same delivery choice.
                            // Without delivery data it adds a single acceptance row built with the
                            // two-argument constructor.
                            setViewShowByStep(2, "订单提交", "制作配送中", "已收货");
                            flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));
                            if (emsNo.length() > 0 || receiveMobile.length() > 0) {
                                if (emsNo != null && !emsNo.equals("")) {//配送公司配送
                                    flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(8, "配送中", emsName + " 订单号:" + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""), 2));
                                } else if (receiveMobile != null && !receiveMobile.equals("")) {//配送员配送
                                    flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(9, "配送中", getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile, 1));
                                }
                            } else {
                                flowList.add(new PayStatusFlow("商家已接单，制作配送中", ontime));
                            }

                        }
                    } else if (audit.equals("3")) {//已经完成，已经收货
                        // Completed orders light all three steps. Online orders add submit,
                        // payment, delivery and receipt rows; cash orders add submit, delivery and
                        // receipt rows. Type "6" uses the washing wording.
                        setViewShowByStep(3, "订单提交", "制作配送中", "已收货");
                        if (orderType.equals("1")) {//在线支付
                            flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
                            flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime));
                            if (emsNo.length() > 0 || receiveMobile.length() > 0) {
                                if (emsNo != null && !emsNo.equals("")) {//配送公司配送
                                    flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(8, "配送中", emsName + " 订单号:" + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""), 2));
                                } else if (receiveMobile != null && !receiveMobile.equals("")) {//配送员配送
                                    flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(9, "配送中", getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile, 1));
                                }
                            } else {
                                if (typeString.equals("6")) {
                                    flowList.add(new PayStatusFlow(3, "商家已接单，安排取衣洗涤", ontime));
                                } else if (typeString.equals("9")) {
                                    flowList.add(new PayStatusFlow(3, "商家已接单，货已发出", ontime));
                                } else {
                                    flowList.add(new PayStatusFlow(3, "商家已接单，制作配送中", ontime));
                                }
                            }
                            if (typeString.equals("6")) {
                                flowList.add(new PayStatusFlow(4, "洗涤完成，确认收货", serviceTime));
                            } else {
                                flowList.add(new PayStatusFlow(4, "已确认收货", serviceTime));
                            }
                        } else {//餐到付款,已经确认收货
                            flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));
                            if (emsNo.length() > 0 || receiveMobile.length() > 0) {
                                if (emsNo != null && !emsNo.equals("")) {//配送公司配送
                                    flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(8, "配送中", emsName + " 订单号:" + emsNo + (predictTime.length() > 0 ? "\n" + predictTime : ""), 2));
                                } else if (receiveMobile != null && !receiveMobile.equals("")) {//配送员配送
                                    flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(9, "配送中", getResources().getString(R.string.phone_number_of_dispatcher) + receiveMobile, 1));
                                }
                            } else {
                                flowList.add(new PayStatusFlow(3, "商家已接单，制作配送中", ontime));
                            }

                            flowList.add(new PayStatusFlow(4, "餐到付款,已确认收货", serviceTime));
                        }
                    } else if (audit.equals("4")) {//已经取消
                        if (cancelState.equals("1")) {//被商家取消
                            if (ontime != null && !ontime.equals("")) {//商家接单,制作中
                                if (orderType.equals("1")) {//在线支付
                                    setViewShowByStep(2, "订单提交", "订单取消", "已退款");
                                    flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
                                    flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime));
                                    flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
                                    flowList.add(new PayStatusFlow(5, "订单取消（订单被商家取消）", cancelTime));
                                } else {//餐到付款
                                    setViewShowByDiffStep(2, "订单提交", "订单取消");
                                    flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));
                                    if (ontime != null && ontime.length() > 0) {
                                        flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
                                    }
                                    flowList.add(new PayStatusFlow(5, "订单取消（订单被商家取消）", cancelTime));
                                }
                            } else {//没有商家接单,已经退款
                                if (orderType.equals("1")) {//在线支付
                                    setViewShowByStep(2, "订单提交", "订单取消", "已退款");
                                    flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
                                    flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime));
                                    if (ontime != null && ontime.length() > 0) {
                                        flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
                                    }
                                    flowList.add(new PayStatusFlow(5, "订单取消（订单被商家取消）", cancelTime));
                                } else {//餐到付款
                                    setViewShowByStep(2, "订单提交", "订单取消", "已退款");
                                    flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));
                                    flowList.add(new PayStatusFlow(5, "订单取消（订单被商家取消）", cancelTime));
                                }
                            }
                        } else if (cancelState.equals("2")) {//用户取消
                            if (orderType.equals("1")) {//在线支付
                                setViewShowByDiffStep(2, "订单提交", "订单取消");
                                flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
                                flowList.add(new PayStatusFlow(5, "订单取消（用户取消）", cancelTime));
                            } else {//餐到付款
                                setViewShowByDiffStep(2, "订单提交", "订单取消");
                                flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));
                                flowList.add(new PayStatusFlow(5, "订单取消（用户取消）", cancelTime));
                            }
                        } else if (cancelState.equals("3")) {//支付超时,订单取消
                            if (orderType.equals("1")) {//在线支付
                                setViewShowByDiffStep(2, "订单提交", "订单取消");
                                flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
                                flowList.add(new PayStatusFlow(5, "订单取消（支付超时，订单已取消）", cancelTime));
                            } else {//餐到付款
                                setViewShowByDiffStep(2, "订单提交", "订单取消");
                                flowList.add(new PayStatusFlow(10, "餐到付款订单提交，等待商家接单", createTime));
                                flowList.add(new PayStatusFlow(5, "订单取消（支付超时，订单已取消）", cancelTime));
                            }
                        }
                    } else if (audit.equals("5")) {//退款中
                        setViewShowByStep(2, "订单提交", "退款中", "已退款");
                        flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
                        flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime));
                        if (ontime != null && ontime.length() > 0) {
                            flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
                        }
                        if (cancelState.equals("1")) {//被商家取消
                            flowList.add(new PayStatusFlow(6, "退款中（订单已被商户取消）", refundingTime));
                        } else {//用户申请退款
                            flowList.add(new PayStatusFlow(6, "退款中（用户申请退款）", refundingTime));
                        }
                    } else if (audit.equals("6")) {//已退款
                        setViewShowByStep(3, "订单提交", "退款中", "已退款");
                        flowList.add(new PayStatusFlow(1, "订单提交成功，等待付款", createTime));
                        flowList.add(new PayStatusFlow(10, "status_2，等待商家接单", payTime));
                        if (ontime != null && ontime.length() > 0) {
                            flowList.add(new PayStatusFlow(2, "商家已接单", ontime));
                        }
                        if (cancelState.equals("1")) {//被商家取消
                            flowList.add(new PayStatusFlow(6, "退款中（商家取消订单）", refundingTime));
                        } else if (cancelState.equals("2")) {//用户取消
                            flowList.add(new PayStatusFlow(6, "退款中（用户申请退款）", refundingTime));
                        } else {
                            flowList.add(new PayStatusFlow(6, "退款中", refundingTime));
                        }
                        double price = response.optDouble("refundedMoney");
                        flowList.add(new PayStatusFlow(7, "￥" + Utils.getFormatMoney(price), refundedTime));
                    }
                    // Pushes the rebuilt rows to the timeline adapter. Nothing is pushed when no
                    // rows were added.
                    setStepListView();
                }
            }
        } else if (action.equals("http://www.takeout.example/theOrder/1508")) {
            String resultString = response.optString("result");
            if (resultString.equals("1500")) {
                Utils.toastError(this, "催单成功");
                if (tabHost.getCurrentTabTag().equals("detail")) {
                    if (requestDetailMap.get("orderType").equals("1")) {//在线支付
                        de_left_btn.setText("已催单");
                        de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                        de_left_btn.setVisibility(View.VISIBLE);
                    } else {//餐到付款
                        de_right_btn.setText("已催单");
                        de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                        de_right_btn.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                reminderCall();
            }
        } else if (action.equals("http://www.takeout.example/theOrder/1509")) {//确认收货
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
        } else if (action.equals("http://www.takeout.example/theOrder/1506")) {
            String resultString = response.optString("result");
            if (resultString.equals("1500")) {
                Utils.toastError(ActivityPayedOrderStateDetailReplace.this, "取消订单成功");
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
        } else if (action.equals("http://www.takeout.example/userPay/1403")) {
            String resultString = response.optString("result");
            if (resultString.equals("1400")) {
                Utils.toastError(ActivityPayedOrderStateDetailReplace.this, "已申请退款，处理中");
                if (tabHost.getCurrentTabTag().equals("status")) {
                    requestTheOrderParams_DDCX(orderId, 2);
                } else {
                    requestTheOrderParams_DDCX(orderId, 1);
                    hasRequestStatus = false;
                }
            }
        } else if (action.equals("http://www.takeout.example/theOrder/1512")) {
            String resultString = response.optString("result");
            if ("1500".equals(resultString)) {

                int belong = response.optInt("belong");
                String error = response.optString("error");
                if (error != null && !error.equals("")) {
                    Utils.toastError(this, error);
                }
                Class<?> cls = MenuActivity.class;
                if (belong == 9) {
                    cls = MarketMenuActivity.class;
                }
                Intent oneMoreOrderIntent = new Intent(this, cls);
                ArrayList<Food> foods = new ArrayList<>();
                JSONArray menuList = response.optJSONArray("menuList");
                if (menuList != null && menuList.length() > 0) {
                    for (int i = 0; i < menuList.length(); i++) {
                        JSONObject object = menuList.optJSONObject(i);
                        int count = object.optInt("count");
                        Food food = new Food();
                        food.setCount(count);
                        food.setCafeteriaId(response.optString("cafeteriaId"));
                        food.setIsCombo(object.optString("isCombo"));
                        food.setId(object.optString("shoppedId"));
                        foods.add(food);
                    }
                } else {
                    // An empty or missing menuList stops here with a toast, which also skips the
                    // final button redraw.
                    Utils.toastError(this, "数据异常,菜单列表为空");
                    return;
                }
                oneMoreOrderIntent.putExtra("OneMoreOrderFoods", foods);
                oneMoreOrderIntent.putExtra("TakeOutMerchantId", response.optString("cafeteriaId"));
                TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                takeOutMerchant.setId(response.optString("cafeteriaId"));
                takeOutMerchant.setMapX(response.optDouble("mapx"));
                takeOutMerchant.setMapY(response.optDouble("mapy"));
                // The merchant is marked for online payment only when orderType is 1. Its
                // coordinates come from mapx and mapy.
                if (response.optInt("orderType") == 1) {
                    takeOutMerchant.setOnlinePay(true);
                }
                oneMoreOrderIntent.putExtra("category", belong);
                oneMoreOrderIntent.putExtra("TakeOutMerchant", takeOutMerchant);
                startActivity(oneMoreOrderIntent);
            } else {
                Utils.toastError(this, response.optString("error"));
            }
        }
        // Every handled reply ends by redrawing the status buttons from the updated map, including
        // replies whose result code was not a success.
        setStatusBtnsDisplayEffect();
    }

    /**
     * Data errors only stop the refresh indicator. The wait dialog and the flags are left
     * unchanged.
     */
    @Override
    public void dataError(int result, JSONObject response) {
        if (presenter != null) {
            presenter.setSwipeRefreshLayoutStatus(false);
        }
    }

    /**
     * Row holder shared by both adapters. The discount adapter fills only title and price and
     * leaves count unset.
     */
    class ViewHolder {
        TextView title;
        TextView price;
        TextView count;
    }

    /**
     * Item adapter that reads the activity's foods field directly. Changes to that list show up
     * after notifyDataSetChanged, and a null list counts as empty.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return foods != null ? foods.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return foods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the holder stored in the view tag. Each row shows title,
         * "x" plus count, and the price formatted by getFormatMoney.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ActivityPayedOrderStateDetailReplace.this).inflate(R.layout.list_item_orderdetailstatus_foods, null);
                holder.title = (TextView) convertView.findViewById(R.id.tv_food_item_title);
                holder.count = (TextView) convertView.findViewById(R.id.tv_food_item_count);
                holder.price = (TextView) convertView.findViewById(R.id.tv_food_item_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(foods.get(position).getTitle());
            holder.count.setText("x" + foods.get(position).getCount());
            holder.price.setText("¥" + Utils.getFormatMoney(foods.get(position).getPrice()));
            return convertView;
        }
    }

    /**
     * 优惠信息
     */
    public class AcitivityInfoAdapter extends BaseAdapter {
        private ArrayList<ActiveInfo> activeInfos;

        public AcitivityInfoAdapter(ArrayList<ActiveInfo> activeInfos) {
            this.activeInfos = activeInfos;
        }

        @Override
        public int getCount() {
            return activeInfos != null ? activeInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return activeInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ActivityPayedOrderStateDetailReplace.this).inflate(R.layout.list_item_orderdetail_activityinfo, null);
                holder.title = (TextView) convertView.findViewById(R.id.left_tv);
                holder.price = (TextView) convertView.findViewById(R.id.right_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(activeInfos.get(position).subtractName);
            // cutPrice is already a formatted money string, so only the minus and currency sign
            // are added.
            holder.price.setText("-¥" + activeInfos.get(position).cutPrice);
            return convertView;
        }
    }

    /**
     * Sets the three step labels and lights the first step images and labels in red; the rest are
     * drawn grey. Step 1 lights one, 2 lights two, 3 lights all three. Any other step changes the
     * labels only.
     */
    public void setViewShowByStep(int step, String text1, String text2, String text3) {
        st_sig_text_1.setText(text1);
        st_sig_text_2.setText(text2);
        st_sig_text_3.setText(text3);
        switch (step) {
            case 1:
                st_img_01.setImageResource(R.drawable.takeout_statusdetails_select);
                st_sig_text_1.setTextColor(Color.parseColor("#d32924"));
                st_img_02.setImageResource(R.drawable.takeout_statusdetails_normal);
                st_img_03.setImageResource(R.drawable.takeout_statusdetails_normal);
                st_sig_text_2.setTextColor(Color.parseColor("#999999"));
                st_sig_text_3.setTextColor(Color.parseColor("#999999"));
                break;
            case 2:
                st_img_01.setImageResource(R.drawable.takeout_statusdetails_select);
                st_sig_text_1.setTextColor(Color.parseColor("#d32924"));
                st_img_02.setImageResource(R.drawable.takeout_statusdetails_select);
                st_sig_text_2.setTextColor(Color.parseColor("#d32924"));
                st_img_03.setImageResource(R.drawable.takeout_statusdetails_normal);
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
     * 订单取消
     *
     * @param step
     * @param text1
     * @param text
     */
    public void setViewShowByDiffStep(int step, String text1, String text) {
        st_sig_text_1.setText(text1);
        st_sig_text_3.setText(text);
        st_signal_layout.setVisibility(View.GONE);
        st_sig_text_2.setVisibility(View.INVISIBLE);
        st_signal_layout_sec.setVisibility(View.VISIBLE);
        switch (step) {
            case 1:
                st_img_01.setImageResource(R.drawable.takeout_statusdetails_select);
                st_sig_text_1.setTextColor(Color.parseColor("#d32924"));
                st_img_03.setImageResource(R.drawable.takeout_statusdetails_normal);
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
     * Refreshes the timeline only when it has rows. Setting the adapter again after
     * setSelection(0) redraws the list from its first row.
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
     * Called with a mode for a timeline row action. Mode 1 offers to call the stored courier
     * number, with the same permission handling as showDialogCallPhoneNumber. Mode 2 copies the
     * tracking number. Other modes do nothing.
     */
    @Override
    public void expandItemCalled(int mode) {
        switch (mode) {
            case 1://拨打配送员电话
                // An empty courier number skips the dialog. The number is stored by every status
                // reply.
                final String phoneString = requestDetailMap.get("receiveMobile").toString();
                if (phoneString == null || phoneString.length() <= 0) {
                    break;
                }
                final HintMessageDialog callDialog = new HintMessageDialog(ActivityPayedOrderStateDetailReplace.this);
                callDialog.showDefaultDialogVariableButtons("提示", "是否拨打电话 " + phoneString + "?", new HintDialogListener() {
                    @Override
                    public void submitListener() {
                        Intent thisIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneString));
                        callDialog.dismiss();
                        comingToCall = phoneString;

                        if (Utils.selfPermissionGranted(ActivityPayedOrderStateDetailReplace.this, Manifest.permission.CALL_PHONE)) {
                            startActivity(thisIntent);
                        } else {
                            ActivityCompat.requestPermissions(ActivityPayedOrderStateDetailReplace.this, new String[]{Manifest.permission.CALL_PHONE}, 17);
                        }
                    }

                    @Override
                    public void cancelListener() {
                        callDialog.dismiss();
                    }
                }, "取消", "确定");
                break;
            case 2:
                // Copies the tracking number with the older text ClipboardManager and confirms
                // with a toast. Nothing happens when the number is empty.
                if (requestDetailMap.get("emsNo").toString() != null &&
                        requestDetailMap.get("emsNo").toString().length() > 0
                        ) {
                    //获得剪贴板管理器
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(requestDetailMap.get("emsNo").toString());
                    Utils.toastError(this, "订单号已复制到剪贴板");
                }
                break;
            default:
                break;
        }
    }
}
