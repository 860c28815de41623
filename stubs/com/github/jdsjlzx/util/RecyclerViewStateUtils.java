/* Stand-in for the LRecyclerView library by jdsjlzx (not served by any registry): only the members this app calls. */
package com.github.jdsjlzx.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.view.LoadingFooter;

/** Sets the load-more row of an LRecyclerView to a state. */
public class RecyclerViewStateUtils {

    /**
     * Shows state in the load-more row of recyclerView (an LRecyclerView); nothing happens
     * while the list holds fewer than pageSize rows. errorListener is set as the row's click
     * listener.
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (instance == null || instance.isFinishing() || !(recyclerView instanceof LRecyclerView)) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footer = ((LRecyclerView) recyclerView).getLoadMoreFooter();
        footer.setState(state);
        footer.setOnClickListener(errorListener);
    }
}
