/*
 * Inflates a key/value row layout, binds its two text views with ButterKnife and fills them;
 * callers add the returned root to their own container. Inflating with a null parent means the
 * layout's root layout parameters are not applied until it is added.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalix.fingerlife.R;

public class ActiveView {
	@BindView(R.id.tv_key)
	TextView tvKey;
	@BindView(R.id.tv_value)
	TextView tvValue;
	RelativeLayout layout;

	public ActiveView(Context ctx, String key, String value) {
		layout = (RelativeLayout) LayoutInflater.from(ctx).inflate(
				R.layout.active_view, null);
		ButterKnife.bind(this, layout);

		this.tvKey.setText(key);
		this.tvValue.setText(value);
	}

	public View getLineView() {
		return layout;
	}
}
