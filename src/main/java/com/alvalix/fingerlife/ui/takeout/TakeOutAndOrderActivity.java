/*
 * Hosts two child screens inside one activity through the deprecated ActivityGroup and
 * LocalActivityManager: a takeout or school-market list and an order list, switched by a radio
 * group. setShowActivity starts the chosen child through the manager and puts its window's decor
 * view into the container layout. It passes on category, sonCategoryId, school data and a home
 * assortment id that is used only once. The launch and onNewIntent extras pick the first child,
 * and an "order-list" extra with an order id opens an order detail screen directly. The order tab
 * needs a user id; without one, login opens with request code 17.
 */
package com.alvalix.fingerlife.ui.takeout;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.listener.BaseUI;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

/**
 * 外卖和订单
 * @ClassName: TakeOutAndOrderActivity
 */
@SuppressWarnings("deprecation")
public class TakeOutAndOrderActivity extends ActivityGroup implements BaseUI, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "TakeOutAndOrderActivity";
    boolean isSchool = false; // 向该界面的子类界面传递一个参数，判断该外卖是否是校园超市
    private String schoolID = null; //学校超市的学校id
    private RadioGroup take_order_radioGroup = null;    //外卖和订单切换按钮
    private RadioButton btn_radio_takeout = null, btn_radio_school = null, btn_radio_order = null;;
    private LinearLayout childActivity_ViewGroup = null;                        //子activity的ViewGroup
    private LocalActivityManager mLocalActivityManager = null;    //加载Activity的管理器
    private int category = 1;    //--------------来自哪个fragment（哪类数据）
    /**
     * Passed to a child only together with a non-empty homeAssortId.
     */
    private int assortModeType;
    /**
     * Cleared after each setShowActivity, so the assortment id and name reach only the next child
     * started, not later tab switches.
     */
    private String homeAssortId = null;
    private String homeAssortName = null;
    /**
     * The "" default is overwritten in onCreate by the launch intent's extra, which may be null.
     */
    private String sonCategoryId = "";
    private String schoolname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initView because initView may call setShowActivity, which passes
        // these fields to the first child.
        category = getIntent().getIntExtra("category", 1);
        assortModeType = getIntent().getIntExtra("AssortModeType", 0);
        homeAssortId = getIntent().getStringExtra("homeAssortId");
        homeAssortName = getIntent().getStringExtra("homeAssortName");
        sonCategoryId = getIntent().getStringExtra("sonCategoryId");
        initView();
        // The listener is attached only after initView, so initView's setChecked and check calls
        // do not run onCheckedChanged; initView starts the child itself.
        setListener();
        addActivity();
        setOthers();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_takeandorder);
        childActivity_ViewGroup = (LinearLayout)findViewById(R.id.take_order_viewgroup);
        mLocalActivityManager = this.getLocalActivityManager();
        take_order_radioGroup = (RadioGroup)findViewById(R.id.take_order_radiogroup);
        btn_radio_takeout = (RadioButton)findViewById(R.id.radio_btn_take);
        btn_radio_order = (RadioButton)findViewById(R.id.radio_btn_order);
        btn_radio_school = (RadioButton)findViewById(R.id.radio_btn_school);
        isSchool = getIntent().getBooleanExtra("tag", false);
        if (isSchool) {
            //从超市点进来“校园超市”显示
            schoolID = getIntent().getStringExtra("schoolId");
            schoolname = getIntent().getStringExtra("schoolname");
            btn_radio_school.setVisibility(View.VISIBLE);
            btn_radio_school.setChecked(true);
            btn_radio_takeout.setVisibility(View.GONE);
        } else {
            btn_radio_school.setVisibility(View.GONE);
            btn_radio_takeout.setVisibility(View.VISIBLE);
            btn_radio_takeout.setChecked(true);
            if (category == 6) {
                btn_radio_takeout.setText("宵夜");
            } else {
                btn_radio_takeout.setText("外卖");
            }
        }

        /**
         * 依据订单编号与订单类型直接打开“订单详情界面”
         */
        Intent intent = this.getIntent();
        // Only an "order-list" extra changes the default; any other or missing extra shows
        // TakeOutActivity.
        if (intent != null && intent.getStringExtra("checkedActivityExtra") != null && intent.getStringExtra("checkedActivityExtra").equals("order-list")) { //设置了默认显示activity
            //获取订单编号
            String orderId = intent.getStringExtra("orderId");
            if (orderId != null && !orderId.trim().equals("")) {
                // With an order id, the detail screen opens in a new task with CLEAR_TOP and this
                // host finishes without starting a child.
                Intent intent2 = new Intent(this, Utils.getSelectedOrderDetailPageClass(false));
                intent2.putExtra("orderId", orderId);
                intent2.putExtra("type", intent.getStringExtra("type"));
                intent2.putExtra("sonCategoryId", sonCategoryId);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                finish();
            } else {
                //没有订单编号时，需处理要显示的界面
                if (AppHolder.isShowModelOrderList) //如果显示订单界面，切换到订单列表
                {
                    take_order_radioGroup.check(R.id.radio_btn_order);
                    setShowActivity(OrderListActivity.class, "OrderListActivity");
                }
            }
        } else {
            setShowActivity(TakeOutActivity.class, "TakeOutActivity");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // These values are read from the new intent (category and mode stay as they were when it
        // carries none); sonCategoryId is not refreshed at all.
        category = intent.getIntExtra("category", category);
        assortModeType = intent.getIntExtra("AssortModeType", assortModeType);
        homeAssortId = intent.getStringExtra("homeAssortId");
        homeAssortName = intent.getStringExtra("homeAssortName");
        LLog.d(TAG, "....onNewIntent...");
        if (intent != null && intent.getStringExtra("checkedActivityExtra") != null && intent.getStringExtra("checkedActivityExtra").equals("order-list")) { //设置了默认显示activity
            if (AppHolder.isShowModelOrderList) //如果显示订单界面，依据订单编号打开订单详情
            {
                // The listener is attached by now, so if this changes the checked button,
                // onCheckedChanged also runs its user-id check before the explicit setShowActivity
                // below.
                take_order_radioGroup.check(R.id.radio_btn_order);
                setShowActivity(OrderListActivity.class, "OrderListActivity");
            }

            String orderId = intent.getStringExtra("orderId"); // 获取订单编号
            // Unlike the launch path, the detail screen opens on top without finishing this host
            // and without sonCategoryId.
            if (orderId != null && !orderId.trim().equals("")) {
                Intent intent2 = new Intent(this, Utils.getSelectedOrderDetailPageClass(false));
                intent2.putExtra("orderId", orderId);
                intent2.putExtra("type", intent.getStringExtra("type"));
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
            }
        } else {
            setShowActivity(TakeOutActivity.class, "TakeOutActivity");
        }
    }

    @Override
    public void setListener() {
        take_order_radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void setOthers() {

    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        LLog.d("", "........................................111");
        // 17 is the login request code used in onCheckedChanged; the order list shows only after
        // RESULT_OK and when a non-empty user id is now stored.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            if (Utils.getUserId(this) != null && !Utils.getUserId(this).equals("")) {
                take_order_radioGroup.check(R.id.radio_btn_order);
                setShowActivity(OrderListActivity.class, "OrderListActivity");
            }
        } else if (requestCode == 17) {
            LLog.d("", "........................................222333");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_btn_school:
            case R.id.radio_btn_take:
                setShowActivity(TakeOutActivity.class, "TakeOutActivity");
                break;
            case R.id.radio_btn_order:
                // Without a user id the radio selection snaps back to the visible takeout or school
                // tab and login opens; the order list appears only if login returns RESULT_OK.
                String useId = Utils.getUserId(this);
                if (useId != null && !useId.equals("")) {
                    setShowActivity(OrderListActivity.class, "OrderListActivity");
                } else {
                    take_order_radioGroup.check(isSchool ? R.id.radio_btn_school : R.id.radio_btn_take);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 17);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转子Activity
     */
    private void setShowActivity(Class activity, String id) {
        // The old child's view is removed first so the container holds just one decor view at a
        // time.
        childActivity_ViewGroup.removeAllViews();
        Intent intent = new Intent(TakeOutAndOrderActivity.this, activity);
        if (isSchool) {//校园超市
            LLog.i(TAG, "isSchool===" + isSchool);
            intent.putExtra("tag", isSchool);
            intent.putExtra("schoolId", schoolID);
            intent.putExtra("schoolname", schoolname);
        }
        intent.putExtra("category", category);
        intent.putExtra("sonCategoryId", sonCategoryId);
        // Assortment extras are added only for a non-empty homeAssortId, and the fields are
        // cleared right after so later tab switches start the child without them.
        if (null != homeAssortId && !homeAssortId.equals("")) {
            intent.putExtra("AssortModeType", assortModeType);
            intent.putExtra("homeAssortId", homeAssortId);
            intent.putExtra("homeAssortName", homeAssortName);
        }
        homeAssortId = null;
        homeAssortName = null;
        // SINGLE_TOP lets LocalActivityManager hand the intent to an already running child with
        // the same id instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The id string is the key under which the manager tracks each child, so "TakeOutActivity"
        // and "OrderListActivity" each map to one entry.
        Window window = mLocalActivityManager.startActivity(id, intent);
        View view = window.getDecorView();
        childActivity_ViewGroup.addView(view);
    }
}
