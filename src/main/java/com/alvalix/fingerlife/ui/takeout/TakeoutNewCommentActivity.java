/*
 * Lets a user rate an order and send a review with optional tags and up to three photos. The
 * order, type codes and tag lists come from the launching Intent. initView fills the header and
 * relabels the screen by type, and two RatingBars drive the goods and delivery tag panels. Each
 * rating change maps the stars to a level from 1 to 5 and rebuilds the matching panel from the
 * beans whose alias fits that band, and the panel's select listener copies the chosen ids into
 * goodsSet or deliverySet. On submit, checkInput gates submitData, which packs levels, text, tag
 * ids and photos into one request, and onSuccess matches the echoed action to close the screen
 * with RESULT_OK.
 */
package com.alvalix.fingerlife.ui.takeout;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.apkfuns.logutils.LogUtils;
import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.DeliveryCommenBean;
import com.alvalix.fingerlife.entity.GoodsCommentBean;
import com.alvalix.fingerlife.entity.MyOrder;
import com.alvalix.fingerlife.entity.SystemModelType;
import com.alvalix.fingerlife.galleyfinal.ImageCompressUtil;
import com.alvalix.fingerlife.galleyfinal.UILImageLoader;
import com.alvalix.fingerlife.galleyfinal.UILPauseOnScrollListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpResponse so the request handler reports back through onSuccess, onFailure and
 * dataError here, and View.OnClickListener for the three photo slots and their delete buttons.
 */
public class TakeoutNewCommentActivity extends BaseActivity implements HttpResponse, View.OnClickListener {
    private TitleView titleView;
    private EditText et_content;
    private RatingBar serve_seekBar, envir_seekBar;
    private TextView speed_tv, service_TV;
    /**
     * Goods rating level: 1 to 5 once a star is set, 0 when unrated; checkInput rejects 0 for
     * every type except the Deliver value.
     */
    private int mServeLevel = 0;
    /**
     * Delivery rating level: 1 to 5 once set, -1 when unrated; submit never checks it, so -1 can
     * reach the request as is.
     */
    private int mEnvirLevel = -1;
    private Button submit_btn;
    /**
     * Type code from the "type" extra; it picks the labels in initView, the validation in
     * checkInput and the action code in submitData.
     */
    private String typeString = "";
    /**
     * Read from the "deliveryType" extra: "1" shows the delivery tag panel, "2" hides the delivery
     * section, and null or empty leaves the layout as inflated.
     */
    private String deliveryTypeString = "";
    private String id;
    private LinearLayout layout_deli;
    private TextView commcontent1, commcontent2;
    private TextView shopName, goodsName, deliverymanName, deliverymanTel;
    private ImageView high_logo;
    private MyOrder order;

    private TextView take_out_name;

    private RelativeLayout rl3;
    /**
     * Passed to GalleryFinal.openGalleryMuti; the result callback receives it but does not branch
     * on it.
     */
    private final int REQUEST_CODE_GALLERY = 1001;

    private ImageView uploadImage1, uploadImage2, uploadImage3;
    private ImageView del_up_1, del_up_2, del_up_3;
    private RelativeLayout upload_layout_1, upload_layout_2, upload_layout_3;


    private TextView taste_evaluate;
    private TagFlowLayout goodsTagFlow,deliveryTagFlow;
    private TagAdapter<GoodsCommentBean> mAdapter;
    private TagAdapter<DeliveryCommenBean> mDeliveryAdapter;
    /**
     * Replaced in initView by the "goodsList" extra, so the empty list here is only a starting
     * value; changeTags filters it by alias.
     */
    private List<GoodsCommentBean> goodsLists=new ArrayList<GoodsCommentBean>();
    /**
     * Set to an empty list in initView and filled from the "deliveryList" extra only when
     * deliveryType is "1", so changeDeliTags returns early for other types.
     */
    private List<DeliveryCommenBean> deliveryList=null;
    /**
     * Selected goods tag ids for the current band; a HashSet, so a repeated id is kept once and
     * send order follows hash order, not tap order.
     */
    Set goodsSet=new HashSet();
    Set deliverySet=new HashSet();
    /**
     * Ids of the currently shown tags, in the same order as the adapter, so a selected position
     * indexes straight into this list.
     */
    private List<String> goodsIdLists=new ArrayList<String>();
    private List<String> deliveryIdList=new ArrayList<String>();

