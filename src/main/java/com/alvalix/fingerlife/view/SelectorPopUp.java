/*
 * The constructors fill parallel lists, where index i of leftNames and leftIds matches list i of
 * rightNames and rightIds; init then builds a row of one or two ListViews inside a focusable
 * PopupWindow. A left tap stores leftPosition and, in the two-level form, swaps the right list to
 * that parent's children; in the one-level form it reports the choice and closes. A right tap
 * reports the choice for leftPosition and closes. Every close calls the listener's dismiss; with
 * no listener set, taps only change the lists.
 */
package com.alvalix.fingerlife.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alvalix.fingerlife.entity.AreaItem;
import com.alvalix.fingerlife.entity.Category;
import com.alvalix.fingerlife.entity.CategoryChild;
import com.alvalix.fingerlife.entity.CityArea;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down filter under a tab of the group-buy and mall lists. The category and area forms show
 * two lists: the parents on the left and, after a tap, the children of that parent on the right.
 * The sort form shows one list. Taps are reported through OnSelectedListener; closing the popup
 * calls its dismiss().
 */
public class SelectorPopUp {

    public interface OnSelectedListener {
        /**
         * parentId is null in the one-level form, otherwise the id of the left row.
         */
        void onSelected(String parentId, String selectedId, String selectedName);

        /**
         * Called on every close: after a choice, an outside tap or a second showPopupwindow call.
         */
        void dismiss();

        /**
         * Called for each left tap in both forms.
         */
        void onLeftClick(int leftPostion);

        /**
         * Called before onSelected for the same right tap.
         */
        void onRigthClick(int leftPostion, int rightPostion);
    }

    private final Activity activity;
    private PopupWindow popupWindow;
    private OnSelectedListener listener;
    private final List<String> leftNames = new ArrayList<String>();
    private final List<String> leftIds = new ArrayList<String>();
    /**
     * One child list per left row, empty when that row has no children, so indexes stay aligned.
     */
    private final List<List<String>> rightNames = new ArrayList<List<String>>();
    private final List<List<String>> rightIds = new ArrayList<List<String>>();
    /**
     * Only when true is rightList created; it stays null otherwise.
     */
    private final boolean twoLevels;
    private ListView leftList;
    private ListView rightList;
    /**
     * Starts at 0 to match the children shown when the popup is built.
     */
    private int leftPosition = 0;

    /**
     * Categories with their child categories.
     */
    public SelectorPopUp(Activity activity, List<Category> categories) {
        this.activity = activity;
        this.twoLevels = true;
        // A null list gives an empty popup.
        if (categories != null) {
            for (Category category : categories) {
                leftNames.add(category.getName());
                leftIds.add(category.getId());
                List<String> names = new ArrayList<String>();
                List<String> ids = new ArrayList<String>();
                // A parent with no child list still gets empty lists so later parents keep their
                // index.
                if (category.getMinList() != null) {
                    for (CategoryChild child : category.getMinList()) {
                        names.add(child.getName());
                        ids.add(child.getId());
                    }
                }
                rightNames.add(names);
                rightIds.add(ids);
            }
        }
        init();
    }

    /**
     * City areas with their sub-areas; the int only tells this form apart from the category one.
     */
    public SelectorPopUp(Activity activity, List<CityArea> areas, int type) {
        this.activity = activity;
        this.twoLevels = true;
        if (areas != null) {
            for (CityArea area : areas) {
                leftNames.add(area.getName());
                leftIds.add(area.getId());
                List<String> names = new ArrayList<String>();
                List<String> ids = new ArrayList<String>();
                if (area.getMinList() != null) {
                    for (AreaItem item : area.getMinList()) {
                        names.add(item.getName());
                        ids.add(item.getId());
                    }
                }
                rightNames.add(names);
                rightIds.add(ids);
            }
        }
        init();
    }

    /**
     * A plain list of names; with child names given per row, a second list is shown.
     */
    public SelectorPopUp(Activity activity, String[] names, String[][] children) {
        this.activity = activity;
        // Any non-null children array gives two lists, even when every row is empty.
        this.twoLevels = children != null;
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                leftNames.add(names[i]);
                // Ids are indexes as strings: names {"A", "B"} get "0" and "1", and children are
                // numbered within their row the same way.
                leftIds.add(String.valueOf(i));
                List<String> childNames = new ArrayList<String>();
                List<String> childIds = new ArrayList<String>();
                // Missing or null child rows give an empty right list.
                if (children != null && i < children.length && children[i] != null) {
                    for (int j = 0; j < children[i].length; j++) {
                        childNames.add(children[i][j]);
                        childIds.add(String.valueOf(j));
                    }
                }
                rightNames.add(childNames);
                rightIds.add(childIds);
            }
        }
        init();
    }

    private void init() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        leftList = new ListView(activity);
        leftList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, leftNames));
        // Weight 1 each: two lists share the width equally, a single list takes all of it.
        layout.addView(leftList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (twoLevels) {
            rightList = new ListView(activity);
            rightList.setBackgroundColor(0xFFF5F5F5);
            layout.addView(rightList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onRigthClick(leftPosition, position);
                        // The right list always shows the children of leftPosition, so both
                        // indexes address the same row.
                        listener.onSelected(leftIds.get(leftPosition), rightIds.get(leftPosition).get(position),
                                rightNames.get(leftPosition).get(position));
                    }
                    // Closing runs the dismiss listener below, so listener.dismiss follows
                    // onSelected.
                    dismissPopupwindow();
                }
            });
        }
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the children are swapped so later right taps use this parent.
                leftPosition = position;
                if (twoLevels) {
                    showChildren(position);
                }
                if (listener != null) {
                    listener.onLeftClick(position);
                    if (!twoLevels) {
                        listener.onSelected(null, leftIds.get(position), leftNames.get(position));
                    }
                }
                if (!twoLevels) {
                    dismissPopupwindow();
                }
            }
        });
        // Shows the first parent's children at once, matching leftPosition 0.
        if (twoLevels && !leftNames.isEmpty()) {
            showChildren(0);
        }
        // Focusable, with a background drawable and outside touch, so a tap outside the popup
        // closes it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });
    }

    private void showChildren(int position) {
        // A fresh adapter over the stored child list of that parent.
        rightList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rightNames.get(position)));
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the popup below the anchor, or closes it when it is already open.
     */
    public void showPopupwindow(View anchor) {
        // A second call on the same tab closes the popup, acting as a toggle.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismissPopupwindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
