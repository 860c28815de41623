/* Server stand-in, points-mall part: the user's points and their history, the money account, the
 * points goods by category, exchanging goods for points (virtual at once, physical as an order that
 * may still need a money payment), the exchange orders, cancelling an unpaid one and paying one on the
 * order pay screen (api/userPay/1401, 1402: PartTakeout's, which answer for the other orders). Data:
 * data-integral.json; points and balances are the in-memory users' "score" and "money". */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.FingerlifeServer.error;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.map;
import static server.FingerlifeServer.now;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;

public class PartIntegral {
    /** Points records and exchange orders added while the server runs (on top of the data file). */
    static final String RECORDS = "scoreRecords";
    static final String ORDERS = "integralOrders";

    public static void register(FingerlifeServer s) {
        s.route("integral/1231", r -> scores(s, r));
        s.route("integral/1232", r -> ads(s));
        s.route("integral/1233", r -> goods(s));
        s.route("integral/1234", r -> exchange(s, r, true));
        s.route("integral/1237", r -> exchange(s, r, false));
        s.route("integral/1235", r -> cancel(s, r));
        s.route("integral/1242", r -> exchanged(s, r));
        s.route("integral/1243", r -> account(s, r));
        // the order pay screen pays exchange orders (ids "IO<n>") with the same requests as the other orders
        final FingerlifeServer.Endpoint payInfo = s.routes.get("api/userPay/1401");
        final FingerlifeServer.Endpoint pay = s.routes.get("api/userPay/1402");
        s.route("api/userPay/1401", r -> order(s, r.get("orderId")) == null ? payInfo.answer(r) : payInfo(s, r));
        s.route("api/userPay/1402", r -> order(s, r.get("orderId")) == null ? pay.answer(r) : pay(s, r));
    }

    @SuppressWarnings("unchecked")
    static List<Object> raw(FingerlifeServer s, String key) {
        Object v = s.data.get(key);
        if (!(v instanceof List)) {
            v = new ArrayList<Object>();
            s.data.put(key, v);
        }
        return (List<Object>) v;
    }

