/*
 * Collects a video post (cover image, video, category, title, description, city and share flag),
 * validates it and hands it as a publisharticleBean to RichEditorActivity for the next step. Cover
 * and video come from PictureSelector. Its result reaches onActivityResult under
 * PictureConfig.CHOOSE_REQUEST and is routed by media type into addVideoImage or addVideoUrl,
 * which the two delete icons clear again. A separate one-image ImagePicker grid (adapter1 over
 * selImageList1) decides whether the grid or the linVideo panel is visible. Categories are fetched
 * with RxJava and picked in a dialog that sets categoryId, while AddressDialog sets proId and
 * cityId from a JSON string.
 */
package com.alvalix.fingerlife.ui.jp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.AddressDialog;
import com.alvalix.fingerlife.entity.classfiyBean;
import com.alvalix.fingerlife.listener.OngetTimesLinstener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.Identification.GlideImageLoader;
import com.alvalix.fingerlife.ui.Identification.SelectDialog;
import com.alvalix.fingerlife.ui.jp.wasabeef.RichEditorActivity;
import com.alvalix.fingerlife.ui.jp.wasabeef.publisharticleDialog;
import com.alvalix.fingerlife.ui.jp.wasabeef.richeditor.publisharticleBean;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;
import com.alvalix.fingerlife.view.ImagePickerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @功能描述:发布视频页面
 */
public class publishvideoActivity extends BaseActivity {

    @BindView(R.id.description_edit)
    EditText descriptionEdit;
    /**
     * Set to this activity in addActivity.
     */
    private BaseActivity mActivity;
    @BindView(R.id.head_fragment)
    LinearLayout headFragment;
    @BindView(R.id.micro_shouji_et)
    TextView microShoujiEt;
    @BindView(R.id.jiedan_area)
    RelativeLayout jiedanArea;
    @BindView(R.id.classify_tv)
    TextView classifyTv;
    /**
     * Categories offered in the category dialog. Rebuilt on every successful fetch, without the
     * server's element at index 0.
     */
    private List<classfiyBean.DateBean> mDataList;
    @BindView(R.id.title_edit)
    EditText titleEdit;
    @BindView(R.id.btn_next)
    Button Btn_next;

    @BindView(R.id.gasolineCouponPicRecycler)     //图片选择窗口
            RecyclerView gasolineCouponPicRecycler;
    @BindView(R.id.gasolinePicRecycler)
            RecyclerView gasolinePicRecycler;
    private ImagePickerAdapter adapter1;
    private ArrayList<ImageItem> selImageList = new ArrayList<>();
    /**
     * Backing list of adapter1. A pick appends to it, and a preview return replaces its contents.
     * Its size drives the grid/linVideo visibility switch.
     */
    private ArrayList<ImageItem> selImageList1 = new ArrayList<>();
    /**
     * Used both as the adapter capacity and as the base of the per-pick limit, which is computed
     * as maxImgCount minus the images already chosen.
     */
    private int maxImgCount = 1;                //允许选择图片最大数
    /**
     * controlSelectDialog treats this position as a request to add a new image rather than to
     * preview an existing one.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Set to "0" whenever a grid item is tapped. The pick limit, preview extras and ImagePicker
     * result handling only act when it equals "0".
     */
    private String type;

    private List<String> qnList = new ArrayList<>();
    private ImagePickerAdapter adapter2;
    /**
     * Holds the last list returned by ImagePicker, either from selection or from preview.
     */
    private ArrayList<ImageItem> images1 = new ArrayList<>();
    /**
     * Filled together with classifyTv's text when a category is picked in the dialog.
     */
    private String categoryId;
    private String showType;
    private String hasHeader;

