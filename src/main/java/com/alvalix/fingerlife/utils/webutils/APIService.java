/*
 * Declares the Retrofit endpoints the app calls. Each method returns an RxJava 1 Observable that
 * performs an HTTP POST. Most methods send a caller-built map as form fields; a few send multipart
 * parts, a single query parameter or a raw body. Relative paths resolve against the base URL of
 * the Retrofit instance that builds the implementation, and absolute ones bypass it. Results come
 * back either as a raw ResponseBody, which callers parse themselves, or as model classes filled by
 * the configured converter, so several paths appear twice, once in each style.
 */
package com.alvalix.fingerlife.utils.webutils;

import com.alvalix.fingerlife.entity.Anniversary;
import com.alvalix.fingerlife.entity.CommendDetail;
import com.alvalix.fingerlife.entity.CommendListBean;
import com.alvalix.fingerlife.entity.CouponCenterList;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.DishesDetailBean;
import com.alvalix.fingerlife.entity.HomeCategoryBean;
import com.alvalix.fingerlife.entity.NearbyShopBean;
import com.alvalix.fingerlife.entity.QualitylifeMore;
import com.alvalix.fingerlife.entity.QulitycafeteriaList;
import com.alvalix.fingerlife.entity.QulitylifecategoryList;
import com.alvalix.fingerlife.entity.ShopDeatilBean;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.entity.classfiyBean;
import com.alvalix.fingerlife.entity.couponbean;
import com.alvalix.fingerlife.entity.newCommendListBean;
import com.alvalix.fingerlife.ui.Identification.Follow.CertificationAudit;
import com.alvalix.fingerlife.ui.Identification.Follow.FansDate;
import com.alvalix.fingerlife.ui.Identification.Follow.FollowDate;
import com.alvalix.fingerlife.ui.Identification.Follow.GetState;
import com.alvalix.fingerlife.ui.Identification.Follow.Gettoken;
import com.alvalix.fingerlife.ui.Identification.Follow.delete;
import com.alvalix.fingerlife.ui.Identification.Follow.ifLike;
import com.alvalix.fingerlife.ui.Identification.Follow.initCount;
import com.alvalix.fingerlife.ui.Identification.Follow.likeArticle;
import com.alvalix.fingerlife.ui.Identification.Follow.setfollow;
import com.alvalix.fingerlife.ui.jp.wasabeef.richeditor.queryUserPassword;
import com.alvalix.fingerlife.ui.news.collection.CollectionListModel;
import com.alvalix.fingerlife.ui.news.model.ListModel;
import com.alvalix.fingerlife.ui.news.model.Model;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit creates the implementation at runtime, so annotation mistakes such as a FieldMap
 * without FormUrlEncoded throw when the method is first invoked rather than failing to compile.
 * The returned Observables are cold: nothing is sent until subscription, and subscribing twice
 * sends the request twice.
 */
public interface APIService {

    /**
     * The full URL overrides the Retrofit base URL, so this call always reaches that host whatever
     * base URL is configured. It shares its endpoint with commonLogin, which differs only in
     * returning the parsed Model<UserInfo> instead of the raw body.
     */
    @FormUrlEncoded
    @POST("https://www.service.example/register/1104")
    Observable<ResponseBody> getUserLogin(@FieldMap Map<String, String> map);

    /**
     * Same endpoint as login3Platform, but this one hands back the unparsed body.
     */
    @FormUrlEncoded
    @POST("register/1111")
    Observable<ResponseBody> getUserLoginThirdPlat(@FieldMap Map<String, String> map);

    /**
     * Typed counterpart of getUserLoginThirdPlat. The converter maps the response into
     * Model<UserInfo>, and a body that cannot be converted makes the Observable emit an error
     * instead of a value.
     */
    @FormUrlEncoded
    @POST("register/1111")
    Observable<Model<UserInfo>> login3Platform(@FieldMap Map<String, String> map);

    /**
     * Absolute URL, so the base URL is ignored here too; getUserLogin is the raw-body variant of
     * the same call.
     */
    @FormUrlEncoded
    @POST("https://www.service.example/register/1104")
    Observable<Model<UserInfo>> commonLogin(@FieldMap Map<String, String> map);

