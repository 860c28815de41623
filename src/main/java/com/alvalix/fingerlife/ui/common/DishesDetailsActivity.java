/*
 * Shows one menu item in detail and lets the user change how many of it sit in the shared cart
 * list held by AppHolder, then go on to the order screen. initView reads the intent extras and
 * inflates the cart popup. setOthers matches the item against the cart, totals the cart and calls
 * getDetails. When the menu-detail request succeeds, its handler fills the text, image and WebView
 * and installs the add, reduce and specification listeners. Every cart change updates the running
 * totals allCount and allPrice and posts the changed object on EventBus. It also compares the
 * total with the minimum order sPrice and either shows the shortfall on the checkout buttons or
 * enables them.
 */
package com.alvalix.fingerlife.ui.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.NewZShoppingCartLocalAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.dialog.ShopCouponDialog;
import com.alvalix.fingerlife.dialog.SpecificationDialog;
import com.alvalix.fingerlife.entity.Coupon;
import com.alvalix.fingerlife.entity.DishesDetailBean;
import com.alvalix.fingerlife.entity.ShareModel;
import com.alvalix.fingerlife.entity.ShopDeatilBean;
import com.alvalix.fingerlife.entity.ShoppingCarItem;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.entity.ZShoppingCartListBean;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.ShoppingForAddAndCut;
import com.alvalix.fingerlife.presenter.CafeterialShopDetailAdditionalPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.high.NewHighOrderDetailActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements HttpResponse so that onSuccess, onFailure and dataError receive the reply to the
 * coupon-claim request sent from getShopCoupon; the menu detail itself arrives through the
 * Retrofit subscriber in getDetails instead.
 */
public class DishesDetailsActivity extends BaseActivity implements HttpResponse {

