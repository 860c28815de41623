/* The server stand-in's login part: account + password login (register/1104), the older SMS code
 * endpoints (register/1101 for login and password recovery, register/1106 for a new number, register/1117
 * and its check register/1102 for validating an order's mobile), sign-up
 * (register/1103), password recovery (register/1105) and pay password recovery (register/1110).
 * Login passwords live on the in-memory user records ("password"), seeded from data-login.json
 * "loginPasswords" (user id -> text); pay passwords are PartTakeout.payPassword's ("payPassword").
 * SMS codes are the server's (smsCode/lastSmsCode); the quick login (register/1113) is the core's,
 * its reply's userinfo is built here (userinfo). */
package server;

import static server.FingerlifeServer.error;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.map;
import static server.FingerlifeServer.num;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PartLogin {
    private PartLogin() {
    }

    public static void register(FingerlifeServer s) {
        seed(s, "loginPasswords", "password");
        s.route("register/1104", r -> passwordLogin(s, r));
        s.route("register/1101", r -> sendCode(s, r, false));
        s.route("register/1106", r -> sendCode(s, r, true));
        s.route("register/1117", r -> sendCode(s, r, false));
        s.route("register/1102", r -> checkCode(s, r));
        s.route("register/1103", r -> signUp(s, r));
        s.route("register/1105", r -> resetPassword(s, r));
        s.route("register/1110", r -> resetPayPassword(s, r));
    }

    private static void seed(FingerlifeServer s, String key, String field) {
        for (Map.Entry<String, Object> e : map(s.data, key).entrySet()) {
            Map<String, Object> user = s.userById(e.getKey());
            if (user != null) {
                user.put(field, String.valueOf(e.getValue()));
            }
        }
    }

    /** The "userinfo" of a login reply (read by LoginActivity, MeActivity and Model<UserInfo>). */
    static Map<String, Object> userinfo(FingerlifeServer s, Map<String, Object> user, String userSource) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("id", str(user, "id"));
        info.put("username", str(user, "username"));
        info.put("mobile", str(user, "mobile"));
        info.put("nickname", str(user, "nickname"));
        info.put("avatar", str(user, "avatar"));
        info.put("email", str(user, "email"));
        info.put("money", String.valueOf(num(user, "money")));
        info.put("score", String.valueOf((long) num(user, "score")));
        info.put("growValue", String.valueOf((long) num(user, "growValue")));
        info.put("associatorLevel", str(user, "associatorLevel"));
        info.put("userSource", userSource);
        info.put("paypwd", PartTakeout.payPassword(s, user).isEmpty() ? "" : "1");
        List<Object> defaults = new ArrayList<Object>();
        for (Map<String, Object> a : list(user, "addresses")) {
            if ("1".equals(str(a, "isDefault"))) {
                defaults.add(PartUser.addressRow(s, a));
            }
        }
        info.put("defaultAddress", defaults);
        return info;
    }

    /** register/1104: username (account name or mobile) + password; "1100" + userinfo, else "1101". */
    static Map<String, Object> passwordLogin(FingerlifeServer s, FingerlifeServer.Request r) {
        String name = r.get("username");
        Map<String, Object> user = null;
        for (Map<String, Object> u : s.users) {
            if (!name.isEmpty() && (name.equals(str(u, "username")) || name.equals(str(u, "mobile")))) {
                user = u;
            }
        }
        String password = str(user, "password");
        if (user == null || password.isEmpty() || !password.equals(r.get("password"))) {
            return error("1101", "用户名或密码错误");
        }
        Map<String, Object> reply = reply("1100");
        reply.put("userinfo", userinfo(s, user, r.get("userSource")));
        return reply;
    }

    /**
     * register/1101 and 1106: "sends" a code to mobile through the server's SMS inbox (type 2 of
     * smsCode refuses a number that has an account: 1106 is for new numbers). "1100" = sent.
     */
    static Map<String, Object> sendCode(FingerlifeServer s, FingerlifeServer.Request r, boolean newNumber) {
        Map<String, String> params = new LinkedHashMap<String, String>(r.params);
        params.put("type", newNumber ? "2" : "3");
        FingerlifeServer.Request send = new FingerlifeServer.Request(r.path, null, "application/json",
                Json.write(params).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return s.smsCode(send);
    }

    /** True (and the code used up) when code is the last valid one texted to mobile. */
    static boolean takeCode(FingerlifeServer s, String mobile, String code) {
        String expected = s.lastSmsCode(mobile);
        if (expected == null || !expected.equals(code)) {
            return false;
        }
        s.smsCodes.remove(mobile);
        s.smsExpiry.remove(mobile);
        return true;
    }

    /** register/1102 (MobileValidateActivity): mobile + ranCode, the code register/1117 texted; "1100", else "1104". */
    static Map<String, Object> checkCode(FingerlifeServer s, FingerlifeServer.Request r) {
        return takeCode(s, r.get("mobile"), r.get("ranCode")) ? reply("1100") : error("1104", "验证码错误或已过期");
    }

    /** register/1103: a new account for mobile with password, checked by ranCode; "1100". */
    static Map<String, Object> signUp(FingerlifeServer s, FingerlifeServer.Request r) {
        String mobile = r.get("mobile");
        if (s.userByMobile(mobile) != null) {
            return error("1102", "该手机号已注册");
        }
        if (r.get("password").isEmpty()) {
            return error("1101", "请输入密码");
        }
        if (!takeCode(s, mobile, r.get("ranCode"))) {
            return error("1101", "验证码错误或已过期");
        }
        int next = 10001;
        for (Map<String, Object> u : s.users) {
            try {
                next = Math.max(next, Integer.parseInt(str(u, "id")) + 1);
            } catch (NumberFormatException e) {
                // ids that are not numbers do not take part
            }
        }
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("id", String.valueOf(next));
        user.put("username", mobile);
        user.put("mobile", mobile);
        user.put("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        user.put("avatar", "");
        user.put("email", "");
        user.put("money", 0.0);
        user.put("score", 0L);
        user.put("growValue", 0L);
        user.put("associatorLevel", "V1");
        user.put("identState", "3");
        user.put("userSource", r.get("userSource"));
        user.put("password", r.get("password"));
        s.users.add(user);
        return reply("1100");
    }

    /** register/1105: a new login password for the account of mobile, checked by code; "1100". */
    static Map<String, Object> resetPassword(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userByMobile(r.get("mobile"));
        if (user == null) {
            return error("1101", "该手机号未注册");
        }
        if (r.get("password").isEmpty()) {
            return error("1101", "请输入密码");
        }
        if (!takeCode(s, r.get("mobile"), r.get("code"))) {
            return error("1101", "验证码错误或已过期");
        }
        user.put("password", r.get("password"));
        return reply("1100");
    }

    /** register/1110: a new pay password for the account of mobile, checked by code; "1100". */
    static Map<String, Object> resetPayPassword(FingerlifeServer s, FingerlifeServer.Request r) {
        Map<String, Object> user = s.userByMobile(r.get("mobile"));
        if (user == null) {
            return error("1101", "该手机号未注册");
        }
        if (r.get("payPassword").isEmpty()) {
            return error("1101", "请输入支付密码");
        }
        if (!takeCode(s, r.get("mobile"), r.get("code"))) {
            return error("1101", "验证码错误或已过期");
        }
        user.put("payPassword", r.get("payPassword"));
        return reply("1100");
    }
}
