/*
 * Hosts two tabs, a mall list and the user's order list, as child activities of this
 * ActivityGroup, and a RadioGroup picks which one is shown. The LocalActivityManager starts each
 * child, and its decor view is put into a LinearLayout in place of the previous one. The launch
 * intent's "checkedActivityExtra" picks the first tab ("order-list" means orders), and onNewIntent
 * applies it again. Choosing orders with no stored user id goes back to the mall tab and opens
 * LoginActivity; a successful login shows orders. The childId and childName extras go only to the
 * next child that is shown.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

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
import com.alvalix.fingerlife.listener.BaseUI;
import com.alvalix.fingerlife.ui.deprecated.UserCenterOrderActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

/**
 * 商铺列表与我的订单入口Activity
 * 
 */
public class MallListAndOrderActivity extends ActivityGroup implements BaseUI, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "TakeOutAndOrderActivity";
    private RadioGroup take_order_radioGroup = null;
    private RadioButton btn_radio_takeout = null;
    private RadioButton btn_radio_order = null;
    private LinearLayout childActivity_ViewGroup = null;
    private LocalActivityManager mLocalActivityManager = null;
    //传给子Activity的childId和childName，显示一次后清空
    private String extraChildId = "";
    private String extraChildName = "";


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // getStringExtra gives null when an extra is absent, so null is forwarded to the first
        // child in that case.
        extraChildId = getIntent().getStringExtra("childId");
        extraChildName = getIntent().getStringExtra("childName");
        initView();
        setListener();
        addActivity();
        setOthers();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls read this intent's extras.
        setIntent(intent);
        extraChildId = getIntent().getStringExtra("childId");
        extraChildName = getIntent().getStringExtra("childName");
        if (intent != null && intent.getStringExtra("checkedActivityExtra") != null) {
            if (intent.getStringExtra("checkedActivityExtra").equals("order-list")) {
                // check() fires onCheckedChanged only when the selection changes; if orders was
                // already selected, only the explicit call below reloads the child.
                take_order_radioGroup.check(R.id.radio_btn_order);
                String useId = Utils.getUserId(this);
                if (useId != null && !useId.equals("")) {
                    setShowActivity(UserCenterOrderActivity.class,
                            UserCenterOrderActivity.class.getSimpleName());
                }
            } else {
                showTakeTab();
            }
        } else {
            showTakeTab();
        }
    }

    private void showTakeTab() {
        // Re-checking the already selected mall tab would fire no callback, so the list is shown
        // directly; otherwise the check() below loads it through onCheckedChanged.
        if (take_order_radioGroup.getCheckedRadioButtonId() == R.id.radio_btn_take) {
            setShowActivity(MallListActivity.class,
                    MallListActivity.class.getSimpleName());
        } else {
            take_order_radioGroup.check(R.id.radio_btn_take);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_btn_take:
                setShowActivity(MallListActivity.class,
                        MallListActivity.class.getSimpleName());
                break;
            case R.id.radio_btn_order:
                String useId = Utils.getUserId(this);
                // Null and the empty string both count as not logged in.
                if (useId == null || useId.equals("")) {
                    // This check fires onCheckedChanged again for the mall tab, which shows the
                    // mall list and clears the pending child extras before login opens.
                    take_order_radioGroup.check(R.id.radio_btn_take);
                    Intent intent = new Intent(MallListAndOrderActivity.this,
                            LoginActivity.class);
                    // Request code 257 is matched in onActivityResult to spot the return from
                    // login.
                    startActivityForResult(intent, 257);
                } else {
                    setShowActivity(UserCenterOrderActivity.class,
                            UserCenterOrderActivity.class.getSimpleName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_takeandorder);
        mLocalActivityManager = getLocalActivityManager();
        childActivity_ViewGroup = (LinearLayout) findViewById(R.id.take_order_viewgroup);
        take_order_radioGroup = (RadioGroup) findViewById(R.id.take_order_radiogroup);
        btn_radio_takeout = (RadioButton) findViewById(R.id.radio_btn_take);
        btn_radio_order = (RadioButton) findViewById(R.id.radio_btn_order);
        btn_radio_takeout.setText("购物");
        btn_radio_order.setText("订单");
        Intent intent = getIntent();
        // The listener must be attached before the check() below, because the order child is
        // loaded only through onCheckedChanged.
        setListener();
        if (intent != null && intent.getStringExtra("checkedActivityExtra") != null) {
            if (intent.getStringExtra("checkedActivityExtra").equals("order-list")) {
                take_order_radioGroup.check(R.id.radio_btn_order);
            } else {
                setShowActivity(MallListActivity.class,
                        MallListActivity.class.getSimpleName());
            }
        } else {
            setShowActivity(MallListActivity.class,
                    MallListActivity.class.getSimpleName());
        }
    }

    @Override
    public void setListener() {
        take_order_radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void setOthers() {

    }

    /**
     * id is the LocalActivityManager key, and each class uses its simple name, so reopening a tab
     * reuses the same child. SINGLE_TOP lets a running child receive onNewIntent and keep its
     * state.
     */
    private void setShowActivity(Class activity, String id) {
        // 先移除子view
        childActivity_ViewGroup.removeAllViews();
        // 通过类获得想要添加窗体的内容
        Intent intent = new Intent(this, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // 标志flag，此activity是否是子activity
        intent.putExtra("child", "true");
        intent.putExtra("childId", extraChildId);
        intent.putExtra("childName", extraChildName);
        intent.putExtra("groupmall", "mall");
        //显示之后将extraChildId和extraChildName清空
        extraChildId = "";
        extraChildName = "";
        // 将窗体添加到Window中去
        Window window = mLocalActivityManager.startActivity(id, intent);
        // 取得窗体的视图
        View view = window.getDecorView();
        // 将视图view添加到ViewGroup中去
        childActivity_ViewGroup.addView(view);
    }

    /**
     * 登录页返回后，若已登录则显示订单页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 257
                && resultCode == RESULT_OK) {
            // A check() to orders fires onCheckedChanged, which also shows the order child; the
            // explicit call below covers the case where orders was already selected.
            if (Utils.getUserId(MallListAndOrderActivity.this) != null
                    && !Utils.getUserId(MallListAndOrderActivity.this).equals("")) {
                // 如果有正确获得用户id，则显示订单页面
                take_order_radioGroup.check(R.id.radio_btn_order);
                setShowActivity(UserCenterOrderActivity.class,
                        UserCenterOrderActivity.class.getSimpleName());
            }
        } else if (requestCode == 257) {
            // Reached when login returns any result other than RESULT_OK, such as back out; the
            // tab is already reverted to the mall list.
            LLog.d("", "........................................222333");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