    @BindView(R.id.lin_big)
    LinearLayout linBig;
    @BindView(R.id.lin_video)
    LinearLayout linVideo;
    @BindView(R.id.serviceMoneySw)
    Switch s_witch;
    @BindView(R.id.picDel)
    ImageView picDel;
    @BindView(R.id.vidDel)
    ImageView vidDel;
    /**
     * Current cover and video selections. An empty list means nothing is chosen, so tapping the
     * panel opens the picker instead of the preview.
     */
    private List<LocalMedia> selectListPic = new ArrayList<>();
    private List<LocalMedia> selectListVid = new ArrayList<>();

    /**
     * Local path of the chosen cover image. btn_next requires it, and picDel resets it to null.
     */
    private String addVideoImage;
    /**
     * Local path of the chosen video. btn_next requires it, and vidDel resets it to null.
     */
    private String addVideoUrl;
    private String addImgUrloOriginal2;

    private AddressDialog addrDialog = null;
    /**
     * Filled from the address dialog's JSON. Both must be non-empty before the post can continue.
     */
    private String cityId;
    private String proId;

    private publisharticleDialog mdialog;
    @BindView(R.id.picImg)
    ImageView picImg;
    @BindView(R.id.vidImg)
    ImageView vidImg;
    /**
     * String flag mirroring the share switch: "1" when checked, "0" otherwise. The initial "0"
     * matches an unchecked switch.
     */
    private String canShare = "0";

    @Override
    public void addActivity() {
        // Registers this activity with the app-wide AppManager before keeping the reference.
        AppManager.getAppManager().addActivity(this);
        mActivity = this;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_publishvideo);
        ButterKnife.bind(this);
        setToolbar("发布文章", null);

