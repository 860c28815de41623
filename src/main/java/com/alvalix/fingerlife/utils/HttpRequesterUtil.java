/*
 * Most builders create a fresh JSONObject, add each argument under its server key through put, and
 * return params(data). A few return the JSONObject or its text instead, and still need wrapping
 * before they are sent. put runs every value through wrap, so an argument's Java type decides its
 * JSON type: a String gives a JSON string, a number gives a JSON number, and a List gives a nested
 * array. The builders share only the static Gson. parseAppInitJson is the one method that writes
 * shared state, the static fields of AppHolder, Utils and Constant.
 */
package com.alvalix.fingerlife.utils;

import android.content.Context;

import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.constants.Constant;
import com.alvalix.fingerlife.entity.Category;
import com.alvalix.fingerlife.entity.CityArea;
import com.alvalix.fingerlife.entity.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds the form for each server request the screens send with ZApplication.useHttp /
 * requestHttp. The server reads one field, "data", holding the request's values as a JSON object
 * whose keys are the values' names (the same form RetrofitUtil.produceParams gives); the group-buy
 * endpoints (…/mobile.do) also get the operation name under "act". Lists and beans are sent as
 * their JSON (Gson) form.
 * <p>
 * It also reads the app-init reply (parseAppInitJson) into AppHolder and Constant.
 */
public class HttpRequesterUtil {

    /**
     * Log tag for the LLog call in JPushRegisterToServer.
     */
    private static final String TAG = "HttpRequesterUtil";

    /**
     * A single Gson instance serves wrap and parseAppInitJson. Gson instances can be used from
     * several threads at once.
     */
    private static final Gson gson = new Gson();

    /**
     * The form the server reads: the field "data" holding the JSON text.
     */
    public static RequestParams params(JSONObject data) {
        // toString gives compact JSON with no spaces, for example {"userId":"7","belong":1}.
        return params(data.toString());
    }

    public static RequestParams params(String data) {
        RequestParams params = new RequestParams();
        // The whole request is this one form field, for example data={"userId":"7"}. The server
        // reads the values out of the JSON, not from separate form fields.
        params.put("data", data);
        return params;
    }

