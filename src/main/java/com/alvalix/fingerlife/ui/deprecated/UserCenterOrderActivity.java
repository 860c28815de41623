/*
 * Shows orders in four tabs. Each tab is a UserCenterOrderListFragment that is created on first
 * use, kept alive, and toggled by hide/show inside order_content. onCreate builds the views from
 * intent extras, shows the starting tab, and then wires the radio group and the title bar.
 * tabChange begins a transaction stored in a field, and replaceFragment finishes it, tracking the
 * last shown fragment. A static edit flag is flipped by the title's right button, and each
 * fragment created so far has its adapter refreshed.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.fragment.UserCenterOrderListFragment;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.view.TitleView;

public class UserCenterOrderActivity extends FragmentActivity {
	private TitleView titleView;
	private Button rButton;
	private int tab_postion;
	private RadioButton radiobtn_left, radiobtn_mid, radiobtn_right,
			radiobtn_right2; // 四个抉择按钮
	private RadioGroup radioGroup;
	private UserCenterOrderListFragment left_fragment, mid_fragment,
			right_fragment, right_fragment2;
	private Fragment lastshowFragment; // 用于记录上个选择的Fragment
	private FragmentTransaction ft;
	private String orderType = "";// 区分团购还是购物的用的，
	private String child;
	public static boolean isEdit = false;; // 是否处于编辑状态

	@Override
	protected void onCreate(Bundle arg0) {
		// Passes null rather than arg0, so no saved state is handed back to the framework.
		// initView must run before setListener, because radioGroup is only looked up inside
		// pf_initView.
		super.onCreate(null);
		initView();
		setListener();
		setOthers();
		addActivity();
	}

	public void initView() {
		setContentView(R.layout.usercenter_order_activity);
		titleView = (TitleView) findViewById(R.id.titleView);

		// Defaults to 1, which pf_initView maps to the middle tab (type 2).
		tab_postion = getIntent().getIntExtra("tabPosition", 1);
		orderType = getIntent().getStringExtra("groupmall");
		
		// A missing extra becomes an empty string, so getInstance never receives a null orderType.
		// Only "group" and "mall" narrow the title; any other value gets the combined title.
		if (orderType == null) {
			orderType = "";
			titleView.setTitleText("团购/购物订单");
		} else if (orderType.equals("group")) {
			titleView.setTitleText("团购订单");
		} else if (orderType.equals("mall")) {
			titleView.setTitleText("购物订单");
		} else {
			titleView.setTitleText("团购/购物订单");
		}

		rButton = titleView.getTitleButton(1);
		rButton.setText("编辑");
		// The field is static and shared by every instance, so it is reset here to start each new
		// screen outside edit mode.
		isEdit = false;
		
		child = getIntent().getStringExtra("child");
		if (child != null && child.equals("true")) {
			findViewById(R.id.bottom_View).setVisibility(View.VISIBLE);
		}
		
		pf_initView();

	}

	public void setListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.order_btn_left:
					tabChange(left_fragment, 1);
					break;
				case R.id.order_btn_mid:
					tabChange(mid_fragment, 2);
					break;
				case R.id.order_btn_right:
					tabChange(right_fragment, 3);
					break;
				case R.id.order_btn_right2:
					tabChange(right_fragment2, 4);
					break;
				}
			}
		});
		
		
		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View v) {
				switch (v.getId()) {
				case R.id.right_button://编辑 或者 完成
					if (isEdit) {
						rButton.setText("编辑");
						isEdit = false;
					}else {
						rButton.setText("完成");
						isEdit = true;
					}
					// All four fragments are refreshed; each is null until its tab has
					// been shown once.
					if (left_fragment != null) {
						left_fragment.mAdapter.notifyDataSetChanged();
					}
					if (mid_fragment != null) {
						mid_fragment.mAdapter.notifyDataSetChanged();
					}
					if (right_fragment != null) {
						right_fragment.mAdapter.notifyDataSetChanged();
					}
					if (right_fragment2 != null) {
						right_fragment2.mAdapter.notifyDataSetChanged();
					}
					break;
				case R.id.left_button:
					finish();
					break;

				default:
					break;
				}
			}
		});
	}

	public void setOthers() {

	}

	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	private void pf_initView() {
		radiobtn_left = (RadioButton) findViewById(R.id.order_btn_left);
		radiobtn_mid = (RadioButton) findViewById(R.id.order_btn_mid);
		radiobtn_right = (RadioButton) findViewById(R.id.order_btn_right);
		radiobtn_right2 = (RadioButton) findViewById(R.id.order_btn_right2);
		radioGroup = (RadioGroup) findViewById(R.id.order_radiogroup);
		
		// Positions 0 to 3 map to fragment types 1 to 4. Any other value shows no fragment and
		// checks no button. The setChecked calls here trigger no second tabChange, because the
		// radio listener is only registered later in setListener.
		switch (tab_postion) {
		case 0:
			tabChange(left_fragment, 1);
			radiobtn_left.setChecked(true);
			break;
		case 1:
			tabChange(mid_fragment, 2);
			radiobtn_mid.setChecked(true);
			break;
		case 2:
			tabChange(right_fragment, 3);
			radiobtn_right.setChecked(true);
			break;
		case 3:
			tabChange(right_fragment2, 4);
			radiobtn_right2.setChecked(true);
			break;
		default:
			break;
		}
	}

	private void tabChange(UserCenterOrderListFragment fragment, int type) {
		// Kept in a field so that replaceFragment can add its hide and show steps to this same
		// transaction before committing it.
		ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		// On the first visit to a tab, the new fragment is stored in the field matching type. The
		// parameter is only a copy of that field, so assigning to it alone would recreate the
		// fragment on every visit.
		if (fragment == null) {
			fragment = UserCenterOrderListFragment.getInstance(type, orderType);
			switch (type) {
			case 1:
				left_fragment = fragment;
				break;
			case 2:
				mid_fragment = fragment;
				break;
			case 3:
				right_fragment = fragment;
				break;
			case 4:
				right_fragment2 = fragment;
				break;
			}
			ft.add(R.id.order_content, fragment);
		}

		replaceFragment(fragment);
	}

	private void replaceFragment(Fragment fragment) {
		// Hiding rather than removing keeps each visited fragment and its list in memory. On the
		// very first call there is no previous fragment to hide.
		if (lastshowFragment != null) {
			ft.hide(lastshowFragment);
		}
		ft.show(fragment);
		lastshowFragment = fragment;
		ft.commit();
	}
}
