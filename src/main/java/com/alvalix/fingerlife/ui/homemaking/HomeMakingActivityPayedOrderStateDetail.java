/*
 * Shows one home-making order on two tabs, a status timeline and a detail sheet, and fills both
 * from the same order query sent with type 2 or type 1. Server replies arrive in onSuccess, which
 * branches on the action string the request was sent with, copies record fields into
 * requestDetailMap and then redraws the buttons from the audit code stored there. That map is the
 * state shared by every click handler, call dialog and result callback. hasRequestDetail and
 * hasRequestStatus stop a tab from refetching until a user action clears them. initView must run
 * before setListener and setOthers, which use the views it looks up.
 */
package com.alvalix.fingerlife.ui.homemaking;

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
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.PayStatusReplaceAdapter;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.EntityForJsonParser;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.PayStatusFlow;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OrderStatusExpandListener;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.presenter.OrderStautsDetailTabPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.users.ComplaintActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the HTTP callback for every request it sends, and as the
 * OrderStatusExpandListener whose expandItemCalled handles phone and copy actions by mode.
 */
public class HomeMakingActivityPayedOrderStateDetail extends BaseActivity implements OnClickListener, HttpResponse, OrderStatusExpandListener {
    /**
     * Request code for the comment screen. A RESULT_OK return marks isComment as "1" in the map
     * and redraws the buttons, so the comment action is no longer offered without a new query.
     */
    public static final int RequestCodeAddComment = 1281;
    /**
     * Request code for the complaint screen. A RESULT_OK return sets complaint to "1", which the
     * audit 2, 4 and 5 branches of setStatusBtnsDisplayEffect treat as already complained, hiding
     * the complaint button.
     */
    public static final int RequestCodeAddComplaint = 1282;
    private static final String TAG = "alvalix";

    /**
     * Wait dialog created by showDialog, kept so that dismissDialog can close it when a reply or a
     * failure arrives.
     */
    private Dialog loadingDialog = null;

    private ListView expandableListView = null;         // 订单状态流程显示
    private PayStatusReplaceAdapter expandAdapter = null;
    /**
     * Timeline rows for the status tab. Each status reply clears and refills this list from the
     * audit code, and setStepListView hands it to expandAdapter.
     */
    private ArrayList<PayStatusFlow> groupList = new ArrayList<PayStatusFlow>();

    /**
     * Countdown timer. onDestroy cancels it, and so do onActivityResult with request code 19 and
     * the cancel reply on the detail tab, which also hide the clock and the countdown button.
     */
    private CountDownTimer timer = null;
    private long leftPayTimer = 0;

    /**
     * Order id taken from the launching intent's orderId extra. Every request on this screen is
     * keyed by it, and it is passed on to the comment and complaint screens.
     */
    public String orderId = "";

    /**
     * Each flag is set once the matching query reply has been parsed. The tab listener and
     * onActivityResult only request a tab whose flag is false, and the status buttons clear both
     * flags so the next tab switch fetches fresh data.
     */
    private boolean hasRequestDetail = false, hasRequestStatus = false;
    /**
     * Holds the fields of both query replies, merged under keys chosen here: the status reply
     * stores compName as salename and stores servicePhone under cateMobile as well. Values are
     * mostly strings from optString, but the status reply stores isComment with opt, so it keeps
     * its JSON type.
     */
    private HashMap<String, Object> requestDetailMap = new HashMap<String, Object>();

    private ArrayList<Food> foods;
    private AcitivityInfoAdapter acitivityInfoAdapter;

    /**
     * Row holder shared by both list adapters below. AcitivityInfoAdapter fills only title and
     * price and leaves count null.
     */
    class ViewHolder {
        public TextView title, price, count;
    }

    private IconTitleView titleView;
    private TextView sisterOrder;

    private Button status_left_btn, status_right_btn, one_more_order_btn;

    private RelativeLayout status_count_down_layout;
    private TabHost tabHost;

    private ImageView st_img_01, st_img_02, st_img_03;
    private TextView st_sig_text_1, st_sig_text_2, st_sig_text_3;
    private LinearLayout st_signal_layout;
    private RelativeLayout st_signal_layout_sec;
    private TextView st_order_no;

    private Button de_left_btn, de_right_btn;
    private RelativeLayout de_trade_layout;
    private RelativeLayout de_price_layout;
    private TextView de_status_tv, de_trade_shop_tv, de_transport_price, de_menu,
            de_total_price, de_order_id, de_order_date, de_order_person, de_order_addr,
            de_order_paytype, de_order_arrival_time, de_package_price, de_order_conn_phone, clock;
    private Button count_down_button;
    private TextView tv_oldPrice;
    private ImageButton shared_img_btn;
    /**
     * Presenter bound to the root layout. Its swipe-refresh indicator is switched off after each
     * query is sent and again when a reply, failure or data error arrives.
     */
    private OrderStautsDetailTabPresenter presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further countdown callbacks once the activity is destroyed.
        // Clearing the field makes the later null checks skip it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_homemaking_order_detail_status);
        // The presenter is created before any request goes out, because requestTheOrderParams_DDCX
        // and the reply handlers only reset the refresh indicator when it is non-null.
        presenter = new OrderStautsDetailTabPresenter(this, findView(R.id.root_layout));

        // The tab indicators are created detail first but added status first. The status tab
        // therefore sits at index 0 and is current after the first addTab, and that is the index
        // initTabHost highlights.
        RelativeLayout tab02 = generateTabButton(this, "订单详情");
        RelativeLayout tab01 = generateTabButton(this, "订单状态");

        // An absent or empty orderId only shows a toast. The activity stays open, and the later
        // requests are sent with that value.
        orderId = getIntent().getStringExtra("orderId");
        if (orderId == null || orderId.equals(""))
            Utils.toastError(this, "orderId is empty");

        de_price_layout = (RelativeLayout) findViewById(R.id.de_price_layout);

        titleView = (IconTitleView) findView(R.id.titleView); //左侧返回键
        titleView.setTitleProperty(true, true, R.drawable.back_selector, -1, "订单详情");
        // Title buttons 1 and 2 start visible. The reply handlers later show or hide button 2
        // depending on whether the record carries a wap share object.
        titleView.getTitleButton(1).setVisibility(View.VISIBLE);
        titleView.getTitleButton(2).setVisibility(View.VISIBLE);

        sisterOrder = (TextView) findView(R.id.sisterOrder);  //订单右侧的上门信息
        sisterOrder.setText("上门信息");


        status_left_btn = (Button) findView(R.id.status_left_btn);          //底部按钮状态状态
        status_right_btn = (Button) findView(R.id.status_right_btn);
        status_count_down_layout = (RelativeLayout) findView(R.id.status_count_down_layout);    //按钮倒计时
        one_more_order_btn = (Button) findView(R.id.one_more_order_btn);

        tabHost = (TabHost) findViewById(R.id.tabhost);

        st_img_01 = (ImageView) findView(R.id.st_img_01);
        st_img_02 = (ImageView) findView(R.id.st_img_02);
        st_img_03 = (ImageView) findView(R.id.st_img_03);
        st_sig_text_1 = (TextView) findView(R.id.st_sig_text_1);
        st_sig_text_2 = (TextView) findView(R.id.st_sig_text_2);
        st_sig_text_3 = (TextView) findView(R.id.st_sig_text_3);
        st_signal_layout = (LinearLayout) findView(R.id.st_signal_layout);
        st_signal_layout_sec = (RelativeLayout) findView(R.id.st_signal_layout_sec);
        st_order_no = (TextView) findView(R.id.st_order_no);

