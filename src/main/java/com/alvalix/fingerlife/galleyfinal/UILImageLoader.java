/*
 * Implements GalleryFinal's image loader by passing each request to the Universal Image Loader
 * singleton. Each displayImage call builds fresh options: the given drawable for the loading,
 * empty-URI and failure states, disk and memory caching both off, exact scaling, and the
 * configured bitmap format. It then requests the image at the picker cell's width and height.
 * clearMemoryCache passes through to that same singleton.
 */
package com.alvalix.fingerlife.galleyfinal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * GalleryFinal image loader backed by Universal Image Loader: shows local photos of the picker
 * scaled to the cell size, kept in memory but not on disk.
 */
public class UILImageLoader implements cn.finalteam.galleryfinal.ImageLoader {

    /**
     * Bitmap format for every decoded image. The default RGB_565 uses 2 bytes per pixel instead of
     * ARGB_8888's 4 and drops alpha.
     */
    private final Bitmap.Config mImageConfig;

    public UILImageLoader() {
        this(Bitmap.Config.RGB_565);
    }

    public UILImageLoader(Bitmap.Config config) {
        this.mImageConfig = config;
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .showImageOnLoading(defaultDrawable)
                .showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(mImageConfig)
                .build();
        ImageSize imageSize = new ImageSize(width, height);
        String uri = path != null && path.contains("://") ? path : "file://" + path;
        // ImageViewAware lets UIL target the view without holding it strongly; the two nulls mean
        // no loading listener and no progress listener.
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), options, imageSize, null, null);
    }

    @Override
    public void clearMemoryCache() {
        // Clears the memory cache of the shared singleton, which affects every UIL user in the
        // app, not only the picker.
        ImageLoader.getInstance().clearMemoryCache();
    }
}
