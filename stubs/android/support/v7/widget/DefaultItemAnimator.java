/* Stand-in for the Android support library (not served by any registry): only the members this app calls. */
package android.support.v7.widget;

/**
 * The default item animator; this stand-in's RecyclerView shows item changes at once.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {

    public DefaultItemAnimator() {
    }
}
