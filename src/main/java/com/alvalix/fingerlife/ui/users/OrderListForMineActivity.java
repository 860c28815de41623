/*
 * Shows the signed-in user's orders in a pull-to-refresh list, and each row's button can pay, send
 * a reminder, confirm receipt, comment, reorder or open the merchant, chosen from the order's
 * audit value and belong category. Every network call goes through ZApplication.useHttp with an
 * HttpResponseHandler given the URL and this activity, and onSuccess tells replies apart by that
 * URL before it edits mOrderLists in place and redraws the adapter. Paging state is shared by
 * onRefresh, onLoadMore, getOrderMenuList and the failure callbacks through currentPage and
 * isRefresh. A Timer ticking once a second drives mHandler, which counts down each order's
 * cutOffDate. Replies to remind and confirm requests, and results from comment screens, find their
 * row through currentOperatedOrder, so it must be set before those requests or screens start.
 */
package com.alvalix.fingerlife.ui.users;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.UCenterOrderListAdapter;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OrderListOnClickListener;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.cook.ChefDetailActivity;
import com.alvalix.fingerlife.ui.cook.CookActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.cook.CookOrderPayActivity;
import com.alvalix.fingerlife.ui.cook.CookPrebookOrderActivity;
import com.alvalix.fingerlife.ui.cook.CookPromptOrderActivity;
import com.alvalix.fingerlife.ui.deliver.DeliverActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.deliver.DeliverOrderPayActivity;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.high.HighOrderPayActivity;
import com.alvalix.fingerlife.ui.homemaking.CompPeopleDetailActivity;
import com.alvalix.fingerlife.ui.homemaking.CompanyBookActivity;
import com.alvalix.fingerlife.ui.homemaking.CompanyDetailActivity;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingCommentActivity;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.ui.market.MarketOrderPayActivity;
import com.alvalix.fingerlife.ui.storePay.StoreOrderDetailActivity;
import com.alvalix.fingerlife.ui.storePay.StoreOrderPayActivity;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.ui.takeout.OrderPayActivity;
import com.alvalix.fingerlife.ui.takeout.TakeoutCommentActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class itself implements the list-view click and long-click callbacks, the XListView pull
 * callbacks, the HTTP callbacks and the row-button callbacks, so every listener and response
 * handler registered in this file is this same instance.
 */
