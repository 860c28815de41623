/*
 * Shows the draft's title, description and cover, takes the article body, and publishes everything
 * in one multipart call. setOthers rejects a missing draft and fills the header; onClick requires
 * a logged-in user and a non-empty body, then turns the body into HTML and calls publish. publish
 * writes share and grouping defaults back into the shared draft, builds the parts with putText and
 * putFile, and acts on the server's code.
 */
package com.alvalix.fingerlife.ui.jp.wasabeef;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.jp.wasabeef.richeditor.publisharticleBean;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 编辑正文并发布
 * <p>
 * Second step of publishing an article or video: publisharticleActivity / publishvideoActivity
 * pass the draft (title, description, category, city, share switch, layout type and the local
 * paths of the chosen images or video) as "publishbean". Here the user writes the article body;
 * 发布 sends the draft, the body (as HTML paragraphs) and the files in one multipart request
 * (recommend/postArticle). On success the recommendation lists are told to reload
 * ("com.ctrl.commen_refresh") and the screen returns RESULT_OK.
 */
public class RichEditorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used when publishing without a user id opens the login screen.
     */
    private static final int REQUESTCODE_LOGIN = 17;

    private publisharticleBean bean;
    private TextView titleView, descriptionView;
    private ImageView coverView;
    private EditText contentEdit;
    private Button publishButton;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_rich_editor);
        setToolbar("编辑正文", null);
        // Null when the extra is absent; setOthers closes the screen in that case.
        bean = (publisharticleBean) getIntent().getSerializableExtra("publishbean");
        titleView = (TextView) findViewById(R.id.rich_title);
        descriptionView = (TextView) findViewById(R.id.rich_description);
        coverView = (ImageView) findViewById(R.id.rich_cover);
        contentEdit = (EditText) findViewById(R.id.rich_content);
        publishButton = (Button) findViewById(R.id.rich_publish);
    }

    @Override
    public void setListener() {
        publishButton.setOnClickListener(this);
    }

    @Override
    public void setOthers() {
        if (bean == null) {
            Utils.toastError(this, "没有可发布的内容");
            finish();
            return;
        }
        // A null title or description is shown as empty text.
        titleView.setText(bean.getTitle() == null ? "" : bean.getTitle());
        descriptionView.setText(bean.getDescription() == null ? "" : bean.getDescription());
        String cover = firstImage();
        if (!TextUtils.isEmpty(cover)) {
            coverView.setVisibility(View.VISIBLE);
            GlideUtils.loadImageView(this, cover, coverView, -1);
        }
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rich_publish) {
            // The login check comes first, so a logged-out user goes to login even with an empty
            // body.
            if (TextUtils.isEmpty(Utils.getUserId(this))) {
                startActivityForResult(new Intent(this, LoginNewsActivity.class), REQUESTCODE_LOGIN);
                return;
            }
            // Example: "  hello  " becomes "hello"; a body of only spaces and newlines counts as
            // empty.
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Utils.toastError(this, "请输入正文内容");
                return;
            }
            publish(toHtml(content));
        }
    }

    /**
     * The first chosen picture (or the video's preview), shown as the cover and shared with the
     * article.
     */
    private String firstImage() {
        // Checked in this order, so picture 1 wins over the later pictures and the video preview;
        // pictures 4 and 5 are never considered.
        String[] paths = {bean.getAddImgUrloOriginal1(), bean.getAddImgUrloOriginal2(),
                bean.getAddImgUrloOriginal3(), bean.getAddVideoImage()};
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        }
        return null;
    }

    /**
     * Each line of the body becomes a paragraph; the text is HTML-escaped.
     */
    private static String toHtml(String content) {
        StringBuilder html = new StringBuilder();
        // Example: "a<b\n\n  c" gives "<p>a&lt;b</p><p>c</p>"; blank lines are dropped, and trim
        // also removes a trailing \r.
        for (String line : content.split("\n")) {
            if (line.trim().length() > 0) {
                html.append("<p>").append(TextUtils.htmlEncode(line.trim())).append("</p>");
            }
        }
        return html.toString();
    }

    private void publish(String html) {
        // Share defaults apply only when canShare is "1": an empty share title, description or
        // image falls back to the article's title, description and first image.
        if (TextUtils.equals("1", bean.getCanShare())) {
            if (TextUtils.isEmpty(bean.getShareTitle())) {
                bean.setShareTitle(bean.getTitle());
            }
            if (TextUtils.isEmpty(bean.getShareDescription())) {
                bean.setShareDescription(bean.getDescription());
            }
            if (TextUtils.isEmpty(bean.getAddImgUrlShare())) {
                bean.setAddImgUrlShare(firstImage());
            }
        }
        // An empty grouping id falls back to the category id before the parts are built.
        if (TextUtils.isEmpty(bean.gettRecommendArticleGroupingId())) {
            bean.settRecommendArticleGroupingId(bean.getCategoryId());
        }
        // Only non-empty values become parts, so a missing value sends no field at all instead of
        // an empty one.
        Map<String, RequestBody> map = new HashMap<>();
        putText(map, "userId", Utils.getUserId(this));
        putText(map, "content", html);
        putText(map, "title", bean.getTitle());
        putText(map, "description", bean.getDescription());
        putText(map, "categoryId", bean.getCategoryId());
        putText(map, "tRecommendArticleGroupingId", bean.gettRecommendArticleGroupingId());
        putText(map, "cityId", bean.getCityId());
        putText(map, "provinceId", bean.getProvinceId());
        putText(map, "canShare", bean.getCanShare());
        putText(map, "shareTitle", bean.getShareTitle());
        putText(map, "shareDescription", bean.getShareDescription());
        putText(map, "showType", bean.getShowType());
        putText(map, "hasHeader", bean.getHasHeader());
        putFile(map, "addImgUrloOriginal1", bean.getAddImgUrloOriginal1(), "image/jpeg");
        putFile(map, "addImgUrloOriginal2", bean.getAddImgUrloOriginal2(), "image/jpeg");
        putFile(map, "addImgUrloOriginal3", bean.getAddImgUrloOriginal3(), "image/jpeg");
        putFile(map, "addImgUrloOriginal4", bean.getAddImgUrloOriginal4(), "image/jpeg");
        putFile(map, "addImgUrloOriginal5", bean.getAddImgUrloOriginal5(), "image/jpeg");
        putFile(map, "addImgUrlShare", bean.getAddImgUrlShare(), "image/jpeg");
        putFile(map, "addVideoImage", bean.getAddVideoImage(), "image/jpeg");
        putFile(map, "addVideoUrl", bean.getAddVideoUrl(), "video/mp4");

        // The dialog opens only after all parts are built; both outcome callbacks close it.
        showDialog();
        RetrofitUtil.Api2().publisharticle(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        dismissDialog();
                        // The media server answers with code 0 on success and a message in msg.
                        if ("0".equals(response.optString("code"))) {
                            Utils.toastError(RichEditorActivity.this, "发布成功");
                            EventBus.getDefault().post("com.ctrl.commen_refresh");
                            // The result is set before finish so the calling screen receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            String msg = response.optString("msg");
                            // Any other code keeps the screen open and shows the server's msg, or
                            // a generic failure text when msg is empty, so the user can try again.
                            Utils.toastError(RichEditorActivity.this, TextUtils.isEmpty(msg) ? "发布失败" : msg);
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        // On a network failure the dialog closes and the draft stays, so tapping
                        // 发布 again resends it.
                        super.onNetError(e);
                        dismissDialog();
                    }
                });
    }

    /**
     * Null or empty values are skipped; every other value becomes a text/plain part.
     */
    private static void putText(Map<String, RequestBody> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, RequestBody.create(MediaType.parse("text/plain"), value));
        }
    }

    /**
     * A local file goes up as a file part; anything else (an address already on the server) is
     * sent as text.
     */
    private static void putFile(Map<String, RequestBody> map, String key, String path, String type) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // isFile is false for a path that does not exist locally or names a directory, so such a
        // value is sent as text.
        if (file.isFile()) {
            // The key closes the part's name quote and adds a filename: key addImgUrlShare with
            // file a.jpg yields name "addImgUrlShare" and filename "a.jpg", which marks the part
            // as a file upload.
            map.put(key + "\";filename=\"" + file.getName(), RequestBody.create(MediaType.parse(type), file));
        } else {
            putText(map, key, path);
        }
    }
}
