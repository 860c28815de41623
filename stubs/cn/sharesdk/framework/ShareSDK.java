/* Stand-in for the ShareSDK library (not served by any registry): only the members this app calls. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.LinkedHashMap;
import java.util.Map;

/** Holds one instance of each platform between initSDK and stopSDK. */
public class ShareSDK {
    private static Context appContext;
    private static final Map<String, Platform> platforms = new LinkedHashMap<String, Platform>();

    public static synchronized void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized void stopSDK(Context context) {
        platforms.clear();
    }

    /** Null for a name this app does not know. */
    public static synchronized Platform getPlatform(Context context, String name) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        return getPlatform(name);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name)) {
                platform = new QQ(appContext);
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone(appContext);
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo(appContext);
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    public static synchronized Platform[] getPlatformList() {
        return new Platform[] { getPlatform(SinaWeibo.NAME), getPlatform(QQ.NAME), getPlatform(QZone.NAME) };
    }
}
