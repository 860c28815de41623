/*
 * Shows the signed-in user's profile (avatar, nickname and phone) and routes taps on its rows to
 * edit screens, an invite screen and a bank-card web page. addActivity stores the activity in
 * mActivity, initView binds the views and builds the gallery loader and theme, and setOthers loads
 * the stored login data into the views. A new avatar is chosen through a dialog, then
 * GalleryFinal, which is configured on first use. Its result callback copies the picked photo into
 * mPhotoList and starts a multipart upload. On a success code the avatar view is redrawn from the
 * local file and a login-refresh event is posted.
 */
package com.alvalix.fingerlife.ui.news.user;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.galleyfinal.UILImageLoader;
import com.alvalix.fingerlife.galleyfinal.UILPauseOnScrollListener;
import com.alvalix.fingerlife.listener.SetheadListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.users.ActivityRecommendFriend;
import com.alvalix.fingerlife.ui.users.personalInformation.EditUseNameActivity;
import com.alvalix.fingerlife.ui.users.personalInformation.EditUserPhoneActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <P>个人资料页</P>
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request codes for the picker and the edit screens. Gallery and camera results come back
     * through mOnHanlderResultCallback, which ignores the code, while onActivityResult compares
     * the two edit codes to choose which text view to refresh.
     */
    private static final int REQUEST_CODE_GALLERY = 4353;
    private static final int REQUEST_CODE_CAMERA = 4354;
    private static final int REQUEST_CODE_EDIT_NAME = 4384;   // 修改用户名的请求码
    private static final int REQUEST_CODE_EDIT_PHONE = 4385;
    private ImageView mIvAvatar;        // 头像
    private TextView mTvPhone;          // 手机号
    private TextView mTvUserName;       // 名称
    /**
     * Set in setOthers. upUserHead reads its user id, so an upload needs setOthers to have run
     * first.
     */
    private UserInfo mUserInfo;
     /**
      * Holds the latest picker result. It is cleared and refilled on each success, and both the
      * upload and the success handler read only index 0.
      */
     private List<PhotoInfo> mPhotoList;

    /**
     * Set in addActivity. configGalleryFinal builds nothing while this is null.
     */
    private BaseActivity mActivity;

    ImageLoader imageLoader;
    PauseOnScrollListener pauseOnScrollListener;
    ThemeConfig themeConfig;
    /**
     * Stays null until configGalleryFinal first runs. Both picker buttons test it, so the gallery
     * config is built only once and then reused.
     */
    FunctionConfig functionConfigBuilder=null;
    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
        mActivity = this;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_personal);
        setToolbar("我的资料", null);
        mIvAvatar = (ImageView) findView(R.id.iv_avatar);
        mTvUserName = (TextView) findView(R.id.tv_userName);
        mTvPhone = (TextView) findView(R.id.tv_phone);

        // The loader, scroll listener and theme are only stored here. They are handed to
        // CoreConfig in configGalleryFinal, so that call depends on initView having run.
        imageLoader=new UILImageLoader();
        pauseOnScrollListener=new UILPauseOnScrollListener(false, true);
        themeConfig=new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(0xD3, 0x29, 0x24))
                .setTitleBarTextColor(Color.WHITE)
                .setTitleBarIconColor(Color.WHITE)
                .setFabNornalColor(Color.rgb(0xD3, 0x29, 0x24))
                .setFabPressedColor(Color.RED)
                .setIconCamera(R.drawable.ic_action_camera)
                .setCheckNornalColor(Color.rgb(0xd2, 0xd2, 0xd2))
                .setCheckSelectedColor(Color.rgb(0xD3, 0x29, 0x24))
                .build();
    }

    @Override
    public void setListener() {
        findViewById(R.id.rl_head_avatar).setOnClickListener(this);             // 头像
        findViewById(R.id.rl_user_name).setOnClickListener(this);             // 名称
        findViewById(R.id.rl_bind_phone).setOnClickListener(this);            // 绑定手机号
        findViewById(R.id.rl_change_password).setOnClickListener(this);         // 修改密码
       findViewById(R.id.rl_mine_qr).setOnClickListener(this);
        findViewById(R.id.rl_mine_bank_card).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The name and phone rows use startActivityForResult so onActivityResult can refresh their
        // text. The password, invite and bank-card rows just start their screens.
        switch (v.getId()) {
            case R.id.rl_head_avatar:                   // 更换头像
                changeAvatar();
                break;
            case R.id.rl_user_name:                     // 修改昵称
                Intent intent = new Intent(mActivity, EditUseNameActivity.class);
                startActivityForResult(intent,REQUEST_CODE_EDIT_NAME);
                break;
            case R.id.rl_bind_phone:                    // 绑定手机
                Intent i = new Intent(mActivity, EditUserPhoneActivity.class);
                startActivityForResult(i,REQUEST_CODE_EDIT_PHONE);
                break;
            case R.id.rl_change_password:               // 修改密码
                Intent i2 = new Intent(mActivity, EditUserPasswordActivity.class);
                startActivity(i2);
                break;
            case R.id.rl_mine_qr:
                Intent inviteIntent = new Intent(mActivity, ActivityRecommendFriend.class);
                // The invite code is read again from the stored login, not from mUserInfo.
                inviteIntent.putExtra("invite", Utils.getUserLogin(mActivity).getInvite());
                startActivity(inviteIntent);
                break;
            case R.id.rl_mine_bank_card:
                // Reuses the shared web view screen with a full URL (isFullPath) and its title bar
                // hidden.
                Intent bankIntent = new Intent(mActivity, ActivitiesWebViewActivity.class);
                bankIntent.putExtra("title", "我的银行卡");
                bankIntent.putExtra("url", "https://www.shop-portal.example/wapUser/skipMyBankCard");
                bankIntent.putExtra("isFullPath", true);
                bankIntent.putExtra("isTitleBarShown", false);
                startActivity(bankIntent);
                break;

            default:
                break;
        }
    }


    /**
     * 初始化galleryFinal配置
     */
    public void configGalleryFinal() {
        if (mActivity != null) {
            // One photo at most, with a forced square crop, camera and preview enabled, and
            // rotation disabled.
            functionConfigBuilder = new FunctionConfig.Builder()
                    .setEnableCamera(true)
                    .setEnableEdit(true)
                    .setEnableCrop(true)
                    .setEnableRotate(false)
                    .setCropSquare(true)
                    .setEnablePreview(true)
                    .setMutiSelectMaxSize(1)
                    .setForceCrop(true)
                    .setForceCropEdit(false)
                    .build();
            CoreConfig coreConfig = new CoreConfig.Builder(mActivity, imageLoader, themeConfig)
                    .setFunctionConfig(functionConfigBuilder)
                    .setPauseOnScrollListener(pauseOnScrollListener)
                    .build();
            // Sets GalleryFinal's global setup. The open calls in changeAvatar also pass
            // functionConfigBuilder explicitly.
            GalleryFinal.init(coreConfig);
        }
    }

    /**
     * 更换头像提示框
     */
    private void changeAvatar() {
        // The dialog offers gallery, camera or cancel, and each handler dismisses it before doing
        // anything else.
        final HintMessageDialog hintDialog = new HintMessageDialog(mActivity);
        hintDialog.showHintDialogForSetHead(new SetheadListener() {

              @Override
                public void submitListener() {
                    hintDialog.dismiss();
                    if(functionConfigBuilder==null){
                        configGalleryFinal();
                    }
                    //调用gallertyfinal单选
                    GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, functionConfigBuilder, mOnHanlderResultCallback);

                }

                @Override
                public void cancelListener() {
                    hintDialog.dismiss();

                }

                @Override
                public void btnCameraListener() {
                    hintDialog.dismiss();
                    // Without external storage the camera is not opened: a toast is shown and the
                    // handler returns before any configuration happens.
                    if (!Utils.isExitsSdcard()) {
                        Utils.toastError(mActivity, R.string.phone_unhave_sdcard);
                        return;
                    }
                    if(functionConfigBuilder==null){
                        configGalleryFinal();
                    }
                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfigBuilder, mOnHanlderResultCallback);

                }
            });

    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback=new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList)  {
            // A null result is ignored. An empty list still clears mPhotoList but skips the
            // upload. For example, one cropped photo gives mPhotoList = [photo], and upUserHead
            // then sends that file.
            if (resultList != null) {
                if (mPhotoList == null) {
                    mPhotoList = new ArrayList<>();
                } else {
                    mPhotoList.clear();
                }
                if (resultList.size() >0) {
                    mPhotoList.addAll(resultList);
                    upUserHead();
                }
                for (int i=0;i<mPhotoList.size();i++){
                    LLog.d("",mPhotoList.get(i).getPhotoPath());
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the picker's own error text as a toast.
            Utils.toastError(mActivity,errorMsg);
        }
    };



    /**
     * 将字符串包装为text/plain请求体
     */
    public RequestBody generateRequestBody(String s) {
        // Wraps plain form fields, such as the user id, as text/plain parts for the multipart
        // upload.
        return RequestBody.create(MediaType.parse("text/plain"), s);
    }

    /**
     * 调用换头像接口
     */
    private void upUserHead() {

        Map<String, RequestBody> map = new HashMap<>();
        map.put("userId", generateRequestBody(mUserInfo.getUserId()));




        if (mPhotoList != null) {

            if (mPhotoList.size() > 0) {
                String photoPath = mPhotoList.get(0).getPhotoPath();
                File file = new File(photoPath);
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/*"), file);
                map.put("avatar", requestFile);
                LLog.d(mPhotoList.get(0).getPhotoPath());

                // Matched by dismissDialog inside onResponseCallback.
                showDialog();
                JSONObject params = new JSONObject();
                try {
                    params.put("userId", mUserInfo.getUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Map<String, RequestBody> picMap = new HashMap<>();
                picMap.put("userId", PersonalActivity.this.generateRequestBody(mUserInfo.getUserId()));
                // When a multipart map key is written into the part header as name="key", this key
                // closes the quote and appends a filename. For avatar";filename="a.png the header
                // becomes name="avatar";filename="a.png", so the server sees a file part.
                picMap.put("avatar\";filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                LLog.d("picMap" + picMap);

               // The request runs on the IO scheduler and the callback on the main thread, because
               // the callback updates views and dialogs.
               RetrofitUtil.Api2().uploadHeadAvatar(picMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>(mActivity) {
                            @Override
                            public void onResponseCallback(JSONObject response, String resultCode) {
                                // "1200" is treated as success. The avatar is then redrawn from
                                // the local photo path rather than a server URL, the
                                // "com.ctrl.login" event is posted for EventBus subscribers, and
                                // RESULT_OK is returned to the caller. Any other code shows the
                                // response's error field.
                                if (resultCode.equals("1200")) {
                                    if (mPhotoList != null && mPhotoList.size() > 0) {
                                        GlideUtils.loadCircleImageView(mActivity,
                                                mPhotoList.get(0).getPhotoPath(), mIvAvatar, R.drawable.error);
                                    }
                                    EventBus.getDefault().post("com.ctrl.login");
                                    setResult(RESULT_OK);
                                } else {
                                    String error = response.optString("error");
                                    Utils.toastError(mActivity, error);
                                }
                                dismissDialog();
                            }
                        });

            }
        }


    }

    @Override
    public void setOthers() {
        // The stored login is read once here and kept in mUserInfo for later uploads.
        mUserInfo = Utils.getUserLogin(this);
        bindData(mUserInfo);
    }

    /**
     * 绑定数据到页面
     * @param info 用户数据
     */
    public void bindData(UserInfo info) {
        // The avatar path goes through Utils.getUrl before loading, with ic_user_avatar as the
        // fallback image. After an upload the code instead loads a local file with
        // R.drawable.error.
        GlideUtils.loadCircleImageView(this, Utils.getUrl(info.getAvatar()), mIvAvatar, R.drawable.ic_user_avatar);
        mTvPhone.setText(info.getUserPhone());
        mTvUserName.setText(info.getNickname());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The name and phone edits refresh the screen, reading the value again from stored login
        // data rather than from the returned Intent; the phone screen saves a new number without a
        // result when it also sets the first password.
        if (requestCode == REQUEST_CODE_EDIT_NAME && resultCode == RESULT_OK){
            mTvUserName.setText(Utils.getUserLogin(mActivity).getNickname());
        }
        if (requestCode == REQUEST_CODE_EDIT_PHONE){
            mTvPhone.setText(Utils.getUserLogin(mActivity).getUserPhone());
        }
    }
}
