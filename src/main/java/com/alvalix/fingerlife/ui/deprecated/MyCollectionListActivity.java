/*
 * Shows a screen with four tabs, each backed by a MyCollectionListFragment placed in the
 * order_content container, with a header row whose text colour and underline view mark the
 * selected tab. The starting tab comes from the intent during initView, and later taps on the
 * header layouts switch tabs through onClick. Both paths call tabChange, which opens a fragment
 * transaction in the shared field ft and creates or reuses the fragment for that tab. It then
 * hands over to replaceFragment, which hides the previous fragment, shows the new one and commits.
 * lastshowFragment carries the shown fragment from one switch to the next.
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
import com.alvalix.fingerlife.fragment.MyCollectionListFragment;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.view.TitleView;

public class MyCollectionListActivity extends FragmentActivity implements
		View.OnClickListener {
    public static boolean isEdit = false;

	private TitleView titleView;
	/**
	 * Cached fragments for tab positions 1 to 4 in the order left, mid, right, right2; each stays
	 * null until tabChange first shows its tab.
	 */
	private MyCollectionListFragment mid_fragment,left_fragment,right_fragment,right_fragment2;
	private TextView tv_takeout = null;
	private LinearLayout ll_takeout = null;;
	private View linear_takeOut = null;
	private TextView tv_bulk = null;
	private LinearLayout ll_bulk = null;;
	private View linear_bulk = null;
	private TextView tv_buygoods = null;
	private LinearLayout ll_buygoods = null;;
	private View linear_buygoods = null;
	private TextView tv_hinghtgoods = null;
	private LinearLayout ll_hinghtgoods = null;;
	private View linear_hinghtgoods = null;
	private Button rButton;
	/**
	 * Transaction opened by tabChange and finished by replaceFragment, so it is only valid between
	 * those two calls and replaceFragment must not be called on its own.
	 */
	private FragmentTransaction ft;
	/**
	 * Fragment made visible by the most recent switch, hidden at the start of the next one.
	 */
	private Fragment lastshowFragment;
	/**
	 * Zero-based starting tab: 0 to 3 map to tabChange positions 1 to 4, and any other value
	 * leaves no tab highlighted and no fragment shown.
	 */
	private int tab_postion;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before setListener, because the listeners are attached to the views it
		// looks up; it also shows the starting tab.
		initView();
		setListener();
		setOthers();
		addActivity();

	}

	


	public void initView() {
		setContentView(R.layout.activity_my_collection);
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
		titleView.setTitleText("我的收藏");
		tab_postion=this.getIntent().getIntExtra("tabPosition", 0);//决定初始显示哪一个tab
		// Runs last here because it needs the header views found above; an extra of 2, for
		// example, shows the fragment tagged "tab3" and highlights the buygoods header.
		pf_initView();

	}

	public void setListener() {
		// Title button 1 is hidden; the listener set below closes the screen only for a click on
		// the left_button view, and other title clicks fall to default.
		titleView.getTitleButton(1).setVisibility(View.INVISIBLE);

		// The four header layouts share onClick, which tells them apart by view id.
		ll_takeout.setOnClickListener(this);
		ll_bulk.setOnClickListener(this);
		ll_buygoods.setOnClickListener(this);
		ll_hinghtgoods.setOnClickListener(this);
		titleView.setOnClickListener(this);
		titleView.setOnClickListener(new TitleViewListener() {

			@Override
			public void onTitleClick(View v) {
				switch (v.getId()) {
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
	public void addActivity(){
		// Registers this screen with the AppManager singleton.
		AppManager.getAppManager().addActivity(this);
	}


	/**
	 * Shows the starting tab's fragment and gives its header the selected colour and a visible
	 * underline, while the other three get the unselected colour and a GONE underline; onClick
	 * repeats the same styling per tab, so the two places must be changed together.
	 */
	private void pf_initView() {
		switch (tab_postion) {
		case 0:
			tabChange(left_fragment, 1);
			tv_takeout.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			linear_takeOut.setVisibility(View.VISIBLE);
			tv_bulk.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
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
			tv_bulk.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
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
			tv_bulk.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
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
			tv_bulk.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_bulk.setVisibility(View.GONE);
			tv_takeout.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_takeOut.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void tabChange(MyCollectionListFragment frag, int tabPosition) {
		// A new transaction is opened for every switch, and the slide animations apply to the add,
		// hide and show operations queued on it.
		ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
		// Only a fragment not yet created is added to the container; one already added (or
		// restored by the fragment manager) is just shown again.
		if (frag == null) {
			// The tag is "tab" plus the position, e.g. "tab2" for position 2, so a fragment the
			// fragment manager recreated is reused instead of a second copy being added.
			frag = (MyCollectionListFragment) getSupportFragmentManager().findFragmentByTag("tab" + tabPosition);
			boolean restored = frag != null;
			if (!restored) {
				frag = MyCollectionListFragment.getInstance(tabPosition);
			}
			// Caching the fragment in its field means the next switch to this tab passes it in
			// non-null and skips the lookup; a tabPosition outside 1 to 4 is not cached.
			switch (tabPosition) {
			case 1:
				left_fragment = frag;
				break;
			case 2:
				mid_fragment = frag;
				break;
			case 3:
				right_fragment = frag;
				break;
			case 4:
				right_fragment2=frag;
				break;
			}
			if (!restored) {
				// Adding under the tag is what lets the lookup above find this fragment again.
				ft.add(R.id.order_content, frag, "tab" + tabPosition);
			}
		}
		replaceFragment(frag);

	}

	/**
	 * Queues the hide of the old fragment and the show of the new one on ft, records the new one
	 * and commits; switching from tab 1 to tab 3, for example, hides left_fragment and shows
	 * right_fragment in one animated transaction.
	 */
	private void replaceFragment(Fragment fragment) {
		// Null only on the very first tab shown; then any restored tab fragments are hidden.
		if (lastshowFragment != null) {
			ft.hide(lastshowFragment);
		} else {
			// Tags run from tab1 to tab4, matching the positions tabChange uses; the target is
			// skipped so it is not both hidden and shown in the same transaction.
			for (int i = 1; i <= 4; i++) {
				Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
				if (restored != null && restored != fragment) {
					ft.hide(restored);
				}
			}
		}
		ft.show(fragment);
		// Recorded before commit, and commit runs the transaction later, so this field can be
		// ahead of what is on screen until the transaction executes.
		lastshowFragment = fragment;
		ft.commit();
	}

	@Override
	public void onClick(View v) {

		// Header ids map to tab positions ll_takeOut 1, ll_bulk 2, ll_buygoods 3 and
		// ll_hinghtgoods 4, the same order pf_initView uses for extras 0 to 3; tapping the tab
		// already shown hides and shows the same fragment again.
		switch (v.getId()) {
		case R.id.ll_bulk:
			tabChange(mid_fragment, 2);
			tv_bulk.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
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
			tv_bulk.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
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
			tv_bulk.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_bulk.setVisibility(View.GONE);
			tv_takeout.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_takeOut.setVisibility(View.GONE);
			break;
		case R.id.ll_takeOut:
			tabChange(left_fragment, 1);
			tv_takeout.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			linear_takeOut.setVisibility(View.VISIBLE);
			tv_bulk.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_bulk.setVisibility(View.GONE);
			tv_buygoods.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_buygoods.setVisibility(View.GONE);
			tv_hinghtgoods.setTextColor(getResources().getColor(
					R.color.tab_bar_unselect));
			linear_hinghtgoods.setVisibility(View.GONE);
			break;
		}
	}

}
