/*
 * Shows the signed-in user's coupons in two tabs, unused and used, loaded page by page from the
 * server into a single shared list. Tab switches, pull-to-refresh, load-more and a successful
 * activation each reset or advance currentpage and isFresh, then call getCouponsList. onSuccess
 * parses the reply with dealWithRetrunJson and either replaces couponsList or appends to it,
 * depending on isFresh. Both list views share one adapter and one backing list, so only the
 * current tab's content is ever held. isUnusedTab decides which coupon type is requested and which
 * list's load state is updated; tapping an unused coupon opens the merchant page that matches its
 * belong value.
 */
package com.alvalix.fingerlife.ui.users.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CouponsListAdapter;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.ProgressWebViewActivity;
import com.alvalix.fingerlife.ui.high.HighGradeMenuActivity;
import com.alvalix.fingerlife.ui.market.MarketMenuActivity;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：ActivityAllCouponsList
 */
public class ActivityAllCouponsList extends BaseActivity implements XListView.IXListViewListener, TitleViewListener, HttpResponse, AdapterView.OnItemClickListener {

    /**
     * List shown under the "unUsed" tab; it is the only list with the footer and the item-click
     * handler.
     */
    private XListView xListView = null;

    /**
     * List shown under the "used" tab; it uses the same adapter as xListView.
     */
    private XListView usedListView = null;

    /**
     * Single adapter over couponsList, set on both lists, so clearing or filling couponsList
     * changes whichever tab is visible.
     */
    private CouponsListAdapter couponsListAdapter = null;

    private TitleView tileView = null;

    /**
     * Backing list for the adapter, created in setOthers if still null; onSuccess and the tab
     * listener clear it or add to it in place rather than replacing it.
     */
    private ArrayList<Coupons> couponsList = null;

    /**
     * Page count from the last successful reply; onLoadMore compares it with currentpage to decide
     * whether another request is sent.
     */
    private int totalPage = 0;

    /**
     * Zero-based page index sent with each request; it is reset to 0 on refresh, on tab change and
     * after activation.
     */
    private int currentpage = 0;

    /**
     * True when the next reply should replace couponsList, false when it should be appended after
     * the rows already shown.
     */
    private boolean isFresh = false;

    /**
     * Created on the first load and reused afterwards, shown again rather than rebuilt on later
     * loads.
     */
    private Dialog loadingDialog = null;

    private ImageView nodateimg = null;

    private TabHost tabHost;

    /**
     * Content part of the footer; its height is set to 0 to hide it and to WRAP_CONTENT to show
     * it.
     */
    private View mContentView;

    private UserInfo userInfo;

    // 列表底部布局
    private View footerViewnew;

    private TextView outdate;

    // 操作 界面进入名
    private String operation = "";

    // 商家ID
    private String shopId = "";

    // 当前标签
    private boolean isUnusedTab = true;

    /**
     * Both layouts open the same rules web page, one for each tab.
     */
    private LinearLayout rule_layout, rule_layout1;

    @Override
    public void initView() {
        // Two tabs are built from the minitab layout and bound to unused_layout and used_layout
        // under the tags "unUsed" and "used", which the tab listener later compares against.
        setContentView(R.layout.activity_tab_coupons_list);
        RelativeLayout tab01 = generateTabButton(this, "未使用");
        RelativeLayout tab02 = generateTabButton(this, "已使用");
        tabHost = (TabHost) findViewById(R.id.tabhost);
        xListView = (XListView) findView(R.id.unlistView);
        usedListView = (XListView) findView(R.id.listView);
        tileView = (TitleView) findView(R.id.titleView);
        rule_layout = (LinearLayout) findView(R.id.rule_layout);
        rule_layout1 = (LinearLayout) findView(R.id.rule_layout1);
        userInfo = Utils.getUserLogin(this);
        nodateimg = (ImageView) findViewById(R.id.nodateimg);
        outdate = (TextView) findView(R.id.outdate);
        // 初试化 tab
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("unUsed").setIndicator(tab01).setContent(R.id.unused_layout));
        tabHost.addTab(tabHost.newTabSpec("used").setIndicator(tab02).setContent(R.id.used_layout));
        initTabHost(tabHost);
        // Matches tab 0 being current after setup, so the first request asks for unused coupons.
        isUnusedTab = true;

