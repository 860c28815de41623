/* Stand-in for the GalleryFinal library (not served by any registry; the device gallery/camera is not available, so nothing is picked): only the members this app calls. */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Loads a local photo into the gallery's image views. */
public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