    /**
     * data[key] = value as JSON (see wrap).
     */
    private static void put(JSONObject data, String key, Object value) {
        // JSONException is checked. Rethrowing it unchecked lets every builder skip a throws
        // clause. It arises when wrap cannot parse Gson's output back into org.json.
        try {
            data.put(key, wrap(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException("cannot send " + key + " as JSON", e);
        }
    }

    /**
     * A value as JSON: null as "", strings, numbers, booleans and JSON as they are, lists, arrays,
     * maps and beans in their Gson form.
     */
    private static Object wrap(Object value) throws JSONException {
        // A null goes as an empty string, not as a missing key or JSON null. For example, couponId
        // null gives "couponId":"".
        if (value == null) {
            return "";
        }
        // org.json throws on NaN and infinite numbers. This check must come before the Number
        // branch below, or such a value would reach data.put and throw. Double.NaN for mapx sends
        // "mapx":"".
        if ((value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite()))
                || (value instanceof Float && (((Float) value).isNaN() || ((Float) value).isInfinite()))) {
            return "";
        }
        // These already are org.json values, so a JSONObject or JSONArray argument nests as an
        // object or array, not as text. A String is kept as a string even when it holds JSON text.
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        // Other text types, such as StringBuilder, and single characters are sent as plain
        // strings.
        if (value instanceof CharSequence || value instanceof Character) {
            return value.toString();
        }
        // Everything else goes through Gson. Gson by default leaves out a bean's null fields, so
        // those keys are absent rather than "".
        String json = gson.toJson(value);
        // Collections and arrays always serialize to "[...]", which is parsed back so they nest as
        // arrays. For example, a List of "3" and "5" gives ["3","5"].
        if (value instanceof Collection || value.getClass().isArray()) {
            return new JSONArray(json);
        }
        // Maps and beans serialize to "{...}" and nest as objects.
        if (json.startsWith("{")) {
            return new JSONObject(json);
        }
        // Whatever remains is sent as Gson's text. For example, an enum constant RED arrives as
        // the five characters "RED", quotes included.
        return json;
    }

    // ------------------------------------------------------------------ login, version, init

    /**
     * Version check (partnerSysConfig/2503); type "1" is the Android client.
     */
    public static JSONObject updateVersion(String type) {
        // Returns the bare JSONObject, not the form; params(JSONObject) turns it into the "data"
        // field.
        JSONObject data = new JSONObject();
        put(data, "type", type);
        return data;
    }

    /**
     * Login with name and password (register/1104).
     */
    public static RequestParams requestUsernamePasswordLoginParams(String userName, String passWord) {
        JSONObject data = new JSONObject();
        put(data, "username", userName == null ? "" : userName);
        put(data, "password", passWord == null ? "" : passWord);
        // Fixed "0" for password login. The third-platform login sends its loginTag in this same
        // key.
        put(data, "userSource", "0");
        return params(data);
    }

    /**
     * Login through a third platform (register/1111): loginTag "4" QQ, "5" Weibo, "6" WeChat
     * decides which id field carries thirdPlatId.
     */
    public static RequestParams request3rdLoginParams(Context context, String avatar, String loginTag,
                                                      String nickname, String thirdPlatId) {
        JSONObject data = new JSONObject();
        put(data, "avatars", avatar == null ? "" : avatar);
        put(data, "version", Utils.getVersion(context));
        // Every third-platform login sends the constant "2" here, together with the app's version
        // and device id from Utils.
        put(data, "registerTerminal", "2");
        put(data, "userSource", loginTag);
        put(data, "nickname", nickname == null ? "" : nickname);
        put(data, "deviceId", Utils.getDeviceId(context));
        // A loginTag other than "4", "5" or "6", for example "7", sends no id field at all. Only
        // the six fields above go.
        if ("4".equals(loginTag)) {
            put(data, "qqLid", thirdPlatId);
        } else if ("5".equals(loginTag)) {
            put(data, "sinaLid", thirdPlatId);
        } else if ("6".equals(loginTag)) {
            put(data, "wechatLid", thirdPlatId);
        }
        return params(data);
    }

    /**
     * The red-packet share request (redPacket/6001) sent with Apache HttpClient: the "data" field.
     */
    public static NameValuePair requestPurseSharedInfo(String orderId) {
        JSONObject data = new JSONObject();
        put(data, "orderId", orderId == null ? "" : orderId);
        // The same "data" JSON as the other builders, wrapped as an Apache form pair so the caller
        // can add it to its own entity.
        return new BasicNameValuePair("data", data.toString());
    }

    /**
     * Keeps the push registration id this device got, for the requests that report it. (No
     * endpoint for registering it on its own appears in the app.)
     */
    public static void JPushRegisterToServer(Context context, String regId) {
        LLog.d(TAG, "push registration id: " + regId);
        // apply() updates the in-memory preferences at once and writes the file in the background.
        // A null id is stored as "".
        context.getApplicationContext().getSharedPreferences("fingerlife", Context.MODE_PRIVATE)
                .edit().putString("push_registration_id", regId == null ? "" : regId).apply();
    }

    /**
     * Whether the shop reply offers the pay-at-shop discount ("isOpenArrival" "1" or true).
     */
    public static boolean isOpenArrival(JSONObject response) {
        if (response == null) {
            return false;
        }
        // opt returns the raw JSON value. true, 1, "1" and " 1 " count as open; false, "true", 0,
        // 1.0 and "1.0" do not, since 1.0 prints as "1.0".
        Object value = response.opt("isOpenArrival");
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && "1".equals(value.toString().trim());
    }

    /**
     * Reads the app-init reply (init/1001) into the shared state: the service cities
     * ("cityList"[].name), the page for uncovered cities ("cityNotAvailableAddress"), the order page
     * style ("displayOrderType"), the service phone ("customPhone"), the start tab
     * ("startShowPage"), the advert time ("adShowSec"), the delivery duty ("duty"), whether shops
     * show their order list ("isShowModelOrderList"), the enabled web banks ("webPayBankList", an
     * array of keys such as "jiaotong"), and the group-buy filters ("categoryList", "areaList").
     * Keys missing from the reply leave the current value.
     */
    public static void parseAppInitJson(JSONObject response) {
        if (response == null) {
            return;
        }
        // Checking has() first means an absent key keeps the old value, while a present empty
        // string overwrites it.
        if (response.has("cityNotAvailableAddress")) {
            AppHolder.cityNotAvailableAddress = response.optString("cityNotAvailableAddress");
        }
        if (response.has("displayOrderType")) {
            // optInt gives 0 for a value that is not a number. A numeric string such as "2" is
            // converted to 2.
            Utils.OrderDetailDisplayType = response.optInt("displayOrderType");
        }
        JSONArray cityArray = response.optJSONArray("cityList");
        // The list is replaced as a whole, and only when the reply carries an array. Elements that
        // are not objects are skipped; an object with no "name" adds "".
        if (cityArray != null) {
            ArrayList<String> cities = new ArrayList<String>();
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject obj = cityArray.optJSONObject(i);
                if (obj != null) {
                    cities.add(obj.optString("name"));
                }
            }
            AppHolder.serviceCityList = cities;
        }
        if (response.has("customPhone")) {
            AppHolder.phoneNumber = response.optString("customPhone", "");
        }
        if (response.has("startShowPage")) {
            String page = response.optString("startShowPage", "").trim();
            // Only an all-digit value survives: " 3 " becomes "3", while "3a" and "" become null.
            // Readers of startShowPage see either digits or null.
            AppHolder.startShowPage = page.matches("\\d+") ? page : null;
        }
        if (response.has("adShowSec")) {
            // A value that is not a number gives 0.
            AppHolder.adShowSec = response.optInt("adShowSec");
        }
        if (response.has("duty")) {
            // A value that cannot be read as a number gives 0. A numeric string such as "1.5"
            // gives 1.5.
            AppHolder.duty = response.optDouble("duty", 0);
        }
        if (response.has("isShowModelOrderList")) {
            Object show = response.opt("isShowModelOrderList");
            // true, 1 and "1" give true. false, 0, "0" and "true" give false, because only the
            // text "1" matches.
            AppHolder.isShowModelOrderList = show instanceof Boolean ? (Boolean) show : "1".equals(String.valueOf(show));
        }
        JSONArray banks = response.optJSONArray("webPayBankList");
        if (banks != null) {
            // The map is cleared before it is refilled, so banks missing from the new list are
            // dropped and an empty array leaves none enabled. An absent key keeps the current map.
            Constant.webPayBankMap.clear();
            for (int i = 0; i < banks.length(); i++) {
                String bank = banks.optString(i);
                // Empty entries are skipped. Only true is ever stored, so a bank that is absent
                // from the map is a bank that is not enabled.
                if (bank != null && bank.length() > 0) {
                    Constant.webPayBankMap.put(bank, true);
                }
            }
        }
        JSONArray categoryArray = response.optJSONArray("categoryList");
        if (categoryArray != null) {
            // The anonymous TypeToken subclass keeps the generic List<Category> type for Gson. An
            // element Gson cannot map throws out of the method, and the fields set above stay
            // changed.
            AppHolder.categories = gson.fromJson(categoryArray.toString(), new TypeToken<List<Category>>() {
            }.getType());
        }
        JSONArray areaArray = response.optJSONArray("areaList");
        if (areaArray != null) {
            // The same as the categories: replaced as a whole, and only when the reply carries an
            // array.
            AppHolder.areas = gson.fromJson(areaArray.toString(), new TypeToken<List<CityArea>>() {
            }.getType());
        }
    }

    // ------------------------------------------------------------------ requests

