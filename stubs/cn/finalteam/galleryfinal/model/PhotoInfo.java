/* Stand-in for the GalleryFinal library (not served by any registry; the device gallery/camera is not available, so nothing is picked): only the members this app calls. */
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

/** One picked photo: its id and file path. Photos are equal when id and path match. */
public class PhotoInfo implements Serializable {
    private int photoId;
    private String photoPath;

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoInfo)) {
            return false;
        }
        PhotoInfo other = (PhotoInfo) o;
        return photoId == other.photoId
                && (photoPath == null ? other.photoPath == null : photoPath.equals(other.photoPath));
    }

    @Override
    public int hashCode() {
        return 31 * photoId + (photoPath == null ? 0 : photoPath.hashCode());
    }
}
