/* The server stand-in's takeout endpoints (merchant list, filters, menu, order price and submit,
 * payment from the account balance, order detail and status, a shop's page, search).
 * Shops are data.json's "shops" plus data-market.json's "marketShops"; each list is filtered by the
 * shop's "belong" (1 takeout, 9 market, ...) against the request's category. */
package server;

import static server.FingerlifeServer.byId;
import static server.FingerlifeServer.distance;
import static server.FingerlifeServer.error;
import static server.FingerlifeServer.isOpen;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.map;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PartTakeout {
    private PartTakeout() {
    }

    @SuppressWarnings("unchecked")
    public static void register(FingerlifeServer s) {
        s.route("street/1601", r -> filters(s, r));
        s.route("street/1602", r -> shopList(s, r));
        s.route("nHomePage/4002", r -> shopList(s, r));
        s.route("userOrder/1701", r -> menu(s, r));
        s.route("theOrder/1522", r -> price(s, r));
        s.route("theOrder/1533", r -> submit(s, r));
        s.route("theOrder/1505", r -> orderDetail(s, r));
        s.route("api/userPay/1401", r -> payInfo(s, r));
        s.route("api/userPay/1402", r -> pay(s, r));
        s.route("api/userPay/1404", r -> payConfirm(s, r));
        s.route("userInfo/1220", r -> comment(s, r));
        s.route("userInfo/1251", r -> comment(s, r));
        s.route("partnerInstall/2301", r -> shopDetail(s, r));
        // the takeout shops' comments join those PartHigh's userOrder/1703 answers from
        Object comments = s.data.get("shopComments");
        List<Object> all = comments instanceof List ? (List<Object>) comments : new ArrayList<Object>();
        all.addAll(list(s.data, "takeoutComments"));
        s.data.put("shopComments", all);
        s.route("userOrder/1707", r -> search(s, r));
    }

    /** An order's state (a copy), or null: for checks from outside the package. */
    public static Map<String, Object> order(FingerlifeServer s, String id) {
        synchronized (s) {
            Map<String, Object> order = s.orderById(id);
            return order == null ? null : new LinkedHashMap<String, Object>(order);
        }
    }

    /** The account money of a user: for checks from outside the package. */
    public static double money(FingerlifeServer s, String userId) {
        synchronized (s) {
            return num(s.userById(userId), "money");
        }
    }

    /** All shops of every part that sells by menu: data.json "shops", data-market.json "marketShops",
     * data-high.json "highShops", data-breakfast.json "breakfastShops", data-brand.json "brandShops",
     * data-school.json "schoolShops". */
    static List<Map<String, Object>> allShops(FingerlifeServer s) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(list(s.data, "shops"));
        all.addAll(list(s.data, "marketShops"));
        for (String key : new String[] {"highShops", "breakfastShops", "brandShops", "schoolShops"}) {
            all.addAll(list(s.data, key));
        }
        return all;
    }

    static Map<String, Object> shop(FingerlifeServer s, String id) {
        return byId(allShops(s), id);
    }

    /** street/1601: the filter choices of the list screen (taste classes, discounts, sort orders, cities). */
    static Map<String, Object> filters(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> reply = reply("1600");
        List<Object> tastes = new ArrayList<Object>();
        for (Map<String, Object> t : list(s.data, "takeoutTasteClasses")) {
            tastes.add(pick(t, "id", "name", "logo", "blogo"));
        }
        List<Object> favs = new ArrayList<Object>();
        for (Map<String, Object> f : list(s.data, "takeoutFavourables")) {
            favs.add(pick(f, "id", "name", "logo", "type"));
        }
        List<Object> sorts = new ArrayList<Object>();
        for (Map<String, Object> o : list(s.data, "takeoutSortTypes")) {
            sorts.add(pick(o, "id", "name"));
        }
        List<Object> cities = new ArrayList<Object>();
        for (Map<String, Object> c : list(s.data, "cities")) {
            Map<String, Object> city = new LinkedHashMap<String, Object>();
            city.put("id", str(c, "code"));
            city.put("name", str(c, "name"));
            cities.add(city);
        }
        reply.put("tasteclass", tastes);
        reply.put("favourable", favs);
        reply.put("dictsortlist", sorts);
        reply.put("cityList", cities);
        return reply;
    }

    /**
     * street/1602 and nHomePage/4002 (school: of the schoolId): the shops of the category in the city, filtered by
     * taste class (dictCafeteriaId = the shop's cateType) and discount (cateSubtractId), sorted by
     * dictSortId (1 distance, 2 grade, 3 minimum order), 0-based page currentPage of pageNum rows.
     */
    static Map<String, Object> shopList(FingerlifeServer s, FingerlifeServer.Request r) {
        String cityId = r.get("cityId");
        int category = r.getInt("category", r.path.equals("nHomePage/4002") ? 5 : 1);
        String taste = r.get("dictCafeteriaId");
        String favourable = r.get("cateSubtractId");
        String sort = r.get("dictSortId");
        Map<String, Object> city = s.cityByCode(cityId);
        // before the first fix the app sends 0.0, 0.0: the city's centre stands in
        double y = r.getDouble("mapy", 0);
        double x = r.getDouble("mapx", 0);
        final double lat = y == 0 && x == 0 ? num(city, "latitude") : y;
        final double lng = y == 0 && x == 0 ? num(city, "longitude") : x;
        String favField = "";
        if (!favourable.isEmpty()) {
            favField = str(byId(list(s.data, "takeoutFavourables"), favourable), "field");
        }
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : allShops(s)) {
            if (!str(shop, "cityCode").equals(cityId) || (int) num(shop, "belong") != category) {
                continue;
            }
            if (!taste.isEmpty() && !str(shop, "cateType").equals(taste)) {
                continue;
            }
            if (!favourable.isEmpty() && (favField.isEmpty() || str(shop, favField).isEmpty())) {
                continue;
            }
            if (!r.get("schoolId").isEmpty() && !str(shop, "schoolId").equals(r.get("schoolId"))) {
                continue;
            }
            found.add(shop);
        }
        Comparator<Map<String, Object>> byDistance = Comparator.comparingDouble(
                shop -> distance(lat, lng, num(shop, "latitude"), num(shop, "longitude")));
        if (sort.equals("2")) {
            Collections.sort(found, (a, b) -> Double.compare(num(b, "grade"), num(a, "grade")));
        } else if (sort.equals("3")) {
            Collections.sort(found, Comparator.comparingDouble(shop -> num(shop, "startPrice")));
        } else {
            Collections.sort(found, byDistance);
        }
        int size = Math.max(1, r.getInt("pageNum", 10));
        int page = Math.max(0, r.getInt("currentPage", 0));
        List<Object> rows = new ArrayList<Object>();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            rows.add(shopRow(s, found.get(i), lat, lng));
        }
        Map<String, Object> reply = reply("1600");
        reply.put("totalPage", (found.size() + size - 1) / size);
        reply.put("storeList", rows);
        reply.put("isPlayVideo", 0);
        List<Object> hot = new ArrayList<Object>();
        for (Map<String, Object> t : list(s.data, "takeoutTasteClasses")) {
            if (Boolean.TRUE.equals(t.get("hot"))) {
                hot.add(pick(t, "id", "name", "logo", "blogo"));
            }
        }
        reply.put("tasteclasshot", hot);
        List<Object> posters = new ArrayList<Object>();
        for (Map<String, Object> p : list(s.data, "takeoutPosters")) {
            if (str(p, "cityCode").isEmpty() || str(p, "cityCode").equals(cityId)) {
                posters.add(pick(p, "id", "appImgpath", "link"));
            }
        }
        reply.put("adinfolist", posters);
        Map<String, Object> adDisplay = new LinkedHashMap<String, Object>();
        adDisplay.put("value", posters.isEmpty() ? 0 : 1);
        reply.put("adDisplay", adDisplay);
        return reply;
    }

    static Map<String, Object> shopRow(FingerlifeServer s, Map<String, Object> shop, double lat, double lng) {
        double metres = distance(lat, lng, num(shop, "latitude"), num(shop, "longitude"));
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", str(shop, "id"));
        row.put("title", str(shop, "title"));
        row.put("logo", str(shop, "logo"));
        row.put("summary", notice(s, shop));
        row.put("isHot", Boolean.TRUE.equals(shop.get("featured")) ? "1" : "0");
        row.put("sPrice", (int) num(shop, "startPrice"));
        row.put("businessHours", str(shop, "openTime") + "-" + str(shop, "closeTime"));
        row.put("isOpen", isOpen(shop) ? "1" : "0");
        row.put("isBook", "0");
        row.put("spend", (int) num(shop, "prepareMinutes") + (int) (metres / 250));
        row.put("sellcount", soldCount(s, str(shop, "id")));
        row.put("grade", num(shop, "grade"));
        row.put("onlinePay", 1);
        row.put("distance", metres < 1000 ? Math.round(metres) + "m" : String.format(java.util.Locale.US, "%.1fkm", metres / 1000));
        double radius = num(s.data, "takeoutDeliveryRadius");
        row.put("overDistance", metres > radius ? 1 : 0);
        row.put("overDistanceTip", metres > radius ? "超出配送范围，商家可能无法配送" : "");
        row.put("showFavorableNum", 2);
        List<Object> favs = new ArrayList<Object>();
        for (Map<String, Object> f : list(s.data, "takeoutFavourables")) {
            String text = str(shop, str(f, "field"));
            if (!text.isEmpty()) {
                Map<String, Object> fav = new LinkedHashMap<String, Object>();
                fav.put("logo", str(f, "logo"));
                fav.put("name", text);
                favs.add(fav);
            }
        }
        row.put("logoList", favs);
        // a school shop without a building leader ("0") offers the application instead of its menu
        row.put("haveCeo", str(shop, "haveCeo"));
        return row;
    }

    static String notice(FingerlifeServer s, Map<String, Object> shop) {
        String notice = str(map(s.data, "takeoutShopNotices"), str(shop, "id"));
        return notice.isEmpty() ? str(shop, "fullCut") : notice;
    }

    /** Dishes sold so far by the shop: the counts of the orders kept by the server. */
    static int soldCount(FingerlifeServer s, String shopId) {
        int sold = 0;
        for (Map<String, Object> order : s.orders) {
            if (str(order, "shopId").equals(shopId)) {
                for (Map<String, Object> item : list(order, "items")) {
                    sold += (int) num(item, "count");
                }
            }
        }
        return sold;
    }

    static int dishSold(FingerlifeServer s, String dishId) {
        int sold = 0;
        for (Map<String, Object> order : s.orders) {
            for (Map<String, Object> item : list(order, "items")) {
                if (str(item, "dishId").equals(dishId)) {
                    sold += (int) num(item, "count");
                }
            }
        }
        return sold;
    }

    /** The stock left of a dish: data-takeout.json "takeoutDishStock" (999 when not listed). */
    static int stock(FingerlifeServer s, String dishId) {
        Map<String, Object> stocks = map(s.data, "takeoutDishStock");
        return stocks.containsKey(dishId) ? (int) num(stocks, dishId) : 999;
    }

    /**
     * userOrder/1701: a shop's menu by dish category, with the shop's minimum order (sPrice), open
     * state and notice; "1700", or "1702" for an unknown shop. newUser is 1 while the user has no order.
     * Hot dishes (data-takeout.json "takeoutHotDishes") come with the shop's daily limit of them and the
     * units the user ordered today. A dish's isFirstOwn (first-order offer) comes from its data, 0 when not given.
     */
    static Map<String, Object> menu(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> shop = shop(s, r.get("cafeteriaId"));
        if (shop == null) {
            return error("1702", "商家不存在");
        }
        Map<String, Object> hot = map(map(s.data, "takeoutHotDishes"), str(shop, "id"));
        List<String> hotDishes = FingerlifeServer.stringList(hot, "dishes");
        int hotToday = 0;
        for (Map<String, Object> order : s.orders) {
            if (!r.get("userId").isEmpty() && str(order, "userId").equals(r.get("userId"))
                    && str(order, "createTime").startsWith(FingerlifeServer.now().substring(0, 10))) {
                for (Map<String, Object> item : list(order, "items")) {
                    hotToday += hotDishes.contains(str(item, "dishId")) ? (int) num(item, "count") : 0;
                }
            }
        }
        Map<String, Object> cafeteria = new LinkedHashMap<String, Object>();
        cafeteria.put("id", str(shop, "id"));
        cafeteria.put("title", str(shop, "title"));
        cafeteria.put("summary", notice(s, shop));
        cafeteria.put("sPrice", num(shop, "startPrice"));
        cafeteria.put("mapx", num(shop, "longitude"));
        cafeteria.put("mapy", num(shop, "latitude"));
        cafeteria.put("onlinePay", 1);
        cafeteria.put("isOpen", isOpen(shop) ? "1" : "0");
        cafeteria.put("isBook", 0);
        cafeteria.put("passed", isOpen(shop) ? 0 : 1);
        cafeteria.put("tip", isOpen(shop) ? "" : "商家休息中，营业时间" + str(shop, "openTime") + "-" + str(shop, "closeTime"));
        Map<String, List<Object>> byCategory = new LinkedHashMap<String, List<Object>>();
        for (Map<String, Object> dish : list(shop, "dishes")) {
            String id = str(dish, "id");
            Map<String, Object> food = new LinkedHashMap<String, Object>();
            food.put("id", id);
            food.put("title", str(dish, "title"));
            food.put("price", num(dish, "price"));
            food.put("yPrice", "");
            food.put("sales", dishSold(s, id));
            food.put("imgRoute", str(dish, "img"));
            food.put("summary", str(dish, "summary"));
            food.put("isCombo", "0");
            food.put("isSpecial", "0");
            food.put("total", stock(s, id));
            food.put("isFirstOwn", (int) num(dish, "isFirstOwn"));
            food.put("isHotOwn", hotDishes.contains(id) ? 1 : 0);
            food.put("ownNum", 0);
            food.put("todayBuyHotCount", hotToday);
            food.put("isActDish", 0);
            byCategory.computeIfAbsent(str(dish, "categoryId"), k -> new ArrayList<Object>()).add(food);
        }
        List<Object> menuList = new ArrayList<Object>();
        for (Map.Entry<String, List<Object>> e : byCategory.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<String, Object>();
            group.put("id", e.getKey());
            String title = str(byId(list(s.data, "takeoutDishCategories"), e.getKey()), "title");
            group.put("title", title.isEmpty() ? "其他" : title);
            group.put("menu", e.getValue());
            menuList.add(group);
        }
        boolean newUser = true;
        for (Map<String, Object> order : s.orders) {
            if (!r.get("userId").isEmpty() && str(order, "userId").equals(r.get("userId"))) {
                newUser = false;
            }
        }
        Map<String, Object> reply = reply("1700");
        reply.put("cateCafeteria", cafeteria);
        reply.put("menuList", menuList);
        reply.put("newUser", newUser ? 1 : 0);
        reply.put("hotGoodsMaxCount", (int) num(hot, "max"));
        reply.put("todayBuyHotCount", hotToday);
        reply.put("oldUserBuyFistGood", "首购优惠仅限新用户");
        reply.put("newUserBuySecond", "您已享受过首购优惠");
        reply.put("userBuySecondHot", "热销菜今日已达限购数量");
        reply.put("userHasBuyHot", "热销菜今日已达限购数量");
        return reply;
    }

    /** A shop's full-reduction rule "满30减5" as {30, 5}; null when it has none. */
    static double[] fullCut(Map<String, Object> shop) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("满(\\d+(?:\\.\\d+)?)减(\\d+(?:\\.\\d+)?)")
                .matcher(str(shop, "fullCut"));
        return m.find() ? new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))} : null;
    }

    /**
     * theOrder/1522: the price of a cart (menuList of menuId/count) at a shop (cafeteriaId) for the
     * user: dishes + box fee per dish + delivery fee (out of range beyond takeoutDeliveryRadius:
     * receiveFlag 2), less the shop's full reduction once the dishes reach it, less the selected
     * coupons (couponsList) of the user that the dish total reaches; maxCouponsPrice is the most the
     * coupons can take off (the price before them). "1500"; an unknown shop or dish
     * "1501", a cart under the minimum order "1502".
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> price(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> shop = shop(s, r.get("cafeteriaId"));
        if (shop == null) {
            return error("1501", "商家不存在");
        }
        Object cart = Json.parse(r.get("menuList").isEmpty() ? "[]" : r.get("menuList"));
        double dishes = 0;
        int count = 0;
        List<Object> rows = new ArrayList<Object>();
        for (Object o : cart instanceof List ? (List<Object>) cart : new ArrayList<Object>()) {
            Map<String, Object> item = (Map<String, Object>) o;
            Map<String, Object> dish = byId(list(shop, "dishes"), str(item, "menuId"));
            if (dish == null) {
                return error("1501", "商品已下架");
            }
            int n = (int) num(item, "count");
            dishes += num(dish, "price") * n;
            count += n;
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("menuId", str(dish, "id"));
            row.put("title", str(dish, "title"));
            row.put("menuPrice", num(dish, "price"));
            row.put("count", n);
            row.put("isCombo", "0");
            row.put("total", stock(s, str(dish, "id")));
            rows.add(row);
        }
        if (dishes < num(shop, "startPrice")) {
            return error("1502", "未达到起送金额" + str(shop, "startPrice") + "元");
        }
        Map<String, Object> fees = map(map(s.data, "takeoutDelivery"), str(shop, "id"));
        double box = num(fees, "boxPrice") * count;
        double radius = num(s.data, "takeoutDeliveryRadius");
        double metres = r.getDouble("distance", 0);
        int receiveFlag = metres > radius ? 2 : 1;
        double delivery = num(fees, "dPrice");
        double cost = dishes + box + delivery;
        double price = cost;
        List<Object> active = new ArrayList<Object>();
        double[] cut = fullCut(shop);
        if (cut != null && dishes >= cut[0]) {
            price -= cut[1];
            Map<String, Object> fav = new LinkedHashMap<String, Object>();
            fav.put("subtractId", "full-" + str(shop, "id"));
            fav.put("subtractName", str(shop, "fullCut"));
            fav.put("logo", "upload/fav/jian.png");
            fav.put("cutPrice", cut[1]);
            fav.put("fullPrice", cut[0]);
            active.add(fav);
        }
        Map<String, Object> user = s.userById(r.get("userId"));
        List<Object> available = new ArrayList<Object>();
        List<Object> selected = new ArrayList<Object>();
        Object chosen = Json.parse(r.get("couponsList").isEmpty() ? "[]" : r.get("couponsList"));
        List<String> chosenIds = new ArrayList<String>();
        for (Object o : chosen instanceof List ? (List<Object>) chosen : new ArrayList<Object>()) {
            chosenIds.add(str((Map<String, Object>) o, "couponsId"));
        }
        double couponMoney = 0;
        for (String id : FingerlifeServer.stringList(user, "coupons")) {
            Map<String, Object> c = byId(list(s.data, "coupons"), id);
            if (c == null || !(str(c, "shopId").isEmpty() || str(c, "shopId").equals(str(shop, "id")))) {
                continue;
            }
            Map<String, Object> coupon = new LinkedHashMap<String, Object>();
            coupon.put("couponsId", id);
            coupon.put("couponsName", str(c, "title"));
            coupon.put("mincharge", (int) num(c, "fullMoney"));
            coupon.put("facevalue", num(c, "money"));
            coupon.put("isact", 0);
            coupon.put("couponsNo", id);
            coupon.put("beginTime", "2020-01-01");
            coupon.put("endTime", str(c, "endDate"));
            coupon.put("type", 1);
            coupon.put("status", 0);
            coupon.put("isOverLay", 0);
            coupon.put("belong", str(shop, "belong"));
            available.add(coupon);
            if (chosenIds.contains(id) && dishes >= num(c, "fullMoney")) {
                couponMoney += num(c, "money");
                selected.add(coupon);
            }
        }
        double maxCoupons = price;
        price = Math.max(0, price - couponMoney);
        Map<String, Object> reply = reply("1500");
        reply.put("price", Math.round(price * 100) / 100.0);
        reply.put("costPrice", Math.round(cost * 100) / 100.0);
        reply.put("maxCouponsPrice", Math.round(maxCoupons * 100) / 100.0);
        reply.put("sPrice", num(shop, "startPrice"));
        reply.put("boxPrice", box);
        reply.put("packPrice", 0.0);
        reply.put("dPrice", delivery);
        reply.put("originDprice", delivery);
        reply.put("freeDprice", 0.0);
        reply.put("receiveFlag", receiveFlag);
        reply.put("isVip", 0);
        reply.put("vipFreeDprice", 0.0);
        reply.put("dpriceDisplay", 0);
        reply.put("mapx", num(shop, "longitude"));
        reply.put("mapy", num(shop, "latitude"));
        reply.put("menuList", rows);
        reply.put("activeInfo", active);
        reply.put("couponsAvailable", available);
        reply.put("couponsList", selected);
        List<Object> times = new ArrayList<Object>();
        Map<String, Object> now = new LinkedHashMap<String, Object>();
        now.put("requireTime", "立即送出");
        times.add(now);
        reply.put("dictBtimeList", times);
        return reply;
    }

    /** A request to another endpoint of this server, made from the given parameters. */
    static FingerlifeServer.Request request(String path, Map<String, Object> params) {
        return new FingerlifeServer.Request(path, null, "application/json",
                Json.write(params).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(String json) {
        Object parsed = Json.parse(json.isEmpty() ? "[]" : json);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Object o : parsed instanceof List ? (List<Object>) parsed : new ArrayList<Object>()) {
            if (o instanceof Map) {
                out.add((Map<String, Object>) o);
            }
        }
        return out;
    }

    /**
     * theOrder/1533: places the order of userId at cafeteriaId, priced again by theOrder/1522 from
     * menuList, distance and couponList; online pay (deliveryType "1") waits for payment (audit 0),
     * pay on delivery goes to the shop (audit 1). The coupons used leave the user. "1500" + orderId;
     * not logged in, no address, a closed shop or a price error "1501"/"1502".
     */
    static Map<String, Object> submit(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1501", "请先登录");
        }
        Map<String, Object> shop = shop(s, r.get("cafeteriaId"));
        if (shop == null) {
            return error("1501", "商家不存在");
        }
        if (!isOpen(shop)) {
            return error("1501", "商家休息中，暂不接单");
        }
        if (r.get("address").isEmpty() || r.get("mobile").isEmpty()) {
            return error("1501", "请填写收货地址");
        }
        List<Object> coupons = new ArrayList<Object>();
        for (Map<String, Object> c : maps(r.get("couponList"))) {
            Map<String, Object> id = new LinkedHashMap<String, Object>();
            id.put("couponsId", str(c, "couponsId"));
            coupons.add(id);
        }
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("cafeteriaId", str(shop, "id"));
        params.put("menuList", r.get("menuList"));
        params.put("distance", r.get("distance"));
        params.put("userId", str(user, "id"));
        params.put("couponsList", Json.write(coupons));
        Map<String, Object> bill = price(s, request("theOrder/1522", params));
        if (!"1500".equals(str(bill, "result"))) {
            return bill;
        }
        if ((int) num(bill, "receiveFlag") == 2) {
            return error("1501", "很遗憾超出配送距离~");
        }
        int next = 9001;
        for (Map<String, Object> o : s.orders) {
            try {
                next = Math.max(next, Integer.parseInt(str(o, "id")) + 1);
            } catch (NumberFormatException e) {
                // ids that are not numbers do not take part
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (Map<String, Object> m : maps(Json.write(bill.get("menuList")))) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("dishId", str(m, "menuId"));
            item.put("count", (int) num(m, "count"));
            items.add(item);
        }
        boolean online = "1".equals(r.get("deliveryType"));
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("id", String.valueOf(next));
        order.put("ordernum", "FL" + FingerlifeServer.now().replaceAll("[^0-9]", "") + next);
        order.put("userId", str(user, "id"));
        order.put("shopId", str(shop, "id"));
        order.put("belong", r.getInt("belong", (int) num(shop, "belong")));
        order.put("audit", online ? "0" : "1");
        order.put("orderType", online ? "1" : "0");
        order.put("deliveryType", "1");
        order.put("createTime", FingerlifeServer.now());
        order.put("isComment", "0");
        order.put("cdStatus", "0");
        order.put("isBook", 0);
        order.put("remark", r.get("remark"));
        order.put("addressId", "");
        order.put("userName", r.get("userName"));
        order.put("mobile", r.get("mobile"));
        order.put("address", r.get("address") + r.get("street"));
        order.put("requireTime", r.get("deliveryTime"));
        order.put("peopleNum", r.get("messkit"));
        for (String key : new String[] {"price", "costPrice", "boxPrice", "dPrice", "packPrice", "activeInfo", "couponsList"}) {
            order.put(key, bill.get(key));
        }
        order.put("items", items);
        s.orders.add(order);
        Object owned = user.get("coupons");
        if (owned instanceof List) {
            List<String> left = FingerlifeServer.stringList(user, "coupons");
            for (Map<String, Object> c : list(bill, "couponsList")) {
                left.remove(str(c, "couponsId"));
            }
            user.put("coupons", new ArrayList<Object>(left));
        }
        Map<String, Object> reply = reply("1500");
        reply.put("orderId", str(order, "id"));
        return reply;
    }

    /** What the order costs: its stored price, or its dishes at today's prices for orders from data.json. */
    static double orderPrice(FingerlifeServer s, Map<String, Object> order) {
        if (order.containsKey("price")) {
            return num(order, "price");
        }
        Map<String, Object> shop = shop(s, str(order, "shopId"));
        double price = 0;
        for (Map<String, Object> item : list(order, "items")) {
            price += num(byId(list(shop, "dishes"), str(item, "dishId")), "price") * num(item, "count");
        }
        return Math.round(price * 100) / 100.0;
    }

    /**
     * api/userPay/1401: what is left to pay for orderId of userId: price, the user's money, the part
     * of it usable here (balance) and stillPay after it. "1400"; unknown order "1401", paid
     * already "1402", someone else's "1403".
     */
    static Map<String, Object> payInfo(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> order = s.orderById(r.get("orderId"));
        if (order == null) {
            return error("1401", "订单不存在");
        }
        if (!"0".equals(str(order, "audit"))) {
            return error("1402", "订单已支付或已取消");
        }
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null || !str(order, "userId").equals(str(user, "id"))) {
            return error("1403", "不是您的订单");
        }
        double price = orderPrice(s, order);
        double money = num(user, "money");
        double balance = Math.min(money, price);
        Map<String, Object> reply = reply("1400");
        reply.put("orderNum", str(order, "ordernum"));
        reply.put("price", price);
        reply.put("money", money);
        reply.put("balance", balance);
        reply.put("stillPay", Math.round((price - balance) * 100) / 100.0);
        reply.put("isBalance", 0);
        reply.put("createTime", str(order, "createTime"));
        reply.put("systemTime", FingerlifeServer.now());
        return reply;
    }

    /** The user's pay password: set in memory (payPassword), else data-takeout.json "takeoutPayPasswords". */
    static String payPassword(FingerlifeServer s, Map<String, Object> user) {
        String set = str(user, "payPassword");
        return set.isEmpty() ? str(map(s.data, "takeoutPayPasswords"), str(user, "id")) : set;
    }

    /**
     * api/userPay/1402: pays orderId with payItems (payWay 1 account balance, 2 Alipay, 3 WeChat) for
     * the order's user (userId); balance is taken only with that user's payPassword. Balance covering
     * the whole price pays the order (audit 1) at once; a part paid online waits for the payment
     * service (which never confirms here). "1400"; unknown order "1401", paid already "1408", a wrong
     * password or too little money "1407".
     */
    static Map<String, Object> pay(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> order = s.orderById(r.get("orderId"));
        if (order == null) {
            return error("1401", "订单不存在");
        }
        if (!"0".equals(str(order, "audit"))) {
            return error("1408", "订单已支付");
        }
        Map<String, Object> user = s.userById(str(order, "userId"));
        double fromBalance = 0;
        double online = 0;
        for (Map<String, Object> item : maps(r.get("payItems"))) {
            if ((int) num(item, "payWay") == 1) {
                fromBalance += num(item, "amount");
            } else {
                online += num(item, "amount");
            }
        }
        if (!r.get("userId").equals(str(user, "id"))) {
            return error("1403", "不是您的订单");
        }
        if (fromBalance > 0) {
            if (payPassword(s, user).isEmpty() || !payPassword(s, user).equals(r.get("payPassword"))) {
                return error("1407", "支付密码错误");
            }
            if (fromBalance > num(user, "money") + 0.001) {
                return error("1407", "余额不足");
            }
        }
        double price = orderPrice(s, order);
        if (fromBalance + online < price - 0.001) {
            return error("1407", "支付金额不足");
        }
        if (online == 0) {
            user.put("money", Math.round((num(user, "money") - price) * 100) / 100.0);
            order.put("audit", "1");
            order.put("payTime", FingerlifeServer.now());
        } else {
            order.put("pendingBalance", fromBalance);
        }
        return reply("1400");
    }

    /** api/userPay/1404: the state of the order after an online payment: "1400" once paid, else "1401". */
    static Map<String, Object> payConfirm(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> order = s.orderById(r.get("orderId"));
        return order != null && !"0".equals(str(order, "audit")) ? reply("1400") : error("1401", "订单未支付");
    }

    /**
     * theOrder/1505: an order's detail (type 1: shop, dishes, fees, address, discounts) or its
     * status (type 2: audit, times, cancel and complaint state); a delivery order (belong 14) as
     * PartDeliver gives it. "1500"; unknown order "1501".
     */
    static Map<String, Object> orderDetail(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> order = s.orderById(r.get("orderId"));
        if (order == null) {
            return error("1501", "订单不存在");
        }
        if (PartDeliver.isDeliver(order)) {
            return PartDeliver.orderDetail(s, r, order);
        }
        Map<String, Object> shop = shop(s, str(order, "shopId"));
        Map<String, Object> user = s.userById(str(order, "userId"));
        Map<String, Object> address = FingerlifeServer.addressOf(user, str(order, "addressId"));
        String type = r.get("type").isEmpty() ? "1" : r.get("type");
        String audit = str(order, "audit");
        double price = orderPrice(s, order);
        Map<String, Object> reply = reply("1500");
        reply.put("type", type);
        reply.put("belong", str(order, "belong"));
        reply.put("ordernum", str(order, "ordernum"));
        reply.put("audit", audit);
        reply.put("orderType", str(order, "orderType"));
        reply.put("cdStatus", str(order, "cdStatus"));
        reply.put("createTime", str(order, "createTime"));
        reply.put("systemTime", FingerlifeServer.now());
        reply.put("onTime", "2".equals(audit) || "3".equals(audit) ? str(order, "createTime") : "");
        reply.put("cancelState", "4".equals(audit) ? "2" : "");
        reply.put("complaint", "0");
        reply.put("isComment", str(order, "isComment"));
        reply.put("salename", str(shop, "title"));
        reply.put("cateMobile", str(shop, "mobile"));
        reply.put("cateTel", str(shop, "mobile"));
        reply.put("price", price);
        reply.put("costPrice", order.containsKey("costPrice") ? num(order, "costPrice") : price);
        Map<String, Object> wap = new LinkedHashMap<String, Object>();
        wap.put("logo", str(shop, "logo"));
        wap.put("title", str(shop, "title"));
        wap.put("content", "我在指动生活点了" + str(shop, "title"));
        wap.put("url", "");
        reply.put("wap", wap);
        if (type.equals("2")) {
            reply.put("payTime", str(order, "payTime"));
            reply.put("cancelTime", "4".equals(audit) ? FingerlifeServer.now() : "");
            reply.put("serviceTime", "3".equals(audit) ? FingerlifeServer.now() : "");
            reply.put("servicePhone", str(map(s.data, "app"), "customPhone"));
            Map<String, Object> bonus = new LinkedHashMap<String, Object>();
            bonus.put("popUpBonus", "0");
            reply.put("bonus", bonus);
            return reply;
        }
        reply.put("cafeteriaId", str(order, "shopId"));
        reply.put("mapx", num(shop, "longitude"));
        reply.put("mapy", num(shop, "latitude"));
        reply.put("packPrice", order.containsKey("packPrice") ? str(order, "packPrice") : "0.0");
        reply.put("boxPrice", order.containsKey("boxPrice") ? str(order, "boxPrice") : "0.0");
        reply.put("dPrice", order.containsKey("dPrice") ? str(order, "dPrice") : "0.0");
        reply.put("requireTime", str(order, "requireTime").isEmpty() ? "立即送出" : str(order, "requireTime"));
        reply.put("peopleNum", str(order, "peopleNum"));
        reply.put("userName", order.containsKey("userName") ? str(order, "userName") : str(address, "userName"));
        reply.put("mobile", order.containsKey("mobile") ? str(order, "mobile") : str(address, "mobile"));
        reply.put("address", order.containsKey("address") ? str(order, "address") : str(address, "address"));
        List<Object> menu = new ArrayList<Object>();
        int count = 0;
        for (Map<String, Object> item : list(order, "items")) {
            count += (int) num(item, "count");
            Map<String, Object> dish = byId(list(shop, "dishes"), str(item, "dishId"));
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("menuId", str(item, "dishId"));
            row.put("title", str(dish, "title"));
            row.put("menuCount", num(dish, "price") * num(item, "count"));
            row.put("count", (int) num(item, "count"));
            row.put("isCombo", "0");
            menu.add(row);
        }
        reply.put("menuInfo", menu);
        reply.put("menuCount", String.valueOf(count));
        List<Object> active = new ArrayList<Object>();
        for (Map<String, Object> a : list(order, "activeInfo")) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("activeName", str(a, "subtractName"));
            row.put("activePrice", num(a, "cutPrice"));
            active.add(row);
        }
        for (Map<String, Object> c : list(order, "couponsList")) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("activeName", str(c, "couponsName"));
            row.put("activePrice", num(c, "facevalue"));
            active.add(row);
        }
        reply.put("activeInfo", active);
        return reply;
    }

    /**
     * userInfo/1220 (stars) and userInfo/1251 (levels and tags): the user's comment on a received
     * order (audit 3) of theirs, once; kept on the order (isComment 1). "1200"; else "1201".
     */
    static Map<String, Object> comment(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> order = s.orderById(r.get("orderId"));
        if (order == null || !str(order, "userId").equals(r.get("userId"))) {
            return error("1201", "订单不存在");
        }
        if (!"3".equals(str(order, "audit"))) {
            return error("1201", "确认收货后才能评价");
        }
        if ("1".equals(str(order, "isComment"))) {
            return error("1201", "您已经评价过了");
        }
        if (r.get("content").isEmpty()) {
            return error("1201", "请输入评价内容");
        }
        Map<String, Object> comment = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"starNum", "serveLevel", "envirLevel", "content", "goodsTags", "deliveryTags"}) {
            comment.put(key, r.get(key));
        }
        comment.put("createTime", FingerlifeServer.now());
        order.put("comment", comment);
        order.put("isComment", "1");
        return reply("1200");
    }

    /**
     * partnerInstall/2301: a shop's page (cafeteriaId) for userId: name, hours, address, phone,
     * minimum order, delivery fee, notice, introduction, licence, discounts, the latest comments and
     * whether the user keeps it as a favourite. "2300"; an unknown shop "2301".
     */
    static Map<String, Object> shopDetail(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> shop = shop(s, r.get("cafeteriaId"));
        if (shop == null) {
            return error("2301", "商家不存在");
        }
        String id = str(shop, "id");
        Map<String, Object> info = map(map(s.data, "takeoutShopInfo"), id);
        Map<String, Object> reply = reply("2300");
        reply.put("hallName", str(shop, "title"));
        reply.put("logo", str(shop, "logo"));
        reply.put("firstBusinesshours", str(shop, "openTime") + "-" + str(shop, "closeTime"));
        reply.put("secondBusinesshours", "");
        reply.put("address", str(info, "address"));
        reply.put("hallKind", str(info, "hallKind"));
        reply.put("hallIntroduce", str(info, "hallIntroduce"));
        reply.put("notice", notice(s, shop));
        reply.put("canSendPrice", str(shop, "startPrice"));
        reply.put("sendPrice", String.valueOf(num(map(map(s.data, "takeoutDelivery"), id), "dPrice")));
        reply.put("mobile", str(shop, "mobile"));
        reply.put("serviceTime", (int) num(shop, "prepareMinutes"));
        reply.put("evaluateScore", num(shop, "grade"));
        reply.put("isBook", "0");
        reply.put("belong", str(shop, "belong"));
        reply.put("passed", isOpen(shop) ? 0 : 1);
        reply.put("tip", isOpen(shop) ? "" : "商家休息中，营业时间" + str(shop, "openTime") + "-" + str(shop, "closeTime"));
        reply.put("collectType", s.isFavourite(r.get("userId"), "0", id) ? "1" : "0");
        reply.put("isOpenArrival", 0);
        List<Object> certificates = new ArrayList<Object>();
        if (!str(info, "licence").isEmpty()) {
            Map<String, Object> certificate = new LinkedHashMap<String, Object>();
            certificate.put("hallLicense", str(info, "licence"));
            certificates.add(certificate);
        }
        reply.put("certificate", certificates);
        List<Object> favs = new ArrayList<Object>();
        for (Map<String, Object> f : list(s.data, "takeoutFavourables")) {
            if (!str(shop, str(f, "field")).isEmpty()) {
                Map<String, Object> fav = new LinkedHashMap<String, Object>();
                fav.put("logo", str(f, "logo"));
                fav.put("name", str(shop, str(f, "field")));
                favs.add(fav);
            }
        }
        reply.put("Fd", favs);
        List<Map<String, Object>> comments = PartHigh.shopComments(s, id);
        reply.put("comments", new ArrayList<Object>(comments.subList(0, Math.min(3, comments.size()))));
        Map<String, Object> wap = new LinkedHashMap<String, Object>();
        wap.put("logo", str(shop, "logo"));
        wap.put("title", str(shop, "title"));
        wap.put("content", notice(s, shop));
        wap.put("url", "");
        reply.put("wap", wap);
        return reply;
    }

    /**
     * userOrder/1707: the shops of a business (belong) whose name (seekType "ct") or one of whose
     * dishes (seekType "ms") contains content, sorted by dictSortId (xl dishes sold, pf grade, sc
     * delivery time), 0-based page currentPage of pageNum; "1700" + seek.
     */
    static Map<String, Object> search(FingerlifeServer s, FingerlifeServer.Request r) {
        String content = r.get("content");
        if (content.isEmpty()) {
            return error("1701", "请输入搜索内容");
        }
        int belong = r.getInt("belong", 1);
        boolean byDish = "ms".equals(r.get("seekType"));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : allShops(s)) {
            if ((int) num(shop, "belong") != belong) {
                continue;
            }
            boolean match = !byDish && str(shop, "title").contains(content);
            for (Map<String, Object> dish : byDish ? list(shop, "dishes") : new ArrayList<Map<String, Object>>()) {
                match |= str(dish, "title").contains(content);
            }
            if (match) {
                found.add(shop);
            }
        }
        String sort = r.get("dictSortId");
        if (sort.equals("pf")) {
            Collections.sort(found, (a, b) -> Double.compare(num(b, "grade"), num(a, "grade")));
        } else if (sort.equals("sc")) {
            Collections.sort(found, Comparator.comparingDouble(shop -> num(shop, "prepareMinutes")));
        } else {
            Collections.sort(found, (a, b) -> soldCount(s, str(b, "id")) - soldCount(s, str(a, "id")));
        }
        int size = Math.max(1, r.getInt("pageNum", 10));
        int page = Math.max(0, r.getInt("currentPage", 0));
        List<Object> rows = new ArrayList<Object>();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            Map<String, Object> shop = found.get(i);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("cafeteriaId", str(shop, "id"));
            row.put("name", str(shop, "title"));
            row.put("sPrice", (int) num(shop, "startPrice"));
            row.put("sellcount", soldCount(s, str(shop, "id")));
            row.put("spend", (int) num(shop, "prepareMinutes"));
            rows.add(row);
        }
        Map<String, Object> reply = reply("1700");
        reply.put("totalPage", (found.size() + size - 1) / size);
        reply.put("seek", rows);
        return reply;
    }

    static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (String key : keys) {
            out.put(key, from.containsKey(key) ? from.get(key) : "");
        }
        return out;
    }
}
