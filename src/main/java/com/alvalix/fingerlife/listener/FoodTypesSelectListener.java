/*
 * Callbacks that pass the caller's buttons and count views to the implementer for selecting a food
 * type, adding, cutting and submitting.
 */
package com.alvalix.fingerlife.listener;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public interface FoodTypesSelectListener {
	public void onSelect(List<Button> btnList, Button button, TextView tv_num, TextView tv_addNum, Button btn);

	public void add(TextView tv_addnum, Button btn_add, List<Button> btnList);
	
	public void cut(TextView tv_addnum, Button btn_add, List<Button> btnList);

	public void submit(View view);
}
