/* Server stand-in, payment part: the pay-password check the group-buy and mall pay pages make before
 * taking the balance (userPay/1405), setting a pay password (userInfo/1225), binding a phone together
 * with a pay password (register/1112) and the SMS codes these pages ask for (register/1101, 1106),
 * each only where no other part answers it already, also under the folders the pay pages put them in
 * (api/, appv2.0/, takeoutv2.0/, and takeout/ of the high-grade pay page, which calls them over https).
 * Paying an order by balance (userPay/1401, 1402, 1404) is PartTakeout's (an exchange order's PartIntegral's),
 * also under takeout/. Orders placed together (breakfast, zcTheOrder/4433) keep their merge number and are paid together
 * (zTheOrder/3304 what to pay, 3305 pay, 3306 state). Data: data-pay.json ("payOrders": unpaid
 * orders to pay, "payUsers": their user). */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.FingerlifeServer.error;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;

public final class PartPay {
    private PartPay() {
    }

    public static void register(FingerlifeServer s) {
        for (Map<String, Object> u : list(s.data, "payUsers")) {
            s.users.add(new LinkedHashMap<String, Object>(u));
        }
        for (Map<String, Object> o : list(s.data, "payOrders")) {
            Map<String, Object> order = new LinkedHashMap<String, Object>(o);
            order.put("createTime", FingerlifeServer.now()); // placed just now, inside the 30 minutes to pay
            s.orders.add(order);
        }
        s.route("userPay/1405", r -> checkPassword(s, r));
        routeIfFree(s, "userInfo/1225", r -> setPassword(s, r));
        routeIfFree(s, "register/1112", r -> bindPhone(s, r));
        routeIfFree(s, "register/1101", r -> sendCode(s, r));
        routeIfFree(s, "register/1106", r -> sendCode(s, r));
        // the pay pages name these under a version folder: the same endpoints
        for (String folder : new String[] {"api/", "appv2.0/", "takeoutv2.0/", "takeout/"}) {
            for (String path : new String[] {"userPay/1401", "userPay/1402", "userPay/1404", "userPay/1405",
                    "userInfo/1225", "register/1101", "register/1106", "register/1112"}) {
                if (s.routes.containsKey(path)) {
                    routeIfFree(s, folder + path, s.routes.get(path));
                }
            }
        }
        // the high-grade pay page: one order as the takeout pay page pays it (its timer reads the times from orderList)
        final FingerlifeServer.Endpoint payInfo = s.routes.get("api/userPay/1401");
        s.route("takeout/userPay/1401", r -> {
            Map<String, Object> reply = payInfo.answer(r);
            if (!"1400".equals(str(reply, "result"))) {
                return reply;
            }
            Map<String, Object> order = new LinkedHashMap<String, Object>();
            order.put("orderId", r.get("orderId"));
            order.put("createTime", str(reply, "createTime"));
            order.put("systemTime", str(reply, "systemTime"));
            List<Object> orders = new ArrayList<Object>();
            orders.add(order);
            reply.put("orderList", orders);
            return reply;
        });
        s.route("takeout/userPay/1402", s.routes.get("api/userPay/1402"));
        s.route("takeout/userPay/1404", s.routes.get("api/userPay/1404"));
        // orders placed together keep the merge number they are paid under
        final FingerlifeServer.Endpoint place = s.routes.get("zcTheOrder/4433");
        if (place != null) {
            s.route("zcTheOrder/4433", r -> {
                Map<String, Object> reply = place.answer(r);
                for (Map<String, Object> o : list(reply, "orderList")) {
                    Map<String, Object> order = s.orderById(str(o, "orderId"));
                    if (order != null) {
                        order.put("mergerNo", str(reply, "mergerNo"));
                    }
                }
                return reply;
            });
        }
        s.route("zTheOrder/3304", r -> mergedPayInfo(s, r));
        s.route("takeout/zTheOrder/3304", s.routes.get("zTheOrder/3304"));
        s.route("zTheOrder/3305", r -> mergedPay(s, r));
        s.route("takeout/zTheOrder/3305", s.routes.get("zTheOrder/3305"));
        s.route("zTheOrder/3306", r -> mergedState(s, r));
        s.route("takeout/zTheOrder/3306", s.routes.get("zTheOrder/3306"));
    }

