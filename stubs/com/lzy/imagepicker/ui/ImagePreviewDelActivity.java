/* Stand-in for the ImagePicker library by lzy (not served by any registry; the device gallery/camera is not available, so the picker returns no selection): only the members this app calls. */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;

import java.io.Serializable;

/**
 * Preview of the picked images with delete. Nothing can be shown or deleted here, so it
 * closes at once and hands the images it was given back unchanged (RESULT_CODE_BACK).
 */
public class ImagePreviewDelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable items = getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        Intent data = new Intent();
        if (items != null) {
            data.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items);
        }
        setResult(ImagePicker.RESULT_CODE_BACK, data);
        finish();
    }
}
