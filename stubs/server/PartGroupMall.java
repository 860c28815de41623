/* Server stand-in, group-buy & mall part (the older "FP" modules): one form endpoint, …/mobile.do,
 * that answers by the request's "act": deal and product lists (filter, sort, keyword, pages), details,
 * favourites, hot keywords, deals on the map, partner shops, comments, order pages, order submission
 * with stock and per-user limits, balance payment, the user's group/mall orders and vouchers, refunds,
 * mall shipping addresses and phone binding. It also adds the group-buy filter menus
 * (categoryList, areaList) to the app-init reply. Data: data-groupmall.json; replies use "succeed"
 * ("000" = done), the codes the screens test for. */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.FingerlifeServer.byId;
import static server.FingerlifeServer.distance;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.now;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.str;
import static server.FingerlifeServer.stringList;

public class PartGroupMall {
    /** The paths the screens post their "act" forms to (hosts differ, the path is all that counts). */
    static final String[] PATHS = {"app/mobile.do", "shop/mobile.do", "mobile/mobile.do", "service/mobile.do",
            "api/mobile.do"};

    final FingerlifeServer s;
    /** Group (type "1") and mall (type "2") orders made while the server runs. */
    final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
    /** Favourites: id, userId, productId, type. */
    final List<Map<String, Object>> collects = new ArrayList<Map<String, Object>>();
    final Map<String, Integer> sold = new LinkedHashMap<String, Integer>();
    int nextId = 1;

    PartGroupMall(FingerlifeServer s) {
        this.s = s;
        for (Map<String, Object> a : list(s.data, "mallAddresses")) {
            addresses.add(new LinkedHashMap<String, Object>(a));
        }
        for (Map<String, Object> o : list(s.data, "groupOrders")) {
            orders.add(new LinkedHashMap<String, Object>(o));
        }
    }

    public static void register(FingerlifeServer s) {
        PartGroupMall part = new PartGroupMall(s);
        PARTS.put(s, part);
        for (String path : PATHS) {
            final FingerlifeServer.Endpoint before = s.routes.get(path);
            s.route(path, r -> {
                Map<String, Object> answer = part.answer(r);
                if (answer == null && before != null) {
                    return before.answer(r);
                }
                return answer != null ? answer : fail("404");
            });
        }
        final FingerlifeServer.Endpoint init = s.routes.get("init/1001");
        if (init != null) {
            s.route("init/1001", r -> {
                Map<String, Object> reply = init.answer(r);
                if ("1000".equals(str(reply, "result"))) {
                    reply.put("categoryList", list(s.data, "groupCategories"));
                    reply.put("areaList", list(s.data, "groupAreas"));
                }
                return reply;
            });
        }
    }

    /** The group orders of a user (type "1" group, "2" mall), for checks from outside the package. */
    public static List<Map<String, Object>> ordersOf(FingerlifeServer s, String userId) {
        synchronized (s) {
            PartGroupMall part = partOf(s);
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            if (part != null) {
                for (Map<String, Object> o : part.orders) {
                    if (str(o, "userId").equals(userId)) {
                        mine.add(o);
                    }
                }
            }
            return mine;
        }
    }

    static final Map<FingerlifeServer, PartGroupMall> PARTS = Collections.synchronizedMap(
            new java.util.WeakHashMap<FingerlifeServer, PartGroupMall>());

    static PartGroupMall partOf(FingerlifeServer s) {
        return PARTS.get(s);
    }