    /** The orders paid under number: those placed together under it (mergerNo), else the one order of that ordernum. */
    static List<Map<String, Object>> merged(FingerlifeServer s, String number) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> order : s.orders) {
            if (!number.isEmpty() && number.equals(str(order, "mergerNo"))) {
                found.add(order);
            }
        }
        for (Map<String, Object> order : s.orders) {
            if (found.isEmpty() && !number.isEmpty() && number.equals(str(order, "ordernum"))) {
                found.add(order);
            }
        }
        return found;
    }

    /**
     * zTheOrder/3304: what is left to pay for the unpaid orders orderIdList of userId together: orderNum
     * (their merge number, else the first one's number), sumPrice, the user's money, the part of it usable
     * (balance), stillPay after it, and each order's createTime and the server time (orderList). "3300";
     * no user, an unknown, someone else's or a paid order "3301".
     */
    static Map<String, Object> mergedPayInfo(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("3301", "请先登录");
        }
        Object ids = Json.parse(r.get("orderIdList").isEmpty() ? "[]" : r.get("orderIdList"));
        List<Object> rows = new ArrayList<Object>();
        String number = "";
        double sum = 0;
        for (Object id : ids instanceof List ? (List<?>) ids : new ArrayList<Object>()) {
            Map<String, Object> order = s.orderById(String.valueOf(id));
            if (order == null || !str(order, "userId").equals(str(user, "id"))) {
                return error("3301", "订单不存在");
            }
            if (!"0".equals(str(order, "audit"))) {
                return error("3301", "订单已支付或已取消");
            }
            if (number.isEmpty()) {
                number = str(order, "mergerNo").isEmpty() ? str(order, "ordernum") : str(order, "mergerNo");
            }
            sum += PartTakeout.orderPrice(s, order);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("orderId", str(order, "id"));
            row.put("createTime", str(order, "createTime"));
            row.put("systemTime", FingerlifeServer.now());
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return error("3301", "订单不存在");
        }
        sum = Math.round(sum * 100) / 100.0;
        double money = num(user, "money");
        double balance = Math.min(money, sum);
        Map<String, Object> reply = reply("3300");
        reply.put("orderNum", number);
        reply.put("sumPrice", sum);
        reply.put("money", money);
        reply.put("balance", balance);
        reply.put("stillPay", Math.round((sum - balance) * 100) / 100.0);
        reply.put("isBalance", 0);
        reply.put("alreadyPay", 0);
        reply.put("orderList", rows);
        return reply;
    }

    /** A pay request's payItems summed as {from the balance (payWay 1), online}. */
    static double[] amounts(FingerlifeServer.Request r) {
        double[] split = new double[2];
        for (Map<String, Object> item : PartTakeout.maps(r.get("payItems"))) {
            split[(int) num(item, "payWay") == 1 ? 0 : 1] += num(item, "amount");
        }
        return split;
    }

    /**
     * zTheOrder/3305: pays the orders under orderNum together with payItems (payWay 1 balance, which
     * needs payPassword; 2 Alipay, 3 WeChat). Balance covering the sum pays them all at once; a part
     * paid online waits for the payment service (which never confirms here). "1400"; unknown "1401",
     * someone else's "1403", paid already "1408", a wrong password or too little money "1407".
     */
    static Map<String, Object> mergedPay(FingerlifeServer s, FingerlifeServer.Request r) {
        List<Map<String, Object>> orders = merged(s, r.get("orderNum"));
        if (orders.isEmpty()) {
            return error("1401", "订单不存在");
        }
        Map<String, Object> user = s.userById(r.get("userId"));
        double sum = 0;
        for (Map<String, Object> order : orders) {
            if (user == null || !str(order, "userId").equals(str(user, "id"))) {
                return error("1403", "不是您的订单");
            }
            if (!"0".equals(str(order, "audit"))) {
                return error("1408", "订单已支付");
            }
            sum += PartTakeout.orderPrice(s, order);
        }
        double[] split = amounts(r);
        double fromBalance = split[0];
        double online = split[1];
        if (fromBalance > 0) {
            String set = PartTakeout.payPassword(s, user);
            if (set.isEmpty() || !set.equals(r.get("payPassword"))) {
                return error("1407", "支付密码错误");
            }
            if (fromBalance > num(user, "money") + 0.001) {
                return error("1407", "余额不足");
            }
        }
        if (fromBalance + online < sum - 0.001) {
            return error("1407", "支付金额不足");
        }
        if (online == 0) {
            user.put("money", Math.round((num(user, "money") - sum) * 100) / 100.0);
        }
        for (Map<String, Object> order : orders) {
            if (online == 0) {
                order.put("audit", "1");
                order.put("payTime", FingerlifeServer.now());
            } else {
                order.put("pendingBalance", fromBalance);
            }
        }
        return reply("1400");
    }

    /** zTheOrder/3306: the state of the orders under orderNum: "1400" once all are paid, else "1401". */
    static Map<String, Object> mergedState(FingerlifeServer s, FingerlifeServer.Request r) {
        List<Map<String, Object>> orders = merged(s, r.get("orderNum"));
        for (Map<String, Object> order : orders) {
            if ("0".equals(str(order, "audit"))) {
                return error("1401", "订单未支付");
            }
        }
        return orders.isEmpty() ? error("1401", "订单不存在") : reply("1400");
    }

    static void routeIfFree(FingerlifeServer s, String path, FingerlifeServer.Endpoint e) {
        if (!s.routes.containsKey(path)) {
            s.route(path, e);
        }
    }

    /** userPay/1405: the user's pay password is payPassword: "1400", else "1405". */
    static Map<String, Object> checkPassword(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1401", "请先登录");
        }
        String set = PartTakeout.payPassword(s, user);
        return !set.isEmpty() && set.equals(r.get("payPassword")) ? reply("1400") : error("1405", "支付密码错误");
    }

    /** userInfo/1225: sets payPassword (6 digits); one already set needs oldPayPassword. "1200"; wrong old "1202". */
    static Map<String, Object> setPassword(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        if (user == null) {
            return error("1201", "请先登录");
        }
        String set = PartTakeout.payPassword(s, user);
        if (!set.isEmpty() && !set.equals(r.get("oldPayPassword"))) {
            return error("1202", "原支付密码错误");
        }
        if (!r.get("payPassword").matches("\\d{6}")) {
            return error("1203", "支付密码为6位数字");
        }
        user.put("payPassword", r.get("payPassword"));
        return reply("1200");
    }

    /** register/1112: the SMS code sent to mobile binds it to the user with a new pay password. "1100". */
    static Map<String, Object> bindPhone(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userById(r.get("userId"));
        String mobile = r.get("mobile");
        if (user == null) {
            return error("1101", "请先登录");
        }
        String code = s.lastSmsCode(mobile);
        if (code == null || !code.equals(r.get("code"))) {
            return error("1101", "验证码错误或已过期");
        }
        Map<String, Object> other = s.userByMobile(mobile);
        if (other != null && other != user) {
            return error("1102", "该手机号已被绑定");
        }
        if (!r.get("payPassword").matches("\\d{6}")) {
            return error("1103", "支付密码为6位数字");
        }
        user.put("mobile", mobile);
        user.put("payPassword", r.get("payPassword"));
        return reply("1100");
    }

    /** register/1101, 1106: an SMS code to mobile, as register/1120 sends it. */
    static Map<String, Object> sendCode(FingerlifeServer s, FingerlifeServer.Request r) {
        return s.smsCode(r);
    }
}