    /**
     * Retrofit rejects a field map with a null key or a null value by throwing
     * IllegalArgumentException while building the request, so every entry must be filled before
     * calling.
     */
    @FormUrlEncoded
    @POST("register/1113")
    Observable<Model<UserInfo>> quickLogin(@FieldMap Map<String, String> map);

    /**
     * The body is returned unread, so the caller chooses how to consume it, for example as bytes
     * or as text.
     */
    @FormUrlEncoded
    @POST("register/1119")
    Observable<ResponseBody> getImgCode(@FieldMap Map<String, String> map);

    /**
     * Same path and signature as userInfo; the two differ only in name.
     */
    @FormUrlEncoded
    @POST("userInfo/1219")
    Observable<ResponseBody> getUserInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("userInfo/1202")
    Observable<ResponseBody> getSignIn(@FieldMap Map<String, String> map);

    /**
     * The single value goes in the data query parameter of the URL and the POST carries an empty
     * body. If data is null, Retrofit leaves the parameter out entirely.
     */
    @POST("register/1120")
    Observable<ResponseBody> getVerificationCode(@Query("data") String data);

    /**
     * Same shape as getVerificationCode, with data sent as a query parameter, but it targets a
     * different register path.
     */
    @POST("register/1121")
    Observable<ResponseBody> newgetVerificationCode(@Query("data") String data);

    /**
     * The parameter is declared as HashMap, so callers must pass that concrete type; a variable
     * typed as Map will not compile here.
     */
    @FormUrlEncoded
    @POST("register/1102")
    Observable<ResponseBody> verificationCode(
            @FieldMap HashMap<String, String> map);

    /**
     * Duplicate of getUserInfo: same path and same raw return type.
     */
    @FormUrlEncoded
    @POST("userInfo/1219")
    Observable<ResponseBody> userInfo(
            @FieldMap Map<String, String> map);

    /**
     * The response is parsed into queryUserPassword, the same model the queryUserPassword method
     * uses, so this result is read through that type's fields.
     */
    @FormUrlEncoded
    @POST("userInfo/changeUserName")
    Observable<queryUserPassword> changeNickname(
            @FieldMap Map<String, String> map);

