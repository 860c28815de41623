/*
 * Lets a user rate an order with a star bar, write a review and attach up to three photos, then
 * posts it all in one multipart request. Photos come from the GalleryFinal picker through
 * mOnHanlderResultCallback into mPhotoList. That one list feeds the picker config, the three
 * thumbnail slots and the upload. initUploadImageVisible redraws the slots from the list size
 * after every pick or delete, while the rating listener keeps mStarNum in step with the bar.
 * submitData reads both, and the server reply comes back in onSuccess, onFailure or dataError,
 * each of which closes the wait dialog.
 */
package com.alvalix.fingerlife.ui.homemaking;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.galleyfinal.ImageCompressUtil;
import com.alvalix.fingerlife.galleyfinal.UILImageLoader;
import com.alvalix.fingerlife.galleyfinal.UILPauseOnScrollListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价界面
 */
@SuppressWarnings({ "deprecation", "unused" })
public class HomeMakingCommentNewActivity extends BaseActivity implements HttpResponse, View.OnClickListener
{
    private TitleView titleView;
    private EditText et_content;
    private RatingBar all_star;
    private Button submit_btn;
    private RelativeLayout rl1, rl2, rl3, rl4;
    // Whole-star score from 0 to 5, sent as the grade. 0 means unrated and blocks submission.
    // initView sets it to 5 to match the bar's starting rating.
    private int mStarNum = 0;
    private TextView taste_evaluate, commcontent4, speed_tv;
    private Dialog loadingDialog;
    private String id;// 订单ID
    private LinearLayout ll;

    // Photos chosen for upload, in slot order, at most three. It is created in initView and only
    // ever replaced, trimmed or read after that.
    private List<PhotoInfo> mPhotoList;

    private RelativeLayout upload_layout_1, upload_layout_2, upload_layout_3;
    private ImageView uploadImage1, uploadImage2, uploadImage3;
    private ImageView del_up_1, del_up_2, del_up_3;
    // Passed to openGalleryMuti; the result callback does not read it back.
    private final int REQUEST_CODE_GALLERY = 1001;

    // Built by configGalleryFinal. Null means the gallery has not been configured yet.
    FunctionConfig functionConfigBuilder = null;

    //图片选择回调
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback()
    {
        // Replaces the list rather than appending to it. The picker was configured with mPhotoList
        // through setSelected and a maximum of 3, so resultList is the whole new selection.
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList)
        {
            if (resultList != null)
            {
                if (mPhotoList == null)
                {
                    mPhotoList = new ArrayList<PhotoInfo>();
                }
                else
                {
                    mPhotoList.clear();
                }

                mPhotoList.addAll(resultList);
                // Redraw the slots from the new count before anything else reads the list.
                initUploadImageVisible(mPhotoList.size());
                for (int i = 0; i < mPhotoList.size(); i++)
                {
                    LLog.d("", mPhotoList.get(i).getPhotoPath());
                }
            }

        }

