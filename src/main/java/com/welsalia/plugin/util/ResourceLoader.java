/*
 * Reads a resource through the owner class's getResourceAsStream and decodes it into an Android
 * Drawable, closing the stream afterwards.
 */
package com.welsalia.plugin.util;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从插件 jar 内读取图片资源。
 */
public final class ResourceLoader {

    private ResourceLoader() {
    }

    /** 资源不存在或无法读取时返回 null。 */
    public static Drawable loadDrawable(Class owner, String path) {
        if (owner == null || path == null) {
            return null;
        }
        InputStream in = owner.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            // The finally block closes the stream whether decoding returns or throws; a failed
            // close is only printed, so the decoded result still comes back.
            return Drawable.createFromStream(in, path);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
