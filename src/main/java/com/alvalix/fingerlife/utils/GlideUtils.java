package com.alvalix.fingerlife.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide calls for the lists and headers. placeholder is a drawable shown while loading and on
 * failure; -1 (or 0) means none.
 */
public class GlideUtils {

    private static RequestOptions withPlaceholder(RequestOptions options, int placeholder) {
        if (placeholder > 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        return options;
    }

    public static void loadImageView(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).apply(withPlaceholder(new RequestOptions().centerCrop(), placeholder)).into(imageView);
    }

    public static void loadCircleImageView(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).apply(withPlaceholder(RequestOptions.circleCropTransform(), placeholder)).into(imageView);
    }

    /**
     * Shows the whole image at its own proportions: the view's height follows its width.
     */
    public static void loadScaleImageView(Context context, String url, ImageView imageView, int placeholder) {
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(url).apply(withPlaceholder(new RequestOptions().fitCenter(), placeholder)).into(imageView);
    }
}