    /**
     * Also takes a HashMap rather than a Map, like verificationCode.
     */
    @FormUrlEncoded
    @POST("userInfo/changePassword")
    Observable<ResponseBody> changeUserPassword(
            @FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("mobileSisters/1013")
    Observable<ResponseBody> reminderHomeMakingOrder(
            @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("theOrder/1501")
    Observable<ResponseBody> getOrderList(
            @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("theOrder/1505")
    Observable<ResponseBody> getOrderDetail(
            @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("chefOrder/3008")
    Observable<ResponseBody> reminderChefOrder(
            @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("chefOrder/3010")
    Observable<ResponseBody> confirmChefOrder(
            @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("userPay/1403")
    Observable<ResponseBody> requestRefund(
            @FieldMap Map<String, String> map);

    /**
     * getActivity and getpopupInfo post to the same path. This one yields Model<Anniversary>,
     * while getpopupInfo returns the raw body.
     */
    @FormUrlEncoded
    @POST("homeCategory/popupInfo")
    Observable<Model<Anniversary>> getActivity(
            @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("homeCategory/popupInfo")
    Observable<ResponseBody> getpopupInfo(
            @FieldMap Map<String, String> map);

    /**
     * Absolute URL, so version checks go to that host regardless of the base URL.
     */
    @FormUrlEncoded
    @POST("https://www.service.example/partnerSysConfig/2503")
    Observable<ResponseBody> checkUpdateVersion(@FieldMap Map<String, String> map);

    //预约定单取消订单
    @FormUrlEncoded
    @POST("theOrder/1506")
    Observable<ResponseBody> cancelOrder(@FieldMap Map<String, String> map);

    //预约定单确认收货
    @FormUrlEncoded
    @POST("theOrder/1509")
    Observable<ResponseBody> confirmOrder(@FieldMap Map<String, String> map);

    //预约定单提醒商家发货
    @FormUrlEncoded
    @POST("theOrder/1508")
    Observable<ResponseBody> reminderOrder(@FieldMap Map<String, String> map);

    //预约定单再来一单
    @FormUrlEncoded
    @POST("theOrder/1512")
    Observable<ResponseBody> getOneMoreOrder(@FieldMap Map<String, String> map);

    //预约定单订单评论标签
    @FormUrlEncoded
    @POST("theOrder/1552")
    Observable<ResponseBody> getOrderCommentTag(@FieldMap Map<String, String> map);


    //直达派订单确认收货
    @FormUrlEncoded
    @POST("zdptOrder/1509")
    Observable<ResponseBody> confirmDeliverOrder(@FieldMap Map<String, String> map);

    //直达派订单取消订单
    @FormUrlEncoded
    @POST("zdptOrder/1506")
    Observable<ResponseBody> cancelZdptOrder(@FieldMap Map<String, String> map);

    //HomeCategory----------------------------------------------------------------
    @FormUrlEncoded
    @POST("homeCategory/102")
    Observable<ResponseBody> getHomeCategoryActivity(@FieldMap Map<String, String> map);

    /**
     * Each map entry becomes one multipart part named by its key, with its RequestBody as the
     * content, so the caller builds file and text fields before calling. An empty map leaves the
     * body with no parts, which OkHttp's multipart builder refuses with an IllegalStateException.
     */
    @Multipart
    @POST("donateOrder/1005")
    Observable<ResponseBody> loveDonateSubmit(
            @PartMap() Map<String, RequestBody> requestBodyMap);

    /**
     * Same multipart path as uploadHeadAvatar, and the two have identical signatures.
     */
    @Multipart
    @POST("MediaUser/1203")
    Observable<ResponseBody> uploadHeadIcon(
            @PartMap() Map<String, RequestBody> map);

    @Multipart
    @POST("MediaUser/1203")
    Observable<ResponseBody> uploadHeadAvatar(
            @PartMap() Map<String, RequestBody> map);

    /**
     * The leading slash makes the path resolve from the host root, dropping any path segments in
     * the base URL. How the String body is written depends on the converter the Retrofit instance
     * is built with.
     */
    @POST("/webservice/GetHomeInfo.ashx")
    Observable<ResponseBody> testApi(@Body String map);

    /**
     * getCollection and getRecommendCollection hit different paths but both parse into
     * CollectionListModel, so one list handler can serve both.
     */
    @FormUrlEncoded
    @POST("userInfo/1213")
    Observable<CollectionListModel> getCollection(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("recommendArticle/7003")
    Observable<CollectionListModel> getRecommendCollection(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("likeArticle/ifLike")
    Observable<ifLike> ifLike(@FieldMap Map<String, String> map);

    /**
     * Multipart like loveDonateSubmit; every map key becomes a part name.
     */
    @Multipart
    @POST("recommend/postArticle")
    Observable<ResponseBody> publisharticle(@PartMap Map<String, RequestBody> map);

    @FormUrlEncoded
    @POST("likeArticle/like")
    Observable<likeArticle> likeArticle(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("init/getToken")
    Observable<Gettoken> gettoken(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("follow/getFans")
    Observable<FansDate> getfans(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("follow/getFollow")
    Observable<FollowDate> getFollow(@FieldMap Map<String, String> map);

    /**
     * Despite its name, this method parses the grouping response into classfiyBean, not
     * CommendListBean.
     */
    @FormUrlEncoded
    @POST("ArticleGrouping/getArticleGrouping")
    Observable<classfiyBean> commendList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("recommendArticle/7001")
    Observable<CommendListBean> getcommedList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("recommendArticle/7002")
    Observable<CommendDetail> collectiondetail(@FieldMap Map<String, String> map);

    /**
     * getnewcommedList and getmynewcommedList share newCommendListBean as their result type and
     * differ only in path.
     */
    @FormUrlEncoded
    @POST("recommend/getNewsList")
    Observable<newCommendListBean> getnewcommedList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("recommend/getMeNewsList")
    Observable<newCommendListBean> getmynewcommedList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("userOrder/1708")
    Observable<ResponseBody> goodLifeCollection(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("userOrder/1706")
    Observable<ResponseBody> addcollection(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("follow/follow")
    Observable<setfollow> setfollow(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("recommend/deleteNews")
    Observable<delete> deleteNews(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("MediaUser/getState")
    Observable<GetState> getState(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("init/initCount")
    Observable<initCount> initCount(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("MediaUser/CertificationAudit")
    Observable<CertificationAudit> putCertificationAudit(@FieldMap Map<String, String> map);

    // 我的信息 queryUserPassword
    @FormUrlEncoded
    @POST("userInfo/queryUserPassword")
    Observable<queryUserPassword> queryUserPassword(@FieldMap Map<String, String> map);

    // 赠品券领取 receiveShopCoupon
    @FormUrlEncoded
    @POST("street/receiveShopCoupon")
    Observable<ResponseBody> receiveShopCoupon(@FieldMap Map<String, String> map);
    // 赠品券list shopCouponList
    @FormUrlEncoded
    @POST("userInfo/userShopCouponList")
    Observable<ListModel<Coupons>> getShopCouponsList(@FieldMap Map<String, String> map);

    // 获取生活券
    @FormUrlEncoded
    @POST("userInfo/userCouponList")
    Observable<ListModel<Coupons>> getFingerCouponsList(@FieldMap Map<String, String> map);
    // 获取过期生活券
    @FormUrlEncoded
    @POST("userInfo/userCouponList")
    Observable<ListModel<Coupons>> getFingerOverdueCouponsList(@FieldMap Map<String, String> map);

    // 优享生活 Home
    @FormUrlEncoded
    @POST("homeCategory/homeInit")
    Observable<HomeCategoryBean> HomeCategoryRequest(@FieldMap Map<String, String> map);
    // 品质生活
    @FormUrlEncoded
    @POST("homeCategory/grpActInfoList")
    Observable<QualitylifeMore> grpActInfoList(@FieldMap Map<String, String> map);
    // 附近店铺
    @FormUrlEncoded
    @POST("homeCategory/nearbyShopList")
    Observable<NearbyShopBean> nearbyShopList(@FieldMap Map<String, String> map);

    // 品质食堂
    @FormUrlEncoded
    @POST("street/cafeteriaList")
    Observable<QulitycafeteriaList> cafeteriaList(@FieldMap Map<String, String> map);
    // 品质生活券分类
    @FormUrlEncoded
    @POST("street/categoryList")
    Observable<QulitylifecategoryList> categoryList(@FieldMap Map<String, String> map);
    // 好券品质生活券
    @FormUrlEncoded
    @POST("street/couponCategoryList")
    Observable<couponbean> couponcategoryList(@FieldMap Map<String, String> map);
    // 券中心
    @FormUrlEncoded
    @POST("street/couponCenterList")
    Observable<CouponCenterList> couponCenterList(@FieldMap Map<String, String> map);
    // 券中心
    @FormUrlEncoded
    @POST("street/couponCenterList")
    Observable<ResponseBody> getShopCoupon(@FieldMap Map<String, String> map);

    // 店铺菜单
    @FormUrlEncoded
    @POST("zUserOrder/menuList")
    Observable<ShopDeatilBean> menuList(@FieldMap Map<String, String> map);

    // 店铺详情中菜品中西面点分类菜品详情
    @FormUrlEncoded
    @POST("zUserOrder/menuDetail")
    Observable<DishesDetailBean> menuDetail(@FieldMap Map<String, String> map);

    /**
     * getFrontCafeList and getFrontHeader return raw bodies, so callers parse the content
     * themselves.
     */
    @FormUrlEncoded
    @POST("homeCategory/205")
    Observable<ResponseBody> getFrontCafeList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("homeCategory/206")
    Observable<ResponseBody> getFrontHeader(@FieldMap Map<String, String> map);

}
