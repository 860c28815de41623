/*
 * Hosts the shopping list and the order list as two tabs of one ActivityGroup, with one embedded
 * activity shown at a time in a container. switchTo starts the chosen child through the
 * LocalActivityManager and hands it the pending child id and name once. A start or new intent
 * whose "checkedActivityExtra" equals "order-list" selects the order tab. The order tab needs a
 * non-empty user id; without one the group returns to shopping and opens login, and a successful
 * login result under code 257 moves it to orders.
 */
package com.alvalix.fingerlife.ui;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.callback.ActivityInitCallback;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.LogUtil;

/**
 * 购物和订单Activity组
 */
public class MallListAndOrderActivity extends ActivityGroup implements
        OnCheckedChangeListener, ActivityInitCallback {

    private RadioGroup tabGroup = null;
    private RadioButton takeRadio = null;
    private RadioButton orderRadio = null;

    private LinearLayout container = null;
    private LocalActivityManager localActivityManager = null;
    /**
     * Pending category id and name for the next embedded child; switchTo passes them on once and
     * then empties them.
     */
    private String childId = "";
    private String childName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, because initView calls switchTo, which passes them on and clears
        // them.
        childId = getIntent().getStringExtra("childId");
        childName = getIntent().getStringExtra("childName");
        initView();
        initListener();
        registerActivity();
        initData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the start intent, so the child id, the name and the tab choice
        // below all come from it.
        setIntent(intent);
        childId = getIntent().getStringExtra("childId");
        childName = getIntent().getStringExtra("childName");
        // Checking the order radio fires onCheckedChanged only if it was not already checked, so
        // switchTo is also called here directly to show orders when a user id exists.
        if (intent != null && intent.getStringExtra("checkedActivityExtra") != null) {
            if (intent.getStringExtra("checkedActivityExtra").equals("order-list")) {
                tabGroup.check(R.id.radio_btn_order);
                String uid = AppUtils.getUserId(MallListAndOrderActivity.this);
                if (uid != null && !uid.equals("")) {
                    switchTo(UserCenterOrderActivity.class, "UserCenterOrderActivity");
                }
            } else {
                showTakeTab();
            }
        } else {
            showTakeTab();
        }
    }

    /**
     * If shopping is already checked, no change event fires, so the child is switched directly;
     * otherwise checking the radio lets onCheckedChanged do the switch.
     */
    private void showTakeTab() {
        if (tabGroup.getCheckedRadioButtonId() == R.id.radio_btn_take) {
            switchTo(MallListActivity.class, "MallListActivity");
        } else {
            tabGroup.check(R.id.radio_btn_take);
        }
    }

    // 切换选项卡
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_btn_take:
                switchTo(MallListActivity.class, "MallListActivity");
                break;
            case R.id.radio_btn_order:
                String sss = AppUtils.getUserId(MallListAndOrderActivity.this);
                // A null or empty user id counts as not logged in.
                if (sss != null && !sss.equals("")) {
                    switchTo(UserCenterOrderActivity.class, "UserCenterOrderActivity");
                } else {
                    // 未登录时回到购物并打开登录页
                    tabGroup.check(R.id.radio_btn_take);
                    // onActivityResult matches code 257 to switch to orders after a successful
                    // login.
                    startActivityForResult(new Intent(MallListAndOrderActivity.this, LoginActivity.class), 257);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void registerActivity() {
        AppManager.getInstance().addActivity(MallListAndOrderActivity.this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_takeandorder);
        localActivityManager = this.getLocalActivityManager();
        container = (LinearLayout) findViewById(R.id.take_order_viewgroup);
        tabGroup = (RadioGroup) findViewById(R.id.take_order_radiogroup);
        takeRadio = (RadioButton) findViewById(R.id.radio_btn_take);
        orderRadio = (RadioButton) findViewById(R.id.radio_btn_order);
        takeRadio.setText("购物");
        orderRadio.setText("订单");
        // initView runs before initListener, so checking a radio here fires no listener and each
        // branch must call switchTo itself.
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("checkedActivityExtra") != null) {
            if (intent.getStringExtra("checkedActivityExtra").equals("order-list")) {
                tabGroup.check(R.id.radio_btn_order);
                switchTo(UserCenterOrderActivity.class, "UserCenterOrderActivity");
            } else {
                switchTo(MallListActivity.class, "MallListActivity");
            }
        } else {
            switchTo(MallListActivity.class, "MallListActivity");
        }
    }

    @Override
    public void initListener() {
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * Clears the container, starts the child under activityName through the LocalActivityManager
     * and adds the child window's decor view, so only one child's views are attached at a time.
     */
    private void switchTo(Class<?> clz, String activityName) {
        container.removeAllViews();
        Intent i = new Intent(MallListAndOrderActivity.this, clz);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // "child"="true" marks embedded mode, which MallListActivity checks to show its bottom
        // view.
        i.putExtra("child", "true");
        i.putExtra("childId", childId);
        i.putExtra("childName", childName);
        i.putExtra("groupmall", "mall");
        // They are cleared after being copied, so the launch category reaches only the first child
        // started; later switches send empty values.
        childId = "";
        childName = "";
        View v = localActivityManager.startActivity(activityName, i)
                .getDecorView();
        container.addView(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a login that yields a user id moves to orders; any other result for 257 is just
        // logged, and the shopping tab stays selected.
        if (requestCode == 257 && resultCode == RESULT_OK) {
            String ss = AppUtils.getUserId(MallListAndOrderActivity.this);
            if (ss != null && !ss.equals("")) {
                tabGroup.check(R.id.radio_btn_order);
                switchTo(UserCenterOrderActivity.class, "UserCenterOrderActivity");
            }
        } else if (requestCode == 257) {
            LogUtil.d("", "........................................222333");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
