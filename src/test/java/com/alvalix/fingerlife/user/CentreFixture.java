package com.alvalix.fingerlife.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finding and pressing views of the user-centre screens by their text (rows exist once laid out). */
final class CentreFixture {
    private CentreFixture() {
    }

    /** The visible TextViews under root whose text equals text, in layout order. */
    static List<TextView> withText(View root, String text) {
        List<TextView> found = new ArrayList<TextView>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View v, String text, List<TextView> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            found.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }

    /** The texts of the window laid out on a tall screen (every row of a page gets a view). */
    static List<String> tall(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 12000);
        return com.alvalix.fingerlife.AppDriver.visibleTexts(root);
    }

    /** Clicks the text's nearest clickable view (the view itself or a parent with a listener). */
    static void clickText(android.app.Activity activity, String text) {
        View v = withText(activity.getWindow().getDecorView(), text).get(0);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
