/*
 * Loads PNG images from classpath resources, keeps the decoded bitmaps in a static map keyed by
 * resource path, and applies them to views either as a background or as a scaled image. Both
 * public entry points take the same path: look up the cache, on a miss decode the resource and
 * store it, then hand the bitmap to the view. A missing resource is logged and the view is left
 * untouched.
 */
package com.lorvatix.mobile.keyboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lorvatix.mobile.log.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

public class BitmapCache {
    /**
     * Keys are held weakly, so an entry may disappear once no strong reference to its path string
     * remains, and the next call then decodes the resource again.
     */
    private static WeakHashMap<String,Bitmap> bitmapCache = new WeakHashMap<String, Bitmap>();

    public static void loadBackground(String resourcePath, View targetView) {
        Bitmap localBitmap = getCachedBitmap(resourcePath);
        if (localBitmap == null) {
            try {
                localBitmap = loadBitmapFromResource(resourcePath);
            } catch (IOException e) {
                MLog.traceError("IOException: " + e.getLocalizedMessage());
                return;
            }
            cacheBitmap(resourcePath, localBitmap);
        }
        targetView.setBackgroundDrawable(new BitmapDrawable(localBitmap));
    }

    public static void loadScaledImage(String resourcePath, ImageView targetView, int maxWidth, int maxHeight) {
        Bitmap localBitmap = getCachedBitmap(resourcePath);
        if (localBitmap == null) {
            try {
                localBitmap = loadBitmapFromResource(resourcePath);
            } catch (IOException e) {
                MLog.traceError("IOException: " + e.getLocalizedMessage());
                return;
            }
            cacheBitmap(resourcePath, localBitmap);
        }
        targetView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        scaleBitmap(targetView, localBitmap, maxWidth, maxHeight, 0.6F);
    }

    /**
     * Fits the bitmap inside maxWidth by maxHeight using the smaller of the two ratios, then
     * shrinks it further by scale. For a 200x100 bitmap in a 100x100 box with scale 0.6, the
     * ratios are 0.5 and 1.0, so 0.5 times 0.6 gives 0.3 and a 60x30 result.
     */
    private static void scaleBitmap(ImageView targetView, Bitmap sourceBitmap, float maxWidth, float maxHeight, float scale) {
        float originalWidth = sourceBitmap.getWidth();
        float originalHeight = sourceBitmap.getHeight();
        float widthRatio = maxWidth / originalWidth;
        float heightRatio = maxHeight / originalHeight;
        float finalScale = widthRatio > heightRatio ? heightRatio : widthRatio;
        finalScale *= scale;
        targetView.setImageBitmap(
                Bitmap.createScaledBitmap(sourceBitmap, (int) (originalWidth * finalScale),
                        (int) (finalScale * originalHeight), true));
    }

    private static Bitmap loadBitmapFromResource(String resourcePath) throws IOException {
        InputStream in = BitmapCache.class.getResourceAsStream(resourcePath);
        // A null stream means the resource path was not found; turning it into an IOException
        // sends callers down their existing log-and-return branch.
        if (in == null) {
            throw new IOException("Resource not found: " + resourcePath);
        }
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }

    private static void cacheBitmap(String resourcePath, Bitmap bitmap) {
        // Only the first bitmap stored for a path is kept; a later store for the same path is
        // ignored while the entry is still present.
        if (getCachedBitmap(resourcePath) == null) {
            bitmapCache.put(resourcePath, bitmap);
        }
    }

    private static Bitmap getCachedBitmap(String resourcePath) {
        return bitmapCache.get(resourcePath);
    }
}
