/* Stand-in for the LRecyclerView library by jdsjlzx (not served by any registry): only the members this app calls. */
package com.github.jdsjlzx.interfaces;

/** Told when the list has been scrolled to its end and more items should be loaded. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
