/*
 * Collects the opening part of an article post and hands it to RichEditorActivity as a
 * publisharticleBean. The screen has two picture modes chosen by the string field type: "0"
 * gathers three pictures in a grid, and "1" gathers one large picture. The intent extra "flag"
 * decides which layout block starts visible. Picture taps go through controlSelectDialog, which
 * opens either a camera/album chooser or a preview screen, and onActivityResult merges what comes
 * back into selImageList1 or selImageList2 and its adapter. The category comes from a server list
 * shown in publisharticleDialog, and the province and city come from AddressDialog; the next
 * button checks all of these before building the bean.
 */
package com.alvalix.fingerlife.ui.jp.wasabeef;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.alvalix.fingerlife.ui.jp.wasabeef.richeditor.publisharticleBean;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;
import com.alvalix.fingerlife.view.ImagePickerAdapter;
import com.alvalix.fingerlife.view.newImagePickerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * linMore holds the three small picture slots and linBig the single large one; which of them is
 * shown follows both the launch flag and the pictures currently held.
 */
public class publisharticleActivity extends BaseActivity {


    @BindView(R.id.classify_tv)
    TextView classifyTv;
    @BindView(R.id.head_fragment)
    LinearLayout headFragment;
    @BindView(R.id.title_edit)
    EditText titleEdit;
    @BindView(R.id.description_edit)
    EditText descriptionEdit;
    @BindView(R.id.img_one)
    ImageView ImgOne;
    @BindView(R.id.img_two)
    ImageView ImgTwo;
    @BindView(R.id.img_three)
    ImageView ImgThree;
    @BindView(R.id.lin_more)
    LinearLayout linMore;
    @BindView(R.id.img_four)
    ImageView ImgFour;
    @BindView(R.id.lin_big)
    LinearLayout linBig;
    @BindView(R.id.micro_shouji_et)
    TextView microShoujiEt;
    @BindView(R.id.jiedan_area)
    RelativeLayout jiedanArea;
    @BindView(R.id.btn_next)
    Button Btn_next;
    @BindView(R.id.serviceMoneySw)
    Switch s_witch;
    @BindView(R.id.gasolineCouponPicRecycler)
    RecyclerView gasolineCouponPicRecycler;
    @BindView(R.id.gasolinePicRecycler)
    RecyclerView gasolinePicRecycler;
    @BindView(R.id.unGasolinePicRecycler)
    RecyclerView unGasolinePicRecycler;
    @BindView(R.id.lin_video)
    LinearLayout linVideo;

    private BaseActivity mActivity;
    private ArrayList<ImageItem> selImageList = new ArrayList<>(); //当前选择的所有图片（上传）
    /**
     * Pictures for type "0", shown by adapter1 in unGasolinePicRecycler; the next button needs at
     * least three of them.
     */
    private ArrayList<ImageItem> selImageList1 = new ArrayList<>(); //当前选择的所有图片
    /**
     * Picture for type "1", shown by adapter2; only its first entry is sent on.
     */
    private ArrayList<ImageItem> selImageList2 = new ArrayList<>(); //当前选择的所有图片

    /**
     * Cap for the three-picture mode; the picker limit for each pick is this minus the pictures
     * already held, so with one held the next pick allows 2.
     */
    private int maxImgCount = 3;               //允许选择图片最大数
    /**
     * Cap for the single-picture mode, so a pick from an empty list allows 1 and a pick with one
     * held allows 0.
     */
    private int maxImgCount2 = 1;               //允许选择图片最大数

