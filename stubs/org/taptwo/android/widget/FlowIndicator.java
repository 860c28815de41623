/* Stand-in for the ViewFlow library by taptwo (not served by any registry): only the members this app calls. */
package org.taptwo.android.widget;

import android.view.View;

/** A page indicator that follows a {@link ViewFlow}. */
public interface FlowIndicator {
    void setViewFlow(ViewFlow view);

    /** The flow settled on a new page. */
    void onSwitched(View view, int position);

    /** The flow's horizontal scroll moved (pixels). */
    void onScrolled(int h, int v, int oldh, int oldv);
}
