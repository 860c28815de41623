/* Part of the server stand-in: the breakfast module (belong 7). Its shop list and filters are
 * street/1602 and 1601 (PartTakeout, by category); street/1603 gives the combos of the coming week
 * from the breakfast shops that deliver to the point. Shops in data-breakfast.json "breakfastShops",
 * each dish with the weekdays (1 Monday .. 7 Sunday) it is served on. zcTheOrder/4411 bills a cart
 * (one order per shop and day), zcTheOrder/4433 places those orders. A day's breakfast is
 * delivered in the shop's "bookTimes" slots; a slot can be booked until breakfastLeadMinutes
 * before it starts.
 */
package server;

import static server.FingerlifeServer.distance;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PartBreakfast {

    private PartBreakfast() {
    }

    public static void register(FingerlifeServer s) {
        s.route("street/1603", r -> combos(s, r));
        s.route("zcTheOrder/4411", r -> compute(s, r));
        s.route("zcTheOrder/4433", r -> generate(s, r));
    }

    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * street/1603: the next seven days from today (comboList: id, weekday, date, week), each with
     * the combos served that day by the breakfast shops within breakfastRadius of mapy/mapx; "1600".
     */
    static Map<String, Object> combos(FingerlifeServer s, FingerlifeServer.Request r) {
        double lat = r.getDouble("mapy", 0);
        double lng = r.getDouble("mapx", 0);
        double radius = num(s.data, "breakfastRadius");
        List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> shop : list(s.data, "breakfastShops")) {
            if (distance(lat, lng, num(shop, "latitude"), num(shop, "longitude")) <= radius) {
                near.add(shop);
            }
        }
        Calendar day = Calendar.getInstance();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<Object> days = new ArrayList<Object>();
        for (int i = 0; i < 7; i++) {
            int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            List<Object> menus = new ArrayList<Object>();
            for (Map<String, Object> shop : near) {
                for (Map<String, Object> dish : list(shop, "dishes")) {
                    Object served = dish.get("days");
                    if (served instanceof List && ((List<?>) served).contains((long) weekday)) {
                        Map<String, Object> menu = new LinkedHashMap<String, Object>();
                        menu.put("id", str(dish, "id"));
                        menu.put("title", str(dish, "title"));
                        menu.put("price", num(dish, "price"));
                        menu.put("sales", PartTakeout.dishSold(s, str(dish, "id")));
                        menu.put("imgRoute", str(dish, "img"));
                        menu.put("summary", str(dish, "summary"));
                        menu.put("isSpecial", "0");
                        menu.put("isCombo", "1");
                        menu.put("cafeteriaId", str(shop, "id"));
                        menu.put("mapx", num(shop, "longitude"));
                        menu.put("mapy", num(shop, "latitude"));
                        menu.put("total", PartTakeout.stock(s, str(dish, "id")));
                        menus.add(menu);
                    }
                }
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", String.valueOf(i + 1));
            row.put("weekday", WEEK[weekday - 1]);
            row.put("date", date.format(day.getTime()));
            row.put("week", String.valueOf(weekday));
            row.put("menuList", menus);
            days.add(row);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> reply = reply("1600");
        reply.put("comboList", days);
        reply.put("adinfolist", new ArrayList<Object>());
        Map<String, Object> adDisplay = new LinkedHashMap<String, Object>();
        adDisplay.put("value", 0);
        reply.put("adDisplay", adDisplay);
        return reply;
    }

    /** The slots of the shop still bookable for delivery on date (yyyy-MM-dd); none for a past day. */
    static List<String> slots(FingerlifeServer s, Map<String, Object> shop, String date) {
        List<String> open = new ArrayList<String>();
        Calendar now = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime());
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int lead = (int) num(s.data, "breakfastLeadMinutes");
        for (String slot : FingerlifeServer.stringList(shop, "bookTimes")) {
            int starts = FingerlifeServer.minutes(slot.split("-")[0]);
            if (date.compareTo(today) > 0 || (date.equals(today) && starts - lead >= minute)) {
                open.add(slot);
            }
        }
        return open;
    }

    /**
     * The bill of one shop's cart for one day: goods (dishes served that weekday), delivery
     * (dPrice; beyond breakfastRadius of the point receiveFlag 2), less the chosen coupons of the
     * user that the goods reach (together at most the goods). Null and the error in problem[0]
     * when a dish is unknown, the shop's minimum is not reached or no slot is left that day.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> shopBill(FingerlifeServer s, Map<String, Object> shop, String week, String date,
            List<Map<String, Object>> foods, Map<String, Object> user, double lat, double lng, String[] problem) {
        String day = WEEK[Math.max(0, Math.min(6, Integer.parseInt(week.isEmpty() ? "1" : week) - 1))];
        double goods = 0;
        List<Object> rows = new ArrayList<Object>();
        List<String> chosen = new ArrayList<String>();
        for (Map<String, Object> food : foods) {
            Map<String, Object> dish = FingerlifeServer.dishOf(shop, str(food, "id"));
            Object served = dish == null ? null : dish.get("days");
            if (!(served instanceof List) || !((List<?>) served).contains(Long.valueOf(week))) {
                problem[0] = str(shop, "title") + day + "不供应该套餐";
                return null;
            }
            int n = (int) num(food, "count");
            goods += num(dish, "price") * n;
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("shoppedId", str(dish, "id"));
            row.put("title", str(dish, "title"));
            row.put("menuPrice", num(dish, "price"));
            row.put("count", n);
            row.put("isCombo", "1");
            row.put("bowlNo", "0");
            row.put("bowlName", "");
            row.put("deliveryWeek", week);
            row.put("deliveryDate", date);
            row.put("total", PartTakeout.stock(s, str(dish, "id")));
            rows.add(row);
            for (Map<String, Object> c : list(food, "selectedCoupons")) {
                chosen.add(str(c, "couponsId"));
            }
        }
        if (goods < num(shop, "startPrice")) {
            problem[0] = str(shop, "title") + day + "未达到起送金额" + str(shop, "startPrice") + "元";
            return null;
        }
        List<String> slots = slots(s, shop, date);
        if (slots.isEmpty()) {
            problem[0] = str(shop, "title") + day + "的早餐已截止预订";
            return null;
        }
        double delivery = num(shop, "dPrice");
        int receiveFlag = distance(lat, lng, num(shop, "latitude"), num(shop, "longitude"))
                > num(s.data, "breakfastRadius") ? 2 : 1;
        List<Object> available = new ArrayList<Object>();
        List<Object> selected = new ArrayList<Object>();
        double couponMoney = 0;
        for (String id : FingerlifeServer.stringList(user, "coupons")) {
            Map<String, Object> c = FingerlifeServer.byId(list(s.data, "coupons"), id);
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
            coupon.put("isOverLay", 1);
            coupon.put("belong", "7");
            available.add(coupon);
            if (chosen.contains(id) && couponMoney + num(c, "money") <= goods) {
                couponMoney += num(c, "money");
                selected.add(coupon);
            }
        }
        Map<String, Object> bill = new LinkedHashMap<String, Object>();
        bill.put("cafeteriaId", str(shop, "id"));
        bill.put("cafeteriaName", str(shop, "title"));
        bill.put("costPrice", PartBrand.money(goods + delivery));
        bill.put("price", PartBrand.money(goods + delivery - couponMoney));
        bill.put("maxCouponsPrice", goods);
        bill.put("sPrice", num(shop, "startPrice"));
        bill.put("packPrice", 0.0);
        bill.put("boxPrice", 0.0);
        bill.put("dPrice", delivery);
        bill.put("originDprice", delivery);
        bill.put("freeDprice", 0.0);
        bill.put("deliveryName", "商家配送");
        bill.put("deliveryDiscount", "");
        bill.put("mapx", num(shop, "longitude"));
        bill.put("mapy", num(shop, "latitude"));
        bill.put("receiveFlag", receiveFlag);
        bill.put("isBook2", 1);
        bill.put("isVip", 0);
        bill.put("vipFreeDprice", 0.0);
        List<Object> days = new ArrayList<Object>();
        Map<String, Object> bookDay = new LinkedHashMap<String, Object>();
        bookDay.put("requireDate", date);
        days.add(bookDay);
        bill.put("bookDaysList", days);
        List<Object> times = new ArrayList<Object>();
        for (String slot : slots) {
            Map<String, Object> t = new LinkedHashMap<String, Object>();
            t.put("requireTime", slot);
            times.add(t);
        }
        bill.put("dictBtimeList2", times);
        List<Object> people = new ArrayList<Object>();
        for (int i = 1; i <= 4; i++) {
            people.add(i + "人");
        }
        bill.put("peopleNumList", people);
        bill.put("menuList", rows);
        bill.put("activeInfo", new ArrayList<Object>());
        bill.put("couponsAvailable", available);
        bill.put("couponsList", selected);
        return bill;
    }

    /**
     * zcTheOrder/4411: the cart (menuList of combos: id, count, cafeteriaId, week, parentDate,
     * selectedCoupons) of userId delivered to mapy/mapx, billed per shop and day (orderList) with
     * the sums. "3300"; "3301" with the first problem.
     */
    static Map<String, Object> compute(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return FingerlifeServer.error("3301", "请先登录");
        }
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<String, List<Map<String, Object>>>();
        for (Map<String, Object> food : PartTakeout.maps(r.get("menuList"))) {
            groups.computeIfAbsent(str(food, "cafeteriaId") + "|" + str(food, "week") + "|" + str(food, "parentDate"),
                    k -> new ArrayList<Map<String, Object>>()).add(food);
        }
        if (groups.isEmpty()) {
            return FingerlifeServer.error("3301", "您尚未选择套餐");
        }
        List<Object> bills = new ArrayList<Object>();
        double sum = 0;
        double cost = 0;
        String[] problem = new String[1];
        for (Map.Entry<String, List<Map<String, Object>>> e : groups.entrySet()) {
            String[] key = e.getKey().split("\\|", -1);
            Map<String, Object> shop = FingerlifeServer.byId(list(s.data, "breakfastShops"), key[0]);
            Map<String, Object> bill = shop == null ? null : shopBill(s, shop, key[1], key[2], e.getValue(), user,
                    r.getDouble("mapy", 0), r.getDouble("mapx", 0), problem);
            if (bill == null) {
                return FingerlifeServer.error("3301", shop == null ? "商家不存在" : problem[0]);
            }
            sum += num(bill, "price");
            cost += num(bill, "costPrice");
            bills.add(bill);
        }
        Map<String, Object> reply = reply("3300");
        reply.put("sumPrice", PartBrand.money(sum));
        reply.put("sumCostPrice", PartBrand.money(cost));
        reply.put("dpriceDisplay", 0);
        reply.put("orderList", bills);
        return reply;
    }

    /**
     * zcTheOrder/4433: places entity's orders (zCafeteriaList: cafeteriaId, deliveryWeek,
     * deliveryDate, requireTime "date slot", remark, menuList of shoppedId/number,
     * selectedCoupons), each billed again; online pay (orderType "1") waits for payment. The
     * coupons used leave the user. "3300" + mergerNo + orderList (orderId); "3301" with the problem:
     * no login or address, a time not offered, out of range, a bill error.
     */
    static Map<String, Object> generate(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> entity = Json.parseObject(r.get("entity"));
        Map<String, Object> user = entity == null ? null : s.userById(str(entity, "userId"));
        if (user == null) {
            return FingerlifeServer.error("3301", "请先登录");
        }
        if (str(entity, "address").isEmpty() || str(entity, "mobile").isEmpty()) {
            return FingerlifeServer.error("3301", "请填写收货地址");
        }
        boolean online = "1".equals(str(entity, "orderType"));
        List<Map<String, Object>> placed = new ArrayList<Map<String, Object>>();
        List<String> used = new ArrayList<String>();
        String[] problem = new String[1];
        for (Map<String, Object> part : list(entity, "zCafeteriaList")) {
            Map<String, Object> shop = FingerlifeServer.byId(list(s.data, "breakfastShops"), str(part, "cafeteriaId"));
            if (shop == null) {
                return FingerlifeServer.error("3301", "商家不存在");
            }
            String date = str(part, "deliveryDate");
            String time = str(part, "requireTime");
            if (!time.startsWith(date + " ") || !slots(s, shop, date).contains(time.substring(date.length() + 1))) {
                return FingerlifeServer.error("3301", str(shop, "title") + "的送餐时间已不可预订，请重新选择");
            }
            List<Map<String, Object>> foods = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> line : list(part, "menuList")) {
                Map<String, Object> food = new LinkedHashMap<String, Object>();
                food.put("id", str(line, "shoppedId"));
                food.put("count", num(line, "number"));
                food.put("selectedCoupons", part.get("selectedCoupons"));
                foods.add(food);
            }
            Map<String, Object> bill = shopBill(s, shop, str(part, "deliveryWeek"), date, foods, user,
                    num(entity, "mapy"), num(entity, "mapx"), problem);
            if (bill == null) {
                return FingerlifeServer.error("3301", problem[0]);
            }
            if ((int) num(bill, "receiveFlag") == 2) {
                return FingerlifeServer.error("3301", str(shop, "title") + "超出配送距离");
            }
            Map<String, Object> order = PartBrand.newOrder(s, user, shop, online);
            order.put("id", String.valueOf(Integer.parseInt(str(order, "id")) + placed.size()));
            order.put("remark", str(part, "remark"));
            order.put("userName", str(entity, "userName"));
            order.put("mobile", str(entity, "mobile"));
            order.put("address", str(entity, "address") + str(entity, "street"));
            order.put("requireTime", time);
            order.put("peopleNum", str(entity, "peopleNum"));
            order.put("invoice", entity.get("info"));
            for (String key : new String[] {"price", "costPrice", "boxPrice", "dPrice", "packPrice", "couponsList"}) {
                order.put(key, bill.get(key));
            }
            List<Object> items = new ArrayList<Object>();
            for (Map<String, Object> m : list(bill, "menuList")) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("dishId", str(m, "shoppedId"));
                item.put("count", (int) num(m, "count"));
                items.add(item);
            }
            order.put("items", items);
            for (Map<String, Object> c : list(bill, "couponsList")) {
                used.add(str(c, "couponsId"));
            }
            placed.add(order);
        }
        if (placed.isEmpty()) {
            return FingerlifeServer.error("3301", "您尚未选择套餐");
        }
        s.orders.addAll(placed);
        List<String> left = FingerlifeServer.stringList(user, "coupons");
        left.removeAll(used);
        user.put("coupons", new ArrayList<Object>(left));
        List<Object> ids = new ArrayList<Object>();
        for (Map<String, Object> o : placed) {
            Map<String, Object> id = new LinkedHashMap<String, Object>();
            id.put("orderId", str(o, "id"));
            ids.add(id);
        }
        Map<String, Object> reply = reply("3300");
        reply.put("mergerNo", "ZC" + str(placed.get(0), "ordernum"));
        reply.put("orderList", ids);
        return reply;
    }
}
