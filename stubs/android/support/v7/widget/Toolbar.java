/* Stand-in for the Android support library (not served by any registry): only the members this app calls. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

/**
 * The support Toolbar, built on the platform's Toolbar (title, navigation icon and button,
 * menu). Its own OnMenuItemClickListener type is handed on to the platform one.
 */
public class Toolbar extends android.widget.Toolbar {

    /** Told when an item of the toolbar's menu was clicked. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        if (listener == null) {
            super.setOnMenuItemClickListener(null);
            return;
        }
        super.setOnMenuItemClickListener(new android.widget.Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.onMenuItemClick(item);
            }
        });
    }
}
