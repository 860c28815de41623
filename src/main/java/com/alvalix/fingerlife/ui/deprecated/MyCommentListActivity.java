/*
 * Hosts a four-tab screen of the user's comments and switches fragments inside R.id.order_content
 * without recreating them. Each tab is made of a clickable container, a label and an indicator
 * view. Selecting a tab calls tabChange with a type from 1 to 4, which builds that type's fragment
 * on first use, stores it in its field and tags it with the type number. replaceFragment then
 * hides the previously shown fragment and shows the new one in the same transaction. The starting
 * tab comes from the "tabPosition" extra, and labels and indicators are restyled in pf_initView
 * for the first tab and in onClick for later taps.
 */
package com.alvalix.fingerlife.ui.deprecated;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.fragment.GroupByCommentFragment;
import com.alvalix.fingerlife.fragment.MyCommentListFragment;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.view.TitleView;

public class MyCommentListActivity extends FragmentActivity implements
		View.OnClickListener {
	private TitleView titleView;
	private Button rButton;
	public static boolean isEdit = false;
	/**
	 * Types 1 and 4 use MyCommentListFragment, and types 2 and 3 use GroupByCommentFragment; each
	 * field stays null until its tab is first chosen.
	 */
	private MyCommentListFragment left_fragment;
	private GroupByCommentFragment mid_fragment;
	private MyCommentListFragment right_fragment2;
	private GroupByCommentFragment right_fragment;
	/**
	 * The fragment currently shown. It is null until the first tabChange, and that null is what
	 * triggers removal of fragments left over from recreation.
	 */
	private Fragment lastshowFragment;
	/**
	 * Transaction opened by tabChange and committed by replaceFragment. replaceFragment must only
	 * run after tabChange has begun a transaction, and each transaction is committed exactly once.
	 */
	private FragmentTransaction ft;
	/**
	 * Starting tab index from 0 to 3, mapped to fragment types 1 to 4.
	 */
	private int tab_postion;
	private TextView tv_takeout = null;
	private LinearLayout ll_takeout = null;
	/**
	 * Each tab has a label, a clickable container and an indicator. The selected tab's indicator
	 * is VISIBLE, and the others are GONE so they take no space.
	 */
	private View linear_takeOut = null;

	private TextView tv_bulk = null;
	private LinearLayout ll_bulk = null;
	private View linear_bulk = null;

	private TextView tv_buygoods = null;
	private LinearLayout ll_buygoods = null;
	private View linear_buygoods = null;

	private TextView tv_hinghtgoods = null;
	private LinearLayout ll_hinghtgoods = null;
	private View linear_hinghtgoods = null;

	/**
	 * Runs the setup steps in this order because setListener uses the view fields that initView
	 * fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setListener();
		setOthers();
		addActivity();
	}

	public void initView() {
		setContentView(R.layout.activity_my_comment);

		tv_takeout = (TextView) findViewById(R.id.tv_takeOut);
		ll_takeout = (LinearLayout) findViewById(R.id.ll_takeOut);
		linear_takeOut = findViewById(R.id.linear_takeOut);

		tv_bulk = (TextView) findViewById(R.id.tv_bulk);
		ll_bulk = (LinearLayout) findViewById(R.id.ll_bulk);
		linear_bulk = findViewById(R.id.linear_bulk);

		tv_buygoods = (TextView) findViewById(R.id.tv_buygoods);
		ll_buygoods = (LinearLayout) findViewById(R.id.ll_buygoods);
		linear_buygoods = findViewById(R.id.linear_buygoods);

		tv_hinghtgoods = (TextView) findViewById(R.id.tv_hinghtgoods);
		ll_hinghtgoods = (LinearLayout) findViewById(R.id.ll_hinghtgoods);
		linear_hinghtgoods = findViewById(R.id.linear_hinghtgoods);

		titleView = (TitleView) findViewById(R.id.mycollection_titleView);
		titleView.setTitleText("我的评论");
		// Read before pf_initView so the first tab shown matches the caller's request; a missing
		// extra falls back to tab 0.
		tab_postion = getIntent().getIntExtra("tabPosition", 0);
		pf_initView();
	}

	public void setListener() {
		// INVISIBLE rather than GONE, so the right button keeps its space in the layout.
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
		ll_takeout.setOnClickListener(this);
		ll_bulk.setOnClickListener(this);
		ll_buygoods.setOnClickListener(this);
		ll_hinghtgoods.setOnClickListener(this);
		titleView.setOnClickListener(this);
		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View paramView) {
				switch (paramView.getId()) {
				// Only the left button is handled, and it closes the screen.
				case R.id.left_button:
					finish();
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
		// Maps the start index to a tab. For example, tabPosition 2 calls
		// tabChange(right_fragment, 3), which creates a GroupByCommentFragment of type 3 tagged
		// "3". Any value outside 0 to 3 matches no case, so no fragment is added or shown.
		switch (tab_postion) {
		case 0:
			tabChange(left_fragment, 1);
			tv_takeout.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			linear_takeOut.setVisibility(View.VISIBLE);

			tv_bulk.setTextColor(getResources()
					.getColor(R.color.tab_bar_unselect));
			linear_bulk.setVisibility(View.GONE);

			tv_buygoods.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_buygoods.setVisibility(View.GONE);

			tv_hinghtgoods.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_hinghtgoods.setVisibility(View.GONE);
			break;

		case 1:
			tabChange(mid_fragment, 2);
			tv_bulk.setTextColor(getResources().getColor(R.color.tab_bar_select));
			linear_bulk.setVisibility(View.VISIBLE);

			tv_takeout.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_takeOut.setVisibility(View.GONE);

			tv_buygoods.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_buygoods.setVisibility(View.GONE);

			tv_hinghtgoods.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_hinghtgoods.setVisibility(View.GONE);
			break;

		case 2:
			tabChange(right_fragment, 3);
			tv_buygoods.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			linear_buygoods.setVisibility(View.VISIBLE);

			tv_bulk.setTextColor(getResources()
					.getColor(R.color.tab_bar_unselect));
			linear_bulk.setVisibility(View.GONE);

			tv_takeout.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_takeOut.setVisibility(View.GONE);

			tv_hinghtgoods.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_hinghtgoods.setVisibility(View.GONE);
			break;

		case 3:
			tabChange(right_fragment2, 4);
			tv_hinghtgoods.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			linear_hinghtgoods.setVisibility(View.VISIBLE);

			tv_buygoods.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_buygoods.setVisibility(View.GONE);

			tv_bulk.setTextColor(getResources()
					.getColor(R.color.tab_bar_unselect));
			linear_bulk.setVisibility(View.GONE);

			tv_takeout.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_takeOut.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Opens a transaction. If the passed fragment is null, it creates the fragment for type and
	 * adds it tagged with the type number; an existing fragment is only shown. The caller must
	 * pass the field that matches type, or a new instance would be stored under the wrong tab.
	 */
	private void tabChange(Fragment switchFragment, int type) {
		ft = getSupportFragmentManager().beginTransaction();
		if (lastshowFragment == null) {
			// Fragments restored after recreation are not held by the fields; drop them so
			// the tabs are rebuilt once.
			for (int i = 1; i <= 4; i++) {
				Fragment restored = getSupportFragmentManager()
						.findFragmentByTag(String.valueOf(i));
				if (restored != null) {
					ft.remove(restored);
				}
			}
		}
		// The animations are set before the add, hide and show calls so that they apply to them.
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		switch (type) {
		case 1:
			if (switchFragment == null) {
				// Writing the new instance back to its field lets later taps reuse it instead of
				// adding a second copy under the same tag.
				switchFragment = MyCommentListFragment.getInstance(type);
				left_fragment = (MyCommentListFragment) switchFragment;
				ft.add(R.id.order_content, switchFragment, String.valueOf(type));
			}

			break;
		case 2:
			if (switchFragment == null) {
				switchFragment = GroupByCommentFragment.getInstance(type);
				mid_fragment = (GroupByCommentFragment) switchFragment;
				ft.add(R.id.order_content, switchFragment, String.valueOf(type));
			}

			break;
		case 3:
			if (switchFragment == null) {
				switchFragment = GroupByCommentFragment.getInstance(type);
				right_fragment = (GroupByCommentFragment) switchFragment;
				ft.add(R.id.order_content, switchFragment, String.valueOf(type));
			}
			break;
		case 4:
			if (switchFragment == null) {
				switchFragment = MyCommentListFragment.getInstance(type);
				right_fragment2 = (MyCommentListFragment) switchFragment;
				ft.add(R.id.order_content, switchFragment, String.valueOf(type));
			}
			break;
		}
		// replaceFragment finishes and commits the transaction opened above.
		replaceFragment(switchFragment);
	}

	private void replaceFragment(Fragment showFragment) {
		// On the first call nothing is hidden. After that, the previous fragment is hidden rather
		// than removed, so its state and views are kept.
		if (lastshowFragment != null) {
			ft.hide(lastshowFragment);
		}
		ft.show(showFragment);
		// Recording the shown fragment here also stops the restored-fragment cleanup in tabChange
		// from running again.
		lastshowFragment = showFragment;
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		// Applies the same restyling as pf_initView. Tapping the tab that is already selected
		// hides and then shows the same fragment, so it stays shown.
		switch (v.getId()) {
		case R.id.ll_takeOut:
			tabChange(left_fragment, 1);
			tv_takeout.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			linear_takeOut.setVisibility(View.VISIBLE);

			tv_bulk.setTextColor(getResources()
					.getColor(R.color.tab_bar_unselect));
			linear_bulk.setVisibility(View.GONE);

			tv_buygoods.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_buygoods.setVisibility(View.GONE);

			tv_hinghtgoods.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_hinghtgoods.setVisibility(View.GONE);
			break;
		case R.id.ll_bulk:
			tabChange(mid_fragment, 2);
			tv_bulk.setTextColor(getResources().getColor(R.color.tab_bar_select));
			linear_bulk.setVisibility(View.VISIBLE);

			tv_takeout.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_takeOut.setVisibility(View.GONE);

			tv_buygoods.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_buygoods.setVisibility(View.GONE);

			tv_hinghtgoods.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_hinghtgoods.setVisibility(View.GONE);
			break;

		case R.id.ll_buygoods:
			tabChange(right_fragment, 3);
			tv_buygoods.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			linear_buygoods.setVisibility(View.VISIBLE);

			tv_bulk.setTextColor(getResources()
					.getColor(R.color.tab_bar_unselect));
			linear_bulk.setVisibility(View.GONE);

			tv_takeout.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_takeOut.setVisibility(View.GONE);

			tv_hinghtgoods.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_hinghtgoods.setVisibility(View.GONE);
			break;
		case R.id.ll_hinghtgoods:
			tabChange(right_fragment2, 4);
			tv_hinghtgoods.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			linear_hinghtgoods.setVisibility(View.VISIBLE);

			tv_buygoods.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_buygoods.setVisibility(View.GONE);

			tv_bulk.setTextColor(getResources()
					.getColor(R.color.tab_bar_unselect));
			linear_bulk.setVisibility(View.GONE);

			tv_takeout.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_takeOut.setVisibility(View.GONE);

			break;
		}

	}

}
