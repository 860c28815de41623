/*
 * Shows one group-purchase product. initView binds the layout's views, setListener wires the
 * buttons, and setOthers calls loadData. loadData posts a detail request for the productId extra
 * and, on a "000" reply, parses the product into mDetail and fills the screen through
 * setDataToView. mDetail is the state most handlers read: until a reply sets it, the phone, map
 * and share actions do nothing. The favourite button toggles through addFavor or deleteFavor,
 * which keep mDetail's collect value in step with the server and redraw the icon through
 * checkIsFavor.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.DetailOtherMallListAdapter;
import com.alvalix.fingerlife.adapter.GroupBuyTaoCanListAdapter;
import com.alvalix.fingerlife.entity.MallProductDetail;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.common.ProgressWebViewActivity;
import com.alvalix.fingerlife.ui.deprecated.OtherShopActivity;
import com.alvalix.fingerlife.ui.deprecated.SiteMapActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.users.CommentListActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.JsonUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.LinearLayoutForListView;
import com.alvalix.fingerlife.view.OrderView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 商品详情
 */
public class MallDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Created on the first request and re-shown on later ones, so loadData, addFavor and
     * deleteFavor share one wait dialog instead of creating a new one each time.
     */
    private Dialog loadingDialog;
    private IconTitleView titleView;
    /**
     * Favourite toggle taken from the title view; checkIsFavor sets its background to show whether
     * the product is saved.
     */
    private ImageButton favor_btn;
    /**
     * Copy of the price and buy bar at the top, shown or hidden by the OrderView callbacks
     * registered in initView.
     */
    private View topprice_buy_bar;

    /**
     * Holds the notice page, or the detail page when the product type is not "1".
     */
    private WebView taocan_webView;

    private WebView buyKnow_ebView;

    private LinearLayout taocan_1_layout;
    private LinearLayout taocan_2_layout;
    private TextView taocan_newPrice;
    private TextView taocan_oldPrice;
    private ImageView img_tui;
    private ImageView img_guo;

    private TextView text_tui;
    private TextView text_guo;
    private TextView price;
    private TextView old_price;
    /**
     * 商品名称
     */
    private TextView name;
    /**
     * 商品描述
     */
    private TextView descraption;
    /**
     * 其他商店
     */
    private LinearLayoutForListView other_listView;
    /**
     * 地址
     */
    private TextView site;
    /**
     * 电话
     */
    private TextView phone;

    /**
     * 电话
     */
    private RelativeLayout phone_btn;
    /**
     * 地址
     */
    private RelativeLayout site_btn;
    /**
     * 图文详情
     */
    private RelativeLayout imgTextDetail_btn;
    private Button buy_btn;
    /**
     * Product parsed from the detail reply. It is null until loadData succeeds, and the click
     * handlers that read it check for null first.
     */
    private MallProductDetail mDetail;
    private DetailOtherMallListAdapter other_adapter;

    private LinearLayout detail_layout;
    private LinearLayout scroll_layout;
    /**
     * Keys the detail and add-favourite requests and is forwarded to the pay, other-shop and
     * comment screens.
     */
    private String productId;
    private String iconUrl;
    private RatingBar ratingBar;

    private TextView commentNum;

    private Button buy_topbar_btn;

    //topbar
    private TextView topbar_price;
    private TextView topbar_old_price;

    private LinearLayoutForListView taocan_listView;
    private GroupBuyTaoCanListAdapter taoCanListAdapter;

    @Override
    public void initView() {
        setContentView(R.layout.mall_detail_activity);
        productId = getIntent().getStringExtra("productId");
        iconUrl = getIntent().getStringExtra("iconUrl");
        topprice_buy_bar = findView(R.id.topprice_buy_bar);

        titleView = (IconTitleView) findViewById(R.id.titleView);
        // Index 2 of the title view's buttons is used as the favourite toggle; its background is
        // later switched between ic_fav and ic_fav_press.
        favor_btn = titleView.getTitleButton(2);
        OrderView refreshableView = (OrderView) findViewById(R.id.orderview);
        // OrderView is given the in-page price bar and the scroller; its two callbacks show or
        // hide the duplicate bar at the top.
        refreshableView.setStayView(findViewById(R.id.price_buy_bar), (ScrollView) findViewById(R.id.scroller),
                new OrderView.StayViewListener() {
                    @Override
                    public void onStayViewShow() {
                        topprice_buy_bar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStayViewGone() {
                        topprice_buy_bar.setVisibility(View.GONE);
                    }
                });

        detail_layout = (LinearLayout) findViewById(R.id.mall_detail_layout);
        scroll_layout = (LinearLayout) findViewById(R.id.mall_detail_top_scroll_layout);
        buyKnow_ebView = (WebView) findViewById(R.id.buyneed_tokonw_webview);
        // Returning true after loading the url in the same view keeps links opened from the
        // purchase notes inside this WebView instead of handing them to another app.
        buyKnow_ebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        taocan_webView = (WebView) findViewById(R.id.taocan_webview);
        taocan_1_layout = (LinearLayout) findViewById(R.id.mall_detail_taocan_1);
        taocan_2_layout = (LinearLayout) findViewById(R.id.mall_detail_taocan_2);
        taocan_listView = (LinearLayoutForListView) findViewById(R.id.linearlayout_forlistview_taocan);
        taocan_newPrice = (TextView) findViewById(R.id.mall_detail_tacan_new_price);
        taocan_oldPrice = (TextView) findViewById(R.id.mall_detail_tacan_old_price);
        img_tui = (ImageView) findViewById(R.id.mall_detail_img_tui);
        img_guo = (ImageView) findViewById(R.id.mall_detail_img_guo);
        // Both refund icons are routed to this activity's onClick, which opens the same refund
        // explanation page for either one.
        img_tui.setOnClickListener(this);
        img_guo.setOnClickListener(this);

        text_tui = (TextView) findViewById(R.id.mall_detail_text_tui);
        text_guo = (TextView) findViewById(R.id.mall_detail_text_guo);
        price = (TextView) findViewById(R.id.newPrice);
        old_price = (TextView) findViewById(R.id.oldPrice);
        old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // The struck-through original price starts hidden, and nothing in this class makes it
        // visible again; the same holds for the top-bar copy.
        old_price.setVisibility(View.GONE);

        topbar_price = (TextView) findViewById(R.id.topbar_newPrice);
        topbar_old_price = (TextView) findViewById(R.id.topbar_oldPrice);
        topbar_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        topbar_old_price.setVisibility(View.GONE);

        name = (TextView) findViewById(R.id.mall_detail_name);
        descraption = (TextView) findViewById(R.id.mall_detail_descraption);
        other_listView = (LinearLayoutForListView) findViewById(R.id.linearlayoutforlistview);
        site = (TextView) findViewById(R.id.mall_detail_site);
        phone = (TextView) findViewById(R.id.mall_detail_phone);
        imgTextDetail_btn = (RelativeLayout) findViewById(R.id.mall_detail_imgtext_detail);
        site_btn = (RelativeLayout) findViewById(R.id.mall_detail_site_btn);
        phone_btn = (RelativeLayout) findViewById(R.id.mall_detail_phone_btn);
        buy_btn = (Button) findViewById(R.id.buy_btn);

        //topbar
        buy_topbar_btn = (Button) findViewById(R.id.topbar_buy_btn);

        ratingBar = (RatingBar) findViewById(R.id.mall_detail_star);
        commentNum = (TextView) findViewById(R.id.mall_detail_star_comment_num);

    }

    @Override
    public void setListener() {
        // mDetail is read when the button is tapped, not when the listener is wired, so a tap
        // before the reply still opens the page, just without a url extra.
        imgTextDetail_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MallDetailActivity.this, ProgressWebViewActivity.class);
                intent.putExtra("title", "图文详情");
                if (mDetail != null)
                    intent.putExtra("url", "http://www.mall-app.example/shop/" + mDetail.getDetail());
                startActivity(intent);
            }
        });

        phone_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mDetail == null) {
                    return;
                }
                // getPhone is the number dialled, while the text on screen comes from getPhones in
                // setDataToView.
                Utils.dial(MallDetailActivity.this, mDetail.getPhone());
            }
        });
        site_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mDetail == null) {
                    return;
                }
                Intent intent = new Intent(MallDetailActivity.this, SiteMapActivity.class);
                intent.putExtra("name", mDetail.getTitle());
                intent.putExtra("mapx", mDetail.getMapx());
                intent.putExtra("mapy", mDetail.getMapy());
                startActivity(intent);
            }
        });

        buy_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty or missing user id means no one is signed in, so login starts under
                // request code 257. This class acts only on 259, so after login the user stays
                // here and must tap buy again.
                String uid = Utils.getUserId(MallDetailActivity.this);
                if (uid == null || uid.equals("")) {
                    Intent loginintent = new Intent(MallDetailActivity.this, LoginActivity.class);
                    MallDetailActivity.this.startActivityForResult(loginintent, 257);
                } else {
                    // Payment starts under request code 259; a RESULT_OK for it makes
                    // onActivityResult switch to the order list.
                    Intent intent = new Intent(MallDetailActivity.this, MallPayActivity_1.class);
                    intent.putExtra("productId", productId);
                    startActivityForResult(intent, 259);
                }
            }
        });

        buy_topbar_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same flow as buy_btn, for the buy button in the top bar.
                String uid = Utils.getUserId(MallDetailActivity.this);
                if (uid == null || uid.equals("")) {
                    Intent loginintent = new Intent(MallDetailActivity.this, LoginActivity.class);
                    MallDetailActivity.this.startActivityForResult(loginintent, 257);
                } else {
                    Intent intent = new Intent(MallDetailActivity.this, MallPayActivity_1.class);
                    intent.putExtra("productId", productId);
                    startActivityForResult(intent, 259);
                }

            }
        });

        findViewById(R.id.mall_detail_otherbuss_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MallDetailActivity.this, OtherShopActivity.class);
                intent.putExtra("id", productId);
                intent.putExtra("type", "3");
                startActivity(intent);
            }
        });
        titleView.setOnClickListener(new TitleViewListener() {
            @Override
            public void onTitleClick(View view) {
                switch (view.getId()) {

                    case R.id.left_button://返回
                        finish();
                        break;
                    case R.id.near_right_button:
                        //执行收藏或者取消收藏
                        favor_btn.setBackgroundResource(R.drawable.ic_fav);
                        if (mDetail != null) {
                            // The caller gets RESULT_OK whenever a toggle is tried on loaded data,
                            // whatever the request's outcome.
                            setResult(RESULT_OK);
                            // An empty collect value means the product is not saved. Any other
                            // value is what deleteFavor sends to remove the saved record.
                            if (mDetail.getCollect().equals("")) {//未收藏
                                //收藏
                                addFavor();
                            } else {
                                //取消收藏

                                deleteFavor();
                            }
                        }
                        break;
                    case R.id.right_button:
                        if (mDetail != null)
                            Utils.shareText(MallDetailActivity.this, "悦享汇", mDetail.getTitle() + "，" + mDetail.getSummary() + mDetail.getShareUrl());
                        break;
                }
            }
        });
    }

    @Override
    public void setOthers() {
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment under request code 259 is handled; every other result only
        // reaches the super call.
        if (requestCode == 259 && resultCode == RESULT_OK) {
            LLog.d("alvalix", "onActivityResultMallDetail");
            Intent intent = new Intent(this, MallListAndOrderActivity.class);
            intent.putExtra("checkedActivityExtra", "order-list");
            // CLEAR_TOP with SINGLE_TOP brings an existing MallListAndOrderActivity forward and
            // clears the activities above it instead of stacking a new one. The extra asks it for
            // the order list, and this screen then finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void loadData() {
        // Reuses the dialog after the first call instead of creating another.
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = Utils.showWaitDialog(this);
        }

        try {
            // The parameters from FP_MallDetails include the current user id as well as the
            // product id. Building or sending them can throw the two checked exceptions caught at
            // the end, which are only printed.
            ZApplication.requestHttp(this, HttpRequesterUtil.FP_MallDetails(productId, Utils.getUserId(this)),
                    "http://www.mall-app.example/shop/mobile.do", new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int arg0, Header[] arg1, String arg2) {
                            Utils.dismissWaitDialog(loadingDialog);
                            LLog.d("GroupBuyDetailActivity", "onSuccess=" + arg2);
                            try {
                                JsonNode obj = HttpUtil.handleResult(arg2);
                                // findValue returns the first succeed field anywhere in the tree.
                                // "000" is the only code treated as success.
                                String succeed = obj.findValue("succeed").asText();
                                if (succeed.equals("000")) {
                                    // A null mapping result is handled like an empty reply: the
                                    // detail layout is hidden and the no-data image is shown.
                                    mDetail = JsonUtil.node2pojo(obj.findValue("product"), MallProductDetail.class);
                                    if (mDetail != null) {
                                        detail_layout.setVisibility(View.VISIBLE);
                                        findViewById(R.id.nodata_img).setVisibility(View.GONE);
                                        setDataToView();
                                    } else {
                                        detail_layout.setVisibility(View.GONE);
                                        findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
                                }
                            } catch (JsonProcessingException e) {
                                e.printStackTrace();
                                findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
                            } catch (IOException e) {
                                e.printStackTrace();
                                findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                            // On a network failure the no-data image and an error toast are shown;
                            // the detail layout is left as it is.
                            Utils.dismissWaitDialog(loadingDialog);
                            findViewById(R.id.nodata_img).setVisibility(View.VISIBLE);
                            Utils.toastError(MallDetailActivity.this, "数据获取失败");
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mall_detail_img_tui:
                Intent intent_tui = new Intent(MallDetailActivity.this, ProgressWebViewActivity.class);
                intent_tui.putExtra("url", "http://www.mall-app.example/shop/restoremoneysummary.jsp");
                intent_tui.putExtra("title", "退款说明");
                startActivity(intent_tui);
                break;
            case R.id.mall_detail_img_guo:
                Intent intent_guo = new Intent(MallDetailActivity.this, ProgressWebViewActivity.class);
                intent_guo.putExtra("url", "http://www.mall-app.example/shop/restoremoneysummary.jsp");
                intent_guo.putExtra("title", "退款说明");
                startActivity(intent_guo);
                break;
        }
    }

    /**
     * Fills every section from mDetail, which the caller has already checked for null. Image views
     * are appended to the top strip rather than replaced, so each call adds one view per image.
     */
    private void setDataToView() {
        // Prices are written as ￥, the team price, then 元; a team price of 88 reads ￥88元 in both
        // bars.
        price.setText("￥" + mDetail.getTeamPrice() + "元");
        topbar_price.setText("￥" + mDetail.getTeamPrice() + "元");

        // The package box shows the market price labelled as its value, beside the bare team price
        // with no currency marks.
        taocan_oldPrice.setText("价值：" + mDetail.getMarketPrice() + "元  ");
        taocan_newPrice.setText(mDetail.getTeamPrice() + "");
        name.setText(mDetail.getTitle());
        descraption.setText(mDetail.getSummary());
        site.setText(mDetail.getAddress());

        phone.setText(mDetail.getPhones());

        // Only the exact value "Y" counts as supported, both here for anytime refunds and below
        // for expiry refunds; any other value picks the "not supported" icon and text.
        if (mDetail.getAtwill().equals("Y")) {
            img_tui.setImageResource(R.drawable.bt_tui);
            text_tui.setText(R.string.support_suishi_tui);
        } else {
            img_tui.setImageResource(R.drawable.bt_tui_no);
            text_tui.setText(R.string.not_support_suishi_tui);
        }

        if (mDetail.getExpired().equals("Y")) {
            img_guo.setImageResource(R.drawable.bt_guo);
            text_guo.setText(R.string.support_guoqi_tui);
        } else {
            img_guo.setImageResource(R.drawable.bt_guo_no);
            text_guo.setText(R.string.not_support_guoqi_tui);
        }

        // Both pages are paths relative to the shop root, joined to the same base used by every
        // other link here.
        buyKnow_ebView.loadUrl("http://www.mall-app.example/shop/" + mDetail.getBuyNeedToKnow());
        taocan_webView.loadUrl("http://www.mall-app.example/shop/" + mDetail.getNotice());

        // Type "1" shows the package list built from getProduct(). Any other type hides that list
        // and loads the detail page into taocan_webView, replacing the notice url loaded just
        // above.
        if (mDetail.getType().equals("1")) {
            taocan_1_layout.setVisibility(View.VISIBLE);
            taocan_2_layout.setVisibility(View.GONE);
            taoCanListAdapter = new GroupBuyTaoCanListAdapter(this, mDetail.getProduct());
            taocan_listView.setAdapter(taoCanListAdapter);
        } else {
            taocan_1_layout.setVisibility(View.GONE);
            taocan_2_layout.setVisibility(View.VISIBLE);
            taocan_webView.loadUrl("http://www.mall-app.example/shop/" + mDetail.getDetail());
        }

        // A grade of 0 is shown as five stars; any other grade, e.g. 3, is shown as it is.
        if (mDetail.getGrade() == 0) {
            ratingBar.setRating(5);
        } else {
            ratingBar.setRating(mDetail.getGrade());
        }

        commentNum.setText(mDetail.getCommentNum() + "人评价");

        other_adapter = new DetailOtherMallListAdapter(this, mDetail.getDataList());
        // The listener treats the clicked view's id as an index into getDataList() and opens
        // another instance of this activity for that product, passing only productId.
        other_listView.setOnclickLinstener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MallDetailActivity.this, MallDetailActivity.class);
                i.putExtra("productId", mDetail.getDataList().get(v.getId()).getId());
                startActivity(i);
            }
        });
        other_listView.setAdapter(other_adapter);
        //加载图片

        for (int i = 0; i < mDetail.getImg().size(); i++) {

            View view = LayoutInflater.from(this).inflate(R.layout.image_top_scroll, null);
            ImageView img = (ImageView) view.findViewById(R.id.top_image);
            ZApplication.setImage("http://www.mall-app.example/shop/" + mDetail.getImg().get(i).getImg(), img, true, null);

            scroll_layout.addView(view);
        }
        // The favourite icon can reflect collect only once mDetail exists, so it is drawn here
        // rather than in initView.
        checkIsFavor();
        // Wired only after a successful load, so the comment list cannot be opened before the
        // detail arrives.
        findViewById(R.id.mall_detail_comment_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MallDetailActivity.this, CommentListActivity.class);
                intent.putExtra("id", productId);
                intent.putExtra("type", "2");
                intent.putExtra("state", "2");
                startActivity(intent);
            }
        });
    }

    /**
     * 检查是否已经被收藏
     */
    private void checkIsFavor() {
        String uid = Utils.getUserId(this);
        if (uid == null || uid.equals("")) {
            favor_btn.setBackgroundResource(R.drawable.ic_fav);
        } else {
            if (mDetail != null) {
                if (mDetail.getCollect().equals("")) {
                    favor_btn.setBackgroundResource(R.drawable.ic_fav);
                } else {
                    favor_btn.setBackgroundResource(R.drawable.ic_fav_press);
                }
            }
        }
    }

    /**
     * Does nothing when no user is signed in. Otherwise it sends the current collect value for
     * removal, and on "000" clears it so checkIsFavor draws the plain icon. Other codes and
     * network failures show a toast and leave collect unchanged.
     */
    private void deleteFavor() {
        String uid = Utils.getUserId(this);
        if (uid == null || uid.equals("")) {

        } else {
            if (loadingDialog != null) {
                loadingDialog.show();
            } else {
                loadingDialog = Utils.showWaitDialog(this);
            }
            try {
                ZApplication.requestHttp(this, HttpRequesterUtil.FP_GroupMalldelCollect(mDetail.getCollect()),
                        "http://www.mall-app.example/shop/mobile.do", new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                                Utils.dismissWaitDialog(loadingDialog);
                                LLog.d("GroupBuyDetailActivity", "onSuccess=" + arg2);
                                try {
                                    JsonNode obj = HttpUtil.handleResult(arg2);
                                    String succeed = obj.findValue("succeed").asText();
                                    if (succeed.equals("000")) {
                                        // Clearing collect sends the next toggle down the add
                                        // path.
                                        mDetail.setCollect("");
                                        checkIsFavor();
                                    } else {
                                        Utils.toastError(MallDetailActivity.this, "操作失败");
                                    }
                                } catch (JsonProcessingException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                                Utils.dismissWaitDialog(loadingDialog);
                                Utils.toastError(MallDetailActivity.this, "操作失败");
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no user is signed in. Otherwise it saves productId for the user and stores
     * the reply's collect value. On "000" checkIsFavor then shows the pressed icon, provided that
     * value is non-empty.
     */
    private void addFavor() {
        String uid = Utils.getUserId(this);
        if (uid == null || uid.equals("")) {

        } else {
            if (loadingDialog != null) {
                loadingDialog.show();
            } else {
                loadingDialog = Utils.showWaitDialog(this);
            }
            try {
                ZApplication.requestHttp(this,
                        HttpRequesterUtil.FP_GroupMalladdCollect(productId, "3", Utils.getUserId(this)),
                        "http://www.mall-app.example/shop/mobile.do", new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                                Utils.dismissWaitDialog(loadingDialog);
                                LLog.d("GroupBuyDetailActivity", "onSuccess=" + arg2);
                                try {
                                    JsonNode obj = HttpUtil.handleResult(arg2);
                                    String succeed = obj.findValue("succeed").asText();
                                    if (succeed.equals("000")) {
                                        // collect is read from the top level with get, unlike
                                        // succeed, which findValue finds anywhere. A reply without
                                        // it makes collectNode null; the exception is caught
                                        // below, so collect stays unchanged and no toast appears.
                                        JsonNode collectNode = obj.get("collect");
                                        String collect = collectNode.asText();
                                        if (collect == null) {
                                            collect = "";
                                        }
                                        mDetail.setCollect(collect);
                                        checkIsFavor();
                                    } else {
                                        Utils.toastError(MallDetailActivity.this, "操作失败");
                                    }

                                } catch (JsonProcessingException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                                Utils.dismissWaitDialog(loadingDialog);
                                Utils.toastError(MallDetailActivity.this, "操作失败");
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