    public static RequestParams FP_GroupByDetails(String groupBuyId, String type, String userId) {
        JSONObject data = new JSONObject();
        // "act" names the operation for the group-buy endpoint. The String values below go as JSON
        // strings, and null goes as "".
        put(data, "act", "GroupByDetails");
        put(data, "groupBuyId", groupBuyId);
        put(data, "type", type);
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams FP_GroupByList(String categoryId, String cityCode, String areaId, String sortId, double mapx, double mapy, int page, int pageSize) {
        JSONObject data = new JSONObject();
        put(data, "act", "GroupByList");
        put(data, "categoryId", categoryId);
        put(data, "cityCode", cityCode);
        put(data, "areaId", areaId);
        put(data, "sortId", sortId);
        // mapx, mapy, page and pageSize are Java numbers, so they go as JSON numbers, for example
        // "mapx":113.2. FP_Map and FP_otherPartner take coordinates as Strings, so theirs go
        // quoted. Changing a parameter's type changes what the server receives.
        put(data, "mapx", mapx);
        put(data, "mapy", mapy);
        put(data, "page", page);
        put(data, "pageSize", pageSize);
        return params(data);
    }

    public static RequestParams FP_GroupBypreRetrieve(String cityCode) {
        JSONObject data = new JSONObject();
        put(data, "act", "GroupBypreRetrieve");
        put(data, "cityCode", cityCode);
        return params(data);
    }

    public static RequestParams FP_GroupMalladdCollect(String productId, String type, String userId) {
        JSONObject data = new JSONObject();
        put(data, "act", "GroupMalladdCollect");
        put(data, "productId", productId);
        put(data, "type", type);
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams FP_GroupMalldelCollect(Object collectId) {
        JSONObject data = new JSONObject();
        put(data, "act", "GroupMalldelCollect");
        // As an Object, collectId keeps its own JSON type: Integer 12 goes as 12, and "12" goes as
        // "12".
        put(data, "collectId", collectId);
        return params(data);
    }

    public static RequestParams FP_MallDetails(String productId, String userId) {
        JSONObject data = new JSONObject();
        put(data, "act", "MallDetails");
        put(data, "productId", productId);
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams FP_MallsubmitOrders(String productId, String userId, String num, String type, String sendType, String attach, Object addressId, String couponId) {
        JSONObject data = new JSONObject();
        put(data, "act", "MallsubmitOrders");
        put(data, "productId", productId);
        put(data, "userId", userId);
        put(data, "num", num);
        put(data, "type", type);
        put(data, "sendType", sendType);
        put(data, "attach", attach);
        // addressId keeps its JSON type as an Object. couponId, like every String here, goes as ""
        // when null.
        put(data, "addressId", addressId);
        put(data, "couponId", couponId);
        return params(data);
    }

    public static RequestParams FP_Map(String mapx, String mapy) {
        JSONObject data = new JSONObject();
        put(data, "act", "Map");
        // These coordinates are Strings, so they go quoted, for example "mapx":"113.2".
        put(data, "mapx", mapx);
        put(data, "mapy", mapy);
        return params(data);
    }

    public static RequestParams FP_addAddress(String userId, String name, String phone, String zipcode, String receiverName, String receiverPhone, String address, String receiverZipcode) {
        JSONObject data = new JSONObject();
        put(data, "act", "addAddress");
        put(data, "userId", userId);
        put(data, "name", name);
        put(data, "phone", phone);
        put(data, "zipcode", zipcode);
        put(data, "receiverName", receiverName);
        put(data, "receiverPhone", receiverPhone);
        put(data, "address", address);
        put(data, "receiverZipcode", receiverZipcode);
        return params(data);
    }

    public static RequestParams FP_addressList(String userId) {
        JSONObject data = new JSONObject();
        put(data, "act", "addressList");
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams FP_bindingMobilephone(String mobile, String userId, String ranCode) {
        JSONObject data = new JSONObject();
        put(data, "act", "bindingMobilephone");
        put(data, "mobile", mobile);
        put(data, "userId", userId);
        put(data, "ranCode", ranCode);
        return params(data);
    }

    public static String FP_comment(String id, String type, String userId, String content, String starNum, String envirLevel, String state, String serveLevel) {
        JSONObject data = new JSONObject();
        put(data, "act", "comment");
        put(data, "id", id);
        put(data, "type", type);
        put(data, "userId", userId);
        put(data, "content", content);
        put(data, "starNum", starNum);
        put(data, "envirLevel", envirLevel);
        put(data, "state", state);
        put(data, "serveLevel", serveLevel);
        // Returns the JSON text rather than a form. params(String) puts it under "data" for
        // sending.
        return data.toString();
    }

    public static RequestParams FP_commentList(String id, String type, String state, String page, String pageSize) {
        JSONObject data = new JSONObject();
        put(data, "act", "commentList");
        put(data, "id", id);
        put(data, "type", type);
        put(data, "state", state);
        put(data, "page", page);
        put(data, "pageSize", pageSize);
        return params(data);
    }

    public static RequestParams FP_commentListByUserId(String userId, String type, String state, String page, String pageSize) {
        JSONObject data = new JSONObject();
        put(data, "act", "commentListByUserId");
        put(data, "userId", userId);
        put(data, "type", type);
        put(data, "state", state);
        put(data, "page", page);
        put(data, "pageSize", pageSize);
        return params(data);
    }

    public static RequestParams FP_delOrder(Object orderId) {
        JSONObject data = new JSONObject();
        put(data, "act", "delOrder");
        put(data, "orderId", orderId);
        return params(data);
    }

    public static RequestParams FP_getProvinceCity() {
        JSONObject data = new JSONObject();
        // The operation name is the only value this request carries.
        put(data, "act", "getProvinceCity");

        return params(data);
    }

    public static RequestParams FP_otherPartner(String id, String mapx, String mapy, String type) {
        JSONObject data = new JSONObject();
        put(data, "act", "otherPartner");
        put(data, "id", id);
        put(data, "mapx", mapx);
        put(data, "mapy", mapy);
        put(data, "type", type);
        return params(data);
    }

    public static RequestParams FP_payTeam(String productId, String userId, String type) {
        JSONObject data = new JSONObject();
        put(data, "act", "payTeam");
        put(data, "productId", productId);
        put(data, "userId", userId);
        put(data, "type", type);
        return params(data);
    }

    public static RequestParams FP_productListList(String categoryId, String cityCode, String areaId, String sortId, double mapx, double mapy, int page, int pageSize) {
        JSONObject data = new JSONObject();
        put(data, "act", "productListList");
        put(data, "categoryId", categoryId);
        put(data, "cityCode", cityCode);
        put(data, "areaId", areaId);
        put(data, "sortId", sortId);
        put(data, "mapx", mapx);
        put(data, "mapy", mapy);
        put(data, "page", page);
        put(data, "pageSize", pageSize);
        return params(data);
    }

    public static RequestParams FP_refund(Object orderId, String userId) {
        JSONObject data = new JSONObject();
        put(data, "act", "refund");
        put(data, "orderId", orderId);
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams FP_submitOrders(String productId, String userId, String num, String type, Object addressId) {
        JSONObject data = new JSONObject();
        put(data, "act", "submitOrders");
        put(data, "productId", productId);
        put(data, "userId", userId);
        put(data, "num", num);
        put(data, "type", type);
        // Same shape as FP_MallsubmitOrders, without the send type, attach and coupon.
        put(data, "addressId", addressId);
        return params(data);
    }

    public static RequestParams FP_userSendRandomCode2(String mobile) {
        JSONObject data = new JSONObject();
        put(data, "act", "userSendRandomCode2");
        put(data, "mobile", mobile);
        return params(data);
    }

    public static RequestParams activeCoupons(String userId, String couponsId, String activationKey, String sourceId) {
        // Builders from here on carry no "act": the endpoint alone names the operation.
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "couponsId", couponsId);
        put(data, "activationKey", activationKey);
        put(data, "sourceId", sourceId);
        return params(data);
    }

    public static RequestParams addAddress(UserInfo userInfo, String takeAreaId, String takeCityId, String takeProviceId, String street, String mobile, String userName, int belong, String doorNum, double longitude, double latitude, String zipCode) {
        JSONObject data = new JSONObject();
        // A null userInfo sends "userId":"". A null id from getUserId also ends up "", through
        // wrap.
        put(data, "userId", userInfo == null ? "" : userInfo.getUserId());
        put(data, "takeAreaId", takeAreaId);
        put(data, "takeCityId", takeCityId);
        put(data, "takeProviceId", takeProviceId);
        put(data, "street", street);
        put(data, "mobile", mobile);
        put(data, "userName", userName);
        put(data, "belong", belong);
        put(data, "doorNum", doorNum);
        // longitude and latitude go as JSON numbers, or as "" when NaN or infinite.
        put(data, "longitude", longitude);
        put(data, "latitude", latitude);
        put(data, "zipCode", zipCode);
        return params(data);
    }

    public static RequestParams addAllToShoppingCart(String userId, Object shoppingCartList) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        // A List or array nests as a JSON array. A String that already holds JSON text stays one
        // quoted string, so the list must be passed as objects to nest.
        put(data, "shoppingCartList", shoppingCartList);
        return params(data);
    }

    public static RequestParams addToDishesShoppingCart(String userId, String cafeteriaId, String shoppedId, Object menuList) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "cafeteriaId", cafeteriaId);
        put(data, "shoppedId", shoppedId);
        put(data, "menuList", menuList);
        return params(data);
    }

    public static RequestParams addToShoppingCart(String userId, String cafeteriaId, Object menuList) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "cafeteriaId", cafeteriaId);
        put(data, "menuList", menuList);
        return params(data);
    }

    public static RequestParams addToShoppingCartMenuPage(String userId, String cafeteriaId) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "cafeteriaId", cafeteriaId);
        return params(data);
    }

    public static RequestParams cancleCollection(String userId, String cafeteriaId, String cateType) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "cafeteriaId", cafeteriaId);
        put(data, "cateType", cateType);
        return params(data);
    }

    public static RequestParams clearShoppingCart(String userId) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams delShoppingCartByFood(String userId, Object shoppedIds) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        // A List such as ["a","b"] nests as an array. A comma-joined String goes as one string.
        put(data, "shoppedIds", shoppedIds);
        return params(data);
    }

    public static RequestParams delShoppingCartByRestaurant(String userId, String cafeteriaId) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "cafeteriaId", cafeteriaId);
        return params(data);
    }

    public static RequestParams deleteAddress(String userId, String addressId, int belong) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        // Here addressId is a String and always goes quoted. In editAddress and editDefaultAddress
        // it is an Object, so a number there goes unquoted.
        put(data, "addressId", addressId);
        put(data, "belong", belong);
        return params(data);
    }

    public static RequestParams dishesCollectList(String userId, String cateType) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "cateType", cateType);
        return params(data);
    }

    public static RequestParams dishesDetail(String id, String type, String isCombo, String belong, String userId) {
        JSONObject data = new JSONObject();
        put(data, "id", id);
        put(data, "type", type);
        put(data, "isCombo", isCombo);
        put(data, "belong", belong);
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams editAddress(UserInfo userInfo, String takeAreaId, String takeCityId, String takeProviceId, String street, String mobile, Object addressId, String userName, int belong, String doorNum, double longitude, double latitude, String zipCode) {
        JSONObject data = new JSONObject();
        // The same keys as addAddress plus addressId. Long runs of String parameters mean a
        // swapped argument still compiles, so callers must keep this exact order.
        put(data, "userId", userInfo == null ? "" : userInfo.getUserId());
        put(data, "takeAreaId", takeAreaId);
        put(data, "takeCityId", takeCityId);
        put(data, "takeProviceId", takeProviceId);
        put(data, "street", street);
        put(data, "mobile", mobile);
        put(data, "addressId", addressId);
        put(data, "userName", userName);
        put(data, "belong", belong);
        put(data, "doorNum", doorNum);
        put(data, "longitude", longitude);
        put(data, "latitude", latitude);
        put(data, "zipCode", zipCode);
        return params(data);
    }

    public static RequestParams editDefaultAddress(String userId, Object addressId, int belong) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "addressId", addressId);
        put(data, "belong", belong);
        return params(data);
    }

    public static RequestParams editPhoneNum(String userId, String mobile, String password, String ranCode, String deviceId) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "mobile", mobile);
        put(data, "password", password);
        put(data, "ranCode", ranCode);
        put(data, "deviceId", deviceId);
        return params(data);
    }

    public static RequestParams exchangeEntityGoods(String userId, Object mobile, Object integral, Object goodsId, String address, String remark, Object price) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        // mobile, integral, goodsId and price are Objects and keep their own JSON types: a Double
        // price goes as a number, a String price as a string.
        put(data, "mobile", mobile);
        put(data, "integral", integral);
        put(data, "goodsId", goodsId);
        put(data, "address", address);
        put(data, "remark", remark);
        put(data, "price", price);
        return params(data);
    }

    public static RequestParams exchangeVirtualGoods(String userId, Object integral, Object goodsId, Object title) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "integral", integral);
        put(data, "goodsId", goodsId);
        put(data, "title", title);
        return params(data);
    }

    public static RequestParams getAboutUs(String userId) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams getCollection(String userId, int currentPage, int pageSize, String type) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        // This endpoint reads "currentPage". Others read "page", "pageNum" or "startPage". The
        // keys belong to each endpoint and cannot be swapped.
        put(data, "currentPage", currentPage);
        put(data, "pageSize", pageSize);
        put(data, "type", type);
        return params(data);
    }

    public static RequestParams getCoupons(String userId, int currentPage) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "currentPage", currentPage);
        return params(data);
    }

    public static RequestParams getCouponsByType(String userId, int currentPage, String couponsType) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "currentPage", currentPage);
        put(data, "couponsType", couponsType);
        return params(data);
    }

    public static RequestParams getHighGradeSelect(String seekType, String type) {
        JSONObject data = new JSONObject();
        put(data, "seekType", seekType);
        put(data, "type", type);
        return params(data);
    }

    public static RequestParams getHighShoppingCart(String userId) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams getHotSearch(String category) {
        JSONObject data = new JSONObject();
        put(data, "category", category);
        return params(data);
    }

    public static RequestParams getHotSearchResult(String key, String searchType, String belong, double longitude, double latitude, String isHot, String cityId, String type, int currentPage) {
        JSONObject data = new JSONObject();
        put(data, "key", key);
        put(data, "searchType", searchType);
        put(data, "belong", belong);
        put(data, "longitude", longitude);
        put(data, "latitude", latitude);
        put(data, "isHot", isHot);
        put(data, "cityId", cityId);
        put(data, "type", type);
        put(data, "currentPage", currentPage);
        return params(data);
    }

    public static RequestParams getMyCollection(String cateType, String userId, int currentPage, int pageSize) {
        JSONObject data = new JSONObject();
        put(data, "cateType", cateType);
        put(data, "userId", userId);
        put(data, "currentPage", currentPage);
        put(data, "pageSize", pageSize);
        return params(data);
    }

    public static RequestParams getMyComment(String userId, String type, int currentPage, int pageSize) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "type", type);
        put(data, "currentPage", currentPage);
        put(data, "pageSize", pageSize);
        return params(data);
    }

    public static RequestParams getMyHaveNoComment(String userId, String type, int currentPage, int pageSize) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "type", type);
        put(data, "currentPage", currentPage);
        put(data, "pageSize", pageSize);
        return params(data);
    }

    public static RequestParams getOnlineRechargeParams(String version, String userId, String payType, double money) {
        JSONObject data = new JSONObject();
        put(data, "version", version);
        put(data, "userId", userId);
        put(data, "payType", payType);
        // money goes as a JSON number, for example 12.5. NaN or infinity goes as "".
        put(data, "money", money);
        return params(data);
    }

    public static RequestParams getRechargeSyncParams(String rechargeNo) {
        JSONObject data = new JSONObject();
        put(data, "rechargeNo", rechargeNo);
        return params(data);
    }

    public static RequestParams getShopCoupon(String userId, String cafeteriaId, Object couponIds) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "cafeteriaId", cafeteriaId);
        put(data, "couponIds", couponIds);
        return params(data);
    }

    public static RequestParams getShoppingCartMenuPage(String userId, String menuId) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "menuId", menuId);
        return params(data);
    }

    public static RequestParams getZC_OrderGenerate(Object entity) {
        JSONObject data = new JSONObject();
        // A bean nests as a JSON object under "entity". Its null fields are left out by Gson.
        put(data, "entity", entity);
        return params(data);
    }

    public static RequestParams getZOrderGenerate(Object entity) {
        JSONObject data = new JSONObject();
        put(data, "entity", entity);
        // Built the same way as getZC_OrderGenerate; only the endpoint it goes to differs.
        return params(data);
    }

    public static RequestParams requestArrivalConfirmParams(String cafeteriaId, String userId, String totalPrice, String noFavorablePrice, String subtractId, String couponsId, String finalPrice) {
        JSONObject data = new JSONObject();
        put(data, "cafeteriaId", cafeteriaId);
        put(data, "userId", userId);
        // Prices are Strings here, so they go as JSON strings such as "12.50", not as numbers.
        put(data, "totalPrice", totalPrice);
        put(data, "noFavorablePrice", noFavorablePrice);
        put(data, "subtractId", subtractId);
        put(data, "couponsId", couponsId);
        put(data, "finalPrice", finalPrice);
        return params(data);
    }

    public static RequestParams requestArrivalInitParams(String cafeteriaId, String userId) {
        JSONObject data = new JSONObject();
        put(data, "cafeteriaId", cafeteriaId);
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams requestCafeteriaListParams(int category, String sonCategoryId) {
        JSONObject data = new JSONObject();
        // category is an int and goes as a number. sonCategoryId goes as a string, or "" when
        // null.
        put(data, "category", category);
        put(data, "sonCategoryId", sonCategoryId);
        return params(data);
    }

    public static RequestParams requestChefCollectList(String userId, int currentPage, int pageSize) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "currentPage", currentPage);
        put(data, "pageSize", pageSize);
        return params(data);
    }

    public static RequestParams requestChef_Collection(String chefId, String userId, String type, String state) {
        JSONObject data = new JSONObject();
        put(data, "chefId", chefId);
        put(data, "userId", userId);
        put(data, "type", type);
        put(data, "state", state);
        return params(data);
    }

    public static RequestParams requestChef_CommentList(String chefId, int currentPage, String commentType) {
        JSONObject data = new JSONObject();
        put(data, "chefId", chefId);
        put(data, "currentPage", currentPage);
        put(data, "commentType", commentType);
        return params(data);
    }

    public static RequestParams requestChef_CookerList(String mapx, String mapy, int sortType, int currentPage, int pageSize, String cuisineId) {
        JSONObject data = new JSONObject();
        put(data, "mapx", mapx);
        put(data, "mapy", mapy);
        put(data, "sortType", sortType);
        put(data, "currentPage", currentPage);
        put(data, "pageSize", pageSize);
        put(data, "cuisineId", cuisineId);
        return params(data);
    }

    public static RequestParams requestChef_Details(String chefId, String userId) {
        JSONObject data = new JSONObject();
        put(data, "chefId", chefId);
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams requestChef_Goodat(String chefId, int currentPage) {
        JSONObject data = new JSONObject();
        put(data, "chefId", chefId);
        put(data, "currentPage", currentPage);
        return params(data);
    }

    public static RequestParams requestChef_OrderCompute(String userId, Object distance, String version, Object chefId, String deviceId, Object menuId, int ingredientsType) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        // distance, chefId and menuId are Objects, so each keeps the JSON type of what the caller
        // passes.
        put(data, "distance", distance);
        put(data, "version", version);
        put(data, "chefId", chefId);
        put(data, "deviceId", deviceId);
        put(data, "menuId", menuId);
        put(data, "ingredientsType", ingredientsType);
        return params(data);
    }

    public static RequestParams requestChef_OrderGenerate(String userId, String serviceTime, Object takeAreaId, Object takeCityId, Object takeProviceId, Object street, Object userName, Object mobile, String remark, Object distance, String version, Object chefId, String deviceId, Object menuId, int ingredientsType, int orderType) {
        JSONObject data = new JSONObject();
        // Sixteen values in a fixed order, most of them Strings or Objects. A swapped argument
        // still compiles and only shows in the server's reply.
        put(data, "userId", userId);
        put(data, "serviceTime", serviceTime);
        put(data, "takeAreaId", takeAreaId);
        put(data, "takeCityId", takeCityId);
        put(data, "takeProviceId", takeProviceId);
        put(data, "street", street);
        put(data, "userName", userName);
        put(data, "mobile", mobile);
        put(data, "remark", remark);
        put(data, "distance", distance);
        put(data, "version", version);
        put(data, "chefId", chefId);
        put(data, "deviceId", deviceId);
        put(data, "menuId", menuId);
        put(data, "ingredientsType", ingredientsType);
        put(data, "orderType", orderType);
        return params(data);
    }

    public static RequestParams requestChef_PromptOrder(String chefId) {
        JSONObject data = new JSONObject();
        put(data, "chefId", chefId);
        return params(data);
    }

    public static RequestParams requestChef_SearchChef(String longitude, String latitude, int searchType, int currentPage, int pageSize, String content) {
        JSONObject data = new JSONObject();
        // longitude and latitude are Strings here and go quoted. The number types in zOrderCompute
        // and addAddress go unquoted.
        put(data, "longitude", longitude);
        put(data, "latitude", latitude);
        put(data, "searchType", searchType);
        put(data, "currentPage", currentPage);
        put(data, "pageSize", pageSize);
        put(data, "content", content);
        return params(data);
    }

    public static RequestParams requestFoodFrameHeadParams(String id) {
        JSONObject data = new JSONObject();
        put(data, "id", id);
        return params(data);
    }

    public static RequestParams requestFoodFrameParams(String id, String mapx, String mapy, String cityId) {
        JSONObject data = new JSONObject();
        put(data, "id", id);
        put(data, "mapx", mapx);
        put(data, "mapy", mapy);
        put(data, "cityId", cityId);
        return params(data);
    }

    public static RequestParams requestGetUserInfoParams(String userId) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams requestHasApplySchoolBuildingLeader(String aimId, String userId) {
        JSONObject data = new JSONObject();
        put(data, "aimId", aimId);
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams requestHasApplySchoolCEO(String schoolId, String userId) {
        JSONObject data = new JSONObject();
        put(data, "schoolId", schoolId);
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams requestHomeMakingCompDetail(String compId, String userId) {
        JSONObject data = new JSONObject();
        put(data, "compId", compId);
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams requestHomeMakingCompPeople(String compId, int pageNum, int pageSize, String serviceId, String sortId) {
        JSONObject data = new JSONObject();
        put(data, "compId", compId);
        // This endpoint pages with "pageNum", not "currentPage".
        put(data, "pageNum", pageNum);
        put(data, "pageSize", pageSize);
        put(data, "serviceId", serviceId);
        put(data, "sortId", sortId);
        return params(data);
    }

    public static RequestParams requestHomeMakingMain(String longitude, String latitude, int pageNum, int pageSize, String serviceId, String areaId, String sortId) {
        JSONObject data = new JSONObject();
        put(data, "longitude", longitude);
        put(data, "latitude", latitude);
        put(data, "pageNum", pageNum);
        put(data, "pageSize", pageSize);
        put(data, "serviceId", serviceId);
        put(data, "areaId", areaId);
        put(data, "sortId", sortId);
        return params(data);
    }

    public static RequestParams requestHomeMaking_OrderGenerate(String serviceTime, String userId, String companyId, String sisterId, Object takeAreaId, Object takeCityId, Object takeProviceId, Object street, Object distance, Object userName, Object mobile, String version, String remark, Object serverList) {
        JSONObject data = new JSONObject();
        put(data, "serviceTime", serviceTime);
        put(data, "userId", userId);
        put(data, "companyId", companyId);
        put(data, "sisterId", sisterId);
        put(data, "takeAreaId", takeAreaId);
        put(data, "takeCityId", takeCityId);
        put(data, "takeProviceId", takeProviceId);
        put(data, "street", street);
        put(data, "distance", distance);
        put(data, "userName", userName);
        put(data, "mobile", mobile);
        put(data, "version", version);
        put(data, "remark", remark);
        // serverList nests as a JSON array when it is a List or an array, and as an object when it
        // is a bean.
        put(data, "serverList", serverList);
        return params(data);
    }

    public static RequestParams requestInitParams_UploadInit(String userId, String version, String osVersion, String phoneModel, String deviceId, Object loginTime, Object channelNo, String width, String height, Object ip) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "version", version);
        put(data, "osVersion", osVersion);
        put(data, "phoneModel", phoneModel);
        put(data, "deviceId", deviceId);
        put(data, "loginTime", loginTime);
        put(data, "channelNo", channelNo);
        // width and height are Strings and go quoted. loginTime, channelNo and ip keep the JSON
        // types of the objects passed.
        put(data, "width", width);
        put(data, "height", height);
        put(data, "ip", ip);
        return params(data);
    }

    public static RequestParams requestIntegralDetailList(String userId, int pageNum, int pageSize) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "pageNum", pageNum);
        put(data, "pageSize", pageSize);
        return params(data);
    }

    public static RequestParams requestIntegralExchangedList(String userId, int pageNum, int pageSize) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "pageNum", pageNum);
        put(data, "pageSize", pageSize);
        return params(data);
    }

    public static JSONObject requestOneMoreOrderParams(String userId, String orderId) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "orderId", orderId);
        // Returns the JSONObject, not the form; params(JSONObject) turns it into the "data" field.
        return data;
    }

    public static RequestParams requestSchoolBuildingLeader(String schoolId, String aimId, String aimName, String userId, String username, int sex, String mobile) {
        JSONObject data = new JSONObject();
        put(data, "schoolId", schoolId);
        put(data, "aimId", aimId);
        put(data, "aimName", aimName);
        put(data, "userId", userId);
        put(data, "username", username);
        // sex is an int and goes as a JSON number.
        put(data, "sex", sex);
        put(data, "mobile", mobile);
        return params(data);
    }

    public static RequestParams requestSchoolCEO(String schoolId, String schoolName, String userId, String username, int sex, String mobile) {
        JSONObject data = new JSONObject();
        put(data, "schoolId", schoolId);
        put(data, "schoolName", schoolName);
        put(data, "userId", userId);
        put(data, "username", username);
        put(data, "sex", sex);
        put(data, "mobile", mobile);
        return params(data);
    }

    public static JSONObject requestTheOrderParams_CDQXQR(String orderId) {
        JSONObject data = new JSONObject();
        put(data, "orderId", orderId);
        // Returns the bare JSONObject for the caller to wrap with params.
        return data;
    }

    public static JSONObject requestTheOrderParams_DDCX(String orderId, int type) {
        JSONObject data = new JSONObject();
        put(data, "orderId", orderId);
        put(data, "type", type);
        // Returns the JSONObject; type goes in it as a JSON number.
        return data;
    }

    public static RequestParams requestTheOrderParams_DDSC(double mapx, double mapy, Object distance, String deviceId, Object channelNo, String version, String belong, Object userId, String cafeteriaId, Object userName, Object mobile, Object takeAreaId, Object takeCityId, Object takeProviceId, Object address, String street, String payType, String deliveryType, String remark, String countPrice, String price, String couponsId, String boxPrice, String dPrice, String packPrice, String deliveryTime, double vipFreeDprice, Object menuList, Object activityInfoList, Object couponList, String messkit) {
        JSONObject data = new JSONObject();
        // Thirty-one values in a fixed positional order. mapx, mapy and vipFreeDprice are doubles
        // and go as numbers (or "" for NaN). The prices are Strings and go quoted. menuList,
        // activityInfoList and couponList nest as arrays when they are Lists.
        put(data, "mapx", mapx);
        put(data, "mapy", mapy);
        put(data, "distance", distance);
        put(data, "deviceId", deviceId);
        put(data, "channelNo", channelNo);
        put(data, "version", version);
        put(data, "belong", belong);
        put(data, "userId", userId);
        put(data, "cafeteriaId", cafeteriaId);
        put(data, "userName", userName);
        put(data, "mobile", mobile);
        put(data, "takeAreaId", takeAreaId);
        put(data, "takeCityId", takeCityId);
        put(data, "takeProviceId", takeProviceId);
        put(data, "address", address);
        put(data, "street", street);
        put(data, "payType", payType);
        put(data, "deliveryType", deliveryType);
        put(data, "remark", remark);
        put(data, "countPrice", countPrice);
        put(data, "price", price);
        put(data, "couponsId", couponsId);
        put(data, "boxPrice", boxPrice);
        put(data, "dPrice", dPrice);
        put(data, "packPrice", packPrice);
        put(data, "deliveryTime", deliveryTime);
        put(data, "vipFreeDprice", vipFreeDprice);
        put(data, "menuList", menuList);
        put(data, "activityInfoList", activityInfoList);
        put(data, "couponList", couponList);
        put(data, "messkit", messkit);
        return params(data);
    }

    public static RequestParams requestTheOrderParams_DDTS(String orderId, String content, String phone) {
        JSONObject data = new JSONObject();
        put(data, "orderId", orderId);
        put(data, "content", content);
        put(data, "phone", phone);
        return params(data);
    }

    public static RequestParams requestTheOrderParams_DDYZMPD(String mobile) {
        JSONObject data = new JSONObject();
        put(data, "mobile", mobile);
        return params(data);
    }

    public static RequestParams requestTheOrderParams_deleteOrder(String orderId, String userId) {
        JSONObject data = new JSONObject();
        put(data, "orderId", orderId);
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams requestTheOrderParams_deleteZOrder(String orderId, String userId) {
        JSONObject data = new JSONObject();
        put(data, "orderId", orderId);
        put(data, "userId", userId);
        return params(data);
    }

    public static JSONObject requestTheOrderParams_systemCancelOrder(String orderId) {
        JSONObject data = new JSONObject();
        put(data, "orderId", orderId);
        // Returns the bare JSONObject, which still needs params to become the form.
        return data;
    }

    public static RequestParams requestUserInfoParams_PJTJ(String orderId, String userId, String serveLevel, String envirLevel, String starNum, String content, String type) {
        JSONObject data = new JSONObject();
        put(data, "orderId", orderId);
        put(data, "userId", userId);
        put(data, "serveLevel", serveLevel);
        put(data, "envirLevel", envirLevel);
        put(data, "starNum", starNum);
        put(data, "content", content);
        put(data, "type", type);
        return params(data);
    }

    public static RequestParams requestUserInfoParams_PJTJ_NEW(String orderId, String userId, String serveLevel, String envirLevel, String content, String type, Object goodsTags, Object deliveryTags) {
        JSONObject data = new JSONObject();
        put(data, "orderId", orderId);
        put(data, "userId", userId);
        put(data, "serveLevel", serveLevel);
        put(data, "envirLevel", envirLevel);
        put(data, "content", content);
        put(data, "type", type);
        put(data, "goodsTags", goodsTags);
        // goodsTags and deliveryTags nest as JSON arrays when passed as Lists. A joined String
        // goes as a single string.
        put(data, "deliveryTags", deliveryTags);
        return params(data);
    }

    public static RequestParams requestUserInfoParams_SCDZHQ(String userId, int belong) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        // belong is an int and goes as a number.
        put(data, "belong", belong);
        return params(data);
    }

    public static RequestParams requestUserpayParams_DDZFJGFK(String orderId, String result) {
        JSONObject data = new JSONObject();
        put(data, "orderId", orderId);
        put(data, "result", result);
        return params(data);
    }

    public static RequestParams requestUserpayParams_QDDDZFXX(String orderId, String userId, int useJinDou) {
        JSONObject data = new JSONObject();
        put(data, "orderId", orderId);
        put(data, "userId", userId);
        // useJinDou is an int and goes as a JSON number.
        put(data, "useJinDou", useJinDou);
        return params(data);
    }

    public static RequestParams requestVIPMatureRecord(String userId, int currentPage, int pageSize) {
        JSONObject data = new JSONObject();
        put(data, "userId", userId);
        put(data, "currentPage", currentPage);
        put(data, "pageSize", pageSize);
        return params(data);
    }

    public static RequestParams zOrderCompute(Context context, Object address, String mobile, String deviceId, String userId, String orderType, Object menuList, double mapx, double mapy) {
        JSONObject data = new JSONObject();
        // address nests as a JSON object when it is a bean. The context parameter plays no part in
        // the form.
        put(data, "address", address);
        put(data, "mobile", mobile);
        put(data, "deviceId", deviceId);
        put(data, "userId", userId);
        put(data, "orderType", orderType);
        put(data, "menuList", menuList);
        put(data, "mapx", mapx);
        put(data, "mapy", mapy);
        return params(data);
    }

    public static RequestParams zSearch(String seekType, String content, String order, String sendType, String type, int startPage, int pageSize, String longitude, String latitude, String distance) {
        JSONObject data = new JSONObject();
        put(data, "seekType", seekType);
        put(data, "content", content);
        put(data, "order", order);
        put(data, "sendType", sendType);
        put(data, "type", type);
        // This endpoint pages with "startPage". Coordinates and distance are Strings and go
        // quoted.
        put(data, "startPage", startPage);
        put(data, "pageSize", pageSize);
        put(data, "longitude", longitude);
        put(data, "latitude", latitude);
        put(data, "distance", distance);
        return params(data);
    }

    public static RequestParams zcOrderCompute(String mobile, String deviceId, String userId, String orderType, Object menuList, double mapx, double mapy) {
        JSONObject data = new JSONObject();
        // Same fields as zOrderCompute except address. mapx and mapy go as numbers.
        put(data, "mobile", mobile);
        put(data, "deviceId", deviceId);
        put(data, "userId", userId);
        put(data, "orderType", orderType);
        put(data, "menuList", menuList);
        put(data, "mapx", mapx);
        put(data, "mapy", mapy);
        return params(data);
    }

    public static RequestParams FP_GroupMallCollectList(String userId) {
        JSONObject data = new JSONObject();
        // Carries "act" like the other group-buy builders.
        put(data, "act", "GroupMallCollectList");
        put(data, "userId", userId);
        return params(data);
    }

    public static RequestParams requestArrivalOrderDetailParams(String orderId) {
        JSONObject data = new JSONObject();
        // Only orderId is sent, as a string or "" when null.
        put(data, "orderId", orderId);
        return params(data);
    }

    /**
     * Asks for a text verification code (register/1117).
     */
    public static RequestParams requestRegisterParams_FSSJYZM(String mobile, String ip, int phoneType) {
        JSONObject data = new JSONObject();
        put(data, "mobile", mobile);
        put(data, "ip", ip);
        // ip is a String and goes quoted. phoneType is an int and goes as a number.
        put(data, "phoneType", phoneType);
        return params(data);
    }

    /**
     * Checks a text verification code.
     */
    public static RequestParams requestRegisterParams_YZMJY(String mobile, String ranCode) {
        JSONObject data = new JSONObject();
        put(data, "mobile", mobile);
        // Both values go as JSON strings; null goes as "".
        put(data, "ranCode", ranCode);
        return params(data);
    }
}