    @Override
    public void addActivity() {
        // Registers this screen with the app-wide AppManager.
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Shared by the gallery callback, the slot layout, the delete buttons, the gallery
     * preselection in configGalleryFinal and the upload loop in submitData.
     */
    private List<PhotoInfo> mPhotoList;
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // The result replaces the whole selection rather than adding to it; the gallery is
            // opened with mPhotoList preselected, and a null result leaves the current photos
            // untouched.
            if (resultList != null) {
                if (mPhotoList == null) {
                    mPhotoList = new ArrayList<PhotoInfo>();
                } else {
                    mPhotoList.clear();
                }
                mPhotoList.addAll(resultList);
                // setMutiSelectMaxSize(3) in configGalleryFinal keeps the count inside the 0 to 3
                // cases that initUploadImageVisible lays out.
                initUploadImageVisible(mPhotoList.size());
                for (int i = 0; i < mPhotoList.size(); i++) {
                    LLog.d("", mPhotoList.get(i).getPhotoPath());
                }
            }

        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // The library's error text is shown as given, and the photo list is left as it was.
            Toast.makeText(TakeoutNewCommentActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    ThemeConfig themeConfig;
    ImageLoader imageLoader;
    PauseOnScrollListener pauseOnScrollListener;

    @Override
    public void initView() {
        // The layout must be set before any findView or findViewById call below, or every lookup
        // returns null.
        setContentView(R.layout.takeout_comment_new_activity);
        rl3 = (RelativeLayout) findView(R.id.rl1);
        commcontent1 = (TextView) findView(R.id.commentcontent1);
        commcontent2 = (TextView) findView(R.id.commentcontent2);
        speed_tv = (TextView) findView(R.id.speed_tv);
        service_TV = (TextView) findView(R.id.service_TV);
        shopName = (TextView) findViewById(R.id.mycomment_name);
        goodsName = (TextView) findViewById(R.id.mycomment_goods);
        deliverymanName = (TextView) findViewById(R.id.take_out_name);
        deliverymanTel = (TextView) findViewById(R.id.take_out_tel);
        high_logo = (ImageView) findViewById(R.id.high_logo);
        // The "order" extra is required: its getters are called right away to fill the header.
        order = (MyOrder) getIntent().getSerializableExtra("order");
        typeString = getIntent().getStringExtra("type");
        take_out_name= (TextView) findView(R.id.take_out_name);
        take_out_name.setText(order.getDelivery());
        shopName.setText(order.getTitle());
        goodsName.setText(order.getCpDetail());
        deliverymanName.setText(order.getCpDetail());
        deliverymanTel.setText(order.getCpDetail());
        // The shop logo is loaded only when the order carries a non-empty logo path; otherwise the
        // layout's default image stays.
        if (order.getLogo()!=null&&!order.getLogo().equals(""))
            ZApplication.setImage(order.getLogo(), high_logo,true,null);
        deliveryTypeString=getIntent().getStringExtra("deliveryType");
        titleView = (TitleView) findViewById(R.id.titleView);
        layout_deli = (LinearLayout) findViewById(R.id.layout_deli);
        deliveryList = new ArrayList<DeliveryCommenBean>();
        // May be null if the extra is absent; changeTags guards against that.
        goodsLists=(List<GoodsCommentBean>)getIntent().getSerializableExtra("goodsList");
        goodsTagFlow=(TagFlowLayout) findViewById(R.id.id_seal_flowlayout);
        deliveryTagFlow=(TagFlowLayout)findViewById(R.id.id_delivery_flowlayout);
        // This first adapter lists every goods tag, but the panel stays hidden until a rating is
        // chosen and changeTags swaps in a filtered adapter.
        mAdapter = new TagAdapter<GoodsCommentBean>(goodsLists)
        {
            @Override
            public View getView(FlowLayout parent, int position, GoodsCommentBean goodsCommentBean)
            {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_tag,
                        goodsTagFlow, false);
                tv.setText(goodsCommentBean.getValue());
                return tv;
            }
        };
        goodsTagFlow.setAdapter(mAdapter);
        goodsTagFlow.setVisibility(View.GONE);
        // The null or empty case is left blank on purpose in effect: the delivery section keeps
        // whatever visibility the layout gives it.
        if(deliveryTypeString==null||"".equals(deliveryTypeString)){

        }else if("2".equals(deliveryTypeString)){
            layout_deli.setVisibility(View.GONE);
        }else if("1".equals(deliveryTypeString)){
            layout_deli.setVisibility(View.VISIBLE);
            // The delivery label stays hidden until the delivery bar gets a rating.
            commcontent2.setVisibility(View.GONE);
            // Required when deliveryType is "1", since the adapter below is built straight from
            // it.
            deliveryList=(List<DeliveryCommenBean>)getIntent().getSerializableExtra("deliveryList");
            mDeliveryAdapter=new TagAdapter<DeliveryCommenBean>(deliveryList)
            {
                @Override
                public View getView(FlowLayout parent, int position,DeliveryCommenBean deliveryCommenBean)
                {
                    TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_tag,
                            deliveryTagFlow, false);
                    tv.setText(deliveryCommenBean.getValue());
                    return tv;
                }
            };
            deliveryTagFlow.setAdapter(mDeliveryAdapter);
            deliveryTagFlow.setVisibility(View.GONE);
        }
        // The goods label stays hidden until the goods bar gets a rating.
        commcontent1.setVisibility(View.GONE);
        /*********************start图片上传相关****************************************************/
        themeConfig = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(0xd3, 0x29, 0x24))
                .setTitleBarTextColor(Color.WHITE)
                .setTitleBarIconColor(Color.WHITE)
                .setFabNornalColor(Color.rgb(0xd3, 0x29, 0x24))// 添加照片颜色
                .setFabPressedColor(Color.RED)
                .setIconCamera(R.drawable.ic_action_camera)
                .setCheckNornalColor(Color.rgb(0xd2, 0xd2, 0xd2))
                .setCheckSelectedColor(Color.rgb(0xd3, 0x29, 0x24)).build(); // 选中颜色

