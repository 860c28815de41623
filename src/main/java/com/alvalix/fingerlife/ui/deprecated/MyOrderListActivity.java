/*
 * Shows the user's orders in a pull-to-refresh XListView, requested ten per page, and counts each
 * order's remaining time down once a second. getOrderMenuList sends the current page; the reply
 * arrives through onSuccess, onFailure or dataError, which close the wait dialog and stop the
 * list's refresh and load-more indicators. On success the list is replaced (refresh) or extended
 * (load more). currentPage and isRefresh are shared between the list callbacks and the reply
 * callbacks, and a failed load-more steps currentPage back so the same page is asked for next
 * time. A Timer posts to a Handler that decrements the orders in mOrderLists, the list the adapter
 * shows.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.apkfuns.logutils.LogUtils;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.MyOrderListAdapter;
import com.alvalix.fingerlife.dialog.WaitDialog;
import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpResponse, XListView.IXListViewListener {
    private static final String TAG = "alvalix";
    private XListView mXListView = null;


    private WaitDialog dialog = null;
    private MyOrderListAdapter mMyOrderListAdapter = null;
    /**
     * Zero-based page index sent in the request; the first page is 0.
     */
    private int currentPage = 0;

    /**
     * True replaces the list on success, false appends; it also decides whether a failure steps
     * currentPage back.
     */
    private boolean isRefresh = true;// 是否刷新（上啦，下拉）


    /**
     * Single timer driving the countdown task; it fires on its own background thread.
     */
    private Timer mTimer = new Timer();// 计时器
    private TimerTask mTimerTask = null;
    // Counts every order's remaining time down by one second per tick
    private Handler mHandler = new Handler() {
        // Runs on the thread that created the handler, here the main thread, which is why the
        // TimerTask posts a message instead of changing the list from the timer thread. Only what
        // == 1 is handled.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                for (int i = 0; i < mOrderLists.size(); i++) {
                    long currentItemMills = mOrderLists.get(i).getCutOffDate();
                    // Values under one second, including negative ones for orders past their
                    // deadline, are left unchanged, so a countdown stops somewhere between 0 and
                    // 999 ms. Example: 1,500 becomes 500, then stays 500.
                    if (currentItemMills >= 1000) {
                        mOrderLists.get(i).setCutOffDate(currentItemMills - 1000);
                    }
                    mMyOrderListAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Created in setOthers before the timer is scheduled, so the handler does not see it null.
     */
    private List<MyOrder> mOrderLists = null;
    private TitleView titleView = null;
    private String title = "";

    /**
     * Each return to this screen after it was stopped reloads page 0 and replaces the list.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        currentPage = 0;
        isRefresh = true;
        getOrderMenuList();
    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_my_order);
        mXListView = (XListView) findView(R.id.orderMenu_ListView);
        dialog = new WaitDialog(this);
        titleView = (TitleView) findViewById(R.id.mycollection_titleView);
        // The title text is only overridden when the caller passed a "title" extra.
        title = getIntent().getStringExtra("title");
        if (null != title) {
            titleView.setTitleText(title);
        }
        titleView.getTitleButton(1).setVisibility(View.INVISIBLE);

    }

    @Override
    public void setListener() {
        mXListView.setOnItemClickListener(this);
        mXListView.setXListViewListener(this);

        titleView.getTitleButton(0).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MyOrderListActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 19 with RESULT_OK triggers the same first-page reload as onRestart.
        if (requestCode == 19 && resultCode == RESULT_OK) {
            currentPage = 0;
            isRefresh = true;
            getOrderMenuList();
        }
    }

    @Override
    public void setOthers() {
        mMyOrderListAdapter = new MyOrderListAdapter(this);
        mXListView.setAdapter(mMyOrderListAdapter);

        mOrderLists = new ArrayList<MyOrder>();
        mMyOrderListAdapter.setOrderList(mOrderLists);

        // The task only posts message 1, so the decrement itself runs on the handler's thread; it
        // is scheduled to fire after 1 s and then every 1 s.
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };
        mTimer.schedule(mTimerTask, 1000, 1000);
        getOrderMenuList();
        // Load more starts disabled; onSuccess enables it when the reply shows further pages.
        mXListView.setPullLoadEnable(false);
    }


    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    private void getOrderMenuList() {
        String useId = Utils.getUserId(this);
        try {
            RequestParams params = new RequestParams();

            StringBuffer sb = new StringBuffer();
            // Request body is a JSON object with userId, currentPage and a fixed pageNum of 10,
            // written with single quotes, which Android's JSONObject parser accepts. Example: user
            // id u1 on page 2 gives {'userId':'u1','currentPage':2,'pageNum':10}.
            sb.append("{'userId':'").append(useId).append("',").append("'currentPage':").append(currentPage).append(",'pageNum':").append(10).append("}");
            JSONObject obj = new JSONObject(sb.toString());
            params.put("data", obj);
            // The handler is given the same address as its type, and onSuccess compares against it
            // before applying the reply.
            ZApplication.useHttp(
                    this,
                    params,
                    "http://www.orders.example/theOrder/1501",
                    new HttpResponseHandler("http://www.orders.example/theOrder/1501", MyOrderListActivity.this, this));
        } catch (Exception e) {
            // If building the request throws during load more, the page index is stepped back so
            // the next load-more asks for the same page.
            if (!isRefresh) {
                currentPage--;
            }
            e.printStackTrace();
        }
        dialog.show();

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String type) {
        // Failure undoes a load-more's page increment; a refresh leaves currentPage at 0.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!isRefresh) {
            currentPage--;
        }
        mXListView.stopLoadMore();
        mXListView.stopRefresh();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String type) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        mXListView.stopLoadMore();
        mXListView.stopRefresh();
        // optString gives "" when result is missing, so only an explicit "1500" counts as success.
        String resultCode = response.optString("result");
        LogUtils.d("result=" + response.toString());
        if (resultCode.equals("1500")) {
            mXListView.setPullLoadEnable(true);
            int totalPage = response.optInt("totalPage");
            // currentPage is zero-based, so the last page is totalPage - 1. Example: totalPage 3
            // and currentPage 2 gives 3 <= 3, so load more is disabled and the all-loaded toast
            // shows; with currentPage 1 it stays enabled. A missing or zero totalPage also
            // disables it.
            if (totalPage <= currentPage + 1) {
                mXListView.setPullLoadEnable(false);
                Utils.toastError(MyOrderListActivity.this, R.string.load_more_all);
            } else {
                mXListView.setPullLoadEnable(true);
            }
            if (type.equals("http://www.orders.example/theOrder/1501")) {
                if (isRefresh) {
                    if (mOrderLists != null) {
                        // removeAll on itself empties the list in place, keeping the same object
                        // that the adapter and the timer hold.
                        mOrderLists.removeAll(mOrderLists);
                    }
                    List<MyOrder> orderLists = getOrderListByJSONObject(response);
                    if (orderLists != null) {
                        mOrderLists.addAll(orderLists);
                    }
                    // On refresh the adapter shows mOrderLists, the same list the timer updates,
                    // so an empty result clears the shown orders as well.
                    mMyOrderListAdapter.setOrderList(mOrderLists);
                    mMyOrderListAdapter.notifyDataSetChanged();
                } else {
                    List<MyOrder> orderLists = getOrderListByJSONObject(response);
                    if (orderLists != null) {
                        mOrderLists.addAll(orderLists);
                        mMyOrderListAdapter.setOrderList(mOrderLists);
                    }
                }
            }

        } else if (!isRefresh) {
            // A reply with any other result undoes the load-more increment.
            currentPage--;
        }
    }

    @Override
    public void dataError(int result, JSONObject response) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!isRefresh) {
            currentPage--;
        }
        LLog.i("alvalix", "dataError");
        mXListView.stopLoadMore();
        mXListView.stopRefresh();

    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            // Cancelling before super.onDestroy stops further ticks from reaching the handler once
            // the screen is going away.
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Turns the "orderList" array into MyOrder objects. Returns null, not an empty list, when the
     * response is null or the array is missing or empty, and callers skip null. Missing string
     * fields become "" through optString, and a missing price becomes NaN through optDouble.
     */
    private List<MyOrder> getOrderListByJSONObject(JSONObject response) {
        if (response != null) {
            JSONArray array = response.optJSONArray("orderList");
            if (null !=array &&array.length()>0) {
                List<MyOrder> lists = new ArrayList<MyOrder>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    MyOrder myOrder = new MyOrder();
                    myOrder.setCreateTime(obj.optString("createTime"));
                    myOrder.setLogo(obj.optString("logo"));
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
                    myOrder.setOntime(obj.optString("ontime"));
                    myOrder.setPrice(obj.optDouble("price"));
                    myOrder.setAddress(obj.optString("address"));
                    myOrder.setUserName(obj.optString("userName"));
                    myOrder.setCancelState(obj.optString("cancelState"));
                    myOrder.setMobile(obj.optString("mobile"));
                    myOrder.setDeliveryType(obj.optString("deliveryType"));
                    // The deadline is creation time plus 30 minutes (1,800,000 ms), and remaining
                    // time is measured against the response's systemTime, not the device clock.
                    // Example: created 12:00:00 with systemTime 12:10:00 gives 1,800,000 - 600,000
                    // = 1,200,000 ms left.
                    long deadLine = Utils.getMilliseconds(myOrder.getCreateTime()) + 1000 * 60 * 30;
                    long systemTime = Utils.getMilliseconds(myOrder.getSystemTime());
                    myOrder.setCutOffDate(deadLine - systemTime);
                    lists.add(myOrder);
                }
                return lists;
            }
        }
        return null;
    }

    @Override
    public void onRefresh() {
        LLog.i("alvalix", "MyOrderList onLoadMore===currentPage==" + currentPage);

        // Pull-down starts again from page 0 and replaces the list on success.
        isRefresh = true;
        currentPage = 0;
        getOrderMenuList();
    }

    @Override
    public void onLoadMore() {

        // The page is incremented before the request so the reply's totalPage check uses the new
        // page; the failure paths step it back.
        currentPage++;
        LLog.i("alvalix", "MyOrderList onLoadMore===currentPage==" + currentPage);

        isRefresh = false;
        getOrderMenuList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The detail screen class comes from Utils with false as its argument; only the order id
        // is passed.
        Intent intent = new Intent(MyOrderListActivity.this, Utils.getSelectedOrderDetailPageClass(false));

        // The item is read through the list view's own adapter, so position is resolved by
        // whichever adapter the list holds, including any header rows if it wraps one.
        MyOrder order = (MyOrder) parent.getAdapter().getItem(position);
        String orderId = order.getId();
        intent.putExtra("orderId", orderId);

        startActivity(intent);

    }

}
