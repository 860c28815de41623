/* Stand-in for the ShareSDK library (not served by any registry): only the members this app calls. */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/** What a platform knows of the signed-in account; empty until an authorisation succeeds. */
public class PlatformDb {
    private final Map<String, String> values = new HashMap<String, String>();

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getToken() {
        return values.get("token");
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public String getUserIcon() {
        return values.get("icon");
    }

    public void removeAccount() {
        values.clear();
    }
}