    Map<String, Object> answer(FingerlifeServer.Request r) {
        switch (r.get("act")) {
            case "GroupByList":
                return itemList(r, list(s.data, "groupBuys"), "team");
            case "productListList":
                return itemList(r, list(s.data, "mallProducts"), "product");
            case "GroupByDetails":
                return detail(r, list(s.data, "groupBuys"), r.get("groupBuyId"), "team", "1");
            case "MallDetails":
                return detail(r, list(s.data, "mallProducts"), r.get("productId"), "product", "2");
            case "GroupMalladdCollect":
                return addCollect(r);
            case "GroupMalldelCollect":
                return delCollect(r);
            case "GroupBypreRetrieve":
                return hotKeys();
            case "Map":
                return onMap(r);
            case "otherPartner":
                return partners(r);
            case "commentList":
                return comments(r);
            case "commentListByUserId":
                return commentsBy(r);
            case "payTeam":
                return payTeam(r);
            case "submitOrders":
            case "MallsubmitOrders":
                return submit(r);
            case "checkPay":
                return checkPay(r);
            case "orderPay":
                return orderPay(r);
            case "orderList":
                return orderList(r);
            case "orderCode":
                return orderCodes(r);
            case "refund":
                return refund(r);
            case "delOrder":
                return delOrder(r);
            case "addressList":
                return addressList(r);
            case "addAddress":
                return addAddress(r);
            case "userSendRandomCode2":
                return sendCode(r);
            case "bindingMobilephone":
                return bindPhone(r);
            default:
                return null;
        }
    }

    static Map<String, Object> ok() {
        return fail("000");
    }

    static Map<String, Object> fail(String code) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("succeed", code);
        return m;
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    Map<String, Object> item(String kind, String id) {
        Map<String, Object> it = byId(list(s.data, "groupBuys"), id);
        return it != null || kind.equals("1") ? it : byId(list(s.data, "mallProducts"), id);
    }

    Map<String, Object> anyItem(String id) {
        Map<String, Object> it = byId(list(s.data, "groupBuys"), id);
        return it != null ? it : byId(list(s.data, "mallProducts"), id);
    }

