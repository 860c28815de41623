/* Server stand-in, chef-at-home part: chefs near a point and by cuisine, chef details, comments and
 * menus, favourite chefs, booking times, order pricing and orders (belong 11), order detail/status
 * and the chef order state changes not already answered by FingerlifeServer. Data: data-cook.json. */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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

public class PartCook {
    static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static void register(FingerlifeServer s) {
        for (Map<String, Object> o : list(s.data, "chefOrders")) {
            s.orders.add(new LinkedHashMap<String, Object>(o));
        }
        s.route("selectChef/1001", r -> chefList(s, r));
        s.route("selectChef/1002", r -> cuisines(s));
        s.route("selectChef/1003", r -> search(s, r));
        s.route("chefDetails/2001", r -> detail(s, r));
        s.route("chefDetails/2002", r -> comments(s, r));
        s.route("chefDetails/2003", r -> goodAt(s, r));
        s.route("chefDetails/2004", r -> collect(s, r));
        s.route("chefCollection/6001", r -> collections(s, r));
        s.route("chefOrder/3001", r -> orderInit(s, r, false));
        s.route("chefOrder/3002", r -> orderInit(s, r, true));
        s.route("chefOrder/3003", r -> menus(s, r));
        s.route("chefOrder/3004", r -> compute(s, r));
        s.route("chefOrder/3005", r -> generate(s, r));
        s.route("chefOrder/3006", r -> orderDetail(s, r));
        s.route("chefOrder/3007", r -> cancel(s, r));
        s.route("chefOrderPay/4003", r -> refund(s, r));
        if (!s.routes.containsKey("theOrder/1504")) {
            s.route("theOrder/1504", r -> mobileValidated(s, r));
        }
    }