        // The loader, pause listener and theme built here are only read later, by
        // configGalleryFinal on the first click.
        imageLoader = new UILImageLoader();
        pauseOnScrollListener = new UILPauseOnScrollListener(false, true);
        // Each slot is a tappable layout holding a preview image and a delete button;
        // initUploadImageVisible decides which ones show.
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
        // Starting with an empty list lets onClick and initUploadImageVisible call size() without
        // null checks.
        mPhotoList = new ArrayList<PhotoInfo>();
        /*********************end图片上传相关****************************************************/
        titleView.setTitleText("评价");
        taste_evaluate = (TextView) findView(R.id.taste_evaluate);
        // Only the left title button is used; setListener maps it to finish().
        titleView.getTitleButton(1).setVisibility(View.GONE);
        // Sent as the order id in the request built by submitData.
        id = getIntent().getStringExtra("orderId");
        et_content = (EditText) findViewById(R.id.comment_content);
        serve_seekBar = (RatingBar) findViewById(R.id.comment_serve_seekbar);
        envir_seekBar = (RatingBar) findViewById(R.id.comment_envir_seekbar);
        // Measures the star drawable so both bars are exactly one star tall; if decoding fails or
        // yields null, the caught exception leaves the height at 0 and the layout params
        // untouched.
        int scroeHeight = 0;
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.takeou_star_normal);
            scroeHeight = bmp.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (scroeHeight != 0) {
            ViewGroup.LayoutParams llp = serve_seekBar.getLayoutParams();
            // For example, a star bitmap 40 px tall gives both bars a height of 40 px with width
            // left to the content.
            llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            llp.height = scroeHeight;
            serve_seekBar.setLayoutParams(llp);

            ViewGroup.LayoutParams llp1 = envir_seekBar.getLayoutParams();
            llp1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            llp1.height = scroeHeight;
            envir_seekBar.setLayoutParams(llp1);
        }
        // Both bars start empty, matching the 0 and -1 unrated levels set next.
        serve_seekBar.setRating(0);
        envir_seekBar.setRating(0);
        mServeLevel = 0;
        mEnvirLevel = -1;
        submit_btn = (Button) findViewById(R.id.submit_btn);
        // Relabels by type code; the literal codes are tested before the SystemModelType values,
        // so the first matching branch wins, and an unknown or null type keeps the layout's own
        // labels.
        if (typeString != null && typeString.equals("6")) {
            taste_evaluate.setText("洗涤效果");
            et_content.setHint("您是否满意呢？来评价一下吧...");
        } else if (typeString != null && typeString.equals("9")) {
            taste_evaluate.setText("商品评价");
            speed_tv.setText("送货速度");
            service_TV.setText("服务评分");
            et_content.setHint("您是否满意呢？来评价一下吧...");
        } else if (typeString != null && typeString.equals("5")) {
            et_content.setHint("您是否满意呢？来评价一下吧...");
        } else if (typeString != null && typeString.equals("11")) {
            speed_tv.setText("上门速度");
        } else if (typeString != null && typeString.equals(SystemModelType.Deliver.value() + "")) {
            service_TV.setText("总体评价");
            speed_tv.setText("配送服务");
            // rl3 holds the view with id rl1 and is hidden only for the Deliver type.
            rl3.setVisibility(View.GONE);
            et_content.setHint("您是否满意呢？来评价一下吧...");
        } else if (typeString != null && typeString.equals(SystemModelType.BrandStore.value() + "")) {
            taste_evaluate.setText("商品评价");
            speed_tv.setText("送货速度");
            service_TV.setText("服务评分");
            et_content.setHint("您是否满意呢？来评价一下吧...");
        }
    }

    @Override
    public void setListener() {
        // The left title button closes without setResult, so the caller gets the default canceled
        // result.
        titleView.setOnClickListener(new TitleViewListener() {

            @Override
            public void onTitleClick(View view) {
                switch (view.getId()) {
                    case R.id.left_button:
                        finish();
                        break;
                    default:
                        break;
                }

            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is passed on; checkInput rejects only an exactly empty string, so
                // spaces alone pass.
                String content = et_content.getText().toString();
                if (checkInput(content)) {
                    submitData(content);
                }
            }
        });

        // Maps stars to bands (0,1], (1,2], (2,3], (3,4], (4,5]; a half star counts in the upper
        // band, e.g. 2.5 gives level 3 and alias "yiban".
        serve_seekBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                System.out.println(rating);
                if (rating == 0.0) {
                    mServeLevel = 0;
                    commcontent1.setVisibility(View.GONE);
                    // changeTags installs a new adapter and listener, and clears goodsIdLists
                    // and goodsSet, so ids picked under the previous band are dropped.
                    changeTags("hencha");
                    goodsTagFlow.setVisibility(View.GONE);
                } else if (rating > 0.0 && rating <= 1.0) {
                    mServeLevel = 1;
                    commcontent1.setVisibility(View.VISIBLE);
                    commcontent1.setText("很差");
                    changeTags("hencha");
                    goodsTagFlow.setVisibility(View.VISIBLE);
                } else if (rating > 1.0 && rating <= 2.0) {
                    mServeLevel = 2;
                    commcontent1.setVisibility(View.VISIBLE);
                    commcontent1.setText("差");
                    changeTags("cha");
                    goodsTagFlow.setVisibility(View.VISIBLE);
                } else if (rating > 2.0 && rating <= 3.0) {
                    mServeLevel = 3;
                    commcontent1.setVisibility(View.VISIBLE);
                    commcontent1.setText("一般");
                    changeTags("yiban");
                    goodsTagFlow.setVisibility(View.VISIBLE);
                } else if (rating > 3.0 && rating <= 4.0) {
                    mServeLevel = 4;
                    commcontent1.setVisibility(View.VISIBLE);
                    commcontent1.setText("好");
                    changeTags("hao");
                    goodsTagFlow.setVisibility(View.VISIBLE);
                } else if (rating > 4.0 && rating <= 5.0) {
                    mServeLevel = 5;
                    commcontent1.setVisibility(View.VISIBLE);
                    commcontent1.setText("非常好");
                    changeTags("henhao");
                    goodsTagFlow.setVisibility(View.VISIBLE);
                }
            }
        });
        // Mirrors the goods bar with the same five bands, but drives mEnvirLevel, commcontent2 and
        // the delivery tag panel.
        envir_seekBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                System.out.println(rating);
                // At 0 the delivery tags are only hidden, not rebuilt, and deliverySet is
                // emptied.
                if (rating == 0.0) {
                    // Reset to -1 rather than 0, the same unrated value set in initView.
                    mEnvirLevel = -1;
                    deliverySet.clear();
                    commcontent2.setVisibility(View.GONE);
                    deliveryTagFlow.setVisibility(View.GONE);
                } else if (rating > 0.0 && rating <= 1.0) {
                    // changeDeliTags replaces the adapter and clears deliverySet, so delivery tags
                    // picked under a former band are dropped.
                    mEnvirLevel = 1;
                    commcontent2.setVisibility(View.VISIBLE);
                    commcontent2.setText("很差");
                    changeDeliTags("hencha");
                    deliveryTagFlow.setVisibility(View.VISIBLE);
                } else if (rating > 1.0 && rating <= 2.0) {
                    mEnvirLevel = 2;
                    commcontent2.setVisibility(View.VISIBLE);
                    commcontent2.setText("差");
                    changeDeliTags("cha");
                    deliveryTagFlow.setVisibility(View.VISIBLE);
                } else if (rating > 2.0 && rating <= 3.0) {
                    mEnvirLevel = 3;
                    commcontent2.setVisibility(View.VISIBLE);
                    commcontent2.setText("一般");
                    changeDeliTags("yiban");
                    deliveryTagFlow.setVisibility(View.VISIBLE);
                } else if (rating > 3.0 && rating <= 4.0) {
                    mEnvirLevel = 4;
                    commcontent2.setVisibility(View.VISIBLE);
                    commcontent2.setText("好");
                    changeDeliTags("hao");
                    deliveryTagFlow.setVisibility(View.VISIBLE);
                } else if (rating > 4.0 && rating <= 5.0) {
                    mEnvirLevel = 5;
                    commcontent2.setVisibility(View.VISIBLE);
                    commcontent2.setText("非常好");
                    changeDeliTags("henhao");
                    deliveryTagFlow.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    public void setOthers() {
    }

    /**
     * Returns true only when the text is non-empty and, outside the Deliver type, a goods rating
     * is set; typeString must be non-null here since equals is called on it.
     */
    private boolean checkInput(String content) {
        boolean ok = false;
        if (content.equals("")) {
            Utils.toastError(this, "请输入评价内容");
        } else {
            if (!typeString.equals(SystemModelType.Deliver.value() + "")) {
                if (mServeLevel == 0) {
                    Utils.toastError(this, "请设置口味满意度");
                } else {
                    ok = true;
                }
            } else {
                // For Deliver the goods level is forced to 0 before submit, whatever the goods bar
                // shows.
                mServeLevel = 0;
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Made on the first submit and reused on later ones; every failure path dismisses it.
     */
    private Dialog loadingDialog;

    private void submitData(String content) {
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = Utils.showWaitDialog(TakeoutNewCommentActivity.this);
        }
        // Only three action codes exist: "11" and the Deliver value override the default;
        // onSuccess compares the full URLs built from these codes, so both places must change
        // together.
        String actCode = "userInfo/1251"; // 外卖
        if (typeString.equals("11")) {
            actCode = "chefComments/5001"; // 上门
        } else if (typeString.equals(SystemModelType.Deliver.value() + "")) {
            actCode = "zdptOrder/1220"; // 配送
        }


        Log.e("135", "mServeLevel = " + mServeLevel);
        Log.e("135", "mEnvirLevel = " + mEnvirLevel);
        LogUtils.d("请求数据"+id + ";" + Utils.getUserId(TakeoutNewCommentActivity.this) + ";" + mServeLevel
                + ";" + mEnvirLevel + ";" + content + ";" + typeString+";"+goodsSet.toString()+";"+deliverySet.toString());
        // Copies each selected id into a plain String list for the request helper; an element that
        // fails to convert is logged and skipped.
        List<String> goodsStrLsit=new ArrayList<String>();
        List<String> deliveryStrLsit=new ArrayList<String>();
       Iterator it= goodsSet.iterator();
        while (it.hasNext()){
            try {
                goodsStrLsit.add(it.next().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        Iterator it1= deliverySet.iterator();
        while (it1.hasNext()){
            try {
                deliveryStrLsit.add(it1.next().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The levels go as strings, e.g. four goods stars and no delivery rating send "4" and
        // "-1", followed by the text, type code and both id lists.
        RequestParams params = HttpRequesterUtil.requestUserInfoParams_PJTJ_NEW(id,
                Utils.getUserId(TakeoutNewCommentActivity.this), mServeLevel + "", mEnvirLevel + "", content, typeString,goodsStrLsit,deliveryStrLsit);
        // Photos are sent as picture0, picture1 and picture2, keyed by their position in
        // mPhotoList.
        if (mPhotoList != null) {
            if (mPhotoList.size() > 0) {
                for (int i = 0; i < mPhotoList.size(); i++) {
                    // With both storage permissions a compressed copy from ImageCompressUtil is
                    // tried first; a null or empty path or an IOException falls back to the
                    // original file, and without the permissions the original is sent directly.
                    if (Utils.selfPermissionGranted(TakeoutNewCommentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Utils.selfPermissionGranted(TakeoutNewCommentActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        File file = null;
                        try {
                            String fileName = ImageCompressUtil.bitmapToPath(mPhotoList.get(i).getPhotoPath());
                            if (fileName == null || fileName.equals("")) {

                            } else {
                                file = new File(fileName);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (file != null) {
                            {
                                try {
                                    // RequestParams.put throws FileNotFoundException for a missing
                                    // file; that photo is logged and left out while the rest still
                                    // go.
                                    params.put("picture" + i, file);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            try {
                                params.put("picture" + i, new File(mPhotoList.get(i).getPhotoPath()));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            params.put("picture" + i, new File(mPhotoList.get(i).getPhotoPath()));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
        try {
            // The same URL is passed to the handler as the action string, which onSuccess compares
            // to choose how to read the result.
            ZApplication.useHttp(this, params, "http://www.takeout.example/" + actCode, new HttpResponseHandler("http://www.takeout.example/" + actCode, this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        // The screen stays open with its ratings, tags and photos, so the user can press submit
        // again.
        Utils.dismissWaitDialog(loadingDialog);
        Utils.toastError(TakeoutNewCommentActivity.this, "请求失败");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        LogUtils.d("评价"+response.toString());
        if (action.equals("http://www.takeout.example/userInfo/1251") || action.equals("http://www.takeout.example/zdptOrder/1220")) {
            if (response.optString("result").equals("1200")) {
                // The loading dialog is not dismissed on this path. Success relies on finish(),
                // while a non-success result dismisses it.
                String tempFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp";
                if (new File(tempFolder).exists()) Utils.fileDeleteUnderFoler(tempFolder);
                Utils.toastError(TakeoutNewCommentActivity.this, "评论成功，谢谢参与");
                setResult(RESULT_OK);
                finish();
            } else {
                Utils.dismissWaitDialog(loadingDialog);
                Utils.toastError(TakeoutNewCommentActivity.this, "添加评价失败");
            }
        } else if (action.equals("http://www.takeout.example/chefComments/5001")) {
            // For the chef action the temp folder is cleared before the result is checked, so it
            // is emptied on failure as well.
            String tempFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp";
            if (new File(tempFolder).exists()) Utils.fileDeleteUnderFoler(tempFolder);
            if (response.optString("result").equals("5000")) {
                Utils.toastError(TakeoutNewCommentActivity.this, "评论成功，谢谢参与");
                setResult(RESULT_OK);
                finish();
            } else {
                Utils.dismissWaitDialog(loadingDialog);
                Utils.toastError(TakeoutNewCommentActivity.this, "添加评价失败");
            }
        }
    }

    @Override
    public void dataError(int result, JSONObject response) {
        // Only hides the wait dialog; no message is shown here.
        Utils.dismissWaitDialog(loadingDialog);
    }

    /**
     * 根据图片的个数显示界面布局
     */
    private void initUploadImageVisible(int size) {
        // Shows one filled slot per photo plus one empty slot to add more, up to three; e.g. two
        // photos show slots 1 to 3, fill images 1 and 2, and leave slot 3 without image or delete
        // button so it acts as the add button.
        switch (size) {
            // With no photos only slot 1 shows, as an empty add button; slots 2 and 3 are gone, so
            // their children need no reset.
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
                if (mPhotoList.size() >= 1) {
                    // The preview path is the photo's absolute path with a "file:/" prefix.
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
                if (mPhotoList.size() >= 2) {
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
                if (mPhotoList.size() >= 3) {
                    ZApplication.setLocalImage("file:/" + mPhotoList.get(0).getPhotoPath(), uploadImage1);
                    ZApplication.setLocalImage("file:/" + mPhotoList.get(1).getPhotoPath(), uploadImage2);
                    ZApplication.setLocalImage("file:/" + mPhotoList.get(2).getPhotoPath(), uploadImage3);
                }
                break;

            // Counts above three change nothing, leaving the previous layout in place.
            default:
                break;
        }
    }

    /**
     * Stays null until the first click; onClick uses that to run configGalleryFinal once before
     * any delete.
     */
    FunctionConfig functionConfigBuilder = null;

    /**
     * 设置gallery相关配置信息，包括拍照等
     */
    public void configGalleryFinal() {
        //配置功能

        functionConfigBuilder = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(false)
                .setEnableCrop(false)
                .setEnableRotate(false)
                .setCropSquare(false)
                .setEnablePreview(false)
                .setMutiSelectMaxSize(3)
                .setForceCrop(false)
                .setForceCropEdit(false)
                .setSelected(mPhotoList)//添加过滤集合
                .build();
        // GalleryFinal.init sets a global config, so it is rebuilt on every slot tap to pick up
        // the current mPhotoList as the preselection.
        CoreConfig coreConfig = new CoreConfig.Builder(TakeoutNewCommentActivity.this, imageLoader, themeConfig)
                .setFunctionConfig(functionConfigBuilder)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .build();
        GalleryFinal.init(coreConfig);
    }

    @Override
    public void onClick(View v) {
        // Any first click, even a delete, sets up the gallery; slot taps then rebuild the config
        // again.
        if (functionConfigBuilder == null) configGalleryFinal();
        switch (v.getId()) {
            // Deleting shifts later photos down: removing the first of three moves the others into
            // slots 1 and 2 and turns slot 3 into an empty add slot. The size checks ignore a tap
            // on a slot that no longer holds a photo.
            case R.id.del_up_1:
                if (mPhotoList.size() >= 1) {
                    mPhotoList.remove(0);
                    initUploadImageVisible(mPhotoList.size());
                }
                break;
            case R.id.del_up_2:
                if (mPhotoList.size() >= 2) {
                    mPhotoList.remove(1);
                    initUploadImageVisible(mPhotoList.size());
                }
                break;
            case R.id.del_up_3:
                if (mPhotoList.size() >= 3) {
                    mPhotoList.remove(2);
                    initUploadImageVisible(mPhotoList.size());
                }
                break;
            // Every slot, filled or empty, opens the same multi-select gallery for the whole set.
            case R.id.upload_layout_1:
            case R.id.upload_layout_2:
            case R.id.upload_layout_3:
                configGalleryFinal();
                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfigBuilder, mOnHanlderResultCallback);
                break;
            default:
                break;
        }
    }
    /**
     * An empty alias or a missing or empty goods list returns before anything changes, so the old
     * adapter, listener and selection stay in place.
     */
    public void changeTags(String tag){
        if (TextUtils.isEmpty(tag))return;
        if(goodsLists== null ||  goodsLists.size()< 1) return;
        List<GoodsCommentBean> list = new ArrayList<GoodsCommentBean>();
        goodsIdLists.clear();
        goodsSet.clear();
        // Filtered beans and their ids are added in one loop, so adapter position i and
        // goodsIdLists index i always name the same tag.
        for (GoodsCommentBean bean: goodsLists) {
            if(tag.equals(bean.getAlias())) {
                list.add(bean);
                goodsIdLists.add(bean.getId());
            }
        }
        mAdapter = new TagAdapter<GoodsCommentBean>(list)
        {
            @Override
            public View getView(FlowLayout parent, int position, GoodsCommentBean goodsCommentBean)
            {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_tag,
                        goodsTagFlow, false);
                tv.setText(goodsCommentBean.getValue());
                return tv;
            }
        };
        goodsTagFlow.setAdapter(mAdapter);
        goodsTagFlow.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                // Rebuilds the selection from scratch on every change: each selected position is
                // turned into the id at that index, and a bad position is logged and skipped.
                goodsSet.clear();
               Iterator it= selectPosSet.iterator();
                while (it.hasNext()){
                    try {
                        goodsSet.add(goodsIdLists.get(Integer.parseInt(it.next().toString())));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }


            }
        });
    }
    /**
     * Same flow as changeTags for the delivery panel; it returns early when deliveryList is empty,
     * which holds for every deliveryType except "1".
     */
    public void changeDeliTags(String tag){
        if (TextUtils.isEmpty(tag))return;
        if(deliveryList== null ||  deliveryList.size()< 1) return;
        List<DeliveryCommenBean> list = new ArrayList<DeliveryCommenBean>();
        deliveryIdList.clear();
        deliverySet.clear();
        // Beans and ids are collected together so adapter positions line up with deliveryIdList
        // indices.
        for (DeliveryCommenBean bean:deliveryList) {
            if(tag.equals(bean.getAlias())) {
                list.add(bean);
                deliveryIdList.add(bean.getId());
            }
        }
        mDeliveryAdapter = new TagAdapter<DeliveryCommenBean>(list)
        {
            @Override
            public View getView(FlowLayout parent, int position, DeliveryCommenBean delivery)
            {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_tag,
                        deliveryTagFlow, false);
                tv.setText(delivery.getValue());
                return tv;
            }
        };
        deliveryTagFlow.setAdapter(mDeliveryAdapter);
        deliveryTagFlow.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                // Replaces the delivery selection with the ids at the selected positions; a
                // position that fails to parse or index is logged and skipped.
                deliverySet.clear();
                Iterator it= selectPosSet.iterator();
                while (it.hasNext()){
                    try {
                        deliverySet.add(deliveryIdList.get(Integer.parseInt(it.next().toString())));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });
    }
}
