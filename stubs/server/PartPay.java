/* Server stand-in, payment part: the pay-password check the group-buy and mall pay pages make before
 * taking the balance (userPay/1405), setting a pay password (userInfo/1225), binding a phone together
 * with a pay password (register/1112) and the SMS codes these pages ask for (register/1101, 1106),
 * each only where no other part answers it already, also under the folders the pay pages put them in
 * (api/, appv2.0/, takeoutv2.0/). Paying an order by balance (userPay/1401, 1402,
 * 1404) is PartTakeout's. Data: data-pay.json ("payOrders": unpaid orders to pay). */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

import static server.FingerlifeServer.error;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;

public final class PartPay {
    private PartPay() {
    }

    public static void register(FingerlifeServer s) {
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
        for (String folder : new String[] {"api/", "appv2.0/", "takeoutv2.0/"}) {
            for (String path : new String[] {"userPay/1401", "userPay/1402", "userPay/1404", "userPay/1405",
                    "userInfo/1225", "register/1101", "register/1106", "register/1112"}) {
                if (s.routes.containsKey(path)) {
                    routeIfFree(s, folder + path, s.routes.get(path));
                }
            }
        }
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
