/*
 * Shows the user's orders in four tabs, each backed by an OrderListFragment that is created on
 * first use and then kept in one of four fields for reuse. onCreate runs initViews, which reads
 * the intent extras, sets the title and calls initTabs to show the starting tab. Only after that
 * does initListeners run, and it needs the radio group that initTabs looks up. showTabFragment and
 * switchFragment share the transaction field and currentFragment. The first builds the transaction
 * and attaches a newly created fragment to it. The second hands it the previous and the new
 * fragment, records the new one as current and makes its last call on it.
 */
package com.alvalix.fingerlife.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.fragment.OrderListFragment;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.view.TitleView;

/**
 * 订单
 */
public class UserCenterOrderActivity extends FragmentActivity {
    /** 标题栏*/
    private TitleView titleView ;
	/**
	 * Static, so its value is shared by every instance and outlives the activity; initViews resets
	 * it to false each time an instance is created.
	 */
	public static boolean editMode = false;
	
    /** 四个选项卡的fragment*/
    OrderListFragment fragmentTab0;
    OrderListFragment fragmentTab1;    
    OrderListFragment fragmentTab2;
    OrderListFragment fragmentTab3;
    /** 当前fragment*/
    private Fragment currentFragment;
    /** FragmentTransaction*/
    private FragmentTransaction transaction;
    /** 显示哪一个子fragment*/
    private int tabPosition;
    /** 选项卡按钮*/
    private RadioButton leftRadio,midRadio,rightRadio,rightRadio2;
    /** 选项卡布局 */
    private RadioGroup orderRadioGroup;
    
    Button editButton;
    private String childFlag;
    
    /**页面显示的是单购物流程订单还是 单团购流程订单 /还是全都显示  */
    private String groupMall="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        // The order matters: orderRadioGroup is assigned inside initTabs, which initViews calls,
        // so initListeners must come after initViews or the listener would go to a null group.
        initViews();
        initListeners();
        initData();
        registerBus();
    }

    public void initViews() {
        setContentView(R.layout.usercenter_order_activity);
        titleView = (TitleView)findViewById(R.id.titleView) ;
        // Defaults to 1, so an intent without the extra opens the middle tab, which initTabs maps
        // to fragment index 2.
        tabPosition = getIntent().getIntExtra("tabPosition",1);
        groupMall=getIntent().getStringExtra("groupmall");
        // A missing extra becomes an empty string so it can still be passed to every fragment.
        // Only the exact values group and mall get a narrowed title; anything else gets the
        // combined title.
        if(groupMall==null){
        	groupMall="";
        	titleView.setTitle("团购/购物订单") ;
        }else if(groupMall.equals("group")){
        	titleView.setTitle("团购订单") ;
        }else if(groupMall.equals("mall")){
        	titleView.setTitle("购物订单") ;
        }else{
        	titleView.setTitle("团购/购物订单") ;
        }
        editButton=titleView.getButton(1);
        editButton.setText("编辑");
        editMode=false;
        childFlag = getIntent().getStringExtra("child");
        // Only the exact string true shows the bottom layout; a missing extra or any other value
        // leaves it as the layout defines it.
        if(childFlag!=null&&childFlag.equals("true")){
        	//显示底部布局
        	findViewById(R.id.bottom_View).setVisibility(View.VISIBLE);
        }
        initTabs();
    }

    public void initListeners() {
    	orderRadioGroup.setOnCheckedChangeListener(new OrderTabCheckListener(this));
    	titleView.setOnTitleClickListener(new TitleBackListener(this));
    }

    public void initData() {

    }

    public void registerBus() {
        ActivityCollector.getInstance().addActivity(UserCenterOrderActivity.this) ;
    }

    private void initTabs() {
        // 选项卡按钮
        leftRadio = (RadioButton)findViewById(R.id.order_btn_left);
        midRadio = (RadioButton)findViewById(R.id.order_btn_mid);
        rightRadio = (RadioButton)findViewById(R.id.order_btn_right);
        rightRadio2 = (RadioButton)findViewById(R.id.order_btn_right2);
        orderRadioGroup = (RadioGroup)findViewById(R.id.order_radiogroup);
        // The fragment index is the tab position plus one, e.g. tabPosition 2 shows fragmentTab2
        // with index 3 and checks the right button. A position outside 0 to 3 shows nothing and
        // checks nothing. The check listener is attached later, so setChecked here does not reach
        // it.
        switch (tabPosition) {
            case 0:
            	showTabFragment(fragmentTab0,1);
                leftRadio.setChecked(true);
                break;
            case 1:
            	showTabFragment(fragmentTab1,2);
                midRadio.setChecked(true);
                break;
            case 2:
            	showTabFragment(fragmentTab2,3);
                rightRadio.setChecked(true);
                break;
            case 3:
            	showTabFragment(fragmentTab3,4);
                rightRadio2.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 显示选项卡对应的fragment，不存在时先创建
     */
    final void showTabFragment(OrderListFragment fragment,int tabPosition) {
    	// The object stored here is shared with switchFragment, which uses it within the same
    	// call, so the two steps must stay in this order.
    	transaction = e().a();

        //设置fragment切换动画
        transaction.a(R.anim.slide_in_right,R.anim.slide_out_left);

        // The argument is the cached field, so it is null only the first time that tab is shown.
        // The new fragment is stored back in the field for its index so later calls reuse it, e.g.
        // index 3 fills fragmentTab2. Only a newly created fragment is given the order_content
        // container id.
        if(fragment ==null){
        	fragment=OrderListFragment.newInstance(tabPosition,groupMall);
        	switch (tabPosition) {
				case 1:
					fragmentTab0=fragment;
					break;
				case 2:
					fragmentTab1=fragment;
					break;
				case 3:
					fragmentTab2=fragment;
					break;
				case 4:
					fragmentTab3=fragment;
					break;
				default:
					break;
			}
        	transaction.a(R.id.order_content, fragment);
        }
        switchFragment(fragment);
    }

    /**
     * 切换fragment
     */
    private void switchFragment(Fragment fragment){
        // On the first call there is no current fragment, so only the new one is passed on; after
        // that the previous one is handed to the transaction before the new one.
        if(currentFragment != null){
            transaction.a(currentFragment);
        }
        transaction.b(fragment);
        currentFragment = fragment;
        transaction.a();
    }
}
