/* Stand-in for the Baidu Location SDK (not served by any registry): only the members this app calls. */
package com.baidu.location;

/** Receives the fixes of a {@link LocationClient}, on the main thread. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