        // A failed pick only shows the picker's message; mPhotoList and the slots stay as they
        // were.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg)
        {
            Toast.makeText(HomeMakingCommentNewActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    // Shows one slot per photo plus one empty "add" slot, up to three slots. Size 0 shows a bare
    // slot 1; size 1 shows the photo in slot 1 and a bare slot 2; size 3 fills all three and
    // leaves no add slot. A bare slot hides its image and delete icon. Any other size hits default
    // and changes nothing.
    private void initUploadImageVisible(int size)
    {
        switch (size)
        {
        case 0:
            upload_layout_1.setVisibility(View.VISIBLE);
            upload_layout_2.setVisibility(View.GONE);
            upload_layout_3.setVisibility(View.GONE);
            del_up_1.setVisibility(View.GONE);
            uploadImage1.setVisibility(View.GONE);
            break;
        case 1:
            upload_layout_1.setVisibility(View.VISIBLE);
            upload_layout_2.setVisibility(View.VISIBLE);
            upload_layout_3.setVisibility(View.GONE);
            del_up_1.setVisibility(View.VISIBLE);
            del_up_2.setVisibility(View.GONE);
            uploadImage1.setVisibility(View.VISIBLE);
            uploadImage2.setVisibility(View.GONE);
            // Every caller passes mPhotoList.size(), so this guard always matches the case value.
            // It only protects the get calls below.
            if (mPhotoList.size() >= 1)
            {
                // The stored path is prefixed with "file:/" to form the local URI that
                // ZApplication.setLocalImage loads into the slot.
                ZApplication.setLocalImage("file:/" + mPhotoList.get(0).getPhotoPath(), uploadImage1);
            }
            break;
        case 2:
            upload_layout_1.setVisibility(View.VISIBLE);
            upload_layout_2.setVisibility(View.VISIBLE);
            upload_layout_3.setVisibility(View.VISIBLE);
            del_up_1.setVisibility(View.VISIBLE);
            del_up_2.setVisibility(View.VISIBLE);
            del_up_3.setVisibility(View.GONE);
            uploadImage1.setVisibility(View.VISIBLE);
            uploadImage2.setVisibility(View.VISIBLE);
            uploadImage3.setVisibility(View.GONE);
            if (mPhotoList.size() >= 2)
            {
                ZApplication.setLocalImage("file:/" + mPhotoList.get(0).getPhotoPath(), uploadImage1);
                ZApplication.setLocalImage("file:/" + mPhotoList.get(1).getPhotoPath(), uploadImage2);
            }
            break;
        case 3:
            upload_layout_1.setVisibility(View.VISIBLE);
            upload_layout_2.setVisibility(View.VISIBLE);
            upload_layout_3.setVisibility(View.VISIBLE);
            del_up_1.setVisibility(View.VISIBLE);
            del_up_2.setVisibility(View.VISIBLE);
            del_up_3.setVisibility(View.VISIBLE);
            uploadImage1.setVisibility(View.VISIBLE);
            uploadImage2.setVisibility(View.VISIBLE);
            uploadImage3.setVisibility(View.VISIBLE);

            if (mPhotoList.size() >= 3)
            {
                ZApplication.setLocalImage("file:/" + mPhotoList.get(0).getPhotoPath(), uploadImage1);
                ZApplication.setLocalImage("file:/" + mPhotoList.get(1).getPhotoPath(), uploadImage2);
                ZApplication.setLocalImage("file:/" + mPhotoList.get(2).getPhotoPath(), uploadImage3);
            }
            break;
        default:
            break;
        }
    }

    // These are built in initView and read by configGalleryFinal, so configGalleryFinal must not
    // run before initView.
    ThemeConfig themeConfig;
    ImageLoader imageLoader;
    PauseOnScrollListener pauseOnScrollListener;
    //配置
    public void configGalleryFinal()
    {
        functionConfigBuilder = new FunctionConfig.Builder().setEnableCamera(true).setEnableEdit(false)
                .setEnableCrop(false).setEnableRotate(false).setCropSquare(false).setEnablePreview(false)
                .setMutiSelectMaxSize(3).setForceCrop(false).setForceCropEdit(false).setSelected(mPhotoList).build();

        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, //处理图片
                themeConfig).setFunctionConfig(functionConfigBuilder).setPauseOnScrollListener(pauseOnScrollListener)
                .build();
        GalleryFinal.init(coreConfig);
    }

    @Override
    public void onClick(View v)
    {
        // Makes sure a configuration exists for any click. The upload cases below rebuild it again
        // so the latest selection is passed in.
        if (functionConfigBuilder == null)
        {
            configGalleryFinal();
        }
        switch (v.getId())
        {
        case R.id.upload_layout_1:
        case R.id.upload_layout_2:
        case R.id.upload_layout_3:
            configGalleryFinal();
            GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfigBuilder, mOnHanlderResultCallback);
            break;
        // Deleting removes by index and redraws, so later photos shift left. For example, with
        // [a,b,c], tapping del_up_2 leaves [a,c]: slot 2 now shows c and slot 3 becomes the add
        // slot. The size check ignores taps that do not match a filled slot.
        case R.id.del_up_1:
            if (mPhotoList.size() >= 1)
            {
                mPhotoList.remove(0);
                initUploadImageVisible(mPhotoList.size());
            }
            break;
        case R.id.del_up_2:
            if (mPhotoList.size() >= 2)
            {
                mPhotoList.remove(1);
                initUploadImageVisible(mPhotoList.size());
            }
            break;
        case R.id.del_up_3:
            if (mPhotoList.size() >= 3)
            {
                mPhotoList.remove(2);
                initUploadImageVisible(mPhotoList.size());

            }
            break;
        default:
            break;
        }
    }