    private String hasHeader;
    /**
     * Filled from AddressDialog's JSON; optString gives an empty string for a missing key, which
     * the next-button check treats as no city chosen.
     */
    private String cityId;
    private String proId;
    /**
     * Id of the category picked in publisharticleDialog; the next button validates the category
     * text view, not this field.
     */
    private String categoryId;
    private String token;
    /**
     * Request code for the picker grid; its results arrive with RESULT_CODE_ITEMS and are appended
     * to the list chosen by type.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Request code for the preview/delete screen, answered with RESULT_CODE_BACK.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Request code used when starting RichEditorActivity; onActivityResult has no branch for it,
     * though the visibility update there still runs.
     */
    public static final int REQUESTCODE_CHANGE = 17;
    /**
     * Position sentinel: controlSelectDialog treats it as an add request and any other value as an
     * adapter index to preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    private List<String> qnList = new ArrayList<>();
    private ArrayList<ImageItem> images1 = new ArrayList<>();
    private ArrayList<ImageItem> images2 = new ArrayList<>();
    private AddressDialog addrDialog = null;    //地址选择器
    /**
     * Sent as the bean's canShare: "1" while the switch is on, and "0" otherwise, including when
     * the switch is never touched.
     */
    private String canShare = "0";
    /**
     * Launch extra "flag": "1" shows the three-slot block, "3" the large-picture block, and any
     * other value or none leaves the layout as inflated.
     */
    private String Flag;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
        mActivity = this;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_publisharticle);
        ButterKnife.bind(this);
        setToolbar("发布文章", null);
        Flag = getIntent().getStringExtra("flag");
        if (!TextUtils.isEmpty(Flag)) {
            switch (Flag) {
                case "1":
                    linMore.setVisibility(View.VISIBLE);
                    linBig.setVisibility(View.GONE);
                    linVideo.setVisibility(View.GONE);
                    break;
                case "3":
                    linMore.setVisibility(View.GONE);
                    linBig.setVisibility(View.VISIBLE);
                    linVideo.setVisibility(View.GONE);
                    break;
            }
        }


        // Mirrors the switch into canShare on each change so the next button can read it without
        // querying the view.
        s_witch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //开启
                    canShare = "1";
                } else {
                    canShare = "0";
                }
            }
        });
        // The selection limit set inside is rewritten before every pick in controlSelectDialog, so
        // the value set there is only a starting default.
        initImagePicker();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void setOthers() {

        // The address dialog reports its choice as a JSON string; the listener fills the city text
        // and the ids, and closes the dialog whether or not parsing succeeds.
        addrDialog = new AddressDialog(this);
        addrDialog.setLinstener(new OngetTimesLinstener() {
            @Override
            public void getString(String str) {
                try {
                    // A malformed string throws JSONException, which leaves proId and cityId as
                    // they were.
                    JSONObject obj = new JSONObject(str);

                    if (obj != null) {
                        String address = obj.optString("address");
                        microShoujiEt.setText(address);
                        proId = obj.optString("proId");
                        cityId = obj.optString("cityId");
                    }
                    addrDialog.dismiss();

                } catch (JSONException e) {
                    addrDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });


        // Tapping a grid cell sets type "0" before passing the cell's position, so the preview or
        // picker that opens acts on selImageList1.
        adapter1 = new newImagePickerAdapter(this, selImageList1, maxImgCount);
        adapter1.setOnItemClickListener(new newImagePickerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                type = "0";
                controlSelectDialog(position);
            }
        });
        // Three columns match the three-picture cap, so a full selection fits in one row.
        unGasolinePicRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        unGasolinePicRecycler.setHasFixedSize(true);
        unGasolinePicRecycler.setAdapter(adapter1);


        // Same wiring for the single-picture list, with type "1" and a cap of one.
        adapter2 = new ImagePickerAdapter(this, selImageList2, maxImgCount2);
        adapter2.setOnItemClickListener(new ImagePickerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                type = "1";
                controlSelectDialog(position);

            }
        });
        gasolinePicRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        gasolinePicRecycler.setHasFixedSize(true);
        gasolinePicRecycler.setAdapter(adapter2);
    }

    //初始化图片选择器
    private void initImagePicker() {
        // getInstance returns a shared picker, so these settings stay in effect for later picks
        // made from this screen.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE_ITEMS is the picker's normal return and appends the new images.
        // RESULT_CODE_BACK comes back from the preview/delete screen and replaces the whole list,
        // because the user may have removed some.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // Both branches also check requestCode, so a result code arriving from a different
            // request leaves the lists untouched.
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                if (TextUtils.equals(type, "0")) {
                    // The picker returns only the newly chosen items, so they are appended to what
                    // the list already holds; with one picture held and two picked, selImageList1
                    // ends with three.
                    images1 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images1 != null) {
                        selImageList1.addAll(images1);
                        adapter1.setImages(selImageList1);
                    }
                } else if (TextUtils.equals(type, "1")) {
                    images2 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images2 != null) {
                        selImageList2.addAll(images2);
                        adapter2.setImages(selImageList2);
                        // Keeps the first chosen path for the large picture; the next button reads
                        // it again from selImageList2 before sending.
                        addImgUrloOriginal2 = selImageList2.get(0).path;

                    }
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) { //预览界面返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                if (TextUtils.equals(type, "0")) {
                    images1 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                    if (images1 != null) {
                        selImageList1.clear();
                        selImageList1.addAll(images1);
                        adapter1.setImages(selImageList1);
                    }
                } else if (TextUtils.equals(type, "1")) {
                    images2 = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                    if (images2 != null) {
                        selImageList2.clear();
                        selImageList2.addAll(images2);
                        adapter2.setImages(selImageList2);
                    }
                }
            }
        }

        // Runs for every result, whatever its request or result code, and decides by type alone:
        // any picture in the three-picture list swaps the empty slots in linMore for the grid, and
        // an empty list swaps them back.
        if (TextUtils.equals("0", type)) {
            if (selImageList1.size() > 0) {
                unGasolinePicRecycler.setVisibility(View.VISIBLE);
                linMore.setVisibility(View.GONE);
            } else {
                unGasolinePicRecycler.setVisibility(View.GONE);
                linMore.setVisibility(View.VISIBLE);

            }
        }
        if (TextUtils.equals("1", type)) {
            if (selImageList2.size() > 0) {
                // In the single-picture mode the grid stays hidden in both branches; the chosen
                // picture is drawn into ImgFour inside linBig instead.
                gasolinePicRecycler.setVisibility(View.GONE);
                linBig.setVisibility(View.VISIBLE);
                // centerCrop fills the fixed image view, and DiskCacheStrategy.ALL keeps both the
                // source and the transformed result on disk, so a repeated load of the same path
                // can come from the cache.
                RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(this).load(selImageList2.get(0).path).apply(options).
                        listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false from both callbacks lets Glide go on to put the
                                // result or the failure into the target itself.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).
                        into(ImgFour);
            } else {
                gasolinePicRecycler.setVisibility(View.GONE);
                linBig.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * "0" selects the three-picture list and "1" the single picture; each tap sets it before a
     * dialog opens, and the result handler and next button read it, so it must still be current
     * when a picker returns. It is null until the first tap.
     */
    private String type;
    private ImagePickerAdapter adapter2;
    private newImagePickerAdapter adapter1;
    private String addImgUrloOriginal2;
    private String addImgUrloOriginal3;
    private String addImgUrloOriginal4;
    private String addImgUrloOriginal5;
    private String showType;

    /**
     * The picture taps set type before opening the chooser, so the later result lands in the
     * matching list.
     */
    @OnClick({R.id.head_fragment, R.id.btn_next, R.id.lin_big, R.id.img_two, R.id.img_three, R.id.img_one, R.id.jiedan_area, R.id.lin_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.head_fragment:
                // Loads categories from the server each time the header is tapped.
                getcategoryList();
                break;
            case R.id.lin_big:
                type = "1";
                // IMAGE_ITEM_ADD makes these taps always open the camera/album chooser rather
                // than a preview.
                controlSelectDialog(IMAGE_ITEM_ADD);
                break;
            case R.id.img_one:
                type = "0";
                controlSelectDialog(IMAGE_ITEM_ADD);
                break;
            case R.id.img_two:
                type = "0";
                controlSelectDialog(IMAGE_ITEM_ADD);
                break;
            case R.id.img_three:
                type = "0";
                controlSelectDialog(IMAGE_ITEM_ADD);
                break;
            case R.id.lin_video:
                // This tap leaves type as it was, so the pick goes to whichever list the last tap
                // chose.
                controlSelectDialog(IMAGE_ITEM_ADD);
                break;
            case R.id.jiedan_area:
                addrDialog.showDialogForTiems();
                break;
            case R.id.btn_next:


                // Checks run in a fixed order and stop at the first failure with a toast:
                // pictures, category, title, description, then region.
                if (TextUtils.equals("0", type)) {
                    // Indexes 0 to 2 are read below, so this check keeps those reads in range.
                    if (selImageList1 == null || selImageList1.size() < 3) {
                        Utils.toastError(this, "请上传3张图片");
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
                    // The three paths go into fields 3, 4 and 5 of the bean in list order.
                    addImgUrloOriginal3 = selImageList1.get(0).path;
                    addImgUrloOriginal4 = selImageList1.get(1).path;
                    addImgUrloOriginal5 = selImageList1.get(2).path;

                    publisharticleBean bean = new publisharticleBean();


                    bean.setAddImgUrloOriginal3(addImgUrloOriginal3);
                    bean.setAddImgUrloOriginal4(addImgUrloOriginal4);
                    bean.setAddImgUrloOriginal5(addImgUrloOriginal5);
                    bean.setCategoryId(categoryId);
                    bean.setTitle(titleEdit.getText().toString());
                    bean.setDescription(descriptionEdit.getText().toString());
                    bean.setCityId(cityId);
                    bean.setProvinceId(proId);
                    bean.setCanShare(canShare);
                    // showType "3" marks the three-picture layout and "2" the single-picture one
                    // below; hasHeader is sent as "0" in both.
                    bean.setShowType("3");
                    bean.setHasHeader("0");

                    Intent intent = new Intent(this, RichEditorActivity.class);
                    intent.putExtra("publishbean", bean);
                    startActivityForResult(intent, REQUESTCODE_CHANGE);

                    return;
                }

                if (TextUtils.equals("1", type)) {
                    // One picture is needed because index 0 is read below.
                    if (selImageList2 == null || selImageList2.size() < 1) {
                        Utils.toastError(this, "请上传图片");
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


                    // Read again from the list so the bean carries the picture held now, after any
                    // preview edits.
                    addImgUrloOriginal2 = selImageList2.get(0).path;
                    publisharticleBean bean = new publisharticleBean();
                    bean.setAddImgUrloOriginal2(addImgUrloOriginal2);
                    bean.setCategoryId(categoryId);
                    bean.setTitle(titleEdit.getText().toString());
                    bean.setDescription(descriptionEdit.getText().toString());
                    bean.setCityId(cityId);
                    bean.setProvinceId(proId);
                    bean.setCanShare(canShare);
                    bean.setShowType("2");
                    bean.setHasHeader("0");

                    Intent intent = new Intent(this, RichEditorActivity.class);
                    intent.putExtra("publishbean", bean);
                    startActivityForResult(intent, REQUESTCODE_CHANGE);


                }
                // When type is still null, neither block runs and the tap does nothing.
                break;

        }
    }


    /**
     * Builds the chooser dialog and shows it only while the activity is not finishing; the dialog
     * object is returned either way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * position is IMAGE_ITEM_ADD for add taps and an adapter index otherwise; type must already
     * name the target list, because both branches read it.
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
                        // Both entries set the picker's limit to the room left before launching;
                        // for type "0" with two pictures held, the limit is 3 - 2 = 1.
                        switch (position) {
                            case 0: // 直接调起相机
                                //打开选择,本次允许选择的数量
                                if (TextUtils.equals(type, "0")) {
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList1.size());
                                }else if (TextUtils.equals(type, "1")) {
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount2 - selImageList2.size());
                                }
                                Intent intent = new Intent(publisharticleActivity.this, ImageGridActivity.class);
                                // This extra asks ImageGridActivity to open the camera directly;
                                // the album entry omits it and shows the grid.
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                // Both entries use REQUEST_CODE_SELECT, so onActivityResult
                                // handles camera and album picks the same way.
                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                                break;
                            case 1:
                                //打开选择,本次允许选择的数量
                                if (TextUtils.equals(type, "0")) {
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList1.size());
                                }else if (TextUtils.equals(type, "1")) {
                                    ImagePicker.getInstance().setSelectLimit(maxImgCount2 - selImageList2.size());
                                }
                                Intent intent1 = new Intent(publisharticleActivity.this, ImageGridActivity.class);
                                startActivityForResult(intent1, REQUEST_CODE_SELECT);
                                break;

                        }
                    }
                }, names);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                if (TextUtils.equals(type, "0")) {
                    // The preview gets the adapter's current list. The edited result comes back
                    // with RESULT_CODE_BACK and replaces the matching list.
                    intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter1.getImages());
                }else if (TextUtils.equals(type, "1")) {
                    intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter2.getImages());
                }
                // The tapped index tells the preview which picture to open first.
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }


    /**
     * 获取主分类
     */
    private List<classfiyBean.DateBean> mDataList;

    /**
     * Fetches categories on an io thread, handles the reply on the main thread, and then opens the
     * category chooser.
     */
    private void getcategoryList() {
        // The dialog opened here is dismissed in both onNext and onNetError.
        showDialog();
        HashMap<String, String> map = new HashMap<>();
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

                        // Only a "success" result fills the list; any other result leaves
                        // mDataList as it was and opens nothing.
                        if (TextUtils.equals("success", classfiyBean.getResult())) {

                            // Rebuilt on each successful fetch, so repeated header taps do not
                            // pile up duplicate entries.
                            mDataList = new ArrayList();
                            if (classfiyBean.getDate() != null && classfiyBean.getDate().size() > 0) {
                                // Copying starts at index 1, so the first returned category is
                                // never offered; a reply with four entries gives three choices,
                                // and a reply with one entry gives an empty list.
                                for (int i = 1; i < (classfiyBean.getDate().size()); i++) {
                                    mDataList.add(classfiyBean.getDate().get(i));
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
     * A new dialog replaces this one on each fetch that returns entries.
     */
    private publisharticleDialog mdialog;


    /**
     * Shows nothing when the list is empty, which happens when the server returns only the entry
     * that the copy loop skips.
     */
    private void showpublisharticleDialog() {
        if (mDataList != null && mDataList.size() > 0) {
            mdialog = new publisharticleDialog(mActivity, mDataList);
            mdialog.setOnItemClickListern(new publisharticleDialog.OnItemClickListern() {
                @Override
                public void onItemClick(classfiyBean.DateBean areaListBean) {
                    // The visible name is what the next button validates; categoryId is what goes
                    // into the bean.
                    classifyTv.setText(areaListBean.getName());
                    categoryId = areaListBean.getId();

                }
            });
            mdialog.showHintDialog();
        }
    }


}
