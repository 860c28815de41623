/*
 * Shows a centred detail dialog for one food item with its image, price, an optional
 * struck-through old price and a plus/minus counter. showFoodDetail looks up its views once and
 * reuses them on later calls. It routes add and cut taps to the caller's ShoppingForAddAndCut and
 * then refreshes the add button's look from the food's count and total. The counter row is hidden
 * when both merchant flags are "0", and the add button is hidden when isBusiness is false.
 */
package com.alvalix.fingerlife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Food;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.ShoppingForAddAndCut;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.Utils;

public class ShowFoodDialog extends Dialog {
	private TextView tv_price;
	private TextView tv_count;
	private Button btn_cut;
	private Button btn_add;
	private LinearLayout numlayout;
	/**
	 * Inflated once in showFoodDetail and kept, along with the view fields above, so repeated
	 * calls only rebind data and listeners.
	 */
	private View parentView = null;
	private Context context;
    private ImageView foodIcon = null;
    private TextView tv_oldprice;
    
    private static final String TAG = "ShowFoodDialog";

    public ShowFoodDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context=context;
    }
    public ShowFoodDialog(Context context,int theme) {
        super(context, theme);
        this.context=context;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Centres the window and sets full opacity when the dialog is first created.
		getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
		Log.i(TAG, "onCreate");
	}

	public void showFoodDetail(final String belong, final TakeOutMerchant takeout,final Food food,final ShoppingForAddAndCut msShoppingForAddAndCut) {
		if (parentView == null) {
			parentView = LayoutInflater.from(context).inflate(
					R.layout.dialog_showfood, null);
		}
		if (btn_cut == null) {
			btn_cut = (Button) parentView.findViewById(R.id.btn_dialog_cut);
		}
		if (tv_count == null) {
			tv_count = (TextView) parentView.findViewById(R.id.tv_dialog_count);
		}
		if (tv_price == null) {
			tv_price = (TextView) parentView.findViewById(R.id.tv_dialog_price);
		}
		if (tv_oldprice == null) {
			tv_oldprice = (TextView) parentView.findViewById(R.id.tv_dialog_oldprice);
		}
		if (numlayout == null) {
			numlayout = (LinearLayout) parentView.findViewById(R.id.numlayout);
		}
		if (btn_add == null) {
			btn_add = (Button) parentView.findViewById(R.id.btn_dialog_add);
		}
        // If takeout or either flag is null, the counter row keeps whatever visibility it had from
        // an earlier call.
        if (takeout!=null&&takeout.getIsBook()!=null&&takeout.getIsOpen()!=null) {
        	// The row is hidden only when both flags are "0"; for example, isBook "1" with isOpen
        	// "0" still shows it.
        	if (takeout.getIsBook().equals("0")&&takeout.getIsOpen().equals("0")) {
				numlayout.setVisibility(View.GONE);
			}else {
				numlayout.setVisibility(View.VISIBLE);
			}
		}
		btn_cut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add background is recomputed from food after the callback returns, so it
				// reflects any count the callback stored on food. A count equal to the total, such
				// as 5 of 5, shows the no-add drawable.
				msShoppingForAddAndCut.cut(true, 0, tv_count, btn_cut);
				if (food.getCount()>=food.getTotal()) {
					btn_add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);
				}else {
					btn_add.setBackgroundResource(R.drawable.btn_addfood_selector);
				}
			}
		});
		if (food.getCount()>=food.getTotal()) {
			btn_add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);			
		}else {
			btn_add.setBackgroundResource(R.drawable.btn_addfood_selector);
		}
		if (food.isBusiness()) {
			btn_add.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space, so the counter layout does not shift.
			btn_add.setVisibility(View.INVISIBLE);
		}
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// add gets false and cut gets true as the first argument, both with 0, the count
				// view and the cut button. Updating the count text and the cut button is left to
				// the callback.
				msShoppingForAddAndCut.add(false, 0, tv_count, btn_cut);
				if (food.getCount()>=food.getTotal()) {
					btn_add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);
				}else {
					btn_add.setBackgroundResource(R.drawable.btn_addfood_selector);
				}
			}
		});
		if (foodIcon == null) {
			foodIcon = (ImageView) parentView.findViewById(R.id.img_dialog_icon);
		}
		ZApplication.setImage(food.getImgRoute(), foodIcon, false, null);
		// Cut and count show only for a positive count at the time the dialog opens; later changes
		// are up to the callback.
		if (food.getCount() > 0) {
			btn_cut.setVisibility(View.VISIBLE);
			tv_count.setVisibility(View.VISIBLE);
		} else {
			tv_count.setVisibility(View.INVISIBLE);
			btn_cut.setVisibility(View.INVISIBLE);
		}
		tv_count.setText(""+food.getCount());
		tv_price.setText("¥"+Utils.getFormatMoney(food.getPrice()));
        // With an empty or null yprice the old-price view is hidden.
        // A non-numeric yprice throws NumberFormatException.
        if (food.getYprice() != null && !food.getYprice().equals("")) {
            double yprice = Double.valueOf(food.getYprice());
            // With price 12.5 and yprice "15" the old price shows as a formatted, struck-through
            // "￥15". With yprice "12.5" or "0" it is hidden.
            if (yprice != food.getPrice() && !food.getYprice().equals("0")) {
                tv_oldprice.setVisibility(View.VISIBLE);
                tv_oldprice.setText("￥" + Utils.getFormatMoney(Double.valueOf(food.getYprice())));
                // OR-ing keeps the paint's existing flags and adds strike-through.
                tv_oldprice.getPaint().setFlags(tv_oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tv_oldprice.setVisibility(View.GONE);
            }
        } else {
            tv_oldprice.setVisibility(View.GONE);
        }
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.gravity = android.view.Gravity.CENTER_VERTICAL;
		parentView.setLayoutParams(mLayoutParams);
		// setContentView runs on every call with the same reused view, sized to wrap its content.
		this.setContentView(parentView);
		// Tapping outside the dialog dismisses it.
		this.setCanceledOnTouchOutside(true);
		this.show();
	}

}
