/* Stand-in for the app-customised ShareSDK onekeyshare.finger source (not served by any registry): only the members this app calls. */
package cn.sharesdk.onekeyshare.finger;

import android.app.Activity;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/** Shares straight to one named platform and tells the user the outcome. */
public class FingerShare {

    public void zdOnekeyShare(final Activity activity, String plat, String title, String url, String text,
            String imageUrl) {
        ShareSDK.initSDK(activity);
        Platform platform = ShareSDK.getPlatform(activity, plat);
        if (platform == null) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(url);
        params.setUrl(url);
        params.setText(text);
        params.setImageUrl(imageUrl);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Platform p, int action, Throwable throwable) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform p, int action) {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
        platform.share(params);
    }
}
