/*
 * Builds the personal-center screen once and routes taps on its rows to other screens.
 * refreshViewsByLoginStatus decides between a login/register panel and the user panel from the
 * stored user. For a stored user with an id it starts two independent requests: getUserDetail
 * fills balance, score, growth, rebate, level and avatar and saves the merged user back to local
 * storage, and getinitCount fills the publish, follow, fans and like counts and the identification
 * label. The shared flag iscanclike, set by the count and state responses, decides whether the
 * identification label opens its screen. onEventHandle reruns these loads when login or refresh
 * events arrive.
 */
package com.alvalix.fingerlife.ui.news.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apkfuns.logutils.LogUtils;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.dialog.GiveZanDialog;
import com.alvalix.fingerlife.entity.InviteData;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.Identification.FansActivity;
import com.alvalix.fingerlife.ui.Identification.Follow.GetState;
import com.alvalix.fingerlife.ui.Identification.Follow.initCount;
import com.alvalix.fingerlife.ui.Identification.FollowdetailsActivity;
import com.alvalix.fingerlife.ui.Identification.IdentificationActivity;
import com.alvalix.fingerlife.ui.MainTabActivity;
import com.alvalix.fingerlife.ui.common.ActivitiesWebViewActivity;
import com.alvalix.fingerlife.ui.fragment.BaseFragment;
import com.alvalix.fingerlife.ui.integral.IntegralBalanceDetailActivity;
import com.alvalix.fingerlife.ui.news.collection.CollectionActivity;
import com.alvalix.fingerlife.ui.news.coupons.CouponsActivity;
import com.alvalix.fingerlife.ui.news.login.LoginNewsActivity;
import com.alvalix.fingerlife.ui.setupstore.SetUpActivity;
import com.alvalix.fingerlife.ui.users.MyHasCommentActivity;
import com.alvalix.fingerlife.ui.users.address.TakeOverAddressActivity;
import com.alvalix.fingerlife.ui.users.personalInformation.EditUserPhoneActivity;
import com.alvalix.fingerlife.ui.users.setting.SettingActivity;
import com.alvalix.fingerlife.utils.GlideUtils;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.LogUtil;
import com.alvalix.fingerlife.utils.SharePrefUtil;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.webutils.BaseSubscriber;
import com.alvalix.fingerlife.utils.webutils.RetrofitUtil;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人中心
 */

