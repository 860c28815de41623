/*
 * Runs a donation form where the user enters an item name, quantity and description, picks up to
 * three photos through GalleryFinal, and gets a pickup address from the stored login. mPhotoList
 * drives both the thumbnail row and the upload. takeAddress, passedTakeAddress and
 * currentAddressShowStatus together decide which address is shown and which one is sent. On
 * submit, the inputs are checked first. Large photos are then compressed on a background thread
 * and put into a part map with a JSON "data" part, which is posted through Retrofit. The screen
 * finishes with RESULT_OK when the result code is "1000".
 */
package com.alvalix.fingerlife.ui.lovedonate;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.galleyfinal.ImageCompressUtil;
import com.alvalix.fingerlife.galleyfinal.UILImageLoader;
import com.alvalix.fingerlife.galleyfinal.UILPauseOnScrollListener;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;
import com.alvalix.fingerlife.view.AddDelableImageView;
import com.alvalix.fingerlife.view.TitleView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 爱心捐赠页面
 */
public class ActivityLoveDonate extends BaseActivity implements AddDelableImageView.AddDelableImageViewListener, View.OnClickListener {
    /**
     * Request codes for startActivityForResult. onActivityResult acts on the login, re-select and
     * add-address codes. The two *_LOGIN codes above are started only by the tag 2 branches of the
     * address listeners.
     */
    public static final int REQUESTCODE_ADD_ADDRESS = 551;
    public static final int REQUESTCODE_HASADDR_LOGIN = 553;
    public static final int REQUESTCODE_NOADDR_LOGIN = 552;
    private static final int REQUESTCODE_LOGIN = 549;
    public static final int REQUESTCODE_RE_SELECT_ADDRESS = 550;
    /**
     * Caps the multi-select size in configGalleryFinal, and hides the add tile in
     * initUploadImageVisible once the list reaches it.
     */
    private static final int MaxPics = 3;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Current photo selection: replaced on gallery success, trimmed on delete, passed back to the
     * gallery as preselection, and read by submit for the upload.
     */
    private List<PhotoInfo> mPhotoList = new ArrayList<PhotoInfo>();
    /**
     * Rebuilt by configGalleryFinal before every gallery open, so its preselection always matches
     * mPhotoList at that moment.
     */
    FunctionConfig functionConfigBuilder = null;
    ImageLoader imageLoader;// 图片加载器（必须）
    PauseOnScrollListener pauseOnScrollListener;// 滑动加载控制（用于GridView等加载控制，可不传）
    ThemeConfig themeConfig;// 主题（可不传）
    private LinearLayout images_layout;
    private Button submit;
    private EditText description_edit;
    /**
     * Mobile of the address currently shown; set alongside currentAddressShowStatus whenever a
     * complete address is displayed.
     */
    private String uploadMobile = "";
    /**
     * onPostExecute reads this to choose the address to send: LoginPassedRecord sends
     * passedTakeAddress and LoginRecord sends takeAddress.
     */
    private AddressShowStatus currentAddressShowStatus = AddressShowStatus.EmptyRecord;
    private RelativeLayout ll_InputLayout = null;// 填写地址即登录布局
    private RelativeLayout ll_selectorLayout = null;// 显示地址布局
    private TextView tvSelectorCall = null;
    private TextView tvSelectorAddr = null;
    /**
     * Default address from the login record, or the address returned by the address screen.
     */
    private TakeAddress takeAddress;
    /**
     * Last used address from Utils.getLastUsedAddress, used only when takeAddress is incomplete.
     */
    private TakeAddress passedTakeAddress;
    private UserInfo userInfo;
    private TitleView titleView;
    private TextView btn_add;
    private TextView btn_cut;
    private TextView tv_count;
    private EditText goods_name;
    /**
     * AddDelableImageView calls this for a tile. A delete removes the matching photo and redraws
     * the row, while an add opens the multi-select gallery. The gallery result comes back through
     * mOnHanlderResultCallback, not here. A delete with a null photoInfo does nothing.
     */
    @Override
    public void alterImageClick(boolean isDel, PhotoInfo photoInfo) {// 根据图片的删除与增加来改变
        if (isDel) {
            if (photoInfo != null) {
                Iterator<PhotoInfo> iterator = mPhotoList.iterator();
                while (iterator.hasNext()) {
                    PhotoInfo info = iterator.next();
                    // Photos are matched by file path, and the break means only the first entry
                    // with that path is removed.
                    if (info != null && photoInfo.getPhotoPath().equals(info.getPhotoPath())) {
                        iterator.remove();
                        break;
                    }
                }
                initUploadImageVisible();
            }
        } else {
            // GalleryFinal is re-initialised with a config built from the current mPhotoList, so
            // photos already chosen show as selected when the picker opens.
            configGalleryFinal();
            GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfigBuilder, mOnHanlderResultCallback);
        }
    }

    /**
     * Time of the last accepted submit tap, in milliseconds; it is set before validation runs.
     */
    long lastClick;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_love_donate);
        // 初始化地址栏布局
        ll_InputLayout = (RelativeLayout) findView(R.id.ll_unhave_call_addr);
        ll_selectorLayout = (RelativeLayout) findView(R.id.ll_have_call_addr);
        tvSelectorCall = (TextView) findView(R.id.tv_selector_call);
        tvSelectorAddr = (TextView) findView(R.id.tv_selector_addr);
        // 第一步 设置themeConfig，配置主题（可不传）
        images_layout = (LinearLayout) findView(R.id.images_layout);
        submit = (Button) findView(R.id.submit);
        // Needs images_layout to be bound first. With the empty list at start-up, it draws a
        // single add tile.
        initUploadImageVisible();
        themeConfig = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(0xD3, 0x29, 0x24))
                .setTitleBarTextColor(Color.WHITE)
                .setTitleBarIconColor(Color.WHITE)
                .setFabNornalColor(Color.rgb(0xD3, 0x29, 0x24))
                .setFabPressedColor(Color.RED)
                .setIconCamera(R.drawable.ic_action_camera)
                .setCheckNornalColor(Color.rgb(0xd2, 0xd2, 0xd2))
                .setCheckSelectedColor(Color.rgb(0xD3, 0x29, 0x24)).build();
        // 第二步 设置ImageLoader，配置图片加载器，使用UILImageLoader加载器
        imageLoader = new UILImageLoader();// 初始化图片加载器
        // 第三步 设置 PauseOnScrollListener 可选（用于GridView等加载控制，可不传）
        pauseOnScrollListener = new UILPauseOnScrollListener(false, true);

        /**** title view ****/
        titleView = (TitleView) findView(R.id.titleView);
        btn_cut = (TextView) findView(R.id.btn_cut);
        btn_add = (TextView) findView(R.id.btn_add);
        tv_count = (TextView) findView(R.id.tv_count);
        goods_name = (EditText) findView(R.id.goods_name);
        description_edit = (EditText) findView(R.id.description_edit);
    }

    @Override
    public void setListener() {
        submit.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_cut.setOnClickListener(this);
        /**** title view ****/
        titleView.setOnClickListener(new TitleViewListener() {
            @Override
            public void onTitleClick(View view) {
                switch (view.getId()) {
                    case R.id.left_button:// 左按钮
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * With no stored user id this only logs, so the address layouts keep their inflated
     * visibility; otherwise the addresses are loaded and shown.
     */
    @Override
    public void setOthers() {
        userInfo = Utils.getUserLogin(ActivityLoveDonate.this);
        String uid = userInfo.getUserId();
        if (uid == null || uid.equals("")) {
            LLog.d("NewHighOrderDetailActivity", "Unlogin Error!");
        } else {
            //更新用户地址
            loginUserAddressRefresh();
        }
    }

    /**
     * Only RESULT_OK results are handled. A login result reloads the addresses. A re-select or
     * add-address result takes the "takeAddress" extra, shows it, and sets LoginRecord so that
     * this address is the one submitted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_LOGIN) {
                loginUserAddressRefresh();
            } else if (requestCode == REQUESTCODE_RE_SELECT_ADDRESS) {
                // The returned address replaces takeAddress, overriding the default address chosen
                // by loginUserAddressRefresh.
                TakeAddress ontakeAddress = (TakeAddress) data.getSerializableExtra("takeAddress");
                takeAddress = ontakeAddress;
                switchTakeAddressUI(true, takeAddress);
                setTakeAddrSelectListener(1);
                currentAddressShowStatus = AddressShowStatus.LoginRecord;
                uploadMobile = takeAddress.getMobile();
            } else if (requestCode == REQUESTCODE_ADD_ADDRESS) {
                TakeAddress ontakeAddress = (TakeAddress) data.getSerializableExtra("takeAddress");
                // Adding an address can follow a login on the address screen, so the stored user
                // is read again here.
                userInfo = Utils.getUserLogin(this);
                takeAddress = ontakeAddress;
                switchTakeAddressUI(true, takeAddress);
                uploadMobile = takeAddress.getMobile();
                setTakeAddrSelectListener(1);
                currentAddressShowStatus = AddressShowStatus.LoginRecord;
            } else if (requestCode == REQUESTCODE_RE_SELECT_ADDRESS) {
                if (takeAddress == null) {
                    takeAddress = null;
                    passedTakeAddress = null;
                    loginUserAddressRefresh();
                }
            }
        }
    }

    /**
     * The add and cut buttons change the quantity held as text in tv_count, which never drops
     * below 1. For example, at 1 a cut returns early and an add shows 2 with the active cut
     * drawable. A cut from 2 back to 1 restores the disabled drawable.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                int count = Integer.parseInt(tv_count.getText().toString());
                count++;
                tv_count.setText(count + "");
                if (count > 1) {
                    btn_cut.setBackgroundResource(R.drawable.btn_cutfood_selector);
                }
                break;
            case R.id.btn_cut:
                int count1 = Integer.parseInt(tv_count.getText().toString());
                if (count1 == 1) {
                    return;
                } else {
                    count1--;
                    tv_count.setText(count1 + "");
                    if (count1 == 1) {
                        btn_cut.setBackgroundResource(R.drawable.menulist_subtract_btn_disable);
                    }
                }
                break;
            case R.id.submit:
                // 限制用户点击太快
                if (System.currentTimeMillis() - lastClick <= 1000) {
                    LLog.d("OrderDetailActivity", "点的太快了，");
                    break;
                }
                lastClick = System.currentTimeMillis();

                UserInfo userInfo = Utils.getUserLogin(ActivityLoveDonate.this);

                // The input layout showing without the selector means no complete address was
                // found. A user who is not logged in is sent to login, and that result reloads the
                // addresses. A logged-in user only gets a toast. The submit stops in both cases.
                if (ll_InputLayout.getVisibility() == View.VISIBLE && ll_selectorLayout.getVisibility() != View.VISIBLE) {
                    if (userInfo == null || userInfo.getUserId() == null || userInfo.getUserId().equals("")) {
                        Intent loginintent = new Intent(ActivityLoveDonate.this, LoginActivity.class);
                        startActivityForResult(loginintent, REQUESTCODE_LOGIN);
                        break;
                    } else {
                        Utils.toastError(ActivityLoveDonate.this, "您尚未添加收货地址，请添加");
                        break;
                    }

                }
                // The item name must be non-blank and at least one photo must be chosen before
                // submit runs, so submit always receives a non-empty list from here.
                String goodsText = goods_name.getText().toString();
                if (goodsText == null || goodsText.trim().equals("")) {
                    Utils.toastError(ActivityLoveDonate.this, "请输入物品名称");
                    break;
                } else {
                    if (mPhotoList == null || mPhotoList.size() < 1) {
                        Utils.toastError(ActivityLoveDonate.this, "请至少上传一张物品图片");
                        break;
                    }
                    submit();
                }

                break;
        }
    }

    /**
     * Shows the loading dialog, then prepares the parts off the main thread. The dialog is
     * dismissed either in onPostExecute when no part could be built, or in the response callback.
     */
    private void submit() {
        showDialog();//显示加载框
        if (mPhotoList != null && mPhotoList.size() > 0) {

            AsyncTask<List<PhotoInfo>, Void, Map<String, RequestBody>> asyncTask = new AsyncTask<List<PhotoInfo>, Void, Map<String, RequestBody>>() {
                @Override
                protected Map<String, RequestBody> doInBackground(List<PhotoInfo>... params) {
                    // 图片压缩
                    Map<String, RequestBody> asycMap = new HashMap<String, RequestBody>();
                    // Builds one part per photo, keyed by its index i so that the keys stay
                    // unique.
                    if (params != null && params.length > 0) {
                        List<PhotoInfo> photoInfoParam = params[0];
                        for (int i = 0; i < photoInfoParam.size(); i++) {
                            String photoPath = photoInfoParam.get(i).getPhotoPath();
                            File fileSrc = new File(photoPath);
                            // Files over 524288 bytes (512 KB) are compressed first. For example,
                            // a 600 KB photo is sent as the file path returned by
                            // ImageCompressUtil.bitmapToPath, while a 300 KB photo is sent
                            // unchanged.
                            if (fileSrc.length() > 1024 * 512) {
                                try {
                                    String fileName = ImageCompressUtil.bitmapToPath(photoInfoParam.get(i).getPhotoPath());
                                    // If compression returns null, returns an empty name, or
                                    // throws, that photo is left out silently. If none survive,
                                    // the map stays empty and the "image processing" error toast
                                    // is shown.
                                    if (fileName != null && !fileName.equals("")) {
                                        File file = new File(fileName);
                                        // The key closes the name quote and appends a filename
                                        // attribute, so that when it is written into a quoted
                                        // form-data name the part carries the original file name,
                                        // even when the compressed file is the one sent.
                                        asycMap.put("file" + i + "\";filename=\"" + fileSrc.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                asycMap.put("file" + i + "\";filename=\"" + fileSrc.getName(), RequestBody.create(MediaType.parse("image/png"), fileSrc));
                            }

                        }
                    }
                    return asycMap;
                }

                @Override
                protected void onPostExecute(Map<String, RequestBody> asycMap) {
                    super.onPostExecute(asycMap);
                    // An empty map means no photo could be prepared, so no request is made.
                    if (asycMap != null && asycMap.size() > 0) {

                        // Picks the address that matches the status set by loginUserAddressRefresh
                        // or onActivityResult.
                        TakeAddress tempaddress = null;
                        if (currentAddressShowStatus == AddressShowStatus.LoginPassedRecord) {
                            tempaddress = passedTakeAddress;
                        } else if (currentAddressShowStatus == AddressShowStatus.LoginRecord) {
                            tempaddress = takeAddress;
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("userId", Utils.getUserId(ActivityLoveDonate.this));
                            jsonObject.put("receiverName", tempaddress.getUserName());
                            // The street is appended directly to the address. Latitude is sent as
                            // mapy and longitude as mapx, both as strings. nums is the quantity
                            // text from tv_count.
                            jsonObject.put("address", tempaddress.getAddress() + tempaddress.getStreet());
                            jsonObject.put("areaIds", tempaddress.getTakeAreaId());
                            jsonObject.put("cityIds", tempaddress.getTakeCityId());
                            jsonObject.put("provinceIds", tempaddress.getTakeProviceId());
                            jsonObject.put("description", description_edit.getText().toString() == null ? "" : description_edit.getText().toString());
                            jsonObject.put("mapy", tempaddress.getLatitude() + "");
                            jsonObject.put("mapx", tempaddress.getLongitude() + "");
                            jsonObject.put("mobile", tempaddress.getMobile());
                            jsonObject.put("name", goods_name.getText().toString());
                            jsonObject.put("nums", tv_count.getText().toString());
                            jsonObject.put("remark", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The JSON travels as one more part, keyed "data", alongside the file
                        // parts.
                        asycMap.put("data", RequestBody.create(MediaType.parse("text/application"), jsonObject.toString()));
                        // The request runs on the io scheduler, and the callback is delivered on
                        // the main thread so it can update the UI and finish.
                        RetrofitUtil.Api().loveDonateSubmit(asycMap)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseSubscriber<ResponseBody>(ActivityLoveDonate.this) {
                                    @Override
                                    public void onResponseCallback(JSONObject response, String resultCode) {
                                        // The external-storage temp folder is emptied on every
                                        // response, whatever the result code.
                                        String tempFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp";
                                        Utils.fileDeleteUnderFoler(tempFolder);
                                        // "1000" counts as success: the screen returns RESULT_OK
                                        // and finishes. Any other code shows the server's "error"
                                        // field, and the dialog is dismissed on both paths.
                                        if ("1000".equals(resultCode)) {
                                            Intent intent = new Intent();
                                            setResult(ActivityLoveDonate.RESULT_OK, intent);
                                            Utils.toastError(ActivityLoveDonate.this, "提交成功");
                                            finish();
                                        } else {
                                            Utils.toastError(ActivityLoveDonate.this, response.optString("error"));
                                        }
                                        dismissDialog();
                                    }
                                });
                    } else {
                        Utils.toastError(ActivityLoveDonate.this, "图片处理异常");
                        dismissDialog();
                    }
                }
            };

            asyncTask.execute(mPhotoList);
        }

    }

    /**
     * Camera is on; edit, crop, rotate and preview are off. Selection is capped at MaxPics and
     * preselected from mPhotoList. GalleryFinal.init registers this config on every call.
     */
    public void configGalleryFinal() {// 配置选择图片控件
        functionConfigBuilder = new FunctionConfig.Builder().setEnableCamera(true).setEnableEdit(false).setEnableCrop(false).setEnableRotate(false).setCropSquare(false).setEnablePreview(false).setMutiSelectMaxSize(MaxPics).setForceCrop(false).setForceCropEdit(false).setSelected(mPhotoList).build();

        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, themeConfig).setFunctionConfig(functionConfigBuilder).setPauseOnScrollListener(pauseOnScrollListener)
                .build();
        GalleryFinal.init(coreConfig);
    }

    /**
     * Rebuilds the row from scratch: one removable tile per photo, then an empty add tile while
     * there are fewer than MaxPics. For example, 2 photos give 3 tiles with the last one as the
     * add tile, and 3 photos give 3 photo tiles and no add tile.
     */
    public void initUploadImageVisible() {// 根据实体中图片列表的个数来显示
        images_layout.removeAllViews();
        if (mPhotoList.size() > 0) {
            for (int i = 0; i < mPhotoList.size(); i++) {
                AddDelableImageView imageView = new AddDelableImageView(this);// 新建ImageView
                imageView.setRemoveListener(this);
                imageView.loadLocalImage(mPhotoList.get(i));
                images_layout.addView(imageView);

                // The layout params are read only after addView, because the LinearLayout supplies
                // them when the child is added.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.leftMargin = (int) getResources().getDimension(R.dimen.left_margin_10dp);
                imageView.setLayoutParams(params);
            }

        }
        if (mPhotoList.size() < MaxPics) {
            AddDelableImageView imageView = new AddDelableImageView(this);
            imageView.loadLocalImage(null);
            imageView.setRemoveListener(this);
            images_layout.addView(imageView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.leftMargin = (int) getResources().getDimension(R.dimen.left_margin_10dp);
            imageView.setLayoutParams(params);
        }
    }

    /**
     * The gallery was opened with the current list preselected, so a successful result is the full
     * new selection and replaces mPhotoList rather than adding to it.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                if (mPhotoList == null) {
                    mPhotoList = new ArrayList<PhotoInfo>();
                } else {
                    mPhotoList.clear();
                }
                mPhotoList.addAll(resultList);
                initUploadImageVisible();
                for (int i = 0; i < mPhotoList.size(); i++) {
                    LLog.d("", mPhotoList.get(i).getPhotoPath());
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // The library's error message is shown as is.
            Toast.makeText(ActivityLoveDonate.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 刷新用户地址及其显示
     */
    public void loginUserAddressRefresh() {
        // Priority order: the default address if it has an address, a mobile and a user name;
        // otherwise the last used address with the same fields; otherwise the input layout.
        // takeAddress keeps its earlier value when the login record has no default.
        userInfo = Utils.getUserLogin(this);
        if (userInfo.getDefaultAddress() != null) {
            takeAddress = userInfo.getDefaultAddress();// 用户默认地址
        }
        passedTakeAddress = Utils.getLastUsedAddress(2, this);
        if (takeAddress != null && takeAddress.getAddress() != null && takeAddress.getMobile() != null && takeAddress.getUserName() != null) {// 用户默认地址存在
            currentAddressShowStatus = AddressShowStatus.LoginRecord;
            switchTakeAddressUI(true, takeAddress);
            setTakeAddrSelectListener(1);
            uploadMobile = takeAddress.getMobile();
        } else if (passedTakeAddress != null && passedTakeAddress.getAddress() != null && passedTakeAddress.getMobile() != null && passedTakeAddress.getUserName() != null) {//有地址上次传递的地址记录
            currentAddressShowStatus = AddressShowStatus.LoginPassedRecord;
            switchTakeAddressUI(true, passedTakeAddress);
            setTakeAddrSelectListener(1);
            uploadMobile = passedTakeAddress.getMobile();
        } else {//流程结束
            // With neither address complete, the input layout is shown, and tapping it opens the
            // address screen in select mode.
            currentAddressShowStatus = AddressShowStatus.LoginNoneRecord;
            switchTakeAddressUI(false, takeAddress);
            setTakeAddrInputListener(1);
        }
    }

    /**
     * 地址栏布局填充或隐藏
     *
     * @param hasTakeAddr
     */
    public void switchTakeAddressUI(boolean hasTakeAddr, TakeAddress takeAddress) {
        // True shows the selector, filled as "mobile-name" on one line and the address plus street
        // on the other, with a null street shown as nothing. False shows the input layout and
        // leaves the selector texts unchanged.
        if (hasTakeAddr) {
            ll_InputLayout.setVisibility(View.GONE);
            ll_selectorLayout.setVisibility(View.VISIBLE);
            if (takeAddress != null) {
                tvSelectorCall.setText(takeAddress.getMobile() + "-" + takeAddress.getUserName());
                tvSelectorAddr.setText(takeAddress.getAddress() + (takeAddress.getStreet() == null ? "" : takeAddress.getStreet()));
            }
        } else {
            ll_InputLayout.setVisibility(View.VISIBLE);
            ll_selectorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置地址栏布局的监听
     */
    public void setTakeAddrSelectListener(final int selectTag) {
        // Each call replaces the previous listener. Tag 1 opens the address screen with operation
        // "selectAddress" and belong 2, for REQUESTCODE_RE_SELECT_ADDRESS; tag 2 opens login.
        ll_selectorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectTag == 1) {
                    Intent intent = new Intent(ActivityLoveDonate.this, TakeOverAddressActivity.class);
                    intent.putExtra("operation", "selectAddress");
                    intent.putExtra("belong", 2);
                    startActivityForResult(intent, REQUESTCODE_RE_SELECT_ADDRESS);
                } else if (selectTag == 2) {
                    Intent intent = new Intent(ActivityLoveDonate.this, LoginActivity.class);
                    startActivityForResult(intent, REQUESTCODE_HASADDR_LOGIN);
                }
            }
        });
    }

    /**
     * 设置地址栏布局的监听
     */
    public void setTakeAddrInputListener(final int tag) {
        // Same as the selector listener but attached to the input layout; its tag 2 login uses
        // REQUESTCODE_NOADDR_LOGIN.
        ll_InputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag == 1) {
                    Intent intent = new Intent(ActivityLoveDonate.this, TakeOverAddressActivity.class);
                    intent.putExtra("operation", "selectAddress");
                    intent.putExtra("belong", 2);
                    startActivityForResult(intent, REQUESTCODE_RE_SELECT_ADDRESS);
                } else if (tag == 2) {
                    Intent intent = new Intent(ActivityLoveDonate.this, LoginActivity.class);
                    startActivityForResult(intent, REQUESTCODE_NOADDR_LOGIN);
                }
            }
        });
    }

    /**
     * EmptyRecord is the starting value. LoginRecord and LoginPassedRecord name the address to
     * send, and LoginNoneRecord marks that no complete address was found.
     */
    public enum AddressShowStatus {
        EmptyRecord,
        PassedRecordUnlogin,
        LoginRecord,
        LoginPassedRecord,
        LoginNoneRecord
    }


}
