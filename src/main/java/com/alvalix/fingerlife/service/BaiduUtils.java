/*
 * Reads an application-level meta-data entry from the manifest and returns it as a string.
 */
package com.alvalix.fingerlife.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 百度推送相关的工具方法。
 */
public class BaiduUtils {

    /**
     * 读取 AndroidManifest.xml 中 application 的 meta-data 值（如百度推送的 "api_key"），没有时返回 null。
     */
    public static String getMetaValue(Context context, String metaKey) {
        // A null context or key returns null without querying the PackageManager.
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                Object value = metaData.get(metaKey);
                // toString covers non-string values: a numeric meta-data value such as 123 comes
                // back as "123".
                return value == null ? null : value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the trace is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }
}