    /** The chef orders of a user, for checks from outside the package. */
    public static List<Map<String, Object>> orders(FingerlifeServer s, String userId) {
        synchronized (s) {
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : s.orders) {
                if (str(o, "userId").equals(userId) && (int) num(o, "belong") == 11) {
                    mine.add(o);
                }
            }
            return mine;
        }
    }

    static Map<String, Object> chef(FingerlifeServer s, String id) {
        return byId(list(s.data, "chefs"), id);
    }

    static Map<String, Object> settings(FingerlifeServer s) {
        return map(s.data, "chefSettings");
    }

    static String cuisineNames(FingerlifeServer s, Map<String, Object> chef) {
        StringBuilder names = new StringBuilder();
        for (String id : stringList(chef, "cuisineIds")) {
            for (Map<String, Object> c : list(s.data, "cuisines")) {
                if (str(c, "cuisineId").equals(id)) {
                    names.append(names.length() > 0 ? " " : "").append(str(c, "cuisineName"));
                }
            }
        }
        return names.toString();
    }

    static Map<String, Object> chefRow(FingerlifeServer s, Map<String, Object> chef, double distance) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("chefid", str(chef, "id"));
        row.put("cheflogo", str(chef, "logo"));
        row.put("chefname", str(chef, "name"));
        row.put("cuisines", cuisineNames(s, chef));
        row.put("distance", distance < 0 ? "" : String.valueOf(Math.round(distance)));
        row.put("isopen", (int) num(chef, "isOpen"));
        row.put("sales", (int) num(chef, "sales"));
        row.put("cateLogo", str(chef, "logo"));
        return row;
    }

    static Map<String, Object> page(String code, List<Object> all, int page, int size) {
        List<Object> rows = new ArrayList<Object>();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            rows.add(all.get(i));
        }
        Map<String, Object> reply = reply(code);
        reply.put("totalPage", (all.size() + size - 1) / size);
        reply.put("currentPage", page);
        reply.put("record", rows);
        return reply;
    }

    /** selectChef/1001: chefs within serviceKm of mapx/mapy (of cuisineId if given), nearest first; pages from 0. */
    static Map<String, Object> chefList(FingerlifeServer s, FingerlifeServer.Request r) {
        double lng = r.getDouble("mapx", 0);
        double lat = r.getDouble("mapy", 0);
        String cuisine = r.get("cuisineId");
        double radius = num(settings(s), "serviceKm") * 1000;
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> chef : list(s.data, "chefs")) {
            double d = distance(lat, lng, num(chef, "latitude"), num(chef, "longitude"));
            if (d <= radius && (cuisine.isEmpty() || stringList(chef, "cuisineIds").contains(cuisine))) {
                found.add(chefRow(s, chef, d));
            }
        }
        Collections.sort(found, Comparator.comparingLong(m -> Long.parseLong(str(m, "distance"))));
        return page("1000", new ArrayList<Object>(found), Math.max(0, r.getInt("currentPage", 0)),
                Math.max(1, r.getInt("pageSize", 10)));
    }

    /** selectChef/1002: the cuisines. */
    static Map<String, Object> cuisines(FingerlifeServer s) {
        Map<String, Object> reply = reply("1000");
        reply.put("record", list(s.data, "cuisines"));
        return reply;
    }

    /** selectChef/1003: chefs (searchType 0) or menus (else) whose name holds content, near the point. */
    static Map<String, Object> search(FingerlifeServer s, FingerlifeServer.Request r) {
        String content = r.get("content");
        double lng = r.getDouble("longitude", 0);
        double lat = r.getDouble("latitude", 0);
        List<Object> found = new ArrayList<Object>();
        for (Map<String, Object> chef : list(s.data, "chefs")) {
            double d = distance(lat, lng, num(chef, "latitude"), num(chef, "longitude"));
            boolean match = str(chef, "name").contains(content) || cuisineNames(s, chef).contains(content);
            for (Map<String, Object> m : list(chef, "menus")) {
                match |= r.getInt("searchType", 0) != 0 && str(m, "menuTitle").contains(content);
            }
            if (!content.isEmpty() && match && d <= num(settings(s), "serviceKm") * 1000) {
                found.add(chefRow(s, chef, d));
            }
        }
        return page("1000", found, Math.max(0, r.getInt("currentPage", 0)), Math.max(1, r.getInt("pageSize", 10)));
    }

    static boolean collected(FingerlifeServer s, String userId, String chefId) {
        return s.isFavourite(userId, "chef", chefId);
    }

    /** Whether the user has the chef among the favourites, for checks from outside the package. */
    public static boolean collectedChef(FingerlifeServer s, String userId, String chefId) {
        synchronized (s) {
            return collected(s, userId, chefId);
        }
    }

    static Map<String, Object> commentRow(Map<String, Object> c) {
        Map<String, Object> row = new LinkedHashMap<String, Object>(c);
        row.put("messageId", str(c, "commentId"));
        row.put("speed", "");
        row.put("photoPath", str(c, "photoPath"));
        row.put("photoPath2", str(c, "photoPath2"));
        row.put("photoPath3", str(c, "photoPath3"));
        return row;
    }

    /** chefDetails/2001: one chef with signature menus, the first comments, and whether the user collected / booked before. */
    static Map<String, Object> detail(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> chef = chef(s, r.get("chefId"));
        if (chef == null) {
            return error("2001", "厨师不存在");
        }
        String userId = r.get("userId");
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("chefId", str(chef, "id"));
        record.put("chefName", str(chef, "name"));
        record.put("chefLogo", str(chef, "logo"));
        record.put("gender", str(chef, "gender"));
        record.put("sales", (int) num(chef, "sales"));
        record.put("summaryCHS", str(chef, "summary"));
        record.put("cuisines", cuisineNames(s, chef));
        record.put("allAvg", num(chef, "grade"));
        record.put("isCollection", collected(s, userId, str(chef, "id")) ? "1" : "0");
        boolean booked = false;
        for (Map<String, Object> o : s.orders) {
            booked |= str(o, "chefId").equals(str(chef, "id")) && !userId.isEmpty() && str(o, "userId").equals(userId);
        }
        record.put("isBook", booked ? 1 : 0);
        record.put("isOpen", (int) num(chef, "isOpen"));
        List<Object> special = new ArrayList<Object>();
        for (Map<String, Object> m : list(chef, "menus")) {
            if (Boolean.TRUE.equals(m.get("special"))) {
                special.add(m);
            }
        }
        record.put("chefMenuSpecial", special);
        List<Object> comments = new ArrayList<Object>();
        for (Map<String, Object> c : list(chef, "comments")) {
            if (comments.size() < 3) {
                comments.add(commentRow(c));
            }
        }
        record.put("chefCommentsList", comments);
        Map<String, Object> reply = reply("2000");
        reply.put("record", record);
        return reply;
    }

    /** chefDetails/2002: a chef's comments, newest first, ten a page from 0. */
    static Map<String, Object> comments(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> chef = chef(s, r.get("chefId"));
        if (chef == null) {
            return error("2001", "厨师不存在");
        }
        List<Map<String, Object>> all = list(chef, "comments");
        Collections.sort(all, (a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> c : all) {
            rows.add(commentRow(c));
        }
        return page("2000", rows, Math.max(0, r.getInt("currentPage", 0)), 10);
    }

    /** chefDetails/2003: all menus of a chef (id, menuName, menuUrl), ten a page from 0. */
    static Map<String, Object> goodAt(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> chef = chef(s, r.get("chefId"));
        if (chef == null) {
            return error("2001", "厨师不存在");
        }
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> m : list(chef, "menus")) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", str(m, "menuId"));
            row.put("menuName", str(m, "menuTitle"));
            row.put("menuUrl", str(m, "menuUrl"));
            rows.add(row);
        }
        return page("2000", rows, Math.max(0, r.getInt("currentPage", 0)), 10);
    }

    /** chefDetails/2004: toggles the user's favourite chef; "2000" now collected, "2001" no longer. */
    static Map<String, Object> collect(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("2002", "请先登录");
        }
        if (chef(s, r.get("chefId")) == null) {
            return error("2003", "厨师不存在");
        }
        Set<String> set = s.favourites.get(str(user, "id"));
        if (set == null) {
            set = new HashSet<String>();
            s.favourites.put(str(user, "id"), set);
        }
        if (set.remove("chef:" + r.get("chefId"))) {
            return reply("2001");
        }
        set.add("chef:" + r.get("chefId"));
        return reply("2000");
    }

    /** chefCollection/6001: the user's favourite chefs, "6000". */
    static Map<String, Object> collections(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("6001", "请先登录");
        }
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> chef : list(s.data, "chefs")) {
            if (collected(s, str(user, "id"), str(chef, "id"))) {
                rows.add(chefRow(s, chef, -1));
            }
        }
        return page("6000", rows, Math.max(0, r.getInt("currentPage", 0)), Math.max(1, r.getInt("pageSize", 10)));
    }

    static boolean slotTaken(FingerlifeServer s, String chefId, String realTime) {
        for (Map<String, Object> o : s.orders) {
            if (str(o, "chefId").equals(chefId) && str(o, "serviceTime").equals(realTime)
                    && !"4".equals(str(o, "audit")) && !"5".equals(str(o, "audit"))) {
                return true;
            }
        }
        return false;
    }

    /** A time of the chef; shown as "MM-dd HH:mm", or for pre-booking (under its date) "HH:mm", which the app joins to realDate. */
    static Map<String, Object> slot(FingerlifeServer s, String chefId, Calendar at, boolean prebook) {
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        String real = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(at.getTime());
        boolean taken = slotTaken(s, chefId, real);
        t.put("realTime", real);
        t.put("time", new SimpleDateFormat(prebook ? "HH:mm" : "MM-dd HH:mm", Locale.US).format(at.getTime())
                + (taken && !prebook ? " 约满" : ""));
        t.put("flag", taken ? 1 : 0);
        return t;
    }

    /**
     * chefOrder/3001 (now) and 3002 (pre-book): the chef, tastes and free times. Now: the next
     * promptSlots whole hours from the coming hour on; pre-book: the slot hours of the next
     * prebookDays days. A time some order of the chef already holds has flag 1.
     */
    static Map<String, Object> orderInit(FingerlifeServer s, FingerlifeServer.Request r, boolean prebook) {
        Map<String, Object> chef = chef(s, r.get("chefId"));
        if (chef == null) {
            return error("3001", "厨师不存在");
        }
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("chefLogo", str(chef, "logo"));
        record.put("chefName", str(chef, "name"));
        record.put("sales", (int) num(chef, "sales"));
        record.put("allAvg", String.valueOf(num(chef, "grade")));
        record.put("mapx", num(chef, "longitude"));
        record.put("mapy", num(chef, "latitude"));
        record.put("errand", num(chef, "errand"));
        record.put("bookingTime", "");
        List<Object> tastes = new ArrayList<Object>();
        for (String t : stringList(chef, "tastes")) {
            Map<String, Object> taste = new LinkedHashMap<String, Object>();
            taste.put("dictName", t);
            tastes.add(taste);
        }
        record.put("taste", tastes);
        List<Object> times = new ArrayList<Object>();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (!prebook) {
            for (int i = 0; i < (int) num(settings(s), "promptSlots"); i++) {
                c.add(Calendar.HOUR_OF_DAY, 1);
                times.add(slot(s, str(chef, "id"), c, false));
            }
        } else {
            for (int day = 1; day <= (int) num(settings(s), "prebookDays"); day++) {
                Calendar d = (Calendar) c.clone();
                d.add(Calendar.DAY_OF_MONTH, day);
                Map<String, Object> date = new LinkedHashMap<String, Object>();
                date.put("realDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d.getTime()));
                date.put("date", new SimpleDateFormat("MM月dd日", Locale.CHINA).format(d.getTime()));
                date.put("week", WEEK[d.get(Calendar.DAY_OF_WEEK) - 1]);
                List<Object> slots = new ArrayList<Object>();
                for (Object h : (List<?>) settings(s).get("slotHours")) {
                    d.set(Calendar.HOUR_OF_DAY, ((Number) h).intValue());
                    slots.add(slot(s, str(chef, "id"), d, true));
                }
                date.put("times", slots);
                times.add(date);
            }
        }
        record.put("chefTimes", times);
        Map<String, Object> reply = reply("3000");
        reply.put("record", record);
        return reply;
    }

    /** chefOrder/3003: the chef's menus. */
    static Map<String, Object> menus(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> chef = chef(s, r.get("chefId"));
        if (chef == null) {
            return error("3001", "厨师不存在");
        }
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("chefMenus", list(chef, "menus"));
        Map<String, Object> reply = reply("3000");
        reply.put("record", record);
        return reply;
    }

    /** The price of a booking: the menu, plus the chef's errand fee when he buys the ingredients (ingredientsType 1). */
    static Map<String, Object> price(Map<String, Object> chef, Map<String, Object> menu, int ingredientsType) {
        double menuPrice = num(menu, "price");
        double errand = ingredientsType == 1 ? num(chef, "errand") : 0;
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("menuPrice", menuPrice);
        record.put("errand", errand);
        record.put("allMoney", Math.round((menuPrice + errand) * 100) / 100.0);
        return record;
    }

    /** Checks a booking request; null when it can be priced, else the error reply. */
    static Map<String, Object> checkBooking(FingerlifeServer s, FingerlifeServer.Request r) {
        if (s.userById(r.get("userId")) == null) {
            return error("3002", "请先登录");
        }
        Map<String, Object> chef = chef(s, r.get("chefId"));
        if (chef == null) {
            return error("3001", "厨师不存在");
        }
        if ((int) num(chef, "isOpen") != 1) {
            return error("3003", "厨师休息中");
        }
        if (menu(chef, r.get("menuId")) == null) {
            return error("3004", "请选择菜品数量");
        }
        int type = r.getInt("ingredientsType", -1);
        if (type != 0 && type != 1) {
            return error("3005", "请选择食材");
        }
        if (r.getDouble("distance", 0) > num(settings(s), "serviceKm") * 1000) {
            return error("3006", "超出厨师服务范围");
        }
        return null;
    }

    static Map<String, Object> menu(Map<String, Object> chef, String menuId) {
        for (Map<String, Object> m : list(chef, "menus")) {
            if (str(m, "menuId").equals(menuId)) {
                return m;
            }
        }
        return null;
    }

    /** chefOrder/3004: prices a booking; "3000" + record.allMoney. */
    static Map<String, Object> compute(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> bad = checkBooking(s, r);
        if (bad != null) {
            return bad;
        }
        Map<String, Object> chef = chef(s, r.get("chefId"));
        Map<String, Object> reply = reply("3000");
        reply.put("record", price(chef, menu(chef, r.get("menuId")), r.getInt("ingredientsType", 0)));
        return reply;
    }

    /** chefOrder/3005: books the chef at serviceTime (a free slot) as an unpaid order; "3000" + orderId/orderNum. */
    static Map<String, Object> generate(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> bad = checkBooking(s, r);
        if (bad != null) {
            return bad;
        }
        String time = r.get("serviceTime");
        if (time.isEmpty()) {
            return error("3007", "请选择服务时间");
        }
        if (slotTaken(s, r.get("chefId"), time)) {
            return error("3008", "该时段已约满,请重新选择");
        }
        if (r.get("street").isEmpty() || r.get("mobile").isEmpty()) {
            return error("3009", "请输入服务地址");
        }
        Map<String, Object> chef = chef(s, r.get("chefId"));
        Map<String, Object> price = price(chef, menu(chef, r.get("menuId")), r.getInt("ingredientsType", 0));
        int next = 9100;
        for (Map<String, Object> o : s.orders) {
            try {
                next = Math.max(next, Integer.parseInt(str(o, "id")));
            } catch (NumberFormatException e) {
                // ids that are not numbers do not take part
            }
        }
        String id = String.valueOf(next + 1);
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("id", id);
        order.put("ordernum", "CF" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new java.util.Date()) + id);
        order.put("userId", r.get("userId"));
        order.put("chefId", str(chef, "id"));
        order.put("belong", 11);
        order.put("audit", "0");
        order.put("orderType", "1");
        order.put("createTime", now());
        order.put("serviceTime", time);
        order.put("isComment", "0");
        order.put("cdStatus", "0");
        order.put("isBook", r.getInt("orderType", 0));
        order.put("remark", r.get("remark"));
        order.put("menuId", r.get("menuId"));
        order.put("ingredientsType", r.getInt("ingredientsType", 0));
        order.put("price", num(price, "allMoney"));
        order.put("address", r.get("street"));
        order.put("userName", r.get("userName"));
        order.put("mobile", r.get("mobile"));
        order.put("items", new ArrayList<Object>());
        s.orders.add(order);
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("orderId", id);
        record.put("orderNum", str(order, "ordernum"));
        Map<String, Object> reply = reply("3000");
        reply.put("record", record);
        return reply;
    }

    static Map<String, Object> chefOrder(FingerlifeServer s, String id) {
        Map<String, Object> o = s.orderById(id);
        return o != null && (int) num(o, "belong") == 11 ? o : null;
    }

    /** chefOrder/3006: a chef order's details (type 1) or status (type 2); the type is echoed. */
    static Map<String, Object> orderDetail(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> o = chefOrder(s, r.get("orderId"));
        if (o == null) {
            return error("3001", "订单不存在");
        }
        Map<String, Object> chef = chef(s, str(o, "chefId"));
        Map<String, Object> menu = menu(chef, str(o, "menuId"));
        Map<String, Object> price = price(chef, menu, (int) num(o, "ingredientsType"));
        String audit = str(o, "audit");
        Map<String, Object> rec = new LinkedHashMap<String, Object>();
        rec.put("createTime", str(o, "createTime"));
        rec.put("systemTime", now());
        rec.put("chefId", str(o, "chefId"));
        rec.put("chefName", str(chef, "name"));
        rec.put("chefMobile", str(chef, "mobile"));
        rec.put("cateMobile", str(chef, "mobile"));
        rec.put("ordernum", str(o, "ordernum"));
        rec.put("audit", audit);
        rec.put("cdStatus", str(o, "cdStatus"));
        rec.put("cancelState", "4".equals(audit) ? "1" : "5".equals(audit) ? "2" : "0");
        rec.put("orderType", str(o, "orderType"));
        rec.put("complaint", "0");
        rec.put("complaintTime", "");
        rec.put("isBook", String.valueOf((int) num(o, "isBook")));
        rec.put("isComment", str(o, "isComment"));
        rec.put("bookTime", str(o, "serviceTime"));
        rec.put("serviceTime", str(o, "serviceTime"));
        rec.put("onTime", "0".equals(audit) ? "" : str(o, "serviceTime"));
        rec.put("price", num(o, "price"));
        rec.put("costPrice", num(o, "price"));
        rec.put("menuPrice", num(price, "menuPrice"));
        rec.put("errand", num(price, "errand"));
        rec.put("materialType", (int) num(o, "ingredientsType"));
        rec.put("menuTitle", str(menu, "menuTitle"));
        rec.put("address", str(o, "address"));
        rec.put("userName", str(o, "userName"));
        rec.put("mobile", str(o, "mobile"));
        rec.put("receiveMobile", str(o, "mobile"));
        rec.put("payTime", "0".equals(audit) ? "" : str(o, "createTime"));
        rec.put("cancelTime", "4".equals(audit) ? str(o, "createTime") : "");
        rec.put("refundingTime", "");
        rec.put("refundedTime", "");
        rec.put("predictTime", str(o, "serviceTime"));
        rec.put("emsNo", "");
        rec.put("emsName", "");
        rec.put("servicePhone", str(settings(s), "servicePhone"));
        rec.put("remark", str(o, "remark"));
        List<Object> foods = new ArrayList<Object>();
        if (menu != null) {
            Map<String, Object> food = new LinkedHashMap<String, Object>();
            food.put("menuId", str(menu, "menuId"));
            food.put("title", str(menu, "menuTitle"));
            food.put("menuCount", num(menu, "price"));
            food.put("count", 1);
            foods.add(food);
        }
        rec.put("menuInfo", foods);
        rec.put("activeInfo", new ArrayList<Object>());
        Map<String, Object> reply = reply("3000");
        reply.put("type", r.getInt("type", 1));
        reply.put("record", rec);
        return reply;
    }

    /** chefOrder/3007: cancels an unpaid or not yet served chef (or homemaking) order; "3000". */
    static Map<String, Object> cancel(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> o = s.orderById(r.get("orderId"));
        if (o != null && (int) num(o, "belong") != 11 && (int) num(o, "belong") != 13) {
            o = null;
        }
        if (o == null) {
            return error("3001", "订单不存在");
        }
        if (!"0".equals(str(o, "audit")) && !"1".equals(str(o, "audit"))) {
            return error("3001", "订单当前状态不能取消");
        }
        o.put("audit", "4");
        return reply("3000");
    }

    /** chefOrderPay/4003: refunds a paid order the chef has not served yet; "4000". */
    static Map<String, Object> refund(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> o = s.orderById(r.get("orderId"));
        if (o == null) {
            return error("4001", "订单不存在");
        }
        if (!"1".equals(str(o, "audit")) && !"2".equals(str(o, "audit"))) {
            return error("4001", "订单当前状态不能退款");
        }
        o.put("audit", "5");
        return reply("4000");
    }

    /** theOrder/1504: "1504" when some user has the mobile (a validated number), else "1503". */
    static Map<String, Object> mobileValidated(FingerlifeServer s, FingerlifeServer.Request r) {
        String mobile = r.get("mobile");
        for (Map<String, Object> u : s.users) {
            if (str(u, "mobile").equals(mobile)) {
                return reply("1504");
            }
            for (Map<String, Object> a : list(u, "addresses")) {
                if (str(a, "mobile").equals(mobile)) {
                    return reply("1504");
                }
            }
        }
        return reply("1503");
    }
}
