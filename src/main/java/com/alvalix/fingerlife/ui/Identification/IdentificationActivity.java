/*
 * Runs a real-name verification screen where the user enters a name and ID number, picks a
 * province and city, and supplies two single-image photo slots. Taps on either slot set index,
 * then controlSelectDialog opens the ImagePicker camera or album. onActivityResult stages the
 * result in selImageList (slot 2 also gets a copy in selImageList2), then gettoken fetches an
 * upload token and postPhoto uploads the file through the Qiniu UploadManager, storing the
 * returned key in idCardPhoto or pictureWithIdCard. The submit button checks the five inputs in
 * order and only then calls CertificationAudit with the logged-in user's id.
 */
package com.alvalix.fingerlife.ui.Identification;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.AddressDialog;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.OngetTimesLinstener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.Identification.Follow.CertificationAudit;
import com.alvalix.fingerlife.ui.Identification.Follow.Gettoken;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;
import com.alvalix.fingerlife.view.ImagePickerAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IdentificationActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {
    /**
     * Position meaning "add a picture" rather than a tap on an existing image; onViewClicked
     * passes it directly for both add-picture layouts, and any other position opens the preview in
     * controlSelectDialog.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * onActivityResult acts on this code only when the result is ImagePicker.RESULT_CODE_ITEMS,
     * and on REQUEST_CODE_PREVIEW only when it is RESULT_CODE_BACK.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    @BindView(R.id.micro_name_et)
    EditText microNameEt;
    @BindView(R.id.micro_shenfen_tv)
    TextView microShenfenTv;
    @BindView(R.id.micro_mima_et)
    EditText microMimaEt;
    @BindView(R.id.micro_shouji_tv)
    TextView microShoujiTv;
    @BindView(R.id.micro_shouji_et)
    TextView microShoujiEt;
    @BindView(R.id.jiedan_area)
    RelativeLayout jiedanArea;
    @BindView(R.id.certificationRv)
    RecyclerView certificationRv;
    @BindView(R.id.failureAddPicLinear)
    LinearLayout appraiseAddPictureLinear;
    @BindView(R.id.certificationRv2)
    RecyclerView certificationRv2;
    @BindView(R.id.failureAddPicLinear2)
    LinearLayout appraiseAddPictureLinear2;
    @BindView(R.id.micro_info_next)
    Button microInfoNext;
    /**
     * Holds the last list returned by the picker or preview; the album launch passes it back as
     * EXTRAS_IMAGES so the grid opens with that selection.
     */
    private ArrayList<ImageItem> images = new ArrayList<>();

    private ImagePickerAdapter adapter, adapter2;
    /**
     * Shared by both adapters and the picker's select limit, so each slot shows at most one image
     * and the crop settings in initImagePicker apply, since cropping only works in single
     * selection.
     */
    private int maxImgCount = 1;               //允许选择图片最大数
    /**
     * Staging list for both slots: every picker or preview return clears and refills it, whichever
     * slot is active, and it backs adapter for slot 1.
     */
    private ArrayList<ImageItem> selImageList;
    /**
     * Replaced by a fresh copy of selImageList rather than edited in place, so adapter2 only shows
     * a change after setImages is called with the new list.
     */
    private ArrayList<ImageItem> selImageList2;
    private ArrayList<ImageItem> allImageList; //当前的选中的所有图片集合

    /**
     * Upload token from gettoken, handed to postPhoto for the Qiniu put.
     */
    private String token;
    private BaseActivity mActivity;
    /**
     * Message codes handled by mHandler; postPhoto sends Dialog_show before each upload.
     */
    private final static int Dialog_diss = 0x11; // Dialog隐藏
    private final static int Dialog_show = 0x12; // Dialog 显示

    /**
     * Upload keys for the two slots; set only by a successful upload and reset to "" when a slot
     * is emptied, and submission is refused while either is empty.
     */
    private String pictureWithIdCard, idCardPhoto;
    /**
     * Which image slot is active: 1 is the ID card front, 2 is the hand-held photo. It is set by
     * the add-picture clicks and image taps and read after the picker returns.
     */
    private int index;
    /**
     * Filled from the address dialog's JSON; proId and cityId are sent with the audit request.
     */
    private String proId, cityId, proName, cityName;
    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
        mActivity = this;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_identification);
        // Binding must come before initWidget, which uses certificationRv and certificationRv2
        // straight away.
        ButterKnife.bind(this);
        setToolbar("实名认证",null);
        initWidget();
        initImagePicker();
    }

    @Override
    public void setListener() {

    }
    private AddressDialog addrDialog = null;
    @Override
    public void setOthers() {
        // Clicks on jiedan_area call addrDialog, which stays null until this runs.
        addrDialog = new AddressDialog(this);
        addrDialog.setLinstener(new OngetTimesLinstener() {
            @Override
            public void getString(String time) {
                try {
                    // The callback string is JSON with address, proId, cityId, proName and
                    // cityName; optString gives "" for any missing key.
                    JSONObject obj = new JSONObject(time);
                    if(obj !=null){
                        String address = obj.optString("address");
                        microShoujiEt.setText(address);
                        proId = obj.optString("proId");
                        cityId = obj.optString("cityId");
                        proName = obj.optString("proName");
                        cityName = obj.optString("cityName");
                    }
                    // The dialog is dismissed both on success and on a parse error; after an error
                    // the earlier address and ids stay as they were.
                    addrDialog.dismiss();
                } catch (JSONException e) {
                    addrDialog.dismiss();
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 初始化两个图片列表
     */
    private void initWidget() {
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        // Both adapters report taps to onItemClick, which tells the slots apart by walking up from
        // the tapped view.
        adapter.setOnItemClickListener(this);
        certificationRv.setLayoutManager(new GridLayoutManager(this, 1));
        certificationRv.setHasFixedSize(true);
        certificationRv.setAdapter(adapter);

        selImageList2 = new ArrayList<>();
        adapter2 = new ImagePickerAdapter(this, selImageList2, maxImgCount);
        adapter2.setOnItemClickListener(this);
        certificationRv2.setLayoutManager(new GridLayoutManager(this, 1));
        certificationRv2.setHasFixedSize(true);
        certificationRv2.setAdapter(adapter2);
    }

    /**
     * 获取凭证
     */
    private void gettoken() {
        showDialog();
        RetrofitUtil.Api2()
                .gettoken(RetrofitUtil.produceParams(null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Gettoken>(IdentificationActivity.this) {

                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        LLog.w("response", response + "");
                    }

                    @Override
                    public void onNext(Gettoken gettoken) {
                        super.onNext(gettoken);
                        // Only code "0" goes on to upload; index 1 uploads selImageList, and any
                        // other value uploads selImageList2, which onActivityResult has just set
                        // to a copy of selImageList.
                        if (gettoken.getCode().equals("0")) {
                            token = gettoken.getToken();
                            if(index == 1){
                                postPhoto(token,1,selImageList);
                            }else {
                                postPhoto(token,2,selImageList2);
                            }
                        }
                    }
                });

    }

    private void initImagePicker() {
        // ImagePicker is a shared singleton, so these settings hold for every picker opened here;
        // the select limit is set to maxImgCount again before each launch.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    /**
     * Dialog弹出框
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        // The dialog is only shown while the activity is not finishing, but it is returned either
        // way.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 点击图片
     *
     * @param position 位置
     */
    private void controlSelectDialog(int position) {
        // IMAGE_ITEM_ADD shows a camera or album choice; any other position previews the active
        // slot's images starting at that position.
        switch (position) {
            case IMAGE_ITEM_ADD:
                List<String> names = new ArrayList<>();
                names.add("拍照");
                names.add("相册");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This position is the item picked in the dialog (0 camera, 1 album), not
                        // the outer image position.
                        switch (position) {
                            case 0: // 直接调起相机
                                //打开选择,本次允许选择的数量
                                selImageList.clear();
                                ImagePicker.getInstance().setSelectLimit(maxImgCount);
                                Intent intent = new Intent(IdentificationActivity.this, ImageGridActivity.class);
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                                startActivityForResult(intent, REQUEST_CODE_SELECT);
                                break;
                            case 1:
                                selImageList.clear();
                                ImagePicker.getInstance().setSelectLimit(maxImgCount);
                                Intent intent1 = new Intent(IdentificationActivity.this, ImageGridActivity.class);
                                intent1.putExtra(ImageGridActivity.EXTRAS_IMAGES, images);
                                startActivityForResult(intent1, REQUEST_CODE_SELECT);
                                break;
                            default:
                                break;
                        }
                    }
                }, names);
                break;
            default:
                // The preview lists the images of the slot chosen by index: adapter for 1,
                // adapter2 for anything else.
                if(index == 1 ){
                    Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                    intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                    intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                    intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                    startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                }else {
                    Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                    intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter2.getImages());
                    intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                    intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                    startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                }
                break;
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // If the view sits in neither RecyclerView, index keeps its earlier value.
        if (isInView(view, certificationRv)) {
            index = 1;
        } else if (isInView(view, certificationRv2)) {
            index = 2;
        }
        controlSelectDialog(position);
    }

    /**
     * Walks the parent chain from the view's parent up to the root, returning true at the first
     * ancestor that is the container; the view itself is never compared, so passing the container
     * as view gives false unless it is nested in itself.
     */
    private boolean isInView(View view, View container) {
        ViewParent p = view.getParent();
        while (p != null) {
            if (p == container) return true;
            p = p.getParent();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image is only staged here and the upload starts; the slot's adapter is
        // refreshed in the upload completion, so the thumbnail appears only after the upload
        // succeeds.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    if(index != 1){
                        // Slot 2 keeps its own copy of the selection, so later clears of
                        // selImageList do not empty slot 2's list.
                        selImageList2 = new ArrayList<>(selImageList);
                    }
                   gettoken();
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    if(index == 1){
                        adapter.setImages(selImageList);
                    }else {
                        selImageList2 = new ArrayList<>(selImageList);
                        adapter2.setImages(selImageList2);
                    }
                }
            }
        }
        // Visibility follows the list size: with an image the list shows and the add layout hides.
        // If the preview deletes the only slot 1 image, the list comes back empty, idCardPhoto
        // becomes "" and submit stops with the front-photo prompt.
        if(index == 1){
            if(selImageList.size() > 0){
                appraiseAddPictureLinear.setVisibility(View.GONE);
                certificationRv.setVisibility(View.VISIBLE);
            }else {
                idCardPhoto = "";
                appraiseAddPictureLinear.setVisibility(View.VISIBLE);
                certificationRv.setVisibility(View.GONE);
            }
        }else if(index == 2){
            if(selImageList2.size() > 0){
                appraiseAddPictureLinear2.setVisibility(View.GONE);
                certificationRv2.setVisibility(View.VISIBLE);
            }else {
                pictureWithIdCard = "";
                appraiseAddPictureLinear2.setVisibility(View.VISIBLE);
                certificationRv2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 上传图片
     */
    private void postPhoto(final String token, final int index, ArrayList<ImageItem> datas) {
        // One UploadManager serves the whole call. With maxImgCount at 1 the loop runs once per
        // pick; with more items each completion would overwrite the slot's key, so the last upload
        // to finish would win.
        showDialog();
        if (datas != null && datas.size() > 0) {
            final UploadManager uploadManager = new UploadManager();
            if (datas != null && datas.size() > 0) {
                for (ImageItem info : datas) {
                    final File file = new File(info.path);
                    // The key is the date and time down to milliseconds, then one random digit
                    // 0-9. For example, "DJB" + "20240101103005123" + "7" + ".jpg" gives
                    // "DJB202401011030051237.jpg". Two uploads in the same
                    // millisecond have a one in ten chance of colliding.
                    SimpleDateFormat t = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    final String key = "DJB" + t.format(new Date()) + new Random().nextInt(10) + ".jpg";
                    LLog.w("file =", info.path);
                    LLog.w("key =", key);
                    // Goes through mHandler so the progress dialog is shown by the handler's
                    // message processing, via showDialog2.
                    mHandler.sendEmptyMessage(Dialog_show);
                    // The trailing null passes no upload options to the Qiniu put; the result
                    // arrives in complete with the stored key.
                    uploadManager.put(file, key, token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info,
                                                     JSONObject res) {
                                    LLog.w("responseInfo", info.toString());
                                    // res包含hash、key等信息，具体字段取决于上传策略的设置
                                    LLog.w("responseInfo.isOK()", "responseInfo.isOK() =" + info.isOK());
                                    // On success the returned key is recorded and the slot's
                                    // adapter refreshed; on failure the slot's key is left
                                    // unchanged and an upload-failed toast is shown.
                                    if (info.isOK()) {
                                        dismissDialog();
                                        // This index is the final parameter captured when the
                                        // upload began, so tapping the other slot meanwhile does
                                        // not redirect where this key is stored.
                                        if (index == 1) {
                                            idCardPhoto = key;
                                            adapter.setImages(selImageList);
                                        } else if(index==2){
                                            pictureWithIdCard = key;
                                            selImageList2 = new ArrayList<>(selImageList);
                                            adapter2.setImages(selImageList2);
                                        }

                                    } else {
                                        dismissDialog();
                                        Utils.toastError(IdentificationActivity.this, "上传失败");
                                    }
                                }
                            }, null);
                }
            }
        }
    }

    /**
     * 认证审核
     */
    private void CertificationAudit(String RealName, String IdEntity, String ProvinceId, String CityId,
                                    String IdCardPhoto, String PictureWithIdCard, String UserInfoId) {
        // Sends the form fields under fixed keys; only a code of 0 shows the server message,
        // broadcasts the refresh event and closes the screen, and any other code leaves the form
        // open.
        showDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("realName", RealName);
        map.put("idEntity", IdEntity);
        map.put("provinceId", ProvinceId);
        map.put("cityId", CityId);
        map.put("idCardPhoto", IdCardPhoto);
        map.put("pictureWithIdCard", PictureWithIdCard);
        map.put("userInfoId", UserInfoId);
        RetrofitUtil.Api2()
                .putCertificationAudit(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CertificationAudit>(this) {
                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                    }
                    @Override
                    public void onNext(CertificationAudit certificationAudit) {
                        super.onNext(certificationAudit);
                        if (certificationAudit.getCode() == 0) {
                            Utils.toastError(IdentificationActivity.this, certificationAudit.getMsg());
                            // The event is a plain String, so subscribers must match this exact
                            // text.
                            EventBus.getDefault().post("com.ctrl.refresh_mine");
                            finish();
                        }
                    }
                });
    }

    //开启handler进行消息传递
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Dialog_diss:
                    dismissDialog();
                    break;
                case Dialog_show:
                    showDialog2();
                    break;
            }
        }
    };

    /**
     * The add-picture layouts set index before opening the picker choice so the result lands in
     * the right slot; the next button checks fields in order and reports only the first missing
     * one.
     */
    @OnClick({R.id.failureAddPicLinear, R.id.jiedan_area, R.id.failureAddPicLinear2, R.id.micro_info_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.failureAddPicLinear:
                index = 1;
                controlSelectDialog(IMAGE_ITEM_ADD);
                break;
            case R.id.jiedan_area:
                addrDialog.showDialogForTiems();
                break;
            case R.id.failureAddPicLinear2:
                index = 2;
                controlSelectDialog(IMAGE_ITEM_ADD);
                break;
            case R.id.micro_info_next:
                // The name is checked after Utils.replaceBlank, but the unchanged text is what
                // gets sent; the ID number is checked as typed.
                if(TextUtils.isEmpty(Utils.replaceBlank(microNameEt.getText().toString()))){
                    Utils.toastError(this,"请输入真实姓名");
                }else if(TextUtils.isEmpty(microMimaEt.getText().toString())){
                    Utils.toastError(this,"请输入真实身份证号");
                }else if(TextUtils.isEmpty(microShoujiEt.getText().toString())){
                    Utils.toastError(this,"请选择城市");
                }else if(TextUtils.isEmpty(idCardPhoto)){
                    Utils.toastError(this,"请上传身份证正面照片");
                }else if(TextUtils.isEmpty(pictureWithIdCard)){
                    Utils.toastError(this,"请上传手持身份证照片");
                }else {
                    // The user id comes from the stored login and is sent as userInfoId.
                    UserInfo info = Utils.getUserLogin(this);
                    CertificationAudit(microNameEt.getText().toString(),microMimaEt.getText().toString(),proId,cityId,
                            idCardPhoto,pictureWithIdCard,info.getUserId());
                }
                break;
        }
    }
}
