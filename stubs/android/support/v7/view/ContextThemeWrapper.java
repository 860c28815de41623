/* Stand-in for the Android support library (not served by any registry): only the members Glide calls. */
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * A context wrapper with its own theme; the platform's wrapper does the work.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
