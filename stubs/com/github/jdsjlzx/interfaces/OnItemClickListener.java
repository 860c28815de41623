/* Stand-in for the LRecyclerView library by jdsjlzx (not served by any registry): only the members this app calls. */
package com.github.jdsjlzx.interfaces;

import android.view.View;

/** Told when an item of the wrapped adapter is tapped; position is the wrapped adapter's. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
