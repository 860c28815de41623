/*
 * Shows a screen where tapping a text line toggles a code image and its arrow icon, and fetches an
 * ad list to show in an auto-rolling pager with dots beneath it. setOthers sends the request, and
 * the reply comes back through onSuccess, which parses the posters into the static adImages and,
 * if this screen has no pager yet, calls dealViewPaper to build one. onResume and onPause start
 * and stop the rolling once a pager and a non-empty list exist, and onDestroy empties the shared
 * list.
 */
package com.alvalix.fingerlife.ui.integral;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Poster;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.FixedSpeedScroller;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.view.QDot;
import com.alvalix.fingerlife.view.RollViewPager;
import com.alvalix.fingerlife.view.TitleView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 关注公众号得积分
 */
public class AttentionIntegralActivity extends BaseActivity implements
		View.OnClickListener, RollViewPager.OnPagerClickCallback, HttpResponse {

	private TextView openCode;
	private TitleView titleView;
	private ImageView codeimg;
	// 公众号码是否展示
	private boolean isOpen = false;
	private ImageView img7;
	private LinearLayout mViewPagerLayout;
	private LinearLayout mDotLayout;
	private RollViewPager mViewPager;
	/**
	 * One QDot per poster, in page order; the same list is handed to RollViewPager together with
	 * the focused and normal drawables.
	 */
	private ArrayList<View> dots;
	/**
	 * Static, so the list outlives this screen and is shared by every instance; onDestroy empties
	 * it, and each screen parses its own response into a new list.
	 */
	public static ArrayList<Poster> adImages = null; // 广告

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_integral_attention);
		openCode = (TextView) findView(R.id.text2);
		codeimg = (ImageView) findView(R.id.img3);
		titleView = (TitleView) findView(R.id.titleView);
		img7 = (ImageView) findView(R.id.img7);
		titleView.getTitleButton(1).setVisibility(View.GONE);
		titleView.setTitleText("关注得积分");
		mDotLayout = (LinearLayout) findView(R.id.dot_layout);
		mViewPagerLayout = (LinearLayout) findView(R.id.viewpager);
	}

	@Override
	public void setListener() {
		openCode.setOnClickListener(this);
		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View v) {
				switch (v.getId()) {
				case R.id.left_button:
					finish();
					break;
				}
			}
		});
	}

	@Override
	public void setOthers() {
		requestAdList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mViewPager stays null until a successful response builds it, so a resume before the
		// reply arrives skips startRoll.
		if (mViewPager != null && adImages != null && adImages.size() > 0)
			mViewPager.startRoll();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mViewPager != null && adImages != null && adImages.size() > 0)
			mViewPager.stopRoll();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared list here drops this screen's images; onSuccess parses on any screen
		// that has no pager yet.
		if (adImages != null && adImages.size() > 0)
			adImages.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text2:
			// isOpen tracks whether codeimg is visible, and the arrow drawable is swapped to
			// match, so each tap flips both.
			if (!isOpen) {
				isOpen = true;
				codeimg.setVisibility(View.VISIBLE);
				img7.setBackgroundResource(R.drawable.integral_red_arrows_below_up);
			} else {
				isOpen = false;
				codeimg.setVisibility(View.GONE);
				img7.setBackgroundResource(R.drawable.integral_red_arrows_below);
			}
			break;

		}
	}

	/**
	 * Assumes adImages is non-empty and that no pager exists yet; with 3 posters it adds 3 dots
	 * and marks only index 0 as focused.
	 */
	public void dealViewPaper() {
		dots = new ArrayList<View>();
		for (int i = 0; i < adImages.size(); i++) {
			QDot imageView = new QDot(this);
			mDotLayout.addView(imageView);
			dots.add(imageView);

			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.dot_focused);
			} else {
				imageView.setBackgroundResource(R.drawable.dot_normal);
			}

			// The view is added to mDotLayout first, so it already has LinearLayout params here;
			// before addView this call could return null. The margins are 5 raw pixels, while the
			// size comes from a dimension resource converted to pixels and cut to an int.
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
			lParams.leftMargin = 5;
			lParams.rightMargin = 5;
			lParams.width = (int) getResources().getDimension(
					R.dimen.view_pager_dot_size);
			lParams.height = (int) getResources().getDimension(
					R.dimen.view_pager_dot_size);
		}

		mViewPager = new RollViewPager(this, dots,
				R.drawable.dot_focused, R.drawable.dot_normal, this);

		try {

			Field mScroller;

			// Reflection swaps ViewPager's private scroller so each page change takes 500 ms on an
			// accelerating curve. If the field is missing or cannot be set, the exception is
			// swallowed and the default scroller stays in place.
			mScroller = ViewPager.class.getDeclaredField("mScroller");

			mScroller.setAccessible(true);

			FixedSpeedScroller scroller = new FixedSpeedScroller(

			mViewPager.getContext(), new AccelerateInterpolator());

			scroller.setmDuration(500); // 这里设置切换过度时间

			mScroller.set(mViewPager, scroller);

		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

		// The list is set before rolling starts, and the pager is attached to the layout only
		// after it is fully set up.
		mViewPager.setUriList(adImages);
		mViewPager.startRoll();

		mViewPagerLayout.addView(mViewPager);
	}

	@Override
	public void onPagerClick(int position) {
	}

	/**
	 * The reply comes back through HttpResponseHandler to onSuccess or onFailure of this activity,
	 * tagged with the same action string, so onSuccess can tell which request it answers.
	 */
	public void requestAdList(){
		try {
			RequestParams params = new RequestParams();
			String action = "http://api.example/integral/1232";
			ZApplication.useHttp(AttentionIntegralActivity.this, params, action,
					new HttpResponseHandler(action, AttentionIntegralActivity.this,
							AttentionIntegralActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response,
			int result, String action) {
		// An empty reply is dropped before logging or parsing.
		if (response == null || response.toString().equals("")) {
			return;
		}
		LLog.d(action + "\n", "" + response.toString());
		String resultCode = response.optString("result").toString();
		// Only a reply to this exact URL with result "1200" is parsed; any other code leaves the
		// screen without a pager.
		if (action.equals("http://api.example/integral/1232")) {
			if (resultCode.equals("1200")) {
				JSONArray adInfoList = response.optJSONArray("adImage");
				// Parses only when this screen has no pager yet, so a repeated response cannot build a
				// second pager on this screen.
				if (adInfoList != null && adInfoList.length() > 0 && mViewPager == null) {
					adImages = new ArrayList<Poster>();
					for (int i = 0; i < adInfoList.length(); i++) {
						JSONObject obj = adInfoList.optJSONObject(i);
						String img = obj.optString("imagePath");
						Poster poster = new Poster();
						poster.setId(obj.optString("imageId"));
						poster.setImage(img);
						adImages.add(poster);
					}
					// The pager is built only if the dot layout exists in the current content view
					// and at least one poster was parsed.
					if (findView(R.id.dot_layout) != null && adImages != null && adImages.size() > 0) {
						dealViewPaper();
					}
				}
			}
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {
		
	}

}
