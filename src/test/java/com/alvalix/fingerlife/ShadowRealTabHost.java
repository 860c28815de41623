package com.alvalix.fingerlife;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Lets the platform's own TabHost run, as on a device (Robolectric's default TabHost shadow re-enters a
 * tab-change listener that selects the current tab again, which the real TabHost ignores).
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends org.robolectric.shadows.ShadowViewGroup {

    /** The platform's own tab specs go with it. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