    /** The exchange orders of a user, newest first, for checks from outside the package. */
    public static List<Map<String, Object>> orders(FingerlifeServer s, String userId) {
        synchronized (s) {
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : list(s.data, ORDERS)) {
                if (str(o, "userId").equals(userId)) {
                    mine.add(0, o);
                }
            }
            return mine;
        }
    }

    /** A user's points now. */
    public static long score(FingerlifeServer s, String userId) {
        synchronized (s) {
            return (long) num(s.userById(userId), "score");
        }
    }

    static Map<String, Object> page(String code, List<Object> all, int page, int size, String key) {
        List<Object> rows = new ArrayList<Object>();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            rows.add(all.get(i));
        }
        Map<String, Object> reply = reply(code);
        reply.put("totalPage", (all.size() + size - 1) / size);
        reply.put("pageNo", page);
        reply.put(key, rows);
        return reply;
    }

    /** integral/1231: the user's points and the points history (newest first, running total), pages from 0. */
    static Map<String, Object> scores(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        List<Object> rows = new ArrayList<Object>();
        long sum = 0;
        for (Map<String, Object> rec : list(s.data, RECORDS)) {
            if (str(rec, "userId").equals(str(user, "id"))) {
                long f = (long) num(rec, "fraction");
                sum += (int) num(rec, "fraction_type") == 1 ? f : -f;
                Map<String, Object> row = new LinkedHashMap<String, Object>(rec);
                row.put("sum_fraction", sum);
                row.put("mobile", str(user, "mobile"));
                row.put("username", str(user, "nickname"));
                rows.add(0, row);
            }
        }
        Map<String, Object> reply = page("1200", rows, Math.max(0, r.getInt("pageNum", 0)),
                Math.max(1, r.getInt("pageSize", 10)), "scoreRecordList");
        reply.put("score", (long) num(user, "score"));
        return reply;
    }

    /** integral/1232: the points-mall banners. */
    static Map<String, Object> ads(FingerlifeServer s) {
        Map<String, Object> reply = reply("1200");
        reply.put("adImage", list(s.data, "integralAds"));
        return reply;
    }

    /** integral/1233: the goods by category. */
    static Map<String, Object> goods(FingerlifeServer s) {
        Map<String, Object> reply = reply("1200");
        reply.put("commodityType", list(s.data, "integralCategories"));
        return reply;
    }

    static Map<String, Object> goodsById(FingerlifeServer s, String id) {
        for (Map<String, Object> c : list(s.data, "integralCategories")) {
            for (Map<String, Object> g : list(c, "commodityList")) {
                if (str(g, "id").equals(id)) {
                    return g;
                }
            }
        }
        return null;
    }

    static void record(FingerlifeServer s, Map<String, Object> user, long fraction, int type, String remark) {
        Map<String, Object> rec = new LinkedHashMap<String, Object>();
        rec.put("userId", str(user, "id"));
        rec.put("create_time", now());
        rec.put("fraction", fraction);
        rec.put("fraction_type", type);
        rec.put("remark", remark);
        raw(s, RECORDS).add(rec);
        user.put("score", (long) num(user, "score") + (type == 1 ? fraction : -fraction));
    }

    /**
     * integral/1237 (virtual goods: exchanged at once, status 3, "1200") and integral/1234 (physical
     * goods: needs mobile and address; an order that waits for its money part (status 0) or is paid
     * (status 1) when the goods cost no money; "1500"). The points are the goods' own, taken at once;
     * too few points or none left in stock are refused.
     */
    static Map<String, Object> exchange(FingerlifeServer s, FingerlifeServer.Request r, boolean entity) {
        String ok = entity ? "1500" : "1200";
        String fail = entity ? "1501" : "1201";
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error(fail, "请先登录");
        }
        Map<String, Object> goods = goodsById(s, r.get("goodsId"));
        if (goods == null || (int) num(goods, "isEntity") != (entity ? 1 : 0)) {
            return error(fail, "商品不存在");
        }
        long points = (long) num(goods, "integral");
        if (r.getInt("integral", -1) != points) {
            return error(fail, "商品积分已变化，请刷新");
        }
        if ((int) num(goods, "total") <= 0) {
            return error(fail, "商品已兑完");
        }
        if ((long) num(user, "score") < points) {
            return error(fail, "积分不足，无法兑换");
        }
        if (entity && (r.get("mobile").isEmpty() || r.get("address").isEmpty())) {
            return error(fail, "请选择收货地址");
        }
        goods.put("total", (int) num(goods, "total") - 1);
        record(s, user, points, 2, "兑换" + str(goods, "title"));
        double price = entity ? num(goods, "price") : 0;
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        String id = "IO" + (raw(s, ORDERS).size() + 1);
        order.put("orderId", id);
        order.put("orderNum", "JF" + now().replaceAll("[^0-9]", "") + (raw(s, ORDERS).size() + 1));
        order.put("userId", str(user, "id"));
        order.put("commId", str(goods, "id"));
        order.put("commName", str(goods, "title"));
        order.put("imgRouteApp", str(goods, "imgRoute2"));
        order.put("score", points);
        order.put("totalScore", points);
        order.put("count", 1);
        order.put("price", price);
        order.put("totalPrice", price);
        order.put("orderStatus", !entity ? 3 : price > 0 ? 0 : 1);
        order.put("orderTime", now());
        order.put("address", r.get("address"));
        order.put("mobile", r.get("mobile"));
        order.put("remark", r.get("remark"));
        raw(s, ORDERS).add(order);
        Map<String, Object> reply = reply(ok);
        reply.put("orderId", id);
        return reply;
    }

    /** integral/1242: the user's exchange orders, newest first, pages from 0; "1200". */
    static Map<String, Object> exchanged(FingerlifeServer s, FingerlifeServer.Request r) {
        if (s.userById(r.get("userId")) == null) {
            return error("1201", "请先登录");
        }
        List<Object> rows = new ArrayList<Object>(orders(s, r.get("userId")));
        return page("1200", rows, Math.max(0, r.getInt("pageNum", 0)), Math.max(1, r.getInt("pageSize", 10)),
                "commodityList");
    }

    /** integral/1235: cancels an exchange order still waiting for payment; the points go back; "1500". */
    static Map<String, Object> cancel(FingerlifeServer s, FingerlifeServer.Request r) {
        for (Map<String, Object> o : list(s.data, ORDERS)) {
            if (str(o, "orderId").equals(r.get("orderId"))) {
                if ((int) num(o, "orderStatus") != 0) {
                    return error("1501", "订单当前状态不能取消");
                }
                o.put("orderStatus", 4);
                Map<String, Object> goods = goodsById(s, str(o, "commId"));
                if (goods != null) {
                    goods.put("total", (int) num(goods, "total") + 1);
                }
                record(s, s.userById(str(o, "userId")), (long) num(o, "score"), 1, "取消兑换" + str(o, "commName"));
                return reply("1500");
            }
        }
        return error("1501", "订单不存在");
    }

    static Map<String, Object> order(FingerlifeServer s, String id) {
        for (Map<String, Object> o : list(s.data, ORDERS)) {
            if (str(o, "orderId").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /**
     * api/userPay/1401 for an exchange order: its money part (totalPrice), the user's money, the part of it
     * usable (balance) and stillPay after it. "1400"; not waiting for payment (orderStatus not 0) "1402",
     * someone else's "1403".
     */
    static Map<String, Object> payInfo(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> order = order(s, r.get("orderId"));
        if ((int) num(order, "orderStatus") != 0) {
            return error("1402", "订单已支付或已取消");
        }
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null || !str(order, "userId").equals(str(user, "id"))) {
            return error("1403", "不是您的订单");
        }
        double price = num(order, "totalPrice");
        double balance = Math.min(num(user, "money"), price);
        Map<String, Object> reply = reply("1400");
        reply.put("orderNum", str(order, "orderNum"));
        reply.put("price", price);
        reply.put("money", num(user, "money"));
        reply.put("balance", balance);
        reply.put("stillPay", Math.round((price - balance) * 100) / 100.0);
        reply.put("isBalance", 0);
        reply.put("createTime", str(order, "orderTime"));
        reply.put("systemTime", now());
        return reply;
    }

    /**
     * api/userPay/1402 for an exchange order of the user (userId): balance (payWay 1) with the user's payPassword
     * covering the money part pays it (orderStatus 1, payTime) and takes the balance; a part paid online waits
     * for the payment service (which never confirms here). "1400"; paid already "1408", a wrong password or
     * too little money "1407".
     */
    static Map<String, Object> pay(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> order = order(s, r.get("orderId"));
        if ((int) num(order, "orderStatus") != 0) {
            return error("1408", "订单已支付");
        }
        Map<String, Object> user = s.userById(str(order, "userId"));
        double[] split = PartPay.amounts(r);
        double fromBalance = split[0];
        double online = split[1];
        String password = PartTakeout.payPassword(s, user);
        if (!r.get("userId").equals(str(user, "id"))) {
            return error("1403", "不是您的订单");
        }
        if (fromBalance > 0 && (password.isEmpty() || !password.equals(r.get("payPassword")))) {
            return error("1407", "支付密码错误");
        }
        if (fromBalance > num(user, "money") + 0.001) {
            return error("1407", "余额不足");
        }
        double price = num(order, "totalPrice");
        if (fromBalance + online < price - 0.001) {
            return error("1407", "支付金额不足");
        }
        if (online == 0) {
            user.put("money", Math.round((num(user, "money") - price) * 100) / 100.0);
            order.put("orderStatus", 1);
            order.put("payTime", now());
        }
        return reply("1400");
    }

    /** integral/1243: the user's money balance, recharge-card balance and account records (newest first). */
    static Map<String, Object> account(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        List<Object> rows = new ArrayList<Object>();
        double balance = 0;
        for (Map<String, Object> rec : list(s.data, "accountRecords")) {
            if (str(rec, "userId").equals(str(user, "id"))) {
                balance += num(rec, "income") - num(rec, "payout");
                Map<String, Object> row = new LinkedHashMap<String, Object>(rec);
                row.put("balance", Math.round(balance * 100) / 100.0);
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        Map<String, Object> reply = page("1200", rows, Math.max(0, r.getInt("pageNum", 0)),
                Math.max(1, r.getInt("pageSize", 10)), "accountList");
        reply.put("totalMoney", num(user, "money"));
        reply.put("rechargeCardMoney", num(map(s.data, "rechargeCards"), str(user, "id")));
        return reply;
    }
}
