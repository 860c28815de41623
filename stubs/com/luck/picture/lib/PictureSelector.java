/* Stand-in for the PictureSelector library by luck (not served by any registry; the device gallery/camera is not available, so the selector returns no selection): only the members this app calls. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Entry point of the media selector and of its previews. */
public final class PictureSelector {
    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** Starts configuring a gallery opening for the given kind (see PictureMimeType). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /** The media a selector result carries; empty when there is none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            Serializable result = data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            if (result instanceof List) {
                return (List<LocalMedia>) result;
            }
        }
        return new ArrayList<LocalMedia>();
    }

    /** Full-screen image preview; not available on this device, so nothing opens. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
    }

    /** Video preview; not available on this device, so nothing opens. */
    public void externalPictureVideo(String path) {
    }

    /** Audio preview; not available on this device, so nothing opens. */
    public void externalPictureAudio(String path) {
    }
}