public class MineNewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated root kept across onCreateView calls, so inflation, binding and listener wiring
     * happen once; a null value also tells refreshViewsByLoginStatus and the online-service tap
     * that the view is not built yet.
     */
    private View mContentView;
    private ImageView mHeadImage;
    private TextView mUserName;
    private TextView mGrowUp;
    private TextView mBalance;
    private TextView mScoreStore;
    private TextView mRebate;
    private View mUserInfoView;
    private View mRegisterView;
    private ImageView mLevel;
    /**
     * Set by casting the host in onCreateView, so the fragment must be hosted by MainTabActivity
     * or that cast throws ClassCastException.
     */
    private MainTabActivity mActivity;
    private GiveZanDialog giveZanDialog;
    private TextView mpublish;
    private TextView mfollew;
    private TextView mfans;
    private TextView mzan;
    private TextView tv_identification;
    private ImageView mSign;
    /**
     * Cached stored user, reloaded in initView, refreshViewsByLoginStatus and the online-service
     * tap; getUserDetail merges server fields into this object and writes it back to storage, and
     * getinitCount reads its id and phone.
     */
    private UserInfo info;
    /**
     * One request code is shared by the personal page, the login screen and the settings screen,
     * all opened for a result.
     */
    private static final int REQUEST_CODE_LOGIN = 17;
    /**
     * Filled from the detail response; toWapScoreStore falls back to its fixed address when this
     * is null or empty.
     */
    private String appEntranceLinkOfIntegralStore;
    /**
     * Filled from the detail response and passed unchanged to the web view by the donation row, so
     * it stays null until the first detail response arrives.
     */
    private String donateUrl;
    /**
     * Starts false and is set by count and state responses: only state type "0" sets it false,
     * every other handled type sets it true; when true, the identification label opens
     * IdentificationActivity.
     */
    private boolean iscanclike;

    private String actionRechargeUrl;
    /**
     * Response key whose value becomes actionRechargeUrl, which the balance row forwards to the
     * balance detail screen.
     */
    private String actionRechargeUrlKey = "rechPageUrl";
    private TextView mypublish;
    private RelativeLayout rl_btn_zan;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guard against rebuilding: when the fragment's view is recreated, the same inflated root
        // and its listeners are returned as they are.
        if (mContentView == null) {
            mActivity = (MainTabActivity) getActivity();
            mContentView = inflater.inflate(R.layout.fragment_new_mine, container, false);
            // Binding fills mTvPhone and tv_level; it must run before refreshViewsByLoginStatus,
            // which writes mTvPhone in its logged-out branch and reaches tv_level through
            // getUserDetail.
            ButterKnife.bind(this, mContentView);
            initView();
            setListener();
            // Runs last because it reads the views that initView looks up and may start requests
            // whose callbacks write into them.
            refreshViewsByLoginStatus();
        }
        return mContentView;
    }


    /**
     * Key in the top-level detail response holding the customer-service phone number.
     */
    private static final String REG_KEY_NAME = "customPhone";

    @BindView(R.id.btn_call_tv)
    public TextView mTvPhone;


    /**
     * Single instance reused for the fragment's life: each detail response overwrites its fields
     * only when an "invite" object is present, otherwise the previous values stay and are attached
     * to info again.
     */
    private InviteData inviteData = new InviteData();

    /**
     * Looks up the views by id from the inflated root; publish_rl, declared further down, is
     * assigned here too, and the stored user is loaded into info before any refresh runs.
     */
    private void initView() {
        info = Utils.getUserLogin(mActivity);
        mContentView.findViewById(R.id.head_layout).setBackgroundColor(getResources().getColor(R.color.Mine_Item_Head_Bg_Color));
        mUserName = (TextView) mContentView.findViewById(R.id.tv_userName);
        mHeadImage = (ImageView) mContentView.findViewById(R.id.img_headImage);
        mLevel = (ImageView) mContentView.findViewById(R.id.iv_level);
        mSign = (ImageView) mContentView.findViewById(R.id.iv_sign);
        tv_identification = (TextView) mContentView.findViewById(R.id.tv_identification);

        mGrowUp = (TextView) mContentView.findViewById(R.id.tv_grow);
        mBalance = (TextView) mContentView.findViewById(R.id.tv_balance);
        mScoreStore = (TextView) mContentView.findViewById(R.id.tv_score_store);
        mRebate = (TextView) mContentView.findViewById(R.id.tv_rebate);

        mUserInfoView = mContentView.findViewById(R.id.rl_user_info);
        mRegisterView = mContentView.findViewById(R.id.ll_login_reg);
        publish_rl = (LinearLayout) mContentView.findViewById(R.id.publish_rl);
        mypublish = (TextView) mContentView.findViewById(R.id.mypublish);
        mpublish = (TextView) mContentView.findViewById(R.id.tv_publish);
        mfollew = (TextView) mContentView.findViewById(R.id.tv_follow);
        mfans = (TextView) mContentView.findViewById(R.id.tv_fans);
        mzan = (TextView) mContentView.findViewById(R.id.tv_receive_praise);
        rl_btn_zan = (RelativeLayout) mContentView.findViewById(R.id.rl_receive_praise);
    }

    /**
     * Every clickable row, the avatar, the sign icon and the identification label report to this
     * fragment's onClick, which tells them apart by view id.
     */
    private void setListener() {
        mUserInfoView.setOnClickListener(this);
        mHeadImage.setOnClickListener(this);
        mContentView.findViewById(R.id.btn_login).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_score_store).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_balance).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_grow).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_total_rebate).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_coupons).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_rebate).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_collection).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_comment).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_love).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_open_store).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_please).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_address).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_online_service).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_setting).setOnClickListener(this);
        mSign.setOnClickListener(this);
        mContentView.findViewById(R.id.rl_publish).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_follow).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_fans).setOnClickListener(this);
        mContentView.findViewById(R.id.rl_receive_praise).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_identification).setOnClickListener(this);
    }

    /**
     * Dispatches each tap by view id. The stored user is read again from storage on every tap, so
     * a login finished elsewhere counts at once. Most rows follow one pattern: without a stored
     * user id they open the login screen for a result and stop, otherwise they open their target
     * screen. Fans, follow and publish taps instead start an async state lookup that picks the
     * screen, and the praise tap reloads the counts.
     */
    @Override
    public void onClick(View v) {
        UserInfo userInfo = Utils.getUserLogin(mActivity);
        switch (v.getId()) {
            case R.id.btn_login:
                jump2Login();
                break;
            case R.id.img_headImage:
            case R.id.rl_user_info:
                // Opens the personal page for a result only after the login check; the avatar and
                // the user panel share this branch.
                if(!isLoginSuccess(userInfo))
                {
                    jump2Login();
                    return;
                }
                Intent intent = new Intent(mActivity, PersonalActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                break;
            case R.id.iv_sign:
                if(!isLoginSuccess(userInfo))
                {
                    jump2Login();
                    return;
                }
                Intent i = new Intent(mActivity, ActivitiesWebViewActivity.class);
                i.putExtra("title", "签到");
                i.putExtra("url", "http://h5.shop-app.example/appH5/html/user/userSign.html?showAppNaviBar=1");
                i.putExtra("isFullPath", true);
                i.putExtra("isTitleBarShown", true);
                startActivity(i);
                break;
            case R.id.rl_address:
                if(!isLoginSuccess(userInfo))
                {
                    jump2Login();
                    return;
                }
                Intent it3 = new Intent(mActivity, TakeOverAddressActivity.class);
                it3.putExtra("belong", 1);
                startActivity(it3);
                break;
            case R.id.rl_balance:
                if(!isLoginSuccess(userInfo))
                {
                    jump2Login();
                    return;
                }
                Intent it12 = new Intent(mActivity, IntegralBalanceDetailActivity.class);
                // Carries the recharge address from the last detail response; it is null when no
                // detail response has arrived yet.
                it12.putExtra("actionRechargeUrl",actionRechargeUrl);
                startActivity(it12);
                break;
            case R.id.rl_collection:
                if(!isLoginSuccess(userInfo))
                {
                    jump2Login();
                    return;
                }
                Intent it1 = new Intent(mActivity, CollectionActivity.class);
                startActivity(it1);
                break;
            case R.id.rl_comment:
                if(!isLoginSuccess(userInfo))
                {
                    jump2Login();
                    return;
                }
                Intent it = new Intent(mActivity, MyHasCommentActivity.class);
                it.putExtra("type", "0");
                startActivity(it);
                break;
            case R.id.rl_coupons:
                if(!isLoginSuccess(userInfo))
                {
                    jump2Login();
                    return;
                }
                Intent it8 = new Intent(mActivity, CouponsActivity.class);
                startActivity(it8);
                break;
            case R.id.rl_fans:
                // getuserinfoState reads the stored user's id, so this tap
                // needs a logged-in user.
                if(!isLoginSuccess(userInfo))
                {
                    jump2Login();
                    return;
                }
                // Index 3 asks getuserinfoState for the fans view; which screen, if any, opens
                // depends on the returned state type.
                getuserinfoState(3);
                break;
            case R.id.rl_follow:
                if(!isLoginSuccess(userInfo))
                {
                    jump2Login();
                    return;
                }
                // Index 2 asks for the follow view; unlike the other indexes it opens a
                // FansActivity list for every handled state type.
                getuserinfoState(2);
                break;
            case R.id.rl_grow:
                if(!isLoginSuccess(userInfo))
                {
                    jump2Login();
                    return;
                }
                Intent it9 = new Intent(mActivity, ActivitiesWebViewActivity.class);
                it9.putExtra("url", "http://h5.shop-app.example/appH5/html/user/huiyuantequan.html?showAppNaviBar=1");
                it9.putExtra("title", "会员特权");
                startActivity(it9);
                break;
            case R.id.rl_love:
                // Opens without a login check, using the donation address from the last detail
                // response with the title bar hidden.
                Intent intent12 = new Intent(getActivity(),ActivitiesWebViewActivity.class);
                intent12.putExtra("url",donateUrl);
                intent12.putExtra("isTitleBarShown",false);
                startActivity(intent12);
                break;
            case R.id.rl_online_service:
                LLog.e("AppHolder.phoneNumber = ",AppHolder.phoneNumber);
                // Bails out before the view exists, then re-reads the stored user into the shared
                // info field.
                if (mActivity == null || mContentView == null)
                    return;
                info = Utils.getUserLogin(mActivity);
                if (info == null || info.getUserId() == null)
                    break;//未登录,跳过去
                // Asks the user before dialing AppHolder.phoneNumber, which the detail response
                // fills and the logged-out refresh resets to "".
                Utils.callPhone(getActivity(), "是否拨打客服电话",AppHolder.phoneNumber);
                break;
            case R.id.rl_open_store:      //开店页面
                Intent iti = new Intent(mActivity, SetUpActivity.class);
                iti.putExtra("title", "我要开店");
                iti.putExtra("url", "http://www.shop-app.example/shopSkip/skipShopMethod");
                iti.putExtra("isFullPath", true);
                iti.putExtra("isTitleBarShown", false);
                startActivity(iti);
                break;

            case R.id.rl_please:
                if(!isLoginSuccess(userInfo))
                {
                    jump2Login();
                    return;
                }
                Intent it6 = new Intent(mActivity, ActivitiesWebViewActivity.class);
                it6.putExtra("title", "邀请有奖");
                it6.putExtra("modeString", "inviteReward");
                it6.putExtra("url", "http://www.shop-app.example/wapUser/toInvitePrize");
                it6.putExtra("isFullPath", true);
                it6.putExtra("isTitleBarShown", false);
                startActivity(it6);
                break;
            case R.id.rl_publish:
                // Branches on the phone stored in the cached info field rather than on the login
                // check: with no phone it opens the phone edit screen, otherwise it runs the state
                // lookup with index 1.
                if(TextUtils.isEmpty(info.getUserPhone())){
                    Intent intent1=new Intent(mActivity,EditUserPhoneActivity.class);
                    startActivity(intent1);
                }else {
                    getuserinfoState(1);
                }
                break;
            case R.id.rl_rebate:
            // Both rebate rows share one branch and open the same rebate page.
            case R.id.rl_total_rebate:
                if(!isLoginSuccess(userInfo))
                {
                    jump2Login();
                    return;
                }
                Intent it44 = new Intent(mActivity, RebateActivity.class);
                it44.putExtra("title", "我的返利");
                it44.putExtra("url", "http://www.shop-app.example/wapUser/toMyRebates");
                it44.putExtra("isFullPath", true);
                it44.putExtra("isTitleBarShown", false);
                startActivity(it44);
                break;
            case R.id.rl_receive_praise:
                // Reloads the counts with isclick true, so the response either shows the
                // like-count dialog (state type "1") or toasts that verification is missing (other
                // types except "0").
                getinitCount(true);

                break;
            case R.id.rl_score_store:
                if(!isLoginSuccess(userInfo))
                {
                    jump2Login();
                    return;
                }
                // displayIntegral comes from the detail response; only the value 1 opens the
                // integral mall page, any other value, including the default 0 before a response,
                // shows a coming-soon toast.
                if (displayIntegral == 1) {
                    Intent mIntent = new Intent(mActivity, ActivitiesWebViewActivity.class);
                    mIntent.putExtra("url", "http://h5.shop-app.example/appH5/html/voucher/integral-mall.html?showAppNaviBar=1");
                    mIntent.putExtra("isFullPath", true);
                    mIntent.putExtra("isTitleBarShown", false);
                    startActivity(mIntent);
                } else {
                    Utils.toastError(mActivity, "敬请期待");
                }
                break;
            case R.id.rl_setting:
                Intent it2 = new Intent(mActivity, SettingActivity.class);
                // Settings is opened for a result with the same request code as login.
                startActivityForResult(it2, REQUEST_CODE_LOGIN);
                break;
            case R.id.tv_identification:
                // While iscanclike is false, for example before any count response or when the
                // state type is "0", the tap does nothing.
                if(iscanclike){
                    Intent mIntent = new Intent(mActivity, IdentificationActivity.class);
                    startActivity(mIntent);
                }


                break;
            default:
                break;
        }
    }

    /**
     * Opens the login screen for a result with the shared request code; callers return right after
     * it.
     */
    private void jump2Login() {
        Intent intent = new Intent(mActivity, LoginNewsActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }


    /**
     * Logged in means a stored user exists and its id is non-null; an empty id still counts as
     * logged in.
     */
    private boolean isLoginSuccess(UserInfo userinfo) {
        return !(userinfo == null || userinfo.getUserId() == null);
    }

    /**
     * Opens the integral store web page, preferring the address from the last detail response and
     * using the fixed address when none was received.
     */
    public void toWapScoreStore() {
        Intent mIntent = new Intent(mActivity, ActivitiesWebViewActivity.class);
        mIntent.putExtra("title", "积分商城");
        if (appEntranceLinkOfIntegralStore == null || appEntranceLinkOfIntegralStore.equals("")) {
            mIntent.putExtra("url", "http://www.shop-app.example/wapIntegral/appIntegral");
        } else {
            mIntent.putExtra("url", appEntranceLinkOfIntegralStore);
        }
        mIntent.putExtra("isFullPath", true);
        mIntent.putExtra("isTitleBarShown", false);

        startActivity(mIntent);
    }


    /**
     * Defaults to 0 until getUserDetail stores the server's "displayIntegral" value; read only by
     * the score-store tap.
     */
    private int displayIntegral = 0;

    /**
     * Loads the user detail off the main thread and handles the reply on it; returns at once when
     * the activity is gone or finishing, since the callback writes views and storage through
     * mActivity.
     */
    private void getUserDetail(String userId) {
        if(null == mActivity || mActivity.isFinishing())return;
        HashMap<String, String> map = new HashMap<>();
        map.put("userId",userId);
        map.put("overType","1");
        RetrofitUtil.Api().getUserInfo(RetrofitUtil.produceParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(mActivity) {

                    @Override
                    public void onResponseCallback(JSONObject response, String code) {
                        // Only code "1200" takes the update path; any other code shows the
                        // server's error text and clears the stored login and last-used address.
                        if(code.equals("1200")) {
                            // Keeps the raw "mine" object in shared preferences under the key
                            // "mine" before the fields are unpacked below.
                            SharePrefUtil.saveString(mActivity,"mine",response.optString("mine"));
                            LLog.d("------onResponseCallback: "+response.toString());
                            // Reloads the cached user if it was cleared, because later lines write
                            // into info and save it.
                            if (info == null)
                                info = Utils.getUserLogin(mActivity);
                         //通过详情接口 读取客服电话
                            JSONObject obj = response.optJSONObject("mine");
                         //直接根据客服的key 获取对应的值
                            //更新提示文案
                            mTvPhone.setText(response.optString(REG_KEY_NAME, ""));
                            // The phone is read from the top level of the response, not from
                            // "mine"; a missing key gives "" for both the label and
                            // AppHolder.phoneNumber.
                            AppHolder.phoneNumber = response.optString(REG_KEY_NAME, "");

                            // optString yields "" when a key is missing, so toWapScoreStore then
                            // uses its fallback address.
                            appEntranceLinkOfIntegralStore = response.optString("appEntranceLinkOfIntegralStore");
                            donateUrl=response.optString("donateUrl");
                            actionRechargeUrl = response.optString(actionRechargeUrlKey);
                        //解析 "mine" 里面的数据
                            String name = obj.optString("nickname");
                        // 分享数据
                            JSONObject inviteObject = response.optJSONObject("invite");
                            // Without an "invite" object the previous invite values stay in
                            // inviteData.
                            if(inviteObject != null){
                                inviteData.setInviteUrl(inviteObject.optString("inviteUrl"));
                                inviteData.setTitle(inviteObject.optString("title"));
                                inviteData.setContent(inviteObject.optString("content"));
                                inviteData.setLogo(inviteObject.optString("logo"));
                                inviteData.setIntroduction(inviteObject.optString("introduction"));
                                inviteData.setIsOpen(inviteObject.optInt("isOpen", 0));
                            }
                        //将inviteData赋值给userInfo的"invite"字段
                            info.setInvite(inviteData);
                        //判空
                            if (name.length() == 0) {
                                mUserName.setText(info.getUserName());
                            } else {
                                mUserName.setText(name);
                                info.setNickname(name);
                            }
                        //账户特权
                            displayIntegral = obj.optInt("displayIntegral");
                        //账户等级
                            String gradeName = obj.optString("associatorLevel");
                            // Maps level codes "V1" to "V6" onto their icon and title; any other
                            // value, including "" for a missing key, gets the V1 look, so "V7"
                            // shows ic_level_1.
                            switch (gradeName) {
                                case "V1":
                                    mLevel.setImageResource(R.drawable.ic_level_1);
                                    tv_level.setText("倔强食客");
                                    break;
                                case "V2":
                                    mLevel.setImageResource(R.drawable.ic_level_2);
                                    tv_level.setText("白银吃货");
                                    break;
                                case "V3":
                                    mLevel.setImageResource(R.drawable.ic_level_3);
                                    tv_level.setText("黄金食神");
                                    break;
                                case "V4":
                                    mLevel.setImageResource(R.drawable.ic_level_4);
                                    tv_level.setText("尊贵食圣");
                                    break;
                                case "V5":
                                    mLevel.setImageResource(R.drawable.ic_level_5);
                                    tv_level.setText("钻石美食家");
                                    break;
                                case "V6":
                                    mLevel.setImageResource(R.drawable.ic_level_6);
                                    tv_level.setText("王者饕餮");
                                    break;
                                default:
                                    mLevel.setImageResource(R.drawable.ic_level_1);
                                    tv_level.setText("倔强食客");
                                    break;
                            }
                        //关联邮箱
                            String email = obj.optString("email");
                            info.setEmail(email);
                        //余额
                            Double money = obj.optDouble("money");
                            mBalance.setText(Utils.getFormatMoney(money));
                        //积分
                            String score = obj.optString("score");
                            mScoreStore.setText(score);
                        //成长值
                            String growValue = obj.optString("growValue");
                            mGrowUp.setText(growValue);
                        //累计返利
                            double totalRebateMoney = obj.optDouble("totalRebate");
                            mRebate.setText(Utils.getFormatMoney(totalRebateMoney));
                        //所有东西填进info对象里面
                            info.setGrowValue(growValue);
                            String associatorLevel = obj.optString("associatorLevel");
                            info.setAssociatorLevel(associatorLevel);
                        //头像
                            String avatar = obj.optString("avatar");
                            // The avatar path is turned into a full address by Utils.getUrl and
                            // loaded as a circle, with default_other as placeholder.
                            GlideUtils.loadCircleImageView(mActivity, Utils.getUrl(avatar), mHeadImage, R.drawable.default_other);
                            info.setAvatar(avatar);
                        //电话
                            String mobile = obj.optString("mobile");

                            info.setUserPhone(mobile);
                        //保存到本地
                            Utils.saveUserLogin(info, mActivity);
                        }
                        else {
                            // The stored login is cleared here, but the panel is not switched to
                            // the logged-out state until refreshViewsByLoginStatus runs again.
                            String error = response.optString("error");
                            Utils.toastError(mActivity,error);
                            Utils.clearUserLoginInfo(mActivity);
                            Utils.clearUserLastUsedAddress(mActivity);

                        }
                    }
                });


    }

    /**
     * Bound by ButterKnife in onCreateView; written only by the level mapping in getUserDetail.
     */
    @BindView(R.id.tv_level)
    public TextView tv_level;
    private LinearLayout publish_rl;

    /**
     * Public entry point that switches between the two panels; it does nothing until onCreateView
     * has built the view.
     */
    public void refreshViewsByLoginStatus() {
        if (mActivity == null || mContentView == null)
            return;
        info = Utils.getUserLogin(mActivity);
        // Logged out: shows the login panel, resets the figures to zero texts and the avatar to
        // its default, and hides the identification and publish parts.
        if (info == null || info.getUserId() == null) {
            mUserInfoView.setVisibility(View.GONE);
            mRegisterView.setVisibility(View.VISIBLE);

            mGrowUp.setText("0");
            mBalance.setText("0.00");
            mScoreStore.setText("0");
            mRebate.setText("0.00");
            // Resetting the phone means the service-phone dialog cannot reuse a previous user's
            // number.
            AppHolder.phoneNumber = "";
            mTvPhone.setText("");
            mHeadImage.setImageResource(R.drawable.default_other);
            tv_identification.setVisibility(View.GONE);
            publish_rl.setVisibility(View.GONE);
            mypublish.setVisibility(View.GONE);
        } else {
            mUserInfoView.setVisibility(View.VISIBLE);
            mRegisterView.setVisibility(View.GONE);

            mUserName.setText(info.getNickname());

            // Starts the detail request and, below, the count request; both run async and their
            // responses may arrive in either order.
            getUserDetail(info.getUserId());
            // First guess for the identification label from the stored phone; the count response
            // later sets its final visibility.
            if (TextUtils.isEmpty(info.getUserPhone())) {
                tv_identification.setVisibility(View.GONE);
            } else {
                tv_identification.setVisibility(View.VISIBLE);
            }
            publish_rl.setVisibility(View.VISIBLE);
            mypublish.setVisibility(View.VISIBLE);
            getinitCount(false);
        }
    }


    //获赞数对话框
    private void showHintcouponDialog(String content, String title) {
        // Builds a dialog that shows the like count under the given title; its close text only
        // dismisses the dialog.
        giveZanDialog = new GiveZanDialog(getActivity(), content, title, new GiveZanDialog.MakeLinstern() {

            @Override
            public void makeup(TextView tv_makeup) {
                tv_makeup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        giveZanDialog.dismiss();
                    }
                });

            }
        });
        giveZanDialog.show();
        // Outside touches are ignored, so the dialog closes only through its close text.
        giveZanDialog.setCanceledOnTouchOutside(false);
    }

    //用户详情
    private void userInfo() {
        // Shows the progress dialog and requests user info for the stored user; the response is
        // only logged and changes no view.
        showDialog();
        UserInfo info = Utils.getUserLogin(getActivity());
        HashMap<String, String> map = new HashMap<>();
        map.put("overType", "1");
        map.put("userId", info.getUserId());

        RetrofitUtil.Api().userInfo(RetrofitUtil.produceParams(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>((BaseActivity) getActivity()) {
                    @Override
                    public void onResponseCallback(final JSONObject response, String resultCode) {
                        LogUtils.d("菜品列表详情" + response.toString());
                        LogUtil.printJson("123", response.toString(), "");


                    }
                });

    }

    /**
     * 根据tye值得到跳转到哪个页面
     *
     * @param index 1查看发布 2查看关注 3查看粉丝
     */
    private void getuserinfoState(final int index) {
        // Shows the progress dialog, which either callback below dismisses.
        showDialog();

        UserInfo info = Utils.getUserLogin(getActivity());
        HashMap<String, String> map = new HashMap<>();
        // This endpoint takes the id under "userInfoId", unlike the "userId" key used by the other
        // requests here.
        map.put("userInfoId", info.getUserId());
        RetrofitUtil.Api2().getState(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GetState>((BaseActivity) getActivity()) {

                    @Override
                    public void onResponseCallback(JSONObject response, String code) {
                        dismissDialog();
                    }

                    @Override
                    public void onNext(GetState getState) {
                        // The parent handler runs first, then the dialog is dismissed before the
                        // state is acted on.
                        super.onNext(getState);

                        dismissDialog();
                        // Only code "0" acts; any other code just closes the dialog. Per state
                        // type: "0" sets iscanclike false and only index 2 opens the unfans list;
                        // "1" hides the label and opens the publish, follow or fans screen; "2"
                        // and "3" open the unfans list for index 2 and toast for 1 and 3. Example:
                        // tapping fans (index 3) with type "2" toasts the server's message.
                        if(TextUtils.equals("0",getState.getCode())){
                            if(TextUtils.equals("0",getState.getType())){    //未认证
                                tv_identification.setVisibility(View.VISIBLE);
                                iscanclike = false;
                                switch (index) {              //根据index的值跳转的页面
                                    case 1:
                                        Utils.toastError(getActivity(), "您还没有通过认证");
                                        break;
                                    case 2:
                                        Intent mIntent1 = new Intent(mActivity, FansActivity.class);
                                        mIntent1.putExtra("flag","unfans");
                                        mIntent1.putExtra("index","1");
                                        startActivity(mIntent1);
                                        break;
                                    case 3:
                                        Utils.toastError(getActivity(), "您还没有通过认证");
                                        break;
                                }
                            }else if(TextUtils.equals("1",getState.getType())){      //已认证
                                tv_identification.setVisibility(View.GONE);
                                iscanclike=true ;
                                switch (index) {              //根据index的值跳转的页面
                                    case 1:
                                        Intent mIntent3 = new Intent(mActivity, FollowdetailsActivity.class);
                                        mIntent3.putExtra("flag","user");
                                        startActivity(mIntent3);
                                        break;
                                    case 2:
                                        Intent mIntent4 = new Intent(mActivity, FansActivity.class);
                                        mIntent4.putExtra("flag","fans");
                                        mIntent4.putExtra("index","1");
                                        startActivity(mIntent4);
                                        break;
                                    case 3:
                                        Intent mIntent5 = new Intent(mActivity, FansActivity.class);
                                        mIntent5.putExtra("flag","fans");
                                        mIntent5.putExtra("index","2");
                                        startActivity(mIntent5);
                                        break;
                                }

                            }else if(TextUtils.equals("2",getState.getType())){        //认证失败
                                tv_identification.setVisibility(View.VISIBLE);
                                iscanclike=true;
                                switch (index) {              //根据index的值跳转的页面
                                    case 1:
                                        Utils.toastError(getActivity(), getState.getMsg());

                                        break;
                                    case 2:
                                        Intent mIntent1 = new Intent(mActivity, FansActivity.class);
                                        mIntent1.putExtra("flag","unfans");
                                        mIntent1.putExtra("index","1");
                                        startActivity(mIntent1);
                                        break;
                                    case 3:
                                        Utils.toastError(getActivity(), getState.getMsg());
                                        break;
                                }
                            }else if(TextUtils.equals("3",getState.getType())){       //未提交认证
                                tv_identification.setVisibility(View.VISIBLE);
                                iscanclike=true;
                                switch (index) {              //根据index的值跳转的页面
                                    case 1:
                                        Utils.toastError(getActivity(), "您还没有提交认证信息");

                                        break;
                                    case 2:
                                        Intent mIntent1 = new Intent(mActivity, FansActivity.class);
                                        mIntent1.putExtra("flag","unfans");
                                        mIntent1.putExtra("index","1");
                                        startActivity(mIntent1);
                                        break;
                                    case 3:
                                        Utils.toastError(getActivity(), "您还没有提交认证信息" );
                                        break;
                                }
                            }
                        }
                    }
                });

    }
 /**
     * 用户个人信息的数量显示
     */
    private void getinitCount(final boolean isclick) {
        // Loads the counts and verification state for the cached user id; isclick is true only for
        // the praise tap, which adds the dialog or toast below.
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", info.getUserId());
        RetrofitUtil.Api2().initCount(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<initCount>((BaseActivity) getActivity()) {

                    @Override
                    public void onResponseCallback(JSONObject response, String resultCode) {
                        dismissDialog();
                        LLog.d("------onCallback: " + response.toString());
                    }

                    @Override
                    public void onNext(initCount initCount) {
                        super.onNext(initCount);
                        dismissDialog();
                        LLog.d("------onCallback: "+initCount.getStateMap().getType());

                        // Each count is turned into text by concatenating it with an empty string.
                        mpublish.setText("" + initCount.getRecommendCount());
                        mfollew.setText("" + initCount.getFollowCount());
                        mfans.setText("" + initCount.getFansCount());
                        mzan.setText("" + initCount.getLikeCount());
                        // Without a stored phone the label stays hidden whatever the state type;
                        // the phone check wins over the server state.
                        if (TextUtils.isEmpty(info.getUserPhone())) {
                            tv_identification.setVisibility(View.GONE);
                        } else {
                            // Type "0" shows the label with its in-progress text and blocks its
                            // tap; the other branches leave the label text as it was.
                            if (TextUtils.equals("0",initCount.getStateMap().getType())) {
                                tv_identification.setVisibility(View.VISIBLE);
                                iscanclike = false;
                                tv_identification.setText("认证中");
                            } else if (TextUtils.equals("1",initCount.getStateMap().getType())) {
                                tv_identification.setVisibility(View.GONE);
                                iscanclike = true;
                                if(isclick){
                                    showHintcouponDialog("" + initCount.getLikeCount(), mUserName.getText().toString());
                                }
                            } else {
                                tv_identification.setVisibility(View.VISIBLE);
                                iscanclike = true;
                                if(isclick){
                                    Utils.toastError(getActivity(), "您还没有通过认证");
                                }

                            }
                        }
                    }
                });
    }

    /**
     * "com.ctrl.login" reruns the whole login-status refresh; "com.ctrl.refresh_mine" reloads
     * counts and detail for the cached user and is skipped when no cached user id exists; both
     * checks run, each on its own.
     */
    @Override
    public void onEventHandle(String action) {
        if ("com.ctrl.login".equals(action)) {
            refreshViewsByLoginStatus();
        }
        if ("com.ctrl.refresh_mine".equals(action)) {
            if (info == null || info.getUserId() == null)
                return;
            getinitCount(false);
            getUserDetail(info.getUserId());
        }
    }
}
