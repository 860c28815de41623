package com.alvalix.fingerlife.ui.Identification;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * Image loader for the image picker: shows a local picture file with Glide, sized to the
 * requested width and height.
 */
public class GlideImageLoader implements ImageLoader {

    /** The application context of the last display, for clearing Glide's memory cache. */
    private Context appContext;

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        appContext = activity.getApplicationContext();
        RequestOptions options = new RequestOptions().centerCrop();
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .apply(options)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        if (appContext != null) {
            Glide.get(appContext).clearMemory();
        }
    }
}
