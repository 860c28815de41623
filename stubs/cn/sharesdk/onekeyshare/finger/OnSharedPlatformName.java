/* Stand-in for the app-customised ShareSDK onekeyshare.finger source (not served by any registry): only the members this app calls. */
package cn.sharesdk.onekeyshare.finger;

/** Told which platform the user picked in a {@link SharePopupWindow}. */
public interface OnSharedPlatformName {
    void platName(String platName);
}