public class OrderListForMineActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, HttpResponse, XListView.IXListViewListener, OrderListOnClickListener {
    /**
     * Request code for the home-making comment screen; onActivityResult handles it exactly like
     * request code 20, which the other comment screens use.
     */
    public static final int RequestCodeAddComment = 721;
    private static final String TAG = "alvalix";
    private XListView mXListView = null;
    private WaitDialog dialog = null;
    private UCenterOrderListAdapter mMyOrderListAdapter = null;
    /**
     * Zero-based page index sent to the server. onLoadMore raises it before it sends the request,
     * and the failure paths lower it again, so a failed load-more retries the same page next time.
     */
    private int currentPage = 0;
    private ImageView nodateimg = null;
    /**
     * True when the pending list request should replace mOrderLists, false when it should append
     * to it. onRefresh, onRestart and a paid-order result set it to true; only onLoadMore sets it
     * to false.
     */
    private boolean isRefresh = true;
    private IconTitleView titleView;
    /**
     * Started in setOthers, then cancelled and set to null in onDestroy.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask = null;
    /**
     * Created in a field initializer, so it handles messages on the thread that built the
     * activity. The timer task posts to it from the Timer thread, and this handler changes the
     * list.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled, which is the only value the timer task sends.
            if (msg.what == 1) {
                int count = mOrderLists.size();
                for (int i = 0; i < count; i++) {
                    long mills = mOrderLists.get(i).getCutOffDate();
                    // Values under 1000 are left as they are, and so are the negative values of
                    // orders placed more than thirty minutes before the server time. For example,
                    // 2500 becomes 1500 and then 500, and then stays at 500.
                    if (mills >= 1000) {
                        mOrderLists.get(i).setCutOffDate(mills - 1000);
                    }
                    // Runs inside the loop, once per order on each tick. With an empty list there
                    // is no redraw.
                    mMyOrderListAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    private String ifHomePageOrOther;// 0为从MainActivity进入，1为其他入口
    /**
     * Passed to the adapter, and as the "origin" extra to the market, chef, deliver and default
     * pay screens.
     */
    private final int origin = 1;
    private String userId = "";
    /**
     * The rows the adapter shows. setOthers creates it; after that it is cleared, appended to and
     * edited in place by the callbacks.
     */
    private List<MyOrder> mOrderLists = null;
    /**
     * Read from the intent extra "belong" in initView. The list request always sends belong 0
     * whatever this holds.
     */
    private String belong = "";
    /**
     * Intent extra "tag". The value "MainActivity" hides the title buttons, changes onKeyDown and
     * sets ifHomePageOrOther to "0".
     */
    private String fromTag;
    /**
     * The order whose row button was pressed last. The reminder and confirm replies and the
     * comment results match rows against its id.
     */
    private MyOrder currentOperatedOrder;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the screen was opened with tag "MainActivity", every key event returns false and
        // super.onKeyDown is skipped. Activity's default key handling, including for the back key,
        // then never starts here.
        if (null != fromTag) {
            if (fromTag.equals("MainActivity")) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 19 is used when starting the market, chef, deliver and default pay screens.
        // RESULT_OK reloads page 0 in replace mode so the paid order's new state appears.
        if (requestCode == 19) {
            if (resultCode == RESULT_OK) {
                currentPage = 0;
                isRefresh = true;
                getOrderMenuList();
            }
        } else if (requestCode == 20) {
            // 需要判断返回resultCode值 处理评价后的操作
            if (resultCode == RESULT_OK) {
                // Needs currentOperatedOrder, set by onOrderListButtonClick before the comment
                // screen opened with code 20. Every row with the same id is marked commented, and
                // an empty id changes nothing.
                String currnetId = currentOperatedOrder.getId();
                if (currnetId != null && !currnetId.equals("")) {
                    for (MyOrder mOrder : mOrderLists) {
                        if (mOrder.getId().equals(currnetId)) {
                            mOrder.setIsComment("1");
                        }
                    }
                    mMyOrderListAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == RequestCodeAddComment) {
            // 需要判断返回resultCode值 处理评价后的操作
            if (resultCode == RESULT_OK) {
                // Same handling as request code 20, for the home-making comment screen opened with
                // RequestCodeAddComment.
                String currnetId = currentOperatedOrder.getId();
                if (currnetId != null && !currnetId.equals("")) {
                    for (MyOrder mOrder : mOrderLists) {
                        if (mOrder.getId().equals(currnetId)) {
                            mOrder.setIsComment("1");
                        }
                    }
                    mMyOrderListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Does the same mark-as-commented update as onActivityResult but ignores the request and
     * result codes it receives. currentOperatedOrder must not be null when this is called.
     */
    public void handleActivityResultForComment(int requestCode, int resultCode, Intent data) {
        String currnetId = currentOperatedOrder.getId();
        if (currnetId != null && !currnetId.equals("")) {
            for (MyOrder mOrder : mOrderLists) {
                if (mOrder.getId().equals(currnetId)) {
                    mOrder.setIsComment("1");
                }
            }
            mMyOrderListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen reloads from page 0 and replaces the list, so changes made on
        // other screens show up.
        currentPage = 0;
        isRefresh = true;
        // If a different user is now signed in, the old rows are cleared and redrawn at once so
        // they don't show while the new list loads. A null cached userId skips this step.
        if (null != userId && !userId.equals(Utils.getUserId(OrderListForMineActivity.this))) {
            userId = Utils.getUserId(OrderListForMineActivity.this);
            if (null == mOrderLists) {
                mOrderLists = new ArrayList<MyOrder>();
            }
            mOrderLists.clear();
            mMyOrderListAdapter.notifyDataSetChanged();
        }
        // 联网获取数据
        getOrderMenuList();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_order_for_mine);
        mXListView = (XListView) findView(R.id.orderMenu_ListView);
        titleView = (IconTitleView) findView(R.id.titleView);
        // Cached so onRestart can tell whether the signed-in user has changed.
        userId = Utils.getUserId(OrderListForMineActivity.this);
        belong = getIntent().getStringExtra("belong");
        titleView.setTitleText("我的订单");
        fromTag = getIntent().getStringExtra("tag");

        // From the main screen, title buttons 0, 1 and 2 are hidden. Otherwise only button 0 is
        // made visible and buttons 1 and 2 keep their layout state.
        if (null != fromTag && fromTag.equals("MainActivity")) {
            titleView.getTitleButton(0).setVisibility(View.GONE);
            titleView.getTitleButton(1).setVisibility(View.GONE);
            titleView.getTitleButton(2).setVisibility(View.GONE);
        } else {
            titleView.getTitleButton(0).setVisibility(View.VISIBLE);
        }

        nodateimg = (ImageView) findView(R.id.nodata_img);

        // Shown by setOthers for the first load and by the delete request. Each HTTP callback
        // dismisses it if it is showing.
        dialog = new WaitDialog(OrderListForMineActivity.this);
    }

    @Override
    public void setListener() {
        mXListView.setOnItemClickListener(this);
        mXListView.setOnItemLongClickListener(this);
        mXListView.setXListViewListener(this);

        // Only the left button is handled, and it closes the screen. Other title clicks are
        // ignored.
        titleView.setOnClickListener(new TitleViewListener() {
            @Override
            public void onTitleClick(View view) {
                switch (view.getId()) {
                case R.id.left_button:
                    finish();
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void setOthers() {
        // "0" marks an entry from the main screen and "1" any other entry. The value goes to the
        // adapter and to the High pay screen as "fromHomePageOrUCenter".
        ifHomePageOrOther = "1";
        if (null != fromTag && fromTag.equals("MainActivity")) {
            ifHomePageOrOther = "0";
        } else {
            ifHomePageOrOther = "1";
        }
        // this is the adapter's last argument. The activity implements OrderListOnClickListener,
        // whose callbacks here are onOrderListButtonClick, onOrderListLeftButtonClick and
        // onCafeteriaClick.
        mMyOrderListAdapter = new UCenterOrderListAdapter(OrderListForMineActivity.this, origin, ifHomePageOrOther,
                this);
        mXListView.setAdapter(mMyOrderListAdapter);
        // The list is created and handed to the adapter before the first request, so the response
        // callbacks append to an existing list.
        mOrderLists = new ArrayList<MyOrder>();
        mMyOrderListAdapter.setOrderList(mOrderLists);

        // Runs on the Timer's own thread, so it only posts message 1 and leaves every list change
        // to mHandler.
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };

        // The first tick comes after one second, then one every second until onDestroy cancels the
        // timer.
        mTimer.schedule(mTimerTask, 1000, 1000);
        getOrderMenuList();

        dialog.show();
        // Load-more stays off until a successful list reply shows there are more pages.
        mXListView.setPullLoadEnable(false);
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(OrderListForMineActivity.this);

    }

    /**
     * Builds the paged list request for the signed-in user: page currentPage, 10 orders per page,
     * with belong 0 and arrival 1 fixed and the app version added, all wrapped as one JSON "data"
     * parameter. onSuccess, onFailure or dataError then uses isRefresh to decide between replacing
     * and appending.
     */
    private void getOrderMenuList() {
        String useId = Utils.getUserId(OrderListForMineActivity.this);
        String url = "http://www.order-service.example/theOrder/1501";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", useId);
            jsonObject.put("belong", 0);
            jsonObject.put("currentPage", currentPage);
            jsonObject.put("arrival", 1);
            jsonObject.put("pageNum", 10);
            jsonObject.put("version", Utils.getVersion(this));
            RequestParams params = new RequestParams();
            LLog.d("getOrderMenuList\n", jsonObject.toString() + "");
            params.put("data", jsonObject);
            ZApplication.useHttp(OrderListForMineActivity.this, params, url, new HttpResponseHandler(url,
                    OrderListForMineActivity.this, this));
        } catch (Exception e) {
            // If building a load-more request throws, the page increment made by onLoadMore is
            // undone: page 2 goes back to 1. A refresh keeps page 0.
            if (!isRefresh) {
                currentPage--;
            }
            e.printStackTrace();
        }
    }

    /**
     * Called for any request. s is compared with the list URL, so only a failed list load-more
     * rolls the page back.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // currentPage > 0 keeps the rollback from going below page 0.
        if (!isRefresh && currentPage > 0 && s.equals("http://www.order-service.example/theOrder/1501")) {
            currentPage--;
        }
        mXListView.stopLoadMore();
        mXListView.stopRefresh();
        // Runs after every failure, with the current rows and the empty-state image passed to
        // Utils.checkData.
        Utils.checkData(mOrderLists, nodateimg);
    }

    /**
     * Dispatches on the request URL: list page, delete, reorder, three reminder endpoints and
     * three confirm-receipt endpoints. Each branch reads "result" and acts only on its own success
     * code.
     */
    @Override
    public void onSuccess(int statusCode, Header[] arg1, JSONObject response, int mapType, String url) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // List page. Only a result of "1500" is applied; any other result just stops the pull
        // animations already stopped above.
        if (url.equals("http://www.order-service.example/theOrder/1501")) {
            mXListView.stopLoadMore();
            mXListView.stopRefresh();
            LogUtils.d("OrderListUCenter", response.toString() + "");
            String resultCode = response.optString("result");
            if (resultCode.equals("1500")) {
                mXListView.setPullLoadEnable(true);
                int totalPage = response.optInt("totalPage");

                // currentPage is zero-based and totalPage is a count, so the last page is reached
                // when totalPage <= currentPage + 1. With totalPage 3, page 2 turns load-more off
                // and shows the all-loaded toast. A single page (totalPage 1, page 0) turns it off
                // without a toast.
                if (totalPage <= currentPage + 1) {// 当前页与总页数比较
                    mXListView.setPullLoadEnable(false);
                    if (totalPage > 1) {
                        Utils.toastError(OrderListForMineActivity.this, R.string.load_more_all);
                    }
                    Utils.checkData(mOrderLists, nodateimg);
                } else {
                    mXListView.setPullLoadEnable(true);
                }
                // A refresh clears the rows before parsing. A reply with no orders returns null
                // from getOrderListByJSONObject, so the list is left empty.
                if (isRefresh) {
                    if (null != mOrderLists) {
                        mOrderLists.clear();
                    }
                    List<MyOrder> orderLists = getOrderListByJSONObject(response);
                    if (null != orderLists) {
                        mOrderLists.addAll(orderLists);
                    }
                    mMyOrderListAdapter.setOrderList(mOrderLists);

                    Utils.checkData(mOrderLists, nodateimg);
                } else {// 加载更多
                    // Load-more appends the new page. A page with no orders leaves the list and
                    // the empty-state check untouched.
                    List<MyOrder> orderList = getOrderListByJSONObject(response);
                    if (null != orderList) {
                        mOrderLists.addAll(orderList);
                        mMyOrderListAdapter.setOrderList(mOrderLists);

                        Utils.checkData(mOrderLists, nodateimg);
                    }
                }
            }
        } else if (url.equals("http://www.order-service.example/theOrder/1507")) {// 删除接口
            // Delete reply, sent by requestTheOrderParams_deleteOrder. It removes rows by
            // cacheDeleteOrderId, not by anything in the reply.
            String resultCode = response.optString("result");
            if (resultCode.equals("1500")) {
                if (null != mOrderLists && mOrderLists.size() > 0) {
                    // Removes through the iterator so the list can be changed while it is walked.
                    // Every row with the stored id is dropped.
                    Iterator<MyOrder> iterator = mOrderLists.iterator();
                    while (iterator.hasNext()) {
                        MyOrder item = iterator.next();
                        if (item.getId().equals(cacheDeleteOrderId)) {
                            iterator.remove();
                        }
                    }
                }
                mMyOrderListAdapter.notifyDataSetChanged();
            } else {
                Utils.toastError(OrderListForMineActivity.this, response.optString("error"));
            }
            // Cleared after every delete reply, whether or not it succeeded.
            cacheDeleteOrderId = "";
        } else if (url.equals("http://www.order-service.example/theOrder/1512")) {
            // Reorder reply, sent by oneMoreOrder. The server's category decides which menu screen
            // opens and what it is prefilled with.
            String resultString = response.optString("result");
            if ("1500".equals(resultString)) {
                // This local belong hides the field of the same name and holds the category
                // returned for the reorder.
                int belong = response.optInt("belong");
                String error = response.optString("error");
                // A non-empty error text is shown even on a successful result, and processing
                // continues.
                if (null != error && !error.equals("")) {
                    Utils.toastError(OrderListForMineActivity.this, error + "");
                }
                // optString gives an empty string for a missing key, so cafeteriaId is never null
                // here. The High branch opens nothing when it is empty.
                String cafeteriaId = response.optString("cafeteriaId") + "";
                if (belong == SystemModelType.High.value()) {
                    if (null != cafeteriaId && !cafeteriaId.equals("")) {
                        Intent intent = new Intent(OrderListForMineActivity.this, HighGradeMenuActivity.class);
                        HighGradeTakeout highGradeTakeout = new HighGradeTakeout();
                        highGradeTakeout.setId(cafeteriaId);
                        intent.putExtra("extraTag", "oneMoreOrder");
                        intent.putExtra("HighGradeTakeout", highGradeTakeout);
                        startActivity(intent);
                    }
                } else {
                    // Market orders open the market menu; every other category that is not High
                    // opens the takeout MenuActivity.
                    Intent intent = new Intent(OrderListForMineActivity.this, MenuActivity.class);
                    if (belong == SystemModelType.Market.value()) {
                        intent = new Intent(OrderListForMineActivity.this, MarketMenuActivity.class);
                    }
                    ArrayList<Food> oneMoreOrderFoods = new ArrayList<Food>();
                    JSONArray orderFoodsArray = response.optJSONArray("menuList");
                    // Each menuList entry becomes a Food with its count, combo flag and
                    // "shoppedId" as id, all tied to the reply's cafeteriaId. A missing or empty
                    // menuList shows an error and opens no screen.
                    if (null != orderFoodsArray && orderFoodsArray.length() > 0) {
                        for (int i = 0; i < orderFoodsArray.length(); i++) {
                            JSONObject subJSONObject = orderFoodsArray.optJSONObject(i);
                            Food food = new Food();
                            food.setCount(subJSONObject.optInt("count"));
                            food.setCafeteriaId(response.optString("cafeteriaId") + "");
                            food.setIsCombo(subJSONObject.optString("isCombo"));
                            food.setId(subJSONObject.optString("shoppedId"));
                            oneMoreOrderFoods.add(food);
                        }
                    } else {
                        Utils.toastError(OrderListForMineActivity.this, "数据异常,菜单列表为空");
                        return;
                    }
                    intent.putExtra("OneMoreOrderFoods", oneMoreOrderFoods);
                    intent.putExtra("TakeOutMerchantId", response.optString("cafeteriaId") + "");
                    TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                    takeOutMerchant.setId(response.optString("cafeteriaId") + "");
                    takeOutMerchant.setMapX(response.optDouble("mapx"));
                    takeOutMerchant.setMapY(response.optDouble("mapy"));
                    // Only orderType 1 marks the merchant as taking online payment. Otherwise the
                    // flag keeps its TakeOutMerchant default.
                    int orderType = response.optInt("orderType");
                    if (orderType == 1) {
                        takeOutMerchant.setOnlinePay(true);
                    }
                    intent.putExtra("category", belong);
                    intent.putExtra("TakeOutMerchant", takeOutMerchant);
                    startActivity(intent);
                }
            } else {
                Utils.toastError(OrderListForMineActivity.this, response.optString("error"));
            }
        } else if (url.equals("http://www.order-service.example/theOrder/1508")) {// 催单
            // Reminder reply for the menu-based categories, sent by requestReminder.
            String resultString = response.optString("result");
            // On "1500", every row with the pressed order's id gets cdStatus "1". In the audit "1"
            // branch, the next press on that row then offers the merchant phone instead of sending
            // another reminder.
            if (resultString.equals("1500")) {
                Utils.toastError(OrderListForMineActivity.this, "催单成功");

                if (null != currentOperatedOrder) {
                    String currnetId = currentOperatedOrder.getId();
                    if (currnetId != null && !currnetId.equals("")) {
                        for (MyOrder mOrder : mOrderLists) {
                            if (mOrder.getId().equals(currnetId)) {
                                mOrder.setCdStatus("1");
                            }
                        }
                        mMyOrderListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Reached only when currentOperatedOrder is null, so reminderCall gets null
                    // and its own null check makes it do nothing.
                    reminderCall(currentOperatedOrder);
                }
            }
        } else if (url.equals("http://www.order-service.example/theOrder/1509")
                || url.equals("http://www.order-service.example/zdptOrder/1509")
                || url.equals("http://www.order-service.example/chefOrder/3010")) { // 订单已送达
            // Confirm-receipt reply from any of the three URLs requestConfirmOrder can use. On
            // success the row's audit becomes "3", and onOrderListButtonClick then opens a comment
            // screen for that row.
            String resultString = response.optString("result");
            if (resultString.equals("1500")) {
                Utils.toastError(OrderListForMineActivity.this, "已确认收货");

                // 订单已确认收货后 订单状态由确认收货转变为评价
                if (null != currentOperatedOrder) {
                    String currnetId = currentOperatedOrder.getId();
                    if (currnetId != null && !currnetId.equals("")) {
                        for (MyOrder mOrder : mOrderLists) {
                            if (mOrder.getId().equals(currnetId)) {
                                mOrder.setAudit("3");
                            }
                        }
                        mMyOrderListAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                Utils.toastError(OrderListForMineActivity.this, response.optString("error"));
            }
        } else if (url.equals("http://www.order-service.example/chefOrder/3008")) { // 催单
            // Chef reminder reply. Here "3000" plays the part "1500" plays for the other reminder
            // endpoint, "3001" shows the server's error, and any other result is ignored.
            String resultString = response.optString("result");
            String error = response.optString("error");
            if (resultString.equals("3000")) {
                Utils.toastError(OrderListForMineActivity.this, "催单成功");
                if (null != currentOperatedOrder) {
                    String currnetId = currentOperatedOrder.getId();
                    if (currnetId != null && !currnetId.equals("")) {
                        for (MyOrder mOrder : mOrderLists) {
                            if (mOrder.getId().equals(currnetId)) {
                                mOrder.setCdStatus("1");
                            }
                        }
                        mMyOrderListAdapter.notifyDataSetChanged();
                    }
                } else {
                    reminderCall(currentOperatedOrder);
                }
            } else if (resultString.equals("3001")) {
                Utils.toastError(OrderListForMineActivity.this, error);
            }
        } else if (url.equals("http://www.order-service.example/mobileSisters/1013")) { // 催单
            // Home-making reminder reply, handled like the chef one with "1000" for success and
            // "1001" for an error message.
            String resultString = response.optString("result");
            String error = response.optString("error");
            if (resultString.equals("1000")) {
                Utils.toastError(OrderListForMineActivity.this, "催单成功");
                if (null != currentOperatedOrder) {
                    String currnetId = currentOperatedOrder.getId();
                    if (currnetId != null && !currnetId.equals("")) {
                        for (MyOrder mOrder : mOrderLists) {
                            if (mOrder.getId().equals(currnetId)) {
                                mOrder.setCdStatus("1");
                            }
                        }
                        mMyOrderListAdapter.notifyDataSetChanged();
                    }
                } else {
                    reminderCall(currentOperatedOrder);
                }
            } else if (resultString.equals("1001")) {
                Utils.toastError(OrderListForMineActivity.this, error);
            }
        }
    }

    /**
     * Called when a reply arrives but its data is rejected. It stops the wait dialog and pull
     * animations like onFailure does.
     */
    @Override
    public void dataError(int statusCode, JSONObject response) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Rolls back any pending load-more by one page without checking the URL or the page value.
        // A failed load of page 3 sets currentPage back to 2.
        if (!isRefresh) {
            currentPage--;
        }
        LLog.i(TAG, "dataError");
        mXListView.stopLoadMore();
        mXListView.stopRefresh();
    }

    /**
     * Stops the countdown before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        // After cancel, mHandler gets no further tick messages. The null check keeps a second call
        // from failing.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Maps each entry of the reply's "orderList" array to a MyOrder. It returns null, not an empty
     * list, for a null reply or a missing or empty array, and both callers in onSuccess check for
     * that.
     */
    private List<MyOrder> getOrderListByJSONObject(JSONObject json) {
        List<MyOrder> lists = null;
        if (null == json) {
            return lists;
        }
        JSONArray JArrayOrder = json.optJSONArray("orderList");
        if (null != JArrayOrder && JArrayOrder.length() > 0) {
            lists = new ArrayList<MyOrder>();
            for (int i = 0; i < JArrayOrder.length(); i++) {
                JSONObject obj = JArrayOrder.optJSONObject(i);
                MyOrder myOrder = new MyOrder();
                myOrder.setServerType(obj.optString("sisterServices"));
                myOrder.setSisterId(obj.optString("sisterId"));
                myOrder.setSisterIsTechnician(obj.optString("sisterIsTechnician"));
                myOrder.setCreateTime(obj.optString("createTime"));
                myOrder.setLogo(obj.optString("logo"));
                // orderState and cancelState are both filled from the same "cancelState" field.
                myOrder.setOrderState(obj.optString("cancelState"));
                myOrder.setOrderType(obj.optString("orderType"));
                myOrder.setRemark(obj.optString("remark"));
                myOrder.setOrdernum(obj.optString("ordernum"));
                myOrder.setTel(obj.optString("tel"));
                myOrder.setCdStatus(obj.optString("cdStatus"));
                myOrder.setAudit(obj.optString("audit"));
                myOrder.setCafeteriaId(obj.optString("cafeteriaId"));
                myOrder.setIsComment(obj.optString("isComment"));
                myOrder.setId(obj.optString("id"));
                myOrder.setSystemTime(obj.optString("systemTime"));
                myOrder.setTitle(obj.optString("title"));

                myOrder.setExtOrderType(obj.optString("extOrderType"));

                myOrder.setOntime(obj.optString("ontime"));
                myOrder.setPrice(obj.optDouble("price"));
                myOrder.setAddress(obj.optString("address"));
                myOrder.setUserName(obj.optString("userName"));
                myOrder.setCancelState(obj.optString("cancelState"));
                myOrder.setMobile(obj.optString("mobile"));
                myOrder.setBelong(obj.optInt("belong"));
                myOrder.setBelongUrl(obj.optString("belongUrl"));
                myOrder.setServicePhone(obj.optString("servicePhone"));
                myOrder.setChefDelivery(obj.optString("chefDelivery"));
                myOrder.setRequireTime(obj.optString("requireTime"));// 预约厨师订单的预约时间
                myOrder.setScMobile(obj.optString("scMobile"));// 厨师电话
                myOrder.setDelivery(obj.optString("delivery"));// 配送人员电话
                myOrder.setIsBook(obj.optInt("isBook"));// 是否为预约订单
                myOrder.setDeliveryType(obj.optString("deliveryType"));// 订单是何种类型
                // 倒计时毫秒数：下单时间加30分钟再减去系统时间
                long cutOffMills = 30 * 60 * 1000;// 倒计时毫秒数
                // Both times are turned into milliseconds by Utils.getMilliseconds. If systemTime
                // is 10 minutes after createTime, differenceMills is 600000 and the countdown
                // starts at 1800000 - 600000 = 1200000 ms, which mHandler then lowers by 1000 each
                // second.
                long systemTimeMills = Utils.getMilliseconds(myOrder.getSystemTime());
                long orderTimeMills = Utils.getMilliseconds(myOrder.getCreateTime());
                long differenceMills = systemTimeMills - orderTimeMills;
                myOrder.setCutOffDate(cutOffMills - differenceMills);
                lists.add(myOrder);
            }

        }
        return lists;
    }

    /**
     * Pull-down restarts from page 0 in replace mode.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        currentPage = 0;
        getOrderMenuList();
    }

    /**
     * The page is raised before the request. onFailure and dataError lower it again if the request
     * fails, so the same page is asked for next time.
     */
    @Override
    public void onLoadMore() {
        currentPage = currentPage + 1;
        LLog.i(TAG, "onLoadMore===currentPage==" + currentPage);
        isRefresh = false;
        getOrderMenuList();
    }

    /**
     * Opens the detail screen of the tapped order, passing its id and, for some categories, its
     * order number as "mergeNo".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped. Other rows are fetched through
        // parent.getAdapter().getItem(position), not from mOrderLists by index.
        if (position == 0) {

        } else {
            MyOrder mMyOrder = (MyOrder) parent.getAdapter().getItem(position);
            // A store order (extOrderType "1") is checked first and wins over any belong value.
            // belong 2 and 11 get the type extras "2" and "11", home-making and deliver get "13"
            // and "14", and any other belong is sent as its own number: belong 5 becomes type "5".
            String extOrderType = mMyOrder.getExtOrderType();

            if ("1".equals(extOrderType)) {// 门店订单详情
                Intent store = new Intent(this, StoreOrderDetailActivity.class);
                store.putExtra("orderId", mMyOrder.getId());
                startActivity(store);

            } else if (mMyOrder.getBelong() == 2) {
                Intent intent;
                intent = new Intent(OrderListForMineActivity.this, Utils.getSelectedOrderDetailPageClass(true));
                intent.putExtra("orderId", mMyOrder.getId());
                intent.putExtra("mergeNo", mMyOrder.getOrdernum());
                intent.putExtra("type", "2");
                startActivity(intent);
            } else if (mMyOrder.getBelong() == 11) {
                Intent intent;
                intent = new Intent(OrderListForMineActivity.this, CookActivityPayedOrderStateDetail.class);
                intent.putExtra("orderId", mMyOrder.getId());
                intent.putExtra("mergeNo", mMyOrder.getOrdernum());
                intent.putExtra("type", "11");
                startActivity(intent);
            } else if (mMyOrder.getBelong() == SystemModelType.HomeMaking.value()) {
                Intent intent;
                intent = new Intent(OrderListForMineActivity.this, HomeMakingActivityPayedOrderStateDetail.class);
                intent.putExtra("orderId", mMyOrder.getId());
                intent.putExtra("mergeNo", mMyOrder.getOrdernum());
                intent.putExtra("type", "13");
                startActivity(intent);
            } else if (mMyOrder.getBelong() == SystemModelType.Deliver.value()) {
                Intent intent;
                intent = new Intent(OrderListForMineActivity.this, DeliverActivityPayedOrderStateDetail.class);
                intent.putExtra("orderId", mMyOrder.getId());
                intent.putExtra("mergeNo", mMyOrder.getOrdernum());
                intent.putExtra("type", "14");
                startActivity(intent);
            } else {
                Intent intent;
                intent = new Intent(OrderListForMineActivity.this, Utils.getSelectedOrderDetailPageClass(false));
                intent.putExtra("orderId", mMyOrder.getId());
                intent.putExtra("type", mMyOrder.getBelong() + "");
                startActivity(intent);
            }
        }

    }

    /**
     * Id of the row last long-pressed, read by the delete reply in onSuccess. It is set before the
     * deletable check, so a refused press still overwrites it.
     */
    private String cacheDeleteOrderId = "";

    /**
     * Offers deletion of the long-pressed order if its state allows it. Every path returns true,
     * so the long press is consumed and no item click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {

        } else {
            MyOrder mMyOrder = (MyOrder) parent.getAdapter().getItem(position);
            cacheDeleteOrderId = mMyOrder.getId();
            // Deletion is allowed only for audit "4", for audit "6", or for audit "3" with
            // isComment "1". Any other state shows a toast and stops here.
            if (mMyOrder.getAudit().equals("4")
                    || mMyOrder.getAudit().equals("6")
                    || (mMyOrder.getAudit().equals("3") && mMyOrder.getIsComment()
                    .equals("1"))) {
            } else {
                Utils.toastError(OrderListForMineActivity.this, "该订单不可删除");
                return true;
            }
            LLog.d("", mMyOrder.getId() + "+" + mMyOrder.getTitle() + "+" + mMyOrder.getOrdernum());
            showHintDialog(mMyOrder.getId());
        }

        return true;
    }

    private void showHintDialog(final String orderId) {
        // The order id is captured for the confirm button. Confirming sends the delete request and
        // closes the dialog; cancelling only closes it.
        final HintMessageDialog hintDialog = new HintMessageDialog(this);
        String msg = "确定要删除此订单信息吗？";
        hintDialog.showHintDialogForSetHead(msg, new HintDialogListener() {

            @Override
            public void submitListener() {
                requestTheOrderParams_deleteOrder(orderId);

                hintDialog.dismiss();

            }

            @Override
            public void cancelListener() {
                hintDialog.dismiss();
            }
        }, "取消", "确定");
    }

    private void requestTheOrderParams_deleteOrder(String orderId) {
        try {
            // The reply is matched by this URL in onSuccess, which removes rows using
            // cacheDeleteOrderId rather than this orderId.
            String url = "http://www.order-service.example/theOrder/1507";
            String userId = Utils.getUserId(this);
            ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_deleteOrder(orderId, userId), url,
                    new HttpResponseHandler(url, this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dialog.show();
    }

    /**
     * Repeats an order. For the six menu-based categories it asks the server for the old order's
     * contents and onSuccess opens the menu. For chef orders, isBook 0 opens
     * CookPromptOrderActivity and any other value CookPrebookOrderActivity. Home-making orders
     * open CompanyBookActivity. Nothing happens without a signed-in user id and an order id. In
     * this file it is reached only from the audit "2" home-making branch.
     */
    private void oneMoreOrder(MyOrder mMyOrder) {
        String userId = Utils.getUserId(this);
        if (null != mMyOrder && null != userId && !userId.equals("")) {
            String currnetId = mMyOrder.getId();
            if (null != currnetId && !currnetId.equals("")) {
                int category = mMyOrder.getBelong();
                if (category == SystemModelType.Takeout.value() || category == SystemModelType.High.value()
                        || category == SystemModelType.Laundry.value() || category == SystemModelType.School.value()
                        || category == SystemModelType.Breakfast.value() || category == SystemModelType.Market.value()) {
                    try {
                        String url = "http://www.order-service.example/theOrder/1512";
                        ZApplication.useHttp(this, HttpRequesterUtil.requestOneMoreOrderParams(userId, currnetId), url,
                                new HttpResponseHandler(url, this, this));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showDialog();
                } else if (category == SystemModelType.Chef.value()) {
                    // Both chef screens get a Chef carrying only the cafeteriaId as its id. An
                    // empty cafeteriaId opens nothing.
                    int isbook = mMyOrder.getIsBook();
                    if (null != mMyOrder.getCafeteriaId() && !mMyOrder.getCafeteriaId().equals("")) {
                        if (isbook == 0) {
                            Intent intent = new Intent(OrderListForMineActivity.this, CookPromptOrderActivity.class);
                            Chef chef = new Chef();
                            chef.setChefid(mMyOrder.getCafeteriaId());
                            intent.putExtra("chef", chef);
                            startActivity(intent);
                        } else {// 厨师预约下单
                            Intent intent = new Intent(OrderListForMineActivity.this, CookPrebookOrderActivity.class);
                            Chef chef = new Chef();
                            chef.setChefid(mMyOrder.getCafeteriaId());
                            intent.putExtra("chef", chef);
                            startActivity(intent);
                        }
                    }
                } else if (category == SystemModelType.HomeMaking.value()) {
                    // For a company (sisterIsTechnician "0") the companyId extra is the
                    // cafeteriaId with CompOrPeo "1". Otherwise it is the sisterId with CompOrPeo
                    // "2".
                    if (null != mMyOrder.getSisterIsTechnician() && null != mMyOrder.getCafeteriaId()) {
                        if (mMyOrder.getSisterIsTechnician().equals("0")) {// comp
                            Intent intent = new Intent(OrderListForMineActivity.this, CompanyBookActivity.class);
                            intent.putExtra("companyId", mMyOrder.getCafeteriaId());
                            intent.putExtra("CompOrPeo", "1");
                            startActivity(intent);
                        } else {// people
                            Intent intent = new Intent(OrderListForMineActivity.this, CompanyBookActivity.class);
                            intent.putExtra("CompOrPeo", "2");
                            intent.putExtra("companyId", mMyOrder.getSisterId());
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * 催单
     */
    private void requestReminder(MyOrder mMyOrder) {
        // All three reminder endpoints take the same parameters from requestTheOrderParams_CDQXQR,
        // and the category decides which one is called. Categories outside these three groups send
        // no request, and an empty order id does nothing at all.
        String currnetId = mMyOrder.getId();
        if (null != currnetId && !currnetId.equals("")) {
            int category = mMyOrder.getBelong();
            if (category == SystemModelType.Takeout.value() || category == SystemModelType.High.value()
                    || category == SystemModelType.Laundry.value() || category == SystemModelType.School.value()
                    || category == SystemModelType.Breakfast.value() || category == SystemModelType.Market.value()) {
                try {
                    String url = "http://www.order-service.example/theOrder/1508";
                    ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(currnetId), url,
                            new HttpResponseHandler(url, this, this));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (category == SystemModelType.Chef.value()) {
                try {
                    String url = "http://www.order-service.example/chefOrder/3008";
                    ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(currnetId), url,
                            new HttpResponseHandler(url, this, this));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (category == SystemModelType.HomeMaking.value()) {
                try {
                    String url = "http://www.order-service.example/mobileSisters/1013";
                    ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(currnetId), url,
                            new HttpResponseHandler(url, this, this));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showDialog();
            }
            showDialog();
        }
    }

    /**
     * 拨打电话
     */
    private void reminderCall(MyOrder mMyOrder) {
        // Only the merchant mobile is offered. A null order or a null mobile number does nothing.
        if (mMyOrder != null && mMyOrder.getMobile() != null) {
            showDialogCallPhoneNumber("是否拨打商户电话", mMyOrder.getMobile());
        }
    }

    private void showDialogCallPhoneNumber(String msg, final String phoneNumber) {
        final HintMessageDialog callDialog = new HintMessageDialog(OrderListForMineActivity.this);
        callDialog.showHintDialog(msg, phoneNumber, new HintDialogListener() {
            @Override
            public void submitListener() {
                // The intent uses the direct call action, which needs the CALL_PHONE permission
                // checked below.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel: " + phoneNumber));
                callDialog.dismiss();
                // The number is stored in comingToCall before the permission check, whichever way
                // that check goes.
                comingToCall = phoneNumber;
                // With the permission the call starts at once. Otherwise the permission is
                // requested with request code 17 and this method does not start the call itself.
                if (Utils.selfPermissionGranted(OrderListForMineActivity.this, "android.permission.CALL_PHONE")) {
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(OrderListForMineActivity.this,
                            new String[]{"android.permission.CALL_PHONE"}, 17);
                }
            }

            @Override
            public void cancelListener() {
                callDialog.dismiss();
            }
        });
    }

    /**
     * 确认收货
     */
    private void requestConfirmOrder(MyOrder mMyOrder) {
        // Sends the confirm-receipt request. The six menu-based categories share one endpoint,
        // chef and deliver each have their own, and other categories send nothing. onSuccess
        // handles all three URLs alike and sets audit "3" on the row.
        String currnetId = mMyOrder.getId();
        if (null != currnetId && !currnetId.equals("")) {
            int category = mMyOrder.getBelong();
            if (category == SystemModelType.Takeout.value() || category == SystemModelType.High.value()
                    || category == SystemModelType.Laundry.value() || category == SystemModelType.School.value()
                    || category == SystemModelType.Breakfast.value() || category == SystemModelType.Market.value()) {
                try {
                    String url = "http://www.order-service.example/theOrder/1509";
                    ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(currnetId), url,
                            new HttpResponseHandler(url, this, this));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showDialog();
            } else if (category == SystemModelType.Chef.value()) {
                try {
                    String url = "http://www.order-service.example/chefOrder/3010";
                    ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(currnetId), url,
                            new HttpResponseHandler(url, this, this));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showDialog();
            } else if (category == SystemModelType.Deliver.value()) {
                try {
                    String url = "http://www.order-service.example/zdptOrder/1509";
                    ZApplication.useHttp(this, HttpRequesterUtil.requestTheOrderParams_CDQXQR(currnetId), url,
                            new HttpResponseHandler(url, this, this));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showDialog();
            }
        }
    }

    /**
     * Acts on a row's main button according to its audit value: "0" pays, "1" reminds or calls,
     * "2" reorders home-making orders or confirms receipt for the rest, and "3" opens a comment
     * screen. A null order is ignored.
     */
    @Override
    public void onOrderListButtonClick(MyOrder mMyOrder, int position) {
        if (null == mMyOrder) {
            return;
        }
        // Stored before any branch so that the replies and activity results of the actions below
        // can find this row again.
        currentOperatedOrder = mMyOrder;
        String audit = mMyOrder.getAudit();
        // A null or empty audit does nothing, and so does any value other than "0" to "3", such as
        // "4" or "6".
        if (audit == null || audit.equals("")) {
        } else {
            // Picks a pay screen. Store orders are checked first, then High, Market, Chef and
            // Deliver, and everything else uses OrderPayActivity. The store and High screens start
            // without a result, so only the other four reload the list under request code 19.
            if (audit.equals("0")) {
                String extOrderType = mMyOrder.getExtOrderType();
                if ("1".equals(extOrderType)) {
                    Intent takeoutPayIntent = new Intent(OrderListForMineActivity.this, StoreOrderPayActivity.class);
                    takeoutPayIntent.putExtra("orderId", mMyOrder.getId());
                    takeoutPayIntent.putExtra("orderNum", mMyOrder.getOrdernum());
                    takeoutPayIntent.putExtra("cafeteriaName", mMyOrder.getTitle());
                    startActivity(takeoutPayIntent);
                } else if (mMyOrder.getBelong() == SystemModelType.High.value()) {
                    Intent intent = new Intent(OrderListForMineActivity.this, HighOrderPayActivity.class);
                    // The High pay screen gets the order number as "orderId" and the real id
                    // inside the one-element orderIdList.
                    intent.putExtra("orderId", mMyOrder.getOrdernum() + "");
                    ArrayList<String> orderIdList = new ArrayList<String>();
                    orderIdList.add(mMyOrder.getId());
                    intent.putStringArrayListExtra("orderIdList", orderIdList);
                    intent.putExtra("name", mMyOrder.getTitle());
                    intent.putExtra("description", "");
                    intent.putExtra("fromHomePageOrUCenter", ifHomePageOrOther);
                    startActivity(intent);
                } else if (mMyOrder.getBelong() == SystemModelType.Market.value()) {
                    Intent intent = new Intent(OrderListForMineActivity.this, MarketOrderPayActivity.class);
                    intent.putExtra("orderId", mMyOrder.getId() + "");
                    intent.putExtra("name", mMyOrder.getTitle());
                    intent.putExtra("description", "");
                    intent.putExtra("origin", origin);
                    intent.putExtra("belong", mMyOrder.getBelong() + "");
                    startActivityForResult(intent, 19);
                } else if (mMyOrder.getBelong() == SystemModelType.Chef.value()) {
                    Intent intent = new Intent(OrderListForMineActivity.this, CookOrderPayActivity.class);
                    intent.putExtra("orderId", mMyOrder.getId() + "");
                    intent.putExtra("name", mMyOrder.getTitle());
                    intent.putExtra("description", "");
                    intent.putExtra("origin", origin);
                    intent.putExtra("belong", mMyOrder.getBelong() + "");
                    startActivityForResult(intent, 19);
                } else if (mMyOrder.getBelong() == SystemModelType.Deliver.value()) {
                    Intent intent = new Intent(OrderListForMineActivity.this, DeliverOrderPayActivity.class);
                    intent.putExtra("orderId", mMyOrder.getId() + "");
                    intent.putExtra("name", mMyOrder.getTitle());
                    intent.putExtra("description", "");
                    intent.putExtra("origin", origin);
                    intent.putExtra("belong", mMyOrder.getBelong() + "");
                    startActivityForResult(intent, 19);
                } else {
                    Intent intent = new Intent(OrderListForMineActivity.this, OrderPayActivity.class);
                    intent.putExtra("orderId", mMyOrder.getId() + "");
                    intent.putExtra("name", mMyOrder.getTitle());
                    intent.putExtra("description", "");
                    intent.putExtra("origin", origin);
                    intent.putExtra("belong", mMyOrder.getBelong() + "");
                    startActivityForResult(intent, 19);
                }
            } else if (audit.equals("1")) {
                // Deliver orders offer the service phone, or a toast if there is none. Other
                // orders send a reminder until cdStatus is "1", and after that offer the merchant
                // phone instead.
                String mCDStatus = mMyOrder.getCdStatus();
                if (mMyOrder.getBelong() == SystemModelType.Deliver.value()) {
                    if (null != mMyOrder && null != mMyOrder.getServicePhone()) {
                        showDialogCallPhoneNumber("是否拨打客服电话", mMyOrder.getServicePhone());
                    } else {
                        Utils.toastError(OrderListForMineActivity.this, "暂时无法催单");
                    }
                } else {
                    if ("1".equals(mCDStatus)) {
                        reminderCall(mMyOrder);
                    } else {
                        requestReminder(mMyOrder);
                    }
                }
            } else if (audit.equals("2")) {
                // Home-making orders are reordered through oneMoreOrder; all other categories
                // confirm receipt.
                if (mMyOrder.getBelong() == SystemModelType.HomeMaking.value()) {
                    oneMoreOrder(mMyOrder);
                } else {
                    requestConfirmOrder(mMyOrder);
                }
            } else if (audit.equals("3")) {
                // Opens a comment screen. Its RESULT_OK comes back to onActivityResult, which
                // marks the row commented under request code 721 for home-making or 20 for the
                // rest.
                if (mMyOrder.getBelong() == SystemModelType.HomeMaking.value()) {
                    Intent mHomeMakingCommentIntent = new Intent(this, HomeMakingCommentActivity.class);
                    mHomeMakingCommentIntent.putExtra("orderId", mMyOrder.getId());
                    startActivityForResult(mHomeMakingCommentIntent, RequestCodeAddComment);
                } else {
                    Intent intent = new Intent(OrderListForMineActivity.this, TakeoutCommentActivity.class);
                    intent.putExtra("orderId", mMyOrder.getId());
                    intent.putExtra("type", mMyOrder.getBelong() + "");
                    startActivityForResult(intent, 20);
                }
            }
        }
    }

    /**
     * Presses on a row's left button are accepted and ignored.
     */
    @Override
    public void onOrderListLeftButtonClick(MyOrder mMyOrder, int position) {
    }

    @Override
    public void onCafeteriaClick(MyOrder mMyOrder) {
        // Opens the merchant or provider page for the order's category. It needs a signed-in user,
        // an order id and a non-empty cafeteriaId, even for home-making individuals, whose page is
        // then opened by sisterId. School orders match no branch and open nothing.
        String userId = Utils.getUserId(this);
        if (null != mMyOrder && null != userId && !userId.equals("")) {
            String currnetId = mMyOrder.getId();
            if (null != currnetId && !currnetId.equals("")) {
                int category = mMyOrder.getBelong();
                String cafeteriaId = mMyOrder.getCafeteriaId();
                if (null != cafeteriaId && !cafeteriaId.equals("")) {
                    // High orders open the high-grade menu without the "oneMoreOrder" extraTag
                    // that the reorder reply adds.
                    if (category == SystemModelType.High.value()) {
                        Intent intent = new Intent(OrderListForMineActivity.this, HighGradeMenuActivity.class);
                        HighGradeTakeout highGradeTakeout = new HighGradeTakeout();
                        highGradeTakeout.setId(cafeteriaId);
                        intent.putExtra("HighGradeTakeout", highGradeTakeout);
                        startActivity(intent);
                    } else if (category == SystemModelType.Takeout.value()
                            || category == SystemModelType.Breakfast.value() || category == SystemModelType.Laundry.value()) {
                        // Takeout, breakfast and laundry share MenuActivity, and the "category"
                        // extra tells them apart. The merchant object carries only its id.
                        Intent intent = new Intent(OrderListForMineActivity.this, MenuActivity.class);
                        intent.putExtra("TakeOutMerchantId", cafeteriaId + "");
                        TakeOutMerchant tid = new TakeOutMerchant();
                        tid.setId(cafeteriaId);
                        intent.putExtra("category", category);
                        intent.putExtra("TakeOutMerchant", tid);
                        startActivity(intent);
                    } else if (category == SystemModelType.Market.value()) {
                        Intent intent = new Intent(OrderListForMineActivity.this, MarketMenuActivity.class);
                        intent.putExtra("TakeOutMerchantId", cafeteriaId + "");
                        TakeOutMerchant tid = new TakeOutMerchant();
                        tid.setId(cafeteriaId);
                        intent.putExtra("category", category);
                        intent.putExtra("TakeOutMerchant", tid);
                        startActivity(intent);
                    } else if (category == SystemModelType.Chef.value()) {
                        if (null != mMyOrder.getCafeteriaId() && !mMyOrder.getCafeteriaId().equals("")) {
                            Intent intent = new Intent(OrderListForMineActivity.this, ChefDetailActivity.class);
                            intent.putExtra("chiefId", mMyOrder.getCafeteriaId());
                            startActivity(intent);
                        }
                    } else if (category == SystemModelType.HomeMaking.value()) {
                        if (null != mMyOrder.getCafeteriaId() && !mMyOrder.getCafeteriaId().equals("")) {
                            // A company (sisterIsTechnician "0") opens the company page by
                            // cafeteriaId; anything else opens the individual's page by sisterId.
                            if (mMyOrder.getSisterIsTechnician().equals("0")) {// comp
                                Intent intent = new Intent(OrderListForMineActivity.this, CompanyDetailActivity.class);
                                intent.putExtra("compId", mMyOrder.getCafeteriaId());
                                startActivity(intent);
                            } else {// people
                                Intent intent = new Intent(OrderListForMineActivity.this, CompPeopleDetailActivity.class);
                                intent.putExtra("sisterId", mMyOrder.getSisterId());
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }
    }

}