    @Override
    public void addActivity()
    {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView()
    {
        setContentView(R.layout.takeout_comment_new_activity);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);

        // Only rl4 of the four rating rows is shown, and its label commcontent4 is the one the
        // rating listener updates.
        rl1.setVisibility(View.GONE);
        rl2.setVisibility(View.GONE);
        rl3.setVisibility(View.GONE);
        rl4.setVisibility(View.VISIBLE);
        titleView = (TitleView) findViewById(R.id.titleView);
        commcontent4 = (TextView) findView(R.id.commentcontent4);
        speed_tv = (TextView) findView(R.id.speed_tv);
        commcontent4.setText("非常棒");

        //图库主题配置
        themeConfig = new ThemeConfig.Builder().setTitleBarBgColor(Color.rgb(0xD3, 0x29, 0x24))
                .setTitleBarTextColor(Color.WHITE).setTitleBarIconColor(Color.WHITE)
                .setFabNornalColor(Color.rgb(0xD3, 0x29, 0x24)).setFabPressedColor(Color.RED)
                .setIconCamera(R.drawable.ic_action_camera).setCheckNornalColor(Color.rgb(0xd2, 0xd2, 0xd2))
                .setCheckSelectedColor(Color.rgb(0xD3, 0x29, 0x24)).build();

        imageLoader = new UILImageLoader();
        pauseOnScrollListener = new UILPauseOnScrollListener(false, true);

        upload_layout_1 = (RelativeLayout) findView(R.id.upload_layout_1);
        upload_layout_2 = (RelativeLayout) findView(R.id.upload_layout_2);
        upload_layout_3 = (RelativeLayout) findView(R.id.upload_layout_3);

        uploadImage1 = (ImageView) findView(R.id.uploadImage1);
        uploadImage2 = (ImageView) findView(R.id.uploadImage2);
        uploadImage3 = (ImageView) findView(R.id.uploadImage3);

        del_up_1 = (ImageView) findView(R.id.del_up_1);
        del_up_2 = (ImageView) findView(R.id.del_up_2);
        del_up_3 = (ImageView) findView(R.id.del_up_3);

        upload_layout_1.setOnClickListener(this);
        upload_layout_2.setOnClickListener(this);
        upload_layout_3.setOnClickListener(this);
        del_up_1.setOnClickListener(this);
        del_up_2.setOnClickListener(this);
        del_up_3.setOnClickListener(this);

        // Created here so the list exists before any click reaches onClick or the picker callback.
        mPhotoList = new ArrayList<PhotoInfo>();
        titleView.setTitleText("评价");
        taste_evaluate = (TextView) findView(R.id.taste_evaluate);

        titleView.getTitleButton(1).setVisibility(View.GONE);
        // The order being rated. It is inserted into the JSON sent by submitData.
        id = getIntent().getStringExtra("orderId");
        et_content = (EditText) findViewById(R.id.comment_content);
        all_star = (RatingBar) findViewById(R.id.all_star);
        // Bar, mStarNum and the "非常棒" label set above all start at five stars and agree with each
        // other.
        all_star.setRating(5);
        mStarNum = 5;
        submit_btn = (Button) findViewById(R.id.submit_btn);
    }