        de_left_btn = (Button) findView(R.id.de_left_btn);
        de_right_btn = (Button) findView(R.id.de_right_btn);
        de_trade_layout = (RelativeLayout) findView(R.id.de_trade_layout);
        de_status_tv = (TextView) findView(R.id.de_status_tv);
        de_trade_shop_tv = (TextView) findView(R.id.de_trade_shop_tv);
        de_transport_price = (TextView) findView(R.id.de_transport_price);
        de_menu = (TextView) findView(R.id.de_menu);
        de_total_price = (TextView) findView(R.id.de_total_price);
        de_order_id = (TextView) findView(R.id.de_order_id);
        de_order_date = (TextView) findView(R.id.de_order_date);
        de_order_person = (TextView) findView(R.id.de_order_person);
        de_order_addr = (TextView) findView(R.id.de_order_addr);
        de_order_paytype = (TextView) findView(R.id.de_order_paytype);
        de_order_arrival_time = (TextView) findView(R.id.de_order_arrival_time);
        count_down_button = (Button) findView(R.id.count_down_button);
        de_package_price = (TextView) findView(R.id.de_package_price);
        de_order_conn_phone = (TextView) findView(R.id.de_order_conn_phone);
        clock = (TextView) findView(R.id.clock);
        tv_oldPrice = (TextView) findView(R.id.tv_oldPrice);
        shared_img_btn = (ImageButton) findView(R.id.shared_img_btn);

        // Draws tv_oldPrice with a strike-through. setFlags replaces every other paint flag on
        // that text view's paint rather than adding to them.
        tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // setup() has to come before addTab when the TabHost is looked up by id instead of being
        // hosted by a TabActivity.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("status").setIndicator(tab01).setContent(R.id.order_status));
        tabHost.addTab(tabHost.newTabSpec("detail").setIndicator(tab02).setContent(R.id.order_detail));
        // Colors the label at index 0 as selected, to match the status tab being current right
        // after the adds.
        initTabHost(tabHost);

        expandableListView = (ListView) findView(R.id.expandlist);
        // A fresh list is created here. setOthers gives this same instance to the adapter, and
        // onSuccess clears and refills it in place, so the adapter keeps seeing the current rows.
        groupList = new ArrayList<PayStatusFlow>();
        // The countdown block starts hidden. setStatusBtnsDisplayEffect hides it again at the
        // start of every redraw.
        status_count_down_layout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setListener() {
        status_left_btn.setOnClickListener(this);
        status_right_btn.setOnClickListener(this);

        // Handles the three title buttons: back, call, and share. Each one reads only from
        // requestDetailMap.
        titleView.setOnClickListener(new TitleViewListener() {
            @Override
            public void onTitleClick(View btn) {
                switch (btn.getId()) {
                    // Back opens the main activity with the order-list extra and CLEAR_TOP, then
                    // finishes this screen instead of returning through the back stack.
                    case R.id.left_button:
                        Intent intent = new Intent(HomeMakingActivityPayedOrderStateDetail.this, Utils.getMainActivityClass());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("checkedActivityExtra", "order-list");
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.right_button:

                        // cateMobile is stored only by the status reply, where it copies
                        // servicePhone. Until that reply has been parsed, this button shows the
                        // no-phone toast instead of dialing.
                        if (requestDetailMap.containsKey("cateMobile") && !requestDetailMap.get("cateMobile").equals("")) {
                            Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + requestDetailMap.get("cateMobile")));
                            // The number goes into comingToCall before the permission check,
                            // whether the call starts now or waits on the CALL_PHONE request with
                            // code 17.
                            comingToCall = requestDetailMap.get("cateMobile").toString();

                            if (Utils.selfPermissionGranted(HomeMakingActivityPayedOrderStateDetail.this, "android.permission.CALL_PHONE"))
                                startActivity(intent1);
                            else
                                ActivityCompat.requestPermissions(HomeMakingActivityPayedOrderStateDetail.this, new String[]{"android.permission.CALL_PHONE"}, 17);
                        } else
                            Utils.toastError(HomeMakingActivityPayedOrderStateDetail.this, "暂无商家电话信息,请联系客服");
                        break;
                    case R.id.near_right_button:
                        // Sharing needs a non-empty salename, which only the status reply stores,
                        // and a shareTitle, which exists only when the record had a wap object.
                        // The text sent is shareContent immediately followed by salename, with no
                        // separator.
                        if (requestDetailMap != null && requestDetailMap.containsKey("salename") && !requestDetailMap.get("salename").equals("")) {
                            if (requestDetailMap.containsKey("shareTitle")) {
                                Utils.shareText(HomeMakingActivityPayedOrderStateDetail.this, (requestDetailMap.get("shareTitle")).toString(), (requestDetailMap.get("shareContent")).toString() + requestDetailMap.get("salename"));
                            }
                        }
                    default:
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
        // On each tab switch, sends that tab's query only if its flag is still false, then
        // recolors the labels. For example, the first switch to detail sends type 1, and later
        // switches do not until a button clears hasRequestDetail.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Selecting the tab that is already current returns early inside TabHost, so this
                // call does not fire the listener again.
                tabHost.setCurrentTabByTag(tabId);

                if (tabId.equals("status")) {
                    if (!hasRequestStatus)
                        requestTheOrderParams_DDCX(orderId, 2);
                } else if (tabId.equals("detail")) {
                    if (!hasRequestDetail)
                        requestTheOrderParams_DDCX(orderId, 1);
                }

                updateTab(tabHost);
            }
        });

        // The adapter is built on the groupList created in initView. setStepListView later pushes
        // the same list back into it after each status reply.
        expandAdapter = new PayStatusReplaceAdapter(HomeMakingActivityPayedOrderStateDetail.this, groupList);
        expandableListView.setAdapter(expandAdapter);

        // Only the status query goes out at start, because the status tab is current. The detail
        // query waits for the first switch to the detail tab.
        requestTheOrderParams_DDCX(orderId, 2);

