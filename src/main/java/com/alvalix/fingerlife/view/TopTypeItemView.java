/*
 * One tappable cell in a row of category items, each a quarter of the screen wide. The Activity
 * constructor inflates an icon and label, setData then styles them from a TakeOutSelector, and a
 * tap on the cell reports the position fixed at construction to the SelectListener. Only the
 * three-argument constructor creates the child views, so setData needs an instance built that way.
 * In recommend mode the label keeps the unselected colour and only the icon follows selection.
 */
package com.alvalix.fingerlife.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.TakeOutSelector;
import com.alvalix.fingerlife.listener.SelectListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.Utils;

public class TopTypeItemView extends LinearLayout implements View.OnClickListener {
	private Context context;
	private LinearLayout mainlyout;
	private ImageView item_icon;
	private TextView item_name;
	private boolean isRecommend = false;
	private TakeOutSelector takeOutSelector;
	private boolean isSelect = false;
	private int position = 0;
	private SelectListener selectListener;

	public void setSelectListener(SelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public TopTypeItemView(Context context) {
		super(context);
	}

	public TopTypeItemView(Activity context, boolean recommend, int position) {
		super(context);
		this.context = context;
		this.isRecommend = recommend;
		this.position = position;
		initView();
	}

	private void initView() {
		// Four items share the screen width
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				Utils.getDisplayWidth(context) / 4,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		View view = LayoutInflater.from(context).inflate(R.layout.gridview_item, this, true);
		// With attachToRoot true, inflate returns this view itself, so these params size the whole
		// item rather than the inflated child.
		view.setLayoutParams(layoutParams);
		mainlyout = (LinearLayout) view.findViewById(R.id.mainlayout);
		item_icon = (ImageView) view.findViewById(R.id.iv_grid_item_icon);
		item_name = (TextView) view.findViewById(R.id.tv_grid_item_name);
		mainlyout.setOnClickListener(this);
	}

	public void setData(TakeOutSelector takeOutSelectorData, String currenttype) {
		// A matching id marks the entity selected in place; a non-matching id leaves its existing
		// flag untouched, so an earlier selection is not cleared here.
		if(takeOutSelectorData.getId().equals(currenttype)){
			takeOutSelectorData.setSelect(true);
		}
		takeOutSelector = takeOutSelectorData;
		if (takeOutSelectorData.getSelectTag() == 100) {
			item_name.setTextColor(context.getResources().getColor(R.color.black));
		}
		if (isRecommend) {
			item_name.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
			if (takeOutSelectorData.isSelect()) {
				// Selected items load the pIcon image and unselected ones the plain icon, each
				// with its own display options.
				ZApplication.setImageWithDiffDisplayImageOptions(takeOutSelectorData.getpIcon(), item_icon, null,
						ZApplication.cafeteriaTypeSelectedDefaultOptions);
			} else {
				ZApplication.setImageWithDiffDisplayImageOptions(takeOutSelectorData.getIcon(), item_icon, null,
						ZApplication.cafeteriaTypeUnSelectedDefaultOptions);
			}
		} else {
           	if(takeOutSelectorData.isSelect()){
                item_name.setTextColor(context.getResources().getColor(R.color.tab_bar_select));
                ZApplication.setImage(takeOutSelectorData.getpIcon(),item_icon,true,null);
            }else{
                item_name.setTextColor(context.getResources().getColor(R.color.tab_bar_unselect));
                ZApplication.setImage(takeOutSelectorData.getIcon(),item_icon,true,null);
            }
		}
		item_name.setText(takeOutSelectorData.getMessage());
	}

	/**
	 * Returns the entity from the last setData call, or null before any call.
	 */
	public TakeOutSelector getData() {
		return takeOutSelector;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mainlayout:
				// With no listener set, taps are ignored.
				if (selectListener != null) {
					selectListener.selectListener(position);
				}
				break;
		}
	}

}
