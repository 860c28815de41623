/* Server stand-in, user-centre lists: the user's coupons (platform and shop, usable/used/overdue,
 * activation by code), favourites (shops and recommended articles), comments, order deletion and
 * complaints, and the balance paths of the app itself (prepaid card, bank transfer, online recharge
 * orders, which stay unpaid: no payment provider pays here), the old "me" page's favourites by
 * business (shops, dishes, homemaking) and orders waiting for a comment, and the coupon centre
 * (tabs "couponCategories"; the sets are data-high.json's shopCoupons). Data: data-userlists.json;
 * shop coupons received through street/receiveShopCoupon (PartHigh) count as the user's shop coupons. */
package server;

import static server.FingerlifeServer.byId;
import static server.FingerlifeServer.distance;
import static server.FingerlifeServer.error;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.map;
import static server.FingerlifeServer.now;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;
import static server.FingerlifeServer.stringList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class PartUserLists {
    private PartUserLists() {
    }

    public static void register(FingerlifeServer s) {
        List<Map<String, Object>> holdings = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> h : list(s.data, "couponHoldings")) {
            holdings.add(new LinkedHashMap<String, Object>(h));
        }
        List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>(list(s.data, "userComments"));
        List<Map<String, Object>> recharges = new ArrayList<Map<String, Object>>();
        Set<String> usedCodes = new HashSet<String>();
        for (Map<String, Object> seed : list(s.data, "favouriteSeeds")) {
            s.favourites.computeIfAbsent(str(seed, "userId"), k -> new HashSet<String>()).add(str(seed, "key"));
        }
        // coupons
        s.route("userInfo/userCouponList", r -> couponPage(s, r, holdings, false));
        s.route("userInfo/userShopCouponList", r -> couponPage(s, r, holdings, true));
        s.route("userInfo/1210", r -> allCoupons(s, r, holdings));
        s.route("userInfo/1223", r -> couponSources(s));
        s.route("userInfo/1211", r -> activate(s, r, holdings, usedCodes));
        // favourites
        s.route("userInfo/1213", r -> shopFavourites(s, r));
        s.route("userInfo/1224", r -> cancelFavourite(s, r));
        s.route("userInfo/1226", r -> dishFavourites(s, r));
        s.route("mobileSisters/1017", r -> homemakingFavourites(s, r));
        // the coupon centre (claiming is PartHigh's street/receiveShopCoupon)
        s.route("street/couponCategoryList", r -> couponCategories(s));
        s.route("street/couponCenterList", r -> couponCentre(s, r));
        s.route("recommendArticle/7003", r -> articleFavourites(s, r));
        // comments
        s.route("userInfo/1252", r -> commentPage(s, r, comments));
        s.route("userInfo/1227", r -> waitingForComment(s, r));
        // orders: delete a finished order, complain about one
        if (!s.routes.containsKey("theOrder/1507")) {
            s.route("theOrder/1507", r -> deleteOrder(s, r));
        }
        s.route("theOrder/1510", r -> complain(s, r, "1500", "1501"));
        s.route("zdptOrder/1510", r -> complain(s, r, "1500", "1501"));
        s.route("chefOrder/3011", r -> complain(s, r, "3000", "3001"));
        // balance
        s.route("recharge/1301", r -> onlineRecharge(s, r, recharges));
        s.route("recharge/1304", r -> rechargeSync(r, recharges));
        s.route("recharge/1302", r -> prepaidCard(s, r));
        s.route("recharge/1305", r -> banks(s));
        s.route("recharge/1303", r -> bankTransfer(s, r, recharges));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static boolean overdue(Map<String, Object> holding) {
        return str(holding, "endTime").compareTo(today()) < 0;
    }

    /** A page of rows: currentPage/pageNum from 0 (or pageNum from 1 with pageSize, newer screens). */
    static Map<String, Object> page(String result, String key, List<? extends Object> rows, int page, int size) {
        size = Math.max(1, size);
        Map<String, Object> reply = reply(result);
        reply.put("totalPage", (rows.size() + size - 1) / size);
        reply.put(key, rows.subList(Math.min(rows.size(), Math.max(0, page) * size),
                Math.min(rows.size(), (Math.max(0, page) + 1) * size)));
        return reply;
    }

    // ------------------------------------------------------------------ coupons

    /** One coupon row (entity.Coupons keys) for a holding; null when its coupon is unknown. */
    static Map<String, Object> couponRow(FingerlifeServer s, Map<String, Object> h) {
        Map<String, Object> c = byId(list(s.data, "coupons"), str(h, "couponId"));
        if (c == null) {
            return null;
        }
        Map<String, Object> shop = s.shopById(str(c, "shopId"));
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("couponsId", str(c, "id"));
        row.put("couponsNo", str(h, "couponsNo"));
        row.put("couponsName", str(c, "title"));
        row.put("salename", shop == null ? str(c, "title") : str(shop, "title"));
        row.put("logo", shop == null ? "" : str(shop, "logo"));
        row.put("cafeteriaId", str(c, "shopId"));
        row.put("belong", shop == null ? "" : String.valueOf((int) num(shop, "belong")));
        row.put("facevalue", num(c, "money"));
        row.put("mincharge", (int) num(c, "fullMoney"));
        row.put("beginTime", str(h, "beginTime"));
        row.put("endTime", str(h, "endTime"));
        row.put("status", (int) num(h, "status"));
        row.put("outDate", overdue(h) ? 1 : 0);
        row.put("type", shop == null ? 0 : 1);
        row.put("isact", 1);
        row.put("isOverLay", 0);
        row.put("isOverlay", 0);
        row.put("isBook", "0");
        row.put("isOpen", shop != null && FingerlifeServer.isOpen(shop) ? "1" : "0");
        return row;
    }

    /** The user's coupons, shop coupons (shop != "") or platform ones, filtered by state. */
    static List<Map<String, Object>> coupons(FingerlifeServer s, String userId, List<Map<String, Object>> holdings,
                                             Boolean shop, String state) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> h : holdings) {
            if (!str(h, "userId").equals(userId)) {
                continue;
            }
            Map<String, Object> row = couponRow(s, h);
            if (row == null || (shop != null && shop != !str(row, "cafeteriaId").isEmpty())) {
                continue;
            }
            boolean used = num(h, "status") == 1;
            boolean usable = !used && !overdue(h);
            if (("usable".equals(state) && usable) || ("used".equals(state) && used)
                    || ("overdue".equals(state) && !used && overdue(h))) {
                rows.add(row);
            }
        }
        if (shop == null || shop) {
            // shop coupons taken in the shops and the coupon centre: usable until 2099-12-31
            for (String id : PartHigh.takenCoupons(s, userId)) {
                Map<String, Object> c = byId(list(s.data, "shopCoupons"), id);
                if (c == null || !"usable".equals(state)) {
                    continue;
                }
                Map<String, Object> shopData = s.shopById(str(c, "shopId"));
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("couponsId", id);
                row.put("couponsNo", id + "-" + userId);
                row.put("couponsName", str(c, "name"));
                row.put("salename", shopData == null ? str(c, "name") : str(shopData, "title"));
                row.put("logo", shopData == null ? "" : str(shopData, "logo"));
                row.put("cafeteriaId", str(c, "shopId"));
                row.put("belong", shopData == null ? "" : String.valueOf((int) num(shopData, "belong")));
                row.put("facevalue", num(c, "facevalue"));
                row.put("mincharge", (int) num(c, "mincharge"));
                row.put("beginTime", "");
                row.put("endTime", "2099-12-31");
                row.put("status", 0);
                row.put("outDate", 0);
                row.put("type", 1);
                row.put("isact", 1);
                row.put("isOverLay", 0);
                row.put("isOverlay", 0);
                row.put("isBook", "0");
                row.put("isOpen", shopData != null && FingerlifeServer.isOpen(shopData) ? "1" : "0");
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * userInfo/userCouponList and userInfo/userShopCouponList (ListModel): type "0" usable, "1" used,
     * "2" overdue; pageNum from 1, pageSize; "1200".
     */
    static Map<String, Object> couponPage(FingerlifeServer s, FingerlifeServer.Request r,
                                          List<Map<String, Object>> holdings, boolean shop) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        String type = r.get("type");
        String state = "2".equals(type) ? "overdue" : "1".equals(type) ? "used" : "usable";
        List<Map<String, Object>> rows = coupons(s, str(user, "id"), holdings, shop, state);
        return page("1200", "content", rows, r.getInt("pageNum", 1) - 1, r.getInt("pageSize", 10));
    }

    /**
     * userInfo/1210: all the user's coupons, couponsType "0" unused, "1" used (none given: the
     * usable ones, for choosing at checkout); currentPage from 0, 15 a page; "1200".
     */
    static Map<String, Object> allCoupons(FingerlifeServer s, FingerlifeServer.Request r,
                                          List<Map<String, Object>> holdings) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        String state = "1".equals(r.get("couponsType")) ? "used" : "usable";
        List<Map<String, Object>> rows = coupons(s, str(user, "id"), holdings, null, state);
        return page("1200", "couponsList", rows, r.getInt("currentPage", 0), 15);
    }

    /** userInfo/1223: where activation codes come from; "1200". */
    static Map<String, Object> couponSources(FingerlifeServer s) {
        Map<String, Object> reply = reply("1200");
        reply.put("sourceList", list(s.data, "couponSources"));
        return reply;
    }

    /**
     * userInfo/1211: activates a coupon code (couponsId) with its key (activationKey) from a source
     * (sourceId): the coupon becomes the user's; each code once. "1200", else "1201" + error.
     */
    static Map<String, Object> activate(FingerlifeServer s, FingerlifeServer.Request r,
                                        List<Map<String, Object>> holdings, Set<String> usedCodes) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        for (Map<String, Object> code : list(s.data, "activationCodes")) {
            if (!str(code, "code").equalsIgnoreCase(r.get("couponsId"))) {
                continue;
            }
            if (!str(code, "activationKey").equals(r.get("activationKey"))) {
                return error("1201", "激活码错误");
            }
            if (!str(code, "sourceNo").equals(r.get("sourceId"))) {
                return error("1201", "优惠券种类不匹配");
            }
            if (!usedCodes.add(str(code, "code"))) {
                return error("1201", "该优惠券已被激活");
            }
            Map<String, Object> h = new LinkedHashMap<String, Object>();
            h.put("couponsNo", str(code, "code"));
            h.put("userId", str(user, "id"));
            h.put("couponId", str(code, "couponId"));
            h.put("beginTime", today());
            h.put("endTime", str(code, "endTime"));
            h.put("status", 0);
            holdings.add(h);
            Object mine = user.get("coupons");
            if (mine instanceof List) {
                @SuppressWarnings("unchecked")
                List<Object> ids = (List<Object>) mine;
                ids.add(str(code, "couponId"));
            }
            return reply("1200");
        }
        return error("1201", "优惠券码不存在");
    }

    // ------------------------------------------------------------------ favourites

    /**
     * userInfo/1213: the user's favourite shops, nearest first from latitude/longitude, those of
     * one business when cateType (a shop belong) is given; "1200".
     */
    static Map<String, Object> shopFavourites(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        double lat = r.getDouble("latitude", 0);
        double lng = r.getDouble("longitude", 0);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        String cateType = r.get("cateType");
        for (Map<String, Object> shop : PartTakeout.allShops(s)) {
            if (!s.isFavourite(str(user, "id"), "0", str(shop, "id"))
                    || (!cateType.isEmpty() && !cateType.equals(String.valueOf((int) num(shop, "belong"))))) {
                continue;
            }
            double d = r.get("latitude").isEmpty() ? 0 : distance(lat, lng, num(shop, "latitude"), num(shop, "longitude"));
            int sold = 0;
            for (Map<String, Object> o : s.orders) {
                for (Map<String, Object> item : str(o, "shopId").equals(str(shop, "id")) ? list(o, "items")
                        : Collections.<Map<String, Object>>emptyList()) {
                    sold += (int) num(item, "count");
                }
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", str(shop, "id"));
            row.put("title", str(shop, "title"));
            row.put("hallName", str(shop, "title"));
            row.put("logo", str(shop, "logo"));
            row.put("canSendPrice", str(shop, "startPrice"));
            row.put("evaluateScore", String.valueOf(num(shop, "grade")));
            row.put("businessHours", str(shop, "openTime") + "-" + str(shop, "closeTime"));
            row.put("isOpen", FingerlifeServer.isOpen(shop) ? "1" : "0");
            row.put("isBook", "0");
            row.put("sellcount", String.valueOf(sold));
            row.put("star", num(shop, "grade"));
            row.put("distance", (double) Math.round(d));
            row.put("spend", String.valueOf((int) num(shop, "prepareMinutes") + (int) Math.round(d / 250)));
            rows.add(row);
        }
        Collections.sort(rows, (a, b) -> Double.compare(num(a, "distance"), num(b, "distance")));
        return page("1200", "collectionList", rows, r.getInt("currentPage", 0),
                r.getInt("pageNum", r.getInt("pageSize", 10)));
    }

    /** recommendArticle/7003: the user's favourite articles, newest first; "7003". */
    static Map<String, Object> articleFavourites(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("7004", "请先登录");
        }
        List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : list(s.data, "articles")) {
            if (s.isFavourite(str(user, "id"), "2", str(a, "id"))) {
                articles.add(a);
            }
        }
        Collections.sort(articles, (a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : articles) {
            List<String> images = FingerlifeServer.stringList(a, "images");
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", str(a, "id"));
            row.put("itemType", str(a, "itemType"));
            row.put("show_type", String.valueOf((int) num(a, "showType")));
            row.put("title", str(a, "title"));
            row.put("desc", str(a, "title"));
            row.put("imgUrlOriginal", images.isEmpty() ? "" : images.get(0));
            row.put("img_url_original2", images.size() > 1 ? images.get(1) : "");
            row.put("img_url_original3", images.size() > 2 ? images.get(2) : "");
            row.put("video_url", str(a, "videoUrl"));
            row.put("video_img", str(a, "videoImg"));
            row.put("pageView", String.valueOf((long) num(a, "readAmount")));
            row.put("create_time", str(a, "createTime"));
            rows.add(row);
        }
        return page("7003", "content", rows, r.getInt("currentPage", 0), r.getInt("pageNum", 10));
    }

    /**
     * userInfo/1224: the user no longer keeps a favourite: a shop (cafeteriaId) or, when no such
     * shop is a favourite, a dish (cafeteriaId holds its shoppedId); "1200", not kept "1201".
     */
    static Map<String, Object> cancelFavourite(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        java.util.Set<String> set = s.favourites.get(str(user, "id"));
        if (set == null || !(set.remove("0:" + r.get("cafeteriaId")) || set.remove("1:" + r.get("cafeteriaId")))) {
            return error("1201", "未收藏");
        }
        return reply("1200");
    }

    /** userInfo/1226: the user's favourite dishes (goods) of the shops of one business (cateType); "1200". */
    static Map<String, Object> dishFavourites(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> shop : PartTakeout.allShops(s)) {
            if (!r.get("cateType").isEmpty() && !r.get("cateType").equals(String.valueOf((int) num(shop, "belong")))) {
                continue;
            }
            for (Map<String, Object> dish : list(shop, "dishes")) {
                if (!s.isFavourite(str(user, "id"), "1", str(dish, "id"))) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", str(dish, "id"));
                row.put("shoppedId", str(dish, "id"));
                row.put("cafeteriaId", str(shop, "id"));
                row.put("title", str(dish, "title"));
                row.put("imgRoute", str(dish, "img"));
                row.put("price", String.valueOf(num(dish, "price")));
                row.put("sales", String.valueOf((long) num(dish, "sales")));
                row.put("isSpecial", "0");
                row.put("isCombo", "0");
                row.put("isOpen", FingerlifeServer.isOpen(shop) ? "1" : "0");
                row.put("isBook", "0");
                rows.add(row);
            }
        }
        Map<String, Object> reply = reply("1200");
        reply.put("collectionList", rows);
        return reply;
    }

    /**
     * mobileSisters/1017: the user's favourite homemaking companies (type "0") or staff (type "1"),
     * as PartHomemaking's mobileSisters/1016 keeps them; currentPage from 0, pageSize; "1000".
     */
    static Map<String, Object> homemakingFavourites(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1002", "请先登录");
        }
        boolean staff = "1".equals(r.get("type"));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> one : list(s.data, staff ? "sisters" : "sisterCompanies")) {
            String id = str(one, staff ? "sisterId" : "compId");
            if (!s.isFavourite(str(user, "id"), staff ? "technician" : "sister", id)) {
                continue;
            }
            Map<String, Object> company = byIdKey(list(s.data, "sisterCompanies"), "compId", str(one, "compId"));
            StringBuilder services = new StringBuilder();
            for (String service : stringList(one, "services")) {
                Map<String, Object> known = byIdKey(list(s.data, "sisterServices"), "serviceId", service);
                services.append(services.length() == 0 ? "" : "、").append(known == null ? service : str(known, "serviceName"));
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put(staff ? "sisterId" : "compId", id);
            row.put(staff ? "sisterName" : "compName", str(one, staff ? "sisterName" : "compName"));
            row.put(staff ? "sisterLogo" : "compLogo", str(one, staff ? "sisterLogo" : "complogo"));
            row.put("compName", company == null ? "" : str(company, "compName"));
            row.put("services", services.toString());
            row.put("isOpen", String.valueOf((int) num(one, "isOpen")));
            rows.add(row);
        }
        return page("1000", "record", rows, r.getInt("currentPage", 0), r.getInt("pageSize", 10));
    }

    static Map<String, Object> byIdKey(List<Map<String, Object>> rows, String key, String id) {
        for (Map<String, Object> row : rows) {
            if (str(row, key).equals(id)) {
                return row;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ the coupon centre

    /** street/couponCategoryList: the tabs of the coupon centre; "1600". */
    static Map<String, Object> couponCategories(FingerlifeServer s) {
        Map<String, Object> reply = reply("1600");
        reply.put("couponCategoryList", list(s.data, "couponCategories"));
        return reply;
    }

    /**
     * street/couponCenterList: the shop coupon sets of one business (categoryType, the shops'
     * belong), gotake "1" for those userId has taken; pageNum from 1, pageSize; "1600".
     */
    static Map<String, Object> couponCentre(FingerlifeServer s, FingerlifeServer.Request r) {
        java.util.Set<String> taken = r.get("userId").isEmpty() ? new HashSet<String>()
                : PartHigh.takenCoupons(s, r.get("userId"));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> c : list(s.data, "shopCoupons")) {
            Map<String, Object> shop = s.shopById(str(c, "shopId"));
            if (shop == null || !r.get("categoryType").equals(String.valueOf((int) num(shop, "belong")))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("cafeteriaId", str(shop, "id"));
            row.put("couponSetId", str(c, "id"));
            row.put("couponsName", str(c, "name"));
            row.put("isOverlay", "0");
            row.put("gotake", taken.contains(str(c, "id")) ? "1" : "0");
            row.put("facevalue", num(c, "facevalue"));
            row.put("mincharge", num(c, "mincharge"));
            row.put("logo", str(shop, "logo"));
            row.put("salename", str(shop, "title"));
            rows.add(row);
        }
        return page("1600", "couponList", rows, r.getInt("pageNum", 1) - 1, r.getInt("pageSize", 10));
    }

    /**
     * userInfo/1227: the user's done orders (audit 3) not yet commented, of one business (type,
     * the order's belong; "0" all), newest first; currentPage from 0, pageSize; "1200".
     */
    static Map<String, Object> waitingForComment(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        String type = r.get("type");
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : s.orders) {
            if (str(o, "userId").equals(str(user, "id")) && "3".equals(str(o, "audit"))
                    && !"1".equals(str(o, "isComment"))
                    && (type.isEmpty() || "0".equals(type) || type.equals(String.valueOf((int) num(o, "belong"))))) {
                mine.add(o);
            }
        }
        Collections.sort(mine, (a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> o : mine) {
            rows.add(s.orderRow(o, user));
        }
        return page("1200", "orderList", rows, r.getInt("currentPage", 0), r.getInt("pageSize", 10));
    }

    // ------------------------------------------------------------------ comments

    /** userInfo/1252: the user's comments, newest first, type "0" all else that module; "1200". */
    static Map<String, Object> commentPage(FingerlifeServer s, FingerlifeServer.Request r,
                                           List<Map<String, Object>> comments) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        String type = r.get("type");
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : comments) {
            if (str(c, "userId").equals(str(user, "id"))
                    && (type.isEmpty() || "0".equals(type) || str(c, "type").equals(type))) {
                mine.add(c);
            }
        }
        Collections.sort(mine, (a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : mine) {
            Map<String, Object> shop = s.shopById(str(c, "shopId"));
            Map<String, Object> order = s.orderById(str(c, "orderId"));
            StringBuilder detail = new StringBuilder();
            for (Map<String, Object> item : list(order, "items")) {
                Map<String, Object> dish = s.dishById(str(item, "dishId"));
                if (dish != null) {
                    detail.append(detail.length() == 0 ? "" : " ").append(str(dish, "title"));
                }
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>(c);
            row.remove("userId");
            row.put("salename", shop == null ? "" : str(shop, "title"));
            row.put("logo", shop == null ? "" : str(shop, "logo"));
            row.put("compId", str(c, "shopId"));
            row.put("belong", str(c, "type"));
            row.put("grade", String.valueOf((int) num(c, "goods")));
            row.put("cpDetail", detail.toString());
            // the old comment screen reads each answer's text and id as answerContent/answerId
            List<Object> answers = new ArrayList<Object>();
            for (Map<String, Object> answer : list(c, "answers")) {
                Map<String, Object> one = new LinkedHashMap<String, Object>(answer);
                one.put("answerContent", str(answer, "replyContent"));
                one.put("answerId", str(answer, "id"));
                answers.add(one);
            }
            row.put("answers", answers);
            rows.add(row);
        }
        return page("1200", "userCommentsList", rows, r.getInt("currentPage", 0), r.getInt("pageSize", 10));
    }

    // ------------------------------------------------------------------ orders

    /** theOrder/1507: deletes one of the user's finished (done 3, cancelled 4, refunded 6) orders; "1500". */
    static Map<String, Object> deleteOrder(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> order = s.orderById(r.get("orderId"));
        if (order == null || !str(order, "userId").equals(r.get("userId"))) {
            return error("1501", "订单不存在");
        }
        String audit = str(order, "audit");
        if (!"3".equals(audit) && !"4".equals(audit) && !"6".equals(audit)) {
            return error("1501", "订单未完成，不能删除");
        }
        s.orders.remove(order);
        return reply("1500");
    }

    /** theOrder/1510, zdptOrder/1510, chefOrder/3011: a complaint (content, phone) about an order, once. */
    static Map<String, Object> complain(FingerlifeServer s, FingerlifeServer.Request r, String ok, String fail) {
        Map<String, Object> order = s.orderById(r.get("orderId"));
        if (order == null) {
            return error(fail, "订单不存在");
        }
        if (r.get("content").isEmpty()) {
            return error(fail, "请输入投诉内容");
        }
        if (!str(order, "complaint").isEmpty()) {
            return error(fail, "该订单已投诉，请等待处理");
        }
        order.put("complaint", r.get("content"));
        order.put("complaintPhone", r.get("phone"));
        return reply(ok);
    }

    // ------------------------------------------------------------------ balance

    static void addMoney(Map<String, Object> user, double money) {
        user.put("money", Math.round((num(user, "money") + money) * 100) / 100.0);
    }

    /** recharge/1301: an online recharge order (money, payType) waiting for its payment; "1300". */
    static Map<String, Object> onlineRecharge(FingerlifeServer s, FingerlifeServer.Request r,
                                              List<Map<String, Object>> recharges) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1301", "请先登录");
        }
        double money = r.getDouble("money", 0);
        if (money <= 0) {
            return error("1301", "请输入充值金额");
        }
        Map<String, Object> recharge = new LinkedHashMap<String, Object>();
        recharge.put("rechargeNo", "RC" + (System.currentTimeMillis() % 100000000L) + recharges.size());
        recharge.put("userId", str(user, "id"));
        recharge.put("money", money);
        recharge.put("payType", r.get("payType"));
        recharge.put("paid", false);
        recharge.put("createTime", now());
        recharges.add(recharge);
        Map<String, Object> reply = reply("1300");
        reply.put("rechargeNo", str(recharge, "rechargeNo"));
        reply.put("createTime", str(recharge, "createTime"));
        return reply;
    }

    /** recharge/1304: whether a recharge order was paid: "1300" paid, else "1301" (nothing pays here). */
    static Map<String, Object> rechargeSync(FingerlifeServer.Request r, List<Map<String, Object>> recharges) {
        Map<String, Object> recharge = null;
        for (Map<String, Object> one : recharges) {
            if (str(one, "rechargeNo").equals(r.get("rechargeNo"))) {
                recharge = one;
            }
        }
        if (recharge == null) {
            return error("1302", "充值单不存在");
        }
        return Boolean.TRUE.equals(recharge.get("paid")) ? reply("1300") : error("1301", "充值尚未到账");
    }

    /** recharge/1302: tops the balance up with a prepaid card (cardNo, cardPassword), each card once; "1300". */
    static Map<String, Object> prepaidCard(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1301", "请先登录");
        }
        for (Map<String, Object> card : list(s.data, "prepaidCards")) {
            if (!str(card, "cardNo").equals(r.get("cardNo"))) {
                continue;
            }
            if (!str(card, "password").equals(r.get("cardPassword"))) {
                return error("1301", "卡号或密码错误");
            }
            if (Boolean.TRUE.equals(card.get("used"))) {
                return error("1301", "该充值卡已使用");
            }
            card.put("used", true);
            addMoney(user, num(card, "money"));
            Map<String, Object> reply = reply("1300");
            reply.put("money", num(user, "money"));
            return reply;
        }
        return error("1301", "卡号或密码错误");
    }

    /** recharge/1305: the platform's bank accounts for transfers; "1300". */
    static Map<String, Object> banks(FingerlifeServer s) {
        Map<String, Object> reply = reply("1300");
        reply.put("platBank", list(s.data, "platBanks"));
        return reply;
    }

    /** recharge/1303: a bank transfer voucher (money, bankId, file) waiting for review; "1300". */
    static Map<String, Object> bankTransfer(FingerlifeServer s, FingerlifeServer.Request r,
                                            List<Map<String, Object>> recharges) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1301", "请先登录");
        }
        if (byId(list(s.data, "platBanks"), r.get("bankId")) == null) {
            return error("1301", "请选择汇款银行");
        }
        if (r.getDouble("money", 0) <= 0 || r.get("file").isEmpty()) {
            return error("1301", "请填写金额并上传汇款凭证");
        }
        Map<String, Object> recharge = new LinkedHashMap<String, Object>();
        recharge.put("rechargeNo", "BT" + recharges.size());
        recharge.put("userId", str(user, "id"));
        recharge.put("money", r.getDouble("money", 0));
        recharge.put("payType", "bank:" + r.get("bankId"));
        recharge.put("paid", false);
        recharge.put("createTime", now());
        recharges.add(recharge);
        return reply("1300");
    }
}
