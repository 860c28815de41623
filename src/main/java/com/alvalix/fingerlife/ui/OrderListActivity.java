/*
 * Lists the user's orders of one kind in a paged pull-to-refresh list, ten per page. The kind
 * comes from intent extras ("tag" for campus, "category" 6 for late-night, otherwise delivery) and
 * is sent as the "belong" code. currentPage and isRefresh form the paging state: refresh and
 * restart reset to page 0 and replace the list, load-more advances the page and appends, and each
 * failure path steps the page back after a load-more. A long press on a deletable order asks for
 * confirmation before a delete request. The shared response callback tells list replies from
 * delete replies by URL and drops the deleted entry by the id held in pendingDeleteId. A
 * one-second timer runs RefreshTimerTask until onDestroy cancels it.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.OrderListAdapter2;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.entity.OrderEntity;
import com.alvalix.fingerlife.listener.JsonResponseHandler;
import com.alvalix.fingerlife.listener.ResponseListener;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.ParamsBuilder;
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
 * 新UI中订单列表
 */
public class OrderListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ResponseListener,
        XListView.OnRefreshListener {

    // 是否是校园
    boolean isCampus = false;

    private XListView listView = null;

    // 加载对话框
    private Dialog loadingDialog = null;

    OrderListAdapter2 orderAdapter = null;

    // 订单当前请求页
    private int currentPage = 0;

    private boolean isRefresh = true; // 是否是刷新操作

    /**
     * Owned by this activity and cancelled and nulled in onDestroy, so nothing may be scheduled on
     * it after that.
     */
    private Timer timer = new Timer(); // 定时器

    private TimerTask refreshTask = null;

    // 其它页面传入的 订单类别
    private int category = 1;

    Handler handler = new OrderListHandler(this); // 处理msg

    List orderList = null;

    // 待删除的订单id
    private String pendingDeleteId = "";

    /**
     * Belong code sent with each list request and passed on as the detail screen's "type";
     * recomputed from isCampus and category before every request.
     */
    private String orderBelong;

    private ImageView noDataImage;

    private IconTitleView titleView;

    @Override
    protected void onRestart() {
        // Returning to the activity reloads page 0 as a full refresh that replaces the current
        // list.
        super.onRestart();
        currentPage = 0;
        isRefresh = true;
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            // When no dialog exists yet, one is created through AppUtils with the parent activity
            // as context; the request goes out either way.
            loadingDialog = AppUtils.createLoadingDialog(getParent());
        }
        requestOrderList();
    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_order);
        noDataImage = (ImageView) findView(R.id.nodata_img);
        isCampus = getIntent().getBooleanExtra("tag", false);
        category = getIntent().getIntExtra("category", 1);
        listView = (XListView) findView(R.id.orderMenu_ListView);
        titleView = (IconTitleView) findView(R.id.titleView);
        // Campus takes precedence over category: a campus intent uses "5" whatever the category,
        // category 6 gives "6" and any other value gives "1". The title's icon at index 0 is
        // hidden.
        if (isCampus) {
            titleView.setTitle("校园订单");
            orderBelong = "5";
        } else {
            if (category == 6) {
                titleView.setTitle("宵夜订单");
                orderBelong = "6";
            } else {
                titleView.setTitle("外卖订单");
                orderBelong = "1";

            }
        }
        titleView.getIconView(0).setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(this);
        listView.setRefreshListener(this);
        listView.setOnItemLongClickListener(this);

    }

    @Override
    public void loadData() {
        orderAdapter = new OrderListAdapter2(this, 1, orderBelong);
        listView.setAdapter(orderAdapter);
        orderList = new ArrayList();
        // The adapter holds the same list instance that later responses clear and fill.
        orderAdapter.setData(orderList);

        refreshTask = new RefreshTimerTask(this);
        // First run after 1000 ms, then every 1000 ms.
        timer.schedule(refreshTask, 1000, 1 * 1000);

        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = AppUtils.createLoadingDialog(getParent());
        }
        requestOrderList();
        // Load-more stays off until the first list reply decides whether more pages exist.
        listView.setPullLoadEnable(false);
    }

    @Override
    public void registerActivity() {
        AppManager.getInstance().addActivity(this);
    }

    /**
     * 请求订单信息
     */
    private void requestOrderList() {
        orderBelong = null;

        if (isCampus) {
            orderBelong = "5";
        } else {
            if (category == 6) {
                orderBelong = "6";
            } else {
                orderBelong = "1";
            }
        }

        String userId = AppUtils.getUserId(this);
        try {
            com.b.a.a.r params = new com.b.a.a.r();

            StringBuffer buffer = new StringBuffer();

            // Builds e.g. {'userId':'u1','belong':'1','currentPage':0,'pageNum':10}; org.json's
            // parser accepts the single quotes.
            buffer.append("{'userId':'").append(userId).append("','belong':'")
                    .append(orderBelong).append("','currentPage':")
                    .append(currentPage).append(",'pageNum':")
                    .append(10).append("}");

            params.a("data", new JSONObject(buffer
                    .toString()));

            ZApplication.sendRequest(this, params, "http://api.delivery.example/v2.0/theOrder/1501",
                    new JsonResponseHandler("http://api.delivery.example/v2.0/theOrder/1501", this, this));

        } catch (Exception ex) {
            // A load-more has already advanced currentPage, so a failure here steps it back to the
            // last loaded page; a refresh stays at 0.
            if (!isRefresh) {
                currentPage--;
            }

            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestFailure(int order, Header[] arg1, Throwable arg2,
            String url) {
        AppUtils.dismissDialog(loadingDialog);
        // Same rollback as onDataError, limited to list requests.
        if (!isRefresh && "http://api.delivery.example/v2.0/theOrder/1501".equals(url)) {
            currentPage--;
        }
        listView.stopRefresh(); // 停止刷新
        listView.stopLoadMore(); // 停止加载更多
    }


    @Override
    public void onRequestSuccess(int order, Header[] arg1, JSONObject result,
            int arg3, String url) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (url.equals("http://api.delivery.example/v2.0/theOrder/1501")) {
            listView.stopRefresh(); // 停止刷新
            listView.stopLoadMore(); // 停止加载更多
            LogUtil.info("OrderListUCenter", result.toString() + "");

            // Any other result code leaves the list, the page and the load-more setting as they
            // were.
            if (result.optString("result").equals("1500")) {
                listView.setPullLoadEnable(true);
                int totalPage = result.optInt("totalPage"); // 总页数
                // currentPage is zero-based, so with totalPage 3 page 2 is the last: 3 <= 2 + 1
                // turns load-more off. The "all loaded" toast appears only when there was more
                // than one page.
                if (totalPage <= currentPage + 1) {
                    listView.setPullLoadEnable(false);
                    if (totalPage > 1) {
                        AppUtils.showToastRes(this, R.string.load_more_all);
                    }
                    AppUtils.toggleNoDataView(orderList, noDataImage);

                } else {
                    listView.setPullLoadEnable(true);
                }

                // A refresh clears the list before adding, so an empty reply (parseOrders returns
                // null) leaves the list empty and shows the no-data image; a load-more only
                // appends.
                if (isRefresh) {
                    if (orderList != null) {
                        orderList.clear();
                        orderAdapter.notifyDataSetChanged();
                        AppUtils.toggleNoDataView(orderList, noDataImage);
                    }
                    List tempList = parseOrders(result);
                    if (tempList != null) {
                        orderList.addAll(tempList);
                        orderAdapter.setData(orderList);
                        AppUtils.toggleNoDataView(orderList, noDataImage);
                    }
                } else {

                    List tempList = parseOrders(result);
                    if (tempList != null) {
                        orderList.addAll(tempList);
                        orderAdapter.setData(orderList);
                        AppUtils.toggleNoDataView(orderList, noDataImage);
                    }
                }
            }

        } else if (url.equals("http://api.delivery.example/v2.0/theOrder/1507")) { // 删除订单返回
            if (result.optString("result").equals("1500")) {
                if (orderList != null && orderList.size() > 0) {
                    // Every entry whose id equals pendingDeleteId is removed through the iterator,
                    // which avoids a concurrent-modification error during the loop.
                    for (Iterator iter = orderList.iterator(); iter.hasNext();) {
                        OrderEntity orderEntity = (OrderEntity) iter.next();
                        if (orderEntity.getId().equals(pendingDeleteId)) {
                            iter.remove();
                        }
                    }
                }
                orderAdapter.notifyDataSetChanged();

            } else {
                AppUtils.showToast(this, result.optString("error"));
            }

            // Cleared after every delete reply, whether it succeeded or not.
            pendingDeleteId = "";
        }

    }

    @Override
    public void onDataError(int order, JSONObject arg1) {
        LogUtil.debug("OrderListActivity", "dataError");
        AppUtils.dismissDialog(loadingDialog);
        if (!isRefresh) {
            currentPage--;
        }
        listView.stopRefresh(); // 停止刷新
        listView.stopLoadMore(); // 停止加载更多

    }

    @Override
    protected void onDestroy() {

        // The timer is cancelled before super.onDestroy, stopping further RefreshTimerTask runs.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * 解析订单列表
     * @param result
     * @return
     */
    private List parseOrders(JSONObject result) {
        // Returns null, not an empty list, when the reply or its "orderList" array is missing or
        // empty; callers then add nothing.
        if (result != null) {
            JSONArray mArray = result.optJSONArray("orderList");
            if (mArray != null && mArray.length() > 0) {
                // This local list shadows the field; each reply gets a fresh list, which the
                // caller appends to the field.
                List orderList = new ArrayList();
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject object = mArray.optJSONObject(i);
                    OrderEntity order = new OrderEntity();
                    order.setCreateTime(object.optString("createTime"));
                    order.setLogo(object.optString("logo"));
                    order.setCancelState(object.optString("cancelState"));
                    order.setOrderType(object.optString("orderType"));
                    order.setRemark(object.optString("remark"));
                    order.setOrderNum(object.optString("ordernum"));
                    order.setTel(object.optString("tel"));
                    order.setCdStatus(object.optString("cdStatus"));
                    order.setAudit(object.optString("audit"));
                    order.setCafeteriaId(object.optString("cafeteriaId"));
                    order.setIsComment(object.optString("isComment"));
                    order.setId(object.optString("id"));
                    order.setSystemTime(object.optString("systemTime"));
                    order.setTitle(object.optString("title"));
                    order.setOntime(object.optString("ontime"));
                    order.setPrice(object.optDouble("price"));
                    order.setAddress(object.optString("address"));
                    order.setUserName(object.optString("userName"));
                    // State is read from "cancelState" as well, so getState and getCancelState
                    // hold the same value; the long-press delete check relies on it.
                    order.setState(object.optString("cancelState"));
                    order.setMobile(object.optString("mobile"));

                    // 剩余时间 = 下单时间 + 30分钟 - 系统时间
                    long createLongTime = AppUtils.parseTime(order.getCreateTime());
                    long sysTime = AppUtils.parseTime(order.getSystemTime());
                    // Left time is createTime + 30 minutes (1800000 ms) - systemTime, both parsed
                    // by AppUtils.parseTime. Example: created 12:00 with server time 12:10 gives
                    // 1200000 ms; it goes negative once more than 30 minutes have passed.
                    long leftLong = createLongTime
                            + 1800000L - sysTime;
                    order.setLeftTime(leftLong);

                    orderList.add(order);
                }
                return orderList;
            }
        }
        return null;
    }


    @Override
    public void onRefresh() {
        isRefresh = true;
        currentPage = 0;
        requestOrderList();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request, and the failure handlers undo it while isRefresh
        // is false.
        currentPage++;
        LogUtil.debug("OrderListActivity", "onLoadMore===currentPage==" + currentPage);
        isRefresh = false;
        requestOrderList();
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int position, long id) {
        // Position 0 is not treated as an order row and is ignored; other positions are read from
        // the view's own adapter.
        if (position != 0) {
            Intent intent = new Intent(OrderListActivity.this,
                    PayedOrderStateDetailActivity.class);
            OrderEntity order = (OrderEntity) (arg0.getAdapter())
                    .getItem(position);
            intent.putExtra("orderId", order.getId());
            String orderType = orderBelong;
            // Passes the belong code, or "1" when it is null or empty.
            intent.putExtra("type",
                    (orderType != null && !orderType.equals("")) ? orderType
                            : 1 + "");

            OrderListActivity.this.startActivity(intent);

        }
    }


    @Override
    public boolean onItemLongClick(AdapterView arg0, View arg1, int position,
            long arg3) {
        if (position != 0) {
            // 状态为4、6，或状态为3且标记为1时可删除
            OrderEntity order = (OrderEntity) arg0.getAdapter().getItem(
                    position);
            // The id is stored even when the order turns out not to be deletable; it is
            // overwritten on the next long press and cleared after a delete reply.
            pendingDeleteId = order.getId();
            // Deletable when state is "4" or "6", or when it is "3" with isComment "1". Example:
            // state "3" with isComment "0" gets the not-deletable toast.
            if (order.getState().equals("4")
                    || order.getState().equals("6")
                    || (order.getState().equals("3") && order
                            .getIsComment().equals("1"))) {
                LogUtil.info(
                        "",
                        order.getId() + "+" + order.getTitle() + "+" + order.getAudit()
                                + "");

                confirmDelete(order.getId());

            } else {
                AppUtils.showToast(this, "该订单不可删除");
            }
        }

        // Returning true consumes the long press so it is not also handled as an item click.
        return true;
    }


    private void confirmDelete(final String orderId) {
        // DeleteConfirmListener receives this activity, the order id and the dialog.
        final ConfirmDialog confirmDialog = new ConfirmDialog(OrderListActivity.this);
        confirmDialog.showDialog("确定要删除此订单信息吗？",
            new DeleteConfirmListener(this, orderId, confirmDialog), "取消", "确定");
    }

    /**
     * 删除订单请求
     * @param orderId
     */
    final void deleteOrder(String orderId) {

        try {
            ZApplication.sendRequest(this, 
                ParamsBuilder.deleteOrderParams(orderId, AppUtils
                    .getUserId(this)), "http://api.delivery.example/v2.0/theOrder/1507",
                    new JsonResponseHandler("http://api.delivery.example/v2.0/theOrder/1507", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown after the request is queued, and also when building the parameters threw.
        loadingDialog.show();

    }
}
