/* The server stand-in's account part of the user centre: nickname (userInfo/1204), login password
 * (userInfo/1201, userInfo/queryUserPassword), phone binding (userInfo/1221, 1230), avatar upload
 * (MediaUser/1203), feedback (feedback/2601), delivery addresses (userInfo/1205 list, 1206 add,
 * 1207 delete, 1208 edit, 1209 default), the region tree of the address picker
 * (…/api/mobile.do act getProvinceCity) and the old "me" page's account and daily sign-in
 * (v2.0/userInfo/1219, v2.0/userInfo/1202). Addresses are kept on the in-memory user records
 * ("addresses", region codes in provinceId/cityId/areaId as in data.json); replies carry the region
 * names in provinceId/cityId/areaId and the codes in provinceIds/cityIds/areaIds, as the screens read
 * them. Data: data-user.json "regionTree" (province[] of id, name, city[] of id, name, country[]). */
package server;

import static server.FingerlifeServer.error;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PartUser {
    private PartUser() {
    }

    public static void register(FingerlifeServer s) {
        final List<Map<String, Object>> feedbacks = new ArrayList<Map<String, Object>>();
        final Map<String, String> signedOn = new HashMap<String, String>();
        s.route("userInfo/1204", r -> nickname(s, r));
        s.route("userInfo/1201", r -> loginPassword(s, r));
        s.route("userInfo/queryUserPassword", r -> hasPassword(s, r));
        s.route("userInfo/1221", r -> bindPhone(s, r, false));
        s.route("userInfo/1230", r -> bindPhone(s, r, true));
        s.route("MediaUser/1203", r -> avatar(s, r));
        s.route("feedback/2601", r -> feedback(r, feedbacks));
        s.route("userInfo/1205", r -> addressList(s, r));
        s.route("userInfo/1206", r -> saveAddress(s, r, false));
        s.route("userInfo/1208", r -> saveAddress(s, r, true));
        s.route("userInfo/1207", r -> deleteAddress(s, r));
        s.route("userInfo/1209", r -> defaultAddress(s, r));
        final FingerlifeServer.Endpoint before = s.routes.get("api/mobile.do");
        s.route("api/mobile.do", r -> "getProvinceCity".equals(r.get("act")) ? regions(s)
                : before != null ? before.answer(r) : error("404", "no such act: " + r.get("act")));
        s.route("v2.0/userInfo/1219", r -> oldAccount(s, r, signedOn));
        s.route("v2.0/userInfo/1202", r -> signIn(s, r, signedOn));
    }

    /** userInfo/1204: a new nickname (at most 20 characters); "1200". */
    static Map<String, Object> nickname(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        String name = r.get("nickname");
        if (name.isEmpty() || name.length() > 20) {
            return error("1202", "昵称为1到20个字符");
        }
        user.put("nickname", name);
        return reply("1200");
    }

    /** userInfo/1201: a new login password, checked by the old one; "1200", wrong old "1201". */
    static Map<String, Object> loginPassword(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1202", "请先登录");
        }
        if (!str(user, "password").equals(r.get("oldPassword"))) {
            return error("1201", "原密码错误");
        }
        if (r.get("password").isEmpty()) {
            return error("1203", "请输入新密码");
        }
        user.put("password", r.get("password"));
        return reply("1200");
    }

    /** userInfo/queryUserPassword: "1200" = the user has no login password yet, "1201" = has one. */
    static Map<String, Object> hasPassword(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1202", "请先登录");
        }
        return reply(str(user, "password").isEmpty() ? "1200" : "1201");
    }

    /**
     * userInfo/1221 and 1230: binds mobile to the user, checked by the code texted to it (ranCode);
     * a user without a login password sets one with it. 1221 refuses a number of another account
     * ("1202"); 1230 (confirmed by the user) takes it from that account. "1200".
     */
    static Map<String, Object> bindPhone(FingerlifeServer s, FingerlifeServer.Request r, boolean takeOver) {
        Map<String, Object> user = s.userById(r.get("userId"));
        String mobile = r.get("mobile");
        if (user == null) {
            return error("1201", "请先登录");
        }
        if (!mobile.matches("1\\d{10}")) {
            return error("1201", "手机号码格式不正确");
        }
        Map<String, Object> other = s.userByMobile(mobile);
        if (other != null && other != user && !takeOver) {
            return error("1202", "该手机号已被其他账户绑定");
        }
        boolean needsPassword = str(user, "password").isEmpty();
        if (needsPassword && r.get("password").isEmpty()) {
            return error("1201", "请设置登录密码");
        }
        if (!PartLogin.takeCode(s, mobile, r.get("ranCode"))) {
            return error("1201", "验证码错误或已过期");
        }
        if (other != null && other != user) {
            other.put("mobile", "");
        }
        user.put("mobile", mobile);
        if (needsPassword) {
            user.put("password", r.get("password"));
        }
        return reply("1200");
    }

    /** MediaUser/1203 (multipart userId + avatar file): the user's new avatar; "1200". */
    static Map<String, Object> avatar(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        String file = r.get("avatar");
        if (file.isEmpty()) {
            return error("1202", "请选择头像图片");
        }
        user.put("avatar", "upload/avatar/" + str(user, "id") + "/" + FingerlifeServer.safe(file) + ".png");
        return reply("1200");
    }

    /** feedback/2601: keeps the content with the contact mobile; "2600". */
    static Map<String, Object> feedback(FingerlifeServer.Request r, List<Map<String, Object>> feedbacks) {
        if (r.get("content").isEmpty()) {
            return error("2601", "请输入反馈内容");
        }
        if (!r.get("mobile").matches("1\\d{10}")) {
            return error("2601", "联系方式不合法");
        }
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("userId", r.get("cafeteriaId"));
        f.put("content", r.get("content"));
        f.put("mobile", r.get("mobile"));
        f.put("time", FingerlifeServer.now());
        feedbacks.add(f);
        return reply("2600");
    }

    // ------------------------------------------------------------------ addresses

    /** The user's address records (the list itself, created when missing). */
    @SuppressWarnings("unchecked")
    static List<Object> addresses(Map<String, Object> user) {
        Object v = user.get("addresses");
        if (!(v instanceof List)) {
            v = new ArrayList<Object>();
            user.put("addresses", v);
        }
        return (List<Object>) v;
    }

    /** The addresses usable in business belong: its own and those of no business (belong 0). */
    static List<Map<String, Object>> addressesFor(Map<String, Object> user, int belong) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : list(user, "addresses")) {
            int b = (int) num(a, "belong");
            if (belong <= 0 || b == 0 || b == belong) {
                found.add(a);
            }
        }
        return found;
    }

    /** One address as the screens read it (TakeOverAddressActivity, LoginActivity). */
    static Map<String, Object> addressRow(FingerlifeServer s, Map<String, Object> a) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", str(a, "id"));
        row.put("userName", str(a, "userName"));
        row.put("mobile", str(a, "mobile"));
        row.put("provinceId", regionName(s, str(a, "provinceId")));
        row.put("cityId", regionName(s, str(a, "cityId")));
        row.put("areaId", regionName(s, str(a, "areaId")));
        row.put("provinceIds", str(a, "provinceId"));
        row.put("cityIds", str(a, "cityId"));
        row.put("areaIds", str(a, "areaId"));
        row.put("address", str(a, "address"));
        row.put("street", str(a, "street"));
        row.put("zipcode", str(a, "zipcode"));
        row.put("mapx", num(a, "mapx"));
        row.put("mapy", num(a, "mapy"));
        row.put("isDefault", "1".equals(str(a, "isDefault")) ? "1" : "0");
        row.put("belong", (int) num(a, "belong"));
        return row;
    }

    /** The name of a province, city or district code of the region tree (or of the service cities). */
    static String regionName(FingerlifeServer s, String code) {
        if (code.isEmpty()) {
            return "";
        }
        for (Map<String, Object> p : list(s.data, "regionTree")) {
            if (str(p, "id").equals(code)) {
                return str(p, "name");
            }
            for (Map<String, Object> c : list(p, "city")) {
                if (str(c, "id").equals(code)) {
                    return str(c, "name");
                }
                for (Map<String, Object> d : list(c, "country")) {
                    if (str(d, "id").equals(code)) {
                        return str(d, "name");
                    }
                }
            }
        }
        Map<String, Object> city = s.cityByCode(code);
        return city == null ? "" : str(city, "name");
    }

    /** The default address and the number of addresses, as every address change answers them. */
    static Map<String, Object> addressReply(FingerlifeServer s, Map<String, Object> user, int belong) {
        List<Object> defaults = new ArrayList<Object>();
        List<Map<String, Object>> mine = addressesFor(user, belong);
        for (Map<String, Object> a : mine) {
            if ("1".equals(str(a, "isDefault"))) {
                defaults.add(addressRow(s, a));
            }
        }
        Map<String, Object> reply = reply("1200");
        reply.put("defaultAddress", defaults);
        reply.put("addressCount", mine.size());
        return reply;
    }

    /** userInfo/1205: the user's addresses for business belong; "1200" + addressList. */
    static Map<String, Object> addressList(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> a : addressesFor(user, r.getInt("belong", 0))) {
            rows.add(addressRow(s, a));
        }
        Map<String, Object> reply = reply("1200");
        reply.put("addressList", rows);
        return reply;
    }

    /**
     * userInfo/1206 (add) and 1208 (edit addressId): userName, mobile, the region codes
     * takeProviceId/takeCityId/takeAreaId, street (the address line), doorNum, longitude/latitude
     * (-1 = not picked on the map), zipCode, belong. A first address becomes the default. "1200".
     */
    static Map<String, Object> saveAddress(FingerlifeServer s, FingerlifeServer.Request r, boolean edit) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        if (r.get("userName").isEmpty() || r.get("street").isEmpty()) {
            return error("1202", "请填写联系人和地址");
        }
        if (!r.get("mobile").matches("1\\d{10}")) {
            return error("1202", "请填写正确的手机号");
        }
        int belong = r.getInt("belong", 1);
        Map<String, Object> a;
        if (edit) {
            a = FingerlifeServer.addressOf(user, r.get("addressId"));
            if (a == null) {
                return error("1203", "地址不存在");
            }
        } else {
            int next = 501;
            for (Map<String, Object> u : s.users) {
                for (Map<String, Object> old : list(u, "addresses")) {
                    try {
                        next = Math.max(next, Integer.parseInt(str(old, "id")) + 1);
                    } catch (NumberFormatException e) {
                        // ids that are not numbers do not take part
                    }
                }
            }
            a = new LinkedHashMap<String, Object>();
            a.put("id", String.valueOf(next));
            a.put("isDefault", addressesFor(user, belong).isEmpty() ? "1" : "0");
            a.put("belong", belong);
            addresses(user).add(a);
        }
        a.put("userName", r.get("userName"));
        a.put("mobile", r.get("mobile"));
        a.put("provinceId", r.get("takeProviceId"));
        a.put("cityId", r.get("takeCityId"));
        a.put("areaId", r.get("takeAreaId"));
        a.put("street", r.get("doorNum"));
        a.put("address", r.get("street"));
        a.put("zipcode", r.get("zipCode"));
        double lng = r.getDouble("longitude", -1);
        double lat = r.getDouble("latitude", -1);
        if (lng != -1 && lat != -1) {
            a.put("mapx", lng);
            a.put("mapy", lat);
        }
        return addressReply(s, user, belong);
    }

    /** userInfo/1207: deletes addressId; a deleted default passes to the first one left. "1200". */
    static Map<String, Object> deleteAddress(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        Map<String, Object> a = FingerlifeServer.addressOf(user, r.get("addressId"));
        if (a == null) {
            return error("1203", "地址不存在");
        }
        int belong = r.getInt("belong", 0);
        addresses(user).remove(a);
        if ("1".equals(str(a, "isDefault"))) {
            List<Map<String, Object>> left = addressesFor(user, belong);
            if (!left.isEmpty()) {
                left.get(0).put("isDefault", "1");
            }
        }
        return addressReply(s, user, belong);
    }

    /** userInfo/1209: makes addressId the default (the others not); "1200". */
    static Map<String, Object> defaultAddress(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        Map<String, Object> chosen = FingerlifeServer.addressOf(user, r.get("addressId"));
        if (chosen == null) {
            return error("1203", "地址不存在");
        }
        for (Map<String, Object> a : list(user, "addresses")) {
            a.put("isDefault", a == chosen ? "1" : "0");
        }
        return addressReply(s, user, r.getInt("belong", 0));
    }

    /** api/mobile.do act getProvinceCity: the region tree {province: [...]}. */
    static Map<String, Object> regions(FingerlifeServer s) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("province", list(s.data, "regionTree"));
        return reply;
    }

    // ------------------------------------------------------------------ the old "me" page

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * v2.0/userInfo/1219: the account of userInfo/1219, with what the old page shows besides —
     * sign ("1" signed in today), gradeName, couponsNum, disOrderNum (orders in progress) and
     * disPayNum (orders not paid).
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> oldAccount(FingerlifeServer s, FingerlifeServer.Request r, Map<String, String> signedOn) {
        Map<String, Object> reply = s.routes.get("userInfo/1219").answer(r);
        Object mine = reply.get("mine");
        if (mine instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) mine;
            String id = r.get("userId");
            int open = 0;
            int unpaid = 0;
            for (Map<String, Object> o : s.orders) {
                if (str(o, "userId").equals(id)) {
                    String audit = str(o, "audit");
                    open += audit.equals("1") || audit.equals("2") ? 1 : 0;
                    unpaid += audit.equals("0") ? 1 : 0;
                }
            }
            m.put("sign", today().equals(signedOn.get(id)) ? "1" : "0");
            m.put("gradeName", str(m, "associatorLevel"));
            m.put("couponsNum", str(m, "couponCount"));
            m.put("disOrderNum", String.valueOf(open));
            m.put("disPayNum", String.valueOf(unpaid));
        }
        return reply;
    }

    /** v2.0/userInfo/1202: the daily sign-in, 5 points once a day; "1200" + score, again "1201". */
    static Map<String, Object> signIn(FingerlifeServer s, FingerlifeServer.Request r, Map<String, String> signedOn) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1202", "请先登录");
        }
        if (today().equals(signedOn.get(str(user, "id")))) {
            return error("1201", "今天已经签到过了");
        }
        signedOn.put(str(user, "id"), today());
        user.put("score", (long) num(user, "score") + 5);
        Map<String, Object> reply = reply("1200");
        reply.put("score", String.valueOf((long) num(user, "score")));
        return reply;
    }
}
