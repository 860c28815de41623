/*
 * A title bar whose background fades in as alpha rises while the title and search button
 * backgrounds fade out by the same amount, e.g. for a header over scrolling content. Taps on the
 * title area and on the search area go to one `TitleViewListener.onTitleClick`, which receives the
 * title `TextView` or the search `ImageView` so the listener can tell which was pressed. Click
 * handlers check the listener at tap time, so `setOnTitleViewListener` may be called before or
 * after inflation.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.listener.TitleViewListener;

public class AlphaVolatileTitleView extends LinearLayout {
	private Context mContext;
	private LinearLayout searchLayout;
	private ImageView searchButton;
	private View bgView;
	private TitleViewListener listener;
	private LayoutInflater mInflater;
	private LinearLayout title_layout;
	private TextView title_text;

	public void setOnTitleViewListener(TitleViewListener l) {
		this.listener = l;
	}

	public AlphaVolatileTitleView(Context ctx) {
		super(ctx);
		mContext = ctx;
		init(mContext);
	}

	public AlphaVolatileTitleView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		mContext = ctx;
		init(mContext);
	}

	/**
	 * Inflates the layout into this view and looks up the background, title and search views that
	 * `setAlpha` and the click handlers depend on.
	 */
	private void init(Context ctx) {
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
		View mTitleBar = mInflater.inflate(R.layout.alpha_volatile_title_view,
				this, true);
		this.searchButton = (ImageView) mTitleBar
				.findViewById(R.id.search_button);
		this.searchLayout = (LinearLayout) mTitleBar
				.findViewById(R.id.search_layout);
		this.bgView = mTitleBar.findViewById(R.id.bg_view);
		this.title_layout = (LinearLayout) mTitleBar
				.findViewById(R.id.title_layout);
		this.title_text = (TextView) mTitleBar.findViewById(R.id.title_text);

		title_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTitleClick(title_text);
				}
			}
		});

		searchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTitleClick(searchButton);
				}
			}
		});

	}

	public void setText(String title) {
		title_text.setText(title);
		// Selecting the text view lets marquee scrolling run, if the layout enables it.
		title_text.setSelected(true);
	}

	public String getTitleText() {
		// Falls back to an empty string when the text view is missing.
		return title_text == null ? "" : title_text.getText().toString() == null ? ""
				: title_text.getText().toString();
	}

	/**
	 * Overrides `View.setAlpha` without calling super, so the view's own opacity never changes;
	 * only the three backgrounds are tinted. Values outside 0 to 1 are ignored.
	 */
	@Override
	public void setAlpha(float alpha) {

		if (alpha < 0.00f || alpha > 1.0f) {
			return;
		} else {

			// Converts to the 0–255 drawable range: alpha 0.5 gives 127 for the background and (1
			// - 0.5) * 255 = 127 for the title and button; alpha 1 gives 255 and 0.
			bgView.getBackground().setAlpha((int) (alpha * 255));

			title_text.getBackground().setAlpha((int) ((1-alpha) * 255));
			searchButton.getBackground().setAlpha((int) ((1-alpha) * 255));
		}

	}

}