        // Keeps canShare in step with the switch on every toggle, so the value sent with the bean
        // is always the switch's last state.
        s_witch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    canShare = "1";
                } else {
                    canShare = "0";
                }
            }
        });
        // Configures the ImagePicker singleton and wires the cover/video panels and their delete
        // icons once the views are bound.
        initImagePicker();
        initListener();

    }


    @Override
    public void setListener() {

    }

    @Override
    public void setOthers() {
        // The address dialog reports its choice as a JSON string holding address, proId and
        // cityId. optString yields "" for a missing key, so the city check in btn_next still
        // catches an incomplete result.
        addrDialog = new AddressDialog(this);//城市地址
        addrDialog.setLinstener(new OngetTimesLinstener() {
            @Override
            public void getString(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj != null) {
                        String address = obj.optString("address");
                        microShoujiEt.setText(address);
                        proId = obj.optString("proId");
                        cityId = obj.optString("cityId");
                    }
                    // The dialog is dismissed whether the JSON parses or not. On a parse failure,
                    // proId and cityId keep their previous values.
                    addrDialog.dismiss();
                } catch (JSONException e) {
                    addrDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
        // The adapter is given selImageList1 itself, and onActivityResult passes the same list
        // back through setImages after each change.
        adapter1 = new ImagePickerAdapter(this, selImageList1, maxImgCount);

        adapter1.setOnItemClickListener(new ImagePickerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                type = "0";
                controlSelectDialog(position);
            }
        });
        // A single-column grid, matching the one-image limit.
        gasolineCouponPicRecycler.setLayoutManager(new GridLayoutManager(this, 1));
        gasolineCouponPicRecycler.setHasFixedSize(true);
        gasolineCouponPicRecycler.setAdapter(adapter1);
    }

    /**
     * Sets global ImagePicker options: rectangular crop with an 800x800 frame, saved at 1000x1000.
     * The select limit set here is overwritten before each pick with the remaining count.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);
    }

    /**
     * The address dialog used here is created in setOthers, so that setup must have run before a
     * click on jiedan_area.
     */
    @OnClick({R.id.btn_next, R.id.head_fragment, R.id.jiedan_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.jiedan_area:
                addrDialog.showDialogForTiems();
                break;
            // Checks run in a fixed order, and the first missing field shows its toast and stops.
            // The category is checked through classifyTv's text, which the dialog sets at the same
            // moment as categoryId.
            case R.id.btn_next:
                if (TextUtils.isEmpty(addVideoImage)) {
                    Utils.toastError(this, "请上传视频封面图片");
                    return;
                }
                if (TextUtils.isEmpty(addVideoUrl)) {
                    Utils.toastError(this, "请上传视频");
                    return;
                }
                if (TextUtils.isEmpty(classifyTv.getText().toString())) {
                    Utils.toastError(this, "请选择文章分类");
                    return;
                }
                if (TextUtils.isEmpty(titleEdit.getText().toString())) {
                    Utils.toastError(this, "请添加文章标题");
                    return;
                }
                if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
                    Utils.toastError(this, "请添加文章描述");
                    return;
                }
                if (TextUtils.isEmpty(proId) || TextUtils.isEmpty(cityId)) {
                    Utils.toastError(this, "请选择城市");
                    return;
                }
                publisharticleBean bean = new publisharticleBean();
                bean.setAddVideoImage(addVideoImage);
                bean.setAddVideoUrl(addVideoUrl);
                bean.setCategoryId(categoryId);
                bean.setTitle(titleEdit.getText().toString());
                bean.setDescription(descriptionEdit.getText().toString());
                bean.setCityId(cityId);
                bean.setProvinceId(proId);
                bean.setCanShare(canShare);
                // showType and hasHeader are fixed to "4" and "0" for every post built here.
                bean.setShowType("4");
                bean.setHasHeader("0");
                Intent intent = new Intent(this, RichEditorActivity.class);
                intent.putExtra("publishbean", bean);
                // Opened with request code 1. onActivityResult has no case for code 1, so on
                // return only the grid/linVideo visibility update runs.
                startActivityForResult(intent, 1);
                break;
            case R.id.head_fragment:         //点击选择分类
                getcategoryList();
                break;

        }
    }

    /**
     * The dialog is built and returned in every case but only shown while the activity is not
     * finishing, which avoids showing a window on a closing activity.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * The add position (-1) offers camera or album. Any other position opens the delete-capable
     * preview at that index.
     */
    private void controlSelectDialog(int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                List<String> names = new ArrayList<>();
                names.add("拍照");
                names.add("相册");
                showDialog(new SelectDialog.SelectDialogListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0: // 直接调起相机
                                //打开选择,本次允许选择的数量
                                if (TextUtils.equals(type, "0")) {
                                    // The remaining allowance is maxImgCount minus the images
                                    // already chosen. For example, 1 - 0 = 1 for an empty grid,
                                    // and 1 - 1 = 0 once one image is chosen.
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList1.size());
                                }
                                Intent intent = new Intent(publishvideoActivity.this, ImageGridActivity.class);
                                // With this extra set to true, ImageGridActivity opens the camera
                                // directly instead of the album grid.
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                                break;
                            case 1:
                                //打开选择,本次允许选择的数量
                                if (TextUtils.equals(type, "0")) {
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList1.size());
                                }
                                Intent intent1 = new Intent(publishvideoActivity.this, ImageGridActivity.class);
                                startActivityForResult(intent1, REQUEST_CODE_SELECT);

                                break;
                            default:
                                break;
                        }
                    }
                }, names);
                break;
            default:
                // The preview receives the adapter's current images and the tapped index.
                // EXTRA_FROM_ITEMS marks it as opened from existing items, and its result returns
                // as RESULT_CODE_BACK under REQUEST_CODE_PREVIEW.
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                if (TextUtils.equals(type, "0")) {
                    intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter1.getImages());
                }
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }


    /**
     * 处理图片选择、预览及封面/视频选择的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker results are told apart first by resultCode and then by requestCode. Both
        // branches only act for data that is present and for type "0".
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                if (TextUtils.equals(type, "0")) {
                    // Newly picked items are appended to the existing selection.
                    images1 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images1 != null) {
                        selImageList1.addAll(images1);
                        adapter1.setImages(selImageList1);
                    }
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                if (TextUtils.equals(type, "0")) {
                    // The preview returns the full list that is left after deletions, so the
                    // selection is cleared and refilled rather than appended to.
                    images1 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                    if (images1 != null) {
                        selImageList1.clear();
                        selImageList1.addAll(images1);
                        adapter1.setImages(selImageList1);
                    }
                }
            }
        }
        // Runs after every result, including the RichEditorActivity return and PictureSelector
        // picks. With one or more grid images the grid replaces the linVideo panel, and with none
        // the panel comes back.
        if (selImageList1.size() > 0) {
            gasolineCouponPicRecycler.setVisibility(View.VISIBLE);
            linVideo.setVisibility(View.GONE);
        } else {
            gasolineCouponPicRecycler.setVisibility(View.GONE);
            linVideo.setVisibility(View.VISIBLE);
        }

        Log.e("123", "requestCode = " + requestCode);
        // CHOOSE_REQUEST is the code initPictureSelector passes to forResult, for both the cover
        // and the video picker.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片、视频、音频选择结果回调
                List<LocalMedia> selectList = new ArrayList<>();
                selectList = PictureSelector.obtainMultipleResult(data);
                Log.e("123", "selectList.size() = " + selectList.size());
                // Single selection mode means only the first item matters. An empty result leaves
                // the current cover and video untouched.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(0);
                    // isPictureType maps the media type to an int that is compared with ofImage().
                    // An image becomes the cover, and any other type is treated as the video.
                    int type2 = PictureMimeType.isPictureType(media.getPictureType());
                    if (type2 == PictureMimeType.ofImage()) {
                        // The returned list replaces the field, so a later tap on the panel
                        // previews this selection instead of opening the picker.
                        selectListPic = selectList;
                        addVideoImage = selectListPic.get(0).getPath();
                        displayPicture(selectListPic.get(0), picImg, picDel);
                    } else {
                        selectListVid = selectList;
                        addVideoUrl = selectListVid.get(0).getPath();
                        displayPicture(selectListVid.get(0), vidImg, vidDel);
                    }
                }
                break;
        }
    }

    /**
     * 查询分类列表
     */
    private void getcategoryList() {
        // The loading dialog is dismissed in both onNext and onNetError, so it closes on success,
        // on server failure and on network error.
        showDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        // The request is sent with an empty parameter map, runs on the io scheduler and is
        // delivered on the main thread.
        RetrofitUtil.Api().commendList(RetrofitUtil.produceParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<classfiyBean>(this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {

                    }

                    @Override
                    public void onNext(classfiyBean classfiyBean) {
                        super.onNext(classfiyBean);
                        dismissDialog();
                        // The list is rebuilt only when the result is "success"; otherwise the
                        // previous list and the current choice stay as they are.
                        if (TextUtils.equals("success", classfiyBean.getResult())) {
                            mDataList = new ArrayList<>();
                            if (classfiyBean.getDate() != null
                                    && classfiyBean.getDate().size() > 0) {
                                // Copying starts at index 1, so the first server entry is never
                                // offered. For example, 5 entries give 4 choices, and a single
                                // entry gives an empty list, for which no dialog appears.
                                for (int i = 1; i < classfiyBean.getDate().size(); i++) {
                                    mDataList.add(classfiyBean
                                            .getDate().get(i));
                                }
                                showpublisharticleDialog();
                            }
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        dismissDialog();
                    }

                });

    }

    /**
     * Does nothing when there are no categories. Otherwise a new dialog is built each time from
     * the current list.
     */
    private void showpublisharticleDialog() {
        if (mDataList != null && mDataList.size() > 0) {
            mdialog = new publisharticleDialog(this, mDataList);
            mdialog.setOnItemClickListern(new publisharticleDialog.OnItemClickListern() {
                @Override
                public void onItemClick(classfiyBean.DateBean areaListBean) {
                    // Name and id are set together, which is what lets btn_next validate the
                    // category through classifyTv alone.
                    classifyTv.setText(areaListBean.getName());
                    categoryId = areaListBean.getId();
                }
            });
            mdialog.showHintDialog();
        }
    }

    /**
     * Opens PictureSelector for one item of chooseMode (image or video), pre-selecting the given
     * list, with a free 16:9 crop and compression. The result arrives in onActivityResult under
     * CHOOSE_REQUEST.
     */
    private void initPictureSelector(int chooseMode, List<LocalMedia> selectList) {
        PictureSelector.create(publishvideoActivity.this)
                .openGallery(chooseMode)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频 also
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(true)
                .compress(true)// 是否压缩 true or false
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(16, 9)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectList)// 是否传入已选图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Picks the display path from the processing state: a cut but uncompressed item shows its cut
     * path, any compressed item shows its compress path, and an untouched item shows the original.
     */
    private void displayPicture(LocalMedia media, ImageView img, ImageView del) {
        String mimeType = media.getMimeType();
        String path;
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            path = media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.getCompressPath();
        } else {
            // 原图
            path = media.getPath();
        }
        // Logs the compressed size in KB using integer division. For example, 204800 bytes is
        // logged as "200k".
        if (media.isCompressed()) {
            Log.i("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
            Log.i("压缩地址::", media.getCompressPath());
        }
        Log.i("原图地址::", media.getPath());
        int pictureType = PictureMimeType.isPictureType(media.getPictureType());
        if (media.isCut()) {
            Log.i("裁剪地址::", media.getCutPath());
        }
        // centerCrop fills the thumbnail, and the ALL strategy caches both the source and the
        // transformed image on disk.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);//diskCacheStrategy为硬盘缓存全部样式的图片
        Log.e("123", "path = " + path);
        Glide.with(this)
                .load(path)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The delete icon appears only after a successful load, and a failed load
                        // leaves it as it was. Returning false in both callbacks lets Glide place
                        // the drawable, or its error handling, into img as usual.
                        del.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(img);
    }

    /**
     * pictureToVideo classifies the first item's type: 1 previews the whole list as images, 2
     * plays the video and 3 plays the audio. Any other value does nothing.
     */
    private void pictureControl(List<LocalMedia> selectList) {
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(0);
            String pictureType = media.getPictureType();
            int mediaType = PictureMimeType.pictureToVideo(pictureType);
            switch (mediaType) {
                case 1:
                    // 预览图片
                    PictureSelector.create(publishvideoActivity.this).externalPicturePreview(0, selectList);
                    break;
                case 2:
                    // 预览视频
                    PictureSelector.create(publishvideoActivity.this).externalPictureVideo(media.getPath());
                    break;
                case 3:
                    // 预览音频
                    PictureSelector.create(publishvideoActivity.this).externalPictureAudio(media.getPath());
                    break;

            }
        }
    }

    private void initListener() {
        // linVideo handles the cover image: it opens the image picker when no cover is chosen and
        // previews the cover otherwise.
        linVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListPic.size() == 0) {
                    initPictureSelector(PictureMimeType.ofImage(), selectListPic);
                } else {
                    pictureControl(selectListPic);
                }
            }
        });
        // linBig handles the video: it opens the video picker when no video is chosen and plays
        // the video otherwise.
        linBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListVid.size() == 0) {
                    initPictureSelector(PictureMimeType.ofVideo(), selectListVid);
                } else {
                    pictureControl(selectListVid);
                }
            }
        });
        // Clearing both the list and addVideoImage means the next panel tap opens the picker and
        // btn_next asks for a cover again. The placeholder drawable is restored and the icon
        // hidden.
        picDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListPic.clear();
                addVideoImage = null;
                picImg.setImageResource(R.drawable.publish_big);
                picDel.setVisibility(View.GONE);
            }
        });
        vidDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the video the same way the cover reset does, so both the picker and the
                // btn_next check start over.
                selectListVid.clear();
                addVideoUrl = null;
                vidImg.setImageResource(R.drawable.publish_video);
                vidDel.setVisibility(View.GONE);
            }
        });
    }
}