    static Map<String, Object> row(Map<String, Object> it) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (String k : new String[] {"id", "image", "title", "summary"}) {
            row.put(k, str(it, k));
        }
        row.put("teamPrice", String.valueOf(num(it, "teamPrice")));
        row.put("marketPrice", String.valueOf(num(it, "marketPrice")));
        return row;
    }

    /** A category id matches itself and, for a top category, each of its children. */
    boolean inCategory(Map<String, Object> it, String categoryId) {
        if (categoryId.isEmpty() || categoryId.equals(str(it, "categoryId"))) {
            return true;
        }
        Map<String, Object> top = byId(list(s.data, "groupCategories"), categoryId);
        return top != null && byId(list(top, "minList"), str(it, "categoryId")) != null;
    }

    boolean inArea(Map<String, Object> it, String areaId) {
        if (areaId.isEmpty() || areaId.equals(str(it, "areaId"))) {
            return true;
        }
        Map<String, Object> area = byId(list(s.data, "groupAreas"), areaId);
        return area != null && byId(list(area, "minList"), str(it, "areaId")) != null;
    }

    /**
     * GroupByList / productListList: the items of the city (items without a city are everywhere),
     * category, area and keyword ("title"), sorted by sortId (1 distance from mapx/mapy, 2 grade,
     * 3 price, 4 newest; else as listed); page from 1. None: "002".
     */
    Map<String, Object> itemList(FingerlifeServer.Request r, List<Map<String, Object>> all, String key) {
        String city = r.get("cityCode");
        String title = r.get("title");
        final double x = r.getDouble("mapx", 0);
        final double y = r.getDouble("mapy", 0);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> it : all) {
            String c = str(it, "cityCode");
            if ((city.isEmpty() || c.isEmpty() || c.equals(city)) && inCategory(it, r.get("categoryId"))
                    && inArea(it, r.get("areaId")) && (title.isEmpty() || str(it, "title").contains(title)
                    || str(it, "summary").contains(title))) {
                found.add(it);
            }
        }
        Comparator<Map<String, Object>> order = null;
        switch (r.get("sortId")) {
            case "1":
                order = Comparator.comparingDouble(it -> distance(y, x, num(it, "mapy"), num(it, "mapx")));
                break;
            case "2":
                order = (a, b) -> Double.compare(num(b, "grade"), num(a, "grade"));
                break;
            case "3":
                order = Comparator.comparingDouble(it -> num(it, "teamPrice"));
                break;
            case "4":
                order = (a, b) -> str(b, "createTime").compareTo(str(a, "createTime"));
                break;
            default:
                break;
        }
        if (order != null) {
            Collections.sort(found, order);
        }
        if (found.isEmpty()) {
            return fail("002");
        }
        int size = Math.max(1, r.getInt("pageSize", 10));
        int page = Math.max(1, r.getInt("page", 1));
        List<Object> rows = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            rows.add(row(found.get(i)));
        }
        Map<String, Object> reply = ok();
        reply.put("totalPage", (found.size() + size - 1) / size);
        reply.put(key, rows);
        return reply;
    }

    Map<String, Object> collectOf(String userId, String productId) {
        for (Map<String, Object> c : collects) {
            if (str(c, "userId").equals(userId) && str(c, "productId").equals(productId)) {
                return c;
            }
        }
        return null;
    }

    /** GroupByDetails / MallDetails: the item with its pictures, packages, other items, the user's favourite id. */
    Map<String, Object> detail(FingerlifeServer.Request r, List<Map<String, Object>> all, String id, String key,
            String kind) {
        Map<String, Object> it = byId(all, id);
        if (it == null) {
            return fail("001");
        }
        Map<String, Object> d = row(it);
        Map<String, Object> collect = collectOf(r.get("userId"), id);
        d.put("collect", collect == null ? "" : str(collect, "id"));
        d.put("phone", str(it, "phone"));
        d.put("phones", str(it, "phone"));
        d.put("mapx", num(it, "mapx"));
        d.put("mapy", num(it, "mapy"));
        d.put("shareUrl", "http://www.service.example/app/share.jsp?id=" + id);
        d.put("address", str(it, "address"));
        d.put("atwill", str(it, "atwill"));
        d.put("expired", str(it, "expired"));
        d.put("buyNeedToKnow", str(it, "buyNeedToKnow"));
        d.put("notice", str(it, "notice"));
        d.put("type", str(it, "kind"));
        d.put("product", list(it, "products"));
        d.put("detail", str(it, "detail"));
        d.put("grade", num(it, "grade"));
        d.put("commentNum", String.valueOf(list(it, "comments").size()));
        List<Object> others = new ArrayList<Object>();
        for (Map<String, Object> o : all) {
            if (!str(o, "id").equals(id) && str(o, "cityCode").equals(str(it, "cityCode"))) {
                others.add(row(o));
            }
        }
        d.put(kind.equals("1") ? "other" : "dataList", others);
        List<Object> imgs = new ArrayList<Object>();
        for (String img : stringList(it, "images")) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("img", img);
            imgs.add(m);
        }
        d.put("img", imgs);
        Map<String, Object> reply = ok();
        reply.put(key, d);
        return reply;
    }

    /** GroupMalladdCollect: a logged-in user's favourite; "collect" = its id. */
    Map<String, Object> addCollect(FingerlifeServer.Request r) {
        String userId = r.get("userId");
        if (s.userById(userId) == null || anyItem(r.get("productId")) == null) {
            return fail("001");
        }
        Map<String, Object> c = collectOf(userId, r.get("productId"));
        if (c == null) {
            c = new LinkedHashMap<String, Object>();
            c.put("id", "fc" + (nextId++));
            c.put("userId", userId);
            c.put("productId", r.get("productId"));
            c.put("type", r.get("type"));
            collects.add(c);
        }
        Map<String, Object> reply = ok();
        reply.put("collect", str(c, "id"));
        return reply;
    }

    Map<String, Object> delCollect(FingerlifeServer.Request r) {
        Map<String, Object> c = byId(collects, r.get("collectId"));
        if (c == null) {
            return fail("001");
        }
        collects.remove(c);
        return ok();
    }

    Map<String, Object> hotKeys() {
        List<Object> keys = new ArrayList<Object>();
        for (String k : stringList(s.data, "groupHotKeys")) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("name", k);
            keys.add(m);
        }
        Map<String, Object> reply = ok();
        reply.put("key", keys);
        return reply;
    }

    /** Map: the group deals within 20 km of mapx/mapy, nearest first. */
    Map<String, Object> onMap(FingerlifeServer.Request r) {
        final double x = r.getDouble("mapx", 0);
        final double y = r.getDouble("mapy", 0);
        List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> it : list(s.data, "groupBuys")) {
            if (distance(y, x, num(it, "mapy"), num(it, "mapx")) <= 20000) {
                near.add(it);
            }
        }
        near.sort(Comparator.comparingDouble(it -> distance(y, x, num(it, "mapy"), num(it, "mapx"))));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> it : near) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", str(it, "id"));
            m.put("title", str(it, "title"));
            m.put("name", str(it, "summary"));
            m.put("teamPrice", String.valueOf(num(it, "teamPrice")));
            m.put("mapx", num(it, "mapx"));
            m.put("mapy", num(it, "mapy"));
            m.put("image", str(it, "image"));
            rows.add(m);
        }
        if (rows.isEmpty()) {
            return fail("002");
        }
        Map<String, Object> reply = ok();
        reply.put("dataList", rows);
        return reply;
    }

    /** otherPartner: the shops that honour the item, nearest to mapx/mapy first. */
    Map<String, Object> partners(FingerlifeServer.Request r) {
        Map<String, Object> it = anyItem(r.get("id"));
        if (it == null) {
            return fail("001");
        }
        final double x = r.getDouble("mapx", 0);
        final double y = r.getDouble("mapy", 0);
        List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>(list(it, "partners"));
        if (x != 0 || y != 0) {
            shops.sort(Comparator.comparingDouble(p -> distance(y, x, num(p, "mapy"), num(p, "mapx"))));
        }
        Map<String, Object> reply = ok();
        reply.put("partner", shops);
        return reply;
    }

    /** commentList: the item's comments, newest first; page from 1. */
    Map<String, Object> comments(FingerlifeServer.Request r) {
        Map<String, Object> it = anyItem(r.get("id"));
        if (it == null) {
            return fail("001");
        }
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(list(it, "comments"));
        all.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        if (all.isEmpty()) {
            return fail("002");
        }
        int size = Math.max(1, r.getInt("pageSize", 10));
        int page = Math.max(1, r.getInt("page", 1));
        Map<String, Object> reply = ok();
        reply.put("totalPage", (all.size() + size - 1) / size);
        reply.put("comment", all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
        return reply;
    }

    /**
     * commentListByUserId: the user's own comments, newest first, on group deals (state "1") or
     * mall products (state "2"), each with the item's title; page from 1. None: "002".
     */
    Map<String, Object> commentsBy(FingerlifeServer.Request r) {
        if (s.userById(r.get("userId")) == null) {
            return fail("001");
        }
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> it : list(s.data, r.get("state").equals("1") ? "groupBuys" : "mallProducts")) {
            for (Map<String, Object> c : list(it, "comments")) {
                if (str(c, "userId").equals(r.get("userId"))) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>(c);
                    m.put("title", str(it, "title"));
                    mine.add(m);
                }
            }
        }
        if (mine.isEmpty()) {
            return fail("002");
        }
        mine.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        int size = Math.max(1, r.getInt("pageSize", 10));
        int page = Math.max(1, r.getInt("page", 1));
        Map<String, Object> reply = ok();
        reply.put("totalPage", (mine.size() + size - 1) / size);
        reply.put("comment", mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size)));
        return reply;
    }

    Map<String, Object> addressRow(Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : new String[] {"id", "name", "phone", "address", "zipcode"}) {
            m.put(k, a == null ? "" : str(a, k));
        }
        return m;
    }

    Map<String, Object> addressOf(String userId, String id) {
        Map<String, Object> last = null;
        for (Map<String, Object> a : addresses) {
            if (str(a, "userId").equals(userId)) {
                if (id == null || id.isEmpty() || str(a, "id").equals(id)) {
                    last = a;
                    if (id != null && !id.isEmpty()) {
                        break;
                    }
                }
            }
        }
        return last;
    }

    /** payTeam: what the order page shows: the item, the user's phone and newest address, a mall coupon. */
    Map<String, Object> payTeam(FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        Map<String, Object> it = item(r.get("type"), r.get("productId"));
        if (user == null || it == null) {
            return fail("001");
        }
        Map<String, Object> team = new LinkedHashMap<String, Object>();
        team.put("mobile", str(user, "mobile"));
        team.put("teamPrice", num(it, "teamPrice"));
        team.put("title", str(it, "title"));
        team.put("address", addressRow(addressOf(str(user, "id"), null)));
        team.put("atwill", str(it, "atwill"));
        team.put("expired", str(it, "expired"));
        Map<String, Object> coupon = new LinkedHashMap<String, Object>();
        coupon.put("money", num(it, "coupon"));
        coupon.put("id", num(it, "coupon") > 0 ? "cp-" + str(it, "id") : "");
        Map<String, Object> reply = ok();
        reply.put("team", team);
        reply.put("coupon", coupon);
        return reply;
    }

    int bought(String userId, String productId) {
        int n = 0;
        for (Map<String, Object> o : orders) {
            if (str(o, "userId").equals(userId) && str(o, "productId").equals(productId)
                    && !"refund".equals(str(o, "state"))) {
                n += (int) num(o, "num");
            }
        }
        return n;
    }

    /**
     * submitOrders / MallsubmitOrders: a new unpaid order. A user without a phone "222", more than
     * the limit "004", the limit already reached "005", not enough stock "006"; a mall order needs a
     * shipping address of the user. "lottery" "0" = nothing to pay (free item).
     */
    Map<String, Object> submit(FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        String kind = r.get("type").equals("2") ? "2" : "1";
        Map<String, Object> it = item(kind, r.get("productId"));
        int n = r.getInt("num", 0);
        if (user == null || it == null || n < 1) {
            return fail("001");
        }
        if (str(user, "mobile").isEmpty()) {
            return fail("222");
        }
        int limit = (int) num(it, "limit");
        int already = bought(str(user, "id"), str(it, "id"));
        if (limit > 0 && already >= limit) {
            return fail("005");
        }
        if (limit > 0 && already + n > limit) {
            return fail("004");
        }
        Integer soldOut = sold.get(str(it, "id"));
        if ((soldOut == null ? 0 : soldOut) + n > (int) num(it, "stock")) {
            return fail("006");
        }
        Map<String, Object> address = addressOf(str(user, "id"), r.get("addressId"));
        if (kind.equals("2") && address == null) {
            return fail("001");
        }
        sold.put(str(it, "id"), (soldOut == null ? 0 : soldOut) + n);
        double total = num(it, "teamPrice") * n;
        double coupon = !r.get("couponId").isEmpty() && r.get("couponId").equals("cp-" + str(it, "id"))
                ? Math.min(num(it, "coupon"), total) : 0;
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("id", "go" + String.format(Locale.US, "%04d", nextId++));
        o.put("userId", str(user, "id"));
        o.put("productId", str(it, "id"));
        o.put("type", kind);
        o.put("title", str(it, "title"));
        o.put("image", str(it, "image"));
        o.put("num", n);
        o.put("price", num(it, "teamPrice"));
        o.put("money", money(total - coupon));
        o.put("attach", r.get("attach"));
        o.put("sendType", r.get("sendType"));
        o.put("addressId", address == null ? "" : str(address, "id"));
        o.put("state", total - coupon > 0 ? "unpay" : "pay");
        o.put("createTime", now());
        orders.add(o);
        Map<String, Object> reply = ok();
        reply.put("lottery", total - coupon > 0 ? "1" : "0");
        reply.put("order", orderRow(o));
        return reply;
    }

    Map<String, Object> orderRow(Map<String, Object> o) {
        Map<String, Object> user = s.userById(str(o, "userId"));
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("type", str(o, "type"));
        m.put("title", str(o, "title"));
        m.put("id", str(o, "id"));
        m.put("num", (int) num(o, "num"));
        m.put("price", num(o, "price"));
        m.put("money", num(o, "money"));
        m.put("userMoney", user == null ? 0 : num(user, "money"));
        m.put("cardMoney", 0.0);
        m.put("vouchers", 0.0);
        m.put("isCardMoney", "0");
        m.put("isVouchers", "0");
        m.put("address", addressRow(addressOf(str(o, "userId"), str(o, "addressId"))));
        m.put("image", str(o, "image"));
        // the order centre reads a paid order's refund state: normal (none asked), berefund (refunded)
        String state = str(o, "state");
        m.put("state", "pay".equals(state) ? "normal" : "refund".equals(state) ? "berefund" : state);
        m.put("isComment", "0");
        m.put("lottery_number", "");
        return m;
    }

    /** checkPay: the amount left to pay must be a sum of money, 0 or more; "result" "1400" = fine. */
    Map<String, Object> checkPay(FingerlifeServer.Request r) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("result", s.userById(r.get("id")) != null && r.getDouble("money", -1) >= 0 ? "1400" : "1405");
        return m;
    }

    /**
     * orderPay: pays an unpaid order of the user. Balance (money), card money and vouchers are taken
     * at once; they must cover the whole order (online channels are not reachable from here, so
     * nothing of the rest is paid) and the balance must be the user's. "000" = paid.
     */
    Map<String, Object> orderPay(FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("id"));
        Map<String, Object> o = byId(orders, r.get("orderId"));
        if (user == null || o == null || !str(o, "userId").equals(str(user, "id"))) {
            return fail("001");
        }
        if (!"unpay".equals(str(o, "state"))) {
            return fail("003");
        }
        double balance = r.getDouble("money", 0);
        double covered = balance + r.getDouble("cardMoney", 0) + r.getDouble("vouchers", 0);
        if (balance < 0 || balance > num(user, "money") + 0.001) {
            return fail("007");
        }
        if (covered + 0.001 < num(o, "money")) {
            return fail("008");
        }
        user.put("money", money(num(user, "money") - balance));
        o.put("state", "pay");
        o.put("payChannel", r.get("payChannel"));
        o.put("payTime", now());
        return ok();
    }

    /**
     * orderList: the user's orders, newest first: type 1 unpaid, 2 paid (use N: vouchers unused,
     * Y: used), 3 refunded; no type: all.
     */
    Map<String, Object> orderList(FingerlifeServer.Request r) {
        String userId = r.get("id");
        if (s.userById(userId) == null) {
            return fail("001");
        }
        String type = r.get("type");
        List<Object> rows = new ArrayList<Object>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, Object> o = orders.get(i);
            String state = str(o, "state");
            boolean keep = type.isEmpty() || (type.equals("1") && state.equals("unpay"))
                    || (type.equals("2") && state.equals("pay") && r.get("use").equals("Y") == "Y".equals(str(o, "used")))
                    || (type.equals("3") && state.equals("refund"));
            if (str(o, "userId").equals(userId) && keep) {
                rows.add(orderRow(o));
            }
        }
        Map<String, Object> reply = ok();
        reply.put("order", rows);
        return reply;
    }

    /** orderCode: one voucher code per item of a paid group order. */
    Map<String, Object> orderCodes(FingerlifeServer.Request r) {
        Map<String, Object> o = byId(orders, r.get("id"));
        if (o == null || !"pay".equals(str(o, "state"))) {
            return fail("001");
        }
        List<Object> codes = new ArrayList<Object>();
        for (int i = 0; i < (int) num(o, "num"); i++) {
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("code", String.format(Locale.US, "%s%02d", str(o, "id").replaceAll("\\D", ""), i + 1));
            c.put("title", str(o, "title"));
            c.put("state", "Y".equals(str(o, "used")) ? "Y" : "N");
            c.put("url", "upload/code/" + str(o, "id") + "-" + (i + 1) + ".png");
            codes.add(c);
        }
        Map<String, Object> reply = ok();
        reply.put("code", codes);
        return reply;
    }

    /** refund: a paid, unused order of the user back to its balance. */
    Map<String, Object> refund(FingerlifeServer.Request r) {
        Map<String, Object> o = byId(orders, r.get("orderId"));
        Map<String, Object> user = s.userById(r.get("userId"));
        if (o == null || user == null || !str(o, "userId").equals(str(user, "id")) || !"pay".equals(str(o, "state"))
                || "Y".equals(str(o, "used"))) {
            return fail("001");
        }
        o.put("state", "refund");
        user.put("money", money(num(user, "money") + num(o, "money")));
        // orders of the data file were sold before the server counts sales
        sold.put(str(o, "productId"), Math.max(0, sold.getOrDefault(str(o, "productId"), 0) - (int) num(o, "num")));
        return ok();
    }

    /** delOrder: removes an unpaid or refunded order. */
    Map<String, Object> delOrder(FingerlifeServer.Request r) {
        Map<String, Object> o = byId(orders, r.get("orderId"));
        if (o == null || "pay".equals(str(o, "state"))) {
            return fail("001");
        }
        orders.remove(o);
        return ok();
    }

    Map<String, Object> addressList(FingerlifeServer.Request r) {
        if (s.userById(r.get("userId")) == null) {
            return fail("001");
        }
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> a : addresses) {
            if (str(a, "userId").equals(r.get("userId"))) {
                rows.add(addressRow(a));
            }
        }
        if (rows.isEmpty()) {
            return fail("002");
        }
        Map<String, Object> reply = ok();
        reply.put("dataList", rows);
        return reply;
    }

    /** addAddress: a receiver with name, an 11-digit phone and an address. */
    Map<String, Object> addAddress(FingerlifeServer.Request r) {
        String name = r.get("receiverName").isEmpty() ? r.get("name") : r.get("receiverName");
        String phone = r.get("receiverPhone").isEmpty() ? r.get("phone") : r.get("receiverPhone");
        if (s.userById(r.get("userId")) == null || name.isEmpty() || !phone.matches("1\\d{10}")
                || r.get("address").isEmpty()) {
            return fail("001");
        }
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        a.put("id", "ma" + (100 + nextId++));
        a.put("userId", r.get("userId"));
        a.put("name", name);
        a.put("phone", phone);
        a.put("address", r.get("address"));
        a.put("zipcode", r.get("receiverZipcode").isEmpty() ? r.get("zipcode") : r.get("receiverZipcode"));
        addresses.add(a);
        Map<String, Object> reply = ok();
        reply.put("id", str(a, "id"));
        return reply;
    }

    /** userSendRandomCode2: an SMS code to the mobile (kept by the server's SMS inbox). */
    Map<String, Object> sendCode(FingerlifeServer.Request r) {
        FingerlifeServer.Request sms = new FingerlifeServer.Request("register/1120",
                "mobile=" + r.get("mobile") + "&type=2", null, new byte[0]);
        Map<String, Object> sent = s.smsCode(sms);
        return "1100".equals(str(sent, "result")) ? ok() : fail("001");
    }

    /** bindingMobilephone: gives the user a mobile no other user has, with the SMS code (ranCode) texted to it. */
    Map<String, Object> bindPhone(FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        String mobile = r.get("mobile");
        if (user == null || !mobile.matches("1\\d{10}")) {
            return fail("001");
        }
        String code = s.lastSmsCode(mobile);
        if (code == null || !code.equals(r.get("ranCode"))) {
            return fail("003");
        }
        Map<String, Object> other = s.userByMobile(mobile);
        if (other != null && other != user) {
            return fail("002");
        }
        user.put("mobile", mobile);
        Map<String, Object> reply = ok();
        reply.put("mobile", mobile);
        return reply;
    }
}
