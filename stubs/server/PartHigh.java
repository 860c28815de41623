/* Part of the server stand-in: the "quality life" / high-grade dining endpoints (category tabs,
 * shop lists, the shop page with its menu and coupons). Shops and dishes come from data.json;
 * categories, menu category titles, shop page details and shop coupons from data-high.json.
 */
package server;

import static server.FingerlifeServer.byId;
import static server.FingerlifeServer.error;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.map;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;
import static server.FingerlifeServer.stringList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PartHigh {

    private PartHigh() {
    }

    /** The coupons a user has taken from shop pages (kept with this server's data). */
    @SuppressWarnings("unchecked")
    static Set<String> takenCoupons(FingerlifeServer s, String userId) {
        Map<String, Set<String>> all = (Map<String, Set<String>>) s.data.computeIfAbsent("takenShopCoupons",
                k -> new LinkedHashMap<String, Set<String>>());
        return all.computeIfAbsent(userId, k -> new HashSet<String>());
    }

    public static void register(FingerlifeServer s) {
        s.route("street/categoryList", r -> categoryList(s, r));
        s.route("street/cafeteriaList", r -> cafeteriaList(s, r));
        s.route("homeCategory/nearbyShopList", r -> nearbyShopList(s, r));
        s.route("homeCategory/grpActInfoList", r -> groupList(s, r));
        s.route("zUserOrder/menuList", r -> menuList(s, r));
        s.route("street/receiveShopCoupon", r -> receiveShopCoupon(s, r));
        s.route("theOrder/orderCalculate", r -> orderCalculate(s, r));
        s.route("theOrder/createOrder", r -> createOrder(s, r));
        // the high-grade module (belong 2): shop list, menu and the user's multi-shop cart
        s.route("zHomePage/3002", r -> highList(s, r));
        s.route("zHomePage/3009", r -> highFilters(s, r));
        s.route("zUserOrder/3101", r -> highMenu(s, r));
        s.route("zShoppingcart/3202", r -> shopCart(s, r));
        s.route("zUserOrder/3104", r -> saveCart(s, r));
        s.route("zUserOrder/3105", r -> saveCart(s, r));
        s.route("zShoppingcart/3201", r -> cart(s, r));
        s.route("zShoppingcart/3203", r -> dropCart(s, r, "all"));
        s.route("zShoppingcart/3204", r -> dropCart(s, r, "shop"));
        s.route("zShoppingcart/3205", r -> dropCart(s, r, "lines"));
        s.route("zShoppingcart/3207", r -> dishCart(s, r));
        s.route("zUserOrder/3108", r -> saveDishCart(s, r));
        s.route("zHomePage/3003", r -> hotSearch(s));
        s.route("zHomePage/3004", r -> search(s, r));
        s.route("zHomePage/3005", r -> searchFilters(s, r));
        s.route("zUserOrder/3102", r -> shopDetail(s, r));
        s.route("userOrder/1703", r -> comments(s, r));
        s.route("homeCategory/202", r -> foodFrameShops(s, r));
        s.route("homeCategory/203", r -> foodFrameHead(s));
    }

    /** zHomePage/3002: the city's high-grade shops (belong 2), filtered and sorted as street/1602; "3000". */
    static Map<String, Object> highList(FingerlifeServer s, FingerlifeServer.Request r) {
        r.params.put("category", "2");
        Map<String, Object> reply = PartTakeout.shopList(s, r);
        reply.put("result", "3000");
        return reply;
    }

    /** zHomePage/3009: the filter choices of the high-grade list (as street/1601) and its posters; "3000". */
    static Map<String, Object> highFilters(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> reply = PartTakeout.filters(s, r);
        reply.put("result", "3000");
        List<Object> posters = new ArrayList<Object>();
        for (Map<String, Object> p : list(s.data, "highPosters")) {
            if (str(p, "cityCode").isEmpty() || str(p, "cityCode").equals(r.get("cityId"))) {
                posters.add(PartTakeout.pick(p, "id", "appImgpath", "link"));
            }
        }
        reply.put("adinfolist", posters);
        Map<String, Object> adDisplay = new LinkedHashMap<String, Object>();
        adDisplay.put("value", posters.isEmpty() ? 0 : 1);
        reply.put("adDisplay", adDisplay);
        return reply;
    }

    /**
     * zUserOrder/3101: a shop's menu as userOrder/1701, with its box fees (boxType "1": per dish);
     * "3100", unknown shop "3102".
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> highMenu(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> reply = PartTakeout.menu(s, r);
        if (!"1700".equals(str(reply, "result"))) {
            return error("3102", str(reply, "error"));
        }
        reply.put("result", "3100");
        Map<String, Object> detail = map(map(s.data, "shopDetails"), r.get("cafeteriaId"));
        Map<String, Object> boxes = map(detail, "dishBox");
        map(reply, "cateCafeteria").put("boxType", "1".equals(str(detail, "boxType")) ? 1 : 0);
        for (Map<String, Object> group : list(reply, "menuList")) {
            if (map(s.data, "menuCategories").containsKey(str(group, "id"))) {
                group.put("title", str(map(s.data, "menuCategories"), str(group, "id")));
            }
            for (Map<String, Object> food : list(group, "menu")) {
                food.put("boxPrice", num(boxes, str(food, "id")));
                food.put("imgRoute2", str(food, "imgRoute"));
            }
        }
        return reply;
    }

    /** The user's high-grade cart: shop id to its lines {shoppedId, bowlId, number, isCombo}, in order. */
    @SuppressWarnings("unchecked")
    static Map<String, List<Map<String, Object>>> cartOf(FingerlifeServer s, String userId) {
        Map<String, Map<String, List<Map<String, Object>>>> all = (Map<String, Map<String, List<Map<String, Object>>>>)
                s.data.computeIfAbsent("highCarts", k -> new LinkedHashMap<String, Object>());
        return all.computeIfAbsent(userId, k -> new LinkedHashMap<String, List<Map<String, Object>>>());
    }

    /** A user's cart of one shop, as the replies show it (the dishes' names and prices from the shop). */
    static List<Object> cartRows(FingerlifeServer s, Map<String, Object> shop, List<Map<String, Object>> lines) {
        Map<String, Object> detail = map(map(s.data, "shopDetails"), str(shop, "id"));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> line : lines) {
            Map<String, Object> dish = FingerlifeServer.dishOf(shop, str(line, "shoppedId"));
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", str(shop, "id") + "-" + str(line, "shoppedId"));
            row.put("shoppedId", str(line, "shoppedId"));
            row.put("cafeteriaId", str(shop, "id"));
            row.put("menuName", str(dish, "title"));
            row.put("price", num(dish, "price"));
            row.put("boxPrice", num(map(detail, "dishBox"), str(line, "shoppedId")));
            row.put("bowlId", "0");
            row.put("bowlName", "");
            row.put("number", (int) num(line, "number"));
            row.put("isCombo", "0");
            row.put("total", PartTakeout.stock(s, str(line, "shoppedId")));
            row.put("stockSum", PartTakeout.stock(s, str(line, "shoppedId")));
            row.put("isActDish", 0);
            row.put("ownNum", 0);
            rows.add(row);
        }
        return rows;
    }

    /** zShoppingcart/3202: the user's saved cart at cafeteriaId (menuList); "3200". */
    static Map<String, Object> shopCart(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> shop = s.shopById(r.get("cafeteriaId"));
        List<Map<String, Object>> lines = cartOf(s, r.get("userId")).get(r.get("cafeteriaId"));
        Map<String, Object> reply = reply("3200");
        reply.put("menuList", shop == null || lines == null ? new ArrayList<Object>() : cartRows(s, shop, lines));
        return reply;
    }

    /** The dishes of a cart sent by the app (shoppedId / number), those of the shop with a count only. */
    static List<Map<String, Object>> lines(Map<String, Object> shop, List<Map<String, Object>> sent) {
        List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : sent) {
            String id = str(m, "shoppedId");
            if ((int) num(m, "number") > 0 && FingerlifeServer.dishOf(shop, id) != null) {
                Map<String, Object> line = new LinkedHashMap<String, Object>();
                line.put("shoppedId", id);
                line.put("number", (int) num(m, "number"));
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * zUserOrder/3105 and 3104: saves the user's cart of a shop (cafeteriaId + menuList) or of
     * every shop sent from the cart page (shoppingCartList, each with its carts); a shop left
     * empty leaves the cart. "3100"; not logged in "3101".
     */
    static Map<String, Object> saveCart(FingerlifeServer s, FingerlifeServer.Request r) {
        if (s.userById(r.get("userId")) == null) {
            return error("3101", "请先登录");
        }
        Map<String, List<Map<String, Object>>> cart = cartOf(s, r.get("userId"));
        Map<String, List<Map<String, Object>>> sent = new LinkedHashMap<String, List<Map<String, Object>>>();
        if (!r.get("cafeteriaId").isEmpty()) {
            sent.put(r.get("cafeteriaId"), PartTakeout.maps(r.get("menuList")));
        }
        for (Map<String, Object> item : PartTakeout.maps(r.get("shoppingCartList"))) {
            sent.put(str(item, "cafeteriaId"), listOf(item.get("carts")));
        }
        for (Map.Entry<String, List<Map<String, Object>>> e : sent.entrySet()) {
            Map<String, Object> shop = s.shopById(e.getKey());
            List<Map<String, Object>> lines = shop == null ? new ArrayList<Map<String, Object>>() : lines(shop, e.getValue());
            if (lines.isEmpty()) {
                cart.remove(e.getKey());
            } else {
                cart.put(e.getKey(), lines);
            }
        }
        return reply("3100");
    }

    /**
     * zShoppingcart/3201: the user's cart by shop (shopList); "3200", an empty cart "3202" with
     * the city's high-grade shops to recommend.
     */
    static Map<String, Object> cart(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, List<Map<String, Object>>> cart = cartOf(s, r.get("userId"));
        if (cart.isEmpty()) {
            Map<String, Object> reply = reply("3202");
            reply.put("recommendCafeteriaList", recommended(s));
            return reply;
        }
        List<Object> shops = new ArrayList<Object>();
        for (Map.Entry<String, List<Map<String, Object>>> e : cart.entrySet()) {
            Map<String, Object> shop = s.shopById(e.getKey());
            Map<String, Object> detail = map(map(s.data, "shopDetails"), e.getKey());
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("cafeteriaId", e.getKey());
            row.put("salename", str(shop, "title"));
            row.put("boxType", "1".equals(str(detail, "boxType")) ? 1 : 0);
            row.put("boxPrice", num(detail, "boxPrice"));
            row.put("packPrice", 0.0);
            row.put("sPrice", num(shop, "startPrice"));
            row.put("mapx", num(shop, "longitude"));
            row.put("mapy", num(shop, "latitude"));
            row.put("isBook", "0");
            row.put("isOpen", FingerlifeServer.isOpen(shop) ? "1" : "0");
            row.put("isPay", "0".equals(str(detail, "onlinePay")) ? 0 : 1);
            row.put("menuList", cartRows(s, shop, e.getValue()));
            shops.add(row);
        }
        Map<String, Object> reply = reply("3200");
        reply.put("shopList", shops);
        return reply;
    }

    static List<Object> recommended(FingerlifeServer s) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> shop : list(s.data, "highShops")) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", str(shop, "id"));
            row.put("title", str(shop, "title"));
            row.put("logo", str(shop, "logo"));
            row.put("belong", (int) num(shop, "belong"));
            row.put("belongName", "品质生活");
            row.put("grade", (int) num(shop, "grade"));
            row.put("sPrice", num(shop, "startPrice"));
            rows.add(row);
        }
        return rows;
    }

    /**
     * zShoppingcart/3203 (all), 3204 (the shop cafeteriaId) and 3205 (the lines shoppedIds, each
     * with its cafeteriaId): removes them from the user's cart; "3200" + cafeteriaId, and the
     * shops to recommend once the cart is empty.
     */
    static Map<String, Object> dropCart(FingerlifeServer s, FingerlifeServer.Request r, String what) {
        Map<String, List<Map<String, Object>>> cart = cartOf(s, r.get("userId"));
        String shopId = r.get("cafeteriaId");
        if (what.equals("all")) {
            cart.clear();
        } else if (what.equals("shop")) {
            cart.remove(shopId);
        } else {
            for (Map<String, Object> gone : PartTakeout.maps(r.get("shoppedIds"))) {
                shopId = str(gone, "cafeteriaId");
                List<Map<String, Object>> lines = cart.get(shopId);
                if (lines != null) {
                    lines.removeIf(line -> str(line, "shoppedId").equals(str(gone, "shoppedId")));
                    if (lines.isEmpty()) {
                        cart.remove(shopId);
                    }
                }
            }
        }
        Map<String, Object> reply = reply("3200");
        reply.put("cafeteriaId", shopId);
        reply.put("recommendCafeteriaList", cart.isEmpty() ? recommended(s) : new ArrayList<Object>());
        return reply;
    }

    /** street/categoryList (QulitylifecategoryList): the sub-categories of categoryId; "200". */
    static Map<String, Object> categoryList(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> parent = byId(list(s.data, "qualityCategories"), r.get("categoryId"));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> c : list(parent, "children")) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", str(c, "id"));
            row.put("name", str(c, "name"));
            rows.add(row);
        }
        Map<String, Object> reply = reply("200");
        reply.put("categoryList", rows);
        return reply;
    }

    /** The shops of a category id: its own "shops" and those of all its children; null = any (none named). */
    static Set<String> shopsOfCategory(FingerlifeServer s, String categoryId) {
        Set<String> ids = new HashSet<String>();
        for (Map<String, Object> c : list(s.data, "qualityCategories")) {
            boolean parent = str(c, "id").equals(categoryId);
            if (parent) {
                ids.addAll(stringList(c, "shops"));
            }
            for (Map<String, Object> child : list(c, "children")) {
                if (parent || str(child, "id").equals(categoryId)) {
                    ids.addAll(stringList(child, "shops"));
                }
            }
        }
        return ids.isEmpty() ? null : ids;
    }

    /** The shops of the city (cityId), in data order. */
    static List<Map<String, Object>> cityShops(FingerlifeServer s, String cityId) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : list(s.data, "shops")) {
            if (str(shop, "cityCode").equals(cityId)) {
                found.add(shop);
            }
        }
        return found;
    }

    /** One shop as a list row (QulitycafeteriaList / NearbyShopBean / QualitylifeMore item). */
    static Map<String, Object> row(FingerlifeServer s, Map<String, Object> shop, FingerlifeServer.Request r) {
        double lat = r.getDouble("latitude", 0);
        double lng = r.getDouble("longitude", 0);
        Map<String, Object> item = s.shopItem(shop, r.get("userId"), lat, lng);
        if (lat == 0 && lng == 0) {
            item.put("distance", 0.0);
        }
        item.put("sPrice", num(shop, "startPrice"));
        item.put("grade", String.valueOf(num(shop, "grade")));
        item.put("cityId", str(shop, "cityCode"));
        Map<String, Object> detail = map(map(s.data, "shopDetails"), str(shop, "id"));
        item.put("auditState", detail.isEmpty() ? "0" : str(detail, "auditState"));
        item.put("onlinePay", detail.isEmpty() ? "1" : str(detail, "onlinePay"));
        item.put("assortId", "");
        return item;
    }

    /** One page (pageNum from 1, pageSize) of rows under "key", with totalPage; "200". */
    static Map<String, Object> page(List<Map<String, Object>> rows, FingerlifeServer.Request r, String key) {
        int size = Math.max(1, r.getInt("pageSize", 10));
        int page = Math.max(1, r.getInt("pageNum", 1));
        List<Object> out = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            out.add(rows.get(i));
        }
        Map<String, Object> reply = reply("200");
        reply.put("totalPage", (rows.size() + size - 1) / size);
        reply.put(key, out);
        return reply;
    }

    /** street/cafeteriaList: the city's shops (of every module) of the module (belong) in the category; "200". */
    static Map<String, Object> cafeteriaList(FingerlifeServer s, FingerlifeServer.Request r) {
        Set<String> ids = shopsOfCategory(s, r.get("categoryId"));
        int belong = r.getInt("belong", -1);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : PartTakeout.allShops(s)) {
            if (!str(shop, "cityCode").equals(r.get("cityId"))) {
                continue;
            }
            boolean inModule = belong <= 0 || (int) num(shop, "belong") == belong || ids != null;
            if (inModule && (ids == null || ids.contains(str(shop, "id")))) {
                rows.add(row(s, shop, r));
            }
        }
        return page(rows, r, "cafeteriaList");
    }

    /** homeCategory/nearbyShopList: the city's shops, nearest first; "200". */
    static Map<String, Object> nearbyShopList(FingerlifeServer s, FingerlifeServer.Request r) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : cityShops(s, r.get("cityId"))) {
            rows.add(row(s, shop, r));
        }
        Collections.sort(rows, Comparator.comparingDouble(m -> ((Number) m.get("distance")).doubleValue()));
        return page(rows, r, "cafeteriaList");
    }

    /**
     * homeCategory/grpActInfoList (QualitylifeMore): all items of a home group (groupId) in the
     * city — featured shops, or popular dishes for a dish group; "200", unknown group "201".
     */
    static Map<String, Object> groupList(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> group = null;
        for (Map<String, Object> g : list(s.data, "homeGroups")) {
            if (str(g, "groupId").equals(r.get("groupId"))) {
                group = g;
            }
        }
        if (group == null) {
            return error("201", "分组不存在");
        }
        boolean dishes = "dishes".equals(str(group, "pick"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : cityShops(s, r.get("cityId"))) {
            if (dishes) {
                for (Map<String, Object> dish : list(shop, "dishes")) {
                    if (Boolean.TRUE.equals(dish.get("popular"))) {
                        Map<String, Object> item = row(s, shop, r);
                        item.put("menuId", str(dish, "id"));
                        item.put("menuCategoryId", str(dish, "categoryId"));
                        item.put("menuTitle", str(dish, "title"));
                        item.put("menuImg", str(dish, "img"));
                        item.put("grade", num(shop, "grade"));
                        rows.add(item);
                    }
                }
            } else if ("nearby".equals(str(group, "pick")) || Boolean.TRUE.equals(shop.get("featured"))) {
                Map<String, Object> item = row(s, shop, r);
                item.put("grade", num(shop, "grade"));
                rows.add(item);
            }
        }
        return page(rows, r, "itemList");
    }

    /**
     * zUserOrder/menuList (ShopDeatilBean): the shop page of cafeteriaId — the shop's details (open
     * now, favourite of userId), its coupon sets not yet taken by the user and its menu by
     * category; "200", unknown shop "201".
     */
    static Map<String, Object> menuList(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> shop = s.shopById(r.get("cafeteriaId"));
        if (shop == null) {
            return error("201", "店铺不存在");
        }
        String shopId = str(shop, "id");
        Map<String, Object> detail = map(map(s.data, "shopDetails"), shopId);
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("id", shopId);
        info.put("title", str(shop, "title"));
        info.put("logo", str(shop, "logo"));
        info.put("grade", String.valueOf(num(shop, "grade")));
        info.put("notice", str(detail, "notice"));
        info.put("description", str(detail, "description"));
        info.put("summary", str(detail, "description"));
        info.put("tel", str(shop, "mobile"));
        info.put("belong", String.valueOf((int) num(shop, "belong")));
        info.put("isOpen", FingerlifeServer.isOpen(shop) ? "1" : "0");
        info.put("isCollected", s.isFavourite(r.get("userId"), "0", shopId) ? "1" : "0");
        info.put("auditState", detail.isEmpty() ? "0" : str(detail, "auditState"));
        info.put("onlinePay", detail.isEmpty() ? "1" : str(detail, "onlinePay"));
        info.put("isBook", "0");
        info.put("backgroundType", detail.isEmpty() ? "0" : str(detail, "backgroundType"));
        info.put("backgroundImg", detail.isEmpty() ? str(shop, "largeLogo") : str(detail, "backgroundImg"));
        info.put("backgroundVideo", str(detail, "backgroundVideo"));
        info.put("boxType", detail.isEmpty() ? "0" : str(detail, "boxType"));
        info.put("boxPrice", num(detail, "boxPrice"));
        info.put("sPrice", num(shop, "startPrice"));
        info.put("dPrice", deliveryFee(shop, detail, 0));
        info.put("spend", (int) num(shop, "prepareMinutes"));
        info.put("mapx", num(shop, "longitude"));
        info.put("mapy", num(shop, "latitude"));
        boolean allDay = "00:00".equals(str(shop, "openTime")) && "24:00".equals(str(shop, "closeTime"));
        info.put("btimeType", allDay ? "1" : "0");
        info.put("businessHours", str(shop, "openTime"));
        info.put("businessHoursEnd", str(shop, "closeTime"));
        info.put("businessHours2", "");
        info.put("businessHoursEnd2", "");
        info.put("businessHours3", "");
        info.put("businessHoursEnd3", "");
        info.put("shareTitle", str(shop, "title"));

        Set<String> taken = takenCoupons(s, r.get("userId"));
        List<Object> couponSets = new ArrayList<Object>();
        for (Map<String, Object> c : list(s.data, "shopCoupons")) {
            if (str(c, "shopId").equals(shopId) && !taken.contains(str(c, "id"))) {
                Map<String, Object> set = new LinkedHashMap<String, Object>();
                set.put("couponSetId", str(c, "id"));
                set.put("couponsName", str(c, "name"));
                set.put("facevalue", (int) num(c, "facevalue"));
                set.put("mincharge", (int) num(c, "mincharge"));
                couponSets.add(set);
            }
        }

        Map<String, Object> titles = map(s.data, "menuCategories");
        Map<String, Object> boxes = map(detail, "dishBox");
        Map<String, Map<String, Object>> categories = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> dish : list(shop, "dishes")) {
            String cid = str(dish, "categoryId");
            Map<String, Object> category = categories.get(cid);
            if (category == null) {
                category = new LinkedHashMap<String, Object>();
                category.put("id", cid);
                category.put("pid", "0");
                category.put("title", titles.containsKey(cid) ? str(titles, cid) : "其他");
                category.put("sort", categories.size() + 1);
                category.put("categoryState", "1");
                category.put("menuList", new ArrayList<Object>());
                categories.put(cid, category);
            }
            Map<String, Object> menu = new LinkedHashMap<String, Object>();
            menu.put("id", str(dish, "id"));
            menu.put("categoryId", cid);
            menu.put("title", str(dish, "title"));
            menu.put("imgRoute", str(dish, "img"));
            menu.put("imgRoute2", str(dish, "img"));
            menu.put("price", num(dish, "price"));
            menu.put("yPrice", num(dish, "price"));
            menu.put("boxPrice", num(boxes, str(dish, "id")));
            menu.put("total", 99);
            menu.put("sales", 0);
            menu.put("unit", "份");
            menu.put("isCombo", "0");
            menu.put("isSpecial", "0");
            menu.put("isActDish", 0);
            menu.put("hasSku", "0");
            menu.put("menuSkuList", new ArrayList<Object>());
            menu.put("summary", "");
            menu.put("number", 0);
            @SuppressWarnings("unchecked")
            List<Object> menus = (List<Object>) category.get("menuList");
            menus.add(menu);
        }
        Map<String, Object> reply = reply("200");
        reply.put("boxType", info.get("boxType"));
        reply.put("cafeteriaInfo", info);
        reply.put("couponSetList", couponSets);
        reply.put("menuCategoryList", new ArrayList<Object>(categories.values()));
        return reply;
    }

    /**
     * street/receiveShopCoupon: the user (userId) takes the shop's coupon sets (couponIds, a JSON
     * list); "1600" + couponInfoList of what was taken, not logged in "1601", nothing left "1602".
     */
    static Map<String, Object> receiveShopCoupon(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1601", "请先登录");
        }
        Object ids = Json.parse(r.get("couponIds").isEmpty() ? "[]" : r.get("couponIds"));
        Set<String> taken = takenCoupons(s, str(user, "id"));
        List<Object> got = new ArrayList<Object>();
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                Map<String, Object> c = byId(list(s.data, "shopCoupons"), String.valueOf(id));
                if (c != null && str(c, "shopId").equals(r.get("cafeteriaId")) && taken.add(str(c, "id"))) {
                    Map<String, Object> coupon = new LinkedHashMap<String, Object>();
                    coupon.put("couponName", str(c, "name"));
                    coupon.put("couponsNo", str(c, "id") + "-" + str(user, "id"));
                    coupon.put("facevalue", (int) num(c, "facevalue"));
                    coupon.put("mincharge", (int) num(c, "mincharge"));
                    coupon.put("endTime", "2099-12-31");
                    got.add(coupon);
                }
            }
        }
        if (got.isEmpty()) {
            return error("1602", "优惠券已领完");
        }
        Map<String, Object> reply = reply("1600");
        reply.put("couponInfoList", got);
        return reply;
    }

    /** Farthest delivery from a shop, in metres. */
    static final double DELIVERY_RANGE = 10000;

    /** "满30减5" as {30, 5}, or null. */
    static double[] fullCut(Map<String, Object> shop) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("满(\\d+(?:\\.\\d+)?)减(\\d+(?:\\.\\d+)?)")
                .matcher(str(shop, "fullCut"));
        return m.find() ? new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))} : null;
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /**
     * A shop's delivery fee: its details' dPrice, else (market and brand shops) its own dPrice,
     * free once the goods reach its freeShipping.
     */
    static double deliveryFee(Map<String, Object> shop, Map<String, Object> detail, double goods) {
        if (detail.containsKey("dPrice")) {
            return num(detail, "dPrice");
        }
        double free = num(shop, "freeShipping");
        return free > 0 && goods >= free ? 0 : num(shop, "dPrice");
    }

    /**
     * The bill of one shop's cart (carts: [{menuId, count}]) from the server's prices: dishes,
     * boxes (boxType "1" each dish's box price per piece, "0" one box price a bill), delivery,
     * the shop's full-cut, and whether the address (mapx/mapy) is within reach (receiveFlag 1,
     * 2 = too far, 0 = no address). Null for an unknown shop.
     */
    static Map<String, Object> bill(FingerlifeServer s, String shopId, List<Map<String, Object>> carts,
                                    double mapx, double mapy) {
        Map<String, Object> shop = s.shopById(shopId);
        if (shop == null) {
            return null;
        }
        Map<String, Object> detail = map(map(s.data, "shopDetails"), shopId);
        Map<String, Object> boxes = map(detail, "dishBox");
        double cost = 0;
        double box = 0;
        int count = 0;
        List<Object> menus = new ArrayList<Object>();
        for (Map<String, Object> cart : carts) {
            // carts from a shop page carry menuId/count, those from the cart page shoppedId/number
            Map<String, Object> dish = FingerlifeServer.dishOf(shop, str(cart, "menuId").isEmpty()
                    ? str(cart, "shoppedId") : str(cart, "menuId"));
            int n = (int) (cart.containsKey("count") && num(cart, "count") > 0 ? num(cart, "count") : num(cart, "number"));
            if (dish == null || n <= 0) {
                continue;
            }
            cost += num(dish, "price") * n;
            box += num(boxes, str(dish, "id")) * n;
            count += n;
            Map<String, Object> menu = new LinkedHashMap<String, Object>();
            menu.put("menuId", str(dish, "id"));
            menu.put("title", str(dish, "title"));
            menu.put("menuPrice", num(dish, "price"));
            menu.put("count", n);
            menu.put("isCombo", "0");
            menu.put("total", 99);
            menu.put("boxPrice", num(boxes, str(dish, "id")));
            menu.put("menuImg", str(dish, "img"));
            menu.put("summary", "");
            menus.add(menu);
        }
        if (!"1".equals(str(detail, "boxType"))) {
            box = count > 0 ? num(detail, "boxPrice") : 0;
        }
        double cut = 0;
        List<Object> active = new ArrayList<Object>();
        double[] full = fullCut(shop);
        if (full != null && cost >= full[0]) {
            cut = full[1];
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("subtractId", shopId + "-full");
            info.put("subtractName", str(shop, "fullCut"));
            info.put("fullPrice", full[0]);
            info.put("cutPrice", full[1]);
            info.put("isSpecial", "0");
            active.add(info);
        }
        double dPrice = deliveryFee(shop, detail, cost);
        int receive = mapx == 0 && mapy == 0 ? 0
                : FingerlifeServer.distance(mapy, mapx, num(shop, "latitude"), num(shop, "longitude")) > DELIVERY_RANGE ? 2 : 1;
        Map<String, Object> bill = new LinkedHashMap<String, Object>();
        bill.put("cafeteriaId", shopId);
        bill.put("cafeteriaName", str(shop, "title"));
        bill.put("belong", String.valueOf((int) num(shop, "belong")));
        bill.put("costPrice", money(cost));
        bill.put("sPrice", num(shop, "startPrice"));
        bill.put("boxPrice", money(box));
        bill.put("packPrice", 0.0);
        bill.put("dPrice", dPrice);
        bill.put("originDprice", dPrice);
        bill.put("freeDprice", 0.0);
        bill.put("dpriceDisplay", 1);
        bill.put("price", money(cost + box + dPrice - cut));
        bill.put("menuCount", String.valueOf(count));
        bill.put("receiveFlag", receive);
        bill.put("longitude", num(shop, "longitude"));
        bill.put("latitude", num(shop, "latitude"));
        bill.put("menuList", menus);
        bill.put("activeInfo", active);
        return bill;
    }

    /** The carts of the first shop in a JSON list of ShoppingCarItem ("menuList" / zCafeteriaList). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> listOf(Object json) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (json instanceof List) {
            for (Object o : (List<Object>) json) {
                if (o instanceof Map) {
                    out.add((Map<String, Object>) o);
                }
            }
        }
        return out;
    }

    /**
     * theOrder/orderCalculate: the bill of the cart (menuList: the shop's ShoppingCarItem with its
     * carts) for the user and address, with the user's coupons that the bill reaches; "1500",
     * below the shop's start price or nothing to order "1501".
     */
    static Map<String, Object> orderCalculate(FingerlifeServer s, FingerlifeServer.Request r) {
        List<Map<String, Object>> items = listOf(Json.parse(r.get("menuList").isEmpty() ? "[]" : r.get("menuList")));
        if (items.isEmpty()) {
            return error("1501", "购物车是空的");
        }
        Map<String, Object> item = items.get(0);
        Map<String, Object> bill = bill(s, str(item, "cafeteriaId"), listOf(item.get("carts")),
                r.getDouble("mapx", 0), r.getDouble("mapy", 0));
        if (bill == null || "0".equals(str(bill, "menuCount"))) {
            return error("1501", "店铺或菜品不存在");
        }
        if (num(bill, "costPrice") < num(bill, "sPrice")) {
            return error("1501", "未达到起送价");
        }
        Map<String, Object> reply = reply("1500");
        reply.putAll(bill);
        List<Object> usable = new ArrayList<Object>();
        Map<String, Object> user = s.userById(r.get("userId"));
        for (String id : stringList(user, "coupons")) {
            Map<String, Object> c = byId(list(s.data, "coupons"), id);
            String shopId = str(c, "shopId");
            if (c != null && (shopId.isEmpty() || shopId.equals(str(bill, "cafeteriaId")))
                    && num(bill, "costPrice") >= num(c, "fullMoney")) {
                Map<String, Object> coupon = new LinkedHashMap<String, Object>();
                coupon.put("couponsId", id);
                coupon.put("couponsNo", id);
                coupon.put("couponsName", str(c, "title"));
                coupon.put("facevalue", num(c, "money"));
                coupon.put("mincharge", (int) num(c, "fullMoney"));
                coupon.put("endTime", str(c, "endDate"));
                coupon.put("belong", str(bill, "belong"));
                coupon.put("type", shopId.isEmpty() ? 0 : 1);
                coupon.put("status", 0);
                coupon.put("isOverLay", 0);
                usable.add(coupon);
            }
        }
        reply.put("couponsAvailable", usable);
        reply.put("maxCouponsPrice", num(bill, "costPrice"));
        reply.put("isVip", 0);
        reply.put("vipFreeDprice", 0.0);
        reply.put("peopleNumList", java.util.Arrays.asList("1", "2", "3", "4"));
        return reply;
    }

    /**
     * theOrder/createOrder: an order of the entity's shops (zCafeteriaList, each with menuList)
     * for entity.userId at the address; unpaid (audit 0) for online pay, else submitted (1).
     * "1500" + orderId; not logged in, empty, too far or below the start price "1501".
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> createOrder(FingerlifeServer s, FingerlifeServer.Request r) {
        Object parsed = Json.parse(r.get("entity").isEmpty() ? "{}" : r.get("entity"));
        Map<String, Object> entity = parsed instanceof Map ? (Map<String, Object>) parsed : new LinkedHashMap<String, Object>();
        Map<String, Object> user = s.userById(str(entity, "userId"));
        if (user == null) {
            return error("1501", "请先登录");
        }
        List<Map<String, Object>> shops = listOf(entity.get("zCafeteriaList"));
        if (shops.isEmpty()) {
            return error("1501", "购物车是空的");
        }
        Map<String, Object> first = shops.get(0);
        Map<String, Object> bill = bill(s, str(first, "cafeteriaId"), listOf(first.get("menuList")),
                num(entity, "mapx"), num(entity, "mapy"));
        if (bill == null || "0".equals(str(bill, "menuCount"))) {
            return error("1501", "店铺或菜品不存在");
        }
        if (num(bill, "costPrice") < num(bill, "sPrice")) {
            return error("1501", "未达到起送价");
        }
        if ((int) num(bill, "receiveFlag") == 2) {
            return error("1501", "超出配送距离");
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
        for (Map<String, Object> m : listOf(bill.get("menuList"))) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("dishId", str(m, "menuId"));
            item.put("count", (int) num(m, "count"));
            items.add(item);
        }
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("id", String.valueOf(next));
        order.put("ordernum", "FL" + FingerlifeServer.now().replaceAll("[^0-9]", "") + next);
        order.put("userId", str(user, "id"));
        order.put("shopId", str(bill, "cafeteriaId"));
        order.put("belong", (int) num(s.shopById(str(bill, "cafeteriaId")), "belong"));
        String online = str(entity, "orderType");
        order.put("audit", "1".equals(online) ? "0" : "1");
        order.put("orderType", online);
        order.put("deliveryType", "1");
        order.put("createTime", FingerlifeServer.now());
        order.put("isComment", "0");
        order.put("cdStatus", "0");
        order.put("isBook", 0);
        order.put("remark", str(first, "remark"));
        order.put("addressId", "");
        order.put("userName", str(entity, "userName"));
        order.put("mobile", str(entity, "mobile"));
        order.put("address", str(entity, "address"));
        order.put("invoice", entity.get("info"));
        order.put("price", bill.get("price"));
        order.put("dPrice", bill.get("dPrice"));
        order.put("boxPrice", bill.get("boxPrice"));
        order.put("items", items);
        s.orders.add(order);
        Map<String, Object> reply = reply("1500");
        reply.put("orderId", str(order, "id"));
        reply.put("price", bill.get("price"));
        return reply;
    }

    /** The shop (of any module) whose menu has the dish, or null. */
    static Map<String, Object> shopOfDish(FingerlifeServer s, String dishId) {
        for (Map<String, Object> shop : PartTakeout.allShops(s)) {
            if (FingerlifeServer.dishOf(shop, dishId) != null) {
                return shop;
            }
        }
        return null;
    }

    /** zShoppingcart/3207: the user's cart lines of the dish menuId (shoppedId, number, bowlNo "0"); "3200". */
    static Map<String, Object> dishCart(FingerlifeServer s, FingerlifeServer.Request r) {
        if (s.userById(r.get("userId")) == null) {
            return error("3201", "请先登录");
        }
        Map<String, Object> shop = shopOfDish(s, r.get("menuId"));
        List<Object> rows = new ArrayList<Object>();
        List<Map<String, Object>> lines = shop == null ? null : cartOf(s, r.get("userId")).get(str(shop, "id"));
        for (Map<String, Object> line : lines == null ? new ArrayList<Map<String, Object>>() : lines) {
            if (str(line, "shoppedId").equals(r.get("menuId"))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", str(shop, "id") + "-" + str(line, "shoppedId"));
                row.put("shoppedId", str(line, "shoppedId"));
                row.put("isCombo", "0");
                row.put("number", (int) num(line, "number"));
                row.put("bowlNo", "0");
                rows.add(row);
            }
        }
        Map<String, Object> reply = reply("3200");
        reply.put("menuList", rows);
        return reply;
    }

    /**
     * zUserOrder/3108: sets the user's cart lines of one dish (shoppedId) at cafeteriaId to the
     * menuList sent (none sent: the dish leaves the cart), the shop's other lines kept. "3100";
     * not logged in or a dish not of the shop "3101".
     */
    static Map<String, Object> saveDishCart(FingerlifeServer s, FingerlifeServer.Request r) {
        if (s.userById(r.get("userId")) == null) {
            return error("3101", "请先登录");
        }
        Map<String, Object> shop = s.shopById(r.get("cafeteriaId"));
        if (shop == null || FingerlifeServer.dishOf(shop, r.get("shoppedId")) == null) {
            return error("3101", "菜品不存在");
        }
        Map<String, List<Map<String, Object>>> cart = cartOf(s, r.get("userId"));
        List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> line : cart.getOrDefault(r.get("cafeteriaId"), new ArrayList<Map<String, Object>>())) {
            if (!str(line, "shoppedId").equals(r.get("shoppedId"))) {
                kept.add(line);
            }
        }
        kept.addAll(lines(shop, PartTakeout.maps(r.get("menuList"))));
        if (kept.isEmpty()) {
            cart.remove(r.get("cafeteriaId"));
        } else {
            cart.put(r.get("cafeteriaId"), kept);
        }
        return reply("3100");
    }

    /** The high-grade shops (belong 2) of every city. */
    static List<Map<String, Object>> highShops(FingerlifeServer s) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : PartTakeout.allShops(s)) {
            if ((int) num(shop, "belong") == 2) {
                found.add(shop);
            }
        }
        return found;
    }

    /**
     * zHomePage/3003: the search page — the keywords of data-high.json "highSearchKeywords", the
     * high-grade dishes and shops that sold most (from the orders kept), most first; "3000".
     */
    static Map<String, Object> hotSearch(FingerlifeServer s) {
        List<Object> keywords = new ArrayList<Object>();
        for (String k : stringList(s.data, "highSearchKeywords")) {
            Map<String, Object> keyword = new LinkedHashMap<String, Object>();
            keyword.put("keyword", k);
            keywords.add(keyword);
        }
        List<Map<String, Object>> shops = highShops(s);
        shops.sort((a, b) -> PartTakeout.soldCount(s, str(b, "id")) - PartTakeout.soldCount(s, str(a, "id")));
        List<Object> partners = new ArrayList<Object>();
        List<Map<String, Object>> dishes = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : shops) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", str(shop, "id"));
            row.put("logo", str(shop, "logo"));
            row.put("num", PartTakeout.soldCount(s, str(shop, "id")));
            row.put("isPay", 1);
            row.put("salename", str(shop, "title"));
            row.put("grade", (int) Math.round(num(shop, "grade")));
            row.put("isCompensate", 0);
            row.put("isBook", 0);
            row.put("isOpen", FingerlifeServer.isOpen(shop) ? 1 : 0);
            row.put("spend", String.valueOf((int) num(shop, "prepareMinutes")));
            row.put("sPrice", num(shop, "startPrice"));
            partners.add(row);
            for (Map<String, Object> dish : list(shop, "dishes")) {
                Map<String, Object> food = new LinkedHashMap<String, Object>();
                food.put("cafeteriaId", str(shop, "id"));
                food.put("menuId", str(dish, "id"));
                food.put("imgRoute", str(dish, "img"));
                food.put("price", String.valueOf(num(dish, "price")));
                food.put("salename", str(shop, "title"));
                food.put("title", str(dish, "title"));
                food.put("sales", PartTakeout.dishSold(s, str(dish, "id")));
                food.put("isBook", 0);
                food.put("isCombo", "0");
                food.put("isOpen", FingerlifeServer.isOpen(shop) ? 1 : 0);
                dishes.add(food);
            }
        }
        dishes.sort((a, b) -> (int) num(b, "sales") - (int) num(a, "sales"));
        Map<String, Object> reply = reply("3000");
        reply.put("dictKeyword", keywords);
        reply.put("partnerHotList", partners);
        reply.put("hotList", new ArrayList<Object>(dishes.subList(0, Math.min(6, dishes.size()))));
        return reply;
    }

    /**
     * zHomePage/3004: searches the high-grade shops (seekType "ct", by name or a dish's name) or
     * their dishes ("ms", by name) for content, the nearest shop first from longitude/latitude
     * (order "2" best graded first, "3" lowest start price first); 0-based startPage of pageSize.
     * "3000" with seek and totalPage.
     */
    static Map<String, Object> search(FingerlifeServer s, FingerlifeServer.Request r) {
        String content = r.get("content").trim();
        double lat = r.getDouble("latitude", 0);
        double lng = r.getDouble("longitude", 0);
        List<Map<String, Object>> shops = highShops(s);
        Comparator<Map<String, Object>> near = Comparator.comparingDouble(
                shop -> FingerlifeServer.distance(lat, lng, num(shop, "latitude"), num(shop, "longitude")));
        if (r.get("order").equals("2")) {
            shops.sort((a, b) -> Double.compare(num(b, "grade"), num(a, "grade")));
        } else if (r.get("order").equals("3")) {
            shops.sort(Comparator.comparingDouble(shop -> num(shop, "startPrice")));
        } else {
            shops.sort(near);
        }
        boolean dishes = "ms".equals(r.get("seekType"));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : shops) {
            boolean shopHit = str(shop, "title").contains(content);
            for (Map<String, Object> dish : list(shop, "dishes")) {
                if (str(dish, "title").contains(content)) {
                    if (dishes) {
                        Map<String, Object> row = new LinkedHashMap<String, Object>();
                        row.put("id", str(dish, "id"));
                        row.put("cafeteriaId", str(shop, "id"));
                        row.put("imgRoute", str(dish, "img"));
                        row.put("title", str(dish, "title"));
                        row.put("price", String.valueOf(num(dish, "price")));
                        row.put("sales", String.valueOf(PartTakeout.dishSold(s, str(dish, "id"))));
                        row.put("isSpecial", "0");
                        row.put("isCombo", "0");
                        row.put("isOpen", FingerlifeServer.isOpen(shop) ? "1" : "0");
                        row.put("isBook", "0");
                        found.add(row);
                    }
                    shopHit = true;
                }
            }
            if (!dishes && shopHit) {
                Map<String, Object> row = PartTakeout.shopRow(s, shop, lat, lng);
                row.put("isOpenArrival", "0");
                row.put("deliveryName", "商家配送");
                found.add(row);
            }
        }
        int size = Math.max(1, r.getInt("pageSize", 10));
        int page = Math.max(0, r.getInt("startPage", 0));
        List<Object> rows = new ArrayList<Object>();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            rows.add(found.get(i));
        }
        Map<String, Object> reply = reply("3000");
        reply.put("seek", rows);
        reply.put("totalPage", (found.size() + size - 1) / size);
        reply.put("isPlayVedio", 0);
        return reply;
    }

    /** zHomePage/3005: the filters of the search results (sort orders, delivery ways, discounts, cities); "3000". */
    static Map<String, Object> searchFilters(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> reply = PartTakeout.filters(s, r);
        reply.put("result", "3000");
        List<Object> ways = new ArrayList<Object>();
        for (Map<String, Object> w : list(s.data, "highDeliveryWays")) {
            ways.add(PartTakeout.pick(w, "id", "name"));
        }
        reply.put("dictDelivery", ways);
        return reply;
    }

    /** A shop's comments, newest first: those of data-high.json "shopComments" and of its orders. */
    static List<Map<String, Object>> shopComments(FingerlifeServer s, String shopId) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> order : s.orders) {
            Map<String, Object> c = map(order, "comment");
            if (str(order, "shopId").equals(shopId) && !c.isEmpty()) {
                Map<String, Object> user = s.userById(str(order, "userId"));
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("commentId", "o" + str(order, "id"));
                row.put("nickname", str(user, "nickname"));
                row.put("starNum", num(c, "starNum"));
                row.put("content", str(c, "content"));
                row.put("createTime", str(c, "createTime"));
                row.put("answers", new ArrayList<Object>());
                all.add(row);
            }
        }
        for (Map<String, Object> c : list(s.data, "shopComments")) {
            if (str(c, "shopId").equals(shopId)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(c);
                row.remove("shopId");
                all.add(row);
            }
        }
        all.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        for (Map<String, Object> c : all) {
            c.put("Time", str(c, "createTime").length() >= 10 ? str(c, "createTime").substring(0, 10) : "");
        }
        return all;
    }

    /** Comment rank: 1 good (4-5 stars), 2 middle (3), 3 bad (below 3). */
    static int rank(Map<String, Object> comment) {
        double stars = num(comment, "starNum");
        return stars >= 4 ? 1 : stars >= 3 ? 2 : 3;
    }

    /**
     * userOrder/1703: the comments of cafeteriaId of the rank asked (0 all), 0-based currentPage
     * of pageNum, with the count of each rank (classNum qb/hp/zp/cp); "1700".
     */
    static Map<String, Object> comments(FingerlifeServer s, FingerlifeServer.Request r) {
        List<Map<String, Object>> all = shopComments(s, r.get("cafeteriaId"));
        int[] counts = new int[4];
        List<Map<String, Object>> ranked = new ArrayList<Map<String, Object>>();
        int want = r.getInt("rank", 0);
        for (Map<String, Object> c : all) {
            counts[rank(c)]++;
            if (want == 0 || rank(c) == want) {
                ranked.add(c);
            }
        }
        int size = Math.max(1, r.getInt("pageNum", 10));
        int page = Math.max(0, r.getInt("currentPage", 0));
        List<Object> rows = new ArrayList<Object>();
        for (int i = page * size; i < Math.min(ranked.size(), (page + 1) * size); i++) {
            rows.add(ranked.get(i));
        }
        Map<String, Object> classNum = new LinkedHashMap<String, Object>();
        classNum.put("qb", all.size());
        classNum.put("hp", counts[1]);
        classNum.put("zp", counts[2]);
        classNum.put("cp", counts[3]);
        Map<String, Object> reply = reply("1700");
        reply.put("classNum", classNum);
        reply.put("totalPage", (ranked.size() + size - 1) / size);
        reply.put("comments", rows);
        return reply;
    }

    /**
     * zUserOrder/3102: the shop page of cafeteriaId — hours, start price, address, phone,
     * introduction, licences, pictures, whether userId keeps it as a favourite and its latest
     * three comments; "3100", unknown shop "3101".
     */
    static Map<String, Object> shopDetail(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> shop = s.shopById(r.get("cafeteriaId"));
        if (shop == null) {
            return error("3101", "店铺不存在");
        }
        Map<String, Object> detail = map(map(s.data, "shopDetails"), str(shop, "id"));
        Map<String, Object> reply = reply("3100");
        reply.put("hallName", str(shop, "title"));
        reply.put("hallIntroduce", str(detail, "description"));
        reply.put("serviceTime", String.valueOf((int) num(shop, "prepareMinutes")));
        reply.put("canSendPrice", num(shop, "startPrice"));
        reply.put("firstBusinesshours", str(shop, "openTime") + "-" + str(shop, "closeTime"));
        reply.put("secondBusinesshours", "");
        reply.put("address", str(detail, "address"));
        reply.put("mobile", str(shop, "mobile"));
        reply.put("deliveryName", "商家配送");
        reply.put("collectType", s.isFavourite(r.get("userId"), "0", str(shop, "id")) ? "1" : "0");
        reply.put("isOpenArrival", "0");
        reply.put("passed", FingerlifeServer.isOpen(shop) ? 0 : 1);
        reply.put("tip", FingerlifeServer.isOpen(shop) ? "" : "商家休息中");
        List<Object> certificates = new ArrayList<Object>();
        if (!map(detail, "certificate").isEmpty()) {
            certificates.add(map(detail, "certificate"));
        }
        reply.put("certificate", certificates);
        List<Object> logos = new ArrayList<Object>();
        Map<String, Object> logo = new LinkedHashMap<String, Object>();
        logo.put("icon", str(shop, "largeLogo"));
        logos.add(logo);
        reply.put("logo", logos);
        List<Map<String, Object>> all = shopComments(s, str(shop, "id"));
        reply.put("comments", new ArrayList<Object>(all.subList(0, Math.min(3, all.size()))));
        return reply;
    }

    /**
     * homeCategory/202 (standard dining): the city's (cityId) shops of the dining modules
     * (takeout 1, high-grade 2), nearest first from mapx/mapy; "200" with indexCafeList.
     */
    static Map<String, Object> foodFrameShops(FingerlifeServer s, FingerlifeServer.Request r) {
        double lat = r.getDouble("mapy", 0);
        double lng = r.getDouble("mapx", 0);
        List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : PartTakeout.allShops(s)) {
            int belong = (int) num(shop, "belong");
            if (str(shop, "cityCode").equals(r.get("cityId")) && (belong == 1 || belong == 2)) {
                shops.add(shop);
            }
        }
        shops.sort(Comparator.comparingDouble(
                shop -> FingerlifeServer.distance(lat, lng, num(shop, "latitude"), num(shop, "longitude"))));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> shop : shops) {
            Map<String, Object> row = PartTakeout.shopRow(s, shop, lat, lng);
            row.put("belong", (int) num(shop, "belong"));
            row.put("cityId", str(shop, "cityCode"));
            row.put("sPrice", num(shop, "startPrice"));
            row.put("overDistance", String.valueOf(row.get("overDistance")));
            row.put("mapx", num(shop, "longitude"));
            row.put("mapy", num(shop, "latitude"));
            row.put("deliveryName", "商家配送");
            rows.add(row);
        }
        Map<String, Object> reply = reply("200");
        reply.put("indexCafeList", rows);
        reply.put("isPlayVideo", 0);
        return reply;
    }

    /** homeCategory/203: the dining modules' icons of the home categories (categoryName, belong, appImgSmall); "200". */
    static Map<String, Object> foodFrameHead(FingerlifeServer s) {
        List<Object> rows = new ArrayList<Object>();
        Set<String> seen = new HashSet<String>();
        for (Map<String, Object> c : list(s.data, "homeCategories")) {
            if (("1".equals(str(c, "belong")) || "2".equals(str(c, "belong"))) && seen.add(str(c, "belong"))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("belong", str(c, "belong"));
                row.put("categoryName", str(c, "categoryName"));
                row.put("appImgSmall", str(c, "appUrl"));
                rows.add(row);
            }
        }
        Map<String, Object> reply = reply("200");
        reply.put("homeCategoryList", rows);
        reply.put("activityList", new ArrayList<Object>());
        return reply;
    }
}
