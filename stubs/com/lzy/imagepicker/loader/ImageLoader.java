/* Stand-in for the ImagePicker library by lzy (not served by any registry; the device gallery/camera is not available, so the picker returns no selection): only the members this app calls. */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/** Loads a local image into the picker's image views. */
public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
