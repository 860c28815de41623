/* Stand-in for the Android support library (not served by any registry): only the members this app calls. */
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;

/**
 * A dialog in the context's alert dialog theme; callers put their own content into its window.
 */
public class AlertDialog extends Dialog {

    protected AlertDialog(Context context, int themeResId) {
        super(context, resolveDialogTheme(context, themeResId));
    }

    static int resolveDialogTheme(Context context, int resid) {
        if (resid != 0) {
            return resid;
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    public static class Builder {
        private final Context mContext;
        private final int mTheme;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            mContext = context;
            mTheme = themeResId;
        }

        public Context getContext() {
            return mContext;
        }

        public AlertDialog create() {
            return new AlertDialog(mContext, mTheme);
        }
    }
}
