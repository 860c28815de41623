/* Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls. */
package com.baidu.mapapi.map;

/** Describes an overlay; {@link BaiduMap#addOverlay} turns it into one. */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
