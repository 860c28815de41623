/* Stand-in for the PictureSelector library by luck (not served by any registry; the device gallery/camera is not available, so the selector returns no selection): only the members this app calls. */
package com.luck.picture.lib.config;

/** Media kinds: 0 all, 1 image, 2 video, 3 audio; and the kind of a MIME type string. */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    /** Kind of a MIME type such as "image/jpeg": 1 image, 2 video, 3 audio; images by default. */
    public static int isPictureType(String pictureType) {
        if (pictureType != null) {
            if (pictureType.startsWith("video")) {
                return ofVideo();
            } else if (pictureType.startsWith("audio")) {
                return ofAudio();
            }
        }
        return ofImage();
    }

    /** Same mapping as {@link #isPictureType}, used to pick the preview: 1 image, 2 video, 3 audio. */
    public static int pictureToVideo(String pictureType) {
        return isPictureType(pictureType);
    }
}
