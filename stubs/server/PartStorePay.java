/* Server stand-in, pay-at-the-shop part ("arrival"): a shop's bill discounts and the user's coupons
 * that fit it, placing the bill as an unpaid order (checked against the same discount rules the app
 * applies), and the bill order's details (bill orders: extOrderType "1"). Data: data-storepay.json; shops, users, coupons: data.json. */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.FingerlifeServer.error;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.map;
import static server.FingerlifeServer.now;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;
import static server.FingerlifeServer.stringList;

public class PartStorePay {

    public static void register(FingerlifeServer s) {
        for (Map<String, Object> o : list(s.data, "arrivalOrders")) {
            s.orders.add(new LinkedHashMap<String, Object>(o));
        }
        s.route("arrival/3601", r -> init(s, r));
        s.route("arrival/3602", r -> confirm(s, r));
        s.route("arrival/3606", r -> detail(s, r));
    }

    /** The bill orders of a user, for checks from outside the package. */
    public static List<Map<String, Object>> orders(FingerlifeServer s, String userId) {
        synchronized (s) {
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : s.orders) {
                if (str(o, "userId").equals(userId) && "1".equals(str(o, "extOrderType"))) {
                    mine.add(o);
                }
            }
            return mine;
        }
    }

    /** The shop's bill discounts: rate discounts first, then the full-price cuts from the lowest threshold up. */
    static List<Map<String, Object>> subtracts(FingerlifeServer s, String shopId) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : list(s.data, "arrivalSubtracts")) {
            if (str(d, "shopId").equals(shopId)) {
                found.add(d);
            }
        }
        found.sort((a, b) -> (int) num(a, "subtractType") != (int) num(b, "subtractType")
                ? (int) num(b, "subtractType") - (int) num(a, "subtractType")
                : Double.compare(num(a, "fullPrice"), num(b, "fullPrice")));
        return found;
    }

    /** The user's coupons that can be used at the shop (its own and the shop-wide ones). */
    static List<Map<String, Object>> coupons(FingerlifeServer s, Map<String, Object> user, String shopId) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (String id : stringList(user, "coupons")) {
            for (Map<String, Object> c : list(s.data, "coupons")) {
                if (str(c, "id").equals(id) && (str(c, "shopId").isEmpty() || str(c, "shopId").equals(shopId))) {
                    found.add(c);
                }
            }
        }
        return found;
    }

    /** arrival/3601: the shop's discounts and the user's fitting coupons; "3600". */
    static Map<String, Object> init(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> shop = s.shopById(r.get("cafeteriaId"));
        if (shop == null) {
            return error("3601", "未知餐厅信息");
        }
        List<Object> discounts = new ArrayList<Object>();
        for (Map<String, Object> d : subtracts(s, str(shop, "id"))) {
            Map<String, Object> row = new LinkedHashMap<String, Object>(d);
            row.remove("shopId");
            discounts.add(row);
        }
        List<Object> coupons = new ArrayList<Object>();
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user != null) {
            for (Map<String, Object> c : coupons(s, user, str(shop, "id"))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("couponsId", str(c, "id"));
                row.put("couponsName", str(c, "title"));
                row.put("couponsNo", str(c, "id"));
                row.put("mincharge", (int) num(c, "fullMoney"));
                row.put("facevalue", num(c, "money"));
                row.put("isact", 1);
                row.put("type", 0);
                row.put("status", 0);
                row.put("outDate", 0);
                row.put("beginTime", "");
                row.put("endTime", str(c, "endDate"));
                row.put("belong", (int) num(shop, "belong"));
                coupons.add(row);
            }
        }
        Map<String, Object> reply = reply("3600");
        reply.put("arrivalSubtract", discounts);
        reply.put("availableCoupons", coupons);
        return reply;
    }

    /**
     * arrival/3602: places the bill. The discount (subtractId) must apply to the part of the bill
     * that takes discounts, the coupon must be the user's and fit the bill after the discount, and
     * finalPrice must be what they leave (at least 0.01). The order waits for payment (audit 0)
     * and uses up the coupon. "3600" + orderId, orderNo, cafeteriaName.
     */
    static Map<String, Object> confirm(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("3601", "请先登录");
        }
        Map<String, Object> shop = s.shopById(r.get("cafeteriaId"));
        if (shop == null) {
            return error("3601", "未知餐厅信息");
        }
        double total = r.getDouble("totalPrice", -1);
        double noFavor = r.getDouble("noFavorablePrice", 0);
        if (total <= 0 || noFavor < 0 || noFavor > total) {
            return error("3602", "消费金额有误");
        }
        double favor = total - noFavor;
        double cut = 0;
        if (!r.get("subtractId").isEmpty()) {
            Map<String, Object> d = null;
            for (Map<String, Object> x : subtracts(s, str(shop, "id"))) {
                if (str(x, "id").equals(r.get("subtractId"))) {
                    d = x;
                }
            }
            if (d == null || ((int) num(d, "subtractType") == 0 && favor < num(d, "fullPrice"))) {
                return error("3603", "优惠不可用");
            }
            cut = (int) num(d, "subtractType") == 1 ? favor * (1 - num(d, "discount")) : num(d, "cutPrice");
        }
        double pay = total - cut;
        Map<String, Object> coupon = null;
        if (!r.get("couponsId").isEmpty()) {
            for (Map<String, Object> c : coupons(s, user, str(shop, "id"))) {
                if (str(c, "id").equals(r.get("couponsId"))) {
                    coupon = c;
                }
            }
            if (coupon == null || pay < num(coupon, "fullMoney")) {
                return error("3604", "优惠券不可用");
            }
            pay -= num(coupon, "money");
        }
        pay = Math.max(0.01, Math.round(pay * 100) / 100.0);
        if (Math.abs(pay - r.getDouble("finalPrice", -1)) > 0.005) {
            return error("3605", "支付金额有误，请重新计算");
        }
        if (coupon != null) {
            List<String> left = new ArrayList<String>(stringList(user, "coupons"));
            left.remove(str(coupon, "id"));
            user.put("coupons", left);
        }
        int next = 9300;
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
        order.put("ordernum", "DD" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + id);
        order.put("userId", str(user, "id"));
        order.put("shopId", str(shop, "id"));
        order.put("belong", (int) num(shop, "belong"));
        order.put("extOrderType", "1");
        order.put("audit", "0");
        order.put("orderType", "1");
        order.put("deliveryType", "0");
        order.put("createTime", now());
        order.put("isComment", "0");
        order.put("cdStatus", "0");
        order.put("isBook", 0);
        order.put("remark", "");
        order.put("costPrice", total);
        order.put("price", pay);
        order.put("items", new ArrayList<Object>());
        s.orders.add(order);
        Map<String, Object> reply = reply("3600");
        reply.put("orderId", id);
        reply.put("orderNo", str(order, "ordernum"));
        reply.put("cafeteriaName", str(shop, "title"));
        return reply;
    }

    /** arrival/3606: a bill order with the shop and the share card; "3600". */
    static Map<String, Object> detail(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> o = s.orderById(r.get("orderId"));
        if (o == null || !"1".equals(str(o, "extOrderType"))) {
            return error("3601", "订单不存在");
        }
        Map<String, Object> shop = s.shopById(str(o, "shopId"));
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("cafeteriaId", str(o, "shopId"));
        order.put("title", str(shop, "title"));
        order.put("costPrice", num(o, "costPrice"));
        order.put("price", num(o, "price"));
        order.put("belong", (int) num(o, "belong"));
        order.put("orderNum", str(o, "ordernum"));
        order.put("createTime", str(o, "createTime"));
        order.put("systemTime", now());
        order.put("payType", "0".equals(str(o, "audit")) ? "" : str(o, "payType"));
        order.put("thirdPayTypeName", str(o, "thirdPayTypeName"));
        order.put("cateMobile", str(shop, "mobile"));
        order.put("audit", (int) num(o, "audit"));
        Map<String, Object> reply = reply("3600");
        reply.put("wap", map(s.data, "arrivalShare"));
        reply.put("arrivalOrder", order);
        return reply;
    }
}
