/*
 * Shows the signed-in user's orders in a pull-to-refresh list and sends each row tap and row
 * button to a detail, payment, menu, comment, complaint or booking screen, chosen from the order's
 * belong value and audit string. getOrderMenuList requests a page with pageNum "10",
 * getOrderListByJSONObject turns the reply into MyOrder objects, and the shared mOrderLists is
 * both the adapter's data and the place where local state changes are made. Each button handler
 * first stores the pressed order in currentOperatedOrder. Reminder, confirm and activity-result
 * handlers later find rows by that order's id and change audit, cdStatus, isComment or complaint
 * in place. A timer ticking once a second counts each order's cutOffDate down through mHandler,
 * and each reload depends on currentPage and isRefresh being set before getOrderMenuList is
 * called.
 */
package com.alvalix.fingerlife.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.UCenterOrderListAdapter;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.Chef;
import com.alvalix.fingerlife.entity.DeliveryCommenBean;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.GoodsCommentBean;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.entity.PicList;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.OrderListOnClickListener;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreMenuActivity;
import com.alvalix.fingerlife.ui.brandStore.BrandStoreOrderPayActivity;
import com.alvalix.fingerlife.ui.cook.ChefDetailActivity;
import com.alvalix.fingerlife.ui.cook.CookActivityPayedOrderStateDetail;
import com.alvalix.fingerlife.ui.cook.CookOrderPayActivity;
import com.alvalix.fingerlife.ui.cook.CookPrebookOrderActivity;
import com.alvalix.fingerlife.ui.cook.CookPromptOrderActivity;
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
import com.alvalix.fingerlife.ui.news.order.OrderDeliveryActivity;
import com.alvalix.fingerlife.ui.news.order.OrderDetailActivity;
import com.alvalix.fingerlife.ui.storePay.StoreOrderDetailActivity;
import com.alvalix.fingerlife.ui.storePay.StoreOrderPayActivity;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.ui.takeout.OrderPayActivity;
import com.alvalix.fingerlife.ui.takeout.TakeoutNewCommentActivity;
import com.alvalix.fingerlife.ui.users.ComplaintActivity;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;
import com.alvalix.fingerlife.view.IconTitleView;
import com.alvalix.fingerlife.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OrderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OrderFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, XListView.IXListViewListener, OrderListOnClickListener {

    /**
     * Request code used when gotoComplain starts ComplaintActivity; a RESULT_OK reply sets
     * complaint to "1" on the rows matching currentOperatedOrder in onActivityResult.
     */
    public static final int RequestCodeAddComplaint = 1282;
    /**
     * Log tag used by the Deliver cancel callback to log the raw reply.
     */
    private static final String TAG = "alvalix";
    private XListView mXListView = null;
    /**
     * Built once in onCreateView and given mOrderLists as its data, so changes to orders show
     * after notifyDataSetChanged is called on it.
     */
    private UCenterOrderListAdapter mMyOrderListAdapter = null;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code used for HomeMakingCommentActivity; RESULT_OK marks the operated order as
     * commented, as code 20 does for the takeout comment screen.
     */
    public static final int RequestCodeAddComment = 721;
    /**
     * Zero-based page index sent as "currentPage". It is reset to 0 before each full reload and
     * raised by onLoadMore. onNetError lowers it again when a load-more request fails, so the
     * index always matches the last page that really loaded.
     */
    private int currentPage = 0;
    /**
     * Tells the list callback whether a good reply replaces mOrderLists (true) or is appended to
     * it (false). The callback reads it when the reply arrives, so it must be set before
     * getOrderMenuList is called, as every caller here does.
     */
    private boolean isRefresh = true;
    /**
     * Built in the constructor, so it handles messages on the looper of the thread that created
     * the fragment; the timer thread only posts messages to it and never touches the list itself.
     */
    private Handler mHandler;
    /**
     * Runs mTimerTask once a second after a one-second delay; onDestroy cancels it and sets it to
     * null so no more ticks are posted.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask = null;
    private MainTabActivity activity;
    private IconTitleView titleView;
    /**
     * The same list object is given to the adapter, so adding, clearing or editing entries here
     * changes what the list shows after the next notifyDataSetChanged.
     */
    private List<MyOrder> mOrderLists = null;//订单列表
    /**
     * Set by both row-button handlers before any request or screen launch. Replies and activity
     * results use its id to find the rows to update, so a result that arrives later is applied to
     * whichever order was pressed last.
     */
    private MyOrder currentOperatedOrder; // 正在被操作的Order对象
    /**
     * Comment tag lists filled by gotoComment; they start empty in onCreateView and keep their old
     * contents when a reply carries no matching array.
     */
    private List<GoodsCommentBean> mGoodsLists = null;//商品列表
    private List<DeliveryCommenBean> mDeliveryLists = null;//配送列表
    private String belong = "";
    private OnFragmentInteractionListener mListener;
    private ImageView nodateimg;
    /**
     * Id of the user whose orders are shown; refreshViews compares it with the current user id to
     * decide whether the old rows must be cleared first.
     */
    private String userId = "";
    /**
     * Set to "0" in onCreateView and passed to the adapter and, as "fromHomePageOrUCenter", to
     * HighOrderPayActivity.
     */
    private String ifHomePageOrOther;
    /**
     * Fixed value 1 passed to the adapter and as the "origin" extra of every pay screen started
     * with request code 19.
     */
    private final int origin = 1;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OrderFragment.
     */
    public static OrderFragment newInstance(String param1, String param2) {
        // Puts both strings in the arguments bundle under ARG_PARAM1 and ARG_PARAM2, the standard
        // Android way to give a fragment values that survive the system re-creating it.
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the countdown handler is built here. Views, lists and the adapter do not exist until
     * onCreateView, and the timer that feeds this handler is also started there, so no tick can
     * arrive before mOrderLists is set.
     */
    public OrderFragment() {
        // Required empty public constructor
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // On each tick (message what 1), each order's cutOffDate drops by 1000 ms while it
                // is at least 1000, then the adapter redraws. Example: 2,500 becomes 1,500, then
                // 500, and then stays at 500.
                if (msg.what == 1) {
                    for (int i = 0; i < mOrderLists.size(); i++) {
                        long currentItemMills = mOrderLists.get(i).getCutOffDate();
                        // Values below 1000, including the negative values of orders created more
                        // than 30 minutes before server time, are left alone, so this countdown
                        // never takes a value below zero or lower than it was.
                        if (currentItemMills >= 1000) {
                            mOrderLists.get(i).setCutOffDate(currentItemMills - 1000);
                        }
                        mMyOrderListAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a payment, the whole list is reloaded from page 0 instead of changing one row, so
        // the order's new audit state comes from the server rather than being set locally.
        if (requestCode == 19) {
            if (resultCode == Activity.RESULT_OK) {
                //刷新列表
                currentPage = 0;
                isRefresh = true;
                getOrderMenuList();
            }
        } else if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                // Rows are matched by the id of currentOperatedOrder, the order whose button
                // opened the comment screen. Every row with that id gets isComment "1", which the
                // right-button handler then reads to offer a reorder instead of commenting.
                String orderId = currentOperatedOrder.getId();
                if (orderId != null && !orderId.equals("")) {
                    for (MyOrder mOrder : mOrderLists) {
                        if (mOrder.getId().equals(orderId)) {
                            mOrder.setIsComment("1");
                        }
                    }
                    mMyOrderListAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == RequestCodeAddComment) {
            if (resultCode == Activity.RESULT_OK) {
                // Same update as for code 20, for comments made on the home-making comment screen
                // opened from the right button.
                String orderId = currentOperatedOrder.getId();
                if (orderId != null && !orderId.equals("")) {
                    for (MyOrder mOrder : mOrderLists) {
                        if (mOrder.getId().equals(orderId)) {
                            mOrder.setIsComment("1");
                        }
                    }
                    mMyOrderListAdapter.notifyDataSetChanged();
                }
            }

        } else if (requestCode == RequestCodeAddComplaint) {
            if (resultCode == Activity.RESULT_OK) {
                // After a complaint, complaint becomes "1". For audit "6" rows the right button
                // then goes to gotoComplain only when the order is a Deliver order and reorders
                // otherwise.
                String orderId = currentOperatedOrder.getId();
                if (orderId != null && !"".equals(orderId)) {
                    for (MyOrder myOrder : mOrderLists) {
                        if (myOrder.getId().equals(orderId)) {
                            myOrder.setComplaint("1");
                        }
                    }
                    mMyOrderListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = (MainTabActivity) getActivity();
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_home_order, container, false);
        mXListView = (XListView) rootView.findViewById(R.id.orderMenu_ListView);
        titleView = (IconTitleView) rootView.findViewById(R.id.titleView);
        // This user id is the baseline that refreshViews later compares against to spot an account
        // change.
        userId = Utils.getUserId(activity);
        titleView.setTitleText("订单");
        // All three title buttons are hidden, leaving only the title text.
        titleView.getTitleButton(0).setVisibility(View.GONE);
        titleView.getTitleButton(1).setVisibility(View.GONE);
        titleView.getTitleButton(2).setVisibility(View.GONE);
        nodateimg = (ImageView) rootView.findViewById(R.id.nodata_img);
        // Only item clicks and XListView pull callbacks are registered here; the adapter gets this
        // fragment for row-button callbacks.
        mXListView.setOnItemClickListener(this);
        mXListView.setXListViewListener(this);
        ifHomePageOrOther = "0";
        mMyOrderListAdapter = new UCenterOrderListAdapter(activity, origin, ifHomePageOrOther, this);
        mXListView.setAdapter(mMyOrderListAdapter);
        // The lists are created after the adapter and then given to it with setOrderList, so the
        // adapter and mOrderLists share one list object.
        mOrderLists = new ArrayList<>();
        mGoodsLists = new ArrayList<>();
        mDeliveryLists = new ArrayList<>();
        mMyOrderListAdapter.setOrderList(mOrderLists);
        mMyOrderListAdapter.setClickListener(this);
        // The task runs on the Timer's own thread, so it touches no list or view; it only sends
        // message 1 to mHandler, which does the countdown.
        mTimerTask =new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };
        // First tick after 1000 ms, then every 1000 ms. Because of the early return above, it is
        // scheduled only once per fragment instance.
        mTimer.schedule(mTimerTask, 1000, 1000);
        // Loads page 0 at once, using the default currentPage 0 and isRefresh true.
        getOrderMenuList();
        // Turning pull-to-load off after starting the request still works, because the reply comes
        // back later on the main thread and sets the flag again from totalPage.
        mXListView.setPullLoadEnable(false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // Attaching to a host that does not implement OnFragmentInteractionListener throws a
        // RuntimeException, so the fragment can only live in such hosts; onDetach clears the
        // reference again.
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops further ticks, so mHandler gets no more countdown messages
        // after the fragment is destroyed.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        currentPage = 0;
        getOrderMenuList();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before the request. If that request fails, onNetError steps back.
        // Example: 1 becomes 2, the request fails, and currentPage returns to 1 so the next pull
        // asks for page 2 again.
        currentPage++;
        LLog.d("", "[OrderFragment getOrderList page=]" + currentPage);
        isRefresh = false;
        getOrderMenuList();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            MyOrder order = (MyOrder) mMyOrderListAdapter.getItem(position - 1);
            String extOrderType = order.getExtOrderType();
            // Checks run in this order: extOrderType "1" wins over belong, then belong 11
            // (compared as a literal), then HomeMaking, Deliver, BrandStore or High, and otherwise
            // the generic OrderDetailActivity.
            if ("1".equals(extOrderType)) {
                Intent intent = new Intent(activity, StoreOrderDetailActivity.class);
                intent.putExtra("orderId", order.getId());
                startActivity(intent);
            } else if (order.getBelong() == 11) {
                Intent intent = new Intent(activity, CookActivityPayedOrderStateDetail.class);
                intent.putExtra("orderId", order.getId());
                intent.putExtra("mergeNo", order.getOrdernum());
                // The cook, home-making and deliver screens get a fixed "type" string, while the
                // last two branches send the belong number as text.
                intent.putExtra("type", "11");
                startActivity(intent);
            } else if (order.getBelong() == SystemModelType.HomeMaking.value()) {
                Intent intent = new Intent(activity, HomeMakingActivityPayedOrderStateDetail.class);
                intent.putExtra("orderId", order.getId());
                intent.putExtra("mergeNo", order.getOrdernum());
                intent.putExtra("type", "13");
                startActivity(intent);
            } else if (order.getBelong() == SystemModelType.Deliver.value()) {
                Intent intent = new Intent(activity, OrderDeliveryActivity.class);
                intent.putExtra("orderId", order.getId());
                intent.putExtra("mergeNo", order.getOrdernum());
                intent.putExtra("type", "14");//type获取订单接口所需要的type
                startActivity(intent);
            } else if (order.getBelong() == SystemModelType.BrandStore.value() || order.getBelong() == SystemModelType.High.value()) {
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("orderId", order.getId());
                intent.putExtra("type", order.getBelong() + "");
                intent.putExtra("mergeNo", order.getOrdernum());
                startActivity(intent);
            } else {
                // The fallback branch is the only one that sends no "mergeNo" extra.
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("orderId", order.getId());
                intent.putExtra("type", order.getBelong() + "");
                startActivity(intent);
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false so a long press is not consumed.
        return false;
    }

    @Override
    public void onOrderListLeftButtonClick(MyOrder order, int position) {
        if (order != null) {
            currentOperatedOrder = order;
            String orderAudit = order.getAudit();
            if (orderAudit != null && !orderAudit.equals("")) {
                if (orderAudit.equals("0")) {
                    //支付
                    String extOrderType = order.getExtOrderType();
                    // Pay screens are chosen by extOrderType "1" first, then by belong. The store
                    // and High pay screens use startActivity, so their finish does not trigger the
                    // code-19 reload; all the others use request code 19 and reload the list on
                    // RESULT_OK.
                    if ("1".equals(extOrderType)) {
                        Intent intent = new Intent(activity, StoreOrderPayActivity.class);
                        intent.putExtra("orderId", order.getId());
                        intent.putExtra("orderNum", order.getOrdernum());
                        intent.putExtra("cafeteriaName", order.getTitle());
                        startActivity(intent);
                    } else if (order.getBelong() == SystemModelType.High.value()) {
                        //进入高档外卖支付界面
                        Intent intent = new Intent(activity, HighOrderPayActivity.class);
                        // High pay gets the order number as "orderId" and the order id inside a
                        // one-element orderIdList, unlike the other pay screens, which get the id
                        // itself as "orderId".
                        intent.putExtra("orderId", "" + order.getOrdernum());
                        ArrayList<String> orderIdList = new ArrayList<String>();
                        orderIdList.add(order.getId());
                        intent.putStringArrayListExtra("orderIdList", orderIdList);
                        intent.putExtra("name", order.getTitle());
                        intent.putExtra("description", "");
                        intent.putExtra("fromHomePageOrUCenter", ifHomePageOrOther);
                        startActivity(intent);
                    }else if (order.getBelong() == SystemModelType.Market.value()) {
                        //进入开市场外卖支付界面
                        Intent intent = new Intent(activity, MarketOrderPayActivity.class);
                        intent.putExtra("orderId", "" + order.getId());
                        intent.putExtra("name", order.getTitle());
                        intent.putExtra("description", "");
                        // origin and belong go along as extras; belong is sent as text, while
                        // origin is sent as an int.
                        intent.putExtra("origin", origin);
                        intent.putExtra("belong", "" + order.getBelong());
                        startActivityForResult(intent, 19);
                    } else if (order.getBelong() == SystemModelType.Chef.value()) {
                        //进入厨师支付界面
                        Intent intent = new Intent(activity, CookOrderPayActivity.class);
                        intent.putExtra("orderId", "" + order.getId());
                        intent.putExtra("name", order.getTitle());
                        intent.putExtra("description", "");
                        intent.putExtra("origin", origin);
                        intent.putExtra("belong", "" + order.getBelong());
                        startActivityForResult(intent, 19);

                    } else if (order.getBelong() == SystemModelType.BrandStore.value()) {
                        //进入品牌店铺支付界面
                        Intent intent = new Intent(activity, BrandStoreOrderPayActivity.class);
                        intent.putExtra("orderId", "" + order.getId());
                        intent.putExtra("name", order.getTitle());
                        intent.putExtra("description", "");
                        intent.putExtra("origin", origin);
                        intent.putExtra("belong", "" + order.getBelong());
                        startActivityForResult(intent, 19);
                    } else if (order.getBelong() == SystemModelType.Deliver.value()) {
                        //帮我办
                        //进入支付界面
                        Intent intent = new Intent(activity, DeliverOrderPayActivity.class);
                        intent.putExtra("orderId", "" + order.getId());
                        intent.putExtra("name", order.getTitle());
                        intent.putExtra("description", "");
                        intent.putExtra("origin", origin);
                        intent.putExtra("belong", "" + order.getBelong());
                        startActivityForResult(intent, 19);
                    } else {
                        //进入支付界面
                        Intent intent = new Intent(activity, OrderPayActivity.class);
                        intent.putExtra("orderId", "" + order.getId());
                        intent.putExtra("name", order.getTitle());
                        intent.putExtra("description", "");
                        intent.putExtra("origin", origin);
                        intent.putExtra("belong", "" + order.getBelong());
                        startActivityForResult(intent, 19);
                    }

                } else if ("1".equals(orderAudit)) {
                    //申请退款
                    replyRefundOrderDialogShow(order.getId());
                } else if ("2".equals(orderAudit)) {
                    //催单
                    reminder(order);

                } else if ("3".equals(orderAudit)) {
                    //再来一单
                    if (!"1".equals(order.getIsComment())) {
                        // Reorder is reached here only when the order has not been commented; the
                        // commented case is handled by the right button.
                        oneMoreOrder(order);
                    }
                }
            }
        }
    }

    @Override
    public void onOrderListButtonClick(MyOrder order, int position) {
        if (order != null) {
            currentOperatedOrder = order;
            String orderAudit = order.getAudit();
            if (orderAudit != null && !orderAudit.equals("")) {
                if (orderAudit.equals("0")) {
                    //取消订单
                    cancelOrderDialogOperation(order.getId(), order.getBelong());
                } else if (orderAudit.equals("1")) {
                    //催单
                    reminder(order);
                } else if (orderAudit.equals("2")) {
                    //确认收货
                    if (order.getBelong() == SystemModelType.HomeMaking.value()) {
                        // Home-making orders in audit "2" are reordered instead of confirmed;
                        // requestConfirmOrder has no home-making branch either.
                        oneMoreOrder(order);
                    } else {
                        requestConfirmOrder(order);
                    }
                } else if (orderAudit.equals("3")) {
                    //再来一单    点评
                    if ("1".equals(order.getIsComment())) {
                        //再来一单
                        oneMoreOrder(order);
                    } else {
                        // Home-making comments go straight to HomeMakingCommentActivity with code
                        // 721. Other orders first fetch comment tags in gotoComment, which then
                        // opens the comment screen with code 20, and only when the order id is not
                        // empty.
                        if (order.getBelong() == SystemModelType.HomeMaking.value()) {
                            //去点评
                            Intent intent = new Intent(activity, HomeMakingCommentActivity.class);
                            intent.putExtra("orderId", order.getId());
                            startActivityForResult(intent, RequestCodeAddComment);
                        } else {
                            //去点评
                            if (order.getId() != null && !"".equals(order.getId())) {
                                gotoComment(order);
                            }
                        }
                    }
                } else if ("4".equals(orderAudit)) {
                    if (SystemModelType.Deliver.value() == order.getBelong()) {
                        // Deliver orders in audit "4" go to the complaint screen; every other
                        // belong reorders.
                        gotoComplain(order.getId(), order.getBelong());
                    } else {
                        //再来一单
                        oneMoreOrder(order);
                    }
                } else if ("5".equals(orderAudit)) {
                    //再来一单
                    oneMoreOrder(order);
                } else if ("6".equals(orderAudit)) {
                    // With complaint "0" any order can be complained about. Any other value,
                    // including empty, allows a new complaint only for Deliver orders, and the
                    // rest reorder. Example: complaint "1" on a Takeout order leads to
                    // oneMoreOrder.
                    if ("0".equals(order.getComplaint())) {
                        //投诉
                        gotoComplain(order.getId(), order.getBelong());
                    } else {
                        if (SystemModelType.Deliver.value() == order.getBelong()) {
                            //投诉
                            gotoComplain(order.getId(), order.getBelong());
                        } else {
                            //已投诉,再来一单
                            oneMoreOrder(order);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCafeteriaClick(MyOrder order) {
        String userId = Utils.getUserId(activity);
        if (order != null && userId != null && !userId.equals("")) {
            final String orderId = order.getId();
            if (orderId != null && !orderId.equals("")) {
                int belong = order.getBelong();
                String cafeteriaId = order.getCafeteriaId();
                if (cafeteriaId != null && !cafeteriaId.equals("")) {
                    if (belong == SystemModelType.High.value()) {
                        Intent intent = new Intent(activity, HighGradeMenuActivity.class);
                        HighGradeTakeout highGradeTakeout = new HighGradeTakeout();
                        highGradeTakeout.setId(cafeteriaId);
                        intent.putExtra("HighGradeTakeout", highGradeTakeout);
                        startActivity(intent);
                    } else if (belong == SystemModelType.Takeout.value() || belong == SystemModelType.Breakfast.value() || belong == SystemModelType.Laundry.value()) {
                        //外卖|早餐|洗衣
                        Intent intent_ = new Intent(activity, MenuActivity.class);
                        // Takeout, Breakfast and Laundry share MenuActivity; the belong value sent
                        // as "category" tells that screen which kind of shop it shows. The
                        // TakeOutMerchant carries only the id.
                        intent_.putExtra("TakeOutMerchantId", cafeteriaId);
                        TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                        takeOutMerchant.setId(cafeteriaId);
                        intent_.putExtra("category", belong);
                        intent_.putExtra("TakeOutMerchant", takeOutMerchant);
                        startActivity(intent_);
                    } else if (belong == SystemModelType.Market.value()) {
                        Intent intent_ = new Intent(activity, MarketMenuActivity.class);
                        intent_.putExtra("TakeOutMerchantId", cafeteriaId);
                        TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                        takeOutMerchant.setId(cafeteriaId);
                        intent_.putExtra("category", belong);
                        intent_.putExtra("TakeOutMerchant", takeOutMerchant);
                        startActivity(intent_);
                    } else if (belong == SystemModelType.BrandStore.value()) {
                        Intent intent_ = new Intent(activity, BrandStoreMenuActivity.class);
                        intent_.putExtra("TakeOutMerchantId", cafeteriaId);
                        TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                        takeOutMerchant.setId(cafeteriaId);
                        intent_.putExtra("category", belong);
                        intent_.putExtra("TakeOutMerchant", takeOutMerchant);
                        startActivity(intent_);
                    } else if (belong == SystemModelType.Chef.value()) {
                        if (order.getCafeteriaId() != null && !order.getCafeteriaId().equals("")) {
                            Intent intent_ = new Intent(activity, ChefDetailActivity.class);
                            // The chef id is sent under the key "chiefId", taken from cafeteriaId.
                            intent_.putExtra("chiefId", order.getCafeteriaId());
                            startActivity(intent_);
                        }
                    } else if (belong == SystemModelType.HomeMaking.value()) {
                        if (order.getCafeteriaId() != null && !order.getCafeteriaId().equals("")) {
                            // sisterIsTechnician "0" opens the company page by cafeteriaId; any
                            // other value opens a person page by sisterId, so the id sent differs
                            // between the two branches.
                            if (order.getSisterIsTechnician().equals("0")) {
                                //姐妹 进入公司
                                Intent intent_ = new Intent(activity, CompanyDetailActivity.class);
                                intent_.putExtra("compId", order.getCafeteriaId());
                                startActivity(intent_);
                            } else {
                                //技师 进入个人
                                Intent intent_ = new Intent(activity, CompPeopleDetailActivity.class);
                                intent_.putExtra("sisterId", order.getSisterId());
                                startActivity(intent_);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Public reload hook; it does nothing until onCreateView has set activity and rootView. It
     * always reloads from page 0.
     */
    public void refreshViews() {
        if (activity != null && rootView != null) {
            currentPage = 0;
            isRefresh = true;
            // When the signed-in user has changed since the last check, the previous user's rows
            // are cleared and redrawn first, so they are not shown while the page-0 request is in
            // progress.
            if (userId != null && !userId.equals(Utils.getUserId(activity))) {
                userId = Utils.getUserId(activity);
                if (mOrderLists == null) {
                    mOrderLists = new ArrayList<MyOrder>();
                }
                mOrderLists.clear();
                mMyOrderListAdapter.notifyDataSetChanged();
            }
            getOrderMenuList();
        }
    }

    /**
     * Turns the "orderList" array into MyOrder objects in server order. Returns null, not an empty
     * list, when the response is null or the array is missing or empty, so both callers check for
     * null.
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
                    // org.json's opt methods give "" for a missing string, 0 for a missing int and
                    // NaN for a missing double, so absent fields never throw here.
                    myOrder.setServerType(obj.optString("sisterServices"));
                    myOrder.setSisterId(obj.optString("sisterId"));
                    myOrder.setSisterIsTechnician(obj.optString("sisterIsTechnician"));
                    myOrder.setCreateTime(obj.optString("createTime"));
                    myOrder.setLogo(obj.optString("logo"));
                    // The "cancelState" value is copied into both orderState and cancelState.
                    myOrder.setOrderState(obj.optString("cancelState"));
                    myOrder.setOrderType(obj.optString("orderType"));
                    myOrder.setRemark(obj.optString("remark"));
                    myOrder.setOrdernum(obj.optString("ordernum"));
                    myOrder.setTel(obj.optString("tel"));
                    myOrder.setCdStatus(obj.optString("cdStatus")); //"若为1，则显示联系卖家按钮"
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
                    myOrder.setRequireTime(obj.optString("requireTime"));
                    myOrder.setScMobile(obj.optString("scMobile"));
                    myOrder.setDelivery(obj.optString("delivery"));//0否，1是
                    myOrder.setIsBook(obj.optInt("isBook"));
                    myOrder.setDeliveryType(obj.optString("deliveryType")); //1配送 0外卖
                    // cutOffDate is the time left until 30 minutes after createTime, measured
                    // against the server's systemTime instead of the device clock. Example:
                    // createTime 12:00:00 and systemTime 12:10:00 give 1,800,000 − 600,000 =
                    // 1,200,000 ms, which the timer then lowers by 1000 each second. Orders older
                    // than 30 minutes get a negative value.
                    myOrder.setCutOffDate(Utils.getMilliseconds(myOrder.getCreateTime()) + 30 * 60 * 1000 - Utils.getMilliseconds(myOrder.getSystemTime()));
                    myOrder.setPurchaseAddress(obj.optString("purchaseAddress")); //采购地址
                    myOrder.setSendAddress(obj.optString("sendAddress")); //配送地址
                    myOrder.setDistance(obj.optString("distance")+"");
                    myOrder.setWeight(obj.optString("weight")+"");
                    // menuCount defaults to 0 when the field is missing.
                    myOrder.setMenuCount(obj.optInt("menuCount",0));
                    // Only picList entries that are JSON objects are kept; picList is left unset
                    // when the array is missing or empty.
                    if (obj.optJSONArray("picList") != null) {
                        JSONArray jsonArray = obj.optJSONArray("picList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<PicList> picList = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject obj_pic = jsonArray.optJSONObject(j);
                                PicList pics = new PicList();
                                if (obj_pic != null) {
                                    if (obj_pic.optString("imgRoute") != null) {
                                        pics.setImgRoute(obj_pic.optString("imgRoute"));
                                        picList.add(pics);
                                    }
                                }
                            }
                            myOrder.setPicList(picList);
                        }
                    }

                    lists.add(myOrder);
                }
            }
        }
        return lists;
    }

    /**
     * Reads "goodsList" from the comment-tag reply and returns null when it is missing or empty,
     * so gotoComment keeps its previous list in that case.
     */
    private List<GoodsCommentBean> getGoodsListByJSONObject(JSONObject response) {
        List<GoodsCommentBean> lists = null;
        if (response != null) {
            JSONArray array = response.optJSONArray("goodsList");
            if (array != null && array.length() > 0) {
                lists = new ArrayList<GoodsCommentBean>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    GoodsCommentBean goods = new GoodsCommentBean();
                    goods.setId(obj.optString("id"));
                    goods.setSort(obj.optInt("sort"));
                    goods.setName(obj.optString("name"));
                    goods.setValue(obj.optString("value"));
                    goods.setType(obj.optString("type"));
                    goods.setAlias(obj.optString("alias"));
                    lists.add(goods);
                }
            }
        }
        return lists;
    }

    /**
     * Reads "delList" in the same way; only its array key differs from the goods parser.
     */
    private List<DeliveryCommenBean> getDeliveryListByJSONObject(JSONObject response) {
        List<DeliveryCommenBean> lists = null;
        if (response != null) {
            JSONArray array = response.optJSONArray("delList");
            if (array != null && array.length() > 0) {
                lists = new ArrayList<DeliveryCommenBean>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    DeliveryCommenBean delivery = new DeliveryCommenBean();
                    delivery.setId(obj.optString("id"));
                    delivery.setSort(obj.optInt("sort"));
                    delivery.setName(obj.optString("name"));
                    delivery.setValue(obj.optString("value"));
                    delivery.setType(obj.optString("type"));
                    delivery.setAlias(obj.optString("alias"));
                    lists.add(delivery);
                }
            }
        }
        return lists;
    }


    /**
     * * 获取配送订单或者外卖订单列表
     */
    private void getOrderMenuList() {
        // Fetches one page for the current user, sending currentPage, belong "0", arrival "1",
        // pageNum "10" and the app version. Whether the reply replaces or extends the list depends
        // on isRefresh. Nothing is sent before onCreateView has set activity.
        if (activity != null) {
            String useId = Utils.getUserId(activity);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", useId);
            map.put("belong", 0 + "");
            map.put("currentPage", currentPage + "");
            map.put("arrival", "1");
            map.put("pageNum", "10");
            map.put("version", Utils.getVersion(activity));

            // The request runs on the io scheduler and its callbacks on the Android main thread,
            // so the list and views are only changed on the main thread.
            RetrofitUtil.Api().getOrderList(RetrofitUtil.produceParams(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(//
                    new BaseSubscriber<ResponseBody>(activity) {
                        @Override
                        public void onNetError(Throwable e) {
                            // On a network failure both spinners stop and the list stays as it
                            // was.
                            super.onNetError(e);
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                            //这里加载失败,要减去刚才已经++的currentPage
                            if (!isRefresh) {
                                // A failed load-more undoes the increment from onLoadMore, so the
                                // same page is requested next time.
                                currentPage--;
                            }
                        }

                        @Override
                        public void onResponseCallback(JSONObject response, String resultCode) {
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                            // Any result other than "1500" only stops the spinners; the list and
                            // the load-more flag stay as they were.
                            if (resultCode.equals("1500")) {
                                mXListView.setPullLoadEnable(true);
                                int totalPage = response.optInt("totalPage");
                                // currentPage is zero-based, so page currentPage + 1 is the last
                                // one when totalPage ≤ currentPage + 1. Example: totalPage 3 with
                                // currentPage 2 gives 3 ≤ 3, so load-more turns off and the "all
                                // loaded" toast shows. A single page (totalPage 1) turns it off
                                // without a toast.
                                if (totalPage <= currentPage + 1) {
                                    mXListView.setPullLoadEnable(false);
                                    if (totalPage > 1){
                                        Utils.toastError(activity, R.string.load_more_all);
                                    }
                                    Utils.checkData(mOrderLists, nodateimg);
                                } else {
                                    mXListView.setPullLoadEnable(true);
                                }
                                if (isRefresh) {
                                    //刷新
                                    if (mOrderLists != null) {
                                        // A refresh clears first, so a reply with no orders leaves
                                        // an empty list.
                                        mOrderLists.clear();
                                    }
                                    List<MyOrder> orderLists = getOrderListByJSONObject(response);
                                    if (orderLists != null) {
                                        mOrderLists.addAll(orderLists);
                                    }
                                    mMyOrderListAdapter.setOrderList(mOrderLists);
                                    mMyOrderListAdapter.notifyDataSetChanged();
                                    Utils.checkData(mOrderLists, nodateimg);
                                } else {
                                    //加载更多
                                    List<MyOrder> orderLists = getOrderListByJSONObject(response);
                                    // Load-more adds rows only when orders came back; an empty
                                    // page leaves the list unchanged.
                                    if (orderLists != null) {
                                        mOrderLists.addAll(orderLists);
                                        mMyOrderListAdapter.setOrderList(mOrderLists);
                                        Utils.checkData(mOrderLists, nodateimg);
                                    }

                                }
                            }

                        }
                    }

            );
        }
    }

    /**
     * 再来一单
     */
    private void oneMoreOrder(final MyOrder order) {
        // Reorders the given order. It needs a signed-in user and an order id. Takeout, High,
        // BrandStore and Market ask the server for the reorder data. Chef and HomeMaking open
        // booking screens straight from the row's fields. Other belong values do nothing.
        String userId = Utils.getUserId(activity);
        if (order != null && userId != null && !userId.equals("")) {
            final String orderId = order.getId();
            if (orderId != null && !orderId.equals("")) {
                final int belong = order.getBelong();
                if (belong == SystemModelType.Takeout.value() || belong == SystemModelType.High.value() || belong == SystemModelType.BrandStore.value() || belong == SystemModelType.Market.value()) {
                    //外卖|高档外卖|品牌店铺|开市场
                    activity.showDialog();
                    // The loading dialog was shown just before; the response callback dismisses it
                    // first thing.
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("userId", userId);
                    hashMap.put("orderId", orderId);
                    RetrofitUtil.Api().getOneMoreOrder(RetrofitUtil.produceParams(hashMap)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(//
                            new BaseSubscriber<ResponseBody>(activity) {
                                @Override
                                public void onResponseCallback(JSONObject response, String resultString) {
                                    activity.dismissDialog();
                                    if ("1500".equals(resultString)) {
                                        // The belong value in the reply, not the row's, decides
                                        // where to go. A non-empty "error" is shown as a toast,
                                        // but navigation still goes on.
                                        int belong = response.optInt("belong");
                                        String error = response.optString("error");
                                        if (error != null && !error.equals("")) {
                                            Utils.toastError(activity, error);
                                        }
                                        final String cafeteriaId = response.optString("cafeteriaId");
                                        // For a belong outside the four shop types, each menuList
                                        // item becomes a Food (count, isCombo, shoppedId as id,
                                        // the reply's cafeteriaId) passed as OneMoreOrderFoods to
                                        // the menu screen; an empty menuList shows an error toast
                                        // instead. Otherwise, a non-empty cafeteriaId opens
                                        // ShopActivity tagged "oneMoreOrder".
                                        if (belong != SystemModelType.Takeout.value() && belong != SystemModelType.High.value() && belong != SystemModelType.BrandStore.value() && belong != SystemModelType.Market.value()) {
                                            Class<?> class_ = MenuActivity.class;
                                            if (belong == SystemModelType.Market.value()) {
                                                class_ = MarketMenuActivity.class;
                                            }
                                            Intent intent_ = new Intent(activity, class_);
                                            ArrayList<Food> foods = new ArrayList<Food>();
                                            JSONArray menuList = response.optJSONArray("menuList");
                                            if (menuList != null && menuList.length() > 0) {
                                                for (int i = 0; i < menuList.length(); i++) {
                                                    JSONObject object = menuList.optJSONObject(i);
                                                    Food food = new Food();
                                                    food.setCount(object.optInt("count"));
                                                    food.setCafeteriaId(response.optString("cafeteriaId"));
                                                    food.setIsCombo(object.optString("isCombo"));
                                                    food.setId(object.optString("shoppedId"));
                                                    foods.add(food);
                                                }
                                                intent_.putExtra("OneMoreOrderFoods", foods);

                                                intent_.putExtra("TakeOutMerchantId", response.optString("cafeteriaId"));
                                                TakeOutMerchant takeOutMerchant = new TakeOutMerchant();
                                                takeOutMerchant.setId(response.optString("cafeteriaId"));
                                                takeOutMerchant.setMapX(response.optDouble("mapx"));
                                                takeOutMerchant.setMapY(response.optDouble("mapy"));
                                                // orderType 1 in the reply marks the merchant as
                                                // taking online payment; any other value leaves the
                                                // TakeOutMerchant default.
                                                if (response.optInt("orderType") == 1) {
                                                    takeOutMerchant.setOnlinePay(true);
                                                }
                                                intent_.putExtra("category", belong);
                                                intent_.putExtra("TakeOutMerchant", takeOutMerchant);
                                                startActivity(intent_);
                                            } else {
                                                Utils.toastError(activity, "数据异常,菜单列表为空");
                                            }
                                        } else if (cafeteriaId != null && !cafeteriaId.equals("")) {
                                            //外卖|高档外卖|品牌店铺|开市场 再来一单进入店铺
                                            Intent intent_ = new Intent(activity, ShopActivity.class);
                                            HighGradeTakeout highGradeTakeout = new HighGradeTakeout();
                                            highGradeTakeout.setId(cafeteriaId);
                                            intent_.putExtra("extraTag", "oneMoreOrder");
                                            intent_.putExtra("HighGradeTakeout", highGradeTakeout);
                                            intent_.putExtra("cafeteriaId", cafeteriaId);
                                            startActivity(intent_);
                                        }
                                    } else {
                                        Utils.toastError(activity, response.optString("error"));
                                    }
                                }
                            }

                    );


                } else if (belong == SystemModelType.Chef.value()) {
                    //厨师
                    int isBook  = order.getIsBook();
                    // isBook 0 opens the prompt-order screen, and any other value opens the
                    // prebook screen. Both get a Chef whose only set field is the id, taken from
                    // cafeteriaId.
                    if (order.getCafeteriaId() != null && !order.getCafeteriaId().equals("")) {
                        //厨师的再来一单进入预订单或者提示单
                        if (isBook==0){
                            Intent intent = new Intent(activity,CookPromptOrderActivity.class);
                            Chef chef = new Chef();
                            chef.setChefid(order.getCafeteriaId());
                            intent.putExtra("chef",chef);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(activity,CookPrebookOrderActivity.class);
                            Chef chef = new Chef();
                            chef.setChefid(order.getCafeteriaId());
                            intent.putExtra("chef",chef);
                            startActivity(intent);
                        }
                    }

                } else if (belong == SystemModelType.HomeMaking.value()) {
                    //家政
                    if (order.getSisterIsTechnician() != null && order.getCafeteriaId() != null) {
                        // Both fields must be non-null. "0" books the company by cafeteriaId with
                        // CompOrPeo "1"; any other value books the person by sisterId with
                        // CompOrPeo "2", both on CompanyBookActivity.
                        if (order.getSisterIsTechnician().equals("0")) {
                            //进入公司预订界面
                            Intent intent = new Intent(activity, CompanyBookActivity.class);
                            intent.putExtra("companyId", order.getCafeteriaId());
                            intent.putExtra("CompOrPeo", "1");//   1/2   1（公司）  2（个人）
                            startActivity(intent);
                        } else {
                            //进入个人预定界面
                            Intent intent = new Intent(activity, CompanyBookActivity.class);
                            intent.putExtra("CompOrPeo", "2");//   1/2   1（公司）  2（个人）
                            intent.putExtra("companyId", order.getSisterId());
                            startActivity(intent);
                        }
                    }

                }

            }
        }
    }

    /**
     * 催单提醒
     *
     * @param order
     */
    private void reminder(MyOrder order) {
        // Deliver orders never send a reminder request. They offer to call servicePhone, or show a
        // toast when it is null. For other orders, cdStatus "1" leads to a call offer for the
        // merchant's mobile, and anything else sends a reminder. A successful reminder sets
        // cdStatus "1", so the next press offers the call.
        String reminderStatus = order.getCdStatus();
        if (order.getBelong() == SystemModelType.Deliver.value()) {
            //帮我办   提示拨打电话
            if (order != null && order.getServicePhone() != null) {
                showDialogCallPhoneNumber("是否拨打客服电话", order.getServicePhone());
            } else {
                Utils.toastError(activity, "暂时无法催单");
            }
        } else {
            if ("1".equals(reminderStatus)) {
                //电话通知商家
                reminderCall(order);
            } else {
                //发送请求催单
                requestReminder(order);
            }
        }
    }

    /**
     * 自动弹窗电话通知商家
     *
     * @param order
     */
    private void reminderCall(MyOrder order) {
        // Does nothing when the order or its mobile number is null.
        if (order != null && order.getMobile() != null) {
            showDialogCallPhoneNumber("是否拨打商户电话", order.getMobile());
        }
    }


    /**
     * 展示弹出拨打号码
     *
     * @param tip
     * @param phoneNumber
     */
    private void showDialogCallPhoneNumber(String tip, final String phoneNumber) {
        // Shows the prompt with the number and waits for the user's choice; cancelling only closes
        // the dialog.
        final HintMessageDialog callDialog = new HintMessageDialog(activity);
        callDialog.showHintDialog(tip, phoneNumber, new HintDialogListener() {

            @Override
            public void submitListener() {
                // ACTION_CALL dials directly and needs the CALL_PHONE permission, which is why the
                // permission check below comes before starting it.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + phoneNumber));
                callDialog.dismiss();
                // The number is stored on the host activity before the permission check, so it is
                // set whether the call starts now or a permission request is made.
                activity.comingToCall = phoneNumber;
                if (Utils.selfPermissionGranted(activity, Manifest.permission.CALL_PHONE)) {
                    // 表示已经有权限
                    startActivity(intent);
                } else {
                    // Without permission, the host activity asks for CALL_PHONE with request code
                    // 17 and no call is placed from this method.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CALL_PHONE}, 17);
                }
            }

            @Override
            public void cancelListener() {
                callDialog.dismiss();
            }
        });
    }


    /**
     * 发送请求催单
     */
    private void requestReminder(MyOrder order) {
        // Sends a reminder for a non-Deliver order. Nothing is sent and no dialog is shown when
        // the id is empty or belong is 0.
        final String orderId = order.getId();
        if (orderId != null && !orderId.equals("")) {
            final int belong = order.getBelong();
            if (belong != 0) {
                activity.showDialog();
                // The three endpoints mark success differently, all read from the reply's "result"
                // field: "1500" for the shop types, "3000" for Chef and "1000" for HomeMaking.
                // Chef and HomeMaking also show the server's error text on "3001" and "1001".
                if (belong == SystemModelType.Takeout.value() || belong == SystemModelType.High.value() || belong == SystemModelType.Laundry.value() || belong == SystemModelType.School.value() || belong == SystemModelType.Breakfast.value() || belong == SystemModelType.BrandStore.value() || belong == SystemModelType.Market.value()) {

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("orderId", orderId);
                    RetrofitUtil.Api().reminderOrder(RetrofitUtil.produceParams(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(//
                            new BaseSubscriber<ResponseBody>(activity) {
                                @Override
                                public void onResponseCallback(JSONObject response, String resultCode) {
                                    activity.dismissDialog();
                                    // Success is read from the body's "result" field rather than
                                    // the resultCode parameter; any other value shows nothing.
                                    String resultString = response.optString("result");
                                    if (resultString.equals("1500")) {
                                        Utils.toastError(activity, "催单成功");

                                        //由于成功后才立即回调，直接通知状态改变就行了
                                        if (currentOperatedOrder != null) {

                                            // Rows are found by currentOperatedOrder's id, and
                                            // cdStatus "1" makes the next reminder press offer a
                                            // call instead of sending a request.
                                            String orderId = currentOperatedOrder.getId();
                                            if (orderId != null && !orderId.equals("")) {
                                                for (MyOrder mOrder : mOrderLists) {
                                                    if (mOrder.getId().equals(orderId)) {
                                                        mOrder.setCdStatus("1");
                                                    }
                                                }
                                                mMyOrderListAdapter.notifyDataSetChanged();
                                            }


                                        } else {
                                            reminderCall(currentOperatedOrder);
                                        }
                                    }

                                }
                            }

                    );


                } else if (belong == SystemModelType.Chef.value()) {
                    //厨师
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("orderId", orderId);
                    RetrofitUtil.Api().reminderChefOrder(RetrofitUtil.produceParams(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(//
                            new BaseSubscriber<ResponseBody>(activity) {
                                @Override
                                public void onResponseCallback(JSONObject response, String resultCode) {
                                    // The error text is read before the check but shown only for
                                    // "3001".
                                    String resultString = response.optString("result");
                                    String error = response.optString("error");
                                    activity.dismissDialog();
                                    if (resultString.equals("3000")) {
                                        Utils.toastError(activity, "催单成功");

                                        if (currentOperatedOrder != null) {

                                            String orderId = currentOperatedOrder.getId();
                                            if (orderId != null && !orderId.equals("")) {
                                                for (MyOrder mOrder : mOrderLists) {
                                                    if (mOrder.getId().equals(orderId)) {
                                                        mOrder.setCdStatus("1");
                                                    }
                                                }
                                                mMyOrderListAdapter.notifyDataSetChanged();
                                            }

                                        } else {
                                            reminderCall(currentOperatedOrder);
                                        }
                                    } else if (resultString.equals("3001")) {
                                        Utils.toastError(activity, error);
                                    }

                                }
                            }
                    );


                } else if (belong == SystemModelType.HomeMaking.value()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("orderId", orderId);
                    RetrofitUtil.Api().reminderHomeMakingOrder(RetrofitUtil.produceParams(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(//
                            new BaseSubscriber<ResponseBody>(activity) {
                                @Override
                                public void onResponseCallback(JSONObject response, String resultCode) {
                                    // Same handling as the chef branch, with "1000" as success and
                                    // "1001" showing the server's error.
                                    String resultString = response.optString("result");
                                    String error = response.optString("error");
                                    activity.dismissDialog();
                                    if (resultString.equals("1000")) {
                                        Utils.toastError(activity, "催单成功");

                                        if (currentOperatedOrder != null) {

                                            String orderId = currentOperatedOrder.getId();
                                            if (orderId != null && !orderId.equals("")) {
                                                for (MyOrder mOrder : mOrderLists) {
                                                    if (mOrder.getId().equals(orderId)) {
                                                        mOrder.setCdStatus("1");
                                                    }
                                                }
                                                mMyOrderListAdapter.notifyDataSetChanged();
                                            }

                                        } else {
                                            reminderCall(currentOperatedOrder);
                                        }
                                    } else if (resultString.equals("1001")) {
                                        Utils.toastError(activity, error);
                                    }

                                }
                            }
                    );

                }
                // The dialog is shown before the requests are started. Each reminder callback
                // dismisses it.

            }

        }
    }


    /**
     * 请求取消订单
     */
    private void cancelOrderDialogOperation(final String orderId, final int belong) {
        // Asks for confirmation before cancelling. The dialog closes as soon as the request
        // starts, without waiting for the reply; cancelling the dialog sends nothing.
        final HintMessageDialog hintDialog = new HintMessageDialog(activity);
        hintDialog.showHintDialogForSetHead("是否取消订单？", new HintDialogListener() {
            @Override
            public void submitListener() {
                // Deliver orders use the cancelZdptOrder endpoint with cancelState "2"; all other
                // belong values go through requestTheOrderParams_QXDD.
                if (belong == SystemModelType.Deliver.value()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("orderId", orderId);
                    params.put("cancelState", "2");
                    RetrofitUtil.Api().cancelZdptOrder(RetrofitUtil.produceParams(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(//
                            new BaseSubscriber<ResponseBody>(mActivity) {
                                @Override
                                public void onResponseCallback(JSONObject response, String resultCode) {
                                    Log.d(TAG, "onResponseCallback: " + response.toString());

                                    // Only "1500" marks the order as audit "4" locally; a refused
                                    // cancel leaves the row unchanged.
                                    for (MyOrder myOrder : mOrderLists) {
                                        if (resultCode.equals("1500") && orderId.equals(myOrder.getId())) {
                                            myOrder.setAudit("4");
                                            mMyOrderListAdapter.notifyDataSetChanged();
                                        }
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }


                            }

                    );
                } else {
                    requestTheOrderParams_QXDD(orderId);
                }


                hintDialog.dismiss();
            }

            @Override
            public void cancelListener() {
                hintDialog.dismiss();
            }
        }, "取消", "确定");
    }

    /**
     * 请求取消订单
     */
    private void requestTheOrderParams_QXDD(final String orderId) {
        // Nothing is sent for a null or empty id. On "1500" a toast shows and rows with this id
        // get audit "4", so their right button then leads to a complaint (Deliver) or a reorder.
        // Other codes and network errors leave the row unchanged.
        if (orderId != null && !orderId.equals("")) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("orderId", orderId);
            RetrofitUtil.Api().cancelOrder(RetrofitUtil.produceParams(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(//
                    new BaseSubscriber<ResponseBody>(activity) {

                        @Override
                        public void onNetError(Throwable e) {
                            super.onNetError(e);
                        }

                        @Override
                        public void onResponseCallback(JSONObject response, String resultCode) {
                            if (resultCode.equals("1500")) {
                                Utils.toastError(activity, "取消订单成功");

                                for (MyOrder myOrder : mOrderLists) {
                                    // Rows are matched by the orderId passed in when the dialog
                                    // was built, not by currentOperatedOrder.
                                    if (orderId.equals(myOrder.getId())) {
                                        myOrder.setAudit("4");
                                        mMyOrderListAdapter.notifyDataSetChanged();
                                    }
                                }


                            }
                        }
                    }

            );

        }


    }

    /**
     * 退款申请弹窗
     *
     * @param orderId
     */
    private void replyRefundOrderDialogShow(final String orderId) {
        // Asks for confirmation before requesting a refund; cancelling only closes the dialog.
        final HintMessageDialog hintDialog = new HintMessageDialog(activity);
        hintDialog.showHintDialogForSetHead("确定申请退款？", new HintDialogListener() {
            @Override
            public void submitListener() {
                //发送申请退款请求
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
     * 退款申请
     *
     * @param orderId
     */
    private void requestUserpayParams_YHTK(final String orderId) {
        // Nothing is sent for a null or empty id. The refund endpoint marks success with "1400".
        if (orderId != null && !orderId.equals("")) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("orderId", orderId);
            RetrofitUtil.Api().requestRefund(RetrofitUtil.produceParams(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(//
                    new BaseSubscriber<ResponseBody>(activity) {

                        @Override
                        public void onNetError(Throwable e) {
                            super.onNetError(e);
                        }

                        @Override
                        public void onResponseCallback(JSONObject response, String resultCode) {
                            if (resultCode.equals("1400")) {
                                Utils.toastError(activity, "已申请退款，处理中");
                                // Posts "com.ctrl.refresh_mine" on the default EventBus so other
                                // subscribers can refresh, then sets audit "6" on matching rows,
                                // where the right button offers a complaint.
                                EventBus.getDefault().post("com.ctrl.refresh_mine");

                                for (MyOrder myOrder : mOrderLists) {
                                    if (orderId.equals(myOrder.getId())) {
                                        myOrder.setAudit("6");
                                        mMyOrderListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

            );

        }


    }

    /**
     * 请求确认收货订单
     *
     * @param order
     */
    private void requestConfirmOrder(MyOrder order) {
        // Confirms receipt through one of three endpoints (shop types, Chef, Deliver), all
        // treating result "1500" as success. Success sets audit "3" on rows matching
        // currentOperatedOrder, after which the right button offers a comment or a reorder.
        // Failure shows the server's error text. Other belong values, HomeMaking among them, send
        // nothing and show no dialog.
        final String orderId = order.getId();
        if (orderId != null && !orderId.equals("")) {
            final int belong = order.getBelong();
            if (belong == SystemModelType.Takeout.value() || belong == SystemModelType.High.value() || belong == SystemModelType.Laundry.value() || belong == SystemModelType.School.value() || belong == SystemModelType.Breakfast.value() || belong == SystemModelType.BrandStore.value() || belong == SystemModelType.Market.value()) {
                //外卖|高档外卖|洗衣|学校|早餐|品牌店铺|开市场

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("orderId", orderId);
                RetrofitUtil.Api().confirmOrder(RetrofitUtil.produceParams(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(//
                        new BaseSubscriber<ResponseBody>(activity) {
                            @Override
                            public void onResponseCallback(JSONObject response, String resultCode) {
                                if (response.optString("result").equals("1500")) {
                                    Utils.toastError(activity, "已确认收货");
                                    if (currentOperatedOrder != null) {
                                        String orderId = currentOperatedOrder.getId();
                                        if (orderId != null && !orderId.equals("")) {
                                            for (MyOrder mOrder : mOrderLists) {
                                                if (mOrder.getId().equals(orderId)) {
                                                    mOrder.setAudit("3");
                                                }
                                            }
                                            mMyOrderListAdapter.notifyDataSetChanged();
                                        }

                                    }


                                } else {
                                    Utils.toastError(activity, response.optString("error"));
                                }
                                activity.dismissDialog();
                            }
                        }

                );
                // Showing the dialog after subscribe still comes before the dismiss in the
                // callback when this runs on the main thread, because the reply is posted back to
                // the main looper and cannot run until this method returns.
                activity.showDialog();

            } else if (belong == SystemModelType.Chef.value()) {
                //厨师
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("orderId", orderId);
                RetrofitUtil.Api().confirmChefOrder(RetrofitUtil.produceParams(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(//
                        new BaseSubscriber<ResponseBody>(activity) {
                            @Override
                            public void onResponseCallback(JSONObject response, String resultCode) {
                                // Same success check and row update as the shop branch, through
                                // the chef endpoint.
                                if (response.optString("result").equals("1500")) {
                                    Utils.toastError(activity, "已确认收货");
                                    if (currentOperatedOrder != null) {

                                        String orderId = currentOperatedOrder.getId();
                                        if (orderId != null && !orderId.equals("")) {
                                            for (MyOrder mOrder : mOrderLists) {
                                                if (mOrder.getId().equals(orderId)) {
                                                    mOrder.setAudit("3");
                                                }
                                            }
                                            mMyOrderListAdapter.notifyDataSetChanged();
                                        }

                                    }


                                } else {
                                    Utils.toastError(activity, response.optString("error"));
                                }
                                activity.dismissDialog();
                            }
                        }

                );
                activity.showDialog();
            } else if (belong == SystemModelType.Deliver.value()) {
                //帮我办
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("orderId", orderId);
                RetrofitUtil.Api().confirmDeliverOrder(RetrofitUtil.produceParams(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(//
                        new BaseSubscriber<ResponseBody>(activity) {
                            @Override
                            public void onResponseCallback(JSONObject response, String resultCode) {
                                // Same success check and row update, through the deliver endpoint.
                                if (response.optString("result").equals("1500")) {
                                    Utils.toastError(activity, "已确认收货");
                                    if (currentOperatedOrder != null) {

                                        String orderId = currentOperatedOrder.getId();
                                        if (orderId != null && !orderId.equals("")) {
                                            for (MyOrder mOrder : mOrderLists) {
                                                if (mOrder.getId().equals(orderId)) {
                                                    mOrder.setAudit("3");
                                                }
                                            }
                                            mMyOrderListAdapter.notifyDataSetChanged();
                                        }

                                    }


                                } else {
                                    Utils.toastError(activity, response.optString("error"));
                                }
                                activity.dismissDialog();
                            }
                        }

                );
                activity.showDialog();
            }

        }
    }


    /**
     * 进入到评论界面
     *
     * @param order
     */
    private void gotoComment(final MyOrder order) {

        // Fetches the comment tag lists with an empty parameter map. Navigation happens only in
        // the response callback, so a network error leaves the user on the list.
        HashMap<String, String> map = new HashMap<String, String>();
        RetrofitUtil.Api().getOrderCommentTag(RetrofitUtil.produceParams(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(//
                new BaseSubscriber<ResponseBody>(activity) {

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);

                    }

                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        // Lists missing from the reply keep their earlier contents, so goodsList
                        // is always sent, possibly as the empty list created in onCreateView.
                        List<GoodsCommentBean> goodsCommentBeenList = getGoodsListByJSONObject(response);
                        List<DeliveryCommenBean> deliveryCommenBeanList = getDeliveryListByJSONObject(response);
                        if (goodsCommentBeenList != null) {
                            mGoodsLists = goodsCommentBeenList;
                        }
                        if (deliveryCommenBeanList != null) {
                            mDeliveryLists = deliveryCommenBeanList;
                        }
                        Intent intent = new Intent(activity, TakeoutNewCommentActivity.class);
                        intent.putExtra("orderId", order.getId());
                        intent.putExtra("order", order);
                        intent.putExtra("deliveryType", order.getDeliveryType());
                        intent.putExtra("type", order.getBelong() + "");
                        intent.putExtra("goodsList", (Serializable) mGoodsLists);
                        // The delivery tag list is added only when deliveryType is "1".
                        if ("1".equals(order.getDeliveryType())) {
                            intent.putExtra("deliveryList", (Serializable) mDeliveryLists);
                        }
                        // Code 20 ties this screen to the isComment update in onActivityResult.
                        startActivityForResult(intent, 20);
                    }
                }
        );
    }


    /**
     * 进入投诉界面
     */
    private void gotoComplain(String orderId, int belong) {
        // Opens the complaint screen with request code 1282, so a RESULT_OK reply sets the row's
        // complaint flag.
        Intent intent = new Intent(activity, ComplaintActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("belong", belong);
        startActivityForResult(intent, RequestCodeAddComplaint);
    }

    @Override
    public void onEventHandle(String action) {
        if ("com.ctrl.order_refresh".equals(action)) {
            //刷新订单列表
            onRefresh();
        } else if ("com.ctrl.logout".equals(action)) {
            // Logout gives the adapter a new empty list without clearing mOrderLists. The next
            // good refresh clears mOrderLists and hands it back to the adapter.
            List<MyOrder> orderList = new ArrayList<MyOrder>();
            mMyOrderListAdapter.setOrderList(orderList);
        } else if ("com.ctrl.login".equals(action)) {
            // On login the list is reloaded from page 0. isRefresh is reset here, so the reply
            // replaces the list.
            currentPage = 0;
            isRefresh = true;
            getOrderMenuList();
        }
    }

}
