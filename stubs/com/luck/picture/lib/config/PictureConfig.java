/* Stand-in for the PictureSelector library by luck (not served by any registry; the device gallery/camera is not available, so the selector returns no selection): only the members this app calls. */
package com.luck.picture.lib.config;

/** Request code, selection modes and the result key of the selector. */
public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
