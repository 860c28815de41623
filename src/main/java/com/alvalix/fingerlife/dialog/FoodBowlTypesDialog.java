/*
 * Shows a pop-up for choosing the bowl type and quantity of a HighGradeFood. showFoodDetail
 * inflates the layout once and caches child views in fields on first use. Every call then rebinds
 * the title, price, image, count and one button per FoodCateBowl, so one dialog instance can serve
 * different foods. Clicks on add, cut, type buttons and submit go to the FoodTypesSelectListener,
 * which gets the views it needs to update. The dialog itself only dismisses, on submit or on a tap
 * in the empty area.
 */
package com.alvalix.fingerlife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.FoodCateBowl;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.listener.FoodTypesSelectListener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FoodBowlTypesDialog extends Dialog {
	/**
	 * Inflated on the first showFoodDetail call and reused by every later call, as are the views
	 * cached below.
	 */
	private View parentView = null;
	private Button btn_add, btn_cut, btn_dialog_submit;
	private TextView tv_count, tv_price, tv_foodName;
	private ImageView foodIcon = null;
	private Activity context;
	private LinearLayout empty_layout;
	private RadioGroup radioGroup_one;
	/**
	 * Rebuilt on each showFoodDetail call; it is null when the current food has no bowl types.
	 */
	private List<Button> buttons = null;

	public FoodBowlTypesDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public FoodBowlTypesDialog(Activity context) {
		super(context, R.style.CommonDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f; // 透明度
		getWindow().setAttributes(lp);
	}

	/**
	 * Needs non-null food and listener. The listeners are reattached each call, so they capture
	 * the latest food and listener.
	 */
	public void showFoodDetail(final HighGradeFood food,
			final FoodTypesSelectListener bowlTypeListener) {
	
		if (null == parentView) {
			parentView = LayoutInflater.from(context).inflate(
					R.layout.dialog_show_high_food, null);
		}
		if (null == btn_cut) {
			btn_cut = (Button) parentView.findViewById(R.id.dialog_btn_cut);
		}
		if (null == btn_dialog_submit) {
			btn_dialog_submit = (Button) parentView
					.findViewById(R.id.btn_dialog_submit);
		}
		if (null == tv_count) {
			tv_count = (TextView) parentView.findViewById(R.id.dialog_tv_count);

		}
		if (null == tv_price) {
			tv_price = (TextView) parentView.findViewById(R.id.dialog_sprice);
		}
		if (null == tv_foodName) {
			tv_foodName = (TextView) parentView.findViewById(R.id.dialog_name);
		}
		if (null == empty_layout) {
			empty_layout = (LinearLayout) parentView
					.findViewById(R.id.empty_layout);
		}
		tv_foodName.setText(food.getTitle());
		if (null == radioGroup_one) {
			radioGroup_one = (RadioGroup) parentView
					.findViewById(R.id.radioGroup_one);
		}
		btn_cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// buttons is a field read at click time, so the listener gets the list built by
				// the latest call, or null if that food had no types.
				bowlTypeListener.cut(tv_count, btn_cut, buttons);
				
			}
		});

		btn_dialog_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bowlTypeListener.submit(arg0);
				// The listener runs before dismiss, so it still sees the dialog's views in their
				// final state.
				dismiss();
			}
		});

		empty_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		if (null == btn_add) {
			btn_add = (Button) parentView.findViewById(R.id.dialog_btn_add);
		}
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				bowlTypeListener.add(tv_count, btn_cut, buttons);
				
			}
		});
		 // Add is disabled only when the food is neither open nor bookable; for example, closed
		 // but bookable leaves it clickable.
		 if(!food.isBusiness() && !food.isBook()){//是否营业
		       btn_add.setClickable(false);
		    }else{
		       btn_add.setClickable(true);
		   }		
		if (null == foodIcon) {
			foodIcon = (ImageView) parentView.findViewById(R.id.dialog_img);
		}
		ZApplication.setImage(food.getImgRoute(), foodIcon, false, null);

		// The cut button's state follows the food's stored count, while the count text shown is
		// set to 0 below.
		if (food.getCount() > 0) {
			btn_cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);	
			btn_cut.setClickable(true);
		} else {
			btn_cut.setClickable(false);
			btn_cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_select);
		}
		tv_count.setText("0");
		tv_price.setText("¥" + food.getPrice_S());
		List<FoodCateBowl> types = food.getTypeList();
		// When there are no types, the buttons list and radio group children are cleared.
		buttons = null;
		// Clearing the group first keeps buttons from a previously shown food from remaining
		// beside the new ones.
		radioGroup_one.removeAllViews();
		if (null != types && types.size() > 0) {
			buttons = new ArrayList<Button>();
			for (int i = 0; i < types.size(); i++) {
				final FoodCateBowl type = types.get(i);
				// The temp count is copied from the selected count on every opening, so a temp
				// value left from an earlier showing is replaced.
				type.setTempCount(type.getSelectCount());
				final Button radio = new Button(context);
				// Width 0 with weight 1 makes the buttons share the group's width equally when the
				// group lays out horizontally.
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				params.rightMargin = Utils.dip2px(10, context);
				params.gravity = Gravity.CENTER;
				radio.setLayoutParams(params);
				// Each button's id is its index in types, from 0 to size - 1.
				radio.setId(i);
				String typeName = "";
				// A type with a selection shows its count in the label, e.g. a bowl name with
				// selectCount 2 becomes "name(2)".
				if (type.getSelectCount() > 0) {
					typeName = type.getBowlName() + "(" + type.getSelectCount()
							+ ")";
				} else {
					typeName = type.getBowlName();
				}
				radio.setText(typeName);
				radio.setTextColor(context.getResources().getColor(
						R.color.tab_bar_unselect));
				radio.setBackgroundResource(R.drawable.highrange_popup_box_select_normal);
				radio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						bowlTypeListener.onSelect(buttons, radio, tv_price, tv_count, btn_cut);
					}
				});
				buttons.add(radio);
				radioGroup_one.addView(radio);
			}
		}
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		parentView.setLayoutParams(mLayoutParams);
		// setContentView runs with the same parentView on each call, and the window is positioned
		// before show.
		setContentView(parentView);
		setShowPosition();
		show();
	}

	/**
	 * Sets the window animation, full width and wrap-content height, a y offset equal to the
	 * display height in pixels, and cancel on outside touch. It is applied to the window
	 * attributes before each show.
	 */
	private void setShowPosition() {
		Window mWindow = getWindow();
		mWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		wl.x = 0;
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
	}

}
