/* The server stand-in's schoolyard endpoints: the schools of a city by area, and the applications
 * to be a school's CEO or a building leader (kept in memory per school and user). The school shops
 * (data-school.json "schoolShops") are listed by PartTakeout's nHomePage/4002. */
package server;

import static server.FingerlifeServer.error;
import static server.FingerlifeServer.list;
import static server.FingerlifeServer.reply;
import static server.FingerlifeServer.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PartSchool {
    private PartSchool() {
    }

    public static void register(FingerlifeServer s) {
        final List<Map<String, Object>> applications = new ArrayList<Map<String, Object>>();
        s.route("nHomePage/4001", r -> schools(s, r));
        s.route("nHomePage/4005", r -> applyState(s, r, applications));
        s.route("nHomePage/4003", r -> apply(s, r, applications, "ceo"));
        s.route("nHomePage/4004", r -> apply(s, r, applications, "building"));
        s.route("nHomePage/4006", r -> leaderState(s, r, applications));
    }

    static Map<String, Object> school(FingerlifeServer s, String id) {
        for (Map<String, Object> area : list(s.data, "schoolAreas")) {
            Map<String, Object> school = FingerlifeServer.byId(list(area, "schools"), id);
            if (school != null) {
                return school;
            }
        }
        return null;
    }

    /** nHomePage/4001: the city's (cityId) areas, each with its schools (titleList); "4000". */
    static Map<String, Object> schools(FingerlifeServer s, FingerlifeServer.Request r) {
        List<Object> areas = new ArrayList<Object>();
        for (Map<String, Object> area : list(s.data, "schoolAreas")) {
            if (!str(area, "cityCode").equals(r.get("cityId"))) {
                continue;
            }
            List<Object> titles = new ArrayList<Object>();
            for (Map<String, Object> school : list(area, "schools")) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", str(school, "id"));
                row.put("title", str(school, "title"));
                row.put("ceoId", str(school, "ceoId"));
                titles.add(row);
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("areaId", str(area, "areaId"));
            row.put("name", str(area, "name"));
            row.put("titleList", titles);
            areas.add(row);
        }
        Map<String, Object> reply = reply("4000");
        reply.put("areaList", areas);
        return reply;
    }

    static Map<String, Object> application(List<Map<String, Object>> applications, String kind, String schoolId, String userId) {
        for (Map<String, Object> a : applications) {
            if (str(a, "kind").equals(kind) && str(a, "schoolId").equals(schoolId) && str(a, "userId").equals(userId)) {
                return a;
            }
        }
        return null;
    }

    /** nHomePage/4005: the user's CEO application for schoolId: status 0 none, 1 under review; "200". */
    static Map<String, Object> applyState(FingerlifeServer s, FingerlifeServer.Request r, List<Map<String, Object>> applications) {
        if (school(s, r.get("schoolId")) == null) {
            return error("201", "学校不存在");
        }
        Map<String, Object> reply = reply("200");
        reply.put("status", application(applications, "ceo", r.get("schoolId"), r.get("userId")) == null ? "0" : "1");
        return reply;
    }

    /**
     * nHomePage/4006: the user's building-leader application for the school shop aimId: status 0
     * none, 1 under review; "200", an unknown shop "201".
     */
    static Map<String, Object> leaderState(FingerlifeServer s, FingerlifeServer.Request r, List<Map<String, Object>> applications) {
        if (FingerlifeServer.byId(list(s.data, "schoolShops"), r.get("aimId")) == null) {
            return error("201", "店铺不存在");
        }
        String status = "0";
        for (Map<String, Object> a : applications) {
            if (str(a, "kind").equals("building") && str(a, "aimId").equals(r.get("aimId"))
                    && str(a, "userId").equals(r.get("userId"))) {
                status = "1";
            }
        }
        Map<String, Object> reply = reply("200");
        reply.put("status", status);
        return reply;
    }

    /**
     * nHomePage/4003 (CEO) and 4004 (building leader): a logged-in user's application for a school,
     * once each; "200", else "201" with the reason.
     */
    static Map<String, Object> apply(FingerlifeServer s, FingerlifeServer.Request r, List<Map<String, Object>> applications, String kind) {
        if (s.userById(r.get("userId")) == null) {
            return error("201", "请先登录");
        }
        if (school(s, r.get("schoolId")) == null) {
            return error("201", "学校不存在");
        }
        if (r.get("username").trim().isEmpty() || !r.get("mobile").matches("1\\d{10}")) {
            return error("201", "请填写姓名和手机号");
        }
        if (application(applications, kind, r.get("schoolId"), r.get("userId")) != null) {
            return error("201", "您已提交过申请，请等待审核");
        }
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"schoolId", "userId", "username", "sex", "mobile", "aimId", "aimName"}) {
            a.put(key, r.get(key));
        }
        a.put("kind", kind);
        applications.add(a);
        return reply("200");
    }
}
