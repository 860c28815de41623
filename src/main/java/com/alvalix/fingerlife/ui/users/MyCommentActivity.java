/*
 * Shows two tabs sharing one XListView: action "0" lists orders (userInfo/1227,
 * MyOrderListAdapter) and action "1" lists comment entries (userInfo/1252, MyCommentAdapter). Each
 * tab switch, pull-to-refresh or OK return from a review screen resets currentPage to 0 with
 * isRefresh true, while load-more raises currentPage and appends. Requests go through
 * ZApplication.useHttp with this activity as the callback, and onSuccess picks its branch by the
 * answering URL, parses the page and swaps the adapter. Tapping an order opens
 * TakeoutCommentActivity or HomeMakingCommentActivity.
 */
package com.alvalix.fingerlife.ui.users;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.MyCommentAdapter;
import com.alvalix.fingerlife.adapter.MyOrderListAdapter;
import com.alvalix.fingerlife.entity.CommentInfo;
import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.homemaking.HomeMakingCommentActivity;
import com.alvalix.fingerlife.ui.takeout.TakeoutCommentActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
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

public class MyCommentActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener, HttpResponse {

    private TitleView titleView = null;
    private XListView mXListView = null;
    private MyCommentAdapter adapter = null;
    private int totalPage = 0;
    /**
     * Zero-based page index sent with each request. Each page asks for 10 items.
     */
    private int currentPage = 0;
    /**
     * True when the next response should replace the shown list, and false when it should be
     * appended to it.
     */
    private boolean isRefresh = true;
    /**
     * mTimer and mTimerTask are not scheduled by the code here; onDestroy cancels the timer.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask = null;
    private UserInfo userInfo;
    private Dialog loadingDialog;
    private List<CommentInfo> commentList = new ArrayList<CommentInfo>();
    private ImageView nodateimg;
    /**
     * Required intent extra, passed to both list requests and to MyOrderListAdapter.
     */
    private String type = "";
    private LinearLayout ll_shop, ll_dishes;
    private View liner_shop, liner_dishes;
    private TextView tv_shop, tv_dishes;
    /**
     * Selected tab: "0" loads the order list from userInfo/1227 and "1" the comment list from
     * userInfo/1252. onRefresh and onLoadMore read it to pick the request, and onItemClick ignores
     * taps when it is "1".
     */
    private String action = "0";
    private MyOrderListAdapter mMyOrderListAdapter = null;
    /**
     * Orders gathered across loaded pages. Each tab reset replaces it with a new list.
     */
    private List<MyOrder> mOrderLists = null;

