/* Stand-in for the Android support library (not served by any registry): only the members this app and Glide call. */
package android.support.v4.app;

import java.util.List;

/**
 * Adds, removes, shows and hides the fragments of an activity (or of a parent fragment).
 */
public abstract class FragmentManager {

    public abstract FragmentTransaction beginTransaction();

    public abstract boolean executePendingTransactions();

    public abstract Fragment findFragmentById(int id);

    public abstract Fragment findFragmentByTag(String tag);

    public abstract List<Fragment> getFragments();

    public abstract boolean isDestroyed();
}