        // This first redraw runs before any reply has arrived. With no audit key in the map it
        // only hides both status buttons and the countdown block.
        foods = new ArrayList<Food>();
        setStatusBtnsDisplayEffect();
    }

    /**
     * Asks for confirmation before dialing. Confirm dismisses the dialog, records the number in
     * comingToCall, and then either starts the call or requests CALL_PHONE with code 17; cancel
     * only dismisses.
     */
    private void showDialogCallPhoneNumber(String tip, final String phoneNumber) {
        final HintMessageDialog callDialog = new HintMessageDialog(this);
        callDialog.showHintDialog(tip, phoneNumber, new HintDialogListener() {
            @Override
            public void submitListener() {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneNumber));
                callDialog.dismiss();
                comingToCall = phoneNumber;

                if (Utils.selfPermissionGranted(HomeMakingActivityPayedOrderStateDetail.this, "android.permission.CALL_PHONE"))
                    startActivity(intent);
                else
                    ActivityCompat.requestPermissions(HomeMakingActivityPayedOrderStateDetail.this, new String[]{"android.permission.CALL_PHONE"}, 17);
            }

            @Override
            public void cancelListener() {
                callDialog.dismiss();
            }
        });
    }

    /**
     * Fallback for a reminder reply whose result is neither 1000 nor 1001. It acts only on the
     * status tab and offers to call cateMobile when the map has that key, or servicePhone
     * otherwise.
     */
    private void reminderCall() {
        if (tabHost.getCurrentTabTag().equals("status")) {
            // Both query replies store audit, so it is present once either reply has been parsed.
            String audit = requestDetailMap.get("audit").toString();

            if (audit != null) {
                // The status reply fills cateMobile and servicePhone from the same servicePhone
                // field. The first branch is taken once that reply has arrived, and the two
                // prompts differ only in their tip text.
                if (requestDetailMap.containsKey("cateMobile")) {
                    String phoneNumber = requestDetailMap.get("cateMobile").toString();

                    if (phoneNumber != null && !phoneNumber.equals(""))
                        showDialogCallPhoneNumber("是否拨打电话", phoneNumber);
                } else {
                    String phoneNumber = requestDetailMap.get("servicePhone").toString();
                    if (phoneNumber != null && !phoneNumber.equals(""))
                        showDialogCallPhoneNumber("是否拨打客服电话", phoneNumber);
                }
            }
        }
    }

    /**
     * Asks the user to confirm cancelling the order. Submit sends the cancel request and then
     * dismisses the dialog; the reply handler reloads whichever tab is showing.
     */
    private void cancelOrderDialogOperation() {
        final HintMessageDialog hintDialog = new HintMessageDialog(this);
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
     * Opens the comment screen for this order. The result comes back to onActivityResult under
     * RequestCodeAddComment.
     */
    private void gotoComment() {
        Intent intent = new Intent(this, HomeMakingCommentActivity.class);
        intent.putExtra("orderId", orderId);

        startActivityForResult(intent, RequestCodeAddComment);
    }

    /**
     * Opens the complaint screen with the home-making module value as belong. The audit 5 detail
     * button instead opens ComplaintActivity with belong 11. Both results come back under
     * RequestCodeAddComplaint.
     */
    private void gotoComplain() {
        Intent intent = new Intent(this, HomeMakingComplaintActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("belong", SystemModelType.HomeMaking.value());

        startActivityForResult(intent, RequestCodeAddComplaint);
    }

    /**
     * Offers to dial the servicePhone stored in the map. Both query replies store that key, and
     * the dialog appears only when the value is non-empty.
     */
    private void contactCustomService() {
        String phoneNumber = requestDetailMap.get("servicePhone").toString();
        if (phoneNumber != null && !phoneNumber.equals(""))
            showDialogCallPhoneNumber("是否拨打客服电话", phoneNumber);
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 19 resets both load flags, stops the countdown, hides the clock and the
            // countdown button, and reloads whichever tab is showing. The flag checks after the
            // reset always pass.
            case 19:
                hasRequestDetail = false;
                hasRequestStatus = false;

                if (timer != null)
                    timer.cancel();

                clock.setVisibility(View.INVISIBLE);
                count_down_button.setVisibility(View.INVISIBLE);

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
                // Setting isComment to "1" locally avoids a refetch. On the status tab, the audit
                // 3 branch then shows only the reorder button on the left.
                if (resultCode == Activity.RESULT_OK) {
                    requestDetailMap.put("isComment", "1");

                    if (tabHost.getCurrentTabTag().equals("status"))
                        setStatusBtnsDisplayEffect();
                    else {
                        // On the detail tab, the right button is relabelled as already commented
                        // and its listener is removed, so it can no longer open the comment
                        // screen.
                        de_right_btn.setText("已评价");
                        de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                        de_right_btn.setOnClickListener(null);
                    }
                }

                break;
            case RequestCodeAddComplaint:
                if (resultCode == Activity.RESULT_OK) {
                    // On the status tab the map is marked as complained and the buttons are
                    // redrawn from it. The detail branch marks the map and disables the button.
                    if (tabHost.getCurrentTabTag().equals("status")) {
                        requestDetailMap.put("complaint", "1");
                        setStatusBtnsDisplayEffect();
                    } else {
                        requestDetailMap.put("complaint", "1");
                        de_left_btn.setText("已投诉");
                        de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                        de_left_btn.setOnClickListener(null);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showDialog() {
        // Called right after the reminder, cancel, system-cancel and refund requests are sent.
        // requestTheOrderParams_DDCX does not call it.
        loadingDialog = Utils.showWaitDialog(this);
    }

    @Override
    public void dismissDialog() {
        Utils.dismissWaitDialog(loadingDialog);
    }

    /**
     * Inflates a minitab indicator, sets its label height from order_tabhost_height and starts it
     * in the unselected color. initTabHost and updateTab recolor it later.
     */
    public RelativeLayout generateTabButton(Context context, String text) {
        RelativeLayout tab01 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.minitab, null);
        TextView tabLabel = (TextView) tab01.findViewById(R.id.tab_label);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLabel.getLayoutParams();
        params.height = (int) context.getResources().getDimension(R.dimen.order_tabhost_height);
        tabLabel.setLayoutParams(params);

        tabLabel.setText(text);
        tabLabel.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
        return tab01;
    }

    /**
     * 切换界面时,更新tabHost
     */
    private void updateTab(TabHost tabHost) {
        // Walks every tab indicator, giving the selected color to the one at the current index and
        // the unselected color to the rest. With index 1 current, the detail label becomes
        // selected and the status label unselected.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_label);

            if (tabHost.getCurrentTab() == i)
                tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
            else
                tv.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
        }
    }

    /**
     * 初始化tabHost的背景,字体颜色等
     */
    private void initTabHost(TabHost tabHost) {
        // The child count check avoids reading index 0 of an empty tab widget.
        if (tabHost.getTabWidget().getChildCount() > 0) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tab_label);
            tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
        }
    }

    /**
     * type：  1:订单详情    2：订单状态
     */
    public void requestTheOrderParams_DDCX(String orderID, int type) {
        // Sends the order query with type 1 for detail or 2 for status. onSuccess reads a type
        // field from the reply to decide which branch fills the screen.
        try {
            ZApplication.useHttp(this,
                    HttpRequesterUtil.requestTheOrderParams_DDCX(orderID, type),
                    "http://www.service-host.example/mobileSisters/1012",
                    new HttpResponseHandler("http://www.service-host.example/mobileSisters/1012", this, this));
        } catch (UnsupportedEncodingException e) {
            // If building the parameters throws, useHttp is never reached and the error is only
            // printed, so no reply callback follows.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The refresh indicator is turned off as soon as the request is handed to useHttp, without
        // waiting for the reply.
        if (presenter != null) presenter.setSwipeRefreshLayoutStatus(false);
    }

    /**
     * Sends the reminder request, built with the same parameter builder as the cancel and refund
     * requests, then shows the wait dialog. onSuccess handles the reply by its action string.
     */
    private void requestTheOrderParams_CD(String orderID) {
        try {
            ZApplication.useHttp(this,
                    HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderID),
                    "http://www.service-host.example/mobileSisters/1013",
                    new HttpResponseHandler("http://www.service-host.example/mobileSisters/1013", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showDialog();
    }

    /**
     * Sends the cancel request. On result 1000, onSuccess reloads the tab that is showing.
     */
    private void requestTheOrderParams_QXDD(String orderID) {
        try {
            ZApplication.useHttp(this,
                    HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderID),
                    "http://www.service-host.example/mobileSisters/1019",
                    new HttpResponseHandler("http://www.service-host.example/mobileSisters/1019", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showDialog();
    }

    /**
     * Sends the system-cancel request with its own parameter builder. onSuccess has no branch for
     * this action, so its reply only closes the wait dialog and redraws the status buttons.
     */
    private void requestTheOrderParams_SystemCancelOrder(String orderID) {
        try {
            ZApplication.useHttp(this,
                    HttpRequesterUtil.requestTheOrderParams_systemCancelOrder(orderID),
                    "http://www.service-host.example/chefOrder/3007",
                    new HttpResponseHandler("http://www.service-host.example/chefOrder/3007", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showDialog();
    }

    /**
     * Sends the refund request. onSuccess treats a reply with result 4000, not 1000, as accepted
     * and then reloads the current tab.
     */
    private void requestUserpayParams_YHTK(String orderID) {
        try {
            ZApplication.useHttp(this,
                    HttpRequesterUtil.requestTheOrderParams_CDQXQR(orderID),
                    "http://www.service-host.example/chefOrderPay/4003",
                    new HttpResponseHandler("http://www.service-host.example/chefOrderPay/4003", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the company page with compId and the current user id. Both query replies store
            // compId.
            case R.id.de_trade_layout:
                if (requestDetailMap.containsKey("compId") && requestDetailMap.get("compId").toString() != null) {
                    Intent intent = new Intent(this, CompanyDetailActivity.class);
                    intent.putExtra("compId", requestDetailMap.get("compId").toString());
                    intent.putExtra("userId", Utils.getUserId(this));
                    startActivity(intent);
                }
                break;
            case R.id.one_more_order_btn:
                // Reorder needs compId and sisterId, and both replies store them. isTechnician "0"
                // books the company by compId with CompOrPeo "1"; any other value books by
                // sisterId with CompOrPeo "2".
                if (requestDetailMap.containsKey("compId") && requestDetailMap.get("compId").toString() != null
                        && requestDetailMap.containsKey("sisterId") && requestDetailMap.get("sisterId").toString() != null) {

                    if (requestDetailMap.get("isTechnician").toString().equals("0")) {
                        Intent intent = new Intent(this, CompanyBookActivity.class);
                        intent.putExtra("companyId", requestDetailMap.get("compId").toString());
                        intent.putExtra("CompOrPeo", "1");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, CompanyBookActivity.class);
                        intent.putExtra("CompOrPeo", "2");
                        intent.putExtra("companyId", requestDetailMap.get("sisterId").toString());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.shared_img_btn:
                if (requestDetailMap.containsKey("bonusLogo") && requestDetailMap.containsKey("bonusUrl")) {
                }
                break;
            // Left status button, chosen by audit: 1 asks to cancel, 2, 4 and 5 open the complaint
            // screen, and 3 reorders. Both load flags are cleared first so the next tab switch
            // refetches.
            case R.id.status_left_btn:              //订单状态的左侧按钮
                if (requestDetailMap.containsKey("audit")) {
                    hasRequestDetail = false;
                    hasRequestStatus = false;
                    String audit = (String) requestDetailMap.get("audit");

                    if (audit.equals("1"))
                        cancelOrderDialogOperation();
                    else if (audit.equals("2"))
                        gotoComplain();
                    else if (audit.equals("3"))
                        this.onClick(one_more_order_btn);
                    else if (audit.equals("4"))
                        gotoComplain();
                    else if (audit.equals("5"))
                        gotoComplain();
                }
                break;
            // Right status button, chosen by audit: 1 sends a reminder, 3 opens the comment
            // screen, and 2, 4 and 5 reorder by calling onClick with one_more_order_btn.
            case R.id.status_right_btn:          //订单状态的右侧按钮
                if (requestDetailMap.containsKey("audit")) {
                    hasRequestDetail = false;
                    hasRequestStatus = false;
                    String audit = (String) requestDetailMap.get("audit");

                    // Reordering goes through onClick with one_more_order_btn, so it shares that
                    // case's map checks and its company or individual choice.
                    if (audit.equals("1"))
                        requestTheOrderParams_CD(orderId);
                    else if (audit.equals("2"))
                        this.onClick(one_more_order_btn);
                    else if (audit.equals("3"))
                        gotoComment();
                    else if (audit.equals("4"))
                        this.onClick(one_more_order_btn);
                    else if (audit.equals("5"))
                        this.onClick(one_more_order_btn);
                }
                break;
        }
    }

    /**
     * Redraws the status tab's two buttons from audit, cancelState, complaint and isComment in the
     * map. It starts from all hidden so each branch shows only what it needs; with no audit key
     * nothing is shown.
     */
    private void setStatusBtnsDisplayEffect() {
        if (requestDetailMap != null && status_left_btn != null && status_right_btn != null) {
            status_count_down_layout.setVisibility(View.GONE);
            status_left_btn.setVisibility(View.GONE);
            status_right_btn.setVisibility(View.GONE);

            if (requestDetailMap.containsKey("audit")) {
                String audit = (String) requestDetailMap.get("audit");
                // cancelState is read for every audit but used only in the audit 4 branch.
                String cancelState = (String) requestDetailMap.get("cancelState");

                // Audit 1: cancel in the gray color on the left and reminder on the right, both
                // shown.
                if (audit.equals("1")) {
                    status_left_btn.setVisibility(View.VISIBLE);
                    status_right_btn.setVisibility(View.VISIBLE);
                    status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_gray));
                    status_right_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
                    status_left_btn.setText("取消订单");
                    status_right_btn.setText("催单");
                } else if (audit.equals("2")) {
                    status_left_btn.setVisibility(View.VISIBLE);
                    status_right_btn.setVisibility(View.VISIBLE);
                    status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
                    status_right_btn.setBackgroundColor(getResources().getColor(R.color.main_tab_text_press));

                    // A complaint is offered only when the map holds complaint as exactly "0". A
                    // missing key, or "1" after a complaint, hides the left button, leaving only
                    // reorder on the right.
                    if (!requestDetailMap.containsKey("complaint") || !requestDetailMap.get("complaint").toString().equals("0"))
                        status_left_btn.setVisibility(View.GONE);

                    status_left_btn.setText("我要投诉");
                    status_right_btn.setText("再来一单");
                } else if (audit.equals("3")) {
                    // Audit 3: isComment "0" shows reorder on the left and comment on the right.
                    // Any other value leaves only reorder, on the left.
                    if (requestDetailMap.get("isComment").toString().equals("0")) {
                        status_left_btn.setVisibility(View.VISIBLE);
                        status_right_btn.setVisibility(View.VISIBLE);
                        status_left_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
                        status_right_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
                        status_left_btn.setText("再来一单");
                        status_right_btn.setText("评价");
                    } else {
                        status_right_btn.setVisibility(View.GONE);
                        status_left_btn.setVisibility(View.VISIBLE);
                        status_left_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));
                        status_left_btn.setText("再来一单");
                    }
                } else if (audit.equals("4")) {
                    // cancelState "2" also disables the left button and gives it the unselected
                    // color. It stays visible while complaint is "0" but does not respond to
                    // clicks; otherwise it is hidden.
                    if (cancelState.equals("2")) {          //用户自己取消
                        status_left_btn.setText("我要投诉");
                        status_right_btn.setText("再来一单");

                        status_left_btn.setClickable(false);
                        status_left_btn.setEnabled(false);

                        status_left_btn.setVisibility(View.VISIBLE);
                        status_right_btn.setVisibility(View.VISIBLE);

                        status_left_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_unselect));
                        status_right_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));

                        if (requestDetailMap.containsKey("complaint") && requestDetailMap.get("complaint").toString().equals("0")) {
                            status_right_btn.setVisibility(View.VISIBLE);
                            status_left_btn.setVisibility(View.VISIBLE);
                        } else
                            status_left_btn.setVisibility(View.GONE);
                    } else {
                        // Any other cancel state shows complaint in orange on the left while
                        // complaint is "0", and only reorder on the right otherwise.
                        status_left_btn.setText("我要投诉");
                        status_right_btn.setText("再来一单");

                        status_left_btn.setVisibility(View.VISIBLE);
                        status_right_btn.setVisibility(View.VISIBLE);

                        status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
                        status_right_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));

                        if (requestDetailMap.containsKey("complaint") && requestDetailMap.get("complaint").toString().equals("0")) {
                            status_right_btn.setVisibility(View.VISIBLE);
                            status_left_btn.setVisibility(View.VISIBLE);
                        } else {
                            status_left_btn.setVisibility(View.GONE);
                            status_right_btn.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (audit.equals("5")) {
                    // Audit 5: reorder is always shown on the right, and complaint on the left
                    // only while complaint is "0".
                    status_left_btn.setBackgroundColor(getResources().getColor(R.color.order_status_btn_orange));
                    status_right_btn.setBackgroundColor(getResources().getColor(R.color.tab_bar_select));

                    status_right_btn.setText("再来一单");
                    status_left_btn.setText("我要投诉");

                    if (requestDetailMap.containsKey("complaint") && requestDetailMap.get("complaint").toString().equals("0")) {
                        status_right_btn.setVisibility(View.VISIBLE);
                        status_left_btn.setVisibility(View.VISIBLE);
                    } else {
                        status_right_btn.setVisibility(View.VISIBLE);
                        status_left_btn.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        // A failure closes the wait dialog and stops refresh. The load flags and the map are left
        // unchanged, so a query that failed is sent again on the next switch to its tab.
        dismissDialog();

        if (presenter != null) presenter.setSwipeRefreshLayoutStatus(false);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        // Every successful reply first closes the wait dialog and stops refresh. It is then routed
        // by the action string it was sent with.
        dismissDialog();

        if (presenter != null) presenter.setSwipeRefreshLayoutStatus(false);

        LLog.i("alvalix", "response==>" + response.toString() + ",result=====>" + result + ",action=====>" + action);

        if (action.equals("http://www.service-host.example/mobileSisters/1012")) {
            String resultString = response.optString("result");
            // The type is read from the reply itself: 1 fills the detail tab, and any other value
            // is handled as a status reply.
            int type = response.optInt("type");

            // Only result 1000 is parsed. Any other result leaves the map unchanged and goes on to
            // the button redraw at the end.
            if (resultString.equals("1000")) {
                JSONObject recordObj = response.optJSONObject("record");

                // hasRequestDetail is set before parsing, so a later switch back to the detail tab
                // does not refetch.
                if (type == 1) { //订单详情
                    hasRequestDetail = true;
                    // orderType holds the reply's type as a string. Every detail button branch
                    // below acts only when it equals "1".
                    requestDetailMap.put("orderType", response.optString("type"));
                    requestDetailMap.put("createTime", recordObj.optString("createTime"));
                    requestDetailMap.put("services", recordObj.optString("services"));
                    requestDetailMap.put("sisterId", recordObj.optString("sisterId"));
                    requestDetailMap.put("belong", recordObj.optString("belong"));
                    requestDetailMap.put("remark", recordObj.optString("remark"));
                    requestDetailMap.put("ordernum", recordObj.optString("ordernum"));
                    requestDetailMap.put("compName", recordObj.optString("compName"));

                    requestDetailMap.put("cdStatus", recordObj.optString("cdStatus"));
                    requestDetailMap.put("audit", recordObj.optString("audit"));
                    requestDetailMap.put("isTechnician", recordObj.optString("isTechnician"));
                    requestDetailMap.put("compMobile", recordObj.optString("compMobile"));
                    requestDetailMap.put("isComment", recordObj.optString("isComment"));
                    requestDetailMap.put("onTime", recordObj.optString("onTime"));
                    requestDetailMap.put("sisterName", recordObj.optString("sisterName"));
                    requestDetailMap.put("compId", recordObj.optString("compId"));
                    requestDetailMap.put("confirmTime", recordObj.optString("confirmTime"));
                    requestDetailMap.put("sisterMobile", recordObj.optString("sisterMobile"));
                    requestDetailMap.put("address", recordObj.optString("address"));
                    requestDetailMap.put("userId", recordObj.optString("userId"));
                    requestDetailMap.put("userName", recordObj.optString("userName"));
                    requestDetailMap.put("cancelState", recordObj.optString("cancelState"));
                    requestDetailMap.put("servicePhone", recordObj.optString("servicePhone"));
                    requestDetailMap.put("complaint", recordObj.optString("complaint"));
                    requestDetailMap.put("orderId", recordObj.optString("orderId"));
                    requestDetailMap.put("mobile", recordObj.optString("mobile"));
                    // The visit time arrives as visitTime and is stored under bookTime, which
                    // feeds the arrival-time line further down.
                    requestDetailMap.put("bookTime", recordObj.optString("visitTime"));

                    String cancelState = recordObj.optString("cancelState");

                    titleView.getTitleButton(2).setVisibility(View.VISIBLE);

                    // An optional wap object supplies the share data. Without it, title button 2
                    // is hidden.
                    JSONObject wapObject = recordObj.optJSONObject("wap");
                    if (wapObject != null) {
                        String shareLogo = wapObject.optString("logo");
                        if (shareLogo != null && !shareLogo.equals("")) {
                            // A logo without "http" in it is treated as a path and prefixed with
                            // the service host, so "img/a.png" becomes the host prefix followed by
                            // "img/a.png". An empty logo falls back to the default logo path.
                            if (!shareLogo.contains("http"))
                                shareLogo = "http://www.service-host.example/" + shareLogo;
                            requestDetailMap.put("shareLogo", shareLogo);
                        } else
                            requestDetailMap.put("shareLogo", "http://www.service-host.example/common/images/z_images/logo.png");

                        requestDetailMap.put("shareTitle", wapObject.optString("title"));
                        requestDetailMap.put("shareContent", wapObject.optString("content"));

                        // url is preferred, and shareUrl is read only when url is empty or only
                        // spaces. Nothing is stored under shareUrl when both are empty.
                        String shareUrl = wapObject.optString("url");
                        if (shareUrl == null || shareUrl.trim().equals("")) {
                            shareUrl = wapObject.optString("shareUrl");
                        }

                        if (shareUrl != null && !shareUrl.equals("")) {
                            requestDetailMap.put("shareUrl", shareUrl);
                        }
                        titleView.getTitleButton(2).setVisibility(View.VISIBLE);
                    } else {
                        titleView.getTitleButton(2).setVisibility(View.INVISIBLE);
                    }

                    titleView.setTitleText(requestDetailMap.get("compName").toString());

                    String audit = requestDetailMap.get("audit").toString();

                    // Both detail buttons start hidden with the default background. Each audit
                    // branch shows and rebinds only the buttons it uses.
                    de_left_btn.setVisibility(View.INVISIBLE);
                    de_right_btn.setVisibility(View.INVISIBLE);

                    de_left_btn.setBackgroundResource(R.drawable.takeout_order_status_btn);
                    de_right_btn.setBackgroundResource(R.drawable.takeout_order_status_btn);

                    LLog.e(TAG, "audit===============" + audit);
                    // Audit 1: the right button sends a reminder, the left asks to cancel, and the
                    // countdown button and clock become visible.
                    if (audit.equals("1")) {
                        if (requestDetailMap.get("orderType").equals("1")) {
                            de_status_tv.setText("订单提交成功，等待商家接单");
                            de_right_btn.setVisibility(View.VISIBLE);
                            de_right_btn.setText("催单");
                            de_right_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestTheOrderParams_CD(orderId);
                                }
                            });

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
                        }
                    } else if (audit.equals("2")) {
                        // Audit 2: the right button reorders and the left opens the complaint
                        // screen, whatever the complaint flag holds.
                        if (requestDetailMap.get("orderType").equals("1")) {
                            de_status_tv.setText("商家已接单，等待订单确认");
                            de_right_btn.setVisibility(View.VISIBLE);
                            de_right_btn.setText("再来一单");

                            de_right_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HomeMakingActivityPayedOrderStateDetail.this.onClick(one_more_order_btn);
                                }
                            });
                            de_left_btn.setText("我要投诉");
                            de_left_btn.setVisibility(View.VISIBLE);
                            de_left_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //转向投诉
                                    gotoComplain();
                                }
                            });
                        }
                    } else if (audit.equals("3")) {
                        // Audit 3: the reorder listener set first is replaced below. The right
                        // button ends either as a comment link when isComment is "0" or as an
                        // already-commented label whose listener does nothing.
                        if (requestDetailMap.get("orderType").equals("1")) {
                            de_status_tv.setText("订单已确认");
                            de_right_btn.setText("再来一单");
                            de_right_btn.setVisibility(View.VISIBLE);

                            de_right_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HomeMakingActivityPayedOrderStateDetail.this.onClick(one_more_order_btn);
                                }
                            });
                            de_right_btn.setVisibility(View.VISIBLE);

                            if (requestDetailMap.get("isComment").equals("0")) {
                                de_right_btn.setText("去点评");
                                de_right_btn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //转向评价
                                        gotoComment();
                                    }
                                });
                            } else {
                                de_right_btn.setText("已评价");
                                de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                de_right_btn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                            }
                        }
                    } else if (audit.equals("4")) {
                        // Audit 4: cancelState "1", "2" and "3" each set their own status text and
                        // a reorder button, and add a complaint button only while complaint is
                        // "0". Any other cancelState leaves both buttons hidden and the status
                        // text unchanged.
                        if (requestDetailMap.get("orderType").equals("1")) {
                            if (cancelState.equals("1")) {//商家取消
                                de_status_tv.setText("订单取消（商家取消）");
                                de_right_btn.setText("再来一单");
                                de_right_btn.setVisibility(View.VISIBLE);
                                de_right_btn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HomeMakingActivityPayedOrderStateDetail.this.onClick(one_more_order_btn);
                                    }
                                });
                                if (requestDetailMap.get("complaint").toString().equals("0")) {
                                    de_left_btn.setVisibility(View.VISIBLE);
                                    de_left_btn.setText("我要投诉");
                                    de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                    de_left_btn.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //转向投诉
                                            gotoComplain();
                                        }
                                    });
                                }
                            } else if (cancelState.equals("2")) {//用户取消
                                de_status_tv.setText("订单取消（用户取消）");
                                de_right_btn.setText("再来一单");
                                de_right_btn.setVisibility(View.VISIBLE);
                                de_right_btn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HomeMakingActivityPayedOrderStateDetail.this.onClick(one_more_order_btn);
                                    }
                                });
                                if (requestDetailMap.get("complaint").toString().equals("0")) {
                                    de_left_btn.setVisibility(View.VISIBLE);
                                    de_left_btn.setText("我要投诉");
                                    de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                    de_left_btn.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //转向投诉
                                            gotoComplain();
                                        }
                                    });
                                }
                            } else if (cancelState.equals("3")) {//系统取消
                                de_status_tv.setText("订单取消（系统取消）");
                                de_right_btn.setText("再来一单");
                                de_right_btn.setVisibility(View.VISIBLE);
                                de_right_btn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HomeMakingActivityPayedOrderStateDetail.this.onClick(one_more_order_btn);
                                    }
                                });
                                if (requestDetailMap.get("complaint").toString().equals("0")) {
                                    de_left_btn.setVisibility(View.VISIBLE);
                                    de_left_btn.setText("我要投诉");
                                    de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                    de_left_btn.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //转向投诉
                                            gotoComplain();
                                        }
                                    });
                                }
                            }
                        }
                    } else if (audit.equals("5")) {
                        // Audit 5: the right button reorders. The left button is always shown,
                        // either linking to ComplaintActivity while complaint is "0" or as an
                        // already-complained label with no listener.
                        if (requestDetailMap.get("orderType").equals("1")) {
                            de_status_tv.setText("订单失效");
                            de_right_btn.setVisibility(View.VISIBLE);
                            de_right_btn.setText("再来一单");
                            de_right_btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HomeMakingActivityPayedOrderStateDetail.this.onClick(one_more_order_btn);
                                }
                            });
                            de_left_btn.setVisibility(View.VISIBLE);

                            if (requestDetailMap.get("complaint").toString().equals("0")) {
                                de_left_btn.setText("我要投诉");
                                de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                de_left_btn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //转向投诉
                                        Intent intent = new Intent(HomeMakingActivityPayedOrderStateDetail.this, ComplaintActivity.class);
                                        intent.putExtra("orderId", orderId);
                                        intent.putExtra("belong", 11);
                                        startActivityForResult(intent, RequestCodeAddComplaint);
                                    }
                                });
                            } else {
                                de_left_btn.setText("已投诉");
                                de_left_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);
                                de_left_btn.setOnClickListener(null);
                            }
                        }
                    }

                    // The order fields are written after the buttons for every audit value. The
                    // sisterName row is shown only when that name is non-empty.
                    de_trade_shop_tv.setText(requestDetailMap.get("compName").toString());
                    if (!requestDetailMap.get("sisterName").toString().equals("")) {
                        de_price_layout.setVisibility(View.VISIBLE);
                        de_transport_price.setText(requestDetailMap.get("sisterName").toString());
                    } else {
                        de_price_layout.setVisibility(View.GONE);
                    }
                    de_total_price.setText(requestDetailMap.get("services").toString());

                    de_order_id.setText(getResources().getString(R.string.order_no_with4unit_width) +
                            "：" + requestDetailMap.get("ordernum").toString());

                    de_order_date.setText("下单时间：" + requestDetailMap.get("createTime").toString());
                    de_order_person.setText(getResources().getString(R.string.contact_with4unit_width) +
                            "：" + requestDetailMap.get("userName").toString());
                    de_order_addr.setText("上门地址：" + requestDetailMap.get("address").toString());
                    // The phone line reads mobile straight from the record. That is the same value
                    // stored under mobile above.
                    de_order_conn_phone.setText("联系方式：" + recordObj.optString("mobile"));
                    de_order_paytype.setText("订单备注：" + requestDetailMap.get("remark").toString());
                    de_order_arrival_time.setText("上门时间：" + requestDetailMap.get("bookTime").toString());

                } else { //订单状态
                    // Status branch. hasRequestStatus is set first, so switching back to the
                    // status tab does not refetch until a button or result clears it.
                    hasRequestStatus = true;

                    String sisterId = recordObj.optString("sisterId");
                    recordObj.optString("services");
                    String createTime = recordObj.optString("createTime");
                    String ontime = recordObj.optString("onTime");
                    String loseTime = recordObj.optString("loseTime");
                    String ordernum = recordObj.optString("ordernum");
                    String audit = recordObj.optString("audit");
                    String cancelState = recordObj.optString("cancelState");
                    String complaint = recordObj.optString("complaint");
                    String complaintTime = recordObj.optString("complaintTime");
                    requestDetailMap.put("compId", recordObj.optString("compId"));
                    String cancelTime = recordObj.optString("cancelTime");
                    String confirmTime = recordObj.optString("confirmTime");

                    // compName is stored as salename. That key titles the screen and gates the
                    // share button.
                    requestDetailMap.put("salename", recordObj.optString("compName"));
                    requestDetailMap.put("sisterId", sisterId);
                    requestDetailMap.put("loseTime", loseTime);
                    requestDetailMap.put("ordernum", ordernum);
                    requestDetailMap.put("confirmTime", confirmTime);
                    requestDetailMap.put("complaint", complaint);
                    requestDetailMap.put("complaintTime", complaintTime);
                    requestDetailMap.put("servicePhone", recordObj.optString("servicePhone"));
                    requestDetailMap.put("audit", audit);
                    requestDetailMap.put("cancelTime", cancelTime);
                    // cateMobile and servicePhone both take the record's servicePhone, while
                    // chefMobile is stored as cateTel.
                    requestDetailMap.put("cateMobile", recordObj.optString("servicePhone"));
                    requestDetailMap.put("onTime", ontime);
                    requestDetailMap.put("cancelState", cancelState);
                    requestDetailMap.put("cateTel", recordObj.optString("chefMobile"));
                    // opt keeps the JSON type, so a numeric 0 stays a number.
                    // setStatusBtnsDisplayEffect compares its toString with "0", so 0 and "0"
                    // behave the same there.
                    requestDetailMap.put("isComment", recordObj.opt("isComment"));
                    requestDetailMap.put("isTechnician", recordObj.optString("isTechnician"));
                    requestDetailMap.put("createTime", recordObj.optString("createTime"));

                    if (requestDetailMap.get("salename").toString().equals(""))
                        titleView.setTitleText("订单详情");
                    else
                        titleView.setTitleText(requestDetailMap.get("salename").toString());

                    requestDetailMap.put("salename", recordObj.optString("compName"));
                    titleView.setTitleText(requestDetailMap.get("salename").toString());

                    st_order_no.setText("订单号：" + ordernum);
                    titleView.getTitleButton(2).setVisibility(View.VISIBLE);

                    JSONObject wapObject = recordObj.optJSONObject("wap");
                    if (wapObject != null) {
                        String shareLogo = wapObject.optString("logo");
                        if (shareLogo != null && !shareLogo.equals("")) {
                            if (!shareLogo.contains("http"))
                                shareLogo = "http://www.service-host.example/" + shareLogo;
                            requestDetailMap.put("shareLogo", shareLogo);
                        } else
                            requestDetailMap.put("shareLogo", "http://www.service-host.example/common/images/z_images/logo.png");

                        requestDetailMap.put("shareTitle", wapObject.optString("title"));
                        requestDetailMap.put("shareContent", wapObject.optString("content"));

                        String shareUrl = wapObject.optString("url");
                        if (shareUrl == null || shareUrl.trim().equals("")) {
                            shareUrl = wapObject.optString("shareUrl");
                        }

                        if (shareUrl != null && !shareUrl.equals("")) {
                            requestDetailMap.put("shareUrl", shareUrl);
                        }

                        titleView.getTitleButton(2).setVisibility(View.VISIBLE);
                    } else {
                        titleView.getTitleButton(2).setVisibility(View.INVISIBLE);
                    }

                    titleView.setTitleText(requestDetailMap.get("salename").toString());

                    // The timeline list is cleared and refilled in place, so the adapter keeps
                    // pointing at the same instance.
                    if (groupList != null && groupList.size() > 0) {
                        groupList.clear();
                    }

                    // Timeline rows by audit, each holding a step code, a label and a time. Audit
                    // 1 gives one row. Audit 2 adds acceptance at onTime. Audit 3 also adds
                    // confirmation at confirmTime with code 4, giving codes 1, 2, 4. Audit 4 adds
                    // one cancel row with code 5 after submission. Audit 5 adds acceptance and an
                    // expiry row with code 7 at loseTime.
                    if (audit.equals("1")) {
                        groupList.add(new PayStatusFlow(1, "订单提交成功，等待商家接单", createTime, new int[]{}));
                    } else if (audit.equals("2")) {
                        groupList.add(new PayStatusFlow(1, "订单提交成功，等待商家接单", createTime, new int[]{}));
                        groupList.add(new PayStatusFlow(2, "商家已接单，等待订单确认", ontime, new int[]{}));
                    } else if (audit.equals("3")) {
                        groupList.add(new PayStatusFlow(1, "订单提交成功，等待商家接单", createTime, new int[]{}));
                        groupList.add(new PayStatusFlow(2, "商家已接单，等待订单确认", ontime, new int[]{}));
                        groupList.add(new PayStatusFlow(4, "订单确认", confirmTime, new int[]{}));
                    } else if (audit.equals("4")) {
                        groupList.add(new PayStatusFlow(1, "订单提交成功，等待商家接单", createTime, new int[]{}));
                        if (cancelState.equals("1")) {//商家取消
                            groupList.add(new PayStatusFlow(5, "订单取消(商家取消)", cancelTime, new int[]{}));
                        } else if (cancelState.equals("2")) {//用户取消
                            groupList.add(new PayStatusFlow(5, "订单取消(用户取消)", cancelTime, new int[]{}));
                            // A user cancel also disables the detail tab's left button, even
                            // though this is the status reply.
                            de_left_btn.setClickable(false);
                            de_left_btn.setEnabled(false);
                        } else if (cancelState.equals("3")) {//系统取消
                            groupList.add(new PayStatusFlow(5, "订单取消(系统取消)", cancelTime, new int[]{}));
                        }
                    } else if (audit.equals("5")) {
                        groupList.add(new PayStatusFlow(1, "订单提交成功，等待商家接单", createTime, new int[]{}));
                        groupList.add(new PayStatusFlow(2, "商家已接单，等待订单确认", ontime, new int[]{}));
                        groupList.add(new PayStatusFlow(7, "订单失效", loseTime, new int[]{}));
                    }

                    // Pushes the rebuilt rows into the list view. An empty list, as when audit
                    // matches none of the codes above, leaves the previous adapter contents in
                    // place.
                    setStepListView();
                }
            }
        } else if (action.equals("http://www.service-host.example/mobileSisters/1013")) {    //催单
            // Result 1000 confirms the reminder and hides the detail tab's right button. 1001
            // shows the server's error text, and any other result offers a phone call through
            // reminderCall.
            String resultString = response.optString("result");
            String error = response.optString("error");

            if (resultString.equals("1000")) {
                Utils.toastError(this, "催单成功");
                de_right_btn.setText("已催单");
                de_right_btn.setBackgroundResource(R.drawable.order_cancel_quit_btn_bg);

                de_right_btn.setVisibility(View.INVISIBLE);
            } else if (resultString.equals("1001")) {
                Utils.toastError(this, error);
            } else
                reminderCall();

        } else if (action.equals("http://www.service-host.example/mobileSisters/1019")) {           //取消订单
            String resultString = response.optString("result");

            // On success the current tab is reloaded. The detail path also clears hasRequestStatus
            // and stops the countdown, because the detail buttons, unlike the status buttons, do
            // not clear the flags before cancelling.
            if (resultString.equals("1000")) {
                Utils.toastError(HomeMakingActivityPayedOrderStateDetail.this, "取消订单成功");

                if (tabHost.getCurrentTabTag().equals("status")) {
                    status_left_btn.setVisibility(View.GONE);
                    status_right_btn.setVisibility(View.GONE);

                    requestTheOrderParams_DDCX(orderId, 2);
                } else {
                    requestTheOrderParams_DDCX(orderId, 1);
                    hasRequestStatus = false;

                    if (timer != null)
                        timer.cancel();

                    clock.setVisibility(View.INVISIBLE);
                    count_down_button.setVisibility(View.INVISIBLE);
                }
            }

        } else if (action.equals("http://www.service-host.example/chefOrderPay/4003")) {       //退款

            String resultString = response.optString("result");

            // Result 4000 means the refund was accepted. The current tab is reloaded, and from the
            // detail tab hasRequestStatus is cleared so the status tab refetches on its next
            // switch.
            if (resultString.equals("4000")) {
                Utils.toastError(HomeMakingActivityPayedOrderStateDetail.this, "已申请退款，处理中");

                if (tabHost.getCurrentTabTag().equals("status"))
                    requestTheOrderParams_DDCX(orderId, 2);
                else {
                    requestTheOrderParams_DDCX(orderId, 1);
                    hasRequestStatus = false;
                }
            }

        }

        // The status buttons are redrawn after every successful reply, whichever tab is showing,
        // so they follow the latest values in the map.
        setStatusBtnsDisplayEffect();
    }

    @Override
    public void dataError(int result, JSONObject response) {
        // A data error only stops the refresh indicator. The map, the flags and the wait dialog
        // are left unchanged.
        if (presenter != null) presenter.setSwipeRefreshLayoutStatus(false);
    }

    /**
     * Sets the three step labels and marks the first steps as reached. Step 1 marks the first
     * marker, step 2 the first two, and step 3 all three. Reached labels get the first color and
     * the others the second; any other step only changes the text.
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
     * Two-step variant. It hides the three-marker row and the middle label and shows the second
     * layout. Step 1 marks only the first marker, step 2 marks the first and third, and any other
     * step only sets the text.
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

    // 设置ListView
    public void setStepListView() {
        // Skips an empty list. Otherwise it pushes groupList into the adapter, scrolls to the top
        // and reattaches the adapter so the list rebuilds its rows.
        if (groupList.size() > 0) {
            expandAdapter.setData(groupList);
            expandAdapter.notifyDataSetChanged();

            expandableListView.setSelection(0);
            expandableListView.setAdapter(expandAdapter);
        }
    }

    @Override
    public void expandItemCalled(int mode) {
        // Mode 1 offers to dial receiveMobile from the map through the same CALL_PHONE path with
        // code 17. Mode 2 copies emsNo to the clipboard; any other mode does nothing.
        switch (mode) {
            case 1:
                final String phoneString = requestDetailMap.get("receiveMobile").toString();

                if (phoneString != null && phoneString.length() > 0) {
                    final HintMessageDialog callDialog = new HintMessageDialog(this);
                    callDialog.showDefaultDialogVariableButtons("提示", "是否拨打电话 " + phoneString + "?",
                            new HintDialogListener() {
                                @Override
                                public void submitListener() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneString));
                                    callDialog.dismiss();
                                    comingToCall = phoneString;

                                    if (Utils.selfPermissionGranted(HomeMakingActivityPayedOrderStateDetail.this, "android.permission.CALL_PHONE"))
                                        startActivity(intent);
                                    else
                                        ActivityCompat.requestPermissions(HomeMakingActivityPayedOrderStateDetail.this, new String[]{"android.permission.CALL_PHONE"}, 17);
                                }

                                @Override
                                public void cancelListener() {
                                    callDialog.dismiss();
                                }
                            }, "取消", "确定");
                }
                break;
            case 2:
                // Copying happens only when emsNo has at least one character, and the toast
                // confirms the copy.
                if (requestDetailMap.get("emsNo").toString() != null &&
                        requestDetailMap.get("emsNo").toString().length() > 0) {
                    // 将emsNo复制到剪贴板
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // This older text ClipboardManager's setText replaces the clipboard contents
                    // with plain text.
                    clip.setText(requestDetailMap.get("emsNo").toString());

                    Utils.toastError(HomeMakingActivityPayedOrderStateDetail.this, "订单号已复制到剪贴板");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lists foods with the food row layout: the title, the count prefixed with x, and the price
     * prefixed with ¥. For example, a count of 2 shows x2. A null list counts as empty.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their holder is stored in the view tag, so recycled rows
            // skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(HomeMakingActivityPayedOrderStateDetail.this).inflate(R.layout.list_item_orderdetailstatus_foods, null);
                holder.title = (TextView) convertView.findViewById(R.id.tv_food_item_title);
                holder.count = (TextView) convertView.findViewById(R.id.tv_food_item_count);
                holder.price = (TextView) convertView.findViewById(R.id.tv_food_item_price);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.title.setText(foods.get(position).getTitle());
            holder.count.setText("x" + foods.get(position).getCount());
            holder.price.setText("¥" + foods.get(position).getPrice());

            return convertView;
        }
    }

    /**
     * Lists the ActiveInfo entries it was built with, one row per entry, showing the subtractName
     * on the left. A null list counts as empty.
     */
    public class AcitivityInfoAdapter extends BaseAdapter {
        private ArrayList<EntityForJsonParser.ActiveInfo> activeInfos;

        public AcitivityInfoAdapter(ArrayList<EntityForJsonParser.ActiveInfo> activeInfoList) {
            activeInfos = activeInfoList;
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
                convertView = LayoutInflater.from(HomeMakingActivityPayedOrderStateDetail.this).inflate(R.layout.list_item_orderdetail_activityinfo, null);
                holder.title = (TextView) convertView.findViewById(R.id.left_tv);
                holder.price = (TextView) convertView.findViewById(R.id.right_tv);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.title.setText(activeInfos.get(position).subtractName);
            // The cut price is prefixed with ¥, so a cutPrice of 5 shows as ¥5.
            holder.price.setText("¥" + activeInfos.get(position).cutPrice);

            return convertView;
        }
    }
}
