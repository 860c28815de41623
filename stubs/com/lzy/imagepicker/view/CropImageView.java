/* Stand-in for the ImagePicker library by lzy (not served by any registry; the device gallery/camera is not available, so the picker returns no selection): only the members this app calls. */
package com.lzy.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The picker's crop view; the app only uses its crop-frame shapes. */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE,
        CIRCLE
    }

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