    @Override
    public void setListener()
    {
        titleView.setOnClickListener(new TitleViewListener()
        {
            @Override
            public void onTitleClick(View view)
            {
                switch (view.getId())
                {
                case R.id.left_button:
                    finish();
                    break;
                }
            }
        });
        // Reads the review text, and submits only when checkInput accepts both the text and the
        // score.
        submit_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String content = et_content.getText().toString();
                if (checkInput(content))
                {
                    submitData(content);
                }

            }
        });
        // Rounds a fractional rating up to whole stars: a rating in (n-1, n] gives n. For example,
        // 3.5 gives 4 with label "优". A rating of 0 gives 0, which checkInput rejects.
        all_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                System.out.println(rating);
                if (rating == 0)
                {
                    mStarNum = 0;
                    commcontent4.setText("差");
                }
                else if (rating > 0 && rating <= 1)
                {
                    mStarNum = 1;
                    commcontent4.setText("差");
                }
                else if (rating > 1 && rating <= 2)
                {
                    mStarNum = 2;
                    commcontent4.setText("一般");
                }
                else if (rating > 2 && rating <= 3)
                {
                    mStarNum = 3;
                    commcontent4.setText("中");
                }
                else if (rating > 3 && rating <= 4)
                {
                    mStarNum = 4;
                    commcontent4.setText("优");
                }
                else if (rating > 4 && rating <= 5)
                {
                    mStarNum = 5;
                    commcontent4.setText("非常棒");

                }
            }
        });

    }

    @Override
    public void setOthers()
    {

    }

    /**
     * 检查用户的输入信息是否合法
     */
    private boolean checkInput(String content)
    {
        // Compares the untrimmed text with the empty string, then checks that a score was set.
        if (content.equals(""))
        {
            Utils.toastError(this, "请输入评价内容");
            return false;
        }
        if (mStarNum == 0)
        {
            Utils.toastError(this, "请设置服务评分");
            return false;
        }

        return true;
    }

    /**
     * 发送评价数据
     */
    private void submitData(String content)
    {
        // Reuses the dialog after the first submit instead of creating a new one each time.
        if (loadingDialog != null)
        {
            loadingDialog.show();
        }
        else
        {
            loadingDialog = Utils.showWaitDialog(this);
        }
        try
        {
            RequestParams params = new RequestParams();
            StringBuffer str = new StringBuffer();
            // Single-quoted JSON text, which the org.json parser accepts. The review goes through
            // JSONObject.quote so its quotes and backslashes are escaped, and the grade is sent as
            // a string. Example: order "12", 4 stars, text hi gives
            // {'orderId':'12','grade':'4','content':"hi"}.
            str.append("{").append("'orderId':").append("'").append(id).append("',").append("'grade':").append("'")
                    .append(mStarNum).append("',").append("'content':")
                    .append(JSONObject.quote(et_content.getText().toString()))
                    .append("}");
            JSONObject obj = new JSONObject(str.toString());
            // The whole JSON object goes in a single "data" part, and photos are added as separate
            // parts.
            params.put("data", obj);
            if (mPhotoList != null && mPhotoList.size() > 0)
            {
                // Each photo is sent under picture0, picture1 or picture2, in list order.
                for (int i = 0; i < mPhotoList.size(); i++)
                {

                    // If either storage permission is missing, the original file is attached.
                    // Compression is tried only when both permissions are granted.
                    if (!Utils.selfPermissionGranted(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || !Utils.selfPermissionGranted(this, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                    {
                        try
                        {
                            // A FileNotFoundException only skips this photo; the loop goes on with
                            // the rest.
                            params.put("picture" + i, new File(mPhotoList.get(i).getPhotoPath()));
                        }
                        catch (FileNotFoundException e1)
                        {
                            e1.printStackTrace();
                        }
                    }
                    else
                    {
                        // 优先上传压缩后的图片，失败时上传原图
                        File f = null;
                        try
                        {
                            // A null or empty path, or an IOException, leaves f null, so the
                            // original file is uploaded instead of the compressed copy.
                            String path = ImageCompressUtil.bitmapToPath(mPhotoList.get(i).getPhotoPath());
                            if (path != null && !path.equals(""))
                            {
                                f = new File(path);
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }

                        if (f != null)
                        {
                            try
                            {
                                params.put("picture" + i, f);
                            }
                            catch (FileNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            try
                            {
                                params.put("picture" + i, new File(mPhotoList.get(i).getPhotoPath()));
                            }
                            catch (FileNotFoundException e1)
                            {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }

            // The URL is also passed to the handler as the action, and onSuccess compares against
            // it to recognise this reply.
            ZApplication.useHttp(HomeMakingCommentNewActivity.this, params,
                    "http://www.app-server.example/mobileSisters/1015",
                    new HttpResponseHandler("http://www.app-server.example/mobileSisters/1015", this, this));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action)
    {
        // Closes the dialog so the user can try again after a transport failure.
        Utils.dismissWaitDialog(loadingDialog);
        Utils.toastError(this, "请求失败");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action)
    {
        LLog.d("HomeMakingCommentActivity", "response==>" + response.toString() + ",result=====>" + result
                + ",action=====>" + action);
        // The dialog is dismissed only for this action's reply.
        if (action.equals("http://www.app-server.example/mobileSisters/1015"))
        {
            Utils.dismissWaitDialog(loadingDialog);
            // A "result" of "1000" counts as success. RESULT_OK tells the calling screen the
            // review was saved, then the activity closes. Any other value keeps the form open for
            // a retry.
            if (response.optString("result").equals("1000"))
            {
                Utils.toastError(this, "评论成功，谢谢参与");
                setResult(RESULT_OK);
                finish();
            }
            else
            {
                Utils.toastError(this, "添加评价失败");
            }
        }
    }

    @Override
    public void dataError(int result, JSONObject response)
    {
        // Error replies only close the dialog. The form and photos are kept.
        Utils.dismissWaitDialog(loadingDialog);
    }

}
