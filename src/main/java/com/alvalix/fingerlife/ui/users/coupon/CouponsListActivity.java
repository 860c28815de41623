/*
 * Shows a user's coupons in one of two modes, chosen by the "operation" extra. With
 * "selectCoupon", the list arrives in the intent and refresh is off. A tap marks one usable
 * coupon, and the right title button returns it to the caller. Otherwise coupons are fetched from
 * the server page by page, with pull-to-refresh, load-more and an add button that opens
 * ActivationActivity and reloads after an activation. initView must run before setListener and
 * setOthers, because both read the views, operation and couponsList that it sets; server replies
 * come back through onSuccess, onFailure and dataError.
 */
package com.alvalix.fingerlife.ui.users.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CouponsListAdapter;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.ProgressWebViewActivity;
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

public class CouponsListActivity extends BaseActivity implements XListView.IXListViewListener, TitleViewListener,
        AdapterView.OnItemClickListener, HttpResponse
{
    private XListView xListView = null;
    private CouponsListAdapter couponsListAdapter = null;
    private TitleView tileView = null;

    private ArrayList<Coupons> couponsList = null;

    /**
     * Page count reported by the last successful response; onLoadMore stops requesting once
     * currentpage reaches it.
     */
    private int totalPage = 0;
    /**
     * Zero-based page index sent with each request; reset to 0 on refresh and after an activation.
     */
    private int currentpage = 0;

    /**
     * When true, the next successful response replaces the list contents; when false, the page is
     * appended.
     */
    private boolean isFresh = false;
    /**
     * Created only in server mode inside setOthers, so it stays null in select mode.
     */
    private Dialog loadingDialog = null;
    private UserInfo userInfo;

    private ImageView nodateimg = null;
    /**
     * Index into couponsList of the chosen coupon, or -1 for none; being public static it is
     * shared by every instance and visible to other classes, and initView resets it to -1 each
     * time the screen is built.
     */
    public static int currentSelectIndex = -1;
    private LinearLayout rule_layout;

    private String operation = ""; // 操作类型，如“selectCoupon”表示选择优惠券
    private String shopId = ""; // 当前所属商家
    private String belong = ""; // 优惠券所属商家

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_coupons_list);
        currentSelectIndex = -1;
        xListView = (XListView) this.findView(R.id.listView);
        tileView = (TitleView) this.findView(R.id.titleView);
        rule_layout = (LinearLayout) this.findView(R.id.rule_layout);

        userInfo = Utils.getUserLogin(CouponsListActivity.this);
        Intent intent = getIntent();
        if (intent != null)
        {
            operation = getIntent().getStringExtra("operation");
            shopId = getIntent().getStringExtra("shopId");

            // A missing shopId becomes "" so the value put into the result intent is a string
            // rather than null.
            if (shopId == null)
            {
                shopId = "";
            }

            if (operation != null && operation.equals("selectCoupon"))
            {
                if (couponsList == null)
                {
                    couponsList = new ArrayList<Coupons>();
                }
                else
                {
                    couponsList.clear();
                }
                couponsList = intent.getParcelableArrayListExtra("list");

                // Preselects the coupon the caller flagged with isSelected() == 1; if several are
                // flagged the last wins, e.g. flags at indexes 1 and 3 leave currentSelectIndex at
                // 3.
                for (int i = 0; i < couponsList.size(); i++)
                {
                    Coupons coupons = couponsList.get(i);
                    if (coupons.isSelected() == 1)
                    {
                        currentSelectIndex = i;
                    }
                }
            }
        }

        nodateimg = (ImageView) findViewById(R.id.nodateimg);
    }

    @Override
    public void setListener()
    {
        tileView.setOnClickListener(this);
        xListView.setOnItemClickListener(this);
        xListView.setXListViewListener(this);
        // Load-more starts disabled and is switched on only by onSuccess when the server reports
        // at least two pages.
        xListView.setPullLoadEnable(false);

        // In select mode the list is the caller's snapshot and no request is made, so
        // pull-to-refresh is turned off.
        if (operation != null && operation.equals("selectCoupon"))
        {

            xListView.setPullRefreshEnable(false);
        }
        else
        {
            xListView.setPullRefreshEnable(true);
        }

        rule_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CouponsListActivity.this, ProgressWebViewActivity.class);
                intent.putExtra("title", "优惠券使用规则");
                intent.putExtra("url", "http://www.couponsite.example/wapUser/toUserAgreement5");
                startActivity(intent);
            }
        });
    }

    @Override
    public void setOthers()
    {
        // belong is stamped onto every coupon parsed in dealWithRetrunJson.
        belong = this.getIntent().getStringExtra("belong");
        if (operation != null && operation.equals("selectCoupon"))
        {
            tileView.getTitleButton(1).setVisibility(View.VISIBLE);
            tileView.getTitleButton(1).setText("确定");
        }
        else
        {
            tileView.setButtonText(true, "添加");
        }

        // In server mode initView never assigns couponsList, so an empty list is created here and
        // filled later by onSuccess; in select mode it already holds the intent's coupons.
        if (couponsList == null)
        {
            couponsList = new ArrayList<Coupons>();
        }
        couponsListAdapter = new CouponsListAdapter(this, couponsList);
        xListView.setAdapter(couponsListAdapter);
        couponsListAdapter.notifyDataSetInvalidated();

        // Only server mode fetches; the wait dialog is shown before the first request and
        // dismissed by whichever callback answers.
        if (operation == null || !operation.equals("selectCoupon"))
        {
            if (loadingDialog != null)
            {
                loadingDialog.show();
            }
            else
            {
                loadingDialog = Utils.showWaitDialog(CouponsListActivity.this);
            }
            getCouponsList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 is the one used when ActivationActivity is started from the right title
        // button; a result with isAct true reloads from page 0 and replaces the list.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            if (data.getBooleanExtra("isAct", false))
            {
                isFresh = true;
                currentpage = 0;
                getCouponsList();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the request from the logged-in user's id and currentpage and passes this activity as
     * the response listener, so the answer arrives in onSuccess, onFailure or dataError. If
     * building the request throws, the exception is only printed and no callback follows.
     */
    private void getCouponsList()
    {
        try
        {
            ZApplication.useHttp(this, HttpRequesterUtil.getCoupons(userInfo.getUserId(), currentpage),
                    "http://www.couponsite.example/userInfo/1210",
                    new HttpResponseHandler("http://www.couponsite.example/userInfo/1210", this, this));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void addActivity()
    {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onTitleClick(View view)
    {
        switch (view.getId())
        {
            case R.id.left_button:
                // 返回
                finish();
                break;
            case R.id.right_button:
                // 1.激活
                // 2.确定
                if (operation != null && operation.equals("selectCoupon"))
                {
                    if (currentSelectIndex > -1)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("couponsId", couponsList.get(currentSelectIndex).getCouponsId());
                        intent.putExtra("couponsName", couponsList.get(currentSelectIndex).getCouponsName());
                        intent.putExtra("faceValue", couponsList.get(currentSelectIndex).getFacevalue());
                        intent.putExtra("shopId", shopId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    else
                    {
                        Intent intent = new Intent();
                        intent.putExtra("shopId", shopId);
                        intent.putExtra("couponsId", "0");
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
                else
                {
                    // In server mode the button opens activation with request code 1, which
                    // onActivityResult checks.
                    Intent intent = new Intent(CouponsListActivity.this, ActivationActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Only select mode reacts to taps, using the row id as the list index. Tapping the chosen
        // row clears the choice; another row is chosen only when its status is 0, so with
        // currentSelectIndex 2, tapping row 4 with status 1 keeps 2.
        if (operation != null && operation.equals("selectCoupon"))
        {
            if (currentSelectIndex == id)
            {
                currentSelectIndex = -1;
            }
            else
            {
                tileView.getTitleButton(1).setVisibility(View.VISIBLE);
                Coupons coupons = couponsList.get((int) id);
                if (coupons.getStatus() == 0)
                {
                    currentSelectIndex = (int) id;
                }
                LLog.d("当前选中", coupons.getCouponsNo() + ".." + currentSelectIndex);
            }
            couponsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh()
    {
        isFresh = true;
        currentpage = 0;
        getCouponsList();
    }

    @Override
    public void onLoadMore()
    {
        // currentpage is incremented before the check, so with totalPage 3 the pulls request pages
        // 1 and 2, and the third pull (currentpage 3) shows the all-loaded toast and disables
        // load-more instead of requesting.
        isFresh = false;
        currentpage++;
        if (totalPage <= currentpage)
        {
            xListView.setPullLoadEnable(false);
            Utils.toastError(this, R.string.load_more_all);
        }
        else
        {
            xListView.setPullLoadEnable(true);
            getCouponsList();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action)
    {
        Utils.dismissWaitDialog(loadingDialog);
        try
        {
            // Only a result of "1200" touches the list; any other result leaves it as is, though
            // the dialog and pull indicators are still stopped.
            if (response.getString("result").equals("1200"))
            {
                totalPage = response.getInt("totalPage");
                ArrayList<Coupons> couponlists = new ArrayList<Coupons>();
                couponlists = dealWithRetrunJson(response);
                if (couponlists != null && couponlists.size() > 0)
                {
                    // A refresh empties couponsList in place and refills it before setting the
                    // adapter again; a load-more appends the page and notifies.
                    if (isFresh)
                    {
                        if (couponsList != null)
                        {
                            couponsList.removeAll(couponsList);
                            couponsList.addAll(couponlists);
                            xListView.setAdapter(couponsListAdapter);
                        }
                    }
                    else
                    {
                        couponsList.addAll(couponlists);
                        couponsListAdapter.notifyDataSetChanged();
                    }
                    nodateimg.setVisibility(View.GONE);
                    // Load-more is enabled only when the server reports two or more pages, e.g.
                    // totalPage 1 keeps it off.
                    if (totalPage < 2)
                    {
                        xListView.setPullLoadEnable(false);
                    }
                    else
                    {
                        xListView.setPullLoadEnable(true);
                    }
                }
                else
                {
                    // A null or empty parsed page shows the no-data image and disables load-more;
                    // on a refresh the old items are cleared too.
                    if (isFresh && couponsList != null)
                    {
                        couponsList.clear();
                        couponsListAdapter.notifyDataSetChanged();
                    }
                    nodateimg.setVisibility(View.VISIBLE);
                    xListView.setPullLoadEnable(false);
                }

            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Reached after the JSONException catch as well, so a malformed reply still stops the
        // refresh and load-more indicators.
        stopLoad();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action)
    {
        // A failed request dismisses the dialog, disables load-more and stops the indicators,
        // leaving the current list untouched.
        Utils.dismissWaitDialog(loadingDialog);
        xListView.setPullLoadEnable(false);
        stopLoad();
    }

    @Override
    public void dataError(int result, JSONObject response)
    {
        if (loadingDialog.isShowing()) Utils.dismissWaitDialog(loadingDialog);
        xListView.setPullLoadEnable(false);
        stopLoad();
    }

    private void stopLoad()
    {
        xListView.stopLoadMore();
        xListView.stopRefresh();
    }

    /**
     * Converts the response's "couponsList" array into Coupons; returns null, not an empty list,
     * when the response is null or the array is missing or empty, which onSuccess treats as no
     * data.
     */
    private ArrayList<Coupons> dealWithRetrunJson(JSONObject response)
    {
        ArrayList<Coupons> lists = null;
        Coupons coupons = null;
        if (response != null)
        {
            JSONArray jsonArray = null;
            JSONObject jsonObject = null;
            LLog.e("获取优惠券……………………", response.toString());
            jsonArray = response.optJSONArray("couponsList");
            if (jsonArray != null && jsonArray.length() > 0)
            {
                lists = new ArrayList<Coupons>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // Fields missing from an entry fall back to the org.json opt defaults: "" for
                    // strings, 0 for ints and NaN for facevalue; the key "isOverLay" feeds
                    // setOverlay.
                    jsonObject = jsonArray.optJSONObject(i);
                    coupons = new Coupons();
                    coupons.setCouponsId(jsonObject.optString("couponsId"));
                    coupons.setFacevalue(jsonObject.optDouble("facevalue"));
                    coupons.setStatus(jsonObject.optInt("status"));
                    coupons.setType(jsonObject.optInt("type"));
                    coupons.setOutDate(jsonObject.optInt("outDate"));
                    coupons.setMincharge(jsonObject.optInt("mincharge"));
                    coupons.setIsact(jsonObject.optInt("isact"));
                    coupons.setCouponsNo(jsonObject.optString("couponsNo"));
                    coupons.setCouponsName(jsonObject.optString("couponsName"));
                    coupons.setBeginTime(jsonObject.optString("beginTime"));
                    coupons.setEndTime(jsonObject.optString("endTime"));
                    coupons.setOverlay(jsonObject.optInt("isOverLay"));
                    coupons.setBelong(belong);
                    lists.add(coupons);
                }
            }
        }
        return lists;
    }
}
