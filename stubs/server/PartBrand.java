/* Part of the server stand-in: the brand stores (belong 17). Their list, filters and menu are
 * street/1601, street/1602 and userOrder/1701 (PartTakeout, by category; shops in data-brand.json
 * "brandShops"). Here: the bill of a cart (theOrder/1502), placing the order (theOrder/1503) and
 * a goods detail (zUserOrder/3106, its pictures 3107). Orders are kept with the server's others,
 * so payment (api/userPay/1401..), status (theOrder/1505) and order actions work as for takeout.
 * A brand shop ships within brandDeliveryRadius for its "dPrice", free from "freeShipping" on.
 * The users' earlier brand orders are data-brand.json "brandOrders".
 */
package server;

import static server.FingerlifeServer.byId;
import static server.FingerlifeServer.error;
import static server.FingerlifeServer.isOpen;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PartBrand {

    private PartBrand() {
    }

    public static void register(FingerlifeServer s) {
        for (Map<String, Object> o : list(s.data, "brandOrders")) {
            s.orders.add(new LinkedHashMap<String, Object>(o));
        }
        s.route("theOrder/1502", r -> bill(s, r));
        s.route("theOrder/1503", r -> submit(s, r));
        s.route("zUserOrder/3106", r -> goods(s, r));
        s.route("zUserOrder/3107", r -> goodsPictures(s, r));
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /**
     * theOrder/1502: the bill of menuList (menuId, count) at cafeteriaId for userId: the goods,
     * shipping (dPrice, free once the goods reach the shop's freeShipping; beyond
     * brandDeliveryRadius of "distance" receiveFlag 2), less the shop's full reduction, less one
     * coupon of the user that the goods reach: couponsId "" takes the largest, "0" none, else that
     * one. "1500"; unknown shop or goods "1501", under the minimum order "1502".
     */
    static Map<String, Object> bill(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> shop = PartTakeout.shop(s, r.get("cafeteriaId"));
        if (shop == null) {
            return error("1501", "商家不存在");
        }
        double goods = 0;
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> item : PartTakeout.maps(r.get("menuList"))) {
            Map<String, Object> dish = byId(list(shop, "dishes"), str(item, "menuId"));
            if (dish == null) {
                return error("1501", "商品已下架");
            }
            int n = (int) num(item, "count");
            goods += num(dish, "price") * n;
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("menuId", str(dish, "id"));
            row.put("title", str(dish, "title"));
            row.put("menuPrice", num(dish, "price"));
            row.put("count", n);
            row.put("isCombo", "0");
            row.put("total", PartTakeout.stock(s, str(dish, "id")));
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return error("1501", "请选择商品");
        }
        if (goods < num(shop, "startPrice")) {
            return error("1502", "未达到起送金额" + str(shop, "startPrice") + "元");
        }
        double origin = num(shop, "dPrice");
        double free = num(shop, "freeShipping");
        boolean freeShip = free > 0 && goods >= free;
        double delivery = freeShip ? 0 : origin;
        int receiveFlag = r.getDouble("distance", 0) > num(s.data, "brandDeliveryRadius") ? 2 : 1;
        double price = goods + delivery;
        List<Object> active = new ArrayList<Object>();
        double[] cut = PartTakeout.fullCut(shop);
        if (cut != null && goods >= cut[0]) {
            price -= cut[1];
            Map<String, Object> fav = new LinkedHashMap<String, Object>();
            fav.put("subtractId", "full-" + str(shop, "id"));
            fav.put("subtractName", str(shop, "fullCut"));
            fav.put("logo", "upload/fav/jian.png");
            fav.put("cutPrice", cut[1]);
            fav.put("fullPrice", cut[0]);
            active.add(fav);
        }
        List<Object> usable = new ArrayList<Object>();
        Map<String, Object> chosen = null;
        String wanted = r.get("couponsId");
        for (String id : FingerlifeServer.stringList(s.userById(r.get("userId")), "coupons")) {
            Map<String, Object> c = byId(list(s.data, "coupons"), id);
            if (c == null || !(str(c, "shopId").isEmpty() || str(c, "shopId").equals(str(shop, "id")))
                    || goods < num(c, "fullMoney")) {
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
            coupon.put("belong", str(shop, "belong"));
            usable.add(coupon);
            boolean pick = wanted.isEmpty() ? chosen == null || num(c, "money") > num(chosen, "facevalue") : wanted.equals(id);
            if (pick) {
                chosen = coupon;
            }
        }
        if (chosen != null) {
            price -= num(chosen, "facevalue");
        }
        Map<String, Object> reply = reply("1500");
        reply.put("price", money(Math.max(0, price)));
        reply.put("costPrice", money(goods + origin));
        reply.put("sPrice", num(shop, "startPrice"));
        reply.put("boxPrice", 0);
        reply.put("packPrice", 0);
        reply.put("dPrice", delivery);
        reply.put("deliveryDiscount", freeShip ? "满" + (int) free + "包邮" : "");
        reply.put("receiveFlag", receiveFlag);
        reply.put("isVip", 0);
        reply.put("vipFreeDprice", 0.0);
        reply.put("mapx", num(shop, "longitude"));
        reply.put("mapy", num(shop, "latitude"));
        reply.put("menuList", rows);
        reply.put("activeInfo", active);
        reply.put("couponsAvailable", usable);
        reply.put("coupon", chosen == null ? new LinkedHashMap<String, Object>() : chosen);
        List<Object> times = new ArrayList<Object>();
        Map<String, Object> now = new LinkedHashMap<String, Object>();
        now.put("requireTime", "尽快发货");
        times.add(now);
        reply.put("dictBtimeList", times);
        return reply;
    }

    /**
     * theOrder/1503: places the order of userId at cafeteriaId, billed again by theOrder/1502
     * (menuList, distance, couponsId); online pay (deliveryType "1") waits for payment (audit 0),
     * else it goes to the shop (audit 1). The coupon used leaves the user. "1500" + orderId; not
     * logged in, no address, a closed shop, out of range or a bill error "1501"/"1502".
     */
    static Map<String, Object> submit(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1501", "请先登录");
        }
        Map<String, Object> shop = PartTakeout.shop(s, r.get("cafeteriaId"));
        if (shop == null) {
            return error("1501", "商家不存在");
        }
        if (!isOpen(shop)) {
            return error("1501", "商家休息中，暂不接单");
        }
        if (r.get("address").isEmpty() || r.get("mobile").isEmpty() || r.get("userName").isEmpty()) {
            return error("1501", "请填写收货地址");
        }
        Map<String, Object> bill = bill(s, r);
        if (!"1500".equals(str(bill, "result"))) {
            return bill;
        }
        if ((int) num(bill, "receiveFlag") == 2) {
            return error("1501", "很遗憾超出配送距离~");
        }
        List<Object> items = new ArrayList<Object>();
        for (Map<String, Object> m : list(bill, "menuList")) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("dishId", str(m, "menuId"));
            item.put("count", (int) num(m, "count"));
            items.add(item);
        }
        boolean online = "1".equals(r.get("deliveryType"));
        Map<String, Object> order = newOrder(s, user, shop, online);
        order.put("remark", r.get("remark"));
        order.put("userName", r.get("userName"));
        order.put("mobile", r.get("mobile"));
        order.put("address", r.get("address") + r.get("street"));
        order.put("requireTime", r.get("deliveryTime"));
        for (String key : new String[] {"price", "costPrice", "boxPrice", "dPrice", "packPrice", "activeInfo"}) {
            order.put(key, bill.get(key));
        }
        Map<String, Object> coupon = FingerlifeServer.map(bill, "coupon");
        List<Object> used = new ArrayList<Object>();
        if (!str(coupon, "couponsId").isEmpty()) {
            used.add(coupon);
            List<String> left = FingerlifeServer.stringList(user, "coupons");
            left.remove(str(coupon, "couponsId"));
            user.put("coupons", new ArrayList<Object>(left));
        }
        order.put("couponsList", used);
        order.put("items", items);
        s.orders.add(order);
        Map<String, Object> reply = reply("1500");
        reply.put("orderId", str(order, "id"));
        return reply;
    }

    /** A new order of the user at the shop (next free id, belong of the shop), not yet kept. */
    static Map<String, Object> newOrder(FingerlifeServer s, Map<String, Object> user, Map<String, Object> shop, boolean online) {
        int next = 9001;
        for (Map<String, Object> o : s.orders) {
            try {
                next = Math.max(next, Integer.parseInt(str(o, "id")) + 1);
            } catch (NumberFormatException e) {
                // ids that are not numbers do not take part
            }
        }
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("id", String.valueOf(next));
        order.put("ordernum", "FL" + FingerlifeServer.now().replaceAll("[^0-9]", "") + next);
        order.put("userId", str(user, "id"));
        order.put("shopId", str(shop, "id"));
        order.put("belong", (int) num(shop, "belong"));
        order.put("audit", online ? "0" : "1");
        order.put("orderType", online ? "1" : "0");
        order.put("deliveryType", "1");
        order.put("createTime", FingerlifeServer.now());
        order.put("isComment", "0");
        order.put("cdStatus", "0");
        order.put("isBook", 0);
        order.put("addressId", "");
        return order;
    }

    /** The dish of any shop and the shop that sells it: {shop, dish}, or null. */
    static Map<String, Object>[] dishAndShop(FingerlifeServer s, String dishId) {
        for (Map<String, Object> shop : PartTakeout.allShops(s)) {
            Map<String, Object> dish = byId(list(shop, "dishes"), dishId);
            if (dish != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object>[] found = new Map[] {shop, dish};
                return found;
            }
        }
        return null;
    }

    static List<Object> icons(Map<String, Object> dish) {
        List<Object> icons = new ArrayList<Object>();
        for (String path : FingerlifeServer.stringList(dish, "images")) {
            Map<String, Object> icon = new LinkedHashMap<String, Object>();
            icon.put("icon", path);
            icon.put("sort", String.valueOf(icons.size() + 1));
            icons.add(icon);
        }
        return icons;
    }

    /**
     * zUserOrder/3106 (also a high-grade dish's detail): the detail of goods "id": title, price,
     * sales, stock, pictures, shipping and whether userId keeps it as a favourite (collectType). "3100"; unknown goods "3101".
     */
    static Map<String, Object> goods(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object>[] found = dishAndShop(s, r.get("id"));
        if (found == null) {
            return error("3101", "商品已下架");
        }
        Map<String, Object> shop = found[0];
        Map<String, Object> dish = found[1];
        Map<String, Object> reply = reply("3100");
        reply.put("title", str(dish, "title"));
        reply.put("price", String.valueOf(num(dish, "price")));
        reply.put("yPrice", "");
        reply.put("sales", PartTakeout.dishSold(s, str(dish, "id")));
        reply.put("total", PartTakeout.stock(s, str(dish, "id")));
        reply.put("imgRoute", str(dish, "img"));
        reply.put("details", str(dish, "summary"));
        reply.put("collectType", s.isFavourite(r.get("userId"), "1", str(dish, "id")) ? "1" : "0");
        reply.put("cateBowl", new ArrayList<Object>());
        reply.put("imgLogo", icons(dish));
        reply.put("logo", icons(dish));
        double free = num(shop, "freeShipping");
        // a high-grade dish (belong 2) is delivered by its shop
        reply.put("deliveryName", "2".equals(r.get("belong")) ? "商家配送" : str(s.data, "brandDeliveryName") + " 运费"
                + num(shop, "dPrice") + "元" + (free > 0 ? "，满" + (int) free + "包邮" : ""));
        Map<String, Object> wap = new LinkedHashMap<String, Object>();
        wap.put("logo", str(dish, "img"));
        wap.put("url", "");
        wap.put("isShow", 0);
        reply.put("wap", wap);
        return reply;
    }

    /** zUserOrder/3107: the pictures of goods "id" (logo: icon, sort). "3100"; unknown "3101". */
    static Map<String, Object> goodsPictures(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object>[] found = dishAndShop(s, r.get("id"));
        if (found == null) {
            return error("3101", "商品已下架");
        }
        Map<String, Object> reply = reply("3100");
        reply.put("logo", icons(found[1]));
        return reply;
    }
}
