/* Stand-in for the GalleryFinal library (not served by any registry; the device gallery/camera is not available, so nothing is picked): only the members this app calls. */
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

/**
 * Opens the photo gallery or the camera. Neither exists here: an opening before {@link #init}
 * reports a failure; otherwise the user can pick nothing, so no result is delivered.
 */
public class GalleryFinal {
    private static CoreConfig sCoreConfig;
    private static FunctionConfig sCurrentFunctionConfig;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
        sCurrentFunctionConfig = coreConfig == null ? null : coreConfig.getFunctionConfig();
    }

    public static CoreConfig getCoreConfig() {
        return sCoreConfig;
    }

    public static FunctionConfig getFunctionConfig() {
        return sCurrentFunctionConfig;
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, callback);
    }

    private static void open(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (sCoreConfig == null || sCoreConfig.getImageLoader() == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "请先初始化GalleryFinal");
            }
            return;
        }
        if (config == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "FunctionConfig null");
            }
            return;
        }
        sCurrentFunctionConfig = config;
    }
}
