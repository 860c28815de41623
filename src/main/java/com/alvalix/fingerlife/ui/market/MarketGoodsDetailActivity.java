/*
 * Shows one market goods item and lets the user favourite it, share it, open its shop, browse its
 * images and pick bowl sizes for the cart. initView reads the goods id and shop id from the
 * intent, and setOthers loads the logged-in user and sends the detail request. Every server reply
 * comes back through onSuccess, which picks a branch by the action string it was sent with. The
 * detail reply builds mFood and fills the pager, prices, favourite state, image list and share
 * data. Later clicks and the size dialog read mFood and datalist, and both ways of going back
 * return isAddShopCarSuccess to the caller.
 */
package com.alvalix.fingerlife.ui.market;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.HighDetailImageAdapter;
import com.alvalix.fingerlife.dialog.FoodBowlTypesDialog;
import com.alvalix.fingerlife.entity.FoodCateBowl;
import com.alvalix.fingerlife.entity.HighGradeFood;
import com.alvalix.fingerlife.entity.HighGradeTakeout;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.listener.FoodTypesSelectListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.deprecated.SpaceImageDetailActivity;
import com.alvalix.fingerlife.ui.login.LoginActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美食详情页
 */
public class MarketGoodsDetailActivity extends BaseActivity implements
		View.OnClickListener, HttpResponse, AdapterView.OnItemClickListener ,ViewPager.OnPageChangeListener{
	/**
	 * Lists the detail images held in datalist; a tap opens the full-screen viewer at the tapped
	 * position.
	 */
	private ListView imglistview;
	private RelativeLayout details_content, imgs_view,summaryLayout;
	/**
	 * Request code used whenever LoginActivity is started from this screen; onActivityResult
	 * reloads the user only for this code.
	 */
	private static final int REQUESTCODE_LOGIN = 1092;
	private static final String TAG = "MarketGoodsDetailActivity";
	private TextView gotoshop ;
	/**
	 * Icon URLs from the reply's "logo" array, rebuilt on each detail or image reply. It stays
	 * null until a reply arrives, and the tab handlers pass it to Utils.checkData as it is.
	 */
	private ArrayList<String> datalist;
	private TextView  detailtv,imgstv,collect,summary;
	private TextView liner1, liner2 ;
	private HighDetailImageAdapter highDetailImageAdapter;
	private ImageView addfavor;
	/**
	 * Created in initView only to carry the "takeoutid" extra; every request on this screen sends
	 * its id.
	 */
	private HighGradeTakeout mHighGradeTakeout = null;
	private UserInfo userInfo;
	private Dialog waitDialog = null;
	/**
	 * Set by the cart-add reply and put into the result intent when the user goes back.
	 */
	private boolean isAddShopCarSuccess = false;
	/**
	 * Set to "1" in setOthers and parsed with Integer.valueOf in addfavor, so setOthers must run
	 * before a favourite request.
	 */
	private String type = "";
	private TextView toptitle,dishesname;
	/**
	 * Static, so it is shared by every instance; within this class it is only assigned, as an
	 * empty array, when the image reply has no logos.
	 */
	public static String[] imageUrls = null;
	private LinearLayout ll_detail;
	private LinearLayout ll_imgdetail;
	private ImageView bigimg;
	private TextView dishesprice;
	private TextView distributiontv;//配送方式
	private TextView oldprice;
	private TextView pdishesprice;
	private TextView sellcount; //销量
	private ViewPager mViewPager = null;
	private TextView tv_viewpagerItemCount = null;
	/**
	 * Page views backing MyViewPagerAdapter and the "n/total" counter; replaced on each detail
	 * reply.
	 */
	private List<ImageView> images = null;
	/**
	 * Shop id from the intent; when null or blank, the go-to-shop button only closes this screen.
	 */
	private String cafeteriaId;
	private ImageView nodata_img;//缺省页
	/**
	 * Empty string when nobody is logged in; sent with the detail request.
	 */
	private String userid = "";
	private ImageView sharebut;
	/**
	 * The three share fields start as "" and are filled from the detail reply's title and "wap"
	 * object.
	 */
	private String shareurl="";
	private String sharelogo="";
	private String sharename="";
	private ImageView backbut;
	/**
	 * Registers this screen with the app-wide AppManager.
	 */
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);

	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Extras are read before setContentView. The "takeoutid" value becomes the id used in every
	 * request from this screen, so a missing extra leaves it null.
	 */
	@Override
	public void initView() {
		Intent intent1 = getIntent();
		mHighGradeTakeout = new HighGradeTakeout();
		mHighGradeTakeout.setId(intent1.getStringExtra("takeoutid"));
		cafeteriaId=intent1.getStringExtra("cafeteriaId");
		setContentView(R.layout.market_goods_detail_activity);
		
		toptitle = (TextView) findView(R.id.toptitle);
		sharebut = (ImageView) findView(R.id.share);
		backbut = (ImageView) findView(R.id.ibtn_Back);

		this.ll_detail = ((LinearLayout) findView(R.id.dishes_detail));
		this.ll_imgdetail = ((LinearLayout) findView(R.id.dishes_imgsdetail));
		this.bigimg = ((ImageView) findView(R.id.bigimg));
		this.dishesname = ((TextView) findView(R.id.dishesname));
		this.dishesprice = ((TextView) findView(R.id.dishesprice));
		this.addfavor = ((ImageView) findView(R.id.addfavor));
		this.distributiontv = ((TextView) findView(R.id.distributiontv));
		this.sellcount = ((TextView) findView(R.id.sellcount));
		this.imglistview = ((ListView) findView(R.id.imgs_content));
		this.details_content = ((RelativeLayout) findView(R.id.details_content));
		this.imgs_view = ((RelativeLayout) findView(R.id.imgs_view));
		this.gotoshop = (TextView) findView(R.id.gotoshop);
		this.detailtv = ((TextView) findView(R.id.detailtv));
		this.liner1 = ((TextView) findView(R.id.liner1));
		this.imgstv = ((TextView) findView(R.id.imgstv));
		this.liner2 = ((TextView) findView(R.id.liner2));
		this.collect = ((TextView) findView(R.id.collect));
		nodata_img=(ImageView) findView(R.id.nodata_img);
		this.summary=(TextView)findView(R.id.summary);
		this.summaryLayout=(RelativeLayout)findView(R.id.summary_content);

		this.mViewPager = ((ViewPager) findView(R.id.highGradeTakeOutDetail_viewpager));
		this.tv_viewpagerItemCount = ((TextView) findView(R.id.tv_viewpagerItemCount));

		this.oldprice = ((TextView) findView(R.id.dishesoldprice));
		this.pdishesprice = ((TextView) findView(R.id.pdishesprice));
	}

	/**
	 * Uses views found in initView, so initView must have run first.
	 */
	@Override
	public void setListener() {
		this.sharebut.setOnClickListener(this);
		this.backbut.setOnClickListener(this);
		this.ll_detail.setOnClickListener(this);
		this.ll_imgdetail.setOnClickListener(this);
		this.addfavor.setOnClickListener(this);
		this.gotoshop.setOnClickListener(this);
		this.imglistview.setOnItemClickListener(this);
		this.mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Reads the logged-in user, then starts the first load.
	 */
	@Override
	public void setOthers() {
		userInfo = Utils.getUserLogin(this);
		if(userInfo!=null&&userInfo.getUserId()!=null){
			userid=userInfo.getUserId();
		}else{
			userid = "";
		}
		if (mHighGradeTakeout != null) {
			LLog.i(TAG, mHighGradeTakeout.toString());
		}
		type = "1";
		// The wait dialog is created only if none exists yet; onSuccess dismisses it when any
		// reply arrives.
		if (waitDialog == null) {
			waitDialog = Utils.showWaitDialog(this);
		}
		getDishesDetail();
	}

	// 获取菜品详情
	private void getDishesDetail() {
		// Sends the goods id, three fixed values and userid. The action string passed twice lets
		// onSuccess route the reply to the detail branch. Encoding or JSON errors are only
		// printed, so no request is sent.
		try {
			ZApplication.useHttp(this,HttpRequesterUtil.dishesDetail(mHighGradeTakeout.getId(),
					"1", "1", "9", userid),
					"http://www.app.example/zUserOrder/3106", new HttpResponseHandler(
							"http://www.app.example/zUserOrder/3106",this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取菜品详情图文介绍
	private void getDishesDetailImg() {
		// Same parameters as getDishesDetail but a different action string, so onSuccess routes
		// the reply to the image branch instead.
		try {
			ZApplication.useHttp(this,HttpRequesterUtil.dishesDetail(mHighGradeTakeout.getId(),
					"1", "1", "9", userid),
					"http://www.app.example/zUserOrder/3107", new HttpResponseHandler(
							"http://www.app.example/zUserOrder/3107", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View arg0) {
		Intent mIntent;
		switch (arg0.getId()) {
		case R.id.share:
			// With no share logo or URL only the name is shared. For example, name "Tea" and URL
			// "u" give the text "优选商城分享\nTea\nu".
			if(sharelogo.equals("")||shareurl.equals("")){
				Utils.shareText(this, "优选商城", "优选商城分享\n"+sharename);
			}else{
				Utils.shareText(this, "优选商城", "优选商城分享\n"+sharename+"\n"+shareurl);
			}
			break;
		// Same result as the hardware back key in onKeyDown, so the caller learns whether a cart
		// add succeeded.
		case R.id.ibtn_Back:
			Intent backintent = new Intent();
			backintent.putExtra("isAddShopCarSuccess", isAddShopCarSuccess);
			setResult(RESULT_OK, backintent);
			finish();
			break;
		// The two tabs toggle text colour, underline and content panel in opposite ways. Both
		// re-run checkData so the empty-state image follows datalist.
		case R.id.dishes_detail:
			this.detailtv
					.setTextColor(getResources().getColor(R.color.tab_bar_select));
			this.imgstv.setTextColor(getResources().getColor(R.color.gray));
			this.liner1.setVisibility(View.VISIBLE);
			this.liner2.setVisibility(View.GONE);
			this.details_content.setVisibility(View.VISIBLE);
			this.imgs_view.setVisibility(View.GONE);
			Utils.checkData(datalist, nodata_img);
			break;
		case R.id.dishes_imgsdetail:
			this.detailtv.setTextColor(getResources().getColor(
					R.color.gray));
			this.imgstv.setTextColor(getResources().getColor(
					R.color.tab_bar_select));
			this.liner1.setVisibility(View.GONE);
			this.liner2.setVisibility(View.VISIBLE);
			this.details_content.setVisibility(View.GONE);
			this.imgs_view.setVisibility(View.VISIBLE);
			Utils.checkData(datalist, nodata_img);
			break;

		// Adding to the cart takes two requests: this fetches the user's cart for this goods item,
		// and the cart reply in onSuccess opens the size dialog. mFood comes from the detail
		// reply, and its isBook/isBusiness flags decide whether the request is made.
		case R.id.addcar://加入购物车
			if (userInfo == null || userInfo.getUserId() == null
					|| userInfo.getUserId().equals("")) {
				mIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(mIntent, REQUESTCODE_LOGIN);
			} else {
				if(mFood.isBook()||mFood.isBusiness()){
					waitDialog = Utils.showWaitDialog(this);
					requestMenuShoppingcart();
				}else{
					Utils.toastError(this, "店铺休息中");
				}
			}
			break;
		case R.id.gotoshop:
			if(cafeteriaId==null||cafeteriaId.trim().equals("")){
				finish();
			}else{
					// The merchant object carries only the shop id, with an empty title and logo.
					// CLEAR_TOP reuses a menu screen already on the back stack and drops those
					// above it, and this screen then finishes.
					Intent intent = new Intent(this, MarketMenuActivity.class);
					TakeOutMerchant takeOutMerchant=new TakeOutMerchant();
					takeOutMerchant.setId(cafeteriaId);
					takeOutMerchant.setTitle("");
					takeOutMerchant.setLogo("");
					intent.putExtra("TakeOutMerchant", takeOutMerchant);
					intent.putExtra("category", 9);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
			}
			
			break;
		// One request toggles the favourite: the reply code decides whether the icon shows
		// collected (1700) or not collected (1703).
		case R.id.addfavor://收藏
			if (userInfo == null || userInfo.getUserId() == null
					|| userInfo.getUserId().equals("")) {
				mIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(mIntent, REQUESTCODE_LOGIN);
			} else {
				addfavor();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// After a successful login the user is reloaded, so the next favourite or cart click
		// passes the login check.
		if (requestCode == REQUESTCODE_LOGIN) {
			if (resultCode == RESULT_OK) {
				userInfo = Utils.getUserLogin(this);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 添加收藏
	 */
	private void addfavor() {
		String url = "http://www.app.example/userOrder/1708";
		try {
			RequestParams params = new RequestParams();
			JSONObject obj = new JSONObject();
			obj.put("userId", userInfo.getUserId());
			obj.put("type", Integer.valueOf(type));
			obj.put("cafeteriaId", String.valueOf(mHighGradeTakeout.getId()));
			obj.put("cateType", "9");
			params.put("data", obj);
			ZApplication
					.useHttp(this, params, url, new HttpResponseHandler(url,
								this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failed requests get no handling here.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String action) {
	}

	/**
	 * Single entry for every reply on this screen. The wait dialog is dismissed first, then the
	 * action string selects the branch. getString("result") throws when the key is missing, which
	 * skips to the JSONException catch, so no branch runs.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, int result, String action) {
		LLog.d("", response.toString() + "");

		Utils.dismissWaitDialog(waitDialog);
		try {
			String resultCode = response.getString("result");
			if (action
					.equals("http://www.app.example/userOrder/1708")) {
				if (resultCode.equals("1700")) {
					Utils.toastError(MarketGoodsDetailActivity.this, "收藏成功");
					addfavor.setImageResource(R.drawable.highrange_details_select_nirmal);
					collect.setText("已收藏");
				} else if (resultCode.equals("1703")) {
					Utils.toastError(MarketGoodsDetailActivity.this, "取消收藏");
					addfavor.setImageResource(R.drawable.highrange_details_collect_nirmal);
					collect.setText("收藏");
				}else{
					Utils.toastError(MarketGoodsDetailActivity.this, response.optString("error"));
				}
			}
			else if(action.equals("http://www.app.example/zUserOrder/3108"))//添加购物车
			{
				if (resultCode.equals("3100")) {
					isAddShopCarSuccess = true;
					Utils.toastError(MarketGoodsDetailActivity.this, "添加购物车成功");
				}else{
					Utils.toastError(MarketGoodsDetailActivity.this, response.optString("error"));
					isAddShopCarSuccess = false;
				}
			}
			else if (action
					.equals("http://www.app.example/zUserOrder/3107")) // 获取菜品图文详情
			{
				LLog.e("菜品详情 图文展示", response.toString());
				// Rebuilds datalist from each "logo" entry's "icon" and attaches a new adapter. A
				// missing or empty array leaves datalist empty.
				JSONArray logo = response.optJSONArray("logo");
				datalist = new ArrayList<String>();
				if (logo != null && logo.length() > 0) {
					for (int i = 0; i < logo.length(); i++) {
						JSONObject info = logo.getJSONObject(i);
						String url = info.optString("icon");
						datalist.add(url);
					}
					highDetailImageAdapter = new HighDetailImageAdapter(this, datalist);
					imglistview.setAdapter(highDetailImageAdapter);
					Utils.checkData(datalist, nodata_img);
					
				} else {
					imageUrls = new String[datalist.size()];
					Utils.checkData(datalist, nodata_img);
				}
			}
			else if(action.equals("http://www.app.example/zUserOrder/3106")){//获取菜品详情
				// Only the success code fills the screen; any other code shows the server's
				// "error" text.
				if(resultCode.equals("3100")){
					LLog.e("菜品详情",response.toString());
					// Replaced on every detail reply; the cart reply and the size dialog read and
					// update this object.
					mFood=new HighGradeFood();
					mFood.setTitle(response.optString("title"));
					mFood.setSales(response.optInt("sales"));
					mFood.setImgRoute(response.optString("imgRoute"));
					String collectType=response.optString("collectType");//收藏状态
					String mSummary=response.optString("details");//主题描述
					// "details" is rendered as HTML, and the summary panel is hidden when it is
					// empty.
					if(mSummary!=null&&!mSummary.equals("")){
						summary.setText(Html.fromHtml(response.optString("details")));
						summaryLayout.setVisibility(View.VISIBLE);
					}else{
						summaryLayout.setVisibility(View.GONE);
					}
					// optString returns "" rather than null for a missing key, so only "0" shows
					// not-collected; anything else, including "", shows collected.
					if(collectType!=null){
						if(collectType.equals("0")){
							addfavor.setImageResource(R.drawable.highrange_details_collect_nirmal);
							collect.setText("收藏");
						}else{
							addfavor.setImageResource(R.drawable.highrange_details_select_nirmal);
							collect.setText("已收藏");
						}
					}
					// The price is parsed from its string form so it can be compared with yPrice,
					// which is read as 0 when missing.
					double price =Double.valueOf(response.optString("price"));//现价
					double yPrice =response.optDouble("yPrice", 0);//原价
					String  ypricestr=response.optString("yPrice");
					// A non-empty "cateBowl" array marks an item sold in several bowl sizes, whose
					// prices then come from each entry.
					JSONArray cateBowlArray = response.optJSONArray("cateBowl");//判断是否有大分小份
					if(cateBowlArray!=null&&cateBowlArray.length()>0)
					{
						mFood.setHaveBigOrSmall(true);
						
						mFood.setPrice_S(response.optString("price"));
						dishesprice.setText("￥"+mFood.getPrice_S());
						if(ypricestr!=null&&!ypricestr.equals(""))
						{
							// The struck-through original price is hidden when it equals the
							// current price or is 0. For example, price 12 and yPrice 15 show
							// "￥15" struck through.
							if(price==yPrice||yPrice==0)
							{
								pdishesprice.setVisibility(View.GONE);
							}else{
								pdishesprice.setText("￥"+Utils.getFormatMoney(Double.valueOf(response.optString("yPrice"))));
								pdishesprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							}
						}
						// The size dialog uses its button ids as indexes into this list, so the
						// order here is the order the dialog indexes.
						List<FoodCateBowl> typeList = new ArrayList<FoodCateBowl>();
						for(int k =0;k<cateBowlArray.length();k++){
							JSONObject objType = cateBowlArray.optJSONObject(k);
							FoodCateBowl type = new FoodCateBowl();
							type.setId(objType.optString("id"));
							type.setBowlId(objType.optString("bowlId"));
							type.setBowlName(objType.optString("bowlName"));
							type.setTotal(objType.optInt("total"));
							type.setMenuId(objType.optString("menuId"));
							type.setPrice(objType.optDouble("price"));
							typeList.add(type);
							
						}
						mFood.setTypeList(typeList);
					}else{
						mFood.setHaveBigOrSmall(false);
						mFood.setPrice(response.optDouble("price"));
						mFood.setYprice(response.optString("yPrice"));
						dishesprice.setText("￥" + mFood.getPrice());
						
						if (!response.optString("yPrice").equals("")) {
							// For single-size items the original price is shown only when it is
							// higher: price 10 and yPrice 12 show "￥12" struck through, while 12
							// and 10 show nothing.
							if (price < yPrice) {
								pdishesprice.setVisibility(View.VISIBLE);
								pdishesprice.setText("￥" + mFood.getYprice());
								pdishesprice.getPaint().setFlags(
										Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
							}
						}
					}
					// oldprice is cleared when yPrice is missing or 0; otherwise its text is left
					// unchanged.
					if((response.optString("yPrice")!=null)&&!response.optString("yPrice").equals("")){
						if((response.optDouble("yPrice"))==0.0){
							oldprice.setText("");
						}
					}else{
						oldprice.setText("");
					}
					 //设置title
					toptitle.setText(mFood.getTitle());
					dishesname.setText(mFood.getTitle());
					sellcount.setText("销售"+mFood.getSales()+"份");
					// Each "imgLogo" icon becomes a FIT_XY page loaded through
					// ZApplication.setImage.
					JSONArray logos = response.optJSONArray("imgLogo");
					images=new ArrayList<ImageView>();
					if(logos!=null){
						for(int i=0;i<logos.length();i++){
							ImageView img=new ImageView(this);
							img.setScaleType(ImageView.ScaleType.FIT_XY);
							ZApplication.setImage(logos.optJSONObject(i).optString("icon"),img,false,null);
						
							LLog.e("===", logos.optJSONObject(i).optString("icon"));
							images.add(img);
						}
						MyViewPagerAdapter mViewPagerAdapter = new MyViewPagerAdapter();
						mViewPager.setAdapter(mViewPagerAdapter);
						// A non-empty list shows "1/N". An empty or missing array gets one
						// placeholder page with a fresh adapter and the counter "0/0".
						if(images.size()>0){
							tv_viewpagerItemCount.setText("1/" + images.size());
						}else{
							ImageView img=new ImageView(this);
							img.setScaleType(ImageView.ScaleType.FIT_XY);
							img.setBackgroundResource(R.drawable.default_adimg);
							images.add(img);
							MyViewPagerAdapter mViewPagerAdapter2 = new MyViewPagerAdapter();
							mViewPager.setAdapter(mViewPagerAdapter2);
							tv_viewpagerItemCount.setText("0" + "/" + 0);
						}
						
					}else{
						ImageView img=new ImageView(this);
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						img.setBackgroundResource(R.drawable.default_adimg);
						images.add(img);
						MyViewPagerAdapter mViewPagerAdapter2 = new MyViewPagerAdapter();
						mViewPager.setAdapter(mViewPagerAdapter2);
						tv_viewpagerItemCount.setText("0" + "/" + 0);
					}
					distributiontv.setText(response.optString("deliveryName"));
					// isBook is always false after a detail reply, so the cart button depends on
					// isBusiness.
					mFood.setBook(false);
					mFood.setId(mHighGradeTakeout.getId());
					mFood.setTotal(response.optInt("total"));
					// Same parsing as the image branch, so one detail reply fills both the pager
					// and the image list.
					JSONArray logo = response.optJSONArray("logo");
					datalist = new ArrayList<String>();
					if (logo != null && logo.length() > 0) {
						for (int i = 0; i < logo.length(); i++) {
							JSONObject info = logo.getJSONObject(i);
							String url = info.optString("icon");
							datalist.add(url);
						}
						highDetailImageAdapter = new HighDetailImageAdapter(this, datalist);
						imglistview.setAdapter(highDetailImageAdapter);
						
						Utils.checkData(datalist, nodata_img);
					}else{
						Utils.checkData(datalist, nodata_img);
					}
					// Share data: a logo without "http" gets the site base prepended. isShow 0
					// hides the share button, 1 shows it, and any other value leaves it as it was.
					sharename=mFood.getTitle();//分享的名称
					JSONObject wap=response.optJSONObject("wap");
					if(wap!=null){
						String shareLogo=wap.optString("logo");
						if(!shareLogo.contains("http")){
							shareLogo="http://www.app.example/"+shareLogo;
						}
						sharelogo=shareLogo;
						shareurl=wap.optString("url");
						int isShow=wap.optInt("isShow");
						if(isShow==0){
							sharebut.setVisibility(View.INVISIBLE);
						}else if(isShow==1){
							sharebut.setVisibility(View.VISIBLE);
						}
					}
				}else{
					Utils.toastError(MarketGoodsDetailActivity.this, response.optString("error"));
				}
			}
			else if(action.equals("http://www.app.example/zShoppingcart/3207"))
			{
				if(resultCode.equals("3200"))
				{
					// Copies existing cart counts into mFood. An entry with bowlNo "0" sets the
					// plain count, and any other bowlNo sets selectCount on the size whose bowlId
					// matches. For example, bowlNo "2" with number 3 gives the size with bowlId
					// "2" a count of 3.
					JSONArray itemArray = response.optJSONArray("menuList");
					if(itemArray!=null&&itemArray.length()>0)
					{
						for(int j = 0; j<itemArray.length();j++)
						{
							JSONObject itemObj = itemArray.optJSONObject(j);
							ZShoppingCart cart = new ZShoppingCart();
							cart.setShoppedId(itemObj.optString("shoppedId"));
							cart.setIsCombo(itemObj.optString("isCombo"));
							cart.setId(itemObj.optString("id"));//菜品ID
							cart.setNumber(itemObj.optInt("number"));//菜品个数
							cart.setBowlNo(itemObj.optString("bowlNo"));//大小份编号
							if(itemObj.optString("bowlNo").equals("0")){
								mFood.setCount(cart.getNumber());
							}else{
								for(int i = 0;i<mFood.getTypeList().size();i++){
									if(mFood.getTypeList().get(i).getBowlId().equals(cart.getBowlNo())){
										mFood.getTypeList().get(i).setSelectCount(cart.getNumber());
									}
								}
							}
						}
					}
					// The size dialog opens only for multi-size items.
					if(mFood.isHaveBigOrSmall()){
						showDialogFood(mFood);
					}
				}else{
					Utils.toastError(this, response.optString("error"));
				}
			}
			else if(action.equals("http://www.app.example/zShoppingcart/3206"))
			{
				if (resultCode.equals("3200")) {
					Utils.toastError(this, "添加购物车成功");
				}else{
					Utils.toastError(this, response.optString("error"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dataError(int result, JSONObject response) {

	}
	/**
	 * Null until a successful detail reply.
	 */
	private HighGradeFood mFood = null;// 菜品图文详情对象
	/**
	 * Running total across all sizes, seeded from mFood.getCount() each time the dialog opens.
	 */
	int countAll = 0; // 增加、减少数目
	/**
	 * String form of the selected size button's id, also used as an index into the type list; null
	 * means no size is chosen yet, and add/cut then refuse.
	 */
	private String TagID = null;//选中的大份小份
	private int shoppingCount = 0;
	private View parentView = null;
	/**
	 * Clears the previous selection before each showing, so the user must pick a size again. The
	 * caller passes mFood itself, so food and mFood are the same object here.
	 */
	private void showDialogFood(HighGradeFood food){

			TagID = null;
			FoodBowlTypesDialog mShowHinghFoodDialog = new FoodBowlTypesDialog(this);
			this.countAll = mFood.getCount();

			mShowHinghFoodDialog.showFoodDetail(mFood, new FoodTypesSelectListener() {
					@Override
					public void onSelect(List<Button> buttons, Button btn,TextView tv, TextView tvCount, Button cut){
						for(int i = 0; i<buttons.size();i++){
							buttons.get(i).setBackgroundResource(R.drawable.highrange_popup_box_select_normal);
							buttons.get(i).setTextColor(getResources().getColor(R.color.tab_bar_unselect));
						}
						btn.setTextColor(getResources().getColor(android.R.color.white));
						btn.setBackgroundResource(R.drawable.highrange_popup_box_select_select);//按钮选中状态
						TagID = "";
						TagID = btn.getId()+"";
						FoodCateBowl cutType = mFood.getTypeList().get(Integer.valueOf(TagID));
							btn.setText(cutType.getBowlName()+"("+cutType.getSelectCount()+")");

						if(tvCount!=null){
							tvCount.setText(""+mFood.getTypeList().get(Integer.valueOf(TagID)).getSelectCount());
							tv.setText("¥"+String.format("%.2f", food.getTypeList().get(Integer.valueOf(TagID)).getPrice()));
							if(cut!=null){
								if(mFood.getTypeList().get(Integer.valueOf(TagID)).getSelectCount()>0){
									cut.setClickable(true);
									cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);
								}else{
									cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_select);
									cut.setClickable(false);
								}
							}
						}
					}


				@Override
				public void submit(View v) {
					for(int i = 0;i<mFood.getTypeList().size();i++){
						LLog.e("加入购物车选择大小分"+i, "大小分"+mFood.getTypeList().get(i).getBowlName()+":"+mFood.getTypeList().get(i).getBowlId()+"，分数："+mFood.getTypeList().get(i).getSelectCount());
					}
				}

				@Override
				public void add(TextView v, Button cut, List<Button> buttons){
					if(TagID==null)
					{
						Utils.toastError(MarketGoodsDetailActivity.this, "请选择份量大小");
					}else
					{
						FoodCateBowl addType = mFood.getTypeList().get(Integer.valueOf(TagID));
						int count = addType.getSelectCount();
						LLog.i("===", "add==="+count);
						if(count>=Integer.valueOf(mFood.getTypeList().get(Integer.valueOf(TagID)).getTotal()))
						{
							Utils.toastError(MarketGoodsDetailActivity.this, "该菜品库存不足");
						}else{
							count++;
							countAll++;
							mFood.setCount(countAll);
							mFood.setFoodTypeTagId(TagID);
							addType.setSelectCount(count);
							mFood.getTypeList().get(Integer.valueOf(TagID)).setSelectCount(count);
							if(buttons!=null){
								for(int i = 0;i<buttons.size();i++){
									Button btn = buttons.get(i);
									if(btn.getId()==Integer.valueOf(TagID)){
										btn.setText(addType.getBowlName()+"("+count+")");
									}
								}
							}
							
							v.setText(""+count);
							addType.setSelectCount(count);
							if(count>0)
							{
								v.setVisibility(View.VISIBLE);
								cut.setClickable(true);
								cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);
								
							}
						}
					}
				}

				@Override
				public void cut(TextView v, Button cut, List<Button> buttons) {   
					if(TagID==null){
						Utils.toastError(MarketGoodsDetailActivity.this, "请选择份量大小");
					}else{
						FoodCateBowl cutType = mFood.getTypeList().get(Integer.valueOf(TagID));
						int count = cutType.getSelectCount();
						count -- ;

						countAll--;
						mFood.setCount(countAll);
						cutType.setSelectCount(count);
						mFood.getTypeList().get(Integer.valueOf(TagID)).setSelectCount(count);
						if(buttons!=null){
							for(int i=0;i<buttons.size();i++){
								 Button btn =  buttons.get(i);
								 if(btn.getId()==Integer.valueOf(TagID)){
									 btn.setText(cutType.getBowlName()+"("+count+")");
								 }
							}
						}
						if(count<=0){
							v.setText("0");
							v.setVisibility(View.VISIBLE);
							cut.setClickable(false);
							cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_select);
						}else{
							v.setText(""+count);
							cut.setClickable(true);
							cut.setBackgroundResource(R.drawable.highrange_popup_box_subtract_normal);
						}
					}
				}
			});
		}

	/**
	 * 获取该用户购物车中所有菜品
	 */
	public void requestMenuShoppingcart()
	{
		String userId = userInfo.getUserId();
		if(userId!=null&&!userId.equals(""))
		{
			try {
				ZApplication.useHttp(this,HttpRequesterUtil.getShoppingCartMenuPage(userId,mHighGradeTakeout.getId()), "http://www.app.example/zShoppingcart/3207",new HttpResponseHandler("http://www.app.example/zShoppingcart/3207",this, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, SpaceImageDetailActivity.class);
		intent.putExtra("images", datalist);
		intent.putExtra("position", arg2);
		int[] location = new int[2];
		ImageView view =new ImageView(this);
		ZApplication.setImage(datalist.get(arg2),view,false,null);
		arg1.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		intent.putExtra("width", arg1.getWidth());
		intent.putExtra("height", arg1.getHeight());
		startActivity(intent);
		overridePendingTransition(0, 0);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled here, returning the same result as
		// the on-screen back button; held-key repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent backintent = new Intent();
			backintent.putExtra("isAddShopCarSuccess", isAddShopCarSuccess);
			setResult(RESULT_OK, backintent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	  
 
   // 填充ViewPager页面的适配器 
    public class MyViewPagerAdapter extends PagerAdapter { 
  
        @Override 
        public int getCount() { 
        	return images.size();
        } 
  
        @Override 
        public boolean isViewFromObject(View arg0, Object arg1) { 
            return arg0 == arg1; 
        } 
  
        @Override 
        public void destroyItem(ViewGroup container, int position, Object object) { 
            // With positions inside the list, position % size equals position, so the same view
            // that was added is removed.
            container.removeView(images.get(position % images.size())); 
        } 
  
        @Override 
        public Object instantiateItem(ViewGroup container, int position) { 
            // addView throws if the view still has a parent; the error is printed and the same
            // view is returned.
            try { 
                container.addView(images.get(position));//动态添加ImageView 
            } catch (Exception e) { 
                e.printStackTrace(); 
            } 
            return images.get(position); 
        } 
    } 
  
  
  
  
    @Override 
    public void onPageScrollStateChanged(int arg0) { 
  
    } 
  
    @Override 
    public void onPageScrolled(int arg0, float arg1, int arg2) { 
  
    } 
  
    @Override 
    public void onPageSelected(int arg0) { 
    	tv_viewpagerItemCount.setText((arg0+1)+"/"+images.size());
    } 
}