        // Footer view is inflated here but only attached to xListView in setOthers; tapping it
        // opens CouponsOutDateListActivity.
        footerViewnew = LayoutInflater.from(this).inflate(R.layout.xlistview_footer_new, null);
        mContentView = footerViewnew.findViewById(R.id.xlistview_footer_content);
        footerViewnew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityAllCouponsList.this, CouponsOutDateListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 导航按钮
     *
     * @param pContext 上下文
     * @param title tab标题
     * @return 返回按钮
     */
    public RelativeLayout generateTabButton(Context pContext, String title) {
        // Inflates one tab indicator, sets its label height from order_tabhost_height and starts
        // it in the unselected colour; initTabHost and updateTab recolour it later.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(pContext).inflate(R.layout.minitab, null);
        TextView xq = (TextView) view.findViewById(R.id.tab_label);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) xq.getLayoutParams();
        param.height = (int) pContext.getResources().getDimension(R.dimen.order_tabhost_height);
        xq.setLayoutParams(param);
        xq.setText(title);
        xq.setTextColor(pContext.getResources().getColor(R.color.tab_bar_unselect));
        return view;
    }

    // 初始化Tab
    private void initTabHost(TabHost tabHost) {
        // Colours only the first tab's label as selected, so the initial look matches tab 0 being
        // current.
        if (tabHost.getTabWidget().getChildCount() > 0) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tab_label);
            tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
        }
    }

    // tabhost 切换
    private void updateTab(final TabHost tabHost) {
        // Walks every tab label, giving the current tab the selected colour and every other tab
        // the unselected one.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_label);
            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(getResources().getColor(R.color.tab_bar_select));
            } else {
                tv.setTextColor(getResources().getColor(R.color.tab_bar_unselect));
            }
        }
    }

    @Override
    public void setListener() {
        // 设置标题的监听
        tileView.setOnClickListener(this);
        // 设置listview的监听
        xListView.setXListViewListener(this);
        // Load-more starts off on both lists and is switched on only by onSuccess or onLoadMore
        // once paging information is known.
        xListView.setPullLoadEnable(false);
        usedListView.setXListViewListener(this);
        usedListView.setPullLoadEnable(false);
        // 优惠选择使用
        xListView.setOnItemClickListener(this);
        // In "selectCoupon" mode the unused list cannot be pulled to refresh; in any other mode it
        // can.
        if (operation != null && operation.equals("selectCoupon")) {
            xListView.setPullRefreshEnable(false);
        } else {
            xListView.setPullRefreshEnable(true);
        }

        rule_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityAllCouponsList.this, ProgressWebViewActivity.class);
                intent.putExtra("title", "优惠券使用规则");
                intent.putExtra("url", "http://www.coupon-shop.example/wapUser/toUserAgreement5");
                startActivity(intent);
            }
        });

        rule_layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityAllCouponsList.this, ProgressWebViewActivity.class);
                intent.putExtra("title", "优惠券使用规则");
                intent.putExtra("url", "http://www.coupon-shop.example/wapUser/toUserAgreement5");
                startActivity(intent);
            }
        });
        // Each tab change empties the shared list, requests page 0 of the newly selected type and
        // recolours the labels. It calls couponsListAdapter directly, so setOthers must have
        // created the adapter before any tab change fires.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                tabHost.setCurrentTabByTag(tabId);
                // Resetting paging and setting isFresh makes the coming reply replace the list
                // instead of being appended to rows of the other tab.
                currentpage = 0;
                isFresh = true;
                if (couponsList != null) {
                    couponsList.clear();
                }
                couponsListAdapter.notifyDataSetChanged();
                if ("unUsed".equals(tabId)) {
                    isUnusedTab = true;
                } else if ("used".equals(tabId)) {
                    isUnusedTab = false;
                }
                // Reuses the existing wait dialog when there is one; otherwise Utils creates and
                // keeps a new one.
                if (loadingDialog != null)
                    loadingDialog.show();
                else
                    loadingDialog = Utils.showWaitDialog(ActivityAllCouponsList.this);
                getCouponsList();
                updateTab(tabHost);
            }
        });
    }

    @Override
    public void setOthers() {

        // Outside "selectCoupon" mode the title's right button reads "添加", and in onTitleClick it
        // opens ActivationActivity.
        if (operation != null && operation.equals("selectCoupon")) {
            tileView.getTitleButton(1).setVisibility(View.GONE);
        } else
            tileView.setButtonText(true, "添加");

        if (couponsList == null)
            couponsList = new ArrayList<Coupons>();

        // Footer goes only on the unused list, so the used tab never shows the footer link.
        xListView.addFooterView(footerViewnew);
        couponsListAdapter = new CouponsListAdapter(this, couponsList);
        couponsListAdapter.setLookupAllCoupons(true);
        xListView.setAdapter(couponsListAdapter);
        usedListView.setAdapter(couponsListAdapter);
        // Both lists get the same adapter; in "selectCoupon" mode no first request is sent here,
        // so the list stays empty until a tab change or refresh.
        couponsListAdapter.notifyDataSetInvalidated();
        if (operation == null || !operation.equals("selectCoupon")) {
            if (loadingDialog != null)
                loadingDialog.show();
            else
                loadingDialog = Utils.showWaitDialog(this);
            getCouponsList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the right title button. Only a reply whose "isAct" extra is
        // true reloads page 0, replacing the list with fresh data.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("isAct", false)) {
                isFresh = true;
                currentpage = 0;
                getCouponsList();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取用户优惠券列表
     */
    private void getCouponsList() {
        // Unused tab asks for type "0", used tab for type "1"; the same page index and handler URL
        // are used for both.
        String couponsType = null;
        if (isUnusedTab) {
            couponsType = "0";
        } else {
            couponsType = "1";
        }

        try {
            // Reply arrives through HttpResponseHandler at onSuccess, onFailure or dataError. If
            // building the request throws, the exception is only printed and no request is sent.
            ZApplication.useHttp(ActivityAllCouponsList.this, HttpRequesterUtil.getCouponsByType(userInfo.getUserId(), currentpage, couponsType), "http://www.coupon-shop.example/userInfo/1210", new HttpResponseHandler("http://www.coupon-shop.example/userInfo/1210", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addActivity() {
        // 添加activity
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onTitleClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.right_button:
                // Opened for a result so onActivityResult can reload the list after a coupon has
                // been activated.
                Intent intent = new Intent(ActivityAllCouponsList.this, ActivationActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onRefresh() {

        // Hides the footer content before reloading; onSuccess shows it again once the last page
        // has been reached.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        lp.height = 0;
        mContentView.setLayoutParams(lp);
        isFresh = true;
        currentpage = 0;
        getCouponsList();
    }

    @Override
    public void onLoadMore() {
        // currentpage is advanced before the check and stays advanced even when no request goes
        // out. For example, with totalPage 3 and currentpage 1 the value becomes 2, 3 <= 2 is
        // false and page 2 is fetched; on the next call it becomes 3, 3 <= 3 is true, load-more is
        // turned off and a toast is shown.
        isFresh = false;
        currentpage += 1;

        if (totalPage <= currentpage) {
            if (isUnusedTab) {
                xListView.setPullLoadEnable(false);
            } else {
                usedListView.setPullLoadEnable(false);
            }

            Utils.toastError(this, R.string.load_more_all);
        } else {
            if (isUnusedTab) {
                xListView.setPullLoadEnable(true);
            } else {
                usedListView.setPullLoadEnable(true);
            }
            getCouponsList();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String requestUrl) {
        // Any failure turns load-more off on the current tab's list and stops its spinners, but
        // leaves the rows already shown unchanged.
        Utils.dismissWaitDialog(loadingDialog);
        if (isUnusedTab)
            xListView.setPullLoadEnable(false);
        else
            usedListView.setPullLoadEnable(false);
        stopLoad();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int requestCode, String requestUrl) {
        Utils.dismissWaitDialog(loadingDialog);
        try {
            // Only a "result" of "1200" updates paging and rows; any other value skips straight to
            // checkData and stopLoad.
            if (response.getString("result").equals("1200")) {

                totalPage = response.getInt("totalPage");
                ArrayList<Coupons> tempList = dealWithRetrunJson(response);
                if (tempList != null && tempList.size() > 0) {

                    // A refresh replaces every row with the new page, while a load-more appends to
                    // the rows that are already there.
                    if (isFresh) {
                        if (couponsList != null) {
                            couponsList.clear();
                            couponsList.addAll(tempList);
                            couponsListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        couponsList.addAll(tempList);
                        couponsListAdapter.notifyDataSetChanged();
                    }

                    // 15个以下不加载显示更多
                    if (totalPage < 2) {
                        if (isUnusedTab)
                            xListView.setPullLoadEnable(false);
                        else
                            usedListView.setPullLoadEnable(false);
                    } else {
                        if (isUnusedTab)
                            xListView.setPullLoadEnable(true);
                        else
                            usedListView.setPullLoadEnable(true);
                    }

                    // Assumes 15 rows per page: fewer rows than (currentpage + 1) * 15 means the
                    // last page was short. For example, on page index 1 with 22 rows, 22 < 30, so
                    // load-more is turned off.
                    if (couponsList.size() < (currentpage + 1) * 15) {
                        if (isUnusedTab)
                            xListView.setPullLoadEnable(false);
                        else
                            usedListView.setPullLoadEnable(false);
                    }
                } else {

                    // Empty page: a refresh clears the old rows so that checkData can show the
                    // empty image, and load-more is turned off.
                    if (isFresh) {
                        couponsList.clear();
                        couponsListAdapter.notifyDataSetChanged();
                    }
                    if (isUnusedTab)
                        xListView.setPullLoadEnable(false);
                    else
                        usedListView.setPullLoadEnable(false);
                }

                // On the last page index the footer content is shown; on every other page it is
                // collapsed to zero height. For example, with totalPage 4, page index 3 shows it
                // and page index 2 hides it.
                if (currentpage == totalPage - 1) {
                    if (isUnusedTab)
                        xListView.setPullLoadEnable(false);
                    else
                        usedListView.setPullLoadEnable(false);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    mContentView.setLayoutParams(lp);

                } else {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
                    lp.height = 0;
                    mContentView.setLayoutParams(lp);
                }

                // With no pages at all the footer content is shown as well, since currentpage 0
                // does not equal totalPage - 1, which is -1.
                if (totalPage == 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    mContentView.setLayoutParams(lp);
                }
            }
            // Runs for every reply that parses, including ones that do not have result "1200", so
            // the empty-state image matches whatever couponsList now holds.
            Utils.checkData(couponsList, nodateimg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Ends the pull-to-refresh and load-more animations even when JSON parsing has thrown.
        stopLoad();
    }

    @Override
    public void dataError(int statusCode, JSONObject response) {
        if (loadingDialog.isShowing()) {
            Utils.dismissWaitDialog(loadingDialog);
        }
        // Only the list on the current tab is changed here.
        if (isUnusedTab)
            xListView.setPullLoadEnable(false);
        else
            usedListView.setPullLoadEnable(false);
        stopLoad();
    }

    /**
     * Stops only the current tab's list, since only that list can have started a refresh or
     * load-more.
     */
    private void stopLoad() {
        if (isUnusedTab) {
            xListView.stopLoadMore();
            xListView.stopRefresh();
        } else {
            usedListView.stopLoadMore();
            usedListView.stopRefresh();
        }
    }

    /**
     * Returns null, not an empty list, when the response is null or "couponsList" is missing or
     * empty; onSuccess treats null the same as an empty page.
     */
    private ArrayList<Coupons> dealWithRetrunJson(JSONObject response) {

        ArrayList<Coupons> coupList = null;
        if (response != null) {
            LLog.d("获取优惠券……………………", response.toString());
            JSONArray array = response.optJSONArray("couponsList");

            if (array != null && array.length() > 0) {
                coupList = new ArrayList<Coupons>();
                for (int i = 0, length = array.length(); i < length; i++) {
                    // optString, optInt and optDouble never throw on missing keys; they fall back
                    // to "", 0 and NaN.
                    JSONObject obj = array.optJSONObject(i);
                    Coupons coupons = new Coupons();
                    coupons.setCouponsId(obj.optString("couponsId"));
                    coupons.setFacevalue(obj.optDouble("facevalue"));
                    coupons.setStatus(obj.optInt("status"));
                    coupons.setType(obj.optInt("type"));
                    coupons.setOutDate(obj.optInt("outDate"));
                    coupons.setMincharge(obj.optInt("mincharge"));
                    // 是否激活
                    coupons.setIsact(obj.optInt("isact"));
                    coupons.setCouponsNo(obj.optString("couponsNo"));
                    coupons.setCouponsName(obj.optString("couponsName"));
                    coupons.setBeginTime(obj.optString("beginTime"));
                    coupons.setEndTime(obj.optString("endTime"));
                    coupons.setBelong(obj.optString("belong"));
                    coupons.setCafeteriaId(obj.optString("cafeteriaId"));
                    coupons.setIsBook(obj.optString("isBook"));
                    coupons.setOverlay(obj.optInt("isOverLay"));
                    coupList.add(coupons);

                }
            }
        }
        return coupList;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is never handled, so item clicks only act from position 1 onwards.
        if (position != 0) {
            Coupons coupons = (Coupons) parent.getItemAtPosition(position);

            // 未使用的优惠券按所属类别跳转到对应商家
            if (coupons.getBelong() != null && !coupons.getBelong().equals("") && isUnusedTab) {
                // belong 1, 5, 6 and 7 open MenuActivity, 2 opens HighGradeMenuActivity and 9
                // opens MarketMenuActivity. Any other value does nothing, and each case also needs
                // a cafeteriaId that is not blank.
                switch (Integer.valueOf(coupons.getBelong())) {
                    case 1:
                        if (coupons.getCafeteriaId() != null && coupons.getCafeteriaId().trim().length() > 0) {
                            Intent intent = new Intent(ActivityAllCouponsList.this, MenuActivity.class);
                            TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                            takeOutMerchant.setId(coupons.getCafeteriaId());
                            intent.putExtra("TakeOutMerchant", takeOutMerchant);
                            // Passes the numeric belong as "category" so the opened menu knows
                            // which kind of merchant the id refers to.
                            intent.putExtra("category", Integer.valueOf(coupons.getBelong()));
                            startActivity(intent);
                        }
                        break;
                    case 5:
                        if (coupons.getCafeteriaId() != null && coupons.getCafeteriaId().trim().length() > 0) {
                            Intent intent = new Intent(ActivityAllCouponsList.this, MenuActivity.class);
                            TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                            takeOutMerchant.setId(coupons.getCafeteriaId());
                            intent.putExtra("TakeOutMerchant", takeOutMerchant);
                            intent.putExtra("category", Integer.valueOf(coupons.getBelong()));
                            startActivity(intent);

                        }
                        break;
                    case 6:
                        if (coupons.getCafeteriaId() != null && coupons.getCafeteriaId().trim().length() > 0) {
                            Intent intent = new Intent(ActivityAllCouponsList.this, MenuActivity.class);
                            TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                            takeOutMerchant.setId(coupons.getCafeteriaId());
                            intent.putExtra("TakeOutMerchant", takeOutMerchant);
                            intent.putExtra("category", Integer.valueOf(coupons.getBelong()));
                            startActivity(intent);

                        }
                        break;
                    case 7:
                        if (coupons.getCafeteriaId() != null && coupons.getCafeteriaId().trim().length() > 0) {
                            Intent intent = new Intent(ActivityAllCouponsList.this, MenuActivity.class);
                            TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                            takeOutMerchant.setId(coupons.getCafeteriaId());
                            intent.putExtra("TakeOutMerchant", takeOutMerchant);
                            intent.putExtra("category", Integer.valueOf(coupons.getBelong()));
                            startActivity(intent);

                        }
                        break;
                    case 2:
                    {
                        if (coupons.getCafeteriaId() != null && coupons.getCafeteriaId().trim().length() > 0) {
                            Intent intent = new Intent(ActivityAllCouponsList.this, HighGradeMenuActivity.class);
                            // This case alone passes a HighGradeTakeout under the
                            // "HighGradeTakeout" key instead of a TakeOutMerchant.
                            HighGradeTakeout takeOutMerchant = new HighGradeTakeout();
                            takeOutMerchant.setId(coupons.getCafeteriaId());
                            intent.putExtra("HighGradeTakeout", takeOutMerchant);
                            intent.putExtra("category", Integer.valueOf(coupons.getBelong()));
                            startActivity(intent);

                        }
                    }
                    break;
                    case 9: {
                        if (coupons.getCafeteriaId() != null && coupons.getCafeteriaId().trim().length() > 0) {
                            // Market coupons use the same TakeOutMerchant extra as the takeout
                            // cases but open MarketMenuActivity.
                            Intent intent = new Intent(ActivityAllCouponsList.this, MarketMenuActivity.class);
                            TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                            takeOutMerchant.setId(coupons.getCafeteriaId());
                            intent.putExtra("TakeOutMerchant", takeOutMerchant);
                            intent.putExtra("category", Integer.valueOf(coupons.getBelong()));
                            startActivity(intent);

                        }
                    }
                    break;
                }
            }
        }
    }
}
