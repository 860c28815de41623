/* Stand-in for the ImagePicker library by lzy (not served by any registry; the device gallery/camera is not available, so the picker returns no selection): only the members this app calls. */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The image grid picker. No device gallery or camera is available, so it closes at once with
 * no selection (RESULT_CANCELED).
 */
public class ImageGridActivity extends Activity {
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";
    public static final String EXTRAS_IMAGES = "IMAGES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