    /**
     * Matched in onActivityResult to reload after a review screen returns OK.
     */
    private static final int REQUESTCODE_COMMENT = 0x221;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment2);
        // A missing type shows a toast and closes the screen, as there is nothing to fetch.
        type = getIntent().getStringExtra("type");
        if (type == null || type.equals("")) {
            Utils.toastError(this, "评论类型未传入");
            finish();
            return;
        }
        // Registration and setup run only when type is present, because the early return above
        // skips them.
        addActivity();
        initView();
        setListener();
        setOthers();
    }

    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * 初始化View
     */

    private void initView() {
        // The two tab rows ll_shop and ll_dishes each pair a label (tv_*) with an underline view
        // (liner_*), which onClick recolours and shows or hides.
        titleView = (TitleView) findViewById(R.id.mycollection_titleView);
        titleView.setTitleText("我的评价");
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        ll_dishes = (LinearLayout) findViewById(R.id.ll_dishes);
        liner_shop = findViewById(R.id.linear_shop);
        liner_dishes = findViewById(R.id.linear_dishes);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_dishes = (TextView) findViewById(R.id.tv_dishes);
        mXListView = new XListView(this);
        mXListView = (XListView) findViewById(R.id.orderMenu_ListView);
        nodateimg = (ImageView) findViewById(R.id.nodata_img);
    }

    public void setOthers() {
        userInfo = Utils.getUserLogin(this);
        adapter = new MyCommentAdapter(this,
                Utils.dip2px(120, this));
        mMyOrderListAdapter = new MyOrderListAdapter(this, 1, type);
        commentList = new ArrayList<CommentInfo>();
        mOrderLists = new ArrayList<MyOrder>();
        loadingDialog = Utils.showWaitDialog(this);
        // The first load is the order tab at page 0, matching the default action "0".
        getMyHaveNoCommentList();
    }

    /**
     * 获取我的评论
     */
    private void getMyCommentList() {
        // Requests page currentPage of 10 comment entries for the logged-in user, and the response
        // arrives in onSuccess under the userInfo/1252 action.
        if (type != null && !type.equals("")) {
            try {
                // userInfo is set in setOthers, so this request must not run before it.
                ZApplication.useHttp(
                        this, HttpRequesterUtil.getMyComment(userInfo.getUserId(), type, currentPage, 10), "http://www.app-server.example/userInfo/1252",
                        new HttpResponseHandler("http://www.app-server.example/userInfo/1252", this, this)
                );
            } catch (Exception e) {
                // If building the request throws, the dialog is closed and an error is shown. The
                // list keeps whatever it held before.
                Utils.dismissWaitDialog(loadingDialog);
                Utils.toastError(this, "获取失败");
            }
        }
    }

    private void getMyHaveNoCommentList() {
        // Works like getMyCommentList but for the order list at userInfo/1227. Both share
        // currentPage, so a tab switch must reset it.
        if (type != null && !type.equals("")) {
            try {
                ZApplication.useHttp(
                        this, HttpRequesterUtil.getMyHaveNoComment(userInfo.getUserId(), type, currentPage, 10), "http://www.app-server.example/userInfo/1227",
                        new HttpResponseHandler("http://www.app-server.example/userInfo/1227", this, this)
                );
            } catch (Exception e) {
                Utils.dismissWaitDialog(loadingDialog);
                Utils.toastError(this, "获取失败");
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.left_button:
                this.finish();
                break;
            /**
             *  非点单评价
             */
            case R.id.ll_dishes:
                // A tab switch resets paging and starts fresh lists before requesting page 0, so
                // the response replaces the shown rows instead of appending to them.
                action = "1";
                currentPage = 0;
                isRefresh = true;
                commentList = new ArrayList<CommentInfo>();
                mOrderLists = new ArrayList<MyOrder>();
                loadingDialog = Utils.showWaitDialog(this);
                getMyCommentList();
                tv_dishes.setTextColor(getResources().getColor(R.color.tab_bar_select));
                tv_shop.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                liner_dishes.setVisibility(View.VISIBLE);
                liner_shop.setVisibility(View.GONE);
                break;
            /**
             *  点单评价
             */
            case R.id.ll_shop:
                // Mirrors the branch above for the order tab. onActivityResult repeats these same
                // steps.
                action = "0";
                currentPage = 0;
                isRefresh = true;
                commentList = new ArrayList<CommentInfo>();
                mOrderLists = new ArrayList<MyOrder>();
                loadingDialog = Utils.showWaitDialog(this);
                getMyHaveNoCommentList();
                tv_shop.setTextColor(getResources().getColor(R.color.tab_bar_select));
                liner_dishes.setVisibility(View.GONE);
                liner_shop.setVisibility(View.VISIBLE);
                tv_dishes.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
                break;

            default:
                break;
        }
    }

    /**
     *  设置监听
     */

    private void setListener() {
        titleView.getTitleButton(0).setOnClickListener(this);
        titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
        mXListView.setOnItemClickListener(this);
        mXListView.setXListViewListener(this);
        // Load-more stays off until onSuccess learns from totalPage that more pages exist.
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(true);
        ll_shop.setOnClickListener(this);
        ll_dishes.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        currentPage = 0;
        // The lists are emptied before the request, so a refresh starts page 0 on a blank list.
        if (commentList.size() > 0) {
            commentList.clear();
        }
        if (mOrderLists.size() > 0) {
            mOrderLists.clear();
        }
        if (action.equals("1")) {
            getMyCommentList();
        } else {
            getMyHaveNoCommentList();
        }
        // The pull indicators stop right after sending, without waiting for the response, and
        // onSuccess stops them again.
        stopLoad();
    }

    @Override
    public void onLoadMore() {
        // currentPage advances before the request. A failed request rolls it back in onFailure.
        currentPage++;
        isRefresh = false;
        if (action.equals("1")) {
            getMyCommentList();
        } else {
            getMyHaveNoCommentList();
        }
        stopLoad();
    }

    private void stopLoad() {
        mXListView.stopLoadMore();
        mXListView.stopRefresh();
    }

    @Override
    protected void onDestroy() {
        mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped. On the comment tab the rows are not orders, so taps do nothing
        // there.
        if (position == 0 || action.equals("1")) {
            return;
        }
        // The cast to MyOrder holds because taps are only handled on tab "0", where the order
        // adapter is set.
        MyOrder order = (MyOrder) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, TakeoutCommentActivity.class);
        // Orders whose belong equals the HomeMaking module value open HomeMakingCommentActivity,
        // and every other module uses TakeoutCommentActivity. The belong is sent as a string
        // "type" extra.
        if (order.getBelong() == SystemModelType.HomeMaking.value()) {
            intent = new Intent(this, HomeMakingCommentActivity.class);
        }
        intent.putExtra("orderId", order.getId());
        intent.putExtra("type", order.getBelong() + "");
        startActivityForResult(intent, REQUESTCODE_COMMENT);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the review screen triggers a reload, which switches to the order
        // tab just as tapping it would.
        if (requestCode == REQUESTCODE_COMMENT && resultCode == RESULT_OK) {
            action = "0";
            currentPage = 0;
            isRefresh = true;
            commentList = new ArrayList<CommentInfo>();
            mOrderLists = new ArrayList<MyOrder>();
            loadingDialog = Utils.showWaitDialog(this);
            getMyHaveNoCommentList();
            tv_shop.setTextColor(getResources().getColor(R.color.tab_bar_select));
            liner_dishes.setVisibility(View.GONE);
            liner_shop.setVisibility(View.VISIBLE);
            tv_dishes.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        Utils.dismissWaitDialog(loadingDialog);
        // Only a failed load-more undoes its page step, and refreshes stay at 0. For example, a
        // failed request for page 2 sets currentPage back to 1, so the next pull asks for page 2
        // again.
        if (!isRefresh && currentPage > 0) {
            currentPage--;
        }
        Utils.toastError(this, "获取失败");
        // Both lists are checked against the same empty-state image, and the order list is checked
        // last.
        Utils.checkData(commentList, nodateimg);
        Utils.checkData(mOrderLists, nodateimg);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        Utils.dismissWaitDialog(loadingDialog);
        // Stops both pull indicators for whichever request finished.
        mXListView.stopLoadMore();
        mXListView.stopRefresh();
        LogUtils.d("我的评论" + response.toString());
        String reresult = response.optString("result");
        // The action parameter shadows the tab field, so the branch is chosen by which URL
        // answered, not by the selected tab. Any action other than userInfo/1252 is handled as an
        // order list.
        if (action.equals("http://www.app-server.example/userInfo/1252")) {
            LogUtils.d("我的评论2" + response.toString());
            // Result "1200" means success. Load-more stays on only while totalPage exceeds
            // currentPage + 1. For example, totalPage 3 at currentPage 2 turns it off and, since
            // totalPage is not 1, shows the all-loaded toast. totalPage 1 runs the empty check
            // instead.
            if (reresult.equals("1200")) {
                mXListView.setPullLoadEnable(true);
                int totalPage = response.optInt("totalPage");
                if (totalPage <= currentPage + 1) {
                    mXListView.setPullLoadEnable(false);
                    if (totalPage == 1) {
                        Utils.checkData(commentList, nodateimg);
                    } else {
                        Utils.toastError(this, R.string.load_more_all);
                    }
                } else {
                    mXListView.setPullLoadEnable(true);
                }
                if (action.equals("http://www.app-server.example/userInfo/1252")) {
                    // A refresh clears and refills commentList. If the page had no entries, the
                    // parser returns null and the adapter is given that null.
                    if (isRefresh) {
                        if (commentList != null) {
                            commentList.clear();
                        }
                        List<CommentInfo> orderLists = getCommentByJSONObject(response);
                        if (orderLists != null) {
                            commentList.addAll(orderLists);
                            mXListView.setAdapter(adapter);
                            adapter.setCommentList(commentList);
                            Utils.checkData(commentList, nodateimg);
                        } else {
                            mXListView.setAdapter(adapter);
                            adapter.setCommentList(orderLists);
                            Utils.checkData(orderLists, nodateimg);
                        }
                    } else {
                        // On load-more, an empty page (null) leaves the list and adapter as they
                        // were.
                        List<CommentInfo> orderLists = getCommentByJSONObject(response);
                        if (orderLists != null) {
                            commentList.addAll(orderLists);
                            mXListView.setAdapter(adapter);
                            adapter.setCommentList(commentList);
                            Utils.checkData(commentList, nodateimg);
                        }
                    }

                }
            } else {
                // On a non-success result, the server's "error" text is shown and the current list
                // is kept.
                String error = response.optString("error");
                Utils.toastError(this, error);
                Utils.checkData(commentList, nodateimg);
            }
        } else {
            if (reresult.equals("1200")) {
                mXListView.setPullLoadEnable(true);
                int totalPage = response.optInt("totalPage");
                // Uses the same page rule as the comment branch, without the all-loaded toast.
                if (totalPage <= currentPage + 1) {
                    mXListView.setPullLoadEnable(false);
                } else {
                    mXListView.setPullLoadEnable(true);
                }
                if (isRefresh) {
                    if (mOrderLists != null) {
                        // Calling removeAll with the list itself empties mOrderLists.
                        mOrderLists.removeAll(mOrderLists);
                    }
                    List<MyOrder> orderLists = getOrderListByJSONObject(response);
                    if (orderLists != null) {
                        mOrderLists.addAll(orderLists);
                        mXListView.setAdapter(mMyOrderListAdapter);
                        // On refresh the adapter gets the parsed page list itself, while
                        // mOrderLists gets the same items added. Load-more later hands the adapter
                        // mOrderLists.
                        mMyOrderListAdapter.setOrderList(orderLists);
                        Utils.checkData(mOrderLists, nodateimg);
                    } else {
                        mXListView.setAdapter(mMyOrderListAdapter);
                        mMyOrderListAdapter.setOrderList(orderLists);
                        Utils.checkData(orderLists, nodateimg);
                    }
                } else {
                    List<MyOrder> orderLists = getOrderListByJSONObject(response);
                    if (orderLists != null) {
                        mOrderLists.addAll(orderLists);
                        mXListView.setAdapter(mMyOrderListAdapter);
                        mMyOrderListAdapter.setOrderList(mOrderLists);
                        Utils.checkData(mOrderLists, nodateimg);
                    }
                }
                // Runs after both refresh and load-more, so each successful order response ends
                // with the empty-state check.
                Utils.checkData(mOrderLists, nodateimg);
            } else {
                String error = response.optString("error");
                Utils.toastError(this, error);
                Utils.checkData(mOrderLists, nodateimg);
            }
        }
    }

    @Override
    public void dataError(int result, JSONObject response) {

    }

    /**
     * Returns null when the response is null or userCommentsList is absent or empty, and otherwise
     * one CommentInfo per entry. Some keys are renamed: speed comes from "Time", star from "grade"
     * and title from "salename".
     */
    private List<CommentInfo> getCommentByJSONObject(JSONObject response) {
        List<CommentInfo> lists = null;
        if (response != null) {
            JSONArray array = response.optJSONArray("userCommentsList");
            if (array != null && array.length() > 0) {
                lists = new ArrayList<CommentInfo>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);

                    CommentInfo info = new CommentInfo();
                    info.setContent(obj.optString("content"));
                    info.setCreate_time(obj.optString("createTime"));
                    info.setId(obj.optString("id"));
                    info.setOrder_id(obj.optString("orderId"));
                    info.setSpeed(obj.optString("Time"));
                    info.setStar(obj.optString("grade"));
                    info.setTitle(obj.optString("salename"));
                    info.setBelong(obj.optString("belong"));
                    info.setLogo(obj.optString("logo"));
                    info.setGoods(obj.optString("goods"));
                    info.setDelivery(obj.optString("delivery"));
                    info.setGoodBQ(obj.optString("goodBQ"));
                    info.setDelBQ(obj.optString("delBQ"));
                    info.setCpDetail(obj.optString("cpDetail"));
                    info.setPhotoPath(obj.optString("photoPath"));
                    info.setPhotoPath2(obj.optString("photoPath2"));
                    info.setPhotoPath3(obj.optString("photoPath3"));
                    JSONArray arr = obj.optJSONArray("answers");
                    String answers = null;
                    ArrayList<CommentInfo.AnswerData> answerDatas = new ArrayList<CommentInfo.AnswerData>();
                    if (arr != null && arr.length() > 0) {
                        // arr.optInt(0) gives 0 when the first entry is an object, so the summary
                        // text comes from the first answer. With no answers, answerContent stays
                        // null and answerDatas is an empty list.
                        answers = arr.optJSONObject(arr.optInt(0)).optString("answerContent");
                        for (int j = 0; j < arr.length(); j++) {
                            JSONObject jObject = arr.optJSONObject(j);
                            // AnswerData is an inner class, so each one is created through a new
                            // CommentInfo instance.
                            CommentInfo.AnswerData data = (new CommentInfo()).new AnswerData();
                            data.answerContent = jObject.optString("answerContent");
                            data.answerId = jObject.optString("answerId");
                            data.answerUserName = jObject.optString("answerUserName");
                            data.createTime = jObject.optString("createTime");
                            answerDatas.add(data);
                        }
                    }
                    info.setAnswerContent(answers);
                    info.setAnswerDatas(answerDatas);
                    lists.add(info);
                }
            }
        }
        return lists;
    }

    /**
     * Returns null when the response is null or orderList is absent or empty. Both orderState and
     * cancelState read "cancelState".
     */
    private List<MyOrder> getOrderListByJSONObject(JSONObject response) {
        List<MyOrder> lists = null;
        if (response != null) {
            JSONArray array = response.optJSONArray("orderList");
            if (array != null && array.length() > 0) {
                lists = new ArrayList<MyOrder>();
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
                    // optDouble yields NaN and optInt yields 0 when the key is missing.
                    myOrder.setPrice(obj.optDouble("price"));
                    myOrder.setAddress(obj.optString("address"));
                    myOrder.setBelong(obj.optInt("belong"));
                    myOrder.setUserName(obj.optString("userName"));
                    myOrder.setCancelState(obj.optString("cancelState"));
                    myOrder.setMobile(obj.optString("mobile"));
                    myOrder.setDeliveryType(obj.optString("deliveryType"));
                    // Time left on a 30-minute window from creation, measured against the server's
                    // systemTime, with both times converted by Utils.getMilliseconds. For example,
                    // created at 10:00 with systemTime 10:12 gives 1,800,000 - 720,000 = 1,080,000
                    // ms (18 minutes).
                    myOrder.setCutOffDate(Utils.getMilliseconds(myOrder.getCreateTime())
                            + (30 * 60 * 1000) - Utils.getMilliseconds(myOrder.getSystemTime()));
                    lists.add(myOrder);
                }
            }
        }
        return lists;
    }

}
