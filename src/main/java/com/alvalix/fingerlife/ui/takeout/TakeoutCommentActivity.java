/*
 * Shows an order-rating screen with three five-star bars, a text field and up to three photos
 * picked through GalleryFinal, then posts the review. Each bar's listener turns its float rating
 * into an integer level from 0 to 5 and a matching label. On submit, checkInput validates the
 * input and submitData builds the request: it picks the endpoint from the "type" intent extra and
 * attaches photos as picture0 to picture2. The HttpResponse callbacks dismiss the wait dialog; on
 * success they clear the temp photo folder and finish with RESULT_OK. setListener and the click
 * handlers use views bound in initView, so initView must run before them.
 */
package com.alvalix.fingerlife.ui.takeout;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeoutCommentActivity extends BaseActivity implements HttpResponse, View.OnClickListener {

	private EditText et_content;
	private RatingBar score_ratingBar, serve_seekBar, envir_seekBar;
	private Button submit_btn;
	private TitleView titleView;
	/**
	 * Integer levels sent to the server, each kept in 0..5 by the rating listeners; 0 means unset
	 * and is rejected by checkInput for the star and serve levels.
	 */
	private int mStarNum = 0, mServeLevel = 0, mEnvirLevel = 0;
	private String id;
	private Dialog loadingDialog;
	private TextView commcontent1, commcontent2, commcontent3, speed_tv,
			taste_evaluate, service_TV;
	/**
	 * Replaced in initView by the "type" extra, which is null when the extra is absent, so every
	 * comparison guards against null or calls equals on a constant.
	 */
	private String typeString = "";
	private RelativeLayout rl3;
	
	private RelativeLayout upload_layout_1, upload_layout_2, upload_layout_3;
	private ImageView uploadImage1, uploadImage2, uploadImage3;
	private ImageView del_up_1, del_up_2, del_up_3;
	
	/**
	 * Current photo selection: replaced wholesale by each gallery result, shrunk by the delete
	 * buttons, and read by submitData and by configGalleryFinal as the preselected set.
	 */
	private List<PhotoInfo> mPhotoList;
	ThemeConfig themeConfig;
	ImageLoader imageLoader;
	PauseOnScrollListener pauseOnScrollListener;
	/**
	 * Passed to openGalleryMuti; the result callback below does not check the code it gets back.
	 */
	private final int REQUEST_CODE_GALLERY = 1001;
	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        
		@Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null result is ignored and the previous selection kept; otherwise the new list
            // replaces the old one rather than being appended, because the gallery was opened with
            // the old list preselected.
            if(resultList!=null){
        		if(mPhotoList == null){
        			mPhotoList = new ArrayList<PhotoInfo>();
        		}else{
        			mPhotoList.clear();
        		}
        		mPhotoList.addAll(resultList);
        		// Redraws the photo slots for the new count, e.g. two results show two thumbnails
        		// plus an empty third slot.
        		initUploadImageVisible(mPhotoList.size());
        		
        		for(int i =0;i<mPhotoList.size();i++){
        			LLog.d("", mPhotoList.get(i).getPhotoPath());
        		}
            }
        }
       
		@Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
			Toast.makeText(TakeoutCommentActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}
    };
    FunctionConfig functionConfigBuilder = null;
    
	@Override
	public void addActivity() {

		AppManager.getAppManager().addActivity(TakeoutCommentActivity.this);

	}

	@Override
	@SuppressWarnings("deprecation")
	public void initView() {

		setContentView(R.layout.takeout_comment_activity);

		typeString = getIntent().getStringExtra("type");
		titleView = (TitleView) findViewById(R.id.titleView);

		// The field named rl3 is bound to the view with id rl1; only the delivery-order branch
		// below uses it, to hide that row.
		rl3 = (RelativeLayout) findView(R.id.rl1);

		commcontent1 = (TextView) findView(R.id.commentcontent1);
		commcontent2 = (TextView) findView(R.id.commentcontent2);
		commcontent3 = (TextView) findView(R.id.commentcontent3);

		speed_tv = (TextView) findView(R.id.speed_tv);
		service_TV = (TextView) findView(R.id.service_TV);

		// Labels start at the top grade to match the 5.0 ratings set below, since those setRating
		// calls run before setListener attaches the listeners that would otherwise update them.
		commcontent1.setText("非常棒");
		commcontent2.setText("非常棒");
		commcontent3.setText("非常棒");
		
		themeConfig = new ThemeConfig.Builder()
        .setTitleBarBgColor(Color.rgb(0xD3, 0x29, 0x24))
        .setTitleBarTextColor(Color.WHITE)
        .setTitleBarIconColor(Color.WHITE)
        .setFabNornalColor(Color.rgb(0xD3, 0x29, 0x24))
        .setFabPressedColor(Color.RED)
        .setIconCamera(R.drawable.ic_action_camera)
        .setCheckNornalColor(Color.rgb(0xD2,0xD2,0xD2))
        .setCheckSelectedColor(Color.rgb(0xD3, 0x29, 0x24))
        .build();
		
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
		// Starts empty so the delete handlers and submitData can call size() before any gallery
		// result arrives.
		mPhotoList = new ArrayList<>();

		titleView.setTitleText("评价");
		taste_evaluate = (TextView) findView(R.id.taste_evaluate);
		titleView.getTitleButton(1).setVisibility(View.GONE);

		id = getIntent().getStringExtra("orderId");

		et_content = (EditText) findViewById(R.id.comment_content);
		score_ratingBar = (RatingBar) findViewById(R.id.comment_star);
		serve_seekBar = (RatingBar) findViewById(R.id.comment_serve_seekbar);
		envir_seekBar = (RatingBar) findViewById(R.id.comment_envir_seekbar);

		score_ratingBar.setRating(5.0f);
		serve_seekBar.setRating(5.0f);
		envir_seekBar.setRating(5.0f);
		
		// Set by hand because the rating listeners are not attached yet when setRating runs above.
		mStarNum = 5;
		mServeLevel = 5;
		mEnvirLevel = 5;

		submit_btn = (Button) findViewById(R.id.submit_btn);
		// Only relabels texts and hints per order type; a null or unlisted type keeps the layout's
		// default texts. The same type string also picks the endpoint in submitData and the
		// validation path in checkInput.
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

		}// 配送订单
		else if (typeString != null
				&& typeString.equals(SystemModelType.Deliver.value() + "")) {
			service_TV.setText("总体评价");
			speed_tv.setText("配送服务");
			// Delivery orders hide the rl3 row; checkInput skips the serve-level check for this
			// type and submitData sends such orders to a separate endpoint.
			rl3.setVisibility(View.GONE);
			et_content.setHint("您是否满意呢？来评价一下吧...");

		} // 品牌门店订单

		else if (typeString != null
				&& typeString.equals(SystemModelType.BrandStore.value() + "")) {

			taste_evaluate.setText("商品评价");
			speed_tv.setText("送货速度");
			service_TV.setText("服务评分");
			et_content.setHint("您是否满意呢？来评价一下吧...");

		}

	}

	@Override
	public void setListener() {

		titleView.setOnClickListener(new TitleViewListener() {
			@Override
			public void onTitleClick(View v) {
				switch (v.getId()) {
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
				String content = et_content.getText().toString();
				// Nothing is sent unless validation passes; checkInput shows its own error toast
				// on failure.
				if (checkInput(content)) {
					submitData(content);
				}
			}
		});

		score_ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						System.out.println(rating);
						// Rounds the star rating up to the next whole level: 0 gives 0, 0.5 gives
						// 1, 3.5 falls in (3, 4] and gives 4 with the label "优". A rating above 5
						// matches no branch and leaves the level unchanged.
						if (rating == 0) {
							mStarNum = 0;
							commcontent3.setText("差");
						} else if (rating > 0.0f && rating <= 1) {
							mStarNum = 1;
							commcontent3.setText("差");
						} else if (rating > 1.0f && rating <= 2) {
							mStarNum = 2;
							commcontent3.setText("一般");
						} else if (rating > 2.0f && rating <= 3) {
							mStarNum = 3;
							commcontent3.setText("中");
						} else if (rating > 3.0f && rating <= 4) {
							mStarNum = 4;
							commcontent3.setText("优");
						} else if (rating > 4.0f && rating <= 5) {
							mStarNum = 5;
							commcontent3.setText("非常棒");
						}
					}
				});

		serve_seekBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						System.out.println(rating);
						// Same rounding as the star bar, stored in mServeLevel and shown in
						// commcontent1; e.g. 2.5 gives 3 and "中".
						if (rating == 0) {
							mServeLevel = 0;
							commcontent1.setText("差");
						} else if (rating > 0.0f && rating <= 1) {
							mServeLevel = 1;
							commcontent1.setText("差");
						} else if (rating > 1.0f && rating <= 2) {

							mServeLevel = 2;
							commcontent1.setText("一般");
						} else if (rating > 2.0f && rating <= 3) {
							mServeLevel = 3;
							commcontent1.setText("中");
						} else if (rating > 3.0f && rating <= 4) {
							mServeLevel = 4;
							commcontent1.setText("优");
						} else if (rating > 4.0f && rating <= 5) {
							mServeLevel = 5;
							commcontent1.setText("非常棒");
						}

					}
				});

		envir_seekBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						System.out.println(rating);
						// Same rounding again, stored in mEnvirLevel and shown in commcontent2; no
						// validation rejects an environment level of 0.
						if (rating == 0) {
							mEnvirLevel = 0;
							commcontent2.setText("差");
						} else if (rating > 0.0f && rating <= 1) {
							mEnvirLevel = 1;
							commcontent2.setText("差");
						} else if (rating > 1.0f && rating <= 2) {
							mEnvirLevel = 2;
							commcontent2.setText("一般");
						} else if (rating > 2.0f && rating <= 3) {
							mEnvirLevel = 3;
							commcontent2.setText("中");
						} else if (rating > 3.0f && rating <= 4) {
							mEnvirLevel = 4;
							commcontent2.setText("优");
						} else if (rating > 4.0f && rating <= 5) {
							mEnvirLevel = 5;
							commcontent2.setText("非常棒");
						}
					}

				});

	}

	@Override
	public void setOthers() {

	}

	// 检查数据的有效性
	private boolean checkInput(String content) {
		// Checks run in order and the first failure toasts and returns false: empty text, then a
		// zero star level, then a zero serve level for any type other than delivery.
		if (content.equals("")) {
			Utils.toastError(TakeoutCommentActivity.this, "请输入评价内容");
			return false;
		}
		if (mStarNum == 0) {
			Utils.toastError(TakeoutCommentActivity.this, "请设置服务评分");
			return false;
		}
		if (!(SystemModelType.Deliver.value() + "").equals(typeString)) {
			if (mServeLevel == 0) {
				Utils.toastError(TakeoutCommentActivity.this, "请设置口味满意度");
				return false;
			}

		} else {
			// For delivery orders the serve level is forced to 0 before sending, whatever the
			// hidden bar held.
			mServeLevel = 0;
		}

		return true;
	}

	private void submitData(String content) {
		// Reuses the dialog from an earlier attempt rather than creating a second one; every
		// response callback dismisses it.
		if (loadingDialog != null) {
			loadingDialog.show();
		} else {
			loadingDialog = Utils.showWaitDialog(TakeoutCommentActivity.this);
		}
		// Endpoint path: "11" and delivery orders have their own paths, and every other type, null
		// included, uses the default. onSuccess routes on the same full URL, so the two must
		// change together.
		String actCode = "userInfo/1220";
		if ("11".equals(typeString)) {
			actCode = "chefComments/5001";
		} else if ((SystemModelType.Deliver.value() + "").equals(typeString)) {
			actCode = "zdptOrder/1220";
		}

		// Levels go as strings in the order serve, environment, star, together with the order id,
		// the current user id, the text and the raw type string.
		RequestParams params = HttpRequesterUtil.requestUserInfoParams_PJTJ(id,
				Utils.getUserId(TakeoutCommentActivity.this), mServeLevel + "",
				mEnvirLevel + "", mStarNum + "", content, typeString);

		if (mPhotoList != null && mPhotoList.size() > 0){
			for(int i=0;i<mPhotoList.size();i++){
				// With both storage permissions granted, each photo is first passed through
				// ImageCompressUtil.bitmapToPath; if that throws IOException or returns null or an
				// empty path, the original file is attached instead. Without the permissions the
				// original file is always used.
				if (Utils.selfPermissionGranted(TakeoutCommentActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						&& Utils.selfPermissionGranted(
								TakeoutCommentActivity.this,
								Manifest.permission.READ_EXTERNAL_STORAGE)) {
					File file = null;
					try {
						String path = ImageCompressUtil
								.bitmapToPath(mPhotoList.get(i).getPhotoPath());
						if (path != null && !path.equals("")) {
							file = new File(path);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (file != null) {
						try {
							// Keys follow list order, so after deleting the first of three photos
							// the remaining two go as picture0 and picture1. If put throws
							// FileNotFoundException, the trace is printed and the loop moves on to
							// the next photo.
							params.put("picture"+i, file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}else{
						try {
							params.put("picture"+i, new File(mPhotoList.get(i).getPhotoPath()));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				} else {
					try {
						params.put("picture"+i, new File(mPhotoList.get(i).getPhotoPath()));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		try {
			// The same URL string is passed to the handler, which hands it back as the action
			// argument that onSuccess compares against.
			ZApplication.useHttp(TakeoutCommentActivity.this, params,
					("http://www.api-host.example/" + actCode),
					new HttpResponseHandler("http://www.api-host.example/" + actCode,
							TakeoutCommentActivity.this,
							TakeoutCommentActivity.this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
		// Only dismisses the dialog and toasts; the input stays on screen so the user can
		// resubmit.
		Utils.dismissWaitDialog(loadingDialog);
		Utils.toastError(TakeoutCommentActivity.this, "请求失败");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		LLog.d("", response.toString());
		Utils.dismissWaitDialog(loadingDialog);
		// The default and delivery endpoints share the success code "1200". The temp folder is
		// cleared only on success, so a failed attempt can be retried with the same files.
		if (action.equals("http://www.api-host.example/userInfo/1220")
				|| action.equals("http://www.api-host.example/zdptOrder/1220")) {
			if (response.optString("result").equals("1200")) {
				String mCameraPicPath = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/temp";
				Utils.fileDeleteUnderFoler(mCameraPicPath);
				
				Utils.toastError(TakeoutCommentActivity.this, "评论成功，谢谢参与");
				setResult(RESULT_OK);
				finish();
			} else {
				Utils.toastError(TakeoutCommentActivity.this, "添加评价失败");
			}
		} else if (action.equals("http://www.api-host.example/chefComments/5001")) {
			// For the "11" endpoint the temp folder is cleared before the result is checked, so it
			// is emptied even when the review is rejected; success here is result "5000".
			String mCameraPicPath = Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/temp";
			Utils.fileDeleteUnderFoler(mCameraPicPath);
			if (response.optString("result").equals("5000")) {
				Utils.toastError(TakeoutCommentActivity.this, "评论成功，谢谢参与");
				setResult(RESULT_OK);
				finish();
			} else {
				Utils.toastError(TakeoutCommentActivity.this, "添加评价失败");
			}

		}

	}

	@Override
	public void dataError(int result, JSONObject response) {
		// Only dismisses the dialog; no message is shown for this path.
		Utils.dismissWaitDialog(loadingDialog);
	}

	/**
	 * 界面显示上传图片数量
	 */
	private void initUploadImageVisible(int num){
		// Shows one slot per photo plus one empty add slot, capped at three. For example, 1 photo
		// shows slots 1 and 2 with a thumbnail and delete icon only in slot 1. Counts above 3 hit
		// the default branch and change nothing, which the gallery's limit of three keeps from
		// happening.
		switch (num) {
		case 0:
			upload_layout_1.setVisibility(View.VISIBLE);
			upload_layout_2.setVisibility(View.GONE);
			upload_layout_3.setVisibility(View.GONE);
			// With no photos, slots 2 and 3 are hidden whole, so their image and delete views are
			// not reset here.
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
			if(mPhotoList.size() >= 1){
				// The size guards match each case's count, so they always pass when num is
				// mPhotoList.size(); each path gets a "file:/" prefix before it is handed to
				// ZApplication.setLocalImage.
				ZApplication.setLocalImage("file:/"+mPhotoList.get(0).getPhotoPath(), uploadImage1);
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
			if(mPhotoList.size() >= 2){
				ZApplication.setLocalImage("file:/"+mPhotoList.get(0).getPhotoPath(), uploadImage1);
				ZApplication.setLocalImage("file:/"+mPhotoList.get(1).getPhotoPath(), uploadImage2);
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
			if(mPhotoList.size() >= 3){
				ZApplication.setLocalImage("file:/"+mPhotoList.get(0).getPhotoPath(), uploadImage1);
				ZApplication.setLocalImage("file:/"+mPhotoList.get(1).getPhotoPath(), uploadImage2);
				ZApplication.setLocalImage("file:/"+mPhotoList.get(2).getPhotoPath(), uploadImage3);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 配置图库
	 */
	public void configGalleryFinal() {
		// Rebuilt on each gallery open so that setSelected passes the current mPhotoList, and the
		// gallery starts with the existing picks checked; at most three can be chosen.
		functionConfigBuilder = new FunctionConfig.Builder()
		.setEnableCamera(true)
		.setEnableEdit(false)		// 编辑模式
		.setEnableCrop(false)		// 裁剪模式
		.setEnableRotate(false)		// 旋转模式
		.setCropSquare(false)		// 裁剪正方形
		.setEnablePreview(false)	// 预览模式
		.setMutiSelectMaxSize(3)	// 多选图片最大数量
		.setForceCrop(false)		// 强制裁剪
		.setForceCropEdit(false)	// 强制裁剪后可编辑
		.setSelected(mPhotoList)	// 设置已经选中的图片
		.build();
		
		CoreConfig coreConfig = new CoreConfig.Builder(TakeoutCommentActivity.this, imageLoader, themeConfig)
		.setFunctionConfig(functionConfigBuilder)
		.setPauseOnScrollListener(pauseOnScrollListener)
		.build();
		// GalleryFinal.init takes the function config, loader, theme and scroll listener, so it
		// must run before openGalleryMuti.
		GalleryFinal.init(coreConfig);	// 初始化图库相关数据
	}
	
	@Override
	public void onClick(View view) {
		// Lazily configures the gallery on the first click of any registered view, including the
		// delete icons.
		if(functionConfigBuilder == null){
			configGalleryFinal();
		}
		switch (view.getId()) {
		
		case R.id.del_up_1:
			if(mPhotoList.size()>=1){
				// Removing an index shifts later photos down, e.g. deleting slot 1 of [a, b, c]
				// leaves [b, c], and the redraw shows b and c in slots 1 and 2 with slot 3 empty.
				mPhotoList.remove(0);
				initUploadImageVisible(mPhotoList.size());
			}
			break;
		case R.id.del_up_2:
			if(mPhotoList.size()>=2){
				mPhotoList.remove(1);
				initUploadImageVisible(mPhotoList.size());
			}
			break;
		case R.id.del_up_3:
			if(mPhotoList.size()>=3){
				mPhotoList.remove(2);
				initUploadImageVisible(mPhotoList.size());
			}
			break;
		case R.id.upload_layout_1:
		case R.id.upload_layout_2:
		case R.id.upload_layout_3:
			// 进入图库多选图片
			configGalleryFinal();
			GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfigBuilder, mOnHanlderResultCallback);
			
			break;

		default:
			break;
		}
	}

}
