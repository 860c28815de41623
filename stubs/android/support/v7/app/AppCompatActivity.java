/* Stand-in for the Android support library (not served by any registry): only the members this app calls. */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/**
 * A FragmentActivity whose action bar can be a Toolbar in its layout; the platform's own
 * Toolbar action bar does the work, so the activity's options menu goes into the toolbar.
 */
public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
