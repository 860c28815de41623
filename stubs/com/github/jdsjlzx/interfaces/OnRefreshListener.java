/* Stand-in for the LRecyclerView library by jdsjlzx (not served by any registry): only the members this app calls. */
package com.github.jdsjlzx.interfaces;

/** Told when the list is pulled (or forced) to refresh. */
public interface OnRefreshListener {
    void onRefresh();
}
