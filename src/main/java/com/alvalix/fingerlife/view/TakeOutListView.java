/*
 * An XListView subclass that adds no behaviour; each of its three constructors passes its
 * arguments straight to the matching XListView constructor.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;

public class TakeOutListView extends XListView {

	public TakeOutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TakeOutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TakeOutListView(Context context) {
		super(context);
	}
}
