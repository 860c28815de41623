/*
 * Hosts three child screens (the main HighGrade page, a shopping cart and an order list) inside
 * one activity. It embeds the decor view of whichever child LocalActivityManager starts in a
 * single LinearLayout, and a bottom RadioGroup switches between them. The launch intent's
 * "checkedActivityExtra" picks the starting tab, both in initView and again in onNewIntent.
 * Choosing the cart or order tab needs a non-empty user id; without one, the selection falls back
 * to the main tab and LoginActivity starts with request code 17. onActivityResult then opens the
 * tab recorded in currentIndexRecordLogin. Channel extras from the intent are forwarded once, to
 * the next child started, and then cleared.
 */
package com.alvalix.fingerlife.ui.high;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.listener.BaseUI;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

/**
 * <p>
 * 此处利用LocalActivityManager实现ActivityGroup，通过底部按钮切换子页面
 */
public class HighGradeParentActivity extends ActivityGroup implements
		BaseUI, RadioGroup.OnCheckedChangeListener {
	private LinearLayout mViewGroup = null;
	private LocalActivityManager mLocalActivityManager = null;
	// radiogroup对象
	private RadioGroup bottom_main = null;
	// 当前点击登录标识 1：点击购物车请求登录 2：点击订单请求登录
	private int currentIndexRecordLogin = 0;

    //半月谈对应的频道id和名称
    private String homeAssortId = null;
    /**
     * Together with homeAssortId, this is cleared by setShowActivity after one child start, so
     * only that child receives the channel.
     */
    private String homeAssortName = null;
    //半月谈二级频道所选 频道id标识
    private String sonCategoryId = "";
    //场景模式类型
    private int assortModeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        //获取场景模式类型
		assortModeType=getIntent().getIntExtra("AssortModeType",0);
		//获取半月谈频道ID信息
		homeAssortId = getIntent().getStringExtra("homeAssortId");
        //获取半月谈频道名称
        homeAssortName=getIntent().getStringExtra("homeAssortName");


		sonCategoryId=getIntent().getStringExtra("sonCategoryId");

		// The extras are read first because initView already starts a child and setShowActivity
		// forwards them; setListener comes after initView, so the check() calls in initView never
		// reach onCheckedChanged and the starting tab skips the login test.
		setContentView(R.layout.activity_highgrade);
		initView();
		setListener();
		addActivity();
		setOthers();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//重置进入的场景模式类型
		assortModeType=intent.getIntExtra("AssortModeType",0);
        // sonCategoryId is not read again here, so the value from the first launch is still
        // forwarded.
        homeAssortId = intent.getStringExtra("homeAssortId");
        homeAssortName=intent.getStringExtra("homeAssortName");
		if(intent != null && intent.getStringExtra("checkedActivityExtra") != null
				&& intent.getStringExtra("checkedActivityExtra").equals("order-list")
                // 是否显示订单列表模块
                && AppHolder.isShowModelOrderList) {
			// With the listener set, check() on another button fires onCheckedChanged, which
			// without a user id reverts to the main tab and opens login; the test below then keeps
			// the order list from showing in that case.
			bottom_main.check(R.id.rbtn_order);
			if (bottom_main.getCheckedRadioButtonId() == R.id.rbtn_order) {
				setShowActivity(HighOrderListActivity.class,
						"HighOrderListActivity");
			}
		}else if(intent != null && intent.getStringExtra("checkedActivityExtra") != null
				&& intent.getStringExtra("checkedActivityExtra").equals("shopping-cart")) {
			// Same guard for the cart tab.
			bottom_main.check(R.id.rbtn_shopcar);
			if (bottom_main.getCheckedRadioButtonId() == R.id.rbtn_shopcar) {
				setShowActivity(HighGradeShoppingCarActivity.class,
						"HighGradeShoppingCarActivity");
			}
		}else {
			// Called directly as well, since check() fires no change when the main button is
			// already selected.
			bottom_main.check(R.id.rbtn_highgrade);
			setShowActivity(HighGradeActivity.class, "HighGradeActivity");
		}
	}

	@Override
	public void initView() {
		mViewGroup = (LinearLayout) findViewById(R.id.highgrade_viewgroup);
		mLocalActivityManager = getLocalActivityManager();
		bottom_main = (RadioGroup) findViewById(R.id.bottom_main);
		// This first start consumes the channel extras, so a tab chosen below starts without them.
		setShowActivity(HighGradeActivity.class, "HighGradeActivity");
        Intent intent=getIntent();
			// Unless AppHolder.isShowModelOrderList is set, "order-list" falls through to the main
			// tab.
			if(intent != null && intent.getStringExtra("checkedActivityExtra") != null
				&& intent.getStringExtra("checkedActivityExtra").equals("order-list")
                    // 是否显示订单列表模块
					&& AppHolder.isShowModelOrderList) {
				bottom_main.check(R.id.rbtn_order);
				setShowActivity(HighOrderListActivity.class,
						"HighOrderListActivity");
			}else if(intent != null && intent.getStringExtra("checkedActivityExtra") != null
				&& intent.getStringExtra("checkedActivityExtra").equals("shopping-cart")) {
				bottom_main.check(R.id.rbtn_shopcar);
				setShowActivity(HighGradeShoppingCarActivity.class,
						"HighGradeShoppingCarActivity");
			}else {
				bottom_main.check(R.id.rbtn_highgrade);
				setShowActivity(HighGradeActivity.class, "HighGradeActivity");
			}
	}

	@Override
	public void setListener() {
		bottom_main.setOnCheckedChangeListener(this);
	}

	@Override
	public void setOthers() {
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	// 底部按钮点击监听
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_highgrade:
			setShowActivity(HighGradeActivity.class, "HighGradeActivity");
			break;
		case R.id.rbtn_shopcar:
			String useId = Utils.getUserId(this);
			if (useId != null && !useId.equals("")) {
				setShowActivity(HighGradeShoppingCarActivity.class,
						"HighGradeShoppingCarActivity");
			} else {
				/** 未登录，将登录结束后下一个页面标识为登录前的标识值 */
				currentIndexRecordLogin = 1;
				// This check() re-enters the listener and shows the main child; the stored 1 or 2
				// tells onActivityResult which tab to open after login.
				bottom_main.check(R.id.rbtn_highgrade);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 17);
			}

			break;
		case R.id.rbtn_order:
			String useId1 = Utils.getUserId(this);
			if (useId1 != null && !useId1.equals("")) {
				setShowActivity(HighOrderListActivity.class,
						"HighOrderListActivity");
			} else {
				/** 未登录，将登录结束后下一个页面标识为登录前的标识值 */
				currentIndexRecordLogin = 2;
				bottom_main.check(R.id.rbtn_highgrade);
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 17);

			}
			break;
		}

	}

	private void setShowActivity(Class activity, String id) {
		mViewGroup.removeAllViews();
		// Extras go only when homeAssortId is non-empty; afterwards the id and name are nulled
		// while sonCategoryId is kept.
		Intent intent = new Intent(this, activity);
        //传递场景模式标识与半月谈频道ID及名称
        if(homeAssortId!=null&&!homeAssortId.equals("")){
            intent.putExtra("AssortModeType", assortModeType);
            intent.putExtra("homeAssortId", homeAssortId);
            intent.putExtra("homeAssortName", homeAssortName);
            intent.putExtra("sonCategoryId",sonCategoryId);

        }
		homeAssortId = null;
        homeAssortName=null;
        // FLAG_ACTIVITY_SINGLE_TOP lets LocalActivityManager hand the intent to a child already
        // running under the same id instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = mLocalActivityManager.startActivity(id, intent);
		View view = window.getDecorView();
		mViewGroup.addView(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录页页面（requestCode为17，resultCode为RESULT_OK）
		if (requestCode == 17 && resultCode == RESULT_OK) {
			// If login ends without a stored user id, the main tab stays selected.
			if (Utils.getUserId(this) == null
					|| Utils.getUserId(this).equals("")) {
				return;
			}
			// currentIndexRecordLogin is never reset here; the value 0 opens nothing.
			if (currentIndexRecordLogin == 1) {
				bottom_main.check(R.id.rbtn_shopcar);
				setShowActivity(HighGradeShoppingCarActivity.class,
						"HighGradeShoppingCarActivity");
			} else if (currentIndexRecordLogin == 2) {
				bottom_main.check(R.id.rbtn_order);
				setShowActivity(HighOrderListActivity.class,
						"HighOrderListActivity");
			}
		} else if (requestCode == 17) {
			LLog.d("", "........................................222333");
		}
	}
}
