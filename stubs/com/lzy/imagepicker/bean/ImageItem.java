/* Stand-in for the ImagePicker library by lzy (not served by any registry; the device gallery/camera is not available, so the picker returns no selection): only the members this app calls. */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** One picked image: its file path. */
public class ImageItem implements Serializable {
    public String path;

    /** Two items are the same image when their paths match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