    /**
     * Tag used only when onSuccess logs the raw coupon response.
     */
    private static final String TAG = "alvalix";
    @BindView(R.id.btn_goback)
    ImageButton btnGoback;
    @BindView(R.id.btn_collection)
    ImageButton btnCollection;
    @BindView(R.id.btn_share)
    ImageButton btnShare;
    /**
     * Overlay made visible while the cart popup is open and hidden again by the popup's dismiss
     * listener.
     */
    @BindView(R.id.top_parent)
    View topParent;
    @BindView(R.id.dishes_tv1)
    TextView dishesTv1;
    /**
     * Despite its name, filled with the number of coupon sets found for the item, not with a
     * minimum charge.
     */
    @BindView(R.id.mincharge)
    TextView mincharge;
    /**
     * Tapping this view goes through onViewClicked, which claims the coupon sets in list after a
     * login check.
     */
    @BindView(R.id.make_up)
    TextView make_up;
    /**
     * Shows the sum of the face values of every coupon set in the detail reply.
     */
    @BindView(R.id.facevalue)
    TextView faceValue;
    @BindView(R.id.dishes_detail)
    TextView dishesDetail;
    @BindView(R.id.payprice)
    TextView payprice;
    /**
     * Single add button for an item without SKUs that is not in the cart yet; it swaps places with
     * shopDeatilAddRduceLinear once the count leaves or returns to zero.
     */
    @BindView(R.id.iv_add_car)
    ImageView iv_add_car;
    @BindView(R.id.shopDeatilReduce)
    ImageView shopDeatilReduce;
    @BindView(R.id.shopDeatilNumber)
    TextView shopDeatilNumber;
    @BindView(R.id.shopDeatilAdd)
    ImageView shopDeatilAdd;
    /**
     * Plus/minus group with the count label, used only for items whose hasSku is "0".
     */
    @BindView(R.id.shopDeatilAddRduceLinear)
    LinearLayout shopDeatilAddRduceLinear;
    /**
     * Opens the specification dialog; shown instead of the add controls when hasSku is "1".
     */
    @BindView(R.id.shopDeatilSpeical)
    LinearLayout shopDeatilSpeical;
    /**
     * Acts as both the checkout button and the shortfall label: it reads "还差¥ x" and is not
     * clickable while the cart total is below sPrice, and reads "选好了" and is clickable once the
     * total reaches it.
     */
    @BindView(R.id.ShopStartPrice)
    TextView ShopStartPrice;
    @BindView(R.id.tv_positioni_selector)
    TextView productText;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.dishes_scroll)
    ScrollView dishesScroll;
    @BindView(R.id.tv_shoppingPrice)
    TextView tvShoppingPrice;
    @BindView(R.id.iv_top)
    ImageView iv_top;
    /**
     * Cart icon in the bottom bar; a tap opens the cart popup, but only when the cart list is not
     * empty.
     */
    @BindView(R.id.shoppingList)
    FrameLayout shoppingList;
    @BindView(R.id.couponSetLinear)
    LinearLayout couponSetLinear;
    @BindView(R.id.linearShop)
    LinearLayout linearShop;
    @BindView(R.id.shoppingCart)
    ImageView shoppingCart;
    /**
     * Cart item-count badge; it is also where the add-to-cart ball animation ends its vertical
     * fall.
     */
    @BindView(R.id.tv_shoppingCount)
    TextView tvShoppingCount;
    /**
     * When "1", setOthers empties the whole cart before anything else, and the detail reply resets
     * both checkout buttons to the full minimum price.
     */
    private String orderType;
    private SpecificationDialog dialog;
    private CafeterialShopDetailAdditionalPresenter presenter;
    private String menuId;
    /**
     * "1" means the item has SKU options chosen through SpecificationDialog, and "0" means a plain
     * item counted with the plus/minus stepper; any other value leaves the visibility of those
     * controls unchanged.
     */
    private String hasSku;
    private String isCombo;
    /**
     * Minimum order amount. -1 is the default when the extra is missing, and most shortfall checks
     * are skipped while it stays -1; the detail reply overwrites it when it carries shop info.
     */
    private double sPrice;
    /**
     * This item's cart entry: either the entry found in the cart by setOthers or a new one with
     * count 0 made by the detail reply, which joins the cart only when iv_add_car is tapped.
     */
    private ZShoppingCart mCart;

    private String userId;
    private String cafeteriaId;
    /**
     * Coupon set ids from the detail reply; they are sent to the claim request, and the claim is
     * only started when this list is non-null and non-empty.
     */
    private ArrayList<String> list;
    private ShopCouponDialog shopCouponDialog;
    /**
     * Running item count across the whole cart, changed by one step on each add or remove rather
     * than recounted, except in setOthers, which builds it from the list.
     */
    private int allCount = 0;
    /**
     * Running cart price kept as BigDecimal, so adding unit prices gives an exact decimal (0.1 +
     * 0.2 gives 0.3), which the shortfall label then shows.
     */
    private BigDecimal allPrice = BigDecimal.valueOf(0);

    private View popViewFood;
    private View popShopping;

    /**
     * Rebuilt every time the cart icon is tapped; null until the first time the popup opens.
     */
    private PopupWindow popWindow = null;
    private Button popClearButton;
    private Button popBtnSubmit;
    private TextView tv_pop_shoppingCount = null;
    private RecyclerView popFoodListView;

    private ZShoppingCartListBean zShoppingCartListBean;
    /**
     * Position passed in by the caller; it is handed on to SpecificationDialog and read again from
     * the intent when the detail arrives.
     */
    private int mPosition = -1;

    private LinearLayout my_package_layout_inpop;
    /**
     * 合计餐盒费
     */
    private TextView popBoxPriceTV;
    /**
     * Shop-wide box fee, shown as a flat fee in the popup when mBoxType is "0" and the fee is
     * above zero.
     */
    private double mBoxPrice;
    /**
     * Box fee mode: "0" uses the flat mBoxPrice, and "1" sums each cart entry's box price times
     * its count.
     */
    private String mBoxType;
    private NewZShoppingCartLocalAdapter newLocalShoppingAdapter = null;
    private ViewGroup anim_mask_layout;
    private String belong;
    private double mapX;
    private double mapY;
    /**
     * Index of mCart in the cart list, or -1; set by setOthers and again by indexOf before each
     * stepper change.
     */
    private int position = -1;
    /**
     * Index of the cart entry whose menu id and every SKU option id match the dialog's cart, or -1
     * when none matches; reset at the start of each dialog add or reduce.
     */
    private int index = -1;
    /**
     * Together with onlinePay it picks payWayFlag for the order screen: ("0","0") gives 0,
     * ("0","1") gives 1, ("1","0") gives 2 and ("1","1") gives 3.
     */
    private String auditState = "";
    private String onlinePay = "";
    /**
     * Checkout is only allowed when this equals "1"; otherwise a "店铺休息中" toast is shown.
     */
    private String isOpen;

    @Override
    public void initView() {
        // The layout must be set and bound before any extra is applied to a view, since every
        // @BindView field is null until ButterKnife.bind runs.
        setContentView(R.layout.activity_dishes_details);
        ButterKnife.bind(DishesDetailsActivity.this);

        menuId = getIntent().getStringExtra("menuId");
        hasSku = getIntent().getStringExtra("hasSku");
        isCombo = getIntent().getStringExtra("isCombo");
        // Missing double extras come back as -1, which the shortfall checks treat as "no minimum
        // known".
        sPrice = getIntent().getDoubleExtra("sPrice", -1);
        mPosition = getIntent().getIntExtra("position", -1);
        belong = getIntent().getStringExtra("belong");
        mapX = getIntent().getDoubleExtra("mapX", -1);
        mapY = getIntent().getDoubleExtra("mapY", -1);
        auditState = getIntent().getStringExtra("auditState");
        onlinePay = getIntent().getStringExtra("onlinePay");
        mBoxPrice = getIntent().getDoubleExtra("mBoxPrice", -1);
        mBoxType = getIntent().getStringExtra("mBoxType");
        cafeteriaId = getIntent().getStringExtra("cafeteriaId");
        isOpen = getIntent().getStringExtra("isOpen");
        orderType = getIntent().getStringExtra("orderType");

        productText.setText("产品详情");
        // Must run here, before setListener and setOthers, because both write to popBtnSubmit and
        // the other popup views that this inflates.
        initPopWindow();
        btnCollection.setVisibility(View.GONE);
        // Reused for every checkout: each time it gets a fresh one-element list holding the
        // current cart.
        zShoppingCartListBean = new ZShoppingCartListBean();
        // The presenter is given the root layout; getDetails later passes it the share data built
        // from the menu info.
        presenter = new CafeterialShopDetailAdditionalPresenter(this, findView(R.id.dishesRelative));
    }

    /**
     * Request code 200 is used by every login launch in this activity. On return the user id is
     * read again and the details are fetched again, whatever the result code, so the page reflects
     * the logged-in user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            userId = Utils.getUserLogin(this).getUserId();
            getDetails();
        }
    }

    @Override
    public void setListener() {
        // Checkout from the bottom bar. A missing or empty user id opens the login screen for
        // result 200. Otherwise, if the shop is open, the cart list is wrapped with the shop's
        // belong value, coordinates and id into a single ShoppingCarItem and sent to the order
        // detail screen.
        ShopStartPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId = Utils.getUserLogin(DishesDetailsActivity.this).getUserId();
                if (userId == null || "".equals(userId)) {
                    Intent intent = new Intent(DishesDetailsActivity.this, LoginNewsActivity.class);
                    startActivityForResult(intent, 200);
                } else {
                    if (!TextUtils.isEmpty(isOpen) && TextUtils.equals("1", isOpen)) {
                        ShoppingCarItem shoppingCarItem = new ShoppingCarItem();
                        shoppingCarItem.setBelong(belong);
                        shoppingCarItem.setMapX(mapX);
                        shoppingCarItem.setMapY(mapY);
                        shoppingCarItem.setCafeteriaId(cafeteriaId);
                        shoppingCarItem.setCarts(AppHolder.getInstance().carList);
                        ArrayList<ShoppingCarItem> shoppingCarItems = new ArrayList<>();
                        shoppingCarItems.add(shoppingCarItem);

                        zShoppingCartListBean.setItems(shoppingCarItems);
                        Intent intent = new Intent(DishesDetailsActivity.this, NewHighOrderDetailActivity.class);
                        intent.putExtra("ZShoppingCartListBean", zShoppingCartListBean);
                        // No payWayFlag is put when either value is empty or the pair matches none
                        // of the four cases; for example auditState "1" with onlinePay "0" gives
                        // flag 2.
                        if (!TextUtils.isEmpty(auditState) && !TextUtils.isEmpty(onlinePay)) {
                            if (TextUtils.equals(auditState, "0") && TextUtils.equals(onlinePay, "0"))
                                intent.putExtra("payWayFlag", 0);
                            else if (TextUtils.equals(auditState, "1") && TextUtils.equals(onlinePay, "0"))
                                intent.putExtra("payWayFlag", 2);
                            else if (TextUtils.equals(auditState, "0") && TextUtils.equals(onlinePay, "1"))
                                intent.putExtra("payWayFlag", 1);
                            else if (TextUtils.equals(auditState, "1") && TextUtils.equals(onlinePay, "1"))
                                intent.putExtra("payWayFlag", 3);
                        }

                        startActivity(intent);
                    } else {
                        Utils.toastError(DishesDetailsActivity.this, "店铺休息中");
                    }
                }
            }
        });

        btnGoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DishesDetailsActivity.this.finish();
            }
        });

        shoppingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart makes the tap do nothing, so the popup never opens with no rows.
                if (AppHolder.getInstance().carList.size() > 0) {

                    // The popup keeps its own copy of the count label, seeded here from the bottom
                    // bar's badge text.
                    tv_pop_shoppingCount.setText(tvShoppingCount.getText().toString());
                    shoppingList.setVisibility(View.GONE);
                    topParent.setVisibility(View.VISIBLE);
                    // The box-fee row is only changed when mBoxType is set. In mode "1" the fee is
                    // summed from the entries: boxPrice 1.5 × count 2 plus 0.5 × 1 gives 3.5. A
                    // zero sum there leaves the row as it was.
                    if (!TextUtils.isEmpty(mBoxType)) {
                        if (TextUtils.equals(mBoxType, "0") && mBoxPrice > 0) {
                            my_package_layout_inpop.setVisibility(View.VISIBLE);
                            popBoxPriceTV.setText("¥" + mBoxPrice);
                        } else if (TextUtils.equals(mBoxType, "1")) {
                            BigDecimal menuBoxPrice = BigDecimal.valueOf(0);
                            for (ZShoppingCart cart : AppHolder.getInstance().carList) {
                                menuBoxPrice = menuBoxPrice.add(BigDecimal.valueOf(cart.getBoxPrice()).multiply(BigDecimal.valueOf(cart.getCount())));
                            }
                            if (menuBoxPrice.compareTo(BigDecimal.ZERO) == 1) {
                                my_package_layout_inpop.setVisibility(View.VISIBLE);
                                popBoxPriceTV.setText("¥" + menuBoxPrice);
                            }
                        } else my_package_layout_inpop.setVisibility(View.GONE);
                    }

                    // Tapping the empty area above the list closes the popup; the dismiss listener
                    // then restores the bottom bar.
                    popViewFood.findViewById(R.id.popup_empty_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popWindow != null && popWindow.isShowing()) {
                                popWindow.dismiss();
                            }
                        }
                    });

                    // The popup's own cart icon also closes it, mirroring the bar icon that opened
                    // it.
                    popShopping.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popWindow != null && popWindow.isShowing()) {
                                popWindow.dismiss();
                            }
                        }
                    });

                    // setOnClickListener makes a view clickable, so the shortfall state is saved
                    // here and restored after the listener is attached; otherwise the popup's
                    // submit button would be enabled below the minimum.
                    boolean submitClickable = popBtnSubmit.isClickable();
                    popBtnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same checkout path as ShopStartPrice: login check, open-shop check,
                            // wrap the cart into one ShoppingCarItem and pick payWayFlag from
                            // auditState and onlinePay.
                            switch (v.getId()) {
                                case R.id.pop_btn_submit:
                                    userId = Utils.getUserLogin(DishesDetailsActivity.this).getUserId();
                                    if (userId == null || "".equals(userId)) {
                                        Intent intent = new Intent(DishesDetailsActivity.this, LoginNewsActivity.class);
                                        startActivityForResult(intent, 200);
                                    } else {
                                        if (!TextUtils.isEmpty(isOpen) && TextUtils.equals("1", isOpen)) {
                                            ShoppingCarItem shoppingCarItem = new ShoppingCarItem();
                                            shoppingCarItem.setBelong(belong);
                                            shoppingCarItem.setMapX(mapX);
                                            shoppingCarItem.setMapY(mapY);
                                            shoppingCarItem.setCafeteriaId(cafeteriaId);
                                            shoppingCarItem.setCarts(AppHolder.getInstance().carList);
                                            ArrayList<ShoppingCarItem> shoppingCarItems = new ArrayList<>();
                                            shoppingCarItems.add(shoppingCarItem);

                                            zShoppingCartListBean.setItems(shoppingCarItems);
                                            Intent intent = new Intent(DishesDetailsActivity.this, NewHighOrderDetailActivity.class);
                                            intent.putExtra("ZShoppingCartListBean", zShoppingCartListBean);
                                            if (!TextUtils.isEmpty(auditState) && !TextUtils.isEmpty(onlinePay)) {
                                                if (TextUtils.equals(auditState, "0") && TextUtils.equals(onlinePay, "0"))
                                                    intent.putExtra("payWayFlag", 0);
                                                else if (TextUtils.equals(auditState, "1") && TextUtils.equals(onlinePay, "0"))
                                                    intent.putExtra("payWayFlag", 2);
                                                else if (TextUtils.equals(auditState, "0") && TextUtils.equals(onlinePay, "1"))
                                                    intent.putExtra("payWayFlag", 1);
                                                else if (TextUtils.equals(auditState, "1") && TextUtils.equals(onlinePay, "1"))
                                                    intent.putExtra("payWayFlag", 3);
                                            }

                                            startActivity(intent);
                                        } else {
                                            Utils.toastError(DishesDetailsActivity.this, "店铺休息中");
                                        }
                                    }
                                    break;
                            }
                        }
                    });

                    popBtnSubmit.setClickable(submitClickable);
                    // A new adapter is made on each open and bound to the shared cart list, so
                    // rows show the counts at that moment.
                    newLocalShoppingAdapter = new NewZShoppingCartLocalAdapter(DishesDetailsActivity.this);
                    newLocalShoppingAdapter.setDataList(AppHolder.getInstance().carList);
                    newLocalShoppingAdapter.setmShoppingForAddAndCut(new ShoppingForAddAndCut() {
                        @Override
                        public void add(boolean menuOrcart, int position, TextView v, Button add) {
                            ZShoppingCart cart = AppHolder.getInstance().carList.get(position);
                            int number = cart.getCount();
                            number++;
                            if (TextUtils.equals(menuId, cart.getMenuId())) shopDeatilNumber.setText(String.valueOf(number));
                            AppHolder.getInstance().carList.get(position).setCount(number);
                            cart.setCount(number);
                            EventBus.getDefault().post(cart);
                            // Box fee is summed again over every entry with a positive box price,
                            // but the label only changes in mode "1" and while the row is already
                            // visible.
                            BigDecimal menuBoxPrice = BigDecimal.valueOf(0);
                            for (int i = 0; i < AppHolder.getInstance().carList.size(); i++) {
                                if (AppHolder.getInstance().carList.get(i).getBoxPrice() > 0)
                                    menuBoxPrice = menuBoxPrice.add(BigDecimal.valueOf(AppHolder.getInstance().carList.get(i).getBoxPrice()).multiply(BigDecimal.valueOf(AppHolder.getInstance().carList.get(i).getCount())));
                            }

                            if (!TextUtils.isEmpty(mBoxType) && TextUtils.equals(mBoxType, "1") && my_package_layout_inpop.getVisibility() == View.VISIBLE)
                                popBoxPriceTV.setText("¥" + menuBoxPrice);
                            allCount++;
                            tv_pop_shoppingCount.setText(String.valueOf(allCount));
                            tvShoppingCount.setText(String.valueOf(allCount));
                            allPrice = allPrice.add(BigDecimal.valueOf(cart.getPrice()));

                            tvShoppingPrice.setText("共 ¥ " + String.valueOf(allPrice));
                            // With sPrice 20 and allPrice 15, endPrice is 5, so both buttons read
                            // "还差¥ 5" and are disabled; at allPrice 20 endPrice is 0 and compareTo
                            // returns 0, which enables them.
                            if (sPrice != -1) {
                                BigDecimal endPrice = BigDecimal.valueOf(sPrice).subtract(allPrice);
                                if (endPrice.compareTo(BigDecimal.ZERO) == 1) {
                                    ShopStartPrice.setText("还差¥ " + endPrice);
                                    ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                    ShopStartPrice.setClickable(false);
                                    popBtnSubmit.setText("还差¥ " + endPrice);
                                    popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                    popBtnSubmit.setClickable(false);
                                } else {
                                    ShopStartPrice.setText("选好了");
                                    ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                                    ShopStartPrice.setClickable(true);
                                    popBtnSubmit.setText("选好了");
                                    popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                                    popBtnSubmit.setClickable(true);
                                }
                            }
                            // The list is passed to the adapter again before the refresh so the
                            // adapter holds the current list object.
                            newLocalShoppingAdapter.setDataList(AppHolder.getInstance().carList);
                            newLocalShoppingAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void cut(boolean menuOrcart, int position, TextView v, Button cut) {
                            ZShoppingCart cart = AppHolder.getInstance().carList.get(position);
                            int number = cart.getCount();
                            number--;
                            if (number > 0) {
                                AppHolder.getInstance().carList.get(position).setCount(number);
                                cart.setCount(number);
                                if (TextUtils.equals(menuId, cart.getMenuId()))
                                    shopDeatilNumber.setText(String.valueOf(number));
                            } else {
                                AppHolder.getInstance().carList.remove(position);
                                cart.setCount(0);
                                if (TextUtils.equals(menuId, cart.getMenuId()) && TextUtils.equals(hasSku, "0")) {
                                    iv_add_car.setVisibility(View.VISIBLE);
                                    shopDeatilAddRduceLinear.setVisibility(View.GONE);
                                }
                            }
                            EventBus.getDefault().post(cart);
                            BigDecimal menuBoxPrice = BigDecimal.valueOf(0);
                            for (int i = 0; i < AppHolder.getInstance().carList.size(); i++) {
                                if (AppHolder.getInstance().carList.get(i).getBoxPrice() > 0)
                                    menuBoxPrice = menuBoxPrice.add(BigDecimal.valueOf(AppHolder.getInstance().carList.get(i).getBoxPrice()).multiply(BigDecimal.valueOf(AppHolder.getInstance().carList.get(i).getCount())));
                            }

                            // In mode "1" the box-fee row is shown only while the summed fee is
                            // above zero, so removing the last boxed item hides it.
                            if (!TextUtils.isEmpty(mBoxType) && TextUtils.equals(mBoxType, "1"))
                                if (menuBoxPrice.compareTo(BigDecimal.ZERO) == 1) {
                                    my_package_layout_inpop.setVisibility(View.VISIBLE);
                                    popBoxPriceTV.setText("¥" + menuBoxPrice);
                                } else my_package_layout_inpop.setVisibility(View.GONE);

                            // The running totals go down by exactly one unit price of the removed
                            // item.
                            allCount--;
                            tv_pop_shoppingCount.setText(String.valueOf(allCount));
                            tvShoppingCount.setText(String.valueOf(allCount));
                            allPrice = allPrice.subtract(BigDecimal.valueOf(cart.getPrice()));

                            tvShoppingPrice.setText("共 ¥ " + String.valueOf(allPrice));
                            if (sPrice != -1) {
                                BigDecimal endPrice = BigDecimal.valueOf(sPrice).subtract(allPrice);
                                if (endPrice.compareTo(BigDecimal.ZERO) == 1) {
                                    ShopStartPrice.setText("还差¥ " + endPrice);
                                    ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                    ShopStartPrice.setClickable(false);
                                    popBtnSubmit.setText("还差¥ " + endPrice);
                                    popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                    popBtnSubmit.setClickable(false);
                                } else if (sPrice == 0 && AppHolder.getInstance().carList.size() < 1) {
                                    ShopStartPrice.setText("还差¥ 0.0");
                                    ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                    ShopStartPrice.setClickable(false);
                                    popBtnSubmit.setText("还差¥ 0.0");
                                    popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                    popBtnSubmit.setClickable(false);
                                } else {
                                    ShopStartPrice.setText("选好了");
                                    ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                                    ShopStartPrice.setClickable(true);
                                    popBtnSubmit.setText("选好了");
                                    popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                                    popBtnSubmit.setClickable(true);
                                }
                            }
                            newLocalShoppingAdapter.setDataList(AppHolder.getInstance().carList);
                            newLocalShoppingAdapter.notifyDataSetChanged();
                            // Once the cart is empty the bar is reset and the popup dismissed, and
                            // the dismiss listener hides the overlay again.
                            if (AppHolder.getInstance().carList.size() <= 0) {
                                shoppingList.setVisibility(View.VISIBLE);
                                tvShoppingCount.setVisibility(View.GONE);
                                tvShoppingPrice.setText("共 ¥ 0");
                                popWindow.dismiss();
                            }
                        }
                    });

                    // Clears the whole cart. The list is posted on EventBus before it is cleared,
                    // and an empty ZShoppingCart is posted afterwards. A subscriber that holds on
                    // to the posted list sees it empty later, because it is the same list object
                    // that is then cleared.
                    popClearButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            allCount = 0;
                            allPrice = BigDecimal.valueOf(0);
                            ArrayList<ZShoppingCart> oldCarList = new ArrayList<ZShoppingCart>();
                            oldCarList = AppHolder.getInstance().carList;
                            Log.e("135", "oldCarList.size() = " + oldCarList.size());
                            EventBus.getDefault().post(AppHolder.getInstance().carList);
                            AppHolder.getInstance().carList.clear();
                            EventBus.getDefault().post(new ZShoppingCart());
                            // Only plain items get their add button back here; the specification
                            // button for SKU items stays as it was.
                            if (TextUtils.equals(hasSku, "0")) {
                                iv_add_car.setVisibility(View.VISIBLE);
                                shopDeatilAddRduceLinear.setVisibility(View.GONE);
                            }
                            if (my_package_layout_inpop.getVisibility() == View.VISIBLE)
                                my_package_layout_inpop.setVisibility(View.GONE);

                            tv_pop_shoppingCount.setText("0");
                            tvShoppingCount.setText("0");
                            newLocalShoppingAdapter.setDataList(AppHolder.getInstance().carList);
                            newLocalShoppingAdapter.notifyDataSetChanged();
                            tvShoppingCount.setVisibility(View.GONE);
                            tvShoppingPrice.setText("共 ¥ 0");
                            // Shows the full minimum as the shortfall: with sPrice 20.0 both
                            // buttons read "还差¥ 20.0"; if sPrice is still -1 they read "还差¥ -1.0".
                            ShopStartPrice.setText("还差¥ " + sPrice);
                            ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                            ShopStartPrice.setClickable(false);
                            popBtnSubmit.setText("还差¥ " + sPrice);
                            popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                            popBtnSubmit.setClickable(false);
                            popWindow.dismiss();
                        }
                    });


                    popFoodListView.setAdapter(newLocalShoppingAdapter);
                    popWindow = new PopupWindow(popFoodListView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The popup wraps the whole inflated layout from initPopWindow, with full
                    // width and a height that fits its content.
                    popWindow = new PopupWindow(popViewFood, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // A non-null background, with outside-touchable and focusable set, lets a tap
                    // outside or the back key dismiss the popup.
                    popWindow.setBackgroundDrawable(new BitmapDrawable());
                    popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    popWindow.setOutsideTouchable(true);

                    popWindow.setFocusable(true);
                    // Dismissing by any path (outside tap, empty area, cart icon, clear, or the
                    // last item removed) hides the overlay and brings the bar's cart icon back.
                    popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            topParent.setVisibility(View.GONE);
                            shoppingList.setVisibility(View.VISIBLE);
                        }
                    });
                    popWindow.setAnimationStyle(R.style.PopupAnimation);
                    // The popup is anchored to the bottom of the shop bar and centred
                    // horizontally, with no offset.
                    popWindow.showAtLocation(linearShop, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // The sleep happens on a worker thread so the UI thread is not blocked. After
                    // 400 ms, message 0 goes to handler, which changes the price label's layout on
                    // the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(400);
                                handler.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                }
            }
        });
    }

    /**
     * Built while the activity object is created, so it is bound to the main thread's looper and
     * may touch views. Message 0 gives the price label new LinearLayout params with a 20 dp left
     * margin and vertical centring; this assumes the label's parent is a LinearLayout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(Utils.dip2px(20, DishesDetailsActivity.this), 0, 0, 0);
                    tvShoppingPrice.setLayoutParams(lp);
                    tvShoppingPrice.setGravity(Gravity.CENTER_VERTICAL);
                    break;
            }
        }
    };

    @Override
    public void setOthers() {
        // Order type "1" starts from an empty cart, so nothing from earlier screens is counted or
        // matched.
        if(TextUtils.equals(orderType,"1")){
            AppHolder.getInstance().carList.clear();
        }
        // Walks the cart once. Each entry whose menu id equals menuId becomes mCart, and its index
        // becomes position, with the last match winning. Every entry adds to the totals: entries
        // of 2 × 3.5 and 1 × 6 give allCount 3 and allPrice 13.0.
        if (AppHolder.getInstance().carList.size() > 0) {
            for (int i = 0; i < AppHolder.getInstance().carList.size(); i++) {
                ZShoppingCart cart = AppHolder.getInstance().carList.get(i);
                if (TextUtils.equals(cart.getMenuId(), menuId)) {
                    position = i;
                    mCart = cart;
                    if (TextUtils.equals("1", hasSku)) {
                        iv_add_car.setVisibility(View.GONE);
                        shopDeatilAddRduceLinear.setVisibility(View.GONE);
                        shopDeatilSpeical.setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals("0", hasSku)) {
                        iv_add_car.setVisibility(View.GONE);
                        shopDeatilAddRduceLinear.setVisibility(View.VISIBLE);
                        shopDeatilSpeical.setVisibility(View.GONE);
                        // A plain item already in the cart starts with the stepper showing its
                        // stored count.
                        shopDeatilNumber.setText(String.valueOf(cart.getCount()));
                    }
                }
                allCount += cart.getCount();
                allPrice = allPrice.add(BigDecimal.valueOf(cart.getCount()).multiply(BigDecimal.valueOf(cart.getPrice())));
            }
            // The badge is only made visible when the cart had entries; with an empty cart it
            // keeps its layout state and the totals stay 0.
            tvShoppingCount.setVisibility(View.VISIBLE);
            tvShoppingCount.setText(String.valueOf(allCount));
            tvShoppingPrice.setText("共 ¥ " + allPrice);
        }
        if (sPrice != -1) {
            BigDecimal endPrice = BigDecimal.valueOf(sPrice).subtract(allPrice);
            Log.e("125", "endPrice = " + endPrice);
            // compareTo returns 1 only when the shortfall is strictly positive; a total exactly
            // equal to sPrice counts as reached.
            int end = endPrice.compareTo(BigDecimal.ZERO);
            if (end == 1) {
                ShopStartPrice.setText("还差¥ " + endPrice);
                ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                ShopStartPrice.setClickable(false);
                popBtnSubmit.setText("还差¥ " + endPrice);
                popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                popBtnSubmit.setClickable(false);
                Log.e("125", "end = 1");
            } else {
                // The no-minimum, empty-cart case is kept disabled here as well, matching the
                // popup's reduce handler.
                if (sPrice == 0 && AppHolder.getInstance().carList.size() < 1) {
                    ShopStartPrice.setText("还差¥ 0.0");
                    ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                    ShopStartPrice.setClickable(false);
                    popBtnSubmit.setText("还差¥ 0.0");
                    popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                    popBtnSubmit.setClickable(false);
                } else {
                    ShopStartPrice.setText("选好了");
                    ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                    ShopStartPrice.setClickable(true);
                    popBtnSubmit.setText("选好了");
                    popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                    popBtnSubmit.setClickable(true);
                }
                Log.e("125", "end != 1");
            }
        }
        // The item was not found in the cart, so its starting controls depend only on hasSku: the
        // spec button for "1" and the single add button for "0".
        if (mCart == null) {
            if (TextUtils.equals("1", hasSku)) {
                iv_add_car.setVisibility(View.GONE);
                shopDeatilAddRduceLinear.setVisibility(View.GONE);
                shopDeatilSpeical.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("0", hasSku)) {
                iv_add_car.setVisibility(View.VISIBLE);
                shopDeatilAddRduceLinear.setVisibility(View.GONE);
                shopDeatilSpeical.setVisibility(View.GONE);
            }
        }

        // Fetched last so the reply, which may overwrite sPrice, hasSku, the shop fields and
        // mCart, works from the state set above.
        getDetails();

    }

    private void getDetails() {
        // A local user id shadows the field; an empty id is still sent as the userId parameter.
        String userId = Utils.getUserLogin(this).getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("menuId", menuId);
        Log.d("145", "menuId = " + menuId);
        params.put("userId", userId);
        Log.d("145", "userId = " + userId);

        showDialog();
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // onNext can write to views directly.
        RetrofitUtil.Api().menuDetail(RetrofitUtil.produceParams(params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<DishesDetailBean>(this) {
            @Override
            public void onNetError(Throwable e) {
                // Network failures only close the progress dialog; the page keeps whatever it
                // showed before.
                super.onNetError(e);
                DishesDetailsActivity.this.dismissDialog();
            }

            @Override
            public void onNext(DishesDetailBean dishesDetailBean) {
                super.onNext(dishesDetailBean);

                // Everything below runs only when the result field equals "3100"; for any other
                // result the page stays unfilled and only the progress dialog is closed.
                if ("3100".equals(dishesDetailBean.getResult())) {
                    LLog.d("11111111111111111111");
                    DishesDetailBean.MenuInfoBean menuInfo = dishesDetailBean.getMenuInfo();
                    final ShopDeatilBean.MenuCategoryListBean.MenuListBean menuListBean = new ShopDeatilBean.MenuCategoryListBean.MenuListBean();
                    // The position is read from the intent again, so a value changed since
                    // initView is replaced before it reaches the dialog.
                    mPosition = getIntent().getIntExtra("position", -1);
                    DishesDetailBean.CafeteriaInfo cafeteriaInfo = dishesDetailBean.getCafeteriaInfo();
                    // When shop info is present it replaces the values from the intent extras;
                    // numbers are turned into strings by appending an empty string, so an int 1
                    // becomes "1" for the TextUtils.equals checks.
                    if (cafeteriaInfo != null) {
                        sPrice = cafeteriaInfo.getsPrice();
                        belong = (cafeteriaInfo.getBelong() + "");
                        mapX = cafeteriaInfo.getMapx();
                        mapY = cafeteriaInfo.getMapy();
                        auditState = cafeteriaInfo.getAuditState() + "";
                        onlinePay = cafeteriaInfo.getOnlinePay() + "";
                        mBoxPrice = cafeteriaInfo.getBoxPrice();
                        mBoxType = cafeteriaInfo.getBoxType() + "";
                        cafeteriaId = cafeteriaInfo.getId();
                        isOpen = cafeteriaInfo.getIsOpen() + "";
                        // For order type "1" the cart was emptied in setOthers, so both buttons
                        // show the full minimum as the shortfall.
                        if (TextUtils.equals(orderType, "1")) {
                            ShopStartPrice.setText("还差¥ " + sPrice);
                            ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                            ShopStartPrice.setClickable(false);
                            popBtnSubmit.setText("还差¥ " + sPrice);
                            popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                            popBtnSubmit.setClickable(false);
                        }
                    }

                    if (menuInfo != null) {
                        hasSku = menuInfo.getHasSku();
                        isCombo = menuInfo.getIsCombo();

                        // Order type "1" picks the starting control from the freshly fetched
                        // hasSku, because setOthers saw no cart entry for it.
                        if (TextUtils.equals(orderType, "1")) {
                            if (TextUtils.equals("0", hasSku)) {
                                iv_add_car.setVisibility(View.VISIBLE);
                                shopDeatilSpeical.setVisibility(View.GONE);
                            } else if (TextUtils.equals("1", hasSku)) {
                                iv_add_car.setVisibility(View.GONE);
                                shopDeatilSpeical.setVisibility(View.VISIBLE);
                            }
                        }
                        // Each share field falls back to a fixed text when the menu info leaves it
                        // empty.
                        ShareModel model = new ShareModel();
                        if (TextUtils.isEmpty(menuInfo.getShareDescription())) {
                            model.setShareContent("店铺信息");
                        } else {
                            model.setShareContent(menuInfo.getShareDescription());
                        }
                        if (TextUtils.isEmpty(menuInfo.getImgRoute2())) {
                            model.setShareLogo("店铺信息");
                        } else {
                            model.setShareLogo(menuInfo.getImgRoute2());
                        }

                        if (TextUtils.isEmpty(menuInfo.getShareTitle())) {
                            model.setShareTitle("美食到家");
                        } else {
                            model.setShareTitle(menuInfo.getShareTitle());

                        }
                        // The share link carries the shop id and the menu info's category id.
                        model.setShareUrl("http://h5.shop.example/zhidongH5/html/quality/product-details.html?showAppNaviBar=1&userId=ff8080814b48d4d3014b48e92cce0331&cafeteriaId=" + cafeteriaId + "&menuId=" + menuInfo.getCategoryId());

                        if (presenter != null) {
                            presenter.setShareData(model);
                        }
                        // The details page needs JavaScript and DOM storage, while file access is
                        // turned off; wide viewport together with overview mode fits the page to
                        // the view's width.
                        WebSettings mWebSettings = webview.getSettings();
                        mWebSettings.setJavaScriptEnabled(true);
                        mWebSettings.setAllowFileAccess(false);
                        mWebSettings.setDomStorageEnabled(true);

                        mWebSettings.setUseWideViewPort(true);//把图片加载到合适webView大小

                        //自适应屏幕
                        mWebSettings.setLoadWithOverviewMode(true);
                        // Text autosizing exists from KitKat on, so older devices use the normal
                        // layout algorithm.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        } else {
                            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        }

                        mWebSettings.setGeolocationEnabled(true);//定位
                        mWebSettings.setDomStorageEnabled(true);

                        webview.getSettings().setJavaScriptEnabled(true);

                        String url = "http://h5.shop.example/zhidongH5/html/quality/proDetails.html?showAppNaviBar=1&userId=" + Utils.getUserLogin(DishesDetailsActivity.this).getUserId() + "&cafeteriaId=" + cafeteriaId + "&menuId=" + menuInfo.getCategoryId();
                        LogUtils.d("url = " + url);
                        LLog.e("135", "url = " + url);
                        // The address actually loaded carries the logged-in user's id, the shop id
                        // and menuId.
                        url = "http://h5.shop.example/zhidongH5/html/quality/proDetails.html?showAppNaviBar=1&userId=" + Utils.getUserLogin(DishesDetailsActivity.this).getUserId() + "&cafeteriaId=" + cafeteriaId + "&menuId=" + menuId;
                        webview.loadUrl(url);
                        // Installs the client that keeps followed links inside this WebView.
                        webview.setWebViewClient(new HelloWebViewClient());
                        // Copies the item and its SKU tree from the detail bean into the
                        // ShopDeatilBean shape that SpecificationDialog.setList takes.
                        menuListBean.setIsCombo(isCombo);
                        menuListBean.setBoxPrice(dishesDetailBean.getMenuInfo().getBoxPrice());
                        menuListBean.setId(menuId);
                        menuListBean.setTitle(menuInfo.getTitle());
                        menuListBean.setPrice(menuInfo.getPrice());
                        // The shop id is taken from the menu info last, after both the intent and
                        // the shop info, and is the one later used for checkout and coupon claims.
                        cafeteriaId = menuInfo.getCafeteriaId();

                        List<ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku> menuSkuList = new ArrayList<ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku>();
                        // Expects getMenuSkuList and every getSkuOption to be non-null; an empty
                        // SKU list simply gives the dialog an empty list.
                        for (int k = 0; k < menuInfo.getMenuSkuList().size(); k++) {
                            ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku menuSku1 = new ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku();
                            menuSku1.setIsPriceItem(menuInfo.getMenuSkuList().get(k).getIsPriceItem());
                            menuSku1.setSkuId(menuInfo.getMenuSkuList().get(k).getSkuId());
                            menuSku1.setSkuName(menuInfo.getMenuSkuList().get(k).getSkuName());
                            List<ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku.skuOptionBean> skuOption = new ArrayList<ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku.skuOptionBean>();
                            for (DishesDetailBean.MenuInfoBean.MenuSkuListBean.SkuOptionBean skuOptionBean1 : menuInfo.getMenuSkuList().get(k).getSkuOption()) {
                                ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku.skuOptionBean bean = new ShopDeatilBean.MenuCategoryListBean.MenuListBean.menuSku.skuOptionBean();
                                bean.setPrice(skuOptionBean1.getPrice());
                                bean.setOptionId(skuOptionBean1.getOptionId());
                                bean.setOptionName(skuOptionBean1.getOptionName());
                                skuOption.add(bean);
                            }
                            menuSku1.setSkuOption(skuOption);
                            menuSkuList.add(menuSku1);
                        }
                        menuListBean.setMenuSkuList(menuSkuList);

                        dishesTv1.setText(menuInfo.getTitle());
                        dishesDetail.setText(menuInfo.getSummary());
                        // The price is shown with a full-width yen sign, unlike the half-width
                        // sign in the cart labels.
                        payprice.setText("￥" + menuInfo.getPrice());
                        Log.e("135", Utils.getUrl(menuInfo.getImgRoute2()));
                        GlideUtils.loadScaleImageView(DishesDetailsActivity.this.mContext, Utils.getUrl(menuInfo.getImgRoute2()), iv_top, R.drawable.default_other);
                        List<DishesDetailBean.CouponSetListBean> couponSetList = dishesDetailBean.getCouponSetList();
                        double facevalue = 0;
                        // Coupon sets with face values 5 and 10 give faceValue "15.0" and the
                        // count "2". An empty list hides the row, while a null list leaves it as
                        // the layout set it.
                        if (couponSetList != null) {
                            if (couponSetList.size() > 0) {
                                couponSetLinear.setVisibility(View.VISIBLE);
                                list = new ArrayList<>();
                                for (DishesDetailBean.CouponSetListBean couponSetListBean : couponSetList) {
                                    list.add(couponSetListBean.getCouponSetId());
                                    facevalue += couponSetListBean.getFacevalue();
                                }
                                faceValue.setText(facevalue + "");
                                mincharge.setText(list.size() + "");
                            } else {
                                couponSetLinear.setVisibility(View.GONE);
                            }
                        }
                        // An item not found in the cart gets a new entry priced from the detail
                        // reply; it is not added to the cart list until the add button is tapped.
                        if (mCart == null) {
                            mCart = new ZShoppingCart();
                            mCart.setCount(0);
                            mCart.setPrice(dishesDetailBean.getMenuInfo().getPrice());
                            mCart.setBoxPrice(dishesDetailBean.getMenuInfo().getBoxPrice());
                            mCart.setIsCombo(isCombo);
                            mCart.setMenuId(menuId);
                            mCart.setMenuName(dishesDetailBean.getMenuInfo().getTitle());
                        }
                        // These listeners are attached inside the reply handler, so each new fetch
                        // (for example after login) replaces them with ones that use the current
                        // mCart and menuListBean.
                        iv_add_car.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // First add: the ball flies toward the badge, mCart is appended
                                // with count 1, and its position is recorded as the last index
                                // before it is posted on EventBus.
                                startAnimation(iv_add_car);
                                mCart.setCount(1);
                                AppHolder.getInstance().carList.add(mCart);
                                mCart.setPosition(AppHolder.getInstance().carList.size() - 1);
                                EventBus.getDefault().post(mCart);
                                iv_add_car.setVisibility(View.GONE);
                                shopDeatilAddRduceLinear.setVisibility(View.VISIBLE);
                                shopDeatilNumber.setText("1");

                                // The running totals grow by one unit price, so a 12.5 item added
                                // to an empty cart shows count 1 and "共 ¥ 12.5".
                                allCount++;
                                allPrice = allPrice.add(BigDecimal.valueOf(mCart.getPrice()));
                                tvShoppingCount.setVisibility(View.VISIBLE);
                                tvShoppingCount.setText(String.valueOf(allCount));
                                tvShoppingPrice.setText("共 ¥ " + String.valueOf(allPrice));
                                if (sPrice != -1) {
                                    BigDecimal endPrice = BigDecimal.valueOf(sPrice).subtract(allPrice);
                                    int end = endPrice.compareTo(BigDecimal.ZERO);
                                    if (end == 1) {
                                        ShopStartPrice.setText("还差¥ " + endPrice);
                                        ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                        ShopStartPrice.setClickable(false);
                                        popBtnSubmit.setText("还差¥ " + endPrice);
                                        popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                        popBtnSubmit.setClickable(false);
                                    } else {
                                        ShopStartPrice.setText("选好了");
                                        ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                                        ShopStartPrice.setClickable(true);
                                        popBtnSubmit.setText("选好了");
                                        popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                                        popBtnSubmit.setClickable(true);
                                    }
                                }
                            }
                        });

                        shopDeatilSpeical.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new dialog is made on each tap from menuListBean and
                                // mPosition; its add and reduce callbacks write the cart list and
                                // rebuild the totals.
                                DishesDetailsActivity.this.dialog = new SpecificationDialog(DishesDetailsActivity.this, mPosition);
                                DishesDetailsActivity.this.dialog.setList(menuListBean);
                                DishesDetailsActivity.this.dialog.setShoppingCarAddAndCut(new SpecificationDialog.ShoppingCarAddAndCut() {
                                    @Override
                                    public void add(ImageView img, ZShoppingCart cart, TextView numText, TextView specialPrice) {
                                        // Looks for the cart entry with the same menu id whose
                                        // option ids match the dialog cart's option ids in the
                                        // same order and number; index is only set when the last
                                        // option also matches. Options [a,b] against an entry with
                                        // [a,c] stop at the second option and leave index -1.
                                        index = -1;
                                        int number = cart.getCount();
                                        number++;
                                        numText.setText(String.valueOf(number));
                                        if (AppHolder.getInstance().carList.size() > 0) {
                                            for (int i = 0; i < AppHolder.getInstance().carList.size(); i++) {
                                                if (TextUtils.equals(AppHolder.getInstance().carList.get(i).getMenuId(), cart.getMenuId())) {
                                                    for (int j = 0; j < cart.getSkuList().size(); j++) {
                                                        if (AppHolder.getInstance().carList.get(i).getSkuList().size() != cart.getSkuList().size()) {
                                                            break;
                                                        }
                                                        if (TextUtils.equals(AppHolder.getInstance().carList.get(i).getSkuList().get(j).getOptionId(), cart.getSkuList().get(j).getOptionId())) {
                                                            if (j == cart.getSkuList().size() - 1) {
                                                                index = i;
                                                            }

                                                        } else {
                                                            break;
                                                        }
                                                    }

                                                }

                                            }
                                        }

                                        // With no matching entry nothing in the cart list is
                                        // changed here; only the dialog's count label was updated.
                                        if (index != -1) {
                                            AppHolder.getInstance().carList.get(index).setCount(number);
                                        }
                                        // The running totals are bumped, but the labels below are
                                        // recomputed from the list itself, summing price × count:
                                        // entries of 2 × 8 and 1 × 5 show "共 ¥ 21" and a badge of
                                        // 3.
                                        allCount++;
                                        allPrice = allPrice.add(BigDecimal.valueOf(cart.getPrice()));
                                        if (AppHolder.getInstance().carList.size() > 0) {
                                            BigDecimal price = null;
                                            int number1 = 0;
                                            for (ZShoppingCart cart1 : AppHolder.getInstance().carList) {
                                                double mPrice = cart1.getPrice();
                                                number1 += cart1.getCount();
                                                if (price != null) {
                                                    price = price.add(BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(cart1.getCount())));

                                                } else {
                                                    price = BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(cart1.getCount()));
                                                }
                                            }
                                            if (price != null) {
                                                tvShoppingPrice.setText("共 ¥ " + price);
                                                tvShoppingCount.setVisibility(View.VISIBLE);
                                                tvShoppingCount.setText(number1 + "");

                                                // The shortfall here is measured against the total
                                                // rebuilt from the list, not against allPrice.
                                                BigDecimal endPrice = BigDecimal.valueOf(sPrice).subtract(price);
                                                if (endPrice.compareTo(BigDecimal.ZERO) == 1) {
                                                    ShopStartPrice.setText("还差¥ " + endPrice);
                                                    ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                                    ShopStartPrice.setClickable(false);
                                                    popBtnSubmit.setText("还差¥ " + endPrice);
                                                    popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                                    popBtnSubmit.setClickable(false);
                                                } else {
                                                    ShopStartPrice.setText("选好了");
                                                    ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                                                    ShopStartPrice.setClickable(true);
                                                    popBtnSubmit.setText("选好了");
                                                    popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                                                    popBtnSubmit.setClickable(true);
                                                }

                                            }
                                        }

                                        // After a dialog add the string "0" is posted on EventBus;
                                        // a dialog reduce posts "1".
                                        EventBus.getDefault().post("0");
                                    }

                                    @Override
                                    public void reduce(ZShoppingCart cart, TextView numText, TextView addShopCarText, LinearLayout specialAddRduceLinear, TextView specialPrice) {
                                        // Finds the matching entry the same way as the dialog add.
                                        // A count above one is lowered by one; at one, the
                                        // dialog's add text returns and the entry at index is
                                        // removed from the cart.
                                        index = -1;
                                        int number = cart.getCount();

                                        if (AppHolder.getInstance().carList.size() > 0) {
                                            for (int i = 0; i < AppHolder.getInstance().carList.size(); i++) {
                                                if (TextUtils.equals(AppHolder.getInstance().carList.get(i).getMenuId(), cart.getMenuId())) {
                                                    for (int j = 0; j < cart.getSkuList().size(); j++) {
                                                        if (AppHolder.getInstance().carList.get(i).getSkuList().size() != cart.getSkuList().size()) {
                                                            break;
                                                        }
                                                        if (TextUtils.equals(AppHolder.getInstance().carList.get(i).getSkuList().get(j).getOptionId(), cart.getSkuList().get(j).getOptionId())) {
                                                            if (j == cart.getSkuList().size() - 1) {
                                                                index = i;
                                                            }

                                                        } else {
                                                            break;
                                                        }
                                                    }

                                                }

                                            }
                                        }
                                        if (number > 1) {
                                            number--;
                                            numText.setText(String.valueOf(number));
                                            if (index != -1) {
                                                AppHolder.getInstance().carList.get(index).setCount(number);
                                            }
                                        } else {
                                            addShopCarText.setVisibility(View.VISIBLE);
                                            specialAddRduceLinear.setVisibility(View.GONE);
                                            AppHolder.getInstance().carList.remove(index);
                                        }

                                        // A non-empty cart is re-totalled from the list as in the
                                        // dialog add. An empty cart resets both totals to zero,
                                        // hides the badge and shows the full minimum as the
                                        // shortfall.
                                        if (AppHolder.getInstance().carList.size() > 0) {
                                            allCount--;
                                            allPrice = allPrice.subtract(BigDecimal.valueOf(cart.getPrice()));
                                            BigDecimal price = null;
                                            int number1 = 0;
                                            for (ZShoppingCart cart1 : AppHolder.getInstance().carList) {
                                                double mPrice = cart1.getPrice();
                                                number1 += cart1.getCount();
                                                if (price != null) {
                                                    price = price.add(BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(cart1.getCount())));

                                                } else {
                                                    price = BigDecimal.valueOf(mPrice).multiply(BigDecimal.valueOf(cart1.getCount()));
                                                }
                                            }
                                            if (price != null) {
                                                tvShoppingPrice.setText("共 ¥ " + price);
                                                tvShoppingCount.setVisibility(View.VISIBLE);
                                                tvShoppingCount.setText(number1 + "");

                                                BigDecimal endPrice = BigDecimal.valueOf(sPrice).subtract(price);
                                                if (endPrice.compareTo(BigDecimal.ZERO) == 1) {
                                                    ShopStartPrice.setText("还差¥ " + endPrice);
                                                    ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                                    ShopStartPrice.setClickable(false);
                                                    popBtnSubmit.setText("还差¥ " + endPrice);
                                                    popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                                    popBtnSubmit.setClickable(false);
                                                } else {
                                                    ShopStartPrice.setText("选好了");
                                                    ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                                                    ShopStartPrice.setClickable(true);
                                                    popBtnSubmit.setText("选好了");
                                                    popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                                                    popBtnSubmit.setClickable(true);
                                                }

                                            }
                                        }else{
                                            allCount = 0;
                                            allPrice = BigDecimal.valueOf(0);
                                            tvShoppingPrice.setText("共 ¥ 0");
                                            tvShoppingCount.setVisibility(View.GONE);
                                            tvShoppingCount.setText("0");
                                            ShopStartPrice.setText("还差¥ " + sPrice);
                                            ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                            ShopStartPrice.setClickable(false);
                                            popBtnSubmit.setText("还差¥ " + sPrice);
                                            popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                            popBtnSubmit.setClickable(false);
                                        }
                                        EventBus.getDefault().post("1");
                                    }

                                });
                                // The reference is cleared on dismiss so the next tap builds a new
                                // dialog.
                                DishesDetailsActivity.this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        DishesDetailsActivity.this.dialog = null;
                                    }
                                });
                                DishesDetailsActivity.this.dialog.show();
                                // Only the dialog's own controls can close it; touches outside are
                                // ignored.
                                DishesDetailsActivity.this.dialog.setCanceledOnTouchOutside(false);
                            }
                        });

                        shopDeatilAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startAnimation(shopDeatilAdd);
                                // mCart is looked up again before each change because other
                                // handlers may have removed or moved entries. When it is not found
                                // (-1), the last cart entry is updated instead, which is where the
                                // first add appended it.
                                position = AppHolder.getInstance().carList.indexOf(mCart);
                                int number = mCart.getCount();
                                number++;
                                mCart.setCount(number);

                                if (position != -1) {
                                    AppHolder.getInstance().carList.get(position).setCount(number);
                                } else {
                                    AppHolder.getInstance().carList.get(AppHolder.getInstance().carList.size() - 1).setCount(number);
                                }

                                EventBus.getDefault().post(mCart);
                                // The running totals grow by one unit price, so at unit price 6
                                // going from 2 to 3 raises allPrice by 6.
                                allCount++;
                                allPrice = allPrice.add(BigDecimal.valueOf(mCart.getPrice()));

                                tvShoppingCount.setVisibility(View.VISIBLE);
                                tvShoppingCount.setText(String.valueOf(allCount));
                                tvShoppingPrice.setText("共 ¥ " + String.valueOf(allPrice));

                                shopDeatilNumber.setText(String.valueOf(number));
                                if (sPrice != -1) {
                                    BigDecimal endPrice = BigDecimal.valueOf(sPrice).subtract(allPrice);
                                    int end = endPrice.compareTo(BigDecimal.ZERO);
                                    if (end == 1) {
                                        ShopStartPrice.setText("还差¥ " + endPrice);
                                        ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                        ShopStartPrice.setClickable(false);
                                        popBtnSubmit.setText("还差¥ " + endPrice);
                                        popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                        popBtnSubmit.setClickable(false);
                                    } else {
                                        ShopStartPrice.setText("选好了");
                                        ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                                        ShopStartPrice.setClickable(true);
                                        popBtnSubmit.setText("选好了");
                                        popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                                        popBtnSubmit.setClickable(true);
                                    }
                                }
                            }

                        });

                        shopDeatilReduce.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Lowers this item's count by one. At zero it posts mCart with
                                // count 0, shows the single add button again and removes the entry
                                // by position, or removes the last entry when mCart is not found.
                                position = AppHolder.getInstance().carList.indexOf(mCart);
                                int number = mCart.getCount();
                                number--;
                                if (number > 0) {
                                    mCart.setCount(number);
                                    if (position != -1) {
                                        AppHolder.getInstance().carList.get(position).setCount(number);
                                    } else {
                                        AppHolder.getInstance().carList.get(AppHolder.getInstance().carList.size() - 1).setCount(number);
                                    }
                                    EventBus.getDefault().post(mCart);
                                    allCount--;
                                    allPrice = allPrice.subtract(BigDecimal.valueOf(mCart.getPrice()));

                                    tvShoppingCount.setVisibility(View.VISIBLE);
                                    tvShoppingCount.setText(String.valueOf(allCount));
                                    tvShoppingPrice.setText("共 ¥ " + String.valueOf(allPrice));

                                    shopDeatilNumber.setText(String.valueOf(number));
                                } else {
                                    mCart.setCount(0);
                                    EventBus.getDefault().post(mCart);
                                    iv_add_car.setVisibility(View.VISIBLE);
                                    shopDeatilAddRduceLinear.setVisibility(View.GONE);
                                    if (position != -1) {
                                        AppHolder.getInstance().carList.remove(position);
                                    } else {
                                        AppHolder.getInstance().carList.remove(AppHolder.getInstance().carList.size() - 1);
                                    }

                                    // With allCount 3 removing the last unit leaves 2 and takes
                                    // one unit price off; with allCount 1 or less both totals are
                                    // set to zero and the badge is hidden.
                                    if (allCount > 1) {
                                        allCount--;
                                        allPrice = allPrice.subtract(BigDecimal.valueOf(mCart.getPrice()));

                                        tvShoppingCount.setVisibility(View.VISIBLE);
                                        tvShoppingCount.setText(String.valueOf(allCount));
                                        tvShoppingPrice.setText("共 ¥ " + String.valueOf(allPrice));

                                    } else {
                                        allCount = 0;
                                        allPrice = BigDecimal.valueOf(0);

                                        tvShoppingCount.setVisibility(View.GONE);
                                        tvShoppingPrice.setText("共 ¥ 0");
                                    }
                                }
                                if (sPrice != -1) {
                                    BigDecimal endPrice = BigDecimal.valueOf(sPrice).subtract(allPrice);
                                    int end = endPrice.compareTo(BigDecimal.ZERO);
                                    if (end == 1) {
                                        ShopStartPrice.setText("还差¥ " + endPrice);
                                        ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                        ShopStartPrice.setClickable(false);
                                        popBtnSubmit.setText("还差¥ " + endPrice);
                                        popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                        popBtnSubmit.setClickable(false);
                                    } else if (sPrice == 0 && AppHolder.getInstance().carList.size() < 1) {
                                        ShopStartPrice.setText("还差¥ 0.0");
                                        ShopStartPrice.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                        ShopStartPrice.setClickable(false);
                                        popBtnSubmit.setText("还差¥ 0.0");
                                        popBtnSubmit.setBackgroundResource(R.color.Mine_My_More_Text_Color);
                                        popBtnSubmit.setClickable(false);
                                    } else {
                                        ShopStartPrice.setText("选好了");
                                        ShopStartPrice.setBackgroundResource(R.color.activitys_yellow);
                                        ShopStartPrice.setClickable(true);
                                        popBtnSubmit.setText("选好了");
                                        popBtnSubmit.setBackgroundResource(R.color.activitys_yellow);
                                        popBtnSubmit.setClickable(true);
                                    }
                                }
                            }
                        });

                    }
                }
                // The progress dialog is closed for every reply, whatever its result code.
                DishesDetailsActivity.this.dismissDialog();
            }

            // Error replies are only logged; the page keeps its current state.
            @Override
            public void onResponseCallback(JSONObject response, String resultCode) {
                LLog.d(response + "----ERROR ----");
            }
        });

    }

    /**
     * Inflated with no parent and kept for the activity's life; every popup built in the bar's
     * click handler wraps this same view tree. The popShopping view is the popup's own cart icon,
     * separate from the bound bar icon.
     */
    private void initPopWindow() {
        popViewFood = LayoutInflater.from(this).inflate(R.layout.lsit_item_shopping_food, null);
        popShopping = popViewFood.findViewById(R.id.shoppingList);
        popBtnSubmit = (Button) popViewFood.findViewById(R.id.pop_btn_submit);
        my_package_layout_inpop = (LinearLayout) popViewFood.findViewById(R.id.my_package_layout_inpop);
        popClearButton = (Button) popViewFood.findViewById(R.id.btn_clearAll);
        tv_pop_shoppingCount = (TextView) popViewFood.findViewById(R.id.tv_shoppingCount);
        popFoodListView = (RecyclerView) popViewFood.findViewById(R.id.food_listView);
        popFoodListView.setLayoutManager(new LinearLayoutManager(this));
        popBoxPriceTV = (TextView) popViewFood.findViewById(R.id.box_price_tv);
    }


    @Override
    public void addActivity() {
        // Registers the activity with the app-wide AppManager.
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Each animation gets a new full-screen transparent layer added to the window's decor view, so
     * the ball can fly above every other view; the layer is removed when the animation ends.
     */
    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view at the given window coordinates by using them as left and top margins; it
     * runs after the view has been added to the layer, so the new params take effect on the next
     * layout.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Moves the ball from the tapped button toward the cart badge.
     */
    private void setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;

        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = new int[2];//这是用来存储动画结束位置的X、Y坐标
        tvShoppingCount.getLocationInWindow(end_location);//tvShoppingCount是那个购物车
        //计算位移
        int endX = 0 - start_location[0] + Utils.dip2px(50, this);//动画位移的X坐标
        int endY = end_location[1] - start_location[1];//动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        // The linear horizontal move combined with the accelerating vertical fall makes the ball
        // travel along a curve instead of a straight line.
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Passing false lets each translation keep its own interpolator inside the set.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(400);//动画的执行时间
        view.startAnimation(set);
        //动画监听事件
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {// 动画开始
                v.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {// 动画结束
                v.setVisibility(View.GONE);
                // Removing the layer is posted instead of done at once, so the view tree is not
                // changed while the animation callback is still running.
                final View layer = (View) v.getParent();
                layer.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) getWindow().getDecorView()).removeView(layer);
                    }
                });
            }
        });
    }

    private void startAnimation(View view) {
        // The ball starts at the window location of the tapped add button.
        int[] start_location = new int[2];//一个整型数组，用来存储按钮在窗口中的X、Y坐标
        view.getLocationInWindow(start_location);
        ImageView buyImg = new ImageView(this);//buyImg是动画用的小球图片
        // The ball image is capped at 5 dp on each side.
        buyImg.setMaxHeight(Utils.dip2px(5, this));
        buyImg.setMaxWidth(Utils.dip2px(5, this));
        buyImg.setImageResource(R.drawable.shopping_point);//设置buyImg的图片
        setAnim(buyImg, start_location);//开始执行动画
    }

    @OnClick({R.id.dishesLinear, R.id.make_up})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Coupon claim needs a logged-in user: an empty id opens login for result 200, and
            // otherwise the claim only starts when the detail reply listed coupon sets.
            case R.id.make_up:
                userId = Utils.getUserLogin(this).getUserId();
                if (userId == null || "".equals(userId)) {
                    Intent intent = new Intent(this, LoginNewsActivity.class);
                    startActivityForResult(intent, 200);
                } else {
                    if(list!=null&&list.size()>0)
                    getShopCoupon();
                }
                break;
        }
    }

    private void getShopCoupon() {
        // Sends the user id, shop id and coupon set ids. The request address also serves as the
        // action key, which onSuccess compares to find this reply; errors while building the
        // parameters are only printed.
        showDialog();
        try {
            ZApplication.useHttp(this, HttpRequesterUtil.getShopCoupon(userId, cafeteriaId, list),
                    "http://www.shop.example/street/receiveShopCoupon",
                    new HttpResponseHandler("http://www.shop.example/street/receiveShopCoupon", DishesDetailsActivity.this, DishesDetailsActivity.this));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        // Any transport failure closes the progress dialog and shows the server-exception toast.
        dismissDialog();
        Utils.toastError(this, R.string.server_exception);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        LLog.i(TAG, response.toString());
        if (action.equals("http://www.shop.example/street/receiveShopCoupon")) {
            String resultCode = response.optString("result");
            LLog.d("【领取优惠券】===--->   ", response.toString());
            if (resultCode.equals("1600")) {
                List<Coupon> couponList = optShopCoupon(response);
                if(couponList!=null)
                showHintDialog(couponList);
            }
        }
        dismissDialog();
    }

    /**
     * Turns the couponInfoList array into Coupon objects. A null response or a missing or empty
     * array gives null rather than an empty list, and missing numeric fields become 0 through
     * optInt.
     */
    private List<Coupon> optShopCoupon(JSONObject response) {
        List<Coupon> couponList = null;
        if (response != null) {
            JSONArray array = response.optJSONArray("couponInfoList");
            if (array != null && array.length() > 0) {
                couponList = new ArrayList<Coupon>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    Coupon coupon = new Coupon();
                    coupon.setMincharge(obj.optInt("mincharge"));
                    coupon.setFacevalue(obj.optInt("facevalue"));
                    coupon.setCouponName(obj.optString("couponName"));
                    coupon.setCouponsNo(obj.optString("couponsNo"));
                    coupon.setEndTime(obj.optString("endTime"));
                    couponList.add(coupon);
                }
            }
        }
        return couponList;
    }
    @Override
    public void dataError(int result, JSONObject response) {
        // Data errors only close the progress dialog.
        dismissDialog();
    }
    /**
     * The dialog is built only once, so later calls show the same dialog with the coupon list from
     * the first call.
     */
    private void showHintDialog(List<Coupon> couponList) {
        LLog.w("2", "22222222222222222222");
        if (shopCouponDialog == null) {
            shopCouponDialog = new ShopCouponDialog(DishesDetailsActivity.this, couponList, new ShopCouponDialog.MakeLinstern() {
                @Override
                public void makeup(TextView tv_makeup) {
                }

                @Override
                public void Clse(ImageView close) {
                    // Closing the dialog also hides the coupon row, so the same coupons cannot be
                    // claimed again from this page.
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shopCouponDialog.dismiss();
                            couponSetLinear.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
        LLog.w("3", "33333333333333333333333");
        shopCouponDialog.show();
        shopCouponDialog.setCanceledOnTouchOutside(false);

    }
    /**
     * Loads each followed link in the same WebView and returns true so the link does not open in
     * another app.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Measuring with an unspecified size after the page loads lets the WebView report its
            // content's full size to its scrolling parent.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            webview.measure(w, h);
        }
    }
}
